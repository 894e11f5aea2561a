/*
 * City entry mapped from the keys "city_ID" and "city_NAME"; Gson matches keys case-sensitively,
 * so the JSON must use exactly that casing.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class CityItem {

    @SerializedName("city_ID")
    private int cityId;

    @SerializedName("city_NAME")
    private String cityName;

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityName() {
        return cityName;
    }

    public int getCityId() {
        return cityId;
    }
}

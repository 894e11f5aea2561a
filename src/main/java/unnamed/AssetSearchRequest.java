/*
 * Request body for a place search: latitude, longitude and radius as strings, plus the asset types
 * sent under "assettype".
 */
package unnamed;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class AssetSearchRequest {

    @SerializedName("latitude")
    private String latitude;
    @SerializedName("longitude")
    private String longitude;
    @SerializedName("radius")
    private String radius;
    /**
     * Starts empty, so Gson writes [] instead of leaving the key out when setAssetTypes is never
     * called; the setter stores the caller's list itself.
     */
    @SerializedName("assettype")
    private ArrayList<String> assetTypes=new ArrayList<>();

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setAssetTypes(ArrayList<String> assetTypes) {
        this.assetTypes = assetTypes;
    }

    public void setRadius(String radius) {
        this.radius = radius;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}

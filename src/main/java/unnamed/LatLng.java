/*
 * Coordinates read from "lat" and "lon" into boxed Doubles, which stay null when a key is absent.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class LatLng {

    @SerializedName("lat")
    public Double latitude;

    @SerializedName("lon")
    public Double longitude;
}

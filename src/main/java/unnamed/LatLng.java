package unnamed;

/**
 * The fields are boxed Doubles, so absent keys leave them null. Longitude is read from "lon".
 */
public class LatLng {

    @JsonKey(name = "lat")
    public Double latitude;

    @JsonKey(name = "lon")
    public Double longitude;
}

package unnamed;

/**
 * Distances, times and coordinates are kept as strings, so callers parse them.
 */
public class AssetLocation {

    @JsonKey(name="assetName")
    private String assetName;
    @JsonKey(name="location")
    private String location;
    @JsonKey(name="latitude")
    private String latitude;
    @JsonKey(name="longitude")
    private String longitude;
    @JsonKey(name="assetType")
    private String assetType;
    @JsonKey(name="isShop")
    private boolean shop;
    /**
     * The key "markerPostion" keeps that spelling and must match the JSON exactly.
     */
    @JsonKey(name="markerPostion")
    private int markerPosition;
    @JsonKey(name="drivingDistance")
    private String drivingDistance;
    @JsonKey(name="drivingTime")
    private String drivingTime;
    @JsonKey(name="walkingDistance")
    private String walkingDistance;
    @JsonKey(name="walkingTime")
    private String walkingTime;
    /**
     * Read from "contactno". Has no setter.
     */
    @JsonKey(name="contactno")
    private String contactNo;

    public String getLatitude() {
        return latitude;
    }

    public void setMarkerPosition(int markerPosition) {
        this.markerPosition = markerPosition;
    }

    public void setDrivingDistance(String drivingDistance) {
        this.drivingDistance = drivingDistance;
    }

    public void setShop(boolean shop) {
        this.shop = shop;
    }

    public String getAssetName() {
        return assetName;
    }

    public void setDrivingTime(String drivingTime) {
        this.drivingTime = drivingTime;
    }

    public String getLocation() {
        return location;
    }

    public void setWalkingDistance(String walkingDistance) {
        this.walkingDistance = walkingDistance;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setWalkingTime(String walkingTime) {
        this.walkingTime = walkingTime;
    }

    public String getAssetType() {
        return assetType;
    }

    public boolean isShop() {
        return shop;
    }

    public int getMarkerPosition() {
        return markerPosition;
    }

    public String getDrivingDistance() {
        return drivingDistance;
    }

    public String getDrivingTime() {
        return drivingTime;
    }

    public String getWalkingTime() {
        return walkingTime;
    }

    public String getContactNo() {
        return contactNo;
    }
}

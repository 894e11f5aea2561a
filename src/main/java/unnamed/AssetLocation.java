/*
 * Gson-mapped place record with a name, location text, latitude and longitude as strings, a type,
 * a shop flag and a contact number read from JSON. Marker position and the driving and walking
 * distance and time have setters, so the app can fill them on objects after parsing. Gson matches
 * each field by the key in its @SerializedName, not by the Java name. Renaming a field is
 * therefore harmless, while changing a key string breaks the mapping.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class AssetLocation {

    @SerializedName("assetName")
    private String assetName;
    @SerializedName("location")
    private String location;
    @SerializedName("latitude")
    private String latitude;
    @SerializedName("longitude")
    private String longitude;
    @SerializedName("assetType")
    private String assetType;
    /**
     * The JSON key "isShop" fills the field shop, which is read back through isShop().
     */
    @SerializedName("isShop")
    private boolean shop;
    @SerializedName("markerPostion")
    private int markerPosition;
    @SerializedName("drivingDistance")
    private String drivingDistance;
    @SerializedName("drivingTime")
    private String drivingTime;
    @SerializedName("walkingDistance")
    private String walkingDistance;
    @SerializedName("walkingTime")
    private String walkingTime;
    @SerializedName("contactno")
    private String contactNo;

    /**
     * Coordinates are strings, so any map or distance use needs to parse them first; Gson accepts
     * any text here without checking it is a number.
     */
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

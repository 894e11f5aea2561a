/*
 * Request body pairing a user id and a product id with an int isFavourite flag and a serial number
 * sent as "sno". All four are primitives, so one that is never set is sent as 0.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class FavouriteRequest {

    @SerializedName("userId")
    private int userId;
    @SerializedName("productId")
    private int productId;

    @SerializedName("isFavourite")
    private int isFavourite;

    @SerializedName("sno")
    private int serialNo;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    /**
     * Returns the int flag as stored, not a boolean.
     */
    public int isFavourite() {
        return isFavourite;
    }

    public void setFavourite(int isFavourite) {
        this.isFavourite = isFavourite;
    }

    public int getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(int serialNo) {
        this.serialNo = serialNo;
    }
}

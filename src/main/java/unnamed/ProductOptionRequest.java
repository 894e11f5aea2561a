/*
 * Request body naming a product, an option id, a serial number sent as "sno", and a date string.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class ProductOptionRequest {

    @SerializedName("productId")
    private int productId;
    /**
     * A string here, while ProductOption.getOptionId returns an int, so the id has to be converted
     * before calling setOptionId.
     */
    @SerializedName("optionId")
    private String optionId;
    @SerializedName("sno")
    private int serialNo;
    @SerializedName("date")
    private String date;

    public void setSerialNo(int serialNo) {
        this.serialNo = serialNo;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setDate(String date) {
        this.date = date;
    }
}

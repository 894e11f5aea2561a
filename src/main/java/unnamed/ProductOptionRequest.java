package unnamed;

/**
 * optionId is a String here, while ProductOption.optionId is an int.
 */
public class ProductOptionRequest {

    @JsonKey(name="productId")
    private int productId;
    @JsonKey(name="optionId")
    private String optionId;
    @JsonKey(name="sno")
    private int serialNo;
    @JsonKey(name="date")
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

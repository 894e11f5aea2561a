package unnamed;

import java.util.ArrayList;

/**
 * cartdata holds AssetLocation entries and starts as an empty list.
 */
public class CartResponse {

    @JsonKey(name="cartdata")
    ArrayList<AssetLocation> cartData=new ArrayList<>();
    @JsonKey(name="responsecode")
    private int responseCode;

    public ArrayList<AssetLocation> getCartData() {
        return cartData;
    }

    public int getResponseCode() {
        return responseCode;
    }
}

/*
 * Server reply listing cart entries as AssetLocation objects under "cartdata", with an int
 * response code.
 */
package unnamed;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class CartResponse {

    @SerializedName("cartdata")
    ArrayList<AssetLocation> cartData=new ArrayList<>();
    @SerializedName("responsecode")
    private int responseCode;

    public ArrayList<AssetLocation> getCartData() {
        return cartData;
    }

    public int getResponseCode() {
        return responseCode;
    }
}

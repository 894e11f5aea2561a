/*
 * Named group of ProductOption entries read from "type" and "options"; the list stays empty, not
 * null, when the key is absent.
 */
package unnamed;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class OptionGroup {

    @SerializedName("type")
    private String type;
    @SerializedName("options")
    private ArrayList<ProductOption> options=new ArrayList<>();

    public String getType() {
        return type;
    }

    public ArrayList<ProductOption> getOptions() {
        return options;
    }

}

/*
 * Read-only pair of type and value strings filled from JSON; Product holds a list of these.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class Ingredient {

    @SerializedName("type")
    private String type;

    @SerializedName("value")
    private String value;

    public String getValue() {
        return value;
    }

    public String getType() {
        return type;
    }
}

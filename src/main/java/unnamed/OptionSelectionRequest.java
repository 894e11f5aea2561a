/*
 * Request body with a user id, a row number and the chosen options as one string rather than a
 * list, so several choices have to be joined by the caller first.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class OptionSelectionRequest {

    @SerializedName("options")
    private String options;
    @SerializedName("userId")
    private int userId;
    @SerializedName("row")
    private int row;

    public void setRow(int row) {
        this.row = row;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}

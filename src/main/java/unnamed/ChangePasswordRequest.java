/*
 * Write-only request body carrying a user id, an int isChangePassword flag and the old and new
 * passwords. Gson sends each under its annotated key and leaves out a password that was never set.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class ChangePasswordRequest {

    @SerializedName("userId")
    private int userId;
    @SerializedName("isChangePassword")
    private  int isChangePassword;
    @SerializedName("oldPassword")
    private  String oldPassword;
    @SerializedName("newPassword")
    private String newPassword;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setIsChangePassword(int isChangePassword) {
        this.isChangePassword = isChangePassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}

package unnamed;

/**
 * Outgoing body. It has no getters, so its values leave only through serialization.
 * isChangePassword is an int flag.
 */
public class ChangePasswordRequest {

    @JsonKey(name="userId")
    private int userId;
    @JsonKey(name="isChangePassword")
    private  int isChangePassword;
    @JsonKey(name="oldPassword")
    private  String oldPassword;
    @JsonKey(name="newPassword")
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

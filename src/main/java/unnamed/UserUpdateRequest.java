/*
 * Request body for changing a user's name, mobile number, email, password, city and profile path;
 * only the mobile number can be read back.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class UserUpdateRequest {

    @SerializedName("name")
    private String name;
    @SerializedName("mobileNo")
    private String mobileNo;
    @SerializedName("emailId")
    private String emailId;
    @SerializedName("password")
    private String password;
    /**
     * A primitive int, so it is always sent, as 0 when never set. Unset string fields are left
     * out, because Gson skips nulls by default.
     */
    @SerializedName("cityId")
    private int cityId;
    @SerializedName("profilePath")
    private String profilePath;

    public String getMobileNo() {
        return mobileNo;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setProfilePath(String profilePath) {
        this.profilePath = profilePath;
    }
}

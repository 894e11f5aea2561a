/*
 * User account record with an id, name, mobile number, email, city id, and two int verification
 * flags read from "isMobileVerified" and "isEmailVerified". Every field has a getter and a setter,
 * so a profile can be changed in code after parsing.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class UserProfile {

    @SerializedName("userId")
    private int userId;
    @SerializedName("name")
    private String name;
    @SerializedName("mobileNo")
    private String mobileNo;
    /**
     * The verification flags are ints, not booleans, so they arrive as JSON numbers and an absent
     * key leaves 0.
     */
    @SerializedName("isMobileVerified")
    private int mobileVerified;
    @SerializedName("emailId")
    private String emailId;
    @SerializedName("isEmailVerified")
    private int emailVerified;
    @SerializedName("cityId")
    private int cityId;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileVerified(int mobileVerified) {
        this.mobileVerified = mobileVerified;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailVerified(int emailVerified) {
        this.emailVerified = emailVerified;
    }

    public int getCityId() {
        return cityId;
    }

    public int getMobileVerified() {
        return mobileVerified;
    }

    public int getEmailVerified() {
        return emailVerified;
    }
}

package unnamed;

/**
 * The verification flags are ints from isMobileVerified and isEmailVerified, not booleans.
 */
public class UserProfile {

    @JsonKey(name="userId")
    private int userId;
    @JsonKey(name="name")
    private String name;
    @JsonKey(name="mobileNo")
    private String mobileNo;
    @JsonKey(name="isMobileVerified")
    private int mobileVerified;
    @JsonKey(name="emailId")
    private String emailId;
    @JsonKey(name="isEmailVerified")
    private int emailVerified;
    /**
     * cityId pairs with CityItem.getCityId.
     */
    @JsonKey(name="cityId")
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

package unnamed;

/**
 * Outgoing update body. Only mobileNo has a getter, so the other fields leave only through
 * serialization.
 */
public class UserUpdateRequest {

    @JsonKey(name="name")
    private String name;
    @JsonKey(name="mobileNo")
    private String mobileNo;
    @JsonKey(name="emailId")
    private String emailId;
    @JsonKey(name="password")
    private String password;
    @JsonKey(name="cityId")
    private int cityId;
    /**
     * profilePath is sent as a string path.
     */
    @JsonKey(name="profilePath")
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

package unnamed;

/**
 * Carries the OTP check. userId and password travel with it, and otpType is an int.
 */
public class OtpVerifyRequest {

    @JsonKey(name="otpType")
    private int otpType;
    @JsonKey(name="userId")
    private int userId;
    @JsonKey(name="mobileNo")
    private String mobileNo;
    @JsonKey(name="otp")
    private String otp;
    @JsonKey(name="password")
    private String password;

    public void setOtpType(int otpType) {
        this.otpType = otpType;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}

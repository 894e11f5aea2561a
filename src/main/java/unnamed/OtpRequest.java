package unnamed;

/**
 * Sends the OTP type together with the mobile number.
 */
public class OtpRequest {

    @JsonKey(name="otpType")
    private int otpType;
    @JsonKey(name="mobileNo")
    private String mobileNo;

    public void setOtpType(int otpType) {
        this.otpType = otpType;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }
}

/*
 * Request body for checking an OTP, with its type, the user id, the mobile number, the code itself
 * and a password.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class OtpVerifyRequest {

    @SerializedName("otpType")
    private int otpType;
    @SerializedName("userId")
    private int userId;
    @SerializedName("mobileNo")
    private String mobileNo;
    /**
     * Kept as a string so leading zeros survive; "0421" as an int would become 421.
     */
    @SerializedName("otp")
    private String otp;
    @SerializedName("password")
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

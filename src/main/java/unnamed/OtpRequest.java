/*
 * Request body asking for an OTP, carrying an int otpType and the mobile number as a string.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class OtpRequest {

    @SerializedName("otpType")
    private int otpType;
    @SerializedName("mobileNo")
    private String mobileNo;

    public void setOtpType(int otpType) {
        this.otpType = otpType;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }
}

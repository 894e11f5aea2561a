/*
 * Generic server reply holding an int code from "responsecode" and a message from
 * "responsemessage"; Gson fills both, and no setters exist.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class BaseResponse {

    @SerializedName("responsecode")
    private int responseCode;

    @SerializedName("responsemessage")
    private String responseMessage;

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }
}

package unnamed;

/**
 * Common reply carrying a numeric code and a message string.
 */
public class BaseResponse {

    @JsonKey(name="responsecode")
    private int responseCode;

    @JsonKey(name="responsemessage")
    private String responseMessage;

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }
}

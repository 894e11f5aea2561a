/*
 * Feedback record with an id, user id, feedback text, product id, a second detail text, and a
 * checked flag serialized as "ischecked".
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class FeedbackItem {

    @SerializedName("feedback_ID")
    private int feedbackId;
    @SerializedName("userId")
    private int userId;
    /**
     * "feedback" and "feedBack" are different keys to Gson, which matches case-sensitively, so
     * this field and feedbackDetail are filled from separate JSON entries.
     */
    @SerializedName("feedback")
    private String feedback;
    /**
     * Has no setter, so it stays 0 unless the JSON supplies "productId".
     */
    @SerializedName("productId")
    private int productId=0;
    @SerializedName("feedBack")
    private String feedbackDetail;
    @SerializedName("ischecked")
    private boolean checked;

    public void setFeedbackId(int feedbackId) {
        this.feedbackId = feedbackId;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public int getFeedbackId() {
        return feedbackId;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setFeedbackDetail(String feedbackDetail) {
        this.feedbackDetail = feedbackDetail;
    }

    public boolean isChecked() {
        return checked;
    }
}

package unnamed;

/**
 * The keys "feedback" and "feedBack" differ only in case and fill separate fields. productId stays
 * 0, because no setter exists.
 */
public class FeedbackItem {

    @JsonKey(name="feedback_ID")
    private int feedbackId;
    @JsonKey(name="userId")
    private int userId;
    @JsonKey(name="feedback")
    private String feedback;
    /**
     * Defaults to 0 when the key is absent.
     */
    @JsonKey(name="productId")
    private int productId=0;
    @JsonKey(name="feedBack")
    private String feedbackDetail;
    @JsonKey(name="ischecked")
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

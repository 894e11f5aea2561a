/*
 * Carries a rating for Gson serialization. Each field's JSON name equals its Java name through
 * @SerializedName, and a number never set goes out as 0.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * Outgoing rating body. It has no getters, so its values leave only through serialization.
 */
public class RatingRequest {

    @SerializedName("ratingId")
    private int ratingId;
    @SerializedName("userId")
    private int userId;
    @SerializedName("type")
    private int type;
    /**
     * A float, so a fractional rating such as 3.5 keeps its fraction.
     */
    @SerializedName("rating")
    private float rating;

    public void setRatingId(int ratingId) {
        this.ratingId = ratingId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }
}

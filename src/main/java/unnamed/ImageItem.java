/*
 * Wraps one image string read from the key "Image", with a capital I.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class ImageItem {

    @SerializedName("Image")
    private String image;

    public String getImage() {
        return image;
    }
}

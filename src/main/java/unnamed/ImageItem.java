package unnamed;

/**
 * The JSON key is capitalized, "Image". It must match exactly.
 */
public class ImageItem {

    @JsonKey(name="Image")
    private String image;

    public String getImage() {
        return image;
    }
}

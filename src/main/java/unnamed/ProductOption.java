/*
 * Selectable product option with a name, a selected flag from "isSelected", an id, an int flavour
 * flag from "isflavour", and image and thumbnail content strings. Every field except the thumbnail
 * has a setter; the thumbnail is filled only from JSON.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class ProductOption {

    @SerializedName("name")
    private String optionName;
    /**
     * A boolean, so an absent "isSelected" key reads as false.
     */
    @SerializedName("isSelected")
    private boolean selected;
    @SerializedName("id")
    private int optionId;
    @SerializedName("isflavour")
    private int isFlavour;
    @SerializedName("imageContent")
    private String imageContent;
    @SerializedName("thumbnailContent")
    private String thumbnailContent;

    public int getOptionId() {
        return optionId;
    }

    public void setOptionId(int optionId) {
        this.optionId = optionId;
    }

    public void setOptionName(String optionName) {
        this.optionName = optionName;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getOptionName() {
        return optionName;
    }

    /**
     * setFlavour and getFlavour pass the raw int, not a boolean.
     */
    public void setFlavour(int isFlavour) {
        this.isFlavour = isFlavour;
    }

    public void setImageContent(String imageContent) {
        this.imageContent = imageContent;
    }

    public String getImageContent() {
        return imageContent;
    }

    public int getFlavour() {
        return isFlavour;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getThumbnailContent() {
        return thumbnailContent;
    }
}

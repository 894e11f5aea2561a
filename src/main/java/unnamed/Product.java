/*
 * Product record parsed from JSON: id, name, weight, list and sales prices, description, discount
 * percentage and an int discount flag, image and thumbnail strings, an ingredient list, a
 * wish-list flag, a count, and an array of option values. Most fields also have setters, so
 * products can be built or changed in code. The transient selected flag carries screen state only,
 * because Gson neither reads nor writes transient fields.
 */
package unnamed;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class Product {

    @SerializedName("id")
    private int productId;

    @SerializedName("name")
    private String name;

    @SerializedName("weight")
    private String weight;

    /**
     * Price and sales price are separate doubles, and nothing here keeps them consistent with the
     * discount percentage.
     */
    @SerializedName("price")
    private double price;

    @SerializedName("salesprice")
    private double salesPrice;

    @SerializedName("description")
    private String description;

    @SerializedName("discountpercentage")
    private double discountPercentage;

    /**
     * Gson matches only the key string written here, "isdisount", whatever the field is called.
     */
    @SerializedName("isdisount")
    private int discounted;

    @SerializedName("images")
    private String images;

    @SerializedName("thumbnail")
    private String thumbnail;

    /**
     * Stays empty, not null, when the JSON has no "ingredients" key; setIngredients stores the
     * caller's list itself.
     */
    @SerializedName("ingredients")
    private ArrayList<Ingredient> ingredients=new ArrayList<>();

    @SerializedName("isWishList")
    private boolean wishList;

    @SerializedName("pCount")
    private int productCount;

    /**
     * Has no default and no setter, so the array is null whenever the JSON lacks "option", and
     * callers of getOptionValues must handle null.
     */
    @SerializedName("option")
    private String[] optionValues;

    /**
     * Whether the row is selected on the cart screen. It is not part of the JSON.
     */
    private transient boolean selected;

    public int getProductId() {
        return productId;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIngredients(ArrayList<Ingredient> ingredients) {
        this.ingredients = ingredients;
    }

    public void setWishList(boolean wishList) {
        this.wishList = wishList;
    }

    public String getName() {
        return name;
    }

    public void setSalesPrice(double salesPrice) {
        this.salesPrice = salesPrice;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getWeight() {
        return weight;
    }

    public void setDiscountPercentage(double discountPercentage) {
        this.discountPercentage = discountPercentage;
    }

    public void setDiscounted(int discounted) {
        this.discounted = discounted;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getImages() {
        return images;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getProductCount() {
        return productCount;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public boolean isWishList() {
        return wishList;
    }

    public double getPrice() {
        return price;
    }

    public double getSalesPrice() {
        return salesPrice;
    }

    public String getDescription() {
        return description;
    }

    public double getDiscountPercentage() {
        return discountPercentage;
    }

    public int getDiscounted() {
        return discounted;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public ArrayList<Ingredient> getIngredients() {
        return ingredients;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String[] getOptionValues() {
        return optionValues;
    }

}

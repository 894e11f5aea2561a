package unnamed;

import java.util.ArrayList;

/**
 * Prices and the discount are separate values. Nothing here derives salesPrice from price and
 * discountPercentage.
 */
public class Product {

    @JsonKey(name="id")
    private int productId;

    @JsonKey(name="name")
    private String name;

    @JsonKey(name="weight")
    private String weight;

    @JsonKey(name="price")
    private double price;

    @JsonKey(name="salesprice")
    private double salesPrice;

    @JsonKey(name="description")
    private String description;

    @JsonKey(name="discountpercentage")
    private double discountPercentage;

    /**
     * The JSON key is spelled "isdisount". It is read as an int flag, not a boolean.
     */
    @JsonKey(name="isdisount")
    private int discounted;

    /**
     * images is a single string, not a list.
     */
    @JsonKey(name="images")
    private String images;

    @JsonKey(name="thumbnail")
    private String thumbnail;

    /**
     * Starts as an empty list. The setter replaces the reference, and the getter returns the live
     * list.
     */
    @JsonKey(name="ingredients")
    private ArrayList<Ingredient> ingredients=new ArrayList<>();

    @JsonKey(name="isWishList")
    private boolean wishList;

    /**
     * Count from the "pCount" key. Its meaning is left to the server.
     */
    @JsonKey(name="pCount")
    private int productCount;

    /**
     * Has no default and no setter, so getOptionValues returns null when the key is missing.
     */
    @JsonKey(name="option")
    private String[] optionValues;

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

    public String[] getOptionValues() {
        return optionValues;
    }

}

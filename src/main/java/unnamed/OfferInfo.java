/*
 * Offer details: expiry and applied dates as strings; discount percentage, discount value and
 * total amount as doubles; an int discount flag, an offer id and text for display. The values are
 * only stored, and the class itself never derives one field from another, such as a total after
 * discount.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class OfferInfo {

    @SerializedName("expirydate")
    private String expiryDate;

    /**
     * Amounts are binary doubles, so arithmetic picks up rounding: 0.1 + 0.2 yields
     * 0.30000000000000004, so round before showing money.
     */
    @SerializedName("discountpercentage")
    private double discountPercentage;

    /**
     * An int flag, not a boolean, so the JSON carries it as a number.
     */
    @SerializedName("isdiscount")
    private int isDiscount;

    @SerializedName("totalamount")
    private double totalAmount;

    @SerializedName("offerid")
    private int offerId;

    @SerializedName("texttodisplay")
    private String textToDisplay;

    @SerializedName("applieddate")
    private String appliedDate;

    @SerializedName("discountvalue")
    private double discountValue;

    public double getDiscountPercentage() {
        return discountPercentage;
    }

    public void setDiscountPercentage(double discountPercentage) {
        this.discountPercentage = discountPercentage;
    }

    public void setIsDiscount(int isDiscount) {
        this.isDiscount = isDiscount;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public int getIsDiscount() {
        return isDiscount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setOfferId(int offerId) {
        this.offerId = offerId;
    }

    public void setTextToDisplay(String textToDisplay) {
        this.textToDisplay = textToDisplay;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setDiscountValue(double discountValue) {
        this.discountValue = discountValue;
    }

    public void setAppliedDate(String appliedDate) {
        this.appliedDate = appliedDate;
    }

    public int getOfferId() {
        return offerId;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public double getDiscountValue() {
        return discountValue;
    }

    public String getTextToDisplay() {
        return textToDisplay;
    }

    public String getAppliedDate() {
        return appliedDate;
    }
}

package unnamed;

/**
 * Reports a tap on a shop row: cardClicked is true for the card and false for its contact number.
 */
public interface ToggleCallback {

    void onItemToggled(int position,boolean cardClicked);

}

package unnamed;

/**
 * Reports a toggled position. add tells whether it was added or removed.
 */
public interface ToggleCallback {

    void onItemToggled(int position,boolean add);

}

/*
 * Callback that hands the listener the index that has just become selected.
 */
package unnamed;

public interface IndexCallback {

    void onIndexChanged(int selectedIndex);
}

/*
 * Declares one callback reporting a change at a position, with a flag and values.
 */
package unnamed;

public interface ChangeListener {
    public void onChange(int position, boolean isCountChange, int value, int checkCode);
}

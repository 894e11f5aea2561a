package unnamed;

/**
 * Callback with a single method. What each argument carries is set by its callers.
 */
public interface ChangeListener {
    public void onChange(int productcount, boolean isFromeCart, int productid, int counter);
}

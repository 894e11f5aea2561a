/*
 * Declares one callback, reset, with no arguments and no result.
 */
package unnamed;

/**
 * Listener of RepeatTouchListener, told to reset when a press starts or ends.
 */
public interface PressAction {
    void reset();
}

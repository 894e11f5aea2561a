/*
 * Declares one method, getTitle, which returns a title as a CharSequence.
 */
package unnamed;

public interface TitledItem {
    CharSequence getTitle();
}

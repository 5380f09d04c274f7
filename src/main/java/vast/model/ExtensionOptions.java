/*
 * Holds a single viewable flag, false unless set.
 */
package vast.model;

public class ExtensionOptions {
    public boolean viewable;
}

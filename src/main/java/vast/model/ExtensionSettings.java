/*
 * Holds a single enabled flag, false unless set.
 */
package vast.model;

public class ExtensionSettings {
    public boolean enabled;
}

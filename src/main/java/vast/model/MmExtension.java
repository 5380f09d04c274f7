/*
 * Groups extension settings and options; both are null until set.
 */
package vast.model;

public class MmExtension {
    public ExtensionSettings settings;
    public ExtensionOptions options;
}

/*
 * Holds the url of a static resource as a string.
 */
package vast.model;

public class StaticResource {
    public String url;
}

/*
 * Holds the click-through target of an icon as a string.
 */
package vast.model;

public class IconClicks {
    public String clickThrough;
}

/*
 * Holds integer identifiers for the wheel's size, spacing and margin dimension resources as
 * compile-time constants, inlined wherever they are referenced.
 */
package app.wheel.resources;

public final class WheelDimens {
    
    public static final int WheelIndicatorSize = 2131165190;
    
    public static final int WheelItemSpace = 2131165191;
    
    public static final int WheelItemTextSize = 2131165192;
    
    public static final int WheelMargins = 2131165193;
}

/*
 * Holds integer identifiers for the wheel's array resources as compile-time constants.
 */
package app.wheel.resources;

public final class WheelArrays {
    
    public static final int WheelArrayWeek = 2130903042;
    
    public static final int WheelArrayDefault = 2130903041;
}

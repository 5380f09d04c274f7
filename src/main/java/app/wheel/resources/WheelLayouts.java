/*
 * Holds the integer identifier of the wheel date picker layout as a compile-time constant.
 */
package app.wheel.resources;

public final class WheelLayouts {
    
    public static final int view_wheel_date_picker = 2131493167;
}

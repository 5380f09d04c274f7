/*
 * Holds integer view identifiers for the wheel date picker's day, month and year wheels, their _tv
 * counterparts, and center, left and right. As compile-time constants, they are inlined into any
 * code that reads them.
 */
package app.wheel.resources;

public final class WheelIds {
    
    public static final int wheel_date_picker_day = 2131297487;
    
    public static final int wheel_date_picker_day_tv = 2131297488;
    
    public static final int wheel_date_picker_month = 2131297489;
    
    public static final int wheel_date_picker_month_tv = 2131297490;
    
    public static final int wheel_date_picker_year = 2131297491;
    
    public static final int wheel_date_picker_year_tv = 2131297492;
    
    public static final int center = 2131296509;
    
    public static final int left = 2131296740;
    
    public static final int right = 2131297034;
}

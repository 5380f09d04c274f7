/*
 * Read-only view of one calendar's id, name, color and edit flags.
 */
package com.galtavel.app.data.model.vo.inteface;

public interface CalendarDAO {
    String getId();
    boolean isDefaultCalendar();
    boolean isCanEdit();
    String getColor();

    String getName();
}

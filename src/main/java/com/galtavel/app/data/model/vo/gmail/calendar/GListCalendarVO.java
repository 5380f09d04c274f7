/*
 * Binds MessageList to GCalendarVO so calendar-list responses deserialize into GCalendarVO
 * entries.
 */
package com.galtavel.app.data.model.vo.gmail.calendar;

import app.common.model.MessageList;

public class GListCalendarVO extends MessageList<GCalendarVO> {
}

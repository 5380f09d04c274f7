/*
 * A list of calendars from JSON, using MessageList with no fields of its own.
 */
package com.galtavel.app.data.model.vo;

import app.common.model.MessageList;

public class ListCalendarVO extends MessageList<CalendarVO> {

}

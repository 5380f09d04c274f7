/*
 * Abstract RemoteViewsService; concrete subclasses must implement onGetViewFactory to serve list
 * rows.
 */
package app.widget.event;

import android.widget.RemoteViewsService;

public abstract class EventWidgetService extends RemoteViewsService {

}

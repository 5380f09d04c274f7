/*
 * Presenter for the week screen. It asks the data source for timed events across a set of folders
 * within a start and end time, and passes the resulting list to the view.
 */
package app.module.event.eventview.week.di;

import android.util.Log;

import com.galtavel.app.data.source.MailDataSource;
import app.mvp.BasePresenter;
import app.format.SchedulerProvider;

import java.util.List;

public class WeekPresenter extends BasePresenter<WeekView> {


    public WeekPresenter(MailDataSource source, WeekView view, SchedulerProvider scheduler) {
        super(view, scheduler, source);
    }

    public void loadEvents(List<String> folderIds, int startTime, int endTime) {
        // Results go straight to showEvents, and errors go to handleError. False and null are
        // passed as the second and fifth arguments.
        dataSource.getTimeEvents(folderIds, false, startTime, endTime, null).subscribe(eventItems ->
        {
            Log.e("Result", "" +eventItems.size());
            view.showEvents(eventItems);
        }, this::handleError);
    }
}

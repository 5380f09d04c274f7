/*
 * Fetches timed events for a set of folders within a start and end range from the data source, and
 * hands the resulting list to the view.
 */
package app.event.dayview.di;

import android.util.Log;

import app.format.SchedulerProvider;
import app.mvp.BasePresenter;
import com.galtavel.app.data.source.MailDataSource;

import java.util.List;

public class DayPresenter extends BasePresenter<DayView> {

  DayPresenter(MailDataSource mailDataSource,
                    DayView view, SchedulerProvider schedulers) {
    super(view,schedulers,mailDataSource);
  }

  public void loadTimeEvents(List<String> folders, int startTime, int endTime){
      // Errors go to the inherited handleError, and successful results are logged with their count
      // before they reach showDayEvents.
      dataSource.getTimeEvents(folders,false,startTime,endTime,null)
              .subscribe(datas -> {
                Log.e("Result",datas.size()+"");
                view.showDayEvents(datas);
              },this::handleError);
  }
}

/*
 * Fetches events for a list of folders and maps the outcome onto the list view's refreshing,
 * loading and content states.
 */
package app.event.listview.di;

import android.util.Log;

import app.format.SchedulerProvider;
import app.mvp.BasePresenter;
import com.galtavel.app.data.source.MailDataSource;

import java.util.List;

public class ListPresenter extends BasePresenter<ListView>{

    private boolean allDayOnly;

    ListPresenter(MailDataSource mailDataSource,
                   ListView view, SchedulerProvider schedulers) {
        super(view,schedulers,mailDataSource);
    }

    public void loadEvents(List<String> folders){
        // Refreshing is switched on before the request starts, and the error callback switches it
        // off again.
        view.setRefreshing(true);
        addDisposable(
                dataSource.getEvents(folders)
                .compose(schedulersTransformer())
                .subscribe(datas -> {
            Log.e("Result",datas.size()+"");
            // An empty result sets the loading flag to true and skips showEvents, while a
            // non-empty result sets it to false and shows the list.
            view.setLoading(datas.isEmpty());
            if(datas.isEmpty()){
                return;
            }else view.showEvents(datas,allDayOnly);
        },throwable -> {
            handleError(throwable);
            view.setRefreshing(false);
        }));
    }
    

}

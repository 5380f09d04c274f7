/*
 * Loads events for a set of email ids through the data source on the app schedulers and pushes
 * them to the view. It also handles a result made of an id and a request code. Code 1001 reads one
 * event from the default Realm by id and shows it; code 1002 passes the id to the view's second
 * error display.
 */
package app.contact.event;

import android.util.Log;

import com.galtavel.app.data.model.item.EventItem;
import com.galtavel.app.data.source.MailDataSource;

import app.calendar.model.EventModel;
import app.format.SchedulerProvider;
import app.mvp.BasePresenter;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.ArrayList;

/** Contact event presenter */
public class ContactEventPresenter extends BasePresenter<ContactEventView> {

    /**
     * Passed to the view as the load-all flag with each non-empty list; this class never assigns
     * it.
     */
    public boolean eventsLoaded;

    /** 构造器 */
    public ContactEventPresenter(MailDataSource dataSource, ContactEventView view, SchedulerProvider schedulerProvider) {
        super(view, schedulerProvider, dataSource);

        new ArrayList<>();
    }

    /** 获取邮箱事件集合 */
    public void loadContactEvents(ArrayList<String> emailIds) {
        // The refresh indicator is turned on before the request; only the error path below turns
        // it off.
        view.setRefreshing(true);
        addDisposable(applySchedulers(dataSource.getContactEvents(emailIds))
            .subscribe(eventList -> {
                Log.e("Result", "" + eventList.size());
                // An empty list sets loading true and returns without calling showEvents. For
                // example, three events give setLoading(false), then showEvents with those three
                // items.
                view.setLoading(eventList.isEmpty());
                if(eventList.isEmpty())
                    return;
                view.showEvents(eventList, eventsLoaded);

            }, throwable -> {
                // Errors go to the base handler first, then the refresh indicator is cleared.
                handleError(throwable);
                view.setRefreshing(false);
            }));
    }

    /** 处理事件页面返回的结果 */
    public void onEventResult(String accountId, int requestCode) {
        // A null id or a request code of -1 is ignored.
        if (accountId == null || requestCode == -1)
            return;
        switch (requestCode) {

            case 1001:
                // Each call opens its own Realm and closes it on both the not-found and found
                // paths. The EventItem is built before close, because managed Realm objects cannot
                // be read once their Realm is closed.
                Realm realm = Realm.getDefaultInstance();
                RealmQuery<EventModel> query = realm.where(EventModel.class);
                query.equalTo("id", accountId);

                EventModel accountRecord = query.findFirst();
                if (accountRecord == null) {
                    realm.close();
                    return;
                }

                EventItem item = new EventItem(accountRecord);
                realm.close();
                view.showEvent(item);
                break;

            case 1002:
                view.showError2(accountId);
                break;

            default: break;
        }
    }
}

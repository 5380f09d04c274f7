/*
 * Callbacks the event detail presenter uses to drive its screen: showing and reloading an event,
 * opening edit or info views, sending a response and closing with a result code. The presenter
 * also uses it to ask the user through a confirm dialog or folder picker.
 */
package app.module.event.detail.di;

import android.content.DialogInterface;

import com.galtavel.app.data.model.constant.OutlookField;
import com.galtavel.app.data.model.item.EventItem;

import app.mvp.BasePresenter;
import app.mvp.BaseView;

import rx.functions.Action1;

public interface EventDetailView<P extends BasePresenter> extends BaseView<P> {
  void showEventDetails(EventItem event);

  void showEventLoaded(String eventId);

  void showEventInfo(EventItem event);

  void close(int resultCode, String eventId);

  void sendResponse(EventItem event, String userId, OutlookField.Event.ResponseType response);

  void showConfirmDialog(DialogInterface.OnClickListener callback);

  void showFolderPicker(Action1<String> callback);

  void showEventEdit(EventItem eventItem);
}

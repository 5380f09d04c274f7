/*
 * Presenter for one calendar event's detail screen, which reads and writes the event through Realm
 * and tells the view what to show. loadEvent must run first: it stores the event that the other
 * actions read, or closes the screen with result 1002 when the event is gone. Deleting and
 * responding both record a pending operation in an EventResponseRecord inside one Realm
 * transaction. Each then moves the event's inbox messages to trash and starts SyncDataService for
 * the event id. Responding first asks the user, through chained dialogs, how to send the reply.
 */
package app.module.event.detail.di;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.galtavel.app.data.model.constant.OutlookField;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.CalendarItem;
import com.galtavel.app.data.model.item.EventItem;
import com.galtavel.app.data.model.item.FolderItem;
import com.galtavel.app.data.model.item.StatusItem;
import com.galtavel.app.data.source.MailDataSource;
import com.galtavel.app.service.SyncDataService;
import com.galtavel.app.util.GlobalUtils;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.format.AccountManager2;
import app.format.SchedulerProvider;
import app.mail.conversation.ConversationPresenter;
import app.mvp.BasePresenter;
import app.calendar.model.CalendarRecord;
import app.calendar.model.EventModel;
import app.calendar.model.ResponseStatusModel;
import app.data.realm.MessageRecord;
import app.data.model.sync.EventResponseRecord;
import app.data.model.sync.MessageFolderEntity;

import io.realm.RealmResults;
import io.realm.Realm;

import io.realm.RealmQuery;

import java.util.Arrays;
import java.util.UUID;

public class EventDetailPresenter extends BasePresenter<EventDetailView> {
  /**
   * Set by loadEvent and null until then; most methods read its id, account or calendar without
   * checking.
   */
  public EventItem event;

  /**
   * Set through setDeleteConfirmed. Once true, back navigation closes the screen with result 1001
   * instead of falling through to the default handling.
   */
  public boolean deleteConfirmed;

  public EventDetailPresenter(
      MailDataSource mailRepository, EventDetailView view, SchedulerProvider schedulerProvider) {
    super(view, schedulerProvider, mailRepository);
  }

  public EventItem getEvent() {
    return event;
  }

  public void onEditEvent() {
    view.showEventEdit(event);
  }

  public void openEvent() {
    view.showEventInfo(event);
  }

  public boolean handleBackPressed() {
    if (deleteConfirmed) {
      finishWithResult(1001);
      return true;
    }
    return false;
  }

  public boolean canEdit(EventItem event) {
    String calendarId = event.calendarId;

    Realm realm = Realm.getDefaultInstance();
    CalendarRecord calendarRecord = realm.where(CalendarRecord.class).equalTo("id", calendarId).findFirst();
    // The CalendarItem is built before realm.close(), because a managed CalendarRecord can only be
    // read while its Realm is open.
    CalendarItem calendar = new CalendarItem(calendarRecord);
    realm.close();
    return calendar.canEdit;
  }

  public void loadEvent(String eventId) {
    Realm realm = Realm.getDefaultInstance();
    EventModel model = realm.where(EventModel.class).equalTo("id", eventId).findFirst();
    if (model == null) {
      realm.close();

      // The event has been removed.
      view.showMessageRes(R.string.warn_item_has_been_removed);

      // 1002 is the same result code deleteEvent uses, so the caller handles a vanished event like
      // a deleted one.
      finishWithResult(1002);

      return;
    }

    event = new EventItem(model);

    view.showEventDetails(event);

    realm.close();
  }

  public void reloadEvent() {
    view.showEventLoaded(event.id);
  }

  public void confirmDelete() {
    // Only the Delete button runs deleteEvent. Cancel has no listener and simply dismisses the
    // dialog.
    AlertDialog.Builder dialog = new AlertDialog.Builder(context);
    dialog.setMessage(R.string.msg_confirm_delete_event);
    dialog.setPositiveButton(
        R.string.text_delete,
        (dialogInterface, id) -> {
          deleteEvent();
        });
    dialog.setNegativeButton(R.string.text_cancel, null);
    dialog.show();
  }

  public final void deleteEvent() {
    Realm realm = Realm.getDefaultInstance();
    EventModel model = realm.where(EventModel.class).equalTo("id", event.id).findFirst();

    // The transaction is opened before moveMessagesToTrash because that method writes through the
    // same Realm and relies on the caller's transaction.
    realm.beginTransaction();

    moveMessagesToTrash(realm);

    if (model != null) {
      EventResponseRecord eventResponseRecord =
          realm.where(EventResponseRecord.class).equalTo("eventId", event.id).findFirst();
      // An existing record for this event, such as one written by saveResponse, is reused and
      // switched to DELETE. Otherwise a new DELETE record is created for the sync to pick up.
      if (eventResponseRecord == null) {
        eventResponseRecord =
            new EventResponseRecord(
                event.calendarId,
                event.id,
                event.accountId,
                EventResponseRecord.EventOperation.DELETE);
      } else {
        eventResponseRecord.setOperation(EventResponseRecord.EventOperation.DELETE.ordinal());
      }

      // The reminder is cancelled using an EventItem built from the model before releaseNested
      // runs on it.
      GlobalUtils.cancelEventReminder(new EventItem(model));

      realm.insertOrUpdate(eventResponseRecord);
      model.releaseNested();
    }

    realm.commitTransaction();
    realm.close();

    SyncDataService.startEventSyncItems(context, Arrays.asList(event.id));

    finishWithResult(1002);
  }

  /**
   * Only inbox messages whose linked event id matches this event are moved. When there are none,
   * no folder changes are written and no sync is started.
   */
  public final void moveMessagesToTrash(Realm realm) {
    AccountItem account = AccountManager2.getAccountById(event.accountId);

    FolderItem inbox = account.getInboxFolder();
    RealmQuery<MessageRecord> query = realm.where(MessageRecord.class).isNotNull("event").equalTo("folderId", inbox.id).equalTo("event.id", event.id);

    RealmResults<MessageRecord> messages = query.findAll();
    if (messages.isEmpty()) {
      // Nothing to move.
      return;
    }

    FolderItem trash = account.getTrashFolder();
    // One batch id groups every move from this call, so startTransactionActions processes them together.
    String batchId = UUID.randomUUID().toString();

    for (MessageRecord message : messages) {
      MessageFolderEntity folderEntity =
          realm.where(MessageFolderEntity.class).equalTo("messageId", message.getId()).findFirst();
      if (folderEntity == null) {
        folderEntity =
            new MessageFolderEntity(
                event.accountId,
                message.getId(),
                batchId,
                message.getFolderId(),
                trash.id);
      } else {
        // An existing folder record gets the new batch id and trash target through replaceLabel. A
        // new record stores the message's current folder as the source.
        folderEntity.replaceLabel(batchId, trash.id);
      }

      realm.insertOrUpdate(folderEntity);
      message.setParentFolderId(trash.id);
      message.setParentFolderName(trash.wellKnownName);
      realm.insertOrUpdate(messages);
    }

    SyncDataService.startTransactionActions(context, batchId);
  }

  public void respond(OutlookField.Event.ResponseType response) {
    if (event.responseStatus != null
        && OutlookField.Event.ResponseType.valueOf(event.responseStatus.response) == response) {
      // Do nothing when the response is unchanged.
      return;
    }

    AccountItem account = AccountManager2.getAccountById(event.accountId);
    String userId = account.getEmail();

    int index = 0;
    // Only the first attendee whose address exactly equals the account email is updated. If none
    // matches, the attendee list stays unchanged and only the event's own status changes.
    for (; index < event.attendees.size(); index++) {
      if (userId.equals(event.attendees.get(index).emailAddress.address)) {
        event.attendees.get(index).status = new StatusItem(response);
        break;
      }
    }

    event.responseStatus = new StatusItem(response);
    // The view sends the reply before chooseResponse asks how to save it, so the event already
    // holds the new status when saveResponse reads it.
    view.sendResponse(event, userId, response);
    chooseResponse(event);
  }

  public final void chooseResponse(EventItem event) {
    // Each Observable opens its UI only when subscribed. The folder picker is subscribed only when
    // the dialog result asks for it.
    rx.Observable<Integer> dialog =
        rx.Observable.create(emitter -> ((EventDetailView) view).showConfirmDialog((dialogInterface, which) -> {
          emitter.onNext(which);
          emitter.onCompleted();
        }));
    rx.Observable<ConversationPresenter.ActionResult> folderPicker =
        rx.Observable.<String>create(emitter -> ((EventDetailView) view).showFolderPicker(folderId -> {
              emitter.onNext((String) folderId);
              emitter.onCompleted();
            }))
            .map(folderId -> new ConversationPresenter.ActionResult(true, folderId));

    rx.Observable<ConversationPresenter.ActionResult> resultObservable =
        dialog.flatMap(
            option -> {
              // The negative button gives an unsuccessful result with no message, and neutral
              // waits for a picked folder id. Any other button, such as positive, gives a
              // successful result with no message.
              switch (option) {
                case DialogInterface.BUTTON_NEGATIVE:
                  return rx.Observable.just(new ConversationPresenter.ActionResult(false, null));
                case DialogInterface.BUTTON_NEUTRAL:
                  return folderPicker;
              }

              return rx.Observable.just(new ConversationPresenter.ActionResult(true, null));
            });

    resultObservable.subscribe(result -> saveResponse(result, event), this::handleError);
  }

  public final void saveResponse(ConversationPresenter.ActionResult result, EventItem event) {
    if (event == null) {
      return;
    }

    Realm realm = Realm.getDefaultInstance();
    EventModel model = realm.where(EventModel.class).equalTo("id", event.id).findFirst();
    if (model == null) {
      realm.close();
      return;
    }

    realm.beginTransaction();

    // NotResponded stands as the previous response when the stored model has no status yet.
    OutlookField.Event.ResponseType previousResponse = OutlookField.Event.ResponseType.NotResponded;

    if (model.getResponseStatus() != null) {
      previousResponse = OutlookField.Event.ResponseType.valueOf(model.getResponseStatus().getResponse());

      model.getResponseStatus().deleteFromRealm();
    }

    model.setResponseStatus(realm.createObject(ResponseStatusModel.class));
    model.getResponseStatus().setResponse(event.responseStatus.response);
    model.getResponseStatus().setTime(event.responseStatus.time);
    realm.insertOrUpdate(model);

    OutlookField.Event.ResponseType response =
        OutlookField.Event.ResponseType.valueOf(event.responseStatus.response);

    EventResponseRecord eventResponseRecord =
        realm.where(EventResponseRecord.class).equalTo("eventId", event.id).findFirst();
    // result.message and result.success are stored only when a new record is created. An existing
    // record gets just the new response type.
    if (eventResponseRecord == null) {
      eventResponseRecord =
          new EventResponseRecord(
              event.id, event.accountId, previousResponse, response, result.message, result.success);
      realm.insertOrUpdate(eventResponseRecord);
    } else {
      eventResponseRecord.setResponseType(response);
      realm.insertOrUpdate(eventResponseRecord);
    }

    GlobalUtils.handleEventResponse(model);

    // After the response change, the inbox messages for this event are moved to trash within the
    // same transaction.
    moveMessagesToTrash(realm);

    realm.commitTransaction();
    realm.close();

    Log.e("Accept Event", event.id);

    SyncDataService.startEventSyncItems(context, Arrays.asList(event.id));
  }

  public void onNewEmailResult(Intent data) {
    String messageId = data.getStringExtra("result_new_email_id");
    // Returns without starting a sync when the result carries no new email id.
    if (messageId == null) {
      return;
    }

    SyncDataService.startActionItems(context, Arrays.asList(messageId));
  }

  public void setDeleteConfirmed() {
    deleteConfirmed = true;
  }

  public final void finishWithResult(int resultCode) {
    // event is null when loadEvent found no matching event, so the view then receives a null id.
    view.close(resultCode, event != null ? event.id : null);
  }
}

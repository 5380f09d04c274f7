package app.module.event.detail.di;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtavel.app.data.model.constant.OutlookField;
import com.galtavel.app.module.event.detail.EventDetailActivity;

/**
 * Accept option of the event response dialog: puts the dialog into the Accepted state through
 * EventDetailActivity.setAcceptedState (Accept marked, the others greyed, Accepted recorded in the
 * shared selection, the "delete from calendar" note hidden).
 */
public class AcceptClickListener implements View.OnClickListener {
  private final EventDetailActivity activity;
  private final ImageView imageAccepted;
  private final TextView accept;
  private final ImageView imageDeclined;
  private final TextView declined;
  private final ImageView imageTentative;
  private final TextView tentative;
  private final OutlookField.Event.ResponseType[] responseTypes;
  private final View txtDeleteFromCalendar;

  public AcceptClickListener(EventDetailActivity activity, ImageView imageAccepted, TextView accept,
      ImageView imageDeclined, TextView declined, ImageView imageTentative, TextView tentative,
      OutlookField.Event.ResponseType[] responseTypes, View txtDeleteFromCalendar) {
    this.activity = activity;
    this.imageAccepted = imageAccepted;
    this.accept = accept;
    this.imageDeclined = imageDeclined;
    this.declined = declined;
    this.imageTentative = imageTentative;
    this.tentative = tentative;
    this.responseTypes = responseTypes;
    this.txtDeleteFromCalendar = txtDeleteFromCalendar;
  }

  @Override
  public void onClick(View v) {
    activity.setAcceptedState(imageAccepted, accept, imageDeclined, declined, imageTentative,
        tentative, responseTypes, txtDeleteFromCalendar, txtDeleteFromCalendar);
  }
}

/*
 * Builds the list of swipe actions offered for one account, marks the one saved in preferences and
 * hands the list to the view. Cancelling tells the view that no action is selected.
 */
package e.e.a.j.i.swipeactions;

import com.galtavel.app.data.source.AmosRepository;
import com.galtavel.mailcalendarforhotmailandoutlook.R;
import com.galtavel.app.data.source.MailDataSource;

import app.mvp.BasePresenter;
import app.prefs.PreferenceStore;
import app.format.SchedulerProvider;

import java.util.ArrayList;
import java.util.List;

public class SwipeActionsPresenter extends BasePresenter<SwipeActionsView> {

  public SwipeActionsPresenter(AmosRepository amosRepository, MailDataSource mailRepository,
      SwipeActionsView view, SchedulerProvider schedulerProvider) {
    super(view, schedulerProvider, mailRepository);
  }

  /**
   * Load Mail Swipe Actions
   */
  public void loadSwipeActions(String email) {
    view.showSwipeActions(email, buildSwipeActions(email));
  }

  public List<SwipeAction> buildSwipeActions(String email) {

    // action id, icon drawable resource id
    List<SwipeAction> actions = new ArrayList<>();
    actions.add(new SwipeAction(31002, R.drawable.ic_setting_swipe_schedule,
            email));
    actions.add(new SwipeAction(31003, R.drawable.ic_setting_swipe_archive,
            email));
    actions.add(new SwipeAction(31004, R.drawable.ic_setting_swipe_delete,
            email));
    actions.add(new SwipeAction(31005, R.drawable.ic_setting_swipe_flag,
            email));
    actions.add(new SwipeAction(31006, R.drawable.ic_setting_swipe_mark_read,
            email));
    actions.add(new SwipeAction(31007, R.drawable.ic_setting_swipe_move,
            email));
    // Insertion order is display order, so 31001 comes last even though it is the lowest id.
    actions.add(new SwipeAction(31001, R.drawable.ic_setting_swipe_none,
            email));

    // The preference is keyed by the email with default 0; 0 matches no id, so when nothing is
    // stored no action is selected.
    int swipeAction = PreferenceStore.getInt(email,
            0);

    // Only the first match is marked; for example, a stored 31004 selects the third entry and the
    // loop stops.
    for (SwipeAction action : actions) {
      if (action.getId() == swipeAction) {
        action.setSelected(true);
        break;
      }
      
    }

    return actions;
  }


  /**
   * Cancel Swipe Action
   */
  public void onCancel() {
    // Passes -1, an id that none of the built actions use.
    view.showSelectedAction(-1);
  }

}

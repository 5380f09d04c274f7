package e.e.a.j.i.swipeactions;

import com.galtavel.app.data.source.AmosRepository;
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

  /**
   * The list order here is the display order, so 31001 is intentionally last.
   */
  public List<SwipeAction> buildSwipeActions(String email) {

    // action id, icon drawable resource id
    List<SwipeAction> actions = new ArrayList<>();
    actions.add(new SwipeAction(31002, 2131231211,
            email));
    actions.add(new SwipeAction(31003, 2131230955,
            email));
    actions.add(new SwipeAction(31004, 2131231017,
            email));
    actions.add(new SwipeAction(31005, 2131231045,
            email));
    actions.add(new SwipeAction(31006, 2131231119,
            email));
    actions.add(new SwipeAction(31007, 2131231139,
            email));
    actions.add(new SwipeAction(31001, 2131231162,
            email));

    // Reads the saved action id for this account; 0 matches no id, so nothing is selected when
    // none is saved.
    int swipeAction = PreferenceStore.getInt(email,
            0);

    // Stops at the first match so at most one action is marked selected.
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
    // -1 matches no action id, which the view takes as no selection.
    view.showSelectedAction(-1);
  }

}

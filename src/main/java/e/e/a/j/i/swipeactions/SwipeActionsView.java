/*
 * Screen contract that receives the built action list for an email and the selected action id.
 */
package e.e.a.j.i.swipeactions;

import app.mvp.BasePresenter;
import app.mvp.BaseView;

import java.util.List;

public interface SwipeActionsView<P extends BasePresenter> extends BaseView<P> {

    void showSwipeActions(String email, List<SwipeAction> actions);

    void showSelectedAction(int actionId);
}

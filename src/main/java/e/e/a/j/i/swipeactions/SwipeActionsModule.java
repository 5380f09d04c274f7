/*
 * Holds the view for the swipe-actions screen and builds its presenter from the two repositories,
 * supplying the view and the shared scheduler provider itself.
 */
package e.e.a.j.i.swipeactions;

import com.galtavel.app.data.source.AmosRepository;
import com.galtavel.app.data.source.MailRepository;

import app.format.AppSchedulerProvider;

public class SwipeActionsModule {

    public final SwipeActionsView view;

    public SwipeActionsModule(SwipeActionsView view) {
        this.view = view;
    }

    public SwipeActionsPresenter providePresenter(
            AmosRepository amosRepository,
            MailRepository mailRepository) {
        return new SwipeActionsPresenter(amosRepository, mailRepository, view, AppSchedulerProvider.getInstance());
    }
}

package app.contact.detail;

import app.mvp.BasePresenter;
import app.mvp.BaseView;

/** View interface of contact detail */
public interface ContactDetailView<P extends BasePresenter> extends BaseView<P> {

}

/*
 * Contact info view contract; it adds nothing to BaseView.
 */
package app.contact.info;

import app.mvp.BasePresenter;
import app.mvp.BaseView;

public interface ContactInfoView<P extends BasePresenter> extends BaseView<P> {

}

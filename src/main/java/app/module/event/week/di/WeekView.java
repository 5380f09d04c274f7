/*
 * Week view contract; it adds nothing beyond BaseView.
 */
package app.module.event.week.di;

import app.mvp.BasePresenter;
import app.mvp.BaseView;

public interface WeekView<P extends BasePresenter> extends BaseView<P> {

}

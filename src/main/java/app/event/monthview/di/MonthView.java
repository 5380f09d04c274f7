/*
 * Marker view contract for the month screen that adds nothing to BaseView.
 */
package app.event.monthview.di;

import app.mvp.BasePresenter;
import app.mvp.BaseView;

public interface MonthView<P extends BasePresenter> extends BaseView<P> {

}

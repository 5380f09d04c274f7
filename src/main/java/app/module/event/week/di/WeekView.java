package app.module.event.week.di;

import app.client.core.base.BasePresenter;
import app.client.core.base.BaseView;

/**
 * Marker contract with no methods beyond BaseView.
 */
public interface WeekView<P extends BasePresenter> extends BaseView<P> {

}

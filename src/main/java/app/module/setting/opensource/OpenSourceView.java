package app.module.setting.opensource;

import com.galtavel.app.base.BaseView;
import com.galtavel.app.base.BasePresenter;

/**
 * Adds nothing beyond BaseView; the open-source screen needs no extra callbacks.
 */
public interface OpenSourceView<P extends BasePresenter> extends BaseView<P> {

}

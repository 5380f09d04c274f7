package app.module.setting.passcode;

import com.galtavel.app.base.BaseView;
import com.galtavel.app.base.BasePresenter;

/**
 * Adds nothing beyond BaseView; the passcode screen needs no extra callbacks.
 */
public interface PassCodeView<P extends BasePresenter> extends BaseView<P> {

}

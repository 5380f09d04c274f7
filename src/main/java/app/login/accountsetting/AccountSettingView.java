/*
 * Callbacks the account setting presenter drives: show or hide a loading state, show a folder
 * count and render the folder list.
 */
package app.login.accountsetting;

import app.mvp.BasePresenter;
import app.mvp.BaseView;

import com.galtavel.app.adapter.MultipleLevelAdapter.MultipleLevelItem;

import java.util.List;

public interface AccountSettingView<P extends BasePresenter> extends BaseView<P> {

    void showLoading();

    void hideLoading();

    void showFolderCount(int count);

    void showFolders(List<MultipleLevelItem> multipleLevelItems);
}

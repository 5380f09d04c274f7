package app.customize.inject;

import com.galtavel.app.data.model.item.FolderItem;

import app.mvp.BasePresenter;
import app.mvp.BaseView;

import java.util.List;

/**
 * A view interface for the folder customization screen. It extends
 * from {@link BaseView}.
 */
public interface CustomizeView<P extends BasePresenter> extends BaseView<P> {
    /**
     * The second flag is only meaningful when the first is true.
     */
    void setUnifiedInbox(boolean supportUnifiedInbox, boolean unifiedInboxEnable);

    /**
     * Folders arrive sorted, with itemId and a non-negative order assigned.
     */
    void showFolders(List<FolderItem> items);
}

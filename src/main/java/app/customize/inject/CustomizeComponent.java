package app.customize.inject;

import com.galtavel.app.module.customize.CustomizeViewActivity;

/**
 * Dagger component that injects the {@link CustomizePresenter} into the {@link CustomizeViewActivity}.
 */
public interface CustomizeComponent {
    /**
     * Called once per activity instance with the component's cached presenter.
     */
    void inject(CustomizeViewActivity activity);
}

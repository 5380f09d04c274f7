/*
 * Declares the one method through which a home component injects a HomeActivity.
 */
package app.ui.folder.presenter;

import com.galtavel.app.module.home.HomeActivity;

public interface HomeComponent {
    void inject(HomeActivity homeActivity);
}

/*
 * Declares the single injection entry point for ListAccountActivity.
 */
package app.module.login.listaccount.di;

import com.galtavel.app.module.login.listaccount.ListAccountActivity;

public interface ListAccountComponent {
  void inject(ListAccountActivity ListAccountActivity);
}

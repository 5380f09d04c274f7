/*
 * Contract for injecting presenter dependencies into an EventDetailActivity.
 */
package app.module.event.detail.di;

import com.galtavel.app.module.event.detail.EventDetailActivity;

public interface EventDetailInjector {
  void inject(EventDetailActivity activity);
}

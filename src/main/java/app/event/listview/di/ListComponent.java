/*
 * Declares the injection entry point that gives a ListEventFragment its presenter.
 */
package app.event.listview.di;

import com.galtavel.app.module.event.eventview.list.ListEventFragment;

public interface ListComponent {
  void inject(ListEventFragment fragment);
}

/*
 * Shows the list of open-source licenses in a vertical RecyclerView. The presenter is injected in
 * onContentViewBound and then supplies the licenses that setupLicenseList loads into an
 * OpenSourceLicenseAdapter during onCreate. The up arrow triggers the inherited back handling.
 */
package com.galtavel.app.module.setting.opensource;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.galtavel.app.adapter.OpenSourceLicenseAdapter;
import app.module.setting.opensource.DaggerOpenSourceComponent;
import app.module.setting.opensource.OpenSourceItem;
import app.module.setting.opensource.OpenSourceModule;
import app.module.setting.opensource.OpenSourcePresenter;
import app.module.setting.opensource.OpenSourceView;
import app.api.adapter.BaseAdapter;
import app.format.ThemeUtils;
import com.galtavel.app.mvp.BaseActivity;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

public class OpenSourceActivity extends BaseActivity<OpenSourcePresenter> implements OpenSourceView<OpenSourcePresenter> {

  @BindView(R.id.toolbar)
  public Toolbar toolbar;

  @BindView(R.id.rvListOpenSource)
  public RecyclerView rvListOpenSource;

  public static void start(BaseActivity activity) {
    activity.launchActivity(OpenSourceActivity.class);
  }

  @Override
  public void onContentViewBound() {
    DaggerOpenSourceComponent.builder()
        .appComponent(getAppComponent())
        .openSourceModule(new OpenSourceModule(this))
        .build()
        .inject(this);
  }

  /**
   * Needs both the injected presenter and the bound RecyclerView, so it must run only after
   * setContentView, as onCreate does.
   */
  public final void setupLicenseList() {
    BaseAdapter<OpenSourceItem, OpenSourceLicenseAdapter.ViewHolder> adapter = new OpenSourceLicenseAdapter();
    adapter.replaceItems(presenter.getLicenses());

    rvListOpenSource.setLayoutManager(new LinearLayoutManager(this));
    // Declares that the list's size does not depend on adapter content, so item changes do not
    // force it to re-measure.
    rvListOpenSource.setHasFixedSize(true);
    rvListOpenSource.setAdapter(adapter);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_opensource);
    setSupportActionBar(toolbar);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      ThemeUtils.styleToolbar(toolbar, false);
      getSupportActionBar().setTitle(R.string.open_source);
    }

    setupLicenseList();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int menuId = item.getItemId();

    switch (menuId) {
      case android.R.id.home:
        // Goes straight to the inherited back handling and consumes the event.
        super.onBackPressed();
        return true;

      default:
        return super.onOptionsItemSelected(item);
    }
  }
}

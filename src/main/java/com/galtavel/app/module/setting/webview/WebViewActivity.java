/*
 * onCreate inflates the layout and finds the toolbar, web view and progress bar itself. It then
 * passes the page type and the WebView to the presenter, which loads into that view. The presenter
 * answers through hideProgress and setTitle. presenter must already be injected by the time
 * onCreate reaches loadPage.
 */
package com.galtavel.app.module.setting.webview;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;


import com.galtavel.app.mvp.BaseActivity;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.format.ThemeUtils;
import e.e.a.j.i.webview.WebViewComponent;
import e.e.a.j.i.webview.WebViewModule;
import e.e.a.j.i.webview.WebViewPresenter;
import e.e.a.j.i.webview.WebViewView;

/**
 * Shows one of the app's web pages (5001 terms, 5002 privacy, 5003 tester programme) named by the
 * "extra_type" extra; the presenter picks the address and title and hides the progress bar once
 * the page has loaded.
 */
public class WebViewActivity extends BaseActivity<WebViewPresenter> implements WebViewView<WebViewPresenter> {

    // bound in onCreate: this class has no generated view binding
    public Toolbar toolbar;

    public WebView webView;

    public ProgressBar progressBar;

    public static void startWebViewActivity(BaseActivity activity, Bundle bundle) {
        activity.launchActivityWithBundle(WebViewActivity.class, bundle);
    }

    @Override
    public void onContentViewBound() {
        // Builds this screen's component from the app component and a module wrapping this
        // activity as the view, then injects the presenter.
        WebViewComponent.newBuilder()
                .appComponent(getAppComponent())
                .module(new WebViewModule(this))
                .build()
                .inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        // These lookups must follow setContentView; before it, findViewById finds nothing.
        toolbar = findViewById(R.id.toolbar);
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);
        setSupportActionBar(toolbar);
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
            ThemeUtils.styleToolbar(toolbar, false);
        }
        // The bar shows from the start and stays until the presenter calls hideProgress.
        progressBar.setVisibility(View.VISIBLE);
        // Reads the int "extra_type" from the launch intent; when it is absent, the 5001 page
        // loads.
        presenter.loadPage(getIntent().getIntExtra("extra_type", 5001), webView);
    }

    @Override
    public void hideProgress() {
        super.hideProgress();
        // Runs the base class's own hiding first, then removes the page's bar from the layout.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void setTitle(int resId) {
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setTitle(resId);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate simply finishes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Connects the search screen's layout to the fields and handlers of SearchActivity. The
 * constructor looks up each view in the source hierarchy by resource id, stores typed references
 * in the activity's fields, and attaches listeners. Every click listener forwards to the
 * activity's single OnClick, and the attachment switch forwards to OnCheckedChanged. Views that
 * carry listeners are also kept in this object so that unbind can detach them. unbind then clears
 * everything and delegates to the base binding, and it may run only once.
 */
package com.galtavel.app.module.search;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtavel.app.element.CustomEditText;
import com.galtavel.app.mvp.BaseActivity_ViewBinding;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

public class SearchActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Holds the bound activity until unbind and doubles as the "still bound" flag: unbind sets it to
   * null, so a second call is rejected.
   */
  public SearchActivity target;

  /**
   * References to views that received listeners, kept only so unbind can remove those listeners
   * without another lookup.
   */
  public View tvAllView;
  public View tvFromView;
  public View tvToView;
  public View tvSubjectView;
  public View swAttachmentView;
  public View llFilterView;
  public View llFilterFolderView;
  public View ivFilterFolderView;
  public View tvRetryNetworkView;

  /**
   * Calls the base binding first so the inherited views are bound before this screen's own views.
   * Any failed lookup aborts construction with an exception.
   */
  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType fails with a message containing the quoted description when the id is
    // absent from source or the view has a different type. A layout change that drops one of these
    // ids therefore breaks binding immediately rather than leaving a null field.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.rvFolderMessage = Utils.findRequiredViewAsType(source, R.id.rv_message, "field 'rvFolderMessage'", RecyclerView.class);
    target.rlEmpty = Utils.findRequiredViewAsType(source, R.id.rl_empty, "field 'rlEmpty'", RelativeLayout.class);
    target.progressBarLayout = Utils.findRequiredViewAsType(source, R.id.progressBarLayout, "field 'progressBarLayout'", RelativeLayout.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", CustomEditText.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.ivFilter = Utils.findRequiredViewAsType(source, R.id.iv_filter, "field 'ivFilter'", ImageView.class);
    target.llAll = Utils.findRequiredViewAsType(source, R.id.ll_all, "field 'llAll'", LinearLayout.class);
    target.llFilterSearch = Utils.findRequiredViewAsType(source, R.id.ll_filter_search, "field 'llFilterSearch'", LinearLayout.class);
    target.tvFilterFolder = Utils.findRequiredViewAsType(source, R.id.tv_filter_folder, "field 'tvFilterFolder'", TextView.class);
    // Views that need both a field and a listener are found once as a plain View and then cast, so
    // one lookup serves both the typed field and the listener.
    view = Utils.findRequiredView(source, R.id.tv_all, "field 'tvAll' and method 'OnClick'");
    target.tvAll = Utils.castView(view, R.id.tv_all, "field 'tvAll'", TextView.class);
    tvAllView = view;
    // ButterKnife's debouncing listener drops a second click that arrives before the first has
    // finished dispatching, so a quick double tap reaches OnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // All these listeners call the same OnClick with the clicked view, so the activity must
        // tell them apart by the view's id.
        target.OnClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_from, "field 'tvFrom' and method 'OnClick'");
    target.tvFrom = Utils.castView(view, R.id.tv_from, "field 'tvFrom'", TextView.class);
    tvFromView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_to, "field 'tvTo' and method 'OnClick'");
    target.tvTo = Utils.castView(view, R.id.tv_to, "field 'tvTo'", TextView.class);
    tvToView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_subject, "field 'tvSubject' and method 'OnClick'");
    target.tvSubject = Utils.castView(view, R.id.tv_subject, "field 'tvSubject'", TextView.class);
    tvSubjectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClick(clicked);
      }
    });
    target.llNetworkError = Utils.findRequiredViewAsType(source, R.id.ll_network_error, "field 'llNetworkError'", LinearLayout.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    // The switch reports its new checked state through OnCheckedChanged instead of OnClick. It is
    // not debounced, so every toggle is delivered.
    view = Utils.findRequiredView(source, R.id.sw_attachment, "field 'swAttachment' and method 'OnCheckedChanged'");
    target.swAttachment = Utils.castView(view, R.id.sw_attachment, "field 'swAttachment'", Switch.class);
    swAttachmentView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.OnCheckedChanged(button, isChecked);
      }
    });
    // These views get only a click listener and no activity field; the binding keeps the sole
    // reference to each of them.
    view = Utils.findRequiredView(source, R.id.ll_filter, "method 'OnClick'");
    llFilterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_filter_folder, "method 'OnClick'");
    llFilterFolderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_filter_folder, "method 'OnClick'");
    ivFilterFolderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_retry_network, "method 'OnClick'");
    tvRetryNetworkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // Copies the target into a local and nulls the field before any other work, so a repeated call
    // fails at the check below instead of clearing the fields twice.
    SearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the activity's view fields so the activity no longer holds the destroyed view
    // hierarchy.
    target.swipeRefreshLayout = null;
    target.rvFolderMessage = null;
    target.rlEmpty = null;
    target.progressBarLayout = null;
    target.etSearch = null;
    target.toolbar = null;
    target.ivFilter = null;
    target.llAll = null;
    target.llFilterSearch = null;
    target.tvFilterFolder = null;
    target.tvAll = null;
    target.tvFrom = null;
    target.tvTo = null;
    target.tvSubject = null;
    target.llNetworkError = null;
    target.coordinatorLayout = null;
    target.swAttachment = null;

    // Detaches each listener before dropping the reference, because the listeners capture the
    // target and would otherwise keep the activity reachable from the views.
    tvAllView.setOnClickListener(null);
    tvAllView = null;
    tvFromView.setOnClickListener(null);
    tvFromView = null;
    tvToView.setOnClickListener(null);
    tvToView = null;
    tvSubjectView.setOnClickListener(null);
    tvSubjectView = null;
    ((CompoundButton) swAttachmentView).setOnCheckedChangeListener(null);
    swAttachmentView = null;
    llFilterView.setOnClickListener(null);
    llFilterView = null;
    llFilterFolderView.setOnClickListener(null);
    llFilterFolderView = null;
    ivFilterFolderView.setOnClickListener(null);
    ivFilterFolderView = null;
    tvRetryNetworkView.setOnClickListener(null);
    tvRetryNetworkView = null;

    // Runs last, so the base class clears its own bindings only after this screen's bindings are
    // gone, mirroring the order used in the constructor.
    super.unbind();
  }
}

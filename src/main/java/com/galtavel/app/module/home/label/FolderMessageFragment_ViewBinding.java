/*
 * Binds the views of a folder message screen's layout to fields on a FolderMessageFragment and
 * later clears them. The constructor looks up each view by id in the given source view and assigns
 * it to the matching target field. Any missing or wrongly typed view makes it fail at once. unbind
 * reverses this by nulling every field, and it may run only once per binding.
 */
package com.galtavel.app.module.home.label;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtavel.mailcalendarforhotmailandoutlook.R;

public class FolderMessageFragment_ViewBinding implements Unbinder {
  public FolderMessageFragment target;

  public FolderMessageFragment_ViewBinding(FolderMessageFragment target, View source) {
    this.target = target;

    target.rvFolderMessage = Utils.findRequiredViewAsType(source, R.id.rv_message_folder, "field 'rvFolderMessage'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.swipeRefreshEmpty = Utils.findRequiredViewAsType(source, R.id.swipeRefreshEmpty, "field 'swipeRefreshEmpty'", SwipeRefreshLayout.class);
    target.rlLoadMoreEmpty = Utils.findRequiredViewAsType(source, R.id.rl_load_more_empty, "field 'rlLoadMoreEmpty'", RelativeLayout.class);
    target.pbLoadMoreEmpty = Utils.findRequiredViewAsType(source, R.id.pb_load_more_empty, "field 'pbLoadMoreEmpty'", ProgressBar.class);
    target.tvLoadMoreEmpty = Utils.findRequiredViewAsType(source, R.id.tv_load_more_empty, "field 'tvLoadMoreEmpty'", TextView.class);
    target.tvNoEmail = Utils.findRequiredViewAsType(source, R.id.tv_no_email, "field 'tvNoEmail'", TextView.class);
    target.progressBarLayout = Utils.findRequiredViewAsType(source, R.id.progressBarLayout, "field 'progressBarLayout'", RelativeLayout.class);
    // Unlike the other lookups, this one has no type check, so any view carrying this id is
    // accepted.
    target.txtDisableSync = Utils.findRequiredView(source, R.id.txtDisableSync, "field 'txtDisableSync'");
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    FolderMessageFragment target = this.target;
    // A second unbind finds target already null and throws rather than silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are cleared, so the binding stops holding
    // the fragment even though it keeps the view fields' work short.
    this.target = null;

    target.rvFolderMessage = null;
    target.swipeRefreshLayout = null;
    target.swipeRefreshEmpty = null;
    target.rlLoadMoreEmpty = null;
    target.pbLoadMoreEmpty = null;
    target.tvLoadMoreEmpty = null;
    target.tvNoEmail = null;
    target.progressBarLayout = null;
    target.txtDisableSync = null;
    target.rootView = null;
  }
}

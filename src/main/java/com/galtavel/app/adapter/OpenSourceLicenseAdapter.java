/*
 * Lists open-source entries, each row showing a title and a license text that can be expanded.
 * BaseAdapter inflates the layout from getLayoutId and wraps it with newHolder, and bindItem then
 * fills the texts.
 */
package com.galtavel.app.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.module.setting.opensource.OpenSourceItem;
import app.api.adapter.BaseAdapter;
import app.api.adapter.BaseViewHolder;

public class OpenSourceLicenseAdapter extends BaseAdapter<OpenSourceItem, OpenSourceLicenseAdapter.ViewHolder> {

    @Override
    public ViewHolder newHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_open_source;
    }

    public static class ViewHolder extends BaseViewHolder<OpenSourceItem> {

        @BindView(R.id.llParent)
        public View llParent;
        @BindView(R.id.txtTitle)
        public TextView txtTitle;
        @BindView(R.id.txtLicense)
        public TextView txtLicense;

        @BindView(R.id.hScrollLicense)
        public View hScrollLicense;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindItem(OpenSourceItem data, int position) {
            super.bindItem(data, position);

            txtTitle.setText(data.getTitle());
            // The license text view shows the item's URL.
            txtLicense.setText(data.getUrl());

            // Each tap on the row flips the license scroll area between GONE and VISIBLE. Any
            // other state, such as INVISIBLE, becomes GONE.
            llParent.setOnClickListener(view -> {
                if (hScrollLicense.getVisibility() == View.GONE) {
                    hScrollLicense.setVisibility(View.VISIBLE);
                } else {
                    hScrollLicense.setVisibility(View.GONE);
                }
            });
        }
    }
}

/*
 * Base row holder for folder items with one name TextView. Subclasses decide what a tap on ll_view
 * does, since OnClick is abstract and the binding class routes clicks to it.
 */
package com.galtavel.app.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galtavel.app.data.model.item.FolderItem;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.api.adapter.BaseViewHolder;

public abstract class FolderManagementAdapter$ViewHolder extends BaseViewHolder<FolderItem> {

    @BindView(R.id.tv_name)
    public TextView tvName;

    @OnClick(R.id.ll_view)
    public abstract void OnClick(View view);

    protected FolderManagementAdapter$ViewHolder(View itemView) {
        super(itemView);
    }

}

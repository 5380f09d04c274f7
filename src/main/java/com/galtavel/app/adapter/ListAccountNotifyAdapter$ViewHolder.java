/*
 * Row holder for a SettingState that exposes an email TextView and a CheckBox as public fields. It
 * binds no data itself, so whatever code fills and reads these views decides their meaning.
 */
package com.galtavel.app.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;

import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.setting.presenter.SettingState;
import app.api.adapter.BaseViewHolder;

public class ListAccountNotifyAdapter$ViewHolder extends BaseViewHolder<SettingState> {

    @BindView(R.id.txtEmail)
    public TextView tvEmail;

    @BindView(R.id.cbEmail)
    public CheckBox cbSelectEmail;

    protected ListAccountNotifyAdapter$ViewHolder(View itemView) {
        super(itemView);
    }
}

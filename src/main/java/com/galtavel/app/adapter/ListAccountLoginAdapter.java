/*
 * Lists AccountItem rows built from the item_account_login layout. Each row shows the name, the
 * email and a letter avatar made by DisplayUtils.
 */
package com.galtavel.app.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.api.adapter.BaseAdapter;
import app.api.adapter.BaseViewHolder;
import app.format.DisplayUtils;

public class ListAccountLoginAdapter extends BaseAdapter<AccountItem, ListAccountLoginAdapter.ViewHolder> {

    @Override
    public ListAccountLoginAdapter.ViewHolder newHolder(final View view) {
        return new ListAccountLoginAdapter.ViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_account_login;
    }

    public static class ViewHolder extends BaseViewHolder<AccountItem> {

        @BindView(R.id.imgAvatar)
        public TextView imgAvatar;

        @BindView(R.id.txtName)
        public TextView txtName;

        @BindView(R.id.txtEmail)
        public TextView txtEmail;

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        public void bindItem(final AccountItem item, final int position) {
            super.bindItem(item, position);
            txtName.setText(item.getName());
            txtEmail.setText(item.getEmail());

            // The avatar letter comes from the name while its background comes from the email, so
            // accounts sharing a name can still get different backgrounds.
            String initial = DisplayUtils.getInitial(item.getName());
            imgAvatar.setText(initial);
            int drawable = DisplayUtils.getAvatarDrawable(item.getEmail());
            imgAvatar.setBackgroundResource(drawable);
        }
    }
}

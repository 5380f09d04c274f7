/*
 * Lists accounts for widget setup, each with a radio button. BaseAdapter handles the list, while
 * this class supplies the row layout and a holder that binds one SettingState. Check changes are
 * passed on as click events that carry the state.
 */
package com.galtavel.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;

import app.api.adapter.BaseAdapter;
import app.api.adapter.BaseViewHolder;
import com.galtavel.app.data.model.item.AccountItem;
import app.format.DisplayUtils;
import app.setting.presenter.SettingState;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

public class ConfigWidgetEmailAdapter extends BaseAdapter<SettingState, ConfigWidgetEmailAdapter.ViewHolder> {

    @Override
    public ConfigWidgetEmailAdapter.ViewHolder newHolder(View itemView) {
        return new ConfigWidgetEmailAdapter.ViewHolder(itemView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_account_widget_email;
    }

    public static class ViewHolder extends BaseViewHolder<SettingState> {

        @BindView(R.id.txtEmail)
        public TextView tvEmail;

        @BindView(R.id.rbEmail)
        public RadioButton rbSelectEmail;

        @BindView(R.id.accountIndicator)
        public ImageView accountIndicator;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindItem(SettingState item, int position) {
            super.bindItem(item, position);
            AccountItem accountItem = item.getAccount();
            final String email = accountItem.getEmail();

            // The unified inbox entry has no account color, so its indicator is hidden. Every
            // other account gets a color derived from its email.
            if ("unified_inbox_id".equals(accountItem.getId())) {
                accountIndicator.setVisibility(View.GONE);
            } else {
                accountIndicator.setVisibility(View.VISIBLE);
                int color = DisplayUtils.resolveAvatarColor(email);
                accountIndicator.setBackgroundColor(color);
            }

            tvEmail.setText(email);

            // The listener is detached first, so the setChecked below does not fire a click event
            // when a recycled row is rebound.
            rbSelectEmail.setOnCheckedChangeListener(null);
            rbSelectEmail.setChecked(item.isSelected());
            rbSelectEmail.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // Runs on both checking and unchecking, and forwards the whole state with code
                // 12345 whenever a listener is set.
                if (listener != null) dispatchClickWithItem(12345, item);
            });
        }

    }
}

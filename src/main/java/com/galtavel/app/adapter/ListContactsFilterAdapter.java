/*
 * Shows one row per SettingState, with a checkbox and an email, and lets the user turn a contact
 * filter on or off for that account. bindView fills the row and dims rows whose state is not
 * visible. Its click handler flips the filter flag stored through AccountManager2, mirrors the
 * flag in the checkbox and then tells the optional OnFilterChangeListener which position was
 * toggled.
 */
package com.galtavel.app.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.common.adapter.BaseListAdapter;
import app.format.AccountManager2;
import app.format.ThemeUtils;
import app.setting.presenter.SettingState;

import java.util.List;

public class ListContactsFilterAdapter extends BaseListAdapter<SettingState,ListContactsFilterAdapter.ViewHolder> {



    public class ViewHolder extends BaseListAdapter.ViewHolder<SettingState> {


        @BindView(R.id.llFilter)
        public LinearLayout llFilter;
        @BindView(R.id.txtEmail)
        public TextView txtEmail;
        @BindView(R.id.cbEmail)
        public CheckBox cb;


        public ViewHolder(View itemView) {
            super(itemView);

        }

    }

    public OnFilterChangeListener changeListener = null;

    public ListContactsFilterAdapter(List<SettingState> data, int defItemLayoutId) {
        super(data, defItemLayoutId);
    }

    @Override
    public void bindView(ViewHolder holder, SettingState s, int position) {
        holder.cb.setChecked(s.isSelected());

        // view type 2 is the local contacts entry
        if(s.getAccount().viewType!=2)
            holder.txtEmail.setText(s.getAccount().getEmail());
        else
            holder.txtEmail.setText(R.string.local_contact);
        // Both branches below use this same color, so visible and hidden rows differ only in
        // enabled state and alpha.
        int mcolor = ThemeUtils.resolveThemeAttr(holder.llFilter.getContext(), R.attr.black_white);

        if(s.isVisible())
        {
            holder.llFilter.setEnabled(true);
            holder.txtEmail.setTextColor(mcolor);
            holder.txtEmail.setAlpha(1.0f);
            holder.cb.setAlpha(1.0f);
        }
        else
        {
            // A disabled row does not react to taps, so the click handler set below stays idle
            // until the row is bound as visible again.
            holder.llFilter.setEnabled(false);
            holder.txtEmail.setTextColor(mcolor);
            holder.txtEmail.setAlpha(0.3f);
            // The checkbox is dimmed only in theme mode 1. In any other mode it stays opaque while
            // the text fades.
            if(ThemeUtils.getThemeMode()== 1)
                holder.cb.setAlpha(0.3f);
            else
                holder.cb.setAlpha(1.0f);
        }
        holder.llFilter.setOnClickListener(view -> {
            boolean enabled = true;


            // The local entry stores its flag under "local_id" and an account stores it under its
            // id. For any other view type nothing is stored and the box is left as is, but the
            // listener is still notified.
            switch (s.getAccount().viewType)
            {
                case 2:

                    // Reads the stored flag and writes back its inverse. For example, a stored
                    // true becomes false and the box is unchecked.
                    enabled = !AccountManager2.isAccountFilterEnabled("local_id");
                    AccountManager2.setAccountFilter("local_id", enabled);
                    holder.cb.setChecked(enabled);
                    break;

                case 1:
                    enabled = !AccountManager2.isAccountFilterEnabled(s.getAccount().getId());
                    AccountManager2.setAccountFilter(s.getAccount().getId(), enabled);
                    holder.cb.setChecked(enabled);
                    break;
            }

            if(changeListener!=null)
                changeListener.onItemToggled(position);

        });
    }

    @Override
    public ViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    public void setChangeListener(OnFilterChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public  interface OnFilterChangeListener{
        void onItemToggled(int position);
    }
}

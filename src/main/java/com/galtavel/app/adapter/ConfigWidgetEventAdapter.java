/*
 * Lists accounts for widget setup, each with an expandable list of its calendars. Each bind
 * rebuilds the calendar rows from WidgetAgendaData. The checkboxes and the expand toggle write
 * straight back into that data, as isChecked per calendar and showAll per account, so whoever
 * holds the list reads the choices from the same objects.
 */
package com.galtavel.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import app.api.adapter.BaseAdapter;
import app.api.adapter.BaseViewHolder;
import app.format.DisplayUtils;
import app.widget.event.WidgetAgendaData;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

public class ConfigWidgetEventAdapter extends BaseAdapter<WidgetAgendaData, ConfigWidgetEventAdapter.ViewHolder> {

    @Override
    public ConfigWidgetEventAdapter.ViewHolder newHolder(View itemView) {
        return new ConfigWidgetEventAdapter.ViewHolder(itemView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_account_widget;
    }

    public static class ViewHolder extends BaseViewHolder<WidgetAgendaData> {

        @BindView(R.id.txtEmail)
        public TextView tvEmail;

        @BindView(R.id.iv_arrow)
        public ImageView ivArrow;

        @BindView(R.id.ll_calendar)
        public LinearLayout llCalendar;

        @BindView(R.id.iv_status)
        public ImageView ivStatus;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindItem(WidgetAgendaData item, int position) {
            super.bindItem(item, position);
            // showAll sets both the arrow direction and whether the calendar list is visible,
            // matching what expand sets on click.
            if (item.showAll) {
                ivArrow.setImageResource(R.drawable.ic_arrow_up);
                llCalendar.setVisibility(View.VISIBLE);
            } else {
                ivArrow.setImageResource(R.drawable.ic_arrow_down);
                llCalendar.setVisibility(View.GONE);
            }
            tvEmail.setText(item.account.getEmail());
            // The rows are cleared before new ones are added, so a recycled holder does not keep
            // the previous account's calendars.
            llCalendar.removeAllViews();
            for (int i = 0; i < item.calendars.size(); i++) {

                View calendarView = createCalendarView(LayoutInflater.from(context), llCalendar, item, i);
                llCalendar.addView(calendarView);
            }

            int color = DisplayUtils.getAvatarDrawable(item.account.getEmail());
            ivStatus.setImageResource(color);
        }

        /**
         * Builds the row for calendars.get(position). Here position indexes the account's calendar
         * list, not the adapter.
         */
        public final View createCalendarView(LayoutInflater inflater, ViewGroup parent, WidgetAgendaData item, int position) {
            View calendarView = inflater.inflate(R.layout.item_calendar_widget, parent, false);
            ImageView itemLineStatus = calendarView.findViewById(R.id.iv_status);
            TextView tvCalendarName = calendarView.findViewById(R.id.txtCalendarName);
            CheckBox cbCalendar = calendarView.findViewById(R.id.cbCalendar);

            // A default calendar takes both its color key and its label from the account email.
            // Other calendars use their id for the color and their name for the label.
            int color = DisplayUtils.getAvatarDrawable(item.calendars.get(position).calendar.isDefaultCalendar ? item.account.getEmail() : item.calendars.get(position).calendar.id);
            itemLineStatus.setBackgroundResource(color);

            tvCalendarName.setText(item.calendars.get(position).calendar.isDefaultCalendar ? item.account.getEmail() : item.calendars.get(position).calendar.name);
            cbCalendar.setOnCheckedChangeListener(null);
            cbCalendar.setChecked(item.calendars.get(position).isChecked);
            // The listener is attached after setChecked, so the initial state is not echoed back.
            // Each lambda captures its own position, so a checkbox updates only its own calendar's
            // isChecked.
            cbCalendar.setOnCheckedChangeListener((buttonView, isChecked) -> item.calendars.get(position).isChecked = isChecked);

            return calendarView;
        }

        @OnClick(R.id.ll_parent)
        public void expand(View view) {
            if (item.showAll) {
                item.showAll = false;
                llCalendar.setVisibility(View.GONE);
                ivArrow.setImageResource(R.drawable.ic_arrow_down);
            } else {
                item.showAll = true;
                llCalendar.setVisibility(View.VISIBLE);
                ivArrow.setImageResource(R.drawable.ic_arrow_up);
            }
        }
    }
}

/*
 * Lays out day header cells for a calendar, one per DayItem, each showing its title and subtitle.
 * The cell width comes from the calendar mode fixed at construction, and the day number is
 * restyled per item as all-day, plain or selected. Every cell's tap is dispatched with code 4001
 * through the base holder.
 */
package com.galtavel.app.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.galtavel.app.mvp.BaseActivity;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.event.model.DayItem;
import app.api.adapter.BaseAdapter;
import app.api.adapter.BaseViewHolder;
import app.format.DayViewUtils;
import app.format.ThemeUtils;

public class HeaderDayAdapter extends BaseAdapter<DayItem, HeaderDayAdapter.ViewHolder> {

    /**
     * Fixed at construction. bindItem reads it to pick the width source and to decide whether
     * selection is highlighted.
     */
    public DayViewUtils.CalendarMode viewMode;
    public BaseActivity activity;

    public HeaderDayAdapter(BaseActivity activity, DayViewUtils.CalendarMode viewMode) {
        this.activity = activity;
        this.viewMode = viewMode;
    }

    @Override
    public ViewHolder newHolder(final View view) {
        return new ViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_day_of_month_header;
    }

    /**
     * An inner, non-static class, so bindItem can read viewMode and activity from the adapter.
     */
    public class ViewHolder extends BaseViewHolder<DayItem> {

        @BindView(R.id.tv_name_day)
        public TextView tvNameDay;

        @BindView(R.id.tv_day_of_month)
        public TextView tvDayOfMonth;

        @BindView(R.id.rl_parent)
        public RelativeLayout parent;

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        public void bindItem(final DayItem item, final int position) {
            super.bindItem(item, position);

            tvNameDay.setText(item.getTitle());
            tvDayOfMonth.setText(item.getSubtitle());

            int width;
            // DAY and any other mode measure the day view, and only WEEK uses the column size.
            switch (viewMode) {
                case DAY:
                    width = DayViewUtils.getDayViewSize(activity, DayViewUtils.ViewDimension.WIDTH);
                    break;
                case WEEK:
                    width = DayViewUtils.getColumnSize(activity, DayViewUtils.ViewDimension.WIDTH);
                    break;
                default:
                    width = DayViewUtils.getDayViewSize(activity, DayViewUtils.ViewDimension.WIDTH);
                    break;
            }
            // one header cell per day of the week
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) parent.getLayoutParams();
            // Example: a width of 700 px gives 100 px cells, and integer division drops the
            // remainder, so 705 also gives 100.
            params.width = (int) (width / 7);
            parent.setLayoutParams(params);

            // These checks are not exclusive cases. All-day gets the outlined oval whatever the
            // selection, and an unselected normal day is reset to transparent. A selected normal
            // day gets the blue oval except in WEEK mode, where it matches no branch and its style
            // is left unchanged.
            if (item.isAllDay()) {
                tvDayOfMonth.setBackgroundResource(R.drawable.oval_stroke);
                tvDayOfMonth.setTextColor(ThemeUtils.resolveThemeAttr(activity, R.attr.black_white));
                tvDayOfMonth.setTypeface(ThemeUtils.getSemiBoldTypeface(activity));
            }
            if (!item.isAllDay() && !item.isSelected()) {
                tvDayOfMonth.setBackgroundResource(android.R.color.transparent);
                tvDayOfMonth.setTextColor(ThemeUtils.resolveThemeAttr(activity, R.attr.black_white));
                tvDayOfMonth.setTypeface(ThemeUtils.getRegularTypeface(activity));
            }
            if (item.isSelected() && !item.isAllDay() && viewMode != DayViewUtils.CalendarMode.WEEK) {
                tvDayOfMonth.setBackgroundResource(R.drawable.ovel_blue);
                tvDayOfMonth.setTextColor(ContextCompat.getColor(activity, android.R.color.white));
                tvDayOfMonth.setTypeface(ThemeUtils.getRegularTypeface(activity));
            }
            // A new listener is set on every bind and replaces the previous one on the recycled
            // view.
            itemView.setOnClickListener(view -> dispatchClick(4001));
        }
    }
}

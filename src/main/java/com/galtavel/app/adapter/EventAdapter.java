/*
 * Shows calendar events as RecyclerView rows, grouped under sticky date headers. The adapter owns
 * the item list, and rows are matched by each item's id for updates and removals. The sticky
 * header support asks for a header id per position, and items with the same headId fall under one
 * header. Each row holder gets the click listener and status flag once, when it is created. At
 * bind time it also gets a calendar name looked up through colorMap and the adapter-wide indented
 * flag. Header holders turn headId seconds into a date label and single out today, yesterday and
 * tomorrow.
 */
package com.galtavel.app.adapter;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galtavel.app.data.model.item.EventItem;
import com.galtavel.app.util.GlobalUtils;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.api.adapter.BaseViewHolder;
import app.api.callback.ListItemCallbacks;
import app.format.DateTimeUtils;
import app.format.DisplayUtils;
import app.format.ThemeUtils;
import app.widget.sticky.StickyHeaderAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EventAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyHeaderAdapter< RecyclerView.ViewHolder > {
    public List< EventItem > items = new ArrayList<>();
    public ListItemCallbacks listener;
    /**
     * Read through DisplayUtils.getCalendarName on every row bind; nothing in this class puts
     * entries into it.
     */
    public HashMap< String, String > colorMap = new HashMap<>();
    /**
     * indented is read on every bind, while statusVisible is copied into a holder only when that
     * holder is created.
     */
    public boolean indented, statusVisible;

    public EventAdapter() {
        // Stable ids must be declared before the adapter gets observers, because RecyclerView
        // rejects the change after that; the ids come from getItemId below.
        setHasStableIds(true);
        indented = true;
    }

    public EventAdapter(boolean indented) {
        setHasStableIds(true);
        this.indented = indented;
    }

    /**
     * Appends the new items and redraws the whole list, since no changed range is reported.
     */
    public void addItems( List< EventItem > list ) {
        items.addAll( list );
        notifyDataSetChanged();
    }

    /**
     * Clearing first and then appending gives a single full refresh, because only addItems
     * notifies.
     */
    public void replaceItems(List< EventItem > list) {
        items.clear();
        addItems(list);
    }

    public EventItem getItem(int position) {
        return items.get(position);
    }

    /**
     * Replaces the item whose id matches and redraws only that row. An item whose id is not in the
     * list is ignored.
     */
    public void updateItem(EventItem item) {
        int index = indexOfItemId(item.id);
        if (index != -1) {
            items.set(index, item);
            notifyItemChanged(index);
        }
    }

    /**
     * Returns false and changes nothing when no row has this id.
     */
    public boolean removeItemById(String id) {
        int index = indexOfItemId(id);
        if (index != -1) {
            items.remove(index);
            notifyItemRemoved(index);
            return true;
        }
        return false;
    }

    /**
     * A linear scan that returns the first match or -1. Every stored item needs a non-null id,
     * because equals is called on the stored id; a null argument simply never matches.
     */
    public final int indexOfItemId(String id) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).id.equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Like the status flag, the listener is handed to holders in onCreateViewHolder, so set it
     * before rows are first created.
     */
    public void setListener( ListItemCallbacks listener ) {
        this.listener = listener;
    }

    /**
     * Only holders created after this call see the new value; existing holders keep theirs, and
     * nothing is redrawn.
     */
    public void setStatusVisible(boolean statusVisible) {
        this.statusVisible = statusVisible;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The row's stable id is the item's hashCode, so it depends on how EventItem defines
        // hashCode.
        return getItem( position ).hashCode();
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, int position ) {
        EventItem item = getItem( position );
        // The resolved calendar name is later turned into the status icon by the holder.
        String colorId = DisplayUtils.getCalendarName( item, colorMap );
        ( ( ViewHolder ) holder ).bindEventItem(item, position, colorId, indented);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
        // Every row uses this one layout and holder class, which the cast in onBindViewHolder
        // relies on.
        ViewHolder holder = new ViewHolder( LayoutInflater.from( parent.getContext() ).inflate( R.layout.item_event, parent, false ) );
        holder.setListener(listener);
        holder.setStatusVisible(statusVisible);
        // view type that OnClick requires before reporting a click
        holder.setViewType( 7001 );
        return holder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder( ViewGroup parent ) {
        return new ViewHeaderHolder( LayoutInflater.from( parent.getContext() ).inflate( R.layout.item_header_event, parent, false ) );
    }

    @Override
    public void onBindHeaderViewHolder( RecyclerView.ViewHolder holder, int position ) {
        ( ( ViewHeaderHolder ) holder ).bindItem( getItem( position ), position );
    }

    @Override
    public long getHeaderId( int position ) {
        // The header id is the item's headId, which the header holder also reads as a time in
        // seconds. Positions with equal headId values report the same header id.
        EventItem item = getItem( position );
        return item.headId;
    }

    public static class ViewHeaderHolder extends BaseViewHolder< EventItem > {
        @BindView( R.id.iv_center )
        public ImageView ivCenter;
        @BindView( R.id.tv_date_name )
        public TextView tvDateName;
        @BindView( R.id.tv_date )
        public TextView tvDate;

        public ViewHeaderHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindItem(EventItem item, int position) {
            super.bindItem(item, position);

            // headId is in seconds, so it is scaled to milliseconds for DateUtils. Today's header
            // gets the primary color, semi-bold text and the blue dot.
            if (DateUtils.isToday(item.headId * 1000L)) {
                tvDate.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                tvDate.setTypeface(ThemeUtils.getSemiBoldTypeface(context));
                tvDateName.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                tvDateName.setTypeface(ThemeUtils.getSemiBoldTypeface(context));
                ivCenter.setBackgroundResource(R.drawable.point_center_event_header_agenda_blue);
            } else {
                // Any other day gets the theme's header text color and the gray dot.
                tvDate.setTextColor(ThemeUtils.resolveThemeAttr(context, R.attr.text_header_event_day_in_list));
                tvDateName.setTextColor(ThemeUtils.resolveThemeAttr(context, R.attr.text_header_event_day_in_list));
                ivCenter.setBackgroundResource(R.drawable.point_center_event_header_agenda_gray);
            }

            // Today, tomorrow and yesterday keep the name label and dot visible and format the
            // date with dateYear. Any other day is formatted with formatLongDay. headId is cast to
            // int for formatSeconds.
            if (DateUtils.isToday(item.headId * 1000L) || DateTimeUtils.isTomorrow(item.headId * 1000L) || DateTimeUtils.isYesterday(item.headId * 1000L)) {
                tvDateName.setVisibility(View.VISIBLE);
                ivCenter.setVisibility(View.VISIBLE);
                tvDate.setText(DateTimeUtils.formatSeconds((int) item.headId, DateTimeUtils.dateYear(context)));
            } else {
                tvDate.setText(DateTimeUtils.formatSeconds((int) item.headId, DateTimeUtils.formatLongDay(context)));
            }

            // These three checks match different days, so at most one of them sets the name.
            if (DateUtils.isToday(item.headId * 1000L)) {
                tvDateName.setText(R.string.text_today);
            }
            if (DateTimeUtils.isYesterday(item.headId * 1000L)) {
                tvDateName.setText(R.string.text_yesterday);
            }
            if (DateTimeUtils.isTomorrow(item.headId * 1000L)) {
                tvDateName.setText(R.string.text_tomorrow);
            }
        }
    }

    public static class ViewHolder extends BaseViewHolder< EventItem > {
        @BindView( R.id.iv_status )
        public ImageView ivStatus;
        @BindView( R.id.tv_title )
        public TextView tvTitle;
        @BindView( R.id.tv_time )
        public TextView tvTime;
        @BindView( R.id.iv_attendee )
        public ImageView ivAttendee;
        @BindView( R.id.tv_attendee )
        public TextView tvAttendee;
        @BindView( R.id.iv_schedule )
        public ImageView ivSchedule;
        @BindView( R.id.ll_address )
        public LinearLayout llAddress;
        @BindView( R.id.tv_address )
        public TextView tvAddress;
        @BindView(R.id.ll_subject)
        public View llSubject;
        @BindView(R.id.ll_attendee)
        public View llAttendee;
        @BindView(R.id.ll_no_event)
        public View llNoEvent;

        public boolean statusVisible;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @OnClick( R.id.ll_view )
        public void OnClick( View v ) {
            // A click is reported only when a listener is set, the holder has the 7001 view type
            // given in onCreateViewHolder, and the item is a real event. Placeholder rows report
            // nothing.
            if ( listener != null && viewType == 7001 && !( ( EventItem ) item ).isNoEvent ) {
                listener.onItemClick( 7001, item, v, position );
            }
        }

        public void bindEventItem(EventItem item, int position, String colorName, boolean indented) {
            // The base holder also receives the calendar name and the indent flag.
            super.bindItemWithFlag(item, position, colorName, indented);

            // A placeholder item hides the subject, attendee and address blocks and shows only the
            // no-event view. The other branch shows them again, which matters because holders are
            // recycled between item kinds.
            if(item.isNoEvent){
                llSubject.setVisibility(View.GONE);
                llAttendee.setVisibility(View.GONE);
                llAddress.setVisibility(View.GONE);
                llNoEvent.setVisibility(View.VISIBLE);
            }else {
                llSubject.setVisibility(View.VISIBLE);
                llAttendee.setVisibility(View.VISIBLE);
                llNoEvent.setVisibility(View.GONE);

                tvTitle.setText(item.subject);

                ivStatus.setVisibility(statusVisible ? View.VISIBLE : View.GONE);
                ivStatus.setImageResource(DisplayUtils.getAvatarDrawable(colorName));

                // All-day events show a fixed label. Otherwise, if start and end fall on the same
                // day, for example 9:00 to 10:30, only the two clock times are shown. An event
                // that runs past midnight shows both month-day dates instead.
                if (item.isAllDay) {
                    tvTime.setText(DisplayUtils.getAppString(R.string.text_all_day));
                } else {
                    if (DateTimeUtils.startOfDaySeconds(item.start.getTimeInSecond()) == DateTimeUtils.startOfDaySeconds(item.end.getTimeInSecond())) {
                        tvTime.setText(DateTimeUtils.formatSecondsTime(item.start.getTimeInSecond()) + " - " + DateTimeUtils.formatSecondsTime(item.end.getTimeInSecond()));
                    } else {
                        tvTime.setText(DateTimeUtils.formatSeconds(item.start.getTimeInSecond(), DateTimeUtils.monthDay(context)) + " - " + DateTimeUtils.formatSeconds(item.end.getTimeInSecond(), DateTimeUtils.monthDay(context)));
                    }
                }

                GlobalUtils.setAttendeeSummary(tvAttendee, item.attendees, true);

                // The attendee icon follows statusVisible, not whether the event has attendees.
                // The reminder icon shows only when isReminderOn is set.
                ivAttendee.setVisibility(statusVisible ? View.VISIBLE : View.GONE);
                ivSchedule.setVisibility(item.isReminderOn ? View.VISIBLE : View.GONE);

                if (item.location != null) {
                    llAddress.setVisibility(View.VISIBLE);
                    // Only this second call decides the result: the address row is visible only
                    // when statusVisible is set and the location's display name is non-empty.
                    llAddress.setVisibility(statusVisible && !TextUtils.isEmpty(item.location.displayName) ? View.VISIBLE : View.GONE);
                    tvAddress.setText(item.location.displayName);
                } else {
                    llAddress.setVisibility(View.GONE);
                }

                // Non-indented lists set the start margin of the address and attendee blocks to
                // zero.
                if (!indented) {
                    LinearLayout.LayoutParams paramsAddress = (LinearLayout.LayoutParams) llAddress.getLayoutParams();
                    paramsAddress.setMarginStart(0);
                    llAddress.setLayoutParams(paramsAddress);

                    LinearLayout.LayoutParams paramsAttendee = (LinearLayout.LayoutParams) llAttendee.getLayoutParams();
                    paramsAttendee.setMarginStart(0);
                    llAttendee.setLayoutParams(paramsAttendee);
                }
            }
        }

        /**
         * Called from onCreateViewHolder; bindEventItem reads the value on every bind.
         */
        public void setStatusVisible(boolean statusVisible) {
            this.statusVisible = statusVisible;
        }
    }
}

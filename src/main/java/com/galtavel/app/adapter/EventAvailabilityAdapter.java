/*
 * Lists events for an availability view, mixing date header rows and event rows in one flat list
 * on top of BaseAdapter. Items flagged isHeader get view type 0 and the header layout; all others
 * get type 1 and the event layout. Binding picks the holder by its class and then passes control
 * to BaseAdapter. Event rows show a time range, a color icon for the item's calendar and the
 * subject. Headers show the long-form date of headId.
 */
package com.galtavel.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.galtavel.app.data.model.item.EventItem;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.api.adapter.BaseAdapter;
import app.api.adapter.BaseViewHolder;
import app.api.callback.ListItemCallbacks;
import app.format.DateTimeUtils;
import app.format.DisplayUtils;

public class EventAvailabilityAdapter extends BaseAdapter< EventItem, EventAvailabilityAdapter.ViewHolder> {

    public ListItemCallbacks listener;

    @Override
    public void setListener(ListItemCallbacks listener) {
        super.setListener(listener);
        this.listener = listener;
    }

    @Override
    public void bindViewHolderAt(RecyclerView.ViewHolder holder, int position) {
        // Choosing by holder class matches the view types from getItemViewType, and BaseAdapter's
        // own binding runs after the row's.
        if ( holder instanceof ViewHeaderHolder ) {
            ( ( ViewHeaderHolder ) holder ).bindItem( getItemAt( position ), position );
        } else if ( holder instanceof ViewHolder ) {
            ( ( ViewHolder ) holder ).bindItem( getItemAt( position ), position );
        }
        super.bindViewHolderAt( holder, position );
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from( parent.getContext() );

        // 0 and 1 are the only values getItemViewType returns; any other type leaves holder null.
        if ( viewType == 0 ) {
            View view = inflater.inflate( R.layout.item_header_event_availability, parent, false );
            holder = new ViewHeaderHolder( view );
        }
        else if ( viewType == 1 ) {
            View view = inflater.inflate( R.layout.item_event_availability, parent, false );
            holder = new ViewHolder( view );
        }

        if ( holder != null ) {
            ( ( BaseViewHolder ) holder ).setListener( listener );
        }

        return holder;
    }

    @Override
    public ViewHolder newHolder(View inflate) {
        return new ViewHolder( inflate );
    }

    @Override
    public int getItemViewType(int position) {
        return getItemAt( position ).isHeader ? 0 : 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_event_availability;
    }

    public static class ViewHeaderHolder extends BaseViewHolder< EventItem > {

        @BindView( R.id.txtDate )
        public TextView tvDate;

        public ViewHeaderHolder(View view) {
            super( view );
        }

        @Override
        public void bindItem( EventItem item, int position ) {
            super.bindItem( item, position );
            // headId holds seconds and is cast to int for formatSeconds.
            tvDate.setText( DateTimeUtils.formatSeconds( ( int ) item.headId, DateTimeUtils.formatLongDay( context ) ) );
        }
    }

    public static class ViewHolder extends BaseViewHolder< EventItem > {

        @BindView( R.id.txtEventTime )
        public TextView txtEventTime;
        @BindView( R.id.imgAccountColor )
        public ImageView imgAccountColor;
        @BindView( R.id.txtEventSubject )
        public TextView txtEventSubject;

        public ViewHolder(View itemView) {
            super( itemView );
        }

        @Override
        public void bindItem( EventItem item, int position ) {
            super.bindItem( item, position );

            // Same-day events show one time range. An all-day event that ends at the next
            // midnight, say Monday 00:00 to Tuesday 00:00, has its end moved back one second to
            // Monday 23:59:59, so it reads as a single day. Anything longer shows both month-day
            // dates.
            if ( DateTimeUtils.startOfDaySeconds( item.start.getTimeInSecond() ) == DateTimeUtils.startOfDaySeconds( item.end.getTimeInSecond() ) ) {
                txtEventTime.setText( DateTimeUtils.formatTimeRange( context, item.start.getTimeInSecond(), item.end.getTimeInSecond() ) );
            } else if ( item.isAllDay && DateTimeUtils.startOfDaySeconds( item.start.getTimeInSecond() ) == DateTimeUtils.startOfDaySeconds( item.end.getTimeInSecond() - 1 ) ) {
                txtEventTime.setText( DateTimeUtils.formatTimeRange( context, item.start.getTimeInSecond(), item.end.getTimeInSecond() - 1 ) );
            } else {
                txtEventTime.setText( DateTimeUtils.formatSeconds( item.start.getTimeInSecond(), DateTimeUtils.monthDay( context ) ) + " - " + DateTimeUtils.formatSeconds( item.end.getTimeInSecond(), DateTimeUtils.monthDay( context ) ) );
            }

            // The calendar name is looked up with a null color map here, while EventAdapter passes
            // its colorMap.
            int colorId = DisplayUtils.getAvatarDrawable( DisplayUtils.getCalendarName( item, null ) );
            imgAccountColor.setImageResource( colorId );

            txtEventSubject.setText( item.subject );
        }
    }
}

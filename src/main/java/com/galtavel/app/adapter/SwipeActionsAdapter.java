/*
 * Lists swipe actions as rows with an icon, a title and a radio image; tapping a row makes it the
 * one selected action. bindViewHolderAt replaces the default binding so that each holder receives
 * the adapter and the whole list. The click handler needs both to clear the other rows and redraw
 * them.
 */
package com.galtavel.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.galtavel.mailcalendarforhotmailandoutlook.R;

import e.e.a.j.i.swipeactions.SwipeAction;
import app.api.adapter.BaseAdapter;
import app.api.adapter.BaseViewHolder;

import java.util.List;

public class SwipeActionsAdapter extends BaseAdapter<SwipeAction, SwipeActionsAdapter.ViewHolder> {

    @Override
    public void bindViewHolderAt(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.bindAction(this, getItems(), position);
    }

    @Override
    public ViewHolder newHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_swipe_action;
    }

    public static class ViewHolder extends BaseViewHolder<SwipeAction> {
        @BindView(R.id.iconSwipe)
        public ImageView iconSwipe;
        @BindView(R.id.txtTitleSwipe)
        public TextView txtTitleSwipe;
        @BindView(R.id.cbSwipe)
        public ImageView cbSelectSwipe;
        @BindView(R.id.itemSwipe)
        public RelativeLayout itemSwipe;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The selected flag on each SwipeAction is the only selection state, and the radio image
         * is redrawn from it on every bind.
         */
        public void bindAction(BaseAdapter adapter, List<SwipeAction> list, int position) {
            super.bindItem(list.get(position), position);

            iconSwipe.setImageResource(list.get(position).getIconResId());
            txtTitleSwipe.setText(list.get(position).getTitle());
            cbSelectSwipe.setImageResource(list.get(position).isSelected() ? R.drawable.ic_radio_checked : R.drawable.ic_radio_unchecked);

            // only one swipe action can be selected at a time
            itemSwipe.setOnClickListener(view -> {
                // The handler changes the shared list in place. notifyDataSetChanged then rebinds
                // every row, so the old selection's radio image turns off too. position is the
                // value captured when this row was bound.
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setSelected(false);
                }
                list.get(position).setSelected(true);
                adapter.notifyDataSetChanged();
            });
        }
    }
}

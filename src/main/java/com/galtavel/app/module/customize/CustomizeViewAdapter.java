/*
 * Lists folders so the user can reorder them by dragging and hide or show each one with a
 * checkbox, editing the FolderItem objects in mItems in place. bindItem shows a folder's name and
 * its inverse hidden flag, and picks the row background from the holder's itemState. Reordering
 * runs through m, which tests the touch against btnDrag, and then j, which moves the item in
 * mItems; c and b rebind every row afterwards.
 */
package com.galtavel.app.module.customize;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;

import androidx.core.view.ViewCompat;

import com.galtavel.app.data.model.item.FolderItem;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.api.adapter.BaseAdapter;
import app.api.adapter.BaseViewHolder;
import app.format.ThemeUtils;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemViewHolder;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;

import java.util.List;

public class CustomizeViewAdapter extends BaseAdapter<FolderItem, CustomizeViewAdapter.ViewHolder> implements DraggableItemAdapter<CustomizeViewAdapter.ViewHolder> {

    /**
     * Stable ids come from getItemId, so each FolderItem's itemId must be unique in the list.
     */
    public CustomizeViewAdapter() {
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        return getItems().get(position).itemId;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_customize_view;
    }

    @Override
    public ViewHolder newHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean hit) {
        notifyDataSetChanged();
    }

    @Override
    public boolean onCheckCanStartDrag(ViewHolder viewHolder, int position, int x, int y) {
        final View view = viewHolder.rootView;
        // x and y are relative to the row's parent; subtracting the row's left/top plus its
        // u.I/u.J values (+0.5, then truncated) makes them row-local. Example: left 10 and u.I 3.4
        // give 10 + (int) 3.9 = 13, so x 50 becomes 37.
        int offsetX = view.getLeft() + (int) (ViewCompat.getTranslationX(view) + 0.5f);
        int offsetY = view.getTop() + (int) (ViewCompat.getTranslationY(view) + 0.5f);
        // a drag may only start from the drag handle
        boolean result = isPointInView(viewHolder.btnDrag, x - offsetX, y - offsetY);
        if (result) {
            FrameLayout viewDragging = viewHolder.rootView;
            if (viewDragging != null) {
                int color = ThemeUtils.resolveThemeAttr(viewDragging.getContext(), R.attr.bg_item_dragging_active_state);
                viewHolder.rootView.setBackgroundColor(color);
            }
        }
        return result;
    }

    // checks whether the point lies inside the view's bounds shifted by its offsets
    public boolean isPointInView(View view, int x, int y) {
        int offsetViewBoundX = (int) (ViewCompat.getTranslationX(view) + 0.5f);
        int offsetViewBoundY = (int) (ViewCompat.getTranslationY(view) + 0.5f);
        int left = view.getLeft() + offsetViewBoundX;
        int right = view.getRight() + offsetViewBoundX;
        int top = view.getTop() + offsetViewBoundY;
        int bottom = view.getBottom() + offsetViewBoundY;
        return x >= left && x <= right && y >= top && y <= bottom;
    }

    @Override
    public void onItemDragStarted(int fromPosition) {
        notifyDataSetChanged();
    }

    @Override
    public boolean onCheckCanDrop(int fromPosition, int toPosition) {
        return true;
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(ViewHolder viewHolder, int position) {
        return null;
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) {
            return;
        }

        // Example: [A,B,C,D] moved from 0 to 2 becomes [B,C,D] and then [B,C,A,D], which is what
        // notifyItemMoved(0, 2) reports.
        FolderItem item = getItems().remove(fromPosition);
        getItems().add(toPosition, item);
        notifyItemMoved(fromPosition, toPosition);
    }

    public void setItems(List<FolderItem> items) {
        getItems().clear();
        getItems().addAll(items);
        notifyDataSetChanged();
    }

    public static class ViewHolder extends BaseViewHolder<FolderItem> implements DraggableItemViewHolder {

        /**
         * Setting a drawable to this zero-length state array clears any pressed, focused or other
         * state it held.
         */
        public static final int[] EMPTY_STATE = new int[0];

        @BindView(R.id.rootView)
        public FrameLayout rootView;
        @BindView(R.id.btnDrag)
        public View btnDrag;
        @BindView(R.id.cbSelect)
        public CheckBox cbSelect;
        @BindView(R.id.txtName)
        public TextView txtName;

        public int itemState;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindItem(FolderItem item, int position) {
            super.bindItem(item, position);
            txtName.setText(item.displayName);
            // The checkbox means visible, hence the inversion here and again in onCheckedChanged.
            cbSelect.setChecked(!item.isHidden);
            int state = getDragStateFlags();
            // pick the background from the drag state flags
            boolean updateBg = (0x80000000 & state) != 0;
            // The background changes only when the top bit is set; bit 2 wins over bit 1, and with
            // neither the normal drawable is used. Example: 0x80000003 picks the active drawable,
            // the day one when getThemeMode() returns 0.
            if (updateBg) {
                int bgResId = -1;
                if ((state & 2) != 0) {
                    bgResId = ThemeUtils.getThemeMode() == 0 ? R.drawable.bg_item_dragging_active_state : R.drawable.bg_item_dragging_active_state_night;
                    resetDrawableState(rootView.getForeground());
                } else if ((state & 1) != 0) {
                    bgResId = R.drawable.bg_item_dragging_state;
                } else {
                    bgResId = R.drawable.bg_item_normal_state;
                }

                rootView.setBackgroundResource(bgResId);
            }
        }

        public void resetDrawableState(Drawable drawable) {
            if (drawable != null) {
                drawable.setState(EMPTY_STATE);
            }
        }

        @Override
        public int getDragStateFlags() {
            return itemState;
        }

        @Override
        public void setDragStateFlags(int state) {
            itemState = state;
        }

        @Override
        public com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemState getDragState() {
            com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemState dragState = new com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemState();
            dragState.setFlags(itemState);
            return dragState;
        }

        @OnCheckedChanged(R.id.cbSelect)
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            // Writes into the bound FolderItem itself, so the change needs no adapter call.
            item.isHidden = !checked;
        }

    }

}

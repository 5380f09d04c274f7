/*
 * Shows calendars as a collapsible RecyclerView list, with header rows for nodes that have
 * children and selectable rows for leaf calendars. The shared items list is the flattened view:
 * expanding a group inserts its children right after it, collapsing removes that many rows, and
 * DiffUtil dispatches the change. When singleSelect is on, leaves show radio buttons and
 * selectedItem is the one chosen calendar; otherwise leaves show checkboxes.
 */
package com.galtavel.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galtavel.app.data.model.item.CalendarItem;
import app.format.DisplayUtils;
import app.ui.callback.EventCallback;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import java.util.ArrayList;
import java.util.List;

public class CalendarSelectorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A node whose children list is non-null and non-empty is a group. Identity for equals, and so
     * for indexOf on items, is the id alone.
     */
    public static class CalendarNode {

        public String id;
        public String accountEmail;

        public String name;
        public boolean expanded;
        public boolean checked;
        public boolean isDefault;
        public List<CalendarNode> children;

        /**
         * Clones each child recursively, so the copy's tree shares no nodes with the source. Here
         * children is always a list, and it is empty when the source had none.
         */
        public CalendarNode(CalendarNode o) {
            this.id = o.id;
            this.accountEmail = o.accountEmail;
            this.name = o.name;
            this.expanded = o.expanded;
            this.checked = o.checked;
            this.isDefault = o.isDefault;
            this.children = new ArrayList<>();
            if (o.children != null) {
                for (CalendarNode c : o.children) {
                    this.children.add(c.clone());
                }
            }
        }

        @Override
        public CalendarNode clone() {
            return new CalendarNode(this);
        }

        public int childCount() {
            return children == null ? 0 : children.size();
        }

        /**
         * Leaf constructor: isDefault is forced to true and children stays null, so childCount is
         * 0.
         */
        public CalendarNode(String accountEmail, String id, String name, boolean checked) {
            this.id = id;
            this.name = name;
            this.accountEmail = accountEmail;
            this.checked = checked;
            this.isDefault = true;
        }

        /**
         * The given list is kept as is, not copied, and checked starts false.
         */
        public CalendarNode(String accountEmail, String id, String name, List<CalendarNode> children) {
            this(accountEmail, id, name, false);
            this.children = children;
        }

        /**
         * isDefault comes from the item and decides, in bind, whether the swatch is keyed on the
         * name or the id.
         */
        public CalendarNode(String accountEmail, CalendarItem item, boolean checked) {
            this.id = item.id;
            this.accountEmail = accountEmail;
            this.name = item.name;
            this.checked = checked;
            this.isDefault = item.isDefaultCalendar;
        }

        @Override
        public boolean equals(@androidx.annotation.Nullable Object obj) {
            if (obj == this) return true;
            if (!(obj instanceof CalendarNode)) return false;
            // Only ids are compared, so accountEmail is ignored. A null id on this node throws.
            return this.id.equals(((CalendarNode) obj).id);
        }
    }


    /**
     * Event codes that toggle sends to the listener: 1 after a group opens and 0 after it closes.
     */
    public static int expandEvent = 1;
    public static int collapseEvent = 0;

    /**
     * The caller's list is mutated in place as groups open and close.
     */
    public final List<CalendarNode> items;
    public EventCallback<CalendarNode> listener;
    public boolean singleSelect;
    public CalendarNode selectedItem;
    public boolean colorsEnabled = true;

    public CalendarSelectorAdapter(List<CalendarNode> items) {
        this.items = items;
    }

    public final CalendarNode getItem(int index) {
        return items.get(index);
    }

    public CalendarNode getSelectedItem() {
        return selectedItem;
    }

    public void hideColors() {
        colorsEnabled = false;
    }

    public final boolean isSelectedId(String id) {
        return selectedItem != null && selectedItem.id.equals(id);
    }

    public void setListener(EventCallback<CalendarNode> listener) {
        this.listener = listener;
    }

    /**
     * A top-level group is left expanded only if one of its children has the given id. That child
     * becomes selectedItem, and the group's children are inserted right after the group. These
     * insertions are not notified to the RecyclerView.
     */
    public void expandToItem(String id) {
        for (int i = 0; i < items.size(); i++) {
            CalendarNode item = items.get(i);
            if (item.childCount() > 0) {
                for (CalendarNode node : item.children) {
                    if (node.id.equals(id)) {
                        selectedItem = node;
                        item.expanded = true;
                        items.addAll(i + 1, item.children);
                        break;
                    } else {
                        item.expanded = false;
                    }
                }
            }
        }
    }

    public void setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // 0: group row that has sub-calendars, 1: single calendar row
    @Override
    public int getItemViewType(int position) {
        return getItem(position).childCount() > 0 ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CalendarNode data = getItem(position);
        if (holder instanceof CalendarSelectorHolder) {
            ((CalendarSelectorHolder) holder).bind(data, position);
        } else if (holder instanceof CalendarSelectorGroupHolder) {
            ((CalendarSelectorGroupHolder) holder).bind(data);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        boolean isGroup = viewType == 0;
        // Group rows inflate item_calendar and leaves inflate item_calendar_sub. The group holder
        // copies the listener when it is created, so a listener set later reaches only holders
        // created afterwards.
        View view = LayoutInflater.from(context).inflate(isGroup ? R.layout.item_calendar : R.layout.item_calendar_sub, parent, false);
        return isGroup ? new CalendarSelectorGroupHolder(view, listener) : new CalendarSelectorHolder(view);
    }

    public class CalendarSelectorGroupHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.line)
        public View line;
        @BindView(R.id.text)
        public TextView text;
        @BindView(R.id.imgArrow)
        public ImageView imgArrow;
        public EventCallback<CalendarNode> listener;

        public CalendarNode item;

        public CalendarSelectorGroupHolder(View itemView, EventCallback<CalendarNode> listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.listener = listener;
        }

        public void bind(CalendarNode item) {
            this.item = item;
            // indexOf matches by id. Only the row at index 0 hides its divider line.
            int position = items.indexOf(item);
            line.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            text.setText(item.name);
            updateArrow();
        }

        public final void updateArrow() {
            imgArrow.setImageResource(item.expanded ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
        }

        @OnClick(R.id.rootView)
        public void toggle() {
            if (item.childCount() <= 0) return;

            item.expanded = !item.expanded;
            updateArrow();

            // A snapshot taken before the change, used as the old side of the diff below.
            List<CalendarNode> oldList = new ArrayList<>(items);
            if (item.expanded) {
                int position = items.indexOf(item);
                // Example: a group at index 2 with three children inserts them at 3, 4 and 5, and
                // later rows shift down by three.
                items.addAll(position + 1, item.children);
            } else {
                int position = items.indexOf(item);
                // Removing index position + 1 repeatedly takes the following rows in order, so for
                // a group at 2 with three children, indices 3 to 5 are cleared again.
                for (int i = 0; i < item.children.size(); i++) {
                    items.remove(position + 1);
                }
            }
            if (listener != null) {
                // The listener runs before the adapter is notified and receives the group's index
                // after the change.
                listener.onEventAction(item.expanded ? expandEvent : collapseEvent, items.indexOf(item), item);
            }
            // Rows are matched by reference, so nodes that stayed keep their holders and only the
            // inserted or removed children are dispatched.
            DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    return oldList.get(oldItemPosition) == items.get(newItemPosition);
                }

                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    return oldList.get(oldItemPosition) == items.get(newItemPosition);
                }

                @Override
                public int getNewListSize() {
                    return items.size();
                }

                @Override
                public int getOldListSize() {
                    return oldList.size();
                }
            }).dispatchUpdatesTo(CalendarSelectorAdapter.this);
        }
    }

    /**
     * A leaf calendar row. The state of its checkbox or radio button is written back to the node's
     * checked flag.
     */
    public class CalendarSelectorHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {

        @BindView(R.id.text)
        public TextView text;

        @BindView(R.id.checkButton)
        public CheckBox checkbox;

        @BindView(R.id.rbButton)
        public RadioButton rbButton;

        @BindView(R.id.imgColor)
        public ImageView imageColor;

        public CalendarNode item;

        public CalendarSelectorHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(CalendarNode item, int position) {
            this.item = item;
            text.setText(item.name);

            // Default calendars key the swatch on their name; other calendars key it on their id.
            if (colorsEnabled) {
                imageColor.setVisibility(View.VISIBLE);
                int avatar;
                if (item.isDefault) {
                    avatar = DisplayUtils.getAvatarDrawable(item.name);
                } else {
                    avatar = DisplayUtils.getAvatarDrawable(item.id);
                }
                imageColor.setImageResource(avatar);
            } else {
                imageColor.setVisibility(View.GONE);
            }

            if (singleSelect) {
                // In single-select mode, checked is recomputed from selectedItem, so a row rebound
                // after another row was chosen shows as unchecked.
                item.checked = isSelectedId(item.id);
                rbButton.setVisibility(View.VISIBLE);
                checkbox.setVisibility(View.GONE);
            } else {
                rbButton.setVisibility(View.GONE);
                checkbox.setVisibility(View.VISIBLE);
            }

            // The listener is detached while the state is set, so rebinding a recycled view does
            // not fire onCheckedChanged or change the selection.
            checkbox.setOnCheckedChangeListener(null);
            checkbox.setChecked(item.checked);
            checkbox.setOnCheckedChangeListener(this);

            rbButton.setOnCheckedChangeListener(null);
            rbButton.setChecked(item.checked);
            rbButton.setOnCheckedChangeListener(this);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            item.checked = isChecked;
            if (!singleSelect) return;
            // Unchecking the current selection is undone. The setChecked(true) call re-enters this
            // method with isChecked true, which selects the same item again.
            if (!isChecked && selectedItem != null && selectedItem.id.equals(item.id)) {
                buttonView.setChecked(true);
                return;
            }
            CalendarNode old = selectedItem;
            selectedItem = item;
            if (old == null) return;
            // Example: with A selected, checking B makes B the selection, and A's leaf row is
            // found and notified. Its rebind then sets A.checked to false because isSelectedId no
            // longer matches A.
            for (int i = 0; i < items.size(); i++) {
                CalendarNode node = items.get(i);
                if (node.childCount() == 0 && old.id.equals(node.id)) {
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }
}

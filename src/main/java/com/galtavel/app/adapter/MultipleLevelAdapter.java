package com.galtavel.app.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtavel.app.data.model.constant.OutlookFolder;
import com.galtavel.app.data.model.item.FolderItem;
import com.galtavel.app.util.GlobalUtils;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.api.adapter.BaseViewHolder;
import app.api.callback.ListItemCallbacks;
import app.format.DisplayUtils;
import app.prefs.PreferenceStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Adapter over a folder tree: each folder is a MultipleLevelItem that knows its children and its
 * depth. The folder pickers extend it and show the whole flattened tree (getItem/setItems); used
 * as is it is the home drawer, with an optional unified-inbox row on top and folders that expand
 * and collapse. Drawer rows report through the listener: 4 unified inbox, 1 folder, 2 expand.
 */
public class MultipleLevelAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    public static final String UNIFIED_INBOX_ID = "unified_inbox_id";

    public List<MultipleLevelItem> items = new ArrayList<>();
    public List<MultipleLevelItem> roots = new ArrayList<>();
    public ListItemCallbacks listener;
    public String selectedId;

    public MultipleLevelAdapter() {
    }

    public MultipleLevelAdapter(ListItemCallbacks listener) {
        this.listener = listener;
    }

    /**
     * A folder of the tree with its children. The depth starts at the level given to toLevelItems.
     * The level (0 none, 1 some, 2 all) and matched state are used by the label pickers.
     */
    public static class MultipleLevelItem extends FolderItem {
        public List<MultipleLevelItem> children = new ArrayList<>();
        public int depth;
        public boolean expanded;
        public boolean checked;
        public boolean matched;
        public int level;
        /**
         * The state the label had when the picker opened (0 none, 1 some, 2 all of the
         * conversations); a label that started at 1 can cycle through all three levels.
         */
        public int matchCount;

        public MultipleLevelItem() {
        }

        public MultipleLevelItem(FolderItem folder) {
            super(folder);
            this.isSelected = folder.isSelected;
        }

        public List<MultipleLevelItem> getChildren() {
            return children;
        }

        public int getDepth() {
            return depth;
        }

        public boolean isExpanded() {
            return expanded;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public boolean isMatched() {
            return matched;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getMatchCount() {
            return matchCount;
        }
    }

    /**
     * Builds the folders whose parent is parentId (for an empty parentId: whose parent is not in
     * the list) with their subfolders below them, the first ones at the given depth.
     */
    public static List<MultipleLevelItem> toLevelItems(List<FolderItem> folders, int depth, String parentId) {
        Set<String> ids = new HashSet<>();
        for (FolderItem folder : folders) {
            ids.add(folder.id);
        }
        List<MultipleLevelItem> result = new ArrayList<>();
        for (FolderItem folder : folders) {
            boolean isChild = TextUtils.isEmpty(parentId)
                    ? folder.parentFolderId == null || !ids.contains(folder.parentFolderId)
                    : TextUtils.equals(parentId, folder.parentFolderId);
            // A folder that is its own parent would never end.
            if (!isChild || TextUtils.equals(folder.id, parentId)) continue;
            MultipleLevelItem item = new MultipleLevelItem(folder);
            item.depth = depth;
            item.children = toLevelItems(folders, depth + 1, folder.id == null ? "" : folder.id);
            if (folder.id == null) item.children.clear();
            Collections.sort(item.children);
            result.add(item);
        }
        return result;
    }

    public static List<MultipleLevelItem> toMultipleLevelItems(List<FolderItem> folders, int depth, String parentId) {
        return toLevelItems(folders, depth, parentId);
    }

    public static List<MultipleLevelItem> buildTree(List<FolderItem> folders) {
        return toLevelItems(folders, 0, "");
    }

    /**
     * The tree for a label picker; the labels whose ids are in the comma-joined selectedIds are
     * matched, so their rows start checked.
     */
    public static List<MultipleLevelItem> buildTreeForSelection(List<FolderItem> folders, String selectedIds) {
        List<MultipleLevelItem> tree = buildTree(folders);
        Set<String> selected = new HashSet<>(Arrays.asList(TextUtils.isEmpty(selectedIds) ? new String[0] : selectedIds.split(",")));
        for (MultipleLevelItem item : flatten(tree)) {
            item.matched = selected.contains(item.id);
            item.isSelected = item.matched;
        }
        return tree;
    }

    /**
     * The tree for the label picker of several conversations: a label none of them carries is at
     * level 0, one some of them carry at level 1, and one all matchCount carry at level 2.
     */
    public static List<MultipleLevelItem> buildStateTree(List<FolderItem> folders, Map<String, Integer> matchesMap, int matchCount) {
        List<MultipleLevelItem> tree = buildTree(folders);
        for (MultipleLevelItem item : flatten(tree)) {
            Integer count = matchesMap == null ? null : matchesMap.get(item.id);
            int matches = count == null ? 0 : count;
            item.level = matches <= 0 ? 0 : matches >= matchCount ? 2 : 1;
            item.matchCount = item.level;
            item.matched = matches > 0;
        }
        return tree;
    }

    /**
     * Lists every folder of the tree, each followed by its subfolders.
     */
    public static List<MultipleLevelItem> flatten(List<MultipleLevelItem> tree) {
        List<MultipleLevelItem> result = new ArrayList<>();
        for (MultipleLevelItem item : tree) {
            result.add(item);
            result.addAll(flatten(item.children));
        }
        return result;
    }

    public BaseItemHolder getItemHolder(View view) {
        return new BaseItemHolder(view);
    }

    public MultipleLevelItem getItem(int position) {
        return items.get(position);
    }

    public void setItems(List<MultipleLevelItem> items) {
        this.items = items;
    }

    /**
     * Shows the account's folders in the drawer, closed, hidden folders left out, with the
     * unified-inbox row on top when it is offered and switched on.
     */
    public void setFolders(List<FolderItem> folders, boolean showUnifiedType) {
        List<FolderItem> visible = new ArrayList<>();
        for (FolderItem folder : folders) {
            if (!folder.isHidden) visible.add(folder);
        }
        roots = buildTree(visible);
        Collections.sort(roots);
        items = new ArrayList<>();
        if (showUnifiedType && PreferenceStore.getBoolean("key_show_unified_inbox", true)) {
            MultipleLevelItem unified = new MultipleLevelItem(new FolderItem(OutlookFolder.Inbox));
            unified.id = UNIFIED_INBOX_ID;
            unified.displayName = DisplayUtils.getAppString(R.string.text_unified_inbox);
            items.add(unified);
        }
        items.addAll(roots);
        notifyDataSetChanged();
    }

    public void reset() {
        selectedId = null;
        roots = new ArrayList<>();
        items = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * The inbox row, or the first folder row when the account has no inbox.
     */
    public int getDefaultPosition() {
        for (int i = 0; i < items.size(); i++) {
            MultipleLevelItem item = items.get(i);
            if (!UNIFIED_INBOX_ID.equals(item.id) && item.isType(OutlookFolder.Inbox)) return i;
        }
        for (int i = 0; i < items.size(); i++) {
            if (!UNIFIED_INBOX_ID.equals(items.get(i).id)) return i;
        }
        return 0;
    }

    public FolderItem getFolder(int position) {
        if (position < 0 || position >= items.size()) return null;
        return items.get(position);
    }

    public void setSelected(String id, int position) {
        selectedId = id;
        notifyDataSetChanged();
    }

    /**
     * Opens a folder row to show its subfolders below it, or closes it with all that is open below.
     */
    public void toggleExpand(int position) {
        MultipleLevelItem item = items.get(position);
        if (item.expanded) {
            int count = 0;
            while (position + 1 + count < items.size() && items.get(position + 1 + count).depth > item.depth) {
                items.get(position + 1 + count).expanded = false;
                count++;
            }
            items.subList(position + 1, position + 1 + count).clear();
            item.expanded = false;
            notifyItemRangeRemoved(position + 1, count);
        } else {
            items.addAll(position + 1, item.children);
            item.expanded = true;
            notifyItemRangeInserted(position + 1, item.children.size());
        }
        notifyItemChanged(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_drawer_folder, parent, false);
        BaseViewHolder holder = getItemHolder(view);
        holder.setListener(listener);
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        MultipleLevelItem item = items.get(position);
        holder.bindItem(item, position);
        if (holder instanceof BaseItemHolder) {
            ((BaseItemHolder) holder).setSelected(TextUtils.equals(item.id, selectedId));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A drawer row: the name, the unread count and the expand arrow of a folder with subfolders.
     */
    public static class BaseItemHolder extends BaseViewHolder<MultipleLevelItem> {
        public TextView tvName;
        public TextView tvUnread;
        public ImageView ivExpand;

        public BaseItemHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvUnread = itemView.findViewById(R.id.tv_unread);
            ivExpand = itemView.findViewById(R.id.iv_expand);
            itemView.setOnClickListener(v -> dispatchClick(UNIFIED_INBOX_ID.equals(item.id) ? 4 : 1));
            ivExpand.setOnClickListener(v -> dispatchClick(2));
        }

        @Override
        public void bindItem(MultipleLevelItem item, int position) {
            super.bindItem(item, position);
            tvName.setText(item.displayName);
            tvName.setPadding(GlobalUtils.dpToPx(16) * Math.max(item.depth, 0), 0, 0, 0);
            tvUnread.setText(item.unreadItemCount > 0 ? String.valueOf(item.unreadItemCount) : "");
            ivExpand.setVisibility(item.children.isEmpty() ? View.INVISIBLE : View.VISIBLE);
            ivExpand.setRotation(item.expanded ? 180 : 0);
        }

        public void setSelected(boolean selected) {
            itemView.setActivated(selected);
            tvName.setTypeface(null, selected ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);
        }
    }
}

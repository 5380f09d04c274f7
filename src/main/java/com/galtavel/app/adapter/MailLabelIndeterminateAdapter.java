/*
 * Shows a folder tree as a flat, indented list whose rows each carry a three-level check icon.
 * buildFolderList builds state-tree roots, sorts and flattens them, and removes or locks folders
 * already in use. It can also prepend an all-folders row before handing the list to setItems.
 * setMode and setListener must be called before holders are created, because onCreateViewHolder
 * copies both into each new ViewHolder. A tap changes the item's level, redraws its icon and
 * reports the item to the listener.
 */
package com.galtavel.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galtavel.app.data.model.item.FolderItem;
import com.galtavel.app.util.GlobalUtils;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.api.callback.ListItemCallbacks;
import app.api.adapter.BaseViewHolder;
import app.format.DisplayUtils;
import app.format.ThemeUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MailLabelIndeterminateAdapter extends MultipleLevelAdapter {

    public ListItemCallbacks listener;
    public int mode;

    /**
     * Removes leaf rows whose id matches a folder in exitsFolders, and marks matching rows that
     * have children as checked. Each matched folder is taken out of exitsFolders, so the caller's
     * list shrinks, an id matches at most one row, and the scan stops once that list is empty.
     * Example: for list [A, A/x, B] and exits [A/x], A is skipped and A/x is removed. Exits is
     * then empty, so the loop breaks and the result is [A, B].
     */
    public void excludeFolders(List<MultipleLevelAdapter.MultipleLevelItem> list, List<FolderItem> exitsFolders) {
        for (int i = 0; i < list.size(); ) {
            MultipleLevelAdapter.MultipleLevelItem item = list.get(i);
            boolean isRemoved = false;
            for (int j = 0; j < exitsFolders.size(); j++) {
                if (TextUtils.equals(item.id, exitsFolders.get(j).id)) {
                    if (item.getChildren().size() == 0) {
                        list.remove(item);
                        isRemoved = true;
                    } else {
                        item.setChecked(true);
                    }

                    exitsFolders.remove(j);
                    break;
                }
            }

            if (exitsFolders.size() == 0) {
                break;
            }
            // After a removal the next row has shifted into index i, so i advances only when
            // nothing was removed.
            if (!isRemoved) {
                i++;
            }
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        MultipleLevelAdapter.MultipleLevelItem item = (MultipleLevelAdapter.MultipleLevelItem) getItem(position);
        viewHolder.bindItem(item, position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context mContext = parent.getContext();
        int layoutId = R.layout.item_mail_label_indeterminate;
        View v = LayoutInflater.from(mContext).inflate(layoutId, parent, false);

        BaseViewHolder<MultipleLevelAdapter.MultipleLevelItem> holder = new ViewHolder(v);
        // OnClick acts only when this value is 40001, so row taps do nothing in other modes.
        holder.setViewType(mode);
        holder.setListener(listener);
        return holder;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void buildFolderList(List<FolderItem> folderItems, List<FolderItem> exitsFolders, Map<String, Integer> matchesMap, int matchCount, boolean isAll) {
        List<MultipleLevelAdapter.MultipleLevelItem> roots = MultipleLevelAdapter.buildStateTree(folderItems, matchesMap, matchCount);
        Collections.sort(roots);
        List<MultipleLevelAdapter.MultipleLevelItem> list = MultipleLevelAdapter.flatten(roots);
        excludeFolders(list, exitsFolders);

        // The all-folders row is added after exclusion, so it is never removed or checked, and it
        // sits at index 0.
        if (isAll) {
            MultipleLevelAdapter.MultipleLevelItem item = new MultipleLevelAdapter.MultipleLevelItem();
            item.displayName = DisplayUtils.getAppString(R.string.text_all_folder);
            list.add(0, item);
        }
        setItems(list);
    }

    public void setListener(ListItemCallbacks listener) {
        this.listener = listener;
    }


    public static class ViewHolder extends BaseViewHolder<MultipleLevelAdapter.MultipleLevelItem> {

        @BindView(R.id.tv_name)
        public TextView tvName;

        @BindView(R.id.cb_select_folder)
        public ImageView cbSelectFolder;

        @BindView(R.id.vi_separator)
        public View viSeparator;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @OnClick(R.id.ll_view)
        public void OnClick(View view) {
            // Checked rows and holders without a listener ignore row taps.
            if (this.listener != null && !this.item.isChecked()) {
                if (this.viewType == 40001) {
                    // three-state items cycle 0 -> 1 -> 2, the others toggle between 0 and 2
                    boolean hasChildren = this.item.getMatchCount() == 1;
                    // The cycle is chosen by a match count of 1. In the other branch any non-zero
                    // level, including 1, becomes 0.
                    if (hasChildren) {
                        this.item.setLevel((this.item.getLevel() + 1) % 3);
                    } else {
                        this.item.setLevel(((MultipleLevelAdapter.MultipleLevelItem) this.item).getLevel() == 0 ? 2 : 0);
                    }

                    this.updateCheckIcon(this.item);
                    if (this.listener != null) {
                        this.listener.onItemClick(
                                40001,
                                this.item,
                                view,
                                this.position
                        );
                    }
                }
            }

        }

        @Override
        public void bindItem(MultipleLevelAdapter.MultipleLevelItem data, int position) {
            super.bindItem(data, position);

            tvName.setText(data.displayName);
            tvName.setTextColor(data.isChecked()
                    ? GlobalUtils.getColor(android.R.color.darker_gray)
                    : ThemeUtils.resolveThemeAttr(context, R.attr.black_white)
            );

            // Depth 0 gets no margin, and deeper rows shift by 30 dp per level. At density 3 a
            // depth-2 row gets 90 × 2 = 180 px.
            if (data.getDepth() == 0) {
                setIndent(0);
            } else {
                setIndent(GlobalUtils.dpToPx(30) * data.getDepth());
            }

            // Checked rows get a disabled icon, so taps on it do not change their level.
            cbSelectFolder.setEnabled(!data.isChecked());

            updateCheckIcon(data);

            // Unlike the row tap, this listener checks neither the mode nor the checked flag. It
            // reports itemView and the position captured at bind time.
            cbSelectFolder.setOnClickListener(view -> {
                if (data.getMatchCount() == 1) {
                    data.setLevel((data.getLevel() + 1) % 3);
                } else {
                    data.setLevel(data.getLevel() == 0 ? 2 : 0);
                }

                updateCheckIcon(data);

                if (listener != null) {
                    listener.onItemClick(
                            40001,
                            data,
                            itemView,
                            position
                    );
                }
            });
        }

        /**
         * Level 0 shows an empty box, 1 a partial mark, and any other value a full check.
         */
        public final void updateCheckIcon(MultipleLevelAdapter.MultipleLevelItem data) {

            if (data.getLevel() == 0) {
                cbSelectFolder.setImageResource(R.drawable.ic_check_none);
            } else if (data.getLevel() == 1) {
                cbSelectFolder.setImageResource(R.drawable.ic_check_partial);
            } else {
                cbSelectFolder.setImageResource(R.drawable.ic_check);
            }
        }

        public void setIndent(int i) {
            // The cast requires the icon's parent to be a RelativeLayout. Only the left margin is
            // set; the other three are reset to 0.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cbSelectFolder.getLayoutParams();
            lp.setMargins(i, 0, 0, 0);
            cbSelectFolder.setLayoutParams(lp);
        }
    }
}

/*
 * Shows a mail folder tree as an indented flat list of rows, each with a radio button.
 * buildFolderList turns raw folders into a tree, sorts it and flattens it. It then drops or greys
 * out excluded folders, can put an "all folders" row first, and hands the result to setItems. Each
 * holder takes the adapter's checkMode and callback when it is created, and reports every change
 * of its button with the code 20003.
 */
package com.galtavel.app.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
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

public class MailFolderAdapter extends MultipleLevelAdapter {

    public int checkMode;
    /**
     * Read only in onCreateViewHolder, so holders created earlier keep the old value. Set this and
     * checkMode before rows are created.
     */
    public ListItemCallbacks callback;

    // Excluded folders without children are removed; those with children stay and are marked checked
    public void excludeFolders(List<MultipleLevelAdapter.MultipleLevelItem> source, List<FolderItem> excluded){
        for(int i = 0; i < source.size();){
            MultipleLevelAdapter.MultipleLevelItem item = source.get(i);
            boolean isRemoved = false;
            for (int j = 0; j < excluded.size(); j++){
                FolderItem ex = excluded.get(j);
                if(TextUtils.equals(item.id,ex.id)){
                    if(item.getChildren().size() == 0) {
                        source.remove(item);
                        isRemoved = true;
                    }
                    else {
                        item.setChecked(true);
                    }
                    excluded.remove(j);
                    break;
                }
            }
            // Once every excluded entry has matched, the rest of the source is skipped. This also
            // happens on the first pass when excluded starts empty.
            if(excluded.size() == 0) break;
            // After a removal, the next item has moved into index i, so advancing i would skip it.
            if(!isRemoved) i++;
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder vh, int position) {
        MultipleLevelAdapter.MultipleLevelItem item = (MultipleLevelAdapter.MultipleLevelItem) getItem(position);
        vh.bindItem(item, position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mail_folder, parent, false);
        BaseViewHolder holder = new MailFolderAdapter.ViewHolder(view);
        holder.setViewType(this.checkMode);
        holder.setListener(this.callback);
        return holder;
    }

    public void setCheckMode(int checkMode) {
        this.checkMode = checkMode;
    }

    public void buildFolderList(List<FolderItem> source, List<FolderItem> excluded, boolean allFolderItem){
        List<MultipleLevelAdapter.MultipleLevelItem> flattenItems = MultipleLevelAdapter.buildTree(source);
        Collections.sort(flattenItems);
        flattenItems = MultipleLevelAdapter.flatten(flattenItems);
        // Exclusion runs on the flattened list, so it checks every item flatten returned.
        excludeFolders(flattenItems, excluded);
        // The "all folders" row is added after exclusion, so exclusion never removes or greys it.
        // It gets only a display name here.
        if(allFolderItem){
            MultipleLevelAdapter.MultipleLevelItem item = new MultipleLevelAdapter.MultipleLevelItem();
            item.displayName = DisplayUtils.getAppString(R.string.text_all_folder);
            flattenItems.add(0, item);
        }
        setItems(flattenItems);
    }

    public void setCallback(ListItemCallbacks callback) {
        this.callback = callback;
    }

    public static class ViewHolder extends BaseViewHolder<MultipleLevelAdapter.MultipleLevelItem> {

        @BindView(R.id.tv_name)
        public TextView tvName;
        @BindView(R.id.cb_select_folder)
        public RadioButton cbSelectFolder;
        @BindView(R.id.vi_separator)
        public View viSeparator;

        @OnClick(R.id.ll_view)
        public void OnClick(View view) {
            if (listener == null) return;
            // Items marked checked, such as excluded folders kept for their children, ignore taps.
            if(item.isChecked()) return;
            if (viewType == 20003) {
                // Toggling the button fires the listener set in bindItem, which flips isSelected
                // and calls the callback. In any other check mode a row tap changes nothing.
                cbSelectFolder.setChecked(!cbSelectFolder.isChecked());
            }
        }

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindItem(MultipleLevelAdapter.MultipleLevelItem item, int position){
            super.bindItem(item, position);
            tvName.setText(item.displayName);
            tvName.setTextColor(item.isChecked() ? GlobalUtils.getColor(android.R.color.darker_gray) : ThemeUtils.resolveThemeAttr(context, R.attr.black_white));
            // Depth 0 sits flush left. Depth 2, for example, gets twice the value of
            // GlobalUtils.dpToPx(30) as the button's left margin.
            if(item.getDepth() == 0 )
                setIndent(0);
            else
                setIndent(GlobalUtils.dpToPx(30) * item.getDepth());
            // The old listener is removed first. Otherwise setChecked on a recycled row would fire
            // the previous item's listener, flip its isSelected and report a click that never
            // happened.
            cbSelectFolder.setOnCheckedChangeListener(null);
            cbSelectFolder.setChecked(item.isSelected);
            cbSelectFolder.setEnabled(!item.isChecked());
            cbSelectFolder.setOnCheckedChangeListener((buttonView, isChecked) -> {
                item.isSelected = !item.isSelected;
                // The callback receives the position captured when this row was last bound.
                if(listener != null) listener.onItemClick(20003, item, itemView, position);
            });
        }

        public void setIndent(int indent){
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) cbSelectFolder.getLayoutParams();
            param.setMargins(indent, 0, 0, 0);
            cbSelectFolder.setLayoutParams(param);
        }


    }
}

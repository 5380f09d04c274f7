/*
 * Shows mail attachments as list rows by giving the project's BaseAdapter the item_file layout id
 * and a holder factory. bindItem fills each row from an AttachmentItem with its name, formatted
 * size, relative received date and an icon chosen from the content type. Taps on the row reach
 * OnClick, which hands them to the shared listener.
 */
package com.galtavel.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galtavel.app.data.model.item.AttachmentItem;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.api.adapter.BaseAdapter;
import app.api.adapter.BaseViewHolder;
import app.format.DateTimeUtils;
import app.format.FileUtils;

public class FileAdapter extends BaseAdapter<AttachmentItem, FileAdapter.ViewHolder> {

    @Override
    public FileAdapter.ViewHolder newHolder(final View view) {
        return new FileAdapter.ViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_file;
    }

    /**
     * Static, so it holds no adapter reference. The listener, viewType, item, position and context
     * it uses are not declared here and are inherited.
     */
    public static class ViewHolder extends BaseViewHolder<AttachmentItem> {

        @BindView(R.id.iv_file)
        public ImageView ivFile;

        @BindView(R.id.tv_name)
        public TextView tvName;

        @BindView(R.id.tv_size)
        public TextView tvSize;

        @BindView(R.id.tv_date)
        public TextView tvDate;

        public ViewHolder(final View view) {
            super(view);
        }

        /**
         * Reached through the binding class's ll_view listener. The listener gets the code 4001,
         * the bound item, the tapped view and the holder's position, and nothing happens while no
         * listener is set.
         */
        @OnClick(R.id.ll_view)
        public void OnClick(final View view) {
            // clicks are only forwarded for item view type 4001
            if (listener != null && viewType == 4001) {
                listener.onItemClick(4001,
                        item, view, position);
            }
        }

        @Override
        public void bindItem(final AttachmentItem item, final int position) {
            super.bindItem(item, position);

            tvName.setText(item.name);
            tvSize.setText(FileUtils.formatFileSize(item.size));
            tvDate.setText(DateTimeUtils.formatRelativeDay(context, item.receivedDate, true));

            // The icon is chosen from contentType alone, so the extension in the name plays no
            // part here.
            int fileIcon = FileUtils.getSmallFileIconResId(item.contentType);
            ivFile.setImageResource(fileIcon);
        }
    }
}

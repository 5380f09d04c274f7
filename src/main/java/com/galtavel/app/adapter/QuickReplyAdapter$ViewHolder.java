/*
 * Base holder for quick-reply rows that keeps the content text. Taps on the delete icon and on the
 * row both go to action, which each subclass implements and can tell apart by the view's id.
 */
package com.galtavel.app.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galtavel.app.data.model.item.QuickReplyItem;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.api.adapter.BaseViewHolder;

public abstract class QuickReplyAdapter$ViewHolder extends BaseViewHolder<QuickReplyItem> {

    @BindView(R.id.tv_content)
    public TextView tvContent;

    @OnClick({
            R.id.iv_delete,
            R.id.ll_view
    })
    public abstract void action(View view);

    protected QuickReplyAdapter$ViewHolder(View itemView) {
        super(itemView);
    }
}

/*
 * Holds the icon and text views of a feedback row, which the matching binding class fills by id.
 */
package com.galtavel.app.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.galtavel.mailcalendarforhotmailandoutlook.R;

public class SwitchSubFeedbackAdapter$ViewHolder {
    @BindView(R.id.iconSubFeedback)
    public ImageView iconSubFeedback;
    @BindView(R.id.txtSubFeedback)
    public TextView txtSubFeedback;
}

package com.galtavel.app.element;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that tells a listener when it is selected or deselected, as a token chip is when
 * the user taps it.
 */
public class CustomLinearLayout extends LinearLayout {

    public interface SelectListener {
        void onSelectChanged(boolean selected);
    }

    public SelectListener selectListener;

    public CustomLinearLayout(Context context) {
        super(context);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selectListener != null) {
            selectListener.onSelectChanged(selected);
        }
    }
}

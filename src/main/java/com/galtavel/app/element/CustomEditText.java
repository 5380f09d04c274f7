package com.galtavel.app.element;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.ui.callback.ViewCallback;

/**
 * An EditText that can show a clear button at its end while it holds text. Tapping the button
 * reports to the listener's onViewDetached (callers reset the text there); the listener's
 * onViewReady is called when the field is attached to its window.
 */
public class CustomEditText extends AppCompatEditText {

    private ViewCallback listener;
    private boolean imageClearButton;

    public CustomEditText(Context context) {
        super(context);
        init();
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void afterTextChanged(Editable s) {
                updateClearButton();
            }
        });
    }

    /** Shows or hides the clear button at the end of the field. */
    public void setImageClearButton(boolean show) {
        imageClearButton = show;
        updateClearButton();
    }

    public void setListener(ViewCallback listener) {
        this.listener = listener;
    }

    private void updateClearButton() {
        Drawable clear = imageClearButton && !TextUtils.isEmpty(getText())
                ? ContextCompat.getDrawable(getContext(), R.drawable.ic_close) : null;
        setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, clear, null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null) listener.onViewReady(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable clear = getCompoundDrawablesRelative()[2];
        if (clear != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - clear.getIntrinsicWidth()) {
            if (listener != null) listener.onViewDetached();
            else setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}

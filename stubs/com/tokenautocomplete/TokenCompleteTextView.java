// Stand-in for TokenAutoComplete (com.splitwise:tokenautocomplete; the served 3.0.2 is built on the old android.support library): a MultiAutoCompleteTextView whose finished entries become token views, with the members the app calls.
package com.tokenautocomplete;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.MultiAutoCompleteTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each object is kept in the text as a TokenSpan that draws the view from getViewForObject. Text
 * typed after the last token becomes an object when a split character is typed, when a suggestion
 * is picked, or when the field loses focus.
 */
public abstract class TokenCompleteTextView<T> extends MultiAutoCompleteTextView {

    public enum TokenClickStyle {
        None, Delete, Select, SelectDeselect
    }

    public enum TokenDeleteStyle {
        _Parent, Clear, PartialCompletion, ToString
    }

    public interface TokenListener<T> {
        void onTokenAdded(T token);

        void onTokenRemoved(T token);
    }

    public TokenClickStyle tokenClickStyle = TokenClickStyle.None;
    /**
     * Only stored in this stub and never read. In TokenAutoComplete it decides what backspacing
     * over a token leaves in the text: nothing for Clear, the token's string for ToString, or the
     * typed completion text for PartialCompletion.
     */
    public TokenDeleteStyle deletionStyle = TokenDeleteStyle._Parent;
    public char[] splitChars = {',', ';'};
    /**
     * Only stored in this stub. In TokenAutoComplete, collapsing shrinks the field to one line
     * with a "+N" count of the hidden tokens when it loses focus.
     */
    public boolean allowCollapse;
    public boolean performBestGuess = true;
    public TokenListener<T> listener;
    public Object pickedObject;
    public boolean editing;
    public final List<T> knownObjects = new ArrayList<>();

    public TokenCompleteTextView(Context context) {
        super(context);
        init();
    }

    public TokenCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TokenCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public abstract View getViewForObject(T object);

    public abstract T defaultObject(String completionText);

    private void init() {
        setTokenizer(new Tokenizer() {
            @Override
            public int findTokenStart(CharSequence text, int cursor) {
                return pendingStart(text);
            }

            @Override
            public int findTokenEnd(CharSequence text, int cursor) {
                return text.length();
            }

            @Override
            public CharSequence terminateToken(CharSequence text) {
                return text;
            }
        });
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (editing) {
                    return;
                }
                int start = pendingStart(s);
                String pending = s.subSequence(start, s.length()).toString();
                for (char c : splitChars) {
                    int index = pending.indexOf(c);
                    if (index >= 0) {
                        editing = true;
                        s.delete(start + index, start + index + 1);
                        editing = false;
                        performCompletion();
                        return;
                    }
                }
                reportRemovedTokens();
            }
        });
    }

    public void setTokenClickStyle(TokenClickStyle style) {
        tokenClickStyle = style;
    }

    public void setDeletionStyle(TokenDeleteStyle style) {
        deletionStyle = style;
    }

    public void setSplitChar(char[] chars) {
        splitChars = Arrays.copyOf(chars, chars.length);
    }

    public void allowCollapse(boolean allowCollapse) {
        this.allowCollapse = allowCollapse;
    }

    public void performBestGuess(boolean guess) {
        performBestGuess = guess;
    }

    public void setTokenListener(TokenListener<T> listener) {
        this.listener = listener;
    }

    /**
     * Appends the object as a token after the existing ones.
     */
    public void addObject(T object) {
        if (object == null) {
            return;
        }
        Editable text = getText();
        int start = pendingStart(text);
        insertToken(object, start, start);
    }

    /**
     * The objects of the tokens, in the order they stand in the text.
     */
    public List<T> getObjects() {
        List<T> objects = new ArrayList<>();
        for (TokenSpan span : sortedSpans()) {
            objects.add(span.token);
        }
        return objects;
    }

    public void clear() {
        editing = true;
        setText("");
        editing = false;
        reportRemovedTokens();
    }

    @Override
    public CharSequence convertSelectionToString(Object selectedItem) {
        pickedObject = selectedItem;
        return super.convertSelectionToString(selectedItem);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void replaceText(CharSequence text) {
        Object picked = pickedObject;
        pickedObject = null;
        Editable editable = getText();
        int start = pendingStart(editable);
        T object = picked != null ? (T) picked : defaultObject(text.toString());
        insertToken(object, start, editable.length());
    }

    /**
     * Turns the text typed after the last token into an object: the first suggestion when best
     * guessing is on and there is one, otherwise defaultObject of the typed text.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void performCompletion() {
        Editable editable = getText();
        int start = pendingStart(editable);
        String pending = editable.subSequence(start, editable.length()).toString().trim();
        if (pending.isEmpty()) {
            return;
        }
        T object;
        ListAdapter adapter = getAdapter();
        if (performBestGuess && adapter != null && adapter.getCount() > 0 && enoughToFilter()) {
            object = (T) adapter.getItem(0);
        } else {
            object = defaultObject(pending);
        }
        insertToken(object, start, editable.length());
        dismissDropDown();
    }

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (!focused) {
            performCompletion();
        }
    }

    /**
     * This stub handles no keys. In TokenAutoComplete, backspace removes a token selected with
     * Select, but here a selected token goes only on a second tap.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (tokenClickStyle != TokenClickStyle.None && event.getAction() == MotionEvent.ACTION_UP && getLayout() != null) {
            int offset = getOffsetForPosition(event.getX(), event.getY());
            for (TokenSpan span : sortedSpans()) {
                int start = getText().getSpanStart(span);
                int end = getText().getSpanEnd(span);
                if (offset >= start && offset <= end) {
                    onTokenClick(span);
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Delete removes the token at once; Select and SelectDeselect mark it first and remove it on
     * the second tap (SelectDeselect unmarks it instead).
     */
    public void onTokenClick(TokenSpan span) {
        boolean selected = span.view.isSelected();
        if (tokenClickStyle == TokenClickStyle.Delete || (tokenClickStyle == TokenClickStyle.Select && selected)) {
            Editable text = getText();
            text.delete(text.getSpanStart(span), text.getSpanEnd(span));
            return;
        }
        for (TokenSpan other : sortedSpans()) {
            other.view.setSelected(false);
        }
        span.view.setSelected(!selected);
        invalidate();
    }

    public final void insertToken(T object, int start, int end) {
        editing = true;
        Editable text = getText();
        String label = TextUtils.isEmpty(String.valueOf(object)) ? "?" : String.valueOf(object);
        text.replace(start, end, label + " ");
        text.setSpan(new TokenSpan(object, getViewForObject(object)), start, start + label.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setSelection(text.length());
        editing = false;
        knownObjects.add(object);
        if (listener != null) {
            listener.onTokenAdded(object);
        }
    }

    /**
     * Tokens whose text was deleted are reported to the listener once.
     */
    public final void reportRemovedTokens() {
        // TokenAutoComplete reports a removal as soon as the token's span leaves the text. This
        // stub finds removals only after a text change or clear() by comparing, with equals, the
        // objects it saw added against those still present.
        List<T> present = getObjects();
        List<T> removed = new ArrayList<>(knownObjects);
        for (T object : present) {
            removed.remove(object);
        }
        for (T object : removed) {
            knownObjects.remove(object);
            if (listener != null) {
                listener.onTokenRemoved(object);
            }
        }
    }

    public final int pendingStart(CharSequence text) {
        int start = 0;
        if (text instanceof Spanned) {
            Spanned spanned = (Spanned) text;
            for (Object span : spanned.getSpans(0, spanned.length(), TokenSpan.class)) {
                start = Math.max(start, spanned.getSpanEnd(span));
            }
        }
        return start;
    }

    @SuppressWarnings("unchecked")
    public final List<TokenSpan> sortedSpans() {
        Editable text = getText();
        List<TokenSpan> spans = new ArrayList<>();
        for (Object span : text.getSpans(0, text.length(), TokenSpan.class)) {
            spans.add((TokenSpan) span);
        }
        spans.sort((a, b) -> text.getSpanStart(a) - text.getSpanStart(b));
        return spans;
    }

    /**
     * Draws the token's view in place of its text.
     */
    public class TokenSpan extends ReplacementSpan {
        public final T token;
        public final View view;

        public TokenSpan(T token, View view) {
            this.token = token;
            this.view = view;
        }

        public final void measureView() {
            int maxWidth = Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight());
            view.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            measureView();
            if (fm != null) {
                int height = view.getMeasuredHeight();
                int need = height - (fm.descent - fm.ascent);
                if (need > 0) {
                    fm.ascent -= need / 2;
                    fm.descent += need - need / 2;
                    fm.top = fm.ascent;
                    fm.bottom = fm.descent;
                }
            }
            return view.getMeasuredWidth();
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            measureView();
            canvas.save();
            canvas.translate(x, bottom - view.getMeasuredHeight());
            view.draw(canvas);
            canvas.restore();
        }
    }
}

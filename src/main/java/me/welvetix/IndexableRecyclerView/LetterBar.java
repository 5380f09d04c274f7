/*
 * A vertical index bar that draws A–Z plus "#" in portrait, or a shorter list with dot separators
 * in landscape. It turns a touch's Y position into a section index for a listener. Layout metrics
 * are computed in a posted task after construction, or in onDraw while letterHeight is still zero.
 * The static letter lists are filled once and shared by every instance.
 */
package me.welvetix.IndexableRecyclerView;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class LetterBar extends View {
    /**
     * 26 letters then "#", 27 entries; an entry's index is the section number reported to the
     * listener.
     */
    public static final List<String> letters = new ArrayList<>(27);
    /**
     * 16 entries: eight letters with "·" between them, then "#".
     */
    public static final List<String> compactLetters = new ArrayList<>(16);
    public static int letterCount;
    public static int compactLetterCount;

    static {
        for (int index = 0; index < 26; index++) {
            letters.add(String.valueOf((char) ('A' + index)));
        }
        letters.add("#");

        compactLetters.add("A");
        compactLetters.add("·");
        compactLetters.add("D");
        compactLetters.add("·");
        compactLetters.add("G");
        compactLetters.add("·");
        compactLetters.add("J");
        compactLetters.add("·");
        compactLetters.add("M");
        compactLetters.add("·");
        compactLetters.add("P");
        compactLetters.add("·");
        compactLetters.add("T");
        compactLetters.add("·");
        compactLetters.add("Z");
        compactLetters.add("#");

        /* 'A', 'D', 'G', 'J', 'M', 'P', 'T', 'Z', '#' */

        letterCount = letters.size();
        compactLetterCount = compactLetters.size();
    }

    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;
    /**
     * Makes sure the padding is saved, and changed for landscape, only once. Without it each call
     * would take off another 10dp.
     */
    private boolean paddingAdjusted;
    public float centerX;
    public int contentHeight;
    public int contentWidth;

    public float letterHeight;
    public int textColor = Color.RED;
    public float textSize = 25;
    public TextPaint paint;

    public OnLetterSelectListener letterSelectListener;

    public LetterBar(final Context context) {
        super(context);
        initAttributes(null, 0);
    }

    public final void updateLayoutMetrics() {
        if (!paddingAdjusted) {
            paddingLeft = getPaddingLeft();
            paddingTop = getPaddingTop();
            paddingRight = getPaddingRight();
            paddingBottom = getPaddingBottom();
        }

        // 10dp in pixels, such as 30 px at density 3.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        if (!paddingAdjusted && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Top padding shrinks by 10dp and bottom by 20 raw pixels. The saved fields still hold
            // the values from before this change.
            setPadding(paddingLeft, paddingTop - px, paddingRight, paddingBottom - 20);
        }
        paddingAdjusted = true;

        contentWidth = getWidth() - paddingLeft - paddingRight;
        contentHeight = getHeight() - paddingTop - paddingBottom;

        centerX = contentWidth / 2.0f;

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Both operands are ints, so the fraction is dropped: 1000 / 27 gives 37, and 27
            // letters fill 999 px.
            letterHeight = contentHeight / letterCount;
        } else {
            letterHeight = contentHeight / compactLetterCount;
        }
    }

    public final void initAttributes(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, com.galtavel.mailcalendarforhotmailandoutlook.R.styleable.LetterBar, defStyle, 0);

        // Styleable index 0 is the color and index 1 the size in pixels; the defaults are red and
        // 25.
        textColor = a.getColor(
                0,
                textColor);
        textSize = a.getDimension(
                1,
                textSize);

        a.recycle();

        // Set up a new paint instance for drawing
        initPaint();

        // Runs the metric update later on the UI thread, when the view's size is normally known.
        this.post(new Runnable() {
            @Override
            public void run() {
                updateLayoutMetrics();
            }
        });
    }

    public final void initPaint() {
        paint = new TextPaint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
    }

    public final void selectLetter(float y, boolean end) {
        // With paddingTop 10 and contentHeight 540, y = 290 gives 280/540 × 27 = 14, which is "O".
        // The mapping always uses the 27-entry letters list.
        int index = (int) (((y - paddingTop) / contentHeight) * letterCount);

        // Clamping makes a drag above or below the bar pick the first or last entry.
        if (index < 0) {
            index = 0;
        } else if (index >= letterCount) {
            index = letterCount - 1;
        }

        if (letterSelectListener != null) {
            letterSelectListener.onLetterSelected(index, letters.get(index), end);
        }
    }

    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // letterHeight stays 0 until the posted update runs, or when contentHeight is below the
        // letter count.
        if (letterHeight == 0) {
            updateLayoutMetrics();
        }

        int drawOrientation = getRootView().getResources().getConfiguration().orientation;
        if (drawOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            for (int index = 0; index < compactLetterCount; index++) {
                String letter = compactLetters.get(index);
                // Each baseline sits at the bottom of its slot, so entry 0 is drawn at paddingTop
                // + letterHeight.
                canvas.drawText(letter,
                        centerX,
                        paddingTop + (letterHeight * (index + 1)),
                        paint);
            }
        } else {
            for (int index = 0; index < letterCount; index++) {
                String letter = letters.get(index);
                canvas.drawText(letter,
                        centerX,
                        paddingTop + (letterHeight * (index + 1)),
                        paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        final int action = event.getAction();

        final float y = event.getY();

        // Every action except ACTION_UP, including down, move and cancel, reports end as false.
        switch (action) {
            case MotionEvent.ACTION_UP:
                selectLetter(y, true);
                break;
            default:
                selectLetter(y, false);
                break;
        }

        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    public void setOnLetterSelectListener(OnLetterSelectListener listener) {
        letterSelectListener = listener;
    }

    public LetterBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public LetterBar(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs, defStyle);
    }

    /**
     * Called on every touch event; end is true only for the selection made as the finger lifts.
     */
    public interface OnLetterSelectListener {
        void onLetterSelected(int section, String letter, boolean end);
    }
}

// Stand-in for com.github.sundeepk.compactcalendarview.CompactCalendarView (compact-calendar-view 3.0.0 is served only on the old android.support library): a small working month grid with the members the app calls.
package com.github.sundeepk.compactcalendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.Date;

/**
 * Draws one month as six rows of seven days with the selected day circled. A tap on a day asks the
 * listener; the day stays selected only when onDayClick returns true (the app's date picker
 * refuses days in the past that way). scrollLeft/scrollRight show the previous/next month and
 * report its first day through onMonthScroll.
 */
public class CompactCalendarView extends View {

    public interface CompactCalendarViewListener {
        boolean onDayClick(Date dateClicked);

        void onMonthScroll(Date firstDayOfNewMonth);
    }

    private static final int ROWS = 6, COLUMNS = 7;

    private final Calendar month = Calendar.getInstance();
    private final Calendar selected = Calendar.getInstance();
    private CompactCalendarViewListener listener;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CompactCalendarView(Context context) {
        this(context, null);
    }

    public CompactCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().scaledDensity;
        textPaint.setTextSize(14 * density);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        selectionPaint.setColor(Color.LTGRAY);
        toFirstDay(month);
    }

    public void setListener(CompactCalendarViewListener listener) {
        this.listener = listener;
    }

    public void scrollLeft() {
        month.add(Calendar.MONTH, -1);
        monthChanged();
    }

    public void scrollRight() {
        month.add(Calendar.MONTH, 1);
        monthChanged();
    }

    private void monthChanged() {
        invalidate();
        if (listener != null) {
            listener.onMonthScroll(month.getTime());
        }
    }

    private static void toFirstDay(Calendar calendar) {
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /** The first cell: the week day of the month's first day, counted from the locale's first day of week. */
    private Calendar firstCell() {
        Calendar cell = (Calendar) month.clone();
        int shift = (cell.get(Calendar.DAY_OF_WEEK) - cell.getFirstDayOfWeek() + 7) % 7;
        cell.add(Calendar.DAY_OF_MONTH, -shift);
        return cell;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) (textPaint.getTextSize() * 3 * COLUMNS), widthMeasureSpec);
        int height = resolveSize((int) (textPaint.getTextSize() * 2.5f * ROWS), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / (float) COLUMNS;
        float cellHeight = getHeight() / (float) ROWS;
        Calendar cell = firstCell();
        for (int row = 0; row < ROWS; row++) {
            for (int column = 0; column < COLUMNS; column++) {
                float cx = column * cellWidth + cellWidth / 2f;
                float cy = row * cellHeight + cellHeight / 2f;
                if (sameDay(cell, selected)) {
                    canvas.drawCircle(cx, cy, Math.min(cellWidth, cellHeight) / 2.5f, selectionPaint);
                }
                textPaint.setAlpha(cell.get(Calendar.MONTH) == month.get(Calendar.MONTH) ? 255 : 90);
                canvas.drawText(String.valueOf(cell.get(Calendar.DAY_OF_MONTH)), cx,
                        cy - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
                cell.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
        textPaint.setAlpha(255);
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * A drag is not followed here: lifting the finger selects the day under it, and the month
     * changes only through scrollLeft and scrollRight. In the library, a horizontal swipe scrolls
     * to the previous or next month.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP && getWidth() > 0 && getHeight() > 0) {
            int column = Math.min(COLUMNS - 1, (int) (event.getX() / (getWidth() / (float) COLUMNS)));
            int row = Math.min(ROWS - 1, (int) (event.getY() / (getHeight() / (float) ROWS)));
            Calendar day = firstCell();
            day.add(Calendar.DAY_OF_MONTH, row * COLUMNS + column);
            if (listener == null || listener.onDayClick(day.getTime())) {
                selected.setTimeInMillis(day.getTimeInMillis());
            }
            invalidate();
            performClick();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}

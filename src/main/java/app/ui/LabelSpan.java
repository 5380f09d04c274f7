/*
 * Draws a run of text over a semi-transparent rounded rectangle, with the span taking exactly the
 * text's own width.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import androidx.core.content.ContextCompat;

public class LabelSpan extends ReplacementSpan {
    public int backgroundColor = 0;
    public int textColor = 0;

    public LabelSpan(Context context, int backgroundColor_, int textColor_) {
        // Both arguments are color resource ids, resolved here to ARGB values.
        backgroundColor = ContextCompat.getColor(context, backgroundColor_);
        textColor = ContextCompat.getColor(context, textColor_);
    }

    public static int cornerRadius = 8;

    public final float measureText(Paint paint, CharSequence text, int start, int end) {
        return paint.measureText(text, start, end);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        // The box spans the text width and is inset 5 px from the line top and bottom; the text is
        // drawn 3 px above the baseline.
        RectF rect = new RectF(x, top + 5, x + measureText(paint, text, start, end), bottom - 5);
        paint.setColor(backgroundColor);
        // Alpha 125 of 255 replaces the color's own alpha, so the background is about half opaque.
        paint.setAlpha(125);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x, y - 3, paint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // fm is left untouched, so the span keeps the line height and sets only its width.
        return Math.round(paint.measureText(text, start, end));
    }

}

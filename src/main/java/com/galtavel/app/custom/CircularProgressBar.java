/*
 * Draws the progress as a clockwise arc from the top of a circle, covering progress/max of a full
 * turn. The setters store a value and invalidate, so onDraw redraws from the current fields.
 */
package com.galtavel.app.custom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills with the progress. setProgressWithAnimation runs the ring to the new value
 * over max milliseconds, so a bar whose max is a time span (the undo bar) fills in that time.
 */
public class CircularProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int max = 100;
    private float progress;
    private ValueAnimator animator;

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // Stroke width is 4dp turned into pixels, e.g. 12px at density 3.
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressWithAnimation(int progress) {
        // Cancelling the running animation first keeps two animators from writing progress; the
        // new one starts from the value the old one had reached.
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(this.progress, progress);
        // Duration in milliseconds equals max, e.g. max 5000 fills in five seconds; a negative max
        // becomes 0.
        animator.setDuration(Math.max(max, 0));
        animator.addUpdateListener(animation -> setProgress((float) animation.getAnimatedValue()));
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the arc's path, so insetting by half its width keeps the ring
        // inside the view edges.
        float inset = paint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // Max of 0 or less draws nothing instead of dividing by zero; progress 25 of max 100 gives
        // 90 degrees.
        float sweep = max <= 0 ? 0 : 360f * progress / max;
        canvas.drawArc(bounds, -90, sweep, false, paint);
    }
}

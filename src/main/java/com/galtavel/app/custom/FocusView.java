/*
 * A full-size overlay that dims everything outside a circle centred in the view and outlines that
 * circle in yellow. The path and both paints are created once at construction; onDraw resets and
 * rebuilds the path on each pass, so the circle follows any size change.
 */
package com.galtavel.app.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class FocusView extends View {

    public Path path;
    public Paint overlayPaint;
    public Paint ringPaint;

    public FocusView(Context context) {
        super(context);
        path = new Path();
        initPaints();
    }

    public FocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        path = new Path();
        initPaints();
    }

    public FocusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        path = new Path();
        initPaints();
    }

    public final void initPaints() {
        overlayPaint = new Paint();
        // Black with partial alpha, so the content behind the dimmed area stays faintly visible.
        overlayPaint.setColor(Color.parseColor("#A6000000"));

        ringPaint = new Paint();
        ringPaint.setColor(Color.YELLOW);
        ringPaint.setStrokeWidth(2);
        ringPaint.setStyle(Paint.Style.STROKE);
    }

    // Darkens everything outside a centred circle and outlines the circle
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The path is a reused field; without the reset, each draw would add another circle to it.
        path.reset();

        float radius = 0;
        int stroke = 0;

        if (canvas.getWidth() < canvas.getHeight()) {
            // The radius is half the shorter side less 10, e.g. a 400x600 canvas gives radius 190
            // and stroke (600-400)/2 = 100.
            radius = canvas.getWidth() / 2 - 10;
            stroke = (canvas.getHeight() - canvas.getWidth()) / 2;
        } else {
            radius = canvas.getHeight() / 2 - 10;
            stroke = (canvas.getWidth() - canvas.getHeight()) / 2;
        }

        overlayPaint.setStrokeWidth(stroke);

        path.addCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, radius, Path.Direction.CW);
        // The inverse even-odd fill covers everything outside the circle, so drawing the path
        // darkens only the surroundings and leaves the circle clear.
        path.setFillType(Path.FillType.INVERSE_EVEN_ODD);

        canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, radius, ringPaint);
        canvas.drawPath(path, overlayPaint);
    }
}

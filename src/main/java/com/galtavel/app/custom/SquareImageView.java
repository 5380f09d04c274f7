/*
 * An ImageView that always lays out as a square whose side is the larger of its normally measured
 * width and height.
 */
package com.galtavel.app.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {

	public SquareImageView(Context context) {
		super(context);
	}

	public SquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		/*
		 * Set both the height and the width of the view to the largest measured dimension (height or width).
		 */

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int size = Math.max(getMeasuredWidth(), getMeasuredHeight());

		int anotherWidthMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
		int anotherHeightMeasureSpecs = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);

		// The second pass forces both sides with EXACTLY specs, e.g. a first measure of 120x80
		// ends as 120x120, even if that exceeds what the parent first allowed.
		super.onMeasure(anotherWidthMeasureSpec, anotherHeightMeasureSpecs);
	}

}

/*
 * Measures itself to the full width spec and to a height that keeps the background's aspect ratio.
 * It falls back to the default measure when there is no background.
 */
package cz.dorsator.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Transparent widget with a {@link View#getBackground()} that preserves aspect
 * ratio.
 * 
 */
public class Banner extends View {

	public Banner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (getBackground() != null) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			
			// A width of 300 with a 600x200 background gives a height of 100.
			setMeasuredDimension(
					width,
					(width * getBackground().getIntrinsicHeight()) / getBackground().getIntrinsicWidth());
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

}

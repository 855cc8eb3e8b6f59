/*
 * Draws a start image, a run of whole repeated tiles and an end image along one axis, each
 * drawable scaled to the view's cross-axis size with its aspect ratio kept. The constructor reads
 * the orientation, fit flag and drawables from styled attributes. onMeasure sizes the main axis to
 * start plus end plus as many whole tiles as the space allows, and onDraw places the same pieces,
 * stretching the end image over any leftover length. Any of the drawables may be absent.
 */
package cz.dorsator.merkur.level.select;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import unnamed.Orientation;
import unnamed.StyleableAttributes;

/**
 * Transparent widget that renders image repeatedly
 * with a different first and last images(optionally).
 * 
 */
public class ResizableBorderImage extends View {

	/**
	 * Read only by onMeasure: when false, one tile length beyond the tiles that fit is added to
	 * the measured size.
	 */
	private final boolean fitWhole;

	private final Orientation orientation;

	private final Drawable startImage, endImage, repeatImage;

	public ResizableBorderImage(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attrs, StyleableAttributes.ResizableBorderImage);

		// Styleable indices: 0 is the orientation, default horizontal; 1 is the fit flag, default
		// true; 2 to 4 are the start, repeat and end drawables, any of which may be null.
		orientation = Orientation.fromValue(obtainStyledAttributes.getInt(0, Orientation
			.toValue(Orientation.HORIZONTAL)));
		
		startImage = obtainStyledAttributes.getDrawable(2);
		repeatImage = obtainStyledAttributes.getDrawable(3);
		endImage = obtainStyledAttributes.getDrawable(4);
		
		fitWhole = obtainStyledAttributes.getBoolean(1, true);

		obtainStyledAttributes.recycle();
	}

	/**
	 * Scales to by base/from, which keeps a drawable's aspect ratio: a 20x40 image in a view 80
	 * high gives scaledLength(20, 80, 40) = 40. The result is truncated toward zero.
	 */
	private static int scaledLength(int to, int base, int from) {
		return (int) (((double)base / from) * to);
	}
	
	/**
	 * Returns Integer.MIN_VALUE when given no values; the callers here always pass three.
	 */
	private static int maxOf (int ...values) {
		int max = Integer.MIN_VALUE;
		for (int value : values) {
			max = Math.max(max, value);
		}
		return max;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (getVisibility() == View.VISIBLE) {
			int lengthLeft, calculatedSize, tmpLengthLeft, initialPosition;

			switch (orientation) {
			case HORIZONTAL:
				lengthLeft = getMeasuredWidth();
				if (lengthLeft > 0) {
					initialPosition = 0;

					if (startImage != null) {
						calculatedSize = scaledLength(startImage.getMinimumWidth(), getHeight(), startImage.getMinimumHeight());
						lengthLeft -= calculatedSize;
						initialPosition += calculatedSize;
					}

					if (endImage != null) {
						lengthLeft -= scaledLength(endImage.getMinimumWidth(), getHeight(), endImage.getMinimumHeight());
					}

					// Nothing is drawn when the start and end images alone fill the width. With
					// width 200, height 40, a 20x40 start and end and a 30x40 tile, 160 is left,
					// so the start covers 0-20, five tiles cover 20-170 and the end covers
					// 170-200.
					if (lengthLeft > 0) {
						calculatedSize = 0;

						if (repeatImage != null) {
							calculatedSize = scaledLength(repeatImage.getMinimumWidth(), getHeight(), repeatImage.getMinimumHeight());
						}

						initialPosition += 0;

						if (startImage != null) {
							startImage.setBounds(0, 0, initialPosition, getHeight());
							startImage.draw(canvas);
						}
						if (repeatImage != null) {
							for (int i = 0; i < lengthLeft / calculatedSize; i++) {
								repeatImage.setBounds(initialPosition, 0, initialPosition + calculatedSize, getHeight());
								initialPosition += calculatedSize;
								repeatImage.draw(canvas);
							}
						}
						if (endImage != null) {
							// Because the end image runs to the measured width, any remainder
							// shorter than a tile widens the end image.
							endImage.setBounds(initialPosition, 0, getMeasuredWidth() + 0, getHeight());
							endImage.draw(canvas);
						}
					}
				}
				break;
			case VERTICAL:
				lengthLeft = getMeasuredHeight();

				if (lengthLeft > 0) {
					
					initialPosition = 0;

					if (startImage != null) {
						calculatedSize = scaledLength(startImage.getMinimumHeight(), getWidth(), startImage.getMinimumWidth());
						lengthLeft -= calculatedSize;
						initialPosition += calculatedSize;
					}

					if (endImage != null) {
						calculatedSize = scaledLength(endImage.getMinimumHeight(), getWidth(), endImage.getMinimumWidth());
						lengthLeft -= calculatedSize;
					}

					if (lengthLeft > 0) {
						calculatedSize = 0;

						if (repeatImage != null) {
							calculatedSize = scaledLength(repeatImage.getMinimumHeight(), getWidth(), repeatImage.getMinimumWidth());
						}

						if (startImage != null) {
							startImage.setBounds(0, 0, getWidth(), initialPosition);
							startImage.draw(canvas);
						}

						// Tiles continue while one more tile plus the end image still fits in the
						// height. With height 200, a 20-pixel start and end and 30-pixel tiles,
						// the limit is 150, so tiles start at 20, 50, 80, 110 and 140.
						tmpLengthLeft = getHeight() - calculatedSize;
						initialPosition += 0;
						tmpLengthLeft -= endImage != null ? scaledLength(endImage.getMinimumHeight(), getWidth(), endImage.getMinimumWidth()) : 0;

						if (repeatImage != null) {
							while (initialPosition <= tmpLengthLeft) {
								repeatImage.setBounds(0, initialPosition, getWidth(), initialPosition + calculatedSize);
								initialPosition += calculatedSize;
								repeatImage.draw(canvas);
							}
						}

						if (endImage != null) {
							endImage.setBounds(0, initialPosition, getWidth(), getMeasuredHeight() + 0);
							endImage.draw(canvas);
						}
					}
				}
				break;
			}
		}
	}

	/**
	 * Needs the view's layout params to be set. An explicit positive width or height is used
	 * first, else the largest drawable minimum size; the orientation case then recomputes the
	 * main-axis size from the drawables.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
		int width;
		int height;
		int lengthLeft;
		int calculatedSize;

		if (getLayoutParams().width > 0) {
			width = getLayoutParams().width;
		} else {
			int images [] = new int [3];
			images[0] = startImage != null ? startImage.getMinimumWidth() : 0;
			images[1] = repeatImage != null ? repeatImage.getMinimumWidth() : 0;
			images[2] = endImage != null ? endImage.getMinimumWidth() : 0;
			width = maxOf(images);
		}

		if (getLayoutParams().height > 0) {
			height = getLayoutParams().height;
		} else {
			int images [] = new int [3];
			images[0] = startImage != null ? startImage.getMinimumHeight() : 0;
			images[1] = repeatImage != null ? repeatImage.getMinimumHeight() : 0;
			images[2] = endImage != null ? endImage.getMinimumHeight() : 0;
			height = maxOf(images);
		}

		switch (orientation) {
		case HORIZONTAL:
			if(getLayoutParams().height > 0) {
				height = getLayoutParams().height;
			}
			
			lengthLeft = 0;

			if (startImage != null) {
				calculatedSize = scaledLength(startImage.getMinimumWidth(), height, startImage.getMinimumHeight());
				lengthLeft += calculatedSize;
				width = calculatedSize;
			} else {
				width = 0;
			}
			if (endImage != null) {
				calculatedSize = scaledLength(endImage.getMinimumWidth(), height, endImage.getMinimumHeight());
				lengthLeft += calculatedSize;
				width += calculatedSize;
			}

			if (repeatImage != null) {
				calculatedSize = scaledLength(repeatImage.getMinimumWidth(), height, repeatImage.getMinimumHeight());
				// Adds the whole tiles that fit in the width spec minus start and end. With spec
				// 200, height 40, 20-wide start and end and 30-wide tiles, (200 - 40) / 30 = 5, so
				// the view is 190 wide, or 220 when fitWhole is false.
				width += ((widthSize - lengthLeft) / calculatedSize) * calculatedSize;
				
				if (!fitWhole) {
					width += calculatedSize;
				}
			}
			break;
		case VERTICAL:
			if(getLayoutParams().width > 0) {
				width = getLayoutParams().width;
			}
			
			lengthLeft = 0;
			if (startImage != null) {
				calculatedSize = scaledLength(startImage.getMinimumHeight(), width, startImage.getMinimumWidth());
				lengthLeft += calculatedSize;
				height = calculatedSize;
			} else {
				height = 0;
			}
			if (endImage != null) {
				calculatedSize = scaledLength(endImage.getMinimumHeight(), width, endImage.getMinimumWidth());
				lengthLeft += calculatedSize;
				height += calculatedSize;
			}

			if (repeatImage != null) {
				calculatedSize = scaledLength(repeatImage.getMinimumHeight(), width, repeatImage.getMinimumWidth());
				height += ((heightSize - lengthLeft) / calculatedSize) * calculatedSize;
				
				if(!fitWhole) {
					height += calculatedSize;
				}
			}
			break;
		}

		setMeasuredDimension(width, height);
	}

}

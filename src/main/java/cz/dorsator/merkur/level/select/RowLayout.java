/*
 * Places visible children left to right, wrapping to a new row when a child would cross the width
 * bound, with fixed gaps between children and between rows. onMeasure measures each child, groups
 * the children into LayoutSlot rows that track the tallest child, and stores those rows. onLayout
 * must run after it: it recomputes the breaks from child widths and takes each row's height from
 * the stored slots in order.
 */
package cz.dorsator.merkur.level.select;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import unnamed.LayoutSlot;
import unnamed.StyleableAttributes;

/**
 * Layout which arranges their children in a row, moving to next rows as needed.
 * Rows are allowed to scale vertically depeding on the tallest child.
 * 
 */
public class RowLayout extends ViewGroup {

	private final int horizontalSpacing;
	private final int verticalSpacing;

	/**
	 * Row slots from the last measure pass. The list is empty until onMeasure runs, and each pass
	 * replaces it with a new unmodifiable list.
	 */
	private List rows = Collections.emptyList();

	public RowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attrs, StyleableAttributes.RowLayout);
		// Both gaps default to 5 pixels when the attribute is unset.
		horizontalSpacing = obtainStyledAttributes.getDimensionPixelSize(0, 5);
		verticalSpacing = obtainStyledAttributes.getDimensionPixelSize(1, 5);
		obtainStyledAttributes.recycle();
	}

	/**
	 * MATCH_PARENT gets exactly the bound. WRAP_CONTENT gets at most the bound, or no limit if the
	 * parent has none. A fixed size gets exactly that size.
	 */
	private static int makeChildSpec(int childDimension, int bound, int parentMode) {
		
		if (childDimension == LayoutParams.MATCH_PARENT) {
			return View.MeasureSpec.makeMeasureSpec(bound, View.MeasureSpec.EXACTLY);
		}
		
		if(childDimension == LayoutParams.WRAP_CONTENT) {
			return View.MeasureSpec.makeMeasureSpec(bound, parentMode == View.MeasureSpec.UNSPECIFIED ? View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.AT_MOST);
		}
		
		return View.MeasureSpec.makeMeasureSpec(childDimension, View.MeasureSpec.EXACTLY);
	}

	public static int getHorizontalSpacing(RowLayout rowLayout) {
		return rowLayout.horizontalSpacing;
	}

	private List getVisibleChildren() {
		List result = new ArrayList();
		
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			
			if (child.getVisibility() != View.GONE) {
				result.add(child);
			}
		}
		
		return result;
	}
	
	private int getVerticalPadding() {
		return getPaddingTop() + getPaddingBottom();
	}
	
	private int getHorizontalPadding() {
		return getPaddingLeft() + getPaddingRight();
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int bound = getMeasuredWidth() - getPaddingRight();
		
		int offsetRight = getPaddingLeft();
		int offsetTop = getPaddingTop();

		Iterator iterator = rows.iterator();
		// onMeasure always stores at least one slot, so this first next() depends on a measure
		// pass having run.
		LayoutSlot layoutSlot = (LayoutSlot) iterator.next();
		
		for (View child : (List<View>) getVisibleChildren()) {
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();

			// A child that would cross the right padding edge starts a new row, advanced by the
			// finished row's height plus the vertical gap. The last slot is kept if the slots run
			// out.
			if (offsetRight + childWidth > bound) {
				offsetRight = getPaddingLeft();
				offsetTop += layoutSlot.spacing + verticalSpacing;
				
				if (iterator.hasNext()) {
					layoutSlot = (LayoutSlot) iterator.next();
				}
			}
			
			child.layout(offsetRight, offsetTop, offsetRight + childWidth, offsetTop + childHeight);
			offsetRight += horizontalSpacing + childWidth;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);

		int boundWidth = View.MeasureSpec.getSize(widthMeasureSpec) - getHorizontalPadding();
		int boundHeight = View.MeasureSpec.getSize(heightMeasureSpec) - getVerticalPadding();
		
		int contentWidth = 0;

		List list = new ArrayList();
		
		LayoutSlot layoutSlot = new LayoutSlot(this, boundWidth, widthMode);
		list.add(layoutSlot);
		
		for (View child : (List<View>) getVisibleChildren()) {
			LayoutParams layoutParams = child.getLayoutParams();
			
			int childWidthSpec = makeChildSpec(layoutParams.width, boundWidth, widthMode);
			int childHeightSpec = makeChildSpec(layoutParams.height, boundHeight, heightMode);
			
			child.measure(childWidthSpec, childHeightSpec);
			
			int childMeasuredWidth = child.getMeasuredWidth();
			int childMeasuredHeight = child.getMeasuredHeight();
			
			// The LayoutSlot state decides whether to open a new row. Either way, the child's
			// width is then applied to the current slot, and its height raises that row's height
			// to the tallest so far.
			boolean wrapSlots = layoutSlot.span != 0 && layoutSlot.applyOffset(childMeasuredWidth) > layoutSlot.index;
			
			if (wrapSlots) {
				layoutSlot = new LayoutSlot(this, boundWidth, widthMode);
				list.add(layoutSlot);
			}
			
			layoutSlot.offset = layoutSlot.applyOffset(childMeasuredWidth);
			layoutSlot.spacing = Math.max(layoutSlot.spacing, childMeasuredHeight);
		}
		
		int contentHeight = 0;
		
		// Rows with heights 30 and 40 and a vertical gap of 5 give a content height of 75. The
		// content width is the largest row offset.
		for (int i = 0; i < list.size(); i++) {
			LayoutSlot slot = (LayoutSlot) list.get(i);
			contentHeight += slot.spacing;
			
			if (i < list.size() - 1) {
				contentHeight += verticalSpacing;
			}

			contentWidth = Math.max(contentWidth, slot.offset);
		}

		// Only an EXACTLY spec fixes a dimension; in any other mode the padding plus the content
		// size is reported.
		setMeasuredDimension(
			(widthMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec) : getHorizontalPadding() + contentWidth),
			(heightMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec) : getVerticalPadding() + contentHeight)
		);

		rows = Collections.unmodifiableList(list);
	}
}

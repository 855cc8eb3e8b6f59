/*
 * Holds a slot's fixed index and span within a RowLayout, plus a mutable offset and spacing.
 * applyOffset shifts a position by the offset plus the layout's horizontal spacing.
 */
package unnamed;

import cz.dorsator.merkur.level.select.RowLayout;

/**
 * A single slot in a RowLayout.
 * 
 */
public final class LayoutSlot {
	public int offset;
	public int spacing;

	public final int span;
	public final int index;
	private RowLayout layout;

	public LayoutSlot(RowLayout layout, int index, int span) {
		this.layout = layout;
		this.index = index;
		this.span = span;
	}

	/**
	 * A zero offset leaves the position as it is. An offset of 5 with spacing 8 turns 100 into
	 * 113.
	 */
	public int applyOffset(int position) {
		if (offset != 0) {
			return position + (offset + RowLayout.getHorizontalSpacing(layout));
		} else {
			return position;
		}
	}
}

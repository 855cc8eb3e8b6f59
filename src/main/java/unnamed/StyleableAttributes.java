/*
 * Index constants and attribute arrays for two styleable declarations. Each index constant selects
 * a position in the array of the same prefix.
 */
package unnamed;

public final class StyleableAttributes {
	public static final int ResizableBorderImage_android_orientation = 0;

	public static final int ResizableBorderImage_keepOnScreen = 1;

	/**
	 * Indices here do not follow declaration order: startImage is 2, middleImage is 3 and
	 * stopImage is 4.
	 */
	public static final int ResizableBorderImage_middleImage = 3;

	public static final int ResizableBorderImage_startImage = 2;

	public static final int ResizableBorderImage_stopImage = 4;

	public static final int RowLayout_android_horizontalSpacing = 0;

	public static final int RowLayout_android_verticalSpacing = 1;

	public static final int[] ResizableBorderImage = { 0x010100c4, 0x7f010000,
			0x7f010001, 0x7f010002, 0x7f010003 };

	public static final int[] RowLayout = { 0x01010114, 0x01010115 };
}

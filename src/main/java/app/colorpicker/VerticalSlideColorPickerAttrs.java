/*
 * Maps the four attribute ids of the vertical slide color picker to named indices; each index
 * constant is a position in the id array, so the array order and the index values must change
 * together.
 */
package app.colorpicker;

public final class VerticalSlideColorPickerAttrs {

	// Attribute ids of the VerticalSlideColorPicker styleable
	public static final int[] VerticalSlideColorPicker = new int[]{2130969565, 2130969566, 2130969567, 2130969568};
	public static final int VerticalSlideColorPicker_vBorderColor = 0;
	public static final int VerticalSlideColorPicker_vBorderWidth = 1;
	public static final int VerticalSlideColorPicker_vColors = 2;
	public static final int VerticalSlideColorPicker_vDefaultColor = 3;

}

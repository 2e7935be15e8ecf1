/*
 * Holds one resource id constant for the color picker's default colors.
 */
package app.colorpicker;

public final class ColorPickerDefaults {

	public static final int vscp_default_colors = 2130903050;

}

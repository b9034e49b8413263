package com.pelnenix.util;

import android.graphics.Color;

public class RGBColor {

	/** True when the colour's perceived luminance is below the middle of the scale. */
	public static boolean isDark(int argbColor) {
		double luminance = 0.299 * Color.red(argbColor) + 0.587 * Color.green(argbColor) + 0.114 * Color.blue(argbColor);
		return luminance < 128;
	}
}

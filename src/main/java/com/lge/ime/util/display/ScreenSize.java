package com.lge.ime.util.display;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;

import com.lge.ime.util.DisplayInfo;

/**
 *
 * Utility to convert screen size such as inch, cm, and mm into px.
 *
 */
public class ScreenSize {

	private final static int INCH_SUFFIX_LENGTH = "inch".length();
	private final static int CM_SUFFIX_LENGTH = "cm".length();
	private final static int MM_SUFFIX_LENGTH = "mm".length();

	/**
	 * Converts a size string ending with "inch", "cm" or "mm" into pixels.
	 * @param dpi dots per inch
	 * @param size the size with its unit suffix
	 * @return pixels, or 0 if the size is empty or has no known unit
	 */
	public static final int toPixels(float dpi, String size) {
		int pixel = 0;
		if (TextUtils.isEmpty(size)) {
			return pixel;
		}
		int length = size.length();
		// Float.parseFloat throws NumberFormatException on a non-numeric prefix. Example: "2.5cm"
		// at 160 dpi gives 2.5 × 0.3937 × 160 ≈ 157.5, truncated to 157.
		if (size.endsWith("inch")) {
			float inch = Float.parseFloat(size.substring(0, length - INCH_SUFFIX_LENGTH));
			pixel = inchesToPixels(dpi, inch);
		} else if (size.endsWith("cm")) {
			float cm = Float.parseFloat(size.substring(0, length - CM_SUFFIX_LENGTH));
			pixel = cmToPixels(dpi, cm);
		} else if (size.endsWith("mm")) {
			float mm = Float.parseFloat(size.substring(0, length - MM_SUFFIX_LENGTH));
			// Millimeters are scaled to centimeters, so "25mm" gives the same result as "2.5cm".
			pixel = cmToPixels(dpi, mm * 0.1f);
		}
		return pixel;
	}
	/**
	 * Converts pixels to millimeters.
	 * @param dpi dots per inch
	 * @param pixel pixels
	 * @return millimeters
	 */
	public static final float pixelsToMm(float dpi, int pixel) {
		float inches = pixelsToInches(dpi, pixel);
		// There are 25.4 mm per inch. For example, 320 px at 160 dpi is 2 inches, or 50.8 mm.
		return inches * 2.54f * 10;
	}

	/**
	 * Converts centimeters to inches, and then inches to pixels.
	 * @param dpi dots per inch
	 * @param centimeters
	 * @return pixels
	 */
	public static final int cmToPixels(float dpi, float centimeters) {
		final float INCHES_PER_CM = 0.39370078f;
		final float inches = centimeters * INCHES_PER_CM;
		return inchesToPixels(dpi, inches);
	}

	public static float getDiagonalInches(Context context) {
		return getDisplayDiagonalInches(context, Display.DEFAULT_DISPLAY);
	}

	public static float getDisplayDiagonalInches(Context context, int displayID) {
		DisplayInfo displayCompat = DisplayInfo.getInstance(context);
		DisplayMetrics metrics = null;
		if (null != displayCompat) {
			Display display = displayCompat.getDisplayById(displayID);
			if (null != display) {
				metrics = new DisplayMetrics();
				display.getRealMetrics(metrics);
			}
		}
		// Returns 0 when there is no DisplayInfo instance or no display with this id.
		if (null == metrics) {
			return 0;
		}
		// Each axis uses its own density. Example: 1080 × 1920 px at 480 dpi gives 2.25 × 4
		// inches, a diagonal of about 4.59.
		float widthInch = pixelsToInches(metrics.xdpi, metrics.widthPixels);
		float heightInch = pixelsToInches(metrics.ydpi, metrics.heightPixels);
		return (float) Math.sqrt(widthInch * widthInch + heightInch * heightInch);
	}

	public static final float pixelsToInches(float dpi, int pixels) {
		return pixels / dpi;
	}

	public static final int inchesToPixels(float dpi, float inches) {
		// The cast truncates toward zero rather than rounding.
		return (int)(inches * dpi);
	}
}

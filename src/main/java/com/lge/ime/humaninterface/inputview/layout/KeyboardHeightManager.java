/*
 * Computes keyboard heights in pixels by converting resource strings with the display dpi, and
 * keeps one shared instance per application context. At construction it picks a phone or tablet
 * size class from the screen diagonal. It then builds HeightRange sets for the main display, and
 * for the cover display when the cover is folded. getKeyboardHeight first returns fixed heights
 * for special display modes, then clamps a personalized height into the range, else falls back to
 * defaults. The personalized height is stored in preferences as millimeters. requestHeight stores
 * a pending height that applyPendingHeightChange later checks again and saves.
 */
package com.lge.ime.humaninterface.inputview.layout;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;

import com.lge.ime.R;
import com.lge.ime.humaninterface.inputview.context.InputViewContext;
import com.lge.ime.util.DisplayInfo;
import com.lge.ime.util.FeatureFlags;
import com.lge.ime.util.cliptray.DisplayUtil;
import com.lge.ime.util.display.ScreenSize;
import com.lge.ime.util.keyboard.LayoutChange;
import com.lge.ime.util.nullcheck.DebugAssert;
import com.lge.ime.util.prefs.Prefs;

public class KeyboardHeightManager {
	/**
	 * Each *_RANGES pair holds the resource ids of the min and max height strings, which
	 * HeightRange reads as indices 0 and 1.
	 */
	private static final int[] HIGH_HEIGHT_RANGES = {
		R.string.keyboard_height_high_min,
		R.string.keyboard_height_high_max
	};

	private static final int[] MIDDLE_HEIGHT_RANGES = {
		R.string.keyboard_height_middle_min,
		R.string.keyboard_height_middle_max
	};

	private static final int[] LOW_HEIGHT_RANGES = {
		R.string.keyboard_height_low_min,
		R.string.keyboard_height_low_max
	};

	private static final int[] TABLET_BIG_HEIGHT_RANGES = {
		R.string.keyboard_height_tablet_big_min,
		R.string.keyboard_height_tablet_big_max
	};

	private static final int[] TABLET_SMALL_HEIGHT_RANGES = {
		R.string.keyboard_height_tablet_small_min,
		R.string.keyboard_height_tablet_small_max
	};

	/**
	 * Each *_IDS array holds four ids in HeightRange order: default, default used with candidates,
	 * split, and split used with candidates. The landscape arrays reuse the portrait split
	 * entries.
	 */
	private static final int[] PHONE_HIGH_PORTRAIT_IDS = {
		R.string.keyboard_height_phone_default_high,
		R.string.keyboard_height_phone_default_high_ex,
		R.string.keyboard_height_phone_split_high,
		R.string.keyboard_height_phone_split_high_ex,
	};
	
	private static final int[] PHONE_HIGH_LANDSCAPE_IDS = {
		R.string.keyboard_height_phone_default_high_land,
		R.string.keyboard_height_phone_default_high_ex_land,
		R.string.keyboard_height_phone_split_high,
		R.string.keyboard_height_phone_split_high_ex,
	};
	
	private static final int[] PHONE_MEDIUM_PORTRAIT_IDS = {
		R.string.keyboard_height_phone_default_medium,
		R.string.keyboard_height_phone_default_medium_ex,
		R.string.keyboard_height_phone_split_medium,
		R.string.keyboard_height_phone_split_medium_ex,
	};

	private static final int[] PHONE_MEDIUM_LANDSCAPE_IDS = {
		R.string.keyboard_height_phone_default_medium_land,
		R.string.keyboard_height_phone_default_medium_ex_land,
		R.string.keyboard_height_phone_split_medium,
		R.string.keyboard_height_phone_split_medium_ex,
	};

	private static final int[] PHONE_LOW_PORTRAIT_IDS = {
		R.string.keyboard_height_phone_default_low,
		R.string.keyboard_height_phone_default_low_ex,
		R.string.keyboard_height_phone_split_low,
		R.string.keyboard_height_phone_split_low_ex,
	};

	private static final int[] PHONE_LOW_LANDSCAPE_IDS = {
		R.string.keyboard_height_phone_default_low_land,
		R.string.keyboard_height_phone_default_low_ex_land,
		R.string.keyboard_height_phone_split_low,
		R.string.keyboard_height_phone_split_low_ex,		
	};

	private static final int[] TABLET_MEDIUM_PORTRAIT_IDS = {
		R.string.keyboard_height_tablet_default_medium,
		R.string.keyboard_height_tablet_default_medium_ex,
		R.string.keyboard_height_tablet_split_medium,
		R.string.keyboard_height_tablet_split_medium_ex
	};

	private static final int[] TABLET_MEDIUM_LANDSCAPE_IDS = {
		R.string.keyboard_height_tablet_default_medium_land,
		R.string.keyboard_height_tablet_default_medium_ex_land,
		R.string.keyboard_height_tablet_split_medium,
		R.string.keyboard_height_tablet_split_medium_ex
	};
	
	private static final int[] TABLET_LOW_PORTRAIT_IDS = {
		R.string.keyboard_height_tablet_default_low,
		R.string.keyboard_height_tablet_default_low_ex,
		R.string.keyboard_height_tablet_split_low,
		R.string.keyboard_height_tablet_split_low_ex
	};
	
	private static final int[] TABLET_LOW_LANDSCAPE_IDS = {
		R.string.keyboard_height_tablet_default_low_land,
		R.string.keyboard_height_tablet_default_low_ex_land,
		R.string.keyboard_height_tablet_split_low,
		R.string.keyboard_height_tablet_split_low_ex
	};
	
	/**
	 * Shared instance, replaced when getInstance gets a different application context and cleared
	 * by reset.
	 */
	private static KeyboardHeightManager instance;
	/**
	 * getScaledHeight picks landscapeMarginScale when hasCandidate is true and portraitMarginScale
	 * when it is false.
	 */
	private final float portraitMarginScale;
	private final float landscapeMarginScale;
	private final Context context;

	/**
	 * Main ranges are built in the constructor. Sub ranges are built there only if the cover is
	 * folded; otherwise getHeightRange builds them on first need.
	 */
	private HeightRange mainPortraitHeights;
	private HeightRange mainLandscapeHeights;
	private HeightRange subPortraitHeights;
	private HeightRange subLandscapeHeights;
	private boolean tabletMode;
	/**
	 * requestHeight sets heightChangeState and pendingHeight together, and
	 * applyPendingHeightChange clears both.
	 */
	private LayoutChange heightChangeState;
	private int pendingHeight = 0;
	private InputViewContext inputEditorProvider;

	private KeyboardHeightManager(Context context, InputViewContext inputEditorProvider) {
		this.context = context;
		this.inputEditorProvider = inputEditorProvider;
		this.portraitMarginScale = calculateMarginScale(false);
		this.landscapeMarginScale = calculateMarginScale(true);
		if (DebugAssert.checkNull(context)) {
			return;
		}
		initHeights(context);
		DisplayInfo displayInfo = DisplayInfo.getInstance(context);
		if (displayInfo != null && displayInfo.isCoverFolded()) {
			initSubHeights(context);
		}
	}
	
	/**
	 * Keyed only on the application context. The provider argument is used only when a new
	 * instance is built, so a later call with another provider keeps the old one.
	 */
	public static KeyboardHeightManager getInstance(Context context, InputViewContext inputEditorProvider) {
		if (DebugAssert.checkNull(context)) {
			return null;
		}
		Context applicationContext = context.getApplicationContext();
		if (instance == null || instance.getContext() != applicationContext) {
			instance = new KeyboardHeightManager(applicationContext, inputEditorProvider);
		}
		return instance;
	}
	
	private void initHeights(Context context) {
		// Metrics come from the internal display when one is available, and otherwise from the
		// resources' display metrics.
		DisplayInfo displayInfo = DisplayInfo.getInstance(this.context);
		Resources res = null;
		if (context != null) {
			res = context.getResources();
		}
		DisplayMetrics metrics = null;
		if (displayInfo != null) {
			Display display = displayInfo.getInternalDisplay();
			if (display != null) {
				metrics = new DisplayMetrics();
				display.getMetrics(metrics);
			}
		}
		if (res == null) {
			return;
		}
		if (metrics == null) {
			metrics = res.getDisplayMetrics();
		}

		FeatureFlags flags = FeatureFlags.getInstance(context);
		if (flags != null) {
			tabletMode = flags.isTablet();
		}
		
		// tabletMode stays false when FeatureFlags is null, so the phone thresholds apply.
		float diagonalInches = ScreenSize.getDiagonalInches(context);
		if (tabletMode) {
			computeTabletHeights(res, diagonalInches, metrics.xdpi, metrics.ydpi, displayInfo.getOrientation() == Configuration.ORIENTATION_PORTRAIT, 0);
		} else {
			computePhoneHeights(res, diagonalInches, metrics.xdpi, metrics.ydpi, displayInfo.getOrientation() == Configuration.ORIENTATION_PORTRAIT, 0);
		}
	}

	/**
	 * getFraction with base 1 returns the raw fraction. For example, top and bottom margins of
	 * 0.05 each give margins 0.1 and scale 0.9, so portrait returns 0.1 + 0.9/4 = 0.325. With an
	 * extended row of 0.1, landscape scale is 0.8 and the result is 0.3.
	 */
	private float calculateMarginScale(boolean isLandscape) {
		if (DebugAssert.checkNull(context)) {
			return 1.0f;
		}
		Resources res = context.getResources();
		float marginTop = res.getFraction(R.fraction.default_keyboard_margin_top, 1, 1);
		float marginBottom = res.getFraction(R.fraction.default_keyboard_margin_bottom, 1, 1);
		float margins = marginTop + marginBottom;
		float scale = 1.0f - margins;
		if (isLandscape) {
			scale -= res.getFraction(R.fraction.extended_row_height, 1, 1);
		}
		return margins + scale / 4.0f;
	}

	private Context getContext() {
		return context;
	}

	/**
	 * Moves a stored pixel height into the millimeter preference. It then zeroes the pixel key so
	 * the move happens once, and the key is zeroed even when saving fails.
	 */
	private void loadPersonalizedHeight() {
		if (context == null) {
			return;
		}

		int heightPixel;
		if (isLandscape()) {
			heightPixel = Prefs.getInt(context, "integer_personalization_keyboard_height_landscape_pixel", 0);
		} else {
			heightPixel = Prefs.getInt(context, "integer_personalization_keyboard_height_pixel", 0);
		}
		if (heightPixel == 0) {
			return;
		}
		savePersonalizedHeight(heightPixel);
		if (isLandscape()) {
			Prefs.putInt(context, "integer_personalization_keyboard_height_landscape_pixel", 0);
		} else {
			Prefs.putInt(context, "integer_personalization_keyboard_height_pixel", 0);
		}
	}
	
	private boolean hasSubHeights() {
		return subPortraitHeights != null && subLandscapeHeights != null;
	}
	
	/**
	 * Returns true only for landscape orientation on builds whose tablet-support flag is set.
	 * Every other case reads and writes the portrait personalization keys.
	 */
	private boolean isLandscape() {
		if (context == null) {
			return false;
		}
		Resources res = context.getResources();
		if (res == null) {
			return false;
		}
		Configuration config = res.getConfiguration();
		if (config == null) { 
			return false;
		}
		return config.orientation == Configuration.ORIENTATION_LANDSCAPE && res.getBoolean(R.bool.ime_feature_support_tablet);
	}

	/**
	 * The state is cleared before the range check, so a height outside the portrait range is
	 * dropped. The method returns true only when the save succeeds.
	 */
	public boolean applyPendingHeightChange() {
		if (heightChangeState == LayoutChange.HEIGHT_CHANGE) {
			HeightRange range = getHeightRange(true);
			int height = pendingHeight;
			pendingHeight = 0;
			heightChangeState = LayoutChange.NONE;

			if (!DebugAssert.checkNull(range) && range.minHeight <= height && height <= range.maxHeight) {
				return savePersonalizedHeight(height);
			}
		}
		return false;
	}

	public static void reset() {
		instance = null;
	}

	/**
	 * Converts the stored millimeter string to pixels. It uses the cover metrics' ydpi while the
	 * cover is displayed, else the real metrics. It returns 0 when nothing is stored, metrics are
	 * missing or ydpi is 0.
	 */
	private int getPersonalizedHeightPixel() {
		if (context == null) {
			return 0;
		}
		
		String keyboardHeightMm;
		if (isLandscape()) {
			keyboardHeightMm = Prefs.getString(context, "string_personalization_keyboard_height_landscape_mm", "");
		} else {
			keyboardHeightMm = Prefs.getString(context, "string_personalization_keyboard_height_mm", "");
		}
		
		if (TextUtils.isEmpty(keyboardHeightMm)) {
			return 0;
		}
		
		DisplayInfo displayInfo = DisplayInfo.getInstance(context);
		DisplayMetrics metrics = null;
		boolean isCoverDisplayed = DisplayUtil.isCoverDisplayed(context);
		if (isCoverDisplayed) {
			if (displayInfo != null) {
				metrics = displayInfo.getCoverMetrics();
			}
		} else {
			if (displayInfo != null) {
				metrics = displayInfo.getRealMetrics();
			}
		}
		if (metrics != null && metrics.ydpi != 0.0f) {
			return ScreenSize.toPixels(metrics.ydpi, keyboardHeightMm);
		}
		return 0;
	}
	
	/**
	 * The cover display counts as portrait only at rotation 0. Its diagonal comes from display
	 * index 1, and mode 1 fills the sub ranges.
	 */
	private void initSubHeights(Context context) {
		DisplayInfo displayInfo = DisplayInfo.getInstance(this.context);
		Resources res = context.getResources();
		Display display = displayInfo.getCoverDisplay();
		if (display == null) { 
			return;
		}
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		boolean isPortrait = display.getRotation() == Surface.ROTATION_0;
		float diagonalInches = ScreenSize.getDisplayDiagonalInches(context, 1);
		if (tabletMode) {
			computeTabletHeights(res, diagonalInches, metrics.xdpi, metrics.ydpi, isPortrait, 1);
		} else {
			computePhoneHeights(res, diagonalInches, metrics.xdpi, metrics.ydpi, isPortrait, 1);
		}
	}
	
	/**
	 * Sub ranges are used while the cover is displayed, or when the display index is 1. Any other
	 * index falls through to the main ranges. The result is null if the chosen ranges were never
	 * built.
	 */
	private HeightRange getHeightRange(boolean isPortrait) {
		DisplayInfo displayInfo = DisplayInfo.getInstance(context);
		if (displayInfo.isCoverFolded()) {
			if (!hasSubHeights()) {
				initSubHeights(context);
			}
			if (DisplayUtil.isCoverDisplayed(context)) {
				return isPortrait ? subPortraitHeights : subLandscapeHeights;
			} else {
				// 0: main display, 1: sub display
				int displayMode = DisplayUtil.getDisplayIndex();
				if (displayMode == 0) {
					return isPortrait ? mainPortraitHeights : mainLandscapeHeights;
				} else if (displayMode == 1) {
					return isPortrait ? subPortraitHeights : subLandscapeHeights;
				}
			}
		}
		return isPortrait ? mainPortraitHeights : mainLandscapeHeights;
	}
	
	/**
	 * Default ids switch tiers at the 4.5 and 4.0 thresholds, while ranges switch at 5.0 and 4.0.
	 * For example, with thresholds 4.0, 4.5 and 5.0, a 4.7-inch screen gets the high defaults but
	 * the middle ranges.
	 */
	private void computePhoneHeights(Resources res, float diagonalInches, float xdpi, float ydpi, boolean isPortrait, int mode) {
		if (DebugAssert.checkNull(res)) {
			return;
		}
		
		float threshold4_0 = Float.parseFloat(res.getString(R.string.screen_4_0_inch_phone));
		float threshold4_5 = Float.parseFloat(res.getString(R.string.screen_4_5_inch_phone));
		float threshold5_0 = Float.parseFloat(res.getString(R.string.screen_5_0_inch_phone));

		int[] portraitIds = null;
		int[] landscapeIds = null;
		if (diagonalInches >= threshold4_5) {
			portraitIds = PHONE_HIGH_PORTRAIT_IDS;
			landscapeIds = PHONE_HIGH_LANDSCAPE_IDS;
		} else if (diagonalInches >= threshold4_0) {
			portraitIds = PHONE_MEDIUM_PORTRAIT_IDS;
			landscapeIds = PHONE_MEDIUM_LANDSCAPE_IDS;
		} else {
			portraitIds = PHONE_LOW_PORTRAIT_IDS;
			landscapeIds = PHONE_LOW_LANDSCAPE_IDS;
		}

		int[] heightIds = null;
		if (diagonalInches >= threshold5_0) {
			heightIds = HIGH_HEIGHT_RANGES;
		} else if (diagonalInches >= threshold4_0) {
			heightIds = MIDDLE_HEIGHT_RANGES;
		} else {
			heightIds = LOW_HEIGHT_RANGES;
		}
		
		// Any mode other than 0 or 1 leaves every range unchanged.
		if (mode == 0) {
			HeightRange heights;
			// The current orientation's vertical axis uses ydpi and the other orientation uses
			// xdpi, because the keyboard height lies along that orientation's vertical axis.
			heights = new HeightRange(res, isPortrait ? ydpi : xdpi, heightIds, portraitIds);
			this.mainPortraitHeights = heights;
			heights = new HeightRange(res, isPortrait ? xdpi : ydpi, heightIds, landscapeIds);
			this.mainLandscapeHeights = heights;
		} else if (mode == 1) {
			HeightRange heights;
			heights = new HeightRange(res, isPortrait ? ydpi : xdpi, heightIds, portraitIds);
			this.subPortraitHeights = heights;
			heights = new HeightRange(res, isPortrait ? xdpi : ydpi, heightIds, landscapeIds);
			this.subLandscapeHeights = heights;
		}

	}

	private void computeTabletHeights(Resources res, float diagonalInches, float xdpi, float ydpi, boolean isPortrait, int mode) {
		if (DebugAssert.checkNull(res)) {
			return;
		}
		
		float threshold10_0 = Float.parseFloat(res.getString(R.string.screen_10_0_inch_tablet));

		int[] heightIds = null;
		int[] portraitIds = null;
		int[] landscapeIds = null;
		// Tablets at or above the 10-inch threshold get the big ranges with the medium defaults.
		// Smaller tablets get the small ranges with the low defaults.
		if (diagonalInches >= threshold10_0) {
			heightIds = TABLET_BIG_HEIGHT_RANGES;
			portraitIds = TABLET_MEDIUM_PORTRAIT_IDS;
			landscapeIds = TABLET_MEDIUM_LANDSCAPE_IDS;
		} else {
			heightIds = TABLET_SMALL_HEIGHT_RANGES;
			portraitIds = TABLET_LOW_PORTRAIT_IDS;
			landscapeIds = TABLET_LOW_LANDSCAPE_IDS;
		}
		if (mode == 0) {
			HeightRange heights;
			heights = new HeightRange(res, isPortrait ? ydpi : xdpi, heightIds, portraitIds);
			this.mainPortraitHeights = heights;
			heights = new HeightRange(res, isPortrait ? xdpi : ydpi, heightIds, landscapeIds);
			this.mainLandscapeHeights = heights;
		} else if (mode == 1) {
			HeightRange heights;
			heights = new HeightRange(res, isPortrait ? ydpi : xdpi, heightIds, portraitIds);
			this.subPortraitHeights = heights;
			heights = new HeightRange(res, isPortrait ? xdpi : ydpi, heightIds, landscapeIds);
			this.subLandscapeHeights = heights;
		}
	}

	/**
	 * Returns the split height, using the candidate variant when hasCandidate is true. In
	 * landscape, the editor height or the cover keyboard height takes precedence.
	 */
	public int getKeyboardPadding(boolean isPortrait, boolean hasCandidate) {
		if (DebugAssert.checkNull(context)) {
			return 0;
		}
		if (!isPortrait && DisplayUtil.usesEditorHeight(context)) {
			return DisplayUtil.getEditorHeight(context, inputEditorProvider != null ? inputEditorProvider.getEditorInfo() : null);
		}
		if (!isPortrait && DisplayUtil.isCoverDisplayed(context)) {
			return DisplayUtil.getCoverKeyboardHeight(context);
		}

		HeightRange range = getHeightRange(isPortrait);
		if (range == null) {
			DebugAssert.reportIllegalArgument();
			return 0;
		}
		return hasCandidate ? range.splitHeightEx : range.splitHeight;
	}

	/**
	 * The order of checks matters. Cover, editor and dual-keyboard cases return first, then a
	 * pending height, then a clamped personalized height, and last the defaults.
	 */
	public int getKeyboardHeight(boolean isPortrait, boolean hasCandidate) {
		if (DisplayUtil.isCoverDisplayed(context)) {
			if (!isPortrait) {
				return DisplayUtil.getCoverKeyboardHeight(context);
			}
		} else if (!isPortrait && DisplayUtil.usesEditorHeight(context)) {
			return DisplayUtil.getEditorHeight(context, inputEditorProvider != null ? inputEditorProvider.getEditorInfo() : null);
		} else if (DisplayUtil.isDualScreen(context)
				&& !DisplayUtil.usesEditorHeight(context)
				&& Prefs.getBoolean(context, "boolean_dual_keyboard_enabled", false)) {
			return 0;
		}

		int height = 0;
		// True for phone landscape, where the pending-height shortcut below is skipped.
		boolean usePendingHeight = !tabletMode && !isPortrait; // personalized height와 pendingHeight 보류중
		
		if (heightChangeState == LayoutChange.HEIGHT_CHANGE && pendingHeight != 0 && !usePendingHeight) {
			return pendingHeight;
		}

		HeightRange range = getHeightRange(isPortrait);
		if (DebugAssert.checkNull(context) || DebugAssert.checkNull(range)) {
			return height;
		}
		// For example, with a range of 600 to 900, a personalized 1000 gives 900, 500 gives 600,
		// and 0 leaves height at 0 for the defaults below.
		if (isPortrait) {
			int personalizedHeight = getPersonalizedHeight();
			if (personalizedHeight != 0) {
				if (personalizedHeight < range.minHeight) {
					height = range.minHeight;
				} else if (personalizedHeight > range.maxHeight) {
					Log.d(KeyboardHeightManager.class.getSimpleName(), "getKeyboardHeight height > values.mMaxHeight :: height = " + personalizedHeight + ", mMaxHeight_1 = " + range.maxHeight + ", mMaxHeight_2 = " + mainPortraitHeights.maxHeight);
					height = range.maxHeight;
				} else {
					height = personalizedHeight;
				}
			}
		} else if (tabletMode) {
			int personalizedHeight = getPersonalizedHeight();
			if (personalizedHeight != 0) {
				if (personalizedHeight < range.minHeight) {
					height = range.minHeight;
				} else if (personalizedHeight > range.maxHeight) {
					height = range.maxHeight;
				} else {
					height = personalizedHeight;
				}
			}
		}
		// This fallback also covers phone landscape, which reads no personalized height.
		if (height == 0) {
			height = hasCandidate ? range.defaultHeightEx : range.defaultHeight;
		}

		Log.d(KeyboardHeightManager.class.getSimpleName(), "getKeyboardHeight :: final = " + height);

		return height;
	}

	/**
	 * Checks the height against the portrait range whatever the orientation. An out-of-range
	 * height leaves the state unchanged.
	 */
	public void requestHeight(int height) {
		HeightRange range = getHeightRange(true);
		
		if (DebugAssert.checkNull(range) || height < range.minHeight || range.maxHeight < height) {
			return;
		}

		pendingHeight = height;
		heightChangeState = LayoutChange.HEIGHT_CHANGE;
	}

	public int getMaxHeight(boolean isPortrait) {
		HeightRange range = getHeightRange(isPortrait);
		if (DebugAssert.checkNull(range)) {
			return 0;
		}
		return range.maxHeight;
	}

	/**
	 * The cast truncates. For example, height 800 with scale 0.325 gives 260.
	 */
	public int getScaledHeight(boolean isPortrait, boolean hasCandidate) {
		return (int) (getKeyboardHeight(isPortrait, hasCandidate) * (hasCandidate ? landscapeMarginScale : portraitMarginScale));
	}

	public int getPersonalizedHeight() {
		loadPersonalizedHeight();
		return getPersonalizedHeightPixel();
	}

	/**
	 * Converts pixels to millimeters with the real metrics' ydpi and stores the value with an "mm"
	 * suffix, for example 1.5f as "1.5mm". getPersonalizedHeightPixel reads the same key back.
	 * Returns false when metrics are missing or ydpi is 0.
	 */
	public boolean savePersonalizedHeight(int height) {
		DisplayInfo displayInfo = DisplayInfo.getInstance(context);
		DisplayMetrics realMetrics = null;
		if (displayInfo != null) {
			realMetrics = displayInfo.getRealMetrics();
		}
		if (realMetrics != null && realMetrics.ydpi != 0.0f) {
			float heightMm = ScreenSize.pixelsToMm(realMetrics.ydpi, height);
			if (isLandscape()) {
				return Prefs.putString(context, "string_personalization_keyboard_height_landscape_mm", heightMm + "mm");
			} else {
				return Prefs.putString(context, "string_personalization_keyboard_height_mm", heightMm + "mm");
			}
		}
		return false;
	}

	public int getMinHeight(boolean isPortrait) {
		HeightRange range = getHeightRange(isPortrait);
		if (DebugAssert.checkNull(range)) {
			return 0;
		}
		return range.minHeight;
	}
	
	/**
	 * Holds six pixel values computed once at construction with the given dpi. A dpi change needs
	 * new ranges, for example after reset.
	 */
	private class HeightRange {
		private int minHeight = 0;
		private int maxHeight = 0;
		private int defaultHeight = 0;
		private int defaultHeightEx = 0;
		private int splitHeight = 0;
		private int splitHeightEx = 0;

		/**
		 * rangeIds needs at least two entries and defaultIds at least four.
		 */
		public HeightRange(Resources res, float dpi, final int[] rangeIds, final int[] defaultIds) {
			this.minHeight = ScreenSize.toPixels(dpi, res.getString(rangeIds[0]));
			this.maxHeight = ScreenSize.toPixels(dpi, res.getString(rangeIds[1]));
			this.defaultHeight = ScreenSize.toPixels(dpi, res.getString(defaultIds[0]));
			this.defaultHeightEx = ScreenSize.toPixels(dpi, res.getString(defaultIds[1]));
			this.splitHeight = ScreenSize.toPixels(dpi, res.getString(defaultIds[2]));
			this.splitHeightEx = ScreenSize.toPixels(dpi, res.getString(defaultIds[3]));
		}
	}
}

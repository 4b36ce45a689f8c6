/*
 * Maps theme color keys to integer resource or attribute ids, each with a flag telling whether it
 * is used as a theme attribute. Entries built with the one-argument constructor get the flag true.
 * The two entries that pass false carry it false. Both values are fixed at construction and are
 * only read through the getters.
 */
package com.lge.ime.util;

public enum ThemeColorKey {

	COLOR_ACCENT(android.R.attr.colorAccent),
	/**
	 * Unlike its neighbours, this entry passes false for the theme attribute flag.
	 */
	COLOR_TAB_ACCENT(false, 34078934),
	COLOR_BACKGROUND(android.R.attr.colorBackground),
	COLOR_BACKGROUND_FLOATING(android.R.attr.colorBackgroundFloating),
	COLOR_CONTROL_NORMAL(android.R.attr.colorControlNormal),
	COLOR_PRIMARY(android.R.attr.colorPrimary),
	STATUS_BAR_COLOR(android.R.attr.statusBarColor),
	TEXT_COLOR_HINT(android.R.attr.textColorHint),
	TEXT_COLOR_PRIMARY(android.R.attr.textColorPrimary),
	TEXT_COLOR_PRIMARY_INVERSE(android.R.attr.textColorPrimaryInverse),
	TEXT_COLOR_SECONDARY(android.R.attr.textColorSecondary),

	/**
	 * Numeric ids through the one-argument constructor, so the theme attribute flag is true.
	 */
	COLOR_ACCENT_TYPE1(33619974),
	COLOR_ACCENT_TYPE2(33619975),
	COLOR_ACCENT_TYPE3(33619976),
	COLOR_BACKGROUND_TYPE1(33619985),
	COLOR_BUTTON_BAR_BACKGROUND(33619987),
	COLOR_CONTROL_NORMAL_TYPE1(33619977),
	COLOR_CONTROL_NORMAL_TYPE2(33619978),
	TEXT_COLOR_HINT_TYPE1(33619984),
	TEXT_COLOR_PRIMARY_TYPE1(33619979),
	TEXT_COLOR_PRIMARY_TYPE2(33619980),
	TEXT_COLOR_PRIMARY_TYPE3(33619981),
	TEXT_COLOR_PRIMARY_TYPE4(33619982),
	TEXT_COLOR_PRIMARY_TYPE5(33619983),
	COLOR_WARNING_COLOR(false, 34078976),

	;

	private int resourceId;
	private boolean useThemeAttr;

	/**
	 * Delegates with useTheme true.
	 */
	ThemeColorKey(int resId) {
		this(true, resId);
	}

	ThemeColorKey(boolean useTheme, int resId) {
		resourceId = resId;
		useThemeAttr = useTheme;
	}

	public final int getResourceId() {
		return resourceId;
	}

	public final boolean getUseThemeAttr() {
		return useThemeAttr;
	}
}

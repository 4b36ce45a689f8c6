/*
 * Reads Android system properties through reflection: a static initializer looks up the get,
 * getInt and getBoolean methods of android.os.SystemProperties once, and each getter invokes its
 * handle after checkProperty maps the key. On API level 28 and above, three legacy keys (target
 * country, target operator, ICCID-changed) are swapped for vendor-prefixed names, and all other
 * keys pass through unchanged. When a handle is missing or a call throws, get yields an empty
 * string while getInt and getBoolean yield the caller's default. isTabletDevice builds on get.
 */
package com.lge.ime.util.common;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * The implementation of SystemProperties to access {@link android.os.SystemProperties}
 *
 */
public class SystemProperties {

	private static final String KEY_BUILD_CHARACTERISTICS = "ro.build.characteristics";
	private static final String VALUE_TABLET_DEVICE = "tablet";
	public static final String DELIMETER_HIDDEN_WRITING_LANGUAGE = ",";

	private static final String CLASSPATH_SYSTEM_PROPERTIES = "android.os.SystemProperties";

	/**
	 * Left null when its reflective lookup fails; each getter checks its own handle first, so a
	 * failed lookup gives fallback values instead of an exception.
	 */
	private static Method sGet = null;
	private static Method sGetInt = null;
	private static Method sGetBoolean = null;

	static {
		// All three lookups share one try, so a failure leaves that handle and every later one
		// null while earlier ones stay set.
		try {
			final Class<?> props = Class.forName(CLASSPATH_SYSTEM_PROPERTIES);
			sGet = props.getMethod("get", new Class[]{String.class});
			sGetInt = props.getMethod("getInt", new Class[]{String.class, int.class});
			sGetBoolean = props.getMethod("getBoolean", new Class[]{String.class, boolean.class});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    private static final int VERSION_CODES_P = 28;

	public static final String KEY_TARGET_COUNTRY = "ro.build.target_country";
    public static final String KEY_TARGET_COUNTRY_P = "ro.vendor.lge.build.target_country";

	public static final String KEY_TARGET_OPERATOR = "ro.build.target_operator";
    public static final String KEY_TARGET_OPERATOR_P = "ro.vendor.lge.build.target_operator";

    public static final String KEY_PERSIST_RADIO_ICCID_CHANGED = "persist.radio.iccid-changed";
    public static final String KEY_PERSIST_RADIO_ICCID_CHANGED_P = "persist.product.lge.radio.iccid-changed";

	public static final String KEY_VIBRATION_PATTERN	  = "ime_vibration_pattern";
	public static final String KEY_HIDDEN_WRITING_LANGUAGE  = "ime_hidden_writing_language";
	public static final String KEY_ENCRYPTION_PASSWORD_SCREEN = "trigger_restart_min_framework";
	public static final String KEY_DECRYPT = "vold.decrypt";
	public static final String KEY_PRODUCT_MODEL = "ro.product.model";
	public static final String KEY_PREFIX_IME_FEATURE = "ime_";

	/**
	 * For example, KEY_TARGET_OPERATOR becomes KEY_TARGET_OPERATOR_P on API 28 but is returned
	 * unchanged on API 27.
	 */
	private static String checkProperty(String key) {
		// Android 9 PIE and above
		if (Build.VERSION.SDK_INT < VERSION_CODES_P) {
			return key;
		}
		if (KEY_TARGET_COUNTRY.equals(key)) {
			return KEY_TARGET_COUNTRY_P;
		} else if (KEY_TARGET_OPERATOR.equals(key)) {
			return KEY_TARGET_OPERATOR_P;
		} else if (KEY_PERSIST_RADIO_ICCID_CHANGED.equals(key)) {
			return KEY_PERSIST_RADIO_ICCID_CHANGED_P;
		}
		return key;
	}

	public static String get(String key) {
		if (sGet == null) {
			return "";
		}
		String converted = checkProperty(key);
		String val = "";
		try {
			// A thrown exception leaves val empty, so callers cannot tell an unset property from a
			// failed reflective call.
			val = (String)sGet.invoke(null, converted);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return val;
	}

	/**
	 * Get value for the given key.
	 * If the value is empty, return defValue.
	 *
	 * @param key the key to lookup
	 * @param defValue the default value in case the value is empty
	 * @return the value, or defValue if the value is empty
	 */
	public static String get(String key, String defValue) {
		String value = get(key);
		return TextUtils.isEmpty(value) ? defValue : value;
	}

	public static int getInt(String key, int def) {
		if (sGetInt == null) {
			return def;
		}
		String converted = checkProperty(key);
		int val = def;
		try {
			// def goes to the platform call and also seeds val, so a thrown exception or a null
			// result still returns it before unboxing.
			Integer result = (Integer)sGetInt.invoke(null, converted, def);
			if (result != null) {
				val = result.intValue();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return val;
	}

	public static boolean getBoolean(String key, boolean def) {
		if (sGetBoolean == null) {
			return def;
		}
		String converted = checkProperty(key);
		boolean val = def;
		try {
			Boolean result = (Boolean)sGetBoolean.invoke(null, converted, def);
			if (result != null) {
				val = result.booleanValue();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return val;
	}

	public static boolean isTabletDevice() {
		boolean ret = false;
		String strFeatures = get(KEY_BUILD_CHARACTERISTICS);
		// Uses contains rather than equals, so a value such as "tablet,nosdcard" also counts; an
		// empty property gives false.
		if (!TextUtils.isEmpty(strFeatures) && strFeatures.contains(VALUE_TABLET_DEVICE)) {
			ret = true;
		}
		return ret;
	}
}

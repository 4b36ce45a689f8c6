/*
 * Classifies the target market from the build's country and operator properties, read through
 * SystemProperties; two of the checks also use the MCC from the context's configuration.
 * Comparisons ignore case, and an empty property makes a check false.
 */
package com.lge.ime.util.common;

import android.content.Context;
import android.text.TextUtils;

/**
 *
 * Check whether or not this is for special operator such as CHN or KR and so on.
 *
 */
public class TargetUtil {
	private static final String VZW_OPERATOR = "vzw";

	static boolean isChinaOpearator(final Context context) {
		final String country =  SystemProperties.get(SystemProperties.KEY_TARGET_COUNTRY);
		final String mcc = MccConstants.getMccFromConfiguration(context);
		// An empty country returns false even if the MCC matches China; otherwise a matching MCC
		// suffices, e.g. country "us" with China's MCC gives true.
		return !TextUtils.isEmpty(country) &&
				(country.equalsIgnoreCase("cn") || MccConstants.CHINA.matches(mcc));
	}

	static boolean isKTorSKTOpearator(final Context context) {
		final String country =  SystemProperties.get(SystemProperties.KEY_TARGET_COUNTRY);
		final String operator =  SystemProperties.get(SystemProperties.KEY_TARGET_OPERATOR);
		final String mcc = MccConstants.getMccFromConfiguration(context);

		boolean ret = false;
		if (TextUtils.isEmpty(country)) {
			// do nothing
		} else if (country.equalsIgnoreCase("kr") || MccConstants.KOREA.matches(mcc)) {
			// Reached for country "kr" or a Korean MCC; the operator must still be "kt" or "skt".
			if (!TextUtils.isEmpty(operator) &&
					(operator.equalsIgnoreCase("kt") || operator.equalsIgnoreCase("skt"))) {
				ret = true;
			}
		}
		return ret;
	}

	public static boolean isVZWOpearator() {
		final String operator =  SystemProperties.get(SystemProperties.KEY_TARGET_OPERATOR);
		if (TextUtils.isEmpty(operator)) {
			return false;
		} else if (operator.equalsIgnoreCase(VZW_OPERATOR)) {
			return true;
		}

		return false;
	}
}

package com.lge.ime.logic.input.text;

import android.content.Context;
import android.content.res.Resources;

import com.lge.ime.R;
import com.lge.ime.definition.InputMode;
import com.lge.ime.util.prefs.Prefs;

/**
 * Korean double tap: tapping a key twice within the timeout gives its double jamo. It applies to
 * the Korean full keyboard when the setting is on, and always to Danmoum, whose vowels double
 * this way (its settings offer only the timeout).
 */
public final class DoubleTapHelper {
    private DoubleTapHelper() {
    }

    public static boolean isEnabledFor(Context context, InputMode inputMode) {
        return context != null && (inputMode == InputMode.DANMOUM || inputMode == InputMode.QWERTY
                && Prefs.getBooleanResource(context, "boolean_korean_double_tap_enabled", R.bool.pref_defval_korean_double_tap_key));
    }

    /** The timeout in milliseconds, kept within the range the setting offers. */
    public static int getTimeout(Context context) {
        Resources res = context.getResources();
        int timeout = Prefs.getInt(context, "integer_korean_double_tap_key_timeout",
                res.getInteger(R.integer.pref_defval_korean_double_tap_key_timeout));
        int min = res.getInteger(R.integer.pref_defval_korean_double_tap_key_timeout_min);
        int max = res.getInteger(R.integer.pref_defval_korean_double_tap_key_timeout_max);
        return Math.max(min, Math.min(max, timeout));
    }
}

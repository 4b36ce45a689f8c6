/*
 * Parses the private IME options string that an editor supplies into a key-to-value map and
 * answers feature queries from it. fromOptions caches the instance for the last string it saw, so
 * repeated calls with the same text reuse one parse, and an empty string clears the cache. Most
 * queries only test whether a key is present; a few read its value, and two also require landscape
 * orientation from the context.
 */
package com.lge.ime.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.lge.ime.definition.Language;
import com.lge.ime.util.language.InputLanguage;
import com.lge.ime.util.nullcheck.DebugAssert;

import java.util.HashMap;

public class PrivateImeOptions {

    private final HashMap<String, String> options = new HashMap<String, String>();

    private static PrivateImeOptions sInstance;
    private static String sCachedOptionsString;

    /**
     * Splits on commas and trims each part. A bare "k" maps to an empty value and "k=v" maps k to
     * v. A part whose '=' split does not give exactly two pieces, such as "k=" or "k=a=b", is
     * dropped, and a repeated key keeps its last value. For example, "nm, x=5" gives {nm="",
     * x="5"}.
     */
    private PrivateImeOptions(String options) {
        if (TextUtils.isEmpty(options)) {
            return;
        }
        String[] parts = options.split(",");
        for (String part : parts) {
            part = part.trim();
            if (part.contains("=")) {
                String[] item = part.split("=");
                if (item.length == 2) {
                    this.options.put(item[0], item[1]);
                }
            } else {
                this.options.put(part, "");
            }
        }
    }

    /**
     * Returns null for null or empty input. Otherwise it returns the cached instance only when the
     * string exactly equals the previous one; any other string gets a fresh parse that replaces
     * the cache.
     */
    public static PrivateImeOptions fromOptions(String options) {
        if (TextUtils.isEmpty(options)) {
            sInstance = null;
            sCachedOptionsString = null;
            return null;
        }

        if (options.equals(sCachedOptionsString)) {
            return sInstance;
        }

        sCachedOptionsString = options;
        sInstance = new PrivateImeOptions(options);
        return sInstance;
    }

    private String getOption(String key) {
        return options.get(key);
    }

    /**
     * A bare key stores "", which still counts as present here.
     */
    private boolean hasOption(String key) {
        return getOption(key) != null;
    }

    public String getOpacityValue() {
        return getOption("com.lge.ime.opacity.new");
    }

    public boolean hasNoClipTray() {
        return hasOption("com.lge.android.editmode.noClipTray");
    }

    public boolean hasNoContent() {
        return hasOption("com.lge.android.editmode.noContent");
    }

    public boolean hasNoEmoji() {
        return hasOption("com.lge.android.editmode.noEmoji");
    }

    public boolean hasDisableExtended() {
        return hasOption("com.lge.android.editmode.disableExtended");
    }

    /**
     * Handwriting is also reported as disabled whenever the RTT option is present.
     */
    public boolean hasDisableHandwriting() {
        return hasOption("com.lge.android.editmode.disableHandwriting") || hasRtt();
    }

    public boolean hasHeightChange() {
        return hasOption("com.lge.android.keyboard.heightChange");
    }

    public boolean hasKeyboardHeight() {
        return hasOption("com.lge.android.keyboard.height");
    }

    public boolean hasNmOption() {
        return hasOption("nm");
    }

    public boolean hasContentResize() {
        return hasOption("com.lge.ime.content.resize");
    }

    public boolean hasRestoreInputMode() {
        return hasOption("com.lge.ime.restore.inputmode");
    }

    public boolean hasRtt() {
        return hasOption("com.lge.android.editmode.rtt");
    }

    public boolean hasOpacityNew() {
        return hasOption("com.lge.ime.opacity.new");
    }

    public boolean isWordListDisabled() {
        return hasOption("com.lge.android.editmode.disableWordList");
    }

    public boolean isWordListForced() {
        return hasOption("com.lge.android.editmode.forceWordList");
    }

    /**
     * Keys appear in HashMap iteration order, which is unspecified, and every entry ends with a
     * comma and a space.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PrivateImeOptionsMap=");
        for (String key : options.keySet()) {
            sb.append("[");
            sb.append(key);
            sb.append(":");
            sb.append(options.get(key));
            sb.append("], ");
        }
        return sb.toString();
    }

    /**
     * Starts from portrait, so a null context or null resources reports false.
     */
    private boolean isLandscape(Context context) {
        int orientation = Configuration.ORIENTATION_PORTRAIT;
        if (!DebugAssert.checkNull(context)) {
            Resources resources = context.getResources();
            if (!DebugAssert.checkNull(resources)) {
                Configuration configuration = resources.getConfiguration();
                if (!DebugAssert.checkNull(resources)) {
                    orientation = configuration.orientation;
                }
            }
        }
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Requires landscape and a privateAction value of "save" in any letter case. A missing option
     * does not match, because equalsIgnoreCase returns false for null.
     */
    public boolean isSavePrivateAction(Context context) {
        return isLandscape(context) && "save".equalsIgnoreCase(getOption("android.lgime.privateAction"));
    }

    public boolean isDonePrivateAction(Context context) {
        return isLandscape(context) && "done".equalsIgnoreCase(getOption("android.lgime.privateAction"));
    }

    public String getShowingStmValue() {
        return getOption("com.lge.ime.showing.stm");
    }

    /**
     * Checked in order, so the first key present wins. The key-and-char-size option names a
     * Language constant, and an unknown or empty name becomes null before
     * InputLanguage.forLanguage. The keep-current option returns null ahead of any force option,
     * and the two force keys checked first take precedence over the two after them.
     */
    public InputLanguage getForcedLanguage() {

        if (hasOption("com.lge.android.keyboard.key_and_char_size")) {
            String key = getOption("com.lge.android.keyboard.key_and_char_size");
            Language language = null;
            if (!TextUtils.isEmpty(key)) {
                try {
                    language = Language.valueOf(key);
                } catch (IllegalArgumentException e) {
                    language = null;
                }
            }
            return InputLanguage.forLanguage(language);
        } else if (hasOption("com.lge.android.aime.KeepCurrentLang")) {
            return null;
        } else if (hasOption("com.lge.android.aime.forceAbcMode")) {
            return InputLanguage.English;
        } else if (hasOption("com.lge.android.aime.forceKorMode")) {
            return InputLanguage.Korean;
        } else if (hasOption("com.lge.android.editmode.forceAbcMode")) {
            return InputLanguage.English;
        } else if (hasOption("com.lge.android.editmode.forceKorMode")) {
            return InputLanguage.Korean;
        }

        return null;
    }

    /**
     * Format "<orientation>:<height>", e.g. "2:300" returns 300 because 2 is
     * ORIENTATION_LANDSCAPE. Any other orientation, a missing ':' or a non-numeric part gives 0.
     */
    public int getLandscapeKeyboardHeight() {
        String height = getOption("com.lge.android.keyboard.height");
        if (!TextUtils.isEmpty(height)) {
            int sepIndex = height.indexOf(":");
            // Only the first ':' separates the parts, so "2:3:4" leaves "3:4" for the height,
            // which fails to parse and returns 0.
            if (sepIndex >= 0) {
                try {
                    int orientation = Integer.parseInt(height.substring(0, sepIndex));
                    int value = Integer.parseInt(height.substring(sepIndex + 1));
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        return value;
                    }
                } catch (NumberFormatException e) {
                    return 0;
                }
            }
        }
        return 0;
    }
}

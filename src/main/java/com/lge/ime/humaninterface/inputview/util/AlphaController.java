/*
 * Keeps two opacity levels in percent, read from the private IME options, and applies them: index
 * 0 becomes a view's alpha and index 1 a drawable's alpha. loadSettings must run before
 * applyAlpha, because until then both levels are 0 and count as valid, so applyAlpha would make
 * both fully transparent. One lazily created instance is shared.
 */
package com.lge.ime.humaninterface.inputview.util;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.lge.ime.util.PrivateImeOptions;
import com.lge.ime.util.nullcheck.DebugAssert;

public class AlphaController {

    private static final int VIEW_INDEX = 0;
    private static final int KEYBOARD_INDEX = 1;

    private static AlphaController instance;
    private final int[] alphaLevels = new int[2];

    private AlphaController() {
    }

    public static AlphaController getInstance() {
        if (instance == null) {
            instance = new AlphaController();
        }
        return instance;
    }

    private int getAlphaValue() {
        // Maps percent to the 0 to 255 drawable range with truncation, so 80 gives 204; an
        // out-of-range level gives 255.
        return isValidLevel(KEYBOARD_INDEX) ? (int) (alphaLevels[KEYBOARD_INDEX] * 2.55F) : 255;
    }

    private float getViewAlpha() {
        // Maps percent to a 0 to 1 view alpha, so 80 gives 0.8; an out-of-range level gives 1.
        return isValidLevel(VIEW_INDEX) ? (float) alphaLevels[VIEW_INDEX] / 100 : 1f;
    }

    private boolean isValidLevel(int levelIndex) {
        return alphaLevels != null && alphaLevels.length > levelIndex && alphaLevels[levelIndex] <= 100
                && alphaLevels[levelIndex] >= 0;
    }

    public void applyAlpha(View view, Drawable drawable) {
        if (DebugAssert.checkNull(view)) {
            return;
        }
        if (DebugAssert.checkNull(drawable)) {
            return;
        }

        float viewAlpha = getViewAlpha();
        int keyboardAlpha = getAlphaValue();
        view.setAlpha(viewAlpha);
        drawable.setAlpha(keyboardAlpha);
    }

    public void loadSettings(PrivateImeOptions options) {
        // Both levels start at 100, so a missing or unparsable setting leaves full opacity.
        alphaLevels[0] = 100;
        alphaLevels[1] = 100;

        if (options == null) {
            return;
        }

        try {
            if (options.hasOpacityNew()) {
                String keyboardOpacity = options.getOpacityValue(); // 100:80

                if (!TextUtils.isEmpty(keyboardOpacity)) {
                    // The value holds the view and keyboard percents separated by a colon; it is
                    // used only when it splits into exactly two parts, and otherwise both levels
                    // stay 100.
                    String[] list = keyboardOpacity.split(":");

                    if (list == null) {
                        alphaLevels[0] = Integer.parseInt(keyboardOpacity);
                    } else if (list.length == alphaLevels.length) {
                        alphaLevels[0] = Integer.parseInt(list[0]);
                        alphaLevels[1] = Integer.parseInt(list[1]);
                    }

                }
            }
        } catch (NumberFormatException e) {
            // A parse failure keeps whatever was already set, so "70:x" leaves 70 and 100.
            e.printStackTrace();
        }

        // Any level outside 0..100, such as 120 or -5, is reset to 100.
        for (int i = 0; i < alphaLevels.length; i++) {
            if (alphaLevels[i] < 0 || alphaLevels[i] > 100) {
                alphaLevels[i] = 100;
            }
        }
    }
}

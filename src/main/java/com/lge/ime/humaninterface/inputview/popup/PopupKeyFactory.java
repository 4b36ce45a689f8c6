/*
 * Builds PopupKey views for a key's popup from its popup characters, or from its multitap sequence
 * when it has none. addPopupKeys emits the key's own label, then that label joined with each
 * entry. addSecondaryPopupKeys emits the secondary label when the key includes it, then each entry
 * that differs from it. Both build every key through createPopupKey, which sizes it to the given
 * width and height and shrinks its text to fit.
 */
package com.lge.ime.humaninterface.inputview.popup;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.lge.ime.humaninterface.inputview.layout.Key;

import java.util.List;

/**
 * Popup Key generator.
 */
public class PopupKeyFactory {


    /**
     * Adds nothing when the key or list is null, when no label array exists, or when
     * getKeyLabel(false) is empty. Example: label "a" with entries {"b","c"} adds "a", "ab" and
     * "ac".
     */
    static void addPopupKeys(Context context, List<PopupKey> popupKeys, Key key, 
            boolean isShifted, int keyWidth, int keyHeight, int popupStyle) {

        if (key == null) {
            return;
        }
        if (popupKeys == null) {
            return;
        }
        
        String[] popupKeyLabels = key.getPopupCharacters(isShifted);
        if (popupKeyLabels == null) {
            popupKeyLabels = key.getMultitapSequence(isShifted);
        }
        if (popupKeyLabels == null) {
            return;
        }

        CharSequence beforeCompLabel = key.getKeyLabel(false);
        if (TextUtils.isEmpty(beforeCompLabel)) {
            return;
        }

        PopupKey currentKey = createPopupKey(context, beforeCompLabel, keyWidth, keyHeight, popupStyle);
        popupKeys.add(currentKey);

        for (String aPopupKeyLabel : popupKeyLabels) {
            currentKey = createPopupKey(context,
                    beforeCompLabel + aPopupKeyLabel, keyWidth, keyHeight, popupStyle);

            popupKeys.add(currentKey);
        }
    }

    /**
     * Adds the secondary label first (if any), then every popup character
     * that differs from it.
     */
    static void addSecondaryPopupKeys(Context context, List<PopupKey> popupKeys, Key currentKey, 
            boolean isShifted, int keyWidth, int keyHeight, int popupStyle) {
        CharSequence secondaryLabel = 
                currentKey.includeSecondLabelAtPopup()
                  ? currentKey.getSecondaryLabel(isShifted)
                  : null;

        String[] popupKeyLabels = currentKey.getPopupCharacters(isShifted);
        if (popupKeyLabels == null) {
            popupKeyLabels = currentKey.getMultitapSequence(isShifted);
        }
        if (popupKeyLabels == null) {
            popupKeyLabels = new String[0];
        }

        // Example: secondary "1" with entries {"1","!"} counts 3 but adds only "1" and "!",
        // because the repeated "1" is skipped below.
        int popupKeyCount = popupKeyLabels.length;
        if (!TextUtils.isEmpty(secondaryLabel)) {
            popupKeyCount++;
        }
        // With neither a secondary label nor any entries the list is left unchanged.
        if (popupKeyCount <= 0) {
            return;
        }

        if (!TextUtils.isEmpty(secondaryLabel)) {
            PopupKey value = 
            		createPopupKey(context, secondaryLabel, keyWidth, keyHeight, popupStyle);

            popupKeys.add(value);
        }
        for (String aPopupKeyLabel : popupKeyLabels) {
            if (aPopupKeyLabel.equals(secondaryLabel)) {
                continue;
            }

            PopupKey currentPopupControl = 
                    createPopupKey(context, aPopupKeyLabel, keyWidth, keyHeight, popupStyle);
            
            popupKeys.add(currentPopupControl);
        }
    }

	/**
	 * Label and layout size are set before fitTextSize, its last step, so the fitting sees both.
	 */
	private static PopupKey createPopupKey(Context context, CharSequence keyLabel,
			int keyWidth, int keyHeight, int popupStyle) {
		PopupKey currentKey = new PopupKey(context, popupStyle);
		currentKey.setLabel(keyLabel);
		currentKey.setLayoutParams(new ViewGroup.LayoutParams(keyWidth, keyHeight));
		currentKey.fitTextSize();
		return currentKey;
	}

}

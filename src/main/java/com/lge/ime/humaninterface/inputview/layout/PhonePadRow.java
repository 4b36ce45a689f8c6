/*
 * Phone-pad row that, when its layout has spacing, keeps either a symbol key or a settings key as
 * keys arrive and sets the kept key's main key from a personalization string. It also places up to
 * three secondary labels on the keys at indexes 1 to 3.
 */
package com.lge.ime.humaninterface.inputview.layout;

import android.content.Context;
import android.graphics.Rect;

import com.lge.ime.util.ImeFeatures;
import com.lge.ime.util.PersonalizeUtil;
import com.lge.ime.util.nullcheck.DebugAssert;

public class PhonePadRow extends Row {

    private SymbolKey symbolKey;

    PhonePadRow(Context context, KeyDescriptorBase keyDesc, KeyboardLayout layout) {
        super(context, keyDesc, layout);
    }

    @Override
    public void addKey(Key key) {
        // super.addKey runs first, so the key is already in keys and can be removed again below.
        // Without spacing, no key is relabelled or removed.
        super.addKey(key);
        if (!layoutParams.hasSpacing) {
            return;
        }
        if (key instanceof SymbolKey) {
            // The symbol key is remembered so that a later SettingKey can relabel or remove it.
            // This relies on the symbol key being added before the settings key.
            symbolKey = (SymbolKey) key;
            symbolKey.setMainKey(PersonalizeUtil.getPhonepadButtonCombination(
                    context, "string_personalize_phonepad_sym_button_combination"));
        } else if (key instanceof SettingKey) {
            if (keys != null) {
                // With the smart toolbar, the settings key is dropped and the symbol key takes the
                // sym2 combination. Otherwise the symbol key is dropped and the settings key gets
                // its own combination.
                if (ImeFeatures.isSmartToolbarEnabled(context)) {
                    keys.remove(key);
                    if (symbolKey != null) {
                        symbolKey.setMainKey(PersonalizeUtil.getPhonepadButtonCombination(
                                context, "string_personalize_phonepad_sym2_button_combination"));
                    }
                } else {
                    keys.remove(symbolKey); // no SymbolKey is visible
                    ((SettingKey) key).setMainKey(
                            PersonalizeUtil.getPhonepadSettingsButtonCombination(context));
                }
            }
        }
    }

    @Override
    public void layoutKeys(KeyboardOptions options, Rect rowRect, Rect padRect,
                           String[] mainLabels, String[] secondaryLabels) {
        super.layoutKeys(options, rowRect, padRect, mainLabels, secondaryLabels);
    }

    /**
     * @param labels labels[0-2] map to keys[1-3]; a single label goes to keys[2]
     */
    @Override
    protected void setSecondaryLabels(String[] labels, String[] secondaryLabels) {
        if ((labels != null) && (labels.length == 1)) {
            keys.get(2).setSecondaryLabel(
                    labels[0], secondaryLabels[0]);
        } else {
            // A non-null labels or secondaryLabels array needs at least three entries. For
            // example, {"ABC","DEF","GHI"} puts "ABC" on keys[1] and "GHI" on keys[3]. A null
            // array gives null to each key.
            for (int i = 1; i <= 3; i++) {
                Key key = keys.get(i);
                if (!DebugAssert.checkNull(key)) {
                    String key_label = labels != null ? labels[i - 1] : null;
                    String key_secondary_label = secondaryLabels != null
                            ? secondaryLabels[i - 1] : null;
                    key.setSecondaryLabel(key_label, key_secondary_label);
                }
            }
        }
    }
}

/*
 * Phone-pad row that tracks its language and symbol keys. Depending on the smart toolbar, it drops
 * either the symbol key or a ChunjiinSSSettingKey, and it places secondary labels by position.
 */
package com.lge.ime.humaninterface.inputview.layout;

import android.content.Context;

import com.lge.ime.util.ImeFeatures;
import com.lge.ime.util.nullcheck.DebugAssert;

public class LanguageSymbolRow extends PhonePadRow {
    private LanguageKey languageKey;
    private SymbolKey symbolKey2;

    /* package */LanguageSymbolRow(Context context, KeyDescriptorBase rowDescriptor,
            KeyboardLayout parentKeyboard) {
        super(context, rowDescriptor, parentKeyboard);
    }

    @Override
    public void addKey(Key key) {
        // The key is added before the checks, so the removal below can target the key just added.
        // The symbol key must arrive before the ChunjiinSSSettingKey for it to be the one removed.
        super.addKey(key);
        if (key instanceof LanguageKey) {
            languageKey = (LanguageKey) key;
        } else if (key instanceof SymbolKey) {
            symbolKey2 = (SymbolKey) key;
        } else if (key instanceof ChunjiinSSSettingKey) {
            if (keys != null) {
                if (ImeFeatures.isSmartToolbarEnabled(context)) {
                    keys.remove(key);
                } else {
                    keys.remove(symbolKey2);
                }
            }
        }
    }

    @Override
    protected void setSecondaryLabels(String[] labels, String[] secondaryLabels) {
        if (labels == null || secondaryLabels == null) {
            return;
        }

        // A single label goes to position 2, or to position 1 when the row has no language key.
        // Otherwise the first three keys take labels 0 to 2, so both arrays need at least three
        // entries.
        if (labels != null && labels.length == 1) {
            int index = 2;
            if (languageKey == null) {
                index = 1;
            }
            Key key = keys.get(index);
            key.setSecondaryLabel(labels[0], secondaryLabels[0]);
        } else {
            for (int i = 0; i <= 2; i++) {
                Key key = keys.get(i);
                if (DebugAssert.checkNull(key)) {
                    continue;
                }
                String label = labels == null ? null : labels[i];
                String secondaryLabel = secondaryLabels == null ? null : secondaryLabels[i];
                key.setSecondaryLabel(label, secondaryLabel);
            }
        }
    }
}

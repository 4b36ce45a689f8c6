/*
 * Builds the keyboard's bottom row. addKey records the space, enter, setting, symbol and
 * symbol-mode keys as they arrive, and holds back setting and symbol keys when the row has
 * spacing. layoutKeys later inserts those held-back keys around the space key, following the
 * personalized bottom-layout string. Each layoutKeys call first drops the space-key clone left by
 * the previous call, applies the personalized keys once, sets the symbol-mode key's multi-key flag
 * and runs the base row layout. On a split keyboard it then cuts the space key to the left half
 * and lays out a second space key on the right half.
 */
package com.lge.ime.humaninterface.inputview.layout;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;

import com.lge.ime.util.ImeFeatures;
import com.lge.ime.util.PersonalizeUtil;
import com.lge.ime.util.keyboard.PopupButton;
import com.lge.ime.util.nullcheck.DebugAssert;

import java.util.List;

public class BottomRow extends Row {

    /**
     * Owning layout; supplies the first row for findLeadingKey and the split-keyboard edges for
     * adjustSpaceKey.
     */
    private KeyboardLayout parentKeyboard;

    /**
     * Key whose function code is -44; layoutKeys removes it from the row whenever the smart
     * toolbar is enabled.
     */
    private Key specialKey;
    /**
     * Set to null when the smart toolbar is enabled, which turns placeSettingKey into a no-op.
     */
    private SettingKey settingKey;
    private SymbolKey symbolKey;
    /**
     * Takes every SymbolKey after the first, so with three symbol keys the last one wins.
     */
    private SymbolKey secondSymbolKey;
    private EnterKey enterKey;
    private SpaceKey spaceKey;
    private SymbolModeKey symbolModeKey;

    /**
     * Right-half clone inserted by adjustSpaceKey; layoutKeys removes it before laying out again,
     * so clones never pile up in keys.
     */
    private SpaceKey addedSpaceKey;

    /**
     * Fixed width returned by getScaledWidth; 0 means no override.
     */
    private int forcedValue = 0;
    /**
     * Keys are inserted only once. Repeating on a later layout would add the same keys to keys
     * again.
     */
    private boolean labelsApplied = false;

    public BottomRow(Context context, KeyDescriptorBase rowDescriptor, KeyboardLayout parentKeyboard) {
        super(context, rowDescriptor, parentKeyboard);

        this.parentKeyboard = parentKeyboard;
    }

    /**
     * Returns the first key in the keyboard's first row whose function code is -1. It falls back
     * to the enter key when there is no keyboard, no row or no such key. The returned key's width
     * is the margin adjustSpaceKey requires on each split half.
     */
    private Key findLeadingKey() {
        if (parentKeyboard == null) {
            return enterKey;
        }

        List<Row> rowList = parentKeyboard.getRowList();
        if (rowList == null || rowList.size() <= 0) {
            return enterKey;
        }

        Row firstRow = rowList.get(0);
        List<Key> keys = firstRow.getKeyList();
        for (Key key : keys) {
            int code = key.getFunctionCode();
            if (code == -1) {
                return key;
            }
        }
        return enterKey;
    }

    /**
     * Text before SPACE names keys placed left of the space key, and text after it names keys
     * placed before the enter key. For example, "SETTING x|SYMBOL1 ySPACESYMBOL2 z" gives the
     * groups {SETTING x, SYMBOL1 y} and {SYMBOL2 z}.
     */
    private void applySpaceLabels() {
        if (labelsApplied) {
            return;
        }

        String layout = PersonalizeUtil.getPersonalizeBottomLayout(context);
        String[] ret = layout.split("SPACE");
        int typesNum = ret.length;
        // A layout with more than one SPACE marker is reported and skipped; labelsApplied stays
        // false, so the next layout tries again.
        if (typesNum > 2) {
            DebugAssert.reportIllegalArgument();
            return;
        }

        String key1 = null;
        String key2 = null;
        // String.split drops trailing empty pieces, so a layout ending in SPACE yields one piece
        // and no right-hand group.
        if (typesNum > 0) {
            key1 = ret[0];
            if (typesNum == 2) {
                key2 = ret[1];
            }
        }

        String[] keys1 = null;
        if (key1 != null) {
            keys1 = key1.split("\\|");
        }
        String[] keys2 = null;
        if (key2 != null) {
            keys2 = key2.split("\\|");
        }

        int spaceIndex = keys.indexOf(spaceKey);

        int enterIndex = 0;
        // Without an enter key, the right-hand group goes directly after the space key.
        if (enterKey == null) {
            enterIndex = spaceIndex + 1;
        } else {
            enterIndex = keys.indexOf(enterKey);
        }

        // The right-hand group is inserted first because it sits after the space key and leaves
        // spaceIndex valid; inserting the left group first would shift enterIndex.
        placeKeysFromSpec(keys2, enterIndex);
        placeKeysFromSpec(keys1, spaceIndex);

        labelsApplied = true;
    }

    @Override
    public void addKey(Key key) {
        // Setting and symbol keys are placed later from the personalized bottom layout
        boolean skipAdd;
        if (key instanceof SettingKey) {
            settingKey = (SettingKey) key;
            // With spacing, the key is held back for applySpaceLabels to place; with the smart
            // toolbar it is dropped entirely.
            skipAdd = layoutParams.hasSpacing;
            if (ImeFeatures.isSmartToolbarEnabled(context)) {
                skipAdd = true;
                settingKey = null;
            }
        } else if (key instanceof SymbolModeKey) {
            symbolModeKey = (SymbolModeKey) key;
            skipAdd = false;
        } else if (key instanceof SymbolKey) {
            // The first SymbolKey fills the SYMBOL1 slot and later ones fill SYMBOL2.
            if (symbolKey == null) {
                symbolKey = (SymbolKey) key;
            } else {
                secondSymbolKey = (SymbolKey) key;
            }
            skipAdd = layoutParams.hasSpacing;
        } else {
            if (key instanceof SpaceKey) {
                spaceKey = (SpaceKey) key;
            } else if (key instanceof EnterKey) {
                enterKey = (EnterKey) key;
            } else if (key.getFunctionCode() == -44) {
                specialKey = key;
            }
            skipAdd = false;
        }
        if (!skipAdd) {
            super.addKey(key);
        }
    }

    /**
     * Builds an independent key for the right split half from a clone of the space key's
     * descriptor, keeping the CursorMovingSpaceKey subclass. Returns null when the space key or
     * its descriptor is missing, or when cloning throws.
     */
    private SpaceKey cloneSpaceKey() {
        if (DebugAssert.checkNull(spaceKey) || DebugAssert.checkNull(spaceKey.mParsedValue)) {
            return null;
        }

        SpaceKey spaceKey2 = null;
        KeyDescriptor cloned = null;
        try {
            cloned = (KeyDescriptor) spaceKey.mParsedValue.clone();
            if (spaceKey instanceof CursorMovingSpaceKey) {
                spaceKey2 = new CursorMovingSpaceKey(context, cloned, parentKeyboard);
            } else {
                spaceKey2 = new SpaceKey(context, cloned, parentKeyboard);
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return spaceKey2;
    }

    public void setForcedValue(int fv) {
        forcedValue = fv;
    }

    @Override
    public int getScaledWidth(int refWidth) {
        // A nonzero forced width bypasses the scaled computation entirely.
        if (forcedValue != 0) {
            return forcedValue;
        } else {
            return super.getScaledWidth(refWidth);
        }
    }

    @Override
    public void layoutKeys(KeyboardOptions opts, Rect keyboardRect, Rect maxAvailableRect,
            String[] bodyRectHAnchors, String[] headerRectHAnchors) {

        // Removes the previous split layout's clone before the base layout measures keys.
        if (addedSpaceKey != null) {
            keys.remove(addedSpaceKey);
            addedSpaceKey = null;
        }

        // Only rows with spacing held back setting and symbol keys in addKey, so only they need
        // them placed.
        if (layoutParams.hasSpacing) {
            applySpaceLabels();
        }

        boolean enableSymToolbar = ImeFeatures.isSmartToolbarEnabled(context);
        if (symbolModeKey != null) {
            // The symbol-mode key takes over the setting pop-up as a multi-key only when the
            // setting key is absent from the row and the smart toolbar is off.
            boolean noSettingKey = !keys.contains(settingKey);
            boolean as_multi_key = noSettingKey && !enableSymToolbar;
            symbolModeKey.setAsMultiKey(as_multi_key);
        }
        if (enableSymToolbar) {
            keys.remove(specialKey);
        }

        super.layoutKeys(opts, keyboardRect, maxAvailableRect, bodyRectHAnchors,
                headerRectHAnchors);

        int splitDistance = 0;
        if (!DebugAssert.checkNull(parentKeyboard)) {
            splitDistance = parentKeyboard.getSplitDistance();
        }
        // Split adjustment runs after the base layout because it reads the laid-out rectangles.
        if (splitDistance > 0) {
            Key leadingKey = findLeadingKey();
            if (leadingKey != null) {
                Rect leadingRect = leadingKey.getLayoutRect();
                adjustSpaceKey(opts, maxAvailableRect, leadingRect.width());
            }
        }
    }

    /**
     * Example: the left half ends at 500, the space key starts at 420 and the leading width is 60.
     * Since 480 < 500, the space key is cut to end at 500 and a clone is needed for the right
     * half. If the right half starts at 700, the key after the space key must begin past 760; if
     * it begins at 900, the clone spans 700 to 900.
     */
    private void adjustSpaceKey(KeyboardOptions opts, Rect maxAvailableRect, int leadingKeyWidth) {
        if (DebugAssert.checkNull(parentKeyboard) || DebugAssert.checkNull(spaceKey)) {
            return;
        }

        int rightEdge1 = parentKeyboard.getRightEdgeOfLeftKeyboard();
        int leftEdge2 = parentKeyboard.getLeftEdgeOfRightKeyboard();

        Rect spaceKeyRect1 = spaceKey.getLayoutRect();
        // When the space key is not cut on the left, the same key is moved to the right half
        // instead of cloning.
        SpaceKey spaceKey2 = spaceKey;
        if (!DebugAssert.checkNull(spaceKeyRect1)) {
            int space1Left = spaceKeyRect1.left;

            int leadingRightEdge = space1Left + leadingKeyWidth;
            if (leadingRightEdge < rightEdge1) {
                spaceKeyRect1.right = Math.min(rightEdge1, spaceKeyRect1.right);
                spaceKey.layout(opts, spaceKeyRect1, maxAvailableRect, (int) dividedKeyWidth);
                spaceKey2 = null;
            }
        }

        if (spaceKey2 == null) {
            spaceKey2 = cloneSpaceKey();
        }

        int spaceIndex = keys.indexOf(spaceKey) + 1;
        Key next = keys.get(spaceIndex);
        Rect nextRect = next.getLayoutRect();
        if (!DebugAssert.checkNull(nextRect) && !DebugAssert.checkNull(spaceKey2)) {
            int leadingLeftEdge = leftEdge2 + leadingKeyWidth;
            if (nextRect.left > leadingLeftEdge) {
                // The right-half key copies the original's top and bottom and fills from the right
                // keyboard's left edge to the next key.
                Rect spaceKeyRect2 = new Rect(spaceKeyRect1);
                spaceKeyRect2.left = leftEdge2;
                spaceKeyRect2.right = nextRect.left;
                spaceKey2.layout(opts, spaceKeyRect2, maxAvailableRect, (int) dividedKeyWidth);
                if (spaceKey2 != spaceKey) {
                    // Only a clone is inserted, directly after the original space key, and it is
                    // remembered so the next layoutKeys removes it.
                    keys.add(spaceIndex, spaceKey2);
                    addedSpaceKey = spaceKey2;
                }
            }
        }
    }

    /**
     * Entries are "TYPE value" pairs, inserted at the same index from last to first, so they end
     * up in spec order ahead of the key at relativePos. For example, [SETTING x, SYMBOL1 y] at 3
     * puts the setting key at 3 and the symbol key at 4. Empty entries and unknown types are
     * skipped, and entries without exactly one space are reported.
     */
    private void placeKeysFromSpec(String[] keysSpec, int relativePos) {
        if (keysSpec == null) {
            return;
        }

        for (int i = keysSpec.length - 1; i >= 0; i--) {
            String param = keysSpec[i];
            if (TextUtils.isEmpty(param)) {
                continue;
            }

            String[] kv = param.split(" ");
            if (kv.length != 2) {
                DebugAssert.reportNullPointer();
                continue;
            }

            String type = kv[0];
            String value = kv[1];
            if ("SETTING".equals(type)) {
                placeSettingKey(relativePos, value);
            } else if ("SYMBOL1".equals(type)) {
                placeSymbolKey(symbolKey, relativePos, value);
            } else if ("SYMBOL2".equals(type)) {
                placeSymbolKey(secondSymbolKey, relativePos, value);
            }
        }
    }

    /**
     * Returns false without inserting when no setting key was kept; otherwise the value, through
     * PopupButton.valueOf, selects the key's main pop-up button.
     */
    private boolean placeSettingKey(int relativePos, String value) {
        if (settingKey == null) {
            return false;
        }
        keys.add(relativePos, settingKey);
        settingKey.setMainKey(PopupButton.valueOf(value));
        return true;
    }

    /**
     * Inserts the given symbol key and sets its label from value; a null key means that slot never
     * appeared in the row.
     */
    private boolean placeSymbolKey(SymbolKey symbolKey2, int relativePos, String value) {
        if (symbolKey2 == null) {
            return false;
        }
        keys.add(relativePos, symbolKey2);
        symbolKey2.setMainKey(value);
        return true;
    }

    /**
     * Empty override, so the bottom row ignores the alphabet right edge.
     */
    @Override
    protected void setRightEdge(int alphabetRightEdge) {
    }
}

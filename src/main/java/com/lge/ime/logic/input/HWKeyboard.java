/*
 * Adapts a physical keyboard to the IKeyboard interface. The constructor loads a table of HWKey
 * objects keyed by Android key code for the given language. getHWKey looks an incoming KeyEvent up
 * in that table and sets the key's shift state from the event's modifiers. Size, layout and
 * feature queries return fixed dummy, zero, false or null values, and language and input mode
 * become null when the objects passed in are null.
 */
package com.lge.ime.logic.input;

import android.content.Context;
import android.util.SparseArray;
import android.view.KeyEvent;

import com.lge.ime.definition.IKey;
import com.lge.ime.definition.IKeyboard;
import com.lge.ime.definition.IKeyboardOptions;
import com.lge.ime.definition.ISolutionToggleKey;
import com.lge.ime.definition.InputMode;
import com.lge.ime.definition.Language;
import com.lge.ime.util.keyboard.KeyboardType;
import com.lge.ime.util.language.InputLanguage;

import java.util.ArrayList;
import java.util.List;

/**
 * &lt;p&gt;
 * 주요 역할 : 하드웨어 키보드 클래스
 * &lt;/p&gt;
 */
public class HWKeyboard implements IKeyboard {

    /**
     * Used only when no language is given; otherwise the language's script-shaping flag decides
     * whether Caps Lock is taken into account.
     */
    private static final boolean DEFAULT_HAS_SHIFT_LOCKED = true;

    private static final int DUMMY_SIZE = 1;

    private final InputLanguage mInputLanguage;

    private final KeyboardType mInputKeyboard;

    /**
     * Maps KeyEvent key codes to keys; when it is null, getSortedKeys and getHWKey return null.
     */
    private final SparseArray<HWKey> mKeyboardMap;

    private final boolean mHasShiftLocked;

    public HWKeyboard(Context context, InputLanguage language, KeyboardType keyboard) {
        mInputLanguage = language;
        mInputKeyboard = keyboard;

        if (language != null) {
            mHasShiftLocked = language.hasScriptShaping();
        } else {
            mHasShiftLocked = DEFAULT_HAS_SHIFT_LOCKED;
        }

        mKeyboardMap = (new HWKeyboardMapLoader()).loadHWKeys(context, language);
    }

    @Override
    public boolean isAlted() {
        return false; // Nothing to do
    }

    @Override
    public InputMode getInputMode() {
        if (mInputKeyboard == null) {
            return null;
        }
        return mInputKeyboard.getInputMode();
    }

    @Override
    public int getKeyboardId() {
        if (mInputKeyboard == null) {
            return 0;
        }
        // The id is the keyboard type's enum ordinal, so reordering KeyboardType constants changes
        // the ids; without a type, 0 is returned, the same value as the first constant's ordinal.
        return mInputKeyboard.ordinal();
    }

    @Override
    public int getHeight() {
        return DUMMY_SIZE;
    }

    @Override
    public int getWidth() {
        return DUMMY_SIZE;
    }

    @Override
    public Language getLanguage() {
        if (mInputLanguage == null) {
            return null;
        }
        return mInputLanguage.getLanguage();
    }

    @Override
    public int getMaxKeyInRow() {
        return 0; // Nothing to do
    }

    @Override
    public List<IKey> getSortedKeys() {
        if (mKeyboardMap == null) {
            return null;
        }

        ArrayList<IKey> result = new ArrayList<IKey>();

        int count = mKeyboardMap.size();
        // Walking by index keeps the list in the SparseArray's ascending key-code order; null
        // entries are skipped.
        for (int i = 0; i < count; i++) {
            HWKey value = mKeyboardMap.valueAt(i);
            if (value != null) {
                result.add(value);
            }
        }

        return result;
    }

    @Override
    public ISolutionToggleKey getSolutionToggleKey() {
        return null; // Nothing to do
    }

    @Override
    public boolean isFloatingModeAvailable() {
        return false; // Nothing to do
    }

    @Override
    public boolean isPathInputAvailable() {
        return false; // Nothing to do
    }

    @Override
    public boolean isRttKeyboard() {
        return false; // Nothing to do
    }

    @Override
    public boolean isExtended() {
        return false; // Nothing to do
    }

    @Override
    public IKeyboard getAltPairKeyboard() {
        return null; // Nothing to do
    }

    @Override
    public IKeyboardOptions getKeyboardOptions() {
        return null; // Nothing to do
    }

    public HWKey getHWKey(KeyEvent event) {
        if (event == null || mKeyboardMap == null) {
            return null;
        }

        HWKey hwKey = mKeyboardMap.get(event.getKeyCode());
        if (hwKey == null) {
            return null;
        }

        boolean shiftKey;
        // With Caps Lock honoured the two modifiers cancel out: Caps Lock on with Shift held gives
        // false, and either one alone gives true.
        if (mHasShiftLocked) {
            boolean metaCapsLocked = event.isCapsLockOn();
            boolean metaPressed = event.isShiftPressed();
            shiftKey = metaCapsLocked ^ metaPressed;
        } else {
            shiftKey = event.isShiftPressed(); 
        }

        // Stored on the shared key instance, where getKeyLabel reads it back.
        hwKey.setShiftStatus(shiftKey);

        // A key whose label for the chosen state is null is treated as unmapped.
        return (hwKey.getKeyLabel(shiftKey) != null) ? hwKey : null;
    }
}

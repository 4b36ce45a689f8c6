/*
 * Classifies hardware key events: the kind of physical keyboard, single-key checks, and whether a
 * key is a command rather than printable input. isCommandKey relies on isPrintableKey, which in
 * turn treats every language switch key as printable. isLanguageToggleKeyUp also counts a right
 * Alt release under the Korea default profile. A null event makes most checks false, but
 * isCommandKey and isOtherKey return true.
 */
package com.lge.ime.util;

import static android.view.KeyEvent.*;

import android.content.Context;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

import com.lge.ime.util.keyboard.KeyboardRegion;
import com.lge.ime.util.keyboard.KeyboardType;

public class KeyEventUtils {

	public static KeyboardType getPhysicalKeyboardType(KeyEvent event) {
		InputDevice inputDevice = null;
		if (event != null) {
			inputDevice = event.getDevice();
		}
		// Returns null for a null event or an event with no known device.
		if (inputDevice == null)
			return null;
		int keyboardType = inputDevice.getKeyboardType();
		int sources = inputDevice.getSources();
		KeyCharacterMap kcm = event.getKeyCharacterMap();

		// Requires an alphabetic keyboard and all SOURCE_KEYBOARD bits in the device's sources.
		if (keyboardType == InputDevice.KEYBOARD_TYPE_ALPHABETIC
				&& (sources & InputDevice.SOURCE_KEYBOARD) == InputDevice.SOURCE_KEYBOARD) {
			if (kcm != null) {
				int keyboardType2 = kcm.getKeyboardType();
				// ALPHA maps to PHYSICAL_QWERTY and FULL maps to BLUETOOTH_QWERTY; any other map
				// type, or a null map, gives null.
				if (keyboardType2 == KeyCharacterMap.ALPHA) {
					return KeyboardType.PHYSICAL_QWERTY;
				} else if (keyboardType2 == KeyCharacterMap.FULL) {
				 	return KeyboardType.BLUETOOTH_QWERTY;
				}
			}
		}
		return null;
	}

	public static boolean isCtrlKey(KeyEvent event) {
        if (event != null &&
            (event.getKeyCode() == KEYCODE_CTRL_LEFT ||
             event.getKeyCode() == KEYCODE_CTRL_RIGHT)) {
        		return true;
        }
        return false;
	}
	
	public static boolean isLanguageSwitchKey(KeyEvent event) {
		if (event == null)
			return false;
			
		int keyCode = event.getKeyCode();
		
		// Shift+Space counts as a switch, so SPACE with shift held returns true while plain SPACE
		// returns false.
		if (keyCode == KEYCODE_LANGUAGE_SWITCH ||
			keyCode == KEYCODE_KANA ||
			(keyCode == KEYCODE_SPACE && event.isShiftPressed())) {
			return true;
		}
		
		return false;
	}

    public static boolean isLetterKey(KeyEvent event) {
        if (event != null &&
            (event.getKeyCode() >= KEYCODE_A &&
             event.getKeyCode() <= KEYCODE_Z)) {
        		return true;
        }
        return false;
    }

    public static boolean isCommandKey(KeyEvent event) {
    	// Null, a held Ctrl, or a key outside the printable set counts as a command; Ctrl+A and
    	// TAB return true, plain A returns false.
    	if (event == null) { return true; }
    	if (event.isCtrlPressed()) { return true; }
    	
    	if (!isPrintableKey(event)) { return true; }
    	
    	return false;
    }

    public static boolean isShiftKey(KeyEvent event) {
        if (event != null &&
            (event.getKeyCode() == KEYCODE_SHIFT_LEFT ||
             event.getKeyCode() == KEYCODE_SHIFT_RIGHT)) {
        		return true;
        }
        return false;
    }

    public static boolean isOtherKey(KeyEvent event) {
    	// A null event returns true, because all three checks are false for null.
    	return !(
        		isLetterKey(event) || isShiftKey(event) || isCtrlKey(event)
        		);
    }
    
    private static boolean isPrintableKey(KeyEvent event) {
    	if (event == null) { return false; }
    	
    	// Language switch keys, including Kana and Shift+Space, are printable here, so
    	// isCommandKey returns false for them.
    	if (isLanguageSwitchKey(event)) { return true; }
    	
    	switch (event.getKeyCode()) {
    	// Besides digits, letters and Space, the set includes Enter, Delete, Alt and Shift; other
    	// keys such as arrows fall to default and count as commands.
    	case KEYCODE_ENTER:
    	case KEYCODE_DEL:
    	case KEYCODE_0:
        case KEYCODE_1:
        case KEYCODE_2:
        case KEYCODE_3:
        case KEYCODE_4:
        case KEYCODE_5:
        case KEYCODE_6:
        case KEYCODE_7:
        case KEYCODE_8:
        case KEYCODE_9:
        case KEYCODE_A:
        case KEYCODE_B:
        case KEYCODE_C:
        case KEYCODE_D:
        case KEYCODE_E:
        case KEYCODE_F:
        case KEYCODE_G:
        case KEYCODE_H:
        case KEYCODE_I:
        case KEYCODE_J:
        case KEYCODE_K:
        case KEYCODE_L:
        case KEYCODE_M:
        case KEYCODE_N:
        case KEYCODE_O:
        case KEYCODE_P:
        case KEYCODE_Q:
        case KEYCODE_R:
        case KEYCODE_S:
        case KEYCODE_T:
        case KEYCODE_U:
        case KEYCODE_V:
        case KEYCODE_W:
        case KEYCODE_X:
        case KEYCODE_Y:
        case KEYCODE_Z:
        case KEYCODE_ALT_LEFT:
        case KEYCODE_ALT_RIGHT:
        case KEYCODE_SHIFT_LEFT:
        case KEYCODE_SHIFT_RIGHT:
        case KEYCODE_SPACE:
        case KEYCODE_LANGUAGE_SWITCH:
            return true;
        default:
			return false;
    	}
    }
    
	public static boolean isLanguageToggleKeyUp(Context context, KeyEvent event) {
		if (event == null)
			return false;

		int keyCode = event.getKeyCode();
		boolean result = false;

		// Down events return the language switch check; up events can only match right Alt; any
		// other action returns false.
		switch (event.getAction()) {
			case ACTION_DOWN:
				return isLanguageSwitchKey(event);
			case ACTION_UP:
				if (keyCode == KEYCODE_ALT_RIGHT) {
					KeyboardRegion defaultProfile = ProfileUtil.getInstance(context).getDefaultProfile();
					// True when right Alt is released, the default profile is Korea, and no Alt is
					// still held; releasing right Alt while left Alt is down gives false.
					result = (defaultProfile == KeyboardRegion.Korea && !event.isAltPressed());
				}
				break;
		}
		return result;
	}
}

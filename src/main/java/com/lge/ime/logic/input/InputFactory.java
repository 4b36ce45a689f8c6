/*
 * Chooses the input logic object for a session from the keyboard's input mode, the input language,
 * the keyboard's solution toggle key and the editor field's type and private options. create runs
 * these checks through private helpers, and a helper returning null means it has no decision,
 * which passes control to the next check. SymbolInputHandler is the final fallback.
 * createForLanguage is the shared language-based choice reached from several branches, and
 * createForKorean splits Korean by keyboard mode. The class holds no state, and every method is
 * static.
 */
package com.lge.ime.logic.input;

import android.inputmethodservice.InputMethodService;
import android.view.inputmethod.EditorInfo;

import com.lge.ime.R;
import com.lge.ime.definition.IKeyboard;
import com.lge.ime.definition.ISolutionToggleKey;
import com.lge.ime.definition.InputMode;
import com.lge.ime.util.EditorInfoUtils;
import com.lge.ime.util.PrivateImeOptions;
import com.lge.ime.util.SolutionLoader;
import com.lge.ime.util.keyboard.InputTypes;
import com.lge.ime.util.language.InputLanguage;
import com.lge.ime.util.nullcheck.DebugAssert;
import com.lge.ime.util.prefs.Prefs;

public class InputFactory {

    /**
     * Checks run in a fixed order and the first non-null result wins: input mode, then language,
     * then solution toggle key, then field type. enablePrediction is passed on only to the Hanja
     * logics.
     */
    public static BaseInputLogic2 create(InputMethodService ims, InputControl inputControl, EditorInfo info, InputLanguage inputLanguage, IKeyboard keyboard, boolean enablePrediction) {
        // Without a keyboard there is no input mode or toggle key to consult, so the language
        // alone decides and the layout is treated as QWERTY; Korean then gets HangulInputLogic and
        // any other language gets SymbolInputHandler.
        if (DebugAssert.checkNull(keyboard)) {
            return createForLanguage(ims, info, inputControl, inputLanguage, InputMode.QWERTY);
        }
        InputMode inputMode = keyboard.getInputMode();
        // A switch on a null enum throws NullPointerException, so the input mode must be non-null
        // here; a null result means the mode has no dedicated logic.
        BaseInputLogic2 createForInputMode = createForInputMode(ims, info, inputControl, inputLanguage, inputMode, enablePrediction);
        if (createForInputMode != null) {
            return createForInputMode;
        }
        // Reached only for modes the switch leaves to its default, such as QWERTY, PHONEPAD and
        // NUMERIC; only Amharic, the three Chinese variants, Japanese, Burmese Zawgyi and Serbian
        // Cyrillic produce a result.
        BaseInputLogic2 createForLocale = createForLocale(ims, inputControl, info, inputLanguage, inputMode);
        if (createForLocale != null) {
            return createForLocale;
        }
        ISolutionToggleKey solutionToggleKey = keyboard.getSolutionToggleKey();
        // A keyboard with a toggle key is decided by the toggle alone, so the field-type checks in
        // createForKeyboardMode never run for it.
        if (solutionToggleKey != null) {
            return createForSolutionToggle(ims, inputControl, info, inputLanguage, enablePrediction, solutionToggleKey);
        }
        BaseInputLogic2 createForKeyboardMode = createForKeyboardMode(ims, inputControl, info, inputLanguage, keyboard, enablePrediction, inputMode);
        if (createForKeyboardMode == null) {
            createForKeyboardMode = new SymbolInputHandler(ims, info, inputControl, inputLanguage);
        }
        return createForKeyboardMode;
    }

    /**
     * Fields that need a plain layout go to the language-based choice; only the remaining fields
     * get prediction logic, which is Hanja for Korean when the Hanja solution is available and
     * correction otherwise. Example: an English password field on QWERTY counts as plain input and
     * ends in SymbolInputHandler, while an ordinary English text field with suggestions ends in
     * CorrectionInputLogic.
     */
    private static BaseInputLogic2 createForKeyboardMode(InputMethodService ims, InputControl inputControl, EditorInfo info, InputLanguage inputLanguage, IKeyboard keyboard, boolean enablePrediction, InputMode inputMode) {
        boolean hasHeightChange = false;
        PrivateImeOptions fromOptions = info == null ? null : PrivateImeOptions.fromOptions(info.privateImeOptions);
        if (fromOptions != null) {
            if (fromOptions.hasHeightChange()) {
                hasHeightChange = true;
            }
        }
        boolean isPlainInput = isPlainInput(info);
        boolean isPhonepadHandled = isPhonepadHandled(info, inputMode);
        // Any of three reasons routes to the language-based choice: the private height-change
        // option, a plain field, or an email or URI field shown on the phone pad.
        if (hasHeightChange || isPlainInput || isPhonepadHandled) {
            return createForLanguage(ims, info, inputControl, inputLanguage, inputMode);
        } else if (EditorInfoUtils.isNoSuggestionsField(info) && !isTraceEnabled(ims, keyboard)) {
            return createForLanguage(ims, info, inputControl, inputLanguage, inputMode);
        } else if (isKoreanKeyboardEnabled(ims, inputLanguage)) {
            return new HanjaKeyboardLogic(ims, info, inputControl, inputLanguage, enablePrediction);
        } else {
            return new CorrectionInputLogic(ims, info, inputControl, inputLanguage);
        }
    }

    /**
     * With the toggle on, Korean with Hanja gets HanjaKeyboardLogic and every other language gets
     * CorrectionInputLogic; with it off, KeyboardInputHandler is used whatever the language.
     */
    private static BaseInputLogic2 createForSolutionToggle(InputMethodService ims, InputControl inputControl, EditorInfo info, InputLanguage inputLanguage, boolean enablePrediction, ISolutionToggleKey iSolutionToggleKey) {
        if (iSolutionToggleKey.isSolutionToggleON()) {
            if (isKoreanKeyboardEnabled(ims, inputLanguage)) {
                return new HanjaKeyboardLogic(ims, info, inputControl, inputLanguage, enablePrediction);
            } else {
                return new CorrectionInputLogic(ims, info, inputControl, inputLanguage);
            }
        } else {
            return new KeyboardInputHandler(ims, info, inputControl, inputLanguage);
        }
    }

    /**
     * Both conditions are needed: the language must be Korean, and SolutionLoader must report the
     * Hanja solution as available for this service.
     */
    private static boolean isKoreanKeyboardEnabled(InputMethodService ims, InputLanguage inputLanguage) {
        if (inputLanguage == InputLanguage.Korean && SolutionLoader.isHanjaAvailable(ims)) {
            return true;
        } else {
            return false;
        }
    }

    private static boolean isPhonepadHandled(EditorInfo info, InputMode inputMode) {
        if (info == null && inputMode == null) {
            return false;
        }
        if (InputTypes.isEmailOrUri(info) && inputMode == InputMode.PHONEPAD) {
            return true;
        }
        return false;
    }

    /**
     * A missing EditorInfo counts as plain input, as does input type 0, which is
     * InputType.TYPE_NULL, and any field that EditorInfoUtils reports as a password.
     */
    private static boolean isPlainInput(EditorInfo info) {
        if (DebugAssert.checkNull(info) || info.inputType == 0) {
            return true;
        }
        return EditorInfoUtils.isPasswordField(info);
    }

    /**
     * Tracing counts only when the keyboard supports path input; the preference is then read, with
     * R.bool.pref_defval_trace_enabled as its default.
     */
    private static boolean isTraceEnabled(InputMethodService ims, IKeyboard keyboard) {
        if (keyboard.isPathInputAvailable()) {
            return Prefs.getBooleanResource(ims, "boolean_trace_enabled", R.bool.pref_defval_trace_enabled);
        }
        return false;
    }

    /**
     * Korean is checked before the layout, so a Korean phone pad still gets Korean logic from
     * createForKorean; other languages get KeyboardInputHandler on PHONEPAD or NUMERIC and
     * SymbolInputHandler on any other mode.
     */
    private static BaseInputLogic2 createForLanguage(InputMethodService ims, EditorInfo info, InputControl inputControl, InputLanguage inputLanguage, InputMode inputMode) {
        if (inputLanguage == InputLanguage.Korean) {
            return createForKorean(ims, inputControl, info, inputMode);
        } else if (inputMode == InputMode.PHONEPAD || inputMode == InputMode.NUMERIC) {
            return new KeyboardInputHandler(ims, info, inputControl, inputLanguage);
        } else {
            return new SymbolInputHandler(ims, info, inputControl, inputLanguage);
        }
    }

    /**
     * The Korean keypad modes and the two Vietnamese modes always return a logic here, so they
     * never reach the locale or toggle-key checks.
     */
    private static BaseInputLogic2 createForInputMode(InputMethodService ims, EditorInfo info, InputControl inputControl, InputLanguage inputLanguage, InputMode inputMode, boolean enablePrediction) {
        BaseInputLogic2 baseInputLogic2;
        switch (inputMode) {
            case BLUETOOTH_QWERTY:
            case PHYSICAL_QWERTY:
                // inputLanguage must be non-null here. Chinese on a physical or Bluetooth keyboard
                // gets the pinyin handler, and any other language takes the language-based choice.
                if (inputLanguage.getLanguage().isChinese()) {
                    baseInputLogic2 = new ChinesePinyinInputHandler(ims, info, inputControl, inputLanguage);
                    break;
                }
                baseInputLogic2 = createForLanguage(ims, info, inputControl, inputLanguage, inputMode);
                break;
            case CHUNJIIN:
            case CHUNJIIN_SS:
            case HANGUL_SKY2:
            case NARATGUL:
            case VIETNAMESE_TELEX:
            case VIETNAMESE_VNI:
                baseInputLogic2 = createForImeOptions(ims, inputControl, inputLanguage, info, enablePrediction, inputMode);
                break;
            case HANDWRITING:
                if (isKoreanKeyboardEnabled(ims, inputLanguage)) {
                    baseInputLogic2 = new HanjaHandwritingLogic(ims, info, inputControl, inputLanguage, enablePrediction);
                    break;
                }
                baseInputLogic2 = new HandwritingInputLogic(ims, info, inputControl, inputLanguage);
                break;
            case NUMBER:
            case NUMBER_DECIMAL:
            case NUMBER_SIGNED:
                baseInputLogic2 = new SymbolInputHandler(ims, info, inputControl, inputLanguage);
                break;
            case NUMBER_PHONE:
            case NUMBER_PHONE_SYMBOL:
                baseInputLogic2 = new PunctuationInputHandler(ims, info, inputControl, inputLanguage);
                break;
            case NUMBER_SIGNED_DECIMAL:
                baseInputLogic2 = new KeyboardInputHandler(ims, info, inputControl, inputLanguage);
                break;
            case QUICK_ARABIC:
                baseInputLogic2 = new KeypadInputLogic(ims, info, inputControl, inputLanguage);
                break;
            default:
                baseInputLogic2 = null;
                break;
        }
        return baseInputLogic2;
    }

    /**
     * Makes the same choice as the end of createForKeyboardMode but checks only the height-change
     * option, so password or no-suggestions fields in these modes still get Hanja or correction
     * logic.
     */
    private static BaseInputLogic2 createForImeOptions(InputMethodService ims, InputControl inputControl, InputLanguage inputLanguage, EditorInfo info, boolean enablePrediction, InputMode inputMode) {
        // The flag starts true and is cleared unless the EditorInfo carries private options with
        // the height change, so a null EditorInfo counts as no height change.
        boolean hasHeightChange = true;
        PrivateImeOptions fromOptions = info == null ? null : PrivateImeOptions.fromOptions(info.privateImeOptions);
        if (fromOptions == null || !fromOptions.hasHeightChange()) {
            hasHeightChange = false;
        }
        if (hasHeightChange) {
            return createForLanguage(ims, info, inputControl, inputLanguage, inputMode);
        } else if (isKoreanKeyboardEnabled(ims, inputLanguage)) {
            return new HanjaKeyboardLogic(ims, info, inputControl, inputLanguage, enablePrediction);
        } else {
            return new CorrectionInputLogic(ims, info, inputControl, inputLanguage);
        }
    }

    /**
     * Burmese Zawgyi and Serbian Cyrillic go straight to createForLanguage, which for these
     * non-Korean languages returns KeyboardInputHandler or SymbolInputHandler, so on modes that
     * reach this check they skip the prediction branches.
     */
    private static BaseInputLogic2 createForLocale(InputMethodService ims, InputControl inputControl, EditorInfo info, InputLanguage inputLanguage, InputMode inputMode) {
        BaseInputLogic2 baseInputLogic2;
        switch (inputLanguage) {
            case Amharic:
                baseInputLogic2 = new AmharicSuggestionLogic(ims, info, inputControl);
                break;
            case ChineseHongkong:
            case ChineseSimplified:
            case ChineseTraditional:
                baseInputLogic2 = new ChinesePinyinInputHandler(ims, info, inputControl, inputLanguage);
                break;
            case Japanese:
                baseInputLogic2 = new JapaneseInputLogic(ims, info, inputControl);
                break;
            case BurmeseZawgyi:
            case SerbianCyrillic:
                baseInputLogic2 = createForLanguage(ims, info, inputControl, inputLanguage, inputMode);
                break;
            default:
                baseInputLogic2 = null;
                break;
        }
        return baseInputLogic2;
    }

    /**
     * CHUNJIIN and CHUNJIIN_SS share AutomataInputLogic; every mode without a case, including
     * QWERTY and the phone pad, gets HangulInputLogic.
     */
    private static BaseInputLogic2 createForKorean(InputMethodService ims, InputControl inputControl, EditorInfo info, InputMode inputMode) {
        switch (inputMode) {
            case CHUNJIIN:
            case CHUNJIIN_SS:
                return new AutomataInputLogic(ims, info, inputControl);
            case HANGUL_SKY2:
                return new MultitapInputLogic(ims, info, inputControl);
            case NARATGUL:
                return new KoreanInputLogic(ims, info, inputControl);
            default:
                return new HangulInputLogic(ims, info, inputControl);
        }
    }
}

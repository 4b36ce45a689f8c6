/*
 * Builds Keyboard objects for the input view. The editor-based createKeyboard picks a KeyboardType
 * through a chain: an RTT option first, then a numeric layout for number, date/time or phone
 * fields, then handwriting, and otherwise the LanguageManager's saved mode adjusted by the
 * phone-pad second-shift and alternate-layout rules. The chosen type goes to
 * createKeyboardWithPair, which parses the layout and, for types with an alt pair, links a second
 * keyboard to it both ways. createNextKeyboards and the language-only createKeyboard build
 * keyboards for other languages directly from a type, skipping the field-based rules. The context
 * and the InputViewContext are handed to every parser and layout manager this class creates.
 */
package com.lge.ime.humaninterface.inputview;

import android.content.Context;
import android.content.res.Configuration;
import android.view.inputmethod.EditorInfo;

import com.lge.ime.definition.IKeyboard;
import com.lge.ime.definition.InputMode;
import com.lge.ime.definition.Language;
import com.lge.ime.humaninterface.inputview.context.InputViewContext;
import com.lge.ime.humaninterface.inputview.layout.Keyboard;
import com.lge.ime.humaninterface.inputview.layout.KeyboardLayoutManager;
import com.lge.ime.humaninterface.inputview.layout.KeyboardLayoutParser;
import com.lge.ime.humaninterface.inputview.util.InputViewPolicy;
import com.lge.ime.logic.input.KeyboardProvider;
import com.lge.ime.util.DisplayInfo;
import com.lge.ime.util.LanguageManager;
import com.lge.ime.util.PrivateImeOptions;
import com.lge.ime.util.cliptray.DisplayUtil;
import com.lge.ime.util.keyboard.InputTypes;
import com.lge.ime.util.keyboard.KeyboardType;
import com.lge.ime.util.language.InputLanguage;
import com.lge.ime.util.nullcheck.DebugAssert;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * {@link KeyboardProvider} interface implementation. Creates keyboards for a
 * given language and editor, and the keyboards of the other enabled languages
 * in the current {@link InputMode}.
 */
public class KeyboardFactory implements KeyboardProvider {

    private Context context;
    private InputViewContext keyboardState;

    public KeyboardFactory(final Context context, final InputViewContext state) {
        // A null context is only reported through DebugAssert; the factory is still built with it.
        if (context == null) {
            DebugAssert.reportNullPointer();
        }

        this.context = context;
        this.keyboardState = state;
    }

    /**
     * A null type gives a null keyboard. One parser builds both keyboards. The two are linked only
     * when both parse: a failed alt keyboard leaves the main one returned unpaired, and a failed
     * main keyboard gives null.
     */
    private Keyboard createKeyboardWithPair(final EditorInfo editor, final PrivateImeOptions options,
            final InputLanguage language, final List<InputLanguage> writingLanguages,
            final KeyboardType type) {
        if (type == null) {
            return null;
        }

        final KeyboardLayoutParser parser = new KeyboardLayoutParser(this.context,
                this.keyboardState, language);
        Keyboard keyboard = parser.createKeyboard(editor, options, language, writingLanguages,
                type);

        if (type.hasAltPair()) {
            final Keyboard altPairKeyboard = parser.createKeyboard(editor, options, language,
                    writingLanguages, type, true);
            if (keyboard != null && altPairKeyboard != null) {
                keyboard.setAltPairKeyboard(altPairKeyboard);
                altPairKeyboard.setAltPairKeyboard(keyboard);
            }
        }

        return keyboard;
    }

    public Keyboard createKeyboard(final EditorInfo editor, final PrivateImeOptions options,
            final InputLanguage inputLanguage, List<InputLanguage> writingLanguages) {
        KeyboardType keyboardType;
        final LanguageManager languageManager;

        // A null language falls back to English.
        final InputLanguage currentLanguage = inputLanguage == null ? InputLanguage.English
                : inputLanguage;

        // The RTT option wins over every other rule, numeric fields included. Spanish gets the
        // Spanish RTT layout and every other language the English one.
        if (options != null && options.hasRtt()) {
            keyboardType = (currentLanguage == InputLanguage.Spanish) ? KeyboardType.SPANISH_RTT_QWERTY
                    : KeyboardType.ENGLISH_RTT_QWERTY;
        } else if ((keyboardType = resolveNumberLayout(editor)) == null) {

            // Reached only when the field is not a number, date/time or phone field; the
            // LanguageManager is then needed for the handwriting and saved-mode lookups.
            languageManager = LanguageManager.getInstance(this.context);

            // With no LanguageManager the method returns null instead of using the ENGLISH_QWERTY
            // fallback below.
            if (DebugAssert.checkNull(languageManager)) {
                return null;
            }

            KeyboardType layoutResolvedKeyboardType = resolveHandwritingLayout(currentLanguage,
                    languageManager, editor, options);

            // Handwriting takes precedence. Otherwise the language's saved mode is used, then
            // possibly swapped for the second-shift phone pad, then for the language default by
            // resolveAltLayout.
            if (layoutResolvedKeyboardType == null) {
                layoutResolvedKeyboardType = languageManager.getInputMode(currentLanguage);
                layoutResolvedKeyboardType = toPhonePadSecondShift(layoutResolvedKeyboardType,
                        currentLanguage,
                        writingLanguages);
                layoutResolvedKeyboardType = resolveAltLayout(layoutResolvedKeyboardType,
                        currentLanguage);
            }

            keyboardType = layoutResolvedKeyboardType;
        }

        // Any type still null at this point is reported and replaced with ENGLISH_QWERTY.
        return createKeyboardWithPair(editor, options, currentLanguage, writingLanguages,
                DebugAssert.checkNull(keyboardType) ? KeyboardType.ENGLISH_QWERTY : keyboardType);
    }

    /**
     * Converts NUMERIC to NUMERIC_SS only for English or Korean while Chunjiin second-shift is in
     * use; any other type is returned unchanged.
     */
    private KeyboardType toNumericSecondShift(final KeyboardType keyboardType,
            final InputLanguage language, final List<InputLanguage> writingLanguages) {

        if (keyboardType == KeyboardType.NUMERIC
                && (language == InputLanguage.English || language == InputLanguage.Korean)
                && isChunjiinAvailable(writingLanguages)) {
            return KeyboardType.NUMERIC_SS;
        }

        return keyboardType;
    }

    /**
     * Converts ENGLISH_PHONEPAD to ENGLISH_PHONEPAD_SS only for English while Chunjiin
     * second-shift is in use.
     */
    private KeyboardType toPhonePadSecondShift(final KeyboardType keyboardType,
            final InputLanguage language, final List<InputLanguage> writingLanguages) {

        if (keyboardType == KeyboardType.ENGLISH_PHONEPAD
                && language == InputLanguage.English
                && isChunjiinAvailable(writingLanguages)) {
            return KeyboardType.ENGLISH_PHONEPAD_SS;
        }

        return keyboardType;
    }

    /**
     * On a tablet the language's default type always replaces the resolved one. On a phone it does
     * so only in landscape, for a non-Chinese language whose resolved type's input mode is not a
     * full keyboard. If the default type is null, the resolved type is kept. A null resolved type
     * on a phone stays null and ends at the ENGLISH_QWERTY fallback.
     */
    private KeyboardType resolveAltLayout(KeyboardType layoutResolvedKeyboardType,
            InputLanguage language) {
        final DisplayInfo info = DisplayInfo.getInstance(this.context);
        final int orientation = info != null
                ? info.getOrientation()
                : Configuration.ORIENTATION_UNDEFINED;

        final boolean useInputMode = DisplayUtil.isTabletDisplay(this.context)
                || (orientation == Configuration.ORIENTATION_LANDSCAPE
                        && language.getLanguage().isChinese() == false
                        && (layoutResolvedKeyboardType != null)
                        && (layoutResolvedKeyboardType.getInputMode().isFullKeyboard() == false));

        final KeyboardType keyboardType = (useInputMode)
                ? language.getDefaultKeyboardType()
                : null;

        return (keyboardType != null) ? keyboardType : layoutResolvedKeyboardType;
    }

    /**
     * Uses the caller's layout as given, apart from the numeric second-shift swap. No RTT, field,
     * handwriting or alt-layout rule is applied, and no alt-pair keyboard is built.
     */
    public Keyboard createKeyboardForLayout(final EditorInfo editor,
            final PrivateImeOptions options,
            final InputLanguage inputLanguage, List<InputLanguage> writingLanguages,
            final KeyboardType layout) {

        KeyboardLayoutParser parser = new KeyboardLayoutParser(this.context, this.keyboardState,
                inputLanguage);

        KeyboardType resolvedkeyboardType = toNumericSecondShift(layout, inputLanguage,
                writingLanguages);

        return parser.createKeyboard(editor, options, inputLanguage, writingLanguages,
                resolvedkeyboardType);
    }

    /**
     * True only when Korean is a writing language and Korean's saved mode is KOREAN_CHUNJIIN_SS. A
     * null list or manager gives false.
     */
    private boolean isChunjiinAvailable(final List<InputLanguage> writingLanguages) {
        final LanguageManager languageManager;

        languageManager = LanguageManager.getInstance(this.context);

        if (DebugAssert.checkNull(writingLanguages)
                || DebugAssert.checkNull(languageManager)) {
            return false;
        }

        return writingLanguages.contains(InputLanguage.Korean)
                && languageManager.getInputMode(InputLanguage.Korean) == KeyboardType.KOREAN_CHUNJIIN_SS;
    }

    /**
     * Checks run in the order written, so the first matching flag test decides a number field's
     * type. Date/time fields map to NUMBER_PHONE and phone fields to NUMBER. Any other field gives
     * null, letting createKeyboard move on to the later rules.
     */
    private KeyboardType resolveNumberLayout(final EditorInfo editorInfo) {
        KeyboardType keyboardType = null;

        if (InputTypes.isNumberField(editorInfo)) {
            if (InputTypes.hasAutoCompleteNoSuggest(editorInfo)) {
                keyboardType = KeyboardType.NUMBER_SIGNED_DECIMAL;
            } else if (InputTypes.hasAutoCompleteFlag(editorInfo)) {
                keyboardType = KeyboardType.NUMBER_DECIMAL;
            } else if (InputTypes.hasNoSuggestionsFlag(editorInfo)) {
                keyboardType = KeyboardType.NUMBER_SIGNED;
            } else {
                keyboardType = KeyboardType.NUMBER;
            }
        } else if (InputTypes.isDateTimeField(editorInfo)) {
            keyboardType = KeyboardType.NUMBER_PHONE;
        } else if (InputTypes.isPhoneField(editorInfo)) {
            keyboardType = KeyboardType.NUMBER;
        }

        return keyboardType;
    }

    /**
     * Returns a handwriting type only for a handwriting language that InputViewPolicy allows in
     * this editor. The full variant is chosen in screen-text mode or when full handwriting is
     * enabled. Otherwise null is returned, so createKeyboard falls back to the saved mode.
     */
    private KeyboardType resolveHandwritingLayout(final InputLanguage inputLanguage,
            final LanguageManager languageManager, final EditorInfo editorInfo,
            final PrivateImeOptions options) {
        if (languageManager.isHandwritingLanguage(inputLanguage)
                && InputViewPolicy.canShowInputView(this.context, inputLanguage, editorInfo,
                        options)) {
            final KeyboardLayoutManager layoutManager = KeyboardLayoutManager.getInstance(
                    this.context,
                    this.keyboardState);

            if (layoutManager.isScreenTextMode() || layoutManager.isFullHandwritingEnabled()) {
                return KeyboardType.HANDWRITING_FULL;
            }

            return KeyboardType.HANDWRITING;
        }

        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<IKeyboard> createNextKeyboards(final IKeyboard keyboard, final EditorInfo info,
            final List<Language> enabledLanguages) {
        // Invalid input yields Collections.EMPTY_LIST, which is immutable, so callers must not add
        // to the result; the raw list is why the unchecked warning is suppressed.
        if (DebugAssert.checkNull(keyboard) || info == null || enabledLanguages == null
                || enabledLanguages.isEmpty()) {
            return Collections.EMPTY_LIST;
        }

        final Language currentLanguage = keyboard.getLanguage();
        final InputMode inputMode = keyboard.getInputMode();
        List<InputLanguage> writingLanguages = null;
        List<IKeyboard> keyboards;

        // Without a manager writingLanguages stays null, and isChunjiinAvailable then reports
        // false for every keyboard built here.
        final LanguageManager languageManager = LanguageManager.getInstance(this.context);
        if (languageManager != null) {
            writingLanguages = languageManager.getWritingLanguages();
        }

        keyboards = new ArrayList<IKeyboard>();

        // The result follows the order of enabledLanguages. It skips the current language,
        // languages with no InputLanguage, languages with no type for the current input mode, and
        // keyboards that fail to build, so it can hold fewer entries than the other enabled
        // languages.
        for (final Language language : enabledLanguages) {
            if (language == currentLanguage) {
                continue;
            }

            final InputLanguage inputLanguage = InputLanguage.forLanguage(language);
            if (inputLanguage == null) {
                continue;
            }

            final KeyboardType type = inputLanguage.getKeyboardTypeForMode(inputMode);
            if (type == null) {
                continue;
            }

            final Keyboard baseKeyboard = createKeyboardWithPair(info, null, inputLanguage,
                    writingLanguages,
                    type);
            if (baseKeyboard == null) {
                continue;
            }
            keyboards.add(baseKeyboard);
        }

        return keyboards;
    }

    @Override
    public IKeyboard createKeyboard(final InputLanguage language, final EditorInfo editor) {
        // Returns null for a null language or a missing manager. Otherwise it builds the
        // language's default type, ignoring the saved mode and the field-based rules.
        if (language == null) {
            return null;
        }

        List<InputLanguage> writingLanguages = null;

        final LanguageManager languageManager = LanguageManager.getInstance(this.context);
        if (languageManager == null) {
            return null;
        }

        writingLanguages = languageManager.getWritingLanguages();

        final Keyboard keyboard = createKeyboardWithPair(editor, null, language, writingLanguages,
                language.getDefaultKeyboardType());
        if (keyboard == null) {
            return null;
        }

        return keyboard;
    }
}

/*
 * Records which keyboard features the current field allows. The constructor works out most flags
 * once, from the EditorInfo, the optional private IME options, the input language and the keyboard
 * type, and the getters return those stored results. isCliptrayDisabled is the exception: it is
 * recomputed on each call and reads display restrictions through the stored context.
 * getShowingTouchAreaQuality returns a numeric value from the private options only when a
 * separately installed test package has a matching signature and the expected label. A null
 * PrivateImeOptions is treated as having none of its flags set.
 */
package com.lge.ime.humaninterface.inputview.layout;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

import com.lge.ime.definition.IKeyboardOptions;
import com.lge.ime.definition.InputMode;
import com.lge.ime.humaninterface.inputview.util.InputViewPolicy;
import com.lge.ime.util.EditorInfoUtils;
import com.lge.ime.util.PersonalizeUtil;
import com.lge.ime.util.PrivateImeOptions;
import com.lge.ime.util.SetupWizardUtils;
import com.lge.ime.util.SolutionLoader;
import com.lge.ime.util.cliptray.ClipTrayController;
import com.lge.ime.util.cliptray.DisplayUtil;
import com.lge.ime.util.keyboard.KeyboardType;
import com.lge.ime.util.language.InputLanguage;

public class KeyboardOptions implements IKeyboardOptions {
    private Context mContext;
    private final EditorInfo mEditorInfo;
    private final PrivateImeOptions mPrivateImeOptions;
    private final boolean mIsRttKeyboard;
    private final String mDrawingTouchAreaQuality;
    private final boolean mIsCliptraySupport;
    private final boolean mIsHanjaDisabled;
    private final boolean mIsVoiceTypingDisabled;
    private final boolean mIsHandwritingAvailable;
    private final boolean mIsMyContentDisabled;
    private final boolean mIsEmojiDisabled;
    private static final String TEST_MODULE_PACKAGE_NAME = "com.lge.ime.test";
    private static final String TEST_MODULE_APPLICATION_LABEL = "LGIME_TESTMODULE";

    public KeyboardOptions(Context context, EditorInfo editorInfo,
            PrivateImeOptions privateImeOptions, InputLanguage inputLanguage,
            KeyboardType keyboardType) {
        mEditorInfo = editorInfo;
        mPrivateImeOptions = privateImeOptions;
        // RTT mode comes only from the private options and is off without them; isCliptrayDisabled
        // and isHandwritingDisabled both honor this flag.
        mIsRttKeyboard = mPrivateImeOptions != null ? mPrivateImeOptions.hasRtt() : false;
        // This only records whether clip tray exists at all; whether this field may use it is
        // decided by isCliptrayDisabled.
        mIsCliptraySupport = !(new ClipTrayController(context).isClipTrayUnavailable());
        mIsHanjaDisabled = isDisabledHanjaConv(context, editorInfo, inputLanguage, keyboardType);

        // Because == binds tighter than &&, voice stays available only when three things hold: a
        // voice shortcut exists, the field has none of the nm option, password type or numeric
        // type, and it is a text-class field. For a password field the inner (...) == false is
        // false, so voice typing is disabled.
        boolean isVoiceShortcutUnavailable =
                !(PersonalizeUtil.hasVoiceShortcut(context) && (
                        (mPrivateImeOptions != null && mPrivateImeOptions.hasNmOption()) ||
                                EditorInfoUtils.isPasswordField(editorInfo) ||
                                EditorInfoUtils.isNumericField(editorInfo)) == false &&
                        EditorInfoUtils.isTextClass(editorInfo));
        mIsVoiceTypingDisabled = isVoiceShortcutUnavailable;

        boolean hasHandwriting =
                InputViewPolicy.canShowInputView(context, inputLanguage,
                        editorInfo, privateImeOptions);
        mIsHandwritingAvailable = hasHandwriting;

        // Any single condition disables my-content, and the no-emoji private option disables it as
        // well as emoji.
        mIsMyContentDisabled = (mPrivateImeOptions != null &&
                (mPrivateImeOptions.hasNoContent() || mPrivateImeOptions.hasNoEmoji())) ||
                EditorInfoUtils.isPasswordField(editorInfo) ||
                EditorInfoUtils.isNumericField(editorInfo) ||
                EditorInfoUtils.isEmailField(editorInfo) ||
                EditorInfoUtils.isUriField(editorInfo) ||
                EditorInfoUtils.isSearchAction(editorInfo) ||
                !EditorInfoUtils.isTextClass(editorInfo) ||
                SetupWizardUtils.isKeyguardRestricted(context) ||
                SetupWizardUtils.isSetupWizardRunning(context) ||
                DisplayUtil.isMyContentRestricted(context);
        // Emoji are blocked by fewer conditions than my-content, so a text-class password or
        // search field still allows emoji while blocking my-content.
        mIsEmojiDisabled = (mPrivateImeOptions != null && mPrivateImeOptions.hasNoEmoji()) || !EditorInfoUtils.isTextClass(editorInfo);

        if (privateImeOptions != null) {
            mDrawingTouchAreaQuality = privateImeOptions.getShowingStmValue();
        } else {
            mDrawingTouchAreaQuality = null;
        }
        // The helpers above take the context parameter directly, because this field is not set
        // until here.
        mContext = context;
    }

    /**
     * Hanja conversion is enabled only for Korean input on a non-numeric field, when the Hanja
     * solution is available and the keyboard's input mode is a character keyboard. A null keyboard
     * type or input mode therefore disables it.
     */
    private boolean isDisabledHanjaConv(Context context, EditorInfo editorInfo,
            InputLanguage currentInputLanguage, KeyboardType keyboardType) {
        InputMode inputMode = keyboardType != null ? keyboardType.getInputMode() : null;
        boolean isInputModeAvailable = (inputMode != null) && inputMode.isCharacterKeyboard();
        return !(currentInputLanguage == InputLanguage.Korean &&
                !EditorInfoUtils.isNumericField(editorInfo) &&
                SolutionLoader.isHanjaAvailable(context) &&
                isInputModeAvailable);
    }

    @Override
    public EditorInfo getEditorInfo() {
        return mEditorInfo;
    }

    PrivateImeOptions getPrivateImeOptions() {
        return mPrivateImeOptions;
    }

    /**
     * Parses the private-option string into an int, but only when the test package's signature
     * matches this package and its application label equals the expected text; option text "3"
     * gives 3. Every other outcome returns 0: an empty option, a missing package, another label or
     * non-numeric text.
     */
    int getShowingTouchAreaQuality() {
        PackageManager packageManager = mContext != null ? mContext.getPackageManager() : null;
        if (packageManager != null &&
                !TextUtils.isEmpty(mDrawingTouchAreaQuality) &&
                packageManager.checkSignatures(
                        mContext.getPackageName(), TEST_MODULE_PACKAGE_NAME) ==
                PackageManager.SIGNATURE_MATCH) {
            try {
                ApplicationInfo applicationInfo =
                        packageManager.getApplicationInfo(TEST_MODULE_PACKAGE_NAME, 0);
                if (applicationInfo != null) {
                    CharSequence appName = packageManager.getApplicationLabel(
                            applicationInfo);
                    if (appName.equals(TEST_MODULE_APPLICATION_LABEL)) {
                        return Integer.valueOf(mDrawingTouchAreaQuality);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // Nothing to handle.
            } catch (NumberFormatException e) {
                // Nothing to handle.
            }
        }
        // Default value
        return 0;
    }

    @Override
    public boolean isCliptrayDisabled() {
        // Evaluated on every call rather than cached, so display restrictions are read fresh each
        // time. RTT mode, password fields and non-text-class fields also block clip tray.
        return (mPrivateImeOptions != null && mPrivateImeOptions.hasNoClipTray())
                || mIsRttKeyboard
                || DisplayUtil.isClipTrayRestricted(mContext)
                || EditorInfoUtils.isPasswordField(getEditorInfo())
                || !EditorInfoUtils.isTextClass(getEditorInfo());
    }

    @Override
    public boolean isCliptraySupport() {
        return mIsCliptraySupport;
    }

    @Override
    public boolean isEmojiDisabled() {
        return mIsEmojiDisabled;
    }

    @Override
    public boolean isHandwritingDisabled() {
        // Handwriting is off when the input view policy rejected it at construction or when the
        // keyboard is in RTT mode.
        return !mIsHandwritingAvailable || mIsRttKeyboard;
    }

    @Override
    public boolean isHanjaDisabled() {
        return mIsHanjaDisabled;
    }

    @Override
    public boolean isKeyboardHeightChangeMode() {
        return mPrivateImeOptions != null && mPrivateImeOptions.hasHeightChange();
    }

    @Override
    public boolean isMyContentDisabled() {
        return mIsMyContentDisabled;
    }

    @Override
    public boolean isRttKeyboard() {
        return mIsRttKeyboard;
    }

    @Override
    public boolean isVoiceTypingDisabled() {
        return mIsVoiceTypingDisabled;
    }
}

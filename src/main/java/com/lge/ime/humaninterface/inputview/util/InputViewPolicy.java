/*
 * Decides whether this input view may be shown for an editor. The editor must be a text-class,
 * non-numeric field, the language must be supported by SolutionLoader, and the IME options must
 * not disable handwriting.
 */
package com.lge.ime.humaninterface.inputview.util;

import android.content.Context;
import android.view.inputmethod.EditorInfo;

import com.lge.ime.util.EditorInfoUtils;
import com.lge.ime.util.PersonalizeUtil;
import com.lge.ime.util.PrivateImeOptions;
import com.lge.ime.util.SolutionLoader;
import com.lge.ime.util.SetupWizardUtils;
import com.lge.ime.util.language.InputLanguage;

public class InputViewPolicy {

	/**
	 * True only for a password field while the keyguard is restricted; any other field gives
	 * false.
	 */
	private static boolean isExtraModeAllowed(Context context, EditorInfo editorInfo) {
		if (EditorInfoUtils.isPasswordField(editorInfo)) {
			return SetupWizardUtils.isKeyguardRestricted(context);
		}
		return false;
	}

	public static boolean canShowInputView(Context context, InputLanguage inputLanguage, EditorInfo editorInfo,
			PrivateImeOptions imeOptions) {
		// Every condition must hold; the null check means that missing IME options never block the
		// view.
		return SolutionLoader.isHandwritingSupportedFor(context, inputLanguage) //
				&& !((imeOptions != null) && imeOptions.hasDisableHandwriting()) //
				&& !EditorInfoUtils.isNumericField(editorInfo) //
				&& !isExtraModeAllowed(context, editorInfo) //
				&& !SetupWizardUtils.isSetupWizardRunning(context) //
				&& !PersonalizeUtil.isMinFrameworkRestarting()
				&& EditorInfoUtils.isTextClass(editorInfo);
	}
}

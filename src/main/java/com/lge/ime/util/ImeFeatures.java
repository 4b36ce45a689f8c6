/*
 * Decides which optional keyboard features and content kinds are available, and supplies small
 * layout helpers for the smart toolbar, word list and candidate view. Feature answers combine
 * boolean resources, package install state from AppInstallUtil and AvatarPackageChecker, content
 * provider replies, and display state from DisplayUtil and DisplayInfo. Several answers are
 * memoized in static Boolean fields where null means not computed yet. invalidateCache clears only
 * the fields tied to the package that changed, so package change events must be routed there for
 * those answers to refresh. ContentKind and InputMode are translated both ways for the seven kinds
 * that have an input mode.
 */
package com.lge.ime.util;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;

import com.lge.ime.LgeImeImpl;
import com.lge.ime.R;
import com.lge.ime.definition.InputMode;
import com.lge.ime.humaninterface.inputview.content.AvatarPackageChecker;
import com.lge.ime.humaninterface.inputview.context.InputViewContext;
import com.lge.ime.humaninterface.inputview.model.InputViewState;
import com.lge.ime.humaninterface.inputview.wordlist.SmartToolWrapperLayout;
import com.lge.ime.util.cliptray.DisplayUtil;
import com.lge.ime.util.common.SystemProperties;
import com.lge.ime.util.keyboard.ContentKind;
import com.lge.ime.util.language.InputLanguage;
import com.lge.ime.util.prefs.Prefs;
import com.lge.mdm.LGMDMManager;
import com.lge.view.SurfaceControlEx;

import java.util.Optional;

public class ImeFeatures {
    /**
     * The Boolean memo fields are shared across all callers and contexts; null means the next call
     * recomputes, and a call with a null context returns false without filling them.
     */
    private static Boolean mAvatarPackageCache; // Avatar application install state
    private static Boolean mAvatarEnabledCache; // If MyAvatar feature support or not
    private static Boolean mHumanAniStickerCache; // If Animal Sticker feature support or not
    /**
     * Filled only by isMyEmojiSupported and not cleared by invalidateCache, so once set it holds
     * for the rest of the process.
     */
    private static Boolean mMyEmojiSupportedCache;
    private static Boolean mSpecialContentCache;
    /**
     * Like the my-emoji memo, this is not cleared by invalidateCache and keeps its first computed
     * value.
     */
    private static Boolean mSearchGifCache;
    /**
     * Built lazily in canCaptureScreen from the first context seen and reused for every later
     * LGMDMManager query.
     */
    private static ComponentName mAdminComponent;

    public static void invalidateCache(Context context, String packageName) {
        // These early returns leave every memo untouched; they also ensure getAvatarPackageName
        // returns a real string, since String.contains would throw on null.
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        Context applicationContext = context.getApplicationContext();
        if (applicationContext == null) {
            return;
        }
        Resources resources = applicationContext.getResources();
        if (resources == null) {
            return;
        }

        // Matching is by substring and the first matching branch wins, so a name containing the
        // avatar package name never reaches the later branches.
        if (packageName.contains(getAvatarPackageName(context))) {
            // Avatar install state feeds both the avatar-enabled and the sticker answers, so all
            // three memos are dropped together.
            mAvatarPackageCache = null;
            mAvatarEnabledCache = null;
            mHumanAniStickerCache = null;
        } else if (packageName.contains("com.lge.animal.resource")) {
            // Resource package changes also affect AvatarPackageChecker's own cache, so it is
            // reset along with the memo that depends on it.
            AvatarPackageChecker.resetCache();
            mHumanAniStickerCache = null;
        } else if (packageName.contains("com.lge.ime.myavatar")) {
            AvatarPackageChecker.resetCache();
            mAvatarEnabledCache = null;
        } else if (packageName.contains(getSpecialContentsPackageName(context))) {
            // Clearing this memo makes the next isSpecialContentsAllowed call recheck the model
            // and the install state.
            mSpecialContentCache = null;
        }

    }

    /**
     * Builds a selection that matches rows whose _data path contains the folder name the provider
     * returns as the type of the emoticon-folder URI; a returned folder "Emoticons" yields _data
     * LIKE '%Emoticons%', and a null reply puts the text null into the pattern. A null context
     * returns null.
     */
    public static String buildMyEmojiQuery(Context context) {
        if (context != null) {
            String tag = context.getString(R.string.my_emoji_qmemo_path_segment_emoticon_folder);
            Uri uri = Uri.parse(context.getString(R.string.my_emoji_qmemo_uri));
            uri = Uri.withAppendedPath(uri, tag);
            String folder = context.getContentResolver().getType(uri);

            return "_data LIKE '%" + folder + "%'";
        }
        return null;
    }

    public static int getSmartToolbarMaxCount(Context context) {
        Resources resourceCheck = null;
        Resources resource = context != null ? context.getResources() : null;

        // With no context or resources the count is 6, without reading any resource.
        if (resource == null) {
            // Unexpected error case
            return 6;
        }

        boolean isInDisplayMode = DisplayUtil.isExtendedDisplayMode(context);
        DisplayInfo displayInfo = DisplayInfo.getInstance(context);

        // The toolbar has room for an extra item in this display state
        if (DisplayUtil.isMultiDisplayDevice() && isInDisplayMode && displayInfo != null
                && displayInfo.getLayoutMode() != 1 && displayInfo.hasExtraMenu()) {
            return resource.getInteger(R.integer.smart_toolbar_max_count_has_extra);
        }

        return resource.getInteger(R.integer.smart_toolbar_max_count);
    }

    /**
     * Memoizes whether the package named by the avatar resource string is installed; the early
     * false returns are not memoized, so a later call with a valid context still computes the real
     * answer.
     */
    public static boolean isAvatarInstalled(Context context) {
        if (mAvatarPackageCache == null) {
            if (context == null) {
                return false; // Invalid argument
            }

            Resources resources = context.getResources();
            if (resources == null) {
                return false;
            }

            String packageName = getAvatarPackageName(context);
            if (TextUtils.isEmpty(packageName)) {
                return false;
            }

            mAvatarPackageCache = AppInstallUtil.isInstalled(context, packageName);
        }

        return mAvatarPackageCache;
    }

    public static boolean hasSpecialContentPackage(Context context) {
        if (context == null) {
            return false;
        }

        // Gated on isSpecialContentsAllowed, so non-target models and an uninstalled package give
        // false before AppInstallUtil.isDisabled is consulted.
        if (!isSpecialContentsAllowed(context)) {
            return false;
        }

        String packageName = getSpecialContentsPackageName(context);
        return AppInstallUtil.isDisabled(context, packageName);
    }

    /**
     * True for a small display; otherwise only when DisplayInfo exists and reports layout mode 2.
     */
    public static boolean isCompactMode(Context context) {
        if (DisplayUtil.isSmallDisplay(context)) {
            return true;
        }

        DisplayInfo displayInfo = DisplayInfo.getInstance(context);
        return displayInfo != null && displayInfo.getLayoutMode() == 2;
    }

    /**
     * True only when every gate passes: multi-display device, capture not blocked, LGMDMManager
     * present and allowing capture, DevicePolicyManager present and not disabling capture, and a
     * probe screenshot succeeds.
     */
    public static boolean canCaptureScreen(Context context) {
        if (context == null) {
            return false;
        }
        // Screen capture is not possible when it is restricted
        if (!DisplayUtil.isMultiDisplayDevice() || DisplayUtil.isScreenCaptureBlocked(context)) {
            return false;
        }

        // Check device policy and LGMDM settings
        boolean policyAllowToCapture = false;
        boolean policyDisallowToCapture = false;
        boolean screenCaptureTaken = false;
        DevicePolicyManager devicePolicyManager = null;

        if (context != null) {
            devicePolicyManager = (DevicePolicyManager)
                    context.getApplicationContext().getSystemService(Context.DEVICE_POLICY_SERVICE);
        }

        LGMDMManager lgMDMManager = LGMDMManager.getInstance();

        if (mAdminComponent == null) {
            mAdminComponent = new ComponentName(context, LgeImeImpl.class);
        }

        // A missing LGMDMManager counts the same as one that disallows capture.
        if (lgMDMManager != null && lgMDMManager.getAllowScreenCapture(mAdminComponent)) {
            policyDisallowToCapture = false;
        } else {
            policyDisallowToCapture = true;
        }

        // Passing null as the admin asks whether any device admin has disabled screen capture.
        if (devicePolicyManager != null && !devicePolicyManager.getScreenCaptureDisabled(null)) {
            policyAllowToCapture = true;
        }

        // The probe screenshot is taken whenever the early gates pass, even if a policy check
        // above has already ruled capture out.
        screenCaptureTaken = canTakeScreenshot(context);

        return !policyDisallowToCapture && policyAllowToCapture && screenCaptureTaken;
    }

    public static boolean isSmartToolbarEnabled(Context context) {
        return Prefs.getBooleanResource(context, "boolean_smart_toolbar_enabled", R.bool.pref_defval_use_smart_toolbar);
    }

    /**
     * Memoized as feature flag AND (avatar installed OR animal resource present); for example flag
     * true, avatar absent and animal resource present gives true. invalidateCache clears it on
     * avatar or animal resource package events.
     */
    public static boolean isHumanAniStickerSupported(Context context) {
        if (mHumanAniStickerCache == null) {
            if (context == null) {
                return false; // Invalid argument
            }

            Resources resources = context.getResources();
            if (resources == null) {
                return false;
            }

            boolean isAvatarInstalled = isAvatarInstalled(context);

            boolean isFeatureSet = resources.getBoolean(R.bool.ime_feature_support_human_ani_sticker);
            boolean hasAnimalResource = AvatarPackageChecker.hasAnimalResouce(context);

            mHumanAniStickerCache = isFeatureSet && (isAvatarInstalled || hasAnimalResource);
        }

        return mHumanAniStickerCache;
    }

    public static boolean isInstantCaptureSupported(Context context) {
        if (context == null) {
            return false;
        }

        Resources resources = context.getResources();
        if (resources == null) {
            return false;
        }

        return resources.getBoolean(R.bool.ime_feature_support_instant_capture);
    }

    public static boolean isLiveMessageSupported(Context context) {
        if (context == null) {
            return false; // Invalid argument
        }

        Resources resources = context.getResources();
        if (resources == null) {
            return false;
        }

        // getPackageLabel returns null when the live message package is missing, which makes the
        // empty check below fail and the feature unsupported even if the flag is set.
        String providerName = getPackageLabel(context, ContentKind.LiveMessage);

        return resources.getBoolean(R.bool.ime_feature_support_live_message) && !TextUtils.isEmpty(providerName);
    }

    /**
     * Memoized as feature flag AND (avatar installed OR my-avatar package present); it is cleared
     * on avatar or my-avatar package events.
     */
    public static boolean isMyAvatarSupported(Context context) {
        if (mAvatarEnabledCache == null) {
            if (context == null) {
                return false; // Invalid argument
            }

            Resources resources = context.getResources();
            if (resources == null) {
                return false;
            }

            boolean isAvatarInstalled = isAvatarInstalled(context);

            boolean isFeatureSet = resources.getBoolean(R.bool.ime_feature_support_myavatar);
            boolean hasMyAvatarPackage = AvatarPackageChecker.hasMyAvatarPackage(context);

            mAvatarEnabledCache = isFeatureSet && (isAvatarInstalled || hasMyAvatarPackage);
        }

        return mAvatarEnabledCache;
    }

    /**
     * The provider is asked for the type of the support-check path and only the exact reply "true"
     * counts as supported; the first answer obtained with a non-null context is memoized, while a
     * null context before that returns false unmemoized.
     */
    public static boolean isMyEmojiSupported(Context context) {
        boolean supported = false;
        if (mMyEmojiSupportedCache == null && context != null) {
            String tag = context.getString(R.string.my_emoji_qmemo_path_segment_is_support_my_emoticon);
            Uri uri = Uri.parse(context.getString(R.string.my_emoji_qmemo_uri));
            uri = Uri.withAppendedPath(uri, tag);
            supported = "true".equals(context.getContentResolver().getType(uri));
            mMyEmojiSupportedCache = supported;
        } else if (mMyEmojiSupportedCache != null) {
            supported = mMyEmojiSupportedCache;
        }

        return supported;
    }

    /**
     * Memoizes the resource flag once a valid context is seen.
     */
    public static boolean isSearchGifSupported(Context context) {
        if (mSearchGifCache == null) {
            if (context == null) {
                return false; // Invalid argument
            }

            Resources resources = context.getResources();
            if (resources == null) {
                return false;
            }

            mSearchGifCache = resources.getBoolean(R.bool.ime_feature_support_search_gif);
        }

        return mSearchGifCache;
    }

    /**
     * Memoizes false for non-target models and for an empty package name, and otherwise the
     * install state; only invalidateCache for the special contents package clears it.
     */
    public static boolean isSpecialContentsAllowed(Context context) {
        if (mSpecialContentCache == null) {
            if (context == null) {
                return false; // Invalid argument
            }

            Resources resources = context.getResources();
            if (resources == null) {
                return false;
            }

            // Only available for certain models
            if (!isSpecialContentsTarget(context)) {
                mSpecialContentCache = false;
                return false;
            }

            // Check package status
            String packageName = getSpecialContentsPackageName(context);
            if (TextUtils.isEmpty(packageName)) {
                mSpecialContentCache = false;
                return false;
            }

            mSpecialContentCache = AppInstallUtil.isInstalled(context, packageName);
        }

        return mSpecialContentCache;
    }

    private static boolean canTakeScreenshot(Context context) {
        if (context == null) {
            return false;
        }

        // Display type 0 selects the main display with screen id 1; any other type selects the sub
        // display with screen id 0. Without DisplayInfo the display stays null and the method
        // returns false.
        int displayType = DisplayUtil.getDisplayType();
        Display display = null;
        int screenId = -1;

        DisplayInfo displayInfo = DisplayInfo.getInstance(context);
        if (displayInfo != null) {
            if (displayType == 0) {
                display = displayInfo.getMainDisplay();
                screenId = 1;
            } else {
                display = displayInfo.getSubDisplay();
                screenId = 0;
            }
        }

        if (display != null && screenId >= 0) {
            Bitmap bitmap = null;

            try {
                // A 1x1 capture with an empty Rect at the display's current rotation is enough to
                // test whether capture works; any exception counts as failure.
                bitmap = SurfaceControlEx.getScreenShotDisplay(context, screenId,
                        new Rect(), 1, 1, display.getRotation());
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            if (bitmap == null) {
                return false;
            }

            // Only the bitmap's existence matters, so it is recycled at once.
            bitmap.recycle();
            return true;
        }

        return false;
    }

    /**
     * Returns null for a missing context or resources, which isAvatarInstalled treats as not
     * installed.
     */
    private static String getAvatarPackageName(Context context) {
        if (context == null) {
            return null; // Invalid argument
        }

        Resources resources = context.getResources();
        if (resources == null) {
            return null;
        }

        return resources.getString(R.string.pacakge_name_avatar_application);
    }

    private static String getSpecialContentsPackageName(Context context) {
        if (context == null) {
            return null; // Invalid argument
        }

        Resources resources = context.getResources();
        if (resources == null) {
            return null;
        }

        return resources.getString(R.string.pacakge_name_special_contents);
    }

    /**
     * Matching is by substring of the target resource string: for a target list "AB-1,CD-2" the
     * model "CD-2" matches, and so does any model name that appears inside that text, such as
     * "AB". An empty model property never matches.
     */
    private static boolean isSpecialContentsTarget(Context context) {
        if (context == null) {
            return false; // Invalid argument
        }

        Resources resources = context.getResources();
        if (resources == null) {
            return false;
        }

        // Only available for certain models
        String TARGET_MODELS = resources.getString(R.string.ime_feature_special_contents_allowed_target);
        String MODEL_NAME = SystemProperties.get("ro.product.model");

        if (TextUtils.isEmpty(MODEL_NAME)) {
            return false;
        }

        return TARGET_MODELS != null && TARGET_MODELS.contains(MODEL_NAME);
    }

    /**
     * The result has the same length as the input and null entries stay null; a null array throws.
     */
    public static String[] toNameArray(ContentKind[] values) {
        String[] strings = new String[values.length];

        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                strings[i] = values[i].name();
            }
        }

        return strings;
    }

    /**
     * Counts only enabled SmartToolWrapperLayout children; disabled wrappers and other views are
     * ignored, and a null toolbar counts as 0.
     */
    public static int countSmartToolbarChildren(ViewGroup toolbar) {
        if (toolbar == null) {
            return 0;
        }

        int totalCount = 0;

        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child != null && (child instanceof SmartToolWrapperLayout) && child.isEnabled()) {
                totalCount++;
            }
        }

        return totalCount;
    }

    /**
     * A null contentKind throws in the switch; kinds without an input mode, such as LiveMessage,
     * map to null.
     */
    public static InputMode toInputMode(ContentKind contentKind) {
        switch (contentKind) {
            case Emoji:
                return InputMode.EMOJI;
            case MyAvatar:
                return InputMode.CONTENT_MY_AVATAR;
            case MyEmoji:
                return InputMode.CONTENT_MY_EMOJI;
            case MyAnimoji:
                return InputMode.CONTENT_MY_ANIMOJI;
            case SpecialContent:
                return InputMode.CONTENT_SPECIAL;
            case Handwriting:
                return InputMode.HANDWRITING;
            case SearchGIF:
                return InputMode.CONTENT_GIF_SEARCH;
            default:
                return null; // Not allowed case (Ex. ContentKind.LiveMessage)
        }
    }

    /**
     * Inverse of toInputMode for the same seven pairs; any other mode maps to null and a null mode
     * throws.
     */
    public static ContentKind toContentType(InputMode inputMode) {
        switch (inputMode) {
            case EMOJI:
                return ContentKind.Emoji;
            case CONTENT_MY_AVATAR:
                return ContentKind.MyAvatar;
            case CONTENT_MY_EMOJI:
                return ContentKind.MyEmoji;
            case CONTENT_MY_ANIMOJI:
                return ContentKind.MyAnimoji;
            case CONTENT_SPECIAL:
                return ContentKind.SpecialContent;
            case HANDWRITING:
                return ContentKind.Handwriting;
            case CONTENT_GIF_SEARCH:
                return ContentKind.SearchGIF;
            default:
                return null; // Not allowed case
        }
    }

    public static boolean isWordListMode(Context context, InputViewContext viewContext) {
        // Checks run in priority order and the first one that decides wins: dual keyboard,
        // standalone word list, secure fields, private IME options, then the framework restart
        // state.
        if (DisplayUtil.isDualKeyboardMode(context)) {
            /*
             * It is dual keyboard mode case
             */
            if (Prefs.getBoolean(context, "boolean_dual_keyboard_enabled", false)
                    && !DisplayUtil.isDragDocking(context)) {
                /*
                 * Dual keyboard type is enabled & NOT Drag docking
                 */
                return true;
            }

        }

        if (viewContext != null) {
            // A missing language is treated as not Chinese, so a standalone word list state alone
            // forces the word list.
            boolean isChinese = Optional.ofNullable(viewContext.getCurrentLanguage())
                .map(InputLanguage::isChineseLanguage).orElse(false);

            if (viewContext.getInputViewState() == InputViewState.WORDLIST_STANDALONE
                    && !isChinese) {
                /*
                 * Standalone word list without Chinese input
                 */
                return true;
            }

        }

        EditorInfo editorInfo = null;
        if (viewContext != null) {
            editorInfo = viewContext.getEditorInfo();
        }

        if (editorInfo != null) {
            boolean isKeyguardRestrictedInput = EditorInfoUtils.isRestrictedField(editorInfo)
                    && SetupWizardUtils.isKeyguardRestricted(context);
            // Visible-password fields keep the normal view; only hidden passwords, and restricted
            // fields while the keyguard restriction applies, force the word list.
            boolean isPasswordInput = EditorInfoUtils.isPasswordField(editorInfo)
                    && !EditorInfoUtils.isVisiblePasswordField(editorInfo);

            // Secure fields are decided before private options, so options cannot turn the word
            // list off for them.
            if (isPasswordInput || isKeyguardRestrictedInput) {
                return true;
            }

            PrivateImeOptions options = PrivateImeOptions.fromOptions(editorInfo.privateImeOptions);
            if (options != null) {
                // Disabled is checked before forced, so options carrying both give false.
                if (options.isWordListDisabled()) {
                    return false;
                }

                if (options.isWordListForced()) {
                    return true;
                }
            }
        }

        // With no rule matched, the result follows whether the framework is restarting.
        return PersonalizeUtil.isMinFrameworkRestarting();
    }

    /**
     * Only weights 0 and 1 are accepted; every SmartToolWrapperLayout child must carry
     * LinearLayout.LayoutParams, or the cast throws.
     */
    public static void setSmartToolWeight(ViewGroup smartToolbar, int weight) {
        if (weight < 0 || weight > 1) {
            return; // Invalid argument
        }
        if (smartToolbar == null) {
            return;
        }

        for (int i = 0; i < smartToolbar.getChildCount(); i++) {
            View child = smartToolbar.getChildAt(i);
            if (child instanceof SmartToolWrapperLayout) {
                ((LinearLayout.LayoutParams) child.getLayoutParams()).weight = weight;
            }
        }
    }

    /**
     * Only LiveMessage resolves to a package name; any other kind leaves it null and the method
     * returns null, as does a null context.
     */
    public static String getPackageLabel(Context context, ContentKind contentKind) {
        if (context != null) {
            PackageManager packageManager = context.getPackageManager();
            String packageName = null;

            switch (contentKind) {
                case LiveMessage:
                    packageName = context.getString(R.string.livemessage_package);
                    break;
            }

            if (!TextUtils.isEmpty(packageName)) {
                try {
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
                    // getApplicationLabel returns a CharSequence, so a label that is not a String
                    // makes the cast throw and the catch turns that into null, as it does for a
                    // missing package.
                    return (String) packageManager.getApplicationLabel(applicationInfo);
                } catch (Exception ignored) {
                    // Do nothing
                }
            }
        }

        return null;
    }

    /**
     * Uses the dual keyboard height while drag docking or in dual keyboard layout, else the normal
     * height; with no DisplayInfo the height is 0.
     */
    public static int getCandidateViewHeight(Context context) {
        DisplayInfo displayInfo = DisplayInfo.getInstance(context);
        if (displayInfo == null) {
            return 0; // Invalid argument
        }

        return (DisplayUtil.isDragDocking(context) || DisplayUtil.isDualKeyboardLayout(context)) ? displayInfo.getDimension(R.dimen.candidate_view_height_dual_keyboard, 0) :
                displayInfo.getDimension(R.dimen.candidate_view_height, 0);
    }
}

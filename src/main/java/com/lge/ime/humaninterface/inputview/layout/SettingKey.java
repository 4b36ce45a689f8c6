/*
 * A settings-type key whose main function and long-press popup list are decided on every layout.
 * layout rebuilds the popup list from a string-array resource and filters it by keyboard options,
 * device features, display state and keyboard shape. It then checks the main key against the
 * result, drops the main key from the list, loads the main key's icons and runs the normal Key
 * layout. The main key starts as BACK_TO_KEYPAD for function code -25 and SETTINGS otherwise, and
 * setMainKey can change it before the next layout. The filtered list is exposed through
 * getMultiKeys.
 */
package com.lge.ime.humaninterface.inputview.layout;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Display;

import com.lge.ime.R;
import com.lge.ime.definition.InputMode;
import com.lge.ime.definition.LongPressKeyActionType;
import com.lge.ime.util.DisplayInfo;
import com.lge.ime.util.FeatureFlags;
import com.lge.ime.util.ImeFeatures;
import com.lge.ime.util.ThemeResources;
import com.lge.ime.util.cliptray.DisplayUtil;
import com.lge.ime.util.keyboard.PopupButton;
import com.lge.ime.util.nullcheck.DebugAssert;

import java.util.ArrayList;
import java.util.List;

/**
 * Setting 버튼을 나타내는 Key 클래스
 *
 * 롱 클릭시 보여줄 키 리스트를 설정한다.
 */

public class SettingKey extends Key implements MultiKeyProvider {

    /**
     * Current main key; validateMainKey may reset it to SETTINGS, and loadMainKeyIcon writes its
     * code into the parsed key values.
     */
    private PopupButton mMainKeyType = PopupButton.SETTINGS;
    /**
     * Rebuilt on every layout; null before the first layout or when the context or resources are
     * unavailable.
     */
    private List<PopupButton> mMultiKeyList;
    private KeyboardLayout mShapeInfoProvider;

    public SettingKey(Context context, KeyDescriptor keyDescriptor, KeyboardLayout layoutProvider) {
        super(context, keyDescriptor, layoutProvider);

        // Function code -25 chooses BACK_TO_KEYPAD as the main key. Any other value keeps SETTINGS.
        if (!DebugAssert.checkNull(keyDescriptor) && keyDescriptor.functionCode == -25) {
            mMainKeyType = PopupButton.BACK_TO_KEYPAD;
        }

        mShapeInfoProvider = layoutProvider;
    }

    /**
     * Setting Desc 에 정의된 multiKey 정보를 로드하고,
     * 명시된 option에 의해 제외된 리스트를 반영하여 재구성 한 뒤, 리턴합니다.
     *
     * @param context 컨텍스트
     * @param options 옵션
     * @param keyboardLayout 키보드레이아웃
     * @return multikey
     */
    public static List<PopupButton> getSettingMultiKeyList(Context context, KeyboardOptions options, KeyboardLayout keyboardLayout) {
        // Starts from a fresh copy of the resource list and only removes entries, apart from the
        // floating-mode swap and LAYOUT appended at the end. Removing a button that is not in the
        // list has no effect.
        List<PopupButton> list = getSettingMultiKeyList(context);

        // With no options or no layout the unfiltered list is returned, and a null or empty list
        // is returned as it is.
        if (list == null || list.isEmpty() || options == null || keyboardLayout == null) {
            return list;
        }

        // A restricted screen also removes the clip tray, my animoji and live message entries
        // below.
        if (options.isVoiceTypingDisabled() || DisplayUtil.isRestrictedScreen(context)) {
            list.remove(PopupButton.VOICE);
        }
        if (options.isHandwritingDisabled()) {
            list.remove(PopupButton.HANDWRITING);
        }
        if (options.isCliptrayDisabled() || (!options.isCliptraySupport()) || DisplayUtil.isRestrictedScreen(context)) {
            list.remove(PopupButton.CLIPTRAY);
        }
        if (options.isHanjaDisabled()) {
            list.remove(PopupButton.HANJA);
        }
        // Besides the feature and content checks, my animoji is kept only for the Normal keyboard
        // shape.
        if (!ImeFeatures.isHumanAniStickerSupported(context) || options.isMyContentDisabled() || DisplayUtil.isRestrictedScreen(context) || keyboardLayout.getShape() != KeyboardShape.Normal) {
            list.remove(PopupButton.MYANIMOJI);
        }
        if (!ImeFeatures.isMyAvatarSupported(context) || options.isMyContentDisabled()) {
            list.remove(PopupButton.MYAVATAR);
        }
        if (!ImeFeatures.isMyEmojiSupported(context) || options.isMyContentDisabled()) {
            list.remove(PopupButton.MYEMOJI);
        }
        if (!ImeFeatures.isSearchGifSupported(context) || options.isMyContentDisabled()) {
            list.remove(PopupButton.SEARCH_GIF);
        }

        // If DisplayInfo is unavailable, neither instant capture nor dual keyboard is filtered.
        // Instant capture needs a dual-screen device, capture support and permission, enabled
        // content and a folded cover.
        DisplayInfo instance = DisplayInfo.getInstance(context);
        if (instance != null) {
            if (!DisplayUtil.isDualScreenDevice() || !ImeFeatures.isInstantCaptureSupported(context) || !ImeFeatures.canCaptureScreen(context)
                    || options.isMyContentDisabled() || !instance.isCoverFolded()) {
                list.remove(PopupButton.INSTANT_CAPTURE);
            }
            int coverState = instance.getCoverState();

            // Dual keyboard survives only when the cover state is 3 and the orientation is 2. Even
            // then it is removed only when both displays are known and the dual keyboard cannot be
            // used, so a missing display keeps it.
            if (coverState == 3 && instance.getOrientation() == 2) {
                Display internalDisplay = instance.getInternalDisplay();
                Display coverDisplay = instance.getCoverDisplay();
                if (internalDisplay != null && coverDisplay != null && (!DisplayUtil.isDualScreenDevice()
                        || DisplayUtil.isDualKeyboardBlocked(context) || !DisplayUtil.isDualScreenAttached(context)
                        || DisplayUtil.isDualKeyboardDisabled(context))) {
                    list.remove(PopupButton.DUAL_KEYBOARD);
                }
            } else {
                list.remove(PopupButton.DUAL_KEYBOARD);
            }
        }

        if (!ImeFeatures.isLiveMessageSupported(context) || DisplayUtil.isRestrictedScreen(context) || options.isMyContentDisabled()) {
            list.remove(PopupButton.LIVE_MESSAGE);
        }


        // Tablets never show floating mode. On other devices, when floating is available and the
        // keyboard is already floating, DOCK_MODE takes FLOATING_MODE's place in the list; this
        // relies on FLOATING_MODE being present, since indexOf would otherwise give -1.
        FeatureFlags featureFlags = FeatureFlags.getInstance(context);
        if (featureFlags != null && featureFlags.isTablet()) {
            list.remove(PopupButton.FLOATING_MODE);
        } else if (keyboardLayout.isFloatingModeAvailable()) {
            if (keyboardLayout.getShape() == KeyboardShape.Floating) {
                list.add(list.indexOf(PopupButton.FLOATING_MODE), PopupButton.DOCK_MODE);
                list.remove(PopupButton.FLOATING_MODE);
            }
        } else {
            list.remove(PopupButton.FLOATING_MODE);
        }

        // The BPMF phone pad gets LAYOUT appended after all other entries.
        if(keyboardLayout.getInputMode() == InputMode.BPMF_PHONEPAD) {
            list.add(PopupButton.LAYOUT);
        }

        return list;

    }

    /**
     * Sets the button's icons to the cover or main set depending on where the dual keyboard is,
     * and returns the same object; a null button is returned unchanged.
     */
    private static PopupButton changeDualKeyboardIcon(Context context, PopupButton button) {
        if(button == null) return button;

        if(DisplayUtil.isDualKeyboardOnCover(context)) {
            button.setIcons(R.drawable.ime_keypad_icon_popup_dual_keyboard_cover_icon,
                    R.drawable.ime_keypad_icon_popup_dual_keyboard_cover_icon_pressed,
                    R.drawable.ime_keypad_icon_popup_dual_keyboard_cover_normal,
                    R.drawable.ime_keypad_icon_popup_dual_keyboard_cover_normal);
        } else {
            button.setIcons(R.drawable.ime_keypad_icon_popup_dual_keyboard_main_icon,
                    R.drawable.ime_keypad_icon_popup_dual_keyboard_main_icon_pressed,
                    R.drawable.ime_keypad_icon_popup_dual_keyboard_main_normal,
                    R.drawable.ime_keypad_icon_popup_dual_keyboard_main_normal);
        }
        return button;
    }

    /**
     * Works like changeDualKeyboardIcon, but picks the cover icons by whether the cover screen is
     * active.
     */
    private static PopupButton changeInstantCaptureIcon(PopupButton button) {
        if(button == null) return button;
        if(DisplayUtil.isCoverScreenActive()) {
            button.setIcons(R.drawable.ime_keypad_icon_popup_instant_capture_cover_icon,
                    R.drawable.ime_keypad_icon_popup_instant_capture_cover_icon_pressed,
                    R.drawable.ime_keypad_icon_popup_instant_capture_cover_normal,
                    R.drawable.ime_keypad_icon_popup_instant_capture_cover_normal);
        } else {
            button.setIcons(R.drawable.ime_keypad_icon_popup_instant_capture_main_icon,
                    R.drawable.ime_keypad_icon_popup_instant_capture_main_icon_pressed,
                    R.drawable.ime_keypad_icon_popup_instant_capture_main_normal,
                    R.drawable.ime_keypad_icon_popup_instant_capture_main_normal);
        }
        return button;
    }

    /**
     * 메인키의 종류, 제공하는 멀티키의 종류에 따라 메인키의 유효성을 검사합니다.
     */
    private void validateMainKey( ) {
        // 잘못된 메인키 설정시 유효성을 체크하고, Back to Keypad 버튼 처리를 위해 아이콘 예외처리를 합니다.

        if (mMainKeyType == PopupButton.BACK_TO_KEYPAD && mMultiKeyList != null) {
            // Only for BACK_TO_KEYPAD with a list. Without the smart toolbar, the disabled
            // background becomes the ime_keypad_btn_more drawable; with it, long press is turned
            // off and the list is emptied. A BACK_TO_KEYPAD key with a null list takes the other
            // branch and falls back to SETTINGS.
            if ( mParsedValue != null ) {
                if (!ImeFeatures.isSmartToolbarEnabled(mContext)) {
                    ThemeResources resources = ThemeResources.getInstance(mContext);
                    mParsedValue.disabledBackground = resources.getDrawableOrDefault(R.drawable.ime_keypad_btn_more, null);
                } else {
                    // Smart Toolbar 기능이 켜진 경우, 멀티키를 사용하지 않도록 한다.
                    mParsedValue.longPressActionType = LongPressKeyActionType.NONE.toString();

                    // Smart Toolbar 에서는 멀티키 전체를 사용하지 않는다.
                    mMultiKeyList.clear();
                }
            }

            // Handwriting Key 는 제외 (Back to keypad 조합에서만)
            mMultiKeyList.remove(PopupButton.HANDWRITING);
        } else {
            // 나타낼 수 있는 아이템이 아니거나 multikeylist에 해당 아이템이 들어있지 않은 경우(not support)
            // 초기상태(Setting key로 변경)
            if (DebugAssert.checkNull(mMainKeyType) ||
                    !mMainKeyType.isExtended() || // MainKey Config에서 설정된 PopupButton code 가 정상이 아닌경우
                    DebugAssert.checkNull(mMultiKeyList) || // 추가키리스트(multikey list)가 null인경우
                    !mMultiKeyList.contains(mMainKeyType))  // 추가키리스트 안에 해당 키가 없는경우
            {
                // 현재 키보드 상태에 전혀 맞지 않는 메인키가 지정되었다면 초기상태로 변경한다. (Settings)
                mMainKeyType = PopupButton.SETTINGS;
            }
        }
    }

    @Override
    public List<PopupButton> getMultiKeys() {
        // Returns the list built by the last layout itself, or null before the first layout.
        return mMultiKeyList;
    }

    /**
     * The order matters: validateMainKey reads the freshly built list, the main key is removed
     * only after validation so it is not offered twice, and its icons are set before the base
     * layout runs.
     */
    @Override
    public void layout(KeyboardOptions options, Rect gkeyPaddingRect, Rect parentKeyboardRegionRect, int dividedKeyWidth) {

        // Load MultiKeys with option
        mMultiKeyList = getSettingMultiKeyList(this.mContext, options, mShapeInfoProvider);
        // Change MainKey if MainKey and multi key not matched or have exceptional value.
        validateMainKey();
        // Remove Main Key icon from list
        if (mMultiKeyList != null) mMultiKeyList.remove(mMainKeyType);

        loadMainKeyIcon(this.mContext);

        // Normal key layout work
        super.layout(options, gkeyPaddingRect, parentKeyboardRegionRect, dividedKeyWidth);
    }

    /**
     * 메인키로 사용할 아이콘을 리소스에서 읽어옵니다.
     * @param context Context
     */
    protected void loadMainKeyIcon(Context context) {
        // Stores the main key's code in mParsedValue.functionCode. If there is no input mode, the
        // icons are left as they were.
        PopupButton mainKeyType = mMainKeyType;
        if (DebugAssert.checkNull(mainKeyType)) {
            return;
        }
        ThemeResources resources;
        InputMode inputMode;

        if ( mParsedValue != null ) {
            // Overwrites the parsed function code, so the key now carries the main key's code
            // instead of the descriptor's.
            mParsedValue.functionCode = mainKeyType.getCode();
            resources = ThemeResources.getInstance(context);

            if ( mShapeInfoProvider != null ) {
                inputMode = mShapeInfoProvider.getInputMode();
            } else {
                inputMode = null;
            }

            if ( inputMode != null ) {
                // Non-full keyboards whose main key code is -8 use the large setting icons; every
                // other case uses the main key's own normal and pressed icons.
                if (!inputMode.isFullKeyboard() && mParsedValue.functionCode == -8) {
                    mParsedValue.focusBackground = resources.getDrawableOrDefault(R.drawable.ime_keypad_icon_setting_large, null);
                    mParsedValue.selectedBackground = resources.getDrawableOrDefault(R.drawable.ime_keypad_icon_setting_large_pressed, null);
                } else {
                    mParsedValue.focusBackground = resources.getDrawableOrDefault(mainKeyType.getIcon(), null);
                    mParsedValue.selectedBackground = resources.getDrawableOrDefault(mainKeyType.getIconPressed(), null);
                }
            }
        }
    }

    /**
     * Null is ignored; the new key takes effect only at the next layout, where it is validated
     * against the list.
     */
    public void setMainKey(PopupButton key) {
        if(key != null) {
            mMainKeyType = key;
        }
    }

    /**
     * Builds a new ArrayList on every call, so the filtering in the public overload never changes
     * the resource data. Empty names are skipped, each name is resolved with PopupButton.valueOf,
     * and instant capture and dual keyboard get screen-specific icons. Returns null for a null
     * context, null resources or a null array.
     */
    private static List<PopupButton> getSettingMultiKeyList(Context context) {
        List<PopupButton> arrayList = null;

        if(DebugAssert.checkNull(context)) return null;
        Resources resources = context.getResources();
        if (DebugAssert.checkNull(resources)) return null;
        String[] multiKeyList = resources.getStringArray(R.array.default_setting_multikey_list);

        if(multiKeyList != null) {
            arrayList = new ArrayList<>();
            for(String str: multiKeyList) {
                if(!TextUtils.isEmpty(str)) {
                    PopupButton button1 = PopupButton.valueOf(str);
                    if(button1.equals(PopupButton.INSTANT_CAPTURE)) {
                        button1 = changeInstantCaptureIcon(button1);
                    } else if (button1.equals(PopupButton.DUAL_KEYBOARD)) {
                        button1 = changeDualKeyboardIcon(context, button1);
                    }
                    arrayList.add(button1);
                }
            }
        }
        return arrayList;
    }
}

/*
 * Shows a popup under a button-combination slot for picking either a setting shortcut or a symbol,
 * and reports the choice to a ChooserListener. The constructor uses the settings layout for the
 * SETTING category and the symbol layout for every other one. settingKeyMap links each settings
 * view id to its PopupButton, both when that layout is bound and when a click is decoded. Clicks
 * on mapped ids go to onSettingSelected, other TextView clicks go to onTextSelected with the text
 * and the popup's category, and each dismissal of the window goes to onChooserDismissed. Nothing
 * appears until showAtView is called.
 */
package com.lge.ime.setting.dragndrop;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.lge.ime.R;
import com.lge.ime.util.ImeFeatures;
import com.lge.ime.util.PersonalizeUtil;
import com.lge.ime.util.SolutionLoader;
import com.lge.ime.util.cliptray.ClipTrayController;
import com.lge.ime.util.cliptray.DisplayUtil;
import com.lge.ime.util.keyboard.PopupButton;
import com.lge.ime.util.nullcheck.DebugAssert;

import java.util.HashMap;
import java.util.Locale;

public class SymbolChooserPopup implements OnClickListener, OnDismissListener {

    public interface ChooserListener {
        void onTextSelected(String text, ButtonCategory buttonCategory);

        void onSettingSelected(PopupButton popupButton);

        void onChooserDismissed();
    }

    /**
     * Keys are view ids in the settings chooser layout; onClick treats any id found here as a
     * setting pick, so symbol key ids must not appear in it.
     */
    private static final HashMap<Integer, PopupButton> settingKeyMap = new HashMap<Integer, PopupButton>();
    static {
        settingKeyMap.put(R.id.settings_chooser_1, PopupButton.VOICE);
        settingKeyMap.put(R.id.settings_chooser_2, PopupButton.HANDWRITING);
        settingKeyMap.put(R.id.settings_chooser_3, PopupButton.SETTINGS);
        settingKeyMap.put(R.id.settings_chooser_4, PopupButton.CLIPTRAY);
        settingKeyMap.put(R.id.settings_chooser_5, PopupButton.HANJA);
        settingKeyMap.put(R.id.settings_chooser_6, PopupButton.MYANIMOJI);
        settingKeyMap.put(R.id.settings_chooser_7, PopupButton.MYAVATAR);
        settingKeyMap.put(R.id.settings_chooser_8, PopupButton.MYEMOJI);
        settingKeyMap.put(R.id.settings_chooser_9, PopupButton.SEARCH_GIF);
        settingKeyMap.put(R.id.settings_chooser_10, PopupButton.INSTANT_CAPTURE);
        settingKeyMap.put(R.id.settings_chooser_11, PopupButton.DUAL_KEYBOARD);
        settingKeyMap.put(R.id.settings_chooser_12, PopupButton.LIVE_MESSAGE);
    }

    /**
     * Sixteen symbol key ids; createSymbolLayout fills them only when the locale provides exactly
     * this many symbols.
     */
    private static final int[] symbolKeyIds = new int[] { R.id.symbol_1, R.id.symbol_2,
            R.id.symbol_3, R.id.symbol_4, R.id.symbol_5, R.id.symbol_6, R.id.symbol_7,
            R.id.symbol_8, R.id.symbol_9, R.id.symbol_10, R.id.symbol_11, R.id.symbol_12,
            R.id.symbol_13, R.id.symbol_14, R.id.symbol_15, R.id.symbol_16, };

    private final Context context;
    private final PopupWindow popupWindow;

    private ChooserListener listener;

    /**
     * Passed back with each symbol pick so the listener can tell which symbol category the text
     * belongs to.
     */
    private ButtonCategory category;

    public SymbolChooserPopup(final Context context, final ButtonCategory category,
            final ChooserListener listener) {
        this.context = context;
        this.listener = listener;
        this.category = category;

        popupWindow = new PopupWindow(context);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(LayoutParams.WRAP_CONTENT);

        popupWindow.setOutsideTouchable(true);
        // Every dismissal of the window is forwarded through onDismiss to the listener.
        popupWindow.setOnDismissListener(this);

        LinearLayout layout;
        // SYMBOL1, SYMBOL2 and any other non-SETTING category share the symbol layout.
        switch (category) {
            case SETTING:
                layout = createSettingsLayout();
                break;

            case SYMBOL1:
            case SYMBOL2:
            default:
                layout = createSymbolLayout();
                break;
        }
        popupWindow.setContentView(layout);
    }

    /**
     * True when the feature behind a setting is missing for this context; INSTANT_CAPTURE and
     * DUAL_KEYBOARD also need dual screen support, while SETTINGS and any unlisted value always
     * count as supported.
     */
    private boolean isUnsupported(final PopupButton setting) {
        switch (setting) {
            case VOICE:
                if (!PersonalizeUtil.hasVoiceShortcut(context)) {
                    return true;
                }
                break;

            case HANDWRITING:
                if (!SolutionLoader.isHandwritingAvailable(context)) {
                    return true;
                }
                break;

            case CLIPTRAY:
                if (new ClipTrayController(context).isClipTrayUnavailable()) {
                    return true;
                }
                break;

            case HANJA:
                if (!SolutionLoader.isHanjaAvailable(context)) {
                    return true;
                }
                break;

            case MYANIMOJI:
            case MYAVATAR:
                if (!ImeFeatures.isMyAvatarSupported(context)) {
                    return true;
                }
                break;

            case MYEMOJI:
                if (!ImeFeatures.isMyEmojiSupported(context)) {
                    return true;
                }
                break;

            case SEARCH_GIF:
                if (!ImeFeatures.isSearchGifSupported(context)) {
                    return true;
                }
                break;
            case INSTANT_CAPTURE:
                if (!DisplayUtil.isDualScreenSupported() || !ImeFeatures.isInstantCaptureSupported(context)) {
                    return true;
                }   
                break;
                
            case DUAL_KEYBOARD:
                if (!DisplayUtil.isDualScreenSupported() || !DisplayUtil.isDualKeyboardAvailable(context)) {
                    return true;
                }
                break;   

            case LIVE_MESSAGE:
                if (!ImeFeatures.isLiveMessageSupported(context)) {
                    return true;
                }
                break;

            default:
                break;
        }
        return false;
    }

    /**
     * The instant capture icon depends on whether the current display is the cover display.
     */
    private int getInstantCaptureIcon() {
        if (DisplayUtil.isCoverDisplay()) {
            return R.drawable.setting_button_combination_icon_settingkey_instant_capture_cover;
        } else {
            return R.drawable.setting_button_combination_icon_settingkey_instant_capture_main;
        }
    }    

    private LinearLayout createSettingsLayout() {
        final LinearLayout layout = (LinearLayout) View.inflate(context,
                R.layout.personalize_symbol_key_settings_chooser, null);

        // Map order doesn't matter: each view keeps its place in the inflated layout, and
        // unsupported ones are removed from it rather than hidden.
        for (final Integer touchableId : settingKeyMap.keySet()) {
            final View view = layout.findViewById(touchableId);
            if (DebugAssert.checkNull(view)) {
                continue;
            }

            final PopupButton setting = settingKeyMap.get(touchableId);
            if (DebugAssert.checkNull(setting)) {
                continue;
            }
            // The instant capture view is cast to ImageButton so its icon can match the current
            // display.
            if(setting.equals(PopupButton.INSTANT_CAPTURE))
            	((ImageButton)view).setImageResource(getInstantCaptureIcon());
            if (isUnsupported(setting)) {
                layout.removeView(view);
            } else {
                view.setOnClickListener(this);
            }
        }
        return layout;
    }

    private LinearLayout createSymbolLayout() {
        final LinearLayout layout = (LinearLayout) View.inflate(context,
                R.layout.personalize_symbol_key_chooser, null);

        // Symbols come from the default locale's language code.
        final String[] symbols = PersonalizeUtil.getPeriodSymbolSequences(context, Locale
                .getDefault().getLanguage());
        int count = 0;
        if (!DebugAssert.checkNull(symbols)) {
            count = symbols.length;
        }

        // Key ids are filled in reverse: symbol_1 gets symbols[15] and symbol_16 gets symbols[0].
        // With any other count no key gets text or a click listener and the mismatch is reported
        // instead.
        if (count == symbolKeyIds.length) {
            for (final int id : symbolKeyIds) {
                final TextView textView = (TextView) layout.findViewById(id);
                if (DebugAssert.checkNull(textView)) {
                    continue;
                }
                textView.setText(symbols[--count]);
                textView.setOnClickListener(this);
            }
        } else {
            DebugAssert.reportNullPointer();
        }
        return layout;
    }

    @Override
    public void onClick(final View v) {
        if (DebugAssert.checkNull(v) || DebugAssert.checkNull(listener)) {
            return;
        }
        // A mapped id means a settings pick; any other view is read as a symbol key, and only a
        // TextView with text is reported.
        final PopupButton setting = settingKeyMap.get(v.getId());
        if (setting != null) {
            listener.onSettingSelected(setting);
        } else {
            if (v instanceof TextView) {
                final CharSequence text = ((TextView) v).getText();
                if (text != null) {
                    listener.onTextSelected(text.toString(), this.category);
                }
            }
        }
    }

    @Override
    public void onDismiss() {
        // Fires for outside touches and for calls to dismiss alike, so the listener also hears of
        // it after a pick.
        if (!DebugAssert.checkNull(listener)) {
            listener.onChooserDismissed();
        }
    }

    public void dismiss() {
        if (!DebugAssert.checkNull(popupWindow)) {
            popupWindow.dismiss();
        }
    }

    public void showAtView(final View anchor) {
        if (!DebugAssert.checkNull(popupWindow)) {
            final int[] anchorLocation = new int[2];

            // Gap between the anchor's bottom and the popup, 0 when the resources are unavailable.
            int topMargin = 0;
            final Context context = this.context;
            if (context != null) {
                final Resources resources = context.getResources();
                if (resources != null) {
                    topMargin =
                            resources.getDimensionPixelSize(R.dimen.personalize_phonepad_symbol_key_popup_top_margin);
                }
            }

            int y = 0;
            if (anchor != null) {
                anchor.getLocationInWindow(anchorLocation);
                // Window coordinates: an anchor at y 500 that is 120 pixels tall, with a 10 pixel
                // margin, puts the popup top at 630.
                y = anchorLocation[1] + anchor.getMeasuredHeight() + topMargin;
            }
            // The popup is centred horizontally in the window whatever the anchor's x position.
            popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, y);
        }
    }

}

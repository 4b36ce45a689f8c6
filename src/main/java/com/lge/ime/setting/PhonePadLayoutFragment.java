/*
 * Lets the user choose what the phone-pad keyboard's first and second symbol keys and its settings
 * key show. Tapping a key opens a SymbolChooserPopup for the category held in the key's tag; the
 * popup calls back onTextSelected or onSettingSelected, which store a "CATEGORY value" string
 * under that key's preference. Screen updates then go through onSharedPreferenceChanged,
 * registered in onCreate and removed in onDestroy, which refreshes the key labels and the reset
 * menu item. The reset item deletes all three stored strings, and the same listener redraws the
 * keys.
 */
package com.lge.ime.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lge.ime.R;
import com.lge.ime.log.LDBLogEvent;
import com.lge.ime.log.LDBLoggerManager;
import com.lge.ime.setting.dragndrop.ButtonCategory;
import com.lge.ime.setting.dragndrop.SymbolChooserPopup;
import com.lge.ime.setting.dynamicactionbar.DynamicActionBarFragment;
import com.lge.ime.util.ImeFeatures;
import com.lge.ime.util.PersonalizeUtil;
import com.lge.ime.util.SolutionLoader;
import com.lge.ime.util.cliptray.DisplayUtil;
import com.lge.ime.util.keyboard.PopupButton;
import com.lge.ime.util.nullcheck.DebugAssert;
import com.lge.ime.util.prefs.Prefs;

public class PhonePadLayoutFragment
        extends DynamicActionBarFragment
        implements View.OnClickListener
        , SymbolChooserPopup.ChooserListener
        , SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Kept from onCreateOptionsMenu so its enabled state can follow whether any combination is
     * stored.
     */
    private MenuItem resetMenuItem;
    /**
     * The popup currently shown, if any; it is replaced on each tap and dismissed after a choice.
     */
    private SymbolChooserPopup dragDropHelper;
    /**
     * Reused for every stored value and cleared before each use.
     */
    private final StringBuilder combinationBuilder = new StringBuilder();
    private Button symbolKey1Button;
    private Button symbolKey2Button;
    private ImageButton settingKeyButton;

    /**
     * Maps the popup chosen for the settings key to its icon; any value not listed gets the
     * settings icon, and the capture icon depends on whether the cover display is in use.
     */
    private int getIconResource(PopupButton popup) {
        switch (popup) {
            case CLIPTRAY:
                return R.drawable.ime_keypad_personalized_3x4_icon_cliptray;
            case HANDWRITING:
                return R.drawable.ime_keypad_personalized_3x4_icon_handwriting;
            case VOICE:
                return R.drawable.ime_keypad_personalized_3x4_icon_voice;
            case HANJA:
                return R.drawable.ime_keypad_personalized_3x4_icon_chinese_character;
            case MYANIMOJI:
                return R.drawable.ime_keypad_personalized_3x4_icon_animoji;
            case MYAVATAR:
                return R.drawable.ime_keypad_personalized_3x4_icon_ar_emoji;
            case MYEMOJI:
                return R.drawable.ime_keypad_personalized_3x4_icon_my_emoji;
            case SEARCH_GIF:
                return R.drawable.ime_keypad_personalized_3x4_icon_gif;
            case INSTANT_CAPTURE:
                return DisplayUtil.isCoverDisplay()
                        ? R.drawable.ime_keypad_personalized_3x4_icon_dual_capture_cover
                        : R.drawable.ime_keypad_personalized_3x4_icon_dual_capture_main;
            case DUAL_KEYBOARD:
                return R.drawable.ime_keypad_personalized_3x4_icon_ime_from;
            case LIVE_MESSAGE:
                return R.drawable.ime_keypad_personalized_3x4_icon_live_message;
            default:
                return R.drawable.ime_keypad_personalized_3x4_icon_setting;
        }
    }

    /**
     * Removes the three stored combinations in one edit; apply notifies listeners of each removed
     * key, which redraws the keys.
     */
    private boolean resetCombinations() {
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
        if (DebugAssert.checkNull(prefs)) {
            return false;
        }
        prefs.remove("string_personalize_phonepad_sym_button_combination");
        prefs.remove("string_personalize_phonepad_sym2_button_combination");
        prefs.remove("string_personalize_phonepad_settings_button_combination");
        prefs.apply();
        return true;
    }

    /**
     * True when at least one of the three keys holds a non-empty string; a missing or empty value
     * counts as no combination.
     */
    private boolean hasCombinations() {
        String pref = Prefs.getString(getActivity(), "string_personalize_phonepad_sym_button_combination", null);
        if (!TextUtils.isEmpty(pref)) {
            return true;
        }
        pref = Prefs.getString(getActivity(), "string_personalize_phonepad_sym2_button_combination", null);
        if (!TextUtils.isEmpty(pref)) {
            return true;
        }
        pref = Prefs.getString(getActivity(), "string_personalize_phonepad_settings_button_combination", null);
        if (!TextUtils.isEmpty(pref)) {
            return true;
        }
        return false;
    }

    /**
     * Reads each stored combination and shows it on its key; keys not found in the layout are
     * skipped.
     */
    private void updateButtonLabels() {
        String label;
        if (symbolKey1Button != null) {
            label = PersonalizeUtil.getPhonepadButtonCombination(getActivity(), "string_personalize_phonepad_sym_button_combination");
            symbolKey1Button.setText(PersonalizeUtil.getPersonalizedString(getContext(), label));
        }
        if (symbolKey2Button != null) {
            label = PersonalizeUtil.getPhonepadButtonCombination(getActivity(), "string_personalize_phonepad_sym2_button_combination");
            symbolKey2Button.setText(PersonalizeUtil.getPersonalizedString(getContext(), label));
        }

        final PopupButton button = PersonalizeUtil.getPhonepadSettingsButtonCombination(getActivity());
        if (!DebugAssert.checkNull(settingKeyButton)) {
            // With the smart toolbar the settings key is not wired up by initButtons, so its
            // background is cleared instead of an icon being set.
            if (ImeFeatures.isSmartToolbarEnabled(getContext())) {
                settingKeyButton.setBackground(null);
            } else {
                settingKeyButton.setImageResource(getIconResource(button));
            }
        }
    }

    private void updateResetMenuItem() {
        if (DebugAssert.checkNull(resetMenuItem)) {
            return;
        }
        // Enabled only while something is stored, so reset is unavailable when there is nothing to
        // undo.
        resetMenuItem.setEnabled(hasCombinations());
    }

    @Override
    public void onTextSelected(String selected, ButtonCategory buttonCategory) {
        switch (buttonCategory) {
            case SYMBOL1:
                if (combinationBuilder != null) {
                    // Example: picking a symbol for key 1 stores SYMBOL1's string form, a space
                    // and the converted label; writing the preference triggers
                    // onSharedPreferenceChanged, which updates the key's text.
                    combinationBuilder.setLength(0);
                    combinationBuilder.append(ButtonCategory.SYMBOL1);
                    combinationBuilder.append(" ");

                    combinationBuilder.append(PersonalizeUtil.getConvertedLabel(getContext(), selected));
                    Prefs.putString(getActivity(), "string_personalize_phonepad_sym_button_combination",
                            combinationBuilder.toString());

                }
                break;

            case SYMBOL2:
                if (combinationBuilder != null) {
                    combinationBuilder.setLength(0);
                    combinationBuilder.append(ButtonCategory.SYMBOL2);
                    combinationBuilder.append(" ");

                    combinationBuilder.append(PersonalizeUtil.getConvertedLabel(getContext(), selected));
                    Prefs.putString(getActivity(), "string_personalize_phonepad_sym2_button_combination",
                            combinationBuilder.toString());
                }
                break;
            // Other categories store nothing but still close the popup and log the event.
            default:
                break;
        }
        if (dragDropHelper != null) {
            dragDropHelper.dismiss();
        }

        LDBLoggerManager.sendMessage(getContext(), LDBLogEvent.EVENT_ENTERED_KEYBOARD_LAYOUT_SETTINGS);
    }

    @Override
    public void onClick(View view) {
        if (DebugAssert.checkNull(view)) {
            return;
        }
        Object tag = view.getTag();
        ButtonCategory buttonCategory = null;
        if (tag instanceof ButtonCategory) {
            buttonCategory = (ButtonCategory) tag;
        }
        if (DebugAssert.checkNull(buttonCategory)) {
            return;
        }
        // An earlier popup is dismissed first, so only one chooser is shown at a time.
        if (dragDropHelper != null) {
            dragDropHelper.dismiss();
        }
        dragDropHelper = new SymbolChooserPopup(getActivity(), buttonCategory, this);
        dragDropHelper.showAtView(view);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed for onCreateOptionsMenu to be called and the reset item to appear.
        setHasOptionsMenu(true);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Registered for the fragment's whole life so that changes made by the popup callbacks or
        // by reset reach the screen; onDestroy unregisters it.
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (DebugAssert.checkNull(inflater) || DebugAssert.checkNull(menu)) {
            return;
        }
        // Removes items added by others, so the bar holds only the reset item.
        menu.clear();
        inflater.inflate(R.menu.personalization_action_bar_reset, menu);
        resetMenuItem = menu.findItem(R.id.personalization_reset_menu);
        // The item's state is set here because the item did not exist when earlier updates ran.
        updateResetMenuItem();
    }

    @Override
    public View onCreateView(LayoutInflater inflater
            , ViewGroup container
            , Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.personalize_phonepad_layout
                , container, false);
        // The help image is set before initButtons, which wires the keys and fills in their
        // labels.
        setupDragHelpImage(view);
        initButtons(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        prefs.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!DebugAssert.checkNull(item)) {
            switch (item.getItemId()) {
                case R.id.personalization_reset_menu:
                    // The preference listener also refreshes the item, but it is updated here
                    // right away as well.
                    resetCombinations();
                    updateResetMenuItem();
                    return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onChooserDismissed() {

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Changes to other keys in the shared preferences file are ignored.
        if ("string_personalize_phonepad_sym_button_combination".equals(key)
                || "string_personalize_phonepad_sym2_button_combination".equals(key)
                || "string_personalize_phonepad_settings_button_combination".equals(key)) {
            updateButtonLabels();
            updateResetMenuItem();
        }
    }

    /**
     * Picks one of four help images depending on whether Hanja and handwriting are available.
     */
    private void setupSymbolHelpImage(View view) {
        Context context = getContext();
        if ((context == null) || (view == null)) {
            return;
        }
        ImageView image = view.findViewById(R.id.ani_drag_help);
        if (image == null) {
            return;
        }
        boolean isHanjaAvailable = SolutionLoader.isHanjaAvailable(context);
        boolean isHandwritingAvailable = SolutionLoader.isHandwritingAvailable(context);

        if (isHanjaAvailable && isHandwritingAvailable) {
            image.setImageResource(R.drawable.symbol_3x4_help_kr);
        } else if (isHanjaAvailable) {
            image.setImageResource(R.drawable.symbol_3x4_help_kr_02);
        } else if (isHandwritingAvailable) {
            image.setImageResource(R.drawable.symbol_3x4_help);
        } else {
            image.setImageResource(R.drawable.symbol_3x4_help_02);

        }
    }

    private void initButtons(View view) {

        // With the smart toolbar the second symbol key is enabled and the settings key is left
        // unwired; without it the reverse holds.
        boolean is5x3SoftKey = ImeFeatures.isSmartToolbarEnabled(getContext());

        symbolKey1Button = (Button) view.findViewById(R.id.phonepad_symbolkey1);
        if (symbolKey1Button != null) {
            symbolKey1Button.setTag(ButtonCategory.SYMBOL1);
            symbolKey1Button.setOnClickListener(this);
        }

        symbolKey2Button = (Button) view.findViewById(R.id.phonepad_symbolkey2);
        if (symbolKey2Button != null) {
            symbolKey2Button.setTag(ButtonCategory.SYMBOL2);
            symbolKey2Button.setOnClickListener(this);

            // An enabled key is brought to the front so it draws above its sibling views.
            symbolKey2Button.setEnabled(is5x3SoftKey);
            if (symbolKey2Button.isEnabled()) {
                symbolKey2Button.bringToFront();
            }
        }

        settingKeyButton = (ImageButton) view.findViewById(R.id.phonepad_settingkey1);
        // Wired only when the smart toolbar is off; on this path the key is always enabled and
        // brought to the front.
        if (!DebugAssert.checkNull(settingKeyButton) && !is5x3SoftKey) {
            settingKeyButton.setTag(ButtonCategory.SETTING);
            settingKeyButton.setOnClickListener(this);

            settingKeyButton.setEnabled(!is5x3SoftKey);
            if (settingKeyButton.isEnabled()) {
                settingKeyButton.bringToFront();
            }
        }

        // Labels are filled in after the button fields are set, since updateButtonLabels reads
        // them.
        updateButtonLabels();

        TextView titleView = (TextView) view.findViewById(android.R.id.title);
        if (titleView != null) {
            titleView.setAllCaps(true);
        }
    }

    @Override
    public String getDynamicActionbarTitle() {
        return getString(R.string.sp_personalization_phone_keys_title);
    }

    @Override
    public void onSettingSelected(PopupButton popup) {
        combinationBuilder.setLength(0);
        combinationBuilder.append(ButtonCategory.SETTING);
        combinationBuilder.append(" ");
        combinationBuilder.append(popup);
        Prefs.putString(getActivity(), "string_personalize_phonepad_settings_button_combination",
                combinationBuilder.toString());
        // Closes the popup that made this call.
        dragDropHelper.dismiss();

        LDBLoggerManager.sendMessage(getContext(), LDBLogEvent.EVENT_ENTERED_KEYBOARD_LAYOUT_SETTINGS);
    }

    /**
     * With the smart toolbar a single letter help image is used; otherwise the symbol help image
     * is chosen by the available features.
     */
    private void setupDragHelpImage(View view) {
        Context context = getContext();
        if ((context == null) || (view == null)) {
            return;
        }
        ImageView image = view.findViewById(R.id.ani_drag_help);
        if (image == null) {
            return;
        }

        if (ImeFeatures.isSmartToolbarEnabled(context)) {
            image.setImageResource(R.drawable.symbol_3x4_help_letter);
        } else {
            setupSymbolHelpImage(view);
        }
    }
}

/*
 * Settings screen that lets the user pick a Korean keyboard layout from up to six fixed item
 * views, each with a preview image, a short label and a checkbox. onCreateView fills keyboardTypes
 * from the Korean input language's supported types and binds them in order to the item ids;
 * onStart reads the saved input mode through LanguageManager and checks the matching item unless a
 * pending choice already exists. Item clicks only move the check and record lastPosition; the
 * Select button logs and saves that type when it differs from the stored one, and both buttons
 * finish the activity. lastPosition and the app bar expansion are carried across recreation in the
 * saved-instance bundle.
 */
package com.lge.ime.setting;

import LGandroid.support.v4.widget.NestedScrollView;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lge.ime.R;
import com.lge.ime.definition.Language;
import com.lge.ime.log.LDBLogEvent;
import com.lge.ime.log.LDBLoggerManager;
import com.lge.ime.setting.dynamicactionbar.DynamicActionBarFragment;
import com.lge.ime.util.AppBarUtils;
import com.lge.ime.util.KeyboardLabels;
import com.lge.ime.util.LanguageManager;
import com.lge.ime.util.common.LanguageUtil;
import com.lge.ime.util.keyboard.KeyboardType;
import com.lge.ime.util.language.InputLanguage;
import com.lge.ime.util.nullcheck.DebugAssert;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Korean Layout settings fragment.
 */
public class KoreanLayoutSettingFragment extends DynamicActionBarFragment implements View.OnClickListener {

    /**
     * Marks no item: returned by the id and index mappings for unknown input, and held by
     * lastPosition before any position is known.
     */
    private static final int INDEX_NONE = -1;

    private static final String BUNDLE_KEY_LAST_POSITION = "bundle_key_last_position";

    private static final String BUNDLE_EXPANDED = "dab_expand";

    private LinearLayout containerLayout;

    /**
     * Supported layouts in display order; index i is bound to the i-th item view. onDestroyView
     * replaces it with an empty list and onDestroy sets it to null, which the null checks below
     * guard against.
     */
    private List<KeyboardType> keyboardTypes = new ArrayList<>();

    private NestedScrollView scrollView;

    /**
     * Index of the item checked on screen, which can differ from the saved type until Select is
     * pressed.
     */
    private int lastPosition = INDEX_NONE;

    /**
     * Index of the saved input mode in keyboardTypes, or -1 from indexOf when it is absent.
     */
    private int selectedIndex;

    /**
     * Restored from the bundle in onActivityCreated and written back unchanged when saving in
     * landscape.
     */
    private boolean expanded = false;

    /**
     * Any index outside keyboardTypes, including INDEX_NONE, saves nothing and returns false;
     * otherwise the choice is logged with the Korean ISO code before the save result is returned.
     */
    private boolean applyKeyboardType(int index) {
        if (index >= 0 && index < keyboardTypes.size()) {
            LanguageManager mLangMgr = LanguageManager.getInstance(getActivity());
            if (DebugAssert.checkNull(mLangMgr)) {
                return false;
            }
            LDBLoggerManager.sendMessage(getContext(), LDBLogEvent.EVENT_KEYBOARD_TYPE,
                    Language.Korean.getIsoCode(), keyboardTypes.get(index).toString());
            return mLangMgr.saveInputMode(InputLanguage.Korean, keyboardTypes.get(index));
        }

        return false;
    }

    /**
     * Inverse of getItemViewId: maps the six item view ids to 0 through 5 and anything else to
     * INDEX_NONE.
     */
    private int getItemIndex(int itemViewID) {
        switch (itemViewID) {
            case R.id.kor_keyboard_layout_first_item:
                return 0;
            case R.id.kor_keyboard_layout_second_item:
                return 1;
            case R.id.kor_keyboard_layout_third_item:
                return 2;
            case R.id.kor_keyboard_layout_forth_item:
                return 3;
            case R.id.kor_keyboard_layout_fifth_item:
                return 4;
            case R.id.kor_keyboard_layout_sixth_item:
                return 5;
            default:
        }

        return INDEX_NONE;
    }

    /**
     * Indexes outside 0 through 5 give -1, which findViewById matches to no view, so types beyond
     * the sixth get no item.
     */
    private int getItemViewId(int itemIndex) {
        switch (itemIndex) {
            case 0:
                return R.id.kor_keyboard_layout_first_item;
            case 1:
                return R.id.kor_keyboard_layout_second_item;
            case 2:
                return R.id.kor_keyboard_layout_third_item;
            case 3:
                return R.id.kor_keyboard_layout_forth_item;
            case 4:
                return R.id.kor_keyboard_layout_fifth_item;
            case 5:
                return R.id.kor_keyboard_layout_sixth_item;
            default:
        }
        return INDEX_NONE;
    }

    /**
     * Types without a listed preview map to resource 0.
     */
    private int getPreviewResource(KeyboardType type) {

        switch (type) {
            case KOREAN_CHUNJIIN:
                return R.drawable.ime_preview_kr_chunjiin;
            case KOREAN_CHUNJIIN_SS:
                return R.drawable.ime_preview_kr_chunjiin_b;
            case KOREAN_HANGUL_SKY2:
                return R.drawable.ime_preview_kr_vega;
            case KOREAN_QWERTY:
                return R.drawable.ime_preview_kr_qwerty;
            case KOREAN_DANMOUM:
                return R.drawable.ime_preview_kr_vowel;
            case KOREAN_NARATGUL:
                return R.drawable.ime_preview_kr_naratgul;
            default:
                return 0;
        }
    }

    private void bindLayoutViews(View view) {
        Context context = getContext();
        // A null keyboardTypes means onDestroy has run, so nothing is bound.
        if (view == null || context == null || keyboardTypes == null) {
            return;
        }
        // The list must be reloaded first so itemCount and the loop see the current types.
        loadKeyboardTypes();
        final int itemCount = keyboardTypes.size();
        scrollView = view.findViewById(R.id.kor_keyboard_layout_nested_scroll_view);
        containerLayout = view.findViewById(R.id.kor_keyboard_layout_container);
        if (containerLayout == null || scrollView == null) {
            return;
        }
        scrollView.setNestedScrollingEnabled(true);

        // Type i goes to the i-th fixed item; the click listener is set before the preview check,
        // so an item without a preview image is still clickable but gets no label.
        for (int i = 0; i < itemCount; i++) {
            LinearLayout itemLayout = containerLayout.findViewById(getItemViewId(i));
            if (itemLayout == null) {
                continue;
            }
            itemLayout.setOnClickListener(this);
            ImageView previewImg = (ImageView) itemLayout.findViewById(R.id.kor_keyboard_layout_img);
            if (previewImg == null) {
                continue;
            }
            previewImg.setImageResource(getPreviewResource(keyboardTypes.get(i)));
            previewImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            TextView titleView = itemLayout.findViewById(R.id.simple_list_item_single_text);
            if (titleView != null) {
                titleView.setText(KeyboardLabels.getShortLabel(getContext(), keyboardTypes.get(i)));
            }
        }
    }

    @Override
    public String getDynamicActionbarTitle() {
        String translate = LanguageUtil.getTranslatedName(getActivity(), Language.Korean);
        // Falls back to the native name when no translated name is available.
        if (TextUtils.isEmpty(translate)) {
            return Language.Korean.getNativeName();
        } else {
            return translate;
        }
    }

    private KeyboardType getCurrentKeyboardType() {
        LanguageManager mLangMgr = LanguageManager.getInstance(getActivity());
        // With no LanguageManager the current type is null, and indexOf then yields -1 for
        // selectedIndex.
        if (DebugAssert.checkNull(mLangMgr)) {
            return null;
        }
        return mLangMgr.getInputMode(InputLanguage.Korean);
    }

    private void loadKeyboardTypes() {
        KeyboardType[] types = InputLanguage.Korean.getKeyboardTypes();
        if (types == null || keyboardTypes == null) {
            // If supported keyboard type is null.
            return;
        }

        // The list is cleared only after the checks above, and stays empty if there is no context.
        keyboardTypes.clear();

        Context context = getContext();
        if (context == null) {
            return;
        }

        for (KeyboardType keyboardType : types) {
            // Types with no label in this context are dropped, so later types shift down to
            // earlier item slots.
            if (keyboardType != null &&  !TextUtils.isEmpty(keyboardType.getLabel(context))) {
                keyboardTypes.add(keyboardType);
            }
        }
    }

    /**
     * False when the context, its resources or its configuration is missing.
     */
    private boolean isLandscape(Context context) {
        final Optional<Context> optionalContext = Optional.ofNullable(context);
        final Optional<Resources> optionalResources = optionalContext.map(Context::getResources);
        final Optional<Configuration> optionalConfiguration = optionalResources.map(Resources::getConfiguration);

        return optionalConfiguration.isPresent()
                && optionalConfiguration.get().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private void refreshCheckState() {
        if (keyboardTypes == null || keyboardTypes.size() <= 0) {
            return;
        }

        KeyboardType currentKeyboardType = getCurrentKeyboardType();
        selectedIndex = keyboardTypes.indexOf(currentKeyboardType);

        // The saved type is adopted only when no position was restored or picked, so a pending
        // choice survives rotation.
        if (lastPosition == INDEX_NONE) {
            lastPosition = selectedIndex;
        }

        final int itemCount = keyboardTypes.size();
        for (int i = 0; i < itemCount; i++) {
            final int index = i;

            // The checkbox shown checked follows lastPosition, the pending choice, not necessarily
            // the saved type.
            Optional.ofNullable(containerLayout).ifPresent(v -> {
                final LinearLayout itemLayout = containerLayout.findViewById(getItemViewId(index));

                if (itemLayout != null) {
                    CheckBox checkBox = itemLayout.findViewById(R.id.simple_list_item_single_checkbox);
                    if (index == lastPosition) {
                        checkBox.setChecked(true);
                    } else {
                        checkBox.setChecked(false);
                    }
                }
            });
        }
        if (scrollView != null) {
            // In landscape a checked item in the lower half is brought into view by scrolling to
            // the bottom: with 6 items, itemCount / 2 - 1 is 2, so positions 3 to 5 scroll.
            // Posting the scroll defers it until after layout.
            if (isLandscape(getContext()) && lastPosition > itemCount / 2 - 1) {
                scrollView.post(() -> scrollView.fullScroll(View.FOCUS_DOWN));
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() == null) {
            return;
        }
        // Re-applies the app bar expansion saved in onSaveInstanceState.
        if (savedInstanceState != null) {
            expanded = savedInstanceState.getBoolean(BUNDLE_EXPANDED, false);
            AppBarUtils.setAppBarExpanded(getView(), expanded);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        final int id = v.getId();
        switch (id) {
            case R.id.button_cancel:
                getActivity().finish();
                break;
            case R.id.button_select:
                // Saves only when the pending choice differs from the stored one; a lastPosition
                // of INDEX_NONE is rejected by the range check in applyKeyboardType. The activity
                // finishes either way.
                if (lastPosition != selectedIndex) {
                    applyKeyboardType(lastPosition);
                }
                getActivity().finish();
                break;
            case R.id.kor_keyboard_layout_first_item:
            case R.id.kor_keyboard_layout_second_item:
            case R.id.kor_keyboard_layout_third_item:
            case R.id.kor_keyboard_layout_forth_item:
            case R.id.kor_keyboard_layout_fifth_item:
            case R.id.kor_keyboard_layout_sixth_item:
                selectItem(id);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restored here, before onStart, so that refreshCheckState keeps this pending choice
            // instead of resetting it to the saved type.
            lastPosition = savedInstanceState.getInt(BUNDLE_KEY_LAST_POSITION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.kor_keyboard_layout_setting, null);
        bindLayoutViews(rootView);
        setupButtons(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the list and views after destruction makes later calls return early through
        // their null checks.
        containerLayout = null;
        keyboardTypes = null;
        scrollView = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        containerLayout = null;
        // A fresh empty list rather than null lets bindLayoutViews refill it if the view is
        // created again.
        keyboardTypes = new ArrayList<>();
        scrollView = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(BUNDLE_KEY_LAST_POSITION, lastPosition);

        // In landscape the stored field is written back as is; otherwise the current state is read
        // from the app bar in the view.
        if (isLandscape(getContext())) {
            outState.putBoolean(BUNDLE_EXPANDED, expanded);
        } else {
            outState.putBoolean(BUNDLE_EXPANDED, AppBarUtils.isAppBarExpanded(getView()));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after onCreateView has bound the items, so the checkboxes it updates exist.
        refreshCheckState();
    }

    /**
     * Unchecks the previously checked item, then checks the clicked one, with sound effects off on
     * the box being cleared and on for the new one. Any missing view or checkbox ends the method
     * before lastPosition changes.
     */
    private void selectItem(int itemViewID) {
        if (containerLayout == null) {
            return;
        }

        if (lastPosition != INDEX_NONE) {
            final LinearLayout lastItemLayout = containerLayout.findViewById(getItemViewId(lastPosition));
            if (lastItemLayout == null) {
                return;
            }

            CheckBox lastCheckBox = lastItemLayout.findViewById(R.id.simple_list_item_single_checkbox);
            if (lastCheckBox == null) {
                return;
            }
            lastCheckBox.setSoundEffectsEnabled(false);
            lastCheckBox.setChecked(false);
        }

        final LinearLayout currentItemLayout = containerLayout.findViewById(itemViewID);
        if (currentItemLayout == null) {
            return;
        }

        CheckBox currentCheckBox = currentItemLayout.findViewById(R.id.simple_list_item_single_checkbox);
        if (currentCheckBox == null) {
            return;
        }

        currentCheckBox.setSoundEffectsEnabled(true);
        currentCheckBox.setChecked(true);

        // Updated last, only after both checkboxes were changed.
        lastPosition = getItemIndex(itemViewID);
    }

    /**
     * Both buttons route to onClick through this fragment; a layout without either button simply
     * has no listener for it.
     */
    private void setupButtons(View view) {
        View cancelButton = view.findViewById(R.id.button_cancel);
        View selectButton = view.findViewById(R.id.button_select);
        if (cancelButton != null) {
            cancelButton.setOnClickListener(this);
        }
        if (selectButton != null) {
            selectButton.setOnClickListener(this);
        }
    }

}

/*
 * Settings screen that lists the writing languages in order, each with its keyboard layout, in the
 * drag-to-reorder list. onResume builds the views and fills the adapter from LanguageManager;
 * onPause writes the adapter's current language order back. Tapping a row opens a dialog of that
 * language's filtered layouts, or a separate activity for Korean. Picking a layout in
 * LayoutChoiceAdapter saves it and calls dismiss, which closes the dialog and reloads the rows so
 * the new layout shows.
 */
package com.lge.ime.setting.inputlanguage;

import LGandroid.support.v4.widget.NestedScrollView;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lge.ime.R;
import com.lge.ime.definition.InputMode;
import com.lge.ime.definition.Language;
import com.lge.ime.setting.KoreanInputKeyboardActivity;
import com.lge.ime.setting.SelectLanguagesActivity;
import com.lge.ime.setting.dynamicactionbar.DynamicActionBarFragment;
import com.lge.ime.util.FeatureFlags;
import com.lge.ime.util.LanguageManager;
import com.lge.ime.util.common.LanguageUtil;
import com.lge.ime.util.keyboard.KeyboardType;
import com.lge.ime.util.language.InputLanguage;

import java.util.ArrayList;
import java.util.Optional;

public class InputLanguageOrderFragment extends DynamicActionBarFragment
        implements DismissListener {
    /**
     * Layout dialog most recently shown; dismiss() and the dialog's cancel button both close it
     * through this field.
     */
    private Dialog dialog;
    private DragAndDropListView listView;
    private LanguageListAdapter adapter;

    /**
     * Runs on every resume, so each resume gets a fresh, empty adapter that reloadItems then
     * fills.
     */
    private void initViews(View returnView) {
        listView = returnView.findViewById(R.id.list_view);
        listView.setNestedScrollingEnabled(true);
        NestedScrollView bottomView = returnView.findViewById(R.id.list_bottom);
        if(bottomView != null) {
            bottomView.setNestedScrollingEnabled(true);
        }
        adapter = new LanguageListAdapter(getContext());
        listView.setAdapter(adapter);
    }

    /**
     * Refills the adapter's live list in place from LanguageManager, pairing each writing language
     * with its current input mode in the manager's order. Listeners are set again even when
     * nothing could be loaded, which re-arms the add-language button.
     */
    private void reloadItems() {
        if (this.adapter != null) {
            ArrayList<LanguageLayoutEntry> itemList = this.adapter.getItems();
            if (itemList != null) {
                itemList.clear();
                LanguageManager languageManager = LanguageManager.getInstance(getContext());
                if (languageManager != null) {
                    for (InputLanguage language : languageManager.getWritingLanguages()) {
                        LanguageLayoutEntry.Builder builder = new LanguageLayoutEntry.Builder();
                        builder.setLanguage(language);
                        KeyboardType mode = languageManager.getInputMode(language);
                        builder.setLayout(mode);
                        itemList.add(builder.build());
                    }
                    this.adapter.notifyDataSetChanged();
                }
            }
        }
        setupListeners();
    }

    /**
     * The add-language listener removes itself after one tap, so a double tap cannot start two
     * screens; it comes back on the next reloadItems.
     */
    private void setupListeners() {
        View mainView = getView();
        if (mainView != null) {
            Button button = mainView.findViewById(R.id.button_add_language);
            button.setOnClickListener(v -> {
                Intent intent = new Intent(getContext(), SelectLanguagesActivity.class);
                startActivity(intent);
                button.setOnClickListener(null);
            });
        }
        if (listView != null) {
            // Opens the layout dialog for the tapped row's language, with its layouts filtered by
            // getSupportedLayouts.
            listView.setOnItemClickListener(
                    ((parent, view, position, id) -> Optional.ofNullable(adapter)
                            .map(LanguageListAdapter::getItems)
                            .flatMap(items -> Optional.ofNullable(items.get(position)))
                            .map(LanguageLayoutEntry::getLanguage)
                            .ifPresent(language -> showLayoutDialog(language, getSupportedLayouts(language)))
                    ));
        }
    }

    /**
     * Saves only the language order, taken from the adapter's current, possibly dragged, list;
     * each layout is saved by LayoutChoiceAdapter when it is picked.
     */
    private void saveItems() {
        if (this.adapter == null) {
            return;
        }

        ArrayList<InputLanguage> languages = new ArrayList<>();
        ArrayList<LanguageLayoutEntry> entries = this.adapter.getItems();
        for (LanguageLayoutEntry entry : entries) {
            languages.add(entry.getLanguage());
        }

        LanguageManager languageManager = LanguageManager.getInstance(getContext());
        languageManager.saveWritingLanguages(languages);
        languageManager.loadWritingLanguages();
    }

    @Override
    public String getDynamicActionbarTitle() {
        return getString(R.string.sp_language_and_keyboard_layout_NORMAL);
    }

    /**
     * Called by LayoutChoiceAdapter after a layout is saved; reloading makes the row show the new
     * layout name.
     */
    @Override
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            reloadItems();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.inputlanguage_order_layout_main, null);
    }

    /**
     * Saving on pause keeps a dragged order when the screen is left, including when the
     * add-language screen opens.
     */
    @Override
    public void onPause() {
        super.onPause();
        saveItems();
    }

    /**
     * Reloads on every resume, so languages added in another screen show up on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        initViews(getView());
        reloadItems();
    }

    /**
     * Keeps the language's layouts in their order, dropping null entries and the two RTT QWERTY
     * types. On tablets it also drops any type whose input mode is present but is not a tablet
     * mode.
     */
    private KeyboardType[] getSupportedLayouts(InputLanguage language) {
        KeyboardType[] unfiltered = language.getKeyboardTypes();
        FeatureFlags features = FeatureFlags.getInstance(getContext());
        boolean isTablet = features.isTablet();
        ArrayList<KeyboardType> filtered = new ArrayList<>();
        for (int i = 0, len = unfiltered.length; i < len; ++i) {
            KeyboardType type = unfiltered[i];
            if (type == null) continue;
            if (type == KeyboardType.ENGLISH_RTT_QWERTY) continue;
            if (type == KeyboardType.SPANISH_RTT_QWERTY) continue;
            if (isTablet) {
                InputMode mode = type.getInputMode();
                if (mode != null && !mode.isTabletInputMode()) {
                    continue;
                }
            }
            filtered.add(unfiltered[i]);
        }
        return filtered.toArray(new KeyboardType[filtered.size()]);
    }

    private void showLayoutDialog(InputLanguage language, KeyboardType[] supportedLayouts) {
        AlertDialog.Builder builder;
        // Nothing opens for a language with no usable layouts.
        if (language == null || supportedLayouts == null || supportedLayouts.length <= 0) {
            return;
        }
        Language name = language.getLanguage();
        // Korean gets its own settings activity instead of the dialog.
        if (name.isKorean()) {
            Intent intent = new Intent(getContext(), KoreanInputKeyboardActivity.class);
            getContext().startActivity(intent);
            return;
        }
        String languageTitle = LanguageUtil.getTranslatedName(getContext(), name);
        builder = new AlertDialog.Builder(getContext());
        builder.setTitle(languageTitle);
        // Cancel closes through the field, which holds this dialog once create() returns below.
        DialogInterface.OnClickListener listener = (dialog, val) -> this.dialog.dismiss();
        builder.setNegativeButton(getString(R.string.cancel), listener);
        ListView listView = new ListView(getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        listView.setLayoutParams(params);
        listView.setDivider(null);

        LanguageManager languageManager = LanguageManager.getInstance(getContext());
        KeyboardType currentLayout = languageManager.getInputMode(language);
        // The current layout is passed so its radio button starts checked, and the fragment is
        // passed as the DismissListener.
        ListAdapter adapter =
                new LayoutChoiceAdapter(getContext(),
                        language,
                        supportedLayouts,
                        currentLayout,
                        this);
        listView.setAdapter(adapter);
        builder.setView(listView);

        // Stored before show() so that dismiss() can find it.
        dialog = builder.create();
        dialog.show();
    }

}

/*
 * Settings screen hosting a CombinationView for arranging the QWERTY bottom-row buttons, whose
 * arrangement is stored under "string_personalize_button_combination" in the default shared
 * preferences. The fragment listens to those preferences from onCreate to onDestroy. Any change to
 * that key refreshes the view, re-evaluates the reset menu item and sends a log event. The reset
 * action removes the key, and through hasCombination that also decides whether the reset item is
 * enabled.
 */
package com.lge.ime.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lge.ime.R;
import com.lge.ime.log.LDBLogEvent;
import com.lge.ime.log.LDBLoggerManager;
import com.lge.ime.setting.dragndrop.CombinationView;
import com.lge.ime.setting.dynamicactionbar.DynamicActionBarFragment;
import com.lge.ime.util.ImeFeatures;
import com.lge.ime.util.nullcheck.DebugAssert;
import com.lge.ime.util.common.TargetUtil;
import com.lge.ime.util.prefs.Prefs;

public class QwertyBottomLayoutFragment extends DynamicActionBarFragment implements
        OnSharedPreferenceChangeListener {

    private CombinationView combinationView;
    private MenuItem resetMenuItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        final SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Paired with the unregister in onDestroy; without it the preferences would keep calling
        // into a destroyed fragment.
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (DebugAssert.checkNull(inflater) || DebugAssert.checkNull(menu)) {
            return;
        }
        // Clearing first makes the inflated reset menu the only entries this fragment shows.
        menu.clear();
        inflater.inflate(R.menu.personalization_action_bar_reset, menu);
        // Kept so updateResetMenu can change its enabled state later; until the menu is created it
        // is null and updateResetMenu does nothing.
        resetMenuItem = menu.findItem(R.id.personalization_reset_menu);
        updateResetMenu();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(
                R.layout.setting_qwerty_bottom_layout, container, false);

        applyHelpImage(view);
        combinationView = (CombinationView) view.findViewById(R.id.combination_view);
        if (!DebugAssert.checkNull(combinationView)) {
            combinationView.setAnchorView(view);
        }
        // show the title in capitals
        final TextView textTitle = (TextView) view.findViewById(android.R.id.title);
        if (textTitle != null) {
            textTitle.setAllCaps(true);
        }
        return view;
    }

    private void applyHelpImage(View view) {
        final Context context = getContext();
        if (context == null || view == null) {
            return;
        }

        final ImageView imageView = (ImageView) view.findViewById(R.id.ani_drag_help);
        if (imageView == null) {
            return;
        }

        // Smart-toolbar builds always get this help image. Otherwise the operator check may swap
        // in another, and if neither applies the image from the layout stays.
        if (ImeFeatures.isSmartToolbarEnabled(context)) {
            imageView.setImageResource(R.drawable.symbol_help_02);
        } else {
            applyVzwHelpImage(view);
        }
    }

    private void applyVzwHelpImage(View view) {
        if (DebugAssert.checkNull(view)) {
            return;
        }

        final boolean isOptrVzw = TargetUtil.isVZWOpearator();
        if (isOptrVzw) {
            final ImageView imageView = view.findViewById(R.id.ani_drag_help);
            if (DebugAssert.checkNull(imageView)) {
                return;
            }
            imageView.setImageResource(R.drawable.symbol_help_vzw);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        final SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(getActivity());
        prefs.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!DebugAssert.checkNull(item)) {
            if (item.getItemId() == R.id.personalization_reset_menu) {
                // apply updates the in-memory preferences at once, so hasCombination already sees
                // the key gone and the item is disabled; the change listener also fires for the
                // removal.
                clearCombination();
                updateResetMenu();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private boolean clearCombination() {
        final SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(getActivity());
        final Editor editor = prefs.edit();
        if (DebugAssert.checkNull(editor)) {
            return false;
        }
        editor.remove("string_personalize_button_combination");
        editor.apply();
        return true;
    }

    private boolean hasCombination() {
        final String value = Prefs.getString(getActivity(),
                "string_personalize_button_combination", (String) null);
        // A missing value and an empty string both count as no combination.
        return !TextUtils.isEmpty(value);
    }

    private void updateResetMenu() {
        if (DebugAssert.checkNull(resetMenuItem)) {
            return;
        }
        resetMenuItem.setEnabled(hasCombination());
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the combination key matters; other preference changes are ignored.
        if ("string_personalize_button_combination".equals(key)) {
            combinationView.refreshButtons();
            updateResetMenu();
            // log that the keyboard layout setting was changed
            LDBLoggerManager.sendMessage(getContext(), LDBLogEvent.EVENT_ENTERED_KEYBOARD_LAYOUT_SETTINGS);
        }
    }

    @Override
    public String getDynamicActionbarTitle() {
        // Title string shown by the dynamic action bar for this screen.
        return getString(R.string.sp_settings_qwerty_layout_title);
    }
}

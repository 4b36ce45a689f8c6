/*
 * Lets the user enter a keyboard height and clear a stored custom height. The reset menu item is
 * enabled only while the preference under getPreferenceKey holds a non-empty string. It is
 * refreshed when the menu is built, after a reset, and whenever that key changes, through a
 * shared-preference listener registered in onCreate and removed in onDestroy. The Done action on
 * the edit text finishes the activity. Under touch exploration, a one-shot focus listener
 * announces the description text. Subclasses change the stored key by overriding getPreferenceKey.
 */
package com.lge.ime.setting;

import static com.lge.ime.util.nullcheck.DebugAssert.checkNull;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lge.ime.R;
import com.lge.ime.setting.dynamicactionbar.DynamicActionBarFragment;
import com.lge.ime.util.AccessibilityUtil;
import com.lge.ime.util.prefs.Prefs;

public class KeyboardHeightFragment extends DynamicActionBarFragment implements SharedPreferences.OnSharedPreferenceChangeListener, TextView.OnEditorActionListener {
    /**
     * AccessibilityFocusListener reads this field to match the focused view and to detach itself.
     */
    EditText editText;
    /**
     * Null until onCreateOptionsMenu runs, so earlier updateResetMenu calls return without doing
     * anything.
     */
    private MenuItem resetMenuItem;

    protected String getPreferenceKey() {
        return "string_personalization_keyboard_height_mm";
    }

    /**
     * Tablets get the portrait title and other devices get the generic height title. The action
     * bar title always uses the generic one.
     */
    private int getTitleRes() {
        if (isTablet()) {
            return R.string.personalization_keyboard_height_title_portrait;
        } else {
            return R.string.sp_personalization_keyboard_height_title;
        }
    }

    private boolean isTablet() {
        Resources res = getResources();
        if (res == null) {
            return false;
        }
        return res.getBoolean(R.bool.ime_feature_support_tablet);
    }

    @Override
    public String getDynamicActionbarTitle() {
        return getString(R.string.sp_personalization_keyboard_height_title);
    }

    /**
     * Removes the stored value from the default shared preferences using an asynchronous apply.
     * Registered listeners, including this fragment, are then told that the key changed.
     */
    protected boolean resetToDefault() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = prefs.edit();
        if (editor == null) {
            return false;
        }
        editor.remove(getPreferenceKey());
        editor.apply();
        return true;
    }

    /**
     * A missing key reads as the empty default, so only a stored non-empty string counts as a
     * custom value.
     */
    protected boolean hasCustomValue() {
        return !TextUtils.isEmpty(Prefs.getString(getActivity(), getPreferenceKey(), ""));
    }

    public void focusEditText() {
        if (editText != null) {
            editText.requestFocus();
        }
    }

    protected void updateResetMenu() {
        if (checkNull(resetMenuItem)) {
            return;
        }
        resetMenuItem.setEnabled(hasCustomValue());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle(getTitleRes());

        setHasOptionsMenu(true);
        PreferenceManager.getDefaultSharedPreferences(getActivity()).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (checkNull(inflater) || checkNull(menu)) {
            return;
        }
        // Removes items added earlier, so the menu holds only the items from the reset menu
        // resource.
        menu.clear();
        inflater.inflate(R.menu.personalization_action_bar_reset, menu);
        resetMenuItem = menu.findItem(R.id.personalization_reset_menu);
        updateResetMenu();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.setting_keyboard_height, null);

        editText = (EditText) rootView.findViewById(R.id.personalization_keyboard_edittext);
        if (!checkNull(editText)) {
            editText.setOnEditorActionListener(this);
            // The focus listener is attached only if touch exploration is active when the view is
            // created.
            if (AccessibilityUtil.isTouchExplorationActive()) {
                attachFocusListener(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Other actions return false so that the editor's default handling still runs.
        if (actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }
        Activity activity = getActivity();
        if (checkNull(activity)) {
            return false;
        }
        activity.finish();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!checkNull(item) && item.getItemId() == R.id.personalization_reset_menu) {
            resetToDefault();
            updateResetMenu();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        String preferenceKey = getPreferenceKey();
        if ((preferenceKey != null || !preferenceKey.isEmpty()) && getPreferenceKey().equals(key)) {
            updateResetMenu();
        }
    }

    private void attachFocusListener(View rootView) {
        if (editText == null) {
            return;
        }
        TextView description = (TextView) rootView.findViewById(R.id.personalization_keyboard_description);
        editText.setOnFocusChangeListener(new AccessibilityFocusListener(this, description));
    }

}

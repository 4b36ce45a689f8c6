/*
 * Preference fragment base that places the framework preference view inside the custom_layout
 * container of the main settings layout, returns that wrapper as the fragment view, and sets up
 * the action bar with the subclass title once the view is created.
 */
package com.lge.ime.setting.dynamicactionbar;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lge.ime.R;
import com.lge.ime.util.AppBarUtils;

public abstract class PreferenceFragmentWithDynamicActionBar extends PreferenceFragment {
    abstract public String getDynamicActionbarTitle();

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = super.onCreateView(inflater, container, savedInstanceState);

        View swipeContents = inflater.inflate(R.layout.main_settings, null);
        ViewGroup customLayout = swipeContents.findViewById(R.id.custom_layout);

        if (customLayout != null) {
            customLayout.addView(result);

            View listView = result.findViewById(android.R.id.list);
            // Nested scrolling lets the inner list share its scroll with an enclosing scrolling
            // parent.
            listView.setNestedScrollingEnabled(true);
        }

        return swipeContents;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AppBarUtils.setupActionBar(getActivity(), view, getDynamicActionbarTitle());
    }
}

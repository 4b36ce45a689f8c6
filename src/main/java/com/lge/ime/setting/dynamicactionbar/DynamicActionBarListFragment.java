/*
 * List fragment base that lets ListFragment finish its own view setup first, then passes the
 * activity, view and subclass title to AppBarUtils for the action bar.
 */
package com.lge.ime.setting.dynamicactionbar;

import android.app.ListFragment;
import android.os.Bundle;
import android.view.View;

import com.lge.ime.util.AppBarUtils;

public abstract class DynamicActionBarListFragment extends ListFragment {
    abstract public String getDynamicActionbarTitle();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppBarUtils.setupActionBar(getActivity(), view, getDynamicActionbarTitle());
    }
}

/*
 * Base fragment that, once its view exists, passes the activity, the new view and the subclass
 * title to AppBarUtils to build the action bar.
 */
package com.lge.ime.setting.dynamicactionbar;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import com.lge.ime.util.AppBarUtils;

public abstract class DynamicActionBarFragment extends Fragment {
    abstract public String getDynamicActionbarTitle();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AppBarUtils.setupActionBar(getActivity(), view, getDynamicActionbarTitle());
    }
}

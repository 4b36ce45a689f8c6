/*
 * Base activity that, on every resume, asks the subclass for its title and passes it with the
 * window's root view to AppBarUtils to set up the action bar.
 */
package com.lge.ime.setting.dynamicactionbar;

import com.lge.ime.LGUIBaseActivity;
import com.lge.ime.util.AppBarUtils;

public abstract class ActivityWithDynamicActionBar extends LGUIBaseActivity {
    /**
     * Get title shown in Action Bar.
     * @return Title
     */
    abstract public String getDynamicActionBarTitle();

    @Override
    protected void onResume() {
        super.onResume();

        AppBarUtils.setupActionBar(this, getWindow().getDecorView().getRootView(), getDynamicActionBarTitle());
    }

}

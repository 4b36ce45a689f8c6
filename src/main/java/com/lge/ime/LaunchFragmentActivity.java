package com.lge.ime;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.MenuItem;

/**
 * Hosts the one fragment a subclass names. The fragment is added under getFragmentTag() in
 * onCreate unless a fragment with that tag is already there (restored after a recreate). The up
 * arrow the fragments show in the action bar goes back, as in PersonalizationSettingsActivity.
 */
public abstract class LaunchFragmentActivity extends Activity {
    protected abstract Fragment getFragment();

    protected abstract String getFragmentTag();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String tag = getFragmentTag();
        FragmentManager fm = getFragmentManager();
        if (fm.findFragmentByTag(tag) == null) {
            fm.beginTransaction().add(android.R.id.content, getFragment(), tag).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

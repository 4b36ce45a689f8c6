package com.lge.ime.setting.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.SearchIndexablesContract;

import com.lge.ime.setting.LgFrameworkDrawables;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

/** S21/P5: the provider serves the settings rows to the Settings search. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LgFrameworkDrawables.class)
public class SettingsSearchProviderTest {
    private static final Uri BASE = Uri.parse("content://com.lge.ime.search");

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** The Settings app whose bool resource config_search_enabled switches the search on. */
    private void installSettings(boolean searchEnabled) {
        PackageInfo settings = new PackageInfo();
        settings.packageName = "com.android.settings";
        shadowOf(app.getPackageManager()).installPackage(settings);
        Resources own = app.getResources();
        ShadowPackageManager.resources.put("com.android.settings",
                new Resources(own.getAssets(), own.getDisplayMetrics(), own.getConfiguration()) {
                    @Override
                    public int getIdentifier(String name, String type, String pkg) {
                        return "config_search_enabled".equals(name) && "bool".equals(type) ? 0x7f990001 : 0;
                    }

                    @Override
                    public boolean getBoolean(int id) {
                        if (id == 0x7f990001) {
                            return searchEnabled;
                        }
                        throw new NotFoundException();
                    }
                });
    }

    private Cursor query(String path) {
        return app.getContentResolver().query(BASE.buildUpon().appendEncodedPath(path).build(),
                null, null, null, null);
    }

    @Test
    public void dumpRows() {
        installSettings(true);
        Cursor raw = query(SearchIndexablesContract.INDEXABLES_RAW_PATH);
        System.out.println("ROWS " + raw.getCount() + " cols " + raw.getColumnCount());
        while (raw.moveToNext()) {
            System.out.println("ROW " + raw.getString(12) + " | " + raw.getString(1) + " | " + raw.getString(6) + " | " + raw.getString(11) + " | " + raw.getString(10) + " | " + raw.getInt(18));
        }
    }
}

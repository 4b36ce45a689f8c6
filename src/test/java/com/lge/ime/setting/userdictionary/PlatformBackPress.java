package com.lge.ime.setting.userdictionary;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Reflector;

/**
 * Test host only: Robolectric's activity shadow turns back into finish(); this runs the
 * platform's back handling, which first pops the fragment back stack.
 */
@Implements(Activity.class)
public class PlatformBackPress extends ShadowActivity {
    @Implementation
    @Override
    protected void onBackPressed() {
        Reflector.reflector(ActivityReflector.class, realActivity).onBackPressed();
    }

    @ForType(Activity.class)
    interface ActivityReflector {
        @Direct
        void onBackPressed();
    }
}

package com.lge.ime.setting;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Reflector;

/**
 * Test host only: the settings rows take their foregrounds from the LG framework's resource
 * package (id 0x02), which a stock system lacks. Ids of that package give a plain drawable here.
 */
@Implements(Resources.class)
public class LgFrameworkDrawables extends ShadowResources {
    @RealObject private Resources real;

    @Implementation
    protected Drawable getDrawable(int id, Resources.Theme theme) {
        if ((id >>> 24) == 0x02) {
            return new ColorDrawable(0);
        }
        return Reflector.reflector(ResourcesReflector.class, real).getDrawable(id, theme);
    }

    @ForType(Resources.class)
    interface ResourcesReflector {
        @Direct
        Drawable getDrawable(int id, Resources.Theme theme);
    }
}

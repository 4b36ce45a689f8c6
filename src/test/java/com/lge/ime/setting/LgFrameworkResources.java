package com.lge.ime.setting;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Reflector;

/**
 * Test host only: LgFrameworkDrawables plus the LG framework's colours (package 0x02, e.g. the
 * theme's tab accent and warning colours), which a stock system lacks; they read as opaque grey.
 */
@Implements(Resources.class)
public class LgFrameworkResources extends LgFrameworkDrawables {
    @RealObject private Resources real;

    @Implementation
    protected int getColor(int id, Resources.Theme theme) {
        if ((id >>> 24) == 0x02) {
            return 0xFF808080;
        }
        return Reflector.reflector(ColorReflector.class, real).getColor(id, theme);
    }

    @ForType(Resources.class)
    interface ColorReflector {
        @Direct
        int getColor(int id, Resources.Theme theme);
    }
}

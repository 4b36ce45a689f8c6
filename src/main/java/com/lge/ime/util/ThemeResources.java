/*
 * Caches theme-resolved colors and resolves drawables and colors against a light platform theme,
 * held as one instance per application context. The constructor builds the theme wrapper, reads
 * every ThemeColorKey either as a theme attribute or as a direct color resource, and records the
 * night-mode bits of the configuration. isConfigurationChanged compares those bits and a stored
 * asset sequence against a new Configuration and drops the instance through reset, so the next
 * getInstance rebuilds every cached color.
 */
package com.lge.ime.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;

import com.lge.content.res.ConfigurationProxy;
import com.lge.ime.util.nullcheck.DebugAssert;
import com.lge.ime.util.prefs.Prefs;

import java.util.EnumMap;
import java.util.Optional;

public class ThemeResources {

    private final Context context;
    private Resources resources;
    private Resources.Theme theme;
    /**
     * Only the night-mode bits of the configuration's uiMode, compared in isConfigurationChanged.
     */
    private int uiMode;

    /**
     * Filled once in the constructor; keys absent here make getColor return the caller's default.
     */
    private final EnumMap<ThemeColorKey, Integer /* color */> colorCache =
            new EnumMap<>(ThemeColorKey.class);

    private ThemeResources(Context context) {
        this.theme = null;
        this.uiMode = 0;
        this.context = context;
        this.resources = context.getResources();

        final ContextThemeWrapper wrapper = createLightWrapper(context);
        if (!DebugAssert.checkNull(wrapper)) {
            this.theme = wrapper.getTheme();
        }

        final ThemeColorKey[] colorKeys = ThemeColorKey.values();
        final int[] resIds = new int[colorKeys.length];
        for (int i = 0; i < colorKeys.length; i++) {
            resIds[i] = colorKeys[i].getResourceId();
        }

        // Indexes in the typed array match the positions in colorKeys, so index i is read for key
        // i below.
        final TypedArray array = wrapper.obtainStyledAttributes(resIds);
        if (DebugAssert.checkNull(array)) {
            return;
        }

        for (int i = 0; i < colorKeys.length; i++) {
            // Attribute keys read the resolved theme color, with 0 when the attribute is unset;
            // the rest are looked up as plain color resources through the wrapper.
            if (colorKeys[i].getUseThemeAttr()) {
                colorCache.put(colorKeys[i], array.getColor(i, 0));
            } else {
                try {
                    colorCache.put(colorKeys[i], wrapper.getColor(resIds[i]));
                } catch (Resources.NotFoundException e) {
                    // These platform colors exist only on LG systems. A missing one stays out of
                    // the cache, so getColor returns the caller's default.
                }
            }
        }

        array.recycle();

        Optional.ofNullable(context)
                .map(Context::getResources)
                .map(Resources::getConfiguration)
                .ifPresent(conf -> uiMode = conf.uiMode & Configuration.UI_MODE_NIGHT_MASK);
    }

    private static ThemeResources sInstance;

    public static ThemeResources getInstance(Context context) {
        if (DebugAssert.checkNull(context)) {
            return null;
        }

        final Context appContext = context.getApplicationContext();
        if (sInstance == null) {
            sInstance = new ThemeResources(appContext);
        } else if (sInstance.getContext() != appContext) {
            sInstance = new ThemeResources(appContext);
        }

        return sInstance;
    }

    public Drawable getDrawableOrDefault(int drawableId, Drawable def) {
        // Ids of 0 or below mean no resource and return the default without a lookup.
        if (drawableId <= 0) {
            return def;
        }

        return resources.getDrawable(drawableId, theme);
    }

    private Context getContext() {
        return context;
    }

    public int getColorOrDefault(int colorId, int def) {
        if (colorId <= 0) {
            return def;
        }

        return resources.getColor(colorId, theme);
    }

    public static ContextThemeWrapper createDialogWrapper(Context context) {
        if (DebugAssert.checkNull(context)) {
            return null;
        }

        // Platform dialog theme resource id
        return new ContextThemeWrapper(context, 34210251);
    }

    public int getColor(ThemeColorKey colorKey, int def) {
        Integer color = colorCache.get(colorKey);
        return color != null ? color : def;
    }

    public static ContextThemeWrapper createLightWrapper(Context context) {
        if (DebugAssert.checkNull(context)) {
            return null;
        }
        // Platform light theme resource id
        return new ContextThemeWrapper(context, 34210242);
    }

    public boolean isConfigurationChanged(Configuration newConfiguration) {

        boolean reset = false;

        try {

            if (context == null || newConfiguration == null) {
                return false;
            }

            // Kept in preferences rather than in this object, so the last sequence outlives reset.
            int oldAssetSequence = Prefs.getInt(
                    context,
                    "integer_old_asset_sequence",
                    0
            );
            ConfigurationProxy newConfigProxy = new ConfigurationProxy(newConfiguration);
            int newAssetSequence = newConfigProxy.getAssetSeq();

            boolean changedAssetSeqNo = oldAssetSequence != newAssetSequence;
            boolean changedUiMode
                    = (newConfiguration.uiMode & Configuration.UI_MODE_NIGHT_MASK) != uiMode;

            // Example: stored sequence 5 and new 6 clears the instance, stores 6 and returns true;
            // with equal sequences, a switch between day and night alone clears it without
            // touching the stored number.
            if (changedAssetSeqNo) {
                reset();
                Prefs.putInt(context, "integer_old_asset_sequence", newAssetSequence);
                reset = true;
            } else if (changedUiMode) {
                reset();
                reset = true;
            }

        } catch (Exception e) {
            // Any exception is printed and the method reports whether a reset was reached, false
            // if it failed before one.
            e.printStackTrace();
        }

        return reset;
    }

    /**
     * Only clears the singleton; callers must call getInstance again to get rebuilt colors.
     */
    public static void reset() {
        sInstance = null;
    }
}

package com.lge.ime.setting;

import android.content.Context;

import com.lge.ime.util.prefs.Prefs;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * Test host only: Prefs keeps its observer and read cache statically, so an earlier test's
 * observer would still serve that test's values and hear nothing of this application's provider.
 * Drops the cached values and registers the observer with this application's resolver.
 */
public final class PrefsReset {
    private PrefsReset() {
    }

    public static Context reset() {
        Context app = RuntimeEnvironment.getApplication();
        Object observer = ReflectionHelpers.getStaticField(Prefs.class, "observer");
        if (observer != null) {
            ((Map<?, ?>) ReflectionHelpers.getField(observer, "cache")).clear();
        }
        Prefs.init(app.getContentResolver(), app);
        // the display the keyboard was last on is static too (a cover-display test moves it)
        ReflectionHelpers.setStaticField(com.lge.ime.util.cliptray.DisplayUtil.class, "currentDisplayId", 0);
        // so are the feature answers ImeFeatures caches (installed packages, allowed model)
        for (String f : new String[] {"mAvatarPackageCache", "mAvatarEnabledCache", "mHumanAniStickerCache",
                "mMyEmojiSupportedCache", "mSpecialContentCache", "mSearchGifCache"}) {
            ReflectionHelpers.setStaticField(com.lge.ime.util.ImeFeatures.class, f, null);
        }
        // and the editor and pending image ImageKeyboardUtils remembers
        for (String f : new String[] {"cachedActivity", "cachedPackageName", "inputService",
                "currentEditorInfo", "pendingUri", "pendingMimeType"}) {
            ReflectionHelpers.setStaticField(com.lge.ime.util.ImageKeyboardUtils.class, f, null);
        }
        return app;
    }
}

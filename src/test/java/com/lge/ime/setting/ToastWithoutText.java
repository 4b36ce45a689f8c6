package com.lge.ime.setting;

import android.content.Context;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Test host only: a device makes a toast without text (set later with setText); Robolectric's
 * shadow reads the text at once, so a missing text is taken as empty here.
 */
@Implements(Toast.class)
public class ToastWithoutText extends ShadowToast {
    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        return ShadowToast.makeText(context, text == null ? "" : text, duration);
    }
}

package com.lge.ime.humaninterface.inputview.layout;

import android.content.Context;
import android.content.res.Resources;

import com.lge.ime.R;
import com.lge.ime.util.cliptray.DisplayUtil;
import com.lge.ime.util.nullcheck.DebugAssert;

/**
 * A row holding a group of {@link Key} objects. Keys with function code -26 are only
 * added when screen text is enabled.
 */

public class ScreenTextRow extends Row {
    private boolean mScreenTextEnabled = false;
    public ScreenTextRow(Context context, KeyDescriptorBase keyDesc, KeyboardLayout layout) {
        super(context, keyDesc, layout);

        KeyboardShape shape = (layout != null) ? layout.getShape() : null;

        Resources r = (context != null) ? context.getResources() : null;
        if (r != null) {
            // Decided once, when the row is built. Screen text needs the resource flag, a
            // non-floating shape and a non-compact display. With no context or resources it stays
            // disabled.
            mScreenTextEnabled = r.getBoolean(R.bool.ime_feature_screen_text)
                    && shape != KeyboardShape.Floating
                    && !DisplayUtil.isDisplayCompact(context);
        }
    }

    @Override
    public void addKey(Key key) {
        if (DebugAssert.checkNull(key)) {
            return;
        }

        // Keys with function code -26 are left out unless screen text is enabled.
        if ((key.getFunctionCode() == -26) && (!mScreenTextEnabled)) {
            return;
        }

        if (key instanceof SymbolKey) {
            // Use the key's unshifted label as its main key.
            String keyLabel;
            // getKeyLabel(false) must not return null here, because toString is called on it
            // directly.
            keyLabel = key.getKeyLabel(false).toString();
            ((SymbolKey) key).setMainKey(keyLabel);
        }

        super.addKey(key);
    }
}

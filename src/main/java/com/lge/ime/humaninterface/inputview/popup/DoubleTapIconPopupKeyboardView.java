/*
 * Shows a double tap popup of icon keys taken from a key that provides several keys, and commits a
 * chosen key by its function code through the popup callback. Each icon also gets a text label
 * that is spoken for accessibility.
 */
package com.lge.ime.humaninterface.inputview.popup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.lge.ime.humaninterface.inputview.layout.Key;
import com.lge.ime.humaninterface.inputview.layout.MultiKeyProvider;
import com.lge.ime.util.AccessibilityUtil;
import com.lge.ime.util.ImeFeatures;
import com.lge.ime.util.keyboard.ContentKind;
import com.lge.ime.util.keyboard.PopupButton;
import com.lge.ime.util.nullcheck.DebugAssert;

import java.util.List;

public class DoubleTapIconPopupKeyboardView extends AbsDoubleTapPopupKeyboardView {
    public DoubleTapIconPopupKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean commitKey(PopupKey popKey) {
        if (DebugAssert.checkNull(this.callback)) {
            return false;
        }
        int code = popKey.getFunctionCode();
        // Function code -11 goes to sendKeyCode; every other code is sent as a copy of the
        // pressed key.
        if (code == -11) {
            this.callback.sendKeyCode(code);
        } else {
            this.callback.sendKeyCopy(code);
        }
        return true;
    }

    @Override
    boolean isRightAligned() {
        return false;
    }

    @Override
    boolean isBottomUp() {
        return false;
    }

    @Override
    protected void populate(Key baseKey, boolean longpress) {
        // Only MultiKeyProvider keys have entries; for any other key, or no entries, earlier popup
        // keys are left in place because reset runs only afterwards.
        if (!(baseKey instanceof MultiKeyProvider)) {
            return;
        }
        List<PopupButton> keys = ((MultiKeyProvider) baseKey).getMultiKeys();
        Context context = getContext();
        if (keys == null || keys.isEmpty() || DebugAssert.checkNull(context)) {
            return;
        }
        reset();
        for (PopupButton btn : keys) {
            if (!DebugAssert.checkNull(btn)) {
                // Each non-null button becomes a key of the shared popup size carrying its icon
                // label.
                PopupKey popupKey = new PopupKey(context, getPopupKeyStyleId());
                popupKey.setKeyType(btn);
                popupKey.setIconLabel(iconLabelFor(context, btn));
                popupKey.setLayoutParams(new ViewGroup.LayoutParams(this.keyWidth, this.keyHeight));
                this.popupKeys.add(popupKey);
            }
        }
    }

    /**
     * The label comes from the button's string resource when its id is positive; otherwise
     * LIVE_MESSAGE uses the package label of the LiveMessage content kind, and any other button
     * has none.
     */
    private String iconLabelFor(Context context, PopupButton btn) {
        if (btn == null) {
            return null;
        }
        int textId = btn.getLabel();
        if (textId > 0) {
            if (context != null) {
                return context.getString(textId);
            }
            return null;
        }
        switch (btn) {
            case LIVE_MESSAGE:
                return ImeFeatures.getPackageLabel(context, ContentKind.LiveMessage);
            default:
                return null;
        }
    }

    @Override
    protected void announceKey(int index) {
        // Ignores indexes outside the key list and null keys, then announces the key's icon label.
        if (this.popupKeys != null && this.popupKeys.size() > 0 && index >= 0 && index < this.popupKeys.size()) {
            PopupKey popupKey = this.popupKeys.get(index);
            if (popupKey != null) {
                AccessibilityUtil.announceFocusDescription(popupKey.getIconLabel());
            }
        }
    }
}

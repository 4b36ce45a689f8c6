/*
 * Space key whose long press is turned off when the focused field is empty or is a password field.
 * layout caches the EditorInfo from the keyboard options, and isPasswordField reads that cached
 * value. isEmptyField asks the current InputConnection for one character on each side of the
 * cursor. layout also clears the disabled background during touch exploration, in password fields,
 * and when the editor reports an empty package name.
 */
package com.lge.ime.humaninterface.inputview.layout;

import android.content.Context;
import android.graphics.Rect;
import android.inputmethodservice.InputMethodService;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.lge.ime.definition.LongPressKeyActionType;
import com.lge.ime.util.AccessibilityUtil;
import com.lge.ime.util.EditorInfoUtils;
import com.lge.ime.util.nullcheck.DebugAssert;

public class CursorMovingSpaceKey extends SpaceKey {
    /**
     * Number of characters requested on each side of the cursor; one is enough to tell whether the
     * field holds any text.
     */
    private static final int MIN_EMPTY_STRING_VALUE = 1;

    /**
     * Set only in layout, so a password check before the first layout sees null.
     */
    private EditorInfo mCurrentEditorInfo;

    public CursorMovingSpaceKey(final Context context, final KeyDescriptor keyDescriptor,
            final KeyboardLayout keyboardLayout) {
        super(context, keyDescriptor, keyboardLayout);
    }

    private boolean isEmptyField() {
        // Outside an InputMethodService context the field is never treated as empty.
        if (mContext instanceof InputMethodService) {
            final InputMethodService inputMethodService = (InputMethodService)mContext;
            final InputConnection ic = inputMethodService.getCurrentInputConnection();
            final CharSequence textBeforeCursor =
                    ic.getTextBeforeCursor(MIN_EMPTY_STRING_VALUE, 0);
            final CharSequence textAfterCursor =
                    ic.getTextAfterCursor(MIN_EMPTY_STRING_VALUE, 0);
            // Empty only if neither side returns a character; for example, a cursor at the end of
            // "ab" reads "b" before it, so the field is not empty.
            return TextUtils.isEmpty(textBeforeCursor) && TextUtils.isEmpty(textAfterCursor);
        } else {
            return false;
        }
    }

    private boolean isPasswordField() {
        if (EditorInfoUtils.isPasswordField(mCurrentEditorInfo)) {
            return true;
        }
        return false;
    }

    @Override
    public LongPressKeyActionType getLongPressActionType(final boolean isLongPressShiftActive) {
        // NONE turns the long press off; NORMAL keeps the default long press.
        return (isEmptyField() || isPasswordField()) ?
                LongPressKeyActionType.NONE : LongPressKeyActionType.NORMAL;
    }

    @Override
    public void layout(final KeyboardOptions keyboardOptions, final Rect clientRect,
            final Rect drawRect, final int keyPadding) {
        super.layout(keyboardOptions, clientRect, drawRect, keyPadding);

        if (!DebugAssert.checkNull(keyboardOptions)) {
            mCurrentEditorInfo = keyboardOptions.getEditorInfo();
        }
        boolean canDisplay = true;
        if (AccessibilityUtil.isTouchExplorationActive() || isPasswordField()
                || (mCurrentEditorInfo != null
                        && TextUtils.isEmpty(mCurrentEditorInfo.packageName))) {
            canDisplay = false;
        }

        if (canDisplay == false) {
            mParsedValue.disabledBackground = null;
        }
    }
}

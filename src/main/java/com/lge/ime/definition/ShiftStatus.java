/*
 * Three shift states, each fixed to whether input counts as shifted; SHIFTED and CAPS_LOCKED both
 * report true.
 */
package com.lge.ime.definition;

@SuppressWarnings("PMD.AvoidFieldNameMatchingMethodName")
public enum ShiftStatus {
    NORMAL(false),
    SHIFTED(true),
    CAPS_LOCKED(true);

    private final boolean mIsShifted;

    private ShiftStatus(boolean isShifted) {
        mIsShifted = isShifted;
    }

    public boolean isShifted() {
        return mIsShifted;
    }
}

/*
 * Tracks repeated presses of a key to cycle through its multitap sequence, committing each step
 * through a CommitCallback and arming a DelayedCommitHandler timeout. lastLabel and tapIndex hold
 * the cycle state: the same label advances the index, while a different label flushes the
 * listener's composition and restarts at index 0. pending records whether a timeout is armed, and
 * reset clears the cycle only while one is armed.
 */
package com.lge.ime.logic.input;

import android.text.TextUtils;

import com.lge.ime.definition.IKey;
import com.lge.ime.definition.ShiftStatus;
import com.lge.ime.util.nullcheck.DebugAssert;

public class MultitapKeyHandler {

    /**
     * Position in the current key's sequence; nextSequence wraps it back to 0 when it runs past
     * the end.
     */
    private int tapIndex;

    private CharSequence lastLabel;

    private final DelayedCommitHandler delayedCommitHandler;
    private final CommitCallback listener;
    private boolean pending;


    MultitapKeyHandler(CommitCallback listener) {
        this(listener, 800);
    }

    MultitapKeyHandler(CommitCallback listener, int delay) {
        delayedCommitHandler = new DelayedCommitHandler(delay);
        this.listener = listener;
    }

    enum KeyPressType {
        START, PRESSED_SAME_KEY, PRESSED_DIFFERENT_KEY
    }

    /**
     * Wraps before reading, so with three entries and tapIndex 3 the index returns to 0 and the
     * first entry is returned. A null key or an empty sequence yields "".
     */
    private CharSequence nextSequence(IKey key, boolean isShifted) {
        if (DebugAssert.checkNull(key)) {
            return "";
        }
        String[] sequence = key.getMultitapSequence(isShifted);
        if (sequence == null || sequence.length == 0) {
            return "";
        }

        if (tapIndex >= sequence.length) {
            tapIndex = 0;
        }

        return sequence[tapIndex];
    }

    private KeyPressType classifyPress(IKey key, boolean isShifted) {
        if (DebugAssert.checkNull(key)) {
            return KeyPressType.START;
        }

        // With no previous label the press is START, and tapIndex is left unchanged.
        if (TextUtils.isEmpty(lastLabel)) {
            return KeyPressType.START;
        }

        CharSequence keyLabel = key.getKeyLabel(isShifted);
        // Besides classifying the press, this increments tapIndex for the same label, or stores
        // the new label and zeroes the index.
        if (TextUtils.equals(lastLabel, keyLabel)) {
            tapIndex++;
            return KeyPressType.PRESSED_SAME_KEY;
        } else {
            lastLabel = keyLabel;
            tapIndex = 0;
            return KeyPressType.PRESSED_DIFFERENT_KEY;
        }
    }

    public void startTimer() {
        delayedCommitHandler.scheduleCommit(listener);
        pending = true;
    }

    public void stopTimer() {
        delayedCommitHandler.cancelCommit();
        pending = false;
    }


    public KeyPressType onKeyPressed(IKey key, ShiftStatus shiftStatus) {
        if (DebugAssert.checkNull(key)) {
            return null;
        }

        boolean isShifted = shiftStatus.isShifted();

        KeyPressType keyPressType = classifyPress(key, isShifted);
        switch (keyPressType) {

            case PRESSED_DIFFERENT_KEY:
                if (!DebugAssert.checkNull(listener)) {
                    listener.flushComposition();
                }
                // A new key pressed while SHIFTED reads its label and sequence unshifted.
                if (shiftStatus == ShiftStatus.SHIFTED) {
                    isShifted = false;
                }
                break;
        }

        lastLabel = key.getKeyLabel(isShifted);
        CharSequence nextSequence = nextSequence(key, isShifted);

        // With no sequence entry the cycle is cleared and null is returned, although reset only
        // acts when a timer was pending.
        if (TextUtils.isEmpty(nextSequence)) {
            reset();
            return null;
        }

        startTimer();

        if (!DebugAssert.checkNull(listener)) {
            listener.commitText(nextSequence);
        }

        return keyPressType;
    }

    /**
     * Returns true only if a timer was pending; otherwise tapIndex and lastLabel are kept as they
     * are.
     */
    public boolean reset() {
        if (pending) {
            stopTimer();
            tapIndex = 0;
            lastLabel = "";
            return true;
        } else {
            return false;
        }
    }

    public boolean isActive() {
        return pending;
    }

}

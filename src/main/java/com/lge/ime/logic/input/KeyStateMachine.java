/*
 * Tracks a key-driven selection as one of eight integer states. It asks a StateCallback about the
 * current composition and tells it when to begin a hold, finish a selection, release or cancel.
 * Several transition methods expect a particular current state; otherwise they report an illegal
 * state through DebugAssert and leave the state unchanged. The callback's code is copied when some
 * calls arrive in STATE_FINALIZED, so getCode still returns it after the state moves on.
 */
package com.lge.ime.logic.input;

import com.lge.ime.util.nullcheck.DebugAssert;

/**
 * &lt;p&gt;
 * 주요 역할 : 입력 상태를 관리하는 상태 머신
 * &lt;/p&gt;
 */
class KeyStateMachine {
    
    interface StateCallback {

        public abstract boolean isIdle();

        public abstract boolean hasPendingSelect();

        public abstract boolean isHeld();

        public abstract boolean isComposing();

        public abstract boolean canHold();

        public abstract int currentCode();

        public abstract void onHoldBegin();

        public abstract void onSelectDone();

        public abstract void onReleased();

        public abstract void onCancelled();
    }
    
    public static final int STATE_IDLE = 0;
    public static final int STATE_WAITING = 1;
    public static final int STATE_SELECTED = 2;
    public static final int STATE_CONFIRMED = 3;
    public static final int STATE_HELD = 4;
    public static final int STATE_HOLDING = 5;
    public static final int STATE_FINALIZED = 6;
    public static final int STATE_PENDING = 7;

    /**
     * Starts at STATE_IDLE; the bare digits assigned below are the same values as the STATE_
     * constants.
     */
    private int state = 0;

    private int cachedCode = -1;

    /**
     * Set by enterWaiting; when true, onCommit does not ask the callback whether the key is held.
     */
    private boolean suppressed = false;

    private final StateCallback callback;

    KeyStateMachine(StateCallback statecallback) {
        state = STATE_IDLE;
        callback = statecallback;
        cachedCode = -1;
    }

    private void clearState() {
        state = 0;
    }

    private void cacheCode() {
        if (DebugAssert.checkNull(callback)) {
            return;
        }

        // Only valid in STATE_FINALIZED, where getCode reads the callback directly; copying the
        // code here keeps it available after the state changes.
        if (state != STATE_FINALIZED) {
            DebugAssert.reportIllegalState();
            return;
        }
        cachedCode = callback.currentCode();
    }

    private void dispatchIdle() {
        if (callback == null) {
            return;
        }

        if (callback.isIdle()) {
            return;
        } else {
            callback.onHoldBegin();
            return;
        }
    }

    /**
     * On release from STATE_FINALIZED with the callback reporting held, the state becomes
     * STATE_WAITING and the method returns early, skipping the pending cancel. Every other path
     * ends in STATE_IDLE on press or STATE_WAITING on release. Example: in STATE_CONFIRMED with
     * keypressed false and flag true, onReleased is called and the state becomes STATE_WAITING.
     */
    void onKeyEvent(boolean keypressed, boolean flag) {
        if (!keypressed && !DebugAssert.checkNull(callback)) {
            if (state == STATE_CONFIRMED || state == STATE_HELD || state == STATE_HOLDING) {
                if (flag) {
                    callback.onReleased();
                }
            } else if (state == STATE_FINALIZED) {
                if (callback.isHeld()) {
                    state = STATE_WAITING;
                    return;
                }
            }
        }
        if (state == STATE_PENDING) {
            if (!DebugAssert.checkNull(callback)) {
                callback.onCancelled();
            }
        }
        state = keypressed ? STATE_IDLE : STATE_WAITING;
    }

    /**
     * Acts only in STATE_FINALIZED. For a non-concrete, unsuppressed commit, the callback's held
     * flag decides the outcome, and a hold begins when the key is not held, can hold and the
     * callback is not idle. The state ends as STATE_WAITING if held or concrete, otherwise
     * STATE_IDLE, and the cached code is dropped.
     */
    void onCommit(boolean concrete) {
        if (state == STATE_FINALIZED) {
            if (!concrete && !suppressed && !DebugAssert.checkNull(callback)) {
                concrete = callback.isHeld();
                if (!concrete && callback.canHold()) {
                    if (!callback.isIdle()) {
                        callback.onHoldBegin();
                    }
                }
            }
            state = concrete ? STATE_WAITING : STATE_IDLE;
            cachedCode = -1;
        }
    }

    void onKey(boolean keypressed) {
        onKeyEvent(keypressed, true);
    }

    /**
     * Read live from the callback in STATE_FINALIZED, otherwise taken from the cache, which is -1
     * when nothing is cached.
     */
    int getCode() {
        if (state == STATE_FINALIZED && !DebugAssert.checkNull(callback)) {
            return callback.currentCode();
        }
        return cachedCode;
    }

    int getState() {
        return state;
    }

    void clearWaiting() {
        if (state != STATE_WAITING) {
            DebugAssert.reportIllegalState();
        } else {
            state = 0;
        }
    }

    void beginHold() {
        if (state != 0 && state != STATE_HOLDING) {
            DebugAssert.reportIllegalState();
        } else {
            state = STATE_HELD;
        }
    }

    void continueHold() {
        if (state == STATE_HELD) {
            if (!DebugAssert.checkNull(callback)) {
                callback.onReleased();
            }
        } else if (state == STATE_FINALIZED) {
            cacheCode();
        }
    }

    void resume() {
        if (state == STATE_FINALIZED) {
            cacheCode();
        } else if (state == STATE_PENDING && !DebugAssert.checkNull(callback)) {
            callback.onCancelled();
        }
    }

    void clearCode() {
        cachedCode = -1;
    }
    
    void startRepeat() {
        // Any state except STATE_IDLE and STATE_HOLDING may start a repeat. In STATE_HOLDING the
        // illegal state is reported, but onHoldBegin still runs because the state already matches.
        if (state == STATE_WAITING || state == STATE_SELECTED 
                || state == STATE_CONFIRMED || state == STATE_HELD 
                || state == STATE_FINALIZED || state == STATE_PENDING) {
            state = STATE_HOLDING;
        } else {
            DebugAssert.reportIllegalState();
        }
        if ((state == STATE_HOLDING) && !DebugAssert.checkNull(callback)) {
            callback.onHoldBegin();
        }
    }

    public void reset() {
        clearState();
    }

    /**
     * STATE_HELD is the only state not reset through abort. There, a pending select is completed
     * and the state returns to idle; otherwise a hold begins if the callback is not idle, and the
     * state stays STATE_HELD.
     */
    void finish() {
        if (state == STATE_WAITING || state == STATE_CONFIRMED) {
            state = 0;
            abort();
        } else if (state != STATE_HELD) {
            if (state == STATE_HOLDING || state == STATE_FINALIZED 
                    || state == STATE_PENDING) {
                state = 0;
                abort();
            } else {
                state = 0;
                abort();
            }
        } else {
            if (DebugAssert.checkNull(callback)) {
                return;
            }
            if (callback.hasPendingSelect()) {
                callback.onSelectDone();
                state = 0;
                return;
            }
            dispatchIdle();
        }
    }

    void activate() {
        // From STATE_WAITING, STATE_CONFIRMED, STATE_HELD, STATE_HOLDING and STATE_FINALIZED the
        // callback is released first, after the code is cached in STATE_FINALIZED. Other states
        // cancel a pending composition instead. Every path ends in STATE_SELECTED.
        if (state != STATE_WAITING 
                && state != STATE_CONFIRMED 
                && state != STATE_HELD 
                && state != STATE_HOLDING) {
            if (state != STATE_FINALIZED) {
                if (state == STATE_PENDING && !DebugAssert.checkNull(callback)) {
                    callback.onCancelled();
                }
                state = 2;
                return;
            }
            cacheCode();
        }
        if (!DebugAssert.checkNull(callback)) {
            callback.onReleased();
        }
        state = 2;
    }

    void prepare() {
        if (!DebugAssert.checkNull(callback) && callback.isComposing()) {
            state = STATE_PENDING;
        } else {
            state = STATE_IDLE;
        }
    }

    void confirm() {
        if (state != STATE_SELECTED) {
            DebugAssert.reportIllegalState();
        } else {
            state = 3;
        }
    }

    void abort() {
        state = 0;
        dispatchIdle();
    }

    void release() {
        if (state != 1) {
            DebugAssert.reportIllegalState();
        } else {
            state = 0;
        }
    }

    /**
     * Enters STATE_FINALIZED from any state, cancelling a pending composition first and keeping
     * the flag for onCommit.
     */
    void enterWaiting(boolean flag) {
        if (state == STATE_PENDING && !DebugAssert.checkNull(callback)) {
            callback.onCancelled();
        }
        suppressed = flag;
        state = 6;
    }
}

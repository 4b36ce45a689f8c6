/*
 * Runs Runnables after a delay on this handler's thread, in two independent slots: hiding and
 * composing. Each post replaces any pending task in the same slot, so only the latest one runs,
 * and the cancel methods drop a pending task without running it. Delays come from integer
 * resources, with 3000 ms and 200 ms used when the context is null.
 */
package com.lge.ime.humaninterface.inputview.wordlist;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;

import com.lge.ime.R;
import com.lge.ime.util.nullcheck.DebugAssert;

class DelayedTaskHandler extends Handler {
    private final int hidingDelayMillis;
    private final int composingDelayMillis;

    public DelayedTaskHandler(Context context) {
        Resources res = context != null ? context.getResources() : null;
        // These defaults apply only when no resources are available.
        int hidingMillis = HIDING_DELAY_MILLIS;
        int composingMillis = COMPOSING_DELAY_MILLIS;
        if (!DebugAssert.checkNull(res)) {
            hidingMillis = res.getInteger(R.integer.duration_hiding_add_to_dictionary);
            composingMillis = res.getInteger(R.integer.duration_candidate_show_composing_word);
        }

        hidingDelayMillis = hidingMillis;
        composingDelayMillis = composingMillis;
    }

    void postHidingTask(Runnable task) {
        // Dropping the pending hiding task restarts the timer from this post.
        if (hasMessages(MESSAGE_HIDING)) {
            removeMessages(MESSAGE_HIDING);
        }

        final Message message = Message.obtain();
        message.what = MESSAGE_HIDING;
        message.obj = task;
        // For example, with the default delay, posting at t=0 ms and again at t=1000 ms runs only
        // the second task, at t=4000 ms.
        sendMessageDelayed(message, hidingDelayMillis);
    }

    void postComposingTask(Runnable task) {
        // Same replacement rule as postHidingTask: the composing delay restarts with each post.
        removeMessages(MESSAGE_COMPOSING);

        final Message message = Message.obtain();
        message.what = MESSAGE_COMPOSING;
        message.obj = task;
        sendMessageDelayed(message, composingDelayMillis);
    }

    /**
     * True while a composing task is still waiting to run.
     */
    boolean hasComposingTask() {
        return hasMessages(MESSAGE_COMPOSING);
    }

    @Override
    public void handleMessage(Message msg) {
        Runnable task = null;

        if (null == msg) {
            return;
        }

        switch (msg.what) {
            case MESSAGE_COMPOSING:
            case MESSAGE_HIDING:
                // A message whose obj is not a Runnable is consumed without running anything.
                if (msg.obj instanceof Runnable) {
                    task = (Runnable) msg.obj;
                }
                break;
            default:
                break;
        }

        if (task != null) {
            task.run();
        }
    }

    void cancelComposingTask() {
        removeMessages(MESSAGE_COMPOSING);
    }

    void cancelHidingTask() {
        removeMessages(MESSAGE_HIDING);
    }

    /**
     * These codes only need to differ from each other within this handler.
     */
    private static final int MESSAGE_COMPOSING = 100;
    private static final int MESSAGE_HIDING = 200;
    private static final int HIDING_DELAY_MILLIS = 3000;
    private static final int COMPOSING_DELAY_MILLIS = 200;
}

/*
 * Android Handler that delivers one delayed timeout to a CommitCallback, using a fixed delay given
 * at construction.
 */
package com.lge.ime.logic.input;

import android.os.Handler;
import android.os.Message;

public class DelayedCommitHandler extends Handler {

    private int delayMillis;

    DelayedCommitHandler(int delayMillis) {
        this.delayMillis = delayMillis;
    }

    void scheduleCommit(CommitCallback listener) {
        // Removes any pending timeout first, so repeated scheduling restarts the delay instead of
        // queueing several timeouts.
        cancelCommit();
        sendMessageDelayed(obtainMessage(10, listener), delayMillis);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {

            case 10:
                // A message whose object is not a CommitCallback is ignored.
                if (msg.obj instanceof CommitCallback) {
                    ((CommitCallback) msg.obj).onTimeout();
                }
                break;
        }
    }

    void cancelCommit() {
        removeMessages(10);
    }

}

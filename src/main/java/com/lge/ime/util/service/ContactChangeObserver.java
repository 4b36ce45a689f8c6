/*
 * Content observer that, on a change notification while READ_CONTACTS is granted, schedules a
 * contact rescan by posting message 1 to its handler 15 seconds later.
 */
package com.lge.ime.util.service;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import com.lge.ime.util.common.PermissionUtil;

public class ContactChangeObserver extends ContentObserver {
    private Context context;
    private Handler handler;

    public ContactChangeObserver(Handler handler, Context context) {
        super(handler);
        this.handler = handler;
        this.context = context;
    }

    public void scheduleScan() {
        if (this.handler != null) {
            this.handler.removeMessages(1);
            // Removing the pending message first turns a burst of change notifications into a
            // single scan, 15 seconds after the last one.
            this.handler.sendMessageDelayed(this.handler.obtainMessage(1), 15000);
        }
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        if (PermissionUtil.hasSelfPermission(this.context, "android.permission.READ_CONTACTS")) {
            scheduleScan();
        }
    }
}

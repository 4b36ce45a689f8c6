/*
 * Keeps one shared LDBLoggerHandler tied to the application context, creating and starting it on
 * first use and replacing it when a different application context arrives; events with a null
 * context are dropped.
 */
package com.lge.ime.log;

import android.content.Context;

public class LDBLoggerManager {
    private static LDBLoggerHandler sHandler;
    private static Context sContext;

    public static void sendMessage(Context context, LDBLogEvent event, Object... args) {
        if (context == null)
            return;

        Context appContext = context.getApplicationContext();

        if (sContext == null) {
            sContext = appContext;
        } else if (sContext != appContext) {
            sHandler.quit();
            sHandler = null;
            sContext = appContext;
        }

        if (sHandler == null) {
            sHandler = new LDBLoggerHandler(sContext);
            sHandler.start();
        }

        if (sHandler != null) {
            sHandler.sendMessage(event, args);
        }
    }
}

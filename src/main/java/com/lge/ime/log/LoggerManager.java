/*
 * Hands out one Logger per LogFeature and lets a broadcast turn those loggers on or off at
 * runtime. The receiver, registered at most once, reads the feature name from the "type" extra and
 * the flag from "enable", then enables or disables the matching cached Logger.
 */
package com.lge.ime.log;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.HashMap;

public class LoggerManager {

    private static final HashMap<LogFeature, Logger> LOGGER_HASH_MAP = new HashMap<LogFeature, Logger>();

    private static final String INTENT_DEBUG_TYPE = "com.lge.ime.INTENT_DEBUG_TYPE";
    private static DebugBroadcastReceiver sReceiver = null;

    /**
     * A feature seen for the first time gets a new, disabled Logger tagged with its enum name, so
     * later callers and the receiver share that instance.
     */
    public static Logger getLogger(LogFeature feature) {
        if (LOGGER_HASH_MAP.containsKey(feature)) {
            return LOGGER_HASH_MAP.get(feature);
        }
        Logger logger = new Logger(feature.name());
        LOGGER_HASH_MAP.put(feature, logger);
        return logger;
    }

    public static void registerDebugIntentFilter(Context context) {
        if (sReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(INTENT_DEBUG_TYPE);

            sReceiver = new DebugBroadcastReceiver();
            // The switch comes from outside the app (adb), so the receiver is exported.
            context.registerReceiver(sReceiver, filter, Context.RECEIVER_EXPORTED);
        }
    }

    private static final class DebugBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            if (action == null) {
                return;
            }

            if (action.equals(INTENT_DEBUG_TYPE)) {
                String ftr = intent.getStringExtra("type");
                // A missing enable extra means true, so a broadcast carrying only type=Debug
                // enables the Debug logger.
                Boolean enable = intent.getBooleanExtra("enable", true);

                if (ftr == null) {
                    return;
                }

                LogFeature feature;
                try {
                    // A type that names no LogFeature constant makes valueOf throw, and the
                    // broadcast is ignored.
                    feature = LogFeature.valueOf(ftr);
                } catch (IllegalArgumentException e) {
                    return;
                }

                Logger logger = getLogger(feature);
                logger.setEnable(enable);
            }

        }
    }
}

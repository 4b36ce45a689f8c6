/*
 * Sends IME usage events to an external logging service by starting a service with an intent bound
 * to a fixed package. A bare feature name becomes the feature_name extra. A "|"-separated string
 * is split instead, and its tokens are sorted into feature name, integer and text extras. The
 * varargs log builds that string from its arguments, and destroy clears the context so later calls
 * only log a warning.
 */
package com.lge.ime.log;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.util.StringTokenizer;

public class LDBLogger {

    private static final String TAG = "LDBLogger";

    private static final String INTENT_MLT_PACKAGE_NAME = "com.lge.mlt";
    private static final String INTENT_LDB_ACTION = "com.lge.mlt.service.intent.action.APPEND_USER_LOG";
    private static final String INTENT_PACKAGE_NAME = "pkg_name";
    private static final String INTENT_FEATURE_NAME = "feature_name";
    private static final String INTENT_APP_NAME = "app_name";

    private static final String IME_PACKAGE_NAME = "com.lge.ime";
    private static final String IME_APP_NAME = "ime";

    private static final String IME_DATA_EXTEND_INTEGER = "extend_integer";
    private static final String IME_DATA_EXTEND_TEXT = "extend_text";
    private static final String SPACE_STRING = " ";

    /**
     * Cleared by destroy; every send path checks it and drops the event while it is null.
     */
    private Context mContext;

    public LDBLogger(Context context) {
        mContext = context;
    }

    /**
     * Looks at the first character only; callers pass tokenizer output, which is never empty, so
     * charAt(0) always has a character to read.
     */
    private boolean isDigit(String digit) {
        if (digit == null)
            return false;
        else
            return Character.isDigit(digit.charAt(0));
    }

    private boolean isExsitExtendData(String message) {
        if (TextUtils.isEmpty(message))
            return false;

        return message.contains(LDBLoggingConstant.DEVIDER);
    }

    private void sendBroadcastForVariableArgs(String feature, Intent i) {
        if (TextUtils.isEmpty(feature) || i == null) {
            Log.w(TAG, "Cannot send message");
            return;
        }

        if (mContext == null) {
            Log.w(TAG, "Context is null");
            return;
        }

        // Consecutive or trailing "|" produce no empty tokens, so "Ime_Vib||1" is read as two
        // tokens.
        StringTokenizer token = new StringTokenizer(feature, LDBLoggingConstant.DEVIDER);

        StringBuilder text = new StringBuilder();
        while (token.hasMoreTokens()) {
            String temp = token.nextToken();
            // Matching uses contains, so any token holding the prefix is taken as the feature
            // name; when several do, or several are numeric, the later putExtra overwrites the
            // earlier one.
            if (temp.contains(LDBLoggingConstant.IME_FEATURE_NAME_PREFIX)) {
                i.putExtra(INTENT_FEATURE_NAME, temp);
            } else if (isDigit(temp)) {
                i.putExtra(IME_DATA_EXTEND_INTEGER, Integer.parseInt(temp));
            } else {
                // if data is not integer, convert to string and put it to extend_text
                if (!TextUtils.isEmpty(text.toString())) {
                    // Text tokens are rejoined with " | ", so "Ime_KeyboardType|Qwerty|en" gives
                    // extend_text "Qwerty | en".
                    text.append(SPACE_STRING).append(LDBLoggingConstant.DEVIDER).append(SPACE_STRING);
                }
                text.append(temp);
            }
        }

        String extendText = text.toString();
        if (!TextUtils.isEmpty(extendText)) {
            i.putExtra(IME_DATA_EXTEND_TEXT, text.toString());
        }

        mContext.startService(i);
    }

    public synchronized void destroy() {
        if (mContext != null) {
            mContext = null;
        }
    }

    public synchronized void log(String feature) {
        if (TextUtils.isEmpty(feature)) {
            Log.w(TAG, "Cannot send message");
            return;
        }

        if (mContext == null) {
            Log.w(TAG, "Context is null");
            return;
        }

        Intent i = new Intent(INTENT_LDB_ACTION);
        i.setPackage(INTENT_MLT_PACKAGE_NAME);
        i.putExtra(INTENT_PACKAGE_NAME, IME_PACKAGE_NAME);
        i.putExtra(INTENT_APP_NAME, IME_APP_NAME);

        // Example: "Ime_Help" goes out with only feature_name, while "Ime_Split|1" is split into
        // feature_name Ime_Split and extend_integer 1.
        if (!isExsitExtendData(feature)) {
            i.putExtra(INTENT_FEATURE_NAME, feature);
            mContext.startService(i);
        } else {
            sendBroadcastForVariableArgs(feature, i);
        }
    }

    /**
     * Appends each argument after a "|" in its string form, so log("Ime_Vib", true) sends
     * "Ime_Vib|true" and a null element becomes the text "null"; a null args array sends nothing,
     * an empty one sends format alone.
     */
    public void log(String format, Object... args) {
        if (args == null) {
            return;
        }

        StringBuilder sb = new StringBuilder(format);
        for (Object arg : args) {
            sb.append(LDBLoggingConstant.DEVIDER).append(arg);
        }

        log(sb.toString());
    }

}

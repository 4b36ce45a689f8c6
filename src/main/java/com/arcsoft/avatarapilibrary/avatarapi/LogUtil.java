/*
 * Wraps android.util.Log with a fixed tag and a switch that silences debug, info and warning
 * output; error messages are written in every case.
 */
package com.arcsoft.avatarapilibrary.avatarapi;

import android.util.Log;

public class LogUtil {

    private String mTag;
    private boolean mEnableLog;

    public LogUtil(String tag) {
        mTag = tag;
        mEnableLog = true;
    }

    public void d(String msg){
        if(mEnableLog){
            Log.d(mTag, msg);
        }
    }

    public void e(String msg){
        Log.e(mTag, msg);
    }

    public void i(String msg){
        if (mEnableLog) {
            Log.i(mTag, msg);
        }
    }

    public void setEnabled(boolean enable){
        mEnableLog = enable;
    }

    public void w(String msg){
        if(mEnableLog){
            Log.w(mTag, msg);
        }
    }
}

/*
 * Logs messages under one tag; errors are always written, debug and info only while mEnableLog is
 * true, which the constructor sets to false.
 */
package com.arcsoft.sdk.util;

import android.util.Log;

public class LogUtil {
    private boolean mEnableLog;
    private String mTag;

    public LogUtil(String mTag) {
        this.mTag=mTag;
        this.mEnableLog=false;
    }

    public void d(String msg){
        if(mEnableLog){
            Log.d(mTag,msg);
        }
    }

    public void e(String msg){
        Log.e(mTag,msg);
    }

    public void i(String msg){
        if(mEnableLog){
            Log.i(mTag,msg);
        }
    }
}

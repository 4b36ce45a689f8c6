/*
 * Writes tagged debug lines to logcat only while enabled, adding to each message the milliseconds
 * since the previous enabled log and since the last timestamp reset. Loading the class also
 * installs a default uncaught-exception handler that forwards to the handler in place before it.
 */
package com.lge.ime.log;

import android.util.Log;

public class Logger {

    private static final int LOG_MESSAGE_LENGTH = 128;

    private int mPriorityLevel;
    private boolean mIsEnabled;
    protected String mTag;
    private long mTimePreviousLog;
    private long mTimeStarted;
    /**
     * One buffer reused by every log call and reset to empty each time.
     */
    private StringBuilder mLogMessage = new StringBuilder(LOG_MESSAGE_LENGTH);

    /**
     * Field initializers run before the static block below, so this captures the handler in place
     * before it is replaced.
     */
    static Thread.UncaughtExceptionHandler sDefaultUncaughtExceptionHandler = Thread
            .getDefaultUncaughtExceptionHandler();

    private static class ExceptionHandler implements Thread.UncaughtExceptionHandler {
        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            sDefaultUncaughtExceptionHandler.uncaughtException(thread, ex);
        }
    }

    static {
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler());
    }

    Logger(String tag) {
        mTag = tag;
        mIsEnabled = false;
        mPriorityLevel = Log.DEBUG;
        clearTimeStamp();
    }

    public void clearTimeStamp() {
        mTimeStarted = System.currentTimeMillis();
        mTimePreviousLog = mTimeStarted;
    }

    public boolean isEnabled() {
        return mIsEnabled;
    }

    public void log(String msg) {
        log(mPriorityLevel, msg);
    }

    public void setEnable(boolean enable) {
        mIsEnabled = enable;
    }

    public void setLevel(int priorityLevel) {
        mPriorityLevel = priorityLevel;
    }

    /**
     * The string is formatted before the enabled check, even when nothing is printed.
     */
    public void log(String format, Object... args) {
        String msg = String.format(format, args);
        log(mPriorityLevel, msg);
    }

    public void log(int priorityLevel, String format, Object... args) {
        String msg = String.format(format, args);
        log(priorityLevel, msg);
    }

    /**
     * Example: with the start time at 1000, the previous log at 1200 and now 1250, "msg" prints as
     * "msg(50,250)"; disabled calls leave mTimePreviousLog unchanged.
     */
    public void log(int priorityLevel, String msg) {
        if (mIsEnabled) {
            long timeCurrent = System.currentTimeMillis();
            long timeDiffStart = timeCurrent - mTimeStarted;
            long timeDiffFromPreviousLog = timeCurrent - mTimePreviousLog;
            mTimePreviousLog = timeCurrent;

            mLogMessage.setLength(0);
            mLogMessage.append(msg);
            mLogMessage
                    .append("(").append(timeDiffFromPreviousLog).append(",").append(timeDiffStart)
                    .append(")");
            Log.println(priorityLevel, mTag, mLogMessage.toString());
        }
    }
}

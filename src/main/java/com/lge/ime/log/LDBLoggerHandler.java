/*
 * Runs LDB logging off the caller's thread: a background-priority HandlerThread owns one
 * LDBLogger, and sendMessage posts each event with its arguments to a Handler bound to this
 * thread's looper. On the worker, the event is turned into a feature name by looking it up first
 * in the table of plain messages and then in the table of messages that carry arguments, and the
 * logger is called without or with the arguments accordingly. start must run before sendMessage
 * because it creates the Handler, and quit drops pending events, destroys the logger and stops the
 * looper.
 */
package com.lge.ime.log;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.SparseArray;

public class LDBLoggerHandler extends HandlerThread implements Handler.Callback {

    private static final int MSG_SEND_LDB_INTENT = 0;

    private LDBLogger mLogger;
    private Handler mLDBHandler;

    /**
     * Both tables are keyed by the event's ordinal; an event found in neither is dropped without
     * logging in sendLDBIntent.
     */
    private final SparseArray<String> mKeyMap;
    private final SparseArray<String> mKeyMapArgs;

    /**
     * Carries one event and its varargs array from the posting thread to the worker through
     * Message.obj.
     */
    private static final class LDBEventBundle {
        Object[] args;
        LDBLogEvent event;

        LDBEventBundle(LDBLogEvent event, Object[] args) {
            this.event = event;
            this.args = args;
        }
    }

    LDBLoggerHandler(Context context) {
        super(LDBLoggerHandler.class.getSimpleName(), Process.THREAD_PRIORITY_BACKGROUND);
        mLogger = new LDBLogger(context);

        mKeyMap = new SparseArray<String>();
        mKeyMapArgs = new SparseArray<String>();
        initKeymap(mKeyMap, mKeyMapArgs);
    }

    /**
     * For the mini-keyboard event the boolean in args[0] decides the result regardless of keyMap,
     * true giving the phone-layout name and false the qwerty one; every other event maps through
     * keyMap, and null means no entry.
     */
    private String getMessage(LDBLogEvent event, final SparseArray<String> keyMap, Object... args) {
        switch (event) {
            case EVENT_USED_MINI_KEYBOARD_FOR_PERSONALIZABLE_KEY:
                if (args != null) {
                    boolean flag = (boolean) args[0];
                    return flag ? LDBLoggingConstant.LDB_IME_PHONE_LAYOUT
                            : LDBLoggingConstant.LDB_IME_QWERTY_LAYOUT;
                }

                break;
            default:
                if (keyMap != null && keyMap.indexOfKey(event.ordinal()) >= 0) {
                    return keyMap.get(event.ordinal());
                }
                break;
        }

        return null;
    }

    private void initKeymap(SparseArray<String> keyMap, SparseArray<String> keyMapArgs) {
        if (keyMap == null || keyMapArgs == null) {
            return;
        }

        keyMap.put(LDBLogEvent.EVENT_SHOW_CURSOR_POPUP.ordinal(), LDBLoggingConstant.LDB_IME_MOVE_CURSOR);
        // Three swipe events share one feature name, so the logged data does not tell them apart.
        keyMap.put(LDBLogEvent.EVENT_SWIPE_UP_LEFT_SIDE.ordinal(),
                LDBLoggingConstant.LDB_IME_SUGGESTED_WORD_FLICKING);
        keyMap.put(LDBLogEvent.EVENT_SWIPE_UP_RIGHT_SIDE.ordinal(),
                LDBLoggingConstant.LDB_IME_SUGGESTED_WORD_FLICKING);
        keyMap.put(LDBLogEvent.EVENT_SWIPE_UP_CENTER.ordinal(), LDBLoggingConstant.LDB_IME_SUGGESTED_WORD_FLICKING);
        keyMap.put(LDBLogEvent.EVENT_SUGGESTED_WORD_BY_TOUCH.ordinal(), LDBLoggingConstant.LDB_IME_SUGGESTED_WORD_TOUCH);
        keyMap.put(LDBLogEvent.EVENT_SUGGESTED_MULTIPLE_WORD_BY_TOUCH.ordinal(),
                LDBLoggingConstant.LDB_IME_SUGGESTED_MULTIPLE_WORD_BY_TOUCH);
        keyMap.put(LDBLogEvent.EVENT_SUGGESTED_HANJA_ITEM_TOUCH.ordinal(),
                LDBLoggingConstant.LDB_IME_SUGGESTED_HANJA_ITEM_TOUCH);
        // Stored as null; getMessage answers this event from its switch before consulting the
        // table.
        keyMap.put(LDBLogEvent.EVENT_USED_MINI_KEYBOARD_FOR_PERSONALIZABLE_KEY.ordinal(), null);
        keyMap.put(LDBLogEvent.EVENT_ENTERED_KEYBOARD_LAYOUT_SETTINGS.ordinal(), LDBLoggingConstant.LDB_IME_LAYOUT_SETTINGS);
        keyMap.put(LDBLogEvent.EVENT_LANDSCAPE.ordinal(), LDBLoggingConstant.LDB_IME_LANDSCAPE);
        keyMap.put(LDBLogEvent.EVENT_BILINGUAL.ordinal(), LDBLoggingConstant.LDB_IME_BILINGUAL);
        keyMap.put(LDBLogEvent.EVENT_DICTIONARY.ordinal(), LDBLoggingConstant.LDB_IME_DICTIONARY);
        keyMap.put(LDBLogEvent.EVENT_UPDATE_LDB.ordinal(), LDBLoggingConstant.LDB_IME_UPDATE_LDB);
        keyMap.put(LDBLogEvent.EVENT_EULA.ordinal(), LDBLoggingConstant.LDB_IME_EULA);
        keyMap.put(LDBLogEvent.EVENT_CLEAR_HISTORY.ordinal(), LDBLoggingConstant.LDB_IME_CLEAR_HISTORY);
        keyMap.put(LDBLogEvent.EVENT_LONG_PRESS.ordinal(), LDBLoggingConstant.LDB_IME_LONG_PRESS);
        keyMap.put(LDBLogEvent.EVENT_HW_DOWNLOAD.ordinal(), LDBLoggingConstant.LDB_IME_HW_DOWNLOAD);
        keyMap.put(LDBLogEvent.EVENT_HW_DELETE.ordinal(), LDBLoggingConstant.LDB_IME_HW_DELETE);
        keyMap.put(LDBLogEvent.EVENT_PEN_SETTINGS.ordinal(), LDBLoggingConstant.LDB_IME_PEN_SETTINGS);
        keyMap.put(LDBLogEvent.EVENT_HELP.ordinal(), LDBLoggingConstant.LDB_IME_HELP);
        keyMap.put(LDBLogEvent.EVENT_AUTO_CORRECTION.ordinal(), LDBLoggingConstant.LDB_IME_AUTO_CORRECTION);
        keyMap.put(LDBLogEvent.EVENT_SHOW_EXTEND_WORD_LIST.ordinal(), LDBLoggingConstant.LDB_IME_SHOW_EXTEND_WORD_LIST);

        // Events in this table are logged with their arguments appended, e.g. EVENT_SPLIT with
        // argument 1 reaches LDBLogger as "Ime_Split|1".
        keyMapArgs.put(LDBLogEvent.EVENT_WORD_SUGGESTIONS.ordinal(), LDBLoggingConstant.LDB_IME_SUGGESTION);
        keyMapArgs.put(LDBLogEvent.EVENT_KEYBOARD_TYPE.ordinal(), LDBLoggingConstant.LDB_IME_KEYBOARD_TYPE);
        keyMapArgs.put(LDBLogEvent.EVENT_MODE_CHANGE.ordinal(), LDBLoggingConstant.LDB_IME_MODE_CHANGE);
        keyMapArgs.put(LDBLogEvent.EVENT_EXTEND.ordinal(), LDBLoggingConstant.LDB_IME_EXTENDED);
        keyMapArgs.put(LDBLogEvent.EVENT_SPLIT.ordinal(), LDBLoggingConstant.LDB_IME_SPLIT);
        keyMapArgs.put(LDBLogEvent.EVENT_ONEHAND.ordinal(), LDBLoggingConstant.LDB_IME_ONEHAND);
        keyMapArgs.put(LDBLogEvent.EVENT_PATH_INPUT.ordinal(), LDBLoggingConstant.LDB_IME_PATHINPUT);
        keyMapArgs.put(LDBLogEvent.EVENT_EMOTICONS.ordinal(), LDBLoggingConstant.LDB_IME_EMOTICONS);
        keyMapArgs.put(LDBLogEvent.EVENT_NEXTWORD.ordinal(), LDBLoggingConstant.LDB_IME_NEXTWORD);
        keyMapArgs.put(LDBLogEvent.EVENT_VIB.ordinal(), LDBLoggingConstant.LDB_IME_VIB);
        keyMapArgs.put(LDBLogEvent.EVENT_SOUND.ordinal(), LDBLoggingConstant.LDB_IME_SOUND);
        keyMapArgs.put(LDBLogEvent.EVENT_PREVIEW.ordinal(), LDBLoggingConstant.LDB_IME_PREVIEW);
        keyMapArgs.put(LDBLogEvent.EVENT_AUTOCAP.ordinal(), LDBLoggingConstant.LDB_IME_AUTOCAP);
        keyMapArgs.put(LDBLogEvent.EVENT_AUTOPUNCT.ordinal(), LDBLoggingConstant.LDB_IME_AUTOPUNCT);
        keyMapArgs.put(LDBLogEvent.EVENT_DOUBLETAP.ordinal(), LDBLoggingConstant.LDB_IME_DOUBLETAP);
    }

    private void sendLDBIntent(LDBEventBundle data) {
        if (data == null)
            return;

        LDBLogEvent event = data.event;
        if (event == null)
            return;

        Object[] args = data.args;

        // Taken into a local so the null check and the later call see the same reference even if
        // quit clears the field meanwhile.
        LDBLogger logger = mLogger;
        if (logger == null)
            return;

        // The plain table wins, so EVENT_HELP logs "Ime_Help" even when arguments were passed;
        // only if it gives nothing is the argument table tried, and only that branch forwards
        // args.
        String str = getMessage(event, mKeyMap /* messages without extra data */, args);
        if (TextUtils.isEmpty(str)) {
            // should consider the extended message.
            str = getMessage(event, mKeyMapArgs /* messages with extended data */, args);
            if (TextUtils.isEmpty(str))
                return;

            logger.log(str, args);
        } else {
            logger.log(str);
        }

    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SEND_LDB_INTENT:
                if (msg.obj instanceof LDBEventBundle) {
                    sendLDBIntent((LDBEventBundle) msg.obj);
                }
                break;
        }

        // Returning false lets the Handler's own handleMessage run as well; the plain Handler
        // built in start does nothing there.
        return false;
    }

    @Override
    public boolean quit() {
        // The logger is destroyed first so an event already running on the worker finds no
        // context, then queued messages are dropped, then the looper stops.
        if (mLogger != null) {
            mLogger.destroy();
        }

        mLogger = null;

        if (mLDBHandler != null) {
            mLDBHandler.removeCallbacksAndMessages(null);
        }
        mLDBHandler = null;


        return super.quit();
    }

    /**
     * Needs start to have run and quit not yet, since mLDBHandler exists only in between; it can
     * be called from any thread, with the work done on this handler's thread.
     */
    public void sendMessage(LDBLogEvent event, Object... args) {
        Message message = mLDBHandler.obtainMessage(MSG_SEND_LDB_INTENT, new LDBEventBundle(event, args));
        mLDBHandler.sendMessage(message);
    }

    @Override
    public synchronized void start() {
        // super.start comes first so getLooper, which waits until the thread has prepared its
        // looper, returns a usable one.
        super.start();
        if (mLDBHandler == null) {
            mLDBHandler = new Handler(getLooper(), this);
        }

    }
}

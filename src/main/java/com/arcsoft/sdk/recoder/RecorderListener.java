package com.arcsoft.sdk.recoder;

/**
 * Recording events: 257 max duration reached, 258 elapsed time, 259 max size reached, 260 size
 * written; 5xx/7xx report encoder stop/release failures.
 */
public interface RecorderListener {
    void onNotifyMessage(int msgId, Object ext);
}

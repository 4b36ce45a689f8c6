package com.arcsoft.libanimalavatarapi.api;

/**
 * Recording events: 257 max duration reached, 258 elapsed time, 259 max size reached, 260 size
 * written.
 */
public interface RecordingListener {
    void onRecordingListener(int msgID, Object ext);
}

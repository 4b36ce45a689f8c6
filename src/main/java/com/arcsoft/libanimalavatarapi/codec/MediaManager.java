package com.arcsoft.libanimalavatarapi.codec;

import com.arcsoft.libanimalavatarapi.api.RecordingListener;
import com.arcsoft.sdk.recoder.MediaEncoder;

/**
 * The recorder of the animal avatar: MediaEncoder with the screen orientation as the video's
 * rotation and events sent to a RecordingListener.
 */
public class MediaManager extends MediaEncoder {

    public MediaManager(String path, int videoWidth, int videoHeight, int imageOrientation, boolean mirror,
                        int screenOrientation, RecordingListener listener) {
        super(path, videoWidth, videoHeight, screenOrientation, mirror, 0,
                listener == null ? null : listener::onRecordingListener);
    }
}

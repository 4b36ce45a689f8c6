package com.arcsoft.libanimalavatarapi.api;

import java.nio.ByteBuffer;

/**
 * Receives a captured frame as RGBA, bottom row first, on a worker thread.
 */
public interface CaptureCallback {
    int GetCaptureResult(ByteBuffer buffer);
}

package com.lge.ime.humaninterface.inputview.content.camera;

/**
 * Holds no state; getFrame never completes normally.
 */
public class FrameSource {
    public Frame getFrame() {
        // always ends with a NullPointerException
        throw null;
    }
}

package com.arcsoft.sdk.recoder;

import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Raw frames waiting for an encoder, oldest first.
 */
public class FrameQueue extends LinkedBlockingQueue<ByteBuffer> {
}

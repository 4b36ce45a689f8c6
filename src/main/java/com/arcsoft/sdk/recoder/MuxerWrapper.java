package com.arcsoft.sdk.recoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * One MediaMuxer shared by several encoders. It starts once every expected track has been added
 * and stops when the last encoder stops it. Times are in microseconds.
 */
public class MuxerWrapper {
    private MediaMuxer mMuxer;
    private int mTrackCount;
    private int mAddedTracks;
    private int mStopCount;
    private boolean mStarted;
    private long mStartTime = -1;
    private long mCurrentTime;
    private long mSizeRecorded;

    public MuxerWrapper(String path, int trackCount) throws IOException {
        mMuxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        mTrackCount = trackCount;
    }

    public synchronized void setTrackCount(int trackCount) {
        mTrackCount = trackCount;
    }

    public synchronized void setOrientationHint(int degrees) {
        mMuxer.setOrientationHint(degrees);
    }

    public synchronized int addTrack(MediaFormat format) {
        mAddedTracks++;
        return mMuxer.addTrack(format);
    }

    public synchronized boolean isStarted() {
        return mStarted;
    }

    /** Starts the muxer when all tracks are in; the encoders that came first wait on this object. */
    public synchronized void startMuxer() {
        if (!mStarted && mAddedTracks >= mTrackCount) {
            mMuxer.start();
            mStarted = true;
            notifyAll();
        }
    }

    public synchronized void setStartTime(long timeUs) {
        if (mStartTime < 0 || timeUs < mStartTime) {
            mStartTime = timeUs;
        }
    }

    public synchronized void writeSampleData(int track, ByteBuffer buffer, MediaCodec.BufferInfo info) {
        if (mStarted) {
            mMuxer.writeSampleData(track, buffer, info);
            mSizeRecorded += info.size;
        }
    }

    public synchronized void setCurrentTime(long timeUs) {
        mCurrentTime = Math.max(mCurrentTime, timeUs);
    }

    public synchronized long getTimeElapsed() {
        return mStartTime < 0 ? 0 : Math.max(0, mCurrentTime - mStartTime);
    }

    public synchronized long getSizeRecorded() {
        return mSizeRecorded;
    }

    /** Each encoder calls this once; the file is finished by the last call. */
    public synchronized void stopMuxer() {
        if (++mStopCount < mTrackCount || mMuxer == null) {
            return;
        }
        try {
            if (mStarted) {
                mMuxer.stop();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        mMuxer.release();
        mMuxer = null;
        mStarted = false;
        notifyAll();
    }
}

/*
 * Ties the encoders to one MuxerWrapper. setEncoderCount and the init methods create the shared
 * muxer and the encoders, and startRecording sets them going. drawSurfaceWithTextureId feeds video
 * frames, pause and resume adjust timing, and stopRecording ends and releases everything. Video is
 * drawn and drained on the caller's thread, while the audio encoder runs its own capture thread;
 * both encoders share mPauseMonitor and the muxer. Initialise video before audio, so that a
 * missing microphone leaves a track count that still counts the video.
 */
package com.arcsoft.sdk.recoder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

import com.arcsoft.sdk.gl.EGLWrapper;
import com.arcsoft.sdk.gl.GLRender;
import com.arcsoft.sdk.util.LogUtil;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Records rendered textures (H.264 through the codec's input surface) and, when asked, microphone
 * sound (AAC) into one MP4 file. Frames are drawn on the caller's GL thread into an EGL window
 * surface that shares the caller's context; sound is read and encoded on its own thread.
 */
public class MediaEncoder {
    private static final String TAG = "Arc_MediaEncoder";
    private static final int FRAME_RATE = 30;
    private static final int SAMPLE_RATE = 44100;
    private final LogUtil mLog = new LogUtil(TAG);
    private final String mPath;
    private final int mWidth;
    private final int mHeight;
    private final int mDegree;
    private final boolean mMirror;
    private final RecorderListener mListener;
    private final Object mPauseMonitor = new Object();
    private MuxerWrapper mMuxer;
    private VideoEncoder mVideo;
    private AudioEncoder mAudio;
    private EGLWrapper mEgl;
    private GLRender mRender;
    /**
     * System.nanoTime() when the current pause began, or 0 when not paused; resumeRecording turns
     * it into the length of the pause.
     */
    private long mPauseStart;

    /** encodeType 0 is H.264; the recording is rotated by degree when played. */
    public MediaEncoder(String path, int width, int height, int degree, boolean mirror, int encodeType,
                        RecorderListener listener) {
        mPath = path;
        mWidth = width;
        mHeight = height;
        mDegree = degree;
        mMirror = mirror;
        mListener = listener;
    }

    /**
     * Only the first call creates the muxer, so trackCount counts only then and later calls return
     * the same one. A failed open is logged and returns null, which each caller checks. Creating
     * the muxer also sets the playback rotation from mDegree.
     */
    private MuxerWrapper muxer(int trackCount) {
        if (mMuxer == null) {
            try {
                mMuxer = new MuxerWrapper(mPath, trackCount);
                mMuxer.setOrientationHint(mDegree);
            } catch (IOException e) {
                mLog.e("muxer: " + e.getMessage());
            }
        }
        return mMuxer;
    }

    /** The number of tracks (encoders) the file will hold. */
    public void setEncoderCount(int count) {
        MuxerWrapper muxer = muxer(count);
        if (muxer != null) {
            // Needed when the muxer already exists, because muxer(count) ignores the count in that
            // case.
            muxer.setTrackCount(count);
        }
    }

    public void initVideoEncoderWithSharedContext(EGLContext sharedContext, int bitRate) {
        MuxerWrapper muxer = muxer(1);
        if (muxer == null) {
            return;
        }
        mVideo = new VideoEncoder(muxer, mPauseMonitor, mListener, mWidth, mHeight, bitRate);
        mVideo.prepare(mMirror, mDegree);
        // Only a working codec gets an EGL surface; without one, mEgl stays null and
        // drawSurfaceWithTextureId returns at once.
        if (mVideo.mEncoder != null) {
            mEgl = new EGLWrapper(sharedContext, mVideo.mInputSurface);
        }
    }

    /** Without a microphone the file is written with the video track only. */
    public void initAudioEncoder() {
        MuxerWrapper muxer = muxer(1);
        if (muxer == null) {
            return;
        }
        mAudio = new AudioEncoder(muxer, mPauseMonitor, mListener);
        mAudio.prepare(false);
        // Without audio the muxer must not wait for another track, so the count falls back to 1
        // with video or 0 without, e.g. 2 becomes 1.
        if (mAudio.mEncoder == null) {
            mAudio = null;
            if (mMuxer != null) {
                mMuxer.setTrackCount(mVideo != null ? 1 : 0);
            }
        }
    }

    public void startRecording() {
        if (mVideo != null) {
            mVideo.startRecording();
        }
        if (mAudio != null) {
            // The thread is started after the encoder's startRecording, and its loop exits as soon
            // as mIsRecording is false.
            mAudio.startRecording();
            mAudio.start();
        }
    }

    /** Draws one frame of the texture into the recording; the caller's GL state is restored. */
    public void drawSurfaceWithTextureId(int textureId) {
        if (mEgl == null || mVideo == null || mVideo.mIsRequestPause) {
            return;
        }
        // The caller's EGL display, surfaces and context are saved so they can be made current
        // again after drawing into the encoder's surface.
        EGLDisplay display = EGL14.eglGetCurrentDisplay();
        EGLSurface draw = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
        EGLSurface read = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
        EGLContext context = EGL14.eglGetCurrentContext();
        if (mEgl.makeCurrent()) {
            // Created lazily here so that its GL objects belong to the encoder's EGL context;
            // stopRecording makes that context current again to free them.
            if (mRender == null) {
                mRender = new GLRender();
                mRender.initRender(false);
                mRender.setMirror(mMirror);
            }
            GLES20.glViewport(0, 0, mWidth, mHeight);
            mRender.renderWithTextureId(textureId, true);
            // EGL takes nanoseconds while getPTSUs gives microseconds, e.g. 33,333 µs becomes
            // 33,333,000 ns.
            mEgl.setPresentationTime(mVideo.getPTSUs() * 1000L);
            mEgl.swapBuffers();
            // swapBuffers hands the frame to the codec, and this call drains the codec's output on
            // the same thread.
            mVideo.notifyNewFrameAvailable();
        }
        // If no context was current on entry, mEgl's context is left current.
        if (display != null && context != null) {
            EGL14.eglMakeCurrent(display, draw, read, context);
        }
    }

    public int pauseRecording() {
        // A second pause before a resume moves this start forward, so only the latest span is
        // added.
        mPauseStart = System.nanoTime();
        if (mVideo != null) {
            mVideo.pauseRecording();
        }
        if (mAudio != null) {
            mAudio.pauseRecording();
        }
        return 0;
    }

    public int resumeRecording() {
        // A resume with no pending pause adds no time, and resetting to 0 keeps a repeated resume
        // from adding the same span twice.
        if (mPauseStart != 0) {
            long paused = System.nanoTime() - mPauseStart;
            mPauseStart = 0;
            // Each encoder gets the same paused span in nanoseconds, e.g. a 2 s pause adds
            // 2,000,000,000.
            for (BaseEncoder e : new BaseEncoder[] {mVideo, mAudio}) {
                if (e != null) {
                    e.mTotalPauseTimePassed += paused;
                }
            }
        }
        if (mVideo != null) {
            mVideo.resumeRecording();
        }
        if (mAudio != null) {
            mAudio.resumeRecording();
        }
        return 0;
    }

    /** Ends both streams, finishes the file and frees the codecs and the EGL surface. */
    public void stopRecording() {
        // The audio thread sends its own end of stream and drains itself, so it is given up to 2 s
        // to finish before its codec is released.
        if (mAudio != null) {
            mAudio.stopRecording();
            try {
                mAudio.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            mAudio.release(true);
            mAudio = null;
        }
        if (mVideo != null) {
            mVideo.stopRecording();
            // Surface input ends with signalEndOfInputStream instead of an empty buffer, and the
            // last drain runs here with mIsEOS set.
            if (mVideo.mEncoder != null) {
                mVideo.mEncoder.signalEndOfInputStream();
                mVideo.mIsEOS = true;
                mVideo.drain();
            }
            mVideo.release(false);
            mVideo = null;
        }
        // Freeing mRender needs the encoder's context current, so the caller's EGL state is saved
        // and put back around it.
        EGLDisplay display = EGL14.eglGetCurrentDisplay();
        EGLSurface draw = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
        EGLSurface read = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
        EGLContext context = EGL14.eglGetCurrentContext();
        if (mRender != null && mEgl != null && mEgl.makeCurrent()) {
            mRender.unInitRender();
        }
        mRender = null;
        if (mEgl != null) {
            mEgl.release();
            mEgl = null;
        }
        if (display != null && context != null) {
            EGL14.eglMakeCurrent(display, draw, read, context);
        }
        // Dropping the reference means a later init call opens a new muxer on the same path.
        mMuxer = null;
    }

    /** Microseconds of recording written so far. */
    public long getMuxerTimeElapsed() {
        return mMuxer != null ? mMuxer.getTimeElapsed() : 0;
    }

    /** Bytes written to the file so far. */
    public long getMuxerSizeRecorded() {
        return mMuxer != null ? mMuxer.getSizeRecorded() : 0;
    }

    private static class VideoEncoder extends BaseEncoder {
        private final int width;
        private final int height;
        private final int bitRate;
        android.view.Surface mInputSurface;

        VideoEncoder(MuxerWrapper muxer, Object pauseMonitor, RecorderListener listener,
                     int width, int height, int bitRate) {
            super(muxer, pauseMonitor, listener);
            this.width = width;
            this.height = height;
            this.bitRate = bitRate;
        }

        @Override
        public void prepare(boolean needTemporal) {
            prepare(false, 0);
        }

        @Override
        public void prepare(boolean mirror, int rotation) {
            MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
            // The surface colour format means input arrives through createInputSurface, not
            // through byte buffers.
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            try {
                mEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
                mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                // MediaCodec requires the input surface to be created between configure and start.
                mInputSurface = mEncoder.createInputSurface();
                mEncoder.start();
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure releases the codec and leaves mEncoder null, which MediaEncoder
                // checks before using it.
                if (mEncoder != null) {
                    mEncoder.release();
                }
                mEncoder = null;
            }
        }

        @Override
        public void notifyNewFrameAvailable() {
            drain();
        }
    }

    /** Reads 16-bit mono PCM from the microphone on its own thread and encodes it. */
    private static class AudioEncoder extends BaseEncoder {
        private AudioRecord record;
        private int bufferSize;
        private Thread thread;

        AudioEncoder(MuxerWrapper muxer, Object pauseMonitor, RecorderListener listener) {
            super(muxer, pauseMonitor, listener);
        }

        @Override
        public void prepare(boolean needTemporal) {
            try {
                // Buffer size in bytes, at least 2048, which is 1024 16-bit mono samples or about
                // 23 ms at 44100 Hz; AudioRecord gets twice that to absorb delays between reads.
                bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT), 2048);
                record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize * 2);
                if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                    throw new IllegalStateException("microphone unavailable");
                }
                MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, SAMPLE_RATE, 1);
                format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                format.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
                // Each read is at most bufferSize bytes, so one read fits in one codec input.
                format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, bufferSize);
                mEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
                mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                mEncoder.start();
            } catch (Exception | LinkageError e) {
                e.printStackTrace();
                if (record != null) {
                    record.release();
                    record = null;
                }
                if (mEncoder != null) {
                    mEncoder.release();
                }
                mEncoder = null;
            }
        }

        @Override
        public void prepare(boolean mirror, int rotation) {
            prepare(false);
        }

        @Override
        public void notifyNewFrameAvailable() {
            drain();
        }

        void start() {
            thread = new Thread(this::capture, "Arc_AudioEncoder");
            thread.start();
        }

        void join(long millis) throws InterruptedException {
            if (thread != null) {
                thread.join(millis);
            }
        }

        private void capture() {
            // AudioRecord.read into a ByteBuffer needs a direct buffer.
            ByteBuffer pcm = ByteBuffer.allocateDirect(bufferSize);
            record.startRecording();
            while (mIsRecording && !mIsRequestStop) {
                pcm.clear();
                int read = record.read(pcm, bufferSize);
                // Reads go on while paused so the microphone keeps being drained, but that sound
                // is dropped.
                if (read > 0 && !mIsRequestPause) {
                    pcm.limit(read);
                    encode(pcm, getPTSUs());
                    notifyNewFrameAvailable();
                }
            }
            record.stop();
            record.release();
            // A null buffer follows the last read, then mIsEOS is set and drain runs once more,
            // finishing the track on this thread.
            encode(null, getPTSUs());
            mIsEOS = true;
            drain();
        }
    }
}

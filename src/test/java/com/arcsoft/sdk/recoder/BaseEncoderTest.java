/*
 * Tests BaseEncoder through an anonymous subclass whose abstract methods do nothing. The first
 * test checks how getPTSUs takes paused time out of timestamps and checks roundUpPowOf2. The
 * second follows the recording flags through startRecording, stopRecording and release(false), and
 * confirms the listener is never called.
 */
package com.arcsoft.sdk.recoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The encoder base stamps output with a clock that leaves out paused time. */
@RunWith(RobolectricTestRunner.class)
public class BaseEncoderTest {

    private static BaseEncoder encoder(RecorderListener listener) {
        // The subclass is built with a null first argument, a fresh lock object and the given
        // listener.
        return new BaseEncoder(null, new Object(), listener) {
            @Override
            public void prepare(boolean needTemporal) {
            }

            @Override
            public void prepare(boolean mirror, int rotation) {
            }

            @Override
            public void notifyNewFrameAvailable() {
            }
        };
    }

    @Test
    public void timestampsLeaveOutPausedTime() {
        BaseEncoder encoder = encoder(null);
        long before = encoder.getPTSUs();

        // A queued pause length (ns) is subtracted from the clock once; then the total applies.
        encoder.mPauseTimeQueue.add(5_000_000_000L);
        encoder.mTotalPauseTimePassed = 2_000_000_000L;
        // The queued 5,000,000,000 ns comes out as about 5,000,000 µs, and 4,900,000 leaves 0.1 s
        // for clock drift between calls.
        long paused = encoder.getPTSUs();
        long afterwards = encoder.getPTSUs();
        assertTrue(before - paused >= 4_900_000L);
        // Only the 2 s total applies now: (now − 2,000,000) − (now − 5,000,000) = 3,000,000 µs,
        // less the same tolerance.
        assertTrue(afterwards - paused >= 2_900_000L);

        // Rounds up to the next power of two, and 0 gives 1.
        assertEquals(8, encoder.roundUpPowOf2(5));
        assertEquals(1, encoder.roundUpPowOf2(0));
    }

    @Test
    public void recordingStateFollowsStartStopAndRelease() {
        List<Integer> messages = new ArrayList<>();
        BaseEncoder encoder = encoder((id, ext) -> messages.add(id));
        encoder.startRecording();
        assertTrue(encoder.mIsRecording);
        encoder.stopRecording();
        assertTrue(encoder.mIsRequestStop);
        // release(false) clears mIsRecording and marks end of stream.
        encoder.release(false);
        assertEquals(false, encoder.mIsRecording);
        assertTrue(encoder.mIsEOS);
        assertEquals("No Encoder", encoder.getEncoderType());
        // None of these steps sends a message to the listener.
        assertEquals(0, messages.size());
    }
}

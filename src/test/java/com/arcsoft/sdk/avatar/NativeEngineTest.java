package com.arcsoft.sdk.avatar;

import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * L4: FaceDetectJni and GifMakerImp load the native human-avatar libraries when their class is
 * initialised. Those libraries can't be had on a JVM, so creating either fails with a linkage error
 * before any of their work starts, as the code leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeEngineTest {

    @Test
    public void faceDetectorNeedsTheNativeLibraries() {
        assertThrows(LinkageError.class, FaceDetectJni::new);
    }

    @Test
    public void gifMakerNeedsTheNativeLibraries() {
        assertThrows(LinkageError.class, GifMakerImp::new);
    }
}

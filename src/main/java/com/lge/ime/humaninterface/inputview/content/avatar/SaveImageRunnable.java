/*
 * Sends a saved image file to the current editor as a content URI with type image/jpg. The
 * controller's context is cast to InputMethodService, so any other context type throws
 * ClassCastException.
 */
package com.lge.ime.humaninterface.inputview.content.avatar;

import android.inputmethodservice.InputMethodService;

import com.lge.ime.util.ImageKeyboardUtils;

import java.io.File;

class SaveImageRunnable implements Runnable {
    final AniStickerController recorder;
    final File file;

    SaveImageRunnable(AniStickerController recorder, File file) {
        this.recorder = recorder;
        this.file = file;
    }

    @Override
    public void run() {
        ImageKeyboardUtils.sendImageToCurrentEditor((InputMethodService) recorder.context, ImageKeyboardUtils.getFileUri(file), "image/jpg");
    }
}

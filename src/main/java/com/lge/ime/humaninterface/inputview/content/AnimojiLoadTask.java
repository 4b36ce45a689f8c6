package com.lge.ime.humaninterface.inputview.content;

import android.os.AsyncTask;

import com.lge.ime.humaninterface.inputview.content.avatar.AniStickerController;

/**
 * Started by AnimojiPanel.release(): closes the camera and unloads both avatar engines off the UI
 * thread, then drops the panel's recorder.
 */
class AnimojiLoadTask extends AsyncTask<Void, Void, Void> {
    final AnimojiPanel owner;

    AnimojiLoadTask(AnimojiPanel owner) {
        this.owner = owner;
    }

    @Override
    protected Void doInBackground(Void... unused) {
        AniStickerController recorder = owner.getAnimojiRecorder();
        if (recorder != null) {
            recorder.release();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        owner.animojiRecorder = null;
    }
}

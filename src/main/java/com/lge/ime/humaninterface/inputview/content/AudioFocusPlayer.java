/*
 * Wraps a MediaPlayer that follows audio focus: it starts on focus gain and pauses on any other
 * change if playing. After release the player is null, and later focus callbacks are ignored.
 */
package com.lge.ime.humaninterface.inputview.content;

import android.media.AudioManager;
import android.media.MediaPlayer;

public class AudioFocusPlayer implements AudioManager.OnAudioFocusChangeListener {
    private MediaPlayer player = new MediaPlayer();

    public void release() {
        if (player != null) {
            player.release();
        }
        player = null;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (player == null) {
            return;
        }

        final int state = focusChange;
        switch (state) {
            case AudioManager.AUDIOFOCUS_GAIN:
                player.start();
                break;
            default:
                if (player.isPlaying()) {
                    player.pause();
                }
                break;

        }
    }
}

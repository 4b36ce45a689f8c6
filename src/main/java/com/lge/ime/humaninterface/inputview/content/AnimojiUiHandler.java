/*
 * Runs AnimojiPanel's recording state machine on the main looper. Each message reads and writes
 * the panel's fields (playbackState, countDownTimer, progress bar, time text, video view)
 * directly. Starting moves the state to recording. A stop message, from the user or from the
 * countdown's end, moves it to recorded, and playing a sticker moves it to playing. Every message
 * is dropped while the panel has no recorder.
 */
package com.lge.ime.humaninterface.inputview.content;

import android.inputmethodservice.InputMethodService;
import android.media.AudioManager;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lge.ime.humaninterface.inputview.content.avatar.AniStickerController;
import com.lge.ime.util.ImageKeyboardUtils;

import java.util.Locale;

/**
 * Runs AnimojiPanel's recording steps on the main thread: 1 start recording (with the countdown
 * that stops it at the limit), 2 stop recording, 3 play the recorded sticker, 6 send it to the
 * editor, and 5 (from MainFrame) ends a recording in progress.
 */
class AnimojiUiHandler extends Handler {
    /**
     * Codes not listed in the switch fall out of it and do nothing.
     */
    private static final int MSG_START_RECORDING = 1;
    private static final int MSG_STOP_RECORDING = 2;
    private static final int MSG_PLAY = 3;
    private static final int MSG_NOTIFY = 5;
    private static final int MSG_SEND = 6;
    /**
     * Written to owner.playbackState through setRecordState; stop and notify read it back as a
     * guard.
     */
    private static final int STATE_READY = 0;
    private static final int STATE_RECORDING = 1;
    private static final int STATE_RECORDED = 2;
    private static final int STATE_PLAYING = 3;

    final AnimojiPanel owner;

    AnimojiUiHandler(AnimojiPanel owner) {
        // Bound to the main looper, so the timer, the view updates and sending run on the UI
        // thread, whichever thread posts the message.
        super(Looper.getMainLooper());
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // Fetched for each message; when it is null the message is dropped, including the stop
        // sent by the timer.
        AniStickerController recorder = owner.getAnimojiRecorder();
        if (recorder == null) {
            return;
        }
        switch (msg.what) {
            case MSG_START_RECORDING:
                startRecording(recorder);
                break;
            case MSG_NOTIFY:
                // Only a recording in progress is ended; in any other state the message is
                // ignored.
                if (owner.playbackState != STATE_RECORDING) {
                    break;
                }
                // fall through: a recording in progress is ended
            case MSG_STOP_RECORDING:
                stopRecording(recorder);
                break;
            case MSG_PLAY:
                play(recorder.getStickerUri());
                break;
            case MSG_SEND:
                Uri uri = recorder.getStickerUri();
                // Nothing is sent when there is no recorded sticker or the panel has no service.
                if (uri != null && owner.getInputMethodService() != null) {
                    ImageKeyboardUtils.sendImageToCurrentEditor(owner.getInputMethodService(), uri, "video/mp4");
                }
                break;
        }
    }

    private void startRecording(AniStickerController recorder) {
        recorder.startRecording();
        owner.setRecordState(STATE_RECORDING);
        // Any earlier countdown is cancelled before a new one is stored, so only one timer updates
        // the time.
        cancelTimer();
        final int max = owner.recordingTimeMax;
        // Limit in seconds plus recordingTimeMagicNumber milliseconds; a limit of 10 with 0 added
        // gives 10000 ms.
        final long limitMs = owner.recordingTimeLimit * 1000L + owner.recordingTimeMagicNumber;
        owner.currentRecordingTime = 0;
        if (owner.progressBar != null) {
            owner.progressBar.setMax(max);
            owner.progressBar.setProgress(0);
        }
        showTime(0);
        // Ticks each second; being created on the main thread, its callbacks run there too.
        owner.countDownTimer = new CountDownTimer(limitMs, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Elapsed time rounded to the nearest second: with limitMs 10000, a tick at
                // millisUntilFinished 8980 gives (1020 + 500) / 1000 = 1.
                int seconds = (int) ((limitMs - millisUntilFinished + 500) / 1000);
                owner.currentRecordingTime = seconds;
                showTime(seconds);
            }

            @Override
            public void onFinish() {
                // The last display shows recordingTimeMax, not the computed elapsed seconds.
                showTime(max);
                // Goes back through handleMessage, so the recorder is fetched again and the state
                // guard in stopRecording applies.
                sendEmptyMessage(MSG_STOP_RECORDING);
            }
        }.start();
    }

    private void stopRecording(AniStickerController recorder) {
        // A second stop, such as the user's stop followed by the timer's, is ignored.
        if (owner.playbackState != STATE_RECORDING) {
            return;
        }
        cancelTimer();
        recorder.stopRecording();
        owner.setRecordState(STATE_RECORDED);
    }

    private void play(Uri uri) {
        if (uri == null || owner.videoView == null) {
            return;
        }
        // When focus is refused, the state stays recorded and nothing plays.
        if (owner.requestAudioFocus() == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            return;
        }
        owner.setRecordState(STATE_PLAYING);
        owner.videoView.setVideoURI(uri);
        owner.videoView.start();
    }

    private void showTime(int seconds) {
        if (owner.recordTimeText != null) {
            // Zero-padded minutes and seconds: 75 seconds shows 01:15; Locale.US keeps ASCII
            // digits.
            owner.recordTimeText.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
        }
        if (owner.progressBar != null) {
            // Counts in seconds against the maximum set when recording starts.
            owner.progressBar.setProgress(seconds);
        }
    }

    private void cancelTimer() {
        if (owner.countDownTimer != null) {
            // Cleared so that a later cancel finds no timer to stop.
            owner.countDownTimer.cancel();
            owner.countDownTimer = null;
        }
    }
}

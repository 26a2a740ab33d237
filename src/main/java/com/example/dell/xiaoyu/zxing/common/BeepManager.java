/*
 * Holds one ToneGenerator on the music stream and uses it to play a 200 ms beep. prepare makes the
 * generator only while the ringer is in normal mode or the audio service is missing, and playBeep
 * uses it. The methods are synchronized so the three can be called from different threads; close
 * releases the generator, and a later prepare makes a new one.
 */
package com.example.dell.xiaoyu.zxing.common;

import android.app.Activity;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.util.Log;

/**
 * Plays a short beep when a code is read; silent while the ringer is not in normal mode.
 */
public final class BeepManager {

    private static final String TAG = "BeepManager";

    private final Activity activity;
    private ToneGenerator toneGenerator;

    public BeepManager(Activity activity) {
        this.activity = activity;
    }

    public synchronized void prepare() {
        AudioManager audioManager = (AudioManager) activity.getSystemService(Activity.AUDIO_SERVICE);
        // A missing AudioManager counts as normal mode, so the beep is then prepared.
        boolean playBeep = audioManager == null || audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
        if (playBeep && toneGenerator == null) {
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            try {
                // Volume 80 is on ToneGenerator's 0 to 100 scale. If creation fails, the field
                // stays null and playBeep stays silent.
                toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
            } catch (RuntimeException e) {
                Log.w(TAG, "no tone generator", e);
            }
        }
    }

    /**
     * Does nothing until prepare has succeeded, and again after close.
     */
    public synchronized void playBeep() {
        if (toneGenerator != null) {
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 200);
        }
    }

    public synchronized void close() {
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
    }
}

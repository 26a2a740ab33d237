// Stand-in for the iFlytek MSC SDK's SpeechSynthesizer (speech synthesis service and speaker, not
// on Maven Central): prints each text it is asked to speak to stdout ("speech: ...", as the server
// stand-in logs), keeps the last for a test (lastSpoken()), and reports onCompleted(null) on the main
// thread. Parameters are accepted and ignored.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechSynthesizer {
    private static volatile String spoken;
    private final Handler main = new Handler(Looper.getMainLooper());

    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener initListener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (initListener != null) synthesizer.main.post(() -> initListener.onInit(ErrorCode.SUCCESS));
        return synthesizer;
    }

    public boolean setParameter(String key, String value) {
        return true;
    }

    /** The text last given to startSpeaking, or null. */
    public static String lastSpoken() {
        return spoken;
    }

    public int startSpeaking(String text, final SynthesizerListener listener) {
        spoken = text;
        System.out.println("speech: " + text);
        main.post(() -> listener.onCompleted(null));
        return ErrorCode.SUCCESS;
    }

    public void stopSpeaking() {
        main.removeCallbacksAndMessages(null);
    }

    public boolean destroy() {
        stopSpeaking();
        return true;
    }
}

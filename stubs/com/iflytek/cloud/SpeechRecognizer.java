// Stand-in for the iFlytek MSC SDK's SpeechRecognizer (speech recognition service and microphone,
// not on Maven Central). Nothing is recorded: what was "heard" is the text of the system property
// iflytek.heard, or else the UTF-8 text of the file that the system property iflytek.heard.file
// names, read (and trimmed) when stopListening() ends the session. Callbacks run on the main
// thread: startListening -> onBeginOfSpeech; stopListening -> onEndOfSpeech, then
// onResult(result, isLast = true) with the JSON {"sn":1,"ls":true,"bg":0,"ed":0,"ws":[{"bg":0,
// "cw":[{"sc":0,"w":"<heard text>"}]}]}, or onError (ErrorCode.MSP_ERROR_NO_DATA) when nothing was
// heard. cancel() ends the session with no more callbacks. Parameters are accepted and ignored.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class SpeechRecognizer {
    private final Handler main = new Handler(Looper.getMainLooper());
    private RecognizerListener listener;

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener initListener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (initListener != null) recognizer.main.post(() -> initListener.onInit(ErrorCode.SUCCESS));
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startListening(RecognizerListener listener) {
        cancel();
        this.listener = listener;
        session(listener::onBeginOfSpeech);
        return ErrorCode.SUCCESS;
    }

    public void stopListening() {
        final RecognizerListener listener = this.listener;
        if (listener == null) return;
        this.listener = null;
        final String heard = heard();
        session(() -> {
            listener.onEndOfSpeech();
            if (heard.isEmpty()) {
                listener.onError(new SpeechError(ErrorCode.MSP_ERROR_NO_DATA, "您好像没有说话哦"));
            } else {
                listener.onResult(new RecognizerResult(result(heard)), true);
            }
        });
    }

    public void cancel() {
        listener = null;
        main.removeCallbacksAndMessages(this);
    }

    public boolean destroy() {
        cancel();
        return true;
    }

    /** Posts a callback of the current session; cancel() removes those not yet run. */
    private void session(Runnable callback) {
        main.postAtTime(callback, this, SystemClock.uptimeMillis());
    }

    private static String heard() {
        String heard = System.getProperty("iflytek.heard");
        String file = System.getProperty("iflytek.heard.file");
        if (heard == null && file != null) {
            try {
                heard = new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8);
            } catch (IOException e) {
                heard = null;
            }
        }
        return heard == null ? "" : heard.trim();
    }

    private static String result(String heard) {
        try {
            JSONObject word = new JSONObject().put("sc", 0).put("w", heard);
            JSONObject ws = new JSONObject().put("bg", 0).put("cw", new JSONArray().put(word));
            return new JSONObject().put("sn", 1).put("ls", true).put("bg", 0).put("ed", 0)
                    .put("ws", new JSONArray().put(ws)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}

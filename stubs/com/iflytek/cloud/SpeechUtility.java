// Stand-in for the iFlytek MSC SDK's SpeechUtility (speech service, not on Maven Central): no
// service to sign in to; see SpeechRecognizer for what the stand-in engines do.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}

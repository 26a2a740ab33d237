// Stand-in for the iFlytek MSC SDK's InitListener (see SpeechRecognizer).
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}

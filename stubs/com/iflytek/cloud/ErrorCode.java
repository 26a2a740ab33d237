// Stand-in for the iFlytek MSC SDK's ErrorCode (see SpeechRecognizer).
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
    /** Nothing was heard. */
    public static final int MSP_ERROR_NO_DATA = 10118;
}

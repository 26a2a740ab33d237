package com.example.dell.xiaoyu.ui.other;

import android.util.Base64;

public class Base64Util {

    /** Base64 without line breaks, for a form field. */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}

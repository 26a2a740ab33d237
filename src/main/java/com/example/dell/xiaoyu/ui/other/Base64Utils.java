package com.example.dell.xiaoyu.ui.other;

import android.util.Base64;

public class Base64Utils {

    /** Base64 without line breaks, for a form field. */
    public static String encodeToString(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}

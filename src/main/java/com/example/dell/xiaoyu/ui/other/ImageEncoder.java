package com.example.dell.xiaoyu.ui.other;

import android.util.Base64;

public class ImageEncoder {

    /** An image file's bytes as Base64 without line breaks, for a form field. */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}

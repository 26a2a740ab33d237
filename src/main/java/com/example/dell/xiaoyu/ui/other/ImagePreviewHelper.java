package com.example.dell.xiaoyu.ui.other;

import android.content.Context;

/**
 * An image shown full screen on black; a tap closes it.
 */
public class ImagePreviewHelper extends ImagePreview {

    public ImagePreviewHelper(Context context, String url) {
        super(context, url);
    }
}

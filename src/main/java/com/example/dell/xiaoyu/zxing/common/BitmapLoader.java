package com.example.dell.xiaoyu.zxing.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Loads a photo scaled down by a power of two until neither side exceeds MAX_SIDE pixels, so that
 * the copy saved over it stays small enough to upload.
 */
public class BitmapLoader {

    private static final int MAX_SIDE = 1280;

    /** Returns null when the file is not an image. */
    public static Bitmap loadBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}

/*
 * Saves bitmaps as JPEG files and reads an image file's dimensions without loading its pixels.
 */
package com.example.dell.xiaoyu.ui.other;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapUtil {

    public static void saveBitmap(String path, Bitmap bitmap) {
        saveBitmap(bitmap, new File(path));
    }

    /** Writes the bitmap as JPEG (quality 90), replacing the file. */
    public static void saveBitmap(Bitmap bitmap, File file) {
        OutputStream out = null;
        try {
            // FileOutputStream creates or truncates the file. An open or write failure is printed
            // and swallowed, so the method returns normally either way.
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** {width, height} of the image file, read without decoding it. */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // When the file is missing or cannot be decoded, BitmapFactory leaves outWidth and
        // outHeight at -1, so the array is {-1, -1}.
        return new int[]{options.outWidth, options.outHeight};
    }
}

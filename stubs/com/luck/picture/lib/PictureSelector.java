// Stand-in for PictureSelector (com.luck.picture.lib; Maven Central serves it only on androidx):
// create(activity).openGallery(PictureConfig.TYPE_IMAGE).maxSelectNum(n).enableCrop(true)
// .forResult(PictureConfig.CHOOSE_REQUEST) asks the system's image picker; in onActivityResult,
// obtainMultipleResult(data) turns the picked images (data's clip data or uri, at most n) into
// LocalMedia. With crop enabled each image is cut to its centre square, written as a JPEG to the
// cache dir, and comes back cut with that file as its cut path; otherwise it comes back uncut.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PictureSelector {
    private static Context context;
    private static int maxSelectNum;
    private static boolean enableCrop;
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /** Only images are offered, whatever the type. */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity);
    }

    static void pending(Activity activity, int max, boolean crop) {
        context = activity.getApplicationContext();
        maxSelectNum = max;
        enableCrop = crop;
    }

    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data != null && data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                uris.add(data.getClipData().getItemAt(i).getUri());
            }
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        }
        List<LocalMedia> media = new ArrayList<>();
        for (Uri uri : uris.subList(0, Math.min(uris.size(), maxSelectNum))) {
            media.add(new LocalMedia(enableCrop ? cut(uri, media.size()) : null));
        }
        return media;
    }

    /** The centre square of the image as a JPEG in the cache dir, or null if it can't be read. */
    private static String cut(Uri uri, int index) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            Bitmap image = BitmapFactory.decodeStream(in);
            if (image == null) return null;
            int side = Math.min(image.getWidth(), image.getHeight());
            Bitmap square = Bitmap.createBitmap(image, (image.getWidth() - side) / 2, (image.getHeight() - side) / 2, side, side);
            File file = new File(context.getCacheDir(), "cut_" + System.currentTimeMillis() + "_" + index + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                square.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}

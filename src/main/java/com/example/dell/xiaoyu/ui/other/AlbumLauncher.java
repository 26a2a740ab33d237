package com.example.dell.xiaoyu.ui.other;

import android.app.Activity;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;

/**
 * Opens the album for images, cut, with the result under request code 188
 * (PictureConfig.CHOOSE_REQUEST); PictureSelector.obtainMultipleResult reads it.
 */
public class AlbumLauncher {

    /** One image. */
    public static void open(Activity activity) {
        openAlbum(activity, 1);
    }

    /** Up to maxCount images. */
    public static void openAlbum(Activity activity, int maxCount) {
        PictureSelector.create(activity)
                .openGallery(PictureConfig.TYPE_IMAGE)
                .maxSelectNum(maxCount)
                .enableCrop(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }
}

// Stand-in for PictureSelector's PictureSelectionModel: what to pick; forResult opens the
// system's image picker (ACTION_GET_CONTENT, image/*) for the activity's result.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

public class PictureSelectionModel {
    private final Activity activity;
    private int maxSelectNum = 9;
    private boolean enableCrop;

    PictureSelectionModel(Activity activity) {
        this.activity = activity;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enableCrop) {
        this.enableCrop = enableCrop;
        return this;
    }

    /**
     * Opens the system's picker, not the library's own gallery; any crop is an automatic centre
     * square, with no crop screen.
     */
    public void forResult(int requestCode) {
        PictureSelector.pending(activity, maxSelectNum, enableCrop);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectNum > 1);
        activity.startActivityForResult(intent, requestCode);
    }
}

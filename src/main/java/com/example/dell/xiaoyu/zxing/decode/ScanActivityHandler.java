/*
 * Connects ScanAndTakePicAC's scan mode to the shared scan loop. Results go to the activity's
 * handleDecode, and its viewfinder is refreshed whenever scanning restarts. quitSynchronously
 * stops only decoding, so the camera preview the photo mode uses keeps running.
 */
package com.example.dell.xiaoyu.zxing.decode;

import android.graphics.Bitmap;

import com.example.dell.xiaoyu.ui.Activity.article.ScanAndTakePicAC;
import com.example.dell.xiaoyu.zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;

import java.util.Collection;
import java.util.Map;

/**
 * ScanAndTakePicAC's scan mode. The preview keeps running after quitSynchronously, since the photo
 * mode uses it.
 */
public final class ScanActivityHandler extends DecodeStateHandler {

    private final ScanAndTakePicAC activity;

    public ScanActivityHandler(ScanAndTakePicAC activity, Collection<BarcodeFormat> decodeFormats,
                               Map<DecodeHintType, ?> baseHints, String characterSet,
                               CameraManager cameraManager) {
        super(decodeFormats, baseHints, characterSet, cameraManager);
        this.activity = activity;
        // onRestart ran inside the superclass constructor while activity was still null, so the
        // first refresh is done here.
        activity.refreshViewfinder();
    }

    @Override
    void onDecoded(Result rawResult, Bitmap barcode, float scaleFactor) {
        // The bitmap passed on is always null and the scale 1.0.
        activity.handleDecode(rawResult, barcode, scaleFactor);
    }

    @Override
    void onRestart() {
        // activity is null only while the superclass constructor is still running.
        if (activity != null) {
            activity.refreshViewfinder();
        }
    }

    public void quitSynchronously() {
        // Returns once the decode thread has ended, or after at most 500 ms.
        stopDecoding();
    }
}

/*
 * Connects CaptureActivity to the shared scan loop. The superclass constructor starts the decode
 * thread and the camera preview. This class forwards each decoded result to the activity and
 * redraws its viewfinder when scanning restarts, and quit stops decoding without touching the
 * camera.
 */
package com.example.dell.xiaoyu.zxing.decode;

import android.graphics.Bitmap;

import com.example.dell.xiaoyu.ui.Activity.scan.CaptureActivity;
import com.example.dell.xiaoyu.zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;

import java.util.Collection;
import java.util.Map;

/**
 * CaptureActivity's scan loop. Starts the preview and decoding when built; restart_preview scans
 * again after a result.
 */
public final class CaptureActivityHandler extends DecodeStateHandler {

    private final CaptureActivity activity;

    public CaptureActivityHandler(CaptureActivity activity, Collection<BarcodeFormat> decodeFormats,
                                  Map<DecodeHintType, ?> baseHints, String characterSet,
                                  CameraManager cameraManager) {
        super(decodeFormats, baseHints, characterSet, cameraManager);
        this.activity = activity;
        // onRestart already ran inside the superclass constructor while activity was still null,
        // so it skipped the draw; the viewfinder is drawn here instead.
        activity.drawViewfinder();
    }

    @Override
    void onDecoded(Result rawResult, Bitmap barcode, float scaleFactor) {
        // DecodeStateHandler always passes a null bitmap and a scale of 1.0.
        activity.handleDecode(rawResult, barcode, scaleFactor);
    }

    @Override
    void onRestart() {
        // activity is null only while the superclass constructor is still running.
        if (activity != null) {
            activity.drawViewfinder();
        }
    }

    /** Stops decoding; the activity stops the preview itself. */
    public void quit() {
        // Blocks for up to half a second while the decode thread ends.
        stopDecoding();
    }
}

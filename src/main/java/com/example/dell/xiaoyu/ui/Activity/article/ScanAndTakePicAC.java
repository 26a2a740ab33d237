/*
 * Runs a camera screen that can take a photo, pick an image from the album, or scan a barcode, and
 * hands the result back to the caller with setResult before finishing. A radio group switches
 * between two photo modes, which differ only in regMode, and scan mode, which creates a
 * ScanActivityHandler that drives decoding through the same CameraManager. The camera driver is
 * opened when the preview surface is created and closed when it is destroyed and again in
 * onDestroy. A photo stops the preview, shows the loading dialog, and is rotated and written to a
 * JPEG on a background thread, and the caller gets its path with type "1".
 */
package com.example.dell.xiaoyu.ui.Activity.article;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.other.AlbumLauncher;
import com.example.dell.xiaoyu.ui.other.BitmapUtil;
import com.example.dell.xiaoyu.ui.other.LoadingDialog;
import com.example.dell.xiaoyu.zxing.camera.CameraManager;
import com.example.dell.xiaoyu.zxing.common.IntentSource;
import com.example.dell.xiaoyu.zxing.decode.ScanActivityHandler;
import com.example.dell.xiaoyu.zxing.view.ViewfinderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Implementing SurfaceHolder.Callback ties the camera's lifetime to the preview surface rather
 * than to the activity's own lifecycle callbacks.
 */
public class ScanAndTakePicAC extends BaseActivity implements SurfaceHolder.Callback {

    @BindView(R.id.photo_surface)
    SurfaceView mPhotoSurfaceView;
    @BindView(R.id.capture_viewfinder_view)
    ViewfinderView viewfinderView;
    @BindView(R.id.scan_img_back)
    ImageButton scanImgBack;
    @BindView(R.id.scan_take)
    ImageView scanTake;
    @BindView(R.id.scan_rg)
    RadioGroup scanRg;
    @BindView(R.id.scan_album)
    ImageView scanAlbum;

    @BindView(R.id.scan_flash_light)
    TextView scanFlashLight;

    private LoadingDialog loadingDialog;

    private CameraManager cameraManager;

    private static String logTag = "ScanBarZBarActivity";

    /**
     * Set by the radio group: false for the plain photo button and true for the reg button. It is
     * returned as the boolean extra "flag" with a taken photo, so the caller can tell the two
     * photo modes apart.
     */
    private boolean regMode = false;
    /**
     * Non-null only while scan mode is active. showScanMode creates it, and showTakePhotoMode and
     * onDestroy quit it and set it back to null.
     */
    private ScanActivityHandler scanHandler;

    private IntentSource intentSource;
    private String characterSet;

    /**
     * Formats, hints and character set are passed unchanged to ScanActivityHandler. initViews sets
     * formats and character set to null, and decodeHints is never assigned, so the handler
     * receives null for all three.
     */
    private Collection<BarcodeFormat> decodeFormats;
    private Map<DecodeHintType, ?> decodeHints;
    private SurfaceHolder surfaceHolder;

    /**
     * Requested torch state. It is flipped before the camera call in onViewClicked, and onDestroy
     * checks it to turn the light off.
     */
    private boolean flashOn = false;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_take;
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void initViews() {

        loadingDialog = new LoadingDialog(this, "加载中");


        scanRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    // 拍照
                    case R.id.scan_rb_photo:
                        regMode = false;
                        showTakePhotoMode();
                        break;
                    // Shows the same photo UI as the plain photo button; only regMode differs.
                    case R.id.scan_rb_reg:
                        regMode = true;
                        showTakePhotoMode();
                        break;
                    // 扫描
                    case R.id.scan_rb_scan:
                        showScanMode();

                        break;
                    default:
                        break;
                }
            }
        });

        // This one CameraManager serves the preview, the viewfinder overlay, capture, the flash
        // and the scan handler.
        cameraManager = new CameraManager(getApplication());

        viewfinderView = (ViewfinderView) findViewById(R.id.capture_viewfinder_view);
        viewfinderView.setCameraManager(cameraManager);

        scanHandler = null;
        intentSource = IntentSource.NONE;

        decodeFormats = null;
        characterSet = null;
    }

    @Override
    protected void onResume() {
        super.onResume();

        surfaceHolder = mPhotoSurfaceView.getHolder();

        // Once registered, surfaceCreated opens the camera as soon as the surface exists, and
        // surfaceDestroyed removes the callback again.
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // An IOException from openDriver skips startPreview, because both calls share one try,
            // and is only printed.
            cameraManager.openDriver(holder);

            cameraManager.startPreview();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.i(logTag, "init camera");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.i(logTag, "destoryed camera");
        // Removing the callback means the next onResume registers it once rather than twice. The
        // preview is stopped before the driver is closed.
        holder.removeCallback(this);
        cameraManager.stopPreview();
        cameraManager.closeDriver();
    }

    @OnClick({R.id.scan_take, R.id.scan_img_back, R.id.scan_album, R.id.scan_flash_light})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.scan_take:
                // 拍照
                takePicture();
                break;
            case R.id.scan_img_back:
                finish();
                break;
            case R.id.scan_album:
                // 相册
                openAlbum();
                break;

            case R.id.scan_flash_light:
                // flashOn is flipped before the branch, so the branch acts on the new state.
                // Starting from off, one click sets flashOn to true and opens the light.
                toggleFlashLight();
                if (flashOn) {
                    cameraManager.openFlashLight();
                } else {
                    cameraManager.closeFlashLight();
                }
                break;
            default:

                break;
        }
    }

    private void toggleFlashLight() {
        flashOn = !flashOn;
        if (flashOn)
            scanFlashLight.setText("点击关闭闪光灯");
        else
            scanFlashLight.setText("点击开启闪光灯");
    }

    private void openAlbum() {
        AlbumLauncher.open(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only CHOOSE_REQUEST with RESULT_OK is handled; anything else is ignored. Type "2"
        // tells the caller the image came from the album.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == Activity.RESULT_OK) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // finish() does not stop the loop. If several entries are cut, each one calls
            // setResult and the last one wins.
            for (LocalMedia media : selectList) {
                // Entries for which isCut() is false are skipped; if none passes, no result is set and
                // the activity stays open.
                if (media.isCut()) {
                    String cutPath = media.getCutPath();
                    Intent intent = new Intent();
                    intent.putExtra("imagePath", cutPath);
                    intent.putExtra("type", "2");
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        }
    }

    public ViewfinderView getViewfinderView() {
        return this.viewfinderView;
    }

    public Handler getScanHandler() {
        return scanHandler;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    public void refreshViewfinder() {
        viewfinderView.drawViewfinder();
    }


    /**
     * 展示拍照模式
     */
    private void showTakePhotoMode() {
        // Quitting the handler ends decoding when the user leaves scan mode. Setting it to null
        // lets showScanMode build a fresh handler next time.
        if (scanHandler != null) {
            scanHandler.quitSynchronously();
            scanHandler = null;
        }

        viewfinderView.setVisibility(View.GONE);
        scanTake.setVisibility(View.VISIBLE);
        scanFlashLight.setVisibility(View.VISIBLE);
    }

    /**
     * 展示扫描模式
     */
    private void showScanMode() {
        viewfinderView.setVisibility(View.VISIBLE);
        scanTake.setVisibility(View.GONE);
        scanFlashLight.setVisibility(View.GONE);

        // This guard stops a repeated selection of the scan button from creating a second handler.
        if (scanHandler == null) {
            scanHandler = new ScanActivityHandler(this, decodeFormats, decodeHints, characterSet, cameraManager);
        }
    }

    public void takePicture() {

        // Only the third argument is given a callback, and it receives the captured picture bytes.
        cameraManager.takePicture(null, null, new Camera.PictureCallback() {

            @Override
            public void onPictureTaken(final byte[] data, Camera camera) {
                Log.v("data", data.length + "");
                // The preview stop and the dialog run on the thread that delivered the callback.
                // Decoding, rotating and writing the image then run on a new thread so that thread
                // is not held up.
                cameraManager.stopPreview();
                loadingDialog.show();
                new Thread(new Runnable() {

                    @Override
                    public void run() {

                        saveRotatedPicture(data);


                    }
                }).start();

            }
        });
    }

    public void saveRotatedPicture(byte[] mData) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(mData, 0, mData.length);
        Matrix matrix = new Matrix();
        matrix.reset();
        // A positive angle rotates clockwise. With filtering on, a 1920x1080 capture becomes
        // 1080x1920.
        matrix.postRotate(90);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        String path = Environment.getExternalStorageDirectory()
                + "/yuqidata/";
        String fileName = "user_img_test";
        File dirFile = new File(path + fileName);

        // mkdirs creates both the parent folder and the subfolder when either is missing.
        if (!dirFile.exists()) {
            dirFile.mkdirs();// 创建文件夹
        }
        // The name is a millisecond timestamp, so captures taken at least 1 ms apart get distinct
        // files.
        File file = new File(dirFile, System.currentTimeMillis() + ".jpg");
        boolean saved = false;
        try {
            file.createNewFile();
            try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
                BitmapUtil.saveBitmap(bitmap, file);
                bos.flush();
            }
            saved = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The finally block reports back and finishes even after a failed write. The path is
            // included either way, and RESULT_OK is used only when no IOException occurred.
            Intent intent = new Intent();
            intent.putExtra("imagePath", file.getAbsolutePath());
            intent.putExtra("type", "1"); //拍照
            intent.putExtra("flag", this.regMode);
            setResult(saved ? Activity.RESULT_OK : Activity.RESULT_CANCELED, intent);
            finish();
        }
    }

    /**
     * A decoded barcode ends the activity with type "3" and getText() of the result as "barCode".
     */
    public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
        Intent intent = new Intent();
        intent.putExtra("type", "3");
        intent.putExtra("barCode", rawResult.getText());
        setResult(Activity.RESULT_OK, intent);
        finish();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown order is: detach the surface callback, stop the scan handler, then close the
        // camera driver.
        surfaceHolder.removeCallback(this);
        if (scanHandler != null) {
            scanHandler.quitSynchronously();
            scanHandler = null;
        }
        cameraManager.closeDriver();

        if (flashOn) {
            cameraManager.closeFlashLight();
        }
        // Dismisses a dialog that is still showing. For example, saveRotatedPicture finishes the
        // activity after loadingDialog.show() without dismissing it.
        if (loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
    }

}

/*
 * Scans barcodes from a live camera preview or from a gallery image, then either returns the
 * decoded text to the caller or, when started with the boolean extra "flag" set, sends it to a
 * server check that can lead to Bluetooth pairing. onResume builds a fresh CameraManager and opens
 * the camera through initCamera2, either at once or later from surfaceCreated, and initCamera2
 * creates the CaptureActivityHandler; onPause tears both down again. The gallery path runs pick
 * (request 100), then crop in ImageCropActivity2 (request 4, result code 20), then decodeImage on
 * a worker thread. Live results arrive in handleDecode and image results in onScanResult; both use
 * isFromDeviceAdd and deviceAddress to choose their branch.
 */
package com.example.dell.xiaoyu.ui.Activity.scan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.PrefsHelper;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.BlePairingAC;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.BlueToothPairAC;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.BleManager;
import com.example.dell.xiaoyu.ui.other.ConfirmDialog3;
import com.example.dell.xiaoyu.ui.other.ConfirmDialog4;
import com.example.dell.xiaoyu.zxing.BitmapLuminanceSource;
import com.example.dell.xiaoyu.zxing.camera.CameraManager;
import com.example.dell.xiaoyu.zxing.common.AmbientLightManager;
import com.example.dell.xiaoyu.zxing.common.BeepManager;
import com.example.dell.xiaoyu.zxing.common.InactivityTimer;
import com.example.dell.xiaoyu.zxing.common.IntentSource;
import com.example.dell.xiaoyu.zxing.decode.CaptureActivityHandler;
import com.example.dell.xiaoyu.zxing.decode.FinishListener;
import com.example.dell.xiaoyu.zxing.view.ViewfinderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Scans QR codes from the camera preview or from a picked image. In device-add
 * mode the scanned code is checked on the server before Bluetooth pairing.
 */
public final class CaptureActivity extends BaseActivity implements
        SurfaceHolder.Callback, View.OnClickListener {

    /**
     * Shared hint map filled once in the static block below: seventeen candidate formats,
     * TRY_HARDER and a UTF-8 character set.
     */
    public static final Map<DecodeHintType, Object> DECODE_HINTS;

    static {
        DECODE_HINTS = new EnumMap<DecodeHintType, Object>(
                DecodeHintType.class);
        List<BarcodeFormat> decodeFormats = new ArrayList<BarcodeFormat>();
        decodeFormats.add(BarcodeFormat.AZTEC);
        decodeFormats.add(BarcodeFormat.CODABAR);
        decodeFormats.add(BarcodeFormat.CODE_39);
        decodeFormats.add(BarcodeFormat.CODE_93);
        decodeFormats.add(BarcodeFormat.CODE_128);
        decodeFormats.add(BarcodeFormat.DATA_MATRIX);
        decodeFormats.add(BarcodeFormat.EAN_8);
        decodeFormats.add(BarcodeFormat.EAN_13);
        decodeFormats.add(BarcodeFormat.ITF);
        decodeFormats.add(BarcodeFormat.MAXICODE);
        decodeFormats.add(BarcodeFormat.PDF_417);
        decodeFormats.add(BarcodeFormat.QR_CODE);
        decodeFormats.add(BarcodeFormat.RSS_14);
        decodeFormats.add(BarcodeFormat.RSS_EXPANDED);
        decodeFormats.add(BarcodeFormat.UPC_A);
        decodeFormats.add(BarcodeFormat.UPC_E);
        decodeFormats.add(BarcodeFormat.UPC_EAN_EXTENSION);
        // ZXing only checks whether the TRY_HARDER key is present, so the QR_CODE value stored
        // here does not limit the formats; POSSIBLE_FORMATS does that.
        DECODE_HINTS.put(DecodeHintType.TRY_HARDER, BarcodeFormat.QR_CODE);
        DECODE_HINTS.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        DECODE_HINTS.put(DecodeHintType.CHARACTER_SET, "utf-8");
    }

    private static final String TAG = "CaptureActivity";
    private CameraManager cameraManager;
    private CaptureActivityHandler captureHandler;
    /**
     * A result kept while no CaptureActivityHandler exists; sendDecodeSucceeded sends it once a
     * handler is available, then clears it.
     */
    private Result savedResultToShow;
    private ViewfinderView viewfinderView;
    private Result lastResult;
    /**
     * True from surfaceCreated until surfaceDestroyed. onResume reads it to decide whether to open
     * the camera now or wait for the callback, and onPause reads it to decide whether to remove
     * that callback.
     */
    private boolean hasSurface;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private BeepManager beepManager;
    private AmbientLightManager ambientLightManager;
    /**
     * decodeFormats, decodeHints and characterSet go to the CaptureActivityHandler constructor.
     * onResume nulls formats and charset only after initCamera2 may already have run, and
     * decodeHints is never assigned in this class, so the handler gets null for it.
     */
    private Collection<BarcodeFormat> decodeFormats;
    private Map<DecodeHintType, ?> decodeHints;
    private IntentSource source;

    Bitmap scanBitmap;

    /**
     * Set from the "flag" extra, default false. It selects the add-device branch in onCreate,
     * handleDecode and onScanResult.
     */
    private boolean isFromDeviceAdd;

    /**
     * File path found through the gallery cursor, handed to the crop screen.
     */
    private String pickedImagePath;
    /**
     * Path returned by the crop screen; the worker thread in onActivityResult decodes it.
     */
    private String imagePath2;

    private LinearLayout captureBottomHint;
    private TextView topHint;
    private PrefsHelper preferences;
    private boolean shouldRemind;

    /**
     * The last scanned text in add mode. ScanResponseCallback upper-cases it and passes it to
     * BlePairingAC as "deviceAddress".
     */
    private String deviceAddress;

    /**
     * Created during field initialisation on the thread that builds the activity, so the worker
     * thread's messages are handled on that thread's looper.
     */
    private Handler resultHandler = new ImageResultHandler(this);
    private boolean gpsEnabled;


    /**
     * Static, with a weak reference, so that a queued message does not keep a finished activity
     * alive. Code 200 does nothing; code 300 shows a toast saying the image could not be parsed.
     */
    static class ImageResultHandler extends Handler {
        private WeakReference<Activity> activityRef;

        public ImageResultHandler(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    break;
                case 300: {
                    Toast.makeText(activityRef.get(), "解析图片失败", Toast.LENGTH_SHORT).show();

                    break;
                }
            }
            super.handleMessage(msg);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = this.getWindow();
        // Keeps the display on while the user aims the camera.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        beepManager = new BeepManager(this);
        ambientLightManager = new AmbientLightManager(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);
        findViewById(R.id.img_back).setOnClickListener(this);
        captureBottomHint = (LinearLayout) findViewById(R.id.capture_bottom_hint);
        topHint = (TextView) findViewById(R.id.top_hint);
        // In add mode the screen shows both hints and warns if Bluetooth is off. The wake-device
        // reminder shows unless "isRemind" in the "gestures" preferences is false; it defaults to
        // true.
        isFromDeviceAdd = getIntent().getBooleanExtra("flag", false);
        if (isFromDeviceAdd) {
            topHint.setVisibility(View.VISIBLE);
            captureBottomHint.setVisibility(View.VISIBLE);
            captureBottomHint.setOnClickListener(this);
            if (!BleManager.getInstance(this).isBluetoothEnabled())
            {
                new ConfirmDialog3(this, "提示", "蓝牙未打开") {
                    @Override
                    public void onConfirm() {
                        dismiss();
                    }
                }.show();
            }
            preferences = new PrefsHelper(this, "gestures");
            shouldRemind = preferences.getBoolean("isRemind", true);
            if (shouldRemind) {
                showRemindDialog();
            }
        } else {
            // In normal mode the title comes from the "title" extra, with a fixed default when the
            // extra is absent.
            String title = getIntent().getStringExtra("title");
            TextView titles = (TextView) findViewById(R.id.capture_title);
            if (title != null) {
                titles.setText(title);
            } else {
                titles.setText("二维码/扫描");
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        Log.v("onResume", "onResume");
        // A new CameraManager on every resume, because onPause closes the driver of the old one;
        // clearing captureHandler lets initCamera2 build a new handler for it.
        cameraManager = new CameraManager(getApplication());
        viewfinderView = (ViewfinderView) findViewById(R.id.capture_viewfinder_view);
        viewfinderView.setCameraManager(cameraManager);
        captureHandler = null;
        lastResult = null;
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.capture_preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // The surface still exists, so surfaceCreated() won't be called;
            // init the camera here.
            initCamera2(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            surfaceHolder.addCallback(this);
        }
        beepManager.prepare();
        ambientLightManager.start(cameraManager);
        inactivityTimer.onResume();

        // These resets run after the camera may already have been initialised above, so they only
        // affect a later initCamera2 call.
        source = IntentSource.NONE;
        decodeFormats = null;
        characterSet = null;
    }


    @Override
    protected void onPause() {
        Log.v("onPause", "onPause");
        // The decode handler is quit before the preview stops and the driver closes, so no decode
        // message reaches a closed camera.
        if (captureHandler != null) {
            captureHandler.quit();
            captureHandler = null;
        }
        inactivityTimer.onPause();
        ambientLightManager.stop();
        beepManager.close();
        cameraManager.stopPreview();
        cameraManager.closeDriver();
        // The callback is removed only while no surface exists; the next onResume adds it again
        // and waits for surfaceCreated.
        if (!hasSurface) {
            SurfaceView surfaceView = (SurfaceView) findViewById(R.id.capture_preview_view);
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.removeCallback(this);
        }
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        Log.v("onDestroy", "onDestroy");
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Focus and camera keys are consumed so the system does not act on them; the volume keys
        // go to the camera manager instead of changing the volume.
        switch (keyCode) {
            case KeyEvent.KEYCODE_FOCUS:
            case KeyEvent.KEYCODE_CAMERA:
                // Consume focus and camera keys
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                cameraManager.onVolumeDown();
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                cameraManager.onVolumeUp();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Two replies are handled: request 100 (gallery pick) with RESULT_OK, and request 4 (crop)
        // with the custom result code 20 and a "path" extra.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    ContentResolver resolver = getContentResolver();
                    Uri originalUri = data.getData(); // 获得图片的uri
                    // Reads the "_data" column to turn the picked Uri into a file path. If the
                    // cursor is null or empty, nothing happens, and the cursor is closed in
                    // finally in every case.
                    Cursor cursor = resolver.query(originalUri, null, null, null, null);
                    data.getData().getPath();
                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                pickedImagePath = cursor.getString(cursor.getColumnIndex("_data"));
                                cropImage(pickedImagePath);
                            }
                        } finally {
                            cursor.close();
                        }

                    }
                    break;
            }
        } else if (resultCode == 20) {
            switch (requestCode) {
                case 4:
                    if (data != null)
                        try {
                            imagePath2 = data.getStringExtra("path");
                            // Decoding runs on a new thread so reading and binarizing the file
                            // stays off the UI thread. On success it posts code 200 and then calls
                            // onScanResult directly from this worker thread; on failure it posts
                            // code 300 for the toast.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Result result = decodeImage(imagePath2);
                                    if (result != null) {
                                        Message msg = resultHandler.obtainMessage();
                                        msg.what = 200;
                                        String value = ResultParser.parseResult(result).toString();
                                        Log.v("234", value);
                                        msg.obj = value;
                                        resultHandler.sendMessage(msg);
                                        onScanResult(value);
                                    } else {
                                        Message msg = resultHandler.obtainMessage();
                                        msg.what = 300;
                                        resultHandler.sendMessage(msg);
                                    }
                                }
                            }).start();
                        } catch (Exception e) {
                            Toast.makeText(this, "未识别的二维码", Toast.LENGTH_SHORT).show();
                        }
                    break;
            }
        }
    }

    /**
     * Sends the path, with "flag" false, to ImageCropActivity2 under request 4, so the crop reply
     * reaches the result-code-20 branch of onActivityResult.
     */
    public void cropImage(String path) {
        Intent intent = new Intent();
        intent.putExtra("path", path);
        intent.putExtra("flag", false);
        intent.setClass(this, ImageCropActivity2.class);
        startActivityForResult(intent, 4);
    }

    /**
     * Decodes only QR codes from a file, with a UTF8 character-set hint. It returns null for an
     * empty path and for any of the three decode exceptions.
     */
    public Result decodeImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
        hints.put(DecodeHintType.CHARACTER_SET, "UTF8"); // 设置二维码内容的编码

        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the dimensions into options, without allocating pixels, so the
        // sample size can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;

        // Aims at a height of about 200 px. A 3000 px tall image gives 15, which the decoder may
        // round down to a power of two such as 8 (about 375 px). A 150 px image gives 0, which
        // becomes 1.
        int sampleSize = (int) (options.outHeight / (float) 200);

        if (sampleSize <= 0)
            sampleSize = 1;
        options.inSampleSize = sampleSize;
        scanBitmap = BitmapFactory.decodeFile(path, options);

        BitmapLuminanceSource source = new BitmapLuminanceSource(scanBitmap);
        BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(source));
        QRCodeReader reader = new QRCodeReader();
        try {
            return reader.decode(bitmap1, hints);
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (ChecksumException e) {
            e.printStackTrace();
        } catch (FormatException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A null holder is only logged here; the initCamera2 call below then throws
        // IllegalStateException.
        if (holder == null) {
            Log.e(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        // The guard makes the camera open once per surface, even if the callback fires again.
        if (!hasSurface) {
            hasSurface = true;
            initCamera2(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }


    /**
     * Handles a result from the live preview: it resets the inactivity timer, beeps and turns the
     * result into text. In add mode the activity stays open, and the preview restarts only when a
     * message dialog is confirmed.
     */
    public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
        inactivityTimer.onActivity();
        lastResult = rawResult;
        {
            beepManager.playBeep();
            String value = ResultParser.parseResult(rawResult).toString();
            if (isFromDeviceAdd) {
                deviceAddress = value;
                checkDeviceOnServer(value);
            } else {
                Intent intent = new Intent();
                intent.putExtra("qrcode_result", value);
                setResult(RESULT_OK, intent);
                finish();
            }

        }
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    /**
     * Queues R.id.restart_preview on the decode handler after delayMS, if a handler exists. The
     * viewfinder is shown and lastResult cleared even when no handler exists.
     */
    public void restartPreviewAfterDelay(long delayMS) {
        if (captureHandler != null) {
            captureHandler.sendEmptyMessageDelayed(R.id.restart_preview, delayMS);
        }
        resetViewfinder();
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Null before initCamera2 has built a handler and again after onPause.
     */
    public Handler getHandler() {
        return captureHandler;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    private void resetViewfinder() {
        viewfinderView.setVisibility(View.VISIBLE);
        lastResult = null;
    }

    /**
     * Throws if the holder is null, and returns early when the camera is already open, because
     * both onResume and surfaceCreated can reach this method. Any IOException or RuntimeException
     * while opening ends in the camera error dialog.
     */
    private void initCamera2(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        if (cameraManager.isOpen()) {
            Log.w(TAG, "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            if (captureHandler == null) {
                captureHandler = new CaptureActivityHandler(this, decodeFormats, decodeHints, characterSet, cameraManager);
            }
            // Called with nulls, this only sends a result that was saved before the handler
            // existed.
            sendDecodeSucceeded(null, null);
        } catch (IOException ioe) {
            Log.w(TAG, ioe);
            showCameraError();
        } catch (RuntimeException e) {
            Log.w(TAG, "Unexpected error initializing camera", e);
            showCameraError();
        }
    }

    /**
     * Without a handler, the argument is stored, and a null argument overwrites an earlier saved
     * result. With a handler, a non-null argument replaces the saved one; the result is sent as
     * R.id.decode_succeeded and then cleared.
     */
    private void sendDecodeSucceeded(Bitmap barcode, Result rawResult) {
        if (captureHandler == null) {
            savedResultToShow = rawResult;
        } else {
            if (rawResult != null) {
                savedResultToShow = rawResult;
            }
            if (savedResultToShow != null) {
                Message message = Message.obtain(captureHandler, R.id.decode_succeeded, savedResultToShow);
                captureHandler.sendMessage(message);
            }
            savedResultToShow = null;
        }

    }

    private void showCameraError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(getString(R.string.msg_camera_framework_bug));
        // OK and cancel both go to a FinishListener built with this activity.
        builder.setPositiveButton(R.string.button_ok, new FinishListener(this));
        builder.setOnCancelListener(new FinishListener(this));
        builder.show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.capture;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public void onClick(View v) {
        // tv_ok opens an image chooser under request 100. The bottom hint opens BlueToothPairAC
        // only when Bluetooth is enabled; otherwise it shows a message dialog.
        if (v.getId() == R.id.tv_ok) {
            Intent innerIntent = new Intent(Intent.ACTION_PICK);
            innerIntent.setType("image/*");
            Intent wrapperIntent = Intent.createChooser(innerIntent,
                    "选择二维码图片");
            startActivityForResult(wrapperIntent, 100);
        } else if (v.getId() == R.id.img_back) {
            finish();
        } else if (v.getId() == R.id.capture_bottom_hint) {
            if(BleManager.getInstance(this).isBluetoothEnabled())
            {
                startActivity(new Intent(this, BlueToothPairAC.class));
            }else {
                showMessageDialog("蓝牙未打开");
            }

        }
    }

    /**
     * Same branching as handleDecode, for text decoded from an image file.
     */
    private void onScanResult(String value) {
        if (isFromDeviceAdd) {
            Log.v("蓝牙添加设备", value);
            deviceAddress = value;
            checkDeviceOnServer(value);
        } else {
            Intent intent = new Intent();
            intent.putExtra("qrcode_result", value);
            setResult(RESULT_OK, intent);
            finish();
        }
    }


    /**
     * Sends a GET with the scanned text as "deviceCode" and BaseActivity.token as the "loginToken"
     * header. The request id 100 is passed to the callback, which ignores it.
     */
    private void checkDeviceOnServer(final String gatewayId) {
        Map<String, String> params = new HashMap<>();
        params.put("deviceCode", gatewayId);
        String url = String.format(NetField.TESTSERVICES, "user/judgmentNetAndCodeForBle");
        OkHttpUtils.get().params(params).addHeader("loginToken", BaseActivity.token).url(url).id(100).build().execute(
                new ScanResponseCallback()
        );
        Log.v("发送:", url + "--" + params.toString());
    }

    /**
     * @brief 判断gps是否打开
     */
    private void checkGpsEnabled() {
        // The answer goes into the gpsEnabled field, which onResponse reads right after this call.
        LocationManager lm = (LocationManager) getBaseContext().getSystemService(Context.LOCATION_SERVICE);
        gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * onError shows a network-error dialog. onResponse reads "message", "retCode" and an optional
     * "data" object, and any parse exception there is only printed.
     */
    private class ScanResponseCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            Log.v("发送扫码内容失败", call.toString() + "++++" + e.toString());
            showMessageDialog("网络异常");
        }

        @Override
        public void onResponse(String response, int id) {
            // The response carries the pairing secret, so its body is not logged
            Log.v("发送扫码内容成功：", "response received");
            try {
                JSONObject json = new JSONObject(response);
                String message = json.getString("message");
                int code = json.getInt("retCode");
                // "data" is null when absent, so a refusal without it still shows its message.
                JSONObject jsonData = json.optJSONObject("data");
                // Code 200 needs "secret" and "modelName" in data. Location must be on, then
                // Bluetooth; only then does BlePairingAC start, under request code 1, with the
                // upper-cased address, so a scanned "ab:cd" is sent as "AB:CD".
                if (code == 200) {
                    String secret = jsonData.getString("secret");
                    String modelName = jsonData.getString("modelName");
                    checkGpsEnabled();
                    if (!gpsEnabled) {
                        showMessageDialog("请打开定位服务");
                    } else if(BleManager.getInstance(CaptureActivity.this).isBluetoothEnabled()){
                        Intent intent = new Intent(CaptureActivity.this, BlePairingAC.class);
                        intent.putExtra("isFromScan", true);
                        intent.putExtra("deviceAddress", deviceAddress.toUpperCase());
                        intent.putExtra("model_name", modelName);
                        intent.putExtra("secret",secret);
                        startActivityForResult(intent, 1);
                    }else {
                        showMessageDialog("蓝牙未打开");
                    }
                } else {
                    // Codes 264 and 265 show nothing, so no dialog confirm restarts the preview
                    // for them.
                    if (code == 265 || code == 264) {

                    } else if (code == 500103) {// 离线
                        // The offline code needs "offlineTime" in data and passes it to
                        // OfflineNotifier.
                        String offlineTime = jsonData.getString("offlineTime");
                        OfflineNotifier.notifyOffline(CaptureActivity.this, offlineTime);
                    } else {
                        showMessageDialog(message);
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Confirming restarts the preview after 500 ms; this is how scanning resumes after a failed
     * add-device attempt.
     */
    private void showMessageDialog( String message) {
        new ConfirmDialog3(this, "提示", message) {
            @Override
            public void onConfirm() {
                restartPreviewAfterDelay(500);
                dismiss();
            }
        }.show();
    }


    /**
     * Confirm only dismisses the dialog. The negative button saves "isRemind" as false in the
     * "gestures" preferences, which onCreate reads to skip this dialog from then on.
     */
    private void showRemindDialog() {
        ConfirmDialog4 remindDialog = new ConfirmDialog4(this, "提示", "添加时请用手指触摸指纹传感器唤醒设备", false) {
            @Override
            public void onConfirm() {
                dismiss();
            }

            @Override
            public void onCancel() {
                preferences.put("isRemind", false);
                dismiss();
            }
        };
        remindDialog.setConfirmText("确定");
        remindDialog.setNegativeText("不再提醒");
        remindDialog.show();
    }
}

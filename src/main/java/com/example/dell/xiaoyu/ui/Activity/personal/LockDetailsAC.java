/*
 * Shows one lock's details from the launching intent, lets the user rename the lock through a
 * server request, and runs firmware or algorithm upgrades over Bluetooth. An upgrade starts from
 * the update row, where the server picks the images by upgradeStatus, or from ten buttons whose
 * labels and URLs come from the firmware list request. downloadFile saves each image, reads it
 * back and hands the bytes to BleManager. A single image goes through startOta with
 * bindOtaCallbacks, while upgradeStatus 3 downloads the algorithm image and then the firmware
 * image, wraps both in a ProgressTracker and drives blocks through bindBlockCallbacks. Progress
 * and completion reach the screen as messages 12 and 1 on uiHandler. A four-second watchdog on
 * mainHandler and a broadcast receiver end a stalled or interrupted upgrade, and the shared
 * requestType field tells the callbacks which request a response belongs to.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.InputFilterUtils;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.PrefsHelper;
import com.example.dell.xiaoyu.tools.ToastUtils;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.BleManager;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.FirmwareBin;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.ProgressTracker;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.callback.DataListener;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.callback.IntValueListener;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.callback.PageLoadListener;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.listener.ProgressListener;
import com.example.dell.xiaoyu.ui.Activity.tab.HomeFragmentAC;
import com.example.dell.xiaoyu.ui.other.ConfirmDialog;
import com.example.dell.xiaoyu.ui.other.ConfirmDialog4;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ProgressListener so BleManager can report upgrade progress through onProgress, which
 * both binding methods register.
 */
public class LockDetailsAC extends BaseActivity implements ProgressListener {

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.btn1)
    Button btn1;
    @BindView(R.id.btn10)
    Button btn10;
    @BindView(R.id.btn2)
    Button btn2;
    @BindView(R.id.btn3)
    Button btn3;
    @BindView(R.id.btn4)
    Button btn4;
    @BindView(R.id.btn5)
    Button btn5;
    @BindView(R.id.btn6)
    Button btn6;
    @BindView(R.id.btn7)
    Button btn7;
    @BindView(R.id.btn8)
    Button btn8;
    @BindView(R.id.btn9)
    Button btn9;
    @BindView(R.id.new_update)
    ImageView new_update;
    @BindView(R.id.re_firmware_version)
    RelativeLayout re_firmware_version;
    @BindView(R.id.re_lock_name)
    RelativeLayout re_lock_name;
    @BindView(R.id.tv_ingerprint_number)
    TextView tv_ingerprint_number;
    @BindView(R.id.tv_ingerprint_number_max)
    TextView tv_ingerprint_number_max;
    @BindView(R.id.tv_lock_electricity)
    ImageView tv_lock_electricity;
    @BindView(R.id.tv_lock_name)
    TextView tv_lock_name;
    @BindView(R.id.tv_lock_number)
    TextView tv_lock_number;
    @BindView(R.id.tv_lock_time)
    TextView tv_lock_time;
    @BindView(R.id.tv_lock_type)
    TextView tv_lock_type;
    @BindView(R.id.tv_lock_version)
    TextView tv_lock_version;

    /**
     * Lock details copied once from the intent extras in initViews.
     */
    private String lockName;
    private int electricity;
    private String electricityUpdateTime;
    private String deviceModel;
    private String deviceCode;
    private int fingerprintNum;
    private int fingerprintTotalNum;
    private String firmwareVersion;
    private int firmwareVersionCode;
    private int firmwareId;
    private com.example.dell.xiaoyu.ui.view.LoadingDialog loadingDialog;
    /**
     * Created only for the two-image upgrade, once both images are downloaded; uiHandler and
     * onProgress read it only while dualMode is set.
     */
    private ProgressTracker upgradeTask;
    /**
     * Indices 0 to 4 hold btn1 to btn5 for the firmware list and 5 to 9 hold btn6 to btn10 for the
     * algorithm list, matching the offset used when the list response fills their labels.
     */
    private Button[] btnArray;
    /**
     * URLs in list-response order, so button n of a group (1-based) maps to index n - 1 here.
     */
    private List<String> firmwareUrls = new ArrayList<>();
    private List<String> algorithmUrls = new ArrayList<>();
    private PrefsHelper preferenceStore;
    private String lockSecret;
    /**
     * Set by each request method just before sending (5 for the list, 2 for the upgrade images, 1
     * for the rename). The callbacks branch on its current value, so a response is read as
     * belonging to the most recently started request.
     */
    private int requestType;
    private FirmwareBin firmwareImage;
    private int attempt;
    /**
     * Block counter for the two-image upgrade. At -1 the command listener ignores
     * acknowledgements; the lock's 31 31 request sets it to 0, and each acknowledgement then
     * raises it by one until it reaches 16.
     */
    private int lastProgress = -1;
    private String TAG = LockDetailsAC.class.getSimpleName();
    /**
     * Counts images downloaded in dual mode: 1 after the algorithm image, 2 after the firmware
     * image, which starts the upgrade. The failure paths reset it to 0.
     */
    private int stepCount = 0;
    private FirmwareBin secondFirmwareImage;
    private String algorithmUrl;
    private String firmwareUrl;
    private boolean upgrading = false;
    /**
     * Set only when the upgrade response is handled with upgradeStatus 3; it switches
     * downloadFile, onProgress and the completion message to the two-image path.
     */
    private boolean dualMode = false;
    private BleManager bleManager;
    private boolean sendFlag = false;
    private boolean timeoutFlag = false;
    private int upgradeStatus;
    /**
     * Bound to the main thread's looper because the activity is created there. It carries the
     * delayed runnables (the watchdog, the next-part delay and the dialog close on Bluetooth off),
     * separate from the messages on uiHandler.
     */
    private Handler mainHandler = new Handler();
    private com.example.dell.xiaoyu.ui.view.ProgressDialog2 progressDialog;
    private EditText nameEdit;
    /**
     * One shared instance, so removeCallbacks in the block listeners can cancel the pending
     * watchdog before rearming it.
     */
    private Runnable timeoutRunnable = new UpgradeTimeoutTask();

    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 12 carries the progress value from onProgress; the dialog is shown on the
            // first update that finds it hidden.
            if (msg.what == 12) {
                int size = (int) msg.obj;
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
                progressDialog.updateProgress(size);
            } else if (msg.what == 1) {
                if (dualMode) {
                    // State 1 waits four seconds, sets lastProgress to -1 so the command listener
                    // ignores acknowledgements until the lock asks for blocks again, then advances
                    // to the next part. State 2 finishes the same way as the single-image case.
                    if (upgradeTask.getState() == 1) {
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                lastProgress = -1;
                                upgradeTask.advance();
                            }
                        }, 4000);
                    } else if (upgradeTask.getState() == 2) {
                        ToastUtils.show(LockDetailsAC.this, "升级成功");
                        progressDialog.dismiss();
                        upgrading = false;
                        // After disconnecting, the home screen is started with CLEAR_TOP, which
                        // removes the activities above it. finish runs first, so this screen is
                        // not kept.
                        bleManager.disconnect();
                        Intent intent = new Intent(LockDetailsAC.this, HomeFragmentAC.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        finish();
                        startActivity(intent);
                    }
                } else {
                    ToastUtils.show(LockDetailsAC.this, "升级成功");
                    progressDialog.dismiss();
                    upgrading = false;
                    bleManager.disconnect();
                    Intent intent = new Intent(LockDetailsAC.this, HomeFragmentAC.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    finish();
                    startActivity(intent);
                }
            }
        }
    };
    /**
     * Registered in onStart and unregistered in onStop, so events that arrive while the screen is
     * stopped are not seen.
     */
    private BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // A missing extra defaults to 0, which matches none of the adapter states
                    // below.
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    switch (state) {
                        case BluetoothAdapter.STATE_OFF:
                            Log.e("TAG", "STATE_OFF");
                            // The dismissal waits one second on mainHandler; if the dialog is
                            // already closed by then, the check skips it.
                            mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }
                            }, 1000);
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            Log.e("TAG", "STATE_TURNING_OFF");
                            break;
                        case BluetoothAdapter.STATE_ON:
                            Log.e("TAG", "STATE_ON");
                            break;
                        case BluetoothAdapter.STATE_TURNING_ON:
                            Log.e("TAG", "TURNING_ON");
                            break;
                    }
                    break;
                case "ble_connect_ok":
                    // a reconnect while the progress dialog is showing means the upgrade was interrupted
                    if (progressDialog.isShowing()) {
                        ToastUtils.show(LockDetailsAC.this, "升级失败");
                        progressDialog.dismiss();
                        // Resetting the counters makes the next dual upgrade start again from the
                        // algorithm download and wait for the lock's first block request.
                        lastProgress = -1;
                        stepCount = 0;
                        sendFlag = false;
                        timeoutFlag = false;
                    }
                    break;
            }

        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.lock_details_ac;
    }

    @Override
    protected void initViews() {
        // getExtras is expected to be non-null; a launch without extras fails on the first
        // getString.
        Bundle extras = getIntent().getExtras();
        attempt = 1;
        lockName = extras.getString("lock_name");
        electricity = extras.getInt("electricity_ratio");
        electricityUpdateTime = extras.getString("electricity_update_time");
        deviceModel = extras.getString("device_model");
        deviceCode = extras.getString("device_code");
        fingerprintNum = extras.getInt("fingerprint_num");
        fingerprintTotalNum = extras.getInt("fingerprint_total_num");
        firmwareVersion = extras.getString("firmware_version");
        firmwareVersionCode = extras.getInt("version");
        upgradeStatus = extras.getInt("upgradeStatus");
        bleManager = BleManager.getInstance(this);
        progressDialog = new com.example.dell.xiaoyu.ui.view.ProgressDialog2(this);
        progressDialog.setTitle("正在更新");
        progressDialog.setCancelable(false);
        // Only a positive upgradeStatus shows the update badge and makes the firmware row
        // clickable; with 0 the row does nothing.
        if (upgradeStatus > 0) {
            new_update.setVisibility(View.VISIBLE);
            re_firmware_version.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both a state other than disconnected and an enabled adapter are required. If
                    // either fails, an informational dialog opens with its cancel button hidden.
                    if (!(bleManager.getConnectionState() == BluetoothProfile.STATE_DISCONNECTED) && bleManager.isBluetoothEnabled()) {
                        new ConfirmDialog(LockDetailsAC.this, "是否升级固件版本?") {
                            @Override
                            public void onConfirm() {
                                super.onConfirm();
                                this.dismiss();
                                requestUpgradeBin();
                            }

                            @Override
                            public void onCancel() {
                                super.cancel();
                            }
                        }.show();
                    } else {
                        ConfirmDialog4 dialog = new ConfirmDialog4(LockDetailsAC.this, "提示", "蓝牙未连接，该操作需要连接蓝牙", false) {
                            @Override
                            public void onConfirm() {
                                super.onConfirm();
                                dismiss();
                            }
                        };
                        dialog.hideCancelButton();
                        dialog.show();
                    }
                }
            });
        }

        firmwareId = extras.getInt("firmwareId");
        tv_lock_name.setText(lockName);
        // Picks the icon by tens. For example, 85 falls to the >= 80 branch and shows iv_bat80.
        // Only exactly 100 shows iv_bat100, and anything under 20, negatives included, shows
        // iv_bat10.
        if (electricity == 100) {
            tv_lock_electricity.setImageResource(R.drawable.iv_bat100);
        } else if (electricity >= 90) {
            tv_lock_electricity.setImageResource(R.drawable.iv_bat90);
        } else if (electricity >= 80) {
            tv_lock_electricity.setImageResource(R.drawable.iv_bat80);
        } else if (electricity >= 70) {
            tv_lock_electricity.setImageResource(R.drawable.iv_bat70);
        } else if (electricity >= 60) {
            tv_lock_electricity.setImageResource(R.drawable.iv_bat60);
        } else if (electricity >= 50) {
            tv_lock_electricity.setImageResource(R.drawable.iv_bat50);
        } else if (electricity >= 40) {
            tv_lock_electricity.setImageResource(R.drawable.iv_bat40);
        } else if (electricity >= 30) {
            tv_lock_electricity.setImageResource(R.drawable.iv_bat30);
        } else if (electricity >= 20) {
            tv_lock_electricity.setImageResource(R.drawable.iv_bat20);
        } else {
            tv_lock_electricity.setImageResource(R.drawable.iv_bat10);
        }
        tv_lock_time.setText(electricityUpdateTime);
        tv_lock_type.setText(deviceModel);
        // the lock number is built from the last three bytes of the device address, reversed
        String[] split = deviceCode.split(":");
        String old = String.format("YQ%s%s%s", split[5], split[4], split[3]);
        String deviceNumber = old.toUpperCase();
        tv_lock_number.setText(deviceNumber);
        tv_ingerprint_number.setText("" + fingerprintNum);
        tv_ingerprint_number_max.setText("" + fingerprintTotalNum);
        tv_lock_version.setText(firmwareVersion);
        preferenceStore = new PrefsHelper(this, "gestures");
        // Stored per user under the user id followed by secret, with an empty string when nothing
        // is stored.
        lockSecret = preferenceStore.getString(BaseActivity.userId + "secret", "");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LockDetailsAC.this.finish();
            }
        });

        loadingDialog = new com.example.dell.xiaoyu.ui.view.LoadingDialog.LoadingDialogBuilder(this)
                .setShowMessage(true)
                .setCancelable(false)
                .setMessage("加载中...")
                .create();
        btnArray = new Button[]{btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9, btn10};

        // Runs last, so btnArray is assigned before the list response writes labels into it.
        loadFirmwareList();

    }

    /**
     * Sets requestType to 5 before sending, so FirmwareCallback treats the answer as the button
     * lists.
     */
    private void loadFirmwareList() {
        requestType = 5;
        String url = String.format(NetField.TESTSERVICES, "user/getFirmwareList");
        OkHttpUtils.get().addHeader("loginToken", BaseActivity.token).url(url).id(100).build().execute(new FirmwareCallback());
    }

    /**
     * Detaches every listener, clears the AES key on the BleManager obtained from getInstance, and
     * then releases it, so callbacks registered by this screen no longer reach it.
     */
    private void releaseBleCallbacks() {
        if (bleManager != null) {
            bleManager.setConnectionListener(null);
            bleManager.setDataListener(null);
            bleManager.setSecureDataListener(null);
            bleManager.setTimeoutListener(null);
            bleManager.setDisconnectListener(null);
            bleManager.setDoneListener(null);
            bleManager.setAesKey("");
            Log.v("onDestroy", "清除单例");
            bleManager.release();
        }
    }

    @Override
    protected void releaseResources() {

    }

    @OnClick({R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5,
            R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9, R.id.btn10})
    public void onViewClicked(View view) {
        // Buttons 1 to 5 pick firmware entries 1 to 5 and buttons 6 to 10 pick algorithm entries 1
        // to 5; both helpers take a 1-based index.
        switch (view.getId()) {
            case R.id.btn1:
                downloadFirmware(1);
                break;
            case R.id.btn2:
                downloadFirmware(2);
                break;
            case R.id.btn3:
                downloadFirmware(3);
                break;
            case R.id.btn4:
                downloadFirmware(4);
                break;
            case R.id.btn5:
                downloadFirmware(5);
                break;
            case R.id.btn6:
                downloadAlgorithm(1);
                break;
            case R.id.btn7:
                downloadAlgorithm(2);
                break;
            case R.id.btn8:
                downloadAlgorithm(3);
                break;
            case R.id.btn9:
                downloadAlgorithm(4);
                break;
            case R.id.btn10:
                downloadAlgorithm(5);
                break;
        }
    }

    private void downloadAlgorithm(int index) {
        // A button beyond the loaded list is ignored. For example, with three algorithm URLs, btn9
        // (index 4) returns here. Callers pass 1 to 5, so index - 1 stays within the list.
        if (index > algorithmUrls.size()) {
            return;
        }
        // Sends the time_task broadcast with cancel 0, shows the loading dialog and downloads
        // entry index - 1. The finally block in downloadFile closes the dialog.
        sendCancelBroadcast("0");
        loadingDialog.show();
        downloadFile(algorithmUrls.get(index - 1));
    }

    /**
     * Same flow as downloadAlgorithm, reading the firmware URL list instead.
     */
    private void downloadFirmware(int index) {
        if (index > firmwareUrls.size()) {
            return;
        }
        sendCancelBroadcast("0");
        loadingDialog.show();
        downloadFile(firmwareUrls.get(index - 1));
    }

    /**
     * Asks the server for the image URLs for this device, using the user id and current device
     * code inherited from the base class rather than the extras read in initViews.
     */
    private void requestUpgradeBin() {
        requestType = 2;
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("deviceCode", currentDeviceCode);
        params.put("upgradeStatus", String.valueOf(upgradeStatus));
        String url = String.format(NetField.TESTSERVICES, "user/getUpgradeBinByDeviceCodeAndUserId");
        // Shares FirmwareCallback with the list request; requestType 2 makes that callback start a
        // download.
        OkHttpUtils.post().params(params).addHeader("loginToken", BaseActivity.token).url(url).id(100).build().execute(new FirmwareCallback());
        Log.v("发送:", url + "--" + params.toString());
    }

    @OnClick(R.id.re_lock_name)
    public void LockSet(View view) {
        // Builds an EditText with the name filters and the current name, then validates the entry
        // when the positive button is pressed.
        switch (view.getId()) {
            case R.id.re_lock_name:
                nameEdit = new EditText(this);
                setNameFilters(nameEdit);
                nameEdit.setText(tv_lock_name.getText());
                new AlertDialog.Builder(this)
                        .setTitle("修改锁名称")
                        .setMessage("请输入新的锁名称")
                        .setIcon(R.mipmap.loack_msg)
                        .setView(nameEdit)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String name = nameEdit.getText().toString();
                                // The checks run in order: empty, longer than 20 characters, equal
                                // to the shown name (success toast only, no request). Only a name
                                // that passes all three reaches updateDeviceName.
                                if (name.equals("")) {
                                    Toast.makeText(getApplicationContext(), "锁名称不能为空！" + name, Toast.LENGTH_LONG).show();
                                } else if (name.length() > 20) {
                                    Toast.makeText(getApplicationContext(), "锁名称过长！" + name, Toast.LENGTH_LONG).show();
                                } else if (name.equals(tv_lock_name.getText())) {
                                    Toast.makeText(getApplicationContext(), "修改成功！" + name, Toast.LENGTH_LONG).show();
                                } else {
                                    updateDeviceName(nameEdit.getText().toString());
                                }
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
                break;

        }

    }

    /**
     * Also called again by the 230 retry in NameCallback from a background thread with the current
     * edit text; each call sets requestType back to 1.
     */
    public void updateDeviceName(String name) {
        requestType = 1;
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("deviceCode", currentDeviceCode);
        params.put("deviceName", name);
        String url = String.format(NetField.TESTSERVICES, "user/updateDeviceEquipment?");
        OkHttpUtils.post().params(params).addHeader("loginToken", BaseActivity.token).url(url).id(100).build().execute(new NameCallback());
        Log.v("发送:", url + "--" + params.toString());
    }

    @Override
    public void onProgress(int progress) {
        // onDestroy sets uiHandler to null, so reports that arrive after destruction are dropped.
        if (uiHandler == null) return;
        Message msg = uiHandler.obtainMessage(12);
        if (dualMode) {
            // In dual mode the raw value is converted by upgradeTask.getProgress before display;
            // the single-image path sends it unchanged.
            progress = upgradeTask.getProgress(progress);
            Log.v("size1", progress + "");
            msg.obj = progress;
        } else {
            msg.obj = progress;
        }
        // sendToTarget queues message 12 on uiHandler, so the dialog is updated on the main thread
        // whatever thread reported the progress.
        msg.sendToTarget();
    }

    /** The upgrade this screen starts reports its progress and its steps here; its end is message 1. */
    private void bindOtaCallbacks() {
        bleManager.setProgressListener(this);
        // Values 7 and 2, and value 1 when onCommandSampled returns false, send the next packet.
        // Value 3 sends the verify step, and 8 releases the image and posts message 1. Any other
        // value is ignored.
        bleManager.setReadListener(new IntValueListener() {
            @Override
            public void onValue(int value) {
                if (value == 7 || value == 2 || (value == 1 && !bleManager.onCommandSampled())) {
                    bleManager.sendOtaPacket();
                } else if (value == 3) {
                    bleManager.sendOtaVerify();
                } else if (value == 8) {
                    firmwareImage.release();
                    if (uiHandler != null) uiHandler.sendEmptyMessage(1);
                }
            }
        });
    }

    /**
     * Status 3 sends its blocks one by one (ProgressTracker): sixteen, then the lock asks for more
     * (31 31); 31 32 ends the part, message 1. Four seconds with no answer is a failed upgrade.
     */
    private void bindBlockCallbacks() {
        bleManager.setProgressListener(this);
        bleManager.setCommandListener(new PageLoadListener() {
            @Override
            public void loadPage(int what, String data) {
                // Every acknowledgement with what 1 rearms the four-second watchdog, even before
                // blocks start. For example, 31 31 sets the counter to 0 and sends the first
                // block, and acknowledgements raising it to 1 through 15 each send another. The
                // one reaching 16 sends nothing, so one request yields 16 blocks.
                if (what != 1) return;
                mainHandler.removeCallbacks(timeoutRunnable);
                mainHandler.postDelayed(timeoutRunnable, 4000);
                if (lastProgress < 0) return;
                lastProgress++;
                if (lastProgress < 16) bleManager.sendOtaBlock();
            }
        });
        bleManager.setDataListener(new DataListener() {
            @Override
            public void onDataReceived(byte[] data) {
                // Only packets whose first byte is 0x31 are handled, and at least two bytes are
                // expected. Each such packet cancels the watchdog; a second byte other than 0x31
                // or 0x32 does nothing more.
                if (data[0] != 0x31) return;
                mainHandler.removeCallbacks(timeoutRunnable);
                if (data[1] == 0x31) {
                    lastProgress = 0;
                    bleManager.sendOtaBlock();
                } else if (data[1] == 0x32) {
                    if (uiHandler != null) uiHandler.sendEmptyMessage(1);
                }
            }
        });
    }

    public void setNameFilters(EditText name) {
        // Installs both filters from InputFilterUtils; setFilters replaces any filters the field
        // already had.
        name.setFilters(new InputFilter[]{InputFilterUtils.createFilter(this), InputFilterUtils.baseFilter(this)});
    }

    /**
     * Saves the response body to the external storage root under the URL's last path segment,
     * reads the file back whole and hands the bytes to BleManager. The OkHttp completion methods
     * run on a worker thread, so the toasts go through runOnUiThread.
     */
    private void downloadFile(final String path) {
        new OkHttpClient().newCall(new Request.Builder().url(path).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                Log.v("DOWNLOAD", "download failed");
                loadingDialog.dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                try {
                    is = response.body().byteStream();
                    // For example, a path ending in /files/lock_v2.bin is saved as lock_v2.bin,
                    // and an existing file with that name is overwritten.
                    File file = new File(absolutePath, path.substring(path.lastIndexOf("/") + 1));
                    fos = new FileOutputStream(file);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                    Log.v("DOWNLOAD", "download success");
                    FileInputStream fis = new FileInputStream(file);
                    // available() is taken as the file length, and a single read fills the buffer.
                    int length = fis.available();
                    byte[] buffer = new byte[length];
                    fis.read(buffer);
                    fis.close();
                    if (!dualMode) {
                        Log.v("length", buffer.length + "");
                        // An empty file shows a toast and returns; the finally block still closes
                        // the loading dialog and the streams.
                        if (buffer.length == 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(LockDetailsAC.this, "select bin !", Toast.LENGTH_SHORT).show();
                                }
                            });
                            return;
                        }
                        // The image is handed to BleManager and the packet callbacks are bound
                        // before startOta, so the first reply already finds its listener.
                        firmwareImage = new FirmwareBin();
                        firmwareImage.setData(buffer);
                        bleManager.setOtaHelper(firmwareImage);
                        bindOtaCallbacks();
                        bleManager.startOta();
                    } else {
                        Log.v("length", buffer.length + "");
                        if (buffer.length == 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(LockDetailsAC.this, "select bin !", Toast.LENGTH_SHORT).show();
                                }
                            });
                            return;
                        }
                        // in dual mode the algorithm image is downloaded first, then the firmware image
                        stepCount++;
                        // At step 1 the algorithm bytes are kept in secondFirmwareImage and a
                        // second download of firmwareUrl starts. At step 2 the firmware image goes
                        // first into ProgressTracker with the algorithm image second; the tracker
                        // is attached, the listeners are bound, and then advance starts the first
                        // part.
                        if (stepCount == 2) {
                            firmwareImage = new FirmwareBin();
                            firmwareImage.setData(buffer);
                            upgradeTask = new ProgressTracker(firmwareImage, secondFirmwareImage);
                            upgradeTask.attach(bleManager);
                            bindBlockCallbacks();
                            upgradeTask.advance();
                        } else {
                            secondFirmwareImage = new FirmwareBin();
                            secondFirmwareImage.setData(buffer);
                            downloadFile(firmwareUrl);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.v("DOWNLOAD", "download failed");
                } finally {
                    // Runs on every path, including the early returns, so the loading dialog
                    // closes; failures while closing the streams are ignored.
                    loadingDialog.dismiss();
                    try {
                        if (is != null) is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null) fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    /**
     * Handles both the firmware list and the upgrade image request. Both use id 100, so the branch
     * is chosen by requestType.
     */
    private class FirmwareCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.v("获取数据失败", call.toString() + "++++" + e.toString());
            Toast.makeText(LockDetailsAC.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("获取数据成功", response.toString());

            try {
                JSONObject jsonObject = new JSONObject(response);
                int result = jsonObject.getInt("retCode");
                String message = jsonObject.getString("message");
                // optJSONObject returns null when data is missing; a later get on it then throws
                // inside the try and is only printed.
                JSONObject data = jsonObject.optJSONObject("data");
                if (result == 200) {
                    if (requestType == 2) {
                        sendCancelBroadcast("0");
                        // upgradeStatus 1 downloads only the firmware URL, and 2 only the URL
                        // under the key aglorithm. Status 3 sets dualMode, starts with the
                        // algorithm URL and keeps the firmware URL for the second download. Other
                        // values download nothing.
                        if (upgradeStatus == 1) {
                            String firmware = data.getString("firmware");
                            downloadFile(firmware);
                        } else if (upgradeStatus == 2) {
                            String aglorithm = data.getString("aglorithm");
                            downloadFile(aglorithm);
                        } else if (upgradeStatus == 3) {
                            dualMode = true;
                            algorithmUrl = data.getString("aglorithm");
                            firmwareUrl = data.getString("firmware");
                            downloadFile(algorithmUrl);
                        }
                    } else if (requestType == 4) {
                        upgrading = false;
                        bleManager.disconnect();
                        Intent intent = new Intent(LockDetailsAC.this, HomeFragmentAC.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        finish();
                        startActivity(intent);
                    } else if (requestType == 5) {
                        // Entries fill labels and URLs in order: firmware entry i goes to
                        // btnArray[i] and algorithm entry i to btnArray[i + 5]. So algorithm entry
                        // 0 labels btn6 and is fetched by downloadAlgorithm(1).
                        JSONArray bleArray = data.getJSONArray("bleList");
                        for (int i = 0; i < bleArray.length(); i++) {
                            JSONObject jsonObject1 = bleArray.getJSONObject(i);
                            btnArray[i].setText(jsonObject1.getString("name"));
                            firmwareUrls.add(jsonObject1.getString("url"));
                        }
                        JSONArray algorithmArray = data.getJSONArray("algorithmList");
                        for (int i = 0; i < algorithmArray.length(); i++) {
                            JSONObject jsonObject1 = algorithmArray.getJSONObject(i);
                            btnArray[i + 5].setText(jsonObject1.getString("name"));
                            algorithmUrls.add(jsonObject1.getString("url"));
                        }
                    }
                } else if (result == 500103) {
                    String offlineTime = data.getString("offlineTime");
                    OfflineNotifier.notifyOffline(LockDetailsAC.this, offlineTime);
                } else {
                    Toast.makeText(LockDetailsAC.this, message, Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Unlike FirmwareCallback, this reads data with getJSONObject, so a response without data ends
     * in the JSONException branch even when its code is 200.
     */
    private class NameCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int id) {
            Log.v("获取数据失败", call.toString() + "++++" + e.toString());
            Toast.makeText(LockDetailsAC.this, "网络异常", Toast.LENGTH_SHORT).show();
            attempt = 1;
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("获取数据成功", response.toString());
            try {
                JSONObject jsonObject = new JSONObject(response);
                int result = jsonObject.getInt("retCode");
                String message = jsonObject.getString("message");
                JSONObject data = jsonObject.getJSONObject("data");
                if (result == 200) {
                    // requestType 1 copies the edit field into the shown name; any other value
                    // releases the BLE callbacks and returns to the home screen.
                    if (requestType == 1) {
                        Toast.makeText(LockDetailsAC.this.getApplicationContext(), "修改成功！", Toast.LENGTH_LONG).show();
                        tv_lock_name.setText(nameEdit.getText());
                    } else {
                        Intent intent = new Intent(LockDetailsAC.this, HomeFragmentAC.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        releaseBleCallbacks();
                        finish();
                        Toast.makeText(LockDetailsAC.this, "成功", Toast.LENGTH_SHORT).show();
                    }
                } else if (result == 230) {
                    // 230 retries the rename after one second on a new thread, using whatever the
                    // edit field holds at that moment. attempt goes up with each retry and is set
                    // back to 1 by 238, other failure codes, JSON errors and onError.
                    attempt++;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1000);
                                updateDeviceName(nameEdit.getText().toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();

                } else if (result == 238) {
                    attempt = 1;
                } else if (result == 500103) {
                    String offlineTime = data.getString("offlineTime");
                    OfflineNotifier.notifyOffline(LockDetailsAC.this, offlineTime);
                } else {
                    Toast.makeText(LockDetailsAC.this, message.toString(), Toast.LENGTH_SHORT).show();
                    attempt = 1;
                }
            } catch (JSONException e) {
                attempt = 1;
                e.printStackTrace();
            }
        }
    }

    /**
     * Broadcasts action time_task with a cancel extra: 0 before each download, 1 when the watchdog
     * fires.
     */
    private void sendCancelBroadcast(String cancel) {
        Intent cancelIntent = new Intent("time_task");
        cancelIntent.putExtra("cancel", cancel);
        sendBroadcast(cancelIntent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Listens for adapter state changes and the ble_connect_ok action; onStop unregisters, so
        // registration follows the screen's visibility.
        IntentFilter intentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction("ble_connect_ok");
        registerReceiver(bluetoothReceiver, intentFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(bluetoothReceiver);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to the screen closes any progress dialog left open when it stopped.
        if (progressDialog != null) progressDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending runnables and messages and nulling uiHandler stop the watchdog, the
        // next-part delay and progress posts from reaching the finished screen.
        mainHandler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);
        uiHandler = null;
    }

    /**
     * Posted on mainHandler with a four-second delay by the block listeners. It fails the upgrade
     * only if the progress dialog is still showing, resets the counters like the reconnect path
     * and sends cancel 1.
     */
    private final class UpgradeTimeoutTask implements Runnable {
        @Override
        public void run() {
            if (progressDialog.isShowing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(LockDetailsAC.this, "升级失败");
                        progressDialog.dismiss();
                        sendCancelBroadcast("1");
                        timeoutFlag = true;
                        lastProgress = -1;
                        stepCount = 0;
                        sendFlag = false;
                        timeoutFlag = false;
                    }
                });
            }
        }
    }
}

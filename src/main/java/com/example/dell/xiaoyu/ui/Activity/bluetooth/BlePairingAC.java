/*
 * Runs the pairing screen for one device: it reads the target address, model code and secret from
 * the launching intent, connects through the shared BleManager, and shows progress in the status
 * views. A direct launch connects at once. A launch flagged as from a scan first makes sure
 * Bluetooth is on, then starts pairing from onResume or from the state broadcast. Connection
 * callbacks set the pairingSucceeded flag, which delayed timeouts read before showing the failure
 * layout, and a connection starts a 15-second heartbeat timer. Next opens the lock settings screen
 * and relays its result; destroying the screen stops the timer, writes a reset command and
 * disconnects.
 */
package com.example.dell.xiaoyu.ui.Activity.bluetooth;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.tools.PrefsHelper;
import com.example.dell.xiaoyu.tools.ToastUtils;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.callback.ControlListener;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.callback.ScanListener;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.callback.StatusListener;
import com.example.dell.xiaoyu.ui.Activity.personal.LockSettingAC;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 蓝牙配对
 */
public class BlePairingAC extends BaseActivity {
    private static final String TAG = "BlePairingAC";
    @BindView(R.id.ble_pairing_back)
    ImageButton blePairingBack;
    @BindView(R.id.iv_ble_pairing_device)
    ImageView ivBlePairingDevice;
    @BindView(R.id.tv_ble_pairing_state)
    TextView tvBlePairingState;
    @BindView(R.id.ll_ble_pairing_failure)
    LinearLayout llBlePairingFailure;
    @BindView(R.id.btn_ble_pairing_next)
    Button btnBlePairingNext;
    @BindView(R.id.iv_show)
    ImageView ivShow;
    @BindView(R.id.tv_ble_pairing_id)
    TextView tvBlePairingId;
    @BindView(R.id.btn_ble_pairing_recon)
    Button btnBlePairingRecon;
    @BindView(R.id.iv_ble_pairing_phone)
    ImageView ivBlePairingPhone;
    @BindView(R.id.tv_ble_pairing_device_type)
    TextView tvBlePairingType;
    /**
     * Set in initViews on both launch paths, so onResume, onPause and the retry button can use it.
     */
    private BleManager bleConnector;
    private AnimationDrawable loadingAnimation;
    private String deviceAddress, userPhone;
    private String deviceName;
    private PrefsHelper spHelper;
    /**
     * Read from the intent (default -1), forwarded to LockSettingAC, and replaced by the values
     * that screen returns.
     */
    private int selected = -1;//选中
    private int newSelected = -1;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Last EXTRA_STATE from the state broadcast, 0 when the extra is absent.
     */
    private int bluetoothState;
    private String secret;
    /**
     * Chooses the scan path in initViews, onResume and onPause; cleared when Next is pressed, so
     * after returning from settings those paths no longer scan or pair.
     */
    private boolean isFromScan = false;
    private RxPermissions rxPermissions;
    /**
     * Guards against starting pairing twice; set by onResume on the direct path, by a matching
     * scan result, or when the scan stops.
     */
    private boolean deviceFound;
    /**
     * Main-thread handler for the delayed connect and the failure timeouts; all of its callbacks
     * are removed in onDestroy.
     */
    private Handler handler = new Handler();
    /**
     * Read by the delayed timeouts; every connection callback sets it true, including disconnect
     * and failure, so a later timeout does not run the failure UI again.
     */
    private boolean pairingSucceeded = false;
    /**
     * Incremented when onResume asks for Bluetooth to be enabled; a value above 0 makes STATE_ON
     * and onResume reset the views to the pairing state.
     */
    private int reconnectCount = 0;
    private String modelName;//机型
    /**
     * Timer and task are created and nulled together by startTimer and cancelTimer.
     */
    private Timer timer;
    private TimerTask timerTask;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ble_pairing;
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        deviceName = intent.getStringExtra("deviceName");
        deviceAddress = intent.getStringExtra("deviceAddress");
        isFromScan = intent.getBooleanExtra("isFromScan", false);
        // getExtras is read directly here, with -1 as the default when a key is missing.
        selected = intent.getExtras().getInt("selected", -1);
        newSelected = intent.getExtras().getInt("newSelected", -1);
        secret = intent.getStringExtra("secret");
        modelName = intent.getStringExtra("model_name");//机型
        // The model code picks the label and device image; any code other than the first two falls
        // to the last branch.
        if (modelName.equals("Y03B")) {
            tvBlePairingType.setText("星辰智能锁Y03B");
            ivBlePairingDevice.setImageResource(R.drawable.img_new_lock2);
        } else if(modelName.equals("Y02B")) {
            tvBlePairingType.setText("星辰智能锁Y02B");
            ivBlePairingDevice.setImageResource(R.drawable.img_new_lock3);
        }else {
            tvBlePairingType.setText("星辰智能拉杆箱Y04L ");
            ivBlePairingDevice.setImageResource(R.drawable.img_new_lock4);
        }
        // The secret is stored in the "gestures" preferences under a key prefixed by userId before
        // pairing begins.
        spHelper = new PrefsHelper(this, "gestures");
        spHelper.put(userId + "secret", secret);
        userPhone = spHelper.getString("user_phone", "");
        // The loading image's background must be an AnimationDrawable; it is started here and
        // stopped on success or failure.
        loadingAnimation = (AnimationDrawable) ivShow.getBackground();
        loadingAnimation.start();
        rxPermissions = new RxPermissions(this);
        // The scan path only fetches the adapter here; pairing waits for onResume or the STATE_ON
        // broadcast. Without an adapter a toast is shown and nothing else is set up.
        if (isFromScan) {
            bleConnector = BleManager.getInstance(this);
            bluetoothAdapter = bleConnector.getBluetoothAdapter();
            if (bluetoothAdapter == null) {
                ToastUtils.show(this, "当前设备不支持蓝牙", Toast.LENGTH_SHORT);
                return;
            }
        } else {
            startPairing();
        }

    }

    @Override
    protected void onStart() {
        // Registered here and unregistered in onStop, so the receiver is active only while the
        // screen is visible.
        super.onStart();
        //注册蓝牙开关监听广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // This action is registered, but onReceive only handles ACTION_STATE_CHANGED.
        intentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        registerReceiver(stateReceiver, intentFilter);
    }

    /**
     * Shows the device number, installs the connection listener, connects after 500 ms and fails
     * the attempt if no callback arrives within 15 s.
     */
    private void startPairing() {
        StringBuilder stringBuilder = new StringBuilder();
        // Without a name the number is built from the last three address bytes in reverse:
        // "AA:BB:CC:DD:EE:FF" gives "YQFFEEDD".
        if (deviceName == null) {
            String[] split = deviceAddress.split(":");
            @SuppressLint("DefaultLocale") String id = String.format("YQ%s%s%s", split[5], split[4], split[3]).toUpperCase();
            stringBuilder.append("编号：").append(id);
        } else {
            stringBuilder.append("编号：").append(deviceName);
        }
        tvBlePairingId.setText(stringBuilder.toString());
        bleConnector = BleManager.getInstance(this);
        // BleManager callbacks may arrive off the main thread, so each one posts its view changes
        // with runOnUiThread.
        bleConnector.setConnectionListener(new ControlListener() {
            @Override
            public void onConnected() {
                BlePairingAC.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.v("TAG", "蓝牙配对成功");
                        pairingSucceeded = true;
                        tvBlePairingState.setText("蓝牙配对成功");
                        tvBlePairingState.setTextColor(getResources().getColor(R.color.green_9E));
                        ivBlePairingPhone.setImageResource(R.drawable.iv_ble_pairing_success);
                        btnBlePairingNext.setVisibility(View.VISIBLE);
                        loadingAnimation.stop();
                        llBlePairingFailure.setVisibility(View.GONE);
                        btnBlePairingRecon.setVisibility(View.GONE);
                        //开启计时器
                        startTimer();
                    }
                });
            }

            @Override
            public void onDisconnected() {
                BlePairingAC.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is set so the pending timeout does not replace the disconnect
                        // message with the failure layout.
                        pairingSucceeded = true;
                        tvBlePairingState.setText("蓝牙连接断开");
                        tvBlePairingState.setTextColor(getResources().getColor(R.color.green_9E));
                    }
                });
            }

            @Override
            public void onConnectFailed() {
                BlePairingAC.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Setting the flag before showing failure keeps the 15-second timeout from
                        // showing it a second time.
                        pairingSucceeded = true;
                        showPairingFailed();
                    }
                });
            }

            @Override
            public void onNotificationsReady() {

            }
        });
        Log.v("paring", deviceAddress);

        // The connect runs 500 ms after the listener is installed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bleConnector.connect(deviceAddress);
            }
        }, 500);

        // After 15 s with no callback setting the flag, the failure layout is shown.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!pairingSucceeded) {
                    showPairingFailed();
                }
            }
        }, 15 * 1000);
    }

    /**
     * Swaps the pairing views for the failure block and retry button, hides Next and stops the
     * animation. Callers invoke it on the main thread: the receiver, the handler or runOnUiThread.
     */
    private void showPairingFailed() {
        tvBlePairingState.setText("配对未成功");
        tvBlePairingState.setTextColor(getResources().getColor(R.color.orange_3A));
        ivBlePairingPhone.setImageResource(R.drawable.iv_ble_pairing_failure);
        llBlePairingFailure.setVisibility(View.VISIBLE);
        btnBlePairingRecon.setVisibility(View.VISIBLE);
        btnBlePairingNext.setVisibility(View.GONE);
        loadingAnimation.stop();
    }


    @OnClick({R.id.ble_pairing_back, R.id.btn_ble_pairing_next, R.id.btn_ble_pairing_recon})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ble_pairing_back:
                this.finish();
                break;
            case R.id.btn_ble_pairing_next:
                //配对成功，进入锁设置界面
                isFromScan = false;
                Intent intent = new Intent(this, LockSettingAC.class);
                intent.putExtra("deviceCode", deviceAddress);
                intent.putExtra("selected", selected);
                intent.putExtra("newSelected", newSelected);
                intent.putExtra("secret", secret);
                intent.putExtra("model_name", modelName);
                // The outcome returns through onActivityResult, which does not check the request
                // code.
                startActivityForResult(intent, 1);
                break;
            case R.id.btn_ble_pairing_recon:
                reconnectCount = 0;
                if (!bleConnector.isBluetoothEnabled()) {
                    if (reconnectCount >= 1) {
                        showPairingFailed();
                        return;
                    }
                    // The STATE_ON broadcast then requests permissions and scans, and with
                    // reconnectCount at 1 it also resets the views to the pairing state.
                    bleConnector.enableBluetooth();
                    reconnectCount++;
                } else {
                    // With Bluetooth on, this reconnects directly, installs a listener that
                    // matches startPairing's, resets the views and clears the flag, then allows 5
                    // s rather than 15 before failing.
                    bleConnector.connect(deviceAddress);
                    bleConnector.setConnectionListener(new ControlListener() {
                        @Override
                        public void onConnected() {
                            BlePairingAC.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.v("TAG", "蓝牙配对成功");
                                    pairingSucceeded = true;
                                    tvBlePairingState.setText("蓝牙配对成功");
                                    tvBlePairingState.setTextColor(getResources().getColor(R.color.green_9E));
                                    ivBlePairingPhone.setImageResource(R.drawable.iv_ble_pairing_success);
                                    btnBlePairingNext.setVisibility(View.VISIBLE);
                                    loadingAnimation.stop();
                                    llBlePairingFailure.setVisibility(View.GONE);
                                    btnBlePairingRecon.setVisibility(View.GONE);
                                    //开启定时器
                                    startTimer();
                                }
                            });
                        }

                        @Override
                        public void onDisconnected() {
                            BlePairingAC.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    pairingSucceeded = true;
                                    tvBlePairingState.setText("蓝牙连接断开");
                                    tvBlePairingState.setTextColor(getResources().getColor(R.color.green_9E));
                                }
                            });
                        }

                        @Override
                        public void onConnectFailed() {
                            BlePairingAC.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    pairingSucceeded = true;
                                    showPairingFailed();
                                }
                            });
                        }

                        @Override
                        public void onNotificationsReady() {

                        }
                    });
                    llBlePairingFailure.setVisibility(View.GONE);
                    btnBlePairingRecon.setVisibility(View.GONE);
                    tvBlePairingState.setText("蓝牙配对中…");
                    tvBlePairingState.setTextColor(getResources().getColor(R.color.textcolor));
                    ivBlePairingPhone.setImageResource(R.drawable.iv_ble_pairing_phone);
                    ivShow.setVisibility(View.VISIBLE);
                    loadingAnimation.start();
                    // Cleared after the views reset so that the 5-second check below can detect a
                    // missing callback.
                    pairingSucceeded = false;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!pairingSucceeded) {
                                showPairingFailed();
                            }
                        }
                    }, 5000);
                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results leave this screen open; OK results always set a result and finish.
        if (resultCode == RESULT_OK) {
            String type = data.getStringExtra("type");
            Intent intent = new Intent();
            // For type "2", a scan launch reports "3", and a direct launch reports "2" with the
            // device code and both selections copied back. Any other type returns an intent with
            // no extras.
            if (type.equals("2")) {
                if (isFromScan) {
                    intent.putExtra("type", "3");
                } else {
                    intent.putExtra("type", "2");
                    intent.putExtra("deviceCode", data.getStringExtra("deviceCode"));
                    selected = data.getExtras().getInt("selected");
                    newSelected = data.getExtras().getInt("newSelected");
                    intent.putExtra("selected", selected);
                    intent.putExtra("newSelected", newSelected);
                }
            }
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 动态申请权限(蓝牙，地理位置)
     */
    private void requestPermissions(final boolean scan) {
        // RxPermissions emits one combined boolean for the four permissions, and only a grant
        // passes scan on to startScan. Errors are ignored.
        rxPermissions
                .request(Manifest.permission.BLUETOOTH,
                        Manifest.permission.BLUETOOTH_ADMIN,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Boolean granted) {
                handlePermissionResult(granted);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }

            public void handlePermissionResult(boolean granted) {
                if (granted) {
                    startScan(scan);
                }
            }
        });
    }

    /**
     * startScan
     *
     * @param scan enable or disable
     */
    private void startScan(boolean scan) {
        // Matches scan results against deviceAddress and starts pairing on the first match.
        bleConnector.scanLeDevice(scan, new ScanListener() {

            @Override
            public void onScanStop() {
                // When the scan stops, failure is shown only if no device name has been learned.
                deviceFound = true;
                if (TextUtils.isEmpty(deviceName)) {
                    showPairingFailed();
                }
            }

            @Override
            public void onDeviceFound(BluetoothDevice device, int rssi, byte[] scanRecord) {
                // Results are ignored once a match has been found or the scan has stopped.
                if (deviceFound) return;
                // Only names containing "YQ" are checked, and the address must equal deviceAddress
                // exactly.
                if (device.getName() != null && device.getName().contains("YQ")) {
                    Log.v("device", device.getName());
                    if (deviceAddress.equals(device.getAddress())) {
                        deviceFound = true;
                        deviceName = device.getName();
                        Log.v(TAG, "onScanning: " + deviceName);
                        // The scan is stopped before pairing starts.
                        bleConnector.stopScan();
                        startPairing();

                    }
                }
            }

            @Override
            public void onScanStart() {
            }
        });
    }

    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    switch (bluetoothState) {
                        case BluetoothAdapter.STATE_OFF:
                            Log.e("TAG", "STATE_OFF");
                            // Turning Bluetooth off during pairing shows the failure layout.
                            showPairingFailed();
                            break;
                        case BluetoothAdapter.STATE_TURNING_ON:
                            Log.e("TAG", "TURNING_ON");
                            break;
                        case BluetoothAdapter.STATE_ON:
                            Log.e("TAG", "STATE_ON");
                            // Bluetooth coming on starts a scan through the permission request.
                            requestPermissions(true);

                            if (reconnectCount > 0) {
                                llBlePairingFailure.setVisibility(View.GONE);
                                btnBlePairingRecon.setVisibility(View.GONE);
                                tvBlePairingState.setText("蓝牙配对中…");
                                tvBlePairingState.setTextColor(getResources().getColor(R.color.textcolor));
                                ivBlePairingPhone.setImageResource(R.drawable.iv_ble_pairing_phone);
                                ivShow.setVisibility(View.VISIBLE);
                                loadingAnimation.start();
                            }
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            Log.e("TAG", "STATE_TURNING_OFF");
                            break;
                    }
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only on the scan path, and only until the device is found or pairing starts.
        if (isFromScan && !deviceFound) {
            if (!bleConnector.isBluetoothEnabled()) {
                // The first resume with Bluetooth off asks for it to be enabled, sets the count to
                // 1 and shows failure until STATE_ON arrives; a later resume while it is still off
                // only shows failure.
                if (reconnectCount >= 1) {
                    showPairingFailed();
                    return;
                }
                bleConnector.enableBluetooth();
                reconnectCount++;

                showPairingFailed();
            } else {
                // With Bluetooth already on, pairing starts directly from the intent's address
                // without scanning.
                deviceFound = true;
                startPairing();
                if (reconnectCount > 0) {
                    llBlePairingFailure.setVisibility(View.GONE);
                    btnBlePairingRecon.setVisibility(View.GONE);
                    tvBlePairingState.setText("蓝牙配对中…");
                    tvBlePairingState.setTextColor(getResources().getColor(R.color.textcolor));
                    ivBlePairingPhone.setImageResource(R.drawable.iv_ble_pairing_phone);
                    ivShow.setVisibility(View.VISIBLE);
                    loadingAnimation.start();
                }
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isFromScan) {
            // On the scan path, scanLeDevice is called with false through the permission request.
            requestPermissions(false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(stateReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingAnimation != null && loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
        // Pending connect and timeout callbacks are removed so they cannot touch views after
        // destroy.
        handler.removeCallbacksAndMessages(null);
        //停止发送心跳
        cancelTimer();
        if (bleConnector != null) {
            // The reset command is written before disconnect.
            sendReset();
            bleConnector.disconnect();
        }
    }

    /**
     * The task runs on the Timer's own thread: first after 15 s, then every 15 s until
     * cancelTimer.
     */
    private void startTimer() {
        Log.v(TAG, "startTimer");
        if (timer == null && timerTask == null) {
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    sendHeartbeat();
                }
            };
            timer.schedule(timerTask, 15000, 15000);
        }
    }

    /**
     * Both references are nulled so a later startTimer can create a new timer.
     */
    private void cancelTimer() {
        Log.v(TAG, "cancelTimer");
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * 发送蓝牙心跳
     */
    private void sendHeartbeat() {
        // Writes a fixed hex command; onReady logs success and onStatus logs the failure status.
        String code = "010000000000000000000000000000000000000000008BC7";
        bleConnector.writeCommand(code, new StatusListener() {
            @Override
            public void onReady() {
                Log.e(TAG, "write data success");
            }

            @Override
            public void onStatus(int status) {
                Log.e(TAG, "write data fail" + status);
            }
        });
    }

    /**
     * 发送重置操作
     */
    private void sendReset() {
        // Same write pattern as the heartbeat, with a different fixed command.
        String code = "01FF000000000000000000000000000000000000000090C7";
        bleConnector.writeCommand(code, new StatusListener() {
            @Override
            public void onReady() {
                Log.e(TAG, "write data success");
            }

            @Override
            public void onStatus(int status) {
                Log.e(TAG, "write data fail" + status);
            }
        });
    }
}

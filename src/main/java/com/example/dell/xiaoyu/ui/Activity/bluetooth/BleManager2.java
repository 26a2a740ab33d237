/*
 * Runs one BLE link to a device for a subclass that fills in the service and characteristic UUID
 * fields. It gets the adapter, scans with a timed stop, and connects by address. On connection it
 * discovers services, caches every characteristic by service UUID, and then turns on
 * notifications, first for the command characteristic and then for the buffer characteristic.
 * writeCommand sends a command either as raw hex or as an AES-encrypted 56-byte frame, after a 90
 * ms delay, and arms a 10 s reply timeout; onCharacteristicChanged decrypts or forwards the
 * replies to the data listeners. The firmware-update methods write packets from a FirmwareBin to
 * the third and fourth buffer characteristics and record otaStep, which the read and write
 * callbacks pass to readListener. The connect timeout and the reply timeout share mainHandler, so
 * removeCallbacksAndMessages(null) on it cancels both at once.
 */
package com.example.dell.xiaoyu.ui.Activity.bluetooth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.example.dell.xiaoyu.tools.CipherUtils;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.callback.BleEventMarker;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.callback.ControlListener;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.callback.DataListener;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.callback.DoneListener;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.callback.FinishListener;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.callback.IntValueListener;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.callback.LeScanForwarder;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.callback.PageLoadListener;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.callback.ScanListener;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.callback.StatusListener;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.callback.TimeoutListener;
import com.example.dell.xiaoyu.ui.other.AppState;
import com.example.dell.xiaoyu.ui.other.ChecksumUtils;
import com.example.dell.xiaoyu.ui.other.HexUtils;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 与设备进行BLE通信的管理类：扫描、连接、收发数据（含AES加解密）以及固件升级
 */
public abstract class BleManager2 {

    private static final String TAG = "b";
    //全局的上下文
    private Context context;
    //设备的AES秘钥
    private String aesKey = "";
    //蓝牙连接的状态：0代表断开连接，1代表正在连接，2代表已连接
    private int connectionState = 0;
    //按服务UUID保存发现的所有特征值
    private HashMap<String, Map<String, BluetoothGattCharacteristic>> serviceCharacteristics =
            new HashMap<>();
    //通信使用的服务与特征值UUID，由子类赋值
    protected String serviceUuid = "";//收发数据的服务
    protected String commandCharUuid = "";//发送指令的特征值
    protected String bufferCharUuid = "";//第二个开启通知的特征值
    protected String descriptorUuid = "";//开启通知时写入的描述符
    //固件升级的SERVICE
    protected String buffer3ServiceUuid = "";
    protected String buffer3CharUuid = "";
    protected String buffer4ServiceUuid = "";
    protected String buffer4CharUuid = "";
    //数据监听回调接口
    private DataListener dataListener;
    private DataListener secureDataListener;
    private IntValueListener readListener;
    private PageLoadListener commandListener;
    private BleEventMarker stateListener;
    private DoneListener timeoutListener;//连接超时监听
    private TimeoutListener errorListener;//写入失败或无回复的监听
    private FinishListener disconnectListener;//断开连接的回调
    private ControlListener connectionListener;//连接状态的回调

    /**
     * Same value as BluetoothProfile.STATE_CONNECTED.
     */
    private static final int STATE_CONNECTED = 2;
    /**
     * 保存下来的特征值，后面反复使用
     */
    private BluetoothGattCharacteristic commandCharacteristic;
    private BluetoothGattCharacteristic buffer2Characteristic;
    private BluetoothGattCharacteristic buffer3Characteristic;
    private BluetoothGattCharacteristic buffer4Characteristic;
    //最后一个开启通知的特征值
    private BluetoothGattCharacteristic notifyCharacteristic;
    private boolean scanning;//是否正在扫描的标识
    private Runnable scanTimeoutTask;//扫描超时后结束扫描的任务
    /**
     * new Handler() binds to the looper of the thread that builds this object. It carries the scan
     * timeout and the delayed command writes, so clearing mainHandler does not touch them.
     */
    private Handler handler = new Handler();
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothManager bluetoothManager;
    private LeScanForwarder leScanCallback;
    /**
     * Carries connectTimeout and replyTimeoutTask. Because both go on this handler,
     * removeCallbacksAndMessages(null) here cancels whichever of them is pending.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Single shared instances, so each later removeCallbacks or clear of mainHandler removes every
     * pending post of them.
     */
    private Runnable replyTimeoutTask = new ErrorNotifyTask();
    private Runnable connectTimeout = new ConnectTimeoutTask();
    private String pendingCommand;// 发送的指令
    /**
     * Set by startOta (7), sendOtaPacket (1 or 3), onCommandSampled (2) and sendOtaVerify (8). It
     * is handed unchanged to readListener when the read or write of the 2b12 characteristic
     * completes.
     */
    private int otaStep;//ota步骤
    private int retryCount = 0;
    private BluetoothGatt bluetoothGatt;
    /**
     * Set by connect and reused by reconnect, so reconnect relies on an earlier connect.
     */
    BluetoothDevice bluetoothDevice;
    private FirmwareBin otaHelper;// 固件升级类
    private ProgressListener progressListener;//固件升级进度监听
    /**
     * The Bluetooth stack calls these methods, so the listeners they invoke run on the callback's
     * thread, not on mainHandler's looper.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        //连接状态改变回调
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.v("onConnectionStateChange", newState + ":" + "GATT_SUCCESS");
                // On success both pending mainHandler tasks are dropped, including any reply
                // timeout and not only the 15 s connect timeout.
                mainHandler.removeCallbacksAndMessages(null);//取消连接超时
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    if (connectionListener != null) {
                        connectionListener.onConnected();
                    }
                    connectionState = STATE_CONNECTED;
                    //发现服务
                    bluetoothGatt.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    if (connectionListener != null) {
                        connectionListener.onDisconnected();
                    }
                    connectionState = BluetoothProfile.STATE_DISCONNECTED;
                    //关于断开连接的回调
                    if (disconnectListener != null) {
                        disconnectListener.onFinish();
                    }
                    // Closing frees the GATT client, but the bluetoothGatt field still refers to
                    // this closed object until the next connect or reconnect.
                    gatt.close();
                }
            } else {
                Log.v("onConnectionStateChange", status + ":" + "GATT_FAILURE");
                // Any failure status also cancels the reply timeout, because it shares
                // mainHandler.
                mainHandler.removeCallbacksAndMessages(null);//取消连接超时
                connectionState = BluetoothProfile.STATE_DISCONNECTED;
                // Status 22 skips closing and reconnecting and goes straight to
                // connectionListener.onConnectFailed().
                if (status != 22) {
                    // Status 8 is treated as a connection timeout: the GATT is closed and, unless
                    // AppState.multiLockMode is set, a new connection is attempted.
                    if (status == 8) {//连接超时（设备超出范围或没电等）
                        // The failed GATT is closed before reconnect opens a new one, so only one
                        // client object stays open.
                        gatt.close();
                        // With multiLockMode set, only the ble_connect broadcast is sent, and
                        // connectionListener.onConnectFailed() below is skipped.
                        if (AppState.multiLockMode) {
                            Log.v("\u4e0d\u91cd\u8fde", "\u4e0d\u91cd\u8fde");
                            Intent intent = new Intent("ble_connect");
                            context.sendBroadcast(intent);
                            return;
                        }
                        // reconnect arms a new 15 s timeout and sends the ble_connect broadcast;
                        // execution then falls through to onConnectFailed below.
                        reconnect();
                    } else {
                        gatt.close();
                        // disconnect acts on the bluetoothGatt field, which here is normally the
                        // same object that was just closed.
                        disconnect();
                        Intent intent = new Intent("ble_connect_ok");
                        context.sendBroadcast(intent);
                    }
                }
                // Reached for every non-success status except status 8 while multiLockMode is set,
                // which returns early.
                connectionListener.onConnectFailed();
            }
        }

        //发现新服务
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                List<BluetoothGattService> supportedGattServices = bluetoothGatt.getServices();
                List<BluetoothGattCharacteristic> gattCharacteristicList;
                for (int i = 0; i < supportedGattServices.size(); i++) {
                    Map<String, BluetoothGattCharacteristic> map = new HashMap<>();
                    BluetoothGattService bluetoothGattService = supportedGattServices.get(i);
                    // UUID.toString() gives the lowercase hyphenated form that findCharacteristic
                    // keys on.
                    String curServiceUuid = bluetoothGattService.getUuid().toString();//获取uuid
                    gattCharacteristicList = bluetoothGattService.getCharacteristics();
                    for (int j = 0; j < gattCharacteristicList.size(); j++) {
                        map.put(gattCharacteristicList.get(j).getUuid().toString(), gattCharacteristicList.get(j));//保存该服务的所有特征值
                    }
                    serviceCharacteristics.put(curServiceUuid, map);
                    Log.v("serviceUuid", "" + curServiceUuid);
                }
                // Only the command characteristic is required. If it is missing, no notification
                // is enabled and onNotificationsReady is never reached.
                BluetoothGattCharacteristic commandWriteChar = findCharacteristic(serviceUuid, commandCharUuid);
                if (commandWriteChar == null) {
                    return;
                }
                //定位好数据通信的通道，然后开启通知
                subscribeIfPresent(commandWriteChar);
            } else {
                Log.w(TAG, " --------- onServicesDiscovered received: " + status);
            }
        }

        // Routes read results by three hard-coded UUIDs rather than by the subclass UUID fields; a
        // read of the third UUID succeeds but triggers nothing.
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            //-----判断特征值是否被成功读出-----------------
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.d(TAG, "onCharacteristicRead: status---=" + "GATT_SUCCESS" + status);
                Log.d(TAG, "value =" + HexUtils.bytesToHex(characteristic.getValue()));
                if (characteristic.getUuid().equals(UUID.fromString("00010203-0405-0607-0809-0a0b0c0d2b11"))) {
                    // Reports the read value as hex with page code 11; commandListener must be set
                    // before this characteristic is read.
                    commandListener.loadPage(11, HexUtils.bytesToHex(characteristic.getValue()));
                } else if (characteristic.getUuid().equals(UUID.fromString("00010203-0405-0607-0809-0a0b0c0d2b12"))) {
                    // Passes the current otaStep rather than the value read; onCommandSampled sets
                    // it to 2 before it issues this read.
                    readListener.onValue(otaStep);
                } else if (characteristic.getUuid().equals(UUID.fromString("00001002-0000-1000-8000-00805f9b34fb"))) {

                }
            } else {
                // A failed read is only logged; no listener hears of it.
                Log.d(TAG, "onCharacteristicRead: status---=" + "GATT_FAILURE" + status);
            }
        }

        @Override//接收设备通过通知返回的数据
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            Log.d(TAG, "onCharacteristicChanged: " + "-----------=");
            Log.d(TAG, "onCharacteristicChanged: \u63a5\u6536\u6570\u636e\u6210\u529f" + ",value =" + HexUtils.bytesToHex(characteristic.getValue()));
            // Frames on this UUID are always decrypted and sent to secureDataListener, whether or
            // not aesKey is empty, and they do not cancel the reply timeout.
            if (characteristic.getUuid().equals(UUID.fromString("00001002-0000-1000-8000-00805f9b34fb"))) {
                // Checking length first keeps the index reads below inside the array.
                if (!isFrameComplete(characteristic.getValue())) {
                    Log.w(TAG, "onCharacteristicChanged: incomplete frame");
                    return;
                }
                // Bytes 4 and 5 hold the ciphertext length, big-endian. For example, 0x00 0x20
                // becomes "0020", which parses to 32. Bytes 6 to 21 hold the IV and the ciphertext
                // starts at byte 22.
                byte[] lenByte = new byte[2];
                lenByte[0] = characteristic.getValue()[4];
                lenByte[1] = characteristic.getValue()[5];
                String lenStr = HexUtils.bytesToHex(lenByte);
                int len = Integer.parseInt(lenStr, 16);
                byte[] data = new byte[len];
                for (int i = 0; i < len; i++) {
                    data[i] = characteristic.getValue()[22 + i];
                }
                Log.v("DES-content:", HexUtils.bytesToHex(data));
                byte[] desIv = new byte[16];
                for (int j = 0; j < desIv.length; j++) {
                    desIv[j] = characteristic.getValue()[6 + j];
                }
                Log.v("DES-iv:", HexUtils.bytesToHex(desIv));
                byte[] result = CipherUtils.decrypt(data, HexUtils.fromHex(aesKey), desIv);
                Log.v("DES_BUFFER_RESULT", HexUtils.bytesToHex(result));
                secureDataListener.onDataReceived(result);
            } else if (characteristic.getValue() != null) {
                // Payloads whose first bytes are 0x31 0x31 or 0x31 0x32 are passed on raw, even
                // with a key set, and leave the reply timeout running.
                if (HexUtils.bytesToHex(characteristic.getValue()).startsWith("3131") || HexUtils.bytesToHex(characteristic.getValue()).startsWith("3132")) {
                    dataListener.onDataReceived(characteristic.getValue());
                } else {
                    //需要AES解密
                    if (!TextUtils.isEmpty(aesKey)) {
                        // An incomplete frame returns before the timeout is cancelled, so
                        // errorListener can still fire 10 s after the write.
                        if (!isFrameComplete(characteristic.getValue())) {
                            Log.w(TAG, "onCharacteristicChanged: incomplete frame");
                            return;
                        }
                        // Any complete encrypted frame cancels the pending reply timeout,
                        // whichever command it answers.
                        mainHandler.removeCallbacksAndMessages(null);//取消回复超时
                        byte[] finalResult = decryptResponse(characteristic);
                        dataListener.onDataReceived(finalResult);
                    } else {
                        // With no key, only replies starting 0104 or 0105 cancel the timeout;
                        // other raw notifications are delivered while the timeout stays armed.
                        if (HexUtils.bytesToHex(characteristic.getValue()).startsWith("0104") || HexUtils.bytesToHex(characteristic.getValue()).startsWith("0105")) {
                            mainHandler.removeCallbacksAndMessages(null);//取消回复超时
                        }
                        //不需要AES解密
                        dataListener.onDataReceived(characteristic.getValue());
                    }
                }
            }
        }

        // Routes write results by the same hard-coded UUIDs as onCharacteristicRead; an unlisted
        // UUID is only logged.
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (characteristic.getUuid().equals(UUID.fromString("00010203-0405-0607-0809-0a0b0c0d2b11"))) {
                    commandListener.loadPage(1, null);
                } else if (characteristic.getUuid().equals(UUID.fromString("00010203-0405-0607-0809-0a0b0c0d2b12"))) {
                    readListener.onValue(otaStep);
                } else {
                    if (characteristic.getUuid().equals(UUID.fromString("00001002-0000-1000-8000-00805f9b34fb"))) {
                        Log.d(TAG, "\u53d1\u9001\u6307\u7eb9\u6a21\u677f\uff0c\u5199\u5165\u6210\u529f");
                        // Signals a completed write with a null payload, so secureDataListener
                        // must accept null as well as decrypted data.
                        secureDataListener.onDataReceived(null);
                    } else {
                        Log.d(TAG, "\u5199\u5165\u6210\u529f\uff0c" + characteristic.getUuid());
                    }
                }
                Log.d(TAG, "onCharacteristicWrite: " + "-----------=" + "GATT_SUCCESS");

            } else {
                // A failed write reports through the same onTimeout callback as a missing reply,
                // so the listener cannot tell the two apart.
                errorListener.onTimeout();
                Log.d(TAG, "onCharacteristicWrite: " + "-----------=" + "GATT_FAILURE");
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
            //------设置mtu-----
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.d(TAG, "call onMtuChanged" + mtu);
                // A successful MTU change runs service discovery again, which rebuilds the map and
                // restarts the subscription chain.
                bluetoothGatt.discoverServices();
            }
            Log.d(TAG, "onMtuChanged: " + "-----------=");
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            Log.d(TAG, "onDescriptorWrite: \u8bbe\u7f6e\u6210\u529f" + descriptor.getCharacteristic().getUuid());
            // Android allows one outstanding GATT operation, so the buffer characteristic is
            // subscribed only after the command descriptor write completes. A descriptor write for
            // any other characteristic ends the chain with connectionListener.onNotificationsReady().
            if (descriptor.getCharacteristic().getUuid().equals(UUID.fromString(commandCharUuid))) {
                //指令通道设置完成后，再开启第二个特征值的通知
                subscribeCharacteristic(findCharacteristic(serviceUuid, bufferCharUuid));
            } else {
                // Fires once the buffer characteristic's descriptor write completes, which marks
                // the end of the two-step subscription.
                connectionListener.onNotificationsReady();
            }
        }
    };

    /**
     * Field initialisers run before this body, so the Handler fields are already created here; new
     * Handler() throws on a thread with no Looper.
     */
    public BleManager2(Context context) {
        this.context = context;
        initialize();
    }

    //重新连接上次的设备
    public void reconnect() {
        // Unlike connect, this uses the three-argument connectGatt without TRANSPORT_LE and reuses
        // the device from the last connect.
        bluetoothGatt = bluetoothDevice.connectGatt(context, false, gattCallback);
        // Re-arms the 15 000 ms connect timeout, which ConnectTimeoutTask handles if no state
        // change arrives.
        mainHandler.postDelayed(connectTimeout, 15 * 1000);
        Log.d(TAG, " --------- Trying to create a new connection. --------- ");
        connectionState = BluetoothProfile.STATE_CONNECTING;
        Intent intent = new Intent("ble_connect");
        context.sendBroadcast(intent);
    }

    /**
     * 初始化与获取手机的bluetoothAdapter
     */
    public void initialize() {
        // For API level 18 and above, get a reference to BluetoothAdapter through
        // BluetoothManager.
        if (bluetoothManager == null) {
            // The manager is fetched once and cached; the adapter is fetched again on every call.
            bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                Log.e(TAG, " --------- Unable to initialize BluetoothManager. --------- ");
                return;
            }
        }
        //获取手机自带的BluetoothAdapter，用于下面实现具体的蓝牙操作
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            Log.e(TAG, " --------- Unable to obtain a BluetoothAdapter. --------- ");
        }
    }

    /**
     * 通过LE方式连接指定地址的设备
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean connect(final String address) {
        // Returns true as soon as the attempt starts. The outcome arrives later through
        // onConnectionStateChange, or through ConnectTimeoutTask after 15 s.
        if (bluetoothAdapter == null || address == null) {
            Log.w(TAG, " --------- BluetoothAdapter not initialized or unspecified address. --------- ");
            return false;
        }

        bluetoothDevice = bluetoothAdapter.getRemoteDevice(address);
        if (bluetoothDevice == null) {
            Log.w(TAG, " --------- Device not found.  Unable to connect. --------- ");
            return false;
        }
        // The four-argument connectGatt with TRANSPORT_LE needs API 23, which is why the method
        // has the TargetApi annotation.
        bluetoothGatt = bluetoothDevice.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);

        mainHandler.postDelayed(connectTimeout, 15 * 1000);
        Log.d(TAG, " --------- Trying to create a new connection. --------- ");
        connectionState = BluetoothProfile.STATE_CONNECTING;
        return true;
    }

    /**
     * 断开连接
     */
    public void disconnect() {
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            Log.w(TAG, " --------- BluetoothAdapter not initialized --------- ");
            return;
        }
        // Only asks for a disconnect; the GATT is closed later, in the STATE_DISCONNECTED
        // callback.
        bluetoothGatt.disconnect();
    }

    /**
     * 读取对应UUID的GATT数据
     *
     * @param characteristic
     */
    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            Log.w(TAG, " --------- BluetoothAdapter not initialized --------- ");
            return;
        }
        // The value comes back asynchronously in onCharacteristicRead.
        bluetoothGatt.readCharacteristic(characteristic);
    }

    /**
     * 开启特征值的通知，并为指令和第二个特征值写入通知描述符
     *
     * @param characteristic
     * @param enabled
     */
    public void enableNotification(BluetoothGattCharacteristic characteristic,
                                   boolean enabled) {
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            Log.w(TAG, " --------- BluetoothAdapter not initialized --------- ");
            return;
        }
        //如果已经设置通知
        if (bluetoothGatt.setCharacteristicNotification(characteristic, enabled)) {
            // The descriptor is written only for the command and buffer characteristics. The CCCD
            // write is what makes the device send notifications, and its completion drives the
            // chain in onDescriptorWrite.
            if (commandCharUuid.equals(characteristic.getUuid().toString())) {
                //这两行告诉设备我需要监听这个东西
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(descriptorUuid));
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                bluetoothGatt.writeDescriptor(descriptor);
                Log.d(TAG, " --------- Connect setCharacteristicNotification --------- " + characteristic.getUuid());
            }
            if (bufferCharUuid.equals(characteristic.getUuid().toString())) {
                //这两行告诉设备我需要监听这个东西
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(descriptorUuid));
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                bluetoothGatt.writeDescriptor(descriptor);
                Log.d(TAG, " --------- Connect setCharacteristicNotification --------- " + characteristic.getUuid());
            }
        }
    }

    /**
     * 蓝牙是否已开启
     *
     * @return
     */
    public boolean isBluetoothEnabled() {
        if (null != bluetoothAdapter)
            return bluetoothAdapter.isEnabled();
        return false;
    }

    /**
     * 如果蓝牙未开启,则开启
     *
     * @return
     */
    public boolean enableBluetooth() {
        // Returns true when it has asked the adapter to turn on, and false when Bluetooth was
        // already on.
        if (!isBluetoothEnabled()) {
            bluetoothAdapter.enable();
            return true;
        }
        return false;
    }

    /**
     * 使用默认超时时间扫描BLE设备
     *
     * @param enabled
     */
    public void scanLeDevice(final boolean enabled, final ScanListener listener) {
        // Uses the 10 000 ms timeout with no service filter.
        scanLeDeviceWithTimeout(10000, enabled, listener, null);
    }

    /**
     * 底层扫描接口，需要自定义超时时间
     *
     * @param timeout
     * @param enable
     */
    public void scanLeDeviceWithTimeout(final int timeout,
                                        final boolean enable, final ScanListener listener, UUID uuids[]) {
        if (!isBluetoothEnabled()) {
            bluetoothAdapter.enable();
            Log.e(TAG, "Bluetooth is not open!");
        }
        if (null != bluetoothGatt) {
            // Starting or stopping a scan closes any current GATT client first, ending that
            // connection object.
            bluetoothGatt.close();
        }
        if (leScanCallback == null) {
            // The forwarder is created only when none exists, so a second start with a new
            // listener keeps forwarding results to the first listener until a stop clears it; only
            // the timeout task uses the new one.
            leScanCallback = new LeScanForwarder(listener);
        }

        if (enable) {
            // A start while a scan is already running is ignored, and onScanStart is not called
            // again.
            if (scanning) {
                return;
            }
            listener.onScanStart();
            scanTimeoutTask = new Runnable() {
                @Override
                public void run() {
                    //到时间后结束扫描
                    scanning = false;
                    bluetoothAdapter.stopLeScan(leScanCallback);
                    listener.onScanStop();
                }
            };
            // A timeout of zero or below falls back to 10 s; for example, 0 stops after 10 000 ms
            // and 5000 stops after 5 000 ms.
            handler.postDelayed(scanTimeoutTask, timeout <= 0 ? 10000L : timeout);

            scanning = true;
            if (uuids != null) {//只扫描指定服务的设备
                bluetoothAdapter.startLeScan(uuids, leScanCallback);
            } else {
                bluetoothAdapter.startLeScan(leScanCallback);
            }
        } else {//关闭扫描
            // Removing the pending stop task means a manual stop does not call onScanStop.
            handler.removeCallbacks(scanTimeoutTask);
            scanning = false;
            bluetoothAdapter.stopLeScan(leScanCallback);
            leScanCallback = null;
        }
    }

    /**
     * 停止BLE的scan
     */
    public void stopScan() {
        handler.removeCallbacks(scanTimeoutTask);
        scanning = false;
        bluetoothAdapter.stopLeScan(leScanCallback);
        leScanCallback = null;
    }

    /**
     * Status codes: 1 when Bluetooth is off, 2 when the command characteristic is not found, 3
     * when no key is set for a framed command or the delayed write is rejected. onReady means the
     * stack accepted the write, not that the device replied.
     */
    public void writeCommand(final String command, final StatusListener listener) {
        if (!isBluetoothEnabled()) {
            if (listener != null) {
                listener.onStatus(1);
            }
            Log.e(TAG, "FAILED_BLUETOOTH_DISABLE");
            return;
        }
        if (null == commandCharacteristic) {
            commandCharacteristic = findCharacteristic(serviceUuid, commandCharUuid);
        }
        if (null == commandCharacteristic) {
            if (listener != null) {
                listener.onStatus(2);
            }
            Log.e(TAG, "FAILED_INVALID_CHARACTER");
            return;
        }
        try {
            // These four prefixes are sent as plain hex. Every other command is framed and
            // encrypted, and is not sent while aesKey is empty.
            if (command.startsWith("0104") || command.startsWith("0105") || command.startsWith("01FF") || command.startsWith("0100")) {
                commandCharacteristic.setValue(HexUtils.fromHex(command));
            } else {
                if (!TextUtils.isEmpty(aesKey)) {
                    byte[] bytes = encryptCommand(command);
                    commandCharacteristic.setValue(bytes);
                } else {
                    if (listener != null) {
                        listener.onStatus(3);
                    }
                    return;
                }
            }
            // Writes without response, so the device's notification is the only reply.
            commandCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            // The value is captured now and set again inside the runnable.
            final byte[] value = commandCharacteristic.getValue();
            // The write is delayed 90 ms on handler, which runs on the looper of the thread that
            // built this object; the value is set again then, as another command or a notification
            // may have replaced it meanwhile.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    commandCharacteristic.setValue(value);
                    boolean success = bluetoothGatt.writeCharacteristic(commandCharacteristic);
                    if (success) {
                        // Every command except those starting 0100 or 01FF arms a 10 s reply
                        // timeout. If two commands go out within that time, two posts are pending,
                        // and one complete reply clears both because it clears all of mainHandler.
                        if (!command.startsWith("0100") && !command.startsWith("01FF")) {
                            pendingCommand = command;
                            mainHandler.postDelayed(replyTimeoutTask, 10000L);
                        }
                        if (listener != null) {
                            listener.onReady();
                        }
                    } else {
                        if (listener != null) {
                            listener.onStatus(3);
                        }
                    }
                    Log.e(TAG, "send:" + success + "data\uff1a" + command);
                }
            }, 90L);
        } catch (Exception e) {
            // Exceptions from hex parsing or encryption are only printed; nothing is sent and the
            // listener is not called.
            e.printStackTrace();
        }
    }

    /**
     * 对指令进行AES加密并组帧：帧头、IV、密文和校验
     */
    private byte[] encryptCommand(String command) {
        // Frame layout: 0x23 0x23, then 0x00 0x10, then the length 0x00 0x20 (32), then a 16-byte
        // IV at bytes 6 to 21, 32 ciphertext bytes at bytes 22 to 53, and a 2-byte checksum at
        // bytes 54 and 55.
        byte[] result = null;
        byte[] commandBytes = new byte[54 + 2];
        byte[] aesBytes = HexUtils.fromHex(aesKey);
        byte[] desIv = generateRandomIv();
        byte[] cmdBytes = CipherUtils.encrypt(HexUtils.fromHex(command), aesBytes, desIv);
        Log.v("AES", HexUtils.bytesToHex(cmdBytes));
        byte[] bytes = new byte[54];
        bytes[0] = 0x23;
        bytes[1] = 0x23;
        bytes[2] = 0x00;
        bytes[3] = 0x10;
        bytes[4] = 0x00;
        bytes[5] = 0x20;
        for (int i = 0; i < desIv.length; i++) {
            bytes[6 + i] = desIv[i];
        }
        // Copies exactly 32 bytes. Extra ciphertext is dropped, and shorter ciphertext throws
        // ArrayIndexOutOfBoundsException, which writeCommand catches.
        for (int k = 0; k < 32; k++) {
            bytes[22 + k] = cmdBytes[k];
        }
        // The checksum is computed over the hex text of the 54-byte body, and its first two
        // decoded bytes are appended.
        String checkNum = ChecksumUtils.computeChecksum(HexUtils.bytesToHex(bytes));
        for (int p = 0; p < 54; p++) {
            commandBytes[p] = bytes[p];
        }
        byte[] checkBytes = HexUtils.fromHex(checkNum);
        commandBytes[54] = checkBytes[0];
        commandBytes[55] = checkBytes[1];
        result = commandBytes;
        Log.v("result", HexUtils.bytesToHex(result));
        return result;
    }

    /**
     * 判断帧是否包含帧头、IV以及长度字段所声明的全部密文
     */
    private static boolean isFrameComplete(byte[] value) {
        // Checks the header plus the declared ciphertext. For example, a 54-byte value declaring
        // 0x0020 passes (32 <= 32), while a 40-byte value declaring 32 fails (18 < 32).
        if (value == null || value.length < 22) {
            return false;
        }
        // Masking with 0xff stops sign extension, so a byte 0x80 counts as 128 rather than -128.
        int len = ((value[4] & 0xff) << 8) | (value[5] & 0xff);
        return len <= value.length - 22;
    }

    /**
     * 从收到的帧中取出IV和密文并解密
     */
    private byte[] decryptResponse(BluetoothGattCharacteristic characteristic) {
        // Parses the same layout as the secure branch. Callers must have checked isFrameComplete
        // first, or the copy loop can read past the array.
        byte[] lenByte = new byte[2];
        lenByte[0] = characteristic.getValue()[4];
        lenByte[1] = characteristic.getValue()[5];
        String lenStr = HexUtils.bytesToHex(lenByte);
        int len = Integer.parseInt(lenStr, 16);
        byte[] data = new byte[len];
        for (int i = 0; i < len; i++) {
            data[i] = characteristic.getValue()[22 + i];
        }
        byte[] desIv = new byte[16];
        for (int j = 0; j < desIv.length; j++) {
            desIv[j] = characteristic.getValue()[6 + j];
        }
        byte[] result = CipherUtils.decrypt(data, HexUtils.fromHex(aesKey), desIv);
        Log.v("DES", HexUtils.bytesToHex(result));
        return result;
    }


    /**
     * Sends the hex-decoded value as is, with no framing, no encryption and no reply timeout; the
     * result of writeCharacteristic is ignored.
     */
    public void writeSecondBuffer(String value) {
        if (null == buffer2Characteristic) {
            buffer2Characteristic = findCharacteristic(serviceUuid, bufferCharUuid);
        }
        buffer2Characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        buffer2Characteristic.setValue(HexUtils.fromHex(value));
        bluetoothGatt.writeCharacteristic(buffer2Characteristic);
        Log.e(TAG, "writeBuffer2\uff1a" + value);
    }

    /**
     * Used for the OTA status request, the OTA packets and the verify frame.
     */
    public void writeThirdBuffer(byte[] value) {
        if (null == buffer3Characteristic) {
            buffer3Characteristic = findCharacteristic(buffer3ServiceUuid, buffer3CharUuid);
        }
        buffer3Characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        buffer3Characteristic.setValue(value);
        bluetoothGatt.writeCharacteristic(buffer3Characteristic);
        Log.e(TAG, "writeBuffer3\uff1a" + HexUtils.bytesToHex(value));
    }

    public void readThirdBuffer() {
        if (null == buffer3Characteristic) {
            buffer3Characteristic = findCharacteristic(buffer3ServiceUuid, buffer3CharUuid);
        }
        // The result arrives in onCharacteristicRead, which routes it by the characteristic's
        // UUID.
        readCharacteristic(buffer3Characteristic);
    }

    /**
     * 设备支持BLE时返回BluetoothAdapter实例，否则返回null
     *
     * @return
     */
    public BluetoothAdapter getBluetoothAdapter() {
        // Use this check to determine whether BLE is supported on the device.  Then you can
        // selectively disable BLE-related features.
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            // Looks up a fresh adapter on every call without storing it, independent of the
            // bluetoothAdapter field.
            return null;
        }

        // Initializes a Bluetooth adapter. For API level 18 and above, get a reference to
        // BluetoothAdapter through BluetoothManager.
        final BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();

        // Checks if Bluetooth is supported on the device.
        if (mBluetoothAdapter == null) {
            return null;
        }

        return mBluetoothAdapter;
    }

    /**
     * 设置连接状态的监听
     *
     * @param connectionListener
     */
    public void setConnectionListener(ControlListener connectionListener) {
        this.connectionListener = connectionListener;
    }


    /**
     * 设置断开连接的监听
     *
     * @param disconnectListener
     */
    public void setDisconnectListener(FinishListener disconnectListener) {
        this.disconnectListener = disconnectListener;
    }

    /**
     * 设置数据的读取监听
     *
     * @param listener 数据监听服务的对象
     */
    public void setDataListener(DataListener listener) {
        dataListener = listener;
    }

    /**
     * 设置aes密钥
     *
     * @param key aes密钥
     */
    public void setAesKey(String key) {
        // Expects a hex string. An empty key makes writeCommand refuse framed commands and makes
        // onCharacteristicChanged pass non-secure notifications through raw.
        aesKey = key;
    }

    /**
     * 设置加密通道数据的读取监听
     *
     * @param listener 数据监听服务的对象
     */
    public void setSecureDataListener(DataListener listener) {
        secureDataListener = listener;
    }

    /**
     * 设置特征值读取的监听
     *
     * @param listener 数据监听服务的对象
     */
    public void setReadListener(IntValueListener listener) {
        readListener = listener;
    }

    public void setCommandListener(PageLoadListener listener) {
        commandListener = listener;
    }

    public void setStateListener(BleEventMarker listener) {
        this.stateListener = listener;
    }

    /**
     * 设置连接超时的监听
     *
     * @param listener 数据监听服务的对象
     */
    public void setDoneListener(DoneListener listener) {
        timeoutListener = listener;
    }

    /**
     * 设置写入失败或无回复的监听
     *
     * @param listener 数据监听服务的对象
     */
    public void setTimeoutListener(TimeoutListener listener) {
        errorListener = listener;
    }

    public int getConnectionState() {
        // Returns 0, 1 or 2, as described on connectionState.
        return connectionState;
    }

    /**
     * 生成16字节的随机IV
     *
     * @return
     */
    private byte[] generateRandomIv() {
        // A new random IV is made for each frame and sent in bytes 6 to 21, so the receiver can
        // decrypt without sharing state.
        SecureRandom random = new SecureRandom();
        byte[] result = new byte[16];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) random.nextInt(256);
        }
        return result;
    }

    public void sendCommand(String datas) {
        //获取指令的长度
        int cmLen = datas.length();
        int[] cmdBuffer = new int[18];
        int i = 0;
        int j = 0;
        //每两个十六进制字符解析为一个字节
        while (i < cmLen) {
            String tmp = datas.substring(i, i + 2);
            cmdBuffer[j] = Integer.parseInt(tmp, 16);
            i += 2;
            j++;
        }
        // Slots 16 and 17 are zeroed after parsing, so characters 33 to 36 of the input have no
        // effect.
        cmdBuffer[16] = 0x00;
        cmdBuffer[17] = 0x00;
        CommandFrame stpCmd = new CommandFrame(0x01, 0x05, 16, cmdBuffer);
        Log.v("CMDUtils", stpCmd.encode());
        // The encoded frame goes through writeCommand, so the prefix and aesKey rules there decide
        // whether it is encrypted; results are only logged.
        writeCommand(stpCmd.encode(), new StatusListener() {
            @Override
            public void onReady() {
                Log.e(TAG, "write data success");
            }

            @Override
            public void onStatus(int errorCode) {
                Log.e(TAG, "write data fail" + errorCode);
            }
        });
    }

    public interface ProgressListener {

        /**
         * Receives the value from FirmwareBin.getProgress(), which is logged as a percentage.
         */
        void onProgress(int progress);
    }

    public void setProgressListener(ProgressListener listener) {
        progressListener = listener;
    }

    /**
     * Posted 10 s after each accepted write and removed when a complete reply clears mainHandler;
     * errorListener must be set by then.
     */
    private final class ErrorNotifyTask implements Runnable {//指令发出后未收到回复
        @Override
        public void run() {
            // 错误派发
            errorListener.onTimeout();
        }
    }

    private final class ConnectTimeoutTask implements Runnable {

        @Override
        public void run() {
            // Only marks the link as disconnected and notifies the listener; the GATT attempt
            // object stays as it is.
            connectionState = BluetoothProfile.STATE_DISCONNECTED;
            // 连接超时
            if (timeoutListener != null) {
                timeoutListener.onDone();
            }
        }
    }

    //////////////////////////以下为固件升级相关方法/////////////////////////////////////////
    public void startOta() {
        // Begins the OTA exchange by writing 0x01 0xFF to the third buffer with otaStep 7.
        otaStep = 7;
        byte[] reqStatus = new byte[]{0x01, (byte) 0xff};
        writeThirdBuffer(reqStatus);
    }

    public void sendOtaPacket() {
        // Does nothing once the helper has no packets left. The last packet sets otaStep 3,
        // earlier ones set 1, and progress is reported before the write.
        if (otaHelper.hasNextPacket()) {
            byte[] otaPacket = otaHelper.getNextPacket();
            if (otaHelper.isLastPacket()) {
                otaStep = 3;
            } else {
                otaStep = 1;
            }
            reportProgress();
            writeThirdBuffer(otaPacket);
        }
    }

    private void reportProgress() {
        // Calls the listener only when the helper reports a change, which limits how often
        // progress is reported.
        if (otaHelper.isProgressChanged()) {
            Log.v(TAG, otaHelper.getProgress() + "%");
            if (progressListener != null) {
                progressListener.onProgress(otaHelper.getProgress());
            }
        }
    }

    /**
     * Treats each packet as 16 bytes and issues a read each time the total reaches a multiple of
     * 128. For example, index 8 gives 128 and triggers a read, while index 12 gives 192 and does
     * not. Returning true tells the caller a read is pending.
     */
    public boolean onCommandSampled() {
        int length = otaHelper.getIndex();
        length *= 16;
        Log.i(TAG, "ota onCommandSampled byte length : " + length);
        if (length > 0 && length % 128 == 0) {
            Log.i(TAG, "onCommandSampled ota read packet " + otaHelper.getIndex());
            otaStep = 2;
            readThirdBuffer();
            // 每8个包读取一次校验
            return true;
        }
        return false;
    }

    /**
     * Builds 0x02 0xFF, the CRC low and high bytes, then their complements, and lets the helper
     * fill the checksum. For example, CRC 0x1234 gives 0x34 0x12 0xCB 0xED.
     */
    public void sendOtaVerify() {
        otaStep = 8;
        int crc = otaHelper.getCrc();
        byte[] result = new byte[8];
        result[0] = 0x02;
        result[1] = (byte) 0xff;
        result[2] = (byte) (crc & 0xff);
        result[3] = (byte) ((crc >> 8) & 0xff);
        result[4] = (byte) (~crc & 0xff);
        result[5] = (byte) ((~crc >> 8) & 0xff);
        // The checksum is computed while bytes 6 and 7 are still zero.
        int sum = otaHelper.computeChecksum(result);
        otaHelper.fillChecksum(result, sum);
        writeThirdBuffer(result);
    }

    public void sendOtaBlock() {
        // Same as sendOtaPacket but writes to the fourth buffer and leaves otaStep unchanged.
        if (otaHelper.hasNextPacket()) {
            byte[] block = otaHelper.getNextPacket();
            reportProgress();
            writeFourthBuffer(block);
        }
    }

    /**
     * Must be set before any OTA method, since all of them call otaHelper directly.
     */
    public void setOtaHelper(FirmwareBin otaHelper) {
        this.otaHelper = otaHelper;
    }

    public void writeFourthBuffer(byte[] value) {
        if (null == buffer4Characteristic) {
            buffer4Characteristic = findCharacteristic(buffer4ServiceUuid, buffer4CharUuid);
        }
        buffer4Characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        buffer4Characteristic.setValue(value);
        // Logs whether the stack accepted the write; callers get no result.
        boolean success = bluetoothGatt.writeCharacteristic(buffer4Characteristic);
        Log.e(TAG, "send:" + success + "writeBuffer4\uff1a" + HexUtils.bytesToHex(value));
    }

    public void readFourthBuffer() {
        if (null == buffer4Characteristic) {
            buffer4Characteristic = findCharacteristic(buffer4ServiceUuid, buffer4CharUuid);
        }
        readCharacteristic(buffer4Characteristic);
    }

    /**
     * 在已发现的服务中查找指定的特征值
     *
     * @param serviceUUID
     * @param charcUUID
     * @return
     */
    private BluetoothGattCharacteristic findCharacteristic(String serviceUUID, String charcUUID) {
        // Throws when Bluetooth is off, so callers other than writeCommand, which checks first,
        // let the exception through. It returns null when there is no GATT, the service was not
        // discovered, or the characteristic is absent.
        if (!isBluetoothEnabled())
            throw new IllegalArgumentException(" Bluetooth is no enable please call BluetoothAdapter.enable()");

        if (bluetoothGatt == null) {
            Log.e(TAG, "mBluetoothGatt is null");
            return null;
        }
        BluetoothGattCharacteristic gattCharacteristic = null;
        Map<String, BluetoothGattCharacteristic> maps =
                serviceCharacteristics.get(serviceUUID);
        if (maps == null) {
            Log.e(TAG, "Not found the serviceUUID!");
            return null;
        }
        for (Map.Entry<String, BluetoothGattCharacteristic> entry : maps.entrySet()) {
            Log.v("entry", "" + entry.getKey());
            // An exact, case-sensitive match, so UUID fields must be lowercase to match the keys
            // made in onServicesDiscovered.
            if (charcUUID.equals(entry.getKey())) {
                gattCharacteristic = entry.getValue();
                break;
            }
        }
        return gattCharacteristic;
    }

    /**
     * 特征值存在时开启它的通知
     *
     * @param characteristic
     */
    private void subscribeIfPresent(BluetoothGattCharacteristic characteristic) {
        if (null == characteristic) {
            return;
        }
        subscribeCharacteristic(characteristic);
    }

    private void subscribeCharacteristic(BluetoothGattCharacteristic characteristic) {
        // Only characteristics with PROPERTY_NOTIFY are subscribed. One that supports only
        // indications is skipped, so no descriptor write happens and the onDescriptorWrite chain
        // does not run.
        int charaProp = characteristic.getProperties();
        if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
            this.notifyCharacteristic = characteristic;
            enableNotification(characteristic, true);
        }
    }
}

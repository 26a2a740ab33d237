/*
 * Lists nearby BLE devices that a server accepts and lets the user pick one to pair. onResume
 * starts a scan after the location check and the runtime permission check. Each device whose name
 * contains "YQ" is sent, one at a time, to a verification endpoint, and VerifyCallback adds each
 * accepted device, with its secret and model name, to a two-column grid. Tapping a device opens
 * BlePairingAC. Its result either removes that device and decides whether to scan again, or closes
 * this screen with RESULT_OK. The flags scanDone and scanReady are shared by the scan listener,
 * the callback and the lifecycle methods, and they gate restarts and in-flight checks.
 */
package com.example.dell.xiaoyu.ui.Activity.bluetooth;

import android.animation.ValueAnimator;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.location.LocationManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.cunoraz.gifview.library.GifView;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.DensityUtil;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.PrefsHelper;
import com.example.dell.xiaoyu.tools.ToastUtils;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.callback.ScanListener;
import com.example.dell.xiaoyu.ui.adapter.BleDeviceAdapter;
import com.example.dell.xiaoyu.ui.click.ItemClickListener;
import com.example.dell.xiaoyu.ui.other.PermissionChecker;
import com.tbruyelle.rxpermissions2.RxPermissions;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import okhttp3.Call;
import org.json.JSONObject;

public class BlueToothPairAC extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_blue_pair;
    }

    private static final String TAG = BlueToothPairAC.class.getSimpleName();

    @BindView(R.id.blue_pair_back)
    ImageButton bluePairBack;
    @BindView(R.id.blue_pair_scan_ll)
    LinearLayout bluePairScanLl;
    @BindView(R.id.device_recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.device_null_fa)
    LinearLayout deviceNullFa;
    @BindView(R.id.blue_pair_rescan)
    TextView bluePairRescan;
    @BindView(R.id.gif1)
    GifView gif1;

    /**
     * Preference store named "gestures". An item click saves the chosen device's secret in it
     * under userId + "secret".
     */
    private PrefsHelper prefs;
    private RxPermissions rxPermissions;
    private BluetoothAdapter bluetoothAdapter;
    private BleManager bleManager;

    /**
     * Devices the server has accepted, in the order they were accepted. The adapter shows this
     * same list object, so a change here followed by refresh updates the grid.
     */
    private List<BluetoothDevice> scannedDevices = new ArrayList<>();
    /**
     * The device whose verification request is in flight. VerifyCallback adds this device when the
     * server answers 200.
     */
    private BluetoothDevice selectedDevice;

    private Map<BluetoothDevice, String> deviceSecrets = new HashMap<>();
    /**
     * Keyed by device name, so two accepted devices with the same name share one entry and the
     * later one wins.
     */
    private Map<String, String> deviceModelNames = new HashMap<>();
    private RecyclerView.ItemDecoration itemDecoration;
    private BleDeviceAdapter deviceAdapter;

    /**
     * Set when a scan ends; onResume starts a new scan only while this is false.
     */
    private boolean scanDone = false;
    /**
     * True while no verification is outstanding. onDeviceFound clears it and every path of
     * VerifyCallback sets it again, so only one request runs at a time and other advertisements
     * are dropped meanwhile.
     */
    private boolean scanReady = true;
    private ValueAnimator scanAnimator;
    private boolean gpsEnabled;
    /**
     * Both stay -1 until BlePairingAC returns them with type "2". They are then passed back
     * unchanged on the next launch.
     */
    private int selectedPos = -1;
    private int newSelectedPos = -1;
    private Queue<BluetoothDevice> pendingDevices = new ConcurrentLinkedQueue<BluetoothDevice>();

    /**
     * Only warns with a toast when the GPS provider is off. startScan goes on scanning either way.
     */
    private void checkGpsEnabled() {
        LocationManager locationManager = (LocationManager) getBaseContext().getSystemService(Context.LOCATION_SERVICE);
        gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!gpsEnabled) {
            ToastUtils.show(this, "请打开定位服务");
        }
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    protected void initViews() {
        prefs = new PrefsHelper(this, "gestures");
        rxPermissions = new RxPermissions(this);
        bleManager = BleManager.getInstance(this);
        bluetoothAdapter = bleManager.getBluetoothAdapter();
        // Without an adapter the method returns before the scan animation starts.
        if (bluetoothAdapter == null) {
            ToastUtils.show(this, "当前设备不支持蓝牙", Toast.LENGTH_SHORT);
            return;
        }
        gif1.setGifResource(R.drawable.ble_scan);
        gif1.play();
    }

    /**
     * Scans at once when PermissionChecker reports no denied permissions. Otherwise it asks for
     * them with request code 111, and onRequestPermissionsResult starts the scan once all are
     * granted.
     */
    private void startScan(boolean enable) {
        checkGpsEnabled();
        String[] permissions = PermissionChecker.getDeniedPermissions(this);
        if (permissions.length == 0)
            scanDevices(enable);
        else
            ActivityCompat.requestPermissions(this, permissions, 111);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only code 111 is handled. One denied result leaves the scan unstarted, while an empty
        // results array keeps granted true and the scan starts.
        switch (requestCode) {
            case 111:
                boolean granted = true;
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        break;
                    }
                }
                if (granted) {
                    scanDevices(true);
                }
                break;
        }
    }

    private void scanDevices(boolean enable) {
        // A new listener is passed on every call, including the stop call from onPause.
        bleManager.scanLeDevice(enable, new ScanListener() {
            @Override
            public void onScanStop() {
                // Marks the scan as done so onResume won't restart it; with no accepted device
                // yet, shows the empty state with the rescan button.
                scanDone = true;
                if (scannedDevices.size() == 0) {
                    if (scanAnimator != null) {
                        scanAnimator.end();
                    }
                    bluePairScanLl.setVisibility(View.GONE);
                    gif1.pause();
                    deviceNullFa.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onDeviceFound(BluetoothDevice device, int rssi, byte[] scanRecord) {
                // Unnamed devices and names without "YQ" are ignored with no message.
                if (device.getName() != null && device.getName().contains("YQ")) {
                    Log.v(TAG, "onScanning: " + device.getAddress());
                    // Skips devices already accepted, and any advertisement that arrives while a
                    // check is pending. A device the server rejected is not in the list, so its
                    // next advertisement is checked again.
                    if (!scanReady || scannedDevices.contains(device))
                        return;
                    selectedDevice = device;
                    scanReady = false;
                    verifyDevice(device.getAddress());
                }
            }

            @Override
            public void onScanStart() {
                if (scanAnimator != null) {
                    scanAnimator.start();
                }
                // Each new scan starts from an empty list, which drops earlier accepted devices
                // from the grid.
                scannedDevices.clear();
                if (deviceAdapter != null) {
                    deviceAdapter.refresh();
                }
            }
        });
    }

    /**
     * Asks the server about the device's MAC address, sending the login token as a header. The
     * reply for request id 100 arrives in VerifyCallback.
     */
    private void verifyDevice(String address) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("deviceCode", address);
        String url = String.format(NetField.TESTSERVICES, "user/judgmentNetAndCodeForBle");
        OkHttpUtils.get().params(params).addHeader("loginToken", token).url(url)
                .id(100)
                .build().execute(new VerifyCallback());
        Log.v("发送:", url + "--" + params.toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the launch from the item click. Type "2" removes the handled
        // device from the list, and type "3" closes this screen as well.
        if (requestCode == 1 && data != null) {
            String ret_commond = data.getStringExtra("type");
            if (ret_commond.equals("2")){
                String deviceCode = data.getStringExtra("deviceCode");
                selectedPos = data.getExtras().getInt("selected");
                newSelectedPos = data.getExtras().getInt("newSelected");

                // Compares the upper-cased code with getAddress and removes only the first match.
                for (int i = 0; i < scannedDevices.size(); i++) {
                    if (deviceCode.toUpperCase().equals(scannedDevices.get(i).getAddress())){
                        scannedDevices.remove(i);
                        break;
                    }
                }

                // When no device is left, the empty state replaces the grid and the connection
                // state is not checked.
                if (scannedDevices.size() == 0){
                        bluePairScanLl.setVisibility(View.GONE);
                        gif1.pause();
                        deviceNullFa.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        return;
                    }

                // If the shared manager is disconnected, clearing scanDone makes the onResume that
                // follows this result start a new scan. The empty state shows until then.
                if (bleManager.getConnectionState() == BluetoothProfile.STATE_DISCONNECTED){
                    scanDone = false;
                    bluePairScanLl.setVisibility(View.GONE);
                    gif1.pause();
                    deviceNullFa.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    return;
                }

                deviceAdapter.refresh();
            }else if (ret_commond.equals("3")){
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * Handles the server reply for selectedDevice. retCode, message and data must all be present,
     * even for error codes, or parsing throws into the catch.
     */
    private class VerifyCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int i) {
            scanReady = true;
            Log.v("添加锁信息失败返回值", call.toString() + "++++" + e.toString());
            Toast.makeText(BlueToothPairAC.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("添加锁信息成功返回值", "++++" + id);
            try {
                JSONObject jsonObject = new JSONObject(response);
                int retCode = jsonObject.getInt("retCode");
                String message = jsonObject.getString("message");
                JSONObject data = jsonObject.getJSONObject("data");
                if (retCode == 200) {
                    String secret = data.getString("secret");
                    String modelName = data.getString("modelName");
                    if (selectedDevice != null){
                        // A null selectedDevice skips the add, but the size check below still
                        // runs.
                        scannedDevices.add(selectedDevice);
                        deviceSecrets.put(selectedDevice, secret);
                        deviceModelNames.put(selectedDevice.getName(), modelName);
                    }

                    // The first accepted device builds the grid: two columns, a top offset of 10
                    // dp and side offsets of 5 dp. Later devices only refresh the adapter.
                    if (scannedDevices.size() == 1) {
                        bluePairScanLl.setVisibility(View.GONE);
                        gif1.pause();
                        recyclerView.setVisibility(View.VISIBLE);
                        final int margin = DensityUtil.dp2px(BlueToothPairAC.this, 5);

                        // The grid is rebuilt each time the list grows back to one device. Without
                        // this removal the decorations would stack and their offsets would add up.
                        if (itemDecoration != null) {
                            recyclerView.removeItemDecoration(itemDecoration);
                        }
                        itemDecoration = new RecyclerView.ItemDecoration() {
                            @Override
                            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                                outRect.top = margin * 2;
                                outRect.left = margin;
                                outRect.right = margin;
                            }
                        };

                        GridLayoutManager layoutManager = new GridLayoutManager(BlueToothPairAC.this, 2);
                        deviceAdapter = new BleDeviceAdapter(BlueToothPairAC.this, scannedDevices, deviceModelNames);
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.addItemDecoration(itemDecoration);
                        recyclerView.setAdapter(deviceAdapter);
                        deviceAdapter.setItemClickListener(new ItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // Saves the secret before launching. The pairing screen gets the
                                // name, the address, the stored positions, the secret and the
                                // model name, and it answers in onActivityResult with request code
                                // 1.
                                prefs.put(userId + "secret", deviceSecrets.get(scannedDevices.get(position)));
                                Intent intent = new Intent(BlueToothPairAC.this, BlePairingAC.class);
                                intent.putExtra("deviceName", scannedDevices.get(position).getName());
                                intent.putExtra("deviceAddress", scannedDevices.get(position).getAddress());
                                intent.putExtra("selected", selectedPos);
                                intent.putExtra("newSelected", newSelectedPos);
                                intent.putExtra("isFromScan", false);
                                intent.putExtra("secret", deviceSecrets.get(scannedDevices.get(position)));
                                intent.putExtra("model_name", deviceModelNames.get(scannedDevices.get(position).getName()));
                                startActivityForResult(intent, 1);
                            }
                        });
                    } else {
                        deviceAdapter.refresh();
                    }
                } else if (retCode == 500103){
                    // Counts the 500103 replies. Only the first one shows the offline notice with
                    // the server's offlineTime: a count of 1 notifies, and 2 or more does not.
                    offlineRetryCount++;
                    if (offlineRetryCount < 2) {
                        String offlineTime = data.getString("offlineTime");
                        OfflineNotifier.notifyOffline(BlueToothPairAC.this, offlineTime);
                    }
                } else if (retCode == 500106) {

                } else {
                    // Code 500106 shows nothing. Any other code shows the server's message in a
                    // toast.
                    ToastUtils.show(BlueToothPairAC.this, message);
                }
                // Reopens the gate so the next advertisement can be checked.
                scanReady = true;
            } catch (Exception e) {
                // Also reopens on a parse failure, so later advertisements can still be checked.
                scanReady = true;
                e.printStackTrace();
            }
        }
    }

    /**
     * Only ever incremented, so it lasts for the whole activity.
     */
    private int offlineRetryCount = 0;

    @Override
    protected void onResume() {
        super.onResume();
        // Scans on every resume until a scan has ended. The flag is cleared again only when
        // BlePairingAC returns while the manager is disconnected.
        if (!scanDone)
            startScan(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Every pause stops the scan.
        scanDevices(false);
    }

    @OnClick({R.id.blue_pair_back, R.id.blue_pair_rescan})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.blue_pair_back:
                finish();
                break;
            // Brings back the scanning view and scans again. scanDone keeps its value.
            case R.id.blue_pair_rescan:
                deviceNullFa.setVisibility(View.GONE);
                bluePairScanLl.setVisibility(View.VISIBLE);
                gif1.play();
                startScan(true);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disconnects the shared singleton, which affects every other screen that uses it.
        bleManager.disconnect();
    }
}

/*
 * Lets the user pick one of four lock volumes, sends the choice to the lock over Bluetooth and
 * reports it to the server only after the lock confirms it. initViews reads the starting volume,
 * selects its row, installs the Bluetooth data and timeout listeners and registers a broadcast
 * receiver. A row click updates volume and volumeName and writes a type 9, command 3 frame. The
 * lock's reply either makes that choice the applied one and uploads it, or rolls back to the last
 * applied values. The same data listener handles the type 1 key exchange frames, and both back
 * paths return volume to the caller.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.ListBean;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.ToastUtils;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.BleManager;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.CommandFrame;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.callback.DataListener;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.callback.StatusListener;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.callback.TimeoutListener;
import com.example.dell.xiaoyu.ui.adapter.LeftAdapter;
import com.example.dell.xiaoyu.ui.other.HexUtils;
import com.example.dell.xiaoyu.ui.other.WIFIReceiver;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class LockVolumeAC extends BaseActivity implements LeftAdapter.OnLeftItemClickListener {

    private static final String TAG = "LockVolumeAC";

    private LeftAdapter adapter;
    private List<ListBean> volumeBeans;
    private BleManager bluetoothHelper;


    private WIFIReceiver wifiReceiver;

    /**
     * Selected volume code: 1 high, 2 medium, 3 low, 4 mute. It may hold a choice the lock has not
     * confirmed yet.
     */
    private int volume;

    // Last volume the lock accepted, restored when it rejects a change.
    private int appliedVolume;
    private String appliedVolumeName;

    /**
     * Hex text of the 16-byte payload from a type 1, command 4 frame. It is echoed to the lock and
     * installed as the AES key only when a command 5 reply carries 1.
     */
    private String bluetoothKey;


    @BindView(R.id.recyclerview_volume)
    RecyclerView recyclerviewVolume;

    /**
     * Row label matching volume, used to find the row to select.
     */
    private String volumeName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_volume;
    }

    @Override
    protected void initViews() {
        // A missing extra defaults to 1 (high). A value outside 1–4 leaves volumeName null, so no
        // row is selected below.
        volume = getIntent().getIntExtra("volume", 1);

        switch (volume) {
            case 1:
                volumeName = "高";
                break;
            case 2:
                volumeName = "中";
                break;
            case 3:
                volumeName = "低";
                break;
            case 4:
                volumeName = "静音";
                break;
        }
        // The starting volume counts as applied, so a rejection before any success restores it.
        appliedVolume = volume;
        appliedVolumeName = volumeName;

        volumeBeans = new ArrayList<>();
        ListBean heightBean = new ListBean("高", false);
        volumeBeans.add(heightBean);
        ListBean middleBean = new ListBean("中", false);
        volumeBeans.add(middleBean);
        ListBean lowBean = new ListBean("低", false);
        volumeBeans.add(lowBean);
        ListBean silenceBean = new ListBean("静音", false);
        volumeBeans.add(silenceBean);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerviewVolume.setLayoutManager(manager);
        adapter = new LeftAdapter(this, this, volumeBeans);
        adapter.hideDividers();
        adapter.enterEditMode();
        recyclerviewVolume.setAdapter(adapter);


        // Selects only the row whose label equals volumeName; for example, volume 3 gives "低", so
        // only the third row is marked.
        int size = volumeBeans.size();
        for (int i = 0; i < size; i++) {
            if (volumeBeans.get(i).getName().equals(volumeName)) {
                volumeBeans.get(i).setSelect(true);
            } else {
                volumeBeans.get(i).setSelect(false);
            }
        }
        adapter.notifyDataSetChanged();

        //蓝牙助手
        bluetoothHelper = BleManager.getInstance(this);
        bindBluetoothCallbacks();
        // The receiver gets the manager and currentDeviceCode. It listens for adapter and
        // connection state changes, plus the "ble_connect" and "ble_connect_ok" actions; this
        // activity sends the latter after a successful key check.
        wifiReceiver = new WIFIReceiver(bluetoothHelper, currentDeviceCode);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.addAction("ble_connect");
        intentFilter.addAction("ble_connect_ok");
        registerReceiver(wifiReceiver, intentFilter);
    }

    //蓝牙返回
    private void bindBluetoothCallbacks() {
        // Parsing runs on the calling thread, and the handling that touches views and fields is
        // posted to the UI thread.
        bluetoothHelper.setDataListener(new DataListener() {
            @Override
            public void onDataReceived(final byte[] data) {
                //数据处理：第3、4字节为十六进制的数据长度，数据从第5字节开始
                if (data == null || data.length < 4) {
                    Log.e(TAG, "invalid frame");
                    return;
                }
                byte[] len = {data[2], data[3]};
                String lenHex = HexUtils.bytesToHex(len);
                // The two length bytes are turned into hex text and parsed in base 16 as a
                // big-endian value, so 0x00 0x01 gives 1 and 0x01 0x00 gives 256.
                final int length = Integer.parseInt(lenHex, 16);
                Log.v("length", "" + length);
                // Drops frames whose declared length runs past the bytes received; for example,
                // {9, 3, 0, 2, 1} declares 2 but carries 1.
                if (length > data.length - 4) {
                    Log.e(TAG, "invalid frame length: " + length);
                    return;
                }

                final byte[] payload = new byte[length];
                for (int i = 0; i < length; i++) {
                    payload[i] = data[4 + i];
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //音量设置结果
                        if (data[0] == 9 && data[1] == 0x03) {
                            broadcastTimeTaskCancel("1");
                            if (length > 0 && payload[0] == 1) {
                                appliedVolume = volume;
                                appliedVolumeName = volumeName;
                                // Uploading happens only here, so the server sees only volumes the
                                // lock accepted.
                                uploadVolume();
                            }
                            if (length > 0 && payload[0] == 0) {
                                restoreAppliedVolume();
                                ToastUtils.show(LockVolumeAC.this, "设置失败");
                            }
                        }

                        if (data[0] == 1 && data[1] == 0x04) {

                            // Exactly 16 payload bytes are required; any other length shows a
                            // failure toast and leaves bluetoothKey unchanged.
                            if (length == 16) {
                                bluetoothKey = HexUtils.bytesToHex(payload);
                                bluetoothHelper.sendCommand(bluetoothKey);
                            } else {
                                ToastUtils.show(LockVolumeAC.this, "验证失败");
                            }
                        }

                        if (data[0] == 1 && data[1] == 0x05) {
                            if (length > 0 && payload[0] == 1) {
                                // A key check reply of 1 installs bluetoothKey as the AES key,
                                // cancels the timer and broadcasts "ble_connect_ok".
                                bluetoothHelper.setAesKey(bluetoothKey);

                                broadcastTimeTaskCancel("1");
                                Intent intentSendSetLock = new Intent("ble_connect_ok");
                                sendBroadcast(intentSendSetLock);
                            }

                            // Any other result, including an empty payload, clears the AES key.
                            // The length test comes first, so payload[0] is never read from an
                            // empty array.
                            if (length == 0 || payload[0] != 1) {
                                bluetoothHelper.setAesKey("");
                                ToastUtils.show(LockVolumeAC.this, "验证失败");
                            }

                        }
                    }
                });
            }
        });

        // On a write timeout the user is told and the timer is cancelled as on a reply, but the
        // selected volume is left unchanged.
        bluetoothHelper.setTimeoutListener(new TimeoutListener() {
            @Override
            public void onTimeout() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(LockVolumeAC.this, "发送数据失败");

                        broadcastTimeTaskCancel("1");
                    }
                });
            }
        });
    }

    /**
     * Handles the server's reply to uploadVolume.
     */
    private class VolumeResponseCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            Toast.makeText(LockVolumeAC.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("成功：", response);

            try {
                // retCode and message are read before retCode is checked; data is optional and
                // may be absent.
                JSONObject statusJO = new JSONObject(response);
                // getInt and getString throw if retCode or message is missing; that lands in the
                // catch and nothing is shown.
                int retCode = statusJO.getInt("retCode");
                String message = statusJO.getString("message");
                JSONObject data = statusJO.optJSONObject("data");

                if (retCode == 200) {
                    Toast.makeText(LockVolumeAC.this, message, Toast.LENGTH_SHORT).show();
                } else if (retCode == 500103) {
                    String offlineTime = data.getString("offlineTime");
                    OfflineNotifier.notifyOffline(LockVolumeAC.this, offlineTime);
                } else {
                    Toast.makeText(LockVolumeAC.this, message, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Posts the current volume code and currentDeviceCode to user/modifyDeviceVolume with the
     * login token header. It is called only after the lock accepts the volume.
     */
    private void uploadVolume() {
        String url = String.format(NetField.TESTSERVICES, "user/modifyDeviceVolume");
        Map<String, String> params = new HashMap<>();
        params.put("volume", String.valueOf(volume));
        params.put("deviceCode", currentDeviceCode);
        OkHttpUtils.post().url(url).params(params).addHeader("loginToken", BaseActivity.token).id(100).build().execute(new VolumeResponseCallback());
        Log.v("发送:", url + "--" + params.toString());
    }

    @OnClick(R.id.volume_back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.volume_back:
                Intent intent = new Intent();
                intent.putExtra("volume", volume);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    protected void releaseResources() {

    }

    /**
     * Back gives the same result as the back button; other keys get their default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("volume", volume);
            setResult(RESULT_OK, intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Selection and volume change before the lock answers; a rejected change is rolled back to the
     * last accepted volume.
     */
    @Override
    public void onItemClick(int position) {
        // This label-to-code mapping mirrors the switch in initViews, so the two must change
        // together.
        volumeName = volumeBeans.get(position).getName();
        switch (volumeName) {
            case "高":
                volume = 1;
                break;
            case "中":
                volume = 2;
                break;
            case "低":
                volume = 3;
                break;
            case "静音":
                volume = 4;
                break;
        }

        int size = volumeBeans.size();
        for (int i = 0; i < size; i++) {
            if (volumeBeans.get(i).getName().equals(volumeName)) {
                volumeBeans.get(i).setSelect(true);
            } else {
                volumeBeans.get(i).setSelect(false);
            }
        }
        adapter.notifyDataSetChanged();

        sendVolumeCommand(volume);
    }


    /**
     * Builds a frame of type 9, command 3, data length 1, whose data is the code; for example, "低"
     * sends 3. The lock's answer arrives through the data listener; the StatusListener here only
     * logs.
     */
    private void sendVolumeCommand(int volume) {
        int[] volumeData = new int[1];
        volumeData[0] = volume;

        int type = 9;
        int cmd = 3;
        int data_len = 1;

        CommandFrame commandFrame = new CommandFrame(type, cmd, data_len, volumeData);
        Log.v("CMDUtils", commandFrame.encode());
        bluetoothHelper.writeCommand(commandFrame.encode(), new StatusListener() {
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
     * Sends a "time_task" broadcast with the given cancel extra. Each caller here passes "1",
     * after a volume reply, a successful key check or a timeout.
     */
    private void broadcastTimeTaskCancel(String cancel) {
        Intent intentTimeTask = new Intent("time_task");
        intentTimeTask.putExtra("cancel", cancel);
        sendBroadcast(intentTimeTask);
    }

    /**
     * Reverts volume, volumeName and the row selection to the last accepted values.
     */
    private void restoreAppliedVolume() {
        volume = appliedVolume;
        volumeName = appliedVolumeName;
        for (ListBean bean : volumeBeans) {
            bean.setSelect(bean.getName().equals(volumeName));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in initViews.
        unregisterReceiver(wifiReceiver);
    }
}

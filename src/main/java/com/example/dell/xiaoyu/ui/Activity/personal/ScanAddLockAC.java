/*
 * Waits for devices to report a network configuration, lists them, and lets the user scan a device
 * QR code to start pairing. initViews reads the Wi-Fi and count extras and sends the first poll.
 * The first poll that returns retCode 200 starts a 60-second timer, whose ticks poll again until
 * tickCount reaches remainingSeconds. Each poll replaces the grid with the reported entries whose
 * changeNet is "0". A scan result goes to startDeviceCheck, a confirmed device opens BlePairingAC
 * with the Wi-Fi credentials and selected indices, and a RESULT_OK from that screen stores the
 * indices and sends one more poll.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.ChangeWifiBean;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.bean.WifiBean;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.BlePairingAC;
import com.example.dell.xiaoyu.ui.Activity.scan.CaptureActivity;
import com.example.dell.xiaoyu.ui.adapter.WifiConfigurationAdpter;
import com.example.dell.xiaoyu.ui.other.ConfirmDialog;
import com.example.dell.xiaoyu.ui.other.PermissionChecker;
import com.example.dell.xiaoyu.ui.view.LoadingDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanAddLockAC extends BaseActivity {
    @BindView(R.id.img_back)
    ImageButton img_back;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.img_wait)
    ImageView imgWait;
    @BindView(R.id.tv_scan_tip)
    TextView tvScanTip;
    @BindView(R.id.ll_scan)
    ImageView llScan;
    private WifiConfigurationAdpter wifiAdapter;
    /**
     * Set to 1 before a device check and to 2 before each poll.
     */
    private int requestType = 1;
    private ArrayList<WifiBean> wifiBeanList;
    private String wifiName;
    private String wifiPassword;
    private byte[] ssidBytes;
    private byte[] passwordBytes;
    private byte[] bssidBytes;
    private byte[] deviceCountBytes;
    private String deviceType;
    private String lockItem;
    private Animation rotateAnimation;
    /**
     * Cleared by the first successful poll so the countdown is started only once; later polls only
     * refresh the list.
     */
    private boolean firstPoll = true;
    private int count = 0;
    /**
     * Number of ticks during which the timer keeps polling: 60 minus the count extra, or 0 when
     * count is 60 or more.
     */
    private int remainingSeconds = 0;
    /**
     * Ticks counted since the timer started; compared with remainingSeconds on each tick.
     */
    private int tickCount = 0;
    /**
     * Indices returned by the pairing screen, -1 until it returns RESULT_OK; both are sent back to
     * it on the next pairing.
     */
    private int selected=-1;
    private int newSelected=-1;
    private LoadingDialog loadingDialog;
    private String deviceCode;
    @Override
    protected int getLayoutId() {
        return R.layout.scan_add_lock_ac;
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        ssidBytes = intent.getByteArrayExtra("ssid");
        passwordBytes = intent.getByteArrayExtra("password");
        bssidBytes = intent.getByteArrayExtra("bssid");
        deviceCountBytes = intent.getByteArrayExtra("deviceCount");
        deviceType = intent.getStringExtra("type");
        lockItem = intent.getStringExtra("lick_item");
        wifiName = intent.getStringExtra("wifi_name");
        wifiPassword = intent.getStringExtra("wifi_psw");
        // The count extra must be a decimal string; a missing or non-numeric value makes parseInt
        // throw and initViews fails.
        count = Integer.parseInt(intent.getStringExtra("count"));

        // Limits the wait to 60 seconds. For count 15, remainingSeconds is 45, so ticks 1 to 44
        // poll and tick 45 stops. For count 70, count becomes 60 but remainingSeconds stays 0, so
        // the first tick ends the wait at once; count 60 has the same effect.
        if (count > 60) {
            count = 60;
        } else {
            remainingSeconds = 60 - count;
        }

        Log.v("count", "" + remainingSeconds);
        wifiBeanList = new ArrayList<>();
        // The wait image spins with a linear, endlessly repeating animation until a tick or
        // onFinish clears it.
        rotateAnimation= AnimationUtils.loadAnimation(this,R.anim.rotating);
        LinearInterpolator interpolator=new LinearInterpolator();
        rotateAnimation.setInterpolator(interpolator);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        imgWait.startAnimation(rotateAnimation);
        // Devices are shown two per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        wifiAdapter = new WifiConfigurationAdpter(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(wifiAdapter);
        // The first poll runs at once. The countdown starts when a poll first succeeds, even with an
        // empty list.
        requestWifiConfig();
    }

    /**
     * Back closes the screen. Scan opens CaptureActivity for result 1028 when PermissionChecker
     * reports no denied permission; otherwise it asks for the denied ones with request code 120,
     * and the scanner then opens from onRequestPermissionsResult.
     */
    @OnClick({R.id.img_back,R.id.ll_scan})
    public void lick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.ll_scan:
                String[] deniedPermissions= PermissionChecker.getDeniedPermissions(this);
                if (deniedPermissions.length==0){
                    Intent intent=new Intent(ScanAddLockAC.this,CaptureActivity.class);
                    startActivityForResult(intent, 1028);
                }else{
                    ActivityCompat.requestPermissions(this,deniedPermissions,120);
                }
                break;
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked; if it is granted the scanner opens as from the
        // scan button, and a denial does nothing.
        if (requestCode==120){
            if (grantResults.length>0&&grantResults[0]==PackageManager.PERMISSION_GRANTED){
                Intent intent=new Intent(ScanAddLockAC.this,CaptureActivity.class);
                startActivityForResult(intent, 1028);
            }
        }
    }

    //开始设备检测
    public void startDeviceCheck(String qrCode) {
        // Kept so it can be sent to the pairing screen as "code" after the server confirms the device.
        // The loading dialog is cancelled on both AddLockCallback paths.
        this.deviceCode=qrCode;
        loadingDialog=new LoadingDialog.LoadingDialogBuilder(this)
                .setMessage("加载中...")
                .create();
        loadingDialog.show();
        requestType = 1;
        Map<String, String> params = new HashMap<>();
        params.put("deviceCode", qrCode);
        String url = String.format(NetField.TESTSERVICES, "user/judgmentNetAndCode");
        OkHttpUtils.get()
                .params(params)
                .addHeader("loginToken",token)
                .url(url)
                .id(100)
                .build()
                .execute(new AddLockCallback());
        Log.v("发送:", url + "--" + params.toString());
    }


    /**
     * Wi-Fi轮询
     */
    private void requestWifiConfig() {
        requestType = 2;
        String url = String.format(NetField.TESTSERVICES, "user/getNetConfInfo2");
        Map<String, String> params = new HashMap<>();
        // The key is the Wi-Fi name and password joined with no separator, e.g. name "home" and
        // password "1234" give "home1234"; deviceCode is sent empty.
        params.put("key", wifiName + wifiPassword);
        params.put("deviceCode", "");
        OkHttpUtils.get()
                .params(params)
                .addHeader("loginToken",token)
                .url(url)
                .id(100)
                .build()
                .execute(new PollCallback());
        Log.v("发送:", url);
    }

    /**
     * Handles each poll reply. Network errors are only logged, so the next tick's poll is the only
     * retry; if the first poll fails, the timer never starts and no further polls are sent.
     */
    private class PollCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.v("轮询失败返回值", call.toString() + "++++" + e.toString());
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("轮询成功返回值", response.toString() + "++++" + id);
            org.json.JSONObject jsonObject;
            org.json.JSONObject jsonObject1;
            try {
                jsonObject = new org.json.JSONObject(response);
                if (jsonObject.getInt("retCode") == 200) {
                    jsonObject1 = jsonObject.getJSONObject("data");
                    Gson gson = new Gson();
                    ChangeWifiBean wifiBean = gson.fromJson(jsonObject1.toString(),
                            ChangeWifiBean.class);
                    // An empty res leaves the grid and tip as they were; a non-empty one replaces
                    // the list, keeping only entries whose changeNet is "0".
                    int size = wifiBean.getRes().size();
                    if (size > 0) {
                        wifiBeanList.clear();
                        for (int i = 0; i < size; i++) {
                            if (wifiBean.getRes().get(i).getChangeNet() != null && wifiBean.getRes().get(i).getChangeNet().equals("0")) {
                                wifiBeanList.add(wifiBean.getRes().get(i));
                            }
                        }
                        wifiAdapter.setWifiList(wifiBeanList);
                        // The tip counts the kept entries, not res: three reported devices of
                        // which two have changeNet "0" show 2.
                        tvScanTip.setText(String.format("已连接%s台设备，请核对设备二维码下序号添加", wifiBeanList.size()));
                    }
                    // The timer starts on the first retCode 200 reply even when res is empty; a
                    // JSON error before this point leaves it unstarted.
                    if (firstPoll) {
                        countDownTimer.start();
                        firstPoll = false;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs for 60 seconds with a tick each second. Each tick polls while tickCount is below
     * remainingSeconds; once it reaches it, the spinner is hidden and the timer cancelled.
     * onFinish hides the spinner if the 60 seconds end first.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            Log.v("222222", "222222");
            tickCount++;
            if (tickCount < remainingSeconds) {
                requestWifiConfig();
            } else {
                imgWait.clearAnimation();
                imgWait.setVisibility(View.INVISIBLE);
                cancel();
            }
        }

        @Override
        public void onFinish() {

            imgWait.clearAnimation();
            imgWait.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * 添加锁数据返回值
     */
    private class AddLockCallback extends StringCallback {

        /**
         * A network failure closes the loading dialog and shows a short toast; no retry is made.
         */
        @Override
        public void onError(Call call, Exception e, int id) {
            loadingDialog.cancel();
            Log.v("添加锁信息失败返回值", call.toString() + "++++" + e.toString());
            Toast.makeText(ScanAddLockAC.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("添加锁信息成功返回值", response.toString() + "++++" + id);
            ScanAddLockAC.this.loadingDialog.cancel();
            org.json.JSONObject jsonObject;
            int retCode;
            String message;
            try {
                jsonObject = new org.json.JSONObject(response);
                // A reply without retCode or message throws here and is caught at the end, after
                // the loading dialog was closed, so nothing is shown.
                retCode = jsonObject.getInt("retCode");
                message = jsonObject.getString("message");
                // "data" is read before retCode is checked; it is null when the response has no
                // data object, so the error dialog still shows.
                jsonObject = jsonObject.optJSONObject("data");
                if (retCode == 200) {//成功
                    // On success, data must hold Msg, secret and modelName; a null data or a
                    // missing key throws and is caught below, so no dialog appears.
                    String msg = jsonObject.getString("Msg");
                    final String secret = jsonObject.getString("secret"), modelName = jsonObject.getString("modelName");
                    ConfirmDialog scanDialog = new ConfirmDialog(ScanAddLockAC.this, msg, "下一步") {
                        @Override
                        public void onConfirm() {
                            super.onConfirm();
                            // The device address is the part of Msg before the first "-",
                            // upper-cased below: Msg "a1b2-x" gives "A1B2"; a Msg with no "-" is
                            // used whole.
                            String deviceCode = msg.split("-")[0];
                            dismiss();
                            Intent intent = new Intent(ScanAddLockAC.this, BlePairingAC.class);
                            intent.putExtra("deviceAddress", deviceCode.toUpperCase());
                            intent.putExtra("secret", secret);
                            intent.putExtra("model_name", modelName);
                            intent.putExtra("networkName", wifiName);
                            intent.putExtra("networkPassword", wifiPassword);
                            intent.putExtra("selected", selected);
                            intent.putExtra("newSelected",newSelected);//选择新WiFi的索引
                            intent.putExtra("code",ScanAddLockAC.this.deviceCode);
                            // Request code 1: its RESULT_OK reply is read in onActivityResult.
                            startActivityForResult(intent, 1);
                        }
                    };
                    scanDialog.show();
                } else if (retCode == 500103) {
                    // For 500103, data must carry offlineTime, which is passed to OfflineNotifier.
                    String offlineTime = jsonObject.getString("offlineTime");
                    OfflineNotifier.notifyOffline(ScanAddLockAC.this, offlineTime);
                } else {
                    // Any other code shows the server message in a dialog whose button only closes
                    // it.
                    ConfirmDialog loginDialog = new ConfirmDialog(ScanAddLockAC.this, message, "确定") {
                        @Override
                        public void onConfirm() {
                            super.onConfirm();
                            dismiss();
                        }
                    };
                    loginDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.v("发送----1-:", "--" + requestCode + "--" + data + "**");
        // 1028 is the scanner reply; null data is ignored and no check is started.
        if (requestCode == 1028) {
            if (data != null) {
                startDeviceCheck(data.getStringExtra("qrcode_result"));
            }
        } else if (requestCode==1) {
            // On RESULT_OK from pairing, both indices are stored for the next pairing and one more
            // poll is sent; that poll starts the timer only if no earlier poll succeeded.
            if (resultCode==this.RESULT_OK){
                //获取返回值
                newSelected=data.getIntExtra("newSelected",-1);
                selected=data.getIntExtra("selected",-1);
                Log.v("1234",newSelected+","+selected);
                requestWifiConfig();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so no tick sends a poll or touches views after the screen is gone.
        countDownTimer.cancel();
    }
}

/*
 * Lets the user finish Wi-Fi network setup by binding the configured lock to their account on the
 * server. initViews reads the Wi-Fi name, password, registration type and company index from the
 * launching intent. The two buttons then either navigate away at once or call saveDevice, which
 * posts the registration and leaves the outcome to AddLockCallback. The click handler and the
 * callback share three pieces of state. added records a successful bind, while goHomeOnSuccess and
 * finishOnSuccess tell the callback which exit to take once the server answers.
 */
package com.example.dell.xiaoyu.ui.Activity.wifi;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zhy.http.okhttp.OkHttpUtils;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.PrefsHelper;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.tab.HomeFragmentAC;
import com.example.dell.xiaoyu.ui.view.LoadingDialog;

import com.zhy.http.okhttp.callback.StringCallback;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 配网完成后将锁绑定到当前用户的界面
 */
public class WifiConfigurationAC extends BaseActivity {

    @BindView(R.id.re_lock_id)
    RecyclerView re_lock_id;
    @BindView(R.id.tv_config_yes)
    TextView tv_config_yes;
    @BindView(R.id.tv_config_no)
    TextView tv_config_no;

    /**
     * 跳过添加锁操作
     */
    @BindView(R.id.btn_config_nolock)
    Button btn_config_nolock;
    @BindView(R.id.btn_add_lock)
    Button btn_add_lock;

    private String type;//接受配网的类型
    private String lickItem;//公司的类型值
    private String wifiName;//接受wifi名称
    private String wifiPsw;//接受wifi密码
    private int num;
    private byte[] ssid;//接受报文wifi名称
    private byte[] password;//接受报文wifi密码
    private byte[] bssid;//接受报文wifi的ID
    private byte[] deviceCount;
    private LoadingDialog loadingDialog;
    private ArrayList<String> lockList;
    private Context context;
    String allow;//是否能添加锁
    private PrefsHelper prefs;//本地保存的用户信息

    private String userAccount;//用户账号
    String deviceCode;

    private boolean added;//是否添加锁成功
    /**
     * Set to 1 by the add-lock button. On retCode 200 the callback opens the home screen, and any
     * failure resets it to 0.
     */
    private int goHomeOnSuccess;//成功后跳到主页
    /**
     * Set to 1 by the skip button. On retCode 200 the callback closes this screen, and any failure
     * resets it to 0.
     */
    private int finishOnSuccess;//成功后关闭当前页

    @Override
    protected int getLayoutId() {
        return R.layout.wifi_configuration_ac;
    }

    @Override
    protected void initViews() {

        context = this;
        prefs = new PrefsHelper(this, "gestures");
        userAccount = prefs.getString("user_account", "");
        finishOnSuccess = 0;
        // Sent as the allow parameter; it stays "2" unless DenyClickListener sets it to "0" before
        // resubmitting.
        allow = "2";//能不能执行添加锁
        lockList = new ArrayList<String>();

        Intent intent = getIntent();
        ssid = intent.getByteArrayExtra("ssid");
        password = intent.getByteArrayExtra("password");
        bssid = intent.getByteArrayExtra("bssid");
        deviceCount = intent.getByteArrayExtra("deviceCount");
        // The "num" extra must be a decimal string. A missing or non-numeric value throws
        // NumberFormatException and initViews fails.
        num = Integer.parseInt(intent.getStringExtra("num"));

        type = intent.getStringExtra("type");
        lickItem = intent.getStringExtra("lick_item");//所属公司

        wifiName = intent.getStringExtra("wifi_name");//wifi名称
        wifiPsw = intent.getStringExtra("wifi_psw");//wifi密码

        deviceCode = "";

        Log.v("5555", num + "..." + ssid + "{}" + password + "{}" + bssid + "{}" + deviceCount);
        loadingDialog = new LoadingDialog.LoadingDialogBuilder(this)
                .setMessage("加载中...").create();

    }

    @Override
    protected void releaseResources() {

    }

    @OnClick({R.id.btn_add_lock, R.id.btn_config_nolock})
    public void WifiConfiguration(View v) {
        Log.v("呵呵呵", added + "");
        switch (v.getId()) {
            case R.id.btn_add_lock:
                if (added) {//如果锁已经添加了
                    Intent intent = new Intent(WifiConfigurationAC.this, HomeFragmentAC.class);
                    intent.setFlags(
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);//清除栈中主页之上的活动，并关闭当前活动
                    finish();
                    startActivity(intent);
                } else {
                    // The flag is set before the request because the callback runs later and reads
                    // it to decide whether to open home on success.
                    goHomeOnSuccess = 1;
                    saveDevice(deviceCode);
                }

                break;

            case R.id.btn_config_nolock:
                if (added) {//如果锁已经添加了
                    finish();
                } else {
                    // With no locks listed, skipping closes the screen without contacting the
                    // server; otherwise the save runs and the screen closes only if it succeeds.
                    // Example: with two entries in lockList, retCode 200 sets added to true and
                    // calls finish, while retCode 400 resets finishOnSuccess to 0 and the screen
                    // stays open.
                    if (lockList.size() != 0) {
                        finishOnSuccess = 1;
                        saveDevice(deviceCode);
                    } else {
                        finish();
                    }
                }
                break;
        }
    }

    /**
     * Posts the registration with request id 100, using the userId and token fields, and hands the
     * reply to AddLockCallback. The type extra must be non-null here, because type.equals is
     * called on it.
     */
    public void saveDevice(String deviceCode) {
        Map m = new HashMap<>();
        m.put("userId", userId);
        m.put("deviceCode", deviceCode);
        m.put("regType", type);
        m.put("networkName", wifiName);
        m.put("networkPassword", wifiPsw);
        m.put("allow", allow);
        if (type.equals("1")) {
            // For type "1", lick_item is an index into placeCodes. A non-numeric extra throws
            // NumberFormatException.
            m.put("companyCode", placeCodes.get(Integer.parseInt(lickItem)).toString());
        }
        String url = String.format(NetField.TESTSERVICES, "user/saveDeviceEquipment?");
        OkHttpUtils.post().params(m).addHeader("loginToken", token).url(url)
                .id(100)
                .build().execute(new AddLockCallback());
        // The copy is made after the request is built, so masking the password affects only the
        // log line.
        Map logged = new HashMap<>(m);
        logged.put("networkPassword", "***");//不在日志中输出wifi密码
        Log.v("发送:", url + "--" + logged.toString());
    }

    /**
     * 绑定锁到服务器的结果回调
     */

    private class AddLockCallback extends StringCallback {
        /**
         * On a network or HTTP failure, all three state fields are reset so a later click starts
         * fresh instead of acting on stale exit flags.
         */
        @Override
        public void onError(Call call, Exception exception,
                                int id) {
            added = false;
            goHomeOnSuccess = 0;
            finishOnSuccess = 0;
            Log.v("添加锁信息失败返回值", call.toString() + "++++" + exception.toString());
            Toast.makeText(WifiConfigurationAC.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("添加锁信息成功返回值", response.toString() + "++++" + id);
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(response);
                int code = jsonObject.getInt("retCode");
                // This is read before the code check. A response without a "data" object gives
                // null here. Only the offline branch reads it.
                JSONObject data = jsonObject.optJSONObject("data");
                // On success the flags are left as they were set; because added is now true, the
                // next button press takes the no-request path.
                if (code == 200) {
                    added = true;
                    if (goHomeOnSuccess == 1) {
                        Intent intent = new Intent(WifiConfigurationAC.this, HomeFragmentAC.class);
                        intent.setFlags(
                                Intent.FLAG_ACTIVITY_CLEAR_TOP);//清除栈中主页之上的活动，并关闭当前活动
                        finish();
                        startActivity(intent);
                    }
                    if (finishOnSuccess == 1) {
                        finish();
                    }
                } else if (code == 500103) {
                    String offlineTime = data.getString("offlineTime");
                    OfflineNotifier.notifyOffline(WifiConfigurationAC.this, offlineTime);
                } else {
                    added = false;
                    goHomeOnSuccess = 0;
                    finishOnSuccess = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
                goHomeOnSuccess = 0;
                finishOnSuccess = 0;
                added = false;
            }
        }
    }
}

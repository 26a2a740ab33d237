/*
 * Shows a lock's "more settings" screen with five rows. initViews copies the lock details from the
 * launching intent into fields, and onViewClicked either forwards some of those values to another
 * screen or sends a server request. The reset row and the confirmed find-by-sound row each post a
 * form to NetField.ENTERPRISE with the inherited currentDeviceCode and token, and the replies from
 * both requests go through ResponseCallback. That callback shows a toast for success or for the
 * server's message, and passes an offline result to OfflineNotifier.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.Titlebar;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.other.AppState;
import com.example.dell.xiaoyu.ui.other.ConfirmDialog;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import org.json.JSONException;
import org.json.JSONObject;

public class LockMoreSetAC extends BaseActivity {
    @BindView(R.id.titlebar)
    Titlebar titlebar;
    @BindView(R.id.re_lock_detail)
    RelativeLayout reLockDetail;
    @BindView(R.id.tv_rest_lock)
    RelativeLayout tvRestLock;
    @BindView(R.id.tv_found_lock)
    RelativeLayout tvFoundLock;
    @BindView(R.id.re_wifi)
    RelativeLayout reWifi;
    @BindView(R.id.re_wifi_detail)
    RelativeLayout reWifiDetail;
    /**
     * Filled only in initViews. Bundle.getInt yields 0 and getString yields null for absent keys,
     * so a missing extra becomes 0 or null here rather than failing.
     */
    private int operationType;
    private String lockName;
    private int electricityRatio;
    private String electricityUpdateTime;
    private String deviceModel;
    private String deviceCode;
    private int fingerprintNum;
    private int fingerprintTotalNum;
    private String firmwareVersion;
    private int version;
    private int firmwareId;
    private String wifiName;
    private String wifiPwd;

    @Override
    protected int getLayoutId() {
        return R.layout.lock_set_more_ac;
    }

    @Override
    protected void initViews() {
        titlebar.setActivity(this);
        titlebar.setTvTitle("更多设置");
        titlebar.setDefaultBackground();
        Bundle bundle = this.getIntent().getExtras();
        lockName = bundle.getString("lock_name");
        electricityRatio = bundle.getInt("electricity_ratio");
        electricityUpdateTime = bundle.getString("electricity_update_time");
        deviceModel = bundle.getString("device_model");
        deviceCode = bundle.getString("device_code");
        fingerprintNum = bundle.getInt("fingerprint_num");
        fingerprintTotalNum = bundle.getInt("fingerprint_total_num");
        firmwareVersion = bundle.getString("firmware_version");
        version = bundle.getInt("version");
        firmwareId = bundle.getInt("firmwareId");
        // The Wi-Fi name and password are read here only so they can be passed to WifiDetailsAC.
        wifiName = bundle.getString("wifiName");
        wifiPwd = bundle.getString("wifiPwd");
    }

    @Override
    protected void releaseResources() {

    }

    @OnClick({R.id.re_lock_detail, R.id.tv_rest_lock, R.id.tv_found_lock, R.id.re_wifi, R.id.re_wifi_detail})
    public void onViewClicked(View view) {
        // Each case matches one of the five ids listed in @OnClick, and any other id falls through
        // and does nothing.
        switch (view.getId()) {
            case R.id.re_lock_detail:
                // Forwards ten of the stored extras under the same keys they were read with,
                // leaving out the Wi-Fi values.
                Intent intent = new Intent(this, LockDetailsAC.class);
                Bundle bundle = new Bundle();

                bundle.putString("lock_name", lockName);
                bundle.putInt("electricity_ratio", electricityRatio);
                bundle.putString("electricity_update_time", electricityUpdateTime);
                bundle.putString("device_model", deviceModel);
                bundle.putString("device_code", deviceCode);
                bundle.putInt("fingerprint_num", fingerprintNum);
                bundle.putInt("fingerprint_total_num", fingerprintTotalNum);
                bundle.putString("firmware_version", firmwareVersion);
                bundle.putInt("version", version);
                bundle.putInt("firmwareId", firmwareId);

                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.tv_rest_lock://重置
                // The reset row sends its request immediately, whereas the find row below first
                // asks for confirmation.
                bindDevice();
                break;
            case R.id.tv_found_lock://根据声音寻找设备
                // ringDevice runs only from onConfirm, so choosing the cancel button just closes
                // the dialog without a request.
                new ConfirmDialog(LockMoreSetAC.this, "根据声音寻找设备", "寻找", "取消") {
                    @Override
                    public void onConfirm() {
                        super.onConfirm();
                        ringDevice();
                    }

                    @Override
                    public void onCancel() {
                        super.cancel();
                    }
                }.show();
                break;
            case R.id.re_wifi_detail:
                Intent intent2 = new Intent(this, WifiDetailsAC.class);
                Bundle bundle2 = new Bundle();
                bundle2.putString("wifiName", wifiName);
                bundle2.putString("wifiPwd", wifiPwd);
                intent2.putExtras(bundle2);
                startActivity(intent2);
                break;
            case R.id.re_wifi://更换门锁的Wi-Fi
                Intent intent3 = new Intent(this, SetRouterAC.class);
                // SetRouterAC receives the deviceCode read from the extras, whereas the server
                // requests in this class send the inherited currentDeviceCode.
                intent3.putExtra(AppState.KEY_FROM_DEVICE, true);
                intent3.putExtra("device_code", deviceCode);
                startActivity(intent3);
                break;
        }
    }

    // Asks the server to make the device play a sound so it can be found
    private void ringDevice() {
        operationType = 1;
        Map<String, String> param = new HashMap<>();
        // currentDeviceCode and token are inherited. Both requests send the device code as deviceCode and
        // the token as loginToken.
        param.put("deviceCode", currentDeviceCode);
        String url_address = NetField.ENTERPRISE;
        String controller = "device/sound?";

        // String.format inserts controller into the format specifier inside NetField.ENTERPRISE to
        // build the endpoint URL.
        url_address = String.format(url_address, controller);
        OkHttpUtils.post()
                .params(param)
                .addHeader("loginToken", token)
                .url(url_address)
                .id(100)
                .build()
                .execute(new ResponseCallback());
        // execute() is asynchronous, so this log line can run before the response arrives.
        Log.v("发送:", url_address + "--" + param.toString());
    }

    private void bindDevice() {
        operationType = 2;
        Map<String, String> param = new HashMap<>();
        param.put("deviceCode", currentDeviceCode);
        // status "1" is sent as a fixed value each time the reset row is pressed.
        param.put("status", "1");
        String url_address = NetField.ENTERPRISE;
        String controller = "device/bindESP32AndFB";

        url_address = String.format(url_address, controller);
        OkHttpUtils.post()
                .params(param)
                .addHeader("loginToken", BaseActivity.token)
                .url(url_address)
                .id(100)
                .build()
                .execute(new ResponseCallback());
        Log.v("发送:", url_address + "--" + param.toString());
    }

    private class ResponseCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.v("获取数据失败", call.toString() + "++++" + e.toString());
            Toast.makeText(LockMoreSetAC.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("获取数据成功", response.toString());
            try {
                JSONObject jsonObject = new JSONObject(response);
                // getInt and getString throw JSONException if retCode or message is missing, which
                // skips every branch and only prints the stack trace, with no toast.
                int retCode = jsonObject.getInt("retCode");
                String message = jsonObject.getString("message");
                // data is read optionally; it is required only when retCode is 500103.
                JSONObject jsonObject2 = jsonObject.optJSONObject("data");

                if (retCode == 200) {
                    Toast.makeText(LockMoreSetAC.this, "成功", Toast.LENGTH_SHORT).show();

                } else if (retCode == 500103) {
                    // In this branch data is required. If it or offlineTime is missing, the
                    // JSONException is caught below and the user sees nothing.
                    String offlineTime = jsonObject.getJSONObject("data").getString("offlineTime");
                    OfflineNotifier.notifyOffline(LockMoreSetAC.this, offlineTime);

                } else {
                    // Any other code, for example a 4xx-style server error, shows the server's own
                    // message text.
                    Toast.makeText(LockMoreSetAC.this, message.toString(), Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


}

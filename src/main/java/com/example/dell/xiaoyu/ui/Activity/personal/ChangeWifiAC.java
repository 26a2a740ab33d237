/*
 * Waits up to 30 seconds for devices to report that they switched WIFI. A CountDownTimer ticks
 * each second and, from the sixth tick, sends one GET per tick with the WIFI name, password and
 * device code; NetConfigCallback collects device ids whose changeNet is "1". The first reply with
 * an id shows them in the list, enables Complete and cancels the timer. If the timer runs out with
 * no id, a failure view replaces the tips. The rotating icon and router animation run from
 * initViews until one of these ends.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.ChangeWifiBean;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.Titlebar;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.adapter.WifiChangeAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeWifiAC extends BaseActivity {

    @BindView(R.id.titlebar)
    Titlebar titlebar;
    @BindView(R.id.img_config)
    ImageView img_config;
    @BindView(R.id.tv_config)
    TextView tvTip;
    @BindView(R.id.ll_tip2)
    LinearLayout llTip2;
    @BindView(R.id.tv_connect_to_wifi_failed)
    TextView tvConnectToWifiFailed;
    @BindView(R.id.btn_complete)
    Button btnComplete;
    @BindView(R.id.iv_lyq)
    ImageView ivLyq;
    @BindView(R.id.c_recyclerView)
    RecyclerView cRecyclerView;
    private byte[] ssid, password, bssid, deviceCount;

    private WifiChangeAdapter adapter;
    /**
     * Ids of devices that confirmed the switch; each id is added once across all polling replies,
     * and its size decides between the list and the failure view.
     */
    private List<String> deviceIds = new ArrayList<>(); // 存放设备Id

    private AnimationDrawable wifiAnimation;
    /**
     * Counts timer ticks; polling begins only once it passes 5.
     */
    private int tickCount = 0;
    private boolean isSearching = true;

    private String deviceType;
    private String selectedItem;
    private String wifiName, wifiPassword;
    private String deviceCode;

    /**
     * Thirty seconds in one-second steps; with the first five ticks skipped, at most about 25
     * polls are sent before onFinish.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(30000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

            Log.v("1111111111","11111111111111");

            tickCount++;
            if (tickCount > 5) {
                String url = String.format(NetField.TESTSERVICES, "user/getNetConfInfo2");
                Map<String, String> map = new HashMap<String, String>();
                // The key is the WIFI name and password joined with no separator, e.g. name "home"
                // and password "1234" give "home1234".
                map.put("key", wifiName + wifiPassword);
                map.put("deviceCode", deviceCode);
                // id(100) tags the request; NetConfigCallback receives it as id but does not
                // branch on it.
                OkHttpUtils
                        .get()
                        .params(map)
                        .addHeader("loginToken", token)
                        .url(url)
                        .id(100)
                        .build()
                        .execute(new NetConfigCallback());
                // 参数中含有WIFI密码，不写入日志
                Log.v("发送:", url);
            }
        }

        @Override
        public void onFinish() {
            // Runs only if no reply added an id, since a successful reply cancels the timer; it
            // stops the router animation and shows the failure text in place of the tips and
            // Complete button.
            if (deviceIds.size() == 0){
                llTip2.setVisibility(View.GONE);
                btnComplete.setVisibility(View.GONE);
                tvConnectToWifiFailed.setVisibility(View.VISIBLE);
                wifiAnimation.stop();
                ivLyq.setImageResource(R.drawable.ic_luyouqi2);
            }
        }
    };
    private Animation rotateAnimation;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_wifi;
    }

    @Override
    protected void initViews() {
        titlebar = (Titlebar) findViewById(R.id.titlebar);
        titlebar.setActivity(this);
        titlebar.setTvTitle("切换WIFI");
        titlebar.setDefaultBackground();
        // Complete stays disabled until a reply yields at least one device id.
        btnComplete.setEnabled(false);

        // wifi_name, wifi_psw and device_code become the poll's parameters.
        Intent intent = getIntent();
        ssid = intent.getByteArrayExtra("ssid");
        password = intent.getByteArrayExtra("password");
        bssid = intent.getByteArrayExtra("bssid");
        deviceCount = intent.getByteArrayExtra("deviceCount");
        deviceType = intent.getStringExtra("type");
        selectedItem = intent.getStringExtra("lick_item");
        wifiName = intent.getStringExtra("wifi_name");
        wifiPassword = intent.getStringExtra("wifi_psw");
        deviceCode = intent.getStringExtra("device_code");

        // The animation repeats without end at a linear pace, so the icon spins until
        // clearAnimation on success.
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotating);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        rotateAnimation.setInterpolator(linearInterpolator);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        img_config.startAnimation(rotateAnimation);
        // The timer starts here; its first poll waits for the sixth tick.
        countDownTimer.start();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        adapter = new WifiChangeAdapter(this);// 创建适配器
        cRecyclerView.setLayoutManager(linearLayoutManager);// LinearLayoutManager(this)方法描述此recyclerview的显示方向，默认是VERTICAL,HORIZONTAL横向
        cRecyclerView.setAdapter(adapter);// 设置适配器

        ivLyq.setImageResource(R.drawable.wifi_anim);
        // The cast needs wifi_anim to be an animation-list drawable; onFinish and the success path
        // both stop it.
        wifiAnimation = (AnimationDrawable) ivLyq.getDrawable();
        wifiAnimation.start();

    }

    @Override
    protected void releaseResources() {

    }

    @OnClick(R.id.btn_complete)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_complete:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks, so no poll is sent after the screen is destroyed.
        countDownTimer.cancel();
    }

    /**
     * Handles each poll reply; errors only log and toast, so polling continues on the next tick.
     */
    private class NetConfigCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            Log.v("获取失败", call.toString() + "++++" + e.toString());
            Toast.makeText(ChangeWifiAC.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("获取成功", response.toString());
            try {
                JSONObject jsonObject = new JSONObject(response);
                // Replies whose retCode is not 200 are ignored, and a JSON parse failure is only
                // printed, so the next tick retries.
                int retCode = jsonObject.getInt("retCode");
                if (retCode == 200) {
                    JSONObject jsonObj = jsonObject.getJSONObject("data");
                    ChangeWifiBean changeWifiBean = new Gson().fromJson(jsonObj.toString(), ChangeWifiBean.class);
                    int res = changeWifiBean.getRes().size();
                    if (res > 0) {// 正常查询到信息
                        for (int i = 0; i < res; i++) {
                            // Entries missing changeNet or deviceId are skipped before the equals
                            // call.
                            if (changeWifiBean.getRes().get(i).getChangeNet() == null || changeWifiBean.getRes().get(i).getDeviceId() == null) {
                                continue;
                            }
                            // Only entries with changeNet "1" count, and contains keeps ids unique
                            // across replies; e.g. a reply with (A,"1"), (B,"0"), (A,"1") adds
                            // just A.
                            if (changeWifiBean.getRes().get(i).getChangeNet().equals("1") && !deviceIds.contains(changeWifiBean.getRes().get(i).getDeviceId())) {
                                deviceIds.add(changeWifiBean.getRes().get(i).getDeviceId());
                            }
                        }
                        // On the first reply with any id, this shows the list, enables Complete
                        // and cancels the timer. It also replaces any failure view onFinish showed.
                        if (deviceIds.size() > 0) {
                            adapter.setDevices(deviceIds);
                            img_config.clearAnimation();
                            llTip2.setVisibility(View.GONE);
                            tvConnectToWifiFailed.setVisibility(View.GONE);
                            btnComplete.setVisibility(View.VISIBLE);
                            cRecyclerView.setVisibility(View.VISIBLE);
                            btnComplete.setEnabled(true);
                            btnComplete.setBackgroundResource(R.drawable.button_lick);
                            countDownTimer.cancel();
                            wifiAnimation.stop();
                            ivLyq.setImageResource(R.drawable.luyouqi);

                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}

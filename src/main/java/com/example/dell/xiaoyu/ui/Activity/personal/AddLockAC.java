/*
 * Runs EspTouch Wi-Fi provisioning for a lock and shows progress until the server confirms the
 * device joined the network or 60 seconds pass. initViews reads the network bytes and names from
 * the Intent, starts WifiConfigTask in the background, and starts the spinner, the router
 * animation and timeoutTimer. From the sixth tick on, every tick asks the server for net-config
 * info. The first reply with an entry whose changeNet is "0" shows success, enables the add button
 * and cancels the timer; otherwise onFinish shows the failure text. The add button forwards the
 * same extras plus the tick count to ScanAddLockAC.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.CountDownTimer;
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

import com.espressif.iot.esptouch.EsptouchTask;
import com.espressif.iot.esptouch.IEsptouchListener;
import com.espressif.iot.esptouch.IEsptouchResult;
import com.espressif.iot.esptouch.IEsptouchTask;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.ChangeWifiBean;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.Titlebar;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class AddLockAC extends BaseActivity {

    private String type;
    @BindView(R.id.img_config)
    ImageView img_config;
    @BindView(R.id.tv_config)
    TextView tv_config;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.ll_tip2)
    LinearLayout llTip2;
    @BindView(R.id.tv_connect_to_wifi_failed)
    TextView tvConnectToWifiFailed;
    @BindView(R.id.iv_lyq)
    ImageView ivLyq;
    @BindView(R.id.btn_add_lock)
    Button btn_add_lock;
    /**
     * Spinner on img_config, set up in initViews and cleared only by a successful poll.
     */
    private Animation rotateAnimation;
    private String lickItem;

    /**
     * Raw network data from the Intent, handed unchanged to the EspTouch task and forwarded again
     * to ScanAddLockAC.
     */
    private byte[] ssid;
    private byte[] bssid;
    private byte[] password;
    private byte[] deviceCount;
    /**
     * Set in initViews and reset to null by showEsptouchResults; onDestroy checks for null before
     * cancelling.
     */
    private WifiConfigTask configTask;
    private String wifiName;
    private String wifiPassword;
    private Titlebar titlebar;
    private AnimationDrawable wifiAnimation;
    /**
     * Number of successful EspTouch results counted, capped at 5.
     */
    private int resultCount;
    private boolean configDone = false;
    /**
     * Ticks seen by timeoutTimer; it decides when polling starts and is forwarded as the count
     * extra.
     */
    private int tickCount = 0;


    @Override
    protected int getLayoutId() {
        return R.layout.add_lock_ac;
    }

    @Override
    protected void initViews() {
        titlebar = (Titlebar) findViewById(R.id.titlebar);
        titlebar.setActivity(this);
        titlebar.setTvTitle("添加设备");
        titlebar.setDefaultBackground();

        // Stays disabled until a poll reports the device online, so the next screen cannot be
        // opened early.
        btn_add_lock.setEnabled(false);
        Intent intent = this.getIntent();
        //取出Bundle中的数据
        ssid = intent.getByteArrayExtra("ssid");
        password = intent.getByteArrayExtra("password");
        bssid = intent.getByteArrayExtra("bssid");
        deviceCount = intent.getByteArrayExtra("deviceCount");
        type = intent.getStringExtra("type");
        lickItem = intent.getStringExtra("lick_item");
        wifiName = intent.getStringExtra("wifi_name");
        wifiPassword = intent.getStringExtra("wifi_psw");
        // The four arrays reach doInBackground in this order, and it reads them by index 0 to 3.
        configTask = new WifiConfigTask(this);
        configTask.execute(ssid, bssid, password, deviceCount);
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotating);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
        // The rotation runs until clearAnimation() is called on success.
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        img_config.startAnimation(rotateAnimation);
        // timeoutTimer is built by its field initializer, so it already exists when initViews
        // starts it.
        timeoutTimer.start();
        ivLyq.setImageResource(R.drawable.wifi_anim);
        // The cast holds only if wifi_anim is an animation-list drawable; wifiAnimation is stopped
        // on success or on timeout.
        wifiAnimation = (AnimationDrawable) ivLyq.getDrawable();
        wifiAnimation.start();
    }

    @Override
    protected void releaseResources() {

    }

    @OnClick(R.id.btn_add_lock)
    public void AddLock(View view) {
        switch (view.getId()) {
            case R.id.btn_add_lock:
                // Every input goes on to ScanAddLockAC, with tickCount as a string; for example,
                // success on the 9th tick sends "9", because the cancelled timer stops counting.
                Intent i = new Intent(AddLockAC.this, ScanAddLockAC.class);
                i.putExtra("ssid", ssid);
                i.putExtra("password", password);
                i.putExtra("bssid", bssid);
                i.putExtra("deviceCount", deviceCount);
                i.putExtra("type", type);
                i.putExtra("lick_item", lickItem);
                i.putExtra("wifi_name", wifiName);
                i.putExtra("wifi_psw", wifiPassword);
                i.putExtra("count", String.valueOf(tickCount));
                startActivity(i);
                break;

            default:
                break;
        }

    }


    /**
     * Called for each device as EspTouch reports it during executeForResults, before the full list
     * returns.
     */
    private IEsptouchListener esptouchListener = new IEsptouchListener() {
        @Override
        public void onEsptouchResultAdded(IEsptouchResult result) {
            AddLockAC.this.onDeviceConnected(result);
        }

    };

    /**
     * Only logs the device's BSSID on the UI thread; the screen's success state comes from server
     * polling, not from here.
     */
    private void onDeviceConnected(final IEsptouchResult result) {
        AddLockAC.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.v("AddLockAC", result.getBssid() + "is connected to the wifi");
            }
        });


    }

    /**
     * A 60-second window with a tick about every second; CountDownTimer delivers the first tick
     * right at start().
     */
    private CountDownTimer timeoutTimer = new CountDownTimer(60000L, 1000L) {
        @Override
        public void onTick(long l) {

            Log.v("1111111111", "11111111111111");
            tickCount++;
            // Ticks 1 to 5 only count; from tick 6 each tick sends one GET, so polling begins
            // about five seconds after start.
            if (tickCount > 5) {
                String url = String.format(NetField.TESTSERVICES, "user/getNetConfInfo2");
                Map<String, String> params = new HashMap<String, String>();
                // The server key is the Wi-Fi name and password joined with no separator; for
                // example, "home" and "pw1" give "homepw1".
                params.put("key", wifiName + wifiPassword);
                params.put("deviceCode", "");
                OkHttpUtils.get()
                        .params(params)
                        .addHeader("loginToken", token)
                        .url(url)
                        .id(100)
                        .build()
                        .execute(new NetConfCallback());
                // the params carry the Wi-Fi password, so only the URL is logged
                Log.v("发送:", url);
            }
        }

        @Override
        public void onFinish() {

            // Reached only when no poll reported success, because success cancels the timer; the
            // add button is hidden here, not just left disabled.
            tvTip.setVisibility(View.GONE);
            llTip2.setVisibility(View.GONE);
            btn_add_lock.setVisibility(View.GONE);
            tvConnectToWifiFailed.setVisibility(View.VISIBLE);
            wifiAnimation.stop();
            ivLyq.setImageResource(R.drawable.ic_luyouqi2);
        }
    };

    /**
     * Handles each poll reply; requests go out without waiting for earlier ones, so several
     * replies may arrive.
     */
    private class NetConfCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception exception, int id) {
            exception.printStackTrace();
            Log.v("获取失败", call.toString() + "++++" + exception.toString());
            Toast.makeText(AddLockAC.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String responseText, int id) {
            Log.v("获取成功", responseText.toString());

            try {
                JSONObject mJson = new JSONObject(responseText);
                // getInt throws JSONException if retCode is missing, which jumps to the catch and
                // leaves the screen unchanged.
                int retCode = mJson.getInt("retCode");
                String res = null;
                if (retCode == 200) {
                    JSONObject jsonObject = mJson.getJSONObject("data");
                    res = jsonObject.toString();
                    Gson gson = new Gson();
                    ChangeWifiBean changeWifiBean = gson.fromJson(res, ChangeWifiBean.class);
                    int size = changeWifiBean.getRes().size();
                    Log.v("size", size + "");

                    if (size > 0) {

                        for (int i = 0; i < size; i++) {
                            // A null changeNet is skipped and the first entry equal to "0" wins;
                            // for example, entries "1" then "0" succeed on the second and stop the
                            // loop.
                            if (changeWifiBean.getRes().get(i).getChangeNet() != null && changeWifiBean.getRes().get(i).getChangeNet().equals("0")) {
                                img_config.clearAnimation();
                                img_config.setBackgroundResource(R.mipmap.main_gou);
                                btn_add_lock.setEnabled(true);
                                btn_add_lock.setBackgroundResource(R.drawable.button_lick);
                                tv_config.setText("发现设备连接网络");
                                // Cancelling stops further polls and keeps onFinish from showing
                                // the failure text.
                                timeoutTimer.cancel();
                                wifiAnimation.stop();
                                ivLyq.setImageResource(R.drawable.luyouqi);
                                break;
                            }
                        }

                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops ticks so no more requests go out after the screen is gone, then interrupts
        // EspTouch if the task is still set.
        timeoutTimer.cancel();
        if (configTask != null) {
            configTask.cancelTask();
        }
    }

    /**
     * 在后台执行 EspTouch 配网。
     */
    private class WifiConfigTask extends AsyncTask<byte[], Void, List<IEsptouchResult>> {
        /**
         * Weak, so the background task does not keep a destroyed activity in memory.
         */
        private WeakReference<AddLockAC> activityRef;
        /**
         * Guards esptouchTask so cancelTask and doInBackground cannot interleave: either the task
         * is interrupted after it is created, or creation is skipped because cancel was already
         * requested.
         */
        private final Object lock = new Object();
        private IEsptouchTask esptouchTask;

        WifiConfigTask(AddLockAC activity) {
            activityRef = new WeakReference<AddLockAC>(activity);
        }

        void cancelTask() {
            // cancel(true) marks the AsyncTask cancelled, and doInBackground checks that flag
            // under the same lock.
            cancel(true);
            // cancel the esptouch task
            synchronized (lock) {
                if (esptouchTask != null) {
                    esptouchTask.interrupt();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            Activity activity = activityRef.get();
        }

        @Override
        protected List<IEsptouchResult> doInBackground(byte[]... params) {
            AddLockAC activity = activityRef.get();
            byte[] apSsid = params[0];
            byte[] apBssid = params[1];
            byte[] apPassword = params[2];
            byte[] deviceCountData = params[3];

            // The application context is given to EsptouchTask so it does not hold the activity.
            Context context = activity.getApplicationContext();
            synchronized (lock) {
                if (isCancelled()) {
                    return null;
                }
                esptouchTask = new EsptouchTask(apSsid, apBssid, apPassword, context);
                // EspTouch sends its packets by broadcast instead of multicast.
                esptouchTask.setPackageBroadcast(true);
                esptouchTask.setEsptouchListener(activity.esptouchListener);
            }
            // expect results from up to 10 devices
            List<IEsptouchResult> resultList = esptouchTask.executeForResults(10);
            return resultList;
        }

        @Override
        protected void onPostExecute(List<IEsptouchResult> result) {
            showEsptouchResults(result);
        }

        protected void showEsptouchResults(List<IEsptouchResult> result) {
            AddLockAC activity = activityRef.get();
            // A null list shows the long toast and returns before configTask is cleared.
            if (result == null) {
                Toast.makeText(AddLockAC.this, "Wi-Fi配置败，端口可能被其他线程使用", Toast.LENGTH_LONG).show();
                return;
            }
            int count = 0;

            // Only the first result decides whether the list is treated as cancelled or
            // successful.
            IEsptouchResult firstResult = result.get(0);
            Log.v("123123", firstResult.isSuc() + "");
            // check whether the task is cancelled and no results received
            if (!firstResult.isCancelled()) {

                if (firstResult.isSuc()) {
                    StringBuilder sb = new StringBuilder();
                    for (IEsptouchResult resultInList : result) {

                        sb.append("Esptouch success, bssid = ")
                                .append(resultInList.getBssid())
                                .append(", InetAddress = ")
                                .append(resultInList.getInetAddress().getHostAddress())
                                .append("\n");
                        count++;
                        resultCount = count;
                        // At most 5 results are counted; for example, 7 successes leave
                        // resultCount at 5.
                        if (count >= 5) {
                            break;
                        }
                    }
                    if (count < result.size()) {
                        sb.append("\nthere's ").append(result.size() - count).append(" more result(s) without showing\n");
                    }

                }
            }
            // Clears the activity's reference once results are handled, so onDestroy has nothing
            // left to cancel.
            activity.configTask = null;
        }
    }


}

/*
 * Lets the user pick the Wi-Fi network and password that lock devices should join, then hands
 * everything to the next screen. A broadcast receiver tracks Wi-Fi and location changes and calls
 * updateWifi, which shows the SSID, stores its raw bytes in the name view's tag and records the
 * BSSID. It also refills the password saved for that SSID in the "gestures" preferences. The
 * SetRouter click handler checks the device count, password and SSID, saves the password, and
 * starts either ChangeWifiAC or AddLockAC with the network data as byte arrays. The nested
 * EsptouchTask runs an Esptouch configuration in the background with a progress dialog and reports
 * the results, and updateWifi cancels it if Wi-Fi drops.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.espressif.iot.esptouch.IEsptouchListener;
import com.espressif.iot.esptouch.util.ByteUtil;
import com.espressif.iot.esptouch.util.EspNetUtil;
import com.espressif.iot.esptouch.IEsptouchResult;
import com.espressif.iot.esptouch.IEsptouchTask;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.tools.Titlebar;
import com.example.dell.xiaoyu.tools.HexUtils;
import com.example.dell.xiaoyu.tools.PrefsHelper;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.adapter.RouterAdapter;
import com.example.dell.xiaoyu.ui.other.AppState;
import com.example.dell.xiaoyu.ui.other.SsidUtils;
import com.example.dell.xiaoyu.ui.other.LocationUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SetRouterAC extends BaseActivity {

    private Titlebar titlebar;

    /**
     * Taken first from the "type" extra. Picking dropdown entry 0 sets it to "0" and any other
     * entry sets "1", and SetRouter forwards it unchanged.
     */
    private String type;
    private boolean passwordVisible = false;
    /**
     * When true, SetRouter opens ChangeWifiAC with deviceCode and finishes; otherwise it opens
     * AddLockAC.
     */
    private boolean fromDevice = false;
    private String deviceCode;

    /**
     * Colon-separated BSSID of the current network, set by updateWifi and set to "" when Wi-Fi
     * info is null; SetRouter parses it into bytes.
     */
    private String bssid;

    /**
     * Given to each Esptouch run in runEsptouch, so every device reported during configuration
     * produces a toast through showConnected.
     */
    private IEsptouchListener taskListener = new IEsptouchListener() {
        @Override
        public void onEsptouchResultAdded(final IEsptouchResult result) {
            SetRouterAC.this.showConnected(result);
        }
    };

    /**
     * Called by the receiver with the latest WifiInfo. On null it clears the shown name, tag and
     * BSSID; otherwise it fills them from the connection.
     */
    private void updateWifi(WifiInfo wifi) {
        if (wifi == null) {
            bssid = "";
            tv_wifi_name.setText("");
            tv_wifi_name.setTag(null);

            // A configuration still running when Wi-Fi is lost or changes is interrupted and
            // dropped, and the user is told why.
            if (configTask != null) {
                configTask.cancelTask();
                configTask = null;

                new AlertDialog.Builder(SetRouterAC.this)
                        .setMessage("Wifi disconnected or changed")
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            }

        } else {
            is5GHz(this);

            String wifiName = wifi.getSSID();
            // getSSID wraps UTF-8 names in double quotes, so "\"Home\"" becomes Home before it is
            // shown and used as the preferences key.
            if (wifiName.startsWith("\"") && wifiName.endsWith("\"")) {
                wifiName = wifiName.substring(1, wifiName.length() - 1);
            }
            // Android reports this placeholder when the SSID cannot be read. The name is blanked
            // so SetRouter refuses to continue, and the toast says whether location services are
            // off.
            if (wifiName.equals("<unknown ssid>")) {
                wifiName = "";
                if (!LocationUtils.isLocationEnabled(this)) {
                    Toast.makeText(this, "请确认手机是否开启了位置信息服务", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "无法获取WIFI信息", Toast.LENGTH_SHORT).show();
                }
            }
            tv_wifi_name.setText(wifiName);
            tv_wifi_name.setTag(ByteUtil.getBytesByString(wifiName));
            // The tag ends up holding the bytes from SsidUtils.getSsidBytes, and SetRouter prefers
            // these over re-encoding the shown text.
            byte[] wifiSsid = SsidUtils.getSsidBytes(wifi);
            tv_wifi_name.setTag(wifiSsid);
            bssid = wifi.getBSSID();
        }
    }

    /**
     * Returns true when the current connection's frequency is in the 5 GHz band. With no frequency
     * found, freq stays 0 and the result is false.
     */
    public static boolean is5GHz(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        int freq;
        // Above API 21, WifiInfo reports the frequency directly; older systems look for a scan
        // result with the same SSID instead.
        if (Build.VERSION.SDK_INT > 21) {
            freq = info.getFrequency();
        } else {
            String ssid = info.getSSID();
            freq = 0;
            // The first and last characters are cut off as the surrounding quotes, so the name
            // must be longer than two characters. The first matching scan result gives the
            // frequency.
            if (ssid != null && ssid.length() > 2) {
                ssid = ssid.substring(1, ssid.length() - 1);
                List<ScanResult> scanResults = wifiManager.getScanResults();
                Iterator iterator = scanResults.iterator();

                while (iterator.hasNext()) {
                    ScanResult result = (ScanResult) iterator.next();
                    if (result.SSID.equals(ssid)) {
                        freq = result.frequency;
                        break;
                    }
                }
            }
        }
        Log.v("WiFi数据", "" + freq);
        // The bounds are exclusive MHz values: 5180 gives true, 2412 gives false.
        return freq > 4900 && freq < 5900;
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.set_router_ac;
    }

    @Override
    protected void initViews() {
        HexUtils.init(this);
        titlebar = (Titlebar) findViewById(R.id.titlebar);
        titlebar.setActivity(this);
        titlebar.setTvTitle("选择路由器");
        titlebar.setDefaultBackground();
        wifiList = new ArrayList<>();
        wifiNames = new ArrayList<>();
        // "-1" means no entry after the first dropdown row has been chosen; the search listener
        // replaces it.
        clickItem = "-1";
        // The same "gestures" file ThemeAC uses. Here it maps each SSID to its last saved
        // password.
        prefs = new PrefsHelper(this, "gestures");
        // The device count defaults to 1, with the cursor placed after the digit.
        ed_add_lock.setText("1");
        ed_add_lock.setSelection("1".length());
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        fromDevice = intent.getBooleanExtra(AppState.KEY_FROM_DEVICE, false);
        if (fromDevice) {
            deviceCode = intent.getStringExtra("device_code");
        }
        routerList = new ArrayList<>();
        Log.v("数据1", "" + routerList);
        Log.v("数据2", "" + placeNames);
        // clone gives the adapter its own list, while the elements stay shared with placeNames.
        routerList = (ArrayList<String>) placeNames.clone();
        Log.v("数据3", "" + routerList);
        Log.v("数据4", "" + placeNames);

        //点击出现下拉
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search.showDropDown();
            }
        });

        search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Entry 0 is handled separately, so later rows are shifted down by one: a click on
                // position 3 stores clickItem "2".
                if (position == 0) {
                    type = "0";
                } else {
                    type = "1";
                    clickItem = position - 1 + "";
                }
            }
        });

        // The network-state broadcast is sticky, so registering delivers the current network state
        // at once and fills in the Wi-Fi name. It is unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // Location changes also trigger a refresh, because whether the SSID can be read depends on
        // location services.
        intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        registerReceiver(wifiReceiver, intentFilter);

        RouterAdapter<String> arrayAdapter = new RouterAdapter<>(this, android.R.layout.simple_list_item_1, routerList, -1);
        search.setAdapter(arrayAdapter);

        // The row opens the system Wi-Fi settings; any reconnection made there comes back through
        // wifiReceiver.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        });

    }

    /**
     * Handles both bound clicks. For btn_wifi the checks run in this order: device count, then
     * password length, then SSID. Only the first failing check shows its toast.
     */
    @OnClick
    public void SetRouter(View view) {
        switch (view.getId()) {
            case R.id.btn_wifi:
                Log.v("数据", type + "--" + clickItem);

                // Only an empty field or exactly "0" is rejected here.
                if (ed_add_lock.getText().toString().length() == 0
                        || ed_add_lock.getText().toString().equals("0")) {
                    Toast.makeText(SetRouterAC.this, "请输入配置的设备数量，最小为1", Toast.LENGTH_SHORT).show();
                } else {
                    // Passwords under 8 characters are rejected before anything is saved or
                    // started.
                    if (ed_wifi_pws.getText().toString().length() < 8) {
                        Toast.makeText(this, "Wi-Fi密码长度不能少于8位", Toast.LENGTH_SHORT).show();
                    } else {
                        if (tv_wifi_name.getText().toString().length() == 0 ||
                                tv_wifi_name.getText().equals("<unknown ssid>")) {
                            Toast.makeText(this, "请连接Wi-Fi", Toast.LENGTH_SHORT).show();
                        } else {

                            byte[] ssid;
                            // Uses the raw SSID bytes left in the tag by updateWifi, and falls
                            // back to encoding the shown name when there is no tag.
                            if (tv_wifi_name.getTag() == null) {
                                ssid = ByteUtil.getBytesByString(tv_wifi_name.getText().toString());
                            } else {
                                ssid = (byte[]) tv_wifi_name.getTag();
                            }
                            byte[] password = ByteUtil.getBytesByString(ed_wifi_pws.getText().toString());
                            // Turns the colon-separated BSSID string kept by updateWifi into
                            // bytes.
                            byte[] bssDataBytes = EspNetUtil.parseBssid2bytes(bssid.toString());
                            // The count is sent as its ASCII digits, e.g. "3" becomes one byte
                            // 0x33. runEsptouch reads this format back with new String and
                            // Integer.parseInt.
                            byte[] deviceCountData = ed_add_lock.getText().toString().getBytes();
                            // The password is stored under the shown SSID, so wifiReceiver can
                            // refill it the next time this network is reported.
                            prefs.put(tv_wifi_name.getText().toString(), ed_wifi_pws.getText().toString());

                            // Both branches send the same extras; the device path adds device_code
                            // and closes this screen.
                            if (fromDevice) {
                                Intent changeWifiIntent = new Intent(this, ChangeWifiAC.class);
                                changeWifiIntent.putExtra("ssid", ssid);
                                changeWifiIntent.putExtra("password", password);
                                changeWifiIntent.putExtra("bssid", bssDataBytes);
                                changeWifiIntent.putExtra("deviceCount", deviceCountData);
                                changeWifiIntent.putExtra("num", 100);
                                changeWifiIntent.putExtra("type", type);
                                changeWifiIntent.putExtra("lick_item", clickItem);
                                changeWifiIntent.putExtra("wifi_name", tv_wifi_name.getText().toString());
                                changeWifiIntent.putExtra("wifi_psw", ed_wifi_pws.getText().toString());
                                changeWifiIntent.putExtra("device_code", deviceCode);
                                startActivity(changeWifiIntent);
                                finish();
                            } else {

                                Intent intent = new Intent(this, AddLockAC.class);
                                intent.putExtra("ssid", ssid);
                                intent.putExtra("password", password);
                                intent.putExtra("bssid", bssDataBytes);
                                intent.putExtra("deviceCount", deviceCountData);
                                intent.putExtra("num", 100);
                                intent.putExtra("type", type);
                                intent.putExtra("lick_item", clickItem);
                                intent.putExtra("wifi_name", tv_wifi_name.getText().toString());
                                intent.putExtra("wifi_psw", ed_wifi_pws.getText().toString());
                                startActivity(intent);
                            }
                        }
                    }
                }

                break;

            // Each tap flips between plain and masked password text.
            case R.id.iv_eye:
                if (!passwordVisible) {
                    ed_wifi_pws.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    ed_wifi_pws.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                passwordVisible = !passwordVisible;
                break;
        }
    }

    /**
     * The Esptouch listener is called by the library during a run, so the toast is posted to the
     * UI thread with runOnUiThread.
     */
    private void showConnected(final IEsptouchResult result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String text = result.getBssid() + " is connected to the wifi";
                Toast.makeText(SetRouterAC.this, text, Toast.LENGTH_LONG).show();

            }
        });
    }

    /**
     * When set, updateWifi interrupts it on Wi-Fi loss and showResult sets it back to null.
     */
    private EsptouchTask configTask;
    private PrefsHelper prefs;
    private ArrayList routerList;
    private String clickItem;//点击Item的位置
    private ArrayList wifiNames;
    private ArrayList wifiList;
    @BindView(R.id.ed_wifi_pws)
    EditText ed_wifi_pws;
    @BindView(R.id.tv_wifi_name)
    TextView tv_wifi_name;
    @BindView(R.id.ed_add_lock)
    EditText ed_add_lock;
    @BindView(R.id.btn_wifi)
    Button btn_wifi;
    @BindView(R.id.search)
    AutoCompleteTextView search;
    @BindView(R.id.ly_gowifi)
    LinearLayout linearLayout;
    @BindView(R.id.iv_eye)
    ImageView ivEye;

    /**
     * Registered in initViews and unregistered in onDestroy.
     */
    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }

            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            assert wm != null;

            switch (action) {
                case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                    WifiInfo wifiInfo;
                    // The WifiInfo carried by the broadcast is used when present; otherwise the
                    // manager's current connection info is read.
                    if (intent.hasExtra(WifiManager.EXTRA_WIFI_INFO)) {
                        wifiInfo = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
                    } else {
                        wifiInfo = wm.getConnectionInfo();
                    }
                    updateWifi(wifiInfo);
                    // Refills the password saved for the SSID that updateWifi just showed, or
                    // empties the field when none is stored.
                    ed_wifi_pws.setText(prefs.getString(tv_wifi_name.getText().toString(), ""));


                    break;

                // Location was turned on or off, so the SSID is read again; the password field is
                // left as it is here.
                case LocationManager.PROVIDERS_CHANGED_ACTION:
                    updateWifi(wm.getConnectionInfo());
                    break;
            }
        }
    };

    /**
     * Runs one Esptouch configuration off the main thread. onPreExecute shows a cancellable
     * progress dialog, doInBackground runs runEsptouch, and onPostExecute passes the results to
     * showResult.
     */
    private static class EsptouchTask extends AsyncTask<byte[], Void, List<IEsptouchResult>> {
        private WeakReference<SetRouterAC> activityRef;
        /**
         * Guards esptouch between its creation in the background thread and the dialog's cancel
         * handlers on the UI thread.
         */
        private Object lock;

        private IEsptouchTask esptouch;
        private ProgressDialog progressDialog;
        private AlertDialog alertDialog;

        @Override
        protected List<IEsptouchResult> doInBackground(byte[]... params) {
            return runEsptouch(params);
        }

        @Override
        protected void onPostExecute(List<IEsptouchResult> result) {
            showResult(result);
        }

        /**
         * Cancels the AsyncTask, closes any dialog it opened and interrupts a running Esptouch
         * job.
         */
        void cancelTask() {
            cancel(true);

            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
            if (esptouch != null) {
                esptouch.interrupt();
            }
        }

        @Override
        protected void onPreExecute() {
            SetRouterAC activity = activityRef.get();
            Context context = activity;

            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Esptouch is configuring, please wait for a moment...");
            progressDialog.setCanceledOnTouchOutside(false);
            // Back-press cancel and the Cancel button both interrupt the Esptouch job under the
            // lock. The result still arrives through showResult.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    synchronized (lock) {
                        Log.i("TAG", "progress dialog back pressed canceled");
                        if (esptouch != null) {
                            esptouch.interrupt();
                        }
                    }
                }
            });
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getText(android.R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            synchronized (lock) {
                                Log.v("TAG", "progress dialog cancel button canceled");
                                if (esptouch != null) {
                                    esptouch.interrupt();
                                }
                            }
                        }
                    }
            );
            progressDialog.show();
        }

        /**
         * Reads params in the fixed order: SSID, BSSID, password, device count. It builds the
         * Esptouch task with the application context and the activity's listener.
         */
        protected List<IEsptouchResult> runEsptouch(byte[]... params) {
            SetRouterAC activity = activityRef.get();

            int taskResultCount;
            synchronized (lock) {
                byte[] apSsid = params[0];
                byte[] apBssid = params[1];
                byte[] apPassword = params[2];
                byte[] taskResultCountData = params[3];

                // An empty count array becomes -1; otherwise the ASCII digits are parsed, e.g.
                // bytes "3" give 3.
                if (taskResultCountData.length == 0) {
                    taskResultCount = -1;
                } else {
                    String taskResultCountStr = new String(taskResultCountData);
                    taskResultCount = Integer.parseInt(taskResultCountStr);
                }
                Context context = activity.getApplicationContext();
                esptouch = new com.espressif.iot.esptouch.EsptouchTask(apSsid, apBssid, apPassword, context);
                esptouch.setPackageBroadcast(true);

                esptouch.setEsptouchListener(activity.taskListener);
            }
            // Runs outside the lock, so the cancel handlers can take the lock and interrupt the
            // job while this call blocks.
            return esptouch.executeForResults(taskResultCount);
        }

        /**
         * Runs on the UI thread. It closes the progress dialog and reports null (task could not be
         * created), failure, or up to five successful devices.
         */
        protected void showResult(List<IEsptouchResult> result) {
            SetRouterAC activity = activityRef.get();
            Context context = activity;

            progressDialog.dismiss();

            alertDialog = new AlertDialog.Builder(context)
                    .setPositiveButton(android.R.string.ok, null)
                    .create();
            alertDialog.setCanceledOnTouchOutside(false);
            if (result == null) {
                alertDialog.setMessage("Create Esptouch task failed, the esptouch port could be used by other thread");
                alertDialog.show();
                return;
            }

            // The first result decides the outcome: cancelled, success or failure.
            IEsptouchResult firstResult = result.get(0);
            // When isCancelled() is true no dialog is shown; only configTask is cleared.
            if (!firstResult.isCancelled()) {
                boolean ret = firstResult.isSuc();
                if (ret) {
                    StringBuilder sb = new StringBuilder();
                    int count = 0;
                    // Example: with 7 results, five lines are listed and "there's 2 more
                    // result(s)" is added.
                    int maxDisplayCount = 5;
                    for (IEsptouchResult resultInList : result) {
                        sb.append("Esptouch success, bssid = ")
                                .append(resultInList.getBssid())
                                .append(", InetAddress = ")
                                .append(resultInList.getInetAddress().getHostAddress())
                                .append("\n");
                        count++;
                        if (count >= maxDisplayCount) {
                            break;
                        }
                    }

                    if (count < result.size()) {
                        sb.append("\nthere's ")
                                .append(result.size() - count)
                                .append(" more result(s) without showing\n");
                    }
                    alertDialog.setMessage(sb.toString());
                } else {
                    alertDialog.setMessage("Esptouch fail");
                }
                alertDialog.show();
            }

            activity.configTask = null;
        }
    }

    /**
     * Undoes the registerReceiver from initViews.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wifiReceiver);
    }
}

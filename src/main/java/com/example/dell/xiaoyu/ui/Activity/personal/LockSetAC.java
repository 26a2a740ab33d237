/*
 * Loads one lock's settings from the launching intent into fields and views, then sends each
 * change either to the server through OkHttpUtils or to the lock over Bluetooth through the shared
 * BleManager. Server calls set requestType first, and the callbacks read that field when the reply
 * arrives to choose which view or state to update. Lock replies reach the listeners that
 * bindBleCallbacks installs on each resume. The frame listener dispatches on the first two bytes
 * and chains the next command, so deleting the lock and switching open mode alternate lock frames
 * with server calls. Firmware upgrades download one or two images and report progress through the
 * handler.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.bean.UfcInfoBean;
import com.example.dell.xiaoyu.bean.UfcListBean;
import com.example.dell.xiaoyu.tools.AesUtils;
import com.example.dell.xiaoyu.tools.JsonUtils;
import com.example.dell.xiaoyu.tools.NetworkUtil;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.PhoneValidator;
import com.example.dell.xiaoyu.tools.PrefsHelper;
import com.example.dell.xiaoyu.tools.ToastUtils;
import com.example.dell.xiaoyu.ui.Activity.AppStateManager;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.BleManager;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.CommandFrame;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.FirmwareBin;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.ProgressTracker;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.callback.DataListener;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.callback.FinishListener;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.callback.IntValueListener;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.callback.PageLoadListener;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.callback.StatusListener;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.callback.TimeoutListener;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.listener.ProgressListener;
import com.example.dell.xiaoyu.ui.Activity.enterprise.SelectMustUserAC;
import com.example.dell.xiaoyu.ui.Activity.tab.HomeFragmentAC;
import com.example.dell.xiaoyu.ui.Activity.user.SelectFamilyUserAC;
import com.example.dell.xiaoyu.ui.other.AppState;
import com.example.dell.xiaoyu.ui.other.ChecksumUtils;
import com.example.dell.xiaoyu.ui.other.ConfirmDialog;
import com.example.dell.xiaoyu.ui.other.ConfirmDialog4;
import com.example.dell.xiaoyu.ui.other.HexUtils;
import com.example.dell.xiaoyu.ui.other.LoadingDialog;
import com.example.dell.xiaoyu.ui.other.MessageDialog;
import com.example.dell.xiaoyu.ui.other.PromptDialog;
import com.example.dell.xiaoyu.ui.view.ProgressDialog2;
import com.example.dell.xiaoyu.ui.view.WaitDialog;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ProgressListener so BleManager can report upgrade progress to onProgress, which turns
 * it into a what-12 message for the handler; bindBleCallbacks registers this activity as that
 * listener.
 */
public class LockSetAC extends BaseActivity implements ProgressListener {

    private static final String TAG = "LockSetAC";
    @BindView(R.id.new_update)
    ImageView new_update;
    @BindView(R.id.tv_lock_name)
    TextView tv_lock_name;
    @BindView(R.id.tv_loc_name)
    TextView tv_loc_name;
    @BindView(R.id.sw_lock_default)
    Switch sw_lock_default;
    @BindView(R.id.sw_lock_auto_close)
    Switch sw_lock_auto_close;
    @BindView(R.id.re_economy)
    RelativeLayout re_economy;
    @BindView(R.id.sw_economy)
    Switch sw_economy;
    @BindView(R.id.re_dormancy)
    RelativeLayout re_dormancy;
    @BindView(R.id.tv_dormancy)
    TextView tv_dormancy;
    @BindView(R.id.re_wake_up)
    RelativeLayout re_wake_up;
    @BindView(R.id.tv_wake_up)
    TextView tv_wake_up;
    @BindView(R.id.tv_lock_off_on)
    TextView tv_lock_off_on;
    @BindView(R.id.sw_lock_more)
    Switch sw_lock_more;
    @BindView(R.id.sw_network)
    Switch sw_network;
    @BindView(R.id.re_room)
    RelativeLayout reRoom;
    @BindView(R.id.re_lock_name)
    RelativeLayout re_lock_name;
    @BindView(R.id.re_lock_more)
    RelativeLayout re_lock_more;
    @BindView(R.id.re_lock_more_view)
    View re_lock_more_view;
    @BindView(R.id.tv_lock_version)
    TextView tv_lock_version;
    @BindView(R.id.tv_delete_lock)
    TextView tv_delete_lock;
    @BindView(R.id.re_lock_detail)
    RelativeLayout re_lock_detail;
    @BindView(R.id.re_firmware_version)
    RelativeLayout re_firmware_version;
    @BindView(R.id.re_more)
    RelativeLayout reMore;
    @BindView(R.id.re_not_lock)
    RelativeLayout reNotLock;
    @BindView(R.id.tvNotLock)
    TextView tvNotLock;
    @BindView(R.id.re_op)
    RelativeLayout reOp;
    @BindView(R.id.re_feed_back)
    RelativeLayout reFeedBack;
    @BindView(R.id.tv_found_lock)
    RelativeLayout tv_found_lock;
    @BindView(R.id.tv_lock_to)
    RelativeLayout tv_lock_to;
    @BindView(R.id.re_lock_auto_close)
    RelativeLayout re_lock_auto_close;
    @BindView(R.id.auto_close_view)
    View auto_close_view;
    @BindView(R.id.re_volume)
    RelativeLayout re_volume;
    @BindView(R.id.view_volume)
    View view_volume;
    /**
     * Shared modal dialog for server and lock operations. Most failure paths dismiss it, and the
     * timeout listener and UpgradeTimeoutTask only act while it is showing.
     */
    private LoadingDialog loadingDialog;
    /**
     * Labels for the sleep picker, filled in initViews. The picker handler turns a label into
     * seconds by cutting its last two characters: "15分钟" becomes "15" and then 900. "30秒" is
     * matched whole, and "关闭" means zero.
     */
    private ArrayList dormancyOptions = new ArrayList<>();
    /**
     * Labels for the not-locked picker. A chosen label loses its last two characters before it is
     * saved, so "5分钟" is sent as "5" minutes and "关闭" as "0".
     */
    private ArrayList notLockOptions = new ArrayList<>();
    private String lockName;
    private int electricityRatio;
    private String electricityUpdateTime;
    private String deviceModel;
    private String deviceCode;
    private int fingerprintNum;
    private int fingerprintTotalNum;
    private String firmwareVersion;
    private int defaultStatus;
    private int powerSavingMode;
    /**
     * Auto-close wait in seconds as received. A value of 0 is shown as off, and any other value
     * gets an "s" suffix, for example 10 as "10s".
     */
    private int waitTime;
    /**
     * Upper bound of the auto-close picker, which lists 0 (shown as off) through this value
     * inclusive.
     */
    private int autoLockout;
    /**
     * Sleep delay in seconds. initViews shows it in whole minutes, and any nonzero value under 60,
     * such as 30, shows as "30秒".
     */
    private int restPeriod;
    private int wakeupPeriod;
    private int wakeupStatus;
    private int openMode;
    private int openFlag;
    private String enterpriseCode;
    private int version;
    private String wifiName;
    private String wifiPwd;
    private int volume;
    private Context context;
    /*----------逻辑------------*/
    private String newLockName;
    private int firmwareId;
    private String locationId;
    /**
     * Selects how updateDevice and postDeviceSetting fill their parameters and how the callbacks
     * read the reply. It is read when the response arrives, so starting another request first
     * makes the earlier reply be handled as the newer type. Assigned values: 1 rename, 2 power
     * saving or upgrade query, 3 default lock, 4 auto-close wait, 5 transfer, 6 remove, 7
     * open-mode switch, 8 standalone, 9 sleep, 10 wake-up, 12 auto-close report, 13 not-locked
     * time, 14 multi-user confirm. LockResultCallback and FirmwareListCallback give 4 and 5 their
     * own readings.
     */
    private int requestType;

    private PrefsHelper preferences;
    private String gestureSecret;
    private String notLockOverTime;
    /**
     * A level of 2 hides the delete-lock action in initViews.
     */
    private int master;
    private String companyCode;
    private int autoClose;
    /**
     * Upgrade kind from the intent. Any value above 0 shows the update badge and enables the
     * firmware row. FirmwareListCallback then downloads the firmware image for 1, the algorithm
     * image for 2, and both for 3.
     */
    private int upgradeStatus;
    /**
     * Wake-up period split for display: days = period / 24 and hours = period % 24, so 50 hours
     * gives 2 days and 2 hours.
     */
    private int days;
    private int hours;
    private BleManager bleManager;
    /**
     * Set while an upgrade is being given up. The loadPage listener then stops re-reading the
     * lock's status.
     */
    private boolean upgradeCancelled = false;
    private String firmwareUrl;

    private String algorithmUrl;

    private ProgressDialog2 upgradeDialog;
    private WaitDialog loadingDialog2;
    /**
     * Image handed to BleManager. In a dual upgrade it holds the second download, and
     * secondFirmwareData holds the first.
     */
    private FirmwareBin firmwareData;
    private FirmwareBin secondFirmwareData;

    /**
     * Set only when FirmwareListCallback handles upgradeStatus 3. It makes downloadFile fetch two
     * images and routes the handler and onProgress through upgradeManager.
     */
    private boolean dualUpgrade = false;

    private ProgressTracker upgradeManager;

    private boolean upgrading = false;

    /**
     * Main-thread handler that owns the upgrade dialog. Message 12 carries a progress value in
     * obj; message 1 marks that the lock accepted an image. onDestroy clears this field and sets
     * it to null, and each of the four places that post to it checks for null first, so Bluetooth
     * callbacks that arrive later are dropped.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 12) {
                int value = (Integer) msg.obj;

                // The dialog appears with the first progress value and then stays up until
                // success, a timeout, a disconnect or Bluetooth being switched off closes it.
                if (!upgradeDialog.isShowing()) {
                    upgradeDialog.show();
                }

                upgradeDialog.updateProgress(value);
            } else if (msg.what == 1) {
                // With two images, state 1 means the first one finished. After a 4 s pause,
                // packetIndex is reset to -1 so stray block acknowledgements are ignored, and the
                // tracker moves on to the second image. State 2 means both are done, and the
                // screen exits as in the single-image branch.
                if (dualUpgrade) {
                    if (upgradeManager.getState() == 1) {
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                packetIndex = -1;
                                upgradeManager.advance();
                            }
                        }, 4000);
                    } else if (upgradeManager.getState() == 2) {
                        ToastUtils.show(LockSetAC.this, "升级成功");
                        upgradeDialog.dismiss();
                        upgrading = false;
                        bleManager.release();
                        unregisterReceiver(bluetoothReceiver);
                        Log.v("取消注册", "取消注册");
                        Intent it = new Intent(LockSetAC.this, HomeFragmentAC.class);
                        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        finish();
                        startActivity(it);
                    }
                } else {
                    // Single-image success follows the same teardown as state 2: it releases the
                    // lock session and the receiver, then opens the home screen with CLEAR_TOP.
                    ToastUtils.show(LockSetAC.this, "升级成功");
                    upgradeDialog.dismiss();
                    upgrading = false;
                    bleManager.release();

                    unregisterReceiver(bluetoothReceiver);
                    Log.v("取消注册", "取消注册");
                    Intent it = new Intent(LockSetAC.this, HomeFragmentAC.class);
                    it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    finish();
                    startActivity(it);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the listeners below, which show it. The views used here must already be
        // bound once super.onCreate returns.
        loadingDialog = new LoadingDialog(this, "");

        sw_lock_default.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed tells a user tap apart from the programmatic setChecked calls in
                // initViews and the error handlers, so reverting a switch does not send a request.
                if (buttonView.isPressed()) {
                    requestType = 3;
                    loadingDialog.setMessage("加载中");
                    loadingDialog.show();
                    // Checked sends defaultStatus "1". A 200 reply only dismisses the dialog,
                    // while code 234 or a network error flips the switch back.
                    if (isChecked) {
                        updateDevice("1");
                    } else {
                        updateDevice("0");
                    }
                }
            }
        });

        sw_economy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {
                    // The power-saving switch is inverted: checked sends powerSavingMode "0",
                    // which matches initViews checking it when the stored mode is 0. Code 242
                    // retries from the switch's current state, and 243 or a network error flips it
                    // back.
                    requestType = 2;
                    if (isChecked) {
                        updateDevice("0");
                    } else {
                        updateDevice("1");
                    }
                }
            }
        });

        sw_lock_more.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When the lock is not connected, the helper restores the switch and shows the
                // Bluetooth prompt, so nothing below runs.
                if (buttonView.isPressed() && revertIfBleDisconnected(buttonView, isChecked)) {
                    return;
                }
                if (buttonView.isPressed()) {
                    if (isChecked) {
                        // Turning multi-user on only opens a member picker, capped at 5 through
                        // the "max" extra. The company code prefix decides which picker opens, and
                        // its result comes back under request code 2.
                        new PromptDialog(LockSetAC.this, "提示", "多人开锁需要相关成员都有指纹才能开锁") {
                            @Override
                            public void onConfirm() {
                                if (!companyCode.startsWith("FM") && !companyCode.startsWith("GR")) {
                                    Intent intent = new Intent(LockSetAC.this.context, SelectMustUserAC.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("code", enterpriseCode);
                                    bundle.putInt("status", 1);
                                    bundle.putInt("max", 5);
                                    intent.putExtras(bundle);
                                    startActivityForResult(intent, 2);
                                } else {
                                    Intent intent = new Intent(LockSetAC.this.context, SelectFamilyUserAC.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("code", enterpriseCode);
                                    bundle.putInt("status", 1);
                                    bundle.putInt("max", 5);
                                    intent.putExtras(bundle);
                                    startActivityForResult(intent, 2);
                                }
                                dismiss();
                            }
                        }.show();
                    } else {
                        // Turning it off starts a chain on the lock. The collected random numbers
                        // and slot ids are emptied first, so a later confirmMultiUserMode starts
                        // from empty lists. The record-count frame is then written, and the frame
                        // listener continues from its 0x07 0x01 branch.
                        loadingDialog.setMessage("关闭多人开锁，请稍候");
                        loadingDialog.show();
                        randomNums.delete(0, randomNums.length());
                        userIds.delete(0, userIds.length());
                        sendRecordCountRequest();
                    }
                }
            }
        });

        sw_lock_auto_close.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed() && revertIfBleDisconnected(buttonView, isChecked)) {
                    return;
                }
                if (buttonView.isPressed()) {
                    if (isChecked) {
                        // autoCloseEnabled decides whether the requestType 12 reply shows a toast.
                        // The lock command itself is sent only after AutoCloseAC returns RESULT_OK
                        // under request code 4.
                        autoCloseEnabled = true;
                        Intent intent = new Intent(LockSetAC.this, AutoCloseAC.class);
                        startActivityForResult(intent, 4);
                    } else {
                        autoCloseEnabled = false;
                        // time_task "0" goes out before the off frame; the 0x02 0x03 reply later
                        // broadcasts "1".
                        broadcastTimeTask("0");
                        sendAutoCloseOff();
                    }
                }
            }
        });

        // Reads the gesture secret stored for this user under the key userId + "secret", with an
        // empty string as the default.
        preferences = new PrefsHelper(this, "gestures");
        gestureSecret = preferences.getString(BaseActivity.userId + "secret", "");
    }

    // Puts the switch back and asks for a Bluetooth connection when the lock is not connected
    private boolean revertIfBleDisconnected(CompoundButton button, boolean isChecked) {
        // Returns false when the lock is connected and Bluetooth is on, and the caller continues.
        // Otherwise it restores the switch to its state before the tap and returns true.
        // CompoundButton does not call its listener again for a setChecked made from inside that
        // listener, so the restore does not recurse.
        if (bleManager.getConnectionState() != BluetoothProfile.STATE_DISCONNECTED && bleManager.isBluetoothEnabled()) {
            return false;
        }
        if (isChecked) {
            button.setChecked(false);
        } else {
            button.setChecked(true);
        }
        showBleNotConnected();
        return true;
    }

    /**
     * Step of the open-mode chain that runs after the lock's records are cleared or found empty. A
     * 200 reply handled under requestType 7 parses the fingerprint list into ufcList and marks the
     * session connected. 800 ms later it writes the open-mode frame with switchingOpenMode set.
     */
    private void sendOpenModeSwitch() {
        requestType = 7;
        Map<String, String> params = new HashMap<>();

        params.put("deviceCode", BaseActivity.currentDeviceCode.toLowerCase());

        String url = String.format(NetField.ENTERPRISE, "device/openModeSwitchForBle?");

        OkHttpUtils
                .post()
                .params(params)
                .addHeader("loginToken", BaseActivity.token)
                .url(url)
                .id(100)
                .build()
                .execute(new ApiCallback());

        Log.v("发送:", (url + "--" + params.toString()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lock_set_ac;
    }

    /**
     * Copies each intent extra into a field and sets each view from those fields. A missing
     * bundle, firmware_version or device_model stops this method, because methods are called on
     * them. It also installs the standalone-mode listener, fills the picker labels, and wires the
     * firmware row only when an upgrade is offered.
     */
    @Override
    protected void initViews() {
        context = this;
        Bundle bundle = getIntent().getExtras();
        // Builds the wake-up picker lists before any picker can be opened.
        initTimeOptions();

        lockName = bundle.getString("lock_name");
        electricityRatio = bundle.getInt("electricity_ratio");
        electricityUpdateTime = bundle.getString("electricity_update_time");
        deviceModel = bundle.getString("device_model");
        deviceCode = bundle.getString("device_code");
        fingerprintNum = bundle.getInt("fingerprint_num");
        fingerprintTotalNum = bundle.getInt("fingerprint_total_num");
        firmwareVersion = bundle.getString("firmware_version");
        defaultStatus = bundle.getInt("default_status");
        powerSavingMode = bundle.getInt("power_saving_mode");
        waitTime = bundle.getInt("wait_time");
        autoLockout = bundle.getInt("autoLockout");
        // The picker bound ends up fixed at 60 seconds, whatever the extra held.
        autoLockout = 60;
        restPeriod = bundle.getInt("rest_period");
        wakeupPeriod = bundle.getInt("wakup_period");
        wakeupStatus = bundle.getInt("wakeup_status");
        openMode = bundle.getInt("open_mode");
        openFlag = bundle.getInt("open");
        enterpriseCode = bundle.getString("code");
        version = bundle.getInt("version");
        firmwareId = bundle.getInt("firmwareId");
        wifiName = bundle.getString("wifiName");
        wifiPwd = bundle.getString("wifiPwd");
        locationId = bundle.getString("location_id");
        notLockOverTime = bundle.getString("not_lock_over_time");
        master = bundle.getInt("master");
        companyCode = bundle.getString("company_code");
        autoClose = bundle.getInt("auto_close");
        upgradeStatus = bundle.getInt("upgradeStatus");
        volume = bundle.getInt("volume");

        if (autoClose == 1) {
            sw_lock_auto_close.setChecked(true);
        } else {
            sw_lock_auto_close.setChecked(false);
        }

        tv_lock_name.setText(lockName);
        // An empty or "0" not-locked time shows as off. Any other value is in minutes, for example
        // "15" shows as "15分钟".
        if (TextUtils.isEmpty(notLockOverTime) || notLockOverTime.equals("0")) {
            tvNotLock.setText("关闭");
        } else {
            tvNotLock.setText(notLockOverTime + "分钟");
        }

        if (restPeriod == 0) {
            tv_dormancy.setText("关闭");
        } else {
            // Integer division rounds down: 30 seconds gives 0 and shows "30秒", 900 gives "15分钟",
            // and 90 would show "1分钟".
            if (restPeriod / 60 == 0) {
                tv_dormancy.setText("30秒");
            } else {
                tv_dormancy.setText(restPeriod / 60 + "分钟");
            }

        }

        // The wake-up period comes from LockInformationAC's static field, not from the intent, and
        // is counted in hours. Traces: 5 gives "5小时", 48 gives "2天", and 50 gives "2天2小时".
        if (LockInformationAC.wakupPeriod == 0) {
            tv_wake_up.setText("不唤醒");
        } else {

            days = LockInformationAC.wakupPeriod / 24;
            hours = LockInformationAC.wakupPeriod % 24;
            if (days == 0) {
                tv_wake_up.setText(hours + "小时");
            } else {
                if (hours == 0) {
                    tv_wake_up.setText(days + "天");
                } else {
                    tv_wake_up.setText(days + "天" + hours + "小时");
                }

            }
        }

        Log.v("锁", "默认锁:" + defaultStatus + "--省电模式" + powerSavingMode + "多人开锁" + openFlag);

        if (defaultStatus == 1) {
            sw_lock_default.setChecked(true);
        } else {
            sw_lock_default.setChecked(false);
        }

        // Inverted mapping: a stored mode of 0 checks the power-saving switch.
        if (powerSavingMode == 0) {
            sw_economy.setChecked(true);
        } else {
            sw_economy.setChecked(false);
        }

        if (waitTime == 0) {
            tv_lock_off_on.setText("关闭");
        } else {
            tv_lock_off_on.setText(waitTime + "s");
        }

        // openFlag 1 leaves the multi-user switch off, and any other value turns it on. onRestart
        // applies the same rule to LockInformationAC.openState.
        if (openFlag == 1) {
            sw_lock_more.setChecked(false);
        } else {
            sw_lock_more.setChecked(true);
        }

        // allowConnection 0 is standalone mode. Once the switch is on it stops taking taps, since
        // the listener below only handles turning it on.
        if (LockInformationAC.allowConnection == 0) {
            sw_network.setChecked(true);
        } else {
            sw_network.setChecked(false);
        }

        if (sw_network.isChecked()) {
            sw_network.setClickable(false);
        }

        sw_network.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a tap that turns standalone mode on asks for confirmation. Cancelling flips
                // the switch back. Confirming posts requestType 8: success makes the switch
                // unclickable and sets allowConnection to 0, while a network error flips the
                // switch back.
                if (buttonView.isPressed() && isChecked) {
                    new ConfirmDialog(LockSetAC.this.context, "开启单机模式后将断开网络。如需重新连接网络请长按设备上指纹器5S,是否断开网络？") {
                        @Override
                        public void onConfirm() {
                            super.onConfirm();
                            dismiss();
                            OfflineNotifier.onUserAction(LockSetAC.this.context, 6);
                            requestType = 2;
                            requestType = 8;
                            postDeviceSetting("");
                        }

                        @Override
                        public void cancel() {
                            super.cancel();
                            if (sw_network.isChecked()) {
                                sw_network.setChecked(false);
                            } else {
                                sw_network.setChecked(true);
                            }
                        }
                    }.show();
                }
            }
        });

        // attempt is the retry counter sent as the number parameter. Each retry chain starts from
        // 1 and resets it to 1 when it ends.
        attempt = 1;
        //sleepTime
        dormancyOptions.add("关闭");
        dormancyOptions.add("30秒");
        dormancyOptions.add("5分钟");
        dormancyOptions.add("15分钟");
        dormancyOptions.add("30分钟");
        dormancyOptions.add("60分钟");
        //notLock
        notLockOptions.add("关闭");
        notLockOptions.add("1分钟");
        notLockOptions.add("5分钟");
        notLockOptions.add("15分钟");
        notLockOptions.add("30分钟");
        notLockOptions.add("60分钟");

        // Level 2 gets no delete action.
        if (master == 2) {
            tv_delete_lock.setVisibility(View.GONE);
        }

        // Separate dialog for firmware downloads. downloadFile dismisses it when a download ends
        // either way, and the read listener cancels it when the lock reports the end of an
        // upgrade.
        loadingDialog2 = new WaitDialog.Builder(this)
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setMessage("加载中...")
                .create();

        // Process-wide manager shared with other screens. bindBleCallbacks installs this screen's
        // listeners on it at each resume.
        bleManager = BleManager.getInstance(LockSetAC.this);

        // The text "null_null" leaves the version label at its layout text.
        if (!firmwareVersion.equals("null_null")) {
            tv_lock_version.setText(firmwareVersion);
        }

        // Users cannot dismiss it. It closes on success, in the timeout task, on a disconnect, on
        // ble_connect_ok, or when Bluetooth is switched off.
        upgradeDialog = new ProgressDialog2(this);
        upgradeDialog.setTitle("正在更新");
        upgradeDialog.setCancelable(false);

        // Without a pending upgrade, the firmware row gets no click handler here.
        if (upgradeStatus > 0) {
            new_update.setVisibility(View.VISIBLE);
            re_firmware_version.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The upgrade needs a live Bluetooth link. Without one, a single-button prompt
                    // is shown and nothing is downloaded.
                    if (bleManager.getConnectionState() == BluetoothProfile.STATE_DISCONNECTED
                            || !bleManager.isBluetoothEnabled()) {
                        final ConfirmDialog4 dialog4 = new ConfirmDialog4(LockSetAC.this, "提示",
                                "蓝牙未连接，该操作需要连接蓝牙", false) {
                            @Override
                            public void onConfirm() {
                                super.onConfirm();
                                dismiss();
                            }
                        };

                        dialog4.hideCancelButton();
                        dialog4.show();
                        return;
                    } else {
                        new ConfirmDialog(LockSetAC.this, "是否升级固件版本?") {
                            @Override
                            public void onConfirm() {
                                super.onConfirm();
                                dismiss();
                                // Asks the server for the image URLs. Downloading and sending to
                                // the lock continue in FirmwareListCallback and downloadFile.
                                fetchUpgradeBin();
                            }

                            @Override
                            public void onCancel() {
                                super.cancel();
                            }
                        }.show();
                    }

                }
            });
        }

        // These three models get no auto-close row, and Y04L also gets no volume row.
        if (deviceModel.equals("Y02B") || deviceModel.equals("Y02L") || deviceModel.equals("Y04L")) {
            re_lock_auto_close.setVisibility(View.GONE);
            auto_close_view.setVisibility(View.GONE);
        }

        if (deviceModel.equals("Y04L")) {
            re_volume.setVisibility(View.GONE);
            view_volume.setVisibility(View.GONE);
        }

    }

    @OnClick({R.id.re_volume, R.id.tv_found_lock, R.id.tv_lock_to, R.id.tv_delete_lock, R.id.lock_set_toolbar_btn, R.id.re_lock_detail, R.id.re_lock_name, R.id.re_lock_offset, R.id.re_room, R.id.re_more, R.id.re_op, R.id.re_feed_back, R.id.re_not_lock, R.id.re_economy, R.id.re_dormancy, R.id.re_wake_up})
    public void LockSet(View view) {
        switch (view.getId()) {
            case R.id.tv_found_lock:
                if (bleManager.getConnectionState() == BluetoothProfile.STATE_DISCONNECTED
                        || !bleManager.isBluetoothEnabled()) {
                    showBleNotConnected();
                    return;
                }

                // Confirming writes the find-lock frame through sendBleCommand. Its "0202" prefix
                // keeps a write failure from closing the screen.
                new ConfirmDialog(LockSetAC.this, "根据声音寻找设备", "寻找", "取消") {
                    @Override
                    public void onConfirm() {
                        super.onConfirm();
                        sendFindLock();
                    }

                    @Override
                    public void onCancel() {
                        super.cancel();
                    }
                }.show();
                break;
            case R.id.tv_lock_to:

                if (bleManager.getConnectionState() == BluetoothProfile.STATE_DISCONNECTED
                        || !bleManager.isBluetoothEnabled()) {
                    showBleNotConnected();
                    return;
                }

                startActivity(new Intent(LockSetAC.this, TurnLockAC.class));
                break;
            case R.id.tv_delete_lock:

                // Deleting needs the network, for removeDevice at the end, as well as the lock
                // link.
                if (!NetworkUtil.isNetworkAvailable(LockSetAC.this)) {
                    ToastUtils.show(LockSetAC.this, "网络连接异常");
                    return;
                }

                if (bleManager.getConnectionState() == BluetoothProfile.STATE_DISCONNECTED
                        || !bleManager.isBluetoothEnabled()) {
                    showBleNotConnected();
                    return;
                }

                final ConfirmDialog4 dialog4 = new ConfirmDialog4(LockSetAC.this, "提示", "确定删除锁吗？", false) {
                    @Override
                    public void onConfirm() {
                        // Delete chain. With switchingOpenMode false, the 0x06 0xFF reply clears
                        // the lock's records instead of downloading fingerprints. The 0x07 0xFF
                        // reply then sends the delete-mode frame. A 0x09 0x00 reply with payload 1
                        // calls removeDevice, whose success disconnects and returns home.
                        switchingOpenMode = false;
                        broadcastTimeTask("0");
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.setMessage("删除设备中");
                                loadingDialog.show();
                                sendDeleteDevice();
                            }
                        }, 800);
                        dismiss();
                    }

                    @Override
                    public void onCancel() {
                        super.cancel();
                    }

                };
                dialog4.show();
                break;
            case R.id.re_room:
                // The room picker returns a new location_id under request code 3, and that id is
                // passed back when this screen closes.
                Intent room = new Intent(LockSetAC.this, RoomLocationManageAC.class);
                room.putExtra("companyCode", enterpriseCode);
                room.putExtra("location_id", locationId);
                room.putExtra("device_code", deviceCode);
                startActivityForResult(room, 3);
                break;
            case R.id.lock_set_toolbar_btn:
                // Same exit as the back key: the receiver is released, and the caller gets type
                // "2", the location, and whatever was last typed into the rename dialog (null if
                // it was never used).
                unregisterReceiver(bluetoothReceiver);
                Log.v("取消注册", "取消注册");
                Intent it1 = new Intent();
                it1.putExtra("type", "2");
                it1.putExtra("location_id", locationId);
                it1.putExtra("lock_name", newLockName);
                setResult(RESULT_OK, it1);
                finish();
                break;
            case R.id.re_lock_name:
                final ConfirmDialog4 dialog = new ConfirmDialog4(LockSetAC.this, "修改设备名称", null, lockName) {
                    @Override
                    public void onConfirm(String name) {
                        // newLockName is stored before validation, so it holds the last text typed
                        // even when the rename is rejected.
                        newLockName = name;
                        // Names must be 1 to 12 characters. A blank name fails on its trimmed
                        // form, but the upper limit counts the untrimmed text, so " abc " has
                        // length 5.
                        if (name.trim().equals("")) {
                            Toast.makeText(LockSetAC.this.getApplicationContext(), "设备名称长度为1-12字", Toast.LENGTH_LONG).show();
                            return;
                        } else if (name.equals(tv_lock_name.getText())) {
                            Toast.makeText(LockSetAC.this.getApplicationContext(), "修改成功", Toast.LENGTH_LONG).show();
                            return;
                        } else {
                            if (name.length() > 12) {
                                Toast.makeText(LockSetAC.this.getApplicationContext(), "设备名称长度为1-12字", Toast.LENGTH_LONG).show();
                                return;
                            }
                        }

                        // Only a changed, valid name reaches the server. A 200 reply copies
                        // newLockName into lockName and the label.
                        requestType = 1;
                        updateDevice(name);
                        dismiss();
                    }

                    @Override
                    public void onCancel() {
                        super.cancel();
                    }
                };
                dialog.show();
                break;
            case R.id.re_lock_offset:
                // In standalone mode (allowConnection 0) this row only shows instructions.
                if (LockInformationAC.allowConnection == 0) {
                    MessageDialog dialog1 = new MessageDialog(context, "当前设备处于单机模式,如需关闭请长按设备指纹器5S,听到“滴”声后移开手指") {
                        @Override
                        public void onConfirm() {
                            super.onConfirm();
                            dismiss();
                        }
                    };
                    dialog1.show();
                } else {
                    List list = new ArrayList<>();
                    // Position 0 is the off label and position i is the number i, so the selected
                    // position equals the wait in seconds.
                    for (int i = 0; i <= autoLockout; i++) {
                        if (i == 0) {
                            list.add("关闭");
                        } else {
                            list.add(i);
                        }
                    }

                    // phoneEditText is reused to hold the picked value. The requestType 4 reply
                    // and the code 244 retry read it back, so it has to stay the same instance
                    // until the reply arrives.
                    phoneEditText = new EditText(this);

                    OptionsPickerView pickerView_2 = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            Log.v("时间", options1 + "---" + option2);

                            requestType = 4;

                            // Trace: picking position 10 stores "10" and sends waitTime "10", and
                            // on success the label shows "10s". Position 0 sends "0" and shows
                            // off.
                            phoneEditText.setText("" + options1);
                            attempt = 1;
                            updateDevice("" + options1);
                        }
                    }).setTitleText("自动关锁(s)").build();
                    pickerView_2.setPicker(list);
                    pickerView_2.show();
                }

                break;
            case R.id.re_more:
                // Passes the device fields for LockMoreSetAC, including the Wi-Fi name and
                // password.
                Intent intent2 = new Intent(this, LockMoreSetAC.class);

                Bundle bundle1 = new Bundle();
                bundle1.putString("lock_name", lockName);
                bundle1.putInt("electricity_ratio", electricityRatio);
                bundle1.putString("electricity_update_time", electricityUpdateTime);
                bundle1.putString("device_model", deviceModel);
                bundle1.putString("device_code", deviceCode);
                bundle1.putInt("fingerprint_num", fingerprintNum);
                bundle1.putInt("fingerprint_total_num", fingerprintTotalNum);
                bundle1.putString("firmware_version", firmwareVersion);
                bundle1.putInt("version", version);
                bundle1.putInt("firmwareId", firmwareId);
                bundle1.putString("wifiName", wifiName);
                bundle1.putString("wifiPwd", wifiPwd);

                intent2.putExtras(bundle1);
                startActivity(intent2);
                break;

            case R.id.re_lock_detail:

                Intent intent1 = new Intent(this, LockDetailsAC.class);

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
                bundle.putInt("upgradeStatus", upgradeStatus);

                intent1.putExtras(bundle);
                startActivity(intent1);
                break;

            case R.id.re_not_lock:
                OptionsPickerView pickerView_2_1 = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    @SuppressLint("SetTextI18n")
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {

                        // The label changes as soon as an option is picked, and the requestType 13
                        // reply sets it again from notLockOverTime.
                        if (notLockOptions.get(options1).equals("关闭")) {
                            tvNotLock.setText("关闭");
                            notLockOverTime = "0";
                        } else {
                            tvNotLock.setText("" + String.valueOf(notLockOptions.get(options1)));
                            // Cutting the last two characters turns "30分钟" into "30", the minutes
                            // sent as overTime.
                            notLockOverTime = notLockOptions.get(options1).toString().substring(0, notLockOptions.get(options1).toString().length() - 2);
                        }

                        saveNotLockOverTime();

                    }
                }).setTitleText("时间选择").build();
                pickerView_2_1.setPicker(notLockOptions);
                pickerView_2_1.show();
                break;

            case R.id.re_op:
                Intent intentOperationRecord = new Intent(this, LockRecordAC.class);

                Bundle bundles = new Bundle();
                bundles.putString("lock_name", lockName);

                intentOperationRecord.putExtras(bundles);
                startActivity(intentOperationRecord);
                break;
            case R.id.re_feed_back:
                startActivity(new Intent(this, HelpFeedBackAC.class));
                break;
            case R.id.re_economy:
                startActivity(new Intent(this, SavePowerAC.class));
                break;

            case R.id.re_dormancy:
                if (LockInformationAC.allowConnection == 0) {
                    MessageDialog dialog5 = new MessageDialog(context, "当前设备处于单机模式,如需关闭请长按设备指纹器5S,听到“滴”声后移开手指") {
                        @Override
                        public void onConfirm() {
                            super.onConfirm();
                            dismiss();
                        }
                    };
                    dialog5.show();
                } else {
                    phoneEditText = new EditText(this);
                    OptionsPickerView pickerView_13 = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                        @Override
                        @SuppressLint("SetTextI18n")
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            Log.v("时间", options1 + "---" + option2);

                            requestType = 9;

                            // Conversion to seconds for the autoSleep request: off gives 0, "30秒"
                            // gives 30, and "5分钟" gives "5" and then 300. The label text goes into
                            // phoneEditText so the reply can copy it onto tv_dormancy.
                            if (dormancyOptions.get(options1).equals("关闭")) {
                                phoneEditText.setText("关闭");
                                dormancyMinutes = "0";
                                dormancySeconds = 0;
                            } else {
                                phoneEditText.setText("" + String.valueOf(dormancyOptions.get(options1)));
                                if (dormancyOptions.get(options1).equals("30秒")) {
                                    dormancySeconds = 30;
                                } else {
                                    dormancyMinutes = dormancyOptions.get(options1).toString().substring(0, dormancyOptions.get(options1).toString().length() - 2);
                                    dormancySeconds = Integer.valueOf(dormancyMinutes) * 60;
                                }
                            }
                            postDeviceSetting("");
                        }
                    }).setTitleText("时间选择").build();
                    pickerView_13.setPicker(dormancyOptions);
                    pickerView_13.show();
                }
                break;
            case R.id.re_wake_up:
                if (LockInformationAC.allowConnection == 0) {
                    MessageDialog dialog3 = new MessageDialog(context, "当前设备处于单机模式,如需关闭请长按设备指纹器5S,听到“滴”声后移开手指") {
                        @Override
                        public void onConfirm() {
                            super.onConfirm();
                            dismiss();
                        }
                    };
                    dialog3.show();
                } else {
                    OptionsPickerView pickerView_3 = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {

                            // The second column is looked up in hourOptions even for "不唤醒" and
                            // "7天". Their column holds one empty entry, so position 0 reads as
                            // "0小时".
                            Log.v("时间", dayOptions.get(options1) + "---" + hourOptions.get(option2));

                            selectedHour = hourOptions.get(option2);
                            selectedDay = dayOptions.get(options1);
                            Log.v("时间2", selectedDay + "---" + selectedHour);

                            // postDeviceSetting strips the suffixes: "2天" and "5小时" are sent as
                            // day 2 and hour 5, and "不唤醒" as 0 and 0.
                            requestType = 10;

                            postDeviceSetting("");
                        }
                    }).setTitleText("请选择时间").build();
                    pickerView_3.setPicker(dayOptions, weekOptions);
                    pickerView_3.show();
                }
                break;

            case R.id.re_volume:
                // The volume screen returns the new level under request code 5.
                Intent intent5 = new Intent(this, LockVolumeAC.class);
                intent5.putExtra("volume", volume);
                startActivityForResult(intent5, 5);
                break;
            default:
                break;
        }
    }

    /**
     * Kept in confirmDialog so onDestroy can dismiss it if it is still open.
     */
    private void showBleNotConnected() {
        confirmDialog = new ConfirmDialog4(LockSetAC.this, "提示", "蓝牙未连接，该操作需要连接蓝牙", false) {
            @Override
            public void onConfirm() {
                super.onConfirm();
                dismiss();
            }
        };

        confirmDialog.hideCancelButton();
        confirmDialog.show();
    }

    /**
     * On API 23 and later, the contacts permission is requested first under code 2, and the picker
     * opens from onRequestPermissionsResult. On older versions the contact picker opens at once
     * under code 1.
     */
    private void pickContact() {
        if (Build.VERSION.SDK_INT >= 23) {
            int checkCallPhonePermission = checkSelfPermission(Manifest.permission.READ_CONTACTS);
            if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 2);
            } else {
                startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 1);
            }

        } else {
            startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 1);
        }
    }

    /**
     * Routes returns by request code: 1 contact pick, 3 room, 4 auto-close setup, 5 volume. Any
     * other code goes to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.v("dddd", requestCode + ":" + resultCode + ":" + data);
        if (requestCode == 1) {
            handleContactResult(data);
        } else if (requestCode == 3) {
            if (data != null) {
                locationId = data.getStringExtra("location_id");
            }
        } else if (requestCode == 4) {
            if (resultCode == RESULT_OK) {
                // AutoCloseAC confirmed, so the on frame is written, and its 0x02 0x03 reply with
                // payload 1 reports to the server. Any other result unchecks the switch without a
                // request, because the switch was not pressed.
                broadcastTimeTask("0");
                sendAutoCloseOn();
            } else {
                sw_lock_auto_close.setChecked(false);
            }
        } else if (requestCode == 5) {
            if (data != null) {
                // The volume extra must be present and be an Integer, or the cast fails.
                volume = (Integer) data.getExtras().get("volume");
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 2) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // handleContactResult returns at once when the intent is null, and the contact
                // picker is then launched under code 1.
                handleContactResult(contactIntent);
                startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 1);
            } else {
                Toast.makeText(LockSetAC.this, "你拒绝了此应用对读取联系人权限的申请！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Text field reused by the transfer dialog and by the wait and sleep pickers. Replies and
     * retries read whichever instance was created last.
     */
    private EditText phoneEditText;
    private Intent contactIntent;

    /**
     * Reads the picked contact's phone number and opens the transfer dialog with it filled in. It
     * returns without a dialog when the intent or its data Uri is null.
     */
    private void handleContactResult(Intent data) {
        Log.v("的", data + "");
        if (data == null) {
            return;
        }
        if (data.getData() == null) {
            return;
        }
        String phoneNumber = "";

        Uri uri = data.getData();
        //cursor中的数据相当于查询语句的结果集
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor.moveToFirst()) {
            cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            // HAS_PHONE_NUMBER holds "1" when the contact has numbers, and only then are the phone
            // rows read.
            if (Boolean.parseBoolean(hasPhone.equalsIgnoreCase("1") ? "true" : "false")) {
                Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID +
                        " = ?", new String[]{contactId}, null);
                // Each row overwrites phoneNumber, so the last number listed wins.
                while (phones.moveToNext()) {
                    phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                }
                phones.close();
            }
            cursor.close();
            phoneEditText = new EditText(this);
            phoneEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
            phoneEditText.setHint("请输入接收人的手机号码");
            // Spaces are removed, so "12 34" becomes "1234".
            phoneEditText.setText(phoneNumber.toString().replaceAll(" ", ""));
            int color = context.getResources().getColor(R.color.bar_grey);
            phoneEditText.setHintTextColor(color);

            new AlertDialog.Builder(this).setTitle("移交锁？").
                    setMessage("请移交后，您将无法管理此锁！").
                    setIcon(R.mipmap.loack_msg)
                    .setView(phoneEditText)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Log.v("手机号", BaseActivity.phone);
                            // Only a number that PhoneValidator accepts is sent. The transfer
                            // starts with attempt 1 and requestType 5, and a 200 reply returns to
                            // the home screen.
                            if (!PhoneValidator.isMobileNumber(phoneEditText.getText().toString())) {
                                Toast.makeText(getApplicationContext(), "请输入正确的手机号！", Toast.LENGTH_LONG).show();
                                return;
                            } else {
                                attempt = 1;
                                requestType = 5;
                                transferDevice(phoneEditText.getText().toString());
                            }
                        }
                    })
                    .setNegativeButton("通讯录选取", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Choosing from contacts runs the permission check and picker again,
                            // which reopens this dialog with the picked number.
                            pickContact();
                        }
                    })
                    .show();
        } else {
            cursor.close();
        }
    }

    /**
     * Transfers the lock to the given phone number. A 241 reply retries after one second with
     * attempt raised by one. The last retry is sent with attempt 6 and a further 241 shows the
     * failure dialog, so at most six requests go out.
     */
    public void transferDevice(String phone) {
        Map<String, String> params = new HashMap<>();

        params.put("userId", BaseActivity.userId);
        params.put("deviceCode", BaseActivity.currentDeviceCode.toLowerCase());
        params.put("mobilePhone", phone);
        params.put("number", attempt + "");

        String url = String.format(NetField.TESTSERVICES, "user/transferOfEquipment?");

        OkHttpUtils
                .post()
                .params(params)
                .addHeader("loginToken", BaseActivity.token)
                .url(url)
                .id(100)
                .build()
                .execute(new ApiCallback());

        Log.v("发送:", (url + "--" + params.toString()));
    }

    /**
     * Final server step of deleting the lock, reached from the 0x09 0x00 reply. A 230 reply
     * retries after one second, up to six requests as in transferDevice. A 200 reply tears down
     * the Bluetooth session and returns home.
     */
    public void removeDevice() {
        requestType = 6;
        Map<String, String> params = new HashMap<>();

        params.put("userId", BaseActivity.userId);
        params.put("deviceCode", BaseActivity.currentDeviceCode.toLowerCase());
        params.put("number", attempt + "");

        String url = String.format(NetField.TESTSERVICES, "user/removeEquipmentForBle?");

        OkHttpUtils
                .post()
                .params(params)
                .addHeader("loginToken", BaseActivity.token)
                .url(url)
                .id(100)
                .build()
                .execute(new ApiCallback());

        Log.v("发送:", (url + "--" + params.toString()));
    }

    /**
     * Sends one device field chosen by requestType: 1 name, 2 power saving, 3 default status, 4
     * auto-close wait. Only 2 and 4 carry the attempt number, for their retry codes 242 and 244.
     */
    public void updateDevice(String str) {
        Map<String, String> params = new HashMap<>();

        params.put("userId", BaseActivity.userId);
        params.put("deviceCode", BaseActivity.currentDeviceCode.toLowerCase());

        if (requestType == 1) {
            params.put("deviceName", str);
        } else if (requestType == 2) {
            params.put("powerSavingMode", str);
            params.put("number", attempt + "");
        } else if (requestType == 3) {
            params.put("defaultStatus", str);
        } else if (requestType == 4) {
            params.put("waitTime", str);
            params.put("number", attempt + "");
        }
        String url = String.format(NetField.TESTSERVICES, "user/updateDeviceEquipment?");

        OkHttpUtils
                .post()
                .params(params)
                .addHeader("loginToken", BaseActivity.token)
                .url(url)
                .id(100)
                .build()
                .execute(new ApiCallback());

        Log.v("发送:", (url + "--" + params.toString()));
    }

    /**
     * Posts the standalone (8), sleep (9) or wake-up (10) setting, each with the attempt number.
     * The endpoint comes from requestType, so callers set that field first.
     */
    public void postDeviceSetting(String setting) {
        Map<String, String> params = new HashMap<>();
        String url = "";

        params.put("userId", BaseActivity.userId);
        params.put("deviceCode", BaseActivity.currentDeviceCode.toLowerCase());
        params.put("number", attempt + "");

        if (requestType == 8) {
            url = String.format(NetField.ENTERPRISE, "device/networkOutage?");
        } else if (requestType == 9) {
            params.put("second", String.valueOf(dormancySeconds));
            url = String.format(NetField.ENTERPRISE, "device/autoSleep?");
        } else if (requestType == 10) {
            String day = "";
            if (selectedDay.equals("不唤醒")) {
                params.put("hour", "0");
                params.put("day", "0");
            } else {
                day = selectedDay.replace("天", "");
                params.put("hour", selectedHour.replace("小时", ""));
                params.put("day", day);
            }

            url = String.format(NetField.ENTERPRISE, "device/automaticallyWakeUp");
        }

        OkHttpUtils
                .post()
                .params(params)
                .addHeader("loginToken", BaseActivity.token)
                .url(url)
                .id(100)
                .build()
                .execute(new ApiCallback());

        Log.v("发送:", (url + "--" + params.toString()));
    }

    /**
     * Saves the not-locked time in minutes. A 200 reply under requestType 13 redraws the label.
     */
    private void saveNotLockOverTime() {
        requestType = 13;
        Map<String, String> params = new HashMap<>();
        String url = String.format(NetField.ENTERPRISE, "device/saveNotLockOverTime");

        params.put("deviceCode", BaseActivity.currentDeviceCode.toLowerCase());
        params.put("overTime", notLockOverTime);

        OkHttpUtils
                .post()
                .params(params)
                .addHeader("loginToken", BaseActivity.token)
                .url(url)
                .id(100)
                .build()
                .execute(new ApiCallback());

        Log.v("发送:", (url + "--" + params.toString()));
    }

    /**
     * Last step of switching open mode. It sends the random numbers and slot ids collected while
     * fingerprints were written, as colon-separated lists. Success clears connected and
     * multiLockMode, and a failure or network error leaves through exitToHome.
     */
    private void confirmMultiUserMode() {
        requestType = 14;
        Map<String, String> params = new HashMap<>();

        params.put("deviceCode", BaseActivity.currentDeviceCode.toLowerCase());
        if (randomNums.length() == 0 && userIds.length() == 0) {
            params.put("randomNums", "");
            params.put("toDeviceUserIds", "");

        } else {
            // Each entry was appended as "value:", so the trailing colon is deleted in place:
            // "17:42:" is sent as "17:42". The builders keep the trimmed text afterwards, which is
            // why the log lines show it.
            params.put("randomNums", randomNums.delete(randomNums.length() - 1, randomNums.length()).toString());
            params.put("toDeviceUserIds", userIds.delete(userIds.length() - 1, userIds.length()).toString());
        }

        Log.v("参数:", randomNums.toString());
        Log.v("参数:", userIds.toString());
        String url = String.format(NetField.ENTERPRISE, "device/confirmSuccessOfMultiPlayerMode");
        OkHttpUtils
                .post()
                .params(params)
                .addHeader("loginToken", BaseActivity.token)
                .url(url)
                .id(100)
                .build()
                .readTimeOut(10000L)
                .writeTimeOut(10000L)
                .connTimeOut(10000L)
                .execute(new LockResultCallback());

        Log.v("发送:", (url + "--" + params.toString()));
    }

    /**
     * Tells the server that auto-close is now on, after the lock confirmed it. It uses the
     * intent's deviceCode rather than currentDeviceCode.
     */
    private void reportAutoCloseStatus() {
        requestType = 12;
        Map<String, String> params = new HashMap<>();
        String url = String.format(NetField.TESTSERVICES, "user/updateAutoCloseLockStatus");

        params.put("userId", BaseActivity.userId);
        params.put("deviceCode", deviceCode);
        Log.v("发送:", (url + "--" + params.toString()));

        OkHttpUtils
                .post()
                .params(params)
                .addHeader("loginToken", BaseActivity.token)
                .url(url)
                .id(100)
                .build()
                .execute(new ApiCallback());
    }

    /**
     * Writes a CommandFrame carrying the current fingerprintIndex. It is used when the server
     * rejects a downloaded fingerprint, and the write result is only logged.
     */
    private void sendFingerprintDelete() {
        int[] data = {fingerprintIndex};
        CommandFrame frame = new CommandFrame(0x06, 4, 0x01, data);
        Log.v("CMDUtils", frame.encode());
        bleManager.writeCommand(frame.encode(), new StatusListener() {
            @Override
            public void onReady() {
                Log.e(TAG, "write data success");
            }

            @Override
            public void onStatus(int code) {
                Log.e(TAG, "write data fail" + code);
            }
        });
    }

    private List<String> hourOptions = new ArrayList<>();
    private List<String> dayOptions = new ArrayList<>();
    private List<List<String>> weekOptions = new ArrayList<>();
    private String selectedHour;
    private String selectedDay;
    private String dormancyMinutes;

    /**
     * hourOptions holds "0小时" to "23小时", and dayOptions holds nine entries: "不唤醒" and "0天" to
     * "7天". weekOptions pairs each day with its second column: the 24 hours for 0 to 6 days, and a
     * single empty entry for "不唤醒" and "7天". That makes 7 days the longest period offered.
     */
    private void initTimeOptions() {
        for (int i = 0; i <= 23; ++i) {
            hourOptions.add(String.valueOf(i) + "小时");
        }

        for (int i = -1; i <= 7; ++i) {
            if (i == -1) {
                List<String> second = new ArrayList<>();
                dayOptions.add("不唤醒");
                second.add("");
                weekOptions.add(second);
            } else if (i == 7) {
                List<String> second = new ArrayList<>();
                dayOptions.add(String.valueOf(i) + "天");
                second.add("");
                weekOptions.add(second);
            } else {
                dayOptions.add(String.valueOf(i) + "天");
                weekOptions.add(hourOptions);
            }
        }
    }

    /**
     * Sleep delay in seconds chosen in the picker and sent by postDeviceSetting.
     */
    private int dormancySeconds;

    /**
     * Main-thread handler for delayed steps. loadPage calls removeCallbacksAndMessages(null) on it
     * to stop the upgrade timeout, which also drops any other step still waiting here.
     */
    private Handler mainHandler = new Handler();
    private ConfirmDialog4 confirmDialog;

    /**
     * Writes the fixed delete frame, and the frame listener continues from its 0x06 0xFF branch.
     * The 0x02 0xFF branch calls this method as well. A failed write only dismisses the dialog.
     */
    private void sendDeleteDevice() {
        String c = "06FF0000000000000000000000000000000000000000A621";

        bleManager.writeCommand(c, new StatusListener() {
            @Override
            public void onReady() {
                Log.e(TAG, "write data success");
            }

            @Override
            public void onStatus(int code) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Log.e(TAG, "write data fail" + code);
            }
        });
    }

    /**
     * Chooses between the two chains that share lock replies. It is true after the server accepts
     * an open-mode switch and false when deleting, and the 0x06 0xFF and 0x09 0x00 branches read
     * it.
     */
    private boolean switchingOpenMode = false;

    /**
     * Delete-chain step after a 0x06 0xFF reply with payload 1. clearing is false here, so the
     * 0x07 0xFF reply moves on to the delete-mode frame.
     */
    private void sendRecordClearBeforeDelete() {
        String cmd1 = "07FF000000000000000000000000000000000000000076ED";
        bleManager.writeCommand(cmd1, new StatusListener() {
            @Override
            public void onReady() {
                Log.e(TAG, "write data success");
            }

            @Override
            public void onStatus(int code) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Log.e(TAG, "write data fail" + code);
            }
        });
    }

    /**
     * Written before the session is released, both on delete success and in exitToHome. A failed
     * write only dismisses the dialog.
     */
    private void sendDisconnectCommand() {
        String c = "01FF000000000000000000000000000000000000000090C7";

        bleManager.writeCommand(c, new StatusListener() {
            @Override
            public void onReady() {
                Log.e(TAG, "write data success");
            }

            @Override
            public void onStatus(int code) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Log.e(TAG, "write data fail" + code);
            }
        });
    }

    private void sendFindLock() {
        sendBleCommand("02020000000000000000000000000000000000000000DB30");
    }

    /**
     * Sends the app-wide "time_task" broadcast. "0" goes out as a lock operation starts, and "1"
     * when one ends or fails.
     */
    private void broadcastTimeTask(String cancel) {
        Intent intent1 = new Intent("time_task");
        intent1.putExtra("cancel", cancel);
        sendBroadcast(intent1);
    }

    /**
     * Lock slot for the fingerprint being written, taken from the 0x06 0x10, 0x06 0x13 and 0x08
     * 0x01 replies.
     */
    private int fingerprintIndex;

    /**
     * With fingerprints to copy, the first slot is requested. With none, the chain goes straight
     * to the mode frame. ufcList must already be set by the requestType 7 reply.
     */
    private void startCloudDownload() {
        if (ufcList.getData().getList().size() > 0) {
            sendFingerprintSlotRequest();
        } else {
            sendSingleUserMode();
        }
    }

    private void sendFingerprintSlotRequest() {
        String cmd4 = "06100000000000000000000000000000000000000000AFB0";

        bleManager.writeCommand(cmd4, new StatusListener() {
            @Override
            public void onReady() {
                Log.e(TAG, "write data success");
            }

            @Override
            public void onStatus(int code) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Log.e(TAG, "write data fail" + code);
            }
        });
    }

    /**
     * Sent after the 0x06 0x12 reply carries payload 1, and sent again when the 0x06 0x13 reply
     * carries -2.
     */
    private void sendFingerprintPrepare() {
        String cmd3 = "061300000000000000000000000000000000000000009C83";

        bleManager.writeCommand(cmd3, new StatusListener() {
            @Override
            public void onReady() {
                Log.e(TAG, "write data success");
            }

            @Override
            public void onStatus(int code) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Log.e(TAG, "write data fail" + code);
            }
        });
    }

    /**
     * fingerprintCursor indexes ufcList's list for the fingerprint being copied, and
     * nextFingerprint resets it to 0 at the end.
     */
    private UfcListBean ufcList;
    private int fingerprintCursor = 0;

    /**
     * Moves to the next cloud fingerprint. Trace with two: after the first completes, the cursor
     * is 1, so another slot is requested. After the second, the cursor equals fingerprintCount, is
     * reset to 0, and the mode frame follows 90 ms later.
     */
    private void nextFingerprint() {
        fingerprintCursor++;

        if (fingerprintCursor == fingerprintCount) {
            fingerprintCursor = 0;
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendSingleUserMode();
                }
            }, 90);
        } else {
            String cmd3 = "06100000000000000000000000000000000000000000AFB0";

            bleManager.writeCommand(cmd3, new StatusListener() {
                @Override
                public void onReady() {
                    Log.e(TAG, "write data success");
                }

                @Override
                public void onStatus(int code) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    Log.e(TAG, "write data fail" + code);
                }
            });
        }
    }

    /**
     * Its "0900000000" prefix is on sendBleCommand's list, so a failed write leaves the screen
     * open. The 0x09 0x00 reply decides the next step.
     */
    private void sendSingleUserMode() {
        sendBleCommand("090000000000000000000000000000000000000000000261");
    }

    /**
     * Template hex text cut into packets of 0x116 (278) characters, with one packet sent per
     * secure-buffer acknowledgement.
     */
    private List<String> fingerprintPackets;
    private int fingerprintCount;
    private long fingerId;
    private long fingerprintCloudId;
    private int userType;
    private String beginTime;
    private String endTime;
    private int lockNum;
    private int userDeviceGroup;

    /**
     * Builds the 22-byte permission frame for the current fingerprint and writes it to the
     * secondary buffer. nums mirrors the hex fields as integers only to compute the checksum, so
     * any field change has to be made in both places.
     */
    private void sendPermissionPacket() {
        String userIndex = String.format("%02X", fingerprintIndex);
        String userTypeBegin = String.format("%02X", userType);
        String userCount = String.format("%02X", lockNum);
        String userLock = String.format("%02X", userDeviceGroup);

        int[] nums = new int[0x16];
        nums[0] = 8;
        nums[1] = 1;
        nums[2] = 0;
        nums[3] = 14;
        nums[4] = 0;
        nums[5] = fingerprintIndex;
        nums[6] = userType;

        // An empty begin time means no limit and sends four zero bytes. Otherwise the time is
        // parsed with dateFormat in the device's time zone, turned into Unix seconds and split
        // from its hex form, so "5f5e1000" gives 0x5f, 0x5e, 0x10, 0x00. This needs exactly eight
        // hex digits, which holds for seconds from 0x10000000 to 0xFFFFFFFF.
        if ("".equals(beginTime)) {
            nums[7] = 0;
            nums[8] = 0;
            nums[9] = 0;
            nums[10] = 0;
        } else {
            try {
                String beginTimeStr = Long.toHexString(dateFormat.parse(beginTime).getTime() / 1000);
                nums[7] = Integer.parseInt(beginTimeStr.substring(0, 2), 16);
                nums[8] = Integer.parseInt(beginTimeStr.substring(2, 4), 16);
                nums[9] = Integer.parseInt(beginTimeStr.substring(4, 6), 16);
                nums[10] = Integer.parseInt(beginTimeStr.substring(6, 8), 16);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if ("".equals(endTime)) {
            nums[11] = 0;
            nums[12] = 0;
            nums[13] = 0;
            nums[14] = 0;
        } else {
            try {
                String endTimeStr = Long.toHexString(dateFormat.parse(endTime).getTime() / 1000);
                nums[11] = Integer.parseInt(endTimeStr.substring(0, 2), 16);
                nums[12] = Integer.parseInt(endTimeStr.substring(2, 4), 16);
                nums[13] = Integer.parseInt(endTimeStr.substring(4, 6), 16);
                nums[14] = Integer.parseInt(endTimeStr.substring(6, 8), 16);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // week must be a one-byte hex string. The code that reads the replies pads a single digit,
        // so "7" becomes "07".
        nums[15] = Integer.parseInt(week, 16);
        nums[16] = userDeviceGroup;
        nums[17] = 0;
        nums[18] = 0;
        nums[19] = 0;
        nums[20] = 0;
        nums[21] = 0;

        // The checksum is left-padded to four hex digits, so 0xAB becomes "00ab", and it is
        // appended after the 22 fields.
        int sum = ChecksumUtils.calculate(nums);
        String checksum = Integer.toHexString(sum);
        if (checksum.length() == 1) {
            checksum = "000" + checksum;
        } else if (checksum.length() == 2) {
            checksum = "00" + checksum;
        } else if (checksum.length() == 3) {
            checksum = "0" + checksum;
        }

        String cmd_1_1 = "08";
        String cmd_1_2 = "01";
        String cmd_1_3 = "00";
        String cmd_1_4 = "0E";
        String cmd_1_5 = "00";
        String cmd_1_6 = userIndex;
        String cmd_1_7 = userTypeBegin;

        String cmd_1_9 = null;
        String cmd_1_10 = null;
        String cmd_1_11 = null;
        String cmd_1_12 = null;

        // These string fields repeat the parsing above so the text frame matches nums byte for
        // byte.
        if (beginTime.equals("")) {
            cmd_1_9 = "00";
            cmd_1_10 = "00";
            cmd_1_11 = "00";
            cmd_1_12 = "00";
        } else {
            try {
                String beginTimeStr = Long.toHexString(dateFormat.parse(beginTime).getTime() / 1000);
                cmd_1_9 = beginTimeStr.substring(0, 2);
                cmd_1_10 = beginTimeStr.substring(2, 4);
                cmd_1_11 = beginTimeStr.substring(4, 6);
                cmd_1_12 = beginTimeStr.substring(6, 8);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        String cmd_1_13 = null;
        String cmd_1_14 = null;
        String cmd_1_15 = null;
        String cmd_1_16 = null;
        if (endTime.equals("")) {
            cmd_1_13 = "00";
            cmd_1_14 = "00";
            cmd_1_15 = "00";
            cmd_1_16 = "00";
        } else {
            try {
                String endTimeStr = Long.toHexString(dateFormat.parse(endTime).getTime() / 1000);
                cmd_1_13 = endTimeStr.substring(0, 2);
                cmd_1_14 = endTimeStr.substring(2, 4);
                cmd_1_15 = endTimeStr.substring(4, 6);
                cmd_1_16 = endTimeStr.substring(6, 8);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        String cmd_1_17 = week;
        String cmd_1_18 = userLock;
        String cmd_1_19 = "00";
        String cmd_1_20 = "00";
        String cmd_1_21 = "00";
        String cmd_1_22 = "00";
        String cmd_1_23 = "00";

        StringBuffer buffer1 = new StringBuffer();
        buffer1.append(cmd_1_1)
                .append(cmd_1_2)
                .append(cmd_1_3)
                .append(cmd_1_4)
                .append(cmd_1_5)
                .append(cmd_1_6)
                .append(cmd_1_7)
                .append(cmd_1_9)
                .append(cmd_1_10)
                .append(cmd_1_11)
                .append(cmd_1_12)
                .append(cmd_1_13)
                .append(cmd_1_14)
                .append(cmd_1_15)
                .append(cmd_1_16)
                .append(cmd_1_17)
                .append(cmd_1_18)
                .append(cmd_1_19)
                .append(cmd_1_20)
                .append(cmd_1_21)
                .append(cmd_1_22)
                .append(cmd_1_23);
        String str_1 = buffer1.toString();

        String cmd = str_1 + checksum;
        Log.v("p_cmd", str_1 + checksum);

        bleManager.writeSecondBuffer(cmd);
    }

    /**
     * Retry counter for server requests, sent as the number parameter.
     */
    private int attempt;
    long lastTime = 0;
    long otherTime = 0;
    private long randomNum;
    /**
     * randomNums and userIds collect "value:" entries each time the lock accepts a fingerprint's
     * permissions, for confirmMultiUserMode.
     */
    private StringBuilder randomNums = new StringBuilder();
    private StringBuilder userIds = new StringBuilder();
    private boolean autoCloseEnabled;
    private Object syncLock = new Object();

    private void sendDeleteModeCommand() {
        sendBleCommand("09000000010000000000000000000000000000000000539D");
    }

    /**
     * Record data read from the lock while clearing is true. uploadRecord sends it, and a 200
     * reply empties it.
     */
    private StringBuilder recordBuffer = new StringBuilder("");
    /**
     * Format of the begin and end times from the server, parsed in the device's default time zone.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    private int recordStep;
    /**
     * Counts finished downloads in a dual upgrade, where 2 means both images are present. Upgrade
     * failures reset it.
     */
    private int sendCount = 0;
    /**
     * Runs the 10 s timeout started by sendFirstPacket. The 0x08 0x01 reply, a disconnect and the
     * ble_connect broadcast clear it.
     */
    private Handler timeoutHandler = new Handler(Looper.getMainLooper());
    private boolean timeoutStarted = false;

    /**
     * Start of the multi-user-off chain. The 0x07 0x01 reply carries the record count.
     */
    private void sendRecordCountRequest() {
        String cmd1 = "070100000000000000000000000000000000000000007D3C";

        bleManager.writeCommand(cmd1, new StatusListener() {
            @Override
            public void onReady() {
                Log.e(TAG, "write data success");
            }

            @Override
            public void onStatus(int code) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Log.e(TAG, "write data fail" + code);
            }
        });
    }

    /**
     * Uploads the collected records, with recordStep 1 letting RecordReportCallback act on the
     * reply. The device id is sent as stored, without the lowercasing most other requests apply.
     */
    private void uploadRecord() {
        recordStep = 1;

        String url = String.format(NetField.TESTSERVICES, "user/deviceRecordReport");
        Map<String, String> params = new HashMap<>();

        params.put("deviceId", BaseActivity.currentDeviceCode);
        params.put("data", recordBuffer.toString());

        Log.v("发送:", (url + "--" + params.toString()));
        OkHttpUtils
                .post()
                .params(params)
                .addHeader("loginToken", BaseActivity.token)
                .url(url)
                .id(100)
                .build()
                .execute(new RecordReportCallback());
    }

    /**
     * Clears the lock's records after the upload. With clearing still true, the 0x07 0xFF reply
     * resets it and continues to sendOpenModeSwitch.
     */
    private void sendRecordClear() {
        String cmd = "07FF000000000000000000000000000000000000000076ED";

        bleManager.writeCommand(cmd, new StatusListener() {
            @Override
            public void onReady() {
                Log.e(TAG, "write data success");
            }

            @Override
            public void onStatus(int code) {
                Log.e(TAG, "write data fail" + code);
            }
        });
    }

    /**
     * Reply handler for most server calls. The branch depends on requestType at the moment the
     * response arrives. Codes other than 200 are retried on a background thread, reverted on the
     * switch they came from, or shown as the server's message.
     */
    private class ApiCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.v("获取数据失败", call.toString() + "++++" + e.toString());
            Toast.makeText(LockSetAC.this, "网络异常", Toast.LENGTH_SHORT).show();

            // A network error flips back the switch the request came from. That programmatic
            // change does not resend, because each listener requires isPressed.
            if (requestType == 2) {
                if (sw_economy.isChecked()) {
                    sw_economy.setChecked(false);
                } else {
                    sw_economy.setChecked(true);
                }
            } else if (requestType == 3) {
                if (sw_lock_default.isChecked()) {
                    sw_lock_default.setChecked(false);
                } else {
                    sw_lock_default.setChecked(true);
                }
            } else if (requestType == 7) {
                if (sw_lock_more.isChecked()) {
                    sw_lock_more.setChecked(false);
                } else {
                    sw_lock_more.setChecked(true);
                }
            } else if (requestType == 8) {
                if (sw_network.isChecked()) {
                    sw_network.setChecked(false);
                } else {
                    sw_network.setChecked(true);
                }

            }

            attempt = 1;
            loadingDialog.dismiss();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("获取数据成功", response.toString());
            try {
                JSONObject jsonObject = new JSONObject(response);

                // retCode, message and data are all required. If any is missing, the JSONException
                // branch resets attempt and dismisses the dialog.
                int code = jsonObject.getInt("retCode");
                String message = jsonObject.getString("message");
                JSONObject data = jsonObject.getJSONObject("data");

                if (code == 200) {
                    if (requestType == 1) {
                        lockName = newLockName;
                        tv_lock_name.setText(newLockName);
                    } else if (requestType == 2) {
                        // nothing to update for the power-saving switch
                    } else if (requestType == 3) {
                        loadingDialog.dismiss();
                    } else if (requestType == 4) {
                        // The wait value is read back from phoneEditText, where the picker stored
                        // it.
                        if (phoneEditText.getText().toString().equals("0")) {
                            tv_lock_off_on.setText("关闭");
                        } else {
                            tv_lock_off_on.setText(phoneEditText.getText().toString() + "s");
                        }
                    } else if (requestType == 5) {
                        Intent it = new Intent(LockSetAC.this, HomeFragmentAC.class);
                        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        finish();
                        startActivity(it);
                    } else if (requestType == 6) {
                        // Delete succeeded. The disconnect listener is cleared first so this
                        // screen's disconnect handler does not run for the disconnect that
                        // follows, then the disconnect frame is written and the session released.
                        loadingDialog.dismiss();
                        ToastUtils.show(LockSetAC.this, "成功");
                        bleManager.setDisconnectListener(null);
                        sendDisconnectCommand();
                        bleManager.release();
                        unregisterReceiver(bluetoothReceiver);
                        Log.v("取消注册", "取消注册");
                        Intent intent = new Intent(LockSetAC.this, HomeFragmentAC.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        finish();
                        startActivity(intent);
                    } else if (requestType == 7) {
                        // Open-mode switch accepted. connected makes later disconnects, timeouts
                        // and ble_connect broadcasts leave through exitToHome, and ufcList
                        // supplies the fingerprints to copy. Because switchingOpenMode is true,
                        // the 0x06 0xFF reply to the delayed frame goes to startCloudDownload.
                        connected = true;
                        AppState.multiLockMode = true;
                        ufcList = JsonUtils.fromJson(response, UfcListBean.class);
                        broadcastTimeTask("0");
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                switchingOpenMode = true;
                                String cmd1 = "06FF0001010000000000000000000000000000000000CA21";
                                sendBleCommand(cmd1);
                            }
                        }, 800);

                    } else if (requestType == 8) {
                        sw_network.setClickable(false);
                        LockInformationAC.allowConnection = 0;
                    } else if (requestType == 9) {
                        // The label comes from the picked text kept in phoneEditText, and
                        // restPeriod gets the seconds that were sent.
                        tv_dormancy.setText(phoneEditText.getText().toString());
                        if (dormancySeconds == 30) {
                            LockInformationAC.restPeriod = 30;
                        } else {
                            LockInformationAC.restPeriod = dormancySeconds;
                        }
                    } else if (requestType == 10) {

                        // Trace: "2天" with "5小时" stores 53 hours and shows "2天5小时". "0天" with
                        // "3小时" stores 3, and "7天" stores 168. "0天" with "0小时", or "不唤醒", stores 0
                        // and shows the no-wake label.
                        if ((selectedDay.equals("0天") && selectedHour.equals("0小时")) ||
                                (selectedDay.equals("不唤醒"))) {
                            tv_wake_up.setText("不唤醒");
                            LockInformationAC.wakupPeriod = 0;
                        } else if (selectedDay.equals("7天")) {
                            LockInformationAC.wakupPeriod = Integer.parseInt(selectedDay.replace("天", "")) * 24;
                            tv_wake_up.setText(selectedDay);
                        } else if (selectedDay.equals("0天")) {
                            LockInformationAC.wakupPeriod = Integer.parseInt(selectedHour.replace("小时", ""));
                            tv_wake_up.setText(selectedHour);
                        } else if (selectedHour.equals("0小时")) {
                            LockInformationAC.wakupPeriod = Integer.parseInt(selectedDay.replace("天", "")) * 24;
                            tv_wake_up.setText(selectedDay);
                        } else {
                            tv_wake_up.setText(new StringBuffer(selectedDay + selectedHour));
                            LockInformationAC.wakupPeriod = Integer.parseInt(selectedDay.replace("天", "")) * 24 +
                                    Integer.parseInt(selectedHour.replace("小时", ""));
                        }
                    } else if (requestType == 11) {
                        // Switches to the delete chain: requestType 6 and a fresh attempt, then
                        // the delete frame 800 ms later with switchingOpenMode false.
                        requestType = 6;
                        attempt = 1;

                        switchingOpenMode = false;
                        broadcastTimeTask("0");
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.setMessage("删除设备中");
                                loadingDialog.show();
                                sendDeleteDevice();
                            }
                        }, 800);
                    } else if (requestType == 12) {
                        // The auto-close report shows a toast only while autoCloseEnabled is set.
                        if (!autoCloseEnabled) {
                            return;
                        }
                        ToastUtils.show(LockSetAC.this, "设置成功");
                    } else if (requestType == 13) {
                        if (notLockOverTime.equals("0")) {
                            tvNotLock.setText("关闭");
                        } else {
                            tvNotLock.setText(notLockOverTime + "分钟");
                        }

                    }

                } else if (code == 241) {
                    // Transfer retry: the new thread sleeps one second before resending with
                    // attempt + 1. Once attempt has reached 6, the failure dialog is shown
                    // instead.
                    if (attempt < 6) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(1000);
                                    attempt++;
                                    transferDevice(phoneEditText.getText().toString());
                                } catch (Exception e) {
                                    attempt = 1;
                                    loadingDialog.dismiss();
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    } else {
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(LockSetAC.this);
                        builder.setCancelable(false);
                        builder.setTitle("失败");
                        builder.setMessage("设备移交失败");
                        builder.setNegativeButton("确定", null);
                        builder.show();
                        attempt = 1;
                        loadingDialog.dismiss();
                    }
                } else if (code == 237) {
                    // Code 237 asks the user to wake the lock. Only a power-saving change is
                    // reverted here.
                    new AlertDialog.Builder(context)
                            .setCancelable(false)
                            .setTitle("提示")
                            .setMessage("请点按锁体正面,唤醒锁再进行操作")
                            .setNegativeButton("确定", null)
                            .show();

                    if (requestType == 2) {
                        if (sw_economy.isChecked()) {
                            sw_economy.setChecked(false);
                        } else {
                            sw_economy.setChecked(true);
                        }
                    }

                    attempt = 1;
                    loadingDialog.dismiss();
                } else if (code == 230) {
                    if (attempt < 6) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(1000);
                                    attempt++;
                                    removeDevice();
                                } catch (Exception e) {
                                    attempt = 1;
                                    loadingDialog.dismiss();
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    } else {
                        attempt = 1;
                        Toast.makeText(LockSetAC.this, "删除失败", Toast.LENGTH_SHORT).show();
                        loadingDialog.dismiss();
                    }
                } else if (code == 242) {
                    // The power-saving retry resends the value implied by the switch's current
                    // state, with checked meaning "0". After the sixth request the switch is
                    // flipped back.
                    if (attempt < 6) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(1000);
                                    attempt++;
                                    if (sw_economy.isChecked()) {
                                        updateDevice("0");
                                    } else {
                                        updateDevice("1");
                                    }
                                } catch (Exception e) {
                                    if (sw_economy.isChecked()) {
                                        sw_economy.setChecked(false);
                                    } else {
                                        sw_economy.setChecked(true);
                                    }
                                    attempt = 1;
                                    loadingDialog.dismiss();
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    } else {
                        sw_economy.setChecked(!sw_economy.isChecked());
                        attempt = 1;
                        loadingDialog.dismiss();
                        Toast.makeText(LockSetAC.this, "省电模式设置失败", Toast.LENGTH_SHORT).show();
                    }
                } else if (code == 243) {
                    if (sw_economy.isChecked()) {
                        sw_economy.setChecked(false);
                    } else {
                        sw_economy.setChecked(true);
                    }
                    attempt = 1;
                    loadingDialog.dismiss();
                    Toast.makeText(LockSetAC.this, "省电模式设置失败", Toast.LENGTH_SHORT).show();
                } else if (code == 244) {
                    // The auto-close wait retry resends the value stored in phoneEditText.
                    if (attempt < 6) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(1000);
                                    attempt++;
                                    updateDevice(phoneEditText.getText().toString());
                                } catch (Exception e) {
                                    attempt = 1;
                                    loadingDialog.dismiss();
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    } else {
                        attempt = 1;
                        Toast.makeText(LockSetAC.this, "自动关锁设置失败", Toast.LENGTH_SHORT).show();
                        loadingDialog.dismiss();
                    }
                } else if (code == 234) {
                    // Code 234 reverts the default-lock switch and shows the server's message.
                    if (sw_lock_default.isChecked()) {
                        sw_lock_default.setChecked(false);
                    } else {
                        sw_lock_default.setChecked(true);
                    }
                    attempt = 1;
                    loadingDialog.dismiss();
                    Toast.makeText(LockSetAC.this, message.toString(), Toast.LENGTH_SHORT).show();
                } else if (code == 500103) {
                    // Code 500103 passes data's offlineTime to OfflineNotifier, as the other
                    // callbacks do.
                    String offlineTime = data.getString("offlineTime");
                    OfflineNotifier.notifyOffline(context, offlineTime);
                } else {
                    attempt = 1;
                    Toast.makeText(LockSetAC.this, message.toString(), Toast.LENGTH_SHORT).show();
                    loadingDialog.dismiss();
                }

            } catch (JSONException e) {
                attempt = 1;
                loadingDialog.dismiss();
                e.printStackTrace();
            }
        }
    }

    /**
     * Reply handler for confirmMultiUserMode (requestType 14), with further branches for 4 and 5
     * that read per-fingerprint replies. A network error leaves the screen for 14; for other types
     * it only broadcasts time_task "1".
     */
    private class LockResultCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            Log.v("获取失败", call.toString() + "++++" + e.toString());
            Toast.makeText(LockSetAC.this, "网络异常", Toast.LENGTH_SHORT).show();

            if (requestType == 14) {
                exitToHome();
            } else {
                broadcastTimeTask("1");
            }

            loadingDialog.dismiss();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("获取成功", response.toString());

            try {
                JSONObject jsonObject = new JSONObject(response);

                int code = jsonObject.getInt("retCode");
                String message = jsonObject.getString("message");
                JSONObject data = jsonObject.getJSONObject("data");

                if (requestType == 4) {
                    if (code == 200) {
                        // Permissions sit in a nested data object. User types 1 and 4 are both
                        // written as type 1 with no time window. Type 2 adds begin, end and week.
                        // Type 3 reads begin, end and lock count from the outer data object.
                        userType = data.getJSONObject("data").getInt("userType");
                        userDeviceGroup = data.getJSONObject("data").getInt("userDeviceGroup");
                        randomNum = data.getJSONObject("data").getInt("randomNum");

                        if (userType == 4 || userType == 1) {
                            userType = 1;
                            beginTime = "";
                            endTime = "";
                            lockNum = 0;
                            week = "00";
                        }

                        if (userType == 2) {
                            beginTime = data.getJSONObject("data").getString("beginTime");
                            endTime = data.getJSONObject("data").getString("endTime");
                            lockNum = 0;
                            week = data.getJSONObject("data").getString("week");

                            if (week.length() == 1) {
                                week = "0" + week;
                            }
                        }

                        if (userType == 3) {
                            beginTime = data.getString("beginTime");
                            endTime = data.getString("endTime");
                            lockNum = data.getInt("lockNum");
                            week = "00";
                        }

                        sendPermissionPacket();

                    } else if (code == 500103) {
                        String offlineTime = data.getString("offlineTime");
                        OfflineNotifier.notifyOffline(LockSetAC.this, offlineTime);
                    } else {
                        Toast.makeText(LockSetAC.this, message, Toast.LENGTH_SHORT).show();
                    }

                } else if (requestType == 5) {
                    if (code == 200) {
                        // A 200 reply moves to the next fingerprint. Any other code except 500103
                        // ends the operation and deletes the slot just written from the lock.
                        nextFingerprint();
                    } else if (code == 500103) {
                        String offlineTime = data.getString("offlineTime");
                        OfflineNotifier.notifyOffline(LockSetAC.this, offlineTime);
                    } else {
                        broadcastTimeTask("1");
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        if (requestType == 5) {
                            sendFingerprintDelete();
                        }
                        Toast.makeText(LockSetAC.this, message, Toast.LENGTH_SHORT).show();
                    }
                } else if (requestType == 14) {
                    if (code == 200) {
                        // Multi-user confirmed. connected and multiLockMode are cleared, so later
                        // disconnects no longer close the screen.
                        connected = false;
                        AppState.multiLockMode = false;
                        broadcastTimeTask("1");
                        loadingDialog.dismiss();
                        Toast.makeText(LockSetAC.this, "成功", Toast.LENGTH_SHORT).show();
                    } else {
                        loadingDialog.dismiss();
                        Toast.makeText(LockSetAC.this, message, Toast.LENGTH_SHORT).show();
                        exitToHome();
                    }
                }

            } catch (Exception e) {
                // A reply that cannot be parsed is treated like a failure: the end of the
                // operation is broadcast and, for type 5, the slot is deleted.
                broadcastTimeTask("1");
                if (requestType == 5) {
                    sendFingerprintDelete();
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * Reply for uploadRecord. A 200 reply empties the buffer and clears the lock's records, while
     * other codes leave both in place.
     */
    private class RecordReportCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            Log.v("获取失败", call.toString() + "++++" + e.toString());
            Toast.makeText(LockSetAC.this, "网络异常", Toast.LENGTH_SHORT).show();
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("获取成功", response.toString());
            if (recordStep == 1) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    int code = jsonObject.getInt("retCode");
                    JSONObject data = jsonObject.getJSONObject("data");

                    if (code == 200) {
                        recordBuffer.delete(0, recordBuffer.length());
                        sendRecordClear();
                    } else if (code == 500103) {
                        String offlineTime = data.getString("offlineTime");
                        OfflineNotifier.notifyOffline(LockSetAC.this, offlineTime);
                    }
                } catch (Exception e) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is consumed here and returns the same result as the toolbar button: type
        // "2", the location and the last typed name.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            unregisterReceiver(bluetoothReceiver);
            Log.v("取消注册", "取消注册");
            Intent it = new Intent();
            it.putExtra("type", "2");
            it.putExtra("location_id", locationId);
            it.putExtra("lock_name", newLockName);
            setResult(RESULT_OK, it);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Leaves the screen after a failed or interrupted lock operation. multiLockMode is reset, a
     * lock that is still connected gets the disconnect frame, and every listener is detached so
     * nothing calls back into this finished activity. The home screen is then opened with
     * CLEAR_TOP.
     */
    private void exitToHome() {
        AppState.multiLockMode = false;

        if (bleManager != null && bleManager.getConnectionState() != BluetoothProfile.STATE_DISCONNECTED) {
            sendDisconnectCommand();
            bleManager.release();
        }

        clearBleCallbacks();

        unregisterReceiver(bluetoothReceiver);

        Log.v("取消注册", "取消注册");
        Intent it = new Intent(LockSetAC.this, HomeFragmentAC.class);
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(it);
        finish();
    }

    /**
     * Sets each listener this screen installed to null, resets the AES key to an empty string and
     * releases the session.
     */
    private void clearBleCallbacks() {
        if (bleManager != null) {
            bleManager.setConnectionListener(null);
            bleManager.setDataListener(null);
            bleManager.setSecureDataListener(null);
            bleManager.setTimeoutListener(null);
            bleManager.setDisconnectListener(null);
            bleManager.setDoneListener(null);
            bleManager.setAesKey("");
            Log.v(TAG, "清除单例");
            bleManager.release();
        }
    }

    /**
     * True from the accepted open-mode switch until multi-user mode is confirmed. While it is
     * true, ble_connect, a timeout or a disconnect closes the screen through exitToHome.
     */
    private boolean connected = false;

    /**
     * Coming back from another screen re-reads openState, where 1 means the switch is off, and
     * closes any upgrade dialog left open.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        Log.v("11111111", LockInformationAC.openState + "---");
        if (LockInformationAC.openState == 1) {
            sw_lock_more.setChecked(false);
        } else {
            sw_lock_more.setChecked(true);
        }

        if (upgradeDialog != null) {
            upgradeDialog.dismiss();
        }
    }

    @Override
    protected void onStart() {
        // Registers for the app's own lock broadcasts and adapter state changes.
        // receiverRegistered lets the unregisterReceiver override ignore repeat calls.
        super.onStart();
        //动态注册蓝牙监听接收对象
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ble_connect");
        intentFilter.addAction("front_task");
        intentFilter.addAction("back_task");
        intentFilter.addAction("ble_connect_ok");
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);

        registerReceiver(bluetoothReceiver, intentFilter);
        receiverRegistered = true;
        Log.v("注册", "注册");
    }

    private boolean receiverRegistered;

    /** Each way out and onStop release the receiver; only the first of them after onStart does. */
    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        // Other receivers go straight to the framework. For bluetoothReceiver the flag makes a
        // second call a no-op; the framework throws IllegalArgumentException when asked to
        // unregister a receiver that is not registered.
        if (receiver != bluetoothReceiver || receiverRegistered) super.unregisterReceiver(receiver);
        if (receiver == bluetoothReceiver) receiverRegistered = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are installed again on each resume, because onPause removes the disconnect and
        // state listeners and the manager is shared.
        bindBleCallbacks();
    }

    @Override
    protected void onPause() {
        super.onPause();
        bleManager.setDisconnectListener(null);
        bleManager.setStateListener(null);
    }

    @Override
    protected void onStop() {
        super.onStop();

        //取消注册监听接收对象
        if (!AppStateManager.getInstance().isInBackground()) {
            // While the app is in the background, the receiver stays registered after onStop, and
            // onDestroy or an exit path releases it later.
            unregisterReceiver(bluetoothReceiver);
            Log.v("取消注册", "取消注册");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dialogs are closed, the receiver is released if it is still held, and both handlers are
        // emptied. handler is set to null so Bluetooth callbacks that arrive later skip posting to
        // it.
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }

        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        unregisterReceiver(bluetoothReceiver);
        bleManager.setDisconnectListener(null);
        mainHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    @Override
    protected void releaseResources() {
    }

    /**
     * Timeout posted by sendFirstPacket (10 s) and by loadPage (4 s). Both handlers run on the
     * main looper, so runOnUiThread executes at once. An open upgrade dialog means the upgrade
     * failed, and its counters are reset. An open loading dialog means the lock stopped answering,
     * and the screen is left.
     */
    private class UpgradeTimeoutTask implements Runnable {
        @Override
        public void run() {
            if (upgradeDialog.isShowing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(LockSetAC.this, "升级失败");
                        upgradeDialog.dismiss();
                        broadcastTimeTask("1");
                        upgradeCancelled = true;
                        packetIndex = -1;
                        sendCount = 0;
                        timeoutStarted = false;
                        upgradeCancelled = false;
                    }
                });
            }

            if (loadingDialog.isShowing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.v("发送数据失败", "发送数据失败");
                        ToastUtils.show(LockSetAC.this, "设备无响应");
                        loadingDialog.dismiss();
                        exitToHome();
                    }
                });
            }
        }
    }

    /**
     * Filled only by FirmwareListCallback's requestType 5 branch, in the same order as the button
     * labels.
     */
    private List<String> bleUrls = new ArrayList<>();
    private List<String> algorithmUrls = new ArrayList<>();

    //接收蓝牙状态及连接状态的广播
    private BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        // Receives the app's own broadcasts and adapter changes, and inBackground follows
        // front_task and back_task.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                case "front_task":
                    //在前台
                    inBackground = false;
                    break;
                case "back_task":
                    //在后台
                    inBackground = true;
                    break;
                case "ble_connect":

                    // During a multi-user switch, any ble_connect ends it: pending timeouts are
                    // dropped and the screen closes. Otherwise the connecting dialog is shown
                    // until ble_connect_ok.
                    if (connected) {
                        Log.v("不重连2", "不重连2");
                        if (timeoutHandler != null) {
                            timeoutHandler.removeCallbacksAndMessages(null);
                        }

                        ToastUtils.show(LockSetAC.this, "蓝牙已断开");
                        exitToHome();
                    } else {
                        broadcastTimeTask("0");
                        loadingDialog.setMessage("蓝牙连接中");
                        loadingDialog.show();
                    }
                    break;
                case "ble_connect_ok":
                    // A ble_connect_ok during an upgrade is treated as a failed upgrade and resets
                    // packetIndex, sendCount and the timeout flag. This class sends that broadcast
                    // itself after the lock accepts the session key.
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    if (upgradeDialog.isShowing()) {
                        ToastUtils.show(LockSetAC.this, "升级失败");
                        upgradeDialog.dismiss();
                        packetIndex = -1;
                        sendCount = 0;
                        timeoutStarted = false;
                        upgradeCancelled = false;
                    }
                    break;
                case BluetoothAdapter.ACTION_STATE_CHANGED:

                    switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)) {
                        // When Bluetooth is switched off, an open upgrade dialog is closed one
                        // second later.
                        case BluetoothAdapter.STATE_OFF:
                            Log.e("TAG", "STATE_OFF");
                            mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (upgradeDialog.isShowing()) {
                                        upgradeDialog.dismiss();
                                    }
                                }
                            }, 1000);
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            Log.e("TAG", "STATE_TURNING_OFF");
                            break;
                        case BluetoothAdapter.STATE_ON:
                            Log.e("TAG", "STATE_ON");
                            break;
                        case BluetoothAdapter.STATE_TURNING_ON:
                            Log.e("TAG", "TURNING_ON");
                            break;
                        default:
                            break;
                    }


                    break;
                default:
                    break;
            }
        }
    };
    /**
     * In FirmwareListCallback's requestType 5 branch, firmware names go to buttons from index 0
     * and algorithm names to buttons from index 5.
     */
    private Button[] buttons;

    private int totalNum;
    private boolean clearing;
    private String week;
    private String tempKey;
    /**
     * -1 means no transfer is running. Fingerprint copying counts packets 0 to 31 and marks the
     * permission frame with 32, and firmware block acknowledgements count up to 16.
     */
    private int packetIndex = -1;
    private boolean inBackground;

    private void sendAutoCloseOff() {
        sendBleCommand("02030001000000000000000000000000000000000000F61D");
    }

    private void sendAutoCloseOn() {
        sendBleCommand("02030001010000000000000000000000000000000000A7E1");
    }

    /**
     * Writes a fixed frame. On a failed write the dialog is dismissed. The screen also closes
     * through exitToHome unless the frame is one sent by sendFindLock, sendAutoCloseOn,
     * sendAutoCloseOff, sendSingleUserMode or sendDeleteModeCommand, or starts with "0100". A
     * failed "06FF0001…" open-mode frame, for example, exits.
     */
    private void sendBleCommand(final String cmd) {
        bleManager.writeCommand(cmd, new StatusListener() {
            @Override
            public void onReady() {
                Log.e(TAG, "write data success");
            }

            @Override
            public void onStatus(int code) {
                Log.e(TAG, "write data fail" + code);
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (cmd.startsWith("0900000001") || cmd.startsWith("0202") || cmd.startsWith("0203") || cmd.startsWith("0100") || cmd.startsWith("0900000000")) {
                } else {
                    exitToHome();
                }
            }
        });
    }

    /**
     * Installs this screen's listeners on the shared BleManager. Read values drive the upgrade
     * steps; loadPage handles block acknowledgements and status reads; the frame listener runs the
     * delete and open-mode chains. The secure listener paces fingerprint packets and collects
     * records. The timeout and disconnect listeners close dialogs or the screen.
     */
    private void bindBleCallbacks() {

        bleManager.setProgressListener(LockSetAC.this);

        bleManager.setReadListener(new IntValueListener() {
            @Override
            public void onValue(int value) {
                // Upgrade steps by value: 5 starts the transfer. 1, 2 and 7 send the next packet,
                // with 1 doing so only when onCommandSampled returns false. 3 asks for
                // verification, and 8 ends the upgrade with progress 100.
                switch (value) {
                    case 1:
                        Log.v(TAG, "write success");
                        if (!bleManager.onCommandSampled()) {
                            bleManager.sendOtaPacket();
                        }
                        break;
                    case 5:
                        Log.v(TAG, "prepare success");
                        bleManager.startOta();
                        break;
                    case 2:
                        Log.v(TAG, "read success");
                        bleManager.sendOtaPacket();
                        break;
                    case 7:
                        Log.v(TAG, "start success");
                        bleManager.sendOtaPacket();
                        break;
                    case 3:
                        Log.v(TAG, "last success");
                        bleManager.sendOtaVerify();

                        break;
                    case 8:
                        Log.v(TAG, "end success");
                        loadingDialog2.cancel();
                        // an upgrade that the details screen started, and left on its way back here, has no image here
                        if (firmwareData != null) firmwareData.release();
                        if (handler == null) {
                            break;
                        }
                        Message message2 = handler.obtainMessage(12);
                        message2.obj = 100;
                        message2.sendToTarget();
                        break;
                    default:
                        break;
                }
            }
        });

        bleManager.setCommandListener(new PageLoadListener() {
            @Override
            public void loadPage(int what, String data) {
                if (what == 1) {
                    // Block acknowledgements are counted only while a transfer runs. Up to 16
                    // blocks are sent this way, and after that the status read decides what
                    // follows.
                    if (packetIndex < 0) {
                        return;
                    }

                    packetIndex++;

                    Log.v("index", packetIndex + "");

                    if (packetIndex < 16) {
                        bleManager.sendOtaBlock();
                    }
                } else if (what == 11) {
                    if (data == null) {
                        ToastUtils.show(LockSetAC.this, "读取失败");
                        return;
                    }

                    // Status text starting with "3131" asks for the next block, and "3132" marks
                    // an image as accepted; both stop the 4 s timeout. Any other text re-reads the
                    // status and starts the timeout once, unless the upgrade is being given up.
                    if (data.startsWith("3131")) {
                        bleManager.sendOtaBlock();
                        if (timeoutStarted) {
                            mainHandler.removeCallbacksAndMessages(null);
                            timeoutStarted = false;
                        }
                    } else if (data.startsWith("3132")) {
                        if (handler != null) {
                            Message message = handler.obtainMessage();
                            message.what = 1;
                            message.sendToTarget();
                        }

                        if (timeoutStarted) {
                            mainHandler.removeCallbacksAndMessages(null);
                            timeoutStarted = false;
                        }
                    } else {
                        if (upgradeCancelled) {
                            return;
                        }

                        bleManager.readFourthBuffer();
                        Log.v("readBuffer4", "readBuffer4");

                        if (!timeoutStarted) {
                            timeoutStarted = true;
                            mainHandler.postDelayed(timeoutTask, 4000);
                        }
                    }
                }
            }
        });

        bleManager.setDataListener(new DataListener() {
            @Override
            public void onDataReceived(final byte[] data) {
                // A first byte of 0x31 is an upgrade status. A second byte of 0x31 restarts block
                // counting at 0 and sends a block, and 0x32 reports an accepted image.
                if (data[0] == 0x31) {
                    if (data[1] == 0x31) {
                        packetIndex = 0;
                        bleManager.sendOtaBlock();
                    }
                    if (data[1] == 0x32 && handler != null) {
                        Message message = handler.obtainMessage();
                        message.what = 1;
                        message.sendToTarget();
                    }
                } else {
                    // Other frames carry a big-endian payload length in bytes 2 and 3 and the
                    // payload from byte 4. For example, 0x00 0x10 means 16 bytes at offsets 4 to
                    // 19, and the frame must hold that many. Handling then moves to the main
                    // thread and dispatches on the first two bytes.
                    byte[] lb = new byte[]{data[2], data[3]};
                    final int length = Integer.parseInt(HexUtils.bytesToHex(lb), 16);
                    Log.v("length", length + "");
                    final byte[] payload = new byte[length];
                    for (int i = 0; i < length; ++i) {
                        payload[i] = data[4 + i];
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Auto-close reply: the end of the operation is broadcast, and payload
                            // 1 reports the change to the server.
                            if (data[0] == 0x02 && data[1] == 0x03) {
                                broadcastTimeTask("1");
                                if (payload[0] == 0x01) {
                                    reportAutoCloseStatus();
                                }

                                if (payload[0] == 0x00) {
                                    ToastUtils.show(LockSetAC.this, "设置失败");
                                }
                            }

                            if (data[0] == 0x02 && data[1] == (byte) 0xFF) {
                                sendDeleteDevice();
                            }

                            // Payload 1 continues whichever chain switchingOpenMode selects. Any
                            // other payload aborts only the open-mode chain.
                            if (data[0] == 0x06 && data[1] == (byte) 0xFF) {
                                if (payload[0] == 0x01) {
                                    if (switchingOpenMode) {
                                        startCloudDownload();
                                    } else {
                                        sendRecordClearBeforeDelete();
                                    }
                                } else {
                                    if (switchingOpenMode) {
                                        exitToHome();
                                    }
                                }
                            }

                            if (data[0] == 0x07 && data[1] == (byte) 0xFF) {
                                // With clearing set, this ends the record upload and moves on to
                                // sendOpenModeSwitch whatever the result. Without it, this is the
                                // delete chain, and the delete-mode frame follows.
                                if (clearing) {
                                    if (payload[0] == 0x01) {
                                        Log.v(TAG, "清空成功");
                                    } else {
                                        Log.v(TAG, "清空失败");
                                    }
                                    clearing = false;
                                    sendOpenModeSwitch();
                                } else {
                                    sendDeleteModeCommand();
                                }
                            }

                            if (data[0] == 0x09 && data[1] == 0x00) {
                                // Mode frame accepted. In the open-mode chain the server is told
                                // and openState becomes 1; in the delete chain removeDevice
                                // follows. Payload 0 aborts either chain.
                                if (payload[0] == 0x01) {
                                    if (switchingOpenMode) {
                                        if (ufcList.getData().getList().size() > 0) {
                                            confirmMultiUserMode();
                                        } else {
                                            confirmMultiUserMode();
                                        }
                                        LockInformationAC.openState = 1;
                                    } else {
                                        removeDevice();
                                    }
                                } else if (payload[0] == 0x00) {
                                    ToastUtils.show(LockSetAC.this, "设置单人模式失败");
                                    loadingDialog.dismiss();

                                    exitToHome();
                                }
                            }

                            if (data[0] == 0x02) {
                                final byte cmd = data[1];
                            }

                            if (data[0] == 0x06 && data[1] == 0x10) {
                                String ary = HexUtils.bytesToHex(payload);

                                // Payload "FF" means there is no free slot. Any other payload is
                                // the slot index in hex.
                                if (ary.toUpperCase().equals("FF")) {
                                    ToastUtils.show(LockSetAC.this, "准备失败，没有空间存储");
                                    loadingDialog.dismiss();
                                    exitToHome();
                                } else {
                                    loadingDialog.setMessage("云指纹下载中");
                                    fingerprintIndex = Integer.parseInt(HexUtils.bytesToHex(payload), 16);
                                    fingerprintCount = ufcList.getData().getList().size();
                                    loadingDialog.setMessage(String.format("下载云指纹（%s/%s）...", fingerprintCursor + 1, fingerprintCount));
                                    UfcInfoBean ufcInfo = ufcList.getData().getList().get(fingerprintCursor);
                                    // The cloud template is decrypted with AesUtils in ECB mode
                                    // using a fixed key, and a null result aborts the copy. The
                                    // text is then cut into 278-character packets. Because the
                                    // secure listener sends packets 0 to 31, a template is
                                    // expected to split into 32 packets, or 8896 characters.
                                    String original_cmd = AesUtils.decrypt(ufcInfo.getFinger(), "TEMPLATE_KEY_PLACEHOLDER", "ECB");
                                    if (original_cmd == null) {
                                        ToastUtils.show(LockSetAC.this, "指纹模板数据错误");
                                        broadcastTimeTask("1");
                                        return;
                                    }
                                    Log.v("original", String.valueOf(original_cmd.length()));
                                    fingerprintPackets = HexUtils.splitByLength(original_cmd, 0x116);
                                    fingerId = ufcInfo.getFingerId();
                                    fingerprintCloudId = ufcInfo.getFingerprintCloudId();
                                    userType = ufcInfo.getUserType();
                                    userDeviceGroup = ufcInfo.getUserDeviceGroup();
                                    randomNum = ufcInfo.getRandomNum();

                                    // Same user-type mapping as LockResultCallback's requestType 4
                                    // branch, here read from the cloud list entry.
                                    if (userType == 4 || userType == 1) {
                                        userType = 1;
                                        beginTime = "";
                                        endTime = "";
                                        lockNum = 0;
                                        week = "00";
                                    }

                                    if (userType == 2) {
                                        beginTime = ufcInfo.getBeginTime();
                                        endTime = ufcInfo.getEndTime();
                                        lockNum = 0;
                                        week = ufcInfo.getWeek();

                                        if (week.length() == 1) {
                                            week = "0" + week;
                                        }
                                    }

                                    if (userType == 3) {
                                        beginTime = ufcInfo.getBeginTime();
                                        endTime = ufcInfo.getEndTime();
                                        lockNum = ufcInfo.getLockNum();
                                        week = "00";
                                    }

                                    // Setting packetIndex to 0 arms the secure listener, and the
                                    // first packet follows 130 ms later.
                                    packetIndex = 0;
                                    mainHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            sendFirstPacket();
                                        }
                                    }, 130);
                                }
                            }

                            if (data[0] == 0x06 && data[1] == 0x12) {
                                // Payload 1 moves on to the prepare frame after 90 ms. Anything
                                // else aborts with an error toast.
                                if (payload[0] == 0x01) {
                                    Log.v(TAG, "设备接收完成:");
                                    mainHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            sendFingerprintPrepare();
                                        }
                                    }, 90);

                                } else {
                                    loadingDialog.dismiss();
                                    ToastUtils.show(LockSetAC.this, "存储下载的模板数据异常");
                                    exitToHome();
                                }
                            }

                            if (data[0] == 0x06 && data[1] == 0x13) {
                                // Payload -2 (0xFE) repeats the prepare frame, and -1 (0xFF)
                                // aborts. Otherwise payload[1] is the slot used in the permission
                                // frame.
                                if (payload[0] == -2) {
                                    sendFingerprintPrepare();
                                } else if (payload[0] == -1) {
                                    loadingDialog.dismiss();
                                    ToastUtils.show(LockSetAC.this, "指纹数据下载到指纹模组失败");
                                    exitToHome();
                                } else {
                                    byte result = payload[0];
                                    fingerprintIndex = payload[1];
                                    Log.v(TAG, "下载成功:" + result + "," + fingerprintIndex);
                                    sendPermissionPacket();
                                }
                            }

                            if (data[0] == 0x08 && data[1] == 0x01) {
                                // The 10 s first-packet timeout is cancelled. If payload[1] is 1,
                                // the random number and slot are recorded for confirmMultiUserMode
                                // and the next fingerprint starts. If it is 0, the copy aborts.
                                timeoutHandler.removeCallbacksAndMessages(null);
                                if (payload[1] == 0x01) {
                                    waitingRetry = false;
                                    fingerprintIndex = payload[0];
                                    randomNums.append(randomNum).append(":");
                                    userIds.append(fingerprintIndex).append(":");
                                    nextFingerprint();
                                }

                                if (payload[1] == 0x00) {
                                    ToastUtils.show(LockSetAC.this, "权限设置失败");
                                    loadingDialog.dismiss();
                                    exitToHome();
                                }
                            }

                            if (data[0] == 0x01 && data[1] == 0x04) {
                                // A 16-byte payload is kept as hex in tempKey and echoed back with
                                // sendCommand. It becomes the AES key only after a 0x01 0x05 reply
                                // carries 1.
                                if (length == 16) {
                                    tempKey = HexUtils.bytesToHex(payload);
                                    Log.v(TAG, "临时密钥已接收");
                                    bleManager.sendCommand(tempKey);
                                } else {
                                    ToastUtils.show(LockSetAC.this, "验证失败");
                                }
                            }

                            if (data[0] == 0x01 && data[1] == 0x05) {
                                if (loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                // Success installs the key and sends ble_connect_ok. Failure
                                // resets the key to an empty string.
                                if (payload[0] == 0x01) {
                                    bleManager.setAesKey(tempKey);
                                    broadcastTimeTask("1");
                                    Intent intent = new Intent("ble_connect_ok");
                                    sendBroadcast(intent);
                                }

                                if (payload[0] != 0x01) {
                                    bleManager.setAesKey("");
                                    ToastUtils.show(LockSetAC.this, "验证失败");
                                }

                            }

                            if (data[0] == 0x07 && data[1] == 0x01) {
                                // Record count: zero goes straight to sendOpenModeSwitch.
                                // Otherwise clearing is set and a read frame is written 200 ms
                                // later. Records arrive through the secure listener, and the 0x07
                                // 0x02 reply uploads them.
                                totalNum = Integer.parseInt(HexUtils.bytesToHex(payload), 16);
                                Log.v(TAG, "totalNum：" + totalNum);

                                if (totalNum == 0) {
                                    sendOpenModeSwitch();
                                } else {
                                    mainHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            clearing = true;
                                            bleManager.writeCommand("070200000000000000000000000000000000000000004E0F", new StatusListener() {
                                                @Override
                                                public void onReady() {
                                                    Log.e(TAG, "write data success");
                                                }

                                                @Override
                                                public void onStatus(int code) {
                                                    Log.e(TAG, "write data fail" + code);
                                                }
                                            });
                                        }
                                    }, 200);

                                }
                            }

                            if (data[0] == 0x07 && data[1] == 0x02) {
                                Log.v(TAG, "没有后续包了");
                                uploadRecord();
                            }
                        }
                    });
                }
            }
        });

        bleManager.setSecureDataListener(new DataListener() {
            @Override
            public void onDataReceived(byte[] data) {
                Log.v("写入1002数据成功", "");
                // While clearing, each chunk is appended to recordBuffer as hex. Otherwise each
                // acknowledgement sends the next template packet. Trace: packets go from 0 to 31;
                // at 31 the permission frame is sent and packetIndex becomes 32, and later
                // acknowledgements are ignored.
                if (clearing) {
                    recordBuffer.append(HexUtils.bytesToHex(data));
                } else {
                    if (packetIndex == 32) {
                        return;
                    }

                    if (packetIndex == 31) {
                        sendPermissionPacket();
                        packetIndex++;
                        return;
                    }

                    packetIndex++;
                    bleManager.writeSecondBuffer(fingerprintPackets.get(packetIndex));
                }

            }
        });

        bleManager.setTimeoutListener(new TimeoutListener() {
            @Override
            public void onTimeout() {
                // Acts only while the loading dialog is showing. During an upgrade it closes the
                // upgrade dialog. Otherwise it shows the no-response toast and closes the screen
                // only while connected.
                if (loadingDialog.isShowing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (upgradeDialog.isShowing()) {
                                upgradeDialog.dismiss();
                            } else {
                                ToastUtils.show(LockSetAC.this, "设备无响应");
                                loadingDialog.dismiss();

                                if (!connected) {
                                    return;
                                }
                                exitToHome();
                            }
                        }
                    });
                }
            }
        });

        bleManager.setDisconnectListener(new FinishListener() {
            @Override
            public void onFinish() {
                // During an upgrade only the dialog closes. Otherwise timeouts are cancelled and,
                // while connected, the screen closes 90 ms later unless the app has gone to the
                // background.
                if (upgradeDialog.isShowing()) {
                    upgradeDialog.dismiss();
                } else {
                    if (timeoutHandler != null) {
                        timeoutHandler.removeCallbacksAndMessages(null);
                    }

                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (!connected) {
                        return;
                    }
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            if (!AppStateManager.getInstance().isInBackground()) {
                                ToastUtils.show(LockSetAC.this, "蓝牙已断开");
                                exitToHome();
                            }
                        }
                    }, 90);

                }
            }
        });
    }

    /**
     * Starts an upgrade with requestType 2, and FirmwareListCallback picks the image URLs by
     * upgradeStatus. The device code is sent without lowercasing.
     */
    private void fetchUpgradeBin() {
        requestType = 2;

        Map<String, String> params = new HashMap<>();
        params.put("userId", BaseActivity.userId);
        params.put("deviceCode", BaseActivity.currentDeviceCode);
        params.put("upgradeStatus", String.valueOf(upgradeStatus));

        String url =
                String.format(NetField.TESTSERVICES, "user/getUpgradeBinByDeviceCodeAndUserId");

        OkHttpUtils
                .post()
                .params(params)
                .addHeader("loginToken", BaseActivity.token)
                .url(url)
                .id(100)
                .build()
                .execute(new FirmwareListCallback());

        Log.v("发送:", (url + "--" + params.toString()));
    }

    /**
     * Server reply for upgrade requests. For upgradeStatus 3 the algorithm image is downloaded
     * first, and downloadFile then fetches firmwareUrl.
     */
    private class FirmwareListCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int id) {
            Log.v("获取数据失败", call.toString() + "++++" + e.toString());
            Toast.makeText(LockSetAC.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("获取数据成功", response.toString());
            try {
                JSONObject jsonObject = new JSONObject(response);

                int code = jsonObject.getInt("retCode");
                String message = jsonObject.getString("message");
                JSONObject data = jsonObject.getJSONObject("data");

                if (code == 200) {
                    if (requestType == 2) {
                        // time_task "0" marks the start of the upgrade.
                        broadcastTimeTask("0");
                        if (upgradeStatus == 1) {
                            String firmware = data.getString("firmware");
                            downloadFile(firmware);
                        } else if (upgradeStatus == 2) {
                            String algorithm = data.getString("aglorithm");
                            downloadFile(algorithm);
                        } else if (upgradeStatus == 3) {
                            dualUpgrade = true;
                            algorithmUrl = data.getString("aglorithm");
                            firmwareUrl = data.getString("firmware");
                            downloadFile(algorithmUrl);
                        }
                    } else if (requestType == 4) {
                        upgrading = false;
                        bleManager.release();
                        Intent it = new Intent(LockSetAC.this, HomeFragmentAC.class);
                        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        finish();
                        startActivity(it);
                    } else if (requestType == 5) {
                        // bleList names fill buttons from index 0 and algorithmList names from
                        // index 5, and their URLs are kept in the same order.
                        JSONArray bleListArray = data.getJSONArray("bleList");
                        for (int i = 0; i < bleListArray.length(); i++) {
                            JSONObject object = bleListArray.getJSONObject(i);
                            buttons[i].setText(object.getString("name"));
                            bleUrls.add(object.getString("url"));
                        }

                        JSONArray algorithmListArray = data.getJSONArray("algorithmList");
                        for (int i = 0; i < algorithmListArray.length(); i++) {
                            JSONObject object = algorithmListArray.getJSONObject(i);
                            buttons[i + 5].setText(object.getString("name"));
                            algorithmUrls.add(object.getString("url"));
                        }

                    }

                } else if (code == 500103) {
                    String offlineTime = data.getString("offlineTime");
                    OfflineNotifier.notifyOffline(LockSetAC.this, offlineTime);
                } else {
                    Toast.makeText(LockSetAC.this, message, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Downloads url on OkHttp's background thread into external storage, under the URL's last path
     * segment, then reads the whole file back. A single image is handed to BleManager and its
     * first block sent at once. In a dual upgrade the first download is kept and firmwareUrl is
     * fetched, and the second download builds the ProgressTracker and starts it. An empty file
     * stops with a toast.
     */
    private void downloadFile(final String url) {
        OkHttpClient clent = new OkHttpClient();

        Request request = new Request.Builder()
                .url(url).build();
        clent.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                Log.v("DOWNLOAD", "download failed");
                loadingDialog2.dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;

                String savePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                try {
                    is = response.body().byteStream();
                    // Example: "a/b/lock.bin" is saved as lock.bin in the storage root and
                    // replaces any file of that name.
                    File file = new File(savePath, url.substring(url.lastIndexOf("/") + 1));
                    fos = new FileOutputStream(file);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                    // 下载完成
                    Log.v("DOWNLOAD", "download success");

                    InputStream fis = new FileInputStream(file);
                    byte[] sbBuffer = new byte[fis.available()];
                    fis.read(sbBuffer);
                    fis.close();

                    if (!dualUpgrade) {
                        Log.v("length", sbBuffer.length + "");

                        if (sbBuffer.length == 0) {
                            showToastOnUiThread("select bin !");
                            return;
                        } else {
                            firmwareData = new FirmwareBin();
                            firmwareData.setData(sbBuffer);
                            bleManager.setOtaHelper(firmwareData);
                            bleManager.sendOtaBlock();
                        }
                    } else {
                        Log.v("length", sbBuffer.length + "");

                        if (sbBuffer.length == 0) {
                            showToastOnUiThread("select bin !");
                            return;
                        }

                        // When sendCount is 1, the first image is stored as secondFirmwareData and
                        // firmwareUrl is fetched. When it is 2, the tracker is built from
                        // firmwareData and secondFirmwareData.
                        sendCount++;
                        if (sendCount == 2) {

                            firmwareData = new FirmwareBin();
                            firmwareData.setData(sbBuffer);
                            upgradeManager = new ProgressTracker(firmwareData, secondFirmwareData);
                            upgradeManager.attach(bleManager);

                            upgradeManager.advance();
                        } else {
                            secondFirmwareData = new FirmwareBin();
                            secondFirmwareData.setData(sbBuffer);
                            downloadFile(firmwareUrl);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.v("DOWNLOAD", "download failed");
                    showToastOnUiThread("升级失败");
                } finally {
                    // Both streams are closed and the download dialog dismissed on success, on
                    // failure, and on the early return for an empty file.
                    loadingDialog2.dismiss();
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null) fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    /**
     * Toasts from the download thread go through the main thread.
     */
    private void showToastOnUiThread(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(LockSetAC.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private boolean waitingRetry = false;
    /**
     * One runnable shared by mainHandler and timeoutHandler. Removing callbacks from either
     * handler cancels only the copy posted to that handler.
     */
    private Runnable timeoutTask = new UpgradeTimeoutTask();

    /**
     * Sends packet 0 and arms the 10 s timeout that the 0x08 0x01 reply cancels, and lastTime
     * records the start.
     */
    private void sendFirstPacket() {
        lastTime = System.currentTimeMillis();
        bleManager.writeSecondBuffer(fingerprintPackets.get(packetIndex));

        timeoutHandler.postDelayed(timeoutTask, 10000);
    }

    /**
     * Called by BleManager. In a dual upgrade the tracker converts the current stage's progress
     * into an overall value. The value is posted as message 12 and dropped once onDestroy has set
     * the handler to null.
     */
    @Override
    public void onProgress(int progress) {
        if (handler == null) {
            return;
        }
        Message message2 = handler.obtainMessage(12);
        if (dualUpgrade) {
            int size1 = upgradeManager.getProgress(progress);
            Log.v("size1", size1 + "");
            message2.obj = size1;
        } else {
            message2.obj = progress;
        }
        message2.sendToTarget();
    }
}

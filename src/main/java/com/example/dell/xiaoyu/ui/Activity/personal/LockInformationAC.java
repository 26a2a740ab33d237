/*
 * Drives the lock detail screen. It loads the lock's users and settings from the server, connects
 * to the lock over Bluetooth LE through the BleManager singleton, runs a key handshake, then keeps
 * mirroring the lock's status into the views and back to the server. Every reply from the lock
 * arrives in one data listener that dispatches on the first two bytes, and each branch either
 * updates views or writes the next command, so most features are chains of write, reply and HTTP
 * confirm. Pending offline jobs fetched from the server are replayed one at a time through
 * switchOperate. Shared mutable fields such as curIndex, type, requestType and opState carry state
 * between these steps.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.DeviceEquipmentAdmin;
import com.example.dell.xiaoyu.bean.ExitSubscribeListBean;
import com.example.dell.xiaoyu.bean.LockData;
import com.example.dell.xiaoyu.bean.LockDeviceEquipment;
import com.example.dell.xiaoyu.bean.LockDeviceEquipmentGrantor;
import com.example.dell.xiaoyu.bean.LockExpired;
import com.example.dell.xiaoyu.bean.LockNotExpired;
import com.example.dell.xiaoyu.bean.LockRoot;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.bean.UnSubscribeListBean;
import com.example.dell.xiaoyu.tools.AesUtils;
import com.example.dell.xiaoyu.tools.DateUtils;
import com.example.dell.xiaoyu.tools.DensityUtil;
import com.example.dell.xiaoyu.tools.JsonUtils;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.ToastUtils;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.article.ArticleListAC;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.BleManager;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.CommandFrame;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.OpRecordAC;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.callback.ControlListener;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.callback.DataListener;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.callback.DoneListener;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.callback.StatusListener;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.callback.TimeoutListener;
import com.example.dell.xiaoyu.ui.Activity.enterprise.SelectMustUserAC;
import com.example.dell.xiaoyu.ui.Activity.tab.HomeFragmentAC;
import com.example.dell.xiaoyu.ui.Activity.user.SelectFamilyUserAC;
import com.example.dell.xiaoyu.ui.Activity.user.UserManagerAC;
import com.example.dell.xiaoyu.ui.Activity.user.UserManagerAddAC;
import com.example.dell.xiaoyu.ui.Activity.user.UserManagerFamilyAddAC;
import com.example.dell.xiaoyu.ui.adapter.TextSimpleAdapter2;
import com.example.dell.xiaoyu.ui.other.AppState;
import com.example.dell.xiaoyu.ui.other.ChecksumUtils;
import com.example.dell.xiaoyu.ui.other.ConfirmDialog3;
import com.example.dell.xiaoyu.ui.other.ConfirmDialog4;
import com.example.dell.xiaoyu.ui.other.HexUtils;
import com.example.dell.xiaoyu.ui.other.LoadingDialog;

import com.example.popup.library.PopupMenuWindow;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lock detail screen that combines three sources: extras from the launching intent (initViews),
 * the server's lock record (listFingerprints, parseLockInfo, updateViews) and the live Bluetooth
 * link (initBluetooth, setupBluetoothCallbacks). After the first successful load it connects, runs
 * the key exchange, replays pending offline jobs and then polls the lock every five seconds while
 * visible. When stopped it falls back to a fifteen-second heartbeat, and onDestroy detaches every
 * BleManager listener before releasing the manager.
 */
public class LockInformationAC extends BaseActivity {

    /**
     * Lock settings copied from the last successful parseLockInfo into static fields, so their
     * values outlive this activity instance and can be read without a reference to it; each later
     * load overwrites them.
     */
    public static int allowConnection;
    public static int wakeupStatus;
    public static int powerSavingMode;
    public static int restPeriod;
    public static int wakupPeriod;
    /**
     * Set in updateViews: 0 when the viewer is the main administrator, the grantor's lock_num when
     * an administrator, and left unchanged for a plain member.
     */
    public static int grantorLockNum;
    /**
     * Value of the server record's open field, passed on to the settings screen under the key
     * open.
     */
    public static int openState;
    private static final String TAG = "LockInformationAC";
    /**
     * Views injected by ButterKnife from the ids below; onCreate and initViews use them directly,
     * so binding must be complete before either runs.
     */
    @BindView(R.id.img_lock)
    ImageView lock;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_exit)
    TextView toolbar_exit;
    @BindView(R.id.toolbar_menu)
    ImageView toolbar_menu;
    @BindView(R.id.toolbar_title)
    TextView toolbar_title;
    @BindView(R.id.current_lock_state)
    TextView tv_lock_state;
    @BindView(R.id.current_lock_state_img)
    ImageView deviceEquipment;
    @BindView(R.id.tv_lock_electricity)
    TextView tv_lock_electricity;
    @BindView(R.id.img_lock_electricity)
    ImageView img_lock_electricity;
    @BindView(R.id.tv_lock_fingerprint)
    TextView tv_lock_fingerprint;
    @BindView(R.id.img_lock_fingerprint)
    ImageView img_lock_fingerprint;
    @BindView(R.id.tv_lock_net)
    TextView tv_lock_net;
    @BindView(R.id.img_lock_net)
    ImageView img_lock_net;
    @BindView(R.id.record)
    LinearLayout record;
    @BindView(R.id.set)
    LinearLayout set;
    @BindView(R.id.more_ll)
    LinearLayout more_ll;
    @BindView(R.id.lock_information_more)
    TextView more;
    @BindView(R.id.state_bar)
    LinearLayout state_bar;
    @BindView(R.id.tv_new_user)
    TextView tv_new_user;
    @BindView(R.id.ll_article)
    LinearLayout llArticle;
    @BindView(R.id.ll_finger)
    LinearLayout llFinger;
    @BindView(R.id.op_title)
    TextView opRecordTitle;
    @BindView(R.id.op_date)
    TextView opRecordDate;
    @BindView(R.id.tv_user_num)
    TextView tv_user_num;
    @BindView(R.id.tv_user_multi_num)
    TextView tv_user_multi_num;
    @BindView(R.id.multi_mode_setting)
    TextView multiModeSetting;
    @BindView(R.id.single_mode_layout)
    LinearLayout singleModeLayout;
    @BindView(R.id.multi_mode_layout)
    LinearLayout multiModeLayout;
    @BindView(R.id.img1)
    LinearLayout img1;
    @BindView(R.id.img2)
    LinearLayout img2;
    @BindView(R.id.img3)
    LinearLayout img3;
    @BindView(R.id.img4)
    LinearLayout img4;
    @BindView(R.id.open_lock_tv)
    Button openLockTv;
    @BindView(R.id.op_record)
    RelativeLayout op_record;
    @BindView(R.id.iv_toolbar_menu)
    ImageView ivRedDian;
    @BindView(R.id.back)
    ImageView back;
    /**
     * One dialog shared by every step. Many failure paths only report an error when it is showing,
     * so its visibility doubles as the sign that an operation is in progress. handleOfflineList
     * replaces it with a new instance.
     */
    private LoadingDialog loadingDialog;
    private RecyclerView recyclerView;
    /**
     * Rows for the horizontal user strip; updateViews trims it to the first five entries after
     * copying the full list into mList.
     */
    private ArrayList<HashMap<String, Object>> items;
    private TextSimpleAdapter2 myAdapter2;
    private String lockName;
    private int lockType;
    private String code;
    private String mLocation;
    /**
     * Parsed server record; the set and toolbar_menu clicks read data.getAutoLockout(), so both
     * need a completed load before they are tapped.
     */
    private LockData data;
    /**
     * Device section of the server record; null until parseLockInfo succeeds, which is why the
     * status tiles and the article entry return early on null.
     */
    private LockDeviceEquipment deviceEquipmentInfo;
    /**
     * The viewer's own grant record, used as the first row of the user strip and to decide whether
     * a counted member may still use the open button.
     */
    private LockDeviceEquipmentGrantor grantor;
    /**
     * Polling timer and its task, created together by startTimerTask and cleared together by
     * closeTimerTask; both null means no poll is scheduled.
     */
    private Timer timer;
    /**
     * Heartbeat task, paired with heartbeatTimer; startHeartbeat only schedules when both are
     * null, so repeated calls do not stack timers.
     */
    private TimerTask timerTask2;
    private TimerTask timerTask;
    /**
     * Obtained with BleManager.getInstance in initBluetooth; null until the first load completes,
     * and several paths check for that before writing.
     */
    private BleManager mBleManager;
    /**
     * Selects which branch CommandResultCallback and StatusCallback run: 10 device report, 11 lock
     * time, 13 permission confirm, 14 data status confirm, 15 multi-person confirm, 16 cloud
     * template upload. The callback reads it when the response arrives, so starting another kind
     * of request before the first returns changes how the first response is handled.
     */
    private int type;
    /**
     * Battery percentage parsed from the latest status frame, shown on the tile and reported to
     * the server.
     */
    private int electricity;
    /**
     * Fingerprint count from the status frame; the settings screen opened from the menu receives
     * this live value rather than the server's count.
     */
    private int pins;
    /**
     * String flag, "1" after onConnected and "0" after onDisconnected, sent as wakeupStatus in the
     * device report.
     */
    private String bleStatus;
    /**
     * Two four-character strings read as ASCII from the status frame; they are sent and forwarded
     * joined as version_version1.
     */
    private String version;
    private String version1;
    private ActionReceiver receiver;
    /**
     * Optional userGroup from the server record; sendLockCommand sends it as the single payload
     * byte of the lock command, so it stays 0 when the key is absent.
     */
    private int userGroup;
    /**
     * True while the unbind flow walks exitSubscribeListBean; the 0x06 0x04 reply and
     * sendNextFingerprint read from that list instead of the offline job list while it is set.
     */
    private boolean isExit;
    /**
     * Device secret as hex from the server record. sendResetCommand copies it into slots 4 to 35
     * of a 38-slot array and sendReadTemplate takes the halves 0-32 and 32-64, so both methods fit
     * only a 64-character value.
     */
    private String secretKey;
    /**
     * Unbind job list from removeDeviceEquipmentBind, walked by curIndex while isExit is set.
     */
    private ExitSubscribeListBean exitSubscribeListBean;
    /**
     * Offline job list from findDataByDeviceCode; switchOperate walks it with curIndex, and each
     * device reply reads the current item.
     */
    private UnSubscribeListBean unSubscribeListBean;
    private LockExpired users;
    private LockNotExpired users2;
    private DeviceEquipmentAdmin deviceEquipmentAdmin;
    private LockRoot lockRoot;
    private ArrayList userIdList;
    private ArrayList imgList;
    private Context mContext;
    /**
     * not_lock_over_time from the server record, forwarded to the settings screen as a string.
     */
    private int mark;
    /**
     * upgradeStatus from the device report response; above 0 it shows the red dot on the menu
     * icon, but only when the menu itself is visible.
     */
    private int upgradeStatus;
    /**
     * 1 after any LockRequestCallback response, 2 after a network error; with 2, tapping a user in
     * the strip only shows a refresh hint.
     */
    private int requestState;
    private int firmwareUpgradeStatus;
    private int firmwareId;
    /**
     * Unlock mode from the server record; any value above 1 is treated as multi-person mode, which
     * swaps the single and multi layouts, hides the open button and blocks leaving the device.
     */
    private int openMode;
    private String wifiName;
    private String wifiPwd;
    private String firmwareType;
    private PopupMenuWindow popupMenuWindow;
    private View popupView;
    private TextView popTextView;
    private TextView popTextView2;
    private ImageView img;
    private Timer heartbeatTimer;
    /**
     * Has two meanings: during offline replay it counts jobs of type 2 and is the denominator of
     * the download progress text; during unbind it is the size of the exit list and ends that
     * walk.
     */
    private int deviceCount;
    /**
     * Fingerprint id of the current offline job; 0 selects confirmFingerPermission instead of
     * confirmOfflineFinger after the lock accepts the permissions.
     */
    private long fpIds;
    private long cloudId;
    /**
     * userType, beginTime, endTime, lockNum, userDeviceGroup and weekly are the permission fields
     * copied from the current job or response and packed by sendPermissionCommand.
     */
    private int userType;
    private String beginTime;
    private String endTime;
    private int lockNum;
    private int userDeviceGroup;
    private String weekly;
    /**
     * Job token echoed to the server when a step is confirmed; in multi-person replay it is
     * collected into randomNumsBuf instead.
     */
    private long randomNum;
    /**
     * Size of the offline job list; switchOperate stops once curIndex reaches it.
     */
    private int totalCount;
    /**
     * 32 hex characters from the lock's 16-byte handshake reply, sent back by sendSecretKey and
     * installed as the AES key once the lock accepts it.
     */
    private String tempKey;
    /**
     * When set, the lock record is loaded for clickId with type 1, and role decides whether the
     * viewer gets the settings menu or read-only access.
     */
    private boolean isFromEmployee;
    private int role;
    private String clickId;
    private int bleState;
    /**
     * Index of the template chunk in flight; the secure data listener advances it on each write
     * acknowledgement and stops after chunk 31.
     */
    private int sendIndex;
    /**
     * Auto-lock flag copied from byte 15 of the status payload, reported to the server and
     * forwarded to settings as auto_close.
     */
    private int flag;
    /**
     * Set by the back_task broadcast; while true, a disconnect in multi-person mode does not force
     * a return to the home screen.
     */
    private boolean isBack;
    private String deviceModel;
    /**
     * Charging animation set as the battery icon background; stopped and cleared when the status
     * frame reports full or not charging.
     */
    private AnimationDrawable animationDrawable;
    /**
     * Routes secure-channel data: true collects template packets into fingerData, false treats
     * each callback as the acknowledgement of a chunk write.
     */
    private boolean readingData;
    /**
     * upgradeCloudFpFlag from the server; 1 lets templates the lock reports as updated be read and
     * uploaded, any other value goes straight to polling.
     */
    private int upgradeCloudFlag;
    /**
     * Slot or user number on the lock for the step in progress, shared by template download,
     * permission writing, cloud upload and rollback.
     */
    private int currentUserId;

    /**
     * Selects the LockRequestCallback branch: 1 lock record, 2 user unlock, 3 unbind, 4 remote
     * lock; like type, it is read when the response arrives.
     */
    private int requestType = 0;
    /**
     * Retry number sent with userUnlock; it increments on each 226 reply and returns to 1 on the
     * other userUnlock outcomes except 500103.
     */
    private int attempt = 1;
    /**
     * Lock position as shown: 0 closed and 1 open from device frames and updateViews; the
     * userUnlock callback also uses 2, and sendLockCommand picks its command from it.
     */
    private int opState = 0;
    /**
     * Main-thread handler for delayed UI and command steps; set to null in onDestroy after its
     * queue is cleared.
     */
    private Handler mHandler = new Handler();
    /**
     * True only until the first parseLockInfo finishes; later reloads reattach callbacks and
     * restart polling if the lock is still connected.
     */
    private boolean isFirst = true;
    /**
     * False after a failed or code-223 record load, which blocks the open button, operation
     * records, the full user list and the finger manager.
     */
    private boolean isOnClick = true;
    /**
     * True from the first poll tick until closeTimerTask; while true, the device report response
     * skips fetching offline jobs.
     */
    private boolean isTimer = false;
    /**
     * Set when opened from the settings screen: the link is treated as already up and
     * authenticated, and leaving goes to the home screen.
     */
    private boolean isFromLockSet = false;
    /**
     * Forces parseLockInfo to call initBluetooth even when a manager exists; initBluetooth clears
     * it again on the settings-screen path.
     */
    private boolean clickToConnect = false;
    /**
     * True between onResume and onStop; startTimerTask and the connecting dialog only act while it
     * is set.
     */
    private boolean isVisible = false;
    /**
     * Full user list passed to the add-user screens; items holds only the visible first five.
     */
    private ArrayList<HashMap<String, Object>> mList = new ArrayList<>();
    /**
     * True when initBluetooth found the link already connected; cleared once the lock accepts the
     * session key, and front_task skips reconnecting while it is set.
     */
    private boolean isConnect = false;
    /**
     * Read-only mode for employee viewers without role 1; most click actions return early when it
     * is set.
     */
    private boolean isUnsubscribe = false;
    /**
     * Main-looper handler reserved for device reply timeouts; clearing it with
     * removeCallbacksAndMessages(null) cancels every pending DeviceTimeoutTask at once.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable runnable = new DeviceTimeoutTask();
    /**
     * Listens for adapter state changes and the app's own ble_connect broadcast; registered in
     * onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // A missing extra reads as 0, which matches no case and falls to default.
                    bleState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    switch (bleState) {
                        case BluetoothAdapter.STATE_OFF:
                            Log.e("TAG", "STATE_OFF");
                            // Adapter off: stop both the heartbeat and polling so no writes are
                            // queued for a link that cannot exist.
                            stopHeartbeat();
                            closeTimerTask();
                            break;
                        case BluetoothAdapter.STATE_TURNING_ON:
                            Log.e("TAG", "TURNING_ON");
                            break;
                        case BluetoothAdapter.STATE_ON:
                            Log.e("TAG", "STATE_ON");
                            // Adapter back on: reconnect to the current device, then broadcast
                            // ble_connect, which this same receiver handles below by stopping both
                            // timers before the new handshake.
                            if (isVisible) {
                                loadingDialog.setMessage("蓝牙连接中");
                                loadingDialog.show();
                            }
                            mBleManager.connect(BaseActivity.currentDeviceCode.toUpperCase());
                            context.sendBroadcast(new Intent("ble_connect"));
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            Log.e("TAG", "STATE_TURNING_OFF");
                            break;
                        default:
                            break;
                    }
                    break;
                case "ble_connect":
                    // In multi-person replay a lost link cannot resume the job chain, so the
                    // screen returns home instead of waiting for a reconnect.
                    if (multiModeFlag) {
                        ToastUtils.show(LockInformationAC.this, "蓝牙已断开");
                        gotoHome();
                        return;
                    }
                    stopHeartbeat();
                    closeTimerTask();
                    if (isVisible) {
                        loadingDialog.setMessage("蓝牙连接中");
                        loadingDialog.show();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Set when the server answers 500103; polling ticks stop requesting device info and front_task
     * skips reconnecting.
     */
    private boolean failFlag = false;
    /**
     * Set by sendRollbackCmd so the lock's next 0x06 0x04 reply is swallowed rather than confirmed
     * to the server.
     */
    private boolean finishFlag = false;
    /**
     * Set by job type 99 and cleared after the multi-person confirm; while true, failures and
     * disconnects return home and permission results are batched instead of confirmed one by one.
     */
    private boolean multiModeFlag = false;
    /**
     * Multi-person results collected as "random:" and "id:" entries; sendPermissionUpdate strips
     * the trailing colon, so 11:22: is sent as 11:22.
     */
    private StringBuilder randomNumsBuf = new StringBuilder();
    private StringBuilder userIdsBuf = new StringBuilder();
    /**
     * True while the lock reports charging or full; updateViews then leaves the battery tile alone
     * so server data does not overwrite the live state.
     */
    private boolean connectFlag = false;
    /**
     * Hex of template packets read over the secure channel; upgradeFingerprintCloud is only
     * reached when it is exactly 8896 characters long.
     */
    private StringBuilder fingerData = new StringBuilder("");
    /**
     * Lock slots reported as updated by the 0x09 0x04 reply, in ascending order;
     * sendNextFingerPacket reads them one by one through updateIndex.
     */
    private List<Integer> updateIndexes = new ArrayList<>();
    /**
     * Position in the active job list, starting at -1 so the first switchOperate moves to item 0.
     */
    private int curIndex = -1;
    /**
     * Number of template downloads started, shown as the numerator of the progress text.
     */
    private int sendCount = 0;
    /**
     * Decrypted template split into 278-character pieces; 32 of them, 8896 characters in all, are
     * sent per template.
     */
    private List<String> fingerChunks = new ArrayList<>();
    /**
     * Pattern used to turn job begin and end time strings into epoch seconds for the permission
     * frames.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Cursor into updateIndexes; sendNextFingerPacket increments it before each read, so the first
     * read uses index 0.
     */
    int updateIndex = -1;

    /**
     * Prepares the reusable popup views and the adapter receiver; loading the record and
     * connecting start from onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts in the answered state so taps on the user strip work before the first response.
        requestState = 1;
        toolbar.setTitle("");
        // The popup layout is inflated once and reused by showPopup and showBluetoothTip, which
        // only change its text.
        popupView = LayoutInflater.from(this).inflate(R.layout.lock_info_popwindow, null);
        popTextView = (TextView) popupView.findViewById(R.id.pop_lock_info);
        popTextView2 = (TextView) popupView.findViewById(R.id.pop_lock_info2);
        img = (ImageView) popupView.findViewById(R.id.pop_lock_info3);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.addAction("ble_connect");
        registerReceiver(mReceiver, intentFilter);
    }

    /**
     * Reloads the lock record each time the screen comes to the front; the response drives
     * parseLockInfo and, on the first load, the Bluetooth connection.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.v("lock_id", currentDeviceCode + ".." + userId);
        isVisible = true;
        // An employee view loads the record of the tapped user (clickId) with type 1; otherwise
        // the signed-in user with type 0.
        if (isFromEmployee) {
            listFingerprints(clickId, currentDeviceCode, 1);
        } else {
            listFingerprints(userId, currentDeviceCode, 0);
        }
    }

    /**
     * Single click dispatcher for all listed ids; most cases return early in read-only mode
     * (isUnsubscribe) or after a failed load (isOnClick false).
     */
    @OnClick({R.id.back, R.id.lock_information_more, R.id.ll_article, R.id.ll_finger, R.id.single_mode_setting, R.id.toolbar_menu, R.id.multi_mode_setting, R.id.record, R.id.set, R.id.toolbar_exit, R.id.img1, R.id.img2, R.id.img3, R.id.img4, R.id.op_record, R.id.open_lock_tv})
    public void LockInformation(View view) {
        switch (view.getId()) {
            case R.id.img1:
                // Status tiles need the server record before they can show a popup.
                if (deviceEquipmentInfo == null) {
                    return;
                }
                showPopup(1);
                break;
            case R.id.back:
                // Leaving sends the end-of-data frame and disconnects before finishing, so the
                // lock is released by this screen.
                if(mBleManager!=null){
                    sendEndOfData();
                    mBleManager.disconnect();
                }
                if (isFromLockSet) {
                    //从门锁设置进入时，返回主界面
                    Intent intent = new Intent(this, HomeFragmentAC.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                finish();
                break;
            case R.id.img2:
                if (deviceEquipmentInfo == null) {
                    return;
                }
                showPopup(2);
                break;
            case R.id.img3:
                if (deviceEquipmentInfo == null) {
                    return;
                }
                showPopup(3);
                break;
            case R.id.img4:
                if (deviceEquipmentInfo == null) {
                    return;
                }
                showPopup(4);
                break;
            case R.id.open_lock_tv:
                if (isUnsubscribe) {
                    return;
                }
                if (!isOnClick) {
                    return;
                }

                // Opening requires a manager, an open link and an enabled adapter; otherwise a
                // one-button dialog explains that Bluetooth is needed.
                if (mBleManager == null || mBleManager.getConnectionState() == BluetoothProfile.STATE_DISCONNECTED || !mBleManager.isBluetoothEnabled()) {
                    ConfirmDialog4 confirmDialog4 = new ConfirmDialog4(this, "提示", "蓝牙未连接，该操作需要连接蓝牙", false) {
                        @Override
                        public void onConfirm() {
                            super.onConfirm();
                            dismiss();
                        }
                    };
                    confirmDialog4.hideCancelButton();
                    confirmDialog4.show();
                } else {
                    // The server is asked first; the lock command is only written when the server
                    // answers flag true in the requestType 4 branch.
                    remoteLock();
                }
                break;
            case R.id.record:
                if (isUnsubscribe) {
                    return;
                }
                Intent intent = new Intent(this, LockRecordAC.class);
                Bundle bundle = new Bundle();
                bundle.putString("lock_name", lockName);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            // Unlike toolbar_menu, this copies the server's stored values (battery, fingerprint
            // count, firmware) rather than the live ones from the lock.
            case R.id.set://门锁设置
                intent = new Intent(this, LockSetAC.class);
                bundle = new Bundle();
                bundle.putString("lock_name", lockName);
                bundle.putInt("electricity_ratio", deviceEquipmentInfo.getElectricity_ratio());
                bundle.putString("electricity_update_time", deviceEquipmentInfo.getElectricity_update_time());
                bundle.putString("device_model", deviceEquipmentInfo.getModel_name());
                bundle.putString("device_code", deviceEquipmentInfo.getDevice_code());
                bundle.putInt("fingerprint_num", deviceEquipmentInfo.getFingerprint_num());
                bundle.putInt("fingerprint_total_num", deviceEquipmentInfo.getFingerprint_total_num());
                bundle.putString("firmware_version", (deviceEquipmentInfo.getFirmware_version()));
                bundle.putInt("default_status", deviceEquipmentInfo.getDefault_status());
                bundle.putInt("power_saving_mode", deviceEquipmentInfo.getPower_saving_mode());
                bundle.putInt("wait_time", deviceEquipmentInfo.getWait_time());
                bundle.putInt("autoLockout", data.getAutoLockout());
                bundle.putInt("rest_period", deviceEquipmentInfo.getRest_period());
                bundle.putInt("wakup_period", deviceEquipmentInfo.getWakup_period());
                bundle.putInt("wakeup_status", deviceEquipmentInfo.getWakeup_status());
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.single_mode_setting:
                if (isUnsubscribe) {
                    return;
                }
                // Company locks (lockType 1) open the company add-user screen, others the family
                // one; both receive the full user list mList.
                if (lockType == 1) {
                    intent = new Intent(this, UserManagerAddAC.class);
                    bundle = new Bundle();
                    bundle.putString("deviceCode", currentDeviceCode);
                    bundle.putString("lock_name", lockName);
                    bundle.putString("code", code);
                    intent.putExtras(bundle);
                    intent.putExtra("users", mList);
                    startActivity(intent);
                } else {
                    intent = new Intent(this, UserManagerFamilyAddAC.class);
                    bundle = new Bundle();
                    bundle.putString("deviceCode", currentDeviceCode);
                    bundle.putString("lock_name", lockName);
                    bundle.putString("code", code);
                    intent.putExtras(bundle);
                    intent.putExtra("users", mList);
                    startActivity(intent);
                }
                break;
            case R.id.toolbar_exit:
                // In multi-person mode leaving is refused with a notice instead of the confirm
                // dialog.
                if (openMode > 1) {
                    ConfirmDialog3 confirmDialog3 = new ConfirmDialog3(this, "提示", "退出该设备需要管理员重新设置多人开锁的成员") {
                        @Override
                        public void onConfirm() {
                            dismiss();
                        }
                    };
                    confirmDialog3.show();
                    return;
                }
                ConfirmDialog4 confirmDialog4 = new ConfirmDialog4(this, "提示", "是否确定退出该设备?", false) {
                    @Override
                    public void onConfirm() {
                        super.onConfirm();
                        loadingDialog.setMessage("退出设备中");
                        loadingDialog.show();
                        // Polling stops before unbinding so status polls do not interleave with
                        // the fingerprint removal writes that follow the unbind reply.
                        closeTimerTask();
                        // An employee view unbinds the tapped user, otherwise the signed-in user;
                        // the device code comes from BaseActivity.
                        if (isFromEmployee) {
                            removeBind(clickId, clickId, BaseActivity.currentDeviceCode);
                        } else {
                            removeBind(BaseActivity.userId, BaseActivity.userId, BaseActivity.currentDeviceCode);
                        }
                        dismiss();
                    }

                    @Override
                    public void onCancel() {
                        super.cancel();
                    }
                };
                confirmDialog4.show();
                break;
            case R.id.toolbar_menu://门锁更多设置
                if (isUnsubscribe) {
                    return;
                }
                // Settings screen launched with live values from the lock (battery, fingerprint
                // count, version strings, auto-lock flag) plus server settings; the result comes
                // back through onActivityResult.
                intent = new Intent(this, LockSetAC.class);
                bundle = new Bundle();
                bundle.putString("lock_name", lockName);
                bundle.putInt("electricity_ratio", electricity);
                bundle.putString("electricity_update_time", deviceEquipmentInfo.getElectricity_update_time());
                bundle.putString("device_model", deviceEquipmentInfo.getModel_name());
                bundle.putString("device_code", deviceEquipmentInfo.getDevice_code());
                bundle.putInt("fingerprint_num", pins);
                bundle.putInt("fingerprint_total_num", deviceEquipmentInfo.getFingerprint_total_num());
                // Firmware is passed as the two ASCII version strings from the status frame joined
                // by an underscore.
                bundle.putString("firmware_version", version + "_" + version1);
                bundle.putInt("default_status", deviceEquipmentInfo.getDefault_status());
                bundle.putInt("power_saving_mode", deviceEquipmentInfo.getPower_saving_mode());
                bundle.putInt("wait_time", deviceEquipmentInfo.getWait_time());
                bundle.putInt("autoLockout", data.getAutoLockout());
                bundle.putInt("rest_period", deviceEquipmentInfo.getRest_period());
                bundle.putInt("wakup_period", deviceEquipmentInfo.getWakup_period());
                bundle.putInt("wakeup_status", deviceEquipmentInfo.getWakeup_status());
                bundle.putInt("open_mode", openMode);
                bundle.putInt("open", openState);
                bundle.putString("code", code);
                bundle.putInt("version", firmwareUpgradeStatus);
                bundle.putInt("firmwareId", firmwareId);
                bundle.putString("wifiName", wifiName);
                bundle.putString("wifiPwd", wifiPwd);
                bundle.putString("location_id", mLocation);
                bundle.putString("not_lock_over_time", String.valueOf(mark));
                bundle.putInt("master", masterType);
                bundle.putString("company_code", deviceEquipmentInfo.getCompany_code());
                bundle.putInt("auto_close", flag);
                bundle.putInt("upgradeStatus", upgradeStatus);
                bundle.putInt("volume", deviceEquipmentInfo.getVolume());
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
                break;
            case R.id.op_record:
                if (isUnsubscribe) {
                    return;
                }
                // Operation records need a successful record load.
                if (!isOnClick) {
                    return;
                }
                startActivity(new Intent(mContext, OpRecordAC.class));
                break;
            case R.id.lock_information_more:
                if (isUnsubscribe) {
                    return;
                }
                if (!isOnClick) {
                    return;
                }
                intent = new Intent(mContext, UserManagerAC.class);
                bundle = new Bundle();
                bundle.putString("code", code);
                bundle.putString("lock_name", lockName);
                bundle.putInt("lock_type", lockType);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.ll_article:
                if (isUnsubscribe) {
                    return;
                }
                // The article list needs the device code and store permission from the server
                // record.
                if (deviceEquipmentInfo == null) {
                    return;
                }

                intent = new Intent(this, ArticleListAC.class);
                intent.putExtra("deviceCode", deviceEquipmentInfo.getDevice_code());
                intent.putExtra("store", deviceEquipmentInfo.getItem_store_permission());
                intent.putExtra("master", masterType);
                startActivity(intent);
                break;
            case R.id.ll_finger:
                if (isUnsubscribe) {
                    return;
                }
                if (!isOnClick) {
                    return;
                }
                startActivity(new Intent(this, FingerManager.class));
                break;
            case R.id.multi_mode_setting:
                if (isUnsubscribe) {
                    return;
                }
                // Multi-person member picker limited to five members, company or family version
                // chosen by lockType as in the add-user case.
                if (lockType == 1) {
                    intent = new Intent(mContext, SelectMustUserAC.class);
                    bundle = new Bundle();
                    bundle.putString("code", code);
                    bundle.putInt("status", 0);
                    bundle.putInt("max", 5);
                    bundle.putBoolean("has_member", true);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    intent = new Intent(mContext, SelectFamilyUserAC.class);
                    bundle = new Bundle();
                    bundle.putString("code", code);
                    bundle.putInt("status", 0);
                    bundle.putInt("max", 5);
                    bundle.putBoolean("has_member", true);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Takes the new name and location back from the settings screen; the request code is not
     * checked, so any OK result with data applies.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (data != null) {
                if (data.getStringExtra("lock_name") != null) {
                    lockName = data.getStringExtra("lock_name");
                    toolbar_title.setText(lockName);
                }
                // Location is replaced even when the result lacks the extra, which sets it to
                // null.
                mLocation = data.getStringExtra("location_id");
            }
        }
    }

    /**
     * Reads the launch extras into fields, prepares the connecting dialog and registers the
     * receiver for heartbeat and foreground or background broadcasts.
     */
    @Override
    protected void initViews() {
        mContext = this;
        // getExtras must be non-null; the screen reads lock_name, lock_type and code without
        // defaults.
        Bundle bundle = getIntent().getExtras();
        lockName = bundle.getString("lock_name");
        lockType = bundle.getInt("lock_type");
        code = bundle.getString("code");
        mLocation = bundle.getString("location_id");
        firmwareType = bundle.getString("firmware_type");
        isFromLockSet = bundle.getBoolean("isFromLockSet", false);
        isFromEmployee = bundle.getBoolean("isFromEmployee", false);
        role = bundle.getInt("role");
        clickId = bundle.getString("click_id");
        // Coming from settings forces parseLockInfo to run initBluetooth, which then skips the
        // handshake.
        if (isFromLockSet) {
            clickToConnect = true;
        }
        toolbar_title.setText(lockName);
        // Created here so receivers and callbacks can use it before any load completes.
        loadingDialog = new LoadingDialog(this, "蓝牙连接中");
        initList();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("time_task"); //启动周期任务广播接收器
        intentFilter.addAction("front_task");
        intentFilter.addAction("back_task");
        receiver = new ActionReceiver();
        registerReceiver(receiver, intentFilter);
    }

    /**
     * Gets the BleManager singleton, installs connection callbacks and either connects or, when
     * opened from settings, requests device info directly; the reply listeners are installed at
     * the end.
     */
    private void initBluetooth() {
        Log.v("deviceCode", currentDeviceCode);
        mBleManager = BleManager.getInstance(this);
        // An existing link is reused without a new connect; isConnect records this so front_task
        // does not reconnect on top of it.
        if (mBleManager.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
            isConnect = true;
        } else {
            loadingDialog.setMessage("蓝牙连接中");
        }
        mBleManager.setConnectionListener(new ControlListener() {
            @Override
            public void onConnected() {
                // Connection callbacks may arrive off the main thread, so view changes are posted
                // to it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bleStatus = "1";
                        tv_lock_net.setText("蓝牙已连接");
                        img_lock_net.setImageResource(R.drawable.pop_lock_blue);
                        state_bar.setAlpha(1.0f);
                        openLockTv.setAlpha(1.0f);
                        openLockTv.setEnabled(true);
                    }
                });
            }

            @Override
            public void onDisconnected() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bleStatus = "0";
                        tv_lock_net.setText("蓝牙未连接");
                        img_lock_net.setImageResource(R.drawable.iv_bluetooth_black);
                        mBleManager.setAesKey("");
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        state_bar.setAlpha(0.4f);
                        openLockTv.setAlpha(0.5f);
                        openLockTv.setEnabled(false);
                        if (multiModeFlag && !isBack) {
                            ToastUtils.show(LockInformationAC.this, "蓝牙已断开");
                            gotoHome();
                        }
                    }
                });
            }

            @Override
            public void onConnectFailed() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(LockInformationAC.this, "蓝牙连接失败");
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        mBleManager.setAesKey("");
                        stopHeartbeat();
                        closeTimerTask();
                    }
                });
            }

            @Override
            public void onNotificationsReady() {
                closeTimerTask();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.setMessage("验证用户...");
                            }
                        });
                        sendResetCommand();
                    }
                }, 100);
            }
        });
        // From settings the link is assumed live and authenticated, so the handshake is skipped
        // and device info is requested right away.
        if (isFromLockSet) {
            clickToConnect = false;
            bleStatus = "1";
            tv_lock_net.setText("蓝牙已连接");
            img_lock_net.setImageResource(R.drawable.pop_lock_blue);
            requestDeviceInfo();
        } else if (!isConnect) {
            loadingDialog.show();
            mBleManager.connect(currentDeviceCode.toUpperCase());
        }
        // Installs the reply listeners used by the handshake that onNotificationsReady starts.
        setupBluetoothCallbacks();
        // Dim and disable the open button whenever the link or the adapter is down at this point.
        if (mBleManager.getConnectionState() == BluetoothProfile.STATE_DISCONNECTED || !mBleManager.isBluetoothEnabled()) {
            state_bar.setAlpha(0.4f);
            openLockTv.setAlpha(0.5f);
            openLockTv.setEnabled(false);
        }
    }

    /**
     * Replaces the data, secure data, timeout and done listeners on the manager; called again
     * after reloads and after a failed record load, and does nothing without a manager.
     */
    private void setupBluetoothCallbacks() {
        if (mBleManager == null) {
            return;
        }
        Log.v("123", "bluetoothLeDeviceA" + mBleManager.toString());
        mBleManager.setDataListener(new DataListener() {
            @Override
            public void onDataReceived(final byte[] data) {
                // Reply layout: two command bytes, a two-byte big-endian payload length, then the
                // payload; anything shorter than the header is dropped.
                if (data == null || data.length < 4) {
                    return;
                }
                byte[] a = new byte[2];
                a[0] = data[2];
                a[1] = data[3];
                // Length from bytes 2 and 3, e.g. 0x00 0x10 gives hex 0010 and a payload of 16
                // bytes.
                final int length = Integer.parseInt(HexUtils.bytesToHex(a), 16);
                Log.v("length", "" + length);
                // A zero length, or one larger than the bytes received, ends the current step: the
                // dialog closes and nothing is dispatched.
                if (length == 0) {//单条指令返回数据长度为0
                    Log.v("length", "返回数据错误长度为0" + data[0] + data[1]);
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    return;
                }
                if (length > data.length - 4) {
                    Log.v("length", "返回数据长度错误" + length + "," + data.length);
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    return;
                }
                // Payload copied out so the posted runnable works on its own array.
                final byte[] value = new byte[length];
                for (int i = 0; i < length; i++) {
                    value[i] = data[4 + i];
                }
                // Each branch below matches one command pair and either updates views or writes
                // the next command, so the lock's replies drive every multi-step flow.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Handshake step one: a 16-byte reply becomes the 32-character hex tempKey
                        // and is echoed back; any other length fails verification.
                        if (data[0] == 0x01 && data[1] == 0x04) {
                            if (length == 16) {
                                String a = HexUtils.bytesToHex(value);
                                Log.v(TAG, "临时密钥：" + a.length());
                                tempKey = a;
                                sendSecretKey(tempKey);
                            } else {
                                loadingDialog.dismiss();
                                ToastUtils.show(LockInformationAC.this, "验证失败");
                            }
                        }

                        // Handshake step two: 1 means the lock accepted the key, which becomes the
                        // AES key for later traffic, and the chain moves on to time sync.
                        if (data[0] == 0x01 && data[1] == 0x05) {
                            if (value[0] == 0x01) {
                                mBleManager.setAesKey(tempKey);
                                // Cleared here so a later front_task is allowed to reconnect.
                                isConnect = false;
                                loadingDialog.setMessage("同步时间...");
                                syncTime();
                            } else {
                                loadingDialog.dismiss();
                                ToastUtils.show(LockInformationAC.this, "验证失败");
                            }
                        }

                        // Reply to sendReadTemplate(1): success moves on to sendReadTemplate(0).
                        if (data[0] == 0x01 && data[1] == 0x02) {
                            if (value[0] == 0x01) {
                                sendReadTemplate(0);
                            } else {
                                if (loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                ToastUtils.show(LockInformationAC.this, "验证连接失败");
                            }
                        }

                        // Reply to sendReadTemplate(0): success continues with time sync.
                        if (data[0] == 0x01 && data[1] == 0x03) {
                            if (value[0] == 0x01) {
                                syncTime();
                            } else {
                                if (loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                ToastUtils.show(LockInformationAC.this, "验证连接失败");
                            }
                        }

                        // Status frame: payload byte 0 is the charge state, 2 the battery
                        // percentage in decimal, 3 the lock position, 4 the fingerprint count,
                        // 5-12 two ASCII version strings, 15 the auto-lock flag, 17-20 the last
                        // operation time and 22 a gate for showing that time.
                        if (data[0] == 0x02 && data[1] == 0x0A) {
                            electricity = Integer.parseInt(value[2] + "", 10);
                            // 2 shows full and 1 starts the charging animation, anything else
                            // shows the percentage and its icon; connectFlag keeps updateViews
                            // from overwriting the first two states.
                            if (value[0] == 0x02) {
                                img_lock_electricity.setImageResource(R.drawable.c100);
                                tv_lock_electricity.setText("已充满");
                                connectFlag = true;
                                if (animationDrawable != null) {
                                    animationDrawable.stop();
                                    animationDrawable = null;
                                    img_lock_electricity.setBackgroundResource(0);
                                }
                            } else if (value[0] == 0x01) {
                                connectFlag = true;
                                tv_lock_electricity.setText("正在充电");
                                img_lock_electricity.setImageResource(0);
                                img_lock_electricity.setBackgroundResource(R.drawable.incharge_anim);
                                animationDrawable = (AnimationDrawable) img_lock_electricity.getBackground();
                                animationDrawable.start();
                            } else {
                                if (animationDrawable != null) {
                                    animationDrawable.stop();
                                    animationDrawable = null;
                                    img_lock_electricity.setBackgroundResource(0);
                                }
                                connectFlag = false;
                                tv_lock_electricity.setText(electricity + "%");
                                // Icons step in tens: 85 fails >= 90 and matches >= 80, giving
                                // e80; anything below 20 shows e0.
                                if (electricity == 100) {
                                    img_lock_electricity.setImageResource(R.drawable.e100);
                                } else if (electricity >= 90) {
                                    img_lock_electricity.setImageResource(R.drawable.e90);
                                } else if (electricity >= 80) {
                                    img_lock_electricity.setImageResource(R.drawable.e80);
                                } else if (electricity >= 70) {
                                    img_lock_electricity.setImageResource(R.drawable.e70);
                                } else if (electricity >= 60) {
                                    img_lock_electricity.setImageResource(R.drawable.e60);
                                } else if (electricity >= 50) {
                                    img_lock_electricity.setImageResource(R.drawable.e50);
                                } else if (electricity >= 40) {
                                    img_lock_electricity.setImageResource(R.drawable.e40);
                                } else if (electricity >= 30) {
                                    img_lock_electricity.setImageResource(R.drawable.e30);
                                } else if (electricity >= 20) {
                                    img_lock_electricity.setImageResource(R.drawable.e20);
                                } else {
                                    img_lock_electricity.setImageResource(R.drawable.e0);
                                }
                            }

                            // Byte 3 equal to 01 means open; any other value is shown as closed,
                            // and opState and the button text follow.
                            byte[] b = {value[3]};
                            if (HexUtils.bytesToHex(b).equals("01")) {
                                Log.v("result3:", "开锁");
                                Log.v("12302", "已开锁");
                                tv_lock_state.setText("已开锁");
                                deviceEquipment.setImageResource(R.drawable.main_lock_on1);
                                openLockTv.setText("关锁");
                                opState = 1;
                            } else {
                                Log.v("result3:", "关锁");
                                Log.v("12302", "已关锁");
                                tv_lock_state.setText("已关锁");
                                deviceEquipment.setImageResource(R.drawable.main_lock_off1);
                                openLockTv.setText("开锁");
                                opState = 0;
                            }

                            // Fingerprint count read as hex, e.g. 0x0A shows 10/100.
                            byte[] s = {value[4]};
                            pins = Integer.parseInt(HexUtils.bytesToHex(s), 16);
                            tv_lock_fingerprint.setText(pins + "/100");

                            // Bytes 5-8 and 9-12 are cast to characters, forming version and
                            // version1.
                            StringBuilder sb = new StringBuilder("");
                            sb.append((char) value[5]);
                            sb.append((char) value[6]);
                            sb.append((char) value[7]);
                            sb.append((char) value[8]);
                            version = sb.toString();

                            sb.delete(0, sb.length());
                            sb.append((char) value[9]);
                            sb.append((char) value[10]);
                            sb.append((char) value[11]);
                            sb.append((char) value[12]);
                            version1 = sb.toString();

                            flag = value[15];
                            Log.v("autoLock", "" + flag);

                            // Bytes 17-20 hold the time least significant byte first; reversing
                            // gives the hex value, e.g. 78 56 34 12 becomes 12345678.
                            byte[] wys = {value[20], value[19], value[18], value[17]};
                            Log.v("test", HexUtils.bytesToHex(wys));
                            // All ff means the lock has no time; the label then falls back to the
                            // server's operational_time or the current position text.
                            if (!HexUtils.bytesToHex(wys).equals("ffffffff")) {
                                long lastOpTime = Long.parseLong(HexUtils.bytesToHex(wys), 16);
                                byte b2 = value[21];
                                byte b3 = value[22];
                                Log.v("test1", "" + b2 + b3);
                                // The lock's time is shown only when byte 22 is 0; byte 21 is
                                // logged with it.
                                if (b3 == 0) {
                                    if (HexUtils.bytesToHex(b).equals("01")) {
                                        opRecordTitle.setText("上次开锁");
                                        opRecordDate.setText(DateUtils.format(lastOpTime));
                                    } else {
                                        opRecordTitle.setText("上次关锁");
                                        opRecordDate.setText(DateUtils.format(lastOpTime));
                                    }
                                }
                            } else if (TextUtils.isEmpty(deviceEquipmentInfo.getOperational_time())) {
                                opRecordTitle.setText("暂无记录");
                                opRecordDate.setText("");
                            } else if (tv_lock_state.getText().toString().equals("已开锁")) {
                                opRecordTitle.setText("上次开锁");
                            } else {
                                opRecordTitle.setText("上次关锁");
                            }
                            // Every status frame is reported to the server; outside polling, its
                            // response also fetches the offline jobs.
                            reportDeviceData();
                        }

                        // Time sync acknowledged: request device info next.
                        if (data[0] == 0x03 && data[1] == 0x01) {
                            loadingDialog.setMessage("获取设备信息...");
                            requestDeviceInfo();
                        }

                        // Update map: 16 bytes, one bit per lock slot read from the least
                        // significant bit upward, so slot = byte index * 8 + bit; value[1] = 0x05
                        // marks slots 8 and 10.
                        if (data[0] == 0x09 && data[1] == 0x04) {
                            updateIndexes.clear();
                            for (int i = 0; i < 16; i++) {
                                if (value[i] != 0) {
                                    byte[] bits = toBitArray(value[i]);
                                    int last = bits.length - 1;
                                    // toBitArray returns the most significant bit first; this swap
                                    // loop reverses it so bits[k] is bit k.
                                    for (int j = 0; j < last; j++, last--) {
                                        byte mid = bits[j];
                                        bits[j] = bits[last];
                                        bits[last] = mid;
                                    }
                                    for (int k = 0; k < 8; k++) {
                                        if (bits[k] == 1) {
                                            updateIndexes.add(i * 8 + k);
                                        }
                                    }
                                }
                            }
                            // With updated slots and cloud upload enabled, templates are read one
                            // slot at a time after 200 ms; otherwise polling starts after four
                            // seconds.
                            if (updateIndexes.size() > 0) {
                                Log.v(TAG, "有更新:" + updateIndexes.toString());
                                if (upgradeCloudFlag == 1) {
                                    loadingDialog.setMessage("数据同步中...");
                                    if (!loadingDialog.isShowing()) {
                                        loadingDialog.show();
                                    }
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            sendNextFingerPacket();
                                        }
                                    }, 200);
                                } else {
                                    loadingDialog.dismiss();
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            startTimerTask();
                                        }
                                    }, 4000);
                                }
                            } else {
                                loadingDialog.dismiss();
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        startTimerTask();
                                    }
                                }, 4000);
                            }
                        }

                        // Download start acknowledged: arm a five-second device timeout, which the
                        // 0x06 0x06 reply cancels.
                        if (data[0] == 0x06 && data[1] == 0x05) {
                            handler.postDelayed(runnable, 5000);
                        }

                        // The reply clears the timeout; 1 requests the template data after 500 ms,
                        // 0 abandons the read and resumes polling.
                        if (data[0] == 0x06 && data[1] == 0x06) {
                            handler.removeCallbacksAndMessages(null);
                            if (value[0] == 0x01) {
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        writeCommand("060800000000000000000000000000000000000000003469");
                                    }
                                }, 500);
                            }
                            if (value[0] == 0x00) {
                                startTimerTask();
                                ToastUtils.show(LockInformationAC.this, "准备失败");
                                loadingDialog.dismiss();
                            }
                        }

                        // Template read finished: 1 checks the collected hex and uploads it, 0
                        // resumes polling.
                        if (data[0] == 0x06 && data[1] == 0x08) {
                            if (value[0] == 0x01) {
                                Log.v(TAG, "特征值：" + fingerData.toString());
                                // Exactly 8896 hex characters are required before upload; any
                                // other length aborts this slot and resumes polling.
                                if (fingerData.toString().length() != 8896) {
                                    ToastUtils.show(LockInformationAC.this, "数据格式错误");
                                    loadingDialog.dismiss();
                                    startTimerTask();
                                    return;
                                }
                                upgradeFingerprintCloud();
                            }
                            if (value[0] == 0x00) {
                                startTimerTask();
                                ToastUtils.show(LockInformationAC.this, "读取1002失败");
                                loadingDialog.dismiss();
                            }
                        }

                        // Reply to a template download request: FF means no free slot on the lock,
                        // any other value is the slot that receives the current job's template.
                        if (data[0] == 0x06 && data[1] == 0x10) {
                            if (HexUtils.bytesToHex(value).toUpperCase().equals("FF")) {
                                ToastUtils.show(LockInformationAC.this, "准备失败，没有空间存储");
                                if (multiModeFlag) {
                                    gotoHome();
                                    return;
                                }
                                if (loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                startTimerTask();
                            } else {
                                // Progress counts started downloads against the type 2 jobs, e.g.
                                // the second download of three shows 2/3.
                                loadingDialog.setMessage(String.format("下载指纹（%s/%s）...", ++sendCount, deviceCount));
                                loadingDialog.show();
                                currentUserId = Integer.parseInt(HexUtils.bytesToHex(value), 16);
                                // The job's template is decrypted with AesUtils in ECB mode using
                                // the literal key; a null result aborts this job and resumes
                                // polling.
                                String original = AesUtils.decrypt(unSubscribeListBean.getData().getList().get(curIndex).getFinger(),
                                        "YOUR_KEY", "ECB");
                                if (original == null) {
                                    loadingDialog.dismiss();
                                    ToastUtils.show(LockInformationAC.this, "指纹模板数据错误");
                                    startTimerTask();
                                    return;
                                }
                                Log.v("original", original);
                                fingerChunks.clear();
                                // Decrypted hex split into 278-character chunks; 32 of them are
                                // sent over the secure channel, starting with chunk 0 after 130
                                // ms.
                                fingerChunks.addAll(HexUtils.splitByLength(original, 278));
                                fpIds = unSubscribeListBean.getData().getList().get(curIndex).getFingerId();
                                cloudId = unSubscribeListBean.getData().getList().get(curIndex).getFingerprintCloudId();
                                userType = unSubscribeListBean.getData().getList().get(curIndex).getUserType();
                                userDeviceGroup = unSubscribeListBean.getData().getList().get(curIndex).getUserDeviceGroup();
                                randomNum = unSubscribeListBean.getData().getList().get(curIndex).getRandomNum();

                                // User types 4 and 1 are both written as type 1 with no time
                                // window, count 0 and weekly 00; type 2 adds begin, end and weekly
                                // days padded to two hex digits (7 becomes 07); type 3 adds begin,
                                // end and lockNum.
                                if (userType == 4 || userType == 1) {
                                    userType = 1;
                                    beginTime = "";
                                    endTime = "";
                                    lockNum = 0;
                                    weekly = "00";
                                }

                                if (userType == 2) {
                                    beginTime = unSubscribeListBean.getData().getList().get(curIndex).getBeginTime();
                                    endTime = unSubscribeListBean.getData().getList().get(curIndex).getEndTime();
                                    lockNum = 0;
                                    weekly = unSubscribeListBean.getData().getList().get(curIndex).getWeek();
                                    if (weekly.length() == 1) {
                                        weekly = "0" + weekly;
                                    }
                                }

                                if (userType == 3) {
                                    beginTime = unSubscribeListBean.getData().getList().get(curIndex).getBeginTime();
                                    endTime = unSubscribeListBean.getData().getList().get(curIndex).getEndTime();
                                    lockNum = Integer.parseInt(unSubscribeListBean.getData().getList().get(curIndex).getLockNum());
                                    weekly = "00";
                                }
                                // sendIndex restarts at 0 so the secure listener counts this
                                // template's chunks from the start.
                                sendIndex = 0;
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        sendFingerChunk();
                                    }
                                }, 130);
                            }
                        }

                        // The lock stored the chunks: 1 sends the acknowledgement, anything else
                        // abandons the job.
                        if (data[0] == 0x06 && data[1] == 0x12) {
                            if (value[0] == 0x01) {
                                Log.v(TAG, "设备接收完成:");
                                sendFingerprintAck();
                            } else {
                                ToastUtils.show(LockInformationAC.this, "存储下载的模板数据异常");
                                if (multiModeFlag) {
                                    gotoHome();
                                    return;
                                }
                                loadingDialog.dismiss();
                                startTimerTask();
                            }
                        }

                        // Template install result: -2 (0xFE as a signed byte) is acknowledged
                        // again, -1 (0xFF) is a failure, and any other value carries the stored
                        // user in byte 1 and leads to the permission write.
                        if (data[0] == 0x06 && data[1] == 0x13) {
                            if (value[0] == -2) {
                                sendFingerprintAck();
                            } else if (value[0] == -1) {
                                ToastUtils.show(LockInformationAC.this, "指纹数据下载到指纹模组失败");
                                if (multiModeFlag) {
                                    gotoHome();
                                    return;
                                }
                                loadingDialog.dismiss();
                                startTimerTask();
                            } else {
                                byte b1 = value[0];
                                currentUserId = value[1];
                                Log.v(TAG, "下载成功:" + b1 + "," + currentUserId);
                                sendPermissionCommand();
                            }
                        }

                        // Permission write result: the device timeout is cleared, byte 1 is the
                        // status and byte 0 the user number on the lock.
                        if (data[0] == 0x08 && data[1] == 0x01) {
                            handler.removeCallbacksAndMessages(null);
                            if (value[1] == 0x01) {
                                currentUserId = value[0];
                                // Multi-person replay batches the pair and moves on; otherwise
                                // each job is confirmed with the server, using the permission-only
                                // call when the job has no fingerprint id.
                                if (multiModeFlag) {
                                    randomNumsBuf.append(randomNum).append(":");
                                    userIdsBuf.append(currentUserId).append(":");
                                    switchOperate();
                                } else if (fpIds == 0) {
                                    confirmFingerPermission();
                                } else {
                                    confirmOfflineFinger();
                                }
                            }
                            // Failure in multi-person replay goes home; otherwise the dialog
                            // closes and the replay stops at this job.
                            if (value[1] == 0x00) {
                                ToastUtils.show(LockInformationAC.this, "权限设置失败");
                                if (multiModeFlag) {
                                    gotoHome();
                                    return;
                                }
                                loadingDialog.dismiss();
                            }
                        }

                        // Reply to sendNextFingerprint or sendRollbackCmd. After a rollback
                        // finishFlag swallows one reply; otherwise 1 confirms the current job's
                        // randomNum with the server, and failure stops the flow and restarts the
                        // heartbeat.
                        if (data[0] == 0x06 && data[1] == 0x04) {
                            if (finishFlag) {
                                finishFlag = false;
                                return;
                            }
                            if (value[0] == 0x01) {
                                String number;
                                if (isExit) {
                                    // The randomNum comes from the exit list during unbind and
                                    // from the offline list otherwise.
                                    number = "" + exitSubscribeListBean.getData().getList().get(curIndex).getRandomNum();
                                } else {
                                    number = "" + unSubscribeListBean.getData().getList().get(curIndex).getRandomNum();
                                }
                                confirmDataStatusRequest(number);
                            } else {
                                loadingDialog.dismiss();
                                isExit = false;
                                startHeartbeat();
                            }
                        }

                        // Lock command result: 0 shows closed, anything else open; the new
                        // position is saved to the server and polling resumes.
                        if (data[0] == 0x05 && data[1] == 0x0E) {
                            if (value[0] == 0x00) {
                                openLockTv.setText("开锁");
                                opState = 0;
                                tv_lock_state.setText("已关锁");
                                deviceEquipment.setImageResource(R.drawable.main_lock_off1);
                                sendLockTime(opState);
                                opRecordTitle.setText("上次关锁");
                            } else {
                                openLockTv.setText("关锁");
                                opState = 1;
                                tv_lock_state.setText("已开锁");
                                deviceEquipment.setImageResource(R.drawable.main_lock_on1);
                                sendLockTime(opState);
                                opRecordTitle.setText("上次开锁");
                            }
                            startTimerTask();
                        }

                        // data[1] == -1 is byte 0xFF read as signed; success continues the replay,
                        // failure returns home.
                        if (data[0] == 0x06 && data[1] == -1) {
                            if (value[0] == 0x01) {
                                switchOperate();
                            } else {
                                gotoHome();
                            }
                        }

                        // Multi-person mode set: success continues the replay, 0 returns home.
                        if (data[0] == 0x09 && data[1] == 0x01) {
                            if (value[0] == 0x01) {
                                switchOperate();
                            }
                            if (value[0] == 0x00) {
                                ToastUtils.show(LockInformationAC.this, "设置多人开锁失败");
                                loadingDialog.dismiss();
                                gotoHome();
                            }
                        }

                        // Single-person mode set: handled the same way as the multi-person reply.
                        if (data[0] == 0x09 && data[1] == 0x00) {
                            if (value[0] == 0x01) {
                                switchOperate();
                            } else if (value[0] == 0x00) {
                                ToastUtils.show(LockInformationAC.this, "设置单人模式失败");
                                loadingDialog.dismiss();
                                gotoHome();
                            }
                        }
                    }
                });
            }
        });
        // Secure channel listener whose meaning depends on readingData, which sendNextFingerPacket
        // sets and clears.
        mBleManager.setSecureDataListener(new DataListener() {
            @Override
            public void onDataReceived(byte[] data) {
                if (readingData) {
                    Log.v("读取1002数据", data[0] + "," + data[1]);
                    // Only packets starting with 0xEF 0x01 (-17 and 1 as signed bytes) are
                    // appended; any other packet shows a format error and closes the dialog.
                    if (data[0] == -17 && data[1] == 0x01) {
                        fingerData.append(HexUtils.bytesToHex(data));
                    } else {
                        ToastUtils.show(LockInformationAC.this, "数据格式错误");
                        loadingDialog.dismiss();
                    }
                } else {
                    // Writing: each callback acknowledges the chunk just sent and triggers the
                    // next one.
                    Log.v("写入1002数据成功", "");
                    // Trace: sendFingerChunk sends chunk 0, callbacks then send chunks 1 to 31;
                    // the callback at 31 writes the permission frame and moves to 32, after which
                    // further callbacks are ignored.
                    if (sendIndex == 32) {
                        return;
                    }
                    if (sendIndex == 31) {
                        sendPermissionCommand();
                        sendIndex++;
                        return;
                    }
                    sendIndex++;
                    mBleManager.sendCommand(fingerChunks.get(sendIndex));
                }
            }
        });
        // Manager-level timeout; it acts only while the dialog is showing, that is, while an
        // operation is in progress.
        mBleManager.setTimeoutListener(new TimeoutListener() {
            @Override
            public void onTimeout() {
                if (loadingDialog.isShowing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(LockInformationAC.this, "设备无响应");
                            if (multiModeFlag) {
                                gotoHome();
                                return;
                            }
                            loadingDialog.dismiss();
                            startTimerTask();
                        }
                    });
                }
            }
        });
        // When the manager signals done, a still-showing dialog means the operation timed out, so
        // the link is dropped; the controls are dimmed, ble_connect_ok is broadcast and the
        // wake-up hint popup is shown.
        mBleManager.setDoneListener(new DoneListener() {
            @Override
            public void onDone() {
                if (loadingDialog.isShowing()) {
                    ToastUtils.show(LockInformationAC.this, "蓝牙连接超时");
                    mBleManager.disconnect();
                    loadingDialog.dismiss();
                }
                state_bar.setAlpha(0.4f);
                openLockTv.setAlpha(0.5f);
                Intent intent = new Intent("ble_connect_ok");
                sendBroadcast(intent);
                showBluetoothTip();
            }
        });
    }

    /**
     * Saves the current time and new position (1 open, 0 closed) to the server; StatusCallback
     * only closes the dialog or handles the offline code for this type.
     */
    private void sendLockTime(int status) {
        type = 11;
        String url = String.format(NetField.TESTSERVICES, "user/saveLockTime");
        Map<String, String> params = new HashMap<>();
        params.put("deviceCode", currentDeviceCode.toLowerCase());
        if (status == 1) {
            params.put("status", "1");
        } else {
            params.put("status", "0");
        }
        params.put("time", DateUtils.now());
        Log.v("发送:", url + "--" + params.toString());
        OkHttpUtils.post()
                .params(params)
                .addHeader("loginToken", token)
                .url(url)
                .id(100)
                .build()
                .execute(new StatusCallback());
    }

    /**
     * Sends the current chunk and arms a ten-second device timeout, which the permission reply
     * clears; later chunks are sent from the secure listener.
     */
    private void sendFingerChunk() {
        mBleManager.sendCommand(fingerChunks.get(sendIndex));
        handler.postDelayed(runnable, 10000);
    }

    /**
     * Polling stops, then opState chooses the command: closed (0) sends 0x05 0x01, open sends 0x05
     * 0x0C, each with the one userGroup byte.
     */
    private void sendLockCommand() {
        closeTimerTask();
        int[] data = {userGroup};
        writeCommand((opState == 0 ? new CommandFrame(0x05, 0x01, 0x01, data)
                : new CommandFrame(0x05, 0x0C, 0x01, data)).encode());
    }

    /**
     * Writes the phone's time to the lock as four big-endian bytes of Unix seconds.
     */
    private void syncTime() {
        // Assumes the seconds value prints as eight hex digits; 0x12345678 becomes the bytes 0x12,
        // 0x34, 0x56, 0x78.
        String time = Long.toHexString(System.currentTimeMillis() / 1000);
        int[] data = {Integer.parseInt(time.substring(0, 2), 16), Integer.parseInt(time.substring(2, 4), 16),
                Integer.parseInt(time.substring(4, 6), 16), Integer.parseInt(time.substring(6, 8), 16)};
        CommandFrame commandFrame = new CommandFrame(0x03, 0x01, 0x04, data);
        Log.v("CMDUtils", commandFrame.encode());
        // This listener only reports a failed write while the dialog shows; the lock's reply
        // continues the chain in the data listener.
        mBleManager.writeCommand(commandFrame.encode(),
                new StatusListener() {

            @Override
            public void onReady() {
                Log.e(TAG, "write data success");
            }

            @Override
            public void onStatus(int currentStatus) {
                Log.e(TAG, "write data fail" + currentStatus);
                if (loadingDialog.isShowing()) {
                    ToastUtils.show(LockInformationAC.this, "写入数据失败");
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Fixed frame written every 15 seconds by the heartbeat timer, at the end of a replay and on
     * reloads while connected.
     */
    private void sendHeartbeat() {
        writeCommand("010000000000000000000000000000000000000000008BC7");
    }

    /**
     * Builds a 24-byte frame by hand: command 0x01 0x03 with the second half of secretKey for type
     * 0, 0x01 0x02 with the first half otherwise, length 0x10, 16 key bytes, two zero bytes and a
     * checksum.
     */
    private void sendReadTemplate(int type) {
        int[] data = new int[22];
        int index = 4;
        StringBuilder buffer = new StringBuilder("");
        String res;
        if (type == 0) {
            buffer.append("0103" + "0010");
            data[0] = 0x01;
            data[1] = 0x03;
            data[2] = 0x00;
            data[3] = 0x10;
            res = secretKey.substring(32, 64);
        } else {
            buffer.append("0102" + "0010");
            data[0] = 0x01;
            data[1] = 0x02;
            data[2] = 0x00;
            data[3] = 0x10;
            res = secretKey.substring(0, 32);
        }
        // The 32-character half is converted two characters at a time into slots 4 to 19 and
        // copied unchanged into the hex string.
        int length = res.length();
        for (int i = 0; i < length; i = i + 2) {
            data[index] = Integer.parseInt(res.substring(i, i + 2), 16);
            index++;
            buffer.append(res.substring(i, i + 2));
        }
        // Slots 20-21 stay zero in both the array and the string, so the checksum covers the same
        // bytes that are sent before it.
        buffer.append("0000");
        data[20] = 0x00;
        data[21] = 0x00;
        // Checksum as hex, left-padded to four characters: 0xAB becomes 00ab.
        String a = Integer.toHexString(ChecksumUtils.calculate(data));
        if (a.length() == 1) {
            a = "000" + a;
        } else if (a.length() == 2) {
            a = "00" + a;
        } else if (a.length() == 3) {
            a = "0" + a;
        }
        Log.v("Res hex {}", a);
        String se = buffer.toString() + a;
        Log.v("123", se.substring(0, 8));
        writeCommand(se);
    }

    /**
     * Shared write helper; a failed write reports and closes the dialog only when an operation is
     * in progress.
     */
    private void writeCommand(String se) {
        mBleManager.writeCommand(se,
                new StatusListener() {

            @Override
            public void onReady() {
                Log.e(TAG, "write data success");
            }

            @Override
            public void onStatus(int currentStatus) {
                if (loadingDialog.isShowing()) {
                    ToastUtils.show(LockInformationAC.this, "写入数据失败");
                    loadingDialog.dismiss();
                }
                Log.e(TAG, "write data fail" + currentStatus);
            }
        });
    }

    /**
     * Fixed frame sent after time sync and by each polling tick.
     */
    private void requestDeviceInfo() {
        writeCommand("020A00000000000000000000000000000000000000005278");
    }

    /**
     * Fixed frame written when the offline replay ends or finds no jobs.
     */
    private void queryDeviceStatus() {
        writeCommand("0904000000000000000000000000000000000000000047E5");
    }

    /**
     * Fixed frame written before each deliberate disconnect; a failed write only closes the
     * dialog.
     */
    private void sendEndOfData() {
        mBleManager.writeCommand("01FF000000000000000000000000000000000000000090C7",
                new StatusListener() {

                    @Override
                    public void onReady() {
                        Log.e(TAG, "write data success");
                    }

                    @Override
                    public void onStatus(int currentStatus) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        Log.e(TAG, "write data fail" + currentStatus);
                    }
                });
    }

    /**
     * Handshake start: clears the AES key, then sends command 0x01 0x04 with length 0x20, the 32
     * secret bytes and a checksum.
     */
    private void sendResetCommand() {
        // The session key is cleared first so the handshake starts from no key.
        mBleManager.setAesKey("");
        // 38 slots: 4 header bytes, 32 secret bytes and 2 zero bytes, all covered by the checksum.
        int[] data = new int[38];
        int index = 0;
        StringBuilder buffer = new StringBuilder("");
        buffer.append("0104" + "0020");
        data[0] = 0x01;
        data[1] = 0x04;
        data[2] = 0x00;
        data[3] = 0x20;
        index = 4;
        int length = secretKey.length();
        for (int i = 0; i < length; i = i + 2) {
            data[index] = Integer.parseInt(secretKey.substring(i, i + 2), 16);
            index++;
            buffer.append(secretKey.substring(i, i + 2));
        }
        buffer.append("0000");
        data[36] = 0x00;
        data[37] = 0x00;
        // Checksum padded to four hex characters, e.g. 0x5 becomes 0005.
        String a = Integer.toHexString(ChecksumUtils.calculate(data));
        if (a.length() == 1) {
            a = "000" + a;
        } else if (a.length() == 2) {
            a = "00" + a;
        } else if (a.length() == 3) {
            a = "0" + a;
        }
        Log.v("Res hex {}", a);
        String se = buffer.toString() + a;
        Log.v("123", se.substring(0, 8));
        writeCommand(se);
    }

    /**
     * Handshake step two: command 0x01 0x05, length 0x10 and the 16 bytes of the lock's temporary
     * key, with the same two zero bytes and padded checksum as the other hand-built frames.
     */
    private void sendSecretKey(String seckret) {
        int[] data = new int[22];
        int index = 0;
        StringBuilder buffer = new StringBuilder("");
        buffer.append("0105" + "0010");
        data[0] = 0x01;
        data[1] = 0x05;
        data[2] = 0x00;
        data[3] = 0x10;
        index = 4;
        int length = seckret.length();
        for (int i = 0; i < length; i = i + 2) {
            data[index] = Integer.parseInt(seckret.substring(i, i + 2), 16);
            index++;
        }
        data[20] = 0x00;
        data[21] = 0x00;
        // The whole key string is appended after the loop; the loop itself only fills the checksum
        // array.
        buffer.append(seckret);
        buffer.append("0000");
        String a = Integer.toHexString(ChecksumUtils.calculate(data));
        if (a.length() == 1) {
            a = "000" + a;
        } else if (a.length() == 2) {
            a = "00" + a;
        } else if (a.length() == 3) {
            a = "0" + a;
        }
        Log.v("Res hex {}", a);
        String se = buffer.toString() + a;
        Log.v("123", se.substring(0, 8));
        writeCommand(se);
    }

    /**
     * Creates the strip list; updateViews clears and refills it on every load.
     */
    public void initList() {
        items = new ArrayList<>();
    }

    /**
     * Loads the user and device record (requestType 1); companyId is sent as deviceCode,
     * lowercased.
     */
    public void listFingerprints(String userId, String companyId, int entrance) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("deviceCode", companyId.toLowerCase());
        params.put("type", String.valueOf(entrance));
        String url = String.format(NetField.TESTSERVICES, "user/listDeviceEquipmentGrantor?");
        requestType = 1;
        OkHttpUtils.post()
                .params(params)
                .addHeader("loginToken", token)
                .url(url)
                .id(100)
                .build()
                .execute(new LockRequestCallback());
        Log.v("发送:", url + "--" + params.toString());
    }

    /**
     * Reports the latest status frame: position as 2 open or 1 closed, the connection flag,
     * fingerprint count, joined version, auto-lock flag and battery; signal strength is the
     * constant 50.
     */
    private void reportDeviceData() {
        type = 10;
        String url = String.format(NetField.TESTSERVICES, "user/deviceDataReport");
        Map<String, String> params = new HashMap<>();
        params.put("deviceId", currentDeviceCode.toLowerCase());
        if (opState == 1) {
            params.put("openStatus", "2");
        } else {
            params.put("openStatus", "1");
        }
        params.put("wakeupStatus", bleStatus);
        params.put("fingerprintNum", String.valueOf(pins));
        params.put("firmwareVersion", version + "_" + version1);
        params.put("autoCloseLockStatus", String.valueOf(flag));
        params.put("electricityRatio", String.valueOf(electricity));
        params.put("networkSignalStrength", "50");
        Log.v("发送:", url + "--" + params.toString());
        OkHttpUtils.post()
                .params(params)
                .addHeader("loginToken", token)
                .url(url)
                .id(100)
                .build()
                .execute(new StatusCallback());
    }

    /**
     * Unbinds a user from the lock (requestType 3); the reply lists the fingerprints to remove and
     * starts the exit walk.
     */
    public void removeBind(String userId, String deviceCode, String companyId) {
        requestType = 3;
        int openStatus = getBleState();
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("deviceCode", companyId.toLowerCase());
        params.put("status", String.valueOf(openStatus));
        String url = String.format(NetField.TESTSERVICES, "user/removeDeviceEquipmentBind");
        OkHttpUtils.post()
                .params(params)
                .addHeader("loginToken", token)
                .url(url)
                .id(100)
                .build()
                .execute(new LockRequestCallback());
        Log.v("发送:", url + "--" + params.toString());
    }

    private void remoteLock() {
        requestType = 4;
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("deviceCode", currentDeviceCode.toLowerCase());
        String url = String.format(NetField.TESTSERVICES, "user/remoteLock");
        OkHttpUtils.post()
                .params(params)
                .addHeader("loginToken", token)
                .url(url)
                .id(100)
                .build()
                .execute(new LockRequestCallback());
        Log.v("发送:", url + "--" + params.toString());
    }

    /**
     * 1 when the manager reports connected, 0 for any other state; sent as the status of an
     * unbind.
     */
    private int getBleState() {
        int openStatus;
        if (mBleManager.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
            openStatus = 1;
        } else {
            openStatus = 0;
        }
        return openStatus;
    }

    /**
     * Parses the lock record into LockData, grantor, deviceEquipmentInfo and the admin, updates
     * the views, and on the first run starts Bluetooth. Keys read directly are required and those
     * behind has() optional; a missing required key throws, and the catch only closes the dialog.
     */
    public void parseLockInfo(String json) {

        // New holders on every call, so nothing from the previous load survives; userIdList and
        // imgList collect ids and avatars from both grant lists.
        lockRoot = new LockRoot();

        data = new LockData();

        userIdList = new ArrayList();

        imgList = new ArrayList();

        try {
            JSONObject rootJson = new JSONObject(json);
            lockRoot.setMessage(rootJson.getString("message"));
            lockRoot.setRetCode(rootJson.getInt("retCode"));

            // Only code 200 is parsed; any other code shows the server message.
            if (lockRoot.getRetCode() == 200) {
                JSONObject dataJson = rootJson.getJSONObject("data");
                JSONArray userArray = dataJson.getJSONArray("notExpired");
                ArrayList<LockNotExpired> usersInfo = new ArrayList<>();
                for (int i = 0; i < userArray.length(); i++) {
                    users2 = new LockNotExpired();
                    JSONObject deviceEquipmentGrantorJson = userArray.getJSONObject(i);
                    users2.setWith_grants(deviceEquipmentGrantorJson.getInt("with_grants"));
                    users2.setUser_type(deviceEquipmentGrantorJson.getInt("user_type"));
                    users2.setUser_id(deviceEquipmentGrantorJson.getString("user_id"));
                    if (deviceEquipmentGrantorJson.has("user_name")) {
                        users2.setUser_name(deviceEquipmentGrantorJson.getString("user_name"));
                    }
                    users2.setEnd_time(deviceEquipmentGrantorJson.getString("end_time"));
                    users2.setBegin_time(deviceEquipmentGrantorJson.getString("begin_time"));
                    users2.setWeekly_setup(deviceEquipmentGrantorJson.getInt("weekly_setup"));
                    users2.setUser_head_img(deviceEquipmentGrantorJson.getString("user_head_img"));
                    users2.setMobile_phone(deviceEquipmentGrantorJson.getString("mobile_phone"));
                    if (deviceEquipmentGrantorJson.has("assigner_name")) {
                        users2.setAssigner_name(deviceEquipmentGrantorJson.getString("assigner_name"));
                    }
                    if (deviceEquipmentGrantorJson.has("lock_num")) {
                        users2.setLockNum(deviceEquipmentGrantorJson.getInt("lock_num"));
                    }
                    // Display name: a non-empty department_true_name wins over true_name; without
                    // that key, user_name and true_name are both required. The same rule repeats
                    // for the grantor, expired users and the admin.
                    if (deviceEquipmentGrantorJson.has("department_true_name")) {
                        if (!TextUtils.isEmpty(deviceEquipmentGrantorJson.getString("department_true_name"))) {
                            users2.setTrue_name(deviceEquipmentGrantorJson.getString("department_true_name"));
                        } else {
                            users2.setTrue_name(deviceEquipmentGrantorJson.getString("true_name"));
                        }
                    } else {
                        users2.setUser_name(deviceEquipmentGrantorJson.getString("user_name"));
                        users2.setTrue_name(deviceEquipmentGrantorJson.getString("true_name"));
                    }
                    if (deviceEquipmentGrantorJson.has("unlock_required")) {
                        users2.setUnlock_required(deviceEquipmentGrantorJson.getInt("unlock_required"));
                    }
                    if (deviceEquipmentGrantorJson.has("department_name")) {
                        users2.setDepartment_name(deviceEquipmentGrantorJson.getString("department_name"));
                    }
                    if (deviceEquipmentGrantorJson.has("department_id")) {
                        users2.setDepartment_id(deviceEquipmentGrantorJson.getString("department_id"));
                    }
                    if (deviceEquipmentGrantorJson.has("family_code")) {
                        users2.setFamily_code(deviceEquipmentGrantorJson.getString("family_code"));
                    }
                    usersInfo.add(users2);
                    userIdList.add(users2.getUser_id());
                    imgList.add(users2.getUser_head_img());
                }
                data.setNotExpired(usersInfo);
                data.setAmount(dataJson.getInt("amount"));
                // The viewer's own grant; its user_id and true_name are required, the other fields
                // optional.
                JSONObject deviceEquipmentGrantorJson = dataJson.getJSONObject("deviceEquipmentGrantor");
                grantor = new LockDeviceEquipmentGrantor();
                grantor.setUser_id(deviceEquipmentGrantorJson.getString("user_id"));
                grantor.setTrue_name(deviceEquipmentGrantorJson.getString("true_name"));
                if (deviceEquipmentGrantorJson.has("user_head_img")) {
                    grantor.setUser_head_img(deviceEquipmentGrantorJson.getString("user_head_img"));
                }
                if (deviceEquipmentGrantorJson.has("department_true_name")) {
                    if (!TextUtils.isEmpty(deviceEquipmentGrantorJson.getString("department_true_name"))) {
                        grantor.setTrue_name(deviceEquipmentGrantorJson.getString("department_true_name"));
                    } else {
                        grantor.setTrue_name(deviceEquipmentGrantorJson.getString("true_name"));
                    }
                } else {
                    grantor.setUser_name(deviceEquipmentGrantorJson.getString("user_name"));
                    grantor.setTrue_name(deviceEquipmentGrantorJson.getString("true_name"));
                }
                if (deviceEquipmentGrantorJson.has("unlock_required")) {
                    grantor.setUnlock_required(deviceEquipmentGrantorJson.getInt("unlock_required"));
                }
                if (deviceEquipmentGrantorJson.has("department_name")) {
                    grantor.setDepartment_name(deviceEquipmentGrantorJson.getString("department_name"));
                }
                if (deviceEquipmentGrantorJson.has("department_id")) {
                    grantor.setDepartment_id(deviceEquipmentGrantorJson.getString("department_id"));
                }
                if (deviceEquipmentGrantorJson.has("family_code")) {
                    grantor.setFamily_code(deviceEquipmentGrantorJson.getString("family_code"));
                }
                if (deviceEquipmentGrantorJson.has("user_type")) {
                    grantor.setUser_type(deviceEquipmentGrantorJson.getInt("user_type"));
                }
                if (deviceEquipmentGrantorJson.has("weekly_setup")) {
                    grantor.setWeekly_setup(deviceEquipmentGrantorJson.getInt("weekly_setup"));
                }
                if (deviceEquipmentGrantorJson.has("begin_time")) {
                    grantor.setBegin_time(deviceEquipmentGrantorJson.getString("begin_time"));
                }
                if (deviceEquipmentGrantorJson.has("end_time")) {
                    grantor.setEnd_time(deviceEquipmentGrantorJson.getString("end_time"));
                }
                if (deviceEquipmentGrantorJson.has("lock_num")) {
                    grantor.setLock_num(deviceEquipmentGrantorJson.getInt("lock_num"));
                }
                // Expired users require more keys than current ones, including user_name,
                // assigner_name and lock_num.
                JSONArray deviceEquipmentGrantorsArray = dataJson.getJSONArray("expired");
                ArrayList<LockExpired> deviceEquipmentGrantorsInfo = new ArrayList<>();
                for (int i = 0; i < deviceEquipmentGrantorsArray.length(); i++) {
                    users = new LockExpired();
                    JSONObject deviceEquipmentGrantorJson2 = deviceEquipmentGrantorsArray.getJSONObject(i);
                    users.setWith_grants(deviceEquipmentGrantorJson2.getInt("with_grants"));
                    users.setUser_type(deviceEquipmentGrantorJson2.getInt("user_type"));
                    users.setUser_id(deviceEquipmentGrantorJson2.getString("user_id"));
                    users.setUser_name(deviceEquipmentGrantorJson2.getString("user_name"));
                    users.setEnd_time(deviceEquipmentGrantorJson2.getString("end_time"));
                    users.setBegin_time(deviceEquipmentGrantorJson2.getString("begin_time"));
                    users.setWeekly_setup(deviceEquipmentGrantorJson2.getInt("weekly_setup"));
                    users.setUser_head_img(deviceEquipmentGrantorJson2.getString("user_head_img"));
                    users.setMobile_phone(deviceEquipmentGrantorJson2.getString("mobile_phone"));
                    users.setAssigner_name(deviceEquipmentGrantorJson2.getString("assigner_name"));
                    users.setLockNum(deviceEquipmentGrantorJson2.getInt("lock_num"));
                    if (deviceEquipmentGrantorJson2.has("department_true_name")) {
                        if (!TextUtils.isEmpty(deviceEquipmentGrantorJson2.getString("department_true_name"))) {
                            users.setTrue_name(deviceEquipmentGrantorJson2.getString("department_true_name"));
                        } else {
                            users.setTrue_name(deviceEquipmentGrantorJson2.getString("true_name"));
                        }
                    } else {
                        users.setUser_name(deviceEquipmentGrantorJson2.getString("user_name"));
                        users.setTrue_name(deviceEquipmentGrantorJson2.getString("true_name"));
                    }
                    if (deviceEquipmentGrantorJson2.has("unlock_required")) {
                        users.setUnlock_required(deviceEquipmentGrantorJson2.getInt("unlock_required"));
                    }
                    if (deviceEquipmentGrantorJson2.has("department_name")) {
                        users.setDepartment_name(deviceEquipmentGrantorJson2.getString("department_name"));
                    }
                    if (deviceEquipmentGrantorJson2.has("department_id")) {
                        users.setDepartment_id(deviceEquipmentGrantorJson2.getString("department_id"));
                    }
                    if (deviceEquipmentGrantorJson2.has("family_code")) {
                        users.setFamily_code(deviceEquipmentGrantorJson2.getString("family_code"));
                    }
                    deviceEquipmentGrantorsInfo.add(users);
                    userIdList.add(users.getUser_id());
                    imgList.add(users.getUser_head_img());
                }
                data.setExpired(deviceEquipmentGrantorsInfo);
                JSONObject deviceEquipmentJson = dataJson.getJSONObject("deviceEquipment");
                deviceEquipmentInfo = new LockDeviceEquipment();
                if (deviceEquipmentJson.has("auto_close_lock_status")) {
                    deviceEquipmentInfo.setAuto_close_lock_status(deviceEquipmentJson.getInt("auto_close_lock_status"));
                }
                deviceEquipmentInfo.setWakeup_status(deviceEquipmentJson.getInt("wakeup_status"));
                deviceEquipmentInfo.setDevice_model(deviceEquipmentJson.getString("device_model"));
                deviceEquipmentInfo.setRest_period(deviceEquipmentJson.getInt("rest_period"));
                deviceEquipmentInfo.setPower_saving_mode(deviceEquipmentJson.getInt("power_saving_mode"));
                if (deviceEquipmentJson.has("rest_time")) {
                    deviceEquipmentInfo.setRest_time(deviceEquipmentJson.getString("rest_time"));
                } else {
                    deviceEquipmentInfo.setRest_time("");
                }
                deviceEquipmentInfo.setDefault_status(deviceEquipmentJson.getInt("default_status"));
                deviceEquipmentInfo.setFingerprint_num(deviceEquipmentJson.getInt("fingerprint_num"));
                deviceEquipmentInfo.setReg_type(deviceEquipmentJson.getInt("reg_type"));
                // The registration type is also copied into the shared lockRegType.
                lockRegType = deviceEquipmentInfo.getReg_type();
                if (deviceEquipmentJson.has("firmware_version_detail")) {
                    deviceEquipmentInfo.setFirmware_version_detail(deviceEquipmentJson.getString("firmware_version_detail"));
                } else {
                    deviceEquipmentInfo.setFirmware_version_detail("");
                }
                deviceEquipmentInfo.setType(deviceEquipmentJson.getInt("type"));
                deviceEquipmentInfo.setOpen_status(deviceEquipmentJson.getInt("open_status"));
                deviceEquipmentInfo.setWakup_period(deviceEquipmentJson.getInt("wakup_period"));
                if (deviceEquipmentJson.has("network_signal_strength")) {
                    deviceEquipmentInfo.setNetwork_signal_strength(deviceEquipmentJson.getInt("network_signal_strength"));
                }
                if (deviceEquipmentJson.has("wakeup_time")) {
                    deviceEquipmentInfo.setWakeup_time(deviceEquipmentJson.getString("wakeup_time"));
                } else {
                    deviceEquipmentInfo.setWakeup_time("");
                }
                deviceEquipmentInfo.setDevice_name(deviceEquipmentJson.getString("device_name"));
                deviceEquipmentInfo.setElectricity_ratio(deviceEquipmentJson.getInt("electricity_ratio"));
                deviceEquipmentInfo.setDefault_owner(deviceEquipmentJson.getString("default_owner"));
                deviceEquipmentInfo.setDevice_code(deviceEquipmentJson.getString("device_code"));
                deviceEquipmentInfo.setFingerprint_total_num(deviceEquipmentJson.getInt("fingerprint_total_num"));
                if (deviceEquipmentJson.has("reg_time")) {
                    deviceEquipmentInfo.setReg_time(deviceEquipmentJson.getString("reg_time"));
                } else {
                    deviceEquipmentInfo.setReg_time("");
                }
                deviceEquipmentInfo.setLogo(deviceEquipmentJson.getString("logo"));
                deviceEquipmentInfo.setId(deviceEquipmentJson.getInt("id"));
                deviceEquipmentInfo.setElectricity_update_time(deviceEquipmentJson.getString("electricity_update_time"));
                deviceEquipmentInfo.setFingerprint_module(deviceEquipmentJson.getString("fingerprint_module"));
                deviceEquipmentInfo.setIssued_time(deviceEquipmentJson.getString("issued_time"));
                deviceEquipmentInfo.setIssued_in(deviceEquipmentJson.getInt("issued_in"));
                deviceEquipmentInfo.setCompany_code(deviceEquipmentJson.getString("company_code"));
                deviceEquipmentInfo.setFirmware_type(deviceEquipmentJson.getString("firmware_type"));
                deviceEquipmentInfo.setSecret(deviceEquipmentJson.getString("secret"));
                deviceEquipmentInfo.setModel_name(deviceEquipmentJson.getString("model_name"));
                deviceEquipmentInfo.setVolume(deviceEquipmentJson.getInt("volume"));
                if (deviceEquipmentJson.has("operational_time")) {
                    deviceEquipmentInfo.setOperational_time(deviceEquipmentJson.getString("operational_time"));
                }
                if (deviceEquipmentJson.has("lock_status")) {
                    deviceEquipmentInfo.setLock_status(deviceEquipmentJson.getInt("lock_status") + "");
                }
                // Company code shared through currentCompanyCode.
                currentCompanyCode = deviceEquipmentInfo.getCompany_code();
                // open_mode and open are required keys even though they are not stored on
                // deviceEquipmentInfo.
                openMode = deviceEquipmentJson.getInt("open_mode");
                openState = deviceEquipmentJson.getInt("open");
                if(deviceEquipmentJson.has("wait_time")){
                    deviceEquipmentInfo.setWait_time(deviceEquipmentJson.getInt("wait_time"));
                }
                deviceEquipmentInfo.setFirmware_upgrade_status(deviceEquipmentJson.getInt("firmware_upgrade_status"));
                if(deviceEquipmentJson.has("not_lock_over_time")){
                    deviceEquipmentInfo.setNot_lock_over_time(deviceEquipmentJson.getInt("not_lock_over_time"));
                }
                if(deviceEquipmentJson.has("item_store_permission")){
                    deviceEquipmentInfo.setItem_store_permission(deviceEquipmentJson.getInt("item_store_permission"));
                }
                // Settings cached in fields and statics so the settings screen and later frames
                // can use them without the record.
                firmwareUpgradeStatus = deviceEquipmentInfo.getFirmware_upgrade_status();
                toolbar_title.setText(deviceEquipmentInfo.getDevice_name());
                wakeupStatus = deviceEquipmentInfo.getWakeup_status();
                powerSavingMode = deviceEquipmentInfo.getPower_saving_mode();
                restPeriod = deviceEquipmentInfo.getRest_period();
                wakupPeriod = deviceEquipmentInfo.getWakup_period();
                mark = deviceEquipmentInfo.getNot_lock_over_time();
                firmwareType = deviceEquipmentInfo.getFirmware_type();
                // The handshake reads this secret, so a reload carrying a new secret affects the
                // next connection.
                secretKey = deviceEquipmentInfo.getSecret();
                deviceModel = deviceEquipmentInfo.getModel_name();
                data.setMaster(dataJson.getInt("master"));
                firmwareId = dataJson.getInt("firmwareId");
                wifiName = dataJson.getString("wifiName");
                wifiPwd = dataJson.getString("wifiPwd");
                allowConnection = dataJson.getInt("allowConnection");
                if(dataJson.has("userGroup")){
                    userGroup = dataJson.getInt("userGroup");
                }
                data.setAutoLockout(dataJson.getInt("autoLockout"));
                // upgradeCloudFpFlag is required; a record without it fails the whole parse.
                upgradeCloudFlag = dataJson.getInt("upgradeCloudFpFlag");
                // masterType is 1, 2 or 3; updateViews labels the viewer's row main administrator,
                // administrator or member by these values.
                masterType = 0;
                masterType = data.getMaster();
                // Employee view: role 1 gets the settings menu, any other role becomes read-only
                // with only the exit button. Otherwise masters 1 and 2 get the menu and members
                // get the exit button.
                if(isFromEmployee){
                    if (role == 1) {
                        toolbar_menu.setVisibility(View.VISIBLE);
                    }else{
                        isUnsubscribe = true;
                        toolbar_menu.setVisibility(View.GONE);
                        toolbar_exit.setVisibility(View.VISIBLE);
                    }
                }else{
                    if (masterType == 1 || masterType == 2) {
                        toolbar_menu.setVisibility(View.VISIBLE);
                    }else{
                        toolbar_menu.setVisibility(View.GONE);
                        toolbar_exit.setVisibility(View.VISIBLE);
                    }
                }
                // The main administrator is loaded for administrators, and for members in
                // multi-person mode; nothing is loaded when the record's admin is null.
                if (masterType == 2 || (masterType == 3 && openMode > 1)) {
                    if (!dataJson.isNull("deviceEquipmentAdmin")) {
                        JSONObject deviceEquipment_json = dataJson.getJSONObject("deviceEquipmentAdmin");
                        deviceEquipmentAdmin = new DeviceEquipmentAdmin();
                        deviceEquipmentAdmin.setUser_id(deviceEquipment_json.getString("user_id"));
                        deviceEquipmentAdmin.setMobile_phone(deviceEquipment_json.getString("mobile_phone"));
                        deviceEquipmentAdmin.setUser_head_img(deviceEquipment_json.getString("user_head_img"));
                        if (deviceEquipment_json.has("department_true_name")) {
                            if (!TextUtils.isEmpty(deviceEquipment_json.getString("department_true_name"))) {
                                deviceEquipmentAdmin.setTrue_name(deviceEquipment_json.getString("department_true_name"));
                            } else {
                                deviceEquipmentAdmin.setTrue_name(deviceEquipment_json.getString("true_name"));
                            }
                        } else {
                            deviceEquipmentAdmin.setUser_name(deviceEquipment_json.getString("user_name"));
                            deviceEquipmentAdmin.setTrue_name(deviceEquipment_json.getString("true_name"));
                        }
                        if (deviceEquipment_json.has("unlock_required")) {
                            deviceEquipmentAdmin.setUnlock_required(deviceEquipment_json.getInt("unlock_required"));
                        }
                        if (deviceEquipment_json.has("department_name")) {
                            deviceEquipmentAdmin.setDepartment_name(deviceEquipment_json.getString("department_name"));
                        }
                        if (deviceEquipment_json.has("user_type")) {
                            deviceEquipmentAdmin.setUser_type(deviceEquipment_json.getInt("user_type"));
                        }
                        if (deviceEquipment_json.has("weekly_setup")) {
                            deviceEquipmentAdmin.setWeekly_setup(deviceEquipment_json.getInt("weekly_setup"));
                        }
                        if (deviceEquipment_json.has("begin_time")) {
                            deviceEquipmentAdmin.setBegin_time(deviceEquipment_json.getString("begin_time"));
                        }
                        if (deviceEquipment_json.has("end_time")) {
                            deviceEquipmentAdmin.setEnd_time(deviceEquipment_json.getString("end_time"));
                        }
                        if (deviceEquipment_json.has("lock_num")) {
                            deviceEquipmentAdmin.setLock_num(deviceEquipment_json.getInt("lock_num"));
                        }
                    }
                }
                Log.v("用户", imgList + "..." + firmwareUpgradeStatus+"..."+firmwareId);
                updateViews();
                // Later reloads reattach the reply listeners, and if still connected send a
                // heartbeat, start polling and stop the heartbeat timer.
                if (!isFirst) {
                    setupBluetoothCallbacks();
                    if(mBleManager.getConnectionState() == BluetoothProfile.STATE_CONNECTED){
                        sendHeartbeat();
                        startTimerTask();
                        stopHeartbeat();
                    }
                }
                isFirst = false;
                // First load or a settings-screen entry connects; the calling thread is blocked
                // for 500 ms before initBluetooth.
                if(mBleManager == null || clickToConnect){
                    Thread.sleep(500);
                    initBluetooth();
                }
            } else {
                Toast.makeText(this, lockRoot.getMessage(), Toast.LENGTH_SHORT).show();
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
            loadingDialog.dismiss();
        }
    }

    /**
     * Fetches pending offline jobs for this device; UserInfoCallback parses them and starts the
     * replay.
     */
    private void findDataByDeviceCode() {
        String url = String.format(NetField.TESTSERVICES, "user/findDataByDeviceCode");
        Map<String, String> params = new HashMap<>();
        params.put("deviceCode", currentDeviceCode.toLowerCase());
        params.put("userId", userId);
        Log.v("发送:", url + "--" + params.toString());
        OkHttpUtils.post()
                .params(params)
                .addHeader("loginToken", token)
                .url(url)
                .id(100)
                .build()
                .execute(new UserInfoCallback());
    }

    /**
     * Fills the status tiles, visibility rules and user strip from the last parsed record. The
     * strip lists the viewer first, then current grants, then expired ones, with the main
     * administrator put in front when loaded.
     */
    public void updateViews() {

        Log.v("用户id",""+userIdList);

        // Without a stored operation time the record row shows no history; otherwise lock_status 1
        // means last opened.
        if (TextUtils.isEmpty(deviceEquipmentInfo.getOperational_time())) {
            opRecordTitle.setText("暂无记录");
            opRecordDate.setText("");
        } else {
            if (deviceEquipmentInfo.getLock_status().equals("1")) {
                opRecordTitle.setText("上次开锁");
            } else {
                opRecordTitle.setText("上次关锁");
            }
            opRecordDate.setText(DateUtils.formatDateTime(deviceEquipmentInfo.getOperational_time()));
        }
        // The model picks the lock picture: Y03B and Y02B have their own images, every other model
        // the third.
        if (deviceModel.equals("Y03B")) {
            lock.setImageResource(R.drawable.img_new_lock2);
        } else if (deviceModel.equals("Y02B")) {
            lock.setImageResource(R.drawable.img_new_lock3);
        } else {
            lock.setImageResource(R.drawable.img_new_lock4);
        }

        // open_status 2 is open and 1 closed; other values leave the previous state shown.
        if (deviceEquipmentInfo.getOpen_status() == 2) {
            tv_lock_state.setText("已开锁");
            deviceEquipment.setImageResource(R.drawable.main_lock_on1);
            opState = 1;
        } else if (deviceEquipmentInfo.getOpen_status() == 1) {
            tv_lock_state.setText("已关锁");
            deviceEquipment.setImageResource(R.drawable.main_lock_off1);
            opState = 0;
        }

        Log.v("电量",""+deviceEquipmentInfo.getElectricity_ratio());

        // Server battery is used only when the lock has not reported charging or full.
        if (!connectFlag) {
            if (deviceEquipmentInfo.getElectricity_ratio() == 100) {
                img_lock_electricity.setImageResource(R.drawable.e100);
            } else if (deviceEquipmentInfo.getElectricity_ratio() >= 90) {
                img_lock_electricity.setImageResource(R.drawable.e90);
            } else if (deviceEquipmentInfo.getElectricity_ratio() >= 80) {
                img_lock_electricity.setImageResource(R.drawable.e80);
            } else if (deviceEquipmentInfo.getElectricity_ratio() >= 70) {
                img_lock_electricity.setImageResource(R.drawable.e70);
            } else if (deviceEquipmentInfo.getElectricity_ratio() >= 70) {
                img_lock_electricity.setImageResource(R.drawable.e70);
            } else if (deviceEquipmentInfo.getElectricity_ratio() >= 60) {
                img_lock_electricity.setImageResource(R.drawable.e60);
            } else if (deviceEquipmentInfo.getElectricity_ratio() >= 50) {
                img_lock_electricity.setImageResource(R.drawable.e50);
            } else if (deviceEquipmentInfo.getElectricity_ratio() >= 40) {
                img_lock_electricity.setImageResource(R.drawable.e40);
            } else if (deviceEquipmentInfo.getElectricity_ratio() >= 30) {
                img_lock_electricity.setImageResource(R.drawable.e30);
            } else if (deviceEquipmentInfo.getElectricity_ratio() >= 20) {
                img_lock_electricity.setImageResource(R.drawable.e20);
            } else {
                img_lock_electricity.setImageResource(R.drawable.e0);
            }
            tv_lock_electricity.setText(deviceEquipmentInfo.getElectricity_ratio() + "%");
        }

        // A full 100 of 100 turns the fingerprint icon red.
        tv_lock_fingerprint.setText(deviceEquipmentInfo.getFingerprint_num() + "/" + deviceEquipmentInfo.getFingerprint_total_num());
        if (deviceEquipmentInfo.getFingerprint_num() == 100 && deviceEquipmentInfo.getFingerprint_total_num() == 100) {
            img_lock_fingerprint.setImageResource(R.drawable.iv_finger_red);
        }

        // A member with user type 3 and a lock_num above 0 gets a disabled open button.
        if (masterType == 3 && grantor.getUser_type() == 3) {
            if (grantor.getLock_num() > 0) {
                openLockTv.setEnabled(false);
                openLockTv.setAlpha(0.5f);
            }
        }

        // master 1 shows settings, records and new-user; 2 only new-user; 3 hides new-user,
        // multi-person settings and the more link.
        if (data.getMaster() == 1) {
            set.setVisibility(View.VISIBLE);
            record.setVisibility(View.VISIBLE);
            tv_new_user.setVisibility(View.VISIBLE);
        } else if (data.getMaster() == 2) {
            tv_new_user.setVisibility(View.VISIBLE);
        } else if (data.getMaster() == 3) {
            tv_new_user.setVisibility(View.GONE);
            multiModeSetting.setVisibility(View.GONE);
            more_ll.setVisibility(View.GONE);
        }

        // Multi-person mode hides the open button and the more link; single mode shows the button.
        if (openMode > 1) {
            singleModeLayout.setVisibility(View.GONE);
            multiModeLayout.setVisibility(View.VISIBLE);
            more_ll.setVisibility(View.GONE);
            openLockTv.setVisibility(View.GONE);
        } else {
            singleModeLayout.setVisibility(View.VISIBLE);
            multiModeLayout.setVisibility(View.GONE);
            openLockTv.setVisibility(View.VISIBLE);
        }

        items.clear();
        int size = data.getExpired().size();
        int size2 = data.getNotExpired().size();
        int index1 = 0;
        int index2 = 0;
        // One slot for the viewer plus each current and expired grant. With 2 current and 1
        // expired: j 0 is the viewer, j 1-2 read notExpired 0-1, j 3 reads expired 0.
        for (int j = 0; j < size + size2 + 1; j++) {
            HashMap<String, Object> map = new HashMap<String, Object>();

            if (j == 0) {
                // In multi-person mode the viewer's row is left out when unlock_required is -1 or
                // -2; later rows still line up because they use their own counters.
                if (openMode > 1) {
                    if (grantor.getUnlock_required() == -1 || grantor.getUnlock_required() == -2) {
                        continue;
                    }
                }
                map.put("click_id", userId);
                map.put("mobile_phone", phone);
                map.put("user_name", grantor.getTrue_name());
                map.put("user_img", grantor.getUser_head_img());
                // The viewer's label follows masterType; only administrators and members carry
                // their time window and count.
                if (masterType == 1) {
                    map.put("Itemtext", "主管理员");
                    grantorLockNum = 0;
                } else if (masterType == 2) {
                    map.put("Itemtext", "管理员");
                    map.put("user_type", grantor.getUser_type());
                    map.put("weekly_setup", grantor.getWeekly_setup());
                    map.put("begin_time", grantor.getBegin_time());
                    map.put("end_time", grantor.getEnd_time());
                    map.put("lockNum", grantor.getLock_num());
                    grantorLockNum = grantor.getLock_num();
                } else if (masterType == 3) {
                    map.put("Itemtext", "成员");
                    map.put("user_type", grantor.getUser_type());
                    map.put("weekly_setup", grantor.getWeekly_setup());
                    map.put("begin_time", grantor.getBegin_time());
                    map.put("end_time", grantor.getEnd_time());
                    map.put("lockNum", grantor.getLock_num());
                }
                // required is only added in multi-person mode, and the later filter depends on it
                // being present there.
                if (openMode > 1) {
                    map.put("required", grantor.getUnlock_required());
                }
                map.put("departmentName", grantor.getDepartment_name());
                map.put("department_id", grantor.getDepartment_id());
                map.put("family_code", grantor.getFamily_code());
                map.put("expired", 0);
            } else if (j < data.getNotExpired().size() + 1) {
                map.put("click_id", data.getNotExpired().get(index1).getUser_id());
                map.put("mobile_phone", data.getNotExpired().get(index1).getMobile_phone());
                map.put("user_name", data.getNotExpired().get(index1).getTrue_name());
                map.put("user_img", data.getNotExpired().get(index1).getUser_head_img());
                if (data.getNotExpired().get(index1).getWith_grants() == 0) {
                    map.put("Itemtext", "成员");
                } else if (data.getNotExpired().get(index1).getWith_grants() == 1) {
                    map.put("Itemtext", "管理员");
                }
                if (openMode > 1) {
                    map.put("required", data.getNotExpired().get(index1).getUnlock_required());
                }
                map.put("departmentName", data.getNotExpired().get(index1).getDepartment_name());
                map.put("department_id", data.getNotExpired().get(index1).getDepartment_id());
                map.put("family_code", data.getNotExpired().get(index1).getFamily_code());
                map.put("user_type", data.getNotExpired().get(index1).getUser_type());
                map.put("weekly_setup", data.getNotExpired().get(index1).getWeekly_setup());
                map.put("begin_time", data.getNotExpired().get(index1).getBegin_time());
                map.put("end_time", data.getNotExpired().get(index1).getEnd_time());
                map.put("lockNum", data.getNotExpired().get(index1).getLockNum());
                index1++;
                map.put("expired", 0);
            } else {
                map.put("click_id", data.getExpired().get(index2).getUser_id());
                map.put("mobile_phone", data.getExpired().get(index2).getMobile_phone());
                map.put("user_name", data.getExpired().get(index2).getTrue_name());
                map.put("user_img", data.getExpired().get(index2).getUser_head_img());
                if (data.getExpired().get(index2).getWith_grants() == 0) {
                    map.put("Itemtext", "成员");
                } else if (data.getExpired().get(index2).getWith_grants() == 1) {
                    map.put("Itemtext", "管理员");
                }
                if (openMode > 1) {
                    map.put("required", data.getExpired().get(index2).getUnlock_required());
                }
                map.put("departmentName", data.getExpired().get(index2).getDepartment_name());
                map.put("department_id", data.getExpired().get(index2).getDepartment_id());
                map.put("family_code", data.getExpired().get(index2).getFamily_code());
                map.put("user_type", data.getExpired().get(index2).getUser_type());
                map.put("weekly_setup", data.getExpired().get(index2).getWeekly_setup());
                map.put("begin_time", data.getExpired().get(index2).getBegin_time());
                map.put("end_time", data.getExpired().get(index2).getEnd_time());
                map.put("lockNum", data.getExpired().get(index2).getLockNum());
                index2++;
                map.put("expired", 1);
            }
            items.add(map);
        }

        // The main administrator row goes to the front of the list.
        if (deviceEquipmentAdmin != null) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("click_id", deviceEquipmentAdmin.getUser_id());
            map.put("mobile_phone", deviceEquipmentAdmin.getMobile_phone());
            map.put("user_name", deviceEquipmentAdmin.getTrue_name());
            map.put("user_img", deviceEquipmentAdmin.getUser_head_img());
            map.put("Itemtext", "主管理员");
            map.put("departmentName", deviceEquipmentAdmin.getDepartment_name());
            map.put("expired", 0);
            if (openMode > 1) {
                map.put("required", deviceEquipmentAdmin.getUnlock_required());
            }
            items.add(0, map);
        }

        // In single mode for non-members, administrator rows move right after the first row, in
        // reverse order. Example: [Owner, A1, X, A2] scans from the end, collects A2 then A1, and
        // becomes [Owner, A2, A1, X].
        if (masterType != 3 && openMode <= 1) {
            ArrayList<HashMap<String, Object>> cloneList = new ArrayList<>();
            int sizec = items.size();
            for (int k = sizec - 1; k >= 0; k--) {
                if (items.get(k).get("Itemtext").toString().equals("管理员")) {
                    cloneList.add(items.get(k));
                    items.remove(k);
                }
            }

            if (cloneList.size() > 0) {
                items.addAll(1, cloneList);
            }
        }

        // Single mode counts every row; multi-person mode counts after the removal below.
        if (openMode <= 1) {
            tv_user_num.setText(String.format("%s人", items.size()));
        } else {
            // 多人开锁模式下移除不参与开锁的成员
            int itemSize = items.size();
            for (int l = itemSize - 1; l >= 0; l--) {
                if (items.get(l).get("required").toString().equals("-1")) {
                    items.remove(l);
                }
            }
            tv_user_multi_num.setText(String.format("%s人", items.size()));
        }

        // The strip gets a new adapter and a horizontal layout manager on every call.
        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);

        // mList keeps every row for the add-user screens; with 7 rows the strip shows rows 0-4
        // while mList keeps all 7.
        mList.clear();
        mList.addAll(items);

        if(items.size()>5){
            items.clear();
            for(int p=0;p<5;p++){
                items.add(mList.get(p));
            }
        }

        myAdapter2 = new TextSimpleAdapter2(this, items);//获取一个适配器的实例
        recyclerView.setAdapter(myAdapter2);//让recyclerView对象设置适配器

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);//获取布局管理器
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);//设置为横向排列
        recyclerView.setLayoutManager(layoutManager);

        // Tapping a row opens that user's page with the row's fields; expired is inverted on the
        // way, 0 in the row becoming 1 in the bundle.
        myAdapter2.setListener(new TextSimpleAdapter2.ItemClickListener() {
            @Override
            public void onItemClick(HashMap<String, Object> data) {
                if(requestState == 2){
                    Toast.makeText(mContext,"数据获取失败，请刷新此页面",Toast.LENGTH_SHORT).show();
                }else if(!isUnsubscribe){
                    Intent intent = new Intent(LockInformationAC.this, AmUserInformationAC.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("click_id", data.get("click_id").toString());
                    if (data.get("expired").toString().equals("0")) {
                        bundle.putInt("expired", 1);
                    } else {
                        bundle.putInt("expired", 0);
                    }

                    bundle.putString("user_name", data.get("user_name").toString());
                    bundle.putString("mobile_phone", data.get("mobile_phone").toString());
                    if (data.get("user_img") != null) {
                        bundle.putString("user_img", data.get("user_img").toString());
                    }
                    if (data.get("lockNum") != null) {
                        bundle.putInt("lock_num", Integer.parseInt(data.get("lockNum").toString()));
                    }

                    if (data.get("departmentName") != null) {
                        bundle.putString("department_name", data.get("departmentName").toString());
                    }
                    if (data.get("department_id") != null) {
                        bundle.putString("department_id", data.get("department_id").toString());
                    }
                    if (data.get("family_code") != null) {
                        bundle.putString("family_code", data.get("family_code").toString());
                    }

                    // When the viewer is an administrator, the row matching the grant's user_id
                    // gets isAdmin and any administrator row gets isOtherManager.
                    if (masterType == 2 && data.get("click_id").toString().equals(grantor.getUser_id())) {
                        bundle.putBoolean("isAdmin", true);
                    }

                    if (masterType == 2 && data.get("Itemtext").toString().equals("管理员")) {
                        bundle.putBoolean("isOtherManager", true);
                    }
                    // isMulti tells the user page whether multi-person mode is on.
                    bundle.putBoolean("isMulti", openMode > 1);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Shows a two-second centered popup about one tile: 1 position, 2 link, 3 battery, 4
     * fingerprints; nothing is shown while the link or adapter is down.
     */
    private void showPopup(int type) {
        if(mBleManager.getConnectionState() == BluetoothProfile.STATE_DISCONNECTED || !mBleManager.isBluetoothEnabled()){
            return;
        }
        if (type == 1) {
            if (opState == 1) {
                popTextView.setText(lockName + "\"已开锁\"");
            } else {
                popTextView.setText(lockName + "\"已关锁\"");
            }
        } else if (type == 2) {
            if (tv_lock_net.getText().toString().equals("蓝牙已连接")) {
                popTextView.setText(lockName + "\"" + "已连接蓝牙" + "\"");
            } else {
                popTextView.setText(lockName + "\"" + "未连接蓝牙" + "\"");
            }
        } else if (type == 3) {
            popTextView.setText(lockName + "电量" + "为" + tv_lock_electricity.getText().toString());
        } else if (type == 4) {
            // Uses the count before the slash of the tile text, so 10/100 gives 10.
            String[] value = tv_lock_fingerprint.getText().toString().split("/");
            popTextView.setText(lockName + "当前指纹数量为" + value[0] + "个" + "，" + "总指纹数量100个");
        }
        popupMenuWindow = new PopupMenuWindow.Builder(this)
                .setContentView(popupView)
                .setSize(DensityUtil.dp2px(LockInformationAC.this, 300.0f), DensityUtil.dp2px(LockInformationAC.this, 200.0f))
                .setTouchable(true)
                .setOutsideTouchable(false)
                .setClippingEnable(false)
                .enableBackgroundDark(true)
                .setFocusable(true)
                .build();

        popupMenuWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);

        // Auto-dismiss after two seconds; each call builds a new window into popupMenuWindow.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                popupMenuWindow.dismiss();
            }
        }, 2000);
    }

    /**
     * Wake-up hint shown by the done listener, with the same size and two-second lifetime as
     * showPopup.
     */
    private void showBluetoothTip() {
        popTextView.setText("蓝牙连接时请用手指触摸指纹传感器唤醒设备");

        popupMenuWindow = new PopupMenuWindow.Builder(this)
                .setContentView(popupView)
                .setSize(DensityUtil.dp2px(LockInformationAC.this, 300.0f), DensityUtil.dp2px(LockInformationAC.this, 200.0f))
                .setTouchable(true)
                .setOutsideTouchable(false)
                .setClippingEnable(false)
                .enableBackgroundDark(true)
                .setFocusable(true)
                .build();

        popupMenuWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                popupMenuWindow.dismiss();
            }
        }, 2000);
    }

    /**
     * While a popup shows, every touch is swallowed, so the screen cannot be used until the popup
     * dismisses itself.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (popupMenuWindow != null) {
            if (popupMenuWindow.getPopupWindow().isShowing()) {
                return false;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Server-side unlock request (requestType 2); the callback retries with the next attempt
     * number on code 226.
     */
    public void userUnlock(String userId, String deviceCode, String number, String openStatus) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("deviceCode", deviceCode);
        params.put("openStatus", openStatus);
        params.put("number", number);
        String url = String.format(NetField.TESTSERVICES, "user/userUnlock?");
        requestType = 2;
        OkHttpUtils.post()
                .params(params)
                .addHeader("loginToken", token)
                .url(url)
                .id(100)
                .build()
                .execute(new LockRequestCallback());
        Log.v("发送:", url + "--" + params.toString());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Polling stops whenever the screen is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        closeTimerTask();
    }

    /**
     * Hidden: polling stops and the slower heartbeat takes over.
     */
    @Override
    protected void onStop() {
        super.onStop();
        isVisible = false;
        closeTimerTask();
        startHeartbeat();
    }

    /**
     * Schedules a heartbeat after five seconds and then every fifteen; does nothing when one is
     * already scheduled.
     */
    private void startHeartbeat() {
        if (heartbeatTimer == null && timerTask2 == null) {
            heartbeatTimer = new Timer();

            timerTask2 = new TimerTask() {
                @Override
                public void run() {
                    sendHeartbeat();
                }
            };
            heartbeatTimer.schedule(timerTask2, 5000, 15000);
        }
    }

    /**
     * Starts polling only while visible and not already polling: first tick after 1.5 s, then
     * every 5 s, each sending the device info request unless failFlag is set.
     */
    private void startTimerTask() {
        Log.v("time", timer + "," + timerTask);
        if (isVisible) {
            if (timer == null && timerTask == null) {
                timer = new Timer();

                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // Marks polling as running, so device report responses stop fetching
                        // offline jobs.
                        isTimer = true;
                        if (!failFlag) {
                            requestDeviceInfo();
                        }
                    }
                };
                timer.schedule(timerTask, 1500, 5000);
            }
        }

    }

    /**
     * Stops polling and clears isTimer; calling it again after that changes nothing.
     */
    private void closeTimerTask() {
        isTimer = false;

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    private void stopHeartbeat() {
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
        if (timerTask2 != null) {
            timerTask2.cancel();
            timerTask2 = null;
        }
    }

    /**
     * Detaches every listener and clears the key before releasing the manager, so late callbacks
     * no longer reach this screen; then clears pending handler work, both timers and both
     * receivers.
     */
    @Override
    protected void onDestroy() {
        if (mBleManager != null) {
            mBleManager.setConnectionListener(null);
            mBleManager.setDataListener(null);
            mBleManager.setSecureDataListener(null);
            mBleManager.setTimeoutListener(null);
            mBleManager.setDisconnectListener(null);
            mBleManager.setDoneListener(null);
            mBleManager.setAesKey("");
            Log.v(TAG, "清除单例destroy");
            mBleManager.release();
        }

        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;

        stopHeartbeat();
        closeTimerTask();
        // The two receivers were registered in onCreate and initViews.
        unregisterReceiver(mReceiver);
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * The back key behaves like the toolbar back button; the event is still passed on to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if(mBleManager!=null){
                    sendEndOfData();
                    mBleManager.disconnect();
                }
                if (isFromLockSet) {
                    //从门锁设置进入时，返回主界面
                    Intent intent = new Intent(this, HomeFragmentAC.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Starts replaying offline jobs with a fresh dialog, counting type 2 jobs for the progress
     * text; with no jobs it requests the lock's update map after 90 ms.
     */
    private void handleOfflineList() {
        totalCount = unSubscribeListBean.getData().getList().size();
        if (totalCount > 0) {
            loadingDialog = new LoadingDialog(this, "离线数据");
            loadingDialog.show();
            deviceCount = 0;
            curIndex = -1;
            sendCount = 0;

            for (int i = 0; i < totalCount; i++) {
                if (unSubscribeListBean.getData().getList().get(i).getType() == 2) {
                    deviceCount++;
                }
            }

            switchOperate();
        } else {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    queryDeviceStatus();
                }
            }, 90);
        }
    }

    /**
     * Fixed frame written for a type 2 job; a failed write goes home.
     */
    private void sendClearTemplates() {
        mBleManager.writeCommand("06100000000000000000000000000000000000000000AFB0",
                new StatusListener() {
            @Override
            public void onReady() {
                Log.e(TAG, "write data success");
            }

            @Override
            public void onStatus(int currentStatus) {
                Log.e(TAG, "write data fail" + currentStatus);
                if (loadingDialog.isShowing()) {
                    ToastUtils.show(LockInformationAC.this, "写入数据失败");
                    loadingDialog.dismiss();
                }
                gotoHome();
            }
        });
    }

    /**
     * Fixed acknowledgement frame for the template steps; a failed write goes home only in
     * multi-person replay.
     */
    private void sendFingerprintAck() {
        mBleManager.writeCommand("061300000000000000000000000000000000000000009C83",
                new StatusListener() {
            @Override
            public void onReady() {
                Log.e(TAG, "write data success");
            }

            @Override
            public void onStatus(int currentStatus) {
                Log.e(TAG, "write data fail" + currentStatus);
                if (loadingDialog.isShowing()) {
                    ToastUtils.show(LockInformationAC.this, "写入数据失败");
                    loadingDialog.dismiss();
                }
                if (multiModeFlag) {
                    gotoHome();
                }
            }
        });
    }

    /**
     * Builds the permission frame for currentUserId from the current job fields. It fills an int
     * array for the checksum and a parallel array of hex strings for the frame, which must agree
     * byte for byte.
     */
    private void sendPermissionCommand() {
        // %02X gives two uppercase hex digits, e.g. 10 becomes 0A, so each field is expected to
        // fit one byte.
        String userIdHex = String.format("%02X", currentUserId);
        String userTypeHex = String.format("%02X", userType);
        String lockNumHex = String.format("%02X", lockNum);
        String userDeviceGroupHex = String.format("%02X", userDeviceGroup);
        int[] data = new int[22];
        data[0] = 0x08;
        data[1] = 0x01;
        data[2] = 0x00;
        data[3] = 0x0E;
        data[4] = 0x00;
        data[5] = currentUserId;
        data[6] = userType;
        // Empty begin or end times become four zero bytes; otherwise the time is parsed with sdf
        // and written as four big-endian bytes of epoch seconds.
        if ("".equals(beginTime)) {
            data[7] = 0x00;
            data[8] = 0x00;
            data[9] = 0x00;
            data[10] = 0x00;
        } else {
            try {
                String timeHex = Long.toHexString(sdf.parse(beginTime).getTime() / 1000);
                data[7] = Integer.parseInt(timeHex.substring(0, 2), 16);
                data[8] = Integer.parseInt(timeHex.substring(2, 4), 16);
                data[9] = Integer.parseInt(timeHex.substring(4, 6), 16);
                data[10] = Integer.parseInt(timeHex.substring(6, 8), 16);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if ("".equals(endTime)) {
            data[11] = 0x00;
            data[12] = 0x00;
            data[13] = 0x00;
            data[14] = 0x00;
        } else {
            try {
                String timeHex = Long.toHexString(sdf.parse(endTime).getTime() / 1000);
                data[11] = Integer.parseInt(timeHex.substring(0, 2), 16);
                data[12] = Integer.parseInt(timeHex.substring(2, 4), 16);
                data[13] = Integer.parseInt(timeHex.substring(4, 6), 16);
                data[14] = Integer.parseInt(timeHex.substring(6, 8), 16);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // weekly must be a two-character hex string such as 07; the same text goes into the frame.
        data[15] = Integer.parseInt(weekly, 16);
        data[16] = userDeviceGroup;
        data[17] = lockNum;
        data[18] = 0x00;
        data[19] = 0x00;
        data[20] = 0x00;
        data[21] = 0x00;
        String checksum = Integer.toHexString(ChecksumUtils.calculate(data));
        if (checksum.length() == 1) {
            checksum = "000" + checksum;
        } else if (checksum.length() == 2) {
            checksum = "00" + checksum;
        } else if (checksum.length() == 3) {
            checksum = "0" + checksum;
        }
        // Hex form of the same 22 slots, followed by the padded checksum computed from the int
        // array.
        String[] hex = new String[22];
        hex[0] = "08";
        hex[1] = "01";
        hex[2] = "00";
        hex[3] = "0E";
        hex[4] = "00";
        hex[5] = userIdHex;
        hex[6] = userTypeHex;
        if (beginTime.equals("")) {
            hex[7] = "00";
            hex[8] = "00";
            hex[9] = "00";
            hex[10] = "00";
        } else {
            try {
                String timeHex = Long.toHexString(sdf.parse(beginTime).getTime() / 1000);
                hex[7] = timeHex.substring(0, 2);
                hex[8] = timeHex.substring(2, 4);
                hex[9] = timeHex.substring(4, 6);
                hex[10] = timeHex.substring(6, 8);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (endTime.equals("")) {
            hex[11] = "00";
            hex[12] = "00";
            hex[13] = "00";
            hex[14] = "00";
        } else {
            try {
                String timeHex = Long.toHexString(sdf.parse(endTime).getTime() / 1000);
                hex[11] = timeHex.substring(0, 2);
                hex[12] = timeHex.substring(2, 4);
                hex[13] = timeHex.substring(4, 6);
                hex[14] = timeHex.substring(6, 8);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        hex[15] = weekly;
        hex[16] = userDeviceGroupHex;
        hex[17] = lockNumHex;
        hex[18] = "00";
        hex[19] = "00";
        hex[20] = "00";
        hex[21] = "00";
        StringBuffer buffer = new StringBuffer();
        for (String h : hex) {
            buffer.append(h);
        }
        String cmd = buffer.toString();
        Log.v("p_cmd", cmd);
        Log.v("p_cmd", cmd + checksum);
        // Sent with sendCommand and no StatusListener, so a failed write is not reported here.
        mBleManager.sendCommand(cmd + checksum);
    }

    /**
     * Confirms a permission-only job (type 13) with the signed-in user, the lock's user number and
     * the job's randomNum.
     */
    private void confirmFingerPermission() {
        type = 13;
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("deviceId", currentDeviceCode.toLowerCase());
        params.put("toDeviceUserId", currentUserId + "");
        randomNum = unSubscribeListBean.getData().getList().get(curIndex).getRandomNum();
        params.put("randomNum", randomNum + "");
        String url = String.format(NetField.TESTSERVICES, "user/confirmFingerPerission");
        OkHttpUtils.post()
                .params(params)
                .addHeader("loginToken", token)
                .url(url)
                .id(100)
                .build()
                .execute(new CommandResultCallback());
        Log.v("发送:", url + "--" + params.toString());
    }

    /**
     * Confirms a fingerprint job (type 13) for the job's user, adding the fingerprint and cloud
     * ids, with ten-second timeouts.
     */
    private void confirmOfflineFinger() {
        type = 13;
        Map<String, String> params = new HashMap<>();
        params.put("userId", unSubscribeListBean.getData().getList().get(curIndex).getUserId());
        params.put("deviceId", currentDeviceCode.toLowerCase());
        params.put("toDeviceUserId", currentUserId + "");
        randomNum = unSubscribeListBean.getData().getList().get(curIndex).getRandomNum();
        params.put("randomNum", randomNum + "");
        params.put("fingerprintId", String.valueOf(fpIds));
        params.put("cloudId", String.valueOf(cloudId));
        String url = String.format(NetField.TESTSERVICES, "user/confirmOfflineFingerAndPermissionDataForBle");
        OkHttpUtils.post()
                .params(params)
                .addHeader("loginToken", token)
                .url(url)
                .id(100)
                .build()
                .readTimeOut(10000L)
                .writeTimeOut(10000L)
                .connTimeOut(10000L)
                .execute(new CommandResultCallback());
        Log.v("发送:", url + "--" + params.toString());
    }

    /**
     * Sends the job's dfpId as a one-byte 0x06 0x04 command, taken from the exit list while isExit
     * is set; the reply handler confirms it with the server.
     */
    private void sendNextFingerprint() {
        int[] data = new int[1];
        if (isExit) {
            data[0] = exitSubscribeListBean.getData().getList().get(curIndex).getDfpId();
        } else {
            data[0] = unSubscribeListBean.getData().getList().get(curIndex).getDfpId();
        }

        CommandFrame commandFrame = new CommandFrame(0x06, 0x04, 0x01, data);
        Log.v("CMDUtils", commandFrame.encode());
        mBleManager.writeCommand(commandFrame.encode(),
                new StatusListener() {
            @Override
            public void onReady() {
                Log.e(TAG, "write data success");
            }

            @Override
            public void onStatus(int currentStatus) {
                Log.e(TAG, "write data fail" + currentStatus);
                if (loadingDialog.isShowing()) {
                    ToastUtils.show(LockInformationAC.this, "写入数据失败");
                    loadingDialog.dismiss();
                }
                isExit = false;
            }
        });
    }

    /**
     * Confirms a finished job (type 14); the response either continues the offline replay or the
     * exit walk.
     */
    private void confirmDataStatusRequest(String randomNum) {
        type = 14;
        Map<String, String> params = new HashMap<>();
        params.put("deviceCode", currentDeviceCode.toLowerCase());
        params.put("randomNum", randomNum);
        String url = String.format(NetField.TESTSERVICES, "user/confirmDataStatus");
        OkHttpUtils.post()
                .params(params)
                .addHeader("loginToken", token)
                .url(url)
                .id(100)
                .build()
                .execute(new CommandResultCallback());
        Log.v("发送:", url + "--" + params.toString());
    }

    /**
     * Uploads the collected template hex for currentUserId (type 16); success reads the next
     * updated slot.
     */
    private void upgradeFingerprintCloud() {
        type = 16;
        Map<String, String> params = new HashMap<>();
        params.put("newFpData", fingerData.toString());
        params.put("deviceCode", currentDeviceCode.toLowerCase());
        params.put("toDeviceUserId", currentUserId + "");
        String url = String.format(NetField.ENTERPRISE, "userFingerprintCloud/upgradeCloudFp");
        OkHttpUtils.post()
                .params(params)
                .addHeader("loginToken", token)
                .url(url)
                .id(100)
                .build()
                .execute(new CommandResultCallback());
        Log.v("发送:", url + "--" + params.toString());
    }

    /**
     * Writes a 0x08 0x01 permission frame of length 0x0E for the job's slot (dfpId), with the same
     * payload layout as sendPermissionCommand: 0, slot, type, begin, end, weekly, group, count.
     */
    private void deleteFingerprint() {
        fpIds = unSubscribeListBean.getData().getList().get(curIndex).getFingerId();
        int dfpId = unSubscribeListBean.getData().getList().get(curIndex).getDfpId();
        int userType = unSubscribeListBean.getData().getList().get(curIndex).getUserType();
        String beginTime = unSubscribeListBean.getData().getList().get(curIndex).getBeginTime();
        String endTime = unSubscribeListBean.getData().getList().get(curIndex).getEndTime();
        String number = unSubscribeListBean.getData().getList().get(curIndex).getLockNum();
        int userDeviceGroup = unSubscribeListBean.getData().getList().get(curIndex).getUserDeviceGroup();
        String weekly = unSubscribeListBean.getData().getList().get(curIndex).getWeek();
        randomNum = unSubscribeListBean.getData().getList().get(curIndex).getRandomNum();
        int[] data = new int[14];
        data[0] = 0x00;
        data[1] = dfpId;
        data[2] = userType;

        // Empty times become zero bytes; others use the same big-endian epoch seconds as
        // sendPermissionCommand.
        if (TextUtils.isEmpty(beginTime)) {
            data[3] = 0;
            data[4] = 0;
            data[5] = 0;
            data[6] = 0;
        } else {
            try {
                String c = Long.toHexString(sdf.parse(beginTime).getTime() / 1000);
                data[3] = Integer.parseInt(c.substring(0, 2), 16);
                data[4] = Integer.parseInt(c.substring(2, 4), 16);
                data[5] = Integer.parseInt(c.substring(4, 6), 16);
                data[6] = Integer.parseInt(c.substring(6, 8), 16);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (TextUtils.isEmpty(endTime)) {
            data[7] = 0;
            data[8] = 0;
            data[9] = 0;
            data[10] = 0;
        } else {
            try {
                String c = Long.toHexString(sdf.parse(endTime).getTime() / 1000);
                data[7] = Integer.parseInt(c.substring(0, 2), 16);
                data[8] = Integer.parseInt(c.substring(2, 4), 16);
                data[9] = Integer.parseInt(c.substring(4, 6), 16);
                data[10] = Integer.parseInt(c.substring(6, 8), 16);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Empty weekly becomes 0, otherwise it is parsed as hex; an empty count becomes 0,
        // otherwise it is read as decimal.
        if (TextUtils.isEmpty(weekly)) {
            data[11] = 0;
        } else {
            data[11] = Integer.parseInt(weekly, 16);
        }

        data[12] = userDeviceGroup;
        if (TextUtils.isEmpty(number)) {
            data[13] = 0;
        } else {
            data[13] = Integer.valueOf(number);
        }

        CommandFrame commandFrame = new CommandFrame(0x08, 0x01, 0x0E, data);
        Log.v("CMDUtils", commandFrame.encode());
        mBleManager.writeCommand(commandFrame.encode(),
                new StatusListener() {
            @Override
            public void onReady() {
                Log.e(TAG, "write data success");
            }

            @Override
            public void onStatus(int currentStatus) {
                Log.e(TAG, "write data fail" + currentStatus);
                if (loadingDialog.isShowing()) {
                    ToastUtils.show(LockInformationAC.this, "写入数据失败");
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Undo after a failed server confirm: sends 0x06 0x04 for currentUserId and sets finishFlag so
     * the lock's reply is not confirmed.
     */
    private void sendRollbackCmd() {
        finishFlag = true;
        int[] data = new int[1];
        data[0] = currentUserId;
        CommandFrame commandFrame = new CommandFrame(0x06, 0x04, 0x01, data);
        Log.v("CMDUtils", commandFrame.encode());
        mBleManager.writeCommand(commandFrame.encode(),
                new StatusListener() {
            @Override
            public void onReady() {
                Log.e(TAG, "write data success");
            }

            @Override
            public void onStatus(int currentStatus) {
                Log.e(TAG, "write data fail" + currentStatus);
            }
        });
    }

    /**
     * Reports the batched multi-person results (type 15) as colon-separated randomNums and user
     * ids, with ten-second timeouts.
     */
    private void sendPermissionUpdate() {
        type = 15;
        Map<String, String> params = new HashMap<>();
        params.put("deviceCode", currentDeviceCode.toLowerCase());
        // delete works on the builder itself, so the trailing colon is removed from the buffer
        // before sending.
        if(randomNumsBuf.length() == 0){
            params.put("randomNums", "");
        }else{
            params.put("randomNums", randomNumsBuf.delete(randomNumsBuf.length() - 1, randomNumsBuf.length()).toString());
        }
        if(userIdsBuf.length() == 0){
            params.put("toDeviceUserIds", "");
        }else{
            params.put("toDeviceUserIds", userIdsBuf.delete(userIdsBuf.length() - 1, userIdsBuf.length()).toString());
        }
        Log.v("参数:",randomNumsBuf.toString());
        Log.v("参数:",userIdsBuf.toString());
        String url = String.format(NetField.ENTERPRISE, "device/confirmSuccessOfMultiPlayerMode");
        OkHttpUtils.post()
                .params(params)
                .addHeader("loginToken", token)
                .url(url)
                .id(100)
                .build()
                .readTimeOut(10000L)
                .writeTimeOut(10000L)
                .connTimeOut(10000L)
                .execute(new CommandResultCallback());
        Log.v("发送:", url + "--" + params.toString());
    }

    /**
     * Advances to the next offline job and starts its first command; each job's chain calls back
     * here when it ends. Past the last job it sends a heartbeat after 90 ms and, after 500 ms,
     * either the multi-person confirm or the update map request.
     */
    private void switchOperate() {
        curIndex++;
        if (curIndex >= totalCount) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendHeartbeat();
                }
            }, 90);

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(multiModeFlag){
                        sendPermissionUpdate();
                    }else{
                        queryDeviceStatus();
                    }
                }
            }, 500);
            return;
        }
        // 2 downloads a template, 3 removes a fingerprint, 5 rewrites permissions, 6 sets
        // multi-person mode when the job's openMode is 1 and single mode otherwise, 99 enters
        // multi-person replay; other types are skipped.
        switch (unSubscribeListBean.getData().getList().get(curIndex).getType()) {
            case 2:
                sendClearTemplates();
                break;
            case 3:
                // Type 3 clears the multi-person batch buffers before removing.
                randomNumsBuf.delete(0, randomNumsBuf.length());
                userIdsBuf.delete(0, userIdsBuf.length());
                loadingDialog.setMessage("删除指纹中");
                sendNextFingerprint();
                break;
            case 5:
                loadingDialog.setMessage("修改权限中");
                deleteFingerprint();
                break;
            case 6:
                if (unSubscribeListBean.getData().getList().get(curIndex).getOpenMode() == 1) {
                    sendMultiModeSetting();
                } else {
                    sendSingleModeSetting();
                }
                break;
            case 99:
                // Type 99 switches on multi-person replay for the rest of the list, changing how
                // failures and permission results are handled.
                multiModeFlag = true;
                AppState.multiLockMode = true;
                sendMultiModeOff();
                break;
            default:
                switchOperate();
                break;
        }
    }

    /**
     * Fixed frame for single-person mode; a failed write goes home.
     */
    private void sendSingleModeSetting() {
        mBleManager.writeCommand("090000000000000000000000000000000000000000000261",
                new StatusListener() {
            @Override
            public void onReady() {
                Log.e(TAG, "write data success");
            }

            @Override
            public void onStatus(int currentStatus) {
                if (loadingDialog.isShowing()) {
                    ToastUtils.show(LockInformationAC.this, "写入数据失败");
                    loadingDialog.dismiss();
                }
                Log.e(TAG, "write data fail" + currentStatus);
                gotoHome();
            }
        });
    }

    /**
     * Multi-person frame: count then up to five group numbers, unused slots 0xFF. Groups [3, 7]
     * give [2, 3, 7, FF, FF, FF]; the six-slot array holds at most five groups.
     */
    private void sendMultiModeSetting() {
        List<Integer> userGroup = unSubscribeListBean.getData().getList().get(curIndex).getUserGroups();
        int size = userGroup.size();
        int[] intGroup = new int[size];
        for (int i = 0; i < size; i++) {
            intGroup[i] = userGroup.get(i);
        }
        int[] data = new int[6];
        int index = 0;
        data[index] = size;
        for (int j = 0; j < intGroup.length; j++) {
            data[++index] = intGroup[j];
        }
        for (int l = 0; l < 5 - data[0]; l++) {
            data[data[0] + (l + 1)] = 0xFF;
        }

        CommandFrame commandFrame = new CommandFrame(0x09, 0x01, 0x06, data);
        Log.v("CMDUtils", commandFrame.encode());
        mBleManager.writeCommand(commandFrame.encode(),
                new StatusListener() {
            @Override
            public void onReady() {
                Log.e(TAG, "write data success");
            }

            @Override
            public void onStatus(int currentStatus) {
                if (loadingDialog.isShowing()) {
                    ToastUtils.show(LockInformationAC.this, "写入数据失败");
                    loadingDialog.dismiss();
                }
                Log.e(TAG, "write data fail" + currentStatus);
                gotoHome();
            }
        });
    }

    /**
     * Fixed frame written for job type 99; a failed write goes home.
     */
    private void sendMultiModeOff() {
        mBleManager.writeCommand("06FF0001010000000000000000000000000000000000CA21",
                new StatusListener() {
            @Override
            public void onReady() {
                Log.e(TAG, "write data success");
            }

            @Override
            public void onStatus(int currentStatus) {
                if (loadingDialog.isShowing()) {
                    ToastUtils.show(LockInformationAC.this, "写入数据失败");
                    loadingDialog.dismiss();
                }
                Log.e(TAG, "write data fail" + currentStatus);
                gotoHome();
            }
        });
    }

    /**
     * Leaves to the home screen: ends the link unless it is already down, releases the manager,
     * clears the activities above home and finishes.
     */
    private void gotoHome() {
        if (mBleManager != null && mBleManager.getConnectionState() != BluetoothProfile.STATE_DISCONNECTED) {
            sendEndOfData();
            mBleManager.disconnect();
        }
        releaseBle();
        Intent intent = new Intent(LockInformationAC.this, HomeFragmentAC.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Same manager cleanup as in onDestroy, used when leaving through gotoHome.
     */
    private void releaseBle() {
        if (mBleManager != null) {
            mBleManager.setConnectionListener(null);
            mBleManager.setDataListener(null);
            mBleManager.setSecureDataListener(null);
            mBleManager.setTimeoutListener(null);
            mBleManager.setDisconnectListener(null);
            mBleManager.setDoneListener(null);
            mBleManager.setAesKey("");
            Log.v(TAG, "清除单例");
            mBleManager.release();
        }
    }

    /**
     * Bits of b, most significant first: 0x05 gives [0,0,0,0,0,1,0,1]. Only the low bit is read
     * each step, so the sign extension of >> on negative bytes does not affect the eight bits
     * returned.
     */
    public byte[] toBitArray(byte b) {
        byte[] array = new byte[8];
        for (int i = array.length - 1; i >= 0; i--) {
            array[i] = (byte) (b & 1);
            b = (byte) (b >> 1);
        }
        return array;
    }

    /**
     * Requests reading the template in slot currentUserId: 0x06 0x05 with length 1 and the slot
     * byte, zero-filled to 22 bytes plus checksum; slot 10 gives 060500010A, then zeros, then the
     * checksum.
     */
    private void beginDownload() {
        String a = String.format("%02X", currentUserId);
        int[] cmd = new int[22];
        cmd[0] = 6;
        cmd[1] = 5;
        cmd[2] = 0;
        cmd[3] = 1;
        cmd[4] = Integer.parseInt(a, 16);
        // Left-pads the checksum to four hex digits.
        String b = Integer.toHexString(ChecksumUtils.calculate(cmd));
        while (b.length() < 4) {
            b = "0" + b;
        }
        String cmdd = String.format("06050001%s0000000000000000000000000000000000%s", a, b);
        writeCommand(cmdd);
    }

    /**
     * Reads the next updated slot: clears the buffer, switches the secure listener to reading and
     * requests the slot; after the last one it switches back, closes the dialog and resumes
     * polling.
     */
    private void sendNextFingerPacket() {
        updateIndex++;
        readingData = true;
        fingerData.delete(0, fingerData.length());
        int size = updateIndexes.size();
        if (updateIndex < size) {
            currentUserId = updateIndexes.get(updateIndex);
            beginDownload();
        } else {
            readingData = false;
            loadingDialog.dismiss();
            startTimerTask();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lock_information_ac;
    }

    @Override
    protected void releaseResources() {

    }

    /**
     * Handles job confirms, the multi-person confirm and cloud uploads, branching on the shared
     * type field.
     */
    private class CommandResultCallback extends StringCallback {

        /**
         * On network failure a pending type 13 confirm is rolled back on the lock.
         */
        @Override
        public void onError(Call call, Exception e, int id) {
            Log.v("失败返回值", call.toString() + "++++" + e.toString());
            Toast.makeText(LockInformationAC.this, "网络异常", Toast.LENGTH_SHORT).show();
            loadingDialog.dismiss();
            if(type == 13){
                sendRollbackCmd();
            }
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("返回值", response);
            try {
                JSONObject rootJson = new JSONObject(response);
                int retCode = rootJson.getInt("retCode");
                String message = rootJson.getString("message");
                // data must be a JSON object even on error codes; otherwise the catch below runs
                // and rolls back type 13.
                JSONObject dataJson = rootJson.getJSONObject("data");
                if (retCode == 200) {
                    // Type 12 reads permissions from the response and writes them to the lock,
                    // with the same user type mapping as the template download branch.
                    if (type == 12) {
                        userType = dataJson.getJSONObject("data").getInt("userType");
                        userDeviceGroup = dataJson.getJSONObject("data").getInt("userDeviceGroup");
                        randomNum = dataJson.getJSONObject("data").getInt("randomNum");
                        if (userType == 4  || userType == 1) {
                            userType = 1;
                            beginTime = "";
                            endTime = "";
                            lockNum = 0;
                            weekly = "00";
                        }

                        if (userType == 2) {
                            beginTime = dataJson.getJSONObject("data").getString("beginTime");
                            endTime = dataJson.getJSONObject("data").getString("endTime");
                            lockNum = 0;
                            weekly = dataJson.getJSONObject("data").getString("week");
                            if (weekly.length() == 1) {
                                weekly = "0" + weekly;
                            }
                        }

                        if (userType == 3) {
                            beginTime = dataJson.getJSONObject("data").getString("beginTime");
                            endTime = dataJson.getJSONObject("data").getString("endTime");
                            lockNum = dataJson.getJSONObject("data").getInt("lockNum");
                            weekly = "00";
                        }
                        sendPermissionCommand();
                    }

                    // Type 13: the confirm succeeded, so the replay moves on to the next job.
                    if (type == 13) {
                        switchOperate();
                    }

                    // Type 14: the offline replay continues; during unbind the next exit item is
                    // sent, and after the last one the link is ended and the screen finishes with
                    // RESULT_OK.
                    if (type == 14) {
                        if (!isExit) {
                            switchOperate();
                        } else {
                            curIndex++;
                            if (curIndex < deviceCount) {
                                sendNextFingerprint();
                            } else {
                                isExit = false;
                                Toast.makeText(LockInformationAC.this, "退出成功", Toast.LENGTH_SHORT).show();
                                loadingDialog.dismiss();
                                if (mBleManager != null) {
                                    sendEndOfData();
                                    mBleManager.disconnect();
                                }
                                setResult(RESULT_OK);
                                finish();
                            }
                        }
                    }

                    // Type 15: multi-person replay ends, both flags clear and the update map is
                    // requested after 90 ms.
                    if(type == 15){
                        multiModeFlag = false;
                        AppState.multiLockMode = false;
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                queryDeviceStatus();
                            }
                        },90);
                    }

                    // Type 16: read the next updated slot.
                    if (type == 16) {
                        sendNextFingerPacket();
                    }
                } else if (retCode == 500103) {
                    try {
                        String offlineTime = dataJson.getString("offlineTime");
                        OfflineNotifier.notifyOffline(LockInformationAC.this, offlineTime);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }

                    if(type == 13){
                        sendRollbackCmd();
                    }
                    Toast.makeText(LockInformationAC.this, message, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if(type == 13){
                    sendRollbackCmd();
                }
                if(loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
            }
        }
    }

    /**
     * Parses the offline job list and starts the replay on code 200.
     */
    private class UserInfoCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            Log.v("获取失败", call.toString() + "++++" + e.toString());
            Toast.makeText(LockInformationAC.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("获取成功", response.toString());
            try {
                JSONObject rootJson = new JSONObject(response);
                int retCode = rootJson.getInt("retCode");
                JSONObject dataJson = rootJson.getJSONObject("data");
                if (retCode == 200) {
                    // Parsed with JsonUtils into UnSubscribeListBean before the replay starts.
                    unSubscribeListBean = JsonUtils.fromJson(response, UnSubscribeListBean.class);
                    handleOfflineList();
                } else if (retCode == 500103){
                    String offlineTime = dataJson.getString("offlineTime");
                    OfflineNotifier.notifyOffline(mContext, offlineTime);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Response handler for device reports and lock time saves; it closes the dialog on any
     * response.
     */
    private class StatusCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            Log.v("获取失败", call.toString() + "++++" + e.toString());
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            Toast.makeText(LockInformationAC.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("获取成功", response.toString());
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            try {
                JSONObject rootJson = new JSONObject(response);
                int retCode = rootJson.getInt("retCode");
                JSONObject dataJson = rootJson.getJSONObject("data");
                if (retCode == 200) {
                    // Type 10: the red dot follows upgradeStatus, and outside polling the offline
                    // job list is fetched, which is how the first status frame after the handshake
                    // leads into the replay.
                    if (type == 10) {
                        upgradeStatus = dataJson.getInt("upgradeStatus");
                        if (upgradeStatus > 0) {
                            if (toolbar_menu.getVisibility() == View.GONE) {
                                ivRedDian.setVisibility(View.GONE);
                            } else {
                                ivRedDian.setVisibility(View.VISIBLE);
                            }
                        } else {
                            ivRedDian.setVisibility(View.GONE);
                        }
                        if (!isTimer) {
                            findDataByDeviceCode();
                        }
                    }
                } else if (retCode == 500103) {
                    failFlag = true;
                    String offlineTime = dataJson.getString("offlineTime");
                    OfflineNotifier.notifyOffline(mContext, offlineTime);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles record load, unlock, unbind and remote lock responses, branching on requestType.
     */
    private class LockRequestCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.v("获取锁信息失败返回值", call.toString() + "++++" + e.toString());
            Toast.makeText(LockInformationAC.this, "网络异常", Toast.LENGTH_SHORT).show();
            // A failed record load marks strip taps as failed, blocks the gated buttons and still
            // installs the reply listeners.
            requestState = 2;
            if (requestType == 1) {
                isOnClick = false;
                setupBluetoothCallbacks();
            }
        }

        @Override
        public void onResponse(String response, int id) {
            // Any response, even an error code, marks the last request as answered so strip taps
            // work again.
            requestState = 1;
            Log.v("获取锁信息成功返回值", response + "++++" + id);
            try {
                JSONObject rootJson = new JSONObject(response);
                int retCode = rootJson.getInt("retCode");
                String message = rootJson.getString("message");
                JSONObject dataJson = rootJson.getJSONObject("data");
                // Record load: 500103 marks the device offline, 223 blocks taps and shows the
                // message, and anything else goes to parseLockInfo, which handles non-200 codes
                // itself.
                if (requestType == 1) {
                    if (retCode == 500103) {
                        String offlineTime = dataJson.getString("offlineTime");
                        OfflineNotifier.notifyOffline(mContext, offlineTime);
                        failFlag = true;
                    } else if (retCode == 223) {
                        isOnClick = false;
                        Toast.makeText(LockInformationAC.this, message, Toast.LENGTH_SHORT).show();
                    } else {
                        isOnClick = true;
                        parseLockInfo(response);
                    }
                } else if (requestType == 2) {
                    // 226: retry after one second on a new thread with the next attempt number;
                    // opState 2 sends openStatus 1 and opState 1 sends 2.
                    if (retCode == 226) {
                        attempt++;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(1000);
                                    if (opState == 2) {
                                        userUnlock(BaseActivity.userId, BaseActivity.currentDeviceCode, "" + attempt, "1");
                                    } else if (opState == 1) {
                                        userUnlock(BaseActivity.userId, BaseActivity.currentDeviceCode, "" + attempt, "2");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    } else if (retCode == 200) {
                        attempt = 1;
                        if (opState == 2) {
                            opState = 1;
                            tv_lock_state.setText("已关锁");
                            deviceEquipment.setImageResource(R.drawable.main_lock_off1);
                            Toast.makeText(LockInformationAC.this, message, Toast.LENGTH_SHORT).show();
                            loadingDialog.dismiss();
                        } else if (opState == 1) {
                            opState = 2;
                            Toast.makeText(LockInformationAC.this, message, Toast.LENGTH_SHORT).show();
                            tv_lock_state.setText("已开锁");
                            deviceEquipment.setImageResource(R.drawable.main_lock_on1);
                            loadingDialog.dismiss();
                        }
                    } else if (retCode == 235) {
                        attempt = 1;
                        Toast.makeText(LockInformationAC.this, message, Toast.LENGTH_SHORT).show();
                        loadingDialog.dismiss();
                    } else if (retCode == 237) {
                        attempt = 1;
                        loadingDialog.dismiss();
                        AlertDialog.Builder builder = new AlertDialog.Builder(LockInformationAC.this);
                        builder.setCancelable(false);
                        builder.setTitle("提示");
                        builder.setMessage(message);
                        builder.setNegativeButton("确定", null);
                        builder.show();
                    } else if (retCode == 500103) {
                        failFlag = true;
                        String offlineTime = dataJson.getString("offlineTime");
                        OfflineNotifier.notifyOffline(mContext, offlineTime);
                    } else {
                        attempt = 1;
                        Toast.makeText(LockInformationAC.this, message, Toast.LENGTH_SHORT).show();
                        loadingDialog.dismiss();
                    }
                } else if (requestType == 3) {
                    if (retCode == 500103) {
                        failFlag = true;
                        String offlineTime = dataJson.getString("offlineTime");
                        OfflineNotifier.notifyOffline(mContext, offlineTime);
                    } else if (retCode == 200) {
                        curIndex = 0;
                        exitSubscribeListBean = JsonUtils.fromJson(response, ExitSubscribeListBean.class);
                        deviceCount = exitSubscribeListBean.getData().getList().size();
                        isExit = true;
                        if (deviceCount > 0) {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    sendNextFingerprint();
                                }
                            }, 800);
                        } else {
                            isExit = false;
                            Toast.makeText(LockInformationAC.this, "退出成功", Toast.LENGTH_SHORT).show();
                            loadingDialog.dismiss();
                            if (mBleManager != null) {
                                sendEndOfData();
                                mBleManager.disconnect();
                            }
                            setResult(RESULT_OK);
                            finish();
                        }
                    } else {
                        loadingDialog.dismiss();
                        new ConfirmDialog3(LockInformationAC.this, "提示", message) {
                            @Override
                            public void onConfirm() {
                                dismiss();
                            }
                        }.show();
                    }
                } else if (requestType == 4) {
                    if (dataJson.getBoolean("flag")) {
                        closeTimerTask();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                sendLockCommand();
                            }
                        }, 500);
                    } else {
                        String msg = dataJson.getString("message");
                        Toast.makeText(LockInformationAC.this, msg, Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posted on handler as the device reply timeout; it acts only if an operation still shows the
     * dialog, then goes home in multi-person replay or resumes polling.
     */
    private final class DeviceTimeoutTask implements Runnable {
        @Override
        public void run() {
            if (loadingDialog.isShowing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(LockInformationAC.this, "设备无响应");
                        if(multiModeFlag){
                            gotoHome();
                        }else{
                            loadingDialog.dismiss();
                            startTimerTask();
                        }
                    }
                });
            }
        }
    }

    /**
     * 定时任务及前后台切换广播
     */
    private class ActionReceiver extends BroadcastReceiver {
        /**
         * time_task starts or stops the heartbeat, back_task drops the link, and front_task
         * decides whether to reconnect after 1.1 s.
         */
        @Override
        public void onReceive(final Context context, Intent intent) {
            if (intent.getAction() == null) {
                return;
            }
            if (intent.getAction().equals("time_task")) {
                Log.d("123", "收到广播");
                // The cancel extra must be present; 0 stops the heartbeat and any other value
                // starts it.
                if (intent.getStringExtra("cancel").equals("0")) {//移除定时任务
                    stopHeartbeat();
                } else {//开始定时任务
                    startHeartbeat();
                }
            }else if (intent.getAction().equals("back_task")) {
                isBack = true;
                Log.d("123", "进入后台广播");
                stopHeartbeat();
                if (mBleManager != null) {
                    sendEndOfData();
                    mBleManager.disconnect();
                }
            } else if (intent.getAction().equals("front_task")) {
                isBack = false;
                Log.d("123", "回到前台广播");
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // No reconnect when the server marked the device offline or isConnect is
                        // still set; in multi-person mode it broadcasts ble_connect instead, which
                        // mReceiver turns into a return home when multiModeFlag is set.
                        if(failFlag){
                            return;
                        }
                        if(isConnect){
                            return;
                        }
                        if(AppState.multiLockMode){
                            Log.v("不重连","不重连");
                            Intent intent2 = new Intent("ble_connect");
                            context.sendBroadcast(intent2);
                            return;
                        }
                        mBleManager.reconnect();
                    }
                }, 1100);
            }
        }
    }
}

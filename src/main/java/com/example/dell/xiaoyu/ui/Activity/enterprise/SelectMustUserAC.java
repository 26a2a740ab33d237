/*
 * Lets a user pick enterprise members, either to hand the choice back to the caller (MAX -1) or to
 * set up multi-person unlocking on the current lock over Bluetooth (MAX 5). Department data and
 * already-required users come from HTTP requests. Their shared callbacks branch on the requestType
 * field, so each request method sets that field before sending. The multi-lock path is a chain of
 * steps: read the device's stored entry count and upload any entries, save the chosen user ids to
 * the server, reset the device, send each downloaded fingerprint as template pieces plus a
 * permission packet, then switch the device to multi-person mode and confirm with the server. Most
 * steps are started by the device's reply to the step before, through the DataListener set in
 * onResume, and many failures end in disconnect(), which releases BleManager and returns to
 * HomeFragmentAC.
 */
package com.example.dell.xiaoyu.ui.Activity.enterprise;

import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.tree.DepartmentNode;
import com.example.dell.xiaoyu.tree.OnDepartmentExpandListener;
import com.example.dell.xiaoyu.tree.OnDepartmentOpenListener;
import com.example.dell.xiaoyu.tree.TreeNodeAdapter;
import com.example.dell.xiaoyu.bean.DepartmentBean;
import com.example.dell.xiaoyu.bean.DepartmentUsertCode;
import com.example.dell.xiaoyu.bean.ManyPeopleLockBean;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.bean.UfcListBean;
import com.example.dell.xiaoyu.bean.UnSubscribeInfoBean;
import com.example.dell.xiaoyu.bean.User;
import com.example.dell.xiaoyu.tools.AesUtils;
import com.example.dell.xiaoyu.tools.JsonUtils;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.PrefsHelper;
import com.example.dell.xiaoyu.tools.ToastUtils;
import com.example.dell.xiaoyu.ui.Activity.AppStateManager;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.BleManager;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.CommandFrame;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.callback.DataListener;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.callback.FinishListener;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.callback.StatusListener;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.callback.TimeoutListener;
import com.example.dell.xiaoyu.ui.Activity.personal.LockInformationAC;
import com.example.dell.xiaoyu.ui.Activity.tab.HomeFragmentAC;
import com.example.dell.xiaoyu.ui.other.AppState;
import com.example.dell.xiaoyu.ui.other.ChecksumUtils;
import com.example.dell.xiaoyu.ui.other.ConfirmDialog;
import com.example.dell.xiaoyu.ui.other.HexUtils;
import com.example.dell.xiaoyu.ui.other.LoadingDialog;
import com.example.dell.xiaoyu.ui.other.LoadingDialogManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectMustUserAC extends BaseActivity {
    private static final String TAG = SelectMustUserAC.class.getName();
    /**
     * One loading dialog is reused for every step. Many handlers treat isShowing() as "an
     * operation is running": the timeout listener and NoResponseTask act only while it is visible.
     */
    private LoadingDialog progressDialog;
    /**
     * True from the 0702 read request until the 0x07 0x02 reply. While it is set, the secure-data
     * listener appends incoming bytes to tempDrawInfo instead of advancing the template piece
     * upload.
     */
    private boolean receivingFingerData;
    /**
     * Schedules the delayed protocol steps. onDestroy drops all of its pending steps; mHandler
     * only ever carries the no-response task.
     */
    private Handler delayHandler = new Handler();
    @BindView(R.id.btn_must_ok)
    Button btnMustOk;
    @BindView(R.id.img_user_must_back)
    ImageButton imgUserMustBack;
    @BindView(R.id.user_must_search)
    RelativeLayout userMustSearch;
    @BindView(R.id.branch_font)
    TextView searchTag;
    @BindView(R.id.search_view)
    SearchView searchView;
    @BindView(R.id.user_must_add)
    TextView userMustAdd;
    @BindView(R.id.user_must_tag)
    TextView userMustTag;
    @BindView(R.id.user_must_select_tag)
    TextView userMustSelectTag;
    @BindView(R.id.user_must_select_num2)
    TextView userFamilySelectNum2;
    @BindView(R.id.user_must_title)
    TextView userMustTitle;
    @BindView(R.id.list_view)
    ListView listView;
    private BleManager mBleManager;
    /**
     * Flat department list from the last department response. generateTitle walks parents through
     * it, and a search uses its first entry as the starting department.
     */
    private List<DepartmentNode> mDepartmentList = new ArrayList<>();
    private DepartmentBean mUserResult;
    /**
     * Members chosen right now. Results from child screens replace this list wholesale, and in
     * picker mode it is what goes back to the caller.
     */
    private List<DepartmentUsertCode> selecteds;
    private List<DepartmentUsertCode> unSelecteds;
    private StringBuilder titleString = new StringBuilder();
    /**
     * User ids that were selected when departments loaded. checkWork compares against them to
     * detect unsaved changes.
     */
    private List<String> originalUserList = new ArrayList<>();
    /**
     * True when the screen opened with no selection. In that case an empty selection keeps the OK
     * button disabled.
     */
    private boolean isUserDataEmpty = false;
    private TreeNodeAdapter treeNodeAdapter;
    private String companyCode;
    /**
     * Mode from the caller. 5 runs the multi-lock setup and -1 returns the selection. initViews
     * loads no data for any other value.
     */
    private int MAX;
    private int lockStatus;
    private boolean hasMember;
    private boolean isFromBatch = false;
    private boolean fromUser = false;
    /**
     * Selection size at load time, the baseline checkWork compares against.
     */
    private int selectedNum = 0;
    /**
     * Each user id is followed by an underscore; for example, ids 11 and 12 give "11_12_". This is
     * sent as mustUsersId when saving.
     */
    private StringBuilder mustUsersIdBuilder = new StringBuilder();
    /**
     * Server answer to the save request. getDownFp lists the fingerprints to download and getDelFp
     * the ones to delete, and both are indexed by fingerIndex.
     */
    private ManyPeopleLockBean lockBean;
    /**
     * Pieces of the decrypted template for the fingerprint being sent. Each acknowledgement in the
     * secure-data listener writes the next one.
     */
    private List<String> originalPackets;
    /**
     * Parses the server's begin and end times in the default time zone before sendPermissionPacket
     * turns them into epoch seconds.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    private long fRecordId;
    private long fCloudId;
    /**
     * userType, userDevice, beginTime, endTime, lockNum, weekString and randomNumber describe the
     * fingerprint now being sent. The 0x06 0x10 handler fills them, and sendPermissionPacket and
     * the 0x08 0x01 handler read them.
     */
    private int userType;
    private int userDevice;
    private String beginTime;
    private String endTime;
    private int lockNum;
    private String weekString;
    private long randomNumber;
    private PrefsHelper prefsHelper;
    private String secret;
    private String tempKey;
    /**
     * Index of the template piece last written. Reaching 31 sends the permission packet; 32 means
     * the template is finished and later acknowledgements are ignored.
     */
    private int packetIndex = 0;
    /**
     * Group values from the save response, written out by sendMultiPlayerMode. Its six-slot frame
     * holds one count plus at most five groups.
     */
    private int[] userGroups;

    /**
     * Carries only the 10-second NoResponseTask. It is cleared when the permission reply arrives
     * or the link drops.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable noResponseTask = new NoResponseTask();

    /**
     * Set by sendClearCommand so that the next 0x06 0x04 reply only closes the dialog and resets
     * the flag, instead of confirming a deletion.
     */
    private boolean multiLockActive = false;
    private boolean ready2 = true;
    /**
     * Colon-terminated random numbers, one per fingerprint written, e.g. "12345:67890:".
     * confirmMultiPlayerMode strips the final colon before sending.
     */
    private StringBuilder tempResult = new StringBuilder();
    /**
     * Device finger ids in the same order as tempResult, also colon-terminated, e.g. "3:5:".
     */
    private StringBuilder tempSet = new StringBuilder();
    /**
     * Follows the back_task/front_task broadcasts and onStop. If it is still set when the final
     * confirm succeeds, the receiver is unregistered there, because onStop skipped unregistering
     * while in the background.
     */
    private boolean inBackground;
    /**
     * True from a successful save until the final confirm. While it is set, a ble_connect
     * broadcast or a link drop aborts the whole setup through disconnect().
     */
    private boolean multiLockActive2 = false;
    /**
     * onStart keeps this at 0 or 1. onDestroy unregisters the receiver only when it is nonzero.
     */
    private int receiverRegisterCount = 0;
    /**
     * Position in and size of the fingerprint list being processed. Both are shared between the
     * download list and the delete list and are reset when a pass ends.
     */
    private int fingerIndex = 0;
    private int fingerTotal;
    private boolean isFinish = false;
    private UfcListBean ufcListBean;
    private int totalCount;
    /**
     * Picks which branch of MultiLockCallback or DepartmentCallback handles the next response. A
     * response that arrives after another request changed it is handled by the newer branch.
     */
    private int requestType;
    private int recordReportType;
    private int fingerId;
    /**
     * Hex of the stored data read from the device. uploadRecordReport sends it, and it is emptied
     * only after a 200 answer.
     */
    private StringBuilder tempDrawInfo = new StringBuilder("");

    /**
     * Receives the app-wide Bluetooth and foreground broadcasts that onStart registers.
     */
    private BroadcastReceiver bleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                case "ble_connect":
                    // During an active setup a ble_connect event aborts: pending NoResponseTask
                    // work is dropped, a toast shows, and the activity disconnects.
                    if (multiLockActive2) {
                        if (mHandler != null) {
                            mHandler.removeCallbacksAndMessages(null);
                        }
                        ToastUtils.show(SelectMustUserAC.this, "蓝牙已断开");
                        disconnect();
                        return;
                    }
                    // Outside a setup it sends cancel "0" on time_task and shows a connecting
                    // message until ble_connect_ok dismisses it.
                    cancelTimeTask("0");
                    progressDialog.setMessage("蓝牙连接中");
                    progressDialog.show();
                    break;
                case "ble_connect_ok":
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    break;
                case "back_task":
                    inBackground = true;
                    break;
                case "front_task":
                    inBackground = false;
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.user_must_ac;
    }

    @Override
    protected void initViews() {
        // Refreshes the tree whenever a relayout leaves both the left and right edges unchanged,
        // that is, when only vertical bounds moved.
        listView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Log.v("123", "left:" + left + "top:" + top + "right:" + right + "bottom:" + bottom
                        + "left:" + oldLeft + "top:" + oldTop + "right:" + oldRight + "bottom:" + oldBottom);
                if (left - oldLeft == 0 && right - oldRight == 0) {
                    if (treeNodeAdapter != null) {
                        treeNodeAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        progressDialog = new LoadingDialog(this, "授权用户中");
        prefsHelper = new PrefsHelper(this, "gestures");
        secret = prefsHelper.getString(BaseActivity.userId + "secret", "");

        // Extras are read straight from the bundle, so callers must pass one. "selecteds" and
        // "unselecteds" arrive as serialized lists and may be null.
        Bundle bundle = getIntent().getExtras();
        companyCode = bundle.getString("code");
        MAX = bundle.getInt("max");
        lockStatus = bundle.getInt("status");
        selecteds = (List<DepartmentUsertCode>) getIntent().getSerializableExtra("selecteds");
        unSelecteds = (List<DepartmentUsertCode>) getIntent().getSerializableExtra("unselecteds");
        isFromBatch = bundle.getBoolean("fromBatch");
        fromUser = bundle.getBoolean("fromUser");
        hasMember = bundle.getBoolean("has_member");

        // OK starts disabled. updateSelectTextView then sets its real state from the selection.
        btnMustOk.setAlpha(0.2f);
        btnMustOk.setEnabled(false);
        if (selecteds == null) {
            selecteds = new ArrayList<>();
        }
        selectedNum = selecteds.size();
        if (selectedNum == 0) {
            isUserDataEmpty = true;
        }
        updateSelectTextView();
        // In multi-lock mode, when the lock already has members, the server is first asked which
        // users are required. That response then loads the departments itself.
        if (MAX == 5) {
            userMustTitle.setText("多人开锁");
            if (hasMember) {
                getUserIdInfo();
            } else {
                getDepartmentInfo();
            }
        } else if (MAX == -1) {
            userMustAdd.setVisibility(View.VISIBLE);
            userMustSelectTag.setText("单次最多5人");
            userMustTitle.setText("选择成员");
            getDepartmentInfo();
        }

        mBleManager = BleManager.getInstance(this);

        styleSearchView(searchView, "请输入成员名称", "");
        initSearch();
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void onResume() {
        // Listeners are installed on every resume because onPause removes the disconnect listener
        // and disconnect() clears them all.
        super.onResume();
        mBleManager.setDataListener(new DataListener() {
            //通知接口
            @Override
            public void onDataReceived(byte[] data) {

                // A frame has a command byte pair in data[0..1], a big-endian payload length in
                // data[2..3] and the payload from data[4]. For example, 06 10 00 01 05 gives
                // "0001" → length 1 and tempData {05}.
                byte[] head = new byte[2];
                head[0] = data[2];
                head[1] = data[3];
                int length = Integer.parseInt(HexUtils.bytesToHex(head), 16);
                Log.v("length", length + "");
                final byte[] tempData = new byte[length];
                for (int i = 0; i < length; i++) {
                    tempData[i] = data[4 + i];
                }

                // Parsing runs on the Bluetooth callback thread. Dispatch moves to the UI thread
                // because the branches touch the dialog, toasts and activity navigation.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Reply to the reset command. A payload of 1 goes on to the fingerprint
                        // download (onDeviceReady); anything else disconnects.
                        if (data[0] == 0x06 && data[1] == (byte) 0xff) {
                            if (tempData[0] == 0x01) {
                                onDeviceReady();
                            } else {
                                disconnect();
                            }
                        }
                        // Reply to a 06 04 frame. After sendClearCommand it only closes the
                        // dialog. Otherwise a success confirms the deleted entry with the server
                        // (request 6), and that response moves to the next delete index.
                        if (data[0] == 0x06 && data[1] == 0x04) {
                            if (multiLockActive) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                multiLockActive = false;
                                return;
                            }
                            if (tempData[0] == 0x01) {
                                String randomNum = "" + lockBean.getData().getDelFp()
                                        .get(fingerIndex).getRandomNum();
                                confirmDataStatus(randomNum);
                            } else {
                                cancelTimeTask("1");
                            }
                        }
                        // Reply to the prepare-download command. A single FF byte means no free
                        // storage. Any other payload is the slot number, e.g. "05" → 5.
                        if (data[0] == 0x06 && data[1] == 0x10) {
                            if (HexUtils.bytesToHex(tempData).toUpperCase().equals("FF")) {
                                //没有空间存储
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                ToastUtils.show(SelectMustUserAC.this, "准备失败，没有空间存储");
                                disconnect();
                            } else {
                                fingerId = Integer.parseInt(HexUtils.bytesToHex(tempData), 16);
                                progressDialog.setMessage(String.format("下载云指纹（%s/%s）...",
                                        fingerIndex + 1, fingerTotal));
                                UnSubscribeInfoBean bean = lockBean.getData().getDownFp()
                                        .get(fingerIndex);
                                String oFinger = bean.getFinger();
                                // The server's template is AES-decrypted in ECB mode. A null
                                // result stops this fingerprint with a template error.
                                String originalFinger = AesUtils.decrypt(oFinger, "CHANGEME", "ECB");
                                if (originalFinger == null) {
                                    ToastUtils.show(SelectMustUserAC.this, "指纹模板数据错误");
                                    cancelTimeTask("1");
                                    return;
                                }
                                Log.v("original", "length:" + originalFinger.length());
                                // splitByLength is called with 278. The acknowledgement logic
                                // writes pieces 0 through 31, so the list must hold at least 32
                                // entries.
                                originalPackets = HexUtils.splitByLength(originalFinger, 278);
                                fRecordId = bean.getFingerId();
                                fCloudId = bean.getFingerprintCloudId();
                                userType = bean.getUserType();
                                userDevice = bean.getUserDeviceGroup();
                                randomNumber = bean.getRandomNum();
                                // Types 1 and 4 are both sent as type 1, with no time window, no
                                // count and week "00". Type 2 keeps the window and pads a
                                // one-digit week, e.g. "7" → "07". Type 3 keeps the window plus a
                                // lock count.
                                if (userType == 1 || userType == 4) {
                                    userType = 1;
                                    beginTime = "";
                                    endTime = "";
                                    lockNum = 0;
                                    weekString = "00";
                                }
                                if (userType == 2) {
                                    beginTime = bean.getBeginTime();
                                    endTime = bean.getEndTime();
                                    lockNum = 0;
                                    weekString = bean.getWeek();
                                    if (weekString.length() == 1) {
                                        weekString = "0" + weekString;
                                    }
                                }
                                if (userType == 3) {
                                    beginTime = bean.getBeginTime();
                                    endTime = bean.getEndTime();
                                    lockNum = Integer.parseInt(bean.getLockNum());
                                    weekString = "00";
                                }
                                // Resetting to zero lets the secure-data listener count pieces
                                // from the start. The first piece is written 130 ms after this
                                // reply.
                                packetIndex = 0;

                                delayHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        sendFingerPacket();
                                    }
                                }, 130);
                            }
                        }
                        if (data[0] == 0x06 && data[1] == 0x12) {//发送完成
                            // The device has received the data; the end-transfer command follows
                            // 90 ms later.
                            if (tempData[0] == 0x01) {//完成
                                Log.v(TAG, "设备接收完成:");
                                delayHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        sendEndTransfer();
                                    }
                                }, 90);
                            } else {

                                progressDialog.dismiss();
                                ToastUtils.show(SelectMustUserAC.this, "存储下载的模板数据异常");
                                disconnect();
                            }
                        }
                        if (data[0] == 0x06 && data[1] == 0x13) {//写入指纹模组指定的存储位置
                            // Reply to end-transfer. FE repeats the end command and FF fails. Any
                            // other value carries the stored slot in tempData[1], which is used
                            // for the permission packet.
                            if (tempData[0] == (byte) 0xFE) {
                                sendEndTransfer();
                            } else if (tempData[0] == (byte) 0xFF) {
                                progressDialog.dismiss();
                                ToastUtils.show(SelectMustUserAC.this, "指纹数据下载到指纹模组失败");
                                disconnect();
                            } else {
                                byte status = tempData[0];
                                fingerId = tempData[1] & 0xFF;
                                Log.v(TAG, "下载成功:" + status + "," + fingerId);
                                sendPermissionPacket();
                            }
                        }
                        if (data[0] == 0x08 && data[1] == 0x01) {//发送权限
                            // The permission reply arrived, so the 10-second no-response check is
                            // cancelled. 1 records the random number and slot, then moves on. 0
                            // aborts, and other values do nothing.
                            mHandler.removeCallbacksAndMessages(null);
                            if (tempData[1] == 0x01) {
                                fingerId = tempData[0] & 0xFF;
                                tempResult.append(randomNumber).append(":");
                                tempSet.append(fingerId).append(":");
                                nextFinger();
                            }
                            if (tempData[1] == 0x00) {

                                ToastUtils.show(SelectMustUserAC.this, "权限设置失败");
                                progressDialog.dismiss();
                                disconnect();
                            }
                        }
                        if (data[0] == 0x09 && data[1] == 0x01) {//多人模式返回状态
                            if (tempData[0] == 0x01) {//设置多人模式
                                // If the link has already dropped, the server confirm is skipped
                                // and the disconnect listener handles the abort.
                                if (mBleManager.getConnectionState() == BluetoothProfile.STATE_DISCONNECTED) {
                                    return;
                                }
                                confirmMultiPlayerMode();
                            }
                            if (tempData[0] == 0x00) {
                                ToastUtils.show(SelectMustUserAC.this, "设置多人开锁失败");
                                progressDialog.dismiss();
                                disconnect();
                            }
                        }
                        if (data[0] == 0x09 && data[1] == 0x00) {//设置单人模式
                            // Reply for single-person mode. Success asks the server to switch the
                            // open mode (request 7); failure only closes the dialog.
                            if (tempData[0] == 0x01) {//开启开门模式规则
                                requestOpenModeSwitch();
                            }
                            if (tempData[0] == 0x00) {
                                cancelTimeTask("1");
                                ToastUtils.show(SelectMustUserAC.this, "设置单人模式失败");
                                progressDialog.dismiss();
                            }
                        }
                        if (data[0] == 0x01 && data[1] == 0x04) {//密钥
                            // A 16-byte payload is taken as the temporary key and echoed back with
                            // sendCommand. Any other length only shows a toast.
                            if (length == 16) {
                                tempKey = HexUtils.bytesToHex(tempData);
                                Log.v(TAG, "临时密钥已获取");
                                mBleManager.sendCommand(tempKey);
                            } else {
                                ToastUtils.show(SelectMustUserAC.this, "验证失败");
                            }
                        }
                        if (data[0] == 0x01 && data[1] == 0x05) {
                            // When the key is accepted it becomes the AES key, the time task is
                            // cancelled, and ble_connect_ok is broadcast; this receiver uses that
                            // broadcast to close its dialog.
                            if (tempData[0] == 0x01) {//密钥验证通过
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                mBleManager.setAesKey(tempKey);
                                cancelTimeTask("1");//取消时间任务
                                Intent intent = new Intent("ble_connect_ok");
                                sendBroadcast(intent);
                            }
                            if (tempData[0] != 0x01) {
                                mBleManager.setAesKey("");
                                ToastUtils.show(SelectMustUserAC.this, "验证失败");
                            }
                        }

                        if (data[0] == 0x07 && data[1] == 0x01) {//录入的指纹
                            // Count of stored entries on the device. Zero goes straight to saving
                            // the setting; otherwise the stored data is requested 200 ms later.
                            totalCount = Integer.parseInt(HexUtils.bytesToHex(tempData), 16);
                            Log.v(TAG, "totalNum：" + totalCount);
                            if (totalCount == 0) {
                                saveMustSetting();
                            } else {
                                delayHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Set before the write so that the first returned packet
                                        // is appended to tempDrawInfo and not treated as a
                                        // template acknowledgement.
                                        receivingFingerData = true;
                                        mBleManager.writeCommand("070200000000000000000000000000000000000000004E0F", new StatusListener() {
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

                        if (data[0] == 0x07 && data[1] == 0x02) {//上传完成
                            // The device has no more stored data, so collection stops and the hex
                            // collected so far is uploaded.
                            Log.v(TAG, "没有后续包了");
                            receivingFingerData = false;
                            uploadRecordReport();
                        }
                        if (data[0] == 0x07 && data[1] == (byte) 0xff) {//清空本地数据
                            // Reply to the ack sent after the upload. The setting is saved whether
                            // or not the device cleared its data.
                            if (tempData[0] == 0x01) {//清空成功
                                Log.v(TAG, "清空成功");
                            } else {//清空失败
                                Log.v(TAG, "清空失败");
                            }
                            saveMustSetting();
                        }
                    }
                });

            }
        });
        // Has two roles. While stored data is being read it collects the bytes; otherwise each
        // call acknowledges one template piece and writes the next.
        mBleManager.setSecureDataListener(new DataListener() {//这是发送数据结果
            @Override
            public void onDataReceived(byte[] data) {
                Log.v("写入1002数据成功", "");
                if (receivingFingerData) {
                    tempDrawInfo.append(HexUtils.bytesToHex(data));
                } else {
                    // Trace: sendFingerPacket writes piece 0. Acknowledgements at indexes 0–30
                    // write pieces 1–31. The one at 31 sends the permission packet and moves to
                    // 32, and the permission write's own acknowledgement at 32 is ignored.
                    if (packetIndex == 32) {//发送完完整的数据（完整指纹）
                        return;
                    }
                    if (packetIndex == 31) {
                        sendPermissionPacket();
                        packetIndex++;
                        return;
                    }
                    packetIndex++;
                    mBleManager.writeSecondBuffer(originalPackets.get(packetIndex));
                }
            }
        });
        mBleManager.setTimeoutListener(new TimeoutListener() {
            @Override
            public void onTimeout() {//接收超时
                // Only acts while the dialog shows, i.e. during an operation. It hops to the UI
                // thread before toasting and disconnecting.
                if (progressDialog.isShowing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(SelectMustUserAC.this, "设备无响应");
                            progressDialog.dismiss();
                            disconnect();
                        }
                    });
                }
            }
        });
        mBleManager.setDisconnectListener(new FinishListener() {//蓝牙异常断开提醒
            @Override
            public void onFinish() {
                // Every drop clears the pending no-response check and the dialog. Only a drop
                // during the multi-lock setup goes further, 90 ms later, and only when the app is
                // in the foreground.
                if (mHandler != null) {
                    mHandler.removeCallbacksAndMessages(null);
                }
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (!multiLockActive2) {
                    return;
                }
                delayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!AppStateManager.getInstance().isInBackground()) {
                            ToastUtils.show(SelectMustUserAC.this, "蓝牙已断开");
                            disconnect();
                        }
                    }
                }, 90);
            }
        });
    }

    /**
     * Writes the first template piece and starts the 10-second no-response check, which the 0x08
     * 0x01 reply cancels.
     */
    private void sendFingerPacket() {
        mBleManager.writeSecondBuffer(originalPackets.get(packetIndex));
        mHandler.postDelayed(noResponseTask, 10000L);
    }

    /**
     * Request 1: the company's departments. DepartmentCallback rebuilds the tree from them.
     */
    private void getDepartmentInfo() {
        requestType = 1;
        Map<String, String> map = new HashMap<>();
        map.put("companyCode", companyCode);
        String urls = String.format(NetField.ENTERPRISE, "department/listUserDepartment?");
        OkHttpUtils.post().params(map).addHeader("loginToken", BaseActivity.token).url(urls).id(100).build().execute(new DepartmentCallback());
        Log.v("发送:", urls + "--" + map.toString());
    }

    /**
     * Request 2: saves the selected users (status "1") for the lowercase device code. On success
     * MultiLockCallback starts the device reset.
     */
    private void saveMustSetting() {
        requestType = 2;
        Map<String, String> map = new HashMap<>();
        map.put("deviceCode", BaseActivity.currentDeviceCode.toLowerCase());
        map.put("mustUsersId", mustUsersIdBuilder.toString());
        map.put("status", "1");
        String urls = String.format(NetField.ENTERPRISE, "device/multiUsersOperationForBle?");
        OkHttpUtils.post().params(map).addHeader("loginToken", BaseActivity.token).url(urls).id(100).build().execute(new MultiLockCallback());
        Log.v("发送:", urls + "--" + map.toString());
    }

    /**
     * Request 3: asks which users the lock already requires. MultiLockCallback fills selecteds
     * from the answer and then loads departments.
     */
    private void getUserIdInfo() {
        requestType = 3;
        Map<String, String> map = new HashMap<>();
        map.put("deviceCode", currentDeviceCode);
        String urls = String.format(NetField.ENTERPRISE, "device/multiUsersForBle?");
        OkHttpUtils.post().params(map).addHeader("loginToken", BaseActivity.token).url(urls).id(100).build().execute(new MultiLockCallback());
        Log.v("发送:", urls + "--" + map.toString());
    }

    /**
     * Request 6: confirms one deleted entry by its random number. It uses the TESTSERVICES URL
     * format rather than ENTERPRISE.
     */
    private void confirmDataStatus(String randomNumber) {
        requestType = 6;
        Map<String, String> map = new HashMap<>();
        map.put("deviceCode", currentDeviceCode.toLowerCase());
        map.put("randomNum", randomNumber);
        String urls = String.format(NetField.TESTSERVICES, "user/confirmDataStatus");
        OkHttpUtils.post().params(map).addHeader("loginToken", BaseActivity.token).url(urls).id(100).build().execute(new MultiLockCallback());
        Log.v("发送:", urls + "--" + map.toString());
    }

    /**
     * 确认多人开锁设置成功
     */
    private void confirmMultiPlayerMode() {
        // Request 10. Both builders must be non-empty here, since one trailing separator is
        // removed from each: "12345:67890:" → "12345:67890" and "3:5:" → "3:5". The logs then show
        // the trimmed values.
        requestType = 10;
        Map<String, String> map = new HashMap<>();
        map.put("deviceCode", currentDeviceCode.toLowerCase());
        map.put("randomNums", tempResult.delete(tempResult.length() - 1, tempResult.length()).toString());
        map.put("toDeviceUserIds", tempSet.delete(tempSet.length() - 1, tempSet.length()).toString());
        Log.v("参数:", tempResult.toString());
        Log.v("参数:", tempSet.toString());
        String urls = String.format(NetField.ENTERPRISE, "device/confirmSuccessOfMultiPlayerMode");
        // Only this request sets 10-second read, write and connect timeouts explicitly.
        OkHttpUtils.post()
                .params(map)
                .addHeader("loginToken", BaseActivity.token)
                .url(urls)
                .id(100)
                .build().readTimeOut(10000L)
                .writeTimeOut(10000L)
                .connTimeOut(10000L)
                .execute(new MultiLockCallback());


        Log.v("发送:", urls + "--" + map.toString());
    }

    /**
     * 配置部门列表
     */
    private void configDepartmentListView() {
        // The adapter is given the current selection. Opening a node launches
        // DepartmentUserSelectAC with request code 1, so its result goes through onActivityResult.
        treeNodeAdapter = new TreeNodeAdapter(listView, this, mDepartmentList, 100, 1);
        listView.setAdapter(treeNodeAdapter);
        treeNodeAdapter.setData(selecteds);
        treeNodeAdapter.setOnExpandListener(new OnDepartmentExpandListener() {
            @Override
            public void onExpand(DepartmentNode departmentNode, int position) {
                Log.v("展开", departmentNode.getName());
            }
        });
        treeNodeAdapter.setOnOpenListener(new OnDepartmentOpenListener() {
            @Override
            public void onOpen(DepartmentNode node, int position) {
                Log.v("跳转", node.getName());
                // The title is built first because the bundle below reads titleString.
                generateTitle(node);
                Intent i = new Intent(SelectMustUserAC.this, DepartmentUserSelectAC.class);
                Bundle b = new Bundle();
                b.putString("code", companyCode);
                b.putString("DepartmentId", String.valueOf(node.getId()));
                b.putString("title", titleString.toString());
                b.putInt("max", MAX);
                b.putBoolean("isUserDataEmpty", isUserDataEmpty);
                b.putBoolean("FromBatch", isFromBatch);
                i.putExtra("selecteds", (Serializable) selecteds);
                i.putExtra("unselecteds", (Serializable) unSelecteds);
                i.putExtras(b);
                startActivityForResult(i, 1);
            }
        });

    }

    private void sendClearCommand() {
        // The flag is set before writing so that the 0x06 0x04 reply only closes the dialog,
        // instead of confirming a server deletion.
        multiLockActive = true;
        int[] data = {fingerId};
        // The third argument matches the payload count in every frame built here: 1 for one value,
        // 6 for six.
        CommandFrame commandFrame = new CommandFrame(0x06, 0x04, 0x0001, data);
        Log.v("CMDUtils", commandFrame.encode());
        mBleManager.writeCommand(commandFrame.encode(), new StatusListener() {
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 1 is department or search selection, 2 is the selection detail view, and
        // 3 is adding a member.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                if (requestCode == 1) {
                    selecteds = (List<DepartmentUsertCode>) data.getSerializableExtra("selecteds");
                    searchView.clearFocus();
                    updateSelectTextView();
                    // A "back" result means the child screen finished the choice. Picker mode
                    // passes the data on to its own caller; multi-lock mode starts the setup
                    // immediately.
                    if (data.getExtras().getBoolean("back")) {
                        if (MAX != 5) {
                            setResult(RESULT_OK, data);
                            finish();
                            return;
                        }
                        // Pairs from an earlier attempt are cleared so they are not sent again in
                        // the final confirm.
                        tempResult.delete(0, tempResult.length());
                        tempSet.delete(0, tempSet.length());
                        checkMultiLockSetting();
                    }
                }
                if (requestCode == 2) {
                    selecteds = (List<DepartmentUsertCode>) data.getSerializableExtra("selecteds");
                    updateSelectTextView();
                }
                // Keeps the tree's check marks in step with the new selection, or clears them when
                // nothing is chosen.
                if (treeNodeAdapter != null && selecteds.size() > 0) {
                    treeNodeAdapter.setData(selecteds);
                } else if (treeNodeAdapter != null) {
                    treeNodeAdapter.clear();
                }
            } else {
                // Adding a member returns no data, so the department list is reloaded to pick up
                // the new member.
                if (requestCode == 3) {
                    getDepartmentInfo();
                }
            }
        }
    }

    private void generateTitle(DepartmentNode node) {
        // Builds a comma-separated path from the node up to its root, each name followed by a
        // comma. For example, Sales under East under a root Company (parent "0") gives
        // "Sales,East,Company,".
        titleString.delete(0, titleString.length());
        titleString.append(node.getName()).append(",");
        if (node.getParentId().equals("0")) {
            Log.v(TAG, titleString.toString());
        } else {
            DepartmentNode node1 = node;
            while (!node1.getParentId().equals("0")) {
                DepartmentNode prev = node1;
                for (int i = 0; i < mDepartmentList.size(); i++) {
                    if (mDepartmentList.get(i).getId().equals(node1.getParentId())) {
                        titleString.append(mDepartmentList.get(i).getName()).append(",");
                        node1 = mDepartmentList.get(i);
                        break;
                    }
                }
                // Stops when no parent with the wanted id exists in mDepartmentList; otherwise the
                // loop would never end.
                if (node1 == prev) break;
            }
            Log.v(TAG, titleString.toString());
        }
    }

    private void updateSelectTextView() {
        // With nothing chosen, OK stays usable only if the screen opened with a selection, so
        // clearing an existing selection can be confirmed. The numeric badge only appears in
        // multi-lock mode.
        if (selecteds.size() == 0) {
            if (isUserDataEmpty) {
                btnMustOk.setAlpha(0.2f);
                btnMustOk.setEnabled(false);
                userMustTag.setText("已选择：");
            } else {
                btnMustOk.setAlpha(1.0f);
                btnMustOk.setEnabled(true);
                userMustTag.setText("已选择：");
            }
            userFamilySelectNum2.setVisibility(View.GONE);
        } else {
            if (MAX == 5) {
                userFamilySelectNum2.setVisibility(View.VISIBLE);
            }
            btnMustOk.setAlpha(1.0f);
            btnMustOk.setEnabled(true);
            userMustTag.setText(String.format("已选择：%s个成员", selecteds.size()));
        }

    }

    @OnClick({R.id.user_must_tag, R.id.user_must_select_num2, R.id.img_user_must_back, R.id.btn_must_ok, R.id.user_must_search, R.id.user_must_add})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_must_ok:
                // A fresh attempt restarts the fingerprint index and empties the result builders
                // before the chain begins.
                if (MAX == 5) {
                    fingerIndex = 0;
                    tempResult.delete(0, tempResult.length());
                    tempSet.delete(0, tempSet.length());
                    checkMultiLockSetting();
                } else if (MAX == -1) {
                    Intent i1 = new Intent();
                    i1.putExtra("selecteds", (Serializable) selecteds);
                    setResult(RESULT_OK, i1);
                    finish();
                }
                break;
            case R.id.img_user_must_back:
                // The back arrow and the hardware back key both go through checkWork.
                checkWork();
                break;
            case R.id.user_must_add:
                Intent intent = new Intent(SelectMustUserAC.this, MembersAddAC.class);
                intent.putExtra("isFromUser", true);
                intent.putExtra("company_code", companyCode);
                startActivityForResult(intent, 3);
                break;
            case R.id.user_must_search:
                searchView.setIconified(false);
                break;
            case R.id.user_must_select_num2:
            case R.id.user_must_tag:
                // The selected-count text and badge both open the detail list, which returns the
                // edited selection with request code 2.
                Intent intent1 = new Intent(SelectMustUserAC.this, DepartmentUserSelectDetailAC.class);
                intent1.putExtra("selecteds", (Serializable) selecteds);
                startActivityForResult(intent1, 2);
                break;
            default:
                break;
        }

    }

    //多人开锁
    private void checkMultiLockSetting() {
        // Accepts 2 to 5 members. The id list is rebuilt from scratch, the dialog opens, cancel
        // "0" is sent on time_task, and the stored-entry count is requested 200 ms later.
        int totalNum = selecteds.size();
        if (totalNum >= 2 && totalNum <= 5) {
            mustUsersIdBuilder.delete(0, mustUsersIdBuilder.length());
            for (int i = 0; i < selecteds.size(); i++) {
                mustUsersIdBuilder.append(selecteds.get(i).getUser_id()).append("_");
            }
            progressDialog.setMessage("多人开锁设置中，请稍候");
            progressDialog.show();
            cancelTimeTask("0");
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getFingerCount();
                }
            }, 200);

        } else {
            ToastUtils.show(SelectMustUserAC.this, "开锁人数为2-3人");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed so that unsaved changes can be confirmed before leaving.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            checkWork();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void checkWork() {
        // Leaves quietly only when the size is unchanged and every selected id was in the original
        // list. For example, original A,B,C and current A,B,D have the same size, but D is new, so
        // the dialog appears.
        int size = selecteds.size();
        boolean flag = false;
        if (size == selectedNum) {
            size = selecteds.size();
            for (int i = 0; i < size; i++) {
                if (!originalUserList.contains(selecteds.get(i).getUser_id())) {
                    flag = true;
                    break;
                }
            }
        }
        if (selecteds.size() == selectedNum && !flag) {
            finish();
        } else {
            new ConfirmDialog(SelectMustUserAC.this, "当前修改未确定，是否确定退出？") {
                @Override
                public void onConfirm() {
                    SelectMustUserAC.this.finish();
                    dismiss();
                }

                @Override
                public void onCancel() {
                    super.cancel();
                }
            }.show();
        }
    }

    private void onDeviceReady() {
        // Reached after the device accepts the reset; continues with the download stage.
        finishDel();
    }

    private void sendResetCommand() {
        sendCommand("06FF0001010000000000000000000000000000000000CA21");
    }

    /**
     * Builds a 06 04 frame holding the dfpId of the delete entry at fingerIndex.
     */
    private void sendDfpIndexCommand() {
        int[] data = {lockBean.getData().getDelFp().get(fingerIndex).getDfpId()};
        CommandFrame commandFrame = new CommandFrame(0x06, 0x04, 0x0001, data);
        Log.v("CMDUtils", commandFrame.encode());
        sendCommand(commandFrame.encode());
    }

    private void finishDel() {
        // fingerTotal now counts downloads. With none, the setup ends as a success with openState
        // 2.
        fingerTotal = lockBean.getData().getDownFp().size();
        if (fingerTotal > 0) {
            sendPrepareDownload();
        } else {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            cancelTimeTask("1");
            LockInformationAC.openState = 2;
            Toast.makeText(this, "成功", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void sendPrepareDownload() {
        sendCommand("06100000000000000000000000000000000000000000AFB0");
    }

    private void sendCommand(String cmdList) {
        // Write failures are ignored for commands starting with 0100 or 01FF. 01FF is the
        // disconnect command, so a failed disconnect write does not call disconnect() again.
        mBleManager.writeCommand(cmdList, new StatusListener() {
            @Override
            public void onReady() {
                Log.e(TAG, "write data success");
            }

            @Override
            public void onStatus(int code) {
                if (cmdList.startsWith("0100")) {

                } else if (cmdList.startsWith("01FF")) {
                } else {
                    handleWriteFailure(code);
                    Log.e(TAG, "write data fail" + code);
                }
            }
        });

    }

    private void sendEndTransfer() {
        sendCommand("061300000000000000000000000000000000000000009C83");
    }

    private void sendPermissionPacket() {
        // Builds a 22-byte frame: 08 01 00 0E 00, slot, type, four begin bytes, four end bytes,
        // week, device group, then five zero bytes. The checksum is computed over the int copy and
        // appended to the hex copy.
        String id = String.format("%02X", fingerId);
        String type = String.format("%02X", userType);
        String number = String.format("%02X", lockNum);
        String device = String.format("%02X", userDevice);
        int[] intData = new int[22];
        intData[0] = 0x08;
        intData[1] = 0x01;
        intData[2] = 0x00;
        intData[3] = 0x0E;
        intData[4] = 0x00;
        intData[5] = fingerId;
        intData[6] = userType;
        if ("".equals(beginTime)) {
            intData[7] = 0x00;
            intData[8] = 0x00;
            intData[9] = 0x00;
            intData[10] = 0x00;
        } else {
            try {
                // Epoch seconds in hex, split into four bytes. For example, 1700000000 →
                // "6553f100" → 0x65, 0x53, 0xF1, 0x00. The value must have at least eight hex
                // digits, and only the first eight are used.
                String startTime = Long.toHexString(sdf.parse(beginTime).getTime() / 1000);
                int td0 = Integer.parseInt(startTime.substring(0, 2), 16);
                int td1 = Integer.parseInt(startTime.substring(2, 4), 16);
                int td2 = Integer.parseInt(startTime.substring(4, 6), 16);
                int td3 = Integer.parseInt(startTime.substring(6, 8), 16);
                intData[7] = td0;
                intData[8] = td1;
                intData[9] = td2;
                intData[10] = td3;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if ("".equals(endTime)) {
            intData[11] = 0x00;
            intData[12] = 0x00;
            intData[13] = 0x00;
            intData[14] = 0x00;
        } else {
            try {
                String endTime1 = Long.toHexString(sdf.parse(endTime).getTime() / 1000);
                int td0 = Integer.parseInt(endTime1.substring(0, 2), 16);
                int td1 = Integer.parseInt(endTime1.substring(2, 4), 16);
                int td2 = Integer.parseInt(endTime1.substring(4, 6), 16);
                int td3 = Integer.parseInt(endTime1.substring(6, 8), 16);
                intData[11] = td0;
                intData[12] = td1;
                intData[13] = td2;
                intData[14] = td3;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // The week is hex text, e.g. "07" → 7, already padded to two characters by the type
        // handling.
        intData[15] = Integer.parseInt(weekString, 16);
        intData[16] = userDevice;
        intData[17] = 0x00;
        intData[18] = 0x00;
        intData[19] = 0x00;
        intData[20] = 0x00;
        intData[21] = 0x00;
        // toHexString drops leading zeros, so the value is padded to four characters, e.g. 0x3a →
        // "003a".
        String checkSum = Integer.toHexString(ChecksumUtils.calculate(intData));
        while (checkSum.length() < 4) {
            checkSum = "0" + checkSum;
        }

        // The same fields again as hex text. Time bytes from toHexString are lowercase while %02X
        // fields are uppercase, so one frame can mix cases.
        String[] strings = new String[22];
        strings[0] = "08";
        strings[1] = "01";
        strings[2] = "00";
        strings[3] = "0E";
        strings[4] = "00";
        strings[5] = id;
        strings[6] = type;
        if (beginTime.equals("")) {
            strings[7] = "00";
            strings[8] = "00";
            strings[9] = "00";
            strings[10] = "00";
        } else {
            try {
                String startTime = Long.toHexString(sdf.parse(beginTime).getTime() / 1000);
                String td0 = startTime.substring(0, 2);
                String td1 = startTime.substring(2, 4);
                String td2 = startTime.substring(4, 6);
                String td3 = startTime.substring(6, 8);
                strings[7] = td0;
                strings[8] = td1;
                strings[9] = td2;
                strings[10] = td3;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (endTime.equals("")) {
            strings[11] = "00";
            strings[12] = "00";
            strings[13] = "00";
            strings[14] = "00";
        } else {
            try {
                String endTime1 = Long.toHexString(sdf.parse(endTime).getTime() / 1000);
                String td0 = endTime1.substring(0, 2);
                String td1 = endTime1.substring(2, 4);
                String td2 = endTime1.substring(4, 6);
                String td3 = endTime1.substring(6, 8);
                strings[11] = td0;
                strings[12] = td1;
                strings[13] = td2;
                strings[14] = td3;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        strings[15] = weekString;
        strings[16] = device;
        strings[17] = "00";
        strings[18] = "00";
        strings[19] = "00";
        strings[20] = "00";
        strings[21] = "00";
        StringBuffer stringBuffer = new StringBuffer();
        for (String t : strings) {
            stringBuffer.append(t);
        }
        String p_cmd = stringBuffer.toString();
        Log.v("p_cmd", p_cmd + checkSum);
        // Sent on the second buffer like the template pieces, so its acknowledgement also reaches
        // the secure-data listener.
        mBleManager.writeSecondBuffer(p_cmd + checkSum);
    }

    // 下一个指纹；全部下载完成后设置多人模式
    private void nextFinger() {
        // After the last download it resets the index and sends the multi-person mode 90 ms later.
        // Otherwise it requests a slot for the next fingerprint with the prepare-download command.
        fingerIndex++;
        if (fingerIndex == fingerTotal) {
            fingerIndex = 0;
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendMultiPlayerMode();
                }
            }, 90);
        } else {
            sendCommand("06100000000000000000000000000000000000000000AFB0");
        }
    }

    //多人开锁
    private void sendMultiPlayerMode() {
        // Slot 0 holds the group count, then the groups, then 0xFF padding to six values. For
        // example, groups {3,7} give {2,3,7,FF,FF,FF}.
        int[] data = new int[6];
        data[0] = userGroups.length;
        for (int k = 0; k < userGroups.length; k++) {
            data[k + 1] = userGroups[k];
        }
        int length = 5 - data[0];
        for (int k = 0; k < length; k++) {
            data[k + data[0] + 1] = 0xFF;
        }
        CommandFrame commandFrame = new CommandFrame(0x09, 0x01, 0x0006, data);
        Log.v("CMDUtils", commandFrame.encode());
        sendCommand(commandFrame.encode());
    }

    private void handleWriteFailure(int code) {
        // Shared end for failed writes. Only code 0x03 gets a toast, but every case disconnects.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (code == 0x03) {
            ToastUtils.show(this, "写入失败");
        }
        disconnect();
    }

    private void cancelTimeTask(String start) {
        // "0" is sent as device work begins and "1" when it ends or fails, as the extra "cancel"
        // on a time_task broadcast.
        Intent intent = new Intent("time_task");
        intent.putExtra("cancel", start);
        sendBroadcast(intent);
    }

    private void finishSetting() {
        // Reached after the open-mode switch. A non-empty list restarts fingerprint download; an
        // empty one ends as a success with openState 1.
        if (ufcListBean.getData().getList().size() > 0) {
            sendPrepareDownload();
        } else {
            progressDialog.dismiss();
            isFinish = false;
            cancelTimeTask("1");
            LockInformationAC.openState = 1;
            Toast.makeText(SelectMustUserAC.this, "成功", Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    private void requestOpenModeSwitch() {
        // Request 7: switches the lock's open mode on the server. The answer is parsed into
        // ufcListBean.
        requestType = 7;
        Map<String, String> map = new HashMap<>();
        map.put("deviceCode", currentDeviceCode.toLowerCase());
        String urls = String.format(NetField.ENTERPRISE, "device/openModeSwitchForBle?");
        OkHttpUtils.post().params(map).addHeader("loginToken", BaseActivity.token).url(urls).id(100).build().execute(new MultiLockCallback());
        Log.v("发送:", urls + "--" + map.toString());
    }

    public void styleSearchView(SearchView searchView, String getHint, String getText) {
        // Shows the hint when no text is given, otherwise pre-fills the text. It also replaces the
        // search icon, removes the plate and submit backgrounds, and sets a 14 sp text size.
        SearchView.SearchAutoComplete textView = ((SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text));

        if (TextUtils.isEmpty(getText)) {
            textView.setHint(getHint);
        } else {
            textView.setText(getText);
        }
        ImageView searchImage = (ImageView) this.searchView.findViewById(R.id.search_button);
        int searchImgId = R.mipmap.sskloago;
        searchImage.setImageResource(searchImgId);
        searchView.findViewById(R.id.search_plate).setBackground(null);
        searchView.findViewById(R.id.submit_area).setBackground(null);
        int searchPlateId = this.searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        textView.setTextSize(14);
    }

    private void initSearch() {
        // Text changes are ignored; only submitting a query starts a search. Opening the box hides
        // the branch label and closing it shows the label again.
        searchView.setSubmitButtonEnabled(false);
        //设置输入框提示语
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchTag.setVisibility(View.GONE);
            }
        });

        //设置输入框内容监听事件
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.v("onQueryTextSubmit", "onQueryTextSubmit");
                startSearchNext(query);
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                return true;
            }
        });
        //设置关闭内容监听
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                searchTag.setVisibility(View.VISIBLE);
                return false;
            }
        });
    }

    private void startSearchNext(String keyboard) {
        // Empty queries and a department list that has not loaded yet do nothing. Otherwise the
        // box is reset and DepartmentUserSelectAC searches from the first department, returning
        // through request code 1.
        if (!TextUtils.isEmpty(keyboard)) {
            if (mDepartmentList.isEmpty()) return;
            searchView.setQuery("", false);
            searchView.setIconified(true);
            Intent intent = new Intent(this, DepartmentUserSelectAC.class);
            Bundle bundle = new Bundle();
            bundle.putString("code", companyCode);
            bundle.putString("DepartmentId", String.valueOf(mDepartmentList.get(0).getId()));
            bundle.putString("title", titleString.toString());
            bundle.putString("searchContent", keyboard);
            bundle.putInt("max", MAX);
            bundle.putBoolean("isUserDataEmpty", isUserDataEmpty);
            bundle.putBoolean("FromBatch", isFromBatch);
            intent.putExtra("selecteds", (Serializable) selecteds);
            intent.putExtra("unselecteds", (Serializable) unSelecteds);
            intent.putExtras(bundle);
            startActivityForResult(intent, 1);
        }
    }

    private void sendDisconnectCommand() {
        sendCommand("01FF000000000000000000000000000000000000000090C7");
    }

    private void disconnect() {
        // The disconnect command and link teardown run only while connected. Listener cleanup, the
        // return to HomeFragmentAC (clearing the activities above it) and finish happen in every
        // case.
        if (mBleManager != null && mBleManager.getConnectionState() != BluetoothProfile.STATE_DISCONNECTED) {
            sendDisconnectCommand();
            mBleManager.disconnect();
        }
        clearListener();
        Intent intent = new Intent(this, HomeFragmentAC.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void clearListener() {
        // Every listener is removed and the AES key emptied before release, so no callback of this
        // activity runs against the released manager.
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

    @Override
    protected void onStop() {
        super.onStop();
        // In the foreground the receiver is unregistered. In the background it stays registered so
        // the setup can finish, and the final confirm unregisters it.
        if (!AppStateManager.getInstance().isInBackground()) {
            unregisterReceiver(bleReceiver);
            receiverRegisterCount--;
            Log.v("取消注册", "取消注册" + receiverRegisterCount);
        } else {
            Log.v("进入后台", "进入后台");
            inBackground = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removed here and installed again in onResume, so link drops are only handled while this
        // screen is active.
        mBleManager.setDisconnectListener(null);
    }

    @Override
    protected void onStart() {
        // Registers on every start. The counter only ever rises from 0 to 1.
        super.onStart();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ble_connect");
        intentFilter.addAction("front_task");
        intentFilter.addAction("back_task");
        intentFilter.addAction("ble_connect_ok");
        registerReceiver(bleReceiver, intentFilter);
        if (receiverRegisterCount == 0) {
            receiverRegisterCount++;
        }
        Log.v("注册", "注册" + receiverRegisterCount);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving the activity. Pending delayed steps are
        // dropped afterwards.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (receiverRegisterCount != 0) {
            unregisterReceiver(bleReceiver);
        }
        delayHandler.removeCallbacksAndMessages(null);
    }

    //获取指纹录入数量
    private void getFingerCount() {
        // Asks the device for its stored entry count; the 0x07 0x01 reply decides whether data
        // must be read first. A failed write only closes the dialog.
        mBleManager.writeCommand("070100000000000000000000000000000000000000007D3C", new StatusListener() {
            @Override
            public void onReady() {
                Log.e(TAG, "write data success");
            }

            @Override
            public void onStatus(int code) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Log.e(TAG, "write data fail" + code);
            }
        });
    }

    private void uploadRecordReport() {
        // Uploads all hex collected in tempDrawInfo for the current device. A 200 answer leads to
        // the device ack and then saving.
        recordReportType = 1;
        String urls = String.format(NetField.TESTSERVICES, "user/deviceRecordReport");
        Map<String, String> map = new HashMap<>();
        map.put("deviceId", currentDeviceCode);
        map.put("data", tempDrawInfo.toString());
        Log.v("发送:", urls + "--" + map.toString());
        OkHttpUtils.post().params(map).addHeader("loginToken", BaseActivity.token).url(urls).id(100).build().execute(new RecordReportCallback());
    }

    private void sendRecordAck() {
        // Acknowledges the upload to the device. Its 0x07 0xFF reply triggers saveMustSetting.
        mBleManager.writeCommand("07FF000000000000000000000000000000000000000076ED", new StatusListener() {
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

    private class RecordReportCallback extends StringCallback {
        /**
         * Network failure only shows a toast and closes the dialog. The setup stops here without
         * disconnecting.
         */
        @Override
        public void onError(okhttp3.Call call, Exception e, int id) {
            e.printStackTrace();
            Log.v("获取失败", call.toString() + "++++" + e.toString());
            Toast.makeText(SelectMustUserAC.this, "网络异常", Toast.LENGTH_SHORT).show();
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("获取成功", response);
            if (recordReportType == 1) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int retCode = jsonObject.getInt("retCode");
                    JSONObject data = jsonObject.optJSONObject("data");
                    // 200 empties the buffer and acks the device. 500103 reports the account
                    // offline using the returned time. Anything else shows the server message.
                    if (retCode == 200) {
                        tempDrawInfo.delete(0, tempDrawInfo.length());
                        sendRecordAck();
                    } else if (retCode == 500103) {
                        String offlineTime = data.getString("offlineTime");
                        OfflineNotifier.notifyOffline(SelectMustUserAC.this, offlineTime);
                    } else {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(SelectMustUserAC.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    e.printStackTrace();
                }
            }
        }
    }

    private class MultiLockCallback extends StringCallback {
        @Override
        public void onError(okhttp3.Call call, Exception e, int id) {
            // The dialog is dismissed without checking isShowing.
            SelectMustUserAC.this.progressDialog.dismiss();
            Log.v("多人开锁信息失败返回值", call.toString() + "++++" + e.toString());
            Toast.makeText(SelectMustUserAC.this, "网络异常", Toast.LENGTH_SHORT).show();
            // For the final confirm the device has already acknowledged multi-person mode, so a
            // network failure disconnects instead of only cancelling the time task.
            if (requestType == 10) {
                disconnect();
            } else {
                cancelTimeTask("1");
            }
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("多人开锁信息成功返回值", response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                int retCode = jsonObject.getInt("retCode");
                String message = jsonObject.getString("message");
                // getJSONObject throws when "data" is missing, so such a response lands in the
                // catch block with the data-error toast, even with retCode 200.
                JSONObject data = jsonObject.getJSONObject("data");
                if (retCode == 200) {
                    // Saved: the setup becomes active, groups and the fingerprint lists are
                    // stored, and the device reset follows 800 ms later.
                    if (requestType == 2) {
                        multiLockActive2 = true;
                        AppState.multiLockMode = true;
                        JSONObject object2 = data.getJSONObject("userGroups");
                        JSONArray array2 = object2.getJSONArray("userGroups");
                        userGroups = new int[array2.length()];
                        for (int i = 0; i < array2.length(); i++) {
                            // The cast needs each group entry to be a JSON integer.
                            userGroups[i] = (Integer) array2.get(i);
                        }
                        lockBean = JsonUtils.fromJson(response, ManyPeopleLockBean.class);
                        cancelTimeTask("0");
                        delayHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                sendResetCommand();
                            }
                        }, 800);

                    }
                    // Entries with unlock_required 1 are added both to the id builder and to
                    // selecteds, which becomes the baseline size for checkWork before departments
                    // load.
                    if (requestType == 3) {//多人开锁 查询
                        if (data.has("code")) {
                            JSONArray array = data.getJSONArray("code");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = (JSONObject) array.get(i);
                                int must = object.getInt("unlock_required");
                                if (must == 1) {
                                    mustUsersIdBuilder.append(object.getString("user_id")).append("_");
                                    if (selecteds == null) {
                                        selecteds = new ArrayList<>();
                                    }
                                    DepartmentUsertCode usertCode = new DepartmentUsertCode();
                                    if (object.has("department_true_name")) {
                                        usertCode.setTrue_name(object.getString("department_true_name"));
                                    } else {
                                        usertCode.setTrue_name(object.getString("true_name"));
                                    }
                                    usertCode.setMobile_phone(object.getString("mobile_phone"));
                                    usertCode.setUser_head_img(object.getString("user_head_img"));
                                    if (object.has("department_name")) {
                                        usertCode.setDepartment_name(object.getString("department_name"));
                                    }
                                    usertCode.setUser_id(object.getString("user_id"));
                                    if (object.has("department_id")) {
                                        usertCode.setId(object.getString("department_id"));
                                    }
                                    selecteds.add(usertCode);
                                }
                            }
                        }
                        selectedNum = selecteds.size();
                        if (selectedNum == 0) {
                            isUserDataEmpty = true;
                        }
                        updateSelectTextView();
                        getDepartmentInfo();
                    }
                    // Fills the permission fields from the nested data object and sends the
                    // permission packet.
                    if (requestType == 4) {
                        userType = data.getJSONObject("data").getInt("userType");
                        userDevice = data.getJSONObject("data").getInt("userDeviceGroup");
                        randomNumber = data.getJSONObject("data").getInt("randomNum");
                        if (userType == 1 || userType == 4) {
                            userType = 1;
                            beginTime = "";
                            endTime = "";
                            lockNum = 0;
                            weekString = "00";
                        }
                        if (userType == 2) {
                            beginTime = data.getJSONObject("data").getString("beginTime");
                            endTime = data.getJSONObject("data").getString("endTime");
                            lockNum = 0;
                            weekString = data.getJSONObject("data").getString("week");
                            if (weekString.length() == 1) {
                                weekString = "0" + weekString;
                            }
                        }
                        if (userType == 3) {
                            beginTime = data.getString("beginTime");
                            endTime = data.getString("endTime");
                            lockNum = data.getInt("lockNum");
                            weekString = "00";
                        }
                        sendPermissionPacket();
                    }
                    if (requestType == 5) {
                        nextFinger();
                    }
                    // Moves to the next delete entry; after the last one it resets the counters
                    // and goes on to the download stage.
                    if (requestType == 6) {
                        fingerIndex++;
                        if (fingerIndex < fingerTotal) {
                            sendDfpIndexCommand();
                        } else {
                            fingerIndex = 0;
                            fingerTotal = 0;
                            finishDel();
                        }
                    }
                    if (requestType == 7) {
                        ufcListBean = JsonUtils.fromJson(response, UfcListBean.class);
                        finishSetting();
                    }
                    if (requestType == 8) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        cancelTimeTask("1");
                        LockInformationAC.openState = 2;
                        Toast.makeText(SelectMustUserAC.this, "成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    if (requestType == 9) {
                        nextFinger();
                    }
                    // Final confirm: the multi-lock flags are cleared so later link drops no
                    // longer abort, the dialog closes, and the screen finishes with openState 2.
                    if (requestType == 10) {
                        AppState.multiLockMode = false;
                        multiLockActive2 = false;
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        cancelTimeTask("1");
                        LockInformationAC.openState = 2;
                        Toast.makeText(SelectMustUserAC.this, "成功", Toast.LENGTH_SHORT).show();
                        finish();
                        if (inBackground) {
                            unregisterReceiver(bleReceiver);
                            receiverRegisterCount--;
                        }
                    }
                } else if (retCode == 500103) {
                    String offlineTime = data.getString("offlineTime");
                    OfflineNotifier.notifyOffline(SelectMustUserAC.this, offlineTime);
                } else {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    cancelTimeTask("1");
                    // A failed request 5 also sends the clear command for the current slot, as
                    // does the exception path below.
                    if (requestType == 5) {
                        sendClearCommand();
                    }
                    Toast.makeText(SelectMustUserAC.this, message, Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                cancelTimeTask("1");
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(SelectMustUserAC.this, "数据异常", Toast.LENGTH_SHORT).show();
                if (requestType == 5) {
                    sendClearCommand();
                }
                e.printStackTrace();
            }
        }
    }

    private class DepartmentCallback extends StringCallback {
        @Override
        public void onError(okhttp3.Call call, Exception e, int id) {
            e.printStackTrace();
            Log.v("企业部门，失败返回值", call.toString() + "++++" + e.toString());
            Toast.makeText(SelectMustUserAC.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            // Closes the shared loading dialog held by LoadingDialogManager, not this activity's
            // progressDialog.
            LoadingDialogManager.getInstance().dismiss();
            Log.v("企业部门，成功返回值=", response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                mUserResult = new DepartmentBean();
                mUserResult.setRetCode(jsonObject.getInt("retCode"));
                mUserResult.setMessage(jsonObject.getString("message"));
                JSONObject result = jsonObject.getJSONObject("data");
                if (mUserResult.getRetCode() == 200) {
                    if (requestType == 1) {
                        JSONArray array = result.getJSONArray("code");
                        // The list is emptied first because this response also arrives after a
                        // member is added, and appending would duplicate departments.
                        if (mDepartmentList.size() > 0) {
                            mDepartmentList.clear();
                        }

                        for (int i = 0; i < array.length(); i++) {
                            User u = new User();
                            JSONObject object = array.getJSONObject(i);
                            u.setId(object.getInt("department_id"));
                            u.setTitle(object.getString("department_name"));
                            u.setPid(object.getInt("p_code"));
                            u.setLevel(object.getInt("level"));
                            u.setOrder(object.getInt("order"));
                            u.setNumber(object.getInt("number"));

                            // Nodes hold ids, parent ids and counts as strings, and generateTitle
                            // compares them as strings.
                            mDepartmentList.add(new DepartmentNode(object.getInt("department_id") + "",
                                    object.getInt("p_code") + "",
                                    object.getString("department_name"),
                                    object.getInt("number") + ""));
                        }
                        configDepartmentListView();
                        // Records the ids selected at load time; checkWork only checks membership,
                        // so repeated loads add duplicates without changing its result.
                        for (DepartmentUsertCode object : selecteds) {
                            originalUserList.add(object.getUser_id());
                        }
                    }
                } else if (mUserResult.getRetCode() == 500103) {
                    String offlineTime = result.getString("offlineTime");
                    OfflineNotifier.notifyOffline(SelectMustUserAC.this, offlineTime);
                } else {
                    Toast.makeText(SelectMustUserAC.this, mUserResult.getMessage().toString(), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private final class NoResponseTask implements Runnable {
        @Override
        public void run() {
            // Runs 10 seconds after the first template piece unless the permission reply cancelled
            // it. It fails the setup only while the dialog is still showing.
            if (progressDialog.isShowing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(SelectMustUserAC.this, "设备无响应");
                        progressDialog.dismiss();
                        disconnect();
                    }
                });
            }
        }
    }
}

/*
 * Shows one lock user's profile, permission window and fingerprints, and lets the viewer edit the
 * permission, rename the user, delete the user or add fingerprints. Every server call posts
 * through OkHttpUtils into the shared ResponseCallback, which branches on the requestType field.
 * Each request method sets that field just before posting, so only one request should be
 * outstanding at a time. Permission changes and user deletion run in two phases: the server
 * returns a list of entries, and each entry is written to the lock over BLE as a CommandFrame. The
 * data listener parses the lock's reply and confirms it to the server, and each confirmation moves
 * currentIndex forward until it reaches entryCount.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.FingerprintCode;
import com.example.dell.xiaoyu.bean.FingerprintRoot;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.bean.UnSubscribeListBean;
import com.example.dell.xiaoyu.tools.JsonUtils;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.PrefsHelper;
import com.example.dell.xiaoyu.tools.ToastUtils;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.BleManager;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.CommandFrame;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.callback.DataListener;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.callback.StatusListener;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.callback.TimeoutListener;
import com.example.dell.xiaoyu.ui.adapter.AmUserInformationAdpter;
import com.example.dell.xiaoyu.ui.other.HexUtils;
import com.example.dell.xiaoyu.ui.other.LoadingDialog;
import com.example.dell.xiaoyu.ui.other.MessageDialog;
import com.example.dell.xiaoyu.ui.other.ConfirmDialog;
import com.example.dell.xiaoyu.ui.other.ConfirmDialog4;
import com.example.dell.xiaoyu.ui.other.WIFIReceiver;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity for a single lock user, identified by clickId and viewed by BaseActivity.userId. It
 * also receives the fingerprint list's row callbacks through ItemActionListener.
 */
public class AmUserInformationAC extends BaseActivity implements AmUserInformationAdpter.ItemActionListener {

    private String TAG = AmUserInformationAC.class.getSimpleName();
    @BindView(R.id.img_add)
    ImageView img_add;
    @BindView(R.id.img_back)
    ImageButton img_back;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_permissions)
    TextView tv_permissions;
    @BindView(R.id.tv_ok)
    TextView tv_ok;
    @BindView(R.id.tv_department)
    TextView tv_department;
    @BindView(R.id.tv_master)
    TextView tv_master;
    @BindView(R.id.tv_delete_user)
    Button tv_delete_user;
    @BindView(R.id.failure)
    TextView failure;
    @BindView(R.id.tv_master_img)
    ImageView tv_master_img;
    @BindView(R.id.tv_master_name)
    TextView tv_master_name;
    @BindView(R.id.tv_master_phone)
    TextView tv_master_phone;
    @BindView(R.id.tv_master_jurisdiction)
    TextView tv_master_jurisdiction;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.tv_time_state)
    TextView tv_time_state;
    @BindView(R.id.re_modify_fingerprint)
    RelativeLayout re_modify_fingerprint;
    @BindView(R.id.re_master_jurisdiction)
    LinearLayout re_master_jurisdiction;
    @BindView(R.id.re_add_fingerprint)
    RelativeLayout re_add_fingerprint;
    @BindView(R.id.add_zhiwen)
    TextView add_zhiwen;
    @BindView(R.id.re_key_or)
    RelativeLayout re_key_or;
    @BindView(R.id.key_or)
    Switch key_or;
    @BindView(R.id.tv_key_name)
    TextView tv_key_name;
    @BindView(R.id.tv_key_phone)
    TextView tv_key_phone;
    @BindView(R.id.ll_master)
    LinearLayout ll_master;
    @BindView(R.id.ly_key)
    LinearLayout ly_key;
    @BindView(R.id.ly_key_view)
    View ly_key_view;
    @BindView(R.id.go_to)
    ImageView go_to;
    @BindView(R.id.re_fingerprint_num)
    RelativeLayout reFingerprintNum;
    @BindView(R.id.line_modify_fingerprint)
    View lineModifyFingerprint;
    @BindView(R.id.line_fingerprint_num)
    View lineFingerprintNum;
    @BindView(R.id.line_add_fingerprint1)
    View lineAddFingerprint1;
    @BindView(R.id.line_add_fingerprint2)
    View lineAddFingerprint2;
    @BindView(R.id.line_key_or)
    View lineKeyOr;
    @BindView(R.id.line_master_jurisdiction)
    View lineMasterJurisdiction;
    @BindView(R.id.goTo)
    ImageView goTo;
    @BindView(R.id.tv_qx)
    TextView tvQx;
    @BindView(R.id.ll_master_department)
    RelativeLayout llMasterDepartment;

    /**
     * Lock-side user id taken from payload[0] of a 0x08/0x01 reply and sent to the server by
     * confirmPermission.
     */
    private int toDeviceUserId;
    /**
     * randomNum of the current entry, copied in confirmPermission from unSubscribeListBean at
     * currentIndex.
     */
    private long randomNum;
    /**
     * Hex form of the 16-byte payload of a 0x01/0x04 reply. It is written back to the lock, and on
     * a 0x01/0x05 success it becomes the BleManager AES key.
     */
    private String tempKey;

    /**
     * Registered in initViews with the Bluetooth and ble_connect filters, and unregistered in
     * onDestroy.
     */
    private WIFIReceiver wifiReceiver;

    private LoadingDialog loadingDialog;
    private BleManager bleManager;
    /**
     * Entry list parsed from an unsubscribe (type 3) or modify-permission (type 4) response. The
     * BLE command loops read it at currentIndex, so it must be set before sendDeleteCmd,
     * sendPermissionCmd or any 0x06/0x08 reply is handled.
     */
    private UnSubscribeListBean unSubscribeListBean;
    private FingerprintRoot fingerprintRoot;
    private String secret;
    /**
     * Indexed by position in a weekday flag string: index 0 is Sunday and indexes 1 to 6 are
     * Monday to Saturday. This matches how refreshUi reads weeklySetup.
     */
    private String[] WEEK_NAMES = {"日", "一", "二", "三", "四", "五", "六"};

    private JSONObject response;
    private AmUserInformationAdpter adapter;
    /**
     * Tells ResponseCallback which request the next response belongs to. The codes are: 1 list
     * fingerprints, 2 remove fingerprint, 3 unsubscribe, 4 modify permission, 5 allow downlink, 6
     * confirm permission, 7 confirm data status, 8 rename. Each request overwrites it.
     */
    private int requestType;
    private PrefsHelper prefs;
    /**
     * 0 until the permission screen returns RESULT_OK, then 1, then 2 once a change is sent. Any
     * nonzero value stops refreshUi from resetting key_or from the server's with_grants.
     */
    private int permissionChanged;
    /**
     * Fingerprint count stored on the server. initViews sets it to the sentinel -100, and it keeps
     * that value until a type 1 response arrives. The add-fingerprint click treats -100 as "data
     * not loaded".
     */
    private int fingerprintCount;
    private int fingerprintMax;
    /**
     * Number of entries in the "code" array of the type 1 response. A successful removal lowers it
     * by one.
     */
    private int lockedFingerprintCount;
    private boolean isAdmin;//管理员权限
    private boolean isMulti;//是否为多选状态
    private boolean isOtherManager;//是否是其他管理员
    /**
     * fingerprintNames and fingerprintIds are parallel lists filled in the same loop. Position i
     * in one matches position i in the other and the adapter row i.
     */
    private ArrayList fingerprintNames;
    private ArrayList fingerprintIds;
    private ArrayList<HashMap<String, Object>> listData;
    /**
     * permissionType, beginTime, endTime, weekDays, permissionText and lockNum are static, so they
     * are shared by every instance. initViews resets them, and onActivityResult and
     * modifyPermission read them. A permissionType of 0 means "keep the current userType".
     */
    public static int permissionType;
    /**
     * Row index removed from both lists and the adapter when a type 2 response succeeds.
     */
    private int deletePosition;
    public static String endTime = "";
    public static String beginTime = "";
    private String mobilePhone;
    public static String weekDays = "";
    private String userName;

    private String userImg;

    /**
     * Id of the user being shown. It is compared with BaseActivity.userId to tell "viewing myself"
     * from "viewing another user".
     */
    private String clickId, clickIdCopy;
    public static String permissionText = "";
    public static int lockNum;
    /**
     * Server with_grants value. 1 checks key_or, 0 unchecks it, and any other value leaves the
     * switch as it is.
     */
    private int withGrants;
    private String keyName, keyPhone;
    /**
     * Intent flag. 0 dims the avatar and shows the failure label, and together with userType 3 it
     * blocks adding fingerprints.
     */
    private int expired;
    private Bitmap bitmap;
    private String newName;

    /**
     * Attempt counter sent as "number" by removeFingerprint. Each retry after retCode 230 raises
     * it, and success, network error, retCode 237 and other failures reset it to 0.
     */
    private int sendCount;
    /**
     * Name and id resent by the one-second retry that follows retCode 230.
     */
    private String pendingFingerprintName;
    private String pendingFingerprintId;

    /**
     * Permission kind from the server map: 1 unrestricted, 2 recurring weekly, 3 temporary. It
     * chooses the refreshUi branch and is the fallback for a "0" type in modifyPermission.
     */
    private int userType;
    /**
     * endTimeStr and beginTimeStr hold the raw server strings until refreshUi cuts them down for
     * display. The untrimmed values are saved first in beginTimeBackup and endTimeBackup.
     */
    private String endTimeStr;
    private String beginTimeStr;
    /**
     * String of '0'/'1' digits: character 0 is Sunday and characters 1 to 6 are Monday to
     * Saturday. modifyPermission also sends it when weekDays is empty.
     */
    private String weeklySetup;
    private Context context;
    /**
     * Set after a successful permission change or fingerprint removal. The back button and the
     * back key then return RESULT_OK.
     */
    private boolean modified;//修改后是否刷新上一个页面

    /**
     * grantor_id from the server map. updateUserName sends clickId in its place while this is
     * still null.
     */
    private String grantorIdStr;

    /**
     * Untrimmed times that modifyPermission sends when the caller passes empty begin or end
     * strings.
     */
    private String beginTimeBackup, endTimeBackup;
    private String familyCode;
    private String departmentId;

    @Override
    protected int getLayoutId() {
        return R.layout.am_user_information_ac;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads userImg with the memory cache and the disk cache both skipped, so the avatar is
        // fetched again on each visit. The default avatar shows until the load finishes.
        Glide.with(this).load(userImg).apply(RequestOptions.skipMemoryCacheOf(true).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).placeholder(
                R.drawable.ic_default_avatar))
                .into(tv_master_img);
        tv_master_name.setText(userName);
        tv_master_phone.setText(mobilePhone);

        key_or.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // isPressed is true only while the user touches the switch. The setChecked calls in
            // refreshUi therefore return here and send no permission request.
            if (buttonView.isPressed() == false) {
                return;
            }
            //在这里写代码即是用户原因操作的
            Log.v("发送数据:", permissionType + "____" + weekDays + "____" + beginTime
                    + "____" + endTime + "____" + permissionText + "____");
            // Sends the current static values. modifyPermission replaces any empty ones with the
            // server values, so a bare toggle resends the existing window with the new withGrants.
            modifyPermission(permissionType + "", weekDays, beginTime, endTime, permissionText);
        });

        loadingDialog = new LoadingDialog(AmUserInformationAC.this, "");
        // Loads the fingerprints and profile of clickId as seen by the logged-in user. The type 1
        // response fills the lists and calls refreshUi, which is the first time most of the screen
        // is populated.
        listFingerprints(userId, currentDeviceCode, clickId);
        // When viewing someone else, the fingerprint list and the add-fingerprint row are hidden,
        // so only one's own fingerprints can be listed or added here.
        if (!userId.equals(clickId)) {
            recyclerView.setVisibility(View.GONE);
            img_add.setVisibility(View.GONE);
            re_add_fingerprint.setVisibility(View.GONE);
            lineAddFingerprint1.setVisibility(View.GONE);
            lineAddFingerprint2.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initViews() {
        // Preferences file "gestures", read under a key built from the logged-in user id.
        prefs = new PrefsHelper(this, "gestures");
        secret = prefs.getString(BaseActivity.userId + "secret", "");
        context = this;
        requestType = 0;
        permissionChanged = 0;
        sendCount = 0;

        // Everything about the viewed user comes from the caller's intent extras. The flags
        // isAdmin, isOtherManager and isMulti later choose which rows refreshUi shows.
        Bundle extras = getIntent().getExtras();
        expired = extras.getInt("expired");
        clickId = extras.getString("click_id");
        clickIdCopy = extras.getString("click_id");
        mobilePhone = extras.getString("mobile_phone");
        userName = extras.getString("user_name");
        userImg = extras.getString("user_img");
        lockNum = extras.getInt("lock_num");
        isMulti = extras.getBoolean("isMulti");
        String departmentName = extras.getString("department_name");
        departmentId = extras.getString("department_id");
        familyCode = extras.getString("family_code");
        // The department row is shown only when a department name was passed. Otherwise the whole
        // row is removed.
        if (!TextUtils.isEmpty(departmentName)) {
            tv_department.setText(departmentName);
            tv_department.setVisibility(View.VISIBLE);
        } else {
            llMasterDepartment.setVisibility(View.GONE);
        }
        isAdmin = extras.getBoolean("isAdmin");
        isOtherManager = extras.getBoolean("isOtherManager");
        // The static permission values are cleared here so that values left by an earlier instance
        // are not sent by this screen.
        permissionText = "";
        endTime = "";
        beginTime = "";
        weekDays = "";
        permissionType = 0;
        tv_permissions.setText(permissionText);
        // Sentinel that the add-fingerprint click checks until the fingerprint list response
        // overwrites it.
        fingerprintCount = -100;

        //蓝牙
        bleManager = BleManager.getInstance(this);
        // Every frame the lock sends arrives here. Bytes 0 and 1 select the command, bytes 2 and 3
        // are a big-endian payload length, and the payload starts at byte 4.
        bleManager.setDataListener(new DataListener() {
            @Override
            public void onDataReceived(final byte[] data) {
                if (data == null || data.length < 4) {
                    return;
                }
                byte[] bytes = new byte[]{data[2], data[3]};
                // Example: bytes 00 02 become the hex "0002", which parses to a length of 2, so
                // the frame 08 01 00 02 05 01 gives the payload {05, 01}.
                int length = Integer.parseInt(HexUtils.bytesToHex(bytes), 16);
                Log.v("length", "" + length);
                // A frame that declares more bytes than it carries is dropped, so the copy loop
                // below never reads past the end of data.
                if (length > data.length - 4) {
                    return;
                }
                final byte[] payload = new byte[length];
                for (int i = 0; i < length; i++) {
                    payload[i] = data[4 + i];
                }

                // The reply is handled on the UI thread because the branches show toasts, dismiss
                // the dialog and change the fields used by the request loops.
                runOnUiThread(new Runnable() {
                    public void run() {
                        // Reply to the delete command from sendDeleteCmd. On success the current
                        // entry's randomNum is confirmed to the server, and the type 7 response
                        // moves the loop forward. On failure only the cancel broadcast is sent and
                        // the loop stops.
                        if (data[0] == 0x06 && data[1] == 0x04 && payload.length >= 1) {
                            if (payload[0] == 0x01) {
                                String str = "" + unSubscribeListBean.getData().getList().get(currentIndex).getRandomNum();
                                confirmDataStatus(str);
                            } else {
                                sendCancelBroadcast("1");
                            }
                        }

                        //权限
                        if (data[0] == 0x08 && data[1] == 0x01 && payload.length >= 2) {
                            if (payload[1] == 0x01) {
                                // payload[0] is the user id assigned by the device. The mask reads
                                // the byte as unsigned, so 0x80 to 0xFF become 128 to 255. payload[1]
                                // is 0x01 for accepted and 0x00 for rejected. A rejection resends
                                // the same entry, because currentIndex is left unchanged.
                                toDeviceUserId = payload[0] & 0xFF;
                                confirmPermission();
                            }
                            if (payload[1] == 0x00) {
                                sendPermissionCmd();
                                ToastUtils.show(AmUserInformationAC.this, "权限设置失败");
                                loadingDialog.dismiss();
                            }
                        }

                        // 临时密钥应答
                        if (data[0] == 0x01 && data[1] == 0x04) {
                            if (length == 0x10) {
                                tempKey = HexUtils.bytesToHex(payload);
                                Log.v(TAG, "临时密钥已获取");
                                bleManager.sendCommand(tempKey);
                            } else {
                                ToastUtils.show(AmUserInformationAC.this, "验证失败");
                            }
                        }

                        // 验证结果
                        if (data[0] == 0x01 && data[1] == 0x05 && payload.length >= 1) {
                            if (payload[0] == 0x01) {
                                bleManager.setAesKey(tempKey);
                                sendCancelBroadcast("1");
                                Intent intent = new Intent("ble_connect_ok");
                                sendBroadcast(intent);
                            }
                            if (payload[0] != 0x01) {
                                bleManager.setAesKey("");
                                ToastUtils.show(AmUserInformationAC.this, "验证失败");
                            }
                        }
                    }
                });
            }
        });

        // Acts only while the loading dialog is showing, so a timeout with no operation running is
        // ignored. The toast, the dismiss and the cancel broadcast run through runOnUiThread.
        bleManager.setTimeoutListener(new TimeoutListener() {
            @Override
            public void onTimeout() {
                if (loadingDialog.isShowing()) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            ToastUtils.show(AmUserInformationAC.this, "发送数据失败");
                            loadingDialog.dismiss();
                            sendCancelBroadcast("1");
                        }
                    });
                }
            }
        });

        //wifi广播
        wifiReceiver = new WIFIReceiver(bleManager, currentDeviceCode);
        //注册监听
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction("ble_connect");
        filter.addAction("ble_connect_ok");
        registerReceiver(wifiReceiver, filter);
    }

    @Override
    public void onDeleteClick(int position) {

    }

    /**
     * Click handler for the permission rows, back, add fingerprint, confirm and name. Both
     * permission rows open PermissionsModifyAC with request code 1, and its RESULT_OK is handled
     * in onActivityResult.
     */
    @OnClick({R.id.ll_set_permission, R.id.img_back, R.id.re_modify_fingerprint, R.id.re_add_fingerprint,
            R.id.tv_ok, R.id.tv_master_name})
    public void AmUserInformation(View view) {
        switch (view.getId()) {
            case R.id.ll_set_permission:
            case R.id.re_modify_fingerprint://修改权限
                Intent intent1 = new Intent(this, PermissionsModifyAC.class);
                startActivityForResult(intent1, 1);
                break;
            case R.id.img_back:
                // The previous screen is told to refresh only when something changed here.
                if (modified) {
                    setResult(RESULT_OK);
                }
                finish();
                break;

            case R.id.re_add_fingerprint://添加指纹
                // While allowConnection is 0, the add-fingerprint row only shows a message dialog.
                if (LockInformationAC.allowConnection == 0) {
                    new MessageDialog(context, "当前设备处于单机模式,如需关闭请长按设备指纹器5S,听到“滴”声后移开手指") {
                        @Override
                        public void onConfirm() {
                            super.onConfirm();
                            dismiss();
                        }
                    }.show();
                } else {
                    Log.v("指纹", "最大值:" + fingerprintMax
                            + ",锁中指纹数量：" + lockedFingerprintCount +
                            ",数据库指纹:" + fingerprintCount);
                    // A temporary user (userType 3) whose access has expired (expired 0) cannot
                    // get new fingerprints.
                    if (expired == 0 && userType == 3) {
                        Toast.makeText(this, "此用户为临时失效用户，无法添加指纹", Toast.LENGTH_LONG).show();
                    } else {
                        if (fingerprintCount == -100) {
                            Toast.makeText(this, "数据获取失败，请重新加载", Toast.LENGTH_LONG).show();
                        } else if (fingerprintCount >= fingerprintMax && lockedFingerprintCount >= fingerprintCount) {
                            Toast.makeText(this, "您添加的指纹已达上限", Toast.LENGTH_SHORT).show();
                        } else if (fingerprintCount >= fingerprintMax && lockedFingerprintCount <= fingerprintCount) {
                            //占满app库 锁未占满时,提示并询问再次下载按钮
                            new ConfirmDialog(this, "您添加的指纹已达上限!(同一用户可以添加4个指纹),请允许下载您已有的指纹?", "下载指纹", "取消") {
                                @Override
                                public void onConfirm() {
                                    super.onConfirm();
                                    loadingDialog.setMessage("云指纹下载中");
                                    loadingDialog.show();
                                    // clickId is passed as the userId parameter, so it is sent as
                                    // assignerId. The type 5 response only shows a toast and
                                    // closes the dialog.
                                    allowDownlink(clickId, BaseActivity.currentDeviceCode);
                                    dismiss();
                                }

                                @Override
                                public void onCancel() {
                                    super.cancel();
                                }
                            }.show();
                        } else {
                            // Room left: opens AddFingerprintAC with clickId under the key
                            // "lick_id".
                            Intent intent = new Intent(this, AddFingerprintAC.class);
                            Bundle b = new Bundle();
                            b.putString("lick_id", clickId);
                            intent.putExtras(b);
                            startActivity(intent);
                        }
                    }
                }
                break;
            case R.id.tv_master_name://编辑名字
                // canEditFlag becomes true only in refreshUi, so renaming is possible only after
                // the fingerprint list has loaded and the viewer qualifies.
                if (canEditFlag) {
                    ConfirmDialog4 confirmDialog = new ConfirmDialog4(AmUserInformationAC.this, "修改名称", "", tv_master_name.getText().toString()) {
                        @Override
                        public void onConfirm(String name) {
                            // A name that is empty after trimming, or longer than 20 characters,
                            // only gets a toast. The dialog closes either way.
                            if (name.trim().length() == 0 || name.length() > 20) {
                                Toast.makeText(AmUserInformationAC.this, "昵称为1-12个字", Toast.LENGTH_SHORT).show();
                            } else {
                                // Users with a department are renamed through the department
                                // endpoint, and all others through the family endpoint. Both use
                                // request type 8.
                                if (!TextUtils.isEmpty(departmentId)) {
                                    updateDepartmentName(name);
                                } else {
                                    updateUserName(name);
                                }
                            }
                            dismiss();
                        }

                        @Override
                        public void onCancel() {
                            super.cancel();
                        }
                    };
                    confirmDialog.show();
                }
                break;

            // Sends the permission using the current static values, which may still be the values
            // reset in initViews.
            case R.id.tv_ok:
                Log.v("发送数据:", permissionType + "____" + weekDays + "____" + beginTime
                        + "____" + endTime + "____" + permissionText + "____");
                modifyPermission(permissionType + "", weekDays, beginTime, endTime, permissionText);
                break;
        }
    }

    /**
     * Stays false until refreshUi grants editing for the viewer's role.
     */
    private boolean canEditFlag = false;

    /**
     * Posts the viewed user's permission. Its parameters shadow the static fields of the same
     * names. Empty weekDays, beginTime and endTime fall back to weeklySetup and the backups, and a
     * type of "0" falls back to userType. Example: a bare switch toggle sends userType and the
     * stored window with only withGrants changed. The type 4 response starts the BLE loop.
     */
    public void modifyPermission(String permissionType, String weekDays, String beginTime,
                                 String endTime, String permission) {
        requestType = 4;
        int state = getBleState();
        if (weekDays.equals("")) {
            weekDays = weeklySetup;
        }
        if (beginTime.equals("")) {
            beginTime = beginTimeBackup;
        }
        if (endTime.equals("")) {
            endTime = endTimeBackup;
        }
        if (permissionType.equals("0")) {
            permissionType = userType + "";
        }
        HashMap<String, String> base = new HashMap<>();
        base.put("master", masterType + "");
        base.put("userId", clickId);
        base.put("deviceCode", currentDeviceCode);
        base.put("grantorId", userId);
        base.put("userType", permissionType);
        base.put("weeklySetup", weekDays);
        base.put("endTime", endTime);
        base.put("beginTime", beginTime);
        base.put("lockNum", lockNum + "");
        // 1 only when the lock link is connected, as computed by getBleState.
        base.put("status", String.valueOf(state));
        if (key_or.isChecked()) {
            base.put("withGrants", "1");
        } else {
            base.put("withGrants", "0");
        }
        String url = String.format(NetField.TESTSERVICES, "user/modifyPermissionForBle?");
        Log.v("发送1:", url + "--" + base.toString());
        OkHttpUtils.post().params(base).addHeader("loginToken", BaseActivity.token).url(url).id(100).build().execute(new AmUserInformationAC.ResponseCallback());
    }

    /**
     * userId is the viewer and assignerId is the user whose fingerprints and permission map are
     * returned. The type 1 response then fills the lists and calls refreshUi.
     */
    public void listFingerprints(String userId, String deviceCode, String assignerId) {
        requestType = 1;
        HashMap<String, String> base = new HashMap<>();
        base.put("userId", userId);
        base.put("deviceCode", deviceCode);
        base.put("assignerId", assignerId);
        String url = String.format(NetField.TESTSERVICES, "user/listFindFingerprint?");
        OkHttpUtils.post().params(base).addHeader("loginToken", BaseActivity.token).url(url).id(100).build().execute(new AmUserInformationAC.ResponseCallback());
        Log.v("发送:", url + "--" + base.toString());
    }

    public void removeFingerprint(String userId, String deviceCode, String assignerId, String fingerprintName, String fingerprintId) {
        // Raised before the post, so the first attempt sends number 1 and each retry after retCode
        // 230 sends the next value.
        sendCount++;
        requestType = 2;
        HashMap<String, String> base = new HashMap<>();
        base.put("userId", userId);
        base.put("deviceCode", deviceCode);
        base.put("assignerId", assignerId);
        base.put("id", fingerprintId);
        base.put("fingerprintName", fingerprintName);
        base.put("master", masterType + "");
        base.put("number", sendCount + "");
        String url = String.format(NetField.TESTSERVICES, "user/removeFingerprintForBle?");
        OkHttpUtils.post().params(base).addHeader("loginToken", BaseActivity.token).url(url).id(100).build().execute(new AmUserInformationAC.ResponseCallback());
        Log.v("发送:", url + "--" + base.toString());
    }

    private int currentIndex = 0;
    private int entryCount;

    /**
     * 确认
     */
    private void confirmPermission() {
        requestType = 6;
        HashMap<String, String> base = new HashMap<>();
        base.put("userId", userId);
        base.put("deviceId", currentDeviceCode.toLowerCase());
        base.put("toDeviceUserId", "" + toDeviceUserId);
        randomNum = unSubscribeListBean.getData().getList().get(currentIndex).getRandomNum();
        String str = "" + randomNum;
        base.put("randomNum", str);
        String url = String.format(NetField.TESTSERVICES, "user/confirmFingerPerission");
        OkHttpUtils.post().params(base).addHeader("loginToken", BaseActivity.token).url(url).id(100).build().execute(new AmUserInformationAC.ResponseCallback());
        Log.v("发送:", url + "--" + base.toString());
    }

    /**
     * 确认状态
     */
    private void confirmDataStatus(String str) {
        requestType = 7;
        HashMap<String, String> base = new HashMap<>();
        base.put("deviceCode", currentDeviceCode.toLowerCase());
        base.put("randomNum", str);
        String url = String.format(NetField.TESTSERVICES, "user/confirmDataStatus");
        OkHttpUtils.post().params(base).addHeader("loginToken", BaseActivity.token).url(url).id(100).build().execute(new AmUserInformationAC.ResponseCallback());
        Log.v("发送:", url + "--" + base.toString());
    }

    // 修改组织名称
    private void updateDepartmentName(String name) {
        // newName is kept so that the type 8 response can show it on tv_master_name.
        this.newName = name;
        requestType = 8;
        HashMap<String, String> base = new HashMap<>();
        base.put("departmentId", String.valueOf(departmentId));
        base.put("userId", clickId);
        base.put("departmentTrueName", newName);
        String url = String.format(NetField.ENTERPRISE, "department/updDepartmentTrueName");
        OkHttpUtils.post().params(base).addHeader("loginToken", BaseActivity.token).url(url).id(100).build().execute(new AmUserInformationAC.ResponseCallback());
        Log.v("发送:", url + "--" + base.toString());
    }

    //修改用户名称
    private void updateUserName(String name) {
        // Same response handling as updateDepartmentName, but posted to the family endpoint with
        // familyCode. grantorId falls back to clickId while the server map has not been read.
        this.newName = name;
        requestType = 8;
        HashMap<String, String> base = new HashMap<>();
        base.put("newName", newName);
        base.put("userId", clickId);
        base.put("familyCode", familyCode);
        if (grantorIdStr == null) {
            base.put("grantorId", clickId);

        } else {
            base.put("grantorId", grantorIdStr);
        }
        String url = String.format(NetField.ENTERPRISE, "userFamily/updateTrueName");
        OkHttpUtils.post().params(base).addHeader("loginToken", BaseActivity.token).url(url).id(100).build().execute(new AmUserInformationAC.ResponseCallback());
    }

    /**
     * Opens SetFingerprintNameAC for the tapped row. The name and id come from the parallel lists
     * at the same position, under the keys "name", "fingerprin_id" and "lick_id".
     */
    @Override
    public void onNameClick(int position) {
        Intent intent = new Intent(this, SetFingerprintNameAC.class);
        Bundle b = new Bundle();
        b.putString("name", fingerprintNames.get(position).toString());
        b.putString("fingerprin_id", fingerprintIds.get(position).toString());
        b.putString("lick_id", clickId);
        intent.putExtras(b);
        startActivity(intent);
    }

    /**
     * Parses server times in the device's default time zone. The epoch seconds it yields go
     * straight into the permission frame.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


    /**
     * 循环发送权限信息
     */
    private void sendPermissionCmd() {
        int dfpId = unSubscribeListBean.getData().getList().get(currentIndex).getDfpId();
        int userType = unSubscribeListBean.getData().getList().get(currentIndex).getUserType();
        String beginTime = unSubscribeListBean.getData().getList().get(currentIndex).getBeginTime();
        String endTime = unSubscribeListBean.getData().getList().get(currentIndex).getEndTime();
        String lockNum = unSubscribeListBean.getData().getList().get(currentIndex).getLockNum();
        int userDeviceGroup = unSubscribeListBean.getData().getList().get(currentIndex).getUserDeviceGroup();
        String week = unSubscribeListBean.getData().getList().get(currentIndex).getWeek();

        int[] params = new int[14];
        params[0] = 0x00;
        params[1] = dfpId;
        params[2] = userType;

        // 开始时间
        if (TextUtils.isEmpty(beginTime)) {
            params[3] = 0;
            params[4] = 0;
            params[5] = 0;
            params[6] = 0;
        } else {
            try {
                // The seconds are split into four hex pairs. This needs exactly eight hex digits,
                // which holds for 0x10000000 through 0xFFFFFFFF. Example: 1600000000 is
                // 0x5F5E1000, which gives the bytes 95, 94, 16, 0.
                long time = (dateFormat.parse(beginTime).getTime()) / 1000;
                String timeHex = Long.toHexString(time);
                params[3] = Integer.parseInt(timeHex.substring(0, 2), 16);
                params[4] = Integer.parseInt(timeHex.substring(2, 4), 16);
                params[5] = Integer.parseInt(timeHex.substring(4, 6), 16);
                params[6] = Integer.parseInt(timeHex.substring(6, 8), 16);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // 结束时间
        if (TextUtils.isEmpty(endTime)) {
            params[7] = 0;
            params[8] = 0;
            params[9] = 0;
            params[10] = 0;
        } else {
            try {
                // Same four-byte encoding as the begin time, placed in slots 7 to 10.
                long time2 = (dateFormat.parse(endTime).getTime()) / 1000;
                String timeHex = Long.toHexString(time2);
                params[7] = Integer.parseInt(timeHex.substring(0, 2), 16);
                params[8] = Integer.parseInt(timeHex.substring(2, 4), 16);
                params[9] = Integer.parseInt(timeHex.substring(4, 6), 16);
                params[10] = Integer.parseInt(timeHex.substring(6, 8), 16);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // 星期
        if (TextUtils.isEmpty(week)) {
            params[11] = 0;
        } else {
            // The week string is read as hex, so "7F" gives 127. A non-hex string throws
            // NumberFormatException here.
            params[11] = Integer.parseInt(week, 16);
        }

        // 权限组
        params[12] = userDeviceGroup;

        // 锁号
        if (TextUtils.isEmpty(lockNum)) {
            params[13] = 0;
        } else {
            // The lock number is read as decimal. An empty value sends 0.
            params[13] = Integer.valueOf(lockNum);
        }

        // Group 0x08, code 0x01, length 14. The write status is only logged: the lock's reply in
        // the data listener, or the timeout listener, decides what happens next.
        CommandFrame commandFrame = new CommandFrame((byte) 0x08, (byte) 0x01, params.length, params);
        String str = commandFrame.encode();
        Log.v("CMDUtils", str);
        bleManager.writeCommand(commandFrame.encode(), new StatusListener() {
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
     * Runs 800 ms after a successful unsubscribe response and starts the delete loop at
     * currentIndex 0.
     */
    private void retryDeleteFingerprint() {
        sendDeleteCmd();
    }

    /**
     * 循环指令，发送请求删除
     */
    private void sendDeleteCmd() {
        if (entryCount == 0) {
            Toast.makeText(AmUserInformationAC.this, "删除成功", Toast.LENGTH_SHORT).show();
            loadingDialog.dismiss();
            setResult(RESULT_OK);
            finish();
            return;
        }

        // 传入参数
        int[] params = {unSubscribeListBean.getData().getList().get(currentIndex).getDfpId()};

        CommandFrame commandFrame = new CommandFrame((byte) 0x06, (byte) 0x04, params.length, params);
        String str = commandFrame.encode();
        Log.v("CMDUtils", str);
        bleManager.writeCommand(commandFrame.encode(), new StatusListener() {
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
     * Used for the 800 ms delays before the first BLE command. onDestroy clears its callbacks so
     * that no pending command runs after the screen is gone.
     */
    private Handler handler = new Handler();

    /**
     * 发送下一条权限指令，全部完成后提示修改成功
     */
    private void nextModifyStep() {
        // currentIndex returns to 0 here when every permission entry has been acknowledged.
        // Otherwise the next entry is sent.
        currentIndex++;
        if (currentIndex == entryCount) {
            currentIndex = 0;
            Toast.makeText(AmUserInformationAC.this, "修改成功", Toast.LENGTH_SHORT).show();
            loadingDialog.dismiss();
            modified = true;
            sendCancelBroadcast("1");
        } else {
            sendPermissionCmd();
        }
    }

    /**
     * Builds the screen from masterType, the viewer and viewed ids and the intent flags. It
     * chooses the label, the visible rows, whether the switch can be clicked and whether the name
     * can be edited, then formats the permission text from userType. It runs after each type 1
     * response.
     */
    private void refreshUi() {
        Log.v("master", masterType + "");
        // masterType 1 unlocks editing for any viewed user. In that branch only another user gets
        // the delete button and the grants row.
        if (masterType == 1) {
            canEditFlag = true;
            go_to.setVisibility(View.VISIBLE);
            // 是自己，管理员
            if (userId.equals(clickId)) {
                tv_master.setText("管理员");
                tv_ok.setVisibility(View.GONE);
                ll_master.setVisibility(View.VISIBLE);
                reFingerprintNum.setVisibility(View.VISIBLE);
                add_zhiwen.setText("" + lockedFingerprintCount);
            } else {// 点击成员
                tv_master.setText("成员");
                ll_master.setVisibility(View.VISIBLE);
                tv_delete_user.setVisibility(View.VISIBLE);
                if (isMulti) {
                    re_master_jurisdiction.setVisibility(View.GONE);
                    lineMasterJurisdiction.setVisibility(View.GONE);
                } else {
                    re_master_jurisdiction.setVisibility(View.VISIBLE);
                    lineMasterJurisdiction.setVisibility(View.VISIBLE);
                }
                ly_key.setVisibility(View.VISIBLE);
                reFingerprintNum.setVisibility(View.VISIBLE);
                add_zhiwen.setText("" + lockedFingerprintCount);
            }

            if (userType == 1) { // 1.无限制
                tv_master_jurisdiction.setText("无限制");
                tv_time_state.setText("无限制");
                tv_time.setText("无限制");
                beginTimeBackup = beginTimeStr;
                endTimeBackup = endTimeStr;

                // For a value of the form yyyy-MM-dd HH:mm:ss.S (21 characters), indexes length-10
                // to length-5 are 11 to 16, which is HH:mm.
                endTimeStr = endTimeStr.substring(endTimeStr.length() - 10, endTimeStr.length() - 5);
                beginTimeStr = beginTimeStr.substring(beginTimeStr.length() - 10, beginTimeStr.length() - 5);
            } else if (userType == 2) {// 2.经常用户
                beginTimeBackup = beginTimeStr;
                endTimeBackup = endTimeStr;
                endTimeStr = endTimeStr.substring(11, 16);
                beginTimeStr = beginTimeStr.substring(11, 16);
                String numbers = "每周";
                // Monday to Saturday are added from characters 1 to 6, with a space after each
                // except at the last index, and Sunday from character 0 is added at the end.
                // Example: "0100011" gives 每周一 五 六, and "1000001" gives 每周六 日.
                for (int i = 1; i < weeklySetup.length(); i++) {
                    int day = Integer.parseInt(weeklySetup.substring(i, i + 1));
                    if (day == 1) {
                        String number = WEEK_NAMES[i];
                        if (i == weeklySetup.length() - 1) {
                            numbers = numbers + number;
                        } else {
                            numbers = numbers + number + " ";
                        }
                    }
                }
                if (Integer.parseInt(weeklySetup.substring(0, 1)) == 1) {
                    numbers = numbers + " " + WEEK_NAMES[0];
                }

                tv_master_jurisdiction.setText("经常:" + numbers + " " + beginTimeStr + "--" + endTimeStr);
                tv_time_state.setText("经常");
                tv_time.setText(numbers + " " + beginTimeStr + "--" + endTimeStr);
            } else if (userType == 3) {// 3.临时用户
                beginTimeBackup = beginTimeStr;
                endTimeBackup = endTimeStr;
                // Dropping the last five characters of a yyyy-MM-dd HH:mm:ss.S value leaves
                // yyyy-MM-dd HH:mm.
                endTimeStr = endTimeStr.substring(0, endTimeStr.length() - 5);
                beginTimeStr = beginTimeStr.substring(0, beginTimeStr.length() - 5);
                tv_master_jurisdiction.setText("临时:" + beginTimeStr + "至" + endTimeStr);
                tv_time_state.setText("临时");
                tv_time.setText(beginTimeStr + " " + endTimeStr);
            }
            // The server's with_grants is applied only before the user has changed the permission
            // in this visit.
            if (permissionChanged == 0) {
                if (withGrants == 1) {
                    key_or.setChecked(true);
                } else if (withGrants == 0) {
                    key_or.setChecked(false);
                }
            }
            tv_key_name.setText(keyName);
            tv_key_phone.setText(keyPhone);
        } else {
            ll_master.setVisibility(View.VISIBLE);
            if (userId.equals(clickId)) {//查看自己
                canEditFlag = true;
                go_to.setVisibility(View.VISIBLE);
                tv_master.setText("成员");
                tv_ok.setVisibility(View.GONE);
                ly_key.setVisibility(View.VISIBLE);
                if (isMulti) {
                    re_master_jurisdiction.setVisibility(View.GONE);
                    lineMasterJurisdiction.setVisibility(View.GONE);
                } else {
                    re_master_jurisdiction.setVisibility(View.VISIBLE);
                    lineMasterJurisdiction.setVisibility(View.VISIBLE);
                }
                reFingerprintNum.setVisibility(View.VISIBLE);
                add_zhiwen.setText("" + lockedFingerprintCount);
                key_or.setClickable(false);
                goTo.setVisibility(View.GONE);
                re_master_jurisdiction.setClickable(false);
            } else if (isAdmin) {
                tv_master.setText("管理员");
                tv_master.setVisibility(View.VISIBLE);
                tv_ok.setVisibility(View.GONE);
            } else if (isOtherManager) {//查看其他管理员
                tv_master.setText("管理员");
                tv_ok.setVisibility(View.GONE);
                ly_key.setVisibility(View.VISIBLE);
                if (isMulti) {
                    ly_key_view.setVisibility(View.GONE);
                }
                re_master_jurisdiction.setVisibility(View.GONE);
                lineMasterJurisdiction.setVisibility(View.GONE);
                key_or.setClickable(false);
            } else {
                tv_master.setText("成员");
                key_or.setClickable(false);
                tv_delete_user.setVisibility(View.VISIBLE);
                tv_master_jurisdiction.setVisibility(View.VISIBLE);
                re_master_jurisdiction.setVisibility(View.VISIBLE);
                lineMasterJurisdiction.setVisibility(View.VISIBLE);
                ly_key.setVisibility(View.VISIBLE);
                if (isMulti) {
                    re_master_jurisdiction.setVisibility(View.GONE);
                    lineMasterJurisdiction.setVisibility(View.GONE);
                } else {
                    re_master_jurisdiction.setVisibility(View.VISIBLE);
                    lineMasterJurisdiction.setVisibility(View.VISIBLE);
                }
                beginTimeBackup = beginTimeStr;
                endTimeBackup = endTimeStr;
                reFingerprintNum.setVisibility(View.VISIBLE);
                add_zhiwen.setText("" + lockedFingerprintCount);
            }

            if (userType == 1) { // 1.无限制
                tv_master_jurisdiction.setText("无限制");
                tv_time_state.setText("无限制");
                tv_time.setText("无限制");
            } else if (userType == 2) {// 2.经常用户

                // Same HH:mm cut as the masterType 1 path, taken from the end of the string, with
                // the weekday text built the same way.
                endTimeStr = endTimeStr.substring(endTimeStr.length() - 10, endTimeStr.length() - 5);
                beginTimeStr = beginTimeStr.substring(beginTimeStr.length() - 10, beginTimeStr.length() - 5);
                String numbers = "每周";
                for (int i = 1; i < weeklySetup.length(); i++) {
                    int day = Integer.parseInt(weeklySetup.substring(i, i + 1));
                    if (day == 1) {
                        String number = WEEK_NAMES[i];
                        if (i == weeklySetup.length() - 1) {
                            numbers = numbers + number;
                        } else {
                            numbers = numbers + number + " ";
                        }
                    }
                }
                if (Integer.parseInt(weeklySetup.substring(0, 1)) == 1) {
                    numbers = numbers + " " + WEEK_NAMES[0];
                }

                tv_master_jurisdiction.setText("经常:" + "\n" + numbers + "\n" + beginTimeStr + "--" + endTimeStr);
                tv_time_state.setText("经常");
                tv_time.setText(numbers + " " + beginTimeStr + "--" + endTimeStr);
            } else if (userType == 3) {// 3.临时用户
                endTimeStr = endTimeStr.substring(0, endTimeStr.length() - 5);
                beginTimeStr = beginTimeStr.substring(0, beginTimeStr.length() - 5);
                tv_master_jurisdiction.setText("临时:" + "\n" + beginTimeStr + "至" + endTimeStr);
                tv_time_state.setText("临时");
                tv_time.setText(beginTimeStr + "至" + "\n" + endTimeStr);
            }
            if (permissionChanged == 0) {
                if (withGrants == 1) {
                    key_or.setChecked(true);
                } else if (withGrants == 0) {
                    key_or.setChecked(false);
                }
            }
            tv_key_name.setText(keyName);
            tv_key_phone.setText(keyPhone);
        }

        // Expired users are shown at 60% opacity with the expired background. The failure label's
        // text is set only for temporary users.
        if (expired == 0) {
            tv_master_img.setAlpha(0.6f);
            tv_master.setBackgroundResource(R.drawable.add_lock_btn_expire);
            failure.setVisibility(View.VISIBLE);
            if (userType == 3) {
                failure.setText("已失效");
            }
        } else {
            failure.setVisibility(View.GONE);
        }

        // When allowConnection is 0, deleting, confirming and toggling grants are all disabled.
        // wakeupStatus other than 1 disables editing in the same way further below.
        if (LockInformationAC.allowConnection == 0) {
            tv_delete_user.setVisibility(View.GONE);
            tv_ok.setVisibility(View.GONE);
            key_or.setClickable(false);
        }

        listData = new ArrayList<>();
        Log.v("数据1", fingerprintNames + ":" + listData);
        for (int i = 0; i < fingerprintNames.size(); i++) {
            HashMap<String, Object> info = new HashMap<>();
            info.put("name", fingerprintNames.get(i).toString());
            Log.v("数据2", fingerprintNames.get(i).toString() + "--" + fingerprintIds.get(i).toString());
            listData.add(info);
        }
        Log.v("数据", fingerprintNames + ":" + listData + ":" + fingerprintIds);
        // A new adapter is built over fingerprintNames on every refresh, with this activity
        // receiving the row callbacks.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        adapter = new AmUserInformationAdpter(this, fingerprintNames, this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        if (LockInformationAC.wakeupStatus != 1) {
            re_modify_fingerprint.setClickable(false);
            re_master_jurisdiction.setClickable(false);
            key_or.setClickable(false);
            tv_ok.setVisibility(View.GONE);
            tv_delete_user.setVisibility(View.GONE);
        }
    }

    /**
     * Deleting the viewed user needs a connected lock link and Bluetooth switched on, because the
     * server's entry list is then written to the lock.
     */
    @OnClick({R.id.tv_delete_user})
    public void UserInformation(View view) {
        switch (view.getId()) {
            case R.id.tv_delete_user://删除锁用户
                if (bleManager.getConnectionState() != BluetoothProfile.STATE_CONNECTED
                        || !bleManager.isBluetoothEnabled()) {
                    // Without a connection, only an information dialog with a single confirm
                    // button is shown.
                    ConfirmDialog4 confirmDialog1 = new ConfirmDialog4(AmUserInformationAC.this, "提示", "蓝牙未连接，该操作需要连接蓝牙", false) {
                        @Override
                        public void onConfirm() {
                            super.onConfirm();
                            dismiss();
                        }
                    };
                    confirmDialog1.hideCancelButton();
                    confirmDialog1.show();
                    return;
                }

                ConfirmDialog4 confirmDialog1 = new ConfirmDialog4(AmUserInformationAC.this, "提示", "确定删除该成员", false) {
                    @Override
                    public void onConfirm() {
                        loadingDialog.setMessage("删除用户中");
                        loadingDialog.show();
                        // The viewer is sent as userId and the viewed user as assignerId. The type
                        // 3 response starts the delete loop after 800 ms.
                        unsubscribeUser(BaseActivity.userId, clickId, BaseActivity.currentDeviceCode);
                        dismiss();
                    }

                    @Override
                    public void onCancel() {
                        super.cancel();
                    }
                };
                confirmDialog1.show();
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Any RESULT_OK result counts as a permission edit, whatever the request code. The summary is
     * rebuilt from the static fields that were set while the permission screen was open. An empty
     * permissionText only updates the label and sends nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            permissionChanged = 1;
            tv_permissions.setText(permissionText);
            if (!permissionText.equals("")) {
                if (permissionType == 1) {
                    tv_time_state.setText("无限制");
                    tv_time.setText("无限制");
                } else if (permissionType == 2) {
                    tv_time_state.setText("经常");
                    String numbers = "每周";
                    // The weekday text is built as in refreshUi, but every name ends with a space
                    // and Sunday ("日 ") comes last. Example: "0010001" gives 每周二 六 .
                    for (int i = 1; i < weekDays.length(); i++) {
                        char day = weekDays.charAt(i);
                        String number;
                        if (day == '1') {
                            switch (i) {
                                case 1:
                                    number = "一 ";
                                    numbers = numbers + number;
                                    break;
                                case 2:
                                    number = "二 ";
                                    numbers = numbers + number;
                                    break;
                                case 3:
                                    number = "三 ";
                                    numbers = numbers + number;
                                    break;
                                case 4:
                                    number = "四 ";
                                    numbers = numbers + number;
                                    break;
                                case 5:
                                    number = "五 ";
                                    numbers = numbers + number;
                                    break;
                                case 6:
                                    number = "六 ";
                                    numbers = numbers + number;
                                    break;
                            }
                        }
                    }
                    if (weekDays.charAt(0) == '1') {
                        numbers = numbers + "日 ";

                    }
                    // Indexes 11 to 16 take HH:mm, so both times must be at least 16 characters in
                    // the yyyy-MM-dd HH:mm form.
                    numbers = numbers + " " + beginTime.substring(11, 16) + "--" + endTime.substring(11, 16);
                    tv_time.setText(numbers);
                } else if (permissionType == 3) {
                    tv_time_state.setText("临时");
                    // Temporary permissions show the first 16 characters, yyyy-MM-dd HH:mm, of
                    // each time.
                    tv_time.setText(beginTime.substring(0, 16) + "至" + endTime.substring(0, 16));
                }
                permissionChanged = 2;
                loadingDialog.setMessage("修改权限中");
                loadingDialog.show();
                // Sends the new permission right away. Its type 4 response then drives the BLE
                // permission loop.
                modifyPermission(permissionType + "", weekDays, beginTime, endTime, permissionText);
            }
        }
    }

    /**
     * 删除
     */
    public void unsubscribeUser(String userId, String assignerId, String deviceCode) {
        requestType = 3;
        int state = getBleState();

        HashMap<String, String> base = new HashMap<>();
        base.put("userId", userId);
        base.put("deviceCode", deviceCode.toLowerCase());
        base.put("assignerId", assignerId);
        base.put("status", String.valueOf(state));
        String url = String.format(NetField.TESTSERVICES, "user/unsubscribeForBle?");
        OkHttpUtils.post().params(base).addHeader("loginToken", BaseActivity.token).url(url).id(100).build().execute(new AmUserInformationAC.ResponseCallback());
        Log.v("发送:", url + "--" + base.toString());
    }

    /**
     * 离线时设置指纹下行
     */

    public void allowDownlink(String userId, String deviceCode) {
        requestType = 5;
        HashMap<String, String> base = new HashMap<>();
        base.put("deviceCode", deviceCode);
        base.put("assignerId", userId);
        String url = String.format(NetField.TESTSERVICES, "user/allowTheDownlink?");
        OkHttpUtils.post().params(base).addHeader("loginToken", BaseActivity.token).url(url).id(100).build().execute(new AmUserInformationAC.ResponseCallback());
        Log.v("发送:", url + "--" + base.toString());
    }

    /**
     * 获取蓝牙状态
     */
    private int getBleState() {
        int state;
        // Only STATE_CONNECTED is reported to the server as 1. Every other state is reported as 0.
        if (bleManager.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
            state = 1;
        } else {
            state = 0;
        }

        return state;
    }

    /**
     * 发送取消定时任务的广播
     */
    private void sendCancelBroadcast(String key) {
        Intent intent = new Intent("time_task");
        intent.putExtra("cancel", key);
        sendBroadcast(intent);
    }

    /**
     * Undoes what initViews set up. The receiver is unregistered, and both BleManager listeners
     * are cleared so later frames and timeouts no longer reach this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        // Drops any pending 800 ms start of a delete or permission loop.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        unregisterReceiver(wifiReceiver);
        bleManager.setDataListener(null);
        bleManager.setTimeoutListener(null);
    }

    /**
     * Shared by every request in this screen. Network failures reset sendCount, send cancel "1"
     * and close the dialog. Successful bodies are routed by retCode and then by requestType.
     */
    private class ResponseCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int id) {
            sendCount = 0;
            Log.v("获取指纹数据失败", call.toString() + "++++" + e.toString());
            Toast.makeText(AmUserInformationAC.this, "网络异常", Toast.LENGTH_SHORT).show();
            sendCancelBroadcast("1");
            loadingDialog.dismiss();
        }

        @Override
        public void onResponse(String s, int id) {
            Log.v("获取指纹数据成功", s.toString());
            try {
                response = new JSONObject(s);
                fingerprintRoot = new FingerprintRoot();
                //读取Json中的状态码，和提示信息
                fingerprintRoot.setRetCode(response.getInt("retCode"));
                fingerprintRoot.setMessage(response.getString("message"));

                int retCode = response.getInt("retCode");
                String message = response.getString("message");
                // requestType is read now, when the response arrives, not when the request was
                // sent. A response that arrives after another request has started is therefore
                // handled as that later type.
                if (retCode == 200) {
                    if (requestType == 1) {
                        response = response.getJSONObject("data");
                        JSONArray jsonArray = response.getJSONArray("code");

                        // The lists are replaced rather than cleared, so refreshUi and its adapter
                        // always work on the latest set.
                        fingerprintNames = new ArrayList();
                        fingerprintIds = new ArrayList();

                        //数据库指纹
                        fingerprintCount = response.getInt("numberFingerprint");
                        fingerprintMax = response.getInt("fingerprint_max_nums");
                        lockedFingerprintCount = jsonArray.length();

                        FingerprintCode info = null;
                        ArrayList<HashMap<String, Object>> list = new ArrayList<>();
                        for (int j = 0; j < jsonArray.length(); j++) {
                            info = new FingerprintCode();
                            JSONObject jsonObject = jsonArray.getJSONObject(j);
                            info.setId(jsonObject.getInt("id"));
                            info.setFingerprint_name(jsonObject.getString("fingerprint_name"));
                            fingerprintNames.add(info.getFingerprint_name());
                            fingerprintIds.add(info.getId());
                        }

                        // The map with type, times, weekday string and grants is read only when
                        // viewing another user or when masterType is not 1. In the remaining case
                        // these fields keep their defaults, so no userType branch in refreshUi
                        // matches.
                        if ((masterType == 1 && !clickId.equals(userId)) || masterType != 1) {
                            response = response.getJSONObject("map");
                            userType = response.getInt("user_type");
                            endTimeStr = response.getString("end_time");
                            beginTimeStr = response.getString("begin_time");
                            weeklySetup = response.getString("weekly_setup");
                            if (response.has("user_name")) {
                                keyName = response.getString("user_name");
                            }
                            keyPhone = response.getString("mobile_phone");
                            withGrants = response.getInt("with_grants");
                            grantorIdStr = response.getString("grantor_id");
                        }
                        refreshUi();
                        loadingDialog.dismiss();
                    } else if (requestType == 2) {
                        // Removes the same position from both parallel lists so that names and ids
                        // stay aligned with the rows.
                        fingerprintNames.remove(deletePosition);
                        fingerprintIds.remove(deletePosition);
                        adapter.notifyItemRemoved(deletePosition);

                        Toast.makeText(AmUserInformationAC.this, "删除成功", Toast.LENGTH_SHORT).show();
                        sendCount = 0;
                        lockedFingerprintCount = lockedFingerprintCount - 1;
                        loadingDialog.dismiss();
                        adapter.notifyDataSetChanged();
                        modified = true;
                    } else if (requestType == 3) {
                        unSubscribeListBean = JsonUtils.fromJson(s,
                                UnSubscribeListBean.class);
                        // The delete loop starts from the first entry. Cancel "0" goes out before
                        // the first command is written.
                        currentIndex = 0;
                        entryCount = unSubscribeListBean.getData().getList().size();
                        sendCancelBroadcast("0");

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                retryDeleteFingerprint();
                            }
                        }, 800);

                    } else if (requestType == 4) {
                        unSubscribeListBean = JsonUtils.fromJson(s,
                                UnSubscribeListBean.class);
                        currentIndex = 0;
                        entryCount = unSubscribeListBean.getData().getList().size();
                        // With no entries to write to the lock, the change is already complete and
                        // no BLE command is sent.
                        if (entryCount > 0) {
                            sendCancelBroadcast("0");
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    sendPermissionCmd();
                                }
                            }, 800);
                        } else {
                            Toast.makeText(AmUserInformationAC.this, "修改成功", Toast.LENGTH_SHORT).show();
                            loadingDialog.dismiss();
                            modified = true;
                        }
                    } else if (requestType == 5) {
                        Toast.makeText(AmUserInformationAC.this, "指纹将在设备联网后自动下载", Toast.LENGTH_SHORT).show();
                        loadingDialog.dismiss();
                    } else if (requestType == 6) {
                        // The server confirmed the lock's acceptance of one permission entry, so
                        // the loop moves on.
                        nextModifyStep();
                    } else if (requestType == 7) {
                        // Counterpart of nextModifyStep for deletion. Once every entry is
                        // confirmed, the screen closes with RESULT_OK.
                        currentIndex++;
                        if (currentIndex < entryCount) {
                            sendDeleteCmd();
                        } else {
                            Toast.makeText(AmUserInformationAC.this, "删除成功", Toast.LENGTH_SHORT).show();
                            loadingDialog.dismiss();
                            setResult(RESULT_OK);
                            finish();
                        }
                    } else if (requestType == 8) {
                        // Shows the new name only after the server accepts it, together with the
                        // server's message.
                        tv_master_name.setText(newName);
                        Toast.makeText(context, message.toString(), Toast.LENGTH_SHORT).show();
                    }
                } else if (retCode == 230) {
                    // 一秒后重新提交删除指纹请求
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1000);
                                removeFingerprint(BaseActivity.userId, BaseActivity.currentDeviceCode,
                                        clickId, pendingFingerprintName, pendingFingerprintId);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }).start();
                } else if (retCode == 237) {
                    adapter.notifyDataSetChanged();
                    AlertDialog.Builder builder = new AlertDialog.Builder(AmUserInformationAC.this);
                    builder.setCancelable(false);
                    builder.setTitle("提示");
                    builder.setMessage("请点按锁体正面,唤醒锁后再进行操作");
                    builder.setNegativeButton("好的", null);
                    builder.show();
                    loadingDialog.dismiss();
                    sendCount = 0;
                } else if (retCode == 500103) {
                    // The offlineTime from the server's data is handed to OfflineNotifier.
                    response = response.getJSONObject("data");
                    String time = response.getString("offlineTime");
                    OfflineNotifier.notifyOffline(context, time);
                } else {
                    adapter.notifyDataSetChanged();
                    Toast.makeText(AmUserInformationAC.this, message.toString(), Toast.LENGTH_SHORT).show();
                    loadingDialog.dismiss();
                    sendCount = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same as the back button: RESULT_OK is set only when modified is true, then the screen
        // finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (modified) {
                setResult(RESULT_OK);
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void releaseResources() {

    }
}

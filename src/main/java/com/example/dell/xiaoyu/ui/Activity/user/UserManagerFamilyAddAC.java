/*
 * Grants lock access to chosen family members and then pushes each member's cloud fingerprints to
 * a Bluetooth lock. Once members and a validity rule are picked, the requestStep 1 server call
 * returns an allocation list. The activity then works user by user and finger by finger: it asks
 * the lock for a slot (frame 06 10), streams the decrypted template in second-buffer chunks,
 * writes an 08 01 permission frame, and reports the slot to the server (requestStep 3) before
 * moving on. Lock replies arrive through the data listener and server replies through
 * ResponseCallback, and both move the shared counters userIndex, fingerIndexInUser, fingerProgress
 * and writeCount. After the last user it sends the end command, unregisters the receiver and
 * finishes with RESULT_OK.
 */
package com.example.dell.xiaoyu.ui.Activity.user;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.AllocationListBean;
import com.example.dell.xiaoyu.bean.FingerPringCloud;
import com.example.dell.xiaoyu.bean.Member;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.AesUtils;
import com.example.dell.xiaoyu.tools.JsonUtils;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.PrefsHelper;
import com.example.dell.xiaoyu.tools.Titlebar;
import com.example.dell.xiaoyu.tools.ToastUtils;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.BleManager;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.CommandFrame;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.callback.DataListener;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.callback.FinishListener;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.callback.StatusListener;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.callback.TimeoutListener;
import com.example.dell.xiaoyu.ui.Activity.personal.AddUserAC;
import com.example.dell.xiaoyu.ui.Activity.personal.FingerManager;
import com.example.dell.xiaoyu.ui.Activity.personal.PermissionsUserAC;
import com.example.dell.xiaoyu.ui.other.ChecksumUtils;
import com.example.dell.xiaoyu.ui.other.HexUtils;
import com.example.dell.xiaoyu.ui.other.LoadingDialog;
import com.example.dell.xiaoyu.ui.other.WIFIReceiver;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class UserManagerFamilyAddAC extends BaseActivity {

    private static final String TAG = FingerManager.class.getSimpleName();

    /**
     * Holds only the current user's fingers once loadUserFingers runs; loadFingerprintList first
     * fills it with every user's fingers, but that content is replaced before any slot request and
     * is used only to set totalFingerCount.
     */
    private List<FingerPringCloud> cloudFingers;

    /**
     * Lock slot for the finger being downloaded: set from the 06 10 reply, then overwritten from
     * the 06 13 and 08 01 replies, and sent to the server as toDeviceUserId and inside the cancel
     * command.
     */
    private int deviceFingerId;
    /**
     * Each map carries "click_id" and "user_name", which initViews copies into Member objects.
     */
    private List<HashMap<String, String>> users; // 设备所有用户
    private List<Member> selectedMembers;   // 选择的用户
    private List<Member> unselectedMembers = new ArrayList<>(); // 未选择的用户
    /**
     * Ids are joined with a trailing "_", so members 12 and 34 give "12_34_"; while this is empty
     * the submit button stays disabled.
     */
    private StringBuilder selectedUserIds = new StringBuilder(); // 选择的用户的id拼接
    private StringBuilder selectedUserNames = new StringBuilder(); // 选择的用户的名字拼接
    private String deviceCode;
    private WIFIReceiver bleReceiver;
    private Handler uiHandler;//超时
    private Runnable timeoutTask; //超时任务
    private BleManager bleManager;
    private String lockCode;
    private String lockName;
    @BindView(R.id.title_bar)
    Titlebar titleBar;
    @BindView(R.id.user_manager_family_add_ly_key_time)
    LinearLayout userManagerFamilyAddLyKeyTime;
    @BindView(R.id.user_manager_family_add_bun_ok)
    Button userManagerFamilyAddBunOk;
    @BindView(R.id.user_manager_family_add_ly_lock_num)
    LinearLayout userManagerFamilyAddLyLockNum;
    @BindView(R.id.tv_user)
    TextView tv_user;
    @BindView(R.id.tv_dev)
    TextView tv_dev;
    @BindView(R.id.tv_permissions)
    TextView tvPermissions;
    @BindView(R.id.swich_key)
    Switch swichKey;
    private Handler mainHandler;
    /**
     * The decrypted template split into pieces of 278 characters; writeCount indexes into it, and
     * the secure-data listener expects 32 pieces, numbered 0 to 31.
     */
    private List<String> templateChunks;
    /**
     * Index of the chunk last written: 0 at start, 31 triggers the permission frame, and 32 marks
     * the stream as over, so later second-buffer acks are ignored.
     */
    private int writeCount;
    /**
     * endTime, beginTime, weekSetup, lockNum, userDeviceGroup and userType are copied from the
     * current cloud finger in the 06 10 handler and consumed by sendFingerData; the times follow
     * the fmt pattern or are empty for unrestricted users.
     */
    private String endTime;
    private String beginTime;
    private String weekSetup;
    private int lockNum;
    private int userDeviceGroup;
    private int userType;
    /**
     * fingerId, cloudFingerprintId and randomNum come from the same finger and are echoed to the
     * server in confirmFingerPermission.
     */
    private long fingerId;
    private long cloudFingerprintId;
    private long randomNum;

    /**
     * Finger count of the current user, captured when the slot reply arrives; nextFingerprint
     * compares fingerIndexInUser against it.
     */
    private int fingerCount;
    /**
     * 当前网络请求的步骤
     */
    private int requestStep;
    /**
     * Step-1 server reply: its data list has one entry per user, with a userId and that user's
     * cloud fingerprint list, indexed by userIndex.
     */
    private AllocationListBean allocationList;
    /**
     * Fingers across all users, shown as the denominator in the loading dialog text.
     */
    private int totalFingerCount;
    private AddUserAC addUser;
    /**
     * Parses beginTime and endTime with this pattern in the device's default time zone.
     */
    private SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private PrefsHelper prefs;
    private String secretKey;
    private LoadingDialog loadingDialog;
    /**
     * Server id of the user whose fingers are being downloaded; confirmFingerPermission sends it
     * as userId.
     */
    private String downloadUserId;
    /**
     * userCount is the number of users in the allocation list; onUserFinished compares userIndex
     * against it.
     */
    private int userCount;
    private int userIndex = 0;
    /**
     * Counts fingers across all users for the "(n/total)" dialog text, unlike fingerIndexInUser,
     * which restarts at 0 for each user.
     */
    private int fingerProgress = 0;
    private int fingerIndexInUser = 0;
    /**
     * Hex form of the 16-byte payload from an 01 04 frame; it becomes the AES key only after an 01
     * 05 frame confirms it.
     */
    private String tempKey;
    /**
     * Set once every user is done, so onStop skips the unregister that onUserFinished has already
     * made.
     */
    private boolean finished;
    /**
     * Guards the unregister in onUserFinished so the receiver is released only while it is
     * registered.
     */
    private boolean receiverRegistered;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_mamager_family;
    }

    @Override
    protected void initViews() {
        loadingDialog = new LoadingDialog(this, "授权用户中");
        cloudFingers = new ArrayList<>();
        templateChunks = new ArrayList<>();
        // uiHandler runs on the main looper and carries only the 10-second send timeout, so
        // removeCallbacksAndMessages(null) on it cancels that timer without touching mainHandler's
        // delayed download steps.
        uiHandler = new Handler(Looper.getMainLooper());
        mainHandler = new Handler();
        timeoutTask = new SendTimeoutTask();
        prefs = new PrefsHelper(this, "gestures");
        // Key is userId followed by "secret"; the default is empty when nothing is stored.
        secretKey = prefs.getString(userId + "secret", "");
        tvPermissions.setText("无限制");
        // AddUserAC's permission fields are static, so they are reset here to the unrestricted
        // default (type 1) before PermissionsUserAC may change them.
        AddUserAC.permissionType = 1;
        AddUserAC.endTime = "";
        AddUserAC.beginTime = "";
        AddUserAC.weekDays = "";
        AddUserAC.validityPeriod = "无限制";
        titleBar.setActivity(this);
        titleBar.setTvTitle("授权用户");
        titleBar.setDefaultBackground();
        users = (List<HashMap<String, String>>) getIntent().getSerializableExtra("users");
        deviceCode = getIntent().getStringExtra("deviceCode");
        lockCode = getIntent().getExtras().getString("code");
        lockName = getIntent().getExtras().getString("lock_name");
        tv_dev.setText(lockName);
        // Every device user starts unselected; the selection screen receives both lists and
        // returns the new selection.
        for (HashMap<String, String> user : users) {
            Member member = new Member();
            member.setUser_id(user.get("click_id"));
            member.setUsername(user.get("user_name"));
            unselectedMembers.add(member);
        }
        // Callbacks and the receiver are installed before any command is written; the button
        // starts disabled because no ids are selected yet.
        bleManager = BleManager.getInstance(this);
        setupBleCallbacks();
        updateSubmitButton();
    }

    /**
     * 设置一些蓝牙回调
     */
    private void setupBleCallbacks() {
        bleManager.setDataListener(new DataListener() {
            @Override
            public void onDataReceived(final byte[] data) {
                // A frame is two opcode bytes, a two-byte big-endian payload length, then the
                // payload; anything shorter than the four header bytes is dropped.
                if (data == null || data.length < 4) {
                    Log.e(TAG, "frame too short");
                    return;
                }
                byte[] arr = {data[2], data[3]};
                // Example: length bytes 00 0E become "000E" and then 14.
                int intLength = Integer.parseInt(HexUtils.bytesToHex(arr), 16);
                Log.v("length", intLength + "");
                // Rejects frames that declare more payload than was received; extra trailing bytes
                // (the frame tail) are tolerated.
                if (intLength > data.length - 4) {
                    Log.e(TAG, "frame length mismatch: " + intLength + "/" + data.length);
                    return;
                }

                // 载荷（不包含frame_tail）
                byte[] payload = new byte[intLength];
                for (int i = 0; i < intLength; i++) {
                    payload[i] = data[4 + i];
                }
                // Handling moves to the UI thread because it touches the dialog, toasts and
                // handlers; each if tests one opcode pair, so at most one branch matches a frame.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //增加用户结果
                        if (data[0] == 0x02 && data[1] == 0x0F) {
                            // An add-user reply of 01 starts downloading fingers for the user at
                            // userIndex.
                            if (payload[0] == 0x01) {
                                loadUserFingers();
                            } else {
                                if (loadingDialog.isShowing())
                                    loadingDialog.dismiss();
                                ToastUtils.show(UserManagerFamilyAddAC.this, "添加用户失败");
                            }
                        }
                        //准备下载指纹模板
                        if (data[0] == 0x06 && data[1] == 0x10) {
                            String deviceFingerIdHex = HexUtils.bytesToHex(payload);
                            // A slot of FF means the lock has no free space, and the whole
                            // download stops here.
                            if (deviceFingerIdHex.toUpperCase().equals("FF")){
                                //没有空间存储
                                if (loadingDialog.isShowing()){
                                    loadingDialog.dismiss();
                                }
                                sendTimeTaskBroadcast("1"); //停止超时任务
                                ToastUtils.show(UserManagerFamilyAddAC.this,"准备失败，没有空间存储");
                            } else {
                                // Example: payload 05 gives slot 5. fingerCount is taken here,
                                // after loadUserFingers has reloaded cloudFingers for the current
                                // user.
                                deviceFingerId = Integer.parseInt(deviceFingerIdHex, 16);
                                fingerCount = cloudFingers.size();
                                FingerPringCloud finger = cloudFingers.get(fingerIndexInUser);
                                loadingDialog.setMessage(String.format("下载云指纹（%s/%s）...", fingerProgress + 1, totalFingerCount));
                                String aesKey = "AES_KEY_PLACEHOLDER";
                                String mode = "ECB";
                                // The stored template is decrypted in ECB mode; a null result
                                // stops the timeout, closes the dialog and aborts.
                                String original = AesUtils.decrypt(finger.getFinger(), aesKey, mode);
                                if (original == null) {
                                    loadingDialog.dismiss();
                                    ToastUtils.show(UserManagerFamilyAddAC.this, "指纹模板数据错误");
                                    sendTimeTaskBroadcast("1"); //停止超时任务
                                    return;
                                }
                                Log.v("original", "length " + original.length());
                                templateChunks.clear();//清空
                                // Thirty-two pieces of 278 characters, the count the secure-data
                                // listener expects, make 8896 characters.
                                templateChunks.addAll(HexUtils.splitByLength(original, 278));
                                fingerId = finger.getFingerId();
                                cloudFingerprintId = finger.getFingerprintCloudId();
                                userType = finger.getUserType();
                                userDeviceGroup = finger.getUserDeviceGroup();
                                randomNum = finger.getRandomNum();
                                // Type 4 is folded into 1, which means no time limits, so the
                                // times are empty (sent as zero bytes) and the week is "00". Type
                                // 2 carries times and a week mask padded to two hex digits ("7"
                                // becomes "07"). Type 3 carries times and a lock count. Any other
                                // type keeps the previous finger's values.
                                if (userType == 4 || userType == 1){
                                    userType = 1;
                                    beginTime = "";
                                    endTime = "";
                                    lockNum = 0;
                                    weekSetup = "00";
                                } else if(userType == 2){
                                    beginTime = finger.getBeginTime();
                                    endTime = finger.getEndTime();
                                    lockNum = 0;
                                    weekSetup = finger.getWeek();
                                    if (weekSetup.length() == 1)
                                        weekSetup = "0" + weekSetup;
                                } else if (userType == 3){
                                    beginTime = finger.getBeginTime();
                                    endTime = finger.getEndTime();
                                    lockNum = finger.getLockNum();
                                    weekSetup = "00";
                                }
                                // Restarts the chunk index for this finger; the 30 ms post on
                                // mainHandler makes the first write happen after this callback
                                // returns.
                                writeCount = 0;
                                mainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        sendTemplateChunk();
                                    }
                                }, 30);
                            }
                        }
                        //模板数据接收结果
                        if (data[0] == 0x06 && data[1] == 0x12) {
                            // 01 means the lock stored all chunks; it waits 100 ms on the UI
                            // thread before sending the finish command.
                            if (payload[0] == 0x01) {
                                Log.v(TAG, "设备接收完成:");
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                sendFinishCommand();
                            } else {
                                sendTimeTaskBroadcast("1"); //停止超时
                                loadingDialog.dismiss();
                                ToastUtils.show(UserManagerFamilyAddAC.this, "存储下载的模板数据异常");
                            }
                        }
                        //下载指纹到指纹模组
                        if (data[0] == 0x06 && data[1] == 0x13) {
                            //-1 下载到指纹模组失败
                            if (payload[0] == -2) {
                                // -2 (0xFE) resends the finish command, so the lock is asked again
                                // until it gives another answer.
                                sendFinishCommand();
                            } else if (payload[0] == -1) {
                                loadingDialog.dismiss();
                                sendTimeTaskBroadcast("1"); //停止超时任务
                                ToastUtils.show(UserManagerFamilyAddAC.this, "指纹数据下载到指纹模组失败");
                            } else {
                                byte fingerResult = payload[0];
                                // The mask keeps the slot in 0..255, so byte 0x85 gives 133, not
                                // -123.
                                deviceFingerId = payload[1] & 0xFF;
                                Log.v(TAG, "下载成功:" + fingerResult + "," + deviceFingerId);
                                sendFingerData();
                            }
                        }
                        //设置用户权限结果
                        if (data[0] == 0x08 && data[1] == 0x01) {
                            // Any 08 01 reply cancels the 10-second send timeout posted by
                            // sendTemplateChunk.
                            uiHandler.removeCallbacksAndMessages(null);//删除超时任务
                            byte isCurrentRegistration = payload[1];
                            // payload[1] of 01 means the permission was stored; payload[0] is the
                            // slot the server must record, and confirmFingerPermission moves to
                            // requestStep 3.
                            if (isCurrentRegistration == 0x01) {
                                deviceFingerId = payload[0] & 0xFF;
                                confirmFingerPermission();
                            }
                            byte userUpdateStatus = payload[1];
                            // payload[1] of 00 ends the flow with an error; values other than 00
                            // and 01 do nothing.
                            if (userUpdateStatus == 0x00) {
                                ToastUtils.show(UserManagerFamilyAddAC.this, "权限设置失败");
                                loadingDialog.dismiss();
                            }
                        }
                        // Session-key exchange: a 16-byte payload becomes a 32-character hex key
                        // sent back to the lock; any other length shows a verification failure.
                        if (data[0] == 0x01 && data[1] == 0x04) {
                            if (intLength == 16) {
                                tempKey = HexUtils.bytesToHex(payload);
                                Log.v(TAG, "临时密钥已获取");
                                bleManager.sendCommand(tempKey);
                            } else {
                                ToastUtils.show(UserManagerFamilyAddAC.this, "验证失败");
                            }
                        }
                        if (data[0] == 0x01 && data[1] == 0x05) {
                            // Only a 01 answer installs the temp key as the AES key and broadcasts
                            // "ble_connect_ok"; any other answer clears the key.
                            if (payload[0] == 0x01) {
                                // 保存临时密钥
                                bleManager.setAesKey(tempKey);
                                sendTimeTaskBroadcast("1"); // 取消超时任务
                                Intent connect_ok = new Intent("ble_connect_ok");
                                sendBroadcast(connect_ok);
                            }
                            if (payload[0] != 0x01) {
                                bleManager.setAesKey("");
                                ToastUtils.show(UserManagerFamilyAddAC.this, "验证失败");
                            }
                        }

                    }
                });
            }

        });
        // Fires on each acknowledged second-buffer write and drives the chunk stream. The ack of
        // chunk k (k below 31) writes chunk k+1. The ack of chunk 31 sends the permission frame
        // and moves writeCount to 32, after which acks, including the one for that frame, are
        // ignored.
        bleManager.setSecureDataListener(new DataListener() {
            @Override
            public void onDataReceived(final byte[] data) {
                Log.v("写入1002数据成功", "");
                if (writeCount == 32)
                    return;
                if (writeCount == 31) {
                    // 发送数据
                    sendFingerData();
                    writeCount++;
                } else {
                    writeCount++;
                    bleManager.writeSecondBuffer(templateChunks.get(writeCount));
                }
            }
        });
        // A transport-level write timeout ends the flow the same way as the 10-second task does.
        bleManager.setTimeoutListener(new TimeoutListener() {
            @Override
            public void onTimeout() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(UserManagerFamilyAddAC.this, "发送数据失败");
                        loadingDialog.dismiss();
                        sendTimeTaskBroadcast("1"); //停止超时任务
                    }
                });
            }
        });
        // On disconnect the pending send timeout is cancelled and the dialog closed, so no failure
        // toast fires afterwards.
        bleManager.setDisconnectListener(new FinishListener() {
            @Override
            public void onFinish() {
                if (uiHandler != null) {
                    uiHandler.removeCallbacksAndMessages(null);//删除超时任务
                }
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
        bleManager.setDisconnectListener(new FinishListener() {
            @Override
            public void onFinish() {
                if (uiHandler != null) {
                    uiHandler.removeCallbacksAndMessages(null);//删除超时任务
                }
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
        // The receiver handles adapter state and connection changes plus the app's "ble_connect"
        // and "ble_connect_ok" actions for currentDeviceCode. onRestart calls this method again to
        // re-register it after onStop.
        bleReceiver = new WIFIReceiver(bleManager, currentDeviceCode);
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);//蓝牙状态监听
        filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);//蓝牙连接改变广播
        filter.addAction("ble_connect");//蓝牙重新绑定锁
        filter.addAction("ble_connect_ok"); //蓝牙连接成功
        registerReceiver(bleReceiver, filter);
        receiverRegistered = true;
    }

    /**
     * Writes the chunk at writeCount and arms the 10-second timeout on uiHandler; it is called
     * only for chunk 0, because later chunks come from the secure-data listener.
     */
    private void sendTemplateChunk() {
        String chunk = templateChunks.get(writeCount);
        bleManager.writeSecondBuffer(chunk);
        uiHandler.postDelayed(timeoutTask, 10 * 1000);
    }

    //点击
    @OnClick({R.id.user_manager_family_add_ly_key_time, R.id.user_manager_family_add_bun_ok, R.id.user_manager_family_add_rl_user})
    public void onViewClicked(View view) {
        // The selection screen opens with request code 1 and max -1, and its result comes back in
        // onActivityResult. PermissionsUserAC writes the time settings into AddUserAC statics, and
        // onRestart shows them again.
        switch (view.getId()) {
            //选择用户
            case R.id.user_manager_family_add_rl_user:
                Intent intent = new Intent(this, SelectFamilyUserAC.class);
                Bundle bundle = new Bundle();
                bundle.putString("code", lockCode);
                bundle.putInt("max", -1);
                intent.putExtra("selecteds", (Serializable) selectedMembers);
                intent.putExtra("unselecteds", (Serializable) unselectedMembers);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
                break;

            //时效设置
            case R.id.user_manager_family_add_ly_key_time:
                startActivity(new Intent(this, PermissionsUserAC.class));
                break;

            //授权
            case R.id.user_manager_family_add_bun_ok:
                // Both guards mirror the button state: no ids means nothing is selected, and
                // permissionType 0 means no rule was picked.
                if (TextUtils.isEmpty(selectedUserIds)) {
                    Toast.makeText(this, "请选择成员", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (AddUserAC.permissionType == 0) {
                    Toast.makeText(this, "请选择时效限制", Toast.LENGTH_SHORT).show();
                    return;
                }
                submitPermission(); // 开始授权
                break;
        }
    }

    /**
     * 开始授权
     */
    private void submitPermission() {
        // Step 1 tells ResponseCallback that the reply is the allocation list; status is 1 only
        // while the GATT link is connected.
        requestStep = 1;
        int status = getBleStatus(); // 蓝牙连接状态
        Map<String, String> map = new HashMap<>();
        String url = String.format(NetField.ENTERPRISE, "device/allocationPermissionsManyUsersForBle");
        // userIds keeps the trailing "_" from onActivityResult, for example "12_34_".
        map.put("userIds", this.selectedUserIds.toString());
        map.put("companyCode", currentCompanyCode);
        map.put("deviceCode", this.deviceCode);
        map.put("grantorId", userId);
        map.put("status", String.valueOf(status));
        // Type 1 sends a fixed week, fixed constant times and a lock count of 0, since an
        // unlimited grant has none. Type 2 sends the chosen week mask and times. Type 3 sends
        // times and the lock count. Other types send no rule fields.
        if (addUser.permissionType == 1) {
            map.put("userType", "1");
            map.put("weeklySetup", "0");
            map.put("beginTime", "2018-11-11 00:01:00");
            map.put("endTime", "2018-11-11 00:23:00");
            map.put("lockNum", "0");
        } else if (addUser.permissionType == 2) {
            map.put("userType", "2");
            map.put("weeklySetup", addUser.weekDays);
            map.put("beginTime", addUser.beginTime);
            map.put("endTime", addUser.endTime);
            map.put("lockNum", "0");
        } else if (addUser.permissionType == 3) {
            map.put("userType", "3");
            map.put("weeklySetup", "0");
            map.put("beginTime", addUser.beginTime);
            map.put("endTime", addUser.endTime);
            map.put("lockNum", String.valueOf(addUser.lockNum));
        }
        Log.v("发送:", url + "--" + map.toString());
        // Every request uses id 100 and the same ResponseCallback, so requestStep alone decides
        // how a reply is handled.
        OkHttpUtils.post().params(map).addHeader("loginToken", token).url(url).id(100).build().execute(new ResponseCallback());
    }


    /**
     * Reports 1 only for STATE_CONNECTED; connecting or disconnecting count as 0.
     */
    private int getBleStatus() {
        if (bleManager.getConnectionState() == BluetoothGatt.STATE_CONNECTED) {
            return 1;
        } else {
            return 0;
        }

    }

    /**
     * 确认指纹下发及权限
     */
    private void confirmFingerPermission() {
        // Step 3 makes a 200 reply advance to the next finger and makes an error reply send the
        // cancel command for deviceFingerId. The device id goes out in lower case, and all three
        // timeouts are 10 s.
        requestStep = 3;
        Map<String, String> map = new HashMap<>();
        map.put("userId", downloadUserId); // 用户id
        map.put("deviceId", currentDeviceCode.toLowerCase()); // 关键字
        map.put("toDeviceUserId", deviceFingerId + ""); // 模组指纹索引号
        map.put("randomNum", randomNum + "");
        map.put("fingerprintId", String.valueOf(fingerId));  // 指纹id
        map.put("cloudId", String.valueOf(cloudFingerprintId)); // 云指纹id
        String url = String.format(NetField.TESTSERVICES, "user/confirmDownFingerAndPermissionForBle");
        OkHttpUtils.post().params(map).addHeader("loginToken", token).url(url).id(100).build().readTimeOut(10000L).writeTimeOut(10000L).connTimeOut(10000L).execute(new ResponseCallback());
        Log.v("发送:", url + "--" + map.toString());
    }

    /**
     * 加载云指纹列表
     */
    private void loadFingerprintList() {
        // Flattens every user's fingers to count them for the dialog, so users with 2 and 3
        // fingers give totalFingerCount 5; fingerProgress restarts at 0.
        cloudFingers.clear();
        int len = allocationList.getData().getList().size(); // 用户数量
        for (int i = 0; i < len; i++) {
            List<FingerPringCloud> cloudFingerpringList = allocationList.getData().getList().get(i).getFingerpringCloudList();
            cloudFingers.addAll(cloudFingerpringList);
        }
        totalFingerCount = cloudFingers.size();
        fingerProgress = 0;
    }

    /**
     * 下载出错取消命令
     */
    private void sendFailureCmd() {
        // Used when the step-3 confirmation fails or is rejected; it sends the cancel command for
        // the current slot, and its write results are only logged.
        CommandFrame cmdFrame = new CommandFrame(6, 4, 1, new int[]{deviceFingerId});
        String cmd = cmdFrame.encode();
        Log.v("CMDUtils", cmd);
        bleManager.writeCommand(cmd, new StatusListener() {
            @Override
            public void onReady() {
                Log.e(TAG, "write data success");
            }

            @Override
            public void onStatus(int state) {
                Log.e(TAG, "write data fail" + state);
            }
        });
    }

    /**
     * 发送用户对应的指纹信息
     */
    private void sendFingerData() {
        // Builds the 22-byte permission frame twice, as ints for the checksum and as hex text for
        // sending, so both must list the same bytes in the same order. The bytes are 08 01, length
        // 00 0E (14), 00, slot, user type, four begin-time bytes, four end-time bytes, week mask,
        // group and five zero bytes.
        String fingerIdHex = String.format("%02X", deviceFingerId);
        String type = String.format("%02X", userType);
        String userLockNum = String.format("%02X", lockNum);
        String groupId = String.format("%02X", userDeviceGroup);

        int[] data = new int[22];
        data[0] = 0x08;
        data[1] = 0x01;
        data[2] = 0x00;
        data[3] = 0x0E;
        data[4] = 0x00;
        data[5] = deviceFingerId;
        data[6] = userType;
        if ("".equals(beginTime)) {
            data[7] = 0;
            data[8] = 0;
            data[9] = 0;
            data[10] = 0;
        } else {
            try {
                // Times become big-endian seconds since the epoch; a hex string such as "5e0be100"
                // yields bytes 5e, 0b, e1 and 00, so exactly eight hex digits are expected.
                Date beginDate = fmt.parse(beginTime); // 起始时间
                String beginDateHex = Long.toHexString(beginDate.getTime() / 1000L); // 时间戳（16进制）
                data[7] = Integer.parseInt(beginDateHex.substring(0, 2), 16);
                data[8] = Integer.parseInt(beginDateHex.substring(2, 4), 16);
                data[9] = Integer.parseInt(beginDateHex.substring(4, 6), 16);
                data[10] = Integer.parseInt(beginDateHex.substring(6, 8), 16);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if ("".equals(endTime)) {
            data[11] = 0;
            data[12] = 0;
            data[13] = 0;
            data[14] = 0;
        } else {
            try {
                Date endDate = fmt.parse(endTime); // 结束时间
                String endDateHex = Long.toHexString(endDate.getTime() / 1000L); // 时间戳（16进制）
                data[11] = Integer.parseInt(endDateHex.substring(0, 2), 16);
                data[12] = Integer.parseInt(endDateHex.substring(2, 4), 16);
                data[13] = Integer.parseInt(endDateHex.substring(4, 6), 16);
                data[14] = Integer.parseInt(endDateHex.substring(6, 8), 16);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // The week mask is read as hex, so "7F" becomes 127.
        data[15] = Integer.parseInt(weekSetup, 16);
        data[16] = userDeviceGroup;
        data[17] = 0;
        data[18] = 0;
        data[19] = 0;
        data[20] = 0;
        data[21] = 0;
        // The checksum is padded to four hex digits, so 0x3A gives "3a" and then "003a"; four or
        // more digits pass unchanged, and the result is appended after the frame.
        String checksum = Integer.toHexString(ChecksumUtils.calculate(data));
        if (checksum.length() == 1) {
            checksum = "000" + checksum;
        } else if (checksum.length() == 2) {
            checksum = "00" + checksum;
        } else if (checksum.length() == 3) {
            checksum = "0" + checksum;
        }

        String[] array = new String[22];
        array[0] = "08";
        array[1] = "01";
        array[2] = "00";
        array[3] = "0E";
        array[4] = "00";
        array[5] = fingerIdHex;
        array[6] = type;
        if (beginTime.equals("")) {
            array[7] = "00";
            array[8] = "00";
            array[9] = "00";
            array[10] = "00";
        } else {
            try {
                Date beginDate = fmt.parse(beginTime); // 起始时间
                String beginDateHex = Long.toHexString(beginDate.getTime() / 1000L); // 时间戳（16进制）
                // The text form uses toHexString's lowercase digits for the time bytes, while
                // slot, type and group use uppercase %02X.
                array[7] = beginDateHex.substring(0, 2);
                array[8] = beginDateHex.substring(2, 4);
                array[9] = beginDateHex.substring(4, 6);
                array[10] = beginDateHex.substring(6, 8);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (endTime.equals("")) {
            array[11] = "00";
            array[12] = "00";
            array[13] = "00";
            array[14] = "00";
        } else {
            try {
                Date endDate = fmt.parse(endTime); // 结束时间
                String endDateHex = Long.toHexString(endDate.getTime() / 1000L); // 时间戳（16进制）
                array[11] = endDateHex.substring(0, 2);
                array[12] = endDateHex.substring(2, 4);
                array[13] = endDateHex.substring(4, 6);
                array[14] = endDateHex.substring(6, 8);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        array[15] = weekSetup;
        array[16] = groupId;
        array[17] = "00";
        array[18] = "00";
        array[19] = "00";
        array[20] = "00";
        array[21] = "00";

        StringBuffer buffer = new StringBuffer();
        for (String s : array) {
            buffer.append(s);
        }
        String cmd = buffer.toString();
        Log.v("p_cmd", cmd);
        Log.v("p_cmd", cmd + checksum);
        // Goes through the second buffer, so its ack reaches the secure-data listener, where a
        // writeCount of 32 makes it a no-op.
        bleManager.writeSecondBuffer(cmd + checksum);
    }
    /**
     * 完成下载到锁并等待指令
     */
    private void sendFinishCommand() {
        // A prebuilt command with its checksum already appended; a failed write closes the dialog
        // through onWriteError.
        String cmd = "061300000000000000000000000000000000000000009C83";
        bleManager.writeCommand(cmd, new StatusListener() {
            @Override
            public void onReady() {
                Log.e(TAG, "write data success");
            }

            @Override
            public void onStatus(int state) {
                onWriteError(state);
                Log.e(TAG, "write data fail" + state);
            }
        });
    }

    /**
     * 发送超时任务广播
     */
    private void sendTimeTaskBroadcast(String cancel) {
        // "1" is sent at every point that stops the flow; "0" is sent only when the step-1
        // allocation arrives.
        Intent broadcastIntent = new Intent("time_task");
        broadcastIntent.putExtra("cancel", cancel);
        sendBroadcast(broadcastIntent);
    }

    /**
     * 下载下一个指纹
     */
    private void nextFingerprint() {
        // Both counters move together. With fingerCount 2, the second confirmation raises the
        // index to 2, the per-user index resets and the next user takes over; otherwise the next
        // slot request goes out.
        ++fingerIndexInUser;
        ++fingerProgress;
        if (fingerIndexInUser == fingerCount) { // 下载完毕
            // 模板索引刷0
            fingerIndexInUser = 0;
            onUserFinished();
            Log.v(TAG, "一个用户的所有指纹下发成功++++++++++++++++++++++++++++++");
        } else { // 准备下一个下载
            sendFingerprintHeader();
        }
    }

    /**
     * 准备下载指纹模板
     */
    private void sendFingerprintHeader() {
        // Asks the lock for a free slot, which it answers with an 06 10 frame; write failures go
        // to onWriteError.
        String cmd = "06100000000000000000000000000000000000000000AFB0";
        bleManager.writeCommand(cmd, new StatusListener() {
            @Override
            public void onReady() {
                Log.e(TAG, "write data success");
            }

            @Override
            public void onStatus(int state) {
                onWriteError(state);
                Log.e(TAG, "write data fail" + state);
            }
        });
    }

    /**
     * 当一个用户的所有指纹都下发成功调用
     */
    private void onUserFinished() {
        // With userCount 3, the third user raises userIndex to 3 and the grant completes. Teardown
        // sends the end command, resets counters, stops the timer, closes the dialog and
        // unregisters the receiver, then sets finished before finish() so onStop won't unregister
        // again.
        ++userIndex;
        // 下载完毕
        if (userIndex == userCount) {
            sendEndPermission();
            userIndex = 0;
            fingerProgress = 0;
            sendTimeTaskBroadcast("1"); // 停止定时
            ToastUtils.show(this, "已完成权限分配");
            Log.v(TAG, "所有用户的所有指纹下发成功++++++++++++++++++++++++++++++");
            loadingDialog.dismiss();
            if (receiverRegistered) {
                unregisterReceiver(bleReceiver);
                receiverRegistered = false;
            }
            finished = true;
            setResult(RESULT_OK);
            finish();
        } else {
            loadUserFingers();
        }
    }

    /**
     * 当所有用户的所有指纹都下发成功结束
     */
    private void sendEndPermission() {
        // A prebuilt end command, written once after the last user; its results are only logged.
        String cmd = "010000000000000000000000000000000000000000008BC7";
        bleManager.writeCommand(cmd, new StatusListener() {
            @Override
            public void onReady() {
                Log.e(TAG, "write data success");
            }

            @Override
            public void onStatus(int state) {
                Log.e(TAG, "write data fail" + state);
            }
        });
    }

    /**
     * 加载用户的指纹
     */
    private void loadUserFingers() {
        // A user without cloud fingers goes straight to onUserFinished, so no slot is requested
        // for them.
        downloadUserId = allocationList.getData().getList().get(userIndex).getUserId();
        cloudFingers.clear();
        cloudFingers.addAll(allocationList.getData().getList().get(userIndex).getFingerpringCloudList());
        if (cloudFingers.size() == 0) { // 该用户没有云指纹
            onUserFinished();
        } else {
            sendFingerprintHeader();
        }
    }

    /**
     * 写入失败错误
     */
    private void onWriteError(int state) {
        if (loadingDialog.isShowing())
            loadingDialog.dismiss();
        // Only state 3 shows a toast; other failure states just close the dialog.
        if (state == 3) {
            ToastUtils.show(this, "写入失败");
        }
    }

    /**
     * 选择用户返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled selection returns no data and leaves the previous selection untouched.
        if (data == null) {
            return;
        }
        if (requestCode == 1) {
            selectedUserIds.delete(0, selectedUserIds.length());
            selectedUserNames.delete(0, selectedUserNames.length());
            // Rebuilds both strings from scratch: members (12, "A") and (34, "B") give ids
            // "12_34_" and names "A,B" once the last comma is removed.
            selectedMembers = (List<Member>) data.getSerializableExtra("selecteds");
            if (selectedMembers.size() == 0) {
                tv_user.setText("请选择");
            } else {
                for (int i = 0; i < selectedMembers.size(); i++) {
                    selectedUserIds.append(selectedMembers.get(i).getUser_id()).append("_");
                    selectedUserNames.append(selectedMembers.get(i).getUsername()).append(",");
                }
                selectedUserNames.deleteCharAt(selectedUserNames.length() - 1);
                tv_user.setText(selectedUserNames.toString());
            }
            updateSubmitButton();
        }

    }

    /**
     * 更新提交按钮
     */
    private void updateSubmitButton() {
        // Enables the button exactly when at least one id was collected.
        if (TextUtils.isEmpty(selectedUserIds)) {
            userManagerFamilyAddBunOk.setEnabled(false);
        } else if (!TextUtils.isEmpty(selectedUserIds)) {
            userManagerFamilyAddBunOk.setEnabled(true);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Picks up the validity text chosen in PermissionsUserAC and reinstalls the callbacks and
        // the receiver that onStop unregistered.
        tvPermissions.setText(addUser.validityPeriod);
        setupBleCallbacks();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // After a completed grant the receiver is already unregistered, so this step is skipped.
        if (!finished) {
            unregisterReceiver(bleReceiver);
            receiverRegistered = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending 30 ms chunk starts and the 800 ms first-user load so they cannot run after
        // destruction.
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler = null;
    }

    //网络返回
    private class ResponseCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int id) {
            // A network failure stops the timer and closes the dialog; at step 3 it also sends the
            // lock the cancel command for the current slot.
            Log.v("失败返回值", call.toString() + "++++" + e.toString());
            Toast.makeText(UserManagerFamilyAddAC.this, "网络异常", Toast.LENGTH_SHORT).show();
            loadingDialog.dismiss();
            sendTimeTaskBroadcast("1");
            if (requestStep == 3) {
                sendFailureCmd();
            }
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("返回值", response);
            try {
                JSONObject res_obj = new JSONObject(response);
                // Every reply needs retCode and message; if either is missing, a JSONException is
                // thrown and handled below as a failure.
                int retCode = res_obj.getInt("retCode");
                String message = res_obj.getString("message");
                if (retCode == 200) {
                    if (requestStep == 1) {
                        // The allocation reply sends the timer broadcast "0", then downloads only
                        // if the link is up and Bluetooth is on, otherwise the screen closes; the
                        // first user's fingers are requested after an 800 ms delay.
                        sendTimeTaskBroadcast("0");
                        allocationList = JsonUtils.fromJson(response, AllocationListBean.class);
                        userCount = allocationList.getData().getList().size();
                        if (bleManager.getConnectionState() == BluetoothGatt.STATE_DISCONNECTED || !bleManager.isBluetoothEnabled()) {
                            // 失败
                            finish();
                        } else {
                            loadingDialog.show();
                            loadFingerprintList(); // 加载所有云指纹列表
                            mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadUserFingers();
                                }
                            }, 800);
                        }
                    }

                    if (requestStep == 2) {
                        sendFingerData();
                    }

                    if (requestStep == 3) {
                        nextFingerprint();
                    }
                } else if (retCode == 500103) {
                    try {
                        JSONObject data = res_obj.getJSONObject("data");
                        String offlineTime = data.getString("offlineTime");
                        OfflineNotifier.notifyOffline(UserManagerFamilyAddAC.this, offlineTime);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (requestStep == 3) {
                        sendFailureCmd();
                    }
                    sendTimeTaskBroadcast("1"); //停止超时
                    Toast.makeText(UserManagerFamilyAddAC.this, message, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                sendTimeTaskBroadcast("1"); //停止超时
                if (requestStep == 3) {
                    sendFailureCmd();
                }
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void releaseResources() {
    }

    /**
     * 发送数据时开启的超时任务
     */
    private final class SendTimeoutTask implements Runnable {
        @Override
        public void run() {
            // Runs on uiHandler 10 s after the first chunk write unless an 08 01 reply or a
            // disconnect removed it, and it acts only while the dialog is still showing.
            if (loadingDialog.isShowing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(UserManagerFamilyAddAC.this, "发送数据失败");
                        loadingDialog.dismiss();
                        sendTimeTaskBroadcast("1"); //停止超时任务
                    }
                });
            }
        }
    }
}

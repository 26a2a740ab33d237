/*
 * Grants lock access to chosen members, then copies each granted member's cloud fingerprints onto
 * the connected lock over BLE. A click on OK posts the grant (requestType 1). A successful reply
 * is parsed into allocationList and starts a per-user, per-fingerprint loop. For each fingerprint,
 * sendStartCmd makes the device reply with a free slot; the template is split into packets and
 * written one per acknowledgement by the secure listener; a permission frame follows, and the
 * device's 0x08 0x01 reply triggers confirmFingerDownload (requestType 3), whose success advances
 * nextFinger/nextUser. The cursors userIndex, fingerPos and writeCount, plus requestType, are
 * shared between the BLE listeners and RequestCallback.
 */
package com.example.dell.xiaoyu.ui.Activity.user;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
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

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.AllocationListBean;
import com.example.dell.xiaoyu.bean.DepartmentUsertCode;
import com.example.dell.xiaoyu.bean.FingerPringCloud;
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
import com.example.dell.xiaoyu.ui.Activity.enterprise.SelectMustUserAC;
import com.example.dell.xiaoyu.ui.Activity.personal.AddUserAC;
import com.example.dell.xiaoyu.ui.Activity.personal.FingerManager;
import com.example.dell.xiaoyu.ui.Activity.personal.PermissionsUserAC;
import com.example.dell.xiaoyu.ui.other.ChecksumUtils;
import com.example.dell.xiaoyu.ui.other.HexUtils;
import com.example.dell.xiaoyu.ui.other.LoadingDialog;
import com.example.dell.xiaoyu.ui.other.WIFIReceiver;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户管理--授权用户
 */
public class UserManagerAddAC extends BaseActivity {

    private static final String TAG = FingerManager.class.getSimpleName();

    /**
     * Session key as hex, taken from a 0x01 0x04 frame and echoed to the device; it becomes the
     * AES key only after a 0x01 0x05 frame reports success.
     */
    private String tempKey;
    private BleManager bleManager;
    private WIFIReceiver bleReceiver;
    /**
     * Tells RequestCallback which request answered: 1 for the grant, 3 for a download
     * confirmation. It must be set before each request is posted.
     */
    private int requestType;
    private LoadingDialog loadingDialog;
    /**
     * User ids, each followed by "_" (e.g. "12_34_"); when it is empty the OK button is disabled
     * and a click is refused.
     */
    private StringBuilder selectedIds = new StringBuilder();
    private StringBuilder selectedNames = new StringBuilder();
    /**
     * Normally holds only the fingerprints of the user at userIndex; collectCloudFingers briefly
     * fills it with every user's prints just to count totalFingers.
     */
    private List<FingerPringCloud> cloudFingers = new ArrayList<>();
    /**
     * Cursors of the download loop: userIndex walks allocationList's users, fingerPos walks
     * cloudFingers, and nextFinger/nextUser advance and reset both.
     */
    private int userIndex = 0;
    private int fingerPos = 0;
    /**
     * Hex chunks of the current decrypted template; writeCount selects the next one to write.
     */
    private List<String> packets = new ArrayList<>();
    private Handler handler = new Handler();
    /**
     * Carries the 10-second send timeout; it is cleared when the device answers the permission
     * frame or the link drops.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());
    private Runnable timeoutTask = new SendTimeoutTask();
    private int currentFingerIndex = 0; //当前正在处理的指纹索引(从0开始)
    private int totalFingers; //所有用户的指纹总数

    private PrefsHelper prefs;

    private String lockName, secret, lockCode, deviceCode;
    /**
     * fingerIndex is the device slot, rewritten by the 0x06 0x10, 0x06 0x13 and 0x08 0x01 replies;
     * writeCount counts packet acknowledgements; userFingerCount and userCount bound nextFinger
     * and nextUser.
     */
    private int fingerIndex, writeCount, userFingerCount, userCount;
    private long  fingerId, cloudFingerId, randomNum;
    private List<DepartmentUsertCode> selectedUsers;
    private List<DepartmentUsertCode> unselectedUsers = new ArrayList<>();
    private AllocationListBean allocationList;
    /**
     * Turns beginTime/endTime into epoch seconds for the permission frame, read in the device's
     * default time zone.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Set once the last user is done, where the receiver is already unregistered, so onStop does
     * not unregister it a second time.
     */
    private boolean finished;

    @BindView(R.id.user_manager_add_ly_key_time)
    LinearLayout userManagerAddLyKeyTime;
    @BindView(R.id.user_manager_add_bun_ok)
    Button userManagerAddBunOk;
    @BindView(R.id.tv_user)
    TextView tv_user;
    @BindView(R.id.switch_key)
    Switch swichKey;
    @BindView(R.id.tv_dev)
    TextView tv_dev;
    private Titlebar titleBar;
    @BindView(R.id.tv_permissions)
    TextView tvPermissions;
    @BindView(R.id.user_manager_add_ll_switch)
    LinearLayout userManagerAddSwitchLl;
    @BindView(R.id.user_manager_add_line_switch)
    View userManagerAddSwitchLine;
    private List<HashMap<String, String>> notAuthorizedlist;
    /**
     * Copied from the current cloud fingerprint in the 0x06 0x10 handler and encoded into the
     * permission frame by sendPermissionCmd.
     */
    private int userType, deviceGroup, lockNum;
    private String beginTime, endTime, weekSetup, downloadUserId;
    /**
     * Never assigned here; reads such as addUserAC.permissionType reach the static fields of
     * AddUserAC set in initViews, which Java resolves from the declared type without an instance.
     */
    private AddUserAC addUserAC;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_manager_add;
    }

    @Override
    protected void initViews() {
        // Resets the static permission choice in AddUserAC to unlimited (type 1), so the screen
        // starts from that choice whatever an earlier screen left there.
        loadingDialog = new LoadingDialog(this, "授权用户中");
        prefs = new PrefsHelper(this, "gestures");
        secret = prefs.getString(userId + "secret", "");
        tvPermissions.setText("无限制");
        AddUserAC.permissionType = 1;
        AddUserAC.endTime = "";
        AddUserAC.beginTime = "";
        AddUserAC.weekDays = "";
        AddUserAC.validityPeriod = "无限制";
        titleBar = (Titlebar) findViewById(R.id.user_manager_add_titleBar);
        titleBar.setActivity(this);
        titleBar.setTvTitle("授权用户");
        titleBar.setDefaultBackground();

        // The "users" extra must be present, because the loop below turns each map into a
        // DepartmentUsertCode for the selection screen.
        notAuthorizedlist = (List<HashMap<String, String>>) getIntent().getSerializableExtra("users");
        deviceCode = getIntent().getStringExtra("deviceCode");
        lockCode = getIntent().getExtras().getString("code");
        lockName = getIntent().getExtras().getString("lock_name");
        tv_dev.setText(lockName);

        for (HashMap<String, String> hm : notAuthorizedlist) {
            DepartmentUsertCode duc = new DepartmentUsertCode();
            duc.setUser_id(hm.get("click_id"));
            duc.setTrue_name(hm.get("user_name"));
            duc.setMobile_phone(hm.get("mobile_phone"));
            duc.setDepartment_name(hm.get("departmentName"));
            duc.setUser_head_img(hm.get("user_img"));
            unselectedUsers.add(duc);
        }

        if(masterType == 2){
            userManagerAddSwitchLl.setVisibility(View.GONE);
            userManagerAddSwitchLine.setVisibility(View.GONE);
        }

        // The BLE manager is a shared singleton, so these listeners replace any set by other
        // screens; the OK button starts disabled because selectedIds is empty.
        bleManager = BleManager.getInstance(this);
        registerBleCallbacks();
        updateConfirmButton();
    }

    /**
     * 注册蓝牙回调监听
     */
    private void registerBleCallbacks() {
        // Frames hold a two-byte command, a two-byte big-endian payload length, then the payload;
        // e.g. length bytes 00 02 give hex "0002" = 2, so payload = data[4..5]. Handling moves to
        // the UI thread because it touches views and the dialog.
        bleManager.setDataListener(new DataListener() {
            @Override
            public void onDataReceived(final byte[] data) {
                byte[] buf = new byte[2];
                buf[0] = data[2];
                buf[1] = data[3];
                int length = Integer.parseInt(HexUtils.bytesToHex(buf), 16);
                Log.v("length", length + "");
                final byte[] payload = new byte[length];
                for (int i = 0; i < length; i++) {
                    payload[i] = data[i + 4];
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Payload 0x01 starts loading the current user's fingerprints; any other
                        // value stops with an error.
                        if (data[0] == (byte) 0x02 && data[1] == 0x0F) {
                            if (payload[0] == 0x01) {

                                loadUserFingers();
                            } else {
                                if (loadingDialog.isShowing()) {

                                    loadingDialog.dismiss();
                                }
                                ToastUtils.show(UserManagerAddAC.this, "添加用户失败");
                            }
                        }

                        //01:准备接收数据
                        if (data[0] == (byte) 0x06 && data[1] == 0x10) {

                            String fuc = HexUtils.bytesToHex(payload).toUpperCase();

                            // "FF" means the device has no free slot; any other payload is the
                            // slot number in hex, e.g. 0x05 gives fingerIndex 5.
                            if (fuc.equals("FF")) {

                                if (loadingDialog.isShowing()) {

                                    loadingDialog.dismiss();
                                }

                                cancelTimeTask("1");

                                ToastUtils.show(UserManagerAddAC.this, "准备失败，没有空间存储");

                            } else {

                                fingerIndex = Integer.parseInt(HexUtils.bytesToHex(payload), 16);
                                // Stored so nextFinger knows when this user's fingerprints are
                                // exhausted.
                                userFingerCount = cloudFingers.size();
                                final FingerPringCloud fpc = cloudFingers.get(fingerPos);
                                loadingDialog.setMessage(String.format("下载云指纹（%s/%s）...", currentFingerIndex + 1, totalFingers));
                                // A null decryption ends the whole run instead of writing bad
                                // data.
                                String decrypt = AesUtils.decrypt(fpc.getFinger(), "YOUR_KEY", "ECB");
                                if (decrypt == null) {

                                    loadingDialog.dismiss();
                                    ToastUtils.show(UserManagerAddAC.this, "指纹模板数据错误");
                                    cancelTimeTask("1");
                                    return;
                                }

                                packets.clear();
                                // The secure listener writes exactly 32 packets (indices 0 to 31)
                                // before sending permissions, so the template must yield at least
                                // 32 chunks of 278 characters, i.e. over 8618 characters.
                                packets.addAll(splitPackets(decrypt, 278));

                                fingerId = fpc.getFingerId();
                                cloudFingerId = fpc.getFingerprintCloudId();

                                userType = fpc.getUserType();
                                deviceGroup = fpc.getUserDeviceGroup();
                                randomNum = fpc.getRandomNum();

                                //无限制
                                if (userType == 4 || userType == 1) {
                                    userType = 1;
                                    beginTime = "";
                                    endTime = "";
                                    lockNum = 0;
                                    weekSetup = "00";
                                }
                                if (userType == 2) {
                                    beginTime = fpc.getBeginTime();
                                    endTime = fpc.getEndTime();
                                    lockNum = 0;
                                    weekSetup = fpc.getWeek();
                                    // The week goes into the frame as one hex byte, so a single
                                    // digit is padded, e.g. "7" becomes "07".
                                    if (weekSetup.length() == 1) {
                                        weekSetup = "0" + weekSetup;
                                    }
                                }
                                if (userType == 3) {
                                    beginTime = fpc.getBeginTime();
                                    endTime = fpc.getEndTime();
                                    lockNum = fpc.getLockNum();
                                    weekSetup = "00";
                                }
                                // Restarts the packet cursor; the first packet goes out after a
                                // 130 ms delay.
                                writeCount = 0;
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        sendCurrentPacket();
                                    }
                                }, 130);
                            }
                        }

                        //02:指纹数据接收完
                        if (data[0] == (byte) 0x06 && data[1] == 0x12) {
                            if (payload[0] == 0x01) {

                                Log.v(TAG, "设备接收完成:");

                                try {

                                    // Runs on the UI thread, so the interface is blocked for these
                                    // 100 ms before the end command.
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                sendFingerEndCmd();
                            } else {

                                cancelTimeTask("1");
                                loadingDialog.dismiss();

                                ToastUtils.show(UserManagerAddAC.this, "存储下载的模板数据异常");
                            }
                        }

                        if (data[0] == (byte) 0x06 && data[1] == 0x13) {
                            // 0xFE repeats the end command; 0xFF aborts; any other payload carries
                            // the slot in payload[1] and moves on to the permission frame.
                            if (payload[0] == (byte) 0xFE) {

                                sendFingerEndCmd();

                            } else if (payload[0] == (byte) 0xFF) {

                                loadingDialog.dismiss();

                                cancelTimeTask("1");

                                ToastUtils.show(UserManagerAddAC.this, "指纹数据下载到指纹模组失败");

                            } else {

                                byte fingerNum_1 = payload[0];
                                fingerIndex = payload[1] & 0xFF;
                                Log.v(TAG, "下载成功:" + fingerNum_1 + "," + fingerIndex);

                                sendPermissionCmd();
                            }
                        }

                        //03:增加权限
                        if (data[0] == (byte) 0x08 && data[1] == 0x01) {
                            uiHandler.removeCallbacksAndMessages(null);

                            if (payload[1] == 0x01) {
                                fingerIndex = payload[0] & 0xFF;
                                //授权指纹成功确认后确认指纹下发成功请求
                                confirmFingerDownload();
                            }
                            if (payload[1] == 0x00) {
                                ToastUtils.show(UserManagerAddAC.this, "权限设置失败");
                                loadingDialog.dismiss();
                            }
                        }

                        //接收临时密钥
                        if (data[0] == (byte) 0x01 && data[1] == 0x04) {

                            // A 16-byte payload gives a 32-character hex key, which is sent back
                            // to the device for checking.
                            if (length == 16) {

                                tempKey = HexUtils.bytesToHex(payload);

                                bleManager.sendCommand(tempKey);
                            } else {

                                ToastUtils.show(UserManagerAddAC.this, "验证失败");
                            }
                        }

                        //验证结果
                        if (data[0] == (byte) 0x01 && data[1] == 0x05) {
                            if (payload[0] == 0x01) {


                                // The key is installed only after the device accepts it, and the
                                // "ble_connect_ok" broadcast reaches the receiver registered
                                // below.
                                bleManager.setAesKey(tempKey);

                                cancelTimeTask("1");
                                Intent i = new Intent("ble_connect_ok");
                                sendBroadcast(i);
                            }
                            if (payload[0] != 0x01) {

                                bleManager.setAesKey("");

                                ToastUtils.show(UserManagerAddAC.this, "验证失败");
                            }
                        }
                    }
                });
            }
        });
        // Each acknowledged packet triggers the next; after packet 31 the permission frame is
        // written and writeCount becomes 32, so the acknowledgement of that frame, which uses the
        // same buffer, is ignored.
        bleManager.setSecureDataListener(new DataListener() {
            @Override
            public void onDataReceived(byte[] data) {
                Log.v("写入1002数据成功", "");
                if (writeCount == 32) {
                    return;
                }
                if (writeCount == 31) {
                    sendPermissionCmd();
                    writeCount++;
                    return;
                }
                writeCount++;
                bleManager.writeSecondBuffer(packets.get(writeCount));
            }
        });
        bleManager.setTimeoutListener(new TimeoutListener() {
            @Override
            public void onTimeout() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        ToastUtils.show(UserManagerAddAC.this, "发送数据失败");
                        loadingDialog.dismiss();
                        cancelTimeTask("1");
                    }
                });
            }
        });
        // A dropped link clears the pending timeout and hides the dialog, but leaves the loop
        // cursors as they are.
        bleManager.setDisconnectListener(new FinishListener() {
            @Override
            public void onFinish() {
                if (uiHandler != null) {
                    uiHandler.removeCallbacksAndMessages(null);
                }

                if (loadingDialog.isShowing()) {

                    loadingDialog.dismiss();
                }
            }
        });
        // Listens for adapter and connection changes and the custom connect actions; it is
        // unregistered in onStop or when the last user finishes, and onRestart registers a new
        // one.
        bleReceiver = new WIFIReceiver(bleManager, currentDeviceCode);
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction("ble_connect");
        filter.addAction("ble_connect_ok");
        registerReceiver(bleReceiver, filter);

    }

    /**
     * 发送当前数据包
     */
    private void sendCurrentPacket() {

        bleManager.writeSecondBuffer(packets.get(writeCount));
        uiHandler.postDelayed(timeoutTask, 10 * 1000);
    }

    @Override
    protected void releaseResources() {

    }

    @OnClick({R.id.user_manager_add_rl_user
            , R.id.user_manager_add_ly_key_time
            , R.id.user_manager_add_bun_ok})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.user_manager_add_rl_user:

                //跳转选择用户界面
                Intent intent = new Intent(this, SelectMustUserAC.class);
                Bundle bundle = new Bundle();
                bundle.putString("code", lockCode);
                bundle.putInt("max", -1);
                bundle.putBoolean("fromBatch", false);
                bundle.putBoolean("fromUser", true);
                intent.putExtra("selecteds", (Serializable) selectedUsers);
                intent.putExtra("unselecteds", (Serializable) unselectedUsers);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
                break;
            case R.id.user_manager_add_bun_ok:
                if (TextUtils.isEmpty(selectedIds)) {
                    Toast.makeText(this, "请选择成员", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Permission type 0 means no validity rule was chosen, so the grant is not sent.
                if (addUserAC.permissionType == 0) {
                    Toast.makeText(this, "请选择时效限制", Toast.LENGTH_SHORT).show();
                    return;
                }

                submitAllocation();

                break;

            case R.id.user_manager_add_ly_key_time:
                startActivity(new Intent(this, PermissionsUserAC.class));

                break;
        }
    }

    /**
     * 提交授权
     */
    private void submitAllocation() {
        requestType = 1;
        int status = getBleAuthStatus();

        String path;
        Map<String, String> params = new HashMap<>();

        path = NetField.ENTERPRISE;
        path = String.format(path, "device/allocationPermissionsManyUsersForBle");
        params.put("userIds", selectedIds.toString());

        params.put("companyCode", currentCompanyCode);
        params.put("deviceCode", deviceCode);
        params.put("grantorId", userId);
        params.put("status", String.valueOf(status));

        if (addUserAC.permissionType == 1) {

            params.put("userType", "1");
            params.put("weeklySetup", "0");
            params.put("beginTime", "2018-11-11 00:01:00");
            params.put("endTime", "2018-11-11 00:23:00");
            params.put("lockNum", "0");
        } else if (addUserAC.permissionType == 2) {

            params.put("userType", "2");
            params.put("weeklySetup", addUserAC.weekDays);
            params.put("beginTime", addUserAC.beginTime);
            params.put("endTime", addUserAC.endTime);
            params.put("lockNum", "0");
        } else if (addUserAC.permissionType == 3) {

            params.put("userType", "3");
            params.put("weeklySetup", "0");
            params.put("beginTime", addUserAC.beginTime);
            params.put("endTime", addUserAC.endTime);
            params.put("lockNum", String.valueOf(addUserAC.lockNum));
        }
        Log.v("发送:", path + "--" + params.toString());
        // The reply goes to RequestCallback, which acts on requestType 1.
        OkHttpUtils
                .post()
                .params(params)
                .addHeader("loginToken", token)
                .url(path)
                .id(100)
                .build()
                .execute(new RequestCallback());
    }

    /**
     * 返回状态标记
     */
    private int getBleAuthStatus() {
        int status;
        if (bleManager.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {

            status = 1;
        } else {

            status = 0;
        }
        return status;
    }

    /**
     * 下载云指纹授权确认
     */
    private void confirmFingerDownload() {
        requestType = 3;
        Map<String, String> params = new HashMap<>();
        params.put("userId", downloadUserId);
        params.put("deviceId", currentDeviceCode.toLowerCase());
        params.put("toDeviceUserId", fingerIndex + "");
        params.put("randomNum", randomNum + "");
        params.put("fingerprintId", String.valueOf(fingerId));
        params.put("cloudId", String.valueOf(cloudFingerId));

        String path = NetField.TESTSERVICES;
        path = String.format(path, "user/confirmDownFingerAndPermissionForBle");

        OkHttpUtils
                .post()
                .params(params)
                .addHeader("loginToken", token)
                .url(path)
                .id(100)
                .build()
                .readTimeOut(10 * 1000L)
                .writeTimeOut(10 * 1000L)
                .connTimeOut(10 * 1000L)
                .execute(new RequestCallback());
        Log.v("发送:", path + "--" + params.toString());
    }

    /**
     * 收集所有云指纹
     */
    private void collectCloudFingers() {

        cloudFingers.clear();
        int listSize = allocationList.getData().getList().size();
        for (int i = 0; i < listSize; i++) {
            List<FingerPringCloud> list = allocationList.getData().getList().get(i).getFingerpringCloudList();
            cloudFingers.addAll(list);
        }
        totalFingers = cloudFingers.size();
        currentFingerIndex = 0; //重置索引
    }

    /**
     * 下载指纹到设备超时或失败的指纹回滚
     */
    private void sendRollbackCmd() {

        // Frame 0x06 0x04 with one argument, the slot of the fingerprint being undone.
        int[] args = new int[]{fingerIndex};
        CommandFrame cmd = new CommandFrame(0x06, 0x04, 0x01, args);
        Log.v("CMDUtils", cmd.encode());
        bleManager.writeCommand(cmd.encode(), new StatusListener() {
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
     * Fires 10 seconds after a packet write unless removed; it acts only while the dialog is still
     * showing, i.e. the run has not already ended.
     */
    private final class SendTimeoutTask implements Runnable {

        @Override
        public void run() {

            if (loadingDialog.isShowing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.v("发送数据失败", "发送数据失败");
                        ToastUtils.show(UserManagerAddAC.this, "发送数据失败");
                        loadingDialog.dismiss();
                        cancelTimeTask("1");
                    }
                });
            }
        }
    }

    /**
     * 发送权限数据到设备
     */
    private void sendPermissionCmd() {
        String _fingerName = String.format("%02X", fingerIndex);
        String _userType = String.format("%02X", userType);
        String _lockNum = String.format("%02X", lockNum);
        String _deviceGroup = String.format("%02X", deviceGroup);

        int[] intCmd = {0x08, 0x01, 0x00, 0x0E, 0x00};
        intCmd = Arrays.copyOf(intCmd, 22);
        intCmd[5] = fingerIndex;
        intCmd[6] = userType;
        if ("".equals(beginTime)) {
            intCmd[7] = 0x00;
            intCmd[8] = 0x00;
            intCmd[9] = 0x00;
            intCmd[10] = 0x00;
        } else {
            try {
                Date date = dateFormat.parse(beginTime);
                long timestamp = date.getTime();
                long seconds = timestamp / 1000;
                String timeValue = Long.toHexString(seconds);
                // The seconds are split into four bytes from their hex form, e.g. 0x12345678 gives
                // 12 34 56 78; the split assumes exactly eight hex digits.
                intCmd[7] = Integer.parseInt(timeValue.substring(0, 2), 16);
                intCmd[8] = Integer.parseInt(timeValue.substring(2, 4), 16);
                intCmd[9] = Integer.parseInt(timeValue.substring(4, 6), 16);
                intCmd[10] = Integer.parseInt(timeValue.substring(6, 8), 16);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if ("".equals(endTime)) {
            intCmd[11] = 0x00;
            intCmd[12] = 0x00;
            intCmd[13] = 0x00;
            intCmd[14] = 0x00;
        } else {
            try {
                Date date = dateFormat.parse(endTime);
                long timestamp = date.getTime();
                long seconds = timestamp / 1000;
                String timeValue = Long.toHexString(seconds);
                intCmd[11] = Integer.parseInt(timeValue.substring(0, 2), 16);
                intCmd[12] = Integer.parseInt(timeValue.substring(2, 4), 16);
                intCmd[13] = Integer.parseInt(timeValue.substring(4, 6), 16);
                intCmd[14] = Integer.parseInt(timeValue.substring(6, 8), 16);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // The week string is parsed as hex, so it must be a valid hex byte such as "07".
        intCmd[15] = Integer.parseInt(weekSetup, 16);
        intCmd[16] = deviceGroup;
        intCmd[17] = lockNum;
        intCmd[18] = 0x00;
        intCmd[19] = 0x00;
        intCmd[20] = 0x00;
        intCmd[21] = 0x00;
        String checksum = Integer.toHexString(ChecksumUtils.calculate(intCmd));
        // The checksum is left-padded to four hex digits, e.g. "9c" becomes "009c".
        if (checksum.length() == 1) {
            checksum = "000" + checksum;
        } else if (checksum.length() == 2) {
            checksum = "00" + checksum;
        } else if (checksum.length() == 3) {
            checksum = "0" + checksum;
        }

        String[] cmdStr = {"08", "01", "00", "0E", "00"};
        cmdStr = Arrays.copyOf(cmdStr, 22);
        cmdStr[5] = _fingerName;
        cmdStr[6] = _userType;
        if (beginTime.equals("")) {
            cmdStr[7] = "00";
            cmdStr[8] = "00";
            cmdStr[9] = "00";
            cmdStr[10] = "00";
        } else {
            try {
                Date date = dateFormat.parse(beginTime);
                long timestamp = date.getTime();
                long seconds = timestamp / 1000;
                String timeValue = Long.toHexString(seconds);
                cmdStr[7] = timeValue.substring(0, 2);
                cmdStr[8] = timeValue.substring(2, 4);
                cmdStr[9] = timeValue.substring(4, 6);
                cmdStr[10] = timeValue.substring(6, 8);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (endTime.equals("")) {
            cmdStr[11] = "00";
            cmdStr[12] = "00";
            cmdStr[13] = "00";
            cmdStr[14] = "00";
        } else {
            try {
                Date date = dateFormat.parse(endTime);
                long timestamp = date.getTime();
                long seconds = timestamp / 1000;
                String timeValue = Long.toHexString(seconds);
                cmdStr[11] = timeValue.substring(0, 2);
                cmdStr[12] = timeValue.substring(2, 4);
                cmdStr[13] = timeValue.substring(4, 6);
                cmdStr[14] = timeValue.substring(6, 8);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        cmdStr[15] = weekSetup;
        cmdStr[16] = _deviceGroup;
        cmdStr[17] = _lockNum;
        cmdStr[18] = "00";
        cmdStr[19] = "00";
        cmdStr[20] = "00";
        cmdStr[21] = "00";

        StringBuffer cmdString = new StringBuffer();
        for (String cmd : cmdStr) {

            cmdString.append(cmd);
        }
        Log.v("p_cmd", cmdString.toString());
        Log.v("p_cmd", cmdString.toString() + checksum);

        String cmd = cmdString.toString() + checksum;

        // Goes through the same buffer as the packets, so its acknowledgement reaches the secure
        // listener, which ignores it once writeCount is 32.
        bleManager.writeSecondBuffer(cmd);
    }

    /**
     * 单片机设备结束指令发送(每写入一个指纹传输,最后传输完成）
     */
    private void sendFingerEndCmd() {
        String sendCmd = "061300000000000000000000000000000000000000009C83";
        bleManager.writeCommand(sendCmd, new StatusListener() {
            @Override
            public void onReady() {

                Log.e(TAG, "write data success");
            }

            @Override
            public void onStatus(int status) {

                onWriteFailed(status);
                Log.e(TAG, "write data fail" + status);
            }
        });
    }

    /**
     * 取消或重置发送数据超时任务
     */
    private void cancelTimeTask(String time) {
        // Broadcasts "time_task" with the given "cancel" value: "0" after a successful grant, "1"
        // whenever the run stops or fails.
        Intent i = new Intent("time_task");
        i.putExtra("cancel", time);
        sendBroadcast(i);
    }

    /**
     * 处理下一枚指纹
     */
    private void nextFinger() {
        fingerPos++;
        currentFingerIndex++; //更新当前指纹索引
        if (fingerPos == userFingerCount) {
            fingerPos = 0;
            nextUser();
        } else {
            sendStartCmd();
        }
    }

    /**
     * 处理下一个用户
     */
    private void nextUser() {
        userIndex++;
        if (userIndex == userCount) {
            sendFinishCmd();
            userIndex = 0;
            currentFingerIndex = 0;
            cancelTimeTask("1");
            Log.v(TAG, "所有用户的所有指纹下发成功++++++++++++++++++++++++++++++");
            unregisterReceiver(bleReceiver);
            finished = true;
            loadingDialog.dismiss();
            setResult(RESULT_OK);
            finish();
        } else {
            loadUserFingers();
        }
    }

    /**
     * 通知单片机指纹结束
     */
    private void sendFinishCmd() {
        String sendCmd = "010000000000000000000000000000000000000000008BC7";
        bleManager.writeCommand(sendCmd, new StatusListener() {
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
     * 加载用户指纹
     */
    private void loadUserFingers() {
        downloadUserId = allocationList.getData().getList().get(userIndex).getUserId(); //下载前赋值
        cloudFingers.clear();
        cloudFingers.addAll(allocationList.getData().getList().get(userIndex).getFingerpringCloudList());
        if (cloudFingers.size() == 0) {
            nextUser();
        } else {
            sendStartCmd();
        }
    }

    /**
     * 发送单片机指纹开始
     */
    private void sendStartCmd() {
        String sendCmd = "06100000000000000000000000000000000000000000AFB0";
        bleManager.writeCommand(sendCmd, new StatusListener() {
            @Override
            public void onReady() {

                Log.e(TAG, "write data success");
            }

            @Override
            public void onStatus(int status) {

                onWriteFailed(status);
                Log.e(TAG, "write data fail" + status);
            }
        });
    }

    /**
     * 写数据失败
     */
    private void onWriteFailed(int status) {
        // Only status 3 shows a message; other failures just close the dialog.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (status == 3) {
            ToastUtils.show(this, "写入失败");
        }
    }

    /**
     * 分包
     */
    private List<String> splitPackets(String packet, int maxLength) {
        int count = packet.length() / maxLength;
        if (packet.length() % maxLength != 0) {
            count++;
        }
        return splitPacketsByCount(packet, maxLength, count);
    }

    /**
     * 分包
     */
    private List<String> splitPacketsByCount(String packet, int maxLength, int count) {
        List<String> packets = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            String element = safeSubstring(packet, maxLength * i, maxLength * (i + 1));
            packets.add(element);
        }
        return packets;
    }

    /**
     * 截取
     */
    private String safeSubstring(String str, int start, int end) {
        if (start > str.length()) {
            return null;
        }
        if (end > str.length()) {
            return str.substring(start, str.length());
        }
        return str.substring(start, end);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A closed picker without data leaves the current selection untouched.
        if (data == null) return;
        switch (requestCode) {
            case 1:

                // Both builders are rebuilt from scratch; ids keep their trailing "_" while the
                // trailing comma of the names is removed.
                selectedIds.delete(0, selectedIds.length());
                selectedNames.delete(0, selectedNames.length());
                //接收选中的用户
                selectedUsers = (List<DepartmentUsertCode>) data.getSerializableExtra("selecteds");
                if (selectedUsers.size() == 0) {
                    tv_user.setText("请选择");
                } else {
                    for (int i = 0; i < selectedUsers.size(); i++) {
                        selectedIds.append(selectedUsers.get(i).getUser_id()).append("_");
                        selectedNames.append(selectedUsers.get(i).getTrue_name()).append(",");
                    }
                    selectedNames.deleteCharAt(selectedNames.length() - 1);
                    tv_user.setText(selectedNames.toString());
                }
                updateConfirmButton();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes the validity text from the shared static state and reinstalls the listeners
        // and a new receiver to match the one removed in onStop.
        tvPermissions.setText(addUserAC.validityPeriod);
        registerBleCallbacks();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // After a completed run, nextUser has already unregistered the receiver.
        if (!finished) {
            unregisterReceiver(bleReceiver);
        }
    }

    /**
     * On any network error the dialog closes; if the failed request was a download confirmation,
     * the device is told to roll back the slot.
     */
    private class RequestCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int id) {
            Log.v("失败返回值", call.toString() + "++++" + e.toString());
            Toast.makeText(UserManagerAddAC.this, "网络异常", Toast.LENGTH_SHORT).show();
            loadingDialog.dismiss();
            cancelTimeTask("1");
            if (requestType == 3) {
                sendRollbackCmd();
            }
        }

        /**
         * retCode 200 continues the flow for requestType 1 or 3, 500103 raises the offline notice
         * using data.offlineTime, and other codes show the message. A missing "data" object throws
         * and takes the rollback path.
         */
        @Override
        public void onResponse(String s, int i) {
            int code;
            String message;
            JSONObject data;
            Log.v("返回值", s);

            try {
                JSONObject jsnO = new JSONObject(s);
                code = jsnO.getInt("retCode");
                message = jsnO.getString("message");
                data = jsnO.getJSONObject("data");

                if (code == 200) {
                    if (requestType == 1) {

                        cancelTimeTask("0");

                        allocationList = JsonUtils.fromJson(s, AllocationListBean.class);
                        userCount = allocationList.getData().getList().size();
                        // The grant is saved, but when BLE is down or disabled the screen closes
                        // without copying any fingerprints.
                        if (bleManager.getConnectionState() == BluetoothProfile.STATE_DISCONNECTED
                                || !bleManager.isBluetoothEnabled()) {
                            finish();
                            return;
                        }

                        loadingDialog.show();

                        //收集所有云指纹
                        collectCloudFingers();

                        // Downloading starts 800 ms after the dialog appears, with the first user
                        // in allocationList.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //循环加载单个用户的指纹
                                loadUserFingers();
                            }
                        }, 800);
                    }

                    switch (requestType) {
                        case 1:
                            break;

                    }
                    if (requestType == 3) {
                        nextFinger();
                    }
                } else if(code == 500103){

                    String offlineTime = null;
                    try {
                        offlineTime = data.getString("offlineTime");
                        OfflineNotifier.notifyOffline(UserManagerAddAC.this, offlineTime);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    //发送回滚命令
                    if (requestType == 3) {
                        sendRollbackCmd();
                        loadingDialog.dismiss();
                        cancelTimeTask("1");
                    }
                    Toast.makeText(UserManagerAddAC.this, message.toString(), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();

                //发送回滚命令
                if (requestType == 3) {
                    sendRollbackCmd();
                    loadingDialog.dismiss();
                    cancelTimeTask("1");
                }
            }

        }
    }


    private void updateConfirmButton() {
        if (TextUtils.isEmpty(selectedIds)) {
            userManagerAddBunOk.setEnabled(false);
        } else if (!TextUtils.isEmpty(selectedIds)) {
            userManagerAddBunOk.setEnabled(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

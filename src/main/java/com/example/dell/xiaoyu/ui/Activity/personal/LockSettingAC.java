/*
 * Registers a newly paired Bluetooth lock: the user picks the owning family or company, a room
 * and, for model Y03B, the door mounting side, then submits. Submitting starts a chain of BLE
 * exchanges. Each lock reply is dispatched by its two header bytes and triggers the next command:
 * secret, negotiated key, optional lock type, then time sync. Between those steps the device is
 * saved over HTTP, and the returned fingerprint templates are pushed to the lock one at a time in
 * chunks, each confirmed back to the server. Fields such as requestType, fingerIndex, writeIndex
 * and fingerSentIndex carry state from one asynchronous callback to the next, so the steps only
 * work in this order.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.popup.library.PopupMenuWindow;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.BaseReponse;
import com.example.dell.xiaoyu.bean.Family;
import com.example.dell.xiaoyu.bean.FingerPrintListBean;
import com.example.dell.xiaoyu.bean.LocationInfoBean;
import com.example.dell.xiaoyu.bean.LocationSaveBean;
import com.example.dell.xiaoyu.bean.MainNewJson;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.bean.UfcInfoBean;
import com.example.dell.xiaoyu.tools.AesUtils;
import com.example.dell.xiaoyu.tools.JsonUtils;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.PrefsHelper;
import com.example.dell.xiaoyu.tools.ToastUtils;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.BleManager;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.CommandFrame;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.callback.ControlListener;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.callback.DataListener;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.callback.StatusListener;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.callback.TimeoutListener;
import com.example.dell.xiaoyu.ui.click.FlowTagClickListener;
import com.example.dell.xiaoyu.ui.click.ItemClickListener;
import com.example.dell.xiaoyu.ui.adapter.CompanyNameAdapter;
import com.example.dell.xiaoyu.ui.adapter.LocationTagAdapter;
import com.example.dell.xiaoyu.ui.adapter.FlowTagAdapter;
import com.example.dell.xiaoyu.ui.other.ChecksumUtils;
import com.example.dell.xiaoyu.ui.other.ConfirmDialog4;
import com.example.dell.xiaoyu.ui.other.GridItemDecoration;
import com.example.dell.xiaoyu.ui.other.HexUtils;
import com.example.dell.xiaoyu.ui.other.LoadingDialog;
import com.example.dell.xiaoyu.ui.view.FlowTagLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * Holds both the selection state of the form and the protocol state of the add-device flow. Every
 * BLE reply passes through the single data listener registered in initViews, and every HTTP reply
 * passes through ResponseCallback.
 */
public class LockSettingAC extends BaseActivity {

    // 柜门装锁位置选择布局
    @BindView(R.id.lock_setting_ll)
    LinearLayout lockSettingLl;

    /**
     * Divider that is hidden together with lockSettingLl when the model is not Y03B, because those
     * models skip the mounting-side choice.
     */
    @BindView(R.id.lock_setting_view)
    View lockSettingView;

    // 返回按钮
    @BindView(R.id.lock_setting_back)
    ImageButton lockSettingBack;

    // 设备名称
    @BindView(R.id.lock_setting_device_name)
    TextView lockSettingDeviceName;

    // 柜门装锁位置选项（lockType = 1）
    @BindView(R.id.lock_setting_tag1)
    TextView lockSettingTag1;

    // 柜门装锁位置选项（lockType = 2）
    @BindView(R.id.lock_setting_tag2)
    TextView lockSettingTag2;

    // 锁的图片
    @BindView(R.id.lock_pic)
    ImageView lockPic;

    // 用户创建的房间标签布局
    @BindView(R.id.flow_layout)
    FlowTagLayout flowLayout;

    // 所属公司名称填充控件
    @BindView(R.id.lock_setting_name)
    TextView lockSettingName;

    @BindView(R.id.scroll_view)
    ScrollView scrollView;

    // 房间列表填充布局
    @BindView(R.id.tag_grid_view)
    GridView tagGridView;

    // 房间名称填充适配器
    private FlowTagAdapter flowTagAdapter;

    // 房间列表填充适配器
    private LocationTagAdapter roomGridAdapter;

    // 提交按钮
    @BindView(R.id.btn_lock_setting_post)
    Button btnLockSettingPost;

    // 设备名称输入框
    private EditText deviceNameEdit;

    // 本地存储
    private PrefsHelper sharedPrefs;

    // 公司或家庭编号
    private String companyCode;

    // 蓝牙连接状态
    private int bleConnectState;

    private final static String TAG = LockSettingAC.class.getSimpleName();
    // 蓝牙设备编号
    private String deviceCode;

    // 蓝牙设备名称
    private String deviceName;

    // 弹框填充布局
    private View popupView;

    // 弹窗菜单类
    private PopupMenuWindow popupWindow;

    // 用于填充所属公司名称
    private List<Family> familyItems = new ArrayList<>();

    // 接口访问类型
    private int requestType = 1;

    // 手动创建的房间列表
    private List<LocationInfoBean> roomList = new ArrayList<>();

    // 系统创建的房间列表
    private List<LocationInfoBean> availableRoomList = new ArrayList<>();

    // 房间位置编号
    private String locationId;

    // 房间名称
    private String locationName;

    // 选中的房间位置
    private int selectedRoom = -1;

    /**
     * Hex string taken from the intent. The commands cut it into two 32-character halves and
     * sendSecretCommand sends all of it as 32 bytes, so it must hold at least 64 hex characters or
     * substring throws.
     */
    private String secret;
    /**
     * Set in initViews: "C03" for Y03B and Y02B and "C04" for any other model. It is passed
     * unchanged to the save request.
     */
    private String firmwareType;

    // 选中的手动创建的房间位置
    private int newSelectedRoom = -1;
    /**
     * 0 means no mounting side has been chosen yet. Submit refuses 0, models other than Y03B get 1
     * automatically, and sendLockTypeCommand picks one of its two fixed frames by checking whether
     * this is 1.
     */
    private int lockType;
    /**
     * Shown from submit until the flow ends. Many failure handlers act only while isShowing is
     * true, so dismissing it early silences later timeout and write-failure messages.
     */
    private LoadingDialog loadingDialog;

    // 0：家庭（编号以 FM 或 GR 开头）  1：公司
    private int regType = 0;

    // 服务器返回指纹列表
    private FingerPrintListBean fingerPrintBean;

    // 发送指纹索引
    private int fingerSentIndex = 0;

    // 临时密钥
    private String tempKey;

    /**
     * Bound to the main looper and used only for timeoutTask. The 0x08 0x01 permission reply
     * removes everything pending on it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Posted 10 s after the first template chunk of each fingerprint is written. If the permission
     * reply does not clear it first, it reports the failure.
     */
    private Runnable timeoutTask = new TimeoutTask();

    /**
     * Obtained through BleManager.getInstance in initViews. Its listeners are replaced there and
     * set to null in onDestroy.
     */
    private BleManager bleManager;
    private String modelName;
    /**
     * The timer and timerTask pair is created together in startTimer and cleared together in
     * cancelTimer. The pair being null is the signal that no heartbeat is scheduled.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Parsed from the company-and-room response. The three lists below are taken out of its data
     * section.
     */
    private MainNewJson mainNewJson;
    /**
     * Rooms of every family and company the user belongs to. loadRoomsForCompany copies out only
     * those whose company code matches companyCode.
     */
    private List<MainNewJson.DataBean.LocationInfoBean> locationInfoList;
    private List<MainNewJson.DataBean.FamilyInfoBean> familyInfoList;
    private List<MainNewJson.DataBean.CompanyInfoBean> companyInfoList;
    /**
     * System-defined locations from the base-location request. It stays null until that request
     * succeeds, and the popup handler checks for null before filtering with it.
     */
    private List<LocationInfoBean> locationList;
    private LocationSaveBean locationSaveBean;
    /**
     * Weekday byte as two hex digits. It is parsed with radix 16 into the permission frame, so "0"
     * is prefixed to one-digit values.
     */
    private String week;
    /**
     * Permission class of the fingerprint being written. Values 4 and 1 are folded into 1 with no
     * time window, 2 carries begin, end and week, and 3 carries begin, end and lockNum.
     */
    private int userType;
    private int lockNum;


    /**
     * Either "yyyy/MM/dd HH:mm:ss" strings or empty. An empty string makes sendPermissionCommand
     * write four zero bytes instead of a timestamp.
     */
    private String beginTime, endTime;
    /**
     * Slot on the lock for the current fingerprint. It is first read from the 0x06 0x10 reply, may
     * be replaced by the 0x06 0x13 and 0x08 0x01 replies, and is used by the permission frame, the
     * cancel frame and the confirm request.
     */
    private int fingerIndex;
    private int userDeviceGroup;
    /**
     * Decrypted template split into 278-hex-character pieces, that is 139 bytes each. The secure
     * data listener writes indices 0 through 31.
     */
    private List<String> fingerChunks;
    /**
     * fingerId and fingerprintCloudId come from the current template entry and are echoed back in
     * confirmFingerDownload.
     */
    private long fingerId;
    private long fingerprintCloudId;
    /**
     * Index of the chunk last written through writeSecondBuffer. 32 marks that the permission
     * frame has already gone out.
     */
    private int writeIndex = 0;
    /**
     * Created with the activity on the thread that constructs it. It is used for the 30 ms and 500
     * ms delays, and onDestroy clears it.
     */
    private Handler delayHandler = new Handler();
    /**
     * Set to true once the save request returns 200. From then on, disconnects, timeouts and
     * download failures still open the add-success dialog, since the device is already registered
     * on the server.
     */
    private boolean retryAddOnFailure = false;
    /**
     * Value from the template entry or the requestType 5 response. It is sent back as randomNum
     * when confirming a download.
     */
    private long randomNum;
    /**
     * Number of templates in fingerPrintBean. nextFingerChunk stops when fingerSentIndex reaches
     * it.
     */
    private int fingerCount;
    /**
     * Halves read back from the 0xF2 and 0xF3 replies. The 0xF3 handler compares them with the two
     * 32-character halves of secret.
     */
    private String secretPart1;
    private String secretPart2;
    /**
     * Parses beginTime and endTime in the device's default time zone before they are turned into
     * Unix seconds.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lock_setting;
    }

    @Override
    protected void initViews() {
        // The preferences file "gestures" is read in mergeFamilyAndCompany to restore the last
        // chosen family or company code.
        sharedPrefs = new PrefsHelper(this, "gestures");
        loadingDialog = new LoadingDialog(this, "设备添加中");
        // The deviceCode extra is required: a missing extra makes toLowerCase throw. Lower-casing
        // keeps the code the same in the save request, the confirm request and the result intent.
        deviceCode = getIntent().getStringExtra("deviceCode");
        deviceCode = deviceCode.toLowerCase();
        // The room selections come back from the intent, with -1 meaning no choice. They are
        // applied to the adapters further down once both adapters exist.
        selectedRoom = getIntent().getIntExtra("selected", -1);
        newSelectedRoom = getIntent().getIntExtra("newSelected", -1);
        secret = getIntent().getStringExtra("secret");
        modelName = getIntent().getStringExtra("model_name");
        // modelName is required. Only Y03B keeps the mounting-side selector visible and leaves
        // lockType at 0 until the user picks a side.
        if (modelName.equals("Y03B")) {
            lockPic.setImageResource(R.drawable.img_new_lock2);
            firmwareType = "C03";
        } else {
            lockSettingLl.setVisibility(View.GONE);
            lockSettingView.setVisibility(View.GONE);
            lockType = 1;
            if (modelName.equals("Y02B")) {
                lockPic.setImageResource(R.drawable.img_new_lock3);
                firmwareType = "C03";
            } else {
                lockPic.setImageResource(R.drawable.img_new_lock4);
                firmwareType = "C04";
            }
        }
        // The code is split on colons and parts 4 and 3 form the default name. For example,
        // "aa:bb:cc:dd:ee:ff" gives temp[4] "ee" and temp[3] "dd", and the upper-cased title ends
        // in "EEDD". Fewer than five parts would throw.
        String[] temp = deviceCode.split(":");
        String deviceTitle = String.format("示例智能锁%s%s", temp[4], temp[3]).toUpperCase();
        lockSettingDeviceName.setText(deviceTitle);
        deviceName = lockSettingDeviceName.getText().toString();
        Log.v("1234", newSelectedRoom + "," + selectedRoom);
        //设置所属房间填充
        roomGridAdapter = new LocationTagAdapter(this);
        tagGridView.setAdapter(roomGridAdapter);
        tagGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Picking a system room clears the user-room tag. saveDevice relies on exactly one of the
        // two selections being -1.
        tagGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedRoom = position;
                roomGridAdapter.setSelectedPosition(selectedRoom);
                newSelectedRoom = -1;
                flowTagAdapter.setSelectedPosition(newSelectedRoom);

            }
        });
        // Asynchronous: its response fills flowTagAdapter and the room grid through
        // loadRoomsForCompany and later requestBaseLocations.
        requestCompanyList();
        this.flowTagAdapter = new FlowTagAdapter(this);
        flowLayout.setAdapter(flowTagAdapter);
        flowLayout.setOnTagClickListener(new FlowTagClickListener() {
            @Override
            public void onTagClick(FlowTagLayout parent, View view, int position) {
                // A tag position equal to roomList.size() opens the create-room dialog instead of
                // selecting a room. A name must be 1 to 12 characters, and an invalid name returns
                // early so the dialog stays open.
                if (position == roomList.size()) {
                    new ConfirmDialog4(LockSettingAC.this, "房间名称", "请输入房间名称", null) {
                        @Override
                        public void onConfirm(String msg) {
                            if (TextUtils.isEmpty(msg)) {
                                Toast.makeText(LockSettingAC.this, "房间名称为1-12个字", Toast.LENGTH_SHORT).show();
                                return;
                            } else if (msg.length() > 12) {
                                ToastUtils.show(LockSettingAC.this, "房间名称为1-12个字");
                                return;
                            }
                            // The room appears only after the createRoom response returns 200,
                            // when ResponseCallback appends it to the adapter and to roomList.
                            createRoom(msg);
                            dismiss();
                        }

                        @Override
                        public void onCancel() {
                            super.cancel();
                        }
                    }.show();
                } else {
                    // Selecting a user room clears the system-room grid, mirroring the grid
                    // listener above.
                    newSelectedRoom = position;
                    flowTagAdapter.setSelectedPosition(newSelectedRoom);
                    selectedRoom = -1;
                    roomGridAdapter.setSelectedPosition(selectedRoom);
                }
            }
        });


        // Restores a selection passed in the intent. loadRoomsForCompany later resets it to tag 0
        // once the company list arrives.
        if (newSelectedRoom != -1 || selectedRoom != -1) {
            flowTagAdapter.setSelectedPosition(newSelectedRoom);
            roomGridAdapter.setSelectedPosition(selectedRoom);
        }

        bleManager = BleManager.getInstance(this);
        bleManager.setDataListener(new DataListener() {
            @Override
            public void onDataReceived(byte[] data) {

                // Frames have the layout type byte, command byte, two-byte big-endian payload
                // length, then the payload. Anything shorter than the four header bytes is
                // ignored.
                if (data == null || data.length < 4) {
                    return;
                }
                byte[] length = new byte[2];
                length[0] = data[2];
                length[1] = data[3];
                // The two length bytes are hex-encoded and parsed with radix 16. For example, 0x00
                // and 0x10 give "0010", which is 16.
                int blength = Integer.parseInt(HexUtils.bytesToHex(length), 16);

                Log.v("length", blength + "");

                // A frame whose declared length exceeds the bytes actually received is dropped
                // instead of being read past its end.
                if (blength > data.length - 4) {
                    return;
                }
                // The payload is copied before posting to the UI thread, so the handlers below
                // read content without the header.
                final byte[] content = new byte[blength];
                for (int i = 0; i < content.length; i++) {
                    content[i] = data[i + 4];
                }
                // Dispatch runs on the UI thread because the handlers touch dialogs, toasts and
                // fields shared with click handlers. The header pairs tested below are all
                // different, so at most one branch runs per frame.
                LockSettingAC.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (data[0] == 0x01 && data[1] == 0x04) {
                            // A 16-byte payload is the lock's key offer. It is stored as 32 hex
                            // characters and echoed back with sendKeyCommand. Any other length
                            // ends the flow.
                            if (blength == 16) {
                                //获取协商密钥
                                String tempemp = HexUtils.bytesToHex(content);
                                tempKey = tempemp;
                                sendKeyCommand(tempKey);
                            } else {
                                loadingDialog.dismiss();
                                ToastUtils.show(LockSettingAC.this, "验证失败");
                            }

                        }

                        // The key echo was accepted when content[0] is 1. The key is then
                        // installed in BleManager before the next command. Y03B must also receive
                        // its mounting side, and other models go straight to saving on the server.
                        if (data[0] == 0x01 && data[1] == 0x05) {
                            if (content[0] == 0x01) {
                                bleManager.setAesKey(tempKey);
                                if (modelName.equals("Y03B")) {
                                    sendLockTypeCommand();
                                } else {
                                    saveDevice();
                                }

                            } else {
                                loadingDialog.dismiss();
                                ToastUtils.show(LockSettingAC.this, "验证失败");
                            }
                        }

                        // Acknowledgement of sendLockTypeCommand. Only success continues to
                        // saveDevice, and a failure leaves the loading dialog to the timeout and
                        // disconnect handlers.
                        if (data[0] == 0x09 && data[1] == 0x02) {
                            if (content[0] == 1) {
                                saveDevice();
                            } else {
                                ToastUtils.show(LockSettingAC.this, "设置左右模式失败");
                            }
                        }

                        // Time-sync acknowledgement. fingerPrintBean was set by the save response.
                        // A null or empty template list finishes immediately, otherwise the first
                        // free slot is requested with sendFingerQuery.
                        if (data[0] == 0x03 && data[1] == 0x01) {
                            if (fingerPrintBean.getData().getList() != null) {
                                if (fingerPrintBean.getData().getList().size() > 0) {
                                    sendFingerQuery();
                                } else {
                                    onAddSuccess();
                                }
                            } else {
                                onAddSuccess();
                            }

                        }


                        // 0xF0 acknowledgement: on success it sends the 0xF1 frame carrying the
                        // second half of secret.
                        if (data[0] == 0x02 && data[1] == (byte) 0xF0) {
                            if (content[0] == 1) {
                                sendFingerCommand(0);
                            } else {
                                ToastUtils.show(LockSettingAC.this, "写入失败");
                            }
                        }

                        // 0xF1 acknowledgement: on success it restarts the exchange with the full
                        // secret through sendSecretCommand.
                        if (data[0] == 0x02 && data[1] == (byte) 0xF1) {
                            if (content[0] == 1) {
                                sendSecretCommand();
                            } else {
                                ToastUtils.show(LockSettingAC.this, "写入失败");
                            }
                        }
                        // 0xF2 returns the first half, and the 0xF3 request for the second half
                        // follows.
                        if (data[0] == 0x02 && data[1] == (byte) 0xF2) {
                            secretPart1 = HexUtils.bytesToHex(content);
                            sendFingerEndCommand(0);
                        }

                        if (data[0] == 0x02 && data[1] == (byte) 0xF3) {
                            secretPart2 = HexUtils.bytesToHex(content);
                            // The device is saved only when both halves read back equal the
                            // matching 32-character slices of secret. No branch runs on a
                            // mismatch.
                            if (secretPart1.equals(secret.substring(0, 32)) && secretPart2.equals(secret.substring(32, 64)))
                                saveDevice();
                        }

                        // A successful 0x01 0x02 reply sends sendSecretPart(0), which carries the
                        // second half of secret.
                        if (data[0] == 0x01 && data[1] == 0x02) {
                            if (content[0] == 1) {
                                sendSecretPart(0);
                            } else {
                                ToastUtils.show(LockSettingAC.this, "验证连接失败");
                            }
                        }
                        // 发送数据指令是否准备好
                        if (data[0] == 0x06 && data[1] == 0x10) {
                            // A payload of "FF" means the lock has no free slot. The flow stops
                            // and the heartbeat resumes.
                            if (HexUtils.bytesToHex(content).toUpperCase().equals("FF")) {
                                if (loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                startTimer();
                                ToastUtils.show(LockSettingAC.this, "准备失败，没有空间存储");
                            } else {
                                // Otherwise the payload is the free slot number, parsed as hex.
                                // For example, a payload 0x05 gives "05", which is 5. It is later
                                // placed in the permission frame.
                                fingerIndex = Integer.parseInt(HexUtils.bytesToHex(content), 16);
                                fingerCount = fingerPrintBean.getData().getList().size();
                                // Progress uses fingerSentIndex + 1. For example, the first of
                                // three templates shows (1/3).
                                loadingDialog.setMessage(String.format("下载指纹（%s/%s）...", fingerSentIndex + 1, fingerCount));
                                UfcInfoBean ufcInfo = fingerPrintBean.getData().getList().get(fingerSentIndex);
                                // The template is decrypted with AesUtils in ECB mode. A null
                                // result stops the whole download, restarts the heartbeat and
                                // leaves the remaining templates unsent.
                                String original = AesUtils.decrypt(ufcInfo.getFinger(), "YOUR_KEY", "ECB");
                                if (original == null) {
                                    loadingDialog.dismiss();
                                    ToastUtils.show(LockSettingAC.this, "指纹模板数据错误");
                                    startTimer();
                                    return;
                                }

                                Log.v("original", original);
                                // 278 hex characters make 139 bytes per chunk.
                                fingerChunks = HexUtils.splitByLength(original, 278);
                                fingerId = ufcInfo.getFingerId();
                                fingerprintCloudId = ufcInfo.getFingerprintCloudId();
                                userType = ufcInfo.getUserType();
                                userDeviceGroup = ufcInfo.getUserDeviceGroup();
                                randomNum = ufcInfo.getRandomNum();
                                // These permission fields feed sendPermissionCommand once the last
                                // chunk is acknowledged. Types 4 and 1 become type 1 with empty
                                // times, which later turn into zero bytes.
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
                                    // For example, week "5" becomes "05", so it fills one hex byte
                                    // in the permission frame.
                                    if (week.length() == 1)
                                        week = "0" + week;
                                }
                                if (userType == 3) {
                                    beginTime = ufcInfo.getBeginTime();
                                    endTime = ufcInfo.getEndTime();
                                    lockNum = ufcInfo.getLockNum();
                                    week = "00";
                                }
                                // writeIndex must be 0 before the first chunk because the secure
                                // listener counts acknowledgements from it. The 30 ms delay
                                // separates the chunk writes from the 0x06 0x10 reply just
                                // handled.
                                writeIndex = 0;
                                delayHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        requestNextFinger();
                                    }
                                }, 30);
                            }
                        }


                        // 数据接收完成
                        if (data[0] == 0x06 && data[1] == 0x12) {
                            // With content[0] equal to 1 the lock reports it received the data,
                            // and the download result is then asked for with sendDownloadEnd.
                            if (content[0] == 1) {
                                Log.v(TAG, "设备接收完成:");
                                sendDownloadEnd();
                            } else {
                                loadingDialog.dismiss();
                                ToastUtils.show(LockSettingAC.this, "存储下载的模板数据异常");
                            }
                        }


                        // 查询指纹在模组内的下载结果
                        if (data[0] == 0x06 && data[1] == 0x13) {
                            // 0xFE means still in progress, so the same query is sent again. 0xFF
                            // means the module rejected the template. Any other value is success,
                            // with the slot number in content[1].
                            if (content[0] == (byte) 0xFE) {
                                sendDownloadEnd();
                            } else if (content[0] == (byte) 0xFF) {
                                loadingDialog.dismiss();
                                startTimer();
                                ToastUtils.show(LockSettingAC.this, "指纹数据下载到指纹模组失败");
                                if (retryAddOnFailure) {
                                    showAddSuccessDialog();
                                }
                            } else {
                                byte result = content[0];
                                fingerIndex = content[1] & 0xFF;
                                Log.v(TAG, "下载成功:" + result + "," + fingerIndex);
                                sendPermissionCommand();
                            }
                        }

                        // 权限设置结果
                        if (data[0] == 0x08 && data[1] == 0x01) {
                            // Any permission reply cancels the pending timeoutTask, whatever its
                            // result.
                            mainHandler.removeCallbacksAndMessages(null);
                            // content[0] is the slot and content[1] the result. Success goes on to
                            // the server confirmation, which sets requestType 6.
                            if (content[1] == 1) {
                                fingerIndex = content[0] & 0xFF;
                                confirmFingerDownload();
                            }
                            if (content[1] == 0) {
                                ToastUtils.show(LockSettingAC.this, "权限设置失败");
                                loadingDialog.dismiss();
                            }


                        }

                    }
                });

            }
        });
        // 指纹模板分包写入：写完最后一包后发送权限指令
        bleManager.setSecureDataListener(new DataListener() {
            @Override
            public void onDataReceived(byte[] data) {
                Log.v("写入1002数据成功", "");
                // Trace: chunk 0 is written by requestNextFinger. Each acknowledgement with
                // writeIndex 0 through 30 advances the index and writes the next chunk. The
                // acknowledgement after chunk 31 sends the permission frame and sets 32. The
                // permission frame's own acknowledgement then hits this early return.
                if (writeIndex == 32) {
                    return;
                }
                if (writeIndex == 31) {
                    sendPermissionCommand();
                    writeIndex++;
                } else {
                    writeIndex++;
                    bleManager.writeSecondBuffer(fingerChunks.get(writeIndex));
                }
            }
        });
        // Only acts while the loading dialog shows. It reports no response and resumes the
        // heartbeat that submit cancelled.
        bleManager.setTimeoutListener(new TimeoutListener() {
            @Override
            public void onTimeout() {
                if (loadingDialog.isShowing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(LockSettingAC.this, "设备无响应");
                            loadingDialog.dismiss();
                            startTimer();
                        }
                    });
                }
            }
        });
        // The connection state is cached in bleConnectState, which submit checks in addition to
        // the live state.
        bleManager.setConnectionListener(new ControlListener() {
            @Override
            public void onConnected() {
                LockSettingAC.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.v("TAG", "蓝牙配对成功");
                        bleConnectState = bleManager.getConnectionState();
                    }
                });
            }

            @Override
            public void onDisconnected() {
                LockSettingAC.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.v("TAG", "蓝牙连接中断");
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // A disconnect after the server already saved the device still ends in the
                        // success dialog.
                        if (retryAddOnFailure) {
                            showAddSuccessDialog();
                        }
                    }
                });

            }

            @Override
            public void onConnectFailed() {
                LockSettingAC.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.v("TAG", "蓝牙连接失败");
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        bleConnectState = bleManager.getConnectionState();
                        ToastUtils.show(LockSettingAC.this, "蓝牙连接中断");
                    }
                });
            }

            @Override
            public void onNotificationsReady() {

            }
        });
        // The current state is read in case the lock was already connected before these listeners
        // were set. Then the heartbeat starts.
        bleConnectState = bleManager.getConnectionState();
        startTimer();

    }

    /**
     * Sends one of two fixed 24-byte frames, chosen by whether lockType is 1. The lock answers
     * with a 0x09 0x02 frame.
     */
    private void sendLockTypeCommand() {
        String tempCommand;
        if (lockType == 1) {
            tempCommand = "090200010100000000000000000000000000000000004D83";
        } else {
            tempCommand = "090200010000000000000000000000000000000000001C7F";
        }
        bleManager.writeCommand(tempCommand, new StatusListener() {
            @Override
            public void onReady() {
                Log.e(TAG, "write data success:state");

            }

            @Override
            public void onStatus(int state) {
                Log.e(TAG, "write data faile-----state" + state);
                if (loadingDialog.isShowing()) {
                    ToastUtils.show(LockSettingAC.this, "写入数据失败");
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * 发送密钥协商指令
     */
    private void sendKeyCommand(String tempemp) {
        // res mirrors the frame as byte values so ChecksumUtils can compute the trailer. It holds
        // 4 header bytes, 16 key bytes and 2 zero bytes, which is 22 in all.
        int commLength = tempemp.length();
        int[] res = new int[22];
        StringBuilder temres = new StringBuilder("");
        // The header is type 01, command 05 and length 0x0010, which is 16 payload bytes.
        temres.append("01050010");
        res[0] = 1;
        res[1] = 5;
        res[2] = 0;
        res[3] = 16;
        int index = 0;
        // Each pair of hex characters becomes one byte. For example, "a1" becomes 161 in res[4].
        // The input must be 32 characters to fill res[4] through res[19].
        for (int i = 0; i < commLength; i += 2) {
            String subComm = tempemp.substring(i, i + 2);
            int subHex = Integer.parseInt(subComm, 16);
            res[4 + index] = subHex;
            index++;
        }
        res[20] = 0;
        res[21] = 0;
        temres.append(tempemp).append("0000");
        // The checksum is hex-encoded and left-padded to four digits. For example, 0x3A gives "3a"
        // and then "003a". The finished frame is 44 hex characters plus the 4-digit checksum.
        String resHex = Integer.toHexString(ChecksumUtils.calculate(res));
        if (resHex.length() == 1) {
            resHex = "000" + resHex;
        } else if (resHex.length() == 2) {
            resHex = "00" + resHex;
        } else if (resHex.length() == 3) {
            resHex = "0" + resHex;
        }
        Log.v("Res hex {}", resHex);

        String tempCommand = temres.toString() + resHex;
        bleManager.writeCommand(tempCommand, new StatusListener() {
            @Override
            public void onReady() {
                Log.e(TAG, "write data success:state");

            }

            @Override
            public void onStatus(int state) {
                Log.e(TAG, "write data faile-----state" + state);
                if (loadingDialog.isShowing()) {
                    ToastUtils.show(LockSettingAC.this, "写入数据失败");
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * order 0 sends command 03 with the second half of secret, and any other order sends command
     * 02 with the first half. Each sends 16 payload bytes.
     */
    private void sendSecretPart(int order) {
        String temCom = "";
        int[] res = new int[22];
        StringBuilder temres = new StringBuilder("");
        if (order == 0) {
            temres.append("01030010");
            res[0] = 1;
            res[1] = 3;
            res[2] = 0;
            res[3] = 16;
            temCom = secret.substring(32, 64);
        } else {
            temres.append("01020010");
            res[0] = 1;
            res[1] = 2;
            res[2] = 0;
            res[3] = 16;
            temCom = secret.substring(0, 32);
        }
        int commLength = temCom.length();
        int index = 0;
        // Unlike sendKeyCommand, the hex text is appended pair by pair, in the same loop that
        // fills res for the checksum.
        for (int i = 0; i < commLength; i += 2) {
            String subComm = temCom.substring(i, i + 2);
            int subHex = Integer.parseInt(subComm, 16);
            res[4 + index] = subHex;
            temres.append(temCom.substring(i, i + 2));
            index++;
        }
        temres.append("0000");
        res[20] = 0;
        res[21] = 0;
        String resHex = Integer.toHexString(ChecksumUtils.calculate(res));
        if (resHex.length() == 1) {
            resHex = "000" + resHex;
        } else if (resHex.length() == 2) {
            resHex = "00" + resHex;
        } else if (resHex.length() == 3) {
            resHex = "0" + resHex;
        }
        Log.v("Res hex {}", resHex);

        String tempCommand = temres.toString() + resHex;
        bleManager.writeCommand(tempCommand, new StatusListener() {
            @Override
            public void onReady() {
                Log.e(TAG, "write data success:state");

            }

            @Override
            public void onStatus(int state) {
                Log.e(TAG, "write data faile-----state" + state);
                if (loadingDialog.isShowing()) {
                    ToastUtils.show(LockSettingAC.this, "写入数据失败");
                    loadingDialog.dismiss();
                }
            }
        });
    }

    private void sendSecretCommand() {
        // Resets the manager's key before the exchange. The new key is installed only when the
        // 0x01 0x05 reply accepts it.
        bleManager.setAesKey("");
        int commLength = secret.length();
        // 38 slots hold 4 header bytes, the 32 bytes of the 64-character secret and 2 trailing
        // zero bytes. The header length 0x0020 matches the 32 bytes.
        int[] res = new int[38];
        StringBuilder temres = new StringBuilder("");
        temres.append("01040020");
        res[0] = 1;
        res[1] = 4;
        res[2] = 0;
        res[3] = 32;
        int index = 0;
        for (int i = 0; i < commLength; i += 2) {
            String subComm = secret.substring(i, i + 2);
            int subHex = Integer.parseInt(subComm, 16);
            res[4 + index] = subHex;
            temres.append(secret.substring(i, i + 2));
            index++;
        }
        temres.append("0000");
        res[36] = 0;
        res[37] = 0;
        String resHex = Integer.toHexString(ChecksumUtils.calculate(res));
        if (resHex.length() == 1) {
            resHex = "000" + resHex;
        } else if (resHex.length() == 2) {
            resHex = "00" + resHex;
        } else if (resHex.length() == 3) {
            resHex = "0" + resHex;
        }
        Log.v("Res hex {}", resHex);

        String tempCommand = temres.toString() + resHex;
        bleManager.writeCommand(tempCommand, new StatusListener() {
            @Override
            public void onReady() {
                Log.e(TAG, "write data success:state");

            }

            @Override
            public void onStatus(int state) {
                Log.e(TAG, "write data faile-----state" + state);
                if (loadingDialog.isShowing()) {
                    ToastUtils.show(LockSettingAC.this, "写入数据失败");
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * order 0 sends command 0xF1 with the second half of secret, and any other order sends 0xF0
     * with the first half. The 0xF0 acknowledgement leads to order 0.
     */
    private void sendFingerCommand(int order) {
        String temCom = "";
        int[] res = new int[22];
        StringBuilder temres = new StringBuilder("");
        if (order == 0) {
            temres.append("02F10010");
            res[0] = 2;
            res[1] = 0xF1;
            res[2] = 0;
            res[3] = 0x10;
            temCom = secret.substring(32, 64);
        } else {
            temres.append("02F00010");
            res[0] = 2;
            res[1] = 0xF0;
            res[2] = 0;
            res[3] = 0x10;
            temCom = secret.substring(0, 32);
        }
        int commLength = temCom.length();
        int index = 0;
        for (int i = 0; i < commLength; i += 2) {
            String subComm = temCom.substring(i, i + 2);
            int subHex = Integer.parseInt(subComm, 16);
            res[4 + index] = subHex;
            temres.append(temCom.substring(i, i + 2));
            index++;
        }
        temres.append("0000");
        res[20] = 0;
        res[21] = 0;
        String resHex = Integer.toHexString(ChecksumUtils.calculate(res));
        if (resHex.length() == 1) {
            resHex = "000" + resHex;
        } else if (resHex.length() == 2) {
            resHex = "00" + resHex;
        } else if (resHex.length() == 3) {
            resHex = "0" + resHex;
        }
        Log.v("Res hex {}", resHex);

        String tempCommand = temres.toString() + resHex;
        bleManager.writeCommand(tempCommand, new StatusListener() {
            @Override
            public void onReady() {
                Log.e(TAG, "write data success:state");

            }

            @Override
            public void onStatus(int state) {
                Log.e(TAG, "write data faile-----state" + state);
                if (loadingDialog.isShowing()) {
                    ToastUtils.show(LockSettingAC.this, "写入数据失败");
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Sends one of two fixed frames, 0xF3 for order 0 and 0xF2 otherwise. The matching reply
     * payloads are stored in secretPart2 or secretPart1.
     */
    private void sendFingerEndCommand(int order) {
        String tempCommand;

        if (order == 0) {
            tempCommand = "02F30010000000000000000000000000000000000000EBDD";
        } else {
            tempCommand = "02F20010000000000000000000000000000000000000FB0C";
        }
        bleManager.writeCommand(tempCommand, new StatusListener() {
            @Override
            public void onReady() {
                Log.e(TAG, "write data success:state");

            }

            @Override
            public void onStatus(int state) {
                Log.e(TAG, "write data faile-----state" + state);
                if (loadingDialog.isShowing()) {
                    ToastUtils.show(LockSettingAC.this, "写入数据失败");
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * 请求用户的所属公司
     */
    private void requestCompanyList() {
        // requestType must be set before the call because ResponseCallback reads it when the
        // response arrives to decide how to parse it.
        requestType = 1;
        Map<String, String> map = new HashMap<>();
        map.put("userId", BaseActivity.userId);
        OkHttpUtils.get().params(map).addHeader("loginToken", BaseActivity.token).url(String.format(NetField.ENTERPRISE, "userLocation/findCompanyOrFamilyAndLocation")).id(100).build().execute(new ResponseCallback());
    }

    /**
     * 创建房间
     */
    private void createRoom(String name) {
        // The room is created under the current companyCode with no devices attached. The response
        // handler adds it to roomList.
        requestType = 2;
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("companyCode", companyCode);
        map.put("deviceCodes", "");
        map.put("locationName", name);
        String url = String.format(NetField.ENTERPRISE, "userLocation/createRoom?");
        OkHttpUtils.post().params(map).addHeader("loginToken", BaseActivity.token).url(url).id(100).build().execute(new ResponseCallback());
        Log.v("发送:", url + "--" + map.toString());
    }

    /**
     * 请求系统预设的房间位置
     */
    private void requestBaseLocations() {
        // Sent only after the company list succeeds, so the requestType change to 3 does not
        // redirect that earlier response.
        requestType = 3;
        HashMap<String, String> map = new HashMap<>();
        String url = String.format(NetField.ENTERPRISE, "baseLocation/listBaseLocation?");
        OkHttpUtils.post().params(map).addHeader("loginToken", BaseActivity.token).url(url).id(100).build().execute(new ResponseCallback());
        Log.v("发送:", url + "--" + map.toString());
    }

    /**
     * 保存蓝牙设备
     */
    private void saveDevice() {
        // For example, with selectedRoom 2 the name comes from availableRoomList[2] and the id is
        // empty. With newSelectedRoom 3 the data comes from roomList[2]. With newSelectedRoom 0
        // the id is "0" and the name is empty. When no branch matches, the previous values are
        // kept.
        if (newSelectedRoom == -1 && selectedRoom >= 0) {
            locationName = availableRoomList.get(selectedRoom).getLocation_name();
            locationId = "";
        } else if (selectedRoom == -1 && newSelectedRoom > 0) {
            locationName = roomList.get(newSelectedRoom - 1).getLocation_name();
            locationId = String.valueOf(roomList.get(newSelectedRoom - 1).getId());
        } else if (selectedRoom == -1 && newSelectedRoom == 0) {
            locationName = "";
            locationId = "0";
        }
        Log.v("select", locationName + "," + locationId);
        // The response is handled as requestType 4. It carries the fingerprint list that the 0x03
        // 0x01 and 0x06 0x10 handlers read later.
        requestType = 4;
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("deviceCode", deviceCode);
        map.put("regType", String.valueOf(regType));
        map.put("allow", "0");
        map.put("companyCode", companyCode);
        map.put("deviceName", deviceName);
        map.put("locationId", locationId);
        map.put("locationName", locationName);
        map.put("firmwareType", firmwareType);
        map.put("secret", secret);
        String url = String.format(NetField.TESTSERVICES, "user/saveDeviceEquipmentForBle2");
        OkHttpUtils.post().params(map).addHeader("loginToken", BaseActivity.token).url(url).id(100).build().execute(new ResponseCallback());
        Log.v("发送:", url);
    }

    @OnClick({R.id.lock_setting_back, R.id.lock_setting_device_name, R.id.btn_lock_setting_post, R.id.lock_setting_tag1, R.id.lock_setting_tag2, R.id.lock_setting_name})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.lock_setting_back:
                finish();
                break;
            case R.id.btn_lock_setting_post:
                // 未选择房间时不能提交
                if (newSelectedRoom == -1 && selectedRoom == -1) {
                    ToastUtils.show(LockSettingAC.this, getResources().getString(R.string.no_room_selected));
                    return;
                }
                // Only Y03B can reach this with 0, since other models get lockType 1 in initViews.
                if (lockType == 0) {
                    ToastUtils.show(this, "请选择柜门装锁位置");
                    return;
                }
                // Checks the live connection and adapter state. A failed check shows an
                // information dialog with the cancel button hidden.
                if (bleManager.getConnectionState() == BluetoothProfile.STATE_DISCONNECTED || !bleManager.isBluetoothEnabled()) {
                    ConfirmDialog4 dialog4 = new ConfirmDialog4(this, "提示", "蓝牙未连接，该操作需要连接蓝牙", false) {
                        @Override
                        public void onConfirm() {
                            super.onConfirm();
                            dismiss();
                        }
                    };
                    dialog4.hideCancelButton();
                    dialog4.show();
                    return;
                }
                // 0 equals BluetoothProfile.STATE_DISCONNECTED in the cached state set by the
                // connection callbacks.
                if (bleConnectState == 0) {
                    ToastUtils.show(this, "蓝牙连接异常");
                    return;
                }
                loadingDialog.setMessage("设备添加中");
                loadingDialog.show();
                // The heartbeat is stopped so its frames do not interleave with the command chain.
                // Every failure path restarts it through startTimer.
                cancelTimer();
                // The chain starts 500 ms after the dialog is shown, with the full secret. The
                // lock's 0x01 0x04 reply drives the next step.
                delayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendSecretCommand();
                    }
                }, 500);

                break;
            case R.id.lock_setting_name:
                // A fresh popup is inflated each time and filled from familyItems.
                popupView = LayoutInflater.from(LockSettingAC.this).inflate(R.layout.pop_list, null);
                initPopupList(popupView);
                popupWindow = new PopupMenuWindow.Builder(LockSettingAC.this)
                        .setContentView(popupView)
                        .setTouchable(true)
                        .setOutsideTouchable(true)
                        .setFocusable(true)
                        .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        .build();
                popupWindow.showAt(lockSettingName, 0, 0);
                break;
            case R.id.lock_setting_device_name:
                deviceNameEdit = new EditText(this);
                deviceNameEdit.setText(lockSettingDeviceName.getText().toString());
                new ConfirmDialog4(LockSettingAC.this, "修改设备名称", null, lockSettingDeviceName.getText().toString()) {
                    @Override
                    public void onConfirm(String msg) {
                        super.onConfirm();
                        // Emptiness is checked on the trimmed text and length on the untrimmed
                        // text. An invalid name returns early, so the dialog stays open.
                        if (TextUtils.isEmpty(msg.trim())) {
                            Toast.makeText(LockSettingAC.this, "设备名称由1-12个字符组成", Toast.LENGTH_SHORT).show();
                            return;
                        } else if (msg.length() > 12) {
                            Toast.makeText(LockSettingAC.this, "设备名称由1-12个字符组成", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        lockSettingDeviceName.setText(msg);
                        deviceName = msg;
                        dismiss();
                    }

                    @Override
                    public void onCancel() {
                        super.cancel();
                    }
                }.show();
                break;
            case R.id.lock_setting_tag1:
                // The two tags act as a radio pair: one is drawn selected, the other is reset, and
                // lockType is set to 1 or 2.
                lockSettingTag1.setBackgroundResource(R.drawable.button_green_bg_selected);
                lockSettingTag1.setTextColor(getResources().getColor(R.color.white));
                lockSettingTag2.setBackgroundResource(R.drawable.button_white_bg);
                lockSettingTag2.setTextColor(getResources().getColor(R.color.grey_66));
                lockType = 1;
                break;
            case R.id.lock_setting_tag2:
                lockSettingTag2.setBackgroundResource(R.drawable.button_green_bg_selected);
                lockSettingTag2.setTextColor(getResources().getColor(R.color.white));
                lockSettingTag1.setBackgroundResource(R.drawable.button_white_bg);
                lockSettingTag1.setTextColor(getResources().getColor(R.color.grey_66));
                lockType = 2;
                break;
        }
    }


    /**
     * 公司名称链表
     */
    private void initPopupList(View popupView1) {
        RecyclerView recyclerView = (RecyclerView) popupView1.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        GridItemDecoration divider = new GridItemDecoration(this, LinearLayoutManager.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
        recyclerView.addItemDecoration(divider);
        CompanyNameAdapter adapter = new CompanyNameAdapter();
        // The adapter receives the list together with the current companyCode.
        adapter.setData(familyItems, this, companyCode);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                popupWindow.dismiss();
                lockSettingName.setText(familyItems.get(position).getFamily_name());
                companyCode = familyItems.get(position).getFamily_code();
                // Codes starting with FM or GR count as a family (regType 0), and any other code
                // counts as a company (regType 1).
                if (companyCode.startsWith("FM") || companyCode.startsWith("GR")) {
                    regType = 0;
                } else {
                    regType = 1;
                }
                // Both lists are cleared because loadRoomsForCompany and filterAvailableRooms only
                // append.
                if (roomList.size() > 0) {
                    roomList.clear();
                }
                if (availableRoomList.size() > 0) {
                    availableRoomList.clear();
                }
                loadRoomsForCompany();
                // locationList is null until the base-location request succeeds. Before that, only
                // the user rooms are refreshed.
                if (locationList != null) {
                    filterAvailableRooms();
                }

            }
        });
    }

    /**
     * 合并公司的和家庭的信息
     */
    private void mergeFamilyAndCompany() {
        // Families go first and companies after them, both stored as Family items. Popup positions
        // index this combined list.
        int sizeFamilies = familyInfoList.size(), sizeCompany = companyInfoList.size();
        for (int i = 0; i < sizeFamilies; i++) {
            Family family = new Family();
            family.setFamily_code(familyInfoList.get(i).getFamily_code());
            family.setFamily_name(familyInfoList.get(i).getFamily_name());
            family.setUserHeadImg(familyInfoList.get(i).getLogo());
            familyItems.add(family);
        }
        for (int i = 0; i < sizeCompany; i++) {
            Family family = new Family();
            family.setFamily_code(companyInfoList.get(i).getCompany_code());
            family.setFamily_name(companyInfoList.get(i).getCompany_name());
            family.setUserHeadImg(companyInfoList.get(i).getLogo());
            familyItems.add(family);
        }
        // The first entry is the default, replaced by the entry whose code equals the stored
        // preference value if one matches. With an empty list, companyCode stays unset.
        if (familyItems.size() > 0) {
            // 首先将第一个公司的ID填入
            companyCode = familyItems.get(0).getFamily_code();
            lockSettingName.setText(familyItems.get(0).getFamily_name());
            String code = sharedPrefs.getString(BaseActivity.userId + "item_click_code", "");
            Log.v("code", code);
            for (int i = 0; i < familyItems.size(); i++) {
                if (code.equals(familyItems.get(i).getFamily_code())) {
                    companyCode = familyItems.get(i).getFamily_code();
                    lockSettingName.setText(familyItems.get(i).getFamily_name());
                    break;
                }
            }
            if (companyCode.startsWith("FM") || companyCode.startsWith("GR")) {
                regType = 0;
            } else {
                regType = 1;
            }
        }

    }

    /**
     * 从服务器返回的信息，得出可用的创建的房间列表
     */
    private void filterAvailableRooms() {
        // Keeps base locations whose name matches no room in roomList. For example, base locations
        // Kitchen and Office with roomList Office add only Kitchen. The results are appended to
        // availableRoomList.
        int sizeLocation = locationList.size();
        int sizeRoom = roomList.size();
        if (regType == 0) {
            for (int i = 0; i < sizeLocation; i++) {
                boolean hasThisLocation = false;
                for (int j = 0; j < sizeRoom; j++) {
                    if (locationList.get(i).getLocation_name().equals(roomList.get(j).getLocation_name())) {
                        hasThisLocation = true;
                        break;
                    }
                }
                if (!hasThisLocation) {
                    availableRoomList.add(locationList.get(i));
                }
            }
        } else {
            for (int i = 0; i < sizeLocation; i++) {
                boolean hasThisLocation = false;
                for (int j = 0; j < sizeRoom; j++) {
                    if (locationList.get(i).getLocation_name().equals(roomList.get(j).getLocation_name())) {
                        Log.v("123", locationList.get(i).getLocation_name() + "," + roomList.get(j).getLocation_name());
                        hasThisLocation = true;
                        break;
                    }
                }
                if (!hasThisLocation) {
                    availableRoomList.add(locationList.get(i));
                }
            }
        }
        roomGridAdapter.setData(availableRoomList);
    }

    /**
     * 填充选择的公司，拥有的房间
     */
    private void loadRoomsForCompany() {
        // Appends the rooms whose company code equals companyCode, then selects tag 0 and clears
        // the grid selection. saveDevice maps tag 0 to locationId "0".
        int size = locationInfoList.size();
        for (int i = 0; i < size; i++) {
            if (companyCode.equals(locationInfoList.get(i).getCompany_code())) {
                LocationInfoBean locationInfoBean = new LocationInfoBean();
                locationInfoBean.setId(locationInfoList.get(i).getId());
                locationInfoBean.setCompany_code(locationInfoList.get(i).getCompany_code());
                locationInfoBean.setLocation_name(locationInfoList.get(i).getLocation_name());
                roomList.add(locationInfoBean);
            }
        }
        flowTagAdapter.setData(roomList);
        newSelectedRoom = 0;
        flowTagAdapter.setSelectedPosition(newSelectedRoom);
        selectedRoom = -1;
        roomGridAdapter.setSelectedPosition(selectedRoom);
    }

    /**
     * One callback type serves every request. It chooses its parsing by the value of requestType
     * when the response arrives, not by the id, which is always 100.
     */
    private class ResponseCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            Log.v("获取失败", call.toString() + "++++" + e.toString());
            Toast.makeText(LockSettingAC.this, "网络异常", Toast.LENGTH_SHORT).show();
            loadingDialog.dismiss();
            // Only a failed download confirmation (requestType 6) also cancels the slot on the
            // lock and resumes the heartbeat.
            if (requestType == 6) {
                sendCancelCommand();
                startTimer();
                if (retryAddOnFailure) {
                    showAddSuccessDialog();
                }
            }
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("获取成功", response.toString());
            // A successful company list drives the room setup in order: merge, fill user rooms,
            // then request base locations.
            if (requestType == 1) {// 请求公司和房间列表
                BaseReponse reponse = JsonUtils.fromJson(response, BaseReponse.class);
                if (reponse.getRetCode() == 200) {
                    mainNewJson = JsonUtils.fromJson(response, MainNewJson.class);
                    locationInfoList = mainNewJson.getData().getLocationInfo();
                    familyInfoList = mainNewJson.getData().getFamilyInfo();
                    companyInfoList = mainNewJson.getData().getCompanyInfo();
                    mergeFamilyAndCompany();
                    loadRoomsForCompany();
                    requestBaseLocations();

                } else if (reponse.getRetCode() == 500103) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject resObject = jsonObject.getJSONObject("data");
                        String time = resObject.getString("offlineTime");
                        OfflineNotifier.notifyOffline(LockSettingAC.this, time);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(LockSettingAC.this, reponse.getMessage(), Toast.LENGTH_SHORT).show();
                }


            } else if (requestType == 2) {// 创建房间
                BaseReponse reponse = JsonUtils.fromJson(response, BaseReponse.class);
                if (reponse.getRetCode() == 200) {
                    locationSaveBean = JsonUtils.fromJson(response, LocationSaveBean.class);
                    LocationInfoBean locationInfoBean = new LocationInfoBean();
                    locationInfoBean.setLocation_name(locationSaveBean.getData().getLocation_name());
                    locationInfoBean.setCompany_code(locationSaveBean.getData().getCompany_code());
                    locationInfoBean.setId(locationSaveBean.getData().getId());
                    // The new room is appended to both the adapter and roomList, so saveDevice's
                    // index lookup finds it.
                    flowTagAdapter.add(locationInfoBean);
                    roomList.add(locationInfoBean);
                    lockSettingName.requestFocus();
                } else if (reponse.getRetCode() == 500103) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject resObject = jsonObject.getJSONObject("data");
                        String time = resObject.getString("offlineTime");
                        OfflineNotifier.notifyOffline(LockSettingAC.this, time);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(LockSettingAC.this, reponse.getMessage(), Toast.LENGTH_SHORT).show();
                }

            } else if (requestType == 3) {// 获取系统分配的房间列表

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int retCode = jsonObject.getInt("retCode");
                    String message = jsonObject.getString("message");
                    JSONObject resObject = jsonObject.getJSONObject("data");

                    if (retCode == 200) {
                        // The base locations arrive as a list under data.code. Filtering against
                        // the user rooms follows immediately.
                        locationList = JsonUtils.parseList(resObject.get("code").toString(), LocationInfoBean.class);
                        filterAvailableRooms();
                    } else if (retCode == 500103) {
                        String time = resObject.getString("offlineTime");
                        OfflineNotifier.notifyOffline(LockSettingAC.this, time);
                    } else {
                        Toast.makeText(LockSettingAC.this, message.toString(), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            } else if (requestType == 4) {// 保存设备

                // The save response also carries the template list. retryAddOnFailure is set
                // before the time sync so that any later failure still shows the success dialog.
                fingerPrintBean = JsonUtils.fromJson(response, FingerPrintListBean.class);
                if (fingerPrintBean.getRetCode() == 200) {
                    retryAddOnFailure = true;
                    sendTimeSync();
                } else if (fingerPrintBean.getRetCode() == 500103) {
                    loadingDialog.dismiss();
                    startTimer();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject resObject = jsonObject.getJSONObject("data");
                        String time = resObject.getString("offlineTime");
                        OfflineNotifier.notifyOffline(LockSettingAC.this, time);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    loadingDialog.dismiss();
                    startTimer();
                    Toast.makeText(LockSettingAC.this, fingerPrintBean.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else if (requestType == 5) {
                // Reads the permission fields of one user from the nested data object, normalises
                // them the same way as the 0x06 0x10 handler, then sends the permission frame.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int retCode = jsonObject.getInt("retCode");
                    String message = jsonObject.getString("message");
                    JSONObject resObject = jsonObject.getJSONObject("data");
                    if (retCode == 200) {
                        userType = resObject.getJSONObject("data").getInt("userType");
                        userDeviceGroup = resObject.getJSONObject("data").getInt("userDeviceGroup");
                        randomNum = resObject.getJSONObject("data").getInt("randomNum");
                        if (userType == 4 || userType == 1) {
                            userType = 1;
                            beginTime = "";
                            endTime = "";
                            lockNum = 0;
                            week = "00";
                        }
                        if (userType == 2) {
                            beginTime = resObject.getJSONObject("data").getString("beginTime");
                            endTime = resObject.getJSONObject("data").getString("endTime");
                            lockNum = 0;
                            week = resObject.getJSONObject("data").getString("week");
                            if (week.length() == 1)
                                week = "0" + week;
                        }
                        if (userType == 3) {
                            beginTime = resObject.getString("beginTime");
                            endTime = resObject.getString("endTime");
                            lockNum = resObject.getInt("lockNum");
                            week = "00";
                        }

                        sendPermissionCommand();
                    } else if (retCode == 500103) {
                        String time = resObject.getString("offlineTime");
                        OfflineNotifier.notifyOffline(LockSettingAC.this, time);
                    } else {
                        Toast.makeText(LockSettingAC.this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (requestType == 6) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int retCode = jsonObject.getInt("retCode");
                    String message = jsonObject.getString("message");
                    JSONObject resObject = jsonObject.getJSONObject("data");
                    if (retCode == 200) {
                        nextFingerChunk();
                    } else if (retCode == 500103) {
                        String time = resObject.getString("offlineTime");
                        OfflineNotifier.notifyOffline(LockSettingAC.this, time);
                    } else {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        startTimer();
                        sendCancelCommand();
                        if (retryAddOnFailure) {
                            showAddSuccessDialog();
                        }
                        Toast.makeText(LockSettingAC.this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    sendCancelCommand();
                    startTimer();
                    if (retryAddOnFailure) {
                        showAddSuccessDialog();
                    }
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches all four listeners from the manager and clears pending timers, so later BLE
        // events and delayed tasks do not reach the destroyed activity.
        super.onDestroy();
        cancelTimer();
        delayHandler.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacksAndMessages(null);
        bleManager.setConnectionListener(null);
        bleManager.setDataListener(null);
        bleManager.setSecureDataListener(null);
        bleManager.setTimeoutListener(null);

    }

    @Override
    protected void releaseResources() {

    }

    /**
     * Does nothing once the loading dialog is gone, so a flow that already ended quietly ignores a
     * late timeout.
     */
    private final class TimeoutTask implements Runnable {
        @Override
        public void run() {
            if (loadingDialog.isShowing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.v("发送数据失败", "发送数据失败");
                        ToastUtils.show(LockSettingAC.this, "发送数据失败");
                        loadingDialog.dismiss();
                        startTimer();
                        if (retryAddOnFailure) {
                            showAddSuccessDialog();
                        }
                    }
                });

            }
        }
    }

    /**
     * The first heartbeat comes 15 s after the call and then every 15 s on the Timer thread. The
     * null check keeps repeated calls from stacking timers.
     */
    private void startTimer() {
        Log.v(TAG, "startTimer");
        if (timer == null && timerTask == null) {
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    sendHeartbeat();
                }
            };
            timer.schedule(timerTask, 15000, 15000);
        }
    }


    /**
     * A cancelled Timer cannot schedule again, so both fields are nulled to let startTimer build a
     * new pair.
     */
    private void cancelTimer() {
        Log.v(TAG, "cancelTimer");
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    private void sendTimeSync() {
        // Unix seconds in hex are cut into four bytes, most significant first. For example,
        // 0x65A1B2C3 gives 0x65, 0xA1, 0xB2 and 0xC3. The lock's 0x03 0x01 reply continues the
        // flow.
        String unixTimeStr = Long.toHexString(System.currentTimeMillis() / 1000);
        int[] data = new int[4];
        data[0] = Integer.parseInt(unixTimeStr.substring(0, 2), 16);
        data[1] = Integer.parseInt(unixTimeStr.substring(2, 4), 16);
        data[2] = Integer.parseInt(unixTimeStr.substring(4, 6), 16);
        data[3] = Integer.parseInt(unixTimeStr.substring(6, 8), 16);
        CommandFrame commandFrame = new CommandFrame(3, 1, 4, data);
        Log.v("CMDUtils", commandFrame.encode());
        bleManager.writeCommand(commandFrame.encode(), new StatusListener() {
            @Override
            public void onReady() {
                Log.e(TAG, "write data success");

            }

            @Override
            public void onStatus(int state) {
                Log.e(TAG, "write data fail" + state);
                if (loadingDialog.isShowing()) {
                    ToastUtils.show(LockSettingAC.this, "写入数据失败");
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * "继续添加" (continue adding) resets and releases the lock connection and returns the room
     * selection to the caller. "添加完成" (adding finished) stops the heartbeat and opens
     * LockInformationAC for the new device.
     */
    private void showAddSuccessDialog() {
        ConfirmDialog4 dialog4 = new ConfirmDialog4(LockSettingAC.this, "添加设备", "设备添加成功", false) {
            @Override
            public void onConfirm() {
                dismiss();
                sendResetCommand();
                bleManager.setAesKey("");
                bleManager.disconnect();
                bleManager.release();
                Intent intent = new Intent();
                intent.putExtra("newSelected", newSelectedRoom);
                intent.putExtra("selected", selectedRoom);
                intent.putExtra("type", "2");
                intent.putExtra("deviceCode", deviceCode);
                Log.v("1234", newSelectedRoom + "," + selectedRoom);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onCancel() {
                // 结束心跳
                cancelTimer();
                Intent intent = new Intent(LockSettingAC.this, LockInformationAC.class);
                Bundle bundle = new Bundle();
                bundle.putString("lock_name", deviceName);
                BaseActivity.currentDeviceCode = deviceCode;
                bundle.putInt("lock_type", regType);
                bundle.putString("code", companyCode);
                bundle.putString("location_id", locationId);
                bundle.putBoolean("isFromLockSet", true);
                intent.putExtras(bundle);
                startActivity(intent);
                dismiss();

            }
        };
        dialog4.setConfirmText("继续添加");
        dialog4.setNegativeText("添加完成");
        dialog4.show();
    }

    /**
     * The success dialog is shown only after the heartbeat has restarted, so the connection stays
     * in use while the dialog is open.
     */
    private void onAddSuccess() {
        loadingDialog.dismiss();
        Log.v(TAG, "添加用户成功");
        startTimer();
        showAddSuccessDialog();
    }

    /**
     * Fixed frame sent from the Timer thread. Failures are only logged, so a lost heartbeat shows
     * nothing to the user.
     */
    private void sendHeartbeat() {
        bleManager.writeCommand("010000000000000000000000000000000000000000008BC7", new StatusListener() {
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
     * Tells the lock to drop the slot in fingerIndex: a one-byte payload with type 6 and command
     * 4.
     */
    private void sendCancelCommand() {
        int[] data = new int[]{fingerIndex};
        CommandFrame commandFrame = new CommandFrame(6, 4, 1, data);
        Log.v("CMDUtils", commandFrame.encode());
        bleManager.writeCommand(commandFrame.encode(), new StatusListener() {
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
     * Fixed frame sent before the key is cleared and the connection is released when the user
     * continues adding.
     */
    private void sendResetCommand() {
        bleManager.writeCommand("01FF000000000000000000000000000000000000000090C7", new StatusListener() {
            @Override
            public void onReady() {
                Log.e(TAG, "write data success:state");

            }

            @Override
            public void onStatus(int state) {
                Log.e(TAG, "write data faile-----state" + state);

            }
        });
    }

    /**
     * Asks the lock for a free slot. Its 0x06 0x10 reply decrypts and starts writing the template
     * at fingerSentIndex.
     */
    private void sendFingerQuery() {
        bleManager.writeCommand("06100000000000000000000000000000000000000000AFB0", new StatusListener() {
            @Override
            public void onReady() {
                Log.e(TAG, "write data success");

            }

            @Override
            public void onStatus(int state) {
                Log.e(TAG, "write data fail" + state);
                if (loadingDialog.isShowing()) {
                    ToastUtils.show(LockSettingAC.this, "写入数据失败");
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Asks for the module's download result. The 0x06 0x13 handler repeats it while the answer is
     * 0xFE.
     */
    private void sendDownloadEnd() {
        bleManager.writeCommand("061300000000000000000000000000000000000000009C83", new StatusListener() {
            @Override
            public void onReady() {
                Log.e(TAG, "write data success");

            }

            @Override
            public void onStatus(int state) {
                Log.e(TAG, "write data fail" + state);
                if (loadingDialog.isShowing()) {
                    ToastUtils.show(LockSettingAC.this, "写入数据失败");
                    loadingDialog.dismiss();
                }
            }
        });
    }

    private void confirmFingerDownload() {
        // Reports the stored slot and template ids to the server, with 10 s read, write and
        // connect timeouts. The requestType 6 branch decides whether the next template follows.
        requestType = 6;
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("deviceId", deviceCode);
        map.put("toDeviceUserId", "" + fingerIndex);
        map.put("randomNum", "" + randomNum);
        map.put("fingerprintId", String.valueOf(fingerId));
        map.put("cloudId", String.valueOf(fingerprintCloudId));
        String url = String.format(NetField.TESTSERVICES, "user/confirmDownFingerAndPermissionForBle");
        OkHttpUtils.post().params(map).addHeader("loginToken", BaseActivity.token).url(url).id(100).build().readTimeOut(10000L).writeTimeOut(10000L).connTimeOut(10000L).execute(new ResponseCallback());
        Log.v("发送:", url + "--" + map.toString());
    }

    private void sendPermissionCommand() {
        // The int array feeds the checksum while the string array builds the frame text, so both
        // must stay in step. Fields are slot, user type, begin and end seconds, week and group.
        String fingerIndexHex1 = String.format("%02X", fingerIndex);
        String userTypeHex1 = String.format("%02X", userType);
        String lockNumHex1 = String.format("%02X", lockNum);
        String userDeviceGroupHex11 = String.format("%02X", userDeviceGroup);
        int[] data = new int[22];
        data[0] = 0x08;
        data[1] = 0x01;
        data[2] = 0x00;
        // 0x0E gives 14 payload bytes, data[4] through data[17]. Bytes 18 to 21 are zero padding
        // up to the 22 bytes the checksum covers.
        data[3] = 0x0E;
        data[4] = 0x00;
        data[5] = fingerIndex;
        data[6] = userType;
        if ("".equals(beginTime)) {
            data[7] = 0;
            data[8] = 0;
            data[9] = 0;
            data[10] = 0;

        } else {
            Date begin = null;
            try {
                begin = dateFormat.parse(beginTime);
                // The parsed time becomes Unix seconds in hex, and its first eight digits fill
                // four bytes. A parse failure leaves these entries at zero here and null in
                // hexTemp.
                String unixTimeStr = Long.toHexString(begin.getTime() / 1000);

                data[7] = Integer.parseInt(unixTimeStr.substring(0, 2), 16);
                data[8] = Integer.parseInt(unixTimeStr.substring(2, 4), 16);
                data[9] = Integer.parseInt(unixTimeStr.substring(4, 6), 16);
                data[10] = Integer.parseInt(unixTimeStr.substring(6, 8), 16);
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
            Date end = null;
            try {
                end = dateFormat.parse(endTime);
                String unixTimeStr = Long.toHexString(end.getTime() / 1000);
                data[11] = Integer.parseInt(unixTimeStr.substring(0, 2), 16);
                data[12] = Integer.parseInt(unixTimeStr.substring(2, 4), 16);
                data[13] = Integer.parseInt(unixTimeStr.substring(4, 6), 16);
                data[14] = Integer.parseInt(unixTimeStr.substring(6, 8), 16);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // week is parsed as hex, so "05" gives byte 5, and the same two characters go into
        // hexTemp[15].
        data[15] = Integer.parseInt(week, 16);
        data[16] = userDeviceGroup;
        data[17] = 0;
        data[18] = 0;
        data[19] = 0;
        data[20] = 0;
        data[21] = 0;

        // The checksum is padded to four hex digits like the other frames. For example, 0x7 gives
        // "0007".
        String CRC = Integer.toHexString(ChecksumUtils.calculate(data));
        if (CRC.length() == 1) {
            CRC = "000" + CRC;
        } else if (CRC.length() == 2) {
            CRC = "00" + CRC;
        } else if (CRC.length() == 3) {
            CRC = "0" + CRC;
        }
        String hexTemp[] = new String[22];
        hexTemp[0] = "08";
        hexTemp[1] = "01";
        hexTemp[2] = "00";
        hexTemp[3] = "0E";
        hexTemp[4] = "00";
        hexTemp[5] = fingerIndexHex1;
        hexTemp[6] = userTypeHex1;
        if (beginTime.equals("")) {
            hexTemp[7] = "00";
            hexTemp[8] = "00";
            hexTemp[9] = "00";
            hexTemp[10] = "00";
        } else {
            Date begin = null;
            try {
                begin = dateFormat.parse(beginTime);
                String unixTimeStr = Long.toHexString(begin.getTime() / 1000);
                hexTemp[7] = unixTimeStr.substring(0, 2);
                hexTemp[8] = unixTimeStr.substring(2, 4);
                hexTemp[9] = unixTimeStr.substring(4, 6);
                hexTemp[10] = unixTimeStr.substring(6, 8);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (endTime.equals("")) {
            hexTemp[11] = "00";
            hexTemp[12] = "00";
            hexTemp[13] = "00";
            hexTemp[14] = "00";
        } else {
            Date end = null;
            try {
                end = dateFormat.parse(endTime);
                String unixTimeStr = Long.toHexString(end.getTime() / 1000);
                hexTemp[11] = unixTimeStr.substring(0, 2);
                hexTemp[12] = unixTimeStr.substring(2, 4);
                hexTemp[13] = unixTimeStr.substring(4, 6);
                hexTemp[14] = unixTimeStr.substring(6, 8);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        hexTemp[15] = week;
        hexTemp[16] = userDeviceGroupHex11;
        hexTemp[17] = "00";
        hexTemp[18] = "00";
        hexTemp[19] = "00";
        hexTemp[20] = "00";
        hexTemp[21] = "00";

        StringBuffer temp = new StringBuffer();
        for (String hex : hexTemp) {
            temp.append(hex);
        }
        String command = temp.toString();
        Log.v("p_cmd", command + CRC);
        // Sent on the same channel as the template chunks. Its acknowledgement reaches the secure
        // listener with writeIndex 32 and is ignored there, while the result arrives as a 0x08
        // 0x01 frame.
        bleManager.writeSecondBuffer(command + CRC);

    }

    private void nextFingerChunk() {
        // Advances to the next template after a confirmed download. For example, with three
        // templates, the third confirmation makes the index 3, resets it to 0 and shows success.
        // Otherwise the next free slot is queried.
        fingerSentIndex++;
        if (fingerSentIndex == fingerCount) {
            sendHeartbeat();
            startTimer();
            loadingDialog.dismiss();
            fingerSentIndex = 0;
            onAddSuccess();
        } else {
            bleManager.writeCommand("06100000000000000000000000000000000000000000AFB0", new StatusListener() {
                @Override
                public void onReady() {
                    Log.e(TAG, "write data success");

                }

                @Override
                public void onStatus(int state) {
                    Log.e(TAG, "write data fail" + state);
                    if (loadingDialog.isShowing()) {
                        ToastUtils.show(LockSettingAC.this, "写入数据失败");
                        loadingDialog.dismiss();
                    }
                }
            });

        }

    }

    private void requestNextFinger() {
        // Writes the chunk at writeIndex, which is 0 when called from the 0x06 0x10 handler. The
        // 10 s timeout covers the whole chunk sequence up to the permission reply.
        bleManager.writeSecondBuffer(fingerChunks.get(writeIndex));
        mainHandler.postDelayed(timeoutTask, 10000);
    }

}

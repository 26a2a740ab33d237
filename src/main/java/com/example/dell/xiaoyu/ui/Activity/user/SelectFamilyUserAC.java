/*
 * Lets the user pick family members, either to return the choice to the caller (max -1) or to set
 * up multi-person unlock on a Bluetooth lock (max 5). In multi-unlock mode, confirming runs a
 * chain. The lock's stored records are read, uploaded and cleared, and the chosen ids are posted
 * to the server. Then, for each returned fingerprint, a slot is reserved, the template is streamed
 * and its permissions are written, and finally the unlock group is sent and confirmed. Lock
 * replies reach the listener set in onResume, which dispatches on two header bytes. Server replies
 * share UnlockCallback, which dispatches on requestType, and any failure ends in returnToHome.
 */
package com.example.dell.xiaoyu.ui.Activity.user;

import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.BaseReponse;
import com.example.dell.xiaoyu.bean.ManyPeopleLockBean;
import com.example.dell.xiaoyu.bean.Member;
import com.example.dell.xiaoyu.bean.MemberListBean;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.bean.UfcListBean;
import com.example.dell.xiaoyu.bean.UnSubscribeInfoBean;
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
import com.example.dell.xiaoyu.ui.Activity.family.AddFamilyAC;
import com.example.dell.xiaoyu.ui.Activity.personal.LockInformationAC;
import com.example.dell.xiaoyu.ui.Activity.tab.HomeFragmentAC;
import com.example.dell.xiaoyu.ui.adapter.FamilyUserAdapter;
import com.example.dell.xiaoyu.ui.other.AppState;
import com.example.dell.xiaoyu.ui.other.ChecksumUtils;
import com.example.dell.xiaoyu.ui.other.ConfirmDialog;
import com.example.dell.xiaoyu.ui.other.GridItemDecoration;
import com.example.dell.xiaoyu.ui.other.HexUtils;
import com.example.dell.xiaoyu.ui.other.LoadingDialog;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多人开锁界面
 */
public class SelectFamilyUserAC extends BaseActivity implements FamilyUserAdapter.OnMemberClickListener {
    @BindView(R.id.user_family_select_back)
    ImageButton userFamilySelectBack;
    @BindView(R.id.user_family_select_search)
    RelativeLayout userFamilySelectSearch;
    @BindView(R.id.user_family_select_null_fa)
    LinearLayout userFamilySelectNullFa;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.search_tag)
    TextView searchTag;
    @BindView(R.id.searchView)
    SearchView searchView;
    @BindView(R.id.user_family_select_num2)
    TextView userFamilySelectNum2;
    @BindView(R.id.user_family_tag)
    TextView userFamilyTag;
    @BindView(R.id.user_family_title)
    TextView userFamilyTitle;
    @BindView(R.id.user_family_add)
    TextView userFamilyAdd;
    @BindView(R.id.no_result_key)
    TextView noResultKey;
    @BindView(R.id.no_result_tv)
    LinearLayout noResultTv;
    @BindView(R.id.user_family_select_num)
    TextView userFamilySelectNum;
    @BindView(R.id.btn_user_family_select_ok)
    Button btnUserFamilySelectOk;
    /**
     * Size of the selection when the screen was filled; confirmExit compares against it to decide
     * whether to ask before leaving.
     */
    private int initialSelectedCount = 0;
    /**
     * User ids of the starting selection, filled in showMembers; together with
     * initialSelectedCount it detects whether the selection changed.
     */
    private List<String> initialSelectedIds = new ArrayList<>();
    //基本参数
    private static final String TAG = SelectFamilyUserAC.class.getName();
    private String familyCode;//家庭码
    /**
     * Changed in place by onMemberClick, replaced by the detail screen's result, and in
     * multi-unlock mode also built from the server in the requestType 3 branch.
     */
    private List<Member> selectedMembers;//获取已选的成员
    private List<Member> unselectedMembers;//获取未选的成员
    /**
     * 5 selects multi-person unlock mode and -1 plain selection mode; any other value leaves the
     * title unset and loads no members.
     */
    private int maxSelect;//最大选择人数
    private int status2;
    private boolean hasMember;//是否已设置过多人开锁
    private FamilyUserAdapter familyAdapter;
    private ArrayList<Member> allMembers = new ArrayList<>();//所有
    private ArrayList<Member> searchResults = new ArrayList<>();//搜索用
    /**
     * True when the screen opened with nothing selected; then an empty selection disables confirm,
     * otherwise clearing every member stays confirmable so the removal can be saved.
     */
    private boolean noInitialSelection = false; // 初始是否无选中项
    private LoadingDialog loadingDialog;//加载框
    //请求
    private int requestType;//请求类型
    /**
     * Chosen user ids, each followed by an underscore, e.g. ids 12 and 34 give "12_34_"; sent as
     * mustUsersId by submitMustUsers.
     */
    private StringBuilder mustUsersIds = new StringBuilder(); //开锁的id
    /**
     * Runs the delayed protocol steps; kept apart from mainHandler so that clearing mainHandler to
     * cancel the timeout never drops a scheduled step.
     */
    private Handler handler = new Handler();
    //多人开锁用到===========================
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Posted on mainHandler for ten seconds when a template stream starts; a permission reply or a
     * disconnect clears mainHandler and so cancels it.
     */
    private Runnable timeoutTask = new TimeoutRunnable();
    /**
     * Shared instance from BleManager.getInstance; this screen installs its listeners in onResume
     * and detaches them in onPause and releaseBluetooth.
     */
    private BleManager bluetoothManager;
    /**
     * Set by deleteDownloadedFinger so the next delete reply only closes the dialog instead of
     * continuing the delete-confirm chain.
     */
    private boolean isSwitchingFinger = false;//是否正在删除指纹
    private int totalNum;//设备记录总数
    /**
     * Lock slot for the fingerprint being handled; first taken from the start-download reply, then
     * overwritten by the end-download and permission replies.
     */
    private int fingerId;//指纹模板编号
    private long fingerIdValue;
    /**
     * Lock user type for the current template; server types 4 and 1 are both written as 1.
     */
    private int userType; //用户类型（1验证；2循环；3限次）
    private String beginTime; //开始时间 yyyy/MM/dd HH:mm:ss
    private String endTime; //结束时间 yyyy/MM/dd HH:mm:ss
    private int lockNum; //开门次数
    private String week; //周循环
    private int userDeviceGroup; //用户权限分组
    private long randomNum; //匹配流水号
    private long fingerprintCloudId;//指纹云端id
    /**
     * Lock-side ids of the members who must unlock together, taken from the submit reply;
     * sendMultiUnlockCommand packs them into one frame.
     */
    private int[] userGroups;//多人开锁可开门人的id
    /**
     * Colon-separated randomNum of each template whose permissions were written, e.g. "101:102:";
     * toDeviceUserIds holds the matching slot numbers in the same order.
     */
    private StringBuilder randomNums = new StringBuilder();//匹配流水号
    private StringBuilder toDeviceUserIds = new StringBuilder();//可开门人的id
    /**
     * Hex of the 16-byte payload of a key-challenge reply; adopted as the AES key only after the
     * lock accepts it.
     */
    private String tempKey;//临时密钥
    //下载
    private int fingerCount;//需下载的指纹数量
    /**
     * Index into the server's download or delete list for the step in progress; advanceFingerIndex
     * and the delete-confirm branch move it forward.
     */
    private int currentFingerIndex;//第几个
    /**
     * True from a successful submit until the final confirmation succeeds; while set, a disconnect
     * or a ble_connect broadcast sends the user back to the home screen.
     */
    private boolean isBeginSwitchMode = false;//多人开锁模式开启
    private boolean isWaitingWrite = false;//正在写数据
    /**
     * Tracks whether bluetoothReceiver is registered (0 or 1) so onDestroy does not unregister it
     * after onStop or the success path already did.
     */
    private int receiverCount = 0;
    private Object lock = new Object();
    //上传记录
    private boolean isReceivingData;
    /**
     * Hex of every secure-channel packet received while isReceivingData is set; uploaded as one
     * string and emptied once the server accepts it.
     */
    private StringBuilder recordBuffer = new StringBuilder("");
    /**
     * Parses beginTime and endTime in the device's default time zone, so the seconds written to
     * the lock depend on that zone.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    private UfcListBean ufcList;
    private boolean isFingerSyncing = false;
    //蓝牙操作
    private boolean isActive = true;
    private ManyPeopleLockBean manyPeopleLock;
    /**
     * Template chunks; the secure listener walks indexes 0 to 31, so the list must hold at least
     * 32 entries.
     */
    private List<String> fingerPackets;
    private PrefsHelper prefs;//sp存储
    private String secretKey;
    /**
     * Index of the chunk last written; 32 marks the template as fully sent, after which further
     * secure replies are ignored.
     */
    private int packetIndex;//第几包
    /**
     * Set by the back_task broadcast or by onStop while the app is in the background; the final
     * success path then unregisters the receiver itself.
     */
    private boolean isBackground;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_family_user;
    }

    /**
     * Reads the launch extras, sets up the list and search box, then loads either the saved
     * multi-unlock group or the plain member list; the Bluetooth manager is fetched last.
     */
    @Override
    protected void initViews() {
        loadingDialog = new LoadingDialog(this, "多人开锁设置中，请稍候");
        prefs = new PrefsHelper(this, "gestures");
        secretKey = prefs.getString(BaseActivity.userId + "secret", "");
        //获取传递过来的数据
        Bundle bundle = getIntent().getExtras();
        familyCode = bundle.getString("code");
        maxSelect = bundle.getInt("max");
        status2 = bundle.getInt("status");
        hasMember = bundle.getBoolean("has_member");
        // Both lists come from the caller and are handed to the adapter with every setMembers
        // call.
        selectedMembers = (List<Member>) getIntent().getSerializableExtra("selecteds");
        unselectedMembers = (List<Member>) getIntent().getSerializableExtra("unselecteds");
        // A missing selection becomes an empty list so later size checks never see null; the count
        // label is only refreshed when a selection was passed.
        if (selectedMembers == null) {
            selectedMembers = new ArrayList<>();
        } else {
            updateSelectedCount();
        }
        //设置RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        GridItemDecoration itemDecoration = new GridItemDecoration(this, LinearLayoutManager.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
        recyclerView.addItemDecoration(itemDecoration);
        familyAdapter = new FamilyUserAdapter(this, this);

        recyclerView.setAdapter(familyAdapter);
        // 设置搜索框
        setupSearchView(searchView, "请输入成员名称", "");
        setupSearchListeners();

        // Baseline for confirmExit; when a saved group exists it is recomputed once loadMultiUsers
        // answers.
        initialSelectedCount = selectedMembers.size();
        if (initialSelectedCount == 0) {
            noInitialSelection = true;
        }
        // Multi-unlock with an existing group first fetches that group (requestType 3), and its
        // reply then loads the family list; otherwise the list loads at once.
        if (maxSelect == 5) {
            userFamilyTitle.setText("多人开锁");
            if (hasMember) {//已设置过多人开锁
                loadMultiUsers();
            } else {//没有设置
                loadFamilyUsers();
            }

        } else if (maxSelect == -1) {
            // Plain selection mode hides the selected-detail link, and updateSelectedCount only
            // shows it again when maxSelect is 5.
            userFamilyTitle.setText("选择成员");
            userFamilyTag.setText("单次最多5人");
            userFamilySelectNum2.setVisibility(View.GONE);
            loadFamilyUsers();
        }
        //蓝牙
        bluetoothManager = BleManager.getInstance(this);
    }

    /**
     * Installs the Bluetooth listeners each time the screen comes forward, since onPause removes
     * the disconnect listener and returnToHome clears them all.
     */
    @Override
    protected void onResume() {
        super.onResume();
        bluetoothManager.setDataListener(new DataListener() {
            @Override
            public void onDataReceived(byte[] packet) {
                // A reply has two command bytes, a two-byte big-endian payload length, then the
                // payload; anything shorter than this header is dropped.
                if (packet == null || packet.length < 4) {
                    Log.v(TAG, "invalid packet");
                    return;
                }
                byte[] b = new byte[2];
                b[0] = packet[2];
                b[1] = packet[3];
                // Example: bytes 00 01 give hex "0001" and a length of 1, so data holds packet[4]
                // only.
                int length = Integer.parseInt(HexUtils.bytesToHex(b), 16);
                Log.v("length", length + "");
                // A declared length larger than the bytes actually received is dropped instead of
                // read past the end.
                if (length > packet.length - 4) {
                    Log.v(TAG, "invalid packet length: " + length);
                    return;
                }
                byte[] data = new byte[length];
                for (int i = 0; i < length; i++) {
                    data[i] = packet[4 + i];
                }
                // Dispatch runs on the UI thread because every branch touches dialogs, toasts or
                // activity state.
                SelectFamilyUserAC.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //准备
                        if (packet[0] == 0x06 && packet[1] == (byte) 0xFF) {
                            // Reply to sendPrepareCommand: on success the download loop starts;
                            // any other status ends the session.
                            if (data[0] == 0x01) {//成功
                                startDownloadFingers();
                            } else {//失败
                                returnToHome();
                            }
                        }
                        //删除
                        if (packet[0] == 0x06 && packet[1] == 0x04) {
                            // A delete sent by deleteDownloadedFinger after a failed server step
                            // ends here, without entering the delete-confirm chain.
                            if (isSwitchingFinger) {
                                if (loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                isSwitchingFinger = false;
                                return;
                            }
                            // A successful delete is confirmed to the server with that entry's
                            // randomNum (requestType 6); that reply sends the next delete or moves
                            // on to downloads.
                            if (data[0] == 0x01) {
                                //向后台确认删除
                                String str = manyPeopleLock.getData().getDelFp().get(currentFingerIndex).getRandomNum() + "";
                                confirmDataStatus(str);
                            } else {//删除失败
                                sendTimeTaskBroadcast("1");
                            }
                        }
                        //准备下载
                        if (packet[0] == 0x06 && packet[1] == 0x10) {
                            // Payload FF means no free slot; otherwise the payload is the reserved
                            // slot number, e.g. 0A gives fingerId 10.
                            if (HexUtils.bytesToHex(data).toUpperCase().equals("FF")) {
                                if (loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                ToastUtils.show(SelectFamilyUserAC.this, "准备失败，没有空间存储");
                                returnToHome();
                            } else {
                                fingerId = Integer.parseInt(HexUtils.bytesToHex(data), 16);
                                // Shows progress as a 1-based index over the total, e.g. the
                                // second of three templates reads 2/3.
                                loadingDialog.setMessage(String.format("下载云指纹（%s/%s）...", currentFingerIndex + 1, fingerCount));
                                UnSubscribeInfoBean s = manyPeopleLock.getData().getDownFp().get(currentFingerIndex);
                                // Templates arrive AES-encrypted in ECB mode; a null result ends
                                // this attempt before any chunk is sent.
                                String original = AesUtils.decrypt(s.getFinger(), "AES_KEY_PLACEHOLDER", "ECB");
                                if (original == null) {
                                    ToastUtils.show(SelectFamilyUserAC.this, "指纹模板数据错误");
                                    sendTimeTaskBroadcast("1");
                                    return;
                                }
                                Log.v("original", original);
                                // Chunks are written one per secure-channel acknowledgement,
                                // starting with index 0 from sendFingerPacket.
                                fingerPackets = HexUtils.splitByLength(original, 278);//指纹数据包的拆分
                                fingerIdValue = s.getFingerId();
                                fingerprintCloudId = s.getFingerprintCloudId();
                                userType = s.getUserType();
                                userDeviceGroup = s.getUserDeviceGroup();
                                randomNum = s.getRandomNum();

                                // Types 1 and 4 are written as unrestricted type 1: no time
                                // window, no open count and a week mask of 00.
                                if (userType == 4 || userType == 1) {
                                    userType = 1;
                                    beginTime = "";
                                    endTime = "";
                                    lockNum = 0;
                                    week = "00";
                                }
                                // Type 2 keeps its time window and week value; a one-digit week
                                // gets a leading zero to fill one byte, e.g. "7" becomes "07".
                                if (userType == 2) {
                                    beginTime = s.getBeginTime();
                                    endTime = s.getEndTime();
                                    lockNum = 0;
                                    week = s.getWeek();
                                    if (week.length() == 1) {
                                        week = "0" + week;
                                    }
                                }
                                // Type 3 carries a time window and an open count parsed from the
                                // server string; its week mask is 00.
                                if (userType == 3) {
                                    beginTime = s.getBeginTime();
                                    endTime = s.getEndTime();
                                    lockNum = Integer.parseInt(s.getLockNum());
                                    week = "00";
                                }
                                // Reset for each template so the secure listener's 31 and 32
                                // checks count only this template's chunks.
                                packetIndex = 0;//第几包
                                //发送数据
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        sendFingerPacket();
                                    }
                                }, 30);
                            }
                        }
                        //结束下载
                        if (packet[0] == 0x06 && packet[1] == 0x12) {
                            // The lock reported that it stored every chunk; the end-download
                            // command follows 90 ms later.
                            if (data[0] == 0x01) {
                                Log.v(TAG, "设备接收完成:");
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        sendEndDownloadCommand();
                                    }
                                }, 90);
                            } else {
                                loadingDialog.dismiss();
                                ToastUtils.show(SelectFamilyUserAC.this, "存储下载的模板数据异常");
                                returnToHome();
                            }
                        }
                        //写进指纹模块
                        if (packet[0] == 0x06 && packet[1] == 0x13) {
                            // FE resends the end-download command and FF ends the session; any
                            // other status carries the assigned slot in data[1], after which the
                            // permission frame is written.
                            if (data[0] == (byte) 0xFE) {
                                sendEndDownloadCommand();
                            } else if (data[0] == (byte) 0xFF) {
                                loadingDialog.dismiss();
                                ToastUtils.show(SelectFamilyUserAC.this, "指纹数据下载到指纹模组失败");
                                returnToHome();
                            } else {
                                byte result = data[0];
                                fingerId = data[1] & 0xFF;
                                Log.v(TAG, "下载成功:" + result + "," + fingerId);
                                sendFingerWriteCommand();
                            }
                        }
                        //写入用户权限
                        if (packet[0] == 0x08 && packet[1] == 0x01) {
                            // Any permission reply cancels the pending ten-second timeout, since
                            // mainHandler only carries that task.
                            mainHandler.removeCallbacksAndMessages(null);
                            // data[0] is the slot and data[1] the status. On success the randomNum
                            // and slot are recorded for the final confirmation and the next
                            // template starts; a status other than 0 or 1 does nothing further.
                            if (data[1] == 0x01) {
                                isWaitingWrite = false;
                                fingerId = data[0] & 0xFF;
                                randomNums.append(randomNum).append(":");
                                toDeviceUserIds.append(fingerId).append(":");
                                advanceFingerIndex();
                            }
                            if (data[1] == 0x00) {
                                ToastUtils.show(SelectFamilyUserAC.this, "权限设置失败");
                                loadingDialog.dismiss();
                                returnToHome();
                            }
                        }
                        //多人开锁确定
                        if (packet[0] == 0x09 && packet[1] == 0x01) {
                            // If the link dropped before this success arrived, the server is not
                            // told and the disconnect listener handles the outcome.
                            if (data[0] == 0x01) {
                                if (bluetoothManager.getConnectionState() == BluetoothProfile.STATE_DISCONNECTED) {
                                    return;
                                }
                                confirmMultiPlayerSuccess();
                            }
                            if (data[0] == 0x00) {
                                ToastUtils.show(SelectFamilyUserAC.this, "设置多人开锁失败");
                                loadingDialog.dismiss();
                                returnToHome();
                            }
                        }
                        //切换开锁模式
                        if (packet[0] == 0x09 && packet[1] == 0x00) {
                            // On a mode-switch success the fingerprint list is requested from the
                            // server (requestType 7); on failure the time_task hold is released
                            // and the dialog closed.
                            if (data[0] == 0x01) {
                                requestModeSwitch();
                            }
                            if (data[0] == 0x00) {
                                sendTimeTaskBroadcast("1");
                                ToastUtils.show(SelectFamilyUserAC.this, "设置单人模式失败");
                                loadingDialog.dismiss();
                            }
                        }
                        //验证密钥
                        if (packet[0] == 0x01 && packet[1] == 0x04) {
                            // A 16-byte challenge is echoed back as hex; it becomes the AES key
                            // only after the lock's 01 05 reply accepts it.
                            if (length == 16) {
                                tempKey = HexUtils.bytesToHex(data);
                                Log.v(TAG, "临时密钥：***");
                                bluetoothManager.sendCommand(tempKey);
                            } else {
                                ToastUtils.show(SelectFamilyUserAC.this, "验证失败");
                            }
                        }
                        //验证密钥
                        if (packet[0] == 0x01 && packet[1] == 0x05) {
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            // Success installs the key and broadcasts ble_connect_ok, which this
                            // screen's receiver uses to close the connecting dialog; any other
                            // status clears the key.
                            if (data[0] == 0x01) {
                                bluetoothManager.setAesKey(tempKey);
                                sendTimeTaskBroadcast("1");
                                Intent intent4 = new Intent("ble_connect_ok");
                                sendBroadcast(intent4);
                            }
                            if (data[0] != 0x01) {
                                bluetoothManager.setAesKey("");
                                ToastUtils.show(SelectFamilyUserAC.this, "验证失败");
                            }
                        }
                        if (packet[0] == 0x07 && packet[1] == 0x01) {
                            // The payload is the number of stored records in hex, e.g. 00 03 gives
                            // 3. With none, the chosen ids go straight to the server; otherwise
                            // the records are requested after 200 ms.
                            totalNum = Integer.parseInt(HexUtils.bytesToHex(data), 16);
                            Log.v(TAG, "totalNum：" + totalNum);
                            if (totalNum == 0) {
                                submitMustUsers();
                            } else {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Set before the request so the secure listener appends
                                        // incoming packets to recordBuffer instead of treating
                                        // them as chunk acknowledgements.
                                        isReceivingData = true;
                                        bluetoothManager.writeCommand("070200000000000000000000000000000000000000004E0F", new StatusListener() {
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
                                }, 200);
                            }
                        }
                        // No more record packets: collecting stops and the buffered records are
                        // uploaded.
                        if (packet[0] == 0x07 && packet[1] == 0x02) {
                            Log.v(TAG, "没有后续包了");
                            isReceivingData = false;
                            uploadDeviceRecord();
                        }
                        // The ids are submitted after the clear reply whether or not the lock
                        // reports the clear as successful.
                        if (packet[0] == 0x07 && packet[1] == (byte) 0xFF) {
                            if (data[0] == 0x01) {
                                Log.v(TAG, "清空成功");
                            } else {
                                Log.v(TAG, "清空失败");
                            }
                            submitMustUsers();
                        }
                    }
                });
            }
        });
        // Secure-channel replies either carry record data or acknowledge one template chunk,
        // depending on isReceivingData.
        bluetoothManager.setSecureDataListener(new DataListener() {
            @Override
            public void onDataReceived(byte[] packet) {
                Log.v("写入1002数据成功", "");
                if (isReceivingData) {
                    recordBuffer.append(HexUtils.bytesToHex(packet));
                } else {//下载数据
                    // Example: when chunk 30 is acknowledged, the index becomes 31 and chunk 31 is
                    // sent. Its acknowledgement sends the permission frame and moves the index to
                    // 32, where later replies stop.
                    if (packetIndex == 32) {
                        return;
                    }
                    if (packetIndex == 31) {
                        sendFingerWriteCommand();
                        packetIndex += 1;
                        return;
                    }
                    packetIndex += 1;
                    bluetoothManager.writeSecondBuffer(fingerPackets.get(packetIndex));
                }
            }
        });
        //超时
        bluetoothManager.setTimeoutListener(new TimeoutListener() {
            // Fires from BleManager when the lock gives no answer; it ends the session only if an
            // operation is still showing the dialog.
            @Override
            public void onTimeout() {
                if (loadingDialog.isShowing()) {
                    SelectFamilyUserAC.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(SelectFamilyUserAC.this, "设备无响应");
                            loadingDialog.dismiss();
                            returnToHome();
                        }
                    });
                }
            }
        });
        //断开
        bluetoothManager.setDisconnectListener(new FinishListener() {
            @Override
            public void onFinish() {

                // Drops the pending template timeout so it cannot fire after the link is gone.
                if (mainHandler != null) {
                    mainHandler.removeCallbacksAndMessages(null);
                }
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Only a disconnect during the switch ends the session, and the home screen is
                // opened only if the app is not in the background.
                if (isBeginSwitchMode) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!AppStateManager.getInstance().isInBackground()) {
                                ToastUtils.show(SelectFamilyUserAC.this, "蓝牙已断开");
                                returnToHome();
                            }
                        }
                    }, 90);
                }
            }
        });
    }

    private void loadFamilyUsers() {
        // Each request sets requestType just before sending. UnlockCallback reads it when a reply
        // arrives, so a second request started before the first answers would change how that
        // answer is handled.
        requestType = 1;
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("familyCode", familyCode);
        OkHttpUtils.get().params(paramsMap)
                .addHeader("loginToken", BaseActivity.token)
                .url(String.format(NetField.ENTERPRISE, "userFamily/findUsersFamilyByFamilyCode"))
                .id(100)
                .build().execute(new MemberListCallback());
    }

    /**
     * Posts the chosen ids with status 1 (requestType 2); the reply supplies userGroups and the
     * templates to delete and download.
     */
    private void submitMustUsers() {
        requestType = 2;
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("deviceCode", currentDeviceCode.toLowerCase());
        paramsMap.put("mustUsersId", mustUsersIds.toString());
        paramsMap.put("status", "1");
        String url = String.format(NetField.ENTERPRISE, "device/multiUsersOperationForBle?");
        OkHttpUtils.post().params(paramsMap)
                .addHeader("loginToken", BaseActivity.token)
                .url(url)
                .id(100)
                .build().execute(new UnlockCallback());
        Log.v("发送:", url + "--" + paramsMap.toString());
    }

    /**
     * Fetches the saved multi-unlock group for this device (requestType 3).
     */
    private void loadMultiUsers() {
        requestType = 3;
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("deviceCode", currentDeviceCode);
        String url = String.format(NetField.ENTERPRISE, "device/multiUsersForBle?");
        OkHttpUtils.post().params(paramsMap)
                .addHeader("loginToken", BaseActivity.token)
                .url(url)
                .id(100)
                .build().execute(new UnlockCallback());
        Log.v("发送:", url + "--" + paramsMap.toString());
    }

    /**
     * 向后台确认删除成功
     *
     * @param num
     */
    private void confirmDataStatus(String num) {
        // Server step 6 after a successful delete on the lock; num is the deleted entry's
        // randomNum.
        requestType = 6;
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("deviceCode", currentDeviceCode.toLowerCase());
        paramsMap.put("randomNum", num);
        String url = String.format(NetField.TESTSERVICES, "user/confirmDataStatus");
        OkHttpUtils.post().params(paramsMap)
                .addHeader("loginToken", BaseActivity.token)
                .url(url)
                .id(100)
                .build().execute(new UnlockCallback());
        Log.v("发送:", url + "--" + paramsMap.toString());
    }

    /**
     * 设置成功
     */
    private void confirmMultiPlayerSuccess() {
        // Sends the recorded randomNums and slots with the trailing colon stripped, e.g.
        // "101:102:" becomes "101:102". At least one template must have been written. This final
        // call gets ten-second timeouts.
        requestType = 10;
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("deviceCode", currentDeviceCode.toLowerCase());
        paramsMap.put("randomNums", randomNums.delete(randomNums.length() - 1, randomNums.length()).toString());
        paramsMap.put("toDeviceUserIds", toDeviceUserIds.delete(toDeviceUserIds.length() - 1, toDeviceUserIds.length()).toString());
        Log.v("参数:", randomNums.toString());
        Log.v("参数:", toDeviceUserIds.toString());
        String url = String.format(NetField.ENTERPRISE, "device/confirmSuccessOfMultiPlayerMode");
        OkHttpUtils.post()
                .params(paramsMap)
                .addHeader("loginToken", BaseActivity.token)
                .url(url)
                .id(100)
                .build().readTimeOut(10000L).writeTimeOut(10000L).connTimeOut(10000L).execute(new UnlockCallback());
        Log.v("发送:", url + "--" + paramsMap.toString());
    }

    /**
     * 发送删除指纹指令
     */
    private void deleteDownloadedFinger() {
        // Removes the slot last written after the server step for it failed; the lock's reply is
        // absorbed by the isSwitchingFinger branch.
        isSwitchingFinger = true;
        int[] tmp = {fingerId};
        CommandFrame commandFrame = new CommandFrame(0x06, 0x04, 0x01, tmp);
        Log.v("CMDUtils", commandFrame.encode());
        bluetoothManager.writeCommand(commandFrame.encode(), new StatusListener() {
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
     * 把数据加入
     *
     * @param memberList
     */
    private void showMembers(List<Member> memberList) {
        // Keeps an unfiltered copy for searching and for restoring the list when search closes.
        if (allMembers.size() > 0) {
            allMembers.clear();
        }
        allMembers.addAll(memberList);
        familyAdapter.setMembers(memberList, unselectedMembers, selectedMembers);
        if (maxSelect == 5) {
            // Selection marks in the adapter are only enabled in multi-unlock mode.
            familyAdapter.enableSelectionMode();
        }
        // Records the baseline ids that confirmExit checks the current selection against.
        for (Member member : selectedMembers) {
            initialSelectedIds.add(member.getUser_id());
        }
    }

    @OnClick({R.id.btn_user_family_select_ok, R.id.user_family_add, R.id.user_family_select_back, R.id.user_family_select_num2, R.id.user_family_select_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_user_family_select_ok:
                // In multi-unlock mode the index and accumulators are cleared first so a retry
                // does not carry entries from an earlier run; in plain mode the selection is
                // returned to the caller.
                if (maxSelect == 5) {
                    currentFingerIndex = 0;
                    randomNums.delete(0, randomNums.length());
                    toDeviceUserIds.delete(0, toDeviceUserIds.length());
                    startMultiUnlock();
                } else if (maxSelect == -1) {
                    Intent i = new Intent();
                    i.putExtra("selecteds", (Serializable) selectedMembers);
                    setResult(RESULT_OK, i);
                    finish();
                }
                break;
            case R.id.user_family_add:
                Intent intent2 = new Intent(this, AddFamilyAC.class);
                intent2.putExtra("familyCode", familyCode);
                // Request code 2 reloads the member list when the add screen returns successfully.
                startActivityForResult(intent2, 2);
                break;
            case R.id.user_family_select_back:
                confirmExit();
                break;
            case R.id.user_family_select_num2:
                Intent intent3 = new Intent(this, FamilyUserSelectDetailAC.class);
                intent3.putExtra("selecteds", (Serializable) selectedMembers);
                // Request code 1 returns a possibly reduced selection, plus the adapter positions
                // to clear.
                startActivityForResult(intent3, 1);
                break;
            case R.id.user_family_select_search:
                searchView.setIconified(false);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled screen leaves the selection as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                loadFamilyUsers();
            }
            if (requestCode == 1) {
                selectedMembers = (List<Member>) data.getSerializableExtra("selecteds");
                Bundle bundle = data.getExtras();
                // indexs is a comma-separated list of adapter positions, e.g. "0,3"; an empty or
                // missing value skips both the adapter update and the count refresh.
                String indexStr = bundle.getString("indexs");
                if (!TextUtils.isEmpty(indexStr)) {
                    String[] shieldedIndices = indexStr.split(",");
                    familyAdapter.deselectUsers(shieldedIndices);
                    updateSelectedCount();
                }
            }
        }
    }

    /**
     * 发送数据包
     */
    private void sendFingerPacket() {
        // Writes chunk packetIndex and arms the ten-second timeout that a permission reply or a
        // disconnect cancels.
        bluetoothManager.writeSecondBuffer(fingerPackets.get(packetIndex));
        mainHandler.postDelayed(timeoutTask, 10 * 1000);
    }

    /**
     * Toggles a member by user id. Adds are capped at three in multi-unlock mode and at five in
     * plain mode, while removals (type 0) are never blocked.
     */
    @Override
    public void onMemberClick(Member member, int position, int type) {
        //type==0时消除选中，=1时添加
        if (type == 1) {
            if (maxSelect != -1) {//多人开锁
                if (selectedMembers.size() == 3) {
                    ToastUtils.show(SelectFamilyUserAC.this, "已达开锁人数上限");
                    return;
                }
            } else {//选择成员
                if (selectedMembers.size() == 5) {
                    ToastUtils.show(SelectFamilyUserAC.this, "单次授权最多5人");
                    return;
                }
            }
        }
        // Matches by user id rather than object, because members built from a server reply are
        // separate objects from the adapter's.
        boolean isExists = false;
        for (int i = 0; i < selectedMembers.size(); i++) {
            if (selectedMembers.get(i).getUser_id().equals(member.getUser_id())) {
                selectedMembers.remove(i);
                isExists = true;
                break;
            }
        }
        if (!isExists) {
            selectedMembers.add(member);
        }
        // The adapter state is toggled after the list so both stay in step, and the count label
        // then shows the new size.
        familyAdapter.toggleSelection(position);
        updateSelectedCount();

    }

    /**
     * 更新已选择成员数量
     */
    private void updateSelectedCount() {
        // Example: opening with two members and deselecting both keeps confirm enabled so the
        // emptied selection can be confirmed; opening with none keeps it disabled at zero.
        if (selectedMembers.size() == 0) {
            if (noInitialSelection) {
                // 初始无选中项，0选中状态按钮禁用
                btnUserFamilySelectOk.setAlpha(0.2f);
                btnUserFamilySelectOk.setEnabled(false);
                userFamilySelectNum.setText("已选择：");

            } else {
                // 初始有选中项，但被全部取消，按钮保持可用
                btnUserFamilySelectOk.setAlpha(1.0f);
                btnUserFamilySelectOk.setEnabled(true);
                userFamilySelectNum.setText("已选择：");

            }
            userFamilySelectNum2.setVisibility(View.GONE);
        } else {
            // The detail link only becomes visible in multi-unlock mode.
            if (maxSelect == 5) {
                userFamilySelectNum2.setVisibility(View.VISIBLE);
            }
            btnUserFamilySelectOk.setAlpha(1.0f);
            btnUserFamilySelectOk.setEnabled(true);
            userFamilySelectNum.setText((String.format("已选择：%s个成员", selectedMembers.size())));
        }
    }

    /**
     * retCode 200 fills the list or shows the empty view, 500103 passes the offline time to
     * OfflineNotifier, and any other code shows the server message.
     */
    private class MemberListCallback extends StringCallback {


        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            Log.v("获取失败", call.toString() + "++++" + e.toString());
            Toast.makeText(SelectFamilyUserAC.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("获取成功", response.toString());
            // The reply is parsed twice: first for the status code, then as the full member list.
            BaseReponse baseReponse = JsonUtils.fromJson(response, BaseReponse.class);
            if (baseReponse.getRetCode() == 200) {
                MemberListBean memberListBean = JsonUtils.fromJson(response, MemberListBean.class);
                if (memberListBean.getData() != null && memberListBean.getData().size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    userFamilySelectNullFa.setVisibility(View.GONE);
                    showMembers(memberListBean.getData());
                } else {
                    recyclerView.setVisibility(View.GONE);
                    userFamilySelectNullFa.setVisibility(View.VISIBLE);
                }

            } else if (baseReponse.getRetCode() == 500103) {

                // A malformed 500103 body is only logged.
                try {
                    JSONObject js = new JSONObject(response);
                    JSONObject data = js.getJSONObject("data");
                    String offlineTime = data.getString("offlineTime");
                    OfflineNotifier.notifyOffline(SelectFamilyUserAC.this, offlineTime);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(SelectFamilyUserAC.this, baseReponse.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * 设置搜索框属性
     *
     * @param searchView
     * @param hintText
     * @param defaultText
     */
    public void setupSearchView(SearchView searchView, String hintText, String defaultText) {
        // Looks up the SearchView's internal views by resource id to restyle them; a non-empty
        // defaultText replaces the hint.
        SearchView.SearchAutoComplete searchAutoComplete = searchView.findViewById(com.example.dell.xiaoyu.R.id.search_src_text);
        if (TextUtils.isEmpty(defaultText)) {
            searchAutoComplete.setHint(hintText);
        } else {
            searchAutoComplete.setText(defaultText);
        }
        ImageView searchIcon = this.searchView.findViewById(com.example.dell.xiaoyu.R.id.search_button);
        searchIcon.setImageResource(com.example.dell.xiaoyu.R.mipmap.sskloago);
        searchView.findViewById(com.example.dell.xiaoyu.R.id.search_plate).setBackground(null);
        searchView.findViewById(com.example.dell.xiaoyu.R.id.submit_area).setBackground(null);

        // 通过资源 ID 获取 TextView
        int id = this.searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView textView = this.searchView.findViewById(id);
        searchAutoComplete.setTextSize(14);
    }

    /**
     * 设置搜索框监听
     */
    private void setupSearchListeners() {
        // Nothing is filtered while typing; onQueryTextChange returns true and the search runs
        // only on submit.
        searchView.setSubmitButtonEnabled(false);// 不添加搜索按钮
        // 设置SearchView的展开状态监听
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 展开搜索框时
                searchTag.setVisibility(View.GONE);
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                Log.v("onQueryTextSubmit", "onQueryTextSubmit");
                searchMembers(query);
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return true;
            }
        });
        // Closing restores the full list and returns false, so the SearchView still clears and
        // collapses as usual.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                searchTag.setVisibility(View.VISIBLE);
                noResultTv.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                userFamilySelectNullFa.setVisibility(View.GONE);
                familyAdapter.setMembers(allMembers, unselectedMembers, selectedMembers);
                return false;
            }
        });
    }

    /**
     * 搜索家庭成员
     *
     * @param query
     */
    private void searchMembers(String query) {
        // An empty query leaves the list unchanged. Matches are a case-insensitive name substring
        // or a plain phone substring, and members with an empty username are skipped even when
        // their phone matches.
        if (!TextUtils.isEmpty(query)) {
            searchResults.clear();
            int length = allMembers.size();
            for (int i = 0; i < length; i++) {
                if (!TextUtils.isEmpty(allMembers.get(i).getUsername())) {
                    if (allMembers.get(i).getUsername().toLowerCase().contains(query.toLowerCase()) || allMembers.get(i).getMobile_phone().contains(query)) {
                        searchResults.add(allMembers.get(i));
                    }
                }
            }
            if (searchResults.size() > 0) {
                noResultTv.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                userFamilySelectNullFa.setVisibility(View.GONE);
            } else {
                noResultTv.setVisibility(View.VISIBLE);
                noResultKey.setText(query);
                recyclerView.setVisibility(View.GONE);
                userFamilySelectNullFa.setVisibility(View.GONE);
            }
            // The adapter gets the results even when they are empty, so the hidden list holds no
            // stale rows.
            familyAdapter.setMembers(searchResults, unselectedMembers, selectedMembers);
        }
    }

    /**
     * 点击确认后判断是否进行多人开锁
     */
    private void startMultiUnlock() {
        // Accepts 2 to 5 members and rebuilds mustUsersIds from the current selection.
        int num = selectedMembers.size();
        if (num >= 2 && num <= 5) {
            mustUsersIds.delete(0, mustUsersIds.length());
            for (int i = 0; i < selectedMembers.size(); i++) {
                mustUsersIds.append(selectedMembers.get(i).getUser_id()).append("_");
            }
            loadingDialog.setMessage("多人开锁设置中，请稍候");
            loadingDialog.show();
            // time_task is broadcast with cancel "0" when a Bluetooth operation begins and with
            // "1" when it ends or fails.
            sendTimeTaskBroadcast("0");
            //查询设备记录
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendStartFingerCommand();
                }
            }, 200);
        } else {
            ToastUtils.show(SelectFamilyUserAC.this, "开锁人数为2-3人");
        }
    }

    /**
     * 发送准备下载命令包
     */
    private void sendPrepareCommand() {
        // Its reply, 06 FF, is handled in the data listener.
        sendCommand("06FF0001010000000000000000000000000000000000CA21");
    }

    /**
     * Write failures end the session through handleWriteFailure, except for commands starting 0100
     * or 01FF. The reset sent by returnToHome starts with 01FF, so its failure does not call
     * returnToHome again.
     */
    private void sendCommand(String cmd) {
        bluetoothManager.writeCommand(cmd, new StatusListener() {
            @Override
            public void onReady() {
                Log.e(TAG, "write data success");
            }

            @Override
            public void onStatus(int status) {
                if (cmd.startsWith("0100") || cmd.startsWith("01FF")) {

                } else {
                    handleWriteFailure(status);
                    Log.e(TAG, "write data fail" + status);
                }
            }
        });
    }

    /**
     * 发送多人开锁指令
     */
    private void sendMultiUnlockCommand() {
        // Builds six values: the group count, the ids, then 0xFF padding, e.g. userGroups {3, 7}
        // gives {2, 3, 7, FF, FF, FF}. At most five ids fit.
        int[] tmp = new int[6];
        tmp[0] = userGroups.length;
        for (int i = 0; i < userGroups.length; i++) {
            tmp[i + 1] = userGroups[i];
        }
        for (int i = 0; i < 5 - tmp[0]; i++) {
            tmp[tmp[0] + i + 1] = 0xFF;//清空;
        }
        CommandFrame commandFrame = new CommandFrame(0x09, 0x01, 0x06, tmp);
        Log.v("CMDUtils", commandFrame.encode());
        sendCommand(commandFrame.encode());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes through the same unsaved-change check as the on-screen back
        // button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Example: starting with A and B and ending with A and C keeps the size, but C is not in the
     * baseline, so the dialog is shown. A different size always asks.
     */
    private void confirmExit() {
        boolean hasChanged = false;
        if (selectedMembers.size() == initialSelectedCount) {
            for (int i = 0, length = selectedMembers.size(); i < length; i++) {
                if (!initialSelectedIds.contains(selectedMembers.get(i).getUser_id())) {
                    hasChanged = true;
                    break;
                }
            }
        }
        if (selectedMembers.size() == initialSelectedCount && !hasChanged) {
            finish();
        } else {
            ConfirmDialog cd = new ConfirmDialog(this, "当前修改未确定，是否确定退出？") {
                @Override
                public void onConfirm() {
                    finish();
                    dismiss();
                }

                @Override
                public void onCancel() {
                    super.cancel();
                }
            };
            cd.show();
        }

    }

    /*蓝牙开始🔜*/
    private BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) return;
            switch (action) {
                // A ble_connect broadcast during the switch ends the session; otherwise the
                // connecting dialog stays until ble_connect_ok arrives.
                case "ble_connect": {
                    if (isBeginSwitchMode) {
                        Log.v("isBeginSwitchMode", "isBeginSwitchMode");
                        if (mainHandler != null) {
                            mainHandler.removeCallbacksAndMessages(null);
                        }
                        ToastUtils.show(SelectFamilyUserAC.this, "蓝牙已断开");
                        returnToHome();
                    } else {
                        sendTimeTaskBroadcast("0");
                        loadingDialog.setMessage("蓝牙连接中");
                        loadingDialog.show();
                    }
                    break;
                }
                case "ble_connect_ok": {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    break;
                }
                // back_task and front_task track whether the app is hidden; the final success path
                // reads this flag.
                case "back_task": {
                    isBackground = true;
                    break;
                }
                case "front_task": {
                    isBackground = false;
                    break;
                }
            }
        }
    };

    /**
     * 开始下载指纹
     */
    private void startDownloadFingers() {
        finishOrNextDownload();
    }

    /**
     * 发送删除指纹指令，在需要下载的数据中把数据删除后再继续下载
     */
    private void sendDeleteFingerCommand() {
        // Deletes the slot of the current delete-list entry; each delete confirmed by the server
        // triggers the next one through requestType 6.
        int[] tmp = {manyPeopleLock.getData().getDelFp().get(currentFingerIndex).getDfpId()};
        CommandFrame commandFrame = new CommandFrame(0x06, 0x04, 0x01, tmp);
        Log.v("CMDUtils", commandFrame.encode());
        sendCommand(commandFrame.encode());
    }

    /**
     * 判断下载数据中是否还有下载项
     */
    private void finishOrNextDownload() {
        // fingerCount comes from the download list. With none, the setup finishes here without
        // sending the unlock group or the final confirmation.
        fingerCount = manyPeopleLock.getData().getDownFp().size();
        if (fingerCount > 0) {
            sendStartDownloadCommand();
        } else {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            sendTimeTaskBroadcast("1");
            LockInformationAC.openState = 2;
            Toast.makeText(this, "成功", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void sendStartDownloadCommand() {
        // Its reply, 06 10, carries the reserved slot or FF.
        String startDownload = "06100000000000000000000000000000000000000000AFB0";
        sendCommand(startDownload);
    }

    /**
     * 发送结束下载
     */
    private void sendEndDownloadCommand() {
        // Its reply, 06 13, carries the final status and the slot.
        String endDownload = "061300000000000000000000000000000000000000009C83";
        sendCommand(endDownload);
    }

    /**
     * 发送写指纹指令
     */
    private void sendFingerWriteCommand() {
        // The frame is built twice: as ints for ChecksumUtils and as two-digit hex strings for
        // sending. Both must list the same 22 bytes, and the checksum is appended as four hex
        // digits.
        String id = String.format("%02X", fingerId);
        String type = String.format("%02X", userType);
        String num = String.format("%02X", lockNum);
        String group = String.format("%02X", userDeviceGroup);
        int[] data = {0x08, 0x01, 0x00, 0x0E, 0x00, fingerId, userType, 0, 0, 0, 0, 0, 0, 0, 0, 0, userDeviceGroup, 0, 0, 0, 0, 0};
        if ("".equals(beginTime)) {
            data[7] = 0;
            data[8] = 0;
            data[9] = 0;
            data[10] = 0;
        } else {
            try {
                // Times are written as seconds since the epoch in four big-endian bytes.
                // Long.toHexString does not pad, so this relies on an eight-digit value, e.g.
                // 0x5F5E1000 gives 5F 5E 10 00.
                long startTime = timeFormat.parse(beginTime).getTime() / 1000;
                String hex = Long.toHexString(startTime);
                data[7] = Integer.parseInt(hex.substring(0, 2), 16);
                data[8] = Integer.parseInt(hex.substring(2, 4), 16);
                data[9] = Integer.parseInt(hex.substring(4, 6), 16);
                data[10] = Integer.parseInt(hex.substring(6, 8), 16);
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
                long endTimes = timeFormat.parse(endTime).getTime() / 1000;
                String hex = Long.toHexString(endTimes);
                data[11] = Integer.parseInt(hex.substring(0, 2), 16);
                data[12] = Integer.parseInt(hex.substring(2, 4), 16);
                data[13] = Integer.parseInt(hex.substring(4, 6), 16);
                data[14] = Integer.parseInt(hex.substring(6, 8), 16);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // week is read as hex, so "07" is 7 and "7F" is 127.
        data[15] = Integer.parseInt(week, 16);
        data[16] = userDeviceGroup;
        data[17] = 0;
        data[18] = 0;
        data[19] = 0;
        data[20] = 0;
        data[21] = 0;
        // The checksum is left-padded to four lowercase hex digits, e.g. 935 gives "3a7", which
        // becomes "03a7".
        String hex = Integer.toHexString(ChecksumUtils.calculate(data));
        while (hex.length() < 4) {
            hex = "0" + hex;
        }
        String[] da = new String[22];
        da[0] = "08";
        da[1] = "01";
        da[2] = "00";
        da[3] = "0E";
        da[4] = "00";
        da[5] = id;
        da[6] = type;
        // String copy of the same values; it must stay in step with the int array, or the checksum
        // will not match the bytes sent.
        if (beginTime.equals("")) {
            da[7] = "00";
            da[8] = "00";
            da[9] = "00";
            da[10] = "00";
        } else {
            try {
                long startTime = timeFormat.parse(beginTime).getTime() / 1000;
                String hex2 = Long.toHexString(startTime);
                da[7] = hex2.substring(0, 2);
                da[8] = hex2.substring(2, 4);
                da[9] = hex2.substring(4, 6);
                da[10] = hex2.substring(6, 8);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (endTime.equals("")) {
            da[11] = "00";
            da[12] = "00";
            da[13] = "00";
            da[14] = "00";
        } else {
            try {
                long endTimes = timeFormat.parse(endTime).getTime() / 1000;
                String hex3 = Long.toHexString(endTimes);
                da[11] = hex3.substring(0, 2);
                da[12] = hex3.substring(2, 4);
                da[13] = hex3.substring(4, 6);
                da[14] = hex3.substring(6, 8);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        da[15] = week;
        da[16] = group;
        da[17] = "00";
        da[18] = "00";
        da[19] = "00";
        da[20] = "00";
        da[21] = "00";

        StringBuffer command = new StringBuffer();
        for (int i = 0; i < da.length; i++) {
            command.append(da[i]);
        }
        String full = command.toString();
        Log.v("p_cmd", full + hex);
        // Goes over the secure channel, while the lock's 08 01 reply arrives on the main data
        // listener.
        bluetoothManager.writeSecondBuffer(full + hex);
    }

    /**
     * After the last template the index resets and the unlock group is sent 90 ms later; otherwise
     * the next slot is requested. Example: with three templates, the third success makes the index
     * 3 and ends the loop.
     */
    private void advanceFingerIndex() {
        currentFingerIndex++;
        if (currentFingerIndex == fingerCount) {
            currentFingerIndex = 0;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendMultiUnlockCommand();
                }
            }, 90);
        } else {
            sendCommand("06100000000000000000000000000000000000000000AFB0");
        }
    }

    /**
     * 发送定时任务广播
     *
     * @param code
     */
    private void sendTimeTaskBroadcast(String code) {
        // Sent as a broadcast only; this screen's receiver does not listen for time_task.
        Intent intent = new Intent("time_task");
        intent.putExtra("cancel", code);
        sendBroadcast(intent);
    }

    private void handleWriteFailure(int status) {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Only status 3 shows a toast, but every write failure returns home.
        if (status == 3) {
            ToastUtils.show(SelectFamilyUserAC.this, "写入失败");
        }
        returnToHome();
    }

    /**
     * Posted by sendFingerPacket; it acts on the UI thread only if an operation's dialog is still
     * showing when it fires.
     */
    private final class TimeoutRunnable implements Runnable {
        @Override
        public void run() {
            if (loadingDialog.isShowing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.v("发送数据失败", "设备无响应");
                        ToastUtils.show(SelectFamilyUserAC.this, "设备无响应");
                        loadingDialog.dismiss();
                        returnToHome();
                    }
                });
            }
        }
    }

    /**
     * Shared reply handler for every device request; the branch is chosen by requestType at the
     * moment the reply arrives.
     */
    private class UnlockCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int id) {
            loadingDialog.dismiss();
            Log.v("多人开锁信息失败返回值", call.toString() + "++++" + e.toString());
            Toast.makeText(SelectFamilyUserAC.this, "网络异常", Toast.LENGTH_SHORT).show();
            // A failed final confirmation ends the session; earlier failures only release the
            // time_task hold and leave the lock connected.
            if (requestType == 10) {
                returnToHome();
            } else {
                sendTimeTaskBroadcast("1");
            }
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("多人开锁信息成功返回值", response.toString());
            try {
                JSONObject js = new JSONObject(response);
                int code = js.getInt("retCode");
                String message = js.getString("message");
                JSONObject data = js.optJSONObject("data");
                if (code == 200) {
                    if (requestType == 2) {
                        isBeginSwitchMode = true;
                        AppState.multiLockMode = true;
                        // userGroups sits at data.userGroups.userGroups. Each element is unboxed
                        // from Integer, and any other type throws into the catch below.
                        JSONArray array1 = data.getJSONObject("userGroups").getJSONArray("userGroups");
                        userGroups = new int[array1.length()];
                        for (int n = 0; n < array1.length(); n++) {
                            userGroups[n] = (int) array1.get(n);
                        }
                        manyPeopleLock = JsonUtils.fromJson(response, ManyPeopleLockBean.class);
                        sendTimeTaskBroadcast("0");
                        //发送准备数据包
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                sendPrepareCommand();
                            }
                        }, 800);
                    } else if (requestType == 3) {
                        // Only entries with unlock_required 1 become selected members and ids; the
                        // baseline is then reset from them before the member list loads.
                        if (data.has("code")) {//已设置过多人开锁
                            JSONArray array = data.getJSONArray("code");
                            for (int v = 0; v < array.length(); v++) {
                                JSONObject one = (JSONObject) array.get(v);
                                if (one.getInt("unlock_required") == 1) {
                                    mustUsersIds.append(one.getString("user_id")).append("_");
                                    if (selectedMembers == null) {
                                        selectedMembers = new ArrayList<>();
                                    }
                                    Member member = new Member();
                                    member.setUsername(one.getString("user_name"));
                                    member.setMobile_phone(one.getString("mobile_phone"));
                                    member.setUser_head_img(one.getString("user_head_img"));
                                    member.setUser_id(one.getString("user_id"));
                                    member.setTrue_name(one.getString("true_name"));
                                    selectedMembers.add(member);
                                }
                            }
                        }
                        initialSelectedCount = selectedMembers.size();
                        if (initialSelectedCount == 0) {
                            noInitialSelection = true;
                        }
                        updateSelectedCount();
                        loadFamilyUsers();
                    } else if (requestType == 4) {
                        advanceFingerIndex();
                    } else if (requestType == 5) {
                        advanceFingerIndex();
                    } else if (requestType == 6) {//后台已确认删除
                        // A confirmed delete advances the index against fingerCount; when the
                        // deletes are done both counters reset and the downloads start.
                        currentFingerIndex += 1;
                        if (currentFingerIndex < fingerCount) {
                            sendDeleteFingerCommand();
                        } else {
                            currentFingerIndex = 0;
                            fingerCount = 0;
                            finishOrNextDownload();
                        }
                    } else if (requestType == 7) {
                        // A non-empty fingerprint list from a mode switch starts a download; an
                        // empty one finishes with openState 1.
                        ufcList = JsonUtils.fromJson(response, UfcListBean.class);
                        onUfcListLoaded();
                    } else if (requestType == 8) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        sendTimeTaskBroadcast("1");
                        LockInformationAC.openState = 2;
                        Toast.makeText(SelectFamilyUserAC.this, "成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else if (requestType == 9) {
                        advanceFingerIndex();
                    } else if (requestType == 10) {
                        // Final success clears both switch flags, records openState 2 and
                        // finishes. In the background the receiver is unregistered here because
                        // onStop left it registered.
                        AppState.multiLockMode = false;
                        isBeginSwitchMode = false;
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        sendTimeTaskBroadcast("1");
                        LockInformationAC.openState = 2;
                        Toast.makeText(SelectFamilyUserAC.this, "成功", Toast.LENGTH_SHORT).show();
                        finish();
                        if (isBackground) {
                            unregisterReceiver(bluetoothReceiver);
                            receiverCount--;
                        }
                    }
                } else if (code == 500103) {
                    // The offline time from data.offlineTime goes to OfflineNotifier.
                    JSONObject data2 = js.getJSONObject("data");
                    String offlineTime = data2.getString("offlineTime");
                    OfflineNotifier.notifyOffline(SelectFamilyUserAC.this, offlineTime);
                } else {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // A failing step 5 also removes the slot it wrote from the lock.
                    if (requestType == 5) {
                        deleteDownloadedFinger();
                    }
                    sendTimeTaskBroadcast("1");
                    Toast.makeText(SelectFamilyUserAC.this, message, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // A missing field or a bad cast lands here and is handled like a server error.
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Toast.makeText(SelectFamilyUserAC.this, "数据异常", Toast.LENGTH_SHORT).show();
                if (requestType == 5) {
                    deleteDownloadedFinger();
                }
                sendTimeTaskBroadcast("1");
                e.printStackTrace();
            }
        }
    }


    private void onUfcListLoaded() {
        if (ufcList.getData().getList().size() > 0) {
            sendStartDownloadCommand();
        } else {
            loadingDialog.dismiss();
            isFingerSyncing = false;
            sendTimeTaskBroadcast("1");
            LockInformationAC.openState = 1;
            Toast.makeText(this, "成功", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void requestModeSwitch() {
        // Requests the fingerprint list after a mode switch (requestType 7); onUfcListLoaded
        // handles it.
        requestType = 7;
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("deviceCode", currentDeviceCode.toLowerCase());
        String url = String.format(NetField.ENTERPRISE, "device/openModeSwitchForBle?");
        OkHttpUtils.post().params(paramsMap)
                .addHeader("loginToken", BaseActivity.token)
                .url(url)
                .id(100)
                .build().execute(new UnlockCallback());
        Log.v("发送:", url + "--" + paramsMap.toString());
    }

    private void sendResetCommand() {
        // Starts with 01FF, which sendCommand exempts from failure handling.
        String reset = "01FF000000000000000000000000000000000000000090C7";
        sendCommand(reset);
    }

    /**
     * Resets and disconnects only while still connected, detaches and releases the manager when
     * present, then clears back to the home screen. Because the listeners are removed, replies
     * that arrive afterwards no longer reach this screen.
     */
    private void returnToHome() {
        AppState.multiLockMode = false;
        if (bluetoothManager != null) {
            if (bluetoothManager.getConnectionState() != BluetoothProfile.STATE_DISCONNECTED) {
                sendResetCommand();
                bluetoothManager.disconnect();
            }
        }
        releaseBluetooth();
        Intent intent = new Intent(this, HomeFragmentAC.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Every listener is cleared and the key emptied before the manager is released.
     */
    private void releaseBluetooth() {
        if (bluetoothManager != null) {
            bluetoothManager.setConnectionListener(null);
            bluetoothManager.setDataListener(null);
            bluetoothManager.setSecureDataListener(null);
            bluetoothManager.setTimeoutListener(null);
            bluetoothManager.setDisconnectListener(null);
            bluetoothManager.setDoneListener(null);
            bluetoothManager.setAesKey("");
            Log.v(TAG, "清除单例");
            bluetoothManager.release();
        }
    }

    /*蓝牙结束🔜*/

    private void sendStartFingerCommand() {
        // Its reply, 07 01, carries the record count; a write failure only closes the dialog and
        // does not return home.
        String scan = "070100000000000000000000000000000000000000007D3C";
        bluetoothManager.writeCommand(scan, new StatusListener() {
            @Override
            public void onReady() {
                Log.e(TAG, "write data success");
            }

            @Override
            public void onStatus(int status) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Log.e(TAG, "write data fail" + status);
            }
        });
    }

    /*指纹上传开始🔜*/

    private void uploadDeviceRecord() {
        // recordStage 1 lets RecordReportCallback act on the reply. All record hex goes in one
        // data field, with the device code as deviceId.
        recordStage = 1;
        String url = String.format(NetField.TESTSERVICES, "user/deviceRecordReport");
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("deviceId", currentDeviceCode);
        paramsMap.put("data", recordBuffer.toString());
        Log.v("发送:", url + "--" + paramsMap.toString());
        OkHttpUtils.post().params(paramsMap)
                .addHeader("loginToken", BaseActivity.token)
                .url(url).id(100).build().execute(new RecordReportCallback());
    }

    private void sendClearFingerCommand() {
        // Its reply, 07 FF, leads to submitMustUsers.
        String clearCommand = "07FF000000000000000000000000000000000000000076ED";
        bluetoothManager.writeCommand(clearCommand, new StatusListener() {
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
     * Set to 1 before the upload; RecordReportCallback ignores replies while it is 0.
     */
    private int recordStage = 0;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        // Unregisters only while the count says the receiver is still registered, avoiding a
        // second unregister after onStop or the success path.
        if (receiverCount != 0) {
            unregisterReceiver(bluetoothReceiver);
        }
        // Drops pending delayed steps so none runs after the screen is gone.
        handler.removeCallbacksAndMessages(null); // 避免内存泄漏
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes the disconnect and state listeners while the screen is hidden; onResume installs
        // the disconnect listener again.
        bluetoothManager.setDisconnectListener(null);
        bluetoothManager.setStateListener(null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen while the app stays in front unregisters the receiver. When the whole
        // app goes to the background the receiver stays registered, and isBackground tells the
        // success path to unregister it.
        if (!AppStateManager.getInstance().isInBackground()) {
            unregisterReceiver(bluetoothReceiver);
            receiverCount--;
            Log.v("取消注册", "取消注册");
        } else {
            Log.v("进入后台", "进入后台");
            isBackground = true;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registers for the four actions on every start; receiverCount is only raised from 0, so
        // it stays 0 or 1.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ble_connect");
        intentFilter.addAction("front_task");
        intentFilter.addAction("back_task");
        intentFilter.addAction("ble_connect_ok");
        registerReceiver(bluetoothReceiver, intentFilter);
        if (receiverCount == 0) {
            receiverCount += 1;
        }
        Log.v("注册", "注册");
    }

    /**
     * A 200 reply empties the buffer and clears the lock's records, and the clear reply then
     * submits the ids; other codes stop the chain.
     */
    private class RecordReportCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            Log.v("获取失败", call.toString() + "++++" + e.toString());
            Toast.makeText(SelectFamilyUserAC.this, "网络异常", Toast.LENGTH_SHORT).show();
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("获取成功", response.toString());
            if (recordStage == 1) {
                try {
                    JSONObject obj = new JSONObject(response);
                    int retCode = obj.getInt("retCode");
                    JSONObject data = obj.optJSONObject("data");
                    // A 500103 reply passes data.offlineTime to OfflineNotifier, and a missing
                    // data object throws into the catch.
                    if (retCode == 200) {
                        recordBuffer.delete(0, recordBuffer.length());
                        sendClearFingerCommand();
                    } else if (retCode == 500103) {
                        String offlineTime = data.getString("offlineTime");
                        OfflineNotifier.notifyOffline(SelectFamilyUserAC.this, offlineTime);
                    } else {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        Toast.makeText(SelectFamilyUserAC.this, obj.getString("message"), Toast.LENGTH_SHORT).show();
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

}

/*
 * Hands a lock over to another phone number, then replays the server's fingerprint changes to the
 * lock over Bluetooth. The user enters a number (typed or picked from contacts) and an SMS code.
 * The server verifies them and returns three lists, which are worked through as a chain of
 * callbacks rather than a loop. Each lock reply, arriving in the data listener, triggers either
 * the next BLE command or a server confirmation. Each server reply, routed by requestType in
 * TurnLockResponseCallback, triggers the next BLE command. Fingerprints are removed first, then
 * added, then have their permissions updated, with currentIndex and entryCount tracking the
 * position in the list being walked.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.bean.TurnLockListBean;
import com.example.dell.xiaoyu.bean.UnSubscribeInfoBean;
import com.example.dell.xiaoyu.tools.AesUtils;
import com.example.dell.xiaoyu.tools.CountDownHelper;
import com.example.dell.xiaoyu.tools.JsonUtils;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.PrefsHelper;
import com.example.dell.xiaoyu.tools.Titlebar;
import com.example.dell.xiaoyu.tools.ToastUtils;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.BleManager;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.CommandFrame;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.callback.DataListener;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.callback.StatusListener;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.callback.TimeoutListener;
import com.example.dell.xiaoyu.ui.Activity.tab.HomeFragmentAC;
import com.example.dell.xiaoyu.ui.other.ChecksumUtils;
import com.example.dell.xiaoyu.ui.other.HexUtils;
import com.example.dell.xiaoyu.ui.view.LoadingDialog;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONObject;

public class TurnLockAC extends BaseActivity {
    private String TAG = TurnLockAC.class.getSimpleName();
    @BindView(R.id.btn_admin_code)
    TextView btn_admin_code;
    @BindView(R.id.ed_add_phone)
    EditText ed_add_phone;
    @BindView(R.id.ed_mobile_code)
    EditText ed_mobile_code;
    @BindView(R.id.img_contact)
    ImageView img_contact;
    @BindView(R.id.btn_add)
    Button btn_add;
    /**
     * Tells TurnLockResponseCallback which request a reply belongs to: 1 admin code, 2 transfer
     * verify, 4 confirm added finger, 5 confirm permission, 6 confirm removal. Each sender sets it
     * before posting. It also steers the 0x08 0x01 lock reply, where 4 means an added finger is
     * still being configured.
     */
    private int requestType;
    private LoadingDialog loadingDialog;
    private Titlebar titlebar;
    private BleManager bleManager;
    /**
     * Parses the server's begin and end times, such as "2020/09/13 20:26:40", in the device's
     * default time zone. The parsed milliseconds are divided by 1000 to get the epoch seconds
     * packed into permission frames.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    private PrefsHelper spHelper;
    private String secret;
    private int toDeviceUserId;
    /**
     * userType, beginTime, endTime, lockNum, week and the later randomNum are filled from the
     * requestType 4 reply and then read by sendPermissionCmd.
     */
    private int userType;
    private String beginTime;
    private String endTime;
    private int lockNum;
    private String week;
    private int randomNum;
    /**
     * Copied from the list entry being added when its template download starts, so the later
     * confirm request can report them.
     */
    private long fingerId;
    private long fingerprintCloudId;
    private int userDeviceGroup;
    /**
     * The decrypted template of the current fingerprint, cut into 278-character pieces that the
     * timer writes one by one.
     */
    private List<String> fingerprint_cmdList;
    /**
     * Index into whichever list the current phase walks: removals, additions or permission
     * updates. It is reset to 0 before each new phase starts.
     */
    private int currentIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.turn_lock_ac;
    }

    /**
     * Delays the start of the removal phase after verification. onDestroy clears its pending
     * callbacks.
     */
    private Handler handler = new Handler();
    /**
     * Timer and task exist only while template chunks are being streamed. cancelTimer nulls both
     * so startSendingChunks can create a new pair for the next fingerprint.
     */
    private Timer timer;
    private TimerTask timerTask;

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void initViews() {

        spHelper = new PrefsHelper(this, "gestures");
        // Reads a per-user value from the "gestures" preferences under the key userId + "secret".
        secret = spHelper.getString(userId + "secret", "");
        titlebar = (Titlebar) findViewById(R.id.titlebar);
        titlebar.setActivity(this);
        titlebar.setTvTitle("移交锁");
        titlebar.setDefaultBackground();
        // Besides showing progress, its showing state is what the timeout listener checks before
        // reporting a failure.
        loadingDialog = new LoadingDialog.LoadingDialogBuilder(this).setCancelable(true)
                .setCancelOutside(true).setMessage("加载中...").create();
        // Both fields start empty, so the submit button starts disabled and the code button
        // unclickable until the watchers see input.
        updateSubmitButton();
        btn_admin_code.setClickable(false);
        bindTextWatchers();

        // Shared manager instance. Setting the listeners here routes all lock replies to this
        // activity.
        bleManager = BleManager.getInstance(this);

        bleManager.setDataListener(new DataListener() {
            @Override
            public void onDataReceived(byte[] src) {
                // Bytes 2 and 3 of a frame hold the payload length, high byte first. For example,
                // 0x00 0x10 becomes "0010", which is 16.
                byte[] lengthByte = new byte[2];
                lengthByte[0] = src[2];
                lengthByte[1] = src[3];
                int length = Integer.parseInt(HexUtils.bytesToHex(lengthByte), 16);
                Log.v("length", length + "");
                // Copies the payload, which starts at byte 4, so the branches below can read
                // status bytes from temp[0] onward.
                byte[] temp = new byte[length];
                for (int i = 0; i < length; i++) {
                    temp[i] = src[4 + i];
                }
                // Parsing runs on the BLE callback thread; the branches below run on the UI thread
                // because they touch dialogs, toasts and activity navigation.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Reply to a removal frame: status 0x01 means the lock deleted the entry,
                        // and the server is then told through sendRandomNum.
                        if (src[0] == (byte) 0x06 && src[1] == (byte) 0x04) {
                            if (temp[0] == 0x01) {

                                // The local string shadows the randomNum field; it comes from the
                                // removal entry at currentIndex.
                                String randomNum = "" + turnLockBean.getData().getRemoveFingerData().get(currentIndex).getRandomNum();
                                sendRandomNum(randomNum);
                            } else {
                                broadcastCancel("1");
                            }
                        }
//                        下载mb
                        if (src[0] == (byte) 0x06 && src[1] == (byte) 0x10) {
                            String yesorno = HexUtils.bytesToHex(temp);

                            // "FF" means the lock has no free slot; any other payload is taken as
                            // the slot id assigned to the incoming template.
                            if (yesorno.toUpperCase().equals("FF")) {
                                broadcastCancel("1");
                                ToastUtils.show(TurnLockAC.this, "准备失败，没有空间存储");
                            } else {
                                loadingDialog.show();
//                                开始下载指纹
                                toDeviceUserId = Integer.parseInt(HexUtils.bytesToHex(temp), 16);
                                String original = turnLockBean.getData().getList().get(currentIndex).getFinger();
                                // Stored templates are AES-decrypted in ECB mode before they are
                                // split into chunks for the lock.
                                original = AesUtils.decrypt(original, "YOUR_AES_KEY", "ECB");
                                Log.v("original", "***");
                                fingerprint_cmdList = HexUtils.splitByLength(original, 278);

                                fingerId = turnLockBean.getData().getList().get(currentIndex).getFingerId();
                                fingerprintCloudId = turnLockBean.getData().getList().get(currentIndex).getFingerprintCloudId();
                                // A one-element array so the anonymous TimerTask can advance a
                                // counter shared across its runs.
                                final int[] flag = {0};
                                startSendingChunks(flag);
                            }
                        }
//                        下载指纹
                        if (src[0] == (byte) 0x06 && src[1] == (byte) 0x12) {

                            // 0x01 means the lock has received every chunk, so streaming stops
                            // before the end-of-download frame is sent.
                            if (temp[0] == 0x01) {
                                cancelTimer();
                                Log.v(TAG, "设备接收完成:");
                                try {
                                    // Pauses the UI thread for 100 ms between stopping the stream
                                    // and sending the end frame.
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                sendFingerEndCmd();
                            } else {
                                broadcastCancel("1");
                                loadingDialog.cancel();
                                cancelTimer();
                                ToastUtils.show(TurnLockAC.this, "存储下载的模板数据异常");
                            }
                        }
                        if (src[0] == (byte) 0x06 && src[1] == (byte) 0x13) {
                            // 0xFE repeats the end-of-download frame, 0xFF aborts the flow, and
                            // any other status is a success that carries the new slot id in byte
                            // 1.
                            if (temp[0] == (byte) 0xFE) {
                                sendFingerEndCmd();
                            } else if (temp[0] == (byte) 0xFF) {
                                loadingDialog.cancel();
                                broadcastCancel("1");
                                ToastUtils.show(TurnLockAC.this, "指纹数据下载到指纹模组失败");
                            } else {
                                byte relt = temp[0];
                                toDeviceUserId = temp[1];
                                Log.v(TAG, "下载成功:" + relt + "," + toDeviceUserId);
                                sendConfirmFinger();
                            }
                        }
//                        发送权限后
                        if (src[0] == (byte) 0x08 && src[1] == (byte) 0x01) {

                            // temp[1] is the permission result: 1 is success and 0 is failure. In
                            // the addition phase, byte 0 returns the slot the permission was
                            // written to.
                            if (temp[1] == 1) {
                                // requestType is still 4 only right after sendConfirmFinger, so
                                // this branch covers the permission-update phase, where each
                                // success moves on to the next entry.
                                if (requestType != 4) {
                                    currentIndex++;
                                    // After the last update, the activity finishes and
                                    // HomeFragmentAC is brought forward.
                                    if (currentIndex == entryCount) {
                                        broadcastCancel("1");
                                        loadingDialog.cancel();
                                        Intent intent = new Intent(TurnLockAC.this, HomeFragmentAC.class);
                                        // CLEAR_TOP removes any activities above an existing
                                        // HomeFragmentAC, so back does not return to this screen.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        finish();
                                        startActivity(intent);
                                        Toast.makeText(TurnLockAC.this, "成功", Toast.LENGTH_SHORT).show();
                                    } else {
                                        sendPermissionUpdateCmd();
                                    }

                                } else {
                                    // In the addition phase, a successful permission write is
                                    // confirmed to the server, whose reply moves on to the next
                                    // fingerprint.
                                    toDeviceUserId = temp[0];
                                    sendConfirmPermission();
                                }
                            }
                            if (temp[1] == 0) {

                                broadcastCancel("1");
                                ToastUtils.show(TurnLockAC.this, "权限设置失败");
                                loadingDialog.cancel();

                            }
                        }

//                        临时密码
                        if (src[0] == (byte) 0x01 && src[1] == (byte) 0x04) {
                            // Only a 16-byte payload is accepted as the session key, and its hex
                            // text is sent back to the lock.
                            if (length == 16) {
                                String tempkey = HexUtils.bytesToHex(temp);
                                Log.v(TAG, "临时密钥：***");
                                bleManager.sendCommand(tempkey);
                            } else {
                                ToastUtils.show(TurnLockAC.this, "验证失败");
                            }
                        }
                        if (src[0] == (byte) 0x01 && src[1] == (byte) 0x05) {
                            // Any status other than 0x01 resets the manager's AES key and reports
                            // that verification failed.
                            if (temp[0] != 0x01) {
                                bleManager.setAesKey("");
                                ToastUtils.show(TurnLockAC.this, "验证失败");

                            }
                        }

                    }
                });


            }

        });
        // Receives the replies to template chunk writes. A frame starting with 0xFE 0xFE moves on
        // to the sync frame; anything else aborts the download.
        bleManager.setSecureDataListener(new DataListener() {
            @Override
            public void onDataReceived(byte[] src) {
                Log.v("读取1002数据", "");
                if (src == null) return; // a finished write of a chunk, not data from the lock
                if (src[0] == (byte) 0xFE && (src[1] == (byte) 0xFE)) {

                    sendFingerSyncCmd();
                } else {
                    loadingDialog.cancel();
                    broadcastCancel("1");
                }
            }
        });
        // May fire off the UI thread. It only reports the failure while the loading dialog shows
        // an operation is in progress.
        bleManager.setTimeoutListener(new TimeoutListener() {
            @Override
            public void onTimeout() {
                if (loadingDialog.isShowing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(TurnLockAC.this, "发送数据失败");
                            loadingDialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    /**
     * Cancels both the Timer and its task and nulls them, which is the condition
     * startSendingChunks checks before it starts a new stream.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

    }

    /**
     * Writes one template chunk every 150 ms, starting at once, through the manager's second
     * buffer.
     */
    private void startSendingChunks(final int[] flag) {
        // A running stream is never replaced; a second call before cancelTimer does nothing.
        if (timer == null && timerTask == null) {
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // At most 16 chunks are written (indexes 0 to 15, 4448 characters in all).
                    // After that the task keeps firing but does nothing until cancelTimer runs.
                    if (flag[0] >= 16) {
                        return;
                    }
                    bleManager.writeSecondBuffer(fingerprint_cmdList.get(flag[0]));
                    flag[0]++;
                }
            };
            timer.schedule(timerTask, 0, 150);
        }
    }

    @OnClick({R.id.btn_admin_code, R.id.img_contact, R.id.btn_add})
    public void lick(View view) {
        // Clicks are wired by ButterKnife for the three bound views.
        switch (view.getId()) {
            case R.id.btn_admin_code:
                CountDownHelper countDownHelper = new CountDownHelper(btn_admin_code);
                // The code button counts down 60,000 ms while the request is sent.
                countDownHelper.setDuration(60 * 1000).setColors(R.color.green_9E, R.color.tab_tv_normal).start();
                requestAdminCode();
                break;
            case R.id.img_contact:
                requestContactPick();

                break;
            case R.id.btn_add:
                // Both fields must be non-empty before verification is requested; the button state
                // alone is not relied on.
                if (ed_add_phone.getText().toString().equals("")) {
                    Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                } else if (ed_mobile_code.getText().toString().equals("")) {
                    Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    requestTransferVerify(ed_add_phone.getText().toString(), ed_mobile_code.getText().toString());
                }

                break;
        }
    }

    /**
     * Asks the server to approve transferring the current device to the given number. On success,
     * the reply body is parsed into the three lists that drive the rest of the flow.
     */
    public void requestTransferVerify(String mobilePhone, String verificationCode) {
        loadingDialog.show();
        requestType = 2;
        Map map = new HashMap();
        map.put("userId", userId);
        // The device code is sent in lower case, the same as in every other request here.
        map.put("deviceCode", currentDeviceCode.toLowerCase());
        map.put("mobilePhone", mobilePhone);
        map.put("number", "1");
        map.put("verificationCode", verificationCode);
        String url = String.format(NetField.TESTSERVICES, "user/transferOfEquipmentVerifyForBle?");

        OkHttpUtils.post().params(map)
                .addHeader("loginToken", token).url(url)
                .id(100).build().execute(new TurnLockResponseCallback());

        Log.v("发送:", url + "--" + map.toString());
    }

    /**
     * Requests an SMS code for the number typed in the phone field, using message type "8". A
     * success reply triggers nothing further.
     */
    private void requestAdminCode() {
        requestType = 1;
        String url = String.format(NetField.ENTERPRISE, "helpInterface/getMessage?");
        Map map = new HashMap();
        map.put("mobilePhone", ed_add_phone.getText().toString());
        map.put("type", "8");
        OkHttpUtils.post().url(url).params(map)
                .addHeader("loginToken", token)
                .id(100).build().execute(new TurnLockResponseCallback());
        Log.v("发送:", url + "--" + map.toString());
    }


    /**
     * Sent after the lock stores a template. The reply carries the permission settings that
     * sendPermissionCmd writes to the new slot.
     */
    private void sendConfirmFinger() {
        requestType = 4;
        Map map = new HashMap();
        map.put("userId", turnLockBean.getData().getList().get(currentIndex).getUserId());
        map.put("deviceId", currentDeviceCode.toLowerCase());
        map.put("fingerprintId", fingerId + "");
        map.put("toDeviceUserId", toDeviceUserId + "");
        map.put("cloudId", fingerprintCloudId + "");
        // The user id and random number come from the addition entry at currentIndex;
        // toDeviceUserId is the slot reported by the lock.
        map.put("randomNum", turnLockBean.getData().getList().get(currentIndex).getRandomNum() + "");
        String url = String.format(NetField.TESTSERVICES, "user/confirmDownFingerForBle");
        OkHttpUtils.post().params(map).addHeader("loginToken", token)
                .url(url).id(100).build()
                .execute(new TurnLockResponseCallback());

        Log.v("发送:", url + "--" + map.toString());
    }

    /**
     * Confirms to the server that the permission frame for the new slot succeeded. The requestType
     * 5 reply continues with nextFingerRemoval.
     */
    private void sendConfirmPermission() {
        requestType = 5;
        Map map = new HashMap();
        map.put("userId", turnLockBean.getData().getList().get(currentIndex).getUserId());
        map.put("deviceId", currentDeviceCode.toLowerCase());
        map.put("toDeviceUserId", toDeviceUserId + "");
        // Uses the randomNum field filled from the requestType 4 reply, not the list entry.
        map.put("randomNum", randomNum + "");


        String url = String.format(NetField.TESTSERVICES, "user/confirmDownFingerAndPermissionForBle");
        OkHttpUtils.post().params(map).addHeader("loginToken", token)
                .url(url).id(100).build()
                .execute(new TurnLockResponseCallback());

        Log.v("发送:", url + "--" + map.toString());
    }

    /**
     * Reports a completed removal to the server. The requestType 6 reply advances through the
     * removal list.
     */
    private void sendRandomNum(String randomNum) {
        requestType = 6;
        Map map = new HashMap();
        map.put("deviceCode", currentDeviceCode.toLowerCase());
        map.put("randomNum", randomNum);
        String url = String.format(NetField.TESTSERVICES, "user/confirmDataStatus");
        OkHttpUtils.post().params(map).addHeader("loginToken", token)
                .url(url).id(100).build()
                .execute(new TurnLockResponseCallback());

        Log.v("发送:", url + "--" + map.toString());
    }


    /**
     * 分发需要删除的指纹
     */
    private int entryCount;

    private void dispatchRemoveFinger() {
        // Starts the first phase. With no removals, it goes straight to additions, with
        // currentIndex still at its starting value.
        entryCount = turnLockBean.getData().getRemoveFingerData().size();
        if (entryCount > 0) {
            sendRemoveFingerCmd();
        } else {
            dispatchAddFinger();
        }
    }


    private void sendRemoveFingerCmd() {
        // Sends one payload byte, the dfpId of the removal entry at currentIndex, in a 0x06 0x04
        // frame built by CommandFrame.
        int[] i = {turnLockBean.getData().getRemoveFingerData().get(currentIndex).getDfpId()};
        CommandFrame cmdFrame = new CommandFrame(0x06, 0x04, 1, i);
        Log.v("CMDUtils", cmdFrame.encode());
        bleManager.writeCommand(cmdFrame.encode(), new StatusListener() {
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
     * 分发需要添加的指纹
     */
    private void dispatchAddFinger() {

        // With nothing to add, the flow skips to permission updates.
        entryCount = turnLockBean.getData().getList().size();
        if (entryCount > 0) {

            sendFingerListCmd();
        } else {
            dispatchPermissionUpdate();
        }
    }

    private void sendFingerListCmd() {

        // A fixed prebuilt frame. The lock's 0x06 0x10 reply starts the template download for the
        // entry at currentIndex.
        String s = "06100000000000000000000000000000000000000000AFB0";
        bleManager.writeCommand(s, new StatusListener() {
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
     * A fixed prebuilt frame, sent when the secure listener sees the 0xFE 0xFE acknowledgement.
     */
    private void sendFingerSyncCmd() {

        String s = "06110000000000000000000000000000000000000000BF61";
        bleManager.writeCommand(s, new StatusListener() {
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
     * A fixed prebuilt frame, answered by the 0x06 0x13 branch. It is resent while the lock
     * replies 0xFE.
     */
    private void sendFingerEndCmd() {
        String s = "061300000000000000000000000000000000000000009C83";
        bleManager.writeCommand(s, new StatusListener() {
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
     * Builds the 0x08 0x01 permission frame for a freshly added slot from the fields set by the
     * requestType 4 reply. The same bytes are kept twice: ints for the checksum and two-digit hex
     * strings for the text that is sent.
     */
    private void sendPermissionCmd() {
        String s_UserId = String.format("%02X", toDeviceUserId);
        String s_userType = String.format("%02X", userType);
        String s_lockNum = String.format("%02X", lockNum);
        String s_userPermissionGroup = String.format("%02X", userDeviceGroup);
        // The layout is a 4-byte header, a zero byte, slot, user type, 4 begin-time bytes, 4
        // end-time bytes, week, group, and then trailing zeros.
        int[] cmd_6 = {0x08, 0x01, 0x00, 0x0E, 0x00, toDeviceUserId, userType, 0, 0, 0, 0, 0, 0, 0, 0, Integer.parseInt(week, 16), userDeviceGroup, 0, 0, 0, 0, 0};
        // An empty time means no limit and leaves the four bytes at zero.
        if ("".equals(beginTime)) {
            cmd_6[7] = 0;
            cmd_6[8] = 0;
            cmd_6[9] = 0;
            cmd_6[10] = 0;
        } else {
            try {
                // Epoch seconds become hex digits, and each pair is one byte, high first. For
                // example, 1600000000 becomes "5f5e1000", giving 0x5F 0x5E 0x10 0x00.
                String beginHex = Long.toHexString(format.parse(beginTime).getTime() / 1000);
                cmd_6[7] = Integer.parseInt(beginHex.substring(0, 2), 16);
                cmd_6[8] = Integer.parseInt(beginHex.substring(2, 4), 16);
                cmd_6[9] = Integer.parseInt(beginHex.substring(4, 6), 16);
                cmd_6[10] = Integer.parseInt(beginHex.substring(6, 8), 16);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if ("".equals(endTime)) {
            cmd_6[11] = 0;
            cmd_6[12] = 0;
            cmd_6[13] = 0;
            cmd_6[14] = 0;
        } else {
            try {
                String endHex = Long.toHexString(format.parse(endTime).getTime() / 1000);
                cmd_6[11] = Integer.parseInt(endHex.substring(0, 2), 16);
                cmd_6[12] = Integer.parseInt(endHex.substring(2, 4), 16);
                cmd_6[13] = Integer.parseInt(endHex.substring(4, 6), 16);
                cmd_6[14] = Integer.parseInt(endHex.substring(6, 8), 16);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // The checksum is rendered in hex and left-padded to four digits; for example, 0x1A3
        // becomes "01a3". It is appended after the frame text.
        String cmd_16 = Integer.toHexString(ChecksumUtils.calculate(cmd_6));
        while (cmd_16.length() < 4) {
            cmd_16 = "0" + cmd_16;
        }
        // This text copy must match cmd_6 byte for byte, or the appended checksum will not fit the
        // frame that is sent.
        String cmd[] = {"08", "01", "00", "0E", "00", s_UserId, s_userType, "00", "00", "00", "00", "00", "00", "00", "00", week, s_userPermissionGroup, "00", "00", "00", "00", "00"};
        if (beginTime.equals("")) {
            cmd[7] = "00";
            cmd[8] = "00";
            cmd[9] = "00";
            cmd[10] = "00";
        } else {
            try {
                String beginHex = Long.toHexString(format.parse(beginTime).getTime() / 1000);
                cmd[7] = beginHex.substring(0, 2);
                cmd[8] = beginHex.substring(2, 4);
                cmd[9] = beginHex.substring(4, 6);
                cmd[10] = beginHex.substring(6, 8);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (endTime.equals("")) {
            cmd[11] = "00";
            cmd[12] = "00";
            cmd[13] = "00";
            cmd[14] = "00";
        } else {

            try {
                String endHex = Long.toHexString(format.parse(endTime).getTime() / 1000);
                cmd[11] = endHex.substring(0, 2);
                cmd[12] = endHex.substring(2, 4);
                cmd[13] = endHex.substring(4, 6);
                cmd[14] = endHex.substring(6, 8);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }


        // week is already two hex digits, because the requestType 4 reply pads single digits and
        // defaults to "00".
        cmd[15] = week;
        StringBuffer sb = new StringBuffer();
        for (String s : cmd) {
            sb.append(s);
        }
        String p_cmd = sb.toString();
        Log.v("p_cmd", p_cmd + cmd_16);

        bleManager.writeCommand(p_cmd + cmd_16, new StatusListener() {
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
     * Called after each addition's permission is confirmed. It advances to the next fingerprint to
     * add, or moves on to permission updates once the list is done.
     */
    private void nextFingerRemoval() {
        currentIndex++;
        if (currentIndex == entryCount) {
            broadcastCancel("1");
            loadingDialog.cancel();
            // The index is reset before the update phase, because it is used as an index into a
            // different list there.
            currentIndex = 0;
            dispatchPermissionUpdate();
        } else {
            // Sends the same fixed frame as sendFingerListCmd, which restarts the download cycle
            // for the next entry.
            String s = "06100000000000000000000000000000000000000000AFB0";
            bleManager.writeCommand(s, new StatusListener() {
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
    }

    /**
     * 分发需要更新权限的指纹
     */
    private void dispatchPermissionUpdate() {

        // This is the last phase; with no updates, the handover ends here with the success
        // navigation.
        entryCount = turnLockBean.getData().getUpdateFingerPermissionData().size();
        if (entryCount > 0) {
            sendPermissionUpdateCmd();
        } else {
            Intent intent = new Intent(TurnLockAC.this, HomeFragmentAC.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            finish();
            startActivity(intent);
            Toast.makeText(this, "成功", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a 14-byte 0x08 0x01 payload for the update entry at currentIndex. The locals shadow
     * the same-named fields, so those fields are left untouched.
     */
    private void sendPermissionUpdateCmd() {
        int dfpId = turnLockBean.getData().getUpdateFingerPermissionData().get(currentIndex).getDfpId();
        int userType = turnLockBean.getData().getUpdateFingerPermissionData().get(currentIndex).getUserType();
        // User type 4 is sent to the lock as 1, the same mapping the requestType 4 reply applies.
        if (userType == 4) {
            userType = 1;
        }
        String start_date = turnLockBean.getData().getUpdateFingerPermissionData().get(currentIndex).getBeginTime();
        String end_date = turnLockBean.getData().getUpdateFingerPermissionData().get(currentIndex).getEndTime();
        String lockNum = turnLockBean.getData().getUpdateFingerPermissionData().get(currentIndex).getLockNum();
        int userDeviceGroup = turnLockBean.getData().getUpdateFingerPermissionData().get(currentIndex).getUserDeviceGroup();
        String week = turnLockBean.getData().getUpdateFingerPermissionData().get(currentIndex).getWeek();

        // The payload layout is 0, dfpId, type, 4 begin bytes, 4 end bytes, week, group, and
        // lockNum.
        int[] cmd = new int[]{0x00, dfpId, userType, 0, 0, 0, 0, 0, 0, 0, 0, 0, userDeviceGroup, 0};
        if (TextUtils.isEmpty(start_date)) {
            cmd[3] = 0;
            cmd[4] = 0;
            cmd[5] = 0;
            cmd[6] = 0;
        } else {
            try {
                // Same packing as sendPermissionCmd: epoch seconds in hex, split into four bytes,
                // high first.
                long startTime = format.parse(start_date).getTime() / 1000;
                String beginTime = Long.toHexString(startTime);
                cmd[3] = Integer.parseInt(beginTime.substring(0, 2), 16);
                cmd[4] = Integer.parseInt(beginTime.substring(2, 4), 16);
                cmd[5] = Integer.parseInt(beginTime.substring(4, 6), 16);
                cmd[6] = Integer.parseInt(beginTime.substring(6, 8), 16);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(end_date)) {
            cmd[7] = 0;
            cmd[8] = 0;
            cmd[9] = 0;
            cmd[10] = 0;
        } else {
            try {
                long endDate = format.parse(end_date).getTime() / 1000;
                String endDateHex = Long.toHexString(endDate);
                cmd[7] = Integer.parseInt(endDateHex.substring(0, 2), 16);
                cmd[8] = Integer.parseInt(endDateHex.substring(2, 4), 16);
                cmd[9] = Integer.parseInt(endDateHex.substring(4, 6), 16);
                cmd[10] = Integer.parseInt(endDateHex.substring(6, 8), 16);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // week is read as hex, so "1F" becomes 31; a null week is sent as 0.
        if (week != null) {
            cmd[11] = Integer.parseInt(week, 16);
        } else {
            cmd[11] = 0;
        }
        cmd[12] = userDeviceGroup;
        if (TextUtils.isEmpty(lockNum)) {
            cmd[13] = 0;
        } else {
            // Unlike week, lockNum is parsed as decimal, so "12" is sent as 0x0C.
            cmd[13] = Integer.valueOf(lockNum);
        }
        CommandFrame cmdFrame = new CommandFrame(0x08, 0x01, 14, cmd);
        Log.v("CMDUtils", cmdFrame.encode());
        bleManager.writeCommand(cmdFrame.encode(), new StatusListener() {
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
     * Holds the verification reply. All three phases index into its removal, addition and update
     * lists.
     */
    private TurnLockListBean turnLockBean;

    private void requestContactPick() {
        // On Android 6 and above, contact access is requested first; the user has to tap again
        // once it is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 2);
            return;
        }
        // Request code 1 routes the picked contact back to handlePickedContact.
        startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 1);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.v("dddd", requestCode + ":" + resultCode + ":" + data);
        if (requestCode == 1) {
            handlePickedContact(data);
        }
    }

    /**
     * Fills the phone field from a picked contact. It returns quietly if nothing was picked.
     */
    private void handlePickedContact(Intent data) {
        Log.v("的", data + "");
        if (data == null) {
            return;
        }
        if (data.getData() == null) {
            return;
        }
        String name = "";
        String no = "";
        Uri uri = data.getData();
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor.moveToFirst()) {
            name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            // HAS_PHONE_NUMBER is compared with "1"; without a number, the field is set to an
            // empty string.
            Boolean isHasPhone = Boolean.valueOf(hasPhone.equalsIgnoreCase("1") ? "true" : "false");
            if (isHasPhone) {
                Cursor phones = getContentResolver().
                        query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
                // When a contact has several numbers, the last one the cursor returns wins.
                while (phones.moveToNext()) {
                    no = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                }
                phones.close();
            }

            cursor.close();
            // Spaces are removed, so a formatted number such as "138 0000 0000" becomes the 11
            // digits the phone watcher expects.
            ed_add_phone.setText(no.toString().replaceAll(" ", ""));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any template stream and drops the pending dispatch, so neither runs against a
        // destroyed activity.
        cancelTimer();
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    /**
     * The submit button is enabled only when both the phone and the code fields contain text.
     */
    private void updateSubmitButton() {
        if (ed_add_phone.getText().length() == 0 || ed_mobile_code.getText().length() == 0) {
            btn_add.setEnabled(false);
            btn_add.setBackgroundResource(R.mipmap.login_btn_no);
        } else {
            btn_add.setEnabled(true);
            btn_add.setBackgroundResource(R.drawable.button_lick);
        }
    }

    private void bindTextWatchers() {

        ed_add_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.v("111111", "--" + s);
                // Exactly 11 characters makes the code button clickable and moves focus to the
                // code field.
                if (s.length() == 11) {
                    btn_admin_code.setClickable(true);
                    ed_mobile_code.requestFocus();
                } else {
                    btn_admin_code.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ed_mobile_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The submit button state is re-evaluated on every change to the code field.
                updateSubmitButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Broadcasts the "time_task" action with a "cancel" extra. It is sent on every success or
     * failure that ends a step of the flow.
     */
    private void broadcastCancel(String s) {
        Intent intent = new Intent("time_task");
        intent.putExtra("cancel", s);
        sendBroadcast(intent);
    }

    /**
     * Shared callback for every HTTP request here. Because requestType is a single field, only one
     * request should be in flight at a time.
     */
    private class TurnLockResponseCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            Log.v("失败返回值", call.toString() + "++++" + e.toString());
            Toast.makeText(TurnLockAC.this, "网络异常", Toast.LENGTH_SHORT).show();
            loadingDialog.cancel();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("通讯成功，数据：", response.toString());
            // The dialog is cancelled on every reply. Later steps that continue the flow, such as
            // the template download, show it again.
            loadingDialog.cancel();
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(response);
                String message = jsonObject.getString("message");
                int retCode = jsonObject.getInt("retCode");
                // "data" is read before retCode is checked. If it is missing, the exception is
                // caught below and no toast is shown.
                JSONObject object = jsonObject.getJSONObject("data");
                if (retCode == 200) {

                    // The permission settings for the new slot come in a nested "data" object.
                    if (requestType == 4) {
                        userType = object.getJSONObject("data").getInt("userType");
                        userDeviceGroup = object.getJSONObject("data").getInt("userDeviceGroup");
                        randomNum = object.getJSONObject("data").getInt("randomNum");
                        // Types 1 and 4 get no time window, a lock count of 0 and week "00".
                        if (userType == 4 || userType == 1) {
                            userType = 1;
                            beginTime = "";
                            endTime = "";
                            lockNum = 0;
                            week = "00";
                        }
                        if (userType == 2) {
                            beginTime = object.getJSONObject("data").getString("beginTime");
                            endTime = object.getJSONObject("data").getString("endTime");
                            lockNum = 0;
                            week = object.getJSONObject("data").getString("week");
                            // The week mask is padded to two hex digits; for example, "7" becomes
                            // "07".
                            if (week.length() == 1) {
                                week = "0" + week;
                            }
                        }
                        if (userType == 3) {
                            beginTime = object.getJSONObject("data").getString("beginTime");
                            endTime = object.getJSONObject("data").getString("endTime");
                            lockNum = object.getJSONObject("data").getInt("lockNum");
                            week = "00";
                        }
                        sendPermissionCmd();
                    } else if (requestType == 5) {
                        // A confirmed permission finishes one addition.
                        nextFingerRemoval();
                    } else if (requestType == 6) {
                        // A confirmed removal moves on to the next removal entry. After the last
                        // one, the index is reset and additions begin.
                        currentIndex++;
                        if (currentIndex < entryCount) {
                            sendRemoveFingerCmd();
                        } else {
                            currentIndex = 0;
                            dispatchAddFinger();
                        }
                    } else if (requestType != 1) {
                        // Reached for the transfer-verify reply. A body that cannot be parsed
                        // leaves turnLockBean null, and nothing further happens.
                        turnLockBean = JsonUtils.fromJson(response, TurnLockListBean.class);
                        if (turnLockBean != null) {
                            // The removal phase starts 800 ms after verification succeeds.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dispatchRemoveFinger();
                                }
                            }, 800);
                        }
                    }

                } else if (retCode == 500103) {
                    // Code 500103 carries an "offlineTime" value, which OfflineNotifier presents.
                    String t = object.getString("offlineTime");
                    OfflineNotifier.notifyOffline(TurnLockAC.this, t);

                } else {
                    // Any other code shows the server's message text.
                    Toast.makeText(TurnLockAC.this, message, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Malformed JSON, missing keys and errors thrown by the steps started above are
                // all caught here and only logged.
                e.printStackTrace();
            }
        }
    }
}

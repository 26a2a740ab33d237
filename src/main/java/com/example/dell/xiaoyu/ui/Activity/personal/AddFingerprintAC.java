/*
 * Runs fingerprint enrollment on a Bluetooth lock and then registers the new fingerprint with a
 * server. Pressing the button sends a start frame. Progress frames from the device advance
 * stepIndex and the guide animation. On completion the activity requests the result, and the
 * frames that arrive on the secure listener build up featureBuffer, which is uploaded once it
 * holds 8896 hex characters. The first server reply supplies the user type and time limits, which
 * sendPermissionSetting writes to the device. The device's acknowledgement triggers
 * confirmPermission, and a second 200 reply ends the flow. canExit and cancelled decide whether
 * the screen may be left, and requestStep tells the shared UploadCallback which request it is
 * answering.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.cunoraz.gifview.library.GifView;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.AesUtils;
import com.example.dell.xiaoyu.tools.NetworkUtil;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.PrefsHelper;
import com.example.dell.xiaoyu.tools.ToastUtils;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.BleManager;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.CommandFrame;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.callback.DataListener;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.callback.StatusListener;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.callback.TimeoutListener;
import com.example.dell.xiaoyu.ui.other.ChecksumUtils;
import com.example.dell.xiaoyu.ui.other.ConfirmDialog4;
import com.example.dell.xiaoyu.ui.other.FirstAddTipDialog;
import com.example.dell.xiaoyu.ui.other.HexUtils;
import com.example.dell.xiaoyu.ui.other.LoadingDialog;
import com.example.dell.xiaoyu.ui.other.WIFIReceiver;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * userId, token and currentDeviceCode are used here without being declared, so they come from
 * BaseActivity. The layout binding and the call to initViews are also BaseActivity's job.
 */
public class AddFingerprintAC extends BaseActivity
{
    private static final String TAG = "AddFingerprintAC";
    @BindView(R.id.img_fingerprint_prompt)
    GifView img_fingerprint_prompt;
    @BindView(R.id.tv_fingerprint_prompt)
    TextView tv_fingerprint_prompt;
    @BindView(R.id.tv_fingerprint_prompt2)
    TextView tv_fingerprint_prompt2;
    @BindView(R.id.tv_fingerprint_prompt3)
    TextView tv_fingerprint_prompt3;
    @BindView(R.id.btn_add_fingerprint)
    Button btn_add_fingerprint;
    @BindView(R.id.img_fingerprint_prompt2)
    ImageView img_fingerprint_prompt2;
    @BindView(R.id.img_fingerprint_success)
    ImageView img_fingerprint_success;
    private Context context;
    private BleManager bleManager;
    private WIFIReceiver stateReceiver;
    private int pendingState;

    private String lickId;

    private boolean isRunning;
    private int progress;

    /**
     * Slot number of the new user on the device. It is first taken from the 06 02 completion frame
     * and then overwritten by the 08 01 permission reply. It is sent to the device as one byte
     * ("%02X") and to the server as decimal text.
     */
    private int toDeviceUserId;
    /**
     * Value returned by the first server request; confirmPermission sends it back unchanged.
     */
    private int randomNum;
    /**
     * User type from the first server reply. Type 4 is folded into 1 before the permission frame
     * is built, and types 2 and 3 also carry time limits.
     */
    int userType;
    /**
     * beginTime and endTime are "yyyy-MM-dd HH:mm:ss" text, or "" for no limit. week is always a
     * two-character hex string, so it can be parsed with base 16 and written as one byte.
     */
    private String beginTime, endTime, week;
    private int lockNum;
    private int userDeviceGroup;
    private AnimationDrawable frameAnimation;
    /**
     * 32 hex characters from a 01 04 frame. The key is installed in bleManager only after the
     * device confirms it with a 01 05 success frame.
     */
    private String tempKey;
    private LoadingDialog loadingDialog;
    private int retCode;
    private String secret;
    /**
     * Defaults to true, so the tip dialog appears when no preference has been stored yet.
     */
    private boolean isFirstAdd = true;
    private PrefsHelper prefs;

    @Override
    protected void initViews() {
        prefs = new PrefsHelper(this, "gestures");
        // The stored value is keyed per account by prefixing userId, and it falls back to "" when
        // absent.
        secret = prefs.getString(userId+"secret","");
        isFirstAdd = prefs.getBoolean("is_first_add_finger_print",true);
        context = this;
        // getExtras() returns null when the launching Intent has no extras, so this activity must
        // be started with a bundle; otherwise this line throws.
        lickId = getIntent().getExtras().getString("lick_id");
        pendingState = 0;
        isRunning = false;
        progress = 0;
        //进度条显示框
        loadingDialog = new LoadingDialog(AddFingerprintAC.this, "指纹添加中");

        //蓝牙估计
        bleManager = BleManager.getInstance(this);
        // Incoming frames are laid out as two command bytes, then a two-byte big-endian payload
        // length, then the payload from byte 4 onward. For example, the frame 06 02 00 02 10 05
        // has a length of 2 and the payload 10 05, which means enrollment finished in slot 5. All
        // UI work is posted through runOnUiThread below.
        bleManager.setDataListener(new DataListener() {
            @Override
            public void onDataReceived(final byte[] data) {
                byte[] bb =new byte[2];
                    bb[0] = data[2];
                    bb[1] = data[3];
                // The two length bytes become hex text and are parsed back as a number, so 00 0E
                // becomes "000E" and then 14. data must hold at least 4 + length bytes or the copy
                // loop below throws.
                final int length=Integer.parseInt(HexUtils.bytesToHex(bb),16);
                                Log.v("length",""+length);
                final byte[]payload = new byte[length];
                        for (int i = 0; i <payload.length; i++) {
                            payload[i]=data[i+4];
                        }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 蓝牙指纹录入回调
                        if (data[0] == 0x06 && data[1] == 0x01) {
                            if (HexUtils.bytesToHex(payload).equals("01")) {
                                canExit=false;
                                btn_add_fingerprint.setText("取消录入");
                                tv_fingerprint_prompt3.setVisibility(View.INVISIBLE);
                            }
                            Log.v("result:", HexUtils.bytesToHex(payload));
                        }

                        // 06 02 carries both the answer to a cancel and every enrollment progress
                        // report. cancelled is therefore checked first, and then the first payload
                        // byte chooses the case.
                        if (data[0] == 0x06 && data[1] == 0x02) {
                            Log.v("cancel:", HexUtils.bytesToHex(payload));
                            if (cancelled) {
                                btn_add_fingerprint.setText("开始录入");
                                tv_fingerprint_prompt3.setVisibility(View.VISIBLE);
                                // Tells the "time_task" receivers that the session is over ("1").
                                // The start path sends "0" instead.
                                sendTimeTaskCancel("1");
                            }
                            // 0x10 means all presses were captured, and payload[1] is the slot
                            // assigned. stepIndex goes back to 1 so the next enrollment starts
                            // from the first step.
                            if (payload[0] == 0x10) {
                                stepIndex = 1;
                                toDeviceUserId = payload[1] & 0xFF;
                                Log.v("录制完成",""+toDeviceUserId);
                                // Waits 1500 ms, then shows the loading dialog and asks for the
                                // result with the slot number. The 06 05 branch below starts the
                                // 5-second timeout once the device answers.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadingDialog.show();
                                        sendEnrollResult();
                                    }
                                }, 1500);
                            } else if (payload[0] == 0x01) {
                                // Codes 0x01 to 0x06 each confirm one accepted press and pick the
                                // matching animation. stepIndex counts accepted presses, so after
                                // 0x01 and 0x02 it is 3. The retry after a 0xF3 error resends that
                                // same step number.
                                stepIndex++;
                                img_fingerprint_prompt2.setBackgroundResource(R.drawable.fingerprint_animation);
                                frameAnimation = (AnimationDrawable) img_fingerprint_prompt2.getBackground();
                                frameAnimation.start();
                            } else if (payload[0] == 0x02) {
                                stepIndex++;
                                img_fingerprint_prompt2.setBackgroundResource(R.drawable.fingerprint_animation2);
                                frameAnimation = (AnimationDrawable) img_fingerprint_prompt2.getBackground();
                                frameAnimation.start();

                            } else if (payload[0] == 0x03) {
                                stepIndex++;
                                img_fingerprint_prompt2.setBackgroundResource(R.drawable.fingerprint_animation3);
                                frameAnimation = (AnimationDrawable) img_fingerprint_prompt2.getBackground();
                                frameAnimation.start();

                            } else if (payload[0] == 0x04) {
                                stepIndex++;
                                img_fingerprint_prompt2.setBackgroundResource(R.drawable.fingerprint_animation4);
                                frameAnimation = (AnimationDrawable) img_fingerprint_prompt2.getBackground();
                                frameAnimation.start();
                                // After the fourth and the sixth press, the guide text changes 600
                                // ms later to tell the user how to press next.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        tv_fingerprint_prompt2.setText("手指稍用力平按指纹识别器,调整手指不同区域录制指纹。");
                                    }
                                }, 600);

                            } else if (payload[0] == 0x05) {
                                stepIndex++;
                                img_fingerprint_prompt2.setBackgroundResource(R.drawable.fingerprint_animation5);
                                frameAnimation = (AnimationDrawable) img_fingerprint_prompt2.getBackground();
                                frameAnimation.start();

                            } else if (payload[0] == 0x06) {
                                stepIndex++;
                                img_fingerprint_prompt2.setBackgroundResource(R.drawable.fingerprint_animation6);
                                frameAnimation = (AnimationDrawable) img_fingerprint_prompt2.getBackground();
                                frameAnimation.start();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        tv_fingerprint_prompt2.setText("手指轻微向下稍用力按压指纹识别器,听到声音后抬起手指。");
                                    }
                                }, 600);

                            } else if (payload[0] == (byte)0xF1) {
                                // 指纹错误：超时
                                ConfirmDialog4 dialog = new ConfirmDialog4(AddFingerprintAC.this, "未录入成功", "指纹注册超时，请重试。", false) {
                                    @Override
                                    public void onConfirm() {
                                   dismiss();
                                        btn_add_fingerprint.setText("开始录入");
                                        tv_fingerprint_prompt3.setVisibility(View.VISIBLE);
                                        img_fingerprint_prompt2.setBackgroundResource(R.drawable.anim1_b1);
                                        canExit = true;
                                    }

                                    @Override
                                    public void cancel() {
                                        super.cancel();
                                        dismiss();
                                    }
                                };
                                // For 0xF1 (timeout), the dialog has only a confirm button.
                                // Confirming restores the start label and idle image and sets
                                // canExit again, while the session-end broadcast below is sent at
                                // once.
                                dialog.hideCancelButton();
                                dialog.show();
                                sendTimeTaskCancel("1");
                            } else if (payload[0] == (byte)0xF2) {
                                // 0xF2 and 0xF4 only show a toast. The device stays in enrollment
                                // and stepIndex is unchanged.
                                ToastUtils.show(AddFingerprintAC.this, "指纹按压太重");
                            } else if (payload[0] == (byte)0xF3) {
                                // For 0xF3, confirming restarts the session broadcast with "0"
                                // and, 600 ms later, resends the current stepIndex through
                                // sendEnrollStep. Enrollment resumes at the failed step instead of
                                // starting over.
                                ConfirmDialog4 dialog = new ConfirmDialog4(AddFingerprintAC.this, "提示", "录入指纹不清晰，请重新录入。", false) {
                                    @Override
                                    public void onConfirm() {
                                        sendTimeTaskCancel("0");
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                sendEnrollStep();
                                            }
                                        }, 600);
                                        dismiss();

                                    }

                                    @Override
                                    public void cancel() {
                                        super.cancel();
                                        dismiss();
                                    }
                                };
                                dialog.hideCancelButton();
                                dialog.show();
                                sendTimeTaskCancel("1");
                            } else if (payload[0] == (byte)0xF4) {
                                ToastUtils.show(AddFingerprintAC.this, "该区域已经存在，请调整手指其它区域录制");
                            }
                            Log.v("result录入:", HexUtils.bytesToHex(payload));
                        }

                        if (data[0] == 0x06 && data[1] == 0x05) {
                            // 06 05 answers sendEnrollResult. If nothing clears the timer within
                            // 5000 ms, DismissTask closes the loading dialog.
                            timeoutHandler.postDelayed(timeoutTask, 5000);
                        }

                        if (data[0] == 0x06 && data[1] == 0x06) {
                            // Any 06 06 answer stops the pending timeout.
                            // removeCallbacksAndMessages(null) drops every callback queued on
                            // timeoutHandler, not only timeoutTask.
                            timeoutHandler.removeCallbacksAndMessages(null);
                            if (payload[0] == 0x01) {
                                // On 01, writes the fixed 24-byte frame that begins with 06 08.
                                // The 06 08 branch below handles the frame that starts with those
                                // same two bytes.
                                bleManager.writeCommand("060800000000000000000000000000000000000000003469", new StatusListener() {
                                    @Override
                                    public void onReady() {
                                        Log.e(TAG, "write data success");
                                    }

                                    @Override
                                    public void onStatus(int status) {
                                        Log.e(TAG, "write data fail" + status);
                                        if (loadingDialog.isShowing()) {
                                            loadingDialog.dismiss();
                                        }
                                        if (status == 3) {
                                            ToastUtils.show(AddFingerprintAC.this, "写入失败");
                                        }
                                    }
                                });
                            }

                            if (payload[0] == 0x00) {
                                //未完成或别的原因
                                sendTimeTaskCancel("1");
                                ToastUtils.show(AddFingerprintAC.this, "准备失败");
                                loadingDialog.dismiss();
                                // Setting cancelled lets the back key and back image leave the
                                // screen, even though canExit is still false.
                                cancelled = true;
                                img_fingerprint_prompt2.setBackgroundResource(R.drawable.anim1_b1);
                            }
                        }

                        if (data[0] == 0x06 && data[1] == 0x08) {
                            if (payload[0] == 0x01) {
                                Log.v(TAG, "特征值长度："+featureBuffer.length());

                                // The collected data must be exactly 8896 hex characters, which is
                                // 4448 bytes. Any other length stops the flow before anything is
                                // encrypted or uploaded.
                                if(featureBuffer.toString().length()!=8896){
                                    ToastUtils.show(AddFingerprintAC.this,"数据格式错误");
                                    cancelled=true;
                                    loadingDialog.dismiss();
                                    return;
                                }
                                uploadFingerprint();

                            }

                            if (payload[0] == 0x00) {
                                //未完成或别的原因
                                sendTimeTaskCancel("1");
                                ToastUtils.show(AddFingerprintAC.this, "读取1002失败");
                                loadingDialog.dismiss();
                            }
                        }

                        // 08 01 answers sendPermissionSetting. payload[0] is the slot and
                        // payload[1] is the result flag: 01 moves on to the server confirmation,
                        // and 00 aborts.
                        if (data[0] == 0x08 && data[1] == 0x01) {
                            //设置权限结果
                            if (payload[1] == 0x01) {
                                //传送至服务器
                                toDeviceUserId=payload[0] & 0xFF;
                                confirmPermission();
                            }
                            if (payload[1] == 0x00) {

                                sendTimeTaskCancel("1");
                                cancelled = true;
                                ToastUtils.show(AddFingerprintAC.this, "权限设置失败");
                                loadingDialog.dismiss();
                            }
                        }

                        if (data[0] == 0x01 && data[1] == 0x04) {
                            //返回临时秘钥
                            if (length==0x10) {
                                tempKey = HexUtils.bytesToHex(payload);
                                Log.v(TAG, "临时密钥已接收");
                                    bleManager.sendCommand(tempKey);
                            } else {
                                ToastUtils.show(AddFingerprintAC.this, "验证失败");
                            }
                        }

                        // 01 05 reports whether the echoed key was accepted. On success the key is
                        // installed. If an enrollment had started (canExit false), the screen
                        // returns to the start state, because any progress is dropped.
                        if (data[0] == 0x01 && data[1] == 0x05) {
                            //发送秘钥回调
                            if (payload[0] == 0x01) {
                                //发送秘钥成功
                                bleManager.setAesKey(tempKey);
                                if (!canExit){
                                    btn_add_fingerprint.setText("开始录入");
                                    tv_fingerprint_prompt3.setVisibility(View.VISIBLE);
                                    cancelled = true;
                                    img_fingerprint_prompt2.setBackgroundResource(R.drawable.anim1_b1);
                                }
                                sendTimeTaskCancel("1");
                                // stateReceiver is registered for this "ble_connect_ok" action as
                                // well, so it also receives this broadcast.
                                Intent intent2=new Intent("ble_connect_ok");
                                sendBroadcast(intent2);
                                }
                            // Any other result clears the installed key with "" and reports that
                            // verification failed.
                            if (payload[0] != 0x01) {
                                //发送秘钥失败
                                bleManager.setAesKey("");
                                ToastUtils.show(AddFingerprintAC.this, "验证失败");
                            }
                        }
                    }
                });
            }
        });

        // A second channel carries the fingerprint data. Each frame that starts with EF 01 is
        // appended as hex to featureBuffer. The first frame in any other form marks the session
        // cancelled and closes the dialog, but chunks that were already appended stay in the
        // buffer until the next start clears it.
        bleManager.setSecureDataListener(new DataListener() {
            @Override
            public void onDataReceived(byte[] data) {
                Log.v("读取1002数据",data[0]+","+data[1]);
                if (data[0] == (byte) 0xef && data[1] == 0x01) {
                    //读取到1002数据为返回数据。
                    featureBuffer.append(HexUtils.bytesToHex(data));
                } else {
                    ToastUtils.show(AddFingerprintAC.this,"数据格式错误");
                    cancelled=true;
                    loadingDialog.dismiss();
                }


            }
        });

        // A BleManager timeout matters only while the loading dialog is showing. It then ends the
        // session on the UI thread; otherwise it is ignored.
        bleManager.setTimeoutListener(new TimeoutListener() {
            @Override
            public void onTimeout() {
                if (loadingDialog.isShowing()) {
                    AddFingerprintAC.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(AddFingerprintAC.this,"设备无响应");
                            loadingDialog.dismiss();
                            sendTimeTaskCancel("1");
                        }
                    });
                }

            }
        });

        //注册监听蓝牙
        stateReceiver = new WIFIReceiver(bleManager, currentDeviceCode);
        // stateReceiver gets bleManager and the current device code and listens for adapter
        // changes plus the two app actions "ble_connect" and "ble_connect_ok".
        IntentFilter stateFilter = new IntentFilter();
        stateFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        stateFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        stateFilter.addAction("ble_connect");
        stateFilter.addAction("ble_connect_ok");
        registerReceiver(stateReceiver, stateFilter);

        //注册监听网络
        IntentFilter filter = new IntentFilter();
        // connectivityReceiver only has cases for ACTION_STATE_CHANGED and CONNECTIVITY_ACTION.
        // ACTION_CONNECTION_STATE_CHANGED reaches it but matches no case.
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, filter);


        // The tip is shown once per install. The flag is written right after showing, so it is not
        // shown again even if the dialog is dismissed at once.
        if(isFirstAdd){
            new FirstAddTipDialog(this).show();
            prefs.put("is_first_add_finger_print",false);
        }
    }
    /**
     * The fixed start frame is 48 hex characters (24 bytes), which is the same size as the frames
     * built with a checksum below: 22 data bytes followed by a 2-byte checksum. In onStatus only
     * status 3 shows a toast; every failure closes the loading dialog.
     */
    private void sendEnrollStart() {
//        发送录入指纹指令
        bleManager.writeCommand("06010000000000000000000000000000000000000000ADF0", new StatusListener() {
            @Override
            public void onReady() {
                Log.e("AddFingerprint", "write data success:");
            }

            @Override
            public void onStatus(int status) {
                Log.e("AddFingerprint", "write data fail-----" + status);
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (status == 3) {
                    ToastUtils.show(AddFingerprintAC.this, "写入失败");
                }
            }
        });
    }

    /**
     * Rebuilds the step command for the current stepIndex. The int array feeds the checksum, and
     * the format string carries the same bytes as hex text.
     */
    private void sendEnrollStep() {
        //发送录入指纹指令
        String step=String.format("%02X",stepIndex);
        int[]shc = {0x06, 0xf2, 0x00, 0x01 ,Integer.parseInt(step, 16),
                0x00, 0x00, 0x00 ,0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        String checksum= Integer.toHexString(ChecksumUtils.calculate(shc));
        // Integer.toHexString drops leading zeros, so a checksum of 0x1A3 becomes "1a3" and is
        // padded to "01a3". This keeps the frame at a fixed width.
        while(checksum.length()<4){
            checksum="0"+checksum;
        }
        String cmd=String.format("06f20001%s0000000000000000000000000000000000%s",step,checksum);
        bleManager.writeCommand(cmd, new StatusListener() {
            @Override
            public void onReady() {
                Log.e(TAG, "write data success");
            }

            @Override
            public void onStatus(int status) {
                Log.e(TAG, "write data fail" + status);
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (status == 3) {
                    ToastUtils.show(AddFingerprintAC.this, "写入失败");
                }
            }
        });

    }

    /**
     * Same frame shape as sendEnrollStep, but with command 05 and the slot number as the single
     * payload byte. For example, slot 5 gives "05" in the hex text and 5 in the checksum array.
     */
    private void sendEnrollResult() {
        //发送录入指纹指令
        String user=String.format("%02X",toDeviceUserId);
        int[]shc = {0x06, 0x05, 0x00, 0x01 ,Integer.parseInt(user, 16),
                0x00, 0x00, 0x00 ,0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        String checksum= Integer.toHexString(ChecksumUtils.calculate(shc));
        while(checksum.length()<4){
            checksum="0"+checksum;
        }
        String cmd=String.format("06050001%s0000000000000000000000000000000000%s",user,checksum);
        bleManager.writeCommand(cmd, new StatusListener() {
            @Override
            public void onReady() {
                Log.e(TAG, "write data success");
            }

            @Override
            public void onStatus(int status) {
                Log.e(TAG, "write data fail" + status);
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (status == 3) {
                    ToastUtils.show(AddFingerprintAC.this, "写入失败");
                }
            }
        });

    }

    /**
     * Hex text of the fingerprint data. It is cleared on each start, filled by the secure
     * listener, and read by the 06 08 check and by uploadFingerprint.
     */
    private StringBuilder featureBuffer = new StringBuilder("");
    /**
     * Cleared when the device accepts a start. It is set again only by the 0xF1 dialog or the
     * final server success.
     */
    private boolean canExit = true;
    /**
     * Any failure, Bluetooth or network loss, user cancel or restart sets this flag. Together with
     * canExit it decides whether back may leave the screen, and it also makes a 06 02 answer reset
     * the UI.
     */
    private boolean cancelled = false;
    private Handler handler = new Handler();
    /**
     * Counts accepted presses from 1. It is reset on completion and is not reset on start or
     * cancel.
     */
    private int stepIndex = 1;
    /**
     * Set to 1 by uploadFingerprint and to 2 by confirmPermission. UploadCallback branches on it
     * because both requests share the callback class and id 100.
     */
    private int requestStep = 1;


    /**
     * The button's own text acts as the state: the start label starts, the cancel label cancels,
     * and the done label leaves. The back image leaves only when canExit or cancelled is set.
     */
    @OnClick({R.id.add_finger_img_back, R.id.btn_add_fingerprint})
    public void AddFingerprint(View v) {
        switch (v.getId()) {
            case R.id.add_finger_img_back:
                if (canExit||cancelled) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            case R.id.btn_add_fingerprint:
                //开始录入或者取消录入
                String btn_str = btn_add_fingerprint.getText().toString();
                // The done label with canExit set is only reached after a step-2 success. The
                // method then finishes and returns RESULT_OK.
                if(btn_str.equals("录入完成")&&canExit){
                    setResult(RESULT_OK);
                    finish();
                }

                // Bluetooth and network checks run before either start or cancel. A failed check
                // shows a one-button dialog whose confirm marks the session cancelled and restores
                // the start label.
                if (bleManager.getConnectionState() == BluetoothProfile.STATE_DISCONNECTED || !bleManager.isBluetoothEnabled()) {
                    ConfirmDialog4 dialog = new ConfirmDialog4(this, "提示", "蓝牙未连接，该操作需要连接蓝牙", false) {
                        @Override
                        public void onConfirm() {
                            super.onConfirm();
                            cancelled = true;
                            btn_add_fingerprint.setText("开始录入");
                            tv_fingerprint_prompt3.setVisibility(View.VISIBLE);
                            dismiss();
                        }
                    };
                    dialog.hideCancelButton();
                    dialog.show();
                    return;
                }
                if (!NetworkUtil.isNetworkAvailable(this)){
                    ConfirmDialog4 dialog = new ConfirmDialog4(this, "提示", "网络异常", false) {
                        @Override
                        public void onConfirm() {
                            super.onConfirm();
                            cancelled = true;
                            btn_add_fingerprint.setText("开始录入");
                            tv_fingerprint_prompt3.setVisibility(View.VISIBLE);
                            dismiss();
                        }
                    };
                    dialog.hideCancelButton();
                    dialog.show();
                    return;
                }
                if (btn_str.equals("取消录入")) {
                    // Cancel marks the session cancelled and ends it locally first, then sends the
                    // device cancel frame 800 ms later. The device's 06 02 answer then resets the
                    // UI again because cancelled is true.
                    cancelled = true;
                    //取消录入，只需告诉设备取消
                    sendTimeTaskCancel("1");
                    img_fingerprint_prompt2.setBackgroundResource(R.drawable.anim1_b1);
                    btn_add_fingerprint.setText("开始录入");
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendCancelEnroll();

                        }
                    }, 800);
                } else if (btn_str.equals("开始录入")) {
                    //开始录入
                    featureBuffer.delete(0,featureBuffer.length());
                    // Start clears the old data and cancelled flag and signals "0" to the
                    // time_task receivers. Posting with a delay of 0 runs sendEnrollStart on a
                    // later pass of the main loop, after this click returns.
                    cancelled = false;
                    img_fingerprint_prompt2.setBackgroundResource(R.drawable.fingerprint_animation);
                    sendTimeTaskCancel("0");
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendEnrollStart();

                        }
                    }, 0);

                }
                break;

        }
    }

    /**
     * Broadcasts action "time_task" with a string extra "cancel". "0" is sent when enrollment
     * starts or retries, and "1" when it ends, fails or is cancelled.
     */
    private void sendTimeTaskCancel(String isCancel) {
        Intent intent = new Intent("time_task");
        intent.putExtra("cancel", isCancel);
        sendBroadcast(intent);
    }

    //发送获取的指纹特征到服务器
    @SuppressWarnings("ResourceType")
    public void uploadFingerprint() {
        // This is the first of the two server requests, so UploadCallback takes the step-1 path
        // when it answers.
        requestStep = 1;
        String fingerPrintStrOld=featureBuffer.toString();
        // The hex text is encrypted in ECB mode by AesUtils before sending. Only the encrypted
        // form goes in the "fingerprint" parameter.
        String fingerPrintStr = AesUtils.encrypt(fingerPrintStrOld,"YOUR_AES_KEY","ECB");
        Log.v("指纹特征值加密：", fingerPrintStr);
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", userId);
        // The device code is lowercased for the server. The slot is sent as decimal text, so slot
        // 5 is "5".
        map.put("deviceId", currentDeviceCode.toLowerCase());
        map.put("fingerprint", fingerPrintStr);
        map.put("toDeviceUserId", "" + toDeviceUserId);
        // NetField.TESTSERVICES is a format string that receives the endpoint path.
        String url = String.format(NetField.TESTSERVICES, "user/saveFingerForBle");
        // Both server calls use id 100 and 10-second read, write and connect timeouts. Results
        // come back through UploadCallback.
        OkHttpUtils
                .post()
                .params(map)
                .addHeader("loginToken", token)
                .url(url)
                .id(100)
                .build()
                .readTimeOut(10000L)
                .writeTimeOut(10000L)
                .connTimeOut(10000L)
                .execute(new UploadCallback());

        Log.v("发送:", url + "--" + map.toString());

    }

    /**
     * 指纹录入上传回调。
     */
    private class UploadCallback extends StringCallback {

        /**
         * A transport failure ends the session and resets the UI. If it happens during the confirm
         * step, the device is also queried with sendQueryCommand, because the device already holds
         * the permissions that were written.
         */
        @Override
        public void onError(Call call, Exception e, int id) {
            Log.v("添加指纹失败",call.toString()+"++++" + e.toString());
            Toast.makeText(AddFingerprintAC.this, "网络异常", Toast.LENGTH_SHORT).show();
            sendTimeTaskCancel("1");
            loadingDialog.dismiss();
            cancelled = true;
            img_fingerprint_prompt2.setBackgroundResource(R.drawable.anim1_b1);
            btn_add_fingerprint.setText("开始录入");
            tv_fingerprint_prompt3.setVisibility(View.VISIBLE);
            if(requestStep==2){
                sendQueryCommand();
            }
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("添加指纹通讯成功",response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                // The reply must contain retCode, message and a data object. If any of them is
                // missing, a JSONException is thrown and the catch block below resets the flow.
                retCode = jsonObject.getInt("retCode");
                String message = jsonObject.getString("message");
                JSONObject jsondata = jsonObject.getJSONObject("data");

                if (retCode == 200) {
                    if(requestStep==1){
                        // Step 1 reads a second "data" object nested inside the first one. It
                        // takes userType, userDeviceGroup and randomNum from it, and then reads
                        // the time limits according to the type.
                        JSONObject jsondata2= jsondata.getJSONObject("data");
                        userType= jsondata2.getInt("userType");
                        userDeviceGroup= jsondata2.getInt("userDeviceGroup");
                        randomNum= jsondata2.getInt("randomNum");
                        // Types 4 and 1 are both sent as 1, with no time window, a lockNum of 0
                        // and week "00".
                        if(userType==4||userType==1){
                            userType=1;
                            beginTime="";
                            endTime="";
                            lockNum=0;
                            week="00";
                        }
                        if(userType==2){
                            beginTime= jsondata2.getString("beginTime");
                            endTime= jsondata2.getString("endTime");
                            lockNum = 0;
                            week = jsondata2.getString("week");
                            // A one-digit week such as "7" becomes "07", so sendPermissionSetting
                            // can parse it as a single hex byte.
                            if (week.length() == 1) {
                                week = "0" + week;
                            }
                        }
                        // Type 3 carries a lockNum instead of a week mask, and week stays "00".
                        if(userType==3){
                            beginTime= jsondata2.getString("beginTime");
                            endTime= jsondata2.getString("endTime");
                            lockNum = jsondata2.getInt("lockNum");
                            week ="00";
                        }
                        // Only a step-1 success moves on to the device. The device's 08 01 answer
                        // then starts confirmPermission.
                        sendPermissionSetting();
                    }
                    // Step 2 success closes the flow: it sends the final device frame, re-enables
                    // exit and switches to the success image and the done label.
                    if(requestStep==2){
                        sendFinishCommand();
                        sendTimeTaskCancel("1");
                        canExit = true;
                        loadingDialog.dismiss();
                        img_fingerprint_prompt2.setVisibility(View.GONE);
                        img_fingerprint_success.setVisibility(View.VISIBLE);
                        img_fingerprint_success.setImageResource(R.drawable.iv_finger_print_success);
                        btn_add_fingerprint.setText("录入完成");
                        tv_fingerprint_prompt.setText("指纹已添加");
                        tv_fingerprint_prompt2.setTextColor(getResources().getColor(R.color.black00));
                        tv_fingerprint_prompt3.setVisibility(View.INVISIBLE);
                    }


                }else if(retCode == 500103) {
                    // Code 500103 hands the offlineTime from data to OfflineNotifier, which does
                    // not reset the enrollment UI.
                    try {
                        String offlineTime = jsondata.getString("offlineTime");
                        OfflineNotifier.notifyOffline(AddFingerprintAC.this, offlineTime);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                        else {
                    // Any other code shows the server message. During step 2 it first queries the
                    // device, as onError does.
                    if (requestStep == 2) {
                        sendQueryCommand();
                    }
                    sendTimeTaskCancel("1");
                    Toast.makeText(AddFingerprintAC.this, message.toString(), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // A malformed reply also resets the whole session and, during step 2, queries the
                // device.
                if(requestStep==2){
                    sendQueryCommand();
                }
                sendTimeTaskCancel("1");
                e.printStackTrace();
                Toast.makeText(AddFingerprintAC.this, "数据格式错误", Toast.LENGTH_SHORT).show();
                loadingDialog.dismiss();
                cancelled = true;
                img_fingerprint_prompt2.setBackgroundResource(R.drawable.anim1_b1);
                btn_add_fingerprint.setText("开始录入");
                tv_fingerprint_prompt3.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * 确定权限
     */
    private void confirmPermission() {
        // Second server request. It sends the slot the device confirmed in its 08 01 answer and
        // the randomNum from step 1, and switches UploadCallback to its step-2 path.
        requestStep = 2;
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", userId);
        map.put("deviceId", currentDeviceCode.toLowerCase());
        map.put("toDeviceUserId", "" + toDeviceUserId);
        map.put("randomNum", "" + randomNum);
        String url = String.format(NetField.TESTSERVICES, "user/confirmFingerPerission2");
        OkHttpUtils
                .post()
                .params(map)
                .addHeader("loginToken", token)
                .url(url)
                .id(100)
                .build()
                .readTimeOut(10000L)
                .writeTimeOut(10000L)
                .connTimeOut(10000L)
                .execute(new UploadCallback());

        Log.v("发送:", url + "--" + map.toString());

    }

    /**
     * Builds the 22-byte 08 01 permission frame twice: once as ints for the checksum and once as
     * hex strings for the command. Both are filled from the same fields, in the same order.
     */
    private void sendPermissionSetting() {
        String userIdHex=String.format("%02X", toDeviceUserId);
        String userTypeHex=String.format("%02X", userType);
        String lockNumHex=String.format("%02X", lockNum);
        String userDeviceGroupHex=String.format("%02X", userDeviceGroup);

        // The layout is 08 01, then length 00 0E (14, covering indices 4 to 17), then 00, the slot
        // and the type, four begin-time bytes (7–10), four end-time bytes (11–14), week, group and
        // lockNum (15–17), and four zero bytes (18–21).
        int[]frame={0x08, 0x01, 0x00, 0x0E, 0x00, toDeviceUserId, userType,
                0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00,0x00, 0x00, 0x00, 0x00,

        };
        // An empty time means no limit, and all four bytes stay zero.
        if("".equals(beginTime)){
            frame[7]=0x00;
            frame[8]=0x00;
            frame[9]=0x00;
            frame[10]=0x00;
        }else {
            String hexBegin="";
            try {
                // The text is parsed with dateFormat into epoch seconds, and each pair of hex
                // digits becomes one byte, high byte first. For example, 1500000000 seconds gives
                // "59682f00", which becomes 0x59 0x68 0x2F 0x00. If parsing fails, the bytes are
                // left at zero.
                hexBegin = Long.toHexString(dateFormat.parse(beginTime).getTime() / 1000);
                frame[7]=Integer.parseInt(hexBegin.substring(0, 2), 16);
                frame[8]=Integer.parseInt(hexBegin.substring(2, 4), 16);
                frame[9]=Integer.parseInt(hexBegin.substring(4, 6), 16);
                frame[10]=Integer.parseInt(hexBegin.substring(6, 8), 16);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if("".equals(endTime)){
            frame[11]=0x00;
            frame[12]=0x00;
            frame[13]=0x00;
            frame[14]=0x00;
        }else {
            String hexEnd="";
            try {
                hexEnd = Long.toHexString(dateFormat.parse(endTime).getTime() / 1000);
                frame[11]=Integer.parseInt(hexEnd.substring(0, 2), 16);
                frame[12]=Integer.parseInt(hexEnd.substring(2, 4), 16);
                frame[13]=Integer.parseInt(hexEnd.substring(4, 6), 16);
                frame[14]=Integer.parseInt(hexEnd.substring(6, 8), 16);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // week is already two hex digits, so "07" becomes 7 here and stays "07" in the hex text.
        frame[15]=Integer.parseInt(week, 16);
        frame[16]=userDeviceGroup;
        frame[17]=lockNum;
        frame[18]=0x00;
        frame[19]=0x00;
        frame[20]=0x00;
        frame[21]=0x00;
        // The checksum is computed over the int frame and padded to four hex digits, as in
        // sendEnrollStep.
        int checksum= ChecksumUtils.calculate(frame);
        String checksumHex=Integer.toHexString(checksum);
        while(checksumHex.length()<4){
            checksumHex="0"+checksumHex;
        }

        // String version of the same frame. The empty entries are filled below by the same
        // branches, and userIdHex, userTypeHex, userDeviceGroupHex and lockNumHex use two
        // uppercase digits.
        String[]hex={
                "08","01","00","0E" ,"00",userIdHex,userTypeHex,"","","","",//11
                "","","","",//15
                "","","","","","",""
        };
        if(beginTime.equals("")){
            hex[7]="00";
            hex[8]="00";
            hex[9]="00";
            hex[10]="00";
        }else {
            String hexBegin="";
            try {
                hexBegin = Long.toHexString(dateFormat.parse(beginTime).getTime() / 1000);
                hex[7]=hexBegin.substring(0, 2);
                hex[8]=hexBegin.substring(2, 4);
                hex[9]=hexBegin.substring(4, 6);
                hex[10]=hexBegin.substring(6, 8);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if(endTime.equals("")){
            hex[11]="00";
            hex[12]="00";
            hex[13]="00";
            hex[14]="00";
        }else {
            String hexEnd="";
            try {
                hexEnd = Long.toHexString(dateFormat.parse(endTime).getTime() / 1000);
                hex[11]=hexEnd.substring(0, 2);
                hex[12]=hexEnd.substring(2, 4);
                hex[13]=hexEnd.substring(4, 6);
                hex[14]=hexEnd.substring(6, 8);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        hex[15]=week;
        hex[16]=userDeviceGroupHex;
        hex[17]=lockNumHex;
        hex[18]="00";
        hex[19]="00";
        hex[20]="00";
        hex[21]="00";
        StringBuffer sb=new StringBuffer();
        for(String s:hex){
            sb.append(s);
        }
        String p_cmd=sb.toString();
        Log.v("p_cmd",p_cmd);
        Log.v("p_cmd",p_cmd+checksumHex);
        // The 22 joined bytes are followed by the checksum text to form the full command.
        bleManager.writeCommand(p_cmd+checksumHex, new StatusListener() {
            @Override
            public void onReady() {
                Log.e(TAG, "write data success");
            }

            @Override
            public void onStatus(int status) {
                Log.e(TAG, "write data fail" + status);
                if(loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                if(status==3){
                    ToastUtils.show(AddFingerprintAC.this,"写入失败");
                }

            }
        });
    }

    /**
     * Fixed device cancel frame, sent 800 ms after the user presses the cancel label.
     */
    private void sendCancelEnroll() {
//        发送取消录入指纹指令

        bleManager.writeCommand("06F10000000000000000000000000000000000000000490F", new StatusListener() {
            @Override
            public void onReady() {
                Log.e("AddFingerprint", "write data success:");
            }

            @Override
            public void onStatus(int status) {
                Log.e("AddFingerprint", "write data fail-----" + status);
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (status == 3) {
                    ToastUtils.show(AddFingerprintAC.this, "写入失败");
                }
            }
        });
    }

    /**
     * The back key is always consumed. It leaves with RESULT_OK only when canExit or cancelled is
     * set, so a running enrollment cannot be left with this key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if(canExit||cancelled){
                            setResult(RESULT_OK);
                            finish();
                        }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Listens for Bluetooth and network loss during enrollment. Either one shows a one-button
     * dialog whose confirm marks the session cancelled and restores the start state.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)) {
                        case BluetoothAdapter.STATE_OFF:
                            Log.e("TAG", "FINGER_STATE_OFF");
                            ConfirmDialog4  dialog =new ConfirmDialog4(AddFingerprintAC.this,"提示","蓝牙未连接，该操作需要连接蓝牙",false) {
                                @Override
                                public void onConfirm() {
                                    super.onConfirm();
                                    cancelled = true;
                                    img_fingerprint_prompt2.setBackgroundResource(R.drawable.anim1_b1);
                                    btn_add_fingerprint.setText("开始录入");
                                    tv_fingerprint_prompt3.setVisibility(View.VISIBLE);
                                    dismiss();
                                }
                            };
                            dialog.hideCancelButton();
                            dialog.show();
                            break;
                        case BluetoothAdapter.STATE_TURNING_ON:
                            Log.e("TAG", "FINGER_TURNING_ON");
                            break;
                        case BluetoothAdapter.STATE_ON:
                            Log.e("TAG", "FINGER_STATE_ON");
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            Log.e("TAG", "FINGER_STATE_TURNING_OFF");
                            break;
                    }
                    break;
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    // getActiveNetworkInfo returns null when no network is connected, and that
                    // case alone shows the dialog.
                    ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeInfo = manager.getActiveNetworkInfo();
                    if (activeInfo == null) {
                        //Network is not available
                        ConfirmDialog4 dialog =new ConfirmDialog4(AddFingerprintAC.this,"提示","网络异常",false) {
                            @Override
                            public void onConfirm() {
                                super.onConfirm();
                                cancelled = true;
                                img_fingerprint_prompt2.setBackgroundResource(R.drawable.anim1_b1);
                                btn_add_fingerprint.setText("开始录入");
                                tv_fingerprint_prompt3.setVisibility(View.VISIBLE);
                                dismiss();
                            }
                        };
                        dialog.hideCancelButton();
                        dialog.show();

                    }
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        isRunning = false;
    }

    @Override
    protected void onDestroy() {
        // Unregisters the two receivers that initViews registered and drops pending delayed steps
        // on handler so none of them runs after destroy.
        super.onDestroy();
        isRunning = false;
        unregisterReceiver(stateReceiver);
        unregisterReceiver(connectivityReceiver);
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isRunning = false;
        // The loading dialog is closed whenever the activity leaves the screen.
        if(loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }

    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // After returning from another screen the session counts as cancelled, so back can leave
        // even if an enrollment was running.
        if (!cancelled) {
            cancelled = true;
        }
    }

    //////////////添加超时功能//////////////////////////
    private Runnable timeoutTask = new DismissTask();
    /**
     * Bound to the main looper so timeoutTask runs on the UI thread. The 06 05 branch arms it for
     * 5000 ms, and the 06 06 branch clears it.
     */
    private Handler timeoutHandler = new Handler(Looper.getMainLooper());
    /**
     * Parses beginTime and endTime in sendPermissionSetting using the default time zone of the
     * device.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Closes the loading dialog if the device has not answered when the timer fires. Unlike the
     * other failure paths, it does not reset the enrollment state.
     */
    private final class DismissTask implements Runnable {

        @Override
        public void run() {
            if (loadingDialog.isShowing()) {
                //设备无反应
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                    }
                });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any screen opened from here that returns RESULT_OK closes this one with the same result.
        if(resultCode == RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.add_fingerprint_ac;
    }

    @Override
    protected void releaseResources() {

    }

    /**
     * Fixed frame sent after step-2 success. A write failure is only logged, because the UI has
     * already switched to success.
     */
    private void sendFinishCommand() {
        bleManager.writeCommand("010000000000000000000000000000000000000000008BC7", new StatusListener() {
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
     * Called after a failed or rejected step-2 request. It builds a frame through CommandFrame
     * from 6, 4, 1 and the slot number, and writes its encoded text to the device.
     */
    private void sendQueryCommand() {
//        查询addUser  指令
        int[] cmds={toDeviceUserId};
        CommandFrame commandFrame=new CommandFrame(6,4,1,cmds);
        Log.v("CMDUtils",commandFrame.encode());
        bleManager.writeCommand(commandFrame.encode(), new StatusListener() {
            @Override
            public void onReady() {
                Log.e(TAG, "write data success");
            }

            @Override
            public void onStatus(int status) {
                Log.e(TAG, "write data fail" + status);
                if(loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                if(status==3){
                    ToastUtils.show(AddFingerprintAC.this,"写入失败");
                }
            }
        });
    }


}

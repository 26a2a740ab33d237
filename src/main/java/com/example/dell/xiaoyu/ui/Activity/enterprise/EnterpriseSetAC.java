/*
 * Provides the enterprise settings screen: three per-user message-notification switches with daily
 * time ranges, cache clearing, logout, navigation to other settings pages, and an in-app update
 * check, download and install. Each switch tap records the switch in switchType and then opens a
 * time picker or a close-confirmation dialog; the picker callback or the dialog sends
 * updateMsgSetting, and UpdateCallback either saves the server result in PrefsHelper or flips the
 * switch back. checkUpdate uses the same callback class, told apart by requestType, and its result
 * decides whether the update dot is shown. After the user confirms an update, a worker thread
 * writes the APK to apkPath and reports progress through the handler, which starts installApk once
 * progress reaches 100.
 */
package com.example.dell.xiaoyu.ui.Activity.enterprise;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.zhy.http.okhttp.OkHttpUtils;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.model.TimeRange;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.Titlebar;
import com.example.dell.xiaoyu.tools.TimePickerBuilder;
import com.example.dell.xiaoyu.tools.CacheUtil;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.PrefsHelper;
import com.example.dell.xiaoyu.tools.ToastUtils;
import com.example.dell.xiaoyu.tools.VersionUtil;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.Login.MainActivity;
import com.example.dell.xiaoyu.ui.Activity.Login.UserAgreementAC;
import com.example.dell.xiaoyu.ui.Activity.XiaoYuAC;
import com.example.dell.xiaoyu.ui.Activity.personal.HelpAC;
import com.example.dell.xiaoyu.ui.Activity.personal.MessageSetAC;
import com.example.dell.xiaoyu.ui.Activity.personal.OinionFeedbackAC;
import com.example.dell.xiaoyu.ui.Activity.personal.ThemeAC;
import com.example.dell.xiaoyu.ui.Activity.personal.password.PasswordSetAC;
import com.example.dell.xiaoyu.ui.click.TimeSelectListener;
import com.example.dell.xiaoyu.ui.other.VersionComparator;
import com.example.dell.xiaoyu.ui.other.ConfirmDialog;
import com.example.dell.xiaoyu.ui.other.ConfirmDialog4;
import com.example.dell.xiaoyu.ui.other.DownloadProgressDialog;
import com.example.dell.xiaoyu.ui.view.TimePickerView;
import com.example.popup.library.PopupMenuWindow;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 企业版设置
 */
public class EnterpriseSetAC extends BaseActivity implements TimePickerBuilder.TimePickerListener, TimeSelectListener<TimeRange> {
    private Titlebar titlebar;
    /**
     * Set to the activity itself in initViews; it is the Context for dialogs, toasts, inner
     * callbacks and the offline notifier.
     */
    private Context context;
    /**
     * ButterKnife fills these fields from the ids on their annotations; the rows, switches and
     * labels below back the three notification categories: account, device and lock operation.
     */
    @BindView(R.id.re_account_msg)
    RelativeLayout re_account_msg;
    @BindView(R.id.re_equipment_msg)
    RelativeLayout re_equipment_msg;
    @BindView(R.id.re_lock_msg)
    RelativeLayout re_lock_msg;
    /**
     * Each switch's checked state mirrors a per-user boolean in prefs; a failed or rejected update
     * flips it back through setChecked.
     */
    @BindView(R.id.sw_1account_msg)
    Switch sw_1account_msg;
    @BindView(R.id.sw_equipment_msg)
    Switch sw_equipment_msg;
    @BindView(R.id.sw_lock_msg)
    Switch sw_lock_msg;
    @BindView(R.id.re_go_msg)
    RelativeLayout re_go_msg;
    @BindView(R.id.tv_1account_msg)
    TextView tv_1account_msg;
    @BindView(R.id.re_cache)
    RelativeLayout re_cache;
    @BindView(R.id.tv_lock_msg)
    TextView tv_lock_msg;
    @BindView(R.id.tv_equipment_msg)
    TextView tv_equipment_msg;
    @BindView(R.id.tv_go_msg)
    TextView tv_go_msg;
    @BindView(R.id.ly_prompt_msg)
    LinearLayout ly_prompt_msg;
    @BindView(R.id.re_help)
    RelativeLayout re_help;
    @BindView(R.id.re_user_pro_set)
    RelativeLayout reUserProSet;
    @BindView(R.id.re_theme)
    RelativeLayout reTheme;
    @BindView(R.id.re_opinion)
    RelativeLayout re_opinion;
    @BindView(R.id.re_xiaoyu)
    RelativeLayout re_xiaoyu;
    @BindView(R.id.re_update)
    RelativeLayout reUpdate;
    @BindView(R.id.re_login_out)
    Button reLoginOut;
    @BindView(R.id.tv_cur_version)
    TextView tvCurVersion;
    /**
     * Its visibility doubles as the "newer version exists" flag: the response to checkUpdate sets
     * it, and the re_update click reads it.
     */
    @BindView(R.id.tv_update_dot)
    ImageView tvUpdateDot;
    /**
     * Shows the text CacheUtil.getTotalCacheSize returns; it is refreshed after clearing.
     */
    @BindView(R.id.tv_num)
    TextView tv_num;
    private AlertDialog.Builder alertBuilder;
    /**
     * Backed by the "gestures" store; most notification keys are prefixed with userId, so each
     * user keeps separate settings.
     */
    private PrefsHelper prefs;
    /**
     * Start and end times for each category in HH:mm form, seconds cut off; the switch listeners
     * hand them to the time picker as its initial range.
     */
    private String accountStartTime;
    private String accountEndTime;
    private String deviceStartTime;
    private String deviceEndTime;
    private String lockStartTime;
    private String lockEndTime;

    /**
     * Pending "HH:mm-HH:mm" ranges set by updateMsgSetting when a category is switched on, and
     * read by UpdateCallback on success to update the label and prefs.
     */
    private String accountTimeRange;
    private String deviceTimeRange;
    private String lockTimeRange;

    /**
     * 请求的类型 1-更新开关，2-获取更新信息
     */
    private int requestType;
    /**
     * 开关类型 1-账号消息，2-设备消息，3-锁操作消息
     */
    private int switchType;

    /**
     * True only when prefs holds a non-empty "user_id"; it gates the account rows, the update
     * check and the update click.
     */
    private boolean loggedIn;

    private PopupMenuWindow updatePopup;
    private String currentVersion;
    private String downloadUrl;
    private String latestVersion;
    private String updateTips;
    /**
     * Fixed download target for the APK; downloadApk writes it, and installApk and
     * onActivityResult read it.
     */
    private String apkPath;
    /**
     * Created fresh for each download in startDownload and closed by the handler on completion or
     * failure.
     */
    private DownloadProgressDialog progressDialog;

    @SuppressLint("SetTextI18n")
    @Override
    protected void initViews() {
        // apkPath is resolved first because the download and install code reads it later without
        // checking it.
        apkPath=getApkPath();
        titlebar=(Titlebar)findViewById(R.id.titlebar);
        titlebar.setActivity(this);
        titlebar.setTvTitle("设置");
        titlebar.setDefaultBackground();

        context=this;
        // Times are stored as HH:mm:ss; when a key is missing, the defaults "00:01:00" and
        // "23:59:00" apply.
        prefs = new PrefsHelper(this, "gestures");
        // 保存的时间带秒，显示时去掉
        accountStartTime=prefs.getString(userId+"acc_msg_rec_start_at","00:01:00");
        // Drops the last three characters, e.g. "00:01:00" (length 8) becomes substring(0,5) =
        // "00:01"; a stored value shorter than 3 characters would throw here.
        accountStartTime=accountStartTime.substring(0,accountStartTime.length()-3);
        accountEndTime=prefs.getString(userId+"acc_msg_rec_end_at","23:59:00");
        accountEndTime=accountEndTime.substring(0,accountEndTime.length()-3);

        deviceStartTime=prefs.getString(userId+"dev_msg_rec_start_at","00:01:00");
        deviceStartTime=deviceStartTime.substring(0,deviceStartTime.length()-3);
        deviceEndTime=prefs.getString(userId+"dev_msg_rec_end_at","23:59:00");
        deviceEndTime=deviceEndTime.substring(0,deviceEndTime.length()-3);

        lockStartTime=prefs.getString( userId + "ops_msg_rec_start_at","00:01:00");
        lockStartTime=lockStartTime.substring(0,lockStartTime.length()-3);
        lockEndTime=prefs.getString( userId + "ops_msg_rec_end_at","23:59:00");
        lockEndTime=lockEndTime.substring(0,lockEndTime.length()-3);

        tv_1account_msg.setText(accountStartTime+"-"+accountEndTime);
        tv_equipment_msg.setText(deviceStartTime+"-"+deviceEndTime);
        tv_lock_msg.setText(lockStartTime+"-"+lockEndTime);
        // A category with no saved status starts switched on, since the default is true.
        sw_1account_msg.setChecked(prefs.getBoolean( userId + "account_msg_status",true));
        sw_1account_msg.isChecked();
        sw_equipment_msg.setChecked(prefs.getBoolean( userId + "device_msg_status",true));
        sw_equipment_msg.isChecked();
        sw_lock_msg.setChecked(prefs.getBoolean( userId + "lock_operate_msg_status",true));
        sw_lock_msg.isChecked();

        // The listeners are attached after setChecked, and they ignore any change that is not a
        // user press, so restoring saved states sends no requests.
        setSwitchListeners();
        // Opens MessageSetAC for logged-in users only; loggedIn is set further down, but it is
        // known before any click can arrive because initViews runs to the end first.
        re_account_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!loggedIn){
                    showLoginHint();
                    return;
                }
                startActivity(new Intent(context, MessageSetAC.class));
            }
        });

        // Any failure while measuring the cache only leaves the size label unchanged.
        try {
            String cacheSize= CacheUtil.getTotalCacheSize(this);
            tv_num.setText(cacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Login state comes only from the stored user id: an empty or missing "user_id" hides the
        // logout button and blanks the account range label.
        if(!prefs.getString("user_id", "").equals("")){
            loggedIn =true;
        }else{
            loggedIn =false;
            reLoginOut.setVisibility(View.GONE);
            tv_1account_msg.setText("");
        }
        currentVersion= VersionUtil.getVersionName(this);
        tvCurVersion.setText("当前版本V"+currentVersion);
        // A guest never triggers the version request, so tvUpdateDot stays hidden and re_update
        // does nothing for guests.
        if (loggedIn){
            checkUpdate();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.enterprise_set_ac;
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.e("123", "onRestoreInstanceState");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.e("123", "onSaveInstanceState");
        // Keeps the inherited token in the saved state, under the key "token".
        outState.putString("token", token);
    }

    @Override
    protected void releaseResources() {

    }

    /**
     * All three switches follow the same pattern; they differ only in switchType 1, 2 or 3, their
     * own time fields and the picker title.
     */
    private void setSwitchListeners(){
        sw_1account_msg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed is true only for a user touch, so the listener ignores later calls to
                // setChecked from reverts, the dialog buttons or the server result.
                if(buttonView.isPressed()){
                    // Switching on: switchType is set before the picker opens, because
                    // onTimeSelected and revertSwitch both rely on it to know which category is
                    // being edited.
                    if(sw_1account_msg.isChecked()){
                        switchType=1;
                        TimePickerBuilder timePickerBuilder=new TimePickerBuilder(EnterpriseSetAC.this)
                                .setDate(Calendar.getInstance())
                                .setTimeSelectListener(EnterpriseSetAC.this)
                                .setTimeRange(accountStartTime,accountEndTime,"账号消息")
                                .init()
                                .setPickerListener(EnterpriseSetAC.this);
                        timePickerBuilder.show(TimePickerView.Type.HOURS_MINS);

                    }else{
                        // Switching off: a dialog that cannot be cancelled asks the user to
                        // confirm, so a back press cannot leave the switch off without a decision.
                        alertBuilder = new AlertDialog.Builder(context);
                        alertBuilder.setCancelable(false);
                        alertBuilder.setTitle("提示");
                        alertBuilder.setMessage("关闭消息通知后，如有新消息将只接收，不再通知提示");
                        // The negative button is the confirm action; it sends open "0" with empty
                        // times, so the saved range is kept.
                        alertBuilder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int i) {
                                switchType=1;
                                updateMsgSetting("0","","");
                            }
                        });
                        // The positive button is the cancel action; it turns the switch back on,
                        // and since that is not a press, no request goes out.
                        alertBuilder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sw_1account_msg.setChecked(!sw_1account_msg.isChecked());
                            }
                        });
                        alertBuilder.show();
                    }
                }
            }
        });
        sw_equipment_msg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(buttonView.isPressed()) {
                    if (sw_equipment_msg.isChecked()) {
                        switchType=2;
                        TimePickerBuilder timePickerBuilder=new TimePickerBuilder(EnterpriseSetAC.this)
                                .setDate(Calendar.getInstance())
                                .setTimeSelectListener(EnterpriseSetAC.this)
                                .setTimeRange(deviceStartTime,deviceEndTime,"设备消息")
                                .init()
                                .setPickerListener(EnterpriseSetAC.this);
                        timePickerBuilder.show(TimePickerView.Type.HOURS_MINS);
                    }else{
                        alertBuilder = new AlertDialog.Builder(context);
                        alertBuilder.setCancelable(false);
                        alertBuilder.setTitle("提示");
                        alertBuilder.setMessage("关闭消息通知后，如有新消息将只接收，不再通知提示");
                        alertBuilder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int i) {
                                switchType=2;
                                updateMsgSetting("0","","");
                            }
                        });
                        alertBuilder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sw_equipment_msg.setChecked(!sw_equipment_msg.isChecked());
                            }
                        });
                        alertBuilder.show();
                    }
                }
            }
        });
        sw_lock_msg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(buttonView.isPressed()){
                    if(sw_lock_msg.isChecked()){
                        switchType=3;
                        TimePickerBuilder timePickerBuilder=new TimePickerBuilder(EnterpriseSetAC.this)
                                .setDate(Calendar.getInstance())
                                .setTimeSelectListener(EnterpriseSetAC.this)
                                .setTimeRange( lockStartTime,lockEndTime,"锁操作消息")
                                .init()
                                .setPickerListener(EnterpriseSetAC.this);
                        timePickerBuilder.show(TimePickerView.Type.HOURS_MINS);
                    }else{
                        alertBuilder = new AlertDialog.Builder(context);
                        alertBuilder.setCancelable(false);
                        alertBuilder.setTitle("提示");
                        alertBuilder.setMessage("关闭消息通知后，如有新消息将只接收，不再通知提示");
                        alertBuilder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int i) {
                                switchType=3;
                                updateMsgSetting("0","","");
                            }
                        });
                        alertBuilder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sw_lock_msg.setChecked(!sw_lock_msg.isChecked());
                            }
                        });
                        alertBuilder.show();
                    }
                }
            }
        });
    }

    /**
     * open is "1" to enable or "0" to disable; switchType picks the single status key sent.
     * Example: switchType 2 with "08:00" and "18:30" sets deviceTimeRange to "08:00-18:30" and
     * sends deviceMsgStatus=1.
     */
    public void updateMsgSetting(String open,String beginTime,String endTime){
        // Set before the callback is built, because UpdateCallback copies requestType when it is
        // constructed.
        requestType=1;
        Map<String, String> params = new HashMap<String, String>();
        if(switchType==1){
            // A range is recorded only when enabling; when disabling, the last pending range stays
            // and the response does not read it.
            if(open.equals("1")){
                accountTimeRange=beginTime+"-"+endTime;
            }
            params.put("accountMsgStatus", open);
        }else if(switchType==2){
            if(open.equals("1")){
                deviceTimeRange=beginTime+"-"+endTime;
            }
            params.put("deviceMsgStatus", open);
        }else if(switchType==3){
            if(open.equals("1")){
                lockTimeRange=beginTime+"-"+endTime;
            }
            params.put("lockOperateMsgStatus", open);
        }
        // beginTime and endTime are always sent, even when they are empty for a disable.
        params.put("beginTime", beginTime);
        params.put("endTime", endTime);
        params.put("userId", userId);
        // The path is formatted into the NetField.TESTSERVICES template, which logout clears to an
        // empty string.
        String url = String.format(NetField.TESTSERVICES, "user/updateInformation?");
        OkHttpUtils.post().params(params)
                .addHeader("loginToken",token)
                .url(url).id(100).build().execute(new UpdateCallback());
        Log.v("发送:", url + "--" + params.toString());
    }
    /**
     * Asks the server for the latest type "1" package; the response fills latestVersion,
     * updateTips and downloadUrl.
     */
    private void checkUpdate(){
        requestType=2;
        String url = String.format(NetField.TESTSERVICES, "download/downloadAPK");
        Map<String, String> params = new HashMap<String, String>();
        params.put("type","1");
        OkHttpUtils.get().params(params).addHeader("loginToken",token)
                .url(url).id(100).build().execute(new UpdateCallback());
        Log.v("发送:", url + "--" + params.toString());
    }
    /**
     * Handles both request kinds. On success it applies the switch result or the version info; on
     * error, a failure code or a parse failure it flips the affected switch back, which for switch
     * requests undoes the user's tap.
     */
    private class UpdateCallback extends StringCallback {
        // 发起本次请求时的请求类型
        private final int requestType = EnterpriseSetAC.this.requestType;
        @Override
        public void onError(okhttp3.Call call, Exception e, int i) {
            if(requestType==1){
                if (switchType==1){
                    sw_1account_msg.setChecked(!sw_1account_msg.isChecked());
                }else if (switchType==2){
                    sw_equipment_msg.setChecked(!sw_equipment_msg.isChecked());
                }else if (switchType==3){
                    sw_lock_msg.setChecked(!sw_lock_msg.isChecked());
                }
            }
            Log.v("消息失败返回值", call.toString()+"++++");
            Toast.makeText(context,  "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int i) {
            Log.v("消息成功返回值", response.toString()+"++++"+i);
            try {
                // The response must carry "message", "retCode" and an object "data"; if any is
                // missing, a JSONException goes to the catch below, which reverts the switch.
                JSONObject jsonObject = new JSONObject(response);
                String message = jsonObject.getString("message");
                int retCode = jsonObject.getInt("retCode");
                JSONObject data = jsonObject.getJSONObject("data");
                if (retCode == 200) {
                    if(requestType==1){
                        // The server's flag, not the user's tap, decides the final switch state,
                        // and that state is what gets saved.
                        boolean flag=data.getBoolean("flag");
                        if (switchType==1){
                            sw_1account_msg.setChecked(flag);
                            prefs.put(userId + "account_msg_status",sw_1account_msg.isChecked());
                            if (!sw_1account_msg.isChecked()){
                                // Only the account category replaces its label when turned off;
                                // the device and lock labels keep their last range.
                                tv_1account_msg.setText("关闭");
                            }else{
                                tv_1account_msg.setText(accountTimeRange);
                                // Splits the fixed-width pending range:
                                // "08:00-18:30".substring(0,5) gives "08:00", stored as
                                // "08:00:00", and substring(6) gives "18:30", stored as
                                // "18:30:00".
                                prefs.put(userId+"acc_msg_rec_start_at",accountTimeRange.substring(0, 5)+":00");
                                prefs.put(userId + "acc_msg_rec_end_at",accountTimeRange.substring(6, accountTimeRange.length())+":00");
                            }
                        }
                        else if (switchType==2){
                            sw_equipment_msg.setChecked(flag);
                            prefs.put(userId + "device_msg_status",sw_equipment_msg.isChecked());
                            if (sw_equipment_msg.isChecked()) {
                                tv_equipment_msg.setText(deviceTimeRange);
                                prefs.put(userId+"dev_msg_rec_start_at",deviceTimeRange.substring(0, 5)+":00");
                                prefs.put(userId + "dev_msg_rec_end_at",deviceTimeRange.substring(6, deviceTimeRange.length())+":00");
                            }
                        }else if (switchType==3){
                            sw_lock_msg.setChecked(flag);
                            prefs.put(userId + "lock_operate_msg_status",sw_lock_msg.isChecked());
                            if (sw_lock_msg.isChecked()) {
                                tv_lock_msg.setText(lockTimeRange);
                                prefs.put(userId+"ops_msg_rec_start_at",lockTimeRange.substring(0, 5)+":00");
                                prefs.put(userId + "ops_msg_rec_end_at",lockTimeRange.substring(6, lockTimeRange.length())+":00");
                            }
                        }
                        Toast.makeText(context, "设置成功", Toast.LENGTH_SHORT).show();
                    }else if (requestType==2){
                        latestVersion=data.getString("version_name");
                        updateTips=data.getString("tips");
                        downloadUrl=data.getString("version_path");
                        Log.v("version:",currentVersion+","+latestVersion);
                        // The update dot is shown only when VersionComparator.compare returns a
                        // negative value for the installed version against the server version.
                        if (VersionComparator.compare(currentVersion,latestVersion)<0){
                            tvUpdateDot.setVisibility(View.VISIBLE);
                        }
                    }
                }else if(retCode==500103){
                    String offlineTime=data.getString("offlineTime");
                    OfflineNotifier.notifyOffline(context,offlineTime);
                } else {
                    // A rejection of a switch request reverts the switch with a generic failure
                    // toast; a rejected version check shows the server's message.
                    if(requestType==1){
                        Toast.makeText(context, "设置失败", Toast.LENGTH_SHORT).show();
                        if (switchType==1){
                            sw_1account_msg.setChecked(!sw_1account_msg.isChecked());
                        }else if (switchType==2){
                            sw_equipment_msg.setChecked(!sw_equipment_msg.isChecked());
                        }else if (switchType==3){
                            sw_lock_msg.setChecked(!sw_lock_msg.isChecked());
                        }
                    }else if (requestType==2){
                        Toast.makeText(context,  message, Toast.LENGTH_SHORT).show();
                    }
                }
            }
            catch (Exception e) {
                if(requestType==1){
                    if (switchType==1){
                        sw_1account_msg.setChecked(!sw_1account_msg.isChecked());
                    }else if (switchType==2){
                        sw_equipment_msg.setChecked(!sw_equipment_msg.isChecked());
                    }else if (switchType==3){
                        sw_lock_msg.setChecked(!sw_lock_msg.isChecked());
                    }
                    Toast.makeText(context, "设置失败", Toast.LENGTH_SHORT).show();
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * Skips the refresh when the inherited isInitialized flag is set; otherwise it reloads the
     * account range from prefs so the label matches the stored values.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (isInitialized){
            return;
        }
        Log.v("获取数据",NotificationManagerCompat.from(context).areNotificationsEnabled()+"111");
        accountStartTime=prefs.getString(userId+"acc_msg_rec_start_at","00:01:00");
        accountStartTime=accountStartTime.substring(0,accountStartTime.length()-3);
        accountEndTime=prefs.getString(userId+"acc_msg_rec_end_at","23:59:00");
        accountEndTime=accountEndTime.substring(0,accountEndTime.length()-3);
        // A stored "off" status, or a guest user, leaves the account label empty rather than
        // showing a range.
        if (prefs.getBoolean(userId + "account_msg_status",true)){
            tv_1account_msg.setText(accountStartTime+"-"+accountEndTime);
        }else{
            tv_1account_msg.setText("");
        }
        sw_1account_msg.isChecked();
        if(!loggedIn){
            tv_1account_msg.setText("");
        }
    }

    /**
     * Formats the picked times as 24-hour HH:mm, e.g. 8:05 and 17:30 become "08:05" and "17:30",
     * which gives the fixed-width range that UpdateCallback later splits at index 5.
     */
    @Override
    public void onTimeSelected(TimeRange timeRange) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        String startTime = simpleDateFormat.format(timeRange.getStart().getTime());
        String endTime = simpleDateFormat.format(timeRange.getEnd().getTime());
        updateMsgSetting("1",startTime,endTime);
    }

    @Override
    public void onDialogKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        Log.v("烦的死的方式:","====");
    }

    /**
     * Turns the switch for the current switchType back off after the picker closes without a
     * selection, so the UI does not show an enabled category that was never saved.
     */
    @Override
    public void revertSwitch() {
        if (switchType==1){
            sw_1account_msg.setChecked(!sw_1account_msg.isChecked());
        }else if (switchType==2){
            sw_equipment_msg.setChecked(!sw_equipment_msg.isChecked());
        }else if (switchType==3){
            sw_lock_msg.setChecked(!sw_lock_msg.isChecked());
        }
    }
    private void showLoginHint(){
        ToastUtils.show(this,"请登录后重试");
    }
    /**
     * One handler for ten rows; the account, update and logout paths depend on loggedIn.
     */
    @OnClick({R.id.re_go_msg,R.id.re_help, R.id.re_theme,R.id.re_login_out, R.id.re_account,R.id.re_cache,R.id.re_xiaoyu,R.id.re_user_pro_set,R.id.re_update,R.id.re_opinion})
    public void lick(View v){
        switch (v.getId()){
            case R.id.re_login_out:
                // On confirm it removes the push alias, closes all activities and opens
                // MainActivity with isLoginOut=true, then wipes the stored identity, the inherited
                // statics and the server base addresses.
                new ConfirmDialog(context,"确定退出登录") {
                    @Override
                    public void onConfirm() {
                        super.onConfirm();
                        dismiss();
                        JPushInterface.deleteAlias(EnterpriseSetAC.this.context,BaseActivity.aliasSequence);

                        Intent intent = new Intent(EnterpriseSetAC.this, MainActivity.class);
                        // finishAll runs before this activity calls startActivity; the remaining
                        // cleanup uses only fields and statics, not views.
                        BaseActivity.finishAll();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isLoginOut", true);
                        intent.putExtras(bundle);

                        EnterpriseSetAC.this.startActivity(intent);
                        prefs.put( "user_id","");
                        prefs.put("user_name","");
                        prefs.put("user_phone","");
                        prefs.put("true_name","");
                        prefs.put("lock_num", 0);
                        prefs.put("user_img_path","");

                        BaseActivity.userId = "";
                        BaseActivity.phone = "";
                        BaseActivity.nickname = "";
                        BaseActivity.currentCompanyName = "";
                        BaseActivity.currentCompanyCode = "";
                        BaseActivity.userTrueName = "";
                        BaseActivity.lockCount = 0;

                        // Clears the stored base addresses and the NetField templates together, so
                        // network calls have no server until they are set again.
                        prefs.put("net_address_t","");
                        prefs.put("net_address_e","");
                        prefs.put("net_address_m","");
                        prefs.put("net_address_mp","");

                        NetField.TESTSERVICES = "";
                        NetField.ENTERPRISE = "";
                        NetField.MALL = "";
                        NetField.MALL_PAY = "";
                    }

                    @Override
                    public void onCancel() {
                        super.cancel();
                    }
                }.show();
                break;
            case R.id.re_account:
                if(!loggedIn){
                    showLoginHint();
                    return;
                }
                startActivity(new Intent(this, PasswordSetAC.class));
                break;
            case R.id.re_help:
                startActivity(new Intent(this, HelpAC.class));
                break;
            case R.id.re_cache:
                // After the user confirms, the app cache and the "yuqidata" folder on external
                // storage are deleted, and the size label is measured again whether or not that
                // folder deletion succeeded.
                final ConfirmDialog4 dialog2 = new ConfirmDialog4(this, "提示", "是否清除缓存",false) {
                    @Override
                    public void onConfirm() {
                        dismiss();
                        CacheUtil.clearAllCache(EnterpriseSetAC.this);
                        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/yuqidata");
                        if (CacheUtil.deleteDir(file)) {
                            try {
                                String cacheSize = CacheUtil.getTotalCacheSize(EnterpriseSetAC.this);
                                tv_num.setText(cacheSize);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Log.v("YES", "YES");

                        } else {
                            Log.v("NO", "NO");
                            try {
                                String cacheSize = CacheUtil.getTotalCacheSize(EnterpriseSetAC.this);
                                tv_num.setText(cacheSize);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    @Override
                    public void onCancel() {
                        super.cancel();
                    }
                };
                dialog2.setNegativeText("否");
                dialog2.setConfirmText("是");
                dialog2.show();
                break;
            case R.id.re_xiaoyu:
                startActivity(new Intent(this, XiaoYuAC.class));
                break;
            case R.id.re_opinion:
                startActivity(new Intent(this, OinionFeedbackAC.class));
                break;
            // Opens the system application-details screen, where notification permission can be
            // changed.
            case R.id.re_go_msg:
                openAppSettings(context);
                break;
            case R.id.re_theme:
                startActivity(new Intent(this, ThemeAC.class));
                break;
            case R.id.re_user_pro_set:
                Intent intent=new Intent(context, UserAgreementAC.class);
                intent.putExtra("TAG", "1");
                startActivity(intent);
                break;
            // Guests get no feedback here. For logged-in users the dot set by checkUpdate decides
            // between the update popup and the up-to-date toast.
            case R.id.re_update:
                if(!loggedIn){
                    return;
                }
                if (tvUpdateDot.getVisibility()==View.VISIBLE){
                    showUpdateDialog();
                }else{
                    ToastUtils.show(this, "当前已是最新版本");
                }
                break;
        }
    }
    /**
     * Fills the popup with the server's updateTips and centers it over the update row; updatePopup
     * is kept so that bindUpdateButtons can dismiss it.
     */
    private void showUpdateDialog(){
        View view = LayoutInflater.from(context).inflate(R.layout.popwindow_update, null);
        TextView tvTips=(TextView)view.findViewById(R.id.update_tips);
        tvTips.setText(updateTips);
        bindUpdateButtons(view);
        updatePopup = new PopupMenuWindow.Builder(context)
                .setContentView(view).setTouchable(true).setOutsideTouchable(true)
                .setFocusable(true).build();
        updatePopup.showAtLocation(reUpdate, Gravity.CENTER, 0, 0);
    }
    private void openAppSettings(Context contextt) {
        Intent mIntent = new Intent();
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // API 9 and above use the standard details action with a package URI; the else branch
        // targets the legacy settings component with the package passed as an extra.
        if (Build.VERSION.SDK_INT >= 9) {
            mIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            mIntent.setData(Uri.fromParts("package", "com.example.dell.ble", null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            mIntent.setAction(Intent.ACTION_VIEW);
            mIntent.setClassName("com.android.settings",
                    "com.android.settings.InstalledAppDetails");
            mIntent.putExtra("com.android.settings.ApplicationPkgName", "com.example.dell.ble");
        }
        startActivity(mIntent);

    }
    /**
     * 更新弹窗的“稍后”与“立即更新”按钮
     */
    private void bindUpdateButtons(View view) {
        // Each button first closes the popup, then either records the deferral or starts the
        // download.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (updatePopup != null) {
                    updatePopup.dismiss();
                }
                switch (v.getId()) {
                    case R.id.update_cancel_tv:
                        onUpdateLater();
                        break;
                    case R.id.update_ok_tv:
                        startDownload();
                        break;
                }
            }
        };
        view.findViewById(R.id.update_ok_tv).setOnClickListener(listener);
        view.findViewById(R.id.update_cancel_tv).setOnClickListener(listener);
    }
    private void onUpdateLater(){
        // Stores the version offered in this popup under "updateLater".
        prefs.put("updateLater",latestVersion);
    }

    private void startDownload(){
        // The dialog cannot be cancelled, so it stays up until the handler receives a completion
        // or failure message.
        progressDialog=new DownloadProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.show();
        downloadApk();
    }
    private String getApkPath(){
        // Places the APK in the app's external cache directory under a fixed name, so each
        // download replaces the previous one.
        return getExternalCacheDir()+File.separator+"app-release.apk";
    }
    /**
     * Runs on a new thread and talks to the UI only through the handler: what=1 carries an integer
     * percent, and what=2 signals failure for a bad URL or an I/O error.
     */
    private void downloadApk() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    // Creates the parent directory if needed and deletes any earlier APK, so the
                    // new stream starts from an empty file.
                    String path= apkPath.substring(0,apkPath.lastIndexOf("/"));
                    File file = new File(path);
                    if(!file.exists()) {
                        file.mkdirs();
                    }
                    file = new File(apkPath);
                    if(file.exists()){
                        file.delete();
                    }
                    //连接指定网络
                    URL url = new URL(downloadUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    // Asks for an uncompressed body so that getContentLength can report the real
                    // byte count instead of -1 from a compressed transfer.
                    conn.setRequestProperty("Accept-Encoding", "identity");
                    is = conn.getInputStream();
                    fos = new FileOutputStream(file);

                    byte[] byt = new byte[1024];
                    int len = -1;
                    conn.connect();
                    // getContentLength returns -1 when the length is unknown; the percentage is
                    // then skipped.
                    float fileLength = conn.getContentLength();
                    int downloadSize = 0;
                    Message msg;
                    while((len = is.read(byt)) != -1) {
                        msg = new Message();
                        msg.what = 1;
                        fos.write(byt, 0, len);
                        downloadSize += len;
                        if (fileLength > 0) {
                            // The percentage is truncated, e.g. 512000 of 1024000 bytes gives 50,
                            // so 100, which triggers install, appears only once every byte has
                            // arrived.
                            msg.obj = (int) ((downloadSize * 1f / fileLength) * 100);
                            handler.sendMessage(msg);
                        }
                    }
                    fos.close();
                    is.close();
                    conn.disconnect();
                    // With an unknown length no progress was sent, so a single 100 after the loop
                    // is what starts installation.
                    if (fileLength <= 0) {
                        msg = new Message();
                        msg.what = 1;
                        msg.obj = 100;
                        handler.sendMessage(msg);
                    }
                } catch (MalformedURLException e1) {
                    e1.printStackTrace();
                    Message msg = new Message();
                    msg.what = 2;
                    handler.sendMessage(msg);
                } catch (IOException e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 2;
                    handler.sendMessage(msg);
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }
    /**
     * Created on the main thread when the activity is constructed, so it runs on the main looper
     * and can touch progressDialog safely from the worker's messages.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == 1) {
                int progress = Integer.parseInt(msg.obj.toString());
                // Values below 100 only move the bar; 100 closes the dialog and starts installApk
                // right away.
                if(progress < 100) {
                    progressDialog.updateProgress(progress);
                } else {
                    progressDialog.dismiss();
                    ToastUtils.show(EnterpriseSetAC.this, "下载完成");
                    installApk();
                }
            } else if(msg.what == 2) {
                progressDialog.dismiss();
                ToastUtils.show(EnterpriseSetAC.this,"下载失败");
            }
        }
    };
    /**
     * Android 7.0 and above must share the APK through the app's FileProvider with read permission
     * granted; 8.0 and above also need the install-unknown-apps permission, which is requested
     * with code 10001 and handled in onActivityResult.
     */
    private void installApk(){
        File file = new File(apkPath);
        if (Build.VERSION.SDK_INT >= 24) { //android 7.0以上
            if (Build.VERSION.SDK_INT >= 26) {
                boolean haveInstallPermission = getPackageManager().canRequestPackageInstalls();
                if (!haveInstallPermission) {
                    //请求安装未知应用来源的权限
                    Uri packageUri = Uri.parse("package:" + getPackageName());
                    startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri),10001);

                } else {
                    Uri contentUri = FileProvider.getUriForFile(this, "com.example.dell.xiaoyu.fileProvider", file);
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    install.setDataAndType(contentUri, "application/vnd.android.package-archive");
                    startActivity(install);
                }
            } else {
                Uri contentUri = FileProvider.getUriForFile(this, "com.example.dell.xiaoyu.fileProvider", file);
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                install.setDataAndType(contentUri, "application/vnd.android.package-archive");
                startActivity(install);
            }
        } else {
            // Below API 24 a plain file URI is passed to the package installer.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from the unknown-sources screen, RESULT_OK starts the same FileProvider
        // install; any other result shows a toast asking the user to enable the setting and try
        // again.
        if (requestCode == 10001) {
            if (resultCode == RESULT_OK) {
                Uri contentUri = FileProvider.getUriForFile(this, "com.example.dell.xiaoyu.fileProvider", new File(apkPath));
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                install.setDataAndType(contentUri, "application/vnd.android.package-archive");
                startActivity(install);
            } else {
                ToastUtils.show(this, "未打开'安装未知来源'开关,无法安装,请打开后重试");
            }
        }
    }
}

/*
 * Lets the user pick a daily time window for messages, with a begin and an end time, and posts
 * that window to the server. initViews fills both fields from the launching intent. onClick either
 * opens the shared time picker for one field or submits both fields. submitMsgSettings sends the
 * request and keeps the joined range in timeRange. On success, MsgUpdateCallback stores that range
 * in the "gestures" preferences under keys that start with userId, then finishes with RESULT_OK.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zhy.http.okhttp.OkHttpUtils;
import com.codbking.widget.DatePickDialog;
import com.codbking.widget.bean.DateType;
import com.codbking.widget.OnSureLisener;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.PrefsHelper;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;

import com.zhy.http.okhttp.callback.StringCallback;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import org.json.JSONObject;

public class MessageSetAC2 extends BaseActivity {


    @BindView(R.id.tv_begin_time)
    TextView tv_begin_time;
    @BindView(R.id.tv_end_time)
    TextView tv_end_time;
    /**
     * One picker serves both fields, and each click installs its own sure listener in place of the
     * one set before.
     */
    private DatePickDialog timePicker;
    /**
     * Holds the "begin-end" string from the last submit in the form "HH:mm-HH:mm", and the
     * callback reads it on success.
     */
    private String timeRange;
    private PrefsHelper prefs;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_set2;
    }

    @Override
    protected void initViews() {
        prefs = new PrefsHelper(this, "gestures");
        timePicker = new DatePickDialog(this);
        // The launching intent must carry extras with startTime and endTime as strings, because a
        // null extras bundle throws here and a value of another type fails the cast.
        String startTime = (String) getIntent().getExtras().get("startTime");
        String endTime = (String) getIntent().getExtras().get("endTime");
        tv_begin_time.setText(startTime);
        tv_end_time.setText(endTime);
    }

    @OnClick({R.id.img_back, R.id.tv_begin_time, R.id.tv_end_time, R.id.tv_ok})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_ok:
                submitMsgSettings(tv_begin_time.getText().toString(),
                        tv_end_time.getText().toString());
                break;
            case R.id.tv_begin_time:
                timePicker.setYearLimt(5);
                timePicker.setTitle("选择时间");
                timePicker.setType(DateType.TYPE_HM);
                // Clears any change listener, so only the confirm step updates the fields.
                timePicker.setOnChangeLisener(null);
                timePicker.setOnSureLisener(new OnSureLisener() {
                    @Override
                    public void onSure(Date date) {
                        // takes the "HH:mm" part out of Date.toString() with spaces removed
                        String s = date.toString().replaceAll(" ", "").substring(8, 13);


                        // Date.toString() has the form "EEE MMM dd HH:mm:ss zzz yyyy". With the
                        // spaces removed, weekday (3), month (3) and day (2) fill indexes 0 to 7,
                        // so indexes 8 to 12 hold HH:mm.
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                        try {
                            Date datenow = sdf.parse(s);
                            // Both values are parsed from hours and minutes only, so they fall on
                            // the same epoch day and their millisecond values compare as times of
                            // day.
                            long now = datenow.getTime();
                            Date date1 = sdf.parse(tv_end_time.getText().toString());
                            long l = date1.getTime();
                            // With the end at 12:00, picking 09:15 gives 09:15-12:00. Picking
                            // 13:00, or exactly 12:00, takes the else branch and gives 13:00-23:59
                            // or 12:00-23:59.
                            if (l > now) {
                                tv_begin_time.setText(s);
                            } else {
                                // begin is not before end: move end to the end of the day
                                tv_begin_time.setText(s);
                                tv_end_time.setText("23:59");
                            }

                        } catch (ParseException e) {
                            // If a field's text is not in HH:mm form, the code lands here and
                            // neither field changes.
                            e.printStackTrace();
                        }
                    }

                });
                timePicker.show();
                break;

            case R.id.tv_end_time:
                timePicker.setYearLimt(5);
                timePicker.setTitle("选择时间");
                timePicker.setType(DateType.TYPE_HM);
                timePicker.setOnChangeLisener(null);
                timePicker.setOnSureLisener(new OnSureLisener() {
                    @Override
                    public void onSure(Date date) {
                        // takes the "HH:mm" part out of Date.toString() with spaces removed
                        String s = date.toString().replaceAll(" ", "").substring(8, 13);
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                        try {
                            Date datenow = sdf.parse(tv_begin_time.getText().toString());
                            long now = datenow.getTime();
                            Date date1 = sdf.parse(s);
                            long l = date1.getTime();
                            // Equal times pass, so begin and end may match. An end earlier than
                            // the begin only shows the toast and keeps the old end.
                            if (now > l) {
                                Toast.makeText(MessageSetAC2.this, "超出开始权限时间", Toast.LENGTH_SHORT).show();

                            } else {
                                tv_end_time.setText(s);
                            }

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                });
                timePicker.show();
                break;
        }


    }


    public void submitMsgSettings(String startTime, String endTime) {

        Map<String, String> params = new HashMap<>();
        // Kept in a field because the asynchronous callback needs it after this method returns.
        timeRange = startTime + "-" + endTime;
        params.put("msgStatus", "1");
        params.put("beginTime", startTime);
        params.put("endTime", endTime);
        // userId comes from the base class, and the loginToken header comes from
        // BaseActivity.token.
        params.put("userId", userId);

        String service = String.format(NetField.TESTSERVICES, "user/updateRmation?");
        // Request id 100 reaches the callback only in its log line and does not pick a branch.
        OkHttpUtils.post().params(params).addHeader("loginToken", BaseActivity.token).url(service).id(100).build().execute(new MsgUpdateCallback());
        Log.v("发送:", service + "--" + params.toString());

    }

    @Override
    protected void releaseResources() {

    }

    private class MsgUpdateCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.v("消息失败返回值", call.toString() + "++++");
            Toast.makeText(MessageSetAC2.this, "网络异常", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("消息成功返回值", response.toString() + "++++" + id);
            try {
                JSONObject jsonobject = new JSONObject(response);
                int retCode = jsonobject.getInt("retCode");
                // data is read before retCode is checked, so a reply without a data object goes to
                // the catch and shows the failure toast whatever its code.
                final JSONObject data = jsonobject.getJSONObject("data");
                if (retCode == 200) {

                    // The flag value is not kept, but a missing or non-boolean flag throws into
                    // the catch and skips the saves below.
                    data.getBoolean("flag");

                    // The userId prefix gives each account its own stored setting.
                    prefs.put(userId + "account_msg_status", true);
                    // Seconds are appended, so a begin of 18:30 is stored as 18:30:00. The split
                    // by position expects both halves to be five characters long.
                    prefs.put(userId + "acc_msg_rec_start_at", timeRange.substring(0, 5) + ":00");//18:30-19:20
                    prefs.put(userId + "acc_msg_rec_end_at", timeRange.substring(6, timeRange.length()) + ":00");
                    Toast.makeText(MessageSetAC2.this, "设置成功", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                } else if (retCode == 500103) {
                    // For code 500103 the reply's offlineTime is passed to OfflineNotifier instead
                    // of showing a toast.
                    String offlineTime = data.getString("offlineTime");
                    OfflineNotifier.notifyOffline(MessageSetAC2.this, offlineTime);
                } else {
                    Toast.makeText(MessageSetAC2.this, "设置失败", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(MessageSetAC2.this, "设置失败", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

        }
    }
}

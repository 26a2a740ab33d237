/*
 * Lets the user switch account messages on or off and opens MessageSetAC2 to edit the daily
 * receive window. Both values live in the "gestures" prefs under keys prefixed by userId.
 * showWindow reads the stored window into startTime and endTime and refreshes the label and tip. A
 * user tap on the switch calls submitStatus, which posts the new status along with the current
 * window and stores it only when the server returns 200. Every other outcome flips the switch
 * back. The isPressed guard keeps code-driven setChecked calls from sending requests.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.PrefsHelper;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 账号消息设置: receive account messages on or off, and the daily window they arrive in, which
 * MessageSetAC2 edits. Both are kept per user in the "gestures" prefs as EnterpriseSetAC reads them.
 */
public class MessageSetAC extends BaseActivity {

    @BindView(R.id.img_back)
    ImageButton img_back;
    @BindView(R.id.sw_msg)
    Switch sw_msg;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_time_tip)
    TextView tvTimeTip;

    private PrefsHelper prefs;
    private String startTime, endTime;

    @Override
    protected int getLayoutId() {
        return R.layout.message_set_ac;
    }

    @Override
    protected void initViews() {
        // Keys below carry userId as a prefix, so each account on the device keeps its own switch
        // and window.
        prefs = new PrefsHelper(this, "gestures");
        // Defaults to on when this user has never stored a status.
        sw_msg.setChecked(prefs.getBoolean(userId + "account_msg_status", true));
        showWindow();
        sw_msg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a real touch submits. setChecked calls from onActivityResult and from the
                // failure rollbacks leave the view unpressed and so send nothing.
                if (buttonView.isPressed()) {
                    submitStatus(isChecked);
                }
            }
        });
    }

    /**
     * The window is stored as HH:mm:ss and shown as HH:mm, e.g. "18:30-19:20".
     */
    private void showWindow() {
        // substring(0, 5) keeps HH:mm, e.g. "18:30:00" becomes "18:30". A stored value shorter
        // than 5 characters would throw here. The defaults are already 5 characters long.
        startTime = prefs.getString(userId + "acc_msg_rec_start_at", "00:01").substring(0, 5);
        endTime = prefs.getString(userId + "acc_msg_rec_end_at", "23:59").substring(0, 5);
        tvTime.setText(startTime + "-" + endTime);
        // Reads the switch at call time, so callers must update the switch before calling this
        // method.
        tvTimeTip.setVisibility(sw_msg.isChecked() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void releaseResources() {
    }

    @OnClick({R.id.img_back, R.id.rl_tv_time})
    public void UserPermissions(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.rl_tv_time:
                Intent intent = new Intent(this, MessageSetAC2.class);
                intent.putExtra("startTime", startTime);
                intent.putExtra("endTime", endTime);
                // startTime and endTime are the HH:mm strings from the last showWindow.
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // MessageSetAC2 has stored the new window and switched messages on.
        if (resultCode == RESULT_OK) {
            sw_msg.setChecked(true);
            showWindow();
        }
    }

    /**
     * The switch already shows the new state when this runs. The request carries the window
     * currently held in startTime and endTime, so showWindow must have run first.
     */
    private void submitStatus(final boolean open) {
        Map<String, String> params = new HashMap<>();
        // The boolean is sent as "1" for on and "0" for off.
        params.put("msgStatus", open ? "1" : "0");
        params.put("beginTime", startTime);
        params.put("endTime", endTime);
        params.put("userId", userId);
        String url = String.format(NetField.TESTSERVICES, "user/updateRmation?");
        OkHttpUtils.post().params(params).addHeader("loginToken", token).url(url).id(100).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Rolls the switch back to its previous state; the change is not a touch, so no
                // new request goes out.
                sw_msg.setChecked(!open);
                Toast.makeText(MessageSetAC.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.v("消息成功返回值", response);
                try {
                    JSONObject json = new JSONObject(response);
                    int retCode = json.getInt("retCode");
                    if (retCode == 200) {
                        // Only this path saves the status and returns early. Every other path
                        // reaches the rollback below.
                        prefs.put(userId + "account_msg_status", open);
                        showWindow();
                        return;
                    } else if (retCode == 500103) {
                        OfflineNotifier.notifyOffline(MessageSetAC.this, json.getJSONObject("data").getString("offlineTime"));
                    } else {
                        Toast.makeText(MessageSetAC.this, "设置失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached on a non-200 code, on the offline code, and on a parse failure. For
                // example, the user turns messages on, the server answers 500, and the switch
                // returns to off with nothing saved.
                sw_msg.setChecked(!open);
            }
        });
        Log.v("发送:", url + "--" + params.toString());
    }
}

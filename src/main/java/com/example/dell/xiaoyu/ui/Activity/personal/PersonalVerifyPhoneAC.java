/*
 * Handles a change of phone number in two requests triggered by two views. Tapping tvPhoneCode
 * asks for an SMS code for the typed number. The submit button sends that number with userId and
 * the entered code. Both requests pass the phone-format check first. requestType becomes the
 * request id, and PhoneCallback uses the id to decide between starting the resend countdown and
 * saving the new number. Both then handle the offline code and other server messages the same way.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.CountDownHelper;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.PhoneValidator;
import com.example.dell.xiaoyu.tools.PrefsHelper;
import com.example.dell.xiaoyu.tools.Titlebar;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 更换手机号: a new number confirmed by an SMS code. The saved number becomes BaseActivity.phone and
 * the "user_phone" preference.
 */
public class PersonalVerifyPhoneAC extends BaseActivity {

    @BindView(R.id.ed_new_phone)
    EditText edNewPhone;
    @BindView(R.id.ed_phone_code)
    EditText edPhoneCode;
    @BindView(R.id.tv_phone_code)
    TextView tvPhoneCode;

    /**
     * Its value is passed as the request id, which is the only way PhoneCallback learns which
     * request answered.
     */
    private int requestType;//1-获取验证码，2-修改手机号

    @Override
    protected int getLayoutId() {
        return R.layout.personal_phone_ac;
    }

    @Override
    protected void initViews() {
        Titlebar titlebar = (Titlebar) findViewById(R.id.titlebar);
        titlebar.setActivity(this);
        titlebar.setTvTitle("更换手机号");
        titlebar.setDefaultBackground();
    }

    @Override
    protected void releaseResources() {
    }

    @OnClick({R.id.tv_phone_code, R.id.btn_phone_post})
    public void onViewClicked(View view) {
        // Runs for both views, so no code can be requested or submitted for a number that fails
        // PhoneValidator.
        if (!PhoneValidator.isMobileNumber(edNewPhone.getText().toString())) {
            Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("mobilePhone", edNewPhone.getText().toString());
        String url;
        if (view.getId() == R.id.tv_phone_code) {
            requestType = 1;
            params.put("type", "4");
            url = String.format(NetField.ENTERPRISE, "helpInterface/getMessage?");
        } else {
            // The code is only checked for being non-empty; its length and content are left to the
            // server.
            if (edPhoneCode.getText().length() == 0) {
                Toast.makeText(this, R.string.hint_input_verify_code, Toast.LENGTH_SHORT).show();
                return;
            }
            requestType = 2;
            params.put("userId", userId);
            params.put("verificationCode", edPhoneCode.getText().toString());
            url = String.format(NetField.TESTSERVICES, "user/updateUserPhone?");
        }
        // The id of 1 or 2 set above is returned unchanged as the id argument of onResponse and
        // onError.
        OkHttpUtils.post().params(params).addHeader("loginToken", token).url(url).id(requestType).build().execute(new PhoneCallback());
        Log.v("发送:", url);
    }

    private class PhoneCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            Toast.makeText(PersonalVerifyPhoneAC.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("通讯成功，数据：", response);
            try {
                JSONObject json = new JSONObject(response);
                int retCode = json.getInt("retCode");
                if (retCode == 200) {
                    if (id == 1) {
                        // Starts a 60 × 1000 = 60000 ms countdown on the code button, using the
                        // two given colours. A fresh helper is made on each successful code
                        // request.
                        new CountDownHelper(tvPhoneCode).setDuration(60 * 1000).setColors(R.color.green_9E, R.color.tab_tv_normal).start();
                    } else {
                        // Takes the number from the box at reply time, not at send time, so text
                        // edited while the request was in flight is what gets stored.
                        phone = edNewPhone.getText().toString();
                        new PrefsHelper(PersonalVerifyPhoneAC.this, "gestures").put("user_phone", phone);
                        Toast.makeText(PersonalVerifyPhoneAC.this, "修改成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } else if (retCode == 500103) {
                    OfflineNotifier.notifyOffline(PersonalVerifyPhoneAC.this, json.getJSONObject("data").getString("offlineTime"));
                } else {
                    // Used for failures of either request, since the id is checked only inside the
                    // 200 branch.
                    Toast.makeText(PersonalVerifyPhoneAC.this, json.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

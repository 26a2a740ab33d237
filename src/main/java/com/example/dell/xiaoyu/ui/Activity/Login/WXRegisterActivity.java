/*
 * Registers the openId, user name and head image passed in the launching intent together with a
 * phone number checked by an SMS code. Text watchers and the checkbox keep the send-code button
 * clickable only at 11 characters and the submit button enabled only when both fields are filled
 * and the agreement box is ticked. requestVerifyCode() and register() both post forms with the
 * shared login token and answer into RegisterCallback, which reads the requestStep field to tell
 * the two replies apart. A successful registration stores the returned user id, broadcasts the
 * result, opens the home screen and closes this one.
 */
package com.example.dell.xiaoyu.ui.Activity.Login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.zhy.http.okhttp.OkHttpUtils;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.Titlebar;
import com.example.dell.xiaoyu.tools.CountDownHelper;
import com.example.dell.xiaoyu.tools.PhoneValidator;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.PrefsHelper;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.tab.HomeFragmentAC;
import com.example.dell.xiaoyu.ui.view.ClearableEditText;

import com.zhy.http.okhttp.callback.StringCallback;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class WXRegisterActivity extends BaseActivity {

    @BindView(R.id.checkbox)
    CheckBox checkbox;
    @BindView(R.id.ed_wx_mobile)
    ClearableEditText edWxMobile;
    @BindView(R.id.ed_wx_mobile_code)
    ClearableEditText edWxMobileCode;
    @BindView(R.id.btn_wx_code)
    TextView btnWxCode;
    @BindView(R.id.btn_wx_register)
    Button btnWxRegister;


    private Titlebar titlebar;
    /**
     * Set to 1 by requestVerifyCode() and 2 by register(); it holds only the kind of the request
     * sent last, since both replies go through the same callback class.
     */
    private int requestStep;
    private String userName;
    private String headImg;
    private String openId;
    private PrefsHelper preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must already be bound when super.onCreate returns, as they are used straight
        // after it.
        edWxMobile.addTextChangedListener(new TextWatcher() {
                                              @Override
                                              public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                              }

                                              @Override
                                              public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                  // Typing the 11th digit makes the code button
                                                  // clickable; deleting one (10 left) or pasting a
                                                  // 12th makes it unclickable again.
                                                  if (s.length() == 11) {
                                                      btnWxCode.setClickable(true);
                                                      edWxMobile.requestFocus();
                                                  } else {
                                                      btnWxCode.setClickable(false);
                                                  }
                                              }

                                              @Override
                                              public void afterTextChanged(Editable s) {

                                              }
                                          }
        );
        // This adds a second watcher to the same phone field; both run on every change, one for
        // the code button and one for the submit button.
        bindInputWatchers();

        // Sets the starting state, so submit is disabled until the user fills both fields and
        // ticks the box.
        updateSubmitButton();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wx_registe;
    }

    @Override
    protected void initViews() {
        titlebar = (Titlebar) findViewById(R.id.titlebar);
        titlebar.setActivity(this);
        titlebar.setDefaultBackground();

        // The three values are kept only to be sent by register(); the activity expects the
        // launching intent to carry them as extras.
        userName = this.getIntent().getExtras().getString("userName");
        headImg = this.getIntent().getExtras().getString("headImg");
        openId = this.getIntent().getExtras().getString("openId");
        preferences = new PrefsHelper(this, "gestures");
    }

    @Override
    protected void releaseResources() {
    }

    @OnClick({R.id.btn_wx_code, R.id.btn_wx_register, R.id.wx_tv_agreement})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_wx_code:
                // The 60000 ms countdown starts before the request is sent and runs whatever the
                // server answers.
                new CountDownHelper(btnWxCode).
                        setDuration(60000L).
                        setColors(R.color.green_9E,R.color.tab_tv_normal).
                        start();
                requestVerifyCode();/*获取验证码*/
                break;
            case R.id.btn_wx_register:
                // Checks run in order, empty phone, empty code, then number format, and only the
                // first failure shows its toast; register() is reached only when all three pass.
                if (edWxMobile.getText().toString().length() == 0) {
                    Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                } else if (edWxMobileCode.getText().toString().length() == 0)
                    Toast.makeText(this, R.string.hint_input_verify_code, Toast.LENGTH_SHORT).show();
                else if (!PhoneValidator.isMobileNumber(edWxMobile.getText().toString()))
                    Toast.makeText(this, "请输入正确手机号码", Toast.LENGTH_SHORT).show();
                else {
                    register(edWxMobile.getText().toString(), edWxMobileCode.getText().toString());/*注册*/
                }
                break;
            case R.id.wx_tv_agreement:
                Intent intent = new Intent(this, UserAgreementAC.class);
                intent.putExtra("TAG", "1");
                startActivity(intent);
                break;

        }
    }

    /**
     * 获取验证码请求
     */
    private void requestVerifyCode() {
        // Marks this as a code request, so a successful reply is accepted without any toast or
        // navigation.
        requestStep = 1;
        String url = String.format(NetField.ENTERPRISE, "helpInterface/getMessage?");
        Map<String, String> map = new HashMap<>();
        map.put("mobilePhone", edWxMobile.getText().toString());
        map.put("type", "7");
        // The token travels as a header here; register() sends it both as a header and as a form
        // field.
        OkHttpUtils.post().url(url).params(map).addHeader("loginToken", BaseActivity.token).id(100).build().execute(new RegisterCallback());
        Log.v("发送:", url + "--" + map.toString());

    }

    public void register(String phone, String code) {/*注册请求*/
        // Step 2 makes a 200 reply finish the registration in the callback.
        requestStep = 2;
        String url = String.format(NetField.TESTSERVICES, "user/saveOpenIdAndUserInfo");
        Map<String, String> map = new HashMap<>();
        map.put("openId", openId);
        map.put("loginToken", BaseActivity.token);
        map.put("phone", phone);
        map.put("verificationCode", code);
        map.put("userName", userName);
        map.put("headImg", headImg);
        Log.v("发送:", url);
        OkHttpUtils.post().params(map).addHeader("loginToken", BaseActivity.token).url(url).id(100).build().execute(new RegisterCallback());
                    /*注册回调*/
    }

    /**
     * One class serves both requests, so error handling and the retCode checks are the same for
     * each.
     */
    private class RegisterCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int i) {
            e.printStackTrace();
            Log.v("注册失败返回值", call.toString() + "++++" + e.toString());
            // Any transport failure, for either request, shows the same network error toast.
            Toast.makeText(WXRegisterActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int i) {
            Log.v("个人通讯成功，数据：", response.toString());

            try {
                JSONObject obj = new JSONObject(response);
                String message = obj.getString("message");
                int code = obj.getInt("retCode");
                // data is read before retCode is checked. A reply without a data object yields
                // null here, so the message can still be shown below.
                JSONObject object = obj.optJSONObject("data");
                // With retCode 200 and requestStep 1 (code sent), nothing is shown; only step 2
                // continues to the login steps below.
                if (code == 200) {
                    if (requestStep!=1){
                        Toast.makeText(WXRegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent("wx_re_success");
                        sendBroadcast(intent);
                        // The user id is kept both in the static field and in preferences, so it
                        // outlives this activity.
                        BaseActivity.userId = object.getString("userId");
                        preferences.put("user_id", BaseActivity.userId);
                        JPushInterface.setAlias(WXRegisterActivity.this,aliasSequence, userId);
                        // Account type 0 is written to preferences and the static field together,
                        // keeping the two in step.
                        preferences.put("account_type", 0);
                        BaseActivity.loginAccountType = 0;
                        startActivity(new Intent(WXRegisterActivity.this, HomeFragmentAC.class));
                        finish();
                    }
                } else if (code == 500103) {
                    String time = object.getString("offlineTime");
                    OfflineNotifier.notifyOffline(WXRegisterActivity.this, time);
                } else {
                    Toast.makeText(WXRegisterActivity.this, message.toString(), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    //绑定输入框监听
    private void bindInputWatchers() {
        edWxMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edWxMobileCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // A click listener rather than a checked-change listener, so only user clicks on the box
        // refresh the submit button.
        checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSubmitButton();
            }
        });
    }

    /**
     * 刷新提交按钮的状态
     */
    private void updateSubmitButton() {
        // For example, phone "138" with code "1234" and the box ticked enables submit, since
        // format is checked only when submit is clicked; clearing either field or unticking
        // disables it again.
        if (edWxMobileCode.getText().length() == 0 || edWxMobile.getText().length() == 0 || !checkbox.isChecked()) {
            btnWxRegister.setEnabled(false);
            btnWxRegister.setBackgroundResource(R.mipmap.login_btn_no);
        } else {
            btnWxRegister.setEnabled(true);
            btnWxRegister.setBackgroundResource(R.drawable.button_lick);
        }
    }
}

/*
 * Drives the first step of personal registration: the user enters a mobile number and an SMS
 * verification code, asks the server to send that code, then has the server check it before moving
 * on to the password screen. One click handler routes every button. requestVerifyCode and
 * submitRegister both post through OkHttpUtils and share one RegisterCallback, which tells the two
 * replies apart only by the step field each sets just before sending. A successful check opens
 * SetPassWordAC for a result, and onActivityResult closes this screen when that comes back
 * RESULT_OK. Text watchers and the checkbox keep the register button's enabled state in line with
 * the two fields.
 */
package com.example.dell.xiaoyu.ui.Activity.Login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zhy.http.okhttp.OkHttpUtils;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.CountDownHelper;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.PhoneValidator;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.view.LoadingDialog;

import com.zhy.http.okhttp.callback.StringCallback;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class PersonalRegisterAC extends BaseActivity {


    @BindView(R.id.ed_mobile)
    EditText ed_mobile;
    @BindView(R.id.ed_mobile_code)
    EditText ed_mobile_code;
    @BindView(R.id.btn_code)
    TextView btn_code;
    @BindView(R.id.btn_register)
    Button btn_register;
    @BindView(R.id.tv_agreement)
    TextView tv_agreement;
    @BindView(R.id.ccc)
    TextView tv_agreement2;
    @BindView(R.id.checkbox)
    CheckBox checkbox;
    private Context context;
    private LoadingDialog loadingDialog;
    /**
     * Which request was sent last: 1 after requestVerifyCode, 2 after submitRegister.
     * RegisterCallback.onResponse reads it to choose the success action, so a reply is always read
     * as belonging to the most recent request.
     */
    private int step;

    @Override
    protected int getLayoutId() {
        return R.layout.personalregister_ac;
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Makes the code button clickable only when the mobile field holds exactly 11 characters,
        // and then moves focus to the code field. At 10 or 12 characters it becomes unclickable
        // again. Only the length is checked here; the number format is checked on click.
        ed_mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 11) {
                    btn_code.setClickable(true);
                    ed_mobile_code.requestFocus();
                } else
                    btn_code.setClickable(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // setupInputListeners adds a second watcher to the mobile field, so both watchers run on
        // each edit. The following updateRegisterButton call sets the starting state, which is
        // disabled while both fields are empty.
        setupInputListeners();
        updateRegisterButton();
    }

    @Override
    protected void initViews() {
        // Stays unclickable until the mobile watcher sees 11 characters.
        btn_code.setClickable(false);
        loadingDialog = new LoadingDialog.LoadingDialogBuilder(this).setMessage("加载中...").create();

    }

    /**
     * Every bound view is routed here by its id. The two agreement links differ only in the TAG
     * extra, which UserAgreementAC parses as an integer to pick the page: "1" for R.id.ccc and "4"
     * for tv_agreement.
     */
    @OnClick({R.id.register_back, R.id.btn_code, R.id.btn_register, R.id.ccc, R.id.tv_agreement})
    public void PersonalRegister(View view) {
        switch (view.getId()) {
            case R.id.register_back:
                finish();
                break;
            case R.id.btn_code:
                if (!PhoneValidator.isMobileNumber(ed_mobile.getText().toString())) {
                    Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
                    return;
                }

                requestVerifyCode();
                break;
            case R.id.btn_register:
                // The checks run in a fixed order, and the first one that fails shows its toast
                // and stops: empty number, empty code, number format, then the agreement checkbox.
                if (ed_mobile.getText().toString().length() == 0) {
                    Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (ed_mobile_code.getText().toString().length() == 0) {
                    Toast.makeText(this, R.string.hint_input_verify_code, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!PhoneValidator.isMobileNumber(ed_mobile.getText().toString())) {
                    Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!checkbox.isChecked()) {
                    Toast.makeText(this, "请您阅读并同意用户协议", Toast.LENGTH_SHORT).show();
                    return;
                }
                submitRegister();
                break;
            case R.id.ccc:
                Intent intent = new Intent(this, UserAgreementAC.class);
                intent.putExtra("TAG", "1");
                startActivity(intent);
                break;
            case R.id.tv_agreement:
                intent = new Intent(this, UserAgreementAC.class);
                intent.putExtra("TAG", "4");
                startActivity(intent);
                break;
        }
    }

    /**
     * Asks the server to send a code to the entered number, with type "1" and the static login
     * token as a header. The countdown on the code button starts only when the reply carries
     * retCode 200, not when the request is sent.
     */
    private void requestVerifyCode() {
        step = 1;
        String url = String.format(NetField.ENTERPRISE, "helpInterface/getMessage?");
        Map<String, String> params = new HashMap<>();
        params.put("mobilePhone", ed_mobile.getText().toString());
        params.put("type", "1");
        OkHttpUtils.post().url(url)
                .params(params)
                .addHeader("loginToken", BaseActivity.token)
                .id(100)
                .build()
                .execute(new RegisterCallback());
        Log.v("发送:", url + "--" + params.toString());
    }

    /**
     * Shows the loading dialog, then posts the number and code to the check endpoint; no login
     * token header is added on this request. RegisterCallback cancels the dialog on both a reply
     * and an error.
     */
    private void submitRegister() {
        step = 2;
        loadingDialog.show();
        String url = String.format(NetField.TESTSERVICES, "user/checkVerifyCode?");
        Map<String, String> params = new HashMap<>();
        params.put("mobilePhone", ed_mobile.getText().toString());
        params.put("verifyCode", ed_mobile_code.getText().toString());
        Log.v("发送:", url);
        OkHttpUtils.post().params(params).url(url).id(100).build().execute(new RegisterCallback());
    }

    /**
     * Handles the replies to both requests. The body must be JSON with "message" and "retCode";
     * "data" is optional.
     */
    private class RegisterCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int i) {
            e.printStackTrace();
            Log.v("注册失败返回值", call.toString() + "++++" + e.toString());
            Toast.makeText(PersonalRegisterAC.this, "网络异常", Toast.LENGTH_SHORT).show();
            loadingDialog.cancel();
        }

        @Override
        public void onResponse(String response, int i) {
            Log.v("个人通讯成功，数据：", response.toString());
            try {
                JSONObject object = new JSONObject(response);
                String message = object.getString("message");
                int retCode = object.getInt("retCode");
                JSONObject data = object.optJSONObject("data");
                // On 200 the step decides what happens. Step 1 starts a 60 000 ms countdown on the
                // code button with the two given colours. Step 2 opens SetPassWordAC with request
                // code 1, passing the number under "phone". On 500103, offlineTime from data goes
                // to OfflineNotifier. Any other code shows the server's message.
                if (retCode == 200) {
                    if (step == 1) {
                        new CountDownHelper(btn_code).setDuration(60 * 1000).setColors(R.color.green_9E, R.color.tab_tv_normal).start();
                    }else {
                        Intent intent = new Intent(PersonalRegisterAC.this, SetPassWordAC.class);
                        intent.putExtra("phone", ed_mobile.getText().toString());
                        startActivityForResult(intent, 1);
                    }
                } else if (retCode == 500103) {
                    String offlineTime = data.getString("offlineTime");
                    OfflineNotifier.notifyOffline(context, offlineTime);
                } else {
                    Toast.makeText(PersonalRegisterAC.this, message, Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                // A JSON parse error or a missing key ends up here and is only printed; the dialog
                // is still cancelled below.
                e.printStackTrace();
            }
            loadingDialog.cancel();
        }
    }

    //添加监听事件 一当输入的请求框有变化的，再检查Register按钮是否可以点击
    public void setupInputListeners() {
        //手机号变化时
        ed_mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateRegisterButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
//验证码变化时
        ed_mobile_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateRegisterButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
//checkbox点击
        checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateRegisterButton();
            }
        });

    }

    /**
     * Enabled exactly when both fields are non-empty. The checkbox state and the number format are
     * not part of this rule, although the checkbox listener re-runs it.
     */
    private void updateRegisterButton() {
        if (ed_mobile_code.getText().length() == 0 ||
                ed_mobile.getText().length() == 0
                ) {
            btn_register.setEnabled(false);
        } else {
            btn_register.setEnabled(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result of RESULT_OK closes the registration screen; the request code is not checked.
        if (resultCode == RESULT_OK) {
             finish();//关掉注册界面
        }
    }
}

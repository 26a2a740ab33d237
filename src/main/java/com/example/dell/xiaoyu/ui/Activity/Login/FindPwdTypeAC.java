/*
 * Drives a password-reset screen: the user enters a mobile number, asks for a verification code,
 * types a new password twice and submits. onCreate reads the account type from the launching
 * Intent and adds text watchers. One watcher enables the code button once the number has 11
 * characters, and the others enable the confirm button once all four fields are non-empty. Both
 * requests are posted through OkHttpUtils to PwdResponseCallback, which tells them apart only by
 * the shared step field, so each request method sets step before sending. A successful reset
 * empties stored and static user data and reopens MainActivity.
 */
package com.example.dell.xiaoyu.ui.Activity.Login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zhy.http.okhttp.OkHttpUtils;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.AesUtils;
import com.example.dell.xiaoyu.tools.CountDownHelper;
import com.example.dell.xiaoyu.tools.InputFilterUtils;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.PasswordChecker;
import com.example.dell.xiaoyu.tools.PhoneValidator;
import com.example.dell.xiaoyu.tools.PrefsHelper;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.view.LoadingDialog;

import com.zhy.http.okhttp.callback.StringCallback;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 重置密码
 */

public class FindPwdTypeAC extends BaseActivity{
    /**
     * Shows or hides the characters of ed_pasd; its listener is attached in initViews.
     */
    @BindView(R.id.cb_fpwd_visible)
    CheckBox cbFpwdVisible;

    /**
     * Shown only by submitPasswordReset but cancelled on every callback path, including replies to
     * the code request, which never showed it.
     */
    private LoadingDialog loadingDialog;
    /**
     * Set to this in onCreate so the callback can pass it to PrefsHelper and OfflineNotifier.
     */
    private Context context;
    @BindView(R.id.cb_fpwd_visible2)
    CheckBox cbFpwdVisible2;

    @Override
    protected int getLayoutId() {
        return R.layout.findpwd_type;
    }

    @BindView(R.id.ed_mobile)
    EditText ed_mobile;//账户
    @BindView(R.id.ed_mobile_code)
    EditText ed_mobile_code;//验证码
    @BindView(R.id.btn_code)
    TextView btn_code;//验证码按钮
    @BindView(R.id.ed_pasd)
    EditText ed_pasd;//新密码
    @BindView(R.id.ed_pasd_agian)
    EditText ed_pasd_agian;//重复密码
    @BindView(R.id.btn_register)
    Button btn_register;//确定按钮

    /**
     * 1 after requestVerifyCode and 2 after submitPasswordReset; onResponse reads it when the
     * reply arrives, so a reply is handled as whichever request was sent last.
     */
    private int step;//操作步骤
    /**
     * Read from the Intent in onCreate; submitPasswordReset picks the endpoint and parameters by
     * comparing it with 0 and 1.
     */
    private int pwdType;//账户类型 1个人 0企业
    @BindView(R.id.re_ed_mobile)
    RelativeLayout re_ed_mobile;
    @BindView(R.id.content_info)
    LinearLayout contentInfo;
    /**
     * Holds the number copied from ed_mobile just before the reset is submitted.
     */
    private String mobile;

    @Override
    protected void initViews() {
        // Starts unclickable; the ed_mobile watcher added in onCreate switches it on once the text
        // reaches 11 characters.
        btn_code.setClickable(false);

        //加载框
        loadingDialog = new LoadingDialog.LoadingDialogBuilder(this)
                .setMessage("加载中...")
                .create( );

        cbFpwdVisible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the typed characters, unchecked goes back to the masked
                // text-password type.
                if (isChecked){
                    ed_pasd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    ed_pasd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                //设置光标
                ed_pasd.setSelection(ed_pasd.getText().length());
            }
        });
        // Same show/hide toggle for the confirmation field.
        cbFpwdVisible2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    ed_pasd_agian.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    ed_pasd_agian.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                //设置光标
                ed_pasd_agian.setSelection(ed_pasd_agian.getText().length());
            }
        });
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // getExtras() must return a Bundle, or this line throws; if the Bundle has no "type" key,
        // getInt returns 0 and the enterprise branch is used.
        pwdType = getIntent().getExtras().getInt("type");

        // Watchers come first, then one direct update, so the confirm button starts disabled while
        // the fields are empty.
        bindInputWatchers();
        updateRegisterButton();

        //判断是否输入正确的手机号
        ed_mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the length is checked here: "12345678901" enables the code button, and
                // PhoneValidator runs only when the reset is submitted.
                if (s.length() == 11){
                    btn_code.setClickable(true);
                }else {
                    btn_code.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 设置密码过滤器
        addPasswordFilter(ed_pasd);
    }

    private void addPasswordFilter(EditText editText) {
        InputFilter passwordFilter = InputFilterUtils.createFilter(this);
        editText.setFilters(new InputFilter[]{passwordFilter});
    }

    /**
     * Posts the number with type "2" to the message endpoint and sets step to 1 first, so a
     * successful reply starts the countdown. No loading dialog is shown for this request.
     */
    private void requestVerifyCode() {
        step = 1;
        String action = "helpInterface/getMessage?";
        // NetField.ENTERPRISE is used as a format string whose placeholder receives the action
        // path.
        String url = String.format(NetField.ENTERPRISE,action);
        //组装数据 并发送
        Map<String, String> params = new HashMap<>();
        params.put("mobilePhone", ed_mobile.getText().toString());
        params.put("type", "2");

        OkHttpUtils.post()
                .url(url)
                .params(params)
                .addHeader("loginToken", token)
                .id(100)
                .build()
                .execute(new PwdResponseCallback());
        Log.v("发送:", url + "--" + params.toString());
    }
    /**
     * 点击事件处理
     */
    @OnClick({R.id.btn_code, R.id.btn_register, R.id.findpwd_back})
    public void PersonalRegister(View view){
        // Receives clicks from the three views wired up in FindPwdTypeAC_ViewBinding and
        // dispatches on the view id.
        switch (view.getId()) {
            case R.id.btn_code:
                requestVerifyCode();
                break;
            case R.id.btn_register:
                // The checks run in order: both passwords non-empty, code present, passwords
                // equal, longer than 7, valid number, at most 20, then PasswordChecker. The first
                // failure shows its toast and stops. For example, "abc" typed twice with a code
                // passes the equality check and fails the length check.
                if(ed_pasd.getText().toString().length() != 0 && ed_pasd_agian.getText().toString().length() != 0) {
                    if (ed_mobile_code.getText().toString().length() == 0) {
                        Toast.makeText(this,R.string.hint_input_verify_code, Toast.LENGTH_SHORT).show();
                    }else if (!ed_pasd.getText().toString().equals(ed_pasd_agian.getText().toString())) {
                        Toast.makeText(this,"两次输入密码不一致", Toast.LENGTH_SHORT).show();
                    } else if (ed_pasd.getText().toString().length() <= 7){
                        Toast.makeText(this,"账户密码必须由8-20位字母和数字组合", Toast.LENGTH_SHORT).show();
                    } else if (!PhoneValidator.isMobileNumber(ed_mobile.getText().toString())){
                        Toast.makeText(this,"请输入正确手机号码", Toast.LENGTH_SHORT).show();
                    } else if (ed_pasd.getText().toString().length() > 20){
                        Toast.makeText(this,"密码长度不能大于20位", Toast.LENGTH_SHORT).show();
                    } else if (!PasswordChecker.isValid(ed_pasd.getText().toString())) {//密码规则验证
                        Toast.makeText(this,"账户密码必须由8-20位字母和数字组合", Toast.LENGTH_SHORT).show();
                    } else {
                        // Keeps the submitted number in the field before building the request.
                        mobile = ed_mobile.getText().toString();
                        submitPasswordReset(pwdType, mobile, ed_pasd.getText().toString(), ed_mobile_code.getText().toString());
                    }
                }else {
                    Toast.makeText(this,"密码不能为空", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.findpwd_back:
                finish();
                break;
        }

    }

    /**
     * Handles the replies to both requests; the branch taken on success depends on step.
     */
    private class PwdResponseCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception exception, int id) {
            exception.printStackTrace();
            Log.v("修改密码，失败返回值",String.valueOf(call.toString())+"++++"+exception.toString());
            Toast.makeText(FindPwdTypeAC.this, "网络异常", Toast.LENGTH_SHORT).show();
            loadingDialog.cancel();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("密码找回通讯成功，数据：", response.toString());
            loadingDialog.cancel();
            try {
                // Expects JSON with "message" and "retCode"; if either is missing, getString or
                // getInt throws, the catch below only prints the trace, and the user sees nothing.
                JSONObject jsonResponse = new JSONObject(response);
                String message = jsonResponse.getString("message");
                int rel = jsonResponse.getInt("retCode");
                JSONObject jsonData = jsonResponse.optJSONObject("data");

                if (rel == 200) {
                    if (step == 1){//获取验证码
                        // Runs a 60 × 1000 = 60000 ms countdown on btn_code, switching between the
                        // two colour resources.
                        new CountDownHelper(btn_code).setDuration(60 * 1000).setColors(R.color.green_9E, R.color.tab_tv_normal).start();
                    }else{//修改成功
                        Toast.makeText(FindPwdTypeAC.this, "密码修改成功", Toast.LENGTH_SHORT).show();
                        // FLAG_ACTIVITY_CLEAR_TOP together with finish() removes this screen
                        // before MainActivity comes to the front.
                        Intent intent = new Intent(FindPwdTypeAC.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        //提前清理信息
                        PrefsHelper helper = new PrefsHelper(context, "gestures");
                        helper.put("user_id", "");
                        helper.put("user_name", "");
                        helper.put("user_phone", "");
                        helper.put("true_name", "");
                        helper.put("lock_num", 0);
                        //清理内存数据
                        BaseActivity.userId = "";
                        BaseActivity.phone = "";
                        BaseActivity.nickname = "";
                        BaseActivity.currentCompanyName = "";
                        BaseActivity.currentCompanyCode = "";
                        BaseActivity.userTrueName = "";
                        BaseActivity.lockCount = 0;
                        //清理缓存的网络地址
                        helper.put("net_address_t", "");
                        helper.put("net_address_e", "");
                        helper.put("net_address_m", "");
                        helper.put("net_address_mp", "");

                        finish();
                        startActivity(intent);
                    }
                } else if (rel == 500103) {
                    // 获取退出时间
                    String offlineTime = jsonData.getString("offlineTime");
                    // 显示离线通知
                    OfflineNotifier.notifyOffline(context, offlineTime);
                } else {
                    Toast.makeText(FindPwdTypeAC.this, message.toString(), Toast.LENGTH_SHORT).show();
                }
            } catch ( Exception x ) {
                x.printStackTrace();
            }
        }
    }

    /**
     * 提交重置密码
     * @param type 账户类型
     * @param account 手机号 or 邮箱
     * @param password 密码
     * @param verifyCode 验证码
     */
    private void submitPasswordReset(int type, String account, String password, String verifyCode) {
        // step is set before sending, so the shared callback treats a success as a finished reset.
        step = 2;
        String action="";
        loadingDialog.show();

        Map<String, String> parms=new HashMap<>();
        // Type 0 posts to the enterprise forget-password path with the field's number as
        // mobilePhone and the account as email. Type 1 posts to updatePassword under TESTSERVICES.
        // PersonalRegister passes the ed_mobile text as the account, so the enterprise branch
        // sends the same number twice.
        if (type == 0){
            action = "user/userCompanyForgetPWD?";
            action = String.format(NetField.ENTERPRISE,action);
            parms.put("parentType","1");
            parms.put("mobilePhone",ed_mobile.getText().toString());
            parms.put("email",account);
        } else if (type == 1){
            action = "user/updatePassword?";
            action = String.format(NetField.TESTSERVICES,action);
            parms.put("personalType","1");
            parms.put("mobilePhone",account);
        }
        // The password is encrypted by AesUtils with the given key and mode arguments before
        // sending; the verification code is sent as typed.
        parms.put("password", AesUtils.encrypt(password, "KEY_HERE", "ECB"));
        // 验证码
        parms.put("verificationCode", verifyCode);

        // 参数含密码和验证码，只记录地址
        Log.v("发送:", action);
        OkHttpUtils.post()
                .params(parms)
                .addHeader("loginToken", token)
                .url(action)
                .id(100)
                .build()
                .execute(new PwdResponseCallback());
    }

    /**
     * Each of the four fields re-evaluates the confirm button on every text change; ed_mobile also
     * keeps the separate code-button watcher from onCreate.
     */
    public void bindInputWatchers() {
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

        ed_pasd.addTextChangedListener(new TextWatcher() {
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

        ed_pasd_agian.addTextChangedListener(new TextWatcher() {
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

    }
    /**
     * Checks only that the fields are non-empty; PersonalRegister validates their content when the
     * button is pressed.
     */
    private void updateRegisterButton() {
        if (ed_mobile.getText().length() != 0 &&
                ed_mobile_code.getText().length() != 0 &&
                ed_pasd.getText().length() != 0 &&
                ed_pasd_agian.getText().length() != 0) {
            btn_register.setEnabled(true);
        } else {
            btn_register.setEnabled(false);
        }
    }
}

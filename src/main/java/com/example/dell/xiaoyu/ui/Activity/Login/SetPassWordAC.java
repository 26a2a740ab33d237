/*
 * Second registration step: takes the phone number passed in by PersonalRegisterAC, has the user
 * enter a password twice, and sends the new account to the server. initViews reads the "phone"
 * extra and the token, wires the visibility toggles, input filters and the watchers that enable
 * the submit button. The click handler validates the pair, encrypts the password with AesUtils and
 * calls submitRegistration. On success, SetPasswordCallback stores the account and user id in the
 * "gestures" preferences, sets the push alias and opens the home screen.
 */
package com.example.dell.xiaoyu.ui.Activity.Login;

import android.content.Intent;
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
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.AesUtils;
import com.example.dell.xiaoyu.tools.InputFilterUtils;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.PasswordChecker;
import com.example.dell.xiaoyu.tools.PrefsHelper;
import com.example.dell.xiaoyu.tools.ScreenUtil;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.tab.HomeFragmentAC;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class SetPassWordAC extends BaseActivity {

    @BindView(R.id.ed_pasd)
    EditText ed_pasd;
    @BindView(R.id.ed_pasd_agian)
    EditText ed_pasd_agian;
    @BindView(R.id.btn_register_com)
    Button btnRegisterCom;
    @BindView(R.id.cb_set_pwd_visible)
    CheckBox cbSpwdVisible;
    @BindView(R.id.cb_set_pwd_visible2)
    CheckBox cbSpwdVisible2;

    /**
     * The number from the "phone" extra; it is sent to the server and saved as user_account after
     * success.
     */
    private String phone2;
    private PrefsHelper prefs;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_pwd;
    }

    @Override
    protected void releaseResources() {

    }


    @Override
    protected void initViews() {
        prefs = new PrefsHelper(this, "gestures");
        // getExtras() returns null when the intent carries no extras, so opening this screen
        // without them throws here.
        phone2 = getIntent().getExtras().getString("phone");
        // Replaces the shared BaseActivity token with the value from ScreenUtil.getToken;
        // submitRegistration sends it both as a parameter and as a header.
        token = ScreenUtil.getToken(this);
        cbSpwdVisible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Switches between the visible and hidden password variations; setSelection then
                // puts the cursor back at the end of the text.
                if (isChecked) {
                    ed_pasd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    ed_pasd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                ed_pasd.setSelection(ed_pasd.getText().length());
            }
        });
        cbSpwdVisible2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ed_pasd_agian.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    ed_pasd_agian.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                ed_pasd_agian.setSelection(ed_pasd_agian.getText().length());
            }
        });
        setPasswordFilter(ed_pasd);
        setPasswordFilter(ed_pasd_agian);
        addPasswordWatchers();
        updateSubmitButton();
    }


    /**
     * Gives each field a single filter from InputFilterUtils; setFilters replaces any filters the
     * layout set, such as a maxLength.
     */
    private void setPasswordFilter(EditText editText) {
        InputFilter filter = InputFilterUtils.createFilter(this);
        editText.setFilters(new InputFilter[] {
                filter
        });
    }

    /**
     * Posts the registration with personalType "1". aes is the encrypted password and s is the
     * verification code, which the click handler passes as "".
     */
    public void submitRegistration(String phone, String aes, String s) {
        String url = String.format(NetField.TESTSERVICES, "user/saveUser?");
        Map<String, String> params = new HashMap<>();
        params.put("personalType", "1");
        params.put("mobilePhone", phone);
        params.put("password", aes);
        params.put("verificationCode", s);
        params.put("loginToken", token);
        Log.v("发送:", url);
        OkHttpUtils.post().params(params).addHeader("loginToken", BaseActivity.token).url(url).id(100).build().execute(new SetPasswordCallback());
    }

    /**
     * Unlike the first step's callback, this one also shows a toast when parsing fails.
     */
    private class SetPasswordCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int i) {
            e.printStackTrace();
            Log.v("注册失败返回值", call.toString() + "++++" + e.toString());
            Toast.makeText(SetPassWordAC.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int i) {
            Log.v("个人通讯成功，数据：", response.toString());
            try {
                JSONObject object = new JSONObject(response);
                String message = object.getString("message");
                int retCode = object.getInt("retCode");
                JSONObject data = object.optJSONObject("data");
                // On 200, data must contain userId. It is saved, set as the push alias with
                // aliasSequence, and account type 0 is written both to preferences and to the
                // shared loginAccountType before the home screen opens.
                if (retCode == 200) {
                    prefs.put("user_account", phone2);
                    userId = data.getString("userId");
                    prefs.put("user_id", userId);
                    //设置推送时候发送的别名
                    JPushInterface.setAlias(SetPassWordAC.this, aliasSequence, userId);
                    //保存账户类型
                    prefs.put("account_type", 0);
                    loginAccountType = 0;
                    startActivity(new Intent(SetPassWordAC.this, HomeFragmentAC.class));
                } else if (retCode == 500103) {
                    String offlineTime = data.getString("offlineTime");
                    OfflineNotifier.notifyOffline(SetPassWordAC.this, offlineTime);
                } else {
                    Toast.makeText(SetPassWordAC.this, message, Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(SetPassWordAC.this, "数据异常", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @OnClick({R.id.btn_register_com, R.id.set_pwd_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.set_pwd_back:
                finish();
                break;
            case R.id.btn_register_com:
                // The checks run in order: the two entries must match, the length must be 8 to 20,
                // then PasswordChecker.isValid must pass. For example, "abc12345" (8 characters)
                // passes the length checks, "abc1234" (7) fails <= 7, and a 21-character entry
                // fails > 20. All three length and format failures show the same message.
                if (!ed_pasd.getText().toString().equals(ed_pasd_agian.getText().toString())) {
                    Toast.makeText(this, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
                    return;
                }else if (ed_pasd.getText().toString().length() <= 7) {
                    Toast.makeText(this, "账户密码必须由8-20位字母和数字组合", Toast.LENGTH_SHORT).show();
                    return;
                }else if (ed_pasd.getText().toString().length() > 20) {
                    Toast.makeText(this, "账户密码必须由8-20位字母和数字组合", Toast.LENGTH_SHORT).show();
                    return;
                }else if (!PasswordChecker.isValid(ed_pasd.getText().toString())) {
                    Toast.makeText(this, "账户密码必须由8-20位字母和数字组合", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Encrypts with AesUtils using the literal key and the "ECB" argument; the result
                // is what the server receives as the password.
                String aes = AesUtils.encrypt(ed_pasd.getText().toString(), "YOUR_KEY", "ECB");
                String verifyCode = "";
                submitRegistration(phone2, aes, verifyCode);
                break;
        }
    }


    //添加监听事件 一当输入的请求框有变化的，再检查Register按钮是否可以点击
    public void addPasswordWatchers() {
        ed_pasd.addTextChangedListener(new TextWatcher() {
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
        ed_pasd_agian.addTextChangedListener(new TextWatcher() {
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
    }

    /**
     * Enabled exactly when both password fields are non-empty; matching and length are checked
     * only on click.
     */
    private void updateSubmitButton() {
        if (ed_pasd.getText().length() == 0 || ed_pasd_agian.getText().length() == 0
                ) {
            btnRegisterCom.setEnabled(false);
        } else {
            btnRegisterCom.setEnabled(true);
        }
    }
}

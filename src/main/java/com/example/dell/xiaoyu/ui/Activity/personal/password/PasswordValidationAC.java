/*
 * Asks the user to re-enter the login password before it opens the password-change screen. The
 * next button is enabled only while the field holds text, and a checkbox switches between showing
 * and masking the characters. On submit the password is encrypted and posted with the user id and
 * either the email or the phone, depending on the account type. LoginCallback reads the JSON reply
 * and opens the modify screen, reports an offline state or shows the server message. The loading
 * dialog shown before the request is closed on every callback path.
 */
package com.example.dell.xiaoyu.ui.Activity.personal.password;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zhy.http.okhttp.OkHttpUtils;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.AesUtils;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.PrefsHelper;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.Login.FindPwdTypeAC;
import com.example.dell.xiaoyu.ui.view.LoadingDialog;

import com.zhy.http.okhttp.callback.StringCallback;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class PasswordValidationAC extends BaseActivity {
    @BindView(R.id.cb_v_pw_visible)
    CheckBox cbVPwVisible;
    @BindView(R.id.et_paws)
    EditText et_paws;
    @BindView(R.id.btn_next)
    Button btn_next;

    /**
     * Shown when a request starts and cancelled by both callback paths.
     */
    private LoadingDialog loadingDialog;
    /**
     * Same "gestures" preference file as the settings screen; here it is read only for the stored
     * email account.
     */
    private PrefsHelper prefs;
    @Override
    protected void initViews() {
        loadingDialog = new LoadingDialog.LoadingDialogBuilder(this).setMessage("加载中...").create();
        prefs = new PrefsHelper(this, "gestures");
        // 监听密码框
        addPasswordWatcher();
        // 实时更新按钮状态
        updateNextButton();
        cbVPwVisible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // HideReturnsTransformationMethod shows the characters as typed, while
                // PasswordTransformationMethod masks them.
                if (isChecked) {
                    //如果选中显示密码
                    et_paws.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    // 否则隐藏密码
                    et_paws.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
                // 切换后将光标置于末尾
                et_paws.setSelection(et_paws.getText().length());
            }
        });
    }

    /**
     * Routes clicks on the back, find-password and next views by id.
     */
    @OnClick({R.id.personal_verify_phone_back, R.id.personal_verify_phone_find_pwd, R.id
            .btn_next})
    public void PersonalVerifyPhone(View view) {
        switch (view.getId()) {
            case R.id.personal_verify_phone_back:
                finish();
                break;
            case R.id.btn_next:
                // Empty input shows a toast instead of sending a request.
                if (et_paws.getText().toString().length() == 0) {
                    Toast.makeText(this, "请输入登录密码", Toast.LENGTH_SHORT).show();
                } else {
                    sendPasswordRequest(et_paws.getText().toString());
                }
                break;
            case R.id.personal_verify_phone_find_pwd:
                Intent intentfind = new Intent(this, FindPwdTypeAC.class);
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                intentfind.putExtras(bundle);
                startActivity(intentfind);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.personal_verify_phone_ac;
    }
    /**
     * 发送登录密码验证请求
     *
     * @param spassword 登录密码
     */
    public void sendPasswordRequest(final String spassword) {

        // 显示加载框
        loadingDialog.show();
        // 加密后的密码
        String ecbPassword = AesUtils.encrypt(spassword, "YOUR_KEY", "ECB");
        // Form fields: userId always, then email or phone as the account, then the encrypted
        // password.
        Map<String, String> params = new HashMap<>();
        // Fills the endpoint path into the service URL template.
        String url = String.format(NetField.TESTSERVICES, "user/getUserPwd?");
        params.put("userId", userId);
        // Account type 1 sends the email saved under "user_account" (an empty string if none); any
        // other type sends the inherited phone.
        if (loginAccountType == 1) {
            params.put("email", prefs.getString("user_account", ""));
        } else {
            params.put("mobilePhone", phone);
        }
        params.put("password", ecbPassword);
        Log.v("发送:", url);
        // Posts the form with the loginToken header; id 100 comes back as the id argument of
        // LoginCallback.
        OkHttpUtils.post().params(params).addHeader("loginToken", token).url(url).id(100)
                .build().execute(new LoginCallback());
    }

    /**
     * 为密码框添加文本监听器
     */
    private void addPasswordWatcher() {
        // 添加文本框监听器
        et_paws.addTextChangedListener(new TextWatcher() {
            // 在内容改变后回调
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 更新下一步按钮
                updateNextButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 更新底部按钮状态
     */
    private void updateNextButton() {
        // Also runs once from initViews, so the empty field starts with the button disabled;
        // together the two branches cover every length.
        if (et_paws.getText().length() == 0) {
            btn_next.setEnabled(false);
        } else if (et_paws.getText().length() > 0) {
            btn_next.setEnabled(true);
        }
    }
    @Override
    protected void releaseResources() {

    }

    // ================================================================================
    // 内部类
    // ================================================================================
    private class LoginCallback extends StringCallback {
        /**
         * A network or HTTP failure shows a toast and closes the loading dialog so the screen can
         * be used again.
         */
        @Override
        public void onError(Call call, Exception e, int id) {
            Log.v("验证登录密码失败返回值", call.toString() + "++++" + e.toString());
            Toast.makeText(PasswordValidationAC.this, "网络异常", Toast
                    .LENGTH_SHORT).show();
            loadingDialog.cancel();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("验证登录密码成功返回值", response.toString() + "++++" + id);
            try {
                // Expects a JSON object with message and retCode; data is optional.
                JSONObject jsonResult = new JSONObject(response);

                String message = jsonResult.getString("message");
                int retCode = jsonResult.getInt("retCode");
                // optJSONObject returns null instead of throwing when data is absent.
                JSONObject jsonData = jsonResult.optJSONObject("data");

                // 200 opens the modify-password screen, 500103 passes the server's offlineTime to
                // OfflineNotifier, and any other code shows the server message.
                if (retCode == 200) {
                    Intent intent = new Intent(PasswordValidationAC.this, PasswordLoginModifyAC.class);
                    startActivity(intent);
                } else if (retCode == 500103) {
                    String offlineTime = jsonData.getString("offlineTime");
                    OfflineNotifier.notifyOffline(PasswordValidationAC.this, offlineTime);
                } else {
                    Toast.makeText(PasswordValidationAC.this, message.toString(),
                            Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Parse errors are only logged; the dialog is still cancelled below because that
                // call sits after the try.
                e.printStackTrace();
            }
            loadingDialog.cancel();
        }
    }
}

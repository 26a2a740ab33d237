/*
 * Lets a signed-in user set a new login password. The user types it twice, and a checkbox beside
 * each field switches it between masked and plain text. On submit, local checks run in a fixed
 * order, and only input that passes them all is encrypted with AesUtils and posted with the user
 * id and either the stored email or the phone. A loading dialog covers the request and is
 * cancelled on the error path and at the end of every response. After a successful change, a
 * confirm dialog sends the user back to MainActivity and clears the stored user identity and two
 * address preferences.
 */
package com.example.dell.xiaoyu.ui.Activity.personal.password;

import android.content.Intent;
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
import com.zhy.http.okhttp.callback.StringCallback;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.AesUtils;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.PasswordChecker;
import com.example.dell.xiaoyu.tools.PrefsHelper;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.Login.MainActivity;
import com.example.dell.xiaoyu.ui.other.ConfirmDialog3;
import com.example.dell.xiaoyu.ui.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class PasswordLoginModifyAC extends BaseActivity {

    @BindView(R.id.ed_mobile)
    EditText ed_mobile;
    @BindView(R.id.ed_mobile_code)
    EditText ed_mobile_code;
    @BindView(R.id.btn_ok)
    Button btn_ok;

    @BindView(R.id.cb_m_pw_visible)
    CheckBox cbMPwVisible;
    @BindView(R.id.cb_m_pw_visible2)
    CheckBox cbMPwVisible2;

    /**
     * Opened on the "gestures" file. It supplies user_account for email logins and is cleared
     * after a successful change.
     */
    private PrefsHelper prefs;//偏好设置
    /**
     * Built in initViews, shown by updatePassword, and cancelled by both callback paths.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void initViews() {
        loadingDialog = new LoadingDialog.LoadingDialogBuilder(PasswordLoginModifyAC.this)
                .setMessage("加载中...")
                .create();
        prefs = new PrefsHelper(this, "gestures");
        // Checked shows the first password as plain text, unchecked masks it.
        cbMPwVisible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ed_mobile.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    ed_mobile.setTransformationMethod(PasswordTransformationMethod.getInstance());

                }
                // Puts the cursor back at the end of the text after the display mode changes.
                ed_mobile.setSelection(ed_mobile.getText().length());

            }
        });
        // Same toggle for the confirmation field.
        cbMPwVisible2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ed_mobile_code.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    ed_mobile_code.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                ed_mobile_code.setSelection(ed_mobile_code.getText().length());
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.password_login_modify_ac;
    }

    @Override
    protected void releaseResources() {
    }


    @OnClick({R.id.password_login_modify_back, R.id.btn_ok})
    public void PasswordLoginModify(View view) {
        switch (view.getId()) {
            case R.id.password_login_modify_back:
                finish();
                break;
            case R.id.btn_ok:
                // The checks run in order: empty, shorter than 8, mismatch, longer than 20,
                // format. Only the first field's length is checked, since the mismatch test stops
                // a different second entry. For example, matching 25-character entries pass the
                // first three checks and stop at the length limit.
                if (ed_mobile.getText().toString().length() == 0 || ed_mobile_code.getText().toString().length() == 0) { //非空检验
                    Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
                }else if (ed_mobile.getText().toString().length()<8){ //最小长度
                    Toast.makeText(this, "密码长度不能低于8位", Toast.LENGTH_SHORT).show();
                }
                else if (!ed_mobile.getText().toString().equals(ed_mobile_code.getText().toString())) { //两次密码是否一致
                    Toast.makeText(this, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
                }else if (ed_mobile.getText().toString().length() > 20) {  //最大长度
                    Toast.makeText(this, "密码长度不能大于20位", Toast.LENGTH_SHORT).show();
                }else if (!(PasswordChecker.isValid(ed_mobile.getText().toString()))){  //格式校验
                    Toast.makeText(this, "账户密码必须由8-20位字母和数字组合", Toast.LENGTH_SHORT).show();
                }
                else { //正确提交
                    updatePassword(ed_mobile.getText().toString());
                }
                break;
            default:
                break;
        }
    }

    public void updatePassword(String password) {
        loadingDialog.show();
        // Encrypts the password with AesUtils before it is put in the request, passing a key and
        // the mode name.
        String pwd = AesUtils.encrypt(password, "CHANGEME", "ECB");
        Map<String, String> params = new HashMap<>();
        String url = String.format(NetField.TESTSERVICES, "user/updateUserPwd?");
        // Accounts with loginAccountType 1 are identified by the stored user_account email. All
        // others use the phone.
        if (loginAccountType == 1) {
            params.put("email", prefs.getString("user_account", ""));

        } else {
            params.put("mobilePhone", phone);
        }
        params.put("password", pwd);
        params.put("userId", userId);
        Log.v("发送:", url + "--" + params.toString());

        // Request id 100 is passed along but the callback does not branch on it.
        OkHttpUtils.post().params(params).addHeader("loginToken", token).url(url).id(100).build().execute(new UpdatePasswordCallback());
    }

    private class UpdatePasswordCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.v("修改密码失败返回值", call.toString() + "++++" + e.toString());
            Toast.makeText(PasswordLoginModifyAC.this, "网络异常", Toast.LENGTH_SHORT).show();
            // Cancels the loader here because onResponse is not called after an error.
            loadingDialog.cancel();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("修改密码成功返回值", response.toString() + "++++" + id);
            try {
                JSONObject object = new JSONObject(response);
                String msg = object.getString("message");
                int retCode = object.getInt("retCode");
                // optJSONObject returns null when data is absent, so a 200 reply without data
                // still works. A 500103 reply without data throws at getString, and the catch
                // swallows it.
                JSONObject data = object.optJSONObject("data");
                if (retCode == 200) {
                    // The user must confirm before the session is torn down and the app returns to
                    // MainActivity.
                    ConfirmDialog3 confirmDialog = new ConfirmDialog3(PasswordLoginModifyAC.this, "提示", "修改成功，请重新登录") {
                        @Override
                        public void onConfirm() {
                            Intent intent;

                            intent = new Intent(PasswordLoginModifyAC.this, MainActivity.class);
                            finishAll();
                            startActivity(intent);
                            // Clears user_id, user_name, user_phone and two address keys, plus the
                            // session fields below.
                            prefs.put("user_id", "");
                            prefs.put("user_name", "");
                            prefs.put("user_phone", "");
                            userId = "";
                            phone = "";
                            nickname = "";
                            currentCompanyName = "";
                            currentCompanyCode = "";
                            prefs.put("net_address_t", "");
                            prefs.put("net_address_e", "");
                            dismiss();
                        }
                    };
                    confirmDialog.show();

                } else if (retCode == 500103) {
                    String time = data.getString("offlineTime");
                    OfflineNotifier.notifyOffline(PasswordLoginModifyAC.this, time);
                } else {
                    // Any other retCode shows the server's message.
                    Toast.makeText(PasswordLoginModifyAC.this, msg.toString(), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Sits outside the try, so the loader closes even when parsing throws.
            loadingDialog.cancel();
        }
    }
}

/*
 * Confirms a contact phone number with an SMS code before moving on to EnterprisePhoneAC. The
 * number comes from the intent extra phone and is shown read-only, and the submit button is
 * enabled only while the code field has text. requestVerifyCode asks the server to send a code,
 * and submitVerification posts the number with the entered code. Each request gets its own
 * ContactCallback holding its type, which decides what a success does: type 1 starts a 60-second
 * countdown on the code button, type 2 opens EnterprisePhoneAC. A RESULT_OK from that screen is
 * passed back to this screen's caller, and this screen finishes.
 */
package com.example.dell.xiaoyu.ui.Activity.enterprise;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.example.dell.xiaoyu.tools.PrefsHelper;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.view.LoadingDialog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class EnterpriseContactAC extends BaseActivity {

    @BindView(R.id.tv_enterprise_email)
    EditText tv_enterprise_email;
    @BindView(R.id.btn_code)
    TextView btn_code;

    @BindView(R.id.btn_admin_register)
    Button btn_admin_register;

    @BindView(R.id.ed_mobile_code)
    EditText ed_mobile_code;
    private PrefsHelper preferences;

    private String contactPhone;
    /**
     * Company code from the intent extra code, passed unchanged to EnterprisePhoneAC.
     */
    private String code;

    private LoadingDialog loadingDialog;

    // 区分获取验证码和提交
    private int requestType;



    @Override
    protected int getLayoutId() {
        return R.layout.enterprise_contact_ac;
    }
    @Override
    protected void initViews() {
        loadingDialog = new LoadingDialog.LoadingDialogBuilder(this).setMessage("加载中...").create();
        preferences = new PrefsHelper(this, "gestures");
        code = getIntent().getStringExtra("code");
        contactPhone = getIntent().getStringExtra("phone");
        tv_enterprise_email.setText(contactPhone);
        // The number can't be edited here, so the code is always sent to the number that was
        // handed in.
        tv_enterprise_email.setFocusable(false);
        bindTextWatcher();
        // Sets the submit button's starting state, because the watcher fires only on later edits.
        refreshSubmitState();
    }

    @Override
    protected void releaseResources() {

    }
    @OnClick({R.id.btn_code, R.id.btn_admin_register, R.id.enterprise_admin_back})
    public void EnterpriseContact(View view) {
        switch (view.getId()) {
            case R.id.enterprise_admin_back:
                finish();
                break;
            case R.id.btn_code:
                requestVerifyCode();
                break;
            case R.id.btn_admin_register:
                // The button is disabled while the field is empty, but this check still guards the
                // click.
                if (ed_mobile_code.getText().length() == 0) {
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else {

                    // Only submission checks the number's format with PhoneValidator;
                    // requestVerifyCode sends the field as it is.
                    if (PhoneValidator.isMobileNumber(tv_enterprise_email.getText().toString())) {
                        submitVerification();
                    } else {
                        Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
                    }
                }
                break;

        }
    }


    private void requestVerifyCode() {
        // Copied into the callback when the request is sent, so a later submit that changes
        // requestType does not affect a reply already on its way.
        requestType = 1;
        // Sends the read-only number with type 3; a 200 reply starts the countdown in
        // ContactCallback.
        String path = String.format(NetField.ENTERPRISE, "helpInterface/getMessage?");
        Map<String, String> map = new HashMap<>();
        map.put("mobilePhone", tv_enterprise_email.getText().toString());
        map.put("type", "3");
        OkHttpUtils
                .post()
                .url(path)
                .params(map)
                .addHeader("loginToken", BaseActivity.token)
                .id(100)
                .build()
                .execute(new ContactCallback(requestType));
        Log.v("发送:", path + "--" + map.toString());
    }

    private void submitVerification() {
        // Set before sending. Each ContactCallback keeps the type of its own request, which
        // decides which action a 200 reply completes.
        requestType = 2;
        // Shown only for submission. ContactCallback cancels it on both success and failure,
        // including for code requests, where it was never shown.
        loadingDialog.show();
        String path = String.format(NetField.ENTERPRISE, "user/mailboxVerification?");
        Map<String, String> map = new HashMap<>();
        // The phone number is sent under the email key, together with the entered code.
        map.put("email", tv_enterprise_email.getText().toString());
        map.put("verificationCode", ed_mobile_code.getText().toString());
        OkHttpUtils
                .post()
                .url(path)
                .params(map)
                .addHeader("loginToken", BaseActivity.token)
                .id(100)
                .build()
                .execute(new ContactCallback(requestType));
        // the parameters hold the verification code, so only the path is logged
        Log.v("发送:", path);
    }


    /**
     * Handles replies to both requests; the type given at construction chooses the success action.
     */
    private class ContactCallback extends StringCallback {
        private final int type;

        ContactCallback(int type) {
            this.type = type;
        }

        @Override
        public void onError(Call call, Exception exception, int id) {
            exception.printStackTrace();
            Log.v("失败返回值", call.toString() + "++++" + exception.toString());
            Toast.makeText(EnterpriseContactAC.this, "网络异常", Toast.LENGTH_SHORT).show();
            loadingDialog.cancel();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("通讯成功，数据：", response.toString());
            // Dismissed before parsing, so the dialog closes even if the reply is malformed.
            loadingDialog.cancel();
            try {
                JSONObject jsonObject = new JSONObject(response);
                int retCode = jsonObject.getInt("retCode");
                String message = jsonObject.getString("message");
                // data is read before retCode is checked, so a reply with no data object throws
                // into the catch and shows neither a toast nor the countdown.
                JSONObject jsonObject_data = jsonObject.getJSONObject("data");

                if (retCode == 200) {
                    if (type == 1) {
                        // Runs the countdown on btn_code for 60000 ms, that is 60 seconds, using
                        // the two given colour resources.
                        new CountDownHelper(btn_code)
                                .setDuration(60000L)
                                .setColors(R.color.green_9E, R.color.tab_tv_normal)
                                .start();
                    } else if (type == 2) {
                        Intent intent = new Intent(EnterpriseContactAC.this, EnterprisePhoneAC.class);
                        intent.putExtra("code", code);
                        // Request code 1; onActivityResult reacts to RESULT_OK whatever the
                        // request code.
                        startActivityForResult(intent, 1);
                    }
                } else if (retCode == 500103) {
                    String offlineTime = jsonObject_data.getString("offlineTime");
                    OfflineNotifier.notifyOffline(EnterpriseContactAC.this, offlineTime);
                } else {
                    // Any code other than 200 and 500103 shows the server's message as a toast.
                    Toast.makeText(EnterpriseContactAC.this, message.toString(), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Success in EnterprisePhoneAC closes this step too and passes RESULT_OK on to the caller.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }


    private void bindTextWatcher() {
        // Checked again on every edit, so the submit button always follows whether the field is
        // empty.
        ed_mobile_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshSubmitState();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
    }

    private void refreshSubmitState() {
        // An empty field disables submit and any text enables it; the two branches cover every
        // length.
        if (ed_mobile_code.getText().length() == 0) {
            btn_admin_register.setEnabled(false);
        } else if (ed_mobile_code.getText().length() > 0) {
            btn_admin_register.setEnabled(true);
        }
    }
}

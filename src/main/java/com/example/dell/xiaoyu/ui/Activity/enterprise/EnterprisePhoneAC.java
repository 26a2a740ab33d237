/*
 * Lets the user enter a new mobile number, typed or taken from a picked contact, and request a
 * verification code for it. The user then submits the number and code to transfer the enterprise
 * named by the "code" intent extra. Clicks arrive in EnterprisePhone, which validates the number
 * field and starts one of two POST requests. Each request is answered by its own ResponseCallback,
 * which reads the requestStep value set just before it was created. A successful code request
 * starts a 60-second countdown on the code button, and a successful transfer closes this screen
 * and opens a scene manager screen.
 */
package com.example.dell.xiaoyu.ui.Activity.enterprise;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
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
import com.example.dell.xiaoyu.ui.Activity.scence.ScenceManagerAC;
import com.example.dell.xiaoyu.ui.Activity.scence.ScenceManagerAC2;
import com.example.dell.xiaoyu.ui.other.AppState;
import com.example.dell.xiaoyu.ui.view.LoadingDialog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class EnterprisePhoneAC extends BaseActivity {
    /**
     * This field holds the mobile number, not a name: it is checked by PhoneValidator and sent as
     * mobilePhone in both requests.
     */
    @BindView(R.id.tv_enterprise_name)
    EditText tv_enterprise_name;
    /**
     * This field holds the verification code typed by the user, sent as verificationCode by
     * submitTransfer.
     */
    @BindView(R.id.tv_enterprise_phone)
    EditText tv_enterprise_phone;
    @BindView(R.id.btn_code)
    TextView btn_code;
    @BindView(R.id.btn_admin_register)
    Button btnAdminRegister;
    private Context activityContext;
    private PrefsHelper preferences;
    /**
     * Read from the "code" intent extra in onCreate and sent only with the transfer request; it is
     * null when the extra is absent.
     */
    private String companyCode;
    /**
     * Shown by submitTransfer and cancelled by both callback methods, so the spinner stays up
     * until the request ends either way.
     */
    private LoadingDialog loadingDialog;
    /**
     * Set to 1 for the code request and 2 for the transfer request. Each ResponseCallback keeps
     * the value set for its own request and reads it to decide what a 200 reply means.
     */
    private int requestStep;

    @Override
    protected int getLayoutId() {
        return R.layout.enterprise_phone_ac;    }

    @Override
    protected void initViews() {
        loadingDialog=new LoadingDialog.LoadingDialogBuilder(this)
                .setMessage("加载中...")
                .create();
        preferences = new PrefsHelper(this, "gestures");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = this;
      companyCode = getIntent().getStringExtra("code");
        // The code button starts unclickable, and only the watcher below turns it on.
        btn_code.setClickable(false);
        tv_enterprise_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the length is tested here, for example typing the eleventh digit enables
                // the code button and moves focus to the code field. Deleting a digit or adding a
                // twelfth disables it again, and the format is checked again on click.
                if (s.length() == 11) {
                    btn_code.setClickable(true);
                    tv_enterprise_phone.requestFocus();
                } else {
                    btn_code.setClickable(false);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Adds a second watcher on the number field and one on the code field, and both call
        // refreshSubmitButton.
        addInputWatchers();
        // Sets the starting enabled state of the submit button, since the watchers fire only on
        // later edits.
        refreshSubmitButton();
    }
    /**
     * One handler serves the back arrow, the contact icon, the code button and the submit button,
     * told apart by view id.
     */
    @OnClick({R.id.enterprise_admin2_back, R.id.iv_address_book, R.id.btn_admin_register,R.id.btn_code})
    public void EnterprisePhone(View view) {
        switch (view.getId()) {
            case R.id.enterprise_admin2_back:
                finish();
                break;
            case R.id.iv_address_book:
                pickContact();
                break;
            case R.id.btn_code: //获取验证码
                if (!PhoneValidator.isMobileNumber(tv_enterprise_name.getText().toString())) {
                    Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
                } else {
                    String adminMobile = tv_enterprise_name.getText().toString();
                    // phone is inherited from BaseActivity and not set here; no code is requested
                    // when the entered number equals it.
                    if (adminMobile.equals(phone)) {
                        Toast.makeText(this, "此号码与现绑定号码一致", Toast.LENGTH_SHORT).show();
                    } else {
                        requestVerificationCode();
                    }
                }
                break;
            case R.id.btn_admin_register:
                // Checks run in this order: code present, number present, number format, number
                // differs from phone. The first check that fails shows its toast and nothing is
                // sent.
                if (tv_enterprise_phone.getText().length() == 0) {
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else if (tv_enterprise_name.getText().length() == 0) {
                    Toast.makeText(this, "请输入管理员手机号码", Toast.LENGTH_SHORT).show();
                } else {
                    if (!PhoneValidator.isMobileNumber(tv_enterprise_name.getText().toString())) {
                        Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
                    } else {
                        String adminMobile = tv_enterprise_name.getText().toString();
                        if (adminMobile.equals(phone)) {
                            Toast.makeText(this, "此号码与现绑定号码一致", Toast.LENGTH_SHORT).show();
                        } else {
                            submitTransfer();
                        }
                    }
                }
                break;
            default:
                break;
        }


    }


    private void requestVerificationCode() {
        // Must be set before new ResponseCallback() runs, because the callback copies this field
        // in its field initializer.
        requestStep = 1;
        // NetField.ENTERPRISE is used as a format string whose placeholder receives the endpoint
        // path.
        String url = String.format(
                NetField.ENTERPRISE, "helpInterface/getMessage?");
        Map<String, String> maps = new HashMap<>();
        maps.put("mobilePhone",tv_enterprise_name.getText().toString());
        maps.put("type","6");
        OkHttpUtils.post().url(url)
                .params(maps)
                .addHeader("loginToken", BaseActivity.token)
                .id(100)
                .build().execute(new ResponseCallback());
        Log.v("发送:",url+"--"+maps.toString());
    }

    private void submitTransfer() {
        // A callback holding 2 treats a 200 reply as a finished transfer and leaves the screen.
        requestStep = 2 ;
        loadingDialog.show();
        String url = String.format(NetField.ENTERPRISE, "company/transferOfEnterprise?");
        Map<String, String> maps = new HashMap<>();
        maps.put("mobilePhone", tv_enterprise_name.getText().toString());//手机号
        maps.put("verificationCode", tv_enterprise_phone.getText().toString() );//验证
        // userId is inherited from BaseActivity; companyCode may be null if the intent lacked the
        // "code" extra.
        maps.put("userId",userId);
        maps.put("companyCode",companyCode);
        OkHttpUtils.post().url(url)
                .params(maps)
                .addHeader("loginToken", BaseActivity.token)
                .id(100)
                .build().execute(new ResponseCallback());
        Log.v("发送:",url);
    }

    private void pickContact() {
        // On API 23 and above READ_CONTACTS is a runtime permission. Without it, request code 2 is
        // sent instead, and onRequestPermissionsResult opens the picker only if it is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 2);
        } else {
            // Request code 1 routes the picked contact back through onActivityResult to
            // handleContactResult.
            startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // Starts false for an empty result array, as when the request is interrupted, so
                // the picker stays closed.
                boolean granted = grantResults.length > 0;
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        break;
                    }
                }
                if (granted) {
                    startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 1);
                }
                break;
        }

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked here; a cancelled picker gives null data, which
        // handleContactResult returns on.
        Log.v("dddd",requestCode+":"+resultCode+":"+data);
        switch (requestCode) {
            case 1:
                handleContactResult(data);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Resolves the picked contact in two queries: first the contact row for its _ID and
     * HAS_PHONE_NUMBER flag, then the phone rows whose CONTACT_ID equals that id.
     */
    private void handleContactResult(Intent data) {
        Log.v("的",""+data);
        if (data == null) {
            return;
        }

        if (data.getData() == null) {
            return;
        }

        /** Get the result Uri */
        String phoneNumber = "";
        Uri contactData = data.getData();
        /** Query the content uri */
        Cursor cursor = getContentResolver().query(contactData, null, null,
                null, null);

        try {
        if (cursor.moveToFirst()) {
            // Get the contacts name
            String name = cursor.getString(cursor
                    .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            // Whether the contact has a phone number
            String hasPhone = cursor
                    .getString(cursor
                            .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
            String id = cursor.getString(cursor
                    .getColumnIndex(ContactsContract.Contacts._ID));
            // Only the string "1" leads to the phone query; any other value leaves phoneNumber
            // empty.
            if (Boolean.parseBoolean(hasPhone.equalsIgnoreCase("1") ? "true"
                    : "false")) {
                Cursor phones = getContentResolver().query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                + " = " + id, null, null);
                // The last number of the contact wins
                while (phones.moveToNext()) {
                    phoneNumber = phones
                            .getString(phones
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                }
                phones.close();
            }
            // Spaces are removed, so "123 4567 8901" becomes "12345678901". This setText fires the
            // number field's watchers, and 11 characters enable the code button. A contact without
            // a number clears the field.
            tv_enterprise_name.setText(phoneNumber.toString().replaceAll(" ", ""));
        }
        } finally {
            // Closed in finally, so the cursor is released even when a column read throws.
            cursor.close();
        }
    }

    /**
     * One instance is created per request. Which request answered is read from the requestStep it
     * kept when created, not from the id argument.
     */
    private class ResponseCallback extends StringCallback {
        /**
         * For example, tapping the code button sets the outer field to 1 and creates a callback
         * holding 1. Tapping submit before that reply arrives sets the outer field to 2, yet the
         * first callback still reads 1.
         */
        private final int requestStep = EnterprisePhoneAC.this.requestStep;

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            Log.v("失败返回值",call.toString()+"++++"+e.toString());
            Toast.makeText(EnterprisePhoneAC.this, "网络异常", Toast.LENGTH_SHORT).show();
            loadingDialog.cancel();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("通讯成功，数据：",response.toString());
            // Cancelled before parsing, so the spinner closes whatever the reply holds.
            loadingDialog.cancel();
            try {
                JSONObject req = new JSONObject(response);
                // getInt and getString throw when retCode or message is missing or of the wrong
                // type, and the catch below only prints the stack trace.
                int retCode = req.getInt("retCode");
                String message = req.getString("message");
                // optJSONObject returns null when "data" is missing or not an object; only the
                // 500103 branch reads it.
                JSONObject data = req.optJSONObject("data");
                if (retCode == 200) {
                    // A 200 reply to the code request makes the button count down 60 * 1000 =
                    // 60000 ms, switching between the two colours.
                    if (requestStep == 1) {
                        //按钮60秒循环
                        new CountDownHelper(btn_code)
                                .setDuration(60 * 1000)
                                .setColors(R.color.green_9E, R.color.tab_tv_normal)
                                .start();
                    } else if (requestStep == 2) {
                        Intent intent;
                        // The AppState flag chooses which of the two scene manager screens opens.
                        if (AppState.useScenceManager2) {
                            intent = new Intent(EnterprisePhoneAC.this, ScenceManagerAC2.class);
                        } else {
                            intent = new Intent(EnterprisePhoneAC.this, ScenceManagerAC.class);
                        }
                        // If that screen already runs in the task, the activities above it are
                        // closed and it receives this intent.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        finish();
                        startActivity(intent);
                    }
                } else if (retCode == 500103) {
                    String offlineTime = data.getString("offlineTime");
                    OfflineNotifier.notifyOffline(activityContext, offlineTime);
                } else {
                    // Any other code shows the server's message as a toast.
                    Toast.makeText(EnterprisePhoneAC.this, message.toString(), Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Adds a second watcher on the number field next to the one in onCreate, so one edit there
     * both toggles the code button and refreshes the submit button.
     */
    public void addInputWatchers() {
        tv_enterprise_name.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                refreshSubmitButton();
            }
        });
        tv_enterprise_phone.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                refreshSubmitButton();
            }
        });

    }

    /**
     * The submit button is enabled only when both fields hold at least one character. The else-if
     * condition is the exact complement of the first, so one branch always runs.
     */
    private void refreshSubmitButton() {
        if (tv_enterprise_name.getText().length() == 0|| tv_enterprise_phone.getText().length() == 0) {
            btnAdminRegister.setEnabled(false);
        } else if (tv_enterprise_name.getText().length() > 0 && tv_enterprise_phone.getText().length() > 0) {
            btnAdminRegister.setEnabled(true);
        }
    }
}

/*
 * Invites a person, by phone number and name, into the group named by the familyCode extra.
 * Submitting validates the form, then starts a request chain. requestStep records which request is
 * in flight, and the shared InviteCallback branches on it. Step 2 looks up the phone. A confirm
 * dialog then sends step 3 (status "1", number not registered) or step 4 (status "0", registered).
 * Success at step 4 returns RESULT_OK and closes the screen. The address-book button fills the
 * phone field from a picked contact, after a runtime READ_CONTACTS request where needed.
 */
package com.example.dell.xiaoyu.ui.Activity.scence;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.InputFilterUtils;
import com.example.dell.xiaoyu.tools.PhoneValidator;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.personal.EnterpriseiIormationAC;
import com.example.dell.xiaoyu.ui.other.ConfirmDialog4;
import com.example.dell.xiaoyu.ui.other.LoadingDialogManager;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 部门邀请人
 */

public class InviteAC2 extends BaseActivity {

    @BindView(R.id.ed_invite2_mobile)
    EditText edInvite2Mobile;
    @BindView(R.id.ed_invite2_name)
    EditText edInvite2Name;
    @BindView(R.id.btn_invite2)
    Button btnInvite2;

    /**
     * Read from the "familyCode" extra; it is sent in both save requests and passed as "code" to
     * the QR code screen.
     */
    private String familyCode;
    /**
     * Holds 2, 3 or 4 and is set just before each request. The callback reads it when a response
     * arrives, so each reply is interpreted by the step sent last.
     */
    private int requestStep;

    @Override
    protected void initViews() {
        Bundle bundle = getIntent().getExtras();
        // Precondition: the starting intent must carry extras, because the bundle is used without
        // a null check.
        familyCode = (String) bundle.get("familyCode");
        // Only the name field gets these filters; the phone field is left as declared in the
        // layout.
        applyInputFilters(edInvite2Name);
        watchInputs();
        // Run once here so the button state matches the fields before any typing.
        updateSubmitButton();

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite2;
    }

    @OnClick({R.id.btn_invite2, R.id.invite2_back, R.id.ll_invite2_qrcode, R.id.iv_invite2_address_book})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_invite2:
                // Checks run in order: phone format, empty name, then name longer than 12 chars,
                // and the first failure shows a toast. For example, a valid phone and a
                // 13-character name give the length toast. Length counts Java chars.
                if (!PhoneValidator.isMobileNumber(edInvite2Mobile.getText().toString())) {
                    Toast.makeText(InviteAC2.this, "请填写正确手机号码", Toast.LENGTH_SHORT).show();
                } else if (edInvite2Name.getText().toString().equals("")) {
                    Toast.makeText(InviteAC2.this, "请填写姓名", Toast.LENGTH_SHORT).show();
                } else if (edInvite2Name.getText().toString().length() > 12) {
                    Toast.makeText(InviteAC2.this, "姓名不能超过12个字", Toast.LENGTH_SHORT).show();
                } else {
                    // Only the lookup is sent from here; the save or invite request follows only
                    // from a confirm dialog.
                    checkPhoneRegistered();
                }
                break;
            case R.id.invite2_back:
                finish();
                break;
            case R.id.ll_invite2_qrcode:
                Intent intent = new Intent(this, EnterpriseiIormationAC.class);
                intent.putExtra("code", familyCode);
                startActivity(intent);
                break;
            case R.id.iv_invite2_address_book:
                openContactPicker();
                break;
        }
    }

    /**
     * 发送邀请请求1，检查手机号是否注册
     */
    private void checkPhoneRegistered() {
        requestStep = 2;

        HashMap<String, String> params = new HashMap<>();
        params.put("phone", edInvite2Mobile.getText().toString());
        String url = String.format(NetField.ENTERPRISE, "user/findByPhone");
        // The lookup is a GET with the phone as a query parameter; the later two requests are
        // POSTs.
        OkHttpUtils.get().params(params).addHeader("loginToken", BaseActivity.token).url(url).id(100).build().execute(new
                InviteCallback());
        Log.v("发送:", url + "--" + params.toString());
    }

    /**
     * 发送邀请请求，保存家庭成员
     */
    private void saveFamilyMember() {
        requestStep = 3;

        HashMap<String, String> params = new HashMap<>();
        params.put("familyCode", familyCode);
        params.put("phone", edInvite2Mobile.getText().toString());
        params.put("grantorId", userId);
        params.put("trueName", edInvite2Name.getText().toString());
        // Status "1" is the unregistered path; its success only shows a toast and the activity
        // stays open.
        params.put("status", "1");
        String url = String.format(NetField.ENTERPRISE, "userFamily/saveUserUsersFamily");
        OkHttpUtils.post().params(params).addHeader("loginToken", BaseActivity.token).url(url).id(100).build().execute(new
                InviteCallback());
        Log.v("发送:", url + "--" + params.toString());
    }

    /**
     * 发送邀请请求，邀请用户
     */
    private void inviteUser() {
        requestStep = 4;

        HashMap<String, String> params = new HashMap<>();
        params.put("familyCode", familyCode);
        params.put("phone", edInvite2Mobile.getText().toString());
        params.put("grantorId", userId);
        params.put("trueName", edInvite2Name.getText().toString());
        // Same endpoint as saveFamilyMember but with status "0"; success at this step finishes
        // with RESULT_OK.
        params.put("status", "0");
        String url = String.format(NetField.ENTERPRISE, "userFamily/saveUserUsersFamily");
        OkHttpUtils.post().params(params).addHeader("loginToken", BaseActivity.token).url(url).id(100).build().execute(new
                InviteCallback());
        Log.v("发送:", url + "--" + params.toString());
    }

    /**
     * 请求返回结果
     */
    private class InviteCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int i) {
            e.printStackTrace();
            Log.v("企业部门，失败返回值", call.toString() + "++++" + e.toString());
            Toast.makeText(InviteAC2.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, final int id) {
            // The shared LoadingDialogManager dialog is dismissed first on every response.
            LoadingDialogManager.getInstance().dismiss();
            Log.v("企业部门，成功返回值=", response.toString());
            try {
                JSONObject jsonData = new JSONObject(response);
                int retCode = jsonData.getInt("retCode");
                String message = jsonData.getString("message");
                // "data" may be absent or null. Only the branches that read it need it.
                JSONObject userData = jsonData.optJSONObject("data");
                if (retCode == 200) {
                    // Step 2: data.status 0 offers to send an SMS and leads to saveFamilyMember;
                    // any other status asks to confirm and leads to inviteUser. If data is absent,
                    // getInt on null throws, the catch swallows it, and no dialog appears.
                    if (requestStep == 2) {
                        if (userData.getInt("status") == 0) { // 对方没有注册
                            new ConfirmDialog4(InviteAC2.this,
                                    "提示",
                                    "手机号" + edInvite2Mobile.getText().toString() + "尚未注册，是否向其发送邀请短信？",
                                    false) {
                                @Override
                                public void onConfirm() {
                                    saveFamilyMember();
                                    dismiss();
                                }

                                @Override
                                public void onCancel() {
                                    // Cancelling closes the dialog without sending anything, so
                                    // requestStep stays 2.
                                    super.cancel();
                                }
                            }.show();
                        } else {
                            new ConfirmDialog4(InviteAC2.this,
                                    "提示",
                                    "确定邀请手机号为" + edInvite2Mobile.getText().toString() + "的用户吗？",
                                    false) {
                                @Override
                                public void onConfirm() {
                                    inviteUser();
                                    dismiss();
                                }

                                @Override
                                public void onCancel() {
                                    super.cancel();
                                }
                            }.show();
                        }
                    } else if (requestStep == 3) { // 发送成功短信
                        Toast.makeText(InviteAC2.this, "发送成功", Toast.LENGTH_SHORT).show();
                    } else if (requestStep == 4) { // 邀请成功
                        Toast.makeText(InviteAC2.this, "邀请成功", Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        finish();
                    }
                } else if (retCode == 232) { // 发送成功
                    // retCode 232 shows a toast whatever step was sent.
                    Toast.makeText(InviteAC2.this, "发送成功", Toast.LENGTH_SHORT).show();
                } else {
                    // 500103 reads data.offlineTime for OfflineNotifier; any other code shows the
                    // server's message.
                    if (retCode == 500103) {
                        String offlineTime = userData.getString("offlineTime");
                        OfflineNotifier.notifyOffline(InviteAC2.this, offlineTime);
                    } else {
                        Toast.makeText(InviteAC2.this, message, Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 打开手机联系人
    private void openContactPicker() {
        // From API 23 the permission is requested at runtime. Request code 2 links to
        // onRequestPermissionsResult, and picker code 1 links to onActivityResult.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 2);
            } else {
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, 1);
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 2) {
            boolean isAllSuccess = true;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    isAllSuccess = false;
                    break;
                }
            }
            // The picker opens only if no entry was denied; a denial ends the flow silently.
            if (isAllSuccess) { // 用户允许该权限
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, 1);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.v("dddd", requestCode + ":" + resultCode + ":" + data);
        switch (requestCode) {
            // Code 1 is handled whatever resultCode is; a cancelled pick arrives with null data,
            // which readContactPhone ignores.
            case 1:
                readContactPhone(data);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    private void readContactPhone(Intent data) {
        Log.v("的", "" + data);
        // Without a result intent or contact URI, the phone field is left untouched.
        if (data == null) return;
        if (data.getData() == null) return;
        String phoneNumber = "";
        Uri contactData = data.getData();
        Cursor cursor = getContentResolver().query(contactData, null, null, null, null);
        // Reads the first row of the picked contact; HAS_PHONE_NUMBER "1" makes isSim true and
        // triggers a query of that contact's phone rows.
        if (cursor.moveToFirst()) {
            cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String num = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone
                    .HAS_PHONE_NUMBER)); // 获取有手机号的联系人
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID)); // 联系人ID
            Boolean isSim = Boolean.parseBoolean(num.equalsIgnoreCase("1") ? "true" : "false");
            if (isSim) {
                Cursor phone = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
                // The loop keeps overwriting, so a contact with two numbers fills the field with
                // the last one returned.
                while (phone.moveToNext()) {
                    phoneNumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
                }
                phone.close();
            }
            cursor.close();
            // Spaces are removed, e.g. "138 0000 0000" becomes "13800000000". A contact without
            // numbers sets the field to an empty string.
            edInvite2Mobile.setText(phoneNumber.replaceAll(" ", ""));
        }
    }

    /**
     * 设置输入过滤器
     */
    private void applyInputFilters(EditText editText) {
        // Both filters from InputFilterUtils are applied to each edit, in array order.
        editText.setFilters(new InputFilter[]{
                InputFilterUtils.createFilter(this),
                InputFilterUtils.baseFilter(this)
        });
    }

    /**
     * 监控输入框输入
     */
    private void watchInputs() {
        // Each change to either field recomputes the button state through updateSubmitButton.
        edInvite2Mobile.addTextChangedListener(new TextWatcher() {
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

        edInvite2Name.addTextChangedListener(new TextWatcher() {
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
     * 更新提交按钮
     */
    private void updateSubmitButton() {
        // The button is enabled only while both fields hold at least one char; e.g. a filled phone
        // with an empty name stays disabled. Format checks wait for the click.
        if (edInvite2Mobile.getText().length() == 0 || edInvite2Name.getText().length() == 0) {
            btnInvite2.setEnabled(false);
            return;
        }

        if (edInvite2Mobile.getText().length() > 0 && edInvite2Name.getText().length() > 0) {
            btnInvite2.setEnabled(true);
        }
    }


}

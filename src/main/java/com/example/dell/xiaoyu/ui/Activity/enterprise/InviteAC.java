/*
 * Lets a user invite someone into an enterprise using a mobile number, a name and a department. On
 * start it posts the enterprise code to fetch the department list. The department is picked in
 * OrganizationStructureSelectAC and comes back through onActivityResult, and the phone can be
 * filled from the system contact picker. Tapping invite validates the inputs, then asks the server
 * whether the phone is registered. After a confirm dialog it posts addMembers with status "1" for
 * an unregistered number or "0" for a registered one. All four requests share one callback class,
 * which reads each reply according to the requestType field set by the request sent most recently.
 */
package com.example.dell.xiaoyu.ui.Activity.enterprise;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.bean.User;
import com.example.dell.xiaoyu.tools.InputFilterUtils;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.PhoneValidator;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.personal.EnterpriseiIormationAC;
import com.example.dell.xiaoyu.ui.other.ConfirmDialog4;
import com.example.dell.xiaoyu.ui.other.LoadingDialogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 邀请 企业员工
 */

public class InviteAC extends BaseActivity {


    @BindView(R.id.ed_invite_mobile)
    EditText edInviteMobile;
    @BindView(R.id.ed_invite_name)
    EditText edInviteName;
    @BindView(R.id.ll_mobile_invite)
    LinearLayout llMobileInvite;
    @BindView(R.id.tv_invite_department)
    TextView tvInviteDepartment;
    @BindView(R.id.iv_invite_address_book)
    ImageView ivInviteAddressBook;
    @BindView(R.id.btn_invite)
    Button btnInvite;
    /**
     * Written by SpinnerSelectListener when a spinner item is chosen.
     */
    int selectedIndex;
    /**
     * -1 means no department has been chosen yet. It is replaced only by the value parsed in
     * onActivityResult, and both the button state and the click validation test for it.
     */
    private long departmentId = -1;
    /**
     * Filled from the department list reply (requestType 1), with one User per entry of data.code.
     */
    private ArrayList<User> users;
    private String enterpriseId;
    /**
     * Set to 1-4 by each request method just before sending. InviteCallback reads it when a reply
     * arrives to pick the parsing branch, so a reply is interpreted as belonging to the request
     * sent most recently.
     */
    private int requestType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite;
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void initViews() {
        // The launching intent must carry an enterpriseId extra, which is sent as companyCode in
        // the department and member requests and passed on to the QR code and department screens.
        enterpriseId = (String) getIntent().getExtras().get("enterpriseId");
        requestDepartments();
        setInputFilters(edInviteName);
        addTextWatchers();
        // Runs once before any typing so the button starts disabled when either field is empty.
        // departmentId is still -1 here, so the button cannot be enabled yet.
        updateInviteButton();

    }


    /**
     * 选择部门 协议
     */
    private void requestDepartments() {
        requestType = 1;
        Map<String, String> parameters = new HashMap<>();
        parameters.put("companyCode", enterpriseId);
        // NetField.ENTERPRISE is used as a format string whose placeholder receives the endpoint
        // path.
        String url = String.format(NetField.ENTERPRISE, "department/listUserDepartment?");
        // Every request on this screen uses id 100, so the callback cannot tell requests apart by
        // id and relies on requestType instead.
        OkHttpUtils.post()
                .params(parameters)
                .addHeader("loginToken", token)
                .url(url)
                .id(100)
                .build()
                .execute(new InviteCallback());
        Log.v("发送:", url + "--" + parameters.toString());
    }

    @OnClick(value = {R.id.btn_invite,
            R.id.invite_back,
            R.id.iv_invite_address_book,
            R.id.ll_invite_qrcode,
            R.id.ll_department})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_invite:
                // Checks run in this order and stop at the first failure, so only one toast
                // appears. For example, a valid number, the name "张三" (length 2) and departmentId
                // -1 end at the department toast.
                if (!PhoneValidator.isMobileNumber(edInviteMobile.getText().toString())) {
                    Toast.makeText(this, "请填写正确手机号码", Toast.LENGTH_SHORT).show();
                } else if (edInviteName.getText().toString().equals("")) {
                    Toast.makeText(this, "请填写姓名", Toast.LENGTH_SHORT).show();
                } else if (edInviteName.getText().toString().length() > 12) {
                    Toast.makeText(this, "姓名不能超过12个字", Toast.LENGTH_SHORT).show();
                } else if (departmentId == -1) {
                    Toast.makeText(this, "请选择部门", Toast.LENGTH_SHORT).show();
                } else {
                    // Passing validation does not invite directly. The registration lookup's reply
                    // opens a confirm dialog that chooses between inviteMember and
                    // addPendingMember.
                    checkPhoneRegistered();
                }
                break;
            case R.id.invite_back:
                finish();
                break;
            case R.id.iv_invite_address_book:
                pickContact();
                break;
            case R.id.ll_invite_qrcode:
                Intent intent = new Intent(this, EnterpriseiIormationAC.class);
                intent.putExtra("code", enterpriseId);
                startActivity(intent);
                break;
            case R.id.ll_department:
                Intent intent1 = new Intent(this, OrganizationStructureSelectAC.class);
                intent1.putExtra("enterpriseId", enterpriseId);
                intent1.putExtra("type", 2);
                // Request code 2 routes the selected department's id and name back to
                // onActivityResult.
                startActivityForResult(intent1, 2);
                break;
        }
    }


    /**
     * 查询手机号是否已注册
     */
    private void checkPhoneRegistered() {
        requestType = 2;
        Map<String, String> parameters = new HashMap<>();
        parameters.put("phone", edInviteMobile.getText().toString());
        String url = String.format(NetField.ENTERPRISE, "user/findByPhone");
        // Sends a GET with the phone as a parameter. The reply's data.status decides which confirm
        // dialog InviteCallback shows.
        OkHttpUtils.get()
                .params(parameters)
                .addHeader("loginToken", token)
                .url(url)
                .id(100)
                .build()
                .execute(new InviteCallback());
        Log.v("发送:", url + "--" + parameters.toString());
    }


    /**
     * 发送邀请
     */
    private void inviteMember() {
        requestType = 3;
        Map<String, String> parameters = new HashMap<>();
        parameters.put("trueName", edInviteName.getText().toString());
        parameters.put("mobilePhone", edInviteMobile.getText().toString());
        parameters.put("departmentId", departmentId + "");
        parameters.put("companyCode", enterpriseId);
        parameters.put("userId", userId);
        // Status "1" is sent after confirming an unregistered number. The reply (requestType 3)
        // only shows a toast and keeps the screen open.
        parameters.put("status", "1");
        String url = String.format(NetField.ENTERPRISE, "user/addMembers?");
        OkHttpUtils.post()
                .params(parameters)
                .addHeader("loginToken", token)
                .url(url)
                .id(100)
                .build()
                .execute(new InviteCallback());
        Log.v("发送:", url + "--" + parameters.toString());
    }


    /**
     * 发送邀请
     */
    private void addPendingMember() {
        requestType = 4;
        Map<String, String> parameters = new HashMap<>();
        parameters.put("trueName", edInviteName.getText().toString());
        parameters.put("mobilePhone", edInviteMobile.getText().toString());
        parameters.put("departmentId", departmentId + "");
        parameters.put("companyCode", enterpriseId);
        parameters.put("userId", userId);
        // Status "0" is sent after confirming a registered number. A 200 reply (requestType 4)
        // finishes the screen with RESULT_OK.
        parameters.put("status", "0");
        String url = String.format(NetField.ENTERPRISE, "user/addMembers?");
        OkHttpUtils.post()
                .params(parameters)
                .addHeader("loginToken", token)
                .url(url)
                .id(100)
                .build()
                .execute(new InviteCallback());
        Log.v("发送:", url + "--" + parameters.toString());
    }

    /**
     * 调用联系人页面
     */
    private void pickContact() {
        // From API 23, READ_CONTACTS must be granted at runtime. Without a grant, the picker waits
        // for onRequestPermissionsResult under request code 2; below API 23 it opens directly with
        // request code 1.
        if (Build.VERSION.SDK_INT >= 23) {
            int readContactsPermission = checkSelfPermission(Manifest.permission.READ_CONTACTS);
            if (readContactsPermission != PackageManager.PERMISSION_GRANTED) {
                // 未授权，申请授权(从普通权限中筛选出来的权限，需要进行运行时申请授权)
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

    // 请求权限回调结果
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 2:
                // Starts true and is cleared by any denied entry, so the picker opens only when
                // every requested permission was granted. An empty grantResults array leaves it
                // true.
                boolean b = true;
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        b = false;
                    }
                }

                if (b) {
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(intent, 1);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.v("dddd", requestCode + ":" + resultCode + ":" + intent);
        // Request code 1 is the contact picker and 2 is the department selection. For 1 the result
        // code is not checked; handleContactResult itself returns early on a null intent or
        // missing data.
        switch (requestCode) {
            case 1:
                handleContactResult(intent);
                break;
            case 2:
                // departmentId comes back as a string, so a missing or
                // non-numeric value makes Long.parseLong throw.
                if (resultCode == RESULT_OK && intent != null) {
                    departmentId = Long.parseLong(intent.getStringExtra("departmentId"));
                    tvInviteDepartment.setText(intent.getStringExtra("departmentName"));
                    // Choosing a department does not fire the text watchers, so the button state
                    // is recomputed here.
                    updateInviteButton();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, intent);
                break;
        }
    }

    private void handleContactResult(Intent intent) {
        Log.v("的", intent + "");
        if (intent == null) return;
        if (intent.getData() == null) return;
        String ContactName = "";
        String ContactPhone = "";
        Uri contactData = intent.getData();
        ContentResolver cr = getContentResolver();
        Cursor people = cr.query(contactData, null, null, null, null);
        if (people.moveToFirst()) {
            ContactName = people.getString(people.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String hasPhone = people.getString(people.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER));
            // HAS_PHONE_NUMBER is read as a string, and only "1" (in any case) counts as having a
            // number.
            boolean flag = Boolean.parseBoolean(hasPhone.equalsIgnoreCase("1") ? "true" : "false");
            String contactId = people.getString(people.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
            if (flag) {
                // Queries every phone row of the contact by its id. The loop keeps overwriting
                // ContactPhone, so the last row's number is the one used.
                Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId},
                        null);
                while (phones.moveToNext()) {
                    ContactPhone = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
                }
                phones.close();
            }
            // Spaces are stripped, so "138 1234 5678" becomes "13812345678". A contact without a
            // number clears the field to empty. Setting the text fires the mobile watcher, which
            // refreshes the button.
            edInviteMobile.setText(ContactPhone.replaceAll(" ", ""));
        }
        people.close();
    }


    /**
     * Stores the chosen position in selectedIndex. items must be assigned before the first
     * callback.
     */
    class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {
        ArrayList items;

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            Log.v("点击", items.get(i).toString());
            selectedIndex = i;
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
            // Leaves selectedIndex at its last value.
            Log.v("点击==", selectedIndex + "");
        }
    }

    private class InviteCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            Log.v("企业部门，失败返回值", call.toString() + "++++" + e.toString());
            // Any transport failure shows one generic toast whichever request failed, and
            // requestType keeps its value.
            Toast.makeText(InviteAC.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            // The loading dialog is dismissed before parsing, whatever the reply holds.
            LoadingDialogManager.getInstance().dismiss();
            Log.v("企业部门，成功返回值=", response.toString());
            try {
                JSONObject jsonObject = new JSONObject(response);
                int retCode = jsonObject.getInt("retCode");
                String message = jsonObject.getString("message");
                // data is read before retCode is checked. It is null when "data" holds no
                // object, and only the branches that read it need one.
                JSONObject data = jsonObject.optJSONObject("data");
                // Any exception below, such as a missing key or a null data on a branch that reads
                // it, is caught at the end and only printed, so no toast appears.
                if (retCode == 200) {
                    if (requestType == 1) {
                        // Each entry becomes a User. department_id, p_code, level, order and
                        // number must be readable as ints, or parsing stops at that entry.
                        JSONArray jsonArray = data.getJSONArray("code");
                        users = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            User user = new User();
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            user.setId(jsonObject1.getInt("department_id"));
                            user.setTitle(jsonObject1.getString("department_name"));
                            user.setPid(jsonObject1.getInt("p_code"));
                            user.setLevel(jsonObject1.getInt("level"));
                            user.setOrder(jsonObject1.getInt("order"));
                            user.setNumber(jsonObject1.getInt("number"));
                            users.add(user);
                        }
                    } else if (requestType == 2) {
                        // Status 0 leads to the SMS invitation through inviteMember (status "1").
                        // Any other value leads to addPendingMember (status "0").
                        int status = data.getInt("status");
                        if (status == 0) {
                            new ConfirmDialog4(InviteAC.this, "提示", "手机号" + edInviteMobile.getText().toString() + "尚未注册，是否向其发送邀请短信？", false) {
                                @Override
                                public void onConfirm() {
                                    inviteMember();
                                    dismiss();
                                }

                                @Override
                                public void onCancel() {
                                    // Cancelling sends nothing, so the user can edit the fields
                                    // and tap invite again.
                                    cancel();
                                }
                            }.show();
                        } else {
                            new ConfirmDialog4(InviteAC.this, "提示", "确定邀请手机号为" + edInviteMobile.getText().toString() + "的用户吗？", false) {
                                @Override
                                public void onConfirm() {
                                    addPendingMember();
                                    dismiss();
                                }

                                @Override
                                public void onCancel() {
                                    cancel();
                                }
                            }.show();
                        }
                    } else if (requestType == 3) {
                        Toast.makeText(InviteAC.this, "发送成功", Toast.LENGTH_SHORT).show();
                    } else if (requestType == 4) {
                        Toast.makeText(InviteAC.this, "邀请成功", Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        finish();
                    }
                } else if (retCode == 232) {
                    Toast.makeText(InviteAC.this, "发送成功", Toast.LENGTH_SHORT).show();
                } else if (retCode == 500103) {
                    // For 500103, data must hold offlineTime, which is passed to OfflineNotifier.
                    String offlineTime = data.getString("offlineTime");
                    OfflineNotifier.notifyOffline(InviteAC.this, offlineTime);
                } else {
                    // Any other code shows the server's own message text.
                    Toast.makeText(InviteAC.this, message,
                            Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setInputFilters(EditText editText) {
        // setFilters replaces the view's whole filter array, so any filter set earlier, including
        // one from the layout, no longer applies.
        editText.setFilters(new InputFilter[]{
                InputFilterUtils.createFilter(this),
                InputFilterUtils.baseFilter(this)
        });
    }

    public void addTextWatchers() {
        // Only onTextChanged does work: each edit in either field recomputes the button state.
        edInviteMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                updateInviteButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edInviteName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                updateInviteButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Disables the button when either field is empty, and enables it only when both are filled and
     * departmentId is positive. With both filled but departmentId still -1, the button keeps its
     * previous state.
     */
    private void updateInviteButton() {
        if (edInviteMobile.getText().length() == 0
                || edInviteName.getText().length() == 0) {
            btnInvite.setEnabled(false);
        } else if (edInviteMobile.getText().length() > 0
                && edInviteName.getText().length() > 0
                && departmentId > 0) {
            btnInvite.setEnabled(true);
        }
    }
}

/*
 * Screen for granting another phone number access to the current lock. The user types a number or
 * picks a contact, opens a separate screen through re_key_time to choose a time rule, and submits.
 * AddUser checks the input and calls addUserPermission, which picks the enterprise or user
 * endpoint by lockRegType, fills the request parameters from the static permission fields, and
 * posts them. AddUserCallback closes the loading dialog, then finishes the screen, hands the
 * offline time to OfflineNotifier, or shows the server message. Contact picking runs pickContact,
 * an optional runtime permission request with code 2, then an ACTION_PICK result with code 1 that
 * fillPhoneFromContact reads.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.PhoneValidator;
import com.example.dell.xiaoyu.tools.Titlebar;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class AddUserAC extends BaseActivity {
    /**
     * Static permission settings shared across screens. This class only resets them in initViews
     * and reads them on restart and submit, so whatever fills them must run before the user comes
     * back here. permissionType selects the parameter set in addUserPermission: 1, 2 or 3, and any
     * other value sends no userType or time fields.
     */
    public static int permissionType =0;
    public static String endTime="";//结束时间
    public static String beginTime="";//开始时间
    public static String weekDays="";//星期
    public static String validityPeriod="";//有效期
    /**
     * Sent as the lockNum parameter only when permissionType is 3.
     */
    public static int lockNum=0;//锁密次数
    @BindView(R.id.ed_add_phone)
    EditText ed_add_phone;
    @BindView(R.id.img_contact)
    ImageView img_contact;
    @BindView(R.id.re_key)
    RelativeLayout re_key;//关开
    @BindView(R.id.swich_key)
    Switch swich_key;
    @BindView(R.id.re_key_time)
    RelativeLayout re_key_time;
    @BindView(R.id.btn_add)
    Button btn_add;

    @BindView(R.id.tv_permissions)
    TextView tv_permissions;
    @BindView(R.id.back)
    ImageView back;
    private Titlebar titlebar;
    private LoadingDialog loadingDialog;

    @Override
    protected void initViews() {
        // Resetting at setup keeps choices from an earlier visit out of this one. The empty
        // validityPeriod then blocks submission until a rule is chosen.
        permissionType =0;
        endTime="";//结束时间
        beginTime="";//开始时间
        weekDays="";//星期
        validityPeriod="";//有效期
        titlebar = (Titlebar) findViewById(R.id.titlebar);
        titlebar.setActivity(this);
        titlebar.setTvTitle("添加用户");
        titlebar.setDefaultBackground();
        // Shown by addUserPermission and cancelled in both callback methods.
        loadingDialog = new LoadingDialog.LoadingDialogBuilder(AddUserAC.this)
                .setMessage("加载中...")
                .create();
        getIntent().getExtras();
        // The grant-permission row is only made visible when masterType is 1, but
        // swich_key.isChecked() is sent on submit either way.
        if (masterType==1){
            re_key.setVisibility(View.VISIBLE);
        }
        // The listener only logs; submit reads the switch state directly through isChecked.
        swich_key.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    Log.v("开关",isChecked+"");
                }else {
                    Log.v("开关2",isChecked+"");
                }

            }
        });
        Log.v("99999",validityPeriod+"55");

    }
    @OnClick({R.id.btn_add, R.id.back,R.id.img_contact,R.id.re_key_time})
    public void AddUser(View view) {
        switch (view.getId()) {
            case R.id.re_key_time:
                // When the user returns from this screen, onRestart shows the chosen
                // validityPeriod in tv_permissions.
                startActivity(new Intent(AddUserAC.this,PermissionsUserAC.class));
                break;
            case R.id.back:
                finish();
                break;
            case R.id.img_contact://添加选择手机的功能
                pickContact();
                break;
            case R.id.btn_add://添加按钮点击
                // The checks run in order and only the first failing one shows a toast, so an
                // empty field never reaches PhoneValidator.
                if (ed_add_phone.getText().toString().length()==0){
                    Toast.makeText(AddUserAC.this,"请输入手机号码",Toast.LENGTH_SHORT).show();
                }else if (!PhoneValidator.isMobileNumber(ed_add_phone.getText().toString())){
                    Toast.makeText(AddUserAC.this,"请输入正确的手机号码",Toast.LENGTH_SHORT).show();
                }
                else if (validityPeriod.length()==0){
                    Toast.makeText(AddUserAC.this,"请选择时效",Toast.LENGTH_SHORT).show();
                }else{
                    // currentDeviceCode goes out as deviceCode and userId as grantorId.
                    addUserPermission(currentDeviceCode,ed_add_phone.getText().toString(),userId,swich_key.isChecked(),beginTime,endTime,weekDays);
                }
                break;
        }
    }

    /**
     * On API 23 and above, if READ_CONTACTS is not yet granted, it asks for it with request code 2
     * and returns; onRequestPermissionsResult starts the pick once the grant arrives. Below API 23
     * the pick starts directly.
     */
    private void pickContact() {
        if (Build.VERSION.SDK_INT >= 23) {
            // 检查该权限是否已经获取
            int i = checkSelfPermission(Manifest.permission.READ_CONTACTS);
            // 权限是否已经 授权 GRANTED---授权 DINIED---拒绝
            if (i != PackageManager.PERMISSION_GRANTED) {
                // 如果没有授予该权限，就去提示用户请求
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 2);
                return;
            }
        }

        // Request code 1 sends the chosen contact to fillPhoneFromContact through
        // onActivityResult.
        startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.v("dddd",requestCode+":"+resultCode+":"+data);

        // resultCode is not checked here; a result without data returns early inside
        // fillPhoneFromContact.
        switch (requestCode) {
            case 1:
                fillPhoneFromContact(data);
                break;
            default:
                // Every request code other than 1 goes to the base activity's handling.
                AddUserAC.super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // An empty grantResults array, which Android delivers when the request is
                // interrupted, counts as a refusal here.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 1);
                } else {
                    Toast.makeText(this, "你拒绝了此应用对读取联系人权限的申请！",
                            Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Reads the picked contact row. If it reports a phone number, it looks up the phone table by
     * that contact's _ID and writes the number into ed_add_phone.
     */
    private void fillPhoneFromContact(Intent data) {
        Log.v("的",""+data);
        if (data == null) {
            return;
        }
        if (data.getData() == null) {
            return;
        }
        String phone = "";
        Uri result = data.getData();
        Cursor c = getContentResolver().query(result, null, null, null, null);
        if (c.moveToFirst()) {
            c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String has_phone = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER));
            String contactId = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
            // HAS_PHONE_NUMBER arrives as a string. Only "1", compared without case, maps to true.
            Boolean hasPhone = Boolean.parseBoolean(has_phone.equalsIgnoreCase("1")?"true": "false");
            if (hasPhone) {
                //你也可以使用下面的方法取你某个联系人的电话号码
                Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                        new String[]{contactId}, null);

                // When a contact has several numbers, each row overwrites phone, so the last row
                // returned is used.
                while (phones.moveToNext()) {
                    phone = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                }

                phones.close();
            }

            c.close();
            // Spaces are removed before display, so "138 0013 8000" becomes "13800138000". A
            // contact without a number leaves phone empty, which clears the field.
            ed_add_phone.setText(phone.toString().replaceAll(" ", ""));
        }
    }

/**
 * Runs when the user comes back from another activity, such as the permission screen, and
 * refreshes the summary from the static validityPeriod.
 */
@Override
protected void onRestart() {
    super.onRestart();
    tv_permissions.setText(validityPeriod);
}

    /**
     * 授权用户
     *  @param deviceCode    锁的唯一标识
     * @param mobilePhone
     * @param grantorId     分配人
     * @param withGrants   1分配权限  0不分配权限
     * @param beginTime 授权开始时间
     * @param endTime   授权结束时间
     * @param weeklySetup  星期几
     */
    public void addUserPermission(String deviceCode, String mobilePhone, String grantorId, boolean withGrants, String beginTime,String endTime,String weeklySetup) {
        // Shown before the request; AddUserCallback cancels it on both success and error.
        loadingDialog.show();
        Log.v("数据", "锁id:" + deviceCode);               //  锁id
        Log.v("数据", "添加用户手机号:" + mobilePhone);
        Log.v("数据", "分配人:" + grantorId);
        Log.v("数据", "分配权限:" + withGrants);
        Log.v("数据", "开始时间:" + beginTime);
        Log.v("数据", "结束时间:" + endTime);
        Log.v("数据", "星期:" + weeklySetup);
        String url;
        Map<String, String> mapParams = new HashMap<>();
        // lockRegType 1 posts to the enterprise endpoint and adds companyCode. Otherwise the user
        // endpoint is used with no companyCode.
        if (lockRegType==1){
            url = String.format(NetField.ENTERPRISE, "device/allocationPermissionsUsers?");
            mapParams.put("companyCode",currentCompanyCode);
        }else{
             url = String.format(NetField.TESTSERVICES, "user/allocationPermissionsUsers?");
        }
            // These three are sent for both endpoints.
            mapParams.put("deviceCode", deviceCode);                            //  锁id
            mapParams.put("mobilePhone", mobilePhone);                          //    用户手机号
            mapParams.put("grantorId", grantorId);                              //分配人
            // The boolean goes out as "1" or "0".
            if (withGrants) {
                mapParams.put("withGrants", "1");                                //分配权限
            } else {
                mapParams.put("withGrants", "0");
            }
            // Type 1 ignores the chosen times and weekdays and sends fixed values with weeklySetup
            // "0". Type 2 sends weekDays with the chosen times. Type 3 sends the chosen times with
            // the lockNum count.
            if (permissionType==1){
                mapParams.put("userType", "1");
                mapParams.put("weeklySetup", "0");
                mapParams.put("beginTime","2018-11-11 00:01:00" );
                mapParams.put("endTime", "2018-11-11 00:23:00");
                mapParams.put("lockNum", "0");
            }else if (permissionType==2){
                mapParams.put("userType", "2");
                mapParams.put("weeklySetup", weekDays);
                mapParams.put("beginTime",beginTime );
                mapParams.put("endTime", endTime);
                mapParams.put("lockNum", "0");
            }else if (permissionType==3){
                mapParams.put("userType", "3");
                mapParams.put("weeklySetup", "0");
                mapParams.put("beginTime",beginTime );
                mapParams.put("endTime", endTime);
                mapParams.put("lockNum", String.valueOf(lockNum));
            }

        Log.v("发送:",url+"--"+mapParams.toString());
        // Posted as form parameters with the loginToken header; the result arrives on
        // AddUserCallback.
        OkHttpUtils
                .post()
                .params(mapParams)
                .addHeader("loginToken", token)
                .url(url)
                .id(100)
                .build()
                .execute(new AddUserCallback());
    }
    /**
     * Layout resource inflated for this screen.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.add_user_ac;
    }
    @Override
    protected void releaseResources() {

    }
    /**
     * Handles the add-user request result. Both methods cancel the loading dialog first, so it
     * closes whatever the outcome.
     */
    private class AddUserCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int id) {
            loadingDialog.cancel();
            Log.v("添加锁用户失败，失败返回值", call.toString() + "++++" + e.toString());
            Toast.makeText(AddUserAC.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            loadingDialog.cancel();
            Log.v("添加锁用户成功，返回值", response);
            try {
                JSONObject object = new JSONObject(response);
                // getInt and getString throw when the keys are absent, and the catch below only
                // prints the trace, so no toast appears in that case.
                int retCode = object.getInt("retCode");
                String message = object.getString("message");
                // "data" is read before retCode is checked. It is null when the response has no
                // data object, so the message still shows.
                JSONObject jsonObject = object.optJSONObject("data");
                // 200 shows the server message and closes the screen. 500103 passes
                // data.offlineTime to OfflineNotifier. Any other code shows the message and keeps
                // the screen open.
                if (retCode == 200) {
                    Toast.makeText(AddUserAC.this, message, Toast.LENGTH_SHORT).show();
                    finish();
                }else if(retCode == 500103){// 锁离线
                    String offlineTime = jsonObject.getString("offlineTime");
                    OfflineNotifier.notifyOffline(AddUserAC.this, offlineTime);
                } else {
                    Toast.makeText(AddUserAC.this, message, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Adds a member to an enterprise. The form collects a phone number, a nickname and a department,
 * checks the phone against the server, then shows a confirm dialog. Confirming posts the member
 * either as an SMS invite for an unregistered number or as a direct invite. All three requests
 * share MemberCallback, which tells them apart by the requestType field set just before each call,
 * so only one request should be in flight at a time. The department comes back from DepartmentAC
 * under request code 2 and a phone number from the system contact picker under request code 1. The
 * activity also sets the shared BleManager's data listener to run a key exchange, and keeps a
 * WIFIReceiver registered until onDestroy.
 */
package com.example.dell.xiaoyu.ui.Activity.enterprise;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.PhoneValidator;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.ToastUtils;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.BleManager;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.callback.DataListener;
import com.example.dell.xiaoyu.ui.other.WIFIReceiver;
import com.example.dell.xiaoyu.ui.other.AppState;
import com.example.dell.xiaoyu.ui.other.ConfirmDialog4;
import com.example.dell.xiaoyu.ui.other.HexUtils;
import com.example.dell.xiaoyu.ui.view.LoadingDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MembersAddAC extends BaseActivity {

    @BindView(R.id.img_back)
    ImageButton img_back;
    @BindView(R.id.tv_ok)
    Button tv_ok;
    @BindView(R.id.tv_phone)
    EditText tv_phone;
    @BindView(R.id.tv_name)
    EditText tv_name;
    @BindView(R.id.tv_beizhu)
    EditText tv_beizhu;
    @BindView(R.id.re_bumen)
    RelativeLayout re_bumen;
    @BindView(R.id.tv_bumen_name)
    TextView tv_bumen_name;

    @BindView(R.id.img_contact)
    ImageView img_contact;
    @OnClick({R.id.img_back, R.id.tv_ok, R.id.re_bumen,R.id.img_contact})
    public void lick(View view){
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_contact:
                // The shared flag is set before leaving for the picker, and onResume clears it on
                // return.
                AppState.contactPickerOpened=true;
                pickContact();
                break;
            case R.id.re_bumen:
                Intent intent = new Intent(context, DepartmentAC.class);
                // Request code 2 is matched in onActivityResult, which reads DepartmenName and
                // DepartmenId from the returned extras.
                intent.putExtra("TAG","2");
                if(fromUser)intent.putExtra("isFromUser",true);
                startActivityForResult(intent, 2);
                break;
            case R.id.tv_ok:
                if(!PhoneValidator.isMobileNumber(tv_phone.getText().toString())){
                    Toast.makeText(context,"请填写正确手机号码",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(tv_name.getText().toString().trim())){
                    Toast.makeText(context,"昵称为1-12个字",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(tv_name.getText().toString().trim().length()>12){
                    Toast.makeText(context,"昵称为1-12个字",Toast.LENGTH_SHORT).show();
                    return;
                }
                // departmentId starts as the empty string in initViews and is replaced only by a
                // department result, so this check fails until one is picked.
                if(departmentId.equals("")){
                    Toast.makeText(context,"请选择部门",Toast.LENGTH_SHORT).show();
                    return;
                }

                checkPhoneRegistered();
                break;
        }

    }

    private Context context;

    private LoadingDialog loadingDialog;
    private String departmentId;//部门id
    private String companyCode;

    /**
     * Hex text of the last 16-byte payload from a 01 04 frame. setAesKey receives it when a 01 05
     * frame reports success.
     */
    private String tempKey;
    /**
     * Read from the isFromUser extra. When true it hides the remark field and is passed on to
     * DepartmentAC.
     */
    private boolean fromUser;

    private BleManager bleManager;
    private WIFIReceiver wifiReceiver;

    @Override
    protected int getLayoutId() {
        return R.layout.members_add_ac;
    }

    @Override
    protected void initViews() {
        context = MembersAddAC.this;
        departmentId = "";

        loadingDialog = new LoadingDialog.LoadingDialogBuilder(this).setMessage("加载中...").create();
        fromUser = getIntent().getBooleanExtra("isFromUser", false);
        companyCode = getIntent().getStringExtra("company_code");

        // A missing company_code becomes empty, so the add requests never put a null companyCode
        // into their params.
        if (companyCode == null) companyCode = "";
        if (fromUser) tv_beizhu.setVisibility(View.GONE);

        //蓝牙连接
        bleManager = BleManager.getInstance(this);
        // Frames are read as two command bytes, then a two-byte big-endian payload length, then
        // the payload. A frame shorter than the 4-byte header is dropped, and so is one whose
        // declared length exceeds the bytes after the header. Parsing runs on the callback's
        // thread, while toasts and key handling are posted to the UI thread.
        bleManager.setDataListener(new DataListener() {
            @Override
            public void onDataReceived(byte[] data) {
                if (data == null || data.length < 4) {
                    return;
                }
                byte[] byteLen = new byte[2];
                byteLen[0] = data[2];
                byteLen[1] = data[3];
                // The two length bytes are turned into hex and parsed in base 16, so bytes 0x00
                // 0x10 give "0010" and a length of 16. With a 10-byte frame, a declared length of
                // 8 needs 12 bytes and is dropped, while a declared length of 6 copies bytes 4 to
                // 9.
                final int length = Integer.parseInt(HexUtils.bytesToHex(byteLen), 16);
                Log.v("length", length + "");
                if (length > data.length - 4) {
                    return;
                }
                final byte[] payload = new byte[length];
                for (int i = 0; i < length; i++) {
                    payload[i] = data[4 + i];
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (data[0] == 0x01 && data[1] == 0x04) {
                            // Only a 16-byte payload is accepted. Its 32-character hex is sent
                            // back with sendCommand and kept in tempKey for the later 01 05 frame.
                            // Any other length shows the failure toast.
                            if (length == 16) {
                                tempKey = HexUtils.bytesToHex(payload);
                                bleManager.sendCommand(tempKey);
                            } else {
                                ToastUtils.show(MembersAddAC.this,"验证失败");
                            }

                        }
                        // Command 01 05 is the verification result, where payload byte 0x01 means
                        // accepted. setAesKey uses the tempKey from the last 01 04 frame. An empty
                        // payload counts as a failure and clears the key.
                        if (data[0] == 0x01 && data[1] == 0x05) {
                            if(payload.length>0&&payload[0]==0x01){
                                bleManager.setAesKey(tempKey);
                                // On success, a time_task broadcast stops the timer and
                                // ble_connect_ok is broadcast, an action the receiver registered
                                // below also listens for.
                                cancelTimeTask("1");
                                Intent intent=new Intent("ble_connect_ok");
                                sendBroadcast(intent);
                            }
                            if (payload.length == 0 || payload[0] != 0x01){
                                bleManager.setAesKey("");
                                ToastUtils.show(MembersAddAC.this,"验证失败");}
                        }
                    }
                });
            }
        });
        // The receiver is built with the same BleManager instance that the listener above uses.
        wifiReceiver=new WIFIReceiver(bleManager,currentDeviceCode);
        //动态注册广播
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.addAction("ble_connect");
        intentFilter.addAction("ble_connect_ok");
        // This registration is paired with unregisterReceiver in onDestroy, which throws for a
        // receiver that was never registered.
        registerReceiver(wifiReceiver,intentFilter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.v("dddd",requestCode+":"+resultCode+":"+data);
        if (null != data) {
            if (requestCode == 2) {
                tv_bumen_name.setText(data.getExtras().getString("DepartmenName"));
                departmentId = data.getExtras().getString("DepartmenId");
            } else if(requestCode==1){
                readContactPhone(data);
            }
        }
    }

    /**
     * Handles the replies of all three requests. The success branch taken depends on requestType
     * when the reply arrives, and both the error path and the response path close the loading
     * dialog.
     */
    private class MemberCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.v("企业添加人员失败", call.toString()+"++++"+e.toString());
            Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
            loadingDialog.cancel();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("企业添加人员成功", response.toString());
            loadingDialog.cancel();
            try {
                JSONObject jsonObject = new JSONObject(response.toString());
                // getInt and getString throw JSONException when retCode or message is absent,
                // which lands in the catch below.
                int ret_code = jsonObject.getInt("retCode");
                String ret_msg = jsonObject.getString("message");
                JSONObject jsondata = jsonObject.optJSONObject("data");
                // A missing or non-object data becomes an empty object, so later reads from it
                // throw and are caught instead of dereferencing null.
                if (jsondata == null) jsondata = new JSONObject();
                // retCode 200 is success. 500103 means offline, and data then carries offlineTime.
                // Any other code shows the server message. A field missing from "data" throws, is
                // caught below, and only closes the loading dialog.
                if (ret_code == 200) {
                    if(requestType==1){//检测手机号
                        // Status 0 means the number has no account, and confirming sends the SMS
                        // invite request with status "1". Any other status asks whether to invite
                        // the existing user directly, which sends status "0".
                        if(jsondata.getInt("status")==0) {//未注册
                            new ConfirmDialog4(MembersAddAC.this, "提示","手机号"+tv_phone.getText().toString() + "尚未注册，是否向其发送邀请短信？",false) {
                                @Override
                                public void onConfirm() {
                                    addMemberWithInvite();
                                    dismiss();
                                }

                                @Override
                                public void onCancel() {
                                    super.cancel();
                                }
                            }.show();
                        }else{
                            new ConfirmDialog4(MembersAddAC.this, "提示","确定邀请手机号为"+tv_phone.getText().toString() + "的用户吗？",false) {
                                @Override
                                public void onConfirm() {
                                    addMemberDirect();
                                    dismiss();
                                }

                                @Override
                                public void onCancel() {
                                    super.cancel();
                                }
                            }.show();
                        }
                    }
                    if(requestType==3) {//通过邀请发送短信
                        Toast.makeText(MembersAddAC.this, "邀请短信发送成功", Toast.LENGTH_SHORT).show();
                        // Tells the caller the member list changed.
                        setResult(RESULT_OK);
                        finish();
                    }
                    if(requestType==4){//通过邀请添加成员成功
                        Toast.makeText(MembersAddAC.this, "邀请成功", Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        finish();
                    }
                } else if (ret_code == 500103) {
                    String offlineTime = jsondata.getString("offlineTime");
                    OfflineNotifier.notifyOffline(context, offlineTime);
                } else {
                    Toast.makeText(context, ret_msg.toString(), Toast.LENGTH_SHORT).show();
                    loadingDialog.cancel();
                }
            } catch (JSONException e) {
                loadingDialog.cancel();
                e.printStackTrace();
            }
        }
    }


    /**
     * Set to 1, 3 or 4 by the request methods just before each call. MemberCallback reads it to
     * choose the success branch.
     */
    private int requestType;
    //检测手机号是否注册
    private void checkPhoneRegistered(){
        requestType=1;
        Map<String, String> map = new HashMap<>();
        map.put("phone", tv_phone.getText().toString());

        String urlStr = String.format(NetField.ENTERPRISE, "user/findByPhone");
        // All three requests use id(100), so the callback's id argument cannot tell them apart;
        // requestType does that instead.
        OkHttpUtils.get().params(map).addHeader("loginToken", BaseActivity.token).url(urlStr).id(100).build().execute(new MemberCallback());
        Log.v("发送:", urlStr + "--" + map.toString());
    }

    //以短信的形式邀请（手机号尚未注册）
    private void addMemberWithInvite(){
        requestType=3;
        Map<String, String> map = new HashMap<>();
        map.put("trueName", tv_name.getText().toString());
        map.put("mobilePhone", tv_phone.getText().toString());
        map.put("departmentId", "" + departmentId);
        map.put("companyCode", companyCode);
        map.put("userId", userId);
        map.put("status", "1");
        String urlStr = String.format(NetField.ENTERPRISE, "user/addMembers?");
        OkHttpUtils.post().params(map).addHeader("loginToken", BaseActivity.token).url(urlStr).id(100).build().execute(new MemberCallback());
        Log.v("发送:", urlStr + "--" + map.toString());
    }

    //直接发送邀请
    private void addMemberDirect(){
        requestType=4;
        Map<String, String> map = new HashMap<>();
        map.put("trueName", tv_name.getText().toString());
        map.put("mobilePhone", tv_phone.getText().toString());
        map.put("departmentId", "" + departmentId);
        map.put("companyCode", companyCode);
        map.put("userId", userId);
        map.put("status", "0");
        String urlStr = String.format(NetField.ENTERPRISE, "user/addMembers?");
        OkHttpUtils.post().params(map).addHeader("loginToken", BaseActivity.token).url(urlStr).id(100).build().execute(new MemberCallback());
        Log.v("发送:", urlStr + "--" + map.toString());
    }

    /**
     * On Android 6.0 and later without READ_CONTACTS, this asks for the permission under request
     * code 2, and onRequestPermissionsResult opens the picker if it is granted. Otherwise the
     * picker opens at once under request code 1. Permission code 2 and the department request code
     * 2 arrive in separate callbacks, so they do not collide.
     */
    private void pickContact(){
        //检测读取通讯录权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                //查询用户是否已经授予该权限
                && checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 2);
            contactPermissionRequested=true;
        } else {
            //用户已经授予
            startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 1);
            pickingContact=true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode==2){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 1);
                pickingContact=true;
            } else {
                Toast.makeText(this, "你拒绝了此应用对读取联系人权限的申请！", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Set once the picker is launched. After that, onPause clears contactPermissionRequested.
     */
    private boolean pickingContact=false;
    /**
     * Looks up the picked contact and, if HAS_PHONE_NUMBER is "1", queries its phone rows by
     * contact ID. The loop keeps the last number it reads, so a contact with several numbers fills
     * in the last one, and a contact with none sets the field to empty. Spaces are stripped, so
     * "138 0013 8000" becomes "13800138000".
     */
    private void readContactPhone(Intent data) {
        //得到联系人的uri
        Log.v("的",data+"");
        if(data==null)return;
        if(data.getData()==null)return;
        String contactNum="";
        Uri realUri= data.getData();
        //得到联系人的所有信息
        Cursor cursor = getContentResolver().query(realUri, null, null, null, null);
        // If the URI yields no row, the phone field keeps its old text; the cursor is still closed
        // below.
        if (cursor.moveToFirst()) {
            //联系人的名字
            cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            //找到联系人电话的一列
            String ContactNumberColumn = cursor
                    .getString(cursor
                            .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
            //找到联系人的ID
            String contactID = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            Boolean ContactNumberCol;
            if (ContactNumberColumn.equalsIgnoreCase("1")) {
                ContactNumberCol = true;
            } else {
                ContactNumberCol = false;
            }
            if (ContactNumberCol) {
                Cursor cursorCNb = getContentResolver().query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                + " = ?", new String[]{contactID}, null);

                while (cursorCNb.moveToNext()) {
                    //取得联系人的电话
                    contactNum = cursorCNb
                            .getString(cursorCNb
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                }
                cursorCNb.close();
            }

            tv_phone.setText(contactNum.toString().replaceAll(" ", ""));
        }
        cursor.close();
    }

    //关闭计时
    private void cancelTimeTask(String status) {
        Intent timeIntent=new Intent("time_task");
        timeIntent.putExtra("cancel",status);
        sendBroadcast(timeIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the flag set in lick when the contact picker was opened.
        if(AppState.contactPickerOpened){
            AppState.contactPickerOpened=false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(pickingContact)contactPermissionRequested=false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wifiReceiver);
    }

    @Override
    protected void releaseResources() {

    }
}

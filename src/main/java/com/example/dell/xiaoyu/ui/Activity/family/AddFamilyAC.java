/*
 * Runs the screen that invites someone into a family by phone number and nickname. Pressing the
 * invite button validates the input, then asks the server whether the number is registered. A
 * dialog then offers either an invitation SMS or a direct invite, and each choice finishes the
 * screen with RESULT_OK on success. All three requests share one response callback that chooses
 * its branch from requestType, so each sender must set requestType before it sends. The contact
 * icon asks for READ_CONTACTS if needed and fills the phone field from a picked contact. The
 * screen also handles a Bluetooth key exchange and keeps a receiver registered until onDestroy.
 */
package com.example.dell.xiaoyu.ui.Activity.family;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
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
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.PhoneValidator;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.ToastUtils;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.callback.DataListener;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.BleManager;
import com.example.dell.xiaoyu.ui.other.ConfirmDialog4;
import com.example.dell.xiaoyu.ui.other.WIFIReceiver;
import com.example.dell.xiaoyu.ui.other.AppState;
import com.example.dell.xiaoyu.ui.other.HexUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请家庭成员
 */

public class  AddFamilyAC extends BaseActivity {
    @BindView(R.id.add_member_back)
    ImageButton addMemberBack;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.btn_invest)
    Button btnInvest;
    @BindView(R.id.ic_contact)
    ImageView icContact;
    private String familyCode;
    @BindView(R.id.et_name)
    EditText etName;
    /**
     * The response callback reads this activity field to know which request answered, so it must
     * hold the type of the most recent request.
     */
    private int requestType; //1：查询 3：发送邀请短信 4：邀请已注册用户
    /**
     * Set only once the contact picker has actually been started; onPause uses it to clear
     * contactPermissionRequested.
     */
    private boolean isPickingContact = false;

    private BleManager bluetoothManager;
    private WIFIReceiver wifiReceiver;
    /**
     * Holds the hex of the 16-byte key from a 0x01 0x04 frame until the device confirms it with a
     * 0x01 0x05 frame.
     */
    private String tempKey;


    @Override
    protected int getLayoutId() {
        return R.layout.add_family;
    }

    @Override
    protected void initViews() {
        // The starting Intent must carry extras; without them getExtras() returns null and this
        // line throws.
        familyCode = getIntent().getExtras().getString("familyCode");
        bluetoothManager = BleManager.getInstance(this);
        bluetoothManager.setDataListener(new DataListener() {
            @Override
            public void onDataReceived(final byte[] data) {
                // A frame has a 2-byte command (bytes 0 and 1), a 2-byte length (bytes 2 and 3)
                // and then a payload, so fewer than 4 bytes cannot hold a header.
                if (data == null || data.length < 4) {
                    return;
                }
                byte[] temp = new byte[2];
                temp[0] = data[2];
                temp[1] = data[3];
                // The two length bytes are turned into hex text and parsed in base 16, high byte
                // first; bytes 0x00 0x10 give "0010", which is 16.
                final int length = Integer.parseInt(HexUtils.bytesToHex(temp), 16);
                Log.v("length", length + "");
                // Frames that claim more payload than was received are dropped, which keeps the
                // copy below in bounds; any bytes past the stated length are ignored.
                if (length > data.length - 4) {
                    return;
                }
                final byte[] content = new byte[length];
                for (int a = 0; a < length; a++) {
                    content[a] = data[4 + a];
                }

                // The frame is handled on the UI thread because the branches show toasts.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only a 16-byte payload is taken as the key; its hex is stored and sent
                        // straight back to the device.
                        if (data[0] == 0x01 && data[1] == 0x04) {
                            if (length == 16) {
                                //验证成功
                                tempKey = HexUtils.bytesToHex(content);
                                Log.v("tag", "临时密钥已接收");
                                bluetoothManager.sendCommand(tempKey);
                            } else {
                                ToastUtils.show(AddFamilyAC.this, "验证失败");
                            }
                        }
                        // On confirmation the stored key becomes the AES key, and the "time_task"
                        // cancel broadcast and "ble_connect_ok" are sent.
                        if (data[0] == 0x01 && data[1] == 0x05) {  //响应临时秘钥
                            if (content[0] == 0x01) {  //连接成功
                                bluetoothManager.setAesKey(tempKey);
                                sendCancelBroadcast("1");
                                Intent it = new Intent("ble_connect_ok");
                                sendBroadcast(it);

                            }

                            // Any other status clears the AES key with an empty string.
                            if (content[0] != 0x01) {//连接失败
                                bluetoothManager.setAesKey("");
                                ToastUtils.show(AddFamilyAC.this, "验证失败");

                            }
                        }
                    }
                });

            }
        });
       // The receiver gets Bluetooth state changes and the app's own "ble_connect" and
       // "ble_connect_ok" actions, including the one this activity sends after a key is confirmed;
       // onDestroy must unregister it.
       wifiReceiver =new WIFIReceiver(bluetoothManager,currentDeviceCode);
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction("ble_connect");
        filter.addAction("ble_connect_ok");
        registerReceiver(wifiReceiver, filter);

    }

    @OnClick({R.id.add_member_back, R.id.btn_invest,R.id.ic_contact})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.add_member_back:
                finish();
                break;
            case R.id.btn_invest:
                validateAndSubmit(etPhone.getText().toString());
                break;
            case R.id.ic_contact:
                // Set before the picker opens and cleared again in onResume.
                AppState.contactPickerOpened = true;
                pickContact();
                break;
        }
    }

    /**
     * Checks run in order: phone format, then untrimmed nickname length over 12, then a nickname
     * that is blank after trimming. For example, "  " passes the length check but fails the blank
     * check, and both failures show the same message.
     */
    private void validateAndSubmit(String str) {
        if (!PhoneValidator.isMobileNumber(str)) {
            Toast.makeText(AddFamilyAC.this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (etName.getText().toString().length() > 12) {

            Toast.makeText(AddFamilyAC.this, "昵称为1-12个字", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(etName.getText().toString().trim())) {
            Toast.makeText(AddFamilyAC.this, "昵称为1-12个字", Toast.LENGTH_SHORT).show();
            return;
        }
        checkPhoneRegistered();
    }

    /**
     * First request of the invite flow; type 1 makes the callback open the confirmation dialog.
     */
    private void checkPhoneRegistered() {
        requestType = 1;
        Map<String, String> params = new HashMap<>();
        params.put("phone", etPhone.getText().toString());
        String url = String.format(NetField.ENTERPRISE, "user/findByPhone");
        // All three requests use id 100, so the callback cannot tell them apart by id and relies
        // on requestType.
        OkHttpUtils.get().params(params).addHeader("loginToken", token).url(url).id(100).build().execute(new FamilyResponseCallback());
        Log.v("发送:", url + "--" + params.toString());
    }



    /**
     * Invites an unregistered number: same endpoint as addFamilyMember, but with status "1"
     * instead of "0".
     */
    private void sendInviteSms() {
        requestType = 3;
        Map<String, String> params = new HashMap<>();
        params.put("familyCode", familyCode);
        params.put("phone", etPhone.getText().toString());
        params.put("grantorId", userId);
        params.put("trueName", etName.getText().toString());
        params.put("status", "1");
        String url = String.format(NetField.ENTERPRISE, "userFamily/saveUserUsersFamily");
        OkHttpUtils.post().params(params).addHeader("loginToken", token).url(url).id(100).build().execute(new FamilyResponseCallback());
        Log.v("发送:", url + "--" + params.toString());
    }

    /**
     * Invites an already registered user with status "0"; success shows a toast and finishes with
     * RESULT_OK.
     */
    private void addFamilyMember() {
        requestType = 4;
        Map<String, String> params = new HashMap<>();
        params.put("familyCode", familyCode);
        params.put("phone", etPhone.getText().toString());
        params.put("grantorId", userId);
        params.put("trueName", etName.getText().toString());
        params.put("status", "0");
        String url = String.format(NetField.ENTERPRISE, "userFamily/saveUserUsersFamily");
        OkHttpUtils.post().params(params).addHeader("loginToken", token).url(url).id(100).build().execute(new FamilyResponseCallback());
        Log.v("发送:", url + "--" + params.toString());
    }

    /**
     * On Android M and later without the grant, this requests permission with code 2 and returns;
     * onRequestPermissionsResult opens the picker if the user allows it. The picker uses request
     * code 1, which onActivityResult routes to readContactPhone.
     */
    private void pickContact() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasO = checkSelfPermission(Manifest.permission.READ_CONTACTS);
            if (hasO != PackageManager.PERMISSION_GRANTED){
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 2);
                // onPause clears this flag only after the picker has been started.
                contactPermissionRequested = true;
                return;
            }
        }
        Intent intent = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);

        startActivityForResult(intent, 1);
        isPickingContact = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 2) {
            // An interrupted permission request delivers empty results, which are ignored.
            if (grantResults.length == 0) return;
            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                Toast.makeText(AddFamilyAC.this, "你拒绝了此应用对读取联系人权限的申请！", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, 1);
                isPickingContact = true;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.v("dddd", requestCode + ":" + resultCode + ":" + data);
        switch (requestCode) {

            // resultCode is not checked; a cancelled pick arrives with null data, which
            // readContactPhone ignores.
            case 1:
                readContactPhone(data);//取得返回结果的处理方法
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Reads the picked contact's row, then queries the phone table by the contact's id. The loop
     * keeps the last number, so a contact with two numbers yields the second. Spaces are stripped,
     * so "138 0000 0000" becomes "13800000000". A contact without a phone number clears the field
     * to "".
     */
    private void readContactPhone(Intent data) {
        Log.v("的", data + "");
        if (data == null) { // 未选择联系人直接返回
            return;
        }

        if (data.getData() == null) {
            return;
        }
        String phoneNum = "";
        String contactName = "";
        Uri contentUri = data.getData();
        ContentResolver cr = getContentResolver();
        Cursor cursor = cr.query(contentUri, null, null, null, null);
        try {
        if (cursor.moveToFirst()) {
            contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER));
            String IdColumn = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
            // The flag is true only for the text "1"; any other value counts as no phone.
            boolean isHasPhone = Boolean.parseBoolean(hasPhone.equalsIgnoreCase("1") ? "true" : "false");
            if (isHasPhone) {
                Cursor phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + IdColumn, null, null);
                while (phone.moveToNext()) {
                    phoneNum = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                }
                phone.close();

            }
            etPhone.setText(phoneNum.toString().replaceAll(" ",""));
        }
        } finally {
            cursor.close();
        }


    }

    /**
     * 发送取消定时器广播
     */
    private void sendCancelBroadcast(String  cancel) {
        // Sends the "time_task" broadcast, carrying the given value as extra "cancel".
        Intent it = new Intent("time_task");
        it.putExtra("cancel", cancel);
        sendBroadcast(it);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Clears the flag set in onViewClicked once the screen is visible again after the picker.
        if (AppState.contactPickerOpened) {
            AppState.contactPickerOpened = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isPickingContact) {
            contactPermissionRequested = false;
        }
    }

    /**
     * Nothing is released here; the receiver is unregistered in onDestroy.
     */
    @Override
    protected void releaseResources() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 销毁wifi监听事件
        unregisterReceiver(wifiReceiver);
    }

    /**
     * A new instance is made for every request, but all of them share the activity's requestType,
     * so a response is handled as whatever request was sent last.
     */
    private class FamilyResponseCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int id) {

            e.printStackTrace();
            Log.v("获取失败", call.toString() + "++++" + e.toString());
            // Any transport failure only shows a toast; the screen stays open so the user can
            // retry.
            Toast.makeText(AddFamilyAC.this, "网络异常", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onResponse(String responseBody, int id) {
            Log.v("获取成功", responseBody);

            try {
                JSONObject jsonObject = new JSONObject(responseBody);
                int retCode = jsonObject.getInt("retCode");
                String message = jsonObject.getString("message");
                // retCode and message are read before retCode is checked, so a response missing
                // either ends in the JSONException catch with no toast. A missing data object is
                // read as empty.
                JSONObject dataJson = jsonObject.optJSONObject("data") != null ? jsonObject.optJSONObject("data") : new JSONObject();
                // A retCode of 200 branches on requestType, 500103 hands offlineTime to
                // OfflineNotifier, and any other code shows the server's message.
                if (retCode == 200) {

                    if (requestType == 1) {   //查询手机号是否注册
                        // If the data object has no "status", getInt throws and the response ends
                        // in the catch without showing anything.
                        if (dataJson.getInt("status") == 0) {//未注册
                            new ConfirmDialog4(AddFamilyAC.this, "提示", "手机号" + etPhone.getText().toString() + "尚未注册，是否向其发送邀请短信？", false) {
                                @Override
                                public void onConfirm() {
                                    // sendInviteSms sets requestType to 3 before posting, so its
                                    // response takes the SMS-success branch.
                                    sendInviteSms();  //发送邀请短信
                                    dismiss();
                                }

                                @Override
                                public void onCancel() {
                                    super.cancel();
                                }
                            }.show();
                        } else {//已注册
                            new ConfirmDialog4(AddFamilyAC.this, "提示", "确定邀请手机号为" + etPhone.getText().toString() + "的用户吗？", false) {
                                @Override
                                public void onConfirm() {
                                    addFamilyMember();

                                    dismiss();
                                }

                                @Override
                                public void onCancel() {
                                    super.cancel();
                                }
                            }.show();

                        }
                    }
                    // RESULT_OK tells the calling screen that an invitation was saved.
                    if (requestType == 3) {  // 3.发送邀请短信成功

                        Toast.makeText(AddFamilyAC.this, "邀请短信发送成功", Toast.LENGTH_SHORT).show();
                        AddFamilyAC.this.setResult(RESULT_OK);
                        AddFamilyAC.this.finish();

                    }
                    if (requestType == 4) {  // 4.邀请成功

                        Toast.makeText(AddFamilyAC.this, "邀请成功", Toast.LENGTH_SHORT).show();
                        AddFamilyAC.this.setResult(RESULT_OK);
                        AddFamilyAC.this.finish();

                    }


                } else if(retCode == 500103){
                    // A 500103 response without offlineTime throws here and is swallowed by the
                    // catch.
                    String offlineTime=dataJson.getString("offlineTime");
                    OfflineNotifier.notifyOffline(AddFamilyAC.this, offlineTime);
                } else {
                    Toast.makeText(AddFamilyAC.this, message, Toast.LENGTH_SHORT).show();

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}

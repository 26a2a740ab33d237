/*
 * Collects members, lock devices and a validity rule, then posts a single batch authorization to
 * the enterprise server. Members come back from SelectMustUserAC under request code 1, and devices
 * come back from UserNoLockAC under request code 2. onActivityResult handles both and fills
 * memberIds, memberNames and lockIds. The validity rule is read from addUser's fields, which
 * initViews resets and onRestart displays. The confirm button checks the three choices in order
 * before calling sendAuthorization. Its AuthCallback closes the screen with RESULT_OK when the
 * server answers retCode 200.
 */
package com.example.dell.xiaoyu.ui.Activity.enterprise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zhy.http.okhttp.OkHttpUtils;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.DepartmentUsertCode;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.Titlebar;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.personal.AddUserAC;
import com.example.dell.xiaoyu.ui.Activity.personal.PermissionsUserAC;
import com.example.dell.xiaoyu.ui.view.LoadingDialog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class BatchAuthorizationAC extends BaseActivity {

@BindView(R.id.tv_user)
    TextView tv_user;
@BindView(R.id.tv_lock_num)
    TextView tv_lock_num;
@BindView(R.id.tv_permissions)
    TextView tv_permissions;
@BindView(R.id.tv_user_num)
    TextView tv_user_num;
@BindView(R.id.bun_ok)
    Button bun_ok;
@BindView(R.id.tv_dev_num)
    TextView tvDevNum;
@BindView(R.id.ly_lock_num)
LinearLayout ly_lock_num;
@BindView(R.id.ly_key_time)
LinearLayout ly_key_time;
@BindView(R.id.swich_key)
Switch swich_key;
Titlebar titlebar;
    /**
     * Holds the device id string returned by UserNoLockAC under "Lock_list_id". It stays "" until
     * a device selection returns, and while empty it keeps the confirm button blocked.
     */
    private String lockIds = "";// 锁集合id串
    /**
     * Holds user ids, each followed by "_": ids 7 and 9 give "7_9_". It is sent as memberIds and
     * rebuilt on every member selection.
     */
    private StringBuilder memberIds = new StringBuilder();
    private StringBuilder memberNames = new StringBuilder();
    /**
     * The current selection, passed back to SelectMustUserAC as "selecteds" each time the picker
     * opens.
     */
    private List<DepartmentUsertCode> selectedUsers;
    private Context context;
    private String code;// 部门itemcode
    private LoadingDialog loadingDialog;// 加载弹框
    private AddUserAC addUser;
    @Override
    protected int getLayoutId() {
        return R.layout.batch_authorization_ac;
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void initViews() {
        context = this;
        titlebar = (Titlebar) findViewById(R.id.titlebar);
        titlebar.setActivity(this);
        titlebar.setTvTitle("批量授权");
        titlebar.setDefaultBackground();
        //加载页面
      loadingDialog= new LoadingDialog.LoadingDialogBuilder(this).setMessage("加载中...").create();
        //授权有效期赋初值
       addUser.permissionType=0;
       addUser.endTime= "";
       addUser.beginTime= "";
       addUser.weekDays= "";
       addUser.validityPeriod= "";
        code=getIntent().getStringExtra("code");
        selectedUsers = new ArrayList<>();
    }

    @OnClick({R.id.ly_lock_num, R.id.ly_key_time, R.id.bun_ok, R.id.rl_user})
    public void lick(View view) {
        switch (view.getId()) {
            case R.id.rl_user:
                Intent selectUser = new Intent(context, SelectMustUserAC.class);
                Bundle bundle = new Bundle();
                bundle.putString("code", code);//部门id
                bundle.putInt("max", -1);// 限制，-1不限制
                bundle.putBoolean("fromBatch", true);
                selectUser.putExtra("selecteds", (Serializable) selectedUsers);
                selectUser.putExtras(bundle);
                startActivityForResult(selectUser, 1);
                break;
            case R.id.ly_lock_num:
                Intent lock_num = new Intent(context, UserNoLockAC.class);
                Bundle bundle2 = new Bundle();
                bundle2.putString("device_id", lockIds);
                lock_num.putExtras(bundle2);
                startActivityForResult(lock_num, 2);
                break;
            case R.id.ly_key_time:
                masterType=1;
                // PermissionsUserAC is started without a request code, so the validity shown here
                // is refreshed from addUser's fields in onRestart rather than through
                // onActivityResult.
                startActivity(new Intent(this, PermissionsUserAC.class));
                break;
            case R.id.bun_ok:
                // Checks run in the order members, devices, validity. The first missing choice
                // shows its toast and nothing is sent.
                if (TextUtils.isEmpty(memberIds)) {
                    Toast.makeText(this, "请选择成员", Toast.LENGTH_SHORT).show();
                    return;
                }
             else   if (TextUtils.isEmpty(lockIds)) {
                    Toast.makeText(this, "请选择设备", Toast.LENGTH_SHORT).show();
                    return;
                }else   if (addUser.validityPeriod.length() == 0) {
                    Toast.makeText(this, "请选择时效限制", Toast.LENGTH_SHORT).show();
                    return;
                }else{
                   sendAuthorization();//发起授权
                }
                break;
        }
    }

    /**
     * 发起授权网路请求
     */
    private void sendAuthorization() {
        // The dialog is cancelled in both AuthCallback methods, so every finished request
        // dismisses it.
        loadingDialog.show();
        Log.v("数据","分配人:"+memberIds);
        Log.v("数据","分配权限:"+swich_key.isChecked());
        Log.v("数据","开始时间:"+addUser.beginTime);
        Log.v("数据","结束时间:"+addUser.endTime);
        Log.v("数据","星期:"+addUser.weekDays);
        Log.v("数据","开锁次数:"+addUser.lockNum);//0不限制
        Map<String, String> map = new HashMap<>();// 参数
        String url = String.format(NetField.ENTERPRISE, "device/aKeyAuthorization203ForBle?");
        map.put("companyCode", currentCompanyCode);                    //公司地址编码
        map.put("memberIds", memberIds.toString());         // 分配人的id串
        // withGrants mirrors the switch: "1" when checked, "0" otherwise.
        if (swich_key.isChecked()) {
            map.put("withGrants", "1");                       //是否指紧分配权限
        } else {
            map.put("withGrants", "0");
        }
        map.put("deviceCodes", lockIds);                     // 锁设备集合id串
        map.put("grantorId", userId);                               // 分配人的id
        // Each permissionType from 1 to 3 adds userType, weeklySetup, beginTime, endTime and
        // lockNum. Any other value, such as the 0 set in initViews, sends none of these five keys.
        // Type 1 uses fixed times, type 2 sends the chosen weekdays, and only type 3 sends
        // addUser's lockNum.
        if (addUser.permissionType == 1) {
            map.put("userType", "1");   // 时效限制
            map.put("weeklySetup", "0");
            map.put("beginTime", "2018-11-11 00:01:00");// 授权开始时间
            map.put("endTime", "2018-11-11 00:23:00"); // 授权结束时间
            map.put("lockNum", "0");// 开锁次数，0表示不限制
        } else if (addUser.permissionType == 2) {
            map.put("userType", "2");
            map.put("weeklySetup", addUser.weekDays);
            map.put("beginTime", addUser.beginTime);// 授权开始时间
            map.put("endTime", addUser.endTime); // 授权结束时间
            map.put("lockNum", "0");// 开锁次数，0表示不限制
        } else if (addUser.permissionType == 3) {
            map.put("userType", "3");
            map.put("weeklySetup", "0");
            map.put("beginTime", addUser.beginTime);// 授权开始时间
            map.put("endTime", addUser.endTime); // 授权结束时间
            map.put("lockNum",  String.valueOf(addUser.lockNum));// 开锁次数，0表示不限制
        }
        Log.v("发送:", url + "--" + map.toString());
        // The request carries token in a loginToken header. The id 100 is passed to the callbacks
        // as their int argument.
        OkHttpUtils.post().params(map).addHeader("loginToken", token).url(url).id(100).build().execute(new AuthCallback());
    }

    /**
     * On retCode 200 it shows the server message, notifies OfflineNotifier with action 11 and
     * finishes with RESULT_OK. On 500103 it passes the device's offlineTime to OfflineNotifier. On
     * any other code it only shows the message.
     */
    private class AuthCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int i) {
            loadingDialog.cancel();
            Log.v("批量设置失败，失败返回值", call.toString() + "++++" + e.toString());
            Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int i) {
            loadingDialog.cancel();
            Log.v("批量设置成功，返回值", response.toString());
            try {
                JSONObject jsonObject = new JSONObject(response);
                // retCode and message are read before branching. A response missing either lands
                // in the catch and shows nothing; data is null when the response has none.
                int retCode = jsonObject.getInt("retCode");
                String message = jsonObject.getString("message");
                JSONObject data = jsonObject.optJSONObject("data");
                if (retCode == 200) {
                    Toast.makeText(context, message.toString(), Toast.LENGTH_SHORT).show();
                    OfflineNotifier.onUserAction(context, 11);
                    setResult(RESULT_OK);
                    finish();
                } else if (retCode == 500103) { // 设备离线
                    // data is read only in this branch, so the other codes do not depend on a data
                    // object being present.
                    String offlineTime = data.getString("offlineTime"); // 设备最后离线时间
                    OfflineNotifier.notifyOffline(context, offlineTime);
                } else {
                    Toast.makeText(context, message.toString(), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the presence of data is tested, not resultCode. A return with no Intent leaves the
        // earlier choices in place.
        if (data != null) {
            if (requestCode == 1) {// 选择人员
                // Both builders are emptied first, so a new selection replaces the previous one
                // instead of being appended to it.
                memberIds.delete(0, memberIds.length());
                memberNames.delete(0, memberNames.length());
                selectedUsers = (List<DepartmentUsertCode>) data.getSerializableExtra("selecteds");
                // An empty list resets both labels to their placeholders and leaves memberIds
                // empty, which blocks confirmation.
                if (selectedUsers.size() == 0) {
                    tv_user_num.setText("请选择");
                    tv_user.setText("成员");
                } else {
                    for (int i = 0; i < selectedUsers.size(); i++) {
                        memberIds.append(selectedUsers.get(i).getUser_id()).append("_");
                        memberNames.append(selectedUsers.get(i).getTrue_name()).append(",");
                    }
                    // Only the name list loses its trailing separator: names A and B give "A,B",
                    // while memberIds keeps "7_9_".
                    memberNames.deleteCharAt(memberNames.length() - 1);
                    tv_user_num.setText(memberNames.toString());
                    tv_user.setText("成员(" + selectedUsers.size() + ")");
                }
            } else if (requestCode == 2) {// 选择锁
                // The count label uses the "num" extra. The name label falls back to the
                // placeholder when no ids came back.
                tv_lock_num.setText("设备(" + data.getExtras().getInt("num") + ")");
                lockIds = data.getExtras().getString("Lock_list_id");
                if (TextUtils.isEmpty(lockIds)) {
                    tvDevNum.setText("请选择");
                } else {
                    tvDevNum.setText(data.getExtras().getString("tv_name"));
                }
            }
        }
    }
    protected void onRestart() {
        super.onRestart();
        // Shows whatever validity text addUser holds when this activity comes back to the front.
        tv_permissions.setText(addUser.validityPeriod);
        Log.v("222222222",addUser.permissionType+ "--" + addUser.endTime + "--" + addUser.beginTime + "--" + addUser.weekDays + "--" + addUser.validityPeriod + "--");
    }
}

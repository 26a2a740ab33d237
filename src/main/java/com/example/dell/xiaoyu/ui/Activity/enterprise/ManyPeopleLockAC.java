/*
 * Lets a user set how many people must be present to open a lock and choose who takes part, split
 * into required openers and alternates. On start it reads the lock's status, access code and
 * current count from the intent. When members already exist, it posts to the multiUsers endpoint
 * to prefill both groups. The two selection rows open SelectMustUserAC for a result, and
 * onActivityResult rebuilds the matching id and name strings from the returned list. The confirm
 * button validates the count and choices, then posts everything to multiUsersOperation; one
 * callback handles both requests and tells them apart by requestType.
 */
package com.example.dell.xiaoyu.ui.Activity.enterprise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.DepartmentUsertCode;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.Titlebar;
import com.example.dell.xiaoyu.tools.ToastUtils;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.personal.AddUserAC;
import com.example.dell.xiaoyu.ui.Activity.personal.LockInformationAC;
import com.example.dell.xiaoyu.ui.other.MessageDialog;
import com.example.dell.xiaoyu.ui.view.LoadingDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 多人开锁界面
 */

public class ManyPeopleLockAC extends BaseActivity {

    @BindView(R.id.et_num)
    TextView et_num;
    @BindView(R.id.re_must)
    RelativeLayout re_must;
    @BindView(R.id.tv_must_num)
    TextView tv_must_num;
    @BindView(R.id.tv_must_name)
    TextView tv_must_name;
    @BindView(R.id.re_alternative)
    RelativeLayout re_alternative;
    @BindView(R.id.tv_alternative_num)
    TextView tv_alternative_num;
    @BindView(R.id.tv_alternative_name)
    TextView tv_alternative_name;
    @BindView(R.id.btn_admin_register)
    Button btn_admin_register;
    Titlebar titlebar;
    /**
     * Status value taken from the launching intent and sent back unchanged as the status parameter
     * on submit.
     */
    private int lockStatus;
    private LoadingDialog loadingDialog;
    /**
     * Which request is in flight: 1 for loading existing members, 2 for submitting. It is set just
     * before each request and read by OperationCallback when the response arrives, because both
     * requests share the same callback class and id.
     */
    private int requestType;
    private String accessCode;
    /**
     * Required openers and alternates as objects. They stay null until the server load or a
     * selection screen fills them, and both are handed to the selection screen so it can show the
     * current picks.
     */
    private List<DepartmentUsertCode> mustUsers;
    private List<DepartmentUsertCode> replaceUsers;
    private Context context;
    /**
     * Ids are joined with underscores and keep a trailing one, e.g. "u1_u2_", and are sent as
     * mustUsersId and replaceUsersId. Names are joined with commas, with the last comma removed
     * for display.
     */
    private StringBuilder mustUserIds = new StringBuilder();
    private StringBuilder mustUserNames = new StringBuilder();
    private StringBuilder replaceUserIds = new StringBuilder();
    private StringBuilder replaceUserNames = new StringBuilder();
    /**
     * Shared static lists that the member load resets to new empty lists; this class never adds
     * entries to them.
     */
    public static ArrayList<HashMap<String, Object>> userInfoList;
    public static ArrayList<HashMap<String, Object>> departmentInfoList;

    private boolean hasMember;//是否时修改设置多人开锁
    /**
     * Chosen number of openers; 0 means none chosen yet, which blocks the required-user picker. It
     * is set from open_mode at start when that is at least 2, or from the picker.
     */
    private int openCount = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.many_people_lock_ac;
    }

    @Override
    protected void initViews() {
        context = this;
        titlebar = findViewById(R.id.titlebar);
        titlebar.setActivity(this);
        titlebar.setTvTitle("多人开锁");
        titlebar.setDefaultBackground();

        // The extras must be present, since a null bundle would make the first getInt throw.
        Bundle bundle = getIntent().getExtras();
        lockStatus = bundle.getInt("status");
        accessCode = bundle.getString("code");
        hasMember = bundle.getBoolean("has_member");
        int openMode = bundle.getInt("open_mode");
        // An open_mode below 2, e.g. 0 or 1, counts as not set, so et_num is left as it is and
        // openCount stays 0.
        if (openMode >= 2) {
            openCount = openMode;
            et_num.setText(String.valueOf(openCount));
        }
        loadingDialog = new LoadingDialog.LoadingDialogBuilder(context).setMessage("加载中...").create();

        // The picker offers only 2 to 5 people.
        numberOptions.add("2");
        numberOptions.add("3");
        numberOptions.add("4");
        numberOptions.add("5");

        // Only an existing setup is loaded; for a new one both groups start empty.
        if (hasMember) {
            loadMultiUsers();
        }
    }

    @OnClick({R.id.btn_admin_register, R.id.re_must,R.id.re_alternative, R.id.re_lock_num})
    public void lick(View view) {
        Intent intent;
        Bundle bundle;
        switch (view.getId()) {
            case R.id.btn_admin_register://确定
                // An allowConnection of 0 means the device is in standalone mode. The dialog
                // explains how to leave that mode, and nothing is submitted.
                if (LockInformationAC.allowConnection==0){
                    new MessageDialog(this, "当前设备处于单机模式,如需关闭请长按设备指纹器5S,听到“滴”声后移开手指") {
                        @Override
                        public void onConfirm() {
                            super.onConfirm();
                            dismiss();
                        }
                    }.show();
                }else {
                    // Checks run in this order: a count must be chosen, at least one user must be
                    // in either group, and the count must not be 1. TextUtils.isEmpty reads the
                    // StringBuilders as CharSequences, so the second check fails only when both
                    // groups are empty.
                    if (et_num.getText().toString().equals("请选择")) {
                        Toast.makeText(this, "请选择开锁人数", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(mustUserIds) && TextUtils.isEmpty(replaceUserIds))
                        Toast.makeText(this, "请选择开锁人员", Toast.LENGTH_SHORT).show();
                    else if (et_num.getText().toString().equals("1")) {
                        Toast.makeText(this, "开锁人数至少为2", Toast.LENGTH_SHORT).show();
                    } else {
                        submitMultiUserOperation();
                    }
                }
                break;
            //选择必开锁员工
            case R.id.re_must:
                // Required openers are capped at openCount, so the count has to be picked first.
                if (openCount == 0) {
                    ToastUtils.show(this, "请选择开锁人数");
                    return;
                }
                intent = new Intent(context, SelectMustUserAC.class);
                bundle = new Bundle();
                bundle.putString("code", accessCode);
                bundle.putInt("max", openCount);
                bundle.putBoolean("fromBatch", false);

                //必开员工
                intent.putExtra("selecteds", (Serializable) mustUsers);
                //候补员工
                intent.putExtra("unselecteds", (Serializable) replaceUsers);

                intent.putExtras(bundle);
                // Request code 1 routes the result to the required-user branch of
                // onActivityResult.
                startActivityForResult(intent, 1);

                break;
            //选择候补锁员工
            case R.id.re_alternative:
                intent = new Intent(context, SelectMustUserAC.class);
                bundle = new Bundle();
                bundle.putString("code", accessCode);
                // Alternates are capped at 20 whatever the count, and need no count chosen first.
                // The two lists swap roles compared with the required picker.
                bundle.putInt("max", 20);

                //候补员工
                intent.putExtra("selecteds", (Serializable) replaceUsers);
                intent.putExtra("unselecteds", (Serializable) mustUsers);

                intent.putExtras(bundle);
                // Request code 2 routes the result to the alternate branch of onActivityResult.
                startActivityForResult(intent, 2);
                break;
            case R.id.re_lock_num:
                OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        Log.v("时间", options1 + "---" + options2);
                        // options1 indexes numberOptions, e.g. index 0 shows and stores 2.
                        et_num.setText(String.valueOf(numberOptions.get(options1)));
                        openCount = Integer.parseInt(numberOptions.get(options1));
                    }
                }).setTitleText("请选择").build();
                pvOptions.setPicker(numberOptions);//添加数据源
                pvOptions.show();
                break;
        }
    }

    //------------------------------------------------------------网络请求 start---------------------------------------

    /**
     * 修改、设置多人开锁
     */
    private void submitMultiUserOperation() {
        requestType = 2;
        loadingDialog.show();

        Map<String, String> params = new HashMap<>();
        // currentDeviceCode comes from BaseActivity.
        params.put("deviceCode", currentDeviceCode);
        // The count is sent as the label text, which has already passed the checks in lick.
        params.put("togetherOpenCount", et_num.getText().toString());
        params.put("mustUsersId", mustUserIds.toString());
        params.put("replaceUsersId", replaceUserIds.toString());
        params.put("status", "" + lockStatus);
        // Lock number read from the static field on AddUserAC.
        params.put("lockNum", String.valueOf(AddUserAC.lockNum));

        String url = String.format(NetField.ENTERPRISE, "device/multiUsersOperation?");
        // The result is handled in OperationCallback under requestType 2; the loading dialog stays
        // up until it arrives.
        OkHttpUtils.post()
                .params(params)
                .addHeader("loginToken", BaseActivity.token)
                .url(url)
                .id(100)
                .build()
                .execute(new OperationCallback());
        Log.v("发送:", url + "--" + params.toString());
    }

    /**
     * 加载已设置的多人开锁人员
     */
    private void loadMultiUsers() {
        // Marks the response as a member load so the callback parses the data array instead of
        // finishing.
        requestType = 1;
        loadingDialog.show();

        Map<String, String> params = new HashMap<>();
        params.put("deviceCode", currentDeviceCode);
        String url = String.format(NetField.ENTERPRISE, "device/multiUsers?");
        OkHttpUtils.post()
                .params(params)
                .addHeader("loginToken", BaseActivity.token)
                .url(url)
                .id(100)
                .build()
                .execute(new OperationCallback());
        Log.v("发送:", url + "--" + params.toString());
    }

    @Override
    protected void releaseResources() {

    }
    /**
     * Shared response handler for both requests; it reads retCode and message from the JSON body
     * and branches on requestType.
     */
    private class OperationCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int id) {
            // Cancelling first closes the dialog on every outcome, including the parse failures
            // caught in onResponse.
            loadingDialog.cancel();
            Log.v("多人开锁信息失败返回值", call.toString() + "++++" + e.toString());
            Toast.makeText(ManyPeopleLockAC.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            loadingDialog.cancel();
            Log.v("多人开锁信息成功返回值", response.toString());
            try {
                JSONObject object = new JSONObject(response);
                int ret_code = object.getInt("retCode");
                String message = object.getString("message");
                // data is read before retCode is checked. If it is absent or not an object, it is
                // null and the message is still handled below.
                JSONObject data = object.optJSONObject("data");
                if (ret_code == 200) {
                    if (requestType == 2) {
                        // openState 2 is left on LockInformationAC for that screen to read, and
                        // then this screen closes.
                        LockInformationAC.openState = 2;
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        finish();
                    } else if (requestType == 1) {
                        userInfoList = new ArrayList<>();
                        departmentInfoList = new ArrayList<>();
                        if (data != null && data.has("code")) {
                            JSONArray array = data.getJSONArray("code");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject departmentObject = (JSONObject) array.get(i);

                                // An unlock_required of 1 marks a required opener and 0 an
                                // alternate; any other value skips the entry. Entries are appended
                                // to the builders without clearing them first.
                                int code = departmentObject.getInt("unlock_required");
                                if (code == 0) {
                                    replaceUserIds.append(departmentObject.getString("user_id")).append("_");
                                    // When department_true_name is present, it takes precedence
                                    // over true_name for both the label and the object.
                                    if (departmentObject.has("department_true_name")) {
                                        replaceUserNames.append(departmentObject.getString("department_true_name")).append(",");
                                    } else
                                        replaceUserNames.append(departmentObject.getString("true_name")).append(",");
                                    if (replaceUsers == null) replaceUsers = new ArrayList<>();
                                    DepartmentUsertCode code1 = new DepartmentUsertCode();
                                    if (departmentObject.has("department_true_name")) {
                                        code1.setTrue_name(departmentObject.getString("department_true_name"));
                                    } else {
                                        code1.setTrue_name(departmentObject.getString("true_name"));
                                    }
                                    // getString throws if a field is missing, which aborts the
                                    // rest of the loop through the outer catch and leaves the
                                    // groups partly filled.
                                    code1.setMobile_phone(departmentObject.getString("mobile_phone"));
                                    code1.setUser_head_img(departmentObject.getString("user_head_img"));
                                    code1.setDepartment_name(departmentObject.getString("department_name"));
                                    code1.setUser_id(departmentObject.getString("user_id"));
                                    code1.setId(departmentObject.getString("department_id"));

                                    replaceUsers.add(code1);
                                } else if (code == 1) {
                                    mustUserIds.append(departmentObject.getString("user_id")).append("_");
                                    if (departmentObject.has("department_true_name")) {
                                        mustUserNames.append(departmentObject.getString("department_true_name")).append(",");
                                    } else
                                        mustUserNames.append(departmentObject.getString("true_name")).append(",");
                                    if (mustUsers == null) mustUsers = new ArrayList<>();
                                    DepartmentUsertCode code1 = new DepartmentUsertCode();
                                    if (departmentObject.has("department_true_name")) {
                                        code1.setTrue_name(departmentObject.getString("department_true_name"));
                                    } else {
                                        code1.setTrue_name(departmentObject.getString("true_name"));
                                    }

                                    code1.setMobile_phone(departmentObject.getString("mobile_phone"));
                                    code1.setUser_head_img(departmentObject.getString("user_head_img"));
                                    code1.setDepartment_name(departmentObject.getString("department_name"));
                                    code1.setUser_id(departmentObject.getString("user_id"));
                                    code1.setId(departmentObject.getString("department_id"));

                                    mustUsers.add(code1);
                                }
                            }
                            // Only the names lose their trailing comma; the id strings keep their
                            // trailing underscore, e.g. ids "u1_u2_" and names "A,B".
                            if (!TextUtils.isEmpty(mustUserNames)) {
                                mustUserNames.deleteCharAt(mustUserNames.length() - 1);
                                tv_must_name.setText(mustUserNames.toString());
                            }
                            if (!TextUtils.isEmpty(replaceUserNames)) {
                                replaceUserNames.deleteCharAt(replaceUserNames.length() - 1);
                                tv_alternative_name.setText(replaceUserNames.toString());
                            }
                        }
                    }
                } else if (ret_code == 500103) {
                    // Code 500103 reports that the account is offline; data must carry
                    // offlineTime, which is passed to OfflineNotifier.
                    String offlineTime = data.getString("offlineTime");
                    OfflineNotifier.notifyOffline(context, offlineTime);
                } else Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                // Any JSON or field error ends handling after the stack trace is printed, with no
                // message to the user; the loading dialog was already cancelled.
                e.printStackTrace();
            }
        }
    }

//数据源
    private ArrayList<String> numberOptions = new ArrayList<>();

    //------------------------------------------------------------网络请求 end---------------------------------------

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data, e.g. leaving the picker with back, keeps the current selection unchanged.
        if (data != null) {
            if (requestCode == 1) {
                // Both builders are emptied and rebuilt from the returned list, so they mirror
                // mustUsers after each result.
                mustUserIds.delete(0, mustUserIds.length());
                mustUserNames.delete(0, mustUserNames.length());

                // The picker must return a "selecteds" list, because a missing extra gives null
                // and size() would throw.
                mustUsers = (List<DepartmentUsertCode>) data.getSerializableExtra("selecteds");
                if (mustUsers.size() == 0) {
                    // An empty result resets the label and leaves the ids empty; if alternates are
                    // empty too, confirm is then refused.
                    tv_must_name.setText("请选择");
                } else {
                    for (int i = 0; i < mustUsers.size(); i++) {
                        mustUserIds.append(mustUsers.get(i).getUser_id()).append("_");
                        mustUserNames.append(mustUsers.get(i).getTrue_name()).append(",");
                    }
                    mustUserNames.deleteCharAt(mustUserNames.length() - 1);
                    tv_must_name.setText(mustUserNames.toString());
                }
            } else if (requestCode == 2) {
                replaceUserIds.delete(0, replaceUserIds.length());
                replaceUserNames.delete(0, replaceUserNames.length());

                // Same rebuild as the required branch, applied to the alternates.
                replaceUsers = (List<DepartmentUsertCode>) data.getSerializableExtra("selecteds");

                if (replaceUsers.size() == 0) {
                    tv_alternative_name.setText("请选择");
                } else {
                    for (int i = 0; i < replaceUsers.size(); i++) {
                        replaceUserIds.append(replaceUsers.get(i).getUser_id()).append("_");
                        replaceUserNames.append(replaceUsers.get(i).getTrue_name()).append(",");
                    }
                    replaceUserNames.deleteCharAt(replaceUserNames.length() - 1);
                    tv_alternative_name.setText(replaceUserNames.toString());
                }
            }
        }
    }

}

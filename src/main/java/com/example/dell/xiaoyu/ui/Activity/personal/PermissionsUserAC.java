/*
 * Lets the user pick an authorization type (unlimited, often or temporary) and records it in
 * static fields of AddUserAC, which act as state shared with other screens. onCreate resets those
 * statics, then either shows all options or posts userId and currentDeviceCode to the server. The
 * response callback copies the stored permission into AddUserAC, and updateVisibility reveals the
 * rows that match permissionType. Unlimited finishes at once. The other two choices open
 * sub-screens for a result, and an OK result from either is passed back up before this screen
 * finishes.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.Titlebar;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 用户授权信息
 */

public class PermissionsUserAC extends BaseActivity {

    @BindView(R.id.re_unlimited)
    RelativeLayout re_unlimited;
    @BindView(R.id.re_often)
    RelativeLayout re_often;
    @BindView(R.id.re_temporary)
    RelativeLayout re_temporary;
    @BindView(R.id.v_unlimited)
    View vUnlimited;
    @BindView(R.id.v_often)
    View vOften;
    private Titlebar titlebar;
    private LoadingDialog loadingDialog;


    private AddUserAC addUserActivity;



    @Override
    protected int getLayoutId() {
        return R.layout.permissions_user_ac;
    }


    @Override
    protected void initViews() {
        // titlebar has no binding annotation, so it is looked up by hand here.
        titlebar = (Titlebar) findViewById(R.id.titlebar);
        titlebar.setActivity(this);
        titlebar.setTvTitle("授权类型");
        titlebar.setDefaultBackground();
        //初始化dialog
        loadingDialog = new LoadingDialog.LoadingDialogBuilder(this).setMessage("加载中...").create();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults are reset before any request. If the response is not 200 or fails to parse,
        // permissionType stays 1 and updateVisibility shows every row.
        AddUserAC.permissionType = 1;
        AddUserAC.endTime = "";
        AddUserAC.beginTime = "";
        AddUserAC.weekDays = "";
        // masterType 1 shows every option at once with no request; any other value first loads the
        // stored permission for this user and currentDeviceCode.
        if (masterType == 1) {
            re_unlimited.setVisibility(View.VISIBLE);
            re_often.setVisibility(View.VISIBLE);
            re_temporary.setVisibility(View.VISIBLE);
            vUnlimited.setVisibility(View.VISIBLE);
            vOften.setVisibility(View.VISIBLE);
        } else {
            loadingDialog.show();
            fetchUserPermissions(userId, currentDeviceCode);
        }
    }



    /**
     * 获取授权信息
     */
    public void fetchUserPermissions(String userId, String deviceCode) {
        // Sent as form fields of a POST.
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("deviceCode", deviceCode);

        // The endpoint path is put into NetField.TESTSERVICES through String.format; the trailing
        // "?" is part of the path string.
        String url = String.format(NetField.TESTSERVICES, "user/allocationPermissions?");

        // The loginToken header carries BaseActivity.token. Id 100 is handed back to the callback,
        // which ignores it.
        OkHttpUtils.post()
                .params(params)
                .addHeader("loginToken", BaseActivity.token)
                .url(url)
                .id(100)
                .build()
                .execute(new PermissionsFetchCallback());

        Log.v("发送:", url + "--" + params.toString());
    }

    private class PermissionsFetchCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int id) {
            // On a network failure updateVisibility is not called, so the rows keep their layout
            // visibility.
            loadingDialog.cancel();
            Log.v("获取用户权限失败，失败返回值", call.toString() + "++++" + e.toString());
            Toast.makeText(PermissionsUserAC.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            loadingDialog.cancel();
            Log.v("获取用户权限成功，返回值", response.toString());
            try {
                JSONObject jsonObject = new JSONObject(response);
                // getInt and getString throw JSONException when a key is missing. The catch below
                // swallows it, and updateVisibility still runs.
                int code = jsonObject.getInt("retCode");
                String msg = jsonObject.getString("message");
                // data is read before retCode is checked and may be absent; only the branches
                // below that use it need it, so the error toast still shows without it.
                JSONObject dataJson = jsonObject.optJSONObject("data");
                if (code == 200) {

                    // On 200 the values come from data.code. For example, user_type 2 makes
                    // updateVisibility show re_often and vOften only.
                    JSONObject codeObject = dataJson.getJSONObject("code");
                    AddUserAC.permissionType = codeObject.getInt("user_type");
                    AddUserAC.endTime = codeObject.getString("end_time");
                    AddUserAC.beginTime = codeObject.getString("begin_time");
                    AddUserAC.weekDays = codeObject.getString("weekly_setup");
                } else if (code == 500103) {
                    // 500103 reads offlineTime from data and hands it to OfflineNotifier instead
                    // of showing msg.
                    String offlineTime = dataJson.getString("offlineTime");
                    OfflineNotifier.notifyOffline(PermissionsUserAC.this, offlineTime);
                } else {
                    Toast.makeText(PermissionsUserAC.this, msg.toString(), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs after every response that reaches onResponse, parsed or not, using whatever
            // permissionType holds by then.
            updateVisibility();
        }
    }


    /**
     * 选择授权类型
     */
    @OnClick({R.id.re_unlimited, R.id.re_often, R.id.re_temporary})
    public void UserPermissions(View view) {
        switch (view.getId()) {
            case R.id.re_unlimited:
                // Unlimited needs no sub-screen. setResult is not called, so no OK result is
                // reported to the caller.
                AddUserAC.validityPeriod = "无限制";
                AddUserAC.permissionType = 1;
                finish();
                break;
            case R.id.re_often:
                Intent oftenIntent = new Intent(PermissionsUserAC.this, PermissionsOftenAC.class);
                // Both sub-screens use request code 1, and onActivityResult does not check the
                // code, so either can finish this screen.
                startActivityForResult(oftenIntent, 1);
                break;
            case R.id.re_temporary:
                Intent temporaryIntent = new Intent(PermissionsUserAC.this, PermissionsTemporaryAC.class);
                startActivityForResult(temporaryIntent, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK propagates; backing out of a sub-screen returns here with the choices
        // still shown.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void releaseResources() {

    }


    /**
     * Only makes rows visible and never hides any, so rows not named keep their layout state. Type
     * 3 shows re_temporary alone, and other values show nothing.
     */
    public void updateVisibility() {
        if (AddUserAC.permissionType == 1) {
            re_unlimited.setVisibility(View.VISIBLE);
            re_often.setVisibility(View.VISIBLE);
            re_temporary.setVisibility(View.VISIBLE);
            vUnlimited.setVisibility(View.VISIBLE);
            vOften.setVisibility(View.VISIBLE);
        } else if (AddUserAC.permissionType == 2) {
            re_often.setVisibility(View.VISIBLE);
            vOften.setVisibility(View.VISIBLE);
        } else if (AddUserAC.permissionType == 3) {
            re_temporary.setVisibility(View.VISIBLE);
        }
    }
}

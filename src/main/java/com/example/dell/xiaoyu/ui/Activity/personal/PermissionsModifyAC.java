/*
 * Lets the user pick one of three access kinds (unlimited, often or temporary) and reports the
 * choice to the caller with RESULT_OK. initViews first resets the selection kept on
 * AmUserInformationAC. When masterType is 1 it then shows every row; otherwise it asks the server
 * which kind is allowed. PermissionCallback stores the server's values on userInformation, and
 * refreshPermissionViews reveals only the matching rows. Picking unlimited finishes at once. The
 * other two rows open a sub-screen, and that screen's RESULT_OK is passed straight back to the
 * caller.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.content.Intent;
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
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.Titlebar;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 类描述：修改权限
 */

public class PermissionsModifyAC extends BaseActivity {
    private Titlebar titlebar;
    private AmUserInformationAC userInformation;
    private LoadingDialog loadingDialog;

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

    @Override
    protected int getLayoutId() {
        return R.layout.permissions_user_ac;
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void initViews() {
        titlebar = (Titlebar) findViewById(R.id.titlebar);
        titlebar.setActivity(this);
        titlebar.setTvTitle("修改权限");
        titlebar.setDefaultBackground();
        loadingDialog = new LoadingDialog.LoadingDialogBuilder(this)
                .setMessage("加载中...")
                .create();

        // Clears any earlier choice before the rows appear, so leaving without a pick leaves
        // permissionType at 0 and the three time strings empty.
        AmUserInformationAC.permissionType = 0;
        userInformation.endTime = "";
        userInformation.beginTime = "";
        userInformation.weekDays = "";
        // When masterType is 1, all three options show without a request. Otherwise the allowed type is
        // fetched first.
        if (masterType == 1) {
            re_unlimited.setVisibility(View.VISIBLE);
            re_often.setVisibility(View.VISIBLE);
            re_temporary.setVisibility(View.VISIBLE);
            vUnlimited.setVisibility(View.VISIBLE);
            vOften.setVisibility(View.VISIBLE);

        } else {
            requestPermissions();
        }


    }

    /**
     * 获取修改权限
     */
    public void requestPermissions() {

        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("deviceCode", currentDeviceCode);
        // Request id 100 is passed to PermissionCallback as its int argument.
        String path = String.format(NetField.TESTSERVICES, "user/allocationPermissions?");
        OkHttpUtils.post()
                .params(params)
                .addHeader("loginToken", token)
                .url(path)
                .id(100)
                .build()
                .execute(new PermissionCallback());
        Log.v("发送:", path + "--" + params.toString());

    }
    /**
     * Only ever makes views visible. Type 1 shows all three rows with vUnlimited and vOften, type
     * 2 shows the often row and vOften, and type 3 shows the temporary row. Any other type,
     * including the 0 set in initViews, shows nothing.
     */
    public void  refreshPermissionViews(){
        if (userInformation.permissionType == 1) {

            re_unlimited.setVisibility(View.VISIBLE);
            re_often.setVisibility(View.VISIBLE);
            re_temporary.setVisibility(View.VISIBLE);
            vUnlimited.setVisibility(View.VISIBLE);
            vOften.setVisibility(View.VISIBLE);
        } else if (userInformation.permissionType == 2) {
            re_often.setVisibility(View.VISIBLE);
            vOften.setVisibility(View.VISIBLE);
        } else if (userInformation.permissionType == 3) {
            re_temporary.setVisibility(View.VISIBLE);
        }

    }
    private class PermissionCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int i) {
            loadingDialog.cancel();
            Log.v("获取修改用户权限失败，失败返回值", call.toString() + "++++" + e.toString());
            Toast.makeText(PermissionsModifyAC.this,"网络异常",Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onResponse(String response, int i) {
            loadingDialog.cancel();
            Log.v("获取修改用户权限成功，返回值", response.toString());
            try {
                JSONObject json = new JSONObject(response);
                int ret = json.getInt("retCode");
                String message = json.getString("message");
                JSONObject data=json.optJSONObject("data");
                // On 200, data.code supplies user_type, end_time, begin_time and weekly_setup.
                // refreshPermissionViews runs after the try block in every case, so a non-200
                // reply keeps type 0 and leaves all rows hidden.
                if (ret == 200) {
                    JSONObject codes=data.getJSONObject("code");
                    userInformation.permissionType = codes.getInt("user_type");
                    userInformation.endTime=codes.getString("end_time");
                    userInformation.beginTime=codes.getString("begin_time");
                    userInformation.weekDays=codes.getString("weekly_setup");


                } else if (ret == 500103) {
                    String offlineTime = data.getString("offlineTime");
                    OfflineNotifier.notifyOffline(PermissionsModifyAC.this, offlineTime);
                } else {
                    Toast.makeText(PermissionsModifyAC.this, message.toString(), Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            refreshPermissionViews();

        }
    }
    /**
     * Unlimited stores its label and type 1 and returns at once. The other two rows open
     * sub-screens with request code 1 and leave the choice to them.
     */
    @OnClick({R.id.re_unlimited, R.id.re_often, R.id.re_temporary})
    public void  UserPermissions(View view) {
        switch (view.getId()) {
            // 无限制
            case R.id.re_unlimited:
                userInformation.permissionText="无限制";
                userInformation.permissionType = 1;
                setResult(RESULT_OK);
                finish();

                break;
            // 经常用的
            case R.id.re_often:
                startActivityForResult(new Intent(PermissionsModifyAC.this, PermissionsOftenModifyAC.class), 1);
                break;
            // 临时用
            case R.id.re_temporary:
             startActivityForResult(new Intent(PermissionsModifyAC.this, PermissionsTemporaryModifyAC.class), 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from either sub-screen is forwarded to the caller and this screen closes. A
        // cancel keeps it open for another pick.
        if (resultCode==RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }

    }
}

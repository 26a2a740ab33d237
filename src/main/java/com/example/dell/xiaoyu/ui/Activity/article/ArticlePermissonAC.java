/*
 * Shows one switch for a device's storage-item permission and sends a change request to the server
 * each time the user flips it. initViews sets the switch from the launching intent and then
 * attaches the listener, which calls updatePermission. PermissionCallback reports the result and,
 * on a network error, flips the switch back. The two share updateState, so the callback's own
 * revert does not send another request.
 */
package com.example.dell.xiaoyu.ui.Activity.article;

import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.BaseReponse;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.JsonUtils;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.ToastUtils;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticlePermissonAC extends BaseActivity {

    @BindView(R.id.sw_permission)
    Switch  swPermission;
    /**
     * From the "code" extra; it is the only parameter sent with each update.
     */
    private String deviceCode;
    /**
     * From the "store" extra: 0 starts the switch off, and any other value starts it on.
     */
    private int storeFlag;

    /**
     * Starts at 0 and is -1 only while the error handler reverts the switch, which makes the
     * listener skip the request.
     */
    private int updateState;
    @Override
    protected void initViews() {
        deviceCode = getIntent().getStringExtra("code");
        storeFlag = getIntent().getIntExtra("store",0);
        // The checked state is set before the listener is attached below, so this initial value
        // never sends a request.
        if(storeFlag == 0){
            swPermission.setChecked(false);
        }else swPermission.setChecked(true);


        swPermission.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (updateState != -1) updatePermission();
            }
        });
    }

    private void updatePermission(){
        updateState = 1;
        String url = String.format(NetField.TESTSERVICES,"deviceStorageItems/updateItemPermission");
        Map<String,String> parms = new HashMap<>();
        parms.put("deviceCode",deviceCode);
        // Posted asynchronously with the login token header, and the reply arrives in
        // PermissionCallback. The body carries only deviceCode.
        OkHttpUtils
                .post()
                .params(parms)
                .addHeader("loginToken", token)
                .url(url)
                .id(100).build().execute(new PermissionCallback());
        Log.v("发送:",url+"--"+parms.toString());
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_article_permisson;
    }

    @Override
    protected void releaseResources() {

    }

    @OnClick({R.id.article_permision_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.article_permision_back:
                finish();
                break;
            default:
                break;
        }
    }
    private class PermissionCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int i) {
            e.printStackTrace();
            Log.v("获取失败",call.toString()+"++++"+e.toString());
            // Blocks the listener: without -1 here, undoing the toggle would fire onCheckedChanged
            // and send another update.
            updateState = -1;
            // Restores the state from before the user's toggle, since the request failed.
            swPermission.setChecked(!swPermission.isChecked());
            updateState = 1;
            ToastUtils.show(ArticlePermissonAC.this, "修改失败", Toast.LENGTH_SHORT);
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("获取成功",response.toString());
            BaseReponse baseReponse = JsonUtils.fromJson(response.toString(),BaseReponse.class);
            // 200 is success. 500103 means the device is offline and the body holds
            // data.offlineTime. Any other code shows the server's message.
            if(baseReponse.getRetCode() == 200){
                ToastUtils.show(ArticlePermissonAC.this, "修改成功", Toast.LENGTH_SHORT);
            }else if (baseReponse.getRetCode() == 500103) {
                String offlineTime = null;
                try {
                    // The offline time is read from the raw JSON under "data". If the key is
                    // missing, the JSONException is only logged and no notice appears.
                    JSONObject json = new JSONObject(response);
                    JSONObject data = json.getJSONObject("data");
                    offlineTime = data.getString("offlineTime");
                    OfflineNotifier.notifyOffline(ArticlePermissonAC.this, offlineTime);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }else
                Toast.makeText(ArticlePermissonAC.this, baseReponse.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}

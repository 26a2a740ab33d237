/*
 * Renames or deletes one fingerprint, using the extras name, fingerprin_id and lick_id. A lick_id
 * of "111" selects the cloud fingerprint flow (type 2); any other value is a lock fingerprint
 * (type 1) and is passed on as the assigner or sender id. A rename is checked locally, then sent
 * to the cloud rename endpoint or to updateFingerprint. A delete is confirmed in a dialog, then
 * sent to removeFingerprint or deleteCloudFingerprint. All four requests report to
 * FingerprintCallback, which finishes with RESULT_OK on code 200.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zhy.http.okhttp.OkHttpUtils;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.InputFilterUtils;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.other.ConfirmDialog;
import com.example.dell.xiaoyu.ui.view.LoadingDialog;

import com.zhy.http.okhttp.callback.StringCallback;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SetFingerprintNameAC extends BaseActivity {


    @BindView(R.id.tooltitle)
    TextView tooltitle;//标题


    private String fingerprintName;//指纹名称
    private String fingerprintId;//指纹ID
    /**
     * Holds lick_id; besides choosing the flow, it is sent as fromUserId or assignerId.
     */
    private String clickId;
    @BindView(R.id.et_name)
    AutoCompleteTextView et_name;//指纹名称
    @BindView(R.id.toolbar_btn)
    ImageView toolbar_btn;//返回按钮
    private LoadingDialog loadingDialog;//加载页
    /**
     * Set in initView from clickId.
     */
    private   int fingerprintType = 1;//指纹类型 1门锁指纹  2云指纹
    @BindView(R.id.tv_delete_fingerprint)
    TextView tv_delete_fingerprint;




    @Override
    protected void initViews() {
        // The keys are read exactly as spelled, "fingerprin_id" and "lick_id" included.
        Bundle bundle = this.getIntent().getExtras();
        fingerprintName = bundle.getString("name");
        fingerprintId = bundle.getString("fingerprin_id");
        clickId = bundle.getString("lick_id");

        loadingDialog = new LoadingDialog.LoadingDialogBuilder(this).setMessage("加载中...").create();
        // The id "111" marks a cloud fingerprint.
        if(clickId.equals("111")){
            fingerprintType = 2;
            tooltitle.setText("云指纹设置");
        }else {
            fingerprintType = 1;
            tooltitle.setText("指纹设置");
        }
        // Delete is offered only when the fingerprint already has a non-empty name.
        tv_delete_fingerprint.setVisibility(View.VISIBLE);
        if (fingerprintName.equals("")){
            tv_delete_fingerprint.setVisibility(View.GONE);
        }


        et_name.setHint("指纹名称");
        // Filters are attached later by setNameFilters, so they check only edits made after this
        // prefill.
        et_name.setText(fingerprintName);

        //下拉列表
        et_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_name.showDropDown();
            }
        });
        //建立数组适配器
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,fingerprintNames);
        //为文本框设置数组适配器
        et_name.setAdapter(adapter);
        //限制输入字数 20字
        setNameFilters(et_name);


    }


    @OnClick({R.id.btn_right,R.id.toolbar_btn,R.id.tv_delete_fingerprint})
    public void SetFingerprintName(View view){
        switch (view.getId()){

            case R.id.toolbar_btn:
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case R.id.tv_delete_fingerprint:
                // Lock fingerprints get a yes/no dialog; cloud ones get a warning that the device
                // copy is removed too.
                if (fingerprintType == 1){
                    ConfirmDialog confirmDialog = new ConfirmDialog(this,"是否删除指纹?","是","否") {
                        @Override
                        public void onConfirm() {
                            super.onConfirm();
                            dismiss();
                            // clickId is sent as assignerId.
                            removeFingerprint(userId, currentDeviceCode, clickId, fingerprintName, fingerprintId);
                        }
                        @Override
                        public void onCancel() {
                            super.cancel();
                        }
                    };
                    confirmDialog.show();
                }else {
                    ConfirmDialog confirmDialog = new ConfirmDialog(this,"删除云指纹数据后，您在设备中对应的指纹也会删除，可能导致无法开锁?") {
                        @Override
                        public void onConfirm() {
                            super.onConfirm();
                            dismiss();
                            deleteCloudFingerprint();
                        }
                        @Override
                        public void onCancel() {
                            super.cancel();
                        }
                    };
                    confirmDialog.show();
                }


                break;
            case R.id.btn_right:
                //判断
                if (et_name.getText().length() == 0){
                    Toast.makeText(this,"指纹名称不为空",Toast.LENGTH_SHORT).show();
                }else if (et_name.getText().length() > 20){
                    Toast.makeText(this,"指纹名称长度不能超过20字",Toast.LENGTH_SHORT).show();
                }else if (et_name.getText().toString().equals(fingerprintName)){
                    Toast.makeText(this,"修改名称不能与当前名称一致",Toast.LENGTH_SHORT).show();
                }else {
                    if(clickId.equals("111")){
                        updateCloudFingerprintName();
                    }else{
                        // The arguments land as fromUserId = clickId and deviceId = currentDeviceCode.
                        updateFingerprint(userId, clickId, currentDeviceCode, fingerprintId, et_name.getText().toString());
                    }


                }
                break;
        }
    }
    /**
     * master carries the inherited masterType.
     */
    public void removeFingerprint(String userId,String deviceCode, String assignerId, String fingerprintName,
                                           String id) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);

        params.put("deviceCode", deviceCode);
        params.put("assignerId", assignerId);
        params.put("id", id);
        params.put("fingerprintName", fingerprintName);
        params.put("master",masterType+"");
        // The count sent is always "1".
        params.put("number","1");
        String path = "user/removeFingerprintForBle?";
        String url = String.format(NetField.TESTSERVICES, path);
        // Every request here uses id 100, and FingerprintCallback does not read the id.
        OkHttpUtils.post().params(params).addHeader("loginToken", token) .url(url).id(100).build().execute(new FingerprintCallback());
        Log.v("发送:", url + "--" + params.toString());
    }

    //删除云指纹
    private void deleteCloudFingerprint(){
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("id", fingerprintId);
        String path = "userFingerprintCloud/delUserFingerprintCloudForBle?";
        String url = String.format(NetField.ENTERPRISE, path);
        OkHttpUtils.post().params(params).addHeader("loginToken", token) .url(url).id(100).build().execute(new FingerprintCallback());
        Log.v("发送:", url + "--" + params.toString());
    }

    //修改云指纹名称
    private void updateCloudFingerprintName(){
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("id", fingerprintId);
        params.put("fingerprintName", et_name.getText().toString());
        String path = "userFingerprintCloud/updUserFingerprintCloudName?";
        String url = String.format(NetField.ENTERPRISE, path);
        OkHttpUtils.post().params(params).addHeader("loginToken", token) .url(url).id(100).build().execute(new FingerprintCallback());
        Log.v("发送:", url + "--" + params.toString());
    }






    /**
     * Used for lock fingerprints; master is taken from the inherited masterType.
     */
    public void updateFingerprint(String userId, String fromUserId, String deviceId, String id,
                                           String fingerprintName) {
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);

        params.put("fromUserId", fromUserId);
        params.put("deviceId", deviceId);
        params.put("id", id);
        params.put("fingerprintName", fingerprintName);
        params.put("master",masterType+"");
        String path = "user/updateFingerprint?";
        String url = String.format(NetField.TESTSERVICES, path);
        OkHttpUtils.post().params(params).addHeader("loginToken", token) .url(url).id(100).build().execute(new FingerprintCallback());
        Log.v("发送:", url + "--" + params.toString());
    }

    /**
     * Shared by all four requests. Code 200 toasts, sets RESULT_OK and finishes. Code 500103
     * triggers the offline notice. Every other code, 232 included, shows the server message and
     * keeps the screen open.
     */
    private class FingerprintCallback  extends StringCallback{
        @Override
        public void onError(Call call, Exception e, int id) {
            // Cancelling a dialog that is not showing is harmless, so this works for
            // removeFingerprint too.
            loadingDialog.cancel();
            Log.v("指纹修改名失败", call.toString() + "++++" + e.toString());
            Toast.makeText(SetFingerprintNameAC.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String result, int id) {
            Log.v("指纹修改名通讯成功", result.toString());
            loadingDialog.cancel();
            try {
                JSONObject jsonObject = new JSONObject(result);
                int retcode = jsonObject.getInt("retCode");
                String msg = jsonObject.getString("message");
                // data is optional; only the offline branch requires it.
                JSONObject data = jsonObject.optJSONObject("data");

                if (retcode == 200) {

                    Toast.makeText(SetFingerprintNameAC.this, "成功" , Toast.LENGTH_SHORT).show();
                    setResult(Activity.RESULT_OK);
                    finish();

                } else if (retcode == 232) {
                    Toast.makeText(SetFingerprintNameAC.this, msg.toString() , Toast.LENGTH_SHORT).show();
                } else if (retcode == 500103) {
                    // getJSONObject throws when data is absent, which falls into the catch below
                    // and shows the network toast.
                    String offlineTime = jsonObject.getJSONObject("data").getString("offlineTime");
                    OfflineNotifier.notifyOffline(SetFingerprintNameAC.this, offlineTime);
                }else {
                    Toast.makeText(SetFingerprintNameAC.this, msg.toString() , Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(SetFingerprintNameAC.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * setFilters replaces any filters already on the field.
     */
    public void setNameFilters(EditText editText){

        //限制表情符号和限制总字数为20
        editText.setFilters(new InputFilter[]{InputFilterUtils.createFilter(this),InputFilterUtils.lengthFilter(this)});
    }
    //指纹推荐名单
    String[] fingerprintNames ={"右拇指","右食指","右中指","右无名指","右小指","左拇指","左小指","左食指","左中指","左无名指"};

    //设置返回键的点击事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sets RESULT_OK before finishing, so the caller sees the same result as from the toolbar
        // back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.set_finger_name_ac;
    }

    @Override
    protected void releaseResources() {

    }
}

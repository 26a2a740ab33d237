/*
 * Lists the user's cloud-stored fingerprints and lets the user rename or delete them, and switch
 * the server-side issuedOut setting on or off. onCreate sets up the switch and the list, then
 * calls loadFingerprints. Each of the four request methods sets requestType and then posts through
 * OkHttpUtils with a new FingerprintDataCallback, which uses requestType to decide how to handle
 * the reply. Rename and delete reload the list after a success. A switch change is saved to
 * issuedOut and the prefs only after the server accepts it, and it is reverted on failure. The
 * adapter reports taps by position, and each position indexes both parallel lists.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.Toast;

import butterknife.BindView;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.PrefsHelper;
import com.example.dell.xiaoyu.tools.Titlebar;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.adapter.AmUserInformationAdpter;
import com.example.dell.xiaoyu.ui.other.ConfirmDialog;
import com.example.dell.xiaoyu.ui.other.ConfirmDialog4;
import com.example.dell.xiaoyu.ui.other.GridItemDecoration;
import com.example.dell.xiaoyu.ui.other.InputDialog;
import com.example.dell.xiaoyu.ui.view.LoadingDialog;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 指纹管理页面
 */

public class FingerprintManagementAC extends BaseActivity implements AmUserInformationAdpter.ItemActionListener {
    private Context context;
    private LoadingDialog loadingDialog;
    @BindView(R.id.re_view)
    RecyclerView recyclerView;
    private Titlebar titlebar;
    private AmUserInformationAdpter adapter;
    /**
     * Runs parallel to fingerprintNames: index i in both lists describes the same fingerprint, and
     * the positions passed to onDeleteClick and onNameClick index into both.
     */
    private ArrayList fingerprintIds; // 指纹列表ID
    /**
     * Each entry is the server's name with a six-character suffix added on load. The rename code
     * cuts off the last six characters to recover the plain name.
     */
    private ArrayList fingerprintNames; // 指纹列表名称
    @BindView(R.id.sw_fingerprin)
    Switch sw_fingerprin;
    @BindView(R.id.finger_null_fa)
    LinearLayout fingerNullFa;
    @BindView(R.id.back)
    ImageView back;
    /**
     * Written by each request method just before it sends, and read by the shared callback. It
     * always holds the type of the most recently sent request.
     */
    private int requestType; // 请求类型 1 加载指纹 2 更新用户状态 3 更新指纹名称 4 删除指纹
    private PrefsHelper preferenceHelper;


    @Override
    protected int getLayoutId() {
        return R.layout.fingerprint_management_ac;
    }

    @Override
    protected void initViews() {
        titlebar = (Titlebar)findViewById(R.id.titlebar);
        titlebar.setActivity(this);
        titlebar.setTvTitle("指纹管理");
        titlebar.setDefaultBackground();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        loadingDialog = new LoadingDialog.LoadingDialogBuilder(this)
                .setMessage("加载中...")
                .create();
        // Preferences store named "gestures". The callback writes the key issued_out here after
        // the server accepts a switch change.
        preferenceHelper = new PrefsHelper(this, "gestures");
        // The @BindView fields are used right after super.onCreate, so they must already be bound
        // by then. The switch is set from the inherited issuedOut before its listener is attached,
        // so this sends no request.
        if (issuedOut == 1) {
            sw_fingerprin.setChecked(true);
        }else {
            sw_fingerprin.setChecked(false);
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sw_fingerprin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 只处理用户手动切换
                if(buttonView.isPressed() == false){
                    return;
                }
                OfflineNotifier.onUserAction(context,12);
                // Turning the switch on sends the update at once. Turning it off asks for
                // confirmation first, and cancelling puts the switch back on without any request.
                if (isChecked) {
                    updateIssuedOut("1");
                }else {
                    new ConfirmDialog(FingerprintManagementAC.this,"关闭后,云存储的指纹将无法自动下载到设备中,是否确认关闭?"){
                        @Override
                        public void onConfirm() {
                            super.onConfirm();
                            updateIssuedOut("0");
                            dismiss();
                        }

                        @Override
                        public void onCancel() {
                            super.cancel();
                            sw_fingerprin.setChecked(true);
                        }
                    }.show();
                }
            }
        });
        // Both lists are created before the first load, because the callback clears and refills
        // them.
        fingerprintIds = new ArrayList();
        fingerprintNames = new ArrayList();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        adapter = new AmUserInformationAdpter(context,FingerprintManagementAC.this);
        recyclerView.setLayoutManager(layoutManager);
        GridItemDecoration gridItemDecoration = new GridItemDecoration(FingerprintManagementAC.this, DividerItemDecoration.VERTICAL);
        gridItemDecoration.setDrawable(ContextCompat.getDrawable(FingerprintManagementAC.this,R.drawable.divider));
        recyclerView.addItemDecoration(gridItemDecoration);
        recyclerView.setAdapter(adapter);
        loadFingerprints();
    }

    @Override
    protected void releaseResources() {

    }

    /**
     * 加载指纹列表数据
     */
    private void loadFingerprints(){
        // Only list loads show the loading dialog. The callback cancels it on every reply and
        // every error, whatever the request type.
        requestType = 1;
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);

        // NetField.ENTERPRISE is a format string, and the endpoint path is substituted into it.
        // The switch update below uses NetField.TESTSERVICES instead.
        String url = String.format(NetField.ENTERPRISE,"userFingerprintCloud/findUserFingerprintCloudInfo?");
        // Every request uses the same id, 100, and sends the inherited token as loginToken. The
        // callback therefore cannot tell requests apart by id and relies on requestType.
        OkHttpUtils.post().params(params).addHeader("loginToken", token).url(url).id(100).build().execute(new FingerprintDataCallback());
        Log.v("发送:",url+"--"+params.toString());
    }

    /**
     * 更新用户信息
     */
    public void updateIssuedOut(String isEnable) {
        // isEnable is "1" to turn on and "0" to turn off. issuedOut and the saved preference change
        // only after a 200 response.
        requestType = 2;
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("issuedOut", isEnable);

        String url = String.format(NetField.TESTSERVICES,"user/updateUserInfo?");
        OkHttpUtils.post().params(params).addHeader("loginToken", token).url(url).id(100).build().execute(new FingerprintDataCallback());
        Log.v("发送:",url+"--"+params.toString());
    }

    /**
     * 修改指纹名称
     */
    private void renameFingerprint(String fingerprintId,String fingerprintName){
        requestType = 3;
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("id", fingerprintId);
        // The new name is sent as typed, without the suffix that the load step adds.
        params.put("fingerprintName", fingerprintName);

        String url = String.format(NetField.ENTERPRISE,"userFingerprintCloud/updUserFingerprintCloudName?");
        OkHttpUtils.post().params(params).addHeader("loginToken", token).url(url).id(100).build().execute(new FingerprintDataCallback());
        Log.v("发送:",url+"--"+params.toString());
    }

    /**
     * 删除指纹
     */
    private void deleteFingerprint(String fingerprintId){
        requestType = 4;
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        // The id comes from fingerprintIds, at the position the adapter reported.
        params.put("id", fingerprintId);

        String url = String.format(NetField.ENTERPRISE,"userFingerprintCloud/delUserFingerprintCloudForBle?");
        OkHttpUtils.post().params(params).addHeader("loginToken", token).url(url).id(100).build().execute(new FingerprintDataCallback());
        Log.v("发送:",url+"--"+params.toString());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads each time the activity comes back from being stopped, so the list shows the
        // server's current state.
        loadFingerprints();
    }

    @Override
    public void onDeleteClick(int position) {//删除指纹
        new ConfirmDialog4(this,"提示","是否删除指纹？",false){
            @Override
            public void onConfirm() {
                super.onConfirm();
                dismiss();
                // The position is read when the user confirms, so it indexes the lists as they
                // stand at that moment.
                deleteFingerprint(fingerprintIds.get(position).toString());//删除指纹
            }

            @Override
            public void onCancel() {
                super.cancel();
            }
        }.show();
    }

    @Override
    public void onNameClick(final int position) {//修改名称
        new InputDialog(FingerprintManagementAC.this, "修改名称",
                "",fingerprintNames.get(position).toString().substring(0,fingerprintNames.get(position).toString().length() - 6)) {
            @Override
            public void onConfirm(String txt) {//确定
                super.onConfirm(txt);
                // The checks run in order: blank (spaces only), unchanged, too long. The first one
                // that fails shows a toast and returns before renameFingerprint and dismiss.
                if (txt.trim().length() == 0){
                    Toast.makeText(FingerprintManagementAC.this, "指纹名称为1-12个字", Toast.LENGTH_SHORT).show();
                    return;
                }
                String currentName = fingerprintNames.get(position).toString();
                // Compares the untrimmed text exactly, so "Thumb " with a trailing space counts as
                // a different name.
                if(txt.equals(currentName.substring(0, currentName.length() - 6))){
                    Toast.makeText(FingerprintManagementAC.this, "修改名称不能与当前名称一致", Toast.LENGTH_SHORT).show();
                    return;
                }
                // length() counts UTF-16 chars, so 12 Chinese characters pass and 13 are rejected.
                if(txt.length() > 12){
                    Toast.makeText(FingerprintManagementAC.this, "指纹名称为1-12个字", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The text is sent untrimmed. The list refreshes through loadFingerprints once the
                // callback sees retCode 200.
                renameFingerprint(fingerprintIds.get(position).toString(), txt);
                dismiss();
            }

            @Override
            public void onCancel() {
                super.cancel();
            }
        }.show();
    }
    /**
     * 指纹相关请求回调
     */
    private class FingerprintDataCallback extends StringCallback {

        @Override
        public void onError(Call request, Exception e, int id) {
            Log.v("获取指纹数据失败",request.toString()+"++++"+e.toString());
            Toast.makeText(context,"网络异常",Toast.LENGTH_SHORT).show();
            // Undoes a switch change that failed on the network by flipping the switch back. The
            // listener ignores this call because the button is not pressed.
            if (requestType == 2) {//恢复开关之前状态
                if (sw_fingerprin.isChecked()) {
                    sw_fingerprin.setChecked(false);
                }else {
                    sw_fingerprin.setChecked(true);
                }
            }
            loadingDialog.cancel();
        }

        @Override
        public void onResponse(String result, int id) {
            Log.v("获取指纹数据成功",result.toString());
            loadingDialog.cancel();
            try {
                // The reply must be JSON with retCode, message and a data object. getJSONObject
                // throws when data is missing, so such a reply goes straight to the catch block
                // and shows no toast.
                JSONObject object = new JSONObject(result);
                final int retCode = object.getInt("retCode");
                final String message = object.getString("message");
                JSONObject jsonObject = object.getJSONObject("data");

                if (retCode == 200) {
                    if (requestType == 1) {
                        // The lists are cleared and refilled in server order, with each name and
                        // id added at the same index, so they stay aligned.
                        fingerprintIds.clear();
                        fingerprintNames.clear();
                        JSONArray array = jsonObject.getJSONArray("ufcInfo");
                        for (int i = 0;i < array.length();i++){
                            Map<String,String> map = new HashMap<>();
                            JSONObject object1 = array.getJSONObject(i);
                            fingerprintNames.add(object1.getString("fingerprint_name")+"FsNaZq");
                            fingerprintIds.add(object1.getString("id"));
                        }
                        // An empty array hides the list and shows the finger_null_fa placeholder
                        // instead.
                        if(array.length() == 0){
                            recyclerView.setVisibility(View.GONE);
                            fingerNullFa.setVisibility(View.VISIBLE);
                        }else{
                            recyclerView.setVisibility(View.VISIBLE);
                            fingerNullFa.setVisibility(View.GONE);
                        }
                        // The adapter receives the suffixed names list itself.
                        adapter.setItems(fingerprintNames);
                    }else if (requestType == 2){
                        Toast.makeText(context, "设置成功", Toast.LENGTH_SHORT).show();
                        // After a success the switch already shows the requested state, so its
                        // checked value is what gets stored in issuedOut and in the prefs.
                        if (sw_fingerprin.isChecked()) {
                            issuedOut = 1;
                            preferenceHelper.put("issued_out",1);
                        } else {
                            issuedOut = 0;
                            preferenceHelper.put("issued_out",0);
                        }
                    }else if (requestType == 3){
                        Toast.makeText(FingerprintManagementAC.this, "修改成功", Toast.LENGTH_SHORT).show();
                        loadFingerprints();
                    }else if (requestType == 4) {
                        Toast.makeText(FingerprintManagementAC.this, "删除成功", Toast.LENGTH_SHORT).show();
                        loadFingerprints();
                    }
                } else if (retCode == 232) {
                    Toast.makeText(FingerprintManagementAC.this, message.toString(), Toast.LENGTH_SHORT).show();
                }else if (retCode == 500103) {
                    String offlineTime = jsonObject.getString("offlineTime");
                    OfflineNotifier.notifyOffline(context,offlineTime);
                } else {
                    Toast.makeText(context, message.toString(), Toast.LENGTH_SHORT).show();
                }
                // Any reply other than 200 to a switch update flips the switch back. For example,
                // switching off and getting 232 shows the message and returns the switch to on.
                if (retCode != 200 && requestType == 2) {//恢复开关之前状态
                    sw_fingerprin.setChecked(!sw_fingerprin.isChecked());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

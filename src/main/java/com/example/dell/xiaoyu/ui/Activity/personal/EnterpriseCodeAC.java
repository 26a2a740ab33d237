/*
 * Lets the user type a company code, asks the server whether it exists, and after the user
 * confirms the returned company name, opens JoinEnterpriseAC to join. Clicking next checks the
 * length, shows a loading dialog and posts the code. QueryCallback parses the reply and cancels
 * the dialog. When the join screen comes back with RESULT_OK, this screen passes RESULT_OK to its
 * own caller and closes.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.example.dell.xiaoyu.ui.other.ConfirmDialog;
import com.example.dell.xiaoyu.ui.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class EnterpriseCodeAC extends BaseActivity {
    /**
     * These fields are filled by EnterpriseCodeAC_ViewBinding, which assigns them directly, so
     * they cannot be private.
     */
    @BindView(R.id.ed_enterprise_code)EditText ed_enterprise_code;
    @BindView(R.id.btn_next)Button btn_next;
    private Titlebar titlebar;
    private LoadingDialog loadingDialog;

    @Override
    protected void initViews() {
        // Sets up the title bar and the loading dialog used while the code is being queried.
        titlebar = (Titlebar)findViewById(R.id.titlebar);
        titlebar.setActivity(this);
        titlebar.setTvTitle("加入企业");
        titlebar.setDefaultBackground();
        loadingDialog = new LoadingDialog.LoadingDialogBuilder(this).setMessage("加载中...").create();
    }

    @OnClick({R.id.btn_next})
    public void lick(View view){
        switch (view.getId()){
            case R.id.btn_next:
                if (ed_enterprise_code.length()!=18){
                    Toast.makeText(this,"请输入正确的企业编码",Toast.LENGTH_SHORT).show();
                }else {
                    loadingDialog.show();
                    queryCompanyCode();
                }

                break;
        }
    }

    /**请求服务器，去看看是否有这企业码*/
    private void queryCompanyCode(){
        // Sends the text exactly as typed, with the login token header. Id 100 is attached to the
        // request, but QueryCallback never reads its id argument.
        Map params = new HashMap();
        params.put("companyCode",ed_enterprise_code.getText().toString());
        String url = String.format(NetField.ENTERPRISE,"company/decideUserCompanyExist?");
        OkHttpUtils.post()
                .params(params)
                .addHeader("loginToken",token)
                .url(url)
                .id(100)
                .build()
                .execute(new QueryCallback());
        Log.v("发送:",url+"--"+params.toString());
    }
    /**查询企业编码的回调*/
    private class QueryCallback extends StringCallback {

        /**
         * On a network failure it shows a toast and closes the dialog. The screen stays open for
         * another try.
         */
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            Log.v("查询企业编码失败，失败返回值--",call.toString()+"++++"+e.toString());
            Toast.makeText(EnterpriseCodeAC.this,"网络异常",Toast.LENGTH_SHORT).show();
            loadingDialog.cancel();
        }

        @Override
        public void onResponse(String msg, int id) {

            Log.v("查询企业编码成功，数据--：",msg.toString());

            try{
                JSONObject jsonObject = new JSONObject(msg);
                String message = jsonObject.getString("message");
                int retCode = jsonObject.getInt("retCode");
                // optJSONObject returns null if "data" is missing, so such replies still reach
                // the message toast below.
                JSONObject data = jsonObject.optJSONObject("data");
                // On 200, data must hold companyName. A ConfirmDialog shows the name, and the join
                // screen opens only if the user confirms.
                if(retCode==200) {
                        String companyName = data.getString("companyName");

                        new ConfirmDialog(EnterpriseCodeAC.this, "企业名称:" + companyName) {
                            @Override
                            public void onConfirm() {
                                super.onConfirm();
                                dismiss();
                                // Passes the code under "coding", type 2 and the company name.
                                // onActivityResult does not check request code 1.
                                Intent intent = new Intent(EnterpriseCodeAC.this, JoinEnterpriseAC.class);
                                intent.putExtra("coding", ed_enterprise_code.getText().toString());
                                intent.putExtra("type", 2);
                                intent.putExtra("companyName", companyName);
                                startActivityForResult(intent, 1);
                            }

                            @Override
                            public void onCancel() {
                                // Cancel only closes the dialog, leaving the typed code in place.
                                super.cancel();
                            }
                        }.show();
                }else if(retCode == 500103){
                    String time = data.getString("offlineTime");
                    OfflineNotifier.notifyOffline(EnterpriseCodeAC.this,time);
                }else{
                    Toast.makeText(EnterpriseCodeAC.this,message.toString(),Toast.LENGTH_SHORT).show();
                }
                // The dialog is cancelled at the end of the try and again in the catch, so it
                // closes whether parsing throws or not.
                loadingDialog.cancel();
            }catch (Exception e){
                e.printStackTrace();
                loadingDialog.cancel();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.enterprise_code_ac;
    }


    @Override
    protected void releaseResources() {

    }
}

/*
 * Loads one enterprise's details into the page on creation and, after a confirm dialog, asks the
 * server to remove the user from it. getEnterpriseInfo and exitEnterprise each set requestType
 * before posting. EnterpriseInfoCallback reads that shared field to decide whether to fill the
 * views or to clear the saved enterprise and close with RESULT_OK. The loading dialog is shown
 * before each request and cancelled when a reply or an error comes back. Tapping the QR logo opens
 * another screen with the last loaded logo URL.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zhy.http.okhttp.OkHttpUtils;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.PrefsHelper;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.other.ConfirmDialog;
import com.example.dell.xiaoyu.ui.view.LoadingDialog;

import com.zhy.http.okhttp.callback.StringCallback;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import org.json.JSONObject;

/**
 * Shows the details of the enterprise whose code is in currentCompanyCode and lets the user leave it. Both
 * requests share one callback.
 */
public class MyEnterpriseInformationAC extends BaseActivity {

    @BindView(R.id.toolbar_btn)
    ImageView toolbar_btn;
    @BindView(R.id.qr_code_logo)
    ImageView qr_code_logo;
    @BindView(R.id.enterprise_name)
    TextView tv_enterprise_name;
    @BindView(R.id.enterprise_nickname)
    TextView enterprise_nickname;
    @BindView(R.id.enterprise_coding)
    TextView enterprise_coding;
    @BindView(R.id.enterprise_number)
    TextView enterprise_number;
    @BindView(R.id.enterprise_type)
    TextView enterprise_type;
    @BindView(R.id.enterprise_describe)
    TextView enterprise_describe;
    @BindView(R.id.enterprise_logo)
    ImageView enterprise_logo;
    private PrefsHelper prefs;
    // 1 = loading the enterprise info, 2 = leaving the enterprise
    private int requestType;
    private LoadingDialog loadingDialog;
    /**
     * Holds this activity for the confirm dialog and the offline notice, and is set in onCreate.
     */
    private Context context;
    /**
     * Null until the info reply arrives, and after that it is the value the QR screen receives.
     */
    private String logoUrl;


    @Override
    protected int getLayoutId() {
        return R.layout.my_enterprise_information_ac;
    }

    @Override
    protected void initViews() {
        loadingDialog = new LoadingDialog.LoadingDialogBuilder(this).setMessage("加载中...").create();
        // This is the same "gestures" preference file that the message settings screen writes.
        prefs = new PrefsHelper(this, "gestures");
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        context = this;
        // currentCompanyName and currentCompanyCode are shown until the info reply replaces them.
        tv_enterprise_name.setText(currentCompanyName);
        enterprise_coding.setText(currentCompanyCode);
        getEnterpriseInfo();

    }

    @OnClick({R.id.toolbar_btn, R.id.exit_enterpris, R.id.qr_code_logo})
    public void lick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_btn:
                finish();
                break;
            case R.id.qr_code_logo:
                Intent intent = new Intent(this, EnterpriseiIormationAC.class);
                intent.putExtra("logo", logoUrl);
                startActivity(intent);

                break;
            case R.id.exit_enterpris:
                // The dialog calls exitEnterprise only on confirm.
                new ConfirmDialog(context, "确认退出企业?") {
                    @Override
                    public void onConfirm() {
                        super.onConfirm();
                        dismiss();
                        // The loading dialog is shown here because exitEnterprise does not show
                        // it, unlike getEnterpriseInfo.
                        loadingDialog.show();
                        exitEnterprise();
                    }

                    @Override
                    public void onCancel() {
                        // Cancel closes the dialog and sends no request.
                        super.cancel();
                    }
                }.show();
                break;
        }


    }

    private void exitEnterprise() {
        // Must be set before the post so the shared callback treats the reply as a leave.
        requestType = 2;
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("companyCode", currentCompanyCode);
        String service = String.format(NetField.ENTERPRISE, "company/outOfBusiness?");
        // The callback reads requestType when the reply arrives, not when the request was sent.
        OkHttpUtils.post().params(params).addHeader("loginToken", BaseActivity.token).url(service).id(100).build().execute(new EnterpriseInfoCallback());
        Log.v("发送:", service + "--" + params.toString());

    }

    private void getEnterpriseInfo() {
        requestType = 1;
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("companyCode", currentCompanyCode);
        String service = String.format(NetField.ENTERPRISE, "company/userCompanyInfo?");
        OkHttpUtils.post().params(params).addHeader("loginToken", BaseActivity.token).url(service).id(100).build().execute(new EnterpriseInfoCallback());
        Log.v("发送:", service + "--" + params.toString());
    }

    @Override
    protected void releaseResources() {


    }

    private class EnterpriseInfoCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int id) {

            e.printStackTrace();

            Log.v("获取企业信息失败，失败返回值--", call.toString() + "++++" + e.toString());
            Toast.makeText(MyEnterpriseInformationAC.this, "网络异常", Toast.LENGTH_SHORT).show();
            // Cancelling on error too keeps the loading dialog from staying up after a failed
            // request.
            loadingDialog.cancel();

        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("出企获取企业信息通讯成功，数据--：", response.toString());
            // Cancelled before parsing, so the dialog closes whatever the reply holds.
            loadingDialog.cancel();
            try {
                JSONObject jsonobject = new JSONObject(response);
                int retCode = jsonobject.getInt("retCode");
                String message = jsonobject.getString("message");
                // "message" is read before retCode. If it is missing, the catch only logs and the
                // user sees no toast. "data" may be absent on error replies.
                JSONObject data = jsonobject.optJSONObject("data");
                if (retCode == 200) {
                    if (requestType == 1) {
                        // The info fields sit under data.code. A missing key throws into the catch
                        // and leaves the views as far as they were filled.
                        JSONObject code = data.getJSONObject("code");

                        tv_enterprise_name.setText(code.getString("company_name"));
                        enterprise_nickname.setText(code.getString("company_abbreviation"));
                        enterprise_coding.setText(code.getString("company_code"));
                        enterprise_number.setText(code.getString("employees_total_num"));
                        enterprise_type.setText(code.getString("enterprise_type_name"));
                        enterprise_describe.setText("企业描述: " + code.getString("remark"));
                        logoUrl = code.getString("companyLogo");
                        // Memory and disk caching are both off, so the logo is fetched again on
                        // every load.
                        Glide.with(MyEnterpriseInformationAC.this)
                                .load(code.getString("companyLogo"))
                                .apply(RequestOptions.skipMemoryCacheOf(true).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)))
                                .into(enterprise_logo);

                    } else if (requestType == 2) {
                        // The saved enterprise name and id are blanked for this user.
                        prefs.put(userId + "enterprise_name", "");
                        prefs.put(userId + "enterprise_id", "");
                        // the left enterprise was the selected item: fall back to the home item
                        if (currentCompanyName.equals(prefs.getString(userId + "item_lick_name", "我的家"))) {
                            prefs.put(userId + "item_lick_name", "我的家");
                        }
                        // These are cleared only after the prefs comparison above, which still
                        // needs currentCompanyName.
                        currentCompanyName = "";
                        currentCompanyCode = "";
                        // RESULT_OK tells the opening screen that the user left the enterprise.
                        setResult(RESULT_OK);
                        finish();
                    }
                } else if (retCode == 500103) {
                    // data was read with optJSONObject, so if the reply has no data object it is
                    // null here and the call throws into the catch.
                    String offlineTime = data.getString("offlineTime");
                    OfflineNotifier.notifyOffline(context, offlineTime);
                } else {
                    // Any other code shows the server's message text.
                    Toast.makeText(MyEnterpriseInformationAC.this, message.toString(), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Parse errors are only printed, and no toast is shown.
                e.printStackTrace();
            }

        }
    }
}

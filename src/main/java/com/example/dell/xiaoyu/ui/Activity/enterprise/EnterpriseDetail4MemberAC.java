/*
 * Shows one enterprise place to a member and lets them copy its code, open its QR page, invite
 * others or quit it. initViews fills the header from the Scence extra, keeps companyCode and
 * roleCode, then posts the detail query whose reply fills the type, staff count and introduction.
 * Quitting takes two posts to the same endpoint: type 1 asks the server, a 200 reply opens a
 * confirm dialog, and confirming sends type 2, whose 200 reply ends the page with RESULT_OK. Both
 * requests share DetailCallback, which tells them apart by the type it was built with and by the
 * operationType field.
 */
package com.example.dell.xiaoyu.ui.Activity.enterprise;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.LoginBen;
import com.example.dell.xiaoyu.bean.LoginData;
import com.example.dell.xiaoyu.bean.LoginEntity;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.bean.Scence;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.ToastUtils;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.personal.EnterpriseiIormationAC;
import com.example.dell.xiaoyu.ui.other.ConfirmDialog4;
import com.example.dell.xiaoyu.ui.view.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class EnterpriseDetail4MemberAC extends BaseActivity {

    @BindView(R.id.enterprise_mem_detail_icon)
    CircleImageView enterpriseMemDetailIcon;
    @BindView(R.id.btn_enterprise_mem_del)
    Button btnEnterpriseMemDel;
    @BindView(R.id.tv_enterprise_mem_name)
    TextView tvEnterpriseMemName;
    @BindView(R.id.tv_enterprise_mem_device_num)
    TextView tvEnterpriseMemDeviceNum;
    @BindView(R.id.rl_mem_enterprise)
    RelativeLayout rlMemEnterprise;
    @BindView(R.id.tv_enterprise_mem_code)
    TextView tvEnterpriseMemCode;
    @BindView(R.id.tv_enterprise_mem_type)
    TextView tvEnterpriseMemType;
    @BindView(R.id.tv_enterprise_mem_num)
    TextView tvEnterpriseMemNum;
    @BindView(R.id.enterprise_introduction)
    TextView enterpriseIntroduction;
    @BindView(R.id.re_enterprise_mem_introduction)
    LinearLayout reEnterpriseMemIntroduction;

    /**
     * Place read from the "scence_name" extra; when it is null, companyCode and roleCode keep
     * their defaults and the detail query is still sent, with a null companyCode.
     */
    private Scence scence;
    private String companyCode, enterpriseType, employeesNum, note;//分别为场所编号、企业类型、员工数量、企业简介
    /**
     * Only passed on to InviteAC.
     */
    private int roleCode;//角色标识
    /**
     * 1 is the company detail query and 2 is a quit request. Each DetailCallback keeps the type of
     * the request it was created for, so a reply is handled as the request it answers.
     */
    private int requestType;
    private int operationType;//退出操作类型：1为询问退出，2为确认退出
    /**
     * Replaced by a fresh instance at the start of every reply, so after a parse that stops early
     * it holds only the fields read before the stop.
     */
    public LoginEntity enterpriseInfo;//该实体类存放的是某企业的详细信息
    /**
     * Replaced by an empty LoginData on every reply and never filled in this class.
     */
    public LoginData loginData;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_enterprise_detail_member;
    }

    @Override
    protected void initViews() {
        scence = (Scence) getIntent().getExtras().get("scence_name");
        if (scence != null) {
            if (!TextUtils.isEmpty(scence.getLogo())) {
                // Both Glide caches are skipped, so the logo is fetched again on every open
                // instead of being served from cache; the default company drawable covers loading
                // and failure.
                Glide.with(this)
                        .load(scence.getLogo())
                        .apply(RequestOptions.skipMemoryCacheOf(true)
                                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                                .placeholder(R.drawable.item_scence_company)
                                .error(R.drawable.item_scence_company))
                        .into(enterpriseMemDetailIcon);
            }
            tvEnterpriseMemName.setText(scence.getCompany_name());
            companyCode = scence.getCompany_code();
            // The device count is appended to the label, e.g. a count of 3 shows "设备3".
            tvEnterpriseMemDeviceNum.setText(String.format("设备%s", scence.getDevice_count()));
            tvEnterpriseMemCode.setText(companyCode);
            roleCode = scence.getRole_code();
        }
        // Runs after companyCode has been taken from the place, because the query sends it.
        loadCompanyEquipment();
    }

    @Override
    protected void releaseResources() {

    }

    /**
     * Wired to five views by the binding class; each branch either navigates or starts a request.
     */
    @OnClick({R.id.enterprise_manager_mem_back, R.id.btn_enterprise_mem_del, R.id.tv_enterprise_mem_copy, R.id.tv_enterprise_mem_invite, R.id.re_enterprise_mem_qrcode})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.enterprise_manager_mem_back:
                finish();
                break;
            case R.id.btn_enterprise_mem_del:
                // Type 1 only asks the server; the member leaves only after confirming the dialog
                // that a 200 reply opens.
                quitBusiness(1);
                break;
            case R.id.tv_enterprise_mem_copy:
                copyText(companyCode, this);//复制企业代码
                break;
            case R.id.tv_enterprise_mem_invite:
                intent = new Intent(this, InviteAC.class);
                intent.putExtra("roleCode", roleCode);
                // currentCompanyCode is inherited from BaseActivity.
                intent.putExtra("enterpriseId", currentCompanyCode);
                startActivity(intent);
                break;
            case R.id.re_enterprise_mem_qrcode:
                intent = new Intent(this, EnterpriseiIormationAC.class);
                intent.putExtra("code",companyCode);
                startActivity(intent);
                break;
        }
    }

    /**
     * 复制文本
     *
     * @param content 要复制的文本
     */
    @SuppressWarnings("deprecation")
    private void copyText(String content, Context mContext) {

        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(content.trim());
        ToastUtils.show(mContext, "已复制");
    }

    private void loadCompanyEquipment() {
        requestType = 1;
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("companyCode", companyCode);
        String url = String.format(NetField.ENTERPRISE, "device/queryCompanyUnderTheEquipment");
        // The id 100 reaches both callback methods, but neither reads it; the 1 given to
        // DetailCallback is what marks the reply as the detail query.
        OkHttpUtils.post().params(params).addHeader("loginToken", token).url(url).id(100).build().execute(new DetailCallback(1));
        Log.v("发送:", url + "--" + params.toString());
    }

    /**
     * operationType is written to the field before posting, because the reply handler reads the
     * field, not the callback, to choose between the dialog (1) and finishing (2). If a second
     * quit is sent before the first reply arrives, both replies are read against the later type.
     * The place code goes as "placeCode" here, unlike the "companyCode" key of the detail query.
     */
    private void quitBusiness(int operationType) {
        requestType = 2;
        this.operationType = operationType;
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("placeCode", companyCode);
        params.put("type", String.valueOf(operationType));
        String url = String.format(NetField.ENTERPRISE, "user/outOfBusinessForBle");
        OkHttpUtils.post().params(params).addHeader("loginToken", token).url(url).id(100).build().execute(new DetailCallback(2));
        Log.v("发送:", url + "--" + params.toString());
    }

    /**
     * Shared by both requests. It branches on the requestType it was created with and on
     * operationType as it stands when the reply comes in.
     */
    private class DetailCallback extends StringCallback {

        /**
         * Hides the activity field of the same name, so inside the callback requestType always
         * means the type fixed at construction.
         */
        private final int requestType;

        DetailCallback(int requestType) {
            this.requestType = requestType;
        }

        /**
         * Every network failure ends with the same short toast; nothing is retried.
         */
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            Toast.makeText(EnterpriseDetail4MemberAC.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("通讯成功，数据：", response.toString());
            LoginBen loginBen = new LoginBen();
            enterpriseInfo = new LoginEntity();
            loginData = new LoginData();
            try {
                // getString and getInt throw when "message" or "retCode" is missing, and the catch
                // at the end swallows that, so such a reply changes nothing on screen.
                JSONObject jsonObject = new JSONObject(response.toString());
                loginBen.setMessage(jsonObject.getString("message"));
                loginBen.setRetCode(jsonObject.getInt("retCode"));
                // data is read before retCode is checked, because the 500103 branch takes
                // offlineTime from it. A reply without data still reaches the retCode branches.
                JSONObject data = jsonObject.optJSONObject("data");
                // Example: retCode 200 on the detail query fills the views; 200 on a quit with
                // operationType 1 opens the confirm dialog and with 2 finishes; 500103 hands off
                // to OfflineNotifier; any other code shows the server message.
                if (loginBen.getRetCode() == 200) {
                    if (requestType == 1) {
                        // All six keys are read with getString before any view is set, so one
                        // missing key leaves the type, count and introduction views unchanged.
                        JSONObject companyInfo = data.getJSONObject("companyInfo");
                        enterpriseInfo.setMobile_phone(companyInfo.getString("mobile_phone"));
                        enterpriseInfo.setCompany_name(companyInfo.getString("company_name"));
                        enterpriseInfo.setEnterprise_type_name(companyInfo.getString("enterprise_type_name"));
                        enterpriseInfo.setEmployees_total_num(companyInfo.getString("employees_total_num"));
                        enterpriseInfo.setNote(companyInfo.getString("remark"));
                        enterpriseInfo.setUser_name(companyInfo.getString("company_admin_name"));

                        enterpriseType = enterpriseInfo.getEnterprise_type_name();
                        tvEnterpriseMemType.setText(enterpriseType);
                        employeesNum = enterpriseInfo.getEmployees_total_num();
                        tvEnterpriseMemNum.setText(employeesNum);
                        // The introduction view is shown only when the remark is non-empty;
                        // otherwise it keeps its layout visibility and note keeps its earlier
                        // value.
                        if (!TextUtils.isEmpty(enterpriseInfo.getNote())) {
                            enterpriseIntroduction.setText(enterpriseInfo.getNote());
                            enterpriseIntroduction.setVisibility(View.VISIBLE);
                            note = enterpriseInfo.getNote();
                        }
                    } else {
                        if (operationType == 1) {
                            // Confirm sends the type 2 request and closes the dialog; cancel only
                            // closes it.
                            ConfirmDialog4 dialog2 = new ConfirmDialog4(EnterpriseDetail4MemberAC.this, "提示", "是否确定退出该企业？", false) {
                                @Override
                                public void onConfirm() {
                                    quitBusiness(2);
                                    dismiss();
                                }

                                @Override
                                public void onCancel() {
                                    super.cancel();
                                }
                            };
                            dialog2.show();
                        } else {
                            if (operationType == 2) {//确认退出成功后回到上一个页面
                                // The result is set before finish() so that the calling screen
                                // receives RESULT_OK.
                                setResult(Activity.RESULT_OK);
                                finish();//结束当前页面
                            }
                        }
                    }
                } else if (loginBen.getRetCode() == 500103) {
                    String offlineTime = data.getString("offlineTime");
                    OfflineNotifier.notifyOffline(EnterpriseDetail4MemberAC.this, offlineTime);
                } else {
                    // A failed quit shows the server message in a dialog whose two buttons only
                    // close it; a failed detail query shows the message as a toast.
                    if (requestType == 2) {
                        ConfirmDialog4 dialog2 = new ConfirmDialog4(EnterpriseDetail4MemberAC.this, "提示", loginBen.getMessage(), false) {
                            @Override
                            public void onConfirm() {
                                dismiss();
                            }

                            @Override
                            public void onCancel() {
                                super.cancel();
                            }
                        };
                        dialog2.show();
                    } else {
                        Toast.makeText(EnterpriseDetail4MemberAC.this, loginBen.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                // Any JSON or view error is only printed, so a reply that fails part way leaves
                // whatever was set before the failure.
                e.printStackTrace();
            }
        }
    }
}

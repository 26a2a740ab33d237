/*
 * Shows an enterprise place to its manager, with links to management, members, rooms, batch
 * authorization and invites, and an option to delete it. The place comes from the "scence_name"
 * extra or, when that is absent, is fetched by the "placeId" extra through loadCompanyInfo, whose
 * reply fills the same views and the scence field. Deleting takes two steps: removeCompany(1)
 * asks, a 200 reply opens a confirm dialog, and confirming sends removeCompany(2), whose 200 reply
 * finishes with RESULT_OK. A single callback class handles all three requests by reading the
 * requestType field when each reply arrives. A returned name from the management page sets
 * infoChanged, so leaving the page then reports RESULT_OK.
 */
package com.example.dell.xiaoyu.ui.Activity.enterprise;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.bean.Scence;
import com.example.dell.xiaoyu.tools.JsonUtils;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.personal.RoomManagementAC;
import com.example.dell.xiaoyu.ui.other.ConfirmDialog3;
import com.example.dell.xiaoyu.ui.other.ConfirmDialog4;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class EnterpriseDetailAC extends BaseActivity {

    @BindView(R.id.enterprise_detail_back)
    ImageButton enterpriseDetailBack;
    @BindView(R.id.enterprise_detail_icon)
    ImageView enterpriseDetailIcon;
    @BindView(R.id.enterprise_goto_icon)
    ImageView enterpriseGotoIcon;
    @BindView(R.id.tv_enterprise_name)
    TextView tvEnterpriseName;
    @BindView(R.id.enterprise_vcode_icon)
    ImageView enterpriseVcodeIcon;
    @BindView(R.id.tv_enterprise_code)
    TextView tvEnterpriseCode;
    @BindView(R.id.tv_enterprise_device_num)
    TextView tvEnterpriseDeviceNum;
    @BindView(R.id.rl_enterprise)
    RelativeLayout rlEnterprise;
    @BindView(R.id.tv_enterprise_invite)
    TextView tvEnterpriseInvite;
    @BindView(R.id.ll_users)
    LinearLayout llUsers;
    @BindView(R.id.ll_device_location)
    LinearLayout llDeviceLocation;
    @BindView(R.id.btn_enterprise_del)
    Button btnEnterpriseDel;

    /**
     * Stays null until a place arrives; while it is null, the links that need it do nothing and
     * removeCompany sends nothing.
     */
    private Scence scence;
    private int roleCode;//角色标识
    /**
     * 1 asks to delete, 2 confirms the delete, 3 queries the place. The callback reads it when the
     * reply comes in, so a newer request changes how an earlier pending reply is handled.
     */
    private int requestType;
    private boolean infoChanged;//信息被修改时，结束当前页面前设置RESULT_OK
    /**
     * Runs the delayed logo reload; its pending work is removed in onDestroy.
     */
    private Handler handler = new Handler();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_enterprise_detail;
    }

    @Override
    protected void initViews() {
        scence = (Scence) getIntent().getExtras().get("scence_name");
        if (scence != null) {
            if (!TextUtils.isEmpty(scence.getLogo())) {
                Glide.with(this)
                        .load(scence.getLogo())
                        .apply(RequestOptions.skipMemoryCacheOf(true)
                                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                                .placeholder(R.drawable.item_scence_company)
                                .error(R.drawable.item_scence_company))
                        .into(enterpriseDetailIcon);
            }
            tvEnterpriseName.setText(scence.getCompany_name());
            tvEnterpriseCode.setText(String.format("企业场所编号：%s", scence.getCompany_code()));
            // currentCompanyCode, inherited from BaseActivity, holds the company code used for invites and
            // loadCompanyInfo.
            currentCompanyCode = scence.getCompany_code();
            tvEnterpriseDeviceNum.setText(String.format("设备%s", scence.getDevice_count()));
            roleCode = scence.getRole_code();
        } else {
            //未传递场所时 通过场所编号请求场所信息
            String placeId = getIntent().getStringExtra("placeId");
            if (placeId != null) {
                currentCompanyCode = placeId;
                loadCompanyInfo();
            }
        }
    }

    @Override
    protected void releaseResources() {

    }

    /**
     * Sends only the company code, without userId; the path ends in "?", and the code still goes
     * as a post parameter.
     */
    private void loadCompanyInfo() {
        requestType = 3;
        Map<String, String> params = new HashMap<>();
        params.put("companyCode", currentCompanyCode);
        String url = String.format(NetField.ENTERPRISE, "company/userCompanyInfo?");
        OkHttpUtils.post().params(params).addHeader("loginToken", token).url(url).id(100).build().execute(new CompanyInfoCallback());
        Log.v("发送:", url + "--" + params.toString());
    }

    /**
     * The code is taken from scence, not currentCompanyCode, so deleting is not possible while a
     * placeId lookup is pending or has failed.
     */
    private void removeCompany(int type) {
        if (scence == null) return;
        requestType = type;
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("companyCode", scence.getCompany_code());
        params.put("type", String.valueOf(type));
        String url = String.format(NetField.ENTERPRISE, "company/removeCompany");
        OkHttpUtils.post().params(params).addHeader("loginToken", token).url(url).id(100).build().execute(new CompanyInfoCallback());
        Log.v("发送:", url + "--" + params.toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (data != null) {
                infoChanged = true;
                // A missing "name" extra gives null, which clears the name view.
                String name = data.getExtras().getString("name");
                tvEnterpriseName.setText(name);
                if (scence != null) {
                    // The reload runs only when the place already had a logo, yet the new URL is
                    // built from the company code and a fixed path rather than from getLogo(). It
                    // runs after 500 ms with both caches skipped, so the image is fetched again.
                    if (!TextUtils.isEmpty(scence.getLogo())) {
                        Log.v("onResume", "头像刷新" + scence.getLogo());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Glide.with(EnterpriseDetailAC.this)
                                        .load("http://img.example:8080/hy-zng/enterprise/" + scence.getCompany_code() + ".jpeg")
                                        .apply(RequestOptions.skipMemoryCacheOf(true)
                                                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                                                .placeholder(R.drawable.item_scence_company)
                                                .error(R.drawable.item_scence_company))
                                        .into(enterpriseDetailIcon);
                            }
                        }, 500);
                    }
                }
            }
        }
    }

    @OnClick({R.id.enterprise_detail_back, R.id.rl_enterprise, R.id.tv_enterprise_invite, R.id.ll_users, R.id.ll_device_location, R.id.btn_enterprise_del, R.id.tv_batch_authorization})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.enterprise_detail_back:
                if (infoChanged) {
                    // Only a change reports RESULT_OK; otherwise the result stays at the Activity
                    // default, RESULT_CANCELED.
                    setResult(Activity.RESULT_OK);
                }
                finish();
                break;
            case R.id.btn_enterprise_del:
                // Type 1 only asks; the place is deleted after the confirm dialog that a 200 reply
                // opens.
                removeCompany(1);
                break;
            case R.id.rl_enterprise:
                //企业管理
                if (scence == null) break;
                intent = new Intent(this, EnterpriseManagementSetAC.class);
                intent.putExtra("enterpriseId", scence.getCompany_code());
                // Request code 1; the name this screen returns is handled in onActivityResult.
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_enterprise_invite:
                //邀请成员
                intent = new Intent(this, InviteAC.class);
                intent.putExtra("roleCode", roleCode);
                // Uses currentCompanyCode, which both the extra path and the placeId path set, so
                // inviting works before scence arrives.
                intent.putExtra("enterpriseId", currentCompanyCode);
                startActivity(intent);
                break;
            case R.id.ll_users:
                //成员列表
                if (scence == null) break;
                intent = new Intent(this, OrganizationStructureAC.class);
                intent.putExtra("enterpriseId", scence.getCompany_code());
                startActivity(intent);
                break;
            case R.id.ll_device_location:
                //房间管理
                if (scence == null) break;
                intent = new Intent(this, RoomManagementAC.class);
                intent.putExtra("companyCode", scence.getCompany_code());
                startActivity(intent);
                break;
            case R.id.tv_batch_authorization:
                //批量授权
                if (scence == null) break;
                intent = new Intent(this, BatchAuthorizationListAC.class);
                intent.putExtra("companyCode", scence.getCompany_code());
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (infoChanged) {
                setResult(Activity.RESULT_OK);
            }
            finish();
            return true;
        }
        // Other keys get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Keeps no state of its own; each reply is branched on the activity's requestType as it stands
     * when the reply arrives.
     */
    private class CompanyInfoCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            Toast.makeText(EnterpriseDetailAC.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("通讯成功，数据：", response);
            try {
                JSONObject object = new JSONObject(response);
                // retCode and message are read before branching, so a reply missing either ends in
                // the catch and changes nothing.
                int retCode = object.getInt("retCode");
                String message = object.getString("message");
                if (retCode == 200) {
                    // Example: after removeCompany(1), a 200 reply opens the confirm dialog; after
                    // removeCompany(2), a 200 reply finishes; after loadCompanyInfo, a 200 reply
                    // fills the views.
                    if (requestType == 1) {
                        //需要确定操作 点击确定后跟新接口 后结束当前页面
                        ConfirmDialog4 dialog2 = new ConfirmDialog4(EnterpriseDetailAC.this, "提示", "是否确定删除该企业？", false) {
                            @Override
                            public void onConfirm() {
                                // Confirm sends the type 2 request and closes the dialog; cancel
                                // only closes it.
                                removeCompany(2);
                                dismiss();
                            }

                            @Override
                            public void onCancel() {
                                super.cancel();
                            }
                        };
                        dialog2.show();
                    } else if (requestType == 2) {
                        setResult(Activity.RESULT_OK);
                        finish();//结束当前页面
                    } else if (requestType == 3) {
                        JSONObject data = object.getJSONObject("data");
                        // The "code" field carries the place as a JSON string, which is parsed
                        // into Scence.
                        String scenceJson = data.getString("code");
                        // Replacing scence enables the links guarded by a null check and lets
                        // removeCompany send.
                        EnterpriseDetailAC.this.scence = JsonUtils.fromJson(scenceJson, Scence.class);
                        if (!TextUtils.isEmpty(EnterpriseDetailAC.this.scence.getLogo())) {
                            Glide.with(EnterpriseDetailAC.this)
                                    .load(EnterpriseDetailAC.this.scence.getLogo())
                                    .apply(RequestOptions.skipMemoryCacheOf(true)
                                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                                            .placeholder(R.drawable.item_scence_company)
                                            .error(R.drawable.item_scence_company))
                                    .into(enterpriseDetailIcon);
                        }
                        tvEnterpriseName.setText(EnterpriseDetailAC.this.scence.getCompany_name());
                        tvEnterpriseCode.setText(String.format("企业场所编号：%s", EnterpriseDetailAC.this.scence.getCompany_code()));
                        // Keeps currentCompanyCode in step with the loaded place so that invites send the
                        // right code.
                        currentCompanyCode = EnterpriseDetailAC.this.scence.getCompany_code();
                        tvEnterpriseDeviceNum.setText(String.format("设备%s", EnterpriseDetailAC.this.scence.getDevice_count()));
                        roleCode = EnterpriseDetailAC.this.scence.getRole_code();
                    }
                } else if (retCode == 500103) {
                    // Here offlineTime is read from the top level of the reply.
                    String offlineTime = object.getString("offlineTime");
                    OfflineNotifier.notifyOffline(EnterpriseDetailAC.this, offlineTime);
                } else {
                    //请求失败 提示错误信息
                    ConfirmDialog3 dialog = new ConfirmDialog3(EnterpriseDetailAC.this, "提示", message) {
                        @Override
                        public void onConfirm() {
                            dismiss();
                        }
                    };
                    dialog.show();
                }
            } catch (Exception e) {
                // A JSON or view error is only printed; views already set before it keep their new
                // values.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes a pending logo reload so it does not run after destroy; the handler is then
        // nulled, so nothing may post to it afterwards.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }
}

/*
 * Collects a company registration: company name, contact name, phone with SMS code, industry type
 * and headcount. The code button and the submit button both go through post(), which sends to the
 * enterprise endpoint with the login token. A new RegisterCallback handles each reply and reads
 * the shared requestType to tell a code request (1) from a registration (2). Industry type and
 * headcount come back from two picker screens under request codes 1 and 2. A successful
 * registration shows the server's state text and closes the screen.
 */
package com.example.dell.xiaoyu.ui.Activity.Login;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.CountDownHelper;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.PhoneValidator;
import com.example.dell.xiaoyu.tools.Titlebar;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.scence.ScenceEnterpriseNumAC;
import com.example.dell.xiaoyu.ui.Activity.scence.ScenceEnterpriseTypeAC;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 企业注册: company name, contact name and phone with an SMS code, industry type and size, sent as
 * the enterprise part of ScenceCreateAC sends them.
 */
public class EnterpriseRegisteredAC extends BaseActivity {

    @BindView(R.id.ed_er_company)
    EditText edCompany;
    @BindView(R.id.ed_er_name)
    EditText edName;
    @BindView(R.id.ed_er_phone)
    EditText edPhone;
    @BindView(R.id.ed_er_code)
    EditText edCode;
    @BindView(R.id.tv_er_code)
    TextView tvCode;
    @BindView(R.id.tv_er_type)
    TextView tvType;
    @BindView(R.id.tv_er_num)
    TextView tvNum;

    /**
     * Set just before each post and read in onResponse, so the latest request decides how any
     * reply is handled.
     */
    private int requestType;//1-获取验证码，2-提交注册
    /**
     * Stay null until the pickers return; submit refuses while either is empty.
     */
    private String enterpriseTypeId, enterpriseNum;

    @Override
    protected int getLayoutId() {
        return R.layout.enterprise_registered_ac;
    }

    @Override
    protected void initViews() {
        Titlebar titlebar = (Titlebar) findViewById(R.id.titlebar);
        titlebar.setActivity(this);
        titlebar.setTvTitle("企业注册");
        titlebar.setDefaultBackground();
    }

    @Override
    protected void releaseResources() {
    }

    @OnClick({R.id.tv_er_code, R.id.tv_er_type, R.id.tv_er_num, R.id.btn_er_post})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_er_code:
                // A code is only requested for a number that PhoneValidator accepts.
                if (!PhoneValidator.isMobileNumber(edPhone.getText().toString())) {
                    Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                requestType = 1;
                Map<String, String> params = new HashMap<>();
                params.put("mobilePhone", edPhone.getText().toString());
                params.put("type", "5");
                post("helpInterface/getMessage?", params);
                break;
            case R.id.tv_er_type:
                startActivityForResult(new Intent(this, ScenceEnterpriseTypeAC.class), 1);
                break;
            case R.id.tv_er_num:
                startActivityForResult(new Intent(this, ScenceEnterpriseNumAC.class), 2);
                break;
            case R.id.btn_er_post:
                // Emptiness is checked on trimmed text but length on the raw text: "   " is
                // refused as empty, and 65 characters, counting spaces, are refused as too long.
                if (TextUtils.isEmpty(edCompany.getText().toString().trim()) || edCompany.getText().length() > 64) {
                    Toast.makeText(this, "企业场所名称长度为1-64个字", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(edName.getText().toString().trim()) || edName.getText().length() > 12) {
                    Toast.makeText(this, "昵称为1-12个字", Toast.LENGTH_SHORT).show();
                } else if (!PhoneValidator.isMobileNumber(edPhone.getText().toString())) {
                    Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
                } else if (edCode.getText().length() == 0) {
                    Toast.makeText(this, R.string.hint_input_verify_code, Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(enterpriseNum)) {
                    Toast.makeText(this, "请选择企业规模", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(enterpriseTypeId)) {
                    Toast.makeText(this, "请选择行业类型", Toast.LENGTH_SHORT).show();
                } else {
                    requestType = 2;
                    Map<String, String> map = new HashMap<>();
                    map.put("parentType", "1");
                    map.put("companyName", edCompany.getText().toString());
                    map.put("mobilePhone", edPhone.getText().toString());
                    // userId and token are inherited from BaseActivity.
                    map.put("userId", userId);
                    map.put("trueName", edName.getText().toString());
                    map.put("id", enterpriseTypeId);//行业类型ID
                    map.put("employeesTotalNum", enterpriseNum);
                    map.put("verificationCode", edCode.getText().toString());
                    post("company/addUserCompanyInfo?", map);
                }
                break;
        }
    }

    private void post(String route, Map<String, String> params) {
        // route is formatted into NetField.ENTERPRISE; both routes given here end with "?".
        String url = String.format(NetField.ENTERPRISE, route);
        OkHttpUtils.post().params(params).addHeader("loginToken", token).url(url).id(100).build().execute(new RegisterCallback());
        Log.v("发送:", url + "--" + params.toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers or empty results leave the earlier choice in place.
        if (resultCode != RESULT_OK || data == null) return;
        if (requestCode == 1) {
            enterpriseTypeId = data.getStringExtra("enterprise_type");
            tvType.setText(data.getStringExtra("enterprise_type_name"));
        } else {
            enterpriseNum = data.getStringExtra("enterprise_num");
            tvNum.setText(enterpriseNum);
        }
    }

    private class RegisterCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            Toast.makeText(EnterpriseRegisteredAC.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("企业注册，数据：", response);
            try {
                JSONObject json = new JSONObject(response);
                int retCode = json.getInt("retCode");
                JSONObject data = json.optJSONObject("data");
                if (retCode == 200) {
                    // After the code request, tvCode goes to a CountDownHelper set to 60 * 1000 ms
                    // with two colour resources.
                    if (requestType == 1) {
                        new CountDownHelper(tvCode).setDuration(60 * 1000).setColors(R.color.green_9E, R.color.tab_tv_normal).start();
                    } else {
                        // On registration success the toast text is the state field of data, and
                        // the screen then closes without a result.
                        Toast.makeText(EnterpriseRegisteredAC.this, data.getString("state"), Toast.LENGTH_LONG).show();
                        finish();
                    }
                } else if (retCode == 500103) {
                    // Code 500103 passes the offlineTime from data to OfflineNotifier.
                    OfflineNotifier.notifyOffline(EnterpriseRegisteredAC.this, data.getString("offlineTime"));
                } else {
                    Toast.makeText(EnterpriseRegisteredAC.this, json.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Bad JSON or a missing retCode, data object or field lands here and is only
                // printed; the screen stays as it is.
                e.printStackTrace();
            }
        }
    }
}

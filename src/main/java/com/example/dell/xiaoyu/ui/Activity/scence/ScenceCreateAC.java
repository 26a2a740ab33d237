/*
 * Runs a screen that creates either a general place or an enterprise place, chosen by two tabs
 * that swap between two input panels. initViews installs input filters and text watchers, sets the
 * starting enabled state of both post buttons and may shrink the enterprise panel to fit the
 * screen. The post buttons check their fields, then send one of three POST requests with ids 1, 2
 * and 3: verification code, enterprise submission or general place. All three share one callback
 * that branches on that id. The industry type and the company scale come back from picker screens
 * through onActivityResult, which refreshes the enterprise button. When the screen was opened with
 * from_me set, a successful submission returns RESULT_OK and finishes; otherwise it opens
 * ScenceManagerAC.
 */
package com.example.dell.xiaoyu.ui.Activity.scence;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zhy.http.okhttp.OkHttpUtils;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.CountDownHelper;
import com.example.dell.xiaoyu.tools.DensityUtil;
import com.example.dell.xiaoyu.tools.ScreenUtil;
import com.example.dell.xiaoyu.tools.InputFilterUtils;
import com.example.dell.xiaoyu.tools.PhoneValidator;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.PrefsHelper;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class ScenceCreateAC extends BaseActivity {

    @BindView(R.id.scence_cj_back)
    ImageButton scenceCjBack;
    @BindView(R.id.tv_scence)
    TextView tvScence;
    @BindView(R.id.rl_scence)
    RelativeLayout rlScence;
    @BindView(R.id.tv_scence_enterprise)
    TextView tvScenceEnterprise;
    @BindView(R.id.rl_scence_enterprise)
    RelativeLayout rlScenceEnterprise;
    @BindView(R.id.ed_scence_name)
    EditText edScenceName;
    @BindView(R.id.btn_scence_post)
    Button btnScencePost;
    @BindView(R.id.ll_input_scence)
    LinearLayout llInputScence;
    @BindView(R.id.ed_enterprise_name)
    EditText edEnterpriseName;
    @BindView(R.id.ed_user_name)
    EditText edUserName;
    @BindView(R.id.ed_user_mobile)
    TextView edUserMobile;
    @BindView(R.id.ed_verify)
    EditText edVerify;
    @BindView(R.id.tv_verify)
    TextView tvVerify;
    @BindView(R.id.ll_enterprise_type)
    LinearLayout llEnterpriseType;
    @BindView(R.id.ll_enterprise_num)
    LinearLayout llEnterpriseNum;
    @BindView(R.id.btn_enterprise_post)
    Button btnEnterprisePost;
    @BindView(R.id.ll_input_enterprise_scence)
    LinearLayout llInputEnterpriseScence;
    @BindView(R.id.tv_enterprise_type)
    TextView tvEnterpriseType;
    @BindView(R.id.tv_enterprise_num)
    TextView tvEnterpriseNum;

    /**
     * Holds the type of the most recently started request. The callback branches on the request
     * id instead, so each reply is handled as the type of the request that sent it.
     */
    private int requestType;//请求的类型：1-获取验证码，2-提交信息，3-创建通用场所

    /**
     * Both stay null until their picker screen returns RESULT_OK, and both must be non-empty
     * before the enterprise button is enabled or the submission passes validation.
     */
    private String enterpriseTypeId,enterpriseNum;
    /**
     * Built once in initViews and shared by both panels; it slides the panel up from one panel
     * height below its place over 400 ms.
     */
    private TranslateAnimation slideInAnimation;
    private PrefsHelper prefs;
    /**
     * Read from the "from_me" extra; when true, a successful submission returns RESULT_OK to the
     * caller and finishes instead of opening ScenceManagerAC.
     */
    private boolean fromMe = false;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_scence_create;
    }

    @Override
    protected void initViews() {
        // The mobile field is filled from the "user_phone" entry of the "gestures" prefs and falls
        // back to an empty string when that key is absent; the code request and the enterprise
        // submission both read this field.
        prefs = new PrefsHelper(this, "gestures");
        edUserMobile.setText(prefs.getString("user_phone", ""));
        slideInAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        slideInAnimation.setDuration(400);
        // The general place name field reuses the enterprise name filters, so all three text
        // fields get the same InputFilterUtils filters.
        setEnterpriseNameFilter(edEnterpriseName);
        setUserNameFilter(edUserName);
        setEnterpriseNameFilter(edScenceName);
        addScenceNameWatcher();
        addInputWatchers();
        // Watchers fire only on text changes, so both buttons are set here once to match the
        // fields' starting contents.
        updateScencePostState();
        updateEnterprisePostState();

        //通过写死的宽度高度，计算输入区域的高度
        float toolBarHeight=ScreenUtil.getToolBarHeight(this);
        int screenHeight=ScreenUtil.getScreenSize(this)[1];
        // Example: a screen height of 700 and a toolbar of 56 after px2dp give 700 - 56 - 235 - 50
        // = 359, which is below 435, so the panel is set to dp2px(359).
        int remainHeight=screenHeight-(int) DensityUtil.px2dp(this,toolBarHeight)-235-50;//剩余的可输入区域的高度
        Log.v("remainHeight",""+remainHeight);
        // The panel is only ever shrunk; at 435 or more it keeps the height from the layout.
        if (remainHeight<435){//最大高度435
            RelativeLayout.LayoutParams params= (RelativeLayout.LayoutParams) llInputEnterpriseScence.getLayoutParams();
            params.height=DensityUtil.dp2px(this,remainHeight);
            llInputEnterpriseScence.setLayoutParams(params);
        }
        // With no extras fromMe stays false, and Bundle.getBoolean also returns false when the key
        // is missing.
        if (getIntent().getExtras()!=null){
            fromMe=getIntent().getExtras().getBoolean("from_me");
        }
    }

    /**
     * One handler serves the eight ids that the binding class wires to click listeners, and it
     * switches on the id of the view that was clicked.
     */
    @OnClick({R.id.scence_cj_back, R.id.rl_scence, R.id.rl_scence_enterprise, R.id.btn_scence_post, R.id.tv_verify, R.id.btn_enterprise_post
            , R.id.ll_enterprise_type, R.id.ll_enterprise_num})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.scence_cj_back:
                finish();
                break;
            case R.id.rl_scence://通用场所
                // The two tab cases mirror each other: one panel is shown, the other is hidden,
                // and the colors, backgrounds and bold text swap. A styling change to one case
                // needs the same change in the other.
                llInputScence.setVisibility(View.VISIBLE);
                llInputEnterpriseScence.setVisibility(View.GONE);
                llInputScence.startAnimation(slideInAnimation);
                tvScence.setTextColor(getResources().getColor(R.color.green_9E));
                tvScenceEnterprise.setTextColor(getResources().getColor(R.color.black00));
                rlScence.setBackgroundResource(R.drawable.btn_green_bg_5);
                rlScenceEnterprise.setBackgroundResource(R.drawable.btn_white_bg_5);
                tvScence.getPaint().setFakeBoldText(true);
                tvScenceEnterprise.getPaint().setFakeBoldText(false);
                break;
            case R.id.rl_scence_enterprise://企业场所
                llInputEnterpriseScence.setVisibility(View.VISIBLE);
                llInputScence.setVisibility(View.GONE);
                llInputEnterpriseScence.startAnimation(slideInAnimation);
                tvScenceEnterprise.setTextColor(getResources().getColor(R.color.green_9E));
                tvScence.setTextColor(getResources().getColor(R.color.black00));
                rlScenceEnterprise.setBackgroundResource(R.drawable.btn_green_bg_5);
                rlScence.setBackgroundResource(R.drawable.btn_white_bg_5);
                tvScence.getPaint().setFakeBoldText(false);
                tvScenceEnterprise.getPaint().setFakeBoldText(true);
                break;
            case R.id.btn_scence_post:
                String scencceName = edScenceName.getText().toString().trim();
                // Trimming first means a name made only of spaces fails here, even though the
                // button was enabled because the raw text was not empty.
                if (TextUtils.isEmpty(scencceName)) {
                    Toast.makeText(this, "通用场所名称长度为1-64个字", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The limit counts UTF-16 chars of the trimmed text.
                if (scencceName.length() > 64) {
                    Toast.makeText(this, "通用场所名称长度为1-64个字", Toast.LENGTH_SHORT).show();
                    return;
                }
                submitScence();
                break;
            case R.id.tv_verify:
                requestVerifyCode();
                break;
            case R.id.btn_enterprise_post:
                // The checks run in order and only the first one that fails shows a toast. The
                // button's enable rule already requires non-empty names, code, scale and type, so
                // these checks add the length limits and the mobile format.
                if (TextUtils.isEmpty(edUserName.getText().toString().trim())){
                    Toast.makeText(this, "昵称为1-12个字", Toast.LENGTH_SHORT).show();
                }else if (edUserName.getText().toString().length()>12){
                    Toast.makeText(this, "昵称为1-12个字", Toast.LENGTH_SHORT).show();
                }else if (TextUtils.isEmpty(edEnterpriseName.getText().toString())) {
                    Toast.makeText(this, "企业场所名称长度为1-64个字", Toast.LENGTH_SHORT).show();
                }else if (edEnterpriseName.getText().toString().length() > 64) {
                    Toast.makeText(this, "企业场所名称长度为1-64个字", Toast.LENGTH_SHORT).show();
                } else if (edVerify.getText().toString().length() == 0) {
                    Toast.makeText(this, R.string.hint_input_verify_code, Toast.LENGTH_SHORT).show();
                } else if (edUserMobile.getText().toString().length() == 0) {
                    Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                } else if (!PhoneValidator.isMobileNumber(edUserMobile.getText().toString())) {
                    Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
                }else if (TextUtils.isEmpty(enterpriseNum)){
                    Toast.makeText(this, "请选择企业规模", Toast.LENGTH_SHORT).show();
                }else if (TextUtils.isEmpty(enterpriseTypeId)){
                    Toast.makeText(this, "请选择行业类型", Toast.LENGTH_SHORT).show();
                }else {
                    // The texts are passed as typed, without the trimming used in the nickname
                    // check.
                    submitEnterprise(edEnterpriseName.getText().toString(), edUserMobile.getText().toString(), edVerify.getText().toString(), edUserName.getText().toString());
                }
                break;
            case R.id.ll_enterprise_type:
                // The request codes 1 and 2 are what onActivityResult uses to tell the type result
                // from the scale result.
                startActivityForResult(new Intent(this, ScenceEnterpriseTypeAC.class),1);
                break;
            case R.id.ll_enterprise_num:
                startActivityForResult(new Intent(this, ScenceEnterpriseNumAC.class),2);
                break;
        }
    }

    // 获取验证码
    private void requestVerifyCode() {
        //调用发送验证码接口
        requestType = 1;
        // The API path is substituted into the NetField.ENTERPRISE format template.
        String line = String.format(NetField.ENTERPRISE, "helpInterface/getMessage?");
        Map<String,String> params=new HashMap<>();
        params.put("mobilePhone",edUserMobile.getText().toString());
        params.put("type","5");//总是为5
        // id(1) sends the reply to the countdown branch of ResponseCallback; the loginToken header
        // uses the token field shared with the other two requests.
        OkHttpUtils.post().url(line).params(params).addHeader("loginToken", token).id(1).build().execute(new ResponseCallback());
        Log.v("发送:",line+"--"+params.toString());
    }

    /**
     * 申请企业注册通信
     *
     * @param enterpriseName 企业名称
     * @param contactPhone   联系人手机号
     * @param code           验证码
     * @param userName       联系人姓名
     */
    private void submitEnterprise(String enterpriseName, String contactPhone, String code,String userName) {
        requestType = 2;
        // The same template is used with the company path.
        String url = String.format(NetField.ENTERPRISE, "company/addUserCompanyInfo?");
        Map<String, String> params = new HashMap<>();
        params.put("parentType", "1");
        params.put("companyName", enterpriseName);
        params.put("mobilePhone", contactPhone);
        params.put("userId", userId);
        params.put("trueName", userName);
        // This carries the id returned by the type picker under "enterprise_type", not the name
        // shown in tvEnterpriseType.
        params.put("id", enterpriseTypeId);//行业类型ID
        params.put("employeesTotalNum", enterpriseNum);
        params.put("verificationCode", code);
        Log.v("发送:",url+"--"+params.toString());
        // id(2) routes a success to the registration branch of the callback.
        OkHttpUtils.post().params(params).addHeader("loginToken", token).url(url).id(2).build().execute(new ResponseCallback());
    }

    /**
     * 提交场所
     */
    private void submitScence() {
        requestType = 3;
        Map<String, String> params = new HashMap<>();
        // This sends the raw field text, not the trimmed value that onViewClicked checked.
        params.put("familyName", edScenceName.getText().toString());
        params.put("userId",userId);
        String url = String.format(NetField.ENTERPRISE, "userFamily/saveFamily");
        // id(3) falls into the final else branch of the callback, the same branch that handles any
        // id other than 1 or 2.
        OkHttpUtils.post().params(params).addHeader("loginToken", token).url(url).id(3).build().execute(new ResponseCallback());
    }

    /**
     * One callback type serves all three requests and branches on the request id.
     */
    private class ResponseCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int id) {
            // Every network failure of any of the three requests ends in the same toast, and no
            // field or button state changes, so the user can simply tap again.
            e.printStackTrace();
            Log.v("公司注册失败返回值", call.toString() + "++++" + e.toString());
            Toast.makeText(ScenceCreateAC.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("公司注册通信成功，数据：", response.toString());
            try {
                // The reply must be a JSON object with "message" and "retCode". If either is
                // missing, a JSONException is thrown, caught below and only printed, so the user
                // sees nothing.
                JSONObject json = new JSONObject(response);
                String message = json.getString("message");
                int retCode = json.getInt("retCode");
                // A missing or non-object "data" leaves data null.
                JSONObject data = json.optJSONObject("data");
                // 200 means success for all three requests.
                if (retCode == 200) {
                    if (id == 1) {//获取验证码
                        // A new helper runs a 60 000 ms (1000 × 60) countdown on tvVerify for each
                        // successful code request, moving between the two color resources.
                        new CountDownHelper(tvVerify).setDuration(1000L * 60).setColors(R.color.green_9E, R.color.tab_tv_normal).start();
                    } else if (id == 2) {//注册成功
                        // When opened from the caller that set from_me, the result goes back to
                        // that caller.
                        if (fromMe){
                            setResult(Activity.RESULT_OK);
                            finish();
                        }else {
                            // The toast prefers data.state when a data object exists. If that
                            // object has no "state" key, getString throws and the catch below
                            // skips both the toast and the navigation.
                            String desc = data != null ? data.getString("state") : message;
                            Toast.makeText(ScenceCreateAC.this, desc, Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(ScenceCreateAC.this, ScenceManagerAC.class);
                            // This screen is not finished here, so it stays on the back stack
                            // under ScenceManagerAC.
                            intent.putExtra("from_create", true);
                            startActivity(intent);
                        }
                    } else {//创建场所成功，跳转到管理界面
                        // Same from_me split as the registration branch, but with no toast.
                        if (fromMe){
                            setResult(Activity.RESULT_OK);
                            finish();
                        }else {
                            Intent intent = new Intent(ScenceCreateAC.this, ScenceManagerAC.class);
                            intent.putExtra("from_create", true);
                            startActivity(intent);
                        }
                    }
                } else if (retCode==500103 && data != null){
                    String offlineTime=data.getString("offlineTime");
                    // The offlineTime string is handed unchanged to OfflineNotifier together with
                    // this activity.
                    OfflineNotifier.notifyOffline(ScenceCreateAC.this,offlineTime);
                }else {
                    // Any other code shows the server's message text.
                    Toast.makeText(ScenceCreateAC.this, message.toString(), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Parse and key errors are only printed; the screen stays as it was.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns another result code, so earlier choices are kept.
        if (resultCode == RESULT_OK) {
            // Request code 1 is the type picker; every other code is treated as the scale picker,
            // which startActivityForResult started with 2.
            if (requestCode == 1) {
                // The type id is kept for the submission, while the separate display name is only
                // shown.
                enterpriseTypeId=data.getStringExtra("enterprise_type");
                tvEnterpriseType.setText(data.getStringExtra("enterprise_type_name"));
            } else {
                enterpriseNum=data.getStringExtra("enterprise_num");
                // The scale string is both stored for the submission and shown as it is.
                tvEnterpriseNum.setText(enterpriseNum);
            }
            // Picker values are not covered by any TextWatcher, so the enterprise button is
            // re-evaluated here.
            updateEnterprisePostState();
        }
    }

    @Override
    protected void releaseResources() {
    }


    //设置场所名称输入过滤器
    private void setEnterpriseNameFilter(EditText ed) {
        // setFilters replaces any filters set on the field before, including a maxLength from the
        // layout, so only these two filters limit the input.
        InputFilter[] filters = new InputFilter[]{
                InputFilterUtils.baseFilter(ScenceCreateAC.this),
                InputFilterUtils.createFilter(ScenceCreateAC.this)
        };
        ed.setFilters(filters);
    }

    //设置昵称输入过滤器
    private void setUserNameFilter(EditText ed) {
        // This builds the same two filters as setEnterpriseNameFilter, so the nickname field
        // follows the same input rules as the name fields.
        InputFilter[] filters = new InputFilter[]{
                InputFilterUtils.baseFilter(ScenceCreateAC.this),
                InputFilterUtils.createFilter(ScenceCreateAC.this)
        };
        ed.setFilters(filters);
    }

    //通用场所变化监听
    private void addScenceNameWatcher() {
        // onTextChanged runs on every edit that the filters let through, so the button always
        // tracks the current text.
        edScenceName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateScencePostState();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    //更新通用场所状态
    private void updateScencePostState() {
        // Only an empty field disables the button; text made only of spaces enables it and is then
        // rejected in onViewClicked.
        if (edScenceName.getText().length() == 0) {
            btnScencePost.setEnabled(false);
        } else if (edScenceName.getText().length() > 0) {
            btnScencePost.setEnabled(true);
        }
    }

    //企业名称、昵称和验证码变化监听
    private void addInputWatchers() {
        // Only the enterprise name, nickname and code fields are watched; the mobile field and the
        // picker values are not.
        edEnterpriseName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateEnterprisePostState();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        edUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateEnterprisePostState();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        edVerify.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateEnterprisePostState();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    //更新注册按钮状态
    private void updateEnterprisePostState() {
        // The button is disabled if any of the five inputs is empty and enabled only when all five
        // are present. The mobile number is not part of this rule.
        if (edEnterpriseName.getText().length() == 0 || edUserName.getText().length() == 0 || edVerify.getText().length() == 0 || TextUtils.isEmpty(enterpriseNum) || TextUtils.isEmpty(enterpriseTypeId)) {
            btnEnterprisePost.setEnabled(false);
        } else if (edEnterpriseName.getText().length() > 0 && edUserName.getText().length() > 0 && edVerify.getText().length() > 0 && !TextUtils.isEmpty(enterpriseNum) && !TextUtils.isEmpty(enterpriseTypeId)) {
            btnEnterprisePost.setEnabled(true);
        }
    }

}

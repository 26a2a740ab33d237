/*
 * Shows a place passed in by intent and lets the user send a request to join it with a name and an
 * optional note. initViews fills in the name, code and icon from the cpName, cpCode and cpLogo
 * extras and records where the screen was opened from. It also ties the submit button's enabled
 * state to the name field. A submit click runs validateInput and then submitApply, which posts the
 * request. SubmitCallback then closes the screen or opens ScenceCJAC on success, passes an offline
 * time to OfflineNotifier, or shows the server's message.
 */
package com.example.dell.xiaoyu.ui.Activity.scence;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.example.dell.xiaoyu.tools.InputFilterUtils;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.ToastUtils;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.view.CircleImageView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class ScenceJoinReqAC extends BaseActivity {

    @BindView(R.id.scence_req_back)
    ImageButton scenceReqBack;
    @BindView(R.id.ed_req_name)
    EditText edReqName;
    @BindView(R.id.ed_req_mark)
    EditText edReqMark;
    @BindView(R.id.btn_scence_post)
    Button btnScencePost;
    @BindView(R.id.scence_req_name)
    TextView scenceReqName;
    @BindView(R.id.scence_req_code)
    TextView scenceReqCode;
    @BindView(R.id.scence_req_icon)
    CircleImageView scenceReqIcon;
    /**
     * Set from the isFromHome extra, default false; when true, a successful submit finishes this
     * screen instead of opening ScenceCJAC.
     */
    private boolean fromHome;
    /**
     * Filled from the cpName, cpCode and cpLogo extras in initViews; placeCode is also sent as the
     * place to join.
     */
    private String placeName,placeCode,placeLogo;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_secence_join_req;
    }

    @Override
    protected void initViews() {
        placeName=getIntent().getStringExtra("cpName");
        placeCode=getIntent().getStringExtra("cpCode");
        placeLogo=getIntent().getStringExtra("cpLogo");
        if(placeName!=null){
            scenceReqName.setText(placeName);
        }
        if(placeCode!=null){
            scenceReqCode.setText(placeCode);
        }
        // A missing or empty logo sets the local drawable directly. With a logo, the image loads
        // from its URL with both memory and disk caching off, so a changed logo is fetched fresh
        // each time. The matching drawable serves as both placeholder and error image.
        if(!TextUtils.isEmpty(placeLogo)){
            // A code starting with "CP" picks the company icon and any other code the plain place
            // icon; for example, "CP12" shows item_scence_company.
            if(placeCode.startsWith("CP")) {
                Glide.with(this)
                        .load(placeLogo)
                        .apply(RequestOptions.skipMemoryCacheOf(true).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).placeholder(R.drawable.item_scence_company).error(R.drawable.item_scence_company))
                        .into(scenceReqIcon);
            }else{
                Glide.with(this)
                        .load(placeLogo)
                        .apply(RequestOptions.skipMemoryCacheOf(true).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).placeholder(R.drawable.item_scence).error(R.drawable.item_scence))
                        .into(scenceReqIcon);
            }
        }else {
            if(placeCode.startsWith("CP")) {
                scenceReqIcon.setImageResource(R.drawable.item_scence_company);
            }else{
                scenceReqIcon.setImageResource(R.drawable.item_scence);
            }
        }
        //判断来源
        fromHome=getIntent().getBooleanExtra("isFromHome",false);
        //设置输入过滤器
        setInputFilters(edReqName);
        //添加监听
        addNameWatcher();
        //重置按钮状态
        updateSubmitButton();
    }

    /**
     * setFilters replaces any filters declared in the layout, so the name field ends up with
     * exactly these two from InputFilterUtils.
     */
    private void setInputFilters(EditText editText) {
        editText.setFilters(new InputFilter[]{
                InputFilterUtils.baseFilter(this),
                InputFilterUtils.lengthFilter(this)
        });
    }

    private void addNameWatcher() {
        // Only onTextChanged acts: it re-checks the button after every edit of the name.
        edReqName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                updateSubmitButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Enables the button as soon as the name has at least one character, so a single space enables
     * it; validateInput rejects such a blank name on submit.
     */
    private void updateSubmitButton() {
        if(edReqName.getText().length()==0){
            btnScencePost.setEnabled(false);
        }else if(edReqName.getText().length()>0){
            btnScencePost.setEnabled(true);
        }
    }

    @Override
    protected void releaseResources() {

    }


    @OnClick({R.id.scence_req_back, R.id.btn_scence_post})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.scence_req_back:
                finish();
                break;
            case R.id.btn_scence_post:
                // validateInput has already shown its toast on failure, so the click just ends
                // without posting.
                if(!validateInput()){
                    break;
                }
                submitApply();
                break;
        }
    }

    //提交
    private void submitApply() {
        String url;
        url = String.format(NetField.ENTERPRISE, "user/saveUserPlaceApply");
        Map<String, String> params = new HashMap<String, String>();
        params.put("placeCode", placeCode);
        params.put("userId", userId);
        params.put("trueName", edReqName.getText().toString());
        params.put("note", edReqMark.getText().toString());
        OkHttpUtils.post().url(url).params(params).addHeader("loginToken", token).id(100).build().execute(new SubmitCallback());
        Log.v("发送:", url + "--" + params.toString());
    }

    private class SubmitCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int i) {
            e.printStackTrace();
            Log.v("失败返回值", call.toString() + "++++" + e.toString());
            Toast.makeText(ScenceJoinReqAC.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int i) {
            Log.v("成功，数据：", response);
            try {
                JSONObject object = new JSONObject(response);
                String message = object.getString("message");
                int retCode = object.getInt("retCode");
                // On success a toast confirms the send; the next step depends on fromHome.
                if (retCode == 200) {
                    ToastUtils.show(ScenceJoinReqAC.this,"发送成功");
                    if (fromHome) {
                        //来自首页直接关闭
                        finish();
                    }else {
                        //其他来源跳转 ScenceCJAC
                        Intent intent = new Intent(ScenceJoinReqAC.this, ScenceCJAC.class);
                        startActivity(intent);
                    }
                }else if(retCode==500103){
                    String offlineTime = object.getString("offlineTime");
                    //处理离线，传递离线时间
                    OfflineNotifier.notifyOffline(ScenceJoinReqAC.this, offlineTime);
                }else {
                    ToastUtils.show(ScenceJoinReqAC.this,message);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(ScenceJoinReqAC.this, "数据异常", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //验证输入
    private boolean validateInput() {
        if (edReqName.getText().toString().length() > 12) {
            Toast.makeText(this, "姓名为1-12个字", Toast.LENGTH_SHORT).show();
            return false;
        }
        if(TextUtils.isEmpty(edReqName.getText().toString().trim())){
            Toast.makeText(this, "姓名为1-12个字", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (edReqMark.getText().toString().length() > 12) {
            Toast.makeText(this, "备注内容为1-12个字", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}

/*
 * Edits a company introduction. initViews fills the text box from the "note" extra, applies an
 * input filter and keeps an "n/255" counter in step with the text. On the right toolbar button,
 * the text is checked for 10 to 255 characters and posted with the user id and company code.
 * SaveCallback then either returns the saved text to the caller through setResult and closes,
 * passes an offline time to OfflineNotifier, or shows the server message.
 */
package com.example.dell.xiaoyu.ui.Activity.enterprise;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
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
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 公司简介界面
 */

public class EnterpriseIntroductionAC extends BaseActivity {
    @BindView(R.id.toolbar_btn)
    ImageView toolbar_btn;
    @BindView(R.id.btn_right)
    TextView btn_right;
    @BindView(R.id.et_Introduction)
    EditText et_Introduction;//公司简介
    @BindView(R.id.text_length)
    TextView text_length;
    /**
     * Holds the starting text, then the text just sent, which the success branch returns as the
     * "note" result.
     */
    private String note;

    @Override
    protected int getLayoutId() {
        return R.layout.enterprise_introduction_ac;
    }

    @Override
    protected void initViews() {
        note = getIntent().getStringExtra("note");//获取简介
        // setFilters replaces any filters declared in the layout with the single one from
        // InputFilterUtils.
        limitInput(et_Introduction);
        // With no extra, or an empty one, the box stays empty and the counter keeps its layout
        // text until the first edit.
        if (!TextUtils.isEmpty(note)) {
            et_Introduction.setText(note);
            // Puts the cursor after the last character so typing continues the existing text.
            et_Introduction.setSelection(note.length());
            et_Introduction.requestFocus();
            text_length.setText(note.length() + "/255");
        }
        // All three callbacks write the current length. afterTextChanged runs last, so the counter
        // ends on the post-edit length; for example, typing one character into a 12-character text
        // shows 13/255.
        et_Introduction.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                text_length.setText(s.length() + "/255");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                System.out.println(s.toString());
                text_length.setText(s.length() + "/255");
            }

            @Override
            public void afterTextChanged(Editable s) {
                text_length.setText(s.length() + "/255");
            }
        });
    }

    //输入限制
    public void limitInput(EditText input) {
        input.setFilters(new InputFilter[]{InputFilterUtils.createFilter(this)});
    }


    @OnClick({R.id.toolbar_btn, R.id.btn_right, R.id.et_Introduction})
    public void lick(View view) {
        // A click on et_Introduction is routed here by the binding but matches no case, so it does
        // nothing.
        switch (view.getId()) {
            case R.id.toolbar_btn:
                finish();
                break;
            case R.id.btn_right:
                // Length counts Java chars, so 9 characters are rejected, 10 and 255 pass, and 256
                // are rejected.
                if (et_Introduction.getText().length() < 10) {
                    Toast.makeText(this, "企业简介不能少于10个字", Toast.LENGTH_SHORT).show();
                } else if (et_Introduction.getText().length() > 255) {
                    Toast.makeText(this, "企业简介不能超过255个字", Toast.LENGTH_SHORT).show();
                } else {
                    saveIntroduction(et_Introduction.getText().toString());
                }
                break;
        }
    }

    private void saveIntroduction(String remark) {
        // Stored before the request so SaveCallback returns exactly the text that was sent.
        note = remark;
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("remark", remark);
        // companyCode is taken from the inherited currentCompanyCode field.
        params.put("companyCode", currentCompanyCode);

        String url = String.format(NetField.ENTERPRISE, "company/updateUserCompanyInfo?");
        OkHttpUtils.post().params(params).addHeader("loginToken", token).url(url).id(100).build().execute(new SaveCallback());
        Log.v("发送:", url + "--" + params.toString());
    }

    private class SaveCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.v("保存公司简介失败", call.toString() + "++++");
            Toast.makeText(EnterpriseIntroductionAC.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("存公司简介成功", response.toString() + "++++");
            try {
                JSONObject jsonObject = new JSONObject(response);
                int retCode = jsonObject.getInt("retCode");
                String message = jsonObject.getString("message");
                // This is null when "data" is missing; only the offline branch needs it.
                JSONObject dataObject = jsonObject.optJSONObject("data");

                // Only 200 sets RESULT_OK; on any other code the caller gets no result from this
                // screen's reply.
                if (retCode == 200) {
                    Intent intent = new Intent();
                    intent.putExtra("note", note);
                    setResult(RESULT_OK, intent);
                    Toast.makeText(EnterpriseIntroductionAC.this, message.toString(), Toast.LENGTH_SHORT).show();
                    finish();
                } else if (retCode == 500103) {
                    // If data is absent, dataObject is null and this call throws; the catch below
                    // prints it without telling the user.
                    String offlineTime = dataObject.getString("offlineTime");
                    OfflineNotifier.notifyOffline(EnterpriseIntroductionAC.this, offlineTime);
                } else {
                    Toast.makeText(EnterpriseIntroductionAC.this, message.toString(), Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                // A reply missing retCode or message also ends here, with no toast and no result.
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void releaseResources() {

    }
}

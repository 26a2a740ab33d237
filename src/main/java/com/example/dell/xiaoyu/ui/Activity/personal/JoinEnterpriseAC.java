/*
 * Sends a company-join application: the company code and the scan-or-typed type come from the
 * launching intent, and the real name and note come from the two edit boxes. initViews copies the
 * extras into the title, the labels and the coding and type fields, and onViewClicked later posts
 * those fields together with userId and token from BaseActivity. JoinCallback branches on the
 * server's retCode. On 200 it reports success and closes with RESULT_OK, on 500103 it passes the
 * offline time to OfflineNotifier, and on any other code it toasts the server's message.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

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
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.Titlebar;
import com.example.dell.xiaoyu.tools.ToastUtils;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 加入企业: applies to join the company found by its code ("coding", "companyName"; "type" 1 after a
 * scan, 2 after typing the code). A sent application returns RESULT_OK.
 */
public class JoinEnterpriseAC extends BaseActivity {

    @BindView(R.id.tv_join_name)
    TextView tvJoinName;
    @BindView(R.id.tv_join_code)
    TextView tvJoinCode;
    @BindView(R.id.ed_join_name)
    EditText edJoinName;
    @BindView(R.id.ed_join_note)
    EditText edJoinNote;

    /**
     * Read once in initViews, then both shown in tvJoinCode and sent as companyCode; it stays null
     * when the intent has no "coding" extra.
     */
    private String coding;
    private int type;

    @Override
    protected int getLayoutId() {
        return R.layout.join_enterprise_ac;
    }

    @Override
    protected void initViews() {
        Titlebar titlebar = (Titlebar) findViewById(R.id.titlebar);
        titlebar.setActivity(this);
        titlebar.setTvTitle("加入企业");
        titlebar.setDefaultBackground();
        coding = getIntent().getStringExtra("coding");
        // Falls back to 1 when the extra is absent, so a caller that omits "type" is treated as
        // the scan case.
        type = getIntent().getIntExtra("type", 1);
        tvJoinName.setText(getIntent().getStringExtra("companyName"));
        tvJoinCode.setText(coding);
    }

    @Override
    protected void releaseResources() {
    }

    @OnClick(R.id.btn_join_post)
    public void onViewClicked(View view) {
        String name = edJoinName.getText().toString();
        // A blank or all-space name is rejected. The 12-character limit counts the untrimmed text,
        // so 11 letters plus 2 trailing spaces (13) fail. The note is not checked and may be
        // empty.
        if (name.trim().length() == 0 || name.length() > 12) {
            Toast.makeText(this, "姓名为1-12个字", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("companyCode", coding);
        params.put("userId", userId);
        params.put("trueName", name);
        params.put("note", edJoinNote.getText().toString());
        // Sent as its decimal text, so type 2 goes out as "2".
        params.put("type", type + "");
        // The endpoint path fills the placeholder in the NetField.ENTERPRISE format string.
        String url = String.format(NetField.ENTERPRISE, "companyApply/saveUserCompanyApply?");
        OkHttpUtils.post().params(params).addHeader("loginToken", token).url(url).id(100).build().execute(new JoinCallback());
        Log.v("发送:", url + "--" + params.toString());
    }

    private class JoinCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            Toast.makeText(JoinEnterpriseAC.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("加入企业，数据：", response);
            try {
                JSONObject json = new JSONObject(response);
                // getInt throws when retCode is missing or not a number; the catch below only
                // prints it, so the user then sees nothing.
                int retCode = json.getInt("retCode");
                if (retCode == 200) {
                    ToastUtils.show(JoinEnterpriseAC.this, "发送成功");
                    setResult(RESULT_OK);
                    finish();
                } else if (retCode == 500103) {
                    // getJSONObject throws when "data" is absent; that is caught below and no
                    // notice appears.
                    OfflineNotifier.notifyOffline(JoinEnterpriseAC.this, json.getJSONObject("data").getString("offlineTime"));
                } else {
                    ToastUtils.show(JoinEnterpriseAC.this, json.getString("message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

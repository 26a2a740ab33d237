/*
 * Edits and saves the name of either a company or a family venue. initViews reads the current
 * name, a code and an id from the launching intent, fills and focuses the text field, and picks
 * the title by whether the code starts with "CP". Save checks the length, then posts either a
 * company or a family update with the inherited userId and token. Both requests report to
 * SaveNameCallback. On retCode 200 it returns the sent name under "name" with RESULT_OK and
 * finishes. Code 500103 passes offlineTime to OfflineNotifier, and any other code shows the server
 * message.
 */
package com.example.dell.xiaoyu.ui.Activity.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.InputFilterUtils;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.view.ClearableEditText;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class EnterpriseNameAC extends BaseActivity {

    @BindView(R.id.enterprise_name_back)
    ImageButton enterpriseManagerBack;
    @BindView(R.id.ed_enterprise_name)
    ClearableEditText edEnterpriseName;
    @BindView(R.id.btn_enterprise_name_save)
    Button btnEnterpriseNameSave;
    @BindView(R.id.enterprise_name_title)
    TextView enterpriseNameTitle;

    /**
     * Set once in initViews and read by saveName and both update methods.
     */
    private String enterpriseName;
    private String enterpriseCode;
    /**
     * 0 when the intent has no "id" extra; saveName treats 0 as the company case.
     */
    private long familyId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_enterprise_name;
    }

    @Override
    protected void initViews() {
        // Precondition: the launching intent must carry extras containing enterprise_name and
        // enterprise_code. Both values are dereferenced below, by setSelection and startsWith.
        enterpriseName = getIntent().getExtras().getString("enterprise_name");
        enterpriseCode = getIntent().getExtras().getString("enterprise_code");
        familyId = getIntent().getExtras().getLong("id");

        edEnterpriseName.setText(enterpriseName);
        // Company codes start with "CP"; any other code belongs to a general venue
        if (enterpriseCode.startsWith("CP"))
            enterpriseNameTitle.setText("企业名称");
        else
            enterpriseNameTitle.setText("场所名称");

        // Puts the cursor after the last character. For example, "Acme" gives position 4, so
        // typing appends to the name.
        edEnterpriseName.setSelection(enterpriseName.length());
        edEnterpriseName.requestFocus();

        // setFilters replaces any filters the field already had with these two.
        setInputFilters(edEnterpriseName);
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bind looks up the @BindView ids in this activity's content view and attaches the
        // @OnClick handler.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.enterprise_name_back, R.id.btn_enterprise_name_save})
    public void onViewClicked(View view) {
        // Only the two ids in @OnClick reach here. Any other id falls through with no action.
        switch (view.getId()) {
            case R.id.enterprise_name_back:
                EnterpriseNameAC.this.finish();
                break;
            case R.id.btn_enterprise_name_save:
                saveName();
                break;
        }
    }

    private void saveName() {
        // Valid names have 1 to 64 chars. An empty field and a 65-char field both show the same
        // range message, whose wording depends on the "CP" prefix, and nothing is sent.
        if (edEnterpriseName.getText().toString().length() == 0) {
            if (enterpriseCode.startsWith("CP"))
                Toast.makeText(EnterpriseNameAC.this, "企业场所名称长度为1-64个字", Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(EnterpriseNameAC.this, "通用场所名称长度为1-64个字", Toast.LENGTH_SHORT).show();
            return;
        } else if (edEnterpriseName.getText().toString().length() > 64) {
            if (enterpriseCode.startsWith("CP"))
                Toast.makeText(EnterpriseNameAC.this, "企业场所名称长度为1-64个字", Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(EnterpriseNameAC.this, "通用场所名称长度为1-64个字", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // A non-zero id means a family venue is being renamed, otherwise the company
            if (familyId!=0)
                updateFamilyName();
            else
                updateCompanyName();
        }
    }

    private void updateCompanyName() {
        Map<String, String> params = new HashMap<>(); 
        params.put("userId", userId);
        params.put("companyCode", enterpriseCode);
        params.put("companyName", edEnterpriseName.getText().toString());
        // NetField.ENTERPRISE is a format string; the endpoint path fills its one %s slot.
        String path = String.format(NetField.ENTERPRISE, "company/updateCompanyName");
        // The name is captured at send time and given to the callback, so the result matches what
        // the server received.
        OkHttpUtils.post().params(params).addHeader("loginToken", token).url(path).id(100).build().execute(new SaveNameCallback(params.get("companyName")));
        Log.v("发送:", path + "--" + params.toString());
    }

    /**
     * Shared by the company and family requests. Both report success with retCode 200 and the same
     * "name" result extra.
     */
    private class SaveNameCallback extends StringCallback {

        private final String sentName;

        SaveNameCallback(String sentName) {
            this.sentName = sentName;
        }

        @Override
        public void onError(Call call, Exception error, int id) {
            // On a network failure the screen stays open, so the user can tap save again.
            error.printStackTrace();
            Toast.makeText(EnterpriseNameAC.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int i) {
            Log.v("通讯成功，数据：", response.toString());
            try {
                // If the body is not JSON, or retCode or message is missing, the exception is only
                // printed and no toast appears.
                JSONObject json = new JSONObject(response);
                int retCode = json.getInt("retCode");
                String message = json.getString("message");
                if (retCode == 200) {
                    Intent data = new Intent();
                    // Returns the value that was sent, not text typed while the request was
                    // pending.
                    data.putExtra("name", sentName);
                    setResult(RESULT_OK, data);
                    EnterpriseNameAC.this.finish();
                } else if (retCode == 500103) {
                    // offlineTime is read from the top-level object of the response.
                    String offLine = json.getString("offlineTime");
                    OfflineNotifier.notifyOffline(EnterpriseNameAC.this, offLine);
                } else {
                    Toast.makeText(EnterpriseNameAC.this, message, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void updateFamilyName() {
        Map<String, String> params = new HashMap<>();
        params.put("familyName", edEnterpriseName.getText().toString());
        // familyId is sent as a decimal string, e.g. 42 becomes "42".
        params.put("familyId", familyId+"");
        params.put("familyCode", enterpriseCode);
        params.put("userId", userId);
        String path = String.format(NetField.ENTERPRISE, "userFamily/updateFamily");
        OkHttpUtils.post().params(params).addHeader("loginToken", token).url(path).id(100).build().execute(new SaveNameCallback(params.get("familyName")));
    }

    private void setInputFilters(EditText editText) {
        editText.setFilters(new InputFilter[]{InputFilterUtils.createFilter(this), InputFilterUtils.baseFilter(this)});
    }
}

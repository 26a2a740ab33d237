/*
 * Lets the user pick a company size from seven fixed labels and save it. onCreate loads the labels
 * into the spinner, preselects the one equal to the inherited employeesNumber, and keeps
 * selectedNumber in step with later selections. The right toolbar button posts selectedNumber with
 * userId and currentCompanyCode while a loading dialog is shown. On retCode 200 the callback
 * writes the value to preferences and employeesNumber, then finishes. initViews creates the dialog
 * and preferences helper that saveCompanySize and the callback rely on.
 */
package com.example.dell.xiaoyu.ui.Activity.enterprise;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zhy.http.okhttp.OkHttpUtils;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.PrefsHelper;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.view.LoadingDialog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.angmarch.views.NiceSpinner;
import org.json.JSONObject;

public class EnterpriseNumberAC extends BaseActivity {
    @BindView(R.id.toolbar_btn)
    ImageView toolbar_btn;
    @BindView(R.id.btn_right)
    TextView btn_right;
    @BindView(R.id.spinner3)
    NiceSpinner spinner3;

    private LoadingDialog loadingDialog;
    private PrefsHelper spHelper;
    /**
     * Holds one of the option labels; this exact text is what gets sent to the server and stored.
     */
    private String selectedNumber;

    @Override
    protected int getLayoutId() {
        return R.layout.enterprise_number_ac;
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Declared final because the selection listener below reads it. The same list backs the
        // spinner, so a position maps to a label.
        final List<String> options = new ArrayList<>();
        options.add("少于50人");
        options.add("50-150人");
        options.add("150-500人");
        options.add("500-1000人");
        options.add("1000-5000人");
        options.add("5000-10000人");
        options.add("10000人以上");

        // Defaults to the first option. That value is sent unchanged if employeesNumber matches no label
        // and the user never touches the spinner.
        selectedNumber = options.get(0);
        // Data is attached before any setSelectedIndex call, so the index refers to this list.
        spinner3.attachDataSource(options);
        // Preselect the size that is currently stored
        for (int i = 0; i < options.size(); i++) {
            // employeesNumber must equal a label exactly to preselect it. It is the receiver of equals,
            // so it must be non-null.
            if (employeesNumber.equals(options.get(i).toString())) {
                // Example: employeesNumber "150-500人" matches at i = 2, so index 2 is shown and
                // that label becomes selectedNumber.
                selectedNumber = options.get(i);
                spinner3.setSelectedIndex(i);
                break;
            }
        }

        spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.v("点击", options.get(position).toString());
                // Overwrites the default or preselected value with each user choice.
                selectedNumber = options.get(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    protected void initViews() {
        // Created here, shown by saveCompanySize and dismissed in both callback paths.
        loadingDialog = new LoadingDialog.LoadingDialogBuilder(this).setMessage("加载中...").create();
        // Preferences are kept in the file named "gestures".
        spHelper = new PrefsHelper(this, "gestures");
    }

    @OnClick({R.id.toolbar_btn, R.id.btn_right})
    public void lick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_btn:
                finish();
                break;
            case R.id.btn_right:
                saveCompanySize();
                break;
            default:
                break;
        }
    }

    private void saveCompanySize() {
        loadingDialog.show();
        String path = String.format(NetField.ENTERPRISE, "company/updateUserCompanyInfo?");
        Map<String, String> params = new HashMap<>();
        // The server receives the label text itself, e.g. "50-150人", not an index.
        params.put("employeesTotalNum", selectedNumber);
        params.put("userId", userId);
        // companyCode is taken from currentCompanyCode.
        params.put("companyCode", currentCompanyCode);
        // The call is asynchronous; the dialog shown above stays up until SaveNumberCallback runs.
        OkHttpUtils.post().url(path).params(params).addHeader("loginToken", token).id(100).build().execute(new SaveNumberCallback());
        Log.v("发送:", path + "--" + params.toString());
    }

    private class SaveNumberCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception error, int id) {
            error.printStackTrace();
            // Dismissed before the toast so the dialog does not cover it after a failure.
            loadingDialog.dismiss();
            Toast.makeText(EnterpriseNumberAC.this, "网络异常", Toast.LENGTH_SHORT).show();
            Log.v("修改公司规模失败", call.toString() + "++++" + error.toString());
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("修改公司规模成功：", response.toString());
            // Dismissed before parsing so the dialog closes even when the body cannot be parsed.
            loadingDialog.dismiss();
            try {
                JSONObject json = new JSONObject(response);
                int retCode = json.getInt("retCode");
                String message = json.getString("message");
                // Optional, so a response without a "data" object still reaches the retCode checks.
                JSONObject data = json.optJSONObject("data");
                if (retCode == 200) {
                    // Saved under employees_total_num only after the server accepts it, so a
                    // failed request leaves the stored size unchanged.
                    spHelper.put("employees_total_num", selectedNumber);
                    // Updating employeesNumber as well lets a later opening preselect the saved size.
                    employeesNumber = selectedNumber;
                    finish();
                    Toast.makeText(EnterpriseNumberAC.this, message.toString(), Toast.LENGTH_SHORT).show();
                } else if (retCode == 500103) {
                    // Unlike the name screen, offlineTime is read from the nested data object
                    // here.
                    String offLine = data.getString("offlineTime");
                    OfflineNotifier.notifyOffline(EnterpriseNumberAC.this, offLine);
                } else {
                    Toast.makeText(EnterpriseNumberAC.this, message.toString(), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}

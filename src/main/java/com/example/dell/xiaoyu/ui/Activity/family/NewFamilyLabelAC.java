/*
 * Collects a family name, checks it and sends it to the server to create a family. Tapping the
 * confirm view copies the text into enteredFamilyName and rejects empty or over-20-character input
 * with a toast. Otherwise it calls saveFamily, which posts the name with the inherited userId and
 * token. SaveFamilyCallback reads the reply: code 200 finishes with RESULT_OK, 500103 passes the
 * server's offline time to OfflineNotifier, and any other code shows the server's message.
 */
package com.example.dell.xiaoyu.ui.Activity.family;

import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.BaseReponse;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.InputFilterUtils;
import com.example.dell.xiaoyu.tools.JsonUtils;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class NewFamilyLabelAC extends BaseActivity {

    @BindView(R.id.new_family_back)
    ImageButton backBtn;
    @BindView(R.id.btn_new_family_right)
    TextView btnNewFamilyRight;
    @BindView(R.id.family_name)
    EditText familyName;

    /**
     * Written on each confirm tap before saveFamily runs, and saveFamily reads it rather than the
     * view, so it sends the text that passed validation.
     */
    private String enteredFamilyName;
    /**
     * Last parsed server reply, replaced on every response.
     */
    private BaseReponse response;

    @Override
    protected int getLayoutId() {
        return R.layout.new_family_label_ac;
    }

    @Override
    protected void initViews() {
        // Runs at setup so the filters are in place before the user types.
        applyInputFilters(familyName);
    }

    @Override
    protected void releaseResources() {
    }

    @OnClick({R.id.new_family_back, R.id.btn_new_family_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.new_family_back:
                finish();
                break;
            case R.id.btn_new_family_right:
                enteredFamilyName = familyName.getText().toString();
                // Whitespace-only text is not empty and passes; length() counts UTF-16 units, so
                // 20 ordinary characters pass and 21 fail.
                if (TextUtils.isEmpty(enteredFamilyName)) {
                    Toast.makeText(this, "请输入家庭名称", Toast.LENGTH_SHORT).show();
                } else if (enteredFamilyName.length() > 20) {
                    Toast.makeText(this, "家庭名称长度不可以超过20个字", Toast.LENGTH_SHORT).show();
                } else {
                    saveFamily();
                }
                break;
            default:
                break;
        }
    }

    private void saveFamily() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("familyName", enteredFamilyName);
        // userId and token are inherited from BaseActivity; the token travels in the loginToken
        // header, not in the form body.
        params.put("userId", userId);

        // The endpoint path fills the single placeholder in NetField.ENTERPRISE.
        String familySaveUrl = String.format(NetField.ENTERPRISE, "userFamily/saveFamily");

        OkHttpUtils.post()
                .params(params)
                .addHeader("loginToken", token)
                .url(familySaveUrl)
                .id(100)
                .build()
                .execute(new SaveFamilyCallback());
    }

    private class SaveFamilyCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception exception, int id) {
            exception.printStackTrace();
            Log.v("获取失败", call.toString() + "++++" + exception.toString());
            Toast.makeText(NewFamilyLabelAC.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String responseText, int id) {
            Log.v("获取成功", responseText.toString());
            // The whole reply is mapped to BaseReponse first; only retCode and message are read
            // from it.
            response = JsonUtils.fromJson(responseText.toString(), BaseReponse.class);
            if (response.getRetCode() == 200) {
                Toast.makeText(NewFamilyLabelAC.this, "保存成功", Toast.LENGTH_SHORT).show();
                // Setting RESULT_OK before finish lets the caller tell a created family from the
                // back button, which finishes with the default result.
                setResult(RESULT_OK);
                finish();
            } else if (response.getRetCode() == 500103) {
                try {
                    // Code 500103 needs data.offlineTime, so the raw text is parsed again; if the
                    // field is absent the JSONException is only printed and no notice appears.
                    String offlineTime = new JSONObject(responseText).getJSONObject("data").getString("offlineTime");
                    OfflineNotifier.notifyOffline(NewFamilyLabelAC.this, offlineTime);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(NewFamilyLabelAC.this, response.getMessage().toString(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void applyInputFilters(EditText editText) {
        // Filters run in array order, so the createFilter result sees each edit before baseFilter;
        // setFilters replaces any filters the layout declared.
        final InputFilter[] filters = new InputFilter[]{InputFilterUtils.createFilter(this), InputFilterUtils.baseFilter(this)};
        editText.setFilters(filters);
    }
}

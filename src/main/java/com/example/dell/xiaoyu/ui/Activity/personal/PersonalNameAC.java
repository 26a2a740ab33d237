/*
 * Edits the user's display name. initViews fills the box from the intent and installs the app's
 * input filter. The save button checks the length and posts the name. On a 200 reply it updates
 * the in-memory nickname and the stored preference, then closes. The offline code goes to
 * OfflineNotifier, and other codes show the server's message while the screen stays open.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.InputFilterUtils;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.PrefsHelper;
import com.example.dell.xiaoyu.tools.Titlebar;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.view.ClearableEditText;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Edits the user's own name, given as "user_name", as EnterpriseNameAC edits a company's. The saved
 * name becomes BaseActivity.nickname and the "user_name" preference, which PersonalCenterAC shows
 * again in onRestart.
 */
public class PersonalNameAC extends BaseActivity {

    @BindView(R.id.ed_personal_name)
    ClearableEditText edPersonalName;

    @Override
    protected int getLayoutId() {
        return R.layout.personal_name_ac;
    }

    @Override
    protected void initViews() {
        Titlebar titlebar = (Titlebar) findViewById(R.id.titlebar);
        titlebar.setActivity(this);
        titlebar.setTvTitle("修改昵称");
        titlebar.setDefaultBackground();
        // Throws when the intent has no extras. A null "user_name" would make setSelection below
        // throw.
        String name = getIntent().getExtras().getString("user_name");
        edPersonalName.setText(name);
        // Puts the cursor after the last character, so typing continues from the end of the
        // current name.
        edPersonalName.setSelection(name.length());
        edPersonalName.requestFocus();
        // setFilters replaces any filters the box already had with just this one.
        edPersonalName.setFilters(new InputFilter[]{InputFilterUtils.createFilter(this)});
    }

    @Override
    protected void releaseResources() {
    }

    @OnClick(R.id.btn_personal_name_save)
    public void onViewClicked(View view) {
        // final so the callback can store exactly the text that was sent.
        final String name = edPersonalName.getText().toString();
        // The same rule as the company-join form: blank text is rejected, and the untrimmed length
        // may not exceed 12.
        if (name.trim().length() == 0 || name.length() > 12) {
            Toast.makeText(this, "昵称为1-12个字", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("userName", name);
        String url = String.format(NetField.TESTSERVICES, "user/updateUserInfo?");
        OkHttpUtils.post().params(params).addHeader("loginToken", token).url(url).id(100).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                Toast.makeText(PersonalNameAC.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.v("通讯成功，数据：", response);
                try {
                    JSONObject json = new JSONObject(response);
                    int retCode = json.getInt("retCode");
                    if (retCode == 200) {
                        // The saved name is recorded both in memory for other screens now and in
                        // prefs for later launches, and only after the server accepts it.
                        nickname = name;
                        new PrefsHelper(PersonalNameAC.this, "gestures").put("user_name", name);
                        // Closes without setting a result. The caller has to read the new name
                        // from BaseActivity or prefs.
                        finish();
                    } else if (retCode == 500103) {
                        OfflineNotifier.notifyOffline(PersonalNameAC.this, json.getJSONObject("data").getString("offlineTime"));
                    } else {
                        Toast.makeText(PersonalNameAC.this, json.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        Log.v("发送:", url + "--" + params.toString());
    }
}

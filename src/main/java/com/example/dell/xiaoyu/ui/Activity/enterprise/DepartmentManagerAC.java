/*
 * Collects a department name and an optional parent, then posts them with the company code and
 * user id to the add-department route. A 200 reply toasts the server message, sets RESULT_OK and
 * closes the screen. Tapping the parent label opens OrganizationStructureSelectAC for a result,
 * and onActivityResult stores the chosen id in parentId. The save request reads parentId, so the
 * parent picked last is the one sent. Both taps reach onViewClicked through the binding class.
 */
package com.example.dell.xiaoyu.ui.Activity.enterprise;

import android.content.Intent;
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
 * 添加部门: a name and a parent department (picked in OrganizationStructureSelectAC, type 2) for
 * the company in the "enterpriseId" extra. A saved department returns RESULT_OK.
 */
public class DepartmentManagerAC extends BaseActivity {

    @BindView(R.id.ed_department_name)
    EditText edDepartmentName;
    @BindView(R.id.tv_department_parent)
    TextView tvDepartmentParent;

    /**
     * Read once in initViews, then used both as the picker's extra and as companyCode in the save
     * request.
     */
    private String enterpriseId;
    // "0" puts the new department at the top level until a parent is picked.
    private String parentId = "0";

    @Override
    protected int getLayoutId() {
        return R.layout.department_manager_ac;
    }

    @Override
    protected void initViews() {
        Titlebar titlebar = (Titlebar) findViewById(R.id.titlebar);
        titlebar.setActivity(this);
        titlebar.setTvTitle("添加部门");
        titlebar.setDefaultBackground();
        // The screen must be started with extras, because getExtras() returns null otherwise and
        // this line would throw.
        enterpriseId = getIntent().getExtras().getString("enterpriseId");
    }

    @Override
    protected void releaseResources() {
    }

    @OnClick({R.id.tv_department_parent, R.id.btn_department_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_department_parent:
                Intent intent = new Intent(this, OrganizationStructureSelectAC.class);
                intent.putExtra("enterpriseId", enterpriseId);
                intent.putExtra("type", 2);
                // Request code 1 is the only one started here, which is why onActivityResult does
                // not check it.
                startActivityForResult(intent, 1);
                break;
            case R.id.btn_department_save:
                String name = edDepartmentName.getText().toString();
                // Whitespace-only names are rejected, but the length limit counts the untrimmed
                // text, so "  abc  " passes as 7 characters and is sent with its spaces.
                if (name.trim().equals("") || name.length() > 12) {
                    ToastUtils.show(this, "部门名称为1-12个字");
                    return;
                }
                Map<String, String> params = new HashMap<>();
                params.put("departmentName", name);
                params.put("companyCode", enterpriseId);
                // Still "0" unless a parent came back from the picker.
                params.put("pCode", parentId);
                params.put("userId", userId);
                String url = String.format(NetField.ENTERPRISE, "department/addDepartment?");
                OkHttpUtils.post().params(params).addHeader("loginToken", token).url(url).id(100).build().execute(new AddCallback());
                Log.v("发送:", url + "--" + params.toString());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or a result with no intent, leaves the previous parent id and label
        // unchanged.
        if (resultCode == RESULT_OK && data != null) {
            parentId = data.getStringExtra("departmentId");
            tvDepartmentParent.setText(data.getStringExtra("departmentName"));
        }
    }

    private class AddCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            Toast.makeText(DepartmentManagerAC.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("添加部门，成功返回值=", response);
            try {
                JSONObject json = new JSONObject(response);
                int retCode = json.getInt("retCode");
                // getString throws when message is missing, so even a 200 reply without it ends in
                // the catch and the screen stays open.
                String message = json.getString("message");
                if (retCode == 200) {
                    ToastUtils.show(DepartmentManagerAC.this, message);
                    // RESULT_OK carries no intent, so the caller only learns that a department was
                    // added.
                    setResult(RESULT_OK);
                    finish();
                } else if (retCode == 500103) {
                    // Unlike the other codes, this branch reads data.offlineTime and passes it to
                    // OfflineNotifier.
                    OfflineNotifier.notifyOffline(DepartmentManagerAC.this, json.getJSONObject("data").getString("offlineTime"));
                } else {
                    Toast.makeText(DepartmentManagerAC.this, message, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Shows one department's editable details and sends either a rename-and-reparent update or a
 * delete to the enterprise department service. initViews reads the department and the candidate
 * parents from the intent, and drops every candidate that is also in the selected list. The parent
 * picker sets parentIndex through onActivityResult, and updateDepartment reads the id, level and
 * order of the parent at that index. Both requests share DepartmentRequestCallback, which on
 * retCode 200 returns RESULT_OK and closes the screen.
 */
package com.example.dell.xiaoyu.ui.Activity.enterprise;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.bean.User;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.ToastUtils;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.other.ConfirmDialog4;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class OrgDepartmentDetailAC extends BaseActivity {

    @BindView(R.id.department_detail_back)
    ImageButton departmentDetailBack;
    @BindView(R.id.department_detail_name)
    EditText departmentDetailName;
    @BindView(R.id.department_detail_num)
    TextView departmentDetailNum;
    @BindView(R.id.department_detail_parent_name)
    TextView departmentDetailParentName;
    @BindView(R.id.btn_del_department)
    Button btnDelDepartment;

    private String departmentId;
    private String enterpriseCode;
    /**
     * Candidate parents: the intent's "list" minus every entry whose id appears in selectedUsers.
     */
    private List<User> users = new ArrayList<>();
    private ArrayList<User> selectedUsers;
    private ArrayList cachedList = new ArrayList();
    /**
     * Index into users of the chosen parent. Until the picker returns a match it stays 0, so the
     * first remaining candidate is sent as the parent.
     */
    private int parentIndex = 0;
    private int actionType;

    @OnClick({R.id.department_detail_back, R.id.department_detail_parent_ll, R.id.btn_del_department,R.id.department_detail_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.department_detail_back:
                finish();
                break;
            case R.id.department_detail_parent_ll:
                // Request code 2. onActivityResult does not check it, because this picker is the
                // only screen this class starts for a result.
                Intent intent = new Intent(this, OrganizationStructureSelectAC.class);
                intent.putExtra("enterpriseId", enterpriseCode);
                intent.putExtra("list2", selectedUsers);
                intent.putExtra("type", 3);
                startActivityForResult(intent, 2);
                break;
            case R.id.btn_del_department:
                // Deletion runs only from onConfirm. The dialog text warns that the department's
                // staff move to the parent department.
                new ConfirmDialog4(this, "提示", "删除部门后，该部门员工将纳入上级部门，确定删除该部门吗？",false) {
                    @Override
                    public void onConfirm() {
                        deleteDepartment();
                        dismiss();
                    }

                    @Override
                    public void onCancel() {
                        super.cancel();
                    }
                }.show();
                break;
            case R.id.department_detail_save:
                // The emptiness test trims, but the length test below counts the raw text, so
                // spaces count. "  Sales  " passes with length 9, while a 10-letter name with
                // three trailing spaces (length 13) is rejected.
                if (departmentDetailName.getText().toString().trim().equals("")){
                    ToastUtils.show(this, "部门名称为1-12个字");
                    return;
                }
                if (departmentDetailName.getText().toString().length()>12){
                    ToastUtils.show(this, "部门名称为1-12个字");
                    return;

                }
                // The untrimmed text is what gets sent.
                updateDepartment(departmentDetailName.getText().toString());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or one that returns no intent, leaves the current parent unchanged.
        if (resultCode != RESULT_OK || data == null) return;
        // A missing "id" extra reads as 0. The first user with that id wins; if none matches,
        // parentIndex keeps its earlier value and the label shows that earlier parent again.
        long id = data.getLongExtra("id", 0);
        for (int i = 0, len = users.size(); i < len; i++) {
            if (users.get(i).getId() == id) {
                parentIndex = i;
                break;
            }
        }

        departmentDetailParentName.setText(users.get(parentIndex).getTitle());

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void initViews() {
        departmentId = getIntent().getStringExtra("DepartmentId");
        enterpriseCode = getIntent().getStringExtra("code");
        users.addAll((List<User>) getIntent().getSerializableExtra("list"));
        selectedUsers = (ArrayList<User>) getIntent().getSerializableExtra("list2");
        // Walking users backwards keeps the indices below j valid after remove(j), so every entry
        // with the same id is removed and none is skipped.
        for (int i = 0; i < selectedUsers.size(); i++) {
            for (int j = users.size() - 1; j >= 0; j--) {
                if (users.get(j).getId() == selectedUsers.get(i).getId()) {
                    users.remove(j);
                }
            }
        }
        departmentDetailName.setText(getIntent().getStringExtra("DepartmentName"));
        // Appends the unit for people to the count string passed by the caller.
        departmentDetailNum.setText(getIntent().getStringExtra("DepartmentNum")+"人");

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_org_department_detail;
    }

    private void updateDepartment(String name) {
        actionType = 1;
        Map<String, String> param = new HashMap<>();
        param.put("departmentId", departmentId);
        param.put("departmentName", name);
        // companyCode is taken from the inherited currentCompanyCode field, while the picker is given
        // enterpriseCode.
        param.put("companyCode", currentCompanyCode);
        param.put("pCode", users.get(parentIndex).getId() + "");
        param.put("userId", userId);
        // The department is placed one level below its parent. A parent with level 2 and order 4
        // yields "3" and "5", because the int sum is done before the string concatenation.
        param.put("level", users.get(parentIndex).getLevel() +1 + "");
        param.put("order", users.get(parentIndex).getOrder() + 1 + "");

        // NetField.ENTERPRISE is a format string, and the endpoint path with its trailing "?"
        // fills its placeholder.
        String url = String.format(NetField.ENTERPRISE, "department/updaeDepartment?");
        OkHttpUtils.post()
                .params(param)
                .addHeader("loginToken", token)
                .url(url)
                .id(100)
                .build()
                .execute(new DepartmentRequestCallback());
        Log.v("发送:", url + "--" + param.toString());
    }

    private void deleteDepartment() {
        actionType = 2;
        Map<String, String> param = new HashMap<>();
        param.put("departmentId", departmentId);
        param.put("companyCode", currentCompanyCode);

        // Deletion sends only the department id and the company code.
        String url = String.format(NetField.ENTERPRISE, "department/delete?");
        OkHttpUtils.post()
                .params(param)
                .addHeader("loginToken", token)
                .url(url)
                .id(100)
                .build()
                .execute(new DepartmentRequestCallback());
        Log.v("发送:", url + "--" + param.toString());

    }

    /**
     * Handles replies for both update and delete; nothing in it tells which request it is
     * answering.
     */
    private class DepartmentRequestCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int i) {
            e.printStackTrace();
            Log.v("企业部门，失败返回值", call.toString() + "++++" + e.toString());
            // Transport failures only show a toast, and the screen stays open so the user can try
            // again.
            Toast.makeText(OrgDepartmentDetailAC.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String s, int i) {
            Log.v("企业部门，成功返回值=", s.toString());
            try {
                JSONObject result = new JSONObject(s);
                int code = result.getInt("retCode");
                String message = result.getString("message");
                // data is empty when the reply has none, so the message below still shows.
                JSONObject object = result.optJSONObject("data");
                if (object == null) object = new JSONObject();
                if (code == 200) {
                    // RESULT_OK tells the screen that opened this one that something changed, and
                    // then finish closes this screen.
                    setResult(RESULT_OK);
                    ToastUtils.show(OrgDepartmentDetailAC.this, message);
                    finish();
                } else if (code == 500103) {
                    // Offline replies must carry "offlineTime" in data. If it is absent, getString
                    // throws and the catch below only prints the trace.
                    String time = object.getString("offlineTime");
                    OfflineNotifier.notifyOffline(OrgDepartmentDetailAC.this, time);
                } else {
                    Toast.makeText(OrgDepartmentDetailAC.this, message, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}

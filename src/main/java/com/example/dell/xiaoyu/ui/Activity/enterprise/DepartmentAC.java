/*
 * Loads the current company's departments with one POST when the screen starts, turns each reply
 * entry into a DepartmentNode and hands the nodes to a TreeNodeAdapter on the list. Opening a node
 * ends the screen and returns that node's name and id. The request is sent from initViews, and all
 * later work happens in DepartmentCallback. That callback is the only place the adapter is
 * created, so the list stays empty until a 200 reply has been parsed in full. The login token and
 * company code are read from BaseActivity.
 */
package com.example.dell.xiaoyu.ui.Activity.enterprise;

import android.content.Intent;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.Titlebar;
import com.example.dell.xiaoyu.tree.DepartmentNode;
import com.example.dell.xiaoyu.tree.OnDepartmentOpenListener;
import com.example.dell.xiaoyu.tree.TreeNodeAdapter;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择部门: the company's department tree (company code from the inherited currentCompanyCode); the opened
 * department goes back as "DepartmenName" and "DepartmenId".
 */
public class DepartmentAC extends BaseActivity {

    /**
     * Filled by DepartmentAC_ViewBinding and set back to null when that binding is unbound.
     */
    @BindView(R.id.department_listView)
    ListView listView;

    @Override
    protected int getLayoutId() {
        return R.layout.department_ac;
    }

    /**
     * The request uses the inherited currentCompanyCode and token as they stand at this moment.
     */
    @Override
    protected void initViews() {
        Titlebar titlebar = (Titlebar) findViewById(R.id.titlebar);
        titlebar.setActivity(this);
        titlebar.setTvTitle("选择部门");
        titlebar.setDefaultBackground();
        Map<String, String> params = new HashMap<>();
        params.put("companyCode", currentCompanyCode);
        // The route is formatted into the NetField.ENTERPRISE template, the same base the
        // add-department screen uses.
        String url = String.format(NetField.ENTERPRISE, "department/listUserDepartment?");
        // The id 100 comes back to the callbacks as their id argument, which they do not read.
        OkHttpUtils.post().params(params).addHeader("loginToken", token).url(url).id(100).build().execute(new DepartmentCallback());
        Log.v("发送:", url + "--" + params.toString());
    }

    @Override
    protected void releaseResources() {
    }

    private class DepartmentCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int id) {
            // A transport failure only shows a toast and leaves the list empty; nothing retries
            // the request.
            e.printStackTrace();
            Toast.makeText(DepartmentAC.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("企业部门，成功返回值=", response);
            try {
                JSONObject json = new JSONObject(response);
                // getInt throws when retCode is missing or not a number, and the catch below
                // swallows it, so such a reply changes nothing on screen.
                int retCode = json.getInt("retCode");
                // optJSONObject gives null instead of throwing, so a reply without data can still
                // reach the message toast on a non-200 code.
                JSONObject data = json.optJSONObject("data");
                if (retCode == 200) {
                    // Each entry of "code" is one department, as OrganizationStructureSelectAC
                    // reads them.
                    JSONArray arr = data.getJSONArray("code");
                    List<DepartmentNode> nodes = new ArrayList<>();
                    // If any entry lacks one of the four fields, the exception leaves this loop,
                    // and the whole list is dropped because the adapter is never built.
                    for (int j = 0; j < arr.length(); j++) {
                        JSONObject obj = arr.getJSONObject(j);
                        // Numeric fields become strings through "" +, e.g. department_id 7 and
                        // p_code 0 become "7" and "0".
                        nodes.add(new DepartmentNode("" + obj.getInt("department_id"), "" + obj.getInt("p_code"),
                                obj.getString("department_name"), "" + obj.getInt("number")));
                    }
                    TreeNodeAdapter adapter = new TreeNodeAdapter(listView, DepartmentAC.this, nodes, 100, 2);
                    adapter.setOnOpenListener(new OnDepartmentOpenListener() {
                        @Override
                        public void onOpen(DepartmentNode node, int position) {
                            Intent intent = new Intent();
                            intent.putExtra("DepartmenName", node.getName());
                            intent.putExtra("DepartmenId", node.getId());
                            // The caller must read the result under the extra names DepartmenName
                            // and DepartmenId, spelt exactly as here.
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });
                    listView.setAdapter(adapter);
                } else if (retCode == 500103) {
                    // Code 500103 passes data's offlineTime to OfflineNotifier instead of showing
                    // the server message.
                    OfflineNotifier.notifyOffline(DepartmentAC.this, data.getString("offlineTime"));
                } else {
                    Toast.makeText(DepartmentAC.this, json.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Shows an enterprise's department tree so the user can pick a department, in one of three ways
 * chosen by the intent's "type" extra. initViews reads the extras and starts loadDepartments. Both
 * requests share DepartmentResponseCallback, which uses requestType, set just before each call, to
 * decide how to read the reply: either build the tree nodes and call initTreeAdapter, or return
 * the bound department name. In type 1 an opened node is only marked, and the confirm button sends
 * updateMemberDepartment. In types 2 and 3 opening a node returns the department at once, and type
 * 3 refuses ids already in the passed-in list. departmentId and departmentName carry the last
 * opened node from the tree listener to the request and to the result code.
 */
package com.example.dell.xiaoyu.ui.Activity.enterprise;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.tree.DepartmentNode;
import com.example.dell.xiaoyu.tree.OnDepartmentExpandListener;
import com.example.dell.xiaoyu.tree.TreeNodeAdapter;
import com.example.dell.xiaoyu.tree.OnDepartmentOpenListener;
import com.example.dell.xiaoyu.bean.DepartmentBean;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.bean.User;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.other.LoadingDialogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 组织架构选择
 * 有3种
 * 1.修改成员所属部门
 * 2.选择部门并返回
 * 3.选择部门，已选的部门不可再选
 */

public class OrganizationStructureSelectAC extends BaseActivity {

    @BindView(R.id.organization_struct_select_recyclerView)
    ListView listView;
    @BindView(R.id.organization_struct_select_confirm)
    TextView confirm;

    // 对应的界面返回值类型
    private int selectType;
    /**
     * Filled from the intent (enterpriseId, memberId) or by the last opened tree node
     * (departmentId, departmentName); memberId stays null unless type is 1.
     */
    private String enterpriseId, memberId, departmentId, departmentName;

    // 请求类别
    //1、部门树
    //3、修改部门
    private int requestType;
    /**
     * Holds the last parsed reply and is replaced on each response, so its code and message always
     * belong to the most recent request.
     */
    private DepartmentBean result;

    /**
     * selectedUsers is set only for type 3; its User ids are compared as strings with node ids to
     * block re-selection.
     */
    private ArrayList<User> departmentUsers, selectedUsers;

    //部门类别树
    private List<DepartmentNode> treeNodes;
    /**
     * Created only when a tree reply arrives, so it is null until the first successful load.
     */
    private TreeNodeAdapter treeAdapter;

    {
        // Initialised here so treeNodes is never null before the first tree reply replaces it.
        treeNodes = new ArrayList<>();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_orgnization_stru_select;
    }

    @Override
    protected void initViews() {
        // Defaults to 0 when no "type" extra is passed; then none of the branches below run, and
        // opening a node in the tree does nothing.
        selectType = getIntent().getIntExtra("type", 0);
        enterpriseId = getIntent().getStringExtra("enterpriseId");
        // 修改成员部门
        if (selectType == 1) {
            memberId = getIntent().getStringExtra("memberId");
        }
        // 纯部门选择
        else if (selectType == 2) {
            // Hidden because in types 2 and 3 opening a node returns the result directly.
            confirm.setVisibility(View.GONE);
        }
        // 带已选列表的部门选择
        else if (selectType == 3) {
            confirm.setVisibility(View.GONE);
            selectedUsers = (ArrayList<User>) getIntent().getSerializableExtra("list2");
        }

        // Runs for every type, so the tree request always starts when the views are set up.
        loadDepartments();
    }

    @Override
    protected void releaseResources() {
    }

    // 加载部门树信息
    private void loadDepartments() {
        // Set before sending so the callback reads the reply as the department list.
        requestType = 1;
        Map<String, String> paras = new HashMap<>();
        paras.put("companyCode", enterpriseId);
        String url = String.format(NetField.ENTERPRISE, "department/listUserDepartment?");
        // The login token goes in a header; the request id 100 reaches the callback's id
        // parameter, which is not read there.
        OkHttpUtils.post().params(paras).addHeader("loginToken", token).url(url).id(100).build()
                .execute(new DepartmentResponseCallback());
        Log.v("发送:", url + "--" + paras.toString());
    }

    // 绑定成员部门信息
    private void updateMemberDepartment() {
        // Marks the reply as a bind result, so on success the screen closes and returns
        // departmentName.
        requestType = 3;
        Map<String, String> paras = new HashMap<>();
        paras.put("companyCode", currentCompanyCode);
        paras.put("memberId", "" + memberId);
        paras.put("departmentId", departmentId);
        String url = String.format(NetField.ENTERPRISE, "user/updateMember?");
        OkHttpUtils.post().params(paras).addHeader("loginToken", token).url(url).id(100).build()
                .execute(new DepartmentResponseCallback());
        Log.v("发送:", url + "--" + paras.toString());
    }

    //部门树初始化
    private void initTreeAdapter() {
        // Rebuilt on every tree reply around the current treeNodes list, replacing any earlier
        // adapter on the list view.
        treeAdapter = new TreeNodeAdapter(listView, this, treeNodes, 100, 2);
        listView.setAdapter(treeAdapter);
        // 伸缩响应
        treeAdapter.setOnExpandListener(new OnDepartmentExpandListener() {
            @Override
            public void onExpand(DepartmentNode node, int position) {
                Log.v("展开", node.getName());
            }
        });
        // 节点点击响应
        treeAdapter.setOnOpenListener(new OnDepartmentOpenListener() {
            @Override
            public void onOpen(DepartmentNode node, int position) {
                Log.v("跳转", node.getName());
                // Stored on every open, whatever the type, so in type 1 the confirm button sends
                // the most recently opened node.
                departmentId = node.getId().toString();
                departmentName = node.getName();

                if (selectType == 1) {
                    // Type 1 only highlights the row; nothing is sent until confirm is pressed.
                    treeAdapter.selectPosition(position);
                } else if (selectType == 2) {
                    Intent intent = new Intent();
                    intent.putExtra("departmentName", departmentName);
                    intent.putExtra("departmentId", departmentId);
                    // aInt carries the row position in the visible list, returned alongside the id
                    // and name.
                    intent.putExtra("aInt", position);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                // 已选的部门不可再选
                else if (selectType == 3) {
                    // Returns with no result if the node's id matches any selected User id; e.g.
                    // with selected ids 4 and 7, opening department 7 does nothing and the screen
                    // stays open.
                    int size = selectedUsers.size();
                    for (int i = 0; i < size; i++) {
                        if (String.valueOf(selectedUsers.get(i).getId()).equals(node.getId().toString())) {
                            return;
                        }
                    }

                    Intent intent = new Intent();
                    // Parsed back to a long here, while type 2 returns the id as a string.
                    intent.putExtra("id", Long.parseLong(departmentId));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        // 按选择类型设置列表
        if (selectType == 1) {
            // Type 1 turns on checkable rows so that selectPosition can show the chosen
            // department.
            treeAdapter.setCheckable(true);
        } else if (selectType == 3) {
            // Collects the selected ids as strings for the adapter to disable, matching the string
            // comparison used in onOpen.
            List<String> list = new ArrayList<>();
            int size = selectedUsers.size();
            for (int i = 0; i < size; i++) {
                list.add(String.valueOf(selectedUsers.get(i).getId()));
            }

            treeAdapter.setDisabledIds(list);
        }
    }

    /**
     * Bound to both the back view and the confirm view through the view binding.
     */
    @OnClick({R.id.organization_struct_select_back, R.id.organization_struct_select_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.organization_struct_select_back:
                finish();
                break;
            case R.id.organization_struct_select_confirm:
                // Sends whatever departmentId the last opened node left. If no node was opened
                // nothing is sent.
                if (departmentId != null) {
                    updateMemberDepartment();
                }
                break;
        }
    }

    // 请求响应回调
    private class DepartmentResponseCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int id) {
            // Only reports the failure; requestType and the screen stay as they were.
            e.printStackTrace();
            Log.v("企业部门，失败返回值", call.toString() + "++++" + e.toString());
            Toast.makeText(OrganizationStructureSelectAC.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            // Dismisses the shared loading dialog before parsing, so it closes even when the reply
            // cannot be parsed.
            LoadingDialogManager.getInstance().dismiss();
            Log.v("企业部门，成功返回值=", response.toString());
            try {
                JSONObject jsonObject = new JSONObject(response);
                result = new DepartmentBean();
                result.setRetCode(jsonObject.getInt("retCode"));
                result.setMessage(jsonObject.getString("message"));
                // data may be absent on error codes. Only the branches that read it need it, so
                // other error codes still show their message.
                JSONObject obj = jsonObject.optJSONObject("data");
                // Code 200 is success; 500103 reads offlineTime from data and shows the offline
                // notice; any other code shows the server's message in a toast.
                if (result.getRetCode() == 200) {
                    // 部门树
                    if (requestType == 1) {
                        // Each entry of data.code is one department. A missing key throws and is
                        // caught below before initTreeAdapter runs, so the list keeps its old
                        // adapter.
                        JSONArray arr = obj.getJSONArray("code");
                        departmentUsers = new ArrayList<User>();
                        treeNodes = new ArrayList<>();
                        for (int j = 0; j < arr.length(); j++) {
                            User user = new User();
                            JSONObject objd = arr.getJSONObject(j);
                            user.setId(objd.getInt("department_id"));
                            user.setTitle(objd.getString("department_name"));
                            user.setPid(objd.getInt("p_code"));
                            user.setLevel(objd.getInt("level"));
                            user.setOrder(objd.getInt("order"));
                            user.setNumber(objd.getInt("number"));
                            departmentUsers.add(user);

                            // Ids, parent id and member count are turned into strings with "" +;
                            // e.g. department_id 12 and p_code 3 give node id "12" and parent id
                            // "3".
                            DepartmentNode node = new DepartmentNode("" + objd.getInt("department_id"),
                                    "" + objd.getInt("p_code"),
                                    objd.getString("department_name"), "" + objd.getInt("number"));
                            treeNodes.add(node);
                        }

                        // Called only after every node is added, so the adapter gets the complete
                        // list.
                        initTreeAdapter();
                    }
                    // 绑定结果
                    else if (requestType == 3) {
                        // Returns under "name" the departmentName that was stored when the node
                        // was opened.
                        Intent intent = new Intent();
                        intent.putExtra("name", departmentName);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } else if (result.getRetCode() == 500103) {
                    String time = obj.getString("offlineTime");
                    OfflineNotifier.notifyOffline(OrganizationStructureSelectAC.this, time);
                } else {
                    Toast.makeText(OrganizationStructureSelectAC.this, result.getMessage().toString(), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Parse errors are only printed; no toast is shown and the screen stays open.
                e.printStackTrace();
            }
        }

    }
}

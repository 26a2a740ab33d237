/*
 * Shows an enterprise's department tree and opens the member screen for a chosen department or for
 * a search. initViews reads the enterprise id, styles the search box, wires its listeners and
 * posts a request for the department list. On success the callback rebuilds departmentNodes and
 * creates a new tree adapter on the ListView. Opening a node builds a comma-separated department
 * path in titleBuilder and passes it with the ids to OrgDepartmentUserAC. Any child screen that
 * returns RESULT_OK triggers a fresh load, so the tree reflects adds, edits and invites.
 */
package com.example.dell.xiaoyu.ui.Activity.enterprise;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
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
import com.example.dell.xiaoyu.tree.OnDepartmentOpenListener;
import com.example.dell.xiaoyu.tree.TreeNodeAdapter;
import com.example.dell.xiaoyu.bean.DepartmentBean;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.bean.User;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.adapter.Department2Adapter;
import com.example.dell.xiaoyu.ui.other.LoadingDialogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrganizationStructureAC extends BaseActivity
        implements Department2Adapter.OnDepartmentClickListener{
    @BindView(R.id.orgnization_recyclerView)
    ListView listView;
    @BindView(R.id.org_search_search_tag)
    TextView searchTag;
    @BindView(R.id.org_search_view)
    SearchView searchView;
    /**
     * Filled with one entry per department alongside departmentNodes on each successful load.
     */
    private ArrayList<User> users;/*找出来的用户和部门*/
    private DepartmentBean departmentBean;
    private String enterpriseId;
    /**
     * Starts empty, so startSearch does nothing until a load has succeeded; each successful
     * response replaces the list rather than adding to it.
     */
    private List<DepartmentNode> departmentNodes = new ArrayList<>();
    private TreeNodeAdapter treeAdapter;
    /**
     * One builder is reused for every opened node: buildTitlePath clears it first, so its content
     * always belongs to the last node opened.
     */
    private StringBuilder titleBuilder = new StringBuilder();//将用户点击部门的地址记录下来
    /*
    * 在修改，删除，添加部门后，需要重新获取部门信息
     */
    private boolean needsRefresh = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_orgnization_structure;
    }

    @Override
    protected void initViews() {
        // The enterprise id is the companyCode for the department request and is passed on to the
        // department and add screens.
        enterpriseId = getIntent().getStringExtra("enterpriseId");
        configureSearchView(searchView, "请输入成员名称", "");
        initSearchListeners();
        loadDepartments();
    }
    private void configureSearchView(SearchView searchView, String hint, String query) {
        // The inner text field is looked up by its support-library id; hint and text are
        // alternatives, so an empty query shows only the hint.
        SearchView.SearchAutoComplete autoComplete = searchView.findViewById(R.id.search_src_text);
        if (TextUtils.isEmpty(query)) {
            autoComplete.setHint(hint);
        } else {
            autoComplete.setText(query);
        }

        ImageView searchButton = (ImageView) this.searchView.findViewById(R.id.search_button);
        searchButton.setImageResource(R.mipmap.sskloago);

        View plate = searchView.findViewById(R.id.search_plate);
        // Clearing the plate and submit-area backgrounds removes the default underline drawn by
        // SearchView.
        plate.setBackground(null);

        View submitArea = searchView.findViewById(R.id.submit_area);
        submitArea.setBackground(null);

        int id = this.searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        autoComplete.setTextSize(14);
    }


    /* 加载部门信息
    * */
    private void loadDepartments() {
        Map<String,String> parms = new HashMap<>();
        parms.put("companyCode",enterpriseId);
        // The endpoint path is inserted into the NetField.ENTERPRISE format string; the request
        // carries the login token as a header.
        String url = String.format(NetField.ENTERPRISE,"department/listUserDepartment?");
        // The id 100 is handed back to the callback as its int argument, which the callback does
        // not read.
        OkHttpUtils.post().params(parms).addHeader("loginToken", BaseActivity.token).url(url).id(100).build().execute(new DepartmentListCallback());
        Log.v("发送:", url + "--" + parms.toString());
    }

    /*
    * 创建树形列表适配器
     */
    private void initTreeView() {
        // A new adapter is created on every successful load, so listeners are registered again
        // each time and the previous adapter is dropped.
        treeAdapter = new TreeNodeAdapter(listView, this, departmentNodes, 100, 1);
        listView.setAdapter(treeAdapter);
        //注册监听
        treeAdapter.setOnExpandListener(new OnDepartmentExpandListener() {
            @Override
            public void onExpand(DepartmentNode node, int pos) {
                Log.v("展开",node.getName());
            }
        });
        treeAdapter.setOnOpenListener(new OnDepartmentOpenListener() {
            @Override
            public void onOpen(DepartmentNode node, int pos) {
                Log.v("跳转",node.getName());
                // The path has to be built before the Intent, since the bundle reads titleBuilder
                // just below.
                buildTitlePath(node);//构建部门地址
                Intent intent=new Intent(OrganizationStructureAC.this,OrgDepartmentUserAC.class);
                Bundle bundle =new Bundle();
                bundle.putString("DepartmentId",node.getId()+"");
                bundle.putString("title",titleBuilder.toString());
                bundle.putString("code",enterpriseId);
                intent.putExtras(bundle);
                // Request code 1 lets onActivityResult reload the tree when the member screen
                // reports a change.
                startActivityForResult(intent,1);
            }
        });
    }
    /*
    * 构建部门地址
     */
    private void buildTitlePath(DepartmentNode current_node) {
        // The path lists the node first and then its ancestors up to the root; for A(id 1, parent
        // 0), B(id 2, parent 1), C(id 3, parent 2), opening C gives "C,B,A,".
        titleBuilder.delete(0,titleBuilder.length());
        titleBuilder.append(current_node.getName()).append(",");//先把自身存上
        if (current_node.getParentId().equals("0")) return;
        DepartmentNode temp_node=current_node;
        while (!temp_node.getParentId().equals("0")){//循环寻找父类地址，直到父类id为0
            DepartmentNode prev_node=temp_node;
            for (int i=0;i<departmentNodes.size();i++){//循环list找父类
                if (departmentNodes.get(i).getId().equals(temp_node.getParentId())){
                    //找到一个就暂停
                    titleBuilder.append(departmentNodes.get(i).getName()).append(",");
                    temp_node=departmentNodes.get(i);
                    break;
                }
            }
            // If no node in the list has the wanted parent id, temp_node stays unchanged and this
            // break ends the walk, so a missing parent cannot loop forever.
            if (temp_node==prev_node) break;
        }
    }

    /**
     * 用户点击部门后的回调
     * @param department
     */
    @Override
    public void onClick3(final com.example.dell.xiaoyu.model.DepartmentNode department){
    }

    /**
     * Handles the department list response. The three-argument onError is the failure path, and
     * the two-argument onResponse is the success path.
     */
    private class DepartmentListCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int i) {
            e.printStackTrace();
            Log.v("企业部门，失败返回值",call.toString()+"++++"+e.toString());
            Toast.makeText(OrganizationStructureAC.this,"网络异常",Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int i) {
            // The loading dialog is dismissed on every response, before parsing, so a parse
            // failure still removes it.
            LoadingDialogManager.getInstance().dismiss();
            Log.v("企业部门，成功返回值=",response.toString());
            try {
                //解析最外层
                JSONObject obj = new JSONObject(response);
                departmentBean = new DepartmentBean();
                // retCode and message are read before the code check, so a response lacking
                // either of them lands in the catch whatever its code. data may be absent.
                departmentBean.setRetCode(obj.getInt("retCode"));
                departmentBean.setMessage(obj.getString("message"));
                //创建data对象取数据
                JSONObject data = obj.optJSONObject("data");
                //解析数据
                if (departmentBean.getRetCode() == 200) {
                    // Each element must hold department_id, department_name, p_code, level, order
                    // and number; a missing or non-numeric key throws and the catch below abandons
                    // the whole list.
                    JSONArray jsonarr= data.getJSONArray("code");
                    users = new ArrayList<User>();
                    departmentNodes = new ArrayList<>();
                    for (int j = 0; j < jsonarr.length(); j++) {
                        User u=new User();
                        JSONObject child = jsonarr.getJSONObject(j);
                        u.setId(child.getInt("department_id"));
                        u.setTitle(child.getString("department_name")); //获取部门名称
                        u.setPid(child.getInt("p_code")); //获取部门的父id
                        u.setLevel(child.getInt("level")); //获取部门等级
                        u.setOrder(child.getInt("order")); //排序
                        u.setNumber(child.getInt("number"));
                        users.add(u);
                        // Ids are stored as strings, which is why buildTitlePath compares them
                        // with equals and treats "0" as the root's parent.
                        departmentNodes.add(new DepartmentNode(child.getInt("department_id")+"",child.getInt("p_code")+"",
                                child.getString("department_name"),child.getInt("number")+""));
                    }
                    initTreeView();

                } else if (departmentBean.getRetCode() == 500103) {
                    // Code 500103 reads offlineTime from data and hands it to OfflineNotifier; any
                    // other non-200 code only shows the server message.
                    String offine_time = data.getString("offlineTime");
                    OfflineNotifier.notifyOffline(OrganizationStructureAC.this,offine_time);
                } else {
                    Toast.makeText(OrganizationStructureAC.this,departmentBean.getMessage().toString(),Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    @OnClick({R.id.img_orgnization_back, R.id.orgnization_add, R.id.orgnization_invite,R.id.structure_org_search})
    public void onViewClicked(View view) {
        Intent intent;
        Bundle bundle;
        switch (view.getId()) {
            // The add and invite screens both use request code 2 and the member screen uses 1;
            // onActivityResult does not check the code, so a RESULT_OK from any of them reloads
            // the tree.
            case R.id.img_orgnization_back://返回
                finish();
                break;
            case R.id.orgnization_add://添加部门
                intent=new Intent(this,DepartmentManagerAC.class);
                bundle=new Bundle();
                bundle.putString("enterpriseId",enterpriseId);
                intent.putExtras(bundle);
                startActivityForResult(intent,2);
                break;
            case R.id.orgnization_invite://邀请成员
                intent=new Intent(this,InviteAC.class);
                intent.putExtra("enterpriseId",currentCompanyCode);
                startActivityForResult(intent,2);
                break;
            case R.id.structure_org_search:
                // Expanding the SearchView this way also fires its search-click listener, which
                // hides the search tag.
                searchView.setIconified(false);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK reloads; a cancelled child screen leaves the current tree as it is.
        if (Activity.RESULT_OK == resultCode){
            needsRefresh = true;
            loadDepartments();
        }
    }

    private void initSearchListeners(){
        // With the submit button off, a search starts only from the keyboard's submit action
        // through onQueryTextSubmit.
        searchView.setSubmitButtonEnabled(false);
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchTag.setVisibility(View.GONE);
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.v("onQueryTextSubmit","onQueryTextSubmit");
                startSearch(query);
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning true with no action means typing does nothing until the query is
                // submitted.
                return true;
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                searchTag.setVisibility(View.VISIBLE);
                // Returning false lets SearchView carry out its normal collapse after the tag is
                // shown again.
                return false;
            }
        });
    }

    private void startSearch(String key) {
        // An empty query does nothing, and with no departments loaded there is no root node to
        // search under.
        if (!TextUtils.isEmpty(key)) {
            if (departmentNodes.isEmpty()) return;
            // The box is cleared and collapsed before leaving, so it is empty when the user comes
            // back.
            searchView.setQuery("",false);
            searchView.setIconified(true);
            Intent intent=new Intent(this,OrgDepartmentUserAC.class);
            Bundle bundle =new Bundle();
            bundle.putString("code",enterpriseId);
            // The search is scoped to the first node in server order; its name becomes the title
            // on the member screen.
            bundle.putString("DepartmentId",""+departmentNodes.get(0).getId());
            bundle.putString("title",departmentNodes.get(0).getName());
            bundle.putString("searchContent",key);
            intent.putExtras(bundle);
            startActivityForResult(intent,1);
        }
    }

    @Override
    protected void releaseResources() {

    }
}

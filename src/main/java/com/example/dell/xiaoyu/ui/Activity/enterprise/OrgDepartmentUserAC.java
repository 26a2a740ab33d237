/*
 * Lists the members of one department, fetched by a POST that carries the company code and the
 * department id. The user can filter members by name, open one, add people or send an invite.
 * loadDepartmentUsers fills users through UsersResponseCallback, which also switches among three
 * panels: the list, an empty-department panel and a no-result panel. Search runs only on submit
 * and gives the adapter filteredUsers; closing the search gives it users again. Any child screen
 * that returns RESULT_OK triggers a reload and sets dataChanged, so leaving this screen then
 * returns RESULT_OK as well.
 */
package com.example.dell.xiaoyu.ui.Activity.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.DepartmentUsertBean;
import com.example.dell.xiaoyu.bean.DepartmentUsertCode;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.adapter.DepartmentOrgAdapter;
import com.example.dell.xiaoyu.ui.other.GridItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 部门人员列表界面
 */
public class OrgDepartmentUserAC extends BaseActivity implements DepartmentOrgAdapter.OnOrgClickListener {
    @BindView(R.id.noResultKey)
    TextView noResultKey;
    @BindView(R.id.org_department_search)
    TextView searchTag;
    @BindView(R.id.orgDepartmentTitle)
    TextView orgDepartmentTitle;
    @BindView(R.id.org_department_nullFa)
    LinearLayout orgDepartmentNullFa;
    @BindView(R.id.user_department_title)
    TextView userDepartmentTitle;
    @BindView(R.id.user_department_select_back)
    ImageButton userDepartmentSelectBack;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.user_department_add)
    TextView userDepartmentTitleAdd;
    @BindView(R.id.org_department_invite)
    Button orgDepartmentInvite;
    @BindView(R.id.org_department_noResult)
    LinearLayout orgDepartmentNoResult;
    @BindView(R.id.recyclerViewRl)
    RelativeLayout recyclerViewRl;
    @BindView(R.id.searchView)
    SearchView searchView;
    private String companyCode;
    private String departmentId;
    private DepartmentOrgAdapter adapter;
    /**
     * Null until the first successful load; each later reload replaces the whole list.
     */
    private ArrayList<DepartmentUsertCode> users;
    private String title;
    private StringBuilder titleBuilder = new StringBuilder();
    /**
     * Reused by every search: it is cleared, refilled and handed to the adapter.
     */
    private ArrayList<DepartmentUsertCode> filteredUsers = new ArrayList<>();
    /**
     * Keyword from the intent. It is applied after every load, not only the first.
     */
    private String searchKeyword;
    private DepartmentUsertBean response;
    /**
     * Holds the member being parsed; each parsed member is also kept in the loaded list.
     */
    private DepartmentUsertCode currentUser;
    /**
     * Set by any RESULT_OK from a child screen; read when leaving to decide whether to return
     * RESULT_OK.
     */
    private boolean dataChanged = false;

    @Override
    protected void initViews() {
        Bundle extras = getIntent().getExtras();
        searchKeyword = extras.getString("searchContent");
        departmentId = extras.getString("DepartmentId");
        companyCode = extras.getString("code");
        title = extras.getString("title");

        // Builds the breadcrumb path. title must be present, because showTitlePath splits it.
        showTitlePath(title);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        GridItemDecoration mItemDecoration = new GridItemDecoration(this, DividerItemDecoration.VERTICAL);
        mItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
        recyclerView.addItemDecoration(mItemDecoration);
        adapter = new DepartmentOrgAdapter(this, this);
        recyclerView.setAdapter(adapter);

        // An empty default text means the hint is shown instead.
        setupSearchView(searchView, "请输入成员名称", "");
        setupListeners();
        // Prefills the search box with the intent keyword. Setting the text does not submit it, so
        // the filtering waits for the load below to finish.
        if (!TextUtils.isEmpty(searchKeyword)) {
            searchView.setIconified(false);
            SearchView.SearchAutoComplete mEditText = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
            mEditText.setText(searchKeyword);
        }
        loadDepartmentUsers();
    }

    /**
     * The comma list is reversed and joined with "-", so "Sales,East,Acme" shows as
     * "Acme-East-Sales". titleBuilder is a field that is never cleared, so a second call would
     * append to the first path.
     */
    private void showTitlePath(String title) {
        String[] datas = title.split(",");
        List<String> listTitles = new ArrayList<>();
        for (String str : datas) {
            listTitles.add(str);
        }
        Collections.reverse(listTitles);
        titleBuilder.append(listTitles.get(0));
        if (listTitles.size() > 1) {
            for (int i = 1, len = listTitles.size(); i < len; i++) {
                titleBuilder.append("-").append(listTitles.get(i));
            }
        }
        orgDepartmentTitle.setText(titleBuilder.toString());
    }

    public void setupSearchView(SearchView searchView, String hintTxt, String defaultTxt) {
        SearchView.SearchAutoComplete mEdit = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        // Hint and preset text exclude each other: a non-empty default replaces the hint.
        if (TextUtils.isEmpty(defaultTxt)) {
            mEdit.setHint(hintTxt);
        } else {
            mEdit.setText(defaultTxt);
        }
        // Looks up the icon on the field searchView rather than on the parameter; the call in
        // initViews passes that same view.
        ImageView imageViewSearch = (ImageView) this.searchView.findViewById(R.id.search_button);
        imageViewSearch.setImageResource(R.mipmap.sskloago);
        // Clearing these backgrounds removes the platform underline from the query area and the
        // submit area.
        searchView.findViewById(R.id.search_plate).setBackground(null);
        searchView.findViewById(R.id.submit_area).setBackground(null);

        int id = this.searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView textView = (TextView) this.searchView.findViewById(id);
        // TextView.setTextSize(float) reads the value in scaled pixels, so this sets 14sp.
        mEdit.setTextSize(14);

    }

    private void setupListeners() {
        // The submit button is hidden, but the keyboard's search action still calls
        // onQueryTextSubmit.
        searchView.setSubmitButtonEnabled(false);
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchTag.setVisibility(View.GONE);
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.v("onQueryTextSubmit", "onQueryTextSubmit");
                // clearFocus takes focus away from the query box, and returning true stops the
                // SearchView's own submit handling.
                filterUsers(query);
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing does not filter; the list changes only on submit or on close.
                return true;
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Shows again the label that was hidden when the search opened.
                searchTag.setVisibility(View.VISIBLE);
                // the list is only there after a successful load
                if (users != null) {
                    adapter.setUsers(users);
                    if (users.size() > 0) {
                        orgDepartmentNullFa.setVisibility(View.GONE);
                        orgDepartmentNoResult.setVisibility(View.GONE);
                        recyclerViewRl.setVisibility(View.VISIBLE);
                    }
                }
                // Returning false lets the SearchView collapse itself in the usual way.
                return false;
            }
        });
    }

    private void loadDepartmentUsers() {
        Map<String, String> param = new HashMap<>();
        param.put("companyCode", companyCode);
        param.put("departmentId", departmentId);
        String url = String.format(NetField.ENTERPRISE, "department/departmentUser?");
        OkHttpUtils.post()
                .params(param)
                .addHeader("loginToken", token)
                .url(url)
                .id(100)
                .build()
                .execute(new UsersResponseCallback());
        Log.v("发送:", url + "--" + param.toString());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_org_department;
    }

    @Override
    protected void releaseResources() {

    }

    @OnClick({R.id.user_department_select_back, R.id.user_department_add, R.id.org_department_invite, R.id.org_department_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.user_department_select_back:
                // The back arrow and the hardware back key in onKeyDown follow the same rule:
                // RESULT_OK only when a child screen reported a change.
                if (dataChanged) {
                    setResult(RESULT_OK);
                }
                finish();
                break;
            case R.id.user_department_add:
                // Request code 2 is used here and for invite, and 1 for member detail.
                // onActivityResult ignores the code, so every one of them leads to the same
                // reload.
                Intent intent = new Intent(this, DepartmentManagerAC.class);
                Bundle bundle = new Bundle();
                bundle.putString("enterpriseId", companyCode);
                intent.putExtras(bundle);
                startActivityForResult(intent, 2);
                break;
            case R.id.org_department_invite:
                Intent intent1 = new Intent(this, InviteAC.class);
                // Invite is given the inherited currentCompanyCode, while add and employee detail get
                // companyCode.
                intent1.putExtra("enterpriseId", currentCompanyCode);
                startActivityForResult(intent1, 2);
                break;
            case R.id.org_department_search:
                // Tapping the label expands the SearchView as if its icon had been tapped.
                searchView.setIconified(false);
                break;
        }
    }

    @Override
    public void onClick2(DepartmentUsertCode code) {
        Intent intent = new Intent(this, EmployeeInformationAC.class);
        Bundle bundle = new Bundle();

        bundle.putString("code", companyCode);
        bundle.putString("tv_name", code.getTrue_name());
        bundle.putString("lick_id", code.getUser_id());
        bundle.putString("department_id", code.getDepartment_id() + "");
        bundle.putString("tv_department", code.getDepartment_name());
        bundle.putString("tv_phone", code.getMobile_phone());
        bundle.putString("user_img", code.getUser_head_img());
        bundle.putString("name", code.getName());
        bundle.putInt("role", code.getRole_code());

        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned data is ignored; any RESULT_OK means the list is fetched again.
        if (resultCode != RESULT_OK) return;
        dataChanged = true;
        loadDepartmentUsers();
    }

    private void filterUsers(String query) {
        // An empty query, or no loaded list yet, leaves the current display as it is.
        if (TextUtils.isEmpty(query) || users == null) return;
        filteredUsers.clear();
        for (int i = 0, len = users.size(); i < len; i++) {
            // Case-insensitive substring match on the true name: the query "li" matches "Li Wei"
            // and "Ali" but not "Lee".
            if (users.get(i).getTrue_name().toLowerCase().contains(query.toLowerCase())) {
                filteredUsers.add(users.get(i));
            }
        }

        // With matches, the list is shown. With none, the no-result panel is shown with the query
        // in it. The empty-department panel is hidden in both cases.
        if (filteredUsers.size() > 0) {
            recyclerViewRl.setVisibility(View.VISIBLE);
            orgDepartmentNoResult.setVisibility(View.GONE);
            orgDepartmentNullFa.setVisibility(View.GONE);
        } else {
            recyclerViewRl.setVisibility(View.GONE);
            orgDepartmentNoResult.setVisibility(View.VISIBLE);
            noResultKey.setText(query);
            orgDepartmentNullFa.setVisibility(View.GONE);
        }
        adapter.setUsers(filteredUsers);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes back only; every other key reaches the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (dataChanged) {
                    setResult(RESULT_OK);
                }
                finish();

                return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    private class UsersResponseCallback extends StringCallback {

        /**
         * Network failures show only a toast; the previous list and panels stay as they were.
         */
        @Override
        public void onError(Call call, Exception e, int i) {
            e.printStackTrace();
            Log.v("部门人员，失败返回值", call.toString() + "++++" + e.toString());
            Toast.makeText(OrgDepartmentUserAC.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String s, int i) {
            Log.v("部门人员，成功返回值=", s.toString());
            // A new bean is made for each reply and holds only retCode and message.
            response = new DepartmentUsertBean();
            try {
                JSONObject result = new JSONObject(s);
                response.setRetCode(result.getInt("retCode"));
                response.setMessage(result.getString("message"));
                // data may be null or absent for error codes; only the 200 and 500103 branches
                // read it.
                JSONObject object = result.optJSONObject("data");
                if (response.getRetCode() == 200) {
                    // isNull is true both for a missing "code" key and for a JSON null, and either
                    // case shows the empty-department panel.
                    if (!object.isNull("code")) {

                        JSONArray array = object.getJSONArray("code");
                        // users is replaced only after every member is parsed. If one member lacks
                        // a field, the catch is reached with users and the adapter still holding
                        // the previous list.
                        ArrayList<DepartmentUsertCode> loaded = new ArrayList<>();
                        for (int j = 0; j < array.length(); j++) {
                            currentUser = new DepartmentUsertCode();
                            // getString, getLong and getInt throw when a field is missing, so
                            // every member must carry all eight fields.
                            JSONObject json = array.getJSONObject(j);
                            currentUser.setTrue_name(json.getString("true_name"));
                            currentUser.setMobile_phone(json.getString("mobile_phone"));
                            currentUser.setUser_head_img(json.getString("user_head_img"));
                            currentUser.setDepartment_name(json.getString("department_name"));
                            currentUser.setUser_id(json.getString("user_id"));
                            currentUser.setDepartment_id(json.getLong("department_id"));
                            currentUser.setRole_code(json.getInt("role_code"));
                            currentUser.setName(json.getString("name"));
                            loaded.add(currentUser);
                        }
                        users = loaded;

                        // An empty array also shows the empty-department panel, the same as a
                        // missing "code".
                        if (users.size() > 0) {
                            orgDepartmentNullFa.setVisibility(View.GONE);
                            orgDepartmentNoResult.setVisibility(View.GONE);
                            recyclerViewRl.setVisibility(View.VISIBLE);
                        } else {
                            orgDepartmentNullFa.setVisibility(View.VISIBLE);
                            orgDepartmentNoResult.setVisibility(View.GONE);
                            recyclerViewRl.setVisibility(View.GONE);
                        }
                        adapter.setUsers(users);
                        // Filters again with the intent keyword after each load. A keyword typed
                        // into the box later is not applied again after a reload.
                        if (!TextUtils.isEmpty(searchKeyword)) {
                            filterUsers(searchKeyword);
                        }
                    } else {
                        orgDepartmentNullFa.setVisibility(View.VISIBLE);
                        orgDepartmentNoResult.setVisibility(View.GONE);
                        recyclerViewRl.setVisibility(View.GONE);
                    }
                } else if (response.getRetCode() == 500103) {
                    // Offline replies carry "offlineTime" in data, which is passed on to
                    // OfflineNotifier.
                    String time = object.getString("offlineTime");
                    OfflineNotifier.notifyOffline(OrgDepartmentUserAC.this, time);
                } else {
                    Toast.makeText(OrgDepartmentUserAC.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Lets the user pick company members from a server-loaded list in one of three modes held in
 * selectMode, then hands the picks back to the calling screen. initViews reads the mode and a
 * preselected id string from the intent extras. onCreate seeds selectedUsers from
 * ManyPeopleLockAC's static lists, installs a placeholder adapter and calls loadUsers. Its
 * UserListCallback fills allUsers (display rows) and candidateUsers (returned rows) at matching
 * indexes and swaps in the real adapter. Row clicks, the select-all box and the adapter's
 * checkedStates all edit selectedUsers, and lick turns that list into result extras on confirm.
 */
package com.example.dell.xiaoyu.ui.Activity.enterprise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zhy.http.okhttp.OkHttpUtils;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.click.ItemClickListener;
import com.example.dell.xiaoyu.ui.adapter.SelectUserAdapter;
import com.example.dell.xiaoyu.ui.view.LoadingDialog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ItemClickListener so that adapter row clicks reach onItemClick once UserListCallback
 * registers this activity with setListener.
 */
public class SelectUserAC extends BaseActivity implements ItemClickListener {


    private Context context;

    private SelectUserAdapter adapter;
    private LoadingDialog loadingDialog;
    /**
     * Display rows, one per user in server reply order, appended by UserListCallback; their
     * indexes match candidateUsers and the adapter positions.
     */
    private ArrayList<HashMap<String, Object>> allUsers;
    /**
     * Rows that get returned, holding only lick_id, tv_name and tv_phone. It stays null until a
     * non-empty reply arrives, which the select-all handler checks for.
     */
    private ArrayList<HashMap<String, Object>> candidateUsers;
    @BindView(R.id.img_back)
    ImageView img_back;

    @BindView(R.id.tv_ok)
    TextView tv_ok;

    @BindView(R.id.titlebar)
    TextView titlebar;
    @BindView(R.id.user_num)
    TextView userNum;

    @BindView(R.id.recyclerView)
    RecyclerView recylerview;
    /**
     * Count label pattern; for example, 3 picks shows 已选3.
     */
    private String selectedFormat = "已选%s";
    @BindView(R.id.user_all)
    CheckBox userAll;
    @BindView(R.id.lock_null_fa)
    LinearLayout lockNullFa;
    /**
     * Current picks; in modes 1 and 2 this list object itself becomes ManyPeopleLockAC's static
     * list on confirm.
     */
    private ArrayList<HashMap<String, Object>> selectedUsers;
    private int selectMode; //1已选成员（共享）  2管理权限（共享）  3群主

    /**
     * Ids of preselected users joined by underscores, read only in mode 3 after the list loads.
     */
    private String employeesId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The code below reads selectMode, context and the bound views, which initViews assigns.
        super.onCreate(savedInstanceState);

        selectedUsers = new ArrayList<HashMap<String, Object>>();
        // 创建布局管理

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // 设置布局管理器
        recylerview.setLayoutManager(layoutManager);
        recylerview.setHasFixedSize(true);
        // With no item animator, the partial notifyItemChanged refreshes in onItemClick redraw
        // rows without change animations.
        recylerview.setItemAnimator(null);
        allUsers = new ArrayList<HashMap<String, Object>>();
        // Modes 1 and 2 start from the picks already stored for this mode and pass the adapter
        // this mode's list before the other mode's list.
        if (selectMode == 1) {
            for (int i = 0; i < ManyPeopleLockAC.userInfoList.size(); i++) {
                selectedUsers.add(ManyPeopleLockAC.userInfoList.get(i));
            }
            adapter = new SelectUserAdapter(context, allUsers, ManyPeopleLockAC.userInfoList, ManyPeopleLockAC.departmentInfoList, selectMode);
        } else if (selectMode == 2) {
            for (int i = 0; i < ManyPeopleLockAC.departmentInfoList.size(); i++) {
                selectedUsers.add(ManyPeopleLockAC.departmentInfoList.get(i));
            }
            adapter = new SelectUserAdapter(context, allUsers, ManyPeopleLockAC.departmentInfoList, ManyPeopleLockAC.userInfoList, selectMode);
        } else if (selectMode == 3) {
            // Owner transfer starts from fresh empty static lists, so no share picks carry over;
            // its preselection comes from employeesId once the list loads.
            ManyPeopleLockAC.userInfoList = new ArrayList<HashMap<String, Object>>();
            ManyPeopleLockAC.departmentInfoList = new ArrayList<HashMap<String, Object>>();
            //转让群主
            adapter = new SelectUserAdapter(context, allUsers, ManyPeopleLockAC.departmentInfoList, ManyPeopleLockAC.userInfoList, selectMode);
        }
        // This adapter holds the still-empty allUsers and has no click listener; UserListCallback
        // replaces it when the reply arrives.
        recylerview.setAdapter(adapter);
        loadUsers();


        // Select-all rebuilds selectedUsers from candidateUsers instead of toggling rows one by
        // one, skipping anyone already in the other mode's list; unchecking clears every pick.
        userAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                adapter.markInitialized();
                if (isChecked) {

                    selectedUsers.clear();
                    // candidateUsers stays null when the load failed or returned no users, which
                    // leaves nothing selected.
                    if (candidateUsers != null) {
                        for (HashMap<String, Object> user : candidateUsers) {
                            if (!isTakenByOtherMode(user)) {
                                selectedUsers.add(user);
                            }
                        }
                    }
                    adapter.checkAll();
                    if (selectMode == 1) {
                        // The select-all count leaves out users who hold the other role. For
                        // example, 10 candidates and 3 admins shows "已选7".
                        userNum.setText(String.format(selectedFormat,selectedUsers.size()));
                    } else if (selectMode == 2) {
                        userNum.setText(String.format(selectedFormat,selectedUsers.size()));
                    } else {
                        userNum.setText(String.format(selectedFormat,selectedUsers.size()));
                    }

                } else {
                    selectedUsers.clear();
                    adapter.uncheckAll();
                    userNum.setText(String.format(selectedFormat,selectedUsers.size()));
                }
            }
        });


    }


    /**
     * Back closes without a result. Confirm encodes the picks: for ids u1,u2 and names A,B it
     * sends Lock_list_id "u1_u2_", tv_name "A,B" and num 2.
     */
    @OnClick({R.id.img_back, R.id.tv_ok})
    public void lick(View view) {

        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_ok:
                String tv_name = "";
                String lock_list_id = "";
                for (int i = 0; i < selectedUsers.size(); i++) {
                    Log.v("1111111", selectedUsers.get(i) + "");
                }
                for (int i = 0; i < selectedUsers.size(); i++) {

                    lock_list_id += selectedUsers.get(i).get("lick_id").toString() + "_";
                    tv_name += "," + selectedUsers.get(i).get("tv_name");


                }

                // Each name is prefixed with a comma, so the first character is dropped; with no
                // picks tv_name stays empty.
                if (!tv_name.equals("")) {
                    tv_name = tv_name.substring(1, tv_name.length());
                }

                Intent intent = new Intent();
                intent.putExtra("Lock_list_id", lock_list_id);
                intent.putExtra("tv_name", tv_name);
                intent.putExtra("num", selectedUsers.size());
                Log.v("1111111", selectedUsers.size() + "---" + lock_list_id + "---");
                // Modes 1 and 2 also write the picks into ManyPeopleLockAC's static lists. Mode 3
                // returns only the extras and, like mode 2, uses result code 2.
                if (selectMode == 1) {

                    ManyPeopleLockAC.userInfoList = selectedUsers;
                    setResult(1, intent);

                } else if (selectMode == 2) {
                    ManyPeopleLockAC.departmentInfoList = selectedUsers;
                    setResult(2, intent);
                } else if (selectMode == 3) {
                    setResult(2, intent);
                }
                finish();
                break;
        }

    }


    @Override
    protected int getLayoutId() {
        return R.layout.user_nolock_ac;
    }

    /**
     * The caller must pass extras with TAG and, for mode 3, employees_id, because getExtras is
     * read directly here.
     */
    @Override
    protected void initViews() {
        context = this;
        Bundle bundle = getIntent().getExtras();
        selectMode = bundle.getInt("TAG");//得到从A传递过来的TAG值
        employeesId = bundle.getString("employees_id");
        titlebar.setText("成员选择");
        titlebar.setBackgroundColor(getResources().getColor(R.color.white));
        loadingDialog = new LoadingDialog.LoadingDialogBuilder(context).setMessage("加载中...").create();

    }


    /**
     * Posts the company code with the login token header to the department-user endpoint. The
     * reply or error comes back through UserListCallback, which also closes the loading dialog.
     */
    private void loadUsers() {
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("companyCode", currentCompanyCode);
        String url = String.format(NetField.ENTERPRISE, "department/departmentUser?");
        OkHttpUtils.post().params(params).addHeader("loginToken", BaseActivity.token)
                .url(url).id(100).build().execute(new UserListCallback());
        Log.v("发送:", url + "--" + params.toString());
    }

    @Override
    protected void releaseResources() {

    }

    /**
     * True when the user's lick_id appears in the other mode's static list: admins when picking
     * members (mode 1), or members when picking admins (mode 2). Mode 3 has no other list and
     * returns false.
     */
    private boolean isTakenByOtherMode(HashMap<String, Object> user) {
        List<HashMap<String, Object>> others = selectMode == 1 ? ManyPeopleLockAC.departmentInfoList
                : selectMode == 2 ? ManyPeopleLockAC.userInfoList : null;
        if (others == null) {
            return false;
        }
        for (HashMap<String, Object> other : others) {
            if (user.get("lick_id").equals(other.get("lick_id"))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onItemClick(View view, int position) {

        if (selectMode == 1) {
            Boolean isChecked = false;
            // A user who already holds the other role can't be toggled; the early return also
            // skips the count update.
            for (int j = 0; j < ManyPeopleLockAC.departmentInfoList.size(); j++) {//已经拥有权限

                if ((allUsers.get(position).get("lick_id").equals(ManyPeopleLockAC.departmentInfoList.get(j).get("lick_id")))) {

                    isChecked = true;

                    return;
                }

            }

            if (!isChecked) {


                if (!adapter.checkedStates.get(position)) {
                    adapter.checkedStates.put(position, true);
                    selectedUsers.add(candidateUsers.get(position));
                    adapter.notifyItemChanged(position, "1");
                } else {
                    adapter.checkedStates.put(position, false);
                    // remove uses HashMap equality, so the first entry with the same contents is
                    // dropped.
                    selectedUsers.remove(candidateUsers.get(position));
                    adapter.notifyItemChanged(position, "1");
                }


            }


        } else if (selectMode == 2) {


            Boolean isChecked = false;
            for (int j = 0; j < ManyPeopleLockAC.userInfoList.size(); j++) {//已经拥有权限

                if ((allUsers.get(position).get("lick_id").equals(ManyPeopleLockAC.userInfoList.get(j).get("lick_id")))) {

                    isChecked = true;

                    return;
                }

            }

            if (!isChecked) {


                if (!adapter.checkedStates.get(position)) {
                    adapter.checkedStates.put(position, true);
                    selectedUsers.add(candidateUsers.get(position));
                    adapter.notifyItemChanged(position, "1");
                } else {
                    adapter.checkedStates.put(position, false);
                    selectedUsers.remove(candidateUsers.get(position));
                    adapter.notifyItemChanged(position, "1");
                }
            }
        } else if (selectMode == 3) {//转让群主

            // Owner transfer checks no other list, so any listed user can be toggled.
            adapter.markInitialized();
            Boolean isChecked = false;
            if (!adapter.checkedStates.get(position)) {
                adapter.checkedStates.put(position, true);
                selectedUsers.add(candidateUsers.get(position));
                adapter.notifyItemChanged(position, "1");
            } else {
                adapter.checkedStates.put(position, false);
                selectedUsers.remove(candidateUsers.get(position));
                adapter.notifyItemChanged(position, "1");
            }

        }

        // The count here is the full list size.
        userNum.setText(String.format(selectedFormat,selectedUsers.size()));

    }

    /**
     * 解析人员列表
     */
    private class UserListCallback extends StringCallback {

        /**
         * Network or HTTP failure: closes the dialog and shows a toast. The list stays on the
         * empty placeholder adapter.
         */
        @Override
        public void onError(Call call, Exception e, int id) {

            loadingDialog.cancel();
            e.printStackTrace();
            Log.v("企业人员，失败返回值", call.toString() + "++++" + e.toString());
            Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String s, int i) {
            loadingDialog.cancel();
            Log.v("企业人员，成功返回值=", s.toString());

            try {

                // data is read before retCode is checked and is null when the reply has no data
                // object.
                JSONObject jsonobject = new JSONObject(s);
                int retCode = jsonobject.getInt("retCode");
                String message = jsonobject.getString("message");
                JSONObject data = jsonobject.optJSONObject("data");

                if (retCode == 200) {

                    JSONArray array = data.getJSONArray("code");
                    // An empty list swaps the whole picker for the empty view and hides confirm,
                    // so nothing can be returned.
                    if (array.length() == 0) {//如果人员列表为空
                        recylerview.setVisibility(View.GONE);
                        userNum.setVisibility(View.GONE);
                        userAll.setVisibility(View.GONE);
                        lockNullFa.setVisibility(View.VISIBLE);
                        tv_ok.setVisibility(View.GONE);
                        return;
                    }
                    candidateUsers = new ArrayList<>();

                    for (int j = 0; j < array.length(); j++) {

                        JSONObject jsonobject2 = array.getJSONObject(j);
                        HashMap<String, Object> item = new HashMap<>();
                        HashMap<String, Object> item2 = new HashMap<>();
                        item.put("tv_name", jsonobject2.getString("true_name"));
                        item.put("tv_phone", jsonobject2.getString("mobile_phone"));
                        item.put("tv_department", jsonobject2.getString("department_name"));
                        item.put("user_img", jsonobject2.getString("user_head_img"));
                        item.put("lick_id", jsonobject2.getString("user_id"));
                        item.put("name", jsonobject2.getString("name"));
                        // Each user yields two maps with the same lick_id at the same index: the
                        // full display row and the three-field row that gets returned.
                        allUsers.add(item);
                        item2.put("lick_id", jsonobject2.getString("user_id"));
                        item2.put("tv_name", jsonobject2.getString("true_name"));
                        item2.put("tv_phone", jsonobject2.getString("mobile_phone"));
                        candidateUsers.add(item2);
                    }

                    //设置列表管理
                    LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                    // 设置布局管理器
                    recylerview.setLayoutManager(layoutManager);
                    recylerview.setHasFixedSize(true);
                    ArrayList<HashMap<String, Object>> emptyUsers = new ArrayList<HashMap<String, Object>>();
                    if (selectMode == 3) {//转让群主时要去除自己

                        for (int i2 = 0; i2 < allUsers.size(); i2++) {
                            if (allUsers.get(i2).get("lick_id").equals(BaseActivity.userId)) {
                                // The signed-in user is removed from both lists at the same index
                                // so they stay aligned.
                                allUsers.remove(i2);
                                candidateUsers.remove(i2);
                            }
                        }

                    }
                    // The new adapter replaces the placeholder from onCreate and is the only one
                    // given the click listener.
                    if (selectMode == 1)
                        adapter = new SelectUserAdapter(context, allUsers, ManyPeopleLockAC.userInfoList, ManyPeopleLockAC.departmentInfoList, selectMode);
                    else if (selectMode == 2)
                        adapter = new SelectUserAdapter(context, allUsers, ManyPeopleLockAC.departmentInfoList, ManyPeopleLockAC.userInfoList, selectMode);
                    else if (selectMode == 3) {
                        adapter = new SelectUserAdapter(context, allUsers, ManyPeopleLockAC.departmentInfoList, ManyPeopleLockAC.userInfoList, selectMode);
                        // An employeesId such as "u1_u2_" splits to [u1, u2] because split drops
                        // trailing empty strings, so the label shows 已选2. Each id found in
                        // candidateUsers is added to selectedUsers.
                        if (employeesId.length() > 0) {
                            adapter.setCheckedFromIds(employeesId);
                            String[] employeesIdss = employeesId.split("_");
                            userNum.setText(String.format(selectedFormat,employeesIdss.length));
                            for (int i2 = 0; i2 < employeesIdss.length; i2++) {
                                for (int j2 = 0; j2 < candidateUsers.size(); j2++) {

                                    if (candidateUsers.get(j2).get("lick_id").equals(employeesIdss[i2])) {

                                        selectedUsers.add(candidateUsers.get(j2));
                                        break;
                                    }
                                }
                            }
                        }else{
                            userNum.setText(String.format(selectedFormat,0));
                        }
                    }
                    recylerview.setAdapter(adapter);
                    adapter.setListener(SelectUserAC.this);

                } else if (retCode == 500103) {
                    // Offline replies carry offlineTime inside data.
                    String offlineTime = data.getString("offlineTime");
                    OfflineNotifier.notifyOffline(context, offlineTime);
                } else {
                    Toast.makeText(context, message.toString(), Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}

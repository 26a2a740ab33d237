/*
 * Shows the people who hold grants on one device, lets the user filter them by grant type, open
 * one person's details or go on to add people. initViews reads the lock extras, builds four tabs
 * and the list, then loadUsers posts the request. LockInfoCallback checks the return code and
 * hands a 200 body to parseLockInfo, which turns the JSON into one string map per row in users and
 * fills the adapter. Tab changes rebuild filteredUsers from users through selectTabFilter and
 * filterUsers without another request. The detail screen and both add screens are started with
 * request code 1, and a RESULT_OK from any of them clears both lists and loads them again.
 */
package com.example.dell.xiaoyu.ui.Activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.DeviceEquipmentAdmin;
import com.example.dell.xiaoyu.bean.LockData;
import com.example.dell.xiaoyu.bean.LockDeviceEquipmentGrantor;
import com.example.dell.xiaoyu.bean.LockExpired;
import com.example.dell.xiaoyu.bean.LockNotExpired;
import com.example.dell.xiaoyu.bean.LockRoot;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.personal.AmUserInformationAC;
import com.example.dell.xiaoyu.ui.adapter.UserManagerAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户管理
 */
public class UserManagerAC extends BaseActivity {

    @BindView(R.id.user_manager_back)
    ImageButton userManagerBack;
    @BindView(R.id.tablayout)
    TabLayout tablayout;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Each load or filter shows resultContent and hides userManagerNull, or the reverse when there
     * is nothing to list.
     */
    @BindView(R.id.resultContent)
    LinearLayout resultContent;
    @BindView(R.id.user_manager_null)
    LinearLayout userManagerNull;

    /**
     * A value of 1 makes the add button open UserManagerAddAC; any other value opens
     * UserManagerFamilyAddAC.
     */
    private int lockType;
    private LockRoot lockRoot;
    /**
     * lockCode and lockName are read from the starting intent and passed on unchanged to the add
     * screens as code and lock_name.
     */
    private String lockCode;
    private LockData lockData;
    private String lockName;
    /**
     * Kept across reloads, so a reload while a tab other than 全部 is selected reapplies the same
     * filter.
     */
    private String filterType = "0";//筛选类型 0：全部，1：无限制，2：经常，3：临时

    /**
     * Scratch objects reused by the parsing loops; each iteration assigns a fresh instance before
     * filling it and adding it to its list.
     */
    private LockNotExpired notExpiredLock;
    private LockExpired expiredLock;
    /**
     * Both are filled by parseLockInfo: grantor supplies the first built row and the isAdmin check
     * on click, deviceAdmin the row put at the very top.
     */
    private LockDeviceEquipmentGrantor grantor;
    private DeviceEquipmentAdmin deviceAdmin;

    private UserManagerAdapter adapter;
    /**
     * users holds every row in display order and filteredUsers the subset for the selected tab.
     * Both are only appended to, so callers clear them before a reload or a new filter. Each row
     * maps keys such as click_id, user_name, Itemtext, user_type, lockNum and expired ("0"
     * current, "1" expired) to strings.
     */
    private List<HashMap<String, String>> users = new ArrayList<>();
    private List<HashMap<String, String>> filteredUsers = new ArrayList<>();
    /**
     * Parallel to the four tabs added in initViews; index i gives the label for tab i's custom
     * view.
     */
    private List<String> tabTitles = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_manager;
    }



    @Override
    protected void releaseResources() {

    }

    /**
     * 设置界面
     */
    @Override
    protected void initViews() {

        // getExtras() is used without a null check, so the starting intent must carry a bundle
        // with code, lock_type and lock_name.
        lockCode = getIntent().getExtras().getString("code");
        lockType = getIntent().getExtras().getInt("lock_type");
        lockName = getIntent().getExtras().getString("lock_name");
        // 设置TabLayout
        tablayout.addTab(tablayout.newTab().setText("全部"));
        tablayout.addTab(tablayout.newTab().setText("无限制"));
        tablayout.addTab(tablayout.newTab().setText("经常"));
        tablayout.addTab(tablayout.newTab().setText("临时"));

        tabTitles.add("全部");
        tabTitles.add("无限制");
        tabTitles.add("经常");
        tabTitles.add("临时");

        // The bound 4 matches the tabs added above; each tab gets the tab_item layout and its
        // label from tabTitles. applyDimension with COMPLEX_UNIT_PX returns the number unchanged,
        // so tab 0 starts at 16sp bold in tabtext colour and the rest at 14sp, while
        // updateTabStyle later uses 18sp and 14sp.
        for (int i = 0; i < 4; i++) {
            TabLayout.Tab tab = tablayout.getTabAt(i);
            tab.setCustomView(R.layout.tab_item);
            TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tv_tab);
            if(i == 0){
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 16.0F, getResources().getDisplayMetrics()));
                textView.setTextColor(getResources().getColor(R.color.tabtext));
                textView.getPaint().setFakeBoldText(true);
            }else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 14.0F, getResources().getDisplayMetrics()));
            }
            textView.setText(tabTitles.get(i));
        }

        // Selecting a tab restyles it and refilters; reselecting the current tab does nothing, so
        // tapping it again does not rebuild the list.
        tablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabStyle(tab, true); // 选中
                // 选择 tab 后更新显示
                selectTabFilter(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabStyle(tab, false); // 取消选中
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // 不使用，保留空实现
            }
        });

        adapter = new UserManagerAdapter(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        // Opens the detail screen for the tapped row, passing only the row's string values plus
        // flags derived from the current master level.
        adapter.setListener(new UserManagerAdapter.UserManagerClickListener() {
            @Override
            public void onItemClick(HashMap<String, String> user) {
                Intent intent = new Intent(UserManagerAC.this, AmUserInformationAC.class);
                Bundle bundle = new Bundle();
                bundle.putString("click_id", user.get("click_id"));
                // Inverts the flag: rows mark a current grant with expired "0", and the detail
                // screen receives 1 for that case and 0 for an expired one.
                if (user.get("expired").equals("0")) {//未过期
                    bundle.putInt("expired", 1);
                } else {//过期
                    bundle.putInt("expired", 0);
                }
                bundle.putString("user_name", user.get("user_name"));
                bundle.putString("mobile_phone", user.get("mobile_phone"));
                bundle.putString("user_img", user.get("user_img"));
                // The master-1 first row and the deviceAdmin row carry no lockNum, so the extra is
                // left out for them; other rows store it through String.valueOf of an int, so
                // parseInt gets a numeric string.
                if (user.get("lockNum") != null) {
                    bundle.putInt("lock_name", Integer.parseInt(user.get("lockNum")));
                }
                if (user.get("departmentName") != null) {
                    bundle.putString("department_name", user.get("departmentName"));
                }

                // grantor is assigned by parseLockInfo before any row is added, so it is set
                // whenever a row can be tapped. isAdmin marks the row whose id equals the
                // grantor's id while master is 2.
                if (masterType == 2 && user.get("click_id").equals(grantor.getUser_id())) {
                    bundle.putBoolean("isAdmin", true);
                }
                if (masterType == 2 && user.get("Itemtext").equals("管理员")) {//管理员身份查看之他的id是管理员的用户信息
                    bundle.putBoolean("isOtherManager", true);
                }
                intent.putExtras(bundle);
                // Request code 1 is shared with the add screens; onActivityResult does not look at
                // it.
                startActivityForResult(intent, 1);
            }
        });

        // currentDeviceCode is sent as deviceCode. The list stays empty until the callback reports retCode
        // 200.
        loadUsers(userId,currentDeviceCode);
    }

    /**
     * Load users from network
     */
    private void loadUsers(String userId, String deviceCode) {
        // String.format fills the endpoint path into the NetField.TESTSERVICES pattern. Request id
        // 100 is passed through to the callback, which does not branch on it.
        String url = String.format(NetField.TESTSERVICES, "user/listDeviceEquipmentGrantor?");
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("deviceCode", deviceCode);
        // Sent with the loginToken header; the response arrives later in LockInfoCallback, so this
        // method returns before any row is built.
        OkHttpUtils.post()
                .params(params)
                .addHeader("loginToken", token)
                .url(url).id(100)
                .build()
                .execute(new LockInfoCallback());
        Log.v("发送:", url + "--" + params.toString());
    }

    /**
     * 查看某一个钥匙信息：解析json格式的数据
     */
    public void parseLockInfo(String response) {
        // Fresh holders per call. users is appended to rather than cleared here, so callers must
        // empty it first, as onActivityResult does.
        lockRoot = new LockRoot();
        lockData = new LockData();
        try {
            JSONObject object = new JSONObject(response);
            lockRoot.setMessage(object.getString("message"));
            lockRoot.setRetCode(object.getInt("retCode"));
            // Non-200 only shows the server message and leaves the lists and views as they were.
            if (lockRoot.getRetCode() == 200) {
                JSONObject dataObject = object.getJSONObject("data");

                // Every key read with getInt or getString must be present; a missing one throws
                // JSONException, and since rows are only built after all parsing, nothing is added
                // to users.
                JSONArray notExpiredJsonArray = dataObject.getJSONArray("notExpired");
                List<LockNotExpired> notExpiredLocks = new ArrayList<>();
                for (int i = 0; i < notExpiredJsonArray.length(); i++) {
                    notExpiredLock = new LockNotExpired();
                    JSONObject o = notExpiredJsonArray.getJSONObject(i);
                    notExpiredLock.setWith_grants(o.getInt("with_grants"));
                    notExpiredLock.setUser_type(o.getInt("user_type"));
                    notExpiredLock.setUser_id(o.getString("user_id"));
                    notExpiredLock.setUser_name(o.getString("user_name"));
                    notExpiredLock.setEnd_time(o.getString("end_time"));
                    notExpiredLock.setBegin_time(o.getString("begin_time"));
                    notExpiredLock.setWeekly_setup(o.getInt("weekly_setup"));
                    notExpiredLock.setUser_head_img(o.getString("user_head_img"));
                    notExpiredLock.setMobile_phone(o.getString("mobile_phone"));
                    notExpiredLock.setAssigner_name(o.getString("assigner_name"));
                    // lock_num is optional for current grants but read unconditionally for expired
                    // ones below.
                    if (o.has("lock_num")) {
                        notExpiredLock.setLockNum(o.getInt("lock_num"));
                    }
                    // Display name rule, repeated for the grantor, expired entries and
                    // deviceAdmin: department_true_name when present and non-empty, else
                    // true_name; when the key is absent, user_name is stored as well.
                    if (o.has("department_true_name")) {
                        if (!TextUtils.isEmpty(o.getString("department_true_name"))) {
                            notExpiredLock.setTrue_name(o.getString("department_true_name"));
                        } else {
                            notExpiredLock.setTrue_name(o.getString("true_name"));
                        }
                    } else {
                        notExpiredLock.setUser_name(o.getString("user_name"));
                        notExpiredLock.setTrue_name(o.getString("true_name"));
                    }
                    if (o.has("unlock_required")) {
                        notExpiredLock.setUnlock_required(o.getInt("unlock_required"));
                    }
                    if (o.has("department_name")) {
                        notExpiredLock.setDepartment_name(o.getString("department_name"));
                    }
                    notExpiredLocks.add(notExpiredLock);
                }
                lockData.setNotExpired(notExpiredLocks);
                // amount is the bound of the row-building loop below, so it decides how many rows
                // come from the grantor and the two arrays.
                lockData.setAmount(dataObject.getInt("amount"));
                // Its optional fields are only set when present, so any absent ones keep the
                // bean's defaults when copied into the first row.
                JSONObject deviceEquipmentGrantorObject = dataObject.getJSONObject("deviceEquipmentGrantor");
                grantor = new LockDeviceEquipmentGrantor();
                grantor.setUser_id(deviceEquipmentGrantorObject.getString("user_id"));
                grantor.setTrue_name(deviceEquipmentGrantorObject.getString("true_name"));
                grantor.setUser_head_img(deviceEquipmentGrantorObject.getString("user_head_img"));
                if (deviceEquipmentGrantorObject.has("department_true_name")) {
                    if (!TextUtils.isEmpty(deviceEquipmentGrantorObject.getString("department_true_name"))) {
                        grantor.setTrue_name(deviceEquipmentGrantorObject.getString("department_true_name"));
                    } else {
                        grantor.setTrue_name(deviceEquipmentGrantorObject.getString("true_name"));
                    }
                } else {
                    grantor.setUser_name(deviceEquipmentGrantorObject.getString("user_name"));
                    grantor.setTrue_name(deviceEquipmentGrantorObject.getString("true_name"));
                }
                if (deviceEquipmentGrantorObject.has("unlock_required")) {
                    grantor.setUnlock_required(deviceEquipmentGrantorObject.getInt("unlock_required"));
                }
                if (deviceEquipmentGrantorObject.has("department_name")) {
                    grantor.setDepartment_name(deviceEquipmentGrantorObject.getString("department_name"));
                }
                if (deviceEquipmentGrantorObject.has("user_type")) {
                    grantor.setUser_type(deviceEquipmentGrantorObject.getInt("user_type"));
                }
                if (deviceEquipmentGrantorObject.has("weekly_setup")) {
                    grantor.setWeekly_setup(deviceEquipmentGrantorObject.getInt("weekly_setup"));
                }
                if (deviceEquipmentGrantorObject.has("begin_time")) {
                    grantor.setBegin_time(deviceEquipmentGrantorObject.getString("begin_time"));
                }
                if (deviceEquipmentGrantorObject.has("end_time")) {
                    grantor.setEnd_time(deviceEquipmentGrantorObject.getString("end_time"));
                }
                if (deviceEquipmentGrantorObject.has("lock_num")) {
                    grantor.setLock_num(deviceEquipmentGrantorObject.getInt("lock_num"));
                }

                // Same fields as notExpired except that lock_num is required here.
                JSONArray expired = dataObject.getJSONArray("expired");
                List<LockExpired> expiredLocks = new ArrayList<>();

                for (int i = 0; i < expired.length(); i++) {
                    expiredLock = new LockExpired();
                    JSONObject o = expired.getJSONObject(i);
                    expiredLock.setWith_grants(o.getInt("with_grants"));
                    expiredLock.setUser_type(o.getInt("user_type"));
                    expiredLock.setUser_id(o.getString("user_id"));
                    expiredLock.setUser_name(o.getString("user_name"));
                    expiredLock.setEnd_time(o.getString("end_time"));
                    expiredLock.setBegin_time(o.getString("begin_time"));
                    expiredLock.setWeekly_setup(o.getInt("weekly_setup"));
                    expiredLock.setUser_head_img(o.getString("user_head_img"));
                    expiredLock.setMobile_phone(o.getString("mobile_phone"));
                    expiredLock.setAssigner_name(o.getString("assigner_name"));
                    expiredLock.setLockNum(o.getInt("lock_num"));
                    if (o.has("department_true_name")) {
                        if (!TextUtils.isEmpty(o.getString("department_true_name"))) {
                            expiredLock.setTrue_name(o.getString("department_true_name"));
                        } else {
                            expiredLock.setTrue_name(o.getString("true_name"));
                        }
                    } else {
                        expiredLock.setUser_name(o.getString("user_name"));
                        expiredLock.setTrue_name(o.getString("true_name"));
                    }
                    if (o.has("unlock_required")) {
                        expiredLock.setUnlock_required(o.getInt("unlock_required"));
                    }
                    if (o.has("department_name")) {
                        expiredLock.setDepartment_name(o.getString("department_name"));
                    }
                    expiredLocks.add(expiredLock);
                }
                lockData.setExpired(expiredLocks);

                // master labels the first row: 1 主管理员, 2 管理员, 3 成员. Only 2 requires and parses a
                // deviceEquipmentAdmin object.
                masterType = dataObject.getInt("master");
                if (masterType == 2) {
                    JSONObject o = dataObject.getJSONObject("deviceEquipmentAdmin");
                    deviceAdmin = new DeviceEquipmentAdmin();
                    deviceAdmin.setUser_id(o.getString("user_id"));
                    deviceAdmin.setUser_head_img(o.getString("user_head_img"));
                    if (o.has("department_true_name")) {
                        if (!TextUtils.isEmpty(o.getString("department_true_name"))) {
                            deviceAdmin.setTrue_name(o.getString("department_true_name"));
                        } else {
                            deviceAdmin.setTrue_name(o.getString("true_name"));
                        }
                    } else {
                        deviceAdmin.setUser_name(o.getString("user_name"));
                        deviceAdmin.setTrue_name(o.getString("true_name"));
                    }
                    if (o.has("unlock_required")) {
                        deviceAdmin.setUnlock_required(o.getInt("unlock_required"));
                    }
                    if (o.has("department_name")) {
                        deviceAdmin.setDepartment_name(o.getString("department_name"));
                    }
                    if (o.has("user_type")) {
                        deviceAdmin.setUser_type(o.getInt("user_type"));
                    }
                    if (o.has("weekly_setup")) {
                        deviceAdmin.setWeekly_setup(o.getInt("weekly_setup"));
                    }
                    if (o.has("begin_time")) {
                        deviceAdmin.setBegin_time(o.getString("begin_time"));
                    }
                    if (o.has("end_time")) {
                        deviceAdmin.setEnd_time(o.getString("end_time"));
                    }
                    if (o.has("lock_num")) {
                        deviceAdmin.setLock_num(o.getInt("lock_num"));
                    }
                }

                // Row 0 comes from grantor, rows 1 to notExpired.size() from notExpired in order
                // (index j), the rest from expired (index k). For amount 4 with 2 current and 1
                // expired grant: i=0 is the grantor, i=1 and i=2 take notExpired[0] and [1]
                // because i < 3, and i=3 takes expired[0]. get(k) needs at least amount - 1 -
                // notExpired.size() expired entries.
                int j = 0, k = 0;
                for (int i = 0; i < lockData.getAmount(); i++) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    // The first row uses the current userId and phone with the grantor's name and
                    // picture. For master 1 it gets no user_type or lockNum, so filterUsers counts
                    // it as 无限制 and a click passes no lock_name.
                    if (i == 0) {
                        hashMap.put("click_id", userId);
                        hashMap.put("mobile_phone", phone);
                        hashMap.put("user_name", grantor.getTrue_name());
                        hashMap.put("user_img", grantor.getUser_head_img());
                        if (masterType == 1) {
                            hashMap.put("Itemtext", "主管理员");
                        } else if (masterType == 2) {
                            hashMap.put("Itemtext", "管理员");
                            hashMap.put("user_type", String.valueOf(grantor.getUser_type()));
                            hashMap.put("weekly_setup", String.valueOf(grantor.getWeekly_setup()));
                            hashMap.put("begin_time", grantor.getBegin_time());
                            hashMap.put("end_time", grantor.getEnd_time());
                            hashMap.put("lockNum", String.valueOf(grantor.getLock_num()));
                        } else if (masterType == 3) {
                            hashMap.put("Itemtext", "成员");
                            hashMap.put("user_type", String.valueOf(grantor.getUser_type()));
                            hashMap.put("weekly_setup", String.valueOf(grantor.getWeekly_setup()));
                            hashMap.put("begin_time", grantor.getBegin_time());
                            hashMap.put("end_time", grantor.getEnd_time());
                            hashMap.put("lockNum", String.valueOf(grantor.getLock_num()));
                        }
                        hashMap.put("departmentName", grantor.getDepartment_name());
                        hashMap.put("expired", "0");
                    } else {
                        if (i < lockData.getNotExpired().size() + 1) {
                            hashMap.put("click_id", lockData.getNotExpired().get(j).getUser_id());
                            hashMap.put("mobile_phone", lockData.getNotExpired().get(j).getMobile_phone());
                            hashMap.put("user_name", lockData.getNotExpired().get(j).getTrue_name());
                            hashMap.put("user_img", lockData.getNotExpired().get(j).getUser_head_img());
                            // with_grants 0 labels a member and 1 an administrator; any other
                            // value leaves Itemtext unset.
                            if (lockData.getNotExpired().get(j).getWith_grants() == 0) {
                                hashMap.put("Itemtext", "成员");
                            } else if (lockData.getNotExpired().get(j).getWith_grants() == 1) {
                                hashMap.put("Itemtext", "管理员");
                            }

                            hashMap.put("departmentName", lockData.getNotExpired().get(j).getDepartment_name());
                            hashMap.put("user_type", String.valueOf(lockData.getNotExpired().get(j).getUser_type()));
                            hashMap.put("weekly_setup", String.valueOf(lockData.getNotExpired().get(j).getWeekly_setup()));
                            hashMap.put("begin_time", lockData.getNotExpired().get(j).getBegin_time());
                            hashMap.put("end_time", lockData.getNotExpired().get(j).getEnd_time());
                            hashMap.put("lockNum", String.valueOf(lockData.getNotExpired().get(j).getLockNum()));
                            j++;
                            hashMap.put("expired", "0");
                        } else {
                            hashMap.put("click_id", lockData.getExpired().get(k).getUser_id());
                            hashMap.put("mobile_phone", lockData.getExpired().get(k).getMobile_phone());
                            hashMap.put("user_name", lockData.getExpired().get(k).getTrue_name());
                            hashMap.put("user_img", lockData.getExpired().get(k).getUser_head_img());
                            if (lockData.getExpired().get(k).getWith_grants() == 0) {
                                hashMap.put("Itemtext", "成员");
                            } else if (lockData.getExpired().get(k).getWith_grants() == 1) {
                                hashMap.put("Itemtext", "管理员");
                            }
                            hashMap.put("departmentName", lockData.getExpired().get(k).getDepartment_name());
                            hashMap.put("user_type", String.valueOf(lockData.getExpired().get(k).getUser_type()));
                            hashMap.put("weekly_setup", String.valueOf(lockData.getExpired().get(k).getWeekly_setup()));
                            hashMap.put("begin_time", lockData.getExpired().get(k).getBegin_time());
                            hashMap.put("end_time", lockData.getExpired().get(k).getEnd_time());
                            hashMap.put("lockNum", String.valueOf(lockData.getExpired().get(k).getLockNum()));
                            k++;
                            hashMap.put("expired", "1");
                        }
                    }
                    users.add(hashMap);
                }

                // deviceAdmin is set by a load that saw master 2. Its row goes first, ahead of the
                // grantor row, labelled 主管理员 and without user_type, so it only shows under the 无限制
                // filter.
                if (deviceAdmin != null) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("click_id", deviceAdmin.getUser_id());
                    hashMap.put("mobile_phone", phone);
                    hashMap.put("user_name", deviceAdmin.getTrue_name());
                    hashMap.put("user_img", deviceAdmin.getUser_head_img());
                    hashMap.put("Itemtext", "主管理员");
                    hashMap.put("departmentName", deviceAdmin.getDepartment_name());
                    hashMap.put("expired", "0");
                    users.add(0, hashMap);
                }

                // Moves every 管理员 row to just after the first row. The backward walk lets
                // remove(i) run without skipping rows, and it collects them in reverse order.
                // Example: [Admin(主管理员), grantor(管理员), A(成员), B(管理员), C(管理员)] collects [C, B,
                // grantor], leaves [Admin, A], and ends as [Admin, C, B, grantor, A].
                if (masterType != 3) {
                    List<HashMap<String, String>> adminList = new ArrayList<>();
                    for (int i = users.size() - 1; i >= 0; i--) {
                        if (users.get(i).get("Itemtext").toString().equals("管理员")) {
                            adminList.add(users.get(i));
                            users.remove(i);
                        }
                    }
                    if (adminList.size() > 0) {
                        users.addAll(1, adminList);
                    }
                }

                // On the 全部 tab the full list is shown; on any other tab the stored filterType is
                // reapplied, because a reload keeps the selected tab.
                if (filterType == "0") {
                    if (users.size() > 0) {
                        adapter.setData(users);
                        resultContent.setVisibility(View.VISIBLE);
                        userManagerNull.setVisibility(View.GONE);
                    } else {
                        resultContent.setVisibility(View.GONE);
                        userManagerNull.setVisibility(View.VISIBLE);
                    }
                } else {
                    filterUsers();
                }
            } else {
                Toast.makeText(UserManagerAC.this, lockRoot.getMessage().toString(), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Parse failures are only printed; no message is shown to the user.
            e.printStackTrace();
        }
    }

    /**
     * 根据筛选类型过滤用户
     */
    private void filterUsers() {
        // Rows with a user_type match when it equals filterType as a string, so "2" selects rows
        // stored from user_type 2. Rows with no user_type, such as the master-1 first row and the
        // deviceAdmin row, count as 无限制 and appear only under filter "1".
        for (HashMap<String, String> user : users) {
            if (user.get("user_type") != null) {
                if (user.get("user_type").equals(filterType)) {
                    filteredUsers.add(user);
                }
            } else {
                if (filterType.equals("1")) { // 无限制
                    filteredUsers.add(user);
                }
            }
        }

        // filteredUsers is only appended to here; selectTabFilter and onActivityResult clear it
        // before this runs.
        if (filteredUsers.size() > 0) {
            adapter.setData(filteredUsers);
            resultContent.setVisibility(View.VISIBLE);
            userManagerNull.setVisibility(View.GONE);
        } else {
            resultContent.setVisibility(View.GONE);
            userManagerNull.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks the return code of the loadUsers response before parseLockInfo parses the same body
     * again in full.
     */
    private class LockInfoCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int id) {
            // A network failure only logs and shows a toast. After onActivityResult has cleared
            // the lists, a failed reload leaves them empty.
            Log.v("获取锁信息失败返回值",call.toString()+"++++"+e.toString());
            Toast.makeText(UserManagerAC.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("获取锁信息成功返回值",response.toString()+"++++"+id);
            try {
                JSONObject object = new JSONObject(response);
                int retCode = object.getInt("retCode");
                String message = object.getString("message");
                // data may be missing from error responses. It is only read for the offline
                // notice.
                JSONObject jsonObject=object.optJSONObject("data");
                // Only this code reads data here; its offlineTime string is passed to
                // OfflineNotifier.notifyOffline.
                if(retCode==500103){
                    String offlineTime=jsonObject.getString("offlineTime");
                    OfflineNotifier.notifyOffline(UserManagerAC.this,offlineTime);
                }else {
                    // A 200 body is parsed a second time by parseLockInfo, which repeats the
                    // retCode check.
                    if(retCode==200){
                        parseLockInfo(response);
                    }else {
                        Toast.makeText(UserManagerAC.this, message.toString(), Toast.LENGTH_SHORT).show();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Back only finishes the activity; add chooses the next screen by lockType.
     */
    @OnClick({R.id.user_manager_back, R.id.user_manager_add})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.user_manager_back:
                finish();
                break;
            case R.id.user_manager_add:
                // Both add screens get the same extras plus the whole unfiltered users list, which
                // is an ArrayList of HashMaps and so Serializable. Both return through request
                // code 1, so a RESULT_OK from either reloads this list.
                if(lockType == 1){
                    Intent intent = new Intent(this, UserManagerAddAC.class);
                    Bundle b = new Bundle();
                    // currentDeviceCode is the device code sent to the server, the same value loadUsers
                    // uses.
                    b.putString("deviceCode", currentDeviceCode);
                    b.putString("lock_name", lockName);
                    b.putString("code", lockCode);
                    intent.putExtras(b);
                    intent.putExtra("users", (Serializable) users);
                    startActivityForResult(intent, 1);
                }else {
                    Intent intent = new Intent(this, UserManagerFamilyAddAC.class);
                    Bundle b = new Bundle();
                    b.putString("deviceCode", currentDeviceCode);
                    b.putString("lock_name", lockName);
                    b.putString("code", lockCode);
                    intent.putExtras(b);
                    intent.putExtra("users", (Serializable) users);
                    startActivityForResult(intent, 1);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK keeps the current list.
        if (resultCode == RESULT_OK) {
            // Both lists must be empty before the reload because parseLockInfo and filterUsers
            // only append to them.
            if (users.size() > 0) {
                users.clear();
            }
            if (filteredUsers.size() > 0) {
                filteredUsers.clear();
            }
            loadUsers(userId,currentDeviceCode);
        }
    }

    /**
     * One-argument setTextSize uses sp, so the selected tab becomes 18sp bold in tabtext colour
     * and the others 14sp plain in grey_66. It expects the tab_item custom view set in initViews.
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean isSelected) {
        TextView tabView = (TextView) tab.getCustomView().findViewById(R.id.tv_tab);
        if (isSelected) {
            tabView.setTextSize(18);
            tabView.setTextColor(getResources().getColor(R.color.tabtext));
            tabView.getPaint().setFakeBoldText(true);
        } else {
            tabView.setTextSize(14);
            tabView.setTextColor(getResources().getColor(R.color.grey_66));
            tabView.getPaint().setFakeBoldText(false);
        }
    }

    /**
     * 根据tab标题设置筛选条件
     * 0：全部，1：无限制，2：经常，3：临时
     * @param tab TabLayout的tab
     */
    private void selectTabFilter(TabLayout.Tab tab) {
        // Clearing keeps filteredUsers from collecting rows from earlier tab choices.
        if (filteredUsers.size() > 0) {
            filteredUsers.clear();
        }

        // Matching uses the tab's own text, set through newTab().setText in initViews, so renaming
        // a tab there needs the same change to these strings.
        if (tab.getText().equals("无限制")) {
            filterType = "1";
        } else if (tab.getText().equals("经常")) {
            filterType = "2";
        } else if (tab.getText().equals("临时")) {
            filterType = "3";
        } else {
            // 全部 shows users directly and always makes the list visible, even when users is empty,
            // unlike the empty-state check in parseLockInfo.
            filterType = "0";
            adapter.setData(users);
            resultContent.setVisibility(View.VISIBLE);
            userManagerNull.setVisibility(View.GONE);
            return;
        }
        filterUsers();
    }

}

/*
 * Shows the members of one department, lets the user pick some of them, and hands the picked list
 * back to the calling screen as the "selecteds" result extra. The member list comes from an
 * asynchronous POST, which fills allUsers and then the adapter. Any earlier selection passed in by
 * the caller is matched against that list by user_id and marked, and a pending search is applied
 * once the list has arrived. Name search swaps the adapter to searchResults, and closing the
 * search restores allUsers, re-marking the selection each time. The screen also takes part in a
 * Bluetooth key exchange: it answers the key frame from BleManager and, on a successful
 * verification frame, sets the AES key and broadcasts "ble_connect_ok".
 */
package com.example.dell.xiaoyu.ui.Activity.enterprise;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.example.dell.xiaoyu.tools.ToastUtils;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.callback.DataListener;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.BleManager;
import com.example.dell.xiaoyu.ui.adapter.DepartmentUserAdapter;
import com.example.dell.xiaoyu.ui.other.GridItemDecoration;
import com.example.dell.xiaoyu.ui.other.WIFIReceiver;
import com.example.dell.xiaoyu.ui.other.HexUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself as the adapter's OnUserSelectListener, so taps on rows arrive in onSelect with
 * the row position in whichever list the adapter currently holds.
 */
public class DepartmentUserSelectAC extends BaseActivity implements DepartmentUserAdapter.OnUserSelectListener {

    @BindView(R.id.user_department_select_back)
    ImageButton userDepartmentSelectBack;
    @BindView(R.id.user_department_select_title)
    TextView userDepartmentSelectTitle;
    @BindView(R.id.user_department_select_search)
    RelativeLayout userDepartmentSelectSearch;
    @BindView(R.id.btn_user_department_select_ok)
    Button btnUserDepartmentSelectOk;
    @BindView(R.id.user_department_select_num)
    TextView userDepartmentSelectNum;
    @BindView(R.id.user_department_select_null_fa)
    LinearLayout userDepartmentSelectNullFa;
    @BindView(R.id.recyler_view)
    RecyclerView recyclerView;
    @BindView(R.id.search_view)
    SearchView searchView;
    @BindView(R.id.search_tag)
    TextView searchTag;
    @BindView(R.id.department_title_ll)
    LinearLayout departmentTitleLl;
    @BindView(R.id.department_title_ll2)
    View departmentTitleLl2;
    @BindView(R.id.no_result)
    LinearLayout noResultTv;
    @BindView(R.id.no_result_tv)
    TextView noResultKey;
    @BindView(R.id.user_department_add)
    TextView userDepartmentTitle;
    @BindView(R.id.user_must_select_num2)
    TextView userFamilySelectNum2;

    private BleManager bleManager;
    /**
     * Hex form of the 16-byte payload from the key reply frame, kept until the verification reply
     * decides whether it becomes the AES key.
     */
    private String bleKey;

    private String searchContent;
    /**
     * When true, an empty selection leaves the OK button disabled; when false, OK can be pressed
     * with nobody selected.
     */
    private boolean userDataEmpty = false;
    private boolean fromBatch = false;
    /**
     * Only two values get special handling: 5 sets the multi-unlock title and shows the detail
     * count link, and -1 raises the per-tap cap in onSelect from 3 to 5.
     */
    private int maxSelectCount;
    private String departmentId;
    private String departmentTitle;
    private DepartmentUsertBean userListResponse;
    /**
     * Reused as the scratch object for each entry while the response is parsed; a new instance is
     * created per entry, so earlier list items are not overwritten.
     */
    private DepartmentUsertCode currentUser;
    private String companyCode;

    private WIFIReceiver wifiReceiver;



    /**
     * Stays null until the first successful load, which is why searchUsers and the close listener
     * check it before use; each load replaces it with a new list.
     */
    private ArrayList<DepartmentUsertCode> allUsers;    //所有员工数据
    /**
     * Matched against rows by user_id, never by object identity, because entries may come from the
     * intent or from a result screen rather than from allUsers.
     */
    private List<DepartmentUsertCode> selectedUsers;    //已选中的员工数据
    /**
     * Passed to the adapter unchanged on every setData call; this class never adds to it.
     */
    private List<DepartmentUsertCode> unselectedUsers;
    private DepartmentUserAdapter departmentUserAdapter;

    /**
     * Collects the reversed department path for the header; it is only appended to, and
     * showDepartmentTitle runs once from initViews.
     */
    private StringBuilder titleBuilder = new StringBuilder();
    /**
     * One list object reused for every search: it is cleared first, then refilled and handed to
     * the adapter.
     */
    private ArrayList<DepartmentUsertCode> searchResults = new ArrayList<>();


    @Override
    protected void initViews() {
        Bundle extras = getIntent().getExtras();
        searchContent = extras.getString("searchContent");
        departmentId = extras.getString("DepartmentId");
        companyCode = extras.getString("code");
        departmentTitle = extras.getString("title");
        maxSelectCount = extras.getInt("max");
        userDataEmpty = extras.getBoolean("isUserDataEmpty");
        fromBatch = extras.getBoolean("FromBatch");
        // Both lists arrive as Serializable extras and are cast without checks; a missing extra
        // becomes an empty list just below.
        selectedUsers = (List<DepartmentUsertCode>) getIntent().getSerializableExtra("selecteds");
        unselectedUsers = (List<DepartmentUsertCode>) getIntent().getSerializableExtra("unselecteds");

        if (selectedUsers == null)
            selectedUsers = new ArrayList<>();
        else
            updateSelectedCount();
        if (unselectedUsers == null)
            unselectedUsers = new ArrayList<>();

        // An empty title hides the department path header and shows the alternative header view
        // instead.
        if (TextUtils.isEmpty(departmentTitle)) {
            departmentTitleLl.setVisibility(View.GONE);
            departmentTitleLl2.setVisibility(View.VISIBLE);
        } else {
            departmentTitleLl.setVisibility(View.VISIBLE);
            departmentTitleLl2.setVisibility(View.GONE);
            showDepartmentTitle(departmentTitle);
        }

        // 初始化RecyclerView
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        GridItemDecoration decoration = new GridItemDecoration(this, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
        recyclerView.addItemDecoration(decoration);

        departmentUserAdapter = new DepartmentUserAdapter(this, this);
        recyclerView.setAdapter(departmentUserAdapter);

        // The OK button starts dimmed and disabled, then updateSelectedCount sets it from the
        // initial selection.
        btnUserDepartmentSelectOk.setAlpha(0.2f);
        btnUserDepartmentSelectOk.setEnabled(false);
        updateSelectedCount();
        // Any other value of max keeps the title from the layout.
        if (maxSelectCount == 5)
            userDepartmentTitle.setText("多人开锁");
        else if (maxSelectCount == -1)
            userDepartmentTitle.setText("选择成员");

        setupSearchView(searchView, "请输入成员名称", "");
        initSearchListeners();
        // Only fills the field; the actual filtering waits until onResponse, because allUsers is
        // still null here and searchUsers would skip it.
        if (!TextUtils.isEmpty(searchContent)) {
            searchView.setIconified(false);
            SearchView.SearchAutoComplete insideSearchView = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
            insideSearchView.setText(searchContent);
        }
        // Asynchronous; the list, selection marks and pending search are all applied later in
        // DepartmentUserCallback.
        loadDepartmentUsers();

        /**
         * 下面的操作与逻辑是关于蓝牙建立连接相关的操作与内容
         */
        bleManager = BleManager.getInstance(this);
        // The receiver gets the shared BleManager and the current device code, and listens for
        // adapter state and connection changes plus the two app broadcasts added below.
        wifiReceiver = new WIFIReceiver(bleManager, currentDeviceCode);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.addAction("ble_connect");
        intentFilter.addAction("ble_connect_ok");
        // Registered here and unregistered in onDestroy, so the two must stay paired.
        registerReceiver(wifiReceiver, intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is replaced on every resume, so frames reach whichever screen resumed last.
        bleManager.setDataListener(new DataListener() {
            @Override
            public void onDataReceived(final byte[] data) {
                // Frame layout: bytes 0 and 1 give the command, bytes 2 and 3 give a big-endian
                // payload length, and the payload follows; anything shorter than the 4-byte header
                // is dropped.
                if (data == null || data.length < 4) {
                    return;
                }
                byte[] bytes = new byte[2];
                bytes[0] = data[2];
                bytes[1] = data[3];
                String hex = HexUtils.bytesToHex(bytes);
                // For example, header bytes 0x00 0x10 become the hex "0010", which parses to 16.
                final int length = Integer.parseInt(hex, 16);
                Log.v("length", length + "");
                // A frame whose declared length is more than the bytes actually present is
                // ignored, so the copy below cannot read past the end.
                if (length > data.length - 4) {
                    return;
                }
                final byte[] temp = new byte[length];
                for (int i = 0; i < length; i++) {
                    temp[i] = data[4 + i];
                }
                // Toasts and the broadcasts are issued on the UI thread; data, temp and length are
                // final so the Runnable can read them.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //密钥应答
                        if (data[0] == 0x01 && data[1] == 0x04 ) {
                            // Only a 16-byte payload is accepted as a key; it is kept as a
                            // 32-character hex string and sent back through sendCommand.
                            if(length==16){
                                bleKey=HexUtils.bytesToHex(temp);
                                bleManager.sendCommand(bleKey);
                            }else{
                                ToastUtils.show(DepartmentUserSelectAC.this,"验证失败");
                            }
                        }
                        //验证应答
                        if (data[0] == 0x01 && data[1] == 0x05) {
                            // A first payload byte of 0x01 means success: the stored key becomes
                            // the AES key, the "1" timer is cancelled, and "ble_connect_ok" is
                            // broadcast, an action the receiver above also listens for.
                            if (temp.length > 0 && temp[0] == 0x01) {
                                bleManager.setAesKey(bleKey);
                                cancelTimeTask("1");
                                Intent intent = new Intent("ble_connect_ok");
                                sendBroadcast(intent);
                            }
                            // An empty payload or any other first byte clears the AES key and
                            // reports failure.
                            if (temp.length == 0 || temp[0] != 0x01) {
                                bleManager.setAesKey("");
                                ToastUtils.show(DepartmentUserSelectAC.this,"验证失败");
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 取消计时
     */
    private void cancelTimeTask(String cancel){
        // Broadcasts "time_task" with the given tag in the "cancel" extra; the verification
        // success path passes "1".
        Intent intent = new Intent("time_task");
        intent.putExtra("cancel",cancel);
        sendBroadcast(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.department_user_select_ac;
    }

    /*
    fromString 1000,100,10,1  倒序就是  1-10-100-1000
   */
    private void showDepartmentTitle(String fromString) {
        // Splits on commas, reverses, and joins with "-"; for example "Sales,East" becomes
        // "East-Sales", and a single segment is shown as it is.
        String[] str = fromString.split(",");
        List<String> data = new ArrayList<>();
        for (String tmp : str) {
            data.add(tmp);
        }
        Collections.reverse(data);
        titleBuilder.append(data.get(0));
        if (data.size() > 1)
            for (int i = 1, j = data.size(); i < j; i++) {
                titleBuilder.append("-").append(data.get(i));
            }
        userDepartmentSelectTitle.setText(titleBuilder.toString());
    }


    private void loadDepartmentUsers() {
        Map<String, String> params = new HashMap<>();
        params.put("companyCode", companyCode);
        params.put("departmentId", departmentId);
        // The endpoint path is formatted into the NetField.ENTERPRISE template.
        String url = String.format(NetField.ENTERPRISE, "department/departmentUser?");
        OkHttpUtils
                .post()
                .params(params)
                .addHeader("loginToken", BaseActivity.token)
                .url(url)
                .id(100)
                .build()
                .execute(new DepartmentUserCallback());
        Log.v("发送:",url+"--"+params.toString());
    }

    private class DepartmentUserCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int i) {
            e.printStackTrace();
            Log.v("部门人员，失败返回值",call.toString()+"++++"+e.toString());
            // On a network error the list and its visibility are left as they were.
            Toast.makeText(DepartmentUserSelectAC.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("部门人员，成功返回值=",response);
            userListResponse = new DepartmentUsertBean();
            try {
                JSONObject jsonObject = new JSONObject(response);
                // getInt and getString throw when retCode or message is missing; the outer catch
                // then only prints the trace and the screen does not change.
                userListResponse.setRetCode(jsonObject.getInt("retCode"));
                userListResponse.setMessage(jsonObject.getString("message"));
                // "data" may be absent; a success without it shows the empty state, and an error
                // without it shows the server message.
                JSONObject dataJson = jsonObject.optJSONObject("data");
                // 200 is the success code; any other code goes to the offline check or a message
                // toast.
                if (userListResponse.getRetCode() == 200) {
                    if (dataJson != null && !dataJson.isNull("code")) {
                        JSONArray dataArray = dataJson.getJSONArray("code");
                        // A fresh list on every load, including the reload after a member is added
                        // (request code 3), so adapter positions always follow the newest
                        // response.
                        allUsers = new ArrayList<>();
                        for (int i = 0; i < dataArray.length(); i++) {
                            currentUser = new DepartmentUsertCode();
                            // getString and getInt throw on a missing key, so an incomplete entry
                            // is skipped and the rest of the list still reaches the adapter.
                            try {
                                JSONObject tempJson = dataArray.getJSONObject(i);
                                currentUser.setTrue_name(tempJson.getString("true_name"));
                                currentUser.setMobile_phone(tempJson.getString("mobile_phone"));
                                currentUser.setUser_head_img(tempJson.getString("user_head_img"));
                                currentUser.setDepartment_name(tempJson.getString("department_name"));
                                currentUser.setUser_id(tempJson.getString("user_id"));
                                currentUser.setId(tempJson.getString("department_id"));
                                currentUser.setRole_code(tempJson.getInt("role_code"));
                            } catch (Exception entryError) {
                                entryError.printStackTrace();
                                continue;
                            }
                            allUsers.add(currentUser);
                        }
                        if (allUsers.size() > 0) {
                            userDepartmentSelectNullFa.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            noResultTv.setVisibility(View.GONE);
                        } else {
                            userDepartmentSelectNullFa.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            noResultTv.setVisibility(View.GONE);
                        }
                        // The full list is set first, and the selection marks are applied
                        // afterwards, because markSelectedUsers toggles rows by their index in
                        // allUsers.
                        departmentUserAdapter.setData(allUsers, unselectedUsers, fromBatch, maxSelectCount);
                        if (selectedUsers.size() > 0)
                            markSelectedUsers();
                        // Applies a search text that came in the intent, now that allUsers exists.
                        if (!TextUtils.isEmpty(searchContent))
                            searchUsers(searchContent);
                    } else {
                        userDepartmentSelectNullFa.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        noResultTv.setVisibility(View.GONE);
                    }
                } else {
                    // Code 500103 together with a data object is treated as being taken offline,
                    // and offlineTime is passed to OfflineNotifier; if offlineTime is missing,
                    // getString throws into the outer catch.
                    if (userListResponse.getRetCode() == 500103 && dataJson != null) {
                        String offlineTime = dataJson.getString("offlineTime");
                        OfflineNotifier.notifyOffline(DepartmentUserSelectAC.this, offlineTime);
                    } else {
                        Toast.makeText(DepartmentUserSelectAC.this, userListResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception E) {
                E.printStackTrace();
            }
        }
    }

    private void markSelectedUsers() {
        // Compares every selected user with every loaded user by user_id, an n-by-m scan, and
        // toggles the matching adapter row; this relies on the adapter holding allUsers in the
        // same order.
        for (int i = 0, j = selectedUsers.size(), k = allUsers.size(); i < j; i++) {
            for (int x = 0; x < k; x++) {
                if (selectedUsers.get(i).getUser_id().equals(allUsers.get(x).getUser_id()))
                    departmentUserAdapter.toggleSelect(x);
            }
        }
        updateSelectedCount();
    }

    @OnClick({R.id.user_department_select_back, R.id.user_department_select_title, R.id.user_department_select_search, R.id.btn_user_department_select_ok, R.id.user_department_add, R.id.user_must_select_num2})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Back arrow and title both return the current selection without the "back" flag; the
            // OK button below adds back=true.
            case R.id.user_department_select_back:
            case R.id.user_department_select_title:
                Intent intent = new Intent();
                intent.putExtra("selecteds", (Serializable) selectedUsers);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.user_department_select_search:
                searchView.setIconified(false);
                break;
            case R.id.btn_user_department_select_ok:
                Intent intent1 = new Intent();
                intent1.putExtra("selecteds", (Serializable) selectedUsers);
                intent1.putExtra("back", true);
                setResult(RESULT_OK, intent1);
                finish();
                break;
            case R.id.user_department_add:
                // Request code 3: when this screen returns RESULT_OK without data,
                // onActivityResult reloads the member list.
                Intent intent3 = new Intent(this, MembersAddAC.class);
                intent3.putExtra("isFromUser", true);
                intent3.putExtra("company_code", companyCode);
                startActivityForResult(intent3, 3);
                break;
            case R.id.user_must_select_num2:
                // Request code 1: the detail screen returns an updated "selecteds" list and the
                // removed ids in "indexs".
                Intent intent4 = new Intent(this, DepartmentUserSelectDetailAC.class);
                intent4.putExtra("selecteds", (Serializable) selectedUsers);
                startActivityForResult(intent4, 1);
                break;
        }
    }

    @Override
    public void onSelect(DepartmentUsertCode user, int pos, int unlockType) {
        // The cap applies only when unlockType is 1: 5 when max is -1, otherwise 3. It is checked
        // before the already-selected test, so at the cap a tap is refused with the toast even for
        // a user who is already selected.
        if (unlockType == 1) {
            if (maxSelectCount == -1) {
                if (selectedUsers.size() == 5) {
                    ToastUtils.show(this, "单次授权最多5人");
                    return;
                }
            } else {
                if (selectedUsers.size() == 3) {
                    ToastUtils.show(this, "已达开锁人数上限");
                    return;
                }
            }
        }
        boolean containsFlag = false;
        // Toggles membership by user_id: an existing entry is removed, otherwise the tapped user
        // is appended.
        for (int i = 0; i < selectedUsers.size(); i++) {
            if (selectedUsers.get(i).getUser_id().equals(user.getUser_id())) {
                selectedUsers.remove(i);
                containsFlag = true;
                break;
            }
        }
        if (!containsFlag) {
            selectedUsers.add(user);
        }

        // pos is the row in the list the adapter currently shows, which after a search is
        // searchResults rather than allUsers.
        departmentUserAdapter.toggleItem(pos);
        updateSelectedCount();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (data != null) {
                // The returned list replaces the selection outright, and ids in "indexs"
                // (comma-separated) are deselected in the adapter; the count is refreshed only
                // when "indexs" is non-empty.
                selectedUsers = (List<DepartmentUsertCode>) data.getSerializableExtra("selecteds");
                String removedIds = data.getExtras().getString("indexs");
                if (!TextUtils.isEmpty(removedIds)) {
                    String[] removedIdList = removedIds.split(",");
                    departmentUserAdapter.deselectByIds(removedIdList);
                    updateSelectedCount();
                }
            } else if (requestCode == 3) {
                loadDepartmentUsers();
            }
        }
    }


    private void updateSelectedCount() {
        // With nothing selected, OK is enabled unless userDataEmpty is set, and the detail link is
        // hidden.
        if (selectedUsers.size() == 0) {
            if (userDataEmpty) {
                btnUserDepartmentSelectOk.setAlpha(0.2f);
                btnUserDepartmentSelectOk.setEnabled(false);
                userDepartmentSelectNum.setText("已选择：");
            } else {
                btnUserDepartmentSelectOk.setAlpha(1.0f);
                btnUserDepartmentSelectOk.setEnabled(true);
                userDepartmentSelectNum.setText("已选择：");
            }
            userFamilySelectNum2.setVisibility(View.GONE);
        } else {
            // The detail link is shown only when max is 5; for other values it keeps its current
            // visibility.
            if (maxSelectCount == 5) {
                userFamilySelectNum2.setVisibility(View.VISIBLE);
            }
            btnUserDepartmentSelectOk.setAlpha(1.0f);
            btnUserDepartmentSelectOk.setEnabled(true);
            // For example, two selected users give "已选择：2个成员".
            userDepartmentSelectNum.setText(String.format("已选择：%s个成员", selectedUsers.size()));
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key returns the selection the same way the back arrow does, then falls
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("selecteds", (Serializable) selectedUsers);
            setResult(RESULT_OK, intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void releaseResources() {
    }

    //SearchView设置属性  hint:输入框提示文字；text:输入框默认文字
    public void setupSearchView(SearchView searchView, String hint, String text) {
        SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        // The hint is set only when no default text is given; otherwise the text is filled in and
        // no hint is set.
        if (TextUtils.isEmpty(text)) {
            searchAutoComplete.setHint(hint);
        } else {
            searchAutoComplete.setText(text);
        }
        ImageView searchButton = (ImageView) this.searchView.findViewById(R.id.search_button);
        // Replaces the collapsed search icon and clears the plate and submit backgrounds so the
        // field blends with the layout.
        searchButton.setImageResource(R.mipmap.sskloago);
        searchView.findViewById(R.id.search_plate).setBackground(null);
        searchView.findViewById(R.id.submit_area).setBackground(null);
        int searchSrcTextId = this.searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView searchEditText = (TextView) this.searchView.findViewById(searchSrcTextId);
        // setTextSize(float) is in scaled pixels, so this gives 14sp.
        searchAutoComplete.setTextSize(14);
    }


    /**
     * 搜索监听
     */
    private void initSearchListeners() {
        // No submit button is shown, so a search runs only on the keyboard's submit action.
        searchView.setSubmitButtonEnabled(false);
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the search label while the field is expanded; the close listener shows it
                // again.
                searchTag.setVisibility(View.GONE);
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.v("onQueryTextSubmit", "onQueryTextSubmit");
                searchUsers(query);
                // Drops focus from the field after submitting.
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing does not filter; the list changes only on submit.
                return true;
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Restores the full list and its selection marks, but only once a load has
                // succeeded.
                searchTag.setVisibility(View.VISIBLE);
                if (allUsers != null) {
                    departmentUserAdapter.setData(allUsers, unselectedUsers, fromBatch, maxSelectCount);
                    if (selectedUsers.size() > 0)
                        markSelectedUsers();
                }
                // Returning false lets SearchView do its default close, clearing the text and
                // collapsing.
                return false;
            }
        });
    }

    private void searchUsers(String name) {
        // 成员列表尚未加载时不搜索
        if (!TextUtils.isEmpty(name) && allUsers != null) {
            searchResults.clear();
            for (int i = 0, j = allUsers.size(); i < j; i++) {
                // Case-insensitive substring match on true_name; for example "li" matches "Li
                // Ming".
                if (allUsers.get(i).getTrue_name().toLowerCase().contains(name.toLowerCase())) {
                    searchResults.add(allUsers.get(i));
                }
            }
            if (searchResults.size() > 0) {
                noResultTv.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                userDepartmentSelectNullFa.setVisibility(View.GONE);
            } else {
                noResultTv.setVisibility(View.VISIBLE);
                noResultKey.setText(name);
                recyclerView.setVisibility(View.GONE);
                userDepartmentSelectNullFa.setVisibility(View.GONE);
            }
            // The adapter now holds searchResults, so later row positions and toggles refer to the
            // filtered list.
            departmentUserAdapter.setData(searchResults, unselectedUsers, fromBatch, maxSelectCount);
            if (selectedUsers.size() > 0) {
                // Re-marks the selected users inside the filtered list, the same way
                // markSelectedUsers does for the full list.
                for (int i = 0, j = selectedUsers.size(), k = searchResults.size(); i < j; i++) {
                    for (int x = 0; x < k; x++) {
                        if (selectedUsers.get(i).getUser_id().equals(searchResults.get(x).getUser_id()))
                            departmentUserAdapter.toggleSelect(x);
                    }
                }
                updateSelectedCount();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in initViews.
        unregisterReceiver(wifiReceiver);
    }
}

/*
 * Shows the signed-in user's locks as a filterable list with count headers, and starts QR scanning
 * for devices and company codes. onCreateView wires the views and calls loadDeviceList. Each of
 * the three POST requests sets requestType and then creates a DeviceListCallback, which uses that
 * value to choose between filling the list and opening another screen. A device-list reply is
 * parsed into LoginData, flattened into maps by buildDeviceList, and narrowed by filterDevices.
 * onItemClick must index the same list that filterDevices returned. Besides its own fields, the
 * code writes static fields of BaseActivity and entries in a shared preferences file.
 */
package com.example.dell.xiaoyu.ui.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zhy.http.okhttp.OkHttpUtils;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.EnterpriseCompanyInfo;
import com.example.dell.xiaoyu.bean.LoginBen;
import com.example.dell.xiaoyu.bean.LoginData;
import com.example.dell.xiaoyu.bean.LoginDeviceList;
import com.example.dell.xiaoyu.bean.LoginEntity;
import com.example.dell.xiaoyu.tools.IconCenterEditText;
import com.example.dell.xiaoyu.tools.SwipeRefreshView;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.PrefsHelper;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.personal.JoinEnterpriseAC;
import com.example.dell.xiaoyu.ui.Activity.personal.LockInformationAC;
import com.example.dell.xiaoyu.ui.Activity.scan.CaptureActivity;
import com.example.dell.xiaoyu.ui.click.ItemClickListener;
import com.example.dell.xiaoyu.ui.adapter.DeviceAapter;
import com.example.dell.xiaoyu.ui.other.MessageDialog;
import com.example.dell.xiaoyu.ui.other.DeviceAuthDialog;
import com.example.dell.xiaoyu.ui.other.PermissionChecker;
import com.example.dell.xiaoyu.ui.view.LoadingDialog;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.angmarch.views.NiceSpinner;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ 主页面中的设备列表
 */
public class DeviceFragment extends Fragment implements ItemClickListener {
    private View rootView;
    private PrefsHelper prefs;
    private String headImgUrl;
    private ImageView scanButton;
    private String scanResult;
    private LoadingDialog loadingDialog;
    /**
     * Set true by any reply and false by a network error. Item clicks are wired only while it is
     * true, so an adapter built before any reply has no click listener.
     */
    private boolean loaded;
    public RecyclerView recyclerView;
    private DeviceAapter adapter;
    public LoginEntity loginEntity;
    public LoginData loginData;
    /**
     * Holds the device most recently parsed in onResponse's loop; every parsed device is also
     * added to that reply's list.
     */
    public LoginDeviceList currentDevice;
    private IconCenterEditText searchBar;
    private NiceSpinner deviceTypeSpinner;
    /**
     * Item order fixes the meaning of deviceTypeIndex: 0 all locks, 1 personal, 2 company.
     */
    private List spinnerItems;
    private LinearLayout personalLockLayout;
    private LinearLayout companyLockLayout;
    private ImageView dividerImage;
    private EnterpriseCompanyInfo companyInfo;
    /**
     * These static lists hold one map per device. filterDevices clears and refills the two
     * filtered lists on every call, so an adapter holding one of them sees its contents change at
     * the next filter.
     */
    private static ArrayList<HashMap<String, Object>> allDevices;
    private static ArrayList<HashMap<String, Object>> typeFilteredDevices;
    private static ArrayList<HashMap<String, Object>> searchedDevices;
    private SwipeRefreshView refreshLayout;
    private int requestType; // 1:company/decideUserCompanyExist ,2:device/scanDeviceCode ,3:queryEquipment
    private TextView myLockNum;
    private TextView lockNum;
    private TextView companyLockNum;
    private TextView companyOwnerLockNum;

    /**
     * The search text last applied; empty means no text filter. filterDevices sets it back to
     * empty when a search matches nothing, which keeps onItemClick's choice of list in step.
     */
    private String searchText = "";
    private int deviceTypeIndex = 0; // 默认显示全部锁
    /**
     * Kept from creation and used to build the dialogs and the company-join intent inside the
     * callbacks.
     */
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        rootView = inflater.inflate(R.layout.device_fragment, container, false);
        context = getActivity();
        // Values read here at startup are the ones onResponse writes back. Keys prefixed with
        // BaseActivity.userId keep each user's settings apart.
        prefs = new PrefsHelper(getActivity(), "gestures");
        // Shown just before the first load and cancelled by either callback outcome. A swipe
        // refresh does not show it.
        loadingDialog = new LoadingDialog.LoadingDialogBuilder(getActivity()).setMessage("加载中...").create();

        // Cleared on every view creation so a rebuilt view starts with no text filter.
        searchText = "";
        requestType = 0; // 默认0

        myLockNum = rootView.findViewById(R.id.my_lock_num);
        lockNum = rootView.findViewById(R.id.lock_num);
        companyLockNum = rootView.findViewById(R.id.qy_lock_num);
        companyOwnerLockNum = rootView.findViewById(R.id.qiyeguan_lock_num);

        personalLockLayout = rootView.findViewById(R.id.ly_ge_lock);
        companyLockLayout = rootView.findViewById(R.id.ly_qi_lock);
        dividerImage = rootView.findViewById(R.id.xian);

        scanButton = rootView.findViewById(R.id.scan_logo);
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the tap to OfflineNotifier before any scanning starts.
                OfflineNotifier.onUserAction(getContext(), 1);
                // The scanner opens only when no permission is still denied. Otherwise the
                // permissions are requested with code 120, and onRequestPermissionsResult opens
                // the scanner once they are granted. Scan results return to onActivityResult under
                // code 1028.
                String[] permissions = PermissionChecker.getDeniedPermissions(getActivity());
                if (permissions.length == 0) {
                    Intent intent = new Intent(getActivity(), CaptureActivity.class);
                    startActivityForResult(intent, 1028);
                } else {
                    requestPermissions(permissions, 120);
                }
            }
        });

        // Restores the cached user details into BaseActivity so they are available before the list
        // reply overwrites them with server values.
        BaseActivity.nickname = prefs.getString("user_name", "");
        BaseActivity.phone = prefs.getString("user_phone", "");
        BaseActivity.userTrueName = prefs.getString("true_name", "");

        prefs.getString(BaseActivity.userId + "acc_msg_rec_start_at", "00:00");
        prefs.getString(BaseActivity.userId + "acc_msg_rec_end_at", "23:59");
        prefs.getString(BaseActivity.userId + "dev_msg_rec_start_at", "00:00");
        prefs.getString(BaseActivity.userId + "dev_msg_rec_end_at", "23:59");
        prefs.getString(BaseActivity.userId + "ops_msg_rec_start_at", "00:00");
        prefs.getString(BaseActivity.userId + "ops_msg_rec_end_at", "23:59");

        // Emptied here, then rebuilt from the reply's companyInfo array when the device list
        // arrives.
        BaseActivity.placeNames = new ArrayList<String>();
        BaseActivity.placeCodes = new ArrayList<String>();

        // 下拉列表选择框
        deviceTypeSpinner = rootView.findViewById(R.id.spinner);
        deviceTypeSpinner.setBackgroundColor(Color.TRANSPARENT);
        deviceTypeSpinner.setTextColor(Color.WHITE);
        // Strings are added in the same order as the position checks below.
        spinnerItems = new ArrayList();
        spinnerItems.add("全部锁");
        spinnerItems.add("个人锁");
        spinnerItems.add("企业锁");
        deviceTypeSpinner.attachDataSource(spinnerItems);
        deviceTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.v("点击", "" + spinnerItems.get(position));
                deviceTypeIndex = position;
                // Hides the count section of the excluded lock type. The divider shows only when
                // both sections are visible.
                if (position == 0) {
                    personalLockLayout.setVisibility(View.VISIBLE);
                    companyLockLayout.setVisibility(View.VISIBLE);
                    dividerImage.setVisibility(View.VISIBLE);
                } else if (position == 1) {
                    personalLockLayout.setVisibility(View.VISIBLE);
                    companyLockLayout.setVisibility(View.GONE);
                    dividerImage.setVisibility(View.GONE);
                } else if (position == 2) {
                    personalLockLayout.setVisibility(View.GONE);
                    companyLockLayout.setVisibility(View.VISIBLE);
                    dividerImage.setVisibility(View.GONE);
                }

                // Filters the full list again with the new type and the current searchText, and
                // installs a new adapter in place of the old one.
                adapter = new DeviceAapter(getActivity(), filterDevices(allDevices));
                adapter.notifyDataSetChanged();
                recyclerView.setAdapter(adapter);
                if (loaded) adapter.setOnItemClickListener(DeviceFragment.this);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // 搜索框
        searchBar = rootView.findViewById(R.id.searchBarlayout);
        // Watches the search box only for it being cleared. Typed text is applied by the editor
        // action listener below.
        searchBar.getEditor().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only clearing the box refreshes the list here. Any other typed text leaves
                // searchText at the last applied search, so filtering by text happens only when
                // the editor action fires.
                String text = s.toString();
                Log.v("Result2", text + text.equals(""));
                if (text.equals("")) {
                    searchText = "";
                    // An empty box with any type selected goes through filterDevices, so the list
                    // falls back to the type filter alone.
                    adapter = new DeviceAapter(getActivity(), filterDevices(allDevices));
                    adapter.notifyDataSetChanged();
                    recyclerView.setAdapter(adapter);
                    if (loaded) adapter.setOnItemClickListener(DeviceFragment.this);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Runs when the keyboard action key is pressed, and applies the box's text as the search.
        searchBar.getEditor().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                OfflineNotifier.onUserAction(getContext(),2);
                // Stored before validation, so an empty string also clears any earlier search.
                searchText = textView.getText().toString();
                Log.v("Result1", searchText + searchText.equals(""));
                // An empty search shows a toast and returns early, so the keyboard stays open.
                if (TextUtils.isEmpty(searchText)) {
                    Toast.makeText(getActivity(), "搜索设备不能为空", Toast.LENGTH_SHORT).show();
                    return true;
                } else {
                    // With nothing loaded, searchText is cleared so that the list and onItemClick
                    // stay on the unfiltered path.
                    if (allDevices.size() == 0) {
                        searchText = "";
                        Toast.makeText(getActivity(), "没有此设备", Toast.LENGTH_SHORT).show();
                    } else {
                        adapter = new DeviceAapter(getActivity(), filterDevices(allDevices));
                        adapter.notifyDataSetChanged();
                        recyclerView.setAdapter(adapter);
                        if (loaded) adapter.setOnItemClickListener(DeviceFragment.this);
                    }
                }

                //隐藏软件盘
                View view = getActivity().getWindow()
                        .peekDecorView();
                // peekDecorView may return null before the window's decor view exists, so the
                // keyboard is hidden only when there is a view to take the token from.
                if (view != null) {
                    InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                // Returning true consumes the action, so the editor does not run its default
                // handling.
                return true;
            }
        });

        refreshLayout = (SwipeRefreshView) rootView.findViewById(R.id.srl);
        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        refreshLayout.setColorSchemeResources(R.color.green, android.R.color.holo_blue_bright, R.color.fuchsia, android.R.color.holo_orange_dark, android.R.color.holo_red_dark, android.R.color.holo_purple);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull to refresh sends the same request as the first load. The callback stops
                // the spinner whether the request succeeds or fails.
                loadDeviceList();
            }
        });

        recyclerView = rootView.findViewById(R.id.my_recycler_view);

        // Starts empty so the spinner, search and filter code can run before any reply arrives.
        // buildDeviceList later replaces it with a new list.
        allDevices = new ArrayList<HashMap<String, Object>>();
        adapter = new DeviceAapter(getActivity(), allDevices);

        typeFilteredDevices = new ArrayList<HashMap<String, Object>>();
        searchedDevices = new ArrayList<HashMap<String, Object>>();

        // The dialog is cancelled in DeviceListCallback, so it stays up until the first request
        // ends.
        loadingDialog.show();
        loadDeviceList();

        return rootView;
    }

    /**
     * requestType has to be set before new DeviceListCallback() runs, because the callback copies
     * the value when it is constructed. A value of 3 makes the reply fill the list.
     */
    private void loadDeviceList() {
        requestType = 3;
        Map<String, String> data = new HashMap();
        data.put("userId", BaseActivity.userId);
        data.put("regType", "-1"); // 查所有设备

        // All three requests use id 100, and the callbacks do not read the id, so only the copied
        // type tells the replies apart.
        OkHttpUtils.post().params(data)
                .addHeader("loginToken", BaseActivity.token)
                .url("device/queryEquipment?")
                .id(100)
                .build().execute(new DeviceListCallback());

        Log.v("发送:", "device/queryEquipment?--" + data.toString());
    }

    /**
     * Handles a POST reply by stopping the progress indicators and then branching on the server's
     * retCode and on the request kind it copied.
     */
    private class DeviceListCallback extends StringCallback {
        /**
         * Copied when the instance is created, so a newer request that changes requestType does
         * not change how an earlier reply still in flight is read.
         */
        private final int type = requestType;

        @Override
        public void onError(Call call, Exception e, int id) {
            // On a network failure, both progress indicators stop and loaded is cleared. The list
            // keeps whatever it was already showing.
            e.printStackTrace();
            loadingDialog.cancel();
            refreshLayout.setRefreshing(false);
            Log.v("获取全部设备列表失败", call.toString() + "++++" + e.toString());
            Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
            loaded = false;
        }

        /**
         * All three requests share this callback class. Each instance copies requestType, set
         * just before its request, and that copy decides how a 200 reply is read. loaded becomes
         * true on any reply, not only the device list.
         */
        @Override
        public void onResponse(String response, int id) {
            // Progress stops and loaded is set before parsing, so these happen even when the JSON
            // turns out to be malformed.
            Log.v("获取个全部设备列表成功", response.toString());

            loadingDialog.cancel();
            refreshLayout.setRefreshing(false);
            loaded = true;

            // loginData is replaced on every reply. After a scan reply it no longer holds the
            // device list from the last load.
            LoginBen lg = new LoginBen();
            loginEntity = new LoginEntity();
            loginData = new LoginData();
            try {
                JSONObject jsObj = new JSONObject(response);
                lg.setMessage(jsObj.getString("message"));
                lg.setRetCode(jsObj.getInt("retCode"));

                // data is read before retCode is checked. A reply without a data object throws
                // into the catch below, and nothing is shown for it.
                JSONObject dataJson = jsObj.getJSONObject("data");
                if (lg.getRetCode() == 200) {
                    // A company code the server accepts opens the join screen, which gets the
                    // company name and the scanned code.
                    if(type == 1){
                        String companyName = dataJson.getString("companyName");
                        Intent intent = new Intent(context, JoinEnterpriseAC.class);
                        intent.putExtra("companyName", companyName);
                        intent.putExtra("coding", scanResult);
                        intent.putExtra("type", 1);
                        startActivity(intent);
                    }else if(type == 2){
                        // A recognised device code opens the same lock-information screen as
                        // tapping a list item, and sets BaseActivity.currentDeviceCode in the same
                        // way.
                        JSONObject codeJson = dataJson.getJSONObject("code");
                        Intent intent = new Intent(getActivity(), LockInformationAC.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("lock_name", codeJson.getString("device_name"));
                        BaseActivity.currentDeviceCode = codeJson.getString("device_code");
                        bundle.putInt("lock_type", codeJson.getInt("reg_type"));
                        intent.putExtras(bundle);
                        startActivity(intent);

                    }else if(type == 3){
                        // Each device object must contain all eight fields. A missing one throws,
                        // which skips the rest of this branch, including buildDeviceList, so the
                        // old list stays on screen.
                        JSONArray deviceListArray = dataJson.getJSONArray("deviceList");
                        ArrayList<LoginDeviceList> deviceList = new ArrayList<LoginDeviceList>();
                        for (int i = 0; i < deviceListArray.length(); i++) {
                            currentDevice = new LoginDeviceList();
                            JSONObject data = deviceListArray.getJSONObject(i);
                            currentDevice.setDevice_name(data.getString("device_name"));
                            currentDevice.setDevice_code(data.getString("device_code"));
                            currentDevice.setNumber(data.getInt("number"));
                            currentDevice.setWith_grants(data.getInt("with_grants"));
                            currentDevice.setOpen_status(data.getInt("open_status"));
                            currentDevice.setReg_type(data.getInt("reg_type"));
                            currentDevice.setWakeup_status(data.getInt("wakeup_status"));
                            currentDevice.setAllow_connection(data.getInt("allow_connection"));
                            deviceList.add(currentDevice);
                        }
                        loginData.setDeviceList(deviceList);

                        // The four counts are kept as the strings the server sent and put into the
                        // header views without being parsed as numbers.
                        String individualOpenCount = dataJson.getString("individualOpenCount");
                        loginData.setIndividualOpenCount(individualOpenCount);
                        lockNum.setText(loginData.getIndividualOpenCount());

                        String companyOpenCount = dataJson.getString("companyOpenCount");
                        loginData.setCompanyOpenCount(companyOpenCount);
                        companyOwnerLockNum.setText(loginData.getCompanyOpenCount());

                        String companyCount = dataJson.getString("companyCount");
                        loginData.setCompanyCount(companyCount);
                        companyLockNum.setText(loginData.getCompanyCount());

                        String individualCount = dataJson.getString("individualCount");
                        loginData.setIndividualCount(individualCount);
                        myLockNum.setText(loginData.getIndividualCount());

                        ArrayList<String> codeList = new ArrayList<>();
                        JSONArray companyArray = dataJson.getJSONArray("companyInfo");
                        // Rebuilt as parallel lists: index j of placeNames and of placeCodes hold
                        // the name and the code of the same company.
                        BaseActivity.placeNames = new ArrayList<String>();
                        BaseActivity.placeCodes = new ArrayList<String>();
                        for (int j = 0; j < companyArray.length(); j++) {
                            companyInfo = new EnterpriseCompanyInfo();
                            JSONObject codeJson2 = companyArray.getJSONObject(j);

                            companyInfo.setCompany_name(codeJson2.getString("company_name"));
                            companyInfo.setCompany_code(codeJson2.getString("company_code"));

                            BaseActivity.placeNames.add(companyInfo.getCompany_name());
                            BaseActivity.placeCodes.add(companyInfo.getCompany_code());
                        }

                        JSONObject userInfoJson = dataJson.getJSONObject("userInfo");
                        // Get MsgRemindSettings
                        BaseActivity.accountMsgOn = userInfoJson.getBoolean("account_msg_status");
                        BaseActivity.deviceMsgOn = userInfoJson.getBoolean("device_msg_status");
                        BaseActivity.lockOperateMsgOn = userInfoJson.getBoolean("lock_operate_msg_status");

                        prefs.put(BaseActivity.userId + "account_msg_status", BaseActivity.accountMsgOn);
                        prefs.put(BaseActivity.userId + "device_msg_status", BaseActivity.deviceMsgOn);
                        prefs.put(BaseActivity.userId + "lock_operate_msg_status", BaseActivity.lockOperateMsgOn);

                        // Get UserInfo
                        BaseActivity.phone = userInfoJson.getString("mobile_phone");
                        BaseActivity.nickname = userInfoJson.getString("user_name");
                        BaseActivity.userTrueName = userInfoJson.getString("true_name");

                        // These keys have no prefix, and onCreateView reads them back on the next
                        // start, before the first reply arrives.
                        prefs.put("user_name", BaseActivity.nickname);
                        prefs.put("user_phone", BaseActivity.phone);
                        prefs.put("true_name", BaseActivity.userTrueName);

                        // AvatarDownloadTask reads this field, so it must be set before the task
                        // is executed below.
                        headImgUrl = userInfoJson.getString("head_img");
                        BaseActivity.issuedOut = userInfoJson.getInt("issued_out");

                        // Message reception windows are stored per user. onCreateView reads the
                        // same keys with default values covering the whole day.
                        prefs.put(BaseActivity.userId + "acc_msg_rec_start_at", userInfoJson.getString("acc_msg_rec_start_at"));
                        prefs.put(BaseActivity.userId + "acc_msg_rec_end_at", userInfoJson.getString("acc_msg_rec_end_at"));

                        prefs.put(BaseActivity.userId + "dev_msg_rec_start_at", userInfoJson.getString("dev_msg_rec_start_at"));
                        prefs.put(BaseActivity.userId + "dev_msg_rec_end_at", userInfoJson.getString("dev_msg_rec_end_at"));

                        prefs.put(BaseActivity.userId + "ops_msg_rec_start_at", userInfoJson.getString("ops_msg_rec_start_at"));
                        prefs.put(BaseActivity.userId + "ops_msg_rec_end_at", userInfoJson.getString("ops_msg_rec_end_at"));

                        // Started before the list is rebuilt. The download runs asynchronously and
                        // does not delay buildDeviceList.
                        AvatarDownloadTask avatarDownloadTask = new AvatarDownloadTask();
                        avatarDownloadTask.execute();

                        // Called last, after loginData holds the device list, so the maps are
                        // built from this reply.
                        buildDeviceList();
                    }
                } else if (lg.getRetCode() == 265) {
                    // For code 265, the reply's code object supplies the device name, the device
                    // code, a true name and a mobile number, which are shown in DeviceAuthDialog.
                    JSONObject codeJson = dataJson.getJSONObject("code");
                    String trueName = codeJson.getString("true_name");
                    String mobilePhone = codeJson.getString("mobile_phone");
                    // 手机号中间四位打码
                    String maskedPhone = mobilePhone.substring(0, 3) + "****" + mobilePhone.substring(7, mobilePhone.length());

                    new DeviceAuthDialog(context, codeJson.getString("device_name"), codeJson.getString("device_code"), trueName, maskedPhone) {
                        @Override
                        public void onConfirm() {
                            super.onConfirm();
                            dismiss();
                        }
                    }.show();

                }  else if (lg.getRetCode() == 264) {
                    // For code 264, the server's message is shown in a dialog that simply closes
                    // on confirm.
                    new MessageDialog(context, lg.getMessage()) {
                        @Override
                        public void onConfirm() {
                            super.onConfirm();
                            dismiss();
                        }
                    }.show();
                } else if (lg.getRetCode() == 266) {
                    Toast.makeText(getActivity(), lg.getMessage().toString(), Toast.LENGTH_SHORT).show();
                } else if(lg.getRetCode() == 500103){
                    // For code 500103, the server's offline time is passed to OfflineNotifier. Any
                    // other retCode is ignored without feedback.
                    String offlineTime = dataJson.getString("offlineTime");
                    OfflineNotifier.notifyOffline(getActivity(), offlineTime);
                }
            } catch (Exception e) {
                // Any JSON or field error ends here and is only printed. Progress was already
                // stopped above, so the screen stays as it was.
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps the tapped position to a device in the same list that filterDevices returned. The three
     * branches follow filterDevices' cases. Example: with type 1 and a search that matches,
     * searchedDevices is shown and read here. With type 1 and a search that matches nothing,
     * searchText is emptied, typeFilteredDevices is shown, and the middle branch reads it.
     */
    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(getActivity(), LockInformationAC.class);
        Bundle bundle = new Bundle();

        Log.v("发送:", searchText + "--" + position + ",," + loginData.getDeviceList());

        int allow_connection;
        int lock_type;
        // With no search and all types selected, filterDevices returned allDevices itself, so
        // positions index it directly.
        if (searchText.equals("") && deviceTypeIndex == 0) {
            bundle.putString("lock_name", allDevices.get(position).get("ItemTitle").toString());
            BaseActivity.currentDeviceCode = allDevices.get(position).get("device_code").toString();
            // buildDeviceList stores these values as Integers, and they are turned back into ints
            // through their string form.
            allow_connection = Integer.parseInt(allDevices.get(position).get("allow_connection").toString());
            lock_type = Integer.parseInt(allDevices.get(position).get("lock_type").toString()); // 锁的归属，1:企业，0:我的

        } else if ((searchText.equals("") && deviceTypeIndex != 0) || (!searchText.equals("") && deviceTypeIndex == 0)) {
            bundle.putString("lock_name", typeFilteredDevices.get(position).get("ItemTitle").toString());
            BaseActivity.currentDeviceCode = typeFilteredDevices.get(position).get("device_code").toString();
            allow_connection = Integer.parseInt(typeFilteredDevices.get(position).get("allow_connection").toString());
            lock_type = Integer.parseInt(typeFilteredDevices.get(position).get("lock_type").toString());
        } else {
            bundle.putString("lock_name", searchedDevices.get(position).get("ItemTitle").toString());
            BaseActivity.currentDeviceCode = searchedDevices.get(position).get("device_code").toString();
            allow_connection = Integer.parseInt(searchedDevices.get(position).get("allow_connection").toString());
            lock_type = Integer.parseInt(searchedDevices.get(position).get("lock_type").toString());
        }

        // Only the name and the ownership type travel in the bundle. The device code reaches the
        // next screen through BaseActivity.currentDeviceCode.
        bundle.putInt("lock_type", lock_type);
        intent.putExtras(bundle);

        // 单机模式下先弹窗提示，确认后再跳转
        if (allow_connection == 0) {
            new MessageDialog(context, "当前设备处于单机模式,如需关闭请长按设备指纹器5S,听到“滴”声后移开手指") {
                @Override
                public void onConfirm() {
                    super.onConfirm();
                    dismiss();
                    // The outer fragment is named explicitly because this runs inside the
                    // anonymous dialog class. The intent opens only after the user confirms.
                    DeviceFragment.this.startActivity(intent);
                }
            }.show();
        } else {
            startActivity(intent);
        }
    }


    /**
     * Returns the list to show for the current deviceTypeIndex and searchText. The type filter
     * compares the logo resource id that buildDeviceList stored. The search is a case-sensitive
     * substring test on ItemTitle. When a search finds nothing, searchText is cleared and a toast
     * is shown, and the result falls back to the type-only or full list.
     */
    private ArrayList filterDevices(ArrayList allDevices) {
        // Both filtered lists are static and reused, so the previous call's entries are removed
        // first.
        typeFilteredDevices.clear();
        searchedDevices.clear();
        Log.v("首页数", "设备类型:" + deviceTypeIndex + "搜索框：" + searchText.equals(""));

        // Returns the very list it was given. No copy is made.
        if (deviceTypeIndex == 0 && searchText.equals("")) {
            return allDevices;
        } else if (deviceTypeIndex != 0 && searchText.equals("")) {
            // 根据设备类型筛选
            if (deviceTypeIndex == 1) {
                for (int j = 0; j < allDevices.size(); j++) {
                    HashMap<String, Object> map = (HashMap<String, Object>) allDevices.get(j);

                    if (map.get("logo").equals(R.mipmap.ge_logo)) {
                        typeFilteredDevices.add(map);
                    }
                }
            } else if (deviceTypeIndex == 2) {
                for (int j = 0; j < allDevices.size(); j++) {
                    HashMap<String, Object> map = (HashMap<String, Object>) allDevices.get(j);

                    if (map.get("logo").equals(R.mipmap.qy_logo)) {
                        typeFilteredDevices.add(map);
                    }
                }
            }
            return typeFilteredDevices;
        } else if (deviceTypeIndex == 0 && !searchText.equals("")) {
            // A search with all types selected collects its matches in typeFilteredDevices, not
            // searchedDevices. This is why onItemClick reads typeFilteredDevices in that case.
            for (int i = 0; i < allDevices.size(); i++) {
                HashMap<String, Object> deviceItem = (HashMap<String, Object>) allDevices.get(i);

                if (deviceItem.get("ItemTitle").toString().contains(searchText)) {
                    typeFilteredDevices.add(deviceItem);
                }
            }
            if (typeFilteredDevices.size() != 0) {
                return typeFilteredDevices;
            }
            // With no match, control goes on to the final return, so the full list is shown and
            // searchText is now empty.
            searchText = "";
            Toast.makeText(getActivity(), "没有此设备", Toast.LENGTH_SHORT).show();
        } else if (deviceTypeIndex != 0 && !searchText.equals("")) {
            if (deviceTypeIndex == 1) {
                for (int j = 0; j < allDevices.size(); j++) {
                    HashMap<String, Object> map = (HashMap<String, Object>) allDevices.get(j);

                    if (map.get("logo").equals(R.mipmap.ge_logo)) {
                        typeFilteredDevices.add(map);
                    }
                }
                // The second pass narrows the type-filtered entries by title into searchedDevices.
                for (int j = 0; j < typeFilteredDevices.size(); j++) {
                    HashMap<String, Object> deviceItem = (HashMap<String, Object>) typeFilteredDevices.get(j);

                    if (deviceItem.get("ItemTitle").toString().contains(searchText)) {
                        searchedDevices.add(deviceItem);
                    }
                }
                if (searchedDevices.size() != 0) {
                    return searchedDevices;
                }
                // With no title match, execution continues to the return below, so the list of
                // this type without a text filter is shown.
                searchText = "";
                Toast.makeText(getActivity(), "没有此设备", Toast.LENGTH_SHORT).show();
            } else if (deviceTypeIndex == 2) {
                for (int j = 0; j < allDevices.size(); j++) {
                    HashMap<String, Object> map = (HashMap<String, Object>) allDevices.get(j);

                    if (map.get("logo").equals(R.mipmap.qy_logo)) {
                        typeFilteredDevices.add(map);
                    }
                }
                for (int j = 0; j < typeFilteredDevices.size(); j++) {
                    HashMap<String, Object> deviceItem = (HashMap<String, Object>) typeFilteredDevices.get(j);

                    if (deviceItem.get("ItemTitle").toString().contains(searchText)) {
                        searchedDevices.add(deviceItem);
                    }
                }
                if (searchedDevices.size() != 0) {
                    return searchedDevices;
                }
                searchText = "";
                Toast.makeText(getActivity(), "没有此设备", Toast.LENGTH_SHORT).show();
            }
            // Reached when a type-plus-search query matches nothing, because the searching
            // branches above return early when they find matches.
            return typeFilteredDevices;
        }
        // Reached when a search with all types selected finds no match.
        return allDevices;
    }

    /**
     * Flattens loginData's devices into the maps that DeviceAapter, filterDevices and onItemClick
     * read. It then applies the current type and search, so a refresh keeps the user's filter.
     */
    private void buildDeviceList() {
        // A new list is assigned, not cleared, so an adapter built earlier keeps the old maps
        // until the new adapter is set below.
        allDevices = new ArrayList<HashMap<String, Object>>();

        for (int i = 0; i < loginData.getDeviceList().size(); i++) {
            HashMap<String, Object> item = new HashMap<String, Object>();
            item.put("ItemTitle", loginData.getDeviceList().get(i).getDevice_name());
            // with_grants -1, 0 and 1 become three role labels. Any other value leaves ItemText
            // out of the map, and the same holds for the image, logo and background keys below.
            if (loginData.getDeviceList().get(i).getWith_grants() == -1) {
                item.put("ItemText", "主管理员");
            } else if (loginData.getDeviceList().get(i).getWith_grants() == 0) {
                item.put("ItemText", "成员");
            } else if (loginData.getDeviceList().get(i).getWith_grants() == 1) {
                item.put("ItemText", "管理员");
            }
            if (loginData.getDeviceList().get(i).getOpen_status() == 1) {
                item.put("ItemImage", R.mipmap.lock_off);
            } else if (loginData.getDeviceList().get(i).getOpen_status() == 2) {
                item.put("ItemImage", R.mipmap.lock_on);
            }
            // The logo resource id chosen here is what filterDevices compares to pick personal or
            // company locks. lock_type carries the same choice as 1 or 0.
            if (loginData.getDeviceList().get(i).getReg_type() == 1) {
                item.put("logo", R.mipmap.qy_logo);
                item.put("lock_type", 1);
            } else if (loginData.getDeviceList().get(i).getReg_type() == 0) {
                item.put("logo", R.mipmap.ge_logo);
                item.put("lock_type", 0);
            }
            if (loginData.getDeviceList().get(i).getWakeup_status() == 0) {
                item.put("re_devide_bag", R.mipmap.no_work_back);
            } else if (loginData.getDeviceList().get(i).getWakeup_status() == 1) {
                item.put("re_devide_bag", R.mipmap.yes_work_back);
            }
            item.put("device_code", loginData.getDeviceList().get(i).getDevice_code());
            // Stored as an Integer. A value of 0 makes onItemClick show its standalone-mode dialog
            // before opening the device.
            item.put("allow_connection", loginData.getDeviceList().get(i).getAllow_connection());
            allDevices.add(item);
        }

        // A new layout manager is installed on each rebuild, replacing the previous one.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new DeviceAapter(getActivity(), filterDevices(allDevices));
        recyclerView.setAdapter(adapter);
        // When called from onResponse, loaded has just been set true, so the rebuilt list always
        // gets its click listener.
        if (loaded) adapter.setOnItemClickListener(DeviceFragment.this);
    }


    /**
     * Runs on a background thread, but only starts an OkHttpUtils download of headImgUrl. The
     * result arrives later in the FileCallBack, and the Bitmap result is always null.
     */
    private class AvatarDownloadTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... urls) {

            // The file is saved in the app's external cache directory as userId plus ".jpeg",
            // replacing any earlier avatar file with that name.
            OkHttpUtils.get().url(headImgUrl).build()
                    .execute(new FileCallBack(getActivity().getExternalCacheDir().getAbsolutePath(), BaseActivity.userId + ".jpeg") {

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.v("用户头像失败", e.toString());
                        }

                        @Override
                        public void onResponse(File response, int id) {
                            Log.v("用户头像成功", response.toString());
                        }

                    });

            // Nothing reads the task's result, because the image is delivered as a file by the
            // callback above.
            return null;
        }
    }

    /**
     * Reached after the permission prompt that the scan button starts when a permission is still
     * denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 120 matches the code passed to requestPermissions above. Only the first permission's
        // result is checked.
        if (requestCode == 120 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(getActivity(), CaptureActivity.class);
            startActivityForResult(intent, 1028);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the scanner's request code is handled. Any other result is just passed on to super
        // below.
        if (requestCode == 1028) {
            Log.v("发送-----:", "111" + (loginData == null ? null : loginData.getDeviceList()));
            if (data != null) {
                // A result with no extras returns before super is called.
                if (data.getExtras() == null) return;
                scanResult = data.getStringExtra("qrcode_result");
                Log.v("扫码结果:", scanResult);

                // An 18-character code starting with "CP" is treated as a company code. For
                // example "CP" followed by 16 characters goes to checkCompanyExist, while a
                // 17-character "CP…" code goes to scanDeviceCode.
                if(scanResult.length()==18 && scanResult.substring(0,2).equals("CP")){
                    // 企业二维码
                    checkCompanyExist();
                }else{
                    scanDeviceCode(scanResult); // 默认为设备
                }

            }
        }
        // Every other request code still reaches the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 检查用户的企业是否存在
    private void checkCompanyExist(){
        // Type 1 makes a 200 reply open the join screen. scanResult is read from the field that
        // onActivityResult set just before this call.
        requestType = 1;
        Map<String, String> data = new HashMap();
        data.put("companyCode", scanResult);

        OkHttpUtils.post().params(data)
                .addHeader("loginToken", BaseActivity.token)
                .url("company/decideUserCompanyExist?")
                .id(100)
                .build().execute(new DeviceListCallback());
        Log.v("发送:", "company/decideUserCompanyExist?--" + data.toString());
    }


    //扫码查询
    private void scanDeviceCode(String scanResult){
        // The parameter shadows the scanResult field but carries the same value. Type 2 makes a
        // 200 reply open the scanned device's information screen.
        requestType = 2;
        Map<String, String> data = new HashMap();
        data.put("userId", BaseActivity.userId);
        data.put("code", scanResult);

        Log.v("发送:", "device/scanDeviceCode?--" + data.toString());
        // The same callback class handles this reply. Codes 264, 265 and 266 produce the dialogs
        // or toast defined in onResponse.
        OkHttpUtils.post().params(data)
                .addHeader("loginToken", BaseActivity.token)
                .url("device/scanDeviceCode?")
                .id(100)
                .build().execute(new DeviceListCallback());

    }

}

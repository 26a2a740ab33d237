/*
 * Shows the signed-in user's personal devices as a list and keeps shared login state in
 * BaseActivity statics and PrefsHelper current. Each time the page becomes visible, and on each
 * pull-to-refresh, queryDevices posts a request. Its reply is parsed by DeviceListCallback, which
 * fills loginData, the company lists, the message settings and the profile fields, starts the
 * avatar download, and then calls showDevices to rebuild the rows and the adapter. Search text
 * arrives as EventBus String events, and onEvent narrows the rows into filteredDevices. filterText
 * records which list the click positions refer to. BaseActivity.mode is 1 while this page is
 * visible and 2 otherwise, and onEvent acts only in mode 1.
 */
package com.example.dell.xiaoyu.ui.Fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.zhy.http.okhttp.OkHttpUtils;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.EnterpriseCompanyInfo;
import com.example.dell.xiaoyu.bean.LoginBen;
import com.example.dell.xiaoyu.bean.LoginData;
import com.example.dell.xiaoyu.bean.LoginDeviceList;
import com.example.dell.xiaoyu.bean.LoginEntity;
import com.example.dell.xiaoyu.tools.SwipeRefreshView;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.PrefsHelper;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.personal.LockInformationAC;
import com.example.dell.xiaoyu.ui.click.ItemClickListener;
import com.example.dell.xiaoyu.ui.adapter.MyAdapter;
import com.example.dell.xiaoyu.ui.view.LoadingDialog;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import org.greenrobot.eventbus.EventBus;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

public class PersonalDeviceFragment extends Fragment implements ItemClickListener {
    public LoginEntity loginEntity;       //登录对象
    public LoginData loginData;       //登录data对象
    public LoginDeviceList loginDeviceList;       //登录二级data对象
    private View rootView;
    public RecyclerView recyclerView;
    public MyAdapter adapter;
    /**
     * Static, so one list is shared by every instance of this fragment; each entry maps
     * "ItemTitle", "ItemText", "ItemImage" and "device_code" for one row.
     */
    private static ArrayList<HashMap<String, Object>> devices;        //设备列表
    /**
     * Holds the same map objects from devices that matched the last search, not copies of them.
     */
    private static ArrayList<HashMap<String, Object>> filteredDevices;        //过滤设备列表
    /**
     * Empty while the adapter shows the full list; set to the search term once a search matches at
     * least one device, and reset to empty by showDevices.
     */
    private String filterText = "";     //过滤的内容
    private String headImageUrl;      //用户头像的路径
    PtrClassicFrameLayout ptrFrameLayout;      //刷新
    private PrefsHelper preferences;        //喜好设置
    private EnterpriseCompanyInfo companyInfo;
    private LoadingDialog loadingDialog;
    private SwipeRefreshView refreshView;
    /**
     * Set true by a successful reply and false by a failed one; the item click listener is
     * attached only while it is true.
     */
    private boolean loadSucceeded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.personal_device_fragment, container, false);
        // Paired with the unregister in onDestroy, so onEvent receives search strings for as long
        // as the fragment exists.
        EventBus.getDefault().register(this);
        //对象
        loadingDialog = new LoadingDialog.LoadingDialogBuilder(getActivity()).setMessage("加载中...").create();
        preferences = new PrefsHelper(getActivity(), "gestures");
        BaseActivity.nickname = preferences.getString("user_name", "");        //我的昵称
        BaseActivity.phone = preferences.getString("user_phone", "");                // 用户手机号
        preferences.getString(BaseActivity.userId + "acc_msg_rec_start_at", "00:00");
        preferences.getString(BaseActivity.userId + "acc_msg_rec_end_at", "23:59");
        preferences.getString(BaseActivity.userId + "dev_msg_rec_start_at", "00:00");
        preferences.getString(BaseActivity.userId + "dev_msg_rec_end_at", "23:59");
        preferences.getString(BaseActivity.userId + "ops_msg_rec_start_at", "00:00");
        preferences.getString(BaseActivity.userId + "ops_msg_rec_end_at", "23:59");
        // Emptied here and refilled by DeviceListCallback, so the company lists stay empty until a
        // reply arrives.
        BaseActivity.placeNames = new ArrayList<>();
        BaseActivity.placeCodes = new ArrayList<>();
        //下拉刷新
        refreshView = (SwipeRefreshView) rootView.findViewById(R.id.srl);
        refreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);
        refreshView.setColorSchemeResources(R.color.green, android.R.color.holo_blue_bright,
                R.color.fuchsia, android.R.color.holo_orange_dark,
                android.R.color.holo_red_dark, android.R.color.holo_purple);
        refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                queryDevices();
            }
        });
        recyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);       //列表
        // Starting empty lets onEvent run before the first reply, in which case nothing matches
        // and it shows the no-device toast; this adapter is not attached to recyclerView, because
        // showDevices attaches its own.
        devices = new ArrayList<>();
        adapter = new MyAdapter(getActivity(), devices);  //适配器
        filteredDevices = new ArrayList<>();  //搜索结果数据源
        return rootView;
    }

    //  查询个人设备列表
    private void queryDevices() {
        Map<String, String> params = new HashMap<>();
        // The user id goes as a form field and the login token as a header, both read from
        // BaseActivity statics.
        params.put("userId", BaseActivity.userId);
        OkHttpUtils.post().params(params).addHeader("loginToken",
                BaseActivity.token).url("device/queryEquipmentIndividual").id(100).build()
                .execute(new DeviceListCallback());
        Log.v("发送:", "device/queryEquipmentIndividual" + "--" + params.toString());
    }

    //设备列表点击事件
    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(getActivity(), LockInformationAC.class);
        Bundle bundle = new Bundle();
        //我的设备
        if (filterText.equals("")) {
            bundle.putString("lock_name", loginData.getDeviceList().get(position).getDevice_name());       // 锁名
            // The device code reaches the next screen through BaseActivity.currentDeviceCode; only the name
            // travels in the bundle.
            BaseActivity.currentDeviceCode = loginData.getDeviceList().get(position).getDevice_code();   // 设备code
        } else {
            //搜索
            bundle.putString("lock_name", filteredDevices.get(position).get("ItemTitle").toString());
            BaseActivity.currentDeviceCode = filteredDevices.get(position).get("device_code").toString();    //设备code
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }

    //显示设备列表
    private void showDevices() {
        // Rows are rebuilt from loginData each time, one map per device in list order, which keeps
        // row positions aligned with loginData for onItemClick.
        devices = new ArrayList<>();
        for (int i = 0; i < loginData.getDeviceList().size(); i++) {
            HashMap<String, Object> item = new HashMap<>();
            item.put("ItemTitle", loginData.getDeviceList().get(i).getDevice_name());
            // with_grants values -1, 0 and 1 choose the three role labels; any other value leaves
            // "ItemText" out of the map.
            if (loginData.getDeviceList().get(i).getWith_grants() == -1) {
                item.put("ItemText", "主管理员");
            } else if (loginData.getDeviceList().get(i).getWith_grants() == 0) {
                item.put("ItemText", "成员");
            } else if (loginData.getDeviceList().get(i).getWith_grants() == 1) {
                item.put("ItemText", "管理员");
            }
            // open_status 1 picks the lock_off image and 2 picks lock_on; any other value leaves
            // "ItemImage" unset.
            if (loginData.getDeviceList().get(i).getOpen_status() == 1) {
                item.put("ItemImage", R.mipmap.lock_off);
            } else if (loginData.getDeviceList().get(i).getOpen_status() == 2) {
                item.put("ItemImage", R.mipmap.lock_on);
            }
            item.put("device_code", loginData.getDeviceList().get(i).getDevice_code());
            devices.add(item);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        ptrFrameLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptr_class);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        // The new adapter over the fresh list replaces any filtered one, and filterText is cleared
        // just after so that clicks index loginData again.
        adapter = new MyAdapter(getActivity(), devices);
        recyclerView.setAdapter(adapter);
        filterText = "";
        if (loadSucceeded) {
            adapter.setOnItemClickListener(this);
        }
    }

    //重写setUserVisibleHint 方法及可见
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible starts a new fetch every time, so returning to this page reloads the
        // devices.
        if (isVisibleToUser) {
            Log.v("（个）显示个人页面", "显示个人页面");
            BaseActivity.mode = 1;      //个人设备管理
            //获取用户手机及设备数据
            queryDevices();
        } else {
            Log.v("（个）显示企业页面", "显示企业页面");
            BaseActivity.mode = 2;
        }
    }

    //自定义事件
    @Subscribe
    public void onEvent(String str) {
        // Events posted while the other page is showing (mode 2) are ignored.
        if (BaseActivity.mode == 1) {
            filteredDevices.clear();//清空一下原来的数据源
            for (int i = 0; i < devices.size(); i++) {
                HashMap<String, Object> tempDevice = devices.get(i);
                // Matching is a case-sensitive substring test on the device name. For names "Front
                // door" and "Back door", the term "door" keeps both, while "Front" keeps one,
                // which then sits at position 0. An empty string matches every device.
                if (tempDevice.get("ItemTitle").toString().contains(str)) {
                    filteredDevices.add(tempDevice);
                }
            }
            //如果没有此设备
            if (filteredDevices.size() == 0) {
                Toast.makeText(getActivity(), "没有此设备", Toast.LENGTH_SHORT).show();
            } else {
                Log.v("什么啊1", filteredDevices + "---" + devices);
                filterText = str;
                adapter = new MyAdapter(getActivity(), filteredDevices);  //适配器
                adapter.notifyDataSetChanged();
                recyclerView.setAdapter(adapter);
                if (loadSucceeded) {
                    adapter.setOnItemClickListener(this);
                }
                //搜索后进行软键盘的隐藏
                View view = getActivity().getWindow().peekDecorView();
                if (view != null) {
                    InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.v("我停止咯", "1111");
    }

    /**
     * Both paths close the loading dialog and stop the refresh spinner before anything else, so a
     * failed or unparseable reply still ends the loading state.
     */
    private class DeviceListCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            loadingDialog.cancel();
            refreshView.setRefreshing(false);
            Log.v("获取个人设备列表失败", call.toString() + "++++" + e.toString());
            Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
            loadSucceeded = false;
        }

        @Override
        public void onResponse(String response, int id) {
            loadingDialog.cancel();
            Log.v("获取个人设备列表成功", response.toString());
            refreshView.setRefreshing(false);
            loadSucceeded = true;
            adapter.notifyDataSetChanged();
            //对象
            LoginBen loginBen = new LoginBen();
            loginEntity = new LoginEntity();
            LoginData newData = new LoginData();
            try {
                JSONObject jsonObject = new JSONObject(response);
                loginBen.setMessage(jsonObject.getString("message"));
                loginBen.setRetCode(jsonObject.getInt("retCode"));
                // "data" is read before retCode is checked, so a reply without it throws into the
                // catch below and neither branch runs.
                JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                // Only code 200 replaces the shown data and 500103 triggers the offline notice;
                // any other code just leaves the screen as it was once the dialog has closed.
                if (loginBen.getRetCode() == 200) {
                    //设备列表
                    JSONArray deviceList = jsonObject1.getJSONArray("deviceList");            //json数组解析deviceList对象
                    // Devices are parsed into newData, and loginData is swapped in only after
                    // every later field has parsed, so a JSONException part-way leaves the
                    // previous device list and its click mapping in place.
                    ArrayList<LoginDeviceList> deviceArrayList = new ArrayList<>();
                    for (int i = 0; i < deviceList.length(); i++) {
                        loginDeviceList = new LoginDeviceList();
                        JSONObject jsonObject2 = deviceList.getJSONObject(i);
                        loginDeviceList.setDevice_name(jsonObject2.getString("device_name"));               //锁名
                        loginDeviceList.setDevice_code(jsonObject2.getString("device_code"));      //设备code
                        loginDeviceList.setNumber(jsonObject2.getInt("number"));
                        loginDeviceList.setWith_grants(jsonObject2.getInt("with_grants"));
                        loginDeviceList.setOpen_status(jsonObject2.getInt("open_status"));
                        deviceArrayList.add(loginDeviceList);
                    }
                    newData.setDeviceList(deviceArrayList);
                    //所属企业信息
                    ArrayList<EnterpriseCompanyInfo> companyInfoArrayList = new ArrayList<>();
                    JSONArray companyInfoArray = jsonObject1.getJSONArray("companyInfo");            //json数组解析companyInfo对象
                    //用于保存企业名称，用于显示在spinner上
                    BaseActivity.placeNames = new ArrayList<>();
                    //用于保存企业的CODE码，用于选择spinner后传递参数
                    BaseActivity.placeCodes = new ArrayList<>();
                    // Names and codes are appended in lockstep, so index i of placeNames and index i
                    // of placeCodes describe the same company.
                    for (int i = 0; i < companyInfoArray.length(); i++) {
                        companyInfo = new EnterpriseCompanyInfo();
                        JSONObject jsonObject2 = companyInfoArray.getJSONObject(i);
                        companyInfo.setCompany_name(jsonObject2.getString("company_name"));             //企业名
                        companyInfo.setCompany_code(jsonObject2.getString("company_code"));
                        BaseActivity.placeNames.add(companyInfo.getCompany_name());
                        BaseActivity.placeCodes.add(companyInfo.getCompany_code());
                    }
                    //用户信息
                    JSONObject userInfo = jsonObject1.getJSONObject("userInfo");
                    BaseActivity.accountMsgOn = userInfo.getBoolean("account_msg_status");            //账号消息状态
                    BaseActivity.deviceMsgOn = userInfo.getBoolean("device_msg_status");            //设备消息状态
                    BaseActivity.lockOperateMsgOn = userInfo.getBoolean("lock_operate_msg_status");            //开关锁消息状态
                    // Keys are prefixed with the user id, so for userId "42" the first key is
                    // "42account_msg_status" and each account keeps its own settings.
                    preferences.put(BaseActivity.userId + "account_msg_status", BaseActivity.accountMsgOn);    //账号消息是否接受
                    preferences.put(BaseActivity.userId + "device_msg_status", BaseActivity.deviceMsgOn);    //设备消息是否接受
                    preferences.put(BaseActivity.userId + "lock_operate_msg_status", BaseActivity.lockOperateMsgOn);    //开关锁消息是否接受
                    BaseActivity.phone = userInfo.getString("mobile_phone");            //用户登录手机号
                    BaseActivity.nickname = userInfo.getString("user_name");            //用户名
                    preferences.put("user_name", BaseActivity.nickname);        //用户名
                    preferences.put("user_phone", BaseActivity.phone);        //用户手机号
                    // This must be set before DownloadHeadImageTask runs below, because the task
                    // reads this field rather than its parameters.
                    headImageUrl = userInfo.getString("head_img");
                    BaseActivity.issuedOut = userInfo.getInt("issued_out");            //密码下发状态
                    //设置接受消息的时间段
                    preferences.put(BaseActivity.userId + "acc_msg_rec_start_at", userInfo.getString("acc_msg_rec_start_at"));
                    preferences.put(BaseActivity.userId + "acc_msg_rec_end_at", userInfo.getString("acc_msg_rec_end_at"));
                    preferences.put(BaseActivity.userId + "dev_msg_rec_start_at", userInfo.getString("dev_msg_rec_start_at"));
                    preferences.put(BaseActivity.userId + "dev_msg_rec_end_at", userInfo.getString("dev_msg_rec_end_at"));
                    preferences.put(BaseActivity.userId + "ops_msg_rec_start_at", userInfo.getString("ops_msg_rec_start_at"));
                    preferences.put(BaseActivity.userId + "ops_msg_rec_end_at", userInfo.getString("ops_msg_rec_end_at"));
                    new DownloadHeadImageTask().execute();
                    loginData = newData;
                    showDevices();
                } else if (loginBen.getRetCode() == 500103) {
                    //离线处理
                    String offlineTime = jsonObject1.getString("offlineTime");
                    // The offlineTime string from the reply is passed unchanged to OfflineNotifier
                    // along with the activity.
                    OfflineNotifier.notifyOffline(getActivity(), offlineTime);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //下载用户头像
    private class DownloadHeadImageTask extends AsyncTask<String, Integer, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... params) {
            return downloadHeadImage(params);
        }

        protected Bitmap downloadHeadImage(String... urls) {
            // The URL comes from headImageUrl and the varargs are not read; the file callbacks
            // only log the outcome.
            OkHttpUtils.get().url(headImageUrl).build().execute(new FileCallBack(getActivity().getExternalCacheDir().getAbsolutePath(), BaseActivity.userId + ".jpeg") {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Log.v("用户头像失败", e.toString());
                }

                @Override
                public void onResponse(File response, int id) {
                    Log.v("用户头像成功", response.toString());
                }
            });
            return null;
        }
    }
}

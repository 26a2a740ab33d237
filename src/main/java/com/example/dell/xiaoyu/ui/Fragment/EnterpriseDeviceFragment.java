/*
 * Shows the signed-in user's enterprise devices in a pull-to-refresh list and narrows it by
 * keywords posted on the EventBus. The list is fetched from the server each time the fragment is
 * shown or the user pulls down. loadDeviceList posts the request, and DeviceListCallback parses
 * the JSON into loginData and calls refreshDeviceViews, which rebuilds itemList as title, role,
 * icon and code maps under a fresh adapter. onEvent filters itemList into searchResults and sets
 * filterKeyword, which onItemClick reads to decide whether a tapped position indexes loginData's
 * device list or searchResults before opening LockInformationAC.
 */
package com.example.dell.xiaoyu.ui.Fragment;

import android.content.Context;
import android.content.Intent;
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
import com.example.dell.xiaoyu.bean.LoginBen;
import com.example.dell.xiaoyu.bean.LoginData;
import com.example.dell.xiaoyu.bean.LoginDeviceList;
import com.example.dell.xiaoyu.bean.LoginEntity;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.SwipeRefreshView;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.personal.LockInformationAC;
import com.example.dell.xiaoyu.ui.click.ItemClickListener;
import com.example.dell.xiaoyu.ui.adapter.MyAdapter;
import com.example.dell.xiaoyu.ui.view.LoadingDialog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import org.greenrobot.eventbus.EventBus;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 设备列表
 */
public class EnterpriseDeviceFragment extends Fragment implements ItemClickListener {


    public LoginEntity loginEntity;
    public LoginData loginData;
    /**
     * Holds the last device parsed in the response loop; each pass of the loop replaces it.
     */
    public LoginDeviceList loginDeviceItem;
    private RecyclerView recyclerView;//申明RecyclerView控件对象
    /**
     * Rows built by refreshDeviceViews, one map per device with keys ItemTitle, ItemText,
     * ItemImage and device_code; onEvent searches this list.
     */
    private ArrayList<HashMap<String, Object>> itemList;//申明RecyclerView填充数据集合
    private MyAdapter adapter;

    /**
     * Empty means the full list is on screen; a non-empty value means searchResults is, and
     * onItemClick picks its data source by this.
     */
    private String filterKeyword = "";//被搜索过滤的关键词
    /**
     * Set true on any response and false on a network error; row click listeners are attached only
     * while it is true.
     */
    private boolean dataLoaded = false;//列表数据加载完成标志

    private View rootView;//根视图
    private SwipeRefreshView swipeRefreshView;//下拉刷新
    private LoadingDialog loadingDialog;
    PtrClassicFrameLayout ptrLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.personal_device_fragment, container, false);
        // Cancelled at the end of both callback paths.
        loadingDialog = new LoadingDialog.LoadingDialogBuilder(getActivity()).setMessage("加载中...").create();
        // The guard stops a second registration when the view is recreated while this fragment
        // instance lives on.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);//订阅搜索框发来的事件(接收关键词)
        }


        swipeRefreshView = (SwipeRefreshView) rootView.findViewById(R.id.srl);
        swipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshView.setColorSchemeResources(R.color.green, android.R.color.holo_blue_bright,
                R.color.fuchsia, android.R.color.holo_orange_dark, android.R.color.holo_red_dark, android.R.color.holo_purple);//刷新旋转的颜色
        //刷新的事件
        swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling down reloads the list from the server; the spinner is stopped in either
                // callback.
                loadDeviceList();
            }
        });

        recyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);//获取RecyclerView控件id
        itemList = new ArrayList<HashMap<String, Object>>();//实例化填充数据集合
        // Replaced in refreshDeviceViews and onEvent, so this adapter only serves until the first
        // load.
        adapter = new MyAdapter(getActivity(), itemList);//传入上下文与数据集合
        // Created here so onEvent can clear it; the field is static, so one list is shared by
        // every instance of this fragment.
        searchResults = new ArrayList<HashMap<String, Object>>();//过滤搜索数据集合

        return rootView;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each call with true fetches the list again, so the data is reloaded every time the tab
        // becomes visible.
        if (isVisibleToUser) {
            loadDeviceList();//加载设备列表
        }
    }

    /**
     * 加载设备列表
     */
    private void loadDeviceList() {
        Map<String, String> params = new HashMap<>();
        // userId and token are read from static fields on BaseActivity, so they must be set before
        // this runs.
        params.put("userId", BaseActivity.userId);
        // The path is formatted into the NetField.ENTERPRISE template; the result arrives in
        // DeviceListCallback under request id 100.
        OkHttpUtils.post().params(params).addHeader("loginToken", BaseActivity.token)
                .url(String.format(NetField.ENTERPRISE, "device/queryEquipmentCompany")).id(100)
                .build().execute(new DeviceListCallback());
        Log.v("发送:", "device/queryEquipmentCompany" + "--" + params.toString());
    }

    /**
     * 获取设备列表回调
     */
    private class DeviceListCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();

            // Stops the dialog and spinner; dataLoaded drops to false so later adapters get no
            // click listener until a load succeeds.
            loadingDialog.cancel();
            swipeRefreshView.setRefreshing(false);
            Log.v("获取企业设备列表失败", call.toString() + "++++" + e.toString());
            // The fragment may already be detached when the callback fires, so the toast needs a
            // live activity.
            if (getActivity() != null) {
                Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
            }
            dataLoaded = false;
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("获取企业设备列表成功", response.toString());

            swipeRefreshView.setRefreshing(false);//关闭SwipeRefreshView
            // Set before parsing, so it is true even when retCode is not 200 or parsing throws.
            dataLoaded = true;
            // Notifies the adapter currently installed, before the new data is parsed;
            // refreshDeviceViews later installs a fresh adapter.
            adapter.notifyDataSetChanged();//刷新AdapterRecyclerView
            LoginBen loginBen = new LoginBen();
            loginEntity = new LoginEntity();

            //------解析接口数据 start-----
            try {
                // A missing key or malformed JSON throws into the catch below, which only logs;
                // the dialog is still cancelled after it.
                JSONObject json = new JSONObject(response);
                loginBen.setMessage(json.getString("message"));
                loginBen.setRetCode(json.getInt("retCode"));
                // data is read before retCode is checked, so a response without a data object
                // throws and neither branch runs.
                JSONObject data = json.getJSONObject("data");
                // 200 carries deviceList; 500103 carries offlineTime, which is passed to
                // OfflineNotifier; any other code is ignored.
                if (loginBen.getRetCode() == 200) {
                    JSONArray deviceList = data.getJSONArray("deviceList");
                    ArrayList<LoginDeviceList> loginDeviceListArray = new ArrayList<LoginDeviceList>();

                    // Every entry needs all five fields; one missing key aborts the whole parse
                    // and leaves the old list on screen.
                    for (int i = 0; i < deviceList.length(); i++) {
                        loginDeviceItem = new LoginDeviceList();
                        JSONObject deviceJson = deviceList.getJSONObject(i);
                        loginDeviceItem.setDevice_name(deviceJson.getString("device_name"));
                        loginDeviceItem.setDevice_code(deviceJson.getString("device_code"));
                        loginDeviceItem.setNumber(deviceJson.getInt("number"));
                        loginDeviceItem.setWith_grants(deviceJson.getInt("with_grants"));
                        loginDeviceItem.setOpen_status(deviceJson.getInt("open_status"));

                        loginDeviceListArray.add(loginDeviceItem);
                    }

                    loginData = new LoginData();
                    loginData.setDeviceList(loginDeviceListArray);

                    refreshDeviceViews();

                } else if (loginBen.getRetCode() == 500103) {
                    String offlineTime = data.getString("offlineTime");
                    OfflineNotifier.notifyOffline(getActivity(), offlineTime);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //------解析接口数据 end------
            loadingDialog.cancel();
        }
    }

    /**
     * 接口数据解析完成后，刷新主界面设备tab列表
     */
    private void refreshDeviceViews() {
        // A new list replaces the old one, so onEvent searches only the freshly loaded rows.
        itemList = new ArrayList<HashMap<String, Object>>();//重新生成AdapterRecyclerView数据集合
        for (int i = 0; i < loginData.getDeviceList().size(); i++) {
            HashMap<String, Object> map = new HashMap();
            map.put("ItemTitle", loginData.getDeviceList().get(i).getDevice_name());
            // with_grants -1, 0 and 1 map to main administrator, member and administrator; any
            // other value leaves ItemText unset.
            if (loginData.getDeviceList().get(i).getWith_grants() == -1) {
                map.put("ItemText", "主管理员");
            } else if (loginData.getDeviceList().get(i).getWith_grants() == 0) {
                map.put("ItemText", "成员");
            } else if (loginData.getDeviceList().get(i).getWith_grants() == 1) {
                map.put("ItemText", "管理员");
            }

            // open_status 1 picks the lock_off icon and 2 the lock_on icon; other values leave
            // ItemImage unset.
            if (loginData.getDeviceList().get(i).getOpen_status() == 1) {
                map.put("ItemImage", R.mipmap.lock_off);
            } else if (loginData.getDeviceList().get(i).getOpen_status() == 2) {
                map.put("ItemImage", R.mipmap.lock_on);
            }

            // Kept in the row so a filtered list can still give the code of the selected device.
            map.put("device_code", loginData.getDeviceList().get(i).getDevice_code());

            itemList.add(map);//添加数据到填充数据中
        }
        //创建一个线性纵向布局管理
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        ptrLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptr_class);

        recyclerView.setLayoutManager(mLayoutManager);//为RecyclerView控件设置布局管理器
        recyclerView.setHasFixedSize(true);//RecyclerView大小固定
        // Rows are added in the same order as loginData's device list, so positions in this
        // adapter index that list directly.
        adapter = new MyAdapter(getActivity(), itemList);//传入上下文与数据集合
        recyclerView.setAdapter(adapter);//为RecyclerView设置适配器
        // The full list is shown again, so item clicks index the full device list.
        filterKeyword = "";//重置搜索关键字
        if (dataLoaded) {
            adapter.setOnItemClickListener(this);//为每个RecyclerView选项设置监听器
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        //跳转到具体的门锁操作页
        Intent intent = new Intent(getActivity(), LockInformationAC.class);
        Bundle bundle = new Bundle();
        // Example: after searching a keyword that matches two rows, position 1 is the second match
        // in searchResults; with an empty keyword, position 1 is the second device in loginData.
        if (filterKeyword.equals("")) {//表示是未经过搜索过滤的列表，则根据此时选中的RecyclerView条目取值
            bundle.putString("lock_name", loginData.getDeviceList().get(position).getDevice_name());
            // The device code goes into a static field on BaseActivity, not into the bundle; only
            // the name travels with the intent.
            BaseActivity.currentDeviceCode = loginData.getDeviceList().get(position).getDevice_code();


        } else {//表示是经过搜索过滤的列表，则根据此时选中的RecyclerView条目取值
            bundle.putString("lock_name", searchResults.get(position).get("ItemTitle").toString());
            BaseActivity.currentDeviceCode = searchResults.get(position).get("device_code").toString();
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }


    //接收到搜索框的搜索关键字
    private static ArrayList<HashMap<String, Object>> searchResults;

    @Subscribe
    public void onEvent(String aString) {//接收关键字
        // Only mode 2 handles keywords; any other value of BaseActivity.mode ignores the event.
        if (BaseActivity.mode == 2) {
            searchResults.clear();
            HashMap<String, Object> searchMap;
            for (int i = 0; i < itemList.size(); i++) {//枚举全部设备列表
                searchMap = itemList.get(i);
                // A case-sensitive substring match on the title; an empty keyword matches every
                // row.
                if (searchMap.get("ItemTitle").toString().contains(aString)) {//根据搜索词条目在标题中寻找
                    searchResults.add(searchMap);
                }
            }
            // With no match, the visible list and filterKeyword stay as they were.
            if (searchResults.size() == 0) {//表示搜索结果为0
                Toast.makeText(getActivity(), "没有此设备", Toast.LENGTH_SHORT).show();
            } else {
                filterKeyword = aString;
                // The adapter is rebuilt over searchResults, so row positions now index that list
                // rather than loginData.
                adapter = new MyAdapter(getActivity(), searchResults);//为适配器填充过滤结果数据
                adapter.notifyDataSetChanged();//更新RecyclerView
                recyclerView.setAdapter(adapter);
                if (dataLoaded) {
                    adapter.setOnItemClickListener(this);//为每个RecyclerView选项设置监听器
                }
                // The keyboard is hidden only after a search with results; peekDecorView returns
                // null if the window has no decor view yet.
                View decorView = getActivity().getWindow().peekDecorView();
                if (null != decorView) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
                }

            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreateView, so keyword events stop reaching this fragment
        // once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only logs; nothing is released or cancelled when the fragment stops.
        Log.v("我停止咯", "2222");
    }
}

/*
 * Shows the devices assigned to one company member and opens a device's details on tap. onCreate
 * reads the member id, name and role from the intent extras and calls requestDeviceList, which
 * posts to the server. DeviceListCallback parses the JSON reply into loginData and calls
 * showDevices. showDevices turns each device into a map in lstImageItem and gives the list to a
 * DeviceAapter, or shows the empty-state layout when there are no devices. Tapping an item starts
 * LockInformationAC for a result; a RESULT_OK from there reloads the list and sets needsRefresh,
 * so leaving this screen then reports RESULT_OK to its own caller.
 */
package com.example.dell.xiaoyu.ui.Activity.enterprise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zhy.http.okhttp.OkHttpUtils;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.LoginBen;
import com.example.dell.xiaoyu.bean.LoginData;
import com.example.dell.xiaoyu.bean.LoginDeviceList;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.personal.LockInformationAC;
import com.example.dell.xiaoyu.ui.adapter.DeviceAapter;
import com.example.dell.xiaoyu.ui.click.ItemClickListener;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmployeeLockAC extends BaseActivity implements ItemClickListener {


    /**
     * Holds the device rows; it gets a layout manager and adapter only once a non-empty list
     * arrives.
     */
    @BindView(R.id.my_recycler_view)
    RecyclerView my_recycler_view;

    /**
     * Empty-state layout, shown instead of the list when the member has no devices.
     */
    @BindView(R.id.ly_null_device)
    LinearLayout lyNullDevice;


    private DeviceAapter adapter;
    /**
     * Read from the extras lick_id and name in onCreate. memberId is sent to the server and passed
     * on to LockInformationAC; memberName decides the master flag.
     */
    private String memberId, memberName;
    public LoginData loginData;
    /**
     * Overwritten for each device while a reply is parsed, so after parsing it holds the last
     * device in the reply.
     */
    public LoginDeviceList currentDevice;
    /**
     * Static, so every instance of this activity shares it. onCreate and each showDevices call
     * replace it with a new list, and onItemClick reads row data from it by position.
     */
    private static ArrayList<HashMap<String, Object>> lstImageItem;
    private Context context;
    private int role;
    /**
     * Set to true once a child screen returns RESULT_OK and never reset here, so from then on both
     * exits return RESULT_OK.
     */
    private boolean needsRefresh = false;


    @Override
    protected int getLayoutId() {
        return R.layout.employee_lock_ac;
    }

    @Override
    protected void initViews() {
        context = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras must carry lick_id, name and role. memberId and memberName are read by
        // requestDeviceList, so they have to be set before it is called.
        Bundle data = getIntent().getExtras();
        memberId = data.getString("lick_id");
        memberName = data.getString("name");
        lstImageItem = new ArrayList<>();
        role = data.getInt("role");
        requestDeviceList();
    }

    /**
     * Queries the devices of memberId in the company held in currentCompanyCode. DeviceListCallback receives
     * the reply and rebuilds the list.
     */
    private void requestDeviceList() {

        Map<String, String> map = new HashMap<>();
        map.put("memberId", memberId);
        map.put("companyCode", currentCompanyCode);
        // An exact match on this fixed name sends master=1; any other name sends master=0.
        if (memberName.equals("超级管理员")) {
            map.put("master", "1");
        } else {
            map.put("master", "0");
        }

        // String.format fills the endpoint path into NetField.ENTERPRISE.
        String path = String.format(NetField.ENTERPRISE, "device/findDeviceEquipmentMember?");
        // Asynchronous: the reply arrives later in DeviceListCallback, which receives the id 100
        // given here but does not use it.
        OkHttpUtils
                .post()
                .params(map)
                .addHeader("loginToken", BaseActivity.token)
                .url(path)
                .id(100)
                .build()
                .execute(new DeviceListCallback());
        Log.v("发送:", path + "--" + map.toString());
    }

    @Override
    protected void releaseResources() {

    }

    @OnClick(R.id.employee_lock_back)
    public void onViewClicked() {
        if (needsRefresh)
            setResult(RESULT_OK);
        finish();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like the header back button: it forwards RESULT_OK when needsRefresh is
        // set, then finishes. Every other key goes on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (needsRefresh)
                setResult(RESULT_OK);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

        /**
         * Reads the tapped row back out of lstImageItem by position, so the list must be the one
         * the adapter was built from. The device code goes into the static
         * BaseActivity.currentDeviceCode rather than into the extras. reg_type was stored as an
         * int and is parsed back here from its string form.
         */
        @Override
    public void onItemClick(View view, int postion) {
        Intent intent = new Intent(this, LockInformationAC.class);
        Bundle data = new Bundle();
        data.putString("lock_name", lstImageItem.get(postion).get("ItemTitle").toString());
        BaseActivity.currentDeviceCode = lstImageItem.get(postion).get("device_code").toString();
        data.putInt("lock_type", Integer.parseInt((lstImageItem.get(postion).get("reg_type").toString())));
        data.putBoolean("isFromEmployee", true);
        data.putInt("role", role);
        data.putString("click_id", memberId);
        data.putString("code", lstImageItem.get(postion).get("company_code").toString());
        intent.putExtras(data);
        // Request code 1; onActivityResult checks only the result code, so any child that returns
        // RESULT_OK triggers a reload.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child that reports a change causes the list to reload and marks this screen so its
        // caller is told too.
        if (resultCode == RESULT_OK) {
            requestDeviceList();
            needsRefresh = true;
        }
    }

    /**
     * Rebuilds lstImageItem from loginData.getDeviceList() in reply order. Every row gets the same
     * three fixed image resources; only the names and codes differ. For example, a reply with two
     * devices yields two maps and shows the list, while an empty array yields none and shows
     * lyNullDevice.
     */
    private void showDevices() {
        lstImageItem = new ArrayList<>();
        for (int i = 0; i < loginData.getDeviceList().size(); i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemTitle", loginData.getDeviceList().get(i).getDevice_name());
            map.put("ItemImage", R.mipmap.lock_off);
            map.put("logo", R.mipmap.qy_logo);
            map.put("re_devide_bag", R.mipmap.yes_work_back);
            map.put("device_code", loginData.getDeviceList().get(i).getDevice_code());
            map.put("firmware_type", loginData.getDeviceList().get(i).getFirmware_type());
            map.put("reg_type", loginData.getDeviceList().get(i).getReg_type());
            map.put("location_name", loginData.getDeviceList().get(i).getLocation_name());
            map.put("company_code", loginData.getDeviceList().get(i).getCompany_code());
            map.put("model_name", loginData.getDeviceList().get(i).getDevice_model());
            lstImageItem.add(map);
        }

        if (lstImageItem.size() > 0) {
            // A new layout manager and adapter are made on every call, so each reload replaces the
            // whole list instead of updating it.
            LinearLayoutManager manager = new LinearLayoutManager(context);
            my_recycler_view.setLayoutManager(manager);
            my_recycler_view.setHasFixedSize(true);
            adapter = new DeviceAapter(context, lstImageItem);
            adapter.setOnItemClickListener(EmployeeLockAC.this);
            my_recycler_view.setAdapter(adapter);
            lyNullDevice.setVisibility(View.GONE);
            my_recycler_view.setVisibility(View.VISIBLE);
        } else {
            lyNullDevice.setVisibility(View.VISIBLE);
            my_recycler_view.setVisibility(View.GONE);
        }
    }


    /**
     * Receives the reply to requestDeviceList.
     */
    private class DeviceListCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception exception, int id) {
            exception.printStackTrace();
            Log.v("获取全部设备列表失败", call.toString() + "++++" + exception.toString());
            // A failed request leaves the shown list and lstImageItem as they were and only shows
            // a toast.
            Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("获取个全部设备列表成功", response.toString());
            LoginBen loginBen = new LoginBen();
            // Replaced before parsing starts, so the previous device list is gone even if parsing
            // then fails.
            loginData = new LoginData();

            try {
                JSONObject jsonObject = new JSONObject(response);
                loginBen.setMessage(jsonObject.getString("message"));
                loginBen.setRetCode(jsonObject.getInt("retCode"));
                // data is read before retCode is checked, so a reply with no data object throws
                // and ends in the catch below, whatever its code.
                JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                // On 200, data.code holds an array of device objects.
                if (loginBen.getRetCode() == 200) {
                    JSONArray jsonArray = jsonObjectData.getJSONArray("code");
                    ArrayList<LoginDeviceList> loginDeviceListLis = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        currentDevice = new LoginDeviceList();
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        currentDevice.setDevice_name(jsonObject1.getString("device_name"));
                        currentDevice.setDevice_code(jsonObject1.getString("device_code"));
                        currentDevice.setWith_grants(jsonObject1.getInt("with_grants"));
                        currentDevice.setOpen_status(jsonObject1.getInt("open_status"));
                        currentDevice.setReg_type(jsonObject1.getInt("reg_type"));
                        currentDevice.setWakeup_status(jsonObject1.getInt("wakeup_status"));
                        currentDevice.setFirmware_type(jsonObject1.getString("firmware_type"));
                        currentDevice.setCompany_code(jsonObject1.getString("company_code"));
                        currentDevice.setDevice_model(jsonObject1.getString("model_name"));
                        // location_name is optional. Every other key is required, and a missing
                        // one aborts the whole reply through the catch below.
                        if (jsonObject1.has("location_name")) {
                            currentDevice.setLocation_name(jsonObject1.getString("location_name"));
                        }
                        loginDeviceListLis.add(currentDevice);
                    }
                    loginData.setDeviceList(loginDeviceListLis);
                    showDevices();

                } else if (loginBen.getRetCode() == 500103) {
                    // 500103 passes data.offlineTime to OfflineNotifier; any other code is ignored
                    // with no message.
                    String offlineTime = jsonObjectData.getString("offlineTime");
                    OfflineNotifier.notifyOffline(context, offlineTime);
                }

            } catch (Exception e) {
                // Any JSON error ends processing with only a stack trace, and the list shown
                // before stays on screen.
                e.printStackTrace();
            }

        }
    }


}

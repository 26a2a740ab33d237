/*
 * Shows the devices handed in through the starting intent as a list and opens LockInformationAC
 * for the tapped device. When that screen returns RESULT_OK, the member's device list is fetched
 * again from the enterprise server and the list is rebuilt. devicesChanged is also set, so that
 * leaving by the back button or the back key hands the current device count back to the caller.
 * deviceItems, a list of row maps, is what the adapter displays and what onItemClick reads.
 * clickId and role, read from the extras, feed both the detail screen and the refresh request.
 */
package com.example.dell.xiaoyu.ui.Activity.scence;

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
import com.zhy.http.okhttp.callback.StringCallback;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.BindDevice;
import com.example.dell.xiaoyu.bean.LoginBen;
import com.example.dell.xiaoyu.bean.LoginData;
import com.example.dell.xiaoyu.bean.LoginDeviceList;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.personal.LockInformationAC;
import com.example.dell.xiaoyu.ui.click.ItemClickListener;
import com.example.dell.xiaoyu.ui.adapter.DeviceAapter;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 企业部门设备列表
 */

public class EmployeeLockAC2 extends BaseActivity implements ItemClickListener {

    /**
     * ButterKnife fills these views through EmployeeLockAC2_ViewBinding; they are null before
     * binding and after unbind.
     */
    @BindView(R.id.my_recycler_view)
    RecyclerView my_recycler_view;
    @BindView(R.id.ly_null_device)
    LinearLayout lyNullDevice;

    /**
     * Member id read from the "lick_id" extra; it is sent as memberId when refreshing and as
     * click_id to the detail screen.
     */
    private String clickId;

    private DeviceAapter deviceAdapter;
    /**
     * Static, so every instance of this activity shares it. Both initViews and populateDeviceList
     * replace it with a new list of string-keyed row maps, which the adapter and onItemClick read.
     */
    private static ArrayList<HashMap<String, Object>> deviceItems;
    /**
     * Read from the "role" extra; 1 sends master "1" in the refresh request and any other value
     * sends "0". It is also forwarded to the detail screen.
     */
    private int role;

    /**
     * 设备列表
     */
    public LoginData loginData;
    /**
     * Reassigned for each element of the JSON array while parsing, so after a parse it holds the
     * last device parsed.
     */
    public LoginDeviceList loginDeviceList;
    /**
     * Taken from the "device_list" serializable extra and used only to build the first set of
     * rows.
     */
    private ArrayList<BindDevice> deviceList;
    // 是否有设备修改
    private boolean devicesChanged = false;

    @Override
    protected int getLayoutId() {
        return R.layout.employee_lock_ac;
    }

    @Override
    protected void initViews() {
        // Precondition: the starting intent must carry extras including "device_list", because the
        // bundle and the list are dereferenced without checks.
        Bundle bundle = getIntent().getExtras();
        clickId = bundle.getString("lick_id");
        role = bundle.getInt("role");

        deviceList = (ArrayList<BindDevice>) bundle.getSerializable("device_list");

        // Each BindDevice becomes one row map in the same order. For example, three devices give
        // three maps. ItemImage, logo and re_devide_bag are fixed drawables, and the other keys
        // are copied from the device.
        deviceItems = new ArrayList<>();
        for (int i = 0; i < deviceList.size(); i++) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("ItemTitle", deviceList.get(i).getDevice_name());
            map.put("ItemImage", R.mipmap.lock_off);
            map.put("logo", R.mipmap.qy_logo);
            map.put("re_devide_bag", R.mipmap.yes_work_back);
            map.put("device_code", deviceList.get(i).getDevice_code());
            map.put("firmware_type", deviceList.get(i).getFirmware_type());
            map.put("location_name", deviceList.get(i).getLocation_name());
            map.put("reg_type", deviceList.get(i).getReg_type());
            map.put("model_name", deviceList.get(i).getModel_name());
            map.put("company_code", deviceList.get(i).getCompany_code());
            deviceItems.add(map);
        }
        // With no rows, the ly_null_device placeholder is shown instead of the RecyclerView and no
        // adapter is created.
        if (deviceItems.size() > 0) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            my_recycler_view.setLayoutManager(layoutManager);
            my_recycler_view.setHasFixedSize(true);
            deviceAdapter = new DeviceAapter(this, deviceItems);
            deviceAdapter.setOnItemClickListener(this);
            my_recycler_view.setAdapter(deviceAdapter);
            lyNullDevice.setVisibility(View.GONE);
            my_recycler_view.setVisibility(View.VISIBLE);
        } else {
            lyNullDevice.setVisibility(View.VISIBLE);
            my_recycler_view.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.employee_lock_back})
    public void onViewClicked() {
        // A result is set only after a detail screen reported a change; otherwise finish() leaves
        // the caller with RESULT_CANCELED. device_num is the current row count, e.g. 2 after a
        // refresh that returned two devices.
        if (devicesChanged) {
            Intent intent = new Intent();
            intent.putExtra("device_num", deviceItems.size());
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (devicesChanged) {
                Intent intent = new Intent();
                // Same "device_num" key as the back-button path; putExtras on a Bundle and
                // putExtra give the reader the same int.
                Bundle data = new Bundle();
                data.putInt("device_num", deviceItems.size());
                intent.putExtras(data);
                setResult(RESULT_OK, intent);
            }
            finish();
            // Returning true consumes the key, so the default back handling does not finish the
            // activity a second time.
            return true;
        }
        // Only the back key is consumed here; other keys go to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public void onItemClick(View view, int position) {
        // position indexes deviceItems. reg_type is stored as an Integer, so toString followed by
        // parseInt gives back the same number, e.g. 3 → "3" → 3.
        Intent i = new Intent(EmployeeLockAC2.this, LockInformationAC.class);
        Bundle bu = new Bundle();
        bu.putString("lock_name", deviceItems.get(position).get("ItemTitle").toString());
        // The device code travels through the static BaseActivity.currentDeviceCode field, not the bundle.
        BaseActivity.currentDeviceCode = deviceItems.get(position).get("device_code").toString();
        bu.putInt("lock_type", Integer.parseInt(deviceItems.get(position).get("reg_type").toString()));
        bu.putBoolean("isFromEmployee", true);
        bu.putInt("role", role);
        bu.putString("click_id", clickId); // 成员id
        bu.putString("code", (String) deviceItems.get(position).get("company_code"));  // 公司号
        i.putExtras(bu);
        // Request code 1; onActivityResult does not check the code, so any RESULT_OK return
        // triggers a refresh.
        startActivityForResult(i, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            loadEquipmentMembers();
            // The flag is set as soon as the request is sent. If the refresh then fails, the back
            // paths report the size of the list as it was.
            devicesChanged = true;
        }
    }

    /**
     * 请求网络,获取设备数据
     */
    private void loadEquipmentMembers() {
        // Sends the form as a POST and returns at once; DeviceListCallback handles the reply and
        // rebuilds rows only when retCode is 200.
        HashMap<String, String> deviceMap = new HashMap<>();
        deviceMap.put("memberId", clickId);
        // companyCode is taken from the inherited currentCompanyCode field.
        deviceMap.put("companyCode", currentCompanyCode);
        if (role == 1) {
            deviceMap.put("master", "1");
        } else {
            deviceMap.put("master", "0");
        }
        // The endpoint path is substituted into the NetField.ENTERPRISE format pattern with
        // String.format.
        String url = String.format(NetField.ENTERPRISE, "device/findDeviceEquipmentMember?");
        // The id 100 comes back as the id argument of the callback methods, which do not inspect
        // it.
        OkHttpUtils.post().params(deviceMap).addHeader("loginToken", BaseActivity.token).url(url).id(100).build().execute(new DeviceListCallback());
        Log.v("发送:", url + "--" + deviceMap.toString());

    }

    /**
     * 获取设备列表，返回
     */
    private class DeviceListCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int i) {
            // On a network failure the screen keeps its current rows and only logs and shows a
            // toast.
            e.printStackTrace();
            Log.v("获取全部设备列表失败", call.toString() + "++++" + e.toString());
            Toast.makeText(EmployeeLockAC2.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("获取个全部设备列表成功", response.toString());
            LoginBen logins = new LoginBen();
            loginData = new LoginData();
            try {
                // message, retCode and data are required; getString, getInt or getJSONObject throw
                // if one is missing, the catch below swallows the error, and the list stays
                // unchanged.
                JSONObject jsondata = new JSONObject(response);
                logins.setMessage(jsondata.getString("message"));
                logins.setRetCode(jsondata.getInt("retCode"));
                JSONObject userData = jsondata.getJSONObject("data");
                if (logins.getRetCode() == 200) {
                    // Devices are read from the data.code array. Each element must have every
                    // field read with get*; one missing field aborts the whole parse, so no rows
                    // are replaced. location_name is optional.
                    JSONArray jsonAr = userData.getJSONArray("code");
                    ArrayList<LoginDeviceList> arr = new ArrayList<>();
                    for (int i = 0; i < jsonAr.length(); i++) {
                        loginDeviceList = new LoginDeviceList();
                        JSONObject demo = jsonAr.getJSONObject(i);
                        loginDeviceList.setDevice_name(demo.getString("device_name"));
                        loginDeviceList.setDevice_code(demo.getString("device_code"));
                        loginDeviceList.setWith_grants(demo.getInt("with_grants"));
                        loginDeviceList.setOpen_status(demo.getInt("open_status"));
                        loginDeviceList.setReg_type(demo.getInt("reg_type"));
                        loginDeviceList.setWakeup_status(demo.getInt("wakeup_status"));
                        loginDeviceList.setFirmware_type(demo.getString("firmware_type"));
                        // model_name is stored through setDevice_model, and populateDeviceList
                        // reads it back with getDevice_model under the "model_name" key.
                        loginDeviceList.setDevice_model(demo.getString("model_name"));
                        if (demo.has("location_name")) { // 位置
                            loginDeviceList.setLocation_name(demo.getString("location_name"));
                        }
                        arr.add(loginDeviceList);
                    }
                    loginData.setDeviceList(arr);
                    populateDeviceList();
                } else {
                    // For 500103, data.offlineTime is passed to OfflineNotifier; other non-200
                    // codes are ignored without feedback.
                    if (logins.getRetCode() == 500103) {
                        String offlineTime = userData.getString("offlineTime");
                        OfflineNotifier.notifyOffline(EmployeeLockAC2.this, offlineTime);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 解析网络请求的设备列表
     */
    private void populateDeviceList() {
        // 用户所有的门锁
        deviceItems = new ArrayList<>();
        // Rebuilds the rows from loginData. Unlike initViews, company_code comes from the
        // inherited currentCompanyCode rather than from each device. A new adapter replaces the
        // old one each time.
        for (int i = 0; i < loginData.getDeviceList().size(); i++) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("ItemTitle", loginData.getDeviceList().get(i).getDevice_name());
            map.put("ItemImage", R.mipmap.lock_off);
            map.put("logo", R.mipmap.qy_logo);
            map.put("re_devide_bag", R.mipmap.yes_work_back);
            map.put("device_code", loginData.getDeviceList().get(i).getDevice_code());
            map.put("firmware_type", loginData.getDeviceList().get(i).getFirmware_type());
            map.put("reg_type", loginData.getDeviceList().get(i).getReg_type());
            map.put("location_name", loginData.getDeviceList().get(i).getLocation_name());
            map.put("model_name", loginData.getDeviceList().get(i).getDevice_model());
            map.put("company_code", currentCompanyCode);
            deviceItems.add(map);
        }
        // An empty array from the server hides the list and shows the placeholder, just as an
        // empty intent list does.
        if (deviceItems.size() > 0) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            my_recycler_view.setLayoutManager(layoutManager);
            my_recycler_view.setHasFixedSize(true);
            deviceAdapter = new DeviceAapter(this, deviceItems);
            deviceAdapter.setOnItemClickListener(this);
            my_recycler_view.setAdapter(deviceAdapter);
            lyNullDevice.setVisibility(View.GONE);
            my_recycler_view.setVisibility(View.VISIBLE);
        } else {
            lyNullDevice.setVisibility(View.VISIBLE);
            my_recycler_view.setVisibility(View.GONE);
        }
    }


}

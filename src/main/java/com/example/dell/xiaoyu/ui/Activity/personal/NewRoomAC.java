/*
 * Lets the user name a room and pick devices for it, in one of two modes chosen by the TAG extra:
 * "-1" edits the room given by the id extra, and "-2" creates a new one. initViews reads the
 * extras and calls loadDeviceList. Its reply fills deviceList, the copy deviceInfoList and
 * selectedRoomIds, then builds the SelectRoomLockAdapter, whose row clicks come back through
 * onItemClick to toggle selection. The right button checks the name, joins the chosen device codes
 * and calls updateRoom or createRoom. All three requests share one RoomDeviceCallback, which
 * branches on the requestType field set just before each request.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.ToastUtils;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.click.ItemClickListener;
import com.example.dell.xiaoyu.ui.adapter.SelectRoomLockAdapter;
import com.example.dell.xiaoyu.ui.other.ConfirmDialog4;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新建房间界面
 */

public class NewRoomAC extends BaseActivity implements ItemClickListener {

    @BindView(R.id.btn_create_room_right)
    TextView btn_right;                   //右侧按钮
    @BindView(R.id.room_name)
    TextView room_name;                   //房间名称
    @BindView(R.id.tv_mun)
    TextView tv_mun;                      //已选择个数
    @BindView(R.id.ly_room_name)
    LinearLayout ly_room_name;            //修改房间名称
    @BindView(R.id.re_lock_list)
    RecyclerView re_lock_list;            //设备列表
    @BindView(R.id.tooltitle)
    TextView tooltitle;                   //title
    @BindView(R.id.room_device_null_fa)
    LinearLayout room_device_null;        //没有设备时提示


    /**
     * Starts from the location_name extra, with 自定义 turned into an empty string. Each name
     * accepted by the rename dialog replaces it, and createRoom and updateRoom send it as the room
     * name.
     */
    private String locationName;        //房间名称
    /**
     * Holds 1 for the list, 2 for create and 3 for update. Each request method writes it, and
     * RoomDeviceCallback reads it when a reply arrives, so the branch taken follows the request
     * sent last.
     */
    private int requestType;            //请求方式
    /**
     * Rebuilt from empty on every save click as each code followed by a comma: codes A1 and B2
     * give "A1,B2,", and no selection gives an empty string.
     */
    private String deviceCodes;         //需要编辑的设备码集合
    /**
     * Must be present in the intent, because initViews, the save click, the list reply and
     * onItemClick all call equals on it.
     */
    private String launchTag;           //标识编辑状态
    private String roomId;              //房间ID

    /**
     * Rows handed to the adapter; the list reply appends to it, so it must start empty.
     */
    private ArrayList<HashMap<String, Object>> deviceList;        //列表数据
    /**
     * Shallow copy of deviceList taken while loading. Save and onItemClick index it by adapter
     * position, so its order must match deviceList.
     */
    private ArrayList<HashMap<String, Object>> deviceInfoList;    //备份的设备列表数据
    /**
     * Has one entry per device row, each holding roomId in edit mode or the string 不选 in create
     * mode. onItemClick ignores a row whose device_code equals any of these ids.
     */
    private ArrayList<HashMap<String, Object>> selectedRoomIds;   //已选的房间id列表
    private SelectRoomLockAdapter adapter;
    /**
     * Rows turned on in create mode, in click order; on save their device codes become
     * deviceCodes.
     */
    private ArrayList<HashMap<String, Object>> selectedDevices;
    /**
     * Count from the num extra, shown in edit mode until the first row click recomputes it.
     */
    private String deviceCount;
    /**
     * Only updateRoom sends this value; loadDeviceList and createRoom send
     * RoomManagementAC.companyCode instead.
     */
    private String companyCode;       //编辑位置时使用的企业码
    private Context context;

    @Override
    protected int getLayoutId() {
        return R.layout.new_room_ac;
    }


    @Override
    protected void initViews() {
        // Kept so the callback, where this is RoomDeviceCallback, can build the layout manager and
        // adapter.
        context = this;
        Intent intent = getIntent();
        locationName = intent.getStringExtra("location_name");    //房间名称
        companyCode = intent.getStringExtra("companyCode");     //企业码
        launchTag = intent.getStringExtra("TAG");
        //确定标题
        if (launchTag.equals("-1")) {
            tooltitle.setText("房间修改");
            // roomId and deviceCount are read only in this mode; in create mode they stay null and
            // neither is used.
            roomId = intent.getStringExtra("id");            //房间ID
            deviceCount = intent.getStringExtra("num");     //已选设备个数
        } else if (launchTag.equals("-2")) {
            tooltitle.setText("创建位置");
        }
        // The 自定义 label maps to an empty name, so the save check rejects it until the user enters
        // a name through the rename dialog.
        if (locationName.equals("自定义"))
            locationName = "";
        room_name.setText(locationName);    //默认显示修改房间名称

        // The lists are created here, before loadDeviceList, because its reply appends into them.
        deviceList = new ArrayList<>();
        deviceInfoList = new ArrayList<>();
        selectedRoomIds = new ArrayList<>();
        selectedDevices = new ArrayList<>();
        loadDeviceList();
    }


    /**
     * Handles back, save and rename; the binding class routes all three view ids here.
     */
    @OnClick({R.id.create_room_back, R.id.btn_create_room_right, R.id.ly_room_name})
    public void PersonalName(android.view.View view) {
        switch (view.getId()) {
            case R.id.create_room_back:
                finish();
                break;
            case R.id.btn_create_room_right:
                // Reset so that codes from an earlier rejected or failed save are not carried
                // over.
                deviceCodes = "";
                // The empty check uses the trimmed name but the length check uses the raw one, so
                // a name of only spaces is rejected while spaces still count toward the
                // 12-character limit.
                if (TextUtils.isEmpty(locationName.trim())) {
                    Toast.makeText(NewRoomAC.this, "房间名称为1-12个字", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (locationName.length() > 12) {
                    ToastUtils.show(NewRoomAC.this, "房间名称为1-12个字");
                    return;
                }
                if (launchTag.equals("-1")) {
                    // Edit mode takes every checked adapter position and looks up the code at the
                    // same index in deviceInfoList: checked positions 0 and 2 give the codes of
                    // rows 0 and 2. The adapter is created by the list reply, so this step relies
                    // on that reply having arrived.
                    for (int i = 0; i < adapter.checkedStates.size(); i++) {
                        if (adapter.checkedStates.get(i)) {
                            deviceCodes += deviceInfoList.get(i).get("device_code") + ",";

                        }
                    }
                    //更新
                    updateRoom();
                } else if (launchTag.equals("-2")) {
                    // Create mode uses selectedDevices instead, in the order the rows were turned
                    // on.
                    for (int i = 0; i < selectedDevices.size(); i++) {
                        deviceCodes += selectedDevices.get(i).get("device_code").toString() + ",";
                    }
                    //新建
                    createRoom();
                }
                break;
            case R.id.ly_room_name:
                //房间名称
                ConfirmDialog4 dialog2 = new ConfirmDialog4(this, "修改名称", "请输入房间名称", locationName) {
                    @Override
                    public void onConfirm(String name) {
                        if (TextUtils.isEmpty(name.trim())) {
                            Toast.makeText(NewRoomAC.this, "房间名称为1-12个字", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (name.length() > 12) {
                            ToastUtils.show(NewRoomAC.this, "房间名称为1-12个字");
                            return;
                        }
                        room_name.setText(name);
                        locationName = name;
                        dismiss();
                    }

                    @Override
                    public void onCancel() {
                        super.cancel();
                    }
                };
                dialog2.show();
                break;
        }
    }


    /**
     * 1、查询设备列表
     */
    private void loadDeviceList() {
        // Posts userId and the companyCode held statically by RoomManagementAC, with the inherited
        // loginToken header. RoomDeviceCallback handles the reply under requestType 1.
        requestType = 1;
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("companyCode", RoomManagementAC.companyCode);
        String url = String.format(NetField.ENTERPRISE, "deviceLocation/findDeviceInfo?");
        OkHttpUtils.post().params(params).addHeader("loginToken", token).url(url).id(100).build().execute(new RoomDeviceCallback());
        Log.v("发送:", url + "--" + params.toString());
    }

    /**
     * 2、创建房间
     */

    private void createRoom() {
        // Sends the name and the comma-joined deviceCodes. A 200 reply finishes with RESULT_OK,
        // and NewRoomLabelAC passes that on by finishing too.
        requestType = 2;
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("companyCode", RoomManagementAC.companyCode);
        params.put("deviceCodes", deviceCodes);
        params.put("locationName", locationName);
        String url = String.format(NetField.ENTERPRISE, "userLocation/createRoom?");
        OkHttpUtils.post().params(params).addHeader("loginToken", token).url(url).id(100).build().execute(new RoomDeviceCallback());
        Log.v("发送:", url + "--" + params.toString());
    }

    /**
     * 3、更新房间信息
     */
    private void updateRoom() {
        // Sends roomId as id, plus the name, the codes and the companyCode taken from the intent.
        requestType = 3;
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("id", roomId);
        params.put("deviceCodes", deviceCodes);
        params.put("locationName", locationName);
        params.put("companyCode", companyCode);
        String url = String.format(NetField.ENTERPRISE, "userLocation/updRoom?");
        OkHttpUtils.post().params(params).addHeader("loginToken", token).url(url).id(100).build().execute(new RoomDeviceCallback());
        Log.v("发送:", url + "--" + params.toString());
    }

    //====================================回调==============================================

    private class RoomDeviceCallback extends StringCallback {
        /**
         * Parses retCode, message and the optional data object, then branches on requestType. A
         * JSONException is only printed, and the user sees no message.
         */
        @Override
        public void onResponse(String response, int id) {
            Log.v("房间列表通讯成功，数据：", response.toString());
            try {
                // retCode 200 is success, and 500103 means the session went offline, with
                // data.offlineTime. Any other code shows the server message. "data" is optional
                // and is null when the reply has no data object.
                JSONObject jsonObject = new JSONObject(response);
                int retCode = jsonObject.getInt("retCode");
                String message = jsonObject.getString("message");
                JSONObject object = jsonObject.optJSONObject("data");
                if (retCode == 200) {
                    if (requestType == 1) {
                        // Each element of data.code becomes one row. All six fields are read with
                        // getString, so a row missing any of them throws JSONException, which
                        // skips the adapter setup below.
                        JSONArray code = object.getJSONArray("code");
                        for (int i = 0; i < code.length(); i++) {
                            JSONObject codeObject = code.getJSONObject(i);
                            HashMap<String, Object> data = new HashMap<>();
                            data.put("location_name", codeObject.getString("location_name"));
                            data.put("device_name", codeObject.getString("device_name"));
                            data.put("device_code", codeObject.getString("device_code"));
                            data.put("user_location_id", codeObject.getString("user_location_id"));
                            data.put("firmware_type", codeObject.getString("firmware_type"));    //固件类型
                            data.put("model_name", codeObject.getString("model_name"));
                            deviceList.add(data);
                            // Re-cloned after every append, so after the loop deviceInfoList holds
                            // every row and shares the same HashMap objects as deviceList.
                            deviceInfoList = (ArrayList<HashMap<String, Object>>) deviceList
                                    .clone();
                            // Adding one selectedRoomIds entry per row keeps that list the same
                            // length as deviceList.
                            HashMap<String, Object> sessions = new HashMap<String, Object>();
                            if (launchTag.equals("-1"))
                                sessions.put("id", roomId);
                            else
                                sessions.put("id", "不选");
                            selectedRoomIds.add(sessions);
                        }
                        // A one-column grid, so the rows stack as a vertical list.
                        GridLayoutManager layoutManager = new GridLayoutManager(context, 1);
                        re_lock_list.setLayoutManager(layoutManager);
                        re_lock_list.setHasFixedSize(true);
                        // requestType is 1 at this point, and that is the value the adapter
                        // receives.
                        adapter = new SelectRoomLockAdapter(context, deviceList, selectedRoomIds, requestType);
                        re_lock_list.setAdapter(adapter); //设置适配器
                        adapter.setListener(NewRoomAC.this);
                        // Edit mode shows the count from the num extra; create mode leaves tv_mun
                        // unchanged until a click.
                        if (launchTag.equals("-1"))
                            tv_mun.setText("已选择" + deviceCount + "个设备");

                        if (deviceList.size() == 0) {
                            re_lock_list.setVisibility(View.GONE);
                            room_device_null.setVisibility(View.VISIBLE);
                        } else {
                            re_lock_list.setVisibility(View.VISIBLE);
                            room_device_null.setVisibility(View.GONE);
                        }
                    } else if (requestType == 2) {
                        Toast.makeText(NewRoomAC.this, message.toString(), Toast.LENGTH_SHORT).show();
                        // RESULT_OK tells the caller that a room was created; the update branch
                        // below does the same.
                        setResult(RESULT_OK);
                        finish();
                    } else if (requestType == 3) {
                        Toast.makeText(NewRoomAC.this, message.toString(), Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        finish();
                    }
                } else if (retCode == 500103) {
                    // Reads offlineTime from data and passes it to OfflineNotifier with this
                    // activity.
                    String offlineTime = object.getString("offlineTime");
                    OfflineNotifier.notifyOffline(NewRoomAC.this, offlineTime);
                } else {
                    Toast.makeText(NewRoomAC.this, message.toString(), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            Log.v("房间设备失败", call.toString() + "++++" + e.toString());
            Toast.makeText(NewRoomAC.this, "网络异常", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 适配器回调函数，监听设备是否被选择
     */
    @Override
    public void onItemClick(android.view.View view, int position) {
        //设备码与列表中的id相同时不处理
        Boolean state = false;
        // Returns at once when the row's device_code equals any id in selectedRoomIds. Because the
        // method returns as soon as state is set, state is always false once the loop ends.
        for (int i = 0; i < selectedRoomIds.size(); i++) {
            if (deviceList.get(position).get("device_code").equals(selectedRoomIds.get(i).get("id"))) {
                state = true;
                return;
            }
        }
        if (!state) {
            // Toggles the row: checkedStates flips, the row is redrawn with payload 1, and the
            // matching deviceInfoList row is added to or removed from selectedDevices.
            if (!adapter.checkedStates.get(position)) {
                //未被选择
                adapter.checkedStates.put(position, true);
                adapter.notifyItemChanged(position, 1);

                selectedDevices.add(deviceInfoList.get(position));
            } else {
                adapter.checkedStates.put(position, false);
                adapter.notifyItemChanged(position, 1);

                // remove matches by HashMap equality and drops the first equal row, which here is
                // the same object that was added.
                selectedDevices.remove(deviceInfoList.get(position));
            }
        }
        // In edit mode the count comes from the adapter's checked rows, which include the
        // preselected devices. In create mode it is the number of devices toggled on this screen.
        int selectedCount = selectedDevices.size();
        // For example, with three rows where positions 0 and 2 are checked, the label reads
        // 已选择2个设备.
        if (launchTag.equals("-1")) {
            selectedCount = 0;
            for (int i = 0; i < adapter.checkedStates.size(); i++) {
                if (adapter.checkedStates.get(i)) {
                    selectedCount++;
                }
            }
        }
        tv_mun.setText("已选择" + selectedCount + "个设备");
    }


    @Override
    protected void releaseResources() {

    }


}

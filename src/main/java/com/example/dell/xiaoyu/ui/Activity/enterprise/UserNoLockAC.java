/*
 * Shows the company devices returned by the server as a checkable list, each paired with its room
 * name, and hands the chosen devices back to the caller. initViews reads the preselected codes
 * from the intent, and onCreate starts the POST request. DeviceListCallback parses the devices and
 * rooms, joins them into deviceLocationList, builds the adapter and restores the preselection. Row
 * clicks and the select-all box keep selectedDevices in step with the adapter's checked state. The
 * confirm button packs selectedDevices into the result intent.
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

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.click.ItemClickListener;
import com.example.dell.xiaoyu.ui.adapter.UserNoLocAdapter;
import com.example.dell.xiaoyu.ui.view.LoadingDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserNoLockAC extends BaseActivity implements ItemClickListener {

    /**
     * Set to this activity in initViews and used by the callback for toasts, the layout manager
     * and the adapter.
     */
    private Context context;

    @BindView(R.id.img_back)
    ImageView img_back;
    @BindView(R.id.tv_ok)
    TextView tv_ok;
    @BindView(R.id.user_num)
    TextView userNum;
    @BindView(R.id.user_all)
    CheckBox userAll;
    @BindView(R.id.titlebar)
    TextView titlebar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.lock_null_fa)
    LinearLayout lockNullFa;


    /**
     * Read by splitting on '_'; tv_ok overwrites it with the code of each selected device, each
     * code followed by '_'.
     */
    private String lockIds; //传入的已选中设备列表
    //用来储存设备信息
    private ArrayList<HashMap<String,Object>> deviceList,roomList;
    /**
     * Rows handed to the adapter, one map per device matched to a room, holding device name, code,
     * location id and room name; list index equals adapter position, so onItemClick indexes it
     * directly.
     */
    private ArrayList<HashMap<String,Object>> deviceLocationList;

    private LoadingDialog loadingDialog;

    private UserNoLocAdapter adapter;
    /**
     * Maps from deviceLocationList for the checked rows, in the order they were checked; this is
     * what tv_ok returns, and its size drives the count label.
     */
    private List<HashMap<String,Object>> selectedDevices = new ArrayList<HashMap<String,Object>>();

    /**
     * Format for the count label; %s receives an int count.
     */
    private String selectedFormat = "已选%s";

    @Override
    protected int getLayoutId() {
        return R.layout.user_nolock_ac;
    }

    @Override
    protected void initViews() {
        context=UserNoLockAC.this;
        //接收其他界面传过来的list
        Bundle bundle = this.getIntent().getExtras();
        // getExtras() must be non-null here, so the launching intent has to carry at least one
        // extra.
        lockIds = bundle.getString("device_id");
        //判断是否没有传过来device_id
        if(lockIds==null){
            lockIds = "";
        }
        loadingDialog = new LoadingDialog.LoadingDialogBuilder(this)
                .setMessage("加载中...")
                .create();
    }

    @OnClick({R.id.img_back, R.id.tv_ok})
    public void lick(View view){
        int id = view.getId();
        if(id== R.id.img_back){
            finish();
        }else if(id== R.id.tv_ok){
            // Example: selected rows with codes A1 and B2 and names Door and Gate give
            // Lock_list_id "A1_B2_", tv_name "Door,Gate" and num 2; each name is prefixed with a
            // comma, and the leading comma is cut below.
            String loceName="";
            lockIds="";
            for(int i = 0;i<selectedDevices.size();i++){
                lockIds+=selectedDevices.get(i).get("device_code").toString()
                    + "_";
               loceName+=","+selectedDevices.get(i).get("device_name");
                Log.v("1111111111",lockIds+"----");
            }
            // Skipped when nothing is selected, because substring(1) would throw on the empty
            // string.
            if(!loceName.equals("")){
                loceName = loceName.substring(1,loceName.length());
            }
            Intent intent = new Intent();
            intent.putExtra("Lock_list_id", lockIds);
            intent.putExtra("num", selectedDevices.size());
            intent.putExtra("tv_name", loceName);
            // Result code 2 and these three extras are what the calling activity's result handler
            // reads.
            setResult(2, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The bound views, userAll included, must exist once super.onCreate returns, because the
        // listener is attached right after it.
        super.onCreate(savedInstanceState);
        //调用网络 设备管理
        loadDevices();
        userAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                //列表尚未加载
                if(adapter==null){
                    return;
                }
                // Checking clears the list and then copies every row into selectedDevices, so a
                // partial selection never leaves duplicates; unchecking empties it.
                if(b){
                    selectedDevices.clear();
                    selectedDevices.addAll(deviceLocationList);
                    adapter.selectAll();
                }else{
                    selectedDevices.clear();
                    adapter.deselectAll();
                }
                userNum.setText(String.format(selectedFormat,selectedDevices.size()));
            }
        });
    }
    @Override
    protected void releaseResources() {
    }
    /**
     * 查询企业下的设备和房间列表
     */
    private void loadDevices(){
        // userId, currentCompanyCode and token are not declared in this class and come from the
        // base class; token goes in the loginToken header.
        Map param = new HashMap<>();
        param.put("userId",userId);
        param.put("companyCode",currentCompanyCode);
        String URL = String.format(NetField.ENTERPRISE,"device/queryCompanyUnderTheEquipmentNotOpenMode");
        // DeviceListCallback handles the reply asynchronously; the request id is passed back to
        // both callbacks, which ignore it.
        OkHttpUtils.post().params(param).addHeader("loginToken",token).url(URL).id(100).build().execute(new DeviceListCallback());
    }
    /**
     * 处理设备列表请求的返回结果
     */
    private class DeviceListCallback extends StringCallback {
        /**
         * @param call 请求
         * @param e 失败后返回异常信息
         * @param id 请求码
         */
        @Override
        public void onError(Call call, Exception e, int id) { // 当请求失败后的处理。
            // Only the dialog and a toast react to a failure, so adapter stays null and the
            // select-all box keeps doing nothing.
            loadingDialog.cancel();
            e.printStackTrace();
            Log.v("锁，失败返回值", call.toString() +"++++"+ e.toString());
            Toast.makeText(context,"网络异常",Toast.LENGTH_SHORT).show();
        }

        /**
         * @param response 是服务器返回的结果
         * @param id 请求码
         */
        @Override
        public void onResponse(String response, int id) {
            loadingDialog.cancel();
            Log.v("锁，成功返回值=", response.toString());
            try {
                JSONObject jsonObjectPar = new JSONObject(response);
                // retCode selects one of three branches: 200 fills the list, 500103 passes the
                // offline time to OfflineNotifier, and any other code toasts message. If retCode
                // or message is missing, getInt or getString throws and the catch swallows the
                // reply with no toast.
                int retCode = jsonObjectPar.getInt("retCode");
                String message = jsonObjectPar.getString("message");// 错误信息
                // data is read before retCode is checked and may be absent, as in error replies,
                // in which case dataObject is null.
                JSONObject dataObject = jsonObjectPar.optJSONObject("data");
                //请求成功返回的数据
                if(retCode == 200){
                    JSONArray jsonArray = dataObject.getJSONArray("deviceList");
                    JSONArray roomArray = dataObject.getJSONArray("roomList");
                    // An empty room array leaves roomList as it was (null on the first load), and
                    // buildDeviceLocationList then treats it as zero rooms.
                    if(roomArray.length()>0){
                        roomList = new ArrayList<HashMap<String, Object>>();
                        for (int i = 0; i < roomArray.length(); i++) {
                            JSONObject eachData = roomArray.getJSONObject(i);
                            HashMap<String, Object> mapList = new HashMap<String, Object>();
                            mapList.put("location_name", eachData.getString("location_name"));
                            // Room ids and device location ids are both stored as Long; the join
                            // compares them through toString.
                            mapList.put("id", eachData.getLong("id"));
                            roomList.add(mapList);
                        }
                    }
                    // Only a non-empty device array builds the adapter. An empty one swaps the
                    // list for the lock_null_fa placeholder and hides the count, the select-all
                    // box and the confirm button.
                    if(jsonArray.length()>0){
                        deviceList = new ArrayList<HashMap<String ,Object>>();
                        for(int i = 0;i<jsonArray.length();i++){
                            JSONObject eachData = jsonArray.getJSONObject(i);
                            HashMap<String, Object> mapList = new HashMap<String, Object>();
                            mapList.put("device_name", eachData.getString("device_name"));
                            mapList.put("device_code", eachData.getString("device_code"));
                            mapList.put("user_location_id", eachData.getLong("user_location_id"));
                            deviceList.add(mapList);
                        }
                        // Runs only after both arrays are parsed, since it joins roomList with
                        // deviceList.
                        buildDeviceLocationList();
                        recyclerView.setLayoutManager(new LinearLayoutManager(context));
                        adapter = new UserNoLocAdapter(context,deviceLocationList);
                        recyclerView.setAdapter(adapter);
                        adapter.setListener(UserNoLockAC.this);
                        //设置选中的项
                        if(lockIds.length()>0) {
                            // The adapter marks the rows itself. The loop below adds the first row
                            // for each passed code to selectedDevices, so tv_ok returns the
                            // preselection even if no row is touched.
                            adapter.selectByCodes(lockIds);
                            // Example: "A1_B2_" splits into A1 and B2, because String.split drops
                            // trailing empty strings; the label then shows 2 even if a code
                            // matches no row.
                            String[] lockIdList = lockIds.split("_");
                            userNum.setText(String.format(selectedFormat,lockIdList.length));
                            for (int i = 0; i < lockIdList.length; i++) {
                                // Stops at the first row with the code, so a device that appears
                                // under two rooms is added once.
                                for(int j = 0; j < deviceLocationList.size(); j++) {
                                    if(deviceLocationList.get(j).get("device_code").equals(lockIdList[i])){
                                        selectedDevices.add(deviceLocationList.get(j));
                                        break;
                                    }
                                }
                            }
                        } else {
                            userNum.setText(String.format(selectedFormat,0));
                        }


                    }else{
                        recyclerView.setVisibility(View.GONE);
                        userNum.setVisibility(View.GONE);
                        userAll.setVisibility(View.GONE);
                        lockNullFa.setVisibility(View.VISIBLE);
                        tv_ok.setVisibility(View.GONE);
                    }
                }else if(retCode==500103) {
                    //离线处理
                    String offlineTime = dataObject.getString("offlineTime");// 离线时间
                    // Only this branch reads offlineTime from the data object.
                    OfflineNotifier.notifyOffline(context, offlineTime);
                }else {
                    Toast.makeText(context, message.toString(), Toast.LENGTH_SHORT).show();
                }
            }  catch (Exception e){
                // Any parse error lands here, including a missing key in one device or room entry,
                // and leaves the screen as it was before the reply.
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onItemClick(View view, int position) {
        // Toggles one row and keeps selectedDevices in step with it. Removal drops the first entry
        // equal to that row's map.
        if(adapter.checkedMap.get(position)==false){
            adapter.checkedMap.put(position,true);
            adapter.notifyItemChanged(position);
            selectedDevices.add(deviceLocationList.get(position));
        }else{
            adapter.checkedMap.put(position,false);
            adapter.notifyItemChanged(position);
            selectedDevices.remove(deviceLocationList.get(position));
        }
        adapter.notifyDataSetChanged();
        userNum.setText(String.format(selectedFormat,selectedDevices.size()));
    }
    /**
     * 组合看它的设备名称和它的位置房间名
     */
    private void buildDeviceLocationList(){
        // Pairs each room with every device whose user_location_id equals the room id, and groups
        // the output by room in roomList order. Example: room {id 5, Hall} and device {A1,
        // location 5} give one row A1/Hall. A device whose location matches no room is left out,
        // so the list can be empty even when deviceList is not.
        int roomSize = roomList == null ? 0 : roomList.size();
        int deviceSize = deviceList.size();
        // Built fresh on each call, so the new adapter never shares rows with an earlier load.
        deviceLocationList= new ArrayList<HashMap<String, Object>>();
        for(int i = 0;i<roomSize;i++){
            for(int j=0;j<deviceSize;j++){
                if(roomList.get(i).get("id").toString().equals(deviceList.get(j).get("user_location_id").toString())){
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("device_name",deviceList.get(j).get("device_name"));
                    map.put("device_code",deviceList.get(j).get("device_code"));
                    map.put("user_location_id",deviceList.get(j).get("user_location_id"));
                    map.put("location_name",roomList.get(i).get("location_name"));
                    deviceLocationList.add(map);
                }
            }
        }
    }
}

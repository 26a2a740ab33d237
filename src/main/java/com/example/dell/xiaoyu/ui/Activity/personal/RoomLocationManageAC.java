/*
 * Lets the user pick the room for a device and save it to the server, and also handles a two-step
 * Bluetooth key exchange. initViews reads companyCode, location_id and device_code from the
 * intent, sets up the list and posts a room-list request; the reply fills the adapter and
 * preselects the room whose id equals location_id. Tapping a row updates locationId and
 * locationName, and the right button posts them with deviceCode, then returns the chosen id to the
 * caller. Both requests share one callback, which tells them apart by request id 1 or 2.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.BaseReponse;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.bean.RoomLocationBean;
import com.example.dell.xiaoyu.bean.RoomLocationListBean;
import com.example.dell.xiaoyu.tools.JsonUtils;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.ToastUtils;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.BleManager;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.callback.DataListener;
import com.example.dell.xiaoyu.ui.adapter.RoomLocAdapter;
import com.example.dell.xiaoyu.ui.adapter.RoomLocAdapter.OnRoomLocationListener;
import com.example.dell.xiaoyu.ui.other.GridItemDecoration;
import com.example.dell.xiaoyu.ui.other.HexUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomLocationManageAC extends BaseActivity  implements OnRoomLocationListener{

    @BindView(R.id.room_loc_toolbar_btn)
    ImageButton roomLocToolbarBtn;
    @BindView(R.id.room_loc_tooltitle)
    TextView roomLocTooltitle;
    @BindView(R.id.room_loc_btn_right)
    TextView roomLocBtnRight;
    @BindView(R.id.room_loc_recycler)
    RecyclerView recyclerView;

    /**
     * Last parsed room-list reply; onSelected indexes into its data list, so it must be loaded
     * before any row is tapped.
     */
    private RoomLocationListBean locationList;
    private RoomLocAdapter roomAdapter;

    private String companyCode;
    /**
     * Starts as the intent's location_id and is replaced by the tapped room's id as text; it is
     * sent on save and returned as the result.
     */
    private String locationId;
    private String locationName;
    private int requestType;
    private String deviceCode;

    private BleManager bleManager;
    /**
     * Hex text of the last 16-byte temporary key, kept until the verification frame arrives.
     */
    private String tempKey;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_room_location_manage;
    }

    @Override
    protected void initViews() {

        companyCode=getIntent().getStringExtra("companyCode");

        // 房间列表
        locationId = getIntent().getStringExtra("location_id");
        deviceCode = getIntent().getStringExtra("device_code");

        //查询房间列表
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        GridItemDecoration itemDecoration = new GridItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this,R.drawable.divider));
        recyclerView.addItemDecoration(itemDecoration);
        roomAdapter = new RoomLocAdapter(this,locationId,this);
        recyclerView.setAdapter(roomAdapter);
        requestRoomList();


        // 用于储存临时密钥
        bleManager = BleManager.getInstance(this);
        registerBleCallback();
    }

    private void requestRoomList(){
        requestType=1;

        Map<String, String> typeParam = new HashMap<>();
        typeParam.put("companyCode", companyCode);  //区分项目
        typeParam.put("userId", BaseActivity.userId);
        String url=NetField.ENTERPRISE;
        // NetField.ENTERPRISE is used as a format string whose placeholder takes the endpoint
        // path.
        String netPath = String.format(url, "userLocation/findDeviceInfo?");
        // id(1) is passed back to the callback's onResponse, which then treats the reply as the
        // room list.
        OkHttpUtils
                .post().params(typeParam).addHeader("loginToken",BaseActivity.token)
                .url(netPath).id(1).build()
                .execute(new RoomListCallback());

        android.util.Log.v("发送:", netPath+"--"+typeParam.toString());
    }

    private void saveDeviceLocation(){
        requestType=2;

        Map<String, String> typeParam = new HashMap<>();
        typeParam.put("deviceCode", deviceCode);
        typeParam.put("locationName", locationName);
        typeParam.put("locationId", locationId);
        String url=NetField.ENTERPRISE;
        String netPath = String.format(url, "deviceLocation/saveDeviceLocation");
        // id(2) marks the reply as the save result, and on success the callback closes the screen.
        OkHttpUtils
                .post().params(typeParam).addHeader("loginToken",BaseActivity.token)
                .url(netPath).id(2).build()
                .execute(new RoomListCallback());

        android.util.Log.v("发送:", netPath+"--"+typeParam.toString());
    }

    @OnClick({R.id.room_loc_btn_right, R.id.room_loc_toolbar_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.room_loc_btn_right:
                // Saving is blocked only when the id is still "0" and no room name is set; any
                // other id is sent even without a name.
                if (locationId.equals("0") && TextUtils.isEmpty(locationName)){
                    Toast.makeText(this,"请选择房间",Toast.LENGTH_SHORT).show();
                    return;
                }

                saveDeviceLocation();
                break;
            case R.id.room_loc_toolbar_btn:
                finish();
                break;
        }
    }

    @Override
    protected void releaseResources() {

    }


    // 选择房间
    @Override
    public void onSelected(int pos) {

        // Highlights the tapped row, then copies that room's id, as text, and its name into the
        // fields the save request sends.
        roomAdapter.setSelectedPosition(pos);

        locationId=locationList.getData().getData().get(pos).getId()+"";
        locationName=locationList.getData().getData().get(pos).getLocation_name();
    }

    // 房间列表回调
    private class RoomListCallback extends StringCallback {

        @Override
        public void onResponse(String response,int id) {
            Log.v("房间列表通讯成功，数据：", response.toString());


            try {

                BaseReponse reponse= JsonUtils.fromJson(response.toString(), BaseReponse.class);

                // 200 is success; 500103 means the session went offline and carries offlineTime
                // inside data; any other code shows the server's message.
                if (reponse.getRetCode() == 200){


                    if(id==1){

                        locationList = JsonUtils.fromJson(response.toString(),RoomLocationListBean.class);

                        // A missing or empty list hides the RecyclerView instead of showing an
                        // empty list.
                        if (locationList.getData()!=null && locationList.getData().getData().size()>0) {

                            List<RoomLocationBean> roomList=locationList.getData().getData();
                            roomAdapter.setLocations(roomList);

                            int size=roomList.size();
                            // Compares ids as strings, so a room with id 12 matches location_id
                            // "12" and also fills locationName, letting a save go through without
                            // a tap. The loop stops at the first match; with no match, no row is
                            // preselected.
                            for (int i=0;i<size;i++){
                                if (String.valueOf(roomList.get(i).getId()).equals(locationId)){
                                    locationName=roomList.get(i).getLocation_name();
                                    roomAdapter.setSelectedPosition(i);
                                    break;
                                }
                            }
                        }else {
                            recyclerView.setVisibility(View.GONE);
                        }
                    }

                    if(id==2){

                        Toast.makeText(RoomLocationManageAC.this,"修改成功",Toast.LENGTH_SHORT).show();

                        Intent intent = new Intent();
                        // The caller gets the saved location id under location_id, together with
                        // RESULT_OK.
                        intent.putExtra("location_id", locationId);
                        setResult(RESULT_OK, intent);
                        finish();
                    }


                }else if(reponse.getRetCode() == 500103){

                    try {
                        JSONObject object = new JSONObject(response);
                        JSONObject jsonObject = object.getJSONObject("data");

                        String offlineTime = jsonObject.getString("offlineTime");
                        OfflineNotifier.notifyOffline(RoomLocationManageAC.this, offlineTime);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }else {
                    Toast.makeText(RoomLocationManageAC.this, reponse.getMessage().toString(), Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                // Any parse or field error in the reply ends here and shows a generic data error.
                e.printStackTrace();
                Toast.makeText(RoomLocationManageAC.this, "数据异常", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(Call call, Exception e,int id) {
            // Network failures for either request end here, and neither request is retried.
            e.printStackTrace();
            Log.v( "房间列表",call.toString()+"++++" + e.toString());
            Toast.makeText(RoomLocationManageAC.this, "网络异常", Toast.LENGTH_SHORT).show();

        }

    }




    // 监听蓝牙数据，处理临时密钥
    private void registerBleCallback() {
        bleManager.setDataListener(new DataListener() {
            @Override
            public void onDataReceived(final byte[] data) {

                // A frame needs at least two command bytes and two length bytes.
                if (data == null || data.length < 4) {
                    return;
                }

                byte[] length_ins = new byte[]{data[2], data[3]};
                // Bytes 2 and 3 are turned into hex text and parsed in base 16; for example, the
                // hex text "0010" gives a payload length of 16.
                final int length = Integer.parseInt(HexUtils.bytesToHex( length_ins), 16);

                Log.v("length", length+"");
                // Rejects a length larger than the bytes after the 4-byte header, so the copy
                // below stays within data.
                if (length < 0 || length > data.length - 4) {
                    return;
                }
                final byte[] payload=new byte[length];
                for (int i=0;i<length;i++){
                    payload[i]=data[4+i];
                }

                // The payload is copied before the switch; the toasts and key handling then run on
                // the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        /** 获取临时密钥 */
                        if(data[0] == 0x01 && data[1] == 0x04) {
                            // Only a 16-byte payload is accepted as a temporary key, and it is
                            // sent back to the device as hex text.
                            if (length == 16){
                                tempKey = HexUtils.bytesToHex(payload);
                                Log.v("临时密钥", "临时密钥："+tempKey);

                                bleManager.sendCommand(tempKey);

                            }else{
                                ToastUtils.show(RoomLocationManageAC.this, "验证失败");
                            }
                        }

                        /** 收到验证结果，1为成功 */
                        if(data[0] == 0x01 && data[1] == 0x05) {
                            // payload[0] of 0x01 means success: the kept temporary key becomes the
                            // AES key, the timed task is told to cancel and ble_connect_ok is
                            // broadcast. This relies on an earlier 0x01 0x04 frame having set
                            // tempKey.
                            if(payload.length > 0 && payload[0] == 0x01 ){
                                /** 保存密钥*/
                                bleManager.setAesKey(tempKey);

                                sendTimeTaskCancel("1");
                                Intent intent = new Intent("ble_connect_ok");
                                sendBroadcast(intent);

                            }
                            // This test is the exact complement of the success test, so exactly
                            // one branch runs for each 0x01 0x05 frame.
                            if(payload.length == 0 || payload[0] != 0x01 ){
                                /** 清空临时密钥*/
                                bleManager.setAesKey("");
                                ToastUtils.show(RoomLocationManageAC.this, "验证失败");
                            }

                        }

                    }
                });

            }
        });
    }

    // 发送取消定时任务的广播
    private void sendTimeTaskCancel(String cancelOn) {
        // Broadcasts action time_task with the extra cancel; this screen passes "1" after a
        // successful verification.
        Intent intent = new Intent("time_task");
        intent.putExtra("cancel", cancelOn);
        sendBroadcast(intent);
    }
}

/*
 * Lists a company's device locations fetched from the enterprise server and lets the user open
 * one, add one, or long-press to enter a selection mode and delete several at once. Both requests
 * post with the login token and share one RoomListCallback, and the requestType field, set just
 * before each send, tells that callback whether to rebuild the list or to reset the delete
 * controls and reload. A child screen returning RESULT_OK, or a successful delete, sets
 * dataChanged, so leaving by the back button or the back key then hands the final room count to
 * the caller.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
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
import com.example.dell.xiaoyu.ui.click.OnRoomItemListener;
import com.example.dell.xiaoyu.ui.adapter.RoomAdapter;
import com.example.dell.xiaoyu.ui.other.ConfirmDialog4;
import com.example.dell.xiaoyu.ui.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomManagementAC extends BaseActivity implements OnRoomItemListener {

    @BindView(R.id.re_home_name)
    RecyclerView re_home_name;
    @BindView(R.id.ly_delete)
    LinearLayout ly_delete;
    @BindView(R.id.iv_add_room)
    ImageView ivAddRoom;
    @BindView(R.id.room_cancel)
    TextView roomCancel;
    @BindView(R.id.room_location_null_fa)
    LinearLayout locationNullFa;

    private Context context;
    /**
     * 0 is normal browsing, where a tap opens the room; 1 is the delete-selection mode entered by
     * a long press. Every switch builds a new adapter with the new value.
     */
    private int editMode;
    private LoadingDialog loadingDialog;
    /**
     * Set once a change is confirmed (child screen result or successful delete) and never cleared;
     * decides whether leaving returns RESULT_OK with the room count.
     */
    private boolean dataChanged;
    /**
     * 1 for the list request, 2 for the batch delete; both use request id 100, so the shared
     * callback branches on this field, which must be set before the request is sent.
     */
    private int requestType;
    /**
     * Replaced wholesale on each successful list load; each map holds location_name, num and id as
     * strings.
     */
    private ArrayList<HashMap<String, Object>> roomList;
    private RoomAdapter adapter;
    /**
     * This class only creates, clears and reads the list, turning it into the ids parameter at
     * delete time.
     */
    public static ArrayList selectedIds;
    /**
     * Taken from the launching intent in onCreate and sent with the list request and to the room
     * screen.
     */
    public static String companyCode;

    @Override
    protected int getLayoutId() {
        return R.layout.room_management_ac;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        companyCode = getIntent().getStringExtra("companyCode");

        // Reset on each creation so selections left from an earlier instance are dropped.
        selectedIds = new ArrayList();

        loadingDialog = new LoadingDialog.LoadingDialogBuilder(this)
                .setMessage("加载中...").create();

        // The dialog built just above must exist first, since loadRooms shows it.
        loadRooms();

    }

    /**
     * Single handler for the four views wired by the generated binding class.
     */
    @OnClick({R.id.room_manager_back, R.id.iv_add_room, R.id.ly_delete, R.id.room_cancel})
    public void PersonalName(View view) {
        switch (view.getId()) {
            case R.id.room_manager_back: {
                // The caller gets the count only when something changed; otherwise the activity
                // finishes without setting a result.
                if (dataChanged == true) {
                    Intent intent = new Intent();
                    intent.putExtra("num", roomList.size());
                    setResult(RESULT_OK, intent);
                }
                finish();
                break;
            }
            case R.id.iv_add_room: {
                // In normal mode a RESULT_OK from the new-label screen comes back through
                // onActivityResult and triggers a reload.
                if (editMode == 0) {
                    startActivityForResult(new Intent(context, NewRoomLabelAC.class), 1);
                }
                else {
                    // Otherwise it leaves selection mode: a new adapter in mode 0 with -1 passed
                    // to selectItem, the delete bar hidden and the selection emptied.
                    editMode = 0;
                    adapter = new RoomAdapter();
                    adapter.setData(roomList, context, editMode);
                    adapter.selectItem(-1);
                    re_home_name.setAdapter(adapter);
                    adapter.setItemListener(this);

                    ly_delete.setVisibility(View.GONE);

                    selectedIds = new ArrayList();
                }
                break;
            }
            case R.id.ly_delete: {

                // With nothing selected a toast asks for a selection and no dialog opens.
                if (selectedIds.size() == 0) {
                    ToastUtils.show(this, "请选择房间");
                    return;
                }
                // Deleting every location is refused, so at least one always remains after a
                // delete.
                if (selectedIds.size() == roomList.size()) {
                    ToastUtils.show(this, "设备位置至少要保留一个");
                    return;
                }

                ConfirmDialog4 dialog = new ConfirmDialog4(this, "确定要删除所选设备位置？", "删除后设备默认移至全部", false) {
                    @Override
                    public void onConfirm() {
                        // ArrayList.toString wraps items in brackets with ", " between them;
                        // cutting the first and last character leaves the bare list, e.g. [3, 7]
                        // becomes "3, 7".
                        String ids = selectedIds.toString();
                        String subIds = ids.substring(1, ids.length() - 1);
                        deleteRooms(subIds);
                        dismiss();
                    }

                    @Override
                    public void onCancel() {
                        super.cancel();
                    }
                };
                dialog.show();

                break;
            }
            case R.id.room_cancel: {
                // Cancel clears the selection in place, restores mode 0 and swaps the add button
                // back in for the cancel text.
                selectedIds.clear();

                editMode = 0;
                adapter = new RoomAdapter();
                adapter.setData(roomList, context, editMode);
                re_home_name.setAdapter(adapter);
                adapter.setItemListener(this);

                ly_delete.setVisibility(View.GONE);

                ivAddRoom.setVisibility(View.VISIBLE);
                roomCancel.setVisibility(View.GONE);

                break;
            }
        }
    }

    //房间列表请求
    private void loadRooms() {
        // Each load drops back to mode 0, so the adapter rebuilt after a delete or a returning
        // child is always built in normal mode.
        editMode = 0;

        requestType = 1;
        loadingDialog.show();
        Map map = new HashMap();

        map.put("companyCode", companyCode);
        map.put("userId", userId);

        // NetField.ENTERPRISE is used as a format string with the endpoint path filled in.
        String url = String.format(NetField.ENTERPRISE, "userLocation/findDeviceInfo?");
        // userId comes from BaseActivity, and the shared token goes out as the loginToken header.
        OkHttpUtils.post().params(map).addHeader("loginToken", BaseActivity.token).url(url).id(100).build().execute(new RoomListCallback());
        Log.v("发送:", url + "--" + map.toString());
    }

    //删除房间请求
    private void deleteRooms(String ids) {
        // ids is the comma-separated list built in the confirm dialog.
        requestType = 2;
        loadingDialog.show();
        Map map = new HashMap();

        map.put("ids", ids);

        String url = String.format(NetField.ENTERPRISE, "userLocation/batchRemove?");
        OkHttpUtils.post().params(map).addHeader("loginToken", BaseActivity.token).url(url).id(100).build().execute(new RoomListCallback());
        Log.v("发送:", url + "--" + map.toString());
    }

    @Override
    public void onItemClick(View view, int position) {
        // In normal mode a tap opens the room screen with the row's id, num and location_name plus
        // the company code; in selection mode the tap is only logged here.
        if (editMode == 0) {
            Intent intent = new Intent(this, NewRoomAC.class);
            intent.putExtra("TAG", "-1");
            intent.putExtra("id", roomList.get(position).get("id").toString());
            intent.putExtra("num", roomList.get(position).get("num").toString());
            intent.putExtra("location_name", roomList.get(position).get("location_name").toString());
            intent.putExtra("companyCode", companyCode);
            startActivityForResult(intent, 1);
        }
        else Log.v("1111111111", "" + position);
    }

    @Override
    public void onItemLongClick(View view, int position) {
        // A long press acts only in normal mode: it rebuilds the adapter in mode 1 with the
        // pressed row passed to selectItem, shows the delete bar and swaps the add button for the
        // cancel text.
        if (editMode == 0) {
            Log.v("2222222222", "" + position);
            editMode = 1;
            adapter = new RoomAdapter();
            adapter.setData(roomList, context, editMode);
            adapter.selectItem(position);
            re_home_name.setAdapter(adapter);
            adapter.setItemListener(this);

            ly_delete.setVisibility(View.VISIBLE);

            ivAddRoom.setVisibility(View.GONE);
            roomCancel.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child reporting RESULT_OK, whatever the request code, marks the data changed and
        // reloads.
        if (resultCode == RESULT_OK) {
            dataChanged = true;
            loadRooms();
        }
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same result logic as the on-screen back button, so both exits report the room count
        // alike.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (dataChanged == true) {
                Intent intent = new Intent();
                intent.putExtra("num", roomList.size());
                setResult(RESULT_OK, intent);
            }
            finish();
            return true;
        }
        // Only the back key is consumed here. Other keys go on to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles replies to both requests; which branch runs depends on requestType when the reply
     * arrives.
     */
    private class RoomListCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            // The loading dialog is closed on failure too, and a toast reports the network error;
            // no other state changes.
            loadingDialog.cancel();
            Log.v("房间列表", call.toString() + "++++" + e.toString());
            Toast.makeText(RoomManagementAC.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(final String response, int id) {
            Log.v("房间列表通讯成功，数据：", response.toString());
            loadingDialog.cancel();
            try {
                JSONObject responseObject = new JSONObject(response);
                // getInt and getString throw when retCode or message is missing, which ends in the
                // data-error toast.
                int retCode = responseObject.getInt("retCode");
                String message = responseObject.getString("message");
                // A reply without data is read as an empty object, so error and delete replies
                // need not carry it.
                JSONObject dataObj = responseObject.optJSONObject("data");
                if (dataObj == null) {
                    dataObj = new JSONObject();
                }
                if (retCode == 200) {
                    if (requestType == 1) {
                        // The list sits under data.code; a missing array throws into the catch and
                        // the previous list stays in place.
                        JSONArray jsonArray = dataObj.getJSONArray("code");

                        roomList = new ArrayList<HashMap<String, Object>>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            HashMap<String, Object> map1 = new HashMap<String, Object>();
                            map1.put("location_name", jsonObject1.getString("location_name"));
                            map1.put("num", jsonObject1.getString("num"));
                            map1.put("id", jsonObject1.getString("id"));

                            roomList.add(map1);
                        }

                        // An empty list hides the RecyclerView and shows the empty-location view;
                        // the layout manager is set only when there are rows, and with one column
                        // the grid lays them out as a plain vertical list.
                        if (roomList.size() > 0) {
                            GridLayoutManager layoutManager = new GridLayoutManager(context, 1);
                            re_home_name.setLayoutManager(layoutManager);
                            re_home_name.setHasFixedSize(true);

                            adapter = new RoomAdapter();
                            adapter.setData(roomList, context, editMode);
                            re_home_name.setAdapter(adapter);
                            adapter.setItemListener(RoomManagementAC.this);
                            adapter.setRoomListener(RoomManagementAC.this);

                            re_home_name.setVisibility(View.VISIBLE);
                            locationNullFa.setVisibility(View.GONE);
                        }
                        else {
                            re_home_name.setVisibility(View.GONE);
                            locationNullFa.setVisibility(View.VISIBLE);
                        }

                    }
                    else if (requestType == 2) {
                        // After a delete the selection controls are reset here and the list
                        // reloaded; the reload itself restores mode 0.
                        dataChanged = true;

                        ly_delete.setVisibility(View.GONE);
                        ivAddRoom.setVisibility(View.VISIBLE);
                        roomCancel.setVisibility(View.GONE);

                        selectedIds = new ArrayList();
                        loadRooms();
                    }
                }
                else if (retCode == 500103) {
                    // For retCode 500103 the offlineTime in data goes to OfflineNotifier; a
                    // missing value throws into the catch below.
                    String time = dataObj.getString("offlineTime");
                    OfflineNotifier.notifyOffline(RoomManagementAC.this, time);
                }
                else {
                    // Any other code shows the server's own message.
                    Toast.makeText(RoomManagementAC.this, message.toString(), Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(RoomManagementAC.this, "数据异常", Toast.LENGTH_SHORT).show();
            }
        }
    }


}

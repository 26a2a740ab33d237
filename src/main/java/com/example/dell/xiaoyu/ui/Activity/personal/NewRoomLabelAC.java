/*
 * Shows a grid of preset room location labels fetched from the server and lets the user pick one
 * or type a custom name. Either choice opens NewRoomAC in create mode with that name. onCreate
 * runs loadLocationTags, and RoomLabelCallback stores the parsed LocationInfoBean list and hands
 * it to tagAdapter. Both paths start NewRoomAC for a result, and a RESULT_OK from it is passed to
 * this screen's own caller by finishing with RESULT_OK.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.LocationInfoBean;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.JsonUtils;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.ToastUtils;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.adapter.LocationTagAdapter;
import com.example.dell.xiaoyu.ui.other.ConfirmDialog4;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新建房间标签的
 */

public class NewRoomLabelAC extends BaseActivity {

    @BindView(R.id.tv_my_tag)
    TextView tvMyTag;
    @BindView(R.id.new_room_tag_gridView)
    GridView tagGridView;
    private LocationTagAdapter tagAdapter;
    /**
     * Null until the first 200 reply. Grid clicks index it by position, and it is the same list
     * given to tagAdapter.
     */
    private List<LocationInfoBean> locationInfoList;

    @Override
    protected int getLayoutId() {
        return R.layout.new_room_label_ac;
    }

    @Override
    protected void initViews() {
        tagAdapter = new LocationTagAdapter(this);
        tagGridView.setAdapter(tagAdapter);
        // The transparent selector removes the default pressed highlight on grid items.
        tagGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        tagGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the tapped label's name with TAG "-2" so NewRoomAC opens in create mode.
                // No companyCode extra is sent, and create mode does not read one.
                Intent intent = new Intent(NewRoomLabelAC.this, NewRoomAC.class);
                intent.putExtra("location_name", locationInfoList.get(position).getLocation_name());
                intent.putExtra("TAG", "-2");
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The tag request goes out once per creation, after super.onCreate has run.
        loadLocationTags();
    }

    /**
     * 0、请求位置标签
     */
    private void loadLocationTags() {
        // The params map is empty, so the request carries only the loginToken header.
        Map<String, String> params = new HashMap<>();
        String url = String.format(NetField.ENTERPRISE, "baseLocation/listBaseLocation?");
        OkHttpUtils.post().params(params).addHeader("loginToken", token).url(url).id(100).build().execute(new RoomLabelCallback());
        Log.v("发送:", url + "--" + params.toString());
    }

    @OnClick({R.id.new_room_back, R.id.tv_my_tag})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.new_room_back:
                finish();//结束掉当前页面
                break;
            case R.id.tv_my_tag:
                // The custom-name button switches to the highlighted style and keeps it after the
                // dialog closes; nothing in this class resets it.
                tvMyTag.setBackgroundResource(R.drawable.add_lock_btn);
                tvMyTag.setTextColor(getResources().getColor(R.color.white));
                // The dialog opens with no default text. A name that passes the 1-12 check starts
                // NewRoomAC the same way a grid tap does.
                ConfirmDialog4 myTag = new ConfirmDialog4(this, "创建设备位置", "请输入设备位置名称", null) {
                    @Override
                    public void onConfirm(String name) {
                        if (TextUtils.isEmpty(name.trim())) {
                            Toast.makeText(NewRoomLabelAC.this, "房间名称为1-12个字", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (name.length() > 12) {
                            ToastUtils.show(NewRoomLabelAC.this, "房间名称为1-12个字");
                            return;
                        }
                        Intent intent = new Intent(NewRoomLabelAC.this, NewRoomAC.class);
                        intent.putExtra("location_name", name);
                        intent.putExtra("TAG", "-2");
                        startActivityForResult(intent, 1);
                        dismiss();
                    }

                    @Override
                    public void onCancel() {
                        super.cancel();
                    }
                };
                myTag.show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so any child result of RESULT_OK closes this screen with
        // RESULT_OK. Other results leave it open for another pick.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    //====================================回调==============================================

    private class RoomLabelCallback extends StringCallback {
        /**
         * On 200, JsonUtils.parseList turns data.code into the bean list. On 500103, a missing
         * data object throws JSONException, which is only printed.
         */
        @Override
        public void onResponse(String response, int id) {
            Log.v("房间标签通讯成功，数据：", response.toString());
            try {
                JSONObject jsonObject = new JSONObject(response);
                int retCode = jsonObject.getInt("retCode");
                String message = jsonObject.getString("message");
                if (retCode == 200) {
                    JSONObject object = jsonObject.getJSONObject("data");
                    locationInfoList = JsonUtils.parseList(object.get("code").toString(), LocationInfoBean.class);
                    tagAdapter.setData(locationInfoList);
                } else if (retCode == 500103) {
                    String offlineTime = jsonObject.getJSONObject("data").getString("offlineTime");
                    OfflineNotifier.notifyOffline(NewRoomLabelAC.this, offlineTime);
                } else {
                    Toast.makeText(NewRoomLabelAC.this, message.toString(), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            // A network failure only logs and shows a toast; the grid keeps whatever data it had.
            e.printStackTrace();
            Log.v("房间标签失败", call.toString() + "++++" + e.toString());
            Toast.makeText(NewRoomLabelAC.this, "网络异常", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void releaseResources() {

    }
}

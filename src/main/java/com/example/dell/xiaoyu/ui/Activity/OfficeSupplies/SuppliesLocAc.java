/*
 * Shows the locations of one place, loaded from the server, and lets the user pick one to hand
 * back to the calling screen. It also lets the user enter a multi-select mode or a rename mode
 * over the same list. initViews reads the place code and current location id from the intent, and
 * loadLocations sends a GET whose reply LocationCallback turns into a new ArticleLocAdapter. All
 * requests share one callback, so each request method sets requestType first and the callback
 * branches on it. editMode decides what an item click does, and resetEditState returns the screen
 * to pick mode. Both the back button and the BACK key return the item at selectedIndex, but only
 * after a rename of the current location.
 */
package com.example.dell.xiaoyu.ui.Activity.OfficeSupplies;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.ArticleLoc;
import com.example.dell.xiaoyu.bean.ArticleLocListBean;
import com.example.dell.xiaoyu.bean.BaseReponse;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.JsonUtils;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.ToastUtils;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.adapter.ArticleLocAdapter;
import com.example.dell.xiaoyu.ui.other.ConfirmDialog4;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LocItemListener so the adapter can send item clicks and long clicks back to this
 * activity, which owns all mode and selection state.
 */
public class SuppliesLocAc extends BaseActivity implements ArticleLocAdapter.LocItemListener {
    @BindView(R.id.article_loc_back)
    ImageButton articleLocBack;
    @BindView(R.id.article_loc_add)
    ImageView articleLocAdd;
    @BindView(R.id.article_loc_update)
    ImageView articleLocUpdate;
    @BindView(R.id.article_loc_cancel)
    TextView articleLocCancel;
    @BindView(R.id.article_loc_recycler_view)
    RecyclerView recyclerView;//位置列表显示
    @BindView(R.id.article_loc_delete)
    TextView articleLocDelete;
    @BindView(R.id.article_loc_ll)
    LinearLayout articleLocLL;
    /**
     * Request kinds stored in requestType and matched in LocationCallback.onResponse; the values
     * only need to be distinct.
     */
    private static final int REQUEST_LOC_LIST = 1;
    private static final int REQUEST_ADD_LOC = 2;
    private static final int REQUEST_DEL_LOC = 3;
    private static final int REQUEST_UPDATE_LOC = 4;


    /**
     * Read when a response arrives, not when the request was sent, so it holds whichever request
     * type was set last.
     */
    private int requestType;//请求标志
    private int editMode = 0;// 0 选择返回值模式，1 删除模式 2 修改模式
    /**
     * Passed to the adapter and compared with editingId to detect a rename of the caller's current
     * location; null when the intent has no "location_id" extra.
     */
    private String locationId;//当前选择的ID

    private ArticleLocAdapter adapter;
    /**
     * Ids are stored as strings, and the toggle in onItemClick keeps each id in the list at most
     * once.
     */
    private List<String> selectedIds = new ArrayList<>();//选中的id序列
    /**
     * Stays null until the first successful list reply and is replaced by each later one; the back
     * paths index into it.
     */
    private ArticleLocListBean locationList;
    private String placeCode;
    /**
     * Set to true only after a successful rename of locationId, and never cleared in this class.
     */
    private boolean resultChanged = false;//按返回键判断列表是否发生变化
    /**
     * Found by scanning the list held at rename time; the back paths later read this index from
     * whichever list is loaded by then.
     */
    private int selectedIndex;//判断选中的是哪个id
    private String editingId;//正在修改的id


    @Override
    protected void releaseResources() {

    }

    /**
     * Every branch but add and back touches adapter, which exists only after a non-empty list has
     * loaded.
     */
    @OnClick({R.id.article_loc_update, R.id.article_loc_add, R.id.article_loc_back, R.id.article_loc_cancel, R.id.article_loc_delete})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.article_loc_update:
                adapter.showUpdate();
                articleLocUpdate.setVisibility(View.GONE);
                articleLocAdd.setVisibility(View.GONE);//隐藏其他按钮
                articleLocCancel.setVisibility(View.VISIBLE);
                editMode = 2;//切换为修改模式
                break;
            case R.id.article_loc_add:
                // Validation example: "   " trims to empty and shows a toast, and a 21-character
                // name shows the length toast; in both cases dismiss is skipped, so the dialog
                // stays open for another try.
                new ConfirmDialog4(SuppliesLocAc.this, "新增位置", "请输入位置名称", null) {
                    @Override
                    public void onConfirm(String newname) {
                        if (TextUtils.isEmpty(newname) || newname.trim().isEmpty()) {
                            ToastUtils.show(SuppliesLocAc.this, "位置名称不能为空");
                        } else {
                            if (newname.length() > 20) {
                                ToastUtils.show(SuppliesLocAc.this, "位置名称不能超过20个字符");
                                return;
                            }
                            addLocation(newname);
                            dismiss();
                        }
                    }

                    @Override
                    public void onCancel() {
                        super.cancel();
                    }
                }.show();
                break;
            case R.id.article_loc_back:
                // When no rename happened, setResult is never called, so the caller receives
                // Android's default RESULT_CANCELED with no data.
                if (resultChanged) {//如果修改过
                    Intent intent = new Intent();
                    intent.putExtra("content", locationList.getData().get(selectedIndex).getLocation_name());
                    intent.putExtra("id", locationList.getData().get(selectedIndex).getId() + "");
                    setResult(RESULT_OK, intent);
                }
                finish();
                break;
            case R.id.article_loc_cancel://取消修改
                resetEditState();
                break;
            case R.id.article_loc_delete:
                // With nothing selected, the click does nothing and no dialog appears.
                if (selectedIds.size() > 0) {
                    ConfirmDialog4 confirmDialog = new ConfirmDialog4(SuppliesLocAc.this, "提示", "确定要删除所选位置？", false) {
                        @Override
                        public void onConfirm() {
                            deleteSelected();
                            dismiss();
                        }

                        @Override
                        public void onCancel() {
                            super.cancel();
                        }
                    };
                    confirmDialog.show();
                }
                break;
        }

    }

    @Override
    protected void initViews() {
        // placeCode becomes the "placeCode" query parameter of the list request; location_id marks
        // the caller's current choice in the adapter.
        placeCode = getIntent().getStringExtra("placeCode");
        locationId = getIntent().getStringExtra("location_id");
        recyclerView.setLayoutManager(new LinearLayoutManager(SuppliesLocAc.this));
        // Add and update start hidden; in this class only resetEditState makes them visible again.
        articleLocAdd.setVisibility(View.GONE);
        articleLocUpdate.setVisibility(View.GONE);
        loadLocations();
    }

    private void loadLocations() {
        requestType = REQUEST_LOC_LIST;
        // ENTERPRISE is a format template whose placeholder receives the endpoint path.
        String url = String.format(NetField.ENTERPRISE, "placeItemLoc/getPlaceLocList");
        Map<String, String> map = new HashMap<>();
        map.put("placeCode", placeCode);
        // token is not declared in this class, so it comes from the superclass; it is sent as the
        // loginToken header. The id 100 reaches the callback, but onResponse ignores it.
        OkHttpUtils.get().params(map).addHeader("loginToken", token)
                .url(url)
                .id(100)
                .build()
                .execute(new LocationCallback());
        Log.v("发送:", url + "--" + map.toString());
    }

    // 删除请求未实现
    private void deleteSelected() {

    }

    // 只记录请求类型，不发送请求
    private void addLocation(String newname) {
        requestType = REQUEST_ADD_LOC;
    }

    // 只记录请求类型，不发送请求
    private void updateLocation(String newname) {
        requestType = REQUEST_UPDATE_LOC;
    }

    /**
     * editMode must be read before it is set to 0 at the end, because it decides which adapter
     * state to undo; in pick mode the adapter is not touched at all.
     */
    private void resetEditState() {
        selectedIds.clear();
        if (editMode == 1)//如果是删除模式则复原item
            adapter.cancelSelect();
        else if (editMode == 2)//如果是修改模式取消item
            adapter.hideUpdate();
        articleLocLL.setVisibility(View.GONE);
        articleLocUpdate.setVisibility(View.VISIBLE);
        articleLocAdd.setVisibility(View.VISIBLE);
        articleLocCancel.setVisibility(View.GONE);
        editMode = 0;
    }

    @Override
    public void onItemClick(int position) {
        // Pick mode returns the clicked item's name and id right away and closes the screen.
        if (editMode == 0) {
            Intent intent = new Intent();
            intent.putExtra("content", locationList.getData().get(position).getLocation_name());
            intent.putExtra("id", locationList.getData().get(position).getId() + "");
            setResult(RESULT_OK, intent);
            finish();

        } else if (editMode == 1) {
            // Items with an empty device code ignore clicks in both select and rename modes.
            if (!TextUtils.isEmpty(locationList.getData().get(position).getDeviceCode())) {
                String id = locationList.getData().get(position).getId() + "";
                boolean contains = false;
                // Toggle, for example: with selectedIds ["3"], clicking id 3 removes it, and
                // clicking it again adds it back. The break right after remove exits the for-each
                // loop before its iterator advances, which avoids a
                // ConcurrentModificationException.
                for (String selectedId : selectedIds) {
                    if (selectedId.equals(id)) {
                        selectedIds.remove(selectedId);
                        contains = true;
                        break;
                    }
                }
                if (!contains)
                    selectedIds.add(id);
                adapter.toggleItem(position);
            }
        } else {
            if (!TextUtils.isEmpty(locationList.getData().get(position).getDeviceCode())) {
                // Stored before the dialog opens so the update reply can check whether the renamed
                // item is the caller's current location.
                editingId = locationList.getData().get(position).getId();
                // The dialog is prefilled with the item's current name and uses the same empty and
                // 20-character checks as the add dialog.
                ConfirmDialog4 confirmDialog = new ConfirmDialog4(SuppliesLocAc.this, "修改分类", "", locationList.getData().get(position).getLocation_name()) {
                    @Override
                    public void onConfirm(String newname) {
                        if (TextUtils.isEmpty(newname) || newname.trim().isEmpty())
                            ToastUtils.show(SuppliesLocAc.this, "位置名称不能为空");
                        else {
                            if (newname.length() > 20) {
                                ToastUtils.show(SuppliesLocAc.this, "位置名称不能超过20个字符");
                                return;
                            }
                            updateLocation(newname);
                            dismiss();
                        }
                    }

                    @Override
                    public void onCancel() {
                        super.cancel();
                    }
                };
                confirmDialog.show();
            }
        }
    }

    @Override
    public void onItemLongClick(int position) {

    }

    /**
     * A single class serves every request kind; it reads the activity's requestType instead of the
     * request id to choose what to do.
     */
    private class LocationCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            Log.v("获取失败", call.toString() + "++++" + e.toString());
            Toast.makeText(SuppliesLocAc.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("获取成功", response);
            // The reply is parsed once just for retCode and message, then parsed again as raw JSON
            // where the payload is needed.
            BaseReponse baseRsp = JsonUtils.fromJson(response, BaseReponse.class);
            if (baseRsp.getRetCode() == 200) {//表明请求正确
                switch (requestType) {
                    case REQUEST_LOC_LIST:
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The "data" object is written back to a string so JsonUtils can map
                            // it onto ArticleLocListBean; a missing "data" key throws
                            // JSONException, which is only logged.
                            String data = jsonObject.getJSONObject("data").toString();
                            locationList = JsonUtils.fromJson(data, ArticleLocListBean.class);
                            // An empty or missing list leaves the previous adapter in place; a
                            // non-empty list always replaces the adapter.
                            if (locationList.getData() != null && locationList.getData().size() > 0) {
                                adapter = new ArticleLocAdapter(SuppliesLocAc.this, locationList.getData(), SuppliesLocAc.this, locationId);
                                recyclerView.setAdapter(adapter);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case REQUEST_ADD_LOC:
                        loadLocations();
                        ToastUtils.show(SuppliesLocAc.this, "保存成功", Toast.LENGTH_SHORT);
                        break;
                    case REQUEST_DEL_LOC:
                        resetEditState();
                        loadLocations();
                        ToastUtils.show(SuppliesLocAc.this, "删除成功", Toast.LENGTH_SHORT);
                        break;
                    case REQUEST_UPDATE_LOC:
                        // locationId is the argument of equals here, so a null locationId gives
                        // false and resultChanged stays unchanged.
                        if (editingId.equals(locationId)) {//只有当更新的是本身才置true
                            resultChanged = true;
                            int size = locationList.getData().size();
                            for (int i = 0; i < size; i++) {
                                if (locationId.equals(locationList.getData().get(i).getId())) {
                                    selectedIndex = i;
                                    break;
                                }
                            }
                        }
                        // loadLocations sets requestType back to REQUEST_LOC_LIST, so the next
                        // reply is handled as a list reload.
                        resetEditState();
                        loadLocations();
                        ToastUtils.show(SuppliesLocAc.this, "保存成功", Toast.LENGTH_SHORT);
                        break;

                }
            } else if (baseRsp.getRetCode() == 500103) {//取出 offlineTime 交给下线提示
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String offlineTime = jsonObject.getJSONObject("data").getString("offlineTime");
                    OfflineNotifier.notifyOffline(SuppliesLocAc.this, offlineTime);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else
                Toast.makeText(SuppliesLocAc.this, baseRsp.getMessage().toString(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_type_loc;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same result logic as the back button, so the hardware key and the on-screen button
        // return the same data.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (resultChanged) {//如果修改过
                Intent intent = new Intent();
                intent.putExtra("content", locationList.getData().get(selectedIndex).getLocation_name());
                intent.putExtra("id", locationList.getData().get(selectedIndex).getId() + "");
                setResult(RESULT_OK, intent);
            }
            finish();
            return true;
        }
        // Only BACK is consumed; other keys get the default handling.
        return super.onKeyDown(keyCode, event);
    }


}

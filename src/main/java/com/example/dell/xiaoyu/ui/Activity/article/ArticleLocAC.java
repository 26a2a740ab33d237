/*
 * Shows the item locations stored for one device and lets the user pick one, add new ones, rename
 * them or delete a selection, sending each change to the server and then reloading the list. In
 * the default mode, tapping a location returns its content and id to the caller as the activity
 * result. A long click starts selection mode for deleting, and the update button starts rename
 * mode; editMode, selectedIds and the toolbar visibility change together, and resetMode puts all
 * three back. Every request method sets requestType before it builds a LocationCallback, and the
 * callback keeps that value to decide how to handle the reply.
 */
package com.example.dell.xiaoyu.ui.Activity.article;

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
 * 物品位置
 */
public class ArticleLocAC extends BaseActivity implements ArticleLocAdapter.LocItemListener {

    @BindView(R.id.article_loc_back)
    ImageButton articleLocBack;
    @BindView(R.id.article_loc_add)
    ImageView articleLocAdd;
    @BindView(R.id.article_loc_update)
    ImageView articleLocUpdate;
    @BindView(R.id.article_loc_cancel)
    TextView articleLocCancel;
    @BindView(R.id.article_loc_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.article_loc_delete)
    TextView articleLocDelete;
    @BindView(R.id.article_loc_ll)
    LinearLayout articleLocLL;





    private ArticleLocListBean locationList;

    private ArticleLocAdapter adapter;
    private String deviceCode,locationId;
    private int requestType;
    /**
     * A long click moves only from 0 to 1, the update button sets 2, and resetMode sets it back to
     * 0.
     */
    private int editMode = 0;//"0"默认状态，点击item回传数据，"1"选中状态，"2"编辑状态
    /**
     * Ids of the locations marked for deletion, as strings; deleteSelected joins them with
     * underscores.
     */
    private List<String> selectedIds=new ArrayList<>();

    /**
     * True when the location passed in as location_id was renamed and found at selectedIndex in
     * locationList; the back button and the back key then return its new content.
     */
    private boolean editedCurrent=false;
    private int selectedIndex;
    /**
     * Id of the location whose rename dialog was opened most recently; updateLocation sends it.
     */
    private String editingId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_type_loc;
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void initViews() {
        // deviceCode scopes the list and add requests; location_id goes to the adapter and is
        // compared with renamed ids.
        deviceCode = getIntent().getStringExtra("deviceCode");
        locationId=getIntent().getStringExtra("location_id");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        loadLocations();
    }


    /**
     * Puts the endpoint path into the NetField.TESTSERVICES pattern with String.format and sends
     * the login token header; the reply replaces locationList and the adapter.
     */
    private void loadLocations() {
        requestType=1;
        String url = NetField.TESTSERVICES;
        url = String.format(url, "deviceStorageItems/findItemLocationByDeviceCode");
        Map<String, String> params = new HashMap<>();
        params.put("deviceCode", deviceCode);
        OkHttpUtils.get().params(params).addHeader("loginToken", BaseActivity.token).url(url).id(100).build().execute(new LocationCallback());
        Log.v("发送:", url + "--" + params.toString());
    }

    /**
     * On success the whole list is reloaded instead of being changed locally.
     */
    private void addLocation(String content) {
        requestType=2;
        String url = NetField.TESTSERVICES;
        url = String.format(url, "deviceStorageItems/addItemLocationByDeviceCode");
        Map<String, String> params = new HashMap<>();
        params.put("deviceCode", deviceCode);
        params.put("content",content);
        OkHttpUtils.post().params(params).addHeader("loginToken", BaseActivity.token).url(url).id(100).build().execute(new LocationCallback());
        Log.v("发送:", url + "--" + params.toString());
    }

    /**
     * Needs at least one selected id, because the last character is cut off with length minus one;
     * the delete button checks this. Example: ids 3 and 7 build "3_7_", which is sent as "3_7".
     */
    private void deleteSelected() {
        StringBuilder sb= new StringBuilder();
        String ids;
        for (String s:selectedIds) {
            sb.append(s);
            sb.append("_");
        }
        ids=sb.toString().substring(0,sb.toString().length()-1);
        requestType=3;
        String url = NetField.TESTSERVICES;
        url = String.format(url, "deviceStorageItems/delItemLocationByIds");
        Map<String, String> params = new HashMap<>();
        params.put("ids",ids);
        OkHttpUtils.post().params(params).addHeader("loginToken", BaseActivity.token).url(url).id(100).build().execute(new LocationCallback());
        Log.v("发送:", url + "--" + params.toString());
    }

    /**
     * Sends editingId, so that field must be set first, which opening the rename dialog does.
     */
    private void updateLocation(String content) {
        requestType=4;
        String url = NetField.TESTSERVICES;
        url = String.format(url, "deviceStorageItems/updateItemLocationById");
        Map<String, String> params = new HashMap<>();
        params.put("id",editingId);
        params.put("content",content);
        OkHttpUtils.post().params(params).addHeader("loginToken", BaseActivity.token).url(url).id(100).build().execute(new LocationCallback());
        Log.v("发送:", url + "--" + params.toString());
    }


    private class LocationCallback extends StringCallback {

        /**
         * Read when the callback is created, right after the request method set requestType, so
         * each reply is handled by the type of its own request even if a later request has since
         * changed requestType.
         */
        private final int type = requestType;

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            Log.v("获取失败", call.toString() + "++++" + e.toString());
            Toast.makeText(ArticleLocAC.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("获取成功", response.toString());
            BaseReponse baseReponse = JsonUtils.fromJson(response.toString(), BaseReponse.class);
            // The body is parsed once as BaseReponse to read the code, and again as the list bean
            // when the list is needed.
            if (baseReponse.getRetCode() == 200) {
                if(type==1){
                    locationList = JsonUtils.fromJson(response.toString(), ArticleLocListBean.class);
                    // The renamed current location is looked up again in the fresh list.
                    if (editedCurrent) {
                        // Cleared first and set again only if the id is still in the fresh list,
                        // so a location that has disappeared is no longer returned on exit.
                        editedCurrent = false;
                        if (locationList.getData() != null) {
                            for (int i = 0; i < locationList.getData().size(); i++) {
                                if (locationId.equals(locationList.getData().get(i).getId())) {
                                    selectedIndex = i;
                                    editedCurrent = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (locationList.getData() != null) {
                        // A new adapter is built on each load, which drops any selection or rename
                        // state the old one held; if the data list is null, the old adapter stays
                        // in place.
                        adapter = new ArticleLocAdapter(ArticleLocAC.this, locationList.getData(),ArticleLocAC.this,locationId);
                        recyclerView.setAdapter(adapter);
                    }
                }
                if (type == 2){
                    loadLocations();
                    ToastUtils.show(ArticleLocAC.this,"保存成功",Toast.LENGTH_SHORT);
                }
                if (type == 3){
                    // resetMode runs before the reload so that it works on the adapter that is
                    // showing the selection.
                    resetMode();
                    loadLocations();
                    ToastUtils.show(ArticleLocAC.this,"删除成功",Toast.LENGTH_SHORT);
                }
                if (type == 4){
                    if(editingId.equals(locationId)){//如果编辑了当前位置
                        editedCurrent=true;
                        // Finds the renamed location in the list still on screen; the type 1 reply
                        // then repeats the search in the reloaded list, because positions can
                        // change.
                        int count=locationList.getData().size();
                        for (int i = 0; i < count; i++) {
                            if (locationId.equals(locationList.getData().get(i).getId())){
                                selectedIndex=i;
                                break;
                            }
                        }
                    }
                    resetMode();
                    loadLocations();
                    ToastUtils.show(ArticleLocAC.this,"保存成功",Toast.LENGTH_SHORT);
                }
            } else if(baseReponse.getRetCode()==500103){
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject data = jsonObject.getJSONObject("data");
                    String offlineTime = data.getString("offlineTime");
                    OfflineNotifier.notifyOffline(ArticleLocAC.this, offlineTime);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                // Any other code shows the server's message.
                Toast.makeText(ArticleLocAC.this, baseReponse.getMessage().toString(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onItemClick(int position) {
        if(editMode==0){
            Intent intent = new Intent();
            intent.putExtra("content", locationList.getData().get(position).getContent());
            intent.putExtra("id", locationList.getData().get(position).getId()+"");
            setResult(RESULT_OK, intent);
            finish();
        }else if (editMode==1){//选中要删除的
            // Only entries with a non-empty deviceCode can be selected or renamed; taps on other
            // entries do nothing in modes 1 and 2.
            if(!TextUtils.isEmpty((locationList.getData().get(position).getDeviceCode()))){
                String tmp = locationList.getData().get(position).getId()+"";
                boolean flag=false;
                //如果已被选中，去选中
                for (String s:selectedIds) {
                    if(s.equals(tmp)){
                        // The break right after removing keeps the for-each iterator from
                        // advancing over the changed list.
                        selectedIds.remove(s);
                        flag=true;
                        break;
                    }
                }
                if(!flag){
                    selectedIds.add(tmp);
                }
                // The adapter's marking is toggled in step with selectedIds.
                adapter.toggleItem(position);
            }

        }else {//编辑位置
            if(!TextUtils.isEmpty((locationList.getData().get(position).getDeviceCode()))){
                editingId = locationList.getData().get(position).getId();
                ConfirmDialog4 confirmDialog4 = new ConfirmDialog4(this,"修改分类","",locationList.getData().get(position).getContent()){
                    @Override
                    public void onConfirm(String s) {
                        // A name is accepted if it has a non-blank character and at most 20
                        // characters, counted before trimming; when a name is rejected, dismiss is
                        // not called and the dialog stays open. Example: "   " is rejected as
                        // empty, and a 21-character name is rejected as too long.
                        if (!TextUtils.isEmpty(s)&&!s.trim().isEmpty()){
                            if (s.length()>20){
                                ToastUtils.show(ArticleLocAC.this,"位置名称不能超过20个字符");
                                return;
                            }
                            updateLocation(s);
                            dismiss();
                        }else {
                            ToastUtils.show(ArticleLocAC.this,"位置名称不能为空");
                        }
                    }

                    @Override
                    public void onCancel() {
                        super.cancel();
                    }
                };
                confirmDialog4.show();
            }

        }
    }

    @Override
    public void onItemLongClick(int position) {
        if(editMode==0){
            editMode=1;
            if(!TextUtils.isEmpty((locationList.getData().get(position).getDeviceCode()))) {
                selectedIds.add(locationList.getData().get(position).getId());
            }
            adapter.selectItem(position);
            // Selection mode shows the delete bar and cancel button and hides add and update.
            articleLocLL.setVisibility(View.VISIBLE);
            articleLocUpdate.setVisibility(View.GONE);
            articleLocAdd.setVisibility(View.GONE);
            articleLocCancel.setVisibility(View.VISIBLE);

        }
    }

    @OnClick({R.id.article_loc_back, R.id.article_loc_update, R.id.article_loc_cancel, R.id.article_loc_delete,R.id.article_loc_add})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.article_loc_update:
                // adapter stays null until the first list reply that has data, so rename mode
                // cannot start before then.
                if (adapter == null) {
                    break;
                }
                adapter.showUpdate();
                articleLocUpdate.setVisibility(View.GONE);
                articleLocAdd.setVisibility(View.GONE);
                articleLocCancel.setVisibility(View.VISIBLE);
                editMode=2;
                break;

            //新增位置
            case R.id.article_loc_add:
                // The add dialog applies the same name rules as the rename dialog.
                ConfirmDialog4 confirmDialog4 = new ConfirmDialog4(this,"新增位置","请输入位置名称",null){

                    @Override
                    public void onConfirm(String s) {
                        //确定并新增
                        if (!TextUtils.isEmpty(s)&&!s.trim().isEmpty()){
                            if (s.length()>20){
                                ToastUtils.show(ArticleLocAC.this,"位置名称不能超过20个字符");
                                return;
                            }
                            addLocation(s);
                            dismiss();
                        }else {
                            ToastUtils.show(ArticleLocAC.this,"位置名称不能为空");
                        }
                    }

                    @Override
                    public void onCancel() {
                        super.cancel();
                    }

                };
                confirmDialog4.show();
                break;

            case R.id.article_loc_back:
                // If the current location was not renamed, no result is set and the caller gets
                // the default canceled result.
                if(editedCurrent){
                    Intent intent =new Intent();
                    intent.putExtra("content", locationList.getData().get(selectedIndex).getContent());
                    intent.putExtra("id", locationList.getData().get(selectedIndex).getId()+"");
                    setResult(RESULT_OK, intent);
                }
                finish();
                break;
            case R.id.article_loc_cancel:
                resetMode();
                break;
            case R.id.article_loc_delete:
                // An empty selection makes delete do nothing, which keeps the precondition of
                // deleteSelected.
                if(selectedIds.size()>0){
                    new ConfirmDialog4(this, "提示", "确定要删除所选位置？", false) {
                        @Override
                        public void onConfirm() {
                            deleteSelected();
                            dismiss();
                        }

                        @Override
                        public void onCancel() {
                            super.cancel();
                        }
                    }.show();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK){
            if(editedCurrent){
                Intent intent =new Intent();
                intent.putExtra("content", locationList.getData().get(selectedIndex).getContent());
                intent.putExtra("id", locationList.getData().get(selectedIndex).getId()+"");
                setResult(RESULT_OK, intent);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Must run while editMode still holds the old mode, because it chooses the adapter call from
     * it; in modes 1 and 2 the adapter already exists.
     */
    private void resetMode() {
        selectedIds.clear();
        if (editMode == 1) {
            adapter.cancelSelect();
        } else if (editMode == 2) {
            adapter.hideUpdate();
        }
        articleLocLL.setVisibility(View.GONE);
        articleLocUpdate.setVisibility(View.VISIBLE);
        articleLocAdd.setVisibility(View.VISIBLE);
        articleLocCancel.setVisibility(View.GONE);
        editMode = 0;
    }
}

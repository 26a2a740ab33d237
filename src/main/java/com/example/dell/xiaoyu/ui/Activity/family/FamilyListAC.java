/*
 * Lists the current user's families, opens a family's detail screen on tap, deletes a family after
 * a confirmed long press, and opens the new-family screen from the toolbar. Each request sets
 * requestType, and the shared FamilyListCallback branches on it; familyListBean holds the last
 * loaded data and is indexed by adapter positions on tap and delete. The screen registers with
 * EventBus in initViews and unregisters in releaseResources, reloading when a FamilyName event
 * with the text "update" arrives. On destroy it posts a FamilyName event if dataChanged was set.
 */
package com.example.dell.xiaoyu.ui.Activity.family;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.BaseReponse;
import com.example.dell.xiaoyu.bean.FamilyListBean;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.JsonUtils;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.family.event.FamilyName;
import com.example.dell.xiaoyu.ui.adapter.FamilyAdapter;
import com.example.dell.xiaoyu.ui.other.ConfirmDialog4;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class FamilyListAC extends BaseActivity implements FamilyAdapter.OnFamilyClickListener,FamilyAdapter.OnFamilyLongClickListener{

    @BindView(R.id.family_back)
    ImageView familyBack;
    @BindView(R.id.family_toolbar_menu)
    ImageView familyToolbarMenu;
    @BindView(R.id.family_recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.ly_null_fa)
    LinearLayout lyNullFa;

    /**
     * Null until the first successful load; tap and long press index its data by adapter position.
     */
    private FamilyListBean familyListBean;
    private  FamilyAdapter adapter;
    /**
     * 1 = load families, 2 = delete family; read by the callback when the reply arrives.
     */
    private int requestType=1;

    /**
     * Set when a delete is confirmed and used by the delete reply to remove the same row.
     */
    private int pendingPosition=0;
    /**
     * Set after a reload event, a successful add or a successful delete; onDestroy posts an event
     * only when it is true.
     */
    private boolean dataChanged = false;
    /**
     * Set only by a successful delete.
     */
    private boolean eventPending = false;

    @Override
    protected int getLayoutId() {
        return R.layout.family_list_ac;
    }

    @Override
    protected void initViews() {
        // Paired with the unregister in releaseResources.
        EventBus.getDefault().register(this);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        adapter = new FamilyAdapter(this,this,this);
        recyclerView.setAdapter(adapter);

        loadFamilies();
    }

    private void loadFamilies() {
        requestType=1;
        Map<String,String> params = new HashMap<>();

        params.put("userId",BaseActivity.userId);
        String url = String.format(NetField.ENTERPRISE,"userFamily/findFamilyByUserId");
        OkHttpUtils.get().params(params).addHeader("loginToken", BaseActivity.token).url(url).id(100).build().execute(new FamilyListCallback());
    }

    @Override
    protected void releaseResources() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(FamilyName event) {
        // Only the exact text "update" triggers a reload; any other text, including an empty
        // string, is ignored.
        if (event.getFamilyName().equals("update")) {
            loadFamilies();
            dataChanged = true;
        }
    }

    @OnClick({R.id.family_back, R.id.family_toolbar_menu})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.family_back:
                finish();
                break;
            case R.id.family_toolbar_menu:
                Intent intent = new Intent(this,NewFamilyLabelAC.class);
                // Request code 1 is what onActivityResult checks before reloading.
                startActivityForResult(intent,1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==RESULT_OK && requestCode==1){
            //增加了一个子家庭,刷新界面
            adapter.clear();
            loadFamilies();
            // 有了数据改变，无论如何都要发送事件，即使在onDestory处理。
            dataChanged = true;
        }
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(this,FamilyDetailAC.class);
        // The Family goes in as a serializable extra under the key FamilyDetailAC reads.
        intent.putExtra("familyBean", familyListBean.getData().get(position));
        startActivity(intent);
    }

    @Override
    public void onItemLongClick(final int position) {
        // Confirm records the position, sends the delete and dismisses the dialog; cancel only
        // closes it.
        new ConfirmDialog4(this, "", "删除家庭将从示例删除它的所有数据", false) {

            @Override
            public void onConfirm() {
                String familyCode = familyListBean.getData().get(position).getFamily_code();
                pendingPosition = position;
                deleteFamily(familyCode);
                dismiss();
            }

            @Override
            public void onCancel() {
                super.cancel();
            }
        }.show();
    }

    /**
     * Deletes by family code for the current user; the reply is handled in the requestType 2
     * branch.
     */
    private void deleteFamily(String familyCode) {
        requestType=2;
        Map<String,String> params = new HashMap<>();

        params.put("familyCode",familyCode);
        params.put("userId",BaseActivity.userId);
        String url = String.format(NetField.ENTERPRISE,"userFamily/deleteFamilyByFamilyCode");
        OkHttpUtils.get().params(params).addHeader("loginToken", BaseActivity.token).url(url).id(100).build().execute(new FamilyListCallback());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posts a FamilyName event with empty text whenever dataChanged is set, whichever way
        // eventPending is.
        if (dataChanged) {
            Log.v("flag", "flag");
            if (eventPending) {
                EventBus.getDefault().post(new FamilyName(""));
            } else {
                EventBus.getDefault().post(new FamilyName(""));
            }
        }
    }

    private class FamilyListCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            Log.v("", call.toString() + "++++" + e.toString());
            Toast.makeText(FamilyListAC.this, "", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("", response.toString());

            if (requestType==1){
                BaseReponse baseReponse = JsonUtils.fromJson(response.toString(), BaseReponse.class);
                if (baseReponse.getRetCode()==200){
                    familyListBean = JsonUtils.fromJson(response.toString(), FamilyListBean.class);
                    // A non-empty list shows the RecyclerView and hides the empty placeholder;
                    // null or empty data does the reverse.
                    if (familyListBean.getData()!=null&&familyListBean.getData().size()>0){
                        recyclerView.setVisibility(View.VISIBLE);
                        lyNullFa.setVisibility(View.GONE);
                        adapter.setItems(familyListBean.getData());
                    }
                    else{
                        recyclerView.setVisibility(View.GONE);
                        lyNullFa.setVisibility(View.VISIBLE);
                    }
                }
                else if(baseReponse.getRetCode() == 500103) {
                    try {
                        String offlineTime = new JSONObject(response).getJSONObject("data").getString("offlineTime");
                        OfflineNotifier.notifyOffline(FamilyListAC.this, offlineTime);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(FamilyListAC.this, baseReponse.getMessage().toString(), Toast.LENGTH_SHORT).show();
                }
            }
            else if (requestType==2){
                BaseReponse baseReponse = JsonUtils.fromJson(response.toString(), BaseReponse.class);
                if (baseReponse.getRetCode()==200){
                    Toast.makeText(FamilyListAC.this, "", Toast.LENGTH_SHORT).show();
                    // Removes the row from both the adapter and familyListBean so later positions
                    // still line up. Example: deleting position 1 from [A, B, C] leaves [A, C] in
                    // both, and tapping position 1 then opens C.
                    adapter.removeItem(pendingPosition);
                    familyListBean.getData().remove(pendingPosition);
                    dataChanged = true;
                    eventPending = true;
                }
                else if(baseReponse.getRetCode() == 500103) {
                    try {
                        String offlineTime = new JSONObject(response).getJSONObject("data").getString("offlineTime");
                        OfflineNotifier.notifyOffline(FamilyListAC.this, offlineTime);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(FamilyListAC.this, baseReponse.getMessage().toString(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

}

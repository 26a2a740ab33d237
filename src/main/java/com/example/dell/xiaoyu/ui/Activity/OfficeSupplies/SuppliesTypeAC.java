/*
 * Shows the item categories of a place in a list and lets the user pick one, add one, delete
 * several or rename one, each through a POST request to the enterprise service. Each of the four
 * request methods sets requestType before sending. The shared TypeListCallback reads that field
 * when a reply arrives to decide whether to rebuild the list or reload it after a change. editMode
 * makes a list tap pick a category (0), toggle it for deletion (1) or open a rename dialog (2); a
 * long press enters mode 1, and resetSelection returns to 0. Leaving through the back button or
 * back key returns RESULT_OK, with a category name and id only when typeChanged is set.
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
import com.example.dell.xiaoyu.bean.BaseReponse;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.bean.PlaceItemType;
import com.example.dell.xiaoyu.bean.PlaceItemTypeListBean;
import com.example.dell.xiaoyu.tools.JsonUtils;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.ToastUtils;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.adapter.PlaceItemTypeAdapter;
import com.example.dell.xiaoyu.ui.other.AppState;
import com.example.dell.xiaoyu.ui.other.ConfirmDialog4;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物品分类
 */

public class SuppliesTypeAC extends BaseActivity implements PlaceItemTypeAdapter.OnItemActionListener {
    @BindView(R.id.article_type_back)
    ImageButton articleTypeBack;
    @BindView(R.id.article_type_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.article_type_delete)
    TextView articleAddPost;
    @BindView(R.id.article_type_add)
    ImageView articleTypeAdd;
    @BindView(R.id.article_type_update)
    ImageView articleTypeUpdate;
    @BindView(R.id.article_type_cancel)
    TextView articleTypeCancel;
    @BindView(R.id.article_type_ll)
    LinearLayout articleDelLL;
    /**
     * Current tap mode. 0 picks a category and finishes, 1 toggles delete selection, and 2
     * renames. Long press sets 1, the update button sets 2, and resetSelection restores 0.
     */
    private int editMode = 0;
    private String placeCode;
    private PlaceItemTypeListBean typeListBean;
    /**
     * Ids of the categories marked for deletion in mode 1, kept as strings so they can be joined
     * into the typeIds parameter.
     */
    private List<String> selectedIds = new ArrayList<>();
    private PlaceItemTypeAdapter typeAdapter;
    /**
     * Id of the category the caller passed in. It is handed to the adapter and compared against
     * renamed and reloaded entries.
     */
    private String typeId;
    /**
     * Set when the passed-in category was renamed and found again in the list. Back navigation
     * then returns that entry's new name and id.
     */
    private boolean typeChanged = false;
    /**
     * Position of the passed-in category in the latest typeListBean, valid only while typeChanged
     * is true.
     */
    private int selectedIndex;
    /**
     * Id captured when the rename dialog opens. renameType sends it, and the reply compares it
     * with typeId.
     */
    private String editingTypeId;
    /**
     * Kind of the request most recently sent (1 load, 2 add, 3 delete, 4 rename). onResponse reads
     * it at reply time, not at send time.
     */
    private int requestType;
    /**
     * When true, a plain tap in mode 0 does nothing, so the list is view and edit only.
     */
    private boolean fromList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_article_type;
    }

    @Override
    protected void initViews() {
        // All three extras are read before the first load, because loadTypes and the adapter use
        // placeCode and typeId.
        placeCode = getIntent().getStringExtra("placeCode");
        typeId = getIntent().getStringExtra("type_id");
        fromList = getIntent().getBooleanExtra("fromList", false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        loadTypes();
    }

    /**
     * Fetches the place's category list. The reply, with requestType 1, replaces typeListBean and
     * the adapter. The add, delete and rename replies call this again to refresh.
     */
    private void loadTypes() {
        // 加载物品分类
        requestType = 1;
        String url = String.format(NetField.ENTERPRISE, "itemType/getTypeList");
        Map<String, String> params = new HashMap<>();
        params.put("placeCode", placeCode);
        params.put("userId", userId);
        // All four requests use id 100 and the same callback class, so requestType, not the id,
        // tells the replies apart.
        OkHttpUtils.post()
                .params(params)
                .addHeader("loginToken", token)
                .url(url)
                .id(100)
                .build()
                .execute(new TypeListCallback());
        Log.v("发送:", url + "--" + params.toString());
    }

    /**
     * Sends the new category name for this place. The name has already passed the dialog's empty
     * and 20-character checks.
     */
    private void addType(String name) {
        // 添加物品分类
        requestType = 2;
        String url = String.format(NetField.ENTERPRISE, "itemType/addTypeByPlace");
        Map<String, String> params = new HashMap<>();
        params.put("placeCode", placeCode);
        params.put("typeName", name);
        params.put("userId", userId);
        OkHttpUtils.post()
                .params(params)
                .addHeader("loginToken", token)
                .url(url)
                .id(100)
                .build()
                .execute(new TypeListCallback());
        Log.v("发送:", url + "--" + params.toString());
    }

    /**
     * Precondition: selectedIds is not empty. The delete button only opens the confirm dialog when
     * at least one id is selected, and the trim below needs a trailing comma to remove.
     */
    private void deleteTypes() {
        // 删除物品分类
        StringBuilder idsBuffer = new StringBuilder();
        for (String id : selectedIds) {
            idsBuffer.append(id);
            idsBuffer.append(",");
        }
        // Drops the final comma, so ["3","7"] becomes "3,7," and then "3,7".
        String ids = idsBuffer.toString().substring(0, idsBuffer.toString().length() - 1);
        requestType = 3;
        String url = String.format(NetField.ENTERPRISE, "itemType/delType");
        Map<String, String> params = new HashMap<>();
        params.put("typeIds", ids);
        params.put("placeCode", placeCode);
        params.put("userId", userId);
        OkHttpUtils.post()
                .params(params)
                .addHeader("loginToken", token)
                .url(url)
                .id(100)
                .build()
                .execute(new TypeListCallback());
        Log.v("发送:", url + "--" + params.toString());
    }

    /**
     * Unlike the other requests, only the type id and the new name are sent, without placeCode or
     * userId.
     */
    private void renameType(String name) {
        // 修改物品分类名称
        requestType = 4;
        String url = String.format(NetField.ENTERPRISE, "itemType/updateType");
        Map<String, String> params = new HashMap<>();
        params.put("typeId", editingTypeId);
        params.put("newName", name);
        OkHttpUtils.post()
                .params(params)
                .addHeader("loginToken", token)
                .url(url)
                .id(100)
                .build()
                .execute(new TypeListCallback());
        Log.v("发送:", url + "--" + params.toString());
    }

    /**
     * Routes a tap by editMode. Positions index typeListBean's current list, which the adapter was
     * built from.
     */
    @Override
    public void onItemClick(int position) {
        if (editMode == 0) {
            //单击--选择分类
            if (fromList) return;
            // Picking a category returns its name and id as strings to the caller and closes the
            // screen.
            Intent intent = new Intent();
            intent.putExtra("content", typeListBean.getData().getTypeList().get(position).getType_name());
            intent.putExtra("id", typeListBean.getData().getTypeList().get(position).getId() + "");
            setResult(RESULT_OK, intent);
            finish();
        } else if (editMode == 1) {
            //选择删除项
            if (!TextUtils.isEmpty(typeListBean.getData().getTypeList().get(position).getPlace_code())) {
                // Only entries with a non-empty place_code can be selected; others ignore taps in
                // this mode. A tap on a selected id removes it, otherwise the id is added. The
                // loop breaks right after the removal, so the list is not iterated further after
                // it changes.
                boolean contains = false;
                String id = typeListBean.getData().getTypeList().get(position).getId() + "";
                for (String selectedId : selectedIds) {
                    if (selectedId.equals(id)) {
                        contains = true;
                        selectedIds.remove(selectedId);
                        break;
                    }
                }
                if (!contains) {
                    selectedIds.add(id);
                }
                typeAdapter.toggleItem(position);
            }
        } else {
            //修改分类名称
            if (!TextUtils.isEmpty(typeListBean.getData().getTypeList().get(position).getPlace_code())) {
                // Rename also applies only to entries with a place_code. The dialog starts with
                // the current name, and the id is stored for renameType and for the reply check.
                editingTypeId = typeListBean.getData().getTypeList().get(position).getId() + "";
                new ConfirmDialog4(this, "修改分类", "", typeListBean.getData().getTypeList().get(position).getType_name()) {
                    @Override
                    public void onConfirm(String name) {
                        // A blank or whitespace-only name, or one longer than 20 characters, shows
                        // a toast and leaves the dialog open. Only a valid name sends the request
                        // and dismisses it.
                        if (TextUtils.isEmpty(name) || name.trim().isEmpty()) {
                            ToastUtils.show(SuppliesTypeAC.this, "分类名称不能为空");
                        } else if (name.length() > 20) {
                            ToastUtils.show(SuppliesTypeAC.this, "分类名称不能超过20个字符");
                        } else {
                            renameType(name);
                            dismiss();
                        }
                    }

                    @Override
                    public void onCancel() {
                        super.cancel();
                    }
                }.show();
            }

        }
    }

    /**
     * A long press only acts in mode 0. It switches to delete selection and swaps the add and
     * update icons for the delete bar and cancel.
     */
    @Override
    public void onItemLongClick(int position) {
        if (editMode == 0) {
            editMode = 1;
            // The pressed item is preselected only if it has a place_code, but the adapter still
            // marks its position in either case.
            if (!TextUtils.isEmpty(typeListBean.getData().getTypeList().get(position).getPlace_code())) {
                selectedIds.add(typeListBean.getData().getTypeList().get(position).getId());
            }
            typeAdapter.selectItem(position);
            articleDelLL.setVisibility(View.VISIBLE);
            articleTypeUpdate.setVisibility(View.GONE);
            articleTypeAdd.setVisibility(View.GONE);
            articleTypeCancel.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.article_type_back, R.id.article_type_delete,
            R.id.article_type_add, R.id.article_type_update, R.id.article_type_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Enters rename mode by showing the adapter's tags and hiding add and update. Cancel
            // leads back to mode 0 through resetSelection.
            case R.id.article_type_update:
                typeAdapter.showTags();
                articleTypeUpdate.setVisibility(View.GONE);
                articleTypeAdd.setVisibility(View.GONE);
                articleTypeCancel.setVisibility(View.VISIBLE);
                editMode = 2;
                break;
            case R.id.article_type_cancel:
                resetSelection();
                break;
            case R.id.article_type_add:
                // Same validation as rename: empty or blank names and names over 20 characters are
                // refused with a toast.
                new ConfirmDialog4(this, "新增分类", "请输入分类名称", null) {
                    @Override
                    public void onConfirm(String name) {
                        if (TextUtils.isEmpty(name) || name.trim().isEmpty()) {
                            ToastUtils.show(SuppliesTypeAC.this, "分类名称不能为空");
                        } else if (name.length() > 20) {
                            ToastUtils.show(SuppliesTypeAC.this, "分类名称不能超过20个字符");
                        } else {
                            addType(name);
                            dismiss();
                        }
                    }

                    @Override
                    public void onCancel() {
                        super.cancel();
                    }
                }.show();
                break;
            case R.id.article_type_delete:
                // With nothing selected, the delete button does nothing.
                if (selectedIds.size() > 0) {
                    new ConfirmDialog4(this, "提示", "确定要删除所选分类？", false) {
                        @Override
                        public void onConfirm() {
                            deleteTypes();
                            dismiss();
                        }

                        @Override
                        public void onCancel() {
                            super.cancel();
                        }
                    }.show();
                }
                break;
            case R.id.article_type_back:
                // 返回,返回所选分类
                Intent intent = new Intent();
                // The intent carries extras only after the passed-in category was renamed.
                // Otherwise the caller gets RESULT_OK with an empty intent.
                if (typeChanged) {
                    int i = selectedIndex;
                    intent.putExtra("content", typeListBean.getData().getTypeList().get(i).getType_name());
                    intent.putExtra("id", typeListBean.getData().getTypeList().get(i).getId() + "");
                }
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same result as the back button. Back is consumed here; other keys go to default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 返回,返回所选分类
            Intent intent = new Intent();
            if (typeChanged) {
                int i = selectedIndex;
                intent.putExtra("content", typeListBean.getData().getTypeList().get(i).getType_name());
                intent.putExtra("id", typeListBean.getData().getTypeList().get(i).getId() + "");
            }
            setResult(RESULT_OK, intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clears the delete selection, undoes the adapter state for the mode being left, and restores
     * the normal toolbar. It is called on cancel and after a successful delete or rename.
     */
    private void resetSelection() {
        selectedIds.clear();
        if (editMode == 1) {
            typeAdapter.exitSelectMode();
        } else if (editMode == 2) {
            typeAdapter.hideTags();
        }
        articleDelLL.setVisibility(View.GONE);
        articleTypeUpdate.setVisibility(View.VISIBLE);
        articleTypeAdd.setVisibility(View.VISIBLE);
        articleTypeCancel.setVisibility(View.GONE);
        editMode = 0;
    }

    @Override
    protected void releaseResources() {

    }

    /**
     * Handles the replies to all four requests. A retCode of 200 is dispatched on requestType,
     * 500103 triggers the offline notice with the server's offlineTime, and any other code shows
     * the server message.
     */
    private class TypeListCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int id) {
            // Failures only log and toast. State such as editMode or the selection stays as it
            // was.
            e.printStackTrace();
            Log.v("获取失败", call.toString() + "++++" + e.toString());
            Toast.makeText(SuppliesTypeAC.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("获取成功", response);
            // The reply is parsed twice: once as BaseReponse for the code, and again as the list
            // bean when it is a load reply.
            BaseReponse baseReponse = JsonUtils.fromJson(response, BaseReponse.class);
            if (baseReponse.getRetCode() == 200) {
                if (requestType == 1) {
                    typeListBean = JsonUtils.fromJson(response, PlaceItemTypeListBean.class);
                    // A missing or empty list clears the list view. A new adapter
                    // is built on every non-empty load, so selection state lives only until the
                    // next reload.
                    if (typeListBean.getData() != null && typeListBean.getData().getTypeList() != null
                            && typeListBean.getData().getTypeList().size() > 0) {
                        typeAdapter = new PlaceItemTypeAdapter(SuppliesTypeAC.this,
                                typeListBean.getData().getTypeList(), SuppliesTypeAC.this, typeId);
                        recyclerView.setAdapter(typeAdapter);
                    } else {
                        recyclerView.setAdapter(null);
                    }
                    if (typeChanged) {
                        // Looked up again in the reloaded list, since deletes shift positions.
                        typeChanged = false;
                        // typeChanged stays set only if typeId is still in the reloaded list, with
                        // selectedIndex pointing at its new position. If typeId is gone, back
                        // returns no extras.
                        if (typeListBean.getData() != null && typeListBean.getData().getTypeList() != null) {
                            int size = typeListBean.getData().getTypeList().size();
                            for (int i = 0; i < size; i++) {
                                if (typeId.equals(typeListBean.getData().getTypeList().get(i).getId())) {
                                    selectedIndex = i;
                                    typeChanged = true;
                                    break;
                                }
                            }
                        }
                    }
                }
                if (requestType == 2) {
                    // After a successful change, a shared flag is set and the list is reloaded.
                    // The reload's own reply then arrives with requestType 1, because loadTypes
                    // overwrites it.
                    AppState.typeListChanged = true;
                    loadTypes();
                    ToastUtils.show(SuppliesTypeAC.this, "保存成功", Toast.LENGTH_SHORT);
                }
                if (requestType == 3) {
                    AppState.typeListChanged = true;
                    resetSelection();
                    loadTypes();
                    ToastUtils.show(SuppliesTypeAC.this, "删除成功", Toast.LENGTH_SHORT);
                }
                if (requestType == 4) {
                    AppState.typeListChanged = true;
                    // Only renaming the passed-in category marks typeChanged. selectedIndex is
                    // taken from the list as it was before the reload, and the load reply confirms
                    // it again.
                    if (editingTypeId.equals(typeId)) {
                        typeChanged = true;
                        int size = typeListBean.getData().getTypeList().size();
                        for (int i = 0; i < size; i++) {
                            if (typeId.equals(typeListBean.getData().getTypeList().get(i).getId())) {
                                selectedIndex = i;
                                break;
                            }
                        }
                    }
                    resetSelection();
                    loadTypes();
                    ToastUtils.show(SuppliesTypeAC.this, "保存成功", Toast.LENGTH_SHORT);
                }
            } else if (baseReponse.getRetCode() == 500103) {
                try {
                    // The offline payload is read with JSONObject. A missing data object or
                    // offlineTime key raises JSONException, which is only logged.
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject data = jsonObject.getJSONObject("data");
                    String offlineTime = data.getString("offlineTime");
                    OfflineNotifier.notifyOffline(SuppliesTypeAC.this, offlineTime);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Any other code shows the server's message as a short toast.
                Toast.makeText(SuppliesTypeAC.this, baseReponse.getMessage().toString(), Toast.LENGTH_SHORT).show();
            }
        }
    }

}

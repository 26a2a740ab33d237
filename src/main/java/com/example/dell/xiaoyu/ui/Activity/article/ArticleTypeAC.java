/*
 * Lets the user view, pick, add, rename and delete the categories tied to one device, talking to
 * the server through four request methods that share one callback class. initViews reads the
 * device code, the incoming category id and the fromList flag from the intent, then loads the
 * list. Each successful add, delete or rename reloads the list, and each load builds a new
 * adapter. editMode switches taps between picking a category (0), toggling it for deletion (1) and
 * opening a rename dialog (2), and cancelSelection returns to 0. Leaving by the back button or
 * back key returns RESULT_OK, with the name and id of the incoming category attached only after it
 * was renamed.
 */
package com.example.dell.xiaoyu.ui.Activity.article;

import android.app.Activity;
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
import com.example.dell.xiaoyu.bean.ArticleTypeListBean;
import com.example.dell.xiaoyu.bean.BaseReponse;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.JsonUtils;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.ToastUtils;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.adapter.ArticleTypeAdapter;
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
 * Serves as the adapter's click listener; each new adapter is handed this activity.
 */
public class ArticleTypeAC extends BaseActivity implements
        ArticleTypeAdapter.OnArticleTypeClickListener {


    @BindView(R.id.article_type_back)
    ImageButton articleTypeBack;

    @BindView(R.id.article_type_recycler_view)
    RecyclerView recyclerView;
    /**
     * Bound to the delete control, whose clicks arrive in onViewClicked as article_type_delete.
     */
    @BindView(R.id.article_type_delete)
    TextView articleAddPost;
    @BindView(R.id.article_type_add)
    ImageView articleTypeAdd;
    @BindView(R.id.article_type_update)
    ImageView articleTypeUpdate;
    @BindView(R.id.article_type_cancel)
    TextView articleTypeCancel;
    /**
     * Delete bar, shown only while editMode is 1.
     */
    @BindView(R.id.article_type_ll)
    LinearLayout articleDelLL;

    private String deviceCode;

    /**
     * The single callback class reads this field to decide how to handle a reply. Each request
     * method sets it first, and each callback keeps the value it was created with.
     */
    private int requestType;// 1 获取类型 2 新增 3 删除 4 修改
    /**
     * Latest parsed list reply; null until the first successful load. Adapter positions index into
     * its data.
     */
    private ArticleTypeListBean typeList;
    private ArticleTypeAdapter adapter;
    /**
     * Category id passed in by the caller, given to each new adapter and matched against item ids
     * after a rename.
     */
    private String typeId;
    /**
     * Id of the item whose rename dialog was opened last, read by updateType and by the rename
     * reply.
     */
    private String editingId;
    /**
     * Index of the incoming category in typeList's data, meaningful only while hasSelectedType is
     * true.
     */
    private int selectedPosition;


    private int editMode = 0;// 0 正常 1 删除 2 修改


    private boolean fromList;// 是否从列表进入
    /**
     * Ids marked for deletion in mode 1, kept in step with the adapter's selection and emptied by
     * cancelSelection.
     */
    private List<String> selectedIds = new ArrayList<>();
    /**
     * Set only by a successful rename of the incoming category, and kept only if the next load
     * still finds that id.
     */
    private boolean hasSelectedType = false;// 当前分类是否被修改过

    @Override
    protected int getLayoutId() {
        return R.layout.activity_article_type;
    }

    @Override
    protected void initViews() {
        deviceCode = getIntent().getStringExtra("deviceCode");
        typeId = getIntent().getStringExtra("type_id");
        fromList = getIntent().getBooleanExtra("fromList", false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The list is fetched as soon as the views are ready; the adapter stays null until a
        // reply with a list arrives.
        loadTypes();
    }

    /**
     * Fetches the device's categories with a GET. requestType is set before the callback is
     * created, so the callback captures 1.
     */
    private void loadTypes() {
        requestType = 1;
        String url = String.format(NetField.TESTSERVICES,
                "deviceStorageItems/findItemTypeByDeviceCode");
        Map<String, String> param = new HashMap<>();
        param.put("deviceCode", deviceCode);
        OkHttpUtils.get()
                .params(param).addHeader("loginToken", token)
                .url(url)
                .id(100)
                .build()
                .execute(new TypeRequestCallback());
        Log.v("发送:", url + "--" + param.toString());
    }

    /**
     * Posts a new category name for this device; on success the reply handler reloads the list.
     */
    private void addType(String name) {
        requestType = 2;
        String url = String.format(NetField.TESTSERVICES,
                "deviceStorageItems/addItemTypeByDeviceCode");
        Map<String, String> param = new HashMap<>();
        param.put("deviceCode", deviceCode);
        param.put("content", name);
        OkHttpUtils.post()
                .params(param).addHeader("loginToken", token)
                .url(url)
                .id(100)
                .build()
                .execute(new TypeRequestCallback());
        Log.v("发送:", url + "--" + param.toString());
    }

    /**
     * Sends all ids in selectedIds as one underscore-joined string. It is reached only from the
     * delete dialog, which opens only when selectedIds is non-empty, and the trim below needs at
     * least one id.
     */
    private void deleteSelectedTypes() {
        StringBuilder ids = new StringBuilder();
        for (String id : selectedIds) {
            ids.append(id).append("_");
        }
        // Drops the trailing separator: ids 3 and 7 build "3_7_", which is sent as "3_7".
        String deleteIds = ids.toString().substring(0,
                ids.toString().length() - 1);
        requestType = 3;
        String url = String.format(NetField.TESTSERVICES,
                "deviceStorageItems/delItemTypeByIds");
        Map<String, String> param = new HashMap<>();
        param.put("ids", deleteIds);
        OkHttpUtils.post()
                .params(param).addHeader("loginToken", token)
                .url(url)
                .id(100)
                .build()
                .execute(new TypeRequestCallback());
        Log.v("发送:", url + "--" + param.toString());
    }

    /**
     * Renames the item whose id is editingId; onItemClick sets that id before opening the dialog
     * that calls this.
     */
    private void updateType(String name) {
        requestType = 4;
        String url = String.format(NetField.TESTSERVICES,
                "deviceStorageItems/updateItemTypeById");
        Map<String, String> param = new HashMap<>();
        param.put("id", editingId);
        param.put("content", name);
        OkHttpUtils.post()
                .params(param).addHeader("loginToken", token)
                .url(url)
                .id(100)
                .build()
                .execute(new TypeRequestCallback());
        Log.v("发送:", url + "--" + param.toString());
    }

    /**
     * Handles a tap according to editMode: 0 returns the tapped category to the caller, 1 toggles
     * it for deletion, 2 opens a rename dialog.
     */
    @Override
    public void onItemClick(final int pos) {
        if (editMode == 0) {
            // When the screen was opened from the list, taps in normal mode do nothing.
            if (fromList) return;
            Intent intent = new Intent();
            intent.putExtra("content", typeList.getData().get(pos).getContent());
            intent.putExtra("id", typeList.getData().get(pos).getId() + "");
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (editMode == 1) {
            // Only items with a non-empty device code can be marked; other items ignore taps in
            // this mode.
            if (!TextUtils.isEmpty(typeList.getData().get(pos).getDeviceCode())) {
                String id = typeList.getData().get(pos).getId() + "";
                boolean isClicked = false;
                // A found id is removed and the loop breaks at once, which avoids the
                // ConcurrentModificationException that continuing the for-each after a removal
                // would raise. An id that isn't found is added.
                for (String idTemp : selectedIds) {
                    if (idTemp.equals(id)) {
                        isClicked = true;
                        selectedIds.remove(idTemp);
                        break;
                    }
                }
                if (!isClicked) {
                    selectedIds.add(id);
                }

                adapter.toggleSelection(pos);
            }
        } else {
            // Only items with a device code open the dialog, which is prefilled with the current
            // name.
            if (!TextUtils.isEmpty(typeList.getData().get(pos).getDeviceCode())) {
                editingId = typeList.getData().get(pos).getId();
                ConfirmDialog4 confirmDialog4 = new ConfirmDialog4(this, "修改分类", "", typeList.getData().get(pos).getContent()) {

                    @Override
                    public void onConfirm(String content) {
                        // Empty or blank names are rejected and the dialog stays open. The length
                        // limit counts the untrimmed text, so a 21-character name fails.
                        if (TextUtils.isEmpty(content) || content.trim().isEmpty()) {
                            ToastUtils.show(ArticleTypeAC.this, "分类名称不能为空");
                            return;
                        }
                        if (content.length() > 20) {
                            ToastUtils.show(ArticleTypeAC.this, "分类名称不能超过20个字符");
                            return;
                        }

                        // The dialog closes once the request is sent; the list refreshes when the
                        // reply arrives.
                        updateType(content);
                        dismiss();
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
    public void onItemLongClick(int pos) {
        if (editMode == 0) {
            editMode = 1;
            // The pressed item is preselected only if it has a device code, but the adapter enters
            // selection at pos either way. Long presses outside mode 0 are ignored.
            if (!TextUtils.isEmpty(typeList.getData().get(pos).getDeviceCode())) {
                selectedIds.add(typeList.getData().get(pos).getId());
            }

            adapter.enterSelection(pos);
            articleDelLL.setVisibility(View.VISIBLE);
            articleTypeUpdate.setVisibility(View.GONE);
            articleTypeAdd.setVisibility(View.GONE);
            articleTypeCancel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void releaseResources() {

    }

    @OnClick({R.id.article_type_back, R.id.article_type_add, R.id.article_type_delete, R.id.article_type_update, R.id.article_type_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.article_type_add:
                // Same name rules as the rename dialog, but this one starts empty with a hint.
                ConfirmDialog4 confirmDialog4 = new ConfirmDialog4(this, "新增分类", "请输入分类名称", null) {

                    @Override
                    public void onConfirm(String content) {
                        if (TextUtils.isEmpty(content) || content.trim().isEmpty()) {
                            ToastUtils.show(ArticleTypeAC.this, "分类名称不能为空");
                            return;
                        }
                        if (content.length() > 20) {
                            ToastUtils.show(ArticleTypeAC.this, "分类名称不能超过20个字符");
                            return;
                        }
                        addType(content);
                        dismiss();
                    }

                    @Override
                    public void onCancel() {
                        super.cancel();
                    }
                };

                confirmDialog4.show();
                break;
            case R.id.article_type_back:
                Intent intent = new Intent();
                // Extras are added only after the incoming category was renamed; otherwise the
                // result carries no data.
                if (hasSelectedType) {
                    intent.putExtra("content", typeList.getData().get(selectedPosition).getContent());
                    intent.putExtra("id", typeList.getData().get(selectedPosition).getId() + "");
                }
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case R.id.article_type_delete:
                // With nothing selected the button does nothing, so deleteSelectedTypes always
                // gets at least one id.
                if (selectedIds.size() > 0) {
                    ConfirmDialog4 confirmDialog = new ConfirmDialog4(this, "提示",
                            "确定要删除所选分类？", false) {

                        @Override
                        public void onConfirm() {
                            deleteSelectedTypes();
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
            case R.id.article_type_update:
                // Rename mode needs the adapter, so this button is ignored until a list has
                // loaded.
                if (adapter == null) break;
                adapter.showStatus();
                articleTypeUpdate.setVisibility(View.GONE);
                articleTypeAdd.setVisibility(View.GONE);
                articleTypeCancel.setVisibility(View.VISIBLE);
                editMode = 2;
                break;
            case R.id.article_type_cancel:
                cancelSelection();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Matches the back button's result. Only back is consumed; other keys go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            if (hasSelectedType) {
                intent.putExtra("content", typeList.getData().get(selectedPosition).getContent());
                intent.putExtra("id", typeList.getData().get(selectedPosition).getId() + "");
            }
            setResult(Activity.RESULT_OK, intent);
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns from mode 1 or 2 to mode 0 and restores the toolbar. The adapter is called only in
     * modes 1 and 2, so calling this in mode 0 only clears ids and resets views.
     */
    private void cancelSelection() {
        selectedIds.clear();
        if (editMode == 1) {
            adapter.exitSelection();
        } else if (editMode == 2) {
            adapter.hideStatus();
        }

        articleDelLL.setVisibility(View.GONE);
        articleTypeUpdate.setVisibility(View.VISIBLE);
        articleTypeAdd.setVisibility(View.VISIBLE);
        articleTypeCancel.setVisibility(View.GONE);
        editMode = 0;
    }

    /**
     * Each instance handles one reply, branching on the request type captured when it was created.
     */
    private class TypeRequestCallback extends StringCallback {

        /**
         * Shadows the activity field, so loadTypes calls made while this reply is handled don't
         * change which branch it takes.
         */
        private final int requestType = ArticleTypeAC.this.requestType;

        @Override
        public void onError(Call call, Exception exception, int id) {
            exception.printStackTrace();
            Log.v("获取失败", call.toString() + "++++" + exception.toString());
            Toast.makeText(ArticleTypeAC.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("获取成功", response.toString());
            BaseReponse baseReponse;
            baseReponse = JsonUtils.fromJson(response.toString(), BaseReponse.class);
            // On 200 the reply goes to the branch for the captured type. The checks are separate
            // ifs, but requestType is final, so at most one runs.
            if (baseReponse.getRetCode() == 200) {
                if (requestType == 1) {
                    // The whole reply is parsed a second time, now as the list bean.
                    typeList = JsonUtils.fromJson(response.toString(), ArticleTypeListBean.class);
                    // The renamed incoming category is looked up again in the fresh list.
                    if (hasSelectedType) {
                        hasSelectedType = false;
                        if (typeList.getData() != null) {
                            for (int i = 0; i < typeList.getData().size(); i++) {
                                if (typeId.equals(typeList.getData().get(i).getId())) {
                                    selectedPosition = i;
                                    hasSelectedType = true;
                                    break;
                                }
                            }
                        }
                    }
                    // A missing list leaves the current adapter in place.
                    if (typeList.getData() != null) {
                        adapter = new ArticleTypeAdapter(ArticleTypeAC.this,
                                typeList.getData(), ArticleTypeAC.this, typeId);
                        recyclerView.setAdapter(adapter);

                    }
                }
                if (requestType == 2) {
                    AppState.typeListChanged = true;
                    loadTypes();
                    ToastUtils.show(ArticleTypeAC.this, "保存成功", Toast.LENGTH_SHORT);
                }
                if (requestType == 3) {
                    AppState.typeListChanged = true;
                    // The selection is cleared before reloading because the deleted ids no longer
                    // exist in the list.
                    cancelSelection();
                    loadTypes();
                    ToastUtils.show(ArticleTypeAC.this, "删除成功", Toast.LENGTH_SHORT);
                }
                if (requestType == 4) {
                    AppState.typeListChanged = true;
                    // When the renamed item is the incoming category, it is flagged and located in
                    // the current list, and the type 1 branch of the next load finds it again. If
                    // no type_id was passed, typeId is null and this test is false.
                    if (editingId.equals(typeId)) {
                        hasSelectedType = true;
                        int size = typeList.getData().size();
                        for (int i = 0; i < size; i++) {
                            if (typeId.equals(typeList.getData().get(i).getId())) {
                                selectedPosition = i;
                                break;
                            }
                        }
                    }

                    // The dialog closed on confirm, so this leaves rename mode before the fresh
                    // list replaces the adapter.
                    cancelSelection();
                    loadTypes();
                    ToastUtils.show(ArticleTypeAC.this, "保存成功", Toast.LENGTH_SHORT);
                }

            } else if (baseReponse.getRetCode() == 500103) {
                // For this return code, data.offlineTime from the reply goes to OfflineNotifier; a
                // reply missing either key is only logged.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject jsonObject_info = jsonObject.getJSONObject("data");
                    String offlineTime = jsonObject_info.getString("offlineTime");
                    OfflineNotifier.notifyOffline(ArticleTypeAC.this, offlineTime);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            } else {
                // Any other code shows the server's message.
                Toast.makeText(ArticleTypeAC.this, baseReponse.getMessage().toString(),
                        Toast.LENGTH_SHORT).show();
            }
        }

    }
}

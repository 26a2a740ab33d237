/*
 * Lets the user search the items of one place by keyword and remove an item from the results. The
 * place code comes from the launching intent. A submitted query goes to searchItems, and
 * SearchCallback parses the GET response into placeItemList and gives it to the adapter, or shows
 * the empty-result layout instead. Choosing process on a row asks for confirmation, then
 * deleteSelected posts that item's id and, on success, reruns the last keyword search. requestMode
 * tells the shared callback which request it is answering, and hasDeleted makes leaving by the
 * back button or back key return RESULT_OK.
 */
package com.example.dell.xiaoyu.ui.Activity.OfficeSupplies;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.BaseReponse;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.bean.PlaceItemListBean;
import com.example.dell.xiaoyu.tools.JsonUtils;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.ToastUtils;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.adapter.SuppliesMasterSearchAdapter;
import com.example.dell.xiaoyu.ui.other.ConfirmDialog4;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives row clicks from SuppliesMasterSearchAdapter through onItemClick and onProcessClick,
 * both of which index into placeItemList by adapter position, so they rely on the adapter showing
 * that same list.
 */
public class SuppliesSearchAC extends BaseActivity implements SuppliesMasterSearchAdapter.MasterSearchItemListener {
    @BindView(R.id.supplies_search_back)
    ImageButton articleSearchBack;
    @BindView(R.id.supplies_list_searchView)
    SearchView searchView;
    @BindView(R.id.supplies_list_tag)
    TextView searchTag;
    @BindView(R.id.supplies_list_search)
    RelativeLayout articleListSearch;
    @BindView(R.id.supplies_search_recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.supplies_search_no_result_key)
    TextView articleSearchNoResultKey;
    @BindView(R.id.supplies_search_no_result_tv)
    LinearLayout articleSearchNoResultTv;
    @BindView(R.id.supplies_search_null_fa)
    LinearLayout articleSearchNullFa;

    private SuppliesMasterSearchAdapter searchAdapter;
    /**
     * Live text of the search box, reused to rerun the same search after a deletion; null once the
     * search view has closed.
     */
    private String searchKeyword;
    private String placeCode;
    /**
     * Result of the latest successful search; adapter row positions index into its data list.
     */
    private PlaceItemListBean placeItemList;

    /**
     * 1 for a keyword search and 2 for a deletion; set just before each request and read by
     * SearchCallback, which both requests share.
     */
    private int requestMode;
    /**
     * Ids to delete; onProcessClick clears it and adds a single id, so each deletion sends exactly
     * one.
     */
    private List<String> selectedIds = new ArrayList<>();
    /**
     * Becomes true once an item was deleted here or from the detail screen; decides whether
     * leaving returns RESULT_OK.
     */
    private boolean hasDeleted = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_supplies_search;
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void initViews() {
        // Place code from the "code" extra; it is sent with every search and deletion request.
        placeCode = getIntent().getStringExtra("code");

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        searchAdapter = new SuppliesMasterSearchAdapter(this,this);
        recyclerView.setAdapter(searchAdapter);

        setupSearchView(searchView, "请输入物品名称", "");

        setupListeners();
    }

    /**
     * Sets the hint only when text is empty, otherwise sets the text and leaves the hint as is,
     * then swaps the magnifier icon, clears the plate backgrounds and sets the query text size to
     * 14.
     */
    public void setupSearchView(final SearchView searchView, String hint, String text) {
        TextView txtSearch = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        if (TextUtils.isEmpty(text)) {
            txtSearch.setHint(hint);
        } else {
            txtSearch.setText(text);
        }
        //放大镜图标
        ImageView searchIcon = (ImageView) this.searchView.findViewById(R.id.search_button);
        searchIcon.setImageResource(R.mipmap.sskloago);

        //去掉搜索框背景
        searchView.findViewById(R.id.search_plate).setBackground(null);
        searchView.findViewById(R.id.submit_area).setBackground(null);

        int textViewId = this.searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView textView = (TextView) this.searchView.findViewById(textViewId);

        txtSearch.setTextSize(14);
    }

    private void setupListeners() {
        // With no submit button, a search starts only from the keyboard's submit action.
        searchView.setSubmitButtonEnabled(false);
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the tag label while the search view is expanded; onClose shows it again.
                searchTag.setVisibility(View.GONE);
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.v("onQueryTextSubmit", "onQueryTextSubmit");

                searchItems(query);
                // Clearing focus takes focus off the query field so the soft keyboard goes away
                // after submitting.
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // searchKeyword tracks the live query text. It is reused to rerun the search after a
                // deletion, and onClose resets it to null.
                searchKeyword = newText;
                return true;
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                searchTag.setVisibility(View.VISIBLE);
                searchKeyword = null;
                // Returning false lets SearchView carry out its default collapse.
                return false;
            }
        });
    }

    private void searchItems(String query) {
        // Marks the pending request as a search so SearchCallback fills the list from the
        // response.
        requestMode = 1;

        // The endpoint path is substituted into the NetField.ENTERPRISE format string to form the
        // full URL.
        String url = String.format(NetField.ENTERPRISE, "placeItem/findItemsByKeyword");
        Map<String, String> params = new HashMap<>();
        params.put("placeCode", placeCode);
        params.put("keyword", query);
        OkHttpUtils.get().params(params).addHeader("loginToken", token).url(url)
                .id(100).build().execute(new SearchCallback());

        Log.v("发送:", url + "--" + params.toString());
    }

    private void deleteSelected() {
        requestMode = 2;

        // Joins ids with underscores and drops the trailing one: ids 12 and 7 build "12_7_", which
        // is cut to "12_7".
        StringBuilder sb = new StringBuilder();
        for (String id : selectedIds) {
            sb.append(id).append("_");
        }
        String ids = sb.toString().substring(0, sb.toString().length() - 1);
        String url = String.format(NetField.ENTERPRISE, "placeItem/delByIds");
        Map<String, String> params = new HashMap<>();
        params.put("ids", ids);
        params.put("userId", userId);
        params.put("placeCode", placeCode);
        // Uses the same callback as the search; requestMode 2 makes it refresh the list instead of
        // parsing items.
        OkHttpUtils.post().params(params).addHeader("loginToken", token).url(url)
                .id(100).build().execute(new SearchCallback());
        Log.v("发送:", url + "--" + params.toString());
    }

    @OnClick({R.id.supplies_list_search, R.id.supplies_search_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.supplies_list_search:
                // Tapping the search bar expands the SearchView as if its icon had been pressed.
                searchView.setIconified(false);
                break;
            case R.id.supplies_search_back:
                //返回
                if (hasDeleted) {
                    setResult(RESULT_OK);
                }
                finish();
                break;
        }
    }

    /*
* item点击事件
*/
    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(SuppliesSearchAC.this, OfficeSuppliesDetailAC.class);
        // Passes the tapped item under "article"; the detail screen's result comes back to
        // onActivityResult with request code 1.
        intent.putExtra("article", placeItemList.getData().get(position));
        startActivityForResult(intent, 1);
    }

    /*
    * 处理点击事件
    */
    @Override
    public void onProcessClick(int position) {
        // Clearing first keeps an earlier pick from being deleted along with this one.
        selectedIds.clear();
        selectedIds.add(String.valueOf(placeItemList.getData().get(position).getId()));

        new ConfirmDialog4(this, "提示", "处理后将会移除该物品", false) {
            @Override
            public void onConfirm() {
                // Confirming starts the deletion and closes the dialog; cancelling only cancels
                // the dialog.
                deleteSelected();
                dismiss();
            }

            @Override
            public void onCancel() {
                super.cancel();
            }
        }.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled. A delId above 0 means the detail screen deleted the item, so
        // the search reruns with the current keyword. Otherwise a true hasUpdate finishes with
        // RESULT_OK, as does a result with no intent. For example, delId 0 with hasUpdate false
        // changes nothing.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                boolean hasUpdate = data.getBooleanExtra("hasUpdate",false);
                int delId = data.getIntExtra("delId", 0);
                //有过删除动作
                if (delId > 0){
                    hasDeleted = true;
                    searchItems(searchKeyword);
                    ToastUtils.show(SuppliesSearchAC.this,"删除成功",Toast.LENGTH_SHORT);
                }else if(hasUpdate){
                    setResult(RESULT_OK);
                    finish();
                }
            } else {
                setResult(RESULT_OK);
                finish();
            }

        }
    }

    //监听后退键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key behaves like the back button; returning true consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (hasDeleted) {
                setResult(RESULT_OK);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Serves both searches and deletions, branching on requestMode as it stands when the response
     * arrives.
     */
    private class SearchCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            Log.v("获取失败", call.toString() + "++++" + e.toString());
            // A failed request only logs and shows a toast; list and flags stay unchanged.
            Toast.makeText(SuppliesSearchAC.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("获取成功", response);
            // The common envelope is read first only for its return code and message.
            BaseReponse reponse = JsonUtils.fromJson(response, BaseReponse.class);
            if (reponse.getRetCode() == 200) {
                if (requestMode == 1) {
                    try {
                        // The raw response is parsed again to take its "data" object, which
                        // becomes a PlaceItemListBean whose own data list holds the items.
                        JSONObject object = new JSONObject(response);
                        String string = object.getJSONObject("data").toString();
                        placeItemList = JsonUtils.fromJson(string, PlaceItemListBean.class);
                        if (placeItemList.getData() != null && placeItemList.getData().size() > 0) {
                            // Creates and attaches a new adapter if none exists before handing it
                            // the list.
                            if (searchAdapter != null) {
                                searchAdapter.setData(placeItemList);
                            } else {
                                searchAdapter = new SuppliesMasterSearchAdapter(SuppliesSearchAC.this, SuppliesSearchAC.this);
                                recyclerView.setAdapter(searchAdapter);
                                searchAdapter.setData(placeItemList);
                            }
                            recyclerView.setVisibility(View.VISIBLE);
                            articleSearchNullFa.setVisibility(View.GONE);
                        } else {
                            // A null or empty item list hides the list and shows the no-result
                            // layout.
                            recyclerView.setVisibility(View.GONE);
                            articleSearchNullFa.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (requestMode == 2) {
                    // Deletion succeeded: mark it for the caller and refresh the results with the
                    // same keyword.
                    hasDeleted = true;
                    searchItems(searchKeyword);
                    ToastUtils.show(SuppliesSearchAC.this,"删除成功",Toast.LENGTH_SHORT);
                }
            } else if (reponse.getRetCode() == 500103) {
                try {
                    JSONObject object = new JSONObject(response);
                    String timeStr = object.getJSONObject("data").getString("offlineTime");
                    OfflineNotifier.notifyOffline(SuppliesSearchAC.this, timeStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Any other code shows the server's message.
                Toast.makeText(SuppliesSearchAC.this, reponse.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

}

/*
 * Lets the user search one place's items by keyword and toggle them into a running selection, then
 * either return that selection to the caller or pass it on to SuppliesApplyAC. initViews reads the
 * place code, a master flag and the already-selected list from the intent. A keyboard submit or a
 * tap on the tag sends a GET to placeItem/findItemsByKeyword, and ItemListCallback then either
 * fills the three-column grid or shows the no-result panel. Grid taps come back through
 * onSupplyClick, which keeps selectedItems2, the adapter's check marks and the count label in
 * step. selectedItems2 is the one list shared by every path, and it is what the back and confirm
 * buttons hand on.
 */
package com.example.dell.xiaoyu.ui.Activity.OfficeSupplies;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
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
import com.example.dell.xiaoyu.bean.PlaceItem;
import com.example.dell.xiaoyu.bean.PlaceItemListBean;
import com.example.dell.xiaoyu.tools.JsonUtils;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.adapter.ApplySearchAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * des:   申请页 物品搜索界面
 */

public class ApplySearchAC extends BaseActivity implements ApplySearchAdapter.SupplyClickListener {

    @BindView(R.id.apply_search_searchView)
    SearchView searchView;
    @BindView(R.id.apply_search_tag)
    TextView searchTag;
    @BindView(R.id.apply_search_recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.apply_search_no_result_key)
    TextView applySearchNoResultKey;
    @BindView(R.id.apply_search_no_result_tv)
    LinearLayout applySearchNoResultTv;
    @BindView(R.id.apply_search_null_fa)
    LinearLayout applySearchNullFa;
    @BindView(R.id.supply_search_num)
    TextView supply_search_num;
    @BindView(R.id.supply_search_ll)
    LinearLayout supply_search_ll;
    private String placeCode;
    /**
     * Latest text in the search box. It is set on every change and cleared on close, and it serves
     * both as the query for the tag button and as the word shown in the no-result panel.
     */
    private String searchKeyword;

    /**
     * Items chosen so far, matched by PlaceItem id. initViews replaces it with the intent extra,
     * and onActivityResult replaces it with whatever SuppliesApplyAC sends back.
     */
    private List<PlaceItem> selectedItems2 = new ArrayList<>();
    /**
     * Last parsed search result. onSupplyClick indexes its data list by the adapter position it
     * receives.
     */
    private PlaceItemListBean placeItemList;
    /**
     * Created on the first non-empty result and reused afterwards, so it stays null until a search
     * finds something.
     */
    private ApplySearchAdapter adapter;
    //用于申请物品页面的搜索，单独通道
    private boolean isMaster = false;

    @Override
    protected void initViews() {
        // When master is true, confirming returns the selection to the caller instead of opening
        // SuppliesApplyAC.
        isMaster = getIntent().getBooleanExtra("master", false);
        placeCode = getIntent().getStringExtra("code");
        selectedItems2 = (List<PlaceItem>) getIntent().getSerializableExtra("selected");
        // Results are laid out three per row, scrolling vertically.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        setupSearchView(searchView, "请输入名称", "");
        setListeners();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_search;
    }

    @Override
    protected void releaseResources() {

    }

    /**
     * Restyles the SearchView's internal children, which it looks up by the support library's own
     * view ids. It sets the hint or preset text, the text colours and the magnifier icon, and
     * removes the backgrounds of the text plate and the submit area.
     */
    public void setupSearchView(SearchView searchView, String infoText, String searchText) {

        SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete) searchView
                .findViewById(R.id.search_src_text);
        // A non-empty searchText goes into the box; otherwise only the hint is set. initViews
        // passes an empty text, so the hint appears.
        if (TextUtils.isEmpty(searchText))
            searchAutoComplete.setHint(infoText);
        else {
            searchAutoComplete.setText(searchText);
        }
        searchAutoComplete.setTextColor(Color.BLACK);
        searchAutoComplete.setTextSize(16);
        searchAutoComplete.setHintTextColor(Color.GRAY);

        AppCompatImageView searchMagIcon = (AppCompatImageView) searchView
                .findViewById(R.id.search_button);
        AppCompatImageView queryCommitIcon = (AppCompatImageView) searchView
                .findViewById(R.id.search_go_btn);
        AppCompatImageView queryCommitClose = (AppCompatImageView) searchView
                .findViewById(R.id.search_close_btn);
        searchView.findViewById(R.id.search_plate).setBackground(null);
        searchView.findViewById(R.id.submit_area).setBackground(null);

        searchMagIcon.setImageResource(R.mipmap.sousuok_logo);
        // Keeps the box expanded instead of collapsed to an icon.
        searchView.setIconifiedByDefault(false);
    }

    private void setListeners() {

        // With the go button off, a search starts only from the keyboard's submit action or from
        // the tag.
        searchView.setSubmitButtonEnabled(false);

        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is hidden while the box is open and is shown again in onClose.
                searchTag.setVisibility(View.GONE);
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.v("onQueryTextSubmit", "onQueryTextSubmit");
                searchItems(query);//同时清除焦点
                searchView.clearFocus();
                // Returning true marks the submit as handled, so SearchView does not launch its
                // own search intent.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Only stores the text; typing never starts a request.
                searchKeyword = s;
                return true;
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {

            @Override
            public boolean onClose() {
                searchTag.setVisibility(View.VISIBLE);
                searchKeyword = null;
                // Returning false lets SearchView carry out its default close behaviour.
                return false;
            }
        });
    }

    /**
     * Sends placeCode and the keyword as query parameters, with the static login token as a
     * header. The answer arrives asynchronously in ItemListCallback, so this method returns before
     * any result is shown.
     */
    private void searchItems(String keyword) {
        // NetField.ENTERPRISE is used as a format string whose placeholder receives the endpoint
        // path.
        String url = String.format(NetField.ENTERPRISE, "placeItem/findItemsByKeyword");
        Map<String, String> params = new HashMap<>();
        params.put("placeCode", placeCode);
        params.put("keyword", keyword);

        OkHttpUtils.get()
                .params(params)
                .addHeader("loginToken", BaseActivity.token)
                .url(url)
                .id(100)
                .build()
                .execute(new ItemListCallback());

        Log.v("发送:", url + "--" + params.toString());
    }

    @OnClick({R.id.apply_search_tag, R.id.supply_search_ll, R.id.apply_search_back,
            R.id.apply_search_search})
    public void onViewClicked(View view) {
        // One handler serves the four bound views, dispatched on the view id.
        switch (view.getId()) {
            case R.id.apply_search_tag:
                // Uses the stored keyword rather than reading the box, giving the same search as a
                // keyboard submit.
                searchItems(searchKeyword);//同时清除焦点
                searchView.clearFocus();
                break;
            case R.id.supply_search_ll:
                if (isMaster) {
                    Intent intent = new Intent();
                    intent.putExtra("master", true);
                    intent.putExtra("selected", (Serializable) selectedItems2);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    //最后提交物品到申请简单页面
                    Intent intent2 = new Intent(ApplySearchAC.this, SuppliesApplyAC.class);
                    intent2.putExtra("code", placeCode);
                    intent2.putExtra("selected", (Serializable) selectedItems2);
                    // Request code 1. The reply is handled in onActivityResult, which does not
                    // check the request code.
                    startActivityForResult(intent2, 1);
                }
                break;
            case R.id.apply_search_back:
                // Back always returns RESULT_OK with the current selection, so the caller keeps
                // the changes made here.
                Intent intent = new Intent();
                intent.putExtra("selected", (Serializable) selectedItems2);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.apply_search_search:
                //直接显示搜索框后,点击弹出键盘,在输入关键字之后进行搜索
                searchView.setIconified(false);
                break;
        }
    }

    /**
     * Toggles the tapped item. If an item with the same id is already selected it is removed;
     * otherwise the tapped item is added. The adapter's check mark and the count label then
     * follow. Example: with ids {3,7} selected, tapping id 7 leaves {3} and shows 已选1种, and
     * tapping it again gives {3,7} and 已选2种.
     */
    @Override
    public void onSupplyClick(int po) {
        //作为所点条目的唯一标识:
        int id = placeItemList.getData().get(po).getId();
        boolean isRepeat = false;

        for (PlaceItem placeItem : selectedItems2) {
            int id2 = placeItem.getId();
            if (id2 == id) {
                selectedItems2.remove(placeItem);
                isRepeat = true;
                // Breaking right after the remove stops the for-each from advancing over the
                // changed list, which can throw ConcurrentModificationException.
                break;
            }
        }
        if (!isRepeat) {
            selectedItems2.add(placeItemList.getData().get(po));
        }

        adapter.toggleChecked(po);

        if (selectedItems2.size() > 0) {
            supply_search_num.setVisibility(View.VISIBLE);
            supply_search_num.setText(String.format("已选%s种", selectedItems2.size()));
        } else {
            // An empty selection hides the count label entirely.
            supply_search_num.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the reply from SuppliesApplyAC. With data, the returned list replaces the local
     * selection and the checks and count are redrawn. With no data, this screen finishes too and
     * passes RESULT_OK without data up to its own caller.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null) {
            //物品搜索界面,刷新数据
            selectedItems2 = (List<PlaceItem>) data.getSerializableExtra("selected");
            if (adapter != null) {
                // The adapter is still null if no search has returned items yet.
                adapter.markChecked(selectedItems2);
            }

            if (selectedItems2.size() > 0) {
                supply_search_num.setVisibility(View.VISIBLE);
                supply_search_num.setText(String.format("已选%s种", selectedItems2.size()));
            } else {
                supply_search_num.setVisibility(View.GONE);
            }
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Handles the search reply. The body is read twice: once as BaseReponse for retCode and
     * message, and once as a raw JSONObject to pull out the data object.
     */
    private class ItemListCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();

            Log.v("获取失败", call.toString() + "++++" + e.toString());
            // A failed request only shows a toast; the grid keeps whatever it showed before.
            Toast.makeText(ApplySearchAC.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("获取成功", response);

            BaseReponse baseReponse = JsonUtils.fromJson(response, BaseReponse.class);
            if (baseReponse.getRetCode() == 200) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    String jsonString = jsonObj.getJSONObject("data").toString();
                    // The data object is itself parsed into PlaceItemListBean, whose own data list
                    // holds the found items.
                    placeItemList = JsonUtils.fromJson(jsonString, PlaceItemListBean.class);

                    if (placeItemList.getData() != null && placeItemList.getData().size() > 0) {
                        if (adapter != null) {
                            // The current selection is passed along so that matching results
                            // appear already checked.
                            adapter.setSearchResults(placeItemList, selectedItems2);
                        } else {
                            // This activity is both the context and the click listener, so grid
                            // taps come back to onSupplyClick.
                            adapter = new ApplySearchAdapter(ApplySearchAC.this, ApplySearchAC.this);
                            recyclerView.setAdapter(adapter);
                            adapter.setSearchResults(placeItemList, selectedItems2);
                        }

                        recyclerView.setVisibility(View.VISIBLE);
                        applySearchNoResultTv.setVisibility(View.GONE);
                    } else {
                        // An empty or missing data list hides the grid and shows the no-result
                        // panel with searchKeyword.
                        recyclerView.setVisibility(View.GONE);
                        //显示搜索不到物品
                        applySearchNoResultKey.setText(searchKeyword);
                        applySearchNoResultTv.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    // A malformed data object is only logged, and the views stay as they were.
                    e.printStackTrace();
                }
            }  else if(baseReponse.getRetCode()==500103){
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    String offlineTime = jsonObj.getJSONObject("data").getString("offlineTime");
                    OfflineNotifier.notifyOffline(ApplySearchAC.this, offlineTime);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else {
                // Any other code shows the server's message as a toast.
                Toast.makeText(ApplySearchAC.this, baseReponse.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

    }
}

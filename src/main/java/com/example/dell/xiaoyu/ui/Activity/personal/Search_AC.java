/*
 * Runs a keyword search over the user's items and devices and shows the combined results in a
 * list; tapping a row opens either a lock page or an article page. initViews styles the search
 * box, wires the query listeners and the row-click handler, and onQueryTextChange keeps
 * searchKeyword in step with the typed text. Both the keyboard submit and the tv_sous button go
 * through requestSearch, which sends a GET carrying userId, the loginToken header and the keyword.
 * Each request gets its own SearchCallback, numbered from the shared searchSeq counter, so a late
 * reply to an older search cannot overwrite newer results.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zhy.http.okhttp.OkHttpUtils;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.Article;
import com.example.dell.xiaoyu.bean.BaseReponse;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.bean.SearchListBean;
import com.example.dell.xiaoyu.bean.SearchLock;
import com.example.dell.xiaoyu.bean.Searchable;
import com.example.dell.xiaoyu.tools.JsonUtils;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.article.ArticleDetailAC;
import com.example.dell.xiaoyu.ui.adapter.SearchListAdapter;
import com.example.dell.xiaoyu.ui.click.ItemClickListener;

import com.zhy.http.okhttp.callback.StringCallback;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Search_AC extends BaseActivity {


    @BindView(R.id.ly_searchView)
    LinearLayout ly_searchView;//搜索框
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private SearchListAdapter adapter;
    /**
     * Holds the current results, item-list entries first and then device-list entries. Row
     * positions from the click listener index into this list, so it has to match what was last
     * given to the adapter.
     */
    private List<Searchable> items = new ArrayList<>();
    @BindView(R.id.back)
    ImageView back;

    @BindView(R.id.tv_sous)
    TextView tv_sous;

    /**
     * Set to 1 by every request, and onResponse applies results only while it is 1; no other code
     * here changes it.
     */
    private int page;

    /**
     * Counts searches sent; only the response to the latest one replaces the list.
     */
    private int searchSeq;

    @BindView(R.id.search_no_result_key)
    TextView searchNoResultKey;

    @BindView(R.id.search_no_result_tv)
    LinearLayout searchNoResultTv;

    private SearchListBean searchResult;
    @BindView(R.id.searchView1)
    SearchView searchView;

    /**
     * Mirrors the search box text through onQueryTextChange, so the tv_sous button sends what is
     * typed and the empty-result label can show it.
     */
    private String searchKeyword;
    /**
     * Read from the "Fragment" extra and only logged here.
     */
    private String source;

    @Override
    protected void initViews() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
         source = this.getIntent().getStringExtra("Fragment");
        Log.v("444444",source);
        searchKeyword= "";
        // The keyword is empty, so the hint is shown instead of prefilled text.
        initSearchView(searchView, "设备或物品名称", "");
        setSearchListeners();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new SearchListAdapter(this);
        recyclerView.setAdapter(adapter);


        // Any row that is not a SearchLock is cast to Article, so the list may hold only these two
        // kinds.
        adapter.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                if (items.get(pos) instanceof SearchLock) {
                    SearchLock s = (SearchLock) items.get(pos);
                    Intent intent = new Intent(Search_AC.this, LockInformationAC.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("lock_name", s.getDevice_name());
                    bundle.putInt("lock_type", s.getReg_type());
                    bundle.putString("code", s.getCode());
                    // Stores the device code in the inherited currentDeviceCode field before the lock page
                    // opens.
                    currentDeviceCode = s.getDevice_code();
                    // The location id is sent as a string extra.
                    bundle.putString("location_id", String.valueOf(s.getUser_location_id()));
                    bundle.putString("firmware_type", s.getFirmware_type());
                    bundle.putString("model_name", s.getModel_name());
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                  Article article = (Article) items.get(pos);
                  Intent intent = new Intent(Search_AC.this, ArticleDetailAC.class);
                  intent.putExtra("article", article);
                  intent.putExtra("store",article.getItem_store_permission());
                  // Article detail is always opened with master "0" from this screen.
                  intent.putExtra("master","0");
                  startActivity(intent);
                }
            }
        });
    }



    /**
     * Dispatches the three bound views: back closes the screen, tapping the search row expands the
     * box, and tv_sous runs the search.
     */
    @OnClick({R.id.back,R.id.tv_sous,R.id.ly_searchView})
    public void lick(View view ) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ly_searchView:
                // Un-iconifying expands the SearchView and gives it focus, so tapping anywhere on
                // the row starts editing.
                searchView.setIconified(false);
                break;
            case R.id.tv_sous:
                requestSearch(searchKeyword);
                searchView.clearFocus();
                break;
        }
    }
    /**
     * Sets page back to 1 before sending, so the reply passes the page check in onResponse.
     */
    private void requestSearch(String key) {
        page = 1;
        String path = "user/findByKeyWord";
        // String.format puts path into the NetField.ENTERPRISE template.
        String url = String.format(NetField.ENTERPRISE, path);
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("keyWord", key);
        // A new SearchCallback is built here, and building it bumps searchSeq.
        OkHttpUtils.get().params(params).addHeader("loginToken", token).url(url).build().execute(new SearchCallback());

        Log.v("发送:", url + "--" + params.toString());
    }

    private class SearchCallback extends StringCallback {
        /**
         * Numbered at construction. For example, two quick searches make callbacks 1 and 2 and
         * leave searchSeq at 2, so callback 1's reply is dropped whenever it arrives.
         */
        private final int seq = ++searchSeq;

        public SearchCallback() {
            super();
        }

        @Override
        public void onError(Call call, Exception e, int id) {

            e.printStackTrace();
            Log.v("获取失败", call.toString() + "++++" + e.toString());
            Toast.makeText(Search_AC.this, "网络异常", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onResponse(String result, int id) {
            Log.v("获取成功", result);

            // The reply is first parsed only for retCode and message, to pick a branch before the
            // full list is parsed.
            BaseReponse r = JsonUtils.fromJson(result, BaseReponse.class);
            if (r.getRetCode() == 200) {
                if (page == 1 && seq == searchSeq) {
                    searchResult = JsonUtils.fromJson(result, SearchListBean.class);
                    if (searchResult != null) {
                        // Clears the old results before adding new ones, so a search replaces the
                        // list rather than appending to it.
                        if (items.size() > 0) items.clear();
                        items.addAll(searchResult.getData().getItemList());
                        items.addAll(searchResult.getData().getDeviceList());
                        // With no matches the list is hidden and the no-result panel shows the
                        // current keyword.
                        if (items.size()>0){
                            adapter.setItems(items);
                            recyclerView.setVisibility(View.VISIBLE);
                            searchNoResultTv.setVisibility(View.GONE);
                        }else {
                            recyclerView.setVisibility(View.GONE);
                            searchNoResultKey.setText(searchKeyword);
                            searchNoResultTv.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else if (r.getRetCode() == 500103) {

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject jsonObject_data = jsonObject.getJSONObject("data");
                    String offlineTime = jsonObject_data.getString("offlineTime");
                    OfflineNotifier.notifyOffline(Search_AC.this, offlineTime);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //账号下线了
            } else {
                // Any other code shows the server's message.
                Toast.makeText(Search_AC.this, r.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }


    }

    /**
     * Static, so it is callable without this activity. A non-empty keyword is prefilled; otherwise
     * the hint is shown. The plate and submit-area backgrounds are removed, the search icon is
     * replaced, and setIconifiedByDefault(false) keeps the box expanded.
     */
    public static void initSearchView(SearchView searchView, String hint, String keyword) {
        SearchView.SearchAutoComplete search_et = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        if (TextUtils.isEmpty(keyword)) {
            search_et.setHint(hint);
        } else {
            search_et.setText(keyword);
        }

        search_et.setTextColor(Color.BLACK);
        // setTextSize with one argument uses sp units.
        search_et.setTextSize(16);
        search_et.setHintTextColor(Color.GRAY);
        AppCompatImageView mSearchClearButton = (AppCompatImageView) searchView.findViewById(R.id.search_button);
        AppCompatImageView mSearchSubmitButton = (AppCompatImageView) searchView.findViewById(R.id.search_go_btn);
        AppCompatImageView mSearchCloseButton = (AppCompatImageView) searchView.findViewById(R.id.search_close_btn);

        searchView.findViewById(R.id.search_plate).setBackground(null);
        searchView.findViewById(R.id.submit_area).setBackground(null);
        mSearchClearButton.setImageResource(R.mipmap.sousuok_logo);
        searchView.setIconifiedByDefault(false);
    }

    private void setSearchListeners() {
        // With the submit button off, only the keyboard action reaches onQueryTextSubmit.
        searchView.setSubmitButtonEnabled(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.v("onQueryTextSubmit", "onQueryTextSubmit");
                requestSearch(query);
                // Dropping focus closes the soft keyboard after submitting.
                searchView.clearFocus();
                // Returning true marks the submit as handled, so SearchView does not run its
                // default search action.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                searchKeyword = newText;
                Log.v("输入", newText);
                return true;
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                Log.v("关了","关");
                // Returning false lets SearchView handle the close itself.
                return false;
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.search_ac;
    }

    @Override
    protected void releaseResources() {

    }
}

/*
 * Filters a list of stored articles passed in by the caller, and lets the user open a result or
 * remove it. The submitted query, the stored keyword and the two warning checkboxes all feed
 * filterArticles. It refills searchResults in place and hands it to the adapter, which calls back
 * onItemClick and onProcessClick with positions in that list. Removals come either from the
 * confirm dialog through deleteArticles and DeleteCallback, or from the detail screen through
 * onActivityResult. Both paths update searchResults and articles and set hasChanged, which decides
 * whether the caller gets RESULT_OK on leaving.
 */
package com.example.dell.xiaoyu.ui.Activity.article;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.example.dell.xiaoyu.bean.Article;
import com.example.dell.xiaoyu.bean.BaseReponse;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.JsonUtils;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.ToastUtils;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.adapter.ArticleSearchAdapter;
import com.example.dell.xiaoyu.ui.other.ConfirmDialog4;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleSearchAC extends BaseActivity implements ArticleSearchAdapter.OnArticleActionListener {


    @BindView(R.id.article_search_back)
    ImageButton     articleSearchBack;
    @BindView(R.id.article_list_searchView)
    SearchView      searchView;
    @BindView(R.id.article_list_tag)
    TextView        searchTag;
    @BindView(R.id.article_list_search)
    RelativeLayout  articleListSearch;
    @BindView(R.id.article_search_recyclerView)
    RecyclerView    recyclerView;
    @BindView(R.id.article_search_no_result_key)
    TextView        articleSearchNoResultKey;
    @BindView(R.id.article_search_no_result_tv)
    LinearLayout    articleSearchNoResultTv;
    @BindView(R.id.search_rb_num)
    CheckBox        searchRbNum;
    @BindView(R.id.search_rb_date)
    CheckBox        searchRbDate;
    @BindView(R.id.article_search_null_fa)
    LinearLayout    articleSearchNullFa;

    private ArticleSearchAdapter adapter;
    /**
     * articles is the full list from the "data" extra. searchResults is the single list instance
     * given to the adapter, cleared and refilled on every filter.
     */
    private List<Article> articles, searchResults = new ArrayList<>();
    private int storeFlag;

    /**
     * These mirror the two checkboxes. When one is true, only articles whose num_warn_status or
     * overdue_warn_status is 1 pass the filter.
     */
    private boolean numWarnOnly = false;
    private boolean overdueOnly = false;
    /**
     * Holds the ids for the next delete request. onProcessClick leaves exactly one id here, and
     * DeleteCallback reads that first entry back.
     */
    private List<String> selectedIds = new ArrayList<>();
    /**
     * The latest query text, set on every keystroke and nulled when the search view closes. The
     * checkbox listeners filter with it.
     */
    private String searchKeyword;

    /**
     * Set once any article is removed, so that leaving the screen returns RESULT_OK.
     */
    private boolean hasChanged = false;

    @Override
    protected void initViews() {
        // This is an unchecked cast, so the caller must pass a List<Article>. filterArticles reads
        // it whenever a keyword or checkbox is set.
        articles = (List<Article>) getIntent().getSerializableExtra("data");
        storeFlag = getIntent().getIntExtra("store", 0);
        // "master" is kept in masterType only to be forwarded to the detail screen.
        masterType = getIntent().getIntExtra("master", 0);


        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ArticleSearchAdapter(this, this);
        recyclerView.setAdapter(adapter);

        initSearchView(searchView, "请输入物品名称", "");
        initSearchListeners();

        searchRbNum.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    numWarnOnly = true;
                } else {
                    numWarnOnly = false;
                }
                // Filters with the stored keyword, which may be text that was typed but never
                // submitted.
                filterArticles(searchKeyword);
            }
        });
        searchRbDate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    overdueOnly = true;
                } else {
                    overdueOnly = false;
                }
                filterArticles(searchKeyword);
            }
        });

        // With no keyword and both checkboxes off, this only empties the list, so the screen opens
        // with no results shown.
        filterArticles("");
    }

    public void initSearchView(SearchView searchView, String hint, String defValue) {
        SearchView.SearchAutoComplete mSearchSrcTextView = (SearchView.SearchAutoComplete) searchView
                .findViewById(R.id.search_src_text);

        // A non-empty default replaces the hint. The only call passes an empty default, so the
        // hint is shown.
        if (TextUtils.isEmpty(defValue)) {
            mSearchSrcTextView.setHint(hint);
        } else {
            mSearchSrcTextView.setText(defValue);
        }

        ImageView searchButton = (ImageView) this.searchView.findViewById(R.id.search_button);
        searchButton.setImageResource(R.mipmap.sskloago);
        View plate = searchView.findViewById(R.id.search_plate);
        // Clearing these backgrounds removes the SearchView's underline around the query and
        // submit areas.
        plate.setBackground(null);
        View submit_area = searchView.findViewById(R.id.submit_area);
        submit_area.setBackground(null);
        int search_src_text = this.searchView.getContext().getResources()
                .getIdentifier("android:id/search_src_text", null, null);
        TextView textView = (TextView) this.searchView.findViewById(search_src_text);
        mSearchSrcTextView.setTextSize(14);
    }

    // 监听
    private void initSearchListeners() {
        // With no submit button, a search runs only when the keyboard's submit action fires
        // onQueryTextSubmit.
        searchView.setSubmitButtonEnabled(false);
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label stays hidden while the search view is expanded, and onClose shows it
                // again.
                searchTag.setVisibility(View.GONE);
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.v("onQueryTextSubmit","onQueryTextSubmit");
                filterArticles(query);
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing only records the text. The results change on submit or when a checkbox is
                // toggled.
                searchKeyword = newText;
                return true;
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {

            @Override
            public boolean onClose() {
                searchTag.setVisibility(View.VISIBLE);
                searchKeyword = null;
                // Returning false keeps SearchView's default clear-and-collapse behaviour. The
                // current results stay on screen.
                return false;
            }
        });
    }


    /**
     * An article passes when its content contains the keyword, ignoring case, and every checked
     * filter finds its status equal to 1. Example: with keyword "Rice" and only numWarnOnly set,
     * "rice bag" is kept when its num_warn_status is 1 and dropped when it is 0.
     */
    private void filterArticles(String searchKeyword) {
        // There is nothing to match on, so the list is emptied and the empty-state view's
        // visibility is left as it was.
        if(TextUtils.isEmpty(searchKeyword) && !numWarnOnly && !overdueOnly){
            searchResults.clear();
            adapter.setArticles(searchResults);
            return;
        }
        searchResults.clear();
        int total = articles.size();
        int n = 0;
        if(!TextUtils.isEmpty(searchKeyword)){
            // The parameter shadows the field. A non-empty keyword is stored so that later
            // checkbox toggles reuse it.
            this.searchKeyword = searchKeyword;
            for (; n < total; n++) {
                if (articles.get(n).getContent().toLowerCase().contains(searchKeyword.toLowerCase())
                        && (!numWarnOnly || articles.get(n).getNum_warn_status() == 1) && (!overdueOnly || articles.get(n).getOverdue_warn_status() == 1)){
                    searchResults.add(articles.get(n));
                }
            }
        }else {
            for (; n < total; n++) {
                if ((!numWarnOnly || articles.get(n).getNum_warn_status() == 1) && (!overdueOnly || articles.get(n).getOverdue_warn_status() == 1)){
                    searchResults.add(articles.get(n));
                }
            }
        }


        if(searchResults.size()>0){
            articleSearchNullFa.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }else {
            articleSearchNullFa.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        adapter.setArticles(searchResults);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_article_search;
    }

    @Override
    protected void releaseResources() {

    }

    @OnClick({R.id.article_list_search, R.id.article_search_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.article_list_search:
                // Expands the search view as if its icon had been tapped.
                searchView.setIconified(false);
                break;
            case R.id.article_search_back:
                if(hasChanged)setResult(Activity.RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(int pos) {
        Intent intent = new Intent(this, ArticleDetailAC.class);
        // pos indexes searchResults, the same list the adapter shows. Request code 1 brings the
        // detail screen's outcome back to onActivityResult.
        intent.putExtra("article", searchResults.get(pos));
        intent.putExtra("store", storeFlag);
        intent.putExtra("master", masterType);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onProcessClick(int pos) {
        // One item is processed at a time, so the list is reset to hold only this id.
        selectedIds.clear();
        Integer id = searchResults.get(pos).getId();
        selectedIds.add(String.valueOf(id));
        new ConfirmDialog4(this, "提示", "处理后将会移除该物品", false) {
            @Override
            public void onConfirm() {
                // The dialog closes at once, and the list changes only when DeleteCallback gets a
                // success code.
                deleteArticles();
                dismiss();
            }

            @Override
            public void onCancel() {
                super.cancel();
            }
        }.show();
    }
    private class DeleteCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int i) {
            e.printStackTrace();
            Log.v("获取失败",call.toString()+"++++"+e.toString());
            Toast.makeText(ArticleSearchAC.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("获取成功",response);
            BaseReponse baseReponse = JsonUtils.fromJson(response,BaseReponse.class);
            if(baseReponse.getRetCode() == 200){
                hasChanged = true;
                //从搜索结果和原始列表中删除
                int total = searchResults.size();
                int n = 0;
                // This is the id stored by onProcessClick, and its first match is removed from
                // both lists.
                int deletedId = Integer.valueOf(selectedIds.get(0));
                for (; n < total; n++) {
                    if (searchResults.get(n).getId() == deletedId) {
                        // The loop stops at the first match: after remove, the list is shorter
                        // than total, so continuing could index past its end.
                        searchResults.remove(n);
                        break;
                    }
                }
                n = 0;
                int total2 = articles.size();
                for (; n < total2; n++) {
                    if (articles.get(n).getId() == deletedId) {
                        articles.remove(n);
                        break;
                    }
                }
                adapter.setArticles(searchResults);
                ToastUtils.show(ArticleSearchAC.this, "删除成功", Toast.LENGTH_SHORT);
            }else if (baseReponse.getRetCode() == 500103) { //设备离线
                String offlineTime = null;
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject data = json.getJSONObject("data");
                    offlineTime = data.getString("offlineTime");
                    OfflineNotifier.notifyOffline(ArticleSearchAC.this, offlineTime);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else
                Toast.makeText(ArticleSearchAC.this, baseReponse.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Joins the ids with underscores and cuts the last character. Example: ["12", "15"] becomes
     * "12_15_" and then "12_15". selectedIds must hold at least one id, or substring(0, -1)
     * throws.
     */
    private void deleteArticles(){
        StringBuilder sb = new StringBuilder();
        for (String s : selectedIds) {
            sb.append(s);
            sb.append("_");
        }
        String itemIdsCollect = sb.toString().substring(0, sb.toString().length() - 1);

        String url = String.format(NetField.TESTSERVICES,"deviceStorageItems/deletes");
        Map<String,String> parms = new HashMap<>();
        parms.put("ids",itemIdsCollect);
        // Sent as a GET with ids as a query parameter and the login token header, and the reply
        // goes to DeleteCallback.
        OkHttpUtils
                .get()
                .params(parms)
                .addHeader("loginToken", token)
                .url(url)
                .id(100).build().execute(new DeleteCallback());
        Log.v("发送:",url+"--"+parms.toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK is handled, whatever the request code. When no data comes back, the result
        // is passed on to the caller and this screen closes.
        if(resultCode == Activity.RESULT_OK){
            if(data != null){
                boolean hasUpdate = data.getBooleanExtra("hasUpdate",false);
                int delId = data.getIntExtra("delId",0);
                // A positive delId means the detail screen removed that article, so it is dropped
                // from both lists and this screen stays open. Example: delId 7 removes the entry
                // with id 7. Otherwise, hasUpdate closes the screen with RESULT_OK, and if neither
                // is set nothing happens.
                if(delId>0){
                    hasChanged = true;
                    int n = 0,total = searchResults.size();
                    for (; n < total; n++) {
                        if (searchResults.get(n).getId() == delId) {
                            searchResults.remove(n);
                            break;
                        }
                    }
                    n = 0;
                    total = articles.size();
                    for(;n<total; n++){
                        if(articles.get(n).getId() == delId){
                            articles.remove(n);
                            break;
                        }
                    }
                    adapter.setArticles(searchResults);
                    ToastUtils.show(ArticleSearchAC.this, "删除成功", Toast.LENGTH_SHORT);
                }else if(hasUpdate){
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }else {
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Handled the same way as the header's back button: report any change, then close.
            case KeyEvent.KEYCODE_BACK: {
                if(hasChanged)setResult(Activity.RESULT_OK);
                finish();
            }
            break;
        }
        // Back is reported as handled; other keys go to the default handler.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}

/*
 * Searches companies and places by name and lists the matches. Submitting a non-blank query posts
 * it with type "2". The reply's companies and places are merged into results and the adapter, and
 * either the list or the no-result view is shown. A tapped row opens the join request screen with
 * that entry's name, code and logo.
 */
package com.example.dell.xiaoyu.ui.Activity.scence;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.bean.Scence;
import com.example.dell.xiaoyu.bean.SearchScenceListBean;
import com.example.dell.xiaoyu.tools.JsonUtils;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.adapter.ScenceSearchAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 搜索场所: finds companies and places by name (ScenceCodeSearchAC finds them by code); join opens
 * ScenceJoinReqAC for the chosen one.
 */
public class ScenceSearchAC extends BaseActivity implements ScenceSearchAdapter.PositionClickListener {

    @BindView(R.id.scence_search_back)
    ImageButton scenceSearchBack;
    @BindView(R.id.scence_search_searchView)
    SearchView searchView;
    @BindView(R.id.scence_search_tag)
    TextView searchTag;
    @BindView(R.id.scence_search_search)
    RelativeLayout scenceSearchSearch;
    @BindView(R.id.scence_search_recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.scence_search_no_result_tv)
    LinearLayout scenceSearchNoResultTv;

    private ScenceSearchAdapter adapter;
    /**
     * Holds the shown matches in adapter order; onPositionClick indexes into it.
     */
    private List<Scence> results = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.scence_search_ac;
    }

    @Override
    protected void initViews() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ScenceSearchAdapter(this, this);
        recyclerView.setAdapter(adapter);
        // With no submit button, a search runs only from the keyboard's submit action.
        searchView.setSubmitButtonEnabled(false);
        // Hides the hint tag as soon as the search field is expanded.
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchTag.setVisibility(View.GONE);
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Blank or whitespace-only queries are skipped. The untrimmed text is what gets
                // sent: for example, "  ab " is sent with its spaces.
                if (!TextUtils.isEmpty(query.trim())) {
                    search(query);
                }
                searchView.clearFocus();
                // Returning true marks the submit as handled, so SearchView does not also run its
                // own default search action.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone never searches; only a submit does.
                return true;
            }
        });
    }

    @Override
    protected void releaseResources() {
    }

    @OnClick({R.id.scence_search_back, R.id.scence_search_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.scence_search_back:
                finish();
                break;
            case R.id.scence_search_search:
                // Tapping the search area expands the SearchView so the user can type.
                searchView.setIconified(false);
                break;
        }
    }

    /**
     * Sends the name as "param" with type "2" (ScenceCodeSearchAC sends a code with type "1").
     */
    private void search(String name) {
        Map<String, String> params = new HashMap<>();
        params.put("param", name);
        params.put("type", "2");
        // Uses the same endpoint as the code search; only the type parameter differs.
        String url = String.format(NetField.ENTERPRISE, "companyApply/findPlaceByCodeAndName");
        OkHttpUtils.post().params(params).addHeader("loginToken", token).url(url).id(100).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                Toast.makeText(ScenceSearchAC.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.v("场所成功，数据：", response);
                try {
                    SearchScenceListBean bean = JsonUtils.fromJson(response, SearchScenceListBean.class);
                    // On success, companies come before places. The list or the empty view is
                    // shown by count: zero matches show only the no-result view.
                    if (bean.getRetCode() == 200) {
                        results.clear();
                        results.addAll(bean.getData().getCompany());
                        results.addAll(bean.getData().getUniversal());
                        adapter.clear();
                        adapter.addData(results);
                        recyclerView.setVisibility(results.size() > 0 ? View.VISIBLE : View.GONE);
                        scenceSearchNoResultTv.setVisibility(results.size() > 0 ? View.GONE : View.VISIBLE);
                    } else if (bean.getRetCode() == 500103) {
                        // Code 500103 reads offlineTime from the raw JSON and hands it to
                        // OfflineNotifier. The results on screen are left as they were.
                        OfflineNotifier.notifyOffline(ScenceSearchAC.this, new JSONObject(response).getJSONObject("data").getString("offlineTime"));
                    } else {
                        Toast.makeText(ScenceSearchAC.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // A reply that fails to parse empties both lists and shows the no-result view
                    // with a toast. Error codes, by contrast, leave the previous matches on
                    // screen.
                    e.printStackTrace();
                    results.clear();
                    adapter.clear();
                    recyclerView.setVisibility(View.GONE);
                    scenceSearchNoResultTv.setVisibility(View.VISIBLE);
                    Toast.makeText(ScenceSearchAC.this, "数据异常", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // This log runs once the request is queued, before any reply comes back.
        Log.v("发送:", url + "--" + params.toString());
    }

    @Override
    public void onPositionClick(int position) {
        // The position indexes results, which was added to the adapter in the same order.
        Scence scence = results.get(position);
        // A null company name marks a plain place, so its family name and family code are sent
        // instead.
        boolean company = scence.getCompany_name() != null;
        Intent intent = new Intent(this, ScenceJoinReqAC.class);
        intent.putExtra("cpName", company ? scence.getCompany_name() : scence.getFamily_name());
        intent.putExtra("cpCode", company ? scence.getCompany_code() : scence.getFamily_code());
        intent.putExtra("cpLogo", scence.getLogo());
        startActivity(intent);
    }
}

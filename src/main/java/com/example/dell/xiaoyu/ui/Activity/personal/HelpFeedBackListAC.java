/*
 * Lists the logged-in user's own feedback submissions, fetched from the server, and opens
 * HelpFeedBackListDetailAC for the tapped one by passing its FeedBackBean as an extra. initViews
 * sets up the RecyclerView and adapter before calling loadFeedbackList. That request's
 * FeedBackListCallback fills the adapter and keeps the parsed list in feedBackList for
 * onItemClick. The request relies on the inherited userId and token and on NetField.TESTSERVICES
 * already holding a URL template.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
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
import com.example.dell.xiaoyu.bean.FeedBackBean;
import com.example.dell.xiaoyu.bean.FeedBackListBean;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.JsonUtils;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.adapter.HelpListAdapter;
import com.example.dell.xiaoyu.ui.other.GridItemDecoration;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpFeedBackListAC extends BaseActivity implements HelpListAdapter.OnHelpItemClickListener {


    @BindView(R.id.help_list_back)
    ImageView helpListBack;
    @BindView(R.id.help_list_recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.ly_null_help_list)
    LinearLayout lyNullHelpList;
    private HelpListAdapter adapter;
    /**
     * The last successful parse; adapter positions index into its data list.
     */
    private FeedBackListBean feedBackList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help_list;
    }

    @Override
    protected void initViews() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        // Tells RecyclerView that adapter changes don't change its own size, so it can skip full
        // relayouts when items are set.
        recyclerView.setHasFixedSize(true);
        GridItemDecoration divider = new GridItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider1px));
        recyclerView.addItemDecoration(divider);
        // The activity is the item-click listener, so taps return to onItemClick.
        adapter = new HelpListAdapter(this, this);
        recyclerView.setAdapter(adapter);
        loadFeedbackList();

    }

    @Override
    protected void releaseResources() {

    }

    private void loadFeedbackList() {
        // userId is sent as a query parameter and token as the loginToken header; this class
        // inherits both fields rather than declaring them.
        Map<String,String> params = new HashMap<>();
        params.put("userId",userId);
        // Unlike HelpFeedBackAC, this method does not fill in NetField.TESTSERVICES when it is
        // empty, so the template must already be set.
        OkHttpUtils.get()
                .params(params)
                .addHeader("loginToken",token)
                .url(String.format(NetField.TESTSERVICES,"user/findFeedbackByUserId"))
                .id(100)
                .build()
                .execute(new FeedBackListCallback());
    }

    @OnClick({R.id.help_list_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.help_list_back:
                // The back arrow only closes this activity, returning to whichever screen opened
                // it.
                finish();
                break;
        }
    }
    @Override
    public void onItemClick(int position) {
        // The position indexes the same list given to the adapter; the detail screen reads the
        // bean back with getSerializable under the same "FeedBack" key.
        FeedBackBean feedBack = feedBackList.getData().get(position);
        Intent it = new Intent(this,HelpFeedBackListDetailAC.class);
        it.putExtra("FeedBack",feedBack);
        startActivity(it);
    }
    private class FeedBackListCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception exception, int id) {
            exception.printStackTrace();
            Log.v("获取失败", call.toString() + "++++" + exception.toString());
            // Failure only shows a toast; the list and the placeholder keep their current
            // visibility.
            Toast.makeText(HelpFeedBackListAC.this, "网络异常", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("获取成功", response.toString());
            // Parsed first into BaseReponse only for retCode and message, then, on 200, again into
            // FeedBackListBean for the items.
            BaseReponse reponse = JsonUtils.fromJson(response, BaseReponse.class);
            if (reponse.getRetCode() == 200) {
                feedBackList = JsonUtils.fromJson(response, FeedBackListBean.class);
                // A null or empty data list hides the RecyclerView and shows the lyNullHelpList
                // placeholder instead.
                if (feedBackList.getData() != null && feedBackList.getData().size() > 0) {
                    adapter.setItems(feedBackList.getData());
                } else {
                    recyclerView.setVisibility(View.GONE);
                    lyNullHelpList.setVisibility(View.VISIBLE);
                }
            } else if (reponse.getRetCode() == 500103) {
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject json2 = json.getJSONObject("data");
                    String time = json2.getString("offlineTime");
                    OfflineNotifier.notifyOffline(HelpFeedBackListAC.this, time);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else {
                // Any other retCode shows the server's message as a toast.
                Toast.makeText(HelpFeedBackListAC.this, reponse.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}

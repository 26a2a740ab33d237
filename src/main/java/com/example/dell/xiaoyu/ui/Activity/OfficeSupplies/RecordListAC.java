/*
 * Shows a paged list of log entries for the place code passed in the launching intent's "code"
 * extra. initViews sets up the list and requests page 1. A scroll listener asks for the next page
 * when a downward drag stops with the last row visible. RecordListCallback appends each non-empty
 * page to logItems and hands the whole list to the adapter, marks the end of data or shows the
 * empty view, and passes offline code 500103 to OfflineNotifier. pageNo and noMoreData are shared
 * between the listener and the callback.
 */
package com.example.dell.xiaoyu.ui.Activity.OfficeSupplies;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.LogDataBean;
import com.example.dell.xiaoyu.bean.LogItem;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.JsonUtils;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.adapter.PlaceItemRecordAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordListAC extends BaseActivity {

    @BindView(R.id.record_list_recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.record_list_no_msg)
    LinearLayout recordListNoMsg;
    /**
     * 1-based page number sent as "page"; the scroll listener raises it before each next-page
     * request, and onError lowers it again when it is above 1, so a failed page is asked for again
     * on the next bottom scroll.
     */
    private int pageNo = 1;
    /**
     * Set only when an empty page arrives after some items were loaded; once true, the listener
     * stops asking for pages and nothing resets it.
     */
    private boolean noMoreData = false;
    private List<LogItem> logItems = new ArrayList<>();
    private PlaceItemRecordAdapter placeAdapter;
    private LogDataBean logData;
    private String placeCode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record_list;
    }

    @Override
    protected void initViews() {
        placeCode = getIntent().getStringExtra("code");
        //创建线性布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        placeAdapter = new PlaceItemRecordAdapter(RecordListAC.this);
        recyclerView.setAdapter(placeAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Direction of the latest scroll delta, so a load needs a downward drag that ends at
            // the bottom, not just an idle list whose last row happens to be visible.
            boolean scrolledDown = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int totalItemCount = layoutManager.getItemCount();
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    // Positions are 0-based, hence the + 1: with 20 items, a last visible position
                    // of 19 gives 19 + 1 == 20, the bottom.
                    if (lastVisibleItem + 1 == totalItemCount && scrolledDown) {
                        Log.v("123", "加载跟多");
                        // Checked before pageNo++ so the counter stays on the last page that had
                        // data.
                        if (noMoreData) {
                            return;
                        }
                        //执行滑动到底部的业务逻辑
                        pageNo++;
                        requestRecordList();
                    }
                }
            }

            //滑动事件
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A dy of zero counts as upward and clears the flag.
                if (dy > 0) {
                    //表示是向下滑动
                    scrolledDown = true;
                } else {
                    //表示是向上滑动
                    scrolledDown = false;
                }
            }
        });
        // First page load. pageNo starts at 1, so the first request sends page "1".
        requestRecordList();
    }

    @Override
    protected void releaseResources() {

    }

    @OnClick({R.id.record_list_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.record_list_back:
                finish();
                break;
        }
    }

    /**
     * Posts userId, page and placeCode as form fields, with the endpoint path filled into the
     * NetField.ENTERPRISE format string and the inherited token sent as the loginToken header;
     * RecordListCallback does not read the id 100.
     */
    public void requestRecordList() {
        Map<String, String> paraMap = new HashMap<>();
        paraMap.put("userId", userId);
        paraMap.put("page", pageNo + "");
        paraMap.put("placeCode", placeCode);
        String url = String.format(NetField.ENTERPRISE, "itemLog/findLogByPlaceCode");
        OkHttpUtils
                .post()
                .params(paraMap)
                .addHeader("loginToken", token)
                .url(url)
                .id(100)
                .build()
                .execute(new RecordListCallback());
        Log.v("发送:", url + "--" + paraMap.toString());
    }

    private class RecordListCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int id) {
            Toast.makeText(RecordListAC.this, "网络异常", Toast.LENGTH_SHORT).show();
            Log.v("失败返回值", e.toString());
            // Undoes the scroll listener's increment so the same page is requested next time; page
            // 1 is never lowered.
            if (pageNo > 1) {
                pageNo--;
            }
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("获取成功", response);
            logData = JsonUtils.fromJson(response, LogDataBean.class);
            if (logData.getRetCode() == 200) {
                // A null data object and an empty inner list both count as an empty page.
                if (logData.getData() != null && logData.getData().getData().size() > 0) {
                    logItems.addAll(logData.getData().getData());
                    placeAdapter.setItems(logItems);
                } else {
                    // An empty page after earlier pages means the end of the data; an empty first
                    // page swaps the list for the no-message view.
                    if (logItems.size() > 0) {
                        noMoreData = true;
                    }
                    else {
                        recyclerView.setVisibility(View.GONE);
                        recordListNoMsg.setVisibility(View.VISIBLE);
                    }
                }
            } else if (logData.getRetCode() == 500103) {
                // Offline code: the raw response is parsed again to read data.offlineTime for
                // OfflineNotifier; a parse failure is only printed.
                try {
                    JSONObject obj = new JSONObject(response);
                    JSONObject data = obj.getJSONObject("data");
                    String time = data.getString("offlineTime");
                    OfflineNotifier.notifyOffline(RecordListAC.this, time);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Any other code shows the server message, and pageNo is not lowered on this path.
                Toast.makeText(RecordListAC.this, logData.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}

/*
 * Shows one paginated list of push messages, chosen by the page type given to newInstance, and
 * fetches it from the server's log/findLogInfo endpoint. A load starts when the page becomes
 * visible, on pull-to-refresh, on a date from NewMessageFragment, or on scrolling to the last row;
 * each sets page, addTime and reloading before requestMessages posts the query. MessageCallback
 * parses the JSON reply, and bindMessages turns each record into a map for MessageAdapter,
 * appending to items or replacing them after a reload. The loadingMore and noMoreData flags gate
 * scroll-triggered loads so only one next-page request runs at a time.
 */
package com.example.dell.xiaoyu.ui.Fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.MSGData;
import com.example.dell.xiaoyu.bean.MSGListPushMessages;
import com.example.dell.xiaoyu.bean.MSGRoot;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.DateUtils;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.ToastUtils;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.adapter.MessageAdapter;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class PageFragment extends BaseFragment implements NewMessageFragment.DateChangeListener {
    private static final String ARG_PAGE = "ARG_PAGE";
    /**
     * Page type from the arguments. The values 1, 2 and 3 select pushType "2", "3" and "1"; any
     * other value leaves loadFirstPage, loadNextPage and onDateChanged without a request.
     */
    private int pageType;
    private RecyclerView recyclerView;
    private MessageAdapter messageAdapter;

    private MSGRoot response;
    private MSGData data;
    private MSGListPushMessages currentMessage;
    private String pushType;
    /**
     * loadingMore is true while a next-page request is in flight; noMoreData stops further
     * next-page requests after a short or empty page; reloading makes the next non-empty result
     * replace items instead of appending to them.
     */
    private boolean loadingMore = false;
    private boolean noMoreData;
    private boolean reloading = false;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout emptyView;
    private ArrayList<HashMap<String, Object>> items = new ArrayList<>();
    /**
     * Current 1-based page number, and the date filter sent as addTime, where the empty string
     * means no date filter.
     */
    private int page = 1;
    private String addTime = "";
    private boolean firstLoad = true;

    public static PageFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        PageFragment fragment = new PageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the arguments set by newInstance; an instance made without them fails here.
        pageType = getArguments().getInt(ARG_PAGE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.fragment_page, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.fragment_recyclerView);
        emptyView = (LinearLayout) rootView.findViewById(R.id.message_null_fa);


        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        messageAdapter = new MessageAdapter(getActivity());
        recyclerView.setAdapter(messageAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Once scrolling settles, the next page is requested only when the last row is
                // visible: with 15 rows, last visible position 14 plus 1 equals the count. The
                // checks skip it while a load is running or after the last page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    //最后一个子项的position
                    if (!loadingMore)
                        if (manager.findLastVisibleItemPosition() + 1 == messageAdapter.getItemCount()) {
                            Log.v("123", "加载跟多");
                            if (!noMoreData) {
                                loadingMore = true;
                                loadNextPage();
                            }
                        }
                }
            }
        });
//分被刷新组件
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.message_refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads page 1 of the current push type and drops any date filter.
                reloading = true;
                page = 1;
                addTime = "";
                requestMessages(addTime, page, pushType);
            }
        });
        return rootView;
    }

    @Override
    protected void onVisibilityChanged(boolean isVisibleToUser) {
        // Each time the page becomes visible it reloads from page 1, which also clears a date set
        // earlier.
        if (isVisibleToUser) {
            loadFirstPage();
        }
    }

    private void loadFirstPage() {
        reloading = true;
        page = 1;
        addTime = "";
        if (pageType == 1) {
            pushType = "2";
            requestMessages("", 1, pushType);
        } else if (pageType == 2) {
            pushType = "3";
            requestMessages("", 1, pushType);
        } else if (pageType == 3) {
            pushType = "1";
            requestMessages("", 1, pushType);
        }
    }

    private void loadNextPage() {
        // The page is advanced before the request; onError steps it back, so a failed load is
        // retried on the same page.
        page++;
        if (pageType == 1) {
            pushType = "2";
            requestMessages(addTime, page, pushType);
        } else if (pageType == 2) {
            pushType = "3";
            requestMessages(addTime, page, pushType);
        } else if (pageType == 3) {
            pushType = "1";
            requestMessages(addTime, page, pushType);
        }
    }

    @Override
    public void onDateChanged(String date) {
        // Resets to page 1 and keeps the date in addTime, so later next-page loads use the same
        // filter.
        page = 1;
        addTime = date;
        reloading = true;
        if (pageType == 1) {
            pushType = "2";
            requestMessages(date, page, pushType);
        } else if (pageType == 2) {
            pushType = "3";
            requestMessages(date, page, pushType);
        } else if (pageType == 3) {
            pushType = "1";
            requestMessages(date, page, pushType);
        }
    }

    public void requestMessages(String date, int page, String type) {
        // The page parameter hides the field, so callers pass the value to send. Each value goes
        // as a form parameter, page as its decimal string, with the login token in a header.
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", BaseActivity.userId);
        map.put("addTime", date);
        map.put("push", type);
        map.put("page", page + "");
        String url = String.format(
                NetField.ENTERPRISE, "log/findLogInfo?");
        OkHttpUtils.post()
                .params(map)
                .addHeader("loginToken", BaseActivity.token)
                .url(url)
                .id(100)
                .build()
                .execute(new MessageCallback());
        Log.v("发送:", url + "--" + map.toString());
    }

    private class MessageCallback extends StringCallback {

        /**
         * Runs on network failure; only a next-page load is rolled back, since a page-1 load has
         * nothing to restore.
         */
        @Override
        public void onError(Call call, Exception e, int id) {
            //网络异常
            if (getActivity() != null)
                Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
            Log.v("失败返回值", e.toString());
            if (loadingMore) {
                page--;
                loadingMore = false;
            }
            if (refreshLayout.isRefreshing())
                refreshLayout.setRefreshing(false);
        }

        @Override
        public void onResponse(String response, int id) {
            // Cleared first so a new next-page load can start whatever the reply holds.
            loadingMore = false;
            if (refreshLayout.isRefreshing())
                refreshLayout.setRefreshing(false);
            PageFragment.this.response = new MSGRoot();
            PageFragment.this.data = new MSGData();
            Log.v("获取消息通知成功", response);
            // Any JSON or parse failure, including a missing required field in a record, is caught
            // below, so that whole reply is dropped with only a stack trace.
            try {
                JSONObject jsonObject = new JSONObject(response);
                PageFragment.this.response.setMessage(jsonObject.getString("message"));
                PageFragment.this.response.setRetCode(jsonObject.getInt("retCode"));
                // "data" is read before retCode is checked. It is null when the body has no data
                // object, so the message below still shows.
                JSONObject data2 = jsonObject.optJSONObject("data");
                if (PageFragment.this.response.getRetCode() == 200) {
                    JSONArray records = data2.getJSONArray("listPushMessages");
                    ArrayList<MSGListPushMessages> alarmDataList = new ArrayList<>();
                    // Each record needs add_time, add_time2, status, type, logTime and clazz;
                    // content is optional and stays unset when absent.
                    for (int i = 0; i < records.length(); i++) {
                        PageFragment.this.currentMessage = new MSGListPushMessages();
                        JSONObject currentRecord = records.getJSONObject(i);
                        PageFragment.this.currentMessage.setAdd_time(currentRecord.getString("add_time"));
                        if (currentRecord.has("content")) {
                            PageFragment.this.currentMessage.setContent(currentRecord.getString("content"));
                        }
                        PageFragment.this.currentMessage.setAdd_time2(currentRecord.getString("add_time2"));
                        PageFragment.this.currentMessage.setStatus(currentRecord.getInt("status"));
                        PageFragment.this.currentMessage.setType(currentRecord.getString("type"));
                        PageFragment.this.currentMessage.setLogTime(currentRecord.getString("logTime"));
                        PageFragment.this.currentMessage.setClazz(currentRecord.getString("clazz"));
                        alarmDataList.add(PageFragment.this.currentMessage);
                    }
                    PageFragment.this.data.setListPushMessages(alarmDataList);
                    bindMessages();
                } else if (PageFragment.this.response.getRetCode() == 500103) {
                    //登录超时
                    String offlineTime = data2.getString("offlineTime");
                    OfflineNotifier.notifyOffline(getActivity(), offlineTime);
                } else {
                    // Any other code shows the server's message.
                    Toast.makeText(getActivity(), PageFragment.this.response.getMessage(), Toast.LENGTH_SHORT).show();
                }


            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    // 绑定数据
    // -----------------------------------------------------------------------------------------------------
    private void bindMessages() throws ParseException {
        // An empty first page shows the empty view in place of the list, clears the adapter and
        // stops paging.
        if (PageFragment.this.data.getListPushMessages().size() == 0 && page == 1) {
            if (firstLoad) {
                firstLoad = false;
            }
            emptyView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            messageAdapter.clear();
            noMoreData = true;
        } else if (PageFragment.this.data.getListPushMessages().size() == 0) {
            ToastUtils.show(getActivity(), "没有更多数据了");
            noMoreData = true;
        } else {
            emptyView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            // After a refresh, date change or first load, old rows are dropped before the new page
            // is added.
            if (reloading) {
                items.clear();
                reloading = false;
            }
            // A page with fewer than 15 records is taken as the last one, so scrolling to the end
            // stops requesting; 15 or more allows another request.
            if (PageFragment.this.data.getListPushMessages().size() < 15) {
                noMoreData = true;
            } else {
                noMoreData = false;
            }
            for (int i = 0; i < PageFragment.this.data.getListPushMessages().size(); i++) {
                HashMap<String, Object> item = new HashMap<>();
                item.put("ItemTime", PageFragment.this.data.getListPushMessages().get(i).getAdd_time());
                item.put("ItemName", PageFragment.this.data.getListPushMessages().get(i).getContent());
                item.put("ItemTime2", PageFragment.this.data.getListPushMessages().get(i).getAdd_time2());
                item.put("MessageType", PageFragment.this.data.getListPushMessages().get(i).getType());
                // Type is the page's push type, not the record's own type, which goes under
                // MessageType.
                item.put("Type", pushType);
                item.put("Clazz", PageFragment.this.data.getListPushMessages().get(i).getClazz());
                // week is Calendar.DAY_OF_WEEK minus 1 for add_time2, so Sunday gives 0 and
                // Saturday gives 6. A parse failure throws ParseException out to onResponse's
                // catch.
                Calendar c = Calendar.getInstance();
                c.setTime(DateUtils.parseDate(PageFragment.this.data.getListPushMessages().get(i).getAdd_time2()));
                item.put("week", c.get(Calendar.DAY_OF_WEEK) - 1);
                items.add(item);
            }
            // The adapter receives the whole accumulated list each time, not just the new page.
            messageAdapter.setMessages(items);
        }
    }
}

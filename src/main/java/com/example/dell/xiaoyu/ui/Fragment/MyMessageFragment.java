/*
 * Shows a paged list of push messages in a RecyclerView inside a scroll view, filtered by type and
 * optionally by date, with three tabs, a date picker, a search entry and pull-to-refresh. User
 * actions set the paging and filter state, then call loadMessages, which posts userId, date, type
 * and page number. MessageCallback parses the JSON reply and passes it to showMessages, which
 * appends rows to listItems and rebuilds a GroupAdapter over them. The fields page, dateStr,
 * filterType and reloadFlag are shared across these steps: actions set them before a request, and
 * the callback and showMessages read them afterwards to decide whether to append, clear or roll
 * back. initViews must run before the first load, because it sets page to 1 and picks filterType.
 */
package com.example.dell.xiaoyu.ui.Fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zhy.http.okhttp.OkHttpUtils;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.MSGData;
import com.example.dell.xiaoyu.bean.MSGListPushMessages;
import com.example.dell.xiaoyu.bean.MSGRoot;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.personal.Search_AC;
import com.example.dell.xiaoyu.ui.other.AppState;
import com.example.dell.xiaoyu.ui.view.LoadingDialog;
import com.yanzhenjie.recyclerview.widget.StickyNestedScrollView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment handles its own clicks, for the three tabs, load-more, the date icon and the search
 * icon, in one switch on the view id.
 */
public class MyMessageFragment extends Fragment implements View.OnClickListener {

    /**
     * Date filter sent as addTime. An empty string means no date filter; otherwise
     * updateDateString builds it as zero-padded year-month-day.
     */
    private String dateStr;
    /**
     * page is one-based and holds the page last requested. year, month and day hold the picker
     * date, and month is zero-based, as Calendar gives it, until updateDateString makes it
     * one-based.
     */
    private int year, month, day, page;
    private LoadingDialog loadingDialog;
    private SwipeRefreshLayout refreshLayout;
    private MSGData msgData;
    private MSGRoot msgRoot;
    private MSGListPushMessages pushMessage;
    private ArrayList<HashMap<String, Object>> listItems;
    private GroupAdapter messageAdapter;
    private LinearLayout emptyLayout;
    private RecyclerView recyclerView;
    private StickyNestedScrollView scrollView;
    private TextView allText, warnText, accountsText, loadMoreText;
    private View allIndicator, warnIndicator, accountsIndicator;
    private GroupAdapter groupAdapter;
    private ImageView dateImage, searchImage;
    private RelativeLayout allRelative, warnRelative, accountsRelative;
    private View rootView;
    private Context context;
    /**
     * Push type used for requests and tab selection: "1" is the accounts tab, "2" the all tab, "3"
     * the warn tab. It is also copied into each row as Type, which picks the icon.
     */
    private String filterType;
    /**
     * Set by pull-to-refresh so that the next non-empty page replaces listItems instead of being
     * appended to it.
     */
    private boolean reloadFlag = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.my_message_fragment, container, false);
        context = getActivity();
        initViews();

        // Advances month to one-based and builds dateStr, but dateStr is reset right after, so the
        // first request has no date filter.
        updateDateString();
        messageAdapter = new GroupAdapter();
        groupAdapter = new GroupAdapter();
        dateStr = "";
        // page and filterType come from initViews, so the first request is page 1 of the tab
        // chosen there.
        loadMessages("", page, filterType);
        return rootView;
    }

    /*
    * 初始化视图
    * */
    private void initViews() {
        //构造加载框
        loadingDialog = new LoadingDialog.LoadingDialogBuilder(context)
                .setMessage("加载中...")
                .create();

        dateStr = "";
        page = 1;
        // Today's date seeds the picker fields; month is zero-based here.
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        allRelative = (RelativeLayout) rootView.findViewById(R.id.re_all);
        allText = (TextView) rootView.findViewById(R.id.tv_all);
        allIndicator = rootView.findViewById(R.id.view_all);
        allRelative.setOnClickListener(this);

        warnRelative = (RelativeLayout) rootView.findViewById(R.id.re_warn);
        warnText = (TextView) rootView.findViewById(R.id.tv_warn);
        warnIndicator = rootView.findViewById(R.id.view_warn);
        warnRelative.setOnClickListener(this);


        accountsRelative = (RelativeLayout) rootView.findViewById(R.id.re_accounts);
        accountsText = (TextView) rootView.findViewById(R.id.tv_accounts);
        accountsIndicator = rootView.findViewById(R.id.view_accounts);
        accountsRelative.setOnClickListener(this);
        loadMoreText = (TextView) rootView.findViewById(R.id.add_more);
        loadMoreText.setOnClickListener(this);
        // Load-more starts hidden; ScrollListener shows it when the user drags to the bottom.
        loadMoreText.setVisibility(View.GONE);
        searchImage = (ImageView) rootView.findViewById(R.id.img_search);
        searchImage.setOnClickListener(this);
        dateImage = (ImageView) rootView.findViewById(R.id.img_date);
        dateImage.setOnClickListener(this);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.ly_no_msg);
        scrollView = (StickyNestedScrollView) rootView.findViewById(R.id.scroll_view);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.re_data);
        listItems = new ArrayList<>();
        // The touch listener only toggles the load-more text; the scrolling itself stays with the
        // scroll view.
        scrollView.setOnTouchListener(new ScrollListener());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Nested scrolling is off, so the list scrolls as part of the outer
        // StickyNestedScrollView, whose bottom ScrollListener detects.
        recyclerView.setNestedScrollingEnabled(false);

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.message_refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh keeps the current date and type and restarts at page 1.
                // reloadFlag makes showMessages drop the old rows only when the fresh page
                // arrives, so the list stays visible until then.
                reloadFlag = true;
                page = 1;
                loadMessages(dateStr, page, filterType);
            }
        });

        //根据状态确定加载数据的方式(类型)
        if (!AppState.pendingMessageType.equals("0")) {
            // A pending type stored in AppState is used once and then reset to "0", so only this
            // creation of the fragment opens on that tab. Each branch below highlights the
            // matching tab with the same colors the tab clicks use.
            filterType = AppState.pendingMessageType;
            AppState.pendingMessageType = "0";
            if (filterType.equals("1")) {
                allText.setTextColor(context.getResources().getColor(R.color.textcolor));
                allIndicator.setBackgroundColor(context.getResources().getColor(R.color.tongming));
                warnText.setTextColor(context.getResources().getColor(R.color.textcolor));
                warnIndicator.setBackgroundColor(context.getResources().getColor(R.color.tongming));
                accountsText.setTextColor(context.getResources().getColor(R.color.xiaoyu));
                accountsIndicator.setBackgroundColor(context.getResources().getColor(R.color.xiaoyu));
            }
            if (filterType.equals("2")) {
                allText.setTextColor(context.getResources().getColor(R.color.xiaoyu));
                allIndicator.setBackgroundColor(context.getResources().getColor(R.color.xiaoyu));
                warnText.setTextColor(context.getResources().getColor(R.color.textcolor));
                warnIndicator.setBackgroundColor(context.getResources().getColor(R.color.tongming));
                accountsText.setTextColor(context.getResources().getColor(R.color.textcolor));
                accountsIndicator.setBackgroundColor(context.getResources().getColor(R.color.tongming));
            }
            if (filterType.equals("3")) {
                allText.setTextColor(context.getResources().getColor(R.color.textcolor));
                allIndicator.setBackgroundColor(context.getResources().getColor(R.color.tongming));
                warnText.setTextColor(context.getResources().getColor(R.color.xiaoyu));
                warnIndicator.setBackgroundColor(context.getResources().getColor(R.color.xiaoyu));
                accountsText.setTextColor(context.getResources().getColor(R.color.textcolor));
                accountsIndicator.setBackgroundColor(context.getResources().getColor(R.color.tongming));
            }
        } else {
            // With no pending type, the warn type "3" is loaded first.
            filterType = "3";
        }
    }


    /*
    * 加载消息通知
    * */
    public void loadMessages(String addTime, int page, String push) {
        String URL;
        Map<String, String> params = new HashMap();
        params.put("userId", BaseActivity.userId);
        params.put("addTime", addTime);
        params.put("push", push);
        params.put("page", "" + page);
        // The endpoint path is formatted into the NetField.ENTERPRISE template.
        URL = String.format(NetField.ENTERPRISE, "log/findLogInfo?");
        // Each request gets its own MessageCallback that remembers the push type. A reply for a
        // tab the user has since left can then be recognised and ignored.
        OkHttpUtils.post().params(params).addHeader("loginToken", BaseActivity.token).url(URL).id(100).build().execute(new MessageCallback(push));
        Log.v("发送:", URL + "--" + params.toString());
    }

    /*
    * 刷新加载的消息--请清空全局数据
    * */
    private void resetPaging() {
        // resetPaging also clears dateStr, so switching tabs always drops any date filter.
        // listItems gets a new list instead of being cleared, so the adapter keeps its current
        // list until showMessages hands it the new one.
        loadMoreText.setText("点击加载更多...");
        page = 1;
        dateStr = "";
        listItems = new ArrayList<>();
    }

    /*
    * 按钮事件区域
    * */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_more:
                // The page is advanced before the request. If the request fails,
                // MessageCallback.onError steps it back. Example: page 2 fails, page returns to 1,
                // and the next tap asks for page 2 again.
                page++;
                if (dateStr.equals("")) {
                    loadMessages("", page, filterType);
                } else {
                    loadMessages(dateStr, page, filterType);
                }
                break;
            case R.id.img_date:
                // The fields are reset to today before updateDateString runs, because that method
                // increments month in place.
                Calendar nowTime = Calendar.getInstance();
                year = nowTime.get(Calendar.YEAR);
                month = nowTime.get(Calendar.MONTH);
                day = nowTime.get(Calendar.DAY_OF_MONTH);

                updateDateString();
                final DatePickerDialog datePicker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker datePic, int selectYear, int selectMonth, int selectDay) {

                    }
                }, year, month - 1, day);

                // The positive button only dismisses the dialog; it loads nothing.
                datePicker.setButton(DialogInterface.BUTTON_POSITIVE, "取消", new DialogInterface.OnClickListener() { //取消按钮
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });

                datePicker.setButton(DialogInterface.BUTTON_NEGATIVE, "确定", new DialogInterface.OnClickListener() { //确定按钮
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // getMonth is zero-based, which is what updateDateString expects before it
                        // adds one.
                        year = datePicker.getDatePicker().getYear();
                        month = datePicker.getDatePicker().getMonth();
                        day = datePicker.getDatePicker().getDayOfMonth();
                        updateDateString();
                        loadMoreText.setText("点击加载更多...");
                        // A chosen date restarts paging at page 1 with a fresh list and keeps the
                        // current filterType.
                        page = 1;
                        listItems = new ArrayList<>();
                        loadMessages(dateStr, page, filterType);
                    }
                });

                datePicker.setCanceledOnTouchOutside(true); //设置触摸外部关闭
                datePicker.show();
                break;
            case R.id.img_search:
                Intent intent = new Intent(context, Search_AC.class);
                // Search_AC receives "2" under the "Fragment" key.
                intent.putExtra("Fragment", "2");
                startActivity(intent);
                break;
            case R.id.re_accounts:
                // Each tab sets its type, clears paging and the date through resetPaging, reloads,
                // and then recolors the tabs. The selected tab's text and indicator use xiaoyu;
                // the other tabs use textcolor text and tongming indicators.
                filterType = "1";
                resetPaging();
                loadMessages(dateStr, page, filterType);
                allText.setTextColor(context.getResources().getColor(R.color.textcolor));
                allIndicator.setBackgroundColor(context.getResources().getColor(R.color.tongming));
                warnText.setTextColor(context.getResources().getColor(R.color.textcolor));
                warnIndicator.setBackgroundColor(context.getResources().getColor(R.color.tongming));
                accountsText.setTextColor(context.getResources().getColor(R.color.xiaoyu));
                accountsIndicator.setBackgroundColor(context.getResources().getColor(R.color.xiaoyu));
                break;
            case R.id.re_all:
                filterType = "2";
                resetPaging(); //清除原来的全部变量数据
                loadMessages(dateStr, page, filterType);
                allText.setTextColor(context.getResources().getColor(R.color.xiaoyu));
                allIndicator.setBackgroundColor(context.getResources().getColor(R.color.xiaoyu));
                warnText.setTextColor(context.getResources().getColor(R.color.textcolor));
                warnIndicator.setBackgroundColor(context.getResources().getColor(R.color.tongming));
                accountsText.setTextColor(context.getResources().getColor(R.color.textcolor));
                accountsIndicator.setBackgroundColor(context.getResources().getColor(R.color.tongming));
                break;
            case R.id.re_warn:
                filterType = "3";
                resetPaging();
                loadMessages(dateStr, page, filterType);
                allText.setTextColor(context.getResources().getColor(R.color.textcolor));
                allIndicator.setBackgroundColor(context.getResources().getColor(R.color.tongming));
                warnText.setTextColor(context.getResources().getColor(R.color.xiaoyu));
                warnIndicator.setBackgroundColor(context.getResources().getColor(R.color.xiaoyu));
                accountsText.setTextColor(context.getResources().getColor(R.color.textcolor));
                accountsIndicator.setBackgroundColor(context.getResources().getColor(R.color.tongming));
            default:
                break;
        }
    }

    /*
    * 网络回调
    * */
    private class MessageCallback extends StringCallback {
        /**
         * The push type the request was made with, compared against filterType when the reply
         * comes back.
         */
        private final String push;

        MessageCallback(String push) {
            this.push = push;
        }

        @Override
        public void onError(Call request, Exception e, int i) {
            loadingDialog.cancel();
            Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
            Log.v("失败返回值", e.toString());
            if (refreshLayout.isRefreshing()) refreshLayout.setRefreshing(false);
            // The load-more increment is rolled back only if the user is still on the same tab and
            // past page 1. A tab switch has already reset page, so page is then left alone.
            if (push.equals(filterType) && page > 1) page--;
        }

        @Override
        public void onResponse(String response, int id) {
            // A reply for a type other than the current filterType is dropped before it touches
            // any UI or state.
            if (!push.equals(filterType)) return;
            loadingDialog.cancel();
            if (refreshLayout.isRefreshing()) refreshLayout.setRefreshing(false);
            msgRoot = new MSGRoot();
            msgData = new MSGData();
            Log.v("获取消息通知成功", response.toString());
            try {
                JSONObject object = new JSONObject(response);
                msgRoot.setMessage(object.getString("message"));
                msgRoot.setRetCode(object.getInt("retCode"));
                // "data" is read before retCode is checked. It is null when the reply has none,
                // so the message toast below still shows.
                JSONObject data = object.optJSONObject("data");
                // On success, each entry must have add_time, add_time2 and status, while content
                // is optional. A missing required key, or a missing data object, throws and ends
                // in the "数据异常" toast.
                if (msgRoot.getRetCode() == 200) {
                    // The load-more text is hidden again; ScrollListener shows it once the user
                    // reaches the bottom.
                    loadMoreText.setVisibility(View.GONE);
                    JSONArray pushMessagesArray = data.getJSONArray("listPushMessages");
                    ArrayList<MSGListPushMessages> list = new ArrayList<>();
                    for (int i = 0; i < pushMessagesArray.length(); i++) {
                        pushMessage = new MSGListPushMessages();
                        JSONObject object1 = pushMessagesArray.getJSONObject(i);
                        pushMessage.setAdd_time(object1.getString("add_time"));
                        if (object1.has("content"))
                            pushMessage.setContent(object1.getString("content"));
                        pushMessage.setAdd_time2(object1.getString("add_time2"));
                        pushMessage.setStatus(object1.getInt("status"));
                        list.add(pushMessage);
                    }
                    msgData.setListPushMessages(list);
                    showMessages();
                } else if (msgRoot.getRetCode() == 500103) {
                    // Code 500103 reads offlineTime from data and passes it to OfflineNotifier.
                    String offlineTime = data.getString("offlineTime");
                    OfflineNotifier.notifyOffline(context, offlineTime);
                } else
                    Toast.makeText(context, msgRoot.getMessage().toString(), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                // This catch also receives the ParseException from showMessages when an add_time2
                // value does not match parseDate's pattern.
                e.printStackTrace();
                Toast.makeText(context, "数据异常", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /*
   * 展示加载的数据到RecyclerView
   * */
    public void showMessages() throws ParseException {
        // An empty first page clears listItems and shows the empty layout. An empty later page
        // means paging is finished, and listItems is left untouched.
        if (msgData.getListPushMessages().size() == 0 && page == 1) {
            Toast.makeText(context, "当天没有消息通知", Toast.LENGTH_SHORT).show();
            emptyLayout.setVisibility(View.VISIBLE);
            listItems.clear();
            reloadFlag = false;
        } else {
            // For an empty later page, the load-more text becomes a finished notice. page stays at
            // the empty page's number, so another tap asks for the page after it.
            if (msgData.getListPushMessages().size() == 0) {
                loadMoreText.setVisibility(View.VISIBLE);
                loadMoreText.setText("已经全部加载完毕");
            } else {
                emptyLayout.setVisibility(View.GONE);
                // After pull-to-refresh, the old rows are dropped only here, once replacement rows
                // exist.
                if (reloadFlag) {
                    listItems.clear();
                    reloadFlag = false;
                }
                for (int i = 0; i < msgData.getListPushMessages().size(); i++) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("ItemTime", msgData.getListPushMessages().get(i).getAdd_time());
                    map.put("ItemName", msgData.getListPushMessages().get(i).getContent() == null ? "" : msgData.getListPushMessages().get(i).getContent());
                    map.put("ItemTime2", msgData.getListPushMessages().get(i).getAdd_time2());
                    map.put("YesNo", msgData.getListPushMessages().get(i).getStatus());
                    // Type records the tab that was active; bindItem maps it to an icon.
                    map.put("Type", filterType);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(parseDate(msgData.getListPushMessages().get(i).getAdd_time2()));
                    // Calendar numbers Sunday 1 through Saturday 7, so week runs from 0 for Sunday
                    // to 6 for Saturday.
                    int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                    map.put("week", week);
                    listItems.add(map);
                }
            }
        }
        Log.v("数据21", ":" + listItems);
        // A new adapter is built each time and given listItems itself, so the adapter and the
        // fragment share one list object.
        groupAdapter = new GroupAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(groupAdapter);
        //去除内容为"FsNaZq"的项
        for (int j = 0; j < listItems.size(); j++) {
            if (listItems.get(j).get("ItemName").toString().equals("FsNaZq")) {
                listItems.remove(j);
                j--;
            }
        }
        // Mode 2 keeps the icons visible in bindItem.
        groupAdapter.setData(listItems, 2);
        groupAdapter.notifyDataSetChanged();
    }

    private Date parseDate(String time) throws ParseException {
        // add_time2 must match this pattern; otherwise the ParseException propagates up to the
        // callback's catch.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.parse(time);
    }

    /*
   * 设置日期
   * */
    public void updateDateString() {
        // month must be zero-based on entry, because it is incremented in place and stays
        // one-based afterwards; a second call without resetting it yields a month one too high.
        // Example: month 2 and day 5 give year-03-05, and month 11 and day 20 give year-12-20.
        month += 1;
        // Together the four branches pad both month and day to two digits.
        if (month < 10 && day >= 10) {
            String m = "0" + String.valueOf(month);
            dateStr = new StringBuffer().append(year).append("-").append(m).append("-").append(day).toString();
        } else if (day < 10 && month >= 10) {
            String d = "0" + String.valueOf(day);
            dateStr = new StringBuffer().append(year).append("-").append(month).append("-").append(d).toString();
        } else if (month < 10 && day < 10) {
            String m = "0" + String.valueOf(month);
            String d = "0" + String.valueOf(day);
            dateStr = new StringBuffer().append(year).append("-").append(m).append("-").append(d).toString();
        } else {
            dateStr = new StringBuffer().append(year).append("-").append(month).append("-").append(day).toString();
        }
    }

    /**
     * Holds the title, icon and time views of one message row.
     */
    private static class MessageViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText, timeText;
        private ImageView iconImage;

        MessageViewHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.tv_lock_user);
            iconImage = (ImageView) view.findViewById(R.id.log_yes_no);
            timeText = (TextView) view.findViewById(R.id.ItemTime2);
        }

        void bindItem(ArrayList<HashMap<String, Object>> list, int position, int mode) {
            Log.v("mListItems11", "" + list);
            // A row with that ItemName leaves the holder's views as they were from its last
            // binding.
            if (!list.get(position).get("ItemName").equals("FsNaZq")) {
                titleText.setText(list.get(position).get("ItemName").toString());
                String type = list.get(position).get("Type").toString();
                // Type "1" gets the account icon, "3" gets log_no1, and any other value gets
                // log_yes1.
                if (type.equals("1")) iconImage.setImageResource(R.drawable.ic_account);
                else if (type.equals("3")) iconImage.setImageResource(R.mipmap.log_no1);
                else iconImage.setImageResource(R.mipmap.log_yes1);
                // Mode 1 hides the icon; showMessages passes 2.
                if (mode == 1) iconImage.setVisibility(View.GONE);
                else iconImage.setVisibility(View.VISIBLE);
                // Cuts the year and the seconds from a yyyy-MM-dd HH:mm:ss value. substring(5,
                // length - 3) keeps MM-dd HH:mm, which is 11 of the 19 characters.
                timeText.setText(list.get(position).get("ItemTime2").toString().substring(5, list.get(position).get("ItemTime2").toString().length() - 3));
            }
        }
    }

    /**
     * Adapter with a single row type, over the list of row maps shared with the fragment.
     */
    public static class GroupAdapter extends RecyclerView.Adapter {
        private int mode;
        private ArrayList<HashMap<String, Object>> list = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createMessageHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindMessageHolder((MessageViewHolder) holder, position);
        }

        public MessageViewHolder createMessageHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
            return new MessageViewHolder(view);
        }

        public void bindMessageHolder(MessageViewHolder holder, int position) {
            holder.bindItem(list, position, mode);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The layout id doubles as the view type, so onCreateViewHolder inflates whatever id
            // it receives.
            return R.layout.item_message_fragment;
        }

        public void setData(ArrayList<HashMap<String, Object>> data, int m) {
            // Keeps the caller's list by reference, not as a copy, so later changes to it show
            // after the next notify.
            list = data;
            mode = m;
            int len = list.size();
            for (int i = 0; i < len; i++) {
                new HashMap<>();
                list.get(i).get("ItemTime2").toString().substring(0, 10);
            }
            notifyDataSetChanged();
        }
    }


    /**
     * Toggles the load-more text by scroll position while the user drags.
     */
    private class ScrollListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            //获取滑动时候的动作
            int action = event.getAction();
            if (action == MotionEvent.ACTION_MOVE) {
                //向下的滑动值scrollY
                int scrollY = v.getScrollY();
                //v(scrollView)的实际高度
                int height = v.getHeight();
                //获取内部利用也布局大小的高度就是里面的虚拟布局
                int scrollViewMeasuredHeight = scrollView.getChildAt(0).getMeasuredHeight();
                //滚动到顶部
                if (scrollY == 0) {
                    System.out.println("滑动到了顶端 view.getScrollY()=" + scrollY);
                    //隐藏加载更多...
                    loadMoreText.setVisibility(View.GONE);
                }
                //如果scrollY的高度加上布局高度= 整个ScrollView高度的话，那么就是到底部了
                if ((scrollY + height) == scrollViewMeasuredHeight) {
                    // The bottom is reached when scrollY + height equals the child's measured
                    // height. Example: with a view height of 800 and a child height of 2000, they
                    // match at scrollY 1200. The test is exact equality.
                    loadMoreText.setVisibility(View.VISIBLE);
                    System.out.println("滑动到了底部 scrollY=" + scrollY);
                    System.out.println("滑动到了底部 height=" + height);
                    System.out.println("滑动到了底部 scrollViewMeasuredHeight=" + scrollViewMeasuredHeight);
                }
            }
            // Returning false leaves the event to the scroll view, so scrolling itself is not
            // affected.
            return false;
        }
    }
}

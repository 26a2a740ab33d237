/*
 * Shows a list of common help topics fetched from the server and sends the user onward from it.
 * Tapping an item opens HelpFeedBackDetailAC with that item's title and content, the post button
 * opens OinionFeedbackAC, and, for a user with a stored user_id, a right title-bar button opens
 * HelpFeedBackListAC. initViews sets up the title bar, reads the login state from the "gestures"
 * preferences, builds the RecyclerView with its adapter, and then starts the request.
 * FindFeedbackCallback fills the adapter and keeps the parsed CommonListBean in feedbackList,
 * which onItemClick reads by the same positions the adapter was filled from.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.BaseReponse;
import com.example.dell.xiaoyu.bean.CommonListBean;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.JsonUtils;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.PrefsHelper;
import com.example.dell.xiaoyu.tools.Titlebar;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.adapter.CommonListAdapter;
import com.example.dell.xiaoyu.ui.other.GridItemDecoration;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpFeedBackAC extends BaseActivity implements Titlebar.TextListener, CommonListAdapter.OnCommonItemClickListener {


    @BindView(R.id.help_titleBar)
    Titlebar helpTitleBar;

    @BindView(R.id.btn_feedback_post)
    Button btnPost;
    @BindView(R.id.help_feedback_recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.ly_null_hfb)
    LinearLayout lyNullHfb;
    /**
     * Set from whether a non-empty user_id is stored; the same check decides whether the history
     * button gets its text.
     */
    private boolean loggedIn;
    private PrefsHelper preferences;
    /**
     * The last successful parse of the list response; its data list is the one handed to the
     * adapter, so adapter positions index straight into it.
     */
    private CommonListBean feedbackList;
    private CommonListAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help_feed;
    }

    @Override
    protected void initViews() {
        helpTitleBar.setActivity(this);
        helpTitleBar.setTvTitle("帮助反馈");
        helpTitleBar.setDefaultBackground();
        // 历史记录
        helpTitleBar.setTextListener(this);
        // The "gestures" preferences hold user_id; an absent value falls back to "" and so counts
        // as logged out, and then no right-hand button text is set.
        preferences = new PrefsHelper(this, "gestures");
        if (preferences.getString("user_id", "").length() != 0) {
            loggedIn = true;
            helpTitleBar.setBtnText("历史记录", Titlebar.POSITON.RIGHT);
        } else {
            loggedIn = false;
        }

        LinearLayoutManager manager = new LinearLayoutManager(this);
        GridItemDecoration divider = new GridItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
        recyclerView.addItemDecoration(divider);
        recyclerView.setLayoutManager(manager);
        // The activity is passed as both context and item-click listener, so taps come back to
        // onItemClick.
        adapter = new CommonListAdapter(this, this);
        recyclerView.setAdapter(adapter);
        // Sent only after the adapter is attached, because the callback writes directly into the
        // adapter and the views.
        loadFeedbackList();

    }

    @Override
    protected void releaseResources() {
    }

    private void loadFeedbackList() {
        // If no URL template is set yet, a fallback with one %s placeholder is stored in the
        // shared static field, so later requests on other screens see it too.
        if (TextUtils.isEmpty(NetField.TESTSERVICES)) {
            NetField.TESTSERVICES = "http://apptest.example:8080/api/%s";
        }
        // The endpoint path replaces %s in the template; id 100 is handed back to both callback
        // methods, but neither reads it.
        OkHttpUtils.get()
                .url(String.format(NetField.TESTSERVICES, "user/findFeedbackCommon"))
                .id(100)
                .build()
                .execute(new FindFeedbackCallback());
    }

    @Override
    public void onItemClick(int position) {
        // The position comes from the adapter, which was filled from feedbackList.getData(), so
        // the same index picks the tapped entry; the detail screen loads "content" as a URL.
        Intent intent = new Intent(HelpFeedBackAC.this, HelpFeedBackDetailAC.class);
        intent.putExtra("content", feedbackList.getData().get(position).getContent());
        intent.putExtra("title", feedbackList.getData().get(position).getTitle());
        startActivity(intent);
    }

    @Override
    public void onRightBtnClick() {
        startActivity(new Intent(HelpFeedBackAC.this, HelpFeedBackListAC.class));
    }

    @OnClick({R.id.btn_feedback_post})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_feedback_post:
                startActivity(new Intent(HelpFeedBackAC.this, OinionFeedbackAC.class));
                break;
        }
    }

    private class FindFeedbackCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception exception, int id) {
            exception.printStackTrace();
            Log.v("获取失败", call.toString() + "++++" + exception.toString());
            Toast.makeText(HelpFeedBackAC.this, "网络异常", Toast.LENGTH_SHORT).show();
            // On failure the list is hidden, but the lyNullHfb placeholder is not shown.
            recyclerView.setVisibility(View.GONE);
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("获取成功", response.toString());
            // The body is parsed twice: first into BaseReponse only for retCode and message, then,
            // on 200, into CommonListBean for the items.
            BaseReponse reponse = JsonUtils.fromJson(response, BaseReponse.class);
            if (reponse.getRetCode() == 200) {
                feedbackList = JsonUtils.fromJson(response, CommonListBean.class);
                // A null or empty data list swaps the RecyclerView for the lyNullHfb placeholder
                // instead of filling the adapter.
                if (feedbackList.getData() != null && feedbackList.getData().size() > 0) {
                    adapter.setItems(feedbackList.getData());
                } else {
                    recyclerView.setVisibility(View.GONE);
                    lyNullHfb.setVisibility(View.VISIBLE);
                }
            } else if (reponse.getRetCode() == 500103) {
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject json2 = json.getJSONObject("data");
                    String time = json2.getString("offlineTime");
                    OfflineNotifier.notifyOffline(HelpFeedBackAC.this, time);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Any other retCode shows the server's own message as a toast.
                Toast.makeText(HelpFeedBackAC.this, reponse.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}

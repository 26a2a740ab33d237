/*
 * Lists the common questions fetched from the server in a RecyclerView and opens a tapped one in
 * the detail screen. initViews sets up the title and an empty adapter, makes sure the service base
 * is set and then requests the list. The response either fills both the problems field and the
 * adapter, or shows the empty-state text. A tap reads the title and content back from problems by
 * position.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.content.Intent;
import android.text.TextUtils;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.CommonListBean;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.JsonUtils;
import com.example.dell.xiaoyu.tools.Titlebar;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.adapter.CommonListAdapter;

import okhttp3.Call;

/**
 * 常见问题: the common questions and their answers, as HelpFeedBackAC lists them; a tap opens one in
 * HelpFeedBackDetailAC.
 */
public class ProblemListAC extends BaseActivity implements CommonListAdapter.OnCommonItemClickListener {

    @BindView(R.id.problem_list_recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.problem_list_null)
    TextView tvNull;

    /**
     * Holds the parsed response so that item clicks index the same list the adapter was given.
     */
    private CommonListBean problems;
    private CommonListAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.problem_list_ac;
    }

    @Override
    protected void initViews() {
        Titlebar titlebar = (Titlebar) findViewById(R.id.titlebar);
        titlebar.setActivity(this);
        titlebar.setTvTitle("常见问题");
        titlebar.setDefaultBackground();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CommonListAdapter(this, this);
        recyclerView.setAdapter(adapter);
        // Signed out the base may be unset; filled in as HelpFeedBackAC does for the same list.
        if (TextUtils.isEmpty(NetField.TESTSERVICES)) {
            NetField.TESTSERVICES = "http://apptest.example:8080/api/%s";
        }
        // The base holds a %s that the endpoint path fills in. The request id 100 is passed back
        // to the callbacks, which ignore it.
        OkHttpUtils.get().url(String.format(NetField.TESTSERVICES, "user/findFeedbackCommon")).id(100).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                // On failure only a toast appears; the list stays empty and tvNull is not made
                // visible here.
                Toast.makeText(ProblemListAC.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.v("获取成功", response);
                problems = JsonUtils.fromJson(response, CommonListBean.class);
                // Null or empty data shows tvNull and leaves the adapter empty, so there are no
                // rows to tap.
                if (problems.getData() != null && problems.getData().size() > 0) {
                    adapter.setItems(problems.getData());
                } else {
                    tvNull.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(this, HelpFeedBackDetailAC.class);
        // Rows exist only after a response with data, so problems is set and position falls within
        // its data.
        intent.putExtra("content", problems.getData().get(position).getContent());
        intent.putExtra("title", problems.getData().get(position).getTitle());
        startActivity(intent);
    }

    @Override
    protected void releaseResources() {
    }
}

/*
 * Shows one help topic in a WebView. initViews reads the "content" and "title" extras set by
 * HelpFeedBackAC, enables JavaScript, and loads content as a URL through a FeedbackWebViewClient.
 * The title bar uses a fixed heading, not the title extra.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.webkit.WebView;

import butterknife.BindView;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.tools.Titlebar;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.other.FeedbackWebViewClient;

public class HelpFeedBackDetailAC extends BaseActivity {


    @BindView(R.id.help_detail_titleBar)
    Titlebar titleBar;
    @BindView(R.id.web_view_feedback)
    WebView web_view;
    private String feedbackTitle;
    private String contentUrl;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_help_feed_detail;
    }

    @Override
    protected void initViews() {
        titleBar.setActivity(this);
        titleBar.setTvTitle("问题详情");
        titleBar.setDefaultBackground();
        contentUrl = getIntent().getStringExtra("content");
        feedbackTitle = getIntent().getStringExtra("title");
        // The custom client is set before loadUrl, so the very first page load already goes
        // through it.
        web_view.setWebViewClient(new FeedbackWebViewClient());
        web_view.getSettings().setJavaScriptEnabled(true);
        // contentUrl is whatever the caller put under "content"; if the extra is absent,
        // getStringExtra returns null.
        web_view.loadUrl(contentUrl);
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

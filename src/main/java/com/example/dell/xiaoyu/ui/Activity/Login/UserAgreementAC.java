/*
 * Shows one of five web pages in a WebView, chosen by the integer in the intent's "TAG" string
 * extra, and sets the title bar text to match. JavaScript is enabled, and a plain WebViewClient
 * keeps links loading inside the view. Tapping the no-network image runs initViews again, which
 * reloads the same page.
 */
package com.example.dell.xiaoyu.ui.Activity.Login;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import butterknife.BindView;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.tools.Titlebar;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;

public class UserAgreementAC extends BaseActivity {

    /**
     * Found with findViewById in initViews instead of being bound by annotation.
     */
    Titlebar titlebar;
    @BindView(R.id.web_view)
    WebView web_view;
    @BindView(R.id.no_network)
    ImageView no_network;
    private int type;

    @Override
    protected int getLayoutId() {
        return R.layout.user_agreement_ac;
    }

    @Override
    protected void releaseResources() {

    }

    /**
     * TAG is read as an integer: 1 privacy policy, 2 operation guide, 3 user manual, 4 user
     * agreement, 5 account cancellation agreement. Any other number leaves the title and page
     * unset, and a missing or non-numeric TAG makes parseInt throw.
     */
    @Override
    protected void initViews() {
        // TAG 决定要显示的页面
        type = Integer.parseInt(getIntent().getStringExtra("TAG"));
        titlebar = (Titlebar) findViewById(R.id.titlebar);
        titlebar.setActivity(this);
        web_view.setWebViewClient(new WebViewClient());
        web_view.getSettings().setJavaScriptEnabled(true);
        if (type == 1) {
            titlebar.setTvTitle("星河隐私政策");
            web_view.loadUrl("https://www.xinghe.example/app/app_test/registProtocol.html");
        } else if (type == 2) {
            titlebar.setTvTitle("操作指引");
            web_view.loadUrl("http://wwwtest.xingheapp.example:8080/factWifi");

        } else if (type == 3) {
            titlebar.setTvTitle("使用手册");
            web_view.loadUrl("http://wwwtest.xingheapp.example:8080/factTag");

        } else if (type == 4) {
            titlebar.setTvTitle("星河用户协议");
            web_view.loadUrl("https://www.xinghe.example/app/app_test/userProtocol.html");
        } else if (type == 5) {
            titlebar.setTvTitle("用户注销协议");
            web_view.loadUrl("https://www.xinghe.example/app/app_test/logout.html");
        }
        titlebar.setDefaultBackground();
        no_network.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Running initViews again also re-parses TAG, sets up the title bar again and
               // replaces the WebViewClient before loading.
               initViews();
            }
        });
    }


}

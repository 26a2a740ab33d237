package com.example.dell.xiaoyu.ui.other;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Opens the links of a help page in the same WebView.
 */
public class FeedbackWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}

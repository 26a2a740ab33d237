/*
 * Shows a recommended web page from the link passed in the starting intent and lets the user share
 * it to a WeChat chat or to Moments, or copy the link. initViews reads the link, imageUrl, title
 * and des extras into fields, loads the link in the WebView and registers the WeChat API; those
 * same fields later build the share message. The share icon opens a bottom dialog that is built
 * once and then reused. Its WeChat buttons build the message on a worker thread because the
 * thumbnail comes from a blocking Glide call. A main-frame load error swaps the WebView for a
 * placeholder image and hides the share icon.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.tools.ToastUtils;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 推荐详情页
 */
public class RecommendDetailAC extends BaseActivity {

    @BindView(R.id.tv_recommend_title)
    TextView tvRecommendTitle;
    @BindView(R.id.tv_recommend_share)
    ImageView tvRecommendShare;
    @BindView(R.id.recommend_web_view)
    WebView web_view;
    /**
     * Placeholder image shown in place of the WebView when the top-level page fails to load.
     */
    @BindView(R.id.ly_null_web)
    ImageView web_view_gone;

    /**
     * Set in initViews and used by shareToWeChat both for the install check and for sending the
     * request.
     */
    private IWXAPI wxApi;
    /**
     * Built on the first share tap and kept for reuse by later taps.
     */
    private Dialog shareDialog;
    /**
     * Page URL from the intent: loaded into the WebView, sent as the shared webpage URL and copied
     * by the copy-link button.
     */
    private String link;
    private String imageUrl;
    private String title;
    private String description;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recommand_activity;
    }

    @Override
    protected void initViews() {
        // An absent extra leaves its field null; all four fields feed the share message built in
        // shareToWeChat.
        link = getIntent().getStringExtra("link");
        imageUrl = getIntent().getStringExtra("imageUrl");
        title = getIntent().getStringExtra("title");
        description = getIntent().getStringExtra("des");

        initWebView();
        // The API object must be created and registered before any share button calls
        // isWXAppInstalled or sendReq.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings settings = web_view.getSettings();
        // 网页内容的宽度是否可大于WebView控件的宽度
        settings.setUseWideViewPort(true);
        // 保持内容大小不随WebView的大小改变而改变
        settings.setLoadWithOverviewMode(true);

        // 设置有效果的ZOOM控件
        // 放大缩小控制
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // Fixed at 100 percent so the system font-size setting does not rescale the page text.
        settings.setTextZoom(100);

        // Always fetches from the network instead of the HTTP cache, so each open shows the
        // current page.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAllowFileAccess(true);//允许访问文件
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置图片加载
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        //设置javaScript交互
        settings.setJavaScriptEnabled(true);
        // 启用DOM存储
        settings.setDomStorageEnabled(true);
        web_view.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Makes the WebView visible at the start of each page load.
                web_view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // From API 23 the platform also calls the request-based overload below, which
                // handles main-frame errors, so this older overload only acts on earlier versions.
                if (Build.VERSION.SDK_INT >= 23) {
                } else {
                    web_view.setVisibility(View.GONE);
                    web_view_gone.setVisibility(View.VISIBLE);
                    tvRecommendShare.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Errors for sub-resources such as images or scripts are ignored; only a failed
                // top-level page hides the WebView and the share icon.
                if (request.isForMainFrame()) {
                    web_view.setVisibility(View.GONE);
                    web_view_gone.setVisibility(View.VISIBLE);
                    tvRecommendShare.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // After each page finishes, calls the page's callJsFunction with the userId value
                // as a quoted string argument; posting runs the call from the view's message
                // queue.
                web_view.post(new Runnable() {
                    @Override
                    public void run() {
                        web_view.loadUrl("javascript:callJsFunction('"+userId+"')");
                    }
                });
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load every navigated link itself instead of
                // handing it to another app.
                return false;
            }
        });
        // The client above is set before this first load so its callbacks apply to it.
        web_view.loadUrl(link);
    }

    /**
     * 展示分享弹框
     */
    private void showShareDialog() {
        // Builds the dialog only on the first call; later calls show the same instance.
        if (shareDialog == null) {
            initShareDialog();
        }
        shareDialog.show();
    }

    private void initShareDialog() {
        // A full-width dialog docked at the bottom that closes on an outside touch or on back.
        shareDialog = new Dialog(this, R.style.dialog_bottom_full);
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.setCancelable(true);
        Window window = shareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_animation);
        View inflate = View.inflate(this, R.layout.lay_share, null);
        inflate.findViewById(R.id.tv_share_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 selects a chat session; the other button passes 1, which shareToWeChat treats
                // as Moments.
                shareToWeChat(0);
            }
        });
        inflate.findViewById(R.id.tv_share_pyq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToWeChat(1);
            }
        });
        inflate.findViewById(R.id.tv_copy_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyToClipboard(link, RecommendDetailAC.this);
            }
        });
        inflate.findViewById(R.id.tv_share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareDialog != null && shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }
            }
        });
        window.setContentView(inflate);
        // Makes the sheet span the screen width and take only the height its content needs.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private void shareToWeChat(final int type) {
        // 判断手机是否安装微信客户端
        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.show(this, "你还未安装微信客户端");
            return;
        }
        // Runs off the main thread because the Glide get() below blocks until the image arrives.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    WXWebpageObject wxWebpageObject = new WXWebpageObject();
                    wxWebpageObject.webpageUrl = link;
                    WXMediaMessage wxMediaMessage = new WXMediaMessage(wxWebpageObject);
                    wxMediaMessage.title = title;
                    wxMediaMessage.description = description;
                    // A thumbnail failure is caught here, so the share still goes out, just
                    // without thumbData.
                    try {
                        Bitmap source = Glide.with(RecommendDetailAC.this)
                                .asBitmap()
                                .load(imageUrl)
                                .submit(60, 60)
                                .get();
                        // The image is requested at 60x60 and then scaled up to 150x150 before it
                        // is compressed.
                        Bitmap bitmap = Bitmap.createScaledBitmap(source, 150, 150, true);
                        // true recycles the scaled copy once its JPEG bytes have been taken.
                        wxMediaMessage.thumbData = compressBitmap(bitmap, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The current time in milliseconds serves as a per-request transaction tag.
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = wxMediaMessage;
                    // type 0 sends to a chat; every other value posts to Moments.
                    if (type == 0) {
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                    } else {
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    }
                    wxApi.sendReq(req);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 将图片压缩为JPEG字节数组
     */
    private byte[] compressBitmap(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Encodes at maximum JPEG quality; compress must run before recycle because a recycled
        // bitmap can no longer be read.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
        if (needRecycle) {
            bitmap.recycle();
        }
        // The bytes are copied out before closing; closing a ByteArrayOutputStream has no effect,
        // so the catch only satisfies the checked exception.
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    private void copyToClipboard(String str, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Trims surrounding whitespace from the text before putting it on the clipboard.
        clipboard.setText(str.trim());
        ToastUtils.show(context, "已复制");
    }

    @Override
    protected void releaseResources() {

    }

    @OnClick({R.id.img_recommend_back, R.id.tv_recommend_share})
    public void onViewClicked(View view) {
        // Back closes the page; the share icon opens the share dialog.
        switch (view.getId()) {
            case R.id.img_recommend_back:
                finish();
                break;
            case R.id.tv_recommend_share:
                showShareDialog();
                break;
        }
    }
}

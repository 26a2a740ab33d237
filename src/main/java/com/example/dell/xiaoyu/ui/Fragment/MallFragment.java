/*
 * Hosts the mall web page in a WebView and connects it to native payment, file upload and login
 * screens. setupWebView configures the view, loads NetField.MALL and, after each mall page
 * finishes, passes the login token into the page through callJsFunction. The page calls back
 * through JsCallBridge to start a WeChat or Alipay order, and PayCallback turns the server's
 * answer into an SDK payment request. Alipay results return through payHandler and WeChat results
 * through the "intent_action_success" broadcast; on success, both reload NetField.MALL_PAY. Upload
 * requests go through a camera/gallery dialog, and the page's file callback is held in
 * pendingFileCallback or filePathCallback until a permission or activity result answers it.
 */
package com.example.dell.xiaoyu.ui.Fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.BaseReponse;
import com.example.dell.xiaoyu.bean.Json4Ali;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.bean.PayInfo;
import com.example.dell.xiaoyu.bean.PayInfoBean;
import com.example.dell.xiaoyu.bean.PayResult;
import com.example.dell.xiaoyu.tools.JsonUtils;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.ScreenUtil;
import com.example.dell.xiaoyu.tools.ToastUtils;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.ContentHeightAdjuster;
import com.example.dell.xiaoyu.ui.Activity.Login.MainActivity;
import com.example.dell.xiaoyu.ui.other.AppState;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MallFragment extends Fragment {

    private View rootView;
    private Context context;

    private IWXAPI wxApi;
    private WebView webView;
    private View statusBar;

    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.show(getActivity(), "支付成功");
                        // Success reloads the mall's payment page so it can show the paid order.
                        webView.loadUrl(NetField.MALL_PAY);
                    } else {
                        ToastUtils.show(getActivity(), "支付取消");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            Log.v("hidden", hidden + "");
        } else{
            Log.v("hidden", hidden + "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mall_fragment, container, false);
        context = getActivity();

        webView = (WebView) rootView.findViewById(R.id.web_view);
        statusBar = rootView.findViewById(R.id.status_bar);
        // Deferred until the view is attached, then gives the spacer view the status bar's height
        // so the page starts below the status bar.
        webView.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = statusBar.getLayoutParams();
                layoutParams.height = ScreenUtil.getStatusBarHeight(getActivity());
                statusBar.setLayoutParams(layoutParams);
            }
        });

        setupWebView();

        IntentFilter i = new IntentFilter("intent_action_success");
        // Registered on the hosting activity, so onDestroy must unregister the same receiver on
        // the same activity to keep the pair matched.
        getActivity().registerReceiver(payResultReceiver, i);

        // wxApi must exist before JsCallBridge checks for the WeChat app or PayCallback sends a
        // request. The page load started in setupWebView is asynchronous, so creating wxApi after
        // it is still early enough.
        wxApi = WXAPIFactory.createWXAPI(context, null);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        return rootView;
    }


    private BroadcastReceiver payResultReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent data) {
            String action = data.getAction();
            if (null == action) {
                return;
            }
            // c starts at 65535 and becomes 0 only when the action matches both the hash and the
            // string. Any other action leaves c unmatched, so the switch does nothing.
            char c = 65535;
            if (action.hashCode() == -955155715) {
                if (action.equals("intent_action_success")) {
                    c = 0;
                }
            }
            switch (c) {
                case 0:
                    // The flag is set for every result, including failure and cancel, before the
                    // result is examined.
                    AppState.paymentTriggered = true;
                    // The "result" extra is compared with "success" and "failed"; any other value
                    // is reported as a cancellation.
                    if(data.getExtras().get("result").equals("success")){
                        ToastUtils.show(getActivity(), "支付成功");
                        webView.loadUrl(NetField.MALL_PAY);
                    }else if(data.getExtras().get("result").equals("failed")){
                        ToastUtils.show(getActivity(), "支付失败");
                    } else {
                        ToastUtils.show(getActivity(), "支付取消");
                    }

                    break;
            }
        }
    };

    /**
     * Holds the page's upload callback while the camera permission request is pending;
     * onRequestPermissionsResult later answers or clears it.
     */
    private ValueCallback<Uri[]> pendingFileCallback;
    private void setupWebView() {
        WebSettings webSetting = webView.getSettings();
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setDisplayZoomControls(false);
        webSetting.setTextZoom(100);
        // Every load goes to the network, so mall pages and prices are never served from cache.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setAllowFileAccess(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);

        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setDefaultTextEncodingName("utf-8");
        // JavaScript is needed both for the token injection in onPageFinished and for the
        // jsCallAndroid bridge.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Starting any new load makes the view visible again after an earlier error hid
                // it.
                webView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // 6.0以下执行
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    webView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only a failed main page hides the view; failed images or scripts leave the page
                // showing.
                if (request.isForMainFrame()) {
                    webView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The token is injected only into pages on the mall's scheme, host and port, so
                // other sites never receive it.
                if (!isMallUrl(url)) {
                    return;
                }
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The token is placed inside single quotes in a JavaScript call. For
                        // example, token abc becomes javascript:callJsFunction('abc'), and the
                        // page must define callJsFunction.
                        webView.loadUrl("javascript:callJsFunction('" + BaseActivity.token + "')");
                    }
                });
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links within the mall load in place; any other site is not opened here.
                return !isMallUrl(url);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // Camera or microphone style requests are granted in full only to mall pages.
                // Requests from any other origin go to the default handler, which denies them.
                if (request.getOrigin() != null && isMallUrl(request.getOrigin().toString())) {
                    request.grant(request.getResources());
                } else {
                    super.onPermissionRequest(request);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                String[] pictures = {"拍照", "图库"};
                new AlertDialog.Builder(getActivity())
                        .setOnCancelListener(new FileChooserCancelListener(filePathCallback))
                        .setItems(pictures, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        // Below M, permissions are granted at install time, so the
                                        // camera opens at once. On M and later, a missing CAMERA
                                        // or READ_EXTERNAL_STORAGE permission parks the callback
                                        // and requests both.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                                                (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                                                        ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                                            pendingFileCallback = filePathCallback;
                                            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, CAMERA_PERM_REQUEST_CODE);
                                        } else {
                                            openCamera(filePathCallback);
                                        }
                                        break;
                                    case 1:
                                        // The gallery option opens the picker without any runtime
                                        // permission check.
                                        openGallery(filePathCallback);
                                        break;
                                }
                            }
                        }).show();
                return true;
            }
        });

        webView.addJavascriptInterface(new JsCallBridge(), "jsCallAndroid");

        // When no mall base is configured, a fixed default is written back into NetField.MALL, so
        // isMallUrl compares against the same base that gets loaded.
        if (TextUtils.isEmpty(NetField.MALL)) {
            NetField.MALL = "http://mall.example:8080";
        }

        webView.loadUrl(NetField.MALL); // 加载url

        ContentHeightAdjuster.attach(getActivity());
    }

    /**
     * Treats a URL as the mall when its scheme and host match the mall base ignoring case and its
     * port matches exactly; the path is ignored. Uri.getPort gives -1 when no port is written, so
     * a URL without a port never matches a base that names port 8080.
     */
    private boolean isMallUrl(String url) {
        if (url == null || TextUtils.isEmpty(NetField.MALL)) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri mall = Uri.parse(NetField.MALL);
        return mall.getScheme() != null && mall.getScheme().equalsIgnoreCase(target.getScheme())
                && mall.getHost() != null && mall.getHost().equalsIgnoreCase(target.getHost())
                && mall.getPort() == target.getPort();
    }

    private static final int CAMERA_PERM_REQUEST_CODE = 103;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults, as when the request is interrupted, skips this block and leaves
        // pendingFileCallback unanswered.
        if (requestCode == CAMERA_PERM_REQUEST_CODE && grantResults.length > 0) {
            List<String> results = new ArrayList<>();
            // Collects the denied permissions; the camera opens only if none were denied.
            for (int i = 0; i < grantResults.length; i++) {
                int result = grantResults[i];
                String permission = permissions[i];
                if (result != PackageManager.PERMISSION_GRANTED) {
                    results.add(permission);
                }
            }
            if (results.isEmpty()) {
                openCamera(pendingFileCallback);
            } else {
                ToastUtils.show(getActivity(), "请前往权限管理开启相机和相册相关权限", Toast.LENGTH_SHORT);
                if (pendingFileCallback != null) {
                    // Answering null tells the WebView the upload was cancelled, so the page can
                    // open the chooser again.
                    pendingFileCallback.onReceiveValue(null);
                    pendingFileCallback = null;
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 处理文件上传webview为取消时
     */
    private class FileChooserCancelListener implements DialogInterface.OnCancelListener {
        /**
         * Cleared after the first use so a second cancel cannot answer the same callback twice.
         */
        ValueCallback<Uri[]> callback;

        public FileChooserCancelListener(ValueCallback<Uri[]> callback) {
            this.callback = callback;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            if (this.callback != null) {
                this.callback.onReceiveValue(null);
                this.callback = null;
            }
        }
    }

    private File createImageFile() throws IOException {
        // The name holds the current date and time to the second. createTempFile adds its own
        // unique part, so two photos taken in the same second still get separate files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";

        // Photos are written to the shared public Pictures directory.
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        return File.createTempFile(imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
    }

    /**
     * Set by openCamera and openGallery and answered in onActivityResult; only one upload is
     * tracked at a time.
     */
    public ValueCallback<Uri[]> filePathCallback;
    private String photoPath = null;
    /**
     * Remembers where the camera was told to write, because the capture result carries no image
     * data of its own.
     */
    File photoFile = null;

    private void openCamera(ValueCallback<Uri[]> filePathCallback) {
        this.filePathCallback = filePathCallback;
        Intent captureIntent;
        captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // 开启camera拍照
        try {
            photoFile = createImageFile();
            captureIntent.putExtra("PhotoPath", photoPath);
        } catch (IOException e) {
        }

        // If the image file could not be created, the page gets a null answer and the camera is
        // not started.
        if (photoFile != null) {
            photoPath = "file:" + photoFile.getAbsolutePath();
            // EXTRA_OUTPUT makes the camera app write the full-size photo into photoFile as a file
            // URI.
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        } else {
            if (this.filePathCallback != null) {
                this.filePathCallback.onReceiveValue(null);
                this.filePathCallback = null;
            }
            return;
        }

        // Request code 3 matches the camera branch in onActivityResult.
        startActivityForResult(captureIntent, 3);
    }

    private void openGallery(ValueCallback<Uri[]> filePathCallback) {
        this.filePathCallback = filePathCallback;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 2 matches the gallery branch in onActivityResult.
        startActivityForResult(Intent.createChooser(intent, "请选择图片"), 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Uri[] results = null;
        // Check that the response is a good one
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2) {
                if (filePathCallback == null) {
                    return;
                }
                // The picked image's content URI becomes a one-element array; a result without
                // data answers with an empty array.
                Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
                if (result != null) {
                    results = new Uri[]{result};
                    filePathCallback.onReceiveValue(results);
                } else {
                    filePathCallback.onReceiveValue(new Uri[0]);
                }
            }

            if (requestCode == 3) {
                if (filePathCallback == null) {
                    return;
                }
                // The photo URI comes from photoFile, set in openCamera, not from the returned
                // intent.
                results = new Uri[]{Uri.fromFile(photoFile)};
                filePathCallback.onReceiveValue(results);
            }
        } else {
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
            }
            return;
        }
    }

    /**
     * Exposed to page scripts as window.jsCallAndroid. WebView calls these methods on its own
     * background thread, not the main thread.
     */
    private class JsCallBridge {
        @JavascriptInterface
        public void jsCallOCFunction(String message[]) {
            Log.v("js接收到的字符串为:", "----" + message[0] + "," + message[1]);
            // message[0] "2" chooses WeChat, and any other value chooses Alipay; message[1]
            // carries the order code, so the page must send at least two elements.
            if(message[0].equals("2")) {
                if (!wxApi.isWXAppInstalled()) {
                    ToastUtils.show(getActivity(), "你还未安装微信客户端");

                } else {
                    createWechatOrder(message[1]);
                }
            } else {
                createAlipayOrder(message[1]);
            }
        }

        @JavascriptInterface
        public void jsCallOfflineFunction(String inf) {
            Log.v("js接收到账号下线通知", inf);
            OfflineNotifier.notifyOffline(getActivity(), inf);
        }

        @JavascriptInterface
        public void jsCallUnLoginFunction() {
            Log.v("js接收到未登录通知", "");
            navigateToLogin();
        }
    }

    private void navigateToLogin() {
        startActivity(new Intent(getActivity(), MainActivity.class));
    }

    private void createAlipayOrder(String orderCode) {
        //订单ID
        Map<String, String> params = new HashMap<>();
        params.put("recordCode", orderCode);

        // NetField.ENTERPRISE is a format string whose %s receives the endpoint path. The order
        // code is posted as recordCode, with the login token sent in the loginToken header.
        String url = String.format(NetField.ENTERPRISE, "alipay/order?");
        OkHttpUtils
                .post()
                .params(params)
                .addHeader("loginToken", BaseActivity.token)
                .url(url)
                .id(100)
                .build()
                .execute(new PayCallback(2));
        Log.v("发送:", url + "--" + params.toString());
    }

    private void createWechatOrder(String orderCode) {
        //订单ID
        Map<String, String> params = new HashMap<>();
        params.put("recordCode", orderCode);

        String url = String.format(NetField.ENTERPRISE, "oor/saveOmsOrderRecordWXTest?");
        OkHttpUtils
                .post()
                .params(params)
                .addHeader("loginToken", BaseActivity.token)
                .url(url)
                .id(100)
                .build()
                .execute(new PayCallback(1));
        Log.v("发送:", url + "--" + params.toString());
    }

    private class PayCallback extends StringCallback {
        /**
         * payType selects which response format onResponse parses, so it must match the endpoint
         * the request was sent to.
         */
        private final int payType;// 1微信 2支付宝

        PayCallback(int payType) {
            this.payType = payType;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.v("获取数据失败", call.toString() + "++++" + e.toString());
            Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("获取数据成功", response.toString());
            if (payType == 1) {
                BaseReponse baseReponse = JsonUtils.fromJson(response, BaseReponse.class);
                // On retCode 200, the same body is parsed again as PayInfoBean, and its fields
                // fill a PayReq. packageValue is fixed to "Sign=WXPay", and the outcome returns
                // later as the intent_action_success broadcast.
                if (baseReponse.getRetCode() == 200) {
                    //微信支付
                    PayInfoBean bean = JsonUtils.fromJson(response.toString(), PayInfoBean.class);
                    PayInfo payInfo = bean.getData();
                    PayReq req = new PayReq();
                    req.appId = payInfo.getAppid();
                    req.partnerId = payInfo.getPartnerid();
                    req.prepayId = payInfo.getPrepayid();
                    req.packageValue = "Sign=WXPay";
                    req.nonceStr = payInfo.getNoncestr();
                    req.timeStamp = payInfo.getTimestamp();
                    req.sign = payInfo.getSign();

                    Log.v("222222", req.appId + "\r\n" + req.partnerId + "\r\n" + req.prepayId + "\r\n" +
                            req.packageValue + "\r\n" + req.nonceStr + "\r\n" + req.timeStamp + "\r\n" +
                            req.sign + "\r\n");
                    wxApi.sendReq(req);
                } else if (baseReponse.getRetCode() == 500103) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        String offlineTime = obj.getJSONObject("data").getString("offlineTime");
                        OfflineNotifier.notifyOffline(getActivity(), offlineTime);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any other code shows the server's message text.
                    Toast.makeText(getActivity(), baseReponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else if (payType == 2) {
                //支付宝
                BaseReponse baseReponse = JsonUtils.fromJson(response, BaseReponse.class);
                if (baseReponse.getRetCode() == 200) {
                    // The flag is set before the Alipay SDK is launched, regardless of how payment
                    // ends.
                    AppState.paymentTriggered = true;
                    final String payInfo = JsonUtils.fromJson(response.toString(), Json4Ali.class).getData().getPayInfo();
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // payV2 blocks until the user finishes in the Alipay UI, so it runs on
                            // a new thread. The true argument asks the SDK to show its loading
                            // indicator.
                            PayTask alipay = new PayTask(getActivity());
                            Map<String, String> result = alipay.payV2(payInfo, true);
                            Log.i("msp", result.toString());
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = result;
                            // The result map is handed to payHandler as what 1, where resultStatus
                            // "9000" counts as success.
                            payHandler.sendMessage(msg);
                        }
                    };
                    Thread alipayThread = new Thread(payRunnable);
                    alipayThread.start();
                } else if (baseReponse.getRetCode() == 500103) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        String offlineTime = obj.getJSONObject("data").getString("offlineTime");
                        OfflineNotifier.notifyOffline(getActivity(), offlineTime);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getActivity(), baseReponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreateView; unregistering on a different
        // activity, or twice, would throw.
        getActivity().unregisterReceiver(payResultReceiver);
    }
}

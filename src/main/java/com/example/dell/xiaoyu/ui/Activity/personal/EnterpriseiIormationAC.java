/*
 * Shows a QR code for a company or place identified by the "code" extra, and lets the user reload
 * it. A code starting with "CP" gets company labels and any other code gets place labels.
 * loadQrCode sends a GET with the code and login token. QrCodeCallback turns the reply's data.key
 * into a bitmap through QrCodeUtils and puts it in the ImageView. No loading dialog is used.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.zxing.common.QrCodeUtils;
import com.google.zxing.WriterException;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 企业信息、场所信息
 */
public class EnterpriseiIormationAC extends BaseActivity {


    @BindView(R.id.ior_title)
    TextView iorTitle;
    @BindView(R.id.scan_to_join)
    TextView scanToJoin;
    @BindView(R.id.qr_code)
    ImageView qr_code;
    @BindView(R.id.refresh)
    TextView refresh;

    /**
     * Set once in initViews from the Intent and reused by every refresh.
     */
    private String code;

    @Override
    protected void initViews() {
        code = getIntent().getStringExtra("code");
        // The prefix test is case-sensitive: "CP123" gets company labels, while "cp123" gets place
        // labels.
        if (code.startsWith("CP")) {
            iorTitle.setText("企业二维码");
            scanToJoin.setText("扫一扫加入企业");

        } else {
            iorTitle.setText("场所二维码");
            scanToJoin.setText("扫一扫加入场所");
        }
        loadQrCode();
    }

    @OnClick({R.id.enterprise_manager_back, R.id.refresh})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.enterprise_manager_back:
                finish();
                break;
            case R.id.refresh:
                loadQrCode();
                break;
        }
    }

    /**
     * 请求服务器，获取二维码
     */
    private void loadQrCode() {
        // The only request in these screens sent as a GET, with the code passed through params.
        Map params = new HashMap();
        params.put("code", code);
        String url = String.format(NetField.ENTERPRISE, "userFamily/getQRCode");
        OkHttpUtils.get()
                .params(params)
                .addHeader("loginToken", token)
                .url(url)
                .id(100)
                .build()
                .execute(new QrCodeCallback());
        Log.v("发送:", url + "--" + params.toString());
    }

    /**
     * 获取二维码的回调
     */
    private class QrCodeCallback extends StringCallback {

        /**
         * On failure only a toast is shown, and any QR image already displayed stays in place.
         */
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            Log.v("失败返回值--", call.toString() + "++++" + e.toString());
            Toast.makeText(EnterpriseiIormationAC.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String msg, int id) {

            Log.v("成功，数据--：", msg);

            try {
                JSONObject jsonObject = new JSONObject(msg);
                int retCode = jsonObject.getInt("retCode");
                String message = jsonObject.getString("message");
                // Replies without a "data" object leave data as null, so the message toast is still
                // shown for them.
                JSONObject data = jsonObject.optJSONObject("data");
                if (retCode == 200) {
                    // The string under key is encoded into a QR image. A WriterException from
                    // encoding is logged and leaves the previous image unchanged.
                    String qr_base64 = data.getString("key");
                    try {
                        Bitmap qrcode = QrCodeUtils.createQrCode(qr_base64);
                        qr_code.setImageBitmap(qrcode);
                    } catch (WriterException e) {
                        e.printStackTrace();
                    }

                } else if(retCode == 500103){
                    // Code 500103 reads offlineTime from data and passes it to OfflineNotifier.
                    // The screen stays open.
                    String time = data.getString("offlineTime");
                    OfflineNotifier.notifyOffline(EnterpriseiIormationAC.this,time);
                }else {
                    Toast.makeText(EnterpriseiIormationAC.this, message, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected int getLayoutId() {
        // Supplies the layout holding the title, caption, QR image, refresh and back views bound
        // by the binder.
        return R.layout.enterprisei_iormation_ac;
    }
}

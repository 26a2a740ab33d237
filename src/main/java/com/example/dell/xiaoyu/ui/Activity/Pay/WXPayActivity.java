/*
 * Runs a WeChat Pay test screen. onCreate creates and registers the WeChat API object, computes
 * the app's signature digest, and wires two buttons. The second button posts to the server through
 * requestPayInfo, and PayResponseCallback stores the nested pay parameters in payJson. The first
 * button copies those parameters into a PayReq and sends it through the registered API, so it
 * relies on an earlier successful response having filled payJson. md5Hex turns a byte array into
 * lowercase hex and does the hashing for getAppSignature.
 */
package com.example.dell.xiaoyu.ui.Activity.Pay;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayActivity extends BaseActivity {


    @BindView(R.id.button)
    Button button;
    @BindView(R.id.button1)
    Button button1;
    private Context context;
    /**
     * Written only by PayResponseCallback.onResponse and read only by the pay button's listener;
     * after a successful reply it holds the innermost "data" object.
     */
    private JSONObject payJson;

    @Override
    protected void initViews() {

    }


    @Override
    protected int getLayoutId() {
        return R.layout.wx_pay_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;//得到上下文
        // api is a local captured by the pay listener below, so sendReq goes through this same
        // registered instance.
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);//初始化支付api
        api.registerApp("YOUR_WX_APP_ID");//向微信注册APPID

        getAppSignature();//app签名
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayReq req = new PayReq();//支付请求实体类

                // Keys are read in this order; if one is missing, getString throws, and that field
                // and every later one stay unset on req.
                try {
                    req.appId = payJson.getString("appid");
                    req.partnerId =payJson.getString("partnerid");
                    req.prepayId = payJson.getString("prepayid");
                    req.packageValue = payJson.getString("package");
                    req.nonceStr = payJson.getString("noncestr");
                    req.timeStamp = payJson.getString("timestamp");
                    req.sign = payJson.getString("sign");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Log.v("222222",req.appId+'\r'+"\n"+req.partnerId+'\r'+"\n"+req.prepayId+'\r'+"\n"+req.packageValue+'\r'+"\n"+req.nonceStr+'\r'+"\n"+req.timeStamp+'\r'+"\n"+'\r'+"\n"+req.sign+'\r'+"\n");
                api.sendReq(req);

            }
        });

        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPayInfo();
            }
        });

    }

    @Override
    protected void releaseResources() {

    }

    /**
     * Posts an empty parameter map with the loginToken header to the path formatted into
     * NetField.ENTERPRISE; the request id 100 comes back as the id argument of the callback
     * methods.
     */
    public void requestPayInfo(){
        Map<String,String> stringMap=new HashMap<>();
        String ENTERPRISE= "oor/saveOmsOrderRecordWXTest?";
        String url= String.format(NetField.ENTERPRISE,ENTERPRISE);
        OkHttpUtils
                .post()
                .params(stringMap)
                .addHeader("loginToken",token)
                .url(url )
                .id(100 )
                .build()
                .execute(new PayResponseCallback());
        Log.v("发送:",url+"--"+stringMap.toString());
    }

    private class PayResponseCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.v("获取数据失败",call.toString()+"++++"+e.toString());
            Toast.makeText(WXPayActivity.this,"网络异常",Toast.LENGTH_SHORT).show();
        }

        /**
         * Expects a body shaped like {"data":{"data":{...pay keys...}}} and unwraps two levels.
         * Each step reassigns payJson, so a failure partway leaves it at the last level reached.
         * If the body itself fails to parse, the previous value stays.
         */
        @Override
        public void onResponse(String response, int id) {
            Log.v("获取数据成功",response.toString());
            try {
                payJson=new JSONObject(response);
                payJson=payJson.getJSONObject("data");
                payJson=payJson.getJSONObject("data");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取签名
     */
    public String getAppSignature() {

        // Takes the first signing certificate of this package and returns its MD5 as hex, or the
        // empty string when the package lookup fails.
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_SIGNATURES);
            Signature signature = packageInfo.signatures[0];
            return md5Hex(signature.toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return "";
    }

    // 字节数组的 MD5 十六进制字符串
    public static String md5Hex(byte[] source) {
        // The 16-byte MD5 digest becomes 32 lowercase hex characters; if MD5 is unavailable the
        // empty buffer is returned.
        StringBuffer buffer = new StringBuffer();
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            md5.update(source);
            byte[] temp = md5.digest();
            for (int i = 0; i < temp.length; i++) {
                // toHexString drops leading zeros, so a one-digit byte gets a "0" prefix: 0x0A
                // gives "a" and is written "0a". Masking with 0xFF turns byte -1 into 255, giving
                // "ff" rather than a sign-extended "ffffffff".
                if (Integer.toHexString(0xFF & temp[i]).length() == 1) {
                    buffer.append("0").append(Integer.toHexString(0xFF & temp[i]));
                } else {
                    buffer.append(Integer.toHexString(0xFF & temp[i]));
                }
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return buffer.toString();
    }


}

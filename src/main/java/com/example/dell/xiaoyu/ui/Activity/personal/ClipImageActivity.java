/*
 * Lets the user crop the picture passed in as the launching Intent's data Uri, then uploads it as
 * a user avatar, a company logo or a place logo. The "type" extra (default 1) decides which of two
 * ClipViewLayout views is shown and clipped. The clipTarget value picks the file name, endpoint
 * and form part. Pressing confirm shows a loading dialog, writes the crop as JPEG under
 * appDataDir/user_img_test and posts that file. On a 200 reply the crop is written again to the
 * external cache dir and its Uri is returned with RESULT_OK. Back and cancel just finish.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.view.ClipViewLayout;
import com.example.dell.xiaoyu.ui.view.LoadingDialog;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 裁剪头像
 */
public class ClipImageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Used when imageType is 1, and clipLayout2 serves every other value. Only the layout chosen
     * in onResume is made visible and clipped.
     */
    private ClipViewLayout clipLayout1;
    private ClipViewLayout clipLayout2;
    private ImageView backView;  //返回
    private TextView cancelButton;  //取消
    private TextView okButton;  //确定
    private LoadingDialog loadingDialog;

    /**
     * Set to this activity in onCreate. It is used for the external cache dir and for the offline
     * notice.
     */
    private Context context;
    private boolean hasCropped = false;

    /**
     * Read from the "type" extra in onCreate and defaults to 1. A value of 1 selects clipLayout1
     * and any other value selects clipLayout2.
     */
    private int imageType;

    /**
     * Builds the loading dialog before binding the views, so the dialog exists before the confirm
     * button can be clicked.
     */
    @Override
    protected void initViews() {
        loadingDialog = new LoadingDialog.LoadingDialogBuilder(this).setMessage("加载中...").create();
        bindViews();
    }

    /**
     * Finds both crop layouts and the three buttons, and routes all three clicks to this
     * activity's onClick.
     */
    public void bindViews() {
        clipLayout1 = (ClipViewLayout) findViewById(R.id.clipViewLayout1);
        clipLayout2 = (ClipViewLayout) findViewById(R.id.clipViewLayout2);

        backView = (ImageView) findViewById(R.id.iv_back);
        cancelButton = (TextView) findViewById(R.id.btn_cancel);
        okButton = (TextView) findViewById(R.id.bt_ok);
        backView.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        Intent intent = getIntent();
        // imageType is fixed here, and onResume reads it each time the activity comes to the
        // front.
        imageType = intent.getIntExtra("type",1);
    }

    /**
     * Runs on every resume, so setImageSrc is called again with the same Intent Uri each time the
     * activity returns, not only once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Exactly one layout ends up visible: type 1 shows clipLayout1 and everything else shows
        // clipLayout2.
        if(imageType == 1){
            clipLayout1.setVisibility(View.VISIBLE);
            clipLayout2.setVisibility(View.GONE);
            clipLayout1.setImageSrc(getIntent().getData());
        }else{
            clipLayout2.setVisibility(View.VISIBLE);
            clipLayout1.setVisibility(View.GONE);
            clipLayout2.setImageSrc(getIntent().getData());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Back and cancel both finish without setting a result in this method.
                finish();
                break;
            case R.id.btn_cancel://取消
                finish();
                break;
            case R.id.bt_ok:
                 //上传图片
                loadingDialog.show();
                // Writes the JPEG synchronously before uploadImage runs, so the post reads the
                // file just written. If clip() returns null, nothing is written and uploadImage
                // still runs with the same path.
                saveCropToStorage();
                uploadImage();
                break;
        }

    }
    // 收入图片到缓存
    private void saveCropToCache() {
        Bitmap zoomedCropBitmap;
        if(imageType == 1){
            zoomedCropBitmap = clipLayout1.clip();
        }else{
            zoomedCropBitmap = clipLayout2.clip();
        }

        if (zoomedCropBitmap == null) {
            Log.e("android", "zoomedCropBitmap == null");
            return;
        }

        Uri mSaveUri = null;

        // The file name follows clipTarget: 1 uses userId, 2 uses currentCompanyCode, anything
        // else clipFamilyCode. For example, userId 42 gives "42.jpeg".
        if (clipTarget == 1){
            mSaveUri = Uri.fromFile(new File(context.getExternalCacheDir().getAbsolutePath(), userId+".jpeg"));
        }else if(clipTarget == 2){
            mSaveUri = Uri.fromFile(new File(context.getExternalCacheDir().getAbsolutePath(), currentCompanyCode+".jpeg"));
        }else{
            mSaveUri = Uri.fromFile(new File(context.getExternalCacheDir().getAbsolutePath(), clipFamilyCode+".jpeg"));
        }

        if (mSaveUri != null) {
            OutputStream outputStream = null;
            try {
                // On a file Uri this opens the path for writing. If it throws, the exception is
                // logged and the code below still returns the Uri with RESULT_OK.
                outputStream = this.getContentResolver().openOutputStream(mSaveUri);
                if (outputStream != null) {
                    // JPEG at quality 90. The stream is closed in finally whether compress
                    // succeeds or not.
                    zoomedCropBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                }
            } catch (IOException ex) {
                Log.e("android", "Cannot open file: " + mSaveUri, ex);
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The caller receives the cached file's Uri as the result data.
            Intent intent = new Intent();
            intent.setData(mSaveUri);
            this.setResult(RESULT_OK, intent);
            this.finish();
        }
    }

    // 保存图片到本地目录
    private void saveCropToStorage() {
        Bitmap zoomedCropBitmap;
        if(imageType == 1){
            zoomedCropBitmap = clipLayout1.clip();
        }else{
            zoomedCropBitmap = clipLayout2.clip();
        }

        if (zoomedCropBitmap == null) {
            Log.e("android", "zoomedCropBitmap == null");
            return;
        }
        Uri mSaveUri = null;

        // These file names must match the ones uploadImage builds for the same clipTarget. For
        // example, clipTarget 2 with company code C1 writes user_img_test/C1.jpeg, and uploadImage
        // later posts that same file.
        if (clipTarget == 1){
            mSaveUri = Uri.fromFile(new File(appDataDir+"/"+"user_img_test", userId+".jpeg"));
        }else if(clipTarget == 2){
            mSaveUri = Uri.fromFile(new File(appDataDir+"/"+"user_img_test", currentCompanyCode+".jpeg"));
        }else{
            mSaveUri = Uri.fromFile(new File(appDataDir+"/"+"user_img_test", clipFamilyCode+".jpeg"));
        }

        if (mSaveUri != null) {
            OutputStream outputStream = null;
            try {
                outputStream = this.getContentResolver().openOutputStream(mSaveUri);
                if (outputStream != null) {
                    zoomedCropBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                }
            } catch (IOException ex) {
                Log.e("android", "Cannot open file: " + mSaveUri, ex);
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    //上传图片
    public void uploadImage(){
        // userId is sent for every target. The company and place branches each add their own code
        // key.
        Map params = new HashMap();
        params.put("userId", userId);

        String url;
        File file;
        // Each clipTarget branch posts to its own endpoint and uses its own part name: "img",
        // "logo" or "file".
        if(clipTarget == 1){
            // NetField.TESTSERVICES is used as a format string whose placeholder takes the
            // endpoint path. The company and place branches use NetField.ENTERPRISE instead.
            url = String.format(NetField.TESTSERVICES,"user/updateUserInfo?");

            file = new File(appDataDir+"/"+"user_img_test",userId+".jpeg");
            if (file.exists()){
                Log.v("存在:",file.getPath()+"...");
            }
            OkHttpUtils.post()
                    .params(params)
                    .addHeader("loginToken",token)
                    .addFile("img",userId+".jpeg",file)
                    .url(url)
                    .build()
                    .execute(new UploadCallback());

        }else if(clipTarget == 2){
            // Company logo: adds companyCode and posts the file under the company code's name.
            params.put("companyCode",currentCompanyCode);
            url = String.format(NetField.ENTERPRISE, "company/updateUserCompanyInfo?");

            file = new File(appDataDir+"/"+"user_img_test",currentCompanyCode+".jpeg");
            if (file.exists()){
                Log.v("存在:",file.getPath()+"...");
            }
            OkHttpUtils.post()
                    .params(params)
                    .addHeader("loginToken",token)
                    .addFile("logo",currentCompanyCode+".jpeg",file)
                    .url(url)
                    .build()
                    .execute(new UploadCallback());
        }else{
            params.put("familyCode",clipFamilyCode);
            // Place logo: adds familyCode. This path has no trailing "?", unlike the other two.
            url = String.format(NetField.ENTERPRISE,"userFamily/updatePlaceLogo");

            file = new File(appDataDir+"/"+"user_img_test",clipFamilyCode+".jpeg");
            if (file.exists()){
                Log.v("存在:",file.getPath()+"...");
            }
            OkHttpUtils.post()
                    .params(params)
                    .addHeader("loginToken",token)
                    .addFile("file",clipFamilyCode+".jpeg",file)
                    .url(url)
                    .build()
                    .execute(new UploadCallback());
        }



        // Every branch assigns url and file, so both are set by the time this log runs.
        Log.v("发送:",url+"--"+file.toString()+"...");


    }

    /**
     * Handles the upload reply. Both methods cancel the loading dialog shown in onClick.
     */
    private class UploadCallback  extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            Log.v("上传失败返回值", call.toString() + "++++" + e.toString());
            Toast.makeText(ClipImageActivity.this,"网络异常",Toast.LENGTH_SHORT).show();
            loadingDialog.cancel();
        }

        @Override
        public void onResponse(String msg, int id) {

            Log.v("上传成功，数据：",msg.toString());
            try{
                // The reply is JSON with message, retCode and an optional data object. A missing
                // message or retCode throws, and the catch below handles it.
                JSONObject jsonObject = new JSONObject(msg);
                String message = jsonObject.getString("message");
                int retCode = jsonObject.getInt("retCode");
                // optJSONObject gives null if "data" is missing or is not an object; only the
                // offline branch reads it.
                JSONObject data = jsonObject.optJSONObject("data");
                if(retCode==200) {
                    // On 200 the crop is written again to the cache and returned to the caller.
                    // saveCropToCache already finishes the activity when the clip is not null, and
                    // finish is called again here.
                    saveCropToCache();
                    Toast.makeText(ClipImageActivity.this,"更改成功",Toast.LENGTH_SHORT).show();
                    finish();
                }else if(retCode == 500103){
                    // Code 500103 reads offlineTime from data and hands it to OfflineNotifier. The
                    // activity stays open.
                    String time = data.getString("offlineTime");
                    OfflineNotifier.notifyOffline(context,time);
                }else{
                    // Any other code shows the server's message.
                    Toast.makeText(ClipImageActivity.this,message.toString(),Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // This sits outside the try, so the dialog is cancelled even when parsing throws.
            loadingDialog.cancel();
        }
    }
    @Override
    protected void releaseResources() {

    }

    @Override
    protected int getLayoutId() {
        // Supplies the layout that holds both crop views and the three buttons.
        return R.layout.activity_clip_image;
    }

}

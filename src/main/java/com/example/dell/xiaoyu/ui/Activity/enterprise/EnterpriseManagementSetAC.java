/*
 * Shows one enterprise's settings screen and lets the user change them. initViews reads the
 * enterprise code and posts a query; the reply fills the views and caches the values in fields.
 * Name, type, employee count and introduction are edited in child activities, and their results
 * come back through onActivityResult by request code. The admin name is edited in a dialog that
 * posts an update. A new avatar is taken by camera or picked from the gallery, goes through
 * ClipImageActivity, and is then shown. Leaving by the back button or back key returns the current
 * name as the result once the name or avatar has changed.
 */
package com.example.dell.xiaoyu.ui.Activity.enterprise;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zhy.http.okhttp.OkHttpUtils;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.LoginBen;
import com.example.dell.xiaoyu.bean.LoginData;
import com.example.dell.xiaoyu.bean.LoginEntity;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.ToastUtils;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.personal.ClipImageActivity;
import com.example.dell.xiaoyu.ui.Activity.personal.EnterpriseiIormationAC;
import com.example.dell.xiaoyu.ui.Activity.scence.ScenceEnterpriseNumAC;
import com.example.dell.xiaoyu.ui.Activity.scence.ScenceEnterpriseTypeAC;
import com.example.dell.xiaoyu.ui.other.ConfirmDialog4;
import com.example.dell.xiaoyu.ui.other.FileUtils;
import com.permissionx.guolindev.PermissionX;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class EnterpriseManagementSetAC extends BaseActivity {
    @BindView(R.id.enterprise_manager_back)
    ImageButton enterpriseManagerBack;
    @BindView(R.id.re_avator)
    RelativeLayout reAvator;
    @BindView(R.id.iv_enterprise_avator)
    ImageView ivEnterpriseAvator;
    @BindView(R.id.re_enterprise_name)
    LinearLayout reEnterpriseName;
    @BindView(R.id.tv_enterprise_copy)
    TextView tvEnterpriseCopy;
    @BindView(R.id.tv_enterprise_name)
    TextView tvEnterpriseName;
    @BindView(R.id.tv_enterprise_code)
    TextView tvEnterpriseCode;
    @BindView(R.id.re_enterprise_qrcode)
    LinearLayout reEnterpriseQrcode;
    @BindView(R.id.re_enterprise_type)
    LinearLayout reEnterpriseType;
    @BindView(R.id.tv_enterprise_type)
    TextView tvEnterpriseType;
    @BindView(R.id.re_enterprise_num)
    LinearLayout reEnterpriseNum;
    @BindView(R.id.tv_enterprise_num)
    TextView tvEnterpriseNum;
    @BindView(R.id.enterprise_introLabel)
    TextView qyjs;
    @BindView(R.id.re_enterprise_introduction)
    RelativeLayout reEnterpriseIntroduction;
    @BindView(R.id.enterprise_introduction)
    TextView enterpriseIntroduction;
    @BindView(R.id.re_enterprise_username)
    LinearLayout reEnterpriseUsername;
    @BindView(R.id.tv_enterprise_username)
    TextView tvEnterpriseUsername;
    @BindView(R.id.tv_enterprise_phone)
    TextView tvEnterprisePhone;
    @BindView(R.id.tv_enterprise_phone_modify)
    TextView tvEnterprisePhoneModify;
    @BindView(R.id.tv_enterpirse_url)
    TextView tvEnterpriseUrl;

    /**
     * Target file for the camera picture, set in openCamera and read back when request 100
     * returns, because the camera writes to this file rather than returning it in the result
     * intent.
     */
    private File cameraImageFile;
    private String logoUrl;
    private int clipType;
    /**
     * Read when a callback is constructed, so it must be set before each request builds its
     * EnterpriseInfoCallback.
     */
    private int requestType;   //请求方式，1.查询企业信息，2：信息变更

    private String enterpriseCode;
    private String enterpriseName;
    private String employeeNum;
    private String enterpriseType;
    private String introduction;
    private String adminName;
    /**
     * Admin name sent in the last update request; a successful update reply shows this value.
     */
    private String newAdminName;

    /**
     * Request codes 1 to 4 are for the edit screens. Codes 100, 101 and 102 are used for camera,
     * gallery and crop, so the two ranges cannot clash in onActivityResult.
     */
    private final int nameRequestCode = 1;
    private final int typeRequestCode = 2;
    private final int numRequestCode = 3;
    private final int noteRequestCode = 4;

    /**
     * Set by a finished crop or by a saved name; when true, leaving the screen returns RESULT_OK
     * with the name.
     */
    private boolean avatarChanged = false;

    /**
     * Null until a successful info reply arrives; the phone-modify tap checks this before reading
     * the phone.
     */
    public LoginEntity enterpriseInfo;
    public LoginData loginData;

    @Override
    protected int getLayoutId() {
        return R.layout.enterprise_management_set_ac;
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        // The "enterpriseId" extra is used as the company code everywhere below: in both requests,
        // the code label, the clipboard copy and the child screens.
        enterpriseCode = intent.getStringExtra("enterpriseId");
        requestEnterpriseInfo();
    }

    private void requestEnterpriseInfo() {
        // Set before the callback is created so that the callback records type 1.
        requestType = 1;
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("companyCode", enterpriseCode);
        // The service path is put into the NetField.ENTERPRISE format string to build the full
        // URL.
        String url = String.format(NetField.ENTERPRISE, "device/queryCompanyUnderTheEquipment");
        // The request id 100 is not read by the callback; the branch is chosen by the type the
        // callback records.
        OkHttpUtils.post().params(params).addHeader("loginToken", token).url(url).id(100).build().execute(new EnterpriseInfoCallback());
        Log.v("发送:", url + "--" + params.toString());
    }

    /**
     * One callback class serves both requests and records requestType when it is created, so
     * each reply takes the branch of the request that sent it.
     */
    private class EnterpriseInfoCallback extends StringCallback {
        private final int type = requestType;

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            Log.v("企业数据","用户ID:"+userId+"\n用户名称:"+userTrueName+"\n手机号码:"+phone+"\n公司名字："+currentCompanyName+"\n公司编码:"+currentCompanyCode);
            Log.v("单个企业设备获取失败，失败返回值", call.toString()+"++++"+e.toString());

            Toast.makeText(EnterpriseManagementSetAC.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String responses, int id) {
            // A reply that is not valid JSON, or that lacks a field read with getString or getInt,
            // throws. The catch below only prints the trace, so the views keep their old text.
            Log.v("通讯成功，数据：", responses.toString());
            LoginBen loginBen = new LoginBen();
            loginData = new LoginData();
            try {
                JSONObject json = new JSONObject(responses.toString());
                loginBen.setMessage(json.getString("message"));
                loginBen.setRetCode(json.getInt("retCode"));
                // "data" is optional here, so a reply without it still reaches the retCode checks
                // below.
                JSONObject jsondata = json.optJSONObject("data");

                // retCode 200 means success. 500103 hands the server's offlineTime to
                // OfflineNotifier. Any other code shows the server message as a toast.
                if (loginBen.getRetCode() == 200) {
                    if (type == 1) {
                        enterpriseInfo = new LoginEntity();
                        // For type 1 the companyInfo object under data is required. If data is
                        // absent, this line throws and the catch ends the handling.
                        JSONObject enterprise = jsondata.getJSONObject("companyInfo");
                        enterpriseInfo.setMobile_phone(enterprise.getString("mobile_phone"));
                        enterpriseInfo.setCompany_name(enterprise.getString("company_name"));
                        enterpriseInfo.setEnterprise_type_name(enterprise.getString("enterprise_type_name"));
                        enterpriseInfo.setEmployees_total_num(enterprise.getString("employees_total_num"));
                        enterpriseInfo.setNote(enterprise.getString("remark"));
                        enterpriseInfo.setUser_name(enterprise.getString("company_admin_name"));

                        enterpriseName = enterpriseInfo.getCompany_name();
                        tvEnterpriseName.setText(enterpriseName);
                        tvEnterpriseCode.setText(enterpriseCode);

                        enterpriseType = enterpriseInfo.getEnterprise_type_name();
                        tvEnterpriseType.setText(enterpriseType);

                        employeeNum = enterpriseInfo.getEmployees_total_num();
                        tvEnterpriseNum.setText(employeeNum);

                        // An empty remark leaves the label as it is and leaves introduction
                        // unchanged, so the introduction screen receives null.
                        if (!TextUtils.isEmpty(enterpriseInfo.getNote())) {
                            enterpriseIntroduction.setText(enterpriseInfo.getNote());
                            enterpriseIntroduction.setVisibility(View.VISIBLE);
                            introduction = enterpriseInfo.getNote();

                        }

                        adminName = enterpriseInfo.getUser_name();
                        tvEnterpriseUsername.setText(adminName);

                        tvEnterprisePhone.setText(enterpriseInfo.getMobile_phone());

                        logoUrl = enterprise.getString("companyLogo");
                        // Skipping both the memory cache and the disk cache makes Glide fetch the
                        // logo again each time, so a logo replaced at the same URL is not shown
                        // stale.
                        Glide.with(EnterpriseManagementSetAC.this).load(logoUrl).apply(RequestOptions.skipMemoryCacheOf(true)
                                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))).into(ivEnterpriseAvator);
                    } else {
                        // For type 2 a success only refreshes the label; adminName was already set
                        // in the dialog before the request was sent.
                        tvEnterpriseUsername.setText(newAdminName);
                    }

                } else if (loginBen.getRetCode() == 500103){
                    // This branch reads data.offlineTime, so a 500103 reply without data ends in
                    // the catch.
                    String offlineTime = jsondata.getString("offlineTime");
                    OfflineNotifier.notifyOffline(EnterpriseManagementSetAC.this, offlineTime);
                } else {
                    Toast.makeText(EnterpriseManagementSetAC.this, loginBen.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @OnClick({R.id.enterprise_manager_back, R.id.re_avator, R.id.re_enterprise_name
            , R.id.tv_enterprise_copy, R.id.re_enterprise_qrcode, R.id.re_enterprise_type
            , R.id.re_enterprise_num, R.id.re_enterprise_introduction, R.id.re_enterprise_username, R.id.tv_enterprise_phone_modify})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.enterprise_manager_back:
                // The result is sent only after a change. For example, after renaming, the caller
                // gets RESULT_OK with "name"; with no change it gets the default cancelled result.
                if (avatarChanged) {
                    Intent intent = new Intent();
                    intent.putExtra("name", enterpriseName);
                    setResult(RESULT_OK, intent);
                }
                finish();
                break;
            case R.id.re_avator:
                // clipTarget is not declared in this class; it is set to 2 before the chooser
                // opens.
                clipTarget = 2;
                showAvatarChooser();
                break;
            case R.id.re_enterprise_name:
                Intent intentName = new Intent(this, EnterpriseNameAC.class);
                intentName.putExtra("enterprise_name", enterpriseName);
                intentName.putExtra("enterprise_code", enterpriseCode);
                startActivityForResult(intentName, nameRequestCode);
                break;
            case R.id.tv_enterprise_copy:
                copyToClipboard(enterpriseCode, this);
                break;
            case R.id.re_enterprise_qrcode:
                Intent intent = new Intent(this, EnterpriseiIormationAC.class);
                intent.putExtra("code", enterpriseCode);
                startActivity(intent);
                break;
            case R.id.re_enterprise_type:
                Intent intent2 = new Intent(this, ScenceEnterpriseTypeAC.class);
                intent2.putExtra("type", enterpriseType);
                intent2.putExtra("flag", true);
                startActivityForResult(intent2, typeRequestCode);
                break;
            case R.id.re_enterprise_num:
                Intent intentd = new Intent(this, ScenceEnterpriseNumAC.class);
                intentd.putExtra("num", employeeNum);
                startActivityForResult(intentd, numRequestCode);
                break;
            case R.id.re_enterprise_introduction:
                Intent intent4 = new Intent(this, EnterpriseIntroductionAC.class);
                intent4.putExtra("note", introduction);
                startActivityForResult(intent4, noteRequestCode);
                break;
            case R.id.re_enterprise_username:
                ConfirmDialog4 adminNameDialog = new ConfirmDialog4(this, "企业管理员", "", adminName) {
                    @Override
                    public void onConfirm(String content) {

                        // Blank and whitespace-only input is rejected. The length check counts the
                        // untrimmed text, so " abcdefghijkl" (13 characters) is refused. On either
                        // error the dialog stays open, because dismiss runs only on success.
                        if (!TextUtils.isEmpty(content) && !content.trim().isEmpty()) {
                            if (content.length() > 12) {
                                ToastUtils.show(EnterpriseManagementSetAC.this, "企业管理员名称不能超过12个字符");
                            } else {
                                // Both names are updated before the server answers. newAdminName
                                // feeds the success label, and adminName becomes the dialog's
                                // initial text next time.
                                newAdminName = content;
                                adminName = content;
                                requestUpdateAdminName(content);
                                dismiss();
                            }

                        } else {
                            ToastUtils.show(EnterpriseManagementSetAC.this, "企业管理员名称不能为空");
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling only closes the dialog and sends nothing.
                        super.cancel();
                    }
                };
                adminNameDialog.show();
                break;
            case R.id.tv_enterprise_phone_modify:
                // enterpriseInfo is created only when the info reply (requestType 1) arrives; until
                // then there is no phone to read, so the tap does nothing.
                if (enterpriseInfo == null) break;
                Intent intentPhone = new Intent(this, EnterpriseContactAC.class);
                intentPhone.putExtra("code", enterpriseCode);
                intentPhone.putExtra("phone", enterpriseInfo.getMobile_phone());
                startActivity(intentPhone);
                break;

        }
    }

    /**
     * The text is trimmed before it is put on the clipboard, and a toast confirms the copy.
     */
    public void copyToClipboard(String content, Context context) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(content.trim());
        ToastUtils.show(context, "已复制");
    }

    private void requestUpdateAdminName(String name) {
        // Type 2 makes the shared callback take its update branch for this reply.
        requestType = 2;
        String requestUrl = String.format(NetField.ENTERPRISE, "company/updateAdminName");
        Map<String, String> params = new HashMap<String, String>();
        params.put("companyCode", enterpriseCode);
        params.put("name", name);
        params.put("userId", userId);
        OkHttpUtils.post().params(params).addHeader("loginToken", token).url(requestUrl).id(100).build().execute(new EnterpriseInfoCallback());
        Log.v("发送:", requestUrl + "--" + params.toString());
    }


    private void showAvatarChooser() {
        View view2 = LayoutInflater.from(this).inflate(R.layout.head_choose, null);

        TextView btn_camera = (TextView) view2.findViewById(R.id.btn_camera);// 拍照
        TextView btn_photo = (TextView) view2.findViewById(R.id.btn_photo);// 从相册选择
        TextView btn_cancel = (TextView) view2.findViewById(R.id.btn_cancel);// 取消

        final PopupWindow popupWindow = new PopupWindow(view2,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Outside taps can dismiss the popup only when it has a background, so a transparent one
        // is set.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        popupWindow.setOutsideTouchable(true);// 设置点击菜单以外其他地方, 弹出菜单消失
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        // The activity window is dimmed to half alpha while the chooser is shown. The dismiss
        // listener restores it to 1 on every path that closes the popup, including an outside tap.
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
        btn_camera.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The camera needs CAMERA and WRITE_EXTERNAL_STORAGE, because the picture is
                // written to external storage. The popup is dismissed right away while the
                // permission result arrives later.
                PermissionX.init(EnterpriseManagementSetAC.this)
                        .permissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .onExplainRequestReason((scope, deniedList, beforeRequest) -> {
                            scope.showRequestReasonDialog(deniedList, "用于添加设备、修改头像、商城服务、物品管理时上传图片或视频等功能。拒绝或取消授权不影响其他服务", "我已明白");
                        })
                        .onForwardToSettings((scope, deniedList) -> {
                            scope.showForwardToSettingsDialog(deniedList, "您需要去应用程序设置当中手动开启权限", "我已明白");
                        })
                        .request((allGranted, grantedList, deniedList) -> {
                            if (allGranted) {
                                openCamera();
                            } else {
                                Toast.makeText(EnterpriseManagementSetAC.this, "您拒绝了如下权限：" + deniedList, Toast.LENGTH_SHORT).show();
                            }
                        });
                popupWindow.dismiss();
            }
        });
        btn_photo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The gallery needs only READ_EXTERNAL_STORAGE, because a picked image is only
                // read.
                PermissionX.init(EnterpriseManagementSetAC.this)
                        .permissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .onExplainRequestReason((scope, deniedList, beforeRequest) -> {
                            scope.showRequestReasonDialog(deniedList, "用于添加设备、修改头像、商城服务、物品管理时上传图片或视频等功能。拒绝或取消授权不影响其他服务", "我已明白");
                        })
                        .onForwardToSettings((scope, deniedList) -> {
                            scope.showForwardToSettingsDialog(deniedList, "您需要去应用程序设置当中手动开启权限", "我已明白");
                        })
                        .request((allGranted, grantedList, deniedList) -> {
                            if (allGranted) {
                                openGallery();
                            } else {
                                Toast.makeText(EnterpriseManagementSetAC.this, "您拒绝了如下权限：" + deniedList, Toast.LENGTH_SHORT).show();
                            }
                        });
                popupWindow.dismiss();

            }

        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    private void openGallery() {
        Log.d("robin", "*****************打开图库********************");

        // 激活系统图库，选择一张图片
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 101; the chosen image's Uri comes back in the result data.
        startActivityForResult(Intent.createChooser(intent, "请选择图片"), 101);

    }

    /**
     * *********************打开相机*****************************
     */
    private void openCamera() {
        Log.d("robin", "*****************打开相机********************" + Build.VERSION.SDK_INT + ":" + Build.VERSION_CODES.N);

        // 激活相机
        String path = Environment.getExternalStorageDirectory().getPath() + "/yuqidata/user_img_test";
        //文件保存路径
        cameraImageFile = new File(FileUtils.createDir(path), System.currentTimeMillis() + ".jpeg");

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(EnterpriseManagementSetAC.this, "com.example.dell.xiaoyu.fileProvider", cameraImageFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraImageFile));
        }
        // Request code 100; the picture is found through cameraImageFile, not through the result
        // data.
        startActivityForResult(intent, 100);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.v("返回", requestCode + "...");
        switch (requestCode) {
            // Request 102 returns the cropped image. Its Uri is resolved to a file path and
            // decoded, and the image is only shown here; nothing in this class uploads it.
            case 102://图片裁切
                if (resultCode == RESULT_OK) {
                    Uri originalUri = data.getData();
                    if (originalUri == null) {
                        return;
                    }

                    Log.v("路径2", originalUri.getPath());
                    String thePath = FileUtils.getPathFromUri(getApplicationContext(), originalUri);
                    Bitmap bitmap = BitmapFactory.decodeFile(thePath);
                    ivEnterpriseAvator.setImageBitmap(bitmap);
                    avatarChanged = true;
                }

                break;
            case 101:// 打开图库
                if (resultCode == RESULT_OK) {
                    // startClipImage returns quietly if the gallery gives no Uri.
                    Uri uri = data.getData();//相册的Uri
                    startClipImage(uri);
                }
                break;
            case 100:// 朝相机拍照
                if (resultCode == RESULT_OK) {
                    // With EXTRA_OUTPUT set, the picture is in cameraImageFile, so that file is
                    // what goes to cropping.
                    startClipImage(Uri.fromFile(cameraImageFile));
                }
                break;
            case nameRequestCode:
                if (resultCode == RESULT_OK) {
                    // A saved name also sets avatarChanged, so the new name is handed back to the
                    // caller on exit.
                    avatarChanged = true;
                    enterpriseName = data.getExtras().getString("name");
                    tvEnterpriseName.setText(enterpriseName);
                }
                break;

            case typeRequestCode:
                if (resultCode == RESULT_OK) {
                    // The type and employee-count screens return their values under "typeName" and
                    // "num". Only the local label and field change here.
                    enterpriseType = data.getStringExtra("typeName");
                    tvEnterpriseType.setText(enterpriseType);
                }
                break;

            case numRequestCode:
                if (resultCode == RESULT_OK) {
                    employeeNum = data.getStringExtra("num");
                    tvEnterpriseNum.setText(employeeNum);
                }
                break;

            case noteRequestCode:
                if (resultCode == RESULT_OK) {
                    introduction = data.getStringExtra("note");
                    // The label shows a non-empty result and is cleared for an empty one.
                    // introduction itself takes whatever came back.
                    if (!TextUtils.isEmpty(introduction)) {
                        enterpriseIntroduction.setVisibility(View.VISIBLE);
                        enterpriseIntroduction.setText(introduction);
                    } else {
                        enterpriseIntroduction.setText("");
                    }

                }
                break;
        }
    }


    /**
     * Both capture paths end here. The image goes to ClipImageActivity, and its result arrives as
     * request 102.
     */
    public void startClipImage(Uri path) {
        if (path == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, ClipImageActivity.class);
        // clipType is sent to the crop screen under "type".
        intent.putExtra("type", clipType);
        intent.setData(path);
        /* 取得相片后返回本画面 */
        startActivityForResult(intent, 102);
    }


    @Override
    protected void releaseResources() {

    }

    /**
     * Only the back key is consumed here. Other keys reach the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Same exit logic as the back button: a result is set only after a change. Returning true
        // stops the default back handling, which would finish without setting a result.
        switch(keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (avatarChanged) {
                    Intent intent = new Intent();
                    intent.putExtra("name", enterpriseName);
                    setResult(RESULT_OK, intent);
                }
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

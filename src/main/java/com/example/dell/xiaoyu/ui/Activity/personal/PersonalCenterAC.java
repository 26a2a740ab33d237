/*
 * Shows the user's nickname and avatar and lets the user replace the avatar with a camera photo or
 * a gallery image. A bottom popup requests runtime permissions through PermissionX, then starts
 * the camera (request 100) or picker (101). Either result goes to ClipImageActivity (102), whose
 * image replaces the portrait and sets avatarChanged. Leaving by the back button or back key
 * reports RESULT_OK only when the avatar changed. tempImageFile holds the camera output path; it
 * is saved in onSaveInstanceState and restored in onCreate so the photo can be found after the
 * activity is recreated.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.tools.Titlebar;
import com.example.dell.xiaoyu.tools.PrefsHelper;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.WelComActivity;
import com.example.dell.xiaoyu.ui.other.FileUtils;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.ExplainReasonCallbackWithBeforeParam;
import com.permissionx.guolindev.callback.ForwardToSettingsCallback;
import com.permissionx.guolindev.callback.RequestCallback;
import com.permissionx.guolindev.request.ExplainScope;
import com.permissionx.guolindev.request.ForwardScope;

import java.io.File;
import java.util.List;

/**
 * 个人信息显示页面
 */
public class PersonalCenterAC extends BaseActivity {

    /**
     * Not bound by annotation; initViews looks it up.
     */
    Titlebar titlebar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbar_title;
    @BindView(R.id.back)
    ImageView back;


    @BindView(R.id.re_name)
    RelativeLayout re_name;
    @BindView(R.id.re_portrait)
    RelativeLayout re_portrait;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.img_portrait)
    ImageView img_portrait;
    /**
     * 111 is compared only in the 111 branch of onActivityResult.
     */
    private int requestCode = 111;
    /**
     * Set only after a cropped image comes back; both exit paths read it to decide whether to
     * report RESULT_OK.
     */
    private boolean avatarChanged = false;//用户头像是否改变
    private Context activityContext;
    /**
     * Sent to ClipImageActivity as the "type" extra; onCreate sets it to 1.
     */
    private int clipType;
    private Bitmap portraitBitmap;

    private PrefsHelper spHelper;
    /**
     * The camera writes its photo here, because the capture intent returns no image data of its
     * own.
     */
    private File tempImageFile;


    @Override
    protected int getLayoutId() {
        return R.layout.personal_center_ac;
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera output path after recreation; without it, the camera result in case
        // 100 could not be located.
        if (savedInstanceState != null && savedInstanceState.getString("temp_image_path") != null) {
            tempImageFile = new File(savedInstanceState.getString("temp_image_path"));
        }
        WelComActivity.createAppDirectories();
        activityContext = PersonalCenterAC.this;
        clipType = 1;
        tv_name.setText(nickname);
        spHelper = new PrefsHelper(this, "gestures");
        spHelper.getString("user_account", "");
        // For loginAccountType 1 the name row is hidden, so the name cannot be edited from here.
        if (loginAccountType == 1) {
            re_name.setVisibility(View.GONE);
        }
        // Loads the avatar from the path stored in the "gestures" prefs with memory and disk
        // caching off, so a file replaced at the same path is read again. The default avatar shows
        // while loading and if the load fails.
        Glide
                .with(this)
                .load(spHelper.getString("user_img_path", ""))
                .apply(RequestOptions.skipMemoryCacheOf(true)
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                        .placeholder(R.drawable.ic_default_avatar)
                        .error(R.drawable.ic_default_avatar))
                .into(img_portrait);
    }

    @Override
    protected void initViews() {
        titlebar = (Titlebar) findViewById(R.id.titlebar);
        titlebar.setActivity(this);
        titlebar.setTvTitle("个人信息");
        titlebar.setDefaultBackground();
    }

    /**
     * 点选个人信息
     */
    @OnClick({R.id.back, R.id.re_portrait, R.id.re_name})
    public void PersonalCenter(View view) {
        switch (view.getId()) {
            case R.id.back:
                // RESULT_OK is set only if the avatar changed; otherwise no result is set before
                // finishing.
                if (avatarChanged)
                    setResult(RESULT_OK);
                finish();
                break;
            case R.id.re_portrait:
                clipTarget = 1;
                showAvatarPicker();
                break;
            case R.id.re_name:
                // The current displayed name is passed under "user_name". The screen is not
                // started for a result; onRestart refreshes the name when the user comes back.
                Intent nameIntent = new Intent(PersonalCenterAC.this, PersonalNameAC.class);
                Bundle bundle = new Bundle();
                bundle.putString("user_name", tv_name.getText().toString());
                nameIntent.putExtras(bundle);
                startActivity(nameIntent);
                break;
        }
    }

    /**
     * Handles the back key on key-up the same way as the back button. Returning true keeps the
     * superclass from handling it again.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (avatarChanged)
                        setResult(RESULT_OK);
                    finish();
                    return true;
                }
                break;
            default:
                break;
        }

        return super.onKeyUp(keyCode, event);
    }


    /**
     * 弹出选择框
     */
    private void showAvatarPicker() {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(this).inflate(R.layout.head_choose, null);
        TextView btn_camera = (TextView) contentView.findViewById(R.id.btn_camera);
        TextView btn_photo = (TextView) contentView.findViewById(R.id.btn_photo);

        TextView btn_pop_cancel = (TextView) contentView.findViewById(R.id.btn_cancel);
        // Full width and wrap height, shown at the bottom of the decor view. The transparent
        // background with outside touch enabled lets a tap outside dismiss it.
        PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        popupWindow.setOutsideTouchable(true);
        View rootview = getWindow().getDecorView();
        popupWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the window to 0.5 while the popup is open. The dismiss listener restores 1 on the
        // same LayoutParams object, whichever button closed the popup.
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //popWindow隐藏时恢复屏幕正常透明度
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        // 设置按钮的点击事件
        btn_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera path asks for CAMERA and WRITE_EXTERNAL_STORAGE because the photo is
                // written to external storage. openCamera runs only if both are granted. The popup
                // is dismissed as soon as the request starts, not when it ends.
                PermissionX.init(PersonalCenterAC.this)
                        .permissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .onExplainRequestReason(new ExplainReasonCallbackWithBeforeParam() {
                            @Override
                            public void onExplainReason(ExplainScope explainScope, List<String> deniedList, boolean beforeRequest) {
                                explainScope.showRequestReasonDialog(deniedList, "用于添加设备、修改头像、商城服务、物品管理时上传图片或视频等功能。拒绝或取消授权不影响其他服务", "我已明白");
                            }
                        }).onForwardToSettings(new ForwardToSettingsCallback() {
                    @Override
                    public void onForwardToSettings(ForwardScope forwardScope, List<String> deniedList) {
                        forwardScope.showForwardToSettingsDialog(deniedList, "您需要去应用程序设置当中手动开启权限", "我已明白");
                    }
                }).request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                        if (allGranted) {
                            openCamera();
                        } else {
                            Toast.makeText(PersonalCenterAC.this, "您拒绝了如下权限：" + deniedList, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                popupWindow.dismiss();
            }
        });

        btn_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gallery path needs only read access; on full grant it opens the picker,
                // otherwise it lists the denied permissions.
                PermissionX
                        .init(PersonalCenterAC.this)
                        .permissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .onExplainRequestReason(new ExplainReasonCallbackWithBeforeParam() {
                            @Override
                            public void onExplainReason(ExplainScope explainScope, List<String> deniedList, boolean beforeRequest) {
                                explainScope.showRequestReasonDialog(deniedList, "用于添加设备、修改头像、商城服务、物品管理时上传图片或视频等功能。拒绝或取消授权不影响其他服务", "我已明白");
                            }
                        }).onForwardToSettings(new ForwardToSettingsCallback() {
                    @Override
                    public void onForwardToSettings(ForwardScope forwardScope, List<String> deniedList) {
                        forwardScope.showForwardToSettingsDialog(deniedList, "您需要去应用程序设置当中手动开启权限", "我已明白");
                    }
                }).request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                        if (allGranted) {
                            openGallery();
                        } else {
                            Toast.makeText(PersonalCenterAC.this, "您拒绝了如下权限：" + deniedList, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                popupWindow.dismiss();
            }
        });

        btn_pop_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 打开相册
     */
    private void openGallery() {
        Log.d("dorin", "*****************打开图库********************");
        //调用图库
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The chooser result arrives as request code 101.
        startActivityForResult(
                Intent.createChooser(intent, "请选择图片"),
                101);
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        Log.d("dorin", "*****************打开相机********************" + Build.VERSION.SDK_INT + ":" + Build.VERSION_CODES.N);
        // A new file with a current-millis name in yuqidata/user_img_test on external storage, so
        // each capture gets its own file.
        tempImageFile = new File(FileUtils.createDir(Environment.getExternalStorageDirectory().getPath() + "/yuqidata/user_img_test"), System.currentTimeMillis() + ".jpeg");
        //调用相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(this, "com.example.dell.xiaoyu.fileProvider", tempImageFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempImageFile));
        }
        startActivityForResult(intent, 100);

    }

    /**
     * 处理照相和相册返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        Log.v("返回", requestCode + "...");
        // 100 is camera, 101 is gallery and 102 is the cropper. Any other code falls through with
        // no effect.
        switch (requestCode) {
            case 100:// 调用相机后返回
                if (resultCode == RESULT_OK) {
                    // The photo is read from tempImageFile, because the camera returns no URI in
                    // data.
                    startClipActivity(Uri.fromFile(tempImageFile));
                }
                break;
            case 101:// 调用相册后返回
                if (resultCode == RESULT_OK) {
                    // The picker returns the chosen image as the intent's data URI.
                    startClipActivity(data.getData());

                }
                break;
            case 102:
                if (resultCode == RESULT_OK) {
                    // The cropper returns a URI that is turned into a file path and decoded; a
                    // null URI leaves the portrait unchanged.
                    Uri uri = data.getData();
                    if (uri == null) {
                        return;
                    }
                    Log.v("路径2", uri.getPath());
                    Bitmap zoomedBitmap = BitmapFactory.decodeFile(FileUtils.getPathFromUri(getApplicationContext(), uri));
                    img_portrait.setImageBitmap(zoomedBitmap);
                    avatarChanged = true;
                }
                break;
            case 111:
                if (requestCode == this.requestCode) {
                    if (data != null && data.getExtras() == null) {
                        return;
                    }
                }
        }
    }


    /**
     * 头像裁剪
     */
    public void startClipActivity(Uri uri) {
        // A null URI is ignored, so no crop screen opens.
        if (uri == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, ClipImageActivity.class);
        // 图片
        intent.putExtra("type", clipType);
        intent.setData(uri);
        // The result comes back as request code 102 in onActivityResult.
        startActivityForResult(intent, 102);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only saved once the camera has been opened, which is when tempImageFile is first set.
        if (tempImageFile != null) {
            outState.putString("temp_image_path", tempImageFile.getPath());
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.v("sharedPreferencesHelper", spHelper.getString("user_name", "1111") + "??" + BaseActivity.nickname);
        // Re-reads nickname on return, which picks up a name changed in PersonalNameAC.
        tv_name.setText(nickname);
        WelComActivity.createAppDirectories();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (portraitBitmap != null) {
            portraitBitmap.recycle();
            portraitBitmap = null;
        }
    }


}

/*
 * Shows one place (scence) and lets its owner rename it, manage rooms, invite members, change its
 * picture or delete it, while any other member can only view it, copy its code, open the QR screen
 * and leave. The screen is filled either from a Scence passed in the Intent or, when only a
 * placeId is given, from a family-info request whose reply is parsed and then shown the same way.
 * Every network call goes through ScenceResponseCallback, which branches on the requestType set
 * just before the call: 1 members, 2 delete, 3 exit, 4 family info. Delete and exit take two
 * steps: a first call with type 1, then a confirm dialog that repeats the call with type 2 and, on
 * success, closes the screen with RESULT_OK. Child screens report back through onActivityResult,
 * which refreshes the views and sets dataChanged, so that leaving the screen returns RESULT_OK to
 * the caller.
 */
package com.example.dell.xiaoyu.ui.Activity.scence;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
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
import com.example.dell.xiaoyu.bean.BaseReponse;
import com.example.dell.xiaoyu.bean.Member;
import com.example.dell.xiaoyu.bean.MemberListBean;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.bean.Scence;
import com.example.dell.xiaoyu.tools.JsonUtils;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.ToastUtils;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.enterprise.EnterpriseNameAC;
import com.example.dell.xiaoyu.ui.Activity.personal.ClipImageActivity;
import com.example.dell.xiaoyu.ui.Activity.personal.EnterpriseiIormationAC;
import com.example.dell.xiaoyu.ui.Activity.personal.RoomManagementAC;
import com.example.dell.xiaoyu.ui.adapter.ScenceMemAdapter;
import com.example.dell.xiaoyu.ui.other.GridItemDecoration;
import com.example.dell.xiaoyu.ui.other.ConfirmDialog3;
import com.example.dell.xiaoyu.ui.other.FileUtils;
import com.example.dell.xiaoyu.ui.other.ConfirmDialog4;
import com.example.dell.xiaoyu.ui.view.CircleImageView;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.ExplainReasonCallbackWithBeforeParam;
import com.permissionx.guolindev.callback.ForwardToSettingsCallback;
import com.permissionx.guolindev.callback.RequestCallback;
import com.permissionx.guolindev.request.ExplainScope;
import com.permissionx.guolindev.request.ForwardScope;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description : 场所详情
 */
public class ScenceDetailAC extends BaseActivity implements ScenceMemAdapter.MemberClickListener {

    /**
     * Request codes for the picture flow: camera, gallery, then crop. They differ from the codes 1
     * to 4 used for child screens, so onActivityResult only reaches them through its default
     * branch.
     */
    private final static int REQUEST_TAKE_PHOTO = 100;
    private final static int REQUEST_GET_PHOTO = 101;
    private final static int REQUEST_CLIP_PHOTO = 102;
    @BindView(R.id.ll_scence_detail_name)
    LinearLayout llScenceDetailName;
    @BindView(R.id.tv_scence_detail_name)
    TextView tvScenceDetailName;
    @BindView(R.id.iv_scence_detail_name)
    ImageView ivScenceDetailName;
    @BindView(R.id.ll_scence_detail_location)
    LinearLayout llScenceDetailLocation;
    @BindView(R.id.tv_scence_detail_location)
    TextView tvScenceDetailLocation;
    @BindView(R.id.ll_scence_detail_device)
    LinearLayout llScenceDetailDevice;
    @BindView(R.id.tv_scence_detail_num)
    TextView tvScenceDetailNum;
    @BindView(R.id.ll_scence_detail_code)
    LinearLayout llScenceDetailCode;
    @BindView(R.id.tv_scence_detail_code)
    TextView tvScenceDetailCode;
    @BindView(R.id.ll_scence_detail_qrcode)
    LinearLayout llScenceDetailQrcode;
    @BindView(R.id.re_avator)
    RelativeLayout reAvator;
    @BindView(R.id.iv_scence_avator)
    CircleImageView ivScenceAvator;
    @BindView(R.id.btn_scence_detail_invite)
    TextView btnScenceDetailInvite;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.scence_detail_del)
    Button scenceDetailDel;
    @BindView(R.id.line1)
    View line1;
    @BindView(R.id.line2)
    View line2;
    @BindView(R.id.re_avator_line)
    View reAvatorLine;
    @BindView(R.id.scence_detail_exit)
    Button scenceDetailExit;
    /**
     * The place being shown. It is set from the Intent extra, or rebuilt from the family-info
     * reply, before showScence runs.
     */
    private Scence scence;
    private String familyName;
    private String familyOwner;
    private long familyId;
    private ScenceMemAdapter adapter;
    /**
     * Starts true and is only cleared in showScence when the signed-in user is not the place
     * owner. It gates renaming in onViewClicked.
     */
    private boolean isOwner = true;

    /**
     * Target file of the last camera capture. It is kept because the crop step for
     * REQUEST_TAKE_PHOTO reads this file rather than the returned Intent.
     */
    private File cameraFile;
    /**
     * Place code that keys every request and is passed to every child screen.
     */
    private String familyCode;
    private MemberListBean memberListBean;
    private String logo;
    /**
     * Set whenever a child screen or the picture crop changed something. Both back paths return
     * RESULT_OK to the caller only when it is true.
     */
    private boolean dataChanged;
    /**
     * The request about to be sent. Each ScenceResponseCallback copies it when constructed, so it
     * must be set before the callback object is created.
     */
    private int requestType;

    @Override
    protected void initViews() {
        // The Scence comes in the extra "scence_name". When it is absent, the screen needs a
        // "placeId" instead, which is used as the family code to fetch the place from the server.
        // If neither is present, nothing is loaded and the views stay empty.
        scence = (Scence) getIntent().getExtras().get("scence_name");
        if (scence != null) {
            showScence();
        } else {
            String placeId = getIntent().getStringExtra("placeId");
            if (placeId != null) {
                familyCode = placeId;
                loadFamilyInfo();
            }
        }

    }

    /**
     * Copies code, name, id and logo from scence into fields and views. The counts get the suffix
     * 个, so a location count of 3 reads "3个".
     */
    private void fillFamilyInfo() {
        familyCode = scence.getFamily_code();
        // clipFamilyCode is an inherited field, and it gets the same value as the family code.
        clipFamilyCode = familyCode;
        familyName = scence.getFamily_name();
        tvScenceDetailName.setText(scence.getFamily_name());
        tvScenceDetailLocation.setText(String.format("%s个", scence.getLocation_count()));
        tvScenceDetailNum.setText(String.format("%s个", scence.getDevice_count()));
        tvScenceDetailCode.setText(familyCode);
        familyId = scence.getFamily_id();
        logo = scence.getLogo();
        // Glide skips both the memory and the disk cache, so a new logo stored under the same URL
        // is fetched fresh each time. The place drawable shows while loading and when the load
        // fails.
        RequestOptions options = RequestOptions.skipMemoryCacheOf(true)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                .placeholder(R.drawable.item_scence)
                .error(R.drawable.item_scence);
        Glide.with(this).load(logo).apply(options).into(ivScenceAvator);
    }

    /** Fills the screen from scence and lists its members. */
    private void showScence() {
        fillFamilyInfo();

        // A null owner also counts as not the owner, because userId.equals(null) is false.
        // Non-owners lose the room and device rows, the delete, invite and avatar controls and the
        // name arrow, and get the exit button instead.
        familyOwner = scence.getFamily_owner();
        if (!userId.equals(familyOwner)) {
            isOwner = false;
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            llScenceDetailLocation.setVisibility(View.GONE);
            llScenceDetailDevice.setVisibility(View.GONE);
            scenceDetailExit.setVisibility(View.VISIBLE);
            scenceDetailDel.setVisibility(View.GONE);
            btnScenceDetailInvite.setVisibility(View.GONE);
            ivScenceDetailName.setVisibility(View.GONE);
            reAvator.setVisibility(View.GONE);
            reAvatorLine.setVisibility(View.GONE);
        }
        // The member list is built only after the owner check. Loading it sends request type 1.
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        // Builds a vertical list with a custom divider and a new adapter, then starts the member
        // request. The adapter gets this activity as its MemberClickListener.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        //GridItemDecoration是自定义的一个ItemDecoration
        GridItemDecoration decoration = new GridItemDecoration(this, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
        //添加分隔线
        recyclerView.addItemDecoration(decoration);

        adapter = new ScenceMemAdapter(this, this);
        recyclerView.setAdapter(adapter);

        loadMembers();
    }

    /**
     * Sends request type 1. The reply replaces the adapter's members only when the list is
     * non-empty, so an empty or missing list keeps the rows already shown.
     */
    private void loadMembers() {
        requestType = 1;
        Map map = new HashMap();
        map.put("familyCode", familyCode);

        // Each request carries the login token from BaseActivity and uses id 100. The callback
        // does not read that id; it tells replies apart by its captured requestType.
        OkHttpUtils.get()
                .params(map)
                .addHeader("loginToken", BaseActivity.token)
                .url(String.format(NetField.ENTERPRISE, "userFamily/findUsersFamilyByFamilyCode"))
                .id(100)
                .build().execute(new ScenceResponseCallback());
    }

    /**
     * Sends request type 4 for a place known only by its code. The reply's data.familyInfo is read
     * as text, parsed into scence and passed through showScence, so the members are loaded right
     * after.
     */
    private void loadFamilyInfo() {
        requestType = 4;
        Map map = new HashMap();
        map.put("familyCode", familyCode);
        String uri = String.format(NetField.ENTERPRISE, "userFamily/findFamilyInfoByCode");
        OkHttpUtils.get()
                .params(map)
                .addHeader("loginToken", BaseActivity.token)
                .url(uri)
                .id(100)
                .build().execute(new ScenceResponseCallback());
        Log.v("发送:", uri + "--" + map.toString());
    }

    @OnClick({R.id.scence_detail_back, R.id.ll_scence_detail_name, R.id.ll_scence_detail_location,
            R.id.tv_scence_detail_copy,
            R.id.scence_detail_qrcode, R.id.re_avator, R.id.btn_scence_detail_invite,
            R.id.scence_detail_del, R.id.scence_detail_exit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.scence_detail_back:
                // Mirrors onKeyDown: the caller sees RESULT_OK only if something changed here.
                if (dataChanged) {
                    setResult(RESULT_OK);
                }
                finish();
                break;
            case R.id.ll_scence_detail_location://房间管理
                Intent intent = new Intent(this, RoomManagementAC.class);
                intent.putExtra("companyCode", familyCode);
                // Request code 2. The room screen returns the new count in "num", which
                // onActivityResult writes into the location row.
                startActivityForResult(intent, 2);
                break;

            case R.id.ll_scence_detail_name:
                // For non-owners the name row stays clickable even though its arrow is hidden, so
                // this check is what keeps them from renaming. Request code 1 returns the new name
                // under "name".
                if (!isOwner) return;
                intent = new Intent(this, EnterpriseNameAC.class);
                intent.putExtra("enterprise_name", familyName);
                intent.putExtra("enterprise_code", familyCode);
                intent.putExtra("id", familyId);
                startActivityForResult(intent, 1);
                break;

            case R.id.tv_scence_detail_copy://复制
                copyToClipboard(familyCode, this);
                break;
            case R.id.scence_detail_qrcode://二维码
                intent = new Intent(this, EnterpriseiIormationAC.class);
                intent.putExtra("code", familyCode);
                startActivity(intent);
                break;
            case R.id.re_avator://选择图片
                // clipTarget is inherited. It is set to 3 before the picture choice opens.
                clipTarget = 3;
                showAvatarPopup();
                break;
            case R.id.btn_scence_detail_invite://邀请成员
                intent = new Intent(this, InviteAC2.class);
                intent.putExtra("familyCode", familyCode);
                // Request code 4. A RESULT_OK from the invite screen reloads the member list.
                startActivityForResult(intent, 4);
                break;
            case R.id.scence_detail_del://删除场所
                // Type 1 is only the first step. The confirm dialog shown by the callback sends
                // type 2.
                deleteFamily(1);
                break;
            case R.id.scence_detail_exit://退出场所
                exitBusiness(1);
                break;
        }
    }

    /**
     * Which step of delete or exit is in flight: 1 for the first call, 2 for the confirmed one.
     * The callback reads this field when the reply arrives, not a copy taken at send time.
     */
    private int operationType;//1,2

    /**
     * Posts request type 3 to remove userId from the place. With type 1, a successful reply opens
     * the confirm dialog; with type 2, a successful reply ends the screen with RESULT_OK.
     */
    private void exitBusiness(int type) {
        requestType = 3;
        operationType = type;

        Map map = new HashMap();
        map.put("userId", userId);
        map.put("placeCode", familyCode);
        map.put("type", String.valueOf(type));

        String uri = String.format(NetField.ENTERPRISE, "user/outOfBusinessForBle");
        OkHttpUtils.post()
                .params(map)
                .addHeader("loginToken", BaseActivity.token)
                .url(uri)
                .id(100)
                .build().execute(new ScenceResponseCallback());
        Log.v("发送:", uri + "--" + map.toString());
    }

    /**
     * Same two-step pattern as exitBusiness, but sent as a GET with request type 2 and familyCode
     * in place of placeCode. Example: tap delete, deleteFamily(1), reply 200, dialog, confirm,
     * deleteFamily(2), reply 200, then setResult(RESULT_OK) and finish.
     */
    private void deleteFamily(int type) {
        requestType = 2;
        operationType = type;

        Map map = new HashMap();
        map.put("userId", userId);
        map.put("familyCode", familyCode);
        map.put("type", String.valueOf(type));

        String uri = String.format(NetField.ENTERPRISE, "userFamily/deleteFamilyByFamilyCode");
        OkHttpUtils.get()
                .params(map)
                .addHeader("loginToken", BaseActivity.token)
                .url(uri)
                .id(100)
                .build().execute(new ScenceResponseCallback());
        Log.v("发送:", uri + "--" + map.toString());
    }

    /**
     * 复制
     */
    private void copyToClipboard(String string, Context context) {
        ClipboardManager clipboardManager = (ClipboardManager)
                context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Leading and trailing whitespace is trimmed before the code is copied.
        clipboardManager.setText(string.trim());
        ToastUtils.show(context, "已复制");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.v("返回", requestCode + "...");
        // Codes 1 to 4 belong to the child screens opened here. The picture codes fall through to
        // the default branch.
        switch (requestCode) {
            case 1://改名
                if (resultCode == RESULT_OK) {
                    // A RESULT_OK from the rename screen must carry extras with "name", because
                    // data is not null-checked here.
                    familyName = data.getExtras().getString("name");
                    tvScenceDetailName.setText(familyName);
                    dataChanged = true;
                }
                break;
            case 2://房间数
                if (resultCode == RESULT_OK) {
                    // A RESULT_OK without data leaves the shown count unchanged.
                    if (data != null) {
                        // "num" is read as an object and cast to int, so the room screen must put
                        // an int extra under that key.
                        int num = (int) data.getExtras().get("num");
                        tvScenceDetailLocation.setText(String.format("%s个", num));
                        dataChanged = true;
                    }

                }
                break;
            // Code 3 comes from the member detail screen and code 4 from the invite screen. Both
            // reload the members on RESULT_OK.
            case 3:
                if (resultCode == RESULT_OK) {
                    loadMembers();
                    dataChanged = true;
                }
                break;
            case 4:
                if (resultCode == RESULT_OK) {
                    loadMembers();
                    dataChanged = true;
                }
                break;
            default:
                switch (requestCode) {
                    case REQUEST_TAKE_PHOTO:
                        if (resultCode == RESULT_OK) {
                            // The camera wrote to cameraFile, set in openCamera, so that file is
                            // the crop source.
                            startCrop(Uri.fromFile(cameraFile));
                        }
                        return;
                    case REQUEST_GET_PHOTO:
                        if (resultCode == RESULT_OK) {
                            // The gallery returns the picked image URI in data. startCrop does
                            // nothing when it is null.
                            startCrop(data.getData());
                        }
                        return;
                    case REQUEST_CLIP_PHOTO:
                        if (resultCode == RESULT_OK) {
                            //获取剪切好的照片
                            Uri uri = data.getData();
                            if (null == uri) {
                                return;
                            }
                            Log.v("路径2", uri.getPath());

                            // FileUtils resolves the URI to a file path, because
                            // BitmapFactory.decodeFile needs a path.
                            final String path = FileUtils.getPathFromUri(getApplicationContext(), uri);

                            Bitmap bm = BitmapFactory.decodeFile(path);
                            ivScenceAvator.setImageBitmap(bm);
                            dataChanged = true;
                        }
                        return;
                    default:
                        return;
                }


        }

    }

    @Override
    public void onMemberClick(Member member) {
        // A non-owner can open only their own entry or the owner's; taps on anyone else do
        // nothing. The owner can open every entry. Both branches build the same bundle.
        if (!userId.equals(familyOwner)) {
            if (member.getUser_id().equals(userId) || member.getUser_id().equals(familyOwner)) {
                Intent intent = new Intent(this, EmployeeInformationAC2.class);
                Bundle bundle = new Bundle();
                bundle.putString("tv_name", member.getUsername());
                bundle.putString("lick_id", member.getUser_id());
                // Concatenating with "" turns the family code into a String whatever type the
                // getter returns.
                bundle.putString("FamilyCode", "" + member.getFamily_code());
                bundle.putString("tv_phone", member.getMobile_phone());
                bundle.putString("user_img", member.getUser_head_img());
                bundle.putString("owner", familyOwner);
                bundle.putInt("role_code", member.getRole_code());
                // The member's bound devices go along as a Serializable extra.
                bundle.putSerializable("deviceList", member.getDeviceEquipmentBindList());
                intent.putExtras(bundle);
                // Request code 3. A RESULT_OK reloads the member list.
                startActivityForResult(intent, 3);
            }
        } else {
            Intent intent = new Intent(this, EmployeeInformationAC2.class);
            Bundle bundle = new Bundle();
            bundle.putString("tv_name", member.getUsername());
            bundle.putString("lick_id", member.getUser_id());
            bundle.putString("FamilyCode", "" + member.getFamily_code());
            bundle.putString("tv_phone", member.getMobile_phone());
            bundle.putString("user_img", member.getUser_head_img());
            bundle.putString("owner", familyOwner);
            bundle.putInt("role_code", member.getRole_code());
            bundle.putSerializable("deviceList", member.getDeviceEquipmentBindList());
            intent.putExtras(bundle);
            startActivityForResult(intent, 3);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scence_detail;
    }

    @Override
    protected void releaseResources() {

    }

    /**
     * Back behaves like the back button; other keys reach the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so the result is set the same way as in the back button handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dataChanged) {
                setResult(RESULT_OK);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 头像选择弹窗
     */
    private void showAvatarPopup() {
        // Inflates the camera, gallery and cancel choices, shown as a full-width popup at the
        // bottom of the window.
        View contentView = LayoutInflater.from(this).inflate(R.layout.head_choose, null);
        TextView btnCamera = (TextView) contentView.findViewById(R.id.btn_camera);
        TextView btnPhoto = (TextView) contentView.findViewById(R.id.btn_photo);
        TextView btnCancel = (TextView) contentView.findViewById(R.id.btn_cancel);

        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // A background drawable is set together with setOutsideTouchable so that a touch outside
        // the popup dismisses it.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        popupWindow.setOutsideTouchable(true);

        View rootview = getWindow().getDecorView();

        popupWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);

        final WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Dims the window to half alpha while the popup is open. The dismiss listener restores
        // alpha 1 on every dismissal path, including outside touches.
        layoutParams.alpha = 0.5f;
        getWindow().setAttributes(layoutParams);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                layoutParams.alpha = 1f;
                getWindow().setAttributes(layoutParams);
            }
        });

        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera path asks for CAMERA and WRITE_EXTERNAL_STORAGE, since the photo is
                // written to external storage. openCamera runs only when every permission is
                // granted; otherwise the denied list is shown in a toast.
                PermissionX.init(ScenceDetailAC.this)
                        .permissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .onExplainRequestReason(new ExplainReasonCallbackWithBeforeParam() {
                            @Override
                            public void onExplainReason(ExplainScope chain, List<String> permissions, boolean allGranted) {
                                chain.showRequestReasonDialog(permissions, "用于添加设备、修改头像、商城服务、物品管理时上传图片或视频等功能。拒绝或取消授权不影响其他服务", "我已明白");
                            }
                        }).onForwardToSettings(new ForwardToSettingsCallback() {
                    @Override
                    public void onForwardToSettings(ForwardScope deniedChain, List<String> permissions) {
                        deniedChain.showForwardToSettingsDialog(permissions, "您需要去应用程序设置当中手动开启权限", "我已明白");
                    }
                }).request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, List<String> granted, List<String> denied) {
                        if (allGranted) {
                            openCamera();
                        } else {
                            Toast.makeText(ScenceDetailAC.this, "您拒绝了如下权限：" + denied, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // The popup is dismissed right after the request starts. The permission result
                // arrives later through the callback.
                popupWindow.dismiss();
            }
        });

        //相册
        btnPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gallery path only needs READ_EXTERNAL_STORAGE; on success it opens the
                // picker.
                PermissionX.init(ScenceDetailAC.this)
                        .permissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .onExplainRequestReason(new ExplainReasonCallbackWithBeforeParam() {
                            @Override
                            public void onExplainReason(ExplainScope chain, List<String> permissions, boolean allGranted) {
                                chain.showRequestReasonDialog(permissions, "用于添加设备、修改头像、商城服务、物品管理时上传图片或视频等功能。拒绝或取消授权不影响其他服务", "我已明白");
                            }
                        }).onForwardToSettings(new ForwardToSettingsCallback() {
                    @Override
                    public void onForwardToSettings(ForwardScope deniedChain, List<String> permissions) {
                        deniedChain.showForwardToSettingsDialog(permissions, "您需要去应用程序设置当中手动开启权限", "我已明白");
                    }
                }).request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, List<String> granted, List<String> denied) {
                        if (allGranted) {
                            openGallery();
                        } else {
                            Toast.makeText(ScenceDetailAC.this, "您拒绝了如下权限：" + denied, Toast.LENGTH_SHORT).show();
                        }
                    }
                });


                popupWindow.dismiss();
            }
        });


        btnCancel.setOnClickListener(new View.OnClickListener() {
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
        Log.d("evan", "*****************打开图库********************");
        // Wraps ACTION_PICK on external images in a chooser. The result comes back as
        // REQUEST_GET_PHOTO.
        startActivityForResult(Intent.createChooser(new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI), "请选择图片"), REQUEST_GET_PHOTO);
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        Log.d("evan", "*****************打开相机********************" + Build.VERSION.SDK_INT + ":" + Build.VERSION_CODES.N);
        // Each capture gets a new file named by the current time in milliseconds, in a folder that
        // FileUtils.createDir makes under the external storage root.
        cameraFile = new File(FileUtils.createDir(Environment.getExternalStorageDirectory().getPath() + "/yuqidata/user_img_test"),
                System.currentTimeMillis() + ".jpeg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(this, "com.example.dell.xiaoyu.fileProvider", cameraFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        }

        startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    /**
     * 剪切头像
     */
    public void startCrop(Uri uri) {
        // With a null URI, such as a gallery result without data, no crop screen is opened.
        if (uri == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, ClipImageActivity.class);//打开剪切页面
        // ClipImageActivity gets "type" "1" and the source URI. Its result arrives as
        // REQUEST_CLIP_PHOTO.
        intent.putExtra("type", "1");
        intent.setData(uri);
        startActivityForResult(intent, REQUEST_CLIP_PHOTO);
    }



    /**
     * One callback class serves every request on this screen. Each callback keeps the requestType
     * value from when it was created, so each request method sets requestType just before it
     * sends. When requests overlap, each response is still read by the type of its own request.
     */
    private class ScenceResponseCallback extends StringCallback {

        private final int requestType = ScenceDetailAC.this.requestType;

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            Log.v("部门人员，失败返回值", call.toString() + "++++" + e.toString());
            Toast.makeText(ScenceDetailAC.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("部门人员，成功返回值=", response);
            // Parses the common envelope first to read retCode and message. The body is parsed
            // again per request type.
            BaseReponse baseReponse = JsonUtils.fromJson(response, BaseReponse.class);
            try {
                if (baseReponse.getRetCode() == 200) {
                    if (requestType == 1) {
                        memberListBean = JsonUtils.fromJson(response, MemberListBean.class);
                        if (memberListBean.getData() != null && memberListBean.getData().size() > 0) {
                            adapter.setMembers(memberListBean.getData());
                        }
                    } else if (requestType == 2) {
                        // The first delete step only asks for confirmation. Confirm sends
                        // deleteFamily(2) as a new request with type 2; cancel closes the dialog
                        // with no further request.
                        if (operationType == 1) {
                            new ConfirmDialog4(ScenceDetailAC.this, "提示", "是否确定删除该场所？", false) {

                                @Override
                                public void onConfirm() {
                                    deleteFamily(2);
                                    dismiss();
                                }

                                @Override
                                public void onCancel() {
                                    super.cancel();
                                }
                            }.show();
                        } else if (operationType == 2) {
                            ScenceDetailAC.this.setResult(RESULT_OK);
                            ScenceDetailAC.this.finish();
                        }
                    } else if (requestType == 3) {
                        // The exit flow follows the same steps, and confirm sends exitBusiness(2).
                        if (operationType == 1) {
                            new ConfirmDialog4(ScenceDetailAC.this, "提示", "是否确定退出该场所？", false) {

                                @Override
                                public void onConfirm() {
                                    exitBusiness(2);
                                    dismiss();
                                }

                                @Override
                                public void onCancel() {
                                    super.cancel();
                                }
                            }.show();
                        } else if (operationType == 2) {
                            ScenceDetailAC.this.setResult(RESULT_OK);
                            ScenceDetailAC.this.finish();
                        }
                    } else if (requestType == 4) {
                        // data.familyInfo is read with getString and parsed a second time into a
                        // Scence, which then drives the whole screen through showScence.
                        JSONObject object = new JSONObject(response);
                        JSONObject jsonObject = object.getJSONObject("data");
                        String json = jsonObject.getString("familyInfo");
                        scence = JsonUtils.fromJson(json, Scence.class);
                        showScence();
                    }

                } else if (baseReponse.getRetCode() == 500103) { //离线了
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject object = jsonObject.getJSONObject("data");
                        String offlinetime = object.getString("offlineTime");
                        OfflineNotifier.notifyOffline(ScenceDetailAC.this, offlinetime);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // Delete and exit errors show the server message in a dialog the user must
                    // close. Other request types show it as a toast.
                    if (requestType == 2 || requestType == 3) {
                        new ConfirmDialog3(ScenceDetailAC.this, "提示", baseReponse.getMessage()) {
                            @Override
                            public void onConfirm() {
                                dismiss();
                            }
                        }.show();
                    } else {
                        Toast.makeText(ScenceDetailAC.this, baseReponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                // Any exception while handling the reply, such as a JSONException from the type 4
                // parsing, is only printed, and the screen stays as it was.
                e.printStackTrace();
            }
        }
    }
}

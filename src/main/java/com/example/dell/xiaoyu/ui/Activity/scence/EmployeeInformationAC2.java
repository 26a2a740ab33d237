/*
 * Shows one member's details taken from the intent extras and lets the signed-in user rename or
 * remove that member, open their lock list or move to the enterprise contact screen. Which actions
 * appear depends on comparing the base class's userId with the member id and the owner id. Rename
 * and removal both post through the same NetCallback, which reads requestType to know which
 * request it is answering. A successful rename or a changed lock count sets dataChanged, and both
 * back paths then return RESULT_OK to the caller.
 */
package com.example.dell.xiaoyu.ui.Activity.scence;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.BindDevice;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.enterprise.EnterpriseContactAC;
import com.example.dell.xiaoyu.ui.other.ConfirmDialog3;
import com.example.dell.xiaoyu.ui.other.ConfirmDialog4;
import com.example.dell.xiaoyu.ui.view.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class EmployeeInformationAC2 extends BaseActivity {
    @BindView(R.id.tv_member_info_master_img)
    CircleImageView tvMemberInfoMasterImg;
    @BindView(R.id.member_info_tag)
    TextView memberInfoTag;
    @BindView(R.id.tv_member_info_master_name)
    TextView tvMemberInfoMasterName;
    @BindView(R.id.tv_member_info_master_phone)
    TextView tvMemberInfoMasterPhone;
    @BindView(R.id.tv_member_info_per)
    TextView tvMemberInfoPer;
    @BindView(R.id.tv_member_info_lock_num)
    TextView tvMemberInfoLockNum;
    @BindView(R.id.tv_member_info_delete_user)
    TextView tvMemberInfoDeleteUser;
    @BindView(R.id.re_member_info_lock_num)
    LinearLayout reMemberInfoLockNum;
    @BindView(R.id.bbb)
    ImageView bbb;
    @BindView(R.id.tv_member_info_move)
    TextView tvMemberInfoMove;
    @BindView(R.id.nnn)
    ImageView nnn;

    /**
     * Gates the rename dialog; initViews sets it when the viewer is the owner, or when neither the
     * viewer nor the member is the owner.
     */
    private boolean canManage;
    private ArrayList<BindDevice> devices;
    /**
     * Kept because the success reply is not read for the name, so onResponse shows this stored
     * input instead.
     */
    private String pendingName;
    private String memberId;
    private String familyCode;
    private int roleCode;
    /**
     * 1 for rename and 2 for removal, set just before each post; the reply is matched to whichever
     * request was sent last.
     */
    private int requestType;
    private int removeType;
    private String ownerId;
    /**
     * Set after a successful rename or a lock-count update, and read only when the screen
     * finishes.
     */
    private boolean dataChanged;
    private String memberPhone;
    private ArrayList<HashMap<String, Object>> memberList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_member_info;
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void initViews() {
        // The extras must hold "deviceList" and "lick_id"; without them size() or equals() below
        // throws and the screen fails to start.
        Bundle extras = getIntent().getExtras();
        devices = (ArrayList<BindDevice>) extras.getSerializable("deviceList");
        tvMemberInfoLockNum.setText(devices.size() + "台");
        tvMemberInfoMasterName.setText(extras.getString("tv_name"));
        memberId = extras.getString("lick_id");
        familyCode = extras.getString("FamilyCode");
        memberList = new ArrayList<>();
        // A member cannot delete their own entry, so the delete action is hidden when the member
        // is the viewer.
        if (memberId.equals(userId)) {
            tvMemberInfoDeleteUser.setVisibility(View.GONE);
        } else {
            tvMemberInfoDeleteUser.setVisibility(View.VISIBLE);
        }
        memberPhone = extras.getString("tv_phone");
        if (!TextUtils.isEmpty(memberPhone)) {
            // Characters at indexes 3 to 6 become '*', so "13812345678" shows "138****5678"; a
            // number of six characters or fewer leaves the field's text as it was.
            if (memberPhone.length() > 6) {
                // mask the 4th to 7th digits of the phone number
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < memberPhone.length(); i++) {
                    char c = memberPhone.charAt(i);
                    if (i >= 3 && i <= 6) {
                        sb.append('*');
                    } else {
                        sb.append(c);
                    }
                }
                tvMemberInfoMasterPhone.setText(sb.toString());
            }
        }
        // Both the memory and the disk caches are skipped, so the avatar is fetched again on every
        // visit, with the placeholder shown meanwhile.
        Glide.with(this)
                .load(extras.getString("user_img")).apply(RequestOptions.skipMemoryCacheOf(true)
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).placeholder(R.drawable.ic_default_avatar))
                .into(tvMemberInfoMasterImg);
        roleCode = extras.getInt("role_code");
        // Only role_code 1 gets the administrator labels; any other value, including a missing one
        // read as 0, gets the member labels.
        if (roleCode != 1) {
            memberInfoTag.setText("成员");
            tvMemberInfoPer.setText("使用权限");
        } else {
            memberInfoTag.setText("管理员");
            tvMemberInfoPer.setText("管理员权限");
        }
        ownerId = extras.getString("owner");
        // An owner viewer may manage, and sees the move action only on their own entry. A
        // non-owner viewer never sees delete: on the owner's entry the lock row and nnn are
        // hidden, and otherwise the lock row shows while bbb is hidden, which also blocks the
        // lock-row click below.
        if (userId.equals(ownerId)) {

            if (memberId.equals(ownerId)) {

                tvMemberInfoMove.setVisibility(View.VISIBLE);
            }
            canManage = true;
        } else {
            tvMemberInfoDeleteUser.setVisibility(View.GONE);
            if (memberId.equals(ownerId)) {
                reMemberInfoLockNum.setVisibility(View.GONE);
                nnn.setVisibility(View.GONE);
            } else {
                reMemberInfoLockNum.setVisibility(View.VISIBLE);
                canManage = true;
                bbb.setVisibility(View.GONE);
            }
        }
    }

    @OnClick({R.id.ll_member_info_update_name, R.id.member_info_back, R.id.re_member_info_lock_num, R.id.tv_member_info_delete_user,
            R.id.tv_member_info_move})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_member_info_update_name:
                if (canManage) {
                    ConfirmDialog4 dialog2 = new ConfirmDialog4(this, "姓名", "请输入名称", tvMemberInfoMasterName.getText().toString()) {
                        @Override
                        public void onConfirm(String input) {
                            pendingName = input;
                            // A blank name after trimming and one over 12 characters get the same
                            // toast; the length check uses the untrimmed input, so " ab " passes
                            // and is sent with its spaces. The dialog closes in every case.
                            if (input.trim().length() == 0) {
                                Toast.makeText(EmployeeInformationAC2.this, "昵称为1-12个字", Toast.LENGTH_SHORT).show();
                            } else if (input.length() > 12) {
                                Toast.makeText(EmployeeInformationAC2.this, "昵称为1-12个字", Toast.LENGTH_SHORT).show();
                            } else {
                                updateName(input);
                            }
                            this.dismiss();
                        }

                        @Override
                        public void onCancel() {
                            super.cancel();
                        }
                    };
                    dialog2.show();
                }
                break;
            case R.id.member_info_back:
                if (dataChanged) {
                    setResult(RESULT_OK);
                }
                finish();
                break;
            case R.id.re_member_info_lock_num:
                // Opens the lock screen only when at least one device exists and bbb is visible;
                // request code 1 comes back through onActivityResult.
                if (devices.size() > 0) {
                    if (bbb.getVisibility() != View.GONE) {
                        Intent intent = new Intent(this, EmployeeLockAC2.class);
                        Bundle b = new Bundle();
                        b.putSerializable("device_list", devices);
                        b.putInt("role", roleCode);
                        b.putString("lick_id", memberId);
                        intent.putExtras(b);
                        startActivityForResult(intent, 1);
                    }
                }
                break;
            case R.id.tv_member_info_delete_user:
                final ConfirmDialog4 dialog = new ConfirmDialog4(EmployeeInformationAC2.this, "提示", "确定删除该成员吗？", false) {
                    @Override
                    public void onConfirm() {
                        removeMember(2);
                        this.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        super.cancel();
                    }
                };
                dialog.show();
                break;
            case R.id.tv_member_info_move:
                // Passes the full phone number from the extras, not the masked text on screen.
                Intent intent = new Intent(this, EnterpriseContactAC.class);
                intent.putExtra("code", familyCode);
                intent.putExtra("phone", memberPhone);
                startActivity(intent);
                break;
        }
    }

    /**
     * The URL is built by filling NetField.ENTERPRISE with the endpoint path; the request id 100
     * is not read by NetCallback.
     */
    private void updateName(String newName) {
        requestType = 1;
        Map<String, String> params = new HashMap<>();
        params.put("newName", newName);
        params.put("userId", memberId);
        params.put("familyCode", familyCode);
        params.put("grantorId", ownerId);
        String url = String.format(NetField.ENTERPRISE, "userFamily/updateTrueName");
        OkHttpUtils.post()
                .params(params)
                .addHeader("loginToken", BaseActivity.token)
                .url(url)
                .id(100)
                .build()
                .execute(new NetCallback());
        Log.v("发送:", url + "--" + params.toString());
    }

    /**
     * Unlike updateName, the granting id sent here is the viewer's userId rather than ownerId.
     */
    private void removeMember(int type) {
        requestType = 2;
        removeType = type;
        Map<String, String> params = new HashMap<>();
        params.put("placeCode", familyCode);
        params.put("userId", memberId);
        params.put("grandId", userId);
        params.put("type", String.valueOf(type));
        String url = String.format(NetField.ENTERPRISE, "user/removeMember");
        OkHttpUtils.post()
                .params(params)
                .addHeader("loginToken", BaseActivity.token)
                .url(url)
                .id(100)
                .build()
                .execute(new NetCallback());
    }

    private class NetCallback extends
            StringCallback {

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            Log.v("企业人员详情，失败返回值", call.toString() + "++++" + e.toString());
            Toast.makeText(EmployeeInformationAC2.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("企业人员详情，成功返回值=", response.toString());
            try {
                JSONObject rootObj = new JSONObject(response);
                int retCode = rootObj.getInt("retCode");
                String message = rootObj.getString("message");
                // Read before retCode is checked; null when the reply has no "data" object, so
                // only the offline branch needs it.
                JSONObject jsonObject = rootObj.optJSONObject("data");
                // 200 is success, 500103 means the session is offline, and any other code is shown
                // as the server's message.
                if (retCode == 200) {
                    if (requestType == 1) {
                        dataChanged = true;
                        tvMemberInfoMasterName.setText(pendingName);
                    } else if (requestType == 2) {
                        Toast.makeText(EmployeeInformationAC2.this, "删除成功", Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        finish();
                    }
                } else if (retCode == 500103) {
                    // If the reply has no data object, getString on null throws and the catch
                    // below swallows it, so no notice appears.
                    String offlineTime = jsonObject.getString("offlineTime");
                    OfflineNotifier.notifyOffline(EmployeeInformationAC2.this, offlineTime);
                } else {
                    // Removal failures get a dialog and return early so the toast after it is
                    // skipped; rename failures get only the toast.
                    if (requestType == 2) {
                        new ConfirmDialog3(EmployeeInformationAC2.this, "提示", message) {
                            @Override
                            public void onConfirm() {
                                this.dismiss();
                            }
                        }.show();
                        return;
                    }
                    Toast.makeText(EmployeeInformationAC2.this, message, Toast.LENGTH_SHORT).show();
                }
            } catch (
                    Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Any RESULT_OK with data updates the count, whatever the request code; a missing "device_num"
     * shows 0. The devices list itself is not replaced, so the lock-row check still uses the
     * starting list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (data != null) {
                int num = data.getIntExtra("device_num", 0);
                tvMemberInfoLockNum.setText(num + "台");
                dataChanged = true;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only back is consumed, finishing the screen; other keys reach the default handling.
        if (keyCode == event.KEYCODE_BACK) {
            if (dataChanged) {
                setResult(RESULT_OK);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}

/*
 * Shows one family handed over by the launching intent, lists its members, and lets the user
 * remove a member, rename the family or open the add-member screen. initViews reads the serialized
 * Family, fills the header with its name, phone and avatar, and calls loadMembers. Each network
 * call sets requestType just before it is sent, and the shared FamilyDetailCallback branches on
 * that field to decide how to read the reply. removeMember depends on selectedPosition being set
 * first by the long-click dialog, and a rename reply reads nameEditText, so the rename dialog must
 * have created it. Coming back from the add screen with RESULT_OK reloads the member list.
 */
package com.example.dell.xiaoyu.ui.Activity.family;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.BaseReponse;
import com.example.dell.xiaoyu.bean.Family;
import com.example.dell.xiaoyu.bean.Member;
import com.example.dell.xiaoyu.bean.MemberListBean;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.JsonUtils;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.family.event.FamilyName;
import com.example.dell.xiaoyu.ui.adapter.MemberAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class FamilyDetailAC extends BaseActivity implements MemberAdapter.OnMemberLongClickListener {

    @BindView(R.id.new_family_detail_back)
    ImageButton newFamilyDetailBack;
    @BindView(R.id.family_name)
    TextView familyName;
    @BindView(R.id.family_add_member)
    ImageView addIv;
    @BindView(R.id.member_recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.master_phone)
    TextView tvMasterPhone;
    @BindView(R.id.master_icon)
    ImageView ivMaster;
    /**
     * Set once in initViews from the "familyBean" extra; its code and id go into the load and
     * rename requests.
     */
    private Family family;
    private MemberAdapter memberAdapter;
    /**
     * Only the members whose role_code is not 1, rebuilt by showMembers; selectedPosition indexes
     * into this list, so it must stay in the adapter's order.
     */
    private List<Member> members = new ArrayList<>();
    /**
     * 1 = load members, 2 = remove member, 3 = rename; read by the callback when a reply arrives,
     * so it holds the kind of the most recently sent request.
     */
    private int requestType = 1;
    //用户点击某一项长按时的索引位置
    private int selectedPosition;
    /**
     * Reused by both the remove dialog and the rename dialog; each opening builds a fresh builder.
     */
    private AlertDialog.Builder dialogBuilder;
    /**
     * Created anew each time the rename dialog opens, and read again in the rename reply to put
     * the new name in the title.
     */
    private EditText nameEditText;

    @Override
    protected int getLayoutId() {
        return R.layout.family_detail;
    }

    @Override
    protected void initViews() {

        // Assumes the intent carries extras holding a Family under "familyBean"; FamilyListAC puts
        // an item of its loaded family list there.
        family = (Family) getIntent().getExtras().getSerializable("familyBean");
        familyName.setText(family.getFamily_name());
        tvMasterPhone.setText(family.getMobilePhone());
        // The default avatar serves both while the image loads and when loading fails.
        Glide.with(this).load(family.getUserHeadImg()).apply(new RequestOptions().placeholder(R.drawable.ic_default_avatar).error(R.drawable.ic_default_avatar)).into(ivMaster);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);

        // The activity is passed twice, once as context and once as the long-click listener that
        // opens the remove dialog.
        memberAdapter = new MemberAdapter(this, this);
        recyclerView.setAdapter(memberAdapter);
        loadMembers();
    }

    /**
     * Fetches the family's users by family code; the reply is handled in the requestType 1 branch
     * of the callback.
     */
    private void loadMembers() {
        requestType = 1;
        Map<String, String> params = new HashMap<>();

        params.put("familyCode", family.getFamily_code());
        // NetField.ENTERPRISE is used as a format pattern whose placeholder takes the endpoint
        // path.
        String url = String.format(NetField.ENTERPRISE, "userFamily/findUsersFamilyByFamilyCode");
        // Every request carries the shared login token from BaseActivity in the loginToken header;
        // the id 100 is not used by the callback to tell replies apart.
        OkHttpUtils.get().params(params).addHeader("loginToken", BaseActivity.token).url(url).id(100).build().execute(new FamilyDetailCallback());
    }

    @Override
    public void onItemLongClick(final int position) {
        dialogBuilder = new AlertDialog.Builder(this);
        // Not cancelable, so the dialog closes only through one of its two buttons.
        dialogBuilder.setCancelable(false);
        dialogBuilder.setMessage("移除成员后将不能继续使用此家庭设备");
        // This negative button is the one that performs the removal.
        dialogBuilder.setNegativeButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedPosition=position;
                removeMember();
            }
        });
        // Empty handler: the dialog still closes on its own and nothing is sent.
        dialogBuilder.setPositiveButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialogBuilder.show();
    }

    /**
     * Reads the member at selectedPosition, so it must run after that field is set and while
     * members is in adapter order; the family code comes from the member record and the current
     * user is sent as grantorId.
     */
    private void removeMember() {
        requestType = 2;
        Map<String, String> params = new HashMap<>();

        params.put("familyCode", members.get(selectedPosition).getFamily_code());
        params.put("userId", members.get(selectedPosition).getUser_id());
        params.put("grantorId", BaseActivity.userId);
        String url = String.format(NetField.ENTERPRISE, "userFamily/removeUser");
        OkHttpUtils.get().params(params).addHeader("loginToken", BaseActivity.token).url(url).id(100).build().execute(new FamilyDetailCallback());
    }

    /**
     * Sends the new name with the family's id and code as a POST; the shown title changes only
     * when the reply reports 200.
     */
    private void updateFamilyName(String newName) {
        requestType = 3;
        Map<String, String> params = new HashMap<>();

        params.put("familyName", newName);
        params.put("familyId", String.valueOf(family.getFamily_id()));
        params.put("familyCode", family.getFamily_code());
        params.put("userId",  BaseActivity.userId);
        String url = String.format(NetField.ENTERPRISE, "userFamily/updateFamily");
        OkHttpUtils.post().params(params).addHeader("loginToken", BaseActivity.token).url(url).id(100).build().execute(new FamilyDetailCallback());
    }

    /**
     * Rebuilds members from the reply: role_code 1 entries are left out, and if such an entry is
     * the current user the add-member icon is shown. Example: [current user with role 1, A, B]
     * gives members [A, B] with the icon visible. If every entry has role 1, setMembers is never
     * called and the adapter keeps its earlier rows.
     */
    private void showMembers(List<Member> list) {
        if (members.size() > 0) {
            members.clear();
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getRole_code()==1) { // 过滤出非管理员成员
                if (list.get(i).getUser_id().equals(BaseActivity.userId)) { // 管理员有邀请新成员权限
                    addIv.setVisibility(View.VISIBLE);
                }
            } else {
                members.add(list.get(i));
                memberAdapter.setMembers(members);
            }

        }
    }

    /**
     * One callback type serves all three requests; which branch runs depends on requestType at the
     * time the reply arrives.
     */
    private class FamilyDetailCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            Log.v("", call.toString() + "++++" + e.toString());
            Toast.makeText(FamilyDetailAC.this, "", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("", response.toString());

            // Load reply: the text is parsed once as BaseReponse for the code and again as
            // MemberListBean for the data.
            if (requestType==1){
                BaseReponse baseReponse = JsonUtils.fromJson(response.toString(), BaseReponse.class);
                if (baseReponse.getRetCode()==200){
                    MemberListBean listBean = JsonUtils.fromJson(response.toString(), MemberListBean.class);
                    // A null or empty member list hides the RecyclerView instead of showing an
                    // empty list.
                    if (listBean.getData()!=null&&listBean.getData().size()>0){
                        showMembers(listBean.getData());
                    }
                    else {
                        recyclerView.setVisibility(View.GONE);
                    }
                }
                else if(baseReponse.getRetCode() == 500103) {
                    try {
                        String offlineTime = new JSONObject(response).getJSONObject("data").getString("offlineTime");
                        OfflineNotifier.notifyOffline(FamilyDetailAC.this, offlineTime);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any other code shows the server's message text.
                    Toast.makeText(FamilyDetailAC.this, baseReponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
            else if (requestType==2){
                BaseReponse baseReponse = JsonUtils.fromJson(response.toString(), BaseReponse.class);
                if (baseReponse.getRetCode() == 200) {
                    Toast.makeText(FamilyDetailAC.this, "", Toast.LENGTH_SHORT).show();
                    // Drops the row at selectedPosition in the adapter once the server confirms
                    // the removal.
                    memberAdapter.removeAt(selectedPosition);
                }else if(baseReponse.getRetCode() == 500103) {
                    try {
                        String offlineTime = new JSONObject(response).getJSONObject("data").getString("offlineTime");
                        OfflineNotifier.notifyOffline(FamilyDetailAC.this, offlineTime);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(FamilyDetailAC.this, baseReponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
            else if (requestType==3){
                BaseReponse baseReponse = JsonUtils.fromJson(response.toString(), BaseReponse.class);
                if (baseReponse.getRetCode() == 200) {
                    Toast.makeText(FamilyDetailAC.this, "", Toast.LENGTH_SHORT).show();
                    // The title is taken from nameEditText, which still holds the text that was
                    // sent.
                    familyName.setText(nameEditText.getText().toString());
                    EventBus.getDefault().post(new FamilyName(""));
                } else if(baseReponse.getRetCode() == 500103) {
                    try {
                        String offlineTime = new JSONObject(response).getJSONObject("data").getString("offlineTime");
                        OfflineNotifier.notifyOffline(FamilyDetailAC.this, offlineTime);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    Toast.makeText(FamilyDetailAC.this, baseReponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Reached through the listeners installed by FamilyDetailAC_ViewBinding for the back button,
     * the title and the add icon.
     */
    @OnClick({R.id.new_family_detail_back, R.id.family_name,R.id.family_add_member})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.new_family_detail_back:
                finish();
                break;
            case R.id.family_name:
                // Prefilled with the current title so the user edits the existing name.
                nameEditText = new EditText(FamilyDetailAC.this);
                nameEditText.setText(familyName.getText().toString());
                dialogBuilder = new AlertDialog.Builder(FamilyDetailAC.this);
                dialogBuilder.setView(nameEditText);
                dialogBuilder.setCancelable(false);
                dialogBuilder.setMessage("请输入家庭名称");
                dialogBuilder.setNegativeButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Empty text and text over 20 characters are rejected with a toast and no
                        // request; the dialog closes either way, so the user must tap the title
                        // again. Example: 21 characters is rejected, 20 is sent.
                        if (TextUtils.isEmpty(nameEditText.getText().toString())){
                            Toast.makeText(FamilyDetailAC.this,"",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        else {
                            if (nameEditText.getText().toString().length()>20){
                                Toast.makeText(FamilyDetailAC.this, "家庭名称长度不可以超过20个字", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            updateFamilyName(nameEditText.getText().toString());
                        }
                    }
                });
                dialogBuilder.setPositiveButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialogBuilder.show();
                break;
            case R.id.family_add_member:
                // The family code lets the add screen know which family to add to; request code 1
                // is matched in onActivityResult.
                Intent intent = new Intent(FamilyDetailAC.this, AddFamilyAC.class);
                intent.putExtra("familyCode",family.getFamily_code());
                startActivityForResult(intent,1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the add screen finished with RESULT_OK for request code 1; a cancelled
        // add changes nothing.
        if (resultCode==RESULT_OK &&requestCode ==1 ){
            loadMembers();
        }
    }

    /**
     * Nothing to release here: this screen registers no EventBus subscriber.
     */
    @Override
    protected void releaseResources() {
    }
}

/*
 * Shows one enterprise member's details from the launching intent's extras, with the phone number
 * partly masked. The member's device count and department list are then loaded from the server.
 * From this screen the user can open the member's devices, move the member to another department,
 * remove the member or rename the member. Each request method sets requestType, and newName where
 * needed, and then posts a request with a new EmployeeInfoCallback. That callback copies both
 * values when it is created and chooses how to read the reply from them. dataChanged records
 * successful edits and decides whether RESULT_OK is set when the screen closes.
 */
package com.example.dell.xiaoyu.ui.Activity.enterprise;

import android.content.Context;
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
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.other.ConfirmDialog3;
import com.example.dell.xiaoyu.ui.other.ConfirmDialog4;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmployeeInformationAC extends BaseActivity {
    /**
     * One callback class serves every request, and this field tells it how to read the response.
     * It is set just before each request, and each callback keeps the value it was created with.
     */
    private int requestType;//定义接口请求类别  1-获取成员信息 2-删除成员 3-调换公司部门 4-修改昵称
    /**
     * Records the type last passed to removeMember.
     */
    private int removeType;//删除方式
    private String memberId;
    private ArrayList list = new ArrayList();
    /**
     * Rows of department_name and department_id. They are appended on each successful member-info
     * reply and not cleared here, so a reload adds the rows again.
     */
    private ArrayList<HashMap<String, Object>> departments;
    /**
     * Index into departments, read when a type 3 reply updates the department label.
     */
    private int selectedDepartmentIndex;//选中部门的下标
    private String departmentId;
    private String enterpriseCode;
    private Context context;
    private String memberName;
    private int role;
    @BindView(R.id.tv_master_name)
    TextView tv_master_name;
    @BindView(R.id.tv_master_img)
    ImageView tv_master_img;
    @BindView(R.id.tv_delete_user)
    TextView tv_delete_user;
    @BindView(R.id.tv_lock_num)
    TextView tv_lock_num;
    @BindView(R.id.tv_master_phone)
    TextView tv_master_phone;
    @BindView(R.id.tv_department)
    TextView tv_department;
    @BindView(R.id.tag)
    TextView tag;
    @BindView(R.id.tv_per)
    TextView tvPer;
    /**
     * Set to true after a successful remove, move or rename. When true, leaving the screen sets
     * RESULT_OK.
     */
    private boolean dataChanged;
    @BindView(R.id.bbb)
    ImageView bbb;
    @BindView(R.id.re_lock_num)
    LinearLayout re_lock_num;
    @BindView(R.id.re_departmentt)
    LinearLayout re_departmentt;
    /**
     * Written before a rename request so that the callback created for that request can copy it.
     */
    private String newName;
    @BindView(R.id.ll_update_name)
    LinearLayout  ll_update_name;
    @Override
    protected int getLayoutId() {
        return R.layout.employee_information_ac;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All of these values come from the launching intent. A missing extras bundle makes the
        // next lines throw.
        Bundle bundle = this.getIntent().getExtras();
        tv_master_name.setText(bundle.getString("tv_name"));
        memberId = bundle.getString("lick_id");
        memberName = bundle.getString("name");
        departmentId =bundle.getString("department_id");
        enterpriseCode=bundle.getString("code");
        departments = new ArrayList<HashMap<String, Object>>();
        // The remove option is hidden when the member shown is the logged-in user. A null memberId
        // would throw here.
        if (memberId.equals(userId))
            tv_delete_user.setVisibility(View.GONE);
        else
            tv_delete_user.setVisibility(View.VISIBLE);
        role = bundle.getInt("role");
        // Role 1 shows the administrator labels, and any other value shows the member labels.
        if (role == 1) {
            tag.setText("管理员");
            tvPer.setText("管理员权限");
        } else {
            tag.setText("成员");
            tvPer.setText("使用权限");
        }
        String phoneNumber = bundle.getString("tv_phone");
        if(!TextUtils.isEmpty(phoneNumber)){
            // Characters at indices 3 to 6 are replaced. For example "13812345678" becomes
            // "138****5678". Numbers of six characters or fewer leave the label unset.
            if(phoneNumber.length()>6){
                StringBuilder sb =new StringBuilder();
                for (int i = 0;i<phoneNumber.length();i++){
                    char a = phoneNumber.charAt(i);
                    if (i>=3&&i<=6)
                        sb.append('*');
                    else
                        sb.append(a);
                }
                tv_master_phone.setText(sb.toString());
            }
        }
        tv_department.setText(bundle.getString("tv_department"));
        // Memory and disk caching are both skipped, so the avatar is fetched again each time, with
        // a default image shown until it loads.
        Glide.with(context).load(bundle.getString("user_img")).apply(RequestOptions.skipMemoryCacheOf(true).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).placeholder(R.drawable.ic_default_avatar)).into(tv_master_img);  //图片加载
        loadMemberInfo();
    }

    @Override
    protected void initViews() {
        context = this;
    }

    @Override
    protected void releaseResources() {

    }

    @OnClick({R.id.employee_information_back, R.id.re_lock_num, R.id.re_departmentt, R.id.tv_delete_user,R.id.ll_update_name})
    public void lick(View view) {
        switch (view.getId()) {
            case R.id.employee_information_back://返回
                // Without any edit, no result is set, so the caller gets its default result.
                if (dataChanged)
                    setResult(RESULT_OK);
                finish();
                break;
            case R.id.re_lock_num://点击进入成员绑定的设备
                Intent intent = new Intent(context, EmployeeLockAC.class);
                Bundle bundle = new Bundle();
                bundle.putString("tv_name", tv_master_name.getText().toString());
                bundle.putString("lick_id", memberId);
                bundle.putString("name", memberName);
                bundle.putInt("role", role);
                intent.putExtras(bundle);
                // Request code 1 makes a RESULT_OK return reload the member info, so the device
                // count is refreshed.
                startActivityForResult(intent, 1);
                break;

            case R.id.re_departmentt://点击调岗
                Intent intent1 =new Intent(this,OrganizationStructureSelectAC.class);
                intent1.putExtra("enterpriseId",enterpriseCode);
                intent1.putExtra("memberId",memberId);
                intent1.putExtra("type",1);
                // Request code 2 makes a RESULT_OK return put the result's "name" extra into the
                // department label.
                startActivityForResult(intent1,2);
                break;

            case R.id.tv_delete_user://点击移除

                new ConfirmDialog4(this, "提示", "确定删除该成员吗？", false) {
                    @Override
                    public void onConfirm() {
                        // Sends removal type 2. The screen closes only after the server confirms.
                        removeMember(2);
                        dismiss();
                    }

                    @Override
                    public void onCancel() {
                        super.cancel();
                    }
                }.show();

                break;
            case  R.id.ll_update_name://点击修改名字
                // The dialog is prefilled with the current display name.
                new ConfirmDialog4(this, "修改名称", "", tv_master_name.getText().toString()) {
                    @Override
                    public void onConfirm(String result) {
                        // Blank input is rejected, and so is input over 12 characters. The dialog
                        // closes in every case.
                        if (result.trim().length() == 0) {
                            Toast.makeText(EmployeeInformationAC.this, "昵称为1-12个字", Toast.LENGTH_SHORT).show();
                        } else {
                            // The untrimmed length is compared. For example, 13 characters are
                            // rejected, while "  ab  " passes and is sent with its spaces.
                            if (result.length() > 12) {
                                Toast.makeText(EmployeeInformationAC.this, "昵称为1-12个字", Toast.LENGTH_SHORT).show();
                            } else {
                                //发送消息
                                updateName(result);
                            }
                        }
                        dismiss();

                    }

                    @Override
                    public void onCancel() {
                        super.cancel();
                    }
                }.show();
                break;

            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for both request codes.
        if(resultCode==RESULT_OK){
            if (requestCode == 1) { // 成员绑定的设备
                loadMemberInfo();
            }
            // A move result without data changes nothing.
            if(requestCode==2&&data!=null){ //移动部门
                dataChanged=true;
                tv_department.setText(data.getStringExtra("name"));
            }


        }
    }

    /**
     * 修改名字接口
     *
     * @param newName
     */
    private void updateName(String newName) {
        // Must be set before the callback is built below, because the callback copies this field
        // when it is constructed.
        this.newName = newName;
        // Set before the callback is created, which copies it in its field initializer.
        requestType = 4;
        Map<String, String> map = new HashMap<>();
        map.put("departmentId", departmentId);
        map.put("userId", memberId);
        map.put("departmentTrueName", newName);
        String url = String.format(NetField.ENTERPRISE, "department/updDepartmentTrueName");
        // Every request uses id 100, so the reply is told apart by the copied requestType and not
        // by this id.
        OkHttpUtils.post().params(map).addHeader("loginToken", BaseActivity.token).url(url).id(100).build().execute(new EmployeeInfoCallback());
        Log.v("发送:", url + "--" + map.toString());
    }


    /**
     * 获取成员信息接口
     */
    private void loadMemberInfo() {
        requestType = 1;
        Map<String, String> map = new HashMap<>();
        map.put("companyCode", currentCompanyCode);
        map.put("memberId", memberId);
        // "master" is "1" only when the member shown is the logged-in user.
        if (memberId.equals(userId)) {
            map.put("master", "1");
        } else {
            map.put("master", "0");
        }
        String url = String.format(NetField.ENTERPRISE, "user/getMember?");
        OkHttpUtils.post().params(map).addHeader("loginToken", BaseActivity.token).url(url).id(100).build().execute(new EmployeeInfoCallback());
        Log.v("发送:", url + "--" + map.toString());
    }

    /**
     * 删除成员接口
     *
     * @param type 删除方式
     */
    private void removeMember(int type) {
        requestType = 2;
        removeType = type;
        //接口
        Map<String, String> map = new HashMap<>();
        map.put("userId", memberId);
        map.put("placeCode", currentCompanyCode);
        // The logged-in user's id is sent as the one performing the removal.
        map.put("grandId", userId);
        map.put("type", String.valueOf(type));
        String url = String.format(NetField.ENTERPRISE, "user/removeMember");
        OkHttpUtils.post().params(map).addHeader("loginToken", BaseActivity.token).url(url).id(100).build().execute(new EmployeeInfoCallback());
        Log.v("发送:", url + "--" + map.toString());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dataChanged)
                setResult(RESULT_OK);
            finish();
        }
        // Back is consumed and handled only by the explicit finish() above. Other keys reach
        // default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * 接口回调函数
     */
    private class EmployeeInfoCallback extends StringCallback {
        /**
         * Copied when the callback is created, so a later request that changes the outer field
         * cannot change how this reply is read.
         */
        private final int requestType = EmployeeInformationAC.this.requestType;
        /**
         * Copied for the same reason, so the label shows the name that this request sent.
         */
        private final String newName = EmployeeInformationAC.this.newName;

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            Log.v("企业人员详情，失败返回值", call.toString() + "++++" + e.toString());
            // Only a toast is shown, and the screen state is left as it was.
            Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("企业人员详情，成功返回值=", response.toString());
            try {
                JSONObject jsonObject = new JSONObject(response);
                // getInt and getString throw if the key is missing, and the catch at the end
                // swallows that.
                int retCode = jsonObject.getInt("retCode");
                String message = jsonObject.getString("message");
                // "data" is read before retCode is checked and is null when the reply has no
                // "data" object.
                JSONObject data = jsonObject.optJSONObject("data");
                if (retCode == 200) {
                    if (requestType == 1) {//成员信息
                        // If a successful reply has no "data" object, data is null and this line
                        // throws into the catch. A "number" of "3" shows "3台".
                        tv_lock_num.setText(data.getString("number") + "台");
                        JSONArray jsonArray = data.getJSONArray("udInfo");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            map.put("department_name", jsonObject1.getString("department_name"));
                            map.put("department_id", jsonObject1.getString("department_id"));
                            departments.add(map);
                        }
                    } else if (requestType == 2) {//删除
                        // A successful removal closes the screen with RESULT_OK right away.
                        dataChanged = true;
                        Toast.makeText(context, message.toString(), Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        finish();
                    } else if (requestType == 3) {//调换公司部门
                        dataChanged = true;
                        // The label comes from the departments row at selectedDepartmentIndex, so
                        // that row must exist.
                        tv_department.setText(departments.get(selectedDepartmentIndex).get("department_name").toString());
                        Toast.makeText(context, message.toString(), Toast.LENGTH_SHORT).show();
                    } else if (requestType == 4) {//修改昵称
                        dataChanged = true;
                        tv_master_name.setText(newName);
                        Toast.makeText(context, message.toString(), Toast.LENGTH_SHORT).show();
                    }
                } else if (retCode == 500103) {
                    String offlineTime = data.getString("offlineTime");
                    OfflineNotifier.notifyOffline(context, offlineTime);
                } else {
                    // A failed removal is shown in a dialog that needs confirming. Other failures
                    // are shown as a toast.
                    if (requestType == 2)
                        new ConfirmDialog3(EmployeeInformationAC.this, "提示", message) {
                            @Override
                            public void onConfirm() {
                                dismiss();
                            }
                        }.show();
                    else
                        Toast.makeText(context, message.toString(), Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                // Any parse or lookup error is only printed, and the screen is left unchanged.
                e.printStackTrace();
            }
        }
    }
}

package com.example.dell.xiaoyu.ui.Activity.enterprise;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.Titlebar;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.adapter.FullDelAdapter;
import com.example.dell.xiaoyu.ui.other.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 企业申请: the applications to join the company, as EnterpriseFragmentAC counts them. A pending one
 * (status 1) is passed or refused on tap, a handled one (2 passed, 3 refused) can be deleted.
 */
public class EquipmentApplyAC extends BaseActivity implements FullDelAdapter.OnApplyActionListener {

    @BindView(R.id.equipment_apply_recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.equipment_apply_null)
    TextView tvNull;

    private ArrayList<HashMap<String, Object>> applies = new ArrayList<>();
    private FullDelAdapter adapter;
    private int requestType;//1-列表，2-删除或审核

    @Override
    protected int getLayoutId() {
        return R.layout.equipment_apply_ac;
    }

    @Override
    protected void initViews() {
        Titlebar titlebar = (Titlebar) findViewById(R.id.titlebar);
        titlebar.setActivity(this);
        titlebar.setTvTitle("企业申请");
        titlebar.setDefaultBackground();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FullDelAdapter(this, applies, 2);
        adapter.setOnApplyActionListener(this);
        recyclerView.setAdapter(adapter);
        loadApplies();
    }

    @Override
    protected void releaseResources() {
    }

    private void loadApplies() {
        requestType = 1;
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        post("companyApply/listUserCompanyApplyApp?", params);
    }

    @Override
    public void onDelete(int applyId) {
        requestType = 2;
        Map<String, String> params = new HashMap<>();
        params.put("id", applyId + "");
        post("companyApply/removeUserCompanyApplyById?", params);
    }

    @Override
    public void onItemClick(int position) {
        if (position < 0 || !applies.get(position).get("status").toString().equals("1")) return;
        final String applyId = applies.get(position).get("id").toString();
        new ConfirmDialog(this, "是否通过该申请？", "通过", "拒绝") {
            @Override
            public void onConfirm() {
                updateApply(applyId, "2");
                dismiss();
            }

            @Override
            public void onCancel() {
                updateApply(applyId, "3");
                dismiss();
            }
        }.show();
    }

    private void updateApply(String applyId, String status) {
        requestType = 2;
        Map<String, String> params = new HashMap<>();
        params.put("id", applyId);
        params.put("status", status);
        post("companyApply/updateUserCompanyApply?", params);
    }

    private void post(String route, Map<String, String> params) {
        String url = String.format(NetField.ENTERPRISE, route);
        OkHttpUtils.post().params(params).addHeader("loginToken", token).url(url).id(100).build().execute(new ApplyCallback());
        Log.v("发送:", url + "--" + params.toString());
    }

    private class ApplyCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            Toast.makeText(EquipmentApplyAC.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("企业申请，数据：", response);
            try {
                JSONObject json = new JSONObject(response);
                int retCode = json.getInt("retCode");
                JSONObject data = json.optJSONObject("data");
                if (retCode == 200) {
                    if (requestType == 2) {
                        loadApplies();
                        return;
                    }
                    applies.clear();
                    JSONArray code = data.getJSONArray("code");
                    for (int i = 0; i < code.length(); i++) {
                        JSONObject obj = code.getJSONObject(i);
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("id", obj.getInt("id"));
                        map.put("status", obj.getInt("status"));
                        map.put("trueName", obj.optString("true_name"));
                        map.put("userName", obj.optString("user_name"));
                        map.put("note", obj.optString("note"));
                        map.put("mobilePhone", obj.optString("mobile_phone"));
                        map.put("applyTime", obj.optString("apply_time"));
                        applies.add(map);
                    }
                    adapter.notifyDataSetChanged();
                    tvNull.setVisibility(applies.size() == 0 ? View.VISIBLE : View.GONE);
                } else if (retCode == 500103) {
                    OfflineNotifier.notifyOffline(EquipmentApplyAC.this, data.getString("offlineTime"));
                } else {
                    Toast.makeText(EquipmentApplyAC.this, json.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Lists the signed-in user's fingerprints on the current device from the server, shows them
 * through FingerAdapter and handles the adapter's click and delete callbacks. The list request and
 * the delete request both go through post() to one FingerCallback, which tells them apart by
 * requestType. requestType is set just before each request is sent. names and fingerIds are
 * parallel lists whose positions match the adapter rows, so a row position picks the id and name
 * for renaming or deleting. The list loads in initViews and again whenever the screen restarts.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.example.dell.xiaoyu.ui.adapter.FingerAdapter;
import com.example.dell.xiaoyu.ui.other.ConfirmDialog4;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The signed-in user's fingerprints on the current lock (BaseActivity.currentDeviceCode): tap renames, the
 * delete icon removes one, the add icon enrols a new one.
 */
public class FingerManager extends BaseActivity implements FingerAdapter.OnFingerListener {

    @BindView(R.id.finger_img_back)
    ImageButton imgBack;
    @BindView(R.id.finger_titlebar)
    TextView titlebar;
    @BindView(R.id.finger_recyclerView)
    RecyclerView recylerview;
    @BindView(R.id.finger_iv_add)
    ImageView ivAdd;
    @BindView(R.id.finger_null_fa)
    LinearLayout fingerNullFa;

    /**
     * Created in initViews with an empty list; FingerCallback hands it names after every
     * successful reply.
     */
    private FingerAdapter adapter;
    // Kept apart from the adapter's own list, which setFingers clears and refills.
    private ArrayList<String> names = new ArrayList<>();
    /**
     * Same order as names: fingerIds.get(i) is the server id of the fingerprint named
     * names.get(i).
     */
    private ArrayList<String> fingerIds = new ArrayList<>();
    /**
     * Stored when a delete is confirmed so that the reply can remove that row from both lists.
     */
    private int deletePosition;
    /**
     * FingerCallback reads this to decide whether a 200 reply holds a fresh list or confirms a
     * delete.
     */
    private int requestType;//1-列表，2-删除

    @Override
    protected int getLayoutId() {
        return R.layout.finger_manager_ac;
    }

    @Override
    protected void initViews() {
        titlebar.setText("指纹管理");
        recylerview.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FingerAdapter(this, this, new ArrayList<String>());
        recylerview.setAdapter(adapter);
        loadFingers();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Added or renamed fingerprints show up when the other screen closes.
        loadFingers();
    }

    @Override
    protected void releaseResources() {
    }

    @OnClick({R.id.finger_img_back, R.id.finger_iv_add})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.finger_img_back:
                finish();
                break;
            case R.id.finger_iv_add:
                Intent intent = new Intent(this, AddFingerprintAC.class);
                Bundle bundle = new Bundle();
                // The user id goes to the add screen under the key lick_id.
                bundle.putString("lick_id", userId);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    /**
     * userId fills both userId and assignerId; the device comes from BaseActivity's
     * currentDeviceCode.
     */
    private void loadFingers() {
        requestType = 1;
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("deviceCode", currentDeviceCode);
        params.put("assignerId", userId);
        post("user/listFindFingerprint?", params);
    }

    @Override
    public void onFingerClick(int position) {
        // position indexes names and fingerIds, which line up with the adapter's rows because the
        // adapter was last given names.
        Intent intent = new Intent(this, SetFingerprintNameAC.class);
        Bundle bundle = new Bundle();
        bundle.putString("name", names.get(position));
        bundle.putString("fingerprin_id", fingerIds.get(position));
        bundle.putString("lick_id", userId);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onFingerDelete(final int position) {
        new ConfirmDialog4(this, "提示", "是否删除该指纹", false) {
            @Override
            public void onConfirm() {
                // Both fields are set before the request goes out, so the callback can read them
                // when the reply arrives.
                requestType = 2;
                deletePosition = position;
                Map<String, String> params = new HashMap<>();
                params.put("userId", userId);
                params.put("deviceCode", currentDeviceCode);
                params.put("assignerId", userId);
                // The id and name sent are those at position when the user confirms, e.g. position
                // 1 of [A, B, C] sends B's id and name.
                params.put("id", fingerIds.get(position));
                params.put("fingerprintName", names.get(position));
                params.put("master", masterType + "");
                // number is always "1", and master is the inherited masterType turned into a
                // string.
                params.put("number", "1");
                post("user/removeFingerprintForBle?", params);
                // The dialog closes as soon as the request is sent; the reply arrives later in
                // FingerCallback.
                dismiss();
            }

            @Override
            public void onCancel() {
                cancel();
            }
        }.show();
    }

    private void post(String route, Map<String, String> params) {
        // Both fingerprint routes use the NetField.TESTSERVICES template, not the enterprise one.
        String url = String.format(NetField.TESTSERVICES, route);
        OkHttpUtils.post().params(params).addHeader("loginToken", token).url(url).id(100).build().execute(new FingerCallback());
        Log.v("发送:", url + "--" + params.toString());
    }

    private class FingerCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            Toast.makeText(FingerManager.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("指纹，数据：", response);
            try {
                JSONObject json = new JSONObject(response);
                int retCode = json.getInt("retCode");
                if (retCode == 200) {
                    if (requestType == 1) {
                        JSONArray code = json.getJSONObject("data").getJSONArray("code");
                        // Clearing first makes each list reply replace both lists instead of
                        // adding to them.
                        names.clear();
                        fingerIds.clear();
                        for (int i = 0; i < code.length(); i++) {
                            names.add(code.getJSONObject(i).getString("fingerprint_name"));
                            fingerIds.add(String.valueOf(code.getJSONObject(i).getInt("id")));
                        }
                    } else {
                        Toast.makeText(FingerManager.this, "删除成功", Toast.LENGTH_SHORT).show();
                        // The row is removed locally instead of reloading the list: with [A, B, C]
                        // and deletePosition 1, both lists become [A, C].
                        names.remove(deletePosition);
                        fingerIds.remove(deletePosition);
                    }
                    // Runs for both request types, so the rows always follow names.
                    adapter.setFingers(names);
                    // The empty-state view shows only when no fingerprint is left, e.g. after the
                    // last one is deleted.
                    fingerNullFa.setVisibility(names.size() == 0 ? View.VISIBLE : View.GONE);
                } else if (retCode == 500103) {
                    // This path reads data.offlineTime; other non-200 codes only toast the
                    // message.
                    OfflineNotifier.notifyOffline(FingerManager.this, json.getJSONObject("data").getString("offlineTime"));
                } else {
                    Toast.makeText(FingerManager.this, json.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

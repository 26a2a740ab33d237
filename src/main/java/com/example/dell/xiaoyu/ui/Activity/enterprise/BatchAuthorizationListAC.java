/*
 * Lists a company's batch authorization records and opens either a record's detail screen or the
 * add screen. initViews reads "companyCode" and calls requestAuthorizedLogs, which GETs the
 * records. AuthorizedLogCallback checks the return code, keeps the parsed AuthorizedLog in
 * authorizedLog, and then either fills the RecyclerView or shows the empty placeholder. Both
 * launched screens are started for a result, and any RESULT_OK reply triggers a fresh request, so
 * the list picks up adds and deletes.
 */
package com.example.dell.xiaoyu.ui.Activity.enterprise;

import android.content.Intent;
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
import com.example.dell.xiaoyu.bean.AuthorizedLog;
import com.example.dell.xiaoyu.bean.BaseReponse;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.JsonUtils;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.adapter.BatchAdapter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class BatchAuthorizationListAC extends BaseActivity implements BatchAdapter.OnBatchItemClickListener {
    @BindView(R.id.img_back)
    ImageButton imgBack;
    @BindView(R.id.titlebar)
    TextView titlebar;
    @BindView(R.id.batch_recyclerView)
    RecyclerView recylerview;
    @BindView(R.id.iv_add)
    ImageView ivAdd;
    @BindView(R.id.auth_null_fa)
    LinearLayout authNullFa;
    /**
     * Taken from the launching intent; it is sent with every list request and forwarded to the add
     * screen as "code".
     */
    private String companyCode;
    /**
     * The latest successful response; onItemClick indexes into its data list.
     */
    private AuthorizedLog authorizedLog;
    /**
     * Created on the first non-empty response and reused afterwards.
     */
    private BatchAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.batch_authorization_list_ac;
    }

    @Override
    protected void initViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recylerview.setLayoutManager(layoutManager);
        recylerview.setHasFixedSize(true);
        companyCode = getIntent().getExtras().getString("companyCode");
        requestAuthorizedLogs();
    }

    private void requestAuthorizedLogs() {
        Map<String, String> parmas = new HashMap<>();
        parmas.put("companyCode", companyCode);
        // Request id 100 is passed to the callback, which ignores it.
        OkHttpUtils.get().params(parmas).addHeader("loginToken", BaseActivity.token).url(String.format(NetField.ENTERPRISE, "device/getAuthorizedLog")).id(100).build().execute(new AuthorizedLogCallback());
    }

    @Override
    protected void releaseResources() {

    }

    private class AuthorizedLogCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            Log.v("获取失败", call.toString() + "++++" + e.toString());
            Toast.makeText(BatchAuthorizationListAC.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("获取成功", response.toString());
            // The reply is parsed twice: first as BaseReponse to read the return code, then, on
            // 200, as AuthorizedLog to get the records.
            BaseReponse reponse = JsonUtils.fromJson(response.toString(), BaseReponse.class);
            if (reponse.getRetCode() == 200) {
                authorizedLog = JsonUtils.fromJson(response.toString(), AuthorizedLog.class);
                // Once the adapter exists it is only updated, so even an empty result reaches it
                // before the placeholder replaces the list. Before that point, an empty or null
                // list shows the placeholder and leaves adapter null, so the next non-empty reply
                // builds the adapter.
                if (adapter != null) {
                    adapter.updateFromLog(authorizedLog);
                    if (authorizedLog.getData() != null && authorizedLog.getData().size() > 0) {
                        recylerview.setVisibility(View.VISIBLE);
                        authNullFa.setVisibility(View.GONE);
                    } else {
                        recylerview.setVisibility(View.GONE);
                        authNullFa.setVisibility(View.VISIBLE);
                    }

                } else {
                    if (authorizedLog.getData() != null && authorizedLog.getData().size() > 0) {
                        adapter = new BatchAdapter(BatchAuthorizationListAC.this, BatchAuthorizationListAC.this, authorizedLog.getData());
                        recylerview.setAdapter(adapter);
                        recylerview.setVisibility(View.VISIBLE);
                        authNullFa.setVisibility(View.GONE);
                    } else {
                        recylerview.setVisibility(View.GONE);
                        authNullFa.setVisibility(View.VISIBLE);
                    }

                }
            } else if (reponse.getRetCode() == 500103) {
                try {
                    JSONObject rootJson = new JSONObject(response);
                    JSONObject dataJson = rootJson.getJSONObject("data");
                    String offlineTime = dataJson.getString("offlineTime");
                    OfflineNotifier.notifyOffline(BatchAuthorizationListAC.this, offlineTime);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                Toast.makeText(BatchAuthorizationListAC.this, reponse.getMessage().toString(), Toast.LENGTH_SHORT).show();
            }

        }
    }

    @OnClick({R.id.img_back, R.id.iv_add})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.iv_add:
                Intent intentab = new Intent(this, BatchAuthorizationAC.class);
                intentab.putExtra("code", companyCode);
                // Request code 1; onActivityResult below does not distinguish request codes.
                startActivityForResult(intentab, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the add screen and the detail screen report changes with RESULT_OK. Any other
        // result, such as backing out, keeps the current list.
        if (resultCode == RESULT_OK) {
            requestAuthorizedLogs();
        }
    }

    @Override
    public void onItemClick(int i) {
        Intent intent = new Intent(this, BatchAuthorizationDetailAC.class);
        // Position i must refer to authorizedLog's current data list. The record travels as a
        // Serializable extra, which the detail screen reads back under "AuthLog".
        intent.putExtra("AuthLog", authorizedLog.getData().get(i));
        startActivityForResult(intent, 2);
    }
}

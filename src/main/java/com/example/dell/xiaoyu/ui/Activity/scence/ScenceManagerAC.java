/*
 * Loads the user's companies and places, shows them in one list, and opens a screen for the tapped
 * entry. Each load posts userId, with the loginToken header, to the place list endpoint and
 * rebuilds both the scences field and the adapter from the reply. A tap reads the same scences
 * field by position, so the list and the adapter must stay in the same order. Any child screen
 * that returns RESULT_OK triggers a fresh load.
 */
package com.example.dell.xiaoyu.ui.Activity.scence;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.bean.Scence;
import com.example.dell.xiaoyu.bean.SearchScenceListBean;
import com.example.dell.xiaoyu.tools.JsonUtils;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.enterprise.EnterpriseDetail4MemberAC;
import com.example.dell.xiaoyu.ui.Activity.enterprise.EnterpriseDetailAC;
import com.example.dell.xiaoyu.ui.Activity.tab.HomeFragmentAC;
import com.example.dell.xiaoyu.ui.adapter.ScenceAdapter;
import com.example.dell.xiaoyu.ui.other.AppState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 场所管理: the user's companies and places. A tap opens a company's detail (its administrator,
 * role 1, gets EnterpriseDetailAC, a member EnterpriseDetail4MemberAC) or a place's ScenceDetailAC,
 * each given the Scence as "scence_name"; add goes to ScenceCJAC. Opened with "from_create" after a
 * new place, back returns to the home screen.
 */
public class ScenceManagerAC extends BaseActivity implements ScenceAdapter.OnScenceClickListener {

    @BindView(R.id.scence_manager_recyclerView)
    RecyclerView recyclerView;

    /**
     * Holds the rows shown on screen; onItemClick relies on it to map a tapped position back to a
     * Scence.
     */
    private ScenceAdapter adapter;
    private List<Scence> scences = new ArrayList<>();
    /**
     * Read once in initViews, then used by onBackPressed to decide whether to route back through
     * the home screen.
     */
    private boolean fromCreate;

    @Override
    protected int getLayoutId() {
        return R.layout.scence_manager_ac;
    }

    @Override
    protected void initViews() {
        // Reset here for this screen. ScenceManagerAC2 calls this method first and then sets the
        // flag back to true, so that order must be kept there.
        AppState.useScenceManager2 = false;
        fromCreate = getIntent().getBooleanExtra("from_create", false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ScenceAdapter(this, this);
        recyclerView.setAdapter(adapter);
        // The first load runs as soon as the views are bound. Later loads come only from
        // onActivityResult.
        loadScences();
    }

    @Override
    protected void releaseResources() {
    }

    private void loadScences() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        // The endpoint path is formatted into NetField.ENTERPRISE, the same way the other
        // enterprise requests build their URLs.
        String url = String.format(NetField.ENTERPRISE, "user/placeList");
        OkHttpUtils.post().params(params).addHeader("loginToken", token).url(url).id(100).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                Toast.makeText(ScenceManagerAC.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.v("场所列表，数据：", response);
                try {
                    SearchScenceListBean bean = JsonUtils.fromJson(response, SearchScenceListBean.class);
                    // On success, companies are added before places, so companies always come
                    // first in the list. For example, 2 companies and 3 places give positions 0 to
                    // 1 for companies and 2 to 4 for places.
                    if (bean.getRetCode() == 200) {
                        scences.clear();
                        scences.addAll(bean.getData().getCompany());
                        scences.addAll(bean.getData().getUniversal());
                        // The adapter is emptied before the refilled list is appended, so a reload
                        // replaces the rows instead of adding duplicates.
                        adapter.clearItems();
                        adapter.appendItems(scences);
                    } else if (bean.getRetCode() == 500103) {
                        // Code 500103 carries the time of the forced logout in data.offlineTime.
                        // That value is read from the raw JSON rather than from the bean.
                        OfflineNotifier.notifyOffline(ScenceManagerAC.this, new JSONObject(response).getJSONObject("data").getString("offlineTime"));
                    } else {
                        Toast.makeText(ScenceManagerAC.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // This log runs as soon as the request is queued, before any reply comes back.
        Log.v("发送:", url + "--" + params.toString());
    }

    @Override
    public void onItemClick(int position) {
        // The position is taken as an index into scences. That works because the adapter was
        // filled from this list in the same order.
        Scence scence = scences.get(position);
        Intent intent;
        // A null company name marks a plain place. For a company, role code 1 opens the
        // administrator screen and any other role code opens the member screen.
        if (scence.getCompany_name() == null) {
            intent = new Intent(this, ScenceDetailAC.class);
        } else if (scence.getRole_code() == 1) {
            intent = new Intent(this, EnterpriseDetailAC.class);
        } else {
            intent = new Intent(this, EnterpriseDetail4MemberAC.class);
        }
        intent.putExtra("scence_name", scence);
        // Request code 2 is not checked on return, because onActivityResult reloads on RESULT_OK
        // whatever the code.
        startActivityForResult(intent, 2);
    }

    @OnClick({R.id.scence_manager_back, R.id.scence_manager_add})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.scence_manager_add) {
            Intent intent = new Intent(this, ScenceCJAC.class);
            intent.putExtra("from_me", true);
            // Request code 1. A place created there comes back as RESULT_OK and reloads the list.
            startActivityForResult(intent, 1);
        } else {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        if (fromCreate) {
            // Closes the create screens still below this one.
            Intent intent = new Intent(this, HomeFragmentAC.class);
            // CLEAR_TOP finishes every activity above an existing home screen in the task.
            // SINGLE_TOP hands this intent to that instance instead of creating a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        // Runs in both cases, so this screen always closes even when it was not opened after a
        // create.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A place created, renamed, left or deleted comes back as RESULT_OK.
        if (resultCode == RESULT_OK) {
            // The reload replaces the whole list, because onResponse clears scences and the
            // adapter first.
            loadScences();
        }
    }
}

/*
 * Shows the operation log of the current lock in a RecyclerView. initViews sets up the list, then
 * sends one request with userId and currentDeviceCode from BaseActivity. RecordCallback converts
 * each returned row into a map that LockRecordAdapter reads, refreshes the list, and shows the
 * empty label when nothing came back. The log is fetched only once per activity, with no paging or
 * reload.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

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
import com.example.dell.xiaoyu.ui.adapter.LockRecordAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 门锁操作记录: the operation log of the current lock (BaseActivity.currentDeviceCode), titled with the
 * "lock_name" extra. Status 1 is an opening, anything else a closing.
 */
public class LockRecordAC extends BaseActivity {

    @BindView(R.id.lock_record_recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.lock_record_null)
    TextView tvNull;

    /**
     * The same list object is handed to the adapter, so rows appended here appear after
     * notifyDataSetChanged without passing a new list.
     */
    private ArrayList<HashMap<String, Object>> records = new ArrayList<>();
    private LockRecordAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.lock_record_ac;
    }

    @Override
    protected void initViews() {
        Titlebar titlebar = (Titlebar) findViewById(R.id.titlebar);
        titlebar.setActivity(this);
        // getExtras() returns null when the intent carries no extras, and this line then throws,
        // so callers must supply "lock_name".
        titlebar.setTvTitle(getIntent().getExtras().getString("lock_name"));
        titlebar.setDefaultBackground();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LockRecordAdapter(this, records);
        recyclerView.setAdapter(adapter);

        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("deviceCode", currentDeviceCode);
        String url = String.format(NetField.TESTSERVICES, "user/listFindDeviceEquipmentOperateLog?");
        OkHttpUtils.post().params(params).addHeader("loginToken", token).url(url).id(100).build().execute(new RecordCallback());
        Log.v("发送:", url + "--" + params.toString());
    }

    @Override
    protected void releaseResources() {
    }

    private class RecordCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            Toast.makeText(LockRecordAC.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("门锁记录，数据：", response);
            try {
                JSONObject json = new JSONObject(response);
                int retCode = json.getInt("retCode");
                // optJSONObject returns null instead of throwing, so a reply with no "data" only
                // fails inside the branch that dereferences it, where the catch swallows the
                // error.
                JSONObject data = json.optJSONObject("data");
                if (retCode == 200) {
                    // The log rows arrive in an array under the key "code" inside data.
                    JSONArray code = data.getJSONArray("code");
                    for (int i = 0; i < code.length(); i++) {
                        JSONObject obj = code.getJSONObject(i);
                        // Only status 1 counts as open. For example, status 0 or 2 both give the
                        // lock_off image and the text "关锁".
                        boolean open = obj.getInt("status") == 1;
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("ItemTime", obj.getString("add_time"));
                        map.put("ItemName", obj.getString("true_name"));
                        // Stores the drawable resource id as an Integer for the adapter, not an
                        // image.
                        map.put("ItemImg", open ? R.mipmap.lock_on : R.mipmap.lock_off);
                        map.put("ItemState", open ? "开锁" : "关锁");
                        // Rows are appended to the existing list; this does not duplicate rows
                        // only because the request runs just once.
                        records.add(map);
                    }
                    adapter.notifyDataSetChanged();
                    // The empty label changes only after a successful reply. On a network or
                    // server error it keeps whatever visibility the layout gave it.
                    tvNull.setVisibility(records.size() == 0 ? View.VISIBLE : View.GONE);
                } else if (retCode == 500103) {
                    OfflineNotifier.notifyOffline(LockRecordAC.this, data.getString("offlineTime"));
                } else {
                    Toast.makeText(LockRecordAC.this, json.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

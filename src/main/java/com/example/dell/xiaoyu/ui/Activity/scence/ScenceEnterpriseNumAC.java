/*
 * Lets the user choose a company-size band from a fixed list of six, in one of two modes decided
 * by the "num" intent extra. Without a current value, a tap returns the band to the caller as
 * "enterprise_num" and closes the screen. With a current value, the save button is shown, a tap
 * only marks the band, and saving posts it to the company-info endpoint. UpdateNumCallback reads
 * the reply: retCode 200 returns the band as "num" and closes, 500103 passes offlineTime to
 * OfflineNotifier, and any other code shows the server message.
 */
package com.example.dell.xiaoyu.ui.Activity.scence;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zhy.http.okhttp.OkHttpUtils;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.ListBean;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.adapter.LeftAdapter;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class ScenceEnterpriseNumAC extends BaseActivity implements LeftAdapter.OnLeftItemClickListener {

    @BindView(R.id.enterprise_num_back)
    ImageButton enterpriseNumBack;
    @BindView(R.id.recyclerview_num)
    RecyclerView recyclerviewNum;
    @BindView(R.id.enterprise_num_save)
    TextView enterpriseNumSave;

    /**
     * onItemClick indexes this list by the adapter position, so its order must match the order in
     * which the rows are shown.
     */
    private List<ListBean> numList;
    /**
     * An empty or missing value selects pick-and-return mode; a non-empty value selects
     * mark-then-save mode.
     */
    private String selectedNum;
    private LeftAdapter leftAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_enterprise_num;
    }

    @Override
    protected void initViews() {
        selectedNum = getIntent().getStringExtra("num");
        // The save button stays hidden in pick-and-return mode, where a tap alone finishes the
        // screen.
        if (!TextUtils.isEmpty(selectedNum)) {
            enterpriseNumSave.setVisibility(View.VISIBLE);
        }
        // Each band's text is both the shown label and the value sent or returned. All six start
        // unmarked, so a row is marked only after a tap.
        numList = new ArrayList<ListBean>();
        ListBean listBean = new ListBean("0-19人", false);
        numList.add(listBean);
        ListBean listBean1 = new ListBean("20-99人", false);
        numList.add(listBean1);
        ListBean listBean2 = new ListBean("100-499人", false);
        numList.add(listBean2);
        ListBean listBean3 = new ListBean("500-999人", false);
        numList.add(listBean3);
        ListBean listBean4 = new ListBean("1000-9999人", false);
        numList.add(listBean4);
        ListBean listBean5 = new ListBean("10000人以上", false);
        numList.add(listBean5);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerviewNum.setLayoutManager(linearLayoutManager);
        leftAdapter = new LeftAdapter(this, this, numList);
        leftAdapter.enterEditMode();
        recyclerviewNum.setAdapter(leftAdapter);
    }

    @OnClick({R.id.enterprise_num_back, R.id.enterprise_num_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.enterprise_num_back:
                finish();
                break;
            case R.id.enterprise_num_save:
                updateEnterpriseNum();
                break;
        }
    }

    /**
     * Sends selectedNum, which keeps the value passed in until the user taps a band, so saving
     * without a tap resubmits the original value. userId, currentCompanyCode and token are inherited fields.
     */
    private void updateEnterpriseNum() {
        // NetField.ENTERPRISE is used as a format pattern, and the endpoint path is substituted
        // into it.
        String url = String.format(NetField.ENTERPRISE, "company/updateUserCompanyInfo?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("employeesTotalNum", selectedNum);
        params.put("userId", userId);
        params.put("companyCode", currentCompanyCode);
        // The request id 100 comes back as the int argument of both callbacks, which do not read
        // it.
        OkHttpUtils.post().url(url).params(params).addHeader("loginToken", token)
                .id(100).build().execute(new UpdateNumCallback());
        Log.v("发送:", url + "--" + params.toString());
    }

    @Override
    public void onItemClick(int pos) {
        // 已有规模时仅标记选中项, 否则直接返回所选规模
        if (!TextUtils.isEmpty(selectedNum)) {
            // Marking by name equality marks exactly one row, because the six names are distinct.
            // For example, a tap at position 2 sets selectedNum to "100-499人", marks row 2 and
            // clears the other five.
            selectedNum = numList.get(pos).getName();
            int size = numList.size();
            for (int i = 0; i < size; i++) {
                if (numList.get(i).getName().equals(selectedNum)) {
                    numList.get(i).setSelect(true);
                } else {
                    numList.get(i).setSelect(false);
                }
            }
            // The whole list is redrawn because the previously marked row is not tracked and may
            // be any row.
            leftAdapter.notifyDataSetChanged();
        } else {
            // Reached only when no value was passed in; the band goes back to the caller without
            // any request being sent.
            Intent intent = new Intent();
            intent.putExtra("enterprise_num", numList.get(pos).getName());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Errors show a toast, and a reply whose JSON lacks retCode or message throws inside the try
     * block, where the exception is only printed.
     */
    private class UpdateNumCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int i) {
            e.printStackTrace();
            Toast.makeText(ScenceEnterpriseNumAC.this, "网络异常", Toast.LENGTH_SHORT).show();
            Log.v("修改公司规模失败", call.toString() + "++++" + e.toString());
        }

        @Override
        public void onResponse(String s, int i) {

            Log.v("修改公司规模成功：", s.toString());
            try {
                JSONObject jsonObject = new JSONObject(s);
                int retCode = jsonObject.getInt("retCode");
                String message = jsonObject.getString("message");
                // data is null when the reply has none, so the message below still shows.
                JSONObject data = jsonObject.optJSONObject("data");

                if (retCode == 200) {
                    Intent intent = new Intent();
                    // The submitted band is returned so the caller can show the new size without
                    // reloading.
                    intent.putExtra("num", selectedNum);
                    setResult(RESULT_OK, intent);
                    finish();
                    Toast.makeText(ScenceEnterpriseNumAC.this, message, Toast.LENGTH_SHORT).show();
                } else if (retCode == 500103) {
                    // The offline time is read from the reply's data object and passed on for the
                    // notice.
                    String offlineTime = data.getString("offlineTime");
                    OfflineNotifier.notifyOffline(ScenceEnterpriseNumAC.this, offlineTime);
                } else {
                    Toast.makeText(ScenceEnterpriseNumAC.this, message, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void releaseResources() {

    }
}

/*
 * Runs a three-tab screen: tab 0 is the apply form, tab 1 holds pending records and tab 2 holds
 * finished records. The items to apply for arrive through the intent's "selected" extra.
 * selectedFlags, a parallel array, tracks which items are checked, and onItemClick and
 * onCountChange keep it in step with the search adapter's checked state. On start, loadApplyList
 * sends a GET with id 100. SuppliesApplyCallback then splits the result into the pending and
 * finished lists. submitApply posts the checked items as JSON and closes the screen with RESULT_OK
 * on success. The back button returns only the still-checked items to the caller.
 */
package com.example.dell.xiaoyu.ui.Activity.OfficeSupplies;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zhy.http.okhttp.builder.PostStringBuilder;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.ApplyBean;
import com.example.dell.xiaoyu.bean.Approve;
import com.example.dell.xiaoyu.bean.ApproveListBean;
import com.example.dell.xiaoyu.bean.BaseReponse;
import com.example.dell.xiaoyu.bean.ErrorMesBean;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.bean.PlaceItem;
import com.example.dell.xiaoyu.tools.InputFilterUtils;
import com.example.dell.xiaoyu.tools.JsonUtils;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.adapter.ApplyListAdapter;
import com.example.dell.xiaoyu.ui.adapter.ApproveAdapter;
import com.example.dell.xiaoyu.ui.adapter.SuppliesSearchAdapter;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class SuppliesApplyAC extends BaseActivity implements ApplyListAdapter.ApplyClickListener, ApproveAdapter.ApproveClickListener, SuppliesSearchAdapter.SearchItemListener {
    @BindView(R.id.rb1)
    TextView rb1;
    @BindView(R.id.rb2)
    TextView rb2;
    @BindView(R.id.rb3)
    TextView rb3;
    @BindView(R.id.tv_apply_to)
    EditText tvApplyTo;
    @BindView(R.id.tv_num)
    TextView tv_num;
    @BindView(R.id.re_select)
    RecyclerView reSelect;
    @BindView(R.id.apply_view)
    RelativeLayout applyView;
    @BindView(R.id.rv_apply_list)
    RecyclerView reApplyList;
    @BindView(R.id.tabLayout)
    TabLayout mTabLayout;
    @BindView(R.id.re_approve)
    RecyclerView reApprove;
    @BindView(R.id.btn_apply_post)
    Button post;
    @BindView(R.id.ly_null_supplies_list)
    LinearLayout lyNullSuppliesList;
    @BindView(R.id.block_apply_list)
    LinearLayout applyMasterLL;

    private List<String> tabTitles = new ArrayList<>();
    private SuppliesSearchAdapter searchAdapter;
    /**
     * Set by switchTab to the position of the tab it was called for, 0 to 2.
     */
    private int currentTab = 0;
    /**
     * Null when the intent has no "selected" extra, and initViews then hides the submit button.
     * Index i here matches selectedFlags[i] and the positions the search adapter reports.
     */
    private List<PlaceItem> selectedItems4 = new ArrayList<>();
    /**
     * One flag per incoming item, all true at start; it is null when no item list came in.
     */
    private boolean[] selectedFlags;
    private String placeCode;
    private ApproveAdapter approveAdapter;
    /**
     * Records with status 0, filled by bindApproveList and shown in the approval tab.
     */
    private List<Approve> pendingApproves = new ArrayList<>();
    /**
     * Records with any other status, shown in the apply-record tab.
     */
    private List<Approve> finishedApproves = new ArrayList<>();
    /**
     * Set to 1 for a submit and 2 for the list load; the callback decides by request id instead.
     */
    private int requestType;
    private ApplyListAdapter applyListAdapter;
    private ApproveListBean approveList;
    private ErrorMesBean errorMes;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_supplies_apply;
    }

    @Override
    protected void initViews() {
        placeCode = getIntent().getStringExtra("code");
        // The list is changed in place afterwards: count buttons edit each item's applyNum, and
        // the back button removes unchecked entries.
        selectedItems4 = (List<PlaceItem>) getIntent().getSerializableExtra("selected");
        if (selectedItems4 != null) {
            int size = selectedItems4.size();
            // Every incoming item starts checked; for example, 3 items give [true, true, true] and
            // a label count of 3.
            selectedFlags = new boolean[size];
            for (int i = 0; i < size; i++)
                selectedFlags[i] = true;
            tv_num.setText(String.format("已选%s件物品", selectedItems4.size()));
        }
        else {
            post.setVisibility(View.GONE);
        }
        applyMasterLL.setVisibility(View.GONE);
        mTabLayout.addTab(mTabLayout.newTab().setText("申领"));
        mTabLayout.addTab(mTabLayout.newTab().setText("审批"));
        mTabLayout.addTab(mTabLayout.newTab().setText("申领记录"));

        tabTitles.add("申领");
        tabTitles.add("审批");
        tabTitles.add("申领记录");
        // Tab 0 starts styled as selected at text size 16. Later selections go through switchTab,
        // which uses 18.
        for (int i = 0; i < 3; i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            tab.setCustomView(R.layout.tab_item);
            TextView tvTab = (TextView) tab.getCustomView().findViewById(R.id.tv_tab);
            ImageView tabIcon = (ImageView) tab.getCustomView().findViewById(R.id.iv_tab);
            if (i == 0) {
                tvTab.setTextSize(16);
                tvTab.setTextColor(getResources().getColor(R.color.tabtext));
                tvTab.getPaint().setFakeBoldText(true);
                tabIcon.setVisibility(View.VISIBLE);
            }
            else {
                tvTab.setTextSize(14);
                tabIcon.setVisibility(View.GONE);
            }
            tvTab.setText(tabTitles.get(i));
        }

        // switchTab also runs for the tab being unselected, and both calls set visibility and
        // currentTab from their tab's position. The final state therefore depends on the selected
        // call running last.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switchTab(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                switchTab(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        LinearLayoutManager ll = new LinearLayoutManager(this);
        reSelect.setLayoutManager(ll);
        // The adapter is given the same list, so the positions it passes back to onItemClick and
        // onCountChange index selectedItems4 and selectedFlags.
        searchAdapter = new SuppliesSearchAdapter(this, this, selectedItems4);
        reSelect.setAdapter(searchAdapter);

        if (approveAdapter == null) {
            LinearLayoutManager ll2 = new LinearLayoutManager(this);
            reApprove.setLayoutManager(ll2);
            approveAdapter = new ApproveAdapter(this, this);
            reApprove.setAdapter(approveAdapter);
        }
        if (applyListAdapter == null) {
            LinearLayoutManager ll3 = new LinearLayoutManager(this);
            reApplyList.setLayoutManager(ll3);
            applyListAdapter = new ApplyListAdapter(this, this);
            reApplyList.setAdapter(applyListAdapter);
        }
        // The approval and record tabs check their list sizes only when switched to, so they show
        // the empty view until this request has returned.
        loadApplyList();
        initFilters(tvApplyTo);
    }

    public void initFilters(EditText editText) {
        // setFilters replaces any filters already on the field with these two.
        editText.setFilters(new InputFilter[]{InputFilterUtils.createFilter(this),
                InputFilterUtils.baseFilter(this)});
    }

    /**
     * Restyles the tab's custom view, then sets visibility by position: tab 0 shows the apply
     * form, tab 1 the pending list or the empty view, and tab 2 the finished list or the empty
     * view.
     */
    private void switchTab(TabLayout.Tab tab, boolean isSelected) {
        TextView tvTab = (TextView) tab.getCustomView().findViewById(R.id.tv_tab);
        ImageView tabIcon = (ImageView) tab.getCustomView().findViewById(R.id.iv_tab);
        if (isSelected) {
            tvTab.setTextSize(18);
            tvTab.setTextColor(getResources().getColor(R.color.tabtext));
            tvTab.getPaint().setFakeBoldText(true);

            tabIcon.setVisibility(View.VISIBLE);
        }
        else {
            tvTab.setTextSize(14);
            tvTab.setTextColor(getResources().getColor(R.color.grey_66));
            tvTab.getPaint().setFakeBoldText(false);
            tabIcon.setVisibility(View.GONE);
        }
        if (tab.getPosition() == 0) {
            currentTab = 0;
            applyView.setVisibility(View.VISIBLE);
            lyNullSuppliesList.setVisibility(View.GONE);
            reApprove.setVisibility(View.GONE);
            reApplyList.setVisibility(View.GONE);
        }
        else if (tab.getPosition() == 1) {
            currentTab = 1;
            applyView.setVisibility(View.GONE);
            reApplyList.setVisibility(View.GONE);
            // The size is checked only at switch time; a list that arrives while this tab is
            // already showing does not change what is visible.
            if (pendingApproves.size() > 0) {
                reApprove.setVisibility(View.VISIBLE);
                lyNullSuppliesList.setVisibility(View.GONE);
            }
            else {
                reApprove.setVisibility(View.GONE);
                lyNullSuppliesList.setVisibility(View.VISIBLE);
            }
        }
        else {
            currentTab = 2;
            applyView.setVisibility(View.GONE);
            reApprove.setVisibility(View.GONE);
            if (finishedApproves.size() > 0) {
                reApplyList.setVisibility(View.VISIBLE);
                lyNullSuppliesList.setVisibility(View.GONE);
            }
            else {
                reApplyList.setVisibility(View.GONE);
                lyNullSuppliesList.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void releaseResources() {

    }

    @OnClick({R.id.rb1, R.id.rb2, R.id.rb3, R.id.supplies_apply_back, R.id.btn_apply_post})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // rb1 to rb3 act as a single-choice row: each writes a preset reason into the editable
            // field and highlights only itself.
            case R.id.rb1:
                tvApplyTo.setText("日常消耗品");
                rb1.setBackgroundResource(R.drawable.button_green_bg_selected);
                rb2.setBackgroundResource(R.drawable.button_grey_bg_unselected);
                rb3.setBackgroundResource(R.drawable.button_grey_bg_unselected);
                break;
            case R.id.rb2:
                rb1.setBackgroundResource(R.drawable.button_grey_bg_unselected);
                rb2.setBackgroundResource(R.drawable.button_green_bg_selected);
                rb3.setBackgroundResource(R.drawable.button_grey_bg_unselected);
                tvApplyTo.setText("办公用品");
                break;
            case R.id.rb3:
                rb1.setBackgroundResource(R.drawable.button_grey_bg_unselected);
                rb2.setBackgroundResource(R.drawable.button_grey_bg_unselected);
                rb3.setBackgroundResource(R.drawable.button_green_bg_selected);
                tvApplyTo.setText("项目需要");
                break;
            case R.id.btn_apply_post:
                submitApply();
                break;
            case R.id.supplies_apply_back:
                // hand back only the items that are still checked
                if (selectedItems4 != null) {
                    // Walks backward so each removal leaves the indices not yet visited unchanged.
                    // With flags [true, false, false], index 2 and then index 1 are removed, and
                    // item 0 remains.
                    for (int i = selectedItems4.size() - 1; i >= 0; i--) {
                        if (!selectedFlags[i])
                            selectedItems4.remove(i);
                    }
                }
                Intent data = new Intent();
                // When no list came in, null is put into the result extra.
                data.putExtra("selected", (Serializable) selectedItems4);
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(int position) {
        // Flips both the local flag and the adapter's checked state so the two stay in step; the
        // label count comes from the adapter.
        selectedFlags[position] = !selectedFlags[position];
        searchAdapter.toggleChecked(position);
        tv_num.setText(String.format("已选%s件物品", searchAdapter.countChecked()));
    }

    // type 1 adds one to the item's count, any other type takes one away
    @Override
    public void onCountChange(int position, int type, SuppliesSearchAdapter.MyViewHolder holder) {
        // Adding one also checks an unchecked item. For example, count 0 and unchecked becomes
        // count 1 and checked.
        if (type == 1) {
            PlaceItem placeItem = selectedItems4.get(position);
            int applyNum = placeItem.getApplyNum() + 1;
            placeItem.setApplyNum(applyNum);
            // The row's text is written directly through the holder rather than by refreshing the
            // adapter.
            holder.detailText.setText("" + applyNum);
            if (!searchAdapter.getCheckedMap().get(position)) {
                searchAdapter.toggleChecked(position);
                selectedFlags[position] = true;
                tv_num.setText(String.format("已选%s件物品", searchAdapter.countChecked()));
            }
        }
        else {
            PlaceItem placeItem = selectedItems4.get(position);
            int applyNum = placeItem.getApplyNum() - 1;
            // A count that would drop to zero or below unchecks the item and is clamped to 0. For
            // example, 1 becomes 0 and unchecked, and 0 stays 0.
            if (applyNum <= 0) {
                if (searchAdapter.getCheckedMap().get(position)) {
                    searchAdapter.toggleChecked(position);
                    selectedFlags[position] = false;
                    tv_num.setText(String.format("已选%s件物品", searchAdapter.countChecked()));
                }
                applyNum = 0;
            }
            placeItem.setApplyNum(applyNum);
            holder.detailText.setText("" + applyNum);
        }
    }

    private class SuppliesApplyCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int id) {
            // Errors from both the submit and the list request end here, and only a toast is
            // shown.
            e.printStackTrace();
            Log.v("获取失败", call.toString() + "++++" + e.toString());
            Toast.makeText(SuppliesApplyAC.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("获取成功", response);
            // BaseReponse supplies only retCode and message; each branch parses the body again for
            // its own data.
            BaseReponse data = JsonUtils.fromJson(response, BaseReponse.class);
            if (data.getRetCode() == 200) {
                // One callback class serves both requests and branches on the request id. The
                // list request is sent with id 100.
                if (id != 100) {
                    // Any id other than 100 is the submit, which sets no id, so success closes the
                    // screen with RESULT_OK for the caller.
                    Toast.makeText(SuppliesApplyAC.this, "申领成功", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                }
                else if (id == 100) {
                    try {
                        // The "data" object is taken out and parsed on its own as an
                        // ApproveListBean; a JSON failure is only printed.
                        JSONObject obj = new JSONObject(response);
                        JSONObject dataJson = obj.getJSONObject("data");
                        approveList = JsonUtils.fromJson(dataJson.toString(), ApproveListBean.class);
                        bindApproveList();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            else if (data.getRetCode() == 500103) {
                try {
                    // Offline code: data.offlineTime is read from the raw body and passed to
                    // OfflineNotifier.
                    JSONObject obj = new JSONObject(response);
                    JSONObject dataJson = obj.getJSONObject("data");
                    String time = dataJson.getString("offlineTime");
                    OfflineNotifier.notifyOffline(SuppliesApplyAC.this, time);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else {
                if (data.getRetCode() == 500105) {
                    // Code 500105 carries error entries that are passed to
                    // searchAdapter.setErrors, and the server message is shown as well.
                    errorMes = JsonUtils.fromJson(response, ErrorMesBean.class);
                    searchAdapter.setErrors(errorMes.getData().getData());
                }
                Toast.makeText(SuppliesApplyAC.this, data.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void submitApply() {
        // An empty item list returns with no message.
        if (selectedItems4.size() == 0) {
            return;
        }
        // The reason must be 1 to 50 characters; for example, an empty field or 51 characters
        // shows the toast and sends nothing.
        if (tvApplyTo.getText().length() > 50 || tvApplyTo.getText().length() == 0) {
            Toast.makeText(this, "用途文字长度1-50字", Toast.LENGTH_SHORT).show();
            return;
        }
        List<ApplyBean> details = new ArrayList<>();
        // Only checked items are sent, each with its id and its current applyNum.
        for (int i = 0; i < selectedItems4.size(); i++) {
            if (selectedFlags[i]) {
                ApplyBean detail = new ApplyBean();
                detail.setItemId(selectedItems4.get(i).getId());
                detail.setItemNum(selectedItems4.get(i).getApplyNum());
                details.add(detail);
            }
        }
        // If every item is unchecked, nothing is sent and no message is shown.
        if (details.isEmpty()) {
            return;
        }
        requestType = 1;
        String url = String.format(NetField.ENTERPRISE, "itemApplyRecord/apply");
        Gson gson = new Gson();
        // Gson turns this map into the JSON body: userId, applyReason, a details array of
        // ApplyBean and placeCode. The body is sent as application/json with the loginToken
        // header.
        Map<String, Object> param = new HashMap<>();
        param.put("userId", userId);
        param.put("applyReason", tvApplyTo.getText().toString());
        param.put("details", details);
        param.put("placeCode", placeCode);
        String jsonStr = gson.toJson(param);
        Map<String, String> headers = new HashMap<>();
        headers.put("loginToken", token);
        PostStringBuilder builder = OkHttpUtils
                .postString()
                .headers(headers)
                .url(url);
        builder.content(jsonStr).mediaType(MediaType.parse("application/json; charset=utf-8")).build().execute(new SuppliesApplyCallback());
        Log.v("发送:", url + "--" + jsonStr);
    }

    private void loadApplyList() {
        // The id 100 set below, not requestType, is what the callback uses to treat the response
        // as the list.
        requestType = 2;
        String url = String.format(NetField.ENTERPRISE, "itemApplyRecord/applyList");
        Map<String, String> paraMap = new HashMap<>();
        paraMap.put("placeCode", placeCode);
        paraMap.put("userId", userId);
        OkHttpUtils
                .get()
                .params(paraMap)
                .addHeader("loginToken", token)
                .url(url)
                .id(100)
                .build()
                .execute(new SuppliesApplyCallback());
        Log.v("发送:", url + "--" + paraMap.toString());
    }

    /**
     * Sorts each record by status, 0 into pendingApproves and anything else into finishedApproves.
     * It appends to those lists rather than replacing them.
     */
    private void bindApproveList() {
        int len = approveList.getData().size();
        List<Approve> approves = approveList.getData();
        for (int i = 0; i < len; i++) {
            Approve approve = approves.get(i);
            if (approve.getRecordStatus() == 0)
                pendingApproves.add(approve);
            else
                finishedApproves.add(approve);
        }
        // Each adapter is handed the list object that onApproveClick and onApplyClick index by
        // position.
        approveAdapter.setApproves(pendingApproves);
        applyListAdapter.setApproves(finishedApproves);
    }

    @Override
    public void onApplyClick(int position) {
        Intent intent = new Intent(this, SuppliesApplyDetail.class);
        // The position indexes finishedApproves, and that record's id is passed to
        // SuppliesApplyDetail as "recordId".
        intent.putExtra("recordId", finishedApproves.get(position).getId());
        startActivity(intent);
    }

    @Override
    public void onApproveClick(int position) {
        Intent intent = new Intent(this, SuppliesApplyDetail.class);
        // The position indexes pendingApproves, and that record's id is passed as "recordId".
        intent.putExtra("recordId", pendingApproves.get(position).getId());
        startActivity(intent);
    }
}

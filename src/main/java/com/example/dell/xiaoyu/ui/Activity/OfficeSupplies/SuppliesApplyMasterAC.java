/*
 * Runs the office-supplies screen with three tabs. On the request tab, items chosen on a separate
 * item screen are listed with counts the user can change, a purpose is entered, and the checked
 * rows are posted as JSON. The approval tab shows records whose status is 0, and the record tab
 * shows all other records, both filled from one list request made at start-up. selectedItems and
 * checkedFlags are parallel by index and must stay in step with the adapter's checked state. Both
 * requests share one callback type, which tells them apart by request id.
 */
package com.example.dell.xiaoyu.ui.Activity.OfficeSupplies;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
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
import com.example.dell.xiaoyu.tools.JsonUtils;
import com.example.dell.xiaoyu.tools.InputFilterUtils;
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

//办公用品模块，总申领页

public class SuppliesApplyMasterAC extends BaseActivity implements ApplyListAdapter.ApplyClickListener, ApproveAdapter.ApproveClickListener, SuppliesSearchAdapter.SearchItemListener {

    @BindView(R.id.supplies_apply_tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.re_approve)
    RecyclerView reApprove;
    @BindView(R.id.re_apply_list)
    RecyclerView reApplyList;
    @BindView(R.id.tv_apply_to)
    EditText tvApplyTo;
    @BindView(R.id.selects_recyclerView)
    RecyclerView reSelect;
    @BindView(R.id.apply_view)
    RelativeLayout applyView;
    @BindView(R.id.supplies_apply_selected_num)
    TextView tv_num;
    @BindView(R.id.rb1)
    TextView rb1;
    @BindView(R.id.rb2)
    TextView rb2;
    @BindView(R.id.rb3)
    TextView rb3;
    @BindView(R.id.btn_apply_post)
    Button post;
    @BindView(R.id.apply_master_num)
    TextView applyMasterNum;
    @BindView(R.id.apply_master_ll)
    LinearLayout applyMasterLl;
    @BindView(R.id.ly_null_suppliesList)
    LinearLayout lyNullSuppliesList;

    /**
     * Text for each tab's custom view, in the same order the tabs are added, so index i of this
     * list labels tab i.
     */
    private List<String> tabTitles = new ArrayList<>();
    /**
     * Index of the tab whose panel was last shown: 0 request, 1 approval, 2 record.
     */
    private int currentTab = 0;
    /**
     * One flag per entry of selectedItems at the same index; rebuilt with every flag true each
     * time the item screen returns a list.
     */
    private boolean[] checkedFlags;     //代表每项的选中状态
    /**
     * Replaced as a whole by the item screen's result; the plus and minus buttons change each
     * item's applyNum in place, and submitApply reads those counts.
     */
    private List<PlaceItem> selectedItems = new ArrayList<>();
    /**
     * Both lists are cleared and refilled by handleApproveData on every list response, and both
     * are handed to their adapters as the same list objects.
     */
    private List<Approve> pendingApproves = new ArrayList<>();       //待审批
    private List<Approve> doneApproves = new ArrayList<>();      //已审批
    /**
     * Read from the "code" extra; sent with both requests and passed on to the item and detail
     * screens.
     */
    private String placeCode;
    private ApproveAdapter approveAdapter;
    private ApplyListAdapter applyListAdapter;
    private ApproveListBean approveListBean;
    /**
     * Set to 1 before a submit and 2 before a list load; the callback branches on the request id,
     * not on this field.
     */
    private int requestType;    //1代表请求申领，2代表请求审批列表
    private ErrorMesBean errorBean;
    private SuppliesSearchAdapter selectAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_supplies_apply;
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        placeCode = intent.getStringExtra("code");


        // Tabs are added in the same order as tabTitles, so the loop below can label tab i with
        // tabTitles.get(i).
        mTabLayout.addTab(mTabLayout.newTab().setText("申领"));
        mTabLayout.addTab(mTabLayout.newTab().setText("审批"));
        mTabLayout.addTab(mTabLayout.newTab().setText("申领记录"));

        tabTitles.add("申领");
        tabTitles.add("审批");
        tabTitles.add("申领记录");

        // Gives each tab the custom layout; tab 0 is styled as selected because it is the first
        // tab added, and the rest get the smaller unselected text.
        for (int i = 0; i < 3; i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            tab.setCustomView(R.layout.tab_item);
            TextView tv_tab = tab.getCustomView().findViewById(R.id.tv_tab);
            ImageView iv_tab = tab.getCustomView().findViewById(R.id.iv_tab);
            if (i == 0) {
                tv_tab.setTextSize(16f);
                tv_tab.setTextColor(getResources().getColor(R.color.tabtext));
                tv_tab.getPaint().setFakeBoldText(true);
                iv_tab.setVisibility(View.VISIBLE);
            } else {
                tv_tab.setTextSize(14f);
                iv_tab.setVisibility(View.GONE);
            }
            tv_tab.setText(tabTitles.get(i));
        }
        // Both selection and unselection go to updateTabStyle, which also switches panels by tab
        // position, so the panel shown matches whichever tab's callback runs last.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabStyle(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabStyle(tab, false);
            }

            // Tapping the current tab again does nothing, so it does not reload the lists.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The null checks make sure each list adapter is created only once per activity instance.
        if (approveAdapter == null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            reApprove.setLayoutManager(linearLayoutManager);
            approveAdapter = new ApproveAdapter(this, this);
            reApprove.setAdapter(approveAdapter);
        }
        if (applyListAdapter == null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            reApplyList.setLayoutManager(linearLayoutManager);
            applyListAdapter = new ApplyListAdapter(this, this);
            reApplyList.setAdapter(applyListAdapter);
        }
        tv_num.setVisibility(View.GONE);
        // Starts the list request; the lists and the approval tab's dot fill in only when the
        // response arrives.
        loadApplyList();

        // setFilters replaces any filters the layout gave this field, so only these two apply to
        // the purpose text.
        applyInputFilters(tvApplyTo);

    }

    public void applyInputFilters(EditText editText) {
        //设置过滤器
        InputFilter[] inputFilters = new InputFilter[]{InputFilterUtils.createFilter(this), InputFilterUtils.baseFilter(this)};
        editText.setFilters(inputFilters);
    }

    /**
     * Restyles the tab's label and underline, then shows the panel for that tab's position. The
     * approval and record panels show the empty placeholder when their list is empty. Visibility
     * is decided from the list sizes at the moment of switching; handleApproveData does not change
     * it.
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean isSelected) {
        TextView tv_tab = tab.getCustomView().findViewById(R.id.tv_tab);
        ImageView iv_tab = tab.getCustomView().findViewById(R.id.iv_tab);
        if (isSelected) {
            tv_tab.setTextSize(16f);
            tv_tab.setTextColor(getResources().getColor(R.color.tabtext));
            tv_tab.getPaint().setFakeBoldText(true);
            iv_tab.setVisibility(View.VISIBLE);
        } else {
            tv_tab.setTextSize(14f);
            tv_tab.setTextColor(getResources().getColor(R.color.grey_66));
            tv_tab.getPaint().setFakeBoldText(false);
            iv_tab.setVisibility(View.GONE);
        }

        if (tab.getPosition() == 0) {
            currentTab = 0;
            applyView.setVisibility(View.VISIBLE);
            reApprove.setVisibility(View.GONE);
            reApplyList.setVisibility(View.GONE);
            lyNullSuppliesList.setVisibility(View.GONE);
        } else if (tab.getPosition() == 1) {
            currentTab = 1;
            applyView.setVisibility(View.GONE);
            reApplyList.setVisibility(View.GONE);
            if(pendingApproves.size() > 0) {
                reApprove.setVisibility(View.VISIBLE);
                lyNullSuppliesList.setVisibility(View.GONE);
            }else{
                reApprove.setVisibility(View.GONE);
                lyNullSuppliesList.setVisibility(View.VISIBLE);
            }

        } else {
            currentTab = 2;
            applyView.setVisibility(View.GONE);
            reApprove.setVisibility(View.GONE);
            if(doneApproves.size() > 0) {
                reApplyList.setVisibility(View.VISIBLE);
                lyNullSuppliesList.setVisibility(View.GONE);
            }else{
                reApplyList.setVisibility(View.GONE);
                lyNullSuppliesList.setVisibility(View.VISIBLE);
            }

        }

    }

    @OnClick({R.id.apply_master_add, R.id.btn_apply_post, R.id.supplies_apply_back, R.id.rb1, R.id.rb2, R.id.rb3})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_apply_post:
                submitApply();
                break;
            case R.id.supplies_apply_back:
                // RESULT_OK is returned only when no pending approvals were found. That is also
                // the case before the first list response arrives, because the lists start empty.
                if(pendingApproves.size() == 0){
                    setResult(RESULT_OK);
                }
                finish();
                break;
            case R.id.rb1:
                // Each preset chip writes a fixed purpose into the field and highlights itself;
                // the text stays editable afterwards.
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

            // Unchecked rows are dropped from a copy handed to the item screen, so that screen only
            // sees the checked items and the list and flags here stay as they are.
            case R.id.apply_master_add:

                //去除未勾选的物品
                List<PlaceItem> checkedItems = new ArrayList<>(selectedItems);
                // Walking backwards keeps indexes that have not been visited yet from shifting
                // when remove(i) runs. For example, with flags [true, false, false], i = 2 and i =
                // 1 are removed and only item 0 is passed on.
                for (int i = checkedItems.size() - 1; i >= 0; i--) {
                    if (!checkedFlags[i]) {     //未选中
                        checkedItems.remove(i);
                    }
                }
                Intent intent = new Intent(SuppliesApplyMasterAC.this, OfficeSuppliesListActivity.class);
                intent.putExtra("code", placeCode);
                // The copy is an ArrayList, which is Serializable, so the cast holds.
                intent.putExtra("selected", (Serializable) checkedItems);
                intent.putExtra("master", true);
                // Request code 1 sends the returned selection to the first branch of
                // onActivityResult.
                startActivityForResult(intent, 1);
                break;
        }
    }


    /**
     * Posts the request. It returns silently when no item has been chosen, and it rejects a
     * purpose outside 1 to 50 characters. Only rows whose flag is set go into details, so rows
     * unchecked by tapping or counted down to 0 are left out.
     */
    private void submitApply() {
        if (selectedItems.size() == 0) return;
        // Length counts characters of the field's text: 50 passes and 51 is rejected; text made
        // only of spaces still passes.
        if (tvApplyTo.getText().length() > 50 || tvApplyTo.getText().length() == 0) {
            Toast.makeText(this, "用途文字长度1-50字", Toast.LENGTH_SHORT).show();
            return;
        }

        List<ApplyBean> details = new ArrayList<>();

        for (int i = 0; i < selectedItems.size(); i++) {
            if (checkedFlags[i]) {      //选中
                ApplyBean bean = new ApplyBean();
                bean.setItemId(selectedItems.get(i).getId());
                bean.setItemNum(selectedItems.get(i).getApplyNum());
                details.add(bean);
            }
        }

        requestType = 1;

        // NetField.ENTERPRISE is used as a format template, with the endpoint path filled in.
        String url = String.format(NetField.ENTERPRISE, "itemApplyRecord/apply");
        Gson gson = new Gson();
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("applyReason", tvApplyTo.getText().toString());
        map.put("details", details);
        map.put("placeCode", placeCode);
        // Gson turns the map into one JSON object, with details written as an array of ApplyBean
        // objects.
        String json = gson.toJson(map);
        Map<String, String> headNames = new HashMap<>();
        headNames.put("loginToken", token);

        // No request id is set here, so the callback treats this response as a submit because its
        // id is not 100.
        OkHttpUtils.postString().headers(headNames).url(url).content(json).mediaType(MediaType.parse("application/json; charset=utf-8")).build().execute(new ResponseCallback());
        Log.v("发送:", url + "--" + json);

    }

    private void loadApplyList() {
        requestType = 2;
        String url = String.format(NetField.ENTERPRISE, "itemApplyRecord/applyList");
        Map<String, String> params = new HashMap<>();
        params.put("placeCode", placeCode);
        params.put("userId", userId);
        // Id 100 marks the list request for ResponseCallback.onResponse.
        OkHttpUtils.get().params(params).addHeader("loginToken", token).url(url).id(100).build().execute(new ResponseCallback());
        Log.v("发送:", url + "--" + params.toString());
    }


    /**
     * One callback type serves both requests. The request id (100 for the list) selects how a 200
     * response is read, while the other retCodes are handled the same way for both requests.
     */
    private class ResponseCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int id) {
            // A failed request only logs and shows a toast; the lists and selection keep their
            // previous contents.
            e.printStackTrace();
            Log.v("获取失败", call.toString() + "++++" + e.toString());
            Toast.makeText(SuppliesApplyMasterAC.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("获取成功", response);
            // Only retCode is read up front; each case below parses whatever extra part of the raw
            // response it needs.
            BaseReponse baseReponse = JsonUtils.fromJson(response, BaseReponse.class);
            int retCode = baseReponse.getRetCode();
            if (retCode == 200) {
                // A successful submit closes the screen, using the same RESULT_OK rule as the back
                // button.
                if (id != 100) {
                    Toast.makeText(SuppliesApplyMasterAC.this, "申领成功", Toast.LENGTH_SHORT).show();
                    if(pendingApproves.size() ==  0){
                        setResult(RESULT_OK);
                    }
                    finish();
                } else if (id == 100) {
                    try {
                        // The "data" object is cut out of the raw text and parsed again as
                        // ApproveListBean; if it is missing, the JSONException is caught and the
                        // lists stay as they were.
                        JSONObject dataObject = new JSONObject(response);
                        String dataStr = dataObject.getJSONObject("data").toString();
                        approveListBean = JsonUtils.fromJson(dataStr, ApproveListBean.class);
                        handleApproveData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


            } else if (retCode == 500103) {

                try {
                    // For 500103, data.offlineTime is read and passed to OfflineNotifier.
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    String offlineTime = dataObject.getString("offlineTime");
                    OfflineNotifier.notifyOffline(SuppliesApplyMasterAC.this, offlineTime);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (retCode == 500105) {
                // For 500105, the nested data.data part of the error body is handed to the
                // selection adapter through setErrors, and the server message is also shown.
                errorBean = JsonUtils.fromJson(response, ErrorMesBean.class);
                selectAdapter.setErrors(errorBean.getData().getData());
                Toast.makeText(SuppliesApplyMasterAC.this, baseReponse.getMessage(), Toast.LENGTH_SHORT).show();

            } else {
                Toast.makeText(SuppliesApplyMasterAC.this, baseReponse.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (data != null) {
                selectedItems = (List<PlaceItem>) data.getSerializableExtra("selected");
                int selectedNum = selectedItems.size();
                checkedFlags = new boolean[selectedNum];
                for (int i = 0; i < selectedNum; i++) {
                    checkedFlags[i] = true;
                }
                // The selection adapter is created on the first return from the item screen and
                // reused afterwards through setItems.
                if (selectAdapter == null) {
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
                    reSelect.setLayoutManager(linearLayoutManager);
                    selectAdapter = new SuppliesSearchAdapter(this, this, selectedItems);
                    reSelect.setAdapter(selectAdapter);
                } else {
                    selectAdapter.setItems(selectedItems);
                }

                // applyMasterNum counts every returned item, while tv_num counts only checked
                // rows.
                applyMasterNum.setText(String.format("已选%s件物品",selectedItems.size()));
            }
        } else if (requestCode == 2) {
            loadApplyList();
        }

    }

    @Override
    protected void releaseResources() {

    }

    /**
     * Toggles the flag array and the adapter together so both keep the same checked state at each
     * index.
     */
    @Override
    public void onItemClick(int position) {
        checkedFlags[position] = !checkedFlags[position];
        selectAdapter.toggleChecked(position);
        tv_num.setText(String.format("已选%s件物品", selectAdapter.countChecked()));
    }

    @Override
    public void onCountChange(int position, int flag, SuppliesSearchAdapter.MyViewHolder holder) {
        if (flag == 1) {       //加号
            PlaceItem placeItem = selectedItems.get(position);
            int applyNum = placeItem.getApplyNum() + 1;
            placeItem.setApplyNum(applyNum);
            holder.detailText.setText(applyNum + "");
            if (!selectAdapter.getCheckedMap().get(position)) {
                selectAdapter.toggleChecked(position);
                checkedFlags[position] = true;
                tv_num.setText(String.format("已选%s件物品", selectAdapter.countChecked()));
            }
        } else {    //减号
            PlaceItem placeItem = selectedItems.get(position);
            int applyNum = placeItem.getApplyNum() - 1;
            if (applyNum <= 0) {
                applyNum = 0;
                if (selectAdapter.getCheckedMap().get(position)) {
                    selectAdapter.toggleChecked(position);
                    checkedFlags[position] = false;
                    tv_num.setText(String.format("已选%s件物品", selectAdapter.countChecked()));
                }
            }
            placeItem.setApplyNum(applyNum);
            holder.detailText.setText(applyNum + "");
        }
    }


    @Override
    public void onApplyClick(int position) {

        Intent intent = new Intent(this, SuppliesApplyDetail.class);
        intent.putExtra("recordId", doneApproves.get(position).getId());
        startActivity(intent);

    }

    @Override
    public void onApproveClick(int position) {

        Intent intent = new Intent(this, SuppliesApplyDetail.class);
        intent.putExtra("placeCode", placeCode);
        intent.putExtra("master", true);
        intent.putExtra("recordId", pendingApproves.get(position).getId());
        startActivityForResult(intent,2);

    }

    /**
     * Splits the fetched records: status 0 goes to pending and every other status goes to done.
     * The lists are cleared first so repeated loads do not add duplicates.
     */
    private void handleApproveData() {
        int size = approveListBean.getData().size();
        List<Approve> approves = approveListBean.getData();
        if (pendingApproves.size() > 0) pendingApproves.clear();
        if (doneApproves.size() > 0) doneApproves.clear();
        for (int i = 0; i < size; i++) {
            Approve approve = approves.get(i);
            if (approve.getRecordStatus() == 0)
                pendingApproves.add(approve);
            else
                doneApproves.add(approve);
        }
        approveAdapter.setApproves(pendingApproves);
        applyListAdapter.setApproves(doneApproves);
        // The dot on the approval tab shows only while at least one record is pending.
        if(pendingApproves.size() > 0){
            ImageView iv_tab = mTabLayout.getTabAt(1).getCustomView().findViewById(R.id.iv_tab_point);
            iv_tab.setVisibility(View.VISIBLE);
        }else {
            ImageView iv_tab = mTabLayout.getTabAt(1).getCustomView().findViewById(R.id.iv_tab_point);
            iv_tab.setVisibility(View.GONE);
        }
    }


    /**
     * The hardware back key follows the same RESULT_OK rule as the on-screen back button and
     * consumes the event.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if(pendingApproves.size() == 0){
                    setResult(RESULT_OK);
                }
                finish();
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }


}

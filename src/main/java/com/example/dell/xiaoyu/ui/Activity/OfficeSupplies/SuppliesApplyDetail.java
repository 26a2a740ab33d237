/*
 * Shows one office-supply application and lets an approver pass or reject it. initViews reads the
 * record id, place code and master flag from the launching intent, sets up the item list, then
 * posts a detail request. When that succeeds, bindApplyData fills the header, item count, avatars
 * and status views. Approve and reject both go through submitApproval, which posts a check
 * request. Both requests share ApplyCallback, which remembers at construction whether it serves a
 * load or a submit. A successful submit returns RESULT_OK and closes the screen.
 */
package com.example.dell.xiaoyu.ui.Activity.OfficeSupplies;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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
import com.example.dell.xiaoyu.bean.ApplyDetailDataBean;
import com.example.dell.xiaoyu.bean.Approve;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.InputFilterUtils;
import com.example.dell.xiaoyu.tools.JsonUtils;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.ToastUtils;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.adapter.ApplyDetailAdapter;
import com.example.dell.xiaoyu.ui.view.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SuppliesApplyDetail extends BaseActivity {

    @BindView(R.id.apply_detail_todo)
    TextView applyDetailTodo;
    @BindView(R.id.apply_detail_num)
    TextView applyDetailNum;
    @BindView(R.id.re_apply_detail)
    RecyclerView reApplyDetail;
    @BindView(R.id.apply_detail_head)
    CircleImageView applyDetailHead;
    @BindView(R.id.apply_detail_status)
    TextView applyDetailStatus;
    @BindView(R.id.apply_detail_name)
    TextView applyDetailName;
    @BindView(R.id.apply_detail_department)
    TextView applyDetailDepartment;
    @BindView(R.id.apply_detail_date)
    TextView applyDetailDate;
    @BindView(R.id.apply_detail_head2)
    CircleImageView applyDetailHead2;
    @BindView(R.id.apply_detail_wait)
    TextView applyDetailWait;
    @BindView(R.id.apply_detail_name2)
    TextView applyDetailName2;
    @BindView(R.id.apply_detail_department2)
    TextView applyDetailDepartment2;
    @BindView(R.id.apply_detail_remark)
    TextView applyDetailRemark;
    @BindView(R.id.apply_detail_pass)
    TextView applyDetailPass;
    @BindView(R.id.apply_detail_reject)
    TextView applyDetailReject;
    @BindView(R.id.apply_detail_date2)
    TextView applyDetailDate2;
    @BindView(R.id.ed_apply_detail_remark)
    EditText edApplyDetailRemark;
    @BindView(R.id.apply_master_rl)
    LinearLayout applyMasterRl;

    /**
     * Overwritten by every response, including the submit response, so it only holds detail data
     * right after a load.
     */
    private ApplyDetailDataBean detailData;//详情列表
    /**
     * Captured by each ApplyCallback when it is created, because both requests share
     * ApplyCallback.
     */
    private int requestType;//1 加载详情，2 提交审批
    private ApplyDetailAdapter adapter;
    /**
     * Sent only with approval submits. It arrives unchanged from the intent and may be null if the
     * extra is absent.
     */
    private String placeCode;
    /**
     * Defaults to 0 when the intent carries no recordId extra.
     */
    private int recordId;
    /**
     * True means the viewer may approve, so the approval bar and editable remark are shown until a
     * finished status hides them.
     */
    private boolean isMaster=false;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_detail;
    }

    @Override
    protected void initViews() {

        placeCode = getIntent().getStringExtra("placeCode");
        // Extras are read before the visibility switch and before any request, since both depend
        // on them.
        recordId = getIntent().getIntExtra("recordId", 0);
        isMaster = getIntent().getBooleanExtra("master", false);

        // These are only the initial visibilities. bindApplyData hides the approval controls again
        // for status 1 or 2.
        if (isMaster) {
            applyMasterRl.setVisibility(View.VISIBLE);
            edApplyDetailRemark.setVisibility(View.VISIBLE);
            applyDetailRemark.setVisibility(View.GONE);
        }

        applyRemarkFilter(edApplyDetailRemark);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        reApplyDetail.setLayoutManager(manager);
        // The adapter must exist before loadApplyDetail, because its callback calls
        // adapter.appendApplies.
        adapter = new ApplyDetailAdapter(this);
        reApplyDetail.setAdapter(adapter);

        loadApplyDetail();


    }

    /**
     * Replaces any filters already on the field with the single filter from InputFilterUtils.
     */
    private void applyRemarkFilter(EditText remark) {
        remark.setFilters(new InputFilter[]{InputFilterUtils.createFilter(this)});
    }

    /**
     * Posts recordId and userId with the login token header. The reply arrives asynchronously in
     * an ApplyCallback built with type 1.
     */
    private void loadApplyDetail() {
        // This must be set before new ApplyCallback() below, because the callback copies
        // requestType into its type field when it is constructed.
        requestType = 1;
        String URL = String.format(NetField.ENTERPRISE, "itemApplyRecord/applyInfoByRecordId");
        Map<String, String> params = new HashMap<>();
        params.put("recordId",String.valueOf(recordId));
        params.put("userId", userId);

        OkHttpUtils.post()
                .params(params)
                .addHeader("loginToken", token)
                .url(URL)
                .id(100)
                .build()
                .execute(new ApplyCallback());

        Log.v("发送:", URL + "--" + params.toString());

    }

    private void submitApproval(int state) {
        // Only lengths over 50 are refused. The toast is shown and no request is sent, so the
        // screen stays open.
        if (edApplyDetailRemark.getText().length() > 50) {
            ToastUtils.show(this, "备注文字长度1-50字");
            return;
        }
        // A detail load still in flight keeps the type it was sent with.
        requestType = 2;
        String URL = String.format(NetField.ENTERPRISE, "itemApplyRecord/checkApplyRecord");
        Map<String, String> params = new HashMap<>();
        params.put("recordId", String.valueOf(recordId));
        params.put("userId", userId);
        params.put("placeCode", placeCode);
        // state comes from onViewClicked: 1 for agree, 2 for reject.
        params.put("operation", String.valueOf(state));
        // The remark is sent as refuseReason for both agree and reject.
        params.put("refuseReason", edApplyDetailRemark.getText().toString());


        OkHttpUtils.post()
                .params(params)
                .addHeader("loginToken", token)
                .url(URL)
                .id(100)
                .build()
                .execute(new ApplyCallback());

        Log.v("发送:", URL + "--" + params.toString());
    }

    /**
     * Handles both the detail load and the approval submit; which branch runs depends on
     * requestType when the callback is created.
     */
    private class ApplyCallback extends StringCallback {

        /**
         * Copied at construction, so a later change of requestType does not reroute a response
         * already pending.
         */
        private final int type = requestType;

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            Log.v("获取失败", call.toString() + "++++" + e.toString());
            Toast.makeText(SuppliesApplyDetail.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("获取成功", response);
            // Parses the whole reply into detailData whatever the request type, replacing the
            // previous detail data.
            detailData = JsonUtils.fromJson(response, ApplyDetailDataBean.class);

            // Only a retCode of 200 reaches the type branch. Other codes are handled the same way
            // for both requests.
            if (detailData.getRetCode() == 200) {
                if (type == 1) {
                    bindApplyData();
                } else if (type == 2) {
                    ToastUtils.show(SuppliesApplyDetail.this, "审批成功");
                    setResult(RESULT_OK);
                    // The caller sees RESULT_OK only after the server accepts the approval.
                    finish();
                }

            } else if (detailData.getRetCode() == 500103) {
                // For retCode 500103, offlineTime is read from the raw JSON under data and passed
                // to OfflineNotifier. If parsing fails, the stack trace is printed and nothing is
                // shown.
                try {
                    OfflineNotifier.notifyOffline(SuppliesApplyDetail.this, new JSONObject(response)
                            .getJSONObject("data").getString("offlineTime"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Any other code shows the server's message as a short toast.
                Toast.makeText(SuppliesApplyDetail.this, detailData.getMessage(), Toast.LENGTH_SHORT).show();
            }

        }
    }

    private void bindApplyData() {
        // When the inner data is null, nothing is updated and the views keep their layout
        // defaults.
        if (detailData.getData().getData() != null) {
            Approve data = detailData.getData().getData();
            applyDetailTodo.setText(String.format("用途:%s", data.getApplyReason()));
            // The count is the size of the details list, so three detail rows give "全部3件物品".
            applyDetailNum.setText(String.format("全部%s件物品", data.getDetails().size()));
            adapter.appendApplies(data.getDetails());
            // Memory caching is skipped and disk caching is off, so each bind fetches the avatar
            // again. The default avatar is shown while loading and on error.
            Glide.with(SuppliesApplyDetail.this)
                    .load(data.getUserHead())
                    .apply(RequestOptions.skipMemoryCacheOf(true).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).placeholder(R.drawable.ic_default_avatar).error(R.drawable.ic_default_avatar))
                    .into(applyDetailHead);
            applyDetailName.setText(data.getUserTrueName());
            applyDetailDepartment.setText(data.getDepartmentName());
            applyDetailDate.setText(data.getAddTime());

            Glide.with(SuppliesApplyDetail.this)
                    .load(data.getApproverHead())
                    .apply(RequestOptions.skipMemoryCacheOf(true).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).placeholder(R.drawable.ic_default_avatar).error(R.drawable.ic_default_avatar))
                    .into(applyDetailHead2);

            // Status 0 shows the waiting label. Statuses 1 and 2 show pass or reject, hide the
            // approval controls and show the read-only remark. Any other value leaves the
            // visibilities unchanged.
            if (data.getRecordStatus() == 0) {
                applyDetailWait.setVisibility(View.VISIBLE);
                applyDetailPass.setVisibility(View.GONE);
                applyDetailReject.setVisibility(View.GONE);

            } else if (data.getRecordStatus() == 1) {
                // INVISIBLE rather than GONE keeps the waiting label's space in the layout.
                applyDetailWait.setVisibility(View.INVISIBLE);
                applyDetailPass.setVisibility(View.VISIBLE);
                applyDetailReject.setVisibility(View.GONE);

                applyMasterRl.setVisibility(View.GONE);
                edApplyDetailRemark.setVisibility(View.GONE);
                applyDetailRemark.setVisibility(View.VISIBLE);

            } else if (data.getRecordStatus() == 2) {
                applyDetailWait.setVisibility(View.INVISIBLE);
                applyDetailPass.setVisibility(View.GONE);
                applyDetailReject.setVisibility(View.VISIBLE);

                applyMasterRl.setVisibility(View.GONE);
                edApplyDetailRemark.setVisibility(View.GONE);
                applyDetailRemark.setVisibility(View.VISIBLE);
            }

            applyDetailName2.setText(data.getApproverTrueName());
            applyDetailDepartment2.setText(data.getApproverDepartmentName());
            // An empty lastChanged clears the date. Otherwise the first 16 characters are kept,
            // and a non-empty value shorter than 16 throws StringIndexOutOfBoundsException.
            if (TextUtils.isEmpty(data.getLastChanged())) {
                applyDetailDate2.setText("");
            } else {
                applyDetailDate2.setText(data.getLastChanged().substring(0, 16));
            }
            // With no refuse reason, the remark view is hidden even after a status branch made it
            // visible.
            if (!TextUtils.isEmpty(data.getRefuseReason())) {
                applyDetailRemark.setText(String.format("备注：%s", data.getRefuseReason()));
            } else {
                applyDetailRemark.setVisibility(View.GONE);
            }
        }

    }


    /**
     * The three ids are wired through the binder's click listeners, and a click on any other view
     * does nothing.
     */
    @OnClick({R.id.apply_detail_back, R.id.btn_apply_agree, R.id.btn_apply_reject})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.apply_detail_back:
                finish();
                break;
            case R.id.btn_apply_agree:
                submitApproval(1);
                break;
            case R.id.btn_apply_reject:
                submitApproval(2);
                break;
        }
    }

    @Override
    protected void releaseResources() {
    }

}

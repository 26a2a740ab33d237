/*
 * Shows one batch authorization record passed in through the intent and lets the user delete it on
 * the server. initViews reads the serialized AuthorizedLogBean stored under "AuthLog", fills the
 * text views, and renders the time limit in one of three forms chosen by the prescription code.
 * The delete button opens a confirmation dialog whose confirm action runs deleteLog, which posts
 * the record id. DeleteLogCallback then does one of three things: it finishes with RESULT_OK so
 * the caller can refresh, hands an offline time to OfflineNotifier, or shows the server message.
 * authLog is set in initViews and read by deleteLog, so deletion depends on initViews having run
 * first.
 */
package com.example.dell.xiaoyu.ui.Activity.enterprise;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.AuthorizedLogBean;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.DateUtils;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.other.ConfirmDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BatchAuthorizationDetailAC extends BaseActivity {

    @BindView(R.id.bDetail_img_back)
    ImageButton bDetailImgBack;
    @BindView(R.id.bDetail_titlebar)
    TextView bDetailTitlebar;
    @BindView(R.id.batch_detail_name)
    TextView batchDetailName;
    @BindView(R.id.batch_detail_date)
    TextView batchDetailDate;
    @BindView(R.id.batch_detail_member)
    TextView batchDetailMember;
    @BindView(R.id.batch_detail_device)
    TextView batchDetailDevice;
    @BindView(R.id.batch_detail_per)
    TextView batchDetailPer;
    @BindView(R.id.batch_detail_limit)
    TextView batchDetailLimit;
    @BindView(R.id.batch_detail_limit_start)
    TextView batchDetailLimitStart;
    @BindView(R.id.batch_detail_limit_end)
    TextView batchDetailLimitEnd;
    @BindView(R.id.tv_delete_batch)
    TextView tvDeleteBatch;
    /**
     * Zero-padded seven-character day mask, set only when the prescription code is "2".
     */
    private String prescriptionWeekBits;
    private AuthorizedLogBean authLog;

    @Override
    protected int getLayoutId() {
        return R.layout.batch_authorization_detail_ac;
    }

    @Override
    protected void initViews() {
        Bundle bundle = getIntent().getExtras();
        authLog = (AuthorizedLogBean) bundle.getSerializable("AuthLog");
        batchDetailName.setText(authLog.getAuthorized_user_name());
        batchDetailDate.setText(DateUtils.formatDateTime(authLog.getAuthorized_time()));
        // Drops the last character of each joined name list, treated as a trailing separator, so
        // each string must hold at least one character.
        batchDetailMember.setText(authLog.getMember_user_names().substring(0, authLog.getMember_user_names().length() - 1));
        batchDetailDevice.setText(authLog.getDevice_names().substring(0, authLog.getDevice_names().length() - 1));
        // "1" shows the administrator label; every other value falls through to the member label.
        if (authLog.getMembe_authorized().equals("1")) {
            batchDetailPer.setText("管理员");
        } else {
            batchDetailPer.setText("成员");
        }
        // Code "1" means no limit and hides both time lines; "2" builds a weekly schedule on the
        // start line only; "3" shows start and end date-times; any other code leaves the three
        // limit views as the layout defines them.
        if (authLog.getPrescription().equals("1")) {
            batchDetailLimit.setText("无限制");
            batchDetailLimitStart.setVisibility(View.GONE);
            batchDetailLimitEnd.setVisibility(View.GONE);
        } else if (authLog.getPrescription().equals("2")) {
            StringBuilder sb = new StringBuilder("每周");
            batchDetailLimit.setText("经常");
            // Seven-digit day mask: position 0 is Sunday, positions 1..6 are Monday..Saturday
            prescriptionWeekBits = String.format("%07d", Integer.parseInt(authLog.getPrescription_week()));
            // Starts at 1 so Monday to Saturday are appended in order; Sunday (position 0) is
            // checked after the loop and so is listed last. For "0100010", positions 1 and 5
            // produce "每周一、五、".
            for (int i = 1; i < prescriptionWeekBits.length(); i++) {
                if (prescriptionWeekBits.charAt(i) == '1') {
                    switch (i) {
                        case 1:
                            sb.append("一、");
                            break;
                        case 2:
                            sb.append("二、");
                            break;
                        case 3:
                            sb.append("三、");
                            break;
                        case 4:
                            sb.append("四、");
                            break;
                        case 5:
                            sb.append("五、");
                            break;
                        case 6:
                            sb.append("六、");
                            break;
                    }
                }
            }
            if (prescriptionWeekBits.charAt(0) == '1') {
                sb.append("日、");
            }
            // The prefix is two characters long, so a length above 2 means at least one day was
            // appended, and the trailing separator is removed: "每周一、五、" becomes "每周一、五". With no
            // day bits set, the bare prefix is kept.
            String temp = sb.length() > 2 ? sb.toString().substring(0, sb.toString().length() - 1) : sb.toString();
            // Appends the start and end times formatted by DateUtils.formatTime, giving the day
            // list, a space, then start-end.
            StringBuilder sbStart = new StringBuilder(temp).append(" ").append(DateUtils.formatTime(authLog.getPrescription_start_time())).append("-").append(DateUtils.formatTime(authLog.getPrescription_end_time()));
            batchDetailLimitStart.setText(sbStart.toString());
            batchDetailLimitEnd.setVisibility(View.GONE);
        } else if (authLog.getPrescription().equals("3")) {
            batchDetailLimit.setText("临时");
            batchDetailLimitStart.setText(DateUtils.formatDateTime(authLog.getPrescription_start_time()));
            batchDetailLimitEnd.setText(DateUtils.formatDateTime(authLog.getPrescription_end_time()));
        }
    }

    @Override
    protected void releaseResources() {
    }

    @OnClick({R.id.bDetail_img_back, R.id.tv_delete_batch})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bDetail_img_back:
                finish();
                break;
            case R.id.tv_delete_batch:
                // onConfirm starts the delete and dismisses at once; the request is asynchronous,
                // so the dialog closes without waiting for the reply.
                new ConfirmDialog(this, "确认删除？") {
                    @Override
                    public void onConfirm() {
                        deleteLog();
                        dismiss();
                    }

                    @Override
                    public void onCancel() {
                        super.cancel();
                    }
                }.show();

                break;
        }
    }

    /**
     * Sends authLog's id as a form parameter with the loginToken header; the URL is
     * NetField.ENTERPRISE with the endpoint path substituted in. Request id 100 is echoed to the
     * callback, which does not check it.
     */
    private void deleteLog() {
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(authLog.getId()));
        String deleteLog = String.format(NetField.ENTERPRISE, "device/delAuthorizedLog");
        OkHttpUtils.post().params(params).addHeader("loginToken", BaseActivity.token).url(deleteLog).id(100).build().execute(new DeleteLogCallback());
        Log.v("发送:", deleteLog + "--" + params.toString());
    }

    private class DeleteLogCallback extends StringCallback {
        @Override
        public void onError(okhttp3.Call call, Exception e, int id) {
            Log.v("获取指纹数据失败", call.toString() + "++++" + e.toString());
            Toast.makeText(BatchAuthorizationDetailAC.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        /**
         * Both retCode and message must be present in the reply. A reply missing either, or one
         * that is not JSON, ends in the catch below with only a stack trace and no toast.
         */
        @Override
        public void onResponse(String response, int id) {
            Log.v("获取指纹数据成功", response.toString());
            try {
                JSONObject rootJson = new JSONObject(response);
                int retCode = rootJson.getInt("retCode");
                String message = rootJson.getString("message");
                if (retCode == 200) {
                    Toast.makeText(BatchAuthorizationDetailAC.this, "删除成功", Toast.LENGTH_SHORT).show();
                    // RESULT_OK tells BatchAuthorizationListAC, which started this screen, to
                    // reload its list.
                    setResult(RESULT_OK);
                    finish();
                } else if (retCode == 500103) {
                    JSONObject dataJson = rootJson.getJSONObject("data");
                    String offlineTime = dataJson.getString("offlineTime");
                    OfflineNotifier.notifyOffline(BatchAuthorizationDetailAC.this, offlineTime);
                } else {
                    Toast.makeText(BatchAuthorizationDetailAC.this, message.toString(), Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

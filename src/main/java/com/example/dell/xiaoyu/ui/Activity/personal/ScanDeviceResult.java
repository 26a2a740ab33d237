/*
 * Shows the text from a scan and, when EXTRA_FLAG is set, a button that opens LockInformationAC
 * for the lock described in the extras. initViews reads every value from the launching intent's
 * extras, and the click handler forwards the stored lock fields.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.other.AppState;

public class ScanDeviceResult extends BaseActivity {


    @BindView(R.id.scan_result_back)
    ImageButton scanResultBack;
    @BindView(R.id.tv_scan_result)
    TextView tvScanResult;
    @BindView(R.id.btn_detail)
    TextView btnDetail;
    /**
     * Lock details from the extras, kept only to forward to LockInformationAC.
     */
    private String lockName;
    private int lockType;
    private String companyCode;
    private long locationId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_result;
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void initViews() {
        // The launching intent must carry extras; getExtras() returns null otherwise and this call
        // fails.
        String result = this.getIntent().getExtras().getString(AppState.EXTRA_CODE);
        boolean show = this.getIntent().getExtras().getBoolean(AppState.EXTRA_FLAG);
        lockName = this.getIntent().getExtras().getString("lock_name");
        lockType = this.getIntent().getExtras().getInt("lock_type");
        companyCode = this.getIntent().getExtras().getString("company_code");
        locationId = this.getIntent().getExtras().getLong("location_id");
        tvScanResult.setText(result);
        // The detail button is shown only when EXTRA_FLAG is true. A missing key reads as
        // false and hides it.
        if (!show) {
            btnDetail.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.scan_result_back, R.id.btn_detail})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.scan_result_back:
                finish();
                break;
            case R.id.btn_detail:
                // Keys change on the way: company_code is sent as "code" and location_id as a
                // string, so a missing id, read as 0, goes out as "0".
                Intent intent = new Intent(this, LockInformationAC.class);
                Bundle bundle = new Bundle();
                bundle.putString("lock_name", lockName);
                bundle.putInt("lock_type", lockType);
                bundle.putString("code", companyCode);
                bundle.putString("location_id", String.valueOf(locationId));
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }
}

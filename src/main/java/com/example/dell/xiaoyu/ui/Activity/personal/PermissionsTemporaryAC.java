/*
 * Lets the user pick a temporary access window and an open-count limit, then returns them to
 * AddUserAC through that class's fields. initViews fills the begin and end labels from AddUserAC's
 * earlier values, or else from the current time. It records in the static timeState whether a
 * begin time already existed, and builds the count choices from LockInformationAC.grantorLockNum.
 * One DatePickDialog serves both time labels, and a picked end time is kept only when
 * isTimeInRange accepts it under the current timeState. Pressing tv_ok copies the labels and
 * openCount into AddUserAC and finishes with RESULT_OK.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.codbking.widget.DatePickDialog;
import com.codbking.widget.bean.DateType;
import com.codbking.widget.OnSureLisener;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionsTemporaryAC extends BaseActivity {

    @BindView(R.id.img_back)
    ImageButton img_back;
    @BindView(R.id.tv_ok)
    TextView tv_ok;
    @BindView(R.id.tv_begin_time)
    TextView tv_begin_time;
    @BindView(R.id.tv_end_time)
    TextView tv_end_time;
    @BindView(R.id.tv_open_num)
    TextView tvOpenNum;

    /**
     * 0 until initViews runs, then 1 when the begin time was taken from the clock and 2 when
     * AddUserAC already held one. Being static, it is shared with the static isTimeInRange.
     */
    private static int timeState; //初始为未选择
    /**
     * Set once in initViews and not changed by later picks, so isTimeInRange keeps comparing end
     * picks against these starting values, not against the current labels.
     */
    private String beginTime;
    private String endTime;
    private DatePickDialog timePicker;
    /**
     * Read in initViews for the starting times and written on tv_ok with the chosen window, type
     * and count.
     */
    private AddUserAC addUserAc;
    /**
     * Starts at the grantor's limit until a count is picked, and 0 is the value stored for 不限次数.
     */
    private int openCount;
    /**
     * Maps each picker label to the count stored in openCount, while the list holds the same
     * labels in display order. A picker index therefore goes index, then label, then count.
     */
    private Map<String, Integer> openCountByLabel = new HashMap<>();
    private List<String> openCountLabels = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.permissions_temporary_ac;
    }

    @Override
    protected void initViews() {
        // The same dialog is reused for both time labels, so each click below must install its own
        // listener before calling show().
        timePicker = new DatePickDialog(this);
        // Reset here because the field is static and would otherwise keep the value left by an
        // earlier instance of this screen.
        timeState = 0;
        Log.v("时间", addUserAc.beginTime.toString());
        // An empty string means nothing was chosen before. Otherwise only the leading characters
        // are kept, and they must still parse as yyyy-MM-dd HH:mm. isTimeInRange parses these
        // fields with that pattern, and tv_ok appends ":00" to the shown text.
        if (addUserAc.beginTime.toString().length()!=0) {
            beginTime = addUserAc.beginTime.substring(0, "yyyy-MM-dd HH:mm".length());
            tv_begin_time.setText(beginTime);
            timeState = 2;//之前设置过
        } else {
            // No earlier begin, so the window starts now, at minute precision.
            Date d = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            beginTime = sdf.format(d);
            tv_begin_time.setText(beginTime);
            timeState = 1;//没设置过
        }
        if (addUserAc.endTime.toString().length()!=0) {
            endTime = addUserAc.endTime.substring(0, "yyyy-MM-dd HH:mm".length());
            tv_end_time.setText(endTime);
        } else {
            Date d = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // Without a stored end, the window closes at 23:59 of today. A screen opened at 14:05
            // therefore defaults to 14:05 through 23:59 of the same day.
            endTime = sdf.format(d) + " 23:59";
            tv_end_time.setText(endTime);
        }
        openCount = LockInformationAC.grantorLockNum;
        // For a limit of 0 the label is left as the layout set it, although openCount is still 0.
        if (openCount != 0) {
            tvOpenNum.setText(openCount + "次");
        }
        // Falls through: every count from the limit down to 1 is offered; 0 means unlimited
        switch (LockInformationAC.grantorLockNum) {
            case 0:
                openCountByLabel.put("不限次数", 0);
            case 10:
                openCountByLabel.put("10次", 10);
                // Each label is inserted at index 0, so walking down from the limit leaves the
                // list ascending. For a limit of 3 the steps are [3次], then [2次, 3次], then [1次,
                // 2次, 3次].
                openCountLabels.add(0, "10次");
            case 9:
                openCountByLabel.put("9次", 9);
                openCountLabels.add(0, "9次");
            case 8:
                openCountByLabel.put("8次", 8);
                openCountLabels.add(0, "8次");
            case 7:
                openCountByLabel.put("7次", 7);
                openCountLabels.add(0, "7次");
            case 6:
                openCountByLabel.put("6次", 6);
                openCountLabels.add(0, "6次");
            case 5:
                openCountByLabel.put("5次", 5);
                openCountLabels.add(0, "5次");
            case 4:
                openCountByLabel.put("4次", 4);
                openCountLabels.add(0, "4次");
            case 3:
                openCountByLabel.put("3次", 3);
                openCountLabels.add(0, "3次");
            case 2:
                openCountByLabel.put("2次", 2);
                openCountLabels.add(0, "2次");
            case 1:
                openCountByLabel.put("1次", 1);
                openCountLabels.add(0, "1次");
                // With limit 0 the unlimited label is put in front, giving [不限次数, 1次 … 10次]. A
                // limit above 10 or below 0 matches no case and leaves both collections empty.
                if (LockInformationAC.grantorLockNum == 0) {
                    openCountLabels.add(0, "不限次数");
                }
                break;
        }

    }

    @Override
    protected void releaseResources() {

    }

    @OnClick({R.id.tv_open_num, R.id.img_back, R.id.tv_ok, R.id.tv_begin_time, R.id.tv_end_time})
    public void UserPermissions(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_ok:
                // The result travels through AddUserAC's fields, and setResult carries only
                // RESULT_OK.
                addUserAc.validityPeriod = "临时";
                addUserAc.beginTime = tv_begin_time.getText().toString() + ":00";
                addUserAc.endTime = tv_end_time.getText().toString() + ":00";
                addUserAc.permissionType = 3;
                addUserAc.lockNum = openCount;
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.tv_begin_time:
                // Configures the shared dialog for year-to-minute picking each time, since the
                // end-time branch uses the same instance.
                timePicker.setYearLimt(5);
                timePicker.setTitle("选择时间");
                timePicker.setType(DateType.TYPE_YMDHM);
                timePicker.setOnChangeLisener(null);
                //回调
                timePicker.setOnSureLisener(new OnSureLisener() {
                    @Override
                    public void onSure(Date date) {
                        String data = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
                        Log.v("时间", data + "+++" + beginTime);
                        String dataYMD = new SimpleDateFormat("yyyy-MM-dd").format(date);
                        tv_begin_time.setText(data);
                        if (timeState == 1) {//通过默认值设置开始时间
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            try {
                                Date d1 = sdf.parse(data);
                                Date d2 = sdf.parse(tv_end_time.getText().toString());
                                Log.v("时间2222", dataYMD + "+++" + tv_end_time.getText().toString());
                                // Only when the begin came from the clock does a begin later than
                                // the shown end move the end to 23:59 of the begin's day. With the
                                // end at 12:00 and a begin picked at 15:00 on the same day, the
                                // end becomes 23:59 of that day. Under timeState 2 the end label
                                // is never adjusted, and a parse failure only prints a stack
                                // trace.
                                if (d1.getTime() > d2.getTime()) {
                                    tv_end_time.setText(dataYMD + " 23:59");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                timePicker.show();
                break;
            case R.id.tv_end_time:
                timePicker.setYearLimt(5);
                timePicker.setTitle("选择时间");
                timePicker.setType(DateType.TYPE_YMDHM);
                timePicker.setOnChangeLisener(null);
                //回调
                timePicker.setOnSureLisener(new OnSureLisener() {
                    @Override
                    public void onSure(Date date) {
                        String data = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
                        Log.v("时间", data + "+++" + beginTime);
                        // Passes the label's current begin as addTime1 beside the initial
                        // beginTime and endTime fields. Under timeState 1 the pick must be later
                        // than both begins. Under timeState 2 it must also be earlier than the
                        // initial end, so a stored window can be shortened but not extended. A
                        // rejected pick leaves the label unchanged and shows a toast.
                        if(isTimeInRange(data, endTime, beginTime,tv_begin_time.getText().toString(),2)){
                            tv_end_time.setText(data);
                        }else {
                            Toast.makeText(PermissionsTemporaryAC.this,"超出结束权限时间",Toast.LENGTH_SHORT).show();
                        }

                    }
                });
                timePicker.show();
                break;
            case R.id.tv_open_num:
                OptionsPickerView pvOptions = new OptionsPickerView.Builder(PermissionsTemporaryAC.this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // options1 indexes openCountLabels, and the label then gives the count
                        // through the map, so 不限次数 stores 0.
                        openCount = openCountByLabel.get(openCountLabels.get(options1));
                        tvOpenNum.setText(openCountLabels.get(options1));
                    }
                }).setTitleText("请选择").build();
                // Shows the labels built in initViews, in that list's order.
                pvOptions.setPicker(openCountLabels);
                pvOptions.show();
                break;
        }
    }

    /**
     * Parses all four strings with minute precision and returns whether time lies in the window
     * that timeState and flag select. Any other timeState or flag value, or a string that fails to
     * parse, gives false. The comparisons are strict: with begin at 10:00 and flag 2, a pick of
     * 10:00 is rejected and 10:01 passes.
     */
    public static boolean isTimeInRange(String time, String endTime, String beginTime,String addTime1,int flag) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date dataTime = df.parse(time);
            Date dataEnd = df.parse(endTime);
            Date dataBegin = df.parse(beginTime);
            Date dataAdd = df.parse(addTime1);
            boolean b=false;
            Log.v("数据1",""+dataTime.getTime());
            Log.v("数据2", ""+ dataEnd.getTime());
            Log.v("数据3",""+dataBegin.getTime());
            Log.v("数据4",""+dataAdd.getTime());
            // flag 1 asks for a time after endTime and before addTime1, and under timeState 2 also
            // before beginTime. flag 2 asks for a time after beginTime and addTime1, and under
            // timeState 2 also before endTime.
            if (timeState == 1) {
                if (flag == 1) {
                    if (dataTime.getTime() > dataEnd.getTime() && dataTime.getTime() < dataAdd.getTime()) {
                        b = true;
                    }
                } else {
                    if (flag == 2) {
                        if (dataTime.getTime() > dataBegin.getTime() && dataTime.getTime() > dataAdd.getTime()) {
                            b = true;
                        }
                    }
                }
            } else {
                if (timeState == 2) {
                    if (flag == 1) {
                            if (dataTime.getTime() > dataEnd.getTime() && dataTime.getTime() < dataBegin.getTime() && dataTime.getTime() < dataAdd.getTime()) {
                                b = true;
                            }
                    } else {
                        if (flag == 2) {
                            if (dataTime.getTime() < dataEnd.getTime() && dataTime.getTime() > dataBegin.getTime() && dataTime.getTime() > dataAdd.getTime()) {
                                b = true;
                            }
                        }
                    }
                }
            }
            return b;
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }
}

/*
 * Edits an existing temporary permission held in AmUserInformationAC: it shows the stored begin,
 * end and open count, lets the user change them and writes them back. initViews takes the stored
 * times, or now through 23:59 today, and records in the static timeState whether a begin existed.
 * It then builds the count choices from LockInformationAC.grantorLockNum and shows the count
 * already granted. One DatePickDialog serves both time labels, and end picks must pass
 * isTimeInRange. tv_ok copies the labels, with seconds added, and the type and count back and
 * returns RESULT_OK.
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

public class PermissionsTemporaryModifyAC extends BaseActivity{
    /**
     * A separate static field from PermissionsTemporaryAC's timeState. It is 1 when the begin came
     * from the clock and 2 when AmUserInformationAC had one.
     */
    private static int timeState ; //初始为未选择
    /**
     * These hold the whole stored strings, or the computed defaults, and later picks do not change
     * them, so isTimeInRange measures end picks against these starting values.
     */
    private String beginTime;
    private String endTime ;
    private DatePickDialog timePicker;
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
    private AmUserInformationAC amUserInformationAc;
    private int openCount;
    /**
     * The label-to-count map and the ordered label list work together: a picker index selects a
     * label, and the label selects the count.
     */
    private Map<String, Integer> openCountByLabel = new HashMap<>();
    private List<String> openCountLabels = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.permissions_temporary_ac;
    }

    @Override
    protected void initViews() {
        // A single dialog is shared by both time labels, so each click sets its own listener
        // before show().
        timePicker =new DatePickDialog(this);
        timeState = 0;
        Log.v("species", amUserInformationAc.beginTime.toString()+"oooo"+amUserInformationAc.beginTime.length());
        // The stored begin is kept whole in beginTime but shown with its last five characters
        // removed. timeState 2 then makes end picks also stay before the stored end.
        if (amUserInformationAc.beginTime.toString().length()!=0) {
            beginTime = amUserInformationAc.beginTime;
            tv_begin_time.setText(beginTime.substring(0,beginTime.length()-5));
            timeState = 2;//之前设置过
        }else {
            Date d = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            beginTime = sdf.format(d);
            tv_begin_time.setText(beginTime);
            timeState = 1;//没设置过
        }
        if (amUserInformationAc.endTime.toString().length()!=0){
            endTime = amUserInformationAc.endTime;
            tv_end_time.setText(endTime.substring(0,endTime.length()-5));
        }else {
            Date d = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // Without a stored end, the window closes at 23:59 of today.
            endTime = sdf.format(d)+" 23:59";
            tv_end_time.setText(endTime);
        }
        // Falls through: every count from the limit down to 1 is offered; 0 means unlimited
        switch (LockInformationAC.grantorLockNum){
            case 0:
                openCountByLabel.put("不限次数",0);
            case 10:
                openCountByLabel.put("10次",10);
                // Inserting each label at index 0 leaves the list ascending. A limit of 2 yields
                // [1次, 2次].
                openCountLabels.add(0,"10次");
            case 9:
                openCountByLabel.put("9次",9);
                openCountLabels.add(0,"9次");
            case 8:
                openCountByLabel.put("8次",8);
                openCountLabels.add(0,"8次");
            case 7:
                openCountByLabel.put("7次",7);
                openCountLabels.add(0,"7次");
            case 6:
                openCountByLabel.put("6次",6);
                openCountLabels.add(0,"6次");
            case 5:
                openCountByLabel.put("5次",5);
                openCountLabels.add(0,"5次");
            case 4:
                openCountByLabel.put("4次",4);
                openCountLabels.add(0,"4次");
            case 3:
                openCountByLabel.put("3次",3);
                openCountLabels.add(0,"3次");
            case 2:
                openCountByLabel.put("2次",2);
                openCountLabels.add(0,"2次");
            case 1:
                openCountByLabel.put("1次",1);
                openCountLabels.add(0,"1次");
                // Limit 0 puts 不限次数 first. A limit outside 0 to 10 matches no case and leaves both
                // collections empty.
                if(LockInformationAC.grantorLockNum ==0){
                    openCountLabels.add(0,"不限次数");
                }
                break;
        }
        // Shows the count already granted rather than the grantor's limit. A count of 0 reads as
        // 不限次数, which matches that label's map value.
        if(amUserInformationAc.lockNum == 0){
            tvOpenNum.setText("不限次数");
        }else {
            tvOpenNum.setText(amUserInformationAc.lockNum +"次");
        }
        // Starts from the existing count, so pressing tv_ok without opening the picker writes the
        // same count back.
        openCount = amUserInformationAc.lockNum;
    }

    @Override
    protected void releaseResources() {

    }

    @OnClick({R.id.tv_open_num,R.id.img_back,R.id.tv_ok,R.id.tv_begin_time,R.id.tv_end_time})
    public void UserPermissions(View view){
        switch(view.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_ok:
                // The result goes back through AmUserInformationAC's fields, with the text stored
                // in permissionText.
                amUserInformationAc.permissionText = "临时";
                amUserInformationAc.beginTime=tv_begin_time.getText().toString()+":00";
                amUserInformationAc.endTime=tv_end_time.getText().toString()+":00";
                amUserInformationAc.permissionType = 3;
                amUserInformationAc.lockNum = openCount;
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.tv_begin_time:
                timePicker.setYearLimt(5);
                timePicker.setTitle("选择时间");
                timePicker.setType(DateType.TYPE_YMDHM);
                timePicker.setOnChangeLisener(null);
                //回调
                timePicker.setOnSureLisener(new OnSureLisener() {
                    @Override
                    public void onSure(Date date) {
                        String data =new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
                        Log.v("时间",data+"+++"+beginTime);
                        String dataYMD =new SimpleDateFormat("yyyy-MM-dd").format(date);
                        tv_begin_time.setText(data);
                        if(timeState ==1) {//通过默认值设置开始时间
                            // The comparison is by day only, since parsing with yyyy-MM-dd reads
                            // just the date prefix of the end label. With the end at 12:00, a
                            // begin at 15:00 on that same day leaves the end alone. Only a begin
                            // on a later day resets the end to 23:59 of that day.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            try {
                                Date d1 = sdf.parse(dataYMD);
                                Date d2 = sdf.parse(tv_end_time.getText().toString());
                                if (d1.getTime() > d2.getTime()) {
                                    tv_end_time.setText(dataYMD+" 23:59");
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
                        String data =new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
                        Log.v("时间",data+"+++"+beginTime);
                        // The label's current begin is passed as addTime1 and the stored strings
                        // as beginTime and endTime. The pick must be strictly after both begins,
                        // and under timeState 2 also before the stored end, or a toast is shown.
                        if (isTimeInRange(data,endTime,beginTime,tv_begin_time.getText().toString(),2)) {
                            tv_end_time.setText(data);
                        }else {
                            Toast.makeText(PermissionsTemporaryModifyAC.this,"超出结束权限时间",Toast.LENGTH_SHORT).show();}
                    }
                });
                timePicker.show();
                break;
            case R.id.tv_open_num:
                OptionsPickerView pvOptions = new OptionsPickerView.Builder(PermissionsTemporaryModifyAC.this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1,int option2,int options3,View v) {
                        // The picked label gives its count through the map, so 不限次数 stores 0.
                        openCount = openCountByLabel.get(openCountLabels.get(options1));
                        tvOpenNum.setText(openCountLabels.get(options1));
                    }
                }).setTitleText("请选择").build();
                pvOptions.setPicker(openCountLabels);
                pvOptions.show();
                break;
        }
    }

    /**
     * Parses the strings with yyyy-MM-dd HH:mm and applies strict bounds chosen by the static
     * timeState and flag. Any other values, or a ParseException, give false. With flag 2, begin at
     * 09:00 and stored end at 18:00 under timeState 2, a pick of 17:59 passes and 18:00 fails.
     */
    public boolean isTimeInRange(String time, String endTime, String beginTime,String addTime1,int flag) {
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

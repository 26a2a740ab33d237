/*
 * Lets the user narrow a recurring permission to chosen weekdays and a daily begin and end time,
 * starting from the values held in the AddUserAC referenced by addUserActivity. initViews copies
 * that activity's weekDays, beginTime and endTime, hides each day row whose digit is 0 and shows
 * the preset times. A tap on a day row bumps that row's tap counter, and the counter's parity
 * drives both the tick icon and weekChecked. A tap on a time label opens the shared
 * DatePickDialog, and the pick is kept only when checkTimeRange finds it inside the preset window
 * and on the right side of the other label. OK turns weekChecked into a seven-digit code, refuses
 * an all-zero code, writes the result back into addUserActivity's fields and finishes with
 * RESULT_OK.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.codbking.widget.DatePickDialog;
import com.codbking.widget.bean.DateType;
import com.codbking.widget.OnSureLisener;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.tools.DateUtils;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 权限经常
 */
public class PermissionsOftenAC extends BaseActivity {

    @BindView(R.id.img_back)
    ImageButton img_back;
    @BindView(R.id.tv_ok)
    TextView tv_ok;
    @BindView(R.id.tv_begin_time)
    TextView tv_begin_time;

    @BindView(R.id.tv_end_time)
    TextView tv_end_time;
    @BindView(R.id.re_one)
    LinearLayout re_one;

    @BindView(R.id.re_two)
    LinearLayout re_two;

    @BindView(R.id.re_three)
    LinearLayout re_three;

    @BindView(R.id.re_four)
    LinearLayout re_four;

    @BindView(R.id.re_five)
    LinearLayout re_five;

    @BindView(R.id.re_six)
    LinearLayout re_six;

    @BindView(R.id.re_seven)
    LinearLayout re_seven;

    @BindView(R.id.img_one)
    ImageView img_one;

    @BindView(R.id.img_two)
    ImageView img_two;

    @BindView(R.id.img_three)
    ImageView img_three;

    @BindView(R.id.img_four)
    ImageView img_four;

    @BindView(R.id.img_five)
    ImageView img_five;

    @BindView(R.id.img_six)
    ImageView img_six;

    @BindView(R.id.img_seven)
    ImageView img_seven;

    @BindView(R.id.tv_week1)
    TextView tvWeek1;

    @BindView(R.id.tv_week2)
    TextView tvWeek2;

    @BindView(R.id.tv_week3)
    TextView tvWeek3;

    @BindView(R.id.tv_week4)
    TextView tvWeek4;

    @BindView(R.id.tv_week5)
    TextView tvWeek5;

    @BindView(R.id.tv_week6)
    TextView tvWeek6;

    @BindView(R.id.tv_week7)
    TextView tvWeek7;

    /**
     * One dialog serves both time labels; each label tap re-applies its settings and replaces the
     * sure-listener, so a pick always goes to the label that opened it last.
     */
    private DatePickDialog datePicker;

    /**
     * Per-row tap counters, this one for re_seven and the six below for re_one to re_six; they
     * only grow, and an even value means the row is ticked.
     */
    private int sevenTaps; //点击次数

    private int oneTaps;

    private int twoTaps;

    private int threeTaps;

    private int fourTaps;

    private int fiveTaps;

    private int sixTaps;

    /**
     * Source and destination of the edited values: initViews reads its weekDays, beginTime and
     * endTime, and the OK branch overwrites those plus validityPeriod and permissionType.
     */
    private AddUserAC addUserActivity;

    /**
     * Preset day mask with one digit per day in dayRows order, so position 0 belongs to re_seven
     * and positions 1 to 6 belong to re_one to re_six.
     */
    private String weekDays;

    /**
     * Preset HH:mm bounds, assigned only in initViews; later picks change the labels but not
     * these, so checkTimeRange always measures against the window the screen opened with.
     */
    private String beginTime;

    private String endTime;

    private Context context;


    // 复选框是否被选中
    private boolean[] weekChecked = {false, false, false, false, false, false, false};

    /**
     * Rebuilt on each OK from weekChecked, one character per index with index 0 for re_seven; for
     * example, ticking only re_one and re_two gives "0110000".
     */
    private String selectedWeekCode;

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void initViews() {
        context = this;
        // Starting at 1 makes the first tap raise a counter to 2, which isEven treats as ticked,
        // and a second tap gives 3 and unticks. weekChecked is not seeded from weekDays, so every
        // visible day starts unticked.
        sevenTaps = 1; //点击次数  默认没有选中
        oneTaps = 1;
        twoTaps = 1;
        threeTaps = 1;
        fourTaps = 1;
        fiveTaps = 1;
        sixTaps = 1;

        //根据选中的星期来显示控件的隐藏
        LinearLayout[] dayRows = {re_seven, re_one, re_two, re_three, re_four, re_five, re_six};

        // Created once here and reused by both time labels in onViewClicked.
        datePicker = new DatePickDialog(this);
        weekDays = addUserActivity.weekDays; //预定好的星期天数

        Log.v("时间", addUserActivity.beginTime + "------" + addUserActivity.endTime);
        // An empty preset leaves the label's layout text in place and falls back to 00:01 as the
        // lower bound; because checkTimeRange compares strictly, the earliest begin that can then
        // be picked is 00:02.
        if (addUserActivity.beginTime.toString().length() != 0) {
            // Takes the five characters starting two before the first colon, so HH:mm is found
            // with or without a trailing fraction: values ending "08:30:00.0" or "08:30:00" both
            // yield "08:30". A value without a colon throws.
            beginTime = addUserActivity.beginTime.substring(addUserActivity.beginTime.indexOf(':') - 2, addUserActivity.beginTime.indexOf(':') + 3);
            tv_begin_time.setText(beginTime);
        } else {
            beginTime = "00:01";

        }

        //获取上次预定的时间
        if (addUserActivity.endTime.toString().length() != 0) {
            // Same colon-based HH:mm extraction as the begin time.
            endTime = addUserActivity.endTime.substring(addUserActivity.endTime.indexOf(':') - 2, addUserActivity.endTime.indexOf(':') + 3);
            tv_end_time.setText(endTime);
        } else {
            // With no preset end, 23:59 is the upper bound, so the latest end accepted is 23:58.
            endTime = "23:59";
        }


        // Reads one digit per character. A 0 at position i hides dayRows[i]. More than
        // seven characters runs past the array, and a non-digit throws NumberFormatException.
        for (int i = 0; i < weekDays.length(); i++) {
            if (Integer.parseInt(weekDays.substring(i, i + 1)) == 0) {
                // A GONE row cannot be tapped, so its weekChecked entry stays false and the code
                // written on OK can only contain days the preset allowed.
                dayRows[i].setVisibility(View.GONE);
                Log.v("relativeLayout", "" + dayRows[i]);
            }
        }

        Log.v("数据", weekDays + ",,," + beginTime + ",,," + endTime);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.permissions_often_ac;
    }


    /**
     * Single handler for all eleven clickable views wired by PermissionsOftenAC_ViewBinding; the
     * view id picks the branch.
     */
    @OnClick({R.id.img_back, R.id.tv_ok, R.id.tv_begin_time, R.id.tv_end_time, R.id.re_one,
            R.id.re_two, R.id.re_three, R.id.re_four, R.id.re_five, R.id.re_six, R.id.re_seven})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_ok:
                // Starts empty on every OK so repeated presses do not append to the previous code.
                selectedWeekCode = "";
                for (int i = 0; i < weekChecked.length; i++) {
                    if (weekChecked[i]) {
                        selectedWeekCode += "1";
                    } else {
                        selectedWeekCode += "0";
                    }
                }
                Log.v("呵呵哒", selectedWeekCode);
                // At least one day must be ticked; the all-zero code leaves addUserActivity
                // untouched and keeps the screen open.
                if (selectedWeekCode.equals("0000000")) {
                    Toast.makeText(this, "请选择开锁时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Results travel back through addUserActivity's fields rather than an Intent, so
                // setResult carries only RESULT_OK.
                addUserActivity.weekDays = selectedWeekCode;
                addUserActivity.validityPeriod = "经常";
                // The label's HH:mm gets ":00" seconds and is prefixed with
                // DateUtils.getCurrentDate() and a space, so a label of 08:30 ends as "...
                // 08:30:00".
                addUserActivity.beginTime = DateUtils.getCurrentDate() + " " + tv_begin_time.getText().toString() + ":00";
                addUserActivity.endTime = DateUtils.getCurrentDate() + " " + tv_end_time.getText().toString() + ":00";
                addUserActivity.permissionType = 2;
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.tv_begin_time:
                // The dialog is shared, so every setting is applied again before each show.
                datePicker.setYearLimt(5);
                datePicker.setTitle("选择时间");
                datePicker.setType(DateType.TYPE_HM);
                datePicker.setOnChangeLisener(null);
                datePicker.setOnSureLisener(new OnSureLisener() {
                    // Date.toString() has the layout "EEE MMM dd HH:mm:ss zzz yyyy" with English
                    // abbreviations and a two-digit day; with spaces removed, indices 0 to 7 hold
                    // weekday, month and day, so substring(8, 13) is HH:mm.
                    @Override
                    public void onSure(Date date) {
                        //去掉空格后截取出 HH:mm
                        String replace = date.toString().replaceAll(" ", "").substring(8, 13);
                        Log.v("时间", replace + "+++" + beginTime);
                        // A begin pick must be later than the preset begin, earlier than the
                        // preset end and earlier than the end label. With a window of 08:00 to
                        // 18:00 and an end label of 17:00, 09:00 is accepted and 17:30 is
                        // rejected.
                        if (checkTimeRange(replace, beginTime, endTime, tv_end_time.getText().toString(), 1)) {
                            tv_begin_time.setText(replace);
                        } else {
                            Toast.makeText(PermissionsOftenAC.this, "超出开始权限时间", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
                datePicker.show();
                break;

            case R.id.tv_end_time:
                datePicker.setYearLimt(5);
                datePicker.setTitle("选择时间");
                datePicker.setType(DateType.TYPE_HM);
                datePicker.setOnChangeLisener(null);
                datePicker.setOnSureLisener(new OnSureLisener() {
                    @Override
                    public void onSure(Date date) {
                        //去掉空格后截取出 HH:mm
                        String replace = date.toString().replaceAll(" ", "").substring(8, 13);
                        // For the end pick endTime goes in as the upper bound and beginTime as the
                        // lower one, with the begin label as the other time. With a window of
                        // 08:00 to 18:00 and a begin label of 09:00, 08:30 passes the lower bound
                        // but fails against the label.
                        if (checkTimeRange(replace, endTime, beginTime, tv_begin_time.getText().toString(), 2)) {
                            tv_end_time.setText(replace);
                        } else {
                            Toast.makeText(PermissionsOftenAC.this, "超出结束权限时间", Toast.LENGTH_SHORT).show();

                        }
                    }
                });
                datePicker.show();
                break;
            case R.id.re_one:
                // re_one to re_six map to weekChecked[1] to [6]; only re_seven uses index 0.
                oneTaps++;
                if (isEven(oneTaps)) {
                    img_one.setImageResource(R.drawable.seclected_gou_icon);
                    tvWeek1.setTextColor(getResources().getColor(R.color.green_9E));
                    weekChecked[1] = true;

                } else {
                    // Resource id 0 leaves the ImageView with no drawable, removing the tick.
                    img_one.setImageResource(0);
                    tvWeek1.setTextColor(getResources().getColor(R.color.textcolor));
                    weekChecked[1] = false;
                }
                break;
            case R.id.re_two:
                twoTaps++;
                if (isEven(twoTaps)) {
                    weekChecked[2] = true;
                    img_two.setImageResource(R.drawable.seclected_gou_icon);
                    tvWeek2.setTextColor(getResources().getColor(R.color.green_9E));
                } else {
                    weekChecked[2] = false;
                    img_two.setImageResource(0);
                    tvWeek2.setTextColor(getResources().getColor(R.color.textcolor));
                }
                break;
            case R.id.re_three:
                threeTaps++;
                if (isEven(threeTaps)) {
                    weekChecked[3] = true;
                    img_three.setImageResource(R.drawable.seclected_gou_icon);
                    tvWeek3.setTextColor(getResources().getColor(R.color.green_9E));
                } else {
                    weekChecked[3] = false;
                    img_three.setImageResource(0);
                    tvWeek3.setTextColor(getResources().getColor(R.color.textcolor));
                }
                break;
            case R.id.re_four:
                fourTaps++;
                if (isEven(fourTaps)) {
                    weekChecked[4] = true;
                    img_four.setImageResource(R.drawable.seclected_gou_icon);
                    tvWeek4.setTextColor(getResources().getColor(R.color.green_9E));
                } else {
                    weekChecked[4] = false;
                    img_four.setImageResource(0);
                    tvWeek4.setTextColor(getResources().getColor(R.color.textcolor));
                }
                break;
            case R.id.re_five:
                fiveTaps++;
                if (isEven(fiveTaps)) {
                    weekChecked[5] = true;
                    img_five.setImageResource(R.drawable.seclected_gou_icon);
                    tvWeek5.setTextColor(getResources().getColor(R.color.green_9E));
                } else {
                    weekChecked[5] = false;
                    img_five.setImageResource(0);
                    tvWeek5.setTextColor(getResources().getColor(R.color.textcolor));
                }
                break;
            case R.id.re_six:
                sixTaps++;
                if (isEven(sixTaps)) {
                    weekChecked[6] = true;
                    img_six.setImageResource(R.drawable.seclected_gou_icon);
                    tvWeek6.setTextColor(getResources().getColor(R.color.green_9E));
                } else {
                    weekChecked[6] = false;
                    img_six.setImageResource(0);
                    tvWeek6.setTextColor(getResources().getColor(R.color.textcolor));
                }
                break;

            // re_seven owns index 0, matching its first place in dayRows and in weekDays.
            case R.id.re_seven:
                sevenTaps++;
                if (isEven(sevenTaps)) {
                    img_seven.setImageResource(R.drawable.seclected_gou_icon);
                    tvWeek7.setTextColor(getResources().getColor(R.color.green_9E));
                    weekChecked[0] = true;
                } else {
                    img_seven.setImageResource(0);
                    tvWeek7.setTextColor(getResources().getColor(R.color.textcolor));
                    weekChecked[0] = false;
                }
                break;
        }
    }

    //判断一个数是否为偶数
    public boolean isEven(int n) {
        // Parity of a tap counter; a negative odd n gives -1 here and still counts as odd.
        return n % 2 == 0;
    }


    /**
     * 检查选择的时间是否在允许的范围内
     *
     * @param time      选择的时间 (HH:mm)
     * @param bt        code 为 1 时是下限, 为 2 时是上限
     * @param et        code 为 1 时是上限, 为 2 时是下限
     * @param otherTime 另一端已选的时间
     * @param code      1 选择开始时间, 2 选择结束时间
     * @return 是否在范围内
     */
    public static boolean checkTimeRange(String time, String bt, String et, String otherTime, int code) {
        // The pattern holds only hour and minute, so every parsed Date falls on the epoch day in
        // the default time zone and getTime() compares pure times of day.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        Date now = null;
        Date beginTime = null;
        Date endTime = null;
        Date isEndTime = null;
        try {
            now = sdf.parse(time); //时间
            beginTime = sdf.parse(bt);
            endTime = sdf.parse(et);

            // otherTime is the other label's current text; if it does not parse as HH:mm the
            // method returns false through the catch below.
            isEndTime = sdf.parse(otherTime);
            Boolean isInTime = false;
            if (code == 1) {
                //当选择开始时间判断, 此时上一次结束时间应该比开始时间大
                if (now.getTime() > beginTime.getTime() && now.getTime() < endTime.getTime() && now.getTime() < isEndTime.getTime()) {
                    isInTime = true;
                }
            } else if (code == 2) {
                //当选择结束时间时, 此时上次结束时间应该大于结束时间
                if (now.getTime() < beginTime.getTime() && now.getTime() > endTime.getTime() && now.getTime() > isEndTime.getTime()) {
                    isInTime = true;
                }
            }
            // A code other than 1 or 2 skips both branches and returns false.
            return isInTime;
        } catch (ParseException e) {
            // A parse failure is logged and falls through to return false, so the caller shows its
            // out-of-range toast.
            e.printStackTrace();
        }
        return false;
    }
}

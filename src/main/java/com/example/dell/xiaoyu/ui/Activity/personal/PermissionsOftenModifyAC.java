/*
 * Edits a recurring weekly access window: which weekdays apply and a begin and end time of day.
 * initViews reads the stored digits and times from userInfoActivity, hides day rows whose digit is
 * 0 and shows the stored times as HH:mm. UserPermissions handles every click. Day rows flip
 * weekSelected and their tick. The two time labels share one DatePickDialog, and each pick is
 * checked by checkTimeRange. tv_ok packs weekSelected into a seven-digit string, writes it and the
 * times back to userInfoActivity, and finishes with RESULT_OK. initViews must run before any
 * click, because it creates the dialog and sets beginTime and endTime.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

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

public class PermissionsOftenModifyAC extends BaseActivity {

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
     * Source and destination of the edited values. initViews reads weekDays, beginTime and endTime
     * from it, and tv_ok overwrites weekDays, permissionText, beginTime, endTime and
     * permissionType, so it must be set before initViews runs.
     */
    private AmUserInformationAC userInfoActivity;

    /**
     * One dialog serves both time labels; each label click installs its own sure-listener, so only
     * the label opened last receives the picked time.
     */
    private DatePickDialog timePickerDialog;
    private String selectedWeekBits;
    /**
     * Stored bounds in HH:mm, fixed once initViews has run; pickers compare against these and not
     * against the label text, so repeated picks cannot widen the window beyond them.
     */
    private String beginTime, endTime;
    /**
     * Per-row click counters whose parity gives the tick state: even means selected, odd means
     * cleared.
     */
    private int clickCountOne, clickCountTwo, clickCountThree, clickCountFour, clickCountFive, clickCountSix, clickCountSeven;
    /**
     * Digits read from userInfoActivity.weekDays. Digit i matches dayRows[i] in initViews,
     * which is the same order as weekSelected.
     */
    private String permissionBits;
    // 下标 0 对应 re_seven，1~6 对应 re_one~re_six
    private boolean[] weekSelected = {false, false, false, false, false, false, false};

    @Override
    protected void initViews() {

        // Starting every counter at 1 makes the first click raise it to 2, which is even, so the
        // first tap selects a day.
        clickCountSeven = 1;
        clickCountOne = 1;
        clickCountTwo = 1;
        clickCountThree = 1;
        clickCountFour = 1;
        clickCountFive = 1;
        clickCountSix = 1;

        // Ordered so that index i lines up with digit i of permissionBits and with
        // weekSelected[i]; re_seven comes first.
        LinearLayout[] dayRows = {re_seven, re_one, re_two, re_three, re_four, re_five, re_six};

        timePickerDialog = new DatePickDialog(this);
        permissionBits = userInfoActivity.weekDays;
        Log.v("amUserInformationAC", userInfoActivity.beginTime);
        // 从保存的时间字符串中截取 HH:mm
        if (userInfoActivity.beginTime.toString().length() != 0) {
            // Takes the five characters that end at the last colon, so the stored string must hold
            // an HH:mm:ss time. For example, a tail of "08:30:00.0" or "08:30:00" gives "08:30". A
            // string without such a time throws StringIndexOutOfBoundsException.
            beginTime = userInfoActivity.beginTime.substring(userInfoActivity.beginTime.lastIndexOf(':') - 5, userInfoActivity.beginTime.lastIndexOf(':'));
            tv_begin_time.setText(beginTime);
        } else {
            // With no stored begin time the lower bound becomes the start of the day and the label
            // keeps its layout text.
            beginTime = "00:01";
        }

        if (userInfoActivity.endTime.toString().length() != 0) {
            // Same slice as for the begin time, so the stored end string also needs an HH:mm:ss
            // part.
            endTime = userInfoActivity.endTime.substring(userInfoActivity.endTime.lastIndexOf(':') - 5, userInfoActivity.endTime.lastIndexOf(':'));
            tv_end_time.setText(endTime);
        } else {
            // With no stored end time the upper bound becomes the last minute of the day.
            endTime = "23:59";
        }
        // Expects at most seven characters, each a decimal digit. A longer string indexes past
        // dayRows, and a non-digit makes parseInt throw. Only '0' hides a row; any other
        // digit leaves it visible.
        for (int i = 0; i < permissionBits.length(); i++) {
            int j = Integer.parseInt(permissionBits.substring(i, i + 1));
            if (j == 0) {
                Log.v("relativeLayout", dayRows[i] + "");
                // A hidden row cannot be clicked, so its weekSelected entry stays false and tv_ok
                // writes 0 for that day again. Rows start unticked whatever the stored digits are.
                dayRows[i].setVisibility(View.GONE);
            }
        }
        Log.v("数据", permissionBits + ",,," + beginTime + ",,," + endTime);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.permissions_often_ac;
    }

    @Override
    protected void releaseResources() {

    }

    @OnClick({R.id.img_back, R.id.re_one, R.id.re_two, R.id.re_three, R.id.re_four, R.id.re_five, R.id.re_six, R.id.re_seven, R.id.tv_begin_time, R.id.tv_end_time, R.id.tv_ok})
    public void UserPermissions(View view) {
        // Routes on view id: rows toggle a day, labels open the picker, img_back leaves without a
        // result, and tv_ok saves.
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.re_one:
                // Example: counter 1 becomes 2, which is even, so the tick appears; the next tap
                // makes 3, which is odd, so it clears.
                clickCountOne++;
                if (isEven(clickCountOne)) {
                    img_one.setImageResource(R.drawable.tick);
                    weekSelected[1] = true;
                    tvWeek1.setTextColor(getResources().getColor(R.color.green_9E));
                } else {
                    // Resource id 0 removes the image, which is how the tick is cleared.
                    img_one.setImageResource(0);
                    weekSelected[1] = false;
                    tvWeek1.setTextColor(getResources().getColor(R.color.textcolor));
                }
                break;
            case R.id.re_two:
                clickCountTwo++;
                if (isEven(clickCountTwo)) {
                    weekSelected[2] = true;
                    img_two.setImageResource(R.drawable.tick);
                    tvWeek2.setTextColor(getResources().getColor(R.color.green_9E));
                } else {
                    weekSelected[2] = false;
                    img_two.setImageResource(0);
                    tvWeek2.setTextColor(getResources().getColor(R.color.textcolor));
                }
                break;
            case R.id.re_three:
                clickCountThree++;
                if (isEven(clickCountThree)) {
                    weekSelected[3] = true;
                    img_three.setImageResource(R.drawable.tick);
                    tvWeek3.setTextColor(getResources().getColor(R.color.green_9E));
                } else {
                    weekSelected[3] = false;
                    img_three.setImageResource(0);
                    tvWeek3.setTextColor(getResources().getColor(R.color.textcolor));
                }
                break;
            case R.id.re_four:
                clickCountFour++;
                if (isEven(clickCountFour)) {
                    weekSelected[4] = true;
                    img_four.setImageResource(R.drawable.tick);
                    tvWeek4.setTextColor(getResources().getColor(R.color.green_9E));
                } else {
                    weekSelected[4] = false;
                    img_four.setImageResource(0);
                    tvWeek4.setTextColor(getResources().getColor(R.color.textcolor));
                }
                break;
            case R.id.re_five:
                clickCountFive++;
                if (isEven(clickCountFive)) {
                    weekSelected[5] = true;
                    img_five.setImageResource(R.drawable.tick);
                    tvWeek5.setTextColor(getResources().getColor(R.color.green_9E));
                } else {
                    weekSelected[5] = false;
                    img_five.setImageResource(0);
                    tvWeek5.setTextColor(getResources().getColor(R.color.textcolor));
                }
                break;
            case R.id.re_six:
                clickCountSix++;
                if (isEven(clickCountSix)) {
                    weekSelected[6] = true;
                    img_six.setImageResource(R.drawable.tick);
                    tvWeek6.setTextColor(getResources().getColor(R.color.green_9E));
                } else {
                    weekSelected[6] = false;
                    img_six.setImageResource(0);
                    tvWeek6.setTextColor(getResources().getColor(R.color.textcolor));
                }
                break;
            case R.id.re_seven:
                clickCountSeven++;
                if (isEven(clickCountSeven)) {
                    img_seven.setImageResource(R.drawable.tick);
                    weekSelected[0] = true;
                    tvWeek7.setTextColor(getResources().getColor(R.color.green_9E));
                } else {
                    img_seven.setImageResource(0);
                    weekSelected[0] = false;
                    tvWeek7.setTextColor(getResources().getColor(R.color.textcolor));
                }
                break;
            case R.id.tv_begin_time:
                // The dialog is shared, so title, type and listeners are set again on every open
                // to replace what the other label left.
                timePickerDialog.setYearLimt(5);
                timePickerDialog.setTitle("选择时间");
                timePickerDialog.setType(DateType.TYPE_HM);
                timePickerDialog.setOnChangeLisener(null);
                timePickerDialog.setOnSureLisener(new OnSureLisener() {
                    @Override
                    public void onSure(Date date) {
                        String str = date.toString();
                        // Date.toString() 去掉空格后第 8~12 位为 HH:mm
                        String str1 = str.replaceAll(" ", "").substring(8, 13);

                        Log.v("时间", str1 + "+++" + beginTime);
                        // A begin pick passes only if it is strictly after the stored begin,
                        // strictly before the stored end and strictly before the current end
                        // label; picking exactly the stored begin is rejected.
                        if (checkTimeRange(str1, beginTime, endTime, tv_end_time.getText().toString(), 1)) {
                            tv_begin_time.setText(str1);
                        } else {
                            Toast.makeText(PermissionsOftenModifyAC.this, "超出开始权限时间", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                timePickerDialog.show();
                break;
            case R.id.tv_end_time:
                timePickerDialog.setYearLimt(5);
                timePickerDialog.setTitle("选择时间");
                timePickerDialog.setType(DateType.TYPE_HM);
                timePickerDialog.setOnChangeLisener(null);
                timePickerDialog.setOnSureLisener(new OnSureLisener() {
                    @Override
                    public void onSure(Date date) {
                        String str = date.toString();
                        String str1 = str.replaceAll(" ", "").substring(8, 13);
                        // The arguments are swapped relative to the begin case, so time2 is the
                        // stored end and time3 the stored begin. The pick must be strictly before
                        // the stored end, after the stored begin and after the current begin
                        // label.
                        if (checkTimeRange(str1, endTime, beginTime, tv_begin_time.getText().toString(), 2)) {
                            tv_end_time.setText(str1);
                        } else {
                            Toast.makeText(PermissionsOftenModifyAC.this, "超出结束权限时间", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                timePickerDialog.show();
                break;
            case R.id.tv_ok:
                // Packs in weekSelected order, with the re_seven day first; for example, only
                // re_one ticked gives "0100000".
                selectedWeekBits = "";
                for (int i = 0; i < weekSelected.length; i++) {
                    if (weekSelected[i]) {
                        selectedWeekBits += "1";
                    } else {
                        selectedWeekBits += "0";
                    }
                }
                Log.v("呵呵哒", selectedWeekBits);
                // No day chosen: nothing is written back and the screen stays open.
                if (selectedWeekBits.equals("0000000")) {
                    Toast.makeText(PermissionsOftenModifyAC.this, "请选择开锁时间", Toast.LENGTH_SHORT).show();
                } else {
                    userInfoActivity.weekDays = selectedWeekBits;
                    userInfoActivity.permissionText = "经常";
                    // The label's HH:mm gets ":00" appended, with the DateUtils.getCurrentDate()
                    // value and a space in front.
                    userInfoActivity.beginTime = DateUtils.getCurrentDate() + " " + tv_begin_time.getText().toString() + ":00";
                    userInfoActivity.endTime = DateUtils.getCurrentDate() + " " + tv_end_time.getText().toString() + ":00";
                    userInfoActivity.permissionType = 2;

                    // Only this path sets RESULT_OK; img_back finishes without calling setResult.
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Decides the tick state from a click counter; counters start at 1, so odd means not selected.
     */
    public boolean isEven(int num) {
        return num % 2 == 0;
    }


    /**
     * 判断是否在某个时间段内
     *
     * @param time1 所选时间
     * @param time2 时间2
     * @param time3 时间3
     * @param time4 时间4
     * @param type  等于1是判断开始时间：1在2与3之间且早于4  等于2是判断结束时间：1在3与2之间且晚于4
     * @return 是否符合
     */
    public static boolean checkTimeRange(String time1, String time2, String time3, String time4, int type) {
        // Stays false when parsing fails or when type is neither 1 nor 2.
        boolean result = false;
        // "HH:mm" strings parse onto the same base day, so comparing getTime() compares only the
        // time of day.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        try {

            Date t1 = format.parse(time1);//所选时间
            Date t2 = format.parse(time2);
            Date t3 = format.parse(time3);
            Date t4 = format.parse(time4);


            if (type == 1) {//判断开始当前时间在原开始时间与原结束时间之间，且早于当前结束时间
                // Example: pick 09:00, stored 08:30 to 18:00, end label 17:00. 09:00 is after
                // 08:30, before 18:00 and before 17:00, so the result is true.
                if (t1.getTime() > t2.getTime() && t1.getTime() < t3.getTime() && (t1.getTime() < t4.getTime())) {
                    result = true;
                }
            } else if (type == 2) {//判断结束当前时间在原开始时间与原结束时间之间，且晚于当前开始时间
                // Example: pick 17:30, stored end 18:00, stored begin 08:30, begin label 09:00.
                // 17:30 is before 18:00, after 08:30 and after 09:00, so the result is true.
                if (t1.getTime() < t2.getTime() && t1.getTime() > t3.getTime() && (t1.getTime() > t4.getTime())) {
                    result = true;
                }
            }

        } catch (ParseException e) {
            // Text that does not match HH:mm, such as an empty label, lands here and the method
            // returns false.
            e.printStackTrace();
        }
        return result;
    }
}

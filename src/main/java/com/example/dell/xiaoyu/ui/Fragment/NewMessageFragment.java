/*
 * Shows the message screen. When a non-empty user_id is stored in the "gestures" preferences, it
 * fills a ViewPager with two PageFragment pages behind custom-styled tabs; otherwise it hides the
 * tabs, pager and date button and shows a login prompt. Views are bound in onCreateView and the
 * logged-in choice is made in onActivityCreated, so setup relies on the views already being bound.
 * The date button opens a picker whose confirmed date, formatted as year-MM-dd, goes only to the
 * page on screen, through DateChangeListener. A pending tab request in AppState picks the starting
 * tab once.
 */
package com.example.dell.xiaoyu.ui.Fragment;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.tools.PrefsHelper;
import com.example.dell.xiaoyu.ui.Activity.Login.MainActivity;
import com.example.dell.xiaoyu.ui.adapter.MyMessageAdapter;
import com.example.dell.xiaoyu.ui.other.AppState;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NewMessageFragment extends Fragment {

    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.img_date)
    ImageView imgDate;
    @BindView(R.id.message_unLogin)
    RelativeLayout messageUnLogin;

    /**
     * Page fragments and their tab titles, kept in the same order, so index i of each list
     * describes tab i.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private MyMessageAdapter messageAdapter;

    /**
     * Picker state shared by onViewClicked and updateDateString; month holds a 0-based calendar
     * month until updateDateString turns it 1-based, and date holds the last formatted result.
     */
    private int year, month, day;
    private String date;
    /**
     * The two pages, kept as listeners so a picked date can be forwarded to them; both stay null
     * when the logged-out view is shown.
     */
    private DateChangeListener firstPage;
    private DateChangeListener secondPage;

    /**
     * Set in onCreateView and released in onDestroyView.
     */
    Unbinder binder;
    private PrefsHelper prefs;
    private boolean loggedIn;

    /**
     * 选择日期后通知当前消息页面按日期重新加载
     */
    public interface DateChangeListener {
        void onDateChanged(String date);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.new_message_fragment, container, false);

        binder = ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Any non-empty stored user_id counts as logged in; an absent key reads as the empty
        // default.
        prefs = new PrefsHelper(getActivity(), "gestures");
        if (prefs.getString("user_id", "").length() != 0) {
            loggedIn = true;
        } else {
            loggedIn = false;
        }

        // Returning early leaves the pages and tabs unbuilt; the date button is hidden, so its
        // handler, which calls the pages, cannot be tapped.
        if (!loggedIn) {
            showLoggedOutState();
            return;
        }

        initPages();

        setupTabs();
    }

    private void showLoggedOutState() {
        imgDate.setVisibility(View.GONE);
        mTabLayout.setVisibility(View.GONE);
        mViewPager.setVisibility(View.GONE);
        messageUnLogin.setVisibility(View.VISIBLE);
    }

    /**
     * Clearing first keeps each list at two entries if the activity is created again for the same
     * fragment. In PageFragment, page type 1 loads push type "2" and page type 3 loads push type
     * "1".
     */
    private void initPages() {
        fragments.clear();
        titles.clear();
        firstPage = PageFragment.newInstance(1);
        secondPage = PageFragment.newInstance(3);
        fragments.add((Fragment) firstPage);
        fragments.add((Fragment) secondPage);

        titles.add("设备");
        titles.add("系统");
    }

    private void setupTabs() {
        // The child fragment manager ties the pages' lifecycle to this fragment.
        messageAdapter = new MyMessageAdapter(getChildFragmentManager(), fragments);

        mViewPager.setAdapter(messageAdapter);

        mTabLayout.setupWithViewPager(mViewPager);

        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));

        // setupWithViewPager has created one tab per adapter page, so getTabAt(i) is non-null
        // here. The pager starts on page 0, so only tab 0 gets the selected style now; the others
        // get the small size and keep the layout's colour until the listener below restyles them.
        for (int i = 0; i < messageAdapter.getCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            tab.setCustomView(R.layout.tab_item);
            TextView tabTextView = (TextView) tab.getCustomView().findViewById(R.id.tv_tab);
            if (i == 0) {

                tabTextView.setTextSize(18);
                tabTextView.setTextColor(getResources().getColor(R.color.tabtext));
                tabTextView.getPaint().setFakeBoldText(true);
            }else {
                tabTextView.setTextSize(14);
            }
            tabTextView.setText(titles.get(i));
        }

        // Restyles tabs as the selection moves, including selections made by swiping the pager.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                applyTabStyle(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                applyTabStyle(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // AppState.pendingMessageType holds a one-shot request for which tab to open, and "0" means none.
        // It is reset before selecting so the request is acted on only once. "1" and "2" both open
        // the first tab, and "3" opens the second (page type 3).
        if (!AppState.pendingMessageType.equals("0")) {
            String fromWhere = AppState.pendingMessageType;
            AppState.pendingMessageType = "0";

            if (fromWhere.equals("1")) {
                mTabLayout.getTabAt(0).select();
            }
            if (fromWhere.equals("2")) {
                mTabLayout.getTabAt(0).select();
            }
            if (fromWhere.equals("3")) {
                // 第二个标签页显示类型3的页面
                mTabLayout.getTabAt(1).select();
            }
        }
    }

    /**
     * isSelected true applies the selected style (size 18, tab colour, fake bold). False applies the
     * unselected style (size 14, grey, normal). The custom view set in setupTabs must already
     * exist.
     */
    private void applyTabStyle(TabLayout.Tab tab, boolean isSelected) {
        TextView tabTextView = (TextView) tab.getCustomView().findViewById(R.id.tv_tab);
        if (isSelected) {
            tabTextView.setTextSize(18);
            tabTextView.setTextColor(getResources().getColor(R.color.tabtext));
            tabTextView.getPaint().setFakeBoldText(true);
        } else {
            tabTextView.setTextSize(14);
            tabTextView.setTextColor(getResources().getColor(R.color.grey_66));
            tabTextView.getPaint().setFakeBoldText(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields and click listeners; the binding class throws if this runs
        // twice.
        binder.unbind();
    }


    /**
     * Both ids are wired by the binding class through a debouncing click listener.
     */
    @OnClick({R.id.img_date, R.id.btn_message_unLogin_login})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.img_date:
                // Starts the picker on today. Calendar.MONTH is 0-based, updateDateString then
                // adds 1, and month - 1 below hands the dialog a 0-based month again. For month
                // index 2 and day 5, this gives month 3, date parts "03" and "05", and the dialog
                // receives 2.
                Calendar calendar = Calendar.getInstance();
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);
                updateDateString();
                // The date-set callback does nothing; the picked date is read in the positive
                // button's handler instead, which replaces the dialog's own confirm button.
                final DatePickerDialog MyDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog
                        .OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    }
                }, year, month - 1, day);
                MyDatePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                        "确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // DatePicker.getMonth is 0-based, so updateDateString's increment
                                // turns it into the calendar month before formatting.
                                year = MyDatePickerDialog.getDatePicker()
                                        .getYear();
                                month = MyDatePickerDialog.getDatePicker()
                                        .getMonth();
                                day = MyDatePickerDialog.getDatePicker()
                                        .getDayOfMonth();
                                updateDateString();
                                // Only the page on screen is reloaded for the date; the other page
                                // keeps its current filter.
                                if (mViewPager.getCurrentItem() == 0) {
                                    firstPage.onDateChanged(date);
                                } else if (mViewPager.getCurrentItem() == 1) {
                                    secondPage.onDateChanged(date);
                                }
                            }
                        });
                MyDatePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                        "取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                // 是否滴外部触摸取消
                MyDatePickerDialog.setCanceledOnTouchOutside(true);
                MyDatePickerDialog.show();
                break;
            case R.id.btn_message_unLogin_login:
                openLogin();
        }
    }

    private void openLogin() {
        startActivity(new Intent(getActivity(), MainActivity.class));
    }


    /**
     * Adds 1 to month in place, so it must run exactly once for each 0-based month read; a second
     * call would shift the month again. It builds year-MM-dd by zero-padding a month or day below
     * 10 in four cases: month 3 and day 12 give "-03-12", and month 11 and day 4 give "-11-04".
     */
    private void updateDateString() {
        month += 1;
        if (month < 10 && day >= 10) {
            String month1 = "0" + month;
            date = new StringBuffer().append(year + "-").append(month1 + "-").append(day).toString();
        } else if (day < 10 && month >= 10) {
            String day1 = "0" + day;
            date = new StringBuffer().append(year + "-").append(month + "-").append(day1).toString();
        } else if (month < 10 && day < 10) {
            String month1 = "0" + month;
            String day1 = "0" + day;
            date = new StringBuffer().append(year + "-").append(month1 + "-").append(day1).toString();
        } else {
            date = new StringBuffer().append(year + "-").append(month + "-").append(day).toString();
        }
    }
}

/*
 * Tests the message screens on the home and the enterprise home: the system tab listing the
 * account's login, the signed-out prompt, and the day filter. pickDate sets the day on the latest
 * date dialog, presses the button whose label matches, and runs queued main-thread work. Callers
 * then wait for the server replies before asserting, because the lists reload from the server.
 */
package com.example.dell.xiaoyu.ui.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.example.dell.xiaoyu.AppTest;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.Login.MainActivity;
import com.example.dell.xiaoyu.ui.Activity.WelComActivity;
import com.example.dell.xiaoyu.ui.Activity.enterprise.EnterpriseFragmentAC;
import com.example.dell.xiaoyu.ui.Activity.tab.HomeFragmentAC;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** Messages: the device and system pages, the date filter, and the enterprise home's message tabs. */
public class NewMessageFragmentTest extends AppTest {

    @Test
    public void theSystemPageShowsTheLoginAndTheDateFilterNarrowsIt() throws Exception {
        String phone = newPhone();
        HomeFragmentAC home = signedIn(phone);
        waitForReplies();
        openTab(home, "消息");
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(1).select();
        waitForReplies();
        View pages = home.findViewById(R.id.view_pager);
        assertTrue(shows(pages, "登录"));
        // A new account has no login yesterday, so the entry disappears. Choosing today again
        // brings it back.
        pickDate(home, "确定", LocalDate.now().minusDays(1));
        waitForReplies();
        assertFalse(shows(pages, "登录"));
        pickDate(home, "确定", LocalDate.now());
        waitForReplies();
        assertTrue(shows(pages, "登录"));
    }

    @Test
    public void signedOutTheMessagesOfferLogin() {
        HomeFragmentAC home = start(HomeFragmentAC.class);
        openTab(home, "消息");
        assertTrue(home.findViewById(R.id.message_unLogin).isShown());
        assertFalse(home.findViewById(R.id.img_date).isShown());
        click(home, R.id.btn_message_unLogin_login);
        next(home, MainActivity.class);
    }

    @Test
    public void theEnterpriseHomeFiltersMessagesByKindAndDay() throws Exception {
        String phone = newPhone();
        signedIn(phone);
        waitForReplies();
        // Relaunches as the same user with the argument 1, after which the welcome screen leads to
        // EnterpriseFragmentAC.
        restartWith(BaseActivity.userId, 1);
        EnterpriseFragmentAC home = next(start(WelComActivity.class), EnterpriseFragmentAC.class);
        waitForReplies();
        withText(home.findViewById(R.id.tab), "消息").performClick();
        waitForReplies();
        View rows = home.findViewById(R.id.re_data);
        // On opening, the messages tab reports no notices for the day, before the accounts kind is
        // chosen.
        assertEquals("当天没有消息通知", ShadowToast.getTextOfLatestToast());
        // With re_accounts chosen, the list shows the login.
        click(home, R.id.re_accounts);
        waitForReplies();
        assertTrue(shows(rows, "登录"));
        pickDate(home, "确定", LocalDate.now().minusDays(1));
        waitForReplies();
        assertEquals("当天没有消息通知", ShadowToast.getTextOfLatestToast());
        assertTrue(home.findViewById(R.id.ly_no_msg).isShown());
    }

    /** Opens the date picker, sets the day and taps the button with the label. */
    private static void pickDate(android.app.Activity home, String button, LocalDate day) {
        click(home, R.id.img_date);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months run 0 to 11, while LocalDate's run 1 to 12, hence the minus one. For
        // example, March gives 3 - 1 = 2.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        // Checks the positive and negative buttons. A label that matches neither clicks nothing,
        // and the dialog stays open.
        for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            if (button.contentEquals(picker.getButton(which).getText())) picker.getButton(which).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}

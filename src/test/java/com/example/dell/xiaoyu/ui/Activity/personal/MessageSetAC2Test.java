/*
 * Checks account message settings: the daily reception window set through time pickers, and
 * switching messages off from either of two screens. settings() signs in a new account and opens
 * the settings from the me tab, and messageSettings() goes one screen further. pickTime fills the
 * top dialog's first two pickers, confirms, and idles the main looper so that the caller can
 * assert at once. userInfo reads the saved values back from the server for the account in
 * BaseActivity.userId.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

import com.example.dell.xiaoyu.AppTest;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.enterprise.EnterpriseSetAC;
import com.example.dell.xiaoyu.ui.Activity.tab.HomeFragmentAC;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Account message settings: receiving on or off, and the daily reception window. */
public class MessageSetAC2Test extends AppTest {

    @Test
    public void aNewReceptionWindowIsSavedAndShown() throws Exception {
        MessageSetAC messages = messageSettings();
        click(messages, R.id.rl_tv_time);
        MessageSetAC2 window = next(messages, MessageSetAC2.class);
        click(window, R.id.tv_begin_time);
        pickTime(8, 30);
        click(window, R.id.tv_end_time);
        pickTime(18, 0);
        click(window, R.id.tv_ok);
        // The window screen finishes only once the save is handled, and the toast is checked after
        // that.
        waitFor("saving", window::isFinishing);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // The result is handed back by hand, and the settings then show the window as begin-end,
        // 08:30-18:00.
        returnResult(messages, window);
        assertEquals("08:30-18:00", text(messages, R.id.tv_time));
        // The server stores the times with seconds, so 08:30 is saved as 08:30:00.
        assertTrue(userInfo().contains("\"acc_msg_rec_start_at\":\"08:30:00\",\"acc_msg_rec_end_at\":\"18:00:00\""));
    }

    @Test
    public void theEndCannotComeBeforeTheBeginning() throws Exception {
        MessageSetAC messages = messageSettings();
        click(messages, R.id.rl_tv_time);
        MessageSetAC2 window = next(messages, MessageSetAC2.class);
        click(window, R.id.tv_begin_time);
        pickTime(9, 0);
        // The end from before the failed pick is kept to prove that the rejected 07:00 is never
        // applied.
        String end = text(window, R.id.tv_end_time);
        click(window, R.id.tv_end_time);
        pickTime(7, 0);
        assertEquals("超出开始权限时间", ShadowToast.getTextOfLatestToast());
        assertEquals(end, text(window, R.id.tv_end_time));
        assertEquals("09:00", text(window, R.id.tv_begin_time));
        click(window, R.id.tv_begin_time);
        // Moving the beginning past the current end takes the end along: beginning at 23:59 makes
        // the end 23:59 too.
        pickTime(23, 59);
        assertEquals("23:59", text(window, R.id.tv_end_time));
    }

    @Test
    public void switchingMessagesOffIsKept() throws Exception {
        MessageSetAC messages = messageSettings();
        Switch on = messages.findViewById(R.id.sw_msg);
        // The switch is marked pressed before the click, as a finger would leave it.
        on.setPressed(true);
        on.performClick();
        waitForReplies();
        assertFalse(on.isChecked());
        // With messages off, the window hint is no longer shown.
        assertFalse(messages.findViewById(R.id.tv_time_tip).isShown());
        assertTrue(userInfo().contains("\"account_msg_status\":false"));
    }

    @Test
    public void theSettingsSwitchTurnsAccountMessagesOffAfterAWarning() throws Exception {
        EnterpriseSetAC settings = settings();
        Switch on = settings.findViewById(R.id.sw_1account_msg);
        on.setPressed(true);
        on.performClick();
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button goes ahead and turns messages off, as the asserts below show.
        warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitForReplies();
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertFalse(on.isChecked());
        assertEquals("关闭", text(settings, R.id.tv_1account_msg));
        assertTrue(userInfo().contains("\"account_msg_status\":false"));
    }

    /** Signs in a new account and opens the settings from the me tab. */
    private static EnterpriseSetAC settings() throws Exception {
        String phone = newPhone();
        HomeFragmentAC home = signedIn(phone);
        // The sign-in replies are handled before the me tab is opened.
        waitForReplies();
        openTab(home, "我的");
        click(home, R.id.re_equipment_set);
        return next(home, EnterpriseSetAC.class);
    }

    /** The account message settings, from the settings screen. */
    private static MessageSetAC messageSettings() throws Exception {
        EnterpriseSetAC settings = settings();
        click(settings, R.id.re_account_msg);
        return next(settings, MessageSetAC.class);
    }

    /** Sets the hour and minute columns of the time picker on top and confirms. */
    private static void pickTime(int hour, int minute) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        java.util.List<NumberPicker> columns = new java.util.ArrayList<>();
        collect(root, columns);
        // The first picker found is taken as the hour and the second as the minute; the dialog
        // must hold at least two.
        columns.get(0).setValue(hour);
        columns.get(1).setValue(minute);
        withText(root, "确定").performClick();
        // Idling runs the work that the confirm posted, so the fields show the picked time when
        // pickTime returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void collect(View view, java.util.List<NumberPicker> into) {
        if (view instanceof NumberPicker) {
            // Pickers are gathered depth first in child order, which fixes the column order that
            // pickTime relies on.
            if (view.getParent() != null) into.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), into);
        }
    }

    private static String userInfo() throws Exception {
        return post("enterprise/userLocation/findDeviceAndLocation", "userId", BaseActivity.userId);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}

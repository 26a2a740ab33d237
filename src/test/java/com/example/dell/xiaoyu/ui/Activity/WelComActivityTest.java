/*
 * Robolectric tests of the app's start. On first use the welcome screen shows an agreement dialog.
 * Agreeing leads through the guide pager to home, while refusing finishes the screen without
 * starting anything. A later start skips the dialog and goes home.
 */
package com.example.dell.xiaoyu.ui.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import com.example.dell.xiaoyu.AppTest;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.ui.Activity.tab.HomeFragmentAC;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The welcome screen, the first-use agreement, the guide, and a returning user's route. */
public class WelComActivityTest extends AppTest {

    @Test
    public void agreeingShowsTheGuideThenHome() {
        WelComActivity welcome = start(WelComActivity.class);
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        // The agreement's buttons have no ids used here, so they are found by their text in the
        // dialog's decor view.
        withText(agreement.getWindow().getDecorView(), "同意并继续").performClick();
        GuideActivity guide = next(welcome, GuideActivity.class);
        assertTrue(welcome.isFinishing());
        ((android.support.v4.view.ViewPager) guide.findViewById(R.id.mViewPager)).setCurrentItem(2);
        click(guide, R.id.btn_goto);
        next(guide, HomeFragmentAC.class);
        // the agreement is not asked again
        WelComActivity again = start(WelComActivity.class);
        // Passes when no new dialog was created since the first one, or when the newest one is not
        // showing.
        assertTrue(ShadowDialog.getLatestDialog() == agreement || !ShadowDialog.getLatestDialog().isShowing());
        next(again, HomeFragmentAC.class);
    }

    @Test
    public void disagreeingClosesTheApp() {
        WelComActivity welcome = start(WelComActivity.class);
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "不同意").performClick();
        assertTrue(welcome.isFinishing());
        assertEquals(null, shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void aSavedPersonalAccountOpensHome() {
        // The state restartWith sets up must be enough for the welcome screen to open home with no
        // agreement step.
        restartWith("7", 0);
        next(start(WelComActivity.class), HomeFragmentAC.class);
    }
}

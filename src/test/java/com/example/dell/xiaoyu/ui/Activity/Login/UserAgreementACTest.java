/*
 * Robolectric tests that reach the agreement page two ways: from the login screen's ccc view, and
 * from the me tab through PolicyAC. Each test checks the page's title text and the URL its web
 * view was last asked to load, which `loaded` reads from the WebView's Robolectric shadow.
 */
package com.example.dell.xiaoyu.ui.Activity.Login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.example.dell.xiaoyu.AppTest;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.ui.Activity.personal.PolicyAC;
import com.example.dell.xiaoyu.ui.Activity.tab.HomeFragmentAC;

import org.junit.Test;

/** The user agreement and the privacy policy, from the login screen and from the me tab. */
public class UserAgreementACTest extends AppTest {

    @Test
    public void theLoginScreenShowsThePrivacyPolicy() {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.ccc);
        UserAgreementAC page = next(main, UserAgreementAC.class);
        withText(page.getWindow().getDecorView(), "星河隐私政策");
        // The privacy policy title is paired with the registProtocol page, so a swap of the two
        // pages fails here.
        assertEquals("https://www.xinghe.example/app/app_test/registProtocol.html", loaded(page));
    }

    @Test
    public void theMeTabShowsTheUserAgreement() {
        HomeFragmentAC home = start(HomeFragmentAC.class);
        openTab(home, "我的");
        click(home, R.id.re_policy);
        PolicyAC policy = next(home, PolicyAC.class);
        click(policy, R.id.tv_policy_user);
        UserAgreementAC page = next(policy, UserAgreementAC.class);
        withText(page.getWindow().getDecorView(), "星河用户协议");
        assertEquals("https://www.xinghe.example/app/app_test/userProtocol.html", loaded(page));
    }

    /**
     * Gives whatever URL was last passed to the web_view's load call, as recorded by the shadow.
     */
    private static String loaded(UserAgreementAC page) {
        return shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
    }
}

/*
 * Checks the mall tab's WebView and its JavaScript bridge. page() calls bridge methods by name
 * through reflection, as the mall page's script would. For jsCallOCFunction, the first argument
 * "1" ends in the 支付取消 toast and "2" in the not-installed toast, while jsCallUnLoginFunction opens
 * the login screen. The WebViewClient keeps links under NetField.MALL inside the view and
 * overrides other URLs.
 */
package com.example.dell.xiaoyu.ui.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.dell.xiaoyu.AppTest;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.ui.Activity.Login.MainActivity;
import com.example.dell.xiaoyu.ui.Activity.tab.HomeFragmentAC;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

/** The mall pages and paying for an order; the payment services never pay, so the order stays unpaid. */
public class MallFragmentTest extends AppTest {

    @Test
    public void anAlipayPaymentIsNotMadeAndTheAppSaysSo() throws Exception {
        HomeFragmentAC home = mall();
        WebView page = home.findViewById(R.id.web_view);
        assertEquals(NetField.MALL, shadowOf(page).getLastLoadedUrl());
        page("jsCallOCFunction", page, (Object) new String[]{"1", "SO20240001"});
        waitFor("the payment's outcome", () -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
        // After the cancelled payment, the page must not have loaded the paid-order address.
        assertNotEquals(NetField.MALL_PAY, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void withoutWeChatThePageSaysSoAndOtherCallsAreHandled() throws Exception {
        HomeFragmentAC home = mall();
        WebView page = home.findViewById(R.id.web_view);
        page("jsCallOCFunction", page, (Object) new String[]{"2", "SO20240002"});
        assertEquals("你还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        page("jsCallUnLoginFunction", page);
        next(home, MainActivity.class);
    }

    @Test
    public void aLinkWithinTheMallOpensInPlace() throws Exception {
        WebView page = mall().findViewById(R.id.web_view);
        WebViewClient client = shadowOf(page).getWebViewClient();
        // false keeps a mall link inside the WebView, and true means the client handles the
        // foreign link itself.
        assertFalse(client.shouldOverrideUrlLoading(page, NetField.MALL + "/goods/1"));
        assertTrue(client.shouldOverrideUrlLoading(page, "http://elsewhere.example/"));
    }

    /** Signs in a new account and opens the mall tab. */
    private static HomeFragmentAC mall() throws Exception {
        String phone = newPhone();
        HomeFragmentAC home = signedIn(phone);
        waitForReplies();
        openTab(home, "商城");
        return home;
    }

    /** Calls the app's JavaScript interface as the mall page's script does. */
    private static void page(String function, WebView page, Object... args) throws Exception {
        // Looks up the object registered under jsCallAndroid and invokes every public method with
        // the given name, passing args.
        Object bridge = shadowOf(page).getJavascriptInterface("jsCallAndroid");
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(function)) m.invoke(bridge, args);
        }
        // Runs queued main-looper work so UI effects posted by the bridge, such as toasts, happen
        // before the assertions.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}

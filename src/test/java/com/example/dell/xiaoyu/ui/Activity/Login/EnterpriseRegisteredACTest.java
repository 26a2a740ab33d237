/*
 * Drives the enterprise registration form end to end through Robolectric. One test fills it from
 * the login screen, picks a type and a size in two child screens whose results are handed back to
 * the form, and posts it. It then checks with a server request that the new enterprise is listed
 * for the contact. The other test submits the form with one field after another left wrong and
 * expects each validation toast in turn. Both start from withCode, so each test begins with a code
 * already requested for the phone.
 */
package com.example.dell.xiaoyu.ui.Activity.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.example.dell.xiaoyu.AppTest;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.scence.ScenceEnterpriseNumAC;
import com.example.dell.xiaoyu.ui.Activity.scence.ScenceEnterpriseTypeAC;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/** Registering an enterprise from the login screen. */
public class EnterpriseRegisteredACTest extends AppTest {

    @Test
    public void anEnterpriseIsCreatedForItsContact() throws Exception {
        String phone = newPhone();
        // The phone is registered as a user first, so that after the post the same credentials can
        // log in and the later placeList request has a user to run for.
        register(phone, "abc12345");
        EnterpriseRegisteredAC form = withCode(phone);
        // The code is read from the test server's record for this phone instead of from an SMS.
        type(form, R.id.ed_er_code, AppServer.lastCode(phone));
        click(form, R.id.tv_er_type);
        ScenceEnterpriseTypeAC types = next(form, ScenceEnterpriseTypeAC.class);
        // The type list fills asynchronously, so row 0 is polled until its view holder exists;
        // clicking earlier would act on a null row.
        waitFor("the types", () -> row(types, R.id.main_recyclerviewDetail, 0) != null);
        row(types, R.id.main_recyclerviewDetail, 0).performClick();
        // The chosen type reaches the form only when the child screen's result is delivered back
        // to it.
        returnResult(form, types);
        click(form, R.id.tv_er_num);
        ScenceEnterpriseNumAC sizes = next(form, ScenceEnterpriseNumAC.class);
        // Row 1 of the size list is the choice that must appear on the form as the range asserted
        // below.
        row(sizes, R.id.recyclerview_num, 1).performClick();
        returnResult(form, sizes);
        assertEquals("20-99人", ((TextView) form.findViewById(R.id.tv_er_num)).getText().toString());
        click(form, R.id.btn_er_post);
        // The post goes over the network, so the form finishing is awaited before the success
        // toast is read.
        waitFor("the enterprise", form::isFinishing);
        assertEquals("企业创建成功", ShadowToast.getTextOfLatestToast());
        login(phone, "abc12345");
        // The place list is requested for BaseActivity.userId after the login above, and must
        // contain the company name withCode typed.
        assertTrue(post("enterprise/user/placeList", "userId", BaseActivity.userId).contains("测试企业"));
    }

    @Test
    public void theFormIsCheckedInOrder() {
        EnterpriseRegisteredAC form = withCode(newPhone());
        // Fields are blanked in the order the form validates them, then refilled so the next check
        // is reached: company, nickname, code, and finally the unset size.
        type(form, R.id.ed_er_company, "");
        click(form, R.id.btn_er_post);
        assertEquals("企业场所名称长度为1-64个字", ShadowToast.getTextOfLatestToast());
        type(form, R.id.ed_er_company, "测试企业");
        type(form, R.id.ed_er_name, "");
        click(form, R.id.btn_er_post);
        assertEquals("昵称为1-12个字", ShadowToast.getTextOfLatestToast());
        type(form, R.id.ed_er_name, "张三");
        click(form, R.id.btn_er_post);
        assertEquals(form.getString(R.string.hint_input_verify_code), ShadowToast.getTextOfLatestToast());
        // Six digits satisfy the code field here, and since no size was picked the next toast
        // concerns the size.
        type(form, R.id.ed_er_code, "123456");
        click(form, R.id.btn_er_post);
        assertEquals("请选择企业规模", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Returns the item view at an adapter position, or null while no view holder is bound there,
     * which lets callers poll it with waitFor.
     */
    private static android.view.View row(android.app.Activity a, int list, int position) {
        RecyclerView.ViewHolder holder = ((RecyclerView) a.findViewById(list)).findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The form, opened from the login screen on the test server, filled in with a code sent to the phone. */
    private static EnterpriseRegisteredAC withCode(String phone) {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.rb2);
        click(main, R.id.tv_enterprise_registered);
        EnterpriseRegisteredAC form = next(main, EnterpriseRegisteredAC.class);
        type(form, R.id.ed_er_company, "测试企业");
        type(form, R.id.ed_er_name, "张三");
        type(form, R.id.ed_er_phone, phone);
        click(form, R.id.tv_er_code);
        // The form is returned only after waitForCode on the code button, so callers can read the
        // sent code from AppServer.
        waitForCode(form, R.id.tv_er_code);
        return form;
    }
}

/*
 * Creates places through both entry points: the 我的 tab's place list, and the home's place switch.
 * The general path needs only a name. The company path needs a contact name, a company name, a
 * type, a size and a verification code. companyForm asks for the code, waits until the send label
 * changes, then reads the code the test server recorded for the phone. Picker results are handed
 * back one screen at a time with returnResult, in the order the screens were opened. Afterwards
 * the server is queried to check what was stored.
 */
package com.example.dell.xiaoyu.ui.Activity.scence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.dell.xiaoyu.AppTest;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.tab.HomeFragmentAC;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/** Creating a place (a general one, or a company with its type and size) from the place list or the home's place switch. */
public class ScenceCreateACTest extends AppTest {

    @Test
    public void aCompanyIsCreatedFromThePlaceList() throws Exception {
        String phone = newPhone();
        HomeFragmentAC home = signedIn(phone);
        // Pending replies are let through before the tab opens, so the 我的 page is built from the
        // signed-in user's data.
        waitForReplies();
        openTab(home, "我的");
        click(home, R.id.re_family);
        ScenceManagerAC2 places = next(home, ScenceManagerAC2.class);
        click(places, R.id.scence_manager_add);
        ScenceCJAC choice = next(places, ScenceCJAC.class);
        click(choice, R.id.rl_create);
        ScenceCreateAC create = next(choice, ScenceCreateAC.class);
        companyForm(create, phone);
        click(create, R.id.ll_enterprise_type);
        ScenceEnterpriseTypeAC types = next(create, ScenceEnterpriseTypeAC.class);
        View groups = types.findViewById(R.id.main_recyclerviewAll);
        waitFor("the type groups", () -> shows(groups, "服务业"));
        // The detail list is refilled from the chosen group, so the group must be picked before
        // "信息技术".
        clickRow(groups, "服务业", false);
        clickRow(types.findViewById(R.id.main_recyclerviewDetail), "信息技术", false);
        returnResult(create, types);
        click(create, R.id.ll_enterprise_num);
        ScenceEnterpriseNumAC sizes = next(create, ScenceEnterpriseNumAC.class);
        clickRow(sizes.findViewById(R.id.recyclerview_num), "20-99人", false);
        returnResult(create, sizes);
        // The chosen type's name is copied back into the form's label from the picker's result.
        assertEquals("信息技术", ((TextView) create.findViewById(R.id.tv_enterprise_type)).getText().toString());
        click(create, R.id.btn_enterprise_post);
        waitFor("the company", create::isFinishing);
        // The created place travels back one screen at a time: create to choice, whose result
        // closes choice, then choice to places, which then lists it.
        returnResult(choice, create);
        assertTrue(choice.isFinishing());
        returnResult(places, choice);
        waitFor("the new company listed", () -> shows(places.findViewById(R.id.scence_manager_recyclerView), "小鱼网络"));
        // The server's search by name returns the company entry holding the chosen type, size and
        // admin name as stored.
        JSONObject company = new JSONObject(post("enterprise/companyApply/findPlaceByCodeAndName", "param", "小鱼网络"))
                .getJSONObject("data").getJSONArray("company").getJSONObject(0);
        assertEquals("信息技术", company.getString("enterprise_type_name"));
        assertEquals("20-99人", company.getString("employees_total_num"));
        assertEquals("王经理", company.getString("company_admin_name"));
    }

    @Test
    public void aGeneralPlaceFromTheHomeOpensThePlaceList() throws Exception {
        String phone = newPhone();
        signedIn(phone);
        family("老宅");
        HomeFragmentAC home = login(phone, "abc12345");
        ScenceCreateAC create = fromHome(home);
        click(create, R.id.rl_scence);
        // The post button stays disabled until a name has been typed.
        assertFalse(create.findViewById(R.id.btn_scence_post).isEnabled());
        // Spaces alone count as no name, so the length rule of 1-64 characters rejects them.
        type(create, R.id.ed_scence_name, "   ");
        click(create, R.id.btn_scence_post);
        assertEquals("通用场所名称长度为1-64个字", ShadowToast.getTextOfLatestToast());
        type(create, R.id.ed_scence_name, "海边小屋");
        click(create, R.id.btn_scence_post);
        // A general place created from the home's place switch goes on to ScenceManagerAC, not
        // back to the home.
        ScenceManagerAC places = next(create, ScenceManagerAC.class);
        waitFor("the new place listed", () -> shows(places.findViewById(R.id.scence_manager_recyclerView), "海边小屋"));
        click(places, R.id.scence_manager_back);
        Intent back = shadowOf(places).getNextStartedActivity();
        assertEquals(HomeFragmentAC.class.getName(), back.getComponent().getClassName());
        // Leaving the list starts the home with FLAG_ACTIVITY_CLEAR_TOP, which returns to the
        // existing home and closes the screens above it.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void theCompanyFormNeedsEverythingAndTheRightCode() throws Exception {
        String phone = newPhone();
        signedIn(phone);
        family("老宅");
        ScenceCreateAC create = fromHome(login(phone, "abc12345"));
        companyForm(create, phone);
        View post = create.findViewById(R.id.btn_enterprise_post);
        // Post is enabled only when all required fields are set: after the size alone it is still
        // off, and only the type turns it on.
        assertFalse(post.isEnabled());
        pickFirst(create, R.id.ll_enterprise_num, ScenceEnterpriseNumAC.class, R.id.recyclerview_num);
        assertFalse(post.isEnabled());
        pickFirst(create, R.id.ll_enterprise_type, ScenceEnterpriseTypeAC.class, R.id.main_recyclerviewDetail);
        assertTrue(post.isEnabled());
        // A contact name of only spaces is rejected with the 1-12 character rule.
        type(create, R.id.ed_user_name, "  ");
        click(create, R.id.btn_enterprise_post);
        assertEquals("昵称为1-12个字", ShadowToast.getTextOfLatestToast());
        type(create, R.id.ed_user_name, "王经理");
        // Chooses a code certain to differ from the one sent. If the sent code is "000000" it
        // types "111111", otherwise "000000".
        type(create, R.id.ed_verify, "000000".equals(AppServer.lastCode(phone)) ? "111111" : "000000");
        click(create, R.id.btn_enterprise_post);
        waitFor("205", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code leaves the form open so it can be corrected.
        assertFalse(create.isFinishing());
    }

    /** The home's place name, then 创建: the create screen. */
    private static ScenceCreateAC fromHome(HomeFragmentAC home) {
        // The place name must have loaded into tv_home before it can open the place list.
        waitFor("the place", () -> "老宅".contentEquals(((TextView) home.findViewById(R.id.tv_home)).getText()));
        click(home, R.id.tv_home);
        ScenceAC places = next(home, ScenceAC.class);
        click(places, R.id.scence_create_tv);
        return next(places, ScenceCreateAC.class);
    }

    /** The company form filled in with names and the code sent to the user's phone. */
    private static void companyForm(ScenceCreateAC create, String phone) {
        click(create, R.id.rl_scence_enterprise);
        // The mobile field is prefilled with the signed-in user's phone.
        assertEquals(phone, ((TextView) create.findViewById(R.id.ed_user_mobile)).getText().toString());
        type(create, R.id.ed_user_name, "王经理");
        type(create, R.id.ed_enterprise_name, "小鱼网络");
        click(create, R.id.tv_verify);
        TextView send = create.findViewById(R.id.tv_verify);
        String label = send.getText().toString();
        // The label is read before the tap has any effect, so a change in it shows that the
        // request went out. Reading the code earlier could find none recorded yet.
        waitFor("the code", () -> !label.contentEquals(send.getText()));
        type(create, R.id.ed_verify, AppServer.lastCode(phone));
    }

    /** Opens the picker from the row and picks its first entry. */
    private static void pickFirst(ScenceCreateAC create, int row, Class<? extends BaseActivity> picker, int list) {
        click(create, row);
        BaseActivity screen = next(create, picker);
        android.support.v7.widget.RecyclerView rows = screen.findViewById(list);
        // The picker's rows arrive asynchronously, so the first child exists only after the wait.
        waitFor("the entries", () -> rows.getChildCount() > 0);
        rows.getChildAt(0).performClick();
        returnResult(create, screen);
    }
}

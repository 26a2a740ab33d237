/*
 * Tests how a user reaches an enterprise by its code, and what a member sees of it. A user looks
 * the code up from the home screen through lookUp, confirms the enterprise's name and sends an
 * application. The admin's side is reached through applications(), which restarts the app as the
 * admin and opens the list of pending applications. confirm waits for a dialog with a given
 * message and taps one of its buttons. Results are checked at the server through id() and the
 * place list, so each test proves its effect beyond the screens.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dell.xiaoyu.AppTest;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.ui.Activity.WelComActivity;
import com.example.dell.xiaoyu.ui.Activity.enterprise.ApplyAC;
import com.example.dell.xiaoyu.ui.Activity.enterprise.EnterpriseDetail4MemberAC;
import com.example.dell.xiaoyu.ui.Activity.enterprise.EnterpriseFragmentAC;
import com.example.dell.xiaoyu.ui.Activity.enterprise.EquipmentApplyAC;
import com.example.dell.xiaoyu.ui.Activity.tab.HomeFragmentAC;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** An enterprise's code: looking it up and applying, the admin's answer, a member's view with the QR code, leaving. */
public class EnterpriseCodeACTest extends AppTest {

    @Test
    public void anApplicationByCodeIsApproved() throws Exception {
        String admin = newPhone();
        register(admin, "abc12345");
        // The code that company returns is what the applicant types in.
        String code = company(admin);
        String phone = newPhone();
        EnterpriseCodeAC lookUp = lookUp(signedIn(phone));
        type(lookUp, R.id.ed_enterprise_code, code);
        click(lookUp, R.id.btn_next);
        // A valid code shows the enterprise's name for confirmation before the join form opens.
        confirm("企业名称:小鱼科技", "确定");
        JoinEnterpriseAC join = next(lookUp, JoinEnterpriseAC.class);
        assertEquals(code, text(join, R.id.tv_join_code));
        type(join, R.id.ed_join_name, "李四");
        type(join, R.id.ed_join_note, "销售部");
        click(join, R.id.btn_join_post);
        waitFor("the application", join::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        // Returning the join form's result finishes the lookup screen as well.
        returnResult(lookUp, join);
        assertTrue(lookUp.isFinishing());
        EquipmentApplyAC applications = applications(id(admin));
        // The row's inner layout is tapped, not the row itself, to bring up the approve-or-refuse
        // question.
        rowOf(applications.findViewById(R.id.equipment_apply_recyclerView), "李四").findViewById(R.id.LinearLayout).performClick();
        confirm("是否通过该申请？", "通过");
        waitForReplies();
        // Approval is proved at the server: the applicant's place list must now include the
        // enterprise.
        String places = post("enterprise/user/placeList", "userId", id(phone));
        assertTrue(places, places.contains("\"company_name\":\"小鱼科技\""));
    }

    @Test
    public void theCodeAndTheApplicationAreChecked() throws Exception {
        String admin = newPhone();
        register(admin, "abc12345");
        String code = company(admin);
        String phone = newPhone();
        EnterpriseCodeAC lookUp = lookUp(signedIn(phone));
        type(lookUp, R.id.ed_enterprise_code, "CP12345");
        click(lookUp, R.id.btn_next);
        // A code this short is refused on the device, so the toast is read at once.
        assertEquals("请输入正确的企业编码", ShadowToast.getTextOfLatestToast());
        type(lookUp, R.id.ed_enterprise_code, "CP9999999999999999");
        click(lookUp, R.id.btn_next);
        // A code that is long enough passes the local check and is refused by the server, so its
        // answer is waited for.
        waitFor("the answer", () -> "企业不存在".equals(ShadowToast.getTextOfLatestToast()));
        // An application saved straight at the server makes the later application through the
        // screens a duplicate.
        post("enterprise/companyApply/saveUserCompanyApply", "companyCode", code, "userId", id(phone), "trueName", "李四", "type", "2");
        type(lookUp, R.id.ed_enterprise_code, code);
        click(lookUp, R.id.btn_next);
        confirm("企业名称:小鱼科技", "确定");
        JoinEnterpriseAC join = next(lookUp, JoinEnterpriseAC.class);
        click(join, R.id.btn_join_post);
        // An empty name is refused before anything is sent.
        assertEquals("姓名为1-12个字", ShadowToast.getTextOfLatestToast());
        type(join, R.id.ed_join_name, "李四");
        click(join, R.id.btn_join_post);
        waitFor("the answer", () -> "申请已提交，请等待审核".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aRefusedApplicationIsDeleted() throws Exception {
        String admin = newPhone();
        register(admin, "abc12345");
        String code = company(admin);
        String phone = newPhone();
        register(phone, "abc12345");
        // The application is created at the server, so the test starts at the admin's side.
        post("enterprise/companyApply/saveUserCompanyApply", "companyCode", code, "userId", id(phone), "trueName", "李四", "type", "2");
        EquipmentApplyAC applications = applications(id(admin));
        RecyclerView list = applications.findViewById(R.id.equipment_apply_recyclerView);
        rowOf(list, "李四").findViewById(R.id.LinearLayout).performClick();
        confirm("是否通过该申请？", "拒绝");
        // A refused application stays in the list and shows a delete button.
        waitFor("the refused application", () -> rowOf(list, "李四").findViewById(R.id.tv_delete).isShown());
        rowOf(list, "李四").findViewById(R.id.tv_delete).performClick();
        waitFor("the empty list", () -> applications.findViewById(R.id.equipment_apply_null).isShown());
        // Deleting the only application empties the list, and the applicant belongs to no
        // enterprise.
        assertTrue(post("enterprise/user/placeList", "userId", id(phone)).contains("\"company\":[]"));
    }

    @Test
    public void aMemberSeesTheEnterpriseAndItsCodeAndLeaves() throws Exception {
        String admin = newPhone();
        register(admin, "abc12345");
        String code = company(admin);
        String phone = newPhone();
        register(phone, "abc12345");
        // The member is added directly at the server, so no application is needed.
        post("enterprise/user/addMembers", "companyCode", code, "mobilePhone", phone, "trueName", "李四", "departmentId", "", "status", "0");
        EnterpriseDetail4MemberAC member = openPlace(login(phone, "abc12345"), "小鱼科技", EnterpriseDetail4MemberAC.class);
        assertEquals(code, text(member, R.id.tv_enterprise_mem_code));
        // The code is shown from the place list at once, but the enterprise type arrives with a
        // later reply, so it is waited for.
        waitFor("the details", () -> text(member, R.id.tv_enterprise_mem_type).equals("电子制造"));
        assertEquals("10", text(member, R.id.tv_enterprise_mem_num));
        click(member, R.id.re_enterprise_mem_qrcode);
        EnterpriseiIormationAC qr = next(member, EnterpriseiIormationAC.class);
        assertEquals("企业二维码", text(qr, R.id.ior_title));
        // The QR image is set only after it has been made, so the test waits for a drawable.
        waitFor("the QR code", () -> ((ImageView) qr.findViewById(R.id.qr_code)).getDrawable() != null);
        // The leave button is pressed on the member screen, which is still alive under the QR
        // screen.
        click(member, R.id.btn_enterprise_mem_del);
        confirm("是否确定退出该企业？", "确定");
        waitFor("leaving", member::isFinishing);
        // Leaving ends the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(member).getResultCode());
        assertTrue(post("enterprise/user/placeList", "userId", id(phone)).contains("\"company\":[]"));
    }

    /** The home's "+", 添加企业, then typing the code. */
    private static EnterpriseCodeAC lookUp(HomeFragmentAC home) {
        // Each tap opens the next layer (the tab's "+" a dialog, its add-enterprise entry a popup,
        // the popup's button the code screen), so each lookup relies on the previous window being
        // the latest one.
        withText(home.findViewById(R.id.tab), "+").performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "添加企业").performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_write_enterprise).performClick();
        return next(home, EnterpriseCodeAC.class);
    }

    /** The applications to the admin's enterprise, from the enterprise home's "+" (the app restarted as that enterprise account). */
    private static EquipmentApplyAC applications(String adminId) {
        restartWith(adminId, 1);
        EnterpriseFragmentAC home = next(start(WelComActivity.class), EnterpriseFragmentAC.class);
        // The enterprise home's requests are allowed to finish before "+" is tapped.
        waitForReplies();
        withText(home.findViewById(R.id.tab), "+").performClick();
        ApplyAC apply = next(home, ApplyAC.class);
        // The icon is compared by the resource it was made from, since drawables cannot be
        // compared directly.
        assertEquals(R.mipmap.apply_enterprise_yes,
                shadowOf(((ImageView) apply.findViewById(R.id.img_apply_enterprise)).getDrawable()).getCreatedFromResId());
        click(apply, R.id.re_apply_enterprise);
        return next(apply, EquipmentApplyAC.class);
    }

    /** Waits for the dialog with the message and taps its button. */
    private static void confirm(String message, String button) {
        // The null check comes first, because no dialog may be open yet while the reply is still
        // pending.
        waitFor(message, () -> ShadowDialog.getLatestDialog() != null
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), message));
        answer(null, button);
    }

    private static String id(String phone) throws Exception {
        // Asks the server for the user by phone and takes userId from the reply's data object.
        return new JSONObject(post("enterprise/user/findByPhone", "phone", phone)).getJSONObject("data").getString("userId");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}

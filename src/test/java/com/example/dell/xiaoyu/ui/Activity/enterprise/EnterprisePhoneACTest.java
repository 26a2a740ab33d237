/*
 * Tests handing an enterprise over to another registered user. contact makes a new enterprise,
 * opens its settings, changes the admin name and opens the contact-phone screen, which sends a
 * code to the current phone; handOver enters that code to reach the hand-over screen. On that
 * screen the new admin's number gets its own code, read with AppServer.lastCode, and submitting it
 * sends the old admin to the places list. There the enterprise now opens the member's view, while
 * the new admin's settings show the new admin's phone.
 */
package com.example.dell.xiaoyu.ui.Activity.enterprise;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.example.dell.xiaoyu.AppTest;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.ui.Activity.scence.ScenceManagerAC2;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/** Handing the enterprise to a new administrator, after the contact phone's code (also after an admin name change). */
public class EnterprisePhoneACTest extends AppTest {

    @Test
    public void theAdminHandsTheEnterpriseOver() throws Exception {
        String heir = newPhone();
        register(heir, "abc12345");
        // The heir is registered first, because the hand-over refuses a number that has no
        // account, as the second test shows.
        EnterprisePhoneAC handOver = handOver(newPhone());
        type(handOver, R.id.tv_enterprise_name, heir);
        click(handOver, R.id.btn_code);
        // The code is read from the server only after the button shows that it was sent.
        waitForCode(handOver, R.id.btn_code);
        type(handOver, R.id.tv_enterprise_phone, AppServer.lastCode(heir));
        click(handOver, R.id.btn_admin_register);
        ScenceManagerAC2 places = next(handOver, ScenceManagerAC2.class);
        // the old admin is now a member: the enterprise opens the member's view
        android.view.View list = places.findViewById(R.id.scence_manager_recyclerView);
        waitFor("the places", () -> shows(list, "小鱼科技"));
        clickRow(list, "小鱼科技", false);
        next(places, EnterpriseDetail4MemberAC.class);
        // the new admin's settings give the new admin's phone as the contact phone
        EnterpriseDetailAC detail = openPlace(login(heir, "abc12345"), "小鱼科技", EnterpriseDetailAC.class);
        click(detail, R.id.rl_enterprise);
        EnterpriseManagementSetAC set = next(detail, EnterpriseManagementSetAC.class);
        waitFor("the new contact phone", () -> ((TextView) set.findViewById(R.id.tv_enterprise_phone)).getText().toString().equals(heir));
    }

    @Test
    public void theCodesAndTheNewNumberAreChecked() throws Exception {
        String phone = newPhone();
        EnterpriseContactAC contact = contact(phone);
        // A code other than the one sent is refused with 验证码错误, and the contact screen stays open.
        type(contact, R.id.ed_mobile_code, wrongCode(phone));
        click(contact, R.id.btn_admin_register);
        waitFor("the answer", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        EnterprisePhoneAC handOver = handOver(contact, phone);
        // "1390000" has only seven digits, so no code is sent.
        type(handOver, R.id.tv_enterprise_name, "1390000");
        click(handOver, R.id.btn_code);
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
        // The number already bound as contact phone is refused as the new number.
        type(handOver, R.id.tv_enterprise_name, phone);
        click(handOver, R.id.btn_code);
        assertEquals("此号码与现绑定号码一致", ShadowToast.getTextOfLatestToast());
        String stranger = newPhone();
        // An unregistered number does get a code, but the hand-over is then refused with 该手机号未注册.
        type(handOver, R.id.tv_enterprise_name, stranger);
        click(handOver, R.id.btn_code);
        waitForCode(handOver, R.id.btn_code);
        type(handOver, R.id.tv_enterprise_phone, AppServer.lastCode(stranger));
        click(handOver, R.id.btn_admin_register);
        waitFor("the answer", () -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The contact-phone screen of a new enterprise, from its settings after the admin name was
     * changed there, with the code sent to the contact phone.
     */
    private static EnterpriseContactAC contact(String phone) throws Exception {
        EnterpriseDetailAC detail = enterpriseDetail(phone);
        click(detail, R.id.rl_enterprise);
        EnterpriseManagementSetAC set = next(detail, EnterpriseManagementSetAC.class);
        TextView contactPhone = set.findViewById(R.id.tv_enterprise_phone);
        // The settings count as loaded once the contact phone reads the admin's number.
        waitFor("the details", () -> contactPhone.getText().toString().equals(phone));
        // The admin name is changed, and the replies are awaited, before the contact phone is
        // edited.
        click(set, R.id.re_enterprise_username);
        answer("李主管");
        waitForReplies();
        click(set, R.id.tv_enterprise_phone_modify);
        EnterpriseContactAC contact = next(set, EnterpriseContactAC.class);
        click(contact, R.id.btn_code);
        // Callers get the screen only after the code has been sent to phone.
        waitForCode(contact, R.id.btn_code);
        return contact;
    }

    private static EnterprisePhoneAC handOver(EnterpriseContactAC contact, String phone) {
        // Entering the code sent to phone and submitting opens the hand-over screen.
        type(contact, R.id.ed_mobile_code, AppServer.lastCode(phone));
        click(contact, R.id.btn_admin_register);
        return next(contact, EnterprisePhoneAC.class);
    }

    private static EnterprisePhoneAC handOver(String phone) throws Exception {
        return handOver(contact(phone), phone);
    }
}

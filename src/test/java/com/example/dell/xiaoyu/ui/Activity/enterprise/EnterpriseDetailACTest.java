/*
 * Tests the enterprise detail screen and its settings screen, as a new enterprise's admin. The
 * settings helper opens the settings from the detail and waits until the admin name 王经理 shows.
 * Tests then open the name, introduction and size screens from it, save, wait for each screen to
 * close, and hand its result back with returnResult, so the settings and the detail show the new
 * values. Saved values and deletion are checked on the server with post. A sign-in from another
 * device is used to check that a later save is answered with the signed-in-elsewhere notice.
 */
package com.example.dell.xiaoyu.ui.Activity.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.example.dell.xiaoyu.AppTest;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.tools.AesUtils;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.scence.ScenceEnterpriseNumAC;
import com.example.dell.xiaoyu.ui.Activity.tab.HomeFragmentAC;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The enterprise's detail and settings (name, size, introduction, admin name), from the me tab's places. */
public class EnterpriseDetailACTest extends AppTest {

    @Test
    public void theAdminEditsTheEnterprise() throws Exception {
        EnterpriseDetailAC detail = enterpriseDetail(newPhone());
        String code = BaseActivity.currentCompanyCode;
        EnterpriseManagementSetAC set = settings(detail);
        click(set, R.id.re_enterprise_name);
        EnterpriseNameAC name = next(set, EnterpriseNameAC.class);
        type(name, R.id.ed_enterprise_name, "大鱼科技");
        click(name, R.id.btn_enterprise_name_save);
        waitFor("the name saved", name::isFinishing);
        returnResult(set, name);
        click(set, R.id.re_enterprise_introduction);
        EnterpriseIntroductionAC intro = next(set, EnterpriseIntroductionAC.class);
        type(intro, R.id.et_Introduction, "我们生产智能门锁和配件。");
        click(intro, R.id.btn_right);
        waitFor("the introduction saved", intro::isFinishing);
        returnResult(set, intro);
        click(set, R.id.re_enterprise_num);
        ScenceEnterpriseNumAC size = next(set, ScenceEnterpriseNumAC.class);
        ((RecyclerView) size.findViewById(R.id.recyclerview_num)).findViewHolderForAdapterPosition(2).itemView.performClick();
        click(size, R.id.enterprise_num_save);
        waitFor("the size saved", size::isFinishing);
        returnResult(set, size);
        assertEquals("大鱼科技", text(set, R.id.tv_enterprise_name));
        assertEquals("我们生产智能门锁和配件。", text(set, R.id.enterprise_introduction));
        assertEquals("100-499人", text(set, R.id.tv_enterprise_num));
        click(set, R.id.enterprise_manager_back);
        // The detail shows the new name only after the settings screen's result reaches it.
        returnResult(detail, set);
        assertEquals("大鱼科技", text(detail, R.id.tv_enterprise_name));
        // The server's answer holds the company under data.code: the name in company_name, the
        // introduction in remark and the size in employees_total_num.
        JSONObject saved = new JSONObject(post("enterprise/company/userCompanyInfo", "companyCode", code))
                .getJSONObject("data").getJSONObject("code");
        assertEquals("大鱼科技", saved.getString("company_name"));
        assertEquals("我们生产智能门锁和配件。", saved.getString("remark"));
        assertEquals("100-499人", saved.getString("employees_total_num"));
    }

    @Test
    public void theFieldsAreChecked() throws Exception {
        EnterpriseManagementSetAC set = settings(enterpriseDetail(newPhone()));
        click(set, R.id.re_enterprise_name);
        EnterpriseNameAC name = next(set, EnterpriseNameAC.class);
        // An empty name is refused with the 1-64 character toast, and the name screen stays open.
        type(name, R.id.ed_enterprise_name, "");
        click(name, R.id.btn_enterprise_name_save);
        assertEquals("企业场所名称长度为1-64个字", ShadowToast.getTextOfLatestToast());
        click(set, R.id.re_enterprise_introduction);
        EnterpriseIntroductionAC intro = next(set, EnterpriseIntroductionAC.class);
        // "智能门锁" has 4 characters, under the 10-character minimum for an introduction.
        type(intro, R.id.et_Introduction, "智能门锁");
        click(intro, R.id.btn_right);
        assertEquals("企业简介不能少于10个字", ShadowToast.getTextOfLatestToast());
        click(set, R.id.re_enterprise_username);
        // The admin name is asked for in a dialog, and a blank answer is refused as empty.
        answer(" ");
        assertEquals("企业管理员名称不能为空", ShadowToast.getTextOfLatestToast());
        // Thirteen characters, one more than the 12-character limit.
        answer("一二三四五六七八九十一二三");
        assertEquals("企业管理员名称不能超过12个字符", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAdminNameIsChanged() throws Exception {
        EnterpriseManagementSetAC set = settings(enterpriseDetail(newPhone()));
        click(set, R.id.re_enterprise_username);
        answer("李主管");
        waitFor("the new admin name", () -> text(set, R.id.tv_enterprise_username).equals("李主管"));
        // The new admin name is checked on the server, as company_admin_name in the user's place
        // list.
        String saved = post("enterprise/user/placeList", "userId", BaseActivity.userId);
        assertTrue(saved, saved.contains("\"company_admin_name\":\"李主管\""));
    }

    @Test
    public void theAdminDeletesTheEnterprise() throws Exception {
        EnterpriseDetailAC detail = enterpriseDetail(newPhone());
        String code = BaseActivity.currentCompanyCode;
        click(detail, R.id.btn_enterprise_del);
        // Deletion first asks "是否确定删除该企业？", so the test waits for that dialog before confirming.
        waitFor("the question", () -> shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是否确定删除该企业？"));
        answer(null, "确定");
        waitFor("the deletion", detail::isFinishing);
        // After the deletion, the detail closes with RESULT_OK for the screen that opened it.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // The info lookup for the deleted code is expected to come back with retCode 224.
        assertTrue(post("enterprise/company/userCompanyInfo", "companyCode", code).contains("\"retCode\":224"));
    }

    @Test
    public void theHomeOpensTheDetailOfItsEnterprise() throws Exception {
        String phone = newPhone();
        register(phone, "abc12345");
        String code = company(phone);
        HomeFragmentAC home = login(phone, "abc12345");
        // The home shows the enterprise's name once its places have loaded, and the scene icon
        // then opens the enterprise detail.
        waitFor("the enterprise on the home", () -> text(home, R.id.tv_home).equals("小鱼科技"));
        click(home, R.id.img_scence);
        EnterpriseDetailAC detail = next(home, EnterpriseDetailAC.class);
        // The detail counts as loaded when its code line reads 企业场所编号： followed by the code that
        // company returned.
        waitFor("the enterprise loaded", () -> text(detail, R.id.tv_enterprise_code).equals("企业场所编号：" + code));
        assertEquals("小鱼科技", text(detail, R.id.tv_enterprise_name));
    }

    @Test
    public void aSaveAfterASignInElsewhereAsksToSignInAgain() throws Exception {
        String phone = newPhone();
        EnterpriseManagementSetAC set = settings(enterpriseDetail(phone));
        // The same account signs in again with another loginToken, using the same password
        // encrypted with AesUtils, which leaves the app holding the other session.
        post("appdata/user/getUserLogin", "personalType", "1", "mobilePhone", phone,
                "password", AesUtils.encrypt("abc12345", "YOUR_AES_KEY", "ECB"), "loginToken", "another-phone");
        click(set, R.id.re_enterprise_name);
        EnterpriseNameAC name = next(set, EnterpriseNameAC.class);
        type(name, R.id.ed_enterprise_name, "大鱼科技");
        click(name, R.id.btn_enterprise_name_save);
        // The save is answered with the notice that the account signed in on another device.
        waitFor("the notice", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shows(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "在其他设备登录"));
        // The name screen stays open, since the save did not go through.
        assertFalse(name.isFinishing());
    }

    /** The enterprise's settings screen, opened from its detail, with the details loaded. */
    private static EnterpriseManagementSetAC settings(EnterpriseDetailAC detail) {
        // The settings screen is handed out only once the admin name shows, so callers can read
        // the loaded details at once.
        click(detail, R.id.rl_enterprise);
        EnterpriseManagementSetAC set = next(detail, EnterpriseManagementSetAC.class);
        waitFor("the details", () -> text(set, R.id.tv_enterprise_username).equals("王经理"));
        return set;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}

/*
 * Follows an owner granting a family member the lock, through the user manager, the grant screen
 * and the family picker. It then checks the BleLock object for one permission and for the member's
 * fingerprint template. The template comes from cloudFingerprint. That method logs the member in
 * directly over the server API, creates a family and a second lock for the member, and uploads the
 * template there, so the bytes on the owner's lock must come from the member's cloud. The test
 * ends on the member's detail screen, opened from the lock's user list.
 */
package com.example.dell.xiaoyu.ui.Activity.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.example.dell.xiaoyu.AppTest;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.tools.AesUtils;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.personal.AmUserInformationAC;
import com.example.dell.xiaoyu.ui.Activity.personal.LockInformationAC;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import lock.BleLock;

/** A family member is granted the lock, and the member's cloud fingerprint goes onto the lock. */
@Config(qualifiers = "h1200dp") // the member list gets room for more than one row
public class UserManagerACTest extends AppTest {

    @Test
    public void aMemberGrantedTheLockGetsTheFingerprintOnTheLock() throws Exception {
        String member = newPhone();
        register(member, "abc12345");
        // Runs before the owner signs in. It works with the member's user id taken from its own
        // login reply, not with BaseActivity.userId, and on a different lock address.
        byte[] finger = cloudFingerprint(member, "C8:47:8C:00:20:02");
        String owner = newPhone();
        signedIn(owner);
        BleLock lock = bindLock("C8:47:8C:00:20:01");
        // The owner's first family code from the device-and-location listing is where the member
        // is added.
        String family = new JSONObject(post("enterprise/userLocation/findDeviceAndLocation", "userId", BaseActivity.userId))
                .getJSONObject("data").getJSONArray("familyInfo").getJSONObject(0).getString("family_code");
        post("enterprise/userFamily/saveUserUsersFamily", "familyCode", family, "phone", member, "trueName", "小明", "status", "0");
        LockInformationAC info = openLock(lock);
        click(info, R.id.lock_information_more);
        UserManagerAC users = next(info, UserManagerAC.class);
        click(users, R.id.user_manager_add);
        UserManagerFamilyAddAC grant = next(users, UserManagerFamilyAddAC.class);
        click(grant, R.id.user_manager_family_add_rl_user);
        SelectFamilyUserAC pick = next(grant, SelectFamilyUserAC.class);
        waitFor("the members", () -> shows(pick.getWindow().getDecorView(), "小明"));
        View row = withText(pick.getWindow().getDecorView(), "小明");
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        click(pick, R.id.btn_user_family_select_ok);
        // The picker's result goes back to the grant screen, which is then resumed before its
        // confirm button is pressed.
        returnResult(grant, pick);
        comeBack(grant);
        click(grant, R.id.user_manager_family_add_bun_ok);
        waitFor("the grant", () -> "已完成权限分配".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one permission is expected on the lock. The one stored template must equal byte
        // for byte the template uploaded to the member's cloud.
        assertEquals(1, lock.permissions.size());
        assertArrayEquals(finger, lock.fingerprints.values().iterator().next());
        // the member's own screen, from the lock's user list, names the unrestricted member
        click(info, R.id.lock_information_more);
        UserManagerAC list = next(info, UserManagerAC.class);
        View rows = list.findViewById(R.id.user_manager_recycler_view);
        waitFor("the member", () -> shows(rows, "小明"));
        row(rows, "小明").findViewById(R.id.show_item).performClick();
        AmUserInformationAC user = next(list, AmUserInformationAC.class);
        waitForReplies();
        assertEquals(member, ((TextView) user.findViewById(R.id.tv_key_phone)).getText().toString());
        // The grant set no time limits, so the member's validity reads 无限制.
        assertEquals("无限制", ((TextView) user.findViewById(R.id.tv_time)).getText().toString());
    }

    /** The member's fingerprint, enrolled on the member's own lock and so kept in the member's cloud. */
    private static byte[] cloudFingerprint(String phone, String address) throws Exception {
        // A direct login with the AES-encrypted password returns the member's user id in
        // data.code. The distinct loginToken marks it as the member's own phone.
        String id = new JSONObject(post("appdata/user/getUserLogin", "mobilePhone", phone, "loginToken", "member-phone",
                "password", AesUtils.encrypt("abc12345", "YOUR_AES_KEY", "ECB"))).getJSONObject("data").getString("code");
        String family = new JSONObject(post("enterprise/userFamily/saveFamily", "userId", id, "familyName", "小明的家"))
                .getJSONObject("data").getString("familyCode");
        // Binds a lock to the member's new family using the lower-case address as the device code.
        post("appdata/user/saveDeviceEquipmentForBle2", "userId", id, "deviceCode", address.toLowerCase(), "regType", "0",
                "companyCode", family, "deviceName", "小明的门", "locationId", "0", "locationName", "卧室", "secret", "");
        byte[] template = BleLock.template();
        // Uploads the template as encrypted hex for lock user 1 and returns the raw bytes for
        // comparison on the owner's lock.
        post("appdata/user/saveFingerForBle", "userId", id, "deviceId", address.toLowerCase(), "toDeviceUserId", "1",
                "fingerprint", AesUtils.encrypt(BleLock.hex(template), "YOUR_AES_KEY", "ECB"));
        return template;
    }
}

// Part of the server stand-in (see AppServer): accounts (codes, sign-up, logins, passwords,
// profile, settings, log-off), messages, feedback, version, home adverts and payment orders.
package server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import server.AppServer.Req;

/**
 * Registers the account, message, feedback, version, advert and payment routes on the store that
 * Base holds. Handlers read parameters through r.p and answer through ok, okData or err, with
 * numeric codes: 201 for taken, 202 for a wrong password, 203 for no account and 205 for a wrong
 * code. A code request replaces any earlier code for that phone. checkVerifyCode and getUserLogin2
 * (for an unknown phone) also leave a verified row, which saveUser, when sent without a code, uses
 * up once in place of a code. The sign-in routes all go through signIn, which binds the request's
 * token to the user in the session table.
 */
final class Accounts extends Base {
    /** Routes answered without the signed-in-elsewhere check (they sign in or need no account). */
    static final Set<String> OPEN = new HashSet<>(Arrays.asList("helpInterface/getMessage", "user/checkVerifyCode",
            "user/saveUser", "user/getUserLogin", "user/getUserLogin2", "user/userCompanyLogin",
            "user/findUserByOpenId", "user/saveOpenIdAndUserInfo", "user/updatePassword",
            "user/userCompanyForgetPWD", "download/downloadAPK", "user/feedback", "user/findFeedbackCommon"));
    /** Code types whose phone must already have an account: find password, log-off. */
    private static final Set<String> KNOWN_PHONE = new HashSet<>(Arrays.asList("2", "88"));
    private static final SecureRandom RANDOM = new SecureRandom();

    Accounts(AppServer app) {
        super(app);
    }

    @Override
    void register() {
        on("helpInterface/getMessage", r -> {
            String phone = r.p("mobilePhone");
            if (phone.isEmpty()) return err(201, "请输入手机号");
            if (r.p("type").equals("1") && userByPhone(phone) != null) return err(201, "该手机号已注册");
            if (KNOWN_PHONE.contains(r.p("type")) && userByPhone(phone) == null && db.one("user", "email", phone) == null) {
                return err(203, "此手机号未注册");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            db.remove("code", "phone", phone);
            db.add("code", "phone", phone, "code", code);
            AppServer.issueCode(phone, code);
            return ok();
        });
        on("user/checkVerifyCode", r -> {
            if (!codeMatches(r.p("mobilePhone"), r.p("verifyCode"))) return err(205, "验证码错误");
            db.add("verified", "phone", r.p("mobilePhone"));
            return ok();
        });
        on("user/saveUser", r -> {
            String phone = r.p("mobilePhone");
            if (userByPhone(phone) != null) return err(201, "该手机号已注册");
            boolean checked = r.p("verificationCode").isEmpty() ? db.remove("verified", "phone", phone) > 0
                    : codeMatches(phone, r.p("verificationCode"));
            if (!checked) return err(205, "验证码错误");
            Map<String, Object> u = newUser(phone, decrypt(r.p("password"), "YOUR_KEY"));
            signIn(u, r);
            return ok("userId", Store.s(u, "id"));
        });
        on("user/getUserLogin", r -> {
            Map<String, Object> u = userByPhone(r.p("mobilePhone"));
            if (u == null) return err(203, "此手机号未注册");
            if (!Store.s(u, "password").equals(decrypt(r.p("password"), "YOUR_AES_KEY"))) return err(202, "密码错误");
            return signIn(u, r);
        });
        on("user/userCompanyLogin", r -> {
            Map<String, Object> u = db.one("user", "email", r.p("email"));
            if (u == null) u = userByPhone(r.p("email"));
            if (u == null) return err(203, "此账号未注册");
            if (!Store.s(u, "password").equals(decrypt(r.p("password"), "YOUR_AES_KEY"))) return err(202, "密码错误");
            return signIn(u, r);
        });
        on("user/getUserLogin2", r -> {
            if (!codeMatches(r.p("mobilePhone"), r.p("verifyCode"))) return err(205, "验证码错误");
            Map<String, Object> u = userByPhone(r.p("mobilePhone"));
            if (u == null) {
                // The login screen then offers sign-up, straight to the password step (saveUser).
                db.add("verified", "phone", r.p("mobilePhone"));
                return err(203, "此手机号未注册");
            }
            return signIn(u, r);
        });
        on("user/findUserByOpenId", r -> {
            Map<String, Object> u = r.p("openId").isEmpty() ? null : db.one("user", "open_id", r.p("openId"));
            if (u == null) return ok("code", 0);
            signIn(u, r);
            return ok("code", 1, "userId", Store.s(u, "id"));
        });
        on("user/saveOpenIdAndUserInfo", r -> {
            if (!codeMatches(r.p("phone"), r.p("verificationCode"))) return err(205, "验证码错误");
            Map<String, Object> u = userByPhone(r.p("phone"));
            if (u == null) u = newUser(r.p("phone"), "");
            u.put("open_id", r.p("openId"));
            if (!r.p("userName").isEmpty()) u.put("user_name", r.p("userName"));
            if (!r.p("headImg").isEmpty()) u.put("head_img", r.p("headImg"));
            signIn(u, r);
            return ok("userId", Store.s(u, "id"));
        });
        on("user/updatePassword", r -> resetPassword(userByPhone(r.p("mobilePhone")), r.p("mobilePhone"), r));
        on("user/userCompanyForgetPWD", r -> resetPassword(db.one("user", "email", r.p("email")), r.p("mobilePhone"), r));
        on("user/getUserPwd", r -> {
            Map<String, Object> u = user(r.p("userId"));
            if (u == null) return err(203, "用户不存在");
            return Store.s(u, "password").equals(decrypt(r.p("password"), "YOUR_KEY")) ? ok() : err(202, "密码错误");
        });
        on("user/updateUserPwd", r -> {
            Map<String, Object> u = user(r.p("userId"));
            if (u == null) return err(203, "用户不存在");
            u.put("password", decrypt(r.p("password"), "CHANGEME"));
            return ok();
        });
        on("user/updateUserInfo", r -> {
            Map<String, Object> u = user(r.p("userId"));
            if (u == null) return err(203, "用户不存在");
            String img = upload(r);
            if (img != null) u.put("head_img", img);
            patch(u, r, "issuedOut", "userName", "trueName");
            return ok("head_img", Store.s(u, "head_img"));
        });
        on("user/updateInformation", r -> {
            Map<String, Object> u = user(r.p("userId"));
            if (u == null) return err(203, "用户不存在");
            String[][] kinds = {{"accountMsgStatus", "account_msg_status", "acc"}, {"deviceMsgStatus", "device_msg_status", "dev"},
                    {"lockOperateMsgStatus", "lock_operate_msg_status", "ops"}};
            boolean open = true;
            for (String[] kind : kinds) {
                if (!r.has(kind[0])) continue;
                setMessageWindow(u, kind[1], kind[2], r.p(kind[0]), r);
                open = r.p(kind[0]).equals("1");
            }
            // flag: whether the messages are now on (the settings screen sets its switch to it)
            return ok("flag", open);
        });
        on("user/updateRmation", r -> {
            Map<String, Object> u = user(r.p("userId"));
            if (u == null) return err(203, "用户不存在");
            setMessageWindow(u, "account_msg_status", "acc", r.p("msgStatus"), r);
            return ok("flag", r.p("msgStatus").equals("1"));
        });
        // From the phone-change screen, which is not in the first commit: params as its siblings send them.
        on("user/updateUserPhone", r -> {
            Map<String, Object> u = user(r.p("userId"));
            if (u == null) return err(203, "用户不存在");
            if (userByPhone(r.p("mobilePhone")) != null) return err(201, "该手机号已注册");
            if (!codeMatches(r.p("mobilePhone"), r.p("verificationCode"))) return err(205, "验证码错误");
            u.put("mobile_phone", r.p("mobilePhone"));
            return ok();
        });
        on("user/mailboxVerification", r -> {
            if (!codeMatches(r.p("email"), r.p("verificationCode"))) return err(205, "验证码错误");
            return ok();
        });
        on("user/verifyCodeForLogOff", r -> codeMatches(r.p("mobilePhone"), r.p("verifyCode")) ? ok() : err(205, "验证码错误"));
        on("user/userLogOff", r -> {
            String uid = r.p("userId");
            if (user(uid) == null) return err(203, "用户不存在");
            for (Map<String, Object> place : db.find("place", "owner", uid)) Places.dropPlace(db, place);
            for (Map<String, Object> device : db.find("device", "owner", uid)) Locks.dropDevice(db, Store.s(device, "device_code"));
            for (String table : new String[]{"member", "grant", "finger", "cloudfp", "message", "session"}) db.remove(table, "user_id", uid);
            db.remove("user", "id", uid);
            return ok();
        });
        on("user/findByPhone", r -> {
            Map<String, Object> u = userByPhone(r.p("phone"));
            if (u == null) return ok("status", 0);
            return ok("status", 1, "userId", Store.s(u, "id"), "user_name", Store.s(u, "user_name"),
                    "true_name", name(u.get("id")), "mobile_phone", Store.s(u, "mobile_phone"), "user_head_img", Store.s(u, "head_img"));
        });

        on("log/findLogInfo", r -> messages(r, db.find("message", "user_id", r.p("userId")), r.p("push")));
        on("log/findLogInfoForBle", r -> {
            // Record tabs: 1 unlocks, 2 authorisations, 3 alarms; kept per lock in "record".
            return messages(r, db.find("record", "device_code", r.p("deviceId").toLowerCase()), r.p("push"));
        });

        on("user/feedback", r -> {
            db.add("feedback", "user_id", r.p("userId"), "type_value", feedbackType(r.p("feedbackTypeId")),
                    "proposal", r.p("proposal"), "mobile_phone", r.p("phoneNumber"), "picList", uploads(r),
                    "reply", "", "add_time", now());
            return ok();
        });
        on("user/findFeedbackByUserId", r -> okData(db.find("feedback", "user_id", r.p("userId"))));
        // The question screen loads an answer's content as a URL: each answer is a small page.
        on("user/findFeedbackCommon", r -> okData(Arrays.asList(
                Store.map("title", "如何添加门锁？", "content", page("在首页点击“+”，按提示通过Wi-Fi或蓝牙添加门锁。")),
                Store.map("title", "如何给家人授权？", "content", page("在门锁详情的用户管理中输入家人的手机号并设置权限。")))));

        on("download/downloadAPK", r -> ok("version_name", "0", "tips", "", "version_path", "", "force_update", 0));
        // Recommendations, which the maker's back office puts in (AppServer.recommend); none at start.
        on("owsHomePage/findByStatus", r -> ok("code", db.all("recommend")));

        // Payment: an order is made for the record code and stays unpaid; the pay stand-ins never pay.
        on("alipay/order", r -> {
            Map<String, Object> order = order(r);
            // The payInfo string has a fixed app_id and the literal sign "unsigned". It is
            // therefore not an order string signed by a merchant key, which the Alipay app SDK
            // requires before it will pay.
            return ok("payInfo", "app_id=test&biz_content={\"out_trade_no\":\"" + Store.s(order, "record_code") + "\"}&sign=unsigned");
        });
        on("oor/saveOmsOrderRecordWXTest", r -> {
            Map<String, Object> order = order(r);
            // prepayid and noncestr are built from the local order id, and sign is the literal
            // "unsigned". WeChat Pay's app SDK needs a prepay id that WeChat Pay issued and a real
            // signature, so it cannot complete a payment from these values.
            return ok("appid", "test", "partnerid", "test", "prepayid", "wx" + Store.s(order, "id"),
                    "noncestr", Store.s(order, "id"), "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", "unsigned");
        });
    }

    private static String page(String text) throws java.io.UnsupportedEncodingException {
        return "data:text/html;charset=utf-8," + java.net.URLEncoder.encode("<p>" + text + "</p>", "UTF-8").replace("+", "%20");
    }

    private Map<String, Object> order(Req r) {
        Map<String, Object> order = db.one("order", "record_code", r.p("recordCode"));
        return order != null ? order : db.add("order", "record_code", r.p("recordCode"), "paid", false, "add_time", now());
    }

    private boolean codeMatches(String phone, String code) {
        return !code.isEmpty() && db.one("code", "phone", phone, "code", code) != null;
    }

    private Map<String, Object> newUser(String phone, String password) {
        Map<String, Object> u = db.add("user", "mobile_phone", phone, "password", password, "user_name", phone,
                "true_name", "", "email", "", "head_img", "", "issued_out", 1, "token", "", "login_time", "",
                "account_msg_status", true, "device_msg_status", true, "lock_operate_msg_status", true,
                "acc_msg_rec_start_at", "00:00:00", "acc_msg_rec_end_at", "23:59:00",
                "dev_msg_rec_start_at", "00:00:00", "dev_msg_rec_end_at", "23:59:00",
                "ops_msg_rec_start_at", "00:00:00", "ops_msg_rec_end_at", "23:59:00");
        // Places that invited this phone before it had an account now have it as a member.
        for (Map<String, Object> invite : db.find("invite", "phone", phone)) {
            Places.join(db, Store.s(invite, "place_code"), u.get("id"), Store.s(invite, "true_name"), Store.s(invite, "department_id"));
        }
        db.remove("invite", "phone", phone);
        return u;
    }

    /** Makes the request's loginToken the account's current one: other devices are now signed out. */
    private Map<String, Object> signIn(Map<String, Object> u, Req r) {
        String token = r.p("loginToken").isEmpty() ? r.token : r.p("loginToken");
        u.put("token", token);
        u.put("login_time", now());
        db.remove("session", "token", token);
        db.add("session", "token", token, "user_id", u.get("id"));
        message(u.get("id"), 1, "账号于" + now() + "登录", "");
        return ok("code", Store.s(u, "id"));
    }

    private Object resetPassword(Map<String, Object> u, String phone, Req r) {
        if (u == null) return err(203, "此账号未注册");
        if (!codeMatches(phone, r.p("verificationCode"))) return err(205, "验证码错误");
        u.put("password", decrypt(r.p("password"), "KEY_HERE"));
        return ok();
    }

    private static void setMessageWindow(Map<String, Object> u, String status, String prefix, String open, Req r) {
        u.put(status, open.equals("1"));
        if (open.equals("1") && !r.p("beginTime").isEmpty()) {
            u.put(prefix + "_msg_rec_start_at", seconds(r.p("beginTime")));
            u.put(prefix + "_msg_rec_end_at", seconds(r.p("endTime")));
        }
    }

    private static String seconds(String hhmm) {
        return hhmm.length() == 5 ? hhmm + ":00" : hhmm;
    }

    private static String feedbackType(String id) {
        switch (id) {
            case "1": return "功能异常";
            case "2": return "产品建议";
            default: return "其他";
        }
    }

    /** One page (15, newest first) of messages, of one push type if given, of one day if addTime is set. */
    private static Object messages(Req r, List<Map<String, Object>> all, String push) {
        List<Map<String, Object>> picked = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0; i--) {
            Map<String, Object> m = all.get(i);
            if (!push.isEmpty() && !Store.s(m, "push").equals(push)) continue;
            if (!r.p("addTime").isEmpty() && !Store.s(m, "add_time2").startsWith(r.p("addTime"))) continue;
            picked.add(m);
        }
        int page = Math.max(1, r.i("page"));
        int from = Math.min(picked.size(), (page - 1) * 15);
        return ok("listPushMessages", new ArrayList<>(picked.subList(from, Math.min(picked.size(), from + 15))));
    }
}

// Part of the server stand-in (see AppServer): locks. Binding over Wi-Fi (a device provisioned by
// the EspTouch stand-in shows up under the id it derives from SSID+password) or Bluetooth, the home
// page, lock details and settings, users and their permissions, fingerprints (per lock, and the
// user's cloud copies), multi-person unlocking, batch authorisation, records and messages.
package server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import com.example.dell.xiaoyu.bean.NetField;

import server.AppServer.Req;

final class Locks extends Base {
    private final Random random = new Random();

    Locks(AppServer app) {
        super(app);
    }

    /**
     * The newest lock firmware and fingerprint algorithm, stand-in images of 1000 bytes: the version
     * (4 ASCII bytes) at offset 2, the length (4 bytes, low byte first) at 0x18, the rest fixed filler.
     * A lock reports "firmware_algorithm" ("V103_F201"); each older part is offered: upgradeStatus 1
     * the firmware, 2 the algorithm, 3 both.
     */
    static final String FIRMWARE = "V104", ALGORITHM = "F202";

    private int upgradeStatus(Map<String, Object> d) {
        String[] version = Store.s(d, "firmware_version").split("_");
        if (version.length != 2) return 0;
        return (version[0].compareTo(FIRMWARE) < 0 ? 1 : 0) + (version[1].compareTo(ALGORITHM) < 0 ? 2 : 0);
    }

    /** Serves the image of this version; its URL. */
    private String image(String version) {
        byte[] image = new byte[1000];
        new Random(version.hashCode()).nextBytes(image);
        System.arraycopy(version.getBytes(StandardCharsets.US_ASCII), 0, image, 2, 4);
        for (int i = 0; i < 4; i++) image[0x18 + i] = (byte) (image.length >> (8 * i));
        String url = NetField.PIC_URL + "firmware/" + version + ".bin";
        app.pictures.put(url.substring(url.indexOf('/', url.indexOf("//") + 2)), image);
        return url;
    }

    @Override
    void register() {
        String url = image(FIRMWARE), algorithmUrl = image(ALGORITHM);
        // Wi-Fi provisioning: the device joins the network and calls home under its id.
        on("user/getNetConfInfo2", r -> {
            List<Object> res = new ArrayList<>();
            Map<String, Object> d = device(r.p("deviceCode"));
            if (d != null) {
                d.put("wifi_key", r.p("key"));
                res.add(Store.map("deviceId", r.p("deviceCode"), "type", "B03", "changeNet", "1"));
            } else if (!r.p("key").isEmpty()) {
                String id = md5(r.p("key")).substring(0, 12);
                if (db.one("online", "device_code", code(id)) == null) db.add("online", "device_code", code(id), "wifi_key", r.p("key"));
                res.add(Store.map("deviceId", id, "type", "B03", "changeNet", "0"));
            }
            return ok("res", res);
        });
        on("user/judgmentNetAndCode", r -> {
            String code = code(r.p("deviceCode"));
            Object bound = bound(code, r);
            if (bound != null) return bound;
            if (db.one("online", "device_code", code) == null) return err(240, "设备未联网，请先为设备配置网络");
            return ok("Msg", code + "-设备已联网，可以添加", "secret", secret(code), "modelName", "Y03B");
        });
        on("user/judgmentNetAndCodeForBle", r -> {
            String code = code(r.p("deviceCode"));
            Object bound = bound(code, r);
            return bound != null ? bound : ok("secret", secret(code), "modelName", "Y03B");
        });
        on("user/saveDeviceEquipment", r -> {
            Object bound = bound(code(r.p("deviceCode")), r);
            if (bound != null) return bound;
            Map<String, Object> d = bind(r, r.p("companyCode"), "");
            Map<String, Object> online = db.one("online", "device_code", d.get("device_code"));
            d.put("wifi_name", r.p("networkName"));
            d.put("wifi_pwd", r.p("networkPassword"));
            if (online != null) d.put("wifi_key", online.get("wifi_key"));
            return ok();
        });
        on("user/saveDeviceEquipmentForBle2", r -> {
            Object bound = bound(code(r.p("deviceCode")), r);
            if (bound != null) return bound;
            String room = r.p("locationId");
            if ((room.isEmpty() || room.equals("0")) && !r.p("locationName").isEmpty()) {
                Map<String, Object> existing = db.one("room", "company_code", r.p("companyCode"), "location_name", r.p("locationName"));
                room = Store.s(existing != null ? existing : db.add("room", "company_code", r.p("companyCode"),
                        "location_name", r.p("locationName"), "user_id", r.p("userId")), "id");
            }
            Map<String, Object> d = bind(r, r.p("companyCode"), room);
            if (!r.p("deviceName").isEmpty()) d.put("device_name", r.p("deviceName"));
            if (!r.p("firmwareType").isEmpty()) d.put("firmware_type", r.p("firmwareType"));
            if (!r.p("secret").isEmpty()) d.put("secret", r.p("secret"));
            return ok("list", cloudDownloads(r.p("userId"), d, "YOUR_KEY"));
        });

        // The home page and the place/room lists that the lock screens use.
        on("userLocation/findDeviceAndLocation", r -> home(r.p("userId"), true));
        on("userLocation/findCompanyOrFamilyAndLocation", r -> home(r.p("userId"), false));
        on("device/queryCompanyUnderTheEquipment", r -> {
            Map<String, Object> place = places().place(r.p("companyCode"));
            if (place == null) return err(224, "企业不存在");
            return ok("companyInfo", places().placeJson(place, r.p("userId")),
                    "deviceList", each(placeDevicesOf(db, r.p("companyCode"), r.p("userId")), d -> deviceRow(d, r.p("userId"))));
        });
        on("device/queryCompanyUnderTheEquipmentNotOpenMode", r -> {
            List<Object> devices = new ArrayList<>(), rooms = new ArrayList<>();
            for (Map<String, Object> d : placeDevicesOf(db, r.p("companyCode"), r.p("userId"))) {
                if (Store.n(d, "open_mode") <= 1) {
                    devices.add(Store.map("device_name", d.get("device_name"), "device_code", d.get("device_code"),
                            "user_location_id", Store.n(d, "user_location_id")));
                }
            }
            rooms.add(Store.map("id", 0, "location_name", "未分配房间"));
            for (Map<String, Object> room : db.find("room", "company_code", r.p("companyCode"))) {
                rooms.add(Store.map("id", room.get("id"), "location_name", room.get("location_name")));
            }
            return ok("deviceList", devices, "roomList", rooms);
        });
        // The enterprise home: the user's locks in the companies they belong to.
        on("device/queryEquipmentCompany", r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> d : placeDevicesOf(db, null, r.p("userId"))) {
                if (Store.s(d, "company_code").startsWith("CP")) list.add(deviceRow(d, r.p("userId")));
            }
            return ok("deviceList", list);
        });
        on("device/findDeviceEquipmentMember", r -> ok("code",
                each(placeDevicesOf(db, r.p("companyCode"), r.p("memberId")), d -> deviceRow(d, r.p("memberId")))));
        on("device/scanDeviceCode", r -> {
            String code = code(r.p("code"));
            Map<String, Object> d = device(code);
            if (d == null) return ok("resStr", code, "resDevice", "null");
            if (role(d, r.p("userId")) == 0) return othersLock(d);
            return ok("resStr", code, "resDevice", AppServer.GSON.toJson(deviceRow(d, r.p("userId"))));
        });

        // One lock: details, users, settings.
        on("user/listDeviceEquipmentGrantor", r -> {
            Map<String, Object> d = device(r.p("deviceCode"));
            if (d == null) return err(223, "设备不存在或已被删除");
            String me = r.p("userId");
            int master = role(d, me);
            if (master == 0) return err(223, "您已没有该设备的权限");
            List<Object> valid = new ArrayList<>(), expired = new ArrayList<>();
            for (Map<String, Object> g : db.find("grant", "device_code", d.get("device_code"))) {
                if (Store.s(g, "user_id").equals(me)) continue;
                (expired(g) ? expired : valid).add(grantRow(d, g));
            }
            Map<String, Object> mine = Store.s(d, "owner").equals(me) ? ownerGrant(d) : db.one("grant", "device_code", d.get("device_code"), "user_id", me);
            Map<String, Object> device = new java.util.LinkedHashMap<>(d);
            device.put("location_name", roomName(db, d));
            return ok("notExpired", valid, "expired", expired, "amount", valid.size() + expired.size() + 1,
                    "deviceEquipmentGrantor", grantRow(d, mine), "deviceEquipment", device, "master", master,
                    "deviceEquipmentAdmin", grantRow(d, ownerGrant(d)), "firmwareId", 0, "wifiName", Store.s(d, "wifi_name"),
                    "wifiPwd", Store.s(d, "wifi_pwd"), "allowConnection", Store.n(d, "allow_connection"), "userGroup", Store.n(mine, "user_group"),
                    "autoLockout", Store.n(d, "auto_lockout"), "upgradeCloudFpFlag", 0);
        });
        on("user/findDataByDeviceCode", r -> ok("list", new ArrayList<>()));
        on("user/deviceDataReport", r -> {
            Map<String, Object> d = device(r.p("deviceId"));
            if (d == null) return err(223, "设备不存在");
            patch(d, r, "openStatus", "wakeupStatus", "fingerprintNum", "firmwareVersion", "autoCloseLockStatus",
                    "electricityRatio", "networkSignalStrength");
            d.put("electricity_update_time", now());
            if (Store.n(d, "electricity_ratio") > 0 && Store.n(d, "electricity_ratio") < 20) {
                record(d, 3, "“" + Store.s(d, "device_name") + "”电量低，请及时更换电池");
            }
            return ok("upgradeStatus", upgradeStatus(d));
        });
        on("user/deviceRecordReport", r -> {
            Map<String, Object> d = device(r.p("deviceId"));
            if (d == null) return err(223, "设备不存在");
            // The lock's records (lock.BleLock), 8 bytes each: kind (1 fingerprint, 2 phone opened, 3 alarm,
            // 4 phone closed), fingerprint slot, time in seconds (big-endian), two zero bytes.
            String hex = r.p("data");
            for (int i = 0; i + 16 <= hex.length(); i += 16) {
                int kind = Integer.parseInt(hex.substring(i, i + 2), 16), slot = Integer.parseInt(hex.substring(i + 2, i + 4), 16);
                String time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(Long.parseLong(hex.substring(i + 4, i + 12), 16) * 1000));
                Map<String, Object> rec = record(d, kind == 3 ? 3 : 1, kind == 1 ? slot + "号指纹开锁" : kind == 2 ? "蓝牙开锁" : kind == 3 ? "门锁告警" : "蓝牙关锁", time);
                // who: the fingerprint's user, or the phone's by the user group the app sends with its command (1 the owner)
                Map<String, Object> f = db.one("finger", "device_code", d.get("device_code"), "to_device_user_id", slot);
                Map<String, Object> g = slot == 1 ? ownerGrant(d) : db.one("grant", "device_code", d.get("device_code"), "user_group", slot);
                rec.put("true_name", kind != 1 ? name(Store.s(g, "user_id")) : f == null ? slot + "号指纹" : name(f.get("user_id")));
                rec.put("opened", kind == 4 ? 0 : 1);
            }
            return ok();
        });
        on("user/saveLockTime", r -> ok());
        // The lock's openings and closings (records of type 1), newest first: status 1 opened, 0 closed.
        on("user/listFindDeviceEquipmentOperateLog", r -> {
            Map<String, Object> d = device(r.p("deviceCode"));
            if (d == null) return err(223, "设备不存在");
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> rec : db.find("record", "device_code", d.get("device_code"), "type", 1)) {
                list.add(0, Store.map("status", Store.n(rec, "opened"), "add_time", rec.get("add_time2"), "true_name", Store.s(rec, "true_name")));
            }
            return ok("code", list);
        });
        on("user/userUnlock", r -> {
            Map<String, Object> d = device(r.p("deviceCode"));
            if (d == null) return err(223, "设备不存在");
            Map<String, Object> g = db.one("grant", "device_code", d.get("device_code"), "user_id", r.p("userId"));
            if (role(d, r.p("userId")) == 0 || (g != null && expired(g))) return err(235, "您没有开锁权限");
            boolean open = r.p("openStatus").equals("2");
            d.put("open_status", open ? 2 : 1);
            record(d, 1, name(r.p("userId")) + (open ? "远程开锁" : "远程关锁")).putAll(Store.map("true_name", name(r.p("userId")), "opened", open ? 1 : 0));
            return reply(200, open ? "开锁成功" : "关锁成功", Store.map());
        });
        on("user/remoteLock", r -> device(r.p("deviceCode")) == null ? err(223, "设备不存在") : ok("flag", true, "message", ""));
        on("user/updateDeviceEquipment", r -> setting(r, "deviceName", "powerSavingMode", "defaultStatus", "waitTime"));
        on("user/modifyDeviceVolume", r -> setting(r, "volume"));
        on("device/saveNotLockOverTime", r -> setting(r));
        on("device/autoSleep", r -> setting(r));
        on("device/automaticallyWakeUp", r -> setting(r));
        on("device/networkOutage", r -> {
            Map<String, Object> d = device(r.p("deviceCode"));
            if (d == null) return err(223, "设备不存在");
            d.put("allow_connection", 0);
            return ok();
        });
        on("user/updateAutoCloseLockStatus", r -> {
            Map<String, Object> d = device(r.p("deviceCode"));
            if (d == null) return err(223, "设备不存在");
            d.put("auto_close_lock_status", Store.n(d, "auto_close_lock_status") == 1 ? 0 : 1);
            return ok();
        });
        on("device/sound", r -> device(r.p("deviceCode")) == null ? err(223, "设备不存在") : ok());
        on("device/bindESP32AndFB", r -> device(r.p("deviceCode")) == null ? err(223, "设备不存在") : ok());
        on("user/getFirmwareList", r -> ok("bleList", java.util.Collections.singletonList(Store.map("name", FIRMWARE, "url", url)),
                "algorithmList", java.util.Collections.singletonList(Store.map("name", ALGORITHM, "url", algorithmUrl))));
        on("user/getUpgradeBinByDeviceCodeAndUserId", r -> {
            Map<String, Object> d = device(r.p("deviceCode"));
            int status = d == null ? 0 : upgradeStatus(d);
            if (status == 0) return err(236, "暂无可升级的固件");
            Map<String, Object> bins = new java.util.LinkedHashMap<>();
            if ((status & 1) != 0) bins.put("firmware", url);
            if ((status & 2) != 0) bins.put("aglorithm", algorithmUrl);
            return okData(bins);
        });

        // Giving up a lock: the owner deletes it, a user leaves it, the owner hands it over.
        on("user/removeEquipmentForBle", r -> {
            Map<String, Object> d = device(r.p("deviceCode"));
            if (d == null) return err(223, "设备不存在");
            if (!Store.s(d, "owner").equals(r.p("userId"))) return err(225, "只有主管理员可以删除设备");
            dropDevice(db, Store.s(d, "device_code"));
            return ok();
        });
        on("user/removeDeviceEquipmentBind", r -> {
            Map<String, Object> d = device(r.p("deviceCode"));
            if (d == null) return err(223, "设备不存在");
            String uid = r.p("userId");
            List<Object> fingers = fingerList(Store.s(d, "owner").equals(uid) ? db.find("finger", "device_code", d.get("device_code"))
                    : db.find("finger", "device_code", d.get("device_code"), "user_id", uid), d, "YOUR_AES_KEY", false);
            if (Store.s(d, "owner").equals(uid)) {
                dropDevice(db, Store.s(d, "device_code"));
            } else {
                db.remove("grant", "device_code", d.get("device_code"), "user_id", uid);
                db.remove("finger", "device_code", d.get("device_code"), "user_id", uid);
            }
            return ok("list", fingers);
        });
        on("user/transferOfEquipment", r -> transfer(r, false));
        on("user/transferOfEquipmentVerifyForBle", r -> transfer(r, true));

        // Users of a lock and their permissions (type 1 permanent, 2 weekly, 3 temporary).
        on("user/allocationPermissions", r -> {
            Map<String, Object> d = device(r.p("deviceCode"));
            if (d == null) return err(223, "设备不存在");
            Map<String, Object> g = Store.s(d, "owner").equals(r.p("userId")) ? ownerGrant(d)
                    : db.one("grant", "device_code", d.get("device_code"), "user_id", r.p("userId"));
            if (g == null) return err(223, "该用户没有此设备的权限");
            return ok("code", Store.map("user_type", Store.n(g, "user_type"), "begin_time", Store.s(g, "begin_time"),
                    "end_time", Store.s(g, "end_time"), "weekly_setup", Store.s(g, "weekly_setup"), "lock_num", Store.n(g, "lock_num")));
        });
        on("user/allocationPermissionsUsers", this::grantByPhone);
        on("device/allocationPermissionsUsers", this::grantByPhone);
        on("device/allocationPermissionsManyUsersForBle", r -> {
            Map<String, Object> d = device(r.p("deviceCode"));
            if (d == null) return err(223, "设备不存在");
            List<Object> list = new ArrayList<>();
            for (String uid : ids(r.p("userIds"))) {
                if (user(uid) == null || Store.s(d, "owner").equals(uid)) continue;
                grant(d, uid, r, r.p("grantorId"));
                // The screen for enterprise locks (reg_type 1) reads the templates with "YOUR_KEY", the family one with "AES_KEY_PLACEHOLDER".
                String key = Store.n(d, "reg_type") == 1 ? "YOUR_KEY" : "AES_KEY_PLACEHOLDER";
                list.add(Store.map("userId", uid, "fingerpringCloudList", cloudDownloads(uid, d, key)));
            }
            return ok("list", list);
        });
        on("device/aKeyAuthorization203ForBle", r -> {
            List<String> names = new ArrayList<>(), devices = new ArrayList<>();
            List<String> members = ids(r.p("memberIds"));
            for (String code : ids(r.p("deviceCodes"))) {
                Map<String, Object> d = device(code);
                if (d == null) continue;
                devices.add(Store.s(d, "device_name"));
                for (String uid : members) {
                    if (user(uid) != null && !Store.s(d, "owner").equals(uid)) grant(d, uid, r, r.p("grantorId"));
                }
            }
            for (String uid : members) names.add(places().nameIn(r.p("companyCode"), uid));
            db.add("authlog", "company_code", r.p("companyCode"), "authorized_user_name", places().nameIn(r.p("companyCode"), r.p("grantorId")),
                    "authorized_time", now(), "member_size", members.size(), "device_size", devices.size(),
                    "member_user_names", String.join(",", names) + ",", "device_names", String.join(",", devices) + ",",
                    "membe_authorized", r.p("withGrants"), "prescription", r.p("userType"),
                    "prescription_week", r.p("weeklySetup"), "prescription_start_time", r.p("beginTime"), "prescription_end_time", r.p("endTime"));
            return ok();
        });
        on("device/getAuthorizedLog", r -> okData(db.find("authlog", "company_code", r.p("companyCode"))));
        on("device/delAuthorizedLog", r -> {
            db.remove("authlog", "id", r.p("id"));
            return ok();
        });
        on("user/modifyPermissionForBle", r -> {
            Map<String, Object> d = device(r.p("deviceCode"));
            Map<String, Object> g = d == null ? null : db.one("grant", "device_code", d.get("device_code"), "user_id", r.p("userId"));
            if (g == null) return err(223, "该用户没有此设备的权限");
            setPermission(g, r);
            return ok("list", fingerList(db.find("finger", "device_code", d.get("device_code"), "user_id", r.p("userId")), d, "YOUR_AES_KEY", false));
        });
        on("user/unsubscribeForBle", r -> {
            Map<String, Object> d = device(r.p("deviceCode"));
            if (d == null) return err(223, "设备不存在");
            if (Store.s(d, "owner").equals(r.p("assignerId"))) return err(225, "不能删除主管理员");
            List<Object> fingers = fingerList(db.find("finger", "device_code", d.get("device_code"), "user_id", r.p("assignerId")), d, "YOUR_AES_KEY", false);
            db.remove("grant", "device_code", d.get("device_code"), "user_id", r.p("assignerId"));
            db.remove("finger", "device_code", d.get("device_code"), "user_id", r.p("assignerId"));
            record(d, 2, name(r.p("userId")) + "删除了" + name(r.p("assignerId")) + "的开锁权限");
            return ok("list", fingers);
        });

        // Fingerprints on a lock (slot toDeviceUserId) and the user's cloud copies.
        on("user/saveFingerForBle", r -> {
            Map<String, Object> d = device(r.p("deviceId"));
            if (d == null) return err(223, "设备不存在");
            String uid = r.p("userId");
            int n = db.find("cloudfp", "user_id", uid).size() + 1;
            Map<String, Object> cloud = db.add("cloudfp", "user_id", uid, "fingerprint_name", "指纹" + n,
                    "finger", decrypt(r.p("fingerprint"), "YOUR_AES_KEY"), "add_time", now());
            Map<String, Object> f = addFinger(d, uid, cloud, r.i("toDeviceUserId"));
            d.put("fingerprint_num", db.find("finger", "device_code", d.get("device_code")).size());
            return ok("data", permission(d, uid, f, false));
        });
        on("user/confirmFingerPerission", r -> ok());
        on("user/confirmFingerPerission2", r -> ok());
        on("user/confirmDataStatus", r -> ok());
        on("user/confirmOfflineFingerAndPermissionDataForBle", r -> ok());
        on("user/confirmDownFingerForBle", r -> downloaded(r, true));
        on("user/confirmDownFingerAndPermissionForBle", r -> downloaded(r, false));
        on("user/allowTheDownlink", r -> device(r.p("deviceCode")) == null ? err(223, "设备不存在") : ok());
        on("user/listFindFingerprint", r -> {
            Map<String, Object> d = device(r.p("deviceCode"));
            if (d == null) return err(223, "设备不存在");
            String uid = r.p("assignerId");
            Map<String, Object> g = Store.s(d, "owner").equals(uid) ? ownerGrant(d) : db.one("grant", "device_code", d.get("device_code"), "user_id", uid);
            Map<String, Object> u = user(uid);
            List<Map<String, Object>> fingers = db.find("finger", "device_code", d.get("device_code"), "user_id", uid);
            return ok("code", each(fingers, f -> Store.map("id", f.get("id"), "fingerprint_name", f.get("fingerprint_name"))),
                    "numberFingerprint", fingers.size(), "fingerprint_max_nums", 10,
                    "map", Store.map("user_type", Store.n(g, "user_type"), "end_time", tenths(Store.s(g, "end_time")), "begin_time", tenths(Store.s(g, "begin_time")),
                            "weekly_setup", Store.s(g, "weekly_setup"), "user_name", name(uid), "mobile_phone", Store.s(u, "mobile_phone"),
                            "with_grants", Store.n(g, "with_grants"), "grantor_id", Store.s(g, "grantor_id")));
        });
        on("user/removeFingerprintForBle", r -> {
            Map<String, Object> f = db.one("finger", "id", r.p("id"));
            if (f == null) return err(238, "指纹不存在");
            db.remove("finger", "id", r.p("id"));
            return ok();
        });
        on("user/updateFingerprint", r -> renameFinger(db.one("finger", "id", r.p("id")), r.p("fingerprintName")));
        on("userFingerprintCloud/findUserFingerprintCloudInfo", r -> ok("ufcInfo",
                each(db.find("cloudfp", "user_id", r.p("userId")), c -> Store.map("id", c.get("id"), "fingerprint_name", c.get("fingerprint_name")))));
        on("userFingerprintCloud/updUserFingerprintCloudName", r -> renameFinger(db.one("cloudfp", "id", r.p("id"), "user_id", r.p("userId")), r.p("fingerprintName")));
        on("userFingerprintCloud/delUserFingerprintCloudForBle", r -> {
            if (db.remove("cloudfp", "id", r.p("id"), "user_id", r.p("userId")) == 0) return err(238, "指纹不存在");
            db.remove("finger", "cloud_id", r.p("id"));
            return ok();
        });
        on("userFingerprintCloud/upgradeCloudFp", r -> {
            Map<String, Object> f = db.one("finger", "device_code", code(r.p("deviceCode")), "to_device_user_id", r.p("toDeviceUserId"));
            Map<String, Object> cloud = f == null ? null : db.one("cloudfp", "id", f.get("cloud_id"));
            if (cloud != null) cloud.put("finger", r.p("newFpData"));
            return ok();
        });

        // Multi-person unlocking: users marked unlock_required must all be present.
        on("device/multiUsers", r -> multiUsers(r));
        on("device/multiUsersForBle", r -> multiUsers(r));
        on("device/multiUsersOperation", r -> {
            Map<String, Object> d = device(r.p("deviceCode"));
            if (d == null) return err(223, "设备不存在");
            setRequired(d, ids(r.p("mustUsersId")));
            d.put("open_mode", r.i("status") == 1 ? 2 : 1);
            return ok();
        });
        on("device/multiUsersOperationForBle", r -> {
            Map<String, Object> d = device(r.p("deviceCode"));
            if (d == null) return err(223, "设备不存在");
            List<Object> groups = setRequired(d, ids(r.p("mustUsersId")));
            d.put("open_mode", r.i("status") == 1 ? 2 : 1);
            return ok("userGroups", Store.map("userGroups", groups), "delFp", new ArrayList<>(), "downFp", new ArrayList<>());
        });
        on("device/openModeSwitchForBle", r -> {
            Map<String, Object> d = device(r.p("deviceCode"));
            if (d == null) return err(223, "设备不存在");
            d.put("open_mode", 1);
            setRequired(d, new ArrayList<>());
            return ok("list", new ArrayList<>());
        });
        on("device/confirmSuccessOfMultiPlayerMode", r -> ok());
    }

    private Places places() {
        return app.places;
    }

    /** Device codes are MAC addresses in lower case with colons; 12 bare hex digits get the colons. */
    static String code(String raw) {
        String c = raw.trim().toLowerCase();
        if (c.matches("[0-9a-f]{12}")) c = c.replaceAll("(..)(?!$)", "$1:");
        return c;
    }

    Map<String, Object> device(String code) {
        return code.isEmpty() ? null : db.one("device", "device_code", code(code));
    }

    private static String md5(String text) {
        return digest("MD5", text);
    }

    /** The pairing secret a lock was made with (64 hex digits), derived from its address. */
    private static String secret(String code) {
        return digest("SHA-256", code);
    }

    private static String digest(String algorithm, String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Null if the lock is free; else 500106 when it is already the caller's, 265 with its owner when another's. */
    private Object bound(String code, Req r) {
        Map<String, Object> d = device(code);
        if (d == null) return null;
        String me = r.p("userId").isEmpty() ? String.valueOf(me(r)) : r.p("userId");
        if (Store.s(d, "owner").equals(me)) return err(500106, "该设备已添加");
        return othersLock(d);
    }

    private Object othersLock(Map<String, Object> d) {
        Map<String, Object> owner = user(d.get("owner"));
        return reply(265, "该设备已被其他用户绑定", Store.map("code", Store.map("true_name", name(d.get("owner")),
                "mobile_phone", Store.s(owner, "mobile_phone"), "device_name", d.get("device_name"), "device_code", d.get("device_code"))));
    }

    private Map<String, Object> bind(Req r, String placeCode, String room) {
        String code = code(r.p("deviceCode"));
        String[] parts = code.split(":");
        String title = parts.length == 6 ? ("示例智能锁" + parts[4] + parts[3]).toUpperCase() : "智能锁";
        Map<String, Object> d = db.add("device", "device_code", code, "device_name", title, "owner", r.p("userId"),
                "company_code", placeCode, "user_location_id", room.matches("\\d{1,9}") ? Integer.parseInt(room) : 0,
                "reg_type", r.i("regType"), "allow_connection", r.i("allow"), "firmware_type", "C03", "model_name", "Y03B",
                "device_model", "Y03B", "secret", secret(code), "wifi_name", "", "wifi_pwd", "", "wifi_key", "", "volume", 2,
                "wait_time", 5, "auto_close_lock_status", 0, "not_lock_over_time", 0, "power_saving_mode", 0, "rest_period", 0,
                "rest_time", "", "wakeup_status", 1, "wakup_period", 0, "wakeup_time", "", "default_status", 0,
                "fingerprint_num", 0, "fingerprint_total_num", 100, "firmware_version", "1.0", "firmware_version_detail", "1.0",
                "type", 1, "open_status", 1, "electricity_ratio", 100, "electricity_update_time", now(), "default_owner", r.p("userId"),
                "reg_time", now(), "logo", "", "fingerprint_module", "", "issued_time", "", "issued_in", 0, "lock_status", 0,
                "open_mode", 1, "open", 0, "firmware_upgrade_status", 0, "item_store_permission", 0, "network_signal_strength", 50,
                "operational_time", "", "auto_lockout", 0);
        record(d, 2, name(r.p("userId")) + "添加了设备“" + title + "”");
        return d;
    }

    /** Deletes a lock with its users, fingerprints and stored items. */
    static void dropDevice(Store db, String code) {
        for (String table : new String[]{"grant", "finger", "record", "article", "atype", "aloc", "online"}) db.remove(table, "device_code", code);
        db.remove("device", "device_code", code);
    }

    /** 1 owner, 2 administrator, 3 user, 0 no access. */
    int role(Map<String, Object> d, Object userId) {
        if (Store.s(d, "owner").equals(String.valueOf(userId))) return 1;
        Map<String, Object> g = db.one("grant", "device_code", d.get("device_code"), "user_id", userId);
        return g == null ? 0 : Store.n(g, "with_grants") == 1 ? 2 : 3;
    }

    /** Locks a user owns or was granted, optionally only those of one place. */
    static List<Map<String, Object>> placeDevicesOf(Store db, String placeCode, Object userId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> d : db.all("device")) {
            if (placeCode != null && !Store.s(d, "company_code").equals(placeCode)) continue;
            if (Store.s(d, "owner").equals(String.valueOf(userId)) || db.one("grant", "device_code", d.get("device_code"), "user_id", userId) != null) list.add(d);
        }
        return list;
    }

    static String roomName(Store db, Map<String, Object> d) {
        return Store.s(db.one("room", "id", d.get("user_location_id")), "location_name");
    }

    private Map<String, Object> deviceRow(Map<String, Object> d, Object userId) {
        int role = role(d, userId);
        return Store.map("device_name", d.get("device_name"), "device_code", d.get("device_code"),
                "number", db.find("grant", "device_code", d.get("device_code")).size() + 1,
                "with_grants", role == 1 ? -1 : role == 2 ? 1 : 0, "open_status", Store.n(d, "open_status"), "reg_type", Store.n(d, "reg_type"),
                "wakeup_status", Store.n(d, "wakeup_status"), "allow_connection", Store.n(d, "allow_connection"),
                "company_code", Store.s(d, "company_code"), "user_location_id", Store.n(d, "user_location_id"), "location_name", roomName(db, d),
                "firmware_type", d.get("firmware_type"), "model_name", d.get("model_name"), "device_model", d.get("model_name"));
    }

    /** The home page: locks, places, rooms, join requests waiting for this user, and the user's own settings. */
    private Object home(String uid, boolean full) {
        Map<String, Object> u = user(uid);
        if (u == null) return err(203, "用户不存在");
        List<Object> companies = new ArrayList<>(), families = new ArrayList<>(), rooms = new ArrayList<>(), applies = new ArrayList<>();
        for (Map<String, Object> m : db.find("member", "user_id", uid)) {
            Map<String, Object> place = places().place(Store.s(m, "place_code"));
            if (place == null) continue;
            boolean admin = Store.n(m, "role_code") == 1;
            if (Store.s(place, "kind").equals("CP")) {
                int waiting = 0;
                for (Map<String, Object> rec : db.find("applyrec", "place_code", place.get("code"))) if (Store.n(rec, "recordStatus") == 0) waiting++;
                companies.add(Store.map("company_code", place.get("code"), "company_name", place.get("name"), "role_code", Store.n(m, "role_code"),
                        "itemCount", db.find("pitem", "place_code", place.get("code")).size(), "unreviewedCount", admin ? waiting : 0, "logo", place.get("logo")));
            } else {
                families.add(Store.map("family_code", place.get("code"), "family_name", place.get("name"), "family_owner", place.get("owner"),
                        "role_code", Store.n(m, "role_code"), "logo", place.get("logo")));
            }
            for (Map<String, Object> room : db.find("room", "company_code", place.get("code"))) {
                rooms.add(Store.map("id", room.get("id"), "location_name", room.get("location_name"), "company_code", room.get("company_code")));
            }
            if (admin) {
                for (Map<String, Object> a : db.find("apply", "place_code", place.get("code"), "status", 1)) {
                    applies.add(Store.map("id", a.get("id"), "company_name", place.get("name"), "true_name", a.get("true_name"), "note", a.get("note")));
                }
            }
        }
        Map<String, Object> data = Store.map("locationInfo", rooms, "familyInfo", families, "companyInfo", companies);
        if (!full) return okData(data);
        data.put("deviceList", each(placeDevicesOf(db, null, uid), d -> deviceRow(d, uid)));
        data.put("userCompanyApplyInfo", applies);
        Map<String, Object> info = Store.map("mobile_phone", u.get("mobile_phone"), "user_name", u.get("user_name"), "true_name", u.get("true_name"),
                "issued_out", Store.n(u, "issued_out"));
        for (String key : new String[]{"account_msg_status", "device_msg_status", "lock_operate_msg_status", "acc_msg_rec_start_at",
                "acc_msg_rec_end_at", "dev_msg_rec_start_at", "dev_msg_rec_end_at", "ops_msg_rec_start_at", "ops_msg_rec_end_at"}) {
            info.put(key, u.get(key));
        }
        if (!Store.s(u, "head_img").isEmpty()) info.put("head_img", u.get("head_img"));
        data.put("userInfo", info);
        return okData(data);
    }

    /** The owner as a permanent administrator, for the screens that list the owner like a user. */
    private Map<String, Object> ownerGrant(Map<String, Object> d) {
        return Store.map("user_id", Store.s(d, "owner"), "with_grants", 1, "user_type", 1, "weekly_setup", "0",
                "begin_time", Store.s(d, "reg_time"), "end_time", Store.s(d, "reg_time"), "lock_num", 0, "grantor_id", Store.s(d, "owner"), "unlock_required", 0, "user_group", 1);
    }

    private Map<String, Object> grantRow(Map<String, Object> d, Map<String, Object> g) {
        Map<String, Object> u = user(g == null ? "" : g.get("user_id"));
        Map<String, Object> m = db.one("member", "place_code", d.get("company_code"), "user_id", Store.s(g, "user_id"));
        Map<String, Object> dept = db.one("department", "id", Store.s(m, "department_id"));
        return Store.map("user_id", Store.s(g, "user_id"), "user_name", Store.s(u, "user_name"), "true_name", name(Store.s(g, "user_id")),
                "department_true_name", Store.s(m, "true_name"), "user_head_img", Store.s(u, "head_img"), "mobile_phone", Store.s(u, "mobile_phone"),
                "with_grants", Store.n(g, "with_grants"), "user_type", Store.n(g, "user_type"), "weekly_setup", weekly(g),
                "begin_time", Store.s(g, "begin_time"), "end_time", Store.s(g, "end_time"), "lock_num", Store.n(g, "lock_num"),
                "assigner_name", name(Store.s(g, "grantor_id")), "unlock_required", Store.n(g, "unlock_required"),
                "department_name", Store.s(dept, "department_name"), "department_id", Store.s(dept, "id"), "family_code", Store.s(d, "company_code"));
    }

    /** A time as the lock user's screen takes it apart: yyyy-MM-dd HH:mm:ss.S. */
    private static String tenths(String time) {
        return time.length() == 16 ? time + ":00.0" : time.length() == 19 ? time + ".0" : time;
    }

    private static String weekly(Map<String, Object> g) {
        return Store.s(g, "weekly_setup").isEmpty() ? "0" : Store.s(g, "weekly_setup");
    }

    /** A temporary permission whose end time has passed. */
    private static boolean expired(Map<String, Object> g) {
        if (Store.n(g, "user_type") != 3) return false;
        String end = Store.s(g, "end_time").replace('/', '-');
        return end.length() >= 16 && end.compareTo(now().substring(0, end.length())) < 0;
    }

    private Object grantByPhone(Req r) {
        Map<String, Object> d = device(r.p("deviceCode"));
        if (d == null) return err(223, "设备不存在");
        Map<String, Object> u = userByPhone(r.p("mobilePhone"));
        if (u == null) return err(203, "该手机号未注册");
        if (role(d, u.get("id")) != 0) return err(239, "该用户已有此设备的权限");
        grant(d, Store.s(u, "id"), r, r.p("grantorId"));
        return ok();
    }

    private Map<String, Object> grant(Map<String, Object> d, String uid, Req r, String grantor) {
        Map<String, Object> g = db.one("grant", "device_code", d.get("device_code"), "user_id", uid);
        if (g == null) {
            g = db.add("grant", "device_code", d.get("device_code"), "user_id", uid, "grantor_id", grantor, "unlock_required", 0,
                    "user_group", db.find("grant", "device_code", d.get("device_code")).size() + 2);
        }
        setPermission(g, r);
        record(d, 2, name(grantor) + "给" + name(uid) + "授权了“" + Store.s(d, "device_name") + "”");
        message(uid, 1, name(grantor) + "授予您“" + Store.s(d, "device_name") + "”的开锁权限", Store.s(d, "device_code"));
        return g;
    }

    private static void setPermission(Map<String, Object> g, Req r) {
        g.put("with_grants", r.i("withGrants"));
        g.put("user_type", Math.max(1, r.i("userType")));
        g.put("weekly_setup", r.p("weeklySetup"));
        g.put("begin_time", r.p("beginTime"));
        g.put("end_time", r.p("endTime"));
        g.put("lock_num", r.i("lockNum"));
    }

    /** A permission as the Bluetooth screens send it to the lock; slash dates for the callers that parse them so. */
    private Map<String, Object> permission(Map<String, Object> d, Object uid, Map<String, Object> finger, boolean slash) {
        Map<String, Object> g = Store.s(d, "owner").equals(String.valueOf(uid)) ? ownerGrant(d) : db.one("grant", "device_code", d.get("device_code"), "user_id", uid);
        int type = Store.n(g, "user_type");
        String begin = Store.s(g, "begin_time"), end = Store.s(g, "end_time");
        if (type == 3 && begin.length() == 16) begin += ":00";
        if (type == 3 && end.length() == 16) end += ":00";
        if (slash) {
            begin = begin.replace('-', '/');
            end = end.replace('-', '/');
        }
        int mask = 0;
        String week = weekly(g);
        for (int i = 0; i < week.length() && i < 7; i++) if (week.charAt(i) == '1') mask |= 1 << i;
        return Store.map("userType", Math.max(1, type), "userDeviceGroup", Math.max(1, Store.n(g, "user_group")),
                "randomNum", Store.n(finger, "random_num"), "beginTime", begin, "endTime", end,
                "week", String.format("%02X", mask), "lockNum", Store.n(g, "lock_num"));
    }

    private Map<String, Object> addFinger(Map<String, Object> d, Object uid, Map<String, Object> cloud, int slot) {
        db.remove("finger", "device_code", d.get("device_code"), "to_device_user_id", slot);
        return db.add("finger", "device_code", d.get("device_code"), "user_id", String.valueOf(uid), "cloud_id", cloud.get("id"),
                "fingerprint_name", cloud.get("fingerprint_name"), "to_device_user_id", slot, "random_num", 1 + random.nextInt(65000));
    }

    /** Fingerprints as the lock screens read them (UnSubscribeInfoBean / UfcInfoBean), templates encrypted with the caller's key. */
    private List<Object> fingerList(List<Map<String, Object>> fingers, Map<String, Object> d, String key, boolean slash) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> f : fingers) {
            Map<String, Object> cloud = db.one("cloudfp", "id", f.get("cloud_id"));
            Map<String, Object> item = permission(d, f.get("user_id"), f, slash);
            item.put("lockNum", String.valueOf(item.get("lockNum")));
            item.putAll(Store.map("userId", f.get("user_id"), "dfpId", Store.n(f, "to_device_user_id"), "type", 3, "openMode", Store.n(d, "open_mode"),
                    "finger", encrypt(Store.s(cloud, "finger"), key), "fingerId", f.get("id"), "fingerprintCloudId", Store.n(cloud, "id"),
                    "userGroups", new ArrayList<>()));
            list.add(item);
        }
        return list;
    }

    /** A user's cloud fingerprints not yet on this lock, for the lock to download. */
    private List<Object> cloudDownloads(Object uid, Map<String, Object> d, String key) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> c : db.find("cloudfp", "user_id", uid)) {
            if (db.one("finger", "device_code", d.get("device_code"), "cloud_id", c.get("id")) != null) continue;
            Map<String, Object> item = permission(d, uid, Store.map("random_num", 1 + random.nextInt(65000)), false);
            item.putAll(Store.map("userId", String.valueOf(uid), "finger", encrypt(Store.s(c, "finger"), key), "fingerId", c.get("id"),
                    "fingerprintCloudId", c.get("id")));
            list.add(item);
        }
        return list;
    }

    /** A cloud fingerprint was written to slot toDeviceUserId of the lock. */
    private Object downloaded(Req r, boolean slash) {
        Map<String, Object> d = device(r.p("deviceId"));
        if (d == null) return err(223, "设备不存在");
        Map<String, Object> cloud = db.one("cloudfp", "id", r.p("cloudId"));
        Map<String, Object> f = cloud == null ? null : addFinger(d, r.p("userId"), cloud, r.i("toDeviceUserId"));
        return ok("data", permission(d, r.p("userId"), f, slash));
    }

    private Object renameFinger(Map<String, Object> f, String name) {
        if (f == null) return err(238, "指纹不存在");
        if (name.isEmpty()) return err(201, "请输入指纹名称");
        f.put("fingerprint_name", name);
        return ok();
    }

    private Object setting(Req r, String... params) {
        Map<String, Object> d = device(r.p("deviceCode"));
        if (d == null) return err(223, "设备不存在");
        if (role(d, r.p("userId").isEmpty() ? d.get("owner") : r.p("userId")) == 0) return err(223, "您没有该设备的权限");
        patch(d, r, params);
        if (r.has("overTime")) d.put("not_lock_over_time", r.i("overTime"));
        if (r.has("second")) d.put("rest_period", r.i("second"));
        if (r.has("day")) d.put("wakup_period", r.i("day") * 24 + r.i("hour"));
        return ok();
    }

    private Object transfer(Req r, boolean verified) {
        Map<String, Object> d = device(r.p("deviceCode"));
        if (d == null) return err(223, "设备不存在");
        if (!Store.s(d, "owner").equals(r.p("userId"))) return err(225, "只有主管理员可以转让设备");
        Map<String, Object> to = userByPhone(r.p("mobilePhone"));
        if (to == null) return err(203, "该手机号未注册");
        if (verified && db.one("code", "phone", r.p("mobilePhone"), "code", r.p("verificationCode")) == null) return err(205, "验证码错误");
        String newOwner = Store.s(to, "id");
        if (newOwner.equals(r.p("userId"))) return err(239, "不能转让给自己");
        List<Object> removed = fingerList(db.find("finger", "device_code", d.get("device_code"), "user_id", r.p("userId")), d, "YOUR_AES_KEY", true);
        db.remove("finger", "device_code", d.get("device_code"), "user_id", r.p("userId"));
        db.remove("grant", "device_code", d.get("device_code"), "user_id", newOwner);
        d.put("owner", newOwner);
        d.put("company_code", "");
        d.put("user_location_id", 0);
        record(d, 2, name(r.p("userId")) + "将设备转让给" + name(newOwner));
        message(newOwner, 1, name(r.p("userId")) + "将“" + Store.s(d, "device_name") + "”转让给您", Store.s(d, "device_code"));
        return ok("list", cloudDownloads(newOwner, d, "YOUR_AES_KEY"), "removeFingerData", removed, "updateFingerPermissionData", new ArrayList<>());
    }

    private Object multiUsers(Req r) {
        Map<String, Object> d = device(r.p("deviceCode"));
        if (d == null) return err(223, "设备不存在");
        List<Object> list = new ArrayList<>();
        list.add(grantRow(d, ownerGrant(d)));
        for (Map<String, Object> g : db.find("grant", "device_code", d.get("device_code"))) list.add(grantRow(d, g));
        return ok("code", list);
    }

    /** Marks the users who must be present; their lock user groups. */
    private List<Object> setRequired(Map<String, Object> d, List<String> userIds) {
        List<Object> groups = new ArrayList<>();
        for (Map<String, Object> g : db.find("grant", "device_code", d.get("device_code"))) {
            boolean must = userIds.contains(Store.s(g, "user_id"));
            g.put("unlock_required", must ? 1 : 0);
            if (must) groups.add(Store.n(g, "user_group"));
        }
        return groups;
    }

    /** A lock event, kept per lock (type 1 unlock, 2 authorisation, 3 alarm) and sent to its owner and administrators. */
    private Map<String, Object> record(Map<String, Object> d, int type, String content) {
        return record(d, type, content, now());
    }

    private Map<String, Object> record(Map<String, Object> d, int type, String content, String time) {
        Map<String, Object> rec = db.add("record", "device_code", d.get("device_code"), "push", type, "content", content, "add_time", time.substring(11, 16),
                "add_time2", time, "logTime", time, "status", 1, "type", String.valueOf(type), "clazz", "lock");
        message(d.get("owner"), type == 3 ? 3 : 2, content, Store.s(d, "device_code"));
        for (Map<String, Object> g : db.find("grant", "device_code", d.get("device_code"), "with_grants", 1)) {
            message(g.get("user_id"), type == 3 ? 3 : 2, content, Store.s(d, "device_code"));
        }
        return rec;
    }
}

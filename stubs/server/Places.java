// Part of the server stand-in (see AppServer): places (enterprises "CP..." and families/general
// places "FM..."), their members, invitations, join applications, departments and rooms.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.AppServer.Req;

final class Places extends Base {
    /** Reference table of enterprise types by group (read only). */
    private static final Object[][] TYPES = {{"制造业", 1, "电子制造", "C39"}, {"制造业", 2, "机械制造", "C34"},
            {"服务业", 3, "信息技术", "I65"}, {"服务业", 4, "教育培训", "P83"}};
    /** Reference table of room labels (read only). */
    private static final String[] ROOM_LABELS = {"客厅", "主卧", "次卧", "书房", "办公室", "会议室"};

    Places(AppServer app) {
        super(app);
    }

    @Override
    void register() {
        on("baseEnterpriseType/listBaseEnterpriseType", r -> {
            Map<String, Object> groups = new LinkedHashMap<>();
            for (Object[] t : TYPES) {
                @SuppressWarnings("unchecked")
                List<Object> group = (List<Object>) groups.computeIfAbsent((String) t[0], k -> new ArrayList<>());
                group.add(Store.map("id", t[1], "enterprise_type_name", t[2], "enterprise_type_code", t[3]));
            }
            return ok("code", groups);
        });
        on("baseLocation/listBaseLocation", r -> {
            List<Object> labels = new ArrayList<>();
            for (int i = 0; i < ROOM_LABELS.length; i++) {
                labels.add(Store.map("id", i + 1, "location_name", ROOM_LABELS[i], "company_code", ""));
            }
            return ok("code", labels);
        });

        // Enterprises.
        on("company/addUserCompanyInfo", r -> {
            // Signed out (the login screen's enterprise registration), the account of the contact phone is the admin.
            Map<String, Object> u = r.p("userId").isEmpty() ? userByPhone(r.p("mobilePhone")) : user(r.p("userId"));
            if (u == null) return err(203, "用户不存在");
            if (db.one("code", "phone", r.p("mobilePhone"), "code", r.p("verificationCode")) == null) return err(205, "验证码错误");
            if (r.p("companyName").isEmpty()) return err(201, "请输入企业名称");
            Map<String, Object> place = newPlace("CP", r.p("companyName"), Store.s(u, "id"), r.p("trueName"));
            place.put("mobile_phone", r.p("mobilePhone"));
            place.put("admin_name", r.p("trueName"));
            place.put("employees_total_num", r.p("employeesTotalNum"));
            setType(place, r.p("id"));
            return ok("state", "企业创建成功", "companyCode", Store.s(place, "code"));
        });
        on("company/decideUserCompanyExist", r -> {
            Map<String, Object> place = place(r.p("companyCode"));
            if (place == null) return err(224, "企业不存在");
            return ok("companyName", Store.s(place, "name"), "status", "1");
        });
        on("company/userCompanyInfo", r -> {
            Map<String, Object> place = place(r.p("companyCode"));
            return place == null ? err(224, "企业不存在") : ok("code", placeJson(place, me(r)));
        });
        on("company/updateUserCompanyInfo", r -> {
            Map<String, Object> place = place(r.p("companyCode"));
            if (place == null) return err(224, "企业不存在");
            String logo = upload(r);
            if (logo != null) place.put("logo", logo);
            patch(place, r, "remark", "employeesTotalNum");
            if (r.has("enterpriseTypeCode")) setType(place, r.p("enterpriseTypeCode"));
            return ok("logo", Store.s(place, "logo"));
        });
        on("company/updateCompanyName", r -> rename(place(r.p("companyCode")), r.p("companyName")));
        on("company/updateAdminName", r -> {
            Map<String, Object> place = place(r.p("companyCode"));
            if (place == null) return err(224, "企业不存在");
            place.put("admin_name", r.p("name"));
            Map<String, Object> owner = db.one("member", "place_code", place.get("code"), "user_id", place.get("owner"));
            if (owner != null) owner.put("true_name", r.p("name"));
            return ok();
        });
        on("company/transferOfEnterprise", r -> {
            Map<String, Object> place = place(r.p("companyCode"));
            Map<String, Object> to = userByPhone(r.p("mobilePhone"));
            if (place == null) return err(224, "企业不存在");
            if (!Store.s(place, "owner").equals(r.p("userId"))) return err(225, "只有管理员可以转让企业");
            if (db.one("code", "phone", r.p("mobilePhone"), "code", r.p("verificationCode")) == null) return err(205, "验证码错误");
            if (to == null) return err(203, "该手机号未注册");
            Map<String, Object> old = db.one("member", "place_code", place.get("code"), "user_id", r.p("userId"));
            if (old != null) old.put("role_code", 2);
            Map<String, Object> now = join(db, Store.s(place, "code"), to.get("id"), name(to.get("id")), "");
            now.put("role_code", 1);
            place.put("owner", Store.s(to, "id"));
            place.put("admin_name", now.get("true_name"));
            place.put("mobile_phone", Store.s(to, "mobile_phone"));
            message(to.get("id"), 1, "您已成为“" + Store.s(place, "name") + "”的管理员", "");
            return ok();
        });
        on("company/removeCompany", r -> dropIfOwner(place(r.p("companyCode")), r));
        on("userFamily/deleteFamilyByFamilyCode", r -> dropIfOwner(place(r.p("familyCode")), r));
        on("company/outOfBusiness", r -> leave(place(r.p("companyCode")), r.p("userId"), "2"));
        on("user/outOfBusinessForBle", r -> leave(place(r.p("placeCode")), r.p("userId"), r.p("type")));
        on("company/scanCodeToSavePlace", r -> {
            Map<String, Object> place = place(r.p("code"));
            if (place == null) return err(224, "场所不存在");
            if (db.one("member", "place_code", place.get("code"), "user_id", r.p("userId")) != null) return err(226, "您已在该场所中");
            return ok("placeName", Store.s(place, "name"), "placeCode", Store.s(place, "code"), "companyLogo", Store.s(place, "logo"));
        });
        on("companyApply/findPlaceByCodeAndName", r -> {
            List<Object> company = new ArrayList<>(), universal = new ArrayList<>();
            String key = r.p("param").trim();
            for (Map<String, Object> place : db.all("place")) {
                if (key.isEmpty() || !(Store.s(place, "code").equalsIgnoreCase(key) || Store.s(place, "name").contains(key))) continue;
                (Store.s(place, "kind").equals("CP") ? company : universal).add(placeJson(place, me(r)));
            }
            return ok("company", company, "universal", universal);
        });

        // The places a user belongs to (for the place manager screen, whose request is not in the first commit).
        on("user/placeList", r -> {
            List<Object> company = new ArrayList<>(), universal = new ArrayList<>();
            for (Map<String, Object> m : db.find("member", "user_id", r.p("userId"))) {
                Map<String, Object> place = place(Store.s(m, "place_code"));
                if (place != null) (Store.s(place, "kind").equals("CP") ? company : universal).add(placeJson(place, r.p("userId")));
            }
            return ok("company", company, "universal", universal);
        });

        // Join applications: status 1 waiting, 2 accepted, 3 refused. The enterprise form
        // (companyApply/saveUserCompanyApply, from a screen not in the first commit) sends companyCode.
        on("companyApply/saveUserCompanyApply", r -> apply(place(r.p("companyCode")), r));
        on("user/saveUserPlaceApply", r -> apply(place(r.p("placeCode")), r));

        on("companyApply/listUserCompanyApplyApp", r -> {
            List<Object> list = new ArrayList<>();
            // The applications to the places the user administers (the enterprise home's list).
            for (Map<String, Object> a : db.all("apply")) {
                if (!Store.s(place(Store.s(a, "place_code")), "owner").equals(r.p("userId"))) continue;
                if (!r.has("status") || Store.s(a, "status").equals(r.p("status"))) list.add(applyJson(a));
            }
            return ok("code", list);
        });
        on("companyApply/removeUserCompanyApplyById", r -> db.remove("apply", "id", r.p("id")) == 0 ? err(228, "申请不存在") : ok());
        AppServer.Route decide = r -> {
            Map<String, Object> a = db.one("apply", "id", r.p("id"));
            if (a == null) return err(228, "申请不存在");
            a.put("status", r.i("status"));
            Map<String, Object> place = place(Store.s(a, "place_code"));
            if (r.i("status") == 2 && place != null) join(db, Store.s(place, "code"), a.get("user_id"), Store.s(a, "true_name"), "");
            if (place != null) {
                message(a.get("user_id"), 1, "您加入“" + Store.s(place, "name") + "”的申请" + (r.i("status") == 2 ? "已通过" : "未通过"), "");
            }
            return ok();
        };
        on("companyApply/updateUserPlaceApply", decide);
        on("companyApply/updateUserCompanyApply", decide);

        // Members of enterprises (with departments) and of families.
        on("user/addMembers", r -> addMember(place(r.p("companyCode")), r.p("mobilePhone"), r.p("trueName"), r.p("departmentId"), r.p("status")));
        on("userFamily/saveUserUsersFamily", r -> addMember(place(r.p("familyCode")), r.p("phone"), r.p("trueName"), "", r.p("status")));
        on("user/getMember", r -> {
            Map<String, Object> m = db.one("member", "place_code", r.p("companyCode"), "user_id", r.p("memberId"));
            if (m == null) return err(229, "成员不存在");
            List<Object> departments = new ArrayList<>();
            Map<String, Object> d = db.one("department", "id", m.get("department_id"));
            if (d != null) departments.add(Store.map("department_name", Store.s(d, "department_name"), "department_id", Store.s(d, "id")));
            return ok("number", Locks.placeDevicesOf(db, r.p("companyCode"), r.p("memberId")).size(), "udInfo", departments);
        });
        on("user/updateMember", r -> {
            Map<String, Object> m = db.one("member", "place_code", r.p("companyCode"), "user_id", r.p("memberId"));
            if (m == null) return err(229, "成员不存在");
            m.put("department_id", r.p("departmentId"));
            return ok();
        });
        on("user/removeMember", r -> {
            Map<String, Object> place = place(r.p("placeCode"));
            if (place == null) return err(224, "场所不存在");
            if (Store.s(place, "owner").equals(r.p("userId"))) return err(225, "不能删除管理员");
            if (!r.p("type").equals("1")) removeMember(place, r.p("userId"));
            return ok();
        });
        on("userFamily/removeUser", r -> {
            Map<String, Object> place = place(r.p("familyCode"));
            if (place == null) return err(224, "场所不存在");
            if (Store.s(place, "owner").equals(r.p("userId"))) return err(225, "不能删除管理员");
            removeMember(place, r.p("userId"));
            return ok();
        });
        on("userFamily/updateTrueName", r -> memberName(r.p("familyCode"), r.p("userId"), r.p("newName")));
        on("department/updDepartmentTrueName", r -> {
            Map<String, Object> d = db.one("department", "id", r.p("departmentId"));
            return memberName(d == null ? "" : Store.s(d, "company_code"), r.p("userId"), r.p("departmentTrueName"));
        });

        // Families and general places.
        on("userFamily/saveFamily", r -> {
            if (user(r.p("userId")) == null) return err(203, "用户不存在");
            if (r.p("familyName").isEmpty()) return err(201, "请输入名称");
            Map<String, Object> place = newPlace("FM", r.p("familyName"), r.p("userId"), name(r.p("userId")));
            return ok("familyCode", Store.s(place, "code"));
        });
        on("userFamily/findFamilyByUserId", r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> m : db.find("member", "user_id", r.p("userId"))) {
                Map<String, Object> place = place(Store.s(m, "place_code"));
                if (place == null || !Store.s(place, "kind").equals("FM")) continue;
                Map<String, Object> owner = user(place.get("owner"));
                list.add(Store.map("family_id", place.get("id"), "family_code", place.get("code"), "family_name", place.get("name"),
                        "mobilePhone", Store.s(owner, "mobile_phone"), "userHeadImg", Store.s(owner, "head_img"),
                        "deviceNum", db.find("device", "company_code", place.get("code")).size()));
            }
            return okData(list);
        });
        on("userFamily/findFamilyInfoByCode", r -> {
            Map<String, Object> place = place(r.p("familyCode"));
            return place == null ? err(224, "场所不存在") : ok("familyInfo", AppServer.GSON.toJson(placeJson(place, me(r))));
        });
        on("userFamily/updateFamily", r -> rename(place(r.p("familyCode")), r.p("familyName")));
        on("userFamily/updatePlaceLogo", r -> {
            Map<String, Object> place = place(r.p("familyCode"));
            if (place == null) return err(224, "场所不存在");
            String logo = upload(r);
            if (logo != null) place.put("logo", logo);
            return ok("logo", Store.s(place, "logo"));
        });
        on("userFamily/findUsersFamilyByFamilyCode", r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> m : db.find("member", "place_code", r.p("familyCode"))) {
                Map<String, Object> u = user(m.get("user_id"));
                // username: the name the member goes by in the place (the member lists show it, the rename sets it)
                List<Object> devices = each(Locks.placeDevicesOf(db, r.p("familyCode"), m.get("user_id")), d -> Store.map(
                        "device_code", d.get("device_code"), "device_name", d.get("device_name"), "company_code", d.get("company_code"),
                        "firmware_type", d.get("firmware_type"), "model_name", d.get("model_name"), "reg_type", d.get("reg_type"),
                        "location_name", Locks.roomName(db, d)));
                list.add(Store.map("user_id", Store.s(m, "user_id"), "username", memberName(m), "true_name", memberName(m),
                        "mobile_phone", Store.s(u, "mobile_phone"), "user_head_img", Store.s(u, "head_img"),
                        "family_code", r.p("familyCode"), "role_code", Store.n(m, "role_code"), "deviceEquipmentBindList", devices));
            }
            return okData(list);
        });
        on("userFamily/getQRCode", r -> place(r.p("code")) == null ? err(224, "场所不存在") : ok("key", r.p("code")));

        // Departments of an enterprise; the root department carries the enterprise's name.
        on("department/listUserDepartment", r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> d : db.find("department", "company_code", r.p("companyCode"))) {
                list.add(Store.map("department_id", d.get("id"), "department_name", d.get("department_name"), "p_code", Store.n(d, "p_code"),
                        "level", Store.n(d, "level"), "order", Store.n(d, "order"),
                        "number", db.find("member", "place_code", r.p("companyCode"), "department_id", d.get("id")).size()));
            }
            return ok("code", list);
        });
        on("department/addDepartment", r -> {
            if (place(r.p("companyCode")) == null) return err(224, "企业不存在");
            Map<String, Object> d = db.add("department", "company_code", r.p("companyCode"), "department_name", r.p("departmentName"),
                    "p_code", r.p("pCode"), "level", r.p("level"), "order", r.p("order"));
            return ok("department_id", d.get("id"));
        });
        on("department/updaeDepartment", r -> {
            Map<String, Object> d = db.one("department", "id", r.p("departmentId"), "company_code", r.p("companyCode"));
            if (d == null) return err(230, "部门不存在");
            if (r.p("pCode").equals(r.p("departmentId"))) return err(231, "上级部门不能是本部门");
            patch(d, r, "departmentName", "pCode", "level", "order");
            return ok();
        });
        on("department/delete", r -> {
            Map<String, Object> d = db.one("department", "id", r.p("departmentId"), "company_code", r.p("companyCode"));
            if (d == null) return err(230, "部门不存在");
            if (Store.n(d, "p_code") == 0) return err(231, "不能删除根部门");
            if (!db.find("department", "p_code", d.get("id")).isEmpty()) return err(231, "请先删除下级部门");
            for (Map<String, Object> m : db.find("member", "department_id", d.get("id"))) m.put("department_id", root(r.p("companyCode")));
            db.remove("department", "id", d.get("id"));
            return ok();
        });
        on("department/departmentUser", r -> {
            List<Object> list = new ArrayList<>();
            String dept = r.p("departmentId");
            for (Map<String, Object> m : db.find("member", "place_code", r.p("companyCode"))) {
                if (!dept.isEmpty() && !dept.equals("0") && !dept.equals(Store.s(m, "department_id"))) continue;
                list.add(memberJson(m));
            }
            return ok("code", list);
        });

        // Rooms of a place.
        on("userLocation/createRoom", r -> {
            if (r.p("locationName").isEmpty()) return err(201, "请输入房间名称");
            if (db.one("room", "company_code", r.p("companyCode"), "location_name", r.p("locationName")) != null) return err(232, "房间已存在");
            Map<String, Object> room = db.add("room", "company_code", r.p("companyCode"), "location_name", r.p("locationName"), "user_id", r.p("userId"));
            placeDevices(room, r.p("deviceCodes"));
            return ok("id", room.get("id"), "location_name", room.get("location_name"), "company_code", room.get("company_code"));
        });
        on("userLocation/updRoom", r -> {
            Map<String, Object> room = db.one("room", "id", r.p("id"));
            if (room == null) return err(233, "房间不存在");
            if (!r.p("locationName").isEmpty()) room.put("location_name", r.p("locationName"));
            for (Map<String, Object> d : db.find("device", "user_location_id", room.get("id"))) d.put("user_location_id", 0);
            placeDevices(room, r.p("deviceCodes"));
            return ok();
        });
        on("userLocation/batchRemove", r -> {
            for (String id : ids(r.p("ids"))) {
                for (Map<String, Object> d : db.find("device", "user_location_id", id)) d.put("user_location_id", 0);
                db.remove("room", "id", id);
            }
            return ok();
        });
        on("userLocation/findDeviceInfo", r -> {
            List<Object> withCount = new ArrayList<>(), plain = new ArrayList<>();
            for (Map<String, Object> room : db.find("room", "company_code", r.p("companyCode"))) {
                withCount.add(Store.map("id", room.get("id"), "location_name", room.get("location_name"),
                        "num", db.find("device", "user_location_id", room.get("id")).size()));
                plain.add(Store.map("id", room.get("id"), "location_name", room.get("location_name")));
            }
            return ok("code", withCount, "data", plain);
        });
        on("deviceLocation/findDeviceInfo", r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> d : db.find("device", "company_code", r.p("companyCode"))) {
                list.add(Store.map("device_name", d.get("device_name"), "device_code", d.get("device_code"), "location_name", Locks.roomName(db, d),
                        "user_location_id", Store.s(d, "user_location_id"), "firmware_type", d.get("firmware_type"), "model_name", d.get("model_name")));
            }
            return ok("code", list);
        });
        on("deviceLocation/saveDeviceLocation", r -> {
            Map<String, Object> d = db.one("device", "device_code", r.p("deviceCode").toLowerCase());
            if (d == null) return err(234, "设备不存在");
            d.put("user_location_id", r.i("locationId"));
            return ok();
        });
    }

    Map<String, Object> place(String code) {
        return code.isEmpty() ? null : db.one("place", "code", code);
    }

    private Map<String, Object> newPlace(String kind, String name, String owner, String ownerName) {
        long id = db.nextId();
        Map<String, Object> place = db.add("place", "id", id, "code", String.format("%s%016d", kind, id), "kind", kind, "name", name,
                "owner", owner, "logo", "", "create_date", now(), "remark", "", "employees_total_num", "", "mobile_phone", "",
                "admin_name", ownerName, "enterprise_type_id", "", "enterprise_type_name", "");
        if (kind.equals("CP")) db.add("department", "company_code", place.get("code"), "department_name", name, "p_code", 0, "level", 1, "order", 1);
        join(db, Store.s(place, "code"), owner, ownerName, "").put("role_code", 1);
        return place;
    }

    private void setType(Map<String, Object> place, String id) {
        for (Object[] t : TYPES) {
            if (String.valueOf(t[1]).equals(id)) {
                place.put("enterprise_type_id", t[1]);
                place.put("enterprise_type_name", t[2]);
            }
        }
    }

    /** Adds a user to a place (as an ordinary member unless already in), in the given department or the root one. */
    static Map<String, Object> join(Store db, String placeCode, Object userId, String trueName, String department) {
        Map<String, Object> m = db.one("member", "place_code", placeCode, "user_id", userId);
        if (m != null) return m;
        String dept = department.isEmpty() || department.equals("0") ? root(db, placeCode) : department;
        return db.add("member", "place_code", placeCode, "user_id", String.valueOf(userId), "role_code", 2,
                "true_name", trueName, "department_id", dept);
    }

    private String root(String companyCode) {
        return root(db, companyCode);
    }

    private static String root(Store db, String companyCode) {
        Map<String, Object> d = db.one("department", "company_code", companyCode, "p_code", 0);
        return d == null ? "" : Store.s(d, "id");
    }

    /** Deletes a place with its members, rooms, departments, applications and supplies; its locks leave it. */
    static void dropPlace(Store db, Map<String, Object> place) {
        Object code = place.get("code");
        for (String table : new String[]{"member", "apply", "invite"}) db.remove(table, "place_code", code);
        for (String table : new String[]{"room", "department"}) db.remove(table, "company_code", code);
        for (String table : new String[]{"pitem", "ptype", "ploc", "applyrec", "itemlog"}) db.remove(table, "place_code", code);
        for (Map<String, Object> d : db.find("device", "company_code", code)) {
            d.put("company_code", "");
            d.put("user_location_id", 0);
        }
        db.remove("place", "code", code);
    }

    private Object dropIfOwner(Map<String, Object> place, Req r) {
        if (place == null) return err(224, "场所不存在");
        if (!Store.s(place, "owner").equals(r.p("userId"))) return err(225, "只有管理员可以删除");
        if (!r.p("type").equals("1")) dropPlace(db, place);
        return ok();
    }

    /** Type 1 only checks that the user may leave; any other type leaves. */
    private Object leave(Map<String, Object> place, String userId, String type) {
        if (place == null) return err(224, "场所不存在");
        if (Store.s(place, "owner").equals(userId)) return err(225, "管理员不能退出，请先转让或删除");
        if (db.one("member", "place_code", place.get("code"), "user_id", userId) == null) return err(229, "您不在该场所中");
        if (!type.equals("1")) removeMember(place, userId);
        return ok();
    }

    /** Removes a member and the access they had to the place's locks. */
    private void removeMember(Map<String, Object> place, String userId) {
        db.remove("member", "place_code", place.get("code"), "user_id", userId);
        for (Map<String, Object> d : db.find("device", "company_code", place.get("code"))) {
            db.remove("grant", "device_code", d.get("device_code"), "user_id", userId);
            db.remove("finger", "device_code", d.get("device_code"), "user_id", userId);
        }
    }

    private Object apply(Map<String, Object> place, Req r) {
        if (place == null) return err(224, "场所不存在");
        if (db.one("member", "place_code", place.get("code"), "user_id", r.p("userId")) != null) return err(226, "您已在该场所中");
        if (db.one("apply", "place_code", place.get("code"), "user_id", r.p("userId"), "status", 1) != null) return err(227, "申请已提交，请等待审核");
        String name = r.p("trueName").isEmpty() ? name(r.p("userId")) : r.p("trueName");
        db.add("apply", "place_code", place.get("code"), "user_id", r.p("userId"), "true_name", name, "note", r.p("note"), "status", 1, "add_time", now());
        message(place.get("owner"), 1, name + "申请加入“" + Store.s(place, "name") + "”", "");
        return ok();
    }

    /** Status 0 adds a registered user; status 1 invites a phone without an account (it joins on sign-up). */
    private Object addMember(Map<String, Object> place, String phone, String trueName, String department, String status) {
        if (place == null) return err(224, "场所不存在");
        Map<String, Object> u = userByPhone(phone);
        if (u == null) {
            if (!status.equals("1")) return err(203, "该手机号未注册");
            db.remove("invite", "place_code", place.get("code"), "phone", phone);
            db.add("invite", "place_code", place.get("code"), "phone", phone, "true_name", trueName, "department_id", department);
            return ok();
        }
        if (db.one("member", "place_code", place.get("code"), "user_id", u.get("id")) != null) return err(226, "该用户已在场所中");
        join(db, Store.s(place, "code"), u.get("id"), trueName.isEmpty() ? name(u.get("id")) : trueName, department);
        message(u.get("id"), 1, "您已加入“" + Store.s(place, "name") + "”", "");
        return ok();
    }

    private Object memberName(String placeCode, String userId, String newName) {
        Map<String, Object> m = db.one("member", "place_code", placeCode, "user_id", userId);
        if (m == null) return err(229, "成员不存在");
        m.put("true_name", newName);
        return ok();
    }

    private Object rename(Map<String, Object> place, String name) {
        if (place == null) return err(224, "场所不存在");
        if (name.isEmpty()) return err(201, "请输入名称");
        place.put("name", name);
        return ok();
    }

    private void placeDevices(Map<String, Object> room, String deviceCodes) {
        for (String code : ids(deviceCodes)) {
            Map<String, Object> d = db.one("device", "device_code", code.toLowerCase());
            if (d != null) d.put("user_location_id", room.get("id"));
        }
    }

    private String memberName(Map<String, Object> m) {
        return Store.s(m, "true_name").isEmpty() ? name(m.get("user_id")) : Store.s(m, "true_name");
    }

    /** The name the user goes by in the place (the member lists' name), else the user's own. */
    String nameIn(Object placeCode, Object userId) {
        Map<String, Object> m = db.one("member", "place_code", placeCode, "user_id", userId);
        return m == null ? name(userId) : memberName(m);
    }

    Map<String, Object> memberJson(Map<String, Object> m) {
        Map<String, Object> u = user(m.get("user_id"));
        Map<String, Object> d = db.one("department", "id", m.get("department_id"));
        return Store.map("user_id", Store.s(m, "user_id"), "true_name", memberName(m), "name", name(m.get("user_id")),
                "mobile_phone", Store.s(u, "mobile_phone"), "user_head_img", Store.s(u, "head_img"), "role_code", Store.n(m, "role_code"),
                "department_id", Store.n(d, "id"), "department_name", Store.s(d, "department_name"));
    }

    private Map<String, Object> applyJson(Map<String, Object> a) {
        Map<String, Object> place = place(Store.s(a, "place_code"));
        return Store.map("id", a.get("id"), "company_name", Store.s(place, "name"), "company_code", a.get("place_code"),
                "true_name", a.get("true_name"), "note", a.get("note"), "status", a.get("status"), "add_time", a.get("add_time"),
                "apply_time", a.get("add_time"), "user_name", name(a.get("user_id")), "mobile_phone", Store.s(user(a.get("user_id")), "mobile_phone"));
    }

    /** A place as both kinds of callers read it (Scence, the enterprise detail and settings screens). */
    Map<String, Object> placeJson(Map<String, Object> place, Object userId) {
        Map<String, Object> m = db.one("member", "place_code", place.get("code"), "user_id", userId);
        Map<String, Object> owner = user(place.get("owner"));
        Map<String, Object> j = Store.map("family_id", place.get("id"), "family_code", place.get("code"), "family_name", place.get("name"),
                "family_owner", place.get("owner"), "family_address", "", "family_desc", place.get("remark"), "create_date", place.get("create_date"),
                "company_code", place.get("code"), "company_name", place.get("name"), "company_abbreviation", place.get("name"),
                "logo", place.get("logo"), "companyLogo", place.get("logo"), "remark", place.get("remark"),
                "employees_total_num", place.get("employees_total_num"), "enterprise_type_name", place.get("enterprise_type_name"),
                "mobile_phone", Store.s(place, "mobile_phone").isEmpty() ? Store.s(owner, "mobile_phone") : place.get("mobile_phone"),
                "company_admin_name", place.get("admin_name"), "role_code", m == null ? 0 : Store.n(m, "role_code"),
                "device_count", db.find("device", "company_code", place.get("code")).size(),
                "location_count", db.find("room", "company_code", place.get("code")).size(),
                "user_count", db.find("member", "place_code", place.get("code")).size());
        // A null company name marks a family or general place (ScenceAdapter, ScenceManagerAC).
        if (!Store.s(place, "kind").equals("CP")) j.keySet().removeAll(java.util.Arrays.asList("company_code", "company_name", "company_abbreviation"));
        return j;
    }
}

// Part of the server stand-in (see AppServer): office supplies of a place (items, types,
// locations, applications and their approval, the item log), items stored in a lock's cabinet
// (with their types and locations), the voice-sentence routes and the device/item search.
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.AppServer.Req;

final class Items extends Base {
    private static final Pattern NUMBER = Pattern.compile("\\d+");

    Items(AppServer app) {
        super(app);
    }

    @Override
    void register() {
        // Office supplies of a place.
        on("placeItem/findItemsByPage", r -> {
            List<Map<String, Object>> all = db.find("pitem", "place_code", r.p("placeCode"));
            int page = Math.max(1, r.i("page")), from = Math.min(all.size(), (page - 1) * 20);
            return ok("data", each(all.subList(from, Math.min(all.size(), from + 20)), this::supply));
        });
        on("placeItem/findItemsByKeyword", r -> ok("data", each(matching(r.p("placeCode"), r.p("keyword")), this::supply)));
        on("placeItem/findPlaceItemByName", r -> ok("data", each(matching(r.p("placeCode"), r.p("name")), this::supply)));
        on("placeItem/getItemInfoById", r -> {
            Map<String, Object> item = db.one("pitem", "id", r.p("id"));
            return item == null ? err(241, "物品不存在") : ok("data", supply(item));
        });
        on("placeItem/addNewItem", r -> {
            if (r.p("name").isEmpty()) return err(201, "请输入物品名称");
            Map<String, Object> item = db.add("pitem", "place_code", r.p("placeCode"), "adder", r.p("adder"), "addTime", now(), "itemImage", "");
            saveSupply(item, r);
            itemLog(item, r.p("adder"), "添加了" + Store.s(item, "name") + " " + Store.s(item, "num") + Store.s(item, "unit"));
            return ok("id", item.get("id"));
        });
        on("placeItem/updateItemInfo", r -> {
            Map<String, Object> item = db.one("pitem", "id", r.p("id"));
            if (item == null) return err(241, "物品不存在");
            saveSupply(item, r);
            itemLog(item, r.p("adder"), "修改了" + Store.s(item, "name"));
            return ok();
        });
        on("placeItem/updateItemNum", r -> {
            Map<String, Object> item = db.one("pitem", "id", r.p("itemId"));
            if (item == null) return err(241, "物品不存在");
            item.put("num", r.i("newNum"));
            itemLog(item, String.valueOf(me(r)), Store.s(item, "name") + "数量改为" + r.i("newNum"));
            return ok();
        });
        on("placeItem/delItemById", r -> deleteSupplies(r, ids(r.p("id"))));
        on("placeItem/delByIds", r -> deleteSupplies(r, ids(r.p("ids"))));
        on("placeItem/analyseSentence", r -> sentence(r, r.p("placeCode"), true));
        on("itemType/getTypeList", r -> ok("typeList", each(db.find("ptype", "place_code", r.p("placeCode")),
                t -> Store.map("id", Store.s(t, "id"), "type_name", t.get("type_name"), "place_code", t.get("place_code")))));
        on("itemType/addTypeByPlace", r -> {
            if (r.p("typeName").isEmpty()) return err(201, "请输入类型名称");
            if (db.one("ptype", "place_code", r.p("placeCode"), "type_name", r.p("typeName")) != null) return err(232, "类型已存在");
            return ok("id", db.add("ptype", "place_code", r.p("placeCode"), "type_name", r.p("typeName")).get("id"));
        });
        on("itemType/updateType", r -> {
            Map<String, Object> t = db.one("ptype", "id", r.p("typeId"));
            if (t == null) return err(242, "类型不存在");
            t.put("type_name", r.p("newName"));
            return ok();
        });
        on("itemType/delType", r -> {
            for (String id : ids(r.p("typeIds"))) {
                db.remove("ptype", "id", id);
                for (Map<String, Object> item : db.find("pitem", "typeId", id)) item.put("typeId", "");
            }
            return ok();
        });
        on("placeItemLoc/getPlaceLocList", r -> ok("data", each(db.find("room", "company_code", r.p("placeCode")), room -> Store.map(
                "id", Store.s(room, "id"), "content", room.get("location_name"), "location_name", room.get("location_name"), "deviceCode", ""))));
        on("itemLog/findLogByPlaceCode", r -> {
            List<Map<String, Object>> all = db.find("itemlog", "place_code", r.p("placeCode"));
            List<Object> page = new ArrayList<>();
            int from = (Math.max(1, r.i("page")) - 1) * 20;
            for (int i = all.size() - 1 - from; i >= 0 && page.size() < 20; i--) page.add(all.get(i));
            return ok("data", page);
        });

        // Applications for supplies: recordStatus 0 waiting, 1 approved, 2 refused.
        on("itemApplyRecord/apply", r -> {
            List<Map<String, Object>> errors = new ArrayList<>();
            List<Map<String, Object>> details = new ArrayList<>();
            Object raw = r.json == null ? null : r.json.get("details");
            if (raw instanceof List) {
                for (Object o : (List<?>) raw) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> detail = (Map<String, Object>) o;
                    Map<String, Object> item = db.one("pitem", "id", Store.n(detail, "itemId"));
                    if (item == null) errors.add(Store.map("id", Store.n(detail, "itemId"), "type", "物品不存在"));
                    else if (Store.n(item, "num") < Store.n(detail, "itemNum")) errors.add(Store.map("id", item.get("id"), "type", "库存不足"));
                    details.add(Store.map("itemId", Store.n(detail, "itemId"), "itemNum", Store.n(detail, "itemNum")));
                }
            }
            if (details.isEmpty()) return err(201, "请选择物品");
            if (!errors.isEmpty()) {
                java.util.Set<String> kinds = new java.util.LinkedHashSet<>();
                for (Map<String, Object> e : errors) kinds.add(e.get("type").equals("库存不足") ? "部分物品库存不足" : "部分物品不存在");
                return reply(500105, String.join("，", kinds), Store.map("data", errors));
            }
            Map<String, Object> rec = db.add("applyrec", "place_code", r.p("placeCode"), "user_id", r.p("userId"), "applyReason", r.p("applyReason"),
                    "refuseReason", "", "recordStatus", 0, "addTime", now(), "lastChanged", "", "approver", "", "details", details);
            Map<String, Object> place = app.places.place(r.p("placeCode"));
            if (place != null) message(place.get("owner"), 1, name(r.p("userId")) + "申请领用物品，请审批", "");
            return ok("id", rec.get("id"));
        });
        on("itemApplyRecord/applyList", r -> {
            Map<String, Object> m = db.one("member", "place_code", r.p("placeCode"), "user_id", r.p("userId"));
            boolean admin = m != null && Store.n(m, "role_code") == 1;
            List<Object> list = new ArrayList<>();
            List<Map<String, Object>> all = db.find("applyrec", "place_code", r.p("placeCode"));
            for (int i = all.size() - 1; i >= 0; i--) {
                if (admin || Store.s(all.get(i), "user_id").equals(r.p("userId"))) list.add(approve(all.get(i)));
            }
            return ok("data", list);
        });
        on("itemApplyRecord/applyInfoByRecordId", r -> {
            Map<String, Object> rec = db.one("applyrec", "id", r.p("recordId"));
            return rec == null ? err(243, "申请不存在") : ok("data", approve(rec));
        });
        on("itemApplyRecord/checkApplyRecord", r -> {
            Map<String, Object> rec = db.one("applyrec", "id", r.p("recordId"));
            if (rec == null) return err(243, "申请不存在");
            if (Store.n(rec, "recordStatus") != 0) return err(244, "该申请已审批");
            boolean approved = r.p("operation").equals("1");
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> details = (List<Map<String, Object>>) rec.get("details");
            if (approved) {
                for (Map<String, Object> detail : details) {
                    Map<String, Object> item = db.one("pitem", "id", detail.get("itemId"));
                    if (item == null || Store.n(item, "num") < Store.n(detail, "itemNum")) return err(500105, "库存不足，无法通过");
                }
                for (Map<String, Object> detail : details) {
                    Map<String, Object> item = db.one("pitem", "id", detail.get("itemId"));
                    item.put("num", Store.n(item, "num") - Store.n(detail, "itemNum"));
                    itemLog(item, Store.s(rec, "user_id"), "领用了" + Store.s(item, "name") + " " + Store.n(detail, "itemNum") + Store.s(item, "unit"));
                }
            }
            rec.put("recordStatus", approved ? 1 : 2);
            rec.put("refuseReason", approved ? "" : r.p("refuseReason"));
            rec.put("approver", r.p("userId"));
            rec.put("lastChanged", now());
            message(rec.get("user_id"), 1, "您的物品申领" + (approved ? "已通过" : "未通过"), "");
            return ok();
        });

        // Items stored in a lock's cabinet.
        on("deviceStorageItems/findByDeviceCode2", r -> okData(each(db.find("article", "device_code", Locks.code(r.p("deviceCode"))), this::article)));
        on("deviceStorageItems/getInfoById", r -> {
            Map<String, Object> a = db.one("article", "id", r.p("id"));
            return a == null ? err(241, "物品不存在") : okData(article(a));
        });
        on("deviceStorageItems/add2", r -> {
            if (r.p("content").isEmpty()) return err(201, "请输入物品名称");
            Map<String, Object> a = db.add("article", "device_code", Locks.code(r.p("deviceCode")), "adder", r.p("userId"), "add_time", now(),
                    "url", "", "image_url", "");
            saveArticle(a, r);
            return ok("id", a.get("id"));
        });
        on("deviceStorageItems/update2", r -> {
            Map<String, Object> a = db.one("article", "id", r.p("id"));
            if (a == null) return err(241, "物品不存在");
            if (r.has("url") && r.p("url").isEmpty()) {
                a.put("url", "");
                a.put("image_url", "");
            }
            saveArticle(a, r);
            return ok();
        });
        on("deviceStorageItems/updateItemNum", r -> {
            Map<String, Object> a = db.one("article", "id", r.p("itemId"));
            if (a == null) return err(241, "物品不存在");
            a.put("num", r.i("newNum"));
            return ok();
        });
        on("deviceStorageItems/deletes", r -> {
            for (String id : ids(r.p("ids"))) db.remove("article", "id", id);
            return ok();
        });
        on("deviceStorageItems/updateItemPermission", r -> {
            Map<String, Object> d = db.one("device", "device_code", Locks.code(r.p("deviceCode")));
            if (d == null) return err(223, "设备不存在");
            d.put("item_store_permission", Store.n(d, "item_store_permission") == 1 ? 0 : 1);
            return ok("item_store_permission", d.get("item_store_permission"));
        });
        cabinetList("Type", "atype");
        cabinetList("Location", "aloc");
        on("deviceStorageItems/analyseSentence", r -> sentence(r, Locks.code(r.p("deviceCode")), false));
        on("deviceStorageItems/findItemByDeviceCodeAndContent", r -> ok("itemList", each(articles(Locks.code(r.p("deviceCode")), r.p("content")), this::article)));

        // Search over the user's locks and the items in them.
        on("user/findByKeyWord", r -> {
            String key = r.p("keyWord").trim();
            List<Object> devices = new ArrayList<>(), items = new ArrayList<>();
            for (Map<String, Object> d : Locks.placeDevicesOf(db, null, r.p("userId"))) {
                Map<String, Object> place = app.places.place(Store.s(d, "company_code"));
                if (!key.isEmpty() && Store.s(d, "device_name").contains(key)) {
                    boolean company = Store.s(place, "kind").equals("CP");
                    devices.add(Store.map("code", Store.s(d, "company_code"), "device_code", d.get("device_code"), "device_name", d.get("device_name"),
                            "company_name", company ? Store.s(place, "name") : null, "family_name", company ? null : Store.s(place, "name"),
                            "firmware_type", d.get("firmware_type"), "model_name", d.get("model_name"), "modelName", d.get("model_name"),
                            "reg_type", Store.n(d, "reg_type"), "user_location_id", Store.n(d, "user_location_id")));
                }
                if (!key.isEmpty()) items.addAll(each(articles(Store.s(d, "device_code"), key), this::article));
            }
            return ok("itemList", items, "deviceList", devices);
        });
    }

    /** deviceStorageItems/{find,add,del,update}Item{Type,Location}...: a cabinet's own list of names. */
    private void cabinetList(String kind, String table) {
        on("deviceStorageItems/findItem" + kind + "ByDeviceCode", r -> okData(each(db.find(table, "device_code", Locks.code(r.p("deviceCode"))),
                t -> Store.map("id", Store.s(t, "id"), "content", t.get("content"), "location_name", t.get("content"), "deviceCode", t.get("device_code")))));
        on("deviceStorageItems/addItem" + kind + "ByDeviceCode", r -> {
            if (r.p("content").isEmpty()) return err(201, "请输入名称");
            return ok("id", db.add(table, "device_code", Locks.code(r.p("deviceCode")), "content", r.p("content")).get("id"));
        });
        on("deviceStorageItems/delItem" + kind + "ByIds", r -> {
            for (String id : ids(r.p("ids"))) db.remove(table, "id", id);
            return ok();
        });
        on("deviceStorageItems/updateItem" + kind + "ById", r -> {
            Map<String, Object> t = db.one(table, "id", r.p("id"));
            if (t == null) return err(242, "不存在");
            t.put("content", r.p("content"));
            return ok();
        });
    }

    private List<Map<String, Object>> matching(String placeCode, String key) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> item : db.find("pitem", "place_code", placeCode)) {
            String name = Store.s(item, "name");
            if (!key.isEmpty() && !name.isEmpty() && (name.contains(key) || key.contains(name))) found.add(item);
        }
        return found;
    }

    private List<Map<String, Object>> articles(String deviceCode, String key) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> a : db.find("article", "device_code", deviceCode)) {
            String name = Store.s(a, "content");
            if (!key.isEmpty() && !name.isEmpty() && (name.contains(key) || key.contains(name))) found.add(a);
        }
        return found;
    }

    private void saveSupply(Map<String, Object> item, Req r) {
        patch(item, r, "name", "unit", "specification", "remark");
        if (r.has("typeId")) item.put("typeId", r.p("typeId"));
        if (r.has("locationId")) item.put("location_id", r.p("locationId"));
        for (String key : new String[]{"num", "numWarn", "numWarnStatus", "overdueWarnStatus"}) if (r.has(key)) item.put(key, r.i(key));
        if (r.has("overdueDate")) item.put("overdueDate", r.p("overdueDate"));
        if (r.has("overdueWarnDate")) item.put("overdueWarnDate", r.p("overdueWarnDate"));
        String image = upload(r);
        if (image != null) item.put("itemImage", image);
    }

    private Map<String, Object> supply(Map<String, Object> item) {
        Map<String, Object> j = new java.util.LinkedHashMap<>(item);
        j.put("placeCode", item.get("place_code"));
        j.put("typeName", Store.s(db.one("ptype", "id", item.get("typeId")), "type_name"));
        Map<String, Object> location = db.one("room", "id", item.get("location_id"));
        j.put("locationName", location == null ? null : location.get("location_name"));
        j.put("applyNum", 1);
        j.put("warnStr", warning(Store.n(item, "numWarnStatus") == 1 && Store.n(item, "num") <= Store.n(item, "numWarn"),
                Store.n(item, "overdueWarnStatus") == 1, Store.s(item, "overdueWarnDate"), Store.s(item, "overdueDate")));
        j.put("overDaysNum", days(Store.s(item, "overdueDate")));
        return j;
    }

    private void itemLog(Map<String, Object> item, String userId, String text) {
        db.add("itemlog", "place_code", item.get("place_code"), "addTime", now(), "msg", name(userId) + text);
    }

    private Object deleteSupplies(Req r, List<String> ids) {
        for (String id : ids) {
            Map<String, Object> item = db.one("pitem", "id", id);
            if (item == null) continue;
            itemLog(item, r.p("userId"), "删除了" + Store.s(item, "name"));
            db.remove("pitem", "id", id);
        }
        return ok();
    }

    private Map<String, Object> approve(Map<String, Object> rec) {
        Map<String, Object> u = user(rec.get("user_id")), approver = user(rec.get("approver"));
        Map<String, Object> m = db.one("member", "place_code", rec.get("place_code"), "user_id", rec.get("user_id"));
        Map<String, Object> am = db.one("member", "place_code", rec.get("place_code"), "user_id", rec.get("approver"));
        List<Object> details = new ArrayList<>();
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> items = (List<Map<String, Object>>) rec.get("details");
        for (Map<String, Object> detail : items) {
            Map<String, Object> item = db.one("pitem", "id", detail.get("itemId"));
            details.add(Store.map("itemName", Store.s(item, "name"), "itemNum", Store.n(detail, "itemNum"),
                    "itemStatus", Store.n(rec, "recordStatus") == 1 ? "已领取" : Store.n(rec, "recordStatus") == 2 ? "未通过" : "待审批",
                    "itemUrl", Store.s(item, "itemImage")));
        }
        return Store.map("id", rec.get("id"), "recordStatus", Store.n(rec, "recordStatus"), "applyReason", rec.get("applyReason"),
                "refuseReason", rec.get("refuseReason"), "addTime", rec.get("addTime"), "lastChanged", rec.get("lastChanged"),
                "userHead", Store.s(u, "head_img"), "userTrueName", app.places.nameIn(rec.get("place_code"), rec.get("user_id")), "departmentName", departmentName(m),
                "approverHead", Store.s(approver, "head_img"), "approverTrueName", approver == null ? "" : app.places.nameIn(rec.get("place_code"), rec.get("approver")),
                "approverDepartmentName", departmentName(am), "details", details);
    }

    private String departmentName(Map<String, Object> member) {
        return Store.s(db.one("department", "id", Store.s(member, "department_id")), "department_name");
    }

    private void saveArticle(Map<String, Object> a, Req r) {
        for (String key : new String[]{"content", "unit", "specification", "remark", "type_id", "location_id", "overdue_date", "overdue_warn_date"}) {
            if (r.has(key)) a.put(key, r.p(key));
        }
        for (String key : new String[]{"num", "num_warn", "num_warn_status", "overdue_warn_status", "width", "height"}) {
            if (r.has(key)) a.put(key, r.i(key));
        }
        String image = upload(r);
        if (image != null) {
            a.put("url", image);
            a.put("image_url", image);
        }
    }

    private Map<String, Object> article(Map<String, Object> a) {
        Map<String, Object> j = new java.util.LinkedHashMap<>(a);
        Map<String, Object> d = db.one("device", "device_code", a.get("device_code"));
        Map<String, Object> place = app.places.place(Store.s(d, "company_code"));
        j.put("name", Store.s(a, "content"));
        j.put("typeContent", Store.s(db.one("atype", "id", a.get("type_id")), "content"));
        Map<String, Object> location = db.one("aloc", "id", a.get("location_id"));
        j.put("locationContent", location == null ? null : location.get("content"));
        j.put("item_store_permission", Store.n(d, "item_store_permission"));
        j.put("company_name", Store.s(place, "kind").equals("CP") ? Store.s(place, "name") : null);
        j.put("family_name", Store.s(place, "kind").equals("FM") ? Store.s(place, "name") : null);
        j.put("warnStr", warning(Store.n(a, "num_warn_status") == 1 && Store.n(a, "num") <= Store.n(a, "num_warn"),
                Store.n(a, "overdue_warn_status") == 1, Store.s(a, "overdue_warn_date"), Store.s(a, "overdue_date")));
        j.put("overDaysNum", days(Store.s(a, "overdue_date")));
        return j;
    }

    private static String warning(boolean low, boolean watchDate, String warnDate, String overdue) {
        String today = now().substring(0, 10);
        if (watchDate && !overdue.isEmpty() && overdue.compareTo(today) < 0) return "已过期";
        if (watchDate && !warnDate.isEmpty() && warnDate.compareTo(today) <= 0) return "即将过期";
        return low ? "库存不足" : "";
    }

    /** Days from today to a yyyy-MM-dd date (negative once past), 0 without a date. */
    private static int days(String date) {
        try {
            return (int) java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.now(), java.time.LocalDate.parse(date.substring(0, 10)));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * A spoken sentence: "把N个X放/存..." stores an item (sType 1), "取/拿...X" takes one or N out
     * (sType 2), anything else looks items up by name (sType 3).
     */
    private Object sentence(Req r, String owner, boolean supplies) {
        String text = r.p("sentence").trim();
        if (text.isEmpty()) return err(201, "没有听清，请再说一遍");
        Matcher number = NUMBER.matcher(text);
        int count = number.find() ? Integer.parseInt(number.group()) : 1;
        String table = supplies ? "pitem" : "article", nameKey = supplies ? "name" : "content";
        List<Map<String, Object>> found = supplies ? matching(owner, text) : articles(owner, text);
        if (text.contains("取") || text.contains("拿")) {
            if (found.isEmpty()) return err(245, "没有找到该物品");
            Map<String, Object> item = found.get(0);
            item.put("num", Math.max(0, Store.n(item, "num") - count));
            if (supplies) itemLog(item, r.p("userId"), "取出了" + Store.s(item, "name") + " " + count + Store.s(item, "unit"));
            return ok("sType", 2, "content", Store.s(item, nameKey), "num", String.valueOf(item.get("num")));
        }
        if (text.contains("放") || text.contains("存")) {
            String name = text.replaceAll("[把将我要在了个件只的。，,.!！]|放|存|进去|进|里面|里|柜子|\\d+", "").trim();
            if (name.isEmpty()) return err(201, "没有听清物品名称");
            Map<String, Object> item = found.isEmpty() ? null : found.get(0);
            if (item == null) {
                item = supplies ? db.add(table, "place_code", owner, "name", name, "num", 0, "typeId", r.p("typeId"), "addTime", now(), "adder", r.p("userId"), "itemImage", "")
                        : db.add(table, "device_code", owner, "content", name, "num", 0, "add_time", now(), "adder", r.p("userId"), "url", "", "image_url", "");
            }
            item.put("num", Store.n(item, "num") + count);
            if (supplies) itemLog(item, r.p("userId"), "存入了" + Store.s(item, "name") + " " + count + Store.s(item, "unit"));
            return ok("sType", 1, "coreItem", Store.s(item, nameKey), "reminderTime", "", "itemNum", String.valueOf(item.get("num")));
        }
        return ok("sType", 3, "content", text, "data", each(found, supplies ? this::supply : this::article));
    }
}

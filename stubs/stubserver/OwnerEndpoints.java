/*
 * The server stand-in's owner-programme endpoints: the application to join, the owner's coins (their
 * records, the bank card and withdrawals), the owner's car with its comments, orders and maintenance.
 * Owner data is keyed by the user's ID (seed-owner.json); the coins balance is the user's raisebalance
 * (LoginResult), the car is one of seed-map.json's "cars", its orders are seed.json's "orders" and its
 * comments are the "comments" that AddVehicleComments stores.
 */
package stubserver;

import static stubserver.Endpoints.dec;
import static stubserver.Endpoints.message;
import static stubserver.Endpoints.money;
import static stubserver.Endpoints.newestFirst;
import static stubserver.Endpoints.now;
import static stubserver.Endpoints.ofUser;
import static stubserver.Endpoints.pageOf;
import static stubserver.Endpoints.rows;
import static stubserver.Endpoints.str;
import static stubserver.StubServer.faild;
import static stubserver.StubServer.login;
import static stubserver.StubServer.success;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Serves the owner programme's requests; every handler answers login() when the request carries no
 * user. A new application is refused while the user's latest one is still pending. A withdrawal
 * needs a bound card and takes the amount from the user's raisebalance at once, then adds both a
 * pending withdrawal row and a negative coins record. Each user has one bank card, which a second
 * bind refuses and a modify overwrites. The user's "ownerVehicles" row gives the VEHICLEID that
 * links the car to its comments, orders and maintenance logs. nextId numbers each new row one past
 * the largest ID with its prefix.
 */
final class OwnerEndpoints {

    /** RaiseInfo.STATE of a pending application (2 accepted, 3 refused). */
    private static final String APPLY_PENDING = "1";

    private OwnerEndpoints() {
    }

    static void register(StubServer s) {
        s.on("GetUserRaiseApply", r -> getUserRaiseApply(s, r));
        s.on("UserRaiseApply", r -> userRaiseApply(s, r));

        s.on("UserRaiseFinancialRecord", r -> r.user == null ? login()
                : pageOf(rows(newestFirst(ofUser(s, "raiseRecords", "USERID", r.user)), "ROWNUM"), r,
                        "userraisefinancialinfo", "暂无租车币记录"));
        s.on("UserRaiseWithdrawalRecord", r -> r.user == null ? login()
                : pageOf(rows(newestFirst(ofUser(s, "raiseWithdrawals", "userid", r.user)), null), r,
                        "userraisewithdrawalinfo", "暂无提现记录"));
        s.on("UserRaiseWithdrawalApply", r -> userRaiseWithdrawalApply(s, r));

        s.on("GetUseBankCardByUser", r -> getUseBankCardByUser(s, r));
        s.on("UserBindBankCard", r -> userBindBankCard(s, r));
        s.on("UseModifyBankCard", r -> useModifyBankCard(s, r));

        s.on("GetMyVehicleInfo", r -> getMyVehicleInfo(s, r));
        s.on("GetMyVehicleOrders", r -> ofMyVehicle(s, r, "orders", "VEHICLEID", "ROWNUM", "OrdersInfo", "暂无车辆订单"));
        s.on("GetVehicleMaintainLog", r -> ofMyVehicle(s, r, "maintainLogs", "vehicleid", "rownum",
                "vehiclemaintainloginfo", "暂无保养记录"));
    }

    // ---- joining ----

    /** The user's latest application (content.UserRaiseReplyInfo, a RaiseInfo). */
    private static JsonObject getUserRaiseApply(StubServer s, StubServer.Request r) {
        if (r.user == null) {
            return login();
        }
        JsonObject apply = latestApply(s, r.user);
        return apply == null ? faild("您还没有提交申请") : success("UserRaiseReplyInfo", apply.deepCopy());
    }

    /** Name, LinkPhone, VehicleRemark: a pending application, which GetUserRaiseApply then answers. */
    private static JsonObject userRaiseApply(StubServer s, StubServer.Request r) {
        if (r.user == null) {
            return login();
        }
        String name = str(r.param("Name")).trim();
        String phone = str(r.param("LinkPhone")).trim();
        String remark = str(r.param("VehicleRemark")).trim();
        if (name.isEmpty() || phone.isEmpty() || remark.isEmpty()) {
            return faild("请填写完整的申请信息");
        }
        if (!phone.matches("1\\d{10}")) {
            return faild("请输入正确的手机号码");
        }
        if ("1".equals(str(r.user, "ISRAISEUSER"))) {
            return faild("您已加入车主计划");
        }
        JsonObject last = latestApply(s, r.user);
        if (last != null && APPLY_PENDING.equals(str(last, "STATE"))) {
            return faild("您的申请正在审核中，请耐心等待");
        }
        JsonObject apply = new JsonObject();
        apply.addProperty("ID", nextId(s, "raiseApplies", "ID", "RA"));
        apply.addProperty("USERID", str(r.user, "ID"));
        apply.addProperty("NAME", name);
        apply.addProperty("LINKPHONE", phone);
        apply.addProperty("VEHICLEREMARK", remark);
        apply.addProperty("VEHICLEPIC1", "");
        apply.addProperty("VEHICLEPIC2", "");
        apply.addProperty("VEHICLEPIC3", "");
        apply.addProperty("STATE", APPLY_PENDING);
        apply.addProperty("STATE_MESSAGE", "您的申请正在审核中，请耐心等待");
        apply.addProperty("REPLYTIME", "");
        apply.addProperty("REVIEWNOTE", "");
        s.array("raiseApplies").add(apply);
        return message(success(null), "申请已提交，请等待审核");
    }

    private static JsonObject latestApply(StubServer s, JsonObject user) {
        List<JsonObject> applies = ofUser(s, "raiseApplies", "USERID", user);
        return applies.isEmpty() ? null : applies.get(applies.size() - 1);
    }

    // ---- coins ----

    /** Money: taken from raisebalance at once, as a pending withdrawal and a coins record. */
    private static JsonObject userRaiseWithdrawalApply(StubServer s, StubServer.Request r) {
        if (r.user == null) {
            return login();
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(str(r.param("Money")).trim());
        } catch (NumberFormatException e) {
            return faild("请输入正确的金额");
        }
        if (amount.signum() <= 0 || amount.scale() > 2) {
            return faild("请输入正确的金额");
        }
        if (card(s, r.user) == null) {
            return faild("请先绑定银行卡");
        }
        BigDecimal balance = dec(str(r.user, "raisebalance"));
        if (amount.compareTo(balance) > 0) {
            return faild("租车币余额不足");
        }
        String left = money(balance.subtract(amount));
        String time = now();
        r.user.addProperty("raisebalance", left);

        JsonObject withdrawal = new JsonObject();
        withdrawal.addProperty("id", nextId(s, "raiseWithdrawals", "id", "W"));
        withdrawal.addProperty("userid", str(r.user, "ID"));
        withdrawal.addProperty("withdrawalmoney", money(amount));
        withdrawal.addProperty("applytime", time);
        withdrawal.addProperty("dotime", "");
        withdrawal.addProperty("applystate", "0");
        withdrawal.addProperty("applystatemsg", "审核中");
        s.array("raiseWithdrawals").add(withdrawal);

        JsonObject record = new JsonObject();
        record.addProperty("ID", nextId(s, "raiseRecords", "ID", "RB"));
        record.addProperty("USERID", str(r.user, "ID"));
        record.addProperty("CHANGESTYPE", "2");
        record.addProperty("CHANGESTIME", time);
        record.addProperty("changescoin", "-" + money(amount));
        record.addProperty("currentcoin", left);
        record.addProperty("reflectway", "1");
        record.addProperty("REMARK", "提现至银行卡");
        s.array("raiseRecords").add(record);
        return message(success(null), "提现申请已提交");
    }

    // ---- bank card ----

    private static JsonObject getUseBankCardByUser(StubServer s, StubServer.Request r) {
        if (r.user == null) {
            return login();
        }
        JsonObject card = card(s, r.user);
        return card == null ? faild("您还没有绑定银行卡") : success("userbankcardinfo", card.deepCopy());
    }

    /** AccountName, Account, BankName, OpenBank: the user's one card. */
    private static JsonObject userBindBankCard(StubServer s, StubServer.Request r) {
        if (r.user == null) {
            return login();
        }
        if (card(s, r.user) != null) {
            return faild("您已绑定银行卡");
        }
        String missing = missingCardField(r);
        if (missing != null) {
            return faild(missing);
        }
        JsonObject card = new JsonObject();
        card.addProperty("id", nextId(s, "bankCards", "id", "BC"));
        card.addProperty("userid", str(r.user, "ID"));
        card.addProperty("createtime", now());
        fillCard(card, r);
        s.array("bankCards").add(card);
        return message(success(null), "绑定成功");
    }

    /** The same fields and BankCardID, which must be the user's card. */
    private static JsonObject useModifyBankCard(StubServer s, StubServer.Request r) {
        if (r.user == null) {
            return login();
        }
        JsonObject card = card(s, r.user);
        if (card == null || !str(card, "id").equals(str(r.param("BankCardID")))) {
            return faild("银行卡不存在");
        }
        String missing = missingCardField(r);
        if (missing != null) {
            return faild(missing);
        }
        fillCard(card, r);
        return message(success(null), "修改成功");
    }

    private static JsonObject card(StubServer s, JsonObject user) {
        List<JsonObject> cards = ofUser(s, "bankCards", "userid", user);
        return cards.isEmpty() ? null : cards.get(0);
    }

    private static String missingCardField(StubServer.Request r) {
        if (str(r.param("AccountName")).trim().isEmpty()) {
            return "请输入用户名";
        }
        if (str(r.param("Account")).trim().isEmpty()) {
            return "请输入银行卡号";
        }
        if (str(r.param("BankName")).trim().isEmpty()) {
            return "请输入银行名称";
        }
        if (str(r.param("OpenBank")).trim().isEmpty()) {
            return "请输入开户行名称";
        }
        return null;
    }

    private static void fillCard(JsonObject card, StubServer.Request r) {
        card.addProperty("accountname", str(r.param("AccountName")).trim());
        card.addProperty("account", str(r.param("Account")).trim());
        card.addProperty("bankname", str(r.param("BankName")).trim());
        card.addProperty("openbank", str(r.param("OpenBank")).trim());
    }

    // ---- the owner's car ----

    /** The user's car (content.VehicleInfo, a Vehicle) and its comments, newest first (content.CommentsInfo). */
    private static JsonObject getMyVehicleInfo(StubServer s, StubServer.Request r) {
        if (r.user == null) {
            return login();
        }
        JsonObject owned = myVehicle(s, r.user);
        JsonObject car = owned == null ? null : s.find("cars", "ID", str(owned, "VEHICLEID"));
        if (car == null) {
            return faild("您还没有车辆信息");
        }
        JsonObject vehicle = new JsonObject();
        vehicle.addProperty("ID", str(car, "ID"));
        vehicle.addProperty("NAME", str(car, "NAME"));
        vehicle.addProperty("ADDRESS", str(car, "ADDRESS"));
        vehicle.addProperty("LONGITUDE", str(car, "LONGITUDE"));
        vehicle.addProperty("LATITUDE", str(car, "LATITUDE"));
        vehicle.addProperty("RANGE", str(car, "RANGE"));
        vehicle.addProperty("ELECTRICITY", str(car, "ELECTRICITY"));
        vehicle.addProperty("KMPRICE", str(car, "KMPRICE"));
        vehicle.addProperty("MINUTESPRICE", str(car, "MINUTEPRICE"));
        vehicle.addProperty("THUMBIMG", str(car, "THUMBIMAGEURL"));
        vehicle.addProperty("DETAILSIMG", str(owned, "DETAILSIMG"));
        vehicle.addProperty("VEHICLEREMARK", str(owned, "VEHICLEREMARK"));

        List<JsonObject> comments = new ArrayList<JsonObject>();
        for (JsonElement e : s.array("comments")) {
            if (str(e.getAsJsonObject(), "vehicleid").equals(str(car, "ID"))) {
                comments.add(e.getAsJsonObject());
            }
        }
        JsonObject content = new JsonObject();
        content.add("VehicleInfo", vehicle);
        content.add("CommentsInfo", rows(newestFirst(comments), null));
        return success(content);
    }

    /** Pages of the collection's rows that belong to the user's car, newest first. */
    private static JsonObject ofMyVehicle(StubServer s, StubServer.Request r, String collection, String vehicleKey,
            String rowKey, String key, String emptyMessage) {
        if (r.user == null) {
            return login();
        }
        JsonObject owned = myVehicle(s, r.user);
        List<JsonObject> list = new ArrayList<JsonObject>();
        if (owned != null) {
            for (JsonElement e : s.array(collection)) {
                if (str(e.getAsJsonObject(), vehicleKey).equals(str(owned, "VEHICLEID"))) {
                    list.add(e.getAsJsonObject());
                }
            }
        }
        return pageOf(rows(newestFirst(list), rowKey), r, key, emptyMessage);
    }

    private static JsonObject myVehicle(StubServer s, JsonObject user) {
        return s.find("ownerVehicles", "USERID", str(user, "ID"));
    }

    // ---- helpers ----

    /** The prefix and the next number after the largest of the collection, e.g. W0003. */
    private static String nextId(StubServer s, String collection, String key, String prefix) {
        int max = 0;
        for (JsonElement e : s.array(collection)) {
            String id = str(e.getAsJsonObject(), key);
            if (id.startsWith(prefix)) {
                try {
                    max = Math.max(max, Integer.parseInt(id.substring(prefix.length())));
                } catch (NumberFormatException ignored) {
                    // not one of ours
                }
            }
        }
        return String.format(Locale.ROOT, "%s%04d", prefix, max + 1);
    }
}

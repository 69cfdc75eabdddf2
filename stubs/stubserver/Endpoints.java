/*
 * The server stand-in's general endpoints: start-up data, login and the user's account, deposit and
 * top-up, orders and their payment, coupons, messages, articles, traces, comments and fault reports.
 * Every reply is worked out from StubServer.state (seeded from seed.json) and the request.
 *
 * Strings in the state may name this server's own pages and images (Pages) as "{server}/...";
 * StubServer puts the real address in when it sends a reply.
 */
package stubserver;

import static stubserver.StubServer.faild;
import static stubserver.StubServer.login;
import static stubserver.StubServer.page;
import static stubserver.StubServer.success;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

final class Endpoints {

    /** The fields of the app's LoginResult: what a profile reply (content.UserInfo) holds. */
    private static final String[] USER_FIELDS = {"ID", "NICKNAME", "HEADPORTRAIT", "REALNAME", "BINDPHONE", "IDCARD",
            "DRIVERLICENSE", "REALNAMECERTIFICATION", "BALANCE", "balance2", "DEPOSIT", "raisebalance", "cardbalance",
            "REGISTRIONTIME", "LASTLOGINTIME", "USERSTATE", "ISRAISEUSER", "INVITATIONCODE"};

    private static final Random RANDOM = new Random();

    private Endpoints() {
    }

    static void register(StubServer s) {
        s.on("GetAppSettings", r -> success("GetAppSettings", s.array("appSettings").deepCopy()));
        s.on("AppStratingImages", r -> success("StartImage", s.state.get("startImage").deepCopy()));
        s.on("AppAutoUpdate", r -> success("AppVersion", s.state.get("appVersion").deepCopy()));
        s.on("GetArticle", r -> getArticle(s, r));

        s.on("SendCode", r -> sendCode(s, r, true));
        s.on("SendVerificationCode", r -> sendCode(s, r, false));
        s.on("Login", r -> logIn(s, r));
        s.on("GetUserInfo", r -> r.user == null ? login() : success("UserInfo", userInfo(r.user)));
        s.on("SetUserInfo", r -> setUserInfo(s, r));
        s.on("IdentityVerification", r -> identityVerification(s, r));
        s.on("SetPushInfo", r -> setPushInfo(r));

        s.on("GetDepositMoney", r -> getDepositMoney(s));
        s.on("DepositPay", r -> depositPay(s, r));
        s.on("DepositReturn", r -> depositReturn(s, r));
        s.on("GetDepositState", r -> getDepositState(s, r));
        s.on("GetRechargeRules", r -> success("RechargeRules", s.array("rechargeRules").deepCopy()));
        s.on("RechargePay", r -> rechargePay(s, r));
        s.on("UserFinancialRecord", r -> userFinancialRecord(s, r));

        s.on("GetOrderListByUser", r -> getOrderListByUser(s, r));
        s.on("GetOrderById", r -> getOrderById(s, r));
        s.on("OrderPay", r -> orderPay(s, r));
        s.on("GetUserCoupons", r -> getUserCoupons(s, r));
        s.on("GetVehicleTrace", r -> getVehicleTrace(s, r));
        s.on("AddVehicleComments", r -> addVehicleComments(s, r));
        s.on("OrderShare", r -> orderShare(s, r));

        s.on("GetVehicleFaultType", r -> getVehicleFaultType(s));
        s.on("UserReportFault", r -> userReportFault(s, r));

        s.on("GetUserMessages", r -> getUserMessages(s, r));
        s.on("UserReadMessage", r -> userReadMessage(s, r));
        s.on("GetNoReadMessageCount", r -> getNoReadMessageCount(s, r));
    }

    // ---- articles ----

    private static JsonObject getArticle(StubServer s, StubServer.Request r) {
        JsonObject article = s.find("articles", "MARK", str(r.param("Mark")));
        if (article == null) {
            return faild("未找到相关内容");
        }
        JsonObject content = new JsonObject();
        content.addProperty("url", base(s) + "/page/article/" + str(article, "ID"));
        return success(content);
    }

    // ---- login and account ----

    /** SendCode (with the picture code, which is not rebuilt: only its presence is checked) and SendVerificationCode. */
    private static JsonObject sendCode(StubServer s, StubServer.Request r, boolean pictureCode) {
        String phone = str(r.param("Mobile")).trim();
        if (!isPhone(phone)) {
            return faild("请输入正确的手机号码");
        }
        if (pictureCode && str(r.param("LoginCode")).trim().isEmpty()) {
            return faild("请输入图形验证码");
        }
        // The SMS service is not rebuilt: the code goes to the log and stays in state "codes" for tests.
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        codes(s).addProperty(phone, code);
        StubServer.LOG.info("SMS code for " + phone + ": " + code);
        return message(success(null), "验证码已发送，请注意查收");
    }

    private static JsonObject logIn(StubServer s, StubServer.Request r) {
        String phone = str(r.param("Mobile")).trim();
        String code = str(r.param("VerificationCode")).trim();
        if (!isPhone(phone)) {
            return faild("请输入正确的手机号码");
        }
        JsonObject codes = codes(s);
        if (code.isEmpty() || !codes.has(phone) || !codes.get(phone).getAsString().equals(code)) {
            return faild("验证码错误");
        }
        String device = r.equipmentId != null && !r.equipmentId.isEmpty() ? r.equipmentId : str(r.param("EquipmentID"));
        if (device.isEmpty()) {
            return faild("设备标识为空");
        }
        codes.remove(phone);
        JsonObject user = s.find("users", "BINDPHONE", phone);
        if (user == null) {
            user = newUser(s, phone);
        }
        user.addProperty("LASTLOGINTIME", now());
        // One device per user: a login elsewhere ends this user's other sessions ("已在其他终端登陆").
        final String id = str(user, "ID");
        s.sessions.values().removeIf(id::equals);
        s.sessions.put(device, id);
        return message(success("UserInfo", userInfo(user)), "登录成功");
    }

    private static JsonObject newUser(StubServer s, String phone) {
        long max = 10000;
        for (JsonElement e : s.array("users")) {
            try {
                max = Math.max(max, Long.parseLong(str(e.getAsJsonObject(), "ID")));
            } catch (NumberFormatException ignored) {
                // ids that aren't numbers don't take part in the numbering
            }
        }
        String id = String.valueOf(max + 1);
        JsonObject user = new JsonObject();
        for (String field : USER_FIELDS) {
            user.addProperty(field, "");
        }
        user.addProperty("ID", id);
        user.addProperty("BINDPHONE", phone);
        user.addProperty("REALNAMECERTIFICATION", "1");
        user.addProperty("BALANCE", "0.00");
        user.addProperty("balance2", "0.00");
        user.addProperty("DEPOSIT", "0.00");
        user.addProperty("raisebalance", "0.00");
        user.addProperty("cardbalance", "0.00");
        user.addProperty("REGISTRIONTIME", now());
        user.addProperty("USERSTATE", "0");
        user.addProperty("ISRAISEUSER", "0");
        user.addProperty("INVITATIONCODE", "TV" + id);
        s.array("users").add(user);
        return user;
    }

    /** SetType 1 avatar (Base64 image), 2 real name, 3 nickname, 4 phone (with the code sent to it). */
    private static JsonObject setUserInfo(StubServer s, StubServer.Request r) {
        JsonObject user = r.user;
        if (user == null) {
            return login();
        }
        String content = str(r.param("Content")).trim();
        switch (str(r.param("SetType"))) {
        case "1":
            byte[] image;
            try {
                image = Base64.getMimeDecoder().decode(content);
            } catch (IllegalArgumentException e) {
                image = new byte[0];
            }
            String ext = imageType(image);
            if (ext == null) {
                return faild("头像图片格式不正确");
            }
            JsonObject avatars = object(s, "avatars");
            String old = str(user, "HEADPORTRAIT");
            if (old.startsWith("{server}/avatar/")) {
                avatars.remove(old.substring("{server}/avatar/".length()));
            }
            // A new name for each upload, so that image caches keyed by URL show the new one.
            String file = str(user, "ID") + "-" + System.currentTimeMillis() + "." + ext;
            avatars.addProperty(file, Base64.getEncoder().encodeToString(image));
            user.addProperty("HEADPORTRAIT", "{server}/avatar/" + file);
            break;
        case "2":
        case "3":
            if (content.isEmpty()) {
                return faild("请输入信息");
            }
            if (content.length() > 10) {
                return faild("不能超过10位");
            }
            user.addProperty("2".equals(r.param("SetType")) ? "REALNAME" : "NICKNAME", content);
            break;
        case "4":
            if (!isPhone(content)) {
                return faild("请输入有效的手机号");
            }
            JsonObject codes = codes(s);
            String code = str(r.param("VerificationCode")).trim();
            if (code.isEmpty() || !codes.has(content) || !codes.get(content).getAsString().equals(code)) {
                return faild("验证码错误");
            }
            JsonObject other = s.find("users", "BINDPHONE", content);
            if (other != null && other != user) {
                return faild("该手机号已被其他账号绑定");
            }
            codes.remove(content);
            user.addProperty("BINDPHONE", content);
            break;
        default:
            return faild("不支持的修改类型");
        }
        return message(success("UserInfo", userInfo(user)), "修改成功");
    }

    private static JsonObject identityVerification(StubServer s, StubServer.Request r) {
        JsonObject user = r.user;
        if (user == null) {
            return login();
        }
        String name = str(r.param("RealName")).trim();
        String card = str(r.param("IDCard")).trim().toUpperCase(Locale.ROOT);
        if (name.isEmpty()) {
            return faild("请输入姓名");
        }
        if (!card.matches("\\d{17}[\\dX]|\\d{15}")) {
            return faild("身份证号码格式不正确");
        }
        user.addProperty("REALNAME", name);
        user.addProperty("IDCARD", card);
        // "4" is what the app itself stores on success and what DepositActivity takes as certified.
        user.addProperty("REALNAMECERTIFICATION", "4");
        return message(success("UserInfo", userInfo(user)), "实名认证成功");
    }

    private static JsonObject setPushInfo(StubServer.Request r) {
        if (r.user == null) {
            return login();
        }
        String pushId = str(r.param("PushID")).trim();
        if (pushId.isEmpty()) {
            return faild("推送标识为空");
        }
        r.user.addProperty("PUSHID", pushId);
        return success(null);
    }

    // ---- deposit, top-up and statement ----

    private static JsonObject getDepositMoney(StubServer s) {
        JsonObject data = new JsonObject();
        data.addProperty("deposit", setting(s, "押金金额"));
        return success("data", data);
    }

    private static JsonObject depositPay(StubServer s, StubServer.Request r) {
        if (r.user == null) {
            return login();
        }
        if (dec(r.user, "DEPOSIT").signum() > 0) {
            return faild("您已缴纳保证金");
        }
        JsonObject pay = payRequest(s, r.user, "deposit", "", money(dec(setting(s, "押金金额"))), r.param("PayWay"), "用车保证金");
        return pay == null ? faild("不支持的支付方式") : success("data", pay);
    }

    private static JsonObject depositReturn(StubServer s, StubServer.Request r) {
        JsonObject user = r.user;
        if (user == null) {
            return login();
        }
        if (dec(user, "DEPOSIT").signum() <= 0) {
            return faild("您当前尚未缴纳保证金");
        }
        for (JsonObject order : ofUser(s, "orders", user)) {
            if (!"1".equals(str(order, "PAYSTATE")) && !"0".equals(str(order, "ORDERSTATE"))) {
                return faild("您有未完成或未支付的订单，暂不能退还保证金");
            }
        }
        JsonObject refund = new JsonObject();
        refund.addProperty("ID", String.format(Locale.ROOT, "R%06d", s.array("depositRefunds").size() + 1));
        refund.addProperty("USERID", str(user, "ID"));
        refund.addProperty("MONEY", str(user, "DEPOSIT"));
        // 1 refunding; the bank's side is not rebuilt, so it stays so.
        refund.addProperty("State", "1");
        refund.addProperty("APPLYTIME", now());
        s.array("depositRefunds").add(refund);
        user.addProperty("DEPOSIT", "0.00");
        return message(success(null), "退还申请已提交，保证金将在三个工作日内原路退回");
    }

    private static JsonObject getDepositState(StubServer s, StubServer.Request r) {
        if (r.user == null) {
            return login();
        }
        List<JsonObject> refunds = ofUser(s, "depositRefunds", r.user);
        if (refunds.isEmpty()) {
            return faild("暂无保证金退还记录");
        }
        JsonObject data = new JsonObject();
        data.addProperty("State", str(refunds.get(refunds.size() - 1), "State"));
        return success("data", data);
    }

    private static JsonObject rechargePay(StubServer s, StubServer.Request r) {
        if (r.user == null) {
            return login();
        }
        BigDecimal amount = dec(r.param("Money"));
        BigDecimal min = dec(setting(s, "最低充值额度"));
        if (amount.signum() <= 0 || amount.compareTo(min) < 0) {
            return faild("充值金额不能低于" + setting(s, "最低充值额度") + "元");
        }
        JsonObject pay = payRequest(s, r.user, "recharge", "", money(amount), r.param("PayWay"), "余额充值");
        return pay == null ? faild("不支持的支付方式") : success("RechargePay", pay);
    }

    private static JsonObject userFinancialRecord(StubServer s, StubServer.Request r) {
        if (r.user == null) {
            return login();
        }
        return pageOf(rows(newestFirst(ofUser(s, "bills", r.user))), r, "UserFinancialInfo", "暂无账单记录");
    }

    // ---- orders, payment and coupons ----

    private static JsonObject getOrderListByUser(StubServer s, StubServer.Request r) {
        if (r.user == null) {
            return login();
        }
        return pageOf(rows(newestFirst(ofUser(s, "orders", r.user))), r, "OrdersInfo", "暂无行程记录");
    }

    private static JsonObject getOrderById(StubServer s, StubServer.Request r) {
        if (r.user == null) {
            return login();
        }
        JsonObject order = orderOf(s, r.user, "ORDERNUM", r.param("OrderNum"));
        return order == null ? faild("订单不存在") : success("OrderInfo", order.deepCopy());
    }

    /** PayWay 3 pays from the balance at once; 1 (Alipay) and 2 (WeChat) answer what their billing needs. */
    private static JsonObject orderPay(StubServer s, StubServer.Request r) {
        JsonObject user = r.user;
        if (user == null) {
            return login();
        }
        JsonObject order = orderOf(s, user, "ORDERNUM", r.param("OrderNum"));
        if (order == null) {
            return faild("订单不存在");
        }
        if ("1".equals(str(order, "PAYSTATE"))) {
            return faild("订单已支付");
        }
        if ("0".equals(str(order, "ORDERSTATE")) || "1".equals(str(order, "ORDERSTATE"))) {
            return faild("订单尚未结束，不能支付");
        }
        BigDecimal total = dec(order, "TOTALMONEY");
        BigDecimal due = total;
        JsonObject coupon = null;
        String couponId = str(r.param("CouponID")).trim();
        if (!couponId.isEmpty()) {
            coupon = s.find("coupons", "ID", couponId);
            if (coupon == null || !str(coupon, "USERID").equals(str(user, "ID"))) {
                return faild("优惠券不存在");
            }
            if (!str(coupon, "ORDERID").isEmpty()) {
                return faild("优惠券已使用");
            }
            Date end = parseTime(str(coupon, "ENDTIME"));
            if (end == null || end.before(new Date())) {
                return faild("优惠券已过期");
            }
            if (dec(coupon, "MINMONEY").compareTo(total) > 0) {
                return faild("订单金额未达到优惠券的使用条件");
            }
            due = total.subtract(dec(coupon, "MONEY")).max(BigDecimal.ZERO);
        }
        String payWay = str(r.param("PayWay"));
        if ("3".equals(payWay)) {
            BigDecimal balance = dec(user, "BALANCE");
            if (balance.compareTo(due) < 0) {
                return faild("余额不足，请充值或选择其他支付方式");
            }
            balance = balance.subtract(due);
            user.addProperty("BALANCE", money(balance));
            order.addProperty("PAYSTATE", "1");
            order.addProperty("PAYREMARK", "余额支付");
            order.addProperty("ORDERSTATE", "2");
            order.addProperty("ORDERREMARK", "订单已完成");
            order.addProperty("PAYMONEY", money(due));
            order.addProperty("PAYTIME", now());
            if (coupon != null) {
                coupon.addProperty("ORDERID", str(order, "ID"));
            }
            JsonObject bill = new JsonObject();
            bill.addProperty("ID", String.format(Locale.ROOT, "B%06d", s.array("bills").size() + 1));
            bill.addProperty("USERID", str(user, "ID"));
            bill.addProperty("CHANGESAMOUNT", money(due.negate()));
            bill.addProperty("CHANGESTYPE", "2");
            bill.addProperty("CURRENTBALANCE", money(balance));
            bill.addProperty("REMARK", "订单支付 " + str(order, "ORDERNUM"));
            bill.addProperty("CHANGESTIME", now());
            bill.addProperty("OPERATORWAY", "3");
            s.array("bills").add(bill);
            return message(success(null), "支付成功");
        }
        if ("4".equals(payWay)) {
            return faild("暂不支持银行卡支付");
        }
        JsonObject pay = payRequest(s, user, "order", str(order, "ORDERNUM"), money(due), payWay, "用车订单 " + str(order, "ORDERNUM"));
        if (pay == null) {
            return faild("不支持的支付方式");
        }
        JsonArray payments = s.array("payments");
        payments.get(payments.size() - 1).getAsJsonObject().addProperty("COUPONID", couponId);
        return success("OrderPay", pay);
    }

    private static JsonObject getUserCoupons(StubServer s, StubServer.Request r) {
        if (r.user == null) {
            return login();
        }
        JsonArray all = new JsonArray();
        for (JsonObject coupon : ofUser(s, "coupons", r.user)) {
            all.add(coupon.deepCopy());
        }
        return pageOf(all, r, "GetUserCoupons", "暂无优惠券");
    }

    private static JsonObject getVehicleTrace(StubServer s, StubServer.Request r) {
        if (r.user == null) {
            return login();
        }
        String vehicle = str(r.param("VehicleID"));
        String order = str(r.param("OrderID"));
        Date begin = parseTime(r.param("Begin"));
        Date end = parseTime(r.param("End"));
        List<JsonObject> points = new ArrayList<JsonObject>();
        for (JsonElement e : s.array("traces")) {
            JsonObject p = e.getAsJsonObject();
            Date at = parseTime(str(p, "RecordTime"));
            if (str(p, "VehicleID").equals(vehicle) && str(p, "OrderID").equals(order) && at != null
                    && (begin == null || !at.before(begin)) && (end == null || !at.after(end))) {
                points.add(p);
            }
        }
        if (points.isEmpty()) {
            return faild("当前无行驶轨迹");
        }
        points.sort((a, b) -> parseTime(str(a, "RecordTime")).compareTo(parseTime(str(b, "RecordTime"))));
        JsonArray out = new JsonArray();
        for (JsonObject p : points) {
            out.add(p.deepCopy());
        }
        return success("VehicleTrace", out);
    }

    private static JsonObject addVehicleComments(StubServer s, StubServer.Request r) {
        if (r.user == null) {
            return login();
        }
        String vehicle = str(r.param("VehicleID")).trim();
        String content = str(r.param("Content")).trim();
        if (vehicle.isEmpty()) {
            return faild("车辆信息为空");
        }
        if (s.find("cars", "ID", vehicle) == null) {
            return faild("车辆不存在");
        }
        if (content.isEmpty()) {
            return faild("评论内容不能为空");
        }
        String nickname = str(r.param("UserNickName")).trim();
        if (nickname.isEmpty()) {
            String phone = str(r.user, "BINDPHONE");
            nickname = phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : "匿名用户";
        }
        // Read by the owner's car screen (MyCarInfoActivity.Comments: usernickname, commentscontent, commentstime).
        JsonObject comment = new JsonObject();
        comment.addProperty("id", String.format(Locale.ROOT, "CM%06d", s.array("comments").size() + 1));
        comment.addProperty("vehicleid", vehicle);
        comment.addProperty("userid", str(r.user, "ID"));
        comment.addProperty("usernickname", nickname);
        comment.addProperty("commentscontent", content);
        comment.addProperty("commentstime", now());
        s.array("comments").add(comment);
        return message(success(null), "评论成功");
    }

    private static JsonObject orderShare(StubServer s, StubServer.Request r) {
        if (r.user == null) {
            return login();
        }
        JsonObject order = orderOf(s, r.user, "ID", r.param("OrderID"));
        if (order == null) {
            return faild("订单不存在");
        }
        String platform = str(r.param("Platform")).trim();
        if (platform.isEmpty()) {
            return faild("分享平台为空");
        }
        JsonObject share = new JsonObject();
        share.addProperty("USERID", str(r.user, "ID"));
        share.addProperty("ORDERID", str(order, "ID"));
        share.addProperty("PLATFORM", platform);
        share.addProperty("SHARETIME", now());
        s.array("shares").add(share);
        return message(success(null), "分享成功");
    }

    // ---- faults ----

    /** The one endpoint with its own envelope: {Code, Message, List}. */
    private static JsonObject getVehicleFaultType(StubServer s) {
        JsonObject o = new JsonObject();
        o.addProperty("Code", "0");
        o.addProperty("Message", "获取成功");
        o.add("List", s.array("faultTypes").deepCopy());
        return o;
    }

    /** From the fault screen by vehicle number (VehicleName), or from the car in use (VehicleID). */
    private static JsonObject userReportFault(StubServer s, StubServer.Request r) {
        if (r.user == null) {
            return login();
        }
        String vehicleId = str(r.param("VehicleID")).trim();
        String vehicleName = str(r.param("VehicleName")).trim();
        String type = str(r.param("FaultType")).trim();
        if (vehicleId.isEmpty() && vehicleName.isEmpty()) {
            return faild("请输入车辆编号");
        }
        if (type.isEmpty()) {
            return faild("请至少选择一个故障");
        }
        // The number a user reads on the car: its licence number, its name or its ID (cars of seed-map.json).
        JsonObject car = null;
        for (JsonElement e : s.array("cars")) {
            JsonObject c = e.getAsJsonObject();
            if (vehicleId.isEmpty() ? vehicleName.equalsIgnoreCase(str(c, "LICENSENUMBER")) || vehicleName.equals(str(c, "NAME"))
                    || vehicleName.equalsIgnoreCase(str(c, "ID")) : vehicleId.equals(str(c, "ID"))) {
                car = c;
                break;
            }
        }
        if (car == null) {
            return faild("未找到该车辆，请核对车辆编号");
        }
        String images = str(r.param("Images")).trim();
        if (!images.isEmpty()) {
            byte[] image;
            try {
                image = Base64.getMimeDecoder().decode(images);
            } catch (IllegalArgumentException e) {
                image = new byte[0];
            }
            if (imageType(image) == null) {
                return faild("图片格式不正确");
            }
        }
        JsonObject report = new JsonObject();
        report.addProperty("ID", String.format(Locale.ROOT, "F%06d", s.array("faultReports").size() + 1));
        report.addProperty("USERID", str(r.user, "ID"));
        report.addProperty("VEHICLEID", str(car, "ID"));
        report.addProperty("VEHICLENAME", vehicleName.isEmpty() ? str(car, "LICENSENUMBER") : vehicleName);
        report.addProperty("FAULTTYPE", type);
        report.addProperty("IMAGES", images);
        report.addProperty("REMARK", str(r.param("Remark")).trim());
        report.addProperty("CREATETIME", now());
        s.array("faultReports").add(report);
        return message(success(null), "提交成功，感谢您的反馈");
    }

    // ---- messages ----

    /**
     * MessageType is the list (1 system, 2 public activities: a message's CATEGORY); a message's
     * MESSAGETYPE is how a row shows it (1 plain text, 2 with a page at MESSAGEURL). ModuleType picks
     * the user's messages (1, when not sent) or the owner programme's (2).
     */
    private static JsonObject getUserMessages(StubServer s, StubServer.Request r) {
        if (r.user == null) {
            return login();
        }
        String category = str(r.param("MessageType"));
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject m : messagesOf(s, r.user, r.param("ModuleType"))) {
            if (category.isEmpty() || category.equals(str(m, "CATEGORY"))) {
                list.add(m);
            }
        }
        list.sort((a, b) -> str(b, "RELEASETIME").compareTo(str(a, "RELEASETIME")));
        JsonArray all = new JsonArray();
        for (JsonObject m : list) {
            JsonObject copy = m.deepCopy();
            copy.addProperty("IsRead", isRead(s, r.user, m) ? "1" : "0");
            all.add(copy);
        }
        return pageOf(all, r, "Messages", "暂无消息");
    }

    private static JsonObject userReadMessage(StubServer s, StubServer.Request r) {
        if (r.user == null) {
            return login();
        }
        String id = str(r.param("MessageID"));
        JsonObject m = s.find("messages", "ID", id);
        if (m == null || !visible(m, r.user)) {
            return faild("消息不存在");
        }
        if (!isRead(s, r.user, m)) {
            JsonObject read = new JsonObject();
            read.addProperty("USERID", str(r.user, "ID"));
            read.addProperty("MESSAGEID", id);
            s.array("messageReads").add(read);
        }
        return success(null);
    }

    private static JsonObject getNoReadMessageCount(StubServer s, StubServer.Request r) {
        if (r.user == null) {
            return login();
        }
        int count = 0;
        for (JsonObject m : messagesOf(s, r.user, r.param("ModuleType"))) {
            if (!isRead(s, r.user, m)) {
                count++;
            }
        }
        JsonObject content = new JsonObject();
        content.addProperty("COUNT", String.valueOf(count));
        return success(content);
    }

    private static List<JsonObject> messagesOf(StubServer s, JsonObject user, String moduleType) {
        String module = str(moduleType).isEmpty() ? "1" : moduleType;
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : s.array("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (visible(m, user) && module.equals(str(m, "MODULETYPE"))) {
                list.add(m);
            }
        }
        return list;
    }

    /** A message without USERID is for everyone. */
    private static boolean visible(JsonObject m, JsonObject user) {
        String to = str(m, "USERID");
        return to.isEmpty() || to.equals(str(user, "ID"));
    }

    private static boolean isRead(StubServer s, JsonObject user, JsonObject m) {
        for (JsonElement e : s.array("messageReads")) {
            JsonObject read = e.getAsJsonObject();
            if (str(read, "USERID").equals(str(user, "ID")) && str(read, "MESSAGEID").equals(str(m, "ID"))) {
                return true;
            }
        }
        return false;
    }

    // ---- payments ----

    /**
     * Records a payment asked for by Alipay (PayWay 1) or WeChat (2) and answers what that billing
     * needs: {orderInfo}, or {appId, partnerId, prepayId, packageValue, nonceStr, timeStamp, sign}.
     * Billing is not rebuilt (its stand-ins answer unpaid), so the payment stays unpaid (STATE 0).
     * Null for any other PayWay.
     */
    static JsonObject payRequest(StubServer s, JsonObject user, String kind, String ref, String amount, String payWay, String subject) {
        if (!"1".equals(payWay) && !"2".equals(payWay)) {
            return null;
        }
        JsonArray payments = s.array("payments");
        String id = String.format(Locale.ROOT, "P%06d", payments.size() + 1);
        JsonObject payment = new JsonObject();
        payment.addProperty("ID", id);
        payment.addProperty("USERID", str(user, "ID"));
        payment.addProperty("KIND", kind);
        payment.addProperty("REF", ref);
        payment.addProperty("MONEY", amount);
        payment.addProperty("PAYWAY", payWay);
        payment.addProperty("STATE", "0");
        payment.addProperty("CREATETIME", now());
        payments.add(payment);
        JsonObject billing = object(s, "billing");
        JsonObject out = new JsonObject();
        if ("1".equals(payWay)) {
            // Alipay's app payment string carries sign_type, sign, timestamp, version and a
            // biz_content JSON that holds out_trade_no, total_amount and subject; this one has no
            // signature and puts those three at the top level, with this payment's ID as
            // out_trade_no.
            out.addProperty("orderInfo", "app_id=" + str(billing, "alipayAppId") + "&method=alipay.trade.app.pay&charset=utf-8"
                    + "&out_trade_no=" + id + "&total_amount=" + amount + "&subject="
                    + URLEncoder.encode(subject, StandardCharsets.UTF_8));
        } else {
            String appId = str(billing, "wxAppId");
            String partnerId = str(billing, "wxPartnerId");
            String prepayId = "wx" + id;
            String nonce = Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
            String time = String.valueOf(System.currentTimeMillis() / 1000);
            out.addProperty("appId", appId);
            out.addProperty("partnerId", partnerId);
            out.addProperty("prepayId", prepayId);
            out.addProperty("packageValue", "Sign=WXPay");
            out.addProperty("nonceStr", nonce);
            out.addProperty("timeStamp", time);
            // WeChat Pay's MD5 signature appends the merchant's API key as &key= before hashing,
            // and its prepay ID comes from a unified order; here the sorted fields alone are
            // hashed to uppercase hex, and prepayId is wx plus this payment's ID.
            out.addProperty("sign", md5("appid=" + appId + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + partnerId
                    + "&prepayid=" + prepayId + "&timestamp=" + time));
        }
        return out;
    }

    // ---- helpers ----

    /** The user's profile as LoginResult has it. */
    static JsonObject userInfo(JsonObject user) {
        JsonObject out = new JsonObject();
        for (String field : USER_FIELDS) {
            out.addProperty(field, str(user, field));
        }
        return out;
    }

    private static String base(StubServer s) {
        return "http://localhost:" + s.port();
    }

    static JsonObject message(JsonObject reply, String message) {
        reply.addProperty("message", message);
        return reply;
    }

    /** One page of the list under the key, or faild: the empty message on page 1, the end after it. */
    static JsonObject pageOf(JsonArray all, StubServer.Request r, String key, String emptyMessage) {
        JsonArray rows = page(all, r);
        if (rows == null) {
            return faild(all.size() == 0 ? emptyMessage : "数据已经全部加载");
        }
        return success(key, rows);
    }

    /** The objects of the collection that belong to the user (their USERID), in stored order. */
    private static List<JsonObject> ofUser(StubServer s, String collection, JsonObject user) {
        return ofUser(s, collection, "USERID", user);
    }

    /** The objects of the collection whose userKey is the user's ID, in stored order. */
    static List<JsonObject> ofUser(StubServer s, String collection, String userKey, JsonObject user) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : s.array(collection)) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, userKey).equals(str(user, "ID"))) {
                list.add(o);
            }
        }
        return list;
    }

    private static JsonObject orderOf(StubServer s, JsonObject user, String key, String value) {
        for (JsonObject order : ofUser(s, "orders", user)) {
            if (str(order, key).equals(str(value))) {
                return order;
            }
        }
        return null;
    }

    /** Collections grow at their end, so the newest come last. */
    static List<JsonObject> newestFirst(List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (int i = list.size() - 1; i >= 0; i--) {
            out.add(list.get(i));
        }
        return out;
    }

    /** Copies numbered by ROWNUM from 1, the sort key of the app's Bill and UserCarOrder. */
    private static JsonArray rows(List<JsonObject> list) {
        return rows(list, "ROWNUM");
    }

    /** Copies, numbered from 1 under rowKey (the app's sort key) when there is one. */
    static JsonArray rows(List<JsonObject> list, String rowKey) {
        JsonArray out = new JsonArray();
        for (int i = 0; i < list.size(); i++) {
            JsonObject copy = list.get(i).deepCopy();
            if (rowKey != null) {
                copy.addProperty(rowKey, String.valueOf(i + 1));
            }
            out.add(copy);
        }
        return out;
    }

    private static JsonObject codes(StubServer s) {
        return object(s, "codes");
    }

    private static JsonObject object(StubServer s, String key) {
        if (!s.state.has(key) || !s.state.get(key).isJsonObject()) {
            s.state.add(key, new JsonObject());
        }
        return s.state.getAsJsonObject(key);
    }

    private static String setting(StubServer s, String name) {
        JsonObject setting = s.find("appSettings", "NAME", name);
        return setting == null ? "" : str(setting, "SETTINGCONTENT");
    }

    private static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    /** "png" or "jpg" by the image's first bytes, or null when it is neither. */
    private static String imageType(byte[] b) {
        if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return "png";
        }
        if (b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
            return "jpg";
        }
        return null;
    }

    static String str(String value) {
        return value == null ? "" : value;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static BigDecimal dec(String value) {
        try {
            return new BigDecimal(str(value).trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    private static BigDecimal dec(JsonObject o, String key) {
        return dec(str(o, key));
    }

    static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String now() {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    /** yyyy/MM/dd HH:mm:ss or yyyy-MM-dd HH:mm:ss; null when it is neither. */
    private static Date parseTime(String value) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ROOT);
        format.setLenient(false);
        try {
            return format.parse(value.trim().replace('-', '/'));
        } catch (ParseException e) {
            return null;
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format(Locale.ROOT, "%02X", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * The server stand-in's endpoints for the map page: cars and stations near the user, ordering a car
 * and returning it. State:
 * `cars` (Poi's fields, plus STATE "1" while in use and ODOMETER, the km the car has run), `stations`
 * (Poi's fields, TYPEID "1" charging station or "2" maintenance station, and DETAILSIMG),
 * `mapCenter` (where the user is taken to be while the app knows no position) and `orders`.
 */
package stubserver;

import static stubserver.Endpoints.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Serves the map page's requests from the server's shared in-memory state, which all handlers read
 * and change. The car and station lists come from near(), which takes the position from position()
 * and keeps only free cars, or stations of the requested TypeID, within NEAR_KM, nearest first.
 * order() sets the car's STATE to "1" and adds a running order that records the car's ODOMETER.
 * returnVehicle() needs that order's ID: it charges the started minutes and the odometer's growth
 * since the order, frees the car and leaves the order at ORDERSTATE "5".
 */
class MapEndpoints {

    /** Cars and stations farther than this from the user are not listed. */
    static final double NEAR_KM = 10;
    static final String TIME = "yyyy/MM/dd HH:mm:ss";

    static void register(final StubServer s) {
        s.on("GetNearVehicles", r -> StubServer.success("Vehicles", near(s, r, "cars", null)));
        s.on("GetChargingPointByID", r -> StubServer.success("ChargingPoints", near(s, r, "stations", r.param("TypeID"))));
        s.on("GetChargingPieInfoByID", r -> station(s, r, "1", r.param("ChargingPieID"), "ChargingPieInfo"));
        s.on("GetPitsInfoByID", r -> station(s, r, "2", r.param("PitsID"), "PitsInfo"));
        s.on("UserOrderVehicle", r -> order(s, r));
        s.on("ReturnVehicle", r -> returnVehicle(s, r));
    }

    /** The free cars or the stations of a type within NEAR_KM, nearest first, each with DISTANCE. */
    static JsonArray near(StubServer s, StubServer.Request r, String collection, String type) {
        double[] at = position(s, r);
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : s.array(collection)) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            double km = distance(at, str(o, "LATITUDE"), str(o, "LONGITUDE"));
            if ("1".equals(str(o, "STATE")) || (type != null && !type.equals(str(o, "TYPEID"))) || km > NEAR_KM) {
                continue;
            }
            o.addProperty("DISTANCE", fixed2(km));
            found.add(o);
        }
        found.sort(Comparator.comparingDouble(o -> Double.parseDouble(o.get("DISTANCE").getAsString())));
        JsonArray out = new JsonArray();
        found.forEach(out::add);
        return out;
    }

    /** A station's details under the fields of PieorPit. */
    static JsonObject station(StubServer s, StubServer.Request r, String type, String id, String key) {
        JsonObject o = s.find("stations", "ID", id);
        if (o == null || !type.equals(str(o, "TYPEID"))) {
            return StubServer.faild("网点不存在");
        }
        JsonObject pp = new JsonObject();
        pp.addProperty("id", id);
        pp.addProperty("name", str(o, "NAME"));
        pp.addProperty("address", str(o, "ADDRESS"));
        pp.addProperty("latitede", str(o, "LATITUDE"));
        pp.addProperty("longitude", str(o, "LONGITUDE"));
        pp.addProperty("distance", fixed2(distance(position(s, r), str(o, "LATITUDE"), str(o, "LONGITUDE"))));
        pp.addProperty("thumbimg", str(o, "THUMBIMAGEURL"));
        pp.addProperty("detailsimg", str(o, "DETAILSIMG"));
        for (String f : new String[]{"servicetime", "mobile", "telephone", "description"}) {
            pp.addProperty(f, str(o, f));
        }
        return StubServer.success(key, pp);
    }

    /** Orders a free car for the user: a running order (ORDERSTATE "1"), answered as OrderVehicle. */
    static JsonObject order(StubServer s, StubServer.Request r) {
        if (r.user == null) {
            return StubServer.login();
        }
        String uid = r.user.get("ID").getAsString();
        for (JsonElement e : s.array("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (uid.equals(str(o, "USERID")) && "1".equals(str(o, "ORDERSTATE"))) {
                return StubServer.faild("您有正在进行的订单，请先还车");
            }
        }
        JsonObject car = s.find("cars", "ID", r.param("VehicleID"));
        if (car == null) {
            return StubServer.faild("车辆不存在");
        }
        if ("1".equals(str(car, "STATE"))) {
            return StubServer.faild("该车辆已被预订");
        }
        car.addProperty("STATE", "1");
        Date now = new Date();
        int n = s.array("orders").size() + 1;
        while (s.find("orders", "ID", String.format("O%04d", n)) != null) {
            n++;
        }
        JsonObject order = new JsonObject();
        order.addProperty("ID", String.format("O%04d", n));
        order.addProperty("ORDERNUM", "TV" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + String.format("%03d", n));
        order.addProperty("USERID", uid);
        order.addProperty("VEHICLEID", str(car, "ID"));
        order.addProperty("VEHICLENAME", str(car, "NAME"));
        order.addProperty("LICENSENUMBER", str(car, "LICENSENUMBER"));
        order.addProperty("STARTADDRESS", str(car, "ADDRESS"));
        order.addProperty("ENDADDRESS", "");
        order.addProperty("MILEAGE", "0.0");
        order.addProperty("MINUTES", "0");
        order.addProperty("MINUTEPRICE", str(car, "MINUTEPRICE"));
        order.addProperty("KMPRICE", str(car, "KMPRICE"));
        for (String f : new String[]{"SETTLEMENTMONEY", "OUTSERVICEAREAFEE", "TOTALMONEY", "PAYMONEY", "raisecommissionmoney", "balance"}) {
            order.addProperty(f, "0.00");
        }
        order.addProperty("CREATETIME", time(now));
        order.addProperty("STARTTIME", time(now));
        for (String f : new String[]{"ENDTIME", "FINISHEDTIME", "PAYTIME"}) {
            order.addProperty(f, "");
        }
        order.addProperty("PAYSTATE", "0");
        order.addProperty("PAYREMARK", "未支付");
        order.addProperty("ORDERSTATE", "1");
        order.addProperty("ORDERREMARK", "订单进行中");
        for (String f : new String[]{"USERPRIVILEGERATIO", "rentduration", "raisecommissionratio", "hours"}) {
            order.addProperty(f, "0");
        }
        order.addProperty("renttype", "1");
        // The car's odometer at the start; the trip's kilometres are its growth until the return.
        order.addProperty("STARTODOMETER", str(car, "ODOMETER"));
        s.array("orders").add(order);

        JsonObject ov = new JsonObject();
        ov.addProperty("orderid", str(order, "ID"));
        ov.addProperty("USERID", uid);
        ov.addProperty("VID", str(car, "ID"));
        ov.addProperty("LOCKSTATE", "0");
        ov.addProperty("STARTTIME", time(now));
        ov.addProperty("CREATETIME", time(now));
        ov.addProperty("EXPECTRANGE", str(car, "RANGE"));
        ov.addProperty("MINUTESPRICE", str(car, "MINUTEPRICE"));
        ov.addProperty("address", str(car, "ADDRESS"));
        for (String f : new String[]{"NAME", "LICENSENUMBER", "MODEL", "LATITUDE", "LONGITUDE", "RANGE", "ELECTRICITY", "KMPRICE", "EXPECTHIGHESTSPEED"}) {
            ov.addProperty(f, str(car, f));
        }
        for (String f : new String[]{"MILEAGE", "MINUTES", "OUTSERVICEAREAFEE", "TOTALMONEY", "renttype", "rentduration"}) {
            ov.addProperty(f, str(order, f));
        }
        ov.addProperty("CURRENTSPEED", "0");
        return StubServer.success("OrderVehicle", ov);
    }

    /**
     * Ends the user's running order: minutes (started ones count whole) times MINUTEPRICE plus the
     * kilometres the car ran times KMPRICE; the order waits for payment (ORDERSTATE "5"), answered as
     * Orderinfo.
     */
    static JsonObject returnVehicle(StubServer s, StubServer.Request r) {
        if (r.user == null) {
            return StubServer.login();
        }
        JsonObject order = s.find("orders", "ID", r.param("OrderID"));
        if (order == null || !r.user.get("ID").getAsString().equals(str(order, "USERID")) || !"1".equals(str(order, "ORDERSTATE"))) {
            return StubServer.faild("没有进行中的订单");
        }
        JsonObject car = s.find("cars", "ID", str(order, "VEHICLEID"));
        Date now = new Date();
        long minutes;
        try {
            minutes = (long) Math.ceil((now.getTime() - new SimpleDateFormat(TIME, Locale.US).parse(str(order, "STARTTIME")).getTime()) / 60000.0);
        } catch (ParseException e) {
            minutes = 0;
        }
        minutes = Math.max(0, minutes);
        double km = Math.max(0, Double.parseDouble(str(car, "ODOMETER")) - Double.parseDouble(str(order, "STARTODOMETER")));
        String cost = fixed2(minutes * Double.parseDouble(str(order, "MINUTEPRICE")) + km * Double.parseDouble(str(order, "KMPRICE")));
        car.addProperty("STATE", "0");
        order.addProperty("ENDADDRESS", str(car, "ADDRESS"));
        order.addProperty("MILEAGE", String.format(Locale.US, "%.1f", km));
        order.addProperty("MINUTES", String.valueOf(minutes));
        for (String f : new String[]{"SETTLEMENTMONEY", "TOTALMONEY", "PAYMONEY"}) {
            order.addProperty(f, cost);
        }
        order.addProperty("ENDTIME", time(now));
        order.addProperty("FINISHEDTIME", time(now));
        order.addProperty("ORDERSTATE", "5");
        order.addProperty("ORDERREMARK", "未支付");

        JsonObject info = new JsonObject();
        for (String f : new String[]{"ID", "ORDERNUM", "USERID", "VEHICLEID", "VEHICLENAME", "STARTADDRESS", "ENDADDRESS",
                "STARTTIME", "ENDTIME", "FINISHEDTIME", "CREATETIME", "PAYTIME", "MILEAGE", "MINUTES", "MINUTEPRICE", "KMPRICE",
                "SETTLEMENTMONEY", "OUTSERVICEAREAFEE", "TOTALMONEY", "PAYMONEY", "PAYSTATE", "PAYREMARK", "ORDERSTATE", "ORDERREMARK"}) {
            info.addProperty(f, str(order, f));
        }
        info.addProperty("OPERATORWAY", "1");
        return StubServer.success("OrderInfo", info);
    }

    /** The request's Latitude/Longitude, or mapCenter's when the app sends none (0 or missing). */
    static double[] position(StubServer s, StubServer.Request r) {
        double lat = parse(r.param("Latitude"));
        double lng = parse(r.param("Longitude"));
        if (lat == 0 && lng == 0) {
            JsonObject c = s.state.getAsJsonObject("mapCenter");
            lat = parse(str(c, "Latitude"));
            lng = parse(str(c, "Longitude"));
        }
        return new double[]{lat, lng};
    }

    /** Great-circle distance in km. */
    static double distance(double[] from, String lat, String lng) {
        double p1 = Math.toRadians(from[0]);
        double p2 = Math.toRadians(parse(lat));
        double dp = p2 - p1;
        double dl = Math.toRadians(parse(lng) - from[1]);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static double parse(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    static String fixed2(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    static String time(Date date) {
        return new SimpleDateFormat(TIME, Locale.US).format(date);
    }
}

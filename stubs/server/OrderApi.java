// Part of the seal server stand-in (SealServer): service packages, recharge orders and their payment
// states. The payment platforms behind it answer unpaid: an order counts as paid only once its
// "tradeState" in the store is "SUCCESS", which nothing here sets (only a test's own call does).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

import static server.SealServer.fail;
import static server.SealServer.ok;
import static server.SealServer.str;

/**
 * Registers its handlers in the server's open and secured maps and keeps orders as JSON objects in
 * the store's "orders" array, each looked up by its number together with its owner's user id. pay
 * either reopens an unpaid order or builds one through newOrder, which refuses an unknown or
 * hiddenPay seal and a missing package, then answers the chosen platform's payment parameters.
 * query and cancel both call settle first, so a "SUCCESS" tradeState turns the order paid and adds
 * the package's years to each seal's deadline before either reply.
 */
class OrderApi {
    private final SealServer server;

    OrderApi(SealServer server) {
        this.server = server;
        server.open.put("combolist", (p, user) -> packages());
        server.secured.put("companydevice", this::devices);
        server.secured.put("gopay", (p, user) -> pay(p, user, "0"));
        server.secured.put("advance_orders", (p, user) -> pay(p, user, "1"));
        server.secured.put("orderlist", this::orders);
        server.secured.put("orderlist_detail", this::detail);
        server.secured.put("query_wxorder", this::query);
        server.secured.put("cancel_order", this::cancel);
    }

    private JsonObject recharge() {
        return server.store().getAsJsonObject("recharge");
    }

    private JsonObject packages() {
        JsonObject reply = ok("成功");
        reply.add("comboinfo", recharge().getAsJsonArray("packages").deepCopy());
        return reply;
    }

    /** The seals the user administers (all of them for a company admin), with their service deadlines. */
    private JsonObject devices(Map<String, String> p, JsonObject user) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : server.store().getAsJsonArray("seals")) {
            JsonObject s = e.getAsJsonObject();
            if (!"1".equals(str(user, "nUsertype")) && !s.getAsJsonArray("admins").contains(user.get("strUserid"))) continue;
            rows.add(device(s));
        }
        JsonObject reply = ok("成功");
        reply.addProperty("original", str(recharge(), "original"));
        reply.add("deviceinfo", rows);
        return reply;
    }

    private static JsonObject device(JsonObject s) {
        JsonObject row = new JsonObject();
        row.addProperty("strSealid", str(s, "strSealid"));
        row.addProperty("strName", str(s, "strSealname"));
        for (String key : new String[]{"strDeadline", "strDiscount", "hiddenPay"}) row.addProperty(key, str(s, key));
        return row;
    }

    /**
     * An order for the seals and package in strFeesinfo, or the user's unpaid order strOrdernum paid
     * again; payMode "0" answers Alipay's order string, "1" WeChat's payment parameters.
     */
    private JsonObject pay(Map<String, String> p, JsonObject user, String payMode) {
        JsonObject order;
        if (p.get("strOrdernum") != null) {
            order = order(user, p.get("strOrdernum"));
            if (order == null) return fail(9, "订单不存在");
            if (!"0".equals(str(order, "strPaystatus")) || !"0".equals(str(order, "strOrderstatus"))) return fail(8, "订单状态已改变，请刷新");
        } else {
            order = newOrder(JsonParser.parseString(p.get("strFeesinfo")).getAsJsonArray(), user, p.get("strTotal"));
            if (order.has("rspcode")) return order;
            server.store().getAsJsonArray("orders").add(order);
        }
        order.addProperty("strPaymode", payMode);
        JsonObject reply = ok("成功");
        String num = str(order, "strOrdernum");
        reply.addProperty("strOrdernum", num);
        if ("0".equals(payMode)) {
            reply.addProperty("order_string", "app_id=seal-server&method=alipay.trade.app.pay&out_trade_no=" + num
                    + "&total_amount=" + str(order, "strTotal") + "&sign_type=RSA2&sign=");
        } else {
            JsonObject wx = new JsonObject();
            wx.addProperty("partnerid", "seal-server");
            wx.addProperty("prepayid", "wx" + num);
            wx.addProperty("package", "Sign=WXPay");
            wx.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
            wx.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // The sign here, like the one ending the Alipay order string above, is left empty,
            // whereas Alipay's and WeChat Pay's real app payment parameters carry a signature made
            // with the merchant's key.
            wx.addProperty("sign", "");
            reply.add("order_string", wx);
        }
        return reply;
    }

    /** A new unpaid order, or the refusal. */
    private JsonObject newOrder(JsonArray fees, JsonObject user, String total) {
        JsonObject pack = null;
        JsonArray seals = new JsonArray();
        for (JsonElement f : fees) {
            JsonObject fee = f.getAsJsonObject();
            for (JsonElement k : recharge().getAsJsonArray("packages")) {
                if (str(k.getAsJsonObject(), "strPackid").equals(str(fee, "strPackid"))) pack = k.getAsJsonObject();
            }
            JsonObject seal = seal(str(fee, "strSealid"));
            if (seal == null || "1".equals(str(seal, "hiddenPay"))) return fail(7, "该设备请联系您的服务商进行续费");
            seals.add(str(fee, "strSealid"));
        }
        if (pack == null || seals.size() == 0) return fail(7, "请选择续费设备和时长");
        JsonArray orders = server.store().getAsJsonArray("orders");
        long now = System.currentTimeMillis() / 1000;
        JsonObject order = new JsonObject();
        order.addProperty("strOrdernum", now + String.format("%03d", orders.size() + 1));
        order.addProperty("userid", str(user, "strUserid"));
        order.addProperty("strPeriod", str(pack, "strPeriod"));
        order.addProperty("strTotal", total);
        order.addProperty("strPaystatus", "0");
        order.addProperty("strOrderstatus", "0");
        order.addProperty("strCreatetime", now);
        order.addProperty("strPaytime", "");
        order.add("seals", seals);
        return order;
    }

    /** The user's orders, newest first, a page of strPagesize. */
    private JsonObject orders(Map<String, String> p, JsonObject user) {
        JsonArray mine = new JsonArray(), page = new JsonArray();
        JsonArray all = server.store().getAsJsonArray("orders");
        for (int i = all.size() - 1; i >= 0; i--) {
            if (str(all.get(i).getAsJsonObject(), "userid").equals(str(user, "strUserid"))) mine.add(all.get(i));
        }
        int no = Integer.parseInt(p.get("strPage")), size = Integer.parseInt(p.get("strPagesize"));
        for (int i = (no - 1) * size; i < Math.min(no * size, mine.size()); i++) {
            JsonObject o = mine.get(i).getAsJsonObject(), row = new JsonObject();
            for (String key : new String[]{"strOrdernum", "strPaystatus", "strCreatetime", "strOrderstatus"}) row.addProperty(key, str(o, key));
            row.addProperty("strPaymoney", str(o, "strTotal"));
            page.add(row);
        }
        JsonObject reply = ok("成功");
        reply.addProperty("totalpage", (mine.size() + size - 1) / size);
        reply.addProperty("currentpage", no);
        reply.add("payinfo", page);
        return reply;
    }

    private JsonObject detail(Map<String, String> p, JsonObject user) {
        JsonObject order = order(user, p.get("strOrdernum"));
        if (order == null) return fail(9, "订单不存在");
        JsonObject info = order.deepCopy();
        info.remove("seals");
        info.remove("userid");
        info.remove("tradeState");
        JsonArray devices = new JsonArray();
        for (JsonElement id : order.getAsJsonArray("seals")) devices.add(device(seal(id.getAsString())));
        info.add("deviceinfo", devices);
        JsonObject reply = ok("成功");
        reply.add("orderinfo", info);
        return reply;
    }

    /** Asks the payment platform for the order's state and keeps what it says. */
    private JsonObject query(Map<String, String> p, JsonObject user) {
        JsonObject order = order(user, p.get("strOrdernum"));
        if (order == null) return fail(9, "订单不存在");
        if (settle(order)) return ok("支付成功");
        if ("3".equals(str(order, "strPaystatus"))) return fail(6, "订单已取消");
        return fail(6, "订单未支付");
    }

    private JsonObject cancel(Map<String, String> p, JsonObject user) {
        JsonObject order = order(user, p.get("strOrdernum"));
        if (order == null) return fail(9, "订单不存在");
        if (settle(order)) return fail(10, "订单已支付，不能取消");
        if (!"0".equals(str(order, "strPaystatus"))) return fail(10, "订单状态已改变，请刷新");
        order.addProperty("strPaystatus", "3");
        order.addProperty("strOrderstatus", "1");
        return ok("订单已取消");
    }

    /** An unpaid order whose payment the platform reports becomes paid and extends its seals' deadlines; true when paid. */
    private boolean settle(JsonObject order) {
        if ("0".equals(str(order, "strPaystatus")) && "SUCCESS".equals(str(order, "tradeState"))) {
            order.addProperty("strPaystatus", "1");
            order.addProperty("strOrderstatus", "1");
            order.addProperty("strPaytime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            long years = Long.parseLong(str(order, "strPeriod"));
            for (JsonElement id : order.getAsJsonArray("seals")) {
                JsonObject seal = seal(id.getAsString());
                seal.addProperty("strDeadline", String.valueOf(Long.parseLong(str(seal, "strDeadline")) + years * 365 * 86400));
            }
        }
        return "1".equals(str(order, "strPaystatus"));
    }

    private JsonObject order(JsonObject user, String num) {
        for (JsonElement e : server.store().getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "strOrdernum").equals(num) && str(o, "userid").equals(str(user, "strUserid"))) return o;
        }
        return null;
    }

    private JsonObject seal(String id) {
        for (JsonElement e : server.store().getAsJsonArray("seals")) {
            if (str(e.getAsJsonObject(), "strSealid").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }
}

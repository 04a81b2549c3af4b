// Part of the seal server stand-in (SealServer): the company's seal devices: binding and unbinding,
// their settings, orders (lock, seal lock, power), lock records, locations, managers and approvers.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

import static server.SealServer.fail;
import static server.SealServer.find;
import static server.SealServer.ok;
import static server.SealServer.str;

class DeviceApi {
    /** The settings that the device screens save with /sealinfo/. */
    private static final String[] SETTINGS = {"strSealname", "nUsagetype", "strNoNetingWorking", "nSealwarn", "strApplyReview", "bPowerwarn", "bOnlinewarn"};
    private final SealServer server;

    DeviceApi(SealServer server) {
        this.server = server;
        server.secured.put("adminseallist", this::adminSeals);
        server.secured.put("company_device", this::companySeals);
        server.secured.put("adddevice", this::bind);
        server.secured.put("sealinfo", this::update);
        server.secured.put("sendorder", this::order);
        server.secured.put("unbinddevice", this::unbind);
        server.secured.put("lock_status", this::lockStatus);
        server.secured.put("locations", this::locations);
        server.secured.put("sealadminlist", (p, u) -> managers(p, "strAdminlist", seal(p).getAsJsonArray("admins"), null));
        server.secured.put("readdeviceapp", (p, u) -> managers(p, "strDevicelist", seal(p).getAsJsonArray("approvers"), str(seal(p), "strJoinapprove")));
        server.secured.put("readdepartapp", (p, u) -> department(p) == null ? fail(9, "部门不存在")
                : managers(p, "strDepartapprove", department(p).getAsJsonArray("approvers"), null));
        server.secured.put("setdeviceadmin", this::setAdmins);
        server.secured.put("setdeviceapprove", this::setSealApprovers);
        server.secured.put("setdepartapprove", this::setDepartApprovers);
    }

    /** The seals this user manages (all of the company's for a company admin), or the one strSealid names. */
    private JsonObject adminSeals(Map<String, String> p, JsonObject user) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : seals()) {
            JsonObject s = e.getAsJsonObject();
            boolean mine = "1".equals(str(user, "nUsertype")) || s.getAsJsonArray("admins").contains(user.get("strUserid"));
            if (mine && (p.get("strSealid") == null || str(s, "strSealid").equals(p.get("strSealid")))) rows.add(row(s, user));
        }
        JsonObject reply = ok("成功");
        reply.add("sealinfo", rows);
        return reply;
    }

    /** All of the company's seals, for choosing one whose records to look up. */
    private JsonObject companySeals(Map<String, String> p, JsonObject user) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : seals()) rows.add(row(e.getAsJsonObject(), user));
        JsonObject reply = ok("成功");
        reply.add("sealinfo", rows);
        return reply;
    }

    /** Binds an unbound device (product id and IoT card number as printed on it) to the company; the binder manages it. */
    private JsonObject bind(Map<String, String> p, JsonObject user) {
        if (find(seals(), "strSealid", p.get("strSealid")) != null) return fail(6, "该设备已被绑定");
        JsonObject device = find(server.store().getAsJsonArray("unbound_devices"), "strSealid", p.get("strSealid"));
        if (device == null || !str(device, "strIccid").equals(p.get("strIccid"))) return fail(7, "设备不存在, 请核对产品ID和物联卡号");
        server.store().getAsJsonArray("unbound_devices").remove(device);
        JsonObject seal = device.deepCopy();
        seal.addProperty("strSealname", "");
        seal.addProperty("strDepartmentid", str(user, "strDepartmentid"));
        seal.addProperty("nState", "1");
        seal.addProperty("nUsagetype", "0");
        seal.add("admins", ids(user));
        seal.add("approvers", ids(user));
        seals().add(seal);
        JsonObject reply = ok("绑定成功");
        JsonArray devices = new JsonArray();
        devices.add(row(seal, user));
        reply.add("devices", devices);
        return reply;
    }

    /** strOperation "update": a seal's manager saves its name and settings. */
    private JsonObject update(Map<String, String> p, JsonObject user) {
        JsonObject seal = seal(p);
        if (!"update".equals(p.get("strOperation"))) return fail(5, "不支持的操作: " + p.get("strOperation"));
        if (!seal.getAsJsonArray("admins").contains(user.get("strUserid"))) return fail(4, "您不是该印章的管理员");
        JsonObject sent = JsonParser.parseString(p.get("sealinfo")).getAsJsonObject();
        for (String key : SETTINGS) if (sent.has(key)) seal.add(key, sent.get(key));
        JsonObject reply = ok("保存成功");
        reply.add("sealinfo", row(seal, user));
        return reply;
    }

    /**
     * An order to the device from one of its managers: 1 disable and 2 enable the seal, 3 close and
     * 4 open the seal lock (each kept as a lock record), 7 power off, 12 firmware update; 9 (USB)
     * and 11 (factory reset) change nothing that is read here. A powered-off device takes none.
     */
    private JsonObject order(Map<String, String> p, JsonObject user) {
        JsonObject seal = seal(p);
        String type = String.valueOf(p.get("nType"));
        if (!seal.getAsJsonArray("admins").contains(user.get("strUserid"))) return fail(4, "您不是该印章的管理员");
        if ("4".equals(str(seal, "nRunningstate"))) return fail(10, "设备未开机, 指令无法送达");
        switch (type) {
            case "1":
            case "2":
                seal.addProperty("nState", "1".equals(type) ? "3" : "1");
                break;
            case "3":
            case "4":
                seal.addProperty("nLockState", type);
                JsonObject record = new JsonObject();
                record.addProperty("strSealid", str(seal, "strSealid"));
                record.addProperty("strUserName", str(user, "strName"));
                record.addProperty("strOrdertype", type);
                record.addProperty("strOrdertime", System.currentTimeMillis() / 1000);
                server.store().getAsJsonArray("lock_records").add(record);
                break;
            case "7":
                seal.addProperty("nRunningstate", "4");
                break;
            case "12":
                seal.addProperty("upgrade", "0");
                break;
            case "9":
            case "11":
                break;
            default:
                return fail(5, "未知指令: " + type);
        }
        return ok("指令已发送");
    }

    /**
     * A manager unbinds the seal with the SMS code last sent to his login name (the app asks
     * /messages/ for it with the login name as the phone; the store keeps it under "smscodes"),
     * used up when it matches; the device is unbound again.
     */
    private JsonObject unbind(Map<String, String> p, JsonObject user) {
        JsonObject seal = seal(p);
        if (!seal.getAsJsonArray("admins").contains(user.get("strUserid"))) return fail(4, "您不是该印章的管理员");
        JsonObject codes = server.store().getAsJsonObject("smscodes");
        if (!codes.has(str(user, "loginname")) || !str(codes, str(user, "loginname")).equals(p.get("strCheckcode"))) return fail(8, "验证码错误");
        codes.remove(str(user, "loginname"));
        seals().remove(seal);
        for (String key : new String[]{"strSealname", "strDepartmentid", "nState", "nUsagetype", "admins", "approvers"}) seal.remove(key);
        server.store().getAsJsonArray("unbound_devices").add(seal);
        return ok("解绑成功");
    }

    /** The seal, its firmware version and its lock records, newest first. */
    private JsonObject lockStatus(Map<String, String> p, JsonObject user) {
        JsonObject seal = seal(p);
        JsonArray records = new JsonArray();
        for (JsonElement e : server.store().getAsJsonArray("lock_records")) {
            if (str(e.getAsJsonObject(), "strSealid").equals(str(seal, "strSealid"))) records.add(e.deepCopy());
        }
        JsonArray newestFirst = new JsonArray();
        for (int i = records.size() - 1; i >= 0; i--) newestFirst.add(records.get(i));
        JsonObject device = new JsonObject();
        device.addProperty("strVersion", str(seal, "strFirmwareVer"));
        JsonObject reply = ok("成功");
        reply.add("sealinfo", row(seal, user));
        reply.add("deviceinfo", device);
        reply.add("Localist", newestFirst);
        return reply;
    }

    /** The seal's reported positions, newest first, ten after strLocationid ("-1" for the newest). */
    private JsonObject locations(Map<String, String> p, JsonObject user) {
        JsonObject seal = seal(p);
        long last = "-1".equals(p.get("strLocationid")) ? Long.MAX_VALUE : Long.parseLong(p.get("strLocationid"));
        JsonArray page = new JsonArray();
        for (JsonElement e : server.store().getAsJsonArray("seal_locations")) {
            JsonObject l = e.getAsJsonObject();
            if (str(l, "strSealid").equals(str(seal, "strSealid")) && l.get("strLocationid").getAsLong() < last && page.size() < 10) page.add(l.deepCopy());
        }
        JsonObject reply = ok("成功");
        reply.add("result", page);
        return reply;
    }

    /** The chosen managers or approvers under listKey, and with selUserflag "1" the company's people to choose from. */
    private JsonObject managers(Map<String, String> p, String listKey, JsonArray ids, String joinApprove) {
        JsonArray chosen = new JsonArray(), everyone = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject u = find(server.store().getAsJsonArray("users"), "strUserid", id.getAsString());
            if (u != null) chosen.add(person(u, "strAdminlist".equals(listKey) && chosen.size() == 0 ? "1" : "0"));
        }
        for (JsonElement u : server.store().getAsJsonArray("users")) everyone.add(person(u.getAsJsonObject(), "0"));
        JsonObject reply = ok("成功");
        reply.add(listKey, chosen);
        if (joinApprove != null) reply.addProperty("strJoinapprove", joinApprove);
        if ("1".equals(p.get("selUserflag"))) reply.add("userinfo", everyone);
        return reply;
    }

    /** The seal's main manager sets its managers; the one marked strMainflag "1" becomes the main one. */
    private JsonObject setAdmins(Map<String, String> p, JsonObject user) {
        JsonObject seal = seal(p);
        if (!isMain(seal, user)) return fail(4, "只有印章主管理员可以设置");
        JsonArray mainFirst = new JsonArray();
        for (JsonElement e : JsonParser.parseString(p.get("strUserinfo")).getAsJsonArray()) {
            JsonObject m = e.getAsJsonObject();
            if ("1".equals(str(m, "strMainflag"))) mainFirst.add(m.get("strUserid").getAsString());
        }
        for (JsonElement e : JsonParser.parseString(p.get("strUserinfo")).getAsJsonArray()) {
            if (!mainFirst.contains(e.getAsJsonObject().get("strUserid"))) mainFirst.add(e.getAsJsonObject().get("strUserid").getAsString());
        }
        seal.add("admins", mainFirst);
        return ok("设置成功");
    }

    /** The seal's main manager sets who approves its use, and whether approvals run one after another. */
    private JsonObject setSealApprovers(Map<String, String> p, JsonObject user) {
        JsonObject seal = seal(p);
        if (!isMain(seal, user)) return fail(4, "只有印章主管理员可以设置");
        seal.add("approvers", p.get("strUserarry") == null ? new JsonArray() : JsonParser.parseString(p.get("strUserarry")).getAsJsonArray());
        seal.addProperty("strJoinapprove", p.get("strJoinapprove"));
        return ok("设置成功");
    }

    /** A company admin sets a department's approvers. */
    private JsonObject setDepartApprovers(Map<String, String> p, JsonObject user) {
        JsonObject department = department(p);
        if (department == null) return fail(9, "部门不存在");
        if (!"1".equals(str(user, "nUsertype"))) return fail(4, "只有公司管理员可以设置部门审批人");
        department.add("approvers", p.get("strUserarry") == null ? new JsonArray() : JsonParser.parseString(p.get("strUserarry")).getAsJsonArray());
        return ok("设置成功");
    }

    /**
     * A seal as the app's SealInfoBean reads it: its stored fields, its main manager (strUserid),
     * its managers' names, its department, its lock-record count, and what the user is to it
     * (strMainflag "1" main manager, "0" manager, "2" neither).
     */
    private JsonObject row(JsonObject seal, JsonObject user) {
        JsonObject row = seal.deepCopy();
        JsonArray admins = row.remove("admins").getAsJsonArray();
        row.remove("approvers");
        StringBuilder names = new StringBuilder();
        for (JsonElement id : admins) {
            JsonObject u = find(server.store().getAsJsonArray("users"), "strUserid", id.getAsString());
            if (u != null) names.append(names.length() > 0 ? "、" : "").append(str(u, "strName"));
        }
        row.addProperty("strUserid", admins.size() > 0 ? admins.get(0).getAsString() : "");
        row.addProperty("strUserName", names.toString());
        row.addProperty("strMainflag", isMain(seal, user) ? "1" : admins.contains(user.get("strUserid")) ? "0" : "2");
        JsonObject d = find(server.store().getAsJsonArray("departments"), "strDepartmentid", str(seal, "strDepartmentid"));
        row.addProperty("strSealdepartid", str(seal, "strDepartmentid"));
        row.addProperty("strSealdepartname", d == null ? "" : str(d, "strDepartmentname"));
        int locks = 0;
        for (JsonElement e : server.store().getAsJsonArray("lock_records")) {
            if (str(e.getAsJsonObject(), "strSealid").equals(str(seal, "strSealid"))) locks++;
        }
        row.addProperty("strCountlocal", String.valueOf(locks));
        return row;
    }

    /** A person as the manager lists' ManagerInfoBean reads it. */
    private JsonObject person(JsonObject u, String mainFlag) {
        JsonObject m = new JsonObject();
        for (String key : new String[]{"strUserid", "strName", "strJob", "strEmail", "strPhone"}) m.addProperty(key, str(u, key));
        JsonObject d = find(server.store().getAsJsonArray("departments"), "strDepartmentid", str(u, "strDepartmentid"));
        m.addProperty("strDepartkey", str(u, "strDepartmentid"));
        m.addProperty("strDepartname", d == null ? "" : str(d, "strDepartmentname"));
        m.addProperty("strMainflag", mainFlag);
        return m;
    }

    private static boolean isMain(JsonObject seal, JsonObject user) {
        JsonArray admins = seal.getAsJsonArray("admins");
        return admins.size() > 0 && admins.get(0).getAsString().equals(str(user, "strUserid"));
    }

    private static JsonArray ids(JsonObject user) {
        JsonArray ids = new JsonArray();
        ids.add(str(user, "strUserid"));
        return ids;
    }

    private JsonArray seals() {
        return server.store().getAsJsonArray("seals");
    }

    /** The seal strSealid names; an unknown one is answered as a server error. */
    private JsonObject seal(Map<String, String> p) {
        JsonObject seal = find(seals(), "strSealid", p.get("strSealid"));
        if (seal == null) throw new IllegalArgumentException("印章不存在");
        return seal;
    }

    private JsonObject department(Map<String, String> p) {
        return find(server.store().getAsJsonArray("departments"), "strDepartmentid", p.get("strDepartmentkey"));
    }
}

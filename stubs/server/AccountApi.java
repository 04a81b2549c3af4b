// Part of the seal server stand-in (SealServer): accounts and settings (phone check, SMS codes, register, join,
// passwords, the user's info, cancellation, feedback) and the chain platform's integral.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.util.Map;

import static server.SealServer.chainFail;
import static server.SealServer.chainOk;
import static server.SealServer.fail;
import static server.SealServer.nextId;
import static server.SealServer.ok;
import static server.SealServer.str;

class AccountApi {
    private final SealServer server;
    private final SecureRandom random = new SecureRandom();

    AccountApi(SealServer server) {
        this.server = server;
        server.open.put("phonenum", (p, none) -> registered(p.get("strPhone")) ? fail(6, "该手机号已注册") : ok("该手机号未注册"));
        server.open.put("messages", this::sendCode);
        server.open.put("register", this::register);
        server.open.put("join", this::register);
        server.open.put("setpasswd", this::resetPassword);
        server.secured.put("changepasswd", this::changePassword);
        server.secured.put("userinfo", this::userinfo);
        server.secured.put("cancellation", this::cancel);
        server.secured.put("feedback", this::feedback);
        server.hosts.put("platform.example/api/Integral/getIntegral", this::integral);
    }

    /**
     * An SMS code for the phone, kept in the store ("smscodes") as the phone would show it; strType 0
     * registers, others need a user, named by phone or (as unbinding a seal sends it) by login name.
     */
    private JsonObject sendCode(Map<String, String> p, JsonObject none) {
        String phone = p.get("strPhone");
        if (!"0".equals(p.get("strType")) && userByPhone(phone) == null && server.userByLoginname(phone) == null) return fail(6, "该手机号未注册");
        server.store().getAsJsonObject("smscodes").addProperty(phone, String.format("%06d", random.nextInt(1000000)));
        return ok("验证码已发送");
    }

    /** The code last sent to phone, used up when it matches. */
    private boolean codeMatches(String phone, String code) {
        JsonObject codes = server.store().getAsJsonObject("smscodes");
        if (phone == null || code == null || !code.equals(str(codes, phone))) return false;
        codes.remove(phone);
        return true;
    }

    /** /register/ makes a new company (with a first department) and its admin; /join/ adds a normal user to the company named. */
    private JsonObject register(Map<String, String> p, JsonObject none) {
        String phone = p.get("strPhone");
        if (registered(phone)) return fail(6, "该手机号已注册");
        boolean join = p.containsKey("strCompanyCode");
        JsonObject company = join ? companyByCodeAndName(p.get("strCompanyCode"), p.get("strCompanyName")) : null;
        if (join && company == null) return fail(8, "企业名称或企业编码错误");
        if (!codeMatches(phone, p.get("strCheckcode"))) return fail(7, "验证码错误");
        if (!join) {
            String id = String.valueOf(nextId("strCompanyid", server.store().getAsJsonArray("companies"), server.store().getAsJsonArray("childcompanies")));
            company = new JsonObject();
            company.addProperty("strCompanyid", Integer.parseInt(id));
            company.addProperty("strCompanyname", "");
            company.addProperty("strCompanycode", "YZ" + id);
            company.addProperty("strLocation", "");
            company.addProperty("strAddress", "");
            server.store().getAsJsonArray("companies").add(company);
            JsonObject depart = new JsonObject();
            depart.addProperty("strDepartmentid", String.valueOf(nextId("strDepartmentid", server.store().getAsJsonArray("departments"))));
            depart.addProperty("strDepartmentname", "默认部门");
            depart.add("approvers", new JsonArray());
            depart.addProperty("strCompanyid", company.get("strCompanyid").getAsInt());
            server.store().getAsJsonArray("departments").add(depart);
        }
        JsonObject user = new JsonObject();
        String userid = String.valueOf(nextId("strUserid", server.store().getAsJsonArray("users")));
        user.addProperty("strUserid", userid);
        user.addProperty("loginname", phone);
        user.addProperty("strPhone", phone);
        for (String key : new String[]{"strName", "strJob", "strEmail", "strDepartmentid", "strUsermtsign", "strCompanymtsign"}) user.addProperty(key, "");
        user.addProperty("nUsertype", join ? 0 : 1);
        user.addProperty("device_keeper", "0");
        user.addProperty("strCompanyid", str(company, "strCompanyid"));
        user.addProperty("strUsertoken", "ut-" + userid);
        user.addProperty("strCompanymtoken", join ? "" : "ct-" + str(company, "strCompanyid"));
        if (!setPassword(user, p.get("strPasswd"))) return fail(9, "密码格式错误");
        server.store().getAsJsonArray("users").add(user);
        JsonObject reply = ok(join ? "加入成功" : "注册成功");
        reply.addProperty("token", server.newSession(user));
        reply.add("userinfo", server.userinfo(user));
        return reply;
    }

    private JsonObject resetPassword(Map<String, String> p, JsonObject none) {
        JsonObject user = userByPhone(p.get("strPhone"));
        if (user == null) return fail(6, "该手机号未注册");
        if (!codeMatches(p.get("strPhone"), p.get("strCheckcode"))) return fail(7, "验证码错误");
        return setPassword(user, p.get("strPasswd")) ? ok("密码重置成功") : fail(9, "密码格式错误");
    }

    private JsonObject changePassword(Map<String, String> p, JsonObject user) {
        if (!SealServer.passwordMatches(user, p.get("strOldPasswd"))) return fail(10, "原密码错误");
        return setPassword(user, p.get("strNewPasswd")) ? ok("密码修改成功") : fail(9, "密码格式错误");
    }

    /** Keeps md5(md5(password)), the part of what the app sends (SignUtils.macPwdEncode) that the login checks against. */
    private static boolean setPassword(JsonObject user, String sent) {
        if (sent == null || sent.length() != 72) return false;
        user.remove("password");
        user.addProperty("passwordMd5", sent.substring(32, 64));
        return true;
    }

    /** strOperation "update" writes the user's own fields, the department chosen and, for a company admin, the company's; both answer the user's info. */
    private JsonObject userinfo(Map<String, String> p, JsonObject user) {
        if ("update".equals(p.get("strOperation"))) {
            JsonObject sent = JsonParser.parseString(p.get("userinfo")).getAsJsonObject();
            for (String key : new String[]{"strName", "nSex", "strEmail", "strJob"}) {
                if (sent.has(key)) user.add(key, sent.get(key));
            }
            if (!str(sent, "strDepartmentkey").isEmpty()) user.addProperty("strDepartmentid", str(sent, "strDepartmentkey"));
            if (user.get("nUsertype").getAsInt() == 1) {
                JsonObject company = server.companyOf(user);
                for (String key : new String[]{"strCompanyname", "strLocation", "strAddress"}) {
                    if (sent.has(key)) company.add(key, sent.get(key));
                }
            }
        }
        JsonObject reply = ok("成功");
        reply.add("userinfo", server.userinfo(user));
        return reply;
    }

    /** Cancels the account after the SMS code sent to its phone: the user and its sessions are gone. */
    private JsonObject cancel(Map<String, String> p, JsonObject user) {
        if (!codeMatches(str(user, "strPhone"), p.get("strCheckcode"))) return fail(7, "验证码错误");
        server.store().getAsJsonArray("users").remove(user);
        server.sessions.values().removeIf(u -> u == user);
        return ok("注销成功");
    }

    private JsonObject feedback(Map<String, String> p, JsonObject user) {
        JsonObject item = new JsonObject();
        item.addProperty("strUserid", str(user, "strUserid"));
        item.addProperty("strMessage", p.get("strMessage"));
        item.addProperty("strContact", p.get("strContact"));
        server.store().getAsJsonArray("feedback").add(item);
        return ok("提交成功");
    }

    /** The platform's points for a user's or company's mac token (store "integral"), in the platform's own shape. */
    private JsonObject integral(Map<String, String> p, JsonObject none) {
        String token = p.get("macToken");
        if (server.tokenOwner(token) == null) return chainFail("macToken无效");
        JsonObject data = new JsonObject();
        JsonElement points = server.store().getAsJsonObject("integral").get(token);
        data.addProperty("integral", points == null ? "0" : points.getAsString());
        return chainOk("成功", data);
    }

    private boolean registered(String phone) {
        return userByPhone(phone) != null || server.userByLoginname(phone) != null;
    }

    private JsonObject userByPhone(String phone) {
        for (JsonElement e : server.store().getAsJsonArray("users")) {
            if (str(e.getAsJsonObject(), "strPhone").equals(phone)) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject companyByCodeAndName(String code, String name) {
        JsonArray all = new JsonArray();
        all.add(server.store().getAsJsonObject("company"));
        all.addAll(server.store().getAsJsonArray("companies"));
        for (JsonElement e : all) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "strCompanycode").equals(code) && str(c, "strCompanyname").equals(name)) return c;
        }
        return null;
    }
}

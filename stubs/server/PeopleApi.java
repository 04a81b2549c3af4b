// Part of the seal server stand-in (SealServer): the company's departments, child companies and people.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import static server.SealServer.fail;
import static server.SealServer.find;
import static server.SealServer.nextId;
import static server.SealServer.ok;
import static server.SealServer.str;

class PeopleApi {
    /** What a user row carries besides the department; keys and password stay on the server. */
    private static final String[] USER_FIELDS = {"strName", "nSex", "strPhone", "nUsertype", "strJob", "strEmail",
            "strJobnum", "strExtnum", "strRemark", "strNumhide", "strCommunichide"};
    private final SealServer server;

    PeopleApi(SealServer server) {
        this.server = server;
        server.secured.put("departmentlist_new", this::departments);
        server.secured.put("childcompanyset", this::childCompany);
        server.secured.put("userlist_new", this::users);
        server.secured.put("userlist_depart", this::organisation);
        server.secured.put("addcommonuser", this::addUser);
        server.secured.put("edit_userinfo", this::editUser);
        server.secured.put("delcommonuser", this::deleteUser);
    }

    /**
     * strType "sel" lists the company's departments (each with its head count) and its child companies;
     * "add", "set" (strKey) and "del" (strKey) change a department by strName, "addchildcompany" adds a
     * child company (strCompanyname, strPhone). Each answers with the list as it is then.
     */
    private JsonObject departments(Map<String, String> p, JsonObject user) {
        JsonArray departs = server.array("departments");
        JsonObject depart = find(departs, "strDepartmentid", p.get("strKey"));
        switch (String.valueOf(p.get("strType"))) {
            case "sel":
                break;
            case "add":
                JsonObject added = new JsonObject();
                added.addProperty("strDepartmentid", String.valueOf(nextId("strDepartmentid", departs)));
                added.addProperty("strDepartmentname", p.get("strName"));
                added.add("approvers", new JsonArray());
                added.addProperty("strCompanyid", own(user));
                departs.add(added);
                break;
            case "set":
                if (depart == null) return fail(6, "部门不存在");
                depart.addProperty("strDepartmentname", p.get("strName"));
                break;
            case "del":
                if (depart == null) return fail(6, "部门不存在");
                if (count(depart) > 0) return fail(7, "部门下还有人员，不能删除");
                departs.remove(depart);
                break;
            case "addchildcompany":
                JsonArray children = server.array("childcompanies");
                JsonObject child = new JsonObject();
                child.addProperty("strCompanyid", String.valueOf(nextId("strCompanyid", children, server.array("companies"))));
                child.addProperty("strCompanyname", p.get("strCompanyname"));
                child.addProperty("strCompanycode", "");
                child.addProperty("strPhone", p.get("strPhone"));
                children.add(child);
                break;
            default:
                return fail(5, "不支持的操作: " + p.get("strType"));
        }
        return departmentList(user);
    }

    /** strType "set" renames the child company strCompanyid to strCompanyname, "del" removes it; answers with the list. */
    private JsonObject childCompany(Map<String, String> p, JsonObject user) {
        JsonObject child = find(server.array("childcompanies"), "strCompanyid", p.get("strCompanyid"));
        if (child == null) return fail(6, "子公司不存在");
        if ("set".equals(p.get("strType"))) {
            child.addProperty("strCompanyname", p.get("strCompanyname"));
            if (p.containsKey("strPhone")) child.addProperty("strPhone", p.get("strPhone"));
        } else if ("del".equals(p.get("strType"))) {
            server.array("childcompanies").remove(child);
        } else {
            return fail(5, "不支持的操作: " + p.get("strType"));
        }
        return departmentList(user);
    }

    private JsonObject departmentList(JsonObject user) {
        JsonArray departs = new JsonArray();
        for (JsonElement e : server.array("departments")) {
            JsonObject d = e.getAsJsonObject(), row = new JsonObject();
            if (!companyOf(d).equals(own(user))) continue;
            row.addProperty("strDeptId", str(d, "strDepartmentid"));
            row.addProperty("strDeptName", str(d, "strDepartmentname"));
            row.addProperty("strDeptcount", String.valueOf(count(d)));
            row.addProperty("strCompanyid", own(user));
            departs.add(row);
        }
        JsonObject reply = ok("成功");
        reply.add("arrDepartment", departs);
        reply.add("arrCompany", own(user).equals(mainId()) ? server.array("childcompanies").deepCopy() : new JsonArray());
        return reply;
    }

    /** The people of strCompanyid (the user's own company when empty), of department strDepartmentid where given. */
    private JsonObject users(Map<String, String> p, JsonObject user) {
        String company = empty(p.get("strCompanyid")) ? own(user) : p.get("strCompanyid");
        JsonArray rows = new JsonArray();
        for (JsonElement e : server.array("users")) {
            JsonObject u = e.getAsJsonObject(), d = find(server.array("departments"), "strDepartmentid", str(u, "strDepartmentid"));
            if (d == null || !companyOf(d).equals(company)) continue;
            if (!empty(p.get("strDepartmentid")) && !p.get("strDepartmentid").equals(str(u, "strDepartmentid"))) continue;
            JsonObject row = new JsonObject();
            row.addProperty("strUserid", str(u, "strUserid"));
            for (String key : USER_FIELDS) if (u.has(key)) row.add(key, u.get(key));
            row.addProperty("strDepartmentkey", str(d, "strDepartmentid"));
            row.addProperty("strDepartmentname", str(d, "strDepartmentname"));
            rows.add(row);
        }
        JsonObject reply = ok("成功");
        reply.add("usersinfo", rows);
        return reply;
    }

    /** A company (strCompanyid, or the user's own) with its departments and head counts, and for the own company its child companies. */
    private JsonObject organisation(Map<String, String> p, JsonObject user) {
        String id = empty(p.get("strCompanyid")) ? own(user) : p.get("strCompanyid");
        JsonObject company = id.equals(own(user)) ? server.companyOf(user) : find(server.array("childcompanies"), "strCompanyid", id);
        if (company == null) return fail(6, "公司不存在");
        JsonObject info = new JsonObject();
        for (String key : new String[]{"strCompanyid", "strCompanyname", "strCompanycode"}) info.addProperty(key, str(company, key));
        JsonArray departs = new JsonArray(), children = new JsonArray();
        for (JsonElement e : server.array("departments")) {
            JsonObject d = e.getAsJsonObject(), row = new JsonObject();
            if (!companyOf(d).equals(id)) continue;
            row.addProperty("strDepartmentid", str(d, "strDepartmentid"));
            row.addProperty("strDepartmentname", str(d, "strDepartmentname"));
            row.addProperty("strUsercount", String.valueOf(count(d)));
            departs.add(row);
        }
        if (id.equals(mainId())) {
            for (JsonElement e : server.array("childcompanies")) {
                JsonObject row = e.getAsJsonObject().deepCopy();
                int people = 0;
                for (JsonElement d : server.array("departments")) {
                    if (companyOf(d.getAsJsonObject()).equals(str(row, "strCompanyid"))) people += count(d.getAsJsonObject());
                }
                row.addProperty("strUsercount", String.valueOf(people));
                children.add(row);
            }
        }
        info.add("strarrdepart", departs);
        info.add("arrcompany", children);
        JsonObject reply = ok("成功");
        reply.add("usersinfo", info);
        return reply;
    }

    private JsonObject addUser(Map<String, String> p, JsonObject user) {
        if (find(server.array("users"), "strPhone", p.get("strPhone")) != null) return fail(7, "该手机号已被使用");
        JsonObject added = new JsonObject();
        added.addProperty("strUserid", String.valueOf(nextId("strUserid", server.array("users"))));
        added.addProperty("device_keeper", "0");
        write(added, p);
        server.array("users").add(added);
        return ok("添加成功");
    }

    private JsonObject editUser(Map<String, String> p, JsonObject user) {
        JsonObject edited = find(server.array("users"), "strUserid", p.get("strUserid"));
        if (edited == null) return fail(6, "用户不存在");
        write(edited, p);
        return ok("修改成功");
    }

    /** Removes the user, and the user from the seals' and departments' admins and approvers. */
    private JsonObject deleteUser(Map<String, String> p, JsonObject user) {
        JsonObject deleted = find(server.array("users"), "strUserid", p.get("strUserid"));
        if (deleted == null) return fail(6, "用户不存在");
        server.array("users").remove(deleted);
        for (String list : new String[]{"seals", "departments"}) {
            for (JsonElement e : server.array(list)) {
                for (String role : new String[]{"admins", "approvers"}) {
                    if (e.getAsJsonObject().has(role)) e.getAsJsonObject().getAsJsonArray(role).remove(deleted.get("strUserid"));
                }
            }
        }
        return ok("删除成功");
    }

    /** The posted fields of a user (an edit posts no phone); the department comes as strDepartmentkey. */
    private static void write(JsonObject u, Map<String, String> p) {
        for (String key : USER_FIELDS) if (p.containsKey(key)) u.addProperty(key, p.get(key));
        u.addProperty("nUsertype", Integer.parseInt(p.get("nUsertype")));
        u.addProperty("strDepartmentid", p.get("strDepartmentkey"));
    }

    private int count(JsonObject depart) {
        int n = 0;
        for (JsonElement u : server.array("users")) {
            if (str(u.getAsJsonObject(), "strDepartmentid").equals(str(depart, "strDepartmentid"))) n++;
        }
        return n;
    }

    /** A department's company: its strCompanyid, or the company itself when it names none. */
    private String companyOf(JsonObject depart) {
        return depart.has("strCompanyid") ? str(depart, "strCompanyid") : mainId();
    }

    /** The user's own company's id. */
    private String own(JsonObject user) {
        return str(server.companyOf(user), "strCompanyid");
    }

    /** The seed company's id: the child companies and the departments that name no company are its. */
    private String mainId() {
        return str(server.store().getAsJsonObject("company"), "strCompanyid");
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}

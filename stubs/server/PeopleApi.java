// Part of the seal server stand-in (SealServer): the company's departments and people.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import static server.SealServer.fail;
import static server.SealServer.ok;
import static server.SealServer.str;

class PeopleApi {
    private final SealServer server;

    PeopleApi(SealServer server) {
        this.server = server;
        server.secured.put("departmentlist_new", this::departments);
    }

    /** strType "sel": the company's departments, each with its head count, and the company itself. */
    private JsonObject departments(Map<String, String> p, JsonObject user) {
        if (!"sel".equals(p.get("strType"))) return fail(5, "不支持的操作: " + p.get("strType"));
        JsonObject company = server.store().getAsJsonObject("company");
        JsonArray departs = new JsonArray(), companies = new JsonArray();
        for (JsonElement e : server.store().getAsJsonArray("departments")) {
            JsonObject d = e.getAsJsonObject(), row = new JsonObject();
            int count = 0;
            for (JsonElement u : server.store().getAsJsonArray("users")) {
                if (str(u.getAsJsonObject(), "strDepartmentid").equals(str(d, "strDepartmentid"))) count++;
            }
            row.addProperty("strDeptId", str(d, "strDepartmentid"));
            row.addProperty("strDeptName", str(d, "strDepartmentname"));
            row.addProperty("strDeptcount", String.valueOf(count));
            row.addProperty("strCompanyid", str(company, "strCompanyid"));
            departs.add(row);
        }
        JsonObject self = new JsonObject();
        for (String key : new String[]{"strCompanyid", "strCompanyname", "strCompanycode"}) self.addProperty(key, str(company, key));
        companies.add(self);
        JsonObject reply = ok("成功");
        reply.add("arrDepartment", departs);
        reply.add("arrCompany", companies);
        return reply;
    }
}

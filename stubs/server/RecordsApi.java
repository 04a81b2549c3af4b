// Part of the seal server stand-in (SealServer): the records of the company's seals: the use
// applications as records (searched by seal, state, time and keyword), the states they can be in,
// and the monitor records a seal's device made when it was used, which the seal service also
// searches (tracSourceData).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static server.SealServer.chainFail;
import static server.SealServer.chainOk;
import static server.SealServer.fail;
import static server.SealServer.ok;
import static server.SealServer.str;

class RecordsApi {
    private static final int PAGE = 20;
    private final SealServer server;

    RecordsApi(SealServer server) {
        this.server = server;
        server.secured.put("searchrecord_new", this::records);
        server.open.put("query_status", this::states);
        server.secured.put("monitoringlist_new", this::monitorRecords);
        server.hosts.put("seal-service.example/api/Chapterusedata/tracSourceData", this::tracSourceData);
    }

    /**
     * The applications for the company's seals, newest first, a page after strLastid; narrowed by
     * strSealid, Statusid (the state), nStarttime and nEndtime (when made), strKeyword (in the seal's
     * name, the applicant's name or the purpose), and strApplyflag "0" to those the user approves.
     */
    private JsonObject records(Map<String, String> p, JsonObject user) {
        long from = number(p.get("nStarttime"), 0), to = number(p.get("nEndtime"), Long.MAX_VALUE);
        if (to < from) return fail(5, "结束时间不能早于开始时间");
        long after = number(p.get("strLastid"), Long.MAX_VALUE);
        String keyword = p.get("strKeyword"), userid = str(user, "strUserid");
        List<JsonObject> apps = new ArrayList<>();
        for (JsonElement e : server.array("applications")) apps.add(e.getAsJsonObject());
        apps.sort((a, b) -> Long.compare(Long.parseLong(str(b, "strSealapplyid")), Long.parseLong(str(a, "strSealapplyid"))));
        JsonArray page = new JsonArray();
        for (JsonObject app : apps) {
            JsonObject seal = server.find("seals", "strSealid", str(app, "strSealid"));
            JsonObject applicant = server.find("users", "strUserid", str(app, "strSealApplyerId"));
            long made = app.get("nCreattime").getAsLong();
            if (page.size() == PAGE || seal == null || Long.parseLong(str(app, "strSealapplyid")) >= after || made < from || made > to
                    || p.get("strSealid") != null && !p.get("strSealid").equals(str(seal, "strSealid"))
                    || p.get("Statusid") != null && !p.get("Statusid").equals(str(app, "nState"))
                    || "0".equals(p.get("strApplyflag")) && !approves(app, seal, userid)) continue;
            JsonObject row = app.deepCopy();
            row.remove("arrApprover");
            row.addProperty("strName", str(seal, "strSealname"));
            row.addProperty("strApplicant", applicant == null ? "" : str(applicant, "strName"));
            if (keyword != null && !(str(row, "strName") + " " + str(row, "strApplicant") + " " + str(row, "strPurpose")).contains(keyword)) continue;
            page.add(row);
        }
        JsonObject reply = ok("成功");
        reply.add("dicSealapply", page);
        return reply;
    }

    /** Whether the user is one of the application's approvers or an admin of its seal. */
    private static boolean approves(JsonObject app, JsonObject seal, String userid) {
        for (JsonElement e : app.getAsJsonArray("arrApprover")) {
            if (!"6".equals(str(e.getAsJsonObject(), "nState")) && userid.equals(str(e.getAsJsonObject(), "strUserid"))) return true;
        }
        return seal.getAsJsonArray("admins").contains(new JsonPrimitive(userid));
    }

    /** The states an application can be in, for choosing one to search by. */
    private JsonObject states(Map<String, String> p, JsonObject none) {
        JsonObject reply = ok("成功");
        reply.add("statusinfo", server.array("apply_states").deepCopy());
        return reply;
    }

    /**
     * A seal's monitor records, newest first, a page of those made before nCreattime, each with the
     * seal's name, its time and the place its position is at.
     */
    private JsonObject monitorRecords(Map<String, String> p, JsonObject user) {
        JsonObject seal = server.find("seals", "strSealid", p.get("strSealid"));
        if (seal == null) return fail(5, "印章不存在");
        long before = number(p.get("nCreattime"), Long.MAX_VALUE);
        List<JsonObject> records = monitorRecords(r -> str(r, "strSealid").equals(str(seal, "strSealid")) && r.get("nCreattime").getAsLong() < before);
        JsonArray page = new JsonArray();
        for (JsonObject r : records.subList(0, Math.min(PAGE, records.size()))) {
            JsonObject row = r.deepCopy();
            row.addProperty("strSealname", str(seal, "strSealname"));
            row.addProperty("addtime", format("yyyy-MM-dd HH:mm:ss", r));
            Map<String, String> where = new HashMap<>();
            where.put("strLocation", str(r, "location"));
            row.add("strLocation", server.open.get("get_locations").answer(where, null).get("strLocation"));
            page.add(row);
        }
        JsonObject reply = ok("成功");
        reply.add("dicSealapply", page);
        return reply;
    }

    /**
     * The seal service: for a chain token's owner, the monitor records of the seal deviceid (of
     * every seal without one) made from the day startDate to the day endDate (yyyy-MM-dd, either
     * open), newest first, a page of pageevery, each with its seal's name as content.
     */
    private JsonObject tracSourceData(Map<String, String> p, JsonObject none) {
        if (server.tokenOwner(p.get("macToken")) == null) return chainFail("macToken无效");
        String seal = p.get("deviceid"), from = p.get("startDate"), to = p.get("endDate");
        List<JsonObject> records = monitorRecords(r -> (seal == null || seal.equals(str(r, "strSealid")))
                && (from == null || format("yyyy-MM-dd", r).compareTo(from) >= 0) && (to == null || format("yyyy-MM-dd", r).compareTo(to) <= 0));
        int size = Integer.parseInt(p.get("pageevery")), start = (Integer.parseInt(p.get("page")) - 1) * size;
        JsonArray page = new JsonArray();
        for (JsonObject r : records.subList(Math.min(start, records.size()), Math.min(start + size, records.size()))) {
            JsonObject row = r.deepCopy();
            row.addProperty("deviceid", str(r, "strSealid"));
            row.addProperty("content", str(server.find("seals", "strSealid", str(r, "strSealid")), "strSealname"));
            row.addProperty("addtime", format("yyyy-MM-dd HH:mm:ss", r));
            page.add(row);
        }
        JsonObject data = new JsonObject();
        data.addProperty("errCode", 0);
        data.addProperty("Msg", "success");
        data.addProperty("allnum", String.valueOf(records.size()));
        data.add("Content", page);
        return chainOk("", data);
    }

    /** The store's monitor records that which takes, newest first. */
    private List<JsonObject> monitorRecords(Predicate<JsonObject> which) {
        List<JsonObject> records = new ArrayList<>();
        for (JsonElement e : server.array("monitor_records")) {
            if (which.test(e.getAsJsonObject())) records.add(e.getAsJsonObject());
        }
        records.sort((a, b) -> Long.compare(b.get("nCreattime").getAsLong(), a.get("nCreattime").getAsLong()));
        return records;
    }

    /** When the record was made, in pattern. */
    private static String format(String pattern, JsonObject record) {
        return new SimpleDateFormat(pattern).format(new Date(record.get("nCreattime").getAsLong() * 1000));
    }

    /** A number the app posts; the default for none, "" or "-1" (the first page). */
    private static long number(String value, long none) {
        return value == null || value.isEmpty() || "-1".equals(value) ? none : Long.parseLong(value);
    }
}

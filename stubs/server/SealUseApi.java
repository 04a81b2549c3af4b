// Part of the seal server stand-in (SealServer): seal use applications, their approval by the
// approvers and the seal's admins, and the chain platform's records of them (blocks: uploaded
// pictures, operations, use records) on its http:// and https:// hosts.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static server.SealServer.chainFail;
import static server.SealServer.chainOk;
import static server.SealServer.fail;
import static server.SealServer.nextId;
import static server.SealServer.ok;
import static server.SealServer.str;

class SealUseApi {
    private static final int PAGE = 20;
    private final SealServer server;

    SealUseApi(SealServer server) {
        this.server = server;
        server.secured.put("selseallist_new", this::seals);
        server.secured.put("sealapply_new_time", this::apply);
        server.secured.put("sealapplylist_new", (p, user) -> list(p, user, false));
        server.secured.put("sort_sel_time", (p, user) -> list(p, user, true));
        server.secured.put("apply_detail", (p, user) -> detail(p, user, false));
        server.secured.put("approve_detail", (p, user) -> detail(p, user, true));
        server.secured.put("reviewsealapply_new_time", this::review);
        server.secured.put("sendmsg", this::remind);
        server.secured.put("upload", this::uploadSign);
        server.secured.put("apply_approve_sealadmin", this::admins);
        server.secured.put("operate_record", this::operations);
        server.open.put("get_locations", this::location);
        server.hosts.put("upload.example/?ADDFILEBLOCKYZ.cgi", this::addFileBlock);
        server.hosts.put("chain.example/?HASHGETCONTENT.cgi", this::hashContent);
        server.hosts.put("cloudseal-api.example/api/Chapterusedata/authorizList", this::authorizList);
        server.hosts.put("cloudseal-api.example/api/Chapterusedata/sourceDetails", this::sourceDetails);
        server.hosts.put("chain.example/api/Chapterusedata/authorizList", this::authorizList);
        server.hosts.put("chain.example/api/Chapterusedata/sourceDetails", this::sourceDetails);
        server.hosts.put("seal-source.example/api/Chapterusedata/sourceDetails", this::sourceDetails);
    }

    /** The company's seals to apply for, each with its admins and the approvers that the applicant's department and the seal name. */
    private JsonObject seals(Map<String, String> p, JsonObject user) {
        JsonArray seals = new JsonArray();
        for (JsonElement e : server.array("seals")) {
            JsonObject seal = e.getAsJsonObject(), row = new JsonObject();
            for (String key : new String[]{"strSealid", "strSealname", "strDepartmentid"}) row.add(key, seal.get(key));
            row.add("arrUserinfo", people(seal.getAsJsonArray("admins")));
            JsonArray approvers = new JsonArray();
            JsonObject depart = server.find("departments", "strDepartmentid", str(user, "strDepartmentid"));
            if (depart != null && depart.has("approvers")) approvers.addAll(depart.getAsJsonArray("approvers"));
            for (JsonElement id : seal.getAsJsonArray("approvers")) if (!approvers.contains(id)) approvers.add(id);
            row.add("arrApprover", people(approvers));
            row.addProperty("strJoinapprove", "1");
            seals.add(row);
        }
        JsonObject reply = ok("成功");
        reply.add("sealinfo", seals);
        return reply;
    }

    /** A new application: the posted approvers in turn, then one of the seal's admins. */
    private JsonObject apply(Map<String, String> p, JsonObject user) {
        JsonObject seal = server.find("seals", "strSealid", p.get("strSealid"));
        if (seal == null) return fail(5, "印章不存在");
        JsonArray rows = new JsonArray();
        rows.add(approverRow(str(user, "strUserid"), "6", "0", "0"));
        rows.get(0).getAsJsonObject().addProperty("nTime", now());
        List<String> ids = new ArrayList<>();
        for (JsonElement id : JsonParser.parseString(String.valueOf(p.get("arrApprover"))).getAsJsonArray()) {
            if (!ids.contains(id.getAsString()) && !seal.getAsJsonArray("admins").contains(id)) {
                ids.add(id.getAsString());
                rows.add(approverRow(id.getAsString(), "0", "0", "1"));
            }
        }
        if (seal.getAsJsonArray("admins").size() > 0) rows.add(approverRow("", "0", "1", "1"));
        if (rows.size() == 1) return fail(6, "请选择审批人");
        JsonObject app = new JsonObject();
        app.addProperty("strSealapplyid", String.valueOf(nextId("strSealapplyid", server.array("applications"))));
        app.addProperty("strSealid", str(seal, "strSealid"));
        app.addProperty("strSealApplyerId", str(user, "strUserid"));
        app.addProperty("strPurpose", p.get("strPurpose"));
        app.addProperty("nCount", Integer.parseInt(p.get("nCount")));
        app.addProperty("nValidcount", Integer.parseInt(p.get("nCount")));
        app.addProperty("nCreattime", now());
        for (String key : new String[]{"nStarttime", "nEndtime"}) app.addProperty(key, Long.parseLong(p.get(key)));
        app.addProperty("strHastime", p.get("strHastime"));
        app.addProperty("nState", 0);
        app.addProperty("strAppflg", "1");
        app.add("arrApprover", rows);
        server.array("applications").add(app);
        operation(app, user, "6");
        JsonObject reply = ok("申请成功");
        reply.addProperty("strSealapplyid", str(app, "strSealapplyid"));
        return reply;
    }

    private static JsonObject approverRow(String userid, String state, String adminflag, String approveflag) {
        JsonObject row = new JsonObject();
        row.addProperty("strUserid", userid);
        row.addProperty("nState", state);
        row.addProperty("strAdminflag", adminflag);
        row.addProperty("strApproveflag", approveflag);
        row.addProperty("nTime", 0);
        row.addProperty("strRemark", "");
        row.add("arrPicturepath", new JsonArray());
        return row;
    }

    /**
     * The user's own applications, or (approving) those the user approves; newest first, a page
     * after strOrderid. strType: "0" pending, "1" passed and not in use, "2" passed and in use.
     */
    private JsonObject list(Map<String, String> p, JsonObject user, boolean approving) {
        long after = p.get("strOrderid") == null || "-1".equals(p.get("strOrderid")) ? Long.MAX_VALUE : Long.parseLong(p.get("strOrderid"));
        String type = p.get("strType");
        List<JsonObject> apps = new ArrayList<>();
        for (JsonElement e : server.array("applications")) apps.add(e.getAsJsonObject());
        apps.sort((a, b) -> Long.compare(Long.parseLong(str(b, "strSealapplyid")), Long.parseLong(str(a, "strSealapplyid"))));
        JsonArray page = new JsonArray();
        for (JsonObject app : apps) {
            if (page.size() == PAGE || Long.parseLong(str(app, "strSealapplyid")) >= after) continue;
            boolean mine = approving ? approves(app, user) : str(app, "strSealApplyerId").equals(str(user, "strUserid"));
            int state = app.get("nState").getAsInt();
            boolean inUse = "0".equals(str(app, "strAppflg"));
            if (!mine || "0".equals(type) && state != 0 || "1".equals(type) && (state != 1 || inUse) || "2".equals(type) && (state != 1 || !inUse)) continue;
            page.add(row(app));
        }
        JsonObject reply = ok("成功");
        reply.add("dicSealapply", page);
        return reply;
    }

    private JsonObject row(JsonObject app) {
        JsonObject row = app.deepCopy(), seal = server.find("seals", "strSealid", str(app, "strSealid"));
        JsonObject applicant = server.find("users", "strUserid", str(app, "strSealApplyerId"));
        row.remove("arrApprover");
        row.addProperty("strName", seal == null ? "" : str(seal, "strSealname"));
        row.addProperty("strApplicant", applicant == null ? "" : str(applicant, "strName"));
        row.addProperty("strDepartmentname", applicant == null ? "" : departmentName(applicant));
        return row;
    }

    /** One application, for those who approve it, and (not approving) for its applicant, as a record row opens it. */
    private JsonObject detail(Map<String, String> p, JsonObject user, boolean approving) {
        JsonObject app = server.find("applications", "strSealapplyid", p.get("strSealapplyid"));
        if (app == null) return fail(5, "申请不存在");
        if (!approves(app, user) && (approving || !str(app, "strSealApplyerId").equals(str(user, "strUserid")))) return fail(7, "无权查看该申请");
        JsonObject detail = row(app);
        detail.addProperty("strAdmin", isAdmin(app, str(user, "strUserid")) ? "1" : "0");
        JsonArray rows = new JsonArray();
        for (JsonElement e : app.getAsJsonArray("arrApprover")) {
            JsonObject row = e.getAsJsonObject().deepCopy(), person = server.find("users", "strUserid", str(row, "strUserid"));
            row.addProperty("strName", person == null ? "" : str(person, "strName"));
            row.addProperty("strDepartmentname", person == null ? "" : departmentName(person));
            rows.add(row);
        }
        detail.add("arrApprover", server.absolute(rows));
        JsonObject reply = ok("成功");
        reply.add("dicSealapply", detail);
        return reply;
    }

    /**
     * Approve ("1") or reject ("2") by the approver whose turn it is (an admin of the seal for
     * the admin's turn), cancel ("3") by the applicant, end ("4") by an admin; without nState,
     * strAppflg starts ("0") or stops ("1") the use of a passed application.
     */
    private JsonObject review(Map<String, String> p, JsonObject user) {
        JsonObject app = server.find("applications", "strSealapplyid", p.get("strSealapplyid"));
        if (app == null) return fail(5, "申请不存在");
        String userid = str(user, "strUserid"), state = p.get("nState");
        int current = app.get("nState").getAsInt();
        if (state == null) {
            if (current != 1 || !isAdmin(app, userid) && !str(app, "strSealApplyerId").equals(userid)) return fail(7, "无权操作");
            app.addProperty("strAppflg", p.get("strAppflg"));
            operation(app, user, "0".equals(p.get("strAppflg")) ? "7" : "4");
            return ok("操作成功");
        }
        if ("4".equals(state)) {
            if (current != 1 || !isAdmin(app, userid)) return fail(7, "无权操作");
        } else if (current != 0) {
            return fail(8, "该申请已被处理");
        }
        if ("3".equals(state)) {
            if (!str(app, "strSealApplyerId").equals(userid)) return fail(7, "无权操作");
        } else if (!"4".equals(state)) {
            JsonObject turn = turn(app);
            if (turn == null || ("1".equals(str(turn, "strAdminflag")) ? !isAdmin(app, userid) : !str(turn, "strUserid").equals(userid))) {
                return fail(7, "还未轮到您审批");
            }
            turn.addProperty("strUserid", userid);
            turn.addProperty("nState", state);
            turn.addProperty("nTime", now());
            turn.addProperty("strRemark", p.get("strReason") == null ? "" : p.get("strReason"));
            if ("1".equals(state) && turn(app) != null) state = "0";
        }
        app.addProperty("nState", Integer.parseInt(state));
        operation(app, user, "0".equals(state) ? "1" : state);
        return ok("操作成功");
    }

    /** The first approver row still pending, or null. */
    private static JsonObject turn(JsonObject app) {
        for (JsonElement e : app.getAsJsonArray("arrApprover")) {
            if ("0".equals(str(e.getAsJsonObject(), "nState"))) return e.getAsJsonObject();
        }
        return null;
    }

    /** A reminder among the messages of whoever's turn it is (every admin of the seal for the admins' turn). */
    private JsonObject remind(Map<String, String> p, JsonObject user) {
        JsonObject app = server.find("applications", "strSealapplyid", p.get("strSealapplyid"));
        if (app == null) return fail(5, "申请不存在");
        if (!str(app, "strSealApplyerId").equals(str(user, "strUserid"))) return fail(7, "无权操作");
        JsonObject turn = turn(app);
        if (app.get("nState").getAsInt() != 0 || turn == null) return fail(8, "该申请已被处理");
        JsonArray to = new JsonArray();
        if ("1".equals(str(turn, "strAdminflag"))) to = server.find("seals", "strSealid", str(app, "strSealid")).getAsJsonArray("admins");
        else to.add(str(turn, "strUserid"));
        JsonArray messages = new JsonArray();
        for (JsonElement id : to) {
            JsonObject m = new JsonObject();
            m.addProperty("strMsgid", String.valueOf(nextId("strMsgid", server.array("messages")) + messages.size()));
            m.addProperty("userid", id.getAsString());
            m.addProperty("type", "0");
            m.addProperty("title", "审批提醒");
            m.addProperty("content", str(user, "strName") + "申请使用" + row(app).get("strName").getAsString());
            m.addProperty("createtime", String.valueOf(now()));
            m.addProperty("status", "0");
            messages.add(m);
        }
        messages.addAll(server.array("messages"));
        server.store().add("messages", messages);
        return ok("提醒成功");
    }

    /** The approver's signature picture, kept with the approver's row of the application. */
    private JsonObject uploadSign(Map<String, String> p, JsonObject user) {
        JsonObject app = server.find("applications", "strSealapplyid", p.get("strSealapplyid"));
        if (app == null) return fail(5, "申请不存在");
        if (p.get("file") == null) return fail(9, "请选择文件");
        JsonObject signed = null;
        for (JsonElement e : app.getAsJsonArray("arrApprover")) {
            JsonObject row = e.getAsJsonObject();
            if (str(row, "strUserid").equals(p.get("uploadBy")) && !"0".equals(str(row, "nState")) && !"6".equals(str(row, "nState"))) signed = row;
        }
        if (signed == null) return fail(7, "无权操作");
        signed.getAsJsonArray("arrPicturepath").add(saveUpload(p.get("file")));
        return ok("上传成功");
    }

    /** The seal's admins now, any of whom may approve at the admins' turn. */
    private JsonObject admins(Map<String, String> p, JsonObject user) {
        JsonObject app = server.find("applications", "strSealapplyid", p.get("strSealapplyid"));
        if (app == null) return fail(5, "申请不存在");
        JsonObject reply = ok("成功");
        reply.add("admininfo", people(server.find("seals", "strSealid", str(app, "strSealid")).getAsJsonArray("admins")));
        return reply;
    }

    /** What was done with the application, each with the hash of its block on the chain. */
    private JsonObject operations(Map<String, String> p, JsonObject user) {
        JsonObject app = server.find("applications", "strSealapplyid", p.get("strSealapplyid"));
        if (app == null) return fail(5, "申请不存在");
        if (!str(app, "strSealApplyerId").equals(str(user, "strUserid")) && !approves(app, user)) return fail(7, "无权查看该申请");
        JsonArray content = new JsonArray();
        for (JsonElement e : server.array("blocks")) {
            JsonObject block = e.getAsJsonObject();
            if (!str(block, "strsealapplyid").equals(str(app, "strSealapplyid")) || !block.has("nState")) continue;
            JsonObject row = new JsonObject();
            row.add("nState", block.get("nState"));
            row.add("Jhash", block.get("hash"));
            row.add("strName", block.get("strName"));
            content.add(row);
        }
        JsonObject reply = ok("成功");
        reply.add("content", content);
        return reply;
    }

    /** The place of the store's "places" nearest to strLocation (latb="…"/lngb="…"). */
    private JsonObject location(Map<String, String> p, JsonObject user) {
        Matcher lat = Pattern.compile("latb=\"?([-0-9.]+)").matcher(String.valueOf(p.get("strLocation")));
        Matcher lng = Pattern.compile("lngb=\"?([-0-9.]+)").matcher(String.valueOf(p.get("strLocation")));
        if (!lat.find() || !lng.find()) return fail(5, "位置格式错误");
        double la = Double.parseDouble(lat.group(1)), ln = Double.parseDouble(lng.group(1));
        JsonObject nearest = null;
        for (JsonElement e : server.array("places")) {
            JsonObject place = e.getAsJsonObject();
            if (nearest == null || distance(place, la, ln) < distance(nearest, la, ln)) nearest = place;
        }
        if (nearest == null) return fail(6, "未找到位置");
        JsonObject reply = ok("成功");
        reply.add("strLocation", nearest.get("strLocation"));
        reply.addProperty("latb", la);
        reply.addProperty("lngb", ln);
        return reply;
    }

    private static double distance(JsonObject place, double lat, double lng) {
        return Math.hypot(place.get("Latb").getAsDouble() - lat, place.get("Lngb").getAsDouble() - lng);
    }

    /** The chain platform: a picture (and its text) of an application becomes a block. */
    private JsonObject addFileBlock(Map<String, String> p, JsonObject none) {
        JsonObject reply = new JsonObject();
        if (server.tokenOwner(p.get("mactoken")) == null || p.get("file") == null) {
            reply.addProperty("errCode", 1);
            reply.addProperty("Msg", p.get("file") == null ? "no file" : "mactoken error");
            return reply;
        }
        JsonObject block = new JsonObject();
        block.addProperty("strsealapplyid", p.get("strsealapplyid"));
        block.addProperty("imageorder", p.get("imageorder"));
        block.addProperty("deviceid", p.get("deviceid"));
        block.addProperty("amount", p.get("content"));
        block.addProperty("ntime", p.get("ntime"));
        block.addProperty("img", saveUpload(p.get("file")));
        addBlock(block, p.get("mactoken"), p.get("file"));
        reply.addProperty("Msg", "success");
        reply.addProperty("errCode", 0);
        reply.add("Hash", block.get("hash"));
        reply.add("Height", block.get("jheight"));
        return reply;
    }

    /** The chain platform: one block by its hash. */
    private JsonObject hashContent(Map<String, String> p, JsonObject none) {
        JsonObject reply = new JsonObject(), block = server.find("blocks", "hash", p.get("hash"));
        reply.addProperty("errCode", server.tokenOwner(p.get("mactoken")) == null ? 1 : block == null ? 2 : 0);
        reply.addProperty("Msg", server.tokenOwner(p.get("mactoken")) == null ? "mactoken error" : block == null ? "未找到该区块" : "success");
        JsonArray content = new JsonArray();
        if (reply.get("errCode").getAsInt() == 0) content.add(block);
        reply.add("content", content);
        return reply;
    }

    /**
     * The chain platform: an application's pictures (Content1), use records (Content2) and added
     * pictures (Content3), a page of pageevery each, and the hash of its reason's block (remark).
     */
    private JsonObject authorizList(Map<String, String> p, JsonObject none) {
        if (server.tokenOwner(p.get("macToken")) == null) return chainFail("macToken无效");
        int size = Integer.parseInt(p.get("pageevery")), from = (Integer.parseInt(p.get("page")) - 1) * size;
        JsonObject data = new JsonObject();
        data.addProperty("errCode", 0);
        data.addProperty("Msg", "success");
        data.addProperty("remark", "");
        JsonArray[] lists = {new JsonArray(), new JsonArray(), new JsonArray()};
        for (JsonElement e : server.array("blocks")) {
            JsonObject block = e.getAsJsonObject();
            if (!str(block, "strsealapplyid").equals(p.get("strSealapplyid")) || block.has("nState")) continue;
            String order = str(block, "imageorder");
            if ("9".equals(order)) data.add("remark", block.get("hash"));
            JsonArray list = "1".equals(order) ? lists[0] : "5".equals(order) || "8".equals(order) ? lists[1] : "3".equals(order) ? lists[2] : null;
            if (list != null) list.add(content(block));
        }
        for (int i = 0; i < 3; i++) {
            JsonArray page = new JsonArray();
            for (int j = from; j < Math.min(from + size, lists[i].size()); j++) page.add(lists[i].get(j));
            data.add("Content" + (i + 1), page);
        }
        data.addProperty("allnum", String.valueOf(lists[0].size() + lists[1].size() + lists[2].size()));
        return chainOk("", data);
    }

    private static JsonObject content(JsonObject block) {
        JsonObject c = new JsonObject();
        for (String key : new String[]{"hash", "hash1", "hash2", "deviceid", "location", "ntime", "addtime"}) c.add(key, block.get(key));
        c.add("imageOrder", block.get("imageorder"));
        c.add("content", block.get("amount"));
        return c;
    }

    /** The chain platform: the blocks hash1 and hash2 name, with their pictures. */
    private JsonObject sourceDetails(Map<String, String> p, JsonObject none) {
        if (server.tokenOwner(p.get("macToken")) == null) return chainFail("macToken无效");
        JsonArray content = new JsonArray();
        for (String key : new String[]{"hash1", "hash2"}) {
            JsonObject block = server.find("blocks", "hash", p.get(key));
            if (block == null) continue;
            JsonObject c = block.deepCopy();
            c.add("content", block.get("amount"));
            content.add(server.absolute(c));
        }
        if (content.size() == 0) return chainFail("未找到溯源数据");
        JsonObject data = new JsonObject();
        data.addProperty("errCode", 0);
        data.add("Content", content);
        return chainOk("", data);
    }

    /** An operation on the application (nState as the operate records show it) becomes a block. */
    private void operation(JsonObject app, JsonObject user, String state) {
        JsonObject block = new JsonObject();
        block.addProperty("strsealapplyid", str(app, "strSealapplyid"));
        block.addProperty("nState", state);
        block.addProperty("strName", str(user, "strName"));
        block.addProperty("amount", str(user, "strName") + " " + state + " " + str(app, "strSealapplyid"));
        addBlock(block, str(user, "strUsertoken"), block.get("amount").getAsString());
    }

    private void addBlock(JsonObject block, String mactoken, String data) {
        JsonArray blocks = server.array("blocks");
        String parent = blocks.size() == 0 ? "" : str(blocks.get(blocks.size() - 1).getAsJsonObject(), "hash");
        block.addProperty("hash", sha256(parent + data + now()));
        block.addProperty("parenthash", parent);
        block.addProperty("jheight", blocks.size() + 1);
        block.addProperty("addtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        block.addProperty("mainbody", sha256(mactoken));
        block.addProperty("chianid", "1");
        block.addProperty("wordlength", str(block, "amount").length());
        block.addProperty("allnum", "1");
        blocks.add(block);
    }

    /** Keeps an uploaded file (Base64) in the store's "uploads"; its path on this server. */
    private String saveUpload(String base64) {
        if (!server.store().has("uploads")) server.store().add("uploads", new JsonObject());
        JsonObject uploads = server.store().getAsJsonObject("uploads");
        String name = "upload" + (uploads.size() + 1) + ".png";
        uploads.addProperty(name, base64);
        return "/files/" + name;
    }

    /** Whether the user approves the application: one of its approvers, or an admin of its seal while it has an admins' turn. */
    private boolean approves(JsonObject app, JsonObject user) {
        String userid = str(user, "strUserid");
        for (JsonElement e : app.getAsJsonArray("arrApprover")) {
            JsonObject row = e.getAsJsonObject();
            if (!"6".equals(str(row, "nState")) && (str(row, "strUserid").equals(userid) || "1".equals(str(row, "strAdminflag")) && isAdmin(app, userid))) return true;
        }
        return false;
    }

    private boolean isAdmin(JsonObject app, String userid) {
        JsonObject seal = server.find("seals", "strSealid", str(app, "strSealid"));
        return seal != null && seal.getAsJsonArray("admins").contains(new JsonPrimitive(userid));
    }

    private JsonArray people(JsonArray ids) {
        JsonArray people = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject u = server.find("users", "strUserid", id.getAsString());
            if (u == null) continue;
            JsonObject person = new JsonObject();
            for (String key : new String[]{"strUserid", "strName", "strJob", "strPhone", "strDepartmentid"}) person.add(key, u.get(key));
            person.addProperty("strDepartmentname", departmentName(u));
            person.addProperty("strDepartname", departmentName(u));
            people.add(person);
        }
        return people;
    }

    private String departmentName(JsonObject user) {
        JsonObject d = server.find("departments", "strDepartmentid", str(user, "strDepartmentid"));
        return d == null ? "" : str(d, "strDepartmentname");
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String sha256(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

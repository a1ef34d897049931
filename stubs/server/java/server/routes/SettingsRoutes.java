/*
 * Registers the settings routes and serves them from the Store tables users, members,
 * noticeRecords and scores, plus the appInfo value. members joins the users table and then the
 * members table, and member, contacts, publicity and SchoolRoutes' rank all search that joined
 * list. award adds up the member's scores rows that have the same scoreDesc and are dated today,
 * and it inserts a new row stamped with the current year and time only if that sum plus the new
 * points stays at or under dailyMost. Year totals add the score values of the rows whose year
 * matches, and scoreTotal's rank is one more than the number of branch members with a higher
 * total, so equal totals share a place. The notice record handlers only reach rows whose memberId
 * is the signed-in user's.
 */
package server.routes;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import server.Reply;
import server.Request;
import server.Server;
import server.Store;

/**
 * Version B's my-settings screens: the member's phone and head picture, the party members'
 * contacts, the member's notice records (messages), scores with the branch's publicity, and the
 * app's latest version. The party members are the users (members with an account) and the
 * "members" table; scores are earned by the rules of the app's score table (see award).
 */
public class SettingsRoutes {

    public static void register(Server server) {
        server.route("POST", "sys/user/updateMemPhone", SettingsRoutes::updatePhone);
        server.route("POST", "sys/user/updateIcon", SettingsRoutes::updateIcon);
        server.route("POST", "contact/book/list", SettingsRoutes::contacts);
        server.route("GET", "noticerecord/ofMineForApp", SettingsRoutes::records);
        server.route("GET", "noticerecord/ofMineCountForApp", SettingsRoutes::unreadCount);
        server.route("GET", "noticerecord/info/{id}", SettingsRoutes::record);
        server.route("POST", "noticerecord/flagHasRead", SettingsRoutes::markRead);
        server.route("POST", "noticerecord/delete", SettingsRoutes::deleteRecords);
        server.route("GET", "partymemintegralitemscore/total/ofmine/year", SettingsRoutes::scoreTotal);
        server.route("GET", "partymemintegralitemscore/list/detail/year", SettingsRoutes::scoreList);
        server.route("GET", "partyorgintegralpublish/info/{orgId}/{year}", SettingsRoutes::scorePublish);
        server.route("GET", "partyorgintegralpublish/detail/{orgId}/{memberId}/{year}", SettingsRoutes::scoreDetail);
        server.route("GET", "appinfo/anon/info", request -> Reply.ok("andorid", request.server.store.value("appInfo")));
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    /**
     * Every party member: the users, then the members without an account.
     */
    public static List<Map<String, Object>> members(Store store) {
        List<Map<String, Object>> all = new ArrayList<Map<String, Object>>(store.table("users"));
        all.addAll(store.table("members"));
        return all;
    }

    public static Map<String, Object> member(Store store, Object memberId) {
        for (Map<String, Object> member : members(store)) {
            if (Store.text(member.get("memberId")).equals(Store.text(memberId))) {
                return member;
            }
        }
        return null;
    }

    /**
     * Gives the member points by one rule of the score table, as long as the rule's points for
     * today stay within its daily most.
     */
    public static void award(Store store, Object memberId, String category, String rule, int score, int dailyMost) {
        String today = now("yyyy-MM-dd");
        int given = 0;
        for (Map<String, Object> row : store.where("scores", "memberId", memberId)) {
            if (rule.equals(row.get("scoreDesc")) && Store.text(row.get("integralDate")).startsWith(today)) {
                given += Integer.parseInt(Store.text(row.get("score")));
            }
        }
        if (given + score > dailyMost) {
            return;
        }
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("memberId", Store.text(memberId));
        row.put("year", now("yyyy"));
        row.put("category", category);
        row.put("scoreDesc", rule);
        row.put("score", String.valueOf(score));
        row.put("integralDate", now("yyyy-MM-dd HH:mm:ss"));
        row.put("state", "1");
        store.insert("scores", row);
    }

    private static Object updatePhone(Request request) {
        Map<String, Object> user = request.user();
        if (user == null) {
            return Reply.fail(401, "请先登录");
        }
        user.put("memPhone", request.str("newMemPhone"));
        return Reply.ok();
    }

    private static Object updateIcon(Request request) {
        Map<String, Object> user = request.user();
        if (user == null) {
            return Reply.fail(401, "请先登录");
        }
        if (!Store.text(user.get("userId")).equals(request.str("userId"))) {
            return Reply.fail(500, "只能修改本人头像");
        }
        user.put("icon", request.str("icon", ""));
        return Reply.ok();
    }

    /**
     * The members matching every filter given (name or organisation name containing the text, the
     * organisation id, the member id), by member id, a page of them.
     */
    private static Object contacts(Request request) {
        if (request.user() == null) {
            return Reply.fail(401, "请先登录");
        }
        String fullName = request.str("fullName", "");
        String orgName = request.str("orgName", "");
        String orgId = request.str("orgId", "");
        String memberId = request.str("memberId", "");
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> member : members(request.server.store)) {
            if (Store.text(member.get("fullName")).contains(fullName)
                    && Store.text(member.get("orgName")).contains(orgName)
                    && (orgId.isEmpty() || orgId.equals(Store.text(member.get("deptId"))))
                    && (memberId.isEmpty() || memberId.equals(Store.text(member.get("memberId"))))) {
                rows.add(contact(member));
            }
        }
        rows.sort(Comparator.comparing(row -> Store.text(row.get("id"))));
        if ("desc".equals(request.str("order"))) {
            Collections.reverse(rows);
        }
        return Reply.ok("page", Reply.page(rows, request.integer("page", 1), request.integer("limit", 15)));
    }

    private static Map<String, Object> contact(Map<String, Object> member) {
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("id", Store.text(member.get("memberId")));
        row.put("fullName", member.get("fullName"));
        row.put("gender", member.get("gender"));
        row.put("icon", member.get("icon"));
        row.put("orgId", Store.text(member.get("deptId")));
        row.put("orgName", member.get("orgName"));
        row.put("workUnit", member.get("workUnit"));
        row.put("memphone", member.get("memPhone"));
        row.put("email", member.get("email"));
        row.put("hrDuties", member.get("post"));
        row.put("orgInnerPost", member.get("partyInnerPost"));
        return row;
    }

    private static List<Map<String, Object>> myRecords(Request request) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(
                request.server.store.where("noticeRecords", "memberId", request.user().get("memberId")));
        rows.sort(Comparator.comparing((Map<String, Object> row) -> Store.text(row.get("createTime"))).reversed());
        return rows;
    }

    private static Object records(Request request) {
        if (request.user() == null) {
            return Reply.fail(401, "请先登录");
        }
        return Reply.ok("noticeRecordList", myRecords(request));
    }

    private static Object unreadCount(Request request) {
        if (request.user() == null) {
            return Reply.fail(401, "请先登录");
        }
        int count = 0;
        for (Map<String, Object> row : myRecords(request)) {
            if ("0".equals(Store.text(row.get("state")))) {
                count++;
            }
        }
        return Reply.ok("count", count);
    }

    private static Map<String, Object> myRecord(Request request, Object id) {
        for (Map<String, Object> row : myRecords(request)) {
            if (Store.text(row.get("id")).equals(Store.text(id))) {
                return row;
            }
        }
        return null;
    }

    private static Object record(Request request) {
        if (request.user() == null) {
            return Reply.fail(401, "请先登录");
        }
        Map<String, Object> row = myRecord(request, request.path("id"));
        return row == null ? Reply.fail(500, "消息不存在") : Reply.ok("noticeRecord", row);
    }

    /**
     * The body is the array of record ids.
     */
    private static Object markRead(Request request) {
        if (request.user() == null) {
            return Reply.fail(401, "请先登录");
        }
        for (Object id : request.list()) {
            Map<String, Object> row = myRecord(request, id);
            if (row != null) {
                row.put("state", 1);
            }
        }
        return Reply.ok();
    }

    private static Object deleteRecords(Request request) {
        if (request.user() == null) {
            return Reply.fail(401, "请先登录");
        }
        for (Object id : request.list()) {
            Map<String, Object> row = myRecord(request, id);
            if (row != null) {
                request.server.store.table("noticeRecords").remove(row);
            }
        }
        return Reply.ok();
    }

    private static int yearScore(Store store, Object memberId, String year) {
        int total = 0;
        for (Map<String, Object> row : store.where("scores", "memberId", memberId)) {
            if (year.equals(Store.text(row.get("year")))) {
                total += Integer.parseInt(Store.text(row.get("score")));
            }
        }
        return total;
    }

    /**
     * The year's total of each member of the organisation, highest first.
     */
    private static List<Map<String, Object>> publicity(Store store, String orgId, String year) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> member : members(store)) {
            if (orgId.equals(Store.text(member.get("deptId")))) {
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                row.put("memberId", Store.text(member.get("memberId")));
                row.put("fullName", member.get("fullName"));
                row.put("yearScore", String.valueOf(yearScore(store, member.get("memberId"), year)));
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparing((Map<String, Object> row) -> Integer.parseInt((String) row.get("yearScore"))).reversed());
        return rows;
    }

    /**
     * The year's total and the rank in the branch: one more than the members scoring higher.
     */
    private static Object scoreTotal(Request request) {
        Map<String, Object> user = request.user();
        if (user == null) {
            return Reply.fail(401, "请先登录");
        }
        String year = request.str("year", now("yyyy"));
        int mine = yearScore(request.server.store, user.get("memberId"), year);
        int rank = 1;
        for (Map<String, Object> row : publicity(request.server.store, Store.text(user.get("deptId")), year)) {
            if (Integer.parseInt((String) row.get("yearScore")) > mine) {
                rank++;
            }
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("yearScore", mine);
        data.put("scoreNum", rank);
        return Reply.ok("data", data);
    }

    private static Object scoreList(Request request) {
        Map<String, Object> user = request.user();
        if (user == null) {
            return Reply.fail(401, "请先登录");
        }
        String year = request.str("year", now("yyyy"));
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : request.server.store.where("scores", "memberId", user.get("memberId"))) {
            if (year.equals(Store.text(row.get("year")))) {
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparing((Map<String, Object> row) -> Store.text(row.get("integralDate"))).reversed());
        return Reply.ok("page", Reply.page(rows, request.integer("page", 1), request.integer("limit", 15)));
    }

    private static Object scorePublish(Request request) {
        if (request.user() == null) {
            return Reply.fail(401, "请先登录");
        }
        return Reply.ok("data", publicity(request.server.store, request.path("orgId"), request.path("year")));
    }

    /**
     * A member's score rows of the year, one block per category.
     */
    private static Object scoreDetail(Request request) {
        if (request.user() == null) {
            return Reply.fail(401, "请先登录");
        }
        Map<String, Object> member = member(request.server.store, request.path("memberId"));
        if (member == null || !request.path("orgId").equals(Store.text(member.get("deptId")))) {
            return Reply.fail(500, "该党员不在本支部");
        }
        Map<String, List<Map<String, Object>>> byCategory = new LinkedHashMap<String, List<Map<String, Object>>>();
        for (Map<String, Object> row : request.server.store.where("scores", "memberId", request.path("memberId"))) {
            if (request.path("year").equals(Store.text(row.get("year")))) {
                byCategory.computeIfAbsent(Store.text(row.get("category")), k -> new ArrayList<Map<String, Object>>()).add(row);
            }
        }
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        for (Map.Entry<String, List<Map<String, Object>>> entry : byCategory.entrySet()) {
            Map<String, Object> block = new LinkedHashMap<String, Object>();
            block.put("category", entry.getKey());
            block.put("list", entry.getValue());
            data.add(block);
        }
        return Reply.ok("data", data);
    }
}

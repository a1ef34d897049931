package server.routes;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.Reply;
import server.Request;
import server.Server;
import server.Store;

/**
 * Version B's striving for excellence: the members' pioneer declarations ("pioneers"; declareState
 * 0 waiting for the branch, 1 approved and so published, -1 rejected), their evaluations
 * ("pioneerAppraisals"), the role models ("pioneerRecommends"), and the performance models
 * ("performanceModels") with the members' records ("performances"). The talent attributes and
 * pioneer types are the business dictionary's groups ZCHRC and ZCHMB. Everything needs a member.
 */
public class ExcellentRoutes {

    public static void register(Server server) {
        server.route("GET", "modelnew/list", request -> signedIn(request, page(request, request.server.store.table("performanceModels"))));
        server.route("POST", "modelrecordnew/list", ExcellentRoutes::performances);
        server.route("GET", "pioneerrecommendrecord/list/recommend", ExcellentRoutes::roleModels);
        server.route("GET", "pioneerinfo/list", request -> mine(request, "pioneers"));
        server.route("GET", "pioneerappraisal/list/appraisal", request -> mine(request, "pioneerAppraisals"));
        server.route("GET", "pioneerinfo/list/published", ExcellentRoutes::published);
        server.route("GET", "pioneerinfo/info/{id}", ExcellentRoutes::declaration);
        server.route("GET", "pioneerappraisal/info/{id}", ExcellentRoutes::evaluation);
        server.route("POST", "pioneerinfo/save", request -> save(request, null));
        server.route("POST", "pioneerinfo/update", request -> save(request, request.server.store.row("pioneers", "id", request.str("id"))));
        server.route("POST", "pioneerinfo/shlist", ExcellentRoutes::toReview);
        server.route("POST", "pioneerinfo/approve", ExcellentRoutes::approve);
    }

    private static Object signedIn(Request request, Object reply) {
        return request.user() == null ? Reply.fail(401, "请先登录") : reply;
    }

    /**
     * Page "page" of the rows, "limit" a page, newest first.
     */
    private static Object page(Request request, List<Map<String, Object>> rows) {
        List<Map<String, Object>> sorted = new ArrayList<Map<String, Object>>(rows);
        sorted.sort(Comparator.comparing((Map<String, Object> row) -> Store.text(row.get("createTime"))).reversed());
        return Reply.ok("page", Reply.page(sorted, request.integer("page", 1), request.integer("limit", 10)));
    }

    private static boolean same(Object value, Object other) {
        return Store.text(value) != null && Store.text(value).equals(Store.text(other));
    }

    /**
     * A model's records of one year in a state, each with the member's picture, name, gender,
     * branch and unit.
     */
    private static Object performances(Request request) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> record : request.server.store.where("performances", "modelId", request.str("modelId"))) {
            if (same(record.get("time"), request.str("time")) && same(record.get("state"), request.str("state"))) {
                Map<String, Object> row = new LinkedHashMap<String, Object>(record);
                Map<String, Object> member = SettingsRoutes.member(request.server.store, record.get("memberId"));
                Map<String, Object> shown = new LinkedHashMap<String, Object>();
                for (String key : new String[]{"icon", "fullName", "gender", "orgName", "workUnit"}) {
                    shown.put(key, member.get(key));
                }
                row.put("member", shown);
                rows.add(row);
            }
        }
        return signedIn(request, page(request, rows));
    }

    /**
     * The role models whose name holds "fullName", of the organisation "orgName" (their branch or
     * the organisation above it) when one is given.
     */
    private static Object roleModels(Request request) {
        String orgName = request.str("orgName", "");
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : request.server.store.table("pioneerRecommends")) {
            if (Store.text(row.get("fullName")).contains(request.str("fullName", ""))
                    && (orgName.isEmpty() || orgName.equals(row.get("orgName")) || orgName.equals(row.get("directOrgName")))) {
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparing((Map<String, Object> row) -> Store.text(row.get("recommendPublishTime"))).reversed());
        return signedIn(request, Reply.ok("page", Reply.page(rows, request.integer("page", 1), request.integer("limit", 10))));
    }

    /**
     * The signed-in member's rows of a table in the year asked for.
     */
    private static Object mine(Request request, String table) {
        Map<String, Object> user = request.user();
        if (user == null) {
            return Reply.fail(401, "请先登录");
        }
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : request.server.store.where(table, "memberId", user.get("memberId"))) {
            if (same(row.get("year"), request.str("year"))) {
                rows.add(row);
            }
        }
        return page(request, rows);
    }

    /**
     * The approved declarations of a year, those whose member's name holds "name".
     */
    private static Object published(Request request) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : request.server.store.where("pioneers", "declareState", 1)) {
            if (same(row.get("year"), request.str("year")) && Store.text(row.get("memberName")).contains(request.str("name", ""))) {
                rows.add(row);
            }
        }
        return signedIn(request, page(request, rows));
    }

    private static Object declaration(Request request) {
        Map<String, Object> row = request.server.store.row("pioneers", "id", request.path("id"));
        if (row == null) {
            return Reply.fail(500, "申报不存在");
        }
        return signedIn(request, Reply.ok("pioneerInfo", row));
    }

    /**
     * An evaluation with its declaration's fields.
     */
    private static Object evaluation(Request request) {
        Map<String, Object> appraisal = request.server.store.row("pioneerAppraisals", "id", request.path("id"));
        if (appraisal == null) {
            return Reply.fail(500, "考评不存在");
        }
        Map<String, Object> row = new LinkedHashMap<String, Object>(request.server.store.row("pioneers", "id", appraisal.get("pioneerId")));
        row.putAll(appraisal);
        return signedIn(request, Reply.ok("pioneerAppraisal", row));
    }

    /**
     * A new declaration of this year, or a changed one (the member's own, not yet approved), from
     * the member's own fields and the form; it waits for the branch again.
     */
    @SuppressWarnings("unchecked")
    private static Object save(Request request, Map<String, Object> declaration) {
        Map<String, Object> user = request.user();
        if (user == null) {
            return Reply.fail(401, "请先登录");
        }
        if (request.str("id") != null && (declaration == null || !same(declaration.get("memberId"), user.get("memberId"))
                || same(declaration.get("declareState"), 1))) {
            return Reply.fail(500, "该申报不能修改");
        }
        List<Object> commitments = (List<Object>) request.body().get("commitmentsList");
        Map<String, Object> row = declaration != null ? declaration : new LinkedHashMap<String, Object>();
        String year = declaration != null ? Store.text(declaration.get("year")) : SettingsRoutes.now("yyyy");
        row.put("memberId", Store.text(user.get("memberId")));
        row.put("memberName", user.get("fullName"));
        row.put("staffNo", user.get("staffNo"));
        row.put("memberType", "预备党员".equals(user.get("memberType")) ? 3 : 1);
        row.put("post", request.str("post"));
        row.put("orgId", request.str("orgId"));
        row.put("orgName", user.get("orgName"));
        row.put("dirOrgId", request.str("dirOrgId"));
        row.put("dirOrgName", user.get("dirOrgName"));
        row.put("year", year);
        row.put("cycleDesc", year + "年度");
        row.put("talentAttribute", request.str("talentAttribute"));
        row.put("talentAttributeCode", dictionary(request, "ZCHRC", request.str("talentAttribute")));
        row.put("pioneerType", request.str("pioneerType"));
        row.put("pioneerTypeCode", dictionary(request, "ZCHMB", request.str("pioneerType")));
        row.put("icon", request.str("icon"));
        row.put("declareState", 0);
        row.put("commitments", commitments);
        row.put("createTime", SettingsRoutes.now("yyyy-MM-dd HH:mm:ss"));
        if (declaration == null) {
            request.server.store.insert("pioneers", row);
            row.put("id", Store.text(row.get("id")));
        }
        return Reply.ok();
    }

    /**
     * The description of a code of the business dictionary's group.
     */
    private static String dictionary(Request request, String group, String code) {
        for (Map<String, Object> dict : request.server.store.where("businessDicts", "groupId", group)) {
            if (same(dict.get("groupDictCode"), code)) {
                return Store.text(dict.get("dictDesc"));
            }
        }
        return "";
    }

    /**
     * Only an administrator (a user who may use the platform) reviews declarations.
     */
    private static Object notReviewer(Request request) {
        Map<String, Object> user = request.user();
        if (user == null) {
            return Reply.fail(401, "请先登录");
        }
        return Boolean.TRUE.equals(user.get("canLoginPlatform")) ? null : Reply.fail(500, "您还不是管理员，没有审核权限");
    }

    /**
     * The declarations of an organisation in a state, for its branch to review.
     */
    private static Object toReview(Request request) {
        Object refused = notReviewer(request);
        if (refused != null) {
            return refused;
        }
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : request.server.store.where("pioneers", "orgId", request.str("orgId"))) {
            if (same(row.get("declareState"), request.str("declareState"))) {
                rows.add(row);
            }
        }
        return page(request, rows);
    }

    /**
     * Approves (state 1) or rejects (state -1, with a reason) the declarations of pioneerIds.
     */
    @SuppressWarnings("unchecked")
    private static Object approve(Request request) {
        Object refused = notReviewer(request);
        if (refused != null) {
            return refused;
        }
        List<Object> ids = (List<Object>) request.body().get("pioneerIds");
        String state = request.str("state");
        for (Object id : ids) {
            Map<String, Object> row = request.server.store.row("pioneers", "id", id);
            if (row != null) {
                row.put("declareState", Integer.parseInt(state));
                row.put("reason", request.str("reason", ""));
            }
        }
        return Reply.ok();
    }
}

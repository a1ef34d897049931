package server.routes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.Reply;
import server.Request;
import server.Server;
import server.Store;

/**
 * Version B's organisations and organisation relationship transfers. "orgs" holds the party
 * organisations (orgType dw 党委, zzb 党总支, zb 党支部; direct false for those not directly
 * under the company), "depts" the departments with their contacts, "candidates" the people on the
 * way into the party. Office holders are the members (SettingsRoutes.members) whose partyInnerPost
 * names the organisation. "transfers" are the applications, "flowRecords" their steps: the
 * origin organisation lets the member go, then the target (an internal transfer) or the origin's
 * parent (a transfer out) takes them; each step is reviewed by an office holder of its
 * organisation.
 */
public class OrgRoutes {

    public static void register(Server server) {
        server.route("GET", "anon/sys/dept/select", request -> deptList(request.server.store.table("orgs"), true));
        server.route("GET", "anon/sys/dept/selectNoDirect", request -> deptList(request.server.store.table("orgs"), false));
        server.route("GET", "anon/sys/dept/selectManager", request -> deptList(request.server.store.table("depts"), null));
        server.route("GET", "anon/sys/dept/contracts", OrgRoutes::contacts);
        server.route("GET", "partyorgbaseinfo/info/{id}", OrgRoutes::officeHolders);
        server.route("GET", "api/party/orgInfo/treeData", request -> Reply.ok("data", tree(request.server.store, "")));
        server.route("POST", "orgrelaapplyrecord/list", OrgRoutes::transfers);
        server.route("GET", "orgrelaflowrecord/listFlow/{flowId}", request ->
                Reply.ok("relaFlowResponses", steps(request.server.store, request.path("flowId"))));
        server.route("GET", "orgrelaflowrecord/info/{flowId}", OrgRoutes::currentStep);
        server.route("POST", "orgrelaflowrecord/checkApprove", OrgRoutes::review);
        server.route("GET", "personagemoney/feeCheck/{id}", request ->
                Reply.ok("pass", duesPaid(request.server.store, request.path("id"))));
        server.route("POST", "orgrelaapplyrecord/apply", OrgRoutes::apply);
        server.route("POST", "orgrelaapplyrecord/delete/{id}", OrgRoutes::end);
    }

    /**
     * {deptList:[{deptId, parentId, name}]}: the orgs directly under the company or the others
     * (direct null: every row).
     */
    private static Object deptList(List<Map<String, Object>> rows, Boolean direct) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : rows) {
            if (direct == null || direct.equals(!Boolean.FALSE.equals(row.get("direct")))) {
                Map<String, Object> dept = new LinkedHashMap<String, Object>();
                dept.put("deptId", row.get("deptId"));
                dept.put("parentId", row.get("parentId"));
                dept.put("name", row.get("name"));
                list.add(dept);
            }
        }
        return Reply.ok("deptList", list);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Object value) {
        return value == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) value;
    }

    private static Object contacts(Request request) {
        List<Map<String, Object>> contracts = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> dept : request.server.store.table("depts")) {
            for (Map<String, Object> contact : list(dept.get("contacts"))) {
                Map<String, Object> row = new LinkedHashMap<String, Object>(contact);
                row.put("deptName", dept.get("name"));
                contracts.add(row);
            }
        }
        return Reply.ok("contracts", contracts);
    }

    /**
     * The members holding a post in the organisation of this name, each with that post.
     */
    static List<Map<String, Object>> holders(Store store, Object orgName) {
        List<Map<String, Object>> holders = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> member : SettingsRoutes.members(store)) {
            for (Map<String, Object> post : list(member.get("partyInnerPost"))) {
                if (Store.text(orgName).equals(post.get("orgName"))) {
                    Map<String, Object> holder = new LinkedHashMap<String, Object>();
                    holder.put("memberId", Store.text(member.get("memberId")));
                    holder.put("partyInnerDuty", post.get("partyInnerDuty"));
                    holder.put("fullName", member.get("fullName"));
                    holder.put("telPhone", member.get("memPhone"));
                    holders.add(holder);
                }
            }
        }
        return holders;
    }

    private static Object officeHolders(Request request) {
        Map<String, Object> org = request.server.store.row("orgs", "deptId", request.path("id"));
        if (org == null) {
            return Reply.fail(500, "党组织不存在");
        }
        return Reply.ok("partyOrgBaseInfo", holders(request.server.store, org.get("name")));
    }

    /**
     * The orgs under the parent, each {id, parentId, orgName, child} with its own children.
     */
    private static List<Map<String, Object>> tree(Store store, String parentId) {
        List<Map<String, Object>> nodes = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> org : store.where("orgs", "parentId", parentId)) {
            Map<String, Object> node = new LinkedHashMap<String, Object>();
            node.put("id", org.get("deptId"));
            node.put("parentId", org.get("parentId"));
            node.put("orgName", org.get("name"));
            node.put("child", tree(store, Store.text(org.get("deptId"))));
            nodes.add(node);
        }
        return nodes;
    }

    /**
     * The ids of the organisation and of every organisation under it.
     */
    static List<String> subtree(Store store, String orgId) {
        List<String> ids = new ArrayList<String>();
        ids.add(orgId);
        for (int i = 0; i < ids.size(); i++) {
            for (Map<String, Object> org : store.where("orgs", "parentId", ids.get(i))) {
                ids.add(Store.text(org.get("deptId")));
            }
        }
        return ids;
    }

    /**
     * No month of the member's dues that is due is left unpaid (FeeRoutes' "personageMoney").
     */
    static boolean duesPaid(Store store, String memberId) {
        for (Map<String, Object> month : store.where("personageMoney", "memberId", memberId)) {
            if (FeeRoutes.due(month) && !"1".equals(Store.text(month.get("payState")))) {
                return false;
            }
        }
        return true;
    }

    private static String now() {
        return SettingsRoutes.now("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * The names of the organisations in which the user holds a post.
     */
    private static List<String> postOrgs(Map<String, Object> user) {
        List<String> names = new ArrayList<String>();
        for (Map<String, Object> post : list(user.get("partyInnerPost"))) {
            names.add(Store.text(post.get("orgName")));
        }
        return names;
    }

    private static List<Map<String, Object>> steps(Store store, Object flowId) {
        List<Map<String, Object>> steps = store.where("flowRecords", "flowId", flowId);
        Collections.sort(steps, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Integer.parseInt(Store.text(a.get("flowNum"))) - Integer.parseInt(Store.text(b.get("flowNum")));
            }
        });
        return steps;
    }

    private static Map<String, Object> current(Store store, Object flowId) {
        for (Map<String, Object> step : steps(store, flowId)) {
            if ("1".equals(Store.text(step.get("curFlag")))) {
                return step;
            }
        }
        return null;
    }

    private static Object currentStep(Request request) {
        Map<String, Object> step = current(request.server.store, request.path("flowId"));
        return step == null ? Reply.fail(500, "流程已结束") : Reply.ok("orgRelaFlowRecord", step);
    }

    /**
     * flowType 1: the running transfers whose current step the user reviews; 0 (internal) and -1
     * (out): the transfers of that kind the user applied for or reviews a step of. Newest first.
     */
    private static Object transfers(Request request) {
        Store store = request.server.store;
        Map<String, Object> user = request.user();
        if (user == null) {
            return Reply.fail(401, "请先登录");
        }
        List<String> posts = postOrgs(user);
        String flowType = request.str("flowType", "0");
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> transfer : store.table("transfers")) {
            boolean shown;
            if ("1".equals(flowType)) {
                Map<String, Object> step = current(store, transfer.get("id"));
                shown = "0".equals(Store.text(transfer.get("isOver"))) && step != null && posts.contains(Store.text(step.get("orgName")));
            } else {
                boolean reviews = false;
                for (Map<String, Object> step : steps(store, transfer.get("id"))) {
                    reviews |= posts.contains(Store.text(step.get("orgName")));
                }
                shown = flowType.equals(Store.text(transfer.get("flowType")))
                        && (reviews || Store.text(user.get("memberId")).equals(Store.text(transfer.get("userId"))));
            }
            if (shown) {
                rows.add(transfer);
            }
        }
        Collections.sort(rows, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Store.text(b.get("applyTime")).compareTo(Store.text(a.get("applyTime")));
            }
        });
        return Reply.ok("page", Reply.page(rows, request.integer("page", 1), request.integer("limit", 10)));
    }

    /**
     * The reviewer of the current step accepts (state 1: the next step becomes current, or the
     * transfer ends and an internal one moves the member) or refuses with a reason (state -1: the
     * step stays current, waiting for another review).
     */
    private static Object review(Request request) {
        Store store = request.server.store;
        Map<String, Object> user = request.user();
        if (user == null) {
            return Reply.fail(401, "请先登录");
        }
        Map<String, Object> step = store.row("flowRecords", "id", request.str("id"));
        Map<String, Object> transfer = step == null ? null : store.row("transfers", "id", step.get("flowId"));
        if (transfer == null || !"1".equals(Store.text(step.get("curFlag"))) || !"0".equals(Store.text(transfer.get("isOver")))) {
            return Reply.fail(500, "该步骤不在审批中");
        }
        if (!postOrgs(user).contains(Store.text(step.get("orgName")))) {
            return Reply.fail(500, "您不是当前步骤的审批人");
        }
        int state = request.integer("state", 0);
        step.put("state", state);
        step.put("remark", request.str("reason", ""));
        step.put("operateTime", now());
        transfer.put("state", state);
        if (state != 1) {
            return Reply.ok();
        }
        step.put("curFlag", 0);
        for (Map<String, Object> next : steps(store, transfer.get("id"))) {
            if (Integer.parseInt(Store.text(next.get("flowNum"))) == Integer.parseInt(Store.text(step.get("flowNum"))) + 1) {
                next.put("curFlag", 1);
                return Reply.ok();
            }
        }
        transfer.put("isOver", 1);
        for (Map<String, Object> done : steps(store, transfer.get("id"))) {
            done.put("isOver", 1);
        }
        Map<String, Object> member = SettingsRoutes.member(store, transfer.get("userId"));
        if ("0".equals(Store.text(transfer.get("flowType"))) && member != null) {
            member.put("deptId", transfer.get("targetOrgId"));
            member.put("orgName", transfer.get("targetOrgName"));
            if (member.containsKey("dirOrgId")) {
                member.put("dirOrgId", transfer.get("targetOrgId"));
                member.put("dirOrgName", transfer.get("targetOrgName"));
            }
        }
        return Reply.ok();
    }

    private static Map<String, Object> step(Store store, Map<String, Object> transfer, Map<String, Object> org, int flowNum, int type) {
        Map<String, Object> step = new LinkedHashMap<String, Object>();
        step.put("flowId", transfer.get("id"));
        step.put("orgId", org.get("deptId"));
        step.put("orgName", org.get("name"));
        List<Map<String, Object>> holders = holders(store, org.get("name"));
        step.put("contacts", holders.isEmpty() ? null : holders.get(0).get("memberId"));
        step.put("contactsName", holders.isEmpty() ? null : holders.get(0).get("fullName"));
        step.put("telPhone", holders.isEmpty() ? null : holders.get(0).get("telPhone"));
        step.put("userId", transfer.get("userId"));
        step.put("flowNum", flowNum);
        step.put("state", 0);
        step.put("type", type);
        step.put("curFlag", flowNum == 1 ? 1 : 0);
        step.put("isOver", 0);
        step.put("remark", null);
        step.put("operateTime", null);
        store.insert("flowRecords", step);
        step.put("id", Store.text(step.get("id")));
        return step;
    }

    /**
     * An application to move within the company (flowType 0, to a picked organisation) or out of
     * it (-1, to a named one). Refused while the member's dues are unpaid.
     */
    private static Object apply(Request request) {
        Store store = request.server.store;
        Map<String, Object> user = request.user();
        if (user == null) {
            return Reply.fail(401, "请先登录");
        }
        String memberId = Store.text(user.get("memberId"));
        if (!duesPaid(store, memberId)) {
            return Reply.fail(500, "您的党费未交清，不能申请转出组织关系");
        }
        int flowType = request.integer("flowType", 0);
        Map<String, Object> origin = store.row("orgs", "deptId", user.get("deptId"));
        Map<String, Object> target = store.row("orgs", "deptId", request.str("targetOrgId", ""));
        Map<String, Object> second = flowType == 0 ? target : origin == null ? null : store.row("orgs", "deptId", origin.get("parentId"));
        if (origin == null || second == null || request.str("targetOrgName", "").isEmpty()) {
            return Reply.fail(500, "请选择目标党组织");
        }
        Map<String, Object> transfer = new LinkedHashMap<String, Object>();
        transfer.put("userId", memberId);
        transfer.put("userName", user.get("fullName"));
        transfer.put("userPhone", user.get("memPhone"));
        transfer.put("staffNo", user.get("staffNo"));
        transfer.put("idCardNo", user.get("idCardNo"));
        transfer.put("ethnic", user.get("ethnic"));
        transfer.put("originOrgId", origin.get("deptId"));
        transfer.put("originOrgName", origin.get("name"));
        transfer.put("targetOrgId", flowType == 0 ? target.get("deptId") : "");
        transfer.put("targetOrgName", flowType == 0 ? target.get("name") : request.str("targetOrgName"));
        transfer.put("applyType", request.str("applyType", "L"));
        transfer.put("applyTime", now());
        transfer.put("remark", null);
        transfer.put("isOver", 0);
        transfer.put("state", 0);
        transfer.put("flowType", flowType);
        store.insert("transfers", transfer);
        transfer.put("id", Store.text(transfer.get("id")));
        step(store, transfer, origin, 1, 1);
        step(store, transfer, second, 2, 2);
        return Reply.ok();
    }

    /**
     * The applicant closes their own running transfer.
     */
    private static Object end(Request request) {
        Map<String, Object> user = request.user();
        Map<String, Object> transfer = request.server.store.row("transfers", "id", request.path("id"));
        if (user == null || transfer == null || !Store.text(user.get("memberId")).equals(Store.text(transfer.get("userId")))
                || !"0".equals(Store.text(transfer.get("isOver")))) {
            return Reply.fail(500, "只能结束本人正在办理的流程");
        }
        transfer.put("isOver", -1);
        for (Map<String, Object> step : steps(request.server.store, transfer.get("id"))) {
            step.put("curFlag", 0);
        }
        return Reply.ok();
    }
}

/*
 * Serves the party-fee routes over the store's tables: register binds each path to a handler, and
 * each handler first checks the signed-in user and, for manager calls, the isPartyFeeManager flag.
 * A passed declaration goes through take, which creates or reprices the member's monthly rows.
 * unpaid then picks the due rows that have no orderId, and monthsOf matches the submitted months
 * against them. submit stamps the new order's id onto those rows, which keeps them out of later
 * orders until voidOrder removes it. order looks up an id or mergId and returns the order only to
 * its submitter or to a member who owes one of its months.
 */
package server.routes;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.Reply;
import server.Request;
import server.Server;
import server.Store;

/**
 * Party fees, both versions. A member's declaration (partyfeechangeapply, table "feeApplies":
 * type 0 a year's declaration, 1 a change; state 0 pending, 1 passed, 2 refused) fixes the monthly
 * fee; once it passes, the member owes each month of the year (table "personageMoney", one row a
 * member and month: aplyFee owed, realFee paid, payState -1 unpaid or 1 paid, isPerson 0 when paid
 * for the member by someone else). A month is due from its month on. Paying makes a fee order
 * (feeorderinfo, table "feeOrders") of due months, whose cashier order (CashierRoutes.createOrder)
 * the app hands to the cashier SDK; the billing stand-in answers every payment unpaid, so the
 * order stays pending (-1) until voided (2). Party-fee managers review declarations, see the
 * summary and details of their organisations and pay for members; every other call is the
 * signed-in member's own. Version A's calls (OkGo, "data") read the same tables.
 */
public class FeeRoutes {
    private static final String NOT_MANAGER = "您还不是党费管理员，没有操作权限！";

    public static void register(Server server) {
        server.route("POST", "partyfeechangeapply/nowPartyfeeStandard", request ->
                Reply.ok("nowPartyfee", Store.text(request.server.store.value("feeStandard"))));
        server.route("GET", "partyfeechangeapply/check/{memberId}", FeeRoutes::declarationState);
        server.route("POST", "partyfeechangeapply/save", FeeRoutes::declare);
        server.route("POST", "partyfeechangeapply/search", FeeRoutes::pendingDeclarations);
        server.route("POST", "partyfeechangeapply/auditBatch/{state}", FeeRoutes::review);
        server.route("GET", "personagemoney/notPayListForPerson", FeeRoutes::unpaidOfMine);
        server.route("GET", "personagemoney/queryFeeSummary", FeeRoutes::summary);
        server.route("GET", "personagemoney/queryFeeDetail", FeeRoutes::details);
        server.route("GET", "personagemoney/notPayListForOrg/{orgId}", FeeRoutes::unpaidOfOrg);
        server.route("GET", "personagemoney/notPayListForOrg", FeeRoutes::unpaidOfOrg);
        server.route("POST", "feeorderinfo/simpleSubmit", request -> submit(request, monthsOf(request, request.body())));
        server.route("POST", "feeorderinfo/mutilSubmit", request -> submit(request, monthsOf(request, request.list().toArray())));
        server.route("POST", "feeorderinfo/unPaySubmit", FeeRoutes::payForMembers);
        server.route("GET", "feeorderinfo/ofMine", FeeRoutes::ordersOfMine);
        server.route("GET", "feeorderinfo/perInfo/{id}", FeeRoutes::orderDetail);
        server.route("POST", "feeorderinfo/simpleSubmitCancel/{id}", FeeRoutes::voidOrder);
        server.route("POST", "feeorderinfo/mutilSubmitCancel/{id}", FeeRoutes::voidOrder);
        server.route("POST", "feeorderinfo/unpay/query/{payPltOrdNo}/{mergId}", FeeRoutes::orderStatus);
        server.route("GET", "partyfeepublishinfo/query/publishinfo/app/{year}", FeeRoutes::publicity);
        // Version A.
        server.route("GET", "api/party/fee/isApply", FeeRoutes::declarationOfA);
        server.route("POST", "api/party/fee/pageDataHistory", FeeRoutes::historyOfA);
        server.route("POST", "api/party/fee/pagePayOtherData", FeeRoutes::paidForOthersOfA);
    }

    static int now(int field) {
        return Calendar.getInstance().get(field) + (field == Calendar.MONTH ? 1 : 0);
    }

    static int number(Object value) {
        return value == null ? 0 : (int) Double.parseDouble(Store.text(value));
    }

    static Object managersOnly(String message) {
        Map<String, Object> reply = Reply.fail(500, message);
        reply.put("message", message);
        return reply;
    }

    static boolean manager(Map<String, Object> user) {
        return Boolean.TRUE.equals(user.get("isPartyFeeManager"));
    }

    /**
     * A member's name, staff number and organisation; members without an account have no staff
     * number in the seed, theirs is "S0" and the member id.
     */
    static Map<String, Object> person(Store store, Object memberId) {
        Map<String, Object> member = SettingsRoutes.member(store, memberId);
        Map<String, Object> person = new LinkedHashMap<String, Object>();
        person.put("memberId", Store.text(memberId));
        person.put("fullName", member == null ? "" : member.get("fullName"));
        person.put("staffNo", member == null || member.get("staffNo") == null ? "S0" + Store.text(memberId) : member.get("staffNo"));
        person.put("orgId", member == null ? "" : Store.text(member.get("deptId")));
        person.put("orgName", member == null ? "" : orgName(store, member.get("deptId")));
        return person;
    }

    static String orgName(Store store, Object orgId) {
        Map<String, Object> org = store.row("orgs", "deptId", orgId);
        return org == null ? "" : Store.text(org.get("name"));
    }

    /**
     * The member's latest declaration or change of the year, or null.
     */
    static Map<String, Object> latestDeclaration(Store store, Object memberId, String year) {
        Map<String, Object> latest = null;
        for (Map<String, Object> apply : store.where("feeApplies", "memberId", memberId)) {
            if (year.equals(Store.text(apply.get("year")))) {
                latest = apply;
            }
        }
        return latest;
    }

    static boolean hasDeclaration(Store store, Object memberId, String year, int type, int state) {
        for (Map<String, Object> apply : store.where("feeApplies", "memberId", memberId)) {
            if (year.equals(Store.text(apply.get("year"))) && number(apply.get("type")) == type && number(apply.get("state")) == state) {
                return true;
            }
        }
        return false;
    }

    /**
     * The current year's declaration state; isPass: a declaration may be submitted (none passed or
     * pending), else only a change; pState: declarations are open.
     */
    private static Object declarationState(Request request) {
        Store store = request.server.store;
        if (request.user() == null) {
            return Reply.fail(401, "请先登录");
        }
        String memberId = request.path("memberId");
        String year = String.valueOf(now(Calendar.YEAR));
        Map<String, Object> latest = latestDeclaration(store, memberId, year);
        Map<String, Object> detail = new LinkedHashMap<String, Object>();
        detail.put("state", latest == null ? -1 : number(latest.get("state")));
        detail.put("type", latest == null ? 0 : number(latest.get("type")));
        detail.put("remark", latest == null ? "" : Store.text(latest.get("remark")));
        detail.put("fee", latest == null ? number(store.value("feeStandard")) : number(latest.get("fee")));
        detail.put("reason", latest == null ? "" : Store.text(latest.get("reason")));
        boolean isPass = !hasDeclaration(store, memberId, year, 0, 1) && !hasDeclaration(store, memberId, year, 0, 0);
        return Reply.ok("isPass", isPass, "pState", Boolean.TRUE.equals(store.value("feeDeclarationOpen")), "detail", detail);
    }

    /**
     * A declaration (type 0) at the standard fee passes at once (state 1); any other amount, and
     * every change (type 1), waits for a manager (state 0).
     */
    private static Object declare(Request request) {
        Store store = request.server.store;
        Map<String, Object> user = request.user();
        if (user == null) {
            return Reply.fail(401, "请先登录");
        }
        Object memberId = user.get("memberId");
        String year = String.valueOf(now(Calendar.YEAR));
        int type = request.integer("type", 0);
        int fee = request.integer("fee", 0);
        if (fee <= 0) {
            return Reply.fail(500, "请填写金额");
        }
        if (type == 0 && (hasDeclaration(store, memberId, year, 0, 1) || hasDeclaration(store, memberId, year, 0, 0))) {
            return Reply.fail(500, "本年度已申报");
        }
        if (type == 1 && !hasDeclaration(store, memberId, year, 0, 1)) {
            return Reply.fail(500, "本年度尚未通过申报，不能变更");
        }
        if (type == 1 && hasDeclaration(store, memberId, year, 1, 0)) {
            return Reply.fail(500, "待审核不能发起变更！");
        }
        Map<String, Object> apply = new LinkedHashMap<String, Object>(person(store, memberId));
        apply.put("year", year);
        apply.put("type", type);
        apply.put("fee", fee);
        apply.put("reason", request.str("reason", ""));
        apply.put("state", type == 0 && fee == number(store.value("feeStandard")) ? 1 : 0);
        apply.put("remark", "");
        apply.put("applyDate", SettingsRoutes.now("yyyy-MM-dd HH:mm:ss"));
        store.insert("feeApplies", apply);
        if (number(apply.get("state")) == 1) {
            take(store, apply);
        }
        return Reply.ok("state", apply.get("state"));
    }

    /**
     * A passed declaration makes the year's twelve months owed (those the member lacks); a passed
     * change sets the fee of the months not yet paid or ordered.
     */
    static void take(Store store, Map<String, Object> apply) {
        Object memberId = apply.get("memberId");
        String year = Store.text(apply.get("year"));
        if (number(apply.get("type")) == 0) {
            List<String> held = new ArrayList<String>();
            for (Map<String, Object> row : store.where("personageMoney", "memberId", memberId)) {
                if (year.equals(Store.text(row.get("year")))) {
                    held.add(Store.text(row.get("month")));
                }
            }
            for (int month = 1; month <= 12; month++) {
                if (held.contains(String.valueOf(month))) {
                    continue;
                }
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                row.put("memberId", Store.text(memberId));
                row.put("orgId", apply.get("orgId"));
                row.put("year", year);
                row.put("month", String.valueOf(month));
                row.put("aplyFee", apply.get("fee"));
                row.put("realFee", 0);
                row.put("payState", -1);
                store.insert("personageMoney", row);
            }
            return;
        }
        for (Map<String, Object> row : store.where("personageMoney", "memberId", memberId)) {
            if (year.equals(Store.text(row.get("year"))) && number(row.get("payState")) == -1 && row.get("orderId") == null) {
                row.put("aplyFee", apply.get("fee"));
            }
        }
    }

    /**
     * A manager's review list: the pending declarations of an organisation's year, 10 a page.
     */
    private static Object pendingDeclarations(Request request) {
        Store store = request.server.store;
        Map<String, Object> user = request.user();
        if (user == null || !manager(user)) {
            return managersOnly(NOT_MANAGER);
        }
        List<String> orgs = OrgRoutes.subtree(store, orgOf(user, request.str("orgId")));
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> apply : store.where("feeApplies", "state", request.str("state", "0"))) {
            if (request.str("year", "").equals(Store.text(apply.get("year"))) && orgs.contains(Store.text(apply.get("orgId")))) {
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                row.put("id", Store.text(apply.get("id")));
                row.put("fee", Store.text(apply.get("fee")));
                row.put("staffNo", apply.get("staffNo"));
                row.put("fullName", apply.get("fullName"));
                rows.add(row);
            }
        }
        Collections.reverse(rows);
        return Reply.ok("page", Reply.page(rows, request.integer("page", 1), request.integer("limit", 10)));
    }

    /**
     * Passes (state 1) or refuses (2, with a remark) the chosen pending declarations.
     */
    private static Object review(Request request) {
        Store store = request.server.store;
        Map<String, Object> user = request.user();
        if (user == null || !manager(user)) {
            return managersOnly(NOT_MANAGER);
        }
        int state = Integer.parseInt(request.path("state"));
        String remark = request.str("remark", "");
        Object ids = request.body().get("ids");
        for (Object id : ids instanceof List ? (List<?>) ids : new ArrayList<Object>()) {
            Map<String, Object> apply = store.row("feeApplies", "id", id);
            if (apply != null && number(apply.get("state")) == 0) {
                apply.put("state", state);
                apply.put("remark", remark);
                if (state == 1) {
                    take(store, apply);
                }
            }
        }
        return Reply.ok();
    }

    static boolean due(Map<String, Object> row) {
        int year = number(row.get("year"));
        return year < now(Calendar.YEAR) || year == now(Calendar.YEAR) && number(row.get("month")) <= now(Calendar.MONTH);
    }

    /**
     * The member's due months neither paid nor in a pending order, oldest first.
     */
    static List<Map<String, Object>> unpaid(Store store, Object memberId) {
        List<Map<String, Object>> months = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : store.where("personageMoney", "memberId", memberId)) {
            if (number(row.get("payState")) == -1 && row.get("orderId") == null && due(row)) {
                months.add(row);
            }
        }
        months.sort((a, b) -> number(a.get("year")) * 100 + number(a.get("month")) - number(b.get("year")) * 100 - number(b.get("month")));
        return months;
    }

    private static Object unpaidOfMine(Request request) {
        Store store = request.server.store;
        Map<String, Object> user = request.user();
        if (user == null) {
            return Reply.fail(401, "请先登录");
        }
        List<Map<String, Object>> notPayList = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : unpaid(store, user.get("memberId"))) {
            Map<String, Object> month = new LinkedHashMap<String, Object>();
            month.put("orgName", orgName(store, row.get("orgId")));
            month.put("year", row.get("year"));
            month.put("month", row.get("month"));
            month.put("aplyFee", number(row.get("aplyFee")));
            month.put("orgId", row.get("orgId"));
            notPayList.add(month);
        }
        return Reply.ok("notPayList", notPayList);
    }

    /**
     * The rows of an organisation (and those below it) for one year and month.
     */
    static List<Map<String, Object>> monthRows(Request request, String orgId) {
        List<String> orgs = OrgRoutes.subtree(request.server.store, orgId);
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : request.server.store.table("personageMoney")) {
            if (orgs.contains(Store.text(row.get("orgId"))) && request.str("year", "").equals(Store.text(row.get("year")))
                    && request.str("month", "").equals(Store.text(row.get("month")))) {
                rows.add(row);
            }
        }
        rows.sort((a, b) -> Store.text(a.get("memberId")).compareTo(Store.text(b.get("memberId"))));
        return rows;
    }

    /**
     * The organisation a manager's list asks for; with none given (a manager signed in through
     * version A only has no organisation in version B's session), the manager's own.
     */
    private static String orgOf(Map<String, Object> user, String asked) {
        return asked == null || asked.isEmpty() ? Store.text(user.get("deptId")) : asked;
    }

    /**
     * One row an organisation of the month: owed (count, sum), paid (count, sum), and who owes.
     */
    @SuppressWarnings("unchecked")
    private static Object summary(Request request) {
        Store store = request.server.store;
        Map<String, Object> user = request.user();
        if (user == null || !manager(user)) {
            return managersOnly(NOT_MANAGER);
        }
        Map<String, Map<String, Object>> byOrg = new LinkedHashMap<String, Map<String, Object>>();
        for (Map<String, Object> row : monthRows(request, orgOf(user, request.str("orgId")))) {
            String orgId = Store.text(row.get("orgId"));
            Map<String, Object> org = byOrg.get(orgId);
            if (org == null) {
                org = new LinkedHashMap<String, Object>();
                org.put("orgId", orgId);
                org.put("orgName", orgName(store, orgId));
                org.put("year", request.str("year"));
                org.put("month", request.str("month"));
                org.put("aplyCount", 0);
                org.put("aplySum", 0);
                org.put("realCount", 0);
                org.put("realSum", 0);
                org.put("noFeeMember", new ArrayList<Object>());
                byOrg.put(orgId, org);
            }
            org.put("aplyCount", number(org.get("aplyCount")) + 1);
            org.put("aplySum", number(org.get("aplySum")) + number(row.get("aplyFee")));
            if (number(row.get("payState")) == 1) {
                org.put("realCount", number(org.get("realCount")) + 1);
                org.put("realSum", number(org.get("realSum")) + number(row.get("realFee")));
            } else {
                Map<String, Object> owing = person(store, row.get("memberId"));
                owing.put("tOrderFee", number(row.get("aplyFee")));
                owing.put("totalAplyFee", number(row.get("aplyFee")));
                owing.put("payState", -1);
                ((List<Object>) org.get("noFeeMember")).add(owing);
            }
        }
        for (Map<String, Object> org : byOrg.values()) {
            for (String key : new String[]{"aplyCount", "aplySum", "realCount", "realSum"}) {
                org.put(key, Store.text(org.get(key)));
            }
        }
        return Reply.ok("page", Reply.page(new ArrayList<Object>(byOrg.values()), request.integer("page", 1), request.integer("limit", 10)));
    }

    /**
     * One row a member of the month, what was owed and paid and when; a name narrows them.
     */
    private static Object details(Request request) {
        Store store = request.server.store;
        Map<String, Object> user = request.user();
        if (user == null || !manager(user)) {
            return managersOnly(NOT_MANAGER);
        }
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : monthRows(request, orgOf(user, request.str("orgId")))) {
            Map<String, Object> detail = person(store, row.get("memberId"));
            if (!Store.text(detail.get("fullName")).contains(request.str("fullName", ""))) {
                continue;
            }
            detail.put("orgId", row.get("orgId"));
            detail.put("orgName", orgName(store, row.get("orgId")));
            detail.put("year", row.get("year"));
            detail.put("month", row.get("month"));
            detail.put("standardFee", Store.text(row.get("aplyFee")));
            detail.put("totalFee", Store.text(row.get("realFee")));
            detail.put("date", row.get("payTime") == null ? "" : row.get("payTime"));
            list.add(detail);
        }
        return Reply.ok("page", Reply.page(list, request.integer("page", 1), request.integer("limit", 10)));
    }

    /**
     * The members of the organisation with due months unpaid, each with those months.
     */
    private static Object unpaidOfOrg(Request request) {
        Store store = request.server.store;
        Map<String, Object> user = request.user();
        if (user == null || !manager(user)) {
            return managersOnly(NOT_MANAGER);
        }
        List<String> orgs = OrgRoutes.subtree(store, orgOf(user, request.path("orgId")));
        List<Map<String, Object>> notPayList = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> member : SettingsRoutes.members(store)) {
            List<Map<String, Object>> months = unpaid(store, member.get("memberId"));
            months.removeIf(row -> !orgs.contains(Store.text(row.get("orgId"))));
            if (months.isEmpty()) {
                continue;
            }
            Map<String, Object> owing = person(store, member.get("memberId"));
            List<Object> detailList = new ArrayList<Object>();
            int total = 0;
            for (Map<String, Object> row : months) {
                Map<String, Object> month = new LinkedHashMap<String, Object>();
                month.put("year", row.get("year"));
                month.put("month", row.get("month"));
                month.put("aplyFee", number(row.get("aplyFee")));
                detailList.add(month);
                total += number(row.get("aplyFee"));
            }
            owing.put("tOrderFee", total);
            owing.put("totalOrderFee", String.valueOf(total));
            owing.put("payState", -1);
            owing.put("detailList", detailList);
            notPayList.add(owing);
        }
        return Reply.ok("notPayList", notPayList);
    }

    /**
     * The signed-in member's own rows for the submitted months ({year, month, payFee} each), or
     * null when one isn't due and unpaid; each row's payFee is put beside it.
     */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> monthsOf(Request request, Object... months) {
        Map<String, Object> user = request.user();
        if (user == null) {
            return null;
        }
        List<Map<String, Object>> unpaid = unpaid(request.server.store, user.get("memberId"));
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Object month : months) {
            Map<String, Object> wanted = (Map<String, Object>) month;
            Map<String, Object> found = null;
            for (Map<String, Object> row : unpaid) {
                if (Store.text(row.get("year")).equals(Store.text(wanted.get("year"))) && Store.text(row.get("month")).equals(Store.text(wanted.get("month")))) {
                    found = row;
                }
            }
            if (found == null) {
                return null;
            }
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("row", found);
            item.put("payFee", Math.max(number(wanted.get("payFee")), number(found.get("aplyFee"))));
            item.put("payNote", wanted.get("payNote"));
            rows.add(item);
        }
        return rows;
    }

    /**
     * A pending fee order of the months for the signed-in member, and its cashier order:
     * {orderId (the mergId of several months), payRespInfo: {url: "{\"order\": cashier order}"}}.
     */
    @SuppressWarnings("unchecked")
    static Object submit(Request request, List<Map<String, Object>> items) {
        Store store = request.server.store;
        Map<String, Object> user = request.user();
        if (user == null) {
            return Reply.fail(401, "请先登录");
        }
        if (items == null || items.isEmpty()) {
            return Reply.fail(500, "所选月份已交纳或已在待支付订单中");
        }
        Map<String, Object> first = (Map<String, Object>) items.get(0).get("row");
        Map<String, Object> order = new LinkedHashMap<String, Object>();
        order.put("memberId", Store.text(user.get("memberId")));
        order.put("orgId", first.get("orgId"));
        order.put("isPerson", Store.text(first.get("memberId")).equals(Store.text(user.get("memberId"))) ? 1 : 0);
        order.put("months", items.size());
        int orderFee = 0;
        int payFee = 0;
        for (Map<String, Object> item : items) {
            orderFee += number(((Map<String, Object>) item.get("row")).get("aplyFee"));
            payFee += number(item.get("payFee"));
        }
        order.put("orderFee", orderFee);
        order.put("payFee", payFee);
        order.put("payState", -1);
        Object payNote = items.get(0).get("payNote");
        order.put("payNote", payNote == null ? request.str("payNote", "") : Store.text(payNote));
        order.put("createTime", SettingsRoutes.now("yyyy-MM-dd HH:mm:ss"));
        store.insert("feeOrders", order);
        order.put("mergId", items.size() > 1 ? "M" + order.get("id") : "");
        List<Object> rowIds = new ArrayList<Object>();
        for (Map<String, Object> item : items) {
            Map<String, Object> row = (Map<String, Object>) item.get("row");
            row.put("orderId", Store.text(order.get("id")));
            row.put("orderPayFee", item.get("payFee"));
            rowIds.add(row.get("id"));
        }
        order.put("rows", rowIds);
        Map<String, Object> cashier = CashierRoutes.createOrder(store, user.get("memberId"), payFee * 100L, "党费");
        order.put("orderCode", cashier.get("orderCode"));
        Map<String, Object> payRespInfo = new LinkedHashMap<String, Object>();
        payRespInfo.put("url", "{\"order\":\"" + cashier.get("orderCode") + "\"}");
        String orderId = items.size() > 1 ? Store.text(order.get("mergId")) : Store.text(order.get("id"));
        return Reply.ok("orderId", orderId, "payRespInfo", payRespInfo);
    }

    /**
     * Proxy payment: the due unpaid months of the chosen members (memberIds, comma separated) in
     * one order of the signed-in manager.
     */
    @SuppressWarnings("unchecked")
    private static Object payForMembers(Request request) {
        Store store = request.server.store;
        Map<String, Object> user = request.user();
        if (user == null || !manager(user)) {
            return managersOnly(NOT_MANAGER);
        }
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (String memberId : request.str("memberIds", "").split(",")) {
            for (Map<String, Object> row : unpaid(store, memberId)) {
                Map<String, Object> item = new LinkedHashMap<String, Object>();
                item.put("row", row);
                item.put("payFee", number(row.get("aplyFee")));
                items.add(item);
            }
        }
        Object reply = submit(request, items);
        if (!items.isEmpty()) {
            Map<String, Object> order = store.row("feeOrders", "id", ((Map<String, Object>) items.get(0).get("row")).get("orderId"));
            order.put("isPerson", 0);
        }
        return reply;
    }

    /**
     * The fee order by id or mergId, when the signed-in member submitted it or owes a month in it.
     */
    @SuppressWarnings("unchecked")
    static Map<String, Object> order(Request request, String id) {
        Map<String, Object> user = request.user();
        Map<String, Object> order = request.server.store.row("feeOrders", "id", id);
        if (order == null) {
            order = request.server.store.row("feeOrders", "mergId", id);
        }
        if (user == null || order == null || id == null || id.isEmpty()) {
            return null;
        }
        if (Store.text(order.get("memberId")).equals(Store.text(user.get("memberId")))) {
            return order;
        }
        for (Object rowId : (List<Object>) order.get("rows")) {
            Map<String, Object> row = request.server.store.row("personageMoney", "id", rowId);
            if (Store.text(row.get("memberId")).equals(Store.text(user.get("memberId")))) {
                return order;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> orderRow(Store store, Map<String, Object> order) {
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        Map<String, Object> first = store.row("personageMoney", "id", ((List<Object>) order.get("rows")).get(0));
        row.put("id", Store.text(order.get("id")));
        row.put("mergId", order.get("mergId"));
        row.put("orgName", orgName(store, order.get("orgId")));
        row.put("payFee", number(order.get("payFee")));
        row.put("orderFee", number(order.get("orderFee")));
        row.put("isPerson", number(order.get("isPerson")));
        row.put("months", number(order.get("months")));
        row.put("payState", Store.text(order.get("payState")));
        row.put("year", first.get("year"));
        row.put("month", first.get("month"));
        row.put("remark", Store.text(order.get("payNote")));
        row.put("refundStateDesc", "");
        row.put("createTime", order.get("createTime"));
        row.put("payTime", order.get("payTime") == null ? "" : order.get("payTime"));
        row.put("payNote", Store.text(order.get("payNote")));
        return row;
    }

    /**
     * The signed-in member's orders in a state (-1 pending, 1 paid), newest first, paid ones of the
     * year asked (by the time paid) with the year's sum.
     */
    private static Object ordersOfMine(Request request) {
        Store store = request.server.store;
        Map<String, Object> user = request.user();
        if (user == null) {
            return Reply.fail(401, "请先登录");
        }
        String year = request.str("year", "");
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        int yearTotalPay = 0;
        for (Map<String, Object> order : store.where("feeOrders", "memberId", user.get("memberId"))) {
            if (!request.str("payState", "").equals(Store.text(order.get("payState")))
                    || !year.isEmpty() && !Store.text(order.get("payTime")).startsWith(year)) {
                continue;
            }
            rows.add(0, orderRow(store, order));
            yearTotalPay += number(order.get("payFee"));
        }
        return Reply.ok("yearTotalPay", yearTotalPay, "page", Reply.page(rows, request.integer("page", 1), request.integer("limit", 10)));
    }

    @SuppressWarnings("unchecked")
    private static Object orderDetail(Request request) {
        Store store = request.server.store;
        Map<String, Object> order = order(request, request.path("id"));
        if (order == null) {
            return Reply.fail(500, "订单不存在");
        }
        Map<String, Object> detail = orderRow(store, order);
        List<Object> items = new ArrayList<Object>();
        for (Object rowId : (List<Object>) order.get("rows")) {
            Map<String, Object> row = store.row("personageMoney", "id", rowId);
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("fullName", person(store, row.get("memberId")).get("fullName"));
            item.put("year", row.get("year"));
            item.put("month", row.get("month"));
            item.put("payFee", number(row.get("orderPayFee")));
            items.add(item);
        }
        detail.put("items", items);
        return Reply.ok("detail", detail);
    }

    /**
     * 作废: the submitter's pending order is void and its months are unpaid again.
     */
    @SuppressWarnings("unchecked")
    private static Object voidOrder(Request request) {
        Store store = request.server.store;
        Map<String, Object> user = request.user();
        Map<String, Object> order = order(request, request.path("id"));
        if (order == null || !Store.text(order.get("memberId")).equals(Store.text(user.get("memberId")))
                || number(order.get("payState")) != -1) {
            return Reply.fail(500, "只能作废自己待支付的订单");
        }
        order.put("payState", 2);
        for (Object rowId : (List<Object>) order.get("rows")) {
            Map<String, Object> row = store.row("personageMoney", "id", rowId);
            row.remove("orderId");
            row.remove("orderPayFee");
        }
        return Reply.ok();
    }

    /**
     * The result window's question: has the order been paid? The billing stand-in answers every
     * payment unpaid, so a pending order stays NOTPAY.
     */
    private static Object orderStatus(Request request) {
        Map<String, Object> order = order(request, request.path("mergId"));
        if (order == null) {
            return Reply.fail(500, "订单不存在");
        }
        boolean paid = number(order.get("payState")) == 1;
        Map<String, Object> queryRespInfo = new LinkedHashMap<String, Object>();
        queryRespInfo.put("tradeStatus", paid ? "SUCCESS" : "NOTPAY");
        queryRespInfo.put("chlRemark", paid ? "支付成功" : "订单未支付");
        return Reply.ok("queryRespInfo", queryRespInfo);
    }

    /**
     * The signed-in member's organisation's published accounts of the year.
     */
    private static Object publicity(Request request) {
        Store store = request.server.store;
        Map<String, Object> user = request.user();
        if (user == null) {
            return Reply.fail(401, "请先登录");
        }
        for (Map<String, Object> row : store.where("feePublicity", "orgId", user.get("deptId"))) {
            if (request.path("year").equals(Store.text(row.get("year")))) {
                Map<String, Object> info = new LinkedHashMap<String, Object>(row);
                info.put("orgName", orgName(store, row.get("orgId")));
                return Reply.ok("partyFeePublishInfo", info);
            }
        }
        return Reply.fail(500, "党费尚未公示");
    }

    /**
     * Version A's hub: the current year's latest declaration as {type, state code}, or no data.
     */
    private static Object declarationOfA(Request request) {
        Store store = request.server.store;
        Map<String, Object> user = request.user();
        if (user == null) {
            return VersionARoutes.unauthorized();
        }
        Map<String, Object> latest = latestDeclaration(store, user.get("memberId"), String.valueOf(now(Calendar.YEAR)));
        if (latest == null) {
            return Reply.ok("data", null);
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("type", number(latest.get("type")));
        data.put("state", ((List<?>) store.value("feeApplyStateCodes")).get(number(latest.get("state"))));
        return Reply.ok("data", data);
    }

    /**
     * Version A's history: the signed-in member's months of a year in a pay state, paged; a row's
     * id is the order that paid it.
     */
    private static Object historyOfA(Request request) {
        Store store = request.server.store;
        Map<String, Object> user = request.user();
        if (user == null) {
            return VersionARoutes.unauthorized();
        }
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : store.where("personageMoney", "memberId", user.get("memberId"))) {
            if (request.str("year", "").equals(Store.text(row.get("year"))) && request.str("payState", "1").equals(Store.text(row.get("payState")))) {
                Map<String, Object> fee = new LinkedHashMap<String, Object>();
                fee.put("id", row.get("orderId"));
                fee.put("userId", user.get("userId"));
                fee.put("userName", user.get("username"));
                fee.put("orgName", orgName(store, row.get("orgId")));
                fee.put("month", row.get("month"));
                fee.put("aplyFee", number(row.get("aplyFee")));
                fee.put("realFee", row.get("realFee"));
                fee.put("payState", number(row.get("payState")));
                fee.put("payStateName", number(row.get("payState")) == 1 ? "已交纳" : "未交纳");
                fee.put("finishTime", row.get("payTime"));
                rows.add(fee);
            }
        }
        rows.sort((a, b) -> number(a.get("month")) - number(b.get("month")));
        return Reply.ok("data", Reply.slice(rows, request.integer("pageNo", 1), request.integer("pageSize", 15)));
    }

    /**
     * Version A's proxy history: the organisation's months paid for a member by someone else.
     */
    private static Object paidForOthersOfA(Request request) {
        Store store = request.server.store;
        Map<String, Object> user = request.user();
        if (user == null) {
            return VersionARoutes.unauthorized();
        }
        if (!manager(user)) {
            return Reply.fail(500, NOT_MANAGER);
        }
        List<String> orgs = OrgRoutes.subtree(store, orgOf(user, request.str("orgId")));
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : store.where("personageMoney", "isPerson", 0)) {
            if (orgs.contains(Store.text(row.get("orgId"))) && number(row.get("payState")) == 1) {
                Map<String, Object> paid = new LinkedHashMap<String, Object>();
                paid.put("userName", person(store, row.get("memberId")).get("fullName"));
                paid.put("callbackTime", row.get("payTime"));
                paid.put("orderFee", row.get("realFee"));
                rows.add(paid);
            }
        }
        return Reply.ok("data", rows);
    }
}

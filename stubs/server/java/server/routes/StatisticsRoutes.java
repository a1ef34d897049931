package server.routes;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import server.Reply;
import server.Request;
import server.Server;
import server.Store;

/**
 * Version B's party statistics, counted from the stored data for an organisation (with the
 * organisations under it) and a year: the organisations by kind, the members by kind (OrgRoutes'
 * candidates beside the members, whose kind is 正式党员 unless it says otherwise), the meetings
 * by type and their attendance (MeetingRoutes' "meetings"), the transfers in and out, the
 * excellence activities (ExcellentRoutes' "pioneers" and "performances") and the paid dues.
 */
public class StatisticsRoutes {

    public static void register(Server server) {
        server.route("GET", "InnerPartyStatistics/orgOverview", StatisticsRoutes::orgs);
        server.route("GET", "InnerPartyStatistics/memberOverview/{orgId}", StatisticsRoutes::members);
        server.route("GET", "meetingplan/countOverview", request -> meetings(request, false));
        server.route("GET", "meetingplan/joinOverview", request -> meetings(request, true));
        server.route("GET", "InnerPartyStatistics/flowOverview", StatisticsRoutes::transfers);
        server.route("GET", "model/count", StatisticsRoutes::excellence);
        server.route("GET", "personagemoney/count", StatisticsRoutes::fees);
    }

    private static Object orgs(Request request) {
        Map<String, Object> overview = new LinkedHashMap<String, Object>();
        for (String kind : new String[]{"dw", "zzb", "zb"}) {
            overview.put(kind.equals("zzb") ? "zzTotal" : kind + "Total", request.server.store.where("orgs", "orgType", kind).size());
        }
        return Reply.ok("overview", overview);
    }

    private static Object members(Request request) {
        Store store = request.server.store;
        List<String> orgs = OrgRoutes.subtree(store, request.path("orgId"));
        List<Map<String, Object>> people = SettingsRoutes.members(store);
        people.addAll(store.table("candidates"));
        String[] kinds = {"正式党员", "预备党员", "发展对象", "积极分子", "入党申请人"};
        String[] keys = {"forTotal", "preTotal", "devTotal", "posTotal", "appTotal"};
        Map<String, Object> counts = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kinds.length; i++) {
            int count = 0;
            for (Map<String, Object> person : people) {
                Object kind = person.get("memberType") == null ? kinds[0] : person.get("memberType");
                if (kinds[i].equals(kind) && orgs.contains(Store.text(person.get("deptId")))) {
                    count++;
                }
            }
            counts.put(keys[i], count);
        }
        return Reply.ok("overViewResponses", counts);
    }

    /**
     * The organisation's meetings of the year by type: how many, or how many members attended
     * (answered flag 1).
     */
    @SuppressWarnings("unchecked")
    private static Object meetings(Request request, boolean attendance) {
        Store store = request.server.store;
        List<String> orgs = OrgRoutes.subtree(store, request.str("orgId", ""));
        String[] types = {"SYS501", "SYS502", "SYS503", "SYS504", "SYS506"};
        String[] keys = {"dyTotal", "zbTotal", "dxzTotal", "dkTotal", "ztdrTotal", "otherTotal"};
        int[] counts = new int[keys.length];
        for (Map<String, Object> meeting : store.table("meetings")) {
            if (!orgs.contains(Store.text(meeting.get("deptId")))
                    || !Store.text(meeting.get("startTime")).startsWith(request.str("year", ""))) {
                continue;
            }
            int kind = types.length;
            for (int i = 0; i < types.length; i++) {
                if (types[i].equals(meeting.get("theme"))) {
                    kind = i;
                }
            }
            if (!attendance) {
                counts[kind]++;
                continue;
            }
            for (Map<String, Object> user : (List<Map<String, Object>>) meeting.get("users")) {
                if ("1".equals(Store.text(user.get("flag")))) {
                    counts[kind]++;
                }
            }
        }
        Map<String, Object> response = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keys.length; i++) {
            response.put(keys[i], counts[i]);
        }
        return Reply.ok("meetingPlanCountResponse", response);
    }

    /**
     * The transfers applied for in the year out of and into the organisation.
     */
    private static Object transfers(Request request) {
        Store store = request.server.store;
        List<String> orgs = OrgRoutes.subtree(store, request.str("orgId", ""));
        int out = 0;
        int in = 0;
        for (Map<String, Object> transfer : store.table("transfers")) {
            if (Store.text(transfer.get("applyTime")).startsWith(request.str("year", ""))) {
                boolean fromHere = orgs.contains(Store.text(transfer.get("originOrgId")));
                boolean toHere = orgs.contains(Store.text(transfer.get("targetOrgId")));
                out += fromHere && !toHere ? 1 : 0;
                in += toHere && !fromHere ? 1 : 0;
            }
        }
        return Reply.ok("overViewResponses", Arrays.asList(item("组织关系转出", out), item("组织关系转入", in)));
    }

    private static Map<String, Object> item(String name, int count) {
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        item.put("itemName", name);
        item.put("itemCount", new int[]{count});
        return item;
    }

    /**
     * The members in the year's pioneer activity, those of them in the talent project (with a
     * talent kind), and the members who recorded their commitments.
     */
    private static Object excellence(Request request) {
        Store store = request.server.store;
        String year = request.str("date", "");
        Set<String> pioneers = new HashSet<String>();
        Set<String> talents = new HashSet<String>();
        for (Map<String, Object> pioneer : store.where("pioneers", "year", year)) {
            pioneers.add(Store.text(pioneer.get("memberId")));
            if (pioneer.get("talentAttribute") != null && !Store.text(pioneer.get("talentAttribute")).isEmpty()) {
                talents.add(Store.text(pioneer.get("memberId")));
            }
        }
        Set<String> committed = new HashSet<String>();
        for (Map<String, Object> performance : store.where("performances", "time", year)) {
            committed.add(Store.text(performance.get("memberId")));
        }
        return Reply.ok("establishCount", pioneers.size(), "talentCount", talents.size(), "executeCount", committed.size());
    }

    /**
     * The dues paid in the year for the organisation's members (FeeRoutes' paid "feeOrders"): the
     * sum and how many payments.
     */
    private static Object fees(Request request) {
        Store store = request.server.store;
        List<String> orgs = OrgRoutes.subtree(store, request.str("orgId", ""));
        int fee = 0;
        int times = 0;
        for (Map<String, Object> order : store.table("feeOrders")) {
            if ("1".equals(Store.text(order.get("payState"))) && Store.text(order.get("payTime")).startsWith(request.str("year", ""))
                    && orgs.contains(Store.text(order.get("orgId")))) {
                fee += Integer.parseInt(Store.text(order.get("payFee")));
                times++;
            }
        }
        Map<String, Object> count = new LinkedHashMap<String, Object>();
        count.put("fee", fee);
        count.put("totalCount", times);
        return Reply.ok("count", count);
    }
}

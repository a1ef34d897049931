package server.routes;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import server.Reply;
import server.Request;
import server.Server;
import server.Store;

/**
 * Version B's organisation life and meeting management: the meetings ("meetings", each with its
 * participants and their answers in "users"), the member's notices, joined and started meetings,
 * the organisation's current and past meetings, starting, editing and cancelling one, the
 * attendance answer, signing in by the meeting's QR code, and the business dictionary
 * ("businessDicts": the meeting types and the other groups the app asks for).
 */
public class MeetingRoutes {

    public static void register(Server server) {
        server.route("POST", "meetingplan/list", request -> mine(request, "notice"));
        server.route("POST", "meetingplan/beforeList", request -> mine(request, "joined"));
        server.route("POST", "meetingplan/myList", request -> mine(request, "started"));
        server.route("GET", "meetingplan/currentList", request -> organisation(request, true));
        server.route("GET", "meetingplan/histList", request -> organisation(request, false));
        server.route("GET", "meetingplan/infoSum/{id}", MeetingRoutes::detail);
        server.route("POST", "meetingplan/save", request -> save(request, null));
        server.route("POST", "meetingplan/update", request -> save(request, request.str("id")));
        server.route("POST", "meetingplan/delete/{id}", MeetingRoutes::delete);
        server.route("POST", "meetingjoin/sure", MeetingRoutes::answer);
        server.route("POST", "meetingqr/qrSign/{id}", MeetingRoutes::sign);
        server.route("GET", "businessdictinfo/anon/queryByGroupId", request ->
                Reply.ok("businessDictInfoList", request.server.store.where("businessDicts", "groupId", request.query("groupId"))));
    }

    private static String now() {
        return SettingsRoutes.now("yyyy-MM-dd HH:mm");
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> users(Map<String, Object> meeting) {
        return (List<Map<String, Object>>) meeting.get("users");
    }

    private static Map<String, Object> participant(Map<String, Object> meeting, Object memberId) {
        for (Map<String, Object> user : users(meeting)) {
            if (Store.text(user.get("memberId")).equals(Store.text(memberId))) {
                return user;
            }
        }
        return null;
    }

    /**
     * A meeting as the app reads it: the type's name as its theme, each participant with name and
     * picture, and the sign-in QR code as a PNG data URI when the meeting has one.
     */
    private static Map<String, Object> reply(Store store, Map<String, Object> meeting) {
        Map<String, Object> row = new LinkedHashMap<String, Object>(meeting);
        Map<String, Object> type = store.row("businessDicts", "groupDictCode", meeting.get("theme"));
        row.put("theme", type == null ? meeting.get("theme") : type.get("dictDesc"));
        List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> user : users(meeting)) {
            Map<String, Object> member = SettingsRoutes.member(store, user.get("memberId"));
            Map<String, Object> shown = new LinkedHashMap<String, Object>(user);
            shown.put("userName", member == null ? "" : member.get("fullName"));
            shown.put("icon", member == null ? "" : member.get("icon"));
            users.add(shown);
        }
        row.put("users", users);
        row.put("qrCode", "1".equals(Store.text(meeting.get("qrFlag"))) ? qrCode(Store.text(meeting.get("id"))) : "");
        return row;
    }

    /**
     * The sign-in picture: a 21 by 21 pattern of black and white squares taken from the meeting id.
     */
    private static String qrCode(String id) {
        try {
            byte[] bits = MessageDigest.getInstance("SHA-256").digest(id.getBytes(StandardCharsets.UTF_8));
            BufferedImage image = new BufferedImage(21 * 8, 21 * 8, BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < 21 * 21; i++) {
                boolean dark = (bits[(i / 8) % bits.length] >> (i % 8) & 1) == 1;
                for (int y = 0; y < 8; y++) {
                    for (int x = 0; x < 8; x++) {
                        image.setRGB(i % 21 * 8 + x, i / 21 * 8 + y, dark ? 0x000000 : 0xFFFFFF);
                    }
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return "data:image/png;base64," + Base64.getEncoder().encodeToString(png.toByteArray());
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object page(Request request, List<Map<String, Object>> meetings) {
        meetings.sort(Comparator.comparing(meeting -> Store.text(meeting.get("startTime"))));
        if (!"asc".equals(request.str("order"))) {
            Collections.reverse(meetings);
        }
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> meeting : meetings) {
            rows.add(reply(request.server.store, meeting));
        }
        return Reply.ok("page", Reply.page(rows, request.integer("page", 1), request.integer("limit", 10)));
    }

    /**
     * The member's notices (coming meetings the member is asked to), joined meetings (those that
     * have begun) and the meetings the member started.
     */
    private static Object mine(Request request, String which) {
        Map<String, Object> user = request.user();
        if (user == null) {
            return Reply.fail(401, "请先登录");
        }
        String state = request.str("state");
        List<Map<String, Object>> meetings = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> meeting : request.server.store.table("meetings")) {
            if (state != null && !state.equals(Store.text(meeting.get("state")))) {
                continue;
            }
            boolean asked = participant(meeting, user.get("memberId")) != null;
            boolean begun = Store.text(meeting.get("startTime")).compareTo(now()) <= 0;
            if (which.equals("notice") ? asked && !begun
                    : which.equals("joined") ? asked && begun
                    : Store.text(user.get("memberId")).equals(Store.text(meeting.get("createUser")))) {
                meetings.add(meeting);
            }
        }
        return page(request, meetings);
    }

    /**
     * The meetings of the user's organisation that haven't ended, or those that have.
     */
    private static Object organisation(Request request, boolean current) {
        Map<String, Object> user = request.user();
        if (user == null) {
            return Reply.fail(401, "请先登录");
        }
        List<Map<String, Object>> meetings = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> meeting : request.server.store.where("meetings", "deptId", user.get("deptId"))) {
            if (Store.text(meeting.get("endTime")).compareTo(now()) >= 0 == current) {
                meetings.add(meeting);
            }
        }
        return page(request, meetings);
    }

    private static Object detail(Request request) {
        if (request.user() == null) {
            return Reply.fail(401, "请先登录");
        }
        Map<String, Object> meeting = request.server.store.row("meetings", "id", request.path("id"));
        if (meeting == null) {
            return Reply.fail(500, "会议不存在");
        }
        return Reply.ok("meetingResponse", reply(request.server.store, meeting));
    }

    /**
     * Starts a meeting (id null) or changes one the user started. Participants keep their answers;
     * a QR code, once given, stays.
     */
    @SuppressWarnings("unchecked")
    private static Object save(Request request, String id) {
        Map<String, Object> user = request.user();
        if (user == null) {
            return Reply.fail(401, "请先登录");
        }
        Map<String, Object> meeting;
        if (id == null) {
            meeting = new LinkedHashMap<String, Object>();
        } else {
            meeting = request.server.store.row("meetings", "id", id);
            if (meeting == null || !Store.text(user.get("memberId")).equals(Store.text(meeting.get("createUser")))) {
                return Reply.fail(500, "只能修改本人发起的会议");
            }
        }
        for (String key : new String[]{"theme", "title", "content", "mrId", "mark"}) {
            meeting.put(key, request.str(key, ""));
        }
        meeting.put("startTime", request.str("startTime"));
        meeting.put("endTime", request.str("endTime"));
        if ("1".equals(request.str("qrFlag")) || meeting.get("qrFlag") == null) {
            meeting.put("qrFlag", request.str("qrFlag", "0"));
        }
        List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
        for (Object memberId : (List<Object>) request.body().get("userIds")) {
            Map<String, Object> was = id == null ? null : participant(meeting, memberId);
            if (was == null) {
                was = new LinkedHashMap<String, Object>();
                was.put("memberId", Store.text(memberId));
                was.put("flag", null);
                was.put("reason", "");
            }
            users.add(was);
        }
        meeting.put("users", users);
        if (id == null) {
            meeting.put("sumContent", "");
            meeting.put("state", "1");
            meeting.put("deptId", Store.text(user.get("deptId")));
            meeting.put("createUser", Store.text(user.get("memberId")));
            request.server.store.insert("meetings", meeting);
            meeting.put("code", "HY" + SettingsRoutes.now("yyyyMMdd") + "-" + meeting.get("id"));
        }
        return Reply.ok();
    }

    private static Object delete(Request request) {
        Map<String, Object> user = request.user();
        if (user == null) {
            return Reply.fail(401, "请先登录");
        }
        Map<String, Object> meeting = request.server.store.row("meetings", "id", request.path("id"));
        if (meeting == null || !Store.text(user.get("memberId")).equals(Store.text(meeting.get("createUser")))) {
            return Reply.fail(500, "只能取消本人发起的会议");
        }
        request.server.store.table("meetings").remove(meeting);
        return Reply.ok();
    }

    /**
     * A participant's answer: flag 1 attends, 0 can't, with the reason.
     */
    private static Object answer(Request request) {
        Map<String, Object> user = request.user();
        if (user == null) {
            return Reply.fail(401, "请先登录");
        }
        Map<String, Object> meeting = request.server.store.row("meetings", "id", request.str("mpId"));
        Map<String, Object> participant = meeting == null ? null : participant(meeting, user.get("memberId"));
        if (participant == null) {
            return Reply.fail(500, "您不是本次会议的参会人员");
        }
        participant.put("flag", request.str("flag"));
        participant.put("reason", request.str("reason", ""));
        return Reply.ok();
    }

    /**
     * Signing in with the scanned text, the meeting id.
     */
    private static Object sign(Request request) {
        Map<String, Object> user = request.user();
        if (user == null) {
            return Reply.fail(401, "请先登录");
        }
        Map<String, Object> meeting = request.server.store.row("meetings", "id", request.path("id"));
        if (meeting == null || !"1".equals(Store.text(meeting.get("qrFlag")))) {
            return Reply.fail(500, "无效的签到二维码");
        }
        Map<String, Object> participant = participant(meeting, user.get("memberId"));
        if (participant == null) {
            return Reply.fail(500, "您不是本次会议的参会人员");
        }
        if (participant.get("signTime") != null) {
            return Reply.fail(500, "您已签到");
        }
        participant.put("signTime", SettingsRoutes.now("yyyy-MM-dd HH:mm:ss"));
        return Reply.ok();
    }
}

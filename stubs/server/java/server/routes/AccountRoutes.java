package server.routes;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.Crypto;
import server.Reply;
import server.Request;
import server.Server;
import server.Store;

/**
 * Version B's account: sign-in against the "users" table, the signed-in user and party member
 * (sent encrypted, as the hex of the AES bytes), finding and changing the password, push device
 * binding, the user's to-do list ("undos") and the work book page.
 */
public class AccountRoutes {
    private static final Gson GSON = new Gson();

    public static void register(Server server) {
        server.route("POST", "sys/loginForApp", AccountRoutes::login);
        server.route("GET", "sys/user/infoForApp", AccountRoutes::userInfo);
        server.route("GET", "partymemberbaseinfo/shotInfoForApp/{memberId}", AccountRoutes::partyMember);
        server.route("POST", "sys/user/anon/findBackPassword", AccountRoutes::findPassword);
        server.route("POST", "sys/user/password", AccountRoutes::changePassword);
        server.route("POST", "pushDeviceInfo/info", AccountRoutes::pushDevice);
        server.route("GET", "user/undo/ofMineForApp", AccountRoutes::undoList);
        // WorkBookActivity's web page (another program): one plain page for the signed-in user.
        server.route("GET", "workbook", request -> {
            Map<String, Object> user = request.user();
            return Reply.html("工作手册", "<h3>党务工作手册</h3><p>" + (user == null ? "请先登录"
                    : Store.text(user.get("fullName")) + "，" + Store.text(user.get("orgName"))) + "</p>");
        });
    }

    /**
     * The fields arrive encrypted (CommonUtil.EncryptData); the account is the user's account or
     * mobile number. Opens one session for the token and one for the mtoken.
     */
    private static Object login(Request request) {
        String account = Crypto.decrypt(request.str("username"));
        String password = Crypto.decrypt(request.str("password"));
        Map<String, Object> user = findUser(request, account);
        if (user == null || password == null || !password.equals(Store.text(user.get("password")))) {
            return Reply.fail(500, "账号或密码错误");
        }
        return Reply.ok("token", request.server.sessions.open(user), "mtoken", request.server.sessions.open(user));
    }

    private static Map<String, Object> findUser(Request request, String account) {
        if (account == null || account.isEmpty()) {
            return null;
        }
        Map<String, Object> user = request.server.store.row("users", "useraccount", account);
        return user != null ? user : request.server.store.row("users", "mobile", account);
    }

    private static Object userInfo(Request request) {
        Map<String, Object> user = request.user();
        if (user == null) {
            return Reply.fail(401, "请先登录");
        }
        Map<String, Object> info = pick(user, "deptId", "mobile", "userId", "useralias", "email", "useraccount",
                "memberId", "status", "username", "canLoginPlatform", "isPartyFeeManager", "icon");
        return Reply.ok("user", sealed(info));
    }

    private static Object partyMember(Request request) {
        if (request.user() == null) {
            return Reply.fail(401, "请先登录");
        }
        Map<String, Object> member = request.server.store.row("users", "memberId", request.path("memberId"));
        if (member == null) {
            return Reply.fail(500, "党员信息不存在");
        }
        Map<String, Object> info = pick(member, "fullName", "memberType", "staffNo", "workUnit", "orgName", "joinTime",
                "becomeFullTime", "memPhone", "post", "orgRelaProcess", "dirOrgId", "dirOrgName", "partyInnerPost",
                "age", "idCardNo", "ethnic");
        return Reply.ok("partyMemberSortInfo", sealed(info));
    }

    /**
     * ID card number and staff number (both encrypted) must name the same user; the password is
     * then reset to the last six characters of the ID card number.
     */
    private static Object findPassword(Request request) {
        String idCardNo = Crypto.decrypt(request.str("idCardNo"));
        String staffNo = Crypto.decrypt(request.str("staffNo"));
        Map<String, Object> user = idCardNo == null ? null : request.server.store.row("users", "idCardNo", idCardNo);
        if (user == null || staffNo == null || !staffNo.equals(Store.text(user.get("staffNo")))) {
            return Reply.fail(500, "身份证号与员工编号不匹配");
        }
        String password = idCardNo.substring(Math.max(0, idCardNo.length() - 6));
        user.put("password", password);
        return Reply.ok("msg", "密码已重置为身份证号后六位，请登录后修改");
    }

    private static Object changePassword(Request request) {
        Map<String, Object> user = request.user();
        if (user == null) {
            return Reply.fail(401, "请先登录");
        }
        String password = Crypto.decrypt(request.str("password"));
        String newPassword = Crypto.decrypt(request.str("newPassword"));
        if (password == null || !password.equals(Store.text(user.get("password")))) {
            return Reply.fail(500, "原密码不正确");
        }
        if (newPassword == null || newPassword.isEmpty()) {
            return Reply.fail(500, "新密码不能为空");
        }
        user.put("password", newPassword);
        return Reply.ok();
    }

    /**
     * One row a user: the device the user's pushes go to.
     */
    private static Object pushDevice(Request request) {
        Map<String, Object> user = request.user();
        if (user == null) {
            return Reply.fail(401, "请先登录");
        }
        String userId = Store.text(user.get("userId"));
        request.server.store.delete("pushDevices", "userId", userId);
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("userId", userId);
        row.put("registrationId", request.str("registrationId"));
        row.put("platform", request.str("platform"));
        request.server.store.insert("pushDevices", row);
        return Reply.ok();
    }

    private static Object undoList(Request request) {
        Map<String, Object> user = request.user();
        if (user == null) {
            return Reply.fail(401, "请先登录");
        }
        List<Map<String, Object>> undoList = new ArrayList<Map<String, Object>>(
                request.server.store.where("undos", "userId", user.get("userId")));
        // A reviewer of declarations (see ExcellentRoutes) has them to review while any waits.
        List<Map<String, Object>> waiting = request.server.store.where("pioneers", "declareState", 0);
        if (Boolean.TRUE.equals(user.get("canLoginPlatform")) && !waiting.isEmpty()) {
            Map<String, Object> review = new LinkedHashMap<String, Object>();
            review.put("type", "CXZY1");
            review.put("title", "有创先争优申报待审核");
            review.put("createTime", waiting.get(waiting.size() - 1).get("createTime"));
            undoList.add(review);
        }
        return Reply.ok("undoList", undoList);
    }

    private static Map<String, Object> pick(Map<String, Object> row, String... keys) {
        Map<String, Object> picked = new LinkedHashMap<String, Object>();
        for (String key : keys) {
            picked.put(key, row.get(key));
        }
        return picked;
    }

    /**
     * The JSON of the value, AES-encrypted as the app's CheckSign decrypts it, as hex.
     */
    private static String sealed(Object value) {
        return Crypto.encrypt(GSON.toJson(value));
    }
}

package server.routes;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import server.Reply;
import server.Request;
import server.Server;
import server.Store;

/**
 * Version A (OkGo, "Authorization: Bearer <token>"): sign-in with account and password or with a
 * sign token of another app, the user's menus and data permissions, the app version list, the
 * to-do and notice probes of the mine tab, the address book's contacts, the H5 pages the app opens
 * (one plain page each), file downloads and the light apps' H5 packages.
 *
 * A token call without a valid session answers HTTP 401, which OkGoHelp hands on as
 * "Unauthorized" (NetWorkCallBack.onFailToken).
 */
public class VersionARoutes {

    public static void register(Server server) {
        server.route("POST", "api/auth/login", VersionARoutes::login);
        server.route("POST", "api/auth/loginSso", VersionARoutes::loginSso);
        server.route("GET", "api/system/menu/list", VersionARoutes::menus);
        server.route("GET", "api/system/user/permission", VersionARoutes::permission);
        server.route("POST", "api/system/appVersion/page", VersionARoutes::appVersions);
        server.route("POST", "api/biz/workFlowTask/toDoPage", VersionARoutes::toDoPage);
        server.route("POST", "api/party/noticeRecord/select", VersionARoutes::noticeRecords);
        server.route("GET", "api/system/user/list", VersionARoutes::userList);
        server.route("GET", "h5/**", VersionARoutes::page);
        server.route("GET", "api/file/download/{name}", request -> {
            Map<String, Object> file = request.server.store.row("downloads", "name", request.path("name"));
            return file == null ? new Reply.Status(404, Reply.fail(404, "文件不存在"))
                    : new Reply.Raw("application/octet-stream", Store.text(file.get("content")).getBytes(StandardCharsets.UTF_8));
        });
        server.route("GET", "api/lightApp/{file}", VersionARoutes::lightApp);
    }

    /**
     * The reply to a token call without a valid session.
     */
    public static Object unauthorized() {
        return new Reply.Status(401, Reply.fail(401, "登录已失效，请重新登录"));
    }

    private static Object login(Request request) {
        Map<String, Object> user = request.server.store.row("users", "useraccount", request.str("username"));
        if (user == null || !Store.text(user.get("password")).equals(request.str("password"))) {
            return Reply.fail(500, "账号或密码错误");
        }
        return signedIn(request, user);
    }

    /**
     * A sign token that another app ("TC") issued for a user signs that user in, once.
     */
    private static Object loginSso(Request request) {
        Map<String, Object> sign = request.server.store.row("ssoSigns", "sign", request.str("sign"));
        if (sign == null || !"TC".equals(request.str("fromType"))) {
            return Reply.fail(500, "单点登录失败，请重新进入");
        }
        request.server.store.delete("ssoSigns", "sign", sign.get("sign"));
        return signedIn(request, request.server.store.row("users", "userId", sign.get("userId")));
    }

    private static Object signedIn(Request request, Map<String, Object> user) {
        Map<String, Object> userinfo = new LinkedHashMap<String, Object>();
        userinfo.put("userId", user.get("userId"));
        userinfo.put("username", user.get("username"));
        userinfo.put("memberId", user.get("memberId"));
        userinfo.put("memberTypeName", user.get("memberType"));
        userinfo.put("deptId", user.get("deptId"));
        userinfo.put("defaultDeptName", user.get("orgName"));
        userinfo.put("mobile", user.get("mobile"));
        userinfo.put("icon", user.get("icon"));
        for (String key : new String[]{"company", "workUnit", "post", "staffNo", "email"}) {
            userinfo.put(key, user.get(key));
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("token", request.server.sessions.open(user));
        data.put("myScore", user.get("myScore"));
        data.put("userinfo", userinfo);
        // The H5 pages (the home tab's asset too) get this data: where their files are.
        data.put("server", request.server.baseUrl());
        return Reply.ok("data", data);
    }

    /**
     * The menus the user may open: a party-fee manager all of them, others those not for managers.
     */
    private static List<Map<String, Object>> granted(Request request, Map<String, Object> user, Object parentId) {
        List<Map<String, Object>> menus = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> menu : request.server.store.where("menus", "parentId", parentId)) {
            if (Boolean.TRUE.equals(user.get("isPartyFeeManager")) || !Boolean.TRUE.equals(menu.get("manager"))) {
                menus.add(menu);
            }
        }
        return menus;
    }

    /**
     * One root whose children are the user's menus, each with its granted sub-menus.
     */
    private static Object menus(Request request) {
        Map<String, Object> user = request.user();
        if (user == null) {
            return unauthorized();
        }
        List<Map<String, Object>> children = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> menu : granted(request, user, 0)) {
            List<Map<String, Object>> subs = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> sub : granted(request, user, menu.get("id"))) {
                subs.add(node(sub, new ArrayList<Map<String, Object>>()));
            }
            children.add(node(menu, subs));
        }
        Map<String, Object> root = new LinkedHashMap<String, Object>();
        root.put("id", 0);
        root.put("path", "/");
        root.put("children", children);
        List<Object> data = new ArrayList<Object>();
        data.add(root);
        return Reply.ok("data", data);
    }

    private static Map<String, Object> node(Map<String, Object> menu, List<Map<String, Object>> children) {
        Map<String, Object> node = new LinkedHashMap<String, Object>();
        node.put("id", menu.get("id"));
        node.put("path", menu.get("path"));
        node.put("name", menu.get("name"));
        node.put("children", children);
        return node;
    }

    /**
     * The permission marks of the menus the user may open.
     */
    private static Object permission(Request request) {
        Map<String, Object> user = request.user();
        if (user == null) {
            return unauthorized();
        }
        List<Object> marks = new ArrayList<Object>();
        for (Map<String, Object> menu : granted(request, user, 0)) {
            marks.add(menu.get("perms"));
            for (Map<String, Object> sub : granted(request, user, menu.get("id"))) {
                marks.add(sub.get("perms"));
            }
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("dataPermission", marks);
        return Reply.ok("data", data);
    }

    /**
     * The published versions of a type, newest first, paged; the download addresses on this
     * server.
     */
    private static Object appVersions(Request request) {
        if (request.user() == null) {
            return unauthorized();
        }
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : request.server.store.where("appVersions", "type", request.str("type", "0"))) {
            Map<String, Object> version = new LinkedHashMap<String, Object>(row);
            version.put("url", request.server.baseUrl() + row.get("url"));
            rows.add(0, version);
        }
        return Reply.ok("data", Reply.slice(rows, request.integer("pageNo", 1), request.integer("pageSize", 10)));
    }

    /**
     * The signed-in user's tasks in the asked state, paged.
     */
    private static Object toDoPage(Request request) {
        Map<String, Object> user = request.user();
        if (user == null) {
            return unauthorized();
        }
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> task : request.server.store.where("workFlowTasks", "userId", user.get("userId"))) {
            if (Store.text(task.get("instanceState")).equals(request.str("instanceStates", "0"))) {
                rows.add(task);
            }
        }
        return Reply.ok("data", list(rows, request));
    }

    /**
     * A member's notice records in the asked state (0: unread), paged.
     */
    private static Object noticeRecords(Request request) {
        if (request.user() == null) {
            return unauthorized();
        }
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> record : request.server.store.where("noticeRecords", "memberId", request.str("userId"))) {
            if (Store.text(record.get("state")).equals(request.str("state", "0"))) {
                rows.add(record);
            }
        }
        return Reply.ok("data", list(rows, request));
    }

    private static Map<String, Object> list(List<Map<String, Object>> rows, Request request) {
        Map<String, Object> page = new LinkedHashMap<String, Object>();
        page.put("list", Reply.slice(rows, request.integer("pageNo", 1), request.integer("pageSize", 10)));
        page.put("total", rows.size());
        return page;
    }

    /**
     * The contacts of an organisation (all of them for an empty code), in the top-level "rows".
     */
    private static Object userList(Request request) {
        if (request.user() == null) {
            return unauthorized();
        }
        String orgCode = request.str("orgCode", "");
        List<Map<String, Object>> rows = orgCode.isEmpty() ? request.server.store.table("contacts")
                : request.server.store.where("contacts", "orgCode", orgCode);
        Map<String, Object> reply = Reply.ok("rows", rows);
        reply.put("total", rows.size());
        return reply;
    }

    private static Object page(Request request) {
        Map<String, Object> page = request.server.store.row("h5Pages", "route", request.path("**"));
        if (page == null) {
            return new Reply.Status(404, Reply.fail(404, "页面不存在"));
        }
        String title = Store.text(page.get("title"));
        return Reply.html(title, "<h3>" + title + "</h3>");
    }

    /**
     * A light app's H5 package "<name>.zip": its stored index page, zipped.
     */
    private static Object lightApp(Request request) throws IOException {
        String file = request.path("file");
        Map<String, Object> app = file.endsWith(".zip")
                ? request.server.store.row("lightApps", "name", file.substring(0, file.length() - 4)) : null;
        if (app == null) {
            return new Reply.Status(404, Reply.fail(404, "应用不存在"));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("index.html"));
            zip.write(Store.text(app.get("index")).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return new Reply.Raw("application/zip", bytes.toByteArray());
    }
}

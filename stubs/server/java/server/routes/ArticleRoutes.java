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
 * Version B's articles ("articles": type 2 general news, 3 grassroots news, 1 notices of kind 1
 * or 2, 5 party affairs, 7 party-history news, 2101 to 2103 building-system documents), the
 * party-history courses ("historyCourses"), the banners ("banners"), the videos ("videos") and
 * the home page's recommendations, which are drawn from all of these and the role models.
 * Everybody reads the lists and an article; the notices of a kind, the member's article view and
 * the videos need a member. Likes are InteractionRoutes' (table "likes"); the online school's
 * courses are SchoolRoutes' (table "courses").
 */
public class ArticleRoutes {

    public static void register(Server server) {
        server.route("GET", "article/anon/list", request -> articles(request, request.query("type")));
        server.route("GET", "article/anon/dwPublicInfoList", request -> articles(request, "5"));
        server.route("GET", "article/anon/partyhis", request -> articles(request, "7"));
        server.route("GET", "article/anon/filelist", request -> articles(request, request.query("type")));
        server.route("GET", "article/anon/noticelist", request -> articles(request, "1"));
        server.route("GET", "article/noticelist", ArticleRoutes::notices);
        server.route("GET", "article/anon/info/{id}", request -> article(request, null));
        server.route("GET", "article/info/{id}", request -> request.user() == null
                ? Reply.fail(401, "请先登录") : article(request, request.user()));
        server.route("POST", "course/anon/pchistory", request -> page(request, rows(request, "historyCourses", null)));
        server.route("POST", "course/video", request -> request.user() == null
                ? Reply.fail(401, "请先登录") : page(request, rows(request, "videos", null)));
        server.route("GET", "pospictureinfo/anon/list", ArticleRoutes::banners);
        server.route("GET", "article/anon/index", ArticleRoutes::recommendations);
        // A banner's link: another program's web page, one plain page each.
        server.route("GET", "h5/banner/{id}", request -> {
            Map<String, Object> banner = request.server.store.row("banners", "id", request.path("id"));
            return banner == null ? new Reply.Status(404, Reply.fail(404, "no such page"))
                    : Reply.html(Store.text(banner.get("title")), "<h3>" + Store.text(banner.get("title")) + "</h3>");
        });
    }

    /**
     * The rows of a table (those of one type when given, with the "title" query in their title),
     * newest first, each with its picture paths as the stand-in's URLs.
     */
    private static List<Map<String, Object>> rows(Request request, String table, String type) {
        String title = request.str("title", "");
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : request.server.store.table(table)) {
            String name = Store.text(row.containsKey("title") ? row.get("title") : row.get("name"));
            if ((type == null || type.equals(Store.text(row.get("type")))) && name.contains(title)) {
                rows.add(withUrls(request, row));
            }
        }
        rows.sort(Comparator.comparing((Map<String, Object> row) -> Store.text(row.get("createTime"))).reversed());
        return rows;
    }

    /**
     * A copy of the row whose picture fields (comma-separated paths below the stand-in) are full
     * URLs.
     */
    private static Map<String, Object> withUrls(Request request, Map<String, Object> row) {
        Map<String, Object> copy = new LinkedHashMap<String, Object>(row);
        for (String key : new String[]{"previewPic", "picture", "contentPic"}) {
            String paths = Store.text(row.get(key));
            if (paths == null || paths.isEmpty()) {
                continue;
            }
            List<String> urls = new ArrayList<String>();
            for (String path : paths.split(",")) {
                urls.add(request.server.baseUrl() + path);
            }
            copy.put(key, String.join(",", urls));
        }
        return copy;
    }

    private static Object page(Request request, List<Map<String, Object>> rows) {
        return Reply.ok("page", Reply.page(rows, request.integer("page", 1), request.integer("limit", 10)));
    }

    private static Object articles(Request request, String type) {
        return page(request, rows(request, "articles", type));
    }

    /**
     * The notices of one kind (1 the party committee and its departments, 2 the branches), for
     * members only.
     */
    private static Object notices(Request request) {
        if (request.user() == null) {
            return Reply.fail(401, "请先登录");
        }
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : rows(request, "articles", "1")) {
            if (Store.text(row.get("kind")).equals(request.query("kind"))) {
                rows.add(row);
            }
        }
        return page(request, rows);
    }

    /**
     * One article; for a member, sign tells whether the member has liked it.
     */
    private static Object article(Request request, Map<String, Object> user) {
        Map<String, Object> article = request.server.store.row("articles", "id", request.path("id"));
        if (article == null) {
            return Reply.fail(500, "文章不存在");
        }
        boolean liked = false;
        for (Map<String, Object> like : request.server.store.where("likes", "articleId", article.get("id"))) {
            liked |= user != null && Store.text(like.get("memberId")).equals(Store.text(user.get("memberId")));
        }
        Map<String, Object> reply = withUrls(request, article);
        reply.put("sign", liked);
        return Reply.ok("article", reply);
    }

    /**
     * The banners of a module in state 1, highest order first; their links are the stand-in's
     * pages.
     */
    private static Object banners(Request request) {
        List<Map<String, Object>> banners = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> banner : request.server.store.where("banners", "module", request.query("module"))) {
            if (Store.text(banner.get("state")).equals(request.str("state", "1"))) {
                Map<String, Object> row = new LinkedHashMap<String, Object>(banner);
                row.put("linkUrl", request.server.baseUrl() + "h5/banner/" + Store.text(banner.get("id")));
                banners.add(row);
            }
        }
        banners.sort(Comparator.comparing((Map<String, Object> banner) -> Long.parseLong(Store.text(banner.get("orderNum")))).reversed());
        return Reply.ok("posPicList", Reply.slice(banners, 1, request.integer("limit", 10)));
    }

    /**
     * The home page's four groups, the newest three of each kind: 1 party history (news, type 7;
     * courses, type 6), 2 news (types 2 and 3), 3 party affairs (type 5) and role models (type 4,
     * with the role model's detail), 4 the online school's courses.
     */
    private static Object recommendations(Request request) {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        List<Map<String, Object>> history = recommended(rows(request, "articles", "7"), 1, 7);
        history.addAll(recommended(rows(request, "historyCourses", null), 1, 6));
        data.put("1", history);
        List<Map<String, Object>> news = recommended(rows(request, "articles", "2"), 2, 2);
        news.addAll(recommended(rows(request, "articles", "3"), 2, 3));
        data.put("2", news);
        List<Map<String, Object>> affairs = recommended(rows(request, "articles", "5"), 3, 5);
        for (Map<String, Object> typical : Reply.slice(request.server.store.table("pioneerRecommends"), 1, 3)) {
            Map<String, Object> item = item(typical, 3, 4);
            item.put("title", typical.get("title"));
            item.put("deptName", typical.get("orgName"));
            item.put("createTime", typical.get("recommendPublishTime"));
            item.put("pioneerRecommendDetail", typical);
            affairs.add(item);
        }
        data.put("3", affairs);
        data.put("4", recommended(rows(request, "courses", null), 4, 6));
        return Reply.ok("data", data);
    }

    private static List<Map<String, Object>> recommended(List<Map<String, Object>> rows, int group, int type) {
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : Reply.slice(rows, 1, 3)) {
            Map<String, Object> item = item(row, group, type);
            item.put("title", row.containsKey("title") ? row.get("title") : row.get("name"));
            item.put("deptName", row.get("deptname"));
            item.put("createTime", row.get("createTime"));
            item.put("previewPic", row.get("previewPic"));
            item.put("tag", row.get("typeStr"));
            items.add(item);
        }
        return items;
    }

    private static Map<String, Object> item(Map<String, Object> row, int group, int type) {
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        item.put("group", group);
        item.put("type", type);
        item.put("id", row.get("id"));
        return item;
    }
}

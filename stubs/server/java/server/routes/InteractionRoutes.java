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
 * Version B's interaction: the members' posts ("posts"; state "0" waiting for review, "1"
 * approved), their comments ("postComments") and likes ("likes"). Everybody sees the approved
 * posts; a member also sees and deletes the member's own. Posting, commenting and liking earn
 * points by the score table's rules.
 */
public class InteractionRoutes {

    public static void register(Server server) {
        server.route("GET", "communication/anon/showlist", InteractionRoutes::approvedList);
        server.route("GET", "communication/list", InteractionRoutes::myList);
        server.route("GET", "communication/info", request -> detail(request, request.user()));
        server.route("GET", "communication/anon/infox", request -> detail(request, null));
        server.route("POST", "communication/save", InteractionRoutes::create);
        server.route("POST", "communication/delete", InteractionRoutes::delete);
        server.route("POST", "communication/thumb", InteractionRoutes::like);
        server.route("GET", "articlecomment/anon/list", InteractionRoutes::comments);
        server.route("POST", "articlecomment/save", InteractionRoutes::comment);
        server.route("POST", "articlecomment/delete", InteractionRoutes::deleteComment);
    }

    /**
     * A post as the lists read it: counts as text, the author's name, branch and picture.
     */
    private static Map<String, Object> row(Store store, Map<String, Object> post) {
        Map<String, Object> row = new LinkedHashMap<String, Object>(post);
        Map<String, Object> author = SettingsRoutes.member(store, post.get("authorId"));
        row.put("username", author == null ? "" : author.get("fullName"));
        row.put("author", row.get("username"));
        row.put("dept", author == null ? "" : author.get("orgName"));
        row.put("icon", author == null ? "" : author.get("icon"));
        row.put("readCount", Store.text(post.get("readCount")));
        row.put("pointCount", Store.text(post.get("pointCount")));
        row.put("commentCount", String.valueOf(store.where("postComments", "articleId", post.get("id")).size()));
        return row;
    }

    private static Object page(Request request, List<Map<String, Object>> posts) {
        posts.sort(Comparator.comparing((Map<String, Object> post) -> Store.text(post.get("createTime"))).reversed());
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> post : posts) {
            rows.add(row(request.server.store, post));
        }
        return Reply.ok("page", Reply.page(rows, request.integer("page", 1), request.integer("limit", 15)));
    }

    private static Object approvedList(Request request) {
        return page(request, new ArrayList<Map<String, Object>>(request.server.store.where("posts", "state", "1")));
    }

    private static Object myList(Request request) {
        Map<String, Object> user = request.user();
        if (user == null) {
            return Reply.fail(401, "请先登录");
        }
        return page(request, new ArrayList<Map<String, Object>>(request.server.store.where("posts", "authorId", user.get("memberId"))));
    }

    /**
     * An approved post, or a member's own; reading counts one read, except the reload after a
     * comment ("sign" given). sign in the reply: whether the member has liked it.
     */
    private static Object detail(Request request, Map<String, Object> user) {
        Map<String, Object> post = request.server.store.row("posts", "id", request.query("id"));
        boolean mine = post != null && user != null && Store.text(user.get("memberId")).equals(Store.text(post.get("authorId")));
        if (post == null || !("1".equals(post.get("state")) || mine)) {
            return Reply.fail(500, "动态不存在");
        }
        if (request.query("sign") == null) {
            post.put("readCount", Long.parseLong(Store.text(post.get("readCount"))) + 1);
        }
        Map<String, Object> article = row(request.server.store, post);
        article.put("deptname", article.get("dept"));
        article.put("sign", user != null && liked(request, user, post.get("id")));
        return Reply.ok("article", article);
    }

    private static boolean liked(Request request, Map<String, Object> user, Object id) {
        for (Map<String, Object> like : request.server.store.where("likes", "articleId", id)) {
            if (Store.text(like.get("memberId")).equals(Store.text(user.get("memberId")))) {
                return true;
            }
        }
        return false;
    }

    private static Object create(Request request) {
        Map<String, Object> user = request.user();
        if (user == null) {
            return Reply.fail(401, "请先登录");
        }
        Map<String, Object> post = new LinkedHashMap<String, Object>();
        post.put("title", request.str("title"));
        post.put("content", request.str("content"));
        post.put("previewPic", request.str("previewPic", ""));
        post.put("type", request.str("type", "5"));
        post.put("state", "0");
        post.put("authorId", Store.text(user.get("memberId")));
        post.put("createTime", SettingsRoutes.now("yyyy-MM-dd HH:mm:ss"));
        post.put("readCount", 0);
        post.put("pointCount", 0);
        request.server.store.insert("posts", post);
        post.put("id", Store.text(post.get("id")));
        SettingsRoutes.award(request.server.store, user.get("memberId"), "互动交流", "互动交流发文", 3, 6);
        return Reply.ok();
    }

    private static Object delete(Request request) {
        Map<String, Object> user = request.user();
        if (user == null) {
            return Reply.fail(401, "请先登录");
        }
        Map<String, Object> post = request.server.store.row("posts", "id", request.str("id"));
        if (post == null || !Store.text(user.get("memberId")).equals(Store.text(post.get("authorId")))) {
            return Reply.fail(500, "只能删除本人的动态");
        }
        request.server.store.table("posts").remove(post);
        request.server.store.delete("postComments", "articleId", post.get("id"));
        request.server.store.delete("likes", "articleId", post.get("id"));
        return Reply.ok();
    }

    /**
     * A like of a post, or of an article of the article screens (table "articles"), once each.
     */
    private static Object like(Request request) {
        Map<String, Object> user = request.user();
        if (user == null) {
            return Reply.fail(401, "请先登录");
        }
        String id = request.str("id");
        Map<String, Object> liked = request.server.store.row("posts", "id", id);
        if (liked == null) {
            liked = request.server.store.row("articles", "id", id);
        }
        if (liked == null) {
            return Reply.fail(500, "内容不存在");
        }
        if (liked(request, user, id)) {
            return Reply.fail(500, "您已点过赞");
        }
        Map<String, Object> like = new LinkedHashMap<String, Object>();
        like.put("articleId", id);
        like.put("memberId", Store.text(user.get("memberId")));
        request.server.store.insert("likes", like);
        String count = Store.text(liked.get("pointCount"));
        liked.put("pointCount", (count == null || count.isEmpty() ? 0 : Long.parseLong(count)) + 1);
        SettingsRoutes.award(request.server.store, user.get("memberId"), "互动交流", "互动交流评论、点赞", 1, 5);
        return Reply.ok();
    }

    private static Object comments(Request request) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> comment : request.server.store.where("postComments", "articleId", request.query("articleId"))) {
            Map<String, Object> row = new LinkedHashMap<String, Object>(comment);
            Map<String, Object> member = SettingsRoutes.member(request.server.store, comment.get("userId"));
            row.put("id", Store.text(comment.get("id")));
            row.put("username", member == null ? "" : member.get("fullName"));
            row.put("icon", member == null ? "" : member.get("icon"));
            rows.add(row);
        }
        rows.sort(Comparator.comparing((Map<String, Object> row) -> Store.text(row.get("createTime"))).reversed());
        return Reply.ok("page", Reply.page(rows, request.integer("page", 1), request.integer("limit", 15)));
    }

    private static Object comment(Request request) {
        Map<String, Object> user = request.user();
        if (user == null) {
            return Reply.fail(401, "请先登录");
        }
        Map<String, Object> post = request.server.store.row("posts", "id", request.str("articleId"));
        if (post == null || !"1".equals(post.get("state"))) {
            return Reply.fail(500, "动态不存在");
        }
        Map<String, Object> comment = new LinkedHashMap<String, Object>();
        comment.put("articleId", Store.text(post.get("id")));
        comment.put("userId", Store.text(user.get("memberId")));
        comment.put("content", request.str("content"));
        comment.put("createTime", SettingsRoutes.now("yyyy-MM-dd HH:mm:ss"));
        request.server.store.insert("postComments", comment);
        SettingsRoutes.award(request.server.store, user.get("memberId"), "互动交流", "互动交流评论、点赞", 1, 5);
        return Reply.ok();
    }

    private static Object deleteComment(Request request) {
        Map<String, Object> user = request.user();
        if (user == null) {
            return Reply.fail(401, "请先登录");
        }
        Map<String, Object> comment = request.server.store.row("postComments", "id", request.str("id"));
        if (comment == null || !Store.text(user.get("memberId")).equals(Store.text(comment.get("userId")))) {
            return Reply.fail(500, "只能删除本人的评论");
        }
        request.server.store.table("postComments").remove(comment);
        return Reply.ok();
    }
}

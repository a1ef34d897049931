/*
 * Registers the party-school routes on the Server and answers them from the Store tables
 * courseTypes, courses, historyCourses, electives, papers and paperScores. When a signed-in member
 * opens a course, each of that member's electives rows for the course is set to state 1, and
 * SettingsRoutes.award is called with the course's integral, capped at five times that per day.
 * Saving a paper marks each question with isRight, removes the member's earlier paperScores row
 * for that paper, inserts the new one and awards integral * score / full under the same kind of
 * cap. latestScore takes the last matching paperScores row in table order, and untested,
 * paperWithResult, score and save all find a member's try through it. rank adds up each member's
 * scores rows, counting only category 学习教育 when type is 0, sorts the totals highest first and
 * numbers the places from 1. Handlers that need a member answer 401 when the request has no
 * memberId.
 */
package server.routes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import server.Reply;
import server.Request;
import server.Server;
import server.Store;

/**
 * Version B's online party school: the course types ("courseTypes") and courses ("courses"), the
 * members' study tasks ("electives", state 0 not studied, 1 studied), the test papers ("papers",
 * each with its questions and their right answers) and the members' marked papers
 * ("paperScores"). Studying a course and taking a test give points in the settings' score table
 * (category 学习教育), and the ranking counts them.
 */
public class SchoolRoutes {
    private static final String CATEGORY = "学习教育";

    public static void register(Server server) {
        server.route("GET", "coursetype/list", request -> Reply.ok("page", Reply.page(request.server.store.table("courseTypes"),
                request.integer("page", 1), request.integer("limit", 10))));
        server.route("POST", "course/search", SchoolRoutes::courses);
        server.route("GET", "course/info/{id}", request -> course(request, true));
        server.route("GET", "course/anon/info/{id}", request -> course(request, false));
        server.route("POST", "elective/ofMine", SchoolRoutes::studyTasks);
        server.route("POST", "integral/rank", SchoolRoutes::rank);
        server.route("POST", "exampaper/paperTestingOfMine", SchoolRoutes::untested);
        server.route("POST", "exampaperscore/paperScoreOfMine", SchoolRoutes::tested);
        server.route("GET", "exampaper/info/{id}", SchoolRoutes::paper);
        server.route("GET", "exampaper/infoWithResult/{id}", SchoolRoutes::paperWithResult);
        server.route("GET", "exampaperscore/info/{id}", SchoolRoutes::score);
        server.route("POST", "exampaperscore/save", SchoolRoutes::save);
    }

    private static String memberId(Request request) {
        Map<String, Object> user = request.user();
        return user == null ? null : Store.text(user.get("memberId"));
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows, final String key) {
        List<Map<String, Object>> sorted = new ArrayList<Map<String, Object>>(rows);
        Collections.sort(sorted, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Store.text(b.get(key)).compareTo(Store.text(a.get(key)));
            }
        });
        return sorted;
    }

    /**
     * The published courses, of one type when courseType is given, required (1) or not (0) as
     * asked, newest first.
     */
    private static Object courses(Request request) {
        String type = request.str("courseType", "");
        String required = request.str("required", "");
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> course : request.server.store.table("courses")) {
            if (request.str("state", "1").equals(Store.text(course.get("state")))
                    && (type.isEmpty() || type.equals(course.get("courseType")))
                    && (required.isEmpty() || required.equals(Store.text(course.get("required"))))) {
                found.add(course);
            }
        }
        return Reply.ok("page", Reply.page(newestFirst(found, "createTime"), request.integer("page", 1),
                request.integer("limit", 10)));
    }

    /**
     * A course (or a party-history course, ArticleRoutes' "historyCourses") and its test, if it
     * has one. A signed-in member who opens it has studied it: their task for it is done, and the
     * course's points are given (at most five courses a day).
     */
    private static Object course(Request request, boolean signedIn) {
        Store store = request.server.store;
        String member = memberId(request);
        if (signedIn && member == null) {
            return Reply.fail(401, "请先登录");
        }
        Map<String, Object> course = store.row("courses", "id", request.path("id"));
        if (course == null) {
            course = store.row("historyCourses", "id", request.path("id"));
        }
        if (course == null) {
            return Reply.fail(500, "课程不存在");
        }
        if (member != null) {
            for (Map<String, Object> task : store.where("electives", "memberId", member)) {
                if (Store.text(course.get("id")).equals(Store.text(task.get("courseId")))) {
                    task.put("state", 1);
                }
            }
            int integral = Integer.parseInt(Store.text(course.get("integral")));
            SettingsRoutes.award(store, member, CATEGORY, "在线学习", integral, 5 * integral);
        }
        Map<String, Object> info = new LinkedHashMap<String, Object>();
        Object paperId = course.get("paperId");
        info.put("hasPaper", paperId != null && store.row("papers", "id", paperId) != null);
        info.put("paperId", paperId);
        info.put("course", course);
        return Reply.ok("course", info);
    }

    /**
     * The member's study tasks in one state, each with its course.
     */
    private static Object studyTasks(Request request) {
        Store store = request.server.store;
        String member = memberId(request);
        if (member == null) {
            return Reply.fail(401, "请先登录");
        }
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> task : newestFirst(store.where("electives", "memberId", member), "createTime")) {
            if (request.str("state", "0").equals(Store.text(task.get("state")))) {
                Map<String, Object> row = new LinkedHashMap<String, Object>(task);
                row.put("course", store.row("courses", "id", task.get("courseId")));
                rows.add(row);
            }
        }
        return Reply.ok("page", Reply.page(rows, request.integer("page", 1), request.integer("limit", 10)));
    }

    /**
     * Every member ranked by points: those of the party school (category 学习教育) for type 0,
     * all points otherwise; the signed-in member's own row as myRank. Values are text.
     */
    private static Object rank(Request request) {
        Store store = request.server.store;
        String member = memberId(request);
        if (member == null) {
            return Reply.fail(401, "请先登录");
        }
        boolean school = request.integer("type", 0) == 0;
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> person : SettingsRoutes.members(store)) {
            int total = 0;
            for (Map<String, Object> score : store.where("scores", "memberId", person.get("memberId"))) {
                if (!school || CATEGORY.equals(score.get("category"))) {
                    total += Integer.parseInt(Store.text(score.get("score")));
                }
            }
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("memberId", Store.text(person.get("memberId")));
            row.put("orgFullName", person.get("orgName"));
            row.put("fullName", person.get("fullName"));
            row.put("totalIntegral", String.valueOf(total));
            row.put("icon", person.get("icon"));
            rows.add(row);
        }
        Collections.sort(rows, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Integer.parseInt((String) b.get("totalIntegral")) - Integer.parseInt((String) a.get("totalIntegral"));
            }
        });
        Map<String, Object> mine = null;
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).put("rank", String.valueOf(i + 1));
            if (member.equals(rows.get(i).get("memberId"))) {
                mine = rows.get(i);
            }
        }
        Map<String, Object> rank = new LinkedHashMap<String, Object>();
        rank.put("myRank", mine);
        rank.put("rank", Reply.slice(rows, request.integer("page", 1), request.integer("limit", 100)));
        return Reply.ok("rank", rank);
    }

    private static Map<String, Object> latestScore(Store store, Object paperId, String member) {
        Map<String, Object> latest = null;
        for (Map<String, Object> score : store.where("paperScores", "memberId", member)) {
            if (Store.text(paperId).equals(Store.text(score.get("paperId")))) {
                latest = score;
            }
        }
        return latest;
    }

    /**
     * The published papers the member hasn't taken yet.
     */
    private static Object untested(Request request) {
        Store store = request.server.store;
        String member = memberId(request);
        if (member == null) {
            return Reply.fail(401, "请先登录");
        }
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> paper : store.table("papers")) {
            if (request.str("state", "1").equals(Store.text(paper.get("state")))
                    && latestScore(store, paper.get("id"), member) == null) {
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                row.put("id", paper.get("id"));
                row.put("name", paper.get("name"));
                row.put("endTime", paper.get("endTime"));
                rows.add(row);
            }
        }
        return Reply.ok("page", Reply.page(rows, request.integer("page", 1), request.integer("limit", 10)));
    }

    /**
     * The member's marked papers, the last taken first.
     */
    private static Object tested(Request request) {
        String member = memberId(request);
        if (member == null) {
            return Reply.fail(401, "请先登录");
        }
        List<Map<String, Object>> scores = newestFirst(request.server.store.where("paperScores", "memberId", member), "endTime");
        return Reply.ok("page", Reply.page(scores, request.integer("page", 1), request.integer("limit", 10)));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Object value) {
        return value == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) value;
    }

    /**
     * A paper to take: its questions and their options, without the right answers.
     */
    private static Object paper(Request request) {
        if (memberId(request) == null) {
            return Reply.fail(401, "请先登录");
        }
        Map<String, Object> paper = request.server.store.row("papers", "id", request.path("id"));
        if (paper == null) {
            return Reply.fail(500, "试卷不存在");
        }
        Map<String, Object> shown = new LinkedHashMap<String, Object>(paper);
        List<Map<String, Object>> questions = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> question : list(paper.get("questions"))) {
            Map<String, Object> asked = new LinkedHashMap<String, Object>(question);
            asked.remove("answer");
            asked.remove("analysisDesc");
            questions.add(asked);
        }
        shown.put("questions", questions);
        return Reply.ok("examPaper", shown);
    }

    private static List<String> parts(String answer) {
        List<String> parts = new ArrayList<String>();
        for (String part : (answer == null ? "" : answer).split(",", -1)) {
            parts.add(part.trim());
        }
        return parts;
    }

    /**
     * Marks one answer: single choice and true/false (Y or N) must be the right option, multiple
     * choice the right options in any order, fill-in each blank's text in its place.
     */
    static boolean isRight(Map<String, Object> question, String answer) {
        String type = Store.text(question.get("type"));
        String right = Store.text(question.get("answer"));
        if ("2".equals(type)) {
            Set<String> given = new LinkedHashSet<String>(parts(answer));
            given.remove("");
            return given.equals(new LinkedHashSet<String>(parts(right)));
        }
        if ("4".equals(type)) {
            return parts(answer).equals(parts(right));
        }
        return right.equals(answer == null ? null : answer.trim());
    }

    /**
     * Marks the answers, stores the scored paper (in place of an earlier try) and gives the test's
     * points: the paper's points in the share of the score (at most five tests a day).
     */
    private static Object save(Request request) {
        Store store = request.server.store;
        String member = memberId(request);
        if (member == null) {
            return Reply.fail(401, "请先登录");
        }
        Map<String, Object> paper = store.row("papers", "id", request.str("paperId"));
        if (paper == null) {
            return Reply.fail(500, "试卷不存在");
        }
        Map<String, String> answers = new LinkedHashMap<String, String>();
        for (Object item : list(request.body().get("answerInfos"))) {
            Map<String, Object> info = (Map<String, Object>) item;
            answers.put(Store.text(info.get("questionId")), Store.text(info.get("answer")));
        }
        int score = 0;
        int full = 0;
        for (Map<String, Object> question : list(paper.get("questions"))) {
            int points = Integer.parseInt(Store.text(question.get("score")));
            full += points;
            if (isRight(question, answers.get(Store.text(question.get("id"))))) {
                score += points;
            }
        }
        Map<String, Object> earlier = latestScore(store, paper.get("id"), member);
        if (earlier != null) {
            store.table("paperScores").remove(earlier);
        }
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("paperId", paper.get("id"));
        row.put("memberId", member);
        row.put("name", paper.get("name"));
        row.put("score", score);
        row.put("startTime", request.str("startTime"));
        row.put("endTime", request.str("endTime"));
        row.put("answers", answers);
        store.insert("paperScores", row);
        int integral = Integer.parseInt(Store.text(paper.get("integral")));
        SettingsRoutes.award(store, member, CATEGORY, "在线测试", full == 0 ? 0 : integral * score / full, 5 * integral);
        return Reply.ok("paperId", paper.get("id"));
    }

    private static String letters(String answer) {
        List<String> letters = new ArrayList<String>();
        for (String part : parts(answer)) {
            letters.add(part.matches("\\d+") ? String.valueOf((char) ('A' + Integer.parseInt(part) - 1)) : part);
        }
        return String.join(",", letters);
    }

    /**
     * An answer as the member reads it: option letters, 对 or 错, or the blanks' text.
     */
    private static String describe(String type, String answer) {
        if ("3".equals(type)) {
            return "Y".equals(answer) ? "对" : "N".equals(answer) ? "错" : answer;
        }
        return "4".equals(type) ? answer : letters(answer);
    }

    /**
     * The member's last try of the paper, marked: the score, and each question with the right
     * answer and the given one, whether it was right, and each option as right (1), wrongly
     * chosen (2) or neither (0).
     */
    private static Object paperWithResult(Request request) {
        Store store = request.server.store;
        String member = memberId(request);
        if (member == null) {
            return Reply.fail(401, "请先登录");
        }
        Map<String, Object> paper = store.row("papers", "id", request.path("id"));
        Map<String, Object> score = paper == null ? null : latestScore(store, paper.get("id"), member);
        if (score == null) {
            return Reply.fail(500, "没有该试卷的测试记录");
        }
        Map<String, Object> answers = (Map<String, Object>) score.get("answers");
        Map<String, Object> shown = new LinkedHashMap<String, Object>(paper);
        shown.put("paperScore", score.get("score"));
        shown.put("endTime", score.get("endTime"));
        List<Map<String, Object>> questions = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> question : list(paper.get("questions"))) {
            String type = Store.text(question.get("type"));
            String given = Store.text(answers.get(Store.text(question.get("id"))));
            boolean answered = given != null && !given.isEmpty();
            Map<String, Object> marked = new LinkedHashMap<String, Object>(question);
            marked.put("answerDesc", describe(type, Store.text(question.get("answer"))));
            marked.put("myAnswer", answered ? given : null);
            marked.put("myAnswerDesc", answered ? describe(type, given) : null);
            marked.put("resultIsCorrect", isRight(question, given) ? 1 : 0);
            List<String> right = parts(Store.text(question.get("answer")));
            List<String> chosen = parts(given);
            List<Map<String, Object>> options = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> option : list(question.get("options"))) {
                String num = Store.text(option.get("optionNum"));
                Map<String, Object> shownOption = new LinkedHashMap<String, Object>(option);
                shownOption.put("eqId", question.get("id"));
                shownOption.put("isCorrect", right.contains(num) ? 1 : chosen.contains(num) ? 2 : 0);
                options.add(shownOption);
            }
            marked.put("options", options);
            questions.add(marked);
        }
        shown.put("questions", questions);
        return Reply.ok("examPaper", shown);
    }

    /**
     * A marked paper, by its own id or by the paper's id for the signed-in member.
     */
    private static Object score(Request request) {
        Store store = request.server.store;
        String member = memberId(request);
        if (member == null) {
            return Reply.fail(401, "请先登录");
        }
        Map<String, Object> score = store.row("paperScores", "id", request.path("id"));
        if (score == null || !member.equals(Store.text(score.get("memberId")))) {
            score = latestScore(store, request.path("id"), member);
        }
        if (score == null) {
            return Reply.fail(500, "没有该试卷的测试记录");
        }
        Map<String, Object> paper = store.row("papers", "id", score.get("paperId"));
        Map<String, Object> paperScore = new LinkedHashMap<String, Object>(score);
        paperScore.put("seeScore", paper.get("seeScore"));
        Map<String, Object> course = new LinkedHashMap<String, Object>();
        course.put("courseId", paper.get("courseId"));
        Map<String, Object> examPaperScore = new LinkedHashMap<String, Object>();
        examPaperScore.put("paperScore", paperScore);
        examPaperScore.put("paper", course);
        return Reply.ok("examPaperScore", examPaperScore);
    }
}

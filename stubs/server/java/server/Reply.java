package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The reply shapes the app's callers parse: "code" a JSON number, 0 for success, "msg" otherwise.
 */
public class Reply {

    /**
     * An HTML page, for the routes the app opens in a web view.
     */
    public static class Page {
        final String html;

        Page(String html) {
            this.html = html;
        }
    }

    /**
     * Bytes of a given type (downloads, uploaded files).
     */
    public static class Raw {
        final String contentType;
        final byte[] bytes;

        public Raw(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /**
     * A JSON body with an HTTP status other than 200.
     */
    public static class Status {
        final int status;
        final Object body;

        public Status(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    /**
     * {"code":0,"msg":"success", key1: value1, key2: value2, ...}
     */
    public static Map<String, Object> ok(Object... keysAndValues) {
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("code", 0);
        reply.put("msg", "success");
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            reply.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return reply;
    }

    public static Map<String, Object> fail(int code, String msg) {
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("code", code);
        reply.put("msg", msg);
        return reply;
    }

    public static Page html(String title, String body) {
        return new Page("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body>" + body + "</body></html>");
    }

    /**
     * Page pageNo (from 1) of rows, pageSize rows a page.
     */
    public static <T> List<T> slice(List<T> rows, int pageNo, int pageSize) {
        int from = Math.max(0, (pageNo - 1) * pageSize);
        int to = Math.min(rows.size(), from + pageSize);
        return from >= to ? new ArrayList<T>() : new ArrayList<T>(rows.subList(from, to));
    }

    /**
     * The paged list object: {"list":[...],"totalCount":n,"pageSize":s,"totalPage":p,"currPage":c}.
     */
    public static Map<String, Object> page(List<?> rows, int pageNo, int pageSize) {
        Map<String, Object> page = new LinkedHashMap<String, Object>();
        page.put("list", slice(rows, pageNo, pageSize));
        page.put("totalCount", rows.size());
        page.put("pageSize", pageSize);
        page.put("totalPage", (rows.size() + pageSize - 1) / pageSize);
        page.put("currPage", pageNo);
        return page;
    }
}

/*
 * Wraps one HttpExchange. The constructor reads the whole body once and merges the URL query and,
 * for form-encoded bodies, the form fields into one map, later keys replacing earlier ones. The
 * JSON body is parsed on first use and cached, and str looks in the JSON object first, then in
 * that map. Multipart parts are split on the boundary named in Content-Type and also cached after
 * the first call. The body is decoded as ISO-8859-1, which maps each byte to one char, so file
 * bytes come back unchanged.
 */
package server;

import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One call to the stand-in: path variables, query, headers and the body (JSON, form or multipart).
 */
public class Request {
    public final Server server;
    private final HttpExchange exchange;
    private final Map<String, String> vars;
    private final Map<String, String> query = new LinkedHashMap<String, String>();
    private final byte[] raw;
    private Object json;
    private boolean jsonRead;
    private List<Part> parts;

    /**
     * One part of a multipart body.
     */
    public static class Part {
        public final String name;
        public final String filename;
        public final byte[] bytes;

        Part(String name, String filename, byte[] bytes) {
            this.name = name;
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    Request(Server server, HttpExchange exchange, Map<String, String> vars) throws IOException {
        this.server = server;
        this.exchange = exchange;
        this.vars = vars;
        parseForm(exchange.getRequestURI().getRawQuery(), query);
        try (InputStream in = exchange.getRequestBody()) {
            raw = readAll(in);
        }
        String type = header("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(raw, StandardCharsets.UTF_8), query);
        }
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                into.put(decode(pair), "");
            } else {
                into.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * A {name} segment of the route's pattern; "**" for the rest of the path.
     */
    public String path(String name) {
        return vars.get(name);
    }

    public String query(String name) {
        return query.get(name);
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    private String text() {
        return new String(raw, StandardCharsets.UTF_8);
    }

    /**
     * The JSON body as plain Java values (maps, lists, strings, Long or Double, Boolean), or null.
     */
    private Object json() {
        if (!jsonRead) {
            jsonRead = true;
            String text = text().trim();
            if (text.startsWith("{") || text.startsWith("[")) {
                json = Store.plain(JsonParser.parseString(text));
            }
        }
        return json;
    }

    /**
     * The JSON object body; an empty map when the body is no object.
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> body() {
        Object body = json();
        return body instanceof Map ? (Map<String, Object>) body : new LinkedHashMap<String, Object>();
    }

    /**
     * The JSON array body; an empty list when the body is no array.
     */
    @SuppressWarnings("unchecked")
    public List<Object> list() {
        Object body = json();
        return body instanceof List ? (List<Object>) body : new ArrayList<Object>();
    }

    /**
     * A value from the JSON body, else the query or form: as text, or null when absent.
     */
    public String str(String name) {
        Object value = body().get(name);
        if (value == null) {
            return query.get(name);
        }
        return Store.text(value);
    }

    public String str(String name, String fallback) {
        String value = str(name);
        return value == null || value.isEmpty() ? fallback : value;
    }

    public int integer(String name, int fallback) {
        String value = str(name);
        if (value == null || value.isEmpty()) {
            return fallback;
        }
        return (int) Double.parseDouble(value);
    }

    /**
     * The parts of a multipart/form-data body.
     */
    public List<Part> parts() {
        if (parts == null) {
            parts = new ArrayList<Part>();
            String type = header("Content-Type");
            int at = type == null ? -1 : type.indexOf("boundary=");
            if (at < 0) {
                return parts;
            }
            String boundary = "--" + type.substring(at + 9).replace("\"", "");
            String body = new String(raw, StandardCharsets.ISO_8859_1);
            for (String section : body.split(java.util.regex.Pattern.quote(boundary))) {
                int split = section.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String head = section.substring(0, split);
                String content = section.substring(split + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                parts.add(new Part(attribute(head, "name"), attribute(head, "filename"),
                        content.getBytes(StandardCharsets.ISO_8859_1)));
            }
        }
        return Collections.unmodifiableList(parts);
    }

    private static String attribute(String head, String name) {
        String key = " " + name + "=\"";
        int at = head.indexOf(key);
        if (at < 0) {
            key = ";" + name + "=\"";
            at = head.indexOf(key);
        }
        if (at < 0) {
            return null;
        }
        int end = head.indexOf('"', at + key.length());
        return head.substring(at + key.length(), end);
    }

    /**
     * The signed-in user of this call (see Sessions), or null.
     */
    public Map<String, Object> user() {
        return server.sessions.user(this);
    }
}

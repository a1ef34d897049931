package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend, which can't be had: a plain JDK HTTP server on 127.0.0.1 whose
 * routes do their work on an in-memory {@link Store} seeded from data.json. Each area of the app
 * registers its routes from its own class in server.routes.
 *
 * {@link #shared()} starts one per class loader on a free port and points the app at it through
 * the system property "server.base" (read by the app's network classes).
 */
public class Server {
    private static Server shared;

    private final HttpServer http;
    private final List<Route> routes = new ArrayList<Route>();
    private final List<Route> overrides = new CopyOnWriteArrayList<Route>();
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    public final Store store = new Store();
    public final Sessions sessions = new Sessions(store);

    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    private static class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.parts = trim(pattern).split("/");
            this.handler = handler;
        }
    }

    public Server(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::serve);
        Routes.registerAll(this);
        http.start();
    }

    /**
     * The one server of this class loader, started on first use; sets "server.base" to it.
     */
    public static synchronized Server shared() {
        if (shared == null) {
            try {
                shared = new Server(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("server.base", shared.baseUrl());
        return shared;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /**
     * Seed data and sessions back to the start.
     */
    public void reset() {
        store.reset();
        sessions.reset();
        overrides.clear();
    }

    /**
     * For a test: answers the pattern with this handler before the registered routes, until reset.
     */
    public void override(String method, String pattern, Handler handler) {
        overrides.add(0, new Route(method, pattern, handler));
    }

    /**
     * Registers a handler; the pattern is a path below the root, where a {name} segment matches
     * any one segment (read with request.path("name")) and a trailing ** matches the rest.
     */
    public void route(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    private static String trim(String path) {
        String p = path;
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        while (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        String contentType = "application/json;charset=utf-8";
        byte[] out;
        try {
            String path = trim(exchange.getRequestURI().getRawPath());
            Request request = null;
            Object result = null;
            boolean found = false;
            List<Route> all = new ArrayList<Route>(overrides);
            all.addAll(routes);
            for (Route route : all) {
                Map<String, String> vars = match(route, path);
                if (vars != null && (route.method.equals("*") || route.method.equals(exchange.getRequestMethod()))) {
                    request = new Request(this, exchange, vars);
                    synchronized (store) {
                        result = route.handler.handle(request);
                    }
                    found = true;
                    break;
                }
            }
            if (!found) {
                status = 404;
                result = Reply.fail(404, "no such path: " + path);
            }
            if (result instanceof Reply.Page) {
                contentType = "text/html;charset=utf-8";
                out = ((Reply.Page) result).html.getBytes(StandardCharsets.UTF_8);
            } else if (result instanceof Reply.Raw) {
                contentType = ((Reply.Raw) result).contentType;
                out = ((Reply.Raw) result).bytes;
            } else if (result instanceof Reply.Status) {
                status = ((Reply.Status) result).status;
                out = gson.toJson(((Reply.Status) result).body).getBytes(StandardCharsets.UTF_8);
            } else {
                out = gson.toJson(result).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = gson.toJson(Reply.fail(500, String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static Map<String, String> match(Route route, String path) {
        String[] parts = path.isEmpty() ? new String[]{""} : path.split("/");
        Map<String, String> vars = new java.util.HashMap<String, String>();
        for (int i = 0; i < route.parts.length; i++) {
            String want = route.parts[i];
            if (want.equals("**")) {
                vars.put("**", String.join("/", java.util.Arrays.copyOfRange(parts, Math.min(i, parts.length), parts.length)));
                return vars;
            }
            if (i >= parts.length) {
                return null;
            }
            if (want.startsWith("{") && want.endsWith("}")) {
                vars.put(want.substring(1, want.length() - 1), Request.decode(parts[i]));
            } else if (!want.equals(parts[i])) {
                return null;
            }
        }
        return parts.length == route.parts.length ? vars : null;
    }
}

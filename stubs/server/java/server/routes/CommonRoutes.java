package server.routes;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.Reply;
import server.Request;
import server.Server;

/**
 * Uploads shared by every screen: files are stored and served back under files/, beside the
 * pictures that the seed data names.
 */
public class CommonRoutes {

    public static void register(Server server) {
        // BasicActivity.uploadFiles: one "files" part per picture; answers each stored path.
        server.route("POST", "sys/oss/uploadBatch", CommonRoutes::upload);
        server.route("GET", "files/**", request -> {
            byte[] bytes = request.server.store.files.get(request.path("**"));
            if (bytes == null) {
                bytes = seeded(request.path("**"));
            }
            return bytes == null ? new Reply.Status(404, Reply.fail(404, "no such file"))
                    : new Reply.Raw("application/octet-stream", bytes);
        });
    }

    /**
     * A picture the seed data names, shipped beside data.json under files/; null when there is none.
     */
    private static byte[] seeded(String name) throws IOException {
        try (InputStream in = CommonRoutes.class.getResourceAsStream("/files/" + name)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    private static Object upload(Request request) {
        if (request.user() == null) {
            return Reply.fail(401, "请先登录");
        }
        List<Map<String, Object>> results = new ArrayList<Map<String, Object>>();
        for (Request.Part part : request.parts()) {
            if (part.filename == null) {
                continue;
            }
            String name = System.nanoTime() + "_" + part.filename;
            request.server.store.files.put(name, part.bytes);
            Map<String, Object> result = new LinkedHashMap<String, Object>();
            result.put("url", "files/" + name);
            results.add(result);
        }
        return results.isEmpty() ? Reply.fail(500, "没有文件") : Reply.ok("results", results);
    }
}

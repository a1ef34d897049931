package server;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Signed-in users by token. Sign-in routes open a session for a row of the "users" table; a call
 * carries its token as, looked up in this order,
 * - header "token": the app's encryption of <token> followed by a 14-digit time (version B,
 *   Retrofit; a guest's is "APPGUEST" and a time, which is no session),
 * - "Authorization: Bearer <token>" (version A, OkGo; version B's calls carry version A's stored
 *   session when they hold none of their own), or
 * - header or query "mtoken": the mtoken that version B's sign-in returns beside the token.
 */
public class Sessions {
    private final Store store;
    private final Map<String, Map<String, Object>> byToken = new HashMap<String, Map<String, Object>>();

    Sessions(Store store) {
        this.store = store;
    }

    synchronized void reset() {
        byToken.clear();
    }

    /**
     * A new token for the user.
     */
    public synchronized String open(Map<String, Object> user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        byToken.put(token, user);
        return token;
    }

    public synchronized void close(String token) {
        byToken.remove(token);
    }

    public synchronized Map<String, Object> user(Request request) {
        String token = Crypto.decrypt(request.header("token"));
        if (token != null && token.length() > 14) {
            Map<String, Object> user = byToken.get(token.substring(0, token.length() - 14));
            if (user != null) {
                return user;
            }
        }
        String authorization = request.header("Authorization");
        if (authorization != null && authorization.startsWith("Bearer ")) {
            Map<String, Object> user = byToken.get(authorization.substring(7).trim());
            if (user != null) {
                return user;
            }
        }
        String mtoken = request.header("mtoken");
        if (mtoken == null) {
            mtoken = request.query("mtoken");
        }
        return mtoken == null ? null : byToken.get(mtoken);
    }
}

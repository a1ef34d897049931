package server;

import server.routes.CommonRoutes;

/**
 * Every area's routes. Each area keeps its own class in server.routes with a static
 * register(Server), and its seed tables under its own object in data.json.
 */
class Routes {

    static void registerAll(Server server) {
        CommonRoutes.register(server);
    }
}

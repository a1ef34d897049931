package server;

import server.routes.AccountRoutes;
import server.routes.ArticleRoutes;
import server.routes.CashierRoutes;
import server.routes.CommonRoutes;
import server.routes.ExcellentRoutes;
import server.routes.FeeRoutes;
import server.routes.InteractionRoutes;
import server.routes.MeetingRoutes;
import server.routes.OrgRoutes;
import server.routes.SchoolRoutes;
import server.routes.SettingsRoutes;
import server.routes.StatisticsRoutes;
import server.routes.VersionARoutes;

/**
 * Every area's routes. Each area keeps its own class in server.routes with a static
 * register(Server), and its seed tables under its own object in data.json.
 */
class Routes {

    static void registerAll(Server server) {
        CommonRoutes.register(server);
        CashierRoutes.register(server);
        AccountRoutes.register(server);
        MeetingRoutes.register(server);
        InteractionRoutes.register(server);
        SettingsRoutes.register(server);
        VersionARoutes.register(server);
        ArticleRoutes.register(server);
        ExcellentRoutes.register(server);
        OrgRoutes.register(server);
        StatisticsRoutes.register(server);
        SchoolRoutes.register(server);
        FeeRoutes.register(server);
    }
}

/*
 * Part of the backend stand-in: the photo studio showcase. The studio profile (GetStudio.aspx) and the studio
 * service (PhotoStudioService.svc: theme albums and their photos, price sets, promotions and a promotion's content),
 * answered from the merchant_* data files.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.List;

final class Merchant {

    private static final String SERVICE = "PhotoStudioService.svc/";

    private Merchant() {
    }

    static void register(BackendServer server) throws IOException {
        // GetStudio.aspx?studio=<id>: the studio's name, phone, address, intro (HTML), logo and AboutTopImg
        server.on("GetStudio.aspx", null, request -> {
            List<JSONObject> studios = server.store.find("merchant_studios",
                    s -> s.getString("studio").equals(request.param("studio")));
            return studios.isEmpty() ? null : studios.get(0);
        });
        // <studio>/themephotoes, <studio>/pricesets: the studio's theme albums and price sets
        server.on("themephotoes", null, request -> listOf(server, "merchant_themes", "PhotoStudioID", segment(request, 1)));
        server.on("pricesets", null, request -> listOf(server, "merchant_pricesets", "PhotoStudioID", segment(request, 1)));
        // <studio>/<theme>/themephotodetails: the theme's photos
        server.on("themephotodetails", null, request -> listOf(server, "merchant_photos", "ThemePhotoID", segment(request, 1)));
        // studio_action/<studio>: the studio's promotions; the path ends with the studio id, so one per studio
        for (JSONObject studio : server.store.all("merchant_studios")) {
            server.on(studio.getString("studio"), null, request -> request.path.contains(SERVICE + "studio_action/")
                    ? listOf(server, "merchant_actions", "PhotoStudioID", segment(request, 0))
                    : server.file(request.host, request.path));
        }
        // studio_action/<action>/action_content: one promotion's content page and picture
        server.on("action_content", null, request -> {
            List<JSONObject> actions = server.store.find("merchant_actions",
                    a -> a.getString("StudioActionId").equals(segment(request, 1)));
            JSONObject reply = status(!actions.isEmpty());
            if (!actions.isEmpty()) {
                JSONObject result = new JSONObject();
                result.put("Content", actions.get(0).getString("Content"));
                result.put("Pic", actions.get(0).getString("Pic"));
                reply.put("Result", result);
            }
            return reply;
        });
    }

    /** The path segment n places before the last one (0: the last). */
    private static String segment(BackendServer.Request request, int n) {
        String[] parts = request.path.split("/");
        return parts[parts.length - 1 - n];
    }

    /** {"Status":{...},"Result":[records of the kind whose key field is the value]} */
    private static JSONObject listOf(BackendServer server, String kind, String key, String value) throws IOException {
        List<JSONObject> found = server.store.find(kind, r -> value.equals(r.getString(key)));
        JSONObject reply = status(!found.isEmpty());
        reply.put("Result", found);
        return reply;
    }

    /** The service's status: success, or its "no data found" message. */
    private static JSONObject status(boolean found) {
        JSONObject status = new JSONObject();
        status.put("Success", found ? "true" : "false");
        status.put("Message", found ? "" : "没有查找到数据");
        JSONObject reply = new JSONObject();
        reply.put("Status", status);
        return reply;
    }
}

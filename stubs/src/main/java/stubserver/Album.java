/* Part of the backend stand-in: the photo albums (001 app/weixiangce). */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class Album {

    private Album() {
    }

    static void register(BackendServer server) {
        // xtuserimg.aspx?c=<album>: [{"img": path}] of the album's pictures, in order; "[]" for an album without
        // any. The app shows each at its path on the picture host, where the seeded files lie.
        server.on("xtuserimg.aspx", null, request -> {
            String album = request.param("c");
            JSONArray reply = new JSONArray();
            for (JSONObject picture : server.store.find("album_pictures", p -> album.equals(p.getString("c")))) {
                JSONObject item = new JSONObject();
                item.put("img", picture.getString("img"));
                reply.add(item);
            }
            return reply;
        });
    }
}

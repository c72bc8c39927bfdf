/* Part of the backend stand-in: reads its seed data from the module's resources under /backend/. */
package stubserver;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

final class Data {

    private Data() {
    }

    /** The bytes of /backend/&lt;name&gt;, or null when there is no such file. */
    static byte[] bytes(String name) throws IOException {
        try (InputStream in = Data.class.getResourceAsStream("/backend/" + name)) {
            return in == null ? null : BackendServer.readAll(in);
        }
    }

    /** /backend/&lt;name&gt; parsed as JSON (a JSONObject or JSONArray). */
    static Object json(String name) throws IOException {
        byte[] bytes = bytes(name);
        if (bytes == null) throw new IOException("no data file " + name);
        return JSON.parse(new String(bytes, StandardCharsets.UTF_8));
    }
}

/* Part of the backend stand-in: the preset accounts of the start. */
package stubserver;

import com.alibaba.fastjson.JSONObject;

final class Accounts {

    private Accounts() {
    }

    static void register(BackendServer server) {
        // {"userlist":[{"usercode", "begintime"}]}: the accounts preset for the app's start, from the data file
        server.on("ms.ashx", "GetDefaultUserInfoByNow", request -> {
            JSONObject reply = new JSONObject();
            reply.put("userlist", server.store.all("preset_accounts"));
            return reply;
        });
    }
}

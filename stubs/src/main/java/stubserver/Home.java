/*
 * Part of the backend stand-in: 001's home feed, categories and search, answered from the
 * catalogue of accounts (/backend/home_catalog.json) and the feed's data files (home_*.json).
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class Home {

    /** Accounts per page of the paged lists. */
    static final int PAGE_SIZE = 2;

    private Home() {
    }

    static void register(BackendServer server) {
        Store store = server.store;
        // "1" when a message is waiting for this machine (or for every machine), otherwise "0"
        server.on("ms.ashx", "HasMassage", request -> store.find("home_messages",
                m -> forMachine(m, request.param("machineNum"))).isEmpty() ? "0" : "1");
        // the message page that the feed's message mark opens
        server.on("Message.aspx", null, request -> {
            StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>消息</title></head><body>");
            for (JSONObject m : store.find("home_messages", m -> forMachine(m, request.param("machineNum")))) {
                html.append("<h4>").append(m.getString("title")).append("</h4><p>").append(m.getString("text")).append("</p>");
            }
            return html.append("</body></html>").toString();
        });
        // [{"bannerImageUrl","bannerGotoUrl"}]
        server.on("ms.ashx", "GetBannerDataList", request -> store.all("home_banners"));
        // {"menus":[{type,name,img,nickname}],"columns":[{...,"mslist":[accounts of the column's category]}]}
        server.on("ms.ashx", "GetMSDefaultPageInfo", request -> {
            JSONArray columns = new JSONArray();
            for (JSONObject column : store.all("home_columns")) {
                JSONObject c = (JSONObject) column.clone();
                c.put("mslist", inCategory(store, column.getString("nickname")));
                columns.add(c);
            }
            JSONObject reply = new JSONObject();
            reply.put("menus", store.all("home_menus"));
            reply.put("columns", columns);
            return reply;
        });
        // the paged list: the whole catalogue for the feed (nickname "": state "1"), a category's accounts
        // otherwise (state "11"); "0" when the page is empty
        server.on("ms.ashx", "GetMSNextPageInfo", request -> {
            String nickname = request.param("nickname");
            List<JSONObject> page = page(nickname.isEmpty() ? store.all("home_catalog") : inCategory(store, nickname), request);
            return list(page.isEmpty() ? "0" : nickname.isEmpty() ? "1" : "11", page);
        });
        // [{"word"}]
        server.on("ms.ashx", "GetSearchSortInfo", request -> store.all("home_hotwords"));
        // suggestions for typed text: names of matching accounts and matching hot words
        server.on("ms.ashx", "GetmsInputLinkInfo", request -> {
            String keyword = request.param("keyword").trim();
            List<JSONObject> words = new ArrayList<>();
            for (JSONObject account : matching(store, keyword)) words.add(word(account.getString("username")));
            for (JSONObject hot : store.find("home_hotwords", w -> w.getString("word").contains(keyword))) words.add(hot);
            return list(words.isEmpty() ? "0" : "1", words);
        });
        // search by word: "10" when the word is an account's code, else "11" with a page of matches, "0" for none
        server.on("ms.ashx", "AccountQueryByPage", request -> search(store, request.param("nickname"), request));
        server.on("ms.ashx", "AccountQueryByWhere", request -> search(store, request.param("usercode"), request));
    }

    private static boolean forMachine(JSONObject message, String machineNum) {
        String to = message.getString("machineNum");
        return to.isEmpty() || machineNum.endsWith(to);
    }

    private static List<JSONObject> inCategory(Store store, String nickname) throws Exception {
        return store.find("home_catalog", a -> "all".equals(nickname) || a.getString("nickname").equals(nickname));
    }

    private static List<JSONObject> matching(Store store, String word) throws Exception {
        return store.find("home_catalog", a -> !word.isEmpty() && (a.getString("username").contains(word)
                || a.getString("remark").contains(word) || a.getString("usercode").contains(word)));
    }

    private static Object search(Store store, String word, BackendServer.Request request) throws Exception {
        if (!store.find("home_catalog", a -> a.getString("usercode").equals(word.trim())).isEmpty()) {
            return list("10", new ArrayList<>());
        }
        List<JSONObject> page = new ArrayList<>();
        for (JSONObject a : page(matching(store, word.trim()), request)) {
            JSONObject hit = (JSONObject) a.clone();
            hit.put("coverurl", a.getString("imgurl"));
            page.add(hit);
        }
        return list(page.isEmpty() ? "0" : "11", page);
    }

    /** The page "index" (from 1) of the list; the first page when the index is missing. */
    private static List<JSONObject> page(List<JSONObject> all, BackendServer.Request request) {
        int index = request.param("index").isEmpty() ? 1 : Integer.parseInt(request.param("index"));
        int from = Math.max(0, (index - 1) * PAGE_SIZE);
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    private static JSONObject list(String state, List<JSONObject> list) {
        JSONObject reply = new JSONObject(true);
        reply.put("state", state);
        reply.put("list", list);
        return reply;
    }

    private static JSONObject word(String word) {
        JSONObject w = new JSONObject();
        w.put("word", word);
        return w;
    }
}

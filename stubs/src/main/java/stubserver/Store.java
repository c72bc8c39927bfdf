/* Part of the backend stand-in: what the apps post, kept in memory by kind, seeded from data files. */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

public final class Store {

    private final Map<String, List<JSONObject>> kinds = new ConcurrentHashMap<>();

    /**
     * The records of a kind; the first use seeds them from /backend/&lt;kind&gt;.json (a JSON array) when that
     * file exists.
     */
    public synchronized List<JSONObject> all(String kind) throws IOException {
        List<JSONObject> records = kinds.get(kind);
        if (records == null) {
            records = new ArrayList<>();
            if (Data.bytes(kind + ".json") != null) {
                for (Object o : (JSONArray) Data.json(kind + ".json")) records.add((JSONObject) o);
            }
            kinds.put(kind, records);
        }
        return records;
    }

    public synchronized List<JSONObject> find(String kind, Predicate<JSONObject> test) throws IOException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject record : all(kind)) {
            if (test.test(record)) found.add(record);
        }
        return found;
    }

    public synchronized void add(String kind, JSONObject record) throws IOException {
        all(kind).add(record);
    }
}

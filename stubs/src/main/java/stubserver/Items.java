/*
 * Part of the backend stand-in: the accounts ("魔扫号") and their items. Login with the privacy question, the
 * items' full detail, recommendations, image-type links and places, extra videos (upload and save), resource
 * changes and the local test-make. Data: items_accounts.json, items_detail.json (items by usercode),
 * items_recommend.json; media and data sets under files/media.example/.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Items {

    private static final String MEDIA = "http://media.example";

    private Items() {
    }

    static void register(BackendServer server) {
        // login: state 1 + list of the accounts the code opens; 2: set a privacy question first; 3: answer it
        server.on("ms.ashx", "Login", r -> login(server, r.param("identifier"), r.param("UUID")));
        server.on("ms.ashx", "SetQuestion", r -> {
            JSONObject account = account(server, r.param("identifier"));
            String q = r.param("question"), a = r.param("answer");
            if (account == null || q.isEmpty() || a.isEmpty()) return state("0", "设置问题失败");
            server.store.add("items_questions", record("identifier", r.param("identifier"), "question", q, "answer", a));
            server.store.add("items_verified", record("identifier", r.param("identifier"), "UUID", r.param("UUID")));
            return login(server, r.param("identifier"), r.param("UUID"));
        });
        server.on("ms.ashx", "AnswerQuestions", r -> {
            JSONObject q = question(server, r.param("identifier"));
            if (q == null || !q.getString("answer").equals(r.param("answer").trim())) return state("0", "答案不正确");
            server.store.add("items_verified", record("identifier", r.param("identifier"), "UUID", r.param("UUID")));
            return login(server, r.param("identifier"), r.param("UUID"));
        });
        // the account's items, with the extra videos saved for them (the saved list holds the item's own video too)
        server.on("ms.ashx", "GetPhotosFullDetail", r -> {
            JSONObject account = account(server, r.param("UserCode"));
            if (account == null) return "";
            JSONArray items = (JSONArray) items(account).clone();
            for (int i = 0; i < items.size(); i++) {
                JSONObject item = (JSONObject) items.getJSONObject(i).clone();
                List<JSONObject> saved = server.store.find("items_addvideos", s -> s.getString("usercode")
                        .equals(account.getString("truename")) && s.getString("imgid").equals(item.getString("key")));
                if (!saved.isEmpty()) {
                    JSONArray add = new JSONArray();
                    String[] urls = saved.get(saved.size() - 1).getString("urllist").split(",");
                    for (String url : urls) {
                        if (url.equals(item.getString("videoUrl"))) continue;
                        add.add(record("VideoUrl", url, "ImgUrl", item.getString("imgUrl"), "Sort", String.valueOf(add.size() + 2)));
                    }
                    item.put("addUrl", add);
                }
                items.set(i, item);
            }
            return items.toJSONString();
        });
        // accounts recommended beside one: the others, not the one asked about
        server.on("ms.ashx", "GetMSRecommendInfo", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject rec : server.store.all("items_recommend")) {
                if (!rec.getString("UserCode").equals(r.param("usercode"))) list.add(rec);
            }
            return list;
        });
        server.on("ms.ashx", "GetCoordinatesByUserCodeAndImg", r -> {
            JSONObject item = item(server, r.param("usercode"), r.param("img"));
            JSONObject place = item == null ? null : item.getJSONObject("place");
            if (place == null) return state("0", "没有位置信息");
            JSONObject reply = state("1", "");
            reply.putAll(place);
            return reply;
        });
        server.on("ms.ashx", "GetLinkByUc_type_imgName", r -> {
            JSONObject item = item(server, r.param("userCode"), r.param("imgName"));
            JSONObject links = item == null ? null : item.getJSONObject("links");
            return record("link", links == null ? "" : links.getString(r.param("type")));
        });
        // extra videos: the upload keeps the file and answers its address; the save keeps the list
        server.on("ms.ashx", "UserFileUpload", r -> {
            Multipart form = new Multipart(r);
            if (form.file == null) return state("0", "没有文件");
            String path = "/msUserUpload/add/" + form.fields.getString("userCode") + "/" + System.nanoTime() + "_" + form.fileName;
            server.uploads.put(path, form.file);
            JSONObject reply = state("1", "");
            reply.put("murl", MEDIA + path);
            return reply;
        });
        server.on("ms.ashx", "MsUserFilmAddSave", r -> {
            if (r.param("urllist").isEmpty()) return state("0", "没有视频");
            server.store.add("items_addvideos", record("usercode", r.param("usercode"), "imgid", r.param("imgid"), "urllist", r.param("urllist")));
            return state("1", "");
        });
        // changing an account's resources asks for its change password (userCode: its usercode or truename)
        server.on("ms.ashx", "CheckPwd", r -> server.store.find("items_accounts", a -> r.param("Pwd").equals(a.getString("changepwd"))
                && (r.param("userCode").equals(a.getString("usercode")) || r.param("userCode").equals(a.getString("truename")))).isEmpty()
                ? state("1", "密码错误") : state("0", ""));
        // resource changes wait for review: state 0 once none is waiting
        server.on("ms.ashx", "ChangeLink", r -> {
            server.store.add("items_changes", record("userCode", r.param("userCode"), "linkUrl", r.param("linkUrl"), "imgUrl", r.param("imgUrl")));
            return state("1", "");
        });
        server.on("ms.ashx", "GetNewGaoTongDataBase", r ->
                server.store.find("items_changes", c -> c.getString("userCode").equals(r.param("userCode"))).isEmpty()
                        ? state("0", "数据库已是最新") : state("1", "替换的资源正在审核"));
        // local test-make: the uploaded picture becomes a one-target data set for the machine
        server.on("ms.ashx", "LocalMsSaveImg", r -> {
            byte[] image;
            try {
                image = Base64.getMimeDecoder().decode(r.param("imageData").replace("%2B", "+"));
            } catch (IllegalArgumentException e) {
                return state("1", "图片数据有误");
            }
            String dir = "/localmake/" + r.param("machineNumber") + "/";
            server.uploads.put(dir + r.param("fileName") + ".jpg", image);
            server.uploads.put(dir + "Brilatix_Test.xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<QCARConfig><Tracking>"
                    + "<ImageTarget name=\"" + r.param("fileName") + "\" size=\"247 173\" /></Tracking></QCARConfig>\n").getBytes(StandardCharsets.UTF_8));
            server.uploads.put(dir + "Brilatix_Test.dat", image);
            server.store.add("items_localmake", record("machineNumber", r.param("machineNumber"), "fileName", r.param("fileName"),
                    "time", String.valueOf(System.currentTimeMillis() / 1000)));
            return state("0", "上传成功");
        });
        server.on("ms.ashx", "GetGTDataBseByMachineNumber", r -> {
            List<JSONObject> made = server.store.find("items_localmake", m -> m.getString("machineNumber").equals(r.param("machineNumber")));
            if (made.isEmpty()) return "";
            String dir = MEDIA + "/localmake/" + r.param("machineNumber") + "/";
            return record("time", made.get(made.size() - 1).getString("time"), "datUrl", dir + "Brilatix_Test.dat", "localXml", dir + "Brilatix_Test.xml");
        });
        // legacy resource pack: its version is the number of items; newer than the app's → the pack's address
        server.on("ms.ashx", "GetResourcesByUserCode", r -> {
            JSONObject account = account(server, r.param("userCode"));
            if (account == null) return "-1";
            int have = r.param("updateState").matches("-?\\d+") ? Integer.parseInt(r.param("updateState")) : -1;
            if (have >= items(account).size()) return state("2", "");
            JSONObject reply = state("0", "");
            reply.put("typenum", String.valueOf(items(account).size()));
            reply.put("name", account.getString("nickname"));
            reply.put("newpack", MEDIA + "/pack/" + account.getString("truename") + "/resource.zip");
            return reply;
        });
        server.on("resource.zip", null, r -> {
            String[] parts = r.path.split("/");
            JSONObject account = account(server, parts[parts.length - 2]);
            if (account == null) return null;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                for (Object o : items(account)) {
                    for (String url : new String[]{((JSONObject) o).getString("imgUrl"), ((JSONObject) o).getString("videoUrl")}) {
                        String path = url.substring(MEDIA.length());
                        zip.putNextEntry(new ZipEntry(path.substring(path.lastIndexOf('/') + 1)));
                        zip.write(server.file("media.example", path));
                    }
                }
            }
            return bytes.toByteArray();
        });
    }

    private static Object login(BackendServer server, String truename, String uuid) throws Exception {
        JSONObject account = account(server, truename);
        if (account == null) return state("0", "魔扫号不存在");
        boolean verified = !server.store.find("items_verified", v -> v.getString("identifier").equals(truename)
                && v.getString("UUID").equals(uuid)).isEmpty();
        JSONObject q = question(server, truename);
        if (q == null && "1".equals(account.getString("askquestion"))) return state("2", "请设置隐私问题");
        if (q != null && !verified) {
            JSONObject reply = state("3", "");
            reply.put("question", q.getString("question"));
            return reply;
        }
        JSONObject entry = (JSONObject) account.clone();
        entry.remove("question");
        entry.remove("answer");
        entry.remove("changepwd");
        JSONObject reply = state("1", "");
        JSONArray list = new JSONArray();
        list.add(entry);
        reply.put("list", list);
        return reply;
    }

    /** The question set for an account: the latest one set through the app, else the one in the data. */
    private static JSONObject question(BackendServer server, String truename) throws Exception {
        List<JSONObject> set = server.store.find("items_questions", q -> q.getString("identifier").equals(truename));
        if (!set.isEmpty()) return set.get(set.size() - 1);
        JSONObject account = account(server, truename);
        return account == null || account.getString("question") == null ? null : account;
    }

    private static JSONObject account(BackendServer server, String truename) throws Exception {
        List<JSONObject> found = server.store.find("items_accounts", a -> a.getString("truename").equals(truename));
        return found.isEmpty() ? null : found.get(0);
    }

    private static JSONArray items(JSONObject account) throws Exception {
        JSONArray items = ((JSONObject) Data.json("items_detail.json")).getJSONArray(account.getString("usercode"));
        return items == null ? new JSONArray() : items;
    }

    private static JSONObject item(BackendServer server, String truename, String key) throws Exception {
        JSONObject account = account(server, truename);
        if (account == null) return null;
        for (Object o : items(account)) {
            if (((JSONObject) o).getString("key").equals(key)) return (JSONObject) o;
        }
        return null;
    }

    private static JSONObject state(String state, String info) {
        return record("state", state, "info", info);
    }

    private static JSONObject record(String... keyValues) {
        JSONObject jo = new JSONObject(true);
        for (int i = 0; i < keyValues.length; i += 2) jo.put(keyValues[i], keyValues[i + 1]);
        return jo;
    }

    /** A multipart/form-data body: its text fields and its one file. */
    private static final class Multipart {
        final JSONObject fields = new JSONObject();
        byte[] file;
        String fileName;

        Multipart(BackendServer.Request r) {
            String body = new String(r.body, StandardCharsets.ISO_8859_1);
            int end = body.indexOf("\r\n");
            if (end < 0) return;
            String boundary = body.substring(0, end);
            for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0) continue;
                String headers = part.substring(0, head);
                String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
                String name = attribute(headers, "name");
                if (headers.contains("filename=")) {
                    fileName = attribute(headers, "filename");
                    file = value.getBytes(StandardCharsets.ISO_8859_1);
                } else if (name != null) {
                    fields.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }

        private static String attribute(String headers, String name) {
            int i = headers.indexOf(" " + name + "=\"");
            if (i < 0) i = headers.indexOf(";" + name + "=\"");
            if (i < 0) return null;
            int start = i + name.length() + 3;
            return headers.substring(start, headers.indexOf('"', start));
        }
    }
}

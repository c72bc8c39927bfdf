/*
 * Part of the backend stand-in: the wedding invitation (Festivalinfo.aspx), the RSVP (Festivaljoin.aspx), the wishes
 * wall of a picture and the commenter's nickname and head picture (CommentManage.ashx). Invitations come from the
 * weixitie_invitations data file; guests, comments and personal info are kept as posted, uploaded pictures and voice
 * are served back from their paths.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

final class Weixitie {

    private Weixitie() {
    }

    static void register(BackendServer server) {
        // Festivalinfo.aspx?usercode=<code>: the invitation as one object, "" for an unknown code
        server.on("Festivalinfo.aspx", null, request -> {
            List<JSONObject> found = server.store.find("weixitie_invitations",
                    i -> i.getString("usercode").equals(request.param("usercode")));
            return found.isEmpty() ? "" : found.get(0);
        });
        // Festivaljoin.aspx?usercode&name&tel&content&relation&sex: the guest is kept, "1"; no name or phone: "0"
        server.on("Festivaljoin.aspx", null, request -> {
            if (request.param("name").isEmpty() || request.param("tel").isEmpty()) return "0";
            server.store.add("weixitie_guests", new JSONObject(new LinkedHashMap<>(request.params)));
            return "1";
        });
        // SetCommentSave: a text (type 1), picture (2) or voice (3, Binary = Base64 of the file) comment on ImgID
        server.on("CommentManage.ashx", "SetCommentSave", request -> {
            JSONObject comment = new JSONObject();
            String type = request.param("type");
            String content = request.param("content");
            if (type.equals("2") || type.equals("3")) {
                byte[] file = Base64.getMimeDecoder().decode(request.param("Binary"));
                if (file.length == 0) return "0";
                content = "/upload/zhufu/" + System.nanoTime() + request.param("Suffix");
                server.uploads.put(content, file);
            } else if (!type.equals("1") || content.isEmpty()) {
                return "0";
            }
            JSONObject person = person(server, request);
            comment.put("Name", person == null ? "" : person.getString("Name"));
            comment.put("AddTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            comment.put("Content", content);
            comment.put("Type", type);
            comment.put("Suffix", request.param("Suffix"));
            comment.put("timelength", request.param("timelength"));
            comment.put("ImgID", request.param("ImgID"));
            comment.put("StudioID", request.param("Studioid"));
            server.store.add("weixitie_comments", comment);
            return "1";
        });
        // GetCommentInfo: the comments on ImgID, oldest first; GetPlatformReview: those of the studio
        server.on("CommentManage.ashx", "GetCommentInfo",
                request -> comments(server, "ImgID", request.param("ImgID")));
        server.on("CommentManage.ashx", "GetPlatformReview",
                request -> comments(server, "StudioID", request.param("StudioId")));
        // GetZnwyUserInfo: [{"Name","Img"}] of this user on this device, "[]" when none was saved
        server.on("CommentManage.ashx", "GetZnwyUserInfo", request -> {
            JSONObject person = person(server, request);
            JSONArray reply = new JSONArray();
            if (person != null) reply.add(person);
            return reply;
        });
        // SetZnwyUserInfoSave: the nickname, and the head picture when Img (Base64) is sent; "1"
        server.on("CommentManage.ashx", "SetZnwyUserInfoSave", request -> {
            JSONObject person = person(server, request);
            if (person == null) {
                person = new JSONObject();
                person.put("UserCode", request.param("UserCode"));
                person.put("UUID", request.param("UUID"));
                person.put("Img", "");
                server.store.add("weixitie_persons", person);
            }
            person.put("Name", request.param("Name"));
            if (!request.param("Img").isEmpty()) {
                String path = "/upload/head/" + System.nanoTime() + request.param("Suffix");
                server.uploads.put(path, Base64.getMimeDecoder().decode(request.param("Img")));
                person.put("Img", path);
            }
            return "1";
        });
    }

    /** The personal info kept for the request's user code and device. */
    private static JSONObject person(BackendServer server, BackendServer.Request request) throws Exception {
        List<JSONObject> found = server.store.find("weixitie_persons",
                p -> p.getString("UserCode").equals(request.param("UserCode"))
                        && p.getString("UUID").equals(request.param("UUID")));
        return found.isEmpty() ? null : found.get(0);
    }

    private static JSONArray comments(BackendServer server, String key, String value) throws Exception {
        JSONArray reply = new JSONArray();
        for (JSONObject c : server.store.find("weixitie_comments", c -> value.equals(c.getString(key)))) {
            JSONObject item = new JSONObject();
            for (String field : new String[] {"Name", "AddTime", "Content", "Type", "Suffix", "timelength"}) {
                item.put(field, c.getString(field));
            }
            reply.add(item);
        }
        return reply;
    }
}

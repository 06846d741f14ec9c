// Part of the stand-in for the app's server (see MmServer): the mine tab - a user's profile and its editing,
// follows and fans, collections, own posts, listening record, messages, subscriptions, own courses and their
// course-ware, feedback, the service agreement.
package mmserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static mmserver.Store.str;

public class MineApi {

    static void register() {
        MmServer.api("user/getuserinfo.php", MineApi::getuserinfo);
        MmServer.api("user/setuserinfo.php", MineApi::setuserinfo);
        MmServer.api("user/myaction.php", MineApi::myaction);
        MmServer.api("user/getcollect.php", MineApi::getcollect);
        MmServer.api("user/cancelcollect.php", MineApi::cancelcollect);
        MmServer.api("user/getcourse.php", MineApi::getcourse);
        MmServer.api("tie/mymessage.php", MineApi::mymessage);
        MmServer.api("tie/mygetcomment.php", request -> received(request, "comment"));
        MmServer.api("tie/mygetreply.php", request -> received(request, "reply"));
        MmServer.api("tie/mygetlike.php", request -> received(request, "like"));
        MmServer.api("user/getfollow.php", MineApi::getfollow);
        MmServer.api("user/addmycourse.php", MineApi::addmycourse);
        MmServer.api("user/mycourse.php", MineApi::mycourse);
        MmServer.api("user/filelist.php", MineApi::filelist);
        MmServer.api("user/upfile.php", MineApi::upfile);
        MmServer.api("user/delupfile.php", MineApi::delupfile);
        MmServer.api("user/advise.php", MineApi::advise);
        MmServer.api("user/copyright.php", request -> MmServer.ok(Store.list("copyright")));
    }

    /** The profile of fid (another user's page) or else of uid (one's own), with counts and badges. */
    static JsonObject getuserinfo(Request request) {
        String uid = request.get("uid");
        String fid = request.get("fid").isEmpty() ? uid : request.get("fid");
        JsonObject user = Store.user(fid);
        if (user == null) {
            return MmServer.fail("用户不存在");
        }
        JsonObject row = new JsonObject();
        for (String key : new String[]{"uid", "nickname", "avatar", "sex", "addr", "sign", "bg"}) {
            row.addProperty(key, str(user, key));
        }
        int fans = 0;
        for (JsonObject other : Store.objects(Store.list("users"))) {
            fans += Store.contains(other, "follows", fid) ? 1 : 0;
        }
        row.addProperty("fans", String.valueOf(fans));
        row.addProperty("follow", String.valueOf(Store.array(user, "follows").size()));
        // 0 not following, 1 following, 2 following each other
        boolean follows = Store.contains(Store.user(uid), "follows", fid);
        row.addProperty("isgz", !follows ? 0 : Store.contains(user, "follows", uid) ? 2 : 1);
        // badges of unread notices: any, comments, likes; and new articles in a subscribed column since dyseen
        row.addProperty("isflag", unread(fid, ""));
        row.addProperty("iscomment", unread(fid, "comment"));
        row.addProperty("iszan", unread(fid, "like"));
        int isdy = 0;
        for (JsonObject article : Store.objects(Store.list("articles"))) {
            if (Store.contains(user, "subscribes", str(article, "tid")) && str(article, "addtime").compareTo(str(user, "dyseen")) > 0) {
                isdy = 1;
            }
        }
        row.addProperty("isdy", isdy);
        return MmServer.one(row);
    }

    /** 1 when the user has an unread notice of the kind ("" any kind). */
    static int unread(String uid, String kind) {
        for (JsonObject notice : Store.objects(Store.list("notices"))) {
            if (str(notice, "uid").equals(uid) && !str(notice, "read").equals("1") && (kind.isEmpty() || str(notice, "kind").equals(kind))) {
                return 1;
            }
        }
        return 0;
    }

    /** Saves uid's nickname, sex, addr and sign, and the avatar when a file part "file" came along. */
    static JsonObject setuserinfo(Request request) {
        JsonObject user = Store.user(request.get("uid"));
        if (user == null || request.get("nickname").isEmpty()) {
            return MmServer.fail("修改失败");
        }
        for (String key : new String[]{"nickname", "sex", "addr", "sign"}) {
            user.addProperty(key, request.get(key));
        }
        if (request.files.containsKey("file")) {
            user.addProperty("avatar", Store.saveUpload(request.files.get("file")));
        }
        return MmServer.ok(new JsonArray());
    }

    /** uid's fans (type "1") or follows (else), ishf "1" where the follow goes both ways. */
    static JsonObject myaction(Request request) {
        String uid = request.get("uid");
        JsonArray rows = new JsonArray();
        for (JsonObject other : relations(uid, request.get("type").equals("1"))) {
            JsonObject row = person(other);
            boolean mutual = Store.contains(other, "follows", uid) && Store.contains(Store.user(uid), "follows", str(other, "uid"));
            row.addProperty("ishf", mutual ? "1" : "0");
            rows.add(row);
        }
        return MmServer.paged(rows, request);
    }

    private static JsonObject person(JsonObject user) {
        JsonObject row = new JsonObject();
        for (String key : new String[]{"uid", "nickname", "avatar", "sign"}) {
            row.addProperty(key, str(user, key));
        }
        return row;
    }

    /** The users following uid (fans) or followed by uid. */
    private static List<JsonObject> relations(String uid, boolean fans) {
        List<JsonObject> users = new ArrayList<>();
        JsonObject user = Store.user(uid);
        for (JsonObject other : Store.objects(Store.list("users"))) {
            if (fans ? Store.contains(other, "follows", uid) : Store.contains(user, "follows", str(other, "uid"))) {
                users.add(other);
            }
        }
        return users;
    }


    /** uid's collected articles (the user's "collects", as index/collect.php keeps them), latest first, as DryBean rows. */
    static JsonObject getcollect(Request request) {
        String uid = request.get("uid");
        if (Store.user(uid) == null) {
            return MmServer.fail("请先登录");
        }
        JsonArray rows = new JsonArray();
        for (JsonElement newsid : Store.array(Store.user(uid), "collects")) {
            JsonObject article = Store.find("articles", "newsid", newsid.getAsString());
            if (article != null) {
                rows.add(HomeApi.row(article, uid));
            }
        }
        return MmServer.paged(Store.reverse(rows), request);
    }

    /** Takes the article cid out of uid's collection. */
    static JsonObject cancelcollect(Request request) {
        JsonObject user = Store.user(request.get("uid"));
        return user != null && Store.array(user, "collects").remove(new JsonPrimitive(request.get("cid")))
                ? MmServer.ok(new JsonArray()) : MmServer.fail("没有收藏");
    }

    /** The courses uid has joined, latest first, as LiveHistoryBean rows. */
    static JsonObject getcourse(Request request) {
        JsonArray rows = new JsonArray();
        for (JsonObject course : LiveApi.courses()) {
            if (Store.contains(course, "joined", request.get("uid"))) {
                rows.add(LiveApi.historyRow(course));
            }
        }
        return MmServer.paged(rows, request);
    }

    /** uid's private conversations, latest first: the other side, the last message, isflag "0" while unread. */
    static JsonObject mymessage(Request request) {
        String uid = request.get("uid");
        List<JsonObject> messages = Store.objects(Store.list("messages"));
        Collections.reverse(messages);
        Map<String, JsonObject> conversations = new LinkedHashMap<>();
        for (JsonObject message : messages) {
            boolean received = str(message, "to").equals(uid);
            String other = received ? str(message, "from") : str(message, "to");
            if (!received && !str(message, "from").equals(uid) || Store.user(other) == null) {
                continue;
            }
            JsonObject row = conversations.get(other);
            if (row == null) {
                row = person(Store.user(other));
                row.addProperty("fid", other);
                row.addProperty("addtime", Store.ago(str(message, "addtime")));
                row.addProperty("infos", str(message, "type").equals("2") ? "[图片]" : str(message, "content"));
                row.addProperty("isflag", "1");
                conversations.put(other, row);
            }
            if (received && !str(message, "read").equals("1")) {
                row.addProperty("isflag", "0");
            }
        }
        JsonArray rows = new JsonArray();
        for (JsonObject row : conversations.values()) {
            rows.add(row);
        }
        return MmServer.paged(rows, request);
    }

    /** What others did to uid's posts, newest first: comments on them, replies to uid's comments, likes. */
    static JsonObject received(Request request, String kind) {
        String uid = request.get("uid");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject post : Store.objects(Store.list("posts"))) {
            boolean mine = str(post, "uid").equals(uid);
            if (kind.equals("like") && mine) {
                for (JsonElement liker : Store.array(post, "likes")) {
                    rows.add(notice(post, uid, liker.getAsString(), "", str(post, "infos"), str(post, "addtime"), ""));
                }
            }
            for (JsonObject comment : Store.objects(Store.array(post, "comments"))) {
                if (kind.equals("comment") && mine && !str(comment, "uid").equals(uid)) {
                    rows.add(notice(post, uid, str(comment, "uid"), str(comment, "info"), str(post, "infos"), str(comment, "addtime"), str(comment, "cid")));
                }
                for (JsonObject reply : Store.objects(Store.array(comment, "replies"))) {
                    if (kind.equals("reply") && str(comment, "uid").equals(uid) && !str(reply, "uid").equals(uid)) {
                        rows.add(notice(post, uid, str(reply, "uid"), str(reply, "info"), str(comment, "info"), str(reply, "addtime"), str(reply, "cid")));
                    }
                }
            }
        }
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return str(b, "time").compareTo(str(a, "time"));
            }
        });
        JsonArray page = new JsonArray();
        for (JsonObject row : rows) {
            row.addProperty("addtime", Store.ago(str(row, "time")));
            page.add(row);
        }
        return MmServer.paged(page, request);
    }

    /** A ReceiveCommentBean row: from's avatar and nickname, the comment, the text it answers, the post. */
    private static JsonObject notice(JsonObject post, String uid, String from, String comment, String infos, String time, String cid) {
        JsonObject user = Store.user(from);
        JsonObject row = new JsonObject();
        row.addProperty("tieid", str(post, "tieid"));
        row.addProperty("islike", Store.contains(post, "likes", uid) ? 1 : 0);
        row.addProperty("comments", String.valueOf(Store.array(post, "comments").size()));
        row.addProperty("likes", String.valueOf(Store.array(post, "likes").size()));
        row.addProperty("time", time);
        row.addProperty("avatar", user == null ? "" : str(user, "avatar"));
        row.addProperty("nickname", user == null ? "" : str(user, "nickname"));
        row.addProperty("comment", comment);
        row.addProperty("infos", infos);
        JsonArray pics = Store.array(post, "pics");
        row.addProperty("pics", pics.size() == 0 ? "" : pics.get(0).getAsString());
        row.addProperty("picsnum", pics.size());
        row.addProperty("cid", cid);
        return row;
    }

    /** The columns uid subscribes to, isflag 1 where an article came out since uid last looked (dyseen). */
    static JsonObject getfollow(Request request) {
        JsonObject user = Store.user(request.get("uid"));
        JsonArray rows = new JsonArray();
        for (JsonObject column : Store.objects(Store.list("columns"))) {
            if (Store.contains(user, "subscribes", str(column, "cid"))) {
                JsonObject row = new JsonObject();
                row.addProperty("tid", str(column, "cid"));
                row.addProperty("author", str(column, "author"));
                JsonArray preview = new JsonArray();
                preview.add(str(column, "thumb"));
                row.add("preview", preview);
                row.addProperty("intro", str(column, "intro"));
                row.addProperty("title", str(column, "name"));
                row.addProperty("isfriend", 1);
                int isflag = 0;
                for (JsonObject article : Store.objects(Store.list("articles"))) {
                    if (str(article, "tid").equals(str(column, "cid")) && str(article, "addtime").compareTo(str(user, "dyseen")) > 0) {
                        isflag = 1;
                    }
                }
                row.addProperty("isflag", isflag);
                rows.add(row);
            }
        }
        return MmServer.paged(rows, request);
    }

    /** An application to give courses: kept for review. */
    static JsonObject addmycourse(Request request) {
        if (Store.user(request.get("uid")) == null || request.get("content").isEmpty() || request.get("nickname").isEmpty()
                || request.get("phone").isEmpty()) {
            return MmServer.fail("申请失败，请完整填写");
        }
        JsonObject apply = new JsonObject();
        for (String key : new String[]{"uid", "phone", "nickname", "content", "types"}) {
            apply.addProperty(key, request.get(key));
        }
        apply.addProperty("addtime", Store.now());
        Store.list("applies").add(apply);
        JsonObject answer = MmServer.ok(new JsonArray());
        answer.addProperty("errmsg", "申请已提交，请等待审核");
        return answer;
    }

    /** The courses uid teaches, latest first, as MyStartCourseBean rows (type "1" pictures and text, "2" video). */
    static JsonObject mycourse(Request request) {
        JsonArray rows = new JsonArray();
        for (JsonObject course : LiveApi.courses()) {
            if (str(course, "teacher").equals(request.get("uid"))) {
                JsonObject row = new JsonObject();
                row.addProperty("cid", str(course, "courseid"));
                for (String key : new String[]{"roomid", "title", "rtmppullurl", "teaname", "pushurl"}) {
                    row.addProperty(key, str(course, key));
                }
                row.add("isvideo", course.get("isvideo"));
                row.addProperty("time", str(course, "startTime"));
                row.addProperty("type", str(course, "isvideo").equals("1") ? "2" : "1");
                row.addProperty("online", String.valueOf(Store.array(course, "joined").size()));
                rows.add(row);
            }
        }
        return MmServer.paged(rows, request);
    }

    /** The course-ware pictures of course cid (an empty list when it has none). */
    static JsonObject filelist(Request request) {
        JsonArray rows = new JsonArray();
        for (JsonObject ware : Store.objects(Store.list("coursewares"))) {
            if (str(ware, "cid").equals(request.get("cid"))) {
                rows.add(ware);
            }
        }
        return MmServer.ok(rows);
    }

    /** Keeps the picture "file" as course-ware of cid, which uid teaches; answers its row with the size. */
    static JsonObject upfile(Request request) throws java.io.IOException {
        if (!request.get("type").equals("1")) {
            return MmServer.upload(request);
        }
        JsonObject course = Store.find("courses", "courseid", request.get("cid"));
        Request.Upload file = request.files.get("file");
        if (course == null || !str(course, "teacher").equals(request.get("uid")) || file == null) {
            return MmServer.fail("上传失败");
        }
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(file.data));
        JsonObject ware = new JsonObject();
        ware.addProperty("cid", request.get("cid"));
        ware.addProperty("imgurl", Store.saveUpload(file));
        ware.addProperty("w", image == null ? 0 : image.getWidth());
        ware.addProperty("h", image == null ? 0 : image.getHeight());
        Store.list("coursewares").add(ware);
        return MmServer.one(ware);
    }

    /** Deletes the course-ware picture imgurl of cid, which uid teaches. */
    static JsonObject delupfile(Request request) {
        JsonObject course = Store.find("courses", "courseid", request.get("cid"));
        for (JsonObject ware : Store.objects(Store.list("coursewares"))) {
            if (course != null && str(course, "teacher").equals(request.get("uid")) && str(ware, "cid").equals(request.get("cid"))
                    && str(ware, "imgurl").equals(request.get("imgurl"))) {
                Store.list("coursewares").remove(ware);
                return MmServer.ok(new JsonArray());
            }
        }
        return MmServer.fail("删除失败");
    }

    /** Keeps a user's feedback. */
    static JsonObject advise(Request request) {
        if (request.get("content").isEmpty()) {
            return MmServer.fail("请输入您的意见");
        }
        JsonObject advice = new JsonObject();
        advice.addProperty("uid", request.get("uid"));
        advice.addProperty("content", request.get("content"));
        advice.addProperty("addtime", Store.now());
        Store.list("advises").add(advice);
        return MmServer.ok(new JsonArray());
    }
}

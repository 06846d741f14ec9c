// Part of the stand-in for the app's server (see MmServer): the case tab - its two filters and the cases; a user's
// page - their posts, follows and fans, following; a column - its articles, subscribing; private messages.
package mmserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static mmserver.Store.str;

public class CaseApi {

    static void register() {
        MmServer.api("info/getcasecate", CaseApi::getcasecate);
        MmServer.api("info/getindexcase.php", CaseApi::getindexcase);
        MmServer.api("tie/mytie.php", CaseApi::mytie);
        MmServer.api("user/addfollow.php", request -> follow(request, "follows", request.get("fuid"), true));
        MmServer.api("user/delfollow.php", request -> follow(request, "follows", request.get("fuid"), false));
        MmServer.api("user/addfriend.php", request -> follow(request, "subscribes", request.get("fid"), true));
        MmServer.api("user/delfriend.php", request -> follow(request, "subscribes", request.get("fid"), false));
        MmServer.api("user/useraction.php", CaseApi::useraction);
        MmServer.api("info/getthemeinfo.php", CaseApi::getthemeinfo);
        MmServer.api("info/getcaselist.php", CaseApi::getcaselist);
        MmServer.api("tie/getmessage.php", CaseApi::getmessage);
        MmServer.api("tie/addmessage.php", CaseApi::addmessage);
    }

    /** {cate:[{cid,name}], style:[{cid,name}]}: the list is one object here. */
    static JsonObject getcasecate(Request request) {
        return MmServer.ok(Store.data.getAsJsonObject("casecates"));
    }

    /** The page of the cases (style 6) in the chosen cate and style; cid "0" takes all. */
    static JsonObject getindexcase(Request request) {
        JsonArray rows = new JsonArray();
        for (JsonObject article : Store.objects(Store.list("articles"))) {
            if (str(article, "style").equals("6") && matches(article, "casecate", request.get("cate"))
                    && matches(article, "casestyle", request.get("style"))) {
                rows.add(HomeApi.row(article, request.get("uid")));
            }
        }
        return MmServer.paged(rows, request);
    }

    private static boolean matches(JsonObject article, String key, String cid) {
        return cid.isEmpty() || cid.equals("0") || str(article, key).equals(cid);
    }

    /** The page of the posts of fid (another user's page) or else of uid (one's own), newest first. */
    static JsonObject mytie(Request request) {
        String author = request.get("fid").isEmpty() ? request.get("uid") : request.get("fid");
        JsonArray rows = new JsonArray();
        for (JsonObject row : Store.objects(CommunityApi.feed(false, request.get("uid")))) {
            if (str(row, "uid").equals(author)) {
                rows.add(row);
            }
        }
        return MmServer.paged(rows, request);
    }

    /**
     * Adds the id to (or takes it from) the signed-in user's follows or subscribes. The answer's isfriend is 1
     * after taking away, 0 after adding; ishf is 1 when a followed user follows back.
     */
    static JsonObject follow(Request request, String key, String id, boolean add) {
        JsonObject user = Store.user(request.get("uid"));
        if (user == null) {
            return MmServer.fail("请先登录");
        }
        boolean exists = key.equals("follows") ? Store.user(id) != null : Store.find("columns", "cid", id) != null;
        if (!exists || id.equals(request.get("uid"))) {
            return MmServer.fail("关注失败");
        }
        LiveApi.set(user, key, id, add);
        JsonObject row = new JsonObject();
        row.addProperty("isfriend", add ? 0 : 1);
        row.addProperty("ishf", add && Store.contains(Store.user(id), "follows", request.get("uid")) ? 1 : 0);
        return MmServer.one(row);
    }

    /** The page of fid's fans (type "1") or of the users fid follows (type "2"), with isgz as seen by uid. */
    static JsonObject useraction(Request request) {
        String fid = request.get("fid");
        String uid = request.get("uid");
        JsonArray rows = new JsonArray();
        for (JsonObject other : Store.objects(Store.list("users"))) {
            boolean fan = Store.contains(other, "follows", fid);
            boolean followed = Store.contains(Store.user(fid), "follows", str(other, "uid"));
            if (request.get("type").equals("1") ? fan : followed) {
                JsonObject row = new JsonObject();
                for (String key : new String[]{"uid", "nickname", "avatar", "sign"}) {
                    row.addProperty(key, str(other, key));
                }
                boolean follows = Store.contains(Store.user(uid), "follows", str(other, "uid"));
                row.addProperty("isgz", !follows ? 0 : Store.contains(other, "follows", uid) ? 2 : 1);
                rows.add(row);
            }
        }
        return MmServer.paged(rows, request);
    }

    /** A column: its name and pictures, its subscribers (likeNum), its articles (newsNum), whether uid subscribes. */
    static JsonObject getthemeinfo(Request request) {
        JsonObject column = Store.find("columns", "cid", request.get("cid"));
        if (column == null) {
            return MmServer.fail("专栏不存在");
        }
        JsonObject row = new JsonObject();
        for (String key : new String[]{"avatar", "name", "intro", "thumb"}) {
            row.addProperty(key, str(column, key));
        }
        int subscribers = 0;
        for (JsonObject user : Store.objects(Store.list("users"))) {
            subscribers += Store.contains(user, "subscribes", str(column, "cid")) ? 1 : 0;
        }
        row.addProperty("likeNum", subscribers);
        row.addProperty("newsNum", String.valueOf(articles(str(column, "cid")).size()));
        row.addProperty("isfriend", Store.contains(Store.user(request.get("uid")), "subscribes", str(column, "cid")) ? 1 : 0);
        return MmServer.one(row);
    }

    /** The page of a column's articles: newsid, title, releasetime, preview1. */
    static JsonObject getcaselist(Request request) {
        JsonArray rows = new JsonArray();
        for (JsonObject article : Store.objects(articles(request.get("cid")))) {
            JsonObject row = new JsonObject();
            row.addProperty("newsid", str(article, "newsid"));
            row.addProperty("title", str(article, "title"));
            row.addProperty("releasetime", str(article, "addtime"));
            JsonArray preview = Store.array(article, "preview");
            row.addProperty("preview1", preview.size() == 0 ? "" : preview.get(0).getAsString());
            rows.add(row);
        }
        return MmServer.paged(rows, request);
    }

    private static JsonArray articles(String cid) {
        JsonArray rows = new JsonArray();
        for (JsonObject article : Store.objects(Store.list("articles"))) {
            if (str(article, "tid").equals(cid) && !str(article, "type").equals("3")) {
                rows.add(article);
            }
        }
        return rows;
    }

    /** The newest page of the messages between uid and fid, oldest first within the page. */
    static JsonObject getmessage(Request request) {
        String uid = request.get("uid");
        if (Store.user(uid) == null) {
            return MmServer.fail("请先登录");
        }
        JsonArray conversation = new JsonArray();
        for (JsonObject message : Store.objects(Store.list("messages"))) {
            String from = str(message, "from");
            String to = str(message, "to");
            if (from.equals(uid) && to.equals(request.get("fid")) || from.equals(request.get("fid")) && to.equals(uid)) {
                conversation.add(message(message, uid));
            }
        }
        JsonArray page = Store.page(Store.reverse(conversation), request.page(), request.pageSize());
        return page.size() == 0 ? MmServer.fail("还没有私信") : MmServer.ok(Store.reverse(page));
    }

    /** Keeps a message from uid to fid, text (type "1") or a picture's URL (type "2"), and answers it as a row. */
    static JsonObject addmessage(Request request) {
        String uid = request.get("uid");
        if (Store.user(uid) == null || Store.user(request.get("fid")) == null || request.get("content").trim().isEmpty()) {
            return MmServer.fail("发送失败");
        }
        JsonObject message = new JsonObject();
        message.addProperty("mid", Store.nextId("messages", "mid"));
        message.addProperty("from", uid);
        message.addProperty("to", request.get("fid"));
        message.addProperty("type", request.get("type").equals("2") ? "2" : "1");
        message.addProperty("content", request.get("content"));
        message.addProperty("addtime", Store.now());
        Store.list("messages").add(message);
        return MmServer.one(message(message, uid));
    }

    /** A message as the reader uid sees it: style 1/2 my text/picture, 3/4 the other's. */
    private static JsonObject message(JsonObject message, String reader) {
        JsonObject sender = Store.user(str(message, "from"));
        boolean picture = str(message, "type").equals("2");
        JsonObject row = new JsonObject();
        row.addProperty("style", (str(message, "from").equals(reader) ? 1 : 3) + (picture ? 1 : 0));
        row.addProperty("type", str(message, "type"));
        row.addProperty("from", str(message, "from"));
        row.addProperty("fromavatar", str(sender, "avatar"));
        row.addProperty("fromnick", str(sender, "nickname"));
        row.addProperty("text", picture ? "" : str(message, "content"));
        row.addProperty("imageurl", picture ? str(message, "content") : "");
        row.addProperty("thumburl", picture ? str(message, "content") : "");
        row.addProperty("addtime", str(message, "addtime"));
        return row;
    }
}

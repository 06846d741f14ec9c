// Part of the stand-in for the app's server (see MmServer): the community tab - the posts' feeds, likes, comments
// and replies, posting with pictures and tags, search.
package mmserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static mmserver.Store.str;

public class CommunityApi {

    static void register() {
        MmServer.api("tie/hot.php", CommunityApi::hot);
        MmServer.api("tie/tempindex.php", CommunityApi::tempindex);
        MmServer.api("tie/index.php", CommunityApi::index);
        MmServer.api("tie/tieso.php", CommunityApi::tieso);
        MmServer.api("tie/addlike.php", request -> like(request, true));
        MmServer.api("tie/dellike.php", request -> like(request, false));
        MmServer.api("tie/deltie.php", CommunityApi::deltie);
        MmServer.api("tie/addcomment.php", CommunityApi::addcomment);
        MmServer.api("tie/addreply.php", CommunityApi::addreply);
        MmServer.api("tie/upfiletie.php", MmServer::upload);
        MmServer.api("tie/gettags.php", request -> MmServer.ok(Store.list("tietags")));
        MmServer.api("tie/addtie.php", CommunityApi::addtie);
    }

    /** The page of the newest feed: the topic carousel on top, then the posts. */
    static JsonObject index(Request request) {
        return MmServer.paged(feed(false, request.get("uid")), request);
    }

    /** The page of the posts whose text holds the keyword, newest first. */
    static JsonObject tieso(Request request) {
        JsonArray rows = new JsonArray();
        for (JsonObject row : Store.objects(feed(false, request.get("uid")))) {
            if (str(row, "style").equals("0") && str(row, "infos").contains(request.get("keyword"))) {
                rows.add(row);
            }
        }
        return MmServer.paged(rows, request);
    }

    /** The page of the hot feed: most likes and comments first. */
    static JsonObject hot(Request request) {
        return MmServer.paged(feed(true, request.get("uid")), request);
    }

    /** Reload on return: every row up to the page, of the newest feed (type "1") or the hot one. */
    static JsonObject tempindex(Request request) {
        JsonArray rows = Store.page(feed(!request.get("type").equals("1"), request.get("uid")), 1, request.page() * request.pageSize());
        return rows.size() == 0 ? MmServer.fail("没有更多数据了") : MmServer.ok(rows);
    }

    /** All posts as CommunityBean rows for the user, hottest first, or newest first under the topic carousel (style 1). */
    static JsonArray feed(final boolean hot, String uid) {
        List<JsonObject> posts = Store.objects(Store.list("posts"));
        Collections.sort(posts, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int heat = hot ? heat(b) - heat(a) : 0;
                int time = str(b, "addtime").compareTo(str(a, "addtime"));
                return heat != 0 ? heat : time != 0 ? time : Long.compare(Long.parseLong(str(b, "tieid")), Long.parseLong(str(a, "tieid")));
            }
        });
        JsonArray rows = new JsonArray();
        if (!hot && Store.list("topics").size() > 0) {
            JsonObject carousel = new JsonObject();
            carousel.addProperty("style", 1);
            carousel.add("sometopic", Store.list("topics"));
            rows.add(carousel);
        }
        for (JsonObject post : posts) {
            rows.add(row(post, uid));
        }
        return rows;
    }

    private static int heat(JsonObject post) {
        return Store.array(post, "likes").size() + Store.array(post, "comments").size();
    }

    /** A post as a CommunityBean row for the user (uid may be ""). */
    static JsonObject row(JsonObject post, String uid) {
        String author = str(post, "uid");
        JsonObject writer = Store.user(author);
        JsonObject viewer = Store.user(uid);
        JsonObject row = new JsonObject();
        row.addProperty("tieid", str(post, "tieid"));
        row.addProperty("uid", author);
        row.addProperty("nickname", writer == null ? "" : str(writer, "nickname"));
        row.addProperty("avatar", writer == null ? "" : str(writer, "avatar"));
        row.addProperty("addtime", Store.ago(str(post, "addtime")));
        row.addProperty("addr", str(post, "addr"));
        row.addProperty("infos", str(post, "infos"));
        row.addProperty("likes", String.valueOf(Store.array(post, "likes").size()));
        row.addProperty("comments", String.valueOf(Store.array(post, "comments").size()));
        row.addProperty("islike", Store.contains(post, "likes", uid) ? 1 : 0);
        row.addProperty("isgz", Store.contains(viewer, "follows", author) ? 1 : 0);
        row.addProperty("ishf", Store.contains(viewer, "follows", author) && Store.contains(writer, "follows", uid) ? "1" : "0");
        row.addProperty("style", 0);
        row.addProperty("picnum", Store.array(post, "pics").size());
        row.add("pics", Store.array(post, "pics"));
        row.add("bigpics", Store.array(post, "pics"));
        JsonArray comment = new JsonArray();
        for (JsonObject first : Store.objects(Store.page(Store.array(post, "comments"), 1, 2))) {
            JsonObject line = new JsonObject();
            JsonObject commenter = Store.user(str(first, "uid"));
            line.addProperty("nickname", commenter == null ? "" : str(commenter, "nickname"));
            line.addProperty("commentinfo", str(first, "info"));
            comment.add(line);
        }
        row.add("comment", comment);
        return row;
    }

    /** Likes (or takes back the like of) post nid for uid; tells the author of a new like. */
    static JsonObject like(Request request, boolean add) {
        String uid = request.get("uid");
        JsonObject post = Store.find("posts", "tieid", request.get("nid"));
        if (Store.user(uid) == null || post == null) {
            return MmServer.fail(post == null ? "帖子不存在" : "请先登录");
        } else if (Store.contains(post, "likes", uid) == add) {
            return MmServer.fail(add ? "已经赞过了" : "还没有赞过");
        }
        if (add) {
            Store.array(post, "likes").add(uid);
            notice(str(post, "uid"), uid, "like", str(post, "tieid"));
        } else {
            Store.array(post, "likes").remove(new JsonPrimitive(uid));
        }
        return MmServer.ok(new JsonArray());
    }

    /** Deletes post tieid, only for its author. */
    static JsonObject deltie(Request request) {
        JsonObject post = Store.find("posts", "tieid", request.get("tieid"));
        if (post == null || !str(post, "uid").equals(request.get("uid"))) {
            return MmServer.fail("只能删除自己的帖子");
        }
        Store.list("posts").remove(post);
        return MmServer.ok(new JsonArray());
    }

    /** A comment of uid on post nid: [{uid, cid, nickname, avatar, info, addtime}]. */
    static JsonObject addcomment(Request request) {
        JsonObject post = Store.find("posts", "tieid", request.get("nid"));
        if (post == null) {
            return MmServer.fail("帖子不存在");
        }
        JsonObject comment = say(request);
        if (comment == null) {
            return MmServer.fail("请先登录并输入内容");
        }
        comment.add("replies", new JsonArray());
        Store.array(post, "comments").add(comment);
        notice(str(post, "uid"), request.get("uid"), "comment", str(post, "tieid"));
        return answer(comment, str(comment, "cid"));
    }

    /** A reply of uid to comment cid; the answer carries the comment's cid, under which the page shows it. */
    static JsonObject addreply(Request request) {
        for (JsonObject post : Store.objects(Store.list("posts"))) {
            for (JsonObject comment : Store.objects(Store.array(post, "comments"))) {
                if (str(comment, "cid").equals(request.get("cid"))) {
                    JsonObject reply = say(request);
                    if (reply == null) {
                        return MmServer.fail("请先登录并输入内容");
                    }
                    Store.array(comment, "replies").add(reply);
                    notice(str(comment, "uid"), request.get("uid"), "comment", str(post, "tieid"));
                    return answer(reply, str(comment, "cid"));
                }
            }
        }
        return MmServer.fail("评论不存在");
    }

    /** A new comment or reply {cid, uid, info, addtime} from the request, or null without a user or text. */
    private static JsonObject say(Request request) {
        if (Store.user(request.get("uid")) == null || request.get("info").trim().isEmpty()) {
            return null;
        }
        long cid = 0;
        for (JsonObject post : Store.objects(Store.list("posts"))) {
            for (JsonObject comment : Store.objects(Store.array(post, "comments"))) {
                cid = Math.max(cid, Long.parseLong(str(comment, "cid")));
                for (JsonObject reply : Store.objects(Store.array(comment, "replies"))) {
                    cid = Math.max(cid, Long.parseLong(str(reply, "cid")));
                }
            }
        }
        JsonObject said = new JsonObject();
        said.addProperty("cid", String.valueOf(cid + 1));
        said.addProperty("uid", request.get("uid"));
        said.addProperty("info", request.get("info").trim());
        said.addProperty("addtime", Store.now());
        return said;
    }

    /** [{uid, cid, nickname, avatar, info, addtime}] of a comment or reply. */
    private static JsonObject answer(JsonObject said, String cid) {
        JsonObject user = Store.user(str(said, "uid"));
        JsonObject row = new JsonObject();
        row.addProperty("uid", str(said, "uid"));
        row.addProperty("cid", cid);
        row.addProperty("nickname", str(user, "nickname"));
        row.addProperty("avatar", str(user, "avatar"));
        row.addProperty("info", str(said, "info"));
        row.addProperty("addtime", Store.ago(str(said, "addtime")));
        return MmServer.one(row);
    }

    /** A new post of uid: infos, pics and tags (", "-joined), addr. */
    static JsonObject addtie(Request request) {
        if (Store.user(request.get("uid")) == null) {
            return MmServer.fail("请先登录");
        } else if (request.get("infos").trim().isEmpty() && request.get("pics").isEmpty()) {
            return MmServer.fail("内容不能为空");
        }
        JsonObject post = new JsonObject();
        post.addProperty("tieid", Store.nextId("posts", "tieid"));
        post.addProperty("uid", request.get("uid"));
        post.addProperty("addtime", Store.now());
        post.addProperty("addr", request.get("addr"));
        post.addProperty("infos", request.get("infos").trim());
        post.add("pics", split(request.get("pics")));
        post.add("tags", split(request.get("tags")));
        Store.list("posts").add(post);
        JsonObject answer = MmServer.ok(new JsonArray());
        answer.addProperty("errmsg", "发布成功");
        return answer;
    }

    private static JsonArray split(String joined) {
        JsonArray items = new JsonArray();
        for (String item : joined.split(", ")) {
            if (!item.isEmpty()) {
                items.add(item);
            }
        }
        return items;
    }

    /** A notice to uid (not to oneself) of what fromuid did on post tieid: "like" or "comment". */
    private static void notice(String uid, String fromuid, String kind, String tieid) {
        if (uid.equals(fromuid)) {
            return;
        }
        JsonObject notice = new JsonObject();
        notice.addProperty("nid", Store.nextId("notices", "nid"));
        notice.addProperty("uid", uid);
        notice.addProperty("fromuid", fromuid);
        notice.addProperty("kind", kind);
        notice.addProperty("tieid", tieid);
        notice.addProperty("read", "0");
        notice.addProperty("addtime", Store.now());
        Store.list("notices").add(notice);
    }
}

// Part of the stand-in for the app's server (see MmServer): the community tab - the posts' feeds.
package mmserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static mmserver.Store.str;

public class CommunityApi {

    static void register() {
        MmServer.api("tie/hot.php", CommunityApi::hot);
        MmServer.api("tie/tempindex.php", CommunityApi::tempindex);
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

    /** All posts as CommunityBean rows for the user, newest first, or hottest first. */
    static JsonArray feed(final boolean hot, String uid) {
        List<JsonObject> posts = Store.objects(Store.list("posts"));
        Collections.sort(posts, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int heat = hot ? heat(b) - heat(a) : 0;
                return heat != 0 ? heat : str(b, "addtime").compareTo(str(a, "addtime"));
            }
        });
        JsonArray rows = new JsonArray();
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
}

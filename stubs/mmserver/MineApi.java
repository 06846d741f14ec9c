// Part of the stand-in for the app's server (see MmServer): the mine tab - a user's profile.
package mmserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static mmserver.Store.str;

public class MineApi {

    static void register() {
        MmServer.api("user/getuserinfo.php", MineApi::getuserinfo);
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
        JsonArray list = new JsonArray();
        list.add(row);
        return MmServer.ok(list);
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
}

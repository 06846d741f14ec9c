// Part of the stand-in for the app's server (see MmServer): the home tab - categories, the recommended
// feed, a category's feed, the banner; sharing; search.
package mmserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

import static mmserver.Store.str;

public class HomeApi {

    static void register() {
        MmServer.api("index/getcate.php", HomeApi::getcate);
        MmServer.api("index/getindexrec.php", HomeApi::getindexrec);
        MmServer.api("index/getnewslist.php", HomeApi::getnewslist);
        MmServer.api("index/getlun.php", HomeApi::getlun);
        MmServer.api("index/addshare.php", HomeApi::addshare);
        MmServer.api("index/getsearch.php", HomeApi::getsearch);
    }

    /** Categories of one type: "2" the home tabs, "1" the live tab's elite categories. */
    static JsonObject getcate(Request request) {
        JsonArray list = new JsonArray();
        for (JsonObject cate : Store.objects(Store.list("categories"))) {
            if (str(cate, "type").equals(request.get("type"))) {
                JsonObject row = new JsonObject();
                row.addProperty("cateid", str(cate, "cateid"));
                row.addProperty("name", str(cate, "name"));
                list.add(row);
            }
        }
        return list.size() == 0 ? MmServer.fail("没有分类") : MmServer.ok(list);
    }

    static JsonObject getindexrec(Request request) {
        return feed(request, "rec", "true");
    }

    static JsonObject getnewslist(Request request) {
        return feed(request, "cate", request.get("cate"));
    }

    /** The banner of one type ("1" home): [{nid (an article id), pic, title, addtime, tag}]. */
    static JsonObject getlun(Request request) {
        JsonArray list = new JsonArray();
        for (JsonObject banner : Store.objects(Store.list("banners"))) {
            if (str(banner, "type").equals(request.get("type"))) {
                list.add(banner);
            }
        }
        return list.size() == 0 ? MmServer.fail("没有轮播图") : MmServer.ok(list);
    }

    /** The page of the articles whose key has the value, as DryBean rows. */
    private static JsonObject feed(Request request, String key, String value) {
        JsonArray rows = new JsonArray();
        for (JsonObject article : Store.objects(Store.list("articles"))) {
            if (str(article, key).equals(value)) {
                rows.add(row(article, request.get("uid")));
            }
        }
        return MmServer.paged(rows, request);
    }

    /** An article as a DryBean row for the user: its fields plus ago, isfriend (subscribed to its column) and, for style 8, sometopic. */
    static JsonObject row(JsonObject article, String uid) {
        JsonObject row = article.deepCopy();
        row.remove("content");
        row.addProperty("ago", Store.ago(str(article, "addtime")));
        row.addProperty("isfriend", Store.contains(Store.user(uid), "subscribes", str(article, "tid")) ? 1 : 0);
        if (str(article, "style").equals("8")) {
            row.add("sometopic", Store.list("topics"));
        }
        return row;
    }

    /**
     * What the app's "course" value shares: the link type it answers (1 news, 2 course article, 3 course, 4 case,
     * 5 column, 6 live room, 7 post, 8 topic), then the kind in the store, its id, title, intro and picture keys.
     */
    private static final String[][] SHARED = {
            {"0", "1", "articles", "newsid", "title", "intro", "preview"},
            {"3", "2", "articles", "newsid", "title", "intro", "preview"},
            {"1", "3", "courses", "courseid", "title", "intro", "preview"},
            {"4", "4", "articles", "newsid", "title", "intro", "preview"},
            {"2", "5", "columns", "cid", "name", "intro", "avatar"},
            {"6", "6", "courses", "courseid", "title", "intro", "preview"},
            {"7", "7", "posts", "tieid", "infos", "infos", "pics"},
            {"8", "8", "topics", "tid", "title", "intro", "backpic"}};

    /** Records a share of cid to a platform (type 1-4) and answers what it shows: title, intro, type, preview1. */
    static JsonObject addshare(Request request) {
        for (String[] shared : SHARED) {
            JsonObject item = Store.find(shared[2], shared[3], request.get("cid"));
            if (shared[0].equals(request.get("course")) && item != null) {
                JsonObject share = new JsonObject();
                for (String key : new String[]{"cid", "course", "type", "uid"}) {
                    share.addProperty(key, request.get(key));
                }
                share.addProperty("addtime", Store.now());
                Store.list("shares").add(share);
                JsonElement picture = item.get(shared[6]);
                if (picture != null && picture.isJsonArray()) {
                    picture = picture.getAsJsonArray().size() == 0 ? null : picture.getAsJsonArray().get(0);
                }
                JsonObject row = new JsonObject();
                row.addProperty("title", str(item, shared[4]));
                row.addProperty("intro", str(item, shared[5]));
                row.addProperty("type", Integer.parseInt(shared[1]));
                row.addProperty("preview1", picture == null ? "" : picture.getAsString());
                return MmServer.one(row);
            }
        }
        return MmServer.fail("内容不存在");
    }

    /** The page of the articles and course articles holding the keyword: the cases (type "2") or the others. */
    static JsonObject getsearch(Request request) {
        String keyword = request.get("keyword").trim();
        JsonArray rows = new JsonArray();
        for (JsonObject article : Store.objects(Store.list("articles"))) {
            String text = str(article, "title") + str(article, "intro") + str(article, "tag2") + article.get("tags") + str(article, "content");
            if (!keyword.isEmpty() && text.contains(keyword) && str(article, "type").matches("[12]")
                    && str(article, "style").equals("6") == request.get("type").equals("2")) {
                rows.add(row(article, request.get("uid")));
            }
        }
        return rows.size() == 0 ? MmServer.fail("没有找到相关内容") : MmServer.paged(rows, request);
    }
}

// Part of the stand-in for the app's server (see MmServer): the home tab - categories, the recommended
// feed, a category's feed, the banner.
package mmserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static mmserver.Store.str;

public class HomeApi {

    static void register() {
        MmServer.api("index/getcate.php", HomeApi::getcate);
        MmServer.api("index/getindexrec.php", HomeApi::getindexrec);
        MmServer.api("index/getnewslist.php", HomeApi::getnewslist);
        MmServer.api("index/getlun.php", HomeApi::getlun);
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
}

// Part of the stand-in for the app's server (see MmServer): the live tab - courses live now and coming
// (also the home header's card), past courses, the elite course articles.
package mmserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static mmserver.Store.str;

public class LiveApi {

    static void register() {
        MmServer.api("index/getzhibo.php", LiveApi::getzhibo);
        MmServer.api("course/getelite.php", LiveApi::getelite);
        MmServer.api("course/getpast.php", LiveApi::getpast);
    }

    /** Courses live now, then coming ones by start time; type "1" (home card) takes only the first. */
    static JsonObject getzhibo(Request request) {
        List<JsonObject> courses = Store.objects(Store.list("courses"));
        Collections.sort(courses, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int live = Boolean.compare(str(b, "phase").equals("live"), str(a, "phase").equals("live"));
                return live != 0 ? live : str(a, "startTime").compareTo(str(b, "startTime"));
            }
        });
        JsonArray list = new JsonArray();
        for (JsonObject course : courses) {
            boolean live = str(course, "phase").equals("live");
            if (live || str(course, "phase").equals("next")) {
                JsonObject row = new JsonObject();
                for (String key : new String[]{"courseid", "name", "intro", "preview", "startTime", "teaname", "title"}) {
                    row.addProperty(key, str(course, key));
                }
                row.addProperty("peopleNum", String.valueOf(Store.array(course, "joined").size()));
                row.addProperty("state", live ? "直播中" : "预告");
                row.addProperty("btn", live ? "立即进入" : "即将开课");
                row.addProperty("type", live ? 3 : 1);
                row.add("isvideo", course.get("isvideo"));
                list.add(row);
            }
        }
        return list.size() == 0 ? MmServer.fail("暂无直播") : MmServer.ok(request.get("type").equals("1") ? Store.page(list, 1, 1) : list);
    }

    /** The page of the course articles (type 2 articles) as LiveEliteBean rows. */
    static JsonObject getelite(Request request) {
        JsonArray rows = new JsonArray();
        for (JsonObject article : Store.objects(Store.list("articles"))) {
            if (str(article, "type").equals("2")) {
                JsonObject row = new JsonObject();
                row.addProperty("dryid", str(article, "newsid"));
                row.addProperty("title", str(article, "title"));
                row.addProperty("courseid", str(article, "courseid"));
                row.addProperty("author", str(article, "author"));
                row.addProperty("preview1", Store.array(article, "preview").get(0).getAsString());
                rows.add(row);
            }
        }
        return MmServer.paged(rows, request);
    }

    /** The page of the past courses, latest first, as LiveHistoryBean rows. */
    static JsonObject getpast(Request request) {
        List<JsonObject> courses = Store.objects(Store.list("courses"));
        Collections.sort(courses, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return str(b, "startTime").compareTo(str(a, "startTime"));
            }
        });
        JsonArray rows = new JsonArray();
        for (JsonObject course : courses) {
            if (str(course, "phase").equals("past")) {
                JsonObject row = new JsonObject();
                for (String key : new String[]{"courseid", "preview", "title", "teaname", "dryid"}) {
                    row.addProperty(key, str(course, key));
                }
                row.addProperty("join_num", String.valueOf(Store.array(course, "joined").size()));
                row.addProperty("start_time", str(course, "startTime"));
                JsonObject cate = Store.find("categories", "cateid", str(course, "cate"));
                row.addProperty("catename", cate == null ? "" : str(cate, "name"));
                row.add("isvideo", course.get("isvideo"));
                rows.add(row);
            }
        }
        return MmServer.paged(rows, request);
    }
}

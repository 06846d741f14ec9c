// Part of the stand-in for the app's server (see MmServer): the live tab - courses live now and coming
// (also the home header's card), past courses, the elite course articles; a course's page (its record,
// sign-up, collect) and a course article's page (its course, collect, comments).
package mmserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static mmserver.Store.str;

public class LiveApi {

    static void register() {
        MmServer.api("index/getzhibo.php", LiveApi::getzhibo);
        MmServer.api("course/getelite.php", LiveApi::getelite);
        MmServer.api("course/getpast.php", LiveApi::getpast);
        MmServer.api("course/elitecate.php", LiveApi::elitecate);
        MmServer.api("course/intro.php", LiveApi::intro);
        MmServer.api("user/isjoin.php", LiveApi::isjoin);
        MmServer.api("course/signup.php", LiveApi::signup);
        MmServer.api("course/iscollect.php", LiveApi::iscollect);
        MmServer.api("course/collect.php", request -> collect(request, "coursecollects"));
        MmServer.api("index/collect.php", request -> collect(request, "collects"));
        MmServer.api("user/getcourseid.php", LiveApi::getcourseid);
        MmServer.api("info/commentList.php", LiveApi::commentList);
        MmServer.api("info/addcomment.php", LiveApi::addcomment);
        MmServer.api("comment/delcomment.php", LiveApi::delcomment);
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
        return elite(request, "0");
    }

    /** The page of the course articles of one course category ("0" all) as EliteArrangementBean rows. */
    static JsonObject elitecate(Request request) {
        return elite(request, request.get("cate"));
    }

    static JsonObject elite(Request request, String cate) {
        JsonArray rows = new JsonArray();
        for (JsonObject article : Store.objects(Store.list("articles"))) {
            if (str(article, "type").equals("2") && (cate.equals("0") || str(article, "cate").equals(cate))) {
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
        JsonArray rows = new JsonArray();
        for (JsonObject course : courses()) {
            if (str(course, "phase").equals("past")) {
                rows.add(historyRow(course));
            }
        }
        return MmServer.paged(rows, request);
    }

    /** The courses, latest first. */
    static List<JsonObject> courses() {
        List<JsonObject> courses = Store.objects(Store.list("courses"));
        Collections.sort(courses, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return str(b, "startTime").compareTo(str(a, "startTime"));
            }
        });
        return courses;
    }

    /** A course as a LiveHistoryBean row. */
    static JsonObject historyRow(JsonObject course) {
        JsonObject row = new JsonObject();
        for (String key : new String[]{"courseid", "preview", "title", "teaname", "dryid"}) {
            row.addProperty(key, str(course, key));
        }
        row.addProperty("join_num", String.valueOf(Store.array(course, "joined").size()));
        row.addProperty("start_time", str(course, "startTime"));
        JsonObject cate = Store.find("categories", "cateid", str(course, "cate"));
        row.addProperty("catename", cate == null ? "" : str(cate, "name"));
        row.add("isvideo", course.get("isvideo"));
        return row;
    }

    /** A course's record (pid) for its page; the push url only for its teacher. */
    static JsonObject intro(Request request) {
        JsonObject course = Store.find("courses", "courseid", request.get("pid"));
        if (course == null) {
            return MmServer.fail("课程不存在");
        }
        JsonObject row = new JsonObject();
        for (String key : new String[]{"courseid", "endTime", "intro", "name", "preview", "startTime", "teaname", "title", "dryid", "roomid", "rtmppullurl"}) {
            row.addProperty(key, str(course, key));
        }
        row.addProperty("time", str(course, "startTime"));
        row.addProperty("encrollNum", Store.array(course, "joined").size());
        row.addProperty("peopleNum", Store.array(course, "joined").size());
        row.addProperty("hasshou", 0);
        row.add("type", course.get("type"));
        row.add("isvideo", course.get("isvideo"));
        row.addProperty("pushurl", request.get("uid").equals(str(course, "teacher")) ? str(course, "pushurl") : "");
        return MmServer.one(row);
    }

    /** isjoin 1 when uid has signed up for course cid, else 0. */
    static JsonObject isjoin(Request request) {
        JsonObject row = new JsonObject();
        row.addProperty("isjoin", Store.contains(Store.find("courses", "courseid", request.get("cid")), "joined", request.get("uid")) ? 1 : 0);
        return MmServer.one(row);
    }

    /** Signs uid up for course cid: isjoin 2 and the push tags the user now has (the course's tag added). */
    static JsonObject signup(Request request) {
        JsonObject user = Store.user(request.get("uid"));
        JsonObject course = Store.find("courses", "courseid", request.get("cid"));
        if (user == null || course == null) {
            return MmServer.fail(user == null ? "请先登录" : "课程不存在");
        }
        set(course, "joined", request.get("uid"), true);
        set(user, "tags", "course" + request.get("cid"), true);
        JsonArray tags = new JsonArray();
        tags.addAll(Store.list("pushtags"));
        tags.addAll(Store.array(user, "tags"));
        JsonObject row = new JsonObject();
        row.addProperty("isjoin", 2);
        row.add("tags", tags);
        return MmServer.one(row);
    }

    /** Whether uid collected cid (course "1": a course, else an article), with the article's comment and collect counts. */
    static JsonObject iscollect(Request request) {
        String cid = request.get("cid");
        String kind = request.get("course").equals("1") ? "coursecollects" : "collects";
        int comments = 0;
        for (JsonObject comment : Store.objects(Store.list("comments"))) {
            comments += str(comment, "nid").equals(cid) ? 1 : 0;
        }
        int collects = 0;
        for (JsonObject user : Store.objects(Store.list("users"))) {
            collects += Store.contains(user, kind, cid) ? 1 : 0;
        }
        JsonObject row = new JsonObject();
        row.addProperty("collect", Store.contains(Store.user(request.get("uid")), kind, cid) ? 1 : 0);
        row.addProperty("commentnum", kind.equals("collects") ? comments : 0);
        row.addProperty("likenum", collects);
        return MmServer.one(row);
    }

    /** Collects (type "1") or uncollects (type "0") cid for uid in the user's list kind; answers the new state as course. */
    static JsonObject collect(Request request, String kind) {
        JsonObject user = Store.user(request.get("uid"));
        if (user == null) {
            return MmServer.fail("请先登录");
        }
        boolean on = request.get("type").equals("1");
        set(user, kind, request.get("cid"), on);
        JsonObject row = new JsonObject();
        row.addProperty("course", on ? 1 : 0);
        return MmServer.one(row);
    }

    /** The course of a course article (dryid); isChat "1" while that course is live, so its room can be joined. */
    static JsonObject getcourseid(Request request) {
        JsonObject article = Store.find("articles", "newsid", request.get("dryid"));
        JsonObject course = article == null ? null : Store.find("courses", "courseid", str(article, "courseid"));
        if (course == null) {
            return MmServer.fail("没有课程");
        }
        JsonObject row = new JsonObject();
        for (String key : new String[]{"courseid", "title", "roomid", "rtmppullurl"}) {
            row.addProperty(key, str(course, key));
        }
        row.add("isvideo", course.get("isvideo"));
        row.addProperty("isChat", str(course, "phase").equals("live") ? "1" : "0");
        return MmServer.one(row);
    }

    /** The page of an article's comments (nid), latest first. */
    static JsonObject commentList(Request request) {
        List<JsonObject> comments = Store.objects(Store.list("comments"));
        Collections.reverse(comments);
        JsonArray rows = new JsonArray();
        for (JsonObject comment : comments) {
            if (str(comment, "nid").equals(request.get("nid"))) {
                rows.add(comment(comment));
            }
        }
        return MmServer.paged(rows, request);
    }

    /** Adds uid's comment info on article nid; answers it as the list's one row. */
    static JsonObject addcomment(Request request) {
        if (Store.user(request.get("uid")) == null || request.get("info").trim().isEmpty()) {
            return MmServer.fail("请先登录并输入内容");
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("cid", Store.nextId("comments", "cid"));
        comment.addProperty("nid", request.get("nid"));
        comment.addProperty("uid", request.get("uid"));
        comment.addProperty("info", request.get("info"));
        comment.addProperty("addtime", Store.now());
        Store.list("comments").add(comment);
        return MmServer.one(comment(comment));
    }

    /** Deletes comment cid of article nid when uid wrote it. */
    static JsonObject delcomment(Request request) {
        JsonObject comment = Store.find("comments", "cid", request.get("cid"));
        if (comment == null || !str(comment, "nid").equals(request.get("nid")) || !str(comment, "uid").equals(request.get("uid"))) {
            return MmServer.fail("只能删除自己的评论");
        }
        Store.list("comments").remove(comment);
        return MmServer.ok(new JsonArray());
    }

    /** A ReplyListBean row: the comment with its writer's nickname and avatar. */
    static JsonObject comment(JsonObject comment) {
        JsonObject user = Store.user(str(comment, "uid"));
        JsonObject row = new JsonObject();
        for (String key : new String[]{"cid", "nid", "info"}) {
            row.addProperty(key, str(comment, key));
        }
        row.addProperty("addtime", Store.ago(str(comment, "addtime")));
        row.addProperty("nickname", user == null ? "" : str(user, "nickname"));
        row.addProperty("avatar", user == null ? "" : str(user, "avatar"));
        return row;
    }

    /** Adds value to (on) or removes it from (off) the item's array under key. */
    static void set(JsonObject item, String key, String value, boolean on) {
        JsonArray array = Store.array(item, key);
        array.remove(new JsonPrimitive(value));
        if (on) {
            array.add(value);
        }
    }
}

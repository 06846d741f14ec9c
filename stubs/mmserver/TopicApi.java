// Part of the stand-in for the app's server (see MmServer): topics - all topics, a topic's comments, their likes
// and deletion, joining a topic with a picture.
package mmserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.List;

import static mmserver.Store.str;

public class TopicApi {

    static void register() {
        MmServer.api("topic/getAllTopicList.php", TopicApi::getAllTopicList);
        MmServer.api("topic/gettopicdetail.php", TopicApi::gettopicdetail);
        MmServer.api("topic/addlike.php", TopicApi::addlike);
        MmServer.api("topic/dellike.php", TopicApi::dellike);
        MmServer.api("topic/deltopiccomment.php", TopicApi::deltopiccomment);
        MmServer.api("upfile/upfile.php", MmServer::upload);
        MmServer.api("topic/addtopiccomment.php", TopicApi::addtopiccomment);
    }

    /** The page of all topics: [{tid, title, intro, viewNum, backpic}]. */
    static JsonObject getAllTopicList(Request request) {
        return MmServer.paged(Store.list("topics"), request);
    }

    /** The page of the topic's comments, newest first, as TopicDetailsBean rows for uid. */
    static JsonObject gettopicdetail(Request request) {
        List<JsonObject> comments = Store.objects(Store.list("topiccomments"));
        JsonArray rows = new JsonArray();
        for (int i = comments.size() - 1; i >= 0; i--) {
            if (str(comments.get(i), "tid").equals(request.get("tid"))) {
                rows.add(row(comments.get(i), request.get("uid")));
            }
        }
        return MmServer.paged(rows, request);
    }

    static JsonObject addlike(Request request) {
        return like(request, true);
    }

    static JsonObject dellike(Request request) {
        return like(request, false);
    }

    private static JsonObject like(Request request, boolean add) {
        JsonObject comment = Store.find("topiccomments", "pid", request.get("pid"));
        if (Store.user(request.get("uid")) == null) {
            return MmServer.fail("请先登录");
        } else if (comment == null) {
            return MmServer.fail("评论不存在");
        } else if (Store.contains(comment, "likes", request.get("uid")) == add) {
            return MmServer.fail(add ? "已经点过赞了" : "还没有点赞");
        }
        JsonPrimitive uid = new JsonPrimitive(request.get("uid"));
        if (add) {
            Store.array(comment, "likes").add(uid);
        } else {
            Store.array(comment, "likes").remove(uid);
        }
        return MmServer.ok(new JsonArray());
    }

    /** Deletes the comment pid when uid wrote it. */
    static JsonObject deltopiccomment(Request request) {
        JsonObject comment = Store.find("topiccomments", "pid", request.get("pid"));
        if (comment == null || !str(comment, "uid").equals(request.get("uid"))) {
            return MmServer.fail("只能删除自己的评论");
        }
        Store.list("topiccomments").remove(comment);
        return MmServer.ok(new JsonArray());
    }

    /** Adds uid's comment (intro, pic) to topic tid and answers it as a SendTopicCommentBean row. */
    static JsonObject addtopiccomment(Request request) {
        String uid = request.get("uid");
        if (Store.user(uid) == null) {
            return MmServer.fail("请先登录");
        } else if (Store.find("topics", "tid", request.get("tid")) == null) {
            return MmServer.fail("话题不存在");
        } else if (request.get("intro").trim().isEmpty()) {
            return MmServer.fail("请输入内容");
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("pid", Store.nextId("topiccomments", "pid"));
        comment.addProperty("tid", request.get("tid"));
        comment.addProperty("uid", uid);
        comment.addProperty("intro", request.get("intro"));
        comment.addProperty("pic", request.get("pic"));
        comment.addProperty("addtime", Store.now());
        Store.list("topiccomments").add(comment);
        JsonArray list = new JsonArray();
        list.add(row(comment, uid));
        JsonObject answer = MmServer.ok(list);
        answer.addProperty("errmsg", "参与成功");
        return answer;
    }

    /** A comment for the viewer uid (may be ""): {pid, intro, pic, nickname, isMe, isPraise, praiseNum}. */
    private static JsonObject row(JsonObject comment, String uid) {
        JsonObject writer = Store.user(str(comment, "uid"));
        JsonObject row = new JsonObject();
        row.addProperty("pid", str(comment, "pid"));
        row.addProperty("intro", str(comment, "intro"));
        row.addProperty("pic", str(comment, "pic"));
        row.addProperty("nickname", writer == null ? "" : str(writer, "nickname"));
        row.addProperty("isMe", str(comment, "uid").equals(uid) ? 1 : 0);
        row.addProperty("isPraise", Store.contains(comment, "likes", uid) ? 1 : 0);
        row.addProperty("praiseNum", String.valueOf(Store.array(comment, "likes").size()));
        return row;
    }
}

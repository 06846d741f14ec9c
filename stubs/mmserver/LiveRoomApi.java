// Part of the stand-in for the app's server (see MmServer): the live room - one's role in a course, the
// room's notice, chat history (kept, withdrawn, marked read), the online count, the live stream's state
// (who pushes from which client) and the IM account of a visitor who is not signed in.
package mmserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.UUID;

import static mmserver.Store.str;

public class LiveRoomApi {

    static void register() {
        MmServer.api("course/identity.php", LiveRoomApi::identity);
        MmServer.api("course/getnotice.php", LiveRoomApi::getnotice);
        MmServer.api("course/gethistory.php", LiveRoomApi::gethistory);
        MmServer.api("course/sethistory.php", LiveRoomApi::sethistory);
        MmServer.api("course/cancelmsg.php", LiveRoomApi::cancelmsg);
        MmServer.api("course/setreadmsg.php", LiveRoomApi::setreadmsg);
        MmServer.api("course/setchatnum", LiveRoomApi::setchatnum);
        MmServer.api("course/getcvcloud.php", LiveRoomApi::getcvcloud);
        MmServer.api("course/getclient.php", LiveRoomApi::getclient);
        MmServer.api("user/addyunxin.php", LiveRoomApi::addyunxin);
    }

    static JsonObject room(String cid) {
        return Store.find("rooms", "cid", cid);
    }

    /** 1 the course's teacher, 2 one of the room's managers, 0 anyone else. */
    static int card(String cid, String uid) {
        JsonObject course = Store.find("courses", "courseid", cid);
        if (course != null && !uid.isEmpty() && str(course, "teacher").equals(uid)) {
            return 1;
        }
        return Store.contains(room(cid), "managers", uid) ? 2 : 0;
    }

    static JsonObject identity(Request request) {
        JsonObject answer = MmServer.ok(new JsonArray());
        answer.addProperty("card", card(request.get("cid"), request.get("uid")));
        return answer;
    }

    static JsonObject getnotice(Request request) {
        JsonObject room = room(request.get("cid"));
        return room == null || Store.array(room, "notices").size() == 0 ? MmServer.fail("暂无公告") : MmServer.ok(Store.array(room, "notices"));
    }

    /** The course's messages in time order; isread tells the asking account whether it has played each voice. */
    static JsonObject gethistory(Request request) {
        JsonArray list = new JsonArray();
        for (JsonObject row : Store.objects(Store.list("chathistory"))) {
            if (str(row, "cid").equals(request.get("cid"))) {
                JsonObject copy = row.deepCopy();
                copy.remove("readers");
                copy.addProperty("isread", Store.contains(row, "readers", request.get("from")) ? 1 : 0);
                list.add(copy);
            }
        }
        JsonObject answer = MmServer.ok(list);
        JsonObject room = room(request.get("cid"));
        answer.addProperty("chatnum", room == null ? 0 : Store.array(room, "online").size());
        return answer;
    }

    /** Keeps a message sent into the room: the app sends the role as custom and the message id as idclient. */
    static JsonObject sethistory(Request request) {
        JsonObject row = new JsonObject();
        for (String key : new String[]{"cid", "from", "fromnick", "fromavatar", "time", "chatroomid", "type", "text", "imageurl", "h", "w", "audiourl", "seconds"}) {
            if (request.form.containsKey(key)) {
                row.addProperty(key, request.get(key));
            }
        }
        row.addProperty("client", request.get("idclient"));
        row.addProperty("role", request.get("custom"));
        row.addProperty("wen", request.get("wen").equals("1") ? 1 : 0);
        Store.list("chathistory").add(row);
        return MmServer.ok(new JsonArray());
    }

    /** Withdraws a message; only the course's teacher and the room's managers may. */
    static JsonObject cancelmsg(Request request) {
        if (card(request.get("cid"), request.get("uid")) == 0) {
            return MmServer.fail("没有权限");
        }
        for (Iterator<?> rows = Store.list("chathistory").iterator(); rows.hasNext(); ) {
            JsonObject row = (JsonObject) rows.next();
            if (str(row, "cid").equals(request.get("cid")) && str(row, "client").equals(request.get("client"))) {
                rows.remove();
            }
        }
        return MmServer.ok(new JsonArray());
    }

    static JsonObject setreadmsg(Request request) {
        for (JsonObject row : Store.objects(Store.list("chathistory"))) {
            if (str(row, "cid").equals(request.get("cid")) && str(row, "client").equals(request.get("client"))
                    && !Store.contains(row, "readers", request.get("from"))) {
                Store.array(row, "readers").add(request.get("from"));
            }
        }
        return MmServer.ok(new JsonArray());
    }

    /** Counts the account into the room's audience; answers how many have come in. */
    static JsonObject setchatnum(Request request) {
        JsonObject room = room(request.get("cid"));
        if (room == null) {
            return MmServer.fail("直播间不存在");
        }
        if (!Store.contains(room, "online", request.get("from"))) {
            Store.array(room, "online").add(request.get("from"));
        }
        JsonObject answer = MmServer.ok(new JsonArray());
        answer.addProperty("chatnum", Store.array(room, "online").size());
        return answer;
    }

    /** The stream's state (0 not pushed, 1 live, 3 live and recorded) and the course's times in epoch seconds. */
    static JsonObject getcvcloud(Request request) throws java.text.ParseException {
        JsonObject room = room(request.get("cid"));
        JsonObject course = Store.find("courses", "courseid", request.get("cid"));
        if (room == null || course == null) {
            return MmServer.fail("直播间不存在");
        }
        SimpleDateFormat format = new SimpleDateFormat(Store.TIME);
        JsonObject row = new JsonObject();
        row.add("status", room.get("status"));
        row.addProperty("startTime", String.valueOf(format.parse(str(course, "startTime")).getTime() / 1000));
        row.addProperty("endTime", String.valueOf(format.parse(str(course, "endTime")).getTime() / 1000));
        return MmServer.one(row);
    }

    /** With client: the pushing client says it starts (1, with its user) or stops (2); without: who pushes. */
    static JsonObject getclient(Request request) {
        JsonObject room = room(request.get("cid"));
        if (room == null) {
            return MmServer.fail("直播间不存在");
        }
        if (!request.get("client").isEmpty()) {
            room.addProperty("client", Integer.parseInt(request.get("client")));
            room.addProperty("uid", request.get("uid"));
            // the app pushes and records at once: the channel's state is then 3 (live, recording)
            room.addProperty("status", request.get("client").equals("1") ? 3 : 0);
        }
        JsonObject row = new JsonObject();
        row.add("client", room.get("client"));
        row.add("uid", room.get("uid"));
        return MmServer.one(row);
    }

    /** An IM account for a visitor (by the device's id), made on first ask. */
    static JsonObject addyunxin(Request request) {
        JsonObject visitor = Store.find("visitors", "uid", request.get("uid"));
        if (visitor == null) {
            visitor = new JsonObject();
            visitor.addProperty("uid", request.get("uid"));
            visitor.addProperty("accid", "youke" + (Store.list("visitors").size() + 1));
            visitor.addProperty("token", UUID.randomUUID().toString());
            Store.list("visitors").add(visitor);
        }
        JsonObject answer = MmServer.ok(new JsonArray());
        answer.add("accid", visitor.get("accid"));
        answer.add("token", visitor.get("token"));
        return answer;
    }
}

// Part of the stand-in for the app's server (see MmServer): the app's start - start advertisement,
// update check, push tags, the app's error reports.
package mmserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static mmserver.Store.str;

public class StartApi {

    static void register() {
        MmServer.api("log/getstart.php", StartApi::getstart);
        MmServer.api("user/appupdate.php", StartApi::appupdate);
        MmServer.api("user/ismove.php", StartApi::ismove);
        MmServer.api("log/addErrorlog.php", StartApi::addErrorlog);
    }

    /** The start advertisement: [{nid (a course id), pic, time (seconds), title}]. */
    static JsonObject getstart(Request request) {
        JsonArray start = Store.list("start");
        return start.size() == 0 ? MmServer.fail("没有广告") : MmServer.ok(Store.page(start, 1, 1));
    }

    /** isZx 1 when the app's version is the current one or newer, else 0 with the update's url and infos. */
    static JsonObject appupdate(Request request) {
        JsonObject current = Store.data.getAsJsonObject("version").deepCopy();
        current.addProperty("isZx", compare(request.get("version"), str(current, "version")) >= 0 ? 1 : 0);
        return MmServer.one(current);
    }

    /** Keeps an error report of the app (title, info) and prints it to the server's log. */
    static JsonObject addErrorlog(Request request) {
        JsonObject report = new JsonObject();
        report.addProperty("title", request.get("title"));
        report.addProperty("info", request.get("info"));
        report.addProperty("addtime", Store.now());
        Store.list("errorlogs").add(report);
        System.out.println("error report: " + request.get("title") + ": " + request.get("info"));
        return MmServer.ok(new JsonArray());
    }

    /** The push tags: everyone's, then the user's own. */
    static JsonObject ismove(Request request) {
        JsonArray tags = Store.list("pushtags").deepCopy();
        JsonObject user = Store.user(request.get("uid"));
        if (user != null) {
            tags.addAll(Store.array(user, "tags"));
        }
        return MmServer.ok(tags);
    }

    private static int compare(String version, String other) {
        String[] a = version.split("\\."), b = other.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int difference = number(a, i) - number(b, i);
            if (difference != 0) {
                return difference;
            }
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i]) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

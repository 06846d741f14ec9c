// Part of the stand-in for the app's server (see MmServer): the in-memory store, seeded from data.json
// (one top-level key per kind: users, articles, courses, posts ...), with the helpers the endpoints share.
package mmserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Store {

    static final String TIME = "yyyy-MM-dd HH:mm";

    static JsonObject data;
    /** Uploaded files by name, served at RES + "upload/" + name. */
    static final Map<String, byte[]> uploads = new HashMap<>();
    static final String RES = "http://res.app.example/";

    static void load() throws java.io.IOException {
        try (Reader reader = new InputStreamReader(Store.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(reader).getAsJsonObject();
        }
        uploads.clear();
    }

    /** The list of one kind, e.g. list("users"); made empty when the data file has none. */
    static JsonArray list(String kind) {
        if (!data.has(kind)) {
            data.add(kind, new JsonArray());
        }
        return data.getAsJsonArray(kind);
    }

    /** The first item of the kind whose key equals value, or null. */
    static JsonObject find(String kind, String key, String value) {
        for (JsonElement item : list(kind)) {
            if (str(item.getAsJsonObject(), key).equals(value)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject user(String uid) {
        return find("users", "uid", uid);
    }

    /** The string value of key, "" when absent or null. */
    static String str(JsonObject item, String key) {
        JsonElement value = item.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static JsonArray array(JsonObject item, String key) {
        if (!item.has(key)) {
            item.add(key, new JsonArray());
        }
        return item.getAsJsonArray(key);
    }

    /** The rows in the opposite order. */
    static JsonArray reverse(JsonArray rows) {
        JsonArray reversed = new JsonArray();
        for (int i = rows.size() - 1; i >= 0; i--) {
            reversed.add(rows.get(i));
        }
        return reversed;
    }

    /** Whether the array under key holds the string value. */
    static boolean contains(JsonObject item, String key, String value) {
        return item != null && array(item, key).contains(new JsonPrimitive(value));
    }

    /** One more than the largest numeric value of key in the kind, as a string. */
    static String nextId(String kind, String key) {
        long max = 0;
        for (JsonElement item : list(kind)) {
            try {
                max = Math.max(max, Long.parseLong(str(item.getAsJsonObject(), key)));
            } catch (NumberFormatException ignored) {
                // ids that aren't numbers take no part
            }
        }
        return String.valueOf(max + 1);
    }

    static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> objects = new ArrayList<>();
        for (JsonElement item : array) {
            objects.add(item.getAsJsonObject());
        }
        return objects;
    }

    static JsonArray page(JsonArray rows, int page, int size) {
        JsonArray slice = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
            slice.add(rows.get(i));
        }
        return slice;
    }

    static String now() {
        return new SimpleDateFormat(TIME).format(new Date());
    }

    /** "刚刚", "5分钟前", "3小时前", "2天前", or the date for older times. */
    static String ago(String time) {
        try {
            long minutes = (System.currentTimeMillis() - new SimpleDateFormat(TIME).parse(time).getTime()) / 60000;
            if (minutes < 1) {
                return "刚刚";
            } else if (minutes < 60) {
                return minutes + "分钟前";
            } else if (minutes < 24 * 60) {
                return minutes / 60 + "小时前";
            } else if (minutes < 30 * 24 * 60) {
                return minutes / (24 * 60) + "天前";
            }
        } catch (ParseException e) {
            return time;
        }
        return time.substring(0, Math.min(10, time.length()));
    }

    /** Keeps an uploaded file and returns the URL it is served back at. */
    static String saveUpload(Request.Upload upload) {
        String name = (uploads.size() + 1) + "_" + upload.filename.replaceAll("[^A-Za-z0-9._-]", "_");
        uploads.put(name, upload.data);
        return RES + "upload/" + name;
    }
}

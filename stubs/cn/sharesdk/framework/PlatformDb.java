// Stand-in for ShareSDK's PlatformDb: the signed-in account of a platform (user id, nickname, icon, token, extras).
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {
    final HashMap<String, String> data = new HashMap<>();

    public String get(String key) {
        return data.get(key);
    }

    public String getUserId() {
        return get("userId");
    }

    public String getUserName() {
        return get("userName");
    }

    public String getUserIcon() {
        return get("userIcon");
    }

    public String getToken() {
        return get("token");
    }
}

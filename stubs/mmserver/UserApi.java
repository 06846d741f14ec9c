// Part of the stand-in for the app's server (see MmServer): signing in - password login (personal, or a
// Building E account with from=4), SMS codes (kept per phone and printed to the log instead of sent),
// registering, resetting the password, and QQ/WeChat sign-in.
package mmserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import static mmserver.Store.str;

public class UserApi {

    /** The last code "sent" to each phone. */
    static final Map<String, String> codes = new HashMap<>();

    static void register() {
        MmServer.api("user/login.php", UserApi::login);
        MmServer.api("user/code.php", UserApi::code);
        MmServer.api("user/reg.php", UserApi::reg);
        MmServer.api("user/updatepwd.php", UserApi::updatepwd);
        MmServer.api("user/login3.php", UserApi::login3);
    }

    /** username + pwd (MD5); from "4" signs in a Building E account, else a personal one. */
    static JsonObject login(Request request) {
        boolean buildingE = request.get("from").equals("4");
        JsonObject user = Store.find("users", "username", request.get("username"));
        if (user == null || str(user, "from").equals("4") != buildingE) {
            return MmServer.fail("用户不存在");
        }
        if (!str(user, "pwd").equals(request.get("pwd"))) {
            return MmServer.fail("密码错误");
        }
        return signedIn(user, buildingE ? "2" : "1");
    }

    /** Keeps a new code for phone; type "2" (reset) needs the phone registered, else it must be new. */
    static JsonObject code(Request request) {
        String phone = request.get("phone");
        boolean registered = Store.find("users", "username", phone) != null;
        if (request.get("type").equals("2") && !registered) {
            return MmServer.fail("该手机号未注册");
        } else if (!request.get("type").equals("2") && registered) {
            return MmServer.fail("该手机号已注册");
        }
        String code = String.format("%06d", new Random().nextInt(1000000));
        codes.put(phone, code);
        System.out.println("SMS code for " + phone + ": " + code);
        return MmServer.ok(new JsonArray());
    }

    static JsonObject reg(Request request) {
        String phone = request.get("username");
        if (!request.get("code").equals(codes.get(phone))) {
            return MmServer.fail("验证码错误");
        }
        if (Store.find("users", "username", phone) != null) {
            return MmServer.fail("该手机号已注册");
        }
        codes.remove(phone);
        return signedIn(newUser(phone, request.get("pwd"), "用户" + phone.substring(phone.length() - 4), ""), "1");
    }

    static JsonObject updatepwd(Request request) {
        String phone = request.get("phone");
        JsonObject user = Store.find("users", "username", phone);
        if (!request.get("code").equals(codes.get(phone)) || user == null) {
            return MmServer.fail("验证码错误");
        }
        codes.remove(phone);
        user.addProperty("pwd", request.get("pwd"));
        return MmServer.ok(new JsonArray());
    }

    /** The account of the platform (type qq/wx) and unionid, made from nickname and avatar the first time. */
    static JsonObject login3(Request request) {
        String type = request.get("type"), unionid = request.get("unionid");
        if (unionid.isEmpty() || type.isEmpty()) {
            return MmServer.fail("授权失败");
        }
        for (JsonObject user : Store.objects(Store.list("users"))) {
            if (str(user, "platform").equals(type) && str(user, "unionid").equals(unionid)) {
                return signedIn(user, "2");
            }
        }
        JsonObject user = newUser("", "", request.get("nickname"), request.get("avatar"));
        user.addProperty("platform", type);
        user.addProperty("unionid", unionid);
        return signedIn(user, "2");
    }

    private static JsonObject newUser(String username, String pwd, String nickname, String avatar) {
        JsonObject user = new JsonObject();
        user.addProperty("uid", Store.nextId("users", "uid"));
        user.addProperty("username", username);
        user.addProperty("pwd", pwd);
        user.addProperty("nickname", nickname);
        user.addProperty("avatar", avatar.isEmpty() ? Store.RES + "images/avatar.png" : avatar);
        Store.list("users").add(user);
        return user;
    }

    /** [{userid, username, nickname, avatar, password, tags, app ("1" phone account, "2" other)}] */
    private static JsonObject signedIn(JsonObject user, String app) {
        JsonObject row = new JsonObject();
        row.addProperty("userid", str(user, "uid"));
        for (String key : new String[]{"username", "nickname", "avatar"}) {
            row.addProperty(key, str(user, key));
        }
        row.addProperty("password", str(user, "pwd"));
        row.add("tags", Store.array(user, "tags"));
        row.addProperty("app", app);
        return MmServer.one(row);
    }
}

/*
 * Gathers small helpers: version lookup, JSON and phone-number checks, Glide loading, a rounded
 * division, a left-side TextView icon and three server calls. All three server calls go through
 * post, which sorts the parameters with GlobalConstant.mapSort, adds version and referer, and
 * enqueues an asynchronous Retrofit call. Two of the callbacks use getGoodStatus to accept only
 * bodies whose status field is 200. No call returns a result to its caller: one logs into the IM
 * SDK, one writes GlobalConstant.user_card and one only logs.
 */
package com.renmevia.mm.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.widget.Api;
import com.renmevia.mm.widget.UrlParams;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NormalUtils {

    /**
     * 获取版本名称
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A failed package lookup gives an empty string rather than null.
        return info == null ? "" : info.versionName;
    }

    /**
     * 获取版本号
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 stands in for an unknown version when the lookup failed.
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        // Flags 0 asks only for the basic package record; any exception, such as a missing
        // package, becomes null, which the callers map to their defaults.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 是否是完整的json对象或数组
     */
    public static boolean isGoodJson(String json) {
        if (json == null) {
            return false;
        }
        try {
            // A complete value that is not an object or array, such as the text 123, parses to a
            // primitive and returns false. Malformed text throws JsonParseException and also
            // returns false.
            JsonElement element = new JsonParser().parse(json);
            return element.isJsonObject() || element.isJsonArray();
        } catch (JsonParseException e) {
            return false;
        }
    }

    /**
     * 是否是手机号
     */
    public static boolean isPhoneNum(String phone) {
        // matches tests the whole string: a 1, then a digit from 3 to 9, then nine more digits,
        // eleven in all. For example, 13812345678 passes, while 12812345678 or any 10-digit number
        // fails.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    public static void loadImage(RequestManager glide, String url, ImageView imageView) {
        glide.load(url).into(imageView);
    }

    /**
     * h/w, 保留scale位小数
     */
    public static double div(int h, int w, int scale) {
        // Exact decimal division rounded half-up to scale places: div(1, 3, 2) gives 0.33 and
        // div(2, 3, 2) gives 0.67. A w of 0 makes BigDecimal throw ArithmeticException.
        return new BigDecimal(h).divide(new BigDecimal(w), scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 设置文字左边的图标
     */
    public static void setDrawPic(int drawable, TextView textView) {
        // Only the left slot is set; the zeros clear the top, right and bottom drawables, and a
        // drawable of 0 removes the left icon as well.
        textView.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
    }

    /**
     * 未登录用户: 服务器为临时ID开一个云信账号, 登录后可进入聊天室
     */
    public static void getTemporaryUser(String id) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", id);
        // On a status-200 reply, the accid and token from the body log the IM SDK in. Any other
        // reply is dropped silently, and a network failure is only logged.
        post(UrlParams.PARAMS_REGISTER, UrlParams.PARAMS_ADD_YUNXIN, map, new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                JSONObject json = getGoodStatus(response.body());
                if (json != null) {
                    NIMClient.getService(AuthService.class)
                            .login(new LoginInfo(json.optString("accid"), json.optString("token")));
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("TAG", "临时用户失败--->" + t);
            }
        });
    }

    /**
     * 获取用户在课程中的身份: 1老师 2助教 其他学生
     */
    public static void getUserCard(String cid, String uid) {
        Map<String, String> map = new HashMap<>();
        map.put("cid", cid);
        map.put("uid", uid);
        post(UrlParams.PARAMS_LIVE, UrlParams.PARAMS_IDENTITY, map, new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                JSONObject json = getGoodStatus(response.body());
                // A non-200 or unparsable body sets the role to 0, and so does a network failure
                // below. Once the call completes, user_card therefore holds either the server's
                // card or 0.
                GlobalConstant.user_card = json == null ? 0 : json.optInt("card");
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                GlobalConstant.user_card = 0;
            }
        });
    }

    /**
     * 语音消息标为已读
     */
    public static void getSetIsRead(String cid, String account, String client) {
        Map<String, String> map = new HashMap<>();
        map.put("cid", cid);
        map.put("from", account);
        map.put("client", client);
        post(UrlParams.PARAMS_LIVE, UrlParams.PARAMS_SET_READ_MSG, map, new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The reply is only logged; its status is not checked.
                Log.e("TAG", "已读--->" + response.body());
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("TAG", "已读失败--->" + t);
            }
        });
    }

    /**
     * The caller's parameters go through GlobalConstant.mapSort first, and version and referer are
     * then put into the map that mapSort returns.
     */
    static void post(String left, String right, Map<String, String> map, Callback<String> callback) {
        Map<String, String> hashMap = GlobalConstant.mapSort(map);
        hashMap.put("version", GlobalConstant.ver_name);
        hashMap.put("referer", "android");
        // left and right are passed unchanged to call_1. Because the call is enqueued, callback
        // runs asynchronously and never before post returns.
        Api.getInstance().service.call_1(left, right, hashMap).enqueue(callback);
    }

    /**
     * Returns the parsed object only when its status is 200. A missing status reads as 0, and a
     * null or non-JSON body ends in the catch, so both give null.
     */
    private static JSONObject getGoodStatus(String body) {
        try {
            JSONObject json = new JSONObject(body);
            return json.optInt("status") == 200 ? json : null;
        } catch (Exception e) {
            return null;
        }
    }
}

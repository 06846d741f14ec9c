/*
 * Picks the first screen after launch and opens it. Every path ends in open, which posts the
 * chosen Intent to a Handler that starts it and finishes this activity. On the ad path,
 * startIntent turns the raw reply String into either an advert Intent with four String extras or a
 * main-screen Intent.
 */
package com.renmevia.mm.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
import com.renmevia.mm.SyxyApplication;
import com.renmevia.mm.utils.CacheUtils;
import com.renmevia.mm.utils.NormalUtils;
import com.renmevia.mm.widget.Api;
import com.renmevia.mm.widget.UrlParams;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 启动页: 第一次运行进入引导页, 之后请求启动广告, 有广告进入广告页, 否则进入主页
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * Created with the activity on the main thread, so it runs there. It only acts on
     * SPLASH_FINISH, and msg.obj must be the Intent to start.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == GlobalConstant.SPLASH_FINISH) {
                startActivity((Intent) msg.obj);
                // finish takes the splash off the back stack, so Back from the next screen does
                // not come here.
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.MainTheme);
        // When the flag under key "1" reads false, the guide path runs and the return skips the
        // advert request below.
        if (!CacheUtils.getBoolean(SyxyApplication.getInstance(), "1")) {
            //第一次运行: 主页和圈子的高亮引导各显示一次
            CacheUtils.putString(SyxyApplication.getInstance(), "quanzi", GlobalConstant.START_MAIN);
            CacheUtils.putString(SyxyApplication.getInstance(), "sendtie", GlobalConstant.START_MAIN);
            open(new Intent(this, GuideActivity.class));
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("from", GlobalConstant.FROM_ANDROID);
        // The parameters pass through GlobalConstant.mapSort before sending, and the reply body
        // arrives as a raw String.
        Api.getInstance().service.call(UrlParams.PARAMS_LOG, UrlParams.PARAMS_GET_START, GlobalConstant.mapSort(map))
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // A body that is null, bad JSON or without a usable advert still yields
                        // the main screen through startIntent.
                        open(startIntent(response.body()));
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        Log.e("TAG", "启动广告获取失败--->" + t.toString());
                        // A failed request falls back to the main screen, so launch does not wait
                        // on the advert.
                        open(new Intent(SplashActivity.this, MainActivity.class));
                    }
                });
    }

    private Intent startIntent(String json) {
        if (TextUtils.isEmpty(json) || !NormalUtils.isGoodJson(json)) {
            return new Intent(this, MainActivity.class);
        }
        JsonObject object = new JsonParser().parse(json).getAsJsonObject();
        // null when the key is missing or is not an array; the next check treats that like an
        // empty list.
        JsonArray list = object.has("list") && object.get("list").isJsonArray() ? object.getAsJsonArray("list") : null;
        // Example: {"status":200,"list":[]} passes the JSON checks, but the empty list sends the
        // user to MainActivity, as does any status other than 200.
        if (object.get("status").getAsInt() != 200 || list == null || list.size() == 0) {
            return new Intent(this, MainActivity.class);
        }
        // Only the first advert is used; later entries are ignored.
        JsonObject start = list.get(0).getAsJsonObject();
        Intent intent = new Intent(this, AdvertisementActivity.class);
        // All four keys must be present and non-null. If even one, say time, is missing, the
        // partly filled advert Intent is dropped and the main one is returned.
        for (String key : new String[]{"nid", "pic", "time", "title"}) {
            if (!start.has(key) || start.get(key).isJsonNull()) {
                return new Intent(this, MainActivity.class);
            }
            intent.putExtra(key, start.get(key).getAsString());
        }
        return intent;
    }

    private void open(Intent intent) {
        // The Intent is queued as a message, so starting and finishing run later on the Handler's
        // thread, whether open is called from onCreate or from a callback.
        handler.sendMessage(handler.obtainMessage(GlobalConstant.SPLASH_FINISH, intent));
    }
}

/*
 * Sends a title and detail text to the server error log through NormalUtils.post without waiting
 * for the result. A successful reply is ignored, and a failed request is only written to logcat.
 */
package com.renmevia.mm.utils;

import android.util.Log;

import com.renmevia.mm.widget.UrlParams;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 出错信息上传到服务器日志
 */
public class CrashErrorUtils {

    public static void crashError(String title, String info) {
        Map<String, String> map = new HashMap<>();
        map.put("title", title);
        map.put("info", info);
        NormalUtils.post(UrlParams.PARAMS_LOG, UrlParams.PARAMS_ADD_ERROR_LOG, map, new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("TAG", "上传日志失败--->" + t);
            }
        });
    }
}

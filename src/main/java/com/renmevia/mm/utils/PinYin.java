/*
 * Keeps the application context, not the one passed in, in a static field so that field never
 * holds on to an Activity.
 */
package com.renmevia.mm.utils;

import android.content.Context;

/**
 * 拼音工具, 应用启动时在主进程初始化
 */
public class PinYin {

    private static Context context;

    public static void init(Context context) {
        PinYin.context = context.getApplicationContext();
    }
}

/*
 * Keeps the application context and the two given providers in static fields for later use; each
 * call to init replaces the previous values.
 */
package com.renmevia.mm.CallBack;

import android.content.Context;

/**
 * 云信界面组件的入口, 应用启动时保存上下文和用户资料、联系人的提供者
 */
public class NimUIKit {

    private static Context context;
    private static Object userInfoProvider;
    private static ContactProvider contactProvider;

    public static void init(Context context, Object userInfoProvider, ContactProvider contactProvider) {
        // getApplicationContext is stored rather than the given context, so the static field does
        // not hold an Activity.
        NimUIKit.context = context.getApplicationContext();
        NimUIKit.userInfoProvider = userInfoProvider;
        NimUIKit.contactProvider = contactProvider;
    }
}

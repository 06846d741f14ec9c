// Stand-in for Baidu Mobile Statistics' StatService: no statistics server here; the calls are accepted and do nothing.
package com.baidu.mobstat;

import android.content.Context;
import android.webkit.WebView;

public class StatService {
    public static void onPageStart(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }

    public static void bindJSInterface(Context context, WebView webView) {
    }
}

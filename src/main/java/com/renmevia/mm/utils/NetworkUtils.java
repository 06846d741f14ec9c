/*
 * Reports whether and how the device is online by asking the system ConnectivityManager, reached
 * through the application instance, for the active network. getNetworkType folds the answer into
 * 0, 1 or 2, and isNetworkConnected turns that code into yes or no depending on whether mobile
 * data counts.
 */
package com.renmevia.mm.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renmevia.mm.SyxyApplication;

/**
 * 当前网络状态
 */
public class NetworkUtils {

    /**
     * @param mobileAllowed 为false时只有wifi算已连接
     */
    public static boolean isNetworkConnected(boolean mobileAllowed) {
        int type = getNetworkType();
        // Type 2 always counts as connected, but type 1 counts only when mobileAllowed is true, so
        // with false a phone on mobile data reads as offline.
        return type == 2 || (mobileAllowed && type == 1);
    }

    /**
     * @return 0无网络 1手机流量 2wifi等其他网络
     */
    public static int getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) SyxyApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Every connected type other than TYPE_MOBILE, such as wifi, maps to 2.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 1 : 2;
    }
}

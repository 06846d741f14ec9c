/*
 * Reacts to connectivity broadcasts by reading the active network, storing three flags on the APP
 * singleton, then passing the wifi flag to the listener held in VideoChatActivity's static evevt
 * field.
 */
package com.renmevia.mm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renmevia.mm.activity.videolive.VideoChatActivity;

/**
 * 网络变化广播: 存入APP的wifi/手机流量/连接标志, 并通知直播间wifi是否可用
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A null info counts as disconnected, and the && guard keeps info.getType() in the next
        // lines from running on null.
        boolean connected = info != null && info.isConnected();
        APP app = APP.getInstance();
        app.setConnected(connected);
        // Wifi and mobile are both false when disconnected, and at most one is true, since the
        // type is compared to two different constants.
        app.setWifi(connected && info.getType() == ConnectivityManager.TYPE_WIFI);
        app.setMobile(connected && info.getType() == ConnectivityManager.TYPE_MOBILE);
        // 直播间退出后evevt仍指向它, 只通知还在的直播间
        if (VideoChatActivity.evevt instanceof Activity && !((Activity) VideoChatActivity.evevt).isFinishing()) {
            VideoChatActivity.evevt.onNetChange(app.getWifi());
        }
    }

    /**
     * Type of VideoChatActivity.evevt; onNetChange receives app.getWifi() after each change.
     */
    public interface NetEvevt {
        void onNetChange(boolean netMobile);
    }
}

/*
 * Finds the current process's name by matching this pid against ActivityManager's list of running
 * app processes. Returns null when the list is null or contains no matching pid.
 */
package com.renmevia.mm.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

public class SystemUtil {

    /**
     * 当前进程名
     */
    public static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}

/*
 * Keeps logging settings in static fields that the Builder's setters write and e reads, so a
 * setting applies process-wide from the moment it is set. e checks the switch and level, picks a
 * tag, optionally frames the text, writes it to logcat and, when enabled, appends it to a file on
 * external storage.
 */
package com.renmevia.mm.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志工具, 由Builder在应用启动时配置
 */
public class LogUtils {

    /**
     * Only logSwitch starts true, and the others start false or 0, so with no Builder calls e logs
     * every message to logcat only.
     */
    private static boolean logSwitch = true;
    private static String globalTag = "";
    private static boolean log2FileSwitch;
    private static boolean borderSwitch;
    private static int logFilter;
    /**
     * 日志级别 V=1 D=2 I=4 W=8 E=16 A=32
     */
    private static final int E = 16;

    public static class Builder {

        public Builder setLogSwitch(boolean logSwitch) {
            LogUtils.logSwitch = logSwitch;
            return this;
        }

        public Builder setGlobalTag(String tag) {
            globalTag = tag;
            return this;
        }

        public Builder setLog2FileSwitch(boolean log2FileSwitch) {
            LogUtils.log2FileSwitch = log2FileSwitch;
            return this;
        }

        public Builder setBorderSwitch(boolean borderSwitch) {
            LogUtils.borderSwitch = borderSwitch;
            return this;
        }

        /**
         * 低于此级别的日志不输出
         */
        public Builder setLogFilter(int logFilter) {
            LogUtils.logFilter = logFilter;
            return this;
        }
    }

    public static void e(String msg) {
        // With logFilter 32, error messages (16) are dropped; with 16 or less they pass.
        if (!logSwitch || E < logFilter) {
            return;
        }
        // Turns a null message into the text "null" so the replace below cannot fail.
        msg = String.valueOf(msg);
        // 全局标签为空时用调用者的类名
        String tag = globalTag;
        if (tag == null || tag.isEmpty()) {
            // Index 1 of the stack trace is e's caller, so the tag becomes that caller's simple
            // class name: com.x.MainActivity gives MainActivity. Calling e through another helper
            // would tag that helper instead.
            String className = new Throwable().getStackTrace()[1].getClassName();
            tag = className.substring(className.lastIndexOf('.') + 1);
        }
        if (borderSwitch) {
            // Every inner line gets the side border too: "a\nb" becomes framed lines "║ a" and "║
            // b".
            msg = "╔══════════\n║ " + msg.replace("\n", "\n║ ") + "\n╚══════════";
        }
        Log.e(tag, msg);
        if (log2FileSwitch) {
            File file = new File(Environment.getExternalStorageDirectory(), "com.renmevia.mm/log.txt");
            // mkdirs creates the folder on first use, and the writer appends, so earlier lines are
            // kept.
            file.getParentFile().mkdirs();
            try (FileWriter writer = new FileWriter(file, true)) {
                String time = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date());
                // Any write error is swallowed by the empty catch, so file logging cannot throw to
                // the caller.
                writer.write(time + " E/" + tag + ": " + msg + "\n");
            } catch (Exception ignored) {
            }
        }
    }
}

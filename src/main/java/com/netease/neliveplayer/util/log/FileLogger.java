/*
 * Sends each log message to logcat and, if its priority is high enough, also appends it to a log
 * file for this session. The info, error, debug and warn methods all call log. log records the
 * time and the calling thread, then passes the work to one background thread. That thread filters
 * by the level and directory set by init, and writes the line through appendToFile to the path
 * built by getLogFilePath. The level, directory and file name are shared static state, so init has
 * to run before any file output.
 */
package com.netease.neliveplayer.util.log;

import android.text.TextUtils;
import android.util.Log;

import com.netease.neliveplayer.util.storage.ExternalStorage;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class FileLogger {
    private static String logDir;
    /**
     * Minimum priority for file output. A message whose priority is below this value reaches only
     * logcat.
     */
    private static int level = Log.DEBUG;
    /**
     * This formatter is only used inside the single-thread executor, so its calls never overlap.
     */
    private static final DateFormat messageFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.getDefault());
    private static final DateFormat fileNameFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
    private static String logFileName;
    /**
     * Having one worker thread means file appends run one at a time, in the order they were
     * submitted.
     */
    private static final Executor logExecutor = Executors.newSingleThreadExecutor();

    /**
     * Each call picks a new time-stamped file name. Until logDir is set to a non-empty value,
     * messages go only to logcat.
     */
    public static void init(String logDir, int level) {
        FileLogger.logDir = logDir;
        FileLogger.level = level;
        logFileName = fileNameFormat.format(new Date()) + ".log";
    }

    public static void info(String tag, String format) {
        log(Log.INFO, tag, format);
    }

    public static void error(String tag, String format) {
        log(Log.ERROR, tag, format);
    }

    public static void debug(String tag, String format) {
        log(Log.DEBUG, tag, format);
    }

    public static void warn(String tag, String format) {
        log(Log.WARN, tag, format);
    }

    private static void log(final int priority, final String tag, final String message) {
        // The time and thread id are read on the caller's thread before the handoff, so the entry
        // shows when and where the message was logged, not when the worker got to it.
        final long time = System.currentTimeMillis();
        final long threadId = Thread.currentThread().getId();
        logExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String dateString = messageFormat.format(new Date(time));
                // The logcat print comes before the level check, so every message reaches logcat
                // whatever the level.
                Log.println(priority, tag, threadId + "/" + message + "\n" + Log.getStackTraceString(null));
                // For example, after init(dir, Log.WARN), debug (3) and info (4) are dropped here,
                // while warn (5) and error (6) are written.
                if (level > priority) {
                    return;
                }
                if (TextUtils.isEmpty(logDir)) {
                    return;
                }
                StringBuilder builder = new StringBuilder();
                builder.append(dateString)
                        .append(": ")
                        .append(tag)
                        .append(": ")
                        .append(message)
                        .append("\n");
                appendToFile(builder.toString(), getLogFilePath());
            }
        });
    }

    public static void disable() {
        // ASSERT is above all four priorities used here, so every later message stops at the level
        // check. Only a new init turns file output back on.
        level = Log.ASSERT;
    }

    /**
     * Returns true only if the content was written and flushed. Empty content or an empty path
     * returns false without touching storage.
     */
    private static boolean appendToFile(String content, String file) {
        FileWriter writer = null;
        BufferedWriter bufferedWriter = null;
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(file)) {
            return false;
        }
        // ask for storage access once; the write is attempted either way
        ExternalStorage storage = ExternalStorage.getInstance();
        if (!storage.hasPermission) {
            storage.hasPermission = ExternalStorage.checkPermission(storage.context);
            if (storage.hasPermission) {
                Log.i("ExternalStorage", "get permission to access storage");
                storage.initStorage();
            }
        }
        try {
            writer = new FileWriter(file, true);
            bufferedWriter = new BufferedWriter(writer);
            bufferedWriter.write(content);
            bufferedWriter.flush();
            bufferedWriter.close();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Closing the BufferedWriter also closes the FileWriter inside it. The bare writer is
            // closed directly only when the buffered wrapper was never created.
            try {
                if (bufferedWriter != null) {
                    bufferedWriter.close();
                } else if (writer != null) {
                    writer.close();
                }
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    /**
     * Creates the directory if it is missing and adds a separator only when needed. For example,
     * "/sdcard/logs" and "/sdcard/logs/" both give "/sdcard/logs/" followed by the file name.
     */
    public static String getLogFilePath() {
        File fo = new File(logDir);
        if (!fo.exists()) {
            fo.mkdirs();
        }
        return logDir + (logDir.endsWith("/") ? "" : "/") + logFileName;
    }
}

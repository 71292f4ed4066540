/*
 * Stand-in for HyperLog (com.hypertrack.hyperlog), which no registry serves: the statics that
 * com.tormetra.android.log.WiLog calls. Each line goes to android.util.Log and is kept in memory,
 * in batches of BATCH_SIZE lines that keep their numbers when one is deleted; each stored line
 * holds its level word. Nothing is sent to a server.
 */
package com.hypertrack.hyperlog;

import android.content.Context;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HyperLog {

    static final int BATCH_SIZE = 1000;

    private static final List<List<String>> batches = new ArrayList<>();
    private static int logLevel = Log.VERBOSE;

    /**
     * The lines live only as long as the process, so there is nothing to expire.
     */
    public static void initialize(Context context, int expiryTimeInSeconds) {
    }

    /**
     * Nothing is sent to a server, so the address is not kept.
     */
    public static void setURL(String url) {
    }

    public static void setLogLevel(int logLevel) {
        HyperLog.logLevel = logLevel;
    }

    public static void v(String tag, String message) {
        log(Log.VERBOSE, "VERBOSE", tag, message, null);
    }

    public static void v(String tag, String message, Throwable tr) {
        log(Log.VERBOSE, "VERBOSE", tag, message, tr);
    }

    public static void d(String tag, String message) {
        log(Log.DEBUG, "DEBUG", tag, message, null);
    }

    public static void d(String tag, String message, Throwable tr) {
        log(Log.DEBUG, "DEBUG", tag, message, tr);
    }

    public static void i(String tag, String message) {
        log(Log.INFO, "INFO", tag, message, null);
    }

    public static void i(String tag, String message, Throwable tr) {
        log(Log.INFO, "INFO", tag, message, tr);
    }

    public static void w(String tag, String message) {
        log(Log.WARN, "WARN", tag, message, null);
    }

    public static void w(String tag, String message, Throwable tr) {
        log(Log.WARN, "WARN", tag, message, tr);
    }

    public static void e(String tag, String message) {
        log(Log.ERROR, "ERROR", tag, message, null);
    }

    public static void e(String tag, String message, Throwable tr) {
        log(Log.ERROR, "ERROR", tag, message, tr);
    }

    /**
     * Batches are numbered from 1.
     */
    public static synchronized int getDeviceLogBatchCount() {
        return batches.size();
    }

    public static synchronized List<String> getDeviceLogsAsStringList(boolean deleteLogs, int batchNo) {
        if (batchNo < 1 || batchNo > batches.size()) {
            return new ArrayList<>();
        }
        List<String> batch = batches.get(batchNo - 1);
        List<String> copy = new ArrayList<>(batch);
        if (deleteLogs) {
            batch.clear();
        }
        return copy;
    }

    private static synchronized void log(int level, String levelWord, String tag, String message, Throwable tr) {
        if (level < logLevel) {
            return;
        }
        String text = tr == null ? message : message + '\n' + Log.getStackTraceString(tr);
        Log.println(level, tag, text);
        if (batches.isEmpty() || batches.get(batches.size() - 1).size() >= BATCH_SIZE) {
            batches.add(new ArrayList<>());
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        batches.get(batches.size() - 1).add(time + " | " + levelWord + " | " + tag + " : " + text);
    }
}

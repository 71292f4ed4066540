/*
 * Wraps HyperLog as a static, leveled logger whose single threshold gates every call, with
 * optional Sentry reporting and export of stored logs to a file. Callers first initialize HyperLog
 * through an initHyperLog variant, which also sets the threshold, and setLogLevel keeps the static
 * field and HyperLog's own level in step. Each v/d/i/w/e method compares its Android level against
 * the stored threshold before forwarding to HyperLog, and some error variants also send the
 * throwable to Sentry when Sentry is enabled. writeLogsToFile reads HyperLog's stored logs batch
 * by batch, drops lines below the requested level by text matching, and appends the rest to one
 * file.
 */
package com.tormetra.android.log;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.util.Log;

import com.hypertrack.hyperlog.HyperLog;

import io.sentry.Sentry;
import io.sentry.android.core.SentryAndroid;
import io.sentry.android.core.SentryAndroidOptions;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public class WiLog {

    public static final int DEFAULT_EXPIRY_TIME = 604800; // 7 Tage
    public static final String ASSERT_TXT = "ASSERT";
    public static final String ERROR_TXT = "ERROR";
    public static final String WARN_TXT = "WARN";
    public static final String INFO_TXT = "INFO";
    public static final String DEBUG_TXT = "DEBUG";
    public static final String VERBOSE_TXT = "VERBOSE";
    private static final int DEFAULT_LOG_LEVEL = Log.INFO;
    /**
     * Number of chars in a mebibyte; writeStringsToFile uses four times this, 4194304 chars, as
     * its buffer size.
     */
    private static final double MEGA = 1048576;

    /**
     * Shared threshold: a message is written when its Android level is at least this value. Before
     * any init or setLogLevel call it is 0, below VERBOSE (2), so every level passes.
     */
    private static int logLevel;
    /**
     * Tag for error entries logged from a bare Throwable.
     */
    private static final String LOGTAG = WiLog.class.getName();

    /**
     * Defaults the threshold to INFO, so verbose and debug calls are dropped until setLogLevel
     * lowers it.
     */
    public static void initHyperLog(Context context, int expiryTime) {
        HyperLog.initialize(context, expiryTime);
        setLogLevel(Log.INFO);
    }

    public static void initHyperLog(Context context, int initialLogLevel, int expiryTime) {
        HyperLog.initialize(context, expiryTime);
        setLogLevel(initialLogLevel);
    }

    /**
     * Also points HyperLog at tobusUrl; the threshold defaults to INFO as in the first variant.
     */
    public static void initHyperLog(Context context, String tobusUrl, int expiryTime) {
        HyperLog.initialize(context, expiryTime);
        HyperLog.setURL(tobusUrl);
        setLogLevel(Log.INFO);
    }

    public static void initHyperLog(Context context, String tobusUrl, int initialLogLevel, int expiryTime) {
        HyperLog.initialize(context, expiryTime);
        HyperLog.setURL(tobusUrl);
        setLogLevel(initialLogLevel);
    }

    public static int getLogLevel() {
        return logLevel;
    }

    /**
     * Updates both the field that gates WiLog's own checks and HyperLog's internal level, so the
     * two filters stay in agreement.
     */
    public static void setLogLevel(int logLevel) {
        WiLog.logLevel = logLevel;
        HyperLog.setLogLevel(logLevel);
    }

    /**
     * Passes the caller's options callback straight to SentryAndroid.init;
     * handleRemoteErrorTracking only sends events once Sentry is enabled.
     */
    public static void initSentry(Context context, Sentry.OptionsConfiguration<SentryAndroidOptions> optionsConfiguration) {
        SentryAndroid.init(context, optionsConfiguration);
    }

    public static void v(String tag, String message, Throwable tr) {
        // Example: with threshold INFO (4), the check VERBOSE (2) >= 4 is false, so nothing is
        // logged and HyperLog's level is untouched.
        if(Log.VERBOSE >= logLevel) {
            // Restoring from WiLog's stored level rather than HyperLog's previous value means
            // HyperLog always ends at the threshold set through setLogLevel.
            int loglevelBefore = getLogLevel();
            HyperLog.setLogLevel(Log.VERBOSE); // set loglevel for this one single method call
            HyperLog.v(tag, message, tr);
            HyperLog.setLogLevel(loglevelBefore); // reset to former loglevel
        }
    }

    public static void v(String tag, String message) {
        if(Log.VERBOSE >= logLevel) {
            int loglevelBefore = getLogLevel();
            HyperLog.setLogLevel(Log.VERBOSE); // set loglevel for this one single method call
            HyperLog.v(tag, message);
            HyperLog.setLogLevel(loglevelBefore); // reset to former loglevel
        }
    }

    /**
     * Same temporary HyperLog level switch as the verbose variants, with DEBUG (3) as the level
     * for this call.
     */
    public static void d(String tag, String message, Throwable tr) {
        if(Log.DEBUG >= logLevel) {
            int loglevelBefore = getLogLevel();
            HyperLog.setLogLevel(Log.DEBUG); // set loglevel for this one single method call
            HyperLog.d(tag, message, tr);
            HyperLog.setLogLevel(loglevelBefore); // reset to former loglevel
        }
    }

    public static void d(String tag, String message) {
        if(Log.DEBUG >= logLevel) {
            int loglevelBefore = getLogLevel();
            HyperLog.setLogLevel(Log.DEBUG); // set loglevel for this one single method call
            HyperLog.d(tag, message);
            HyperLog.setLogLevel(loglevelBefore); // reset to former loglevel
        }
    }

    /**
     * Unlike verbose and debug, forwards without changing HyperLog's level, so HyperLog's own
     * filter as set by setLogLevel also applies.
     */
    public static void i(String tag, String message, Throwable tr) {
        if(Log.INFO >= logLevel) {
            HyperLog.i(tag, message, tr);
        }
    }

    public static void i(String tag, String message) {
        if(Log.INFO >= logLevel) {
            HyperLog.i(tag, message);
        }
    }

    public static void w(String tag, String message, Throwable tr) {
        if(Log.WARN >= logLevel) {
            HyperLog.w(tag, message, tr);
        }
    }

    public static void w(String tag, String message) {
        if(Log.WARN >= logLevel) {
            HyperLog.w(tag, message);
        }
    }

    public static void e(String tag, String message, Throwable tr) {
        if(Log.ERROR >= logLevel) {
            HyperLog.e(tag, message, tr);
        }
    }

    public static void e(String tag, String message) {
        if(Log.ERROR >= logLevel) {
            HyperLog.e(tag, message);
        }
    }

    /**
     * The remote report happens only inside the threshold check, so a threshold of ASSERT (7),
     * above ERROR (6), also suppresses Sentry reporting.
     */
    public static void e(String tag, String message, Throwable t, boolean reportToRemote) {
        if(Log.ERROR >= logLevel) {
            HyperLog.e(tag, message, t);
            if(reportToRemote) {
                handleRemoteErrorTracking(t);
            }
        }
    }

    /**
     * Logs under LOGTAG with an empty message; the throwable carries the detail.
     */
    public static void e(Throwable t, boolean reportToRemote) {
        if(Log.ERROR >= logLevel) {
            HyperLog.e(LOGTAG, "", t);
            if(reportToRemote) {
                handleRemoteErrorTracking(t);
            }
        }
    }

    /**
     * Always requests remote reporting, unlike the overload taking a flag, but is still skipped
     * entirely when the threshold is above ERROR.
     */
    public static void e(Throwable t) {
        if(Log.ERROR >= logLevel) {
            HyperLog.e(LOGTAG, "", t);
            handleRemoteErrorTracking(t);
        }
    }

    /**
     * The logLevel argument only filters this export and leaves the shared threshold unchanged;
     * for example WARN (5) drops lines containing VERBOSE, DEBUG or INFO. Batch numbers run from 1
     * up to the count HyperLog reports, and every batch is appended to the same file.
     */
    public static void writeLogsToFile(Context context, String filename, int logLevel, boolean deleteLogs) throws IOException {
        List<String> filterTexts = getLogLevelFilterTexts(logLevel);

        int batchCnt = HyperLog.getDeviceLogBatchCount();
        for(int batchNo = 1; batchNo <= batchCnt; batchNo++) {
            List<String> logList = HyperLog.getDeviceLogsAsStringList(deleteLogs, batchNo);
            writeStringsToFile(filterLogs(logList, filterTexts), filename);
        }
        // Asks the media scanner to index the finished file once, after all batches are written.
        MediaScannerConnection.scanFile(context, new String[]{filename}, null, null);
    }

    /**
     * Does nothing while Sentry is not initialized, so error logging works without Sentry.
     */
    private static void handleRemoteErrorTracking(Throwable t) {
        if(Sentry.isEnabled()) {
            Sentry.captureException(t);
        }
    }

    /**
     * Matches level names case-insensitively, e.g. "warn" gives Log.WARN (5); unknown text gives
     * -1, which matches no case in getLogLevelFilterTexts and so disables filtering.
     */
    public static int getLogLevelByText(String txt) {
        if(txt.equalsIgnoreCase(VERBOSE_TXT)) {
            return Log.VERBOSE;
        } else if(txt.equalsIgnoreCase(DEBUG_TXT)) {
            return Log.DEBUG;
        } else if(txt.equalsIgnoreCase(INFO_TXT)) {
            return Log.INFO;
        } else if(txt.equalsIgnoreCase(WARN_TXT)) {
            return Log.WARN;
        } else if(txt.equalsIgnoreCase(ERROR_TXT)) {
            return Log.ERROR;
        } else if(txt.equalsIgnoreCase(ASSERT_TXT)) {
            return Log.ASSERT;
        }
        return -1;
    }

    private static List<String> filterLogs(List<String> logList, List<String> filterTexts) {
        // With no filter texts the input list itself is returned, not a copy.
        if(filterTexts == null || filterTexts.isEmpty()) {
            return logList;
        }

        List<String> l = new ArrayList<>();
        for(String log : logList) {
            // A line is dropped when any filter text appears anywhere in it, not only in its level
            // field.
            if(!containsOneOrMore(log, filterTexts)) {
                l.add(log);
            }
        }
        return l;
    }

    private static boolean containsOneOrMore(String s, List<String> l) {
        for(String ls : l) {
            if(s.contains(ls)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Collects the names of every level below the requested one; VERBOSE and unrecognized levels
     * give an empty list.
     */
    private static List<String> getLogLevelFilterTexts(int logLevel) {
        List<String> l = new ArrayList<>();
        switch(logLevel) {
            case Log.VERBOSE:
                // -no filters
                break;
            case Log.DEBUG:
                l.add(VERBOSE_TXT);
                break;
            case Log.INFO:
                l.add(VERBOSE_TXT);
                l.add(DEBUG_TXT);
                break;
            case Log.WARN:
                l.add(VERBOSE_TXT);
                l.add(DEBUG_TXT);
                l.add(INFO_TXT);
                break;
            case Log.ERROR:
                l.add(VERBOSE_TXT);
                l.add(DEBUG_TXT);
                l.add(INFO_TXT);
                l.add(WARN_TXT);
                break;
            case Log.ASSERT:
                l.add(VERBOSE_TXT);
                l.add(DEBUG_TXT);
                l.add(INFO_TXT);
                l.add(WARN_TXT);
                l.add(ERROR_TXT);
                break;
        }
        return l;
    }

    /**
     * Creates missing parent directories, then opens the file in append mode so successive batches
     * accumulate; throws IOException when the directories can't be created.
     */
    private static File writeStringsToFile(List<String> data, String fileName) throws IOException {
        File file = new File(fileName);
        File filePath = new File(file.getParent());
        if (filePath.exists() || filePath.mkdirs()) {
            FileWriter fileWriter = new FileWriter(file, true);
            BufferedWriter bufferWriter = new BufferedWriter(fileWriter, ((int) MEGA) * 4);
            write(data, bufferWriter);
            return file;
        }
        throw new IOException("Error occurred while creating file.");
    }

    /**
     * Closes the writer, also when writing fails, so every call needs a freshly opened one.
     */
    private static void write(List<String> records, Writer bufferWriter) throws IOException {
        try {
            for (String record : records) {
                bufferWriter.write(record + "\n");
            }
            bufferWriter.flush();
        } finally {
            bufferWriter.close();
        }
    }
}

/*
 * Static logging front end over android.util.Log. Each method logs only when level is at or below
 * the message's priority, puts tagPrefix in front of the tag and can put the calling thread's name
 * in front of the text. Every method except errorWithThrowable also passes the tag and message,
 * without the thread name, to LogRecorder.record.
 */
package com.taldato.bailingvideo.engine.binstack.util;

import android.util.Log;

public class Logger {
    /**
     * Tag prefix
     */
    private static String tagPrefix = "blink_";

    /**
     * Switch for thread name in log message, default false
     */
    public static boolean threadPrefix = false;

    public static boolean consoleEnabled = false;

    public static boolean fileEnabled = false;

    /**
     * Lowest android.util.Log priority that is logged, default DEBUG
     */
    public static int level = Log.DEBUG;


    public static void info(String msg) {
        // Log priorities rise from VERBOSE to ERROR, so at the default DEBUG level info, warn and
        // error messages all pass; setting level to Log.WARN drops info calls.
        if (Logger.level <= Log.INFO) {
            String text = msg;
            if (Logger.threadPrefix) {
                // The thread name goes only into the logcat text; the string recorded below uses
                // the bare msg.
                text = "[" + Logger.threadName() + "]" + msg;
            }
            Log.i(Logger.tagPrefix, text);
            // Untagged calls record an empty tag in front of the separator, so msg "hi" is
            // recorded as "][hi".
            LogRecorder.record("][" + msg);
        }
    }


    public static void infoWithTag(String tag, String msg) {
        if (Logger.level <= Log.INFO) {
            String text = msg;
            if (Logger.threadPrefix) {
                text = "[" + Logger.threadName() + "]" + msg;
            }
            Log.i(Logger.tagPrefix + tag, text);
            LogRecorder.record(tag + "][" + msg);
        }
    }


    public static void warnWithTag(String tag, String msg) {
        if (Logger.level <= Log.WARN) {
            String text = msg;
            if (Logger.threadPrefix) {
                text = "[" + Logger.threadName() + "]" + msg;
            }
            Log.w(Logger.tagPrefix + tag, text);
            LogRecorder.record(tag + "][" + msg);
        }
    }


    public static void error(String msg) {
        if (Logger.level <= Log.ERROR) {
            String text = msg;
            if (Logger.threadPrefix) {
                text = "[" + Logger.threadName() + "]" + msg;
            }
            Log.e(Logger.tagPrefix, text);
            LogRecorder.record("][" + msg);
        }
    }


    public static void errorWithTag(String tag, String msg) {
        if (Logger.level <= Log.ERROR) {
            String text = msg;
            if (Logger.threadPrefix) {
                text = "[" + Logger.threadName() + "]" + msg;
            }
            Log.e(Logger.tagPrefix + tag, text);
            LogRecorder.record(tag + "][" + msg);
        }
    }


    public static void errorWithThrowable(String tag, String msg, Throwable throwable) {
        if (Logger.level <= Log.ERROR) {
            if (Logger.threadPrefix) {
                // msg is reassigned here, so the thread name becomes part of the message that is
                // logged with the throwable.
                msg = "[" + Logger.threadName() + "]" + msg;
            }
            Log.e(Logger.tagPrefix + tag, msg, throwable);
        }
    }


    public static void logInfo(String msg) {
        info(msg);
    }


    public static void logInfoWithTag(String module, String msg) {
        infoWithTag(module, msg);
    }


    private static String threadName() {
        return Thread.currentThread().getName();
    }

}

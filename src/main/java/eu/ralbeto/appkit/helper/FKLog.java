/*
 * Wraps android.util.Log and drops every message when FKM.getConfig() returns a config whose
 * enableLog() is false; with no config at all, everything is logged. One set of methods takes an
 * explicit tag. The other set builds the tag "AK-" plus the calling class name after
 * FKStringHelper.removePackageFromClassName has processed it. In both sets the overload with an
 * Exception also passes that Exception to Log.
 */
package eu.ralbeto.appkit.helper;

import android.util.Log;

import eu.ralbeto.appkit.components.compnentManager.FKM;

public class FKLog {

    public static void v(String tag, String msg) {
        // A null config counts as logging enabled, so messages are written even before any config
        // is set.
        if (FKM.getConfig() == null || FKM.getConfig().enableLog()) {
            Log.v(tag, msg);
        }
    }

    public static void v(String tag, String msg, Exception e) {
        if (FKM.getConfig() == null || FKM.getConfig().enableLog()) {
            Log.v(tag, msg, e);
        }
    }

    public static void d(String tag, String msg) {
        if (FKM.getConfig() == null || FKM.getConfig().enableLog()) {
            Log.d(tag, msg);
        }
    }

    public static void d(String tag, String msg, Exception e) {
        if (FKM.getConfig() == null || FKM.getConfig().enableLog()) {
            Log.d(tag, msg, e);
        }
    }

    public static void i(String tag, String msg) {
        if (FKM.getConfig() == null || FKM.getConfig().enableLog()) {
            Log.i(tag, msg);
        }
    }

    public static void i(String tag, String msg, Exception e) {
        if (FKM.getConfig() == null || FKM.getConfig().enableLog()) {
            Log.i(tag, msg, e);
        }
    }

    public static void w(String tag, String msg) {
        if (FKM.getConfig() == null || FKM.getConfig().enableLog()) {
            Log.w(tag, msg);
        }
    }

    public static void w(String tag, String msg, Exception e) {
        if (FKM.getConfig() == null || FKM.getConfig().enableLog()) {
            Log.w(tag, msg, e);
        }
    }

    public static void e(String tag, String msg) {
        if (FKM.getConfig() == null || FKM.getConfig().enableLog()) {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Exception e) {
        if (FKM.getConfig() == null || FKM.getConfig().enableLog()) {
            Log.e(tag, msg, e);
        }
    }

    // The tag is derived from the calling class
    public static void v(String msg) {
        if (FKM.getConfig() == null || FKM.getConfig().enableLog()) {
            // Stack frame 3 is taken to be the caller of this method. That index depends on the
            // exact number of frames in between, so these overloads must be called directly and
            // not through another wrapper. The stack is only captured when logging is on.
            StackTraceElement currentElement = Thread.currentThread().getStackTrace()[3];
            String tag = "AK-" + FKStringHelper.removePackageFromClassName(currentElement.getClassName());
            Log.v(tag, msg);
        }
    }

    public static void v(String msg, Exception e) {
        if (FKM.getConfig() == null || FKM.getConfig().enableLog()) {
            StackTraceElement currentElement = Thread.currentThread().getStackTrace()[3];
            String tag = "AK-" + FKStringHelper.removePackageFromClassName(currentElement.getClassName());
            Log.v(tag, msg, e);
        }
    }

    public static void d(String msg) {
        if (FKM.getConfig() == null || FKM.getConfig().enableLog()) {
            StackTraceElement currentElement = Thread.currentThread().getStackTrace()[3];
            String tag = "AK-" + FKStringHelper.removePackageFromClassName(currentElement.getClassName());
            Log.d(tag, msg);
        }
    }

    public static void d(String msg, Exception e) {
        if (FKM.getConfig() == null || FKM.getConfig().enableLog()) {
            StackTraceElement currentElement = Thread.currentThread().getStackTrace()[3];
            String tag = "AK-" + FKStringHelper.removePackageFromClassName(currentElement.getClassName());
            Log.d(tag, msg, e);
        }
    }

    public static void i(String msg) {
        if (FKM.getConfig() == null || FKM.getConfig().enableLog()) {
            StackTraceElement currentElement = Thread.currentThread().getStackTrace()[3];
            String tag = "AK-" + FKStringHelper.removePackageFromClassName(currentElement.getClassName());
            Log.i(tag, msg);
        }
    }

    public static void i(String msg, Exception e) {
        if (FKM.getConfig() == null || FKM.getConfig().enableLog()) {
            StackTraceElement currentElement = Thread.currentThread().getStackTrace()[3];
            String tag = "AK-" + FKStringHelper.removePackageFromClassName(currentElement.getClassName());
            Log.i(tag, msg, e);
        }
    }

    public static void w(String msg) {
        if (FKM.getConfig() == null || FKM.getConfig().enableLog()) {
            StackTraceElement currentElement = Thread.currentThread().getStackTrace()[3];
            String tag = "AK-" + FKStringHelper.removePackageFromClassName(currentElement.getClassName());
            Log.w(tag, msg);
        }
    }

    public static void w(String msg, Exception e) {
        if (FKM.getConfig() == null || FKM.getConfig().enableLog()) {
            StackTraceElement currentElement = Thread.currentThread().getStackTrace()[3];
            String tag = "AK-" + FKStringHelper.removePackageFromClassName(currentElement.getClassName());
            Log.w(tag, msg, e);
        }
    }

    /**
     * Like the others, this relies on frame 3 being the direct caller; adding a layer of
     * indirection would tag the message with the wrong class.
     */
    public static void e(String msg) {
        if (FKM.getConfig() == null || FKM.getConfig().enableLog()) {
            StackTraceElement currentElement = Thread.currentThread().getStackTrace()[3];
            String tag = "AK-" + FKStringHelper.removePackageFromClassName(currentElement.getClassName());
            Log.e(tag, msg);
        }
    }

    public static void e(String msg, Exception e) {
        if (FKM.getConfig() == null || FKM.getConfig().enableLog()) {
            StackTraceElement currentElement = Thread.currentThread().getStackTrace()[3];
            String tag = "AK-" + FKStringHelper.removePackageFromClassName(currentElement.getClassName());
            Log.e(tag, msg, e);
        }
    }

}

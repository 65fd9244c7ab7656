/*
 * Holds a global debug flag that any code can read or set.
 */
package com.bradara.sdk.utils.log;

/**
 * 日志开关
 */
public class LogHelper {
    public static boolean LOGDBUG = false;

    public static void setLOGDBUG(boolean debug) {
        LOGDBUG = debug;
    }
}

/*
 * Static wrappers over android.util.Log that log every message under one fixed tag; the
 * two-argument info form puts its own tag before the message.
 */
package com.telnenia.zhyj.tools;

import android.util.Log;

/**
 * 日志工具, 统一使用标签 "zhyj"
 */
public class LogUtil {

    private static final String TAG = "zhyj";

    private LogUtil() {
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    /**
     * @param tag 作为日志前缀
     */
    public static void i(String tag, String msg) {
        Log.i(TAG, tag + " " + msg);
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}

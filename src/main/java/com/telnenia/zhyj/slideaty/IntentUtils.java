/*
 * Lazily created singleton whose two methods pass the Intent straight to the given Activity,
 * adding no flags or extras.
 */
package com.telnenia.zhyj.slideaty;

import android.app.Activity;
import android.content.Intent;

/**
 * 页面跳转工具(单例)
 */
public class IntentUtils {

    private static IntentUtils instance;

    private IntentUtils() {
    }

    /**
     * synchronized keeps concurrent first calls from creating two instances.
     */
    public static synchronized IntentUtils getInstance() {
        if (instance == null) {
            instance = new IntentUtils();
        }
        return instance;
    }

    public void startActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }

    public void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}

/*
 * Stand-in for the JPush SDK's cn.jpush.android.api.JPushInterface, written for this project
 * from the app's calls. The push SDK is not served here; the app only reads the keys of the
 * extras a push notification brings (JPushActivity, MainActivity, NewsActivity, PicActivity,
 * VideoActivity), so only those keys are given.
 */
package cn.jpush.android.api;

public class JPushInterface {

    /** Key of the custom extras of a push (a JSON string with newsType and newsId). */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    /** Key of the title of the push notification. */
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";

    private JPushInterface() {
    }
}

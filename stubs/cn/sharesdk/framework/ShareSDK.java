/*
 * Stand-in for the ShareSDK's cn.sharesdk.framework.ShareSDK, written for this project from the
 * app's calls. Sharing goes through Android's own send chooser (see
 * cn.sharesdk.onekeyshare.OnekeyShare), so there is nothing to initialise.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    private ShareSDK() {
    }

    public static void initSDK(Context context) {
        // Nothing to set up: the stand-in keeps no keys, accounts or platforms.
    }
}

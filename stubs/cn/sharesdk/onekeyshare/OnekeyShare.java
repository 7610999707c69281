/*
 * Stand-in for the ShareSDK's cn.sharesdk.onekeyshare.OnekeyShare, written for this project from
 * the app's calls (NewsActivity.showShare). It shares through Android's own send chooser:
 * Intent.ACTION_SEND, text/plain, the title as EXTRA_SUBJECT and the text followed by the url as
 * EXTRA_TEXT.
 */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class OnekeyShare {

    private String title;
    private String titleUrl;
    private String text;
    private String imageUrl;
    private String url;

    public void disableSSOWhenAuthorize() {
        // No single sign-on here: the system chooser hands the text to another app.
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** Kept for the caller; the plain-text share does not carry the image. */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void show(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, buildText());
        Intent chooser = Intent.createChooser(intent, title);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /** The text, a space, then the url (falling back to the title url); missing parts left out. */
    private String buildText() {
        String link = url != null ? url : titleUrl;
        if (text == null) {
            return link;
        }
        if (link == null) {
            return text;
        }
        return text + " " + link;
    }
}

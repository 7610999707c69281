/*
 * Launches the activity the package manager names as launcher and runs the clock until the weather
 * text, the news list, the weather icon and the pictures of the shown drawee views are in. It then
 * prints the visible texts and the server's request log and draws the screen into a PNG. The
 * private walkers search the view tree from the content view: texts gathers shown text,
 * slidesLoaded checks shown drawee views, and firstList finds the first shown list.
 */
package com.telnenia.zhyj;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/**
 * The README's start: the stand-in server on loopback, the app pointed at it, the manifest's
 * launcher activity launched on a 480×800 screen; prints what its first screen shows and writes
 * target/start-screen.png. Run alone with -Dtest=StartApp (the normal test run leaves it out).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // The activity class is looked up by name from the launch intent, so the test follows
        // whatever the manifest declares as launcher.
        final Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        final View content = activity.findViewById(android.R.id.content);
        // Lets the clock run up to 90 s in 1 s steps until some text holds the weather's °C/ form;
        // it never fails, so a missing forecast only shows in the output.
        idleUntil(1000, 90, () -> texts(content, new StringBuilder()).toString().contains("°C/"));
        // Unlike idleUntil, this fails after 15 s; getCount includes header and footer views.
        waitFor("the news list", () -> firstList(content) != null && firstList(content).getCount() > 2);
        final ImageView icon = (ImageView) activity.findViewById(R.id.iv_head_weather);
        // Up to 100 steps of 300 ms, 30 s of looper time, for the icon and then the slides;
        // neither wait fails.
        idleUntil(300, 100, () -> icon.getDrawable() != null);
        idleUntil(300, 100, () -> slidesLoaded(content));
        System.out.println("Server: " + server.getBaseUrl());
        System.out.println("Screen: " + launch.getComponent().getClassName());
        System.out.println("Shows: " + texts(content, new StringBuilder()));
        for (Map<String, String> request : server.getRequests()) {
            System.out.println("Server log: " + request.get("httpMethod") + " " + request.get("path")
                    + (request.containsKey("method") ? "?method=" + request.get("method") : ""));
        }

        // Measured and laid out at exactly the bitmap's 480×800 pixels so the drawn tree fills it.
        content.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        content.draw(new Canvas(bitmap));
        // That first draw starts the 300 ms fade-in of the slides' pictures; the second shows them.
        idleFor(300);
        // Cleared so the second frame is not painted over the first.
        bitmap.eraseColor(Color.TRANSPARENT);
        content.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    /**
     * Walks depth first, appending " | " and the text of each non-empty TextView; an invisible or
     * gone view hides its whole subtree. A ListView's children are not walked: up to its first 12
     * adapter positions are built fresh with getView, so a list of 20 entries adds positions 0 to
     * 11 whether or not they are on screen.
     */
    private static StringBuilder texts(View view, StringBuilder into) {
        if (view.getVisibility() != View.VISIBLE) {
            return into;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            into.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup && !(view instanceof ListView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getCount() && i < 12; i++) {
                View row = list.getAdapter().getView(i, null, list);
                texts(row, into);
            }
        }
        return into;
    }

    /**
     * True unless some shown SimpleDraweeView has no image yet; hidden ones are ignored and a tree
     * with none gives true.
     */
    private static boolean slidesLoaded(View view) {
        if (view instanceof SimpleDraweeView && view.isShown()) {
            return ((SimpleDraweeView) view).getHierarchy().hasImage();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (!slidesLoaded(((ViewGroup) view).getChildAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Depth first in child order, giving the first shown ListView or null.
     */
    private static ListView firstList(View view) {
        if (view instanceof ListView && view.isShown()) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = firstList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

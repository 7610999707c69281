/*
 * Activity base that sees every touch before normal dispatch and finishes itself on a rightward
 * swipe that began at the left edge. ACTION_DOWN decides whether the gesture started at the edge.
 * MOVE and UP then compare the distance moved since then with a third of the window width.
 */
package com.telnenia.zhyj.slideaty;

import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;

/**
 * 可右滑关闭的页面: 从屏幕左边缘(约20dp内)开始向右滑过三分之一屏宽即关闭页面
 */
public class SlidingActivity extends AppCompatActivity {

    private static final int EDGE_DP = 20;

    private boolean edgeSwiping;
    private float swipeStartX;
    private float swipeStartY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Example: at density 3 the edge is 60 px, and on a 1080 px wide window the finger
                // must move more than 360 px right, and further right than up or down.
                float edge = EDGE_DP * getResources().getDisplayMetrics().density;
                edgeSwiping = ev.getX() <= edge;
                swipeStartX = ev.getX();
                swipeStartY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (edgeSwiping) {
                    float dx = ev.getX() - swipeStartX;
                    float dy = ev.getY() - swipeStartY;
                    if (dx > swipeWidth() / 3f && dx > Math.abs(dy)) {
                        edgeSwiping = false;
                        finish();
                        // Returning true keeps the event from the views, and clearing the flag
                        // first stops later moves from calling finish again.
                        return true;
                    }
                }
                if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    edgeSwiping = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                edgeSwiping = false;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private int swipeWidth() {
        int width = getWindow().getDecorView().getWidth();
        // Before the decor view is laid out its width is 0, so the screen width is used instead.
        if (width <= 0) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        return width;
    }
}

package com.brarenix.auditionnewapplication;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns the touches an activity passes in into swipes and taps for its SimpleGestureListener.
 * Swipe directions: 1 up (next), 2 down (previous or refresh), 3 left (uploader's profile).
 * A swipe is a fling of at least 100 px, at 100 px/s or faster, mostly along one axis.
 */
public class SimpleGestureFilter {

    public interface SimpleGestureListener {
        void onSwipe(int direction);

        void onDoubleTap();

        void onDoubleTapEvent();

        void onSingleTapUp();
    }

    private static final int SWIPE_MIN_DISTANCE = 100;
    private static final int SWIPE_MIN_VELOCITY = 100;
    private final SimpleGestureListener listener;
    private final GestureDetector detector;

    public SimpleGestureFilter(Activity context, SimpleGestureListener sgl) {
        listener = sgl;
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                if (Math.abs(dy) >= Math.abs(dx)) {
                    if (Math.abs(dy) >= SWIPE_MIN_DISTANCE && Math.abs(velocityY) >= SWIPE_MIN_VELOCITY) {
                        listener.onSwipe(dy < 0 ? 1 : 2);
                        return true;
                    }
                } else if (dx <= -SWIPE_MIN_DISTANCE && Math.abs(velocityX) >= SWIPE_MIN_VELOCITY) {
                    listener.onSwipe(3);
                    return true;
                }
                return false;
            }

            // Also runs for the first tap of a double tap; the activity waits to tell them apart.
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                listener.onSingleTapUp();
                return true;
            }

            // Runs on the second touch down of a double tap.
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                listener.onDoubleTapEvent();
                listener.onDoubleTap();
                return true;
            }
        });
    }

    public void onTouchEvent(MotionEvent event) {
        // Every touch down is kept as the point where a double tap places the heart.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            DashboardActivity.screenX = event.getRawX();
            DashboardActivity.screenY = event.getRawY();
        }
        detector.onTouchEvent(event);
    }
}

/*
 * Replaces ViewPager's internal scroller, by reflection, with one that multiplies each scroll
 * duration. Both constructors install it. setScrollDurationFactor then changes the multiplier on
 * the live scroller.
 */
package com.brarenix.auditionnewapplication;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * A ViewPager whose page scroll lasts setScrollDurationFactor times longer. Its own Scroller is
 * put into ViewPager's private mScroller field.
 */
public class CustomViewPager extends ViewPager {
    private DurationScroller scroller;

    public CustomViewPager(Context context) {
        super(context);
        setScroller();
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScroller();
    }

    private void setScroller() {
        // If either private field is missing, the exception is swallowed, scroller stays null and
        // the pager keeps its stock scrolling.
        try {
            // Reuses ViewPager's own static interpolator, so only the timing changes and the
            // easing curve stays the same.
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            scroller = new DurationScroller(getContext(), (Interpolator) interpolator.get(null));
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, scroller);
        } catch (Exception e) {
        }
    }

    // For example, 2 makes a 200 ms page scroll last 400 ms.
    public void setScrollDurationFactor(double scrollFactor) {
        // scroller is null when reflection failed, and the factor is then ignored.
        if (scroller != null) {
            scroller.factor = scrollFactor;
        }
    }

    private static class DurationScroller extends Scroller {
        double factor = 1;

        DurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The int cast truncates. For example, factor 1.5 on 333 ms gives 499.5, which becomes
            // 499.
            super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
        }
    }
}

/*
 * Auto-advances a ViewPager with one Runnable on a main-thread Handler; the Runnable scrolls one
 * page and reposts itself after interval milliseconds. startAutoScroll and stopAutoScroll switch
 * the loop on and off. Touch handling pauses the loop on a press and restarts it on release, and
 * attach or detach resume or cancel the pending post. sendScrollMessage removes any pending run
 * before posting, so at most one scroll is queued at a time.
 */
package com.renmetia.atun.customviews;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that moves to the next page every interval while auto scroll is on. With cycle on,
 * the last page is followed by the first. With stopScrollWhenTouch on, a touch pauses the
 * scrolling until the finger lifts.
 */
public class AutoScrollViewPager extends ViewPager {

    /**
     * Milliseconds between page changes by default.
     */
    public static final int DEFAULT_INTERVAL = 1500;

    private long interval = DEFAULT_INTERVAL;
    private boolean isCycle = true;
    private boolean stopScrollWhenTouch = true;
    private boolean isAutoScroll = false;
    /**
     * Set only when a touch stopped the scrolling. A release therefore restarts it only in that
     * case, never after a manual stopAutoScroll.
     */
    private boolean isStopByTouch = false;

    /**
     * Bound to the main looper, so scrolling runs on the UI thread whichever thread builds the
     * pager.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            // Reposting after each scroll keeps the loop going until stopAutoScroll or detach
            // removes it. A new setInterval value takes effect from the next post.
            sendScrollMessage(interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        isAutoScroll = true;
        sendScrollMessage(interval);
    }

    public void stopAutoScroll() {
        isAutoScroll = false;
        handler.removeCallbacks(scrollRunnable);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setCycle(boolean isCycle) {
        this.isCycle = isCycle;
    }

    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        this.stopScrollWhenTouch = stopScrollWhenTouch;
    }

    private void sendScrollMessage(long delayTimeInMills) {
        handler.removeCallbacks(scrollRunnable);
        handler.postDelayed(scrollRunnable, delayTimeInMills);
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int totalCount = adapter == null ? 0 : adapter.getCount();
        // With no adapter or only one page nothing moves, but the loop keeps rescheduling itself.
        if (totalCount <= 1) {
            return;
        }
        int nextItem = getCurrentItem() + 1;
        // With 3 pages, from page 2 the next item is 3, which is not below 3. The pager then goes
        // to page 0 if cycling, and otherwise stays on page 2.
        if (nextItem >= totalCount) {
            if (isCycle) {
                setCurrentItem(0, true);
            }
        } else {
            setCurrentItem(nextItem, true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (stopScrollWhenTouch) {
            int action = ev.getActionMasked();
            // A press during auto scroll stops it and records that the touch did so. The matching
            // release or cancel restarts it with a full interval.
            if (action == MotionEvent.ACTION_DOWN && isAutoScroll) {
                isStopByTouch = true;
                stopAutoScroll();
            } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && isStopByTouch) {
                isStopByTouch = false;
                startAutoScroll();
            }
        }
        // Every event is still passed on, so paging by finger works as usual.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-attaching a pager whose scrolling was on resumes it, since onDetachedFromWindow
        // removed the pending post.
        if (isAutoScroll) {
            sendScrollMessage(interval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // No scrolling is left pending for a pager that is gone.
        handler.removeCallbacks(scrollRunnable);
        super.onDetachedFromWindow();
    }
}

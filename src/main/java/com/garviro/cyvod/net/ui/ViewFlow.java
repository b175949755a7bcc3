/*
 * Scrolls a horizontal strip of at most three adapter views, laid side by side one width apart:
 * the current page and its neighbours. A page change goes through snapToScreen, which starts a
 * Scroller animation. computeScroll follows that animation and, once it ends, moves mCurrent,
 * rebuilds the children with fillChildren and resets the scroll so the current child is in view.
 * Drags are caught in onInterceptTouchEvent and handled in onTouchEvent, and a main-looper Handler
 * runs the auto-flip timer. The indicator hears of each page change and of every scroll, in
 * adapter coordinates.
 */
package com.garviro.cyvod.net.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Scroller;

import com.garviro.cyvod.net.ui.viewflow.FlowIndicator;

/**
 * 轮播图控件：横向翻页（手指滑动或定时自动翻页），页面由Adapter提供。
 * Only the current page and its two neighbours exist as children at any time.
 */
public class ViewFlow extends ViewGroup {

    /**
     * Release speed in pixels per second (computeCurrentVelocity(1000)) above which a fling turns
     * one page in its direction even if it was dragged less than half a width.
     */
    private static final int SNAP_VELOCITY = 600;
    /**
     * Marks that no target page is pending in mNextScreen.
     */
    private static final int NONE = -1;

    private Adapter mAdapter;
    private int mCurrent;              // adapter position of the page shown
    private int mFirst;                // adapter position of the first child
    /**
     * Set only through setmSideBuffer and read back by getViewsCount. Paging here does not use it.
     */
    private int mSideBuffer;           // number of real pages (dots shown by the indicator)
    private FlowIndicator mIndicator;
    /**
     * Milliseconds between auto flips, and also the delay before the first one.
     */
    private long mTimeSpan = 3000;
    private boolean mAutoFlow;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop;
    private float mLastX, mDownX, mDownY;
    private boolean mDragging;
    /**
     * Target page of a running snap, applied in computeScroll when the animation ends.
     */
    private int mNextScreen = NONE;

    private final Runnable mFlowRunnable = new Runnable() {
        @Override
        public void run() {
            // Skips the flip while dragging, with fewer than two pages or before layout, but
            // always reschedules so the timer keeps running.
            if (!mDragging && getCount() > 1 && getWidth() > 0) {
                // Past the last page, snapToScreen clamps the target back to mCurrent, so with a
                // finite adapter the auto flip stays on the last page.
                snapToScreen(mCurrent + 1);
            }
            mHandler.postDelayed(this, mTimeSpan);
        }
    };

    /**
     * 翻页回调
     */
    public interface ViewSwitchListener {
        void onSwitched(View view, int position);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
        // Resets to position 0 and builds the first children at once.
        setSelection(0);
    }

    public void setmSideBuffer(int sideBuffer) {
        mSideBuffer = sideBuffer;
    }

    /**
     * 实际页面数（指示器的点数）
     */
    public int getViewsCount() {
        return mSideBuffer;
    }

    public void setFlowIndicator(FlowIndicator flowIndicator) {
        mIndicator = flowIndicator;
        // The indicator gets a reference back, and it is told the current page right away if
        // children already exist.
        mIndicator.setViewFlow(this);
        View current = getSelectedView();
        if (current != null) {
            mIndicator.onSwitched(current, mCurrent);
        }
    }

    public void setTimeSpan(long timeSpan) {
        mTimeSpan = timeSpan;
    }

    public void startAutoFlowTimer() {
        mAutoFlow = true;
        // Removing first keeps a single pending callback, so repeated calls restart the interval
        // instead of stacking timers.
        mHandler.removeCallbacks(mFlowRunnable);
        mHandler.postDelayed(mFlowRunnable, mTimeSpan);
    }

    public void stopAutoFlowTimer() {
        mAutoFlow = false;
        mHandler.removeCallbacks(mFlowRunnable);
    }

    public View getSelectedView() {
        int index = mCurrent - mFirst;
        // Children start at adapter position mFirst, so the current child's index is the
        // difference. It is null while there are no children.
        return index >= 0 && index < getChildCount() ? getChildAt(index) : null;
    }

    /**
     * 直接跳到某一页（不滚动）
     */
    public void setSelection(int position) {
        // Cancels any running snap and its pending target, so a finishing animation cannot
        // overwrite this jump.
        mScroller.forceFinished(true);
        mNextScreen = NONE;
        int count = getCount();
        // Clamped into 0..count-1. For example, with count 5, position 9 becomes 4.
        mCurrent = count == 0 ? 0 : Math.max(0, Math.min(position, count - 1));
        fillChildren();
        // getWidth() may still be 0 before the first layout. onLayout repeats this scroll once the
        // view is sized.
        scrollTo((mCurrent - mFirst) * getWidth(), 0);
        notifySwitched();
    }

    private int getCount() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    /** Rebuilds the children for positions current-1 .. current+1, reusing old views. */
    private void fillChildren() {
        // The old children are copied before removal so they can be handed back to the adapter as
        // convert views.
        View[] old = new View[getChildCount()];
        int oldFirst = mFirst;
        for (int i = 0; i < old.length; i++) {
            old[i] = getChildAt(i);
        }
        removeAllViewsInLayout();
        int count = getCount();
        if (count == 0) {
            mFirst = 0;
            requestLayout();
            return;
        }
        mFirst = Math.max(0, mCurrent - 1);
        int last = Math.min(count - 1, mCurrent + 1);
        for (int pos = mFirst; pos <= last; pos++) {
            // Reuses the old child that showed the same adapter position. Moving from 5 to 6, the
            // old first is 4 and the new first is 5: position 5 gets old[1], position 6 gets
            // old[2], and position 7 falls outside the old children, so it gets null.
            int oldIndex = pos - oldFirst;
            View convert = oldIndex >= 0 && oldIndex < old.length ? old[oldIndex] : null;
            View child = mAdapter.getView(pos, convert, this);
            LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            }
            // Added without a layout request per child. The single requestLayout below covers them
            // all.
            addViewInLayout(child, -1, lp, true);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each child is measured exactly to the inner size, so every page fills the view.
        int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getWidth();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Child i sits i widths to the right, so a scrollX of k * width shows child k.
            int left = i * width + getPaddingLeft();
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
        }
        // Re-aligns only when idle, so a running animation or a drag is not jumped.
        if (mScroller.isFinished() && !mDragging) {
            scrollTo((mCurrent - mFirst) * width, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                // A touch that lands while a snap is still moving counts as a drag at once and
                // catches the page mid-flight.
                mDragging = !mScroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                // Claims the gesture only when it moves horizontally past the touch slop and more
                // than it moves vertically, then stops the parent from intercepting it.
                if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
                    mDragging = true;
                    mLastX = ev.getX();
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        // Returning true sends the rest of the gesture to onTouchEvent.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getCount() == 0) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                mDragging = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // The delta is positive when the finger moves left, which scrolls toward later
                // pages.
                int delta = (int) (mLastX - ev.getX());
                mLastX = ev.getX();
                // Dragging is clamped to the built children, from the first to the last.
                int max = (getChildCount() - 1) * getWidth();
                scrollTo(Math.max(0, Math.min(max, getScrollX() + delta)), 0);
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) mVelocityTracker.getXVelocity();
                int width = Math.max(1, getWidth());
                // Rounds to the nearest page. For example, with width 1000, mFirst 4 and scrollX
                // 1600, (1600 + 500) / 1000 = 2, which gives page 6.
                int page = mFirst + (getScrollX() + width / 2) / width;
                // Positive velocity means the finger moved right, which goes to the previous page.
                // For example, with mCurrent 5, a rounded page of 5 and a velocity of 900, the
                // page becomes 4.
                if (velocity > SNAP_VELOCITY && page >= mCurrent) {
                    page = mCurrent - 1;
                } else if (velocity < -SNAP_VELOCITY && page <= mCurrent) {
                    page = mCurrent + 1;
                }
                mDragging = false;
                // Recycled here and obtained again on the next touch.
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                snapToScreen(page);
                if (mAutoFlow) {
                    // Restarts the timer so the next auto flip comes a full interval after the
                    // release.
                    startAutoFlowTimer();
                }
                break;
        }
        return true;
    }

    private void snapToScreen(int position) {
        int count = getCount();
        position = Math.max(0, Math.min(count - 1, position));
        // Also clamped to the built children, so a snap moves at most one page from mCurrent.
        position = Math.max(mFirst, Math.min(mFirst + getChildCount() - 1, position));
        mNextScreen = position;
        int dx = (position - mFirst) * getWidth() - getScrollX();
        // Duration is 2 ms per pixel plus 100 ms, capped at 600 ms. For example, dx 200 gives 500
        // ms and dx 1080 gives 600 ms.
        mScroller.startScroll(getScrollX(), 0, dx, 0, Math.min(600, Math.abs(dx) * 2 + 100));
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidate();
        } else if (mNextScreen != NONE) {
            int next = mNextScreen;
            mNextScreen = NONE;
            // If the snap returned to the same page, nothing is rebuilt and no callback fires.
            if (next != mCurrent) {
                mCurrent = next;
                fillChildren();
                // After the rebuild the current child sits at a new index, and scrolling to it at
                // once keeps the same page on screen. Going from 5 to 6, mFirst moves from 4 to 5
                // and the current child is index 1 again.
                scrollTo((mCurrent - mFirst) * getWidth(), 0);
                notifySwitched();
            }
        }
    }

    private void notifySwitched() {
        View current = getSelectedView();
        if (current != null && mIndicator != null) {
            mIndicator.onSwitched(current, mCurrent);
        }
    }

    /**
     * Reports the scroll to the indicator in adapter coordinates: position * width + offset.
     */
    @Override
    protected void onScrollChanged(int h, int v, int oldh, int oldv) {
        super.onScrollChanged(h, v, oldh, oldv);
        if (mIndicator != null) {
            // For example, with mFirst 5, width 1000 and scrollX 1000, the indicator receives
            // 6000, which is page 6 at offset 0.
            int base = mFirst * getWidth();
            mIndicator.onScrolled(h + base, v, oldh + base, oldv);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoFlow) {
            // Resumes the timer if it was on when the view was detached.
            startAutoFlowTimer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending flip, but mAutoFlow is left set so that reattaching restarts the
        // timer.
        mHandler.removeCallbacks(mFlowRunnable);
        super.onDetachedFromWindow();
    }
}

/*
 * Turns a row into a horizontally scrolling strip: measuring and layout place the content at the
 * row's width and the menu children past its right edge, and the view's own scrollX is what
 * reveals them. Touch handling moves scrollX in two stages: onInterceptTouchEvent takes the
 * gesture from the children once a drag is clearly horizontal, then onTouchEvent follows the
 * finger and snaps on release through smoothScrollTo. The static sOpenedView is shared by every
 * row; smoothScrollTo and quickClose keep it pointing at the row that is open or opening, so a
 * touch on another row can close it.
 */
package com.jaldetor.cloudsealandroid.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * List row with a swipe menu: the first child is the content, as wide as the row, and the
 * following visible children are laid out in a line to its right. Swiping left scrolls the menu
 * into view; on release it snaps open if more than half of it shows, else shut. Only one row is
 * open at a time, and a tap on the content of an open row closes it.
 */
public class SwipeMenuLayout extends ViewGroup {

    /**
     * Shared by all instances: set when a row starts animating open, cleared when that row starts
     * closing or is closed at once; null means no row is open.
     */
    private static SwipeMenuLayout sOpenedView;

    private boolean mSwipeEnable = true;
    /**
     * Sum of the measured widths of the visible menu children; it is the largest scrollX the row
     * accepts.
     */
    private int mMenuWidth;
    private int mTouchSlop;
    /**
     * Raw screen coordinates, so they stay valid while the row itself scrolls; mLastX is the
     * previous move position, used for step-by-step scrolling.
     */
    private float mDownX, mDownY, mLastX;
    private ValueAnimator mAnimator;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeEnable(boolean swipeEnable) {
        mSwipeEnable = swipeEnable;
        if (!swipeEnable) {
            quickClose();
        }
    }

    /**
     * Shuts the menu at once, without animation (e.g. before the row's data is removed).
     */
    public void quickClose() {
        if (mAnimator != null) {
            // Cancelled first, or a running animation would overwrite the scrollTo below on its
            // next frame.
            mAnimator.cancel();
        }
        scrollTo(0, 0);
        if (sOpenedView == this) {
            sOpenedView = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int contentWidth = 0;
        int height = 0;
        mMenuWidth = 0;
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        if (content != null && content.getVisibility() != GONE) {
            // Content gets the parent's specs unchanged, so a match_parent content is as wide as
            // the row; its height becomes the exact height of every menu child.
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            contentWidth = content.getMeasuredWidth();
            height = content.getMeasuredHeight();
        }
        int menuHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Menu width comes from each child's own layout width with no limit from the row, e.g.
            // two buttons of 200 and 160 px give mMenuWidth 360.
            int childWidthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, child.getLayoutParams().width);
            child.measure(childWidthSpec, menuHeightSpec);
            mMenuWidth += child.getMeasuredWidth();
        }
        // Height ignores heightMeasureSpec and is the content height plus vertical padding.
        setMeasuredDimension(resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Children are laid end to end, so menu children start at the content's right edge,
            // outside the visible area until the row scrolls.
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
        // If the menu got narrower while open, scrollX is pulled back so no blank space shows past
        // the last menu child.
        if (getScrollX() > mMenuWidth) {
            scrollTo(mMenuWidth, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mSwipeEnable) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getRawX();
                mDownY = ev.getRawY();
                // A touch on any other row closes the one left open.
                if (sOpenedView != null && sOpenedView != this) {
                    sOpenedView.smoothScrollTo(0);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - mDownX;
                float dy = ev.getRawY() - mDownY;
                mLastX = ev.getRawX();
                // Only a drag past the touch slop that is more horizontal than vertical is taken;
                // mLastX was already updated, so onTouchEvent scrolls on from this point without a
                // jump.
                if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    // Stops a scrolling parent list from taking the rest of the gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap on the visible part of the content of an open row only closes the menu.
                if (getScrollX() > 0 && ev.getX() < getWidth() - getScrollX()
                        && Math.abs(ev.getRawX() - mDownX) <= mTouchSlop) {
                    // Intercepting here sends ACTION_CANCEL to the touched child, so the content's
                    // own click does not fire; e.g. with width 1080 and scrollX 360 a tap at x
                    // below 720 closes the row, while a tap at 800 lands on the menu and passes
                    // through.
                    smoothScrollTo(0);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mSwipeEnable) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getRawX();
                mDownY = ev.getRawY();
                // Claiming DOWN keeps the following events coming here when no child took the
                // touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                // A finger moving left makes mLastX minus rawX positive and opens the menu, e.g. a
                // 30 px move left adds 30 to scrollX; the result is clamped to 0..mMenuWidth.
                int scrollX = getScrollX() + (int) (mLastX - ev.getRawX());
                mLastX = ev.getRawX();
                scrollTo(Math.max(0, Math.min(mMenuWidth, scrollX)), 0);
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A short tap on a shut row acts as the row's click, since the row itself claimed
                // the touch.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && getScrollX() == 0
                        && Math.abs(ev.getRawX() - mDownX) <= mTouchSlop && isClickable()) {
                    performClick();
                }
                // Snaps open only past half: with mMenuWidth 360, scrollX 181 opens and 180 shuts.
                smoothScrollTo(getScrollX() > mMenuWidth / 2 ? mMenuWidth : 0);
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void smoothScrollTo(int x) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // sOpenedView changes when the animation starts, not when it ends, so a touch during the
        // animation already sees the new state.
        if (x > 0) {
            sOpenedView = this;
        } else if (sOpenedView == this) {
            sOpenedView = null;
        }
        // Starts from the current scrollX, so an interrupted animation carries on from where it
        // stopped.
        mAnimator = ValueAnimator.ofInt(getScrollX(), x);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(animation -> scrollTo((Integer) animation.getAnimatedValue(), 0));
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Rows recycled by a RecyclerView come back shut.
        quickClose();
        super.onDetachedFromWindow();
    }
}

/*
 * Stand-in for cn.w.song's widget cn.w.song.widget.scroll.SlidePageView (that library is not served
 * by any registry). A horizontal pager: each direct child, as laid out in XML, is one page the size
 * of this view, set side by side. A horizontal drag moves the pages with the finger; on release
 * they snap to the nearest page, or to the next or previous page after a fling. Taps reach the
 * views on the page.
 */
package cn.w.song.widget.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A touch inside a snap animation stops it and claims the gesture at once; otherwise the gesture
 * is claimed after a mostly horizontal move past the touch slop. While dragging, the scroll is
 * clamped to the span of the pages. On release, a fling past the minimum speed picks the next or
 * previous page; otherwise the nearest page is chosen, so at width 400 and scroll 650, (650 + 200)
 * / 400 gives page 2. snapToPage clamps currentPage and runs a Scroller of |dx| + 100 ms, capped
 * at 600, which computeScroll advances each frame; onLayout scrolls back to currentPage when the
 * size changes.
 */
public class SlidePageView extends ViewGroup {

    private final Scroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;
    private float downX, downY, lastX;
    private boolean dragging;
    private int currentPage;

    public SlidePageView(Context context) {
        this(context, null);
    }

    public SlidePageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidePageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(i * width, 0, (i + 1) * width, height);
        }
        if (changed) {
            scroller.abortAnimation();
            scrollTo(currentPage * width, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = !scroller.isFinished();
                if (dragging) {
                    scroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                if (dx > touchSlop && dx > dy) {
                    dragging = true;
                    lastX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                downX = lastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float x = ev.getX();
                int maxScroll = Math.max(0, (getChildCount() - 1) * getWidth());
                int newScroll = (int) (getScrollX() + lastX - x);
                scrollTo(Math.max(0, Math.min(maxScroll, newScroll)), 0);
                lastX = x;
                break;
            case MotionEvent.ACTION_UP:
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getXVelocity();
                int page;
                if (velocity > minFlingVelocity) {
                    page = currentPage - 1;
                } else if (velocity < -minFlingVelocity) {
                    page = currentPage + 1;
                } else {
                    page = getWidth() == 0 ? currentPage
                            : (getScrollX() + getWidth() / 2) / getWidth();
                }
                snapToPage(page);
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                snapToPage(currentPage);
                endDrag();
                break;
        }
        return true;
    }

    private void endDrag() {
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void snapToPage(int page) {
        currentPage = Math.max(0, Math.min(getChildCount() - 1, page));
        int dx = currentPage * getWidth() - getScrollX();
        scroller.startScroll(getScrollX(), 0, dx, 0, Math.min(600, Math.abs(dx) + 100));
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }
}

package com.zallerel.douyibao.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Pull-to-refresh container. Its child from the layout is the content view, a Pullable such as
 * PullableListView (another view is pulled when it cannot scroll further). A header above the
 * content and a footer below it are built here as plain TextViews. Pulling the header down past
 * its own height and releasing calls OnRefreshListener.onRefresh; pulling the footer up past its
 * height at the end of the content calls onLoadMore. The header or footer stays open until
 * refreshFinish or loadmoreFinish.
 */
public class PullToRefreshLayout extends RelativeLayout {

    /**
     * Result code for refreshFinish and loadmoreFinish. Any other value shows the failure text.
     */
    private static final int SUCCEED = 0;

    // 状态
    private static final int INIT = 0;               // 下拉刷新 / 上拉加载更多
    private static final int RELEASE_TO_REFRESH = 1; // 释放立即刷新
    private static final int REFRESHING = 2;         // 正在刷新
    private static final int RELEASE_TO_LOAD = 3;    // 释放立即加载
    private static final int LOADING = 4;            // 正在加载
    private static final int DONE = 5;               // 刷新或加载完毕，等待收起
    private int state = INIT;

    /** Height of the header and the footer in dp; it is also the distance that triggers them. */
    private static final int BAR_HEIGHT_DP = 60;
    /** How long the result text stays before the bar closes, in ms. */
    private static final int FINISH_DELAY = 1000;

    private OnRefreshListener mListener;
    private TextView headView;
    private TextView loadmoreView;
    private View pullableView;
    private int barHeight;

    /**
     * How far the content is moved: above 0 the header shows, below 0 the footer shows.
     */
    private float offset;
    private float lastY;
    private ValueAnimator animator;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        barHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BAR_HEIGHT_DP,
                context.getResources().getDisplayMetrics());
        headView = createBar(context);
        loadmoreView = createBar(context);
    }

    private TextView createBar(Context context) {
        TextView bar = new TextView(context);
        bar.setGravity(Gravity.CENTER);
        bar.setTextColor(Color.parseColor("#888888"));
        bar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        bar.setVisibility(View.INVISIBLE);
        return bar;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The content is the child from the layout that is Pullable, or else the first one.
        pullableView = getChildAt(0);
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof Pullable) {
                pullableView = getChildAt(i);
                break;
            }
        }
        addView(headView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight));
        addView(loadmoreView, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight));
        changeState(INIT);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * 完成刷新操作，显示刷新结果。The header shows the result for a second and then closes.
     *
     * @param refreshResult 0 for success, anything else for failure
     */
    public void refreshFinish(int refreshResult) {
        headView.setText(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
        finish();
    }

    /**
     * 加载完毕，显示加载结果。The footer shows the result for a second and then closes.
     *
     * @param loadmoreResult 0 for success, anything else for failure
     */
    public void loadmoreFinish(int loadmoreResult) {
        loadmoreView.setText(loadmoreResult == SUCCEED ? "加载成功" : "加载失败");
        finish();
    }

    private void finish() {
        state = DONE;
        if (offset == 0) {
            changeState(INIT);
            return;
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == DONE) {
                    moveBack();
                }
            }
        }, FINISH_DELAY);
    }

    private void changeState(int to) {
        state = to;
        switch (state) {
            case INIT:
                headView.setText("下拉刷新");
                loadmoreView.setText("上拉加载更多");
                break;
            case RELEASE_TO_REFRESH:
                headView.setText("释放立即刷新");
                break;
            case REFRESHING:
                headView.setText("正在刷新...");
                break;
            case RELEASE_TO_LOAD:
                loadmoreView.setText("释放立即加载");
                break;
            case LOADING:
                loadmoreView.setText("正在加载...");
                break;
            default:
                break;
        }
    }

    private boolean canPullDown() {
        // A content view that is not Pullable is asked whether it can still scroll instead.
        if (pullableView == null) {
            return false;
        } else if (pullableView instanceof Pullable) {
            return ((Pullable) pullableView).canPullDown();
        }
        return !pullableView.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        if (pullableView == null) {
            return false;
        } else if (pullableView instanceof Pullable) {
            return ((Pullable) pullableView).canPullUp();
        }
        return !pullableView.canScrollVertically(1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                if (animator != null) {
                    animator.cancel();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The drag moves the content by half the finger's distance.
                float dy = (ev.getY() - lastY) / 2;
                lastY = ev.getY();
                if (offset > 0 || (offset == 0 && dy > 0 && state != LOADING && canPullDown())) {
                    setOffset(Math.max(0, offset + dy));
                    if (state == INIT && offset >= barHeight) {
                        changeState(RELEASE_TO_REFRESH);
                    } else if (state == RELEASE_TO_REFRESH && offset < barHeight) {
                        changeState(INIT);
                    }
                } else if (offset < 0 || (offset == 0 && dy < 0 && state != REFRESHING && canPullUp())) {
                    setOffset(Math.min(0, offset + dy));
                    if (state == INIT && -offset >= barHeight) {
                        changeState(RELEASE_TO_LOAD);
                    } else if (state == RELEASE_TO_LOAD && -offset < barHeight) {
                        changeState(INIT);
                    }
                }
                if (offset != 0) {
                    // While a bar is pulled the content must not scroll or click as well.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == RELEASE_TO_REFRESH) {
                    changeState(REFRESHING);
                    if (mListener != null) {
                        mListener.onRefresh(this);
                    }
                } else if (state == RELEASE_TO_LOAD) {
                    changeState(LOADING);
                    if (mListener != null) {
                        mListener.onLoadMore(this);
                    }
                }
                moveBack();
                break;
            default:
                break;
        }
        super.dispatchTouchEvent(ev);
        // Always true, so the moves of a drag that starts on a non-clickable spot arrive here too.
        return true;
    }

    /**
     * Moves the content to where the state wants it: the header or footer held open while
     * refreshing or loading, otherwise closed.
     */
    private void moveBack() {
        float target = 0;
        if (state == REFRESHING) {
            target = barHeight;
        } else if (state == LOADING) {
            target = -barHeight;
        }
        if (animator != null) {
            animator.cancel();
        }
        if (offset == target) {
            return;
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
                if (offset == 0 && (state == DONE || state == RELEASE_TO_REFRESH
                        || state == RELEASE_TO_LOAD)) {
                    changeState(INIT);
                }
            }
        });
        animator.start();
    }

    private void setOffset(float newOffset) {
        offset = newOffset;
        headView.setVisibility(offset > 0 ? View.VISIBLE : View.INVISIBLE);
        loadmoreView.setVisibility(offset < 0 ? View.VISIBLE : View.INVISIBLE);
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The layout's children sit as in a RelativeLayout, moved down (or up) by the offset; the
        // header sits right above them and the footer right below.
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        int height = bottom - top;
        int y = (int) offset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headView && child != loadmoreView) {
                child.offsetTopAndBottom(y);
            }
        }
        headView.layout(0, y - barHeight, width, y);
        loadmoreView.layout(0, height + y, width, height + y + barHeight);
    }

    /**
     * 刷新加载回调接口
     */
    public interface OnRefreshListener {
        /**
         * 刷新操作. Call refreshFinish when done.
         */
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        /**
         * 加载操作. Call loadmoreFinish when done.
         */
        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}

package com.zallerel.douyibao.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView used as the content of a PullToRefreshLayout: pulls down at its top, pulls up at the
 * end of its content. It also reports its vertical scroll offset to an OnScrollListener.
 */
public class PullableScrollViewDown extends ScrollView implements Pullable {

    private OnScrollListener onScrollListener;

    public PullableScrollViewDown(Context context) {
        super(context);
    }

    public PullableScrollViewDown(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableScrollViewDown(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置滚动监听
     */
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            // Reports the new vertical offset (t), not the horizontal one.
            onScrollListener.onScroll(t);
        }
    }

    @Override
    public boolean canPullDown() {
        return getScrollY() == 0;
    }

    @Override
    public boolean canPullUp() {
        // At the end when the content's bottom is at the view's bottom (or the content is shorter).
        return getChildCount() > 0
                && getScrollY() >= getChildAt(0).getHeight() - getMeasuredHeight();
    }

    /**
     * 滚动的回调接口
     */
    public interface OnScrollListener {
        /**
         * @param scrollY the current vertical scroll offset in pixels
         */
        void onScroll(int scrollY);
    }
}

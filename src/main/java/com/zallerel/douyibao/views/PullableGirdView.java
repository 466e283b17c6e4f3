package com.zallerel.douyibao.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView used as the content of a PullToRefreshLayout. It allows pulling down at its top and
 * pulling up at its bottom.
 */
public class PullableGirdView extends GridView implements Pullable {

    public PullableGirdView(Context context) {
        super(context);
    }

    public PullableGirdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableGirdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean canPullDown() {
        // An empty grid may still be pulled down, so an empty screen can be refreshed.
        if (getCount() == 0) {
            return true;
        } else if (getFirstVisiblePosition() == 0 && getChildAt(0) != null
                && getChildAt(0).getTop() >= 0) {
            // 滑到顶部了
            return true;
        } else
            return false;
    }

    @Override
    public boolean canPullUp() {
        if (getCount() == 0) {
            // 没有item的时候不能上拉加载
            return false;
        } else if (getLastVisiblePosition() == (getCount() - 1)) {
            // 滑到底部了: the last row must end inside the grid
            if (getChildAt(getLastVisiblePosition() - getFirstVisiblePosition()) != null
                    && getChildAt(getLastVisiblePosition() - getFirstVisiblePosition())
                    .getBottom() <= getMeasuredHeight())
                return true;
        }
        return false;
    }
}

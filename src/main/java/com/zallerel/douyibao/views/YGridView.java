/*
 * Grid that listens to its own scrolling and requests more data once when scrolling stops with the
 * last item visible. That request needs the state to be STATE_LOADING_MORE, a listener to be set
 * and no load already running. isLoadingMore blocks repeat requests until the caller reports
 * completion through onLoadingMoreComplete. showLoadError and showNoMoreData switch automatic
 * loading off. Every scroll-state change is also reported to OnScrollStateIdle. For Pullable,
 * canPullDown and canPullUp report whether the first or last item is fully at its edge.
 */
package com.zallerel.douyibao.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

public class YGridView extends GridView implements AbsListView.OnScrollListener,Pullable {

    /**
     * Only STATE_LOADING_MORE lets the automatic load-more callback run; the other states block it
     * until showLoadingMore or onLoadingMoreComplete restores it.
     */
    private int currentState = STATE_LOADING_MORE;
    private static final int STATE_LOADING_MORE = 0;
    private static final int STATE_LOAD_ERROR = 1;
    private static final int STATE_NO_MORE_DATA = 2;
    private OnLoadingMoreListener mOnLoadingMoreListener;
    // 是否正在执行加载更多
    private boolean isLoadingMore;

    private OnScrollStateIdle onScrollStateIdle;



    /**
     * 统计加载更多
     * @param context
     * @param attrs
     * @param defStyle
     */
    public YGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public YGridView(Context context) {

        this(context,null);
    }

    public YGridView(Context context, AttributeSet attrs) {
        
        this(context,attrs,0);
    }

    private void init() {
        setOnScrollListener(this);
    }

    /**
     * 滚动状态监听
     * @param onScrollStateIdle
     */
    public void setOnScrollStateIdle(OnScrollStateIdle onScrollStateIdle) {
        this.onScrollStateIdle = onScrollStateIdle;
    }

   

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 判断是否可以自动加载更多
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && getLastVisiblePosition() == getCount() - 1
                && currentState == STATE_LOADING_MORE && mOnLoadingMoreListener != null && !isLoadingMore) {
            // Set before the callback, so later idle events at the bottom do not fire it again;
            // only onLoadingMoreComplete clears it.
            isLoadingMore = true;
            // 回调接口
            mOnLoadingMoreListener.onLoadingMore(this);
        }

        if (onScrollStateIdle != null){
            // Of the three standard scroll states, this is true only for SCROLL_STATE_IDLE.
            onScrollStateIdle.scrollStateIdle(scrollState != SCROLL_STATE_FLING && scrollState != SCROLL_STATE_TOUCH_SCROLL);
        }


    }

    /**
     * 加载完毕
     */
    public void onLoadingMoreComplete() {
        isLoadingMore = false;
        currentState = STATE_LOADING_MORE;
        showLoadingMore();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // 没有任何操作
    }

    /**
     * 显示应在底部ListView正在加载更多...
     */
    public void showLoadingMore() {
        currentState = STATE_LOADING_MORE;
    }

    /**
     * 显示应在底部ListView加载错误
     */
    public void showLoadError() {
        // Leaves isLoadingMore as it is, so a later load still needs onLoadingMoreComplete.
        currentState = STATE_LOAD_ERROR;
    }

    /**
     * 显示在底部的ListView没有更多数据
     */
    public void showNoMoreData() {
        currentState = STATE_NO_MORE_DATA;
    }



    /**
     * 设置加载更多加载状态的可见性
     */
    public void setLoadVisibility(boolean isShow) {
    }

    /**
     *加载更多
     * @param onLoadingMoreListener
     */
    public void setOnLoadingMoreListener(
            OnLoadingMoreListener onLoadingMoreListener) {
        mOnLoadingMoreListener = onLoadingMoreListener;
    }

    /**
     *接口
     */
    public interface OnLoadingMoreListener {
        void onLoadingMore(YGridView listView);
        void onClickLoadErroView(YGridView listView);
    }

    public interface OnScrollStateIdle{
        void scrollStateIdle(boolean isScrollIdle);
    }

    @Override
    public boolean canPullDown() {
        // Pull down is allowed only when item 0 is the first one shown and its top is not above
        // the grid's top edge.
        if (getCount() == 0) {
            // 没有item的时候不能下拉刷新
            return false;
        } else if (getFirstVisiblePosition() == 0&& getChildAt(0).getTop() >= 0) {
            // 滑到ListView的顶部了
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
            // 滑到底部了
            if (getChildAt(getLastVisiblePosition() - getFirstVisiblePosition()) != null
                    && getChildAt(
                    getLastVisiblePosition() - getFirstVisiblePosition())
                    .getBottom() <= getMeasuredHeight())
                return true;
        }
        return false;
    }
}

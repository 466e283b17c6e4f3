/*
 * List that listens to its own scrolling and calls OnLoadingMoreListener once when scrolling stops
 * with the last row visible. That call also needs the state to be STATE_LOADING_MORE and no load
 * to be running. isLoadingMore blocks repeat calls until onLoadingMoreComplete, while
 * showLoadError and showNoMoreData stop automatic loading. Each scroll-state change is also passed
 * to OnScrollStateIdle.
 */
package com.zallerel.douyibao.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

public class YListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Automatic loading runs only in STATE_LOADING_MORE.
     */
    private int currentState = STATE_LOADING_MORE;
    private static final int STATE_LOADING_MORE = 0;
    private static final int STATE_LOAD_ERROR = 1;
    private static final int STATE_NO_MORE_DATA = 2;
    private OnLoadingMoreListener mOnLoadingMoreListener;
    // 是否正在执行加载更多
    private boolean isLoadingMore;


    public YListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private OnScrollStateIdle onScrollStateIdle;
    public YListView(Context context) {
        this(context, null);
    }

    public YListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        setOnScrollListener(this);
    }

    public void setOnScrollStateIdle(OnScrollStateIdle onScrollStateIdle) {
        this.onScrollStateIdle = onScrollStateIdle;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 判断是否可以自动加载更多
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && getLastVisiblePosition() == getCount() - 1
                && currentState == STATE_LOADING_MORE && mOnLoadingMoreListener != null && !isLoadingMore) {
            // Set before the callback so that repeated idle events at the bottom do not start a
            // second load.
            isLoadingMore = true;
            // 回调接口
            mOnLoadingMoreListener.onLoadingMore(this);
        }

        if (onScrollStateIdle != null){
            // True only for SCROLL_STATE_IDLE among the three standard states.
            onScrollStateIdle.scrollStateIdle(scrollState != SCROLL_STATE_FLING && scrollState != SCROLL_STATE_TOUCH_SCROLL);
        }


    }

    /**
     * 加载完毕
     */
    public void onLoadingMoreComplete() {
        // Clearing the flag here is the only way the next automatic load can start.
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
        // Does not reset isLoadingMore; automatic loading resumes only after
        // onLoadingMoreComplete.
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
        void onLoadingMore(YListView listView);
        void onClickLoadErroView(YListView listView);
    }

    public interface OnScrollStateIdle{
        void scrollStateIdle(boolean isScrollIdle);
    }
}

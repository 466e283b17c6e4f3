package com.zallerel.douyibao.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * RecyclerView that reports a tap on a row to its MyItemClickListener with the row's adapter
 * position. Each row gets its click listener when it comes on screen, replacing one that the
 * adapter may have set, so a tap is reported once.
 */
public class MyRecyclerView extends RecyclerView {

    private MyItemClickListener mItemClickListener;

    public MyRecyclerView(Context context) {
        super(context);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置item点击监听
     */
    public void setOnItemClickListener(MyItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        if (mItemClickListener != null) {
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemClickListener.onItemClick(v, getChildAdapterPosition(v));
                }
            });
        }
    }

    /**
     * item点击回调接口
     */
    public interface MyItemClickListener {
        void onItemClick(View view, int postion);
    }
}

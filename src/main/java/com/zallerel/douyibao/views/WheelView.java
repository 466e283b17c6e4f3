package com.zallerel.douyibao.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker (滚轮选择器). It shows the items in a vertical column, offset rows above and
 * offset rows below the selected one, which sits between two lines in the middle. After a drag or
 * fling stops, the column settles on the nearest item and OnWheelViewListener.onSelected gets that
 * item. Indexes are positions in the list given to setItems.
 */
public class WheelView extends ScrollView {

    /** Height of one row in dp. */
    private static final int ITEM_HEIGHT_DP = 40;
    /** How often the settling check looks at the scroll position, in ms. */
    private static final int CHECK_DELAY = 50;

    private LinearLayout views;
    private List<String> items = new ArrayList<String>();
    /** 偏移量: rows shown above and below the selected row. */
    private int offset = 1;
    private int itemHeight;
    private int selectedIndex = 0;
    private int initialY;
    private Paint linePaint;
    private OnWheelViewListener onWheelViewListener;

    /**
     * Runs after a touch ends. While the column still moves it checks again later; once it stops
     * it snaps to the nearest row and reports it.
     */
    private Runnable scrollerTask = new Runnable() {
        @Override
        public void run() {
            int newY = getScrollY();
            if (initialY != newY) {
                initialY = newY;
                postDelayed(this, CHECK_DELAY);
                return;
            }
            int index = (initialY + itemHeight / 2) / itemHeight;
            if (index > items.size() - 1) {
                index = items.size() - 1;
            }
            scrollTo(0, index * itemHeight);
            selectedIndex = index;
            refreshItemView(index);
            if (onWheelViewListener != null && index >= 0) {
                onWheelViewListener.onSelected(index, items.get(index));
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ITEM_HEIGHT_DP,
                context.getResources().getDisplayMetrics());
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#83cde6"));
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * 设置偏移量. Call before setItems.
     *
     * @param offset rows shown above and below the selected row
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * 设置数据. Replaces the rows and selects the first item, without calling the listener.
     */
    public void setItems(List<String> list) {
        items = new ArrayList<String>(list);
        views.removeAllViews();
        // Blank rows above and below let the first and last item reach the middle.
        for (int i = 0; i < offset; i++) {
            views.addView(createView(""));
        }
        for (String item : items) {
            views.addView(createView(item));
        }
        for (int i = 0; i < offset; i++) {
            views.addView(createView(""));
        }
        selectedIndex = 0;
        scrollTo(0, 0);
        refreshItemView(0);
        requestLayout();
    }

    /**
     * 设置选中项, without calling the listener.
     *
     * @param position index in the list given to setItems
     */
    public void setSeletion(int position) {
        selectedIndex = position;
        refreshItemView(position);
        final int y = position * itemHeight;
        // Before the first layout the column cannot scroll yet, so the move waits for it.
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, y);
            }
        });
    }

    /**
     * @return index of the selected item in the list given to setItems
     */
    public int getSeletedIndex() {
        return selectedIndex;
    }

    /**
     * @return the selected item, or null when there are no items
     */
    public String getSeletedItem() {
        if (selectedIndex < 0 || selectedIndex >= items.size()) {
            return null;
        }
        return items.get(selectedIndex);
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    private TextView createView(String item) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        tv.setSingleLine(true);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv.setText(item);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    /**
     * The row in the middle is drawn dark, the others light.
     */
    private void refreshItemView(int index) {
        for (int i = 0; i < views.getChildCount(); i++) {
            TextView tv = (TextView) views.getChildAt(i);
            tv.setTextColor(i == index + offset ? Color.parseColor("#0288ce") : Color.parseColor("#bbbbbb"));
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        refreshItemView((t + itemHeight / 2) / itemHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always exactly offset * 2 + 1 rows high.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            initialY = getScrollY();
            removeCallbacks(scrollerTask);
            postDelayed(scrollerTask, CHECK_DELAY);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Two lines frame the selected row; they stay put while the column scrolls.
        float top = getScrollY() + itemHeight * offset;
        float bottom = top + itemHeight;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);
    }

    /**
     * 选中回调
     */
    public interface OnWheelViewListener {
        /**
         * @param selectedIndex index in the list given to setItems
         * @param item          the item at that index
         */
        void onSelected(int selectedIndex, String item);
    }
}

/*
 * Builds a horizontal row of equal-width TextViews from the "|"-separated app:texts attribute and
 * marks one of them as selected. The selection is a single shared index: setSelectedIndex
 * recolours the texts and calls invalidate, and dispatchDraw reads the same index to place the
 * underline bar. A tap first runs setSelectedIndex and then notifies the registered listener with
 * the segment's index. The control needs no calls after inflation, because the constructor already
 * selects segment 0.
 */
package com.zallerel.douyibao.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallerel.douyibao.R;

/**
 * Tab-style segmented control: a row of equal texts; the selected one takes app:segmentColor and
 * is underlined with a bar of that colour, the others are grey. The texts come from the layout
 * attribute app:texts, separated by "|" (e.g. "任务|明细").
 * A tap selects the segment and reports its index; setSelectedIndex only changes the selection.
 */
public class SegmentControl2 extends LinearLayout {

    /**
     * Index into the child TextViews, with no range check. An out-of-range value leaves every text
     * grey, and because getChildAt returns null for it, dispatchDraw draws no bar.
     */
    private int selectedIndex = 0;
    private int segmentColor;
    private int normalTextColor = Color.parseColor("#666666");
    private Paint indicatorPaint;
    private int indicatorHeight;
    private OnSegmentControlClickListener mOnSegmentControlClickListener;

    public SegmentControl2(Context context) {
        this(context, null);
    }

    public SegmentControl2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // The styled attributes must be read before recycle() below, since the TypedArray cannot
        // be used after it is recycled.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SegmentControl2);
        String texts = a.getString(R.styleable.SegmentControl2_texts);
        // When the layout gives no app:segmentColor, this colour is the default for both the
        // selected text and the bar.
        segmentColor = a.getColor(R.styleable.SegmentControl2_segmentColor, Color.parseColor("#d43b33"));
        a.recycle();

        float density = getResources().getDisplayMetrics().density;
        // The bar is 2dp, truncated to whole pixels: density 3.0 gives 6px, and density 0.75 gives
        // 1.5, which becomes 1px.
        indicatorHeight = (int) (2 * density);
        indicatorPaint = new Paint();
        indicatorPaint.setColor(segmentColor);
        // Without app:texts no children are added, so the later setSelectedIndex(0) colours
        // nothing and dispatchDraw finds no child to underline.
        if (texts != null) {
            // The bar is escaped because split takes a regex and a bare "|" means alternation
            // there. String.split drops trailing empty strings, so "A|B|" gives two segments,
            // while "A||B" gives three with an empty middle one.
            String[] parts = texts.split("\\|");
            for (int i = 0; i < parts.length; i++) {
                // A final copy of the loop counter, so each click listener keeps its own segment
                // number.
                final int index = i;
                TextView tv = new TextView(context);
                tv.setText(parts[i]);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                tv.setPadding(0, (int) (10 * density), 0, (int) (10 * density));
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The look is updated before the listener runs, so by the time the
                        // callback fires the new segment is already coloured and underlined.
                        setSelectedIndex(index);
                        if (mOnSegmentControlClickListener != null) {
                            mOnSegmentControlClickListener.onSegmentControlClick(index);
                        }
                    }
                });
                // Width 0 with weight 1 gives every segment an equal share of the row, whatever
                // the length of its text.
                addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            }
        }
        // Colours every segment at construction, so segment 0 starts out highlighted.
        setSelectedIndex(0);
    }

    public void setOnSegmentControlClickListener(OnSegmentControlClickListener onSegmentControlClickListener) {
        mOnSegmentControlClickListener = onSegmentControlClickListener;
    }

    /**
     * 设置选中项. Only the look changes; the listener is not called.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == selectedIndex ? segmentColor : normalTextColor);
        }
        // Needed because the bar is drawn in dispatchDraw from selectedIndex; recolouring the
        // texts alone would leave the bar under the old segment.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the bar is painted on top of the bottom edge of the
        // selected text.
        super.dispatchDraw(canvas);
        View selected = getChildAt(selectedIndex);
        if (selected != null) {
            // The bar runs from the selected child's left edge to its right edge and fills the
            // bottom indicatorHeight pixels of the control's own height.
            canvas.drawRect(selected.getLeft(), getHeight() - indicatorHeight, selected.getRight(),
                    getHeight(), indicatorPaint);
        }
    }

    /**
     * 分段点击回调
     */
    public interface OnSegmentControlClickListener {
        /**
         * @param index the tapped segment, from 0
         */
        void onSegmentControlClick(int index);
    }
}

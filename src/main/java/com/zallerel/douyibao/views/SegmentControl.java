package com.zallerel.douyibao.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallerel.douyibao.R;

/**
 * Segmented button: a row of equal segments in a rounded frame, one text each; the selected
 * segment is filled. The texts come from the layout attribute app:texts, separated by "|"
 * (e.g. "注册|登录"). app:segmentColor is the frame, fill and normal text colour, and
 * app:selectedTextColor the text colour of the selected segment.
 * A tap selects the segment and reports its index; setSelectedIndex only changes the selection.
 */
public class SegmentControl extends LinearLayout {

    private int selectedIndex = 0;
    private int segmentColor;
    private int selectedTextColor;
    private float radius;
    private int stroke;
    private OnSegmentControlClickListener mOnSegmentControlClickListener;

    public SegmentControl(Context context) {
        this(context, null);
    }

    public SegmentControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SegmentControl);
        String texts = a.getString(R.styleable.SegmentControl_texts);
        segmentColor = a.getColor(R.styleable.SegmentControl_segmentColor, Color.parseColor("#d43b33"));
        selectedTextColor = a.getColor(R.styleable.SegmentControl_selectedTextColor, Color.WHITE);
        a.recycle();

        float density = getResources().getDisplayMetrics().density;
        radius = 4 * density;
        stroke = Math.max(1, (int) density);
        if (texts != null) {
            String[] parts = texts.split("\\|");
            for (int i = 0; i < parts.length; i++) {
                final int index = i;
                TextView tv = new TextView(context);
                tv.setText(parts[i]);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                tv.setPadding((int) (16 * density), (int) (5 * density), (int) (16 * density), (int) (5 * density));
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setSelectedIndex(index);
                        if (mOnSegmentControlClickListener != null) {
                            mOnSegmentControlClickListener.onSegmentControlClick(index);
                        }
                    }
                });
                addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            }
        }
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
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            TextView tv = (TextView) getChildAt(i);
            boolean selected = i == selectedIndex;
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(selected ? segmentColor : Color.TRANSPARENT);
            bg.setStroke(stroke, segmentColor);
            // Only the outer corners of the first and last segment are round.
            float left = i == 0 ? radius : 0;
            float right = i == count - 1 ? radius : 0;
            bg.setCornerRadii(new float[]{left, left, right, right, right, right, left, left});
            tv.setBackgroundDrawable(bg);
            tv.setTextColor(selected ? selectedTextColor : segmentColor);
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

/*
 * Text view styled in code as a badge: white 10sp centered text on a red oval, at least 16dp in
 * each direction. The one-argument constructor chains to the two-argument one, so the styling
 * applies whether the view is made in code or from XML.
 */
package com.zallerel.douyibao.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Badge (角标): a small count in white on a red circle, as shown on the cart icon.
 */
public class CircleBadgeView extends TextView {

    public CircleBadgeView(Context context) {
        this(context, null);
    }

    public CircleBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.parseColor("#d43b33"));
        setBackgroundDrawable(circle);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        // 16dp becomes pixels through the display density, e.g. 32 px at density 2.0.
        int minSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        setMinWidth(minSize);
        setMinHeight(minSize);
    }
}

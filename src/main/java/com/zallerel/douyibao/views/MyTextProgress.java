package com.zallerel.douyibao.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar (max 100) with its percentage, e.g. "45%", written in its middle.
 */
public class MyTextProgress extends ProgressBar {

    private Paint mPaint;
    private Rect rect = new Rect();

    public MyTextProgress(Context context) {
        this(context, null);
    }

    public MyTextProgress(Context context, AttributeSet attrs) {
        // Horizontal bar unless the layout gives a style of its own.
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public MyTextProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.parseColor("#333333"));
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 9,
                context.getResources().getDisplayMetrics()));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The text is taken from the progress on every draw, so setProgress needs no override.
        String text = getProgress() * 100 / getMax() + "%";
        mPaint.getTextBounds(text, 0, text.length(), rect);
        float x = (getWidth() - rect.width()) / 2f;
        float y = (getHeight() + rect.height()) / 2f;
        canvas.drawText(text, x, y, mPaint);
    }
}

/*
 * Draws a scrollable tab strip around an inner horizontal LinearLayout whose children are the
 * tabs. Setters whose value lives on the tab views call updateTabStyles, which restyles every
 * child and then redraws. Setters whose value is used only while drawing just call invalidate.
 * onDraw paints three things from the tab views' positions: an underline across the whole row, an
 * indicator under the child at currentPosition, and dividers between neighbouring tabs.
 */
package com.zallerel.douyibao.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip for a pager: a horizontal row of tab titles over a thin underline, with an indicator
 * bar under the current tab and dividers between tabs. The setters style the strip; tab 0 is the
 * current tab.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private LinearLayout tabsContainer;
    private Paint rectPaint;
    private Paint dividerPaint;

    /**
     * When true, each tab gets width 0 and weight 1, so all tabs share the row equally.
     */
    private boolean shouldExpand = false;
    private int indicatorColor = 0xFF666666;
    private int underlineColor = 0x1A000000;
    private int dividerColor = 0x1A000000;
    private int indicatorHeight;
    private int underlineHeight;
    private int tabTextSize;
    private int tabTextColor = 0xFF666666;
    private int selectedTextColor = 0xFF666666;
    /**
     * 0 is passed to setBackgroundResource, which gives a tab no background.
     */
    private int tabBackgroundResId = 0;
    /**
     * Index into tabsContainer. It picks the indicator's tab and the selected text colour, and
     * must stay below the tab count.
     */
    private int currentPosition = 0;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Stretches the tab row to at least the strip's width, so expanded tabs fill the visible
        // width.
        setFillViewport(true);
        // Without this, a ViewGroup skips onDraw, and the lines would not be drawn.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // At density 3.0 the indicator is 24 px and the underline 6 px.
        indicatorHeight = dp(8);
        underlineHeight = dp(2);
        // Stored in px, truncated to an int, and applied later with COMPLEX_UNIT_PX.
        tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics());
        rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rectPaint.setStyle(Paint.Style.FILL);
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setStrokeWidth(dp(1));
    }

    /**
     * Converts dp to px, truncating: 1 dp at density 1.5 gives 1 px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * Applies the current settings to the tab views.
     */
    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            tab.setBackgroundResource(tabBackgroundResId);
            // New LayoutParams replace any a tab had before, so the height is always MATCH_PARENT.
            tab.setLayoutParams(shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            if (tab instanceof TextView) {
                TextView tabText = (TextView) tab;
                // tabTextSize is already in px, so it must not be scaled again.
                tabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
                tabText.setTextColor(i == currentPosition ? selectedTextColor : tabTextColor);
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int height = getHeight();
        // 下划线
        rectPaint.setColor(underlineColor);
        // Painted first, so the indicator drawn later covers it.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);
        // With no tabs, getChildAt(currentPosition) would return null below.
        if (tabsContainer.getChildCount() == 0) {
            return;
        }
        // 当前tab的指示条
        View currentTab = tabsContainer.getChildAt(currentPosition);
        rectPaint.setColor(indicatorColor);
        // Spans exactly the current tab's left and right edges and rises indicatorHeight from the
        // bottom.
        canvas.drawRect(currentTab.getLeft(), height - indicatorHeight, currentTab.getRight(), height, rectPaint);
        // 分割线
        dividerPaint.setColor(dividerColor);
        // Stops one short of the last tab, so 3 tabs get 2 dividers.
        for (int i = 0; i < tabsContainer.getChildCount() - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            // Each divider sits on a tab's right edge, inset 12 dp from the top and bottom.
            canvas.drawLine(tab.getRight(), dp(12), tab.getRight(), height - dp(12), dividerPaint);
        }
    }

    /**
     * @param shouldExpand true: the tabs share the strip's width equally
     */
    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        updateTabStyles();
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        // Used only in onDraw, so a redraw is enough.
        invalidate();
    }

    /**
     * @param underlineHeightPx height of the line under the whole strip, in px
     */
    public void setUnderlineHeight(int underlineHeightPx) {
        this.underlineHeight = underlineHeightPx;
        invalidate();
    }

    /**
     * @param indicatorLineHeightPx height of the bar under the current tab, in px
     */
    public void setIndicatorHeight(int indicatorLineHeightPx) {
        this.indicatorHeight = indicatorLineHeightPx;
        invalidate();
    }

    /**
     * @param textSizePx tab text size in px
     */
    public void setTextSize(int textSizePx) {
        this.tabTextSize = textSizePx;
        // Size is set on each tab view, so all tabs are restyled.
        updateTabStyles();
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setSelectedTextColor(int textColor) {
        this.selectedTextColor = textColor;
        // The colour is applied only to the tab at currentPosition.
        updateTabStyles();
    }

    /**
     * @param resId background of each tab; 0 for none
     */
    public void setTabBackground(int resId) {
        this.tabBackgroundResId = resId;
        updateTabStyles();
    }
}

/*
 * Shows a list of image URLs as pages in a ViewPager, with a row of dots laid over its bottom edge
 * that marks the current page. setImageUris rebuilds the ImageViews and dots together, so the two
 * lists always have the same length and are indexed by the same position. The private pager
 * adapter serves those ImageViews directly. A page-change listener keeps the dots in step with
 * both swipes and automatic paging. The self-reposting playTask turns pages every PLAY_INTERVAL ms
 * until it is removed, either when setImageUris runs again or when the view is detached.
 */
package com.zallerel.douyibao.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zallerel.douyibao.apps.Apps;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad slideshow (轮播图): a ViewPager of images loaded with Universal Image Loader, a row of dots at
 * the bottom that marks the current page, and automatic paging every few seconds. A tap on an
 * image reports its position to the OnViewClickLitener.
 */
public class SlideShowView extends FrameLayout {

    /** Time between two automatic page turns, in ms. */
    private static final int PLAY_INTERVAL = 5000;

    /**
     * Created in the constructor and added first, so the dot row added later is drawn over it.
     */
    private ViewPager viewPager;
    private LinearLayout dotLayout;
    /**
     * The page views, in the order of the URL list. The adapter hands out these same objects
     * instead of creating new ones.
     */
    private List<ImageView> imageViews = new ArrayList<ImageView>();
    /**
     * One dot per page, at the same index as its ImageView.
     */
    private List<View> dotViews = new ArrayList<View>();
    private OnViewClickLitener mOnViewClickLitener;

    /**
     * 自动轮播: moves to the next page (after the last comes the first) and schedules itself again.
     */
    private Runnable playTask = new Runnable() {
        @Override
        public void run() {
            // With zero or one page there is nothing to turn to, and this check also keeps the
            // modulo below from dividing by zero.
            if (imageViews.size() > 1) {
                // Wraps around after the last page: with 3 pages and page 2 current, (2 + 1) % 3 =
                // 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageViews.size());
            }
            // Reposts itself every time, even when it did not turn a page, so the loop keeps
            // running until removeCallbacks is called.
            postDelayed(this, PLAY_INTERVAL);
        }
    };

    public SlideShowView(Context context) {
        this(context, null);
    }

    public SlideShowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideShowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        viewPager = new ViewPager(context);
        // The pager fills the whole frame; the dot row is then pinned to the bottom centre with an
        // 8dp margin.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dotLayout = new LinearLayout(context);
        dotLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams dotParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dotParams.bottomMargin = dp(8);
        addView(dotLayout, dotParams);
        // onPageSelected fires for both a finger swipe and the setCurrentItem calls made by
        // playTask, so the dots follow either one.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    /**
     * 设置轮播图的点击监听. The position is the index in the list given to setImageUris.
     */
    public void setOnViewClickLitener(OnViewClickLitener onViewClickLitener) {
        mOnViewClickLitener = onViewClickLitener;
    }

    /**
     * 设置要显示的图片. Replaces the pages, shows the first one and restarts automatic paging.
     *
     * @param imageUris image URLs, one page each
     */
    public void setImageUris(List<String> imageUris) {
        // Cancels any pending turn before the rebuild, so two setImageUris calls in a row leave
        // only one paging loop.
        removeCallbacks(playTask);
        imageViews.clear();
        dotViews.clear();
        dotLayout.removeAllViews();
        for (int i = 0; i < imageUris.size(); i++) {
            // A final copy of the loop index, so each click reports the position of its own URL in
            // imageUris.
            final int position = i;
            ImageView imageView = new ImageView(getContext());
            // FIT_XY stretches each image to the full page and ignores its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnViewClickLitener != null) {
                        mOnViewClickLitener.onItemClick(v, position);
                    }
                }
            });
            // Universal Image Loader fills the ImageView asynchronously, using the display options
            // stored in Apps.options.
            ImageLoader.getInstance().displayImage(imageUris.get(i), imageView, Apps.options);
            imageViews.add(imageView);

            View dot = new View(getContext());
            // Each dot is 6dp square with 3dp on each side, so every dot takes 12dp of the row.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            params.leftMargin = dp(3);
            params.rightMargin = dp(3);
            dotLayout.addView(dot, params);
            dotViews.add(dot);
        }
        // A new adapter is needed because the page list has been replaced; its getCount reads
        // imageViews.size().
        viewPager.setAdapter(new SlidePagerAdapter());
        viewPager.setCurrentItem(0);
        // Marks the first dot directly instead of relying on the page-change listener, which only
        // fires when the page actually changes.
        selectDot(0);
        // The first automatic turn comes PLAY_INTERVAL ms after the pages are set, and playTask
        // then reschedules itself.
        postDelayed(playTask, PLAY_INTERVAL);
    }

    /**
     * Gives every dot a fresh oval drawable: white for the given position and translucent white
     * for the others. A position outside the list leaves all dots translucent.
     */
    private void selectDot(int position) {
        for (int i = 0; i < dotViews.size(); i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(i == position ? Color.WHITE : Color.parseColor("#80FFFFFF"));
            dotViews.get(i).setBackgroundDrawable(circle);
        }
    }

    /**
     * Converts dp to pixels and truncates the result: at density 1.5, 6dp is 9px, and 3dp is 4.5,
     * which becomes 4px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops paging when the screen goes away; setImageUris starts it again.
        removeCallbacks(playTask);
        super.onDetachedFromWindow();
    }

    /**
     * The pages are the ImageViews built in setImageUris, so the object that instantiateItem
     * returns is the view itself, and isViewFromObject can compare by identity.
     */
    private class SlidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same ImageView is reused whenever its page comes back; this only works because
            // destroyItem removes it first, since a view that still has a parent cannot be added
            // again.
            ImageView imageView = imageViews.get(position);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * 轮播图点击回调接口
     */
    public interface OnViewClickLitener {
        void onItemClick(View view, int position);
    }
}

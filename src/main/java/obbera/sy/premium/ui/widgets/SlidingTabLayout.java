/*
 * Builds a row of tabs from a ViewPager's adapter and draws a sliding underline under the selected
 * one. setViewPager inflates one tab per page into the inner TabStrip. It also hooks a page
 * listener that passes each scroll position to TabStrip.moveIndicator, which stores it and
 * redraws. Tabs are built only in setViewPager, so the tab layout, text view id and even-spread
 * setting must be set before it, and the pager must already have its adapter.
 */
package obbera.sy.premium.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A strip of tabs for a ViewPager: one tab per page, titled by the adapter, with an indicator
 * under the selected tab that follows the scrolling. It adds its own page listener and leaves the
 * pager's other listeners in place.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private final TabStrip mTabStrip;
    private boolean mDistributeEvenly;
    private int mTabViewLayoutId;
    private int mTabViewTextViewId;
    private ViewPager mViewPager;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill-viewport stretches the strip to at least this view's width, which evenly spread
        // tabs of zero width and weight 1 need in order to get any width.
        setFillViewport(true);
        mTabStrip = new TabStrip(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        mDistributeEvenly = distributeEvenly;
    }

    public void setCustomTabView(int layoutResId, int textViewId) {
        mTabViewLayoutId = layoutResId;
        mTabViewTextViewId = textViewId;
    }

    public void setSelectedIndicatorColors(int... colors) {
        // Only the first colour is used.
        mTabStrip.mIndicatorPaint.setColor(colors[0]);
        mTabStrip.invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        // Drops the tabs of an earlier pager before building new ones.
        mTabStrip.removeAllViews();
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the page on the left, and positionOffset is its fraction of the way
                // towards the next page, from 0 up to just below 1.
                mTabStrip.moveIndicator(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                mTabStrip.moveIndicator(position, 0f);
                View tab = mTabStrip.getChildAt(position);
                if (tab != null) {
                    // Scrolls the strip so the selected tab's left edge comes to the start of this
                    // view.
                    smoothScrollTo(tab.getLeft(), 0);
                }
            }
        });
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab = LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, mTabStrip, false);
            ((TextView) tab.findViewById(mTabViewTextViewId)).setText(adapter.getPageTitle(i));
            if (mDistributeEvenly) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tab.getLayoutParams();
                params.width = 0;
                params.weight = 1;
            }
            final int page = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(page);
                }
            });
            mTabStrip.addView(tab);
        }
        // Places the indicator under the pager's current page before any scrolling is reported.
        mTabStrip.moveIndicator(viewPager.getCurrentItem(), 0f);
    }

    private static class TabStrip extends LinearLayout {

        private final Paint mIndicatorPaint = new Paint();
        private final int mIndicatorHeight;
        private int mPosition;
        private float mOffset;

        TabStrip(Context context) {
            super(context);
            // A LinearLayout without a background skips onDraw by default, and this turns drawing
            // on so the indicator shows.
            setWillNotDraw(false);
            // Three dp in pixels, for example 6 at density 2.
            mIndicatorHeight = (int) (3 * context.getResources().getDisplayMetrics().density);
            mIndicatorPaint.setColor(0xffffffff);
        }

        void moveIndicator(int position, float offset) {
            mPosition = position;
            mOffset = offset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            View tab = getChildAt(mPosition);
            if (tab == null) {
                return;
            }
            float left = tab.getLeft();
            float right = tab.getRight();
            View next = getChildAt(mPosition + 1);
            // Between two pages the underline's edges move linearly. With tab 0 at 0 to 100, tab 1
            // at 100 to 250 and an offset of 0.5, the underline runs from 50 to 175.
            if (next != null && mOffset > 0f) {
                left += mOffset * (next.getLeft() - left);
                right += mOffset * (next.getRight() - right);
            }
            canvas.drawRect(left, getHeight() - mIndicatorHeight, right, getHeight(), mIndicatorPaint);
        }
    }
}

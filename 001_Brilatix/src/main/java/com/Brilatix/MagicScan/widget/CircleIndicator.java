/*
 * Shows one small oval view per ViewPager page in a centred horizontal row, with the selected
 * page's dot in a highlight colour and the others grey. setViewPager builds the dots, listens for
 * page changes and registers an observer that rebuilds the dots when the adapter's count changes.
 * mLastPosition tracks the highlighted dot, so each selection recolours only the old and the new
 * dot.
 */
package com.Brilatix.MagicScan.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * ViewPager 的页码圆点，当前页的圆点高亮
 */
public class CircleIndicator extends LinearLayout {

    private ViewPager mViewpager;
    /**
     * -1 means no dot is highlighted; it is reset before each rebuild so onPageSelected does not
     * try to unhighlight a removed child.
     */
    private int mLastPosition = -1;

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewpager = viewPager;
        // When the pager or its adapter is null, the pager is only stored and nothing is built, so
        // the adapter must be set before this call.
        if (mViewpager != null && mViewpager.getAdapter() != null) {
            mLastPosition = -1;
            createIndicators();
            // Removing first keeps repeated calls from attaching the same page listener twice.
            mViewpager.removeOnPageChangeListener(mInternalPageChangeListener);
            mViewpager.addOnPageChangeListener(mInternalPageChangeListener);
            mViewpager.getAdapter().registerDataSetObserver(mDataSetObserver);
            // Highlights the current page right away, because the pager sends no selection event
            // for the page it already shows.
            mInternalPageChangeListener.onPageSelected(mViewpager.getCurrentItem());
        }
    }

    private final ViewPager.OnPageChangeListener mInternalPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (mViewpager.getAdapter() == null || mViewpager.getAdapter().getCount() <= 0) {
                return;
            }
            // The bounds checks cover a stale mLastPosition and a position beyond the number of
            // dots.
            if (mLastPosition >= 0 && mLastPosition < getChildCount()) {
                getChildAt(mLastPosition).setBackgroundDrawable(dot(false));
            }
            if (position < getChildCount()) {
                getChildAt(position).setBackgroundDrawable(dot(true));
            }
            mLastPosition = position;
        }
    };

    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Rebuilds only when the page count differs from the number of dots; e.g. 3 dots and a
            // count of 4 rebuild, a count of 3 does not.
            if (mViewpager == null || mViewpager.getAdapter() == null || mViewpager.getAdapter().getCount() == getChildCount()) {
                return;
            }
            mLastPosition = -1;
            createIndicators();
            mInternalPageChangeListener.onPageSelected(mViewpager.getCurrentItem());
        }
    };

    private void createIndicators() {
        removeAllViews();
        int count = mViewpager.getAdapter().getCount();
        // 6dp diameter; e.g. density 2.0 gives 12px dots with 6px left and right margins, so dot
        // centres are 24px apart.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View indicator = new View(getContext());
            indicator.setBackgroundDrawable(dot(false));
            LayoutParams lp = new LayoutParams(size, size);
            lp.leftMargin = lp.rightMargin = size / 2;
            addView(indicator, lp);
        }
    }

    /**
     * A new drawable is made on each call so dots never share drawable state.
     */
    private GradientDrawable dot(boolean selected) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(selected ? Color.rgb(0xff, 0x6f, 0x3c) : Color.rgb(0xcc, 0xcc, 0xcc));
        return drawable;
    }
}

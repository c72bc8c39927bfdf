/*
 * ListView whose rows can be dragged left to reveal a panel mRightViewWidth pixels wide past their
 * right edge, done by scrolling the row view itself. onInterceptTouchEvent records the down point
 * and the touched row, closes any other open row, and claims the gesture once it turns horizontal;
 * onTouchEvent then scrolls the row with the finger and on release snaps it fully open or closed.
 * mOpenRow remembers the one open row, and adapter changes close it.
 */
package com.Brilatix.MagicScan.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 只能向左滑出右侧面板的列表：每行的内容占满行宽，右侧面板（item_right）在行外，向左滑动一行即露出它
 */
public class SwiptOnlyRightListView extends ListView {

    /**
     * Defaults to 70dp, converted to pixels in the constructor.
     */
    private int mRightViewWidth;
    private final int mTouchSlop;
    private float mDownX, mDownY;
    private boolean mSwiping;
    /**
     * Row view under the current ACTION_DOWN, or null when the touch hits no row.
     */
    private View mTouchRow;
    private View mOpenRow;

    public SwiptOnlyRightListView(Context context) {
        this(context, null);
    }

    public SwiptOnlyRightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRightViewWidth = (int) (70 * getResources().getDisplayMetrics().density);
    }

    /**
     * 右侧面板的宽度（像素）
     */
    public void setRightViewWidth(int rightViewWidth) {
        mRightViewWidth = rightViewWidth;
    }

    /**
     * 列表数据变化时收起面板，以免复用的行仍是滑开的
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    closePanel();
                }

                @Override
                public void onInvalidated() {
                    closePanel();
                }
            });
        }
    }

    /**
     * 收起已滑出的面板
     */
    public void closePanel() {
        if (mOpenRow != null) {
            // Rows are recycled views, so the open one is scrolled back before it can be reused
            // for other data.
            mOpenRow.scrollTo(0, 0);
            mOpenRow = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiping = false;
                int position = pointToPosition((int) mDownX, (int) mDownY);
                // pointToPosition returns an adapter position; subtracting the first visible
                // position gives the child index.
                mTouchRow = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
                if (mOpenRow != null && mOpenRow != mTouchRow) {
                    closePanel();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isHorizontalSwipe(ev)) {
                    mSwiping = true;
                    // Returning true takes the gesture from the row's children, which then receive
                    // a cancel.
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Also detects the swipe here for moves that reach onTouchEvent without passing through
        // interception, e.g. when no child took the down event.
        if (!mSwiping && ev.getAction() == MotionEvent.ACTION_MOVE && isHorizontalSwipe(ev)) {
            mSwiping = true;
        }
        // Vertical scrolls, taps and touches outside any row fall through to normal ListView
        // handling.
        if (!mSwiping || mTouchRow == null) {
            return super.onTouchEvent(ev);
        }
        // Dragging starts from the row's current state: an open row begins at full width, so
        // dragging it right closes it.
        int start = mTouchRow == mOpenRow ? mRightViewWidth : 0;
        // e.g. width 140 and a closed row moved 50px left gives scroll=50; an open row moved 30px
        // right gives 140-30=110; results are clamped to 0..width.
        int scroll = Math.max(0, Math.min(mRightViewWidth, start + (int) (mDownX - ev.getX())));
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                mTouchRow.scrollTo(scroll, 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mSwiping = false;
                // Releasing past half the width snaps the row open; e.g. with width 140, scroll 71
                // opens and 70 closes.
                if (scroll > mRightViewWidth / 2) {
                    mTouchRow.scrollTo(mRightViewWidth, 0);
                    mOpenRow = mTouchRow;
                } else {
                    mTouchRow.scrollTo(0, 0);
                    if (mOpenRow == mTouchRow) {
                        mOpenRow = null;
                    }
                }
                break;
        }
        return true;
    }

    private boolean isHorizontalSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX), dy = Math.abs(ev.getY() - mDownY);
        // Horizontal means the finger moved further than the touch slop and more in x than in y,
        // and only when a row was hit.
        return mTouchRow != null && dx > mTouchSlop && dx > dy;
    }
}

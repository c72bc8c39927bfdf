/*
 * A ListView with a text footer that turns into a pull-up-to-refresh control. The pull is measured
 * only from a touch point taken while the list is scrolled to its end. The footer text follows the
 * pull, and a release past PULL_DISTANCE calls the listener and blocks further tracking until
 * onRefreshComplete.
 */
package com.Brilatix.MagicScan.app.weixitie;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.Brilatix.MagicScan.R;

/**
 * 上拉刷新: when the list is at its end, pulling it further up and letting go calls the refresh
 * listener; the footer says what a release will do until onRefreshComplete.
 */
public class PullUpListView extends ListView {
	/**
	 * Raw pixels, not scaled by density.
	 */
	private static final int PULL_DISTANCE = 60;

	private TextView footerView;
	private OnRefreshListener refreshListener;
	private boolean isRefreshing;
	/**
	 * -1 means no pull is being tracked.
	 */
	private float startY = -1;

	public PullUpListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public PullUpListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullUpListView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		footerView = new TextView(context);
		footerView.setGravity(Gravity.CENTER);
		footerView.setPadding(0, 20, 0, 20);
		footerView.setText(R.string.pull_up_to_refresh);
		// Added with no data and not selectable, so taps on the footer do nothing.
		addFooterView(footerView, null, false);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void onRefreshComplete() {
		isRefreshing = false;
		footerView.setText(R.string.pull_up_to_refresh);
	}

	/**
	 * getCount includes the footer, so this is true when the footer is the last visible row and
	 * its bottom is inside the view. An empty layout also counts as at the end.
	 */
	private boolean isAtEnd() {
		return getLastVisiblePosition() == getCount() - 1
				&& (getChildCount() == 0 || getChildAt(getChildCount() - 1).getBottom() <= getHeight());
	}

	private boolean isPulledUp(MotionEvent ev) {
		return startY >= 0 && startY - ev.getY() > PULL_DISTANCE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isRefreshing) {
			// getAction is not masked, so multi-pointer actions match no case and are ignored.
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A touch that starts mid-list tracks nothing until a move reaches the end.
				startY = isAtEnd() ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				// The pull then starts from where the end was first reached, not from the down
				// point.
				if (startY < 0 && isAtEnd()) {
					startY = ev.getY();
				}
				footerView.setText(isPulledUp(ev) ? R.string.release_to_refresh : R.string.pull_up_to_refresh);
				break;
			case MotionEvent.ACTION_UP:
				// With startY 800 and the finger lifted at 720, the pull is 80 > 60, so refresh
				// starts.
				if (isPulledUp(ev) && refreshListener != null) {
					// While this is set, every event skips tracking until onRefreshComplete clears
					// it.
					isRefreshing = true;
					footerView.setText(R.string.refreshing);
					refreshListener.onRefresh();
				}
				startY = -1;
				break;
			}
		}
		// The list still gets every event, so normal scrolling is unaffected.
		return super.onTouchEvent(ev);
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}
}

/*
 * Keeps a selected index, currentItem, and a pixel offset, scrollOffset. onDraw places each row a
 * whole number of rows from the middle, shifted by the offset. A drag moves the offset directly
 * through doScroll, and a fling runs the Scroller through scrollRunnable, which feeds doScroll
 * step by step. doScroll turns each full row of offset into a change of currentItem, which
 * notifies the changing listeners. When a drag or fling ends, justify animates the remaining
 * offset to the nearest row, and finishScrolling then notifies the scrolling listeners.
 */
package com.Brilatix.MagicScan.app.weixitie;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮: shows the items of its WheelAdapter on a wheel of five rows with the current item in
 * the middle; dragging or flinging turns it and it stops with an item in the middle.
 */
public class WheelView extends View {
	/**
	 * Rows counted in the measured height; drawing covers one extra row on each side.
	 */
	private static final int VISIBLE_ITEMS = 5;
	private static final int JUSTIFY_DURATION = 300;

	private WheelAdapter adapter;
	/**
	 * Changed only through setCurrentItem, which keeps it within 0..count-1 once an adapter is
	 * set.
	 */
	private int currentItem = 0;
	private boolean cyclic = false;
	private String label;
	/**
	 * Item height is twice this value.
	 */
	private int textSize = 24;

	/** pixels the items are moved down from their rest position */
	private int scrollOffset;
	/**
	 * True from the first scroll or fling until finishScrolling, so each started callback is
	 * matched by one finished callback.
	 */
	private boolean isScrollingPerformed;
	/**
	 * Tells scrollRunnable whether the run that just ended was the snap: after a fling it snaps,
	 * after the snap it finishes.
	 */
	private boolean justifying;
	/**
	 * Scroller position already applied. Each new run starts from 0, so it is reset before every
	 * fling or snap.
	 */
	private int lastScrollY;
	private Scroller scroller;
	private GestureDetector gestureDetector;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			// Wraps in both directions. Example: count 12 turns -1 into 11 and 13 into 1.
			index = (index % count + count) % count;
		}
		// Listeners fire only when the index really changes.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	private int getItemHeight() {
		// Example: text size 24 gives 48-pixel rows.
		return textSize * 2;
	}

	/** 第index项的文字, 不循环时超出范围为null */
	private String getItemText(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return null;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return null;
			}
			index = (index % count + count) % count;
		}
		return adapter.getItem(index);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		paint.setTextSize(textSize);
		int maxLength = adapter == null ? -1 : adapter.getMaximumLength();
		// Width is the width of "0" times (the longest item length + 2), or 6 when the length is
		// unknown, plus the label width.
		int width = (int) (paint.measureText("0") * (maxLength > 0 ? maxLength + 2 : 6))
				+ (label == null ? 0 : (int) paint.measureText(label));
		// Height ignores the parent's spec: five rows plus padding, 5 * 48 = 240 at text size 24.
		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = getItemHeight();
		int center = getHeight() / 2;
		paint.setTextSize(textSize);
		// 中间选中项的底色
		paint.setColor(0x3366A3FF);
		canvas.drawRect(0, center - itemHeight / 2, getWidth(), center + itemHeight / 2, paint);
		// VISIBLE_ITEMS / 2 is 2, so i runs from -3 to 3. The outer rows fill the gap while a row
		// scrolls in.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			String text = getItemText(currentItem + i);
			if (text == null) {
				continue;
			}
			// textSize / 3 moves the baseline so text sits near the row's middle. Example: center
			// 120, i = 1, offset 10, size 24 gives 120 + 48 + 10 + 8 = 186.
			float y = center + i * itemHeight + scrollOffset + textSize / 3f;
			paint.setColor(i == 0 ? 0xFF222222 : 0xFF999999);
			canvas.drawText(text, getWidth() / 2f, y, paint);
			if (i == 0 && label != null) {
				paint.setTextAlign(Paint.Align.LEFT);
				// The label is drawn left-aligned just right of the centered middle text; centered
				// alignment is restored for the next rows.
				canvas.drawText(label, getWidth() / 2f + paint.measureText(text) / 2 + 4, y, paint);
				paint.setTextAlign(Paint.Align.CENTER);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return true;
		}
		// The detector returns true on the up of a fling, whose runnable snaps later. A plain
		// release returns false and snaps here; with zero offset it only finishes.
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			justify();
		}
		return true;
	}

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			if (isScrollingPerformed) {
				// A touch during a fling or snap stops it where it is; the next release snaps from
				// there.
				scroller.forceFinished(true);
				removeCallbacks(scrollRunnable);
			}
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			startScrolling();
			// distanceY is the previous position minus the current one, so negating it makes a
			// downward finger move the items down.
			doScroll((int) -distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			startScrolling();
			justifying = false;
			lastScrollY = 0;
			// The fling starts at 0 with almost no bounds; scrollRunnable applies only the change
			// since lastScrollY.
			scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
			post(scrollRunnable);
			return true;
		}
	};

	private Runnable scrollRunnable = new Runnable() {
		@Override
		public void run() {
			// Advances the scroller to the current time before reading its position.
			scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			doScroll(y - lastScrollY);
			lastScrollY = y;
			if (!scroller.isFinished()) {
				post(this);
			} else if (!justifying) {
				justify();
			} else {
				finishScrolling();
			}
		}
	};

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		justifying = false;
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
	}

	/** 停到最近的一项上 */
	private void justify() {
		int itemHeight = getItemHeight();
		// Picks the nearer row. Example, rows of 48: offset 30 > 24 gives +18 to reach 48, which
		// doScroll turns into one step and offset 0; offset 10 gives -10; offset -30 gives -18.
		int delta = -scrollOffset;
		if (scrollOffset > itemHeight / 2) {
			delta = itemHeight - scrollOffset;
		} else if (scrollOffset < -itemHeight / 2) {
			delta = -itemHeight - scrollOffset;
		}
		// Already on a row, so scrolling finishes without animating.
		if (delta == 0) {
			finishScrolling();
			return;
		}
		justifying = true;
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, delta, JUSTIFY_DURATION);
		post(scrollRunnable);
	}

	private void doScroll(int delta) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int itemHeight = getItemHeight();
		int count = adapter.getItemsCount();
		scrollOffset += delta;
		// Integer division truncates toward zero. Example, rows of 48: offset 100 gives 2 steps
		// back with 4 left over; offset -50 gives 1 step forward with -2 left over.
		int steps = scrollOffset / itemHeight;
		int pos = currentItem - steps;
		if (!cyclic) {
			// Without wrapping, the index stops at the first item and the offset left over there
			// is capped at 0. Example: item 1 with offset 150 gives steps 1, index 0 and offset 0.
			if (pos <= 0) {
				steps = currentItem;
				pos = 0;
				scrollOffset = Math.min(scrollOffset - steps * itemHeight, 0) + steps * itemHeight;
			} else if (pos >= count - 1) {
				steps = currentItem - count + 1;
				pos = count - 1;
				// At the last item the leftover offset cannot go below 0.
				scrollOffset = Math.max(scrollOffset - steps * itemHeight, 0) + steps * itemHeight;
			}
		}
		scrollOffset -= steps * itemHeight;
		// Changing the index here is what notifies the changing listeners during a drag or fling.
		setCurrentItem(pos);
		invalidate();
	}
}

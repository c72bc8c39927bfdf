/*
 * A ScrollView that tells an optional listener when a drag reaches the bottom of its content.
 * onTouchEvent checks each finger move; when the content's bottom edge lines up exactly with the
 * view's bottom, it posts a delayed message to listenerHandler. listenerHandler turns the message
 * code into the matching listener callback. Every touch event is still passed to ScrollView, so
 * normal scrolling is unchanged.
 */
package com.Brilatix.MagicScan.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.Brilatix.MagicScan.util.MyLog;

public class VerticalScrollView extends ScrollView {
    public static final int STATGE_SCROLL_STOP = 0;
    public static final int STATGE_SCROLL_START = 1;
    public static final int STATGE_SCROLL_TOTOP = 2;
    public static final int STATGE_SCROLL_TOEND = 3;
    /**
     * Built with the no-argument Handler constructor, so messages are delivered on the looper of
     * the thread that creates the view. The listener is read when the message is delivered, and if
     * it is null the message is dropped.
     */
    Handler listenerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (verticalScrollStateChangeListener != null) {
                if (msg.what == STATGE_SCROLL_STOP)
                    verticalScrollStateChangeListener.onScrollStop();
                else if (msg.what == STATGE_SCROLL_START)
                    verticalScrollStateChangeListener.onScrollStart();
                else if (msg.what == STATGE_SCROLL_TOTOP)
                    verticalScrollStateChangeListener.onScrollToTop();
                else if (msg.what == STATGE_SCROLL_TOEND)
                    verticalScrollStateChangeListener.onScrollToEnd();
            }
        }
    };
    onVerticalScrollStateChangeListener verticalScrollStateChangeListener;
    boolean scrolling;

    public VerticalScrollView(Context context) {
        super(context);
    }

    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        MyLog.e("VerticalScrollView onFinishInflate");
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:

                // Needs the single child a ScrollView holds at index 0. Bottom means exact
                // equality: for a 1500 px child and a 600 px view, this holds at scrollY 900.
                // Removing the pending message first restarts the 10 ms delay on each move at the
                // bottom, so only one callback fires once such moves pause.
                if (getScrollY() + getHeight() == getChildAt(0).getMeasuredHeight()) {
                    //滑动到底部
                    listenerHandler.removeMessages(STATGE_SCROLL_TOEND);
                    listenerHandler.sendEmptyMessageDelayed(STATGE_SCROLL_TOEND, 10);
                }

                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setOnVerticalScrollStateChangeListener(onVerticalScrollStateChangeListener listener) {
        this.verticalScrollStateChangeListener = listener;
    }

    public interface onVerticalScrollStateChangeListener {
        public void onScrollStop();

        public void onScrollStart();

        public void onScrollToTop();

        public void onScrollToEnd();

    }
}

package com.Brilatix.MagicScan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.Brilatix.MagicScan.util.MyLog;

public class ScrollContentView extends ScrollView {

    public ScrollContentView(Context context) {
        super(context);
    }

    public ScrollContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    float startX, startY, endX, endY;
    boolean swiped;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Claims every gesture, so child views never receive touch events; all handling happens in
        // onTouchEvent.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            startX = ev.getX();
            startY = ev.getY();
            swiped = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && !swiped) {
            float transferX = Math.abs(ev.getX() - startX);
            float transferY = Math.abs(ev.getY() - startY);
            // Horizontal swipe: X travel must exceed Y travel and also 400 px, e.g. dx 450, dy
            // 100.
            if (transferX - transferY > 0 && transferX > 400) {
                // A positive offset means the finger moved right; only the other branch notifies
                // the watcher, once per gesture.
                swiped = true;
                if (ev.getX() - startX > 400) {
                    MyLog.e("toLeft");
                } else {//右滑
                    if (hDirectionWather != null) {
                        hDirectionWather.toRightPage();
                    }
                    MyLog.e("toRight");
                }
                return true;
            }
        }
        dispathEventTogridvieww(ev);
        // super.onTouchEvent is never called, so ScrollView's own touch scrolling does not run
        // here. The finger-down is consumed so that the gesture's moves arrive here.
        return ev.getAction() == MotionEvent.ACTION_DOWN;
    }

    private void dispathEventTogridvieww(MotionEvent ev) {
    }

    HDirectionWatcher hDirectionWather;

    public void sethDirectionWather(HDirectionWatcher watcher) {
        hDirectionWather = watcher;
    }

    public interface HDirectionWatcher {
        public void toLeftPage();

        public void toRightPage();
    }
}

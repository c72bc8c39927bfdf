/*
 * A ListView that also reports wide horizontal swipes to a listener as page turns. The press point
 * is saved on ACTION_DOWN, and on ACTION_UP the displacement decides whether the gesture is a
 * swipe; all other gestures keep normal list behaviour.
 */
package com.Brilatix.MagicScan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.Brilatix.MagicScan.util.MyLog;

public class HScrollListView extends ListView {
    public HScrollListView(Context context) {
        super(context);
    }

    public HScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HScrollListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    /**
     * Position of the last ACTION_DOWN, read when the finger lifts.
     */
    float startX,startY;
    HDirectionWatcher hDirectionWather;
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            startX = ev.getX();
            startY = ev.getY();
            return super.onTouchEvent(ev);
        }else if(ev.getAction() == MotionEvent.ACTION_MOVE){
            return super.onTouchEvent(ev);
        }else if(ev.getAction() == MotionEvent.ACTION_UP){
            float deltaX = Math.abs(ev.getX() - startX);
            float deltaY = Math.abs(ev.getY() - startY);
            // A swipe needs more horizontal than vertical travel and more than 400 px across.
            // Example: down at x 100 and up at x 600 with 50 px vertical travel gives 500, so
            // toLeftPage runs; the event is then consumed and the list does not see the lift.
            if(deltaX - deltaY > 0 && deltaX > 400){
                if(ev.getX() - startX > 400){
                    MyLog.e("toLeft");
                    if(hDirectionWather != null)
                        hDirectionWather.toLeftPage();
                    return true;
                }else{
                    if(hDirectionWather != null)
                        hDirectionWather.toRightPage();
                    MyLog.e("toRight");
                    return true;
                }
            }
        }
        return super.onTouchEvent(ev);
    }

    public void sethDirectionWather(HDirectionWatcher hDirectionWather) {
        this.hDirectionWather = hDirectionWather;
    }

    public interface HDirectionWatcher{
        void toRightPage();
        void toLeftPage();
    }
}

/*
 * Draws a vertical fill bar: a gray background with a green block that grows from the bottom by
 * one cell height per finished step. setMax sets how many steps fit in the height and requests
 * layout, where the cell height is derived. setFinishedCount and stepIn change the finished count
 * and redraw.
 */
package com.Brilatix.MagicScan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 *  HORIZONAL Heightening;
 */
public class HorizonalProgress extends View{

    /*Instance*/
    int mWidth,mHeight;

    int max = 1;
    int current = 0;
    int finishCount;
    int totalCount;
    int cellWidth;
    int cellheight;
    Paint bgPaint,gridPaint,blurPaint,fencePaint;
    int frame;
    int alphatMod = 5;
    int alpathStep = 0;

    public HorizonalProgress(Context context) {
        this(context,null);
    }

    public HorizonalProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }


    private void initPaint() {
        bgPaint = new Paint();
        bgPaint.setColor(Color.GRAY);
        bgPaint.setAntiAlias(true);
        gridPaint = new Paint();
        gridPaint.setStyle(Paint.Style.FILL);
        gridPaint.setColor(Color.parseColor("#37d643"));
        gridPaint.setAntiAlias(true);
    }

    public HorizonalProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context,attrs);
    }

    /**
     * max must be above zero, since layout divides the height by it.
     */
    public void setMax(int _max){
        max = _max;
        requestLayout();
        updateFrame();
    }

    public void setFinishedCount(int _current){
        finishCount = _current;
        current = finishCount + 1;
        updateFrame();
    }

    /**
     * Adds one finished step; several calls before the next frame are drawn together.
     */
    public void stepIn(){
        finishCount++;
        current++;
        updateFrame();
    }


    private void updateFrame() {
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        // Computed on layout, which setMax requests. Integer division: a
        // height of 100 with max 3 gives 33, so a full bar stops 1 px short of the top.
        cellheight = mHeight / max;
        cellWidth = mWidth;

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //clear canvas
        canvas.drawARGB(0,0,0,0);
        /*Draw Background*/
        Rect r = new Rect(0,0,mWidth,mHeight);
        canvas.drawRect(r,bgPaint);

        /*Draw BackWard*/
        drawFinished(canvas);
    }

    /**
     * The top edge is mHeight - finishCount × cellheight: a height of 100 with max 4 gives cells
     * of 25, and 2 finished steps fill from y 50 to the bottom. A count above max puts the top
     * above the view, so the bar stays full.
     */
    private void drawFinished(Canvas canvas) {
        /* Draw Finished Area */
        canvas.drawRect(0,mHeight - finishCount*cellheight,mWidth,mHeight,gridPaint);
    }

}

package com.Brilatix.MagicScan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

/**
 * This is a Progress view like，which use color block
 * |-|-|-|-|-|-|
 * |-|-|-|-|-|-|
 * |-|-|-|-|-|-|←Current cursor point here..
 * |-|-|3|2|1|S|
 * |-|-|6|5|4|-|
 */

public class BlockProgress extends View{

    /*Instance*/
    int mWidth,mHeight;

    int max = 1;
    int current = 0;
    int finishCount;
    int totalCount;
    int lines = 1;
    int columns = 1;
    int cellWidth;
    int cellheight;
    Paint bgPaint,gridPaint,blurPaint,fencePaint;
    //OutSide Alpha
    int frame;
    int alphatMod = 5;
    int alpathStep = 0;//Increase or Decrease according to diff between MIN-MAX alpha
    /**
     * Animates the cursor highlight by bouncing blurPaint's alpha between 0 and 255 in steps of
     * alphatMod, one step every 8 ms, until the view is detached. The turn points are tested by
     * equality, so alphatMod must divide 255 evenly (5 × 51 = 255), or frame would run past 0 or
     * 255.
     */
    Handler frameHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0){
                if(frame == 0){
                    alpathStep = alphatMod * 1;
                }else if(frame == 255){
                    alpathStep = alphatMod * -1;
                }
                frame+=alpathStep;
                blurPaint.setAlpha(frame);
                invalidate();
                frameHandler.sendEmptyMessageDelayed(0,8);
            }
        }
    };

    public BlockProgress(Context context) {
        this(context,null);
    }

    public BlockProgress(Context context, AttributeSet attrs) {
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
        blurPaint = new Paint();
        blurPaint.setColor(Color.parseColor("#98e1ff"));
        blurPaint.setAntiAlias(true);
        blurPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fencePaint = new Paint();
        fencePaint.setColor(Color.WHITE);
        fencePaint.setAntiAlias(true);
        fencePaint.setStrokeWidth(2f);
    }

    public BlockProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context,attrs);
    }

    public void setMax(int _max){
        max = _max;
        requestLayout();
        updateFrame();
    }

    public void setFinishedCount(int _current){
        finishCount = _current;
        // The cursor sits on the cell right after the last finished one.
        current = finishCount + 1;
        updateFrame();
        // Starts the alpha loop in frameHandler; a loop already running is replaced, not doubled.
        frameHandler.removeMessages(0);
        frameHandler.sendEmptyMessage(0);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The alpha loop ends with the view.
        frameHandler.removeMessages(0);
        super.onDetachedFromWindow();
    }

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
        // columns is the integer nearest sqrt(max), and one extra row is added when max is above
        // columns²: max 6 gives 2 columns and 3 lines, max 7 gives 3 and 3. getCloseSqrt keeps the
        // floor only while max - floor² ≤ floor, so one extra row always holds the rest. max must
        // be at least 1, or columns is 0 and the later divisions by columns fail. These sizes
        // change on layout, which setMax requests.
        columns = getCloseSqrt(max);//when max is 6,means three item each line;max is 3 means two item each line..
        lines = columns;
        if(max - columns * columns > 0 ){
            lines++;
        }
        // Integer division: spare pixels (100 / 3 = 33, leaving 1) stay outside the grid at the
        // top and left, since cells are counted from the bottom-right corner.
        cellheight = mHeight / lines;
        cellWidth = mWidth / columns;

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
        // The grid is drawn last so the white fence lines stay on top of both fills.
        drawCurrent(canvas);
        drawgrid(canvas);
    }

    private void drawgrid(Canvas canvas) {
        // Four floats per segment (x0, y0, x1, y1); lines + 1 horizontal and columns + 1 vertical
        // segments bound the cells.
        float linePts[] = new float[(lines+1)*4];
        float columnPts[] = new float[(columns+1)*4];
        for(int i = 0 ; i <= lines ; i++){
            linePts[i*4] = 0;
            linePts[i*4 + 1] = cellheight * i;
            linePts[i*4 + 2] = mWidth;
            linePts[i*4 + 3] = cellheight * i;
        }
        for(int j = 0 ; j <= columns ; j++){
            columnPts[j*4] = cellWidth * j;
            columnPts[j*4 + 1] = 0;
            columnPts[j*4 + 2] = cellWidth * j;
            columnPts[j*4 + 3] = mHeight;
        }
        canvas.drawLines(linePts,fencePaint);
        canvas.drawLines(columnPts,fencePaint);
    }

    private void drawCurrent(Canvas canvas) {
        /* Current Cursor Position*/
        int i = current % columns == 0?columns:current % columns;
        int currentLine = (int) Math.ceil(current / (double)columns);
        int left = mWidth - cellWidth * i;
        int top = mHeight - cellheight * (currentLine);
        int right = left + cellWidth;
        int bottom = top + cellheight;
        Rect frame = new Rect(left,top,right,bottom);
        canvas.drawRect(frame,blurPaint);
    }

    private void drawFinished(Canvas canvas) {
        /* Draw Finished Area */
        Path path = new Path();
        // Finished cells fill right to left, then upward row by row.
        path.moveTo(mWidth,mHeight);// Start From Right Corner Bottom of the Center
        if(finishCount < columns){
            path.lineTo(mWidth - finishCount*cellWidth,mHeight);
            path.lineTo(mWidth - finishCount*cellWidth,mHeight - cellheight);
            path.lineTo(mWidth,mHeight - cellheight);
            path.close();
        }else{
            // First the whole finished rows, finishCount / columns of them; the partial row above
            // them is the rectangle drawn below.
            path.lineTo(0,mHeight);
            path.lineTo(0,mHeight - cellheight*(finishCount/columns));
            path.lineTo(mWidth,mHeight - cellheight*(finishCount/columns));
            path.close();
            /*Second Part*/
            int left = finishCount % columns;//residue
            canvas.drawRect((columns - left)*cellWidth,mHeight - (finishCount/columns + 1)*cellheight,mWidth,mHeight,gridPaint);
        }
        canvas.drawPath(path,gridPaint);
    }

    /***
     * Get the cloest squrare to sqrt of input number;
     * @param value value input.return the closest square to [Math.sqrt(value)] rounded in [sqrt(value) -　(n+1)]
     * example: value == 5,then it will return Math.sqrt(5)->[2.23...3] and obtain the cloest to 4.
     */
    public int getCloseSqrt(int value){
        int floorRank = (int) Math.floor(Math.sqrt(value));
        int roofRank = (int) Math.ceil(Math.sqrt(value));
        // Ties go to the smaller root.
        if(value - Math.pow(floorRank,2) <= Math.pow(roofRank,2) - value){
            return floorRank;
        }
        return roofRank;
    }

}

/*
 * Draws a round progress gauge: a filled disc, a gray ring, a wave-topped water segment whose
 * height follows the total progress, a white arc with a dot on the ring for the child progress,
 * and a percentage with a label above it. Sizes and paints are set in onSizeChanged, which calls
 * init, so drawing needs a size change to have happened first. setTotalProgress and
 * setChildProgress store a value and invalidate. startWave runs a Handler loop that invalidates
 * every 60 ms, and onDraw advances the wave phase counter c once per frame; stopWave ends the
 * loop. onDraw also moves the shown water level a step toward the target on each frame.
 */
package com.Brilatix.MagicScan.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.Brilatix.MagicScan.R;

//有关绘图的记住要记录好坐标
public class CircleCCProgress extends View {


    private Paint mCirclePaint;//圆形
    private Paint mRingPaint;//圆环
    private Paint textPaint;
    private Paint mWavePaint;//波浪
    private Paint linePaint;

    private Paint flowPaint;//文字

    private Paint childProgressPaint;
    private Paint cursorPaint;



    /**
     * mainColor is replaced in init by the colorPrimary resource; ringColor is used for the ring
     * and subColor for the water.
     */
    int mainColor = Color.parseColor("#e71536");
    int ringColor = Color.parseColor("#505353");
    int subColor= Color.parseColor("#fefefe");

    private int mScreenWidth, mScreenHeight;//屏幕尺寸
    /**
     * The starting value of 15 is replaced in onSizeChanged by 45% of padding before init builds
     * the paints with it.
     */
    private int mRingSTROKEWidth = 15;//圆环的宽度
    private int mCircleSTROKEWidth = 2;

    private int mLineSTROKEWidth = 1;

    /**
     * Counts frames drawn while started and sets the wave's phase; startWave, stopWave and the
     * bound in onDraw reset it, and it is the only value kept in the saved instance state.
     */
    private long c=0;//偏移量
    /**
     * The wave shifts radius*f pixels per frame, e.g. 156*0.033 ≈ 5.1 px, so the pattern repeats
     * about every 30 frames.
     */
    private final float f=0.033f;//频率


    /**
     * Alpha out of 255 for the wave paint, which keeps the water translucent over the main color.
     */
    private int mAlpha = 50;

    private boolean mStarted = false;



    /**
     * onDraw resets this to 10 on each frame and then clips it where the water line nears the top
     * or bottom.
     */
    private float mAmplitude = 10.0f;//振幅

    int padding;//内圈半径与视图半径的差值
    int radius;//内圈半径

    /**
     * Target level from 0 to 1; the percentage text reads it directly.
     */
    private float totalProgress=0f;//进度

    /**
     * Shown level, which trails totalProgress; only this value sets the water height.
     */
    private float subTotalProgress=0;//动画展示水位变化

    private Path mPath;



    private Context mContext;
    public CircleCCProgress(Context context) {
        super(context);
        mContext=context;
    }

    public CircleCCProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
    }

    public CircleCCProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext=context;
    }
    /**
     * Every stroke width here comes from mRingSTROKEWidth, so init has to run after onSizeChanged
     * sets it; each resize rebuilds all paints.
     */
    private void init(Context context) {
        mainColor= ContextCompat.getColor(context,R.color.colorPrimary);
        mRingPaint = new Paint();
        mRingPaint.setColor(ringColor);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setAntiAlias(true);//抗锯齿
        mRingPaint.setStrokeWidth(mRingSTROKEWidth);

        mCirclePaint = new Paint();
        mCirclePaint.setColor(mainColor);
        mCirclePaint.setStyle(Paint.Style.FILL);
        mCirclePaint.setAntiAlias(true);//抗锯齿

        linePaint = new Paint();
        linePaint.setColor(mainColor);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);//抗锯齿
        linePaint.setStrokeWidth(mLineSTROKEWidth);

        flowPaint = new Paint();
        flowPaint.setColor(subColor);
        flowPaint.setStyle(Paint.Style.FILL);
        flowPaint.setAntiAlias(true);//抗锯齿
        flowPaint.setTextSize(36);

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);//抗锯齿

        // The default FILL style makes drawArc with useCenter false fill the chord segment below
        // the water line.
        mWavePaint = new Paint();
        mWavePaint.setStrokeWidth(1.0F);
        mWavePaint.setColor(subColor);
        mWavePaint.setAlpha(mAlpha);
        mPath = new Path();


        childProgressPaint=new Paint();
        childProgressPaint.setColor(subColor);
        childProgressPaint.setStyle(Paint.Style.STROKE);
        childProgressPaint.setAntiAlias(true);
        // The width matches the ring, so the child arc lies over the ring.
        childProgressPaint.setStrokeWidth(mRingSTROKEWidth);
        childProgressPaint.setColor(Color.WHITE);
        childProgressPaint.setAlpha(255);


        // Copies the child paint (white, opaque) but fills, for the dot at the arc's end.
        cursorPaint=new Paint(childProgressPaint);
        cursorPaint.setStyle(Paint.Style.FILL);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * @param measureSpec
     * @param isWidth     是否是宽度
     * @return
     */
    private int measure(int measureSpec, boolean isWidth) {
        int result = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        int padding = isWidth ? getPaddingLeft() + getPaddingRight()
                : getPaddingTop() + getPaddingBottom();

        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            result = isWidth ? getSuggestedMinimumWidth() : getSuggestedMinimumHeight();
            result += padding;
            if (mode == MeasureSpec.AT_MOST) {
                if (isWidth) {
                    result = Math.max(result, size);
                } else {
                    result = Math.min(result, size);
                }
            }
        }

        return result;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: w = h = 400 gives padding 44, ring width (int)19.8 = 19 and radius 200 - 44 =
        // 156; padding uses only the width, the radius uses the smaller side.
        padding = (int) (w*0.11);
        mScreenWidth = w;
        mScreenHeight = h;

        mRingSTROKEWidth = (int)(padding*0.45);
        //内圆的半径
        radius = Math.min(mScreenWidth, mScreenHeight) / 2 - padding;
        init(mContext);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        setBackgroundColor(Color.parseColor("#00000000"));
        // The main-color disc fills the whole view and is drawn even when the wave is stopped.
        int frameRadius = Math.min(mScreenWidth,mScreenHeight)/2;
        canvas.drawCircle(mScreenWidth / 2, mScreenHeight / 2, frameRadius, mCirclePaint);


        mAmplitude = 10.0f;

        // Each frame closes 1/TYPICAL_DURATION of the gap: with target 0.5 from 0 the level goes
        // 0.01, then 0.0198, and so on. A lower target is shown at once.
        if(subTotalProgress<totalProgress) {
            float stepProgress = (totalProgress - subTotalProgress)/TYPICAL_DURATION;
            subTotalProgress += stepProgress;
        }else {
          subTotalProgress = totalProgress;
        }
        // Distance from the water line to the center: level 0.75 with radius 156 gives 78. The
        // amplitude clip to radius - 78 keeps the wave inside the circle near the top or bottom.
        float horiDist = Math.abs((2*subTotalProgress-1)*radius);
        mAmplitude = Math.min(mAmplitude, radius - horiDist);

        // asin(78/156) = 30°. Canvas angles run clockwise from 3 o'clock, so above half the arc
        // starts at 330 and sweeps 240 through the bottom; at level 0.25 it starts at 30 and
        // sweeps 120.
        float horiAngle = (float)(Math.asin(horiDist/radius)*180/Math.PI);
        float startAngle, sweetAngle;
        if(subTotalProgress > 0.5f){
            startAngle= 360-horiAngle;
            sweetAngle=180+2*horiAngle;
        }else {
            startAngle = horiAngle;
            sweetAngle =180-2*horiAngle;
        }
        // Before startWave, or with no size yet, only the water segment is drawn, over an oval
        // inset by the ring width, with no ring, wave or text.
        if (!mStarted || mScreenWidth == 0 || mScreenHeight == 0){
            RectF oval=new RectF(mRingSTROKEWidth,mRingSTROKEWidth,mScreenWidth-mRingSTROKEWidth,mScreenHeight-mRingSTROKEWidth);
            canvas.drawArc(oval, startAngle,sweetAngle, false, mWavePaint);
            return;
        }


        // Keeps c bounded, so the (int)c cast in onSaveInstanceState keeps its value.
        if (c >= 8388607L) {
            c = 0L;
        }

        canvas.drawCircle(mScreenWidth / 2, mScreenHeight / 2, radius+mRingSTROKEWidth, mRingPaint);

        // Repaints the inner disc in the main color so the water segment lies on plain color
        // inside the ring.
        canvas.drawCircle(mScreenWidth / 2, mScreenHeight / 2, radius, mCirclePaint);



        c++;
        // Screen y of the water line: level 0.75 gives 200 - 78 = 122, level 0.25 gives 278.
        float waterLevel = (float)(mScreenHeight/2+2*(0.5-subTotalProgress)*radius);
        // Half the chord at that height: sqrt(156² - 78²) ≈ 135, so columns run from x 64 to 335
        // after int truncation.
        float waveWidth = (float)Math.sqrt(radius*radius-horiDist*horiDist);
        float startRadian = radius-waveWidth;

        int nowX = (int)(waterLevel + mAmplitude);
        int nextX = nowX;
        mPath.reset();
        int sx = (int)(mScreenWidth/2-waveWidth);
        int ex = (int)(mScreenWidth/2 + waveWidth);


        // Bounds of the inner circle, for the filled water segment.
        RectF ovalNotice=new RectF(mScreenWidth/2 - radius, mScreenHeight/2 - radius,mScreenWidth/2 + radius, mScreenHeight/2 + radius);//画圆弧用


        Paint darkerWavePen = mWavePaint;
        canvas.drawArc(ovalNotice,startAngle,sweetAngle, false, darkerWavePen);



        //画水波（起点横坐标至终点横坐标）
        for (int i = sx; i < ex; i++) {
            // Each column draws a vertical stroke from the water line to a sine point with a
            // period of radius pixels; the halved amplitude plus 5 keeps the end between
            // waterLevel and waterLevel + 10 when the amplitude is 10. Drawn again with the
            // translucent paint, this gives a darker rippling band just under the line.
            nextX = (int)(waterLevel - mAmplitude * Math.sin(Math.PI * (2 *(i + c * radius * f)) / radius)/2 + 5);
            canvas.drawLine(i, waterLevel, i, nextX, darkerWavePen);

        }

        //画孩子的进度

        int sweetChildAngle = (int)(childProgress*360);
        // The rectangle reaches radius plus stroke width, the same circle as the gray ring.
        RectF ouctterRingRectf=new RectF(mScreenWidth / 2 - radius-childProgressPaint.getStrokeWidth(),
                mScreenHeight/2 -radius-childProgressPaint.getStrokeWidth(),
                mScreenWidth/2 +radius+childProgressPaint.getStrokeWidth(),
                mScreenHeight/2+radius+childProgressPaint.getStrokeWidth());//画圆弧用
        // Starts at 270°, which is 12 o'clock, and runs clockwise: child progress 0.25 sweeps 90°.
        canvas.drawArc(ouctterRingRectf,270,sweetChildAngle,false,childProgressPaint);


        // Places the dot at the arc's end, with a radius of half the ring width.
        Point cursor = getPointAtCircle(radius,sweetChildAngle);
        canvas.drawCircle(cursor.x,cursor.y,mRingSTROKEWidth/2,cursorPaint);



        // The percentage is 80% of the radius high and truncated: 0.456 shows "45%".
        textPaint.setTextSize((float)(radius *0.8));
        String text = (int)(totalProgress*100)+"%";
        float textWidth = textPaint.measureText(text);
        Paint.FontMetricsInt fontMetricsInt=new Paint.FontMetricsInt();
        textPaint.getFontMetricsInt(fontMetricsInt);
        int textHeight = (int)(Math.ceil(fontMetricsInt.descent-fontMetricsInt.ascent)+2);
        // The baseline at center plus half the text height lowers the number about half its height
        // below center.
        canvas.drawText(text,mScreenWidth/2 - textWidth/2,mScreenHeight/2 + textHeight/2,textPaint);


        textPaint.setTextSize((float)(radius *0.2));
        String noticeText = "资源加载";
        textWidth = textPaint.measureText(noticeText);
        Paint.FontMetricsInt noticeMetrics = new Paint.FontMetricsInt();
        textPaint.getFontMetricsInt(noticeMetrics);
        int noticeHeight = (int)(Math.ceil(noticeMetrics.descent-noticeMetrics.ascent)+2);
        // The label is 20% of the radius high, with its baseline at center - textHeight/2 +
        // noticeHeight/2, so it sits above the percentage.
        canvas.drawText(noticeText,mScreenWidth/2 - textWidth/2,mScreenHeight/2 - textHeight/2+noticeHeight/2,textPaint);




        canvas.restore();
    }


    /**
     * Divisor for the easing step in onDraw; a larger value makes the water rise more slowly.
     */
    int TYPICAL_DURATION = 50;





    @Override
    public Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        // Only the wave phase is saved; neither progress value survives a restore.
        ss.progress=(int)c;
        return ss;
    }


    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast expects the state that onSaveInstanceState produced.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        c=ss.progress;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        //关闭硬件加速
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * The guard keeps a second message loop from starting; the first message goes out at once.
     */
    public void startWave(){
        if(!mStarted){
            c=0;//计数归零
            mStarted=true;
            mHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Removing the pending message ends the loop that handleMessage keeps rescheduling.
     */
    public void stopWave(){
        if(mStarted){
            c=0;
            mStarted=false;
            mHandler.removeMessages(0);
        }
    }
    /**
     * The Handler binds to the looper of the thread that builds the view. While started, each
     * message redraws and posts the next one 60 ms later, about 16 frames a second.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==0){
                invalidate();//起到一个刷新论绘图的作用
                if(mStarted){
                    mHandler.sendEmptyMessageDelayed(0,60);
                }
            }
        }
    };




    private float childProgress = 0f;



    /**
     * Expects 0 to 1, which maps to 0 to 360° of arc.
     */
    public void setChildProgress(float progress) {
        this.childProgress = progress;
        invalidate();
    }
    //上面都是设置孩子的进度展示

    public void setTotalProgress(float mWaterLevel) {
        // Expects 0 to 1: above that horiDist exceeds the radius and asin gives NaN. The text
        // changes at once, while the water eases over following frames.
        this.totalProgress = mWaterLevel;
        invalidate();
    }
    //设置上层的水位显示个进度百分比

    private Point getPointAtCircle(int radius,float degree){
        Point point = new Point();
        // Converts from the 12-o'clock start used for the arc to the 3-o'clock start of cos and
        // sin: 90° becomes 0°, which puts the point at (cx + ringRadius, cy), the end of a quarter
        // arc.
        degree = degree - 90;//从0度开始画（就画鼠标指针的位置）
        int ringRadius = radius + mRingSTROKEWidth;
        point.x = (int) (mScreenWidth/2 + ringRadius*Math.cos(Math.toRadians(degree)));
        point.y = (int) (mScreenHeight/2 + ringRadius*Math.sin(Math.toRadians(degree)));
        return  point;
    }

    /**
     * Carries the wave phase counter through a Parcel after the super state; the constructor reads
     * in the same order that writeToParcel writes.
     */
    static class SavedState extends BaseSavedState {
        int progress;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            progress = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(progress);
        }

        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}

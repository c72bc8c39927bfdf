/*
 * Draws a round progress gauge: a filled area clipped to a circle rises from the bottom as
 * progress goes from 0 to 100, with an outline circle and the percentage text drawn on top.
 */
package com.Brilatix.MagicScan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形的下载进度：水位随进度上升，中间显示百分比
 */
public class SakulaLoadingView extends View {

    int progress = 0;
    Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint waterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Path clipPath = new Path();

    public SakulaLoadingView(Context context) {
        this(context, null);
    }

    public SakulaLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setColor(Color.parseColor("#FFB0C8"));
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(4);
        waterPaint.setColor(Color.parseColor("#FF6A95"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * @param progress 0..100
     */
    public void setProgress(int progress) {
        // Values outside 0..100 are clamped; e.g. 130 shows 100%.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // The 4px inset keeps the outline's stroke inside the view.
        float r = Math.min(cx, cy) - 4;
        canvas.save();
        clipPath.reset();
        clipPath.addCircle(cx, cy, r, Path.Direction.CW);
        canvas.clipPath(clipPath);
        // The fill's top moves from the circle's bottom (cy+r) at 0% to its top (cy-r) at 100%;
        // e.g. r=50 at 25% puts it 25px above the bottom.
        canvas.drawRect(0, cy + r - 2 * r * progress / 100f, getWidth(), getHeight(), waterPaint);
        // Restoring drops the clip so the outline and text are not cut by it.
        canvas.restore();
        canvas.drawCircle(cx, cy, r, circlePaint);
        textPaint.setTextSize(r / 2);
        // Moving the baseline down by r/6 roughly centres text whose size is r/2.
        canvas.drawText(progress + "%", cx, cy + r / 6, textPaint);
    }
}

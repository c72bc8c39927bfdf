/*
 * Draws a page-turn effect between two bitmaps. The next page fills the view, the current page is
 * clipped to the part left of the fold, and a shadow strip follows the fold. down places the fold
 * under the finger. turnNext runs a Scroller that moves the fold to the left edge over 800 ms.
 * computeScroll feeds the fold position to each frame, and when the scroll ends the next bitmap
 * becomes the current one.
 */
package com.Brilatix.MagicScan.app.weixiangce;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Scroller;

/**
 * 翻页效果：当前页从右边翻起，露出下一页
 */
public class PageWidget extends View {
    private Bitmap curBitmap, nextBitmap;
    /**
     * 翻起处的横坐标，等于视图宽度时未翻页
     */
    private float foldX = -1;
    /**
     * Only the x coordinate of this Scroller is used, as the fold position.
     */
    private Scroller scroller;
    private Paint shadowPaint = new Paint();

    public PageWidget(Context context) {
        this(context, null);
    }

    public PageWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
    }

    public void setBitmaps(Bitmap cur, Bitmap next) {
        curBitmap = cur;
        nextBitmap = next;
        // -1 marks the page as not folded, so onDraw shows the whole current page.
        foldX = -1;
        invalidate();
    }

    /**
     * 在(x, y)按下，从该处开始翻起
     */
    public void down(float x, float y) {
        // Stops a running turn so the finger takes over. After a forced finish, computeScroll gets
        // no further offset, so that turn never swaps the bitmaps.
        scroller.forceFinished(true);
        // The fold is clamped to the view width. A touch to the right of the view still starts at
        // the right edge.
        foldX = Math.min(x, getWidth());
        invalidate();
    }

    /**
     * 翻到下一页：翻起处移到左边缘，完成后下一页成为当前页
     */
    public void turnNext() {
        // Starts from the current fold, or from the right edge if none. For a 720 px view folded
        // at 500, x runs 500→0 in 800 ms.
        int start = (int) (foldX < 0 ? getWidth() : foldX);
        scroller.startScroll(start, 0, -start, 0, 800);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // On the frame where time runs out, this still returns true with the final x, so the
        // isFinished branch below is reached exactly once.
        if (scroller.computeScrollOffset()) {
            foldX = scroller.getCurrX();
            if (scroller.isFinished()) {
                // nextBitmap is left as it is, so both fields point to the same bitmap until
                // setBitmaps is called again.
                curBitmap = nextBitmap;
                foldX = -1;
            }
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        // -1, and any position at or past the width, means the current page covers the whole view.
        float fold = foldX < 0 ? w : foldX;
        Rect dst = new Rect(0, 0, w, h);
        // The next page is drawn only when part of it shows to the right of the fold.
        if (nextBitmap != null && fold < w) {
            canvas.drawBitmap(nextBitmap, null, dst, null);
        }
        if (curBitmap != null) {
            canvas.save();
            // Both bitmaps are stretched to the full view, and the current one is cut off at the
            // fold.
            canvas.clipRect(0, 0, fold, h);
            canvas.drawBitmap(curBitmap, null, dst, null);
            canvas.restore();
        }
        if (fold < w) {
            // 翻起处的阴影
            shadowPaint.setShader(new LinearGradient(fold, 0, fold + 30, 0, 0x66000000, Color.TRANSPARENT, Shader.TileMode.CLAMP));
            canvas.drawRect(fold, 0, fold + 30, h, shadowPaint);
        }
    }
}

/*
 * Shows a drawable scaled to the view's width and centred vertically, dims everything outside a
 * crop rectangle with the target width-to-height ratio, and lets the user drag that rectangle
 * within the image. setDrawable stores the image and crop size, onLayout derives drawableRect and
 * a centred cropRect from them, onDraw paints both, and onTouchEvent moves cropRect.
 */
package com.Brilatix.MagicScan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 裁剪控件：显示图片，上面是按目标宽高比例的裁剪框，拖动移动裁剪框
 */
public class CropImageView extends View {

    Drawable mDrawable;
    int cropWidth, cropHeight;
    Rect drawableRect = new Rect();
    Rect cropRect = new Rect();
    Paint borderPaint = new Paint();
    Paint shadowPaint = new Paint();
    /**
     * Last touch position, updated on every event so each move applies only the delta since the
     * previous event.
     */
    float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3);
        shadowPaint.setColor(0x99000000);
    }

    /**
     * @param drawable 要裁剪的图片
     * @param width    裁剪框的宽
     * @param height   裁剪框的高
     */
    public void setDrawable(Drawable drawable, int width, int height) {
        mDrawable = drawable;
        cropWidth = width;
        cropHeight = height;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mDrawable == null || getWidth() == 0) {
            return;
        }
        //图片按宽度铺满
        int w = getWidth();
        // Keeps the image's aspect ratio, e.g. a 1000x500 image in a 720-wide view gives h=360;
        // Math.max keeps the divisor from being zero.
        int h = (int) (w * (float) mDrawable.getIntrinsicHeight() / Math.max(1, mDrawable.getIntrinsicWidth()));
        // When the image is taller than the view, top0 is negative and the image extends past the
        // top and bottom edges.
        int top0 = (getHeight() - h) / 2;
        drawableRect.set(0, top0, w, top0 + h);
        //裁剪框放在图片中间，不超出图片
        float scale = Math.min(1f, Math.min((float) w / Math.max(1, cropWidth), (float) h / Math.max(1, cropHeight)));
        int cw = (int) (cropWidth * scale), ch = (int) (cropHeight * scale);
        cropRect.set((w - cw) / 2, top0 + (h - ch) / 2, (w + cw) / 2, top0 + (h + ch) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mDrawable == null) {
            return;
        }
        mDrawable.setBounds(drawableRect);
        mDrawable.draw(canvas);
        // Four rectangles cover the areas above, below, left and right of the crop box, so the box
        // itself stays undimmed.
        canvas.drawRect(0, 0, getWidth(), cropRect.top, shadowPaint);
        canvas.drawRect(0, cropRect.bottom, getWidth(), getHeight(), shadowPaint);
        canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, shadowPaint);
        canvas.drawRect(cropRect.right, cropRect.top, getWidth(), cropRect.bottom, shadowPaint);
        canvas.drawRect(cropRect, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int dx = (int) (event.getX() - lastX), dy = (int) (event.getY() - lastY);
            // Clamps the step so cropRect stays inside drawableRect; e.g. with 10px of room on the
            // right, dx=25 becomes 10.
            dx = Math.max(drawableRect.left - cropRect.left, Math.min(drawableRect.right - cropRect.right, dx));
            dy = Math.max(drawableRect.top - cropRect.top, Math.min(drawableRect.bottom - cropRect.bottom, dy));
            cropRect.offset(dx, dy);
            invalidate();
        }
        lastX = event.getX();
        lastY = event.getY();
        // Returning true keeps the view receiving the whole gesture, including the ACTION_DOWN
        // that sets lastX and lastY.
        return true;
    }
}

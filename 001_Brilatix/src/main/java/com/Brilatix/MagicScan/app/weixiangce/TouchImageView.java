/*
 * An image view that can be pinch-zoomed and, once zoomed, dragged. It starts in FIT_CENTER. On
 * the first pinch, the fitted matrix is copied into its own matrix and the view switches to MATRIX
 * mode. After that, every scale and drag is applied to that matrix, with the zoom kept between 1
 * and maxZoom, and fixTranslation keeps the image in view. A touch with no second finger and no
 * real movement is passed on as a click. While the image is zoomed, the parent, such as a
 * ViewPager, may not steal the touch.
 */
package com.Brilatix.MagicScan.app.weixiangce;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、放大后可拖动的图片；未缩放时点击仍交给OnClickListener
 */
public class TouchImageView extends ImageView {
    /**
     * The upper bound for saveScale. setMaxZoom changes it for later pinches.
     */
    private float maxZoom = 3f;
    /**
     * 相对于适配屏幕时的放大倍数，1 即未放大
     */
    private float saveScale = 1f;
    /**
     * A working copy that is applied only after the switch to MATRIX mode. It includes the initial
     * fit-to-view scale.
     */
    private Matrix matrix = new Matrix();
    /**
     * The last pointer position. Drag and movement deltas are measured from here.
     */
    private PointF last = new PointF();
    /**
     * Set once the gesture counts as a drag or a pinch, so ACTION_UP does not fire a click.
     */
    private boolean moved;
    private ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setScaleType(ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Only the first pinch copies the fitted matrix. After that the view stays in
                // MATRIX mode, even when zoomed back to 1.
                if (getScaleType() != ScaleType.MATRIX) {
                    // 从当前适配屏幕的显示开始缩放
                    matrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Clamped to the range 1 to maxZoom, and the factor is recomputed from the clamp.
                // With saveScale 2.5 and a pinch factor of 1.5: 3.75 is capped to 3, so the factor
                // actually applied is 1.2.
                float newScale = Math.max(1f, Math.min(maxZoom, saveScale * factor));
                factor = newScale / saveScale;
                saveScale = newScale;
                // Scales around the pinch focus, so the point between the fingers stays in place.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                fixTranslation();
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so isInProgress below reflects the current event.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                moved = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger always cancels the tap.
                moved = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Drags only when no pinch is running, the image is zoomed and exactly one finger
                // is down.
                if (!scaleDetector.isInProgress() && saveScale > 1f && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    fixTranslation();
                    setImageMatrix(matrix);
                }
                // A Manhattan distance over 10 px, measured between consecutive move events rather
                // than from the down point.
                if (Math.abs(event.getX() - last.x) + Math.abs(event.getY() - last.y) > 10) {
                    moved = true;
                }
                // Updated even when no drag happens, so the next delta starts from here. This also
                // covers the moment after a pinch ends.
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    performClick();
                }
                break;
            default:
                break;
        }
        // 放大后自己处理拖动，不让ViewPager翻页
        if (getParent() != null) {
            // Reset on every event, so the parent regains touches once the zoom is back to 1.
            getParent().requestDisallowInterceptTouchEvent(saveScale > 1f);
        }
        // All events are consumed, so this view receives the whole gesture.
        return true;
    }

    /**
     * 图片不小于视图时不留空边，小于视图时居中
     */
    private void fixTranslation() {
        if (getDrawable() == null) {
            return;
        }
        // Maps the drawable's own bounds through the matrix to get its on-screen rectangle.
        RectF rect = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        matrix.mapRect(rect);
        float dx = fix(rect.left, rect.right, getWidth());
        float dy = fix(rect.top, rect.bottom, getHeight());
        matrix.postTranslate(dx, dy);
    }

    /**
     * Returns the shift for one axis. If the image fits inside the view, it is centred: a 600 px
     * image in a 720 px view starting at 0 moves by 60. If it is larger, any gap is closed: a left
     * edge at 50 moves by -50.
     */
    private static float fix(float start, float end, float viewSize) {
        if (end - start <= viewSize) {
            return (viewSize - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }
}

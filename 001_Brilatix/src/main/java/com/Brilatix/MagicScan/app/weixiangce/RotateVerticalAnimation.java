/*
 * A view animation that flips its target about the horizontal axis through a given center, over
 * DURATION. The depth rises to a peak at mid-flip and falls back. Each frame first reports its
 * interpolated time to an optional listener, then rebuilds the transformation matrix from a
 * Camera.
 */
package com.Brilatix.MagicScan.app.weixiangce;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class RotateVerticalAnimation extends Animation implements BaseAnimationImpl {
    /**
     * The type flag picks the direction of the flip: DECREASE (true) runs from 0 to 180 degrees,
     * and INCREASE (false) runs from 360 down to 180.
     */
    public static final boolean ROTATE_INCREASE = false;
    public static final boolean ROTATE_DECREASE = true;

    // Z轴拉近效果，视觉上使动画感觉更好
    public static final float DEPTH_Z = 310.0f;

    public static final boolean DEBUG = false;
    private final boolean type;

    /**
     * Created in initialize, which the animation framework calls before applyTransformation.
     */
    private Camera camera;
    private final float centerX;
    private final float centerY;

    /**
     * Null means no listener is notified.
     */
    InterpolatedTimeListener timeListener;

    /**
     * 实例化一个竖直翻转动画 默认时间2s
     *
     * @param centerX 旋转中心X坐标
     * @param centerY 旋转中心Y坐标
     * @param type    : 动画类型 increase, decrease
     */
    public RotateVerticalAnimation(float centerX, float centerY, boolean type) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.type = type;
        // Runs for 2000 ms unless setDuration is called again.
        setDuration(DURATION);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // The listener gets the time before the matrix is built, so it can react to each frame.
        if (timeListener != null) {
            timeListener.interpolatedTime(interpolatedTime);
        }
        float from = 0.0F;
        float to = 0.0F;

        if (type == ROTATE_DECREASE) {
            from = 0.0F;
            to = 180.0F;
        } else if (type == ROTATE_INCREASE) {
            from = 360.0F;
            to = 180.0F;
        }
        // With DECREASE at t 0.25 the angle is 45. At t 0.75 it is 135, which the next step turns
        // into -45. With INCREASE at t 0.75 it is 225, which becomes 45.
        float degree = from + (to - from) * interpolatedTime;

        // 90 ~ 270, 变形处于边缘。 使镜像不可见. 视觉上为完全消失
        if (interpolatedTime > 0.5f) {
            degree -= 180;
        }
        // z is 0 at both ends and peaks at 155 for t 0.5; for t 0.25 it is 77.5.
        float z = (0.5f - Math.abs(interpolatedTime - 0.5f)) * DEPTH_Z;

        final Matrix matrix = t.getMatrix();
        // save and restore keep each frame's rotation from building on the previous one.
        camera.save();
        camera.translate(0, 0, z);
        rotate(camera, degree);
        camera.getMatrix(matrix);
        camera.restore();
        // Shifting by the negative center before the camera matrix, then back after it, makes the
        // rotation pivot on (centerX, centerY) rather than on the view's top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);

    }

    /** Turns the camera about this animation's axis: X, a vertical flip. */
    protected void rotate(Camera camera, float degree) {
        camera.rotateX(degree);
    }

    @Override
    public void setTimeListener(InterpolatedTimeListener timeListener) {
        this.timeListener = timeListener;
    }
}

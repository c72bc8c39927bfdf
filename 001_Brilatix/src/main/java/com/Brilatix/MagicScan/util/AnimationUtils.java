package com.Brilatix.MagicScan.util;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * Builds a full-turn RotateAnimation about the view's own centre, with the pivot at 0.5, 0.5
 * relative to itself.
 */
public class AnimationUtils {

    /**
     * 绕自身中心旋转的动画
     *
     * @param isClockWise 是否顺时针
     * @param duration    一圈的时间
     * @param isFillAfter 结束后是否停在结束位置
     * @param repeatCount 重复次数(-1为无限)
     */
    public static RotateAnimation initRotateAnimation(boolean isClockWise, long duration, boolean isFillAfter, int repeatCount) {
        // -360 turns counterclockwise. The linear interpolator keeps the speed even, so repeated
        // turns join without easing at each end; a repeatCount of -1 equals Animation.INFINITE.
        RotateAnimation rotateAnimation = new RotateAnimation(0, isClockWise ? 360 : -360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(duration);
        rotateAnimation.setFillAfter(isFillAfter);
        rotateAnimation.setRepeatCount(repeatCount);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        return rotateAnimation;
    }
}

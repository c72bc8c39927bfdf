package com.Brilatix.MagicScan.util;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * 动画工具
 */
public class AnimationUtils {

    /**
     * 绕自身中心旋转一周的动画
     *
     * @param isClockWise 为 false 时逆时针
     * @param duration    一周的时长（毫秒）
     * @param isFillAfter 结束后停在最后一帧
     * @param repeatCount 重复次数，Animation.INFINITE 为一直转
     */
    public static RotateAnimation initRotateAnimation(boolean isClockWise, long duration, boolean isFillAfter, int repeatCount) {
        RotateAnimation animation = new RotateAnimation(0, isClockWise ? 360 : -360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(duration);
        animation.setFillAfter(isFillAfter);
        animation.setRepeatCount(repeatCount);
        animation.setInterpolator(new LinearInterpolator());
        return animation;
    }
}

package com.Brilatix.MagicScan.app.weixiangce;

import android.graphics.Camera;

/** The same flip as RotateVerticalAnimation, about the Y axis. */
public class RotateHorizonAnimation extends RotateVerticalAnimation {

    /**
     * 实例化一个水平翻转动画 默认时间2s
     *
     * @param centerX 旋转中心X坐标
     * @param centerY 旋转中心Y坐标
     * @param type    : 动画类型 increase, decrease
     */
    public RotateHorizonAnimation(float centerX, float centerY, boolean type) {
        super(centerX, centerY, type);
    }

    @Override
    protected void rotate(Camera camera, float degree) {
        camera.rotateY(degree);
    }
}

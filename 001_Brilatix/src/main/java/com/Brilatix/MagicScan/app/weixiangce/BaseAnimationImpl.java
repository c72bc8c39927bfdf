/*
 * Holds shared animation constants, including a 2000 ms duration, and declares the hook for a
 * per-frame time listener.
 */
package com.Brilatix.MagicScan.app.weixiangce;

/**
 * 动画基类接口
 */
public interface BaseAnimationImpl {
    public int ANIMATION_ON = 1;

    public int ANIMATION_OFF = 2;

    public int ANIMATION_ENTER = 3;

    public int ANIMATION_EXIT = 4;

    public long DURATION = 2000;

    public void setTimeListener(InterpolatedTimeListener timeListener);

}

/*
 * Callback that RotateVerticalAnimation invokes with the interpolated time on every frame.
 */
package com.Brilatix.MagicScan.app.weixiangce;

/**
 * animation time listener
 */
public interface InterpolatedTimeListener {
    void interpolatedTime(float interpolatedTime);
}

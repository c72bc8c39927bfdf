/*
 * Contract for showing a progress indicator with a string resource message and for dismissing it.
 */
package com.Brilatix.MagicScan.mvp;

/**
 * Progress Dialog
 */
public interface ProgressView {
    void showProgress(int resID);

    void dismissProgress();
}

/*
 * Contract for showing a message given by a string resource id.
 */
package com.Brilatix.MagicScan.mvp;

/**
 * Toast消息
 */
public interface MessageView {
    void showMessage(int resID);
}

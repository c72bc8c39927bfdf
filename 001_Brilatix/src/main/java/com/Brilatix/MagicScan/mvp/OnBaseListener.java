/*
 * Shared failure callback, with no arguments, for the listener interfaces that extend it.
 */
package com.Brilatix.MagicScan.mvp;

/**
 * 获取网络数据及解析数据Listener
 */
public interface OnBaseListener {

    void onFailure();
}

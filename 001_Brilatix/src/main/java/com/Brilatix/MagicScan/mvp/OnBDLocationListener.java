/*
 * Location listener: success carries the location, and failure comes from OnBaseListener.
 */
package com.Brilatix.MagicScan.mvp;

import com.baidu.location.BDLocation;

/**
 * 获取定位信息Listener
 */
public interface OnBDLocationListener extends OnBaseListener {

    void onSuccess(BDLocation bdLocation);
}

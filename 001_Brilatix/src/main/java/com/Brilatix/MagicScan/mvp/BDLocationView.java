/*
 * View contract that receives a location result and, through MessageView, shows messages by string
 * resource id.
 */
package com.Brilatix.MagicScan.mvp;

import com.baidu.location.BDLocation;

/**
 * 获取定位信息View
 */
public interface BDLocationView extends MessageView {
    void getBDLocation(BDLocation bdLocation);
}

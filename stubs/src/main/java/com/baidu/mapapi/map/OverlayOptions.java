/* Stand-in for Baidu map SDK 3.x (com.baidu.mapapi.map.OverlayOptions): what BaiduMap.addOverlay builds from. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay newOverlay();
}

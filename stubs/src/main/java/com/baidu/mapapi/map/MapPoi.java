/*
 * Stand-in for Baidu's map SDK: a place marked on the base map (the stand-in's map has none).
 */
package com.baidu.mapapi.map;

public class MapPoi {
}

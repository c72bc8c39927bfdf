/*
 * Stand-in for Baidu's older map SDK (v2): a search result type the app only names in MKSearchListener.
 */
package com.baidu.mapapi.search;

public class MKShareUrlResult {
}

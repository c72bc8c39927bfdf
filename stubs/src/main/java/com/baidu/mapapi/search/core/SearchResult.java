/* Stand-in for Baidu map SDK 3.x (com.baidu.mapapi.search.core.SearchResult): a search's outcome. */
package com.baidu.mapapi.search.core;

public class SearchResult {

    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}

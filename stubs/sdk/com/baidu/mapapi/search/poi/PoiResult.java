// Stand-in for the Baidu map SDK's PoiResult (not served by any Maven registry): one page of a
// POI search, with zero-based page numbers.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
    private final int currentPageNum;
    private final int totalPageNum;
    private final List<PoiInfo> allPoi;

    PoiResult(ERRORNO error, int currentPageNum, int totalPageNum, List<PoiInfo> allPoi) {
        this.error = error;
        this.currentPageNum = currentPageNum;
        this.totalPageNum = totalPageNum;
        this.allPoi = allPoi;
    }

    public int getCurrentPageNum() {
        return currentPageNum;
    }

    public int getTotalPageNum() {
        return totalPageNum;
    }

    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }
}

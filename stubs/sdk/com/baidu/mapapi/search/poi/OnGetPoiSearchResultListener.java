// Stand-in for the Baidu map SDK's OnGetPoiSearchResultListener (not served by any Maven
// registry): the callbacks this app implements. The stand-in PoiSearch only calls onGetPoiResult.
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
    void onGetPoiResult(PoiResult poiResult);

    void onGetPoiDetailResult(PoiDetailResult poiDetailResult);

    void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult);

    void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult);
}

// Stand-in for the Baidu map SDK's PoiDetailResult (not served by any Maven registry). Only named by the
// app's listener; the stand-in search never produces one.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}

// Stand-in for the Baidu map SDK's PoiSearch (not served by any Maven registry). Own code: the
// search is answered by the app's backend (replacement), not by Baidu. searchInCity POSTs
// {"city","keyword","pageNum","pageCapacity"} to System.getProperty("app.api.baseUrl") + "poiSearch"
// on a background thread, reads {"code":1,"data":{"total":N,"list":[{uid,name,address,city,lat,lng}]}}
// and hands a PoiResult to the listener on the main looper; after destroy() none is handed on.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Every failure is decided here: no base URL or any request or parse exception gives
 * NETWORK_ERROR, a code other than 1 gives SEARCH_SERVER_INTERNAL_ERROR, and a missing or empty
 * list gives RESULT_NOT_FOUND, each with page numbers 0 and a null POI list. Province and area are
 * never filled, and null list items are skipped. Total pages round up with a capacity of at least
 * 1, so total 25 at capacity 10 gives 3.
 */
public class PoiSearch {
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }

    public void searchInCity(final PoiCitySearchOption option) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final PoiResult result = search(option);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onGetPoiResult(result);
                    }
                });
            }
        }, "PoiSearch").start();
    }

    private static PoiResult search(PoiCitySearchOption option) {
        String baseUrl = System.getProperty("app.api.baseUrl");
        if (baseUrl == null) return failure(SearchResult.ERRORNO.NETWORK_ERROR);
        JSONObject answer;
        try {
            JSONObject body = new JSONObject();
            body.put("city", option.city != null ? option.city : JSONObject.NULL);
            body.put("keyword", option.keyword != null ? option.keyword : JSONObject.NULL);
            body.put("pageNum", option.pageNum);
            body.put("pageCapacity", option.pageCapacity);
            answer = new JSONObject(post(baseUrl + "poiSearch", body.toString()));
        } catch (Exception e) {
            return failure(SearchResult.ERRORNO.NETWORK_ERROR);
        }
        if (answer.optInt("code") != 1) return failure(SearchResult.ERRORNO.SEARCH_SERVER_INTERNAL_ERROR);
        JSONObject data = answer.optJSONObject("data");
        JSONArray list = data != null ? data.optJSONArray("list") : null;
        if (list == null || list.length() == 0) return failure(SearchResult.ERRORNO.RESULT_NOT_FOUND);
        List<PoiInfo> pois = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item == null) continue;
            PoiInfo poi = new PoiInfo();
            poi.uid = item.optString("uid", null);
            poi.name = item.optString("name", null);
            poi.address = item.optString("address", null);
            poi.city = item.optString("city", null);
            if (item.has("lat") && item.has("lng")) {
                poi.location = new LatLng(item.optDouble("lat"), item.optDouble("lng"));
            }
            pois.add(poi);
        }
        int capacity = Math.max(option.pageCapacity, 1);
        int totalPages = (data.optInt("total") + capacity - 1) / capacity;
        return new PoiResult(SearchResult.ERRORNO.NO_ERROR, option.pageNum, totalPages, pois);
    }

    private static PoiResult failure(SearchResult.ERRORNO error) {
        return new PoiResult(error, 0, 0, null);
    }

    private static String post(String url, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) bytes.write(buffer, 0, n);
                return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }
}

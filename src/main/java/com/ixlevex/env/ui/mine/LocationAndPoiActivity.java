/*
 * Lets the user view or pick a location on a Baidu map. If the launching intent carries both
 * LATITUDE and LONGITUDE, the map fills the screen with a marker on that point, the OK button is
 * hidden and no location client is started. Otherwise, once location permission is granted, the
 * client reports fixes every 10 s. MyLocationListener stores each new fix in the last* fields and
 * moves the map. Keyword searches run in lastCity and are paged through the refresh layout, with
 * onGetPoiResult appending each page. OK returns the selected POI, or else the last fix, through
 * the same extra keys.
 */
package com.ixlevex.env.ui.mine;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.ixlevex.env.R;
import com.ixlevex.env.base.BaseActivity;
import com.ixlevex.env.base.widget.swipyrefreshlayout.SwipyRefreshLayout;
import com.ixlevex.env.base.widget.swipyrefreshlayout.SwipyRefreshLayoutDirection;
import com.ixlevex.env.common.util.CommonUtil;
import com.ixlevex.env.ui.adapter.PoiListAdapter;
import com.ixlevex.env.ui.adapter.base.BaseAdapter;
import com.ixlevex.env.ui.widget.RecycleViewDivider;
import com.ixlevex.env.ui.widget.RecyclerViewEmptySupport;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class LocationAndPoiActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    private static final int PERMISSION_LOCATION_REQUEST_CODE = 1;
    /**
     * These keys are read from the launching intent and also written to the result intent; the
     * coordinate values are strings in both directions.
     */
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String ADDRESS = "address";
    private ViewGroup flMap;
    private MapView mapView;
    private LocationClient locationClient;
    /**
     * When true, the next navigateTo centres the map and zooms to 16, then clears the flag. So
     * only the first fix and each POI tap move the camera; later fixes move only the location dot.
     */
    private boolean isNeedUpdate = true;
    private PoiSearch poiSearch;
    //输入的关键词
    private String keyword;
    private AppCompatEditText edtSearch;
    /**
     * Zero-based page of the last search response. It is set from the result callback, not when a
     * request is sent.
     */
    private int pageNumber = 0;
    private int totalPage = 0;
    private RecyclerViewEmptySupport rlvAndEmView;
    private AppCompatImageView ivBack;
    private AppCompatTextView tvOK;
    private ViewGroup llSearch;
    private SwipyRefreshLayout refreshLayout;


    /**
     * When both are non-empty, setupMap switches to view-only mode; they are parsed with
     * Double.valueOf.
     */
    private String latitude;
    private String longitude;

    /**
     * Copied from the most recent distinct fix. lastCity scopes every keyword search, and
     * lastAddress is what OK returns when nothing is selected.
     */
    private String lastAddress;
    private String lastProvince;
    private String lastCity;
    private String lastDistrict;
    private String lastTown;
    private String lastStreet;

    /**
     * Stays null until the first fix arrives. Searching is refused while it is null, and OK then
     * puts no coordinates in the result.
     */
    private BDLocation lastLocation;
    private PoiListAdapter poiListAdapter;

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent == null) return;
        latitude = intent.getStringExtra(LATITUDE);
        longitude = intent.getStringExtra(LONGITUDE);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_location_poi;
    }

    @Override
    protected void initUIComponent() {
        ivBack = findView(R.id.ivBack);
        tvOK = findView(R.id.tvOK);
        edtSearch = findView(R.id.edtSearch);
        refreshLayout = findView(R.id.swipe_refresh_layout);
        rlvAndEmView = findView(R.id.rv);
        poiListAdapter = new PoiListAdapter(this);
        RecyclerView recyclerView = rlvAndEmView.getRecyclerView();
        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, CommonUtil.dip2px(this, 1), getResources().getColor(R.color.default_gap_view_color)));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(poiListAdapter);
        flMap = findView(R.id.flMap);
        llSearch = findView(R.id.ll_search);
        mapView = findView(R.id.bmapView);
    }

    @Override
    protected void processLogic() {
        setRefreshTarget(refreshLayout, false);
        setupMap();
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        poiListAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // toggleSelect can deselect the tapped row, in which case getSelectedPoi returns
                // null and the map stays put. Setting the flag first makes navigateTo recentre on
                // the POI.
                poiListAdapter.toggleSelect(position);
                PoiInfo selectedPoi = poiListAdapter.getSelectedPoi();
                if (selectedPoi != null) {
                    LatLng location = selectedPoi.getLocation();
                    isNeedUpdate = true;
                    navigateTo(location.latitude, location.longitude);
                }
            }
        });

        tvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A selected POI takes priority over the last fix. Coordinates are added only when
                // a location exists, so the caller may receive an address with no LATITUDE or
                // LONGITUDE.
                PoiInfo selectedPoi = poiListAdapter.getSelectedPoi();
                Intent intent = new Intent();
                if (selectedPoi != null) {
                    intent.putExtra(ADDRESS, selectedPoi.getAddress());
                    if (selectedPoi.location != null) {
                        intent.putExtra(LATITUDE, String.valueOf(selectedPoi.location.latitude));
                        intent.putExtra(LONGITUDE, String.valueOf(selectedPoi.location.longitude));
                    }
                } else {
                    intent.putExtra(ADDRESS, lastAddress);
                    if (lastLocation != null) {
                        intent.putExtra(LATITUDE, String.valueOf(lastLocation.getLatitude()));
                        intent.putExtra(LONGITUDE, String.valueOf(lastLocation.getLongitude()));
                    }
                }
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard is hidden for every editor action, but only the search action
                // starts a query; returning true consumes all actions.
                CommonUtil.hideInputMethod(v.getContext(), v);
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (lastLocation == null) {
                        showLongToast("无法获取定位数据");
                        return true;
                    }
                    keyword = edtSearch.getText().toString().trim();
                    // A new keyword restarts paging and drops the old rows and selection, because
                    // results are appended rather than replaced.
                    pageNumber = 0;
                    totalPage = 0;
                    poiListAdapter.reset();
                    poiListAdapter.clearData();
                    // An empty keyword just leaves the list cleared. The refresh indicator is
                    // shown by hand, so no pull can ask for a page while this search runs.
                    if (!TextUtils.isEmpty(keyword)) {
                        setRefreshing();
                        searchPoiCity(lastCity, pageNumber, keyword);
                    }
                }
                return true;
            }
        });

        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                int pageNum;
                // A pull-down restarts at page 0. A pull-up asks for the page after the last one
                // received; for example, once page 2 of 5 has loaded, pageNumber is 2 and page 3
                // is requested. The field only advances when onGetPoiResult runs.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    pageNum = pageNumber = 0;
                } else {
                    pageNum = pageNumber + 1;
                }
                // With no keyword there is nothing to page through, so the indicator is just
                // stopped.
                if (TextUtils.isEmpty(keyword)) {
                    completeRefresh();
                    return;
                }
                // Results are appended by onGetPoiResult, so a pull-down first drops the old rows
                // and the selection.
                if (pageNum == 0) {
                    poiListAdapter.reset();
                    poiListAdapter.clearData();
                }
                searchPoiCity(lastCity, pageNum, keyword);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView has to receive the activity's lifecycle calls to pause and resume its rendering.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // poiSearch always exists because setupMap creates it in both modes. locationClient exists
        // only in picking mode after permission was granted, hence the null check.
        mapView.onDestroy();
        mapView.getMap().setMyLocationEnabled(false);
        // MyLocationListener skips the fixes that still arrive once the map view is gone.
        mapView = null;
        if (locationClient != null) locationClient.stop();
        poiSearch.destroy();
    }

    private void setupMap() {
        // The POI search is set up in both modes, so onDestroy can release it unconditionally.
        mapView.getMap().setMyLocationEnabled(true);
        setupPoi();
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            LatLng latLng = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
            tvOK.setVisibility(View.GONE);
            // The cast assumes flMap sits in a LinearLayout; the map container is stretched to
            // full height because the OK and result UI are not used in this mode.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) flMap.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            flMap.setLayoutParams(layoutParams);
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(latLng).zoom(16.0f);
            mapView.getMap().animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            MarkerOptions options = new MarkerOptions();
            options.icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_location));
            options.position(latLng);
            mapView.getMap().addOverlay(options);
        } else {
            // If permission is already held, the client starts at once. Otherwise it starts
            // through the annotated initLocationClient once the request is granted.
            String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            if (EasyPermissions.hasPermissions(this, perms)) {
                initLocationClient();
            } else {
                EasyPermissions.requestPermissions(
                        new PermissionRequest.Builder(this, PERMISSION_LOCATION_REQUEST_CODE, perms)
                                .setRationale("需要定位权限")
                                .setPositiveButtonText("申请")
                                .setNegativeButtonText("取消")
                                .build());
            }
        }
    }

    /**
     * EasyPermissions calls this method again after request code 1 is granted, so this is the only
     * entry point needed after the permission dialog.
     */
    @AfterPermissionGranted(PERMISSION_LOCATION_REQUEST_CODE)
    private void initLocationClient() {
        locationClient = new LocationClient(this);
        LocationClientOption locationClientOption = new LocationClientOption();
        locationClientOption.setOpenGps(true); //打开GPS
        locationClientOption.setCoorType(CoordType.GCJ02.name()); //设置返回值的坐标类型
        locationClientOption.setScanSpan(10 * 1000); //设置发起定位请求的时间间隔,单位ms
        // The address is requested so that lastCity, which searches depend on, and lastAddress get
        // filled.
        locationClientOption.setIsNeedAddress(true); //返回的定位结果包含地址信息
        locationClient.setLocOption(locationClientOption);
        MyLocationListener myLocationListener = new MyLocationListener();
        locationClient.registerLocationListener(myLocationListener);
        locationClient.start();
    }

    private void setupPoi() {
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(listener);
    }

    /**
     * Only the pageNumber parameter is used here; the field of the same name is left for
     * onGetPoiResult to update. cityLimit(false) lets results from outside the city through, in
     * pages of 20.
     */
    private void searchPoiCity(String city, int pageNumber, String keyword) {
        PoiCitySearchOption option = new PoiCitySearchOption();
        option.city(city)
                .cityLimit(false)
                .keyword(keyword)
                .pageNum(pageNumber)
                .pageCapacity(20);
        poiSearch.searchInCity(option);
    }

    /**
     * Nothing to do here because the annotated initLocationClient handles the granted case.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        showLongToast("无法获取定位权限，请检查设置");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The results are forwarded so EasyPermissions can dispatch to the granted and denied
        // callbacks and run the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    OnGetPoiSearchResultListener listener = new OnGetPoiSearchResultListener() {

        @Override
        public void onGetPoiResult(PoiResult poiResult) {
            // Responses can arrive after the activity has gone, when the adapter and views must
            // not be touched.
            if (isFinishing() || isDestroyed()) return;
            totalPage = poiResult.getTotalPageNum();
            pageNumber = poiResult.getCurrentPageNum();
            // The flag passed is whether a later page exists: current page 0 of 3 gives 1 < 3,
            // true; page 2 of 3 gives false. This runs before the error check so the indicator
            // also stops on failure.
            completeRefresh(pageNumber + 1 < totalPage);

            if (poiResult.error != SearchResult.ERRORNO.NO_ERROR) {
                showLongToast("未搜索到结果");
                //或输出错误原因
                Log.d("POI", "code " + poiResult.error.name());
            } else {
                List<PoiInfo> poiInfos = poiResult.getAllPoi();
                // A successful response with no POI list leaves the existing rows unchanged.
                if (poiInfos == null) return;
                poiListAdapter.addData(poiInfos);
            }
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {
        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
        }
    };

    /**
     * The camera moves in two animations, centre and then zoom 16, only while isNeedUpdate is set.
     * The location dot is always placed on the given point, so tapping a POI puts the dot on that
     * POI until the next differing fix.
     */
    private void navigateTo(Double latitude, Double longitude) {
        if (isNeedUpdate) {
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(new LatLng(latitude, longitude));
            mapView.getMap().animateMapStatus(update);
            update = MapStatusUpdateFactory.zoomTo(16f);
            mapView.getMap().animateMapStatus(update);
            isNeedUpdate = false;
        }
        MyLocationData.Builder builder = new MyLocationData.Builder();
        builder.latitude(latitude);
        builder.longitude(longitude);
        MyLocationData locationData = builder.build();
        mapView.getMap().setMyLocationData(locationData);
    }

    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null && mapView != null) {
                // A fix with exactly the same coordinates is ignored, so the address fields and
                // the dot are only refreshed when the position changes.
                if (lastLocation != null && lastLocation.getLatitude() == location.getLatitude() && lastLocation.getLongitude() == location.getLongitude()) {
                    Log.d("map", "相同的位置，无需更新");
                    return;
                }
                lastLocation = location;
                lastAddress = lastLocation.getAddrStr();
                lastProvince = lastLocation.getProvince();
                lastCity = lastLocation.getCity();
                lastDistrict = lastLocation.getDistrict();
                lastTown = lastLocation.getTown();
                lastStreet = lastLocation.getStreet();
                // The fallback address joins the non-empty parts without separators; for example,
                // province "P", a null city and district "D" give "PD".
                if (TextUtils.isEmpty(lastAddress)) {
                    StringBuilder sb = new StringBuilder();
                    if (!TextUtils.isEmpty(lastProvince)) sb.append(lastProvince);
                    if (!TextUtils.isEmpty(lastCity)) sb.append(lastCity);
                    if (!TextUtils.isEmpty(lastDistrict)) sb.append(lastDistrict);
                    if (!TextUtils.isEmpty(lastTown)) sb.append(lastTown);
                    if (!TextUtils.isEmpty(lastStreet)) sb.append(lastStreet);
                    lastAddress = sb.toString();
                }
                // While a POI is selected, fixes still move the dot but never pull the camera away
                // from the chosen POI.
                if (poiListAdapter.getSelectedPoi() != null)
                    isNeedUpdate = false;
                navigateTo(location.getLatitude(), location.getLongitude());
            }
        }
    }
}

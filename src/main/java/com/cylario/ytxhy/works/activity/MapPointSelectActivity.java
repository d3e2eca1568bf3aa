/*
 * Lets the user pick a point on a map and hands back its coordinates and address text. On create
 * it asks for one high-accuracy location fix; that fix centres the camera at zoom 16 and seeds the
 * result list with a "my location" row, followed by places from a search within 500 m. After that,
 * a camera settle with isHandMove still true searches again around the map centre, while a pin
 * fixed at the screen centre marks the picked spot. Tapping a list row moves the camera and
 * updates address, latt and logt. The header's confirm button returns these as result code 2
 * unless the intent carries a "type" extra.
 */
package com.cylario.ytxhy.works.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.cylario.ytxhy.R;
import com.cylario.ytxhy.base.BasePresentActivity;
import com.cylario.ytxhy.util.UIUtils;
import com.cylario.ytxhy.widget.XHeader;
import com.cylario.ytxhy.works.adapter.SearchResultAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图选点和坐标地址解析
 */

public class MapPointSelectActivity extends BasePresentActivity implements AMap.OnCameraChangeListener, AMap.OnMapLoadedListener, AMapLocationListener, PoiSearch.OnPoiSearchListener {
    @BindView(R.id.xheader)
    XHeader xheader;
    @BindView(R.id.map)
    MapView mapView;
    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.activity_main)
    LinearLayout activityMain;
    private AMap aMap;
    private Marker checkinMarker;
    private AMapLocationClient mlocationClient;
    private Context context;
    /**
     * address, latt and logt hold the current choice as text; they are overwritten by a location
     * fix, a list tap, or the first place of each search result.
     */
    private String address = "";//位置点描述
    private String latt = "";
    private String logt = "";
    private PoiSearch poisearch;
    private List<PoiItem> resultData;
    private Marker locationMarker;
    SearchResultAdapter searchResultAdapter;
    @BindView(R.id.locbtn)
    Button locbtn;
    LatLng mlocation;//定位到的经纬度
    /**
     * The first camera settle after start is ignored and only clears this flag; onLocationChanged
     * also reads it to decide whether the settle caused by its own camera move must be skipped.
     */
    boolean firstshow = true;
    /**
     * The list tap, and each location fix after the first settle, set this to false before moving
     * the camera by code. The next camera-settle event then resets it instead of searching again.
     */
    boolean isHandMove = true;//是否手动移动地图到相应位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_mappoint);
        ButterKnife.bind(this);
        context = this;
        // The MapView must receive the activity's lifecycle calls, starting with onCreate here
        // before init asks it for the map.
        mapView.onCreate(savedInstanceState);
        // Created before init because the adapter is given this same list; later clear and addAll
        // change it in place, so notifyDataSetChanged alone refreshes the rows.
        resultData = new ArrayList<>();
        init();
        initLocation();
        startLocation();
    }

    private void destroyLocation() {
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
    }

    private void init() {
        xheader.setLeftAsBack(R.drawable.nav_icon_back);
        xheader.setTitle("地图选点");
        xheader.setRightText("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a "type" extra the activity finishes without setResult, so the caller
                // receives RESULT_CANCELED and no data.
                if (!getIntent().hasExtra("type")) {
                    Intent intent = new Intent(context, RiverwayReportActivity.class);
                    intent.putExtra("addr", address);
                    intent.putExtra("lat", latt);
                    intent.putExtra("log", logt);
                    setResult(2, intent);
                }
                finish();
            }
        });

        if (aMap == null) {
            aMap = mapView.getMap();
        }
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setOnCameraChangeListener(this);
        aMap.setOnMapLoadedListener(this);

        searchResultAdapter = new SearchResultAdapter(context);
        searchResultAdapter.setData(resultData);
        listview.setAdapter(searchResultAdapter);
        listview.setOnItemClickListener(onItemClickListener);
    }


    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // The first settle is ignored. For a later settle with isHandMove true, for example after
        // the user drags to 30.1, 120.2, a search runs around that point with no "my location"
        // row. With isHandMove false, the flag is only reset.
        if (firstshow) {
            firstshow = false;
        } else {
            if (isHandMove) {
                getData(new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude), "", false);
            } else {
                isHandMove = true;
            }
        }
    }

    @Override
    public void onMapLoaded() {
        // The pin is added only once the map has loaded, because it needs a valid camera target
        // and projection.
        addMarkerInScreenCenter();
    }

    /**
     * 在屏幕中心添加一个Marker
     */
    private void addMarkerInScreenCenter() {
        // The current camera target is converted to a screen pixel, and the marker is pinned to
        // that pixel, so the pin stays in the centre while the map moves under it.
        LatLng latLng = aMap.getCameraPosition().target;
        Point screenPosition = aMap.getProjection().toScreenLocation(latLng);
        locationMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.purple_pin)));
        //设置Marker在屏幕上,不跟随地图移动
        locationMarker.setPositionByPixels(screenPosition.x, screenPosition.y);
    }


    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Tapping the row that is already selected does nothing, so it causes no extra camera
            // move.
            if (position != searchResultAdapter.getSelectedPosition()) {
                PoiItem poiItem = (PoiItem) searchResultAdapter.getItem(position);
                LatLng curLatlng = new LatLng(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude());
                // Cleared before moveCamera so that the resulting settle only resets the flag,
                // instead of searching and replacing the list the user is choosing from.
                isHandMove = false;
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(curLatlng));
                searchResultAdapter.setSelectedPosition(position);
                searchResultAdapter.notifyDataSetChanged();
                logt = curLatlng.longitude + "";
                latt = curLatlng.latitude + "";
                // City, district and snippet are joined with no separator to form the address
                // text.
                address = poiItem.getCityName() + poiItem.getAdName() + poiItem.getSnippet();
            }
        }
    };


    @OnClick(R.id.locbtn)
    public void onClick() {
        // Restarts the existing client, which still has the single-fix option, so the result
        // arrives once more through onLocationChanged.
        mlocationClient.startLocation();// 启动定位
    }

    private void initLocation() {
        // 初始化定位
        mlocationClient = new AMapLocationClient(getApplicationContext());
        // 设置定位回调监听
        mlocationClient.setLocationListener(this);
    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度模式
        // 100000 ms, which is 100 seconds.
        mOption.setHttpTimeOut(100000);//设置网络请求超时时间
        mOption.setNeedAddress(true);//获取地址信息时设置为true
        mOption.setLocationCacheEnable(false);//不使用缓存定位
        // With single-fix mode, each startLocation call yields one fix.
        mOption.setOnceLocation(true);//单次定位
        return mOption;
    }


    /**
     * 开始定位。
     */
    private void startLocation() {
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(getOption());
        //启动定位
        mlocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Error code 0 is a successful fix; any other code goes to the toast branch.
        if (null != aMapLocation && aMapLocation.getErrorCode() == 0) {
            //可在其中解析amapLocation获取相应内容。
            mlocation = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            LatLonPoint searchLatlonPoint = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            logt = searchLatlonPoint.getLongitude() + "";
            latt = searchLatlonPoint.getLatitude() + "";
            address = aMapLocation.getAddress();
            // Row 0 will be the "my location" row that getData puts first.
            searchResultAdapter.setSelectedPosition(0);
            // The settle of this move searches no more: getData below does, with the "my location" row.
            if (!firstshow) {
                isHandMove = false;
            }
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mlocation, 16));
            if (null != searchLatlonPoint) {
                getData(searchLatlonPoint, "我的位置(" + address + ")", true);
            }
            // Stopped only after a good fix; the failure branch leaves the client as it is.
            mlocationClient.stopLocation();
        } else {
            // The toast shows the client's numeric error code and its error text.
            String errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
            UIUtils.showToast(context, errText);
        }
    }

    /**
     * Clears the list, adds a "my location" row with id "ID", title desc and the point's text as
     * snippet when ismy is true, then starts the asynchronous search. The notify call here shows
     * the cleared or seeded list at once; search results are appended later in onPoiSearched.
     */
    void getData(LatLonPoint searchLatlonPoint, String desc, boolean ismy) {
        resultData.clear();
        if (ismy) {//添加我的位置
            resultData.add(new PoiItem("ID", searchLatlonPoint, desc, searchLatlonPoint.toString()));
        }
        doSearchQuery(searchLatlonPoint);
        searchResultAdapter.notifyDataSetChanged();

    }

    /**
     * 调用网络查询附近数据
     */
    private void doSearchQuery(LatLonPoint centerpoint) {
        // Empty keyword, type and city, so results are limited only by the 500 m bound. The query
        // returns at most 20 items from the first page (index 0).
        // Only the newest search answers: an older one still running would mix its places in.
        if (poisearch != null) {
            poisearch.setOnPoiSearchListener(null);
        }
        // Empty keyword, type and city, so only the 500 m bound set below limits the results.
        PoiSearch.Query query = new PoiSearch.Query("", "", "");
        query.setPageSize(20);// 设置每页最多返回多少条poiitem
        query.setPageNum(0);
        poisearch = new PoiSearch(this, query);
        poisearch.setOnPoiSearchListener(this);
        // 设置搜索区域为以centerpoint点为圆心，500米范围
        poisearch.setBound(new PoiSearch.SearchBound(centerpoint, 500, true));
        poisearch.searchPOIAsyn();// 异步搜索
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int resultcode) {
        // Only result code 1000 counts as success; any other code shows the failure toast.
        if (resultcode == 1000) {
            if (poiResult != null && poiResult.getPois().size() > 0) {
                List<PoiItem> poiItems = poiResult.getPois();

                LatLng curLatlng = new LatLng(poiItems.get(0).getLatLonPoint().getLatitude(), poiItems.get(0).getLatLonPoint().getLongitude());
                // Places are appended after any "my location" row. Row 0 is marked as selected,
                // and the picked values are replaced by those of the first place.
                resultData.addAll(poiItems);
                searchResultAdapter.setSelectedPosition(0);
                searchResultAdapter.notifyDataSetChanged();
                logt = curLatlng.longitude + "";
                latt = curLatlng.latitude + "";
                address = poiItems.get(0).getCityName() + poiItems.get(0).getAdName() + poiItems.get(0).getSnippet();
            } else {
                UIUtils.showToast(context, "无搜索结果");
            }
        } else {
            UIUtils.showToast(context, "搜索失败，错误" );
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int resultCode) {

    }

    /**
     * 方法必须重写
     */
    @Override
    public void onResume() {
        super.onResume();
        // Each lifecycle override forwards the matching call to the MapView, after the activity's
        // own super call.
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Releases the location client after the map is destroyed; the null check in
        // destroyLocation makes a repeated call do nothing.
        destroyLocation();
    }
}

/*
 * Lets the user pick an address on a 2D map and sends it back as a broadcast. A single
 * high-accuracy location fix centres the map, places the marker and runs a nearby POI search.
 * After that, each map drag ends in a reverse-geocode HTTP request, and the city code it returns
 * feeds a new 5 km POI search; a keyword search runs with no radius bound. Results arrive in
 * onPoiSearched, are sorted nearest first and fill the list, and the first item becomes the
 * selection. Shared flags decide which camera moves start a search and which result is selected.
 */
package com.garbetix.amaplib.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.garbetix.amaplib.R;
import com.garbetix.amaplib.adapter.MyLocationAdapter;
import com.garbetix.baselib.ConstantUtils;
import com.garbetix.baselib.ToastUtils;
import com.garbetix.baselib.base.BaseActivity;
import com.garbetix.baselib.log.WLog;
import com.garbetix.baselib.network.RetrofitClient;
import com.garbetix.baselib.network.RxScheduler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * 系统定位
 */
public class UpdateLocatoinActivity extends BaseActivity implements AMapLocationListener, PoiSearch.OnPoiSearchListener, AMap.OnMapTouchListener, AMap.OnCameraChangeListener {
    private MapView mapView;
    private AMap aMap;
    /**
     * Stays true until the first non-empty POI result arrives; while true, location fixes recentre
     * the camera and camera stops do not start a lookup.
     */
    private boolean isFristEntry = true;
    /**
     * Created by whichever of onLocationChanged, onCameraChange or onCameraChangeFinish runs
     * first, then only moved, so the map shows a single marker.
     */
    private Marker mk;
    private ListView lv;
    private MyLocationAdapter adapter;
    /**
     * True means the next camera stop came from a drag and should run a nearby lookup; a tapped
     * list item or a keyword hit clears it, and only a finger move sets it again.
     */
    private boolean isTouchMap = true;
    /**
     * The POI sent back on confirm; null when the last nearby search came back empty.
     */
    private PoiItem selectWhere;
    private TextView tvLoading;
    private AMapLocationClient locationClient;

    /**
     * Lets only the first location fix start a nearby search.
     */
    private boolean isFirst = true;
    /**
     * Set by the search button and cleared by the next result, so only that result moves the
     * marker to its first hit.
     */
    private boolean isSearch = false;
    /**
     * Keyword used by every query, nearby ones included; it is not reset, so drag searches after a
     * keyword search keep filtering by it.
     */
    private String searchStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Pans the layout instead of resizing it when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);
        // mapView is assigned only in initView, so this line relies on initView having run during
        // super.onCreate; the MapView needs this call and the lifecycle calls forwarded below.
        mapView.onCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_to_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.add_to_btn).setIcon(R.mipmap.queding);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.add_to_btn) {
            // With no selection nothing is sent, but the screen still closes.
            if (selectWhere != null) {
                Intent intent = new Intent();
                // Receivers match on this action; the extras carry the POI's region names,
                // snippet, coordinates and title.
                intent.setAction("com.garbetix.selectaddress");
                //把返回数据存入Intent
                intent.putExtra("city", selectWhere.getCityName());
                intent.putExtra("province", selectWhere.getProvinceName());
                intent.putExtra("area", selectWhere.getAdName());
                intent.putExtra("address", selectWhere.getSnippet());
                intent.putExtra("latitude", selectWhere.getLatLonPoint().getLatitude());
                intent.putExtra("longitude", selectWhere.getLatLonPoint().getLongitude());
                intent.putExtra("addressStr", selectWhere.getTitle());
                sendBroadcast(intent);
            } else
                ToastUtils.showShort("地址异常");
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_show_map;
    }

    @Override
    public void initView() {
        initTitle("选择地址", true);
        hintKeyBoard();
        mapView = findViewById(R.id.map_view);//取得地图控件引用
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        // Zoom level 17 is also used by every later camera move in this class.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        locationClient = new AMapLocationClient(this);
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        locationClient.setLocationListener(this);
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置成高精度定位模式
        // With once-location set, the client reports one fix and then stops.
        locationOption.setOnceLocation(true); // 设置是否只定位一次,默认为false
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
        EditText searchContent = findViewById(R.id.search_content);
        // Keyword search: a latitude of 0 makes PoiSearch drop the radius bound, and isSearch
        // tells onPoiSearched to jump to the first hit.
        findViewById(R.id.search_btn).setOnClickListener(view -> {
            searchStr = searchContent.getText().toString().trim();
            isSearch = true;
            PoiSearch(0, 0, "");
            lv.setSelection(0);
            hintKeyBoard();
        });
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_point));
        myLocationStyle.strokeWidth(-1);
        // Transparent fill and stroke colours hide the accuracy circle, so only the custom
        // location icon shows.
        myLocationStyle.radiusFillColor(0x00000000);
        myLocationStyle.strokeColor(0x00000000);// 设置圆形的边框颜色
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setOnCameraChangeListener(this);
        aMap.setOnMapTouchListener(this);
        lv = findViewById(R.id.lv);
        // Starts empty; onPoiSearched supplies the data.
        adapter = new MyLocationAdapter(getApplicationContext(), null);
        lv.setAdapter(adapter);
        tvLoading = findViewById(R.id.tvLoading);
        // Tapping a row selects that POI and moves the marker and camera to it. Clearing
        // isTouchMap stops the resulting camera stop from running a nearby search that would
        // replace the list.
        lv.setOnItemClickListener((adapterView, view, i, l) -> {
            selectWhere = (PoiItem) adapter.getItem(i);
            LatLng latLng = new LatLng(selectWhere.getLatLonPoint().getLatitude(), selectWhere.getLatLonPoint().getLongitude());
            mk.setPosition(latLng);
            aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 17, 0, 0)));
            adapter.showSelect(i);
            isTouchMap = false;
        });
        hintKeyBoard();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Releases the location client created in initView.
        locationClient.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // Error code 0 means success; any other code is only logged.
            if (aMapLocation.getErrorCode() == 0) {
                double lat = aMapLocation.getLatitude();
                double lng = aMapLocation.getLongitude();
                if (isFirst) {
                    PoiSearch(lat, lng, aMapLocation.getCityCode());
                    isFirst = false;
                }
                if (mk == null)
                    AddMark(lat, lng);
                LatLng latLng = new LatLng(lat, lng);
                // Recentres on the fix only until the first results arrive; isFristEntry keeps the
                // resulting camera stop from starting a reverse geocode.
                if (isFristEntry) {
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
                    aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 17, 0, 0)));
                }
            } else {
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

    private void AddMark(double lat, double lng) {
        LatLng latLng = new LatLng(lat, lng);
        mk = aMap.addMarker(new MarkerOptions().position(latLng));
    }


    private void PoiSearch(double lat, double lng, String cityCode) {
        try {
            PoiSearch.Query query = new PoiSearch.Query(searchStr, "通行设施|室内设施|事件活动|汽车服务" +
                    "|汽车维修|摩托车服务|餐饮服务|购物服务|生活服务|体育休闲服务|医疗保健服务" +
                    "|住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|金融保险服务" +
                    "|道路附属设施|地名地址信息|公司企业|公共设置|交通设置服务", cityCode);
            // At most 50 POIs come back, in a single page; no further pages are requested.
            query.setPageSize(50);
            PoiSearch search = new PoiSearch(this, query);
            // A latitude of exactly 0 marks a keyword search with no bound; otherwise the search
            // is limited to a 5000 m radius around the point and sorted by distance.
            if (lat != 0) {
                LatLonPoint lp = new LatLonPoint(lat, lng);//经纬度
                search.setBound(new PoiSearch.SearchBound(lp, 5000, true));//按经纬度的中心点
            } else
                search.setBound(null);//为空代表全系统
            search.setOnPoiSearchListener(this);//设置回调数据的监听器
            search.searchPOIAsyn();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // 1000 is the success code; any other code is shown in a toast with the code appended.
        if (i == 1000) {
            if (poiResult != null && poiResult.getQuery() != null) {
                ArrayList<PoiItem> pois = poiResult.getPois();
                // Sorts in place, nearest first, so index 0 is the closest POI.
                Collections.sort(pois, new DisComparator());
                adapter.setData(pois);
                // On the first non-empty result the nearest POI is preselected and the first-entry
                // phase ends. Because isTouchMap starts true, the block further down also runs on
                // this same result and highlights row 0.
                if (pois.size() > 0 && isFristEntry) {
                    selectWhere = pois.get(0);
                    isFristEntry = false;
                }
                // A keyword search moves the marker and camera to the nearest hit. This needs mk
                // to exist already, which onLocationChanged or onCameraChange ensures once the map
                // has moved. As with a tapped item, the camera move it starts is no drag, so it
                // does not run a nearby search that would replace the keyword results.
                if (isSearch) {
                    if (pois.size() > 0) {
                        selectWhere = pois.get(0);
                        LatLng latLng = new LatLng(selectWhere.getLatLonPoint().getLatitude(), selectWhere.getLatLonPoint().getLongitude());
                        mk.setPosition(latLng);
                        aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 17, 0, 0)));
                        adapter.showSelect(0);
                        isTouchMap = false;
                    }
                    isSearch = false;
                }
                // After a drag, the nearest POI of the new list becomes the selection; an empty
                // list clears it, so confirm shows an error toast instead of sending an older
                // address.
                if (isTouchMap && !isFristEntry) {
                    if (pois.size() > 0) {
                        selectWhere = pois.get(0);
                        adapter.showSelect(0);
                    } else {
                        selectWhere = null;
                        adapter.notifyDataSetChanged();
                    }
                }
                // Puts the list back in place of the loading label shown by onCameraChangeFinish.
                lv.setVisibility(View.VISIBLE);
                tvLoading.setVisibility(View.INVISIBLE);
            }
        } else
            Toast.makeText(getApplicationContext(), "失败" + i, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onTouch(MotionEvent motionEvent) {
        // Only a finger move counts as a drag; a plain tap leaves the flag as the last code-driven
        // move set it.
        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE)
            isTouchMap = true;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Keeps the marker on the camera centre while the map moves, creating it on the first move
        // if needed.
        if (mk == null) {
            LatLng latLng = cameraPosition.target;
            AddMark(latLng.latitude, latLng.longitude);
        }
        mk.setPosition(cameraPosition.target);
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        LatLng latLng = cameraPosition.target;
        WLog.i(latLng.latitude + "<========>" + latLng.longitude);
        if (mk == null) {
            AddMark(latLng.latitude, latLng.longitude);
        }
        mk.setPosition(cameraPosition.target);
        // Only drags made after the first results start a lookup; code-driven moves just show the
        // list again.
        if (isTouchMap && !isFristEntry) {
            Map<String, String> map = new HashMap<>();
            map.put("key", ConstantUtils.AMAPKEY);
            // Longitude comes first in this parameter: with latitude 39.9 and longitude 116.4 the
            // value is "116.4,39.9".
            map.put("location", latLng.longitude + "," + latLng.latitude);
            map.put("extensions", "base");
            map.put("batch", "false");
            // The reverse geocode supplies the city code of the map centre, which the following 5
            // km POI search uses.
            RetrofitClient.getInstance().getApi().parameters(map)
                    .compose(RxScheduler.Flo_io_main())
                    .subscribe(mPoiItemBean -> {
                        if (mPoiItemBean.getStatus().equals("1")) {
                            // Status "1" means success. On failure the list is shown again as it
                            // was, in place of the loading label.
                            PoiSearch(latLng.latitude, latLng.longitude, mPoiItemBean.getRegeocode().getAddressComponent().getCitycode());
                        } else {
                            lv.setVisibility(View.VISIBLE);
                            tvLoading.setVisibility(View.INVISIBLE);
                        }
                    }, throwable -> {
                        throwable.printStackTrace();
                        lv.setVisibility(View.VISIBLE);
                        tvLoading.setVisibility(View.INVISIBLE);
                    });
            // Runs right after subscribing, before the response comes back. The list is shown
            // again in onPoiSearched, or as soon as the lookup fails.
            lv.setVisibility(View.INVISIBLE);
            tvLoading.setVisibility(View.VISIBLE);
        } else {
            lv.setVisibility(View.VISIBLE);
            tvLoading.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Orders POIs by ascending distance, and Integer.compare cannot overflow. Example: distances
     * 120 and 30 give a positive result, so the 30 m POI sorts first.
     */
    static class DisComparator implements Comparator<PoiItem> {
        @Override
        public int compare(PoiItem distanceItem, PoiItem t1) {
            return Integer.compare(distanceItem.getDistance(), t1.getDistance());
        }
    }


}

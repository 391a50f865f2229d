/*
 * Lets the user pick an address on a map and returns that address to the calling activity. The map
 * starts from a one-time location fix. Each camera move that is not caused by a list tap runs a 1
 * km nearby POI search, and the results fill the list. Typing switches the same list over to input
 * tips. isSearchMode decides which adapter the list shows and how a tap is read, and selectedPoi
 * holds the pick. Confirming sends the pick's coordinates to a city lookup service, and the
 * handler turns the reply into the activity result or into a toast.
 */
package com.zenvivo.ypd.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItemV2;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResultV2;
import com.amap.api.services.poisearch.PoiSearchV2;
import com.zenvivo.ypd.R;
import com.zenvivo.ypd.adapter.InputTipsAdapter;
import com.zenvivo.ypd.adapter.PoiListAdapter;
import com.zenvivo.ypd.bean.AddressMapBean;
import com.zenvivo.ypd.utils.CheckUtil;
import com.zenvivo.ypd.utils.JsonUtil;
import com.zenvivo.ypd.utils.SpUtil;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.VersionUtil;
import com.zenvivo.ypd.utils.XingZhengURl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址选择地图
 */

public class AddressMapActivity extends AppCompatActivity implements View.OnClickListener, SearchView.OnQueryTextListener, Inputtips.InputtipsListener, AdapterView.OnItemClickListener, AMap.OnCameraChangeListener, LocationSource, AMapLocationListener, PoiSearchV2.OnPoiSearchListener {

    /**
     * onGetInputtips fills this with only the tips that carry a point. doQueryTips empties it when
     * the query text becomes empty.
     */
    private final List<Tip> currentTipList = new ArrayList<>();
    private SearchView searchView = null;
    private Button btnBack = null;
    private Button btnSelectFinish = null;
    private Button btnExitSearch = null;
    private MapView mapView = null;
    private ListView mapList = null;
    /**
     * True while the list shows input tips. doQueryTips sets it, and doPoiSearch and the exit
     * button clear it. onItemClick and onPoiSearched branch on it.
     */
    private boolean isSearchMode = false;
    /**
     * The pick that the confirm button acts on; only list taps set it. The confirm button is
     * enabled by such a tap and disabled again by every new tip or nearby search.
     */
    private PoiItemV2 selectedPoi = null;
    private InputTipsAdapter inputTipsAdapter = null;
    private PoiListAdapter poiListAdapter = null;
    private AMap map = null;
    private AMapLocationClient mLocationClient = null;
    private LocationSource.OnLocationChangedListener mListener = null;
    private String currentCity = "北京";
    /**
     * The latest nearby query. onPoiSearched drops any result whose query is not equal to it, so
     * an older search that answers late cannot overwrite a newer list.
     */
    private PoiSearchV2.Query currentQuery = null;
    /**
     * Centre for nearby searches. The location fix and every finished camera move update it.
     */
    private LatLng currentLatLng = null;
    /**
     * A list tap sets this so that the camera move it causes does not start a nearby search and
     * replace the list the user is choosing from. onCameraChangeFinish consumes it.
     */
    private boolean isFromClick = false;



    /**
     * City data parsed from the lookup reply in the network callback. The handler reads it when it
     * builds the result.
     */
    private AddressMapBean bean;

    /**
     * Bound to the main looper so the network callbacks can update views and finish the activity.
     * what 3 is a successful lookup, 2 is a rejected one with the server message in obj, and 1 is
     * a network or parse failure.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3:
                    if (selectedPoi != null) {
                        // Coordinates go out as strings under the keys lat and long; for example,
                        // 39.9 becomes "39.9". The city id and name come from the lookup reply,
                        // not from the POI.
                        String lat = String.valueOf(selectedPoi.getLatLonPoint().getLatitude()), lng = String.valueOf(selectedPoi.getLatLonPoint().getLongitude());
                        Intent intent = new Intent();
                        intent.putExtra("city", bean.cityId);
                        intent.putExtra("cityName", bean.cityName);
                        intent.putExtra("lat", lat);
                        intent.putExtra("long", lng);
                        intent.putExtra("title", selectedPoi.getTitle());
                        intent.putExtra("adname", selectedPoi.getAdName());
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        Log.e("lk", "lat" + lat + "=====long" + lng + "=====bean.cityName" + bean.cityName);
                    }
                    break;
                case 2:
                    ToastUtil.showShort(msg.obj + ",请重新选择地址");
                    break;
                case 1:
                    ToastUtil.showShort("网络连接失败");
                    break;
            }
        }
    };

    private CheckBox locationText = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addressmapactivity);
        isSearchMode = false;
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        btnSelectFinish = findViewById(R.id.btn_select_finish);
        btnSelectFinish.setOnClickListener(this);
        btnExitSearch = findViewById(R.id.btn_exit_search);
        btnExitSearch.setOnClickListener(this);
        locationText =  findViewById(R.id.location);
        mapView = findViewById(R.id.map_local);
        // The MapView must receive onCreate before initMap asks it for the map.
        mapView.onCreate(savedInstanceState);
        initMap();
        mapList= findViewById(R.id.map_list);
        mapList.setOnItemClickListener(this);
        initSearchView();
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        // The null guard makes initMap run its setup once. The location client is started here,
        // and setLocationSource makes this activity the map's source of fixes.
        if (map == null) {
            map = mapView.getMap();
            map.setOnCameraChangeListener(AddressMapActivity.this);
            MyLocationStyle locationStyle = new MyLocationStyle();
            //显示定位蓝点
            locationStyle.showMyLocation(true);

            //精度圈的边框颜色和填充颜色设为透明
            locationStyle.strokeColor(Color.argb(0, 0, 0, 0));
            locationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
            //覆盖物边框的宽度
            locationStyle.strokeWidth(0);
            //把刚才设置的属性添加到定位蓝点样式
            map.setMyLocationStyle(locationStyle);
            //显示定位按钮
            map.getUiSettings().setMyLocationButtonEnabled(true);
            //设置定位蓝点图标的锚点
            locationStyle.anchor(0, 1);
            //开始定位
            try {
                if (mLocationClient == null) {
                    //初始化定位
                    mLocationClient = new AMapLocationClient(getApplicationContext());
                    //初始化AMapLocationClientOption对象
                    AMapLocationClientOption locationOption = new AMapLocationClientOption();
                    //设置定位回调
                    mLocationClient.setLocationListener(AddressMapActivity.this);
                    //只定位一次
                    locationOption.setOnceLocation(true);
                    //高精度定位模式
                    locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

                    //设置定位参数
                    mLocationClient.setLocationOption(locationOption);
                    //关闭后台定位
                    mLocationClient.disableBackgroundLocation(true);
                    //启动定位
                    mLocationClient.startLocation();
                }
                //激活地图
                map.setLocationSource(this);
            } catch (Exception e) {
                // If creating the location client fails, the error is only printed. The map still
                // appears, and nearby searches begin once the camera moves and sets a centre.
                e.printStackTrace();
            }
            //显示我的位置蓝点
            map.setMyLocationEnabled(true);
        }
    }

    /**
     * 初始化搜索控制
     */
    private void initSearchView() {
        searchView = (SearchView) findViewById(R.id.keyWord);
        searchView.setOnQueryTextListener(this);
        // The field is expanded and then cleared of focus, so it is open but the keyboard does not
        // pop up.
        searchView.setIconified(false);
        searchView.onActionViewExpanded();
        searchView.setIconifiedByDefault(true);
        searchView.setSubmitButtonEnabled(false);
        searchView.clearFocus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                //返回上一页
                finish();
                break;
            case R.id.btn_exit_search:
                isSearchMode = false;
                // setting empty text can fire onQueryTextChange, which would put the page back
                // into search mode and show this button. That is why hiding the button and calling
                // doPoiSearch must come after it. The nearby list is then reloaded around the
                // current centre.
                searchView.setQuery("", false);
                searchView.clearFocus();
                btnExitSearch.setVisibility(View.GONE);
                doPoiSearch("");
                break;
            case R.id.btn_select_finish:
                if (selectedPoi != null) {
                        // Only a selected POI can be confirmed. The result is delivered later
                        // through the handler, after the city lookup replies.
                        request(String.valueOf(selectedPoi.getLatLonPoint().getLatitude()),String.valueOf(selectedPoi.getLatLonPoint().getLongitude()));
                }
                break;
        }
    }

    /**
     * 提交关键字搜索
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        doQueryTips(query);
        return false;
    }

    /**
     * 实时根据输入关键字变化搜索
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        doQueryTips(newText);
        return false;
    }

    /**
     * 输入提示结果的监听事件
     */
    @Override
    public void onGetInputtips(List<Tip> list, int rCode) {
        // Only rCode 1000 in search mode is used. A reply that arrives after the user has left
        // search mode is dropped, so it cannot replace the nearby list. A null list keeps the
        // earlier tips.
        if (rCode == 1000 && isSearchMode) {
            if (list != null) {
                currentTipList.clear();
                //提示列表去掉经纬度信息为空的情况
                currentTipList.addAll(list.stream().filter(item -> item.getPoint() != null).collect(Collectors.toList()));
            }
            // Building a new adapter for each reply also puts the tip adapter back on the list
            // after the nearby adapter had replaced it.
            inputTipsAdapter = new InputTipsAdapter(getApplicationContext(), currentTipList);
            mapList.setAdapter(inputTipsAdapter);
            inputTipsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 根据关键字搜索操作拼接
     */
    private void doQueryTips(String newText) {
        // Any text change, even to empty, enters search mode and disables confirm until a tip is
        // tapped.
        isSearchMode = true;
        btnExitSearch.setVisibility(View.VISIBLE);
        btnSelectFinish.setEnabled(false);
        // Empty text clears the tips without sending a request, and the list keeps showing the
        // now-empty tip adapter.
        if ((newText == null) || (newText.isEmpty())) {
            currentTipList.clear();
            if (inputTipsAdapter != null) {
                inputTipsAdapter.notifyDataSetChanged();
            }
            return;
        }
        InputtipsQuery inputTipsQuery;
        // With the location box checked, the city is put in front of the keyword: city 北京 and text
        // 公园 give 北京公园. In both cases the city also limits the query.
        if (locationText.isChecked()) {
            inputTipsQuery = new InputtipsQuery(currentCity + newText, currentCity);
        } else {
            inputTipsQuery = new InputtipsQuery(newText, currentCity);
        }
        Inputtips inputTips = new Inputtips(AddressMapActivity.this, inputTipsQuery);
        inputTips.setInputtipsListener(this);
        //异步搜索
        inputTips.requestInputtipsAsyn();
    }

    /**
     * poi条目被选中后操作
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Set before the branches so that the camera move below skips its nearby search. Only one
        // branch runs, since neither branch changes isSearchMode.
        isFromClick = true;
        if (isSearchMode) {
            if (inputTipsAdapter != null) {
                inputTipsAdapter.setSelectedPos(position);
                inputTipsAdapter.notifyDataSetChanged();
                Tip selectTip = inputTipsAdapter.getItem(position);
                //实例化poi对象
                selectedPoi = new PoiItemV2(selectTip.getPoiID(), selectTip.getPoint(), selectTip.getDistrict() + selectTip.getName(), selectTip.getAddress());
                btnSelectFinish.setEnabled(true);
                if (selectTip.getPoint() != null) {
                    LatLng selectLatLng = new LatLng(selectTip.getPoint().getLatitude(), selectTip.getPoint().getLongitude());
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(selectLatLng, 18));
                }
            }
        }
        if (!isSearchMode) {
            if (poiListAdapter != null) {
                poiListAdapter.setSelectedPos(position);
                poiListAdapter.notifyDataSetChanged();
                // In nearby mode the adapter's item itself becomes the pick, keeping its own title
                // and area name.
                PoiItemV2 selectTip = poiListAdapter.getItem(position);
                //实例化poi对象
                selectedPoi = selectTip;
                btnSelectFinish.setEnabled(true);
                if (selectTip.getLatLonPoint() != null) {
                    LatLng selectLatLng = new LatLng(selectTip.getLatLonPoint().getLatitude(), selectTip.getLatLonPoint().getLongitude());
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(selectLatLng, 18));
                }
            }
        }
    }

    /**
     * 移动地图后
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        //手动拖动地图
        currentLatLng = cameraPosition.target;
        // A move caused by a list tap is swallowed once. Any other finished move, such as a drag,
        // reloads the nearby POIs around the new centre with an empty keyword.
        if (isFromClick) {
            isFromClick = false;
            return;
        }
        doPoiSearch("");
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // The map calls this after setLocationSource. The stored listener is what
        // onLocationChanged uses to draw the location dot.
        mListener = onLocationChangedListener;
        if (mLocationClient != null) {
            mLocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        // The client is destroyed and set to null, so later onResume and onPause calls do nothing
        // with location.
        mListener = null;
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
    }

    //定位回调
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Without a listener from activate there is nowhere to show the fix, so the fix is
        // ignored.
        if (mListener == null || amapLocation == null) {
            return;
        }
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                //设置当前地图显示为当前位置
                currentLatLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 18));
                // The city is used for both tip and POI searches. Before the first fix it stays
                // "北京". Province, city and district are joined only for display.
                currentCity = amapLocation.getCity();
                String location = amapLocation.getProvince() + amapLocation.getCity() + amapLocation.getDistrict();
               // Only the checkbox label shows the full region. doQueryTips prefixes just
               // currentCity.
               locationText.setText(location);
            } else {
                // On failure, currentCity and currentLatLng keep their earlier values.
                ToastUtil.showShort("定位失败,请打开定位权限");
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                Log.e("AmapErr", amapLocation.getErrorCode() + "*************" + errText);
            }
        }
    }

    /**
     * 根据搜索关键字搜索poi
     */
    private void doPoiSearch(String key) {
        // Leaving search mode here means later tip replies are dropped and list taps are read from
        // the nearby adapter.
        isSearchMode = false;
        btnSelectFinish.setEnabled(false);
        try {
            //移动地图时不做任何交互
            map.setOnMapClickListener(null);
            //地址的名称, 类型, 和区域码
            currentQuery = new PoiSearchV2.Query(key, "", currentCity);
            //每页10条
            currentQuery.setPageSize(10);
            // Only the first page of ten results is fetched.
            currentQuery.setPageNum(1);
            //位置点
            LatLonPoint point = new LatLonPoint(currentLatLng.latitude, currentLatLng.longitude);
            PoiSearchV2 poiSearch = new PoiSearchV2(AddressMapActivity.this, currentQuery);
            //回调
            poiSearch.setOnPoiSearchListener(this);
            //范围查找 哪个位置点 搜索范围 是否按照距离排序
            poiSearch.setBound(new PoiSearchV2.SearchBound(point, 1000, true));
            //异步搜索
            poiSearch.searchPOIAsyn();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPoiSearched(PoiResultV2 poiResultV2, int rCode) {
        if (rCode == 1000) {
            if (poiResultV2 != null && poiResultV2.getQuery() != null) {
                // Matching against currentQuery discards replies to searches that a newer one has
                // replaced. An empty result leaves the previous list in place.
                if (!isSearchMode && poiResultV2.getQuery().equals(currentQuery)) {
                    ArrayList<PoiItemV2> poiItems = poiResultV2.getPois();
                    if (poiItems != null && poiItems.size() > 0) {
                        poiListAdapter = new PoiListAdapter(AddressMapActivity.this, poiItems);
                        mapList.setAdapter(poiListAdapter);
                    }
                }
            } else {
                Log.e("AddressMapActivity", "onPoiSearched:搜索结果为空");
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItemV2 poiItem, int rCode) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the single-shot fix again each time the page returns, as long as the client still
        // exists.
        if (mLocationClient != null) {
            mLocationClient.startLocation();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }
    }

    @Override
    protected void onDestroy() {
        if (null != mLocationClient) {
            mLocationClient.onDestroy();
        }
        super.onDestroy();
        mapView.onDestroy();
    }






    private   void request(String lat,String lng){
        SpUtil.put("version",VersionUtil.getLocalVersionName(this));
        // The lookup URL carries the picked coordinates plus whatever XingZhengURl.xzurl()
        // appends.
        String url  = "https://api.example/center-important-business/centerimportant/GetOrOpenCity/getCity?&latitude="+lat+"&longitude="+lng+ XingZhengURl.xzurl();
        Log.e("aaa", "-----选择地址-----" +url);
        // Without a connection nothing is sent, no result is set, and the page stays open.
        if(!CheckUtil.isNetworkConnected(AddressMapActivity.this)){
            ToastUtil.showShort("网络连接失败！");
            return;
        }
        OkHttpClient okHttpClient = new OkHttpClient();
        final Request request = new Request.Builder().url(url).build();
        Call call = okHttpClient.newCall(request);
        // OkHttp runs these callbacks off the main thread, so each outcome is posted to the
        // handler instead of touching views directly.
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Message m = handler.obtainMessage();
                m.what = 1;
                handler.sendMessage(m);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String res = response.body().string();
                    JSONObject getBackObject = new JSONObject(res);
                    // Only code "10000" counts as success. Its resultCode field holds the city
                    // data as a JSON string, which is parsed into bean before message 3 is sent.
                    if ("10000".equals(getBackObject.getString("code"))) {
                        Message m = handler.obtainMessage();
                            bean = JsonUtil.parseJsonToBean(getBackObject.getString("resultCode"), AddressMapBean.class);
                            m.what = 3;
                            handler.sendMessage(m);
                    } else {
                        Message m = handler.obtainMessage();
                        m.what = 2;
                        m.obj = getBackObject.getString("message");
                        handler.sendMessage(m);

                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON, or that lacks a field, is reported the same
                    // way as a network failure.
                    Message m = handler.obtainMessage();
                    m.what = 1;
                    handler.sendMessage(m);
                    e.printStackTrace();
                }

            }
        });
    }

}

/*
 * Shows the shop's delivery range on an AMap map. requestData reads the first market record from
 * the local database and asks the server for that account's range with OkHttp. It passes the
 * outcome to a main-looper Handler through message codes: 1 for a network or JSON failure, 2 with
 * the server's message, and 3 after the parsed MarketFanweiBean has been stored in bean. Case 3
 * redraws the map as a marker plus a circle whose radius is the range in kilometres. The edit
 * button opens PeiSongSettingActivity with the current range.
 */
package com.zenvivo.ypd.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.zenvivo.ypd.R;
import com.zenvivo.ypd.utils.CheckUtil;
import com.zenvivo.ypd.utils.JsonUtil;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.XingZhengURl;
import com.solderex.database.AppDb;
import com.solderex.database.entity.HcMarket;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地图 这个地图是设置配送范围的地图
 */
public class MapPsActivity extends Activity implements View.OnClickListener {


    private MapView mapView;
    private RelativeLayout iv_fanhui;
    private TextView iv_title;
    private AMap aMap;
    private RelativeLayout rl_xiugai;
    private TextView tv_fanwei;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_ps_map);
        initView();
        mapView.onCreate(savedInstanceState);

        requestData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        requestData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    /**
     * Called from onCreate and again from every onResume, including the one right after onCreate.
     * Coming back from the settings screen therefore reloads the range.
     */
    private void requestData() {
        // The query runs on the common pool, but join blocks the calling thread until the first
        // market row is returned.
        HcMarket market = CompletableFuture.
                supplyAsync(() -> AppDb.INSTANCE.getDb().marketDao().getFirst()).
                join();
        String url = "https://market.example/marketnormalbusiness/NormalBusiness/YanZhengController/getRange?" +
                XingZhengURl.xzurl() +
                "&mobile=" + market.USER_MOBILE;
        Log.e("aaa", "--配送管理地图----" + url);
        // Without a network, a toast is shown and no request is sent, so the map keeps whatever
        // was drawn before.
        if (!CheckUtil.isNetworkConnected(MapPsActivity.this)) {
            ToastUtil.showShort("网络连接失败！");
            return;
        }
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        Call call = client.newCall(request);
        // OkHttp runs these callbacks on a background thread, so every UI change is handed to
        // handler.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = handler.obtainMessage();
                message.what = 1;
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    // Only code "10000" counts as success. Its resultCode string is parsed into
                    // bean before message 3 is sent, so the handler reads the new value.
                    if ("10000".equals(code)) {
                        String resultCode = jsonObject.getString("resultCode");
                        bean = JsonUtil.parseJsonToBean(resultCode, MarketFanweiBean.class);
                        Message message = handler.obtainMessage();
                        message.what = 3;
                        handler.sendMessage(message);
                    } else {
                        // Any other code forwards the server's message text to be shown as a
                        // toast.
                        String message2 = jsonObject.getString("message");
                        Message message = handler.obtainMessage();
                        message.what = 2;
                        message.obj = message2;
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    Message message = handler.obtainMessage();
                    message.what = 1;
                    handler.sendMessage(message);
                    e.printStackTrace();
                }
            }
        });

    }

    private void initView() {
        mapView = (MapView) findViewById(R.id.map_local);
        rl_xiugai = (RelativeLayout) findViewById(R.id.rl_xiugai);
        tv_fanwei = (TextView) findViewById(R.id.tv_fanwei);
        iv_fanhui = (RelativeLayout) findViewById(R.id.iv_fanhui);
        iv_title = (TextView) findViewById(R.id.iv_title);

        rl_xiugai.setOnClickListener(this);
        iv_title.setText("配送管理");
        iv_fanhui.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_xiugai) {
            Intent intent = new Intent(this, PeiSongSettingActivity.class);
            // range is passed only after a successful response has filled bean.
            if (bean != null)
                intent.putExtra("range", bean.range);
            startActivity(intent);
        } else if (id == R.id.iv_fanhui) {
            this.finish();
        }
    }

    private MarketFanweiBean bean;
    /**
     * Bound to the main looper so that toasts and map changes run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    ToastUtil.showShort("网络连接失败");
                    break;

                case 2:
                    ToastUtil.showShort((String) msg.obj);
                    break;
                case 3:
                    if (bean != null)
                        tv_fanwei.setText(bean.range + "公里以内");
                    // The map is fetched lazily on the first successful response.
                    if (aMap == null) {
                        aMap = mapView.getMap();
                    }
                    // Clearing removes the marker and circle from an earlier load, since
                    // requestData runs on every resume.
                    aMap.clear();

                    // Both coordinates have to be present. Otherwise the user is asked to add them
                    // first, and the map stays empty after the clear.
                    if (bean != null && !TextUtils.isEmpty(bean.marketXx) && !TextUtils.isEmpty(bean.marketYy)) {
                        // marketXx is used as latitude and marketYy as longitude.
                        double xx = Double.parseDouble(bean.marketXx);
                        double yy = Double.parseDouble(bean.marketYy);
                        LatLng latLng = new LatLng(xx, yy);
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13));


                        //定义Maker坐标点
                        MarkerOptions markerOption = new MarkerOptions();
                        markerOption.position(latLng);
                        markerOption.visible(true);
                        markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.gps_position)));
                        //半径
                        if (bean.range == null) {
                            bean.range = "0";
                        }
                        // range is in kilometres: "3" becomes a 3000 m circle, matching the 3公里以内
                        // label.
                        double radius = Double.parseDouble(bean.range);
                        CircleOptions circle = new CircleOptions();
                        circle.center(new LatLng(xx, yy)).radius(radius * 1000) //设置圆形区域的半径
                                .fillColor(0x384D73B3)  //设置圆形区域填充颜色
                                .strokeColor(0x784D73B3) // 设置圆形边界颜色
                                .strokeWidth(2);   //设置圆形边界宽度
                        aMap.addMarker(markerOption);
                        aMap.addCircle(circle);

                    } else {
                        ToastUtil.showShort("请添加坐标后在设置");

                    }

                    break;
            }
        }
    };
}

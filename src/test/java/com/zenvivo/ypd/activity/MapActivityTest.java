package com.zenvivo.ypd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.zenvivo.ypd.AppHost;
import com.zenvivo.ypd.Merchant;
import com.zenvivo.ypd.Orders;
import com.zenvivo.ypd.Riders;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rider's position beside the shop's, from the detail of an order a rider has taken. */
@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {
    private final AppHost host = new AppHost();

    private AMap map() {
        return ((MapView) host.byId("map")).getMap();
    }

    @Test
    public void theRiderIsShownBesideTheShop() throws Exception {
        Merchant m = Merchant.open("位置小店");
        Merchant.op("/_op/shop?market_id=" + m.marketId + "&xx=30.28&yy=120.15");
        String rider = Riders.ofShop(m, "陈" + m.marketId, 30.29, 120.15);
        JSONObject order = Orders.place(m, "包子,3,4", "");
        Riders.carry(m, order.getString("orderId"), rider);
        m.logIn(host);
        host.tap("不保存");
        host.open(new Intent(RuntimeEnvironment.getApplication(), DdglqsxiangqingActivity.class)
                .putExtra("orderId", order.getString("orderId")).putExtra("order_on", order.getString("order_on")));
        assertTrue(host.texts().contains("骑手正赶往取货"));

        host.tap("查看骑手位置");
        assertEquals(MapActivity.class, host.top().getClass());
        MarkerOptions shop = map().getMarkers().get(0), at = map().getMarkers().get(1);
        assertEquals(30.28, shop.getPosition().latitude, 1e-9);
        assertEquals(30.29, at.getPosition().latitude, 1e-9);
        assertEquals("骑手", at.getTitle());
        int metres = (int) AMapUtils.calculateLineDistance(new LatLng(30.28, 120.15), new LatLng(30.29, 120.15));
        assertTrue(Math.abs(metres - 1112) < 5);
        assertEquals("距离:" + metres + "米", at.getSnippet());
        // The shop lies south of the rider: the camera, on the rider, turns that way.
        assertEquals(30.29, map().getCameraPosition().target.latitude, 1e-9);
        assertEquals(270, map().getCameraPosition().bearing, 0);
    }

    @Test
    public void theCameraTurnsTowardsTheShop() {
        double[][] cases = {{30.28, 120.16, 180}, {30.27, 120.14, 45}, {30.29, 120.16, 225}, {30.28, 120.15, 0}};
        for (double[] c : cases) {
            host.open(new Intent(RuntimeEnvironment.getApplication(), MapActivity.class).putExtra("orderId", "1")
                    .putExtra("r_xx", String.valueOf(c[0])).putExtra("r_yy", String.valueOf(c[1]))
                    .putExtra("xx", "30.28").putExtra("yy", "120.15"));
            assertEquals(c[2], map().getCameraPosition().bearing, 0);
            assertEquals(2, map().getMarkers().size());
            host.back();
        }
    }
}

package com.zenvivo.ypd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.zenvivo.ypd.AppHost;
import com.zenvivo.ypd.Merchant;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The shop's basic info after registration: map, city, category, logo, submitted to the stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShopInfoActivityTest {
    private final AppHost host = new AppHost();

    @Test
    public void shopInfoWithMapCategoryCityAndLogoGoesOnToVerification() throws Exception {
        Merchant m = Merchant.applying(1);
        m.logIn(host);
        assertEquals(ShopInfoActivity.class, host.top().getClass());

        // The shop's place on the map: location allowed, then a search tip near the device.
        host.tap("立即标记店铺位置");
        host.tap("去授权");
        host.permissions(true);
        host.tap("立即标记店铺位置");
        assertEquals(AddressMapActivity.class, host.top().getClass());
        assertTrue(host.texts().toString(), host.texts().contains("学院路便利店"));
        host.type("search_src_text", "饭店");
        host.tap("古荡湾饭店");
        host.tap("完成");
        assertEquals(ShopInfoActivity.class, host.top().getClass());
        assertTrue(host.texts().toString(), host.texts().contains("浙江省杭州市西湖区古荡湾饭店"));

        // The city from the city page, the main category from the stand-in's list.
        host.tap("请选择");
        host.bridge("Android", "postMessageSelectCity", "330100", "杭州市");
        host.tap("美食外卖");
        host.tap("生鲜果蔬");

        // The logo from the gallery, cropped, uploaded.
        host.tap("上传店铺图片");
        host.tapId("iv_baobeliebiao");
        host.tap("去授权");
        host.permissions(true);
        host.tapId("iv_baobeliebiao");
        host.tap("相册");
        host.tap("去授权");
        host.permissions(true);
        host.tapId("iv_baobeliebiao");
        host.tap("相册");
        host.answerImage(host.imageFile("logo.png", Color.rgb(230, 120, 40)));
        host.answerImage(host.imageFile("logo-cropped.png", Color.rgb(230, 120, 40)));
        host.tap("完成");
        assertTrue(host.texts().toString(), host.texts().containsAll(java.util.List.of("杭州市", "生鲜果蔬", "已上传")));

        host.type("et_shop_name", "鲜果小铺");
        host.type("tv_shop_address_xx", "3号铺面");
        host.tap("提交");
        assertEquals(IdentityauthenticationActivity.class, host.top().getClass());

        JSONObject shop = m.market();
        assertEquals("2", shop.getString("step"));
        assertEquals("鲜果小铺", shop.getString("name"));
        assertEquals("330100", shop.getString("city"));
        assertEquals("2", shop.getString("classify"));
        assertEquals("浙江省杭州市西湖区古荡湾饭店3号铺面", shop.getString("address"));
        assertEquals(30.285, Double.parseDouble(shop.getString("xx")), 1e-6);
        assertTrue(Merchant.op("/_op/state").contains("\"" + shop.getString("logo") + "\""));
    }

    @Test
    public void missingFieldsAreNamedAndThePlaceCanBeMarkedLater() throws Exception {
        Merchant m = Merchant.applying(1);
        m.logIn(host);
        assertFalse(host.texts().contains("稍后标记"));
        host.tap("提交");
        assertEquals("店铺名称不能为空", host.lastToast());
        host.type("et_shop_name", "晚点标记店");
        host.tap("提交");
        assertEquals("店铺详细地址不能为空", host.lastToast());
        host.type("tv_shop_address_xx", "文三路1号");
        host.tap("提交");
        assertEquals("店铺城市不能为空", host.lastToast());

        // Location refused: the city chosen by hand, the place marked later.
        host.tap("请选择");
        host.tap("暂不授权,手动选择城市");
        host.bridge("Android", "postMessageSelectCity", "320100", "南京市");
        host.tap("提交");
        assertEquals("店铺地址为空", host.lastToast());
        host.tap("立即标记店铺位置");
        host.tap("暂不授权,稍后标记");
        assertTrue(host.texts().contains("稍后标记"));
        host.tap("提交");
        assertEquals(IdentityauthenticationActivity.class, host.top().getClass());

        JSONObject shop = m.market();
        assertEquals("320100", shop.getString("city"));
        assertEquals("153", shop.getString("classify"));
        assertTrue(shop.getBoolean("markLater"));
        assertFalse(shop.has("logo") && !shop.getString("logo").isEmpty());
    }
}

package com.zenvivo.ypd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.zenvivo.ypd.AppHost;
import com.zenvivo.ypd.Merchant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** The review result: the city's poster shared through WeChat, and the way back to login. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShenHeResultActivityTest {
    private final AppHost host = new AppHost();

    @Test
    public void theCityPosterGoesToWeChatAndLoginIsOneTapAway() throws Exception {
        // The back office adds Hangzhou's poster.
        File poster = host.imageFile("poster.png", Color.rgb(250, 90, 30));
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("poster", poster.getName(), RequestBody.create(poster, MediaType.parse("image/png"))).build();
        new OkHttpClient().newCall(new Request.Builder().url("https://jrider.shop.example/backstageimportant/Important/addCityPromotionalImage?operate=1&city=330100")
                .post(body).build()).execute().close();

        Merchant m = Merchant.applying(1);
        m.logIn(host);
        host.type("et_shop_name", "海报小店");
        host.type("tv_shop_address_xx", "武林广场1号");
        host.tap("请选择");
        host.tap("暂不授权,手动选择城市");
        host.bridge("Android", "postMessageSelectCity", "330100", "杭州市");
        host.tap("立即标记店铺位置");
        host.tap("暂不授权,稍后标记");
        host.tap("提交");
        host.tapId("imag_fh");
        assertEquals(ShenHeResultActivity.class, host.top().getClass());

        // The poster comes from the image host to the WeChat SDK, which finds no WeChat installed.
        host.toasts();
        host.tap("去分享");
        assertTrue(host.toasts().isEmpty());
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(log -> log.msg.startsWith("sendReq failed")));

        host.tap("返回登录");
        assertEquals(LoginAndRegisterActivity.class, host.top().getClass());
    }
}

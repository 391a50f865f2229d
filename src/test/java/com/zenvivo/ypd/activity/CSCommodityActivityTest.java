package com.zenvivo.ypd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Color;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zenvivo.ypd.AppHost;
import com.zenvivo.ypd.Merchant;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The goods page, opened from the store home's "商品管理": its bridge's screens, publishing,
 * editing and viewing goods, and the pictures and categories the page asks the app for.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CSCommodityActivityTest {
    private final AppHost host = new AppHost();
    private Merchant m;

    @Before
    public void openGoodsPage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
        m = Merchant.open("goods");
        m.logIn(host);
        host.tap("不保存");
        host.bridge("Android", "Jumpnineboxes", "", "商品管理", "2");
        assertEquals(CSCommodityActivity.class, host.top().getClass());
    }

    /** The goods page as the stand-in serves it to the WebView. */
    static String page(Merchant m) throws Exception {
        return Merchant.op("/MerchantProject/Shanpingguanli/shangpinguanli?marketId=" + m.marketId);
    }

    /** Goods the merchant published earlier (a library picture, one specification), as the publish screen sends them; returns its id. */
    static String addGoods(Merchant m, String title, String price, String cidy, String cid) throws Exception {
        okhttp3.RequestBody body = new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM)
                .addFormDataPart("title", title).addFormDataPart("price", price).addFormDataPart("original_price", price)
                .addFormDataPart("stock", "10").addFormDataPart("cid", cid).addFormDataPart("cidy", cidy)
                .addFormDataPart("guige", "份").addFormDataPart("content", title)
                .addFormDataPart("lbpic", "image/goods1001.png").addFormDataPart("pic1", "image/goods1001.png").build();
        okhttp3.Request request = new okhttp3.Request.Builder().post(body)
                .url("https://jmarket.shop.example/marketimportantbusiness/ImportantBusiness/ShangPinController/fabu?&shop_id=" + m.marketId).build();
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
            return new JSONObject(new JSONObject(response.body().string()).getString("resultCode")).getString("id");
        }
    }

    /** Taps a picture slot, chooses the gallery (or camera) and lets that app and the crop app answer. */
    static void pick(AppHost host, String slot, String source, int color) throws IOException {
        File image = host.imageFile(slot + ".png", color);
        host.tapId(slot);
        host.tap(source);
        host.answerImage(image);
        host.answerImage(image);
    }

    /** Types the specification names into GuiGeActivity's rows, adding rows as needed. */
    static void specifications(AppHost host, String... names) {
        ViewGroup rows = (ViewGroup) host.byId("ll_add_guige");
        for (int i = 0; i < names.length; i++) {
            if (i >= rows.getChildCount()) host.tap("+ 新增规格");
            host.type("et_kouwei_name", i + 1, names[i]);
        }
    }

    @Test
    public void publishesGoodsWithPicturesCategoryAndSpecificationsThenEditsAndViewsThem() throws Exception {
        assertTrue(page(m).contains("暂无商品"));
        host.bridge("Android", "goFabu");
        assertEquals(CSAddCommodityActivity.class, host.top().getClass());
        host.type("et_title", "红富士苹果");
        host.type("et_price", "5.5");
        host.type("et_original_price", "6");
        host.type("et_stock", "20");

        host.tap("请选择商品分类");
        host.tap("食品");
        host.tap("零食");
        host.tap("请上传商品图片");
        pick(host, "iv_baobeliebiao", "相册", Color.RED);
        pick(host, "imag1", "拍照", Color.GREEN);
        pick(host, "imagtw1", "相册", Color.BLUE);
        host.tap("完成");
        host.tap("请添加商品规格");
        specifications(host, "大果", "小果");
        host.tap("保存");
        host.tap("请添加图文详情");
        host.type("ed_wenzi", "新鲜脆甜");
        pick(host, "imagetu", "相册", Color.YELLOW);
        host.tap("完成");
        List<String> form = host.texts();
        assertTrue(form.toString(), form.containsAll(List.of("食品/零食", "已选3张图片", "大果,小果", "新鲜脆甜")));
        host.tap("保存");
        assertTrue(host.toasts().contains("发布成功"));
        assertEquals(CSCommodityActivity.class, host.top().getClass());

        String listed = page(m);
        assertTrue(listed, listed.contains("<b>红富士苹果</b> ￥5.5 库存20 已售0 食品/零食"));
        Matcher id = Pattern.compile("gobianji\\('(\\d+)'\\)").matcher(listed);
        assertTrue(id.find());

        host.bridge("Android", "shangpinxiangqing", id.group(1), "0");
        assertEquals(SupermarketDP.class, host.top().getClass());
        assertTrue(host.texts().toString(), host.texts().containsAll(List.of("红富士苹果", "￥5.5", "￥6", "已售0件")));
        host.back();

        host.bridge("Android", "gobianji", id.group(1));
        assertTrue(host.texts().toString(), host.texts().containsAll(List.of("编辑商品", "红富士苹果", "20", "食品/零食", "已选3张图片", "大果,小果", "新鲜脆甜")));
        host.type("et_price", "4.8");
        host.tap("保存");
        assertTrue(host.toasts().contains("修改成功"));
        assertTrue(page(m).contains("<b>红富士苹果</b> ￥4.8 库存20"));
    }

    @Test
    public void pagePicturesComeBackToThePage() throws Exception {
        host.bridge("Android", "shangchuan", "undefined", "undefined", "undefined", "undefined", "undefined", "undefined", "undefined");
        assertEquals(Uploadpictures.class, host.top().getClass());
        pick(host, "iv_baobeliebiao", "相册", Color.RED);
        host.tap("完成");
        WebView web = AppHost.first(host.window(), WebView.class);
        String js = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("javascript:getjishou('"));
    }

    @Test
    public void pageCategorySearchPicksALibraryPictureForThePage() {
        host.bridge("Android", "danzhangbianji", "饮用");
        assertEquals(ReleaseBabyTypeActivity.class, host.top().getClass());
        host.tap("搜索");
        assertEquals(TuPianKuActivitySouSuo.class, host.top().getClass());
        assertTrue(host.texts().toString(), host.texts().containsAll(List.of("搜索结果", "饮用水1", "饮用水2")));
        host.tap("饮用水2");
        // The name is the row's; its picture is what a person taps.
        host.tapId("sjzzimg");
        assertEquals(CSCommodityActivity.class, host.top().getClass());
        WebView web = AppHost.first(host.window(), WebView.class);
        assertTrue(shadowOf(web).getLastEvaluatedJavascript(), shadowOf(web).getLastEvaluatedJavascript().startsWith("javascript:getjishoussss('"));
    }
}

package com.zenvivo.ypd.activity;

import static com.zenvivo.ypd.activity.CSCommodityActivityTest.page;
import static com.zenvivo.ypd.activity.CSCommodityActivityTest.pick;
import static com.zenvivo.ypd.activity.CSCommodityActivityTest.specifications;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Color;
import android.view.ViewGroup;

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

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** What the publish screen and its specification and detail screens check, and the detail's five pictures. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CSAddCommodityActivityTest {
    private final AppHost host = new AppHost();
    private Merchant m;

    @Before
    public void openPublishScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
        m = Merchant.open("checks");
        m.logIn(host);
        host.tap("不保存");
        host.bridge("Android", "Jumpnineboxes", "", "商品管理", "2");
        host.bridge("Android", "goFabu");
    }

    private String saveSays() {
        host.toasts();
        host.tap("保存");
        List<String> toasts = host.toasts();
        return toasts.isEmpty() ? null : toasts.get(toasts.size() - 1);
    }

    @Test
    public void emptyFieldsAndMoreThanFiveSpecificationsAreRefused() {
        assertEquals("请输入商品名称", saveSays());
        host.type("et_title", "矿泉水");
        assertEquals("请输入商品价格", saveSays());
        host.type("et_price", "2");
        assertEquals("请输入商品原价", saveSays());
        host.type("et_original_price", "3");
        assertEquals("请输入商品库存", saveSays());
        host.type("et_stock", "50");
        assertEquals("请选择商品分类", saveSays());
        host.tap("请选择商品分类");
        host.tap("饮料");
        host.tap("饮用水");
        assertEquals("请上传商品图片", saveSays());

        host.tap("请添加商品规格");
        for (int i = 0; i < 4; i++) host.tap("+ 新增规格");
        host.toasts();
        host.tap("+ 新增规格");
        assertEquals(List.of("只能添加5条哦！"), host.toasts());
        assertEquals(5, ((ViewGroup) host.byId("ll_add_guige")).getChildCount());
        specifications(host, "500ml", "1.5L");
        host.tap("保存");
        assertTrue(host.texts().contains("500ml,1.5L"));

        host.tap("请添加图文详情");
        host.tap("完成");
        assertEquals(List.of("请填写文字详情"), host.toasts());
        host.type("ed_wenzi", "天然水源");
        host.tap("完成");
        assertEquals(List.of("请添加宝贝图片"), host.toasts());
        assertEquals(GraphicDetails.class, host.top().getClass());
    }

    @Test
    public void theDetailKeepsEachOfItsFivePictures() throws Exception {
        host.type("et_title", "果汁");
        host.type("et_price", "8");
        host.type("et_original_price", "9");
        host.type("et_stock", "5");
        host.tap("请选择商品分类");
        host.tap("饮料");
        host.tap("果汁");
        host.tap("请上传商品图片");
        pick(host, "iv_baobeliebiao", "相册", Color.RED);
        pick(host, "imag1", "相册", Color.RED);
        host.tap("完成");
        host.tap("请添加商品规格");
        specifications(host, "瓶");
        host.tap("保存");
        host.tap("请添加图文详情");
        host.type("ed_wenzi", "鲜榨");
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.MAGENTA};
        for (int i = 0; i < 5; i++) pick(host, i == 0 ? "imagetu" : "imagetu" + i, "相册", colors[i]);
        host.tap("完成");
        host.tap("保存");
        assertTrue(host.toasts().contains("发布成功"));

        Matcher id = Pattern.compile("gobianji\\('(\\d+)'\\)").matcher(page(m));
        assertTrue(id.find());
        JSONObject goods = new JSONObject(new JSONObject(Merchant.op(
                "/marketimportantbusiness/ImportantBusiness/ShangPinController/details?product_id=" + id.group(1))).getString("resultCode"));
        String[] pics = goods.getString("content_pics").split(",");
        assertEquals(5, pics.length);
        Set<String> images = new HashSet<>();
        for (String pic : pics) images.add(Merchant.op("/" + pic));
        assertEquals(5, images.size());
    }
}

package com.zenvivo.ypd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.CompoundButton;

import com.zenvivo.ypd.AppHost;
import com.zenvivo.ypd.Merchant;
import com.zenvivo.ypd.R;
import com.zenvivo.ypd.service.Myservices;
import com.zenvivo.ypd.service.TimedshiService;
import com.zenvivo.ypd.utils.SpUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Store settings, reached from the settings tab: the shop's name, phone and logo, its switches, and the contacts. */
@RunWith(RobolectricTestRunner.class)
public class StoresettingsActivityTest {
    private final AppHost host = new AppHost();
    private final Application app = RuntimeEnvironment.getApplication();

    private Merchant openSettings(String shopName) {
        Merchant m = Merchant.open(shopName);
        m.logIn(host);
        host.tap("不保存");
        host.tap("设置");
        host.tap("店铺设置");
        assertEquals(StoresettingsActivity.class, host.top().getClass());
        return m;
    }

    private JSONObject market(Merchant m) throws Exception {
        return new JSONObject(Merchant.op("/_op/state")).getJSONObject("markets").getJSONObject(m.marketId);
    }

    private boolean checked(String idName) {
        return ((CompoundButton) host.byId(idName)).isChecked();
    }

    @Test
    public void showsTheShopAndSavesItsNameAndPhone() throws Exception {
        Merchant m = openSettings("设置小店");
        assertTrue(host.texts().containsAll(Arrays.asList("设置小店", m.mobile, "配送费0元，满0元包邮")));

        host.tap("设置小店");
        assertEquals(Xiugaiwenzhi.class, host.top().getClass());
        assertTrue(host.texts().contains("店铺名称"));
        host.type("et_content", "  ");
        host.tap("保存");
        assertTrue(host.toasts().contains("内容不能为空"));
        host.type("et_content", "改名小店");
        host.tap("保存");
        assertEquals(StoresettingsActivity.class, host.top().getClass());
        assertTrue(host.texts().contains("改名小店"));

        host.tap(m.mobile);
        assertEquals("店铺电话", ((android.widget.TextView) host.byId("tv_title")).getText().toString());
        host.type("et_content", "0571888");
        host.tap("保存");
        assertTrue(host.toasts().contains("手机号码长度不正确"));
        host.type("et_content", "05718888888");
        host.tap("保存");
        assertTrue(host.texts().contains("05718888888"));
        assertEquals("改名小店", market(m).getString("name"));
        assertEquals("05718888888", market(m).getString("mobile"));
    }

    @Test
    public void newLogoFromTheGalleryOrTheCamera() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Merchant m = openSettings("换头像小店");
        host.tap("店铺头像（点击更换）");
        host.tap("相册");
        assertEquals(Intent.ACTION_PICK, host.outside.get(host.outside.size() - 1).getAction());
        host.answerImage(host.imageFile("gallery.png", Color.RED));
        assertEquals("com.android.camera.action.CROP", host.outside.get(host.outside.size() - 1).getAction());
        host.answerImage(host.imageFile("cropped.png", Color.GREEN));
        String logo = market(m).getString("logo");
        assertTrue(logo, logo.startsWith("supermarket/"));

        host.tap("店铺头像（点击更换）");
        host.tap("拍照");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, host.outside.get(host.outside.size() - 1).getAction());
        host.answerImage(host.imageFile("photo.png", Color.BLUE));
        host.answerImage(host.imageFile("cropped2.png", Color.YELLOW));
        String second = market(m).getString("logo");
        assertTrue(second, second.startsWith("supermarket/") && !second.equals(logo));
        // The image host serves the new logo.
        assertTrue(new JSONObject(Merchant.op("/_op/state")).getJSONObject("images").has(second));
    }

    @Test
    public void switchesReachTheServerTheHomeScreenAndTheServices() throws Exception {
        Merchant m = openSettings("开关小店");
        while (shadowOf(app).getNextStartedService() != null) ;

        // Auto-print: the home screen starts or stops the timed print service.
        host.tap("自动打印");
        assertEquals(TimedshiService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        host.tap("自动打印");
        assertEquals("0", SpUtil.get("zddy", ""));
        assertEquals(TimedshiService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // Urge-order call reminder and refund slips: the server keeps them; the screen shows them again.
        host.tap("催单电话提示音");
        assertEquals("1", market(m).getString("reminder_mobile"));
        assertTrue(checked("cddhsw"));
        host.tap("退单打印");
        assertEquals("1", market(m).getString("is_refund_print"));
        assertEquals("1", SpUtil.get("is_refund_print", ""));
        host.back();
        host.tap("店铺设置");
        assertTrue(checked("cddhsw"));
        assertTrue(checked("refund_receipts"));
        host.tap("催单电话提示音");
        assertEquals("0", market(m).getString("reminder_mobile"));
        assertFalse(checked("cddhsw"));

        // The enhanced keep-alive service: only a confirmed dialog starts it.
        while (shadowOf(app).getNextStartedService() != null) ;
        host.tap("增强接单服务");
        host.tap("取消");
        assertFalse(checked("zqSwitch"));
        assertNull(shadowOf(app).getNextStartedService());
        host.tap("增强接单服务");
        host.tap("确定");
        assertEquals("1", SpUtil.get("ZQFW", ""));
        assertEquals(Myservices.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        host.tap("增强接单服务");
        assertEquals("0", SpUtil.get("ZQFW", ""));

        host.tap("推送通知设置");
        assertEquals(PushNotification.class, host.top().getClass());
    }

    @Test
    public void savesThePlatformsNumbersToTheContactsOnceAllowed() throws Exception {
        openSettings("通讯录小店");
        String name = app.getString(R.string.app_name) + "来单提醒";

        // Refused: nothing is written, and the app points to the system settings.
        host.tap("保存催单电话设置");
        host.tap("同意并保存到通讯录");
        host.permissions(false);
        assertNull(host.contacts.numbers(name));
        host.tap("前往设置");
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, host.outside.get(host.outside.size() - 1).getAction());

        host.tap("保存催单电话设置");
        host.tap("同意并保存到通讯录");
        host.permissions(true);
        assertTrue(host.toasts().contains("联系人写入完成"));
        assertEquals(Arrays.asList("4001000001", "4001000002"), host.contacts.numbers(name));
        // Saved again, the contact is replaced, not doubled.
        host.tap("保存催单电话设置");
        assertEquals(Arrays.asList("4001000001", "4001000002"), host.contacts.numbers(name));
    }
}

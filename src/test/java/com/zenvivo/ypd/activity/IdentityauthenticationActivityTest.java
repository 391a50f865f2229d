package com.zenvivo.ypd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.zenvivo.ypd.AppHost;
import com.zenvivo.ypd.Merchant;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** ID and licence verification: four photos uploaded and sent for review. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class IdentityauthenticationActivityTest {
    private final AppHost host = new AppHost();

    private void photo(String slot, int color) throws Exception {
        host.tapId(slot);
        host.tap("相册");
        host.answerImage(host.imageFile(slot + ".png", color));
        host.answerImage(host.imageFile(slot + "-cropped.png", color));
    }

    @Test
    public void fourPhotosGoToReviewAndEachMissingOneIsNamed() throws Exception {
        Merchant m = Merchant.applying(2);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        m.logIn(host);
        assertEquals(IdentityauthenticationActivity.class, host.top().getClass());

        host.tap("提交审核");
        assertEquals("请上传身份证正面照片", host.lastToast());
        photo("imagsfzzm", Color.rgb(200, 60, 60));
        host.tap("提交审核");
        assertEquals("请上传身份证反面照片", host.lastToast());
        photo("imagsfzfm", Color.rgb(60, 160, 60));
        host.tap("提交审核");
        assertEquals("请上传营业执照照片", host.lastToast());
        photo("imagjkz", Color.rgb(60, 60, 200));
        host.tap("提交审核");
        assertEquals("请上传卫生许可证照片", host.lastToast());
        photo("imag_wsxk", Color.rgb(220, 180, 40));
        host.tap("提交审核");
        assertEquals(ShenHeResultActivity.class, host.top().getClass());
        assertTrue(host.texts().contains("资料已提交，请等待审核"));

        JSONObject shop = m.market();
        assertEquals("3", shop.getString("step"));
        assertEquals("审核中", shop.getString("review"));
        // The image host serves each photo back as it was uploaded.
        Request image = new Request.Builder().url("https://images.example/image/" + shop.getString("identity_z")).build();
        try (Response served = new OkHttpClient().newCall(image).execute()) {
            byte[] bytes = served.body().bytes();
            int pixel = BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getPixel(32, 32);
            assertEquals(200, Color.red(pixel), 3);
            assertEquals(60, Color.blue(pixel), 3);
        }

        // No city came with a login at step 2: no poster to share; back leaves through the login screen.
        host.tap("去分享");
        assertEquals("暂无海报", host.lastToast());
        host.back();
        assertEquals(LoginAndRegisterActivity.class, host.top().getClass());
    }

    @Test
    public void aRejectedReviewBringsTheReasonBackToThisScreen() throws Exception {
        Merchant m = Merchant.open("退回小店");
        Merchant.op("/_op/review?mobile=" + m.mobile + "&result=reject&rence=营业执照照片不清晰，请重新上传");
        m.logIn(host);
        assertEquals(IdentityauthenticationActivity.class, host.top().getClass());
        assertTrue(host.texts().contains("营业执照照片不清晰，请重新上传"));
    }
}

package com.zenvivo.ypd;

import com.zenvivo.ypd.activity.LoginAndRegisterActivity;
import com.zenvivo.ypd.utils.SpUtil;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Iterator;
import java.util.Random;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A merchant on the stand-in server, made through its operator side (/_op/), and signed in
 * through the app's own login screen.
 */
public final class Merchant {
    public final String mobile;
    public final String password;
    public final String marketId;

    private Merchant(String mobile, String password, String marketId) {
        this.mobile = mobile;
        this.password = password;
        this.marketId = marketId;
    }

    /** A new mobile number nobody on the stand-in has used. */
    public static String newMobile() {
        return "139" + String.format("%08d", new Random().nextInt(100000000));
    }

    /** A merchant whose registration and review the back office has finished. */
    public static Merchant open(String shopName) {
        String mobile = newMobile();
        try {
            JSONObject r = new JSONObject(new JSONObject(op("/_op/merchant?mobile=" + mobile
                    + "&password=secret1&name=" + shopName)).getString("resultCode"));
            return new Merchant(mobile, "secret1", r.getString("market_id"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** An operator call to the stand-in server; returns the body. */
    public static String op(String pathAndQuery) throws IOException {
        Request request = new Request.Builder().url("https://jmarket.shop.example" + pathAndQuery).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    /** The code the SMS gateway last sent to a mobile (the stand-in keeps it, as the gateway would). */
    public static String smsCode(String mobile) {
        try {
            return new JSONObject(op("/_op/state")).getJSONObject("sms").getString(mobile);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The code of the image captcha last shown for a mobile (what a person reads off the image). */
    public static String captchaCode(String mobile) {
        try {
            JSONObject captchas = new JSONObject(op("/_op/state")).getJSONObject("captchas");
            String last = null;
            for (Iterator<String> ids = captchas.keys(); ids.hasNext(); ) {
                String id = ids.next();
                if (captchas.getJSONObject(id).getString("mobile").equals(mobile)
                        && (last == null || Long.parseLong(id) > Long.parseLong(last))) last = id;
            }
            return last == null ? null : captchas.getJSONObject(last).getString("code");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the app as on a later launch (privacy already agreed, guide seen), with no shop signed in: the login screen. */
    public static void launchToLogin(AppHost host) {
        SpUtil.put("is_first_start", false);
        SpUtil.put("isFuWuYinSi", "1");
        host.launch();
    }

    /** Starts the app (privacy already agreed, guide seen) and logs in on its login screen. */
    public void logIn(AppHost host) {
        launchToLogin(host);
        host.type("et_login_phoneNumber", mobile);
        host.type("et_login_password", password);
        host.tapId("box");
        host.tapId("box2");
        host.tap("登录");
        host.until(() -> !(host.top() instanceof LoginAndRegisterActivity));
    }
}

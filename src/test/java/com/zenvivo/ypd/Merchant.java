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
        return open(shopName, "1");
    }

    /** The same, for a shop of this main category (154: a pharmacy). */
    public static Merchant open(String shopName, String classify) {
        String mobile = newMobile();
        try {
            JSONObject r = new JSONObject(new JSONObject(op("/_op/merchant?mobile=" + mobile
                    + "&password=secret1&name=" + shopName + "&classify=" + classify)).getString("resultCode"));
            return new Merchant(mobile, "secret1", r.getString("market_id"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A merchant still onboarding: at step 1 as registration leaves one (shop info to fill), or at
     * step 2 (shop info in, in Hangzhou; licences to send).
     */
    public static Merchant applying(int step) {
        String mobile = newMobile();
        try {
            JSONObject r = new JSONObject(new JSONObject(op("/_op/applicant?mobile=" + mobile
                    + "&password=secret1&step=" + step)).getString("resultCode"));
            return new Merchant(mobile, "secret1", r.getString("market_id"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** This merchant's market as the stand-in holds it. */
    public JSONObject market() throws Exception {
        return new JSONObject(op("/_op/state")).getJSONObject("markets").getJSONObject(marketId);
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
        // The splash outlasts one settle on a busy machine.
        for (int i = 0; i < 10 && !(host.top() instanceof LoginAndRegisterActivity); i++) host.settle();
    }

    /** Starts the app (privacy already agreed, guide seen) and logs in on its login screen. */
    public void logIn(AppHost host) {
        launchToLogin(host);
        host.type("et_login_phoneNumber", mobile);
        host.type("et_login_password", password);
        host.tapId("box");
        host.tapId("box2");
        host.tap("登录");
        host.until(() -> host.top() instanceof MainActivityHome);
    }

    /** Logs in and opens an entry of the store home's marketing menu, as its page does. */
    public void openMenu(AppHost host, String name) {
        logIn(host);
        host.tap("不保存");
        host.bridge("Android", "Jumpnineboxes", "", name, "1");
    }

    /** A goods of this merchant on the stand-in (operator side); specs "name:price,name:price" or "". Returns its id. */
    public String goods(String title, String price, int stock, String specs) {
        try {
            return new JSONObject(new JSONObject(op("/_op/goods?market_id=" + marketId + "&title=" + title + "&price=" + price
                    + "&stock=" + stock + "&specs=" + specs)).getString("resultCode")).getString("id");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

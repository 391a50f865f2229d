/*
 * Lets a user cancel their merchant account after passing an image captcha and an SMS code. On
 * create it reads the phone number from the launching intent and fetches a captcha token. Three
 * main-thread handlers turn network results into UI changes: hqyzmhandler loads the captcha image
 * or shows server messages, mHandlers reacts to the SMS request result, and mHandler runs a
 * 60-second resend countdown. A successful SMS request stores the server's code in yzmht. On
 * submit, the typed code must match the part of yzmht before the first "c" before a confirmation
 * dialog can send the cancellation with the ID number and clear local login data. Requests run off
 * the main thread and reach the UI only through handler messages.
 */
package com.zenvivo.ypd.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvivo.ypd.R;
import com.zenvivo.ypd.utils.DeviceIdUtil;
import com.zenvivo.ypd.utils.LoginUtil;
import com.zenvivo.ypd.utils.SpUtil;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.UrlEncode;
import com.zenvivo.ypd.utils.XingZhengURl;
import com.solderex.database.AppDb;
import com.solderex.database.entity.HcMarket;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.concurrent.CompletableFuture;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注销当前账号
 */
public class ShopcancellationActivity extends Activity implements View.OnClickListener {

    final private static String TAG = "ShopcancellationActivit";
    private EditText et_register_checkCode;//验证码
    private EditText et_register_pwd;//身份证号
    private Button tv_register_obtain_checkCode;//获取验证码 按钮
    private RelativeLayout btn_login;//提交按钮
    private ImageView fanhuicc;
    private EditText edityzm;//图形验证码输入
    private ImageView imagyzm;//图形验证码
    /**
     * Phone number first taken from the intent extra "tel", then overwritten from the displayed
     * text when an SMS code is requested; it is also appended to the captcha image URL.
     */
    private String mobile;
    /**
     * Captcha text typed by the user, checked locally only for length 4 and sent along with the
     * SMS request.
     */
    private String tuxing_yzm;

    /**
     * Token from the captcha endpoint's resultCode, appended as-is right after the '?' of the
     * captcha image URL.
     */
    private String yzmid;

    private Context ss;
    private String imei;
    private TextView et_register_phoneNumber;
    private String str;
    private TextView texthyz;
    // 验证码
    private String yzmht = "";

    public static String getPsdnIp() {
        String psdnIp = "";
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaces.nextElement();
                Enumeration<InetAddress> i = networkInterface.getInetAddresses();
                while (i.hasMoreElements()) {
                    InetAddress address = i.nextElement();
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return psdnIp;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ss = this;
        setContentView(R.layout.activity_marketzhuxiao);


        // If the caller omits the "tel" extra, mobile is null and the phone field shows nothing.
        mobile = getIntent().getStringExtra("tel");
        // Must run before initViews, which reads imei.
        getPhoneNumber(this);
        initViews();
        // Fetches the first captcha token at once, so the image appears without a tap.
        requestTuCode();


    }

    private void initViews() {
        et_register_phoneNumber = (TextView) findViewById(R.id.et_register_phoneNumber);
        try {
            // The catch covers the NullPointerException thrown when the device id is null, which
            // leaves str null.
            str = imei.replace("+86", "");
        } catch (Exception r) {
            r.printStackTrace();
        }

        et_register_phoneNumber.setText(mobile);
        et_register_checkCode = (EditText) findViewById(R.id.et_register_checkCode);

        et_register_pwd = (EditText) findViewById(R.id.et_register_pwd);
        tv_register_obtain_checkCode = (Button) findViewById(R.id.tv_register_obtain_checkCode);
        btn_login = (RelativeLayout) findViewById(R.id.btn_login);
        fanhuicc = (ImageView) findViewById(R.id.fanhuicc);
        edityzm = (EditText) findViewById(R.id.edityzm);
        imagyzm = (ImageView) findViewById(R.id.imagyzm);
        texthyz = (TextView) findViewById(R.id.texthyz);
        // All four clickable views share this activity's onClick, which dispatches on the view id.
        btn_login.setOnClickListener(this);
        fanhuicc.setOnClickListener(this);
        texthyz.setOnClickListener(this);
        tv_register_obtain_checkCode.setOnClickListener(this);
    }

    private void getPhoneNumber(Context context) {
        imei = DeviceIdUtil.getDeviceId(context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fanhuicc://返回
                finish();
                break;
            case R.id.texthyz://图形验证码点击刷新
                requestTuCode();
                break;
            case R.id.tv_register_obtain_checkCode://验证码
                // Re-reads the number from the screen, so the SMS goes to the displayed number.
                // The only check is a length of exactly 11 characters; the digits themselves are
                // not validated.
                mobile = et_register_phoneNumber.getText().toString().trim();
                if (TextUtils.isEmpty(mobile)) {
                    ToastUtil.showShort("手机号码不能为空");
                    return;
                }
                if (mobile.length() != 11) {
                    ToastUtil.showShort("手机号码长度不正确");
                    return;
                }
                tuxing_yzm = edityzm.getText().toString().trim();


                if (TextUtils.isEmpty(tuxing_yzm)) {
                    ToastUtil.showShort("图形验证码不能为空");
                    return;
                }
                // Only the length is checked here. Whether the captcha is right is left to the SMS
                // endpoint, whose reply code decides success.
                if (tuxing_yzm.length() != 4) {
                    ToastUtil.showShort("请输入正确的图形验证码");
                    return;
                }
                obtainCheckCodezh();
                break;
            case R.id.btn_login://提交
                String shouji = et_register_phoneNumber.getText().toString().trim();
                String yanzm = et_register_checkCode.getText().toString().trim();
                String shenfzhm = et_register_pwd.getText().toString().trim();
                if (shouji.equals("")) {
                    ToastUtil.showShort("请输入手机号");
                    return;
                }
                if (yanzm.equals("")) {
                    ToastUtil.showShort("请输入短信验证码");
                    return;
                }
                if (shenfzhm.equals("")) {
                    ToastUtil.showShort("请输入身份证号");
                    return;
                }
                // yzmht holds resultCode from the last successful SMS request, and the part before
                // the first 'c' is the expected code. For example, "482913c17" splits into
                // ["482913", "17"] and matches the input "482913". Before any SMS is sent, yzmht
                // is "" and splits to [""], which never equals the non-empty input checked above.
                String[] gezhi = yzmht.split("c");

                if (yanzm.equals(gezhi[0])) {

                    // The dialog cannot be dismissed by tapping outside it; only OK starts the
                    // cancellation, and Cancel does nothing.
                    final View layout = LayoutInflater.from(this).inflate(R.layout.tishikuang, null);
                    AlertDialog.Builder builder = new AlertDialog.Builder(this)
                            .setTitle("警告提示-注销当前账号")
                            .setView(layout)
                            .setCancelable(false)
                            .setNegativeButton("取消", (dialog, which) -> {
                            })
                            .setPositiveButton("确定", (dialog, which) -> {
                                // shenfzhm is effectively final, so the lambda can capture it.
                                network(shenfzhm);
                            });
                    builder.show();


                } else {
                    ToastUtil.showShort("验证码不正确");
                }

                break;
        }
    }


    private void network(String shenfzhm) {
        // join() blocks the calling main thread until the database read finishes, because
        // supplyAsync without an executor runs on ForkJoinPool.commonPool.
        HcMarket market = CompletableFuture.supplyAsync(() -> AppDb.INSTANCE.getDb().marketDao().getFirst()).join();

        // The ID number is percent-encoded with Uri.encode and the city with UrlEncode. marketId,
        // version and ip are appended unencoded.
        String url = "https://api-market.example/marketimportantbusiness/ImportantBusiness/MarketCancelController/zhuxiao?" +
                "&marketId=" + market.MARKETID +
                "&version=" + SpUtil.get("version", "") +
                "&shzh=" + Uri.encode(shenfzhm) +
                "&ip=" + getPsdnIp() +
                "&city=" + UrlEncode.toURLEncoded(market.city);




        Log.e("aaa", "------商家注销------" + url);
        OkHttpClient client = new OkHttpClient();//创建OkHttpClient对象
        Request request = new Request.Builder().url(url).build();//创建Request 对象
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }


            // Runs on an OkHttp background thread, so both branches send their text to
            // hqyzmhandler with what=2, which shows it as a toast.
            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String yuan = response.body().string();
                    JSONObject jsonObject = new JSONObject(yuan);
                    String s = jsonObject.getString("code");
                    // On code "10000" the resultCode text is shown, the "id_data" preferences are
                    // wiped and the user is logged out. Any other code shows the server's message,
                    // and a JSON parse error is only logged.
                    if ("10000".equals(s)) {
                        Message message = new Message();
                        message.what = 2;
                        message.obj = jsonObject.getString("resultCode");

                        hqyzmhandler.sendMessage(message);

                        // clear() followed by apply() removes every key in the id_data file and
                        // writes the change to disk asynchronously.
                        SharedPreferences id_data = getSharedPreferences("id_data", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = id_data.edit();
                        edit.clear();
                        edit.apply();
                        // 账户注销
                        LoginUtil.logOut(getApplicationContext());


                    } else {
                        Message message = new Message();
                        message.what = 2;
                        message.obj = jsonObject.getString("message");
                        hqyzmhandler.sendMessage(message);
                    }


                } catch (Exception e) {
                    Log.e(TAG, "onResponse: " + e.getMessage());
                }

            }

        });

    }

    // 从网络上获取图形验证码
    final Handler hqyzmhandler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper. what 0 carries the captcha token and loads its image, what 2
        // carries text to show as a toast, and any other value is ignored.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://获取图片验证码
                    // Skips the Glide load once the activity is destroyed, because Glide.with
                    // refuses to start a load for a destroyed activity.
                    if (isDestroyed()) break;
                    yzmid = (String) msg.obj;
                    // yzmid goes straight after '?', so it must already be in query form. mobile
                    // is either the intent number or the number from the last SMS request.
                    String url = "https://api-center.example/center-important-business/important-service/" +
                            "HcAuthenticationController/verification?" + yzmid + "&mobile=" + mobile;
                    System.out.println("获取验证码图片的URL:" + url);
                    Glide.with(ShopcancellationActivity.this)
                            .load(url)
                            .placeholder(R.mipmap.ic_launcher)
                            .into(imagyzm);
                    break;
                case 2:
                    ToastUtil.showShort((String) msg.obj);
            }
        }
    };

    /**
     * Asks the server for a new captcha token. Success sends what=0 with resultCode to
     * hqyzmhandler. A network failure, a parse error or a code other than "10000" sends what=2
     * with text to show. It is called on create, when texthyz is tapped and when the resend
     * countdown ends.
     */
    private void requestTuCode() {
        String url = "https://api-center.example/center-important-business/important-service/MemeberLoginController/getTime?" + XingZhengURl.xzurl();
        OkHttpClient client = new OkHttpClient();//创建OkHttpClient对象
        Request request = new Request.Builder().url(url).build();//创建Request 对象
        Call call = client.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Message message = new Message();
                message.what = 2;
                message.obj = "网络出错";
                hqyzmhandler.sendMessage(message);
            }


            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String yuan = response.body().string();
                    JSONObject jsonObject = new JSONObject(yuan);
                    String s = jsonObject.getString("code");
                    if ("10000".equals(s)) {
                        Message message = new Message();
                        message.what = 0;
                        message.obj = jsonObject.getString("resultCode");

                        hqyzmhandler.sendMessage(message);

                    } else {
                        Message message = new Message();
                        message.what = 2;
                        message.obj = jsonObject.getString("message");
                        hqyzmhandler.sendMessage(message);
                    }


                } catch (Exception e) {

                    Message message = new Message();
                    message.what = 2;
                    message.obj = "网络出错";
                    hqyzmhandler.sendMessage(message);
                }

            }

        });
    }

    /**
     * Seconds left on the resend countdown. It is read and changed only by mHandler on the main
     * thread and reset to 60 once it reaches zero.
     */
    private int count = 60;

    //获取验证码
    private void obtainCheckCodezh() {
        // Disabled before the request so it cannot be sent twice. mHandlers re-enables it on what
        // 2 or 3, while on success the countdown keeps it disabled.
        tv_register_obtain_checkCode.setEnabled(false);

        //调用接口
        new Thread(() -> {//发送短信进程
            // Uses a plain thread with a blocking execute() instead of enqueue. Results reach the
            // UI only through mHandlers and mHandler.
            try {
                    String url = "https://api-center.example/center-important-business/centerimportant/SendMsg/sendMsg?" +
                            "&mobile=" + mobile +
                            XingZhengURl.xzurl() +
                            "&code=" + Uri.encode(tuxing_yzm);

                Log.e("aaa", "-----获取短信验证码接口-----" + url);
                OkHttpClient client = new OkHttpClient();//创建OkHttpClient对象
                Request request = new Request.Builder().url(url).build();//创建Request 对象
                Response response = client.newCall(request).execute();
                // A non-2xx HTTP status closes the response and re-enables the button without
                // showing any message.
                if (!response.isSuccessful()) {
                    response.close();
                    Message message = new Message();
                    message.what = 3;
                    mHandlers.sendMessage(message);
                } else {
                    try {
                        String yuan = response.body().string();
                        JSONObject jsonObject = new JSONObject(yuan);
                        System.out.println("==jddddd" + jsonObject.getString("code"));
                        String s = jsonObject.getString("code");
                        if ("10000".equals(s)) {
                            //验证码发送成功
                            Message message = new Message();
                            message.what = 1;
                            mHandlers.sendMessage(message);
                            // Stores the server's resultCode for the comparison made on submit in
                            // onClick.
                            yzmht = jsonObject.getString("resultCode");
                            Log.e("aaa", "----验证码-----");
                            // Starts the countdown; from here mHandler re-posts itself every
                            // second.
                            mHandler.sendEmptyMessage(1);

                        } else {
                            Message message = new Message();
                            message.what = 2;
                            message.obj = jsonObject.getString("message");
                            mHandlers.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        Message message = new Message();
                        message.what = 3;
                        mHandlers.sendMessage(message);
                    }
                }
            } catch (Exception e) {
                Message message = new Message();
                message.what = 3;
                mHandlers.sendMessage(message);
            }
        }).start();
    }


    /**
     * Each what=1 message pre-decrements count and shows it, so with count at 60 the first tick
     * shows "已发送(59)", and the next tick is posted one second later. The ticks show 59 down to 0.
     * The tick after 0 requests a new captcha, restores the button text, re-enables the button and
     * resets count to 60.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (count > 0) {
                    tv_register_obtain_checkCode.setEnabled(false);
                    tv_register_obtain_checkCode.setBackgroundResource(R.drawable.zc_butbg);
                    tv_register_obtain_checkCode.setTextColor(Color.parseColor("#ffffff"));
                    tv_register_obtain_checkCode.setText("已发送(" + (--count) + ")");
                    mHandler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    // 重新获取图形验证码验证码
                    requestTuCode();
                    tv_register_obtain_checkCode.setBackgroundResource(R.drawable.zc_butbg);
                    tv_register_obtain_checkCode.setTextColor(Color.parseColor("#ffffff"));
                    tv_register_obtain_checkCode.setText("获取验证码");
                    tv_register_obtain_checkCode.setEnabled(true);
                    count = 60;
                }
            }
        }
    };

    //获取验证码
    private final Handler mHandlers = new Handler(Looper.getMainLooper()) {
        // what 1 only shows a toast and leaves the button disabled for the countdown. what 2 shows
        // the server's message and re-enables the button. what 3 re-enables it without any
        // message.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ToastUtil.showShort("验证码已发送");
                    break;
                case 2:
                    ToastUtil.showShort((String) msg.obj);
                    tv_register_obtain_checkCode.setEnabled(true);
                    break;
                case 3:
                    tv_register_obtain_checkCode.setEnabled(true);
                    break;
            }
        }


    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending countdown ticks so that mHandler stops updating the button and stops
        // requesting captchas after the activity is destroyed.
        mHandler.removeMessages(1);
    }

}

/*
 * Lets the user bind a bank card. It shows an image code fetched at start, requests an SMS code
 * once the phone number and a four-character image code pass checks, and posts the card details
 * with that SMS code. Network work runs off the main thread, through OkHttp callbacks, a raw
 * thread or OkHttpUtils. Each request reports back by sending numbered messages to one of three
 * main-looper handlers, which then do the toasts, view changes and finish. The mobile field is
 * shared by all three requests: it starts from the intent extra and is replaced by the phone
 * view's text when an SMS code is requested.
 */
package com.zenvivo.ypd.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvivo.ypd.R;
import com.zenvivo.ypd.restmodel.BankCardBindModel;
import com.zenvivo.ypd.utils.OkHttpUtils;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.XingZhengURl;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class BankCardActivity extends Activity implements View.OnClickListener {
    /**
     * Card values read from the form when the bind button is tapped. requestCard reads these
     * fields, so the checks in onClick must set them first.
     */
    private String leixing;
    private String cardName;
    private String cardNumber;
    private String smsCode;
    private RelativeLayout btn_login,iv_fanhui;
    private TextView tv_get_sms_code;
    private EditText et_ka_leixing,card_name,card_number,et_yzm,sms_yzm;
    //手机号
    private String mobile;
    //短信验证码、图形验证码
    private String yzmht = "", tuxing_yzm;
    private TextView  texthyz,card_phone;
    private ImageView iv_yzm;
    /**
     * Identifier from the last successful requestTuCode. The image URL is built from it.
     */
    private String yzmid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card);
        // This may be null if the caller sent no extra. It is shown in the phone view and used in
        // the image-code URL until an SMS request replaces it.
        mobile = getIntent().getStringExtra("mobile");
        // Views must be bound before requestTuCode runs, because its handler loads the image into
        // iv_yzm.
        init();
        //获取图形验证码
        requestTuCode();
    }

    /**
     * Binds the views and copies the starting mobile into the phone view so onClick can read it
     * back. It also routes the four clickable views to onClick.
     */
    private void init() {
        et_ka_leixing = findViewById(R.id.et_ka_leixing);
        iv_fanhui = findViewById(R.id.iv_fanhui);
        card_name = findViewById(R.id.card_name);
        card_number = findViewById(R.id.card_number);
        card_phone = findViewById(R.id.card_phone);
        et_yzm = findViewById(R.id.et_yzm);
        sms_yzm = findViewById(R.id.sms_yzm);
        iv_yzm = findViewById(R.id.iv_yzm);
        texthyz = findViewById(R.id.texthyz);
        card_phone.setText(mobile);
        tv_get_sms_code = findViewById(R.id.tv_get_sms_code);
        btn_login = findViewById(R.id.btn_login);
        iv_fanhui.setOnClickListener(this);
        texthyz.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        tv_get_sms_code.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // One listener serves all four views, and the switch picks the action by view id.
        switch (view.getId()) {
            case R.id.iv_fanhui:
                finish();
                break;
            case R.id.texthyz:
                requestTuCode();
                break;
            case R.id.tv_get_sms_code:
                // The phone view's text, not the intent extra, becomes the mobile used by the SMS
                // request, the bind request and later image-code URLs.
                mobile = card_phone.getText().toString().trim();
                // Checks run in order and stop at the first failure: an empty number, a length
                // other than 11, an empty image code, then an image code that is not four
                // characters. Only then is the SMS request sent.
                if(TextUtils.isEmpty(mobile)) {
                    ToastUtil.showShort("手机号码不能为空");
                    return;
                }else if(mobile.length() != 11) {
                    ToastUtil.showShort("手机号码长度不正确");
                    return;
                }

                tuxing_yzm = et_yzm.getText().toString().trim();
                if (TextUtils.isEmpty(tuxing_yzm)){
                    ToastUtil.showShort("图形验证码不能为空");
                    return;
                }
                if(tuxing_yzm.length() !=4){
                    ToastUtil.showShort("请输入正确的图形验证码");
                    return;
                }
                obtainCheckCodezh();
                break;
            case R.id.btn_login:
                // Each field is checked for emptiness in form order, and only the first empty one
                // is reported. The image code is checked here for presence only, not length. The
                // bind request is built from the other five values.
                leixing = et_ka_leixing.getText().toString().trim();
                if(TextUtils.isEmpty(leixing)){
                    ToastUtil.showLong("请输入卡类型");
                    return;
                }
                cardName = card_name.getText().toString().trim();
                if(TextUtils.isEmpty(cardName)) {
                    ToastUtil.showLong("请输入持卡人姓名");
                    return;
                }
                cardNumber = card_number.getText().toString().trim();
                if(TextUtils.isEmpty(cardNumber)) {
                    ToastUtil.showLong("请输入卡号");
                    return;
                }
                smsCode = sms_yzm.getText().toString().trim();
                if(TextUtils.isEmpty(smsCode)) {
                    ToastUtil.showLong("请输入短信验证码");
                    return;
                }
                tuxing_yzm = et_yzm.getText().toString().trim();
                if (TextUtils.isEmpty(tuxing_yzm)){
                    ToastUtil.showShort("图形验证码不能为空");
                    return;
                }
                requestCard();
                break;
        }

    }
    //请求银行卡接口
    private void requestCard() {
        // Sends mobile, holder name, card number, SMS code and leixing. The result goes to
        // mHandlers as what 7 when code is "10000" and as 5 with the server message otherwise. It
        // is sent as 6 when the body lacks valid JSON with those keys, and as 4 on failure.
        BankCardBindModel model = new BankCardBindModel(mobile, cardName, cardNumber, smsCode, leixing);
        OkHttpUtils.getInstance().doPostWithEncrypt("https://market.example/marketnormalbusiness/NormalBusiness/YanZhengController/yhk?",
                model, true, new OkHttpUtils.OkCallback() {
            @Override
            public void onFailure(Exception e) {
                Message message = mHandlers.obtainMessage();
                message.what = 4;
                mHandlers.sendMessage(message);
            }

            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    if ("10000".equals(jsonObject.getString("code"))){
                        Message message = mHandlers.obtainMessage();
                        message.what = 7;
                        mHandlers.sendMessage(message);

                    }else {
                        Message message = mHandlers.obtainMessage();
                        message.what = 5;
                        message.obj = jsonObject.getString("message");
                        mHandlers.sendMessage(message);
                    }
                } catch (JSONException e) {
                    Message message = mHandlers.obtainMessage();
                    message.what = 6;
                    mHandlers.sendMessage(message);
                    e.printStackTrace();
                }
            }
        });

    }
    /**
     * Main-thread receiver for the SMS and bind results. Cases 2 and 3 re-enable the SMS button
     * that obtainCheckCodezh disabled. Case 1 leaves it disabled, because from then on the
     * countdown in mHandler controls it. Case 7 closes the screen after the success toast.
     */
    private final Handler mHandlers = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ToastUtil.showShort("验证码已发送");
                    break;

                case 2:
                    String obj = (String) msg.obj;
                    ToastUtil.showShort(obj);
                    tv_get_sms_code.setEnabled(true);
                    break;

                case 3:
                    tv_get_sms_code.setEnabled(true);
                    break;

                case 4:
                    ToastUtil.showShort("网络连接失败");
                    break;
                case 5:

                    String message = (String) msg.obj;
                    ToastUtil.showShort(message);
                    break;
                case 6:
                    ToastUtil.showShort("解析失败");
                    break;
                case 7:
                    ToastUtil.showShort("绑卡成功");
                    finish();
                    break;
            }
        }
    };
    //获取短信验证码
    private void obtainCheckCodezh()
    {
        // The button is disabled before the request so repeated taps cannot start parallel sends.
        // Every failure path below re-enables it through mHandlers case 2 or 3.
        tv_get_sms_code.setEnabled(false);
        // execute() blocks, so the call runs on a new thread instead of the main thread.
        new Thread(()->    {
            try {
                // The mobile and image code come from fields that onClick set just before this
                // thread starts.
                String url = "https://center.example/center-important-business/centerimportant/SendMsg/sendMsg?&mobile=" + mobile + XingZhengURl.xzurl()+"&code="+tuxing_yzm;
                Log.e("aaa","-----获取短信验证码接口-----"+url);
                OkHttpClient okHttpClient = new OkHttpClient();
                Request request = new Request.Builder().url(url).build();
                Response response = okHttpClient.newCall(request).execute();
                if(response.isSuccessful()) {
                    try {
                        String result = response.body().string();
                        JSONObject jsonObject = new JSONObject(result);
                        // On code "10000" the sent toast is queued and resultCode is kept in
                        // yzmht. mHandler then gets its first tick, which starts the countdown.
                        if("10000".equals(jsonObject.getString("code"))) {
                            Message message = new Message();
                            message.what = 1;
                            mHandlers.sendMessage(message);
                            yzmht = jsonObject.getString("resultCode");
                            mHandler.sendEmptyMessage(1);
                        }else {
                            Message message = new Message();
                            message.what = 2;
                            message.obj = jsonObject.getString("message");
                            mHandlers.sendMessage(message);
                        }
                    }catch (JSONException e) {
                        Message message = new Message();
                        message.what = 3;
                        mHandlers.sendMessage(message);
                    }
                }else {
                    // The body is closed here because this path never reads it.
                    response.close();
                    Message message = new Message();
                    message.what = 3;
                    mHandlers.sendMessage(message);
                }

            }catch (Exception e) {
                Message message = new Message();
                message.what = 3;
                mHandlers.sendMessage(message);
            }
        }).start();

    }
    /**
     * Seconds left in the SMS cooldown. Only mHandler changes it, and it resets it to 60.
     */
    private int count = 60;
    /**
     * Runs the countdown by re-posting message 1 every 1000 ms. Each tick pre-decrements count, so
     * the first tick shows 59 and the tick where count is 1 shows 0. The next tick, about 60
     * seconds after the first, fetches a fresh image code, restores the button text, enables it
     * and resets count to 60.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (count > 0) {
                    tv_get_sms_code.setEnabled(false);
                    tv_get_sms_code.setBackgroundResource(R.drawable.zc_butbg);
                    tv_get_sms_code.setTextColor(Color.parseColor("#ffffff"));
                    tv_get_sms_code.setText("已发送(" + (--count) + ")");
                    mHandler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    requestTuCode();
                    tv_get_sms_code.setBackgroundResource(R.drawable.zc_butbg);
                    tv_get_sms_code.setTextColor(Color.parseColor("#ffffff"));
                    tv_get_sms_code.setText("获取验证码");
                    tv_get_sms_code.setEnabled(true);
                    count = 60;
                }
            }
        }


    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending tick so the countdown stops re-posting itself and touching views after
        // the screen is gone.
        mHandler.removeMessages(1);
    }
    //获取图形验证码的标识
    private void requestTuCode() {
        // Runs asynchronously, so onCreate and the click handler can call it on the main thread.
        // The resultCode it returns is only an identifier, and hqyzmhandler loads the image
        // itself.
        String url = "https://center.example/center-important-business/important-service/MemeberLoginController/getTime?" + XingZhengURl.xzurl();
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure and, below, any parse error both end up as the same
                // network-error toast through what 2.
                Message message = new Message();
                message.what = 2;
                message.obj = "网络出错";
                hqyzmhandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String result = response.body().string();
                    JSONObject jsonObject = new JSONObject(result);
                    if ("10000".equals(jsonObject.getString("code"))) {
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
     * Receives the image-code results. Case 0 stores the identifier in yzmid and appends it, with
     * the current mobile, to the image URL. Case 2 only shows the toast.
     */
    final Handler hqyzmhandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Glide refuses to start a load for a destroyed activity, and this response
                    // can arrive after the screen has closed.
                    if (isDestroyed()) break;
                    yzmid = (String) msg.obj;
                    //加载图形验证码图片
                    String url = "https://center.example/center-important-business/important-service/HcAuthenticationController/verification?"+yzmid + "&mobile=" + mobile;
                    System.out.println("获取验证码图片的URL:"+url);
                    // The launcher icon shows until the image arrives, and it stays there if the
                    // load fails.
                    Glide.with(BankCardActivity.this).load(url).placeholder(R.mipmap.ic_launcher).into(iv_yzm);
                    break;

                case 2:
                    String str2 = (String) msg.obj;
                    ToastUtil.showShort(str2);
                    break;
            }
        }
    };
}

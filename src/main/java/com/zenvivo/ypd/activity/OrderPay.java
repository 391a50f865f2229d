/*
 * Shows the order number and price passed in the launching Intent and, when the pay button is
 * tapped, fetches WeChat payment parameters from the server and hands them to the WeChat SDK. The
 * tap shows a progress dialog and disables the button, then getZhifuPay sends the request, and the
 * OkHttp callbacks post message codes to mHandlerwx on the main looper. Code 0 builds a PayReq
 * from mWxBean and sends it; codes 1 and 4 dismiss the dialog, re-enable the button and show a
 * toast. The payment outcome arrives later as a MessageEventFHWX through EventBus, which stays
 * registered between onCreate and onDestroy.
 */
package com.zenvivo.ypd.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.bean.WeiXinPayBean;
import com.zenvivo.ypd.utils.CheckUtil;
import com.zenvivo.ypd.utils.JsonUtil;
import com.zenvivo.ypd.utils.MessageEventFHWX;
import com.zenvivo.ypd.utils.MyUrlUtils;
import com.zenvivo.ypd.utils.SpUtil;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.XingZhengURl;
import com.zenvivo.ypd.view.AnimDrawableAlertDialog;
import com.google.gson.JsonParseException;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单支付
 */
public class OrderPay extends Activity implements View.OnClickListener {

    /**
     * The pay button; it is disabled while a request is pending, and each handler branch turns it
     * back on.
     */
    private TextView order_add;
    /**
     * A new dialog is created on every pay tap, and the handler dismisses whichever instance this
     * field holds at that moment.
     */
    AnimDrawableAlertDialog progressDrawableAlertDialog;
    private RadioButton pay_zfb, pay_wx;
    /**
     * Written on the OkHttp callback thread and read on the main thread by genPayReq, after
     * message 0 has been delivered.
     */
    private WeiXinPayBean mWxBean;
    private PayReq req;
    IWXAPI msgApi;
    StringBuffer sb;
    private String orderId, price, marketName;
    private TextView textddh, order_price, pay_tv_wancheng, iv_title;
    private RelativeLayout iv_fanhui;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created with a null app id; getWinXin calls registerApp before each sendReq.
        msgApi = WXAPIFactory.createWXAPI(this, null);
        setContentView(R.layout.activity_order_pay);
        // Paired with the unregister in onDestroy, so getmessage only receives events while this
        // activity exists.
        EventBus.getDefault().register(this);//EventBus注册接收
        // If the caller omits an extra, the field stays null and string concatenation shows the
        // text "null" in the labels below.
        orderId = getIntent().getStringExtra("orderId");
        price = getIntent().getStringExtra("price");
        marketName = getIntent().getStringExtra("marketName");
        initView();
    }


    private void initView() {
        iv_fanhui = findViewById(R.id.iv_fanhui);

        iv_title = findViewById(R.id.iv_title);
        pay_tv_wancheng = findViewById(R.id.pay_tv_wancheng);
        iv_title.setText("支付订单");
        iv_fanhui.setOnClickListener(view -> {
            finish();
        });

        pay_zfb = findViewById(R.id.zhifu_zfb);
        pay_wx = findViewById(R.id.zhifu_wx);
        order_add = findViewById(R.id.order_add);
        textddh = findViewById(R.id.textddh);
        order_price = findViewById(R.id.order_price);
        textddh.setText("订单号：" + orderId);
        order_price.setText(price);
        order_add.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_add:

                // The network is checked here before the dialog is shown, and checked again in
                // getZhifuPay.
                if (!CheckUtil.isNetworkConnected(OrderPay.this)) {
                    Toast.makeText(OrderPay.this, "网络连接失败，请检查网络...", Toast.LENGTH_SHORT).show();
                } else {
                    progressDrawableAlertDialog = new AnimDrawableAlertDialog(OrderPay.this);
                    progressDrawableAlertDialog.show();
                    progressDrawableAlertDialog.text("加载中...");
                    // Disabling the button stops a second tap from starting another request while
                    // one is pending.
                    order_add.setClickable(false);
                    getZhifuPay();
                }
                break;
        }
    }

    /**
     * 加载支付
     */

    private void getZhifuPay() {

        // If the connection dropped between the tap and this call, the dialog that was just shown
        // is dismissed here.
        if (!CheckUtil.isNetworkConnected(OrderPay.this)) {
            Toast.makeText(OrderPay.this, "网络连接失败，请检查网络...", Toast.LENGTH_SHORT).show();
            progressDrawableAlertDialog.dismiss();
        } else {
            // The thread only builds the URL and enqueues the call; OkHttp runs the request on its
            // own dispatcher threads, so this thread ends right after enqueue.
            new Thread(() -> {
                try {
                    // The URL is the full service URL, the XingZhengURl query string, the stored
                    // token (empty by default) and the order id, in that order.
                    String baseURL = MyUrlUtils.getFullURL("service/index.php?sequent=market&controller=Pt_orderYz")
                            + XingZhengURl.xzurl()
                            + "&token=" + SpUtil.get("token", "")
                            + "&orderId=" + orderId;
                    // 日志中不输出token
                    System.out.println("支付合并数据:" + baseURL.substring(0, baseURL.lastIndexOf("&token=")));
                    // With 30-second limits, a stalled connection or read ends in onFailure, which
                    // leads to the "获取数据失败" toast.
                    final OkHttpClient okHttpClient = new OkHttpClient.Builder()
                            .connectTimeout(30, TimeUnit.SECONDS)
                            .writeTimeout(30, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .build();
                    final Request request = new Request.Builder()
                            .url(baseURL)
                            .build();
                    Call call = okHttpClient.newCall(request);
                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Message msg1 = new Message();
                            msg1.what = 1;
                            mHandlerwx.sendMessage(msg1);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            try {
                                final String datawx = response.body().string();
                                System.out.println("==>>" + datawx);
                                JSONObject object = new JSONObject(datawx);
                                // Code "10000" means success, and resultCode then holds the JSON
                                // for WeiXinPayBean. Any other code sends its message text as
                                // msg.obj with what = 4.
                                if ("10000".equals(object.getString("code"))) {//成功
                                    try {
                                        // A malformed resultCode becomes message 1, so mWxBean is
                                        // only used after a successful parse.
                                        mWxBean = JsonUtil.parseJsonToBean(object.getString("resultCode"), WeiXinPayBean.class);
                                        Message msg = new Message();
                                        msg.what = 0;
                                        mHandlerwx.sendMessage(msg);
                                    } catch (JSONException | JsonParseException e) {
                                        Message msg1 = new Message();
                                        msg1.what = 1;
                                        mHandlerwx.sendMessage(msg1);
                                    }

                                } else {
                                    Message msg1 = new Message();
                                    msg1.what = 4;
                                    msg1.obj = object.getString("message");
                                    mHandlerwx.sendMessage(msg1);
                                }

                            } catch (JSONException e) {
                                // A body that is not JSON, or lacks the code or message key, ends
                                // up here as message 1.
                                Message msg1 = new Message();
                                msg1.what = 1;
                                mHandlerwx.sendMessage(msg1);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any exception while building the URL or request is reported as message 1,
                    // the same as a network failure.
                    Message msg = new Message();
                    msg.what = 1;
                    mHandlerwx.sendMessage(msg);
                }
            }).start();
        }
    }

    /**
     * 获取发起支付的请求参数，支付入口
     */
    private void getWinXin() {
        // Runs on the main thread from handler case 0 and creates a fresh PayReq and buffer for
        // each attempt.
        req = new PayReq();//new一个PayReq（）对象
        sb = new StringBuffer();
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        //初始化几个参数，这个几个参数的值需要按文档来
        genPayReq();
        //发请求支付
        sendPayReq();
    }

    /**
     * 初始化支付接口参数
     *
     */
    private void genPayReq() {
        // Every PayReq field is copied from the server response except packageValue, which is the
        // fixed "Sign=WXPay".
        Log.e("aaa",mWxBean.toString());
        req.appId = mWxBean.appid;
        req.partnerId = mWxBean.partnerid;
        req.prepayId = mWxBean.prepayid;
        req.nonceStr = mWxBean.noncestr;
        req.timeStamp = mWxBean.timestamp;
        req.packageValue = "Sign=WXPay";
        req.sign = mWxBean.sign;
    }

    /**
     * 调微信支付
     */
    private void sendPayReq() {
        /******************微信支付******************/
        msgApi.sendReq(req);
    }

    // 微信支付请求结果Handler
    public final Handler mHandlerwx = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper, so it may change views. what 0 starts the SDK payment, 1
        // reports a fetch or parse failure, and 4 shows the server's reason.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    progressDrawableAlertDialog.dismiss();
                    order_add.setClickable(true);
                    getWinXin();
                    break;
                case 1:
                    // Any exception while dismissing or showing the toast is caught and ignored.
                    try {
                        progressDrawableAlertDialog.dismiss();
                        order_add.setClickable(true);
                        ToastUtil.showShort("获取数据失败!");
                    } catch (Exception e) {

                    }
                    break;
                case 4:
                    progressDrawableAlertDialog.dismiss();
                    order_add.setClickable(true);
                    ToastUtil.showLong("支付失败,原因是:" + (String) msg.obj);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * POSTING delivers the event on the poster's thread, so the view changes below require the
     * event to be posted from the main thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void getmessage(MessageEventFHWX messageEventFHWX) {
        String wxfh = messageEventFHWX.getWxfh();
        // "0" means the payment succeeded: the pay button is hidden, the success screen opens and
        // this one closes. "-1" and "-2" relabel the button "重新支付" so the user can tap it again.
        // Other values do nothing.
        switch (wxfh) {
            case "0":
                pay_tv_wancheng.setVisibility(View.VISIBLE);
                order_add.setVisibility(View.GONE);
                Intent intent = new Intent(OrderPay.this, PaySuccessActivity.class);
                startActivity(intent);
                finish();
                break;
            case "-1":
            case "-2":
                order_add.setText("重新支付");
                break;
        }
    }

    /**
     * Left empty, so any activity results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);//EventBus解绑
    }
}

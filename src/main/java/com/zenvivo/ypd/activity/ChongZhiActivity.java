/*
 * Recharge screen: the user enters an amount, picks WeChat ("1"), Alipay ("5") or Huabei ("7")
 * with the radio buttons, and taps the button. getZhifuPay reads the mobile number from the first
 * local HcMarket record and calls the recharge endpoint. The OkHttp callback then branches on the
 * type. For WeChat it parses "resultCode" into mWxBean and signals mHandlerwx, which builds a
 * PayReq and sends it through IWXAPI; the outcome comes back later as a MessageEventFHWX over
 * EventBus. For Alipay or Huabei it runs PayTask on the callback thread and passes the result to
 * mHandler, which toasts, posts MessageEventQK("1") and finishes. The pay button is disabled while
 * the loading dialog is shown and re-enabled by the mHandlerwx outcomes.
 */
package com.zenvivo.ypd.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.zenvivo.ypd.R;
import com.zenvivo.ypd.alipay.PayInfo;
import com.zenvivo.ypd.alipay.PayResult;
import com.zenvivo.ypd.bean.WeiXinPayBean;
import com.zenvivo.ypd.utils.CashierInputFilter;
import com.zenvivo.ypd.utils.CheckUtil;
import com.zenvivo.ypd.utils.JsonUtil;
import com.zenvivo.ypd.utils.MessageEventFHWX;
import com.zenvivo.ypd.utils.MessageEventQK;
import com.zenvivo.ypd.utils.SpUtil;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.XingZhengURl;
import com.zenvivo.ypd.view.AnimDrawableAlertDialog;
import com.solderex.database.AppDb;
import com.solderex.database.entity.HcMarket;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;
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
 * 充值界面
 */

public class ChongZhiActivity extends Activity implements View.OnClickListener {
    private RadioButton wechatzhifu;
    private RadioButton alipayzhifu;
    private RadioButton huabeizhifu;
    private RelativeLayout btn_chongzhi;
    /**
     * Sent as the "type" query parameter and also used in the response callback to choose the
     * WeChat or Alipay branch; "7" uses the same Alipay path as "5".
     */
    private String type = "1"; //1：微信，5：支付宝，7：花呗
    private EditText chongzhi_jine;
    private String money;
    private RadioGroup pay_fangshi;
    private RelativeLayout title;
    private ImageView cllfanhui_id;
    private TextView iv_title;
    //微信支付
    private WeiXinPayBean mWxBean;
    /**
     * Rebuilt on each getWinXin call from the fields of the latest mWxBean.
     */
    private PayReq req;
    // Made once the Activity has its context (in onCreate): the SDK reads the application context.
    private IWXAPI msgApi;
    private StringBuffer sb;
    /**
     * Message code that mHandler uses to recognise an Alipay result carrying a PayInfo.
     */
    public static final int MSG_ID_ZHIFUBAO = 101;
    //加载动画
    private AnimDrawableAlertDialog progressDrawableAlertDialog;

    //过滤非法输入
    private final InputFilter[] filters = {new CashierInputFilter()};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        msgApi = WXAPIFactory.createWXAPI(this, null);
        setContentView(R.layout.activity_chongzhi);
        // 注册订阅者
        EventBus.getDefault().register(this);
        initView();

    }

    /**
     * 1.初始化控件
     */
    private void initView() {

        pay_fangshi = (RadioGroup) findViewById(R.id.pay_fangshi);
        wechatzhifu = (RadioButton) findViewById(R.id.wechatzhifu);
        alipayzhifu = (RadioButton) findViewById(R.id.alipayzhifu);
        huabeizhifu = (RadioButton) findViewById(R.id.huabeizhifu);

        btn_chongzhi = (RelativeLayout) findViewById(R.id.btn_chongzhi);


        cllfanhui_id = (ImageView) findViewById(R.id.cllfanhui_id);
        iv_title = (TextView) findViewById(R.id.iv_title);
        chongzhi_jine = (EditText) findViewById(R.id.chongzhi_jine);
        //限制输入规则
        chongzhi_jine.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                //只输入一个0时清空
                String price = editable.toString();
                // A lone "0" is cleared at once, so the amount cannot begin with zero when typed
                // character by character; "0" then "5" ends up as "5".
                if (editable.toString().length() == 1 && price.equals("0")) {
                    editable.clear();
                }
            }
        });
        chongzhi_jine.setFilters(filters);
        iv_title.setText("购买");
        cllfanhui_id.setOnClickListener(this);
        btn_chongzhi.setOnClickListener(this);
        alipayzhifu.setOnClickListener(this);
        wechatzhifu.setOnClickListener(this);
        huabeizhifu.setOnClickListener(this);


    }


    /**
     * 3.微信支付接口
     */

    private void getWinXin() {
        // Order matters: the app is registered with the SDK before the request is sent, and
        // genPayReq expects mWxBean to be set already by the response callback that posted what 0.
        req = new PayReq();
        sb = new StringBuffer();
        String appID = "YOUR_WECHAT_APP_ID";
        msgApi.registerApp(appID);
        genPayReq();
        sendPayReq();

    }

    private void genPayReq() {
        Log.e("aaa", mWxBean.toString());
        req.appId = mWxBean.appid;
        req.partnerId = mWxBean.partnerid;
        req.prepayId = mWxBean.prepayid;
        req.nonceStr = mWxBean.noncestr;
        req.timeStamp = mWxBean.timestamp;
        // WeChat's app-pay request uses this fixed package value; the other fields come from the
        // server-signed data, so changing any of them would invalidate the signature.
        req.packageValue = "Sign=WXPay";
        req.sign = mWxBean.sign;

    }

    private void sendPayReq() {
        msgApi.sendReq(req);
    }


    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Every message to this handler closes the loading dialog before the result is shown.
            progressDrawableAlertDialog.dismiss();
            switch (msg.what) {
                case MSG_ID_ZHIFUBAO:
                    // PayResult parses the raw string returned by PayTask; "9000" is Alipay's
                    // success status, and every other status is reported as a failure.
                    PayResult payResult = new PayResult(((PayInfo) msg.obj).result);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(ChongZhiActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ChongZhiActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    // Posted on both success and failure, so listeners are told the flow ended
                    // either way, and the screen closes in both cases.
                    MessageEventQK messageEventQK = new MessageEventQK("1");
                    EventBus.getDefault().post(messageEventQK);
                    finish();

                    break;
            }
        }
    };
    private final Handler mHandlerwx = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // what 0 means WeChat pay data is ready and launches WeChat; what 1 is any network,
            // parse or request-building failure; what 4 carries the server's own failure message
            // in msg.obj. Each case dismisses the dialog and makes the button clickable again.
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    progressDrawableAlertDialog.dismiss();
                    btn_chongzhi.setClickable(true);
                    getWinXin();
                    break;
                case 1:
                    try {
                        progressDrawableAlertDialog.dismiss();
                        btn_chongzhi.setClickable(true);
                        ToastUtil.showShort("获取数据失败!");
                    } catch (Exception invalidParameterSpecException) {
                    }
                    break;
                case 4:
                    progressDrawableAlertDialog.dismiss();
                    btn_chongzhi.setClickable(true);
                    String aDefault = (String) msg.obj;
                    ToastUtil.showLong("支付失败,原因是:" + aDefault);
                    break;
            }
        }
    };


    /**
     * 2.点击事件
     */

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wechatzhifu:
                type = "1";
                break;
            case R.id.alipayzhifu:
                type = "5";
                break;
            case R.id.huabeizhifu:
                type = "7";
                break;
            case R.id.cllfanhui_id:
                finish();
                break;
            // Disabling the button before the request stops repeated taps from starting a second
            // recharge while one is pending.
            case R.id.btn_chongzhi:
                //提交充值金额,跳转到微信或者支付宝支付
                money = chongzhi_jine.getText().toString().trim();
                if (money.isEmpty()) {
                    ToastUtil.showShort("请输入充值金额");
                    return;
                }
                if (!CheckUtil.isNetworkConnected(this)) {
                    Toast.makeText(this, "网络连接失败，请检查网络...", Toast.LENGTH_SHORT).show();
                } else {
                    progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);
                    progressDrawableAlertDialog.show();
                    progressDrawableAlertDialog.text("加载中...");
                    btn_chongzhi.setClickable(false);
                    getZhifuPay();
                }
                break;
        }

    }

    private void getZhifuPay() {
        if (!CheckUtil.isNetworkConnected(this)) {
            Toast.makeText(this, "网络连接失败，请检查网络...", Toast.LENGTH_SHORT).show();
            progressDrawableAlertDialog.dismiss();
        } else {
            try {
                // Runs the DAO query on the common pool and blocks this thread with join() until
                // it returns. Any exception from here on, including one from reading USER_MOBILE,
                // falls to the outer catch and becomes what 1.
                HcMarket hcMarket = CompletableFuture.supplyAsync(() -> AppDb.INSTANCE.getDb().marketDao().getFirst()).join();


                // The amount is taken as typed, after the input filter, and the mobile number
                // comes from the local market record, not from user input.
                String str_url = "https://jcenter.yipuda.cn/center-important-business/centerimportant/KdController/recharge?"
                        + XingZhengURl.xzurl() +
                        "&money=" + money +
                        "&type=" + type +
                        "&mobile=" + hcMarket.USER_MOBILE;
                Log.e("aaa", "支付:" + str_url);
                // Each timeout is 30 seconds; a timeout reaches onFailure and is shown as the
                // generic what 1 failure.
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .writeTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .build();
                Request request = new Request.Builder()
                        .url(str_url)
                        .build();
                okHttpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Network errors are not told apart from other failures; they all show the
                        // same "failed to get data" toast.
                        Message message = new Message();
                        message.what = 1;
                        mHandlerwx.sendMessage(message);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        JSONObject jsonObject;
                        try {
                            String mess = response.body().string();
                            Log.e("aaa", "支付数据" + mess);
                            jsonObject = new JSONObject(mess);
                            String code = jsonObject.getString("code");
                            //返回数据

                            if ("10000".equals(code)) {
                                //成功
                                if (type.equals("1")) {
                                    //微信
                                    Log.e("aaa", "类型1===" + type);
                                    try {
                                        // "resultCode" holds a JSON string with the WeChat pay
                                        // parameters; if the field is missing, it becomes a what 1
                                        // failure instead of launching WeChat.
                                        mWxBean = JsonUtil.parseJsonToBean(jsonObject.getString("resultCode"), WeiXinPayBean.class);
                                        Message message = new Message();
                                        message.what = 0;
                                        mHandlerwx.sendMessage(message);
                                    } catch (JSONException e) {
                                        Message message = new Message();
                                        message.what = 1;
                                        mHandlerwx.sendMessage(message);
                                    }

                                } else if (type.equals("5") || type.equals("7")) {

                                    //支付宝,花呗  花呗里面是支付宝支付
                                    Log.e("aaa", "类型5===" + type);
                                    // PayTask.pay blocks on this OkHttp thread until the Alipay
                                    // flow returns its result string, which is why it runs here
                                    // rather than on the main thread.
                                    PayTask payTask = new PayTask(ChongZhiActivity.this);
                                    String s = payTask.pay(jsonObject.getString("resultCode"), true);

                                    Log.e("aaa", "-----支付宝返回数据-------" + jsonObject.getString("resultCode"));
                                    // The message is taken from mHandler's pool with
                                    // MSG_ID_ZHIFUBAO as its code so that mHandler's switch routes
                                    // it to the Alipay result branch.
                                    Message message = Message.obtain(mHandler);
                                    message.what = MSG_ID_ZHIFUBAO;
                                    PayInfo payInfo = new PayInfo();
                                    payInfo.result = s;
                                    payInfo.token = SpUtil.get("token", "");
                                    message.obj = payInfo;
                                    mHandler.sendMessage(message);

                                }
                            } else {
                                //失败
                                Message message = new Message();
                                // A non-"10000" code carries the server's "message" text into the
                                // failure toast.
                                message.what = 4;
                                message.obj = jsonObject.getString("message");
                                mHandlerwx.sendMessage(message);
                            }
                        } catch (JSONException | IOException e) {
                            // Unreadable bodies and JSON without "code" end up here and become the
                            // generic what 1 failure.
                            Message message = new Message();
                            message.what = 1;
                            mHandlerwx.sendMessage(message);
                        }
                    }
                });
            } catch (Exception e) {
                Message message = new Message();
                message.what = 1;
                mHandlerwx.sendMessage(message);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //反注册EventBus
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus支付返回处理
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void getmessage(MessageEventFHWX message_fhwx) {
        String wxfh = message_fhwx.getWxfh();
        switch (wxfh) {
            case "0":
                ToastUtil.showShort("支付成功");
                finish();
                break;
            case "-1":
                ToastUtil.showShort("支付失败");
                break;
            case "-2":
                ToastUtil.showShort("支付取消");
                break;
        }

    }
}

/*
 * Lets the user view and change the two commission amounts for one goods item, given its id and
 * price in the starting Intent. onCreate reads those extras and sets up the two decimal inputs,
 * then getBianji loads the current amounts and handler copies the non-empty ones into the fields.
 * On confirm, onClick checks the amounts against each other and against the price, then sends them
 * with the market read from the local database. mhandler reports the outcome and, on success, sets
 * result code 1000 and finishes. Both requests run on OkHttp threads and reach the views only
 * through the two main-looper handlers.
 */
package com.zenvivo.ypd.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.bean.FenXiaoBean;
import com.zenvivo.ypd.utils.CashierInputFilter;
import com.zenvivo.ypd.utils.CheckUtil;
import com.zenvivo.ypd.utils.JsonUtil;
import com.zenvivo.ypd.utils.MyUrlUtils;
import com.zenvivo.ypd.utils.SpUtil;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.UrlEncode;
import com.zenvivo.ypd.utils.XingZhengURl;
import com.zenvivo.ypd.view.AnimDrawableAlertDialog;
import com.solderex.database.AppDb;
import com.solderex.database.entity.HcMarket;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class YouJinActivity extends Activity implements View.OnClickListener {

    private EditText ev_yijiyongjin,ev_erjiyongjin;
    private RelativeLayout iv_back;
    private Button btn_queding;
    /**
     * Created only when a submit request starts, so it is null before that; this is why every
     * dismiss call sits inside a try block.
     */
    private AnimDrawableAlertDialog progressDrawableAlertDialog;
    private String goodsId;
    /**
     * Stays 0.0 when the price extra is empty, so any positive first-level amount then fails the
     * price check.
     */
    private double goodPrice = 0.0;
    private FenXiaoBean fenXiaoBean;
    private String url;
    /**
     * A single filter array is shared by both amount fields.
     */
    private final InputFilter[] filters = {new CashierInputFilter()};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_yongjin);

        Intent intent = getIntent();
        goodsId = intent.getStringExtra("id");
        String price = intent.getStringExtra("price");
        // The price arrives as a string; an empty string keeps the default of 0.0.
        if (!price.isEmpty()){
            goodPrice = Double.parseDouble(price);
        }

        initView();

        // Runs once, after initView, because the handler writes the loaded amounts into the fields
        // that initView finds.
        getBianji();

    }

    private void initView() {

        ev_yijiyongjin = (EditText) findViewById(R.id.ev_yijiyongjin);
        ev_yijiyongjin.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        ev_yijiyongjin.setFilters(filters);
        ev_erjiyongjin = (EditText) findViewById(R.id.ev_erjiyongjin);
        ev_erjiyongjin.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        ev_erjiyongjin.setFilters(filters);
        btn_queding = (Button) findViewById(R.id.btn_queding);
        iv_back = (RelativeLayout) findViewById(R.id.iv_back);

        btn_queding.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

 public void getBianji() {
        // join blocks the calling main thread until the DAO query returns, so hcMarket is ready
        // for the city and QFYZ parameters.
        HcMarket hcMarket = CompletableFuture.supplyAsync(() -> AppDb.INSTANCE.getDb().marketDao().getFirst()).join();
        String url = MyUrlUtils.getFullURL("service/index.php?sequent=market&controller=distribution_cost") + "&token=" + SpUtil.get("token", "") + "&city=" + UrlEncode.toURLEncoded(hcMarket.city) + "&qfyz" + "=" + UrlEncode.toURLEncoded(hcMarket.QFYZ) + "&goods_id=" + goodsId + XingZhengURl.xzurl();
        // The request URL carries the login token, so only the goods id is logged
        Log.e("aaa", "--------编辑佣金url-------goods_id=" + goodsId);
        // Offline, only a toast is shown and the fields stay empty for manual entry.
        if (!CheckUtil.isNetworkConnected(YouJinActivity.this)) {//没网络
            ToastUtil.showShort("网络连接失败");
            return;
        }
        OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)//设置连接超时时间
                .writeTimeout(30, TimeUnit.SECONDS)//设置写的超时时间
                .readTimeout(30, TimeUnit.SECONDS)//设置读取超时时间
                .build();
        Request request = new Request.Builder().url(url).build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = new Message();
                message.what = 3;
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String json = response.body().string();

                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.getString("code");
                    // Any code other than "10000" sends no message, so the fields stay as they
                    // are; only a failed call or unparseable JSON produces message 3.
                    if ("10000".equals(code)) {
                        // Cleared before parsing so that a null parse result makes case 1 skip the
                        // fields.
                        fenXiaoBean = null;
                        String resultCode = jsonObject.getString("resultCode");
                         fenXiaoBean = JsonUtil.parseJsonToBean(resultCode, FenXiaoBean.class);

                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);

                    }
                } catch (JSONException e) {
                    Message message = new Message();
                    message.what = 3;
                    handler.sendMessage(message);
                }

            }
        });
    }


    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (fenXiaoBean != null){

                        // Only non-empty server values overwrite a field; null or empty values
                        // leave whatever text it already holds.
                        if (fenXiaoBean.one_distribution_cost != null && !fenXiaoBean.one_distribution_cost.equals("")){
                            ev_yijiyongjin.setText(fenXiaoBean.one_distribution_cost);
                        }
                        if (fenXiaoBean.two_distribution_cost != null && !fenXiaoBean.two_distribution_cost.equals("")){
                            ev_erjiyongjin.setText(fenXiaoBean.two_distribution_cost);
                        }
                    }
                    break;
                case 3://网络错误
                    try {
                        ToastUtil.showShort("连接服务器失败！");
                        // Before any submit the dialog is null, so dismiss throws and the empty
                        // catch swallows it after the toast has been shown.
                        progressDrawableAlertDialog.dismiss();
                    } catch (Exception e){

                    }
                    break;
            }
        }
    };






    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_queding:
                //佣金

                String erjiyongjin = ev_erjiyongjin.getText().toString().trim();
                String yijiyongjin = ev_yijiyongjin.getText().toString().trim();
                // Checks run in order: a second-level amount without a first is rejected, then a
                // first above the price, then a second above the first. With price 50, first 10
                // and second 12, the third check fails.
                if (!TextUtils.isEmpty(erjiyongjin) && TextUtils.isEmpty(yijiyongjin)){
                    ToastUtil.showShort("请输入一级分销的金额！");
                    return;
                }

                // Only a strictly greater amount is rejected, so with price 50 a first-level
                // amount of 50 passes.
                if (!yijiyongjin.isEmpty() && goodPrice < Double.parseDouble(yijiyongjin)){
                    ToastUtil.showShort("分销的金额不能大于商品金额！");
                    return;
                }
                // Equal amounts pass, e.g. 10 and 10, and when both fields are empty all checks
                // pass and the request is sent with both cost parameters empty.
                if (!(yijiyongjin.isEmpty()) && !(erjiyongjin.isEmpty())){
                    if (Double.parseDouble(yijiyongjin) < Double.parseDouble(erjiyongjin)){
                        ToastUtil.showShort("二级分销的金额不能大于一级分销！");
                        return;
                    }
                }

                // The market is read again at submit time, and market_id is added only to this
                // save request.
                HcMarket hcMarket1 = CompletableFuture.supplyAsync(() -> AppDb.INSTANCE.getDb().marketDao().getFirst()).join();
                // The amounts go into the query exactly as typed, without URL encoding.
                url = MyUrlUtils.getFullURL("service/index.php?sequent=market&controller=market_goods_distribution") + "&token=" + SpUtil.get("token", "") + "&city=" + UrlEncode.toURLEncoded(hcMarket1.city) + "&qfyz" + "=" + UrlEncode.toURLEncoded(hcMarket1.QFYZ) + "&goods_id=" + goodsId +"&one_distribution_cost="+yijiyongjin+"&two_distribution_cost="+erjiyongjin+"&market_id="+hcMarket1.MARKETID+ XingZhengURl.xzurl();



                if (!CheckUtil.isNetworkConnected(YouJinActivity.this)) {//没网络
                    ToastUtil.showShort("网络连接失败");
                } else {
                    // The dialog is shown only when online; mhandler dismisses it in each outcome
                    // case.
                    progressDrawableAlertDialog = new AnimDrawableAlertDialog(YouJinActivity.this);
                    progressDrawableAlertDialog.show();
                    progressDrawableAlertDialog.text("加载中...");


                    OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                            .connectTimeout(30, TimeUnit.SECONDS)//设置连接超时时间
                            .writeTimeout(30, TimeUnit.SECONDS)//设置写的超时时间
                            .readTimeout(30, TimeUnit.SECONDS)//设置读取超时时间
                            .build();

                    Request request = new Request.Builder().url(url).build();
                    Call call = mOkHttpClient.newCall(request);
                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Message message = new Message();
                            message.what = 3;
                            mhandler.sendMessage(message);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            try {

                                String json = response.body().string();
                                JSONObject jsonObject = new JSONObject(json);
                                String code = jsonObject.getString("code");
                                if ("10000".equals(code)) {
                                    Message message = new Message();
                                    message.what = 1;
                                    mhandler.sendMessage(message);

                                } else {
                                    Message message = new Message();
                                    // The server's message text travels in obj so that case 5 can
                                    // show it.
                                    message.obj = jsonObject.getString("message");
                                    message.what = 5;
                                    mhandler.sendMessage(message);
                                }
                            } catch (JSONException e) {
                                Message message = new Message();
                                message.what = 3;
                                mhandler.sendMessage(message);
                            }

                        }
                    });
                }


                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    final Handler mhandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        ToastUtil.showShort("发布成功！");
                        Intent intent = new Intent();
                        // Result code 1000 with an empty Intent tells the caller the save
                        // succeeded; the dismiss after finish still runs, because finish does not
                        // stop the rest of handleMessage.
                        setResult(1000, intent);
                        YouJinActivity.this.finish();
                        progressDrawableAlertDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3://网络错误
                    try {
                        ToastUtil.showShort("连接服务器失败！");
                        progressDrawableAlertDialog.dismiss();
                    } catch (Exception e){

                    }
                    break;
                // Shows the server's own failure text from obj and closes the dialog, leaving the
                // user on the screen to edit and resubmit.
                case 5:
                    try {
                    String s = (String) msg.obj;
                        ToastUtil.showShort(s);
                        progressDrawableAlertDialog.dismiss();
                    } catch (Exception e){

                    }
                    break;
            }
        }
    };

}

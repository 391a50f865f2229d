/*
 * Builds a bargain-coupon creation request from the four inputs the user typed (face value, spend
 * threshold, stock and validity days) and sends it with OkHttp. On success it hands the server's
 * resultCode back to the caller through setResult. The start and end times come from the launching
 * intent, and the market id is read from the first market row in the local database just before
 * the request is built. The goods picker returns through onActivityResult with request code 111
 * and fills spnum and goodsIdParams, which count only while spset is "3". The OkHttp callback
 * writes resultCode and message, then posts a what code (1, 3 or 5) to the main-looper handler,
 * which updates the UI.
 */
package com.zenvivo.ypd.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.utils.CheckUtil;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.XingZhengURl;
import com.zenvivo.ypd.view.AnimDrawableAlertDialog;
import com.solderex.database.AppDb;
import com.solderex.database.entity.HcMarket;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class NewBargainQuanActivity extends Activity implements View.OnClickListener{
    private RelativeLayout iv_back,btn_budan;
    private LinearLayout choosegoods,ll_goodschose;
    private EditText mzjetext,manyuantext,kucuntext,youxiaoqitext;
    AnimDrawableAlertDialog progressDrawableAlertDialog;
    private String mianzhi,manyuan,kucun,youxiaoqi;
    private TextView quanbusp,zhidingsp,spshuliang;
    /**
     * Sent as points_type: "2" is the all-goods mode, the default, and "3" is the specified-goods
     * mode; only "3" requires a selection and appends goods ids.
     */
    private String spset = "2";
    private ArrayList<String> spid;
    /**
     * Number of selected goods reported by the picker; it stays 0 until a selection returns, which
     * blocks submission in mode "3".
     */
    private int spnum;
    /**
     * resultCode and message are written on the OkHttp callback thread before the matching handler
     * message is sent, and read back inside handleMessage.
     */
    private String url,starttime,overtime,resultCode,message;
    /**
     * Runs on the main looper so the dialog and toasts can be touched safely from results produced
     * on OkHttp's worker thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Sent both for a transport failure and for a response that could not be read or
                // parsed as JSON.
                case 1:
                    try {
                        ToastUtil.showShort("连接服务器失败！");
                        progressDrawableAlertDialog.dismiss();
                    }catch (Exception e){

                    }
                    break;
                // The server answered with a code other than "10000"; the text shown is the
                // message field stored by the callback.
                case 3:
                    try{
                        progressDrawableAlertDialog.dismiss();
                        ToastUtil.showShort(message);
                    }catch (Exception e){

                    }
                    break;
                // Success: the server's message arrives in msg.obj, and the coupon id goes back to
                // the caller as "youhuiid" with RESULT_OK before this screen closes.
                case 5:
                    ToastUtil.showShort((String) msg.obj);
                    progressDrawableAlertDialog.dismiss();
                    Intent newintent5 = new Intent(NewBargainQuanActivity.this, NewBargainActivity.class);
                    newintent5.putExtra("youhuiid",resultCode);
                    setResult(Activity.RESULT_OK,newintent5);
                    finish();
                    break;
            }
        }
    };
    /**
     * Query fragment of repeated goods_id[] parameters; it stays empty until a selection returns
     * while mode "3" is active.
     */
    private String goodsIdParams="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_bargain_quan);
        Intent newintent = getIntent();
        starttime = newintent.getStringExtra("starttime");
        // Both values get ":00" appended in the URL, so they are expected without seconds.
        overtime = newintent.getStringExtra("overtime");
        initView();
    }

    private void initView() {
        iv_back = (RelativeLayout)findViewById(R.id.iv_back);
        ll_goodschose = (LinearLayout)findViewById(R.id.ll_goodschose);
        choosegoods = (LinearLayout)findViewById(R.id.choosegoods);
        btn_budan = (RelativeLayout)findViewById(R.id.btn_budan);
        btn_budan.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        ll_goodschose.setOnClickListener(this);
        mzjetext = (EditText)findViewById(R.id.mzjetext);
        mzjetext.setOnClickListener(this);
        manyuantext = (EditText)findViewById(R.id.manyuantext);
        manyuantext.setOnClickListener(this);
        kucuntext = (EditText)findViewById(R.id.kucuntext);
        kucuntext.setOnClickListener(this);
        youxiaoqitext = (EditText)findViewById(R.id.youxiaoqitext);
        youxiaoqitext.setOnClickListener(this);
        spshuliang = (TextView)findViewById(R.id.spshuliang);
        spshuliang.setOnClickListener(this);
        quanbusp = (TextView)findViewById(R.id.quanbusp);
        quanbusp.setOnClickListener(this);
        zhidingsp = (TextView)findViewById(R.id.zhidingsp);
        zhidingsp.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_budan:
                // A new dialog is made on each submit, because requestData shows it only after
                // validation and dismisses it on a network error or when the handler runs.
                progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);
             requestData();
                break;
            case R.id.ll_goodschose:
                //跳转到选择商品
                Intent newintent = new Intent();
                newintent.setClass(this,OpenRedSelectGoods.class);
                // The request code 111 is what onActivityResult matches to read spnum and spid.
                startActivityForResult(newintent,111);
                break;
            case R.id.quanbusp:
                //全部商品适用
                spset = "2";
                quanbusp.setTextColor(Color.parseColor("#0090EA"));
                quanbusp.setBackgroundDrawable(getResources().getDrawable(R.drawable.zhuce));
                zhidingsp.setTextColor(Color.parseColor("#666666"));
                zhidingsp.setBackgroundDrawable(getResources().getDrawable(R.drawable.miaosha));
                choosegoods.setVisibility(View.GONE);
                break;
            case R.id.zhidingsp:
                //指定商品适用
                spset = "3";
                zhidingsp.setTextColor(Color.parseColor("#0090EA"));
                zhidingsp.setBackgroundDrawable(getResources().getDrawable(R.drawable.zhuce));
                quanbusp.setTextColor(Color.parseColor("#666666"));
                quanbusp.setBackgroundDrawable(getResources().getDrawable(R.drawable.miaosha));
                choosegoods.setVisibility(View.VISIBLE);
                break;
        }

    }

    /**
     * The checks run in order and stop at the first failure with a toast: first the empty fields,
     * then stock of at least 1, then face value below the threshold (for example 10 against 10 is
     * rejected and 10 against 11 passes), then validity of at least 1, then face value of at least
     * 1, and finally a selection in mode "3".
     */
    private void requestData() {
        mianzhi = mzjetext.getText().toString().trim();
        manyuan = manyuantext.getText().toString().trim();
        kucun = kucuntext.getText().toString().trim();
        youxiaoqi = youxiaoqitext.getText().toString().trim();
        if(TextUtils.isEmpty(mianzhi)){
            ToastUtil.showShort("请输入面值金额");
            return;
        }
        if(TextUtils.isEmpty(manyuan)){
            ToastUtil.showShort("请填写满多少元使用");
            return;
        }
        if(TextUtils.isEmpty(kucun)){
            ToastUtil.showShort("请输入库存量");
            return;
        }
        if(TextUtils.isEmpty(youxiaoqi)){
            ToastUtil.showShort("请填写有效期时间");
            return;
        }
        if(Integer.parseInt(kucun)<=0){
            ToastUtil.showShort("库存量不能小于1");
            return;
        }
        if(Integer.parseInt(mianzhi)>=Integer.parseInt(manyuan)){
            ToastUtil.showShort("满送金额需大于面值金额");
            return;
        }
        if(Integer.parseInt(youxiaoqi)<=0){
            ToastUtil.showShort("有效期天数不能小于1天");
            return;
        }
        if(Integer.parseInt(mianzhi)<=0){
            ToastUtil.showShort("面值金额不能低于1元");
            return;
        }
        if("3".equals(spset)){
            if(spnum<=0){
                ToastUtil.showShort("指定商品必选一个商品");
                return;
            }
        }

        // Shown only once every check has passed, so a rejected form never leaves a dialog open.
        progressDrawableAlertDialog.show();
        progressDrawableAlertDialog.text("加载中...");

        if (!CheckUtil.isNetworkConnected(this)) {
            ToastUtil.showShort( "网络连接失败！");
            progressDrawableAlertDialog.dismiss();
        }
        if (!CheckUtil.isNetworkConnected(this)) {
            ToastUtil.showShort( "网络连接失败！");
            progressDrawableAlertDialog.dismiss();
        } else {

            HcMarket firstMarket =null;
            // The first market row is read on a worker thread, and join() waits for it; its
            // MARKETID becomes the market_id parameter.
            CompletableFuture<HcMarket> marketCompletableFuture = CompletableFuture.supplyAsync(() -> AppDb.INSTANCE.getDb().marketDao().getFirst());
            firstMarket = marketCompletableFuture.join();
            // The two URLs are the same except that mode "3" also inserts the goods_id[] fragment
            // before the trailing parameters from XingZhengURl.xzurl().
            if("3".equals(spset)){

                url = "https://api.example/marketimportantbusiness"+
                        "/marketimportantbusiness"+
                        "/BargainingActivitiesController/BargainCouponAdd?"+
                        "&market_id="+ firstMarket.MARKETID +"&start_time="+starttime+":00&end_time="+
                        overtime+":00&muchv="+mianzhi+
                        "&consumption="+manyuan+
                        "&numb="+ Integer.valueOf(kucuntext.getText().toString().trim())+
                        "&youxiaoqi="+youxiaoqi+"&m_unmb=1&points_type="+spset+
                        goodsIdParams +
                        XingZhengURl.xzurl();
            }else {
                url = "https://api.example/marketimportantbusiness" +
                        "/marketimportantbusiness" +
                        "/BargainingActivitiesController/BargainCouponAdd?" +
                        "&market_id=" + firstMarket.MARKETID + "&start_time=" + starttime + ":00&end_time=" +
                        overtime + ":00&muchv=" + mianzhi +
                        "&consumption=" + manyuan +
                        "&numb=" + Integer.valueOf(kucuntext.getText().toString().trim()) +
                        "&youxiaoqi=" + youxiaoqi + "&m_unmb=1" + "&points_type=" + spset +
                        XingZhengURl.xzurl();
            }
            Log.e("aaa","-------砍价创建优惠券-------"+url);
            //创建一个OkHttpClient对象
            OkHttpClient client = new OkHttpClient();
            //创建一个请求对象
            Request request = new Request.Builder().url(url).build();
            //发送请求获取响应
            Call call = client.newCall(request);
            // enqueue returns at once and the callbacks run off the main thread, so every outcome
            // is reported only through handler messages.
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // The body can be read only once, so it is kept as a string for both
                        // logging and parsing.
                        String tv_userinfo = response.body().string();
                        Log.e("aaa", "请求砍价创建优惠券数据" + tv_userinfo);
                        JSONObject jsonObject = new JSONObject(tv_userinfo);
                        // "10000" is the only code treated as success; any other code takes the
                        // what-3 path with the server's message.
                        if (("10000").equals(jsonObject.getString("code"))) {
                            resultCode = jsonObject.getString("resultCode");
                            String message1 = jsonObject.getString("message");
                            Message message5 = new Message();
                            message5.obj = message1;
                            message5.what = 5;
                            handler.sendMessage(message5);
                        } else {
                            message = jsonObject.getString("message");
                            Message message3 = new Message();
                            message3.what = 3;
                            handler.sendMessage(message3);
                        }
                    } catch (JSONException | IOException e) {
                        Message message1 = new Message();
                        message1.what = 1;
                        handler.sendMessage(message1);
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 111:
                if (resultCode == RESULT_OK) {
                    // Falls back to 0 when the extra is absent, which keeps mode "3" blocked.
                    spnum = data.getIntExtra("spnum", 0);
                    Log.e("aaa","--------onActivityResult anIntnum-----*****spid*********"+spnum);
                    spid = data.getStringArrayListExtra("spid");
                    spshuliang.setText("已选择"+spnum+"件商品");
                    // Ids are assembled only while mode "3" is active; for example spid ["7","9"]
                    // gives "&goods_id[]=7&goods_id[]=9".
                    if("3".equals(spset)){
                        // a new selection replaces the previously chosen goods
                        StringBuilder goodsIdParamsBuilder = new StringBuilder();
                        for(String id : spid) {
                            goodsIdParamsBuilder.append("&goods_id[]=").append(id);
                            Log.e("aaa", "拼接的字符串bbb" + goodsIdParamsBuilder);
                        }
                        goodsIdParams= goodsIdParamsBuilder.toString();
                    }
                }
                break;
            default:
                break;
        }
    }
}

/*
 * Lists the goods a market can put into a new bargain activity, searched by keyword, and opens
 * NewBargainActivity for the chosen item. onCreate, the search button and pull-to-refresh all call
 * requestData. requestData reads the market id from the local database, sends an asynchronous
 * OkHttp GET, and stores the parsed list or the server's message in fields. The OkHttp callback
 * thread then posts a what-code to the main-looper handler, which fills the adapter, shows toasts
 * and closes the loading dialog. So data and message are written on the network thread and read on
 * the main thread in the matching handler case.
 */
package com.zenvivo.ypd.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.adapter.BargainGoodsRecyclerAdapter;
import com.zenvivo.ypd.bean.GoodsOpenRedSearchBean;
import com.zenvivo.ypd.utils.CheckUtil;
import com.zenvivo.ypd.utils.JsonUtil;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.XingZhengURl;
import com.zenvivo.ypd.view.AnimDrawableAlertDialog;
import com.solderex.database.AppDb;
import com.solderex.database.entity.HcMarket;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 需砍价商品列表页面为商家展示参与新砍价活动的商品
 */
public class ChooseBargainGoods extends Activity implements View.OnClickListener {

    private RelativeLayout iv_back;
    private TextView chatName;
    private TextView spgeshu;
    private RelativeLayout title;
    private EditText search_et_input;
    private TextView textsousuo;
    private RelativeLayout ssre;
    private RelativeLayout zxc;
    private XRecyclerView bargaingoodsrecycler;
    private BargainGoodsRecyclerAdapter bargainGoodsRecyclerAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Full request URL, rebuilt on every requestData call and logged.
     */
    private  String url;
    /**
     * Server error text, stored just before what=3 is posted and shown by handler case 3.
     */
    private  String message;
    /**
     * Raw JSON text of the resultCode member, which is parsed into data.
     */
    private  String resultCode;
    /**
     * Parsed response. It is set only on code 10000 and read in handler case 2.
     */
    private GoodsOpenRedSearchBean data;
    private String textsearch;////搜索框输入的内容
    private AnimDrawableAlertDialog progressDrawableAlertDialog;//加载提示框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_bargain_goods);
        initView();
        textsearch=search_et_input.getText().toString();
        requestData(textsearch);
    }

    private void initView() {
        progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);
        iv_back = findViewById(R.id.iv_back);
        chatName = findViewById(R.id.chatName);
        spgeshu = findViewById(R.id.spgeshu);
        title = findViewById(R.id.title);
        search_et_input = findViewById(R.id.search_et_input);
        textsousuo = findViewById(R.id.textsousuo);
        ssre = findViewById(R.id.ssre);
        zxc = findViewById(R.id.zxc);
        textsousuo.setOnClickListener(this);
        iv_back.setOnClickListener(this);

        //goods_recycler
        bargaingoodsrecycler = findViewById(R.id.bargaingoodsrecycler);
        bargainGoodsRecyclerAdapter = new BargainGoodsRecyclerAdapter(this);
        mLayoutManager = new LinearLayoutManager(this);
        bargaingoodsrecycler.setLayoutManager(mLayoutManager);
        bargaingoodsrecycler.setAdapter(bargainGoodsRecyclerAdapter);
        bargaingoodsrecycler.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        bargaingoodsrecycler.setLoadingMoreProgressStyle(ProgressStyle.BallSpinFadeLoader);
        bargaingoodsrecycler.setArrowImageView(R.mipmap.pullup_icon_big);
        // Loading more is off and onLoadMore only ends its indicator, so the list is always a
        // single response with no paging.
        bargaingoodsrecycler.setLoadingMoreEnabled(false);
        bargaingoodsrecycler.loadMoreComplete();
        bargaingoodsrecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override//刷新
            public void onRefresh() {
                requestData(textsearch);
                // This runs right after the request is enqueued, so the pull indicator stops
                // before the response arrives. The dialog shown by requestData covers the wait
                // instead.
                bargaingoodsrecycler.refreshComplete();
            }

            @Override//加载更多
            public void onLoadMore() {
                bargaingoodsrecycler.loadMoreComplete();
            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textsousuo:
                // Only tapping search copies the input into textsearch. Refresh re-sends this
                // saved keyword, so text typed but not submitted is not used by a pull.
                textsearch=search_et_input.getText().toString();
                requestData(textsearch);
                break;

            // tianjia has no statements or break, so it falls into the iv_back case and also
            // finishes the activity.
            case R.id.tianjia:

            case R.id.iv_back:
                finish();
                break;

        }
    }
    //获取做活动的商品，进行网络访问，请求数据
    private void requestData(String keyword) {

        // The dialog is shown before the network check, so the offline branch has to dismiss it
        // itself before returning.
        progressDrawableAlertDialog.show();
        progressDrawableAlertDialog.text("加载中...");
        if (!CheckUtil.isNetworkConnected(ChooseBargainGoods.this)) {
            ToastUtil.showShort("网络连接失败！");
            progressDrawableAlertDialog.dismiss();
            return;
        }

        // supplyAsync runs the DAO query on another thread, but join blocks until it returns. The
        // calling UI thread therefore waits for the database. The id comes from the first market
        // row.
        String marketId = CompletableFuture.supplyAsync(() -> AppDb.INSTANCE.getDb().marketDao().getFirst()).join().MARKETID;
        // Uri.encode escapes the keyword so spaces or Chinese text survive in the query string.
        // For example, "a b" is sent as "a%20b".
        url = "https://market.example/marketimportantbusiness/Important/HcMarketRedPackController/getLimitGoods?&market_id=" + marketId+ "&keywords=" + Uri.encode(keyword) + XingZhengURl.xzurl();
        Log.e("aaa", "-------需砍价商品展示-------" + url);
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String result = response.body().string();
                    Log.e("aaa", "需砍价商品展示数据" + result);
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    // Only the string "10000" counts as success. Any other code sends the server's
                    // message to case 3.
                    if ("10000".equals(code)) {
                        resultCode = jsonObject.getString("resultCode");
                        data=JsonUtil.parseJsonToBean(resultCode, GoodsOpenRedSearchBean.class);

                        Message message = new Message();
                        message.what = 2;
                        handler.sendMessage(message);
                    } else {
                        // The local Message is not declared yet at this point, so message here
                        // names the String field. The local declared on the next line shadows it
                        // for the rest of the block.
                        message = jsonObject.getString("message");
                        Message message = new Message();
                        message.what = 3;
                        handler.sendMessage(message);
                    }

                } catch (JSONException | IOException e) {
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            }
        });
    }


    //处理结果,消息
    final Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    progressDrawableAlertDialog.dismiss();
                    ToastUtil.showShort("连接服务器失败!");
                    break;
                case 2:

                    bargainGoodsRecyclerAdapter.clearr();
                    bargainGoodsRecyclerAdapter.setData(data.list);
                    progressDrawableAlertDialog.dismiss();

                    // The item listener is installed again on every successful load. A null type
                    // means the item is in no activity and opens NewBargainActivity. For example,
                    // type "2" gives the discount toast, "3" the bargain toast, and any other
                    // non-null value the seckill toast.
                    bargainGoodsRecyclerAdapter.setmbargainJihePosition((market_id, id, pic, price, repertory, sales_number, title, type) -> {

                            if (type==null){

                                Intent intent = new Intent();
                                // The extra key is spelled marktid, so the receiving screen has to
                                // read exactly that key.
                                intent.putExtra("marktid", market_id);
                                intent.putExtra("id", id);
                                intent.putExtra("pic", pic);
                                intent.putExtra("price", price);
                                intent.putExtra("repertory", repertory);
                                intent.putExtra("sales_number", sales_number);
                                intent.putExtra("title", title);
                                intent.setClass(ChooseBargainGoods.this, NewBargainActivity.class);
                                startActivity(intent);

                            }else if (("3").equals(type)){
                                ToastUtil.showShort("此商品已经参加 砍价 活动,换个其他的吧~");

                            }else if (("2").equals(type)){
                                ToastUtil.showShort("此商品已经参加 折扣 活动,换个其他的吧~");

                            }else{
                                ToastUtil.showShort("此商品已经参加 秒杀 活动,换个其他的吧~");
                            }


                    });

                    break;

                case 3:
                    bargainGoodsRecyclerAdapter.clearr();
                    // Shows the text stored at the else branch of onResponse, which was written
                    // before this message was posted.
                    ToastUtil.showShort(message);
                    progressDrawableAlertDialog.dismiss();
                    break;
            }

        }
    };

}

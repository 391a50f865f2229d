/*
 * Loads and shows the market's sign-ups for an alliance red-packet activity, split across four
 * tabs whose status values "0" to "3" are sent to the server as a filter. The starting tab comes
 * from the launching intent; tab clicks restyle the headers and reload, and pull-to-refresh
 * reloads the current tab. requestData reads the market id from the local database and fetches the
 * list with OkHttp. Its callback passes results to the main-thread handler through the shared
 * fields lianmenghongbaoregbean and message, plus a what code of 1, 2 or 3. In every case the
 * handler fills the adapter or shows the empty placeholder, stops the refresh spinner and
 * dismisses the progress dialog.
 */
package com.zenvivo.ypd.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.adapter.LianMengHongBaoRegAdapter;
import com.zenvivo.ypd.bean.LianMengHongBaoRegBean;
import com.zenvivo.ypd.utils.CheckUtil;
import com.zenvivo.ypd.utils.JsonUtil;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.XingZhengURl;
import com.zenvivo.ypd.view.AnimDrawableAlertDialog;
import com.google.gson.reflect.TypeToken;
import com.solderex.database.AppDb;
import com.solderex.database.entity.HcMarket;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

//联盟红包活动已报名
public class LianMengHongBaoRegActivity extends Activity implements View.OnClickListener {
    private RelativeLayout iv_back;
    /**
     * Empty-state container. The handler makes it visible when a load yields no rows, a server
     * error or a connection failure, and hides it only when rows arrive.
     */
    private RelativeLayout zwsj;
    /**
     * Each tab has a label whose color marks the selected tab and an underline that is visible
     * only under the selected tab; tv_selling, tv_loadding, tv_warehouse and tv_gg select status
     * "0", "1", "2" and "3".
     */
    private TextView textselling, sellingxian;//在售中
    private RelativeLayout tv_selling;
    private TextView textloadding, loaddingxianyi;//待上架
    private RelativeLayout tv_loadding;
    private TextView textwarehouse, warehousexianyi;//仓库中
    private RelativeLayout tv_warehouse;
    private TextView textjj, jjxianyi;
    /**
     * The fourth tab's clickable row is tv_gg, while its label and underline are textjj and
     * jjxianyi.
     */
    private RelativeLayout tv_gg;
    private XRecyclerView eventshowrecyler;
    private LinearLayoutManager mLayoutManager; //布局管理器
    private LianMengHongBaoRegAdapter lianmenghongbaoregAdapter;
    /**
     * Placeholder image shown together with zwsj when there is nothing to list.
     */
    private ImageView sujutubiao;
    /**
     * Written on the OkHttp callback thread just before what 1 is posted, and read by the handler
     * on the main thread.
     */
    private List<LianMengHongBaoRegBean> lianmenghongbaoregbean;
    /**
     * Replaced by a new instance on every tab click. requestData and the handler dismiss whichever
     * dialog the field holds at that moment, so it must be non-null before the first requestData
     * call.
     */
    private AnimDrawableAlertDialog progressDrawableAlertDialog;

    /**
     * Current tab filter, sent as the status query parameter. The callback compares its own
     * snapshot with this field to drop success replies for a tab that is no longer selected.
     */
    private String status = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lian_meng_hong_bao_reg);
        // Reads the "stauts" extra. When it is missing or empty, the else branch resets it to "0"
        // and no header styling is changed, so the first tab looks as the layout defines it.
        status = getIntent().getStringExtra("stauts");
        initView();
        // Only "1", "2" and "3" restyle the headers. Any other non-empty value, such as "7",
        // leaves the styling alone but is still sent to the server unchanged.
        if (status != null && !"".equals(status)) {
            if ("1".equals(status)) {
                sellingxian.setVisibility(View.GONE);
                loaddingxianyi.setVisibility(View.VISIBLE);
                warehousexianyi.setVisibility(View.GONE);
                jjxianyi.setVisibility(View.GONE);

                textselling.setTextColor(Color.parseColor("#333333"));
                textloadding.setTextColor(Color.parseColor("#09C1B5"));
                textwarehouse.setTextColor(Color.parseColor("#333333"));
                textjj.setTextColor(Color.parseColor("#333333"));

            } else if ("2".equals(status)) {
                sellingxian.setVisibility(View.GONE);
                loaddingxianyi.setVisibility(View.GONE);
                warehousexianyi.setVisibility(View.VISIBLE);
                jjxianyi.setVisibility(View.GONE);

                textselling.setTextColor(Color.parseColor("#333333"));
                textloadding.setTextColor(Color.parseColor("#333333"));
                textwarehouse.setTextColor(Color.parseColor("#09C1B5"));
                textjj.setTextColor(Color.parseColor("#333333"));

            } else if ("3".equals(status)) {
                sellingxian.setVisibility(View.GONE);
                loaddingxianyi.setVisibility(View.GONE);
                warehousexianyi.setVisibility(View.GONE);
                jjxianyi.setVisibility(View.VISIBLE);

                textselling.setTextColor(Color.parseColor("#333333"));
                textloadding.setTextColor(Color.parseColor("#333333"));
                textwarehouse.setTextColor(Color.parseColor("#333333"));
                textjj.setTextColor(Color.parseColor("#09C1B5"));
            }
        } else {
            status = "0";
        }

        // Must be created before requestData, because the offline branch and every handler case
        // call dismiss on it. It is not shown here, so the first load runs without a visible
        // dialog.
        progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);
        //联网请求
        requestData();
    }

    /**
     * Binds the views and wires the back button and the four tabs to onClick. The adapter and
     * layout manager are attached once here and reused by every later load.
     */
    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        zwsj = findViewById(R.id.zwsj);
        textselling = findViewById(R.id.textselling);
        sellingxian = findViewById(R.id.sellingxian);
        tv_selling = findViewById(R.id.tv_selling);

        textloadding = findViewById(R.id.textloadding);
        loaddingxianyi = findViewById(R.id.loaddingxianyi);
        tv_loadding = findViewById(R.id.tv_loadding);

        textwarehouse = findViewById(R.id.textwarehouse);
        warehousexianyi = findViewById(R.id.warehousexianyi);
        tv_warehouse = findViewById(R.id.tv_warehouse);

        textjj = findViewById(R.id.textjj);
        jjxianyi = findViewById(R.id.jjxianyi);
        tv_gg = findViewById(R.id.tv_gg);

        ///数据列表
        eventshowrecyler = findViewById(R.id.eventshowrecyler);
        sujutubiao = findViewById(R.id.sujutubiao);

        iv_back.setOnClickListener(this);
        tv_selling.setOnClickListener(this);
        tv_loadding.setOnClickListener(this);
        tv_warehouse.setOnClickListener(this);
        tv_gg.setOnClickListener(this);


        lianmenghongbaoregAdapter = new LianMengHongBaoRegAdapter(this);
        eventshowrecyler.setAdapter(lianmenghongbaoregAdapter);

        mLayoutManager = new LinearLayoutManager(this);
        eventshowrecyler.setLayoutManager(mLayoutManager); //layoutManager 基类，所以可以用它所有子类
        //刷新样式
        eventshowrecyler.setRefreshProgressStyle(22);
        eventshowrecyler.setLoadingMoreProgressStyle(22);
        //箭头更换
        eventshowrecyler.setArrowImageView(R.mipmap.pullup_icon_big);
        // Paging is off, so each tab's whole list comes in one request and only pull-to-refresh
        // triggers loads from the list itself.
        eventshowrecyler.setLoadingMoreEnabled(false);//加载更多
        eventshowrecyler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A pull reloads whichever tab status currently names; the handler calls
                // refreshComplete to stop the spinner in every outcome.
                requestData();
            }

            @Override
            public void onLoadMore() {
                //数据加载完毕，无更多页面的时候调用这个方法.
                eventshowrecyler.loadMoreComplete();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Example: tapping this tab while a reply for tab "2" is still in flight sets status
            // to "0", so that reply fails the type check in onResponse and is dropped.
            case R.id.tv_selling:
                status = "0";
                try {
                    progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);
                    progressDrawableAlertDialog.show();
                    progressDrawableAlertDialog.text("加载中...");
                    sellingxian.setVisibility(View.VISIBLE);
                    loaddingxianyi.setVisibility(View.GONE);
                    warehousexianyi.setVisibility(View.GONE);
                    jjxianyi.setVisibility(View.GONE);

                    textselling.setTextColor(Color.parseColor("#09C1B5"));
                    textloadding.setTextColor(Color.parseColor("#333333"));
                    textwarehouse.setTextColor(Color.parseColor("#333333"));
                    textjj.setTextColor(Color.parseColor("#333333"));

                    //联网请求
                    requestData();
                } catch (Exception e) {
                }
                break;
            case R.id.tv_loadding:
                status = "1";
                try {
                    progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);
                    progressDrawableAlertDialog.show();
                    progressDrawableAlertDialog.text("加载中...");
                    sellingxian.setVisibility(View.GONE);
                    loaddingxianyi.setVisibility(View.VISIBLE);
                    warehousexianyi.setVisibility(View.GONE);
                    jjxianyi.setVisibility(View.GONE);

                    textselling.setTextColor(Color.parseColor("#333333"));
                    textloadding.setTextColor(Color.parseColor("#09C1B5"));
                    textwarehouse.setTextColor(Color.parseColor("#333333"));
                    textjj.setTextColor(Color.parseColor("#333333"));

                    //联网请求
                    requestData();
                } catch (Exception e) {

                }

                break;
            case R.id.tv_warehouse:
                status = "2";
                try {
                    progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);
                    progressDrawableAlertDialog.show();
                    progressDrawableAlertDialog.text("加载中...");
                    sellingxian.setVisibility(View.GONE);
                    loaddingxianyi.setVisibility(View.GONE);
                    warehousexianyi.setVisibility(View.VISIBLE);
                    jjxianyi.setVisibility(View.GONE);

                    textselling.setTextColor(Color.parseColor("#333333"));
                    textloadding.setTextColor(Color.parseColor("#333333"));
                    textwarehouse.setTextColor(Color.parseColor("#09C1B5"));
                    textjj.setTextColor(Color.parseColor("#333333"));

                    //联网请求
                    requestData();
                } catch (Exception e) {
                }
                break;
            case R.id.tv_gg:
                status = "3";
                try {
                    progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);
                    progressDrawableAlertDialog.show();
                    progressDrawableAlertDialog.text("加载中...");
                    sellingxian.setVisibility(View.GONE);
                    loaddingxianyi.setVisibility(View.GONE);
                    warehousexianyi.setVisibility(View.GONE);
                    jjxianyi.setVisibility(View.VISIBLE);

                    textselling.setTextColor(Color.parseColor("#333333"));
                    textloadding.setTextColor(Color.parseColor("#333333"));
                    textwarehouse.setTextColor(Color.parseColor("#333333"));
                    textjj.setTextColor(Color.parseColor("#09C1B5"));

                    //联网请求
                    requestData();
                } catch (Exception e) {
                }
                break;
        }
    }


    /**
     * Server error text, written by the callback before it posts what 2 and shown as a toast by
     * the handler. It is a field because the message posted to the handler carries only the what
     * code.
     */
    private String message;

    /**
     * Holds the URL of the most recent request, rebuilt on each call.
     */
    private String url;

    /**
     * Called on the main thread from onCreate, tab clicks and pull-to-refresh. When offline it
     * stops at once, dismissing the dialog and the refresh spinner; when online it resolves the
     * market id and then sends an async GET whose callback reports through mhandler.
     */
    public void requestData() {
        if (!CheckUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络连接失败！");
            progressDrawableAlertDialog.dismiss();
            eventshowrecyler.refreshComplete();
        } else {
            HcMarket market;
            // The database read runs on the common pool, but join blocks the calling thread until
            // the first market row is returned; that row's MARKETID keys the request.
            market = CompletableFuture.supplyAsync(() -> AppDb.INSTANCE.getDb().marketDao().getFirst()).join();
            //获取市场ID
            String marketId;
            marketId = market.MARKETID;
            // Example: market id M1 on tab "2" gives ...GetEnrollList?marketId=M1&status=2,
            // followed by whatever XingZhengURl.xzurl() appends.
            url = "https://jmarket.shop.example/marketimportantbusiness/marketimportantbusiness/AllianceRedPack/GetEnrollList?marketId=" + marketId + "&status=" + status + XingZhengURl.xzurl();
            Log.e("aaa", "------联盟红包活动报名url-------" + url);
            // Snapshot of the tab this request was made for, because the callback runs later on an
            // OkHttp thread, when status may already have changed.
            final String type = status;
            OkHttpClient mOkHttpClient = new OkHttpClient();
            final Request request = new Request.Builder()
                    .url(url)
                    .build();
            Call call = mOkHttpClient.newCall(request);
            // The callbacks run off the main thread, so they touch no views and only post what
            // codes to mhandler: 1 when rows are ready, 2 for an error reported by the server, 3
            // for a network, I/O or JSON failure.
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Message message = new Message();
                    message.what = 3;
                    mhandler.sendMessage(message);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        String data = response.body().string();
                        Log.e("aaa", "周年满减活动数据" + data);
                        JSONObject jsonObject = new JSONObject(data);
                        String code = jsonObject.getString("code");
                        // Only code "10000" counts as success. Any other code leads to what 2, and
                        // a missing code key throws JSONException, which leads to what 3.
                        if ("10000".equals(code)) {
                            // A reply for a tab the user has since left is dropped.
                            if (!type.equals(status)) return;
                            // getString returns the array stored under "resultCode" as JSON text
                            // for the parser. The stale check runs before this, so a dropped reply
                            // never overwrites the shared list.
                            String returnData = jsonObject.getString("resultCode");
                            lianmenghongbaoregbean = (List<LianMengHongBaoRegBean>) JsonUtil.parseJsonToList(returnData, new TypeToken<List<LianMengHongBaoRegBean>>() {
                            }.getType());
                            //成功
                            Message message = new Message();
                            message.what = 1;
                            mhandler.sendMessage(message);
                        } else {
                            //失败
                            message = jsonObject.getString("message");
                            // The error path has no tab check, so an error reply for a tab the
                            // user has since left still shows its message and the placeholder.
                            Message message = new Message();
                            message.what = 2;
                            mhandler.sendMessage(message);
                        }
                    } catch (JSONException | IOException e) {
                        // Malformed JSON, a missing key and a failed body read are all reported
                        // the same way as a network failure.
                        Message message = new Message();
                        message.what = 3;
                        mhandler.sendMessage(message);
                    }
                }
            });
        }
    }

    /**
     * Bound to the main looper so that updates coming from the callback touch views only on the UI
     * thread.
     */
    final android.os.Handler mhandler = new android.os.Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Reads the list stored just before what 1 was posted; an empty list takes the
                    // placeholder branch.
                    if (lianmenghongbaoregbean.size() > 0) {
                        eventshowrecyler.setVisibility(View.VISIBLE);
                        zwsj.setVisibility(View.GONE);
                        sujutubiao.setVisibility(View.GONE);
                        //可用的
                        lianmenghongbaoregAdapter.clearr();
                        // clearr runs first so that rows from the previous tab or refresh are
                        // dropped before the new list is handed over.
                        lianmenghongbaoregAdapter.setData(lianmenghongbaoregbean);
                        eventshowrecyler.refreshComplete();
                        progressDrawableAlertDialog.dismiss();
                        //点击监听
                        lianmenghongbaoregAdapter.setmSetClicklistener((signId, redpackThreshold, marketSubsidy) -> {
                            // The listener is set again on each successful load. A row click opens
                            // the details screen with that row's sign id, red-packet threshold and
                            // market subsidy as extras.
                            Intent intent = new Intent(LianMengHongBaoRegActivity.this, LianMengHongBaoDetailsActivity.class);
                            intent.putExtra("sign", signId);
                            intent.putExtra("redpack_threshold", redpackThreshold);
                            intent.putExtra("market_subsidy", marketSubsidy);
                            startActivity(intent);
                        });
                    } else {

                        // Empty result: the placeholder is shown and the adapter is cleared, while
                        // the recycler's visibility is left unchanged.
                        zwsj.setVisibility(View.VISIBLE);
                        sujutubiao.setImageResource(R.mipmap.shopr_nul1l_img1);
                        sujutubiao.setVisibility(View.VISIBLE);
                        eventshowrecyler.refreshComplete();
                        lianmenghongbaoregAdapter.clearr();
                        progressDrawableAlertDialog.dismiss();
                    }
                    break;
                case 2:
                    // Server error: shows the placeholder and a toast with the text from the
                    // message field, and the adapter keeps its previous rows.
                    zwsj.setVisibility(View.VISIBLE);
                    sujutubiao.setImageResource(R.mipmap.shopr_nul1l_img1);
                    sujutubiao.setVisibility(View.VISIBLE);
                    eventshowrecyler.refreshComplete();
                    ToastUtil.showShort(message);
                    progressDrawableAlertDialog.dismiss();
                    break;
                case 3:
                    // Network, I/O or parse failure: the same placeholder as case 2, but with a
                    // fixed connection-failed toast.
                    zwsj.setVisibility(View.VISIBLE);
                    sujutubiao.setImageResource(R.mipmap.shopr_nul1l_img1);
                    sujutubiao.setVisibility(View.VISIBLE);
                    eventshowrecyler.refreshComplete();
                    ToastUtil.showShort("连接服务器失败!");
                    progressDrawableAlertDialog.dismiss();
                    break;
            }

        }
    };
}

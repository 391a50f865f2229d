/*
 * Loads the goods catalogue with one GET and keeps the parsed category tree in yijigoods and a
 * flat working list in goodsBean. requestData runs its callbacks on OkHttp's worker thread and
 * hands results to mhandler on the main looper, which rebuilds both adapters. The EventBus
 * handlers rewrite goodsBean in place and notify the existing adapter, so they need a successful
 * load to have set yijigoods and mAdapter first. onCreate registers with EventBus and onDestroy
 * unregisters, and the static mContext is cleared there only while it still points at this
 * instance.
 */
package com.zenvivo.ypd.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.adapter.LeftShopGoodsAdapter;
import com.zenvivo.ypd.adapter.ShopGoodsAdapter;
import com.zenvivo.ypd.bean.ShopGoodsBean;
import com.zenvivo.ypd.utils.CategoryItemEvent;
import com.zenvivo.ypd.utils.CategoryItemEventErji;
import com.zenvivo.ypd.utils.CheckUtil;
import com.zenvivo.ypd.utils.SpUtil;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.VersionUtil;
import com.zenvivo.ypd.utils.XingZhengURl;
import com.zenvivo.ypd.view.AnimDrawableAlertDialog;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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
 * Lets the user pick one goods item. The first-level categories are listed on the left; the nested
 * category response is flattened into one goods list on the right. Tapping a category or a
 * sub-category shows only its goods, from the goods already loaded.
 * Tapping a row returns the item's id, title and price with result code 2 and finishes.
 */
public class ShopActivity extends Activity {


    /**
     * Static, so it outlives the activity until onDestroy clears it. If a newer instance has
     * overwritten it, onDestroy leaves it alone.
     */
    public static Context mContext;
    private XRecyclerView shop_recyclerview;
    private RecyclerView left_recyclerview;
    private LeftShopGoodsAdapter leftAdapter;
    private LinearLayoutManager mLayoutManager;
    private ImageView cllfanhui_id;
    private ShopGoodsBean shopGoodsBeans;
    /**
     * Category tree from the last successful response. It is written on the worker thread and read
     * on the main thread by the left adapter and both event handlers.
     */
    private List<ShopGoodsBean.ResultCodeBean.GoodsBeanX> yijigoods;
    /**
     * The one list the right adapter holds. It is only cleared and refilled, never reassigned
     * after onCreate, so notifyDataSetChanged always refers to this object.
     */
    private List<ShopGoodsBean.ResultCodeBean.GoodsBeanX.ErjiBean.GoodsBean> goodsBean;
    private AnimDrawableAlertDialog progressDrawableAlertDialog;

    private String url;
    public final String stauts = "1";
    /**
     * Failed attempts for the current request. It is reset to 0 when a response arrives or the
     * attempts run out.
     */
    private int retryCount = 0;//请求次数
    /**
     * Null until the first successful load creates it in handleMessage case 1.
     */
    public ShopGoodsAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shopactivity);
        initViews();
        // Must stay paired with the unregister in onDestroy, because EventBus throws when the same
        // subscriber is registered twice.
        EventBus.getDefault().register(this);
        // Created before requestData, since both the handler and showEmptyResult clear and fill
        // it.
        goodsBean = new ArrayList<>();
        // The dialog is shown only here and not in requestData, so a later pull-to-refresh runs
        // without it.
        progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);
        progressDrawableAlertDialog.show();
        progressDrawableAlertDialog.text("加载中...");
        requestData();
    }

    private void initViews() {
        cllfanhui_id = (ImageView) findViewById(R.id.cllfanhui_id);
        shop_recyclerview = (XRecyclerView) findViewById(R.id.shop_recyclerview);
        left_recyclerview = findViewById(R.id.left_recyclerview);
        left_recyclerview.setLayoutManager(new LinearLayoutManager(this));

        mLayoutManager = new LinearLayoutManager(this);
        shop_recyclerview.setLayoutManager(mLayoutManager);
        shop_recyclerview.setRefreshProgressStyle(22);
        shop_recyclerview.setLoadingMoreProgressStyle(22);
        shop_recyclerview.setArrowImageView(R.mipmap.pullup_icon_big);
        // Pull-to-refresh only, so onLoadMore stays empty because the whole catalogue comes in one
        // response.
        shop_recyclerview.setLoadingMoreEnabled(false);
        cllfanhui_id.setOnClickListener(v -> {
            finish();
        });
        shop_recyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                requestData();
            }

            @Override
            public void onLoadMore() {

            }
        });

    }

    private void requestData() {

        // With no network, no request is sent and both the dialog and the refresh spinner are
        // stopped.
        if (!CheckUtil.isNetworkConnected(ShopActivity.this)) {
            ToastUtil.showShort("网络连接失败！");
            progressDrawableAlertDialog.dismiss();
            shop_recyclerview.refreshComplete();
        } else {
            url = "https://market.example/marketimportantbusiness/ImportantBusiness/HcMarketDiscountController/goodsList?&token="
                    + SpUtil.get("token", "") + "&type=1" + XingZhengURl.xzurl();
            Log.e("aaa", "*************shop4 requestData*********");
            final OkHttpClient client = new OkHttpClient();
            //异步请求数据
            client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    retryCount++;// 请求失败一次累加retryCount
                    // The first failure raises retryCount to 1 and sends one retry. The second
                    // raises it to 2, resets it to 0 and posts what = 3, so at most two calls go
                    // out. The retry URL also carries version from VersionUtil, which the first
                    // URL does not.
                    if (retryCount < 2) {// 在少于重试次数的情况下重新请求
                        url = "https://market.example/marketimportantbusiness/ImportantBusiness/HcMarketDiscountController/goodsList?&token="
                                + SpUtil.get("token", "") + "&type=1" + "&version=" + VersionUtil.getLocalVersion(ShopActivity.this)
                                + XingZhengURl.xzurl();
                        // this is the same callback, so the retry's outcome runs through this same
                        // code and counter.
                        client.newCall(new Request.Builder().url(url).build()).enqueue(this);
                    } else {
                        // 请求2次仍未成功则显示加载失败
                        retryCount = 0;
                        Message msg = new Message();
                        msg.what = 3;
                        mhandler.sendMessage(msg);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // A new list is built on every response, so a refresh never appends to
                        // the old items. The main thread copies it into the list the adapter
                        // holds.
                        final List<ShopGoodsBean.ResultCodeBean.GoodsBeanX.ErjiBean.GoodsBean> loaded = new ArrayList<>();
                        retryCount = 0;
                        String result = response.body().string();
                        Log.e("aaa", result);
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.getString("code");
                        if ("10000".equals(code)) {
                            // A missing resultCode key throws JSONException and leads to what = 3.
                            // An empty resultCode clears the shown goods.
                            if (jsonObject.getString("resultCode") == null) {
                                showEmptyResult();
                            } else {
                                if (jsonObject.getString("resultCode").equals("")) {
                                    showEmptyResult();
                                } else {
                                    Gson gson = new Gson();
                                    // The whole body is parsed again with Gson into ShopGoodsBean.
                                    // The JSONObject above was used only for code and resultCode.
                                    shopGoodsBeans = gson.fromJson(result, ShopGoodsBean.class);

                                    // yijigoods is assigned here on the worker thread before the
                                    // message is sent, so the handler sees it when it builds the
                                    // left adapter.
                                    yijigoods = shopGoodsBeans.getResultCode().getGoods();
                                    // Flattens category, then sub-category, then goods, in order.
                                    // Example: category A has sub-categories with 2 and 3 goods,
                                    // and B has one sub-category with 4. That gives a list of 9
                                    // with A's five first.
                                    for (ShopGoodsBean.ResultCodeBean.GoodsBeanX yj : yijigoods) {
                                        List<ShopGoodsBean.ResultCodeBean.GoodsBeanX.ErjiBean> erji = yj.getErji();
                                        for (ShopGoodsBean.ResultCodeBean.GoodsBeanX.ErjiBean ej : erji) {
                                            List<ShopGoodsBean.ResultCodeBean.GoodsBeanX.ErjiBean.GoodsBean> goods = ej.getGoods();
                                            loaded.addAll(goods);
                                        }

                                    }
                                    Message msg = new Message();
                                    msg.what = 1;
                                    // The list travels in obj, so goodsBean itself is changed only
                                    // on the main thread.
                                    msg.obj = loaded;
                                    mhandler.sendMessage(msg);
                                }
                            }
                        } else {
                            Message msg = new Message();
                            msg.what = 3;//代表服务器连接失败
                            mhandler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        Message msg = new Message();
                        msg.what = 3;//代表服务器连接失败
                        mhandler.sendMessage(msg);
                    }
                }
            });
        }
    }

    /**
     * Called from the OkHttp thread. post moves the work onto the main looper because it touches
     * views and the adapter's list.
     */
    private void showEmptyResult() {
        mhandler.post(() -> {
            goodsBean.clear();
            // mAdapter is null before any successful load, and then there is nothing to notify.
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            shop_recyclerview.refreshComplete();
            progressDrawableAlertDialog.dismiss();
        });
    }

    final Handler mhandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1:
                    goodsBean.clear();
                    // Copies into the existing list instead of assigning a new one, so the event
                    // handlers keep editing the same object.
                    goodsBean.addAll((List<ShopGoodsBean.ResultCodeBean.GoodsBeanX.ErjiBean.GoodsBean>) msg.obj);
                    if (goodsBean != null) {
                        // Both adapters are created anew on each success: the left one from
                        // yijigoods and the right one from the refilled goodsBean.
                        left_recyclerview.setAdapter(leftAdapter = new LeftShopGoodsAdapter(yijigoods, ShopActivity.this));
                        shop_recyclerview.setAdapter(mAdapter = new ShopGoodsAdapter(ShopActivity.this, goodsBean));
                        shop_recyclerview.refreshComplete();
                        mAdapter.setOnItemClickListener((view, postion) -> {
                            Log.e("aaa", postion + "--------点击的某项");
                            // postion indexes goodsBean as currently filtered, so after a category
                            // tap it points into that category's goods.
                            ShopGoodsBean.ResultCodeBean.GoodsBeanX.ErjiBean.GoodsBean goodsBean1 = goodsBean.get(postion);
                            if (goodsBean1 != null){
                                Intent intent = new Intent();
                                intent.putExtra("goodsid",goodsBean1.getId());
                                intent.putExtra("goodsname",goodsBean1.getTitle());
                                intent.putExtra("price",goodsBean1.getPrice());
                                // Result code 2 carries the extras goodsid, goodsname and price.
                                setResult(2, intent);  //返回活动页面的一个定义
                                finish();
                            }

                        });
                    }
                    progressDrawableAlertDialog.dismiss();
                    break;
                case 3:
                    try {
                        ToastUtil.showShort("连接服务器失败！");
                        progressDrawableAlertDialog.dismiss();
                        shop_recyclerview.refreshComplete();
                    } catch (Exception e) {

                    }
                    break;

                default:
                    break;
            }
        }
    };

    /** A category was tapped on the left: the right shows its goods, of all its sub-categories. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getmessage(CategoryItemEvent event) {
        goodsBean.clear();
        // getYiposn must be a valid index into yijigoods, otherwise get throws
        // IndexOutOfBoundsException.
        for (ShopGoodsBean.ResultCodeBean.GoodsBeanX.ErjiBean ej : yijigoods.get(event.getYiposn()).getErji()) {
            goodsBean.addAll(ej.getGoods());
        }
        mAdapter.notifyDataSetChanged();
    }

    /** A sub-category was tapped: yiposn is its place in the category, diyiposn the category's. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getmessage(CategoryItemEventErji event) {
        goodsBean.clear();
        // getDiyiposn picks the category and getYiposn the sub-category inside it. Both must be in
        // range for the current yijigoods, and only goods from the last response are filtered.
        goodsBean.addAll(yijigoods.get(event.getDiyiposn()).getErji().get(event.getYiposn()).getGoods());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clears the static only if no newer ShopActivity has replaced it.
        if (mContext == this) {
            mContext = null;
        }
    }

}

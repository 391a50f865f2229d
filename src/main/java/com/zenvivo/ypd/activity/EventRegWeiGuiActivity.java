/*
 * Lists the market's event sign-ups with status 4 in a pull-to-refresh XRecyclerView, or shows the
 * zwsj placeholder when none come back. requestData looks up the first market row in the local
 * database and sends a GET with its MARKETID and status=4 through OkHttp. The callback thread
 * stores the parsed list or the error text in fields before posting a what code to mhandler on the
 * main thread. Data loads in onCreate and on each pull-down refresh, and loading more is switched
 * off.
 */
package com.zenvivo.ypd.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.adapter.EventRegWeiGuiAdapter;
import com.zenvivo.ypd.bean.EventShowRegBean;
import com.zenvivo.ypd.utils.CheckUtil;
import com.zenvivo.ypd.utils.JsonUtil;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.XingZhengURl;
import com.zenvivo.ypd.view.AnimDrawableAlertDialog;
import com.google.gson.reflect.TypeToken;
import com.solderex.database.AppDb;
import com.solderex.database.entity.HcMarket;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class EventRegWeiGuiActivity extends Activity implements View.OnClickListener {

    private XRecyclerView weiguirecycler;
    private RelativeLayout iv_back, zwsj;
    private LinearLayoutManager mLayoutManager;
    private EventRegWeiGuiAdapter eventRegWeiGuiAdapter;
    /**
     * Assigned from the OkHttp callback thread only on a "10000" response, and read by mhandler
     * for code 1.
     */
    private List<EventShowRegBean> eventshowreglistbean;
    private String url, message;
    private AnimDrawableAlertDialog progressDrawableAlertDialog;

    /**
     * Uses the same code scheme as the request callback: 1 means a list was parsed, 2 means a
     * server error message is in message, and 3 means a network failure or bad JSON.
     */
    final Handler mhandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Called before the switch so the pull-down indicator stops for every code, not only
            // on success.
            weiguirecycler.refreshComplete();
            switch (msg.what) {
                case 1:
                    // With items, the list is shown and zwsj hidden; with none, the list is hidden
                    // and zwsj shown. clearr runs in both branches before any new data is set.
                    if (eventshowreglistbean.size() > 0) {
                        weiguirecycler.setVisibility(View.VISIBLE);
                        zwsj.setVisibility(View.GONE);
                        eventRegWeiGuiAdapter.clearr();
                        eventRegWeiGuiAdapter.setData(eventshowreglistbean);
                        progressDrawableAlertDialog.dismiss();
                    } else {
                        weiguirecycler.setVisibility(View.GONE);
                        zwsj.setVisibility(View.VISIBLE);
                        eventRegWeiGuiAdapter.clearr();
                        progressDrawableAlertDialog.dismiss();
                    }
                    break;

                case 2:
                    ToastUtil.showShort(message);
                    progressDrawableAlertDialog.dismiss();
                    break;

                case 3:
                    ToastUtil.showShort("连接服务器失败!");
                    progressDrawableAlertDialog.dismiss();
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_reg_wei_gui);
        initView();
        // Created before the first requestData, which dismisses it on each path, including when
        // offline.
        progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);
        requestData();
    }

    private void initView() {
        iv_back = (RelativeLayout) findViewById(R.id.iv_back);
        zwsj = (RelativeLayout) findViewById(R.id.zwsj);
        iv_back.setOnClickListener(this);

        weiguirecycler = (XRecyclerView) findViewById(R.id.weiguirecycler);
        eventRegWeiGuiAdapter = new EventRegWeiGuiAdapter(this);
        weiguirecycler.setAdapter(eventRegWeiGuiAdapter);
        mLayoutManager = new LinearLayoutManager(this);
        weiguirecycler.setLayoutManager(mLayoutManager);
        weiguirecycler.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        weiguirecycler.setLoadingMoreProgressStyle(ProgressStyle.BallSpinFadeLoader);
        weiguirecycler.setArrowImageView(R.mipmap.pullup_icon_big);
        // Load-more is disabled and loadMoreComplete resets the footer state. onLoadMore below
        // only completes again if it still fires.
        weiguirecycler.setLoadingMoreEnabled(false);
        weiguirecycler.loadMoreComplete();

        weiguirecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A pull-down reruns the full request; the indicator is stopped later, either in
                // mhandler or in the offline branch.
                requestData();
            }

            @Override
            public void onLoadMore() {
                weiguirecycler.loadMoreComplete();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }


    public void requestData() {
        // When offline, both the dialog and the refresh indicator are stopped here, because no
        // Message will reach mhandler.
        if (!CheckUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络连接失败！");
            progressDrawableAlertDialog.dismiss();
            weiguirecycler.refreshComplete();
            return;
        }
        // 等待数据库读取出市场信息后再拼接请求地址
        HcMarket hcMarket = CompletableFuture.supplyAsync(() -> AppDb.INSTANCE.getDb().marketDao().getFirst()).join();
        // status=4 is fixed in the query. The market lookup above blocks through join until the
        // database task returns, and it must yield a row to supply MARKETID.
        url = "https://market.example/marketimportantbusiness/ImportantBusiness/HcSubController/GetSignUpInfo?"
                + "&marketId="+hcMarket.MARKETID+"&status=4" + XingZhengURl.xzurl();

        Log.e("aaa", "-------周年满减活动驳回url-------" + url);
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        Call call = client.newCall(request);
        // The callbacks run off the main thread, so results are only stored in fields and
        // signalled through mhandler.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message msg = new Message();
                msg.what = 3;
                mhandler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String resultt = response.body().string();
                    Log.e("aaa", "周年满减活动驳回数据" + resultt);
                    JSONObject jsonObjectt = new JSONObject(resultt);
                    String code = jsonObjectt.getString("code");
                    // Only "10000" counts as success; resultCode is then parsed as a JSON array of
                    // EventShowRegBean.
                    if ("10000".equals(code)) {
                        String resultcode = jsonObjectt.getString("resultCode");
                        eventshowreglistbean = (List<EventShowRegBean>) JsonUtil.parseJsonToList(resultcode, new TypeToken<List<EventShowRegBean>>() {
                        }.getType());

                        //设置列表信息
                        Message msg = new Message();
                        msg.what = 1;
                        mhandler.sendMessage(msg);

                    } else {
                        message = jsonObjectt.getString("message");
                        Message msg = new Message();
                        msg.what = 2;
                        mhandler.sendMessage(msg);

                    }

                } catch (JSONException e) {
                    // Malformed JSON, or a missing code, resultCode or message key, throws
                    // JSONException and is shown to the user as a connection failure.
                    Message msg = new Message();
                    msg.what = 3;
                    mhandler.sendMessage(msg);
                }
            }
        });
    }


}

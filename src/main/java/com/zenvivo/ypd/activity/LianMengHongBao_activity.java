/*
 * Loads and shows the alliance red-packet activity list for the market stored in the local
 * database, and opens follow-up screens from buttons and list items. requestData reads the first
 * HcMarket row, builds the request URL and enqueues an OkHttp call. The callback stores its result
 * in fields and posts a numbered Message to mhandler on the main looper, which updates the views.
 * requestData runs on create, on resume, on pull-to-refresh and when a MessageEventTLianmeng
 * carrying "9" arrives. The EventBus registration made in onCreate is undone in onDestroy.
 */
package com.zenvivo.ypd.activity;

import android.annotation.SuppressLint;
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
import androidx.recyclerview.widget.RecyclerView;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.adapter.LianMengHongBaoAdapter;
import com.zenvivo.ypd.bean.LianMengHongBaoBean;
import com.zenvivo.ypd.utils.CheckUtil;
import com.zenvivo.ypd.utils.JsonUtil;
import com.zenvivo.ypd.utils.MessageEventTLianmeng;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.XingZhengURl;
import com.zenvivo.ypd.view.AnimDrawableAlertDialog;
import com.google.gson.reflect.TypeToken;
import com.solderex.database.AppDb;
import com.solderex.database.entity.HcMarket;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.CompletableFuture;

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

public class LianMengHongBao_activity extends Activity implements View.OnClickListener {
    private RelativeLayout iv_back;
    private RecyclerView eventrecycler;
    /**
     * Written by the OkHttp callback thread before it sends what=1, and read by mhandler when it
     * handles that message.
     */
    List<LianMengHongBaoBean> lianmenghongbaolist;
    private LianMengHongBaoAdapter lianmengHongBaoAdapter;
    private RelativeLayout tell_dai;
    private RelativeLayout tell_jin;
    private RelativeLayout tell_yi;
    private TextView learnmore;
    private ImageView sujutubiao;
    private SmartRefreshLayout refreshLayout;
    /**
     * Server error text shown as a toast by the what=2 branch of mhandler.
     */
    private String message;
    private String url;
    private AnimDrawableAlertDialog progressDrawableAlertDialog;

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lian_meng_hong_bao_activity);
        EventBus.getDefault().register(this);
        initView();
        // Created after initView but before requestData, because the offline branch of requestData
        // dismisses this dialog and would otherwise reach a null field.
        progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);
        //获取联盟红包活动状态列表
        requestData();

    }

    @SuppressLint("WrongConstant")
    private void initView() {
        iv_back = (RelativeLayout) findViewById(R.id.iv_back);
        eventrecycler=(RecyclerView)findViewById(R.id.eventrecycler);
        tell_dai = (RelativeLayout) findViewById(R.id.tell_dai);
        tell_jin = (RelativeLayout) findViewById(R.id.tell_jin);
        tell_yi = (RelativeLayout) findViewById(R.id.tell_yi);
        learnmore=(TextView) findViewById(R.id.learnmore);
        sujutubiao=(ImageView)findViewById(R.id.sujutubiao);
        refreshLayout=(SmartRefreshLayout)findViewById(R.id.refreshLayout);

        iv_back.setOnClickListener(this);
        learnmore.setOnClickListener(this);
        tell_dai.setOnClickListener(this);
        tell_jin.setOnClickListener(this);
        tell_yi.setOnClickListener(this);
        refreshLayout.setOnClickListener(this);

        // Pull-to-refresh reuses requestData; the spinner is stopped either in the offline branch
        // or by mhandler on any result.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
                //联盟红包活动列表
                requestData();
        });

        eventrecycler.setLayoutManager(new LinearLayoutManager(LianMengHongBao_activity.this, LinearLayoutManager.VERTICAL, false));
        lianmengHongBaoAdapter = new LianMengHongBaoAdapter(LianMengHongBao_activity.this);
        eventrecycler.setAdapter(lianmengHongBaoAdapter);
        // Forwards the three values from the clicked item unchanged as Intent extras under the
        // same names.
        lianmengHongBaoAdapter.setMonClicklistener((relationId, sign, redpack_threshold) -> {
            //去创建红包
            Intent intent=new Intent(LianMengHongBao_activity.this,LianMengHongBaoCreateActivity.class);
            intent.putExtra("relationId",relationId);
            intent.putExtra("sign",sign);
            intent.putExtra("redpack_threshold",redpack_threshold);
            startActivity(intent);
        });
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // refreshLayout is also registered with this listener but has no case, so its clicks fall
        // to default and do nothing.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // This and the next three cases open the same activity and differ only in the "stauts"
            // extra, "0" to "3".
            case R.id.learnmore:
                //活动说明界面
                Intent stateintent = new Intent(LianMengHongBao_activity.this, LianMengHongBaoRegActivity.class);
                stateintent.putExtra("stauts", "0");
                startActivity(stateintent);
                break;
            case R.id.tell_dai:
                //活动待审核界面
                Intent daiintent = new Intent(LianMengHongBao_activity.this, LianMengHongBaoRegActivity.class);
                daiintent.putExtra("stauts", "1");
                startActivity(daiintent);
                break;
            case R.id.tell_jin:
                //活动进行界面
                Intent jinintent = new Intent(LianMengHongBao_activity.this, LianMengHongBaoRegActivity.class);
                jinintent.putExtra("stauts", "2");
                startActivity(jinintent);
                break;
            case R.id.tell_yi:
                //活动已结束界面
                Intent yiintent = new Intent(LianMengHongBao_activity.this, LianMengHongBaoRegActivity.class);
                yiintent.putExtra("stauts", "3");
                startActivity(yiintent);
                break;
            default:
                break;
        }

    }

    private void requestData() {
        // When offline, no request is made; the toast, dialog dismissal and finishRefresh here
        // stand in for what mhandler would otherwise do.
        if(!CheckUtil.isNetworkConnected(LianMengHongBao_activity.this)) {
            ToastUtil.showShort("网络连接失败！");
            progressDrawableAlertDialog.dismiss();
            refreshLayout.finishRefresh();
        }else {
            //取本地保存的市场信息
            HcMarket first = CompletableFuture.supplyAsync(() -> AppDb.INSTANCE.getDb().marketDao().getFirst()).join();

            // The database read runs through supplyAsync, but join() blocks the calling thread
            // until it returns, so first is set by this line; the market id is followed by the
            // suffix from XingZhengURl.xzurl().
            url = "https://market-api.example/marketimportantbusiness/marketimportantbusiness/AllianceRedPack/AllianceActive?marketId=" + first.MARKETID + XingZhengURl.xzurl();
            Log.e("aaa", "-------联盟红包报名页面url-------" + url);
            OkHttpClient okHttpClient = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            // enqueue delivers these callbacks off the main thread, so no view is touched here;
            // each outcome is sent to mhandler as what 1 (list parsed), 2 (server refused) or 3
            // (no usable response).
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Message message = new Message();
                    message.what = 3;
                    mhandler.sendMessage(message);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        String dataString = response.body().string();
                        Log.e("aaa", "联盟红包报名数据" + dataString);
                        JSONObject jsonObject = new JSONObject(dataString);
                        // Only code "10000" counts as success, and the list is parsed from the
                        // "resultCode" field; for example, {"code":"10000","resultCode":"[]"}
                        // yields an empty list, which shows the empty-state image.
                        if ("10000".equals(jsonObject.getString("code"))) {
                            //1、拿到列表数据
                            Type type = new TypeToken<List<LianMengHongBaoBean>>() {
                            }.getType();
                            lianmenghongbaolist = (List<LianMengHongBaoBean>) JsonUtil.parseJsonToList(jsonObject.getString("resultCode"), type);
                            Message message = new Message();
                            message.what = 1;
                            mhandler.sendMessage(message);
                        } else {
                            // This assigns the message String field, because the local Message of
                            // the same name is declared only on the next line.
                            message = jsonObject.getString("message");
                            Message message = new Message();
                            message.what = 2;
                            mhandler.sendMessage(message);
                        }
                    } catch (JSONException | IOException e) {
                        Message message = new Message();
                        message.what = 3;
                        mhandler.sendMessage(message);
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        // onResume also follows onCreate on first launch, so the list is requested twice then, and
        // both responses reach mhandler.
        super.onResume();
        //联盟红包活动列表
        requestData();
    }

    /**
     * Bound to the main looper so view updates run on the UI thread whichever thread sent the
     * message; every message stops the refresh spinner first.
     */
    @SuppressLint("HandlerLeak")
    final Handler mhandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            refreshLayout.finishRefresh();
            switch (msg.what) {
                case 1:
                    // A non-empty list hides the empty-state image and loads the adapter; an empty
                    // one shows the image and only clears the adapter.
                    if (lianmenghongbaolist.size() > 0) {
                        sujutubiao.setVisibility(View.GONE);
                        eventrecycler.setBackgroundColor(Color.parseColor("#ffffff"));
                        lianmengHongBaoAdapter.clearr();
                        lianmengHongBaoAdapter.setData(lianmenghongbaolist);
                        progressDrawableAlertDialog.dismiss();
                    } else {
                        sujutubiao.setVisibility(View.VISIBLE);
                        eventrecycler.setBackgroundColor(Color.parseColor("#ffffff"));
                        lianmengHongBaoAdapter.clearr();
                        progressDrawableAlertDialog.dismiss();
                    }
                    break;
                // Shows the server's message text saved by onResponse.
                case 2:
                    ToastUtil.showShort(message);
                    progressDrawableAlertDialog.dismiss();
                    break;
                case 3:
                    ToastUtil.showShort("连接服务器失败!");
                    progressDrawableAlertDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };
    //收到"9"时刷新联盟红包列表
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void getmessage(MessageEventTLianmeng messageEvent) {
        Log.e("aaa", "---------messageEvent不不不--------" + messageEvent.getMobile());
        // Only the value "9" triggers a reload; any other value is just logged.
        if (messageEvent.getMobile().equals("9")) {
            //联盟红包活动列表
            requestData();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}

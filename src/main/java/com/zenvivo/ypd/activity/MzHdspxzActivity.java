/*
 * Loads a goods list from one of two server endpoints, chosen by the "pdx" intent extra, and lets
 * the user pick one item to hand back to the caller. requestData runs an OkHttp call whose
 * callbacks arrive off the main thread; they store the parsed list in supermarker and post message
 * 1 (show the list) or 3 (report failure) to mhandler, which updates the views on the main looper.
 * A click adds the chosen item to a result list and finishes with result code 1000 under the
 * "mzbean" extra. The loading dialog opened in onCreate is dismissed by either handler branch.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.adapter.ManZenghuodongliebiaoAdapter;
import com.zenvivo.ypd.bean.Mzbean;
import com.zenvivo.ypd.bean.Mzbeanquanbushangping;
import com.zenvivo.ypd.bean.MzxqlbBean;
import com.zenvivo.ypd.utils.CheckUtil;
import com.zenvivo.ypd.utils.JsonUtil;
import com.zenvivo.ypd.utils.MyUrlUtils;
import com.zenvivo.ypd.utils.SpUtil;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.VersionUtil;
import com.zenvivo.ypd.utils.XingZhengURl;
import com.zenvivo.ypd.view.AnimDrawableAlertDialog;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MzHdspxzActivity extends Activity {
    private TextView texttitle;
    private RelativeLayout iv_back;
    private RelativeLayout zwsj;
    private XRecyclerView mzhdrecy;
    private LinearLayoutManager mLayoutManager;
    private String url;
    private String pdx;
    private ManZenghuodongliebiaoAdapter mAdapter;
    private List<MzxqlbBean> supermarker;
    /**
     * Result lists for the two modes: date receives Mzbean entries when pdx is "1", dateqb
     * receives Mzbeanquanbushangping entries otherwise, and the whole list is returned as a
     * Serializable extra.
     */
    final List<Mzbean> date = new ArrayList<>();
    final List<Mzbeanquanbushangping> dateqb = new ArrayList<>();
    AnimDrawableAlertDialog progressDrawableAlertDialog;
    /**
     * Counts failed attempts of the current request; reset on any response and after giving up.
     */
    private int retryCount = 0;
    /**
     * Bound to the main looper so OkHttp callbacks, which run on a background thread, can hand
     * results to view code through messages.
     */
    final Handler mhandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (supermarker != null) {
                        // An empty list shows the zwsj placeholder instead of the recycler; a null
                        // list skips the visibility and adapter updates and only ends the refresh.
                        if (supermarker.size() > 0) {
                            mzhdrecy.setVisibility(View.VISIBLE);
                            zwsj.setVisibility(View.GONE);
                        } else {
                            mzhdrecy.setVisibility(View.GONE);
                            zwsj.setVisibility(View.VISIBLE);
                        }
                        mzhdrecy.setAdapter(mAdapter = new ManZenghuodongliebiaoAdapter(MzHdspxzActivity.this, supermarker));
                        mAdapter.setOnItemClickListener((view, position) -> {
                            if ("1".equals(pdx)) {
                                // The click position is one past the list index: position 1
                                // selects supermarker.get(0). The last constructor argument is the
                                // string "1" in both branches.
                                date.add(new Mzbean(supermarker.get(position - 1).title, supermarker.get(position - 1).id, supermarker.get(position - 1).lbpic,"1"));
                                Intent intent = new Intent();
                                intent.putExtra("mzbean", (Serializable) date);
                                // The caller receives result code 1000 with the list under
                                // "mzbean", and the screen closes after a single pick.
                                setResult(1000, intent);
                                finish();
                            } else {
                                dateqb.add(new Mzbeanquanbushangping( supermarker.get(position - 1).id, supermarker.get(position - 1).lbpic,"1"));
                                Intent intent = new Intent();
                                intent.putExtra("mzbean", (Serializable) dateqb);
                                setResult(1000, intent);
                                finish();
                            }
                        });
                    }
                    mzhdrecy.refreshComplete();
                    progressDrawableAlertDialog.dismiss();
                    break;
                case 3:
                    mzhdrecy.refreshComplete();
                    // The toast and dismiss are wrapped so an exception there is swallowed;
                    // refreshComplete has already run either way.
                    try {
                        ToastUtil.showShort("连接服务器失败！");
                        progressDrawableAlertDialog.dismiss();
                    } catch (Exception e) {
                    }
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mzhdspxq);
        progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);
        progressDrawableAlertDialog.show();
        progressDrawableAlertDialog.text("加载中...");
        // "1" selects the gift-goods endpoint and title; any other value, including null when the
        // extra is absent, selects the full goods list.
        pdx=getIntent().getStringExtra("pdx");
        init();
        requestData();
    }

    public void init(){
        texttitle=findViewById(R.id.texttitle);

            if ("1".equals(pdx)||"1".equals(pdx)) {
                texttitle.setText("赠送商品");
            } else {
                texttitle.setText("全部商品");
            }

        mzhdrecy = findViewById(R.id.mzhdrecy);
        mLayoutManager = new LinearLayoutManager(this);
        mzhdrecy.setLayoutManager(mLayoutManager);//设置为一个线性布局方式
        mzhdrecy.setRefreshProgressStyle(22);
        mzhdrecy.setLoadingMoreProgressStyle(22);
        mzhdrecy.setArrowImageView(R.mipmap.pullup_icon_big);
        // Only pull-to-refresh is used; load-more is off, so onLoadMore stays empty.
        mzhdrecy.setLoadingMoreEnabled(false);
        //下拉刷新监听
        mzhdrecy.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh reruns the whole request, replacing supermarker and building a new
                // adapter.
                requestData();
            }

            @Override
            public void onLoadMore() {

            }
        });

        iv_back=findViewById(R.id.iv_back);
        zwsj = findViewById(R.id.zwsj);
        iv_back.setOnClickListener(view -> finish());


    }
    public void requestData() {
        // Without a network the request is skipped, and the refresh spinner and loading dialog are
        // closed right away.
        if (!CheckUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络连接失败！");
            mzhdrecy.refreshComplete();
            progressDrawableAlertDialog.dismiss();
        } else {
            if ("1".equals(pdx)) {
              url = MyUrlUtils.getFullURL("https://api.shop.example/marketimportantbusiness/ImportantBusiness/MarketManZengController/zenpin?") + "&token=" + SpUtil.get("token", "") +
                      "&version=" + VersionUtil.getLocalVersion(this)+ XingZhengURl.xzurl();
            } else {
                url = MyUrlUtils.getFullURL("service/index.php?sequent=market&controller=goods_lb") + "&token=" + SpUtil.get("token", "") +
                        "&version=" + VersionUtil.getLocalVersion(this)+ XingZhengURl.xzurl();
            }

            // 日志中隐去token
            Log.e("aaa", "---满赠活动列表---" + url.replaceAll("token=[^&]*", "token=***"));
            OkHttpClient okHttpClient = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // One failure leads to one retry with a freshly built URL, so token and
                    // version are read again, reusing this same callback. Example: the first
                    // failure makes retryCount 1, and 1 < 2 so it retries; a second failure makes
                    // it 2, resets it to 0 and posts message 3.
                    retryCount++;
                    if (retryCount < 2) {
                        if ("1".equals(pdx)) {
                            url = MyUrlUtils.getFullURL("https://api.shop.example/marketimportantbusiness/ImportantBusiness/MarketManZengController/zenpin?") + "&token=" + SpUtil.get("token", "") +
                                    "&version=" + VersionUtil.getLocalVersion(MzHdspxzActivity.this) + XingZhengURl.xzurl();
                        } else {
                            url = MyUrlUtils.getFullURL("service/index.php?sequent=market&controller=goods_lb") + "&token=" + SpUtil.get("token", "") +
                                    "&version=" + VersionUtil.getLocalVersion(MzHdspxzActivity.this) + XingZhengURl.xzurl();
                        }

                        Request request = new Request.Builder()
                                .url(url)
                                .build();
                        okHttpClient.newCall(request).enqueue(this);
                    } else {
                        retryCount = 0;
                        Message msg = new Message();
                        msg.what = 3;
                        mhandler.sendMessage(msg);
                    }
                }


                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        retryCount = 0;
                        String jsondata = response.body().string();

                        JSONObject jsonObjects = new JSONObject(jsondata);
                        // Only a "code" of "10000" leads to parsing "resultCode" as the MzxqlbBean
                        // list; any other code, a JSON error or a body read error posts message 3.
                        if ("10000".equals(jsonObjects.getString("code"))) {
                            // supermarker is written here on the OkHttp thread and read in
                            // handleMessage on the main thread after message 1 is sent.
                            supermarker = (List<MzxqlbBean>) JsonUtil.parseJsonToList(jsonObjects.getString("resultCode"), new TypeToken<List<MzxqlbBean>>() {
                            }.getType());//解析json字符串
                            Message msg = new Message();
                            msg.what = 1;
                            mhandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 3;
                            mhandler.sendMessage(msg);
                        }
                    } catch (JSONException | IOException e) {
                        Message msg = new Message();
                        msg.what = 3;
                        mhandler.sendMessage(msg);
                    }

                }
            });
        }
    }
}

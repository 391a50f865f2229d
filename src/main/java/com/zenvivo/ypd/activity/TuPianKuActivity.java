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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.adapter.TuPianKuAdapter;
import com.zenvivo.ypd.application.BaseServerConfig;
import com.zenvivo.ypd.bean.TuPianKuBean;
import com.zenvivo.ypd.utils.CheckUtil;
import com.zenvivo.ypd.utils.JsonUtil;
import com.zenvivo.ypd.utils.MyUrlUtils;
import com.zenvivo.ypd.utils.SpUtil;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.XingZhengURl;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片库: the stock pictures of the category picked in ReleaseBabyTypeActivity (extras cid, cidy,
 * parent_name, child_name), loaded page by page from TUPIANKU. Tapping a picture (TuPianKuAdapter)
 * returns it with result code 20000. TuPianKuActivitySouSuo reuses this screen for a search.
 */
public class TuPianKuActivity extends Activity {

    private RelativeLayout iv_back;
    protected TextView tv_title, zwsj;
    protected RecyclerView tukurecycler;
    private TuPianKuAdapter adapter;
    /** Next page to ask for; a page that comes back empty ends the loading. */
    protected int page = 1;
    private boolean loading, finished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tu_pian_ku);
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        zwsj = findViewById(R.id.zwsj);
        tukurecycler = findViewById(R.id.tukurecycler);
        iv_back.setOnClickListener(view -> finish());
        tukurecycler.setLayoutManager(new GridLayoutManager(this, 3));
        tukurecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Reaching the bottom asks for the next page.
                if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                    requestData();
                }
            }
        });
        setAdapter();
        requestData();
    }

    /** Sets the empty adapter that each loaded page is appended to. */
    protected void setAdapter() {
        Intent intent = getIntent();
        adapter = new TuPianKuAdapter(this, new ArrayList<>(), intent.getStringExtra("cid"),
                intent.getStringExtra("cidy"), intent.getStringExtra("parent_name"),
                intent.getStringExtra("child_name"));
        tukurecycler.setAdapter(adapter);
    }

    /** The address of the current page. */
    protected String pageUrl() {
        return MyUrlUtils.getFullURL(BaseServerConfig.TUPIANKU) + "&token=" + SpUtil.get("token", "")
                + "&cid=" + getIntent().getStringExtra("cid") + "&page=" + page + XingZhengURl.xzurl();
    }

    /** Appends one page ("resultCode" of the reply) to the list and returns its size. */
    protected int addPage(String resultCode) {
        List<TuPianKuBean> list = JsonUtil.parseJsonToList(resultCode,
                new TypeToken<List<TuPianKuBean>>() {
                }.getType());
        adapter.setData(list);
        return list == null ? 0 : list.size();
    }

    protected void requestData() {
        if (loading || finished) {
            return;
        }
        if (!CheckUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络连接失败！");
            return;
        }
        loading = true;
        String url = pageUrl();
        Log.e("aaa", "-----图片库------page=" + page);
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message msg = new Message();
                msg.what = 3;
                msg.obj = "连接服务器失败！";
                mhandler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message msg = new Message();
                try {
                    JSONObject object = new JSONObject(response.body().string());
                    // Only "10000" is success; "resultCode" then holds the page as a JSON list.
                    if ("10000".equals(object.getString("code"))) {
                        msg.what = 1;
                        msg.obj = object.getString("resultCode");
                    } else {
                        msg.what = 3;
                        msg.obj = object.getString("message");
                    }
                } catch (JSONException e) {
                    msg.what = 3;
                    msg.obj = "连接服务器失败！";
                }
                mhandler.sendMessage(msg);
            }
        });
    }

    final Handler mhandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            loading = false;
            switch (msg.what) {
                case 1:
                    try {
                        int count = addPage((String) msg.obj);
                        if (count == 0) {
                            finished = true;
                        } else {
                            page++;
                        }
                        // The hint shows only while nothing at all was found.
                        zwsj.setVisibility(page == 1 ? View.VISIBLE : View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    ToastUtil.showShort((String) msg.obj);
                    break;
            }
        }
    };
}

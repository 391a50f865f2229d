package com.zenvivo.ypd.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.adapter.XzflAdapter;
import com.zenvivo.ypd.adapter.XzflAdapterTwo;
import com.zenvivo.ypd.application.BaseServerConfig;
import com.zenvivo.ypd.bean.DeleteFLBean;
import com.zenvivo.ypd.bean.DeleteFLBeanTwo;
import com.zenvivo.ypd.bean.XzflBean;
import com.zenvivo.ypd.utils.CheckUtil;
import com.zenvivo.ypd.utils.JsonUtil;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义分类: the shop's own two-level categories. The first list (XzflAdapter) holds level 1;
 * tapping a row there shows its level-2 children (XzflAdapterTwo). The adapters rename, reorder
 * and delete rows themselves and post DeleteFLBean / DeleteFLBeanTwo, which reload the list here.
 * Tapping a level-2 row returns it to ReleaseBabyTypeActivity with result code 20000.
 */
public class XzflActivity extends Activity implements View.OnClickListener {

    private RelativeLayout iv_back;
    private RecyclerView yjrecycler, ejrecycler;
    private EditText ed_flname;
    private TextView tv_addyj, tv_addej, tv_ejtitle;
    private XzflAdapter yjAdapter;
    private XzflAdapterTwo ejAdapter;
    /** The level-1 category whose children are shown; null until a row is tapped. */
    private XzflBean parent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xzfl);
        EventBus.getDefault().register(this);
        iv_back = findViewById(R.id.iv_back);
        yjrecycler = findViewById(R.id.yjrecycler);
        ejrecycler = findViewById(R.id.ejrecycler);
        ed_flname = findViewById(R.id.ed_flname);
        tv_addyj = findViewById(R.id.tv_addyj);
        tv_addej = findViewById(R.id.tv_addej);
        tv_ejtitle = findViewById(R.id.tv_ejtitle);
        iv_back.setOnClickListener(this);
        tv_addyj.setOnClickListener(this);
        tv_addej.setOnClickListener(this);

        yjAdapter = new XzflAdapter(this);
        yjrecycler.setLayoutManager(new LinearLayoutManager(this));
        yjrecycler.setAdapter(yjAdapter);
        yjAdapter.setOnItemClickListener((view, position) -> {
            parent = yjAdapter.mDatas.get(position);
            tv_ejtitle.setText("二级分类（" + parent.name + "）");
            requestData("2");
        });

        ejAdapter = new XzflAdapterTwo(this);
        ejrecycler.setLayoutManager(new LinearLayoutManager(this));
        ejrecycler.setAdapter(ejAdapter);
        ejAdapter.setOnItemClickListener((view, position) -> {
            XzflBean child = ejAdapter.mDatas.get(position);
            Intent intent = new Intent();
            intent.putExtra("cid", child.id);
            intent.putExtra("cidy", parent.id);
            intent.putExtra("parent_name", parent.name);
            intent.putExtra("child_name", child.name);
            setResult(20000, intent);
            finish();
        });
        requestData("1");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_addyj) {
            addData("1");
        } else if (id == R.id.tv_addej) {
            if (parent == null) {
                ToastUtil.showShort("请先选择一级分类");
            } else {
                addData("2");
            }
        }
    }

    /**
     * Loads one level from ZDYFLLB: level "1", or level "2" under parent. The reply's
     * "resultCode" is the JSON list of XzflBean.
     */
    private void requestData(String level) {
        if (!CheckUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络连接失败！");
            return;
        }
        final XzflBean owner = parent;
        String url = BaseServerConfig.ZDYFLLB + "&token=" + SpUtil.get("token", "") + "&level=" + level
                + ("2".equals(level) ? "&parent_id=" + parent.id : "") + XingZhengURl.xzurl();
        Log.e("aaa", "-----自定义分类------level=" + level);
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendMessage(3, "连接服务器失败！");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject object = new JSONObject(response.body().string());
                    if ("10000".equals(object.getString("code"))) {
                        List<XzflBean> list = JsonUtil.parseJsonToList(object.getString("resultCode"),
                                new TypeToken<List<XzflBean>>() {
                                }.getType());
                        sendMessage("1".equals(level) ? 1 : 2, "1".equals(level) ? list : new Pair<>(owner, list));
                    } else {
                        sendMessage(3, object.getString("message"));
                    }
                } catch (JSONException e) {
                    sendMessage(3, "连接服务器失败！");
                }
            }
        });
    }

    /** Adds the typed name through XZZDYFL as a level-1 category, or a level-2 one under parent. */
    private void addData(String level) {
        String name = ed_flname.getText().toString().trim();
        if ("".equals(name)) {
            ToastUtil.showShort("请输入分类名称");
            return;
        }
        if (!CheckUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络连接失败！");
            return;
        }
        String url = BaseServerConfig.XZZDYFL + "&token=" + SpUtil.get("token", "") + "&name=" + Uri.encode(name)
                + "&level=" + level + ("2".equals(level) ? "&parent_id=" + parent.id : "") + XingZhengURl.xzurl();
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendMessage(3, "添加失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject object = new JSONObject(response.body().string());
                    if ("10000".equals(object.getString("code"))) {
                        sendMessage(4, level);
                    } else {
                        sendMessage(3, object.getString("message"));
                    }
                } catch (JSONException e) {
                    sendMessage(3, "添加失败");
                }
            }
        });
    }

    private static boolean containsId(List<XzflBean> list, String id) {
        for (XzflBean bean : list) {
            if (bean.id != null && bean.id.equals(id)) {
                return true;
            }
        }
        return false;
    }

    private void sendMessage(int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        mhandler.sendMessage(msg);
    }

    /** 1: level-1 list, 2: level-2 list, 3: text to show, 4: a category of level obj was added. */
    final Handler mhandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    yjAdapter.setData((List<XzflBean>) msg.obj);
                    // A deleted parent takes its children off the screen with it.
                    if (parent != null && !containsId(yjAdapter.mDatas, parent.id)) {
                        parent = null;
                        tv_ejtitle.setText("二级分类");
                        ejAdapter.setData(new ArrayList<>());
                    }
                    break;
                case 2:
                    Pair<XzflBean, List<XzflBean>> reply = (Pair<XzflBean, List<XzflBean>>) msg.obj;
                    if (parent != null && reply.first.id != null && reply.first.id.equals(parent.id)) {
                        ejAdapter.setData(reply.second);
                    }
                    break;
                case 3:
                    ToastUtil.showShort((String) msg.obj);
                    break;
                case 4:
                    ToastUtil.showShort("添加成功");
                    ed_flname.setText("");
                    requestData((String) msg.obj);
                    break;
            }
        }
    };

    /** A level-1 row was moved or deleted. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeleteFLBean event) {
        requestData("1");
    }

    /** A level-2 row was moved or deleted. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeleteFLBeanTwo event) {
        if (parent != null) {
            requestData("2");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}

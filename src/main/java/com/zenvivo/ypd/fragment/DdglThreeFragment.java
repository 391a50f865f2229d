/*
 * Loads the order list for request type=2 and shows it in a pull-to-refresh list, using the same
 * layout, placeholder and empty-state handling as the type=0 fragment. Date() sends the request
 * with values from SpUtil, retries once on a network failure, stores the parsed DdgltherrBean in
 * supermarker and posts a code to mhandler, which updates the views on the main thread. Loads
 * start on first view creation, on resume when nothing has loaded yet or the stored time changed,
 * on pull-to-refresh, on tapping the placeholder and on MessageEvent.
 */
package com.zenvivo.ypd.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.adapter.TwoFragmeentDdglThreeAdapter;
import com.zenvivo.ypd.bean.DdgltherrBean;
import com.zenvivo.ypd.utils.CheckUtil;
import com.zenvivo.ypd.utils.JsonUtil;
import com.zenvivo.ypd.utils.MessageEvent;
import com.zenvivo.ypd.utils.SpUtil;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.XingZhengURl;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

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

public class DdglThreeFragment extends Fragment {


    private View view;
    private RelativeLayout zwsj;
    private ImageView sujutubiao;
    private XRecyclerView ddglonerecy;
    private TwoFragmeentDdglThreeAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private String url;
    private String timezz;
    /**
     * Last successful resultCode; null until the first success, which onResume uses to decide
     * whether to load.
     */
    private DdgltherrBean supermarker;
    private TextView wanchengtext;
    public DdglThreeFragment() {
        // Required empty public constructor
    }

    public static DdglThreeFragment newInstance() {
        DdglThreeFragment fragment = new DdglThreeFragment();
        return fragment;
    }

    @Override
    public void onResume() {
        // Loads only when nothing has loaded yet or the stored "time" differs from timezz, the
        // value captured when the last request started; e.g. timezz "A" with stored "B" triggers a
        // reload.
        if (supermarker == null){
            Date();
        }else{
            if (!SpUtil.get("time","").equals(timezz)){
                Date();
            }
        }
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // View, EventBus registration and first load are set up once per instance; the unregister
        // in onDestroy pairs with that single register.
        if (view == null){
            view = inflater.inflate(R.layout.ddglonefragment, container, false);
            EventBus.getDefault().register(this);
            initView();
            Date();
        }
        //缓存的view需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个view已经有parent的错误
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * POSTING mode runs Date() on the thread that posted the event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void getmessage(MessageEvent event){
        Date();
    }

    /**
     * Must run after inflation since every lookup goes through view; the placeholder tap and
     * pull-down refresh both call Date(), and load-more is disabled.
     */
    public void initView() {
        sujutubiao = (ImageView) view.findViewById(R.id.sujutubiaoone);
        zwsj = (RelativeLayout) view.findViewById(R.id.zwsj);
        zwsj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Date();
            }
        });
        wanchengtext = (TextView) view.findViewById(R.id.wanchengtext);
        ddglonerecy = (XRecyclerView) view.findViewById(R.id.ddglonerecy);
        mLayoutManager = new LinearLayoutManager(getActivity());
        ddglonerecy.setLayoutManager(mLayoutManager);
        ddglonerecy.setHasFixedSize(true);
        ddglonerecy.setRefreshProgressStyle(22);
        ddglonerecy.setLoadingMoreProgressStyle(22);
        ddglonerecy.setArrowImageView(R.mipmap.pullup_icon_big);
        ddglonerecy.setLoadingMoreEnabled(false);
        ddglonerecy.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                pageNumber =1;
                Date();
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    private int pageNumber = 1;
    /**
     * Without network only the no-network placeholder is shown. Otherwise timezz and failCount are
     * reset for this load and a GET is enqueued; the callback never touches views directly.
     */
    public void Date() {
        if (!(CheckUtil.isNetworkConnected(getActivity()))) {
            zwsj.setVisibility(View.VISIBLE);
            sujutubiao.setImageResource(R.mipmap.zanwuwangluo);
        } else {
            timezz = SpUtil.get("time","");
            failCount = 0;
            url = "https://market-api.example/marketimportantbusiness/ImportantBusiness/OrderManager/Processing?&token="+SpUtil.get("token","")+"&mobile="+SpUtil.get("ssdate","")+"&time="+SpUtil.get("time","")+"&type=2"+XingZhengURl.xzurl();
            // Only the token value is masked in the log, e.g. "token=x9&mobile=" becomes
            // "token=***&mobile=".
            Log.e("aaa", "无效订单++++"+url.replaceAll("token=[^&]*", "token=***") );
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            Request request = new Request.Builder().url(url).build();
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // failCount starts at 0 for each load, so the first failure (1) re-enqueues
                    // this same callback and the second (2) posts what=2; any response resets it
                    // to 0.
                    failCount++;
                    if(failCount<2){
                        //进行请求重连
                        url = "https://market-api.example/marketimportantbusiness/ImportantBusiness/OrderManager/Processing?&token="+SpUtil.get("token","")+"&mobile="+SpUtil.get("ssdate","")+"&time="+SpUtil.get("time","")+"&type=2"+ XingZhengURl.xzurl();
                        Request request = new Request.Builder().url(url).build();
                        okHttpClient.newCall(request).enqueue(this);
                    }else{
                        Message message = new Message();
                        message.what = 2;
                        mhandler.sendMessage(message);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        failCount = 0;
                        String result = response.body().string();
                        Log.e("aaa", "无效订单数据++++"+result );
                        JSONObject jsonObject = new JSONObject(result);
                        // Any parsed reply clears the stored mobile value, so the next request
                        // sends it empty unless it is stored again.
                        SpUtil.put("ssdate","");
                        // Only code 10000 counts as success; every other code, and any
                        // JSONException, becomes what=1.
                        if ("10000".equals(jsonObject.getString("code"))){
                            supermarker = JsonUtil.parseJsonToBean(jsonObject.getString("resultCode"),DdgltherrBean.class);
                            Message message = new Message();
                            message.what = 0;
                            mhandler.sendMessage(message);
                        } else {
                            Message message = new Message();
                            message.what = 1;
                            mhandler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        Message message = new Message();
                        message.what = 1;
                        mhandler.sendMessage(message);
                    }
                }
            });
        }
    }

    private int failCount = 0;
    /**
     * Main-looper handler: what=0 renders supermarker, 1 shows the empty-data placeholder and ends
     * the refresh, 2 does the same and also shows a short toast that the server connection failed.
     */
    final Handler mhandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (supermarker != null){
                        if (supermarker.order.size()>0){
                            ddglonerecy.setBackgroundColor(Color.parseColor( "#eaeef4"));
                        }else{
                            // Alpha 00 makes the background transparent when the list is empty.
                            ddglonerecy.setBackgroundColor(Color.parseColor( "#00eaeef4"));
                        }
                        wanchengtext.setText(supermarker.wancheng.xcount_id);
                        // A fresh adapter for each success replaces the previous list rather than
                        // appending to it.
                        mAdapter = new TwoFragmeentDdglThreeAdapter(getActivity(), supermarker.order);
                        ddglonerecy.setAdapter(mAdapter);
                        ddglonerecy.refreshComplete();
                        zwsj.setVisibility(View.GONE);
                        // Item taps are accepted but have no effect.
                        mAdapter.setOnItemClickListener(new TwoFragmeentDdglThreeAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {

                            }
                        });
                    }
                    break;
                case 1:
                    try{
                        zwsj.setVisibility(View.VISIBLE);
                        sujutubiao.setImageResource(R.mipmap.shopr_nul1l_img1);
                        ddglonerecy.refreshComplete();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    break;
                case 2:
                    try{
                        zwsj.setVisibility(View.VISIBLE);
                        sujutubiao.setImageResource(R.mipmap.shopr_nul1l_img1);
                        ddglonerecy.refreshComplete();
                        ToastUtil.showShort("连接服务器失败！");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

}

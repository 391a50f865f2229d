/*
 * Shows the orders for one chosen day, fetched from the server, in a pull-to-refresh list with a
 * date picker. onCreate builds the views and selects today, then Date() requests the orders for
 * selectedDate on an OkHttp thread. The outcome goes to mhandler on the main thread as message 0
 * (data in orderBean) or message 1 (show the empty-state view). Tapping the date area opens
 * SimpleCalendarDialogActivity with request code 9000, and onActivityResult stores the picked day
 * and requests again; pull-to-refresh and a tap on the empty-state view also rerun Date().
 * orderBean and selectedDate are shared by the network callback, the handler and the result
 * callback.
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
import com.zenvivo.ypd.adapter.TwoFragmeentDdglTwoAdapter;
import com.zenvivo.ypd.bean.DdgloneBean;
import com.zenvivo.ypd.utils.JsonUtil;
import com.zenvivo.ypd.utils.MyUrlUtils;
import com.zenvivo.ypd.utils.SpUtil;
import com.zenvivo.ypd.utils.VersionUtil;
import com.zenvivo.ypd.utils.XingZhengURl;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class YiwanchengActivity extends Activity {

    private TextView wanchengtext;
    private RelativeLayout zwsj, imgfan;
    private RelativeLayout shijian;
    private TextView timetexttwo;
    private TwoFragmeentDdglTwoAdapter mAdapter;
    private XRecyclerView ddglonerecy;
    private LinearLayoutManager mLayoutManager;
    /**
     * Written on the OkHttp thread just before message 0 is sent, then read on the main thread by
     * the handler and by the item click listener.
     */
    private DdgloneBean orderBean;
    /**
     * Day in "yyyy-MM-dd" form, sent as the time parameter; it starts as today in initView and is
     * replaced by the day picked in the calendar.
     */
    private String selectedDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yiwanchengactivity);
        // initView must run before Date() because it sets selectedDate and the list view that the
        // callbacks later post refreshComplete to.
        initView();
        Date();

    }

    public void initView() {
        wanchengtext = (TextView) findViewById(R.id.wanchengtext);
        shijian = (RelativeLayout) findViewById(R.id.shijian);
        timetexttwo = (TextView) findViewById(R.id.timetexttwo);

        try {
            // Splitting the formatted day on "-" gives [year, month, day], so the label shows
            // "MM.dd", e.g. month 03 and day 07 give "03.07".
            String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            String[] split = date.split("-");
            String month = split[1];
            String day = split[2];
            selectedDate = date;
            timetexttwo.setText(month + "." + day);
        } catch (Exception e) {
            timetexttwo.setText("");
        }

        // Request code 9000 matches the check in onActivityResult, which also requires the picker
        // to return result code 9000.
        shijian.setOnClickListener((v) -> startActivityForResult(new Intent(YiwanchengActivity.this, SimpleCalendarDialogActivity.class),
                9000));

        zwsj = (RelativeLayout) findViewById(R.id.zwsj);
        zwsj.setOnClickListener((v)->Date());
        imgfan = (RelativeLayout) findViewById(R.id.imgfan);
        imgfan.setOnClickListener((v)->finish());



        ddglonerecy = (XRecyclerView) findViewById(R.id.ddglonerecy);
        mLayoutManager = new LinearLayoutManager(this);
        ddglonerecy.setLayoutManager(mLayoutManager);

        ddglonerecy.setHasFixedSize(true);
        ddglonerecy.setRefreshProgressStyle(22);//刷新的动画
        ddglonerecy.setLoadingMoreProgressStyle(22);//加载更多的动画
        ddglonerecy.setArrowImageView(R.mipmap.pullup_icon_big);//箭头
        // Loading more is off and onLoadMore is empty, so one response holds the whole list for
        // the day.
        ddglonerecy.setLoadingMoreEnabled(false);//设置加载更多表示
        ddglonerecy.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                Date();

            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    public void Date() {
        OkHttpClient client = new OkHttpClient.Builder().build();
        // The query carries the stored token, the stored "ssdate" value as mobile, selectedDate as
        // time, a fixed type of 1, the app version and the XingZhengURl suffix.
        String url = MyUrlUtils.getFullURL("https://shop.example/marketimportantbusiness/ImportantBusiness/OrderManager/Processing?")
                + "&token=" + SpUtil.get("token", "") + "&mobile="
                + SpUtil.get("ssdate", "") + "&time=" + selectedDate + "&type=1" + "&version=" + VersionUtil.getLocalVersion(this) + XingZhengURl.xzurl();
        Request request = new Request.Builder().url(url).build();
        Call call = client.newCall(request);
        // Callbacks run on an OkHttp worker thread, so they reach the views only through mhandler,
        // which runs on the main looper.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a failed request the list and empty-state view keep their previous state;
                // only the refresh ends.
                Log.i("加载失败", "原因: " + e.toString());
                mhandler.post(ddglonerecy::refreshComplete);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String json = response.body().string();
                    JSONObject jsonObject = new JSONObject(json);

                    // "ssdate" is cleared after every response that parses as JSON, so only the
                    // first such request carries the stored mobile value and later refreshes send
                    // it empty.
                    SpUtil.put("ssdate", "");
                    String code = jsonObject.getString("code");
                    // "10000" is the success code. Any other code shows the empty-state view, and
                    // unparseable JSON only ends the refresh.
                    if ("10000".equals(code)) {
                        String resultCode = jsonObject.getString("resultCode");
                        // orderBean is assigned before the message is sent, so the handler reads
                        // the new value.
                        orderBean = JsonUtil.parseJsonToBean(resultCode, DdgloneBean.class);

                        Message message = new Message();
                        message.what = 0;
                        mhandler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 1;
                        mhandler.sendMessage(message);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    mhandler.post(ddglonerecy::refreshComplete);
                }
            }
        });


    }

    final Handler mhandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // A null parse result changes nothing on screen and leaves the previous
                    // adapter in place.
                    if (orderBean != null) {
                        zwsj.setVisibility(View.GONE);
                        wanchengtext.setText(orderBean.wancheng.xcount_id);
                        // A new adapter is built on each success, replacing the previous list.
                        mAdapter = new TwoFragmeentDdglTwoAdapter(YiwanchengActivity.this, orderBean.order);
                        ddglonerecy.setAdapter(mAdapter);
                        ddglonerecy.refreshComplete();

                        mAdapter.setOnItemClickListener((view, position) -> {
                            try {
                                Intent intent = new Intent(YiwanchengActivity.this, DdglqsxiangqingActivity.class);
                                // The tapped position is reduced by one before indexing, so
                                // position 1 opens order 0; an out-of-range index throws and the
                                // empty catch turns the tap into a no-op.
                                intent.putExtra("order_on", orderBean.order.get(position - 1).order_on);
                                intent.putExtra("orderId", orderBean.order.get(position - 1).orderId);
                                startActivity(intent);
                            } catch (Exception e) {
                            }
                        });
                    }
                    break;
                case 1:

                    // The empty-state view is shown, but the previous adapter stays attached.
                    zwsj.setVisibility(View.VISIBLE);
                    ddglonerecy.refreshComplete();
            }
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 9000 && resultCode == 9000) {
            try {
                selectedDate = data.getStringExtra("timedate");
                // Date() runs before the label is parsed, so the request goes out even when the
                // split fails; a missing "timedate" extra leaves selectedDate null and the label
                // blank.
                Date();
                String[] split = selectedDate.split("-");
                String month = split[1];
                String day = split[2];

                timetexttwo.setText(month + "." + day);
            } catch (Exception e) {
                timetexttwo.setText("");
            }

        }
        super.onActivityResult(requestCode, resultCode, data);


    }


}

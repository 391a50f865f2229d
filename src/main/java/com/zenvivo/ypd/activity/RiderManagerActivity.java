/*
 * Rider management screen with a ViewPager of three rider fragments under tabs, plus the st_qd
 * switch that mirrors the market's RushOrders setting on the server. On start, requestData reads
 * the current setting for the first locally stored market, and handler sets the switch. A user
 * toggle calls own_postage with "1" or "0", and every network callback reports through handler on
 * the main thread. When a toggle fails, the message carries ",<requested value>" so handler can
 * put the switch back.
 */
package com.zenvivo.ypd.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.adapter.RiderManagerAdapter;
import com.zenvivo.ypd.fragment.shopinrider.NearlyFragment;
import com.zenvivo.ypd.fragment.shopinrider.RuzhuFragment;
import com.zenvivo.ypd.fragment.shopinrider.ShenQingFragment;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.XingZhengURl;
import com.google.android.material.tabs.TabLayout;
import com.solderex.database.AppDb;
import com.solderex.database.entity.HcMarket;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RiderManagerActivity extends FragmentActivity{

    private RelativeLayout iv_fanhui;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * fragments and titles are parallel lists: the title at each index labels the fragment at the
     * same index.
     */
    private List<Fragment> fragments;
    private List<String> titles;
    private RiderManagerAdapter adapter;
    private TextView iv_title;

    private SwitchCompat st_qd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_rider_manager);
        init();

    }

    private void init() {
        iv_fanhui = findViewById(R.id.iv_fanhui);
        st_qd = findViewById(R.id.st_qd);
        iv_title = findViewById(R.id.iv_title);
        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.vp_rider_manager);
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
        titles.add("已入驻骑手");
        titles.add("附近骑手");
        titles.add("申请列表");
        iv_title.setText("骑手管理");
        fragments.add(new RuzhuFragment());
        fragments.add(new NearlyFragment());
        fragments.add(new ShenQingFragment());

        // The back button closes the screen.
        iv_fanhui.setOnClickListener((v) -> finish());
        adapter = new RiderManagerAdapter(getSupportFragmentManager(), fragments, titles);

        viewPager.setAdapter(adapter);
        // Builds the tabs from the pager's adapter and keeps tab selection and page swipes in
        // step.
        tabLayout.setupWithViewPager(viewPager);

        // Fetches the stored RushOrders value so the switch starts in the server's state.
        requestData();

        st_qd.setOnCheckedChangeListener((buttonView, isChecked)->{
            // setChecked calls made by handler also fire this listener, but the switch is not
            // pressed then. Only real user taps send a request, so a restored state does not
            // trigger another update.
            if (!buttonView.isPressed()){
                return;
            }
            if (isChecked) {
                // Checked sends "1"; unchecked sends "0".
                own_postage("1");
            } else {
                own_postage("0");
            }
        });
    }

    /**
     * Main-looper handler for both requests. Codes 1 and 3 show fixed toasts, 2 shows an error and
     * may revert the switch, 4 applies the loaded state, and 5 shows the success message.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    ToastUtil.showShort("网络连接失败");
                    break;
                case 2:
                    String message = (String) msg.obj;
                    // obj is either "text" or "text,value". For obj ending in ",1", the toast
                    // shows the text and, because the user had tried to turn the switch on,
                    // setChecked(false) turns it back off. A message without a comma only toasts.
                    String[] strings = message.split(",");
                    ToastUtil.showShort(strings[0]);
                    // 只有开关修改失败时才带回原状态
                    if (strings.length > 1) {
                        st_qd.setChecked(!"1".equals(strings[1]));
                    }
                    break;
                case 3:
                    ToastUtil.showShort("解析失败");
                    break;
                case 4:
                    String rushOrders = (String) msg.obj;
                    // "1" checks the switch; any other value unchecks it.
                    st_qd.setChecked("1".equals(rushOrders));
                    break;
                case 5:
                    // On success the switch keeps the state the user chose, and only the server
                    // message is shown.
                    ToastUtil.showShort((String) msg.obj);
                    break;
            }
        }
    };

    /**
     * 修改抢单开关
     */

    private void own_postage(String rushOrders) {

        // Sends the new RushOrders value for the first stored market. join() blocks until the
        // database query on the common pool returns.
        HcMarket hcMarket = CompletableFuture.supplyAsync(() -> {
            return AppDb.INSTANCE.getDb().marketDao().getFirst();
        }).join();


        // The URL carries the shared XingZhengURl parameters, market_id and RushOrders.
        String paramsUrl = "https://api.example/marketimportantbusiness/ImportantBusiness/HcMarket/qiangdanswitch?" +
                XingZhengURl.xzurl()+"&market_id="+hcMarket.MARKETID+"&RushOrders="+rushOrders;
        Log.e("aaa","-----抢单开关 2-----"+paramsUrl);
        // A new default client is created per request.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(paramsUrl)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Message msg = handler.obtainMessage();
                msg.what = 2;
                // The requested value is appended after a comma so handler can revert the switch.
                msg.obj = "网络连接失败," + rushOrders;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(@NonNull Call call, Response response) throws IOException {
                String string = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    // Code "10000" means the server accepted the change; its message goes out as
                    // what 5.
                    if ("10000".equals(jsonObject.getString("code"))) {
                        Message msg = handler.obtainMessage();
                        msg.obj = jsonObject.getString("message");
                        msg.what = 5;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        // Rejections also append the requested value, so the switch is reverted.
                        msg.obj = jsonObject.getString("message") + "," + rushOrders;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    Message msg = handler.obtainMessage();
                    msg.what = 2;
                    // Unlike in requestData, a parse failure here is reported through what 2 with
                    // the value, so it also reverts the switch.
                    msg.obj = "解析失败," + rushOrders;
                    handler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Loads the current RushOrders value for the first stored market, joining the database read
     * the same way as own_postage.
     */
    private void requestData() {

        HcMarket hcMarket = CompletableFuture.supplyAsync(() -> {
            return AppDb.INSTANCE.getDb().marketDao().getFirst();
        }).join();
        String paramsUrl = "https://api.example/marketimportantbusiness/ImportantBusiness/HcMarket/qiangdanoff?" +
                XingZhengURl.xzurl()+"&market_id="+hcMarket.MARKETID;
        Log.e("aaa","-----抢单开关-----"+paramsUrl);
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(paramsUrl)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Message msg = handler.obtainMessage();
                msg.what = 1;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(@NonNull Call call, Response response) throws IOException {
                String string = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    if ("10000".equals(jsonObject.getString("code"))) {
                        // resultCode is a JSON object serialized as text, so it is parsed a second
                        // time to read RushOrders.
                        String resultCode = jsonObject.getString("resultCode");
                        JSONObject jsObject = new JSONObject(resultCode);
                        Message msg = handler.obtainMessage();
                        msg.what = 4;
                        msg.obj = jsObject.getString("RushOrders");
                        handler.sendMessage(msg);
                    } else {
                        // Without a comma suffix, handler only toasts and leaves the switch as it
                        // is.
                        Message msg = handler.obtainMessage();
                        msg.obj = jsonObject.getString("message");
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    // Parse failures here end in the fixed toast of case 3.
                    Message msg = handler.obtainMessage();
                    msg.what = 3;
                    handler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        });
    }
}

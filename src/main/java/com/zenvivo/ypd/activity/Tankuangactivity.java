/*
 * Lets the user pick a start and end time, each as hour and minute, and saves them as one
 * "HH:mm-HH:mm" string. Intent extras give the mode pd, the record id and the four starting picker
 * values. The save button accepts the range only when the end is strictly after the start. It then
 * calls xgtime to update the record when pd is 0, or addtime to add one otherwise. On code "10000"
 * either call posts a MessageEventTime on the default EventBus and finishes the activity.
 * Otherwise the server's message or a fixed failure text is shown through mHandler.
 */
package com.zenvivo.ypd.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.utils.MessageEventTime;
import com.zenvivo.ypd.utils.SpUtil;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.XingZhengURl;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class Tankuangactivity extends Activity  {
    /**
     * The "k" pickers set the start hour and minute, and the "j" pickers set the end, as the check
     * in the save listener shows.
     */
    private NumberPickerView kpickers,kpickerf,jpickers,jpickerf;
    private TextView sjbjann,baochunann;
    /**
     * Sent only by xgtime, to name the record being updated.
     */
    private String id;

    /**
     * Handles only what 0, showing msg.obj as a String through ToastUtil.
     */
    public final Handler mHandler =new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String str = (String) msg.obj;
                    ToastUtil.showShort(str);
                    break;
            }
            super.handleMessage(msg);
        }
    };
     /**
      * 0 selects xgtime, and any other value selects addtime.
      */
     private int pd;
     /**
      * Starting picker values. If an extra is absent, Bundle.getInt returns 0, so the picker opens
      * at 00.
      */
     private int ks=0;
     private int kf=0;
     private int js=0;
     private int jf=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shijiantankuang_layout);
        try {

            // If there are no extras at all, the NullPointerException is caught. All values stay 0
            // and id stays null, so pd 0 picks the update path.
            pd = getIntent().getExtras().getInt("pd");
            id=getIntent().getExtras().getString("id");
            ks = getIntent().getExtras().getInt("ks");
            kf = getIntent().getExtras().getInt("kf");
            js = getIntent().getExtras().getInt("js");
            jf = getIntent().getExtras().getInt("jf");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            // The label at index i is hour i, so a picker value maps straight to its label. time1
            // is built the same way for minutes, with a leading zero below 10; for example, 7
            // becomes "07".
            final String[] time = {"00", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23"};
            final String[] time1 = new String[60];
            for (int a = 0; a < 60; a++) {
                if(a<10){
                    time1[a]="0"+a;
                }else {
                    time1[a] = "" + a;
                }
            }
            kpickers = findViewById(R.id.kpickers);
            kpickerf = findViewById(R.id.kpickerf);
            jpickers = findViewById(R.id.jpickers);
            jpickerf = findViewById(R.id.jpickerf);
            baochunann=findViewById(R.id.baochunann);
            sjbjann=findViewById(R.id.sjbjann);
            kpickers.setDisplayedValues(time);
            // A range of 0..23 matches the 24 labels, so value i shows time[i]. The minute pickers
            // use 0..59 for 60 labels.
            kpickers.setMaxValue(23);
            kpickers.setMinValue(0);
            // The range is set before the value, so the intent value is placed within 0..23 or
            // 0..59.
            kpickers.setValue(ks);
            kpickerf.setDisplayedValues(time1);
            kpickerf.setMaxValue(59);
            kpickerf.setMinValue(0);
            kpickerf.setValue(kf);
            jpickers.setDisplayedValues(time);
            jpickers.setMaxValue(23);
            jpickers.setMinValue(0);
            jpickers.setValue(js);
            jpickerf.setDisplayedValues(time1);
            jpickerf.setMaxValue(59);
            jpickerf.setMinValue(0);
            jpickerf.setValue(jf);
            baochunann.setOnClickListener(view -> {

                // Parsing the labels back gives the picker value itself; for example, "07" gives
                // 7.
                int hs = Integer.parseInt(time[kpickers.getValue()]);
                int hj = Integer.parseInt(time[jpickers.getValue()]);
                int mf = Integer.parseInt(time1[kpickerf.getValue()]);
                int mj = Integer.parseInt(time1[jpickerf.getValue()]);
                // For a start of 8:05 and an end of 17:30, a is "08:05-17:30".
                String a = time[kpickers.getValue()] + ":" + time1[kpickerf.getValue()] + "-" + time[jpickers.getValue()] + ":" + time1[jpickerf.getValue()];
                // The end must be strictly after the start. 10:00-09:00 fails on the hours, and
                // 09:30-09:30 fails because mf >= mj. 09:10-09:45 passes, while a range past
                // midnight such as 22:00-02:00 is rejected.
                if (hs > hj) {
                    Toast.makeText(Tankuangactivity.this, "时间错误", Toast.LENGTH_SHORT).show();
                } else if (hs == hj) {
                    if (mf >= mj) {
                        Toast.makeText(Tankuangactivity.this, "时间错误", Toast.LENGTH_SHORT).show();
                    } else {
                        if (pd == 0) {

                            xgtime(a);
                        }
                        else {
                            addtime(a);
                        }
                    }
                } else {

                    if (pd == 0) {
                        xgtime(a);
                    }
                    else {
                        addtime(a);
                    }
                }
            });
            // Closes the screen without sending anything.
            sjbjann.setOnClickListener(v-> finish());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Adds a new time range. a is placed in the query as it is, without URL encoding.
     */
    public void addtime(String a){
        new Thread(()->{
            try {
                // The token falls back to an empty string, and the time goes in the "time"
                // parameter.
                String fb = "https://market.example/marketimportantbusiness/ImportantBusiness/MarketTimeController/add?"
                        + "&token=" + SpUtil.get("token","") + "&time=" + a  + XingZhengURl.xzurl();

                // The token value is masked before logging.
                Log.e("aaa", "----添加时间----" + fb.replaceAll("token=[^&]*", "token=***"));
                // Uses 30-second connect, write and read timeouts, while xgtime uses a client with
                // default settings.
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(30, TimeUnit.SECONDS) //设置连接超时时间
                        .writeTimeout(30, TimeUnit.SECONDS) //设置写的超时时间
                        .readTimeout(30, TimeUnit.SECONDS) //设置读取数据超时时间
                        .build();

                Request request = new Request.Builder().url(fb).build();
                client.newCall(request).enqueue(new Callback() {
                    @Override

                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            String json = response.body().string();

                            JSONObject jsonObject = new JSONObject(json);
                            String cod = jsonObject.getString("code");
                            if ("10000".equals(cod)) {
                                // The event carries three "1" strings and goes to the default bus
                                // for any subscriber. finish then closes the picker.
                                MessageEventTime shijian=new MessageEventTime("1","1","1");
                                EventBus.getDefault().post(shijian);
                                finish();
                            }else {
                                Message msg = new Message();
                                msg.what = 0;
                                // For any other code the server's text is shown. A missing
                                // "message" field throws JSONException and leads to the fixed
                                // failure toast instead.
                                msg.obj = jsonObject.getString("message");
                                mHandler.sendMessage(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mHandler.obtainMessage(0, "加载失败").sendToTarget();
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        // On a transport failure the screen stays open with its picked values, and
                        // a failure toast is shown.
                        Log.i("======加载失败====", "加载失败");
                        mHandler.obtainMessage(0, "加载失败").sendToTarget();

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();

    }
    /**
     * Updates the existing record named by id with the new range, and otherwise follows addtime. A
     * null id is sent as "id=null".
     */
    public void xgtime(String a){
        new Thread(()->{
            try {
                String fb = "https://market.example/marketimportantbusiness/ImportantBusiness/MarketTimeController/update?"
                        + "&token=" + SpUtil.get("token","") + "&time=" + a + "&id=" + id  + XingZhengURl.xzurl();


                // The token is masked before printing, as in addtime.
                System.out.println("===修改时间==="+ fb.replaceAll("token=[^&]*", "token=***"));

                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder().url(fb).build();
                client.newCall(request).enqueue(new Callback() {
                    @Override

                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            String json = response.body().string();

                            JSONObject jsonObject = new JSONObject(json);
                            String cod = jsonObject.getString("code");
                            // On success the same event is posted as in addtime, and the screen
                            // closes.
                            if ("10000".equals(cod)) {
                                MessageEventTime shijian=new MessageEventTime("1","1","1");
                                EventBus.getDefault().post(shijian);

                                finish();

                            }else {
                                Message msg = new Message();
                                msg.what = 0;
                                msg.obj = jsonObject.getString("message");
                                mHandler.sendMessage(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mHandler.obtainMessage(0, "加载失败").sendToTarget();
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.i("======加载失败====", "加载失败");
                        mHandler.obtainMessage(0, "加载失败").sendToTarget();

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();

    }
}

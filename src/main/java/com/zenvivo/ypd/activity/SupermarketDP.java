/*
 * Shows one product's detail page. onCreate reads the product id and sales count from the intent,
 * binds the views and calls Supermarketxq. Supermarketxq requests the details for product_id,
 * parses "resultCode" into spbean and sends message 0. mHandler then fills the screen on the main
 * thread: the main image or slideshow, title, prices, sales text and up to three detail images.
 * Only a response whose code is "10000" fills the views; otherwise they keep their layout
 * defaults.
 */
package com.zenvivo.ypd.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenvivo.ypd.R;
import com.zenvivo.ypd.bean.WdckspxqBean;
import com.zenvivo.ypd.utils.JsonUtil;
import com.zenvivo.ypd.utils.MyUrlUtils;
import com.zenvivo.ypd.utils.XingZhengURl;
import com.zenvivo.ypd.view.SlideShowView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SupermarketDP extends Activity implements View.OnClickListener {

    /**
     * Shown only when pic holds more than one path, and hidden otherwise.
     */
    public SlideShowView chaoshilunboyi;
    private ImageView iv_title_left,detial_product_img;
    private TextView detial_product_name;
    private TextView detial_product_num;
    private TextView detial_product_price;
    private ImageView image1;
    private ImageView image2;
    private ImageView image3;
    /**
     * Both come from intent extras. product_id goes into the request query, and sales_number is
     * used only in the sold-count text.
     */
    private String product_id,sales_number;
    private TextView textspgg;
    private RelativeLayout rrr;
    private TextView zhejia;
    private String[] pic;
    /**
     * Assigned in the Supermarketxq callback before message 0 is sent, and read by the handler.
     */
    private WdckspxqBean spbean;
    private String[] pics;
    /**
     * Only what == 0 fills the views. Any other value reaches only super.handleMessage.
     */
    public final Handler mHandler =new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
             switch (msg.what) {

                case 0:
                    // Any exception thrown while filling the views is logged, and the steps after
                    // it are skipped.
                    try {
                    // "pic" is a comma-separated list of image paths. For example, "a.jpg,b.jpg"
                    // splits into 2 and uses the slideshow, while a single entry uses the plain
                    // image view. An empty or absent list gives one empty entry and takes the
                    // single-image branch.
                    pic = spbean.pic == null ? new String[]{""} : spbean.pic.split(",");
                    if (pic.length ==1) {
                        chaoshilunboyi.setVisibility(View.GONE);
                        detial_product_img.setVisibility(View.VISIBLE);

                        // The stored path is turned into a full URL by MyUrlUtils. Glide caches it
                        // on disk with strategy ALL and shows the launcher icon until the image
                        // loads.
                        Glide.with(SupermarketDP.this).load(MyUrlUtils.getFullImageURL(pic[0]))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(R.mipmap.ic_launcher)
                                .into(detial_product_img);
                    }else{
                        System.out.println("=====else==");
                        chaoshilunboyi.setVisibility(View.VISIBLE);
                        detial_product_img.setVisibility(View.GONE);

                        for (int i=0;i<pic.length;i++) {
                            chaoshilunboyi.setImageUrls(pic);
                        }
                            chaoshilunboyi.startPlay(5);

                    }
                        // These fields are filled on both branches. Both prices get a ￥ prefix,
                        // and the sales count comes from the intent rather than the bean.
                        detial_product_name.setText(spbean.title);
                        detial_product_price.setText("￥"+spbean.price);
                        zhejia.setText("￥" + spbean.original_price);
                        // If the "shouchu" extra was missing, sales_number is still null, and
                        // concatenation writes "null" into the text.
                        detial_product_num.setText("已售" + sales_number+"件");



                    // One to three detail images fill image1..image3 in order, and unused slots
                    // are hidden. With four or more, none of the three is loaded and rrr is shown
                    // instead. An empty or absent "pics" skips this whole block.
                    if (spbean.pics != null && !"".equals(spbean.pics)) {
                        // Each path is trimmed before the URL is built, so a list such as "a.jpg,
                        // b.jpg" loads both images.
                        pics = spbean.pics.split(",");
                        if (pics.length == 1) {
                            image2.setVisibility(View.GONE);
                            image3.setVisibility(View.GONE);
                            image1.setVisibility(View.VISIBLE);
                            Glide.with(SupermarketDP.this).load(MyUrlUtils.getFullImageURL(pics[0].trim()))
                                    .placeholder(R.mipmap.ic_launcher)
                                    .into(image1);

                        } else if (pics.length == 2) {
                            image2.setVisibility(View.VISIBLE);
                            image3.setVisibility(View.GONE);
                            image1.setVisibility(View.VISIBLE);

                            Glide.with(SupermarketDP.this).load(MyUrlUtils.getFullImageURL(pics[0].trim()))
                                    .placeholder(R.mipmap.ic_launcher)
                                    .into(image1);

                            Glide.with(SupermarketDP.this).load(MyUrlUtils.getFullImageURL(pics[1].trim()))
                                    .placeholder(R.mipmap.ic_launcher)
                                    .into(image2);

                        } else if (pics.length == 3) {
                            image2.setVisibility(View.VISIBLE);
                            image3.setVisibility(View.VISIBLE);
                            image1.setVisibility(View.VISIBLE);
                            Glide.with(SupermarketDP.this).load(MyUrlUtils.getFullImageURL(pics[0].trim()))
                                    .placeholder(R.mipmap.ic_launcher)
                                    .into(image1);

                            Glide.with(SupermarketDP.this).load(MyUrlUtils.getFullImageURL(pics[1].trim()))
                                    .placeholder(R.mipmap.ic_launcher)
                                    .into(image2);
                            Glide.with(SupermarketDP.this).load(MyUrlUtils.getFullImageURL(pics[2].trim()))
                                    .placeholder(R.mipmap.ic_launcher)
                                    .into(image3);

                        } else {
                            // With four or more paths, only rrr is made visible. image1 to image3
                            // are not loaded and keep their layout visibility.
                            rrr.setVisibility(View.VISIBLE);


                        }
                    }
                } catch (Exception e) {
                        Log.e("lk", "handleMessage: ", e);
                    }
                    break;

            }
            // Passed to the base Handler for every message after the switch.
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.supermarketdp);
        try {
            // A missing "id" extra makes trim throw NullPointerException, which is swallowed.
            // product_id then stays null and is sent as "product_id=null", and sales_number is not
            // read, because the throw skips the next line.
            product_id = getIntent().getStringExtra("id").trim();
            sales_number = getIntent().getStringExtra("shouchu").trim();
        } catch (Exception ignored) {

        }
        initlayout();
        // Runs after initlayout, so every view the handler touches has been found before any
        // response can arrive.
        Supermarketxq();
    }

    //声明控件，即初始化控件
    private void initlayout() {
        chaoshilunboyi = findViewById(R.id.chaoshilunboyi);
        iv_title_left = findViewById(R.id.iv_title_left);
        detial_product_name =  findViewById(R.id.detial_product_name);
        detial_product_num =  findViewById(R.id.detial_product_num);
        detial_product_price =  findViewById(R.id.detial_product_price);
        detial_product_img =  findViewById(R.id.detial_product_img);
        image1 = findViewById(R.id.image1);
        image2 = findViewById(R.id.image2);
        image3 = findViewById(R.id.image3);
        textspgg = findViewById(R.id.textspgg);
        rrr=findViewById(R.id.rrr);
        zhejia=findViewById(R.id.zhejia);


        iv_title_left.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:

                finish();
                break;
          default:
              break;
        }
    }
   /**
    * Builds the details request from the xzurl() suffix and product_id, then queues it. A code
    * other than "10000" and a JSON error are only logged, and the screen keeps its layout
    * defaults.
    */
   public void Supermarketxq() {

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url("https://market.example/marketimportantbusiness/ImportantBusiness/ShangPinController/details?"
                        + XingZhengURl.xzurl() + "&product_id=" +product_id)
                .build();

        Log.e("lk", "urlhttps://market.example/marketimportantbusiness/ImportantBusiness/ShangPinController/details?" + XingZhengURl.xzurl() + "&product_id" + product_id);
        // enqueue returns at once, and the callback runs on an OkHttp worker thread, so views are
        // changed only through mHandler.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("lk", "onFailure: " + e);
                Message msg = new Message();
                msg.what = 3;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String json = response.body().string();
                    Log.e("lk", "success: " + json);
                    JSONObject jsonObject = new JSONObject(json);
                    String cod = jsonObject.getString("code");
                    if ("10000".equals(cod)) {
                        // "resultCode" is read as one JSON object and mapped onto WdckspxqBean.
                        spbean = JsonUtil.parseJsonToBean(jsonObject.getString("resultCode"), WdckspxqBean.class);
                        Message msg = new Message();
                        msg.what = 0;
                        mHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key the activity finishes and false is returned, so super.onKeyDown is
        // called only for other keys.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//如果按下的是回退物理按键
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);

    }
}

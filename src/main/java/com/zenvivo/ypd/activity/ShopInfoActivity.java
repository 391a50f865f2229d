/*
 * Collects a new shop's registration details (name, city, map position, category, logo and
 * detailed address) and sends them to a registration endpoint. On start it reads the device
 * location in the background and, if location permission is already held, asks a server for the
 * matching city to prefill the city field. The map, category, image and city pickers are started
 * for a result, and onActivityResult copies what they return into fields that request() later puts
 * into the query string. Network callbacks run off the main thread and report back by message code
 * through the main-thread handler. A permission refusal can switch the page to a "mark later"
 * state with zero coordinates.
 */
package com.zenvivo.ypd.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.utils.CheckUtil;
import com.zenvivo.ypd.utils.MapUtil;
import com.zenvivo.ypd.utils.SpUtil;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.XPermissionUtils;
import com.zenvivo.ypd.utils.XingZhengURl;
import com.zenvivo.ypd.view.AnimDrawableAlertDialog;
import com.solderex.database.AppDb;
import com.solderex.database.entity.HcMarket;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import torvonor.iosdialog.widget.AlertDialog;

/**
 * 基本信息类
 */
public class ShopInfoActivity extends Activity implements View.OnClickListener {
    /**
     * Created on first use in getMyJwd and reused after that; it is shown only for a city lookup
     * made while no coordinates are stored yet.
     */
    AnimDrawableAlertDialog progressDrawableAlertDialog;
    private TextView tv_bj_address, tv_xz_address, tv_sc_img, tv_zhuying, tv_ps_method, tv_bj_address_later;
    private EditText et_shop_name;
    private EditText tv_shop_address_xx;
    private RelativeLayout iv_shop_finish;
    private RelativeLayout btn_shop;
    private RelativeLayout rl_mark_market_now;
    private RelativeLayout rl_mark_market_later;
    /**
     * Declared but never read by any code in this class.
     */
    private final String type="0";
    private String shop_name, city_str, shop_address_xx, city, pwd,street;
    /**
     * Holds the request code of the last location-related tap (1314 for the map, 1236 for the
     * city). showTipsDialog uses it to choose which refusal dialog to show.
     */
    private Integer flag = 1314;
    /**
     * Sent as markLater. It is set by the "mark later" choices, cleared when the user goes back to
     * marking now, and forced to true in request() when either coordinate is zero.
     */
    private boolean markMarketLater=false;
    public static final String[] PERMISSION = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
    };
    /**
     * A single worker thread, so location lookups started by getMyJwd run one at a time in order.
     * It is shut down in onDestroy.
     */
    private final ExecutorService executorService= Executors.newSingleThreadExecutor();
    /**
     * "0" until the user refuses the system permission request, then "1". After that, the
     * explanation dialogs are skipped and the tips dialog that leads to app settings is shown
     * instead.
     */
    private String permission;
    /**
     * The type strings passed to getMyJwd. Only "1" can show the locating dialog; "0" updates the
     * stored coordinates silently.
     */
    private String ADDRESS_TYPE="0";
    private String ADDRESS_CITY="1";
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context=this;
        // This runs before super.onCreate and before the layout is set. It only starts a
        // background lookup and touches no views, so the call order here does not matter.
        getMyJwd(this,ADDRESS_TYPE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_shop_info);

        // The password is kept from the starting intent and URL-encoded into the registration
        // request later.
        pwd = getIntent().getStringExtra("pwd");
        permission = "0";
        init();

        // The server city lookup runs only when permission is already granted. Otherwise the city
        // field keeps its layout text until the user picks a city.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            getXxYy();
        }
    }

    @Override
    protected void onDestroy() {
        executorService.shutdown();
        super.onDestroy();
    }



    /**
     * 通过获取到的经纬获取城市id
     */

    private void getXxYy() {

        // The xx/yy query pair is added only when SpUtil's mapOk flag is 1. Otherwise the server
        // gets just the common parameters from XingZhengURl.
        String str = "https://jmarket.example/marketnormalbusiness/NormalBusiness/YanZhengController/getXxYy?";
        str += XingZhengURl.xzurl();
        Log.e("ShopInfoActivity", "是否获取到了权限并且拿到了正确的经纬度: " + SpUtil.get("mapOk", 0));
        if (SpUtil.get("mapOk", 0) == 1) {
            String xx = SpUtil.get("userXX","");
            String yy = SpUtil.get("userYY","");
            str += "&xx=" + xx + "&yy=" + yy;
        }
        Log.e("ShopInfoActivity", "------选择城市----" + str);

        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(str)
                .build();
        Call call = okHttpClient.newCall(request);
        // Both callbacks run on an OkHttp worker thread. Results are written into city and
        // city_str, and views are updated only through the handler.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = handler.obtainMessage();
                message.what = 6;
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                try {
                    String responseStr = response.body().string();
                    JSONObject jsonObject= new JSONObject(responseStr);
                    // Only code "10000" fills city (the id) and city_str (the name) and posts
                    // message 5 to show the name. Any other code posts nothing, so the field stays
                    // unchanged.
                    if("10000".equals(jsonObject.getString("code"))){
                        JSONObject jsonObjectSun=jsonObject.getJSONObject("resultCode");
                        city=jsonObjectSun.getString("id");
                        city_str=jsonObjectSun.getString("name");
                        Message message = handler.obtainMessage();
                        message.what = 5;
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    // Message 6 is a no-op in the handler, so a failed lookup simply leaves the
                    // city unselected.
                    Message message = handler.obtainMessage();
                    message.what = 6;
                    handler.sendMessage(message);
                    e.printStackTrace();
                }
            }
        });
    }

    private void init() {
        tv_bj_address = findViewById(R.id.tv_bj_address);
        tv_xz_address = findViewById(R.id.tv_xz_address);
        tv_sc_img = findViewById(R.id.tv_sc_img);
        tv_ps_method = findViewById(R.id.tv_ps_method);
        tv_zhuying = findViewById(R.id.tv_zhuying);
        et_shop_name = findViewById(R.id.et_shop_name);
        tv_shop_address_xx = findViewById(R.id.tv_shop_address_xx);

        iv_shop_finish = findViewById(R.id.iv_shop_finish);
        btn_shop = findViewById(R.id.btn_shop);

        rl_mark_market_now=findViewById(R.id.rl_mark_market_now);
        rl_mark_market_later=findViewById(R.id.rl_mark_market_later);
        tv_bj_address_later = findViewById(R.id.tv_bj_address_later);

        tv_bj_address.setOnClickListener(this);
        tv_xz_address.setOnClickListener(this);
        tv_zhuying.setOnClickListener(this);
        //经营品类先给个默认值
        tv_zhuying.setText("美食外卖");
        tv_ps_method.setOnClickListener(this);
        tv_sc_img.setOnClickListener(this);
        btn_shop.setOnClickListener(this);
        iv_shop_finish.setOnClickListener(this);
        tv_bj_address_later.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_shop_finish:
                finish();
                break;
            case R.id.tv_bj_address:
                // flag must be set before the permission dialogs, because showTipsDialog reads it
                // to decide what its Cancel button does.
                flag=1314;
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // Without permission the map picker is not opened. A later grant only
                    // refreshes the stored location, so the user has to tap again to open the map.
                    Permissions(this);
                }else {
                    startActivityForResult(new Intent(this, AddressMapActivity.class), 1314);
                }
                break;
            case R.id.tv_bj_address_later:
                // Undoes the "mark later" state. street becomes null, so submission is blocked
                // until the map picker returns a place, and xx/yy are emptied.
                rl_mark_market_now.setVisibility(View.VISIBLE);
                rl_mark_market_later.setVisibility(View.GONE);
                markMarketLater=false;
                xx="";
                yy="";
                street=null;
                break;
            case R.id.tv_xz_address:
                flag=1236;
                if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // The explanation dialog is shown only before the first refusal. After that
                    // the city page opens right away with whatever coordinates are stored.
                    if("0".equals(permission)) {
                        Permissionstwo(this);
                    }else{
                        getMyJwd(context,ADDRESS_CITY);
                        startCityWebUrl();
                    }
                }else{
                    // startCityWebUrl reads the stored coordinates at once, while the lookup
                    // started here writes them later on the executor thread. The page therefore
                    // gets the values from an earlier fix, or empty ones.
                    getMyJwd(context,ADDRESS_CITY);
                    startCityWebUrl();
                }
                break;
            case R.id.tv_zhuying:
                startActivityForResult(new Intent(this, ZhuYingLeiMuActivity.class), 1234);
                break;

            case R.id.tv_ps_method:
                break;

            case R.id.tv_sc_img:
                startActivityForResult(new Intent(this, ShopInfoImageActivity.class), 1235);
                break;

            case R.id.btn_shop:

                // city_str is read back from the visible text, so the placeholder "请选择" counts as
                // no city. city itself comes from the picker or the server lookup.
                city_str = tv_xz_address.getText().toString().trim();
                shop_name = et_shop_name.getText().toString().trim();
                shop_address_xx = tv_shop_address_xx.getText().toString().trim();

                // Checks run in a fixed order and only the first failing one is reported: name,
                // detailed address, city, then street. street is non-null only after a map pick or
                // a "mark later" choice.
                if (shop_name == null || "".equals(shop_name)) {
                    ToastUtil.showShort("店铺名称不能为空");
                } else if (shop_address_xx == null || "".equals(shop_address_xx)) {
                    ToastUtil.showShort("店铺详细地址不能为空");
                }else if (city_str == null || "".equals(city_str) || "请选择".equals(city_str)) {
                    ToastUtil.showShort("店铺城市不能为空");
                } else if(street==null){
                    ToastUtil.showShort("店铺地址为空");
                }else {
                    request();
                }
                break;
            default:
                break;
        }
    }


    /**
     * 获取当前位置的地址
     */
    public  void getMyJwd(Context context,String type) {
        // The locating dialog appears only for a city lookup with no stored latitude yet. The
        // delayed task closes it after at most 3 seconds whether or not the lookup has finished.
        if("1".equals(type) && "".equals(SpUtil.get("userXX",""))){
            if(progressDrawableAlertDialog==null){
                progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);
            }
            progressDrawableAlertDialog.show();
            progressDrawableAlertDialog.text("定位中...");
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (progressDrawableAlertDialog != null && progressDrawableAlertDialog.isShowing()) {
                    progressDrawableAlertDialog.dismiss();
                }
            },3_000);
        }
        // Coordinates are written only while mapOk is 1. Latitude goes to userXX and longitude to
        // userYY, which getXxYy, startCityWebUrl and the logs read back.
        executorService.execute(() -> MapUtil.getAddress(context, map -> {
            if ((Integer) SpUtil.get("mapOk",0) == 1) {
                SpUtil.put("userXX",String.valueOf(map.get("mCurrentLantitude")));
                SpUtil.put("userYY",String.valueOf(map.get("mCurrentLongitude")));
            }
            Log.e("ShopInfoActivity", "getMyJwd: " + SpUtil.get("userXX","0") + "__" + SpUtil.get("userYY","0"));
        }));

    }


    /**
     * 地图权限
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // XPermissionUtils matches the result to the request made with code 1 and calls the
        // listener passed in Permissions or Permissionstwo.
        XPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }



    /**
     * 拖动地图标记
     * @param context
     */
    private void Permissions(Context context) {

        // With permission "0" an explanation dialog comes first. Its accept button starts the
        // system request, and its reject button switches to "mark later" without asking the
        // system.
        if("0".equals(permission)){
            new AlertDialog(context)
                    .builder()
                    .setTitle(context.getString(R.string.request_permission_dialog_title))
                    .setMsg(context.getString(R.string.location_tips, context.getString(R.string.app_name)))
                    .setPositiveButton(context.getString(R.string.request_permission_dialog_accept), view -> XPermissionUtils.requestPermissions(ShopInfoActivity.this, 1, PERMISSION, new XPermissionUtils.OnPermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            getMyJwd(context,ADDRESS_TYPE);
                        }

                        @Override
                        public void onPermissionDenied() {
                            // Marks the refusal so later taps go straight to the tips dialog. With
                            // flag 1314 that dialog offers settings or "mark later".
                            permission = "1";
                            showTipsDialog();
                        }
                    }))
                    .setNegativeButton(context.getString(R.string.request_permission_dialog_reject)+",稍后标记", view -> {
                        rl_mark_market_now.setVisibility(View.GONE);
                        rl_mark_market_later.setVisibility(View.VISIBLE);
                        markMarketLater=true;
                        // The "0.0" coordinates parse to zero in request(), which then sends
                        // markLater=true even if this flag is changed later. street gets
                        // placeholder text so the submit check passes.
                        xx="0.0";
                        yy="0.0";
                        street="稍后填写";
                    })
                    .show();
        }else{
            showTipsDialog();
        }

    }


    /**
     * 手动选择
     * @param context
     */
    private void Permissionstwo(Context context) {

        if("0".equals(permission)){
            new AlertDialog(context)
                    .builder()
                    .setTitle(context.getString(R.string.request_permission_dialog_title))
                    .setMsg(context.getString(R.string.location_tips, context.getString(R.string.app_name)))
                    .setPositiveButton(context.getString(R.string.request_permission_dialog_accept), view -> XPermissionUtils.requestPermissions(ShopInfoActivity.this, 1, PERMISSION, new XPermissionUtils.OnPermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            // A grant only starts a location lookup (with the dialog if nothing is
                            // stored). The city page is not opened, so the user taps the city
                            // field again.
                            getMyJwd(context,ADDRESS_CITY);
                        }

                        @Override
                        public void onPermissionDenied() {
                            permission = "1";
                            showTipsDialog();
                        }
                    }))
                    .setNegativeButton(context.getString(R.string.request_permission_dialog_reject)+",手动选择城市", view -> startCityWebUrl())
                    .show();
        }else{
            showTipsDialog();
        }

    }



    /**
     * 缺少定位权限时的提示
     */
    protected void showTipsDialog() {
        // flag 1236 (city selection) makes Cancel open the city list. Any other value (map
        // marking) makes Cancel fall back to the "mark later" state. Both versions send Confirm to
        // app settings.
        if(flag==1236) {
            new androidx.appcompat.app.AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setTitle("提示信息")
                    .setMessage("当前应用缺少定位权限，暂时无法获取您的地理信息。\n如若需要，请单击【确定】按钮前往设置中心进行权限授权，授权之后我们会给出您附近的站点城市供您选择注册。\n点击【取消】我们则会给出全部的站点城市，您需要自行寻找您所在的站点城市并选择注册")
                    .setCancelable(false)
                    .setNegativeButton("取消", (di, i) -> startCityWebUrl())
                    .setPositiveButton("确定", (di, i) -> startAppSettings())
                    .show();
        }else{
            new androidx.appcompat.app.AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setTitle("提示信息")
                    .setMessage("当前应用缺少定位权限，暂时无法获取您的地理信息。\n如若需要，请单击【确定】按钮前往设置中心进行权限授权，授权之后将会跳转到地图标记以标记店铺位置。\n点击【取消】以稍后填写,或联系站点代理标记")
                    .setCancelable(false)
                    .setNegativeButton("取消", (di, i) -> {
                        rl_mark_market_now.setVisibility(View.GONE);
                        rl_mark_market_later.setVisibility(View.VISIBLE);
                        markMarketLater=true;
                        xx="0.0";
                        yy="0.0";
                        street="稍后填写";
                    })
                    .setPositiveButton("确定", (di, i) -> startAppSettings())
                    .show();
        }
    }

    private void startCityWebUrl() {
        // The coordinates are added as stored, possibly empty. The page is started with request
        // code 1236, which onActivityResult handles without checking resultCode.
        String str="https://vmarket.example/MerchantProject/SelectCity?"+XingZhengURl.xzurl()+"&xx="+ SpUtil.get("userXX","")+"&yy="+SpUtil.get("userYY","");
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", str);
        startActivityForResult(intent, 1236);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 1314 && resultCode == RESULT_OK) {
            if (intent != null) {
                // The map picker returns latitude as "lat" and longitude as "long". They go into
                // xx and yy in the same order getMyJwd uses for userXX and userYY.
                xx = intent.getStringExtra("lat");
                yy = intent.getStringExtra("long");
                Log.i("ShopInfoActivity", "onActivityResult: xx" + xx);
                Log.i("ShopInfoActivity", "onActivityResult: yy" + yy);
                String title = intent.getStringExtra("title");
                String adname = intent.getStringExtra("adname");
                // street joins district and place name without a separator. For example, adname
                // "A区" and title "B路" give "A区B路", which is later shown, sent as street and
                // prefixed to the address.
                if(adname!=null){
                     street=adname+title;
                }else{
                    street=title;
                }
                tv_bj_address.setText(street);
                Log.e("ShopInfoActivity", "------title----" + title + "----adname------" + adname);
            }
        }
         else if (requestCode == 1234 && resultCode == RESULT_OK) {
            if (intent != null) {
                classify = intent.getStringExtra("id");
                String name = intent.getStringExtra("name");
                tv_zhuying.setText(name);
            }
        } else if (requestCode == 1235 && resultCode == RESULT_OK) {
            if (intent != null) {
                pic = intent.getStringExtra("pic");
                Log.e("ShopInfoActivity", "-----logo的路径-------" + pic);
                tv_sc_img.setText("已上传");
            }
        } else if (requestCode == 1236) {
            if (intent != null) {
                city = intent.getStringExtra("id");
                city_str = intent.getStringExtra("name");
                tv_xz_address.setText(city_str);
            }
        }

    }




    /**
     * Default category id sent when the category picker is never used. It matches the default
     * label set in init only by how init and this field are written.
     */
    private String classify = "153";
    private final String psMethod = "0";
    /**
     * xx/yy hold coordinate text: the map picker's values, "0.0" in the "mark later" state, or
     * empty before either. request() parses them as doubles.
     */
    private String xx = "";
    private String yy = "";
    /**
     * The logo path from the image picker. Empty means no logo, which selects the first URL branch
     * in request().
     */
    private String pic = "";


    private void request() {

        String url  =null;
        try {

            // join() blocks the calling main thread until the database work finishes. The first
            // stored market row gets the chosen city id, and the table is cleared and refilled
            // with just that row before its mobile number is used.
            HcMarket market=CompletableFuture.supplyAsync(() -> {
                HcMarket one = AppDb.INSTANCE.getDb().marketDao().getFirst();
                one.city = city;
                AppDb.INSTANCE.getDb().marketDao().deleteAll();
                AppDb.INSTANCE.getDb().marketDao().insertAll(one);
                return one;
            }).join();

            // Either coordinate within 1e-9 of zero forces markLater=true. For example, "0.0" from
            // the refusal path parses to 0.0, so the server is told the shop will be marked later.
            if (isApproximatelyZero(Double.parseDouble(xx))||isApproximatelyZero(Double.parseDouble(yy))){
                markMarketLater=true;
            }

            // The two branches differ only in the logo parameter: empty when no image was
            // uploaded, otherwise the URL-encoded path. Text fields are UTF-8 encoded, while xx,
            // yy and markLater are added as they are.
            if("".equals(pic)){
                url= "https://jmarket.example/marketnormalbusiness/NormalBusiness/MarketRegister/Generate?"
                        + "&mobile=" + market.USER_MOBILE
                        + XingZhengURl.xzurl() + "&passwd=" + URLEncoder.encode(pwd, "utf-8")
                        + "&title=" + URLEncoder.encode(shop_name, "utf-8")
                        + "&city_str=" + URLEncoder.encode(city_str, "utf-8")
                        + "&street=" + URLEncoder.encode(street, "utf-8")
                        + "&address=" + URLEncoder.encode(street+shop_address_xx, "utf-8")
                        + "&classify=" + URLEncoder.encode(classify, "utf-8")
                        + "&psMethod=" + psMethod
                        + "&logo=" + ""
                        + "&xx=" + xx
                        + "&yy=" + yy
                        + "&markLater=" + markMarketLater;

            }else{
                url= "https://jmarket.example/marketnormalbusiness/NormalBusiness/MarketRegister/Generate?"
                        + "&mobile=" + market.USER_MOBILE
                        + XingZhengURl.xzurl() + "&passwd=" + URLEncoder.encode(pwd, "utf-8")
                        + "&title=" + URLEncoder.encode(shop_name, "utf-8")
                        + "&city_str=" + URLEncoder.encode(city_str, "utf-8")
                        + "&street=" + URLEncoder.encode(street, "utf-8")
                        + "&address=" + URLEncoder.encode(street+shop_address_xx, "utf-8")
                        + "&classify=" + URLEncoder.encode(classify, "utf-8")
                        + "&psMethod=" + psMethod
                        + "&logo=" + URLEncoder.encode(pic, "utf-8")
                        + "&xx=" + xx
                        + "&yy=" + yy
                        + "&markLater=" + markMarketLater;
            }

            // The URL carries the password, so it is not logged
            Log.e("ShopInfoActivity", "onActivityResult:+url built");
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, url stays null and the method returns after the network check
            // without sending anything.
            e.printStackTrace();
        }

        Log.e("ShopInfoActivity", "----上传店铺信息接口---------");

        // This check runs after the database row has already been rewritten, so an offline tap
        // still updates the stored city.
        if (!CheckUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络连接失败！");
            return;
        }

        if (url == null) {
            return;
        }
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = okHttpClient.newCall(request);
        // Message 3 means registered, 2 carries the server's message text, and 1 covers both
        // transport failure and an unparseable body.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = handler.obtainMessage();
                message.what = 1;
                handler.sendMessage(message);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                try {
                    String responseStr = response.body().string();
                    JSONObject jsonObject = new JSONObject(responseStr);
                    if ("10000".equals(jsonObject.getString("code"))) {
                        Message message = handler.obtainMessage();
                        message.what = 3;
                        handler.sendMessage(message);
                    } else {
                        Message message = handler.obtainMessage();
                        message.what = 2;
                        message.obj = jsonObject.getString("message");
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    Message message = handler.obtainMessage();
                    message.what = 1;
                    handler.sendMessage(message);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Bound to the main looper so callbacks from OkHttp threads can update views and start
     * activities. The what codes come from getXxYy (5, 6) and request() (1, 2, 3).
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    ToastUtil.showShort("网络连接失败");

                    break;
                case 2:

                    ToastUtil.showShort((String) msg.obj);
                    break;
                case 3:
                    // On success the next step gets the city id and the registerMobile passed to
                    // this activity. This activity stays on the stack because finish() is not
                    // called.
                    Intent intent = new Intent(ShopInfoActivity.this, IdentityauthenticationActivity.class);
                    intent.putExtra("rence", "");
                    intent.putExtra("cityId", city);
                    intent.putExtra("registerMobile",getIntent().getStringExtra("registerMobile"));
                    startActivity(intent);
                    break;
                case 5:
                    tv_xz_address.setText(city_str);

                    break;
                case 6:
                    break;
                default:
                    break;
            }
        }
    };

    //跳转到app设置界面

    private void startAppSettings() {
        // Opens this app's system detail page. After returning with the permission granted,
        // checkSelfPermission succeeds and the permission field no longer matters.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }


    //double类型0的判断
    public static boolean isApproximatelyZero(double value) {
        // Absolute tolerance. For example, 0.0 and 1e-10 count as zero, while 1e-8 does not.
        final double epsilon = 1e-9;
        return Math.abs(value) < epsilon;
    }

}

/*
 * Shows and edits a store's settings screen, loading the store profile from the server and pushing
 * each result onto the main thread through a Handler keyed by message codes. caohuji fetches the
 * profile into csglbean, and handler case 0 copies it into the views. Each switch guards against
 * programmatic changes, then either posts an event, calls a server endpoint, or starts and stops
 * Myservices. Changing the logo takes a pick or capture, a crop with request 6, a multipart upload
 * in submitimg, and a record update in upload. After the update, handler case 1 reloads the
 * profile with caohuji.
 */
package com.zenvivo.ypd.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenvivo.ypd.R;
import com.zenvivo.ypd.bean.ChaoshiGuanlibean;
import com.zenvivo.ypd.service.Myservices;
import com.zenvivo.ypd.utils.DeleteSD;
import com.zenvivo.ypd.utils.GlideZdy;
import com.zenvivo.ypd.utils.ImageUriUtil;
import com.zenvivo.ypd.utils.JsonUtil;
import com.zenvivo.ypd.utils.MessageEventDY;
import com.zenvivo.ypd.utils.OkHttpUtils;
import com.zenvivo.ypd.utils.PhoneNumberWriteUtil;
import com.zenvivo.ypd.utils.SpUtil;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.UrlEncode;
import com.zenvivo.ypd.utils.VersionUtil;
import com.zenvivo.ypd.utils.XPermissionUtils;
import com.zenvivo.ypd.utils.XingZhengURl;
import com.zenvivo.ypd.view.AnimDrawableAlertDialog;
import com.solderex.database.AppDb;
import com.solderex.database.entity.HcMarket;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class StoresettingsActivity extends Activity implements View.OnClickListener {
    //唯一标识，判断来自那一个页面的返回
    static final int SMA =  0;
    private RelativeLayout iv_back, relative_touxiang, relative_psfy, relative_sybz,
            relative_title, yinyezizre, relative_telephone, zhuxiao;
    private ImageView imgtouxiangcll, imgbjcll;
    private TextView textview_title, textview_telephone, textview_psfy;
    /**
     * Set only in caohuji's network callback and null until the first successful load; onClick and
     * selectRefundOrder read it on the main thread.
     */
    private ChaoshiGuanlibean csglbean;
    //自动打印开关
    private SwitchCompat zddykg,cddhsw,refundReceipts;
    private ImageView iv_zhuangtai;
    private Button btnSaveCddh;
    /**
     * Built once in initlayout, so the same intent both starts and stops Myservices.
     */
    private Intent Service;
    //接单服务开关
    private SwitchCompat zqSwitch;

    private RelativeLayout push_notification;
    private final String selfDistribution = "";//自配送服务


    private static final String TAG = "StoresettingsActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.storesettings_layout);
        // The views must be bound before caohuji runs, because handler case 0 writes the loaded
        // profile into them.
        initlayout();
        caohuji();
    }

    private void initlayout() {
        iv_back = findViewById(R.id.iv_back);
        relative_touxiang = findViewById(R.id.relative_touxiang);
        relative_title = findViewById(R.id.relative_title);
        yinyezizre = findViewById(R.id.yinyezizre);
        relative_telephone = findViewById(R.id.relative_telephone);
        relative_psfy = findViewById(R.id.relative_psfy);

        imgtouxiangcll = findViewById(R.id.imgtouxiangcll);
        textview_title = findViewById(R.id.textview_title);
        textview_telephone = findViewById(R.id.textview_telephone);
        textview_psfy = findViewById(R.id.textview_psfy);
        imgbjcll = findViewById(R.id.imgbjcll);
        relative_sybz = findViewById(R.id.relative_sybz);

        zddykg = findViewById(R.id.zddykg);
        cddhsw = findViewById(R.id.cddhsw);
        refundReceipts = findViewById(R.id.refund_receipts);
        iv_zhuangtai = findViewById(R.id.iv_zhuangtai);
        zqSwitch = findViewById(R.id.zqSwitch);
        zhuxiao = findViewById(R.id.zhuxiao);
        push_notification = findViewById(R.id.push_notification);
        btnSaveCddh = findViewById(R.id.btn_save_cddh);
        Service = new Intent(getApplicationContext(), Myservices.class);
        // The initial state is set before the listener is attached, so this call fires no event.
        zddykg.setChecked("1".equals(SpUtil.get("zddy", "")));
        zddykg.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // setChecked calls from the handler and dialogs also fire this listener; the isPressed
            // check lets only a real tap act.
            if (!buttonView.isPressed()) {
                return;
            }
            // Turning the switch on only posts the event and never writes "1" here; only the off
            // branch updates the "zddy" preference.
            if (isChecked){
                MessageEventDY mev = new MessageEventDY("开");
                EventBus.getDefault().post(mev);
            }else {
                MessageEventDY mev = new MessageEventDY("关");
                EventBus.getDefault().post(mev);
                SpUtil.put("zddy","0");
            }

        });
        // The switch's final state is not kept from the tap but is reset from the server's reply
        // inside CDDHDate.
        cddhsw.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!buttonView.isPressed()) {
                return;
            }
            if (isChecked){
                CDDHDate("1");
            }else {
                CDDHDate("0");

            }
        });
        //初始化开关状态
        ObtainTheCurrentSwitchStatus();
        refundReceipts.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!buttonView.isPressed()) {
                return;
            }
            if (isChecked){
                // The preference and switch change only after the server confirms, through handler
                // case 4.
                selectRefundOrder("1");
            }else {
                selectRefundOrder("0");
            }
        });

        //初始化接单服务开关状态
        zqSwitch.setChecked("1".equals(SpUtil.get("ZQFW", "")));
        // Turning the switch on does not start the service directly but asks first in
        // showTipsDialog; turning it off stops the service at once.
        zqSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!buttonView.isPressed()) {
                return;
            }
            if (isChecked){
                showTipsDialog();
            }else {
                stopService(Service);
                SpUtil.put("ZQFW","0");
            }
        });
        iv_back.setOnClickListener(v -> {
            finish();
        });
        yinyezizre.setOnClickListener(this);
        zhuxiao.setOnClickListener(this);
        relative_touxiang.setOnClickListener(this);
        relative_title.setOnClickListener(this);
        relative_telephone.setOnClickListener(this);
        relative_psfy.setOnClickListener(this);
        relative_sybz.setOnClickListener(this);
        push_notification.setOnClickListener(this);
        btnSaveCddh.setOnClickListener(this);

    }
    // 获取当前退单打印开关状态
    private void ObtainTheCurrentSwitchStatus(){
        refundReceipts.setChecked("1".equals(SpUtil.get("is_refund_print","")));
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btn_save_cddh:
                // 请求通讯录权限
                PhoneNumberWriteUtil.INSTANCE.reqContactsPer(this);
                break;
            case R.id.push_notification:
                startActivity(new Intent(StoresettingsActivity.this, PushNotification.class));
                break;
            case R.id.relative_telephone:
                try {
                    // While csglbean is still null, reading its field throws inside this try, and
                    // the tap does nothing.
                    intent.putExtra("conte", csglbean.mobile);
                    intent.putExtra("pd", "1");
                    intent.putExtra("title", "店铺电话");
                    intent.setClass(this, Xiugaiwenzhi.class);
                    startActivityForResult(intent, SMA);
                } catch (Exception e) {

                }
                break;
            case R.id.relative_title:
                try {
                    intent.putExtra("conte", csglbean.title);
                    intent.putExtra("pd", "0");
                    intent.putExtra("title", "店铺名称");
                    intent.setClass(this, Xiugaiwenzhi.class);
                    startActivityForResult(intent, SMA);
                } catch (Exception e) {

                }
                break;
            case R.id.relative_touxiang:
                showTipsDialog_touxiang();
                break;
            case R.id.yinyezizre:
                // 营业执照
                intent.setClass(this, ShangjiaZhiziActivity.class);
                startActivity(intent);
                break;
            case R.id.zhuxiao:
                startActivity(new Intent(StoresettingsActivity.this, RegisterTwo.class));
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnIntent) {

        super.onActivityResult(requestCode, resultCode, imageReturnIntent);
        // Any return from the text edit screens reloads the profile, whether it was saved or
        // cancelled, so the rows show the server's current values.
        if (requestCode == SMA)
            caohuji();

        // A cancelled pick, capture or crop is ignored.
        if (!(resultCode == RESULT_CANCELED)) {
            // Code 1 passes the Uri from the returned intent to the crop step, and code 2 passes
            // none. Both start the crop with code 6, and code 6 saves the cropped bitmap as
            // DPTX.jpg and uploads that path.
            switch (requestCode) {
                case 1:
                    ImageUriUtil.miuiStartPhotoZoom(this, imageReturnIntent.getData(), intent ->
                            startActivityForResult(intent, 6));
                    break;
                case 2:
                    ImageUriUtil.miuiStartPhotoZoom(this, intent ->
                            startActivityForResult(intent, 6));
                    break;
                case 6:
                    ImageUriUtil.setPicToViewer(this, "DPTX.jpg", (photoBmp, photoPath) -> {
                        // A null or empty path skips the upload, leaving the logo unchanged.
                        if (photoPath != null && !"".equals(photoPath)) {
                            submitimg(photoPath);
                        }
                    });
                default:
                    break;
            }
            if (resultCode == RESULT_CANCELED) {
                caohuji();
            }
        }
    }


    /**
     * OkHttp callbacks run off the main thread, so they post codes here instead of touching views.
     * The codes are 0 for profile loaded, 1 for logo record updated, 3 for network or parse
     * failure, 4 for refund print confirmed, 5 for image stored and 6 for a server message.
     */
    @SuppressLint("Handlerleak")
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:// 超市管理
                    // The setChecked below fires cddhsw's listener, but its isPressed guard keeps
                    // it from sending another request.
                    try {
                        GlideZdy.loadImage(StoresettingsActivity.this, imgtouxiangcll, csglbean.logo);
                        textview_title.setText(csglbean.title);
                        textview_telephone.setText(csglbean.mobile);
                        // For example, postage "5" and delivery "30" give "配送费5元，满30元包邮".
                        textview_psfy.setText("配送费" + csglbean.postage + "元，满" + csglbean.delivery + "元包邮");
                        //催单电话提示音开关
                        cddhsw.setChecked("1".equals(csglbean.reminder_mobile));
                        GlideZdy.loadImage(StoresettingsActivity.this, imgbjcll, csglbean.bglogo);
                    } catch (Exception e) {

                    }
                    break;
                case 1://上传图片
                    try {
                        // The profile is reloaded so the logo view shows the server's copy, then
                        // the local Bz/Pzcj folder under the app's external files directory is
                        // deleted.
                        caohuji();
                        DeleteSD.deleteSdFile(new File(StoresettingsActivity.this.getExternalFilesDir(""), "/Bz/Pzcj"));
                    } catch (Exception e) {

                    }
                    break;
                case 3:

                    try {
                        ToastUtil.showShort("网络连接失败!");
                    }catch (Exception e){
                        Log.e(TAG, "handleMessage: "+e.getMessage() );
                    }


                    break;
                case 4:
                    // The confirmed value is stored before the switch is set, so
                    // ObtainTheCurrentSwitchStatus later reads the same state.
                    SpUtil.put("is_refund_print",msg.obj);
                    String is_refund_print = (String) msg.obj;
                    refundReceipts.setChecked("1".equals(is_refund_print));
                    break;
                case 5:
                    try {
                        String resultCode = (String) msg.obj;
                        // msg.obj is the resultCode string from submitimg, itself JSON; its "pic"
                        // value goes on to upload, and a parse failure is only logged.
                        JSONObject jsb = new JSONObject(resultCode);
                        String pic = jsb.getString("pic");
                        Log.e("aaa", "----StoresettingsActivity pic路径----------" + pic);
                        upload(pic);
                    } catch (JSONException e) {
                        Log.e(TAG, "handleMessage: "+e.getMessage() );

                    }
                    break;
                case 6:
                    try {
                        ToastUtil.showShort((String) msg.obj);
                    } catch (Exception e) {
                    }
                    break;
                case 7:
                    ToastUtil.showShort("网络连接失败");
                    break;

                case 8:
                    ToastUtil.showShort("解析失败");
                    break;
                case 9:
                    iv_zhuangtai.setVisibility(View.VISIBLE);
                    Glide.with(StoresettingsActivity.this)
                            .load(R.drawable.close)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .error(R.mipmap.ic_launcher)
                            .into(iv_zhuangtai);

                    break;

                default:
                    break;
            }
        }
    };

    // 本地图片
    private void submitimg(String t) {
        // The query runs on a common pool thread, and join blocks this thread until the first
        // market row is returned.
        HcMarket market = CompletableFuture.supplyAsync(()
                -> AppDb.INSTANCE.getDb().marketDao().getFirst()).join();

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)//设置连接超时时间
                .writeTimeout(30, TimeUnit.SECONDS)//设置将请求数据写入到服务器的超时时间，该超时时间针对较大数据，如控制超时这里应设置较大
                .readTimeout(30, TimeUnit.SECONDS)//设置从服务器读取数据的超时时间
                .build();

        // The form carries the token, folder and version plus the market's mobile, uid and city;
        // the city fills both "city" and "qfyz".
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("token", SpUtil.get("token", ""));
        builder.addFormDataPart("foldername", "supermarket");
        builder.addFormDataPart("imgname", "pic");
        builder.addFormDataPart("version", String.valueOf(VersionUtil.getLocalVersion(this)));
        builder.addFormDataPart("mobile", market.USER_MOBILE);
        builder.addFormDataPart("city", market.city);
        builder.addFormDataPart("qfyz", market.city);
        builder.addFormDataPart("uid", market.USER_ID);
        File file = new File(t);
        // The cropped file goes in the "pic" part with an image/jpg type.
        builder.addFormDataPart("pic", file.getName(), RequestBody.create(MediaType.parse("image/jpg"), file));

        // The local image shows at once, before the upload finishes; if the upload fails, the view
        // keeps it until the next caohuji refresh.
        Glide.with(this).asBitmap().load(t).into(imgtouxiangcll);
        MultipartBody multipartBody = builder.build();

        Request request = new Request.Builder().url("https://market-api.example/marketimportantbusiness/ImportantBusiness/ImageUpload/upload?").post(multipartBody).build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message msg = new Message();
                msg.what = 3;
                handler.sendMessage(msg);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String url = response.body().string();
                    JSONObject jsb = new JSONObject(url);
                    String str = jsb.getString("code");
                    // Only code "10000" counts as success, and its resultCode is forwarded to
                    // handler case 5 to read the stored picture path.
                    if ("10000".equals(str)) {
                        Message msg = new Message();
                        msg.obj = jsb.getString("resultCode");
                        msg.what = 5;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 6;
                        msg.obj = jsb.getString("message");
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    Message msg = new Message();
                    msg.what = 3;
                    handler.sendMessage(msg);
                }

            }


        });

    }


    // 上传图片
    private void upload(String picture) {
        // upload is the second step of the logo change: it sends the path the server returned to
        // the update endpoint as GET query parameters. Only the city is URL-encoded here, and the
        // other values are appended as they are.
        try {
            HcMarket market = CompletableFuture.supplyAsync(()
                    -> AppDb.INSTANCE.getDb().marketDao().getFirst()).join();

            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)//设置连接超时时间
                    .writeTimeout(30, TimeUnit.SECONDS)//设置将请求数据写入到服务器的超时时间，该超时时间针对较大数据，如控制超时这里应设置较大
                    .readTimeout(30, TimeUnit.SECONDS)//设置从服务器读取数据的超时时间
                    .build();

            // The token follows pic so that the log below, which cuts the URL at "&token=", leaves
            // out the token and every parameter after it.
            String url = "https://market-api.example/marketimportantbusiness/ImportantBusiness/RuKouController/update?" + "&uid=" + market.USER_ID
                    + "&qfyz=" + UrlEncode.toURLEncoded(market.city)
                    + "&city=" + UrlEncode.toURLEncoded(market.city)
                    + "&mobile=" + market.USER_MOBILE
                    + "&version=" + VersionUtil.getLocalVersion(this)
                    + "&pic=" + picture + "&token=" + SpUtil.get("token", "") + XingZhengURl.xzurl();
            // 日志中不输出 token
            Log.e("aaa", "----StoresettingsActivity 修改公告接口----" + url.substring(0, url.indexOf("&token=")));
            Request request = new Request.Builder().url(url).build();
            // A successful update posts code 1, which refreshes the profile and clears the local
            // picture folder.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Message msg = new Message();
                    msg.what = 3;
                    handler.sendMessage(msg);

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        String url = response.body().string();
                        JSONObject jsb = new JSONObject(url);
                        String str = jsb.getString("code");
                        if ("10000".equals(str)) {
                            Message msg = new Message();
                            msg.what = 1;
                            handler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 6;
                            msg.obj = jsb.getString("message");
                            handler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        Message msg = new Message();
                        msg.what = 3;
                        handler.sendMessage(msg);
                    }

                }


            });
        } catch (Exception e) {
            // Any exception while building the request, such as from the database read or
            // encoding, is shown as the same network failure, case 3.
            Message msg = new Message();
            msg.what = 3;
            handler.sendMessage(msg);
        }
    }



    //超市管理
    public void caohuji() {
        // caohuji is called from onCreate, from onActivityResult for SMA, and from handler case 1.
        // Each call builds a new client with 30-second timeouts.
        try {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)//设置连接超时时间
                    .writeTimeout(30, TimeUnit.SECONDS)//设置将请求数据写入到服务器的超时时间，该超时时间针对较大数据，如控制超时这里应设置较大
                    .readTimeout(30, TimeUnit.SECONDS)//设置从服务器读取数据的超时时间
                    .build();
            String url = "https://market-api.example/marketimportantbusiness/ImportantBusiness/RuKouController/rukou?" + "&token=" + SpUtil.get("token", "")
                    + "&version=" + VersionUtil.getLocalVersion(this) + XingZhengURl.xzurl();
            // 日志中不输出 token
            Log.e("aaa", "---本地超市管理----" + url.substring(0, url.indexOf("&token=")));
            Request request = new Request.Builder().url(url).build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Message msg = new Message();
                    msg.what = 3;
                    handler.sendMessage(msg);

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        String url = response.body().string();
                        JSONObject jsb = new JSONObject(url);
                        String str = jsb.getString("code");
                        if ("10000".equals(str)) {
                            // csglbean is assigned before code 0 is posted, so the handler always
                            // reads the newly parsed profile.
                            csglbean = JsonUtil.parseJsonToBean(jsb.getString("resultCode"), ChaoshiGuanlibean.class);
                            Message msg = new Message();
                            msg.what = 0;
                            handler.sendMessage(msg);

                        } else {
                            Message msg = new Message();
                            msg.what = 6;
                            msg.obj = jsb.getString("message");
                            handler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        Message msg = new Message();
                        msg.what = 3;
                        handler.sendMessage(msg);
                    }

                }

            });
        } catch (Exception e) {
            Message msg = new Message();
            msg.what = 3;
            handler.sendMessage(msg);
        }
    }

    // 催单电话提醒设置
    public void CDDHDate(String cd) {
        // The loading dialog is shown before the request, and every handled outcome of the local
        // handler dismisses it.
        AnimDrawableAlertDialog progressDrawableAlertDialog = new AnimDrawableAlertDialog(StoresettingsActivity.this);
        progressDrawableAlertDialog.show();
        progressDrawableAlertDialog.text("加载中...");
        // This handler belongs to this one call; codes 1, 2 and 3 mean success, a server message
        // and failure.
        @SuppressLint("Handlerleak") Handler mhandercc = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        try {
                            // The switch follows the server's resultCode rather than the requested
                            // value; for example, a reply of "0" turns it off even after a tap to
                            // turn it on.
                            boolean bo = "1".equals((String) msg.obj);
                            cddhsw.setChecked(bo);

                        } catch (Exception e) {

                        }
                        progressDrawableAlertDialog.dismiss();
                        break;
                    case 2:
                        ToastUtil.showShort((String) msg.obj);
                        progressDrawableAlertDialog.dismiss();
                        break;
                    // On failure the dialog just closes, and the switch stays where the tap left
                    // it.
                    case 3:
                        progressDrawableAlertDialog.dismiss();
                        break;
                }
            }
        };

        // Unlike the other requests, this one uses OkHttp's default timeouts of 10 seconds.
        OkHttpClient client = new OkHttpClient();

        String url = "https://market-api.example/marketimportantbusiness/ImportantBusiness/HcMarket/cuidan?" + "&token="
                + SpUtil.get("token", "") + "&reminder_mobile=" + cd + "&version="
                + VersionUtil.getLocalVersion(this) + XingZhengURl.xzurl();

        Request request = new Request.Builder().url(url).build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message msg = new Message();
                msg.what = 3;
                mhandercc.sendMessage(msg);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                try {
                    String url = response.body().string();
                    JSONObject jsb = new JSONObject(url);
                    String str = jsb.getString("code");
                    if ("10000".equals(str)) {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = jsb.getString("resultCode");
                        mhandercc.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = jsb.getString("message");
                        mhandercc.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    Message msg = new Message();
                    msg.what = 3;
                    mhandercc.sendMessage(msg);
                }

            }


        });
    }

    //默认退单打印
    private void selectRefundOrder(String status) {
        // Without a loaded profile there is no market id to send, so the switch is reset from the
        // stored preference and no request is made.
        if (csglbean == null) {
            ObtainTheCurrentSwitchStatus();
            return;
        }
        // The marketId comes from the loaded profile, and the parameters from
        // XingZhengURl.fixedParameters are appended at the end.
        String url = "https://market-api.example/marketimportantbusiness/ImportantBusiness/updateRefundPrint"+"?is_refund_print="+status+"&marketId="+csglbean.id+XingZhengURl.fixedParameters();
        Log.i(TAG, "selectRefundOrder: "+url);
        OkHttpUtils.getInstance().doGet(url, new OkHttpUtils.OkCallback() {

            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if ("10000".equals(jsonObject.getString("code"))) {
                        // The requested status, not a value from the reply, is what case 4 stores
                        // and shows.
                        StoresettingsActivity.this.sendMessage(4, status);
                        Log.i(TAG, "selectRefundOrder: chengnong");
                    } else {
                        // A code other than "10000" shows the network failure toast, and the
                        // switch stays as the user left it.
                        StoresettingsActivity.this.sendMessage(3, null);
                    }
                } catch (JSONException e) {
                    StoresettingsActivity.this.sendMessage(3, null);
                }
            }

            @Override
            public void onFailure(Exception e) {
                OkHttpUtils.OkCallback.super.onFailure(e);
                StoresettingsActivity.this.sendMessage(3, null);
            }
        });
    }

    //发送信息
    private void sendMessage(int what, String obj) {
        // obj is set only when given, because case 4 reads it while case 3 ignores it.
        Message message = new Message();
        message.what = what;
        if (obj != null) message.obj = obj;
        handler.sendMessage(message);
    }

    //请求权限
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // XPermissionUtils and the superclass see the result first, then PhoneNumberWriteUtil
        // handles the contacts request made by btn_save_cddh.
        XPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PhoneNumberWriteUtil.INSTANCE.onRequestPermissionsResult(this, requestCode, grantResults);
    }


    protected void showTipsDialog() {
        // The dialog cannot be dismissed without a button, so the switch is always settled. Cancel
        // unchecks it without a press, so the listener's guard skips it. Confirm stores "1" in
        // ZQFW before starting Myservices.
        new AlertDialog.Builder(this).setTitle("提示信息").setMessage("此服务为增强服务功能，为了" + "能有更好的体验，建议开启此功能。默认为关闭").setCancelable(false)
                .setNegativeButton("取消", (dialog, which) -> zqSwitch.setChecked(false))
                .setPositiveButton("确定", (dialog, which) -> {
                    SpUtil.put("ZQFW", "1");
                    startService(Service);
                }).show();
    }

    protected void showTipsDialog_touxiang() {

        // The first callback launches with request code 1 and the second with code 2. Both results
        // come back to onActivityResult, which starts the crop.
        ImageUriUtil.openOrCreatePhoto(this, intent ->
                        //商家LOGO图片
                startActivityForResult(intent, 1),
                intent -> startActivityForResult(intent, 2));
    }

}

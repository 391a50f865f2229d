/*
 * Shows the store owner's home screen: a header with logo, title and open/closed buttons above a
 * WebView that loads the merchant management page, with pull-to-refresh. A load fetches the store
 * record over OkHttp off the main thread. The callbacks post numbered messages to mHandler, which
 * updates the views on the main thread and then calls loadUrl to open the web page built from that
 * record. The open/closed buttons go through Switchshop the same way, and pages that share the
 * home page's scheme and host can call back into the app through the JavaScriptInterface bridge.
 * pullRefresh, set before a request, tells the handler whether to close the progress dialog or
 * stop the swipe spinner.
 */
package com.zenvivo.ypd.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zenvivo.ypd.R;
import com.zenvivo.ypd.activity.CSCommodityActivity;
import com.zenvivo.ypd.activity.Chaoshiglfabugonggao;
import com.zenvivo.ypd.activity.DaYinSettingActivity;
import com.zenvivo.ypd.activity.DaZheActivity;
import com.zenvivo.ypd.activity.EventRegActivity;
import com.zenvivo.ypd.activity.JinDianLingQuanActivity;
import com.zenvivo.ypd.activity.LoginAndRegisterActivity;
import com.zenvivo.ypd.activity.ManJianHuoDongActivity;
import com.zenvivo.ypd.activity.ManZengHuoDongActivity;
import com.zenvivo.ypd.activity.MapPsActivity;
import com.zenvivo.ypd.activity.MyPinglunActivity;
import com.zenvivo.ypd.activity.NetPrinterActivity;
import com.zenvivo.ypd.activity.QianBaoActivity;
import com.zenvivo.ypd.activity.ShouDanMiaoShaActivity;
import com.zenvivo.ypd.activity.WebViewActivity;
import com.zenvivo.ypd.activity.YingyeShijianActivity;
import com.zenvivo.ypd.bean.ChaoshiGuanlibean;
import com.zenvivo.ypd.helper.FileChooserHelper;
import com.zenvivo.ypd.service.Myservices;
import com.zenvivo.ypd.utils.CheckUtil;
import com.zenvivo.ypd.utils.DataCleanManager;
import com.zenvivo.ypd.utils.GlideRoundTransform;
import com.zenvivo.ypd.utils.ImageExt;
import com.zenvivo.ypd.utils.JsonUtil;
import com.zenvivo.ypd.utils.LoginUtil;
import com.zenvivo.ypd.utils.MessageEventSX;
import com.zenvivo.ypd.utils.MyUrlUtils;
import com.zenvivo.ypd.utils.SpUtil;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.UuidUtil;
import com.zenvivo.ypd.utils.XingZhengURl;
import com.zenvivo.ypd.view.AnimDrawableAlertDialog;
import com.solderex.database.AppDb;
import com.solderex.database.entity.HcMarket;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;
import com.xdandroid.hellodaemon.DaemonEnv;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店长页面 首页
 *
 */
public class ThreeFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "ThreeFragment";
    private static final int REQUEST_STORAGE_PERMISSION = 1;
    /**
     * Requested when the page follows a tel: link and calling permission is missing; the
     * launcher's result only matters when a permission is denied.
     */
    public static final String[] PERMISSION = new String[]{
            Manifest.permission.CALL_PHONE, //打电话
    };
    /**
     * Requested from the Bluetooth tip dialog; from Android 12 (API 31) BLUETOOTH_CONNECT is a
     * runtime permission that must be granted before the print settings screen opens.
     */
    public static final String[] PERMISSION_A = new String[]{
            Manifest.permission.BLUETOOTH_CONNECT, //查找蓝牙设备的权限
    };

    private ImageView iv_head_id, bluetoothimg;
    private TextView textview_title;
    private ImageView textyyz, textxxz;
    private String url;
    /**
     * Counts failures of the current store-info request; the failure callback retries while it
     * stays below 2, so each load gets at most one extra attempt.
     */
    private int retryCount = 0;
    /**
     * Store record parsed on the OkHttp callback thread and read on the main thread by handler
     * case 1 and by the bridge's shop notice entry; it is assigned before message 1 is posted, and
     * stays null until the first successful load.
     */
    private ChaoshiGuanlibean csglbean;
    private String uuid;
    /**
     * Home page address set by loadUrl; isStorePage compares the current page against it, so until
     * the first load it is null and every bridge call is ignored.
     */
    private String webUrl;
    private String urlkgd;
    /**
     * Written on the main thread by the WebViewClient and read by bridge methods, which WebView
     * runs on a separate thread, hence volatile.
     */
    private volatile String pageUrl; //WebView当前主页面地址
    /**
     * Value of the bridge's flag argument that sends Jumpnineboxes to the management switch; any
     * other flag goes to the marketing switch.
     */
    private static final String WEB_VIEW = "2"; //ThreeFragment的标记值
    /**
     * Replaced by a new dialog for each initial load or status switch; the handler dismisses
     * whichever instance the field holds when the reply arrives.
     */
    AnimDrawableAlertDialog progressDrawableAlertDialog;
    /**
     * 0 means the handler closes progressDrawableAlertDialog, 1 means it stops the
     * SwipeRefreshLayout spinner; the pull listener sets 1 and the status buttons set 0, while the
     * first load and EventBus reloads leave it as it is.
     */
    private int pullRefresh = 0; //标识是否是下拉刷新

    /**
     * Shown by the permission launcher when any requested permission is denied; it closes only
     * through a button, and 确定 opens this app's page in system settings, where permissions can be
     * granted by hand.
     */
    protected void showTipsDialog() {
        new AlertDialog.Builder(mActivity)
                .setCancelable(false)
                .setTitle("提示信息")
                .setMessage("当前应用权限拒绝,缺少查找附近设备或电话必要权限，该功能暂时无法使用。如若需要，请单击【确定】按钮前往设置中心开启权限。")
                .setCancelable(false)
                .setNegativeButton("取消", (dialog, which) -> {

                })
                .setPositiveButton("确定", (dialog, which) -> startAppSettings())
                .show();
    }

    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // ACTION_APPLICATION_DETAILS_SETTINGS expects the package: URI form to pick which app's
        // details to show.
        intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
        startActivity(intent);
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Marquee scrolling only runs while the TextView is selected and single-line, so these
     * settings are applied together; a null view is ignored.
     */
    public static void setTextMarquee(TextView tv) {
        if (tv != null) {
            tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);//设置属性具体跑马灯
            tv.setSingleLine(true);//设置单行显示
            tv.setSelected(true);//设置获取焦点
            tv.setFocusable(true);
            tv.setFocusableInTouchMode(true);
            tv.setMarqueeRepeatLimit(-1);//设置一直重复
        }
    }

    private SwipeRefreshLayout swipeRefreshView;
    private WebSettings webSettings;
    private WebView webView;
    private ImageView net_prinetr;
    private View view;

    /**
     * Host activity captured in onAttach and used for dialogs, permission checks and saving
     * images.
     */
    private Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // requireActivity() throws if no activity is attached; here the fragment has just been
        // attached to its context.
        this.mActivity = requireActivity();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new UUID is taken on every call, including when the cached view is reused.
        uuid = UuidUtil.getUUID();
        // The inflated view is kept in a field and built only once; later calls skip EventBus
        // registration, WebView setup and the first request and return the same view.
        if (view == null) {
            view = inflater.inflate(R.layout.threefrgmentlayout, container, false);
            // Registration happens once per inflated view and is undone in onDestroy.
            EventBus.getDefault().register(this);
            init(view);
            webView();
            try {
                // The dialog is shown before SupermarketSJ because the reply paths dismiss it when
                // pullRefresh is 0, its initial value.
                progressDrawableAlertDialog = new AnimDrawableAlertDialog(getActivity());
                progressDrawableAlertDialog.show();
                progressDrawableAlertDialog.text("加载中...");
                //执行请求
                SupermarketSJ();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A cached view may still be attached to the container of an earlier view creation; it is
        // detached first because a view can have only one parent.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    /**
     * Looks up the header views, WebView and refresh layout and wires the listeners; it must run
     * before webView() and SupermarketSJ, which use these fields.
     */
    public void init(View view) {
        iv_head_id = (ImageView) view.findViewById(R.id.iv_head_id);
        textview_title = (TextView) view.findViewById(R.id.textview_title);

        textyyz = (ImageView) view.findViewById(R.id.textyyz);
        textxxz = (ImageView) view.findViewById(R.id.textxxz);
        net_prinetr = (ImageView) view.findViewById(R.id.net_printer);
        bluetoothimg = (ImageView) view.findViewById(R.id.bluetoothimg);
        webView = (WebView) view.findViewById(R.id.home_webview);
        swipeRefreshView = (SwipeRefreshLayout) view.findViewById(R.id.srl);
        textyyz.setOnClickListener(this);
        textxxz.setOnClickListener(this);
        net_prinetr.setOnClickListener(this);
        bluetoothimg.setOnClickListener(this);

        swipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshView.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
        // A pull starts only SupermarketSJ; the WebView reload follows when that reply reaches
        // handler case 1.
        swipeRefreshView.setOnRefreshListener(
                () -> {
                    pullRefresh = 1; //标识为下拉刷新
                    //执行请求
                    SupermarketSJ();
                });
    }

    @Override
    public void onClick(View v) {
        // Each status button shows a fresh progress dialog and sets pullRefresh to 0 so the reply
        // closes that dialog rather than the spinner. The tapped button passes 1 (textyyz) or 0
        // (textxxz) to Switchshop, and handler case 9 then hides the tapped button and shows the
        // other.
        switch (v.getId()) {
            case R.id.textyyz: //正常营业
                try {
                    pullRefresh = 0;
                    progressDrawableAlertDialog = new AnimDrawableAlertDialog(getActivity());
                    progressDrawableAlertDialog.show();
                    progressDrawableAlertDialog.text("加载中...");
                    Switchshop("1");
                } catch (Exception e) {
                }
                break;
            //营业状态切换 0营业,1打烊
            case R.id.textxxz: //打烊休息
                try {
                    pullRefresh = 0;
                    progressDrawableAlertDialog = new AnimDrawableAlertDialog(getActivity());
                    progressDrawableAlertDialog.show();
                    progressDrawableAlertDialog.text("加载中...");
                    Switchshop("0");
                } catch (Exception e) {
                }
                break;
            case R.id.net_printer: //网络打印设置
                startActivity(new Intent(getActivity(), NetPrinterActivity.class));
                break;
            case R.id.bluetoothimg://蓝牙打印设置
                checkAndRequestPermission();
                break;
        }
    }

    /**
     * Below Android 12 there is no runtime Bluetooth permission, so print settings open directly;
     * from API 31 a missing BLUETOOTH_CONNECT grant first shows an explanation dialog.
     */
    private void checkAndRequestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {//大于安卓12
            int hasPermission = ActivityCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.BLUETOOTH_CONNECT);
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                showNeedLocationTipsDialog();
            } else {
                startActivity(new Intent(getActivity(), DaYinSettingActivity.class));
            }
        } else {
            startActivity(new Intent(getActivity(), DaYinSettingActivity.class));
        }
    }

    /**
     * Explains why the permission is needed before asking; both buttons close it, and only 前往授权
     * goes on to a check.
     */
    private void showNeedLocationTipsDialog() {
        new AlertDialog.Builder(mActivity)
                .setCancelable(false)
                .setTitle("提示信息")
                .setMessage("当前应用缺少权限，暂时无法获取附近设备。\n如若需要，请单击【确定】进行权限授权，授权之后将会附近设备。\n如果拒绝需要手动设置")
                .setNegativeButton("取消", (dialog, which) -> {
                })
                .setPositiveButton("前往授权", (dialog, which) -> {
                    // Checked again because the permission may have been granted since the dialog
                    // opened; otherwise the launcher asks, and since its result only reacts to a
                    // denial, after a grant the user taps the Bluetooth icon again.
                    if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(PERMISSION_A);
                    } else {
                        startActivity(new Intent(getActivity(), DaYinSettingActivity.class));
                    }
                })
                .show();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView; unregistering in onDestroy rather than
        // onDestroyView keeps events arriving while the cached view is detached.
        EventBus.getDefault().unregister(this);
    }

    /**
     * POSTING delivers on whatever thread posted the event. Only events whose getMobile() is "3"
     * trigger a reload, and pullRefresh keeps its last value, which picks how the reply is
     * finished.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void getmessage(MessageEventSX messageEvent) {
        if (messageEvent.getMobile().equals("3")) {
            SupermarketSJ();
        }
    }


    //获取超市信息
    public void SupermarketSJ() {
        //判断网络连接情况
        if (!CheckUtil.isNetworkConnected(getActivity())) {
            // Offline, nothing is requested; the same pullRefresh choice the handler uses closes
            // the dialog or the spinner on the calling thread.
            ToastUtil.showShort("网络连接失败！");
            if (pullRefresh == 0) {
                progressDrawableAlertDialog.dismiss();
            } else {
                swipeRefreshView.setRefreshing(false);
            }
        } else {
            // The thread only builds and enqueues the call; OkHttp runs it on its own pool and the
            // callbacks below run there, so they reach the UI only through mHandler.
            new Thread(() -> {
                try {
                    // The token comes from SpUtil key "token" and XingZhengURl.xzurl() appends
                    // further query text; the result is stored in the shared url field.
                    url = "https://jmarket.shop.example/marketimportantbusiness/ImportantBusiness/RuKouController/rukou?&token=" + SpUtil.get("token", "") + XingZhengURl.xzurl();
                    Log.e("aaa", "----本地超市管理---1--");
                    //创建 OkHttpClient
                    final OkHttpClient client = new OkHttpClient.Builder().connectTimeout(30, java.util.concurrent.TimeUnit.SECONDS).writeTimeout(30, java.util.concurrent.TimeUnit.SECONDS).readTimeout(30, java.util.concurrent.TimeUnit.SECONDS).build();
                    //请求数据
                    Request request = new Request.Builder().url(url).build();
                    client.newCall(request).enqueue(new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // With retryCount 0, a first failure makes it 1, which is below 2, so
                            // the same client re-sends once with this callback; a second failure
                            // makes it 2, resets it to 0 for the next load and posts 3.
                            retryCount++;
                            if (retryCount < 2) {
                                //重新请求一次
                                url = "https://jmarket.shop.example/marketimportantbusiness/ImportantBusiness/RuKouController/rukou?&token=" + SpUtil.get("token", "") + XingZhengURl.xzurl();
                                Request newRequest = new Request.Builder().url(url).build();
                                client.newCall(newRequest).enqueue(this);
                                return;
                            }
                            retryCount = 0;
                            Message message = new Message();
                            message.what = 3;
                            mHandler.sendMessage(message);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            try {
                                // retryCount is a field shared by every load, and it is reset
                                // when a response arrives or the retry is used up.
                                retryCount = 0;
                                // body().string() reads the whole body once; a body that is not
                                // JSON, or lacks a code, ends in the JSONException branch and
                                // posts 3.
                                String stutas = response.body().string();
                                JSONObject jsonObject = new JSONObject(stutas);
                                String code = jsonObject.getString("code");
                                // 10000 carries the store record as a JSON string under
                                // resultCode; it is parsed here, off the main thread, and message
                                // 1 tells the handler to render it. Every code other than 10000
                                // and 10086 becomes 87 carrying the server message.
                                if ("10000".equals(code)) {
                                    csglbean = JsonUtil.parseJsonToBean(jsonObject.getString("resultCode"), ChaoshiGuanlibean.class);
                                    Message messagea = new Message();
                                    messagea.what = 1;
                                    mHandler.sendMessage(messagea);
                                } else if ("10086".equals(code)) {//账号在其他设备登录
                                    Message message = new Message();
                                    message.what = 86;
                                    mHandler.sendMessage(message);
                                } else {
                                    Message message = new Message();
                                    message.what = 87;
                                    message.obj = jsonObject.getString("message");
                                    mHandler.sendMessage(message);
                                }
                            } catch (JSONException e) {
                                Message message = new Message();
                                message.what = 3;
                                mHandler.sendMessage(message);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Anything thrown while building or enqueuing the request is reported to the
                    // handler as a network failure (3).
                    Message message = new Message();
                    message.what = 3;
                    mHandler.sendMessage(message);
                }
            }).start();
        }
    }


    /**
     * Asks PackageManager for the app's info; GET_UNINSTALLED_PACKAGES also matches packages
     * removed with their data kept, and a NameNotFoundException means absent. Null or empty names
     * return false without a lookup.
     */
    public static boolean checkApkExist(Context context, String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
            return info != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    //营业状态切换 0营业,1打烊
    public void Switchshop(final String zt) {
        // Same threading as SupermarketSJ but with no retry: a failure posts 3 at once. zt goes
        // into the switch_m query parameter and comes back to the handler in message 9.
        new Thread(() -> {
            try {
                urlkgd = "https://jmarket.shop.example/marketimportantbusiness/ImportantBusiness/HcMarket/zhuanhuan?&token=" + SpUtil.get("token", "") + "&switch_m=" + zt + XingZhengURl.xzurl();
                Log.e("aaa", "-----开关店------" + zt);
                //创建 OkHttpClient
                final OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .writeTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .build();
                //请求数据
                Request request = new Request.Builder().url(urlkgd).build();
                client.newCall(request).enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Message message = new Message();
                        message.what = 3;
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            String stutas = response.body().string();
                            JSONObject jsonObject = new JSONObject(stutas);
                            Message messag = new Message();
                            // Code 10000 posts 9 with the requested state. 20001 posts 4, which
                            // only closes the dialog. Any other code posts 0 with the server message.
                            switch (jsonObject.getString("code")) {
                                case "10000": //设置成功
                                    messag.what = 9;
                                    messag.obj = zt;
                                    break;
                                case "20001":
                                    messag.what = 4;
                                    break;
                                // 30000 posts the server message as 0 and also opens the delivery
                                // map screen from this OkHttp thread; the return skips the send
                                // after the switch, since this message is already posted.
                                case "30000": //提示后跳转配送设置
                                    messag.what = 0;
                                    messag.obj = jsonObject.getString("message");
                                    mHandler.sendMessage(messag);
                                    startActivity(new Intent(getActivity(), MapPsActivity.class));
                                    return; //直接return
                                default:
                                    messag.what = 0;
                                    messag.obj = jsonObject.getString("message");
                                    break;
                            }
                            mHandler.sendMessage(messag);
                        } catch (JSONException e) {
                            Message message = new Message();
                            message.what = 3;
                            mHandler.sendMessage(message);
                        }
                    }
                });
            } catch (Exception e) {
                Message message = new Message();
                message.what = 3;
                mHandler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Bound to the main looper so every case may touch views. Messages are 0 server message, 1
     * store record ready, 3 network or parse failure, 4 close dialog only, 9 status switched, 86
     * logged in elsewhere and 87 other load error. Exceptions inside a case are caught and
     * dropped, in case 1 after closing the dialog or spinner.
     */
    public final Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Posted only by Switchshop, whose buttons set pullRefresh to 0, so the dialog
                // branch is the one normally taken.
                case 0:
                    try {
                        ToastUtil.showShort((String) msg.obj);
                        if (pullRefresh == 0) {
                            progressDrawableAlertDialog.dismiss();
                        } else {
                            swipeRefreshView.setRefreshing(false);
                        }
                    } catch (Exception e) {
                    }
                    break;
                case 1:
                    try {
                        // loadUrl runs first and opens the web page; if it throws, the rest of
                        // this case, including the header updates, is skipped and only the dialog
                        // or spinner is closed.
                        loadUrl(csglbean.jind, csglbean.wxbind, csglbean.location_marked);
                        //美团资料
                        SpUtil.put("is_refund_print", csglbean.is_refund_print);
                        SpUtil.put("is_own_postage", csglbean.own_postage);

                        //基础资料
                        try {
                            // The logo load has its own try, so a failure here does not skip the
                            // title and status updates.
                            Glide.with(getActivity()).load(MyUrlUtils.getFullImageURL(csglbean.logo)).error(R.mipmap.ic_launcher).transform(new GlideRoundTransform(2)).into(iv_head_id);
                        } catch (Exception e) {
                        }
                        SpUtil.put("individual", csglbean.individual);
                        SpUtil.put("small_program", csglbean.small_program);
                        textview_title.setText(csglbean.title);
                        setTextMarquee(textview_title);
                        // switch_m "0" shows textyyz and hides textxxz, and any other value shows
                        // the reverse; a null switch_m or hasBusinessTime throws and falls to the
                        // catch.
                        if (csglbean.switch_m.equals("0")) {
                            textyyz.setVisibility(View.VISIBLE);
                            textxxz.setVisibility(View.GONE);
                        } else {
                            textyyz.setVisibility(View.GONE);
                            textxxz.setVisibility(View.VISIBLE);
                        }
                        if (csglbean.hasBusinessTime.equals("1")) {
                            ToastUtil.showShort("请添加营业时间");
                        }
                        if (pullRefresh == 0) {
                            progressDrawableAlertDialog.dismiss();
                        } else {
                            swipeRefreshView.setRefreshing(false);
                        }
                    } catch (Exception e) {
                        if (pullRefresh == 0) {
                            progressDrawableAlertDialog.dismiss();
                        } else {
                            swipeRefreshView.setRefreshing(false);
                        }
                    }

                    break;
                case 3:
                    try {
                        ToastUtil.showShort("网络连接失败!");
                        if (pullRefresh == 0) {
                            progressDrawableAlertDialog.dismiss();
                        } else {
                            swipeRefreshView.setRefreshing(false);
                        }
                    } catch (Exception e) {
                    }
                    break;
                case 4:
                    try {
                        // Closes the dialog without checking pullRefresh, since only Switchshop
                        // posts 4 and its buttons use the dialog.
                        progressDrawableAlertDialog.dismiss();
                    } catch (Exception e) {
                    }
                    break;
                case 9:
                    try {
                        // msg.obj is the zt that Switchshop sent; "1" shows the closed state and
                        // toast, and any other value the open state.
                        String zt = (String) msg.obj;
                        progressDrawableAlertDialog.dismiss();
                        if ("1".equals(zt)) {
                            textyyz.setVisibility(View.GONE);
                            textxxz.setVisibility(View.VISIBLE);
                            ToastUtil.showShort("店铺打烊");
                        } else {
                            textyyz.setVisibility(View.VISIBLE);
                            textxxz.setVisibility(View.GONE);
                            ToastUtil.showShort("正常营业");
                        }
                    } catch (Exception e) {
                        progressDrawableAlertDialog.dismiss();
                    }
                    break;
                case 86://账号在其他设备登录
                    //停止后台服务
                    try {
                        // Logs the user out locally: sets the service stop flag and starts the
                        // service through DaemonEnv, opens the login screen in a cleared task,
                        // replaces the market table with one blank row, clears the cache and all
                        // SharedPreferences, and turns push off. Only the database work runs on
                        // its own thread.
                        Myservices.sShouldStopService = true;
                        DaemonEnv.startServiceMayBind(Myservices.class);
                        Toast.makeText(getActivity(), "您的账号已在其他设备登录，请您重新登录", Toast.LENGTH_LONG).show();
                        startActivity(new Intent(getActivity(), LoginAndRegisterActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        //清空数据库
                        new Thread(() -> {
                            // After this the table holds one blank row (id 0, empty strings), so a
                            // later getFirst() in loadUrl or the mini-program path reads an empty
                            // MARKETID.
                            HcMarket marketBean = new HcMarket();
                            marketBean.id = 0L;
                            marketBean.city = "";
                            marketBean.USER_ID = "";
                            marketBean.KEFUMOBILE = "";
                            marketBean.USER_MOBILE = "";
                            marketBean.SEX = "";
                            marketBean.SHENG = "";
                            marketBean.SHI = "";
                            marketBean.QU = "";
                            marketBean.UNIONID = "";
                            marketBean.MARKETID = "";
                            marketBean.marketName = "";
                            marketBean.TYPE = "";
                            marketBean.QFYZ = "";
                            // deleteAll runs before insertAll so the blank row is the only one
                            // left.
                            AppDb.INSTANCE.getDb().marketDao().deleteAll();
                            AppDb.INSTANCE.getDb().marketDao().insertAll(marketBean);
                        }).start();
                        //清空缓存数据
                        DataCleanManager.cleanInternalCache(getContext());
                        Log.e("aaa", "-注销 1-----");
                        //清空sp全部数据
                        DataCleanManager.cleanSharedPreference(getContext());
                        Log.e("aaa", "-注销 2-----");
                        //停止友盟推送
                        closePush();
                        System.gc();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 87: //其他错误的情况
                    try {
                        // Any code other than 10000 or 10086 shows the server message and calls
                        // LoginUtil.logOut before closing the dialog or spinner.
                        ToastUtil.showShort((String) msg.obj);
                        LoginUtil.logOut(getContext());
                        if (pullRefresh == 0) {
                            progressDrawableAlertDialog.dismiss();
                        } else {
                            swipeRefreshView.setRefreshing(false);
                        }
                    } catch (Exception e) {
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public void closePush() {
        // Asks the push SDK to disable delivery; both callbacks are empty, so the outcome is not
        // checked.
        PushAgent mPushAgent = PushAgent.getInstance(getContext());
        Log.e("eee", "closePush: 关闭友盟推送");
        mPushAgent.disable(new IUmengCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(String s, String s1) {
            }
        });
    }

    private boolean isStorePage() {
        String current = pageUrl;
        String home = webUrl;
        if (current == null || home == null) {
            return false;
        }
        Uri pageUri = Uri.parse(current);
        Uri homeUri = Uri.parse(home);
        return homeUri.getScheme() != null && homeUri.getScheme().equalsIgnoreCase(pageUri.getScheme())
                && homeUri.getHost() != null && homeUri.getHost().equalsIgnoreCase(pageUri.getHost());
    }

    /**
     * Methods exposed to page scripts as window.Android; WebView calls them on its own background
     * thread, not the main thread. Each one first checks isStorePage and does nothing for pages
     * from another origin.
     */
    private class JavaScriptInterface {
        @JavascriptInterface
        public void Jumpnineboxes(String permission, String name, String flag) {
            // A flag equal to WEB_VIEW picks among three native screens by name, and any other
            // name opens WebViewActivity with the permission argument as its URL; other flags
            // match the marketing names and ignore unknown ones. A null name throws in the switch.
            if (!isStorePage()) {
                return;
            }
            Log.e("ThreeFragment", "Jumpnineboxes: " + permission + " " + name + " " + flag);
            if (WEB_VIEW.equals(flag)) {
                switch (name) {
                    case "商品管理":
                        startActivity(new Intent(getActivity(), CSCommodityActivity.class));
                        break;
                    case "评价管理":
                        startActivity(new Intent(getActivity(), MyPinglunActivity.class));
                        break;
                    case "财务管理":
                        startActivity(new Intent(getActivity(), QianBaoActivity.class));
                        break;
                    default:
                        Intent intent = new Intent();
                        intent.putExtra("url", permission);
                        intent.setClass(getContext(), WebViewActivity.class);
                        startActivity(intent);
                }
            } else {
                //营销管理模块
                switch (name) {
                    case "店铺公告":
                        Intent intent1 = new Intent();
                        intent1.setClass(getActivity(), Chaoshiglfabugonggao.class);
                        // webUrl is only set after csglbean is parsed, so the record exists by the
                        // time a store page can reach this entry.
                        intent1.putExtra("neirong", csglbean.notice);
                        startActivity(intent1);
                        break;
                    case "营业时间":
                        startActivity(new Intent(getActivity(), YingyeShijianActivity.class));
                        break;
                    case "折扣活动":
                        startActivity(new Intent(getActivity(), DaZheActivity.class));
                        break;
                    case "满减活动":
                        startActivity(new Intent(getActivity(), ManJianHuoDongActivity.class));
                        break;
                    case "满赠活动":
                        startActivity(new Intent(getActivity(), ManZengHuoDongActivity.class));
                        break;
                    case "首单秒杀":
                        startActivity(new Intent(getActivity(), ShouDanMiaoShaActivity.class));
                        break;
                    case "活动报名":
                        startActivity(new Intent(getActivity(), EventRegActivity.class));
                        break;
                    case "商家优惠券":
                        startActivity(new Intent(getActivity(), JinDianLingQuanActivity.class));
                        break;
                }
            }
        }

        //推广赚钱
        @JavascriptInterface
        public void postMessagePromote(String shareUrl) {
            // Opens the given address in WebViewActivity through the "url" extra, the same route
            // as the default case of Jumpnineboxes.
            if (!isStorePage()) {
                return;
            }
            Log.i(TAG, "postMessagePromote: " + shareUrl);
            Intent intent0 = new Intent();
            intent0.putExtra("url", shareUrl);
            intent0.setClass(getContext(), WebViewActivity.class);
            startActivity(intent0);
        }

        //保存图片至系统相册
        @JavascriptInterface
        public void postMessageSaveToLocal(String shareImgUrl) {
            if (!isStorePage()) {
                return;
            }
            Log.i(TAG, "postMessageSaveToLocal: imgBesa64 + " + shareImgUrl);
            // Glide fetches the image as a Bitmap tied to this fragment's lifecycle and hands it
            // to saveImage in onResourceReady; onLoadFailed is not overridden, so a failed load
            // does nothing.
            Glide.with(ThreeFragment.this)
                    .asBitmap()
                    .load(shareImgUrl) // 从服务器加载图片
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // 使用 resource 进行后续操作
                            saveImage(resource);
                        }

                        // saveImage keeps no reference to the bitmap, so there is nothing to
                        // release here.
                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }
                    });
        }

        @JavascriptInterface
        public void miniProgramJump(String path) {
            // Dialogs are posted to the main looper because this method runs on the bridge thread.
            // Without WeChat installed only a notice is shown; otherwise a confirm dialog sends a
            // WXLaunchMiniProgram request.
            if (!isStorePage()) {
                return;
            }
            // 检查是否安装了微信
            boolean hasInstalled = checkApkExist(getContext(), "com.tencent.mm");
            if (!hasInstalled) {
                // 未安装微信
                new Handler(Looper.getMainLooper()).post(() -> {
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getContext());
                    builder.setTitle("提示");
                    builder.setMessage("您未安装微信，请安装后再试");
                    builder.setPositiveButton("确定", (dialog, which) -> {
                    });
                    builder.show();
                });
                return;
            }
            // 已安装微信
            new Handler(Looper.getMainLooper()).post(() -> {
                // The neutral button cancels, and the negative button, labelled 确定, confirms.
                AlertDialog.Builder builder2 = new AlertDialog.Builder(getActivity());
                AlertDialog dialog = builder2.create();
                //设置弹窗标题
                dialog.setTitle("温馨提示");
                //设置弹窗内容
                dialog.setMessage("是否跳转示例微信小程序？");
                //取消按钮
                dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "取消", (dialog1, which) -> {
                    //关闭弹窗
                    dialog1.dismiss();
                });
                //确定按钮
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "确定", (dialog12, which) -> {
                    // The API object is created anew each time the user confirms.
                    IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
                    // path is used as a prefix and uid= is appended directly, so it must already
                    // end in ? or &: with "pages/home?" the result is "pages/home?uid=" plus
                    // MARKETID plus the fixed market_id, city and order_source parameters. An
                    // empty path leaves req.path unset. The MARKETID read joins a database task on
                    // the main thread.
                    if (!path.isEmpty()) {
                        req.path = path
                                + "uid=" + CompletableFuture.supplyAsync(() -> AppDb.INSTANCE.getDb().marketDao().getFirst()).join().MARKETID
                                + "&market_id=250101100827684600&city=126&order_source=1";
                    }
                    api.sendReq(req);
                });
                dialog.show();
            });
        }
    }

    /**
     * Configures the WebView once per inflated view: JavaScript and DOM storage on, the bridge
     * registered as Android, mixed content in compatibility mode, zoom and long press off. The
     * clients send tel: links to the dialer, keep every other link inside this WebView while
     * tracking pageUrl, drive the swipe spinner from page load events and hand file inputs to
     * FileChooserHelper.
     */
    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    private void webView() {
        // 获取 WebSettings 对象
        webSettings = webView.getSettings();
        // 启用 JavaScript
        webSettings.setJavaScriptEnabled(true);
        // 添加 JavaScript 接口
        webView.addJavascriptInterface(new JavaScriptInterface(), "Android");

        // 设置底层配置 兼容https与http混合模式
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webSettings.setDomStorageEnabled(true); // 启用本地存储

        //用于设置WebView是否支持放大、缩小功能
        webSettings.setSupportZoom(false);
        //用于设置WebView是否提供缩放控件
        webSettings.setBuiltInZoomControls(false);
        //用于设置WebView是否显示缩放控件 仅在内置缩放控件时用到
        webSettings.setDisplayZoomControls(false);

        //WebView禁用长按事件(长按禁用文字选择等功能)
        webView.setOnLongClickListener(v -> true);

        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setVerticalScrollBarEnabled(false); // 隐藏垂直滚动条

        // 设置 WebViewClient
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // tel: links are never loaded; without CALL_PHONE the permission is requested and
                // the link is dropped, so the user taps it again after granting.
                if (url.startsWith("tel:")) {
                    // 使用 ACTION_DIAL 打开拨号界面
                    if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(PERMISSION);
                    } else {
                        Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                        dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(dialIntent);
                    }
                } else {
                    // Every other URL loads in this same WebView. Returning true keeps it from
                    // being handed to any other app. The bridge answers for this page from now on.
                    pageUrl = url;
                    view.loadUrl(url);
                }
                return true; // 返回 true 表示拦截该 URL 的跳转
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Loads started by loadUrl, such as the home page, do not pass through
                // shouldOverrideUrlLoading, so this is where pageUrl first receives the home
                // address.
                pageUrl = url;
                super.onPageStarted(view, url, favicon);
                // Each page load reuses the pull-to-refresh spinner as its progress bar;
                // onPageFinished hides it, which also ends a pull refresh still showing.
                swipeRefreshView.setRefreshing(true); // 显示进度条
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                swipeRefreshView.setRefreshing(false); // 隐藏进度条
            }
        });

        // 设置 WebChromeClient
        webView.setWebChromeClient(new WebChromeClient() {

            // 打开文件选择器
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams
                    fileChooserParams) {
                // Returning true tells WebView the helper now owns filePathCallback and will
                // answer it; a new helper is built for every chooser request.
                FileChooserHelper mFileChooserHelper = new FileChooserHelper(requireActivity(), filePathCallback);
                mFileChooserHelper.onShowFileChooser(getContext(), webView, fileChooserParams, "0");
                return true;
            }
        });
    }

    public void loadUrl(String jind, String wxbind, Integer locationMarked) {
        // join() blocks the main thread until the database read on the common pool finishes.
        // Example: jind "5", wxbind "1" and locationMarked 0 give
        // ...&OrderNumber=5&WechatAccount=1&LocationMarked=0&PhoneType=android followed by
        // xzurl(); a null locationMarked is written as the text null. The token here comes from
        // SpUtil key "item".
        HcMarket mHcMarket = CompletableFuture.supplyAsync(() -> AppDb.INSTANCE.getDb().marketDao().getFirst()).join();
        webUrl = "https://vmarket.shop.example/MerchantProject/Merchant_management?&marketId=" + mHcMarket.MARKETID +
                "&token=" + SpUtil.get("item", "") +
                "&OrderNumber=" + jind +
                "&WechatAccount=" + wxbind +
                "&LocationMarked=" + locationMarked +
                "&PhoneType=" + "android" +
                XingZhengURl.xzurl();
        Log.i(TAG, "店铺首页vue ");
        webView.loadUrl(webUrl);
    }

    // 保存图片
    public void saveImage(Bitmap bitmap) {
        // From Android 10 (API 29) no storage permission is requested; below that, read and write
        // external storage must both be granted. If they are not, the request is launched and this
        // bitmap is not saved, so the user saves again after granting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saveBitmapToFile(bitmap);
        } else {
            String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (checkPermissions(permissions)) {
                saveBitmapToFile(bitmap);
            } else {
                requestPermissions(permissions);
            }
        }
    }

    private boolean checkPermissions(String[] permissions) {
        // Returns false at the first permission that is not granted; an empty array returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void saveBitmapToFile(Bitmap bitmap) {
        // The file name uses the current time in milliseconds: with l = 123 it is dgf_123.jpg. A
        // null uri from ImageExt shows 保存失败, while an exception is only logged, with no toast.
        long l = System.currentTimeMillis();//当前时间
        String fileName = "dgf_" + l + ".jpg";
        Context context = getContext();
        try {
            Uri uri = ImageExt.saveToAlbum(bitmap, mActivity, fileName, null, 100);
            Toast.makeText(context, uri != null ? "保存成功" : "保存失败", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e(TAG, "saveBitmapToFile: " + e.getMessage());
        }
    }

    private void requestPermissions(String[] permissions) {
        // Every runtime permission request in this class goes through this one launcher, so a
        // denial in any set ends in showTipsDialog.
        requestPermissionLauncher.launch(permissions);
    }

    /**
     * registerForActivityResult must be called before the fragment is created, which a field
     * initializer ensures. The result maps each permission to whether it was granted; any false
     * shows the tips dialog, while a full grant does nothing, so the action that asked must be
     * repeated.
     */
    private final ActivityResultLauncher<String[]> requestPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
            result -> {
                if (result.containsValue(false)) {
                    showTipsDialog();
                }
            });

}

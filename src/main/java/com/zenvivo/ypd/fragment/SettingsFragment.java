/*
 * Shows the store's settings screen, opens the related pages when a row is tapped, and handles
 * logout and the customer-service call. Each database read of the first market record runs through
 * CompletableFuture.supplyAsync(...).join(), which blocks the calling thread until the query
 * returns. Logout clears the cache and preferences, turns off push and sends a logout request. It
 * then rewrites the market table on a worker thread and opens the login page. The call-permission
 * path goes from onClick to permissions() and then to a tips dialog and the app's system settings
 * page; the callPermission field remembers a denial between taps.
 */
package com.zenvivo.ypd.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.activity.AboutActivity;
import com.zenvivo.ypd.activity.BangZhuzhongxingActivity;
import com.zenvivo.ypd.activity.LoginAndRegisterActivity;
import com.zenvivo.ypd.activity.MapPsActivity;
import com.zenvivo.ypd.activity.MyZhanghaoActivity;
import com.zenvivo.ypd.activity.ShangjiaZhiziActivity;
import com.zenvivo.ypd.activity.SjxyActivity;
import com.zenvivo.ypd.activity.SjxyActivitys;
import com.zenvivo.ypd.activity.StoreInformationActivity;
import com.zenvivo.ypd.activity.StoresettingsActivity;
import com.zenvivo.ypd.activity.SuggestionActivity;
import com.zenvivo.ypd.service.Myservices;
import com.zenvivo.ypd.utils.AlertDialog;
import com.zenvivo.ypd.utils.DataCleanManager;
import com.zenvivo.ypd.utils.OkHttpUtils;
import com.zenvivo.ypd.utils.SpUtil;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.UrlEncode;
import com.zenvivo.ypd.utils.VersionUtil;
import com.zenvivo.ypd.utils.XPermissionUtils;
import com.solderex.database.AppDb;
import com.solderex.database.entity.HcMarket;
import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;
import com.xdandroid.hellodaemon.DaemonEnv;

import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

/**
 * Registers itself as the click listener for every tappable row, so all row taps go through the
 * single switch in onClick.
 */
public class SettingsFragment extends BaseFragment implements View.OnClickListener{
    private static final String TAG = "SettingsFragment";

    private RelativeLayout zhuzhanghao;
    private RelativeLayout hjkfanliu;
    private TextView kefudianhua;
    private TextView zhuzhanghaotext;
    private TextView bzzxanliu;
    private TextView sjxyx;
    private TextView btn_logout;
    private TextView banben_id;
    private TextView yszc;
    private TextView QSxy;
    private TextView jdglbf;
    private TextView gywmanliu;
    private TextView yjfkanliu;
    private FrameLayout dpszanliu;
    private FrameLayout fl_psgl;
    private FrameLayout storeInformation;
    private View view;

    /**
     * Holds only CALL_PHONE; permissions() passes this array to XPermissionUtils when the
     * customer-service call is not yet allowed.
     */
    public static final String[] PERMISSION = new String[]{Manifest.permission.CALL_PHONE};

    /**
     * Built on the main looper so handleMessage runs on the UI thread; a message with what == 1
     * must carry a String in obj, which is shown as a long toast, and any other what is ignored.
     */
    final Handler mhandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ToastUtil.showLong((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };
    private final String flag = "";
    /**
     * Starts as "0"; the first denial in permissions() sets it to "1", after which later taps skip
     * the system request and go straight to the tips dialog.
     */
    private String callPermission = "0";

    public static SettingsFragment newInstance() {
        SettingsFragment fragment = new SettingsFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so init runs once per fragment instance even if
        // onCreateView is called again. The cached view may still be attached to its old
        // container, and a View can have only one parent, so it is detached before being returned.
        if (view == null) {
            view = inflater.inflate(R.layout.activity_setting, container,false);
            init(view);
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    public void init(View view) {
        // Blocks the UI thread until the query finishes. If the lookup yields null or KEFUMOBILE
        // cannot be set, the exception is caught below and the phone TextView keeps its layout
        // text.
        HcMarket market = CompletableFuture.supplyAsync(() -> {
            return AppDb.INSTANCE.getDb().marketDao().getFirst();
        }).join();
        dpszanliu = (FrameLayout) view.findViewById(R.id.dpszanliu);
        fl_psgl = (FrameLayout) view.findViewById(R.id.fl_psgl);
        hjkfanliu = (RelativeLayout) view.findViewById(R.id.hjkfanliu);
        yjfkanliu = (TextView) view.findViewById(R.id.yjfkanliu);
        zhuzhanghao = (RelativeLayout) view.findViewById(R.id.zhuzhanghao);
        bzzxanliu = (TextView) view.findViewById(R.id.bzzxanliu);
        kefudianhua = (TextView) view.findViewById(R.id.kefudianhua);
        storeInformation = (FrameLayout) view.findViewById(R.id.store_information);
        try {
            kefudianhua.setText(market.KEFUMOBILE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        gywmanliu = (TextView) view.findViewById(R.id.gywmanliu);
        sjxyx = (TextView) view.findViewById(R.id.sjxyx);
        btn_logout = (TextView) view.findViewById(R.id.btn_logout);
        banben_id = (TextView) view.findViewById(R.id.banben_id);
        yszc = (TextView) view.findViewById(R.id.yszc);
        QSxy = (TextView) view.findViewById(R.id.QSxy);
        jdglbf = (TextView) view.findViewById(R.id.jdglbf);
        String versionName1 = VersionUtil.getLocalVersionName(getActivity());
        banben_id.setText("v" + versionName1);
        zhuzhanghaotext = (TextView) view.findViewById(R.id.zhuzhanghaotext);
        // The regex keeps the first three and last four of eleven digits and masks the middle
        // four, e.g. "13000000000" becomes "130****0000".
        zhuzhanghaotext.setText("13000000000".replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        dpszanliu.setOnClickListener(this);
        fl_psgl.setOnClickListener(this);
        hjkfanliu.setOnClickListener(this);
        yjfkanliu.setOnClickListener(this);
        zhuzhanghao.setOnClickListener(this);
        bzzxanliu.setOnClickListener(this);
        gywmanliu.setOnClickListener(this);
        sjxyx.setOnClickListener(this);
        yszc.setOnClickListener(this);
        QSxy.setOnClickListener(this);
        jdglbf.setOnClickListener(this);
        storeInformation.setOnClickListener(this);

        // SpUtil.get returns an Object, so equals only matches when the stored value is the String
        // "1"; for any other value fl_psgl keeps the visibility set in the layout.
        Object is_own_postage = SpUtil.get("is_own_postage", "0");
        if ("1".equals(is_own_postage)) {
            fl_psgl.setVisibility(View.VISIBLE);
        }

        // The confirm button runs logout steps in order: stop the service, clear the internal
        // cache and shared preferences, disable push, send the logout request, reset the market
        // table, and open the login page. Cancel only closes the dialog.
        btn_logout.setOnClickListener(v -> new AlertDialog(getActivity()).builder()
                .setTitle("退出当前帐号")
                .setMsg("是否确认退出登录？")
                .setPositiveButton("确认退出", v2 -> {
                    //注销，删除本地参数，返回登录页面
                    Myservices.sShouldStopService = true;
                    DaemonEnv.startServiceMayBind(Myservices.class);
                    DataCleanManager.cleanInternalCache(getContext());
                    Log.e("aaa", "-注销 1-----");
                    DataCleanManager.cleanSharedPreference(getContext());
                    Log.e("aaa", "-注销 2-----");
                    // deletePushToken reads MARKETID and city from the database, and its join
                    // waits for that read. The read therefore finishes before the reset thread
                    // below starts, and the request still carries the old market's values.
                    closePush();
                    deletePushToken();

                    // Runs off the UI thread because it writes to the database. deleteAll followed
                    // by one insert leaves the table with a single record whose id is 0 and whose
                    // text fields are all empty strings.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            HcMarket h = new HcMarket();
                            h.id = 0L;
                            h.city = "";
                            h.USER_ID = "";
                            h.KEFUMOBILE = "";
                            h.USER_MOBILE = "";
                            h.SEX = "";
                            h.SHENG = "";
                            h.SHI = "";
                            h.QU = "";
                            h.UNIONID = "";
                            h.MARKETID = "";
                            h.marketName = "";
                            h.TYPE = "";
                            h.QFYZ = "";
                            AppDb.INSTANCE.getDb().marketDao().deleteAll();
                            AppDb.INSTANCE.getDb().marketDao().insertAll(h);
                        }
                    }).start();

                    // Runs right after the reset thread is started without waiting for it, so the
                    // login page can open before the table rewrite finishes. Finishing the host
                    // activity removes the settings screen from the back stack.
                    Intent loginIntent = new Intent(getActivity(), LoginAndRegisterActivity.class);
                    loginIntent.putExtra("flag", "StartActivity");
                    startActivity(loginIntent);
                    getActivity().finish();
                }).setNegativeButton("取消", v1 -> {
                }).show());
    }

    /**
     * Builds a GET request carrying the market id and the city. The city is URL-encoded because it
     * can hold characters that are not valid in a query string; the id is appended as is. Only the
     * response is logged, and nothing is retried.
     */
    private void deletePushToken() {
        HcMarket market = CompletableFuture.supplyAsync(new Supplier<HcMarket>() {
            @Override
            public HcMarket get() {
                return AppDb.INSTANCE.getDb().marketDao().getFirst();
            }
        }).join();
        String averageScoreAddress = "https://market.example/marketnormalbusiness/NormalBusiness/logOutMarket?"
                + "&marketId=" + market.MARKETID + "&city=" + UrlEncode.toURLEncoded(market.city);

        OkHttpUtils.getInstance().doGet(averageScoreAddress, response -> Log.i(TAG, "onResponse: 清除token成功"));
    }

    @Override
    public void onClick(View v) {
        // Chooses the action by view id. Most cases start an activity; ids that are not listed do
        // nothing.
        switch (v.getId()) {
            case R.id.dpszanliu://店铺设置
                Intent wodepingjiaIntent = new Intent(getActivity(), StoresettingsActivity.class);
                startActivity(wodepingjiaIntent);
                break;
            case R.id.fl_psgl://配送管理
                Intent mpsIntent = new Intent(getActivity(), MapPsActivity.class);
                startActivity(mpsIntent);
                break;
            case R.id.hjkfanliu://呼叫客服
                // The market record is read before the permission check so its KEFUMOBILE value is
                // ready for the tel: URI.
                HcMarket market = CompletableFuture.supplyAsync(() -> {
                    return AppDb.INSTANCE.getDb().marketDao().getFirst();
                }).join();
                // Without CALL_PHONE, an explanation dialog comes first, and only its confirm
                // button starts the request. A grant does not place the call, so the user has to
                // tap the row again.
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    new android.app.AlertDialog.Builder(getContext()).setTitle("是否继续？").setMessage("拨打客服电话需要电话权限")
                            .setCancelable(false).setNegativeButton("取消", (dialog, i) -> {
                    }).setPositiveButton("确定", (dialog, i) -> {
                        permissions();
                    }).show();
                } else {
                    // ACTION_CALL places the call directly rather than opening the dialer, which
                    // is why the CALL_PHONE check above must pass first. For example, KEFUMOBILE
                    // "123" becomes the URI tel:123.
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_CALL);
                    Uri data = Uri.parse("tel:" + market.KEFUMOBILE);
                    intent.setData(data);
                    Log.e("电话", "onClick: +++++++++++++++++++++++" + market.KEFUMOBILE);
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.yjfkanliu://意见反馈
                Intent yjfkIntent = new Intent(getActivity(), SuggestionActivity.class);
                startActivity(yjfkIntent);
                break;

            case R.id.zhuzhanghao://主帐号
                Intent zzhIntent = new Intent(getActivity(), MyZhanghaoActivity.class);
                startActivity(zzhIntent);
                break;
            case R.id.bzzxanliu://帮助中心
                Intent bzzxIntent = new Intent(getActivity(), BangZhuzhongxingActivity.class);
                startActivity(bzzxIntent);
                break;
            case R.id.gywmanliu://关于我们
                Intent guanyuanwoIntent = new Intent(getActivity(), AboutActivity.class);
                startActivity(guanyuanwoIntent);
                break;
            // The agreement pages are opened by passing a "url" extra. This one loads a bundled
            // asset page in SjxyActivitys, while the next three load remote pages in SjxyActivity
            // and differ only in the id query parameter.
            case R.id.sjxyx://商家协议
                Intent sjxyIntent = new Intent();
                sjxyIntent.putExtra("url", "file:///android_asset/shxy.html");
                sjxyIntent.setClass(getActivity(), SjxyActivitys.class);
                startActivity(sjxyIntent);
                break;
            case R.id.yszc://隐私政策
                Intent yszcIntent = new Intent();
                yszcIntent.putExtra("url", "https://market.example/marketnormalbusiness/NormalBusiness" +
                        "/ActionLogController/OtherInfo?id=31");

                yszcIntent.setClass(getActivity(), SjxyActivity.class);
                startActivity(yszcIntent);
                break;
            case R.id.QSxy://签署协议
                Intent QSxyIntent = new Intent();
                QSxyIntent.putExtra("url", "https://market.example/marketnormalbusiness/NormalBusiness" +
                        "/ActionLogController/OtherInfo?id=826");
                QSxyIntent.setClass(getActivity(), SjxyActivity.class);
                startActivity(QSxyIntent);
                break;
            case R.id.jdglbf://经典管理报废
                Intent jdglbfIntent = new Intent();
                jdglbfIntent.putExtra("url", "https://market.example/marketnormalbusiness/NormalBusiness/ActionLogController/OtherInfo?id=827");
                jdglbfIntent.setClass(getActivity(), SjxyActivity.class);
                startActivity(jdglbfIntent);
                break;
            // The target depends on the stored CLASSIFY preference. Only the String "154" opens
            // StoreInformationActivity; every other value, including the default empty string,
            // opens ShangjiaZhiziActivity.
            case R.id.store_information:
                Object classify = SpUtil.get("CLASSIFY", "");
                if ("154".equals(classify)) {
                    startActivity(new Intent(getActivity(), StoreInformationActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), ShangjiaZhiziActivity.class));
                }
                break;
        }
    }

    /**
     * Only defers to the base class; nothing on this screen is refreshed on resume.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Only defers to the base class; the cached view and handler are not released here.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    /**
     * Disabling push is asynchronous and both callbacks are empty, so logout goes on whether or
     * not it succeeds and the outcome is never reported.
     */
    public void closePush() {

        PushAgent mPushAgent = PushAgent.getInstance(getContext());
        Log.e("eee", "closePush: 关闭友盟推送");
        //注销
        mPushAgent.disable(new IUmengCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(String s, String s1) {

            }
        });
    }

    /**
     * Only passes the result to the superclass; no handling of its own happens here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Plays the same role for the storage request that callPermission plays for the call request:
     * "0" until the first denial, then "1".
     */
    private String storagePermission = "0";

    public static final String[] WRITE_EXTERNAL_STORAGE = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Mirrors permissions() for WRITE_EXTERNAL_STORAGE and leads to the storage version of the
     * tips dialog. Its name differs from permissions() only in letter case.
     */
    private void Permissions() {
        Log.i("eee", "onPermissionDenied:77777777 " + SpUtil.get("qianxian", ""));
        if (storagePermission.equals("0")) {
            XPermissionUtils.requestPermissions(getActivity(), 1, WRITE_EXTERNAL_STORAGE, new XPermissionUtils.OnPermissionListener() {
                @Override
                public void onPermissionGranted() {
                }

                @Override
                public void onPermissionDenied() {
                    storagePermission = "1";
                    Log.i("eee", "onPermissionDenied:987546321 " + SpUtil.get("qianxian", ""));
                    Log.e("eee", "onPermissionDenied: ");
                    showStorageTipsDialog();
                }
            });
        } else {
            showStorageTipsDialog();
        }
    }

    /**
     * On the first try it asks the system through XPermissionUtils with request code 1. A denial
     * sets callPermission and shows the tips dialog, a grant does nothing further, and once denied
     * every later call goes straight to the dialog.
     */
    private void permissions() {
        Log.i("eee", "onPermissionDenied:77777777 " + SpUtil.get("qianxian", ""));
        if (callPermission.equals("0")) {
            XPermissionUtils.requestPermissions(getActivity(), 1, PERMISSION, new XPermissionUtils.OnPermissionListener() {
                @Override
                public void onPermissionGranted() {
                }

                @Override
                public void onPermissionDenied() {
                    callPermission = "1";
                    Log.i("eee", "onPermissionDenied:987546321 " + SpUtil.get("qianxian", ""));
                    Log.e("eee", "onPermissionDenied: ");
                    showCallTipsDialog();
                }
            });
        } else {
            showCallTipsDialog();
        }
    }

    /**
     * Cannot be dismissed by tapping outside. Cancel only closes it, and confirm sends the user to
     * the app's settings page to turn on storage access.
     */
    protected void showStorageTipsDialog() {
        new androidx.appcompat.app.AlertDialog.Builder(getActivity()).setCancelable(false)
                .setTitle("提示信息")
                .setMessage("当前应用缺少必要权限，该功能暂时无法使用。" + "如若需要，请单击【确定】按钮前往设置中心开启存储权限。")
                .setCancelable(false).setNegativeButton("取消", (dialog, i) -> {

        }).setPositiveButton("确定", (dialog, i) -> {
            startAppSettings();
        }).show();
    }

    /**
     * Works the same as the storage dialog; only the message differs, naming the phone permission.
     */
    protected void showCallTipsDialog() {
        new androidx.appcompat.app.AlertDialog.Builder(getActivity()).setCancelable(false)
                .setTitle("提示信息")
                .setMessage("当前应用缺少必要权限，该功能暂时无法使用。" + "如若需要，请单击【确定】按钮前往设置中心开启电话权限。")
                .setCancelable(false).setNegativeButton("取消", (dialog, i) -> {

        }).setPositiveButton("确定", (dialog, i) -> {
            startAppSettings();
        }).show();
    }

    /**
     * Opens the system details page for this app, built from the package: URI scheme and the host
     * activity's package name, where the user can grant the denied permission by hand.
     */
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
        startActivity(intent);
    }
}

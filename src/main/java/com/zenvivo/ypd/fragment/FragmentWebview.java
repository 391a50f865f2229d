/*
 * Hosts a WebView for a URL given to newInstance and connects the page to native features through
 * a JavaScript object named "Android": Bluetooth order printing, logout, raw SQL, opening links,
 * an EventBus notice and map navigation. MyWebViewClient keeps navigation inside the WebView,
 * except tel: links, which go to the dialer once CALL_PHONE is granted. It also records
 * currentPageUrl, which ExecSql checks so that it answers only pages sharing the start URL's
 * scheme, host and port. isTopLevelPage lets the host activity route back presses into the
 * WebView's history first.
 */
package com.zenvivo.ypd.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.activity.LoginAndRegisterActivity;
import com.zenvivo.ypd.activity.WebViewActivity;
import com.zenvivo.ypd.bean.DdglBean;
import com.zenvivo.ypd.bean.DdglxqBean;
import com.zenvivo.ypd.helper.FileChooserHelper;
import com.zenvivo.ypd.utils.AssembleUtil;
import com.zenvivo.ypd.utils.JsonUtil;
import com.zenvivo.ypd.utils.LoginUtil;
import com.zenvivo.ypd.utils.MessageEventTZ;
import com.zenvivo.ypd.utils.XPermissionUtils;
import com.solderex.sqlite.AppSqlite;
import com.solderex.sqlite.RawSqlRequest;

import org.greenrobot.eventbus.EventBus;

public class FragmentWebview extends BaseFragment {
    private static final String TAG = "FragmentWebview";

    private String url;
    /**
     * Marked volatile because the WebViewClient writes it on the main thread while bridge methods
     * read it on the WebView's JavaScript bridge thread.
     */
    private volatile String currentPageUrl;
    public static FragmentWebview newInstance(String url) {
        FragmentWebview fragment = new FragmentWebview();
        // The URL is stored in both the field and the arguments Bundle. After the fragment is
        // recreated the field is null, and onCreateView restores it from the arguments.
        fragment.url = url;
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }
    private View view;
    private WebView webView;
    private Button refresh;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Context myContext;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_webview, container, false);
            if (url == null && getArguments() != null) {
                url = getArguments().getString("url");
            }
            myContext = getActivity();
            Log.i(TAG, "onCreateView: 订单管理vue " + url);
            swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
            webView = view.findViewById(R.id.fragment_webview);
            refresh = view.findViewById(R.id.url_load);
            // The button reloads the starting URL, not the page currently shown.
            refresh.setOnClickListener(view -> {
                        webView.loadUrl(url);
                    }
            );
            setupWebView();
        }
        // Detaches the cached view from its previous parent so it can be returned again without
        // the already-has-a-parent exception.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }
    private void setupWebView() {
        // 关闭下拉刷新
        swipeRefreshLayout.setEnabled(false);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The bridge is reachable from every page this WebView loads, so ExecSql checks the page
        // origin itself.
        webView.addJavascriptInterface(new JavascriptImgInterface(), "Android");
        // 可进行http、https混合
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(false);// 是否开启缩放
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        //屏蔽长按事件
        webView.setOnLongClickListener(view -> true);
        //设置ScrollBar全局关闭
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setVerticalScrollBarEnabled(false);
        //加载缓存
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setWebViewClient(new FragmentWebview.MyWebViewClient());
        webView.setWebChromeClient(new FragmentWebview.MyWebChromeClient());
        webView.loadUrl(url);
    }
    public void setUrl(String url){
        this.url = url;
    }

    private boolean isAppOrigin(String pageUrl) {
        if (pageUrl == null || url == null) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        Uri base = Uri.parse(url);
        return base.getScheme() != null
                && base.getScheme().equalsIgnoreCase(page.getScheme())
                && TextUtils.equals(base.getHost(), page.getHost())
                && base.getPort() == page.getPort();
    }

    /**
     * 实现 activity backPressed 。 在 activity 中重写 onKeydown backPressed ，isTopLevel 为 true 则交给 activity 处理
     */
    @Override
    public boolean isTopLevelPage() {
        // Returns true when the back press was used to go back in the WebView's history. False
        // leaves the back press to the activity.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return false;
        }
    }

    public void reload() {
        // Clears the WebView cache, including disk files, and form data before reloading, so the
        // page is fetched again.
        webView.clearCache(true);
        webView.clearFormData();
        webView.reload();
    }

    /**
     * 处理网页中的文件选择
     */
    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // 启动具有多文件选择支持的文件选择器
            new FileChooserHelper(requireActivity(), filePathCallback).onShowFileChooser(requireActivity(), webView, fileChooserParams, "0");
            // Returning true tells the WebView that FileChooserHelper will deliver the result
            // through filePathCallback.
            return true;
        }

    }

    /**
     * 自定义WebViewClient
     */
    public class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String orderurl = request.getUrl().toString();
            Log.i(TAG, "shouldOverrideUrlLoading: 订单页监听" + orderurl);
            // Without CALL_PHONE this only requests the permission, and the number is not dialed.
            // The user has to tap the link again after granting it.
            if (orderurl.startsWith("tel:")) {
                if (ContextCompat.checkSelfPermission(getContext(),
                        Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    permissions();
                } else {
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(orderurl));
                    dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(dialIntent);
                }
            } else {
                // The bridge answers for the page being loaded from now on, before its script can run.
                currentPageUrl = orderurl;
                // Returning true below stops the WebView's own handling, so the page is loaded
                // here explicitly inside this WebView.
                view.loadUrl(orderurl);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap bitmap) {
            super.onPageStarted(view, url, bitmap);
            // Also records the URL for loads that never pass through shouldOverrideUrlLoading,
            // such as the initial loadUrl and reloads.
            currentPageUrl = url;
            // Pull-to-refresh is disabled; the layout is used only as a loading spinner between
            // page start and finish.
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            swipeRefreshLayout.setRefreshing(false);
        }
    }
    private class JavascriptImgInterface {
        @JavascriptInterface
        public void postMessageBluePrint(String detailsInfoStr,String isASingleCopy) {//传递单个订单信息进行打印
            Log.i(TAG, "postMessageBluePrintList: "+detailsInfoStr+isASingleCopy);
            // Bridge methods run on a WebView background thread, not the main thread. The JSON is
            // parsed into the order bean and handed to the Bluetooth print helper together with
            // the single-copy flag.
            DdglxqBean ddglxqBean = JsonUtil.parseJsonToBean(detailsInfoStr, DdglxqBean.class);
            AssembleUtil.bluetoothDyTime(ddglxqBean,isASingleCopy);
        }


        @JavascriptInterface
        public void postMessageBluePrintList(String infoStr) {//传递订单列表信息进行打印
            Log.e(TAG, "postMessageBluePrintList:" + infoStr);
            DdglBean ddglBean = JsonUtil.parseJsonToBean(infoStr, DdglBean.class);
            AssembleUtil.bluetooth(FragmentWebview.this.myContext,ddglBean);
        }

        /**
         * 退出登录并跳转到登录页
         */
        @JavascriptInterface
        public void postMessageLogOut(String string) {
            Log.i(TAG, "postMessageLogOut: 退出");
            // The clear-task flags make the login screen the only activity left. Logout runs after
            // the start request.
            startActivity(new Intent(getActivity(), LoginAndRegisterActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            LoginUtil.logOut(getContext());
        }
        /**
         * 执行动态sql
         */

        @JavascriptInterface
        public String ExecSql(String json) {
            // Returns null to JavaScript when no page URL has been recorded or its origin differs
            // from the starting URL.
            if (!isAppOrigin(currentPageUrl)) {
                Log.e(TAG, "ExecSql: rejected for page " + currentPageUrl);
                return null;
            }
            RawSqlRequest rawSqlRequest = JsonUtil.parseJsonToBean(json, RawSqlRequest.class);
            Log.e(TAG, "ExecSql: "+rawSqlRequest.toString()  );
            // The query result is serialized to a JSON string and returned to the page's script.
            return JsonUtil.toJsonString(AppSqlite.execRawSql(rawSqlRequest));
        }

        /**
         * 跳转到外链
         */
        @JavascriptInterface
        public void postMessagePromote(String string){
            Log.i(TAG, "postMessagePromote: "+string);
            Intent intent = new Intent();
            intent.putExtra("url",string);
            // Opens the given string as the "url" extra in a separate WebViewActivity.
            intent.setClass(getContext(),WebViewActivity.class);
            startActivity(intent);
        }


        @JavascriptInterface
        public void postMessageOperations(){//发送通知事件
            MessageEventTZ ms=new MessageEventTZ("1");
            // Posts a MessageEventTZ carrying "1" on the default EventBus for any subscriber.
            EventBus.getDefault().post(ms);
        }


        @JavascriptInterface
        public void postMessageUserLocation(String jingdu,String weidu){//uri跳转到导航
            try {
                // The first argument is placed in dlat and the second in dlon of the map route
                // URI.
                Intent intent=Intent.getIntentOld("androidamap://route?sourceApplication=softname&sname=我的位置&dlat="+jingdu+"&dlon="+weidu+"&dname=终点&dev=0&m=0&t=0");
                FragmentWebview.this.startActivity(intent);
            }catch (Exception e){
                // If starting the activity throws, for example because no app handles the URI, a
                // toast is posted to the WebView's thread, since this bridge call runs off the
                // main thread.
                webView.post(() -> Toast.makeText(myContext,"没有安装高德地图！",Toast.LENGTH_SHORT).show());
            }
        }
    }

    //权限
    public static final String[] PERMISSION = new String[]{
            Manifest.permission.CALL_PHONE};

    private void permissions() {
        // Requests CALL_PHONE with request code 1. Granting does nothing further, and denial shows
        // the settings dialog.
        XPermissionUtils.requestPermissions(requireContext(), 1, PERMISSION,
                new XPermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                    }


                    @Override
                    public void onPermissionDenied() {
                        showTipsDialog();
                    }
                });
    }

    protected void showTipsDialog() {
        new AlertDialog.Builder(requireContext())
                .setCancelable(false)
                .setTitle("提示信息")
                .setMessage("当前应用缺少必要权限，该功能暂时无法使用。如若需要，请单击【确定】按钮前往设置中心开启电话权限。")
                .setCancelable(false)
                .setNegativeButton("取消", (dialog, which) -> {
                })
                .setPositiveButton("确定", (dialog, which) -> startAppSettings())
                .show();
    }

    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI opens this app's own details page in system settings, where the phone
        // permission can be turned on.
        intent.setData(Uri.parse("package:" + requireContext().getPackageName()));
        startActivity(intent);
    }

}

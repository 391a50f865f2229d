/*
 * Shows a review-management web page for the first stored market inside a WebView, with
 * pull-to-refresh, a native title bar that follows page titles, and back handling that walks web
 * history before closing. onCreate reads the first market from the database, builds the page
 * address from its MARKETID plus XingZhengURl.xzurl(), then initView wires the views, WebView
 * settings, clients and a JavaScript bridge and loads that address. The titles list is kept in
 * step with WebView history by onReceivedTitle and popped by the back key, so the two must stay
 * aligned. onDestroy detaches and destroys the WebView.
 */
package com.zenvivo.ypd.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.utils.XingZhengURl;
import com.solderex.database.AppDb;
import com.solderex.database.entity.HcMarket;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class MyPinglunActivity extends Activity implements View.OnClickListener {
    private WebView webView;
    private WebSettings webSettings;
    private TextView tv_title;
    private String vrurl;
    private ImageView iv_back;
    private SwipeRefreshLayout verticalSwipeRefreshLayout;
    /**
     * Stack of page titles aligned with WebView history indexes; onReceivedTitle fills it, and
     * onKeyDown and onClick read its top entry to decide whether back goes to the previous page or
     * closes the screen.
     */
    private final List<String> titles = new ArrayList<>();  //添加页面标题
    private TextView tv_guanbi;
    private final String flag = "1";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // supplyAsync(...).join() runs the DAO query on another thread but waits for it, so
        // onCreate blocks until the first market row has been read.
        final HcMarket first = CompletableFuture.supplyAsync(() -> AppDb.INSTANCE.getDb().marketDao().getFirst()).join();
        setContentView(R.layout.activity_my_pinglun);
        vrurl = "https://web.shop.example/MerchantProject/CommentsReplay?marketId="+first.MARKETID + XingZhengURl.xzurl();
        Log.e("aaa", "---评价管理--"+vrurl);
        initView();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reloads whatever page the WebView currently shows each time the activity comes back to
        // the foreground, such as after the recharge screen opened by postMessage closes.
        webView.loadUrl(webView.getUrl());
    }

    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        tv_guanbi = findViewById(R.id.tv_guanbi);
        verticalSwipeRefreshLayout = findViewById(R.id.refreshlayout);
        webView = findViewById(R.id.webView);
        tv_title.setText("评价管理");
        tv_guanbi.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        webView.setOnTouchListener((v, event) -> {
            // Pull-to-refresh is enabled only while the page is scrolled to the very top (scrollY
            // 0), so a downward swipe further down scrolls the page instead of reloading it;
            // returning false lets the WebView still handle the touch.
            verticalSwipeRefreshLayout.setEnabled(webView.getScrollY() == 0);
            return false;
        });
        // Refresh reloads the current page rather than vrurl, so refreshing a nested page stays on
        // it; onProgressChanged stops the spinner at 100.
        verticalSwipeRefreshLayout.setOnRefreshListener(() -> webView.loadUrl(webView.getUrl()));
        webSettings = webView.getSettings();
        //如果访问的页面中有Javascript，则webview必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        //设置允许访问文件数据
        webView.getSettings().setAllowFileAccess(true);
//        设置此属性，可任意比例缩放
        webSettings.setUseWideViewPort(true);
//        缩放比例适配全屏
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
//        不保存密码
        webSettings.setSavePassword(false);
//        获取焦点
        webView.requestFocus();
        // Page scripts see this object as "Android", so a page can call Android.postMessage() to
        // open ChongZhiActivity.
        webView.addJavascriptInterface(new JavascriptImgInterface(), "Android");

        //         最后，就是WebviewClient和CromeClient的设置了
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                        // Page alerts become a native dialog that swallows every key and cannot be
                        // cancelled with back, so only its single button closes it;
                        // result.confirm() is called right after show, so the page script
                        // continues without waiting for that button.
                        final AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                        builder.setTitle("提示").setMessage(message).setPositiveButton("确定", null);

                        //屏蔽所有按键事件
                        builder.setOnKeyListener((dialog, keyCode, event) -> {
                            Log.v("onJsAlert", "keyCode==" + keyCode + "event=" + event);
                            return true;
                        });
                        //禁止响应按back键的事件
                        builder.setCancelable(false);
                        final AlertDialog dialog = builder.create();
                        dialog.show();
                        result.confirm();// 通知网页alert已处理
                        return true;
                    }



                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        // The refresh spinner also serves as the loading indicator: it is turned
                        // on for any progress below 100 if not already spinning, and off at 100.
                        if (newProgress == 100) {
                            verticalSwipeRefreshLayout.setRefreshing(false);
                        } else if (!verticalSwipeRefreshLayout.isRefreshing()) {
                            verticalSwipeRefreshLayout.setRefreshing(true);
                        }
                        super.onProgressChanged(webView, newProgress);
                    }
                    //获取Web页中的title用来设置自己界面中的title
                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        super.onReceivedTitle(view, title);
                        // titles is used as a stack that runs alongside WebView history. Each
                        // title replaces the entries from the current history index onward, and the
                        // back handling pops one per step.
                        if (title != null) {
                            int index = view.copyBackForwardList().getCurrentIndex();
                            // Example: with titles [A, B, C] and a new page at history index 1,
                            // entries are removed until one remains, giving [A], then the new
                            // title is pushed for [A, new]; a negative index is treated as 0.
                            while (titles.size() > Math.max(index, 0)) {
                                titles.remove(titles.size() - 1);
                            }
                            titles.add(title);
                        }
                    }

                }
        );
        //设置Webview要加载的url
        webView.loadUrl(vrurl);
    }
    public class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(webView, url);

        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //1、如果重写了这个方法，覆盖点击链接之后跳转的页面都是通过这里处理，即可以把跳转后的页面继续由
            //自己的webview进行加载，而不会跳出系统自带的浏览器
            //2、否则用系统浏览器
            if (url.startsWith("tel:")) {
                // tel: links open the dialer instead of loading in the WebView.
                Intent intent1 = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent1);
            } else {
                // Other http or https links load in this WebView; any other scheme is ignored,
                // because the method returns true for every URL and the WebView never loads it by
                // itself.
                String scheme = Uri.parse(url).getScheme();
                if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                    view.loadUrl(url);
                }
            }
            return true;
        }
    }
    /**
     * Js 调用 Android ,因为类中要用到Activity的一些方法，所以我们这里写一个内部类
     */
    private class JavascriptImgInterface {
        @JavascriptInterface
        //打开充值页面
        public void postMessage() {
            Intent intent = new Intent(MyPinglunActivity.this, ChongZhiActivity.class);
            startActivity(intent);
        }
    }
    //处理返回事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            //点击返回键不是直接关闭，而是返回上一个页面
            case KeyEvent.KEYCODE_BACK:
                // Back steps through web history only while history exists and the top title is
                // not the screen's own title set in initView; the top title is then popped and the
                // new top shown. Otherwise the screen finishes and control falls out of the switch
                // into super.onKeyDown.
                if (webView.canGoBack() && !"评价管理".equals(titles.get(titles.size() - 1))) {
                    //                    表示按返回键时的操作
                    webView.goBack();
                    try {
                        //返回前一个页面
                        titles.remove(titles.size() - 1);
                        tv_title.setText(titles.get(titles.size() - 1));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
//                    是禁止默认的返回行为
                    return true;
                } else{
                    tv_title.setText("");
                    finish();
                }
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onClick(View view) {
//        导航返回键处理
        switch (view.getId()) {
            case R.id.iv_back:
                //监听返回事件如果是webview返回时关闭当前页面
                if (webView.canGoBack()&& !"评价管理".equals(titles.get(titles.size() - 1))) {
                    webView.goBack();
                    webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                } else{
                    tv_title.setText("");
                    finish();
                }
                break;
            case R.id.tv_guanbi:
                finish();
                break;

        }
    }

    /**
     * 做一些必要的释放处理，也就是逆初始化
     */
    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The WebView is removed from its parent before it is stopped and destroyed, and the
            // field is then set to null so the null check skips this block on any later call.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            //停止加载
            webView.stopLoading();
            //删除Js脚本,防止内存泄露
            webView.getSettings().setJavaScriptEnabled(false);
            //clearHistory，后果：能够防止当WebView跳转到其他页面，但是同时也无法再回到WebView之前的页面
            webView.clearHistory();
            //需要在destory之前调用
            webView.clearView();
            //removeAllViews，避免造成内存泄露
            webView.removeAllViews();
            //析构函数
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

}

package com.zenvivo.ypd.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvivo.ypd.R;

/**
 * 通用网页：打开 intent 里 "url" 指向的页面。
 * 选择城市的页面通过 js 接口 Android.postMessageSelectCity 把城市带回（extra "id"、"name"）。
 */
public class WebViewActivity extends Activity {

    /**
     * 当前打开的网页，供 reload() 刷新
     */
    private static WebView currentWebView;

    private WebView webView;
    private TextView tv_title;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        RelativeLayout iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        webView = findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.addJavascriptInterface(new JavascriptInterfaceImpl(), "Android");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 电话链接交给拨号盘，http(s) 页面在本页打开，其它链接交给系统处理
                if (url.startsWith("tel:")) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                } else if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // 没有能处理该链接的应用
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                tv_title.setText(view.getTitle());
            }
        });
        iv_back.setOnClickListener(v -> {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                onBackPressed();
            }
        });
        currentWebView = webView;
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    /**
     * 刷新当前打开的网页（没有打开的网页时什么也不做）
     */
    public static void reload() {
        WebView view = currentWebView;
        if (view != null) {
            view.post(view::reload);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 有历史记录时先返回上一页
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (currentWebView == webView) {
            currentWebView = null;
        }
        webView.destroy();
        super.onDestroy();
    }

    private class JavascriptInterfaceImpl {
        /**
         * 选择城市页面选中城市后调用，把城市 id 和名称返回给打开它的页面
         */
        @JavascriptInterface
        public void postMessageSelectCity(String id, String name) {
            Intent intent = new Intent();
            intent.putExtra("id", id);
            intent.putExtra("name", name);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
